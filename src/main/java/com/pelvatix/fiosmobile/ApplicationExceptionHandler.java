/*
 * Handles an uncaught exception by logging it, clearing the stored startup-completed flag and
 * copying any saved INIT_TIME preference to CRASH_TIME. It then relaunches HomeActivity with an
 * isTerminated extra before passing the exception on to the handler it replaced.
 */
package com.pelvatix.fiosmobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class ApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = ApplicationExceptionHandler.class.getSimpleName();

	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	private Context mContext;

	public ApplicationExceptionHandler(Context context, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
		mContext = context;
		this.uncaughtExceptionHandler = uncaughtExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {

		MsvLog.d(TAG, throwable.toString());

		setAppStartCompletedFlag();

		Intent intent = new Intent(mContext, HomeActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP removes
		// activities above an existing HomeActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isTerminated", true);

		String initTime = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppInstance())
				.getPrefString("INIT_TIME", "");
		if (!TextUtils.isEmpty(initTime)) {
			FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppInstance()).setPrefString("CRASH_TIME",
					initTime);
		}

		mContext.startActivity(intent);
		// Skips delegation when the previous handler is also one of these, so its relaunch steps
		// do not run a second time.
		if ((uncaughtExceptionHandler != null) && !(uncaughtExceptionHandler instanceof ApplicationExceptionHandler)) {
			uncaughtExceptionHandler.uncaughtException(thread, throwable);
		}
	}

	private void setAppStartCompletedFlag() {
		SharedPreferences preferences = mContext.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// commit writes synchronously, so the flag is stored before the process goes down.
		editor.putBoolean("is_startup_completed", false);
		editor.commit();
	}
}
