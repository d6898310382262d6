package com.pelvatix.fiosmobile.utils.common;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;

/**
 * Reads the MSV account profile that MsvUserProfile's setters keep in preferences, so the values
 * (user id and domain for downloaded content licences, sub-user ratings, purchase rights) also
 * hold after a restart and offline.
 */
public class MsvProfileUtils {

	private static FiosPrefManager prefs() {
		return FiosTVApplication.getInstance().getPrefManager();
	}

	public static String getMsvProfileUserId() {
		return prefs().getStringPrefValue("msv_profile_userid");
	}

	/**
	 * "DNET" until the profile names another domain, as in MsvUserProfile.
	 */
	public static String getMsvProfileDomain() {
		return prefs().getPrefString("msv_profile_domain", "DNET");
	}

	public static String getMsvProfileUserType() {
		return prefs().getStringPrefValue("msv_profile_user_type");
	}

	/**
	 * "S" for a sub-account, "P" otherwise; null before the first profile.
	 */
	public static String getAdobeUserType() {
		return prefs().getStringPrefValue("adobe_user_type");
	}

	public static boolean getMsvProfileSubUserFlag() {
		return prefs().getBooleanPrefValue("msv_profile_sub_user_flag");
	}

	public static int getMsvProfileSubUserMPAARating() {
		return prefs().getPrefInt("msv_profile_sub_user_MPAA_Rating", 0);
	}

	public static int getMsvProfileSubUserTVRating() {
		return prefs().getPrefInt("msv_profile_sub_user_TV_Rating", 0);
	}

	public static boolean getMsvProfileAllowPurchase() {
		return prefs().getBooleanPrefValue("msv_profile_allow_purchases");
	}

	public static boolean getMsvProfileDataObtainedFromServer() {
		return prefs().getBooleanPrefValue("msv_profile_data_obtained_from_server");
	}

	public static boolean isMsvProfileHasVASOnlyService() {
		return prefs().getBooleanPrefValue("msv_profile_vas_only_service");
	}
}
