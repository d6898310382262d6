/*
 * Reacts to airplane mode changes by reading the current setting, storing it in
 * Constants.WIFI_OFF_THROUGH_AIRPLANE_MODE and re-sending it as an airplane_mode_on or
 * airplane_mode_off broadcast.
 */
package com.pelvatix.fiosmobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

public class AirplaneModeReceiver extends BroadcastReceiver {
    private boolean mIsAirplaneEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {

	// The mode is read from the system setting each time rather than taken from the incoming
	// intent.
	mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(context);
	if (mIsAirplaneEnabled) {
	    Constants.WIFI_OFF_THROUGH_AIRPLANE_MODE = true;
	    context.sendBroadcast(new Intent("airplane_mode_on"));
	} else {
	    Constants.WIFI_OFF_THROUGH_AIRPLANE_MODE = false;
	    context.sendBroadcast(new Intent("airplane_mode_off"));
	}
    }
}
