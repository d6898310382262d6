package com.meltario.freewaysdk.android;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	final VerizonAuthManager manager;
	final String str;

	ToastRunnable(final VerizonAuthManager manager, final String str) {
		this.manager = manager;
		this.str = str;
	}

	@Override
	public void run() {
		Toast.makeText(BaseApplication.getAppContext(), this.str, 0).show();
	}
}
