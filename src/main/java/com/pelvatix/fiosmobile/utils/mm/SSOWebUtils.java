/*
 * Runs a sign-in sequence and reports a single result code to the handlers the caller passed in. A
 * prepare method first stores the context, the app data and a fresh reply message. The sequence
 * then uses a valid SSO cookie or starts a cookie refresh with stored credentials. It fetches the
 * MSV profile in a background task if none is loaded, and can run a UV registration command. When
 * both TOS flags are set, it checks terms-of-service acceptance and may show an accept/decline
 * dialog. All steps share instance fields (reply message, handler list, interrupt and TOS flags),
 * so a prepare method must run before any other step.
 */
package com.pelvatix.fiosmobile.utils.mm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.command.impl.GetUserTOSCmd;
import com.pelvatix.fiosmobile.command.impl.SetUserTOSCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MsvProfileXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.MsvUserProfile;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsActivity;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.mediamanager.Logger;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;

/**
 * This class prepares SSO screen and login process for submitting the user
 * info..
 */
public class SSOWebUtils implements CommandListener {

	/**
	 * SSO_SUCCESS indicates SSO successful operation
	 */
    public static final int SSO_SUCCESS = 0;
    /**
     * SSO_ERROR SSO failure
     */
    public static final int SSO_ERROR = 1;
    /**
     * Dialog id stored in the fragment's arguments and checked by isAlertDialogVisible;
     * DisplayDialogFragment builds a dialog only for this id.
     */
    public static final int TOS_DIALOG = 10;
	private static final String CLASSTAG = SSOWebUtils.class.getSimpleName();
	private static final String TAG_PROD = SSOWebUtils.class.getSimpleName();
    /**
     * Each prepare call appends the caller's handler here; sendResponse sends every listed handler
     * its own copy of returnMessage and then empties the list, so a handler hears one result per
     * prepare call.
     */
    private ArrayList<Handler> activityHandlerList = new ArrayList<Handler>();
    /**
     * While true, sendResponse and sendLoginSuccessResponse send nothing. It is set when the
     * progress dialog reports sub-id 1001, and reset by prepareSSO and by the load-app path of
     * handleValidationFailure(String).
     */
    private boolean isInterrupted =false;
    private FiosTVApplication application;
    private MSVAppData msvAppData;
    
	private Context context;
    private SSOLogin ssoLogin;
    /**
     * Editor and preferences for the "msv.pref" file. Only prepareSSO assigns them; they hold the
     * "username" entry and a boolean entry keyed by each user name.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences m_prefs;
    private String m_username;
    /**
     * Reply template. A prepare method sets what to 999 and arg2 to the caller's event;
     * sendResponse later fills in arg1 and, when given, obj, arg2 and an error-title bundle.
     */
    private Message returnMessage = null;
    /**
     * When true, the TOS fetch, UV and TOS command callbacks and profile handler neither show nor
     * dismiss progress dialog 2.
     */
    private boolean isFromLoadApp = false;
    /**
     * Set by populateUserDetails from whether the current MSV profile has a user id; when false,
     * onLoginSuccess fetches the profile before any TOS step.
     */
    private boolean isMSVProfileAvailable = false;
    /**
     * When true, sendLoginSuccessResponse stores the user name in preferences. It is set when a
     * different user signs in or when TOS is accepted.
     */
    private boolean saveUserDetails = false;

   /**
     * doTOSValidation is boolean flag, which is used to turn on/off TOS
     * validation. True -> turn TOS validation on False -> turn TOS validation
     * off
     */
    public boolean doTOSValidation = FiosPrefManager.getPreferenceManager(
            FiosTVApplication.getAppContext()).isTosValidationRequired();
    /**
     * isTosToBeShown represents the flag whether tos is shown.
     */
    private boolean isTosToBeShown = false;

    /**
     * This variable represents the Aynchronous task for fetching the profile
     * details from the server
     */
    private ProfileFetchTask mProfileFetchTask = null;

    /**
     * SSO cookie refresh call flag
     */
    private boolean mIsSSOCookieRefreshCallInProgress = false;
    /**
     * profileXmlHandler get MsvProfileXMLHandler.
     */
    private MsvProfileXMLHandler profileXmlHandler = null;
    /**
     * this handler for receiving messages from SSOService
     */
    private Handler ssoHandler = new Handler() {

        // Receives the outcome SSOLogin sends after a cookie refresh. what 0 continues to
        // onLoginSuccess, and any other value is forwarded as the result code with msg.obj as the
        // payload. Only SSO_ERROR also pops an alert first: what 1 with text "x" shows the alert,
        // then sends arg1 1 and obj "x". what 2 goes to callers without an alert.
        public void handleMessage(final Message msg) {
        	MsvLog.v(CLASSTAG," msg from SSO what:"+msg.what+", arg1:"+msg.arg1+", arg2:"+msg.arg2);
            if (msg.what != 0) {
                MsvLog.d(CLASSTAG, "SSO HANDLER: SSO FAIL");

                if (msg.what != 2) {
                    if (msg.what == SSO_ERROR) {
                        showAlertMsg(msg.what, (String) msg.obj);
                    }
                }
                sendResponse(msg.what, msg.obj, -1, null);
            }
            else {
            	onLoginSuccess();
            }
        }
    };

