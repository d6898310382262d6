// Stand-in for the sports partner player SDK's EPVideoTrackingManager: numbers the video quality monitoring sessions; nothing is measured or sent.
package com.solrotix.androidplayersdk.datamanager;

import android.util.Log;

import com.solrotix.androidplayersdk.utilities.Utils;

import java.util.Map;

public class EPVideoTrackingManager {

    private static int sNextSessionId;
    private static int sSessionId = -1;

    public static synchronized void init() {
        sSessionId = -1;
    }

    /** Opens a session on the player and returns its id. */
    public static synchronized int creatMonitoringSession(Object player, Map<String, String> metadata) {
        if (player == null) {
            throw new IllegalArgumentException("no player to monitor");
        }
        sSessionId = sNextSessionId++;
        return sSessionId;
    }

    /** -1 when no session is open. */
    public static synchronized int getSessionID() {
        return sSessionId;
    }

    public static synchronized void resetSessionID() {
        sSessionId = -1;
    }

    public static synchronized void cleanUpSesstion() {
        Utils.sdkLog("monitoring session " + sSessionId + " closed", Log.DEBUG, null);
    }

    public static synchronized void reportError(String error) {
        Utils.sdkLog("monitoring session " + sSessionId + " error: " + error, Log.WARN, null);
    }
}
