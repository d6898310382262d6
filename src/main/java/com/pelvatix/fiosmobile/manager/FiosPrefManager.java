/*
 * Keeps app settings and session state in one app-private SharedPreferences file, behind a
 * singleton that every caller shares. Setters put through one shared Editor and commit at once, so
 * each write reaches the store before the setter returns. A put that is left pending, as
 * disableDBFlags leaves its puts, goes out with the next commit made anywhere in the class. Most
 * getters read the preferences on every call and return a fixed default for each key that is
 * absent. Several keys are built per set-top box by adding a suffix to the box id.
 * clearSharedPrefOnLogout saves a chosen set of values, wipes the file and writes those values
 * back, so any key it does not save is lost at logout.
 */
package com.pelvatix.fiosmobile.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FiosPrefManager {
    /**
     * Set by the first getPreferenceManager call and reused from then on; the Context passed on
     * later calls plays no part.
     */
    private static FiosPrefManager instance;

    /**
     * Read side of the store. A read sees only committed values, so a put still pending on
     * prefEditor stays invisible here until some method commits.
     */
    private SharedPreferences preferences = null;
    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * keeps no reference to a short-lived Activity. disableDBFlags and isEulaUpdatedOnServer use
     * it.
     */
    private Context context;
    /**
     * One Editor shared by every writer in the class. Puts gather on it until some method commits,
     * and that commit flushes everything pending, including puts queued by a different method.
     */
    private SharedPreferences.Editor prefEditor = null;

    /**
     * Dashboard card flags, each stored as an int: 1 shows the card and 0 hides it.
     * clearSharedPrefOnLogout reads an absent flag as 1 and writes it back as 1.
     * setManageDBCardList and disableDBFlags change these values.
     */
    public static final String PREF_ENABLE_DB_ON_NOW = "ON NOW";
    public static final String PREF_ENABLE_DB_UPNEXT = "UP NEXT";
    public static final String PREF_ENABLE_DB_ONDEMAND = "ON DEMAND";
    public static final String PREF_ENABLE_DB_FAVORITES = "FAVORITES";
    public static final String PREF_ENABLE_DB_RECENTLY_WATCHED = "RECENTLY WATCHED";
    public static final String PREF_ENABLE_DB_TWITTER = "TRENDING ON TWITTER";

    public static final String PREF_ENABLE_DB_OLYMPICS_ON_NOW = "OLYMPICS ON NOW";
    public static final String PREF_ENABLE_DB_OLYMPICS_UP_NEXT = "OLYMPICS UP NEXT";
    public static final String PREF_ENABLE_DB_OLYMPICS_TONIGHT = "OLYMPICS TONIGHT";

    public static final String PREF_ENABLE_DB_DVR = "MY RECORDINGS";

    /**
     * Booleans for the dashboard tab selected last time. Both read as true when absent, here and
     * in clearSharedPrefOnLogout.
     */
    public static final String PREF_DASHBOARD_WATCH_NOW_TAB_SELECTED = "DASHBOARD SELECTED TAB";
    public static final String PREF_DASHBOARD_DVR_RECORDED_TAB_SELECTED = "DASHBOARD DVR SELECTED TAB";

    /**
     * disableDBFlags opens the same file by name, so the name has
     * to match there.
     */
    private FiosPrefManager(Context application) {
        // Only the application context is kept, because this instance outlives any Activity that
        // first asked for it.
        context = application.getApplicationContext();
        // MODE_PRIVATE limits the file to this app; every read and write in the class goes to this
        // one file.
        preferences = application.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
        // Built once for the whole life of the instance. A second edit() call would return a
        // separate buffer, and the commits in this class would not flush its puts.
        prefEditor = preferences.edit();
    }

    /**
     * Returns the shared instance and builds it on the first call from the given context. Every
     * later call returns that same object, so the store stays tied to the application context of
     * the first caller.
     */
    public static FiosPrefManager getPreferenceManager(Context app) {
        if (instance == null) {
            instance = new FiosPrefManager(app);
        }

        return instance;
    }

    /**
     * Stores the list string under the key fsid exactly as passed, with no parsing.
     * getDeactivationList reads it back, and clearInstantActivationPrefs removes it.
     */
    public void setDeactivationListPreference(String fsidList) {
        prefEditor.putString("fsid", fsidList);
        prefEditor.commit();

    }

    /**
     * Stored under branding. getDeactivationBrandingList reads it back, and
     * clearInstantActivationPrefs removes it.
     */
    public void setBrandingListPreference(String brandingList) {
        prefEditor.putString("branding", brandingList);
        prefEditor.commit();
    }

    public String getDeactivationBrandingList() {
        return preferences.getString("branding", null);
    }

    /**
     * Time of the last list update, stored as a long. It reads back as 0 when it was never set or
     * after clearInstantActivationPrefs.
     */
    public void setDeactivationListUpdatedTime(long time) {
        prefEditor.putLong("last_update_time", time);
        prefEditor.commit();

    }

    public long getDeactivationListUpdatedTime() {
        return preferences.getLong("last_update_time", 0);
    }

    public String getDeactivationList() {
        return preferences.getString("fsid", null);
    }

    /**
     * The flag survives logout, because clearSharedPrefOnLogout copies it across.
     */
    public void setParentalControlDialogForNewInstall(boolean isNewInstall) {
        prefEditor.putBoolean(IS_NEW_INSTALL_PARENTALCONTROL, isNewInstall);
        prefEditor.commit();
    }

    /**
     * Reads as true when the flag was never written.
     */
    public boolean getParentalControlDialogForNewInstall() {
        return preferences.getBoolean(
                IS_NEW_INSTALL_PARENTALCONTROL, true);
    }

    /**
     * Reads the store on every call and also copies the result into mSelectedStb. The field only
     * ever holds the last value read.
     */
    public String getmSelectedStb() {
        mSelectedStb = preferences.getString(SELECTED_STB, null);
        return mSelectedStb;
    }

    /**
     * clearSharedPref calls this with null after its wipe. A null put removes the key, so the
     * getter then returns null.
     */
    public void setmSelectedStb(String selectedStb) {
        prefEditor.putString(SELECTED_STB, selectedStb);
        prefEditor.commit();
    }

    public String getmSelectedStbId() {
        mSelectedStbId = preferences.getString(SELECTED_STB_ID, null);
        return mSelectedStbId;
    }

    public void setmSelectedStbId(String selectedStbId) {
        prefEditor.putString(SELECTED_STB_ID, selectedStbId);
        prefEditor.commit();
    }

    /**
     * Dirty flag for the bookmark table. It reads as false when absent, and logout does not keep
     * it.
     */
    public void setBookmarkTableStatus(boolean isDirty) {
        prefEditor.putBoolean(IS_BOOKMARK_TABLE_DIRTY, isDirty);
        prefEditor.commit();
    }

    public boolean getBookmarkTableState() {
        return preferences.getBoolean(IS_BOOKMARK_TABLE_DIRTY, false);
    }

    /**
     * Same pattern as the bookmark flag: reads as false when absent and is dropped at logout.
     */
    public void setMyLibraryTableStatus(boolean isDirty) {
        prefEditor.putBoolean(IS_MY_LIBRARY_TABLE_DIRTY, isDirty);
        prefEditor.commit();
    }

    public boolean getMyLibraryTableState() {
        return preferences.getBoolean(IS_MY_LIBRARY_TABLE_DIRTY, false);
    }

    /**
     * An unset rating reads as -2. When parental control is on, isAllowedToNavigate rejects both
     * -2 and -1.
     */
    public int getParentalControlRating() {
        parentalControlRating = preferences.getInt(SELECTED_PARENTAL_CONTROL_RATING, -2);
        return parentalControlRating;
    }

    /**
     * An absent count reads as 1, not 0. The successful-login count below reads as 0 when absent.
     * Logout keeps both counts.
     */
    public int getLoginAttemptCount() {
        loginAttemptCount = preferences.getInt("Login_attempt_count", 1);
        return loginAttemptCount;
    }

    public int getSuccessfulLoginAttemptCount() {
        successfulLoginAttemptCount = preferences.getInt("successful_login_count", 0);
        return successfulLoginAttemptCount;
    }

    /**
     * Both My-Fios values read as 0 when absent, and clearSharedPrefOnLogout copies them across.
     */
    public int getMyFiosLoginAttemptCount() {
        return preferences.getInt("login_count_my_fios", 0);
    }

    public int getMyFiosLoginState() {
        return preferences.getInt("myfios_state", 0);
    }

    public void setParentalControlRating(int parentalControlRating) {
        prefEditor.putInt(SELECTED_PARENTAL_CONTROL_RATING, parentalControlRating);
        prefEditor.commit();
    }

    /**
     * Paired with isParentalControlActivated, which reads the flag as false when absent; logout
     * keeps it.
     */
    public void setParentalControlActivated(boolean isActivated) {
        prefEditor.putBoolean(IS_PARENTAL_CONTROL_ACTIVATED, isActivated);
        prefEditor.commit();
    }

    public boolean isParentalControlActivated() {
        return preferences.getBoolean(IS_PARENTAL_CONTROL_ACTIVATED, false);
    }

    /**
     * The fingerprint flag reads as false when absent, and clearSharedPrefOnLogout does not copy
     * it back.
     */
    public void setPCFingerprintActivated(boolean isActivated) {
        prefEditor.putBoolean(IS_PARENTAL_CONTROL_FINGERPRINT_ACTIVATED, isActivated);
        prefEditor.commit();
    }

    public boolean isPCFingerprintActivated() {
        return preferences.getBoolean(IS_PARENTAL_CONTROL_FINGERPRINT_ACTIVATED, false);
    }

    /**
     * Decides from two stored values whether navigation is allowed. When parental control is off
     * it always returns true. When it is on, the stored rating must be above -2 and must not be
     * -1.
     */
    public boolean isAllowedToNavigate() {
        boolean isParentalControlActivated = isParentalControlActivated();
        int rating = getParentalControlRating();

        // The second activation test is true whenever it is reached, so the result works out as
        // !activated || (rating > -2 && rating != -1). With control on, a rating of -2 (unset) or
        // -1 gives false, and a rating of 0 or 4 gives true.
        return !isParentalControlActivated ||
                (isParentalControlActivated && ((rating > -2 && rating != -1)));
    }

    /**
     * A PIN that was never stored reads as -1. The default PIN below reads as -2 when absent, so
     * the two have different absent markers.
     */
    public int getParentalControlPin() {
        parentalControlPin = preferences.getInt(PARENTAL_CONTROL_PIN, -1);
        return parentalControlPin;
    }

    public void setParentalControlPin(int parentalControlPin) {
        prefEditor.putInt(PARENTAL_CONTROL_PIN, parentalControlPin);
        prefEditor.commit();
    }

    public void setParentalControlDefaultPin(int parentalControlPin) {
        prefEditor.putInt(PARENTAL_CONTROL_DEFAULT_PIN, parentalControlPin);
        prefEditor.commit();
    }

    /**
     * Writes into the parentalControlPin field too, so after this call that field holds the
     * default PIN and not the user's PIN.
     */
    public int getParentalControlDefaultPin() {
        parentalControlPin = preferences.getInt(PARENTAL_CONTROL_DEFAULT_PIN, -2);
        return parentalControlPin;
    }

    /**
     * Generic typed accessors: the caller picks the key and the default. Reading a key with a
     * different type from the one it was stored with throws ClassCastException.
     */
    public int getPrefInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setPrefInt(String key, int value) {
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }

    public String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
        prefEditor.putString(key, value);
        prefEditor.commit();
    }

    public float getPrefFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void setPrefFloat(String key, float value) {
        prefEditor.putFloat(key, value);
        prefEditor.commit();
    }

    public boolean getPrefBool(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPrefBool(String key, boolean value) {
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }
    /**
     * Works exactly like getPrefBool and setPrefBool. The key is whatever the caller passes;
     * clearSharedPrefOnLogout keeps only app_eas_testing.
     */
    public boolean getEASTestingBool(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setEASTestingBool(String key, boolean value) {
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }
    /**
     * Adds a message id to a comma-separated list and returns whether the id was already there.
     * The stored list is split on commas and each part is compared ignoring case. Starting from
     * "A,", adding "B" stores "B,A," and returns false; a later call with "b" matches "B", returns
     * true and writes nothing.
     */
    public boolean setMessageId(String messageId) {
        boolean found = false;
        String[] value = preferences.getString("MessageID", "").split(",");
        for(String uniqueValue:value)
        {
            if(messageId.equalsIgnoreCase(uniqueValue)) {
                found = true;
                break;
            }
        }

        // The new id goes in front, followed by a comma, and the stored string is read again so
        // the write builds on the committed value.
        if (found == false) {
            prefEditor.putString("MessageID", messageId + ","
                    + preferences.getString("MessageID", ""));

            prefEditor.commit();

        }
        return found;
    }

    /**
     * Resets the list that setMessageId checks against. clearSharedPrefOnLogout, by contrast,
     * keeps the list.
     */
    public void resetMessageId() {
        prefEditor.putString("MessageID", "");
        prefEditor.commit();
    }

    /**
     * Wipes the whole file with one commit. After that it clears the selected box through the
     * shared instance, and that null put becomes a removal.
     */
    public void clearSharedPref(Context context) {
        prefEditor.clear();
        prefEditor.commit();

        FiosPrefManager.getPreferenceManager(context).setmSelectedStb(null);
    }

    /**
     * Resets stored state at logout. Each value to be kept is read into a local, the editor is
     * cleared, and the kept values are put back before a single commit. At commit time
     * Editor.clear() runs before the puts, whatever order they were called in, so the restored
     * keys survive and every other key is removed. isLogoutfromSettings decides whether the older
     * saved password and the SSO API error flag are kept.
     */
    public void clearSharedPrefOnLogout(Context context, boolean isLogoutfromSettings) {

        // The rate-prompt state is read through CommonUtils before the wipe and handed back to it
        // after the final commit.
        Boolean isRateItNowDone = CommonUtils.isRateItNowDone();
        Boolean isAppRateDone = CommonUtils.isAppRateDone();
        int versionCode = FiosPrefManager.getPreferenceManager(context).getLastAppVersionCode();
        String appliedRegionId = preferences.getString("regionid", null);
        String appliedLocation = preferences.getString("geolocation", null);
        String appliedAfsid = preferences.getString("afsid", null);
        String esamTestURL = preferences.getString("esamurl", null);
        Boolean esamForceCheck = preferences.getBoolean("esamcheck", false);
        Boolean deviceIMEISent = preferences.getBoolean(PREF_IMEI_SENT, false);
        String appliedWanIp = preferences.getString("WANIp", null);
        String wanIp = preferences.getString("wan_ip_address", null);
        // hydraEnv, the EAS testing flag and the screen capture flag are read through the shared
        // instance; each falls back to its default when absent.
        int hydraEnv = FiosPrefManager.getPreferenceManager(context).getPrefInt("app_environment", -1);
        boolean EASTestingStatus = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).getPrefBool("app_eas_testing",false);
        boolean playerScreenCaptureStatus = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).getPrefBool("app_screen_capture", false);
        boolean isEulaAcceptedFromPrefs = preferences.getBoolean(EULA_ACCEPTED,false);
        int provStatus = preferences.getInt("prov_method", 0);
        int installhandling = preferences.getInt(INSTALL_HANDLING,0);
        boolean welcomeScreeAlert = preferences.getBoolean("UpdateWelcomeAlertShown",true);
        int parentalControlRating = getParentalControlRating();
        int parentalControlPin = getParentalControlPin();
        int parentalControlDefaultPin = getParentalControlDefaultPin();
        boolean isParentalControlActivated = isParentalControlActivated();
        int loginAttemptCount = getLoginAttemptCount();
        int successfulLoginAttemptCount = getSuccessfulLoginAttemptCount();
        int myfiosLoginCount = getMyFiosLoginAttemptCount();
        int myfiosState = getMyFiosLoginState();
        boolean isUVMessageShown = preferences.getBoolean(IS_UV_ERROR_MESSAGE_SHOWN, false);
		String stbList = preferences.getString("PREFS_KEY_STBLIST", null);

        // Each card flag reads as 1 when absent, so a card that was never set up is written back
        // explicitly as 1.
        int on_now_value = preferences.getInt(PREF_ENABLE_DB_ON_NOW, 1);
        int up_next_value = preferences.getInt(PREF_ENABLE_DB_UPNEXT, 1);
        int on_demand_value = preferences.getInt(PREF_ENABLE_DB_ONDEMAND, 1);
        int recently_watched_value = preferences.getInt(PREF_ENABLE_DB_RECENTLY_WATCHED, 1);
        int favorites_value = preferences.getInt(PREF_ENABLE_DB_FAVORITES, 1);
        int twitter_value = preferences.getInt(PREF_ENABLE_DB_TWITTER, 1);

        int oly_on_now_value = preferences.getInt(PREF_ENABLE_DB_OLYMPICS_ON_NOW, 1);
        int oly_up_next_value = preferences.getInt(PREF_ENABLE_DB_OLYMPICS_UP_NEXT, 1);
        int oly_tonight_value = preferences.getInt(PREF_ENABLE_DB_OLYMPICS_TONIGHT, 1);

        int dvr_value = preferences.getInt(PREF_ENABLE_DB_DVR, 1);

        boolean switchViewSelectedTab = preferences.getBoolean(PREF_DASHBOARD_WATCH_NOW_TAB_SELECTED, true);
        boolean dvrSelectedTab = preferences.getBoolean(PREF_DASHBOARD_DVR_RECORDED_TAB_SELECTED, true);
        boolean isAutoProvisioning = preferences.getBoolean("prefEnforcedVmsStatus",false);

        // Each box's provisioning key is built from its id, which a fixed set of locals cannot
        // hold. So the states are saved into a map keyed by box id.
        List<SettopBox> dvrSetTopBoxList = CommonUtils.getAciveSettopBoxList();
        HashMap<String, Integer> provisioningStatusByStb = new HashMap<String, Integer>();
        // When the box list is null, nothing is saved here and no per-box provisioning state is
        // restored.
        if (dvrSetTopBoxList != null) {
            for (int i = 0; i < dvrSetTopBoxList.size(); i++) {
                String stbId = dvrSetTopBoxList.get(i).getStbId();
                int provisioningStatus = FiosTVApplication.getInstance().getPrefManager().
                        getProvisionStateForStbId(stbId);
                provisioningStatusByStb.put(stbId, provisioningStatus);
            }
        }
        // Absent credentials come back as the empty default and are then stored as that value, so
        // these keys exist after logout even if they did not before.
        String encryptedUserID = preferences.getString(SSO_USER_ID,"");
        String encryptedPassword = preferences.getString(SSO_PASSWORD,"");
        String aidEncryptedUserID = preferences.getString(SSO_USER_ID_NEW_ENC,"");
        String aidEncryptedPassword = preferences.getString(SSO_PASSWORD_NEW_ENC,"");
        // Remember-me decides only whether the older password is kept. This key is not written
        // back, so the clear drops it.
        boolean isRememberMe = preferences.getBoolean("sso_remember_id", false);
        String users=preferences.getString(VIEW_FILTER_PROMPTED_USER,"");
        String etag=preferences.getString("etag","");
        String epgregion=preferences.getString("epg_regionid","");

        boolean isSSOApiError = preferences.getBoolean(IS_SSO_API_ERROR, false);
        // The landing options come from getters that default to null. A null put later removes the
        // key, so an option that was never set stays unset.
        String ihLandingScreen = getDefaultLandingOption();
        String oohLandingScreen = getDefaultOutHomeLandingOption();
        boolean inhCongradsMsgStatus = preferences.getBoolean(
                INHOME_CONGRATES_MESSAGE_STATUS, false);
        boolean oohCongradsMsgStatus = preferences.getBoolean(
                OUTHOME_CONGRATES_MESSAGE_STATUS, false);
        boolean isSSOEnabled = preferences.getBoolean(SSO_ON_OFF,true);
        String xmppUserID = getXMPP_userID();
        String xmppPWD = getXMPP_pwd();
        String xmppServerIp = getXMPP_server_ip();
        String xmppPort = getXMPP_port();
        String userEmail = getUserEmailAddress();
        String vmspath = preferences.getString(VMS_CERTIFICATE_PATH, null);
        boolean isRequirePasswordForOnDemand = preferences.getBoolean("isSSOPwdRequired",false);
        boolean closedCaptioning = preferences.getBoolean(HLS_PLAYER_CC_ON_OFF,false);
        boolean personalisation = preferences.getBoolean(DIGITAL_SMITH_ON_OFF,false);

        // Saved and later written back under the same literal key.
        String apiEUMErrorCodes = preferences.getString("PREFS_KEY_API_EUM_ERROR_CODE", null);
        int previousVersionCodeforUpdate = FiosPrefManager.getPreferenceManager(context).getLastAppVersionCodeForUpgrade();
        String isMessageIdAvailable = preferences.getString("MessageID", "");
        // The voice-message flag is restored after the batch commit, through its own setter.
        boolean ismsgSeen = FiosPrefManager.getPreferenceManager(context).isOneTimeVoiceMessageSeen();
        // Queues the wipe. Nothing is removed until commit, so getters called between here and the
        // commit, such as getParentalControlDialogForNewInstall, still see the old values.
        prefEditor.clear();
        // The older password survives only when the logout did not come from settings and
        // remember-me was on. In that branch checkbox_checked is written as isLogoutfromSettings,
        // which is false there. In every other case the clear removes that key, so getRememberMe
        // returns false after any logout.
        if (!isLogoutfromSettings && isRememberMe) {
            prefEditor.putString(SSO_PASSWORD, encryptedPassword);
            prefEditor.putBoolean("checkbox_checked", isLogoutfromSettings);

        }
        // The user id and the newer encrypted id and password pair are kept on every logout path,
        // unlike the older password.
        prefEditor.putString(SSO_USER_ID, encryptedUserID);
        prefEditor.putString(SSO_USER_ID_NEW_ENC, aidEncryptedUserID);
        prefEditor.putString(SSO_PASSWORD_NEW_ENC, aidEncryptedPassword);
        prefEditor.putBoolean("app_eas_testing",EASTestingStatus);
        prefEditor.putBoolean("app_screen_capture", playerScreenCaptureStatus);
        prefEditor.putInt("lastAppVersionCode", versionCode);
        prefEditor.putInt("lastAppVersionCodeUpgrade", previousVersionCodeforUpdate);
        prefEditor.putInt("app_environment", hydraEnv);
        prefEditor.putBoolean(EULA_ACCEPTED, isEulaAcceptedFromPrefs);
        prefEditor.putInt(INSTALL_HANDLING, installhandling);
        prefEditor.putInt("prov_method", provStatus);
        prefEditor.putInt(SELECTED_PARENTAL_CONTROL_RATING, parentalControlRating);
        prefEditor.putInt(PARENTAL_CONTROL_PIN, parentalControlPin);
        prefEditor.putInt(PARENTAL_CONTROL_DEFAULT_PIN, parentalControlDefaultPin);
        prefEditor.putBoolean(IS_PARENTAL_CONTROL_ACTIVATED, isParentalControlActivated);
        // Reads the value from before the wipe, because the clear is still pending, so the
        // new-install flag carries over.
        prefEditor.putBoolean(IS_NEW_INSTALL_PARENTALCONTROL, this.getParentalControlDialogForNewInstall());
        // Also reads the committed install-handling value, which is the same number just queued,
        // and passes it to the application.
        FiosTVApplication.setAppUpgraded( preferences.getInt(INSTALL_HANDLING,0));
        prefEditor.putBoolean("UpdateWelcomeAlertShown",welcomeScreeAlert);
        prefEditor.putInt("Login_attempt_count", loginAttemptCount);
        prefEditor.putString("regionid", appliedRegionId);
        prefEditor.putString("geolocation", appliedLocation);
        prefEditor.putString("afsid", appliedAfsid);
        prefEditor.putString("esamurl", esamTestURL);
        prefEditor.putBoolean("esamcheck", esamForceCheck);
        prefEditor.putInt("successful_login_count", successfulLoginAttemptCount);
        prefEditor.putInt("login_count_my_fios", myfiosLoginCount);
        prefEditor.putInt("myfios_state", myfiosState);
        prefEditor.putString("WANIp", appliedWanIp);
        prefEditor.putString("wan_ip_address", wanIp);
        prefEditor.putBoolean(IS_UV_ERROR_MESSAGE_SHOWN, isUVMessageShown);
        prefEditor.putString("starting_landingpage_inhome", ihLandingScreen);
        prefEditor.putString("starting_landingpage_outhome", oohLandingScreen);
		prefEditor.putString("PREFS_KEY_STBLIST", stbList);
        prefEditor.putInt(PREF_ENABLE_DB_ON_NOW, on_now_value);
        prefEditor.putInt(PREF_ENABLE_DB_UPNEXT, up_next_value);
        prefEditor.putInt(PREF_ENABLE_DB_ONDEMAND, on_demand_value);
        prefEditor.putInt(PREF_ENABLE_DB_RECENTLY_WATCHED, recently_watched_value);
        prefEditor.putInt(PREF_ENABLE_DB_FAVORITES, favorites_value);
        prefEditor.putInt(PREF_ENABLE_DB_TWITTER, twitter_value);
        prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_ON_NOW, oly_on_now_value);
        prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_UP_NEXT, oly_up_next_value);
        prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_TONIGHT, oly_tonight_value);
        prefEditor.putInt(PREF_ENABLE_DB_DVR, dvr_value);

        prefEditor.putBoolean(PREF_DASHBOARD_WATCH_NOW_TAB_SELECTED, switchViewSelectedTab);
        prefEditor.putBoolean(PREF_DASHBOARD_DVR_RECORDED_TAB_SELECTED, dvrSelectedTab);
        prefEditor.putString("xmpp_userid", xmppUserID);
        prefEditor.putString("xmpp_pwd", xmppPWD);
        prefEditor.putString("xmpp_serverip", xmppServerIp);
        prefEditor.putString("xmpp_port", xmppPort);
        prefEditor.putString(USER_EMAIL_ADDRESS, userEmail);
        prefEditor.putBoolean(PREF_IMEI_SENT, deviceIMEISent);
        prefEditor.putString(VMS_CERTIFICATE_PATH, vmspath);

        // The SSO API error flag is kept only for logouts that did not start from settings.
        if (!isLogoutfromSettings) {
            prefEditor.putBoolean(IS_SSO_API_ERROR, isSSOApiError);
        }

        // A null put removes the key, so the box selected in settings is dropped at every logout.
        prefEditor.putString("stb_id_settings",null);
        prefEditor.putBoolean("prefEnforcedVmsStatus",isAutoProvisioning);
        // Each saved box state is found again by box id and written through
        // setProvisionStateForStbId, with the id and the state logged first.
        if (dvrSetTopBoxList != null && provisioningStatusByStb != null && !provisioningStatusByStb.isEmpty()) {
            for (int i = 0; i < dvrSetTopBoxList.size(); i++) {
                String stbId = dvrSetTopBoxList.get(i).getStbId();
                MsvLog.d("PrefMananger","Provision State: stbId: "+ stbId);
                MsvLog.d("PrefMananger","Provision State: "+ String.valueOf(provisioningStatusByStb.get(stbId)));
                FiosTVApplication.getInstance().getPrefManager().
                        setProvisionStateForStbId(stbId, provisioningStatusByStb.get(stbId));
            }
        }

        prefEditor.putString(VIEW_FILTER_PROMPTED_USER, users);
        prefEditor.putString("epg_regionid", epgregion);
        prefEditor.putString("etag", etag);

        prefEditor.putBoolean(INHOME_CONGRATES_MESSAGE_STATUS, inhCongradsMsgStatus);
        prefEditor.putBoolean(OUTHOME_CONGRATES_MESSAGE_STATUS,oohCongradsMsgStatus);

        prefEditor.putBoolean("isSSOPwdRequired", isRequirePasswordForOnDemand);
        prefEditor.putBoolean(HLS_PLAYER_CC_ON_OFF, closedCaptioning);
        prefEditor.putBoolean(DIGITAL_SMITH_ON_OFF, personalisation);
        prefEditor.putBoolean(SSO_ON_OFF, isSSOEnabled);
        prefEditor.putString("PREFS_KEY_API_EUM_ERROR_CODE", apiEUMErrorCodes);
        // The seen message ids are kept, so setMessageId still knows about ids shown before
        // logout.
        prefEditor.putString("MessageID", isMessageIdAvailable);
        // A single commit that applies the clear and every put queued above.
        prefEditor.commit();
        // Restored after the batch through its own setter, which then commits a second time.
        FiosPrefManager.getPreferenceManager(context).setOneTimeVoiceMessageSeen(ismsgSeen);
        CommonUtils.setRateItNowState(isRateItNowDone);
        CommonUtils.setAppRateState(isAppRateDone);
        // CommonUtils session state starts over: the new-session flag is set and the live TV and
        // DVR counters go back to zero.
        CommonUtils.setNewSession(true);
        CommonUtils.setLiveTvPlayInSingleSession(0);
        CommonUtils.setDVRRecordingInSingleSession(0);
        CommonUtils.setLowProfileDeviceCheckStatus(true);
    }

    /**
     * Taken from the VMS user profile, not from preferences. getDvrSelectedFromPref reads the
     * stored copy instead.
     */
    public String getDvrSelectedSTBId() {
        return FiosTVApplication.getVMSUserProfile().getActiveDVRId();
    }

    /**
     * Reads stbbox_in_use_stbid and keeps the last value in dvrSelectedSTBId. Logout does not keep
     * this key.
     */
    public String getDvrSelectedFromPref() {
        dvrSelectedSTBId = preferences.getString("stbbox_in_use_stbid", null);
        return dvrSelectedSTBId;
    }

    /**
     * Stores the box id, then notifies VmsMobilityController if the id differs from the one stored
     * before, if no id was stored, or if isSelectionrequired forces it. The comparison ignores
     * case, so changing from "ab1" to "AB1" notifies only when forced.
     */
    public void setDvrSelectedSTBId(String dvrSelectedSTBId,boolean isSelectionrequired) {
        // Read before the put, so the change test compares against the previous value.
        String oldSTBID = getDvrSelectedFromPref();
        prefEditor.putString("stbbox_in_use_stbid", dvrSelectedSTBId);
        prefEditor.commit();
        // For a null new id with an old id stored, equalsIgnoreCase(null) returns false, so the
        // controller is notified.
        if(oldSTBID == null || !oldSTBID.equalsIgnoreCase(dvrSelectedSTBId)||isSelectionrequired) {
            //update the VMS model with the new box ID
            VmsMobilityController.getInstance().updateSelectedVmsBoxFromFilter(
                    dvrSelectedSTBId, true);
        }
    }

    /**
     * Reads as false when absent; logout keeps it.
     */
    public boolean getPlayerCCOnOffStatus() {
        return preferences.getBoolean(HLS_PLAYER_CC_ON_OFF, false);
    }

    public void setPlayerCCOnOffStatus(boolean CCStatus) {
        prefEditor.putBoolean(HLS_PLAYER_CC_ON_OFF, CCStatus);
        prefEditor.commit();
    }
    /**
     * Reads as true when absent, and logout reads it with the same default.
     */
    public boolean getSSOSettingStatus() {
        return preferences.getBoolean(SSO_ON_OFF, true);
    }
    public void setSSOSettingStatus(boolean CCStatus) {
        prefEditor.putBoolean(SSO_ON_OFF, CCStatus);
        prefEditor.commit();
    }

    /**
     * Reads as true when absent, and logout does not keep it.
     */
    public boolean getGCMSettingStatus() {
        return preferences.getBoolean(GCM_ON_OFF, true);
    }
    public void setGCMSettingStatus(boolean gcmStatus) {
        prefEditor.putBoolean(GCM_ON_OFF, gcmStatus);
        prefEditor.commit();
    }
    /**
     * Reads as true when absent here. clearSharedPrefOnLogout reads the same key with a default of
     * false and writes that back, so a flag that was never set reads false after logout.
     */
    public boolean getDigitalSmithStatus() {
        return preferences.getBoolean(DIGITAL_SMITH_ON_OFF, true);
    }
    public void setDigitalSmithStatus(boolean digitalSmithStatus) {
        prefEditor.putBoolean(DIGITAL_SMITH_ON_OFF, digitalSmithStatus);
        prefEditor.commit();
    }

    /**
     * Returns true only when a sequence was stored and it equals the current one. Stored 7 with
     * current 7 gives true. Stored 7 with current 8 gives false, and so does nothing stored (read
     * as -1), even when the caller passes -1.
     */
    public boolean getEASShownStatus(int currentEasSeqNumber) {
        int previousSeq = preferences.getInt(EAS_SHOWN_STATUS, -1);
        if(previousSeq != -1 && currentEasSeqNumber == previousSeq)
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier sequence; only the latest number is kept.
     */
    public void setEASShownSequence(int EASSeq) {
        prefEditor.putInt(EAS_SHOWN_STATUS, EASSeq);
        prefEditor.commit();
    }

    /**
     * Banner-dismissed flags read as false when absent, and logout drops all three.
     */
    public void setWatchNowBannerDismissed(boolean isWatchNowBannerDismissed) {
        prefEditor.putBoolean(IS_WATCHNOW_BANNER_DISMISSED, isWatchNowBannerDismissed);
        prefEditor.commit();
    }

    public boolean isWatchNowBannerDismissed() {
        return preferences.getBoolean(IS_WATCHNOW_BANNER_DISMISSED, false);
    }

    public void setWatchNowOOHBannerDismissed(boolean isWatchNowOOHBannerDismissed) {
        prefEditor.putBoolean(IS_WATCHNOW_OOH_BANNER_DISMISSED, isWatchNowOOHBannerDismissed);
        prefEditor.commit();
    }

    public boolean isWatchNowOOHBannerDismissed() {
        return preferences.getBoolean(IS_WATCHNOW_OOH_BANNER_DISMISSED, false);
    }

    public void setRentalBannerDismissed(boolean isRentalBannerDismissed) {
        prefEditor.putBoolean(IS_RENTAL_BANNER_DISMISSED, isRentalBannerDismissed);
        prefEditor.commit();
    }

    public boolean isRentalBannerDismissed() {
        return preferences.getBoolean(IS_RENTAL_BANNER_DISMISSED, false);
    }

    /**
     * Reads as false when absent; logout does not keep it.
     */
    public void setHomeStatus(boolean isHome) {
        prefEditor.putBoolean(IS_IN_HOME, isHome);
        prefEditor.commit();
    }

    public boolean isHomeStatus() {
        return preferences.getBoolean(IS_IN_HOME, false);
    }

    /**
     * Reads as false when absent; logout does not keep it.
     */
    public boolean isEarlyAccessODPopUpShown() {
        return preferences.getBoolean(IS_EARLY_ACCESS_OD_POPUP_SHOWN, false);
    }

    public void setEarlyAccessODPopUpShown(boolean isEarlyAccessODPopUpShown) {
        prefEditor.putBoolean(IS_EARLY_ACCESS_OD_POPUP_SHOWN,
                isEarlyAccessODPopUpShown);
        prefEditor.commit();
    }

    /**
     * The default comes from a string resource parsed with Boolean.valueOf, which gives true only
     * for "true" in any letter case and false for any other text.
     */
    public boolean isEulaUpdatedOnServer() {
        return preferences.getBoolean(IS_EULA_UPDATED_ON_SERVER, Boolean.valueOf(context.getResources().getString(R.string.isEulaUpdatedOnServer)));
    }

    public void setEulaUpdatedOnServer(boolean isEulaUpdatedOnServer) {
        prefEditor.putBoolean(IS_EULA_UPDATED_ON_SERVER, isEulaUpdatedOnServer);
        prefEditor.commit();
    }

    /**
     * Reads as false when absent; clearSharedPrefOnLogout keeps it across logout.
     */
    public boolean isEulaAcceptedByUser() {
        return preferences.getBoolean(EULA_ACCEPTED, false);
    }

    public void setTosValidationRequired(boolean isValidationRequired) {
        prefEditor.putBoolean(IS_TOS_VALIDATION_REQUIRED, isValidationRequired);
        prefEditor.commit();
    }

    /**
     * Reads as true when absent, so validation counts as required until false is stored.
     */
    public boolean isTosValidationRequired() {
        return preferences.getBoolean(IS_TOS_VALIDATION_REQUIRED, true);
    }

    /**
     * Reads as 0 when absent. Logout keeps this value and the upgrade value, but not the DRM
     * value.
     */
    public int getLastAppVersionCode() {
        return preferences.getInt(LAST_APP_VERSION_CODE, 0);

    }

    public void setLastAppVersionCode(int lastAppVersionCode) {
        prefEditor.putInt(LAST_APP_VERSION_CODE, lastAppVersionCode);
        prefEditor.commit();

    }
    public int getLastAppVersionCode_DRM() {
        return preferences.getInt(LAST_APP_VERSION_CODE_DRM, 0);

    }

    public void setLastAppVersionCode_DRM(int lastAppVersionCode) {
        prefEditor.putInt(LAST_APP_VERSION_CODE_DRM, lastAppVersionCode);
        prefEditor.commit();

    }

    /**
     * Upgrade version code; reads as 0 when absent.
     */
    public int getLastAppVersionCodeForUpgrade() {
        return preferences.getInt(LAST_APP_VERSION_CODE_UPGRADE, 0);
    }

    public void setLastAppVersionCodeForUpgrade(int upgradedVersionCode) {
        prefEditor.putInt(LAST_APP_VERSION_CODE_UPGRADE, upgradedVersionCode);
        prefEditor.commit();
    }
    /**
     * Reads as null when absent; logout does not keep it.
     */
    public String getLastDownloadedProductId() {
        return preferences.getString(LAST_DOWNLOADED_PRODUCT_ID, null);

    }

    public void setLastDownloadedProductId(String lastDownloadedProductId) {
        prefEditor.putString(LAST_DOWNLOADED_PRODUCT_ID,
                lastDownloadedProductId);
        prefEditor.commit();

    }

    /**
     * Per-box key made of the box id plus "_stbseriesoptions", so id 42 uses
     * "42_stbseriesoptions". A null id joins as the text "null".
     */
    public String getStbSeriesScheduleOptionsData(String stbId) {
        return preferences.getString(stbId + "_stbseriesoptions", null);

    }

    public void setStbSeriesScheduleOptionsData(String stbId, String scheduleOptionsData) {
        prefEditor.putString(stbId + "_stbseriesoptions", scheduleOptionsData);
        prefEditor.commit();

    }

    /**
     * One global flag, not per box. It reads as false when absent.
     */
    public boolean isStbSeriesScheduleOptionsDataSaved() {
        return preferences.getBoolean(IS_STB_SERIES_SCHEDULE_OPTIONS_DATA_SAVED, false);
    }

    public void setStbSeriesScheduleOptionsDataSavedFlag(boolean isStbSeriesScheduleOptionsDataSaved) {
        prefEditor.putBoolean(IS_STB_SERIES_SCHEDULE_OPTIONS_DATA_SAVED,
                isStbSeriesScheduleOptionsDataSaved);
        prefEditor.commit();
    }

    /**
     * A null id returns false without reading. Otherwise the key is the id plus
     * "_vms_quantum_grid_shown_status".
     */
    public boolean isQuantumMsgShownToUser(String stbId) {
        if(stbId != null) {
            return preferences.getBoolean(stbId + "_vms_quantum_grid_shown_status", false);
        }else{
            return false;
        }
    }

    /**
     * Builds the key the same way as the getter; there is no null check on the id here.
     */
    public void setQuantumMsgShownToUser(String stbId,boolean isQuantumMsgShownToUser) {
        prefEditor.putBoolean(stbId+"_vms_quantum_grid_shown_status",
                isQuantumMsgShownToUser);
        prefEditor.commit();
    }

    /**
     * Reads as 0 when absent; logout does not keep it.
     */
    public void saveEulaVersion(int version) {
        prefEditor.putInt(EULA_VERSION, version);
        prefEditor.commit();
    }

    public int getSavedEulaVersion() {
        return preferences.getInt(EULA_VERSION, 0);

    }

    /**
     * Uses the same key that logout saves and restores.
     */
    public void setAppliedRegionId(String regionId) {
        prefEditor.putString("regionid", regionId);
        prefEditor.commit();

    }

    /**
     * A null put removes the key, so getAppliedRegionId returns its null default afterwards.
     */
    public void resetAppliedRegionId() {
        prefEditor.putString("regionid", null);
        prefEditor.commit();

    }

    /**
     * Removes WANIp; wan_ip_address is a separate key and stays.
     */
    public void resetAppliedWanIp() {
        prefEditor.putString("WANIp", null);
        prefEditor.commit();

    }

    /**
     * Read back through getDefaultLandingOption and kept across logout.
     */
    public void setDefaultLandingOption(String option) {
        prefEditor.putString("starting_landingpage_inhome", option);
        prefEditor.commit();

    }
    /**
     * The uuid itself is the key, with no prefix, so it shares key space with every other entry in
     * the file.
     */
    public String getStbIdForVmsBoxUuid(String uuid) {
        return preferences.getString(uuid,null);

    }

    public void setStbIdForVmsBoxUuid(String uuid, String stbId) {
        prefEditor.putString(uuid, stbId);
        prefEditor.commit();

    }


    public String getAppliedRegionId() {
        return preferences.getString("regionid", null);

    }

    /**
     * Splits the stored text on commas, so "40.7,-74.0" gives {"40.7", "-74.0"}. A null or empty
     * value returns null rather than an array.
     */
    public String[] getAppliedLocation() {
        String latLong = preferences.getString("geolocation", null);
        return !TextUtils.isEmpty(latLong) ? TextUtils.split(latLong, ",") : null;

    }

    public String getAppliedAfsid() {
        return preferences.getString("afsid", null);

    }

    /**
     * Reads as 0 when absent; logout does not keep this key.
     */
    public int getSelectedEUMEnv() {
        return preferences.getInt("app_eum", 0);
    }

    public String getAppliedWanIp() {
        return preferences.getString("WANIp", null);

    }

	/**
	 * Reads GEOWANIp, a different key from WANIp. Only WANIp and wan_ip_address are kept across
	 * logout.
	 */
	public String getAppliedGeoWanIp() {
        return preferences.getString("GEOWANIp", null);

    }
    public String getDefaultLandingOption() {
       return preferences.getString("starting_landingpage_inhome", null);
    }

    /**
     * Same pattern as the in-home option, under its own key, and kept across logout.
     */
    public void setDefaultOutHomeLandingOption(String option) {
        prefEditor.putString("starting_landingpage_outhome", option);
        prefEditor.commit();

    }

    public String getDefaultOutHomeLandingOption() {
        return preferences.getString("starting_landingpage_outhome", null);
    }

    /**
     * Reads as null when absent; logout does not keep it.
     */
    public String getPrimaryId() {
        return preferences.getString(PRIMARY_ID, null);

    }

    public void setPrimaryId(String primaryId) {
        prefEditor.putString(PRIMARY_ID, primaryId);
        prefEditor.commit();

    }

    /**
     * Logout keeps this flag.
     */
    public void setPrefImeiSent(boolean imei) {
        prefEditor.putBoolean(PREF_IMEI_SENT, imei);
        prefEditor.commit();
    }

    public boolean getPrefImeiSent() {
        return preferences.getBoolean(PREF_IMEI_SENT, false);
    }

    /**
     * Turns off every card in dbCardList, then turns on each card in options, and commits
     * both steps together. A card in both lists ends up enabled. Option names match ignoring case,
     * while the disable step uses List.contains, which is case-sensitive.
     */
    public void setManageDBCardList(List<String> dbCardList, ArrayList<String> options) {
        disableDBFlags(dbCardList);
        // Options are checked one by one, and an option that matches no card name is skipped. With
        // dbCardList {"ON NOW", "UP NEXT"} and options {"on now"}, ON NOW ends at 1 and UP NEXT at
        // 0.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_ON_NOW)) {
                prefEditor.putInt(PREF_ENABLE_DB_ON_NOW, 1);
            } else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_UPNEXT)) {
                prefEditor.putInt(PREF_ENABLE_DB_UPNEXT, 1);
            } else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_ONDEMAND)) {
                prefEditor.putInt(PREF_ENABLE_DB_ONDEMAND, 1);
            } else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_RECENTLY_WATCHED)) {
                prefEditor.putInt(PREF_ENABLE_DB_RECENTLY_WATCHED, 1);
            } else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_FAVORITES)) {
                prefEditor.putInt(PREF_ENABLE_DB_FAVORITES, 1);
            } else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_TWITTER)) {
                prefEditor.putInt(PREF_ENABLE_DB_TWITTER, 1);
            }
            else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_OLYMPICS_ON_NOW)) {
                prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_ON_NOW, 1);
            }
            else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_OLYMPICS_UP_NEXT)) {
                prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_UP_NEXT, 1);
            }
            else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_OLYMPICS_TONIGHT)) {
                prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_TONIGHT, 1);
            }
            else if (options.get(i).equalsIgnoreCase(PREF_ENABLE_DB_DVR)) {
                prefEditor.putInt(PREF_ENABLE_DB_DVR, 1);
            }
        }
        prefEditor.commit();
    }

    /**
     * Queues a 0 for each card named in dbCardList and does not commit. The values reach the store
     * only with the next commit on the shared editor, such as the one at the end of
     * setManageDBCardList.
     */
    public void disableDBFlags(List<String> dbCardList) {
        SharedPreferences sp = context.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);

        if (dbCardList.contains(PREF_ENABLE_DB_ON_NOW)) {
            prefEditor.putInt(PREF_ENABLE_DB_ON_NOW, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_UPNEXT)) {
            prefEditor.putInt(PREF_ENABLE_DB_UPNEXT, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_ONDEMAND)) {
            prefEditor.putInt(PREF_ENABLE_DB_ONDEMAND, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_RECENTLY_WATCHED)) {
            prefEditor.putInt(PREF_ENABLE_DB_RECENTLY_WATCHED, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_FAVORITES)) {
            prefEditor.putInt(PREF_ENABLE_DB_FAVORITES, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_TWITTER)) {
            prefEditor.putInt(PREF_ENABLE_DB_TWITTER, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_OLYMPICS_ON_NOW)) {
            prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_ON_NOW, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_OLYMPICS_UP_NEXT)) {
            prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_UP_NEXT, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_OLYMPICS_TONIGHT)) {
            prefEditor.putInt(PREF_ENABLE_DB_OLYMPICS_TONIGHT, 0);
        }
        if (dbCardList.contains(PREF_ENABLE_DB_DVR)) {
            prefEditor.putInt(PREF_ENABLE_DB_DVR, 0);
        }
    }

    /**
     * Time of the last dashboard data load; reads as 0 when absent.
     */
    public long getLastDBDate() {
        return preferences.getLong(PREF_DASHBOARD_DATA_LAST_LOADED, 0);
    }

    public void setLastDBDate(long timeInMillis) {
        prefEditor.putLong(PREF_DASHBOARD_DATA_LAST_LOADED,timeInMillis);
        prefEditor.commit();
    }

    /**
     * The key is the box id plus "_vms_provision_status". Both values are logged before the write.
     */
    public void setProvisionStateForStbId(String stbId,int provisionState) {
        MsvLog.d("FiosPrefManager","setProvisionStateForStbId: stbId="+stbId);
        MsvLog.d("FiosPrefManager","setProvisionStateForStbId: provisionState="+provisionState);
        prefEditor.putInt(stbId+"_vms_provision_status", provisionState);
        prefEditor.commit();
    }

    /**
     * An id that was never stored reads as 0.
     */
    public int getProvisionStateForStbId(String stbId) {
        return preferences.getInt(stbId + "_vms_provision_status", 0);
    }

    /**
     * One flag for the whole app, separate from the per-box states; reads as false when absent.
     */
    public void setProvisionStateForApp(boolean isProvisioned) {
        prefEditor.putBoolean(IS_PROVISIONED, isProvisioned);
        prefEditor.commit();
    }

    public boolean getProvisionStateForApp() {
        return preferences.getBoolean(IS_PROVISIONED, false);
    }

    /**
     * Writes the flag; getDashboardWatchNowTabSelected reads it back with a default of true.
     */
    public void isDashboardWatchNowTabSelected(boolean watchNowSelected) {
        prefEditor.putBoolean(PREF_DASHBOARD_WATCH_NOW_TAB_SELECTED, watchNowSelected);
        prefEditor.commit();
    }

    public boolean getDashboardWatchNowTabSelected() {
        return preferences.getBoolean(PREF_DASHBOARD_WATCH_NOW_TAB_SELECTED, true);
    }

    /**
     * Writes the flag that getDashboardDVRRecordedTabSelected reads with a default of true.
     */
    public void isDashboardDVRRecordedTabSelected(boolean recordedTabSelected) {
        prefEditor.putBoolean(PREF_DASHBOARD_DVR_RECORDED_TAB_SELECTED, recordedTabSelected);
        prefEditor.commit();
    }

    public boolean getDashboardDVRRecordedTabSelected() {
        return preferences.getBoolean(PREF_DASHBOARD_DVR_RECORDED_TAB_SELECTED, true);
    }

    /**
     * Read by getStreamFrom with a null default; logout does not keep it.
     */
    public void setStreamFrom(String source)
    {
        prefEditor.putString(PREF_STREAMING_FROM, source);
        prefEditor.commit();
    }
    public String getStreamFrom()
    {
        return preferences.getString(PREF_STREAMING_FROM, null);
    }

    /**
     * Settings toggles with no setter here, each reading as false when absent. Of these keys, only
     * prefEnforcedVmsStatus is kept across logout.
     */
    public boolean getEmailFeedbackSettingStatus() {
        return preferences.getBoolean("prefEmailFeedback",false);
    }

    public boolean getToastSettingStatus() {
        return preferences.getBoolean("prefEnableToast",false);
    }

    public boolean getOOHSettingStatus() {
        return preferences.getBoolean("prefOOHStatus",false);
    }

    public boolean getEnforcedVmsSetting() {
        return preferences.getBoolean("prefEnforcedVmsStatus",false);
    }

    public boolean getOnMobileSetting() {
        return preferences.getBoolean("prefOnMobileStatus",false);
    }

    public boolean getABRSetting() {
        return preferences.getBoolean("prefDisableAbr",false);
    }

    /**
     * One status for the whole app, separate from the per-box keys; reads as 0 when absent.
     */
    public void setSTBProvisionStatus(int source)
    {
        prefEditor.putInt(STB_provision_status, source);
        prefEditor.commit();
    }
    public int getSTBProvisionStatus()
    {
        return preferences.getInt(STB_provision_status,0);
    }

    /**
     * XMPP values live under fixed keys, read as null when absent, and clearSharedPrefOnLogout
     * keeps all four.
     */
    public void setXMPP_userID(String xmppUserId)
    {
        prefEditor.putString("xmpp_userid", xmppUserId);
        prefEditor.commit();
    }
    public String getXMPP_userID()
    {
        return preferences.getString("xmpp_userid",null);
    }

    public void setXMPP_pwd(String xmppPwd)
    {
        prefEditor.putString("xmpp_pwd", xmppPwd);
        prefEditor.commit();
    }
    public String getXMPP_pwd()
    {
        return preferences.getString("xmpp_pwd",null);
    }

    public void setXMPP_port(String xmppPort)
    {
        prefEditor.putString("xmpp_port", xmppPort);
        prefEditor.commit();
    }
    public String getXMPP_port()
    {
        return preferences.getString("xmpp_port",null);
    }
    public void setXMPP_server_ip(String xmppServerIP)
    {
        prefEditor.putString("xmpp_serverip", xmppServerIP);
        prefEditor.commit();
    }
    public String getXMPP_server_ip()
    {
        return preferences.getString("xmpp_serverip",null);
    }


    /**
     * Reads as true when absent, while the TV-listing version below reads as false.
     */
    public void setHasSwitchedFragments(boolean hasSwitchedFragments) {
        prefEditor.putBoolean(PREF_DASHBOARD_HAS_SWITCHED_FRAGMENTS, hasSwitchedFragments);
        prefEditor.commit();
    }

    public boolean getHasSwitchedFragments() {
        return preferences.getBoolean(PREF_DASHBOARD_HAS_SWITCHED_FRAGMENTS, true);
    }

    public void setHasSwitchedFragmentsFromTVListing(boolean hasSwitchedFragments) {
        prefEditor.putBoolean(PREF_DASHBOARD_HAS_SWITCHED_FRAGMENTS_FROM_TVLISTING, hasSwitchedFragments);
        prefEditor.commit();
    }

    public boolean getHasSwitchedFragmentsFromTVListing()
    {
        return preferences.getBoolean(PREF_DASHBOARD_HAS_SWITCHED_FRAGMENTS_FROM_TVLISTING, false);
    }

    /**
     * Reads as false when absent; logout does not keep it.
     */
    public void setStreamingFromCloudWarning(boolean bEnable) {
        prefEditor.putBoolean(STREAMING_CLOUD_WARNING, bEnable);
        prefEditor.commit();
    }

    public boolean getSStreamingFromCloudWarning() {
       return preferences.getBoolean(STREAMING_CLOUD_WARNING, false);

    }

    /**
     * Removes the keys behind the deactivation list, the branding list and their update time. Each
     * remove commits on its own, so this makes three commits. Afterwards
     * getDeactivationListUpdatedTime returns 0.
     */
    public void clearInstantActivationPrefs() {
        prefEditor.remove("fsid").commit();
        prefEditor.remove("branding").commit();
        prefEditor.remove("last_update_time").commit();

    }
    /**
     * The getter reads as the empty string when absent, not null.
     */
    public void setSTBRegionId(String stbRegionID)
    {
        prefEditor.putString(STB_REGION_ID, stbRegionID);
        prefEditor.commit();
    }
    public String getSTBRegionID()
    {
        return preferences.getString(STB_REGION_ID,"");
    }

    /**
     * Logout either removes this key or writes it as false, so it reads false after any logout.
     */
    public void setRememberMe(boolean isChecked) {
        prefEditor.putBoolean("checkbox_checked", isChecked);
        prefEditor.commit();
    }
    public boolean getRememberMe(){
        return preferences.getBoolean("checkbox_checked", false);
    }

    /**
     * Debug parameter string; reads as null when absent.
     */
    public String getNBCUDebugParams() {
        return preferences.getString("nbcu_debug_param", null);
    }

    public void setNBCUDebugParams(String params) {
        prefEditor.putString("nbcu_debug_param", params);
        prefEditor.commit();
    }

    /**
     * Adds a user to a pipe-separated list unless the user is already there. The presence check is
     * a substring test on the whole string, so with "u12" stored, adding "u1" changes nothing.
     * From nothing stored, "u1" gives "u1" and then "u2" gives "u1|u2".
     */
    public void setViewFilterPromptedUsers(String user){
        String users=getViewFilterPromptedUsers();
        if(!TextUtils.isEmpty(users)){
            if(!users.contains(user)){
                users=users+"|"+user;
            }
        }else{
            users=user;
        }

        prefEditor.putString(VIEW_FILTER_PROMPTED_USER, users);
        prefEditor.commit();

    }

    /**
     * Returns null when nobody was prompted. Logout reads the same key with an empty default and
     * writes that back.
     */
    public String getViewFilterPromptedUsers(){

        return preferences.getString(VIEW_FILTER_PROMPTED_USER, null);

    }
    /**
     * Logout keeps this value, along with the etag below.
     */
    public void setEPGRegionIDForTVL(String EPGRegionID) {
        prefEditor.putString("epg_regionid",  EPGRegionID);
        prefEditor.commit();
    }

    public String getEPGRegionIDForTVL() {
        return   preferences.getString("epg_regionid", null);
    }
    public void setETAG(String ETAG)
    {
        prefEditor.putString("etag",  ETAG);
        prefEditor.commit();
    }
    public String getEtag(){
        return  preferences.getString("etag", null);
    }
    /**
     * Generic accessors with fixed defaults: int -1, boolean false, string null, long 0. Unlike
     * getPrefInt and the others, the caller cannot pick the default.
     */
    public void setIntegerPrefValue(String key, int value)
    {
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }
    public int getIntegerPrefValue(String key)
    {
        return  preferences.getInt(key, -1);
    }
    public void setBooleanPrefValue(String key, boolean value)
    {
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }
    public boolean getBooleanPrefValue(String key)
    {
        return  preferences.getBoolean(key, false);
    }

    public void setStringPrefValue(String key, String value)
    {
        prefEditor.putString(key, value);
        prefEditor.commit();
    }
    public String getStringPrefValue(String key)
    {
        return   preferences.getString(key, null);
    }

    /**
     * Logout keeps the email address.
     */
    public void setUserEmailAddress(String emailAddress) {
        prefEditor.putString(USER_EMAIL_ADDRESS, emailAddress);
        prefEditor.commit();
    }

    public String getUserEmailAddress() {
        return preferences.getString(USER_EMAIL_ADDRESS, null);
    }

    /**
     * Logout keeps the certificate path.
     */
    public void setVMSCertiPathInPref(String path) {
        prefEditor.putString(VMS_CERTIFICATE_PATH, path);
        prefEditor.commit();
    }

    public String getVMSCertiPathInPref() {
        return preferences.getString(VMS_CERTIFICATE_PATH, null);
    }

    public long getLongPrefValue(String key)
    {
        return  preferences.getLong(key, 0);
    }
    public void setLongPrefValue(String key, long value)
    {
        prefEditor.putLong(key, value);
        prefEditor.commit();
    }

    /**
     * The key is the id plus "vms_provision_initiated", with no underscore, unlike the other
     * per-box keys. A null id returns false without reading.
     */
    public boolean isProvisioingInitiatedOnce(String stbId) {
        if(stbId != null ) {
            return preferences.getBoolean(stbId+"vms_provision_initiated", false);
        }else{
            return false;
        }
    }

    public void setProvisioingInitiatedOnce(String stbId, boolean isProvisionInitiated) {
        prefEditor.putBoolean(stbId+"vms_provision_initiated",
                isProvisionInitiated);
        prefEditor.commit();
    }

    /**
     * Also called by clearSharedPrefOnLogout, after its commit, to restore the saved value.
     */
    public void setOneTimeVoiceMessageSeen(boolean is_msg_seen) {
        prefEditor.putBoolean(ONE_TIME_VOICE_MSG_SEEN, is_msg_seen);
        prefEditor.commit();
    }

    public boolean isOneTimeVoiceMessageSeen() {
        return preferences.getBoolean(ONE_TIME_VOICE_MSG_SEEN, false);
    }
    /**
     * Reads as true when absent.
     */
    public boolean isFingerTouchEnabled(){
        return preferences.getBoolean(IS_FINGERTOUCH_ENABLED, true);
    }

    /**
     * Key names for the store. Changing any of these strings leaves values already stored under
     * the old name unread on existing installs.
     */
    private static final String SELECTED_STB = "selected_stb";
    private static final String SELECTED_STB_ID = "selected_stb_id";
    public static final String DVR_SELECTED_STB_ID = "dvrSelectedSTBId";
    private static final String IS_BOOKMARK_TABLE_DIRTY = "isBookmatkTableDirty";
    private static final String IS_MY_LIBRARY_TABLE_DIRTY = "isMyLibraryTableDirty";
    private static final String SELECTED_PARENTAL_CONTROL_RATING = "parental_rating";
    private static final String PARENTAL_CONTROL_PIN = "parental_pin";
    private static final String PARENTAL_CONTROL_DEFAULT_PIN = "parental_default_pin";
    private static final String IS_PARENTAL_CONTROL_ACTIVATED = "isParentalControlActivated";
    private static final String IS_PARENTAL_CONTROL_FINGERPRINT_ACTIVATED = "isParentalControlFingerprintActivated";
    private static final String IS_NEW_INSTALL_PARENTALCONTROL = "isnewinstallparentalcontrol";
    private static final String EAS_SHOWN_STATUS = "eas_seq_number";
    private static final String SSO_USER_ID = "sso_userid";
    private static final String SSO_PASSWORD = "sso_password";
    private static final String SSO_USER_ID_NEW_ENC = "sso_userid_new_enc";
    private static final String SSO_PASSWORD_NEW_ENC = "sso_password_new_enc";
    private static final String LAST_APP_VERSION_CODE = "lastAppVersionCode";
    private static final String LAST_APP_VERSION_CODE_DRM = "lastAppVersionCode_DRM";
    private static final String LAST_APP_VERSION_CODE_UPGRADE = "lastAppVersionCodeUpgrade";
    private static final String EULA_VERSION = "eulaVersion";
    private static final String PRIMARY_ID = "PRIMARY_ID";
    private static final String LAST_DOWNLOADED_PRODUCT_ID = "lastDownloadedProductId";
    private static final String PREF_IMEI_SENT = "IMEI_ID_SENT";
    public static final String APP_ENVIRONMENT = "app_environment";
    public static final String APP_EAS_TESTING = "app_eas_testing";
    private static final String IS_QUANTUM_MSG_SHOWN = "isQuantumMsgShown";
    private static final String STREAMING_CLOUD_WARNING = "Disable_quantum_capability_warning";
    private static final String PREF_DASHBOARD_HAS_SWITCHED_FRAGMENTS = "HAS SWITCHED FRAGMENTS";
    private static final String PREF_DASHBOARD_HAS_SWITCHED_FRAGMENTS_FROM_TVLISTING = "HAS SWITCHED FRAGMENTS FROM TV LISTING";
    private static final String PREF_STREAMING_SOURCE = "user perference for stream source";
    private static final String PREF_STREAMING_FROM = "user perference for stream from";
    public static final String STREAMING_FROM_CLOUD = "Cloud";
    private static final String STB_REGION_ID = "STB_REGION_ID";
    private static final String IS_TOS_VALIDATION_REQUIRED = "isTosValidaionRequired";
    private static final String IS_IN_HOME = "isinhome";
    public static final String FAVORITE_TOGGLE_STATE = "favorite toggle state";
    private static final String IS_EARLY_ACCESS_OD_POPUP_SHOWN = "isEarlyAccessODPopUpShown";
    public static final String IS_EULA_UPDATED_ON_SERVER = "isEulaUpdatedOnServer";
    private static final String IS_STB_SERIES_SCHEDULE_OPTIONS_DATA_SAVED = "isStbSeriesScheduleOptionsDataSaved";
    public static final String IS_TOUCHSTONE_ENABLE = "isTouchstoneEnable";
    public static final String IS_UV_ERROR_MESSAGE_SHOWN = "is uv error message shown";
    public static final String HLS_PLAYER_CC_ON_OFF = "hls_cc_on_off";
    private static final String SSO_ON_OFF = "sso_on_off";
    private static final String GCM_ON_OFF = "GCM_on_off";
    public static final String DIGITAL_SMITH_ON_OFF = "digital_smith_on_off";
    private static final String VMS_CERTIFICATE_PATH = "vms_certificate_path";
    private static final String USER_EMAIL_ADDRESS = "user_email_address";
    public static final String PREF_DASHBOARD_DATA_LAST_LOADED = "DASHBOARD DATA LAST LOADED";
    private static final String STB_provision_status = "STB_provision_status";
    private static final String VIEW_FILTER_PROMPTED_USER = "viewFilterPromptedUser";
    public static final String PLAYER_SCREEN_CAPTURE = "app_screen_capture";
    public static final String DVR_DISK_USAGE = "dvr_disk_usage";
    public static final String DVR_DISK_USAGE_LAST_UPDATED = "dvr_disk_usage_last_updated";

    private static final String IS_PROVISIONED = "is_provisioned";
    public static final String CDN_URL = "CDN_URL";

    /**
     * Each of these fields is written by its getter, and the getter returns the value it just
     * assigned, so no field ever supplies a value on its own.
     */
    private int parentalControlRating;
    private String mSelectedStb = null;
    private String mSelectedStbId = null;
    private int parentalControlPin;
    private String dvrSelectedSTBId;
    private int loginAttemptCount;
    private int successfulLoginAttemptCount;
    private static final String INSTALL_HANDLING = "installhandling";
    private static final String IS_RENTAL_BANNER_DISMISSED = "isRentalBannerDismissed";
    private static final String IS_WATCHNOW_BANNER_DISMISSED = "isWatchNowBannerDismissed";
    private static final String IS_WATCHNOW_OOH_BANNER_DISMISSED = "isWatchNowOOHBannerDismissed";

    private static final String INHOME_CONGRATES_MESSAGE_STATUS = "inhcongradsmsgstatus";
    private static final String OUTHOME_CONGRATES_MESSAGE_STATUS = "oohcongradsmsgstatus";
    public static final String APP_EUM = "app_eum";

    private static final String IS_SSO_API_ERROR = "is_sso_api_error";
    private static final String EULA_ACCEPTED = "eulaAccepted";

    private static final String ONE_TIME_VOICE_MSG_SEEN = "VOICE_MSG_SEEN";

    /**
     * The first character of this key is not a plain ASCII i, so any reader of the flag has to use
     * this exact string.
     */
    private static final String IS_FINGERTOUCH_ENABLED = "ïs_fingertouch_enabled";
}
