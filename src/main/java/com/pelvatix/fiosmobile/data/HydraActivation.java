/*
 * Carries the activation response: tokens, user and location identifiers, emergency-alert
 * settings, region and timezone data, device profiles and service flags, plus StatusCode and
 * Reason. Fields are named after the JSON keys, so Gson maps them by name, and @SerializedName
 * supplies the hyphenated VZ-Token key. Most accessors are plain, but four getters adjust their
 * result. In non-market builds, getEPGRegion and getSubscribedChannels apply overrides from the
 * application's preference manager. getSessionTimeout substitutes "0" for a blank value, and
 * getIsQuantumUser reports 1 whenever the mobility controller enforces VMS.
 */
package com.pelvatix.fiosmobile.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.parser.DeviceProfile;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.Serializable;

public class HydraActivation extends ResponseData implements Serializable{	
	
	private static final long serialVersionUID = 1L;
	private String AccessToken;
	private String UserId;
	private String ZipCode;
	private String DeviceType;
	private String BootStrapUrl;
	private String EASTimeSlot;
	private String EASUrl;
	private String FipsCode;
	private String KeyPollInterval;
	private String EPGRegion;
	/**
	 * The JSON key contains a hyphen, which a Java field name cannot, so the mapping has to be
	 * given explicitly.
	 */
	@SerializedName("VZ-Token")
	private String VZToken;
	private String SubscribedChannels;
	private String SessionTimeout;
	private boolean IsDeviceInHome;
	private String MasterPlaylistURL;
	/**
	 * Public constant with the value 14; nothing in this class compares StatusCode against it.
	 */
	public static final int ERR_WANIP_CHANGED_14 = 14;
	private boolean ConfigOverride;
	private String TZOffset;
	@SerializedName("IsQuantumUser")
	private int IsQuantumUser;
	private boolean FiosData;
	private boolean IsModTV;
	private String AID;
	private String OlsonTimezone;
	private String HeadendId;
	private String FiosRegionId;
	private String VHOId;
	private DeviceProfile[] DeviceProfile;
	private boolean IPTV;
	private boolean PrePaid;
	
