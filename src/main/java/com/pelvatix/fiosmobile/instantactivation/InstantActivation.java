/*
 * Holds the constants shared by instant activation: the status code the commands treat as success,
 * the server status codes, the parameter names used to build the deactivated-list and reactivation
 * requests, and several string keys.
 */
package com.pelvatix.fiosmobile.instantactivation;

/**
 * Contains static value for Instant Activation method
 */

public interface InstantActivation
{
    public int FALLBACK_REFRESH_VALUE = 6;
    public String CONST_ENABLE = "1";
    /**
     * Both commands compare the parsed status code with this value ignoring case, so "mp0" also
     * counts as success.
     */
    public String SUCCESS = "MP0";
    public String DEACTIVATED_LIST = "MOD_TV_DEACTIVATE_LIST";
    public String REACTIVATION_URL = "REACTIVATION_URL";
    public String LAST_UPDATE_TIME = "last_update_time";

    //status code
    public String ERR_CODE_CHANNEL_NOT_ACTIVATED = "FM0002";
    public String ERR_CODE_ACTIVATION_REQUIRED = "FM0005";
    public String ERR_CODE_ACTIVATION_SUCCESS = "FM0006";
    public String ERR_CODE_ACTIVATION_FAILED = "FM0007";

    //Url params
    public String DEVICE_TYPE_ID = "devicetypeid";
    public String DEVICE_ID = "deviceid";
    public String REGION_ID = "regionid";
    public String APPNAME = "appname";
    public String SIG = "sig";
    /**
     * Only ReactivationCmd sends this name, and it carries a single channel afsid.
     */
    public String FSID_LIST = "fsid";
    public String CHANNEL_NUM = "channelnumber";
    public String BRAND = "brnd";

    //Branding
    public String BRANDING_LIST = "branding";

}
