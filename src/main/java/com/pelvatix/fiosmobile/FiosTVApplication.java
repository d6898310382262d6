/*
 * Application subclass that holds process-wide state. onCreate reads resource config, builds the
 * user profile, caches and MSV data, and records version and screen-size flags. It then publishes
 * itself through static accessors that the rest of the app reads, so most static getters return
 * null or defaults until onCreate or the matching setter has run. Master-config flags and URLs are
 * not cached here; each getter reads them on every call through MasterConfigUtils. As its own
 * activity lifecycle listener, it detects backgrounding with a 300 ms pause task, and on resume it
 * goes through PermissionsManager, whose grant callback handles the return to foreground.
 */
package com.pelvatix.fiosmobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.pelvatix.argon.rem.RemoteController;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetForceRestartInfoCommand;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.SiteSectionId;
import com.pelvatix.fiosmobile.data.VodBookmark;
import com.pelvatix.fiosmobile.data.VodProgram;
import com.pelvatix.fiosmobile.fingerprint.FingerprintModule;
import com.pelvatix.fiosmobile.hookups.HookupManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.PermissionsManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MsvUserProfile;
import com.pelvatix.fiosmobile.mm.msv.data.UserUVProfile;
import com.pelvatix.fiosmobile.mm.msv.data.WebCacheManager;
import com.pelvatix.fiosmobile.outage.OutageHelper;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.tvlisting.TvListingCache;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.GenericWebViewActivity;
import com.pelvatix.fiosmobile.utils.common.AppInBackground;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.PermissionsListener;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.mm.Util;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.RemoteControllerUtil;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUserProfile;
import com.pelvatix.mediamanager.Logger;
import com.pelvatix.sso.SSOUtils;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * @ingroup FiosTVApplication FiosTVApplication (Application level global context) this class
 *          holds the global information at App level
 */
public class FiosTVApplication extends Application implements Application.ActivityLifecycleCallbacks,PermissionsListener {
    /**
     * Dagger graph used by inject; it is built only on API 23 and above and stays null below that.
     */
    private ObjectGraph mObjectGraph;
    public static final int ANDROID_OS_BUILD_VERSION_CODE_FROYO = 8;

    /**
     * MultiDex.install runs here, before onCreate, so classes held in secondary dex files can load
     * when onCreate and later code first touch them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Public static profile, replaced with a fresh FiosUserProfile on every onCreate. Code that
     * kept the old reference keeps a detached object.
     */
    public static FiosUserProfile userProfile;
    /**
     * Built on each call from the pisces_vfm_prefix string followed by the device ID from
     * CommonUtils. It relies on APP_CONTEXT, so it is only meaningful after onCreate has run.
     */
    public String getPiscesViewerID() {
        return getString(R.string.pisces_vfm_prefix)+CommonUtils.getDeviceID(getAppContext());
    }

    public FiosUserProfile getUserProfile() {
        return userProfile;
    }

    private VodProgram vodProgram;
    private Program program;
    private EPGChannel channel;

    private FiOSEnvironment fiosEnvironment;
    public FiOSEnvironment getFiosEnvironment() {
        return fiosEnvironment;
    }

    private boolean mIsBookmarkStatusUpdated = false;
    public boolean isBookmarkStatusUpdated() {
        return mIsBookmarkStatusUpdated;
    }
    public void setBookmarkStatusUpdated(boolean isUpdated) {
        mIsBookmarkStatusUpdated = isUpdated;
    }

    /** Hydra environment read from the preferences at startup */
    private static int hydraEnvironment;

    /**
     * Shared static set-top box lists. They are created once with the class and are not cleared by
     * onCreate or userSignOut.
     */
    public static List<SettopBox> activeStbList = new ArrayList<>();
    public static List<SettopBox> allStbList = new ArrayList<>();

