/*
 * A Runnable that shows its message as a short toast using the application context; the auth
 * manager posts it to a main-thread handler.
 */
package com.meltario.freewaysdk.android;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	final VerizonAuthManager manager;
	final String message;

	ToastRunnable(final VerizonAuthManager manager, final String message) {
		this.manager = manager;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(BaseApplication.getAppContext(), this.message, Toast.LENGTH_SHORT).show();
	}
}
