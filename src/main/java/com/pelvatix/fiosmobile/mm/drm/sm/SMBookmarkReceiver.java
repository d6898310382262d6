/*
 * Receives bookmark broadcasts and saves the playback position they carry. URLs containing ".m3u8"
 * go to StreamingManager's NPT value. Any other URL, including null, goes to the XML bookmark file
 * through BookMarkData.SetBookMarkPos. A null DeviceID skips saving; Reason "end" saves 0, and any
 * other reason saves StartTime.
 */
package com.pelvatix.fiosmobile.mm.drm.sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.mm.service.streaming.StreamingManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.Date;

/**
 * Streaming manager bookmark broadcast receiver
 */
public class SMBookmarkReceiver extends BroadcastReceiver {
    /** logcat TAG */
    private static final String TAG = "MSC_HLS_VOD_tester:SMBookmarkReceiver"; 
    /**
     * These fields are overwritten from the extras on every broadcast and hold only the values of
     * the latest call.
     */
    String deviceID, videoURL, reason;
    long startTime;
    Context cContext;   
      
    @Override
    public void onReceive(Context context, Intent intent) {
      deviceID = intent.getExtras().getString("DeviceID");
      videoURL = intent.getExtras().getString("VideoURL");
      startTime = intent.getExtras().getLong("StartTime");
      reason = intent.getExtras().getString("Reason");
      cContext = context;
      
      Date timeNow = new Date(System.currentTimeMillis());
      MsvLog.d(TAG, "@@@@@@Broadcast received Begin@@@@@@@@@@ -"+ timeNow);
      MsvLog.d(TAG, "Broadcast received DeviceID: " + deviceID);
      MsvLog.d(TAG, "Broadcast received VideoURL: " + videoURL);
      MsvLog.d(TAG, "Broadcast received startTime: " + startTime );
      MsvLog.d(TAG, "Broadcast received Reason: " + reason );
      MsvLog.d(TAG, "@@@@@@Broadcast received End@@@@@@@@@@");
            
      
      // The DeviceID is passed as the user ID for the bookmark file.
      if (deviceID == null) {
          MsvLog.d(TAG, "bookmark not supported" );
          
      } else if (reason.compareTo("end") == 0) {
          MsvLog.d(TAG, "*****done watching the movie, delete the bookmark****" );
          if ((videoURL != null) && (videoURL.contains(".m3u8"))) {
              StreamingManager.getInstance().setNPTValue(0);
          } else {
              // Passing 0 makes SetBookMarkPos delete this video's entry when one exists.
              BookMarkData.SetBookMarkPos(cContext, deviceID, videoURL, 0);
          }

      } else {
          if ((videoURL != null) && (videoURL.contains(".m3u8"))) {
              StreamingManager.getInstance().setNPTValue(startTime);
          } else {
              BookMarkData.SetBookMarkPos(cContext, deviceID, videoURL, startTime);
          }
          
      }    
    }
}
