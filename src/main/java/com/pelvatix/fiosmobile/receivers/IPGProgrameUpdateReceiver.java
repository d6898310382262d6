/*
 * Turns an IPG request whose requestType is 3 into an update_ipg_task broadcast; every other
 * request type is ignored.
 */
package com.pelvatix.fiosmobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class receives IPG update requests and forwards them as an
 * "update_ipg_task" broadcast.
 */
public class IPGProgrameUpdateReceiver extends BroadcastReceiver {

	/**
	 * Kept from onReceive so getAllChannelsRequest can broadcast without parameters.
	 */
	private Context mContext;
	private Intent mIntent;
	private int requestType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		mIntent = intent;
		this.mContext = context;

		// A missing extra yields -1, which matches no request type, so nothing is sent.
		requestType = mIntent.getIntExtra("requestType", -1);
		if (requestType == 3) {
			getAllChannelsRequest();
		}
	}
	private void getAllChannelsRequest() {
		Intent intent = new Intent("update_ipg_task");
		mContext.sendBroadcast(intent);
	}
}
