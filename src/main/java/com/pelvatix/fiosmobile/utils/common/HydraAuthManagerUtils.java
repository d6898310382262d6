/*
 * Static helpers over preference values stored during activation: they read the activation status
 * code and classify the user by it, store and split a pipe-separated subscribed channel list, and
 * work out whether the device counts as in home. The code tables record which status codes are
 * errors and which still allow playback.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HydraAuthManagerUtils {

    private static String TAG = HydraAuthManagerUtils.class.getSimpleName();

    public static final int ERR_ACCOUNT_PENDING_INSTALL_20 = 20;
    public static final int ERR_ACCOUNT_VIDEO_COMPLETER_23 = 23;
    public static final int ERR_ACCOUNT_PENDING_EXCEEDED_21 = 21;
    private static final Integer HYDRA_ERROR_CODES[] = {-1, 1, 3, 7, 9, 10, 11, 12, 13, 17, 18, 19, ERR_ACCOUNT_PENDING_EXCEEDED_21, 22};
    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
     * UnsupportedOperationException.
     */
    public static List<Integer> HYDRA_ERROR_CODE_LIST = Arrays.asList(HYDRA_ERROR_CODES);
    public static final int HBA_ERROR_RANGE_START = 101;
    public static final int HBA_ERROR_RANGE_END = 200;

    public static final int ERR_LOCAL_FRANCHISE_ACCOUNT_26 = 26;
    /**
     * Playback is allowed for 0, 20 and 23; code 21 counts as an early customer in isEarlyCustomer
     * but sits in the error list, not here.
     */
    private static final Integer HYDRA_PLAYBACK_ALLOWED_CODES[] = {
            0,
            ERR_ACCOUNT_PENDING_INSTALL_20, 
            ERR_ACCOUNT_VIDEO_COMPLETER_23};
    public static List<Integer> HYDRA_PLAY_CODE_LIST = Arrays.asList(HYDRA_PLAYBACK_ALLOWED_CODES);

    public static int getHydraActivationStatusCode() {
        int statusCode =  FiosTVApplication.getInstance().getPrefManager()
                 .getIntegerPrefValue("hydra_activation_status_code");
        MsvLog.d(TAG, "Hydra Activation Status Code - " + statusCode);
        return statusCode;
    }

    public static boolean isEAUserForPromotion() {
        return getHydraActivationStatusCode() == ERR_ACCOUNT_PENDING_INSTALL_20;
    }

    public static boolean isEarlyCustomer() {
        // The boxed Integer is unboxed when compared with int constants, so == compares values,
        // not references.
        Integer statusCode = getHydraActivationStatusCode();
        return (statusCode == ERR_ACCOUNT_PENDING_INSTALL_20) || (statusCode == ERR_ACCOUNT_VIDEO_COMPLETER_23) || (statusCode == ERR_ACCOUNT_PENDING_EXCEEDED_21);
    }
    
    public static void setSubscribedChannelList(String channelList) {
    	FiosTVApplication.getInstance().getPrefManager()
        .setStringPrefValue("hydra_activation_subscribedChannelList",channelList);
    }

    /**
     * Splits on "|", escaped because split takes a regex; "A|B|C" gives three entries and trailing
     * empty items are dropped, so "A|B|" gives two. An empty or null value gives a new empty
     * ArrayList.
     */
    public static List<String> getSubscribedChannelList() {
    	String channelList =  FiosTVApplication.getInstance().getPrefManager()
        .getStringPrefValue("hydra_activation_subscribedChannelList");
    	if(!TextUtils.isEmpty(channelList))
    		return Arrays.asList(channelList.split("\\|")); 
    	else 
    		return new ArrayList<String>();
    }

    public static String getSubscribedChannelString() {
    	String channelList =  FiosTVApplication.getInstance().getPrefManager()
        .getStringPrefValue("hydra_activation_subscribedChannelList");
    	return channelList;
    }
    
    /**
     * Either override setting replaces the stored flag with the inverse of the out-of-home
     * setting: out-of-home on gives false, enforced on with out-of-home off gives true, and with
     * both off the stored flag is returned.
     */
    public static boolean isDeviceInHome() {
        boolean IsDeviceInHome = FiosTVApplication.getInstance().getPrefManager()
                .getBooleanPrefValue("hydra_activation_IsDeviceInHome");
    	boolean prefEnforcedVms = FiosTVApplication.getInstance().getPrefManager().getEnforcedVmsSetting();
    	boolean prefOOHStatus = FiosTVApplication.getInstance().getPrefManager().getOOHSettingStatus();
    	if (prefEnforcedVms || prefOOHStatus) { 
    		IsDeviceInHome = !prefOOHStatus;
		}
        return IsDeviceInHome;
    }

    public static boolean getHydraActivationFiosData() {
        boolean flag =  FiosTVApplication.getInstance().getPrefManager()
                .getBooleanPrefValue("hydra_activation_fios_data");
        MsvLog.d(TAG, "Hydra Activation Fios Data - " + flag);
        return flag;
    }

    /**
     * Codes 20, 23 and 21 map to their early-access labels; every other code, including 0, gives
     * "BAU".
     */
    public static String userEAType() {
        String type = "BAU";
        Integer statusCode = getHydraActivationStatusCode();

        if (statusCode == ERR_ACCOUNT_PENDING_INSTALL_20) {
            type = "EA_ACC_PENDING_20";
        } else if (statusCode == ERR_ACCOUNT_VIDEO_COMPLETER_23) {
            type = "EA_TV_COMPLETER_23";
        } else if (statusCode == ERR_ACCOUNT_PENDING_EXCEEDED_21) {
            type = "EA_ACC_PENDING_21";
        }
        return type;
    }
}
