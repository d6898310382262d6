/*
 * Tracks HDMI plugging: on Constants.ACTION_HDMI it reads the boolean state extra, stores it
 * through CommonUtils.setHdmiState and re-broadcasts it as hdmi_plugged or hdmi_unplugged. Other
 * actions are ignored.
 */
package com.pelvatix.fiosmobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class HdmiListener extends BroadcastReceiver {
	private static final String TAG = HdmiListener.class.getSimpleName();

	String toastMessage = "Event Received,state ..........";
	boolean HDMIPlugState = false;

	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Constants.ACTION_HDMI)) {
			MsvLog.v(TAG, "HDMI Action received");

			// A missing state extra counts as unplugged, so listeners receive hdmi_unplugged.
			HDMIPlugState = intent.getBooleanExtra("state", false);
			CommonUtils.setHdmiState(HDMIPlugState);
			
			MsvLog.i(TAG, "HDMI:: HDMIPlugState" + HDMIPlugState);

			if (HDMIPlugState) {
				context.sendBroadcast(new Intent("hdmi_plugged"));
			} else {
				context.sendBroadcast(new Intent("hdmi_unplugged"));
			}

		}

	}

}
