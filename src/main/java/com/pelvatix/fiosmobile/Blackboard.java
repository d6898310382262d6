/*
 * A process-wide singleton holding session state: some values live only in fields, while others
 * are read and written through the application's preference manager on each call. Setting the
 * activation or the in-home status pushes the new status to every registered BlackboardListener.
 * It also clears the last TV channel when the status flips and records the status in Crashlytics
 * when that is enabled. Lazy getters fill the activation from its cached JSON and the UUID from a
 * generator on first use.
 */
package com.pelvatix.fiosmobile;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.geotoken.GeoLocationResponse;
import com.pelvatix.fiosmobile.mm.msv.data.Promotion;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

public class Blackboard {

	private static final String TAG = Blackboard.class.getSimpleName();

	/**
	 * Static, so every caller shares one listener list, and all access is guarded by locking on
	 * this list.
	 */
	private static final ArrayList<BlackboardListener> listeners = new ArrayList<BlackboardListener>();

	private HydraActivation hydraActivation = null;

	private static Blackboard mBlackboardInstance = null;

	private boolean isDeviceInHome;

	private boolean isAppInBackground = false;

	private boolean isWatchNowVisible;

	private String uuid;


	private GeoLocationResponse geoLocationResponse;

	protected Blackboard() {
	}

	public static Blackboard getInstance() {
		// Locking on the class makes concurrent first callers get the same instance.
		synchronized (Blackboard.class) {
			if (mBlackboardInstance == null) {
				mBlackboardInstance = new Blackboard();
			}
		}
		return mBlackboardInstance;
	}

	public boolean isAppInBackground() {
		return isAppInBackground;
	}

	public void setAppInBackground(boolean isAppInBackground) {
		this.isAppInBackground = isAppInBackground;
	}

	public void addListener(BlackboardListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				MsvLog.d(TAG, "Blackboard::addListener() - adding: " + listener);
				listeners.add(listener);
			}
		}
	}

	public void removeListener(BlackboardListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				MsvLog.d(TAG, "Blackboard::removeListener() - removing: " + listener);
				listeners.remove(listener);
			}
		}
	}

	public String getWanIp() {
		String wanIP = FiosTVApplication.getInstance().getPrefManager().getStringPrefValue("wan_ip_address");
		if (TextUtils.isEmpty(wanIP)) {
			// Falls back to the loopback address when nothing is stored or the stored value is
			// empty.
			wanIP = "127.0.0.1";
		}
		return wanIP;
	}

	public void setWanIp(String wanIp) {
		FiosTVApplication.getInstance().getPrefManager()
				.setStringPrefValue("wan_ip_address", wanIp);
	}

	public boolean isWatchNowVisible() {
		return isWatchNowVisible;
	}

	public void setWatchNowVisible(boolean isWatchNowVisible) {
		this.isWatchNowVisible = isWatchNowVisible;
	}

	public HydraActivation getHydraActivation() {
		// Parses the stored JSON only while the field is null; with no stored response it returns
		// null and tries again on the next call.
		if (hydraActivation == null) {
			String strResponse = FiosTVApplication.getInstance().getPrefManager()
					.getStringPrefValue("hydra_activation_response");
			if (!TextUtils.isEmpty(strResponse)) {
				Gson gson = new Gson();
				hydraActivation = gson.fromJson(strResponse, HydraActivation.class);
			}
		}
		return hydraActivation;
	}

	public void setHydraActivation(HydraActivation hydraActivation) {
		this.hydraActivation = hydraActivation;
		// The in-home status is recomputed from HydraAuthManagerUtils, not read from the passed
		// object.
		setDeviceInHome(HydraAuthManagerUtils.isDeviceInHome());
	}

	public void setDeviceInHome(boolean isDeviceInHome) {
		// Only a real change of status clears the last channel, but listeners are notified on
		// every call.
		if (this.isDeviceInHome != isDeviceInHome) {
			CommonUtils.setLastTvChannel(null);
		}
		this.isDeviceInHome = isDeviceInHome;
		synchronized (listeners) {
			// Iterates a copy so a listener may add or remove itself during the callback without a
			// ConcurrentModificationException; the lock is reentrant for the same thread.
			ArrayList<BlackboardListener> listenersCopy = (ArrayList<BlackboardListener>) listeners.clone();
			for (BlackboardListener listener : listenersCopy) {
				MsvLog.d(TAG, "Blackboard::setDeviceInHome() - fire event to: " + listener);
				listener.onDeviceHomeStatusChange(isDeviceInHome);
			}
		}
		
		boolean isCrashlyticsEnabled = AppStartActivity.IS_CRASHLYTICS_ENABLED;
		// Any failure while initializing or tagging Crashlytics is logged and does not undo the
		// status change.
		try {
		    if (isCrashlyticsEnabled) {
		        AppStartActivity.initializeFabric(); 
			    Crashlytics.setString("USER_IH_OOH_STATUS", "" + (isDeviceInHome ? "IN HOME" : "OUT OF HOME"));
			}
		} catch (Exception ex) {
		    MsvLog.e("CRASHLYTICS", "Error initializing Fabric: "+ex);
		}
	}

	/**
	 * Static and reads HydraAuthManagerUtils, so it does not return the field set by
	 * setDeviceInHome.
	 */
	public static boolean isDeviceInHome() {
		 return HydraAuthManagerUtils.isDeviceInHome();
	}

	public String getEPGRegionID() {
		return FiosTVApplication.getInstance().getPrefManager()
				.getStringPrefValue("hydra_activation_epgregionid");
	}

	public void setEPGRegionID(String ePGRegionID) {
		FiosTVApplication.getInstance().getPrefManager()
				.setStringPrefValue("hydra_activation_epgregionid", ePGRegionID);
	}

	public String getChannelLogoUrlSuffix() {
		return LiveTVUtils.getChannelLogoUrlSuffix();
	}
	
	public void setPromotionsList(List<Promotion> promotionsList) {
		
		// Reset first, so a null list or one without a match leaves the flag false; an id of "99",
		// compared case-insensitively, sets it true and ends the loop.
		setFirstTimeRentFree(false);
		
		if(promotionsList != null) {
			for (Promotion promotion : promotionsList) {				
				MsvLog.i(TAG, "promotion.getId() in PromotionsList............. "+ promotion.getId());
                   if(promotion.getId().equalsIgnoreCase("99")) {
                	  setFirstTimeRentFree(true);
                	  break;
                   }
            }
		}
		
	}
	
	public boolean isFirstTimeRentFree() {
		return FiosTVApplication.getInstance().getPrefManager().getBooleanPrefValue(
				"user_promotion_isFirstTimeRentFree");
	}

	public void setFirstTimeRentFree(boolean isFirstTimeRentFree) {
		FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue(
				"user_promotion_isFirstTimeRentFree", isFirstTimeRentFree);
	}	
	
	public void setUUID(String uuid) {
		this.uuid = uuid;		
	}
	
	public String getUUID() {		
		// Generates a value on first request; later calls return the same value until setUUID
		// replaces it.
		if (TextUtils.isEmpty(uuid)) {
			uuid = CommonUtils.getUUIDString();
		}
		return uuid;
	}

	public GeoLocationResponse getGeoLocationResponse() {
		return geoLocationResponse;
	}

	public void setGeoLocationResponse(GeoLocationResponse response) {
		this.geoLocationResponse = response;
	}
}
