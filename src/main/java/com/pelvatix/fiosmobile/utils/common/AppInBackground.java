package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvatix.fiosmobile.FiosTVApplication;

/**
 * Keeps FiosTVApplication's activity context on the activity in front, so the dialogs and
 * broadcasts that use FiosTVApplication.getActivityContext() reach a live screen. A screen that is
 * no FragmentActivity (the preview player) keeps the one it covered, even after that one has closed:
 * the app's callers never check the context for null.
 */
public class AppInBackground implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity instanceof FragmentActivity) {
			FiosTVApplication.setActivityContext((FragmentActivity) activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