    /**
     * The order matters: m_instance and APP_CONTEXT are set before any helper runs. checkIsTablet,
     * checkIsXlargeTablet and the hydraEnvironment read all reach the app through m_instance or
     * getInstance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The fingerprint object graph is only built on API 23 and above, which matches the same
        // version guard in initObjectGraph and inject.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initObjectGraph(new FingerprintModule(this));
        }

        // AppInBackground is registered first, so its callbacks are delivered before this class's
        // own callbacks, which are registered at the end of onCreate.
        registerActivityLifecycleCallbacks(new AppInBackground());
        // Adding Custom Last ExceptionHandler to capture the app crashes

        m_instance = this;
        APP_CONTEXT = this;

        // The new handler receives the handler that was installed before it, so crashes can be
        // passed on to the earlier handler rather than replacing it.
        Thread.setDefaultUncaughtExceptionHandler(new ApplicationExceptionHandler(this, Thread
                .getDefaultUncaughtExceptionHandler()));

        fiosEnvironment = FiOSEnvironment.getInstance(this);

        // readConfig must run before anything reads the dummy-mode, proxy or timeout statics. It
        // throws if prod_networkTimeout is not a number, which aborts onCreate.
        readConfig();
        setMandatoryUpdateRequired(false);
        setVersionOnServer("");
        // The preference manager is cached in the instance field that getPrefManager returns.
        prefManager = FiosPrefManager.getPreferenceManager(this);
        userProfile = new FiosUserProfile();
        vodProgram = new VodProgram();
        dvrCache = new DVRDataCache();
        tvlistingCache = new TvListingCache();
        vodBookmarks = new Vector<VodBookmark>();
        // If the package lookup fails, appVersion and appVersionCode keep their previous values,
        // which are null and 0 on a fresh process, and the error is only logged.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MsvLog.d(TAG, e.getMessage());
        }
        // The purchase time starts at 0 for each process. userSignOut resets it the same way.
        lastPurchaseTime = 0;
        msvProfile = new MsvUserProfile();
        ssoWebUtils = new SSOWebUtils(1);
        msvAppData = new MSVAppData(getApplicationContext());
        
        mVMSUserProfile=new VMSUserProfile(getApplicationContext());

        SSOLogin.setEnvironment(SSOLogin.Environment.DOMAIN_PROD);
        Logger.log("APP CONTEXT RECYCLING");
        initAppInfo(this);

        // LOG_ENABLED follows CommonUtils.isDebugMode and is fixed for the life of the process.
        LOG_ENABLED = CommonUtils.isDebugMode(this);

        checkIsTablet();
        checkIsXlargeTablet();
        // Reads app_environment with -1 as the default when the preference is absent.
        // getSsoLoginURL and getCookieRefreshUrl compare this value against 6.
        hydraEnvironment = FiosPrefManager.getPreferenceManager(getInstance().getApplicationContext()).getPrefInt("app_environment", -1);
        // Lifecycle callbacks are registered last, so the handlers below only see a fully
        // initialised application.
        registerActivityLifecycleCallbacks(this);
        // Despite its name, the work is posted to the main looper and runs on the main thread
        // about 100 ms after onCreate returns.
        doThreadedDiskIOOperation();
    }

    /**
     * The hookup server only starts when isMarketBuild reads false and isHookUpBuild reads true.
     * Boolean.valueOf treats any text other than "true", ignoring case, as false. Before starting
     * the server, the method sets the "hookups" preference to true and then reads it back.
     */
    private void doThreadedDiskIOOperation() {
        MsvLog.d(TAG, "Checking SQA hook setting");
        Handler threadHandler = new Handler(Looper.getMainLooper());
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MsvLog.i(TAG, "++++ Value of isHookUpBuild from jenkins is: " + getAppContext().getResources().getString(R.string.isHookUpBuild));
                // Hookups are only started on non-market hookup builds
                if (!Boolean.valueOf(getAppContext().getResources().getString(R.string.isMarketBuild)) && (Boolean.valueOf(getAppContext().getResources().getString(R.string.isHookUpBuild)))) {
                    MsvLog.i(TAG, "++++ Inside isHookUpBuild check from jenkins: ");
                    FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).setPrefBool("hookups", true);
                    if (FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).getPrefBool("hookups", false)) {
                        MsvLog.i(TAG, "++++ Inside before starting server for hookups: ");
                        HookupManager.getInstance().startServer();
                    }
                }
            }
        }, 100);
    }

    /**
     * On API 23 and above, a null module clears the graph so that later inject calls only log.
     * Below API 23, the call is ignored entirely.
     */
    public void initObjectGraph(Object module) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mObjectGraph = module != null ? ObjectGraph.create(module) : null;
        }
    }

    /**
     * Injection is skipped silently below API 23. On newer devices it is logged and skipped while
     * no graph exists.
     */
    public void inject(Object object) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mObjectGraph == null) {
                Log.i(TAG, "Object graph is not initialized.");
            } else {
                mObjectGraph.inject(object);
            }
        }
    }

    /**
     * Releases the MSV data when the application terminates.
     */
    @Override
    public void onTerminate() {
        // MSV data is released only when GetMsvAppData is non-null. The platform calls onTerminate
        // only in emulated processes, so this cleanup does not run when a real device kills the
        // process.
        super.onTerminate();
        MSVAppData appData = GetMsvAppData();
        if (appData != null) {
            appData.releaseMSVData();
        }
    }

    private static final String TAG = "FiosTVApplication";
    private static FiosTVApplication m_instance;

    public static final boolean SERVER_BASED_EULA_WELCOME_CHECK = true;

    /** Current app version */
    private static String appVersion;

    /** current app version code */
    private static int appVersionCode;

    /** Dvr cached data */
    private static DVRDataCache dvrCache;

    /** Tv Listing cached data */
    private static TvListingCache tvlistingCache;

    /** Is mandatory Required. */
    private boolean mandatoryUpdateRequired;

    /** Version of the app on server. * */
    private String versionOnServer;

    /** New EULA status **/
    private boolean isNewEULA = true;

    /** Device Name. */
    private static String m_deviceModel;

    /** Proxy configuration. */
    private static String m_urlProxy;

    /** IO Timeout. */
    private static int m_networkTimeout;

    /** Dummy Mode. */
    private static boolean m_isInDummyMode;

    /** Use Proxy. */
    private static boolean m_useProxy;

    /** WTN remote Environment. */
    public static String m_wtnRemoteControl;

    /** To observe the rating update status **/
    private boolean m_userRatingListAvailable = false;

    /** List of STBs **/
    private List<String> stbList;

    private List<String> stbIdList;

    /** To check App is a fresh installation **/
    private static boolean isNewInstall;

    /** To check App upgraded or not **/
    private static boolean checkAppUpgraded;

    /**
     * Static, although it is read and written through instance methods. The value is in
     * milliseconds and is reset to 0 by onCreate and userSignOut.
     */
    private static long lastPurchaseTime;

    /** MSV user Plan profile data **/
    private MsvUserProfile msvProfile;

    /** SSO Login utility **/
    private SSOWebUtils ssoWebUtils;

    /** MSV Application data. **/
    private static MSVAppData msvAppData;

    /**
     * Public static profile built in onCreate from the application context. getVMSUserProfile
     * returns the same reference.
     */
    public static VMSUserProfile mVMSUserProfile;

    /** VOD Bookmark data **/
    private Vector<VodBookmark> vodBookmarks;

    /**
     * Preference file name and key that getEULAAccepted reads. The file is opened with
     * MODE_PRIVATE.
     */
    private static final String M3_USER_SETTINGS = "com.pelvatix.mediamanager.M3_USER_SETTINGS";

    private static final String SHARED_PREFERENCE_EULA_ACCEPTED = "com.pelvatix.mediamanager.SHARED_PREF_EULA_ACCEPTED";

    /** Android App Context **/
    private static Context APP_CONTEXT;

    /** For storing whether child Fragment is active or not **/
    private boolean isChildFragment = false;

    /** GET Singleton; information in this class. */
    public static FiosTVApplication getAppInstance() {
        return m_instance;
    }

    /** Accessor to home server configuration. */
    public static boolean getConfigIsDummyMode() {
        return m_isInDummyMode;
    }

    public static boolean getConfigUseProxy() {
        return m_useProxy;
    }

    public static String getConfigUrlRemoteEnv() {
        return m_wtnRemoteControl;
    }

    /** Url proxy. */
    public static String getConfigUrlProxy() {
        return m_urlProxy;
    }

    /** Url proxy. */
    public static void setConfigUrlProxy(String uploadUrlString) {
        m_urlProxy = uploadUrlString;
    }

    /** Network timeout, given in seconds. */
    public static void setConfigNetworkTimeout(int networkTimeOutString) {
        // Converts seconds to milliseconds, so 30 becomes 30000. Inputs above 2147483 overflow the
        // int. readConfig stores the resource value without this conversion.
        m_networkTimeout = networkTimeOutString * 1000;
    }

    public static int getConfigNetworkTimeout() {
        return m_networkTimeout;
    }

    // LOG_ENABLED is set from the debug mode at startup
    public static boolean LOG_ENABLED;

    /** Read config items */
    private void readConfig() {
        // Each flag is true only when the resource text equals "true", ignoring case. Any other
        // text yields false.
        m_isInDummyMode = "true".equalsIgnoreCase(getResources().getString(R.string.prod_isDummy));
        m_useProxy = "true".equalsIgnoreCase(getResources().getString(R.string.prod_useProxy));
        m_networkTimeout = Integer.parseInt(getResources().getString(R.string.prod_networkTimeout));
        // Spaces in the model name become underscores, so "Model X 2" becomes "Model_X_2".
        // getDeviceModel returns the raw Build.MODEL instead.
        m_deviceModel = Build.MODEL.replace(' ', '_');
    }

    public static final String DOMAIN_SIT = "SIT";
    public static final String DOMAIN_PROD = "PRODUCTION";
    public static final String DOMAIN_STG = "STAGING";

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * When the stored environment equals 6, the link comes from local resources through
     * getActivityContext, so setActivityContext must already have been called. Otherwise, the
     * master-config key sso_sso_link is used.
     */
    public static String getSsoLoginURL() {
        if (6 == hydraEnvironment) {
            return getActivityContext().getResources().getString(R.string.sso_sit_link);
        } else {
            return MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                    "sso_sso_link");
        }
    }

    /**
     * Follows the same rule as getSsoLoginURL: environment 6 reads a resource through the activity
     * context, and any other value reads sso_sso_refresh_link.
     */
    public static String getCookieRefreshUrl() {
        if (6 == hydraEnvironment) {
            return getActivityContext().getResources().getString(R.string.sso_sit_refresh_link);
        } else {
            return MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                    "sso_sso_refresh_link");
        }
    }

    public static boolean getEulaFlag() {
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(getAppContext(),
                "legal_enable_eula");
    }

    /**
     * The master-config value is read first and then forced to false when AppUtils.isAmazonBuild
     * reports true. The override therefore wins whatever the config says.
     */
    public static boolean getCommonSSOFlag() {
        boolean value = MasterConfigUtils.getBootStrapBooleanPropertyValue(getAppContext(),
                "sso_enable_common_sso");

        if(AppUtils.isAmazonBuild(getAppContext())) {
            value = false; // common SSO is disabled on Amazon builds
        }

        return value;
    }

    public static boolean getStreamableFlag() {
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(getAppContext(),
                "app_enable_geo_restriction");
    }

    public static String getMasterConfigVersion() {
        return MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                "version");
    }

    public static String getForceRestartMessageUrl() {
        return MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                "force_restart_force_restart_msg_url");
    }

    /**
     * Picks one of two master-config keys depending on AppUtils.isKindleTablet, then returns that
     * key's value.
     */
    public static String getFrontierUserMessageUrl() {
        String frontierMsgUrl;
        if (AppUtils.isKindleTablet()) {
            frontierMsgUrl = MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                    "app_frontier_user_msg_amazon_url");
        } else {
            frontierMsgUrl = MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                    "app_frontier_user_msg_android_url");
        }
        return frontierMsgUrl;
    }

    public static boolean getWelcomeScreenFlag() {
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(getAppContext(),
                "welcome_enable_welcome");
    }

    /**
     * @return the program
     */
    public Program getProgram() {
        return program;
    }

    /**
     * @param program the program to set
     */
    public void setProgram(Program program) {
        this.program = program;
    }

    /**
     * @return the channel
     */
    public EPGChannel getChannel() {
        return channel;
    }

    /**
     * @param ch the channel to set
     */
    public void setChannel(EPGChannel ch) {
        this.channel = ch;
    }

    /**
     * @return the vodProgram
     */
    public VodProgram getVODProgram() {
        return vodProgram;
    }

    /**
     * @param vodProgram the vodProgram to set
     */
    public void setVODProgram(VodProgram vodProgram) {
        this.vodProgram = vodProgram;
    }

    /**
     * Controls if update is required.
     */
    public void setMandatoryUpdateRequired(boolean mandatoryUpdateRequiredFlag) {
        mandatoryUpdateRequired = mandatoryUpdateRequiredFlag;
    }

    /**
     * returns if update is required.
     */
    public boolean isMandatoryUpdateRequired() {
        return mandatoryUpdateRequired;
    }

    public void setVersionOnServer(String version) {
        versionOnServer = version;
    }

    public String getVersionOnServer() {
        return versionOnServer;
    }

    public static DVRDataCache getDvrCache() {
        return dvrCache;
    }

    public static TvListingCache getTVListingCache() {
        return tvlistingCache;
    }

    public List<VodBookmark> getVODBookmarks() {
        return vodBookmarks;
    }

    public static String getConfigDeviceModel() {
        return m_deviceModel;
    }

    public boolean getIsNewEULA() {
        return isNewEULA;
    }

    /**
     * The parameter is a boxed Boolean that is unboxed into a primitive field, so passing null
     * throws a NullPointerException.
     */
    public void setIsNewEULA(Boolean status) {
        this.isNewEULA = status;

    }

    public List<String> getStbList() {
        return stbList;
    }

    public void setStbList(List<String> stbList) {
        this.stbList = stbList;
    }

    public List<String> getStbIdList() {
        return stbIdList;
    }

    public void setStbIdList(List<String> stbIdList) {
        this.stbIdList = stbIdList;
    }

    public static boolean isNewInstall() {
        return isNewInstall;
    }

    public static void setNewInstall(boolean isFreshInstallation) {
        isNewInstall = isFreshInstallation;
    }

    public static boolean checkAppUpgrade() {
        return checkAppUpgraded;
    }

    public static void setAppUpgradedCheck(boolean checkAppUpgradedStatus) {
        checkAppUpgraded = checkAppUpgradedStatus;
    }

    /**
     * purchase time in milli seconds
     */
    public long getLastPurchaseTime() {
        return lastPurchaseTime;
    }

    public void setLastPurchaseTime(long _lastPurchaseTime) {
        lastPurchaseTime = _lastPurchaseTime;
    }

    /**
     * Returns MSV User profile information Information
     *
     * @return {@link MsvUserProfile} user profile information
     */
    public MsvUserProfile getMsvUserProfile() {
        return msvProfile;
    }

    /**
     * Sets MSV User profile.
     *
     * @param msvProfile MSV User profile data.
     */
    public void setMsvUserProfile(MsvUserProfile msvProfile) {
        this.msvProfile = msvProfile;
    }

    public boolean getUserRatingListStatus() {
        return m_userRatingListAvailable;
    }

    /**
     * Returns the value just stored, which is always equal to status.
     */
    public boolean setUserRatingListStatus(boolean status) {
        this.m_userRatingListAvailable = status;
        return this.m_userRatingListAvailable;

    }

    /**
     * Returns typical MSV data maintained in the APK
     *
     * @return {@link MSVAppData}
     */
    public static MSVAppData GetMsvAppData() {
        return msvAppData;
    }

    /**
     * Returns Version of the application.
     *
     * @return {@link String} Returns the String version of the app.
     */
    public String GetAppVersion() {
        return appVersion;
    }

    public SSOWebUtils getSSOWebUtils() {
        return ssoWebUtils;
    }

    /** GET Singleton; information in this class. */
    public static FiosTVApplication getInstance() {
        return m_instance;
    }

    /**
     * @return String representing whole device model
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static Context getAppContext() {
        return APP_CONTEXT;
    }

    /**
     * Download tasks are stopped before the SSO logout and the clearing of the profile, lists, web
     * cache, database and TV listing data. msvAppData is used without a null check, so this must
     * run after onCreate.
     */
    public static void userSignOut(Context con, boolean isDeleteAccount) {
        DownloadJsonTask.stopAllTask();
        DownloadXmlTask.stopAllTask();
        SSOLogin.logout(con, isDeleteAccount);
        msvAppData.resetMsvProfile();
        msvAppData.clearPrivateLists();
        // Nulls the static UV profile, so getUserUVProfile returns null until setUserUVProfile is
        // called again.
        userUVProfile=null;
        // clearing the cached web data at Sign out.
        WebCacheManager.clearCacheAll();
        // Resets the shared purchase time to 0, the same value onCreate starts with.
        lastPurchaseTime = 0L;
        MSVDatabaseAccessLayer.getInstance().cleandDatabaseOnUserSignOut();
        /** Clear the TV Listing Cache **/
        CommonUtils.clearTvListingData();
    }

    /**
     * Returns false when the preference file or the key has never been written.
     */
    public static boolean getEULAAccepted(Context con) {
        SharedPreferences preference = con.getSharedPreferences(M3_USER_SETTINGS,
                Context.MODE_PRIVATE);
        return preference.getBoolean(SHARED_PREFERENCE_EULA_ACCEPTED, false);
    }

    /**
     * Fills APP_VERSION from the package versionName. It does the same lookup as onCreate but
     * writes to a separate static. On failure, APP_VERSION keeps its initial empty string.
     */
    private static void initAppInfo(Context ctxt) {
        PackageInfo packageInfo;
        try {
            packageInfo = ctxt.getPackageManager().getPackageInfo(ctxt.getPackageName(), 0);
            APP_VERSION = packageInfo.versionName;
        } catch (Exception e) {
            MsvLog.d(TAG, e.getMessage());
        }
    }

    /**
     * App version.
     */
    public static String APP_VERSION = "";

    // TABLET
    private static boolean isTablet = false;
    private static boolean isXlargeTablet = false;

    /**
     * Large and xlarge screens set isTablet to true; normal, small and undefined sizes set it to
     * false. An exception is logged and leaves the flag at its earlier value, which is false by
     * default.
     */
    private static void checkIsTablet() {
        try {
            Resources res = m_instance.getApplicationContext().getResources();
            // The size is masked out of screenLayout with SCREENLAYOUT_SIZE_MASK. For example, a
            // layout whose masked value equals SCREENLAYOUT_SIZE_LARGE matches the second branch.
            if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                isTablet = true;
            } else if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                isTablet = true;
            } else if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                isTablet = false;
            } else if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                isTablet = false;
            } else {
                isTablet = false;
            }
        } catch (Exception ex) {
            MsvLog.e(TAG, ex.getMessage());
        }
    }

    /**
     * Only xlarge counts here, so a large-screen device has isTablet true but isXlargeTablet
     * false.
     */
    private static void checkIsXlargeTablet() {
        try {
            Resources res = m_instance.getApplicationContext().getResources();
            if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                isXlargeTablet = true;
            } else {
                isXlargeTablet = false;
            }
        } catch (Exception ex) {
            MsvLog.e(TAG, ex.getMessage());
        }
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static boolean isXlargeTablet() {
        return isXlargeTablet;
    }

    /**
     * Compares Build.MODEL with one fixed model string, ignoring case. Any other model string
     * returns false.
     */
    public static boolean isKindle() {
        String model = Build.MODEL;
        return "Kindle Fire".equalsIgnoreCase(model);
    }

    /**
     * returns OS Version
     *
     * @return OS Version
     */
    public static int getOSVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Delegates entirely to SSOUtils.isLoggedIn with the given context.
     */
    public static boolean isLoggedIn(Context ctxt) {
        return SSOUtils.isLoggedIn(ctxt);
    }

    public static void clearAppCache(Context ctxt) {
        MSVAppData data = GetMsvAppData();
        if (data != null) {
            data.clearGlobalListData();
        }
    }

    public boolean isChildFragment() {
        return isChildFragment;
    }

    public void setChildFragment(boolean isChildFragment) {
        this.isChildFragment = isChildFragment;
    }

    // called when device memory is low
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MsvLog.e(TAG, "onLowMemory called.............................");
    }

    // called when the system asks the app to trim memory; UI hidden means the app went to background
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is delivered when all of the app's UI is hidden. Here it stops the
        // EAS process, marks a new session, zeroes the live TV and DVR per-session counters, and
        // records that the app was in the background.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                CommonUtils.stopEASProcess(APP_CONTEXT);
                CommonUtils.setNewSession(true);
                CommonUtils.setLiveTvPlayInSingleSession(0);
                CommonUtils.setDVRRecordingInSingleSession(0);
                CommonUtils.setAppWasinBackground(true);
            }
        }
    }

    /**
     * Preference manager to access preferences across the app
     */
    private FiosPrefManager prefManager = null;

    /**
     * Returns an instance of Preference Manager
     *
     * @return {@link FiosPrefManager} instance
     */
    public FiosPrefManager getPrefManager() {
        return prefManager;
    }

    // for getting activity context
    private static FragmentActivity mActivity = null;

    /**
     * Static reference set by setActivityContext. It is read by getSsoLoginURL,
     * getCookieRefreshUrl, onActivityResumed and onPermissionDenied, and it can be null before the
     * first call to the setter.
     */
    public static FragmentActivity getActivityContext() {
        return mActivity;
    }

    public static void setActivityContext(FragmentActivity activityContext) {
        FiosTVApplication.mActivity = activityContext;
    }

    private static boolean isVASAccount = false;

    public static boolean isVASAccount() {
        return false;
    }

    public static void setVASAccount(boolean isVas) {
        isVASAccount = isVas;
    }

    private static boolean isOverrideVAS = false;

    public static void setOverrideVasFlag(boolean isOverrideVASFlag) {
        isOverrideVAS = isOverrideVASFlag;
    }

    public static boolean isRatingUpdated() {
        return isRatingUpdated;
    }

    public static boolean isParentalRatingUpdated() {
        return isParentalRatingUpdated;
    }

    private static boolean isRatingUpdated = false;
    private static boolean isParentalRatingUpdated = false;

    public static void setRatingUpdated(boolean isRatingUpdated) {
        FiosTVApplication.isRatingUpdated = isRatingUpdated;
    }

    public static void setParentalControlRatingUpdated(boolean isParentalRatingUpdated) {
        FiosTVApplication.isParentalRatingUpdated = isParentalRatingUpdated;
    }

    // whether the parental control fragment is showing
    private static boolean isParentalFragmentShowing = false;

    public static boolean isParentalFragmentShowing() {
        return isParentalFragmentShowing;
    }

    public static void setParentalFragmentShowing(boolean isParentalFragmentShowing) {
        FiosTVApplication.isParentalFragmentShowing = isParentalFragmentShowing;
    }

    // FLAG indicates, if app is upgraded or not
    private static int mAppUpgraded = 0;

    // Store User's LOB type
    private static String mUserLOBType = "";

    // Flag to enable the split tablet UI
    public static boolean ENABLE_SPLIT_UI = true;

    // flag for checking if video is streamed while buying video
    public static boolean isRentedMovieStreamed = false;

    public static String getUrlIpgDetail() {
        return MasterConfigUtils.getBootStrapStringPropertyValue(getAppContext(),
                "linear_tvguide_base_detail_url");
    }

    /**
     * @return App upgrade state
     */
    public static int isAppUpgraded() {
        return mAppUpgraded;
    }

    /**
     * @param flag to set App state if app is upgraded or not.
     */
    public static void setAppUpgraded(int flag) {
        mAppUpgraded = flag;
    }

    // Live TV program which is unblocked
    private static HydraChannel mLiveTVUnblockedProgram;

    public static void setUnblockedLiveTVProgram(HydraChannel program) {
        mLiveTVUnblockedProgram = program;
    }

    public static HydraChannel getUnblockedLiveTVProgram() {
        return mLiveTVUnblockedProgram;
    }

    /**
     * Read from packageInfo.versionCode in onCreate. It stays 0 if the package lookup failed.
     */
    public static int getAppVersionCode() {
        return appVersionCode;
    }

    private static UserUVProfile userUVProfile;

    private int dvrGrpSelected;

    public void setDvrGrpSelected(int dvrGrpSelected) {
        this.dvrGrpSelected = dvrGrpSelected;
    }

    public UserUVProfile getUserUVProfile() {
        return userUVProfile;
    }

    public int getDvrGrpSelected() {
        return dvrGrpSelected;
    }

    public void setUserUVProfile(UserUVProfile userProfile) {
        userUVProfile = userProfile;
    }

    public static VMSUserProfile getVMSUserProfile()
    {
        return mVMSUserProfile;
    }

	@Override
	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
		MsvLog.v(TAG, "onActivityCreated: " + activity);
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		MsvLog.v(TAG, "onActivityStarted: " + activity);
	
		
	}

	/**
	 * Holds the manager from the most recent unlocked resume. onPermissionGranted checks its
	 * activity to decide whether to broadcast.
	 */
	private static PermissionsManager mPermissionsManager=null;
    /**
     * While PermissionsManager is not locked, each resume registers this class as the listener,
     * passes in the resumed activity and starts a permission check. The outcome arrives through
     * onPermissionGranted or onPermissionDenied. When the manager is locked, the granted path runs
     * at once.
     */
    @Override
    public void onActivityResumed(Activity activity) {

        MsvLog.v(TAG, "onActivityResumed: " + activity);
        if (!PermissionsManager.isLocked()) {
                // The manager is obtained with the stored activity context, not the resumed
                // activity, which is passed separately through setActivity.
                mPermissionsManager = PermissionsManager.getInstance(getActivityContext());
                mPermissionsManager.setPermissionsListener(this);
                mPermissionsManager.setActivity(activity);
                mPermissionsManager.checkPermission();

        }
        else{
            onPermissionGranted();

        }
    }

    /**
     * Asks the server for force-restart information. If the master config has been updated, a web
     * page telling the user to restart is opened. Errors are only logged, so a failed check leaves
     * the app running as is.
     */
    private void validateMCVersion() {

        GetForceRestartInfoCommand cmd = new GetForceRestartInfoCommand(new CommandListener() {

            @Override
            public void onCommandSuccess(Command command) {
                if (command != null && command instanceof GetForceRestartInfoCommand) {
                    System.out.println(" GetForceRestartInfoCommand :"+((GetForceRestartInfoCommand)command).isMasterConfigUpdated() +": "+((GetForceRestartInfoCommand)command).getMasterConfigVersion());

                    // The intent is started from the application context, and a non-activity
                    // context requires FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (((GetForceRestartInfoCommand)command).isMasterConfigUpdated()) {
                        Intent intent = new Intent(FiosTVApplication.getAppContext(), GenericWebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("message_web_url", FiosTVApplication.getForceRestartMessageUrl());
                        intent.putExtra("webview_action_type", 1001);
                        intent.putExtra("webview_page_title",getString(R.string.restart_fm_app_title));
                        FiosTVApplication.getAppContext().startActivity(intent);

                    }
                }


            }

            @Override
            public void onCommandError(Command command, Exception e) {
                MsvLog.i(TAG, "onCommandError");
            }
        });
        // Runs asynchronously; both callbacks arrive later through the listener.
        cmd.execute();
    }
    
    /**
     * Created when the application object is constructed, so it is bound to the main looper and
     * executeAppBackgroundTask runs on the main thread.
     */
    public Handler handler = new Handler();
    /**
     * Debounced background check. It only acts if CommonUtils still reports the app as sent to
     * background. It then stops the outage timer, sets the Blackboard flag, broadcasts event 0,
     * moves voice search to the background and clears the pisces session.
     */
    public Runnable executeAppBackgroundTask = new Runnable() {

        @Override
        public void run() {

            if (CommonUtils.isAppSentToBackground(getApplicationContext())) {
                OutageManager.getInstance().stopTimer();
                Blackboard.getInstance().setAppInBackground(true);
                MsvLog.v(TAG, "onActivityPaused: App sent to background");
                CommonUtils.sendBroadcast(getApplicationContext(),
                        0, "com.pelvatix.fiosmobile.isappbackground.action.evt");
                VoiceSearchManager.getInstance().enterBackground();
                PiscesUtils.cleanupPiscesSession();
            }
        }
    };
	@Override
	public void onActivityPaused(Activity activity) {
		MsvLog.v(TAG, "onActivityPaused: " + activity);
        // Any pending check is removed before reposting, so only the latest pause counts. For
        // example, if one activity pauses at 0 ms and the next resumes and is granted at 120 ms,
        // onPermissionGranted cancels the task and the app is not treated as backgrounded.
        handler.removeCallbacks(executeAppBackgroundTask);
        handler.postDelayed(executeAppBackgroundTask, 300);

	}

	@Override
	public void onActivityStopped(Activity activity) {
		
		MsvLog.v(TAG, "onActivityStopped: " + activity);
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		MsvLog.i(TAG, "onActivitySaveInstanceState");
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		MsvLog.i(TAG, "onActivityDestroyed");
		
	}

    public boolean isHomeActivityLaunched = false;

    public boolean isHomeActivityLaunched() {
        return isHomeActivityLaunched;
    }
    /**
     * Site section ids by key
     */
    public Map<String, SiteSectionId> ssiMap = new HashMap<String, SiteSectionId>();

    //User LOB Type Getter & Setter methods
    public static String getUserLOBType() {
        return mUserLOBType;
    }

    public static void setUserLOBType(String userLOBType) {
        mUserLOBType = userLOBType;
    }

    public static boolean isRootedDevicePlaybackAllowed() {
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext() , "app_allow_rooted_device_playback");
    }

    /**
     * Returns false when the config read throws, as well as when the flag is off.
     */
    public static boolean isDeepLiningAllowed(){
        boolean value = false;
        try {
            value = MasterConfigUtils.getBootStrapBooleanPropertyValue((FiosTVApplication.getAppContext()), "app_enable_dvr_deeplinking");
        }catch (Exception ex){}

        return value;
    }

    /**
     * Checks if the US territories playback is allowed
     * @return boolean
     */
    public static boolean isUSTerriotoriesPlaybackAllowed(){
        // True only when all four conditions hold: the geo-restriction flag is on, the device is
        // not in home, the streamable status code is non-null and not "0", and VMS is not
        // enforced. For example, a status of "0" returns false even out of home.
        boolean value = false;
        String streamableStauts = VmsBlackboard.getInstance().getIsStreamableStatusCode();
        if(FiosTVApplication.getStreamableFlag() && !HydraAuthManagerUtils.isDeviceInHome() && streamableStauts!=null&&
                !streamableStauts.equals("0") && !VmsMobilityController.getInstance().isEnforcedVms()){
            value = true;
        }
        return value;
    }

    private RemoteController remoteController;
    private RemoteControllerUtil remoteControllerUtil;

    private String dashboardSTBID;

    public void setDashboardSTBID(String dashboardSTBID) {
        this.dashboardSTBID = dashboardSTBID;
    }

    public String getDashboardSTBID() {
        return dashboardSTBID;
    }


    /**
     * The pending background task is cancelled first. When the Blackboard says the app had been in
     * the background, this method restores foreground work, rechecks the master config version and
     * broadcasts event 1. It always ends with the background flag cleared.
     */
    @Override
    public void onPermissionGranted() {

        // The timer starts only when it is not already running and OutageHelper.canShowOutage
        // allows it. The background branch below calls startTimer without checking canShowOutage.
        if(!OutageManager.getInstance().isTimerRunning() && OutageHelper.canShowOutage){
            OutageManager.getInstance().startTimer();
        }
        handler.removeCallbacks(executeAppBackgroundTask);

        if (Blackboard.getInstance().isAppInBackground()) {
            VoiceSearchManager.getInstance().enterForeground();
            OutageManager.getInstance().startTimer();
            validateMCVersion();
            MsvLog.v(TAG, "onActivityResumed: WasInBackground");
            Blackboard.getInstance().setAppInBackground(false);
                // The foreground broadcast is skipped when the permission manager's activity is an
                // AppStartActivity. It is also skipped when no manager has been created yet, as
                // happens when every resume so far found the manager locked.
                if( null != mPermissionsManager)
                {
                    if(mPermissionsManager.getAppActivity() instanceof  AppStartActivity)
                    {
                        MsvLog.v(TAG, "onActivityResumed: From AppStartActivity");
                    }
                    else
                    {
                        CommonUtils.sendBroadcast(getApplicationContext(),
                                1, "com.pelvatix.fiosmobile.isappbackground.action.evt");
                    }

                }

            // The log file is truncated only on a return from the background, not on every resume.
            Util.truncateLogFile();

        }
        // The flag is cleared again outside the branch, so it is false after every grant,
        // whichever path ran.
        Blackboard.getInstance().setAppInBackground(false);

    }

    @Override
    public void onPermissionDenied() {
        try {
            MsvLog.d(TAG, "Permission Denied, exiting app");
            MsvLog.prodLogging(TAG, "Permission Denied, exiting app");
            // Finishes the stored activity's task affinity and then kills the process. If
            // getActivityContext is null or finishAffinity throws, the exception is logged and
            // killProcess is skipped.
            getActivityContext().finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Exception e)
        {
            MsvLog.e(TAG, e.getMessage(),e);
        }

    }

    public static PermissionsManager getPermissionsManager()
    {
        return mPermissionsManager;
    }

    /**
     * Created on first call and reused afterwards. There is no setter for it, unlike
     * remoteController.
     */
    public RemoteControllerUtil getRemoteControllerUtil() {
        if (remoteControllerUtil == null) {
            remoteControllerUtil = new RemoteControllerUtil();

        }

        return remoteControllerUtil;
    }

    public void setRemoteController(RemoteController remoteController) {
        this.remoteController = remoteController;
    }

    public RemoteController getRemoteController() {
        return remoteController;
    }

    public void setHomeActivityLaunched(boolean status) {
        isHomeActivityLaunched = status;

    }
}
