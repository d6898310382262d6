/*
 * Keeps a process-wide static Context, taken from the application context in onCreate, so code
 * holding no Context can still reach one through getAppContext.
 */
package com.meltario.freewaysdk.android;

import android.app.Application;
import android.content.Context;

public abstract class BaseApplication extends Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		BaseApplication.appContext = appContext;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		appContext = getApplicationContext();
	}

}
