package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 
 * <code><pre>
 * MsvUserProfile class is to maintain the msv user details throughout the app.
 * </pre></code>
 * 
 */

public class MsvUserProfile {

    /**
     * It holds the stb timezone
     */
    public static TimeZone STB_TIMEZONE;

    /**
     * It holds a calendar in the stb timezone
     */
    public static Calendar CALENDAR = null;


    private String userId;


    private String userType;

    /**
     * It holds whether it is a sub user
     */
    private boolean subUserFlag = false;

    /**
     * It holds the subuser MPAA rating value
     */
    private int intMPAARating = 0;

    /**
     * It holds the subuser tv rating value.
     */
    private int intTVRating = 0;

    /**
     * Holds the flag that Has VAS only Service.
     */
    private boolean hasVASOnlyService = false;
    
    /**
     * Holds the value starz subcription is Available or not.
     */
    private boolean subscriptionAvailable = false;
    
    /**
     * Holds the value of allow purchase flag
     */
    private boolean allowPurchase = false;

    /**
    * Has STB Profile data been obtained from server
    */
    private boolean dataObtainedFromServer = false;

    /**
     * time offset of STB
     */
    private int timeOffset = 0;

    /**
     * Zipcode
     */
    private String zipcode = "";

    /**
     * city
     */
    private String city = "";
    
    private String primaryUserId;

    /**
     * holds domain
     */
    private String domain = "DNET";

    /**
     * Most setters here store the value and also persist it to preferences.
     */
    public void setDomain(String domain) {
        this.domain = domain;
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("msv_profile_domain", domain);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("msv_profile_userid", userId);
    }

    public void setUserType(String usrType) {
        this.userType = usrType;
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("msv_profile_user_type", usrType);
        // Case-sensitive, and it only ever sets the flag. A non-"S" type leaves an earlier true
        // flag and its preference in place; clearing takes setSubUserFlag(false).
        if ("S".equals(userType)) {
            subUserFlag = true;
            FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("msv_profile_sub_user_flag", subUserFlag);
        }
    }

    public void setSubUserFlag(boolean flag) {
        this.subUserFlag = flag;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("msv_profile_sub_user_flag", flag);
    }
    
    public void setAdobeUserType(String adobeUserType) {
        String adobeTypeValue = "P";
        // Any value other than "S" (any case) is stored as "P". A null argument throws
        // NullPointerException.
        if(adobeUserType.equalsIgnoreCase("S")) {
        	adobeTypeValue = adobeUserType;
        }
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("adobe_user_type", adobeTypeValue);
    }

    public void setSubUserMPAARating(int mrating) {
        this.intMPAARating = mrating;
        FiosTVApplication.getInstance().getPrefManager().setIntegerPrefValue("msv_profile_sub_user_MPAA_Rating", mrating);
    }

    public void setSubUserTVRating(int tvrating) {
        this.intTVRating = tvrating;
        FiosTVApplication.getInstance().getPrefManager().setIntegerPrefValue("msv_profile_sub_user_TV_Rating", tvrating);
    }

    public String getZip() {
        return zipcode;
    }

    /**
     * Zip and city stay in memory only and are not written to preferences.
     */
    public void setZip(String val) {
        this.zipcode = val;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String val) {
        this.city = val;
    }

    public void setTimeOffset(int offset) {
        this.timeOffset = offset;
        FiosTVApplication.getInstance().getPrefManager().setIntegerPrefValue("msv_profile_timeoffset", timeOffset);
        // Replaces the static STB_TIMEZONE and CALENDAR shared by every instance. Both stay null
        // until the first call.
        STB_TIMEZONE = CommonUtils.getTimeZone(offset);
        CALENDAR = Calendar.getInstance(STB_TIMEZONE);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[userId:").append(userId).append("]");
        sb.append("[domain:").append(domain).append("]");
        sb.append("[userType:").append(userType).append("]");
        sb.append("[subscriptionAvailable:").append(subscriptionAvailable).append("]");
        sb.append("[timeOffset:").append(timeOffset).append("]");
        return sb.toString();
    }

    /**
     * @param hasVASOnlyService the hasVASOnlyService to set
     */
    public void setHasVASOnlyService(boolean hasVASOnlyService) {
        this.hasVASOnlyService = hasVASOnlyService;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("msv_profile_vas_only_service", hasVASOnlyService);
    }

	/**
     * @param allowPurchase
	 *         the allowPurchase to set
	 */
	public void setAllowPurchase(String allowPurchase) {
		// Null leaves the previous value and preference unchanged. Any string other than "Y" (any
		// case) stores false.
		if (allowPurchase != null) {
			this.allowPurchase = "Y".equalsIgnoreCase(allowPurchase);
			FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("msv_profile_allow_purchases", this.allowPurchase);
		}
	}
	
	public String getPrimaryUserId() {
        return primaryUserId;
    }

    public void setPrimaryUserId(String primaryUserId) {
        this.primaryUserId = primaryUserId;
        FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("msv_profile_primary_userid", primaryUserId);
    }

    /**
     * @param dataObtainedFromServer
     *         STB Profile data obtained from server
     */
    public void setDataObtainedFromServer(boolean dataObtainedFromServer) {
        this.dataObtainedFromServer = dataObtainedFromServer;
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("msv_profile_data_obtained_from_server", dataObtainedFromServer);
    }
}
