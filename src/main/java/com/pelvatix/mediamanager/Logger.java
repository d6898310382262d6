package com.pelvatix.mediamanager;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Untagged logging of the media manager; the messages go to MsvLog under the tag "MediaManager".
 */
public class Logger {

	private static final String TAG = "MediaManager";

	public static void log(String msg) {
		MsvLog.i(TAG, msg);
	}

	public static void d(String msg) {
		MsvLog.d(TAG, msg);
	}
}
