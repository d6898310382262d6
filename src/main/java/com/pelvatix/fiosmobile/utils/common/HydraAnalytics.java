/*
 * Turns app events and failures into analytics records and stores them for a batched upload. Each
 * log method builds a semicolon-separated key:value message from its arguments and from app-wide
 * singletons, then passes it to logMetrics. logMetrics adds the account, wraps module, action,
 * level, message and a timestamp in a JSON object, and appends it to a file in app-private storage
 * with a trailing comma. executeHydraAnalyticsTask reads that file back as one JSON array and
 * posts it on a background task, which deletes the file when the reply is status 200. The context
 * and file reference are set only by logMetrics, so no upload starts in a process until at least
 * one record has been logged there.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.msv.data.eum.EUM;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsServerManager;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * One shared instance carries mutable state that all callers see: the last record's parts, the
 * storage file handle, the context and a username fallback. Only getInstance is synchronized; no
 * other method locks anything. Callers that keep a reference still read the static early-access
 * flag as it was at the most recent getInstance call.
 */
public class HydraAnalytics {

    /**
     * module, action, level and message are overwritten by every logMetrics call, so they only
     * ever describe the most recently logged record. No other method here reads them back.
     */
    private String module;
    private String action;
    private String level;
    private StringBuilder message;
    private static final String CLASSTAG = HydraAnalytics.class.getSimpleName();
    /**
     * The writer resolves this name under getFilesDir and the reader opens it with openFileInput.
     * Both refer to the same app-private file on Android, so this one constant ties the two paths
     * together. If it changed, records already in a file under the old name would never be read.
     */
    private static final String FILENAME = "myFile.txt";
    /**
     * Holds the most recently started upload task; it is only assigned, and a new call replaces it
     * without checking the earlier task.
     */
    private StartAsyncTask startAsyncTask;
    /**
     * Captured on every logMetrics call, and also set by logErrorMessages. readFromFile and the
     * upload task both read it, and they can only run once jsonStringFile is set, which happens in
     * the same call that sets this context.
     */
    private Context mContext;
    private static HydraAnalytics instance = null;
    /**
     * Static and recomputed on each getInstance call. The earlyAccess values written into messages
     * reflect the last refresh, not necessarily the state at the moment of logging.
     */
    private static boolean isEarlyCustomer = false;
    /**
     * Null until the first logMetrics call, and set back to null after a successful upload.
     * executeHydraAnalyticsTask and getJsonStringFileSize treat null as "nothing stored yet".
     */
    private File jsonStringFile = null;
    /**
     * Static text set through setmInputText and read only by logHydraSearchSuccessText and
     * logHydraSearchFailureText; it keeps its last value until set again, and prints as "null" if
     * never set.
     */
    private static String mInputText;
    /**
     * Fallback account name, set only by the four-argument logErrorMetrics overload.
     * logErrorMetrics and logCStreamFailed use it when the app's user name is null or empty. It
     * stays on the singleton for all later calls.
     */
    private String userName;
    /**
     * Static search history set through setmHistory and embedded by all four search success and
     * failure methods; an unset value is concatenated as "null".
     */
    private static String mHistory;

    /**
     * Private so the only way to obtain an instance is getInstance, which keeps the stored-file
     * handle and context in a single object.
     */
    private HydraAnalytics() {
    }

    /**
     * Returns the singleton instance and refreshes the early access flag.
     * 
     * @return the shared instance
     */
    public static synchronized HydraAnalytics getInstance() {
        // Lazy creation runs under the class lock because the method is static synchronized, so
        // concurrent first callers still get one instance.
        if (null == instance) {
            instance = new HydraAnalytics();
        }
        // The flag is refreshed on every call, not only at creation, so a caller that re-fetches
        // the instance before logging picks up a changed early-access status.
        if (HydraAuthManagerUtils.isEarlyCustomer()) {
            isEarlyCustomer = true;
        } else {
            isEarlyCustomer = false;
        }
        return instance;
    }

