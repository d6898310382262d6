package com.pelvatix.fiosmobile.mm.drm.sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 *         BroadCast receiver for playing a movie file in MSC Player
 */
public class MSCPlayReceiver extends BroadcastReceiver {

    /**
     * logcat TAG
     */
    private static final String logtitle = "MSCPlayerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        MsvLog.i(logtitle, "MSCPlayReceiver received called");
        String action = "mmi.Player";
        // Only the "mmi.Player" action is handled; any other action is only logged above.
        if (action.equals(intent.getAction())) {
            MsvLog.i(logtitle, "Broadcast receiver to play received.");

            // Get the intent extras
            String strFile = intent.getExtras()
                    .getString("fileName");
            // Construct the intent to launch MSC Player
            Intent playIntent = new Intent();
            playIntent.setClass(context, MSCPlayer.class);
            playIntent.putExtra("DISABLE_HDMI", true);
            playIntent.putExtra("fileName", strFile);
            // CLEAR_TOP with SINGLE_TOP reuses a running MSCPlayer rather than stacking another.
            // NEW_TASK is required because a receiver's context is not an activity.
            playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Start MSC Player
            context.startActivity(playIntent);
        }
    }
}
