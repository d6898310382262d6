/*
 * Maps the string state keys defined in AppConstant to integer player-state codes 1 to 15. The map
 * is held in one static field, so it is shared across the process.
 */
package com.android.pisces.observer;

import com.android.pisces.utils.AppConstant;

import java.util.HashMap;
import java.util.Map;

public class PossibleVideoPlayerSates {
    public static Map<String, Integer> intStateValues = null;

    /**
     * Run this before any lookup, because intStateValues is null until then. Calling it again
     * replaces the map with a fresh one holding the same pairs.
     */
    public static void init() {
        intStateValues = new HashMap<String, Integer>();
        intStateValues.put(AppConstant.KEY_PLAYING, 1);
        intStateValues.put(AppConstant.KEY_PAUSED, 2);
        intStateValues.put(AppConstant.KEY_STOPPED, 3);
        intStateValues.put(AppConstant.KEY_BUFFERING_START, 4);
        intStateValues.put(AppConstant.KEY_BUFFERING_END, 5);
        intStateValues.put(AppConstant.KEY_NOTMONITORED, 6);
        // Code 7 means unknown, the state an Observer starts in.
        intStateValues.put(AppConstant.KEY_UNKNOWN, 7);
        intStateValues.put(AppConstant.KEY_LOAD, 8);
        intStateValues.put(AppConstant.KEY_SEEK, 9);
        intStateValues.put(AppConstant.KEY_RESUME, 10);
        intStateValues.put(AppConstant.KEY_ERROR, 11);
        intStateValues.put(AppConstant.KEY_EBVS, 12);
        intStateValues.put(AppConstant.KEY_VSF, 13);
        intStateValues.put(AppConstant.KEY_PFAVS, 14);
        intStateValues.put(AppConstant.KEY_PROGRAMCHANGE, 15);
    }

    /**
     * After this, lookups through intStateValues throw NullPointerException until init runs again.
     */
    public static void cleanup() {
        intStateValues = null;
    }
}
