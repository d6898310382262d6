package com.pelvatix.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigKeys;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.sso.PasswdEncrypter;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the SSO session beside its cookies: whether a user is signed in, and that user's name
 * and password (encrypted with the device id). It lives in the "com.pelvatix.sso" preferences
 * file, which SsoPersistance.clear empties on logout. Also the SSO dialogs and the status
 * broadcast that SSOLogin.SSOReceiver handles.
 */
public class SSOUtils {

    private static final String TAG = SSOUtils.class.getSimpleName();

    private static final String PREFS_NAME = "com.pelvatix.sso";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    /** Minutes a saved cookie stays valid when the master config gives no refresh interval. */
    private static final int DEFAULT_COOKIE_EXPIRATION_MINUTES = 120;

    /** Id of FiOSDialogFragment's sign-in dialog, shown when the stored password is refused. */
    private static final int SSO_LOGIN_DIALOG_ID = 4;

    private static String sCachedUserName;
    private static boolean sUserNameCached;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static PasswdEncrypter getEncrypter() {
        return new PasswdEncrypter(DeviceIdentity.getDeviceUniqueID());
    }

    /**
     * Records the outcome of a login. The password is stored only when savePassword is set;
     * remember-me itself is kept by SSOLogin in "fiostv.pref".
     */
    public static void updateLocalCache(Context context, boolean loggedIn, String userName, String password,
                                        boolean rememberId, boolean savePassword) {
        PasswdEncrypter encrypter = getEncrypter();
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(KEY_LOGGED_IN, loggedIn);
        editor.putString(KEY_USER_NAME, encrypter.encrypt(userName));
        if (savePassword) {
            editor.putString(KEY_PASSWORD, encrypter.encrypt(password));
        }
        editor.commit();
        updateCacheUserName(context);
    }

    /** Reloads the cached user name from the store (null once logout has cleared it). */
    public static void updateCacheUserName(Context context) {
        sCachedUserName = getEncrypter().decrypt(getPrefs(context).getString(KEY_USER_NAME, null));
        sUserNameCached = true;
    }

    public static String getUserName(Context context) {
        if (!sUserNameCached) {
            updateCacheUserName(context);
        }
        return sCachedUserName;
    }

    public static String getPassword(Context context) {
        return getEncrypter().decrypt(getPrefs(context).getString(KEY_PASSWORD, null));
    }

    public static boolean isLoggedIn(Context context) {
        return getPrefs(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public static boolean hasValidCookie(Context context) {
        return SSOCookie.hasValidCookie();
    }

    public static HttpCookie getCookie(Context context) {
        return SSOCookie.getSSOCookie(context, false);
    }

    /** The stored wlnvztssoid cookie ("wlnvztssoid=..."), or "" when there is none. */
    public static String getCookieString(Context context) {
        HttpCookie cookie = getCookie(context);
        return (cookie == null || cookie.getValue() == null) ? "" : cookie.getValue();
    }

    /** Minutes a freshly saved SSO cookie is trusted: the master config's SSO refresh interval. */
    public static int getCookieExpirationTime() {
        Context context = FiosTVApplication.getAppContext();
        if (context != null && MasterConfigUtils.isPropertyIdPresentInBootStrap(MasterConfigKeys.SSO_REFRESH_INTERVAL)) {
            int minutes = MasterConfigUtils.getBootStrapIntPropertyValue(context, MasterConfigKeys.SSO_REFRESH_INTERVAL);
            if (minutes > 0) {
                return minutes;
            }
        }
        return DEFAULT_COOKIE_EXPIRATION_MINUTES;
    }

    public static String getSSOErrorMessage(Context context, int errorCode) {
        return AppUtils.getActualErrorObject(errorCode).getErrorMessage();
    }

    /** Broadcasts an SSO status (SSOLogin.LOGIN_STATUS / LOGIN_MESSAGE) to SSOLogin.SSOReceiver. */
    public static void sendMessage(Context context, int status, String message) {
        Context target = context != null ? context : FiosTVApplication.getAppContext();
        Intent intent = new Intent(SSOLogin.SSO_ACTION);
        intent.setPackage(target.getPackageName());
        intent.putExtra(SSOLogin.LOGIN_STATUS, status);
        intent.putExtra(SSOLogin.LOGIN_MESSAGE, message);
        target.sendBroadcast(intent);
    }

    /**
     * Shows an SSO error; once the user closes it, handler gets a message whose arg1 is the
     * code and whose obj is the actual error code.
     */
    public static void showAlertMsg(final int code, String title, String message, final Handler handler,
                                    Context context, String userName, final String actualErrorCode) {
        MsvLog.d(TAG, "SSO alert " + code + " for " + (TextUtils.isEmpty(userName) ? "no user" : "user"));
        Bundle args = new Bundle();
        args.putInt("dialogId", 1);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("neutralBtnText", "OK");
        args.putBoolean("isCancellable", false);
        args.putParcelable("resultReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                sendToHandler(handler, code, actualErrorCode);
            }
        });
        if (!showDialog(context, args)) {
            sendToHandler(handler, code, actualErrorCode);
        }
    }

