package com.pelvatix.fiosmobile.mm.drm.sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class VOReceiver extends BroadcastReceiver {

    /**
     * This is appended to "com.mmi.VideoInfo" to form the forwarded action. If it is never set,
     * string concatenation makes the action end in "null".
     */
    private String strIntentInfo;
    /** logcat TAG */
    private static final String TAG = "MSC_HLS_VOD_tester:VOReceiver";

    public VOReceiver() {
        super();
    }

    /**
     * 
     * @param strIntentInfo suffix appended to the forwarded intent action
     */
    public VOReceiver(String strIntentInfo) {
        super();
        this.strIntentInfo = strIntentInfo;
    }
    
    public void setStrIntentInfo(String strInfo) {
        strIntentInfo = strInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        MsvLog.i(TAG, "VOReceiver received called");

        // Get the intent extras
        String strFile = intent.getExtras()
                .getString("fileName");
        String strID = intent.getExtras()
                .getString("deviceId");
        long startTime = intent.getExtras()
                .getLong("startTime");
        boolean bEncryptedNonSM = intent.getExtras()
                .getBoolean("EncryptedNonSM");
        
        LocalBroadcastManager localBM = LocalBroadcastManager.getInstance(context);
        Intent playIntent = new Intent();
        // The forward stays inside this process through LocalBroadcastManager. Only receivers
        // registered there for exactly this action get it.
        playIntent.setAction("com.mmi.VideoInfo"+strIntentInfo);
        playIntent.putExtra("fileName", strFile);
        playIntent.putExtra("deviceId", strID);
        playIntent.putExtra("startTime", startTime);
        playIntent.putExtra("EncryptedNonSM", bEncryptedNonSM);
        //disable bitrate and thumbnail display
        playIntent.putExtra("showBitrate", false);
        playIntent.putExtra("showThumbnails", false);

        // sendBroadcast returns false when no local receiver matches the action. It is then
        // retried once after 200 ms inside onReceive.
        boolean bSend = localBM.sendBroadcast(playIntent);
        if (!bSend) { // no receiver yet - wait and try again
            MsvLog.d(TAG, "sendBroadcast() - no receiver, wait" );
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            bSend = localBM.sendBroadcast(playIntent);
        }

        MsvLog.d(TAG, "sendBroadcast() - done" );
    }
}