	public int getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}

	/**
	 * Declared after its accessors, which Java allows; Gson fills it from the StatusCode key like
	 * the other fields.
	 */
	private int StatusCode;
	private String Reason;
	
	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public String getAccessToken() {
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		this.AccessToken = accessToken;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		this.DeviceType = deviceType;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		this.ZipCode = zipCode;
	}

	public String getBootStrapUrl() {
		return BootStrapUrl;
	}

	public void setBootStrapUrl(String bootStrapUrl) {
		BootStrapUrl = bootStrapUrl;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	/**
	 * Has a side effect: in a non-market build with a non-empty applied region in preferences,
	 * that value overwrites the stored EPGRegion. This replaces whatever setEPGRegion stored, for
	 * this call and all later ones. isMarketBuild comes from a string resource through
	 * Boolean.valueOf, so only "true", in any letter case, counts as a market build.
	 */
	public String getEPGRegion() {
		Context context = FiosTVApplication.getAppContext();
		boolean isMarketBuild = Boolean.valueOf(context.getResources()
				.getString(R.string.isMarketBuild));
		if (!isMarketBuild
				&& !TextUtils.isEmpty(FiosTVApplication.getInstance()
						.getPrefManager().getAppliedRegionId()))
			this.EPGRegion = FiosTVApplication.getInstance().getPrefManager()
					.getAppliedRegionId();
		
		// Only an empty string is replaced; a null region is returned as null.
		if(EPGRegion != null && EPGRegion.length() == 0){
			return "3415"; // default region when the response carries an empty one
		}
		
		return EPGRegion;
	}

	public void setEPGRegion(String ePGRegion) {
		this.EPGRegion = ePGRegion;
	}

	public String getFipsCode() {
		return FipsCode;
	}

	public void setFipsCode(String fipsCode) {
		this.FipsCode = fipsCode;
	}

	public String getEASTimeSlot() {
		return EASTimeSlot;
	}

	public void setEASTimeSlot(String eASTimeSlot) {
		this.EASTimeSlot = eASTimeSlot;
	}

	public String getEASUrl() {
		return EASUrl;
	}

	public void setEASUrl(String eASUrl) {
		this.EASUrl = eASUrl;
	}

	public String getKeyPollInterval() {
		return KeyPollInterval;
	}

	public void setKeyPollInterval(String keyPollInterval) {
		this.KeyPollInterval = keyPollInterval;
	}

	public String getVZToken() {
		return VZToken;
	}

	public void setVZToken(String vZToken) {
		this.VZToken = vZToken;
	}

	/**
	 * Unlike getEPGRegion, this leaves the field unchanged. In a non-market build, the applied
	 * afsid list from preferences is appended to the stored value on each call, with no separator
	 * inserted. A market build, or an empty preference, returns the stored value as is.
	 */
	public String getSubscribedChannels() {
		Context context = FiosTVApplication.getInstance()
				.getApplicationContext();
		boolean isMarketBuild = Boolean.valueOf(context.getResources()
				.getString(R.string.isMarketBuild));
		if (!isMarketBuild) {
			String afsidList = FiosTVApplication.getInstance().getPrefManager()
					.getAppliedAfsid();
			if (!TextUtils.isEmpty(afsidList))
				return SubscribedChannels + afsidList;
		}
		
		return SubscribedChannels;
	}

	public void setSubscribedChannels(String subscribedChannels) {
		this.SubscribedChannels = subscribedChannels;
	}

	/**
	 * Null, empty and whitespace-only values are written back as "0", so after this call the field
	 * itself holds "0"; a value such as " 30 " is returned untrimmed.
	 */
	public String getSessionTimeout() {
		if (SessionTimeout != null && SessionTimeout.trim().length() > 0) {
			return SessionTimeout;
		} else {
			SessionTimeout = "0";
			return SessionTimeout;
		}
	}

	public void setSessionTimeout(String sessionTimeout) {
		this.SessionTimeout = sessionTimeout;
	}

	public boolean isDeviceInHome() {
		return IsDeviceInHome;
	}

	public void setIsDeviceInHome(boolean IsDeviceInHome) {
		this.IsDeviceInHome = IsDeviceInHome;
	}

	public String getMasterPlaylistURL() {
		return MasterPlaylistURL;
	}

	public void setMasterPlaylistURL(String masterPlaylistURL) {
		MasterPlaylistURL = masterPlaylistURL;
	}

	public boolean isConfigOverride() {
		return ConfigOverride;
	}

	public void setConfigOverride(boolean configOverride) {
		ConfigOverride = configOverride;
	}

	public String getTZOffset() {
		return TZOffset;
	}

	public void setTZOffset(String tZOffset) {
		TZOffset = tZOffset;
	}

	/**
	 * When the mobility controller reports VMS as enforced, this returns 1 whatever the response
	 * held; otherwise it returns the deserialized int.
	 */
	public int getIsQuantumUser() {
	    if(VmsMobilityController.getInstance().isEnforcedVms()){
	        return 1;
	    }
		return IsQuantumUser;
	}

	public void setIsQuantumUser(int isQuantumUser) {
		this.IsQuantumUser = isQuantumUser;
	}

	public boolean isFiosData() {
		return FiosData;
	}

	public void setFiosData(boolean fiosUser) {
		this.FiosData = fiosUser;
	}

	public boolean isModTV() {
		return IsModTV;
	}

	public void setModTV(boolean isModtv) {
		this.IsModTV = isModtv;
	}

	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		this.AID = aID;
	}

	public String getOlsonTimezone() {
		return OlsonTimezone;
	}

	public void setOlsonTimezone(String olsonTimezone) {
		this.OlsonTimezone = olsonTimezone;
	}

	public String getHeadendId() {
		return HeadendId;
	}

	public void setHeadendId(String headendId) {
		this.HeadendId = headendId;
	}

	public String getVHOId() {
		return VHOId;
	}

	public void setVHOId(String vhoId) {
		this.VHOId = vhoId;
	}

	public String getFiosRegionId() {
		return FiosRegionId;
	}

	public void setFiosRegionId(String fiosRegionId) {
		this.FiosRegionId = fiosRegionId;
	}

	public DeviceProfile[] getDeviceProfile() {
		return DeviceProfile;
	}

	public void setDeviceProfile(DeviceProfile[] deviceProfile) {
		DeviceProfile = deviceProfile;
	}

	public boolean isIPTV() {
		return IPTV;
	}

	public void setIPTV(boolean iPTV) {
		IPTV = iPTV;
	}

	public boolean isPrePaid() {
		return PrePaid;
	}

	public void setPrePaid(boolean prePaid) {
		PrePaid = prePaid;
	}
}
