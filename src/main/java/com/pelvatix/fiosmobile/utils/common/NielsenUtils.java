package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;

import com.nielsen.app.sdk.AppSdk;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONObject;

/**
 * Nielsen measurement of live TV. It is on only when the master config sets
 * "analytics_enable_nielsen"; the app id comes from "analytics_nielsen_app_id".
 */
public class NielsenUtils {

	private static final String TAG = NielsenUtils.class.getSimpleName();

	private static AppSdk sAppSdk;

	public static boolean isNielsenEnabled() {
		return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),
				"analytics_enable_nielsen");
	}

	/**
	 * One SDK instance per process, created on the first call while Nielsen is enabled; null
	 * while it is disabled or when the SDK could not start.
	 */
	public static synchronized AppSdk getNeilsenSDKInstance() {
		if (sAppSdk == null && isNielsenEnabled()) {
			Context context = FiosTVApplication.getAppContext();
			try {
				JSONObject appInfo = new JSONObject();
				appInfo.put("appid", MasterConfigUtils.getBootStrapStringPropertyValue(context,
						"analytics_nielsen_app_id"));
				appInfo.put("appname", context.getString(R.string.app_name));
				appInfo.put("appversion", FiosTVApplication.getAppVersion());
				appInfo.put("sfcode", "dcr");
				sAppSdk = new AppSdk(context, appInfo, null);
			} catch (Exception e) {
				MsvLog.e(TAG, "Nielsen SDK not started: " + e.getMessage());
				sAppSdk = null;
			}
		}
		return sAppSdk;
	}

	/**
	 * Page where the user opts out of measurement; null when Nielsen is off.
	 */
	public static String getUserOptOutURL() {
		AppSdk appSdk = getNeilsenSDKInstance();
		return appSdk == null ? null : appSdk.userOptOutURLString();
	}

	/**
	 * Hands the opt-out page's result URL (it starts with "nielsen") to the SDK.
	 */
	public static void setUserOptOut(String url) {
		AppSdk appSdk = getNeilsenSDKInstance();
		if (appSdk != null) {
			appSdk.userOptOut(url);
		}
	}
}
