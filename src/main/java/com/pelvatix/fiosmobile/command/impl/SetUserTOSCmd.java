/*
 * Sends a terms-of-service update as an HTTP POST to the endpoint named by the bootstrap property
 * "vod_activation_mgr_service", and reports whether the service accepted it. The response is
 * parsed into tosXmlHandler, and the response listener hands control to SetUserTOSCmdHandler,
 * which reads the parsed result code, records the elapsed time and calls notifySuccess or
 * notifyError. Transport failures skip the handler and go straight to notifyError. execute must
 * run first, because the handler measures time from the startTime it sets.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.TermsOfServiceXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.lang.ref.WeakReference;

public class SetUserTOSCmd extends Command {

	private static final String CLASSTAG = SetUserTOSCmd.class.getSimpleName();
	private static final String TAG_PROD = SetUserTOSCmd.class.getSimpleName();
	/**
	 * Stays -1 until the handler copies in the parsed result code, so callers should read it only
	 * after a notification.
	 */
	private int statusCode = -1;
	/**
	 * Set to true only when the parsed result code is 0.
	 */
	private boolean TOSStatus = false;
	private long startTime;

	// This property keeps the parsed terms of service response from the MSV service.
	private TermsOfServiceXMLHandler tosXmlHandler = null;

	public SetUserTOSCmd(CommandListener listener) {
		super(listener);
		// The handler is created here so that the instance passed to the download task is the same
		// one the Handler reads later.
		tosXmlHandler = new TermsOfServiceXMLHandler();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean getTOSAcceptedStatus() {
		return TOSStatus;
	}

	@Override
	public void execute() {
		startTime = System.currentTimeMillis();
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(context,
				"vod_activation_mgr_service");
		String postData = UrlComposer.getPostData(20, null);

		MsvLog.v(CLASSTAG, "Updating TOS url = " + url);
		MsvLog.v(CLASSTAG, "Updating TOS postData = " + postData);
		MsvLog.prodLogging(TAG_PROD, "Updating TOS URL: " + url);

		new DownloadXmlTask().processHttpPostRequest(responseListener,
				tosXmlHandler, url, postData, false, false, commandName);
	}

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String data) {
			// The data string is ignored because the parsed result is already in tosXmlHandler;
			// posting the message moves result handling onto the Handler's looper thread.
			setTosHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(Exception e) {

			if (e instanceof FiOSServiceException) {
				String statusCode = ((FiOSServiceException) e).getErrorCode();
				// A null code or "-1" skips production logging and analytics, but the error is
				// still forwarded below.
				if (statusCode != null && !statusCode.equals("-1")) {
					MsvLog.prodLogging(TAG_PROD,
							"SetUserTOS:: on Error: Status Code: " + statusCode);
					HydraAnalytics.getInstance().logErrorMetrics("Set TOS",
							CommonUtils.getHttpAppendedCode(statusCode));
				}
			}
			notifyError(e);
		}

	};

	/**
	 * A Handler built with the no-argument constructor binds to the current thread's Looper, so
	 * the command must be constructed on a thread that has one.
	 */
	private SetUserTOSCmdHandler setTosHandler = new SetUserTOSCmdHandler(this);

	/**
	 * The handler is static and holds the command only through a weak reference, so a pending
	 * message does not keep the command reachable.
	 */
	static class SetUserTOSCmdHandler extends Handler {
		private final WeakReference<SetUserTOSCmd> weakReferenceToSetUserTOSCmdHandler;

		SetUserTOSCmdHandler(SetUserTOSCmd setUserTOSCmd) {
			weakReferenceToSetUserTOSCmdHandler = new WeakReference<SetUserTOSCmd>(
					setUserTOSCmd);
		}

		@Override
		public void handleMessage(final Message msg) {
			SetUserTOSCmd referenceToSetUserTOSCmd = weakReferenceToSetUserTOSCmdHandler
					.get();
			// If the command has already been collected, the message is dropped and no listener is
			// notified.
			if (referenceToSetUserTOSCmd != null) {
				long execEnd = System.currentTimeMillis();
				// The elapsed time is converted to seconds; for example, 1500 ms gives 1.5.
				double execTime = (execEnd - referenceToSetUserTOSCmd.startTime) / (1000.0);
				TrackingBlackBoard.getInstance().setTosSetExecutionTime(
						execTime);
				try {
					referenceToSetUserTOSCmd.statusCode = referenceToSetUserTOSCmd.tosXmlHandler
							.getResultCode();
					MsvLog.i(CLASSTAG, "statusCode is .............."
							+ referenceToSetUserTOSCmd.statusCode);
					// Only 0 counts as accepted. Any other code, such as 3, maps to the single
					// error key "TOS_101".
					if (referenceToSetUserTOSCmd.statusCode == 0) {
						MsvLog.prodLogging(TAG_PROD,
								"SetUserTOS:: on Success: Status Code: "
										+ referenceToSetUserTOSCmd.statusCode);
						referenceToSetUserTOSCmd.TOSStatus = true;
						referenceToSetUserTOSCmd.notifySuccess();
					} else {
						MsvLog.prodLogging(TAG_PROD,
								"SetUserTOS:: on Success: status code is not 0");
						FiosError fiosError = AppUtils
								.getErrorObject("TOS_101");
						referenceToSetUserTOSCmd.notifyError(fiosError);
					}
				} catch (Exception e) {
					MsvLog.e(CLASSTAG, e);
					MsvLog.prodLogging(TAG_PROD,
							"SetUserTOS:: on Success Exception: "
									+ e.getMessage());
					referenceToSetUserTOSCmd
							.notifyError(new FiOSServiceException(
									FiOSServiceException.ServiceErrorType.ERROR_GENERAL));
				}
			}

		}
	}
}
