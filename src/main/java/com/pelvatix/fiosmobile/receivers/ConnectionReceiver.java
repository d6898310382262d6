package com.pelvatix.fiosmobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;

/**
 * Registered for connectivity changes; tells its listener whether the device is now connected.
 */
public class ConnectionReceiver extends BroadcastReceiver {

	private InternetConnectionListener mListener;

	public ConnectionReceiver(InternetConnectionListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (CommonUtils.isConnectedToInternet()) {
			mListener.onConnect();
		} else {
			mListener.onDisconnect();
		}
	}
}
