/*
 * Connects the app to the remote controller and listens for set-top box connection changes.
 * Registration builds a RemoteController from the application context, the device id from
 * RemoteControlBlackBoard and the app's preferences, then starts its service and adds this object
 * as the listener. The four connection callbacks only log.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.content.Context;

import com.pelvatix.argon.rem.RemoteControlBlackBoard;
import com.pelvatix.argon.rem.RemoteController;
import com.pelvatix.argon.rem.SetTopBoxConnectivityListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class RemoteControllerUtil implements SetTopBoxConnectivityListener {
	private final static String TAG = RemoteControllerUtil.class
			.getSimpleName();

	/**
	 * Null until registration. Each registration replaces it with a new controller.
	 */
	private RemoteController remoteController;

	public void registerWithMira(Context context) {

		// The controller gets the application context; context only supplies the "fiostv.pref"
		// preferences.
		remoteController = new RemoteController(FiosTVApplication
				.getInstance().getApplicationContext(),
				RemoteControlBlackBoard.getInstance().getDeviceId(),
				context.getSharedPreferences("fiostv.pref",
						Context.MODE_PRIVATE), this);
		if (remoteController != null) {
			remoteController.initService();
			remoteController.addListener();
		}
	}

	/**
	 * Does nothing if called before registration has created a controller.
	 */
	public void removeMiraListener() {
		if (remoteController != null) {
			remoteController.removeListener();
		}
	}

	@Override
	public void onSetTopBoxConnected() {
		MsvLog.i(TAG, "onSetTopBoxConnected");

	}

	@Override
	public void onSetTopBoxDisconnected() {
		MsvLog.i(TAG, "onSetTopBoxDisconnected");

	}

	@Override
	public void onConnectionFailedToSetTopBox() {
		MsvLog.i(TAG, "onConnectionFailedToSetTopBox");

	}

	@Override
	public void onSetTopBoxConnecting() {
		MsvLog.i(TAG, "onSetTopBoxConnecting");

	}

}