    /**
     * This Handler is the handler for handling the response related to TOS
     * fetching
     */
    private Handler tosHandler = new Handler() {
        public void handleMessage(final Message msg) {

            // Progress dialog 2 is shown by fetchTOS only outside the load-app path, so it is
            // dismissed under the same condition.
            if (!isFromLoadApp) {
                if (FiOSDialogFragment.isProgressDialogVisible(2)) {
                    FiOSDialogFragment.dismissProgressDialog(2);
                }
            }
            Bundle bundle = msg.getData();
            // The bundle is built in onCommandSuccess from the GetUserTOSCmd result; a missing key
            // counts as not accepted.
            boolean isTosAccepted = bundle.getBoolean("isTosAccepted", false);


            MsvLog.i(CLASSTAG, "validationResponseHandler.GET_TOS_REQUEST ...");
            if (isTosAccepted) {
                MsvLog.i(CLASSTAG, "TOS Accepted is true..............");
                // Acceptance is recorded both in this object and in the persisted preference, so
                // later runs skip the TOS step. saveUserDetails makes the success path store the
                // user name.
                saveUserDetails=true;
                doTOSValidation = false;
                FiosPrefManager.getPreferenceManager(
                        FiosTVApplication.getAppContext()).setTosValidationRequired(false);
                sendLoginSuccessResponse();
            } else {
                MsvLog.i(CLASSTAG, "TOS Accepted is false..............");
                String msvPrfileUserType = MsvProfileUtils
                        .getMsvProfileUserType();
                // Only user type "A" gets the accept/decline dialog; any other or empty type fails
                // the run with result 565.
                if (!TextUtils.isEmpty(msvPrfileUserType)
                        && "A".equals(msvPrfileUserType)) {
                    processTermsOfService();
                } else {
                    FiosError fiosError = AppUtils
                            .getErrorObject("TOS_100");
                    final String errorMsg = fiosError
                            .getErrorMessageWithErrorCode();
                    final String errorTitle = fiosError.getErrorTitle();
                    // An error entry whose code is "-1" carries no usable text, so a string
                    // resource is sent instead, without a title.
                    if ("-1"
                            .equals(fiosError.getErrorCode())) {
                        handleValidationFailure(
                                565,
                                application.getResources().getString(
                                        R.string.tos_not_accepted_in_msv), -1,
                                null);
                    } else {
                        handleValidationFailure(
                                565,
                                errorMsg, -1, errorTitle);
                    }
                }
            }
        }
    };
    /**
     * This Handler is the handler for handling the response related to MSV
     * Profile fetching
     */
    private Handler msvProfileHandler = new Handler() {
        // Runs on the main thread after ProfileFetchTask finishes. It reads the parse results from
        // the profileXmlHandler field that the task filled, not from the message it receives.
        public void handleMessage(final Message msg) {

            MsvLog.i(CLASSTAG, "validationResponseHandler.GET_MSV_PROFILE_REQUEST..");
            try {
                if (profileXmlHandler != null) {
                    // Result code 0 is treated as success; the parsed values are copied into the
                    // app's profile object, which is then installed app-wide.
                    if (profileXmlHandler.getResultCode() == 0) {
                        //Save the profile data
                        MsvUserProfile userprofile = msvAppData
                                .getMsvProfile();
                        userprofile.setDataObtainedFromServer(true);
                        userprofile.setCity(profileXmlHandler.getCity());
                        userprofile.setZip(profileXmlHandler.getZip());
                        // parseInt throws on a non-numeric offset. The outer catch then reports
                        // result 564 with the FM0126 message instead of continuing.
                        userprofile.setTimeOffset(Integer
                                .parseInt(profileXmlHandler.getTimeZoneOffset()));
                        userprofile
                                .setUserType(profileXmlHandler.getUserType());
                        userprofile.setDomain(profileXmlHandler.getDomain());
                        userprofile.setUserId(profileXmlHandler.getUserId());
                        userprofile.setPrimaryUserId(profileXmlHandler
                                .getPrimaryUserId());
                        userprofile.setSubUserFlag(profileXmlHandler
                                .getSubUserFlag());
                        userprofile
                                .setSubUserMPAARating(profileXmlHandler
                                        .getSubUserMPAARating());
                        userprofile
                                .setSubUserTVRating(profileXmlHandler
                                        .getSubUserTVRating());
                        userprofile.setAllowPurchase(profileXmlHandler.getAllowPurchase());
                        MsvLog.d(CLASSTAG, "User Profile: " + userprofile.toString());
                        userprofile.setHasVASOnlyService(profileXmlHandler
                                .isHasVASOnlyService());
                        // The VAS-only flag is kept both on the profile and as the
                        // application-wide VAS account setting.
                        FiosTVApplication
                                .setVASAccount(profileXmlHandler
                                        .isHasVASOnlyService());
                        if (profileXmlHandler.isHasVASOnlyService()) {
                            MsvLog.v(CLASSTAG,"setVASAccount to true");
                        } else {
                            MsvLog.v(CLASSTAG,"setVASAccount to false");
                        }

                        FiosTVApplication.getInstance().setMsvUserProfile(userprofile);


                        MsvLog.i(CLASSTAG,
                                "handleMessage  doTOSValidation... " + doTOSValidation
                                        + "  isTosToBeShown..." + isTosToBeShown);
                        // Registration runs when UV or DMA flow is enabled and no server-obtained
                        // UV profile exists. Both command callbacks then go on to the TOS step or
                        // to success, so a failed registration does not stop the sign-in.
                        if ((ApiConfig.isUvFlowEnabled() || ApiConfig.isDMAFlowEnabled())
                                && (FiosTVApplication.getInstance().getUserUVProfile() == null ||
                                !FiosTVApplication.getInstance().getUserUVProfile().isDataObtainedFromServer())) {

                            // Fetch the UV profile
                            Command command = new GetUVRegistrationCommand(SSOWebUtils.this);
                            command.execute();

                        } else {

                            // Same choice as in onLoginSuccess: TOS check only when validation is
                            // required and this run asked for it.
                            if (doTOSValidation && isTosToBeShown) {
                                fetchTOS();
                            } else {
                                // no tos validation required
                                sendLoginSuccessResponse();
                                if (!isFromLoadApp) {
                                hideProgressDialog();
                                }
                            }
                        }
                    } else {
                        HydraAnalytics.getInstance().logErrorMetrics("Fetch MSV Profile",
                                String.valueOf(profileXmlHandler.getResultCode()));

                        MsvLog.i(CLASSTAG, "GET_MSV_PROFILE_REQUEST ::Result Code.... "+
                                profileXmlHandler.getResultCode());
                        MsvLog.i(CLASSTAG, "GET_MSV_PROFILE_REQUEST ::Could not fetch user profile ...");

                        // handle msv profile fetch failure
                        FiosError fiosError = AppUtils
                                .getErrorObject(String
                                        .valueOf(profileXmlHandler
                                                .getResultCode()));
                        String message = fiosError.getErrorMessageWithErrorCode();
                        String title = fiosError.getErrorTitle();
                        handleValidationFailure(
                                564,
                                message, -1, title);
                    }
                } else {
                    // profileXmlHandler is only created inside the background task, so null here
                    // means no parse result exists. The failure is reported only while a context
                    // is held.
                    MsvLog.e(CLASSTAG, "GET_MSV_PROFILE_REQUEST Parsing Failed" , null);
                    if (context != null) {
                        handleValidationFailure(
                                564,
                                AppUtils.getErrorObject("FM0126")
                                        .getErrorMessage(), -1, null);
                    }
                }
            } catch (Exception e) {
                // The failure report is wrapped again so an error while building it is only logged
                // and does not escape the handler.
                try {
                    MsvLog.e(CLASSTAG, "GET_MSV_PROFILE_REQUEST Parsing Failed"
                                    + e.toString(),
                            e);
                    if (context != null) {
                        handleValidationFailure(
                                564,
                                AppUtils.getErrorObject("FM0126")
                                        .getErrorMessage(), -1, null);
                    }
                } catch (Exception ex) {
                    MsvLog.e(CLASSTAG,
                            "handleValidationFailure call failed" + ex.toString(),
                            ex);
                }
            } finally {
                // Runs after every branch. When a failure path already hid the dialog, the
                // visibility check inside hideProgressDialog finds nothing to dismiss.
                if (!isFromLoadApp){
                    hideProgressDialog();
                }
            }
        }
    };
    /**
     * _resultReceiver object to receive the click action from the progress
     * dialog which is used in service interrupt
     **/
    private ResultReceiver resultReceiver = new ResultReceiver(null) {

        // Handles taps reported by progress dialog 2 with code 104. Sub-id 1001 marks the run
        // interrupted and calls handleValidationFailure(String), which only replies with 102 on
        // the load-app path. Sub-id 1002 sends result 2 to callers. Other codes and ids are
        // ignored.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            int dialogID = resultData.getInt("dialogId");
            int subDialogID = resultData.getInt("subDialogId");
            if (104 == resultCode
                    && 2 == dialogID) {

                switch (subDialogID) {
                    case 1001:
                        isInterrupted = true;
                        handleValidationFailure("Validation Failed.");
                        break;
                    case 1002:
                        sendResponse(2);
                        Logger.d("User cancelled mmol user profile fetch");
                        break;
                }

            }
        }
    };

	/**
	 * Sets up nothing itself; every field a later step needs is filled by one of the prepare
	 * methods.
	 */
	public SSOWebUtils(final int numberOfThreads) {
	}

    /**
     * this method prepares the SSO login without showing the TOS.
     *
     * @param handler      is the receiving handler
     * @param application  is the application
     * @param context      is the Context
     * @param isCookieRefreshOnly boolean flag to specify whether it is cookie
     *                            refresh call or not
     */
    public void prepareSSOForCookieRefresh(final Handler handler, final FiosTVApplication application,
                          final Context context,final boolean
            isCookieRefreshOnly) {
        // Takes the same route as prepareSSO(handler, application, context): the TOS step is
        // turned off and the event is 0.
        isTosToBeShown = false;
        prepareSSO(handler, application, context, 0);
    }

    /**
     * this method prepares the SSO login without showing the TOS.
     *
     * @param handler     is the receiving handler
     * @param application is the application
     * @param context     is the Context
     */
    public void prepareSSO(final Handler handler, final FiosTVApplication application,
                           final Context context) {
        isTosToBeShown = false;
        prepareSSO(handler, application, context, 0);
    }

    /**
     * this method does the prepare SSO flow and then shows the TOS screen if
     * TOS was not accepted
     *
     * @param handler     is the receiving handler
     * @param application is the application
     * @param context     is the Context
     */
    public void prepareSSOWithTOS(final Handler handler, final FiosTVApplication application,
                                  final Context context, final int event,
                                  final boolean isFromLoadApp) {
        // With isTosToBeShown true, the TOS check runs after login and profile loading, provided
        // doTOSValidation is also true.
        isTosToBeShown = true;
        this.isFromLoadApp = isFromLoadApp;
        prepareSSO(handler, application, context, event);
    }

    /**
     * this method validates the TOS without doing the SSO login
     *
     * @param handler     is the receiving handler
     * @param application is the application
     * @param context     is the Context
     */
    public void prepareWithTOSOnly(final Handler handler, final FiosTVApplication application,
                                   final Context context, final int event,
                                   final boolean isFromLoadApp) {
        // Skips the connectivity check, the login and the profile fetch. isInterrupted and
        // isTosToBeShown keep whatever values earlier calls left (both false on a new object), and
        // only prepareSSO assigns the preference editor.
        this.isFromLoadApp = isFromLoadApp;
        this.application = application;
        activityHandlerList.add(handler);
        msvAppData = FiosTVApplication.GetMsvAppData();
        this.context = context;
        returnMessage = Message.obtain();
        returnMessage.what = 999;
        returnMessage.arg2 = event;

        if (doTOSValidation && isTosToBeShown) {
            fetchTOS();
        } else {
            sendResponse(0);
        }
    }

    /**
     * This method prepares the SSO login. After login a tos validation is done
     * if the isTosToBeShown flag is true.
     *
     * @param handler     is the receiving handler
     * @param application is the application
     * @param context     is the Context
     */
    public void prepareSSO(final Handler handler, final FiosTVApplication application,
                           final Context context, final int event) {
        // Each call replaces the context and the reply template, so a later prepare call changes
        // what earlier callers still in the list will receive.
        this.application = application;
        msvAppData = FiosTVApplication.GetMsvAppData();
        this.context = context;
        activityHandlerList.add(handler);
        returnMessage = Message.obtain();
        returnMessage.what = 999;
        returnMessage.arg2 = event;
        // Cleared so an interrupt from an earlier run does not silence this run's reply.
        isInterrupted = false;
        m_prefs = application.getSharedPreferences("msv.pref",
                Context.MODE_PRIVATE);
        editor = m_prefs.edit();

        MsvLog.d(CLASSTAG, "PrepareSSO() Start");
        MsvLog.prodLogging(TAG_PROD, "SSOEebUtils:: PrepareSSO() Start");
        // Without a network connection the run ends at once with result 4 and no login attempt.
        if (CommonUtils.isConnectedToInternet()) {
            doLogin();

        } else {
            sendResponse(4);
        }
    }

    /**
     * A valid stored cookie skips straight to onLoginSuccess. Otherwise it broadcasts a progress
     * request and registers ssoHandler for the outcome. It also clears the stored user's local TOS
     * entry. Then it starts a cookie refresh, but only when both encrypted credentials exist and
     * no refresh is already running; otherwise nothing further is started here.
     */
    private void doLogin() {

        ssoLogin = SSOLogin.getInstance(context);

        if (SSOUtils.hasValidCookie(context)) {
            MsvLog.d(CLASSTAG, "PrepareSSO() VALID COOKIE AVAILABLE");
            MsvLog.prodLogging(TAG_PROD, "SSOEebUtils:: PrepareSSO() VALID COOKIE AVAILABLE");
            onLoginSuccess();
        } else {

            FiosTVApplication.getAppContext().sendBroadcast(new Intent(
                    "com.pelvatix.msv.showProgressDialog"));
            /**
             * register the handler for receiving messages from SSOService
             .
             */

            if (ssoLogin != null) {
                ssoLogin.registerHandler(context, ssoHandler);
            }
            MsvLog.d(CLASSTAG, "PrepareSSO() Calling SsoService.login(t);");
            MsvLog.prodLogging(TAG_PROD, "SSOEebUtils:: " + "PrepareSSO() Calling SsoService.login(t)");
            /**
             * The local TOS has to be cleared if new user tries to
             * login the smartphone app without logging out.
             */
            clearLocalTOS(getStoredUserName());
            
            if (CommonUtils.isEncryptedUserNameExists() && CommonUtils.isEncryptedPasswordExists()
            		&& !mIsSSOCookieRefreshCallInProgress) {
            	
            	// Set before the refresh call so a second doLogin during the refresh does not
            	// start another one. It is cleared by sendResponse or
            	// resetSSOCookieRefreshCallInProgressFlag.
            	mIsSSOCookieRefreshCallInProgress = true;
            	
            	if (ssoLogin != null) {
                    ssoLogin.refreshSSOCookie(context,SSOUtils.getUserName(context),
                    		SSOUtils.getPassword(context),isFromLoadApp,false, true);
                }
            }
        }
    }

    /**
     * Removes the boolean entry stored under the user name by sendLoginSuccessResponse and commits
     * at once; a null or empty name changes nothing.
     */
    private void clearLocalTOS(final String storedUserName) {
        if (storedUserName != null && !"".equals(storedUserName)) {
            editor.remove(storedUserName);
            editor.commit();
        }

    }

    private String getStoredUserName() {
        return m_prefs.getString("username", null);
    }

    /**
     * If a stored name exists and differs from the signed-in name (stored X, current Y), it clears
     * X's TOS entry and the private lists, then sets saveUserDetails so Y is stored on success.
     * With no stored name, nothing is cleared or flagged.
     */
    private void populateUserDetails(final String userName) {
    	String storedUserName = getStoredUserName();
        if (storedUserName != null && !storedUserName.equals(userName)) {
            clearLocalTOS(storedUserName);
            msvAppData.clearPrivateLists();
            saveUserDetails=true;
        }

        if (MsvProfileUtils.isMsvProfileHasVASOnlyService()) {
            FiosTVApplication.setVASAccount(true);
        } else {
            FiosTVApplication.setVASAccount(false);
        }

        // The profile counts as loaded whenever a user id is present, whatever its other fields
        // hold.
        boolean isMsvProfileUserIdAvailable = MsvProfileUtils.getMsvProfileUserId() == null ? false : true;
        isMSVProfileAvailable = isMsvProfileUserIdAvailable;
        m_username = userName;
    }
    /**
     * Sends result 0 unless interrupted. When saveUserDetails is set, it first writes the current
     * name under "username" and a true value under the name itself.
     */
    private void sendLoginSuccessResponse() {

        if (!isInterrupted) {
            if (saveUserDetails) {
                editor.putString("username", m_username);
                editor.putBoolean(m_username, true);
                editor.commit();
            }
            sendResponse(0);
        }
    }

    /**
     * Result 102 takes its text and title from error entry "TOS_102" and also puts 102 into arg2.
     * Every other code is sent with no payload, leaving arg2 as the caller's event.
     */
    private void sendResponse(final int resultCode) {
    	if( resultCode ==  102 ){
    		String tosNotAcceptedErrorCode = "TOS_"
    		 + String.valueOf(102);
    		FiosError fiosError = AppUtils.getErrorObject(tosNotAcceptedErrorCode);
    		String errorMessage = fiosError.getErrorMessageWithErrorCode();
    		String errorTitle = fiosError.getErrorTitle();
    		sendResponse(resultCode, errorMessage, resultCode, errorTitle);     		 
    	}else{
    		sendResponse(resultCode, null, -1, null);
    	}
    }

    /**
     * Writes into the shared returnMessage; obj, arg2 and the title bundle change only when given,
     * so values from an earlier reply on the same template remain otherwise.
     * Message.obtain(returnMessage) makes a separate copy per handler, since one Message instance
     * can only be queued once.
     */
    private void sendResponse(final int resultCode, final Object obj, final int errorCode,
                              String title) {

        if (!isInterrupted) {
            returnMessage.arg1 = resultCode;

            if (obj != null) {
                returnMessage.obj = obj;
            }

            if (errorCode != -1) {
                returnMessage.arg2 = errorCode;
            }

            if (title != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ErrorTitle",title);
                returnMessage.setData(bundle);
            }
            if (activityHandlerList != null && !activityHandlerList.isEmpty()) {
                for (final Handler handler : activityHandlerList) {
                    handler.sendMessage(Message.obtain((returnMessage)));
                }

                // Emptying the list means later replies on this object reach only handlers added
                // by later prepare calls.
                activityHandlerList.removeAll(activityHandlerList);
            }
            // Any reply, success or failure, also clears the refresh-in-progress flag so the next
            // doLogin can refresh again.
            mIsSSOCookieRefreshCallInProgress = false;
        }

    }

    /**
     * Hides the progress dialog. Only on the load-app path does it clear isInterrupted and send
     * 102; otherwise the interrupted run sends nothing to callers.
     */
    private void handleValidationFailure(final String msg) {
    	hideProgressDialog();
        if (isFromLoadApp) {
            isInterrupted = false;
            sendResponse(102);
        }
    }

    /**
     * Hides the dialog before replying so callers never receive a failure while dialog 2 is still
     * on screen.
     */
    private void handleValidationFailure(final int event, final String msg, final int errorCode,
                                         String title) {

    	hideProgressDialog();
        sendResponse(event, msg, errorCode, title);

    }

    /**
     * After a login, it refreshes user details first. A profile without a user id is fetched from
     * the server, and msvProfileHandler continues the flow. With a profile present, it goes to the
     * TOS check or straight to success.
     */
    private void onLoginSuccess() {
        MsvLog.i(CLASSTAG, "Inside onLoginSuccess()......................");
        populateUserDetails(SSOUtils.getUserName(FiosTVApplication
                .getAppInstance()));
        MsvLog.i(CLASSTAG, "onLoginSuccess   doTOSValidation... " + doTOSValidation
                + "  isTosToBeShown..." + isTosToBeShown);
        MsvLog.prodLogging(TAG_PROD, "onLoginSuccess   doTOSValidation... " + doTOSValidation
                + "  isTosToBeShown..." + isTosToBeShown);
        if (!isMSVProfileAvailable) {
            // fetch the msv profile from service
            getMsvProfile();
        } else {

            if ((doTOSValidation) && (isTosToBeShown)) {
                // fetch the tos from service

                fetchTOS();
            } else {
                // no tos validation required
                sendLoginSuccessResponse();

            }

        }
    }

    /**
     * Creates a Handler on the calling thread's Looper and posts the command, so it runs after the
     * current message is handled. The outcome arrives in onCommandSuccess or onCommandError.
     */
    private void fetchTOS() {
        MsvLog.i(CLASSTAG, "Inside fetchTOS()......................");
        if (!isFromLoadApp) {
            showProgressDialog(context.getResources().getString(
                    R.string.validating_terms_of_service));
        }
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                Command cmd = new GetUserTOSCmd(SSOWebUtils.this);
                cmd.execute();
            }
        });
    }

    /**
     * Sends the acceptance to the server through SetUserTOSCmd. It shows the loading dialog on
     * every path, including the load-app path.
     */
    private void UpdateTOS() {
        showProgressDialog(context.getResources().getString(
                R.string.loading));
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                Command cmd = new SetUserTOSCmd(SSOWebUtils.this);
                cmd.execute();
            }
        });
    }

    private void processTermsOfService() {
            showDialog(TOS_DIALOG);
    }

    /**
     * Builds the profile request body with request code 22 and posts it to the account manager URL
     * from the environment settings.
     */
    private void getMsvProfile() {
        String url = msvAppData.getEnv().getUrlAccountMgrSrv();
        String postData = UrlComposer.getPostData(
                22, null);
        MsvLog.v(CLASSTAG, "fetchUserProfile() :: url = " + url);
        MsvLog.v(CLASSTAG, "fetchUserProfile() :: postData = " + postData);
        executeProfileFetchTask(url, postData);
    }

    private void executeProfileFetchTask(final String url, final String body) {
        // Cancels any earlier fetch first, so the field only ever tracks the most recent task.
        cancelProfileFetchTask();
        mProfileFetchTask = (ProfileFetchTask) new ProfileFetchTask()
                .execute(new String[] {url, body});

    }

    private void cancelProfileFetchTask() {
        if (mProfileFetchTask != null) {
            mProfileFetchTask.cancel(true);
        }
    }

    /**
     * Builds the alert text from the error entry for the numeric code. If the context is not a
     * FragmentActivity, the cast fails inside the try and only a log line results.
     */
    private void showAlertMsg(final int code, final String message) {
        try {
			DialogFragment newFragment = new FiOSDialogFragment();
			FiosError fiosError = AppUtils.getActualErrorObject(code);

			Bundle args = new Bundle();
			args.putInt("dialogId", 1);
			args.putString("title", fiosError.getErrorTitle());
			args.putString("message", fiosError.getErrorMessage());
			args.putString("neutralBtnText", "OK");
			args.putBoolean("isCustomView", true);

			newFragment.setArguments(args);
			newFragment.show(((FragmentActivity) context)
			        .getSupportFragmentManager(), "");
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}

    }

    private void showProgressDialog(final String message) {
        // Uses dialog id 2 and passes resultReceiver, so taps on this dialog reach onReceiveResult
        // above.
        CommonUtils.showFiOSProgressDialog(2, message, resultReceiver,
                true, true, false, 1001, null, (Activity) context);
    }


    /**
     * this method helps to hide progress dialog
     */
    private void hideProgressDialog() {
    	try {
            if (FiOSDialogFragment.isProgressDialogVisible(2)) {
                FiOSDialogFragment.dismissProgressDialog(2);
            }
        } catch (Exception e) {
        	MsvLog.e(CLASSTAG, e);
        }
    }

    /**
     * this method helps to cancel all tasks
     */
    public void cancelAllTasks() {
        cancelProfileFetchTask();
    }

    /**
     * this method helps to display MSV tos dialog
     *
     * @param dialogID is the dialog id
     */
	private void showDialog(final int dialogID) {
        // A TOS dialog that is still showing is dismissed first, so at most one is on screen. The
        // fragment's owner is set directly because onCreateDialog reads the context and callbacks
        // from it.
        try {
            if (isAlertDialogVisible(TOS_DIALOG) && tosAlertDialog != null) {
                tosAlertDialog.dismiss();
            }
            DisplayDialogFragment dialogFragment = new DisplayDialogFragment();
            dialogFragment.owner = this;
            Bundle args = new Bundle();
            args.putInt("dialogId", dialogID);
            dialogFragment.setArguments(args);
            dialogFragment.show(((FragmentActivity) context)
                    .getSupportFragmentManager(), "alert");
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e);
        }
    }

    /**
     * The TOS dialog created by the DisplayDialogFragment.
     */
    private static Dialog tosAlertDialog = null;

    /**
     * this method helps to dismiss tos dialog
     */
    public void dismissTosDialog() {
        // Uses the static dialog reference, so it closes the most recently built TOS dialog, even
        // one built for another instance.
        if (isAlertDialogVisible(TOS_DIALOG) && tosAlertDialog != null) {
            tosAlertDialog.dismiss();
        }
    }

    /**
     * this method helps to check whether the TOS Alert Dialog is visible or not
     *
     * @param dialogId is unique id of the dialog
     * @return true when alert is visible otherwise false
     */
    public boolean isAlertDialogVisible(final int dialogId) {
        // Only TOS_DIALOG is tracked; any other id, or a failed check, returns false.
        try {
            if (dialogId == TOS_DIALOG && tosAlertDialog != null) {
                return tosAlertDialog.isShowing();
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }
        return false;
    }
    

    /**
     * This is the dialog fragment responsible for displaying the MSV TOS dialog.
     */
	public static class DisplayDialogFragment extends DialogFragment {
		/**
		 * Assigned by showDialog before show; every callback in this fragment acts on this
		 * instance's state.
		 */
		private SSOWebUtils owner;
		private RelativeLayout mParentLayout;
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			// Only the TOS id builds a dialog; other ids, or an error while building, return null.
			final int displayId = getArguments().getInt("dialogId");
			if (TOS_DIALOG == displayId) {
				try {
					View viewTos = LayoutInflater.from(owner.context).inflate(R.layout.msv_tos_dlg, null);
					tosAlertDialog = new Dialog(owner.context, R.style.CustomDialog);
					tosAlertDialog.setContentView(viewTos);
					tosAlertDialog.getWindow().setLayout(
					        WindowManager.LayoutParams.MATCH_PARENT,
					        WindowManager.LayoutParams.MATCH_PARENT);
					mParentLayout = (RelativeLayout) viewTos
					        .findViewById(R.id.parent_layout);
					WebView tosView = (WebView) viewTos
					        .findViewById(R.id.webview_eula);
					// The page address comes from the bootstrap config property "legal_tos_html".
					tosView.loadUrl(MasterConfigUtils
					        .getBootStrapStringPropertyValue(owner.context,
					                "legal_tos_html"));
					// Links tapped inside the terms page open in an outside app through a VIEW
					// intent; returning true keeps the WebView from loading them. With no app able
					// to open the link, the error is only logged.
					tosView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								MsvLog.e(CLASSTAG, "No activity to open link: " + e.getMessage());
							}
							return true;
						}
					});
					ImageButton mAcceptButton = (ImageButton) viewTos
					        .findViewById(R.id.btnAccept);
					ImageButton mDeclineButton = (ImageButton) viewTos
					        .findViewById(R.id.btnDecline);

					// Flags are set locally as soon as the user accepts. If SetUserTOSCmd later
					// fails, onCommandError turns validation back on and persists that.
					mAcceptButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MsvLog.v(CLASSTAG,"Accept TOS");
							tosAlertDialog.dismiss();
							owner.UpdateTOS();

							owner.saveUserDetails =true;
							owner.doTOSValidation = false;
							FiosPrefManager.getPreferenceManager(
									FiosTVApplication.getAppContext()).setTosValidationRequired(false);
						}
					});
					mDeclineButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Declining replies with result 102, which carries the "TOS_102" text
							// and title.
							owner.sendResponse(102);
							tosAlertDialog.dismiss();
						}
					});

					tosAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
						        int keyCode, KeyEvent event) {
							boolean KeyProcessed = false;
							// Acts on the key release, not the press, so one back press sends 102
							// only once.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
								owner.sendResponse(102);
								KeyProcessed = true;
							} 
							return KeyProcessed;
						}
					});
					// Back and outside taps do not dismiss the dialog; only the buttons dismiss
					// it.
					tosAlertDialog.setCancelable(false);
					tosAlertDialog.setCanceledOnTouchOutside(false);
					tosAlertDialog.show();
					return tosAlertDialog;
				} catch (Exception e) {
					MsvLog.e("FiOS", e);
				}
			}
			return null;
		}
		@Override
		public void show(FragmentManager manager, String tag) {
			// A failed show, such as after the activity saved its state, is only logged instead of
			// crashing the caller.
			try {
				super.show(manager, tag);
			} catch (Exception e) {
				MsvLog.e("FiOS", e);
			}
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// On a configuration change, the layout background is reset to black.
			mParentLayout.setBackgroundResource(R.color.black);
		}
	}




    /**
     * This internal class does the profile fetch from the server
     */
    private class ProfileFetchTask extends
            FiOSBackgroundAsyncTask<String, Void, Message> {


        /**
         * The profile progress dialog appears only when the caller is a ProductDetailsActivity;
         * other callers get no dialog from this task.
         */
        @Override
        public void onPreExecute() {
            
        	if(context instanceof ProductDetailsActivity){
        		CommonUtils.showFiOSProgressDialog(2,
        				context.getResources().getString(R.string.retrieving_profile_info),
        				null, true, true, false, 0, null,
        				(Activity) context);
        	}
            
        }

        @Override
        public Message doInBackground(final String... params) {
            // A new parser is created for each fetch. It is assigned on the background thread and
            // read later by msvProfileHandler on the main thread.
            profileXmlHandler = new MsvProfileXMLHandler();

            // Posts the body to params[0] and parses the reply into profileXmlHandler; the
            // returned message goes on to onPostExecute.
            Message message = FiosWebUtils.sendHttpPostRequest(params[0],
            		params[1],  1,
            		profileXmlHandler, false, false);
            try {
                if (message.obj instanceof FiOSServiceException) {

                }

            } catch (Exception e) {
                MsvLog.e("FiOS", e);

            }
            return message;
        }
        

        @Override
        public void onPostExecute(final Message result) {

            // Hands the result to msvProfileHandler, which decides success from the parser's
            // result code.
            msvProfileHandler.sendMessage(result);
        }
    }

	@Override
	public void onCommandSuccess(final Command command) {
		
		// Registration success and failure take the same route: TOS check if both flags are set,
		// otherwise success, and the dialog is hidden outside the load-app path.
		if (command instanceof GetUVRegistrationCommand) {
			if (doTOSValidation && isTosToBeShown) {
	            fetchTOS();
	        } else {
	        	sendLoginSuccessResponse();
	            if (!isFromLoadApp) {
	                hideProgressDialog();
	            }
	        }
		} else if (command instanceof GetUserTOSCmd) {
			// The status and acceptance are packed into a bundle and posted to tosHandler, which
			// reads only the acceptance flag.
			int statusCode = ((GetUserTOSCmd) command).getStatusCode();
	        boolean isTosAccepted = ((GetUserTOSCmd) command).getTOSAcceptedStatus();
	        Message msg = Message.obtain();
	        Bundle data = new Bundle();
	        data.putInt("statusCode", statusCode);
	        data.putBoolean("isTosAccepted", isTosAccepted);
	        msg.setData(data);
	        tosHandler.sendMessage(msg);
		} else if (command instanceof SetUserTOSCmd) {
			if (!isFromLoadApp) {
				if (FiOSDialogFragment
						.isProgressDialogVisible(2)) {
					FiOSDialogFragment
							.dismissProgressDialog(2);
				}
			}

			// The server now holds the acceptance, so the run succeeds; saveUserDetails was
			// already set by the accept button.
			sendLoginSuccessResponse();
		}

	}

	@Override
	public void onCommandError(final Command command, final Exception e) {
		if (command instanceof GetUVRegistrationCommand) {
			if (doTOSValidation && isTosToBeShown) {
                fetchTOS();
            } else {
            	sendLoginSuccessResponse();
                if (!isFromLoadApp) {
                    hideProgressDialog();
                }
            }
		} else if (command instanceof GetUserTOSCmd) {
			if (e instanceof FiOSServiceException) {
                String errorCode;
                // Code "-1" is used as is; any other code gets the "TOS_" prefix, for example "57"
                // becomes "TOS_57". A null code becomes "TOS_null" through string concatenation.
                if ("-1"
                        .equals(((FiOSServiceException) e).getErrorCode())) {
                    errorCode = ((FiOSServiceException) e).getErrorCode();
                } else {
                    errorCode = "TOS_"
                            + ((FiOSServiceException) e).getErrorCode();
                }
				HydraAnalytics.getInstance().logErrorMetrics("Get TOS", errorCode);
				FiosError errorObj = AppUtils
                        .getErrorObject(errorCode);
                String title = errorObj.getErrorTitle();
                String errorMessage;
                // The message includes the error code only when the exception carries one.
                if (((FiOSServiceException) e).getErrorCode() != null) {
                    errorMessage = errorObj.getErrorMessageWithErrorCode();
                } else {
                    errorMessage = errorObj.getErrorMessage();
                }

                handleValidationFailure(
                        565,
                        errorMessage, -1, title);
            } else if (e instanceof FiosError) {
                // A FiosError thrown by the command already holds its text, so no lookup is
                // needed.
                final String errorMsg = ((FiosError) e)
                        .getErrorMessageWithErrorCode();
                final String errorTitle = ((FiosError) e).getErrorTitle();
                if ("-1"
                		.equals(((FiosError) e).getErrorCode())) {
                    handleValidationFailure(
                            565,
                            application.getResources().getString(
                                    R.string.tos_not_accepted_in_msv), -1, null);
                } else {
                    handleValidationFailure(
                            565,
                            errorMsg, -1, errorTitle);
                }
            } else {
                // Other exceptions hide the dialog and report a connection error to callers.
                handleValidationFailure(
                        565,
                        application.getResources().getString(
                                R.string.error_connection), -1, null);
            }
		} else if (command instanceof SetUserTOSCmd) {
			String errorMessage = null;
			String title = null;
			// Undoes the early acceptance made by the accept button, both here and in the
			// persisted preference, so the next run asks again.
			doTOSValidation = true;
			FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext())
	        	.setTosValidationRequired(true);
			// Always uses 101, so the lookup key is "TOS_101", and 101 also replaces arg2 in the
			// reply.
			int errorCode = 101;
			if (e instanceof FiOSServiceException) {
				HydraAnalytics.getInstance().logErrorMetrics(
						"Set TOS",
						"TOS_" + errorCode);
			}
			if (!isFromLoadApp) {
		        if (FiOSDialogFragment
		                .isProgressDialogVisible(2)) {
		            FiOSDialogFragment
		                    .dismissProgressDialog(2);
		        }
		    }
		    FiosError errorObj = AppUtils
		            .getErrorObject("TOS_"
		                    + errorCode);
		    if (errorObj != null) {
		        errorMessage = errorObj.getErrorMessageWithErrorCode();
		        title = errorObj.getErrorTitle();
		    }
		    // When the lookup gives no entry or no text, the connection error string is sent,
		    // still with code 101 and any title found.
		    if (errorMessage != null) {
		        handleValidationFailure(
		                565,
		                errorMessage, errorCode, title);
		    } else {
		        errorMessage = context.getResources().getString(
		                R.string.error_connection);
		
		        handleValidationFailure(
		                565,
		                errorMessage, errorCode, title);
		    }
		}

	}
	
	/**
	 * Reset sso cookie refresh call in progress flag 
	 */
    public void resetSSOCookieRefreshCallInProgressFlag() {
        // Lets a later doLogin start a new cookie refresh without waiting for a reply to clear the
        // flag.
        mIsSSOCookieRefreshCallInProgress = false;
    }
}
