/*
 * Posts a DVR request body to the remote config URL and turns the XML reply into success or an
 * error. execute sends the body through DownloadXmlTask with this command's own DvrDataXMLHandler.
 * On success the listener only posts an empty message. dvrTaskHandler then reads the parsed error
 * or result code on its Looper thread and notifies the CommandListener. Transport failures go
 * straight to notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.DvrDataXMLHandler;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class ExecuteDvrTaskCmd extends Command {

	private DvrDataXMLHandler dvrDataXmlHandler = null;
	private String postData;
	private static final String CLASSTAG = ExecuteDvrTaskCmd.class.getSimpleName();
	private static final String TAG_PROD = ExecuteDvrTaskCmd.class.getSimpleName();

	public ExecuteDvrTaskCmd(CommandListener listener, String postdata) {
		super(listener);
		postData = postdata;
		// One handler per command; the download fills it and dvrTaskHandler reads it later.
		dvrDataXmlHandler = new DvrDataXMLHandler(true);

	}

	ResponseListener responseListener = new ResponseListener() {
		@Override
		public void onSuccess(final String result) {
			// The body is ignored; the parsed values are read when the handler processes message
			// 0.
			dvrTaskHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(final Exception ex) {
			MsvLog.e(CLASSTAG, "ExecuteDvrTaskCmd responseListener failed...." + ex.getMessage(), null);
			MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd responseListener failed" + ex.getMessage());
			notifyError(ex);
		}

	};

	@Override
	public void execute() {
		String url = FiosTVApplication.getConfigUrlRemoteEnv();
		MsvLog.v(CLASSTAG, "ExecuteDvrTaskCmd :: url = " + url);
		MsvLog.v(CLASSTAG, "ExecuteDvrTaskCmd :: postData = " +
				"ExecuteDvrTaskCmd :: postData = " + postData);
		MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd :: url = " + url );

		DownloadXmlTask downloadTask = new DownloadXmlTask();
		downloadTask.processHttpPostRequest(responseListener, dvrDataXmlHandler, url, postData, false, true, commandName);

	}

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs the
	 * command, so that thread must have one.
	 */
	final private Handler dvrTaskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MsvLog.i(CLASSTAG, "ExecuteDvrTaskCmd dvrTaskHandler......");
			try {
				if (dvrDataXmlHandler != null) {
					String errorCode;

					// An error code takes precedence over a result code; if neither was found, no
					// callback fires.
					if (dvrDataXmlHandler.isErrorCodeFound()) {
						errorCode = Integer.toString(dvrDataXmlHandler.getErrorCode());
						// Code 3 is looked up as "DVR_3"; any other number, for example 7, is
						// looked up as "7".
						if (errorCode.equalsIgnoreCase("3")) {
							errorCode = "DVR_3";
						}
						MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd response success error code: " + errorCode);
						FiosError fiosError = AppUtils.getErrorObject(errorCode);
						notifyError(fiosError);
					} else if (dvrDataXmlHandler.isResultCodeFound()) {

						// Only result 0 counts as success; any other value, for example 5, is
						// looked up as "5" through AppUtils.getErrorObject.
						if (dvrDataXmlHandler.getResultCode() == 0) {
							MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd response success result code: " + dvrDataXmlHandler.getResultCode());
							notifySuccess();
						} else {
							errorCode = Integer.toString(dvrDataXmlHandler.getResultCode());
							MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd response success result code: " + dvrDataXmlHandler.getResultCode());
							FiosError fiosError = AppUtils.getErrorObject(errorCode);
							notifyError(fiosError);
						}
					}
				} else {
					MsvLog.e(CLASSTAG, "ExecuteDvrTaskCmd dvrTaskHandler Parsing Failed", null);
					MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd dvrTaskHandler Parsing Failed");
					FiOSServiceException exception = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
					notifyError(exception);
				}

			} catch (Exception e) {
				MsvLog.e(CLASSTAG, "ExecuteDvrTaskCmd dvrTaskHandler Parsing Failed"+ e.toString(), e);
				MsvLog.prodLogging(TAG_PROD, "ExecuteDvrTaskCmd dvrTaskHandler Parsing Failed Exception: " + e.getMessage());
				FiOSServiceException exception = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				notifyError(exception);
			}
		}
	};

}
