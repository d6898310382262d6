/*
 * Lets the user report an error, either by creating a service desk issue or by uploading logs and
 * opening an email draft. sendEmail picks the path from a bootstrap flag. The issue path
 * configures the shared ServiceDeskManager and runs it against the current activity. The email
 * path shows a progress dialog, uploads the log file, and builds the email with the file name the
 * upload returns. showErrorWithSendEmail shows an error alert whose buttons match the active path.
 * The progress dialog is held in a static field, so overlapping uploads share it.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ServiceDeskManager;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FileUploadUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.net.URLEncoder;
import java.util.MissingFormatArgumentException;

public class SendErrorEmail {

	private static final String TAG = SendErrorEmail.class.getSimpleName();

	/**
	 * Shared by all calls. It is created on the first upload, shown again if hidden, and set to
	 * null when it is dismissed while showing.
	 */
	private static ProgressDialog pd = null;
	public static boolean isUploadLogDialogShowing = false;

	public static void sendEmail(Context context, String errorCode) {

		// Defaults to no user name and no screen name, and treats the call as a login error.
		sendEmail(context, errorCode, null, null, true);
	}

	public static void sendEmail(Context context, String errorCode, String username) {

		// Same as above, but with a user name that goes into the issue or the email body.
		sendEmail(context, errorCode, username, null, true);

	}

	public static void sendEmail(Context context, String errorCode, String screenName, boolean isHydra) {

		// Passes the screen name with no user name, and false for the login-error flag.
		sendEmail(context, errorCode, null, screenName, false);

	}

	public static void sendEmail(Context context, String errorCode, String username, String screenName,
			boolean isFromLoginError) {
		// The bootstrap flag decides whether the report becomes a service desk issue or a log
		// upload followed by an email.
		if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {
			// Flag to check if upload dialog is isUploadLogDialogShowing
			isUploadLogDialogShowing = true;
			createIssue(username, errorCode, screenName, isFromLoginError);
		} else {
			uploadLogs(context, errorCode, username, screenName);
		}
	}

	public static void showErrorWithSendEmail(Activity context, String title, String msg, String errorCode,
			ResultReceiver receiver) {

		// Any alert already shown with id 1 is closed so this one replaces it.
		if (FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiOSDialogFragment.dismissAlertDialog(1);
		}
		if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {
			// With the service desk on, a code containing "HBA_101" (for example "HBA_101-3") puts
			// null in the create-ticket slot, so only the OK text is given. Any other code,
			// including null or empty, gets the create-ticket text.
			if (!TextUtils.isEmpty(errorCode) && errorCode.contains("HBA_101")) {
				CommonUtils.showFiOSAlertDialog(1, receiver, title, msg,
						0, (String) null, context.getApplicationContext().getString(R.string.ok),
						null, true, false, context, true);
			} else {
				CommonUtils.showFiOSAlertDialog(1, receiver, title, msg,
						0, context.getApplicationContext().getString(R.string.str_create_ticket),
						context.getApplicationContext().getString(R.string.ok),
						null, true, false, context, true);
			}
		} else {
			CommonUtils.showFiOSAlertDialog(1, receiver, title, msg,
					0, context.getApplicationContext().getString(R.string.startup_send_email),
					context.getApplicationContext().getString(R.string.ok), null, true, false, context,
					false);
		}

	}

	private static void uploadLogs(Context context, String errorCode, String username, String screenName) {

		try {
			// The first call creates and shows the dialog. Later calls reuse it and show it again
			// only if it is hidden.
			if (pd == null) {
				pd = new ProgressDialog(context, 3);
				pd.setMessage("Please wait..");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			} else if (pd != null && !pd.isShowing()) {
				pd.show();
			}

			// The file name getFileUrl returns is ignored. The email is built inside this
			// callback, using the name the upload delivers.
			getFileUrl(new FileUploadUtil.OnResultListener() {

				@Override
				public void onResult(String fileName) {
					MsvLog.d("FeedbackFragment", "FILE-UPLOAD:: launchEmail()::onResult(): fileName: " + fileName);
					dismissProgressDialog();
					sendEmailIntent(context, errorCode, username, screenName, fileName, "");

				}

			});
		} catch (Exception e) {
			// Logged, and the dialog is closed. No email is opened in this case.
			MsvLog.e(TAG, "Some arguments are missing" + e.getMessage());
			dismissProgressDialog();
		}

	}

	private static void dismissProgressDialog() {
		// pd is cleared only when it was showing. A hidden dialog is kept and shown again on the
		// next upload.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}

	}

	/**
	 * This get the file url if exists.
	 * 
	 */
	private static String getFileUrl(final FileUploadUtil.OnResultListener onResultListener) {

		MsvLog.d("FeedbackFragment", "FILE-UPLOAD:: getFileUrl():");
		// Stays "None" if creating or starting the upload throws.
		String fileName = "None";
		try {
			// Uses the current activity context rather than the caller's context.
			FileUploadUtil fileUploadUtil = new FileUploadUtil(FiosTVApplication.getActivityContext(), onResultListener, false);
			fileUploadUtil.execute();
			fileName = fileUploadUtil.getFileName();
		} catch (Exception e) {
			MsvLog.d("FeedbackFragment", "FILE-UPLOAD:: Exception while loading file: " + e.getMessage());
			dismissProgressDialog();
			// The listener receives null here, so uploadLogs still opens the email, and the log
			// URL line is left out of the body.
			onResultListener.onResult(null);
		}
		MsvLog.v(TAG, "Loaded File Name .... " + fileName);
		return fileName;
	}

	public static void sendEmailIntent(Context context, String errorCode, String username, String screenName,
		String logUrl, String category) {

		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/email");

			String[] aEmailList = { context.getString(R.string.email_verizon_support) };
			emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
			String deviceId = CommonUtils.getDeviceID(context.getApplicationContext());

			// formatted string
			StringBuilder body = new StringBuilder();

 
			// uploadLogs passes "" as the category, so a code of "E42" produces the error subject
			// containing "E42". A null code, or any non-empty category, produces the feedback
			// subject with the app version.
			if (TextUtils.isEmpty(category) && !TextUtils.isEmpty(errorCode)) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						context.getString(R.string.startup_str_send_email_subject, errorCode));
			} else {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						context.getString(R.string.str_send_feedback_subject, FiosTVApplication.getAppVersion()));
			}

			// General category and subcategory
			body.append("Category: Other");
			body.append("\n");
			body.append("Sub Component: Something Else");
			body.append("\n");
			
			// A blank line separates the fixed category header from the detail lines.
			body.append("\n");

			if (!TextUtils.isEmpty(errorCode)) {
				body.append(context.getString(R.string.startup_str_error_code));
				body.append(" " + errorCode);
				body.append("\n");
			}

			// If no user name is passed, it is looked up from stored data using the device id. If
			// that lookup is also empty, the user line is left out.
			if (TextUtils.isEmpty(username)) {
				username = CommonUtils.getDecryptedUserName(deviceId);
			}

			if (!TextUtils.isEmpty(username)) {
				body.append(context.getString(R.string.startup_str_user_id));
				body.append(" " + username);
				body.append("\n");
			}

			// The device id line is always added, even when the id is null.
			body.append(context.getString(R.string.startup_str_device_id));
			body.append(" " + deviceId);
			body.append("\n");

			if (!TextUtils.isEmpty(Blackboard.getInstance().getWanIp())) {
				body.append(context.getString(R.string.startup_str_wan_ip));
				body.append(" " + Blackboard.getInstance().getWanIp());
				body.append("\n");
			}

			if (FiosTVApplication.getAppVersion() != null) {
				body.append(context.getString(R.string.startup_str_app_version));

				body.append(" " + FiosTVApplication.getAppVersion());
				body.append("\n");
			}
			body.append(context.getString(R.string.startup_str_os_version));
			body.append(" " + android.os.Build.VERSION.RELEASE);
			body.append("\n");

			body.append(context.getString(R.string.startup_str_device_model));
			// The model is URL-encoded, so "Pixel 7" appears as "Pixel+7".
			body.append(" " + URLEncoder.encode(android.os.Build.MODEL));
			body.append("\n");

			body.append(context.getString(R.string.startup_str_device_type));
			body.append(" " + CommonUtils.getDeviceType(FiosTVApplication.getAppContext()));
			body.append("\n");

			if (!TextUtils.isEmpty(logUrl)) {
				body.append(context.getString(R.string.startup_str_log_url));
				body.append(" " + logUrl);
				body.append("\n");
			}

			emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());

			// Verify that the intent will resolve to an activity
			if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
				// Reached only when some app can handle the send intent. Otherwise a toast is
				// shown instead.
				context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.feedback)));
			} else {
				Toast.makeText(context, R.string.app_not_available, Toast.LENGTH_LONG).show();
			}
		} catch (MissingFormatArgumentException e) {
			// Only a missing format argument from the string formatting is caught. Any other
			// exception reaches the caller.
			MsvLog.e(TAG, "Some arguments are missing" + e.getMessage());
		}

	}

	/**
	 * Creates a Service Desk issue for the given error
	 * 
	 * @param errorCode
	 */
	private static void createIssue(String username, String errorCode, String screenName, boolean isFromLoginError) {
	
		// The manager is a single shared instance, so each call sets these values on it before
		// running execute.
		ServiceDeskManager sdManager = ServiceDeskManager.getInstance();
		sdManager.setUserName(username);
		sdManager.setScreenName(screenName);
		sdManager.setUploadLogs(true);
		sdManager.setisFromLoginError(isFromLoginError);
		sdManager.setFeedbackCategory(ServiceDeskManager.FEEDBACK.LOGIN_OR_HBA_ISSUE);

		// The error code is passed to the manager only when it is non-empty.
		if (!TextUtils.isEmpty(errorCode)) {
			sdManager.setErrorCode(errorCode);
		}
		sdManager.setOrigin("other");

		// Marks the request as coming from create issue
		sdManager.setIsFromCreateIssue(true);

		// Dispatches on the current activity's concrete type so the matching execute overload is
		// chosen. Any other context uses the general overload.
		if(FiosTVApplication.getActivityContext() instanceof AppStartActivity) {
			sdManager.execute((AppStartActivity)FiosTVApplication.getActivityContext(), errorCode);
			
		} else if(FiosTVApplication.getActivityContext() instanceof HomeActivity) {
			sdManager.execute((HomeActivity)FiosTVApplication.getActivityContext(), errorCode);
			
		} else if(FiosTVApplication.getActivityContext() instanceof TvListingDetailActivity) {
			sdManager.execute((TvListingDetailActivity)FiosTVApplication.getActivityContext(), errorCode);
			
		} else {
			sdManager.execute(FiosTVApplication.getActivityContext(), errorCode);
		}
	}
}
