// Stand-in for the sports partner player SDK's EPAdTrackingManager: follows the ad metadata in a stream for ad tracking; nothing is sent, events go to the SDK log.
package com.solrotix.androidplayersdk.datamanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrotix.androidplayersdk.utilities.Utils;

public class EPAdTrackingManager {

    private String mStreamUrl;

    public EPAdTrackingManager(Activity activity, Context context) {
    }

    public void start(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    /** Ad metadata (timed tag bytes) met at a playback position (ms); ignored when not started. */
    public void handleMetaData(byte[] data, long position) {
        if (mStreamUrl != null && data != null) {
            Utils.sdkLog("ad metadata at " + position + " ms: " + new String(data), Log.DEBUG, null);
        }
    }

    public void stop() {
        mStreamUrl = null;
    }
}
