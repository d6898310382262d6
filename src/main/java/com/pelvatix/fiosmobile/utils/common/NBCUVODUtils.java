package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.SiteSectionId;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Ad parameters for NBCU on-demand streams with dynamic ad insertion.
 */
public class NBCUVODUtils {

	private static final String TAG = NBCUVODUtils.class.getSimpleName();

	/**
	 * Returned instead of a URL when the parameters cannot be built.
	 */
	private static final String ERROR_CODE = "FM0008";

	private static String sAdvertisingId;

	/**
	 * Reads the device's advertising id from the system settings ("advertising_id"). It is not
	 * used when the user limits ad tracking ("limit_ad_tracking" = 1) or the device has none.
	 */
	public static void initializeGoogleAdId() {
		Context context = FiosTVApplication.getAppContext();
		try {
			boolean limitTracking = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
			sAdvertisingId = limitTracking ? null
					: Settings.Secure.getString(context.getContentResolver(), "advertising_id");
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
			sAdvertisingId = null;
		}
	}

	/**
	 * Adds to the playback URL the site section of the product's provider (ad.csid, the tablet or
	 * phone id from FiosTVApplication.ssiMap, keyed by the product's pid), the advertising id
	 * (ad.rdid) when known, and the debug parameters set on the testing screen. Returns "FM0008"
	 * when the URL or product is missing or the provider has no site section.
	 */
	public static String getNBCUAdditionalParamURL(MyLibraryProduct product, String url) {
		if (TextUtils.isEmpty(url) || product == null || product.getPid() == null) {
			return ERROR_CODE;
		}
		SiteSectionId ssi = FiosTVApplication.getInstance().ssiMap.get(product.getPid());
		if (ssi == null) {
			MsvLog.d(TAG, "No site section for pid " + product.getPid());
			return ERROR_CODE;
		}
		String siteSection = FiosTVApplication.isTablet() ? ssi.getTabletSiteSectionId() : ssi.getPhoneSiteSectionId();
		if (TextUtils.isEmpty(siteSection)) {
			return ERROR_CODE;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("ad.csid", siteSection);
		if (!TextUtils.isEmpty(sAdvertisingId)) {
			builder.appendQueryParameter("ad.rdid", sAdvertisingId);
		}
		String requestUrl = builder.build().toString();
		String debugParams = FiosTVApplication.getInstance().getPrefManager().getNBCUDebugParams();
		if (!TextUtils.isEmpty(debugParams)) {
			requestUrl = requestUrl + (debugParams.startsWith("&") ? "" : "&") + debugParams;
		}
		return requestUrl;
	}
}