    /** The sign-in failure alert, titled and worded from the EUM entry of the SSO code. */
    public static void showLoginErrorDialog(int errorCode, Handler handler, Context context, String userName) {
        FiosError error = AppUtils.getActualErrorObject(errorCode);
        showAlertMsg(errorCode, error.getErrorTitle(), error.getErrorMessage(), handler, context, userName,
                error.getErrorCodeActual());
    }

    /**
     * The stored password was refused while the cookie was refreshed: the sign-in dialog asks for
     * it again and signs in with what is entered. Without a screen to show it on, the handler
     * gets the error code as a failed login.
     */
    public static void showPasswordChangedDialog(final Context context, final int errorCode, Message message,
                                                 final String userName, final Handler handler) {
        dismissAlert(SSO_LOGIN_DIALOG_ID);
        Bundle args = new Bundle();
        args.putInt("dialogId", SSO_LOGIN_DIALOG_ID);
        args.putParcelable("resultReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultData == null || TextUtils.isEmpty(resultData.getString("password"))) {
                    return;
                }
                String enteredUser = resultData.getString("username");
                SSOLogin.getInstance(context).login(FiosTVApplication.getAppInstance(), context, handler, true,
                        TextUtils.isEmpty(enteredUser) ? userName : enteredUser, resultData.getString("password"),
                        resultData.getBoolean("rememberId"), false, true);
            }
        });
        if (!showDialog(context, args)) {
            sendToHandler(handler, errorCode, AppUtils.getActualErrorCode(message));
        }
    }

    public static void dismissPasswordChangedDialog(Activity activity) {
        dismissAlert(SSO_LOGIN_DIALOG_ID);
    }

    /**
     * Gives every stored set-top box a name that can be shown in the DVR lists: an empty name
     * becomes the model, and names used more than once get " (2)", " (3)"... in list order.
     */
    public static void setDVRFormattedNames() {
        Context context = FiosTVApplication.getAppContext();
        List<SettopBox> boxes = CommonUtils.getSettopBoxList(context);
        if (boxes == null || boxes.isEmpty()) {
            return;
        }
        Map<String, Integer> seen = new HashMap<String, Integer>();
        for (SettopBox box : boxes) {
            String name = box.getDisplayName();
            if (TextUtils.isEmpty(name)) {
                name = TextUtils.isEmpty(box.getModel()) ? box.getStbId() : box.getModel();
            }
            Integer count = seen.get(name);
            seen.put(name, count == null ? 1 : count + 1);
            box.setDisplayName(count == null ? name : name + " (" + (count + 1) + ")");
        }
        CommonUtils.saveSettopBoxList(context, boxes);
    }

    private static boolean showDialog(Context context, Bundle args) {
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            return false;
        }
        try {
            FiOSDialogFragment dialog = new FiOSDialogFragment();
            dialog.setArguments(args);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
            return true;
        } catch (Exception e) {
            MsvLog.e(TAG, e);
            return false;
        }
    }

    private static void dismissAlert(int dialogId) {
        if (FiOSDialogFragment.isAlertDialogVisible(dialogId)) {
            FiOSDialogFragment.dismissAlertDialog(dialogId);
        }
    }

    private static void sendToHandler(Handler handler, int code, String actualErrorCode) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.arg1 = code;
            msg.obj = actualErrorCode;
            handler.sendMessage(msg);
        }
    }
}
