package com.pelvatix.fiosmobile.utils.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;

/**
 * This class handles the hydra errors. All the error conditions related to hydra should use this class to show/send the failure messages.
 * Send Email/Service Ticket etc will be handled by this class
 */
public class HydraActivationErrorHandler {

	private Activity mActivity;
	private String mHydraErrorCode;
	private boolean isActivityFinishOnDialogClose;
	private String screenName = "";

	public HydraActivationErrorHandler(Activity activity) {
		mActivity = activity;
		// Key used to look up the title and message. For example, status 101 gives "HBA_101".
		mHydraErrorCode = "HBA_" + HydraAuthManagerUtils.getHydraActivationStatusCode();
	}

	public HydraActivationErrorHandler(Activity activity, int errorCode) {
		mActivity = activity;
		mHydraErrorCode = "HBA_" + errorCode;
	}

	public void showError(boolean isActivityFinishOnDialogClose, String screen) {
		// This check uses the current activation status code, not mHydraErrorCode. That holds even
		// when the errorCode constructor was used.
		if (CommonUtils.isUserBlockedForAccess(HydraAuthManagerUtils.getHydraActivationStatusCode())) {
			showErrorAndLogout();
		} else {

			// A null or empty screen keeps the previous screenName, which is initially "".
			if (screen != null && !screen.isEmpty()) {
				screenName = screen;
			}
			String errorTtile = "Error";
			// Falls back to "Error" when no error object exists or its title is empty.
			if (AppUtils.getErrorObject(mHydraErrorCode) != null && !TextUtils.isEmpty(AppUtils.getErrorObject(mHydraErrorCode).getErrorTitle())) {
				errorTtile = AppUtils.getErrorObject(mHydraErrorCode).getErrorTitle();
			}
			String errorMsg = CommonUtils.getServerError(mActivity.getApplicationContext(), mHydraErrorCode, 0);
			// Stored before the dialog is shown because the receiver reads it when the dialog
			// closes.
			this.isActivityFinishOnDialogClose = isActivityFinishOnDialogClose;
			// If bootstrap is enabled when authentication fails we should ask to create the Service Desk Ticket
			if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {

				// For bootstrap cases, we need to create the Service Ticket for appropriate Error Codes.
				// Currently For the Hydra Error Code "HBA_101", we should not create the Service Ticket.
				// So, create Service Ticket option should not present.
				// For otherCases create Service Ticket option will be present.
				if (!TextUtils.isEmpty(mHydraErrorCode) && mHydraErrorCode.contains("HBA_101")) {
					// contains() also matches longer codes that include "HBA_101". This dialog has
					// only OK. Its 102 result logs out in messageResultReceiver.
					CommonUtils.showFiOSAlertDialog(
							1,
							messageResultReceiver,
							errorTtile,
							errorMsg,
							0,
							null,
							mActivity.getString(R.string.ok),
							null,
							true, true, mActivity);
				} else {
					// Both ticket and email choices return result 101, which sends the error email
					// with screenName.
					CommonUtils.showFiOSAlertDialog(1,
							messageResultReceiver,
							errorTtile,
							errorMsg,
							0, mActivity
									.getString(R.string.str_create_ticket),
							mActivity
									.getString(R.string.ok),
							null, true,
							true, mActivity);
				}
			} else {
				CommonUtils.showFiOSAlertDialog(1, messageResultReceiver,
						errorTtile, errorMsg, 0, mActivity.getString(R.string.startup_send_email),
						mActivity.getString(R.string.ok), null, true, true, mActivity);
			}
		}
	}

	// This Result Receiver gets the callback from the Alert Dialog.
	private ResultReceiver messageResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Every dialog shown by this class uses id 1.
			int dialogID = resultData.getInt("dialogId");
			switch (resultCode) {
				// call for Send Email
				case 101:
					if (1 == dialogID) {
						SendErrorEmail.sendEmail(mActivity, mHydraErrorCode, screenName, true);
					}
					break;
				// User select cancel means, Send Service Desk ticket is Present in the dialog.
				case 102:
					if (1 == dialogID) {
						if (!TextUtils.isEmpty(mHydraErrorCode) && mHydraErrorCode.contains("HBA_101")) {
							logout();
						} else {
							checkAndFinishActivity();
						}
					}
					break;

				// Any other result finishes the activity only if showError asked for it.
				default:
					checkAndFinishActivity();
					break;
			}
		}
	};

	/**
	 * Used for blocked users. Every result except 101 logs out.
	 */
	private ResultReceiver blockErrorResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			int dialogID = resultData.getInt("dialogId");
			switch (resultCode) {
				// call for Send Email
				case 101:
					if (1 == dialogID) {
						SendErrorEmail.sendEmail(mActivity, mHydraErrorCode);
					}
					break;
				// User select cancel means, Send Service Desk ticket is Present in the dialog.
				case 102:
					if (1 == dialogID) {
						logout();
					}
					break;

				default:
					logout();
					break;
			}
		}
	};

	public void showErrorAndLogout() {

		String errorTtile = "Error";
		// Unlike showError, an empty title here is used as is. Only a missing error object falls
		// back to "Error".
		if (AppUtils.getErrorObject(mHydraErrorCode) != null) {
			errorTtile = AppUtils.getErrorObject(mHydraErrorCode).getErrorTitle();
		}
		String errorMsg = CommonUtils.getServerError(mActivity.getApplicationContext(), mHydraErrorCode, 0);

		// If bootstrap is enabled when authentication fails we should ask to create the Service Desk Ticket
		if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {

			// For bootstrap cases, we need to create the Service Ticket for appropriate Error Codes.
			// Currently For the Hydra Error Code "HBA_101", we should not create the Service Ticket.
			// So, create Service Ticket option should not be present.
			// For rest of cases create Service Ticket option will be present.
			if (!TextUtils.isEmpty(mHydraErrorCode) && mHydraErrorCode.contains("HBA_101")) {
				// Uses messageResultReceiver. Its HBA_101 branch is what logs out on 102.
				CommonUtils.showFiOSAlertDialog(1, messageResultReceiver,
						errorTtile, errorMsg, 0, null,
						mActivity.getString(R.string.ok), null, true, true, mActivity);
			} else {
				CommonUtils.showFiOSAlertDialog(1, blockErrorResultReceiver,
						errorTtile, errorMsg, 0, mActivity.getString(R.string.str_create_ticket),
						mActivity.getString(R.string.ok), null, true, true, mActivity);
			}
		} else {
			CommonUtils.showFiOSAlertDialog(1, blockErrorResultReceiver, errorTtile,
					errorMsg, 0,
					mActivity.getString(R.string.startup_send_email),
					mActivity.getString(R.string.ok), null, true, true, mActivity);
		}
	}

	public static boolean isHydraActivationError() {
		// Any status code outside the play-code list counts as an activation error.
		if (!HydraAuthManagerUtils.HYDRA_PLAY_CODE_LIST.contains(HydraAuthManagerUtils.getHydraActivationStatusCode())) {
			return true;
		}
		return false;
	}

	private void checkAndFinishActivity() {
		// The flag stays false until showError sets it.
		if (isActivityFinishOnDialogClose) {
			mActivity.finish();
		}
	}

	private void logout() {
		new PerformSignoutTask(false, mActivity, false,false).execute();
	}

}
