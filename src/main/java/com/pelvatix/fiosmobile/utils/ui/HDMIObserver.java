/*
 * Reads the HDMI switch state and name from the kernel's sysfs files and passes whether a cable is
 * plugged in to CommonUtils. getInstance lazily creates one shared instance. init reads both files
 * and hands the results to update, which stores them and forwards the plugged flag only when the
 * name is "hdmi" in any case. Both methods synchronize on the instance.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.FileNotFoundException;
import java.io.FileReader;

public class HDMIObserver {
	private static final String HDMI_STATE_PATH = "/sys/class/switch/hdmi/state";
	private static final String HDMI_NAME_PATH = "/sys/class/switch/hdmi/name";
	private String mHDMIName;
	private int mHDMIState;

	private static final String TAG = HDMIObserver.class.getSimpleName();
	private static HDMIObserver hdmiObserver = null;

	/**
	 * get instance
	 */
	public static HDMIObserver getInstance(Context context) {

		if (hdmiObserver == null) {
			hdmiObserver = new HDMIObserver();
		}
		return hdmiObserver;
	}

	/**
	 * read initial HDMI cable plug/unplug state and update the UI
	 */
	public synchronized final void init() {
		char[] buffer = new char[1024];

		// Starting from the stored values means a missing or unreadable file keeps the last known
		// name or state.
		String newName = mHDMIName;
		int newState = mHDMIState;

		try {
			int len;
			try (FileReader file = new FileReader(HDMI_STATE_PATH)) {
				len = file.read(buffer, 0, 1024);
				// For example, file content "1\n" trims to 1. An empty file makes read return -1,
				// and the String constructor then throws into the generic handler.
				newState = Integer.valueOf((new String(buffer, 0, len)).trim());
			}
			try (FileReader file = new FileReader(HDMI_NAME_PATH)) {
				len = file.read(buffer, 0, 1024);
				newName = new String(buffer, 0, len).trim();
			}
		} catch (FileNotFoundException e) {
			MsvLog.w(TAG, "This kernel does not have HDMI support" + e.getMessage());
		} catch (Exception e) {
			MsvLog.e(TAG, "" + e.getMessage());
		}

		update(newName, newState);
		MsvLog.i(TAG, "HDMI:: newName" + newName + " = " + newState);

	}

	/**
	 * HDMI stated changed - update the state into common utils UI
	 * 
	 * @param newName
	 * @param newState
	 */
	private synchronized final void update(String newName, int newState) {
		mHDMIName = newName;
		mHDMIState = newState;
		// Any nonzero state counts as plugged, not just 1.
		boolean hdmiPlugged = mHDMIState != 0;

		// A name such as "HDMI" passes, while any other name leaves CommonUtils unchanged.
		if (!TextUtils.isEmpty(mHDMIName) && mHDMIName.equalsIgnoreCase("hdmi")) {
			CommonUtils.setHdmiState(hdmiPlugged);
		}
	}

}
