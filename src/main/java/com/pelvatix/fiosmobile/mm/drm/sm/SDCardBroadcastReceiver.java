/*
 * Logs the action of every broadcast it receives at debug level and does nothing else; no extras
 * are read.
 */
package com.pelvatix.fiosmobile.mm.drm.sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SDCardBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        MsvLog.d("MSC_HLS_VOD_tester", "receive " + intent.getAction());

    }

}
