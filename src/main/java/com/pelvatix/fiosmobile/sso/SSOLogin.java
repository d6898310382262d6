/*
 * Runs a two-step single sign-on login and a cookie refresh through command objects, and reports
 * the results to the app through Android handlers. login and refreshSSOCookie store credentials
 * and flags in the singleton, and handleLoginEvent then starts a command. onCommandSuccess and
 * onCommandError route each result: the username step's Set-cookie values feed the password step,
 * and the password step's cookies are parsed, persisted and posted to ssoLoginHandler, which saves
 * the credentials or shows errors. A refresh first tries the stored VOLRememberMe cookie and falls
 * back to the full username and password flow. Login outcomes reach the handler given to login in
 * arg1, while refresh and broadcast outcomes reach the static loginHandler in what.
 */
package com.pelvatix.fiosmobile.sso;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.SSOCookieRefreshCmd;
import com.pelvatix.fiosmobile.command.impl.SSOPasswordAuthCmd;
import com.pelvatix.fiosmobile.command.impl.SSOUsernameAuthCmd;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.ui.activity.GenericWebViewActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.sso.SSOCookie;
import com.pelvatix.sso.SSOUtils;
import com.pelvatix.sso.SsoPersistance;
import com.pelvatix.ssostore.SsoSharedAccount;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SSOLogin class is used for all the core SSO activities: username and
 * password authentication, SSO cookie refresh and logout.
 */
public class SSOLogin implements CommandListener {

    private final static String CLASSTAG = SSOLogin.class
            .getSimpleName();

    /**
     * Status codes that travel in Message.arg1 or Message.what and in the LOGIN_STATUS intent
     * extra. LOGIN_SUCCESS (0) is also compared against ssoErrorCode in ssoLoginHandler, so a zero
     * error code means success there.
     */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 1;
    public static final int LOGIN_CANCEL = 2;
    public static final int LOGIN_ACCOUNT_LOCKED = 3;
    public static final int LOGIN_NETWORK_FAILURE = 4;

    public static final int LOGOUT_SUCCESS = 5;
    public static final int LOGOUT_INIT = 6;


    /**
     * Same value as the literal 1011 that handleLoginFailure checks when it decides whether to
     * count a failed credential attempt.
     */
    public static final long SSO_AUTHENTICATION_ERROR_CODE = 1011;

    public static final String LOGIN_STATUS = "LOGIN_STATUS";

    public static final String LOGIN_MESSAGE = "LOGIN_MESSAGE";

    public static final String LOGOUT_MESSAGE = "LOGOUT_MESSAGE";

    public static final String MSG_SUCCESS = "SUCCESS";

    public static final String MSG_FAIL = "FAIL";

    public static final String MSG_CANCEL = "CANCEL";

    public static final String MSG_LOGOUT_INIT = "LOGOUT_INIT";

    public static final String MSG_NETWORK_FAILURE = "MSG_NETWORK_FAILURE";

    public static final String LOGTAG = "SSOLogin";

    private static final String TAG = "CommonSSO";

    /**
     * XML body template with seven %s slots, filled in order by String.format: user id, password,
     * id, model, version, dummy and provider id. The user id, password and model go inside CDATA
     * sections, so markup characters in them need no escaping.
     */
    private static final String SSO_LOGIN_URL_POST = "<?xml version=\"1.0\"?><brewPage><userId><![CDATA[%s]]></userId><password><![CDATA[%s]]></password><id>%s</id><model><![CDATA[%s]]></model><version>%s</version><dummy>%s</dummy><providerId>%s</providerId></brewPage>";

    public static final String SSO_ACTION = "com.pelvatix.fiosmobile.sso.SSO_ACTION";

    /**
     * Starts as the application context, and login and refreshSSOCookie replace it with the
     * caller's context. Dialog code casts it to Activity, so those callers must pass an Activity
     * when a dialog is shown.
     */
    private Context context = FiosTVApplication.getInstance().getApplicationContext();

    /**
     * Static channel for refresh and broadcast outcomes, filled by registerHandler and read by
     * sendMessageToHandler. It is separate from the per-login handler field.
     */
    private static Handler loginHandler = null;

    private static SSOLogin mSSOLogin;

    /**
     * Set by logout(Context, boolean) and reset by logout(Context), so only the next logout can be
     * silent.
     */
    private static boolean mSilentLogout = false;
    private static Context mLogoutContext = null;

    /**
     * Only stored and returned here; no request in this class reads it.
     */
    private static Environment mEnvironment = Environment.DOMAIN_PROD;
    /**
     * getCacheMode overwrites this with SHARED_PREFERENCE on every call, so a value given to
     * setCacheMode lasts only until the next getCacheMode.
     */
    private static CacheMode mCacheMode = CacheMode.ACCOUNT_MANAGER;

    public static final int UPDATE_CACHE_SUCCESS = 0;
    /**
     * Static flags shared by every call. isForPurchase selects the purchase refresh path and
     * isSSOCookieRefreshCall separates refresh from interactive login. sendMessageToHandler,
     * handleSSOErrorMessage and the network error path clear them once a result is delivered.
     */
    private static boolean isForPurchase = false;
    private static boolean isSSOCookieRefreshCall = false;

    /**
     * True only after the password step's cookies parse successfully. handleLoginFailure uses it
     * to skip attempt counting and show the error dialog directly.
     */
    private static boolean isUserAuthorizationStatusFlag = false;
    /**
     * Rebound to the caller's context in login. It holds Login_attempt_count, the encrypted
     * credentials and the remember flags.
     */
    private SharedPreferences prefs = this.context.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
    /**
     * Per-login result channel set only by login. Code that runs on the refresh path therefore
     * checks it for null before use.
     */
    private Handler handler;

    private String txtUsername;
    private String txtPassword;
    private boolean rememberID = true;
    private FiosUserProfile userProfile;
    /**
     * True when login passed new credentials, false when they were read back from storage. Only
     * when it is true does saveSSOUserCreds encrypt and store them, and it then resets the flag.
     */
    private boolean newUserNamePasswd;
    private boolean initialLogin;
    private boolean isSilentCall = false;
    private String ssoErrorMsg;
    /**
     * -1 until a command reports. After that it is 0 on success, 98 for a username step failure,
     * 99 for a password step failure, or the command's own arg2 code.
     */
    private int ssoErrorCode = -1;
    public static long SSO_ERROR = 100;
    public static long SSO_COOKIE_EXPIRED_ERROR = 101;
    /**
     * Cookie values for one login, keyed by SSO_STEP1_HEADER_LIST, VOLRememberMe, wlnvztssoid,
     * wlnvztssoid_domain and wlnvztssoid_path. It is replaced with an empty map at every username
     * step, and the refresh path reads VOLRememberMe from it.
     */
    private HashMap<String, String> mSSOCookieHashmap;
    /**
     * Set when a cookie refresh command fails. Any later command success clears it.
     */
    public static boolean isCookieRefreshFailedFlow = false;
    private boolean isSameUserLogin;

