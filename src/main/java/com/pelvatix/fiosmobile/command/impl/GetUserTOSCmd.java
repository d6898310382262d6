/*
 * Asks the activation service whether the user has accepted the terms of service and reports the
 * answer through the Command callbacks. execute POSTs composed data to a URL read from the
 * bootstrap master config, and tosXmlHandler parses the XML reply. On success getTosHandler
 * inspects the parser's result code and TOS flag and sets TOSStatus. Result code 0 with the flag
 * set succeeds with TOSStatus true. With the flag clear, it succeeds with TOSStatus false only
 * when the profile user type is "A", and otherwise fails with the TOS_100 error. Callers read
 * getTOSAcceptedStatus after a success callback.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.TermsOfServiceXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class GetUserTOSCmd extends Command {

	protected static final String CLASSTAG = "GetUserTOSCmd";
	private static final String TAG_PROD = GetUserTOSCmd.class.getSimpleName();

	private TermsOfServiceXMLHandler tosXmlHandler = null;

	private int statusCode = -1;

	private boolean TOSStatus = false;

	private MSVAppData msvAppData = null;

	private long startTime;

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			getTosHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(Exception error) {
			if (error instanceof FiOSServiceException) {
				String statusCode = ((FiOSServiceException) error).getErrorCode();
				// A service error code other than null or "-1" goes to the analytics error
				// metrics, formatted by getHttpAppendedCode; every error, logged or not, still
				// reaches notifyError below.
				if (statusCode != null && !"-1".equals(statusCode)) {
					MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Error: Status Code: " + statusCode);
					HydraAnalytics.getInstance().logErrorMetrics("Get TOS", CommonUtils.getHttpAppendedCode(statusCode));
				}
			}
			notifyError(error);
		}
	};

	private final Handler getTosHandler = new Handler() {
		public void handleMessage(Message msg) {
			long endTime = System.currentTimeMillis();
			// Elapsed seconds since execute, e.g. 2300 ms gives 2.3; it is recorded before the
			// result is checked, so failing replies are timed too.
			double diff = (endTime - startTime) / 1000.0;
			TrackingBlackBoard.getInstance().setTosGetExecutionTime(diff);
			try {
				statusCode = tosXmlHandler.getResultCode();
				MsvLog.i(CLASSTAG, "statusCode is .............." + statusCode);
				if (statusCode == 0) {
					MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Success: Status Code: " + statusCode);
					if (tosXmlHandler.getTOSStatus()) {
						MsvLog.i(CLASSTAG, "tosXmlHandler.getTOSStatus() is true..............");
						MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Success: tosXmlHandler.getTOSStatus() is true");
						TOSStatus = true;
						notifySuccess();
					} else {

						MsvLog.i(CLASSTAG, "tosXmlHandler.getTOSStatus() is false..............");
						MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Success: tosXmlHandler.getTOSStatus() is false");
						String msvProfileUserType = MsvProfileUtils.getMsvProfileUserType();
						// TextUtils.isEmpty also covers null. A clear flag counts as a valid
						// answer only for user type "A"; any other or missing type becomes the
						// TOS_100 error.
						if (!TextUtils.isEmpty(msvProfileUserType) && "A".equals(msvProfileUserType)) {
							TOSStatus = false;
							notifySuccess();
						} else {
							MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Success: MsvUserProfile is empty");
							FiosError err = AppUtils.getErrorObject("TOS_100");
							notifyError(err);
						}
					}
				} else {
					// Any nonzero parser result code maps to the same TOS_100 error used for the
					// unaccepted-terms case.
					FiosError err = AppUtils.getErrorObject("TOS_100");
					MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Success: Result code is not 0");
					notifyError(err);
				}
			} catch (Exception e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				MsvLog.prodLogging(TAG_PROD, "GetUserTOS:: on Success Exception: " + e.getMessage());
				// Any exception while reading the result becomes a general FiOSServiceException,
				// so the listener still gets exactly one callback from the handler.
				notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL));
			}

		};
	};

	public GetUserTOSCmd(CommandListener commandlistener) {
		super(commandlistener);
		msvAppData = FiosTVApplication.GetMsvAppData();
		tosXmlHandler = new TermsOfServiceXMLHandler();
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * True only after the success path where the parser reported the terms as accepted; it stays
	 * false on every other path.
	 */
	public boolean getTOSAcceptedStatus() {
		return TOSStatus;
	}

	@Override
	public void execute() {

		startTime = System.currentTimeMillis();

		String url = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_activation_mgr_service");
		String DATA = UrlComposer.getPostData(19, null);
		MsvLog.v(CLASSTAG, "GetUserTOS url = " + url);
		MsvLog.v(CLASSTAG, "GetUserTOS postData = " + DATA);
		MsvLog.prodLogging(TAG_PROD, "GetUserTOS URL: " + url);
		DownloadXmlTask downloadTask = new DownloadXmlTask();
		downloadTask.processHttpPostRequest(responseListener, tosXmlHandler, url, DATA, false, false, commandName);
	}
}
