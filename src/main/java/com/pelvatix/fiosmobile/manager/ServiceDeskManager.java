/*
 * Runs the help and feedback flow from an activity. It can upload the log file first, then checks
 * in the background whether the configured service desk page answers, and then opens the help
 * description screen or falls back to an error email. Callers set the flow flags, category,
 * origin, user name and screen name on the singleton before execute, because the check and its
 * result read those fields later. execute shows a blocking progress dialog, which is dismissed
 * when the check or a failed upload ends. After each check the report-and-track and create-issue
 * flags are reset, and the screen and user names are cleared once they have been used.
 */
package com.pelvatix.fiosmobile.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FileUploadUtil;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.Util;
import com.pelvatix.fiosmobile.utils.ui.SendErrorEmail;

import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceDeskManager {

    /**
     * Tag.
     */
    private static final String TAG = ServiceDeskManager.class.getSimpleName();

    /**
     * Created by showProgressDialog and released by dismissProgressDialog.
     */
    private ProgressDialog pd = null;

    /**
     * Activity context the flow was started from.
     */
    private Context mContext;

    /**
     * Sent as the serviceflow extra when the create-issue flow opens the help screen.
     */
    public static final int CREATE_ISSUE = 1;

    public static final int REPORT_TRACK = 2;

    private static ServiceDeskManager serviceDeskManager = null;

    /**
     * Set during the background check and read in onPostExecute to choose between the help screen
     * and the email fallback.
     */
    private boolean isServiceDeskUrlOk = false;

    /**
     * When true, execute truncates the log file and uploads it before the check.
     */
    private boolean isUploadLogs = false;

    /**
     * Reset to "None" on each execute and replaced by the name the upload reports.
     */
    private String mFileName = "None";

    private String mErrorCode = "";

    private String userName;
    private String screenName;

    /**
     * Choose which service desk URL is checked and which extras the help screen gets. If both are
     * true, report-and-track takes precedence.
     */
    private boolean isFromReportAndTrack = false, isFromCreateIssue = false;

    /**
     * Used as the category only when no screen name has been set.
     */
    private FEEDBACK mSelectedCategory;

    /**
     * Sent in the content string. The value "feedback", in any case, also sets the general
     * feedback category in the email fallback.
     */
    private String origin = "";

    /**
     * Status code of the last HTTP check, reported to analytics on failure. It is not reset
     * between checks.
     */
    private int responseCode;

    private boolean isFromLoginError = false;

    public void setUserName(String userName){
        this.userName = userName;
    }

    public void setScreenName(String screenName){
        this.screenName= screenName;
    }

    public void setisFromLoginError(boolean isFromLoginError){
        this.isFromLoginError =isFromLoginError;
    }

    /**
     * Locking on the class object makes concurrent first calls create only one instance.
     */
    public static ServiceDeskManager getInstance() {

        synchronized (ServiceDeskManager.class) {
            if (serviceDeskManager == null) {
                serviceDeskManager = new ServiceDeskManager();
            }
        }
        return serviceDeskManager;
    }

    /**
     * Starts the log upload. When the listener reports a file name, the name is stored and the URL
     * check starts, so the check always follows the upload here.
     */
    private void uploadLogs() {
        MsvLog.d("HelpFragment", "FILE-UPLOAD:: uploadLogs()::");
        getFileUrl(new FileUploadUtil.OnResultListener() {

            @Override
            public void onResult(String fileName) {
                mFileName = fileName;
                MsvLog.d("helpFragment", "FILE-UPLOAD:: uploadLogs()::onResult(): fileName: " + fileName);
                (new CheckServiceDeskURLTask()).execute();
            }
        });
    }

    /**
     * The caller's listener receives the file name, and no URL check follows.
     */
    private void uploadLogsWithListner(FileUploadUtil.OnResultListener listener) {
        MsvLog.d("HelpFragment", "FILE-UPLOAD:: uploadLogs()::");
        getFileUrl(listener);
    }

    /**
     * Starts the upload task and returns its file name at once. If constructing or starting the
     * task throws, the dialog is dismissed and the listener gets "None", so the flow still goes
     * on.
     */
    private String getFileUrl(FileUploadUtil.OnResultListener onResultListener) {
        MsvLog.d("HelpFragment", "FILE-UPLOAD:: getFileUrl():");
        String fileName = "None";
        try {
            FileUploadUtil file = new FileUploadUtil(mContext, onResultListener, false);
            file.execute();
            fileName = file.getFileName();
        } catch (Exception e) {
            MsvLog.d("HelpFragment", "FILE-UPLOAD:: Exception while loading file: " + e.getMessage());
            dismissProgressDialog();
            onResultListener.onResult(fileName);
        }

        MsvLog.v(TAG, "Loaded File Name .... " + fileName);
        return fileName;
    }

    private class CheckServiceDeskURLTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            isServiceDeskUrlOk = false;
            // With the bootstrap switch off or no connection, no request is made, and the flag
            // stays false, which leads to the email fallback.
            if (CommonUtils.isServiceDeskFromBootstrapEnabled() && CommonUtils.isConnectedToInternet()) {
                return isServiceDeskUrlWorking();
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean state) {
            super.onPostExecute(state);
            dismissProgressDialog();
            // The flag set during the check decides the outcome.
            if (isServiceDeskUrlOk) {
                startHelpDescActivity();
            } else {
                HydraAnalytics.getInstance().logWebPageLoadFailure(responseCode, "Send feedback webpage load failed");
                String feedbackCategory = "";
                // Only the feedback origin gets a category in the email; any other origin sends an
                // empty one.
                if("feedback".equalsIgnoreCase(origin)){
                    feedbackCategory = FEEDBACK.SEND_GENERAL_FEEDBACK.getValue();
                    
                }
                SendErrorEmail.sendEmailIntent(mContext, mErrorCode, userName,screenName,mFileName,feedbackCategory);
                screenName = "";
                userName = "";
            }
            // Resetting here means the next run checks the feedback URL unless the setters are
            // called again.
            isFromReportAndTrack = false;
            isFromCreateIssue = false;
        }
    }

    public void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            // The context must be an Activity for this cast. While it is finishing, the dialog is
            // left as is and pd is kept.
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }
            pd.dismiss();
            pd = null;
        }
    }

    private void showProgressDialog() {
        // The same guard as in dismissProgressDialog: no dialog is shown for a missing or
        // finishing activity.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        pd = null;
        pd = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setMessage("Please wait..");
        // The dialog cannot be cancelled, so the user waits until the check or upload ends.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    /**
     * Checks if url is working or not. Checks internet connection. Verifies the
     * URL validity.
     *
     * @return
     */
    private boolean isServiceDeskUrlWorking() {
        // Picks the bootstrap URL key from the flow flags. An empty URL fails without a request,
        // and a fetched URL succeeds only on HTTP 200. Any exception, such as a malformed URL or a
        // connection failure, counts as a failure. The connection is always disconnected in the
        // finally block.
        boolean result = false;
        try {
            isServiceDeskUrlOk = false;
            String deskURL = "";
            if (isFromReportAndTrack){
                deskURL = MasterConfigUtils
                        .getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "service_desk_view_service_desk_issues_url");
            }else if (isFromCreateIssue){
                deskURL = MasterConfigUtils
                        .getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "service_desk_service_desk_create_issue_url");
            } else {
                deskURL = MasterConfigUtils
                        .getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "service_desk_service_desk_feedback_url");
            }

            if (TextUtils.isEmpty(deskURL)) {
                isServiceDeskUrlOk = false;
            } else {
                URL url = new URL(deskURL);
                HttpURLConnection urlc = (HttpURLConnection) url
                        .openConnection();
                try {
                    responseCode = urlc.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        isServiceDeskUrlOk = true;
                        result = true;
                    }
                } finally {
                    urlc.disconnect();
                }
            }

        } catch (Exception e) {
            isServiceDeskUrlOk = false;
            MsvLog.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Builds the help screen intent. When no screen name is set, setFeedbackCategory must have
     * been called, because its value then becomes the category.
     */
    private void startHelpDescActivity() {
        Intent intent = new Intent(mContext,HelpDescriptionActivity.class);

        if (isFromReportAndTrack || isFromCreateIssue) {
            intent.putExtra("Key", mContext.getResources().getString(R.string.report_a_bug_n_track_issue).toUpperCase());
            intent.putExtra("logurl", mFileName);
            intent.putExtra("serviceflow", isFromReportAndTrack ? REPORT_TRACK : CREATE_ISSUE);
        } else {
            intent.putExtra("Key", mContext.getResources().getString(R.string.feedback).toUpperCase());
        }

        String category = "";
        if (TextUtils.isEmpty(screenName)) {
            category = mSelectedCategory.getValue();
        } else {
            category = screenName;
        }

        if (!TextUtils.isEmpty(screenName)) {
            screenName = "";
        }

        // Pipe-delimited key=value pairs. Example: category Dashboard, file None, error code E1
        // and origin feedback give selected=Dashboard|logurl=None|errorcode=E1|origin=feedback.
        String values = "selected" + "=" + category + "|"
                + "logurl" + "=" + mFileName + "|"
                + "errorcode" + "=" + mErrorCode + "|"
                + "origin" + "=" + origin;

        // A userid pair is appended only for a non-empty name other than the text "null".
        if (userName != null && !TextUtils.isEmpty(userName) &&
                !"null".equalsIgnoreCase(userName)) {
            values +=  "|"
                    + "userid" + "=" + userName;
        }

        MsvLog.v(TAG, "startHelpDescActivity():: category = " + category);
        intent.putExtra("content", values);
        intent.putExtra("is_from_login_error", isFromLoginError);
        mContext.startActivity(intent);
        screenName = "";
        userName = "";
    }

    /**
     * Entry point for the flow. It resets the file name, stores the context and error code, and
     * shows the dialog before the upload or check begins.
     */
    public void execute(Context context, String code) {

        mContext = context;
        mFileName = "None";
        mErrorCode = code;
        showProgressDialog();
        if (isUploadLogs) {
            Util.truncateLogFile();
            uploadLogs();
        } else {
            (new CheckServiceDeskURLTask()).execute();
        }
    }

    /**
     * Upload-only variant with no dialog and no URL check. When log upload is off it does nothing,
     * and the listener is never called.
     */
    public void executeWithListner(Context context, FileUploadUtil.OnResultListener listener) {

        mContext = context;
        mFileName = "None";
        if (isUploadLogs) {
            Util.truncateLogFile();
            uploadLogsWithListner(listener);
        }
    }

    public void setErrorCode(String code) {
        mErrorCode = code;
    }

    public void setIsFromReportAndTrack(boolean value) {
        isFromReportAndTrack = value;
    }

    public void setIsFromCreateIssue(boolean value) {
        isFromCreateIssue = value;
    }

    public void setUploadLogs(boolean isUploadLogs) {
        this.isUploadLogs = isUploadLogs;
    }

    /**
     * Categories with their display strings; the string is sent as the selected value or the email
     * category. REPORT_A_BUG maps to "None".
     */
    public static enum FEEDBACK {
        SEND_GENERAL_FEEDBACK("General App Feedback"), REPORT_A_BUG("None"), LOGIN_OR_HBA_ISSUE(
                "Login or Account Issues"), DASHBOARD("Dashboard"), WATCH_NOW(
                "Watch Now"), TV_LISTING("TV Listing");

        private final String value;

        private FEEDBACK(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    public void setFeedbackCategory(FEEDBACK category) {
        mSelectedCategory = category;
    }

    public void setOrigin(String value) {
        origin = value;
    }

}