    // constructor
    private SSOLogin(Context ctx) {
    }

    /**
     * Changes the SSO environment
     *
     * @param environment
     *            one of the Environment values
     */
    public static void setEnvironment(Environment environment) {
        // Save environment setting
        mEnvironment = environment;
    }

    /**
     * Returns the current SSO environment.
     */
    public static Environment getEnvironment() {
        // Returns DOMAIN_PROD unless setEnvironment has been called.
        return mEnvironment;

    }

    /**
     * Used to set Handler for communication between parent app and SSO
     *
     * @param ctx
     *            App context
     * @param handler
     *            Handler for sending messages back to parent app
     */
    public void registerHandler(Context ctx, Handler handler) {
        // Stored statically, so the newest registration replaces any earlier one. The context
        // argument is ignored.
        loginHandler = handler;
    }

    /**
     * Used to not pass messages to parent app
     *
     * @param ctx
     *            App context
     */
    public static void unRegisterHandler(Context ctx) {
        // Clear loginHandler
        loginHandler = null;
    }

    /**
     * Returns the current SSO version
     */
    public static String getVersion(Context ctx) {
        // Reads the version from string resources, so ctx must be able to resolve app resources.
        return ctx.getString(R.string.ssoVersion);
    }

    /**
     * Returns a SSO object.
     */
    public static SSOLogin getInstance(Context ctx) {
        // Locking on the class means two threads cannot both create an instance. After the first
        // call ctx has no effect, because the constructor does not use it.
        synchronized (SSOLogin.class) {
            if (mSSOLogin == null) {
                mSSOLogin = new SSOLogin(ctx);
            }
            return mSSOLogin;
        }
    }

    /**
     * Entry point for an interactive or stored-credential login. It records every input on the
     * singleton, clears the refresh and authorization flags from any earlier run, and always
     * starts silently, so no progress dialog is shown.
     */
    public void login(FiosTVApplication ap, Context ctx, Handler h,
    		boolean initialLoggingin, String userName,
                      String userPassword, boolean isRememberId,
                      boolean isFromLoadApp, boolean isSameUserLogin) {
        // The context and preferences switch to the caller's, so later dialogs and preference
        // writes use this caller until the next login or refresh.
        this.context = ctx;
        userProfile = ap.getUserProfile();
        handler = h;
        prefs = ctx.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
        initialLogin = initialLoggingin;
        txtUsername = userName;
        txtPassword = userPassword;
        rememberID = isRememberId;
        isSSOCookieRefreshCall = false;
        isUserAuthorizationStatusFlag = false;
        this.isSameUserLogin = isSameUserLogin;
        startLoginDialog(false, true);
    }

    /**
     * Loads credentials when needed and starts the username step. It must run after login or
     * another setup of initialLogin, txtUsername and txtPassword.
     */
    public void startLoginDialog(boolean resetPwd, boolean isSilentCall) {
        try {
            this.isSilentCall = isSilentCall;

            // The device ID is the key for decrypting stored credentials. A null ID becomes an
            // empty string so the decrypt helpers still get a string.
            String deviceId = DeviceIdentity.getDeviceUniqueID();
            if (deviceId == null) {
                deviceId = "";
            }
            // A non-initial login reuses the stored credentials in place of the ones passed to
            // login, and marks them as not new so they are not saved again.
            if (!initialLogin) {
                txtUsername = CommonUtils.getDecryptedUserName(deviceId);
                txtPassword = CommonUtils.getDecryptedPassword(deviceId);
                newUserNamePasswd = false;
            } else {
                newUserNamePasswd = true;
            }
        } catch (Exception e) {
            MsvLog.v(LOGTAG, "error while get passwd " + e.getMessage());
            MsvLog.prodLogging(LOGTAG, "SSOLogin Exception : " + e.getMessage());
        }
        // The dialog uses id 2, the id that cancelProgressDialog and the purchase paths dismiss.
        if (!isSilentCall) {
            CommonUtils.showFiOSProgressDialog(
                    2,
                    context.getResources().getString(R.string.signing_in), null,
                    true, true, false, 0, null, (Activity) context);
        }
        // Login authentication process starts from here

        MsvLog.d(LOGTAG, "STBLIST----------startLoginDialog():: newUserNamePasswd ===== " + newUserNamePasswd);
        // Always begins with the username step. The password step is started only from
        // onCommandSuccess once step one returns cookies.
        handleLoginEvent(LoginEvent.E_AUTH_USERNAME);

    }

    // Notifies the handler of the successful login
    private void onLoginSuccess(boolean isSilentCall) {
        // Reports success in arg1 to the per-login handler, which has to be non-null here. Only
        // handleLoginSuccess calls this, after the credentials are saved.
        Message msg = Message.obtain();
        msg.arg1 = LOGIN_SUCCESS;
        handler.sendMessage(msg);

    }

    /**
     * Only dismisses the shared progress dialog (id 2). Singleton state and handlers stay as they
     * are.
     */
    public void Destroy(){
    	cancelProgressDialog();
    }

    /**
     * Order matters here: the cached user name is updated and LOGOUT_INIT is sent before
     * SsoPersistance.clear removes the stored session, and the success message is sent only
     * afterwards.
     */
    public static void logout(Context ctx) {
        boolean accountMgrException = false;
        MsvLog.i(TAG,
                "############# logout() called  ###############################################################");
        mLogoutContext = ctx;
        SSOUtils.updateCacheUserName(ctx);	
        
        SSOUtils.sendMessage(mLogoutContext, LOGOUT_INIT, MSG_LOGOUT_INIT);
    	SsoPersistance.clear(ctx);

        // getCacheMode always returns SHARED_PREFERENCE, so this block runs on every logout. It
        // sends LOGOUT_SUCCESS unless the logout is silent, then resets the silent flag and the
        // logout context.
        if (SSOLogin.getCacheMode(ctx) == CacheMode.SHARED_PREFERENCE
                || accountMgrException) {
            if (!mSilentLogout) {
                SSOUtils.sendMessage(mLogoutContext, LOGOUT_SUCCESS, MSG_SUCCESS);
            }

            mSilentLogout = false;
            mLogoutContext = null;
        }
    }

