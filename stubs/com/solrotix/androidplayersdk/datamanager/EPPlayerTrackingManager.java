// Stand-in for the sports partner player SDK's EPPlayerTrackingManager: follows the playback state for the partner's analytics; nothing is sent, events go to the SDK log.
package com.solrotix.androidplayersdk.datamanager;

import android.util.Log;

import com.solrotix.androidplayersdk.listenerinterface.EPPlayerTrackingCallBack;
import com.solrotix.androidplayersdk.utilities.Utils;

public class EPPlayerTrackingManager {

    private static EPPlayerTrackingManager sInstance;

    private EPPlayerTrackingCallBack mCallBack;
    private boolean mPlaying;

    public static synchronized EPPlayerTrackingManager getInstance() {
        if (sInstance == null) {
            sInstance = new EPPlayerTrackingManager();
        }
        return sInstance;
    }

    public void trackVideoStart(String trackingParam, EPPlayerTrackingCallBack callBack) {
        mCallBack = callBack;
        mPlaying = true;
        track("start", trackingParam);
    }

    public void trackVideoStop(String trackingParam) {
        if (mCallBack != null) {
            track("stop", trackingParam);
        }
        mPlaying = false;
        mCallBack = null;
    }

    public void trackVideoPause() {
        if (mPlaying) {
            mPlaying = false;
            track("pause", current());
        }
    }

    public void trackVideoPlayFromPause() {
        if (mCallBack != null && !mPlaying) {
            mPlaying = true;
            track("resume", current());
        }
    }

    public void trackVideoScrubbed() {
        if (mCallBack != null) {
            track("scrub", current());
        }
    }

    /** data: the ad's timed metadata from the stream. */
    public void trackAdStart(byte[] data) {
        track("ad start", data == null ? "" : new String(data));
    }

    private String current() {
        return mCallBack == null ? "" : mCallBack.trackingParam();
    }

    private static void track(String event, String param) {
        Utils.sdkLog("track " + event + " " + param, Log.DEBUG, null);
    }
}
