package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Helpers to open another installed app or its store page.
 */
public class PackageUtil {

	/**
	 * Version code of the installed package, or -1 when it is not installed.
	 */
	public static int installedVersionCode(Activity activity, String packageName) {
		try {
			return activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Launch intent of an installed package; null when the package has no launcher activity.
	 */
	public static Intent getLaunchIntent(Activity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Store page of the package, e.g. "market://details?id=com.example.app".
	 */
	public static Intent getMarketIntent(String packageName) {
		Uri marketUri = Uri.parse(String.format("market://details?id=%s", packageName));
		Intent market = new Intent(Intent.ACTION_VIEW, marketUri);
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return market;
	}
}