    /**
     * The shared account is removed before logout(ctx) clears persistence and the cached user
     * name, because removeSharedSSoCreds compares against the locally stored user name.
     */
    public static void logout(Context ctx, boolean silent) {
        mSilentLogout = silent;
        removeSharedSSoCreds(ctx);
        logout(ctx);
    }

    public static CacheMode getCacheMode(Context ctx) {
        // Overwrites the static field each time, so the result is always SHARED_PREFERENCE
        // whatever setCacheMode stored.
        mCacheMode = CacheMode.SHARED_PREFERENCE;
        return mCacheMode;
    }

    public static void setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
    }

    /**
     * Refreshes the session with the given credentials without touching the per-login handler, so
     * results go to loginHandler through sendMessageToHandler. The purchase variant shows a dialog
     * and always redoes the full login.
     */
    public void refreshSSOCookie(Context ctx, String username, String password,
                                 boolean isFromLoadApp,
                                 boolean isForPurchase, boolean isSilentCall) {
        context = ctx;

        txtUsername = username;
        txtPassword = password;
        // Marks the run as a refresh, which makes the password step and the error handlers report
        // through loginHandler and not through ssoLoginHandler.
        isSSOCookieRefreshCall = true;
        this.isSilentCall = isSilentCall;
        SSOLogin.isForPurchase = isForPurchase;
        if (isForPurchase)
            CommonUtils.showFiOSProgressDialog(
                    2,
                    "Loading...", null, true, true, false, 0, null,
                    (Activity) context);
        handleLoginEvent(LoginEvent.E_SSO_COOKIE_REFRESH);

    }


    /**
     * Sends login status and message through the Handler
     *
     * @param context
     * @param msgStatus
     * @param message
     */
    private static void sendMessageToHandler(Context context, int msgStatus,
                                             String message) {
        // The message is dropped when no handler is registered. The two static flags below are
        // still cleared, which ends the current refresh or purchase run either way.
        if (loginHandler != null) {
            Message msg = new Message();
            msg.what = msgStatus;
            msg.obj = message;
            loginHandler.sendMessage(msg);
        }
        SSOLogin.isSSOCookieRefreshCall = false;
        SSOLogin.isForPurchase = false;
    }

    /**
     * Dismisses the progress dialog with id 2 only if it is showing.
     */
    private void cancelProgressDialog() {

        if (FiOSDialogFragment
                .isProgressDialogVisible(2)) {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
    }

    /**
     * Enum that defines all events to handle login process.
     */
    public enum LoginEvent {
        E_AUTH_USERNAME,
        E_AUTH_PASSWORD,
        E_SSO_COOKIE_REFRESH,
        E_AUTH_GETSTBLIST
    }

    /**
     * Method to handle and print all events that are dispatched to the login
     * process.
     *
     * @param event and values shall be used to fire a command.
     */
    private void handleLoginEvent(LoginEvent event, String... values) {
        // The values parameter is not read. Each case takes its input from instance fields set
        // earlier.
        MsvLog.d(TAG, "Request for event : " + event);
        switch (event) {
            case E_AUTH_USERNAME:
                // A fresh map per username step discards cookies from any earlier login, including
                // VOLRememberMe.
                mSSOCookieHashmap = new HashMap<String, String>();
                SSOUsernameAuthCmd ssoUsernameAuthCmd = new SSOUsernameAuthCmd(this, txtUsername);
                ssoUsernameAuthCmd.execute();
                break;
            case E_AUTH_PASSWORD:
                // Sends the password together with the step one cookies, joined by
                // processUsernameAuthenticationHeaders. Reaching this case without a step one run
                // would find a null or stale map.
                SSOPasswordAuthCmd ssoPasswordAuthCmd = new SSOPasswordAuthCmd(this, txtPassword, mSSOCookieHashmap.get("SSO_STEP1_HEADER_LIST"));
                ssoPasswordAuthCmd.execute();
                break;

            case E_SSO_COOKIE_REFRESH:
                handleSsoCookieRefreshEvent();
                break;

            default:
                break;
        }
    }

    /**
     * A purchase always redoes the full login. Otherwise a stored VOLRememberMe cookie lets
     * SSOCookieRefreshCmd refresh the session, and without one the flow falls back to the username
     * step. Since the map lives on the singleton, that cookie comes from the latest successful
     * password step.
     */
    private void handleSsoCookieRefreshEvent() {
        if (SSOLogin.isForPurchase) {
            handleLoginEvent(LoginEvent.E_AUTH_USERNAME);
        } else if (mSSOCookieHashmap != null && !mSSOCookieHashmap.isEmpty() && mSSOCookieHashmap.get("VOLRememberMe") != null) {
            SSOCookieRefreshCmd ssoCookieRefreshCmd = new SSOCookieRefreshCmd(this, mSSOCookieHashmap.get("VOLRememberMe"));
            ssoCookieRefreshCmd.execute();
        } else {
            handleLoginEvent(LoginEvent.E_AUTH_USERNAME);
        }
    }


    /**
     * Joins the name=value part of each Set-cookie header with ';' and stores the result under
     * SSO_STEP1_HEADER_LIST for the password step. For example, ["A=1; Path=/", "B=2"] becomes
     * "A=1;B=2". An empty list stores nothing and returns false.
     */
    private boolean processUsernameAuthenticationHeaders(List<String> cookieHeaders) {
        boolean result;
        String headerList = "";
        boolean cookieFound = false;
        for (int i = 0; i < cookieHeaders.size(); i++) {
            cookieFound = true;
            String cookieHeader = cookieHeaders.get(i);
            if (i > 0) {
                headerList += ";";
            }
            headerList += parseFirstCookieValue(cookieHeader);

        }
        if (cookieFound) {
            mSSOCookieHashmap.put("SSO_STEP1_HEADER_LIST", headerList);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the header text before its first ';', or the whole header if it has none. For
     * example, "JSESSIONID=x; HttpOnly" gives "JSESSIONID=x". An empty header returns null.
     */
    private String parseFirstCookieValue(String cookiestr) {
        String cookie = null;
        if (cookiestr.length() != 0) {
            int startIndex = 0;
            if (startIndex > -1) {
                String cookieTail = cookiestr.substring(startIndex);
                int endIndex = cookieTail.indexOf(';');
                if (endIndex < 0 || endIndex > cookieTail.length()) {
                    endIndex = cookieTail.length();
                }
                cookie = cookieTail.substring(0, endIndex);
            }
        }

        return cookie;
    }

    /**
     * Scans every password step Set-cookie header. wlnvztssoid is parsed and persisted, dotcomsid
     * goes to SSOCookie, and VOLRememberMe is kept for later refreshes. On success the credentials
     * are written to the local cache.
     */
    private boolean processPasswordAutheticationHeaders(List<String> cookieHeaders) {
        boolean isWlnvztssoidFound = false;
        boolean isDotcomSidCookieFound = false;
        String newVZSSOCookie = null;
        for (int i = 0; i < cookieHeaders.size(); i++) {
            String cookieHeader = cookieHeaders.get(i);
            if (cookieHeader.contains("wlnvztssoid")) {
                newVZSSOCookie = cookieHeader;
                isWlnvztssoidFound = parseSSOCookie(newVZSSOCookie);
            }
            if (cookieHeader.contains("dotcomsid")) {
                String amAuthCookie = cookieHeader;
                isDotcomSidCookieFound = SSOCookie.parseSSODotComCookie(amAuthCookie);
            }
            if (cookieHeader.contains("VOLRememberMe")) {
                String volRememberMe = parseCookie(cookieHeader, "VOLRememberMe");
                mSSOCookieHashmap.put("VOLRememberMe", volRememberMe);
            }
        }
        // When only wlnvztssoid arrived, its header is renamed to dotcomsid and parsed as that
        // cookie, and the step counts as found whatever that parse returns.
        if (isWlnvztssoidFound && !isDotcomSidCookieFound) {
            String replacedDotComCookie = newVZSSOCookie.replace("wlnvztssoid", "dotcomsid");
            isDotcomSidCookieFound = SSOCookie.parseSSODotComCookie(replacedDotComCookie);
            isDotcomSidCookieFound = true;
        }
        boolean result;
        if (isDotcomSidCookieFound) {
            // The credentials are cached only once a dotcomsid cookie is known. A false return
            // makes the caller report error 99.
            SSOUtils.updateLocalCache(context, true, txtUsername, txtPassword, rememberID, true);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    /**
     * Returns true once a wlnvztssoid header is parsed and stops scanning there, so a dotcomsid
     * header later in the list is not read. Otherwise the result is whatever SSOCookie reports for
     * the last dotcomsid header seen.
     */
    private boolean processSSOCookieRefreshHeaders(List<String> cookieHeaders) {
        boolean result;
        boolean isDotcomSidCookieFound = false;
        for (int i = 0; i < cookieHeaders.size(); i++) {
            String cookieHeader = cookieHeaders.get(i);
            if (cookieHeader.contains("wlnvztssoid")) {
                parseSSOCookie(cookieHeader);
                isDotcomSidCookieFound = true;
                break;
            }
            if (cookieHeader.contains("dotcomsid")) {
                String amAuthCookie = cookieHeader;
                isDotcomSidCookieFound = SSOCookie.parseSSODotComCookie(amAuthCookie);
            }
        }
        result = isDotcomSidCookieFound;
        return result;
    }

    /**
     * Finds the first place cookieName appears anywhere in the header and returns from there up to
     * the next ';'. For example, "a=1; VOLRememberMe=abc; Path=/" with VOLRememberMe gives
     * "VOLRememberMe=abc". It returns null for an empty header or a missing name.
     */
    private String parseCookie(String cookieHeader, String cookieName) {
        String cookie = null;
        if (cookieHeader.length() != 0) {
            MsvLog.i(TAG, "Parsing cookie........" + cookieName);
            int startIndex = cookieHeader.indexOf(cookieName);
            if (startIndex > -1) {
                String cookieTail = cookieHeader.substring(startIndex);
                int endIndex = cookieTail.indexOf(';');
                if (endIndex < 0 || endIndex > cookieTail.length()) {
                    endIndex = cookieTail.length();
                }
                cookie = cookieTail.substring(0, endIndex);
                MsvLog.i(TAG, cookieName + "........... parsed");
            }
        }

        return cookie;
    }

    /**
     * Stores the wlnvztssoid name=value text with its Domain and Path attributes, then persists
     * them through saveSSOCookie. It returns true for any non-empty header, even when the name is
     * not found and the stored cookie value stays as before.
     */
    private boolean parseSSOCookie(String dotcomsidCookie) {
        boolean success = false;
        if (dotcomsidCookie.length() != 0) {
            MsvLog.i(TAG, "Parsing wlnvztssoid cookie........");
            int startIndex = dotcomsidCookie.indexOf("wlnvztssoid");
            if (startIndex > -1) {
                String cookieTail = dotcomsidCookie.substring(startIndex);
                int endIndex = cookieTail.indexOf(';');
                if (endIndex < 0 || endIndex > cookieTail.length()) {
                    endIndex = cookieTail.length();
                }
                String ssoCookie = cookieTail.substring(0, endIndex);
                mSSOCookieHashmap.put("wlnvztssoid", ssoCookie);
                MsvLog.i(TAG, "ssoCookie........... parsed");
            }
            // wlnvztssoid domain
            mSSOCookieHashmap.put("wlnvztssoid_domain", SSOCookie.getAttributeValue(dotcomsidCookie, "Domain="));
            // wlnvztssoid path
            mSSOCookieHashmap.put("wlnvztssoid_path", SSOCookie.getAttributeValue(dotcomsidCookie, "Path="));
            success = true;
            saveSSOCookie(mSSOCookieHashmap.get("wlnvztssoid"), mSSOCookieHashmap.get("wlnvztssoid_domain"), mSSOCookieHashmap.get("wlnvztssoid_path"));

        }
        return success;
    }

    /**
     * Dispatches on the command type. Each step either moves the flow on, reports success, or
     * records an error code, logs it to analytics and hands the message to handleSSOErrorMessage.
     * In these messages arg2 == 0 means the request itself succeeded.
     */
    @Override
    public void onCommandSuccess(Command c) {
        MsvLog.d(LOGTAG, "onCommandSuccess isForPurchase: " + isForPurchase);
        // Any successful command ends a refresh-failed flow started in onCommandError.
        if (isCookieRefreshFailedFlow) {
            isCookieRefreshFailedFlow = false;
        }
        if (c instanceof SSOUsernameAuthCmd) {
            Message message = ((SSOUsernameAuthCmd) c).getMessage();
            if (message.arg2 == 0) {
                // The command places the response headers in obj. Only the key "Set-cookie" is
                // read, and when it is missing the empty list sends the flow to error 98.
                Map<String, List<String>> responseHeadersList = (Map<String, List<String>>) message.obj;
                List<String> cookieHeaders = new ArrayList<String>();
                if (responseHeadersList.get("Set-cookie") != null) {
                    cookieHeaders = responseHeadersList.get("Set-cookie");
                }
                if (cookieHeaders != null && !cookieHeaders.isEmpty()) {
                    boolean result = processUsernameAuthenticationHeaders(cookieHeaders);
                    if (result) {
                        // Step one succeeded, so the stored API error flag is cleared and the
                        // password step starts from the collected cookies.
                        setIsSSOLoginApiError(false);
                        ssoErrorCode = 0;
                        handleLoginEvent(LoginEvent.E_AUTH_PASSWORD);
                    } else {
                        // 98 marks a username step failure. Omni touch events are skipped during
                        // purchases on this and every other path.
                        ssoErrorCode = 98;
                        setIsSSOLoginApiError(true);
                        String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
                        HydraAnalytics.getInstance().logSSOError("SSO_Step1", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
                        if(!isForPurchase)
                            OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, true, Integer.toString(ssoErrorCode), errorMsg);
                        handleSSOErrorMessage(message);
                    }
                } else {
                    ssoErrorCode = 98;
                    setIsSSOLoginApiError(true);
                    String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
                    HydraAnalytics.getInstance().logSSOError("SSO_Step1", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
                    if(!isForPurchase)
                        OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, true, Integer.toString(ssoErrorCode), errorMsg);
                    handleSSOErrorMessage(message);
                }
            } else {
                // A non-zero arg2 from the command becomes the error code. ssoLoginHandler handles
                // the network codes 300, 408 and 598 separately.
                ssoErrorCode = message.arg2;
                setIsSSOLoginApiError(true);
                String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
                HydraAnalytics.getInstance().logSSOError("SSO_Step1", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
                if(!isForPurchase)
                    OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, true, Integer.toString(ssoErrorCode), errorMsg);
                handleSSOErrorMessage(message);
            }

        } else if (c instanceof SSOPasswordAuthCmd) {
            Message message = ((SSOPasswordAuthCmd) c).getResultMessage();
            // The purchase refresh shows a dialog in refreshSSOCookie, and it is closed as soon as
            // the password step answers.
            if (isForPurchase && FiOSDialogFragment.isProgressDialogVisible(2)) {
                FiOSDialogFragment.dismissProgressDialog(2);
            }
            if (message.arg2 == 0) {

                Map<String, List<String>> responseHeadersList = (Map<String, List<String>>) message.obj;
                List<String> cookieHeaders = new ArrayList<String>();
                if (responseHeadersList.get("Set-cookie") != null) {
                    cookieHeaders = responseHeadersList.get("Set-cookie");
                }
                MsvLog.i(TAG, "SSO:: LOGIN_SUCCESS SSOPasswordAuthCmd");
                // Tracked as a success on transport alone. A missing or invalid cookie set below
                // still turns into error 99.
                TrackingHelper.trackAuthenticationEvent("login success", "false");

                //Set isFrom LogoutSSO in Util Class
                CommonUtils.setisFromLogoutSSO(false);

                if (cookieHeaders == null || cookieHeaders.isEmpty()) {
                    isUserAuthorizationStatusFlag = false;
                    ssoErrorCode = 99;
                    setIsSSOLoginApiError(true);
                    String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
                    HydraAnalytics.getInstance().logSSOError("SSO_Step2", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
                    if(!isForPurchase)
                        OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, false, Integer.toString(ssoErrorCode), errorMsg);
                    handleSSOErrorMessage(message);
                } else {
                    // A valid cookie set marks the user as authorized, which changes how
                    // handleLoginFailure treats later failures.
                    boolean result = processPasswordAutheticationHeaders(cookieHeaders);
                    if (result) {
                        ssoErrorCode = 0;
                        setIsSSOLoginApiError(false);
                        isUserAuthorizationStatusFlag = true;
                        Bundle data = new Bundle();
                        // Passes the silent flag along in the message bundle with the same boolean
                        // value.
                        data.putBoolean("isSilentCall", Boolean.valueOf(String.valueOf(isSilentCall)));
                        message.setData(data);
                        if (!isSSOCookieRefreshCall) {
                            if(!isForPurchase)
                                OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, true, false, Integer.toString(ssoErrorCode), null);
                            //Reset the userLOB before setting it from the response headers
                            FiosTVApplication.setUserLOBType(null);
                            if (responseHeadersList.get("Lob") != null) {
                                List<String> headerListLob = new ArrayList<String>();
                                headerListLob = responseHeadersList.get("Lob");
                                if (headerListLob != null && !headerListLob.isEmpty()) {
                                    for (int i = 0; i < headerListLob.size(); i++) {
                                        FiosTVApplication.setUserLOBType(headerListLob.get(i));
                                    }
                                }
                            }
                            // Only the first login clears the stored active set-top box id.
                            if(initialLogin)
                                FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("stbbox_in_use_active_stbid", null);
                            // ssoErrorCode is 0 and arg2 is 0 here, so ssoLoginHandler routes this
                            // message to handleLoginSuccess.
                            ssoLoginHandler.sendMessage(message);
                        } else {
                            // A refresh that needed the full login reports success to loginHandler
                            // without saving credentials or notifying the per-login handler.
                            sendMessageToHandler(context, LOGIN_SUCCESS, MSG_SUCCESS);
                        }
                    } else {
                        isUserAuthorizationStatusFlag = false;
                        ssoErrorCode = 99;
                        setIsSSOLoginApiError(true);
                        String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
                        HydraAnalytics.getInstance().logSSOError("SSO_Step2", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
                        if(!isForPurchase)
                            OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, false, Integer.toString(ssoErrorCode), errorMsg);
                        handleSSOErrorMessage(message);
                    }
                }
            } else if (message.arg2 == 2000) {
                Intent in = new Intent(context, GenericWebViewActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("message_web_url", FiosTVApplication.getFrontierUserMessageUrl());
                in.putExtra("webview_action_type", 1002);
                in.putExtra("webview_page_title", context.getString(R.string.frontier_customer_title));
                context.startActivity(in);
            } else {
                ssoErrorCode = message.arg2;
                setIsSSOLoginApiError(true);
                String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
                HydraAnalytics.getInstance().logSSOError("SSO_Step2", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
                if(!isForPurchase)
                    OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, false, Integer.toString(ssoErrorCode), errorMsg);
                handleSSOErrorMessage(message);
            }
        } else if (c instanceof SSOCookieRefreshCmd) {
            // The cookie refresh result. Every failure here is logged and restarts the full login
            // from the username step in place of reporting an error.
            Message message = ((SSOCookieRefreshCmd) c).getResultMessage();
            if (message.arg2 == 0) {
                Map<String, List<String>> responseHeadersList = (Map<String, List<String>>) message.obj;
                List<String> cookieHeaders = new ArrayList<String>();
                if (responseHeadersList.get("Set-cookie") != null) {
                    cookieHeaders = responseHeadersList.get("Set-cookie");
                }
                MsvLog.i(TAG, "SSO:: LOGIN_SUCCESS SSOCookieRefreshCmd");
                if (cookieHeaders != null && !cookieHeaders.isEmpty()) {
                    boolean result = processSSOCookieRefreshHeaders(cookieHeaders);
                    if (result) {
                        // sendMessageToHandler also clears the refresh and purchase flags.
                        sendMessageToHandler(context, LOGIN_SUCCESS, MSG_SUCCESS);
                    } else {
                        String errorCode = Integer.toString(98);
                        HydraAnalytics.getInstance().logSSOError("SSO_Cookie_Refresh", txtUsername, errorCode, "No dotComSid Cookie", true);
                        handleLoginEvent(LoginEvent.E_AUTH_USERNAME);
                    }

                } else {
                    String errorCode = Integer.toString(98);
                    HydraAnalytics.getInstance().logSSOError("SSO_Cookie_Refresh", txtUsername, errorCode, "No dotComSid Cookie", true);
                    handleLoginEvent(LoginEvent.E_AUTH_USERNAME);
                }
            } else {
                String errorCode = Integer.toString(message.arg2);
                HydraAnalytics.getInstance().logSSOError("SSO_Cookie_Refresh", txtUsername, errorCode, "No dotComSid Cookie", true);
                handleLoginEvent(LoginEvent.E_AUTH_USERNAME);
            }
        }
        MsvLog.prodLogging(LOGTAG, "SSOLogin onCommandSuccess");
    }

    /**
     * Builds a message from the FiOSServiceException error type, then routes it just like a failed
     * success result: 98 for step one and 99 for step two. A failed refresh falls back to the full
     * login.
     */
    @Override
    public void onCommandError(Command c, Exception e) {
        MsvLog.d(LOGTAG, "onCommandError isForPurchase: " + isForPurchase);
        if (isForPurchase && FiOSDialogFragment.isProgressDialogVisible(2)) {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
        Message message = Message.obtain();
        // The cast assumes every command error is a FiOSServiceException. When its error code is
        // null, the message keeps arg1 and arg2 at 0 with no obj.
        FiOSServiceException fiosException = (FiOSServiceException) e;
        if (fiosException != null && fiosException.getErrorCode() != null) {
            message.arg1 = fiosException.getErrorType().getErrorCode();
            message.arg2 = fiosException.getErrorType().getErrorCode();
            message.obj = e;
        }
        if (c instanceof SSOUsernameAuthCmd) {
            ssoErrorCode = 98;
            setIsSSOLoginApiError(true);
            String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
            HydraAnalytics.getInstance().logSSOError("SSO_Step1", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
            if(!isForPurchase)
                OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, true, Integer.toString(ssoErrorCode), errorMsg);
            handleSSOErrorMessage(message);
        } else if (c instanceof SSOPasswordAuthCmd) {
            ssoErrorCode = 99;
            setIsSSOLoginApiError(true);
            String errorMsg = SSOUtils.getSSOErrorMessage(context, ssoErrorCode);
            HydraAnalytics.getInstance().logSSOError("SSO_Step2", txtUsername, Integer.toString(ssoErrorCode), errorMsg, isSSOCookieRefreshCall);
            if(!isForPurchase)
                OmniTouchManager.getInstance(context).sendOmniTouchEventSSOLogin(txtUsername, false, false, Integer.toString(ssoErrorCode), errorMsg);
            handleSSOErrorMessage(message);
        } else if (c instanceof SSOCookieRefreshCmd) {
            SSOLogin.isCookieRefreshFailedFlow = true;
            // Codes other than the network codes 300, 408 and 598 become 97 before logging. For
            // example, 500 is logged as 97 while 408 is kept.
            if (!(message.arg2 == 300 || message.arg2 == 408 || message.arg2 == 598)) {
                message.arg2 = 97;
            }
            HydraAnalytics.getInstance().logSSOError("SSO_Cookie_Refresh", txtUsername, Integer.toString(message.arg2), "No dotComSid Cookie", true);
            // Starts a full login with the credentials given to refreshSSOCookie, so the outcome
            // then reaches loginHandler through the refresh path.
            handleLoginEvent(LoginEvent.E_AUTH_USERNAME);
        }
        MsvLog.prodLogging(LOGTAG, "SSOLogin onCommandError : " + e.getMessage());
    }

    /**
     * If the login is success, it saves the user credentials, logs the login
     * and notifies the handler.
     */
    private void handleLoginSuccess() {
        // The credentials are saved before the handler hears of success, so the app can read them
        // once notified.
        saveSSOUserCreds();

        HydraAnalytics.getInstance().logLoginSuccess(CommonUtils.getDeviceID(FiosTVApplication.getAppContext()), FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());

        // Closes an alert with id 4 if one is showing from an earlier failed attempt.
        if (FiOSDialogFragment.isAlertDialogVisible(4)) {
            FiOSDialogFragment.dismissAlertDialog(4);
        }
        onLoginSuccess(isSilentCall);
    }

    /**
     * If login fails, counts the failed attempts and either shows the login
     * error dialog or passes the error code to the handler.
     */
    private void handleLoginFailure(int loginAttempt) {
        MsvLog.v(LOGTAG, "error_msg:" + ssoErrorMsg);
        // The attempt counter defaults to 1, so the first counted failure stores 2.
        int loginAttemptCount = prefs.getInt("Login_attempt_count", 1);
        boolean ssologinAlertDialog = false;
        if (!isUserAuthorizationStatusFlag) {
            // Codes other than 1011 and 1024 always get the error dialog. For those two codes,
            // count 1 becomes 2 and the dialog shows. Count 2 becomes 3, which passes the limit,
            // removes the shared credentials and sends the code to the handler. From count 3 on
            // nothing is incremented and the code goes straight to the handler.
            if ((ssoErrorCode != 1011) && (ssoErrorCode != 1024)) {
                ssologinAlertDialog = true;
            } else {
                if (loginAttemptCount <= 2) {
                    incrementFailedLoginCounter();
                    if (prefs.getInt("Login_attempt_count", 1) > 2) {
                        removeSharedSSoCreds(context);
                        ssologinAlertDialog = false;
                    } else {
                        ssologinAlertDialog = true;
                    }
                }
            }

            // When no dialog is shown, the raw error code goes to the per-login handler in arg1 so
            // the app can decide what to do.
            if (!ssologinAlertDialog) {
                Message msg = Message.obtain();
                msg.arg1 = ssoErrorCode;
                handler.sendMessage(msg);
            }
            //Tracking Auth Event.
            else {
                TrackingHelper.trackAuthenticationEvent("invalid user name or password", "false");
                SSOUtils.showLoginErrorDialog(ssoErrorCode, handler, context, txtUsername);
            }

        } else {

            //Tracking Auth Event.
            TrackingHelper.trackAuthenticationEvent("invalid user name or password", "false");
            SSOUtils.showLoginErrorDialog(ssoErrorCode, handler, context, txtUsername);
        }

    }

    /**
     * This method saves the wlnvztssoid cookie in the SSO persistence.
     */
    private void saveSSOCookie(String cookie, String cookieDomain, String cookieDomainPath) {
        MsvLog.i(LOGTAG, "ssoCookie set............");
        // The cookie value is the whole name=value text taken by parseSSOCookie, with the domain
        // and path from its attributes.
        HttpCookie httpCookie = new HttpCookie("wlnvztssoid", cookie);
        httpCookie.setDomain(cookieDomain);
        httpCookie.setPath(cookieDomainPath);
        SsoPersistance.saveCookie(httpCookie);
    }

    /**
     * This method saves encrypted sso username and password in the shared
     * preferences after successfully completing the login process. Password
     * and Username are encrypted using an encryptor.
     */
    private void saveSSOUserCreds() {
        SharedPreferences.Editor edtr = prefs.edit();
        // The provisioning method is set to 1 on every successful login, whether or not new
        // credentials were given.
        edtr.putInt("prov_method",
                1);
        userProfile.setAccountName(txtUsername);
        if (newUserNamePasswd) {
            try {
                String deviceId = FiosTVApplication.GetMsvAppData()
                        .getDeviceID();
                if (deviceId == null)
                    deviceId = "";
                // Must run before the new user name is stored, because it compares against the
                // currently stored name to decide whether to clear the previous user's data.
                checkIfDifferentUserSignedIn(txtUsername,deviceId);
                // The device ID is the encryption key, which matches how startLoginDialog decrypts
                // them on later logins.
                PasswdEncrypter passwd = new PasswdEncrypter(deviceId);
                String userID = passwd.encrypt(txtUsername);
                String password = passwd.encrypt(txtPassword);

                edtr.putString("sso_userid", userID);
                edtr.putString("sso_password", password);
                CommonUtils.saveAIDEncryptedUsername(txtUsername);
                CommonUtils.saveAIDEncryptedPassword(txtPassword);

                edtr.putBoolean("sso_remember_id", rememberID);
                // with common SSO on and shared sign-in allowed, the account is kept in the shared store
                if (FiosTVApplication.getCommonSSOFlag() && FiosTVApplication.getInstance().getPrefManager().getSSOSettingStatus()) {
                    SsoSharedAccount.saveAccount(context, txtUsername, txtPassword, new Date());
                }
                newUserNamePasswd = false;
            } catch (Exception e) {
                MsvLog.v(LOGTAG, "error while get passwd " + e.getMessage());
            }
        }
        edtr.putBoolean("isLoggedOut", false);
        // commit writes synchronously, so the values are on disk before the handler is notified.
        edtr.commit();
        FiosTVApplication.getInstance().getPrefManager().setRememberMe(rememberID);
    }
    /**
     * Clears the previous user's preference data only when both names are non-empty and differ.
     * The comparison is case-sensitive, so "Bob" and "bob" count as different users.
     */
    public void checkIfDifferentUserSignedIn(String username, String deviceId) {
        String storedUserName = CommonUtils.getDecryptedUserName(deviceId);
        MsvLog.d(LOGTAG,"checkIfDifferentUserSignedIn: storedUsername:"+ storedUserName);
        MsvLog.d(LOGTAG,"checkIfDifferentUserSignedIn: username:"+ username);
        if(!TextUtils.isEmpty(storedUserName) && !TextUtils.isEmpty(username)  && !storedUserName.equals(username)) {
            CommonUtils.clearUserPrefDataOnDifferentUserLogin();
        }
    }


    /**
     * Hides the soft keyboard on Enter. Returning false lets the view's default editor action
     * still run.
     */
    protected TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int action, KeyEvent event) {

            if (event != null) {
                int keyCode = event.getKeyCode();
                // Hide the keyboard when enter is pressed
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager in = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
            // Let the system handle the event
            return false;
        }
    };


    /**
     * Created during field initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that first calls getInstance. Messages come from the password step
     * and handleSSOErrorMessage.
     */
    private Handler ssoLoginHandler = new Handler() {
        private int loginAttempt;

        @Override
        public void handleMessage(Message msg) {
            MsvLog.v(LOGTAG, " msg_arg1:" + msg.arg1);

            // Network codes in arg2 show an alert or notify the handler no matter what
            // ssoErrorCode holds.
            if (msg.arg2 == 300 || msg.arg2 == 408 || msg.arg2 == 598) {
                HydraAnalytics.getInstance().logErrorMetrics("SSO Login", CommonUtils.getHttpAppendedCode(msg.arg2));
                handleSSOAuthGeneralNetworkError(msg, handler);

            } else {
                try {
                    // Branches on ssoErrorCode and not on the message, so that field must be set
                    // before the message is posted, as every sender in this class does.
                    switch (ssoErrorCode) {
                        case LOGIN_SUCCESS:
                            handleLoginSuccess();
                            break;
                        default:
                            handleLoginFailure(loginAttempt);
                            break;
                    }
                    // Clears the refresh flag after a login result is handled.
                    isSSOCookieRefreshCall = false;

                } catch (Exception e) {
                    // A failure in success or failure handling shows a generic sign-in error alert
                    // with id 5.
                    MsvLog.e("FiosTV", "Parsing Failed" + e.getMessage());
                    String alert_msg = context.getString(R.string.fail_to_sign_in_generic_error);
                    SSOUtils.showAlertMsg(5, "Error", alert_msg, handler, context, txtUsername, AppUtils.getActualErrorCode(msg));
                }
            }
        }
    };

    /**
     * Removes the shared SSO account on logout when it belongs to the locally
     * stored user.
     */

    private static void removeSharedSSoCreds(Context ctx) {

        // Runs only for a logout when common SSO and the shared setting are on. The shared account
        // is removed only if its user name matches the locally stored one, ignoring case.
        // Exceptions are logged and swallowed so logout can go on.
        try {
            boolean fromLogout = CommonUtils.isFromLogoutSSO();

            if (FiosTVApplication.getCommonSSOFlag() && FiosTVApplication.getInstance().getPrefManager().getSSOSettingStatus() && fromLogout) {
                String sharedSsoUsername = SsoSharedAccount.getUserId(ctx);
                String sharedSsoPassword = SsoSharedAccount.getPassword(ctx);
                String localStoredUsername = CommonUtils.getDecryptedUserName(FiosTVApplication.GetMsvAppData().getDeviceID());

                if (sharedSsoPassword != null && sharedSsoUsername != null && (sharedSsoUsername.equalsIgnoreCase(localStoredUsername))) {
                    SsoSharedAccount.removeAccount(ctx);
                }
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
            MsvLog.prodLogging(LOGTAG, "SSOLogin removeSharedSSoCreds : " + e.getMessage());

        }
    }

    /**
     * Handles the http error codes other than 200 and displays corresponding error message.
     * @param msg
     * @param targetHandler
     */
    private void handleSSOAuthGeneralNetworkError(Message msg, Handler targetHandler) {

        // Copies the codes into a new message, with what set to arg1, so the original message is
        // not reused.
        Message fiosMsg = Message.obtain();
        fiosMsg.arg1 = msg.arg1;
        fiosMsg.arg2 = msg.arg2;
        fiosMsg.what = msg.arg1;
        String alert_msg, alert_title;
        // When the exception asks for HTTP handling and has a String error code, its own title and
        // message are used. Otherwise the text comes from the error type for arg1: 300 means host
        // unresolved, 408 request timeout, and anything else general error.
        if (msg.obj instanceof FiOSServiceException
                && ((FiOSServiceException) msg.obj).getErrorCode() instanceof String
                && (((FiOSServiceException) msg.obj).isHttpHandlingRequired())) {
            alert_title = ((FiOSServiceException) msg.obj)
                    .getErrorTitle();
            alert_msg = CommonUtils.getExceptionMessage(context, (FiOSServiceException) msg.obj);
        } else {
            switch (msg.arg1) {
                case 300:

                    alert_title = CommonUtils
                            .getExceptionTitle(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
                                            Integer.toString(msg.arg2)));

                    alert_msg = CommonUtils
                            .getExceptionMessage(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
                                            Integer.toString(msg.arg2)));

                    break;

                case 408:

                    alert_title = CommonUtils
                            .getExceptionTitle(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT,
                                            Integer.toString(msg.arg2)));

                    alert_msg = CommonUtils
                            .getExceptionMessage(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT,
                                            Integer.toString(msg.arg2)));
                    break;

                case 598:

                    alert_title = CommonUtils
                            .getExceptionTitle(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                            Integer.toString(msg.arg2)));

                    alert_msg = CommonUtils
                            .getExceptionMessage(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                            Integer.toString(msg.arg2)));

                    break;

                default:
                    alert_title = CommonUtils
                            .getExceptionTitle(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                            Integer.toString(msg.arg2)));

                    alert_msg = CommonUtils
                            .getExceptionMessage(
                                    context,
                                    new FiOSServiceException(
                                            FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                            Integer.toString(msg.arg2)));
            }
        }

        // Offline during a normal login, the alert text goes to the per-login handler in obj so
        // the app can show it. Online, or during a refresh, an alert dialog is shown.
        if (!CommonUtils.isConnectedToInternet()) {

            if (!isSSOCookieRefreshCall) {

                fiosMsg.obj = alert_msg;

                if (handler != null)
                    handler.sendMessage(fiosMsg);

            } else {
                SSOUtils.showAlertMsg(msg.arg1, alert_title, alert_msg,
                        targetHandler, context, txtUsername, AppUtils.getActualErrorCode(msg));
            }

        } else {
            SSOUtils.showAlertMsg(msg.arg1, alert_title, alert_msg,
                    targetHandler, context, txtUsername, AppUtils.getActualErrorCode(msg));
        }
        // Always ends the refresh run, even when the handler was null and nothing was sent.
        isSSOCookieRefreshCall = false;
    }

    /**
     * Relays SSO_ACTION broadcasts to loginHandler. A missing LOGIN_STATUS extra counts as
     * LOGIN_FAIL. LOGOUT_INIT only refreshes the cached user name, and LOGIN_SUCCESS does the same
     * and then forwards the message.
     */
    public static class SSOReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(SSO_ACTION)) {
                int msg = intent.getIntExtra(SSOLogin.LOGIN_STATUS, LOGIN_FAIL);
                String loginMessage = intent.getStringExtra(LOGIN_MESSAGE);
                switch (msg) {

                    case SSOLogin.LOGOUT_INIT: {
                        SSOUtils.updateCacheUserName(context);
                        break;
                    }
                    case SSOLogin.LOGIN_SUCCESS: {
                        SSOUtils.updateCacheUserName(context);
                        // Forwarding goes through sendMessageToHandler, which also clears the
                        // static refresh and purchase flags.
                        sendMessageToHandler(context, msg, loginMessage);

                        break;
                    }
                    default: {
                        sendMessageToHandler(context, msg, loginMessage);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Enum that defines cache mode of SSOLogin.
     */
    public enum CacheMode {
        ACCOUNT_MANAGER, SHARED_PREFERENCE
    }

    /**
     * Enum defining the environments a developer can operate in.
     */
    public enum Environment {
        DOMAIN_PROD, DOMAIN_SIT, DOMAIN_STG, DOMAIN_PRE_SIT
    }

    /**
     * Stores the current count (default 1) plus one. The value is read by handleLoginFailure.
     */
    private void incrementFailedLoginCounter() {
        SharedPreferences.Editor edtr = prefs.edit();
        edtr.putInt("Login_attempt_count", getInvalidLoginAttempts() + 1);
        edtr.commit();
    }

    private int getInvalidLoginAttempts() {
        return prefs.getInt("Login_attempt_count", 1);
    }

    /**
     * A normal login error goes to ssoLoginHandler for the dialog and counter logic. A purchase
     * refresh reports the error code and text to loginHandler, using the mapped code text when the
     * message has none. Any other refresh counts a failed attempt and shows the password-changed
     * dialog.
     */
    private void handleSSOErrorMessage(Message message) {
        if (!isSSOCookieRefreshCall) {
            ssoLoginHandler.sendMessage(message);
        } else {
            if (isForPurchase) {
                String strErrorCode = AppUtils.getActualErrorCode(message);
                if(TextUtils.isEmpty(strErrorCode)){
                    strErrorCode = AppUtils.getActualErrorObject(ssoErrorCode).getErrorCodeActual();
                }
                sendMessageToHandler(context, ssoErrorCode,
                        strErrorCode);
            } else {
                incrementFailedLoginCounter();
                SSOUtils.showPasswordChangedDialog(context, ssoErrorCode, message, txtUsername, handler);
            }
        }
        // Both flags are cleared after any error so the next call starts as a normal login.
        isSSOCookieRefreshCall = false;
        isForPurchase = false;
    }

    /**
     * Stored in app preferences so other screens can tell whether the last SSO call failed.
     */
    private void setIsSSOLoginApiError(boolean bVal){
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("is_sso_api_error", bVal);
    }


}
