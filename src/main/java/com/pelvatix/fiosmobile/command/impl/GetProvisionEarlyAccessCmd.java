/*
 * Asks the account manager service to provision early access and reports whether it succeeded.
 * execute records a start time and POSTs the body from UrlComposer.getPostData(30, null) to the
 * account manager URL. MsvProfileXMLHandler parses the reply. On success, a message to
 * getProvisionHandler logs the elapsed seconds to TrackingBlackBoard and reads the result code: 0
 * is success, and any other code is mapped to a FiosError. statusCode and provisionEAStatus keep
 * the last outcome for callers.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MsvProfileXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class GetProvisionEarlyAccessCmd extends Command {

	protected static final String CLASSTAG = "GetProvisionEarlyAccessCmd";
	private MSVAppData msvAppData = null;
	private MsvProfileXMLHandler provisionXmlHandler = null;
	private long startTime;
	/**
	 * Stays -1 until a response is handled; after that it holds the parsed result code, including
	 * non-zero ones.
	 */
	private int statusCode = -1;
	/**
	 * Set true only when the result code is 0.
	 */
	private boolean provisionEAStatus = false;

	public GetProvisionEarlyAccessCmd(CommandListener cmdListener) {
		super(cmdListener);

		this.msvAppData = FiosTVApplication.GetMsvAppData();
		this.provisionXmlHandler = new MsvProfileXMLHandler();
	}

	@Override
	public void execute() {

		// Start of the timing that the handler reports as execution time.
		startTime = System.currentTimeMillis();

		// Constructing URL
		String url = msvAppData.getEnv().getUrlAccountMgrSrv();

		// Constructing Request Body
		String body = UrlComposer.getPostData(30, null);

		MsvLog.v(CLASSTAG, "fetchUserProfile() :: url = " + url);
		MsvLog.v(CLASSTAG, "fetchUserProfile() :: postData = " + body);
		MsvLog.prodLogging(CLASSTAG, "fetchUserProfile() :: postData = " + body);
		new DownloadXmlTask().processHttpPostRequest(responseListener,
				provisionXmlHandler, url, body, false, true, this.commandName);
	}// execute()

	// Response listener for http post request made to provision early access
	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {
			getProvisionHandler.sendEmptyMessage(0);

		}

		@Override
		public void onError(final Exception ex) {
			// Transport errors skip the handler, so no execution time is recorded for them.
			notifyError(ex);
		}
	};

	/**
	 * Checks the result code of the provisioning response and notifies the listener
	 */
	private final Handler getProvisionHandler = new Handler() {

		// The Handler is bound to the Looper of the thread that constructed the command, so this
		// runs on that thread.
		@Override
		public void handleMessage(final Message msg) {
			// Milliseconds are divided by 1000.0, so 2500 ms gives 2.5 seconds. This is recorded
			// for every response that reaches the handler, whether it succeeded or not.
			double executionTime = ((System.currentTimeMillis() - startTime) / 1000.0);
			TrackingBlackBoard.getInstance()
					.setTosGetExecutionTime(executionTime);
			try {
				statusCode = provisionXmlHandler.getResultCode();
				MsvLog.i(CLASSTAG, "statusCode is .............." + statusCode);
				if (statusCode == 0) {
					provisionEAStatus = true;
					notifySuccess();
				} else {
					provisionEAStatus = false;
					// The numeric code is mapped as text; code 12 is looked up as "12".
					FiosError fiosError = AppUtils.getErrorObject(String
							.valueOf(statusCode));
					notifyError(fiosError);
				}
			} catch (Exception e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				MsvLog.prodLogging(CLASSTAG, "getProvisionHandler Exception: "
						+ e.getMessage());
				notifyError(new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ERROR_GENERAL));
			}
		}

	};

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Meaningful only after a response has been handled; before that it is false.
	 */
	public boolean getProvisionEAStatus() {
		return provisionEAStatus;
	}
}