    /**
     * 
     * @param deviceID
     * @param deviceType
     */
    public void logLoginSuccess(String deviceID, String deviceType) {
        // Login success collects device, app and account details into one MTR record with action
        // 27.0. Unlike most methods here, it also records the VMS provisioning state from the
        // preference manager.
        StringBuilder message = new StringBuilder("");
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        String vzId = null;
        if (Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) {
            vzId = Blackboard.getInstance().getHydraActivation().getUserId();
        }
        // A null or empty id becomes a single space, so the record always holds "vzId: " rather
        // than "vzId:null" or nothing after the colon.
        if (vzId == null || (vzId != null && vzId.isEmpty())) {
            vzId = " ";
        }
        String appVersion = FiosTVApplication.getAppVersion();
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'. For example, "Model X 2" becomes "Model+X+2", and a ';' or ':' in a build
        // string becomes percent-escaped, so it cannot split the key:value pairs.
        String deviceModel = URLEncoder.encode(Build.MODEL);
        String deviceManufacturer = URLEncoder.encode(Build.MANUFACTURER);
        String deviceProduct = URLEncoder.encode(Build.PRODUCT);
        String OSVersion = String.valueOf(Build.VERSION.RELEASE);
        String vhoId = FiosTVApplication.getInstance().getUserProfile().getVhoId();
        // Takes a snapshot of the static flag, as it was at the last getInstance call.
        boolean earlyCustomer = isEarlyCustomer;
        boolean isBusinessCustomer = EUM.isBusinessUser();
        boolean isQuantumExcluded = VmsMobilityController.getInstance().isQuantumUser_and_notRooted();
        Blackboard.getInstance();
        // The key order here is what the receiving side sees; logMetrics will still append
        // ";ssoId:<account>" after the last key.
        message.append("deviceID:"
                + deviceID
                + ";deviceType:"
                + deviceType
                + ";deviceAppVersion:"
                + appVersion
                + ";deviceModel:"
                + deviceModel
                + ";deviceManufacturer:"
                + deviceManufacturer
                + ";deviceProduct:"
                + deviceProduct
                + ";OSVersion:"
                + OSVersion
                + ";vhoId:"
                + vhoId
                + ";earlyAccess:"
                + earlyCustomer
                + ";userId:"
                + userAccount
                + ";isBusinessCustomer:"
                + isBusinessCustomer
                + ";isQuantumUser:"
                + isQuantumExcluded
                + ";isInHome:"
                + Blackboard.isDeviceInHome()
                + ";vzId:"
                + vzId
                + ";isVMSProvisioned:"
                + FiosTVApplication.getInstance().getPrefManager().getProvisionStateForApp());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Login Success", "27.0",
                "MTR", message);
    }

    /**
     * This method will help to provide the event information for ScreenLaunch
     * 
     * @param screenName
     * @param screenId
     * @param screenMessage
     * @param withEarlyAccess
     * @param messageLabel
     */
    public void logScreenLaunch(String screenName, String screenId, String screenMessage, boolean withEarlyAccess,
            String messageLabel) {
        // The caller chooses the module (screenName), action (screenId) and level (messageLabel).
        // This method only decides whether to add the early-access flag.
        StringBuilder message = new StringBuilder("");
        // With early access requested, a null message yields only ";earlyAccess:<flag>" with a
        // leading separator. A non-null message yields "<message>;earlyAccess:<flag>".
        if (withEarlyAccess) {
            if (message != null) {
                MsvLog.i("FiosTV", " " + CLASSTAG + ":message is not null here");
            }
            if (screenMessage == null) {
                MsvLog.i("FiosTV", " " + CLASSTAG + ":menuMessage is null here");
                message.append(";earlyAccess:" + isEarlyCustomer);
            } else {
                MsvLog.i("FiosTV", " " + CLASSTAG + ":menuMessage contains: " + screenMessage);
                message.append(screenMessage + ";earlyAccess:" + isEarlyCustomer);
            }
        } else {
            // Without early access the message is copied as is; StringBuilder.append of a null
            // String writes the four characters "null".
            message.append(screenMessage);
        }
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), screenName, screenId, messageLabel, message);
    }

    /**
     * This method will help to provide the event information for DVR page
     * launched.
     * 
     * @param menuName
     * @param menuMsg
     */
    public void logDVRPageLaunched(String menuName, String menuMsg) {
        StringBuilder message = new StringBuilder("");
        String action = menuName;
        // The menu name becomes the action code while the module stays fixed, so each DVR menu
        // entry is told apart by the action field rather than by the message.
        message.append(menuMsg + ";earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR", action, "MTR", message);
    }

    /**
     * This method will help to provide the event information for inhome
     * outhome.
     * 
     * @param eventText
     */
    public void logCustomizeInHomeOutHome(String eventText) {
        StringBuilder message = new StringBuilder("");
        message.append(eventText);
        // The record text is whatever the caller passes; the module, action 9.1 and level ERR are
        // fixed here.
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Settings",
                "9.1", "ERR", message);
    }

    /**
     * This method will help to provide the event information for Tab Selected
     * 
     * @param action
     * @param eventText
     */
    public void logTabSelectedOnDashboard(String action, String eventText) {
        StringBuilder message = new StringBuilder("");
        // The caller supplies the action code, so one method covers every dashboard tab, with the
        // tab told apart by action.
        message.append(eventText);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Dashboard", action, "ERR",
                message);
    }

    /**
     * This method will help to provide the event information for Web page
     * failure.
     * 
     * @param errorCode
     * @param description
     */
    public void logWebPageLoadFailure(int errorCode, String description) {
        StringBuilder message = new StringBuilder("");
        // For errorCode -2 and description "timeout" the message is "Send feedback webpage load
        // failed;errorCode:-2;errorMsg:timeout".
        message.append("Send feedback webpage load failed;" + "errorCode:" + errorCode + ";errorMsg:" + description);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Feedback", "10.1",
                "ERR", message);
    }

    /**
     * This method will help to provide the event information for Secure Media
     * Library failure.
     * 
     * @param exception
     */
    public void logSecureMediaLibrary(Exception exception) {
        StringBuilder message = new StringBuilder("");
        // The exception is turned into an error code and a message trimmed at any "Error Code"
        // marker. The record starts with ';', so its first key follows an empty segment.
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        message.append(";" + "errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage() + ";apiName:LiveTV");
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV", "5.5",
                "ERR", message);
    }

    /**
     * This method will help to provide the event information for Eula page
     * launching.
     */
    public void logEulaPageLaunched() {
        // The fixed-text page-launch methods from here to logFeedbackAction differ only in module,
        // action code and literal message, and carry no early-access flag.
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Eula", "26.0",
                "MTR", new StringBuilder("Eula page launched"));
    }

    /**
     * This method will help to provide the event information for FAQ page
     * launching.
     */
    public void logFAQPageLaunched() {
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "FAQ", "7.0", "MTR", new StringBuilder(
                "FAQ page launched"));
    }

    /**
     * This method will help to provide the event information for Guide page
     * launching.
     */
    public void logGuidePageLaunched() {
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Guide", "25.0",
                "MTR", new StringBuilder("Step-by-step Guide page launched"));
    }

    /**
     * This method will help to provide the event information for Support page
     * launching.
     */
    public void logSupportPageLaunched() {
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Support", "8.0",
                "MTR", new StringBuilder("Support page launched"));
    }

    /**
     * This method will help to provide the event information for Feedback
     * submission.
     */
    public void logFeedbackAction() {
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Feedback", "10.0",
                "MTR", new StringBuilder("Feedback email submitted"));
    }

    /**
     * This method will help to provide the event information for Parental Pin
     * off
     */
    public void logParentalPinOff() {
        StringBuilder message = new StringBuilder("");
        // The PIN and caption methods share the format "<text>;earlyAccess:<flag>". Created and
        // modified (below) both use action 3.0, so only their text tells them apart.
        message.append("Parental Control PIN set OFF" + ";" + "earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Settings", "1.0",
                "MTR", message);
    }

    /**
     * This method will help to provide the event information for Parental Pin
     * on
     */
    public void logParentalPinOn() {
        StringBuilder message = new StringBuilder("");
        message.append("Parental Control PIN set ON" + ";" + "earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Settings", "1.1",
                "MTR", message);
    }

    /**
     * This method will help to provide the event information for Closed
     * caption.
     */
    public void logClosedCaptionOffLiveTV() {
        StringBuilder message = new StringBuilder("");
        message.append("Closed Captioning set OFF" + ";" + "earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV", "2.0",
                "MTR", message);
    }

    /**
     * This method will help to provide the event information for Closed
     * captioning.
     */
    public void logClosedCaptionOnLiveTV() {
        StringBuilder message = new StringBuilder("");
        message.append("Closed Captioning set ON" + ";" + "earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV", "2.1",
                "MTR", message);
    }

    /**
     * This method will help to provide the event information for regionId.
     * 
     * @param ssoRegionId
     * @param epgRegionId
     */
    public void logRegionId(String ssoRegionId, String epgRegionId) {
        StringBuilder message = new StringBuilder("");
        // TextUtils.isEmpty treats null and "" alike, so a missing id is logged as "not received".
        // For example, sso "R1" and epg null give "SSORegionId:R1;EPGRegionId:not received".
        message.append("SSORegionId" + ":"
                + (TextUtils.isEmpty(ssoRegionId) ? "not received" : ssoRegionId) + ";EPGRegionId:"
                + (TextUtils.isEmpty(epgRegionId) ? "not received" : epgRegionId));
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "HydraActivation",
                "47.0", "ERR", message);
    }

    /**
     * This method will help to provide the event information for Parental PIn
     * created message.
     */
    public void logParentalPinCreated() {
        StringBuilder message = new StringBuilder("");
        message.append("Parental Control PIN created" + ";" + "earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Settings", "3.0",
                "MTR", message);
    }

    /**
     * This method will help to provide the event information for Parental PIn
     * modified.
     */
    public void logParentalPinModified() {
        StringBuilder message = new StringBuilder("");
        message.append("Parental Control PIN modified" + ";" + "earlyAccess:" + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Settings",
                "3.0", "MTR", message);
    }

    /**
     * This method will help to provide the event information for Live TV
     * streaming stopped.
     */
    public void logLiveTVStreamingStopped(HydraChannel liveTvData, long timerTimeInMillisecond, String liveTvLaunchSource) {
        StringBuilder message = new StringBuilder("");
        // Nothing is logged when either the channel or its current program is null.
        if (liveTvData != null) {
            HydraProgram p = liveTvData.getProgram();
            if (p != null) {
                // Milliseconds to minutes, at least one minute
                long duration = timerTimeInMillisecond / 60000L;
                // Integer division truncates and then clamps to at least one minute. For example,
                // 150000 ms gives 2, while 30000 ms gives 0, which is raised to 1, so short views
                // still count as one minute.
                if (duration < 1) {
                    duration = 1;
                }
                String fiosId = p.getFid();
                String actualServiceId = liveTvData.getAfsId();
                String seriesID = p.getSeriesId();
                String channelName = liveTvData.getCallSign();
                String programName = p.getTitle();
                Blackboard.getInstance();
                // The screen name, launch source and in-home state are read at logging time, so
                // they describe the state when streaming stopped, not when it started.
                message.append("fiosId:" + fiosId + ";" + "actualServiceId:" + actualServiceId + ";seriesID:"
                        + seriesID + ";channelName:" + channelName + ";programName:" + programName + ";isInHome:"
                        + Blackboard.isDeviceInHome() + ";earlyAccess:" + isEarlyCustomer + ";duration:"
                        + String.valueOf(duration) + ";screenName:" + TrackingUtils.getCurrentPageName() + ";source:"
                        + liveTvLaunchSource + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
                logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                        "5.0", "MTR", message);
            }
        }
    }

    /**
     * This method will help to provide the event information for Live TV
     * streaming started.
     */
    public void logLiveTVStreamingStarted(HydraChannel liveTvData, String liveTvLaunchSource) {
        StringBuilder message = new StringBuilder("");
        // The program is read only after checking the channel for null; both must be non-null for
        // a record to be written.
        HydraProgram p = liveTvData != null ? liveTvData.getProgram() : null;
        if (liveTvData != null) {
            if (p != null) {
                String fiosId = p.getFid();
                String actualServiceId = liveTvData.getAfsId();
                String seriesID = p.getSeriesId();
                String channelName = liveTvData.getCallSign();
                String programName = p.getTitle();
                Blackboard.getInstance();
                // Unlike the stop record, this start record carries the data connection type and
                // no duration.
                message.append("fiosId:" + fiosId + ";" + "actualServiceId:" + actualServiceId + ";seriesID:"
                        + seriesID + ";channelName:" + channelName + ";programName:" + programName + ";isInHome:"
                        + Blackboard.isDeviceInHome() + ";earlyAccess:" + isEarlyCustomer + ";dataConnectionType:"
                        + TrackingBlackBoard.getDataConnectionType() + ";screenName:"
                        + TrackingUtils.getCurrentPageName() + ";source:" + liveTvLaunchSource
                        + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
                logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                        "5.1", "MTR", message);
            }
        }

    }

    /**
     * This method will help to provide the event information for Search
     * function.
     * 
     * @param searchString
     */
    public void logSearchTerm(String searchString) {
        StringBuilder message = new StringBuilder("");
        // The three search-term methods differ only in module and action. Only the Live TV variant
        // (446) adds the early-access flag.
        message.append("Search Term used for Search functionality:" + searchString);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "11.2", "MTR", message);

    }

    /**
     * This method will help to provide the event information for Search
     * function(Live TV).
     * 
     * @param searchString
     */
    public void logSearchTermFromLiveTV(String searchString) {
        StringBuilder message = new StringBuilder("");
        message.append("Search Term used for Search functionality:" + searchString + ";" + "earlyAccess:"
                + isEarlyCustomer);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                "11.1", "MTR", message);

    }

    /**
     * This method will help to provide the event information for Search
     * Term(TV Listing).
     * 
     * @param searchString
     */
    public void logSearchTermFromTVListings(String searchString) {
        StringBuilder message = new StringBuilder("");
        message.append("Search Term used for Search functionality:" + searchString);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "TVListing",
                "11.0", "MTR", message);
    }

    public void logFlexViewHDPurchase(MyLibraryProduct product) {
        StringBuilder message = new StringBuilder("");
        // product must be non-null here, because its fields are read without a guard, while the
        // other purchase and rent methods skip null products. The transaction id comes from the
        // product details server manager at the time of logging.
        message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                + ";productName:" + product.getTitle() + ";hdPrice:" + product.getPurchaseHDPrice() + ";price:"
                + product.getPurchasePrice() + ";transactionid:" + ProductDetailsServerManager.getCurrentTransactionId()
                + ";branding:" + product.getBranding()
                + ";screenName:" + TrackingUtils.getCurrentPageName()
                + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View HD Video Purchased",
                "29.0", "MTR", message);

    }

    public void logFlexViewHDPurchaseError(MyLibraryProduct product, String errMsg) {
        // The code is resolved to a readable message before the null check, with newlines replaced
        // by getErrorMsg. The raw code goes under errorCode and the resolved text under errorMsg.
        String errorMessage = getErrorMsg(errMsg);
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";hdPrice:" + product.getPurchaseHDPrice() + ";price:"
                    + product.getPurchasePrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";errorCode:" + errMsg + ";errorMsg:" + errorMessage + ";earlyAccess:" + isEarlyCustomer
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View HD Video Purchased",
                    "32.0", "MTR", message);
        }

    }

    public void logFlexViewSDPurchase(MyLibraryProduct product) {
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            // The SD purchase record mirrors the HD one, but takes sdPrice from
            // getPurchaseSDPrice.
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";sdPrice:" + product.getPurchaseSDPrice() + ";price:"
                    + product.getPurchasePrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View SD Video Purchased",
                    "29.1", "ERR", message);
        }
    }

    public void logFlexViewSDPurchaseError(MyLibraryProduct product, String errorCore) {
        String errmsg = getErrorMsg(errorCore);
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";sdPrice:" + product.getPurchaseSDPrice() + ";price:"
                    + product.getPurchasePrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";errorCode:" + errorCore + ";errorMsg:" + errmsg + ";earlyAccess:" + isEarlyCustomer
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View SD Video Purchased",
                    "32.1", "MTR", message);
        }
    }

    public void logDashboardAPIFailures(String APIName) {
        // Dashboard API failures repeat the login-style device fields plus the failing API name
        // under action 45.5.
        String deviceID = CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
        String deviceType = FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal();
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        StringBuilder message = new StringBuilder("");
        String appVersion = FiosTVApplication.getAppVersion();
        String deviceModel = URLEncoder.encode(Build.MODEL);
        String OSVersion = String.valueOf(Build.VERSION.RELEASE);
        String vhoId = FiosTVApplication.getInstance().getUserProfile().getVhoId();
        boolean earlyCustomer = isEarlyCustomer;
        Blackboard.getInstance();
        message.append("apiName:" + APIName + ";deviceID:" + deviceID + ";deviceType:" + deviceType
                + ";deviceAppVersion:" + appVersion + ";deviceModel:" + deviceModel + ";OSVersion:" + OSVersion
                + ";vhoId:" + vhoId + ";earlyAccess:" + earlyCustomer + ";userId:" + userAccount
                + ";isInHome:" + Blackboard.isDeviceInHome());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Dashboard",
                "45.5", "ERR", message);

    }
    
    public void logTwitterAPIFailure(String APIName, Exception exception) {
        // isRefresh is a fixed false literal, and the transaction id is the blackboard UUID, so
        // every failure logged in one session shares that id.
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        String deviceID = CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
        String wanIP = Blackboard.getInstance().getWanIp();
        StringBuilder message = new StringBuilder("");
        boolean isRefresh = false;
        String transId = Blackboard.getInstance().getUUID();
        message.append("apiName:" + APIName + ";deviceID:" + deviceID + ";wanIP:" + wanIP + ";isRefresh:" + isRefresh
                + ";transID:" + transId + ";errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Dashboard",
                "45.8", "ERR", message);
        
    }

    public void logFlatFileFetchFailures(String APIName, Exception exception) {

        String wanIP = Blackboard.getInstance().getWanIp();
        String deviceID = CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        StringBuilder message = new StringBuilder("");
        boolean isRefresh = false;

        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);

        // OSVersion is read directly from Build.VERSION.RELEASE; the record reuses the startup
        // failure key layout, with isRefresh fixed to false.
        message.append("apiName:" + APIName + ";userId:" + userAccount + ";deviceID:" + deviceID + ";OSVersion:"
                + Build.VERSION.RELEASE + ";errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage() + ";wanIP:" + wanIP + ";isRefresh:" + isRefresh);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Start Up API",
                "31.1", "ERR", message);

    }

    public void logHydraActivationLocked(String apiName) {
        String wanIP = Blackboard.getInstance().getWanIp();
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        StringBuilder message = new StringBuilder("");
        String deviceID = CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
        String transId = "";
        boolean isRefresh = false;
        // apiName must be non-null, since equalsIgnoreCase is called on it. A match also
        // normalises its casing; for example, "hydra activation" is logged as "Hydra Activation"
        // with the UUID as transID. Any other name leaves transID empty.
        if (apiName.equalsIgnoreCase("Hydra Activation")) {
            transId = Blackboard.getInstance().getUUID();
            apiName = "Hydra Activation";
        }

        message.append("apiName:" + apiName + ";userId:" + userAccount + ";deviceID:" + deviceID + ";OSVersion:"
                + String.valueOf(Build.VERSION.RELEASE + ";" + "wanIP:" + wanIP + ";isRefresh:" + isRefresh
                + ";transID:" + transId));
        // The record goes both to the production log line and, through logMetrics, to the upload
        // file.
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG
                + " Module:HydraActivation;Action:47.1;Level:ERR;Message:" + message.toString());

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "HydraActivation",
                "47.1", "ERR", message);

    }

    public void logFlexViewHDRent(MyLibraryProduct product) {
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            // The rent records read the rent prices rather than the purchase prices, and omit the
            // plain price key that the purchase records carry.
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";hdPrice:" + product.getRentHDPrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View HD Video Rented",
                    "29.2", "MTR", message);
        }

    }

    public void logFlexViewHDRentError(MyLibraryProduct product, String error) {
        String errmsg = getErrorMsg(error);
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";hdPrice:" + product.getRentHDPrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";errorCode:" + error + ";errorMsg:" + errmsg + ";earlyAccess:" + isEarlyCustomer
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View HD Video Rented",
                    "32.2", "MTR", message);
        }
    }

    public void logFlexViewSDRent(MyLibraryProduct product) {
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";sdPrice:" + product.getRentSDPrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View SD Video Rented",
                    "29.3", "MTR", message);
        }
    }

    public void logFlexViewSDRentError(MyLibraryProduct product, String error) {
        String errmsg = getErrorMsg(error);
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            message.append("assetID:" + product.getContentItemId() + ";assetName:" + product.getContentType()
                    + ";seriesID:" + product.getSeriesId() + ";productID:" + product.getTargetPurchaseProductId()
                    + ";productName:" + product.getTitle() + ";sdPrice:" + product.getRentSDPrice() + ";transactionid:"
                    + ProductDetailsServerManager.getCurrentTransactionId() + ";branding:" + product.getBranding()
                    + ";errorCode:" + error + ";errorMsg:" + errmsg + ";earlyAccess:" + isEarlyCustomer
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View SD Video Rented",
                    "32.3", "MTR", message);
        }
    }

    public void logFlexViewStreaming(StreamingItem mVODObject, String transactionId, String type) {
        StringBuilder message = new StringBuilder("");
        if (mVODObject != null) {
            // The streaming item's product must be non-null, because pid, paid and vodType are
            // read from it without a check. format is always written as SD.
            MyLibraryProduct product = mVODObject.product;
            String programTitle = mVODObject.contentName;
            String contentType = mVODObject.contentType;
            String productId = mVODObject.mProductId;
            String contentItemId = mVODObject.contentID;
            String networkName = mVODObject.network;
            String pid = product.getPid();
            String paid = product.getPaid();
            String vodType = product.getVodType();
            String purchasetype = type;
            boolean isEarlyAccess = isEarlyCustomer;
            Blackboard.getInstance();
            boolean isDeviceinHome = Blackboard.isDeviceInHome();
            message.append("programTitle:" + programTitle + ";contentType:" + contentType
                    + ";transactionid:" + transactionId + ";purchaseType:" + purchasetype + ";productId:" + productId
                    + ";contentItemId:" + contentItemId + ";branding:" + networkName + ";pid:" + pid + ";paid:" + paid
                    + ";vodType:" + vodType + ";format:SD" + ";earlyAccess:" + isEarlyAccess + ";isInHome:"
                    + isDeviceinHome + ";dataConnectionType:"
                    + TrackingBlackBoard.getDataConnectionType()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Streaming",
                    "29.4", "MTR", message);
        }
    }

    public void logFlexViewStreamingStopped(StreamingItem mVODObject, String transactionId, String type, long duration_sec) {
        StringBuilder message = new StringBuilder("");
        if (mVODObject != null) {
            MyLibraryProduct product = mVODObject.product;
            String programTitle = mVODObject.contentName;
            String contentType = mVODObject.contentType;
            String productId = mVODObject.mProductId;
            String contentItemId = mVODObject.contentID;
            String networkName = mVODObject.network;
            String pid = product.getPid();
            String paid = product.getPaid();
            String vodType = product.getVodType();
            String purchasetype = type;
            boolean isEarlyAccess = isEarlyCustomer;
            Blackboard.getInstance();
            boolean isDeviceinHome = Blackboard.isDeviceInHome();
            // duration_sec is written as given, with no clamping, unlike the live TV stop record.
            message.append("programTitle:" + programTitle + ";contentType:" + contentType
                    + ";transactionid:" + transactionId + ";purchaseType:" + purchasetype + ";productId:" + productId
                    + ";contentItemId:" + contentItemId + ";branding:" + networkName + ";pid:" + pid + ";paid:" + paid
                    + ";vodType:" + vodType + ";format:SD" + ";earlyAccess:" + isEarlyAccess + ";isInHome:"
                    + isDeviceinHome + ";dataConnectionType:"
                    + ";duration:"
                    + duration_sec);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Streaming",
                    "29.9", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Flex View
     * Stream failure error event.
     * 
     * @param mVODObject
     * @param programTitle
     * @param errorCode
     * @param errorMessage
     */
    public void logFlexViewStreamingError(StreamingItem mVODObject, String programTitle, String errorCode,
            String errorMessage) {
        // errorMessage must be non-null because replaceAll runs before any check. Line breaks
        // become spaces, so the logged message stays on one line.
        String errMsg = errorMessage.replaceAll("\n", " ");
        StringBuilder message = new StringBuilder("");
        if (mVODObject != null) {
            int pt = mVODObject.mPurchaseType;
            String str_pt = "None";
            // The purchase type code maps 1 to "Rented" and 2 to "Purchased"; any other value,
            // including 0, stays "None".
            if (pt == 1) {
                str_pt = "Rented";
            } else if (pt == 2) {
                str_pt = "Purchased";
            }
            MyLibraryProduct product = mVODObject.product;
            String programTitle_loc = programTitle;
            String contentType = mVODObject.contentType;
            String transactionid = mVODObject.mTransId;
            String productid = mVODObject.mProductId;
            String contentItemId = mVODObject.contentID;
            String branding = mVODObject.network;
            String pid = product.getPid();
            String paid = product.getPaid();
            String vodType = product.getVodType();
            String errorCode_loc = errorCode;
            String errormessage = errMsg;
            boolean isEarlyAccess = isEarlyCustomer;

            message.append("programTitle:" + programTitle_loc + ";contentType:" + contentType
                    + ";transactionid:" + transactionid + ";purchaseType:" + str_pt + ";productId:" + productid
                    + ";contentItemId:" + contentItemId + ";branding:" + branding + ";pid:" + pid + ";paid:" + paid
                    + ";vodType:" + vodType + ";format:SD" + ";errorCode:" + errorCode_loc + ";errorMsg:" + errormessage
                    + ";earlyAccess:" + isEarlyAccess
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Streaming",
                    "32.4", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Download event
     * for Flex View.
     * 
     * @param product
     * @param videoFilePath
     * @param videoLocalUri
     * @param itemId
     * @param productId
     * 
     */
    public void logFlexViewDownload(MyLibraryProduct product, String videoFilePath, String videoLocalUri,
            String itemId, String productId) {
        StringBuilder message = new StringBuilder("");
        String type = "None";
        if (product != null) {
            // The same 1/2 mapping as the streaming error record, read here from the product's
            // purchase type.
            if (product.getPurchaseType() == 1) {
                type = "Rented";
            } else if (product.getPurchaseType() == 2) {
                type = "Purchased";
            }
            String branding = product.getBranding();
            String displayName = videoFilePath;
            String destFilename = videoLocalUri;
            String contentID = itemId;
            String prdokctId = productId;
            String purchaseType = type;
            String pid = product.getPid();
            String paid = product.getPaid();
            String vodType = product.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("displayName:" + displayName + ";destFilename:" + destFilename + ";contentID:" + contentID
                    + ";productId:" + prdokctId + ";purchaseType:" + purchaseType + ";branding:" + branding + ";pid:"
                    + pid + ";paid:" + paid + ";vodType:" + vodType + ";format:SD" + ";earlyAccess:" + isEarlyAccess);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Downloaded",
                    "29.5", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Download event
     * for Flex View error.
     * 
     * @param product
     * @param videoFilePath
     * @param videoLocalUri
     * @param itemId
     * @param productId
     * @param errorCode
     */
    public void logFlexViewDownloadError(MyLibraryProduct product, String videoFilePath, String videoLocalUri,
            String itemId, String productId, String errorCode) {

        // The code is resolved to a message up front, so the record carries both the raw code and
        // its lookup result. The lookup gives an empty message when no error object matches.
        String errMsg = getErrorMsg(errorCode);
        StringBuilder message = new StringBuilder("");
        String type = "None";
        if (product != null) {
            if (product.getPurchaseType() == 1) {
                type = "Rented";
            } else if (product.getPurchaseType() == 2) {
                type = "Purchased";
            }
            String branding = product.getBranding();
            String displayName = videoFilePath;
            String destFilename = videoLocalUri;
            String contentID = itemId;
            String prdokctId = productId;
            String purchaseType = type;
            String pid = product.getPid();
            String paid = product.getPaid();
            String vodType = product.getVodType();
            String errormessage = errMsg;
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("displayName:" + displayName + ";destFilename:" + destFilename + ";contentID:" + contentID
                    + ";productId:" + prdokctId + ";purchaseType:" + purchaseType + ";branding:" + branding
                    + ";pid:" + pid + ";paid:" + paid + ";vodType:" + vodType + ";format:SD"
                    + ";errorCode:" + errorCode + ";errorMsg:" + errormessage + ";earlyAccess:" + isEarlyAccess);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Downloaded",
                    "32.5", "MTR", message);
        }

    }

    /**
     * This method will help to provide the event information for Flex View
     * preview.
     * 
     * @param product
     * @param previewUrlFromWSCall
     * 
     */
    public void logFlexViewPreview(MyLibraryProduct product, String previewUrlFromWSCall) {
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            // The preview URL is written raw. Unlike the login fields, it is not URL-encoded, so
            // any ';' in it shows up as a separator in the message.
            String proxyUrlString = previewUrlFromWSCall;
            String contenItemid = product.getContentItemId();
            String branding = product.getBranding();
            String pid = product.getPid();
            String paid = product.getPaid();
            String vodType = product.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("previewURL:" + proxyUrlString + ";contentItemId:" + contenItemid + ";" +
                    "branding:" + branding + ";" +
                    "pid:" + pid + ";" +
                    "paid:" + paid + ";" +
                    "vodType:" + vodType + ";" +
                    "format:SD" + ";" +
                    "earlyAccess:" + isEarlyAccess +
                    ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Preview",
                    "29.6", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Flex View
     * Preview error.
     * 
     * @param product
     * @param previewUrlFromWSCall
     * @param errorCode
     * @param errorMessage
     * 
     */
    public void logFlexViewPreviewError(MyLibraryProduct product, String previewUrlFromWSCall, String errorCode,
            String errorMessage) {
        // errorMessage must be non-null; its line breaks are replaced before the product null
        // check.
        String errMsg = errorMessage.replaceAll("\n", " ");
        StringBuilder message = new StringBuilder("");
        if (product != null) {
            String proxyUrlString = previewUrlFromWSCall;
            String contenItemid = product.getContentItemId();
            String branding = product.getBranding();
            String pid = product.getPid();
            String paid = product.getPaid();
            String errormessage = errMsg;
            String vodType = product.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("previewURL:" + proxyUrlString + ";contentItemId:" + contenItemid + ";branding:" + branding
                    + ";pid:" + pid + ";paid:" + paid + ";vodType:" + vodType
                    + ";format:SD" + ";errorCode:" + errorCode + ";errorMsg:" + errormessage + ";earlyAccess:"
                    + isEarlyAccess
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Preview",
                    "32.6", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Flex View
     * Bookmark.
     * 
     * @param prod
     */
    public void logFlexViewBookmark(Product prod) {
        StringBuilder message = new StringBuilder("");

        String itype = "None";
        if (prod != null) {
            // prod must be a MyLibraryProduct whenever it is non-null, since it is cast for the
            // purchase type; any other Product subtype throws ClassCastException here.
            if (((MyLibraryProduct) prod).getPurchaseType() == 1) {
                itype = "Rented";
            } else if (((MyLibraryProduct) prod).getPurchaseType() == 2) {
                itype = "Purchased";
            }
            String contenItemid = prod.getContentItemId();
            String productID = prod.getProductId();
            String productName = prod.getTitle();
            String purchaseType = itype;
            String branding = prod.getBranding();
            String pid = prod.getPid();
            String paid = prod.getPaid();
            String vodType = prod.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("contentItemId:" + contenItemid + ";productID:" + productID + ";productName:" + productName
                    + ";purchaseType:" + purchaseType + ";branding:" + branding + ";pid:" + pid
                    + ";paid:" + paid + ";vodType:" + vodType
                    + ";format:SD" + ";earlyAccess:" + isEarlyAccess
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Bookmark",
                    "29.7", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Flex View
     * Bookmark error.
     * 
     * @param prod
     * @param error
     */
    public void logFlexViewBookmarkError(Product prod, String error) {
        // getErrorMsg already replaces newlines, so the second replaceAll leaves the text
        // unchanged.
        String errmsg = getErrorMsg(error);
        String errorMessage = errmsg.replaceAll("\n", " ");
        StringBuilder message = new StringBuilder("");
        String itype = "None";
        if (prod != null) {
            if (((MyLibraryProduct) prod).getPurchaseType() == 1) {
                itype = "Rented";
            } else if (((MyLibraryProduct) prod).getPurchaseType() == 2) {
                itype = "Purchased";
            }
            String contenItemid = prod.getContentItemId();
            String productID = prod.getProductId();
            String productName = prod.getTitle();
            String purchaseType = itype;
            String branding = prod.getBranding();
            String pid = prod.getPid();
            String paid = prod.getPaid();
            String message2 = errorMessage;
            String vodType = prod.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("contentItemId:" + contenItemid + ";productID:" + productID + ";productName:" + productName
                    + ";purchaseType:" + purchaseType + ";branding:" + branding + ";pid:" + pid
                    + ";paid:" + paid + ";vodType:" + vodType
                    + ";format:SD" + ";errorCode:" + error + ";errorMsg:" + message2 + ";earlyAccess:"
                    + isEarlyAccess
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Bookmark",
                    "32.7", "MTR", message);
        }

    }

    /**
     * This method will help to provide Flex View downloaded playback.
     * 
     * @param videoObject
     */
    public void logFlexViewDownloadedPlayback(MyLibraryProduct videoObject) {
        String type = "None";
        StringBuilder message = new StringBuilder("");
        if (videoObject != null) {
            if (videoObject.getPurchaseType() == 1) {
                type = "Rented";
            } else if (videoObject.getPurchaseType() == 2) {
                type = "Purchased";
            }
            String contenItemid = videoObject.getContentItemId();
            String productID = videoObject.getProductId();
            String productName = videoObject.getTitle();
            // Online or Offline is decided by connectivity at the moment of logging, not when the
            // download was made.
            String playBackType = CommonUtils.isConnectedToInternet() ? "Online" : "Offline";
            String purchaseType = type;
            String branding = videoObject.getBranding();
            String pid = videoObject.getPid();
            String paid = videoObject.getPaid();
            String vodType = videoObject.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            Blackboard.getInstance();
            boolean isDeviceinHome = Blackboard.isDeviceInHome();
            message.append("contentItemId:" + contenItemid + ";" +
                    "productID:" + productID + ";" +
                    "productName:" + productName + ";" +
                    "playbackType:" + playBackType + ";" +
                    "purchaseType:" + purchaseType + ";" +
                    "branding:" + branding + ";" +
                    "pid:" + pid + ";" +
                    "paid:" + paid + ";" +
                    "vodType:" + vodType + ";" +
                    "format:SD" + ";" +
                    "earlyAccess:" + isEarlyAccess + ";" +
                    "isInHome:" + isDeviceinHome + ";" + "dataConnectionType:"
                    + TrackingBlackBoard.getDataConnectionType()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Downloaded Playback",
                    "29.8", "MTR", message);
        }

    }

    /**
     * This method will help to provide Flex View downloaded playback error.
     * 
     * @param playingVideo
     * @param errorCode
     * @param error
     */
    public void logFlexViewDownloadedPlaybackError(MyLibraryProduct playingVideo, String errorCode, String error) {
        // error must be non-null, because replaceAll is applied before the null check on the
        // video.
        String errorMessage = error.replaceAll("\n", " ");
        StringBuilder message = new StringBuilder("");
        String type = "None";
        if (playingVideo != null) {
            if (playingVideo.getPurchaseType() == 1) {
                type = "Rented";
            } else if (playingVideo.getPurchaseType() == 2) {
                type = "Purchased";
            }
            String contenItemid = playingVideo.getContentItemId();
            String productID = playingVideo.getProductId();
            String productName = playingVideo.getTitle();
            String playBackType = CommonUtils.isConnectedToInternet() ? "Online" : "Offline";
            String purchaseType = type;
            String branding = playingVideo.getBranding();
            String pid = playingVideo.getPid();
            String paid = playingVideo.getPaid();
            String message2 = errorMessage;
            String vodType = playingVideo.getVodType();
            boolean isEarlyAccess = isEarlyCustomer;
            message.append("contentItemId:" + contenItemid + ";productID:" + productID + ";productName:" + productName
                    + ";playbackType:" + playBackType + ";purchaseType:" + purchaseType + ";branding:" + branding
                    + ";pid:" + pid + ";paid:" + paid + ";vodType:" + vodType
                    + ";format:SD" + ";errorCode:" + errorCode + ";errorMsg:" + message2 + ";earlyAccess:"
                    + isEarlyAccess
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Flex View Downloaded Playback",
                    "32.8", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Record
     * Episode.
     * 
     * @param program
     */
    public void logRecordEpisode(Program program) {
        StringBuilder message = new StringBuilder("");
        if (program != null) {
            // The Program-based records read ids through getFiosId and getSeriesID, while the
            // HydraChannel variant below reads getFid and getSeriesId from the channel's program.
            String fiosID = program.getFiosId();
            String actualServiceId = program.getActualServiceId();
            String seriesID = program.getSeriesID();
            String channelName = program.getChannelName();
            String programName = program.getName();
            String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
            message.append("fiosId:" + fiosID + ";actualServiceId:" + actualServiceId + ";seriesID:" + seriesID
                    + ";channelName:" + channelName + ";programName:" + programName + ";stbId:" + stbId
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                    "4.1", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Record
     * Episode from Live TV.
     * 
     * @param liveTVTransform
     */
    public void logRecordEpisodeFromLiveTV(HydraChannel liveTVTransform) {
        StringBuilder message = new StringBuilder("");
        // This shares action 4.1 with logRecordEpisode, so an episode recording has the same
        // action whichever object type the caller holds.
        HydraProgram p = liveTVTransform != null ? liveTVTransform.getProgram() : null;
        if (liveTVTransform != null && p != null) {

            String fiosID = p.getFid();
            String actualServiceId = liveTVTransform.getAfsId();
            String seriesID = p.getSeriesId();
            String channelName = liveTVTransform.getCallSign();
            String programName = p.getTitle();
            String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
            message.append("fiosId:" + fiosID + ";actualServiceId:" + actualServiceId + ";seriesID:" + seriesID
                    + ";channelName:" + channelName + ";programName:" + programName + ";stbId:" + stbId
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                    "4.1", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Record Series.
     * 
     * @param program
     */
    public void logRecordSeries(Program program) {
        StringBuilder message = new StringBuilder("");
        if (program != null) {

            String fiosID = program.getFiosId();
            String actualServiceId = program.getActualServiceId();
            String seriesID = program.getSeriesID();
            String channelName = program.getChannelName();
            String programName = program.getName();
            String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
            message.append("fiosId:" + fiosID + ";actualServiceId:" + actualServiceId + ";seriesID:" + seriesID
                    + ";channelName:" + channelName + ";programName:" + programName + ";stbId:" + stbId
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                    "4.5", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for DVR delete
     * recording.
     * 
     * @param type
     */
    public void logDVRDeleteRecording(int type) {
        StringBuilder message = new StringBuilder("");
        boolean isSeries = false;
        // Only type 1 sets isFolder to true; every other value, including 0 and negative numbers,
        // logs false.
        if (type == 1) {
            isSeries = true;
        }
        String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        message.append("stbId:" + stbId
                + ";screenName:" + TrackingUtils.getCurrentPageName()
                + ";launchingFrom:" + CommonUtils.getLaunchFromValue()
                + ";isFolder:" + isSeries);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                "4.2", "MTR", message);
    }

    /**
     * This method will help to provide the event information for DVR cancel
     * series recording.
     */
    public void logDVRCancelSeries() {
        StringBuilder message = new StringBuilder("");
        // The cancel-series and cancel-scheduling records use the same keys and differ only in
        // action code.
        String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        message.append("stbId:" + stbId
                + ";screenName:" + TrackingUtils.getCurrentPageName()
                + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                "41.0", "MTR", message);
    }

    /**
     * This method will help to provide the event information for DVR Cancel
     * scheduling.
     */
    public void logCancelScheduling() {
        StringBuilder message = new StringBuilder("");
        String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        message.append("stbId:" + stbId
                + ";screenName:" + TrackingUtils.getCurrentPageName()
                + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                "4.3", "MTR", message);
    }

    /**
     * This method will help to provide the event information for DVR modify
     * scheduling.
     */
    public void logModifyScheduling() {
        StringBuilder message = new StringBuilder("");
        String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        // Modify scheduling logs only the STB id, without screen name or launch source, unlike the
        // neighbouring DVR records.
        message.append("stbId:" + stbId);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                "4.4", "MTR", message);
    }

    /**
     * This method will help to provide the event information for TuneToChannel
     * (Hydra Channel).
     * 
     * @param selectedChannel
     */
    public void logTuneToChannelForHydraChannel(HydraChannel selectedChannel) {
        // The Blackboard activation lookup that follows discards its result; the fields logged
        // come from the channel and its program.
        if (selectedChannel != null && selectedChannel.getProgram() != null) {

            StringBuilder message = new StringBuilder("");
            Blackboard.getInstance().getHydraActivation();
            String fiosId = selectedChannel.getFsid();
            String actualServiceId = selectedChannel.getAfsId();
            String seriesId = selectedChannel.getProgram().getSeriesId();
            String channelName = selectedChannel.getCallSign();
            String programName = selectedChannel.getProgram().getTitle();
            // In-home state is taken from the auth manager utilities here, while other records
            // read it from the blackboard.
            String isInHome = String.valueOf(HydraAuthManagerUtils.isDeviceInHome());
            String earlyAccess = String.valueOf(isEarlyCustomer);
            message.append("fiosId:" + fiosId + ";actualServiceId:" + actualServiceId + ";" + "seriesId:" + seriesId
                    + ";channelName:" + channelName + ";programName:" + programName + ";" + "isInHome:" + isInHome
                    + ";earlyAccess:" + earlyAccess + ";dataConnectionType:"
                    + TrackingBlackBoard.getDataConnectionType()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                    "37.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for TuneToChannel
     * (Program).
     * 
     * @param selectedProgram
     */
    public void logTuneToChannelForProgram(Program selectedProgram) {
        // All three tune-to-channel variants write action 37.0 with the same key set. They differ
        // only in which object supplies the ids and names.
        if (selectedProgram != null) {

            StringBuilder message = new StringBuilder("");
            Blackboard.getInstance().getHydraActivation();
            String fiosId = selectedProgram.getFiosId();
            String actualServiceId = selectedProgram.getActualServiceId();
            String seriesId = selectedProgram.getSeriesID();
            String channelName = selectedProgram.getChannelName();
            String programName = selectedProgram.getName();
            String isInHome = String.valueOf(HydraAuthManagerUtils.isDeviceInHome());
            String earlyAccess = String.valueOf(isEarlyCustomer);
            message.append("fiosId:" + fiosId + ";actualServiceId:" + actualServiceId + ";" + "seriesId:" + seriesId
                    + ";channelName:" + channelName + ";programName:" + programName + ";" + "isInHome:" + isInHome
                    + ";earlyAccess:" + earlyAccess + ";dataConnectionType:"
                    +TrackingBlackBoard.getDataConnectionType()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                    "37.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for TuneToChannel
     * (TVProgram).
     * 
     * @param selectedProgram
     */
    public void logTuneToChannelForTVProgram(TVProgram selectedProgram) {
        if (selectedProgram != null && selectedProgram.getProgram() != null) {

            StringBuilder message = new StringBuilder("");
            Blackboard.getInstance().getHydraActivation();
            String fiosId = selectedProgram.getProgram().getFiosId();
            String actualServiceId = selectedProgram.getProgram().getActualServiceId();
            String seriesId = selectedProgram.getProgram().getSeriesID();
            String channelName = selectedProgram.getChannelName();
            String programName = selectedProgram.getProgram().getName();
            String isInHome = String.valueOf(HydraAuthManagerUtils.isDeviceInHome());
            String earlyAccess = String.valueOf(isEarlyCustomer);

            message.append("fiosId:" + fiosId + ";actualServiceId:" + actualServiceId + ";" + "seriesId:" + seriesId
                    + ";channelName:" + channelName + ";programName:" + programName + ";" + "isInHome:" + isInHome
                    + ";earlyAccess:" + earlyAccess + ";dataConnectionType:"
                    + TrackingBlackBoard.getDataConnectionType()
                    + ";screenName:" + TrackingUtils.getCurrentPageName()
                    + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                    "37.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for
     * WatchHereEvent(Hydra Program).
     * 
     * @param selectedProgram
     */
    public void logWatchHereEvent(HydraChannel selectedProgram) {
        if (selectedProgram != null && selectedProgram.getProgram() != null) {

            StringBuilder message = new StringBuilder("");
            String launchingFrom = CommonUtils.getLaunchFromValue();
            String screenName = TrackingUtils.getCurrentPageName();
            // contains is case-sensitive and needs a non-null launch value. For example, "Voice
            // Search" sets the screen name to "search", but "voice search" keeps the current page
            // name.
            if(launchingFrom.contains("Search")){
                screenName = "search";
            }
            String fiosId = selectedProgram.getProgram().getFid();
            String actualServiceId = selectedProgram.getAfsId();
            String seriesId = selectedProgram.getProgram().getSeriesId();
            String channelName = selectedProgram.getName();
            String programName = selectedProgram.getProgram().getTitle();
            String isInHome = String.valueOf(HydraAuthManagerUtils.isDeviceInHome());
            String earlyAccess = String.valueOf(isEarlyCustomer);
            String contentType = selectedProgram.getProgram().getCategory();
            // Only a category equal to MOVIES, ignoring case, maps to "Movie". Any other category,
            // including null, is logged as "TV Show".
            if (contentType != null && contentType.equalsIgnoreCase("MOVIES")) {                    
                contentType = "Movie";
            }else{
                contentType = "TV Show" ;
            }
           
            message.append("fiosId:" + fiosId + ";actualServiceId:" + actualServiceId + ";" + "seriesId:" + seriesId
                    + ";channelName:" + channelName + ";programName:" + programName + ";" + "isInHome:" + isInHome
                    + ";earlyAccess:" + earlyAccess + ";dataConnectionType:"
                    + TrackingBlackBoard.getDataConnectionType()
                    + ";screenName:" + screenName
                    + ";contentType:" + contentType
                    + ";launchingFrom:" + launchingFrom);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                    "38.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for add to
     * favorite.
     * 
     * @param channelName
     * @param channelNumber
     */
    public void logAddToFavorite(String channelName, int channelNumber) {
        StringBuilder message = new StringBuilder("");
        String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        message.append("stbId:" + stbId + ";" + "channelName:" + channelName + ";" + "channelNumber:" + channelNumber
                + ";screenName:" + TrackingUtils.getCurrentPageName()
                + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                "39.0", "MTR", message);
    }

    /**
     * This method will help to provide the event information for remove
     * favorite.
     * 
     * @param channelName
     * @param channelNumber
     */

    public void logRemoveFavorite(String channelName, int channelNumber) {
        StringBuilder message = new StringBuilder("");
        String stbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        message.append("stbId:" + stbId + ";" + "channelName:" + channelName + ";" + "channelNumber:" + channelNumber
                + ";screenName:" + TrackingUtils.getCurrentPageName()
                + ";launchingFrom:" + CommonUtils.getLaunchFromValue());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                "40.0", "MTR", message);
    }

    /**
     * This method will help to provide the event information for TV listing
     * details page launch.
     * 
     * @param details
     */
    public void logTVListingDetailsPageLaunch(Program details) {

        // Both the program and the launch source must be present, because the launch value is
        // compared with string methods below.
        if (details != null && CommonUtils.getLaunchFromValue() != null) {
            StringBuilder message = new StringBuilder("");
            String launchingFrom = CommonUtils.getLaunchFromValue();
            String screenName = CommonUtils.getLaunchFromValue();
            // Each of the dashboard card sources maps the screen name to "dashboard", and the last
            // card source also rewrites launchingFrom. A value containing "Search"
            // (case-sensitive) maps to "search". Any other value is used as both the screen name
            // and launchingFrom.
            if (launchingFrom.equalsIgnoreCase("on demand")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("onNowCard")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("up next")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("recently watched")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("favorites")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("twitter")) {
                screenName = "dashboard";
                launchingFrom = "trendingOnTwitterCard";
            } else if (launchingFrom.contains("Search")) {
                screenName = "search";
            } 
            // Length is whole minutes by integer division: 1,800,000 ms gives 30, and 90,000 ms
            // gives 1. An end time before the start gives a negative length.
            long timeInMilliseconds = details.getEndTime() - details.getStartTime();
            long contentLength = timeInMilliseconds / 60000L;
            String fiosId = details.getFiosId();
            String actualServiceId = details.getActualServiceId();
            String seriesId = details.getSeriesID();
            String channelName = details.getChannelName();
            String programName = details.getName();
            // pid, paid and contentItemId are written with empty values so this record has the
            // same keys as logProductDetailsPageLaunch. That method shares module and action 45.1
            // and blanks the channel keys instead.
            message.append("fiosId:" + fiosId + ";actualServiceId:" + actualServiceId + ";" + "seriesId:" + seriesId
                    + ";channelName:" + channelName + ";programName:" + programName + ";" + "contentType:"
                    + details.getType() + ";contentLength:" + contentLength
                    + ";screenName:" + screenName
                    + ";launchingFrom:" + launchingFrom
                    + ";pid:;paid:;contentItemId:");
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Asset Details",
                    "45.1", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Product
     * details page launch.
     * 
     * @param pid
     * @param paid
     * @param contentItemId
     * @param contentType
     * @param programName
     * @param contentLength
     * 
     */
    public void logProductDetailsPageLaunch(String pid, String paid, String contentItemId, String contentType,
            String programName, String contentLength) {
        StringBuilder message = new StringBuilder("");
        String launchingFrom = CommonUtils.getLaunchFromValue();
        // A null launch source skips the record altogether, like the null check in
        // logTVListingDetailsPageLaunch.
        if (launchingFrom != null) {
            String screenName = CommonUtils.getLaunchFromValue();
            if (launchingFrom.equalsIgnoreCase("on demand")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("onNowCard")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("up next")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("recently watched")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("favorites")) {
                screenName = "dashboard";
            } else if (launchingFrom.equalsIgnoreCase("twitter")) {
                screenName = "dashboard";
                launchingFrom = "trendingOnTwitterCard";
            } else if (launchingFrom.contains("Search")) {
                screenName = "search";
            } 
            // contentLength is passed in already formatted by the caller, so its unit is whatever
            // the caller provides.
            message.append("fiosId:;actualServiceId:;seriesId:;channelName:;programName:" + programName + ";" + "contentType:"
                    + contentType + ";contentLength:" + contentLength
                    + ";screenName:" + screenName
                    + ";launchingFrom:" + launchingFrom
                    + ";pid:" + pid + ";paid:" + paid + ";contentItemId:" + contentItemId);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Asset Details",
                    "45.1", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Recent watched
     * channels.
     * 
     * @param channelList
     */
    public void logRecentlyWatchedChannels(List<HydraChannel> channelList) {
        if (channelList != null) {
            StringBuilder message = new StringBuilder("");
            ArrayList<String> channelName = new ArrayList<String>();
            ArrayList<String> channelNumber = new ArrayList<String>();
            // The two lists are filled in step, so position i in the name list and in the number
            // list describe the same channel.
            for (int counter = 0; counter < channelList.size(); counter++) {
                channelName.add(channelList.get(counter).getName());
                channelNumber.add(Integer.toString(channelList.get(counter).getNumber()));
            }
            String channelNames = "";
            String channelNumbers = "";
            // An empty input list leaves both strings empty, giving
            // "channelNames:;channelNumbers:".
            if (!channelName.isEmpty() && !channelNumber.isEmpty()) {
                channelNames = getCommaSepratedNameList(channelName);
                channelNumbers = getCommaSepratedNameList(channelNumber);
            }
            // For channels A (5) and B (12) the message is "channelNames:A,B;channelNumbers:5,12".
            message.append("channelNames:" + channelNames + ";" + "channelNumbers:" + channelNumbers);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Dashboard",
                    "45.2", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for Remote
     * Connected.
     * 
     * @param stbId
     */
    public void logRemoteConnected(String stbId) {
        StringBuilder message = new StringBuilder("");
        message.append("STB used for remote functionality:" + stbId);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Remote",
                "13.0", "MTR", message);
    }

    /**
     * This method will help to provide the event information for Remote Usage.
     * 
     * @param stbId
     * @param duration
     */
    public void logRemoteUsage(String stbId, long duration) {
        StringBuilder message = new StringBuilder("");
        // A duration below 1 is raised to 1, so 0 or a negative value is logged as 1.
        if (duration < 1) {
            duration = 1;
        }
        message.append("STB used for remote functionality:" + stbId + ";" + "remoteUsage:" + duration);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Remote",
                "13.1", "MTR", message);
    }

    /**
     * Log app exit metrics.
     */
    public void logAppExit() {
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "App Exit",
                "28.0", "MTR", new StringBuilder(
                        "App Exit"));
    }

    /**
     * This method has been created to log the information locally for future
     * upload to server. Append the new log in Json String and store the string
     * in Internal Storage.
     * 
     * 
     * @param context
     * @param module
     * @param action
     * @param level
     * @param message
     */
    public void logMetrics(Context context, String module, String action, String level, StringBuilder message) {
        // A null or empty account becomes "", so every record ends with an ssoId key, even when
        // its value is blank.
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        if (userAccount == null || (userAccount != null && userAccount.isEmpty())) {
            userAccount = "";
        }
        // This appends to the caller's own builder, so a caller that reuses its builder sees the
        // ssoId suffix, and a second call would add it twice.
        message.append(";" + "ssoId:" + userAccount);
        this.mContext = context;
        this.module = module;
        this.action = action;
        this.level = level;
        this.message = message;
        // These five fields are shared singleton state; the upload task later reads mContext
        // through this object.
        MsvLog.i("FiosTV", " " + CLASSTAG + " Module:" + this.module + ";Action:" + this.action
                + ";Level:" + this.level + ";Message:" + this.message.toString());

        // Wrap the string in the JSON Object
        JSONObject json = new JSONObject();
        try {
            // The timestamp is milliseconds since the epoch at the time of writing. The short keys
            // ts, mod, act, lev and msg are what the upload body carries.
            json.put("ts", System.currentTimeMillis());
            json.put("mod", this.module);
            json.put("act", this.action);
            json.put("lev", this.level);
            json.put("msg", this.message.toString());
        } catch (Exception e) {
            MsvLog.d(CLASSTAG, e.getMessage());
        }

        // Store the Json String in Internal memory.
        String jsonStringToStore = json.toString() + ",";
        MsvLog.i("FiosTV", " " + CLASSTAG + ":Json String to be stored in File: " + jsonStringToStore);
        // The handle is created lazily and again after a successful upload has set it to null.
        // FileWriter in append mode creates the file if it is missing.
        if (this.jsonStringFile == null) {
            this.jsonStringFile = new File(this.mContext.getFilesDir(), FILENAME);
        }
        
        try {
            // The true argument appends, so records accumulate across calls and across app
            // restarts until an upload succeeds.
            FileWriter writer = new FileWriter(jsonStringFile, true);
            writer.append(jsonStringToStore);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // A write failure is only logged, and that record is lost; the call does not throw to
            // the caller.
            MsvLog.i("FiosTV", " " + CLASSTAG + ":Failed to write in a File: " + e.getMessage());
        }

        MsvLog.i("FiosTV", " " + CLASSTAG + ":Json String File Size (in Long): " + getJsonStringFileSize());
    }

    /**
     * Returns the size of the Json string file.
     * 
     * @return
     */
    public long getJsonStringFileSize() {
        // Before the first record in this process, and just after a successful upload, this
        // reports 0 even if a file exists on disk.
        if (jsonStringFile != null) {
            return this.jsonStringFile.length();
        }
        return 0;
    }

    /**
     * Starts the upload task when the stored Json string file is not empty.
     */
    public void executeHydraAnalyticsTask() {
    	// All three checks must pass. Because the handle is only set by logMetrics, a file left by
    	// an earlier process is uploaded only after a new record is logged in this one.
    	if ((jsonStringFile != null) && (jsonStringFile.exists()) && (jsonStringFile.length() > 0)) {
    		// readFromFile returns "" on any read error, which the length check turns into no
    		// upload.
    		String jsonBodyString = readFromFile();
    		if (jsonBodyString != null && jsonBodyString.length() > 0) {
    			// From Honeycomb on, AsyncTask runs tasks one after another by default, so the
    			// thread pool executor lets the upload run alongside other app tasks. execute
    			// returns the task itself, hence the cast.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    				startAsyncTask = (StartAsyncTask) new StartAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonBodyString);
    			} else {
    				startAsyncTask = (StartAsyncTask) new StartAsyncTask().execute(jsonBodyString);
    			}
    		}
    	}
    }

    /**
     * Reads the stored entries and wraps them in a Json array, dropping the
     * trailing comma.
     * 
     * @return
     */
    private String readFromFile() {
        // "" is the result on a missing or unreadable file, and the caller treats it as nothing to
        // send.
        String ret = "";
        try {
            InputStream inputStream = mContext.openFileInput(FILENAME);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // For a file holding {"ts":1},{"ts":2}, the builder grows to [{"ts":1},{"ts":2},
                // and the next step turns it into [{"ts":1},{"ts":2}].
                stringBuilder.append("[");
                // readLine drops line terminators, so any line breaks in the file are removed and
                // the lines are joined directly.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                // Close the input stream
                inputStream.close();
                // This removes the last character, which should be the trailing comma from
                // logMetrics. It relies on the caller having checked that the file is not empty.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append("]");
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            MsvLog.i("FiosTV", " " + CLASSTAG + "File not found: " + e.getMessage());
        } catch (IOException e) {
            MsvLog.i("FiosTV", " " + CLASSTAG + "Cannot read File: " + e.getMessage());
        }
        return ret;
    }

    /**
     * This method provides error message and error code to the logger.
     * 
     * @param context Application context
     * @param action Metric action id
     * @param exception Exception Instance
     * @param module Module name
     * @param name Optional prefix of the message
     */
    public void logError(Context context, String action, Exception exception, String module, String name) {

        // logError takes its context from the caller for message lookup, but still writes through
        // the application context.
        String errorMessage = "";
        String errorCode = "";

        // A service exception gives a context-based message and its own code. A FiosError gives
        // its message with code. Anything else goes through the default error object. These are
        // the same three branches as in getFiosExceptionHolder.
        if (exception instanceof FiOSServiceException) {
            errorMessage = CommonUtils.getExceptionMessage(context, ((FiOSServiceException) exception));
            errorCode = ((FiOSServiceException) exception).getErrorCode();
        }
        
        else if (exception instanceof FiosError) {
            errorMessage = ((FiosError) exception).getErrorMessageWithErrorCode();
            errorCode = ((FiosError) exception).getErrorCode();
        }
        
        else {
            errorMessage = AppUtils.getDefaultErrorObject(context, exception).getErrorMessage();
            errorCode = AppUtils.getDefaultErrorObject(context, exception).getErrorCode();
        }

        // The message is cut at any "Error Code" marker, because the code is already logged under
        // its own key.
        errorMessage = removeDuplicateErrorCode(errorMessage);
        StringBuilder sBuilder = new StringBuilder("");
        
        // A non-empty name is placed first, as "<name>;errorCode:...", so it acts as a prefix
        // segment without a key.
        if (!TextUtils.isEmpty(name)) {
            sBuilder.append(name + ";");
        }

        sBuilder.append("errorCode:" + errorCode + ";errorMsg:" + errorMessage);

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), module, action, "ERR", sBuilder);
    }

    /**
     * Cuts the message at the first "Error Code". For example, "Network failure Error Code: 12"
     * becomes "Network failure " with its trailing space kept. Null and empty input are returned
     * as is.
     */
    private String removeDuplicateErrorCode(String errorMessage) {

        if (!TextUtils.isEmpty(errorMessage)) {
            int pos = errorMessage.indexOf("Error Code");
            
            // When the marker is missing (-1), or sits at position 0, the whole string is kept; a
            // message made only of the code is not emptied.
            if (pos <= 0) {
                pos = errorMessage.length();
            }
            errorMessage = errorMessage.substring(0, pos);
        }
        return errorMessage;
    }

    /**
     * @param deviceID
     * @param deviceType
     */
    public void logCStreamFailed(String deviceID, String deviceType) {
        // The account is AES-encoded before logging. When the app has no user name, the fallback
        // set by the four-argument logErrorMetrics is encoded instead.
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        String encrypted_UserAccount;
        if (userAccount != null && !userAccount.isEmpty()) {
            encrypted_UserAccount = AESUtility.aesEncode(userAccount);
        } else {
            encrypted_UserAccount = AESUtility.aesEncode(userName);
        }

        StringBuilder message = new StringBuilder("");
        String deviceModel = URLEncoder.encode(Build.MODEL);
        String deviceManufacturer = URLEncoder.encode(Build.MANUFACTURER);
        String deviceProduct = URLEncoder.encode(Build.PRODUCT);
        String OSVersion = String.valueOf(Build.VERSION.RELEASE);
        Blackboard.getInstance();

        message.append("deviceModel:" + deviceModel + ";deviceManufacturer:" + deviceManufacturer + ";deviceProduct:"
                + deviceProduct + ";OSVersion:" + OSVersion + ";deviceType:" + deviceType + ";isInHome:"
                + Blackboard.isDeviceInHome() + ";userID:" + encrypted_UserAccount + ";vhoId:"
                + FiosTVApplication.getInstance().getUserProfile().getVhoId());

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                "5.6", "ERR", message);
    }

    /**
     * 
     * @param ex
     */
    public void logDAIFailed(Exception ex) {
        // The API name is fixed in the message, so every call gives the same apiName and differs
        // only in code and message.
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(ex);
        StringBuilder message = new StringBuilder("");
        message.append("apiName:NBCU DAI FAILURES" + ";errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                "5.7", "ERR", message);
    }

    /**
     * Turns any exception into a holder with a code and a message cut at "Error Code", for the
     * many log methods that take exceptions. It keeps the original exception on the holder as
     * well.
     */
    private FiosExceptionHolder getFiosExceptionHolder(Exception ex) {
        String errorMessage = "";
        String errorCode = "";
        if (ex instanceof FiOSServiceException) {
            errorMessage = CommonUtils.getExceptionMessage(FiosTVApplication.getAppContext(),
                    ((FiOSServiceException) ex));
            errorCode = ((FiOSServiceException) ex).getErrorCode();

        } else if (ex instanceof FiosError) {
            errorMessage = ((FiosError) ex).getErrorMessageWithErrorCode();
            errorCode = ((FiosError) ex).getErrorCode();
        } else {
            errorMessage = AppUtils.getDefaultErrorObject(FiosTVApplication.getAppContext(), ex)
                    .getErrorMessage();
            errorCode = AppUtils.getDefaultErrorObject(FiosTVApplication.getAppContext(), ex).getErrorCode();
        }
        // This inlines the same cut as removeDuplicateErrorCode: for a marker at position 0 or not
        // found, the full message is kept.
        if (!TextUtils.isEmpty(errorMessage)) {
            int pos = errorMessage.indexOf("Error Code");
            if (pos <= 0) {
                pos = errorMessage.length();
            }
            errorMessage = errorMessage.substring(0, pos);
        }

        FiosExceptionHolder exceptionHolder = new FiosExceptionHolder();

        exceptionHolder.setErrorCode(errorCode);
        exceptionHolder.setErrorMessage(errorMessage);
        exceptionHolder.setException(ex);

        return exceptionHolder;
    }

    /**
     * 
     * @param api
     * @param errorCode
     * @param errorMessage
     */
    public void logDeviceManagementFailed(String api, int errorCode, String errorMessage) {
        // Device management failures use the login-style device fields plus api, code and message,
        // under module VoD and action 29.1.
        String deviceID = CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
        String deviceType = FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal();
        StringBuilder message = new StringBuilder("");
        String appVersion = FiosTVApplication.getAppVersion();
        String deviceModel = URLEncoder.encode(Build.MODEL);
        String deviceManufacturer = URLEncoder.encode(Build.MANUFACTURER);
        String deviceProduct = URLEncoder.encode(Build.PRODUCT);
        String OSVersion = String.valueOf(Build.VERSION.RELEASE);
        String vhoId = FiosTVApplication.getInstance().getUserProfile().getVhoId();
        Blackboard.getInstance();
        message.append("deviceID:" + deviceID + ";deviceType:" + deviceType + ";deviceAppVersion:" + appVersion
                + ";deviceModel:" + deviceModel + ";deviceManufacturer:" + deviceManufacturer + ";deviceProduct:"
                + deviceProduct + ";OSVersion:" + OSVersion + ";vhoId:" + vhoId
                + ";isInHome:" + Blackboard.isDeviceInHome() + ";apiName:" + api + ";errorCode:" + errorCode
                + ";errorMsg:" + errorMessage);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "VoD",
                "29.1", "ERR", message);
    }

    /**
     * 
     * @param ex
     */
    public void logProgramListFetchFailed(Exception ex) {
        // Like logDAIFailed, the API name is fixed text, and only the code and message change.
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(ex);
        StringBuilder message = new StringBuilder("");
        message.append("apiName:Program List Fetch Failed" + ";errorCode:" + fiosExceptionHolder.getErrorCode()
                + ";errorMsg:" + fiosExceptionHolder.getErrorMessage());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                "5.9", "ERR", message);
    }

    /**
     * Uses ERR as the default level for the two-argument form below.
     */
    public void logErrorMessages(String errorContextMsg) {
        logErrorMessages(errorContextMsg, "ERR");
    }

    /**
     * 
     * @param inputText
     */
    public static void setmInputText(String inputText) {
        // Static setter; the value is shared by all instances and read by the text search records.
        mInputText = inputText;
    }

    /**
     * 
     * @param history
     */
    public static void setmHistory(String history) {
        // Static setter for the history embedded by all four search records.
        mHistory = history;
    }

    /**
     * A null exception logs nothing. Otherwise only its code is passed on, and the message is
     * looked up again from that code.
     */
    public void logErrorMetrics(String apiName, FiOSServiceException ex) {
        if (ex != null) {
            logErrorMetrics(apiName, ex.getErrorCode());
        }
    }

    /**
     * When no error object matches the code, the message stays "", and the record carries only the
     * code.
     */
    public void logErrorMetrics(String apiName, String errorCode) {
        String errorMessage = "";
        FiosError error = AppUtils.getErrorObject(errorCode);
        if (error != null) {
            errorMessage = error.getErrorMessageWithErrorCode();
        }

        logErrorMetrics(apiName, errorCode, errorMessage);
    }

    /**
     * Stores the user on the singleton before delegating. The stored value remains the fallback
     * for later calls too, not just this one.
     */
    public void logErrorMetrics(String apiName, String user, String errorCode, String errorMessage) {
        this.userName = user;
        logErrorMetrics(apiName, errorCode, errorMessage);
    }

    /**
     * The final overload that the other logErrorMetrics variants lead to: it builds the startup
     * API failure record (action 31.0), writes it, and starts an upload.
     */
    public void logErrorMetrics(String apiName, String errorCode, String errorMessage) {

        String message = removeDuplicateErrorCode(errorMessage);

        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        String wanIP = Blackboard.getInstance().getWanIp();
        String transId = "";

        boolean isRefresh = false;

        // apiName must be non-null. Only this name, ignoring case, gets the session UUID as
        // transID; all others log an empty transID.
        if (apiName.equalsIgnoreCase("Hydra Activation")) {
            transId = Blackboard.getInstance().getUUID();
        }

        // The app user name is preferred; the stored fallback is used only when that name is null
        // or empty.
        String encrypted_UserAccount;
        if (userAccount != null && !userAccount.isEmpty()) {
            encrypted_UserAccount = AESUtility.aesEncode(userAccount);
        } else {
            encrypted_UserAccount = AESUtility.aesEncode(userName);
        }

        StringBuilder sBuilder = new StringBuilder("");
        sBuilder.append("apiName:" + apiName + ";userID:" + encrypted_UserAccount + ";deviceID:"
                + CommonUtils.getDeviceID(FiosTVApplication.getInstance().getApplicationContext())
                + ";wanIP:" + wanIP + ";OSVersion:" + Build.VERSION.RELEASE + ";isRefresh:"
                + isRefresh + ";transID:"
                + transId + ";errorCode:"
                + errorCode + ";errorMsg:" + message);

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Start Up API",
                "31.0", "ERR", sBuilder);
        // The upload is triggered right after writing, so startup failures are sent without
        // waiting for the next scheduled upload. Like any upload, it does nothing if no file
        // handle exists.
        executeHydraAnalyticsTask();
    }

    /**
     * An unknown code yields "". Line breaks in a found message become spaces, so callers can
     * embed the text in one record.
     */
    private String getErrorMsg(String errorCode) {

        String errmsg = "";
        FiosError error = AppUtils.getErrorObject(errorCode);
        if (error != null) {
            errmsg = error.getErrorMessageWithErrorCode();
        }
        errmsg = errmsg.replaceAll("\n", " ");
        return errmsg;
    }

    /**
     * Log Cancel Recording Error
     * 
     * @param program
     * @param errorCode
     */
    public void logDVRCancelRecordingError(Program program, String errorCode) {

        String record = "";
        String apiName = "SSOFOTG-deleteDvrSchedule";
        // The STB-time calendar is only used as a container; when a program exists, its time is
        // replaced by the program start.
        Calendar cal = CommonUtils.GetSTBTime(0);
        if (program != null) {
            cal.setTimeInMillis(program.getStartTime());
            // Calendar months start at 0, hence the +1: a start in month index 2 is written as 3.
            // The record is the service id, then month, day, year, hour (0-23), minute and second,
            // joined by commas.
            record = program.getActualServiceId() + "," + (cal.get(Calendar.MONTH) + 1) + ","
                    + cal.get(Calendar.DAY_OF_MONTH) + "," + cal.get(Calendar.YEAR) + "," + cal.get(Calendar.HOUR_OF_DAY)
                    + ","
                    + cal.get(Calendar.MINUTE) + "," + cal.get(Calendar.SECOND);
        }
        // The leading ";record:" is required because logDVRActionErrors inserts this text directly
        // after the wanIP value. Without a program the record is just ";record:".
        record = ";" + "record:" + record;
        // getInstance returns this same singleton, and the call also refreshes the static
        // early-access flag.
        getInstance().logDVRActionErrors(apiName, record, errorCode);
    }

    /**
     * Log Stop Recording Error
     * 
     * @param program
     * @param isFromTVListing
     * @param isFromLiveTV
     * @param errorCode
     */
    public void logDVRStopRecordingError(Program program, boolean isFromTVListing, boolean isFromLiveTV,
            String errorCode) {

        String record = "";
        String apiStop = "SSOFOTG-stopdvrrecording";
        // The STB model must be non-null, because contains is called on it whenever a program is
        // given.
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();

        if (program != null) {
            // The program is swapped for the DVR file program only when that lookup finds one with
            // a non-empty file name; otherwise the original program is used.
            Program dvrProgram = DVRUtils.getDVRFileProgram(program, isFromTVListing, isFromLiveTV);
            if (dvrProgram != null && !TextUtils.isEmpty(dvrProgram.getFileName())) {
                program = dvrProgram;
            }

            // For a model name containing "VMS", the program id is logged as the file; for any
            // other model, the file name is logged.
            if (stbName.contains("VMS")) {
                record = ";" + "file:" + program.getId();
            } else {
                record = ";" + "file:" + program.getFileName();
            }
        }
        getInstance().logDVRActionErrors(apiStop, record, errorCode);
    }

    /**
     * Log Delete Recording Error
     * 
     * @param program
     * @param errorCode
     */
    public void logDVRDeleteRecordingError(Program program, String errorCode) {
        String record = "";
        String apiNameDelete = "SSOFOTG-deleterecording";
        // type is fixed at 0, so every record starts with "0,".
        int type = 0;

        if (program != null) {
            if (!TextUtils.isEmpty(program.getFileName())) {
                // With a file name the record is "0,<id>,<fileName>". Without one, the DVR file
                // program is looked up, and if that also fails the record stays empty.
                record = type + "," + program.getId() + "," + program.getFileName();
            } else {
                Program dvrProgram = DVRUtils.getDVRFileProgram(program, false, false);
                if (dvrProgram != null) {
                    record = type + "," + dvrProgram.getId() + "," + dvrProgram.getFileName();
                }
            }
        }
        record = ";" + "record:" + record;
        getInstance().logDVRActionErrors(apiNameDelete, record, errorCode);
    }

    /**
     * Log DVR Errors Messages
     * 
     * @param apiName
     * @param message
     * @param errorCode
     */
    public void logDVRActionErrors(String apiName, String message, String errorCode) {

        // Shared sink for the three DVR error methods above, all logged under action 33.0.
        StringBuilder stringBuilder = new StringBuilder("");
        String wanIP = Blackboard.getInstance().getWanIp();
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        String encrypted_UserAccount = "";
        // Without an app user name the userID key is left empty; there is no fallback name here,
        // unlike logErrorMetrics.
        if (userAccount != null && !userAccount.isEmpty()) {
            encrypted_UserAccount = AESUtility.aesEncode(userAccount);
        }
        // A null message omits the record segment. A non-null one is spliced right after the wanIP
        // value, so it must begin with ';', as the callers' ";record:" and ";file:" prefixes do.
        if (message == null) {
            stringBuilder.append("apiName:" + apiName + ";userID:" + encrypted_UserAccount + ";wanIP:" + wanIP
                    + ";stbId:" + FiosTVApplication.getInstance().getUserProfile().getStbId() + ";" + "errorCode:"
                    + errorCode);
        }
        else {
            stringBuilder.append("apiName:" + apiName + ";userID:" + encrypted_UserAccount + ";wanIP:" + wanIP
                    + message + ";stbId:" + FiosTVApplication.getInstance().getUserProfile().getStbId() + ";"
                    + "errorCode:"
                    + errorCode);
        }

        String action = "33.0";

        // Written to the production log as well as to the upload file, with the same module,
        // action and message.
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG
                + " Module:My Stuff DVR;Action:" + action + ";Level:" + "ERR" + ";Message:"
                + stringBuilder.toString());

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                action, "ERR", stringBuilder);
    }

    /**
     * This method will help to provide the event information for favorite
     * fetch errors.
     * 
     * @param apiName
     * @param errorCode
     */
    public void logGetFavoriteErrors(String apiName, String errorCode) {

        StringBuilder message = new StringBuilder("");
        String wanIP = Blackboard.getInstance().getWanIp();
        String userAccount = FiosTVApplication.GetMsvAppData().getUserName();
        String encrypted_UserAccount = "";
        if (userAccount != null && !userAccount.isEmpty()) {
            encrypted_UserAccount = AESUtility.aesEncode(userAccount);
        }
        // The favorite fetch error uses the DVR error layout without the record segment, under
        // module TVListing and action 34.0.
        message.append("apiName:" + apiName + ";userID:" + encrypted_UserAccount + ";wanIP:" + wanIP + ";stbId:"
                + FiosTVApplication.getInstance().getUserProfile().getStbId() + ";" + "errorCode:" + errorCode);

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "TVListing",
                "34.0", "ERR", message);
    }

    /**
     * This method will help to provide the event information for Provisioning
     * successful.
     * 
     * @param messageTwo
     */
    public void logProvisioningSuccess(String messageTwo) {

        // A null STB id skips the record, and no error is written.
        if (messageTwo != null) {
            StringBuilder message = new StringBuilder("stbId" + ":" + messageTwo);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision",
                    "42.0", "MTR", message);
        }

    }

    /**
     * This method will help to provide the event information for Provisioning
     * Failure
     * 
     * @param vmsAction
     * @param messageOne
     * @param messageTwo
     * @param messageThree
     */
    public void logProvisioningFailure(String vmsAction, String messageOne, String messageTwo, String messageThree) {
        // Only the STB id is checked for null; the API name, code and message are written even
        // when null.
        if (messageThree != null) {
            StringBuilder message = new StringBuilder("apiName" + ":" + vmsAction + ";"
                    + "errorCode" + ":" + messageOne + ";" + "errorMsg"
                    + ":" + messageTwo + ";" + "stbId" + ":" + messageThree);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision",
                    "42.1", "MTR", message);
            // The failure also goes to the shared error reporting helper with action 42.1; the
            // streaming error methods below pass true where this passes false.
            CommonUtils.logHydraAnalyticsErrorReporting(vmsAction, messageOne, messageTwo, null, false, "42.1",
                    "MTR");
        }
    }

    /**
     * This method will help to provide the event information for VMS Un
     * provisioned
     * 
     * @param messageOne
     */
    public void logVMSUnProvisioned(String messageOne) {
        // A null STB id skips the record. The unprovisioned and removed records use the same
        // format and differ only in action, 42.2 versus 42.3.
        if (messageOne != null) {
            Blackboard.getInstance();
            StringBuilder message = new StringBuilder("stbId" + ":" + messageOne + ";"
                    + "isInHome" + ":" + Blackboard.isDeviceInHome());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision",
                    "42.2", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for VMS Removed
     * from the settings.
     * 
     * @param messageOne
     */
    public void logVMSRemoved(String messageOne) {
        if (messageOne != null) {
            Blackboard.getInstance();
            StringBuilder message = new StringBuilder("stbId" +
                    ":" + messageOne + ";" +
                    "isInHome" + ":" +
                    Blackboard.isDeviceInHome());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision",
                    "42.3", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for DVR Download
     * Playback started.
     * 
     * @param playbackObj
     */
    public void logVMSDownloadPlaybackStarted(Program playbackObj) {
        // Download playback start records the DVR id as text, together with the series and episode
        // titles, fiosId, screen and connection type.
        StringBuilder message = new StringBuilder("");
        if (playbackObj != null) {
            String dvrId = String.valueOf(playbackObj.getDvrID());
            String seriesTitle = playbackObj.getName();
            String episodeTitle = playbackObj.getEpisodeName();
            String fiosId = playbackObj.getFiosId();
            String screenName = TrackingUtils.getCurrentPageName();
            String dataConnectionType = TrackingBlackBoard.getDataConnectionType();
            message.append("dvrId:" + dvrId + ";seriesTitle:" + seriesTitle + ";episodeTitle:" + episodeTitle
                    + ";" + "fiosId:"
                    + fiosId + ";screenName:" + screenName
                    + ";dataConnectionType:" + dataConnectionType);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DVR Download",
                    "35.1", "MTR", message);
        }

    }

    /**
     * This method will help to provide the event information for DVR Download
     * event.
     * 
     * @param p
     * @param progressMessage
     */
    public void logVMSDownloadEvents(DVRProgram p, String progressMessage) {
        StringBuilder message = new StringBuilder("");
        if (p != null) {
            // The event text is taken as given from the caller and placed under the event key.
            String dvrId = String.valueOf(p.getDvrID());
            String seriesTitle = p.getName();
            String episodeTitle = p.getEpisodeName();
            String fiosId = p.getFiosId();
            String screenName = TrackingUtils.getCurrentPageName();
            String progress = progressMessage;
            message.append("dvrId:" + dvrId + ";seriesTitle:" + seriesTitle + ";episodeTitle:" + episodeTitle
                    + ";" + "fiosId:"
                    + fiosId + ";screenName:" + screenName + ";event:" + progress);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DVR Download",
                    "35.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for DVR Download
     * Playback ended.
     * 
     * @param playbackObj
     * @param timerInvisble
     */
    public void logVMSDownloadPlaybackEnded(Program playbackObj, double timerInvisble) {
        StringBuilder message = new StringBuilder("");
        if (playbackObj != null) {
            String dvrId = String.valueOf(playbackObj.getDvrID());
            String seriesTitle = playbackObj.getName();
            String episodeTitle = playbackObj.getEpisodeName();
            String fiosId = playbackObj.getFiosId();
            String screenName = TrackingUtils.getCurrentPageName();
            // The duration is written unclamped, as String.valueOf(double); for example, 0.0 is
            // logged as "0.0". The DVR streaming end record below clamps instead.
            String duration = String.valueOf((timerInvisble));
            String dataConnectionType = TrackingBlackBoard.getDataConnectionType();
            message.append("dvrId:" + dvrId + ";seriesTitle:" + seriesTitle + ";episodeTitle:" + episodeTitle
                    + ";" + "fiosId:"
                    + fiosId + ";screenName:" + screenName + ";duration:" + (duration) + ";dataConnectionType:"
                    + dataConnectionType);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DVR Download",
                    "35.2", "MTR", message);
        }
    }

    /**
     * This method will help to provide the DVR Start Streaming Event.
     * 
     * @param p
     */
    public void logDVRStreamingStart(Program p) {
        StringBuilder message = new StringBuilder("");
        if (p != null) {
            // dvrId is concatenated as an int here, while the download records convert it with
            // String.valueOf first; the text is the same either way.
            int dvrId = p.getDvrID();
            String seriesTitle = p.getName();
            String episodeTitle = p.getEpisodeName();
            String fiosId = p.getFiosId();
            String dataConnectionType = TrackingBlackBoard.getDataConnectionType();
            String screenName = TrackingUtils.getCurrentPageName();
            String launchFrom = CommonUtils.getLaunchFromValue();
            Blackboard.getInstance();
            message.append("dvrId:" + dvrId + ";seriesTitle:" + seriesTitle + ";episodeTitle:" + episodeTitle
                    + ";fiosId:" + fiosId + ";dataConnectionType:" + dataConnectionType + ";screenName:" + screenName
                    + ";launchingFrom:" + launchFrom
                    + ";isInHome:" + Blackboard.isDeviceInHome());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DVR Streaming",
                    "36.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the DVR Streaming End Event.
     * 
     * @param p
     * @param timerInvisble
     */
    public void logDVRStreamingEnd(Program p, double timerInvisble) {
        StringBuilder message = new StringBuilder("");
        if (p != null) {
            // A duration below 1 is raised to 1.0. For example, 0.4 is logged as "1.0", and 12.5
            // stays "12.5".
            double duration = timerInvisble;
            if (duration < 1) {
                duration = 1;
            }
            int dvrId = p.getDvrID();
            String seriesTitle = p.getName();
            String episodeTitle = p.getEpisodeName();
            String fiosId = p.getFiosId();
            String dataConnectionType = TrackingBlackBoard.getDataConnectionType();
            String durationStr = String.valueOf(duration);
            String screenName = TrackingUtils.getCurrentPageName();
            String launchFrom = CommonUtils.getLaunchFromValue();
            Blackboard.getInstance();
            message.append("dvrId:" + dvrId + ";seriesTitle:" + seriesTitle +
                    ";episodeTitle:" + episodeTitle +
                    ";fiosId:" + fiosId +
                    ";dataConnectionType:" + dataConnectionType +
                    ";duration:" + durationStr +
                    ";screenName:" + screenName
                    + ";launchingFrom:" + launchFrom
                    + ";isInHome:" + Blackboard.isDeviceInHome());
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DVR Streaming",
                    "36.1", "MTR", message);
        }
    }

    /**
     * This method will help to provide the event information for DVR
     * Transcoding Action.
     * 
     * @param vmsDVR
     */
    public void logDVRTranscodingAction(Program vmsDVR) {
        StringBuilder message = new StringBuilder("");
        if (vmsDVR != null) {
            // Transcoding is logged under the DVR module with action 43.0, using the download
            // record's fields.
            String dvrId = String.valueOf(vmsDVR.getDvrID());
            String seriesTitle = vmsDVR.getName();
            String episodeTitle = vmsDVR.getEpisodeName();
            String fiosId = vmsDVR.getFiosId();
            String screenName = TrackingUtils.getCurrentPageName();
            String dataConnectionType = TrackingBlackBoard.getDataConnectionType();
            message.append("dvrId:" + dvrId + ";seriesTitle:" + seriesTitle + ";episodeTitle:" + episodeTitle
                    + ";" + "fiosId:"
                    + fiosId + ";screenName:" + screenName + ";dataConnectionType:" + dataConnectionType);
            logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                    "43.0", "MTR", message);
        }
    }

    /**
     * This method will help to provide the Certificates downloaded from Opus.
     * 
     * @param phase
     * @param certificatesDownloaded
     */
    public void logCertificatesDownloadedFromOpusStatus(String phase, String certificatesDownloaded) {
        // The caller passes the action code as phase; the same module, action and message go to
        // the production log and to the upload file.
        StringBuilder message = new StringBuilder("");
        message.append(certificatesDownloaded);
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG +
                " Module:" + "Provision" + ";Action:" +
                phase + ";Level:" + "MTR" + ";Message:" + message.toString());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision", phase,
                "MTR", message);
    }

    /**
     * This method will help to provide the VMS Live TV Streaming Errors.
     * 
     * @param vmsAction
     * @param messageOne
     * @param messageTwo
     */
    public void logVMSLiveTVStreamingErrors(String vmsAction, String messageOne, String messageTwo) {
        StringBuilder message = new StringBuilder("");
        // The error generator, code and message are written raw, then also passed to the shared
        // error reporting helper with action 5.2.
        message.append("errorGenerator:" + vmsAction + ";errorCode:" + messageOne + ";errorMsg:" + messageTwo);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "LiveTV",
                "5.2", "MTR", message);
        CommonUtils.logHydraAnalyticsErrorReporting(vmsAction, messageOne, messageTwo, null, true,
                "5.2", "MTR");
    }

    /**
     * This method will help to provide the DVR Streaming Errors.
     * 
     * @param vmsAction
     * @param messageOne
     * @param messageTwo
     */
    public void logDVRStreamingErrors(String vmsAction, String messageOne, String messageTwo) {
        StringBuilder message = new StringBuilder("");
        // The same format as the live TV streaming error above, but under module DVR Streaming and
        // action 36.2.
        message.append("errorGenerator:" + vmsAction + ";errorCode:" + messageOne + ";errorMsg:" + messageTwo);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DVR Streaming",
                "36.2", "MTR", message);
        CommonUtils.logHydraAnalyticsErrorReporting(vmsAction, messageOne, messageTwo, null, true,
                "36.2", "MTR");
    }

    /**
     * Log SSO API errors.
     * 
     * @param apiName
     * @param userAccount
     * @param errorCode
     * @param errorMessage
     * @param isRefresh
     */
    public void logSSOError(String apiName, String userAccount, String errorCode, String errorMessage, boolean isRefresh) {
        // The account is written exactly as passed in, without AES encoding, and transID is always
        // empty; the cut at "Error Code" still applies to the message.
        String message = removeDuplicateErrorCode(errorMessage);
        StringBuilder sbMessage = new StringBuilder("");
        sbMessage.append("apiName:" + apiName + ";userID:" + userAccount + ";deviceID:"
                + CommonUtils.getDeviceID(FiosTVApplication.getInstance().getApplicationContext()) + ";wanIP:"
                + Blackboard.getInstance().getWanIp() + ";OSVersion:" + Build.VERSION.RELEASE
                + ";isRefresh:" + isRefresh + ";transID:" + ";errorCode:" + errorCode + ";errorMsg:" + message);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Start Up API",
                "31.0", "ERR", sbMessage);

    }

    /**
     * Joins with commas and no trailing comma: ["A","B","C"] gives "A,B,C", one item gives "A",
     * and an empty list gives "".
     */
    private static String getCommaSepratedNameList(ArrayList<String> name) {
        StringBuilder nameString = new StringBuilder();
        for (int i = 0; i < name.size(); i++) {
            nameString = nameString.append(name.get(i));

            if (i != name.size() - 1) {
                nameString.append(",");
            }
        }
        return nameString.toString();
    }

    public void logErrorMessages(String errorContextMsg, String lev) {

        StringBuilder message = new StringBuilder("");
        message.append("errorContext:" + errorContextMsg);
        // These field assignments are made again inside logMetrics; here they feed the two log
        // lines written first.
        this.mContext = FiosTVApplication.getInstance().getApplicationContext();
        this.module = "ErrorReporting";
        this.action = "50.0";
        this.level = lev;
        this.message = message;
        MsvLog.d("FiosTV", " " + CLASSTAG + " Module:" + this.module + ";Action:" + this.action
                + ";Level:" + this.level + ";Message:" + this.message.toString());
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG + " Module:" + module + ";Action:" + action
                + ";Level:" + level + ";Message:" + message.toString());
        // The level passed is the field that was just set to lev, so the stored record uses the
        // caller's level.
        logMetrics(this.mContext, this.module, this.action, level, message);
    }

    /**
     * This method will help to provide the DVR response failure errors on page
     * launching.
     * 
     * @param exception
     * @param action
     * @param isLog
     * @param callLaunchFrom
     */
    public void logDvrResponseFailed(Exception exception, String action, boolean isLog,
            boolean callLaunchFrom) {
        // isLog controls whether errorMsg is added and callLaunchFrom whether launchingFrom is
        // added; the stbId, screenName and errorCode keys are always present.
        StringBuilder stringBuilder = new StringBuilder("");
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        stringBuilder.append("stbId:" + FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId()
                + ";screenName:" + TrackingUtils.getCurrentPageName());
        if (callLaunchFrom) {
            stringBuilder.append(";launchingFrom:" + CommonUtils.getLaunchFromValue());
        }
        stringBuilder.append(";errorCode:" + fiosExceptionHolder.getErrorCode());
        if (isLog) {
            stringBuilder.append(";errorMsg:" + fiosExceptionHolder.getErrorMessage());
        }

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                action, "ERR", stringBuilder);
    }

    /**
     * 
     * @param exception
     */
    public void logDvrOptionsFailed(Exception exception) {
        StringBuilder stringBuilder = new StringBuilder("");
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        // The options failure always includes launchingFrom and the message, under fixed action
        // 22.5.
        String action = "22.5";
        stringBuilder.append("stbId:" + FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId()
                + ";screenName:" + TrackingUtils.getCurrentPageName() + ";launchingFrom:"
                + CommonUtils.getLaunchFromValue() + ";errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage());

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                action, "ERR", stringBuilder);
    }

    /**
     * 
     * @param exception
     * @param screen
     */
    public void logDvrActionFailed(Exception exception, String screen) {
        // The defaults apply when screen is null or matches nothing: action 22.2, error message
        // included, no launch source, no user details.
        boolean callErrorMsg = true;
        boolean callLaunchFrom = false;
        boolean callUserDetails = false;
        StringBuilder stringBuilder = new StringBuilder("");
        String action = "22.2";

        if (screen != null) {
            // Screen names are matched ignoring case. "dvr recorded" gives 22.2 with
            // launchingFrom, "dvr scheduled" gives 22.3 with launchingFrom, "dvr series list"
            // gives 22.7 without errorMsg, and "tv listing" gives 11.7 with API name, user and
            // wanIP.
            if (screen.equalsIgnoreCase("dvr recorded")) {
                action = "22.2";
                callLaunchFrom = true;
            } else if (screen.equalsIgnoreCase("dvr scheduled")) {
                action = "22.3";
                callLaunchFrom = true;
            } else if (screen.equalsIgnoreCase("dvr series list")) {
                action = "22.7";
                callErrorMsg = false;
            } else if (screen.equalsIgnoreCase("tv listing")) {
                action = "11.7";
                // The apiName segment goes in before stbId so that, for listing failures, apiName
                // is the first key of the record.
                stringBuilder.append("apiName:TV Listings;");
                callUserDetails = true;
            }
        }
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        stringBuilder.append("stbId:" + FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());

        if (callUserDetails) {
            stringBuilder.append(";userID:" + FiosTVApplication.GetMsvAppData().getUserName() + ";wanIP:"
                    + Blackboard.getInstance().getWanIp());
        }
        stringBuilder.append(";screenName:" + TrackingUtils.getCurrentPageName());

        if (callLaunchFrom) {
            stringBuilder.append(";launchingFrom:" + CommonUtils.getLaunchFromValue());
        }
        stringBuilder.append(";errorCode:" + fiosExceptionHolder.getErrorCode());
        if (callErrorMsg) {
            stringBuilder.append(";errorMsg:" + fiosExceptionHolder.getErrorMessage());
        }

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                action, "ERR", stringBuilder);
    }

    /**
     * 
     * @param exception
     * @param methodName
     */
    public void logTvListingDvrResponseFailed(Exception exception, String methodName) {
        StringBuilder stringBuilder = new StringBuilder("");
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        // The user name is logged here without encoding, and the STB id comes from the
        // DVR-selected STB in preferences.
        stringBuilder.append("apiName:" + methodName + ";stbId:"
                + FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId()
                + ";userID:" + FiosTVApplication.GetMsvAppData().getUserName() + ";wanIP:"
                + Blackboard.getInstance().getWanIp() + ";errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage());

        String action = "11.6";
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff DVR",
                action, "ERR", stringBuilder);
    }

    /**
     * 
     * @param exception
     * @param apiName
     */
    public void logTvListingResponseError(Exception exception, String apiName) {
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        StringBuilder stringBuilder = new StringBuilder("");
        // Unlike the DVR listing failure, the STB id here comes from the user profile rather than
        // the DVR-selected STB preference.
        stringBuilder.append("apiName:" + apiName + ";stbId:"
                + FiosTVApplication.getInstance().getUserProfile().getStbId() + ";userID:"
                + FiosTVApplication.GetMsvAppData().getUserName() + ";wanIP:"
                + Blackboard.getInstance().getWanIp() + ";errorCode:"
                + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "TV Listings",
                "11.5", "ERR", stringBuilder);
    }

    /**
     * 
     * @param exception
     * @param txt
     */
    public void logAutoSuggestionError(Exception exception, String txt) {
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        StringBuilder stringBuilder = new StringBuilder("");
        // transactionId is written with an empty value, so autosuggestion errors keep the same key
        // set as the voice records.
        stringBuilder.append("criteria:" + txt + ";errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage() + ";transactionId:");

        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.18", "ERR",
                stringBuilder);

    }

    /**
     * 
     * @param exception
     * @param xid
     */
    public void logVoiceTokenError(Exception exception, String xid) {
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("errorCode:" + fiosExceptionHolder.getErrorCode() + ";errorMsg:"
                + fiosExceptionHolder.getErrorMessage() + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.1", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param expiry
     * @param entitlementId
     * @param xid
     */
    public void logVoiceTokenSuccessful(long expiry, String entitlementId, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The entitlement id is written under the key "url " (with a space); expiry is written as
        // the raw long value.
        stringBuilder.append("expiry:" + expiry + ";url :" + entitlementId + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.2", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param reason
     * @param xid
     */
    public void logVoiceConnectionUp(String reason, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The reason is placed first with no key, followed by the transaction id; the voice event
        // methods below share this layout and differ in action code.
        stringBuilder.append(reason + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.3", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param reason
     * @param xid
     */
    public void logVoiceSessionActive(String reason, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(reason + ";transactionId:"
                + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.4", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param reason
     * @param xid
     */
    public void logVoiceSessionInActive(String reason, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(reason + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.5", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param microErrorCode
     * @param xid
     */
    public void logVoiceConnectionDown(String microErrorCode, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(microErrorCode + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.6", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param reason
     * @param xid
     */
    public void logVoiceListeningCancel(String reason, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(reason + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.9", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param reason
     * @param xid
     */
    public void logVoiceNeedHelp(String reason, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(reason + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.12", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param data
     */
    public void logTextHistoryCleared(String data) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Text events have no transaction id, so the key is written with an empty value.
        stringBuilder.append(data + ";transactionId:");
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.13", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param data
     * @param xid
     */
    public void logVoiceHistoryCleared(String data, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(data + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.14", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param data
     * @param xid
     */
    public void logVoiceMicTapped(String data, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(data + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.16", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param data
     */
    public void logTextSearchTapped(String data) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(data + ";transactionId:");
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.15", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param searchType
     * @param searchString
     * @param landingScreen
     * @param displayText
     * @param xid
     * @param voiceIntent
     * @param voiceEntity
     * @param duration
     */
    public void logHydraSearchSuccessVoice(String searchType, String searchString, String landingScreen,
            String displayText, String xid, String voiceIntent, String voiceEntity,
            double duration) {
        // In voice results, category and inputText are written empty and history comes from the
        // static mHistory. The text variant fills category and inputText instead.
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder
        .append("searchType:" + searchType + ";criteria:" + searchString +
                ";category:" + ";landingScreen:" + landingScreen +
                ";displayText:" + displayText + ";transactionId:" + xid +
                ";voiceIntent:" + voiceIntent + ";voiceEntity:" + voiceEntity
                + ";duration:" + duration + ";inputText:"
                + ";history:" + mHistory);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.21", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param searchType
     * @param searchString
     * @param landingScreen
     * @param displayText
     * @param category
     * @param duration
     */
    public void logHydraSearchSuccessText(String searchType, String searchString, String landingScreen,
            String displayText, String category, double duration) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Text results include mInputText from the static setter; an unset value prints "null".
        stringBuilder.append("searchType:" + searchType + ";criteria:" + searchString +
                ";landingScreen:" + landingScreen + ";displayText:" +
                displayText + ";category:" + category + ";history:" +
                mHistory + ";transactionId:" + ";inputText:" + mInputText + ";duration:" + duration);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.21", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param exception
     * @param searchType
     * @param criteria
     * @param xid
     * @param voiceIntent
     * @param voiceEntity
     * @param duration
     */
    public void logHydraSearchFailureVoice(Exception exception, String searchType, String criteria, String xid,
            String voiceIntent, String voiceEntity, double duration) {
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(exception);
        StringBuilder stringBuilder = new StringBuilder("");
        // trim removes the trailing space left by the "Error Code" cut. For example, "Network
        // failure " is logged as "Network failure".
        stringBuilder.append("searchType:" + searchType + ";criteria:" + criteria + ";errorCode:"
                + fiosExceptionHolder.getErrorCode() + ";errorMsg:" + fiosExceptionHolder.getErrorMessage().trim()
                + ";transactionId:" + xid + ";voiceIntent:" + voiceIntent +
                ";voiceEntity:" + voiceEntity + ";history:" + mHistory
                + ";inputText:"
                + ";duration:" + duration);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.22", "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param ex
     * @param searchType
     * @param searchString
     * @param category
     * @param duration
     */
    public void logHydraSearchFailureText(Exception ex, String searchType, String searchString, String category,
            double duration) {
        FiosExceptionHolder fiosExceptionHolder = getFiosExceptionHolder(ex);
        StringBuilder stringBuilder = new StringBuilder("");
        // The text failure is the voice failure without the voice keys. It adds category and
        // mInputText, and inputText is filled here rather than left empty.
        stringBuilder.append("searchType:" + searchType + ";criteria:" + searchString + ";errorCode:"
                + fiosExceptionHolder.getErrorCode() + ";errorMsg:" + fiosExceptionHolder.getErrorMessage().trim()
                + ";category:" + category + ";history:" + mHistory + ";transactionId:"
                + ";inputText:" + mInputText + ";duration:" + duration);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "Search", "51.22",
                "ERR",
                stringBuilder);
    }

    /**
     * 
     * @param errorCode
     * @param errorMessage
     * @param xid
     */
    public void logVoiceSdkUnknownErrors(int errorCode, String errorMessage, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The SDK error code is an int and is written as its decimal value.
        stringBuilder.append("errorCode:" + errorCode + ";errorMsg:" + errorMessage + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.11", "ERR", stringBuilder);
    }

    /**
     * 
     * @param mode
     * @param xid
     */
    public void logVoiceListeningStart(String mode, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The mode is written under the key "auto"; start and stop differ only in action, 51.7
        // versus 51.8.
        stringBuilder.append("auto:" + mode + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.7", "ERR", stringBuilder);
    }

    /**
     * 
     * @param mode
     * @param xid
     */
    public void logVoiceListeningStop(String mode, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("auto:" + mode + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.8", "ERR", stringBuilder);
    }

    /**
     * 
     * @param reason
     * @param xid
     */
    public void logVoiceMicPermissionDialog(String reason, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(reason + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.10", "ERR", stringBuilder);
    }

    /**
     * 
     * @param mlt
     */
    public void logMLTPostersClicked(String mlt) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The caller's text is logged whole, under module Asset Details and action 45.3.
        stringBuilder.append(mlt);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Asset Details",
                "45.3", "ERR", stringBuilder);
    }

    /**
     * 
     * @param duration
     * @param intent
     * @param voiceEntity
     * @param displayText
     * @param xid
     */
    public void logNLPTimestamp(double duration, String intent, String voiceEntity,
            String displayText, String xid) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The key names are lower-case here ("voiceintent", "voiceentity"), unlike "voiceIntent"
        // and "voiceEntity" in the search records, so anything reading the data must treat them as
        // separate keys.
        stringBuilder.append("duration:" + duration + ";voiceintent:"
                + intent + ";voiceentity:" + voiceEntity + ";displayText:"
                + displayText + ";transactionId:" + xid);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.23", "ERR", stringBuilder);
    }

    public void logMicPermissionGranted() {
        StringBuilder stringBuilder = new StringBuilder("");
        // The only search record logged at level MTR rather than ERR; its message is fixed.
        stringBuilder.append("permission:accepted");
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.24", "MTR", stringBuilder);
    }

    /**
     * 
     * @param nwduration
     * @param pduration
     * @param txt
     */
    public void logDurationForAutosuggestion(double nwduration, double pduration, String txt) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Both durations are written as doubles, next to the text typed so far.
        stringBuilder.append("NWDuration:" + nwduration + ";PDuration:" + pduration + ";inputtext:"
                + txt);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Search",
                "51.25", "ERR", stringBuilder);
    }

    /**
     * 
     * @param deviceId
     * @param imei
     */
    public void logDeviceIMEIMapping(String deviceId, String imei) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The device id and the IMEI are written unencoded, under action 52.1.
        stringBuilder.append("deviceId:" + deviceId + ";IMEI:" + imei);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "DeviceMapping",
                "52.1", "ERR", stringBuilder);
    }

    /**
     * 
     * @param msg
     * @param category
     */
    public void logMyLibraryMoreLaunched(String msg, String category) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The two "more launched" methods share the "<msg>;category:<category>" format and differ
        // only in module and action.
        stringBuilder.append(msg + ";" + "category:" + category);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff Library",
                "60.12", "ERR", stringBuilder);
    }

    /**
     * 
     * @param msg
     * @param category
     */
    public void logMyBookmarkMoreLaunched(String msg, String category) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(msg + ";" + "category:" + category);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff Bookmark",
                "60.22", "ERR", stringBuilder);
    }

    /**
     * 
     * @param msg
     */
    public void logMyLibraryOfflineMode(String msg) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(msg);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "My Stuff Library",
                "60.13", "ERR", stringBuilder);
    }

    /**
     * 
     * @param val
     * @param streamType
     */
    public void logFreeBeePopon_stream_watched(boolean val, String streamType) {
        StringBuilder stringBuilder = new StringBuilder("");
        // The status is the enum's ordinal, so reordering that enum's constants would change the
        // numbers in new records.
        stringBuilder.append("Freebee_popup_shown_stream:" + val + ";dataConnectionType:" + TrackingBlackBoard.getDataConnectionType()
                + ";status:" + Free_Bee_CallbackManager.getCurrentStatus().ordinal()
                + ";streamType:" + streamType);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "FreeBee", "54.0", "ERR", stringBuilder);
    }

    public void logFreeBeeSDKStatusChange() {
        StringBuilder stringBuilder = new StringBuilder("");
        // Records only the connection type and the current status ordinal each time the status
        // changes.
        stringBuilder.append("dataConnectionType:" + TrackingBlackBoard.getDataConnectionType()
                + ";status:" + Free_Bee_CallbackManager.getCurrentStatus().ordinal());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "FreeBee",
                "54.1", "ERR", stringBuilder);
    }

    /**
     * 
     * @param certificatesDownloaded
     */
    public void logCertificatesDownloadedFromOpusSuccess(String certificatesDownloaded) {
        StringBuilder message = new StringBuilder("");
        // Certificate success is written to the production log and to the upload file under action
        // 44.3, with the caller's text as the whole message.
        message.append(certificatesDownloaded);
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG + " Module:"
                + "Provision" + ";Action:" + "44.3" + ";Level:"
                + "ERR" + ";Message:" + message.toString());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision", "44.3",
                "ERR", message);
    }

    /**
     * 
     * @param certificatesDownloadedStatus
     * @param errorFromInitStatus
     */
    public void logCertificatesDownloadedFromOpusFailure(String certificatesDownloadedStatus,
            String errorFromInitStatus) {
        // This message does not use the key:value pattern. For example, status "A" and init error
        // "B" give "Certificate Download Failed:A ForInitStatus:B".
        StringBuilder message = new StringBuilder("Certificate Download Failed:");
        message.append(certificatesDownloadedStatus);
        message.append(" ForInitStatus:");
        message.append(errorFromInitStatus);
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG + " Module:"
                + "Provision" + ";Action:" + "44.4" + ";Level:"
                + "ERR" + ";Message:" + message.toString());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision", "44.4",
                "ERR", message);
    }

    /**
     * 
     * @param certError
     */
    public void logVMSSDK_Init_CertError(String certError) {
        // The init certificate error text is logged as is under action 44.2, both in the
        // production log and in the upload file.
        StringBuilder message = new StringBuilder("");
        message.append(certError);
        MsvLog.prodLogging("FiosTV", " " + CLASSTAG + " Module:"
                + "Provision" + ";Action:" + "44.2" + ";Level:"
                + "ERR" + ";Message:" + message.toString());
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(), "Provision", "44.2",
                "ERR", message);
    }

    /**
     * This method will help to provide carrier information.
     * 
     * @param txt
     */
    public void logCarrierInformation(String txt) {
        StringBuilder message = new StringBuilder();
        // Carrier text is prefixed with "carrier:" and logged as MTR under action 47.2.
        message.append("carrier:" + txt);
        logMetrics(FiosTVApplication.getInstance().getApplicationContext(),
                "HydraActivation", "47.2", "MTR", message);
    }

    /**
     * Posts the stored Json string to the configured logging URL and deletes
     * the file when the server answers with status 200.
     */
    private class StartAsyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Runs off the main thread with the JSON array built by readFromFile as params[0]. It
         * reads mContext and jsonStringFile from the outer singleton.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            String hydraAnalytics;
            Boolean status = false;

            // Boolean.valueOf is true only for "true" in any letter case; any other resource text
            // selects the staging URL key.
            Boolean toPostOnProductionURL = Boolean.valueOf(mContext.getResources().getString(R.string.isMarketBuild));
            // The below condition has been added to only turn production url on
            // market/production build.

            if (toPostOnProductionURL) {
                hydraAnalytics = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                        "logging_log_json_url");
            } else {
                hydraAnalytics = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                        "logging_log_json_url_stg");
            }
            // Without a configured URL the task cancels itself and the file stays on disk, to be
            // sent with later records at the next upload.
            if (hydraAnalytics == null) {
                status = false;
                cancel(true);
            } else {
                MsvLog.i("FiosTV", " " + CLASSTAG + ":Hydra Analytics URL: " +
                        MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "logging_log_json_url"));
                MsvLog.i("FiosTV", " " + CLASSTAG +
                        ":Appended Json Body String: " + params[0]);
                try {

                    // The body is the whole stored array, so one request carries every record
                    // written since the last successful upload.
                    Message msg = FiosWebUtils.sendHttpPostRequest(hydraAnalytics, params[0], 0, null,
                            false, false, false,
                            true);

                    // arg1 is compared with 200. Any other status, or an exception, leaves the
                    // file in place, and those records are sent again together with newer ones
                    // next time.
                    if (msg.arg1 == 200) {
                        if (jsonStringFile != null) {
                            if (jsonStringFile.exists()) {
                                // Deleting the file and clearing the handle makes the next
                                // logMetrics call create a fresh file, and getJsonStringFileSize
                                // reports 0 until then.
                                jsonStringFile.delete();
                                jsonStringFile = null;
                            }
                        }
                        MsvLog.i("FiosTV", " " + CLASSTAG + ":Analytics response: Status code Success...");
                    }
                } catch (Exception e) {
                    MsvLog.d(CLASSTAG, e.getMessage());
                }
            }
            // status is set to false where the URL is missing and left at its initial false
            // otherwise; nothing here overrides onPostExecute to read it.
            return status;
        }
    }
}
