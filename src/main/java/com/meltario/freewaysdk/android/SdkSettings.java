package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.utils.Utils;

/**
 * Process-wide singleton, created when the class loads, holding SDK identity and network values
 * set by the rest of the SDK.
 */
public class SdkSettings {

    private static final SdkSettings instance = new SdkSettings();

    private String devKey;
    private String userId;
    private String carrierName;
    private String deviceId;
    private String sponsorId;
    private String deviceModel;
    private String countryCode;
    /**
     * Stays -1 until setNetworkType is called.
     */
    private int networkType = -1;

    /**
     * private constructor
     */
    private SdkSettings(){

    }

    /**
     * returns the instance
     */
    public static SdkSettings getInstance(){
        return instance;
    }

    /**
     * @return the DevKey
     */
    public String getDevKey() {
        return devKey;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    /**
     * @return the UserId
     */
    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return deviceId, resolved lazily when not set
     */
    public String getDeviceId() {
        // A null or empty id is looked up again on every call until a non-empty value comes back.
        // BaseApplication must already hold the app context.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = Utils.getDeviceId(BaseApplication.getAppContext());
        }
        return deviceId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;}

    /**
     * @return the NetworkType
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * Setting null or "" makes the next getDeviceId look the id up again.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the carrierName
     */
    public String getCarrierName() {
        return carrierName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return the CountryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * @return the deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }
}
