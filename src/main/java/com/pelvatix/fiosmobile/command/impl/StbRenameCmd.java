/*
 * Sends a set-top-box rename request as an HTTP POST, using the URL and body supplied by the
 * caller, and parses the reply with STBDataXMLHandler. On transport success, a Handler checks the
 * parsed error code first and the result code second. A nonzero value becomes a FiosError looked
 * up by that code, and a value of 0 for both gives notifySuccess. Transport failures are passed to
 * notifyError unchanged.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.STBDataXMLHandler;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class StbRenameCmd extends Command {

	private static final String CLASSTAG = StbRenameCmd.class.getSimpleName();

	/**
	 * This property keeps the raw stbdata from the MSV service.
	 */
	private STBDataXMLHandler stbDataXMLHandler = null;

	/**
	 * This property keeps the MSV STBData service end point
	 */
	private String url = null;

	/**
	 * This property keeps the postData
	 */
	private String postData = null;

	// -----------------------------------------------------------------
	public StbRenameCmd(CommandListener listener, String url, String postData) {
		super(listener);

		// The parser is created once per command, and the Handler inspects this same instance
		// after the download finishes.
		stbDataXMLHandler = new STBDataXMLHandler();

		this.url = url;

		this.postData = postData;
	}

	@Override
	public void execute() {
		MsvLog.v(CLASSTAG, "StbRenameCmd :: url = " + this.url);
		// The outcome arrives through responseListener, and parsed values are left in
		// stbDataXMLHandler.
		new DownloadXmlTask().processHttpPostRequest(responseListener,
				stbDataXMLHandler, url, postData, false, true, commandName);
	}

	// -----------------------------------------------------------------
	private final Handler stbDataHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			MsvLog.i(CLASSTAG, CLASSTAG + " stbDataHandler......");

			try {

				if (stbDataXMLHandler != null) {

					// The result code is consulted only when the error code is 0, so a nonzero
					// error code always takes priority.
					if (stbDataXMLHandler.getErrorCode() != 0) {
						String errorCode = Integer
								.toString(stbDataXMLHandler.getErrorCode());
						// Only the value 1 is prefixed, so 1 looks up "DVR_1", while 7 looks up
						// "7" unchanged.
						if (("1").equals(errorCode)) {
							errorCode = "DVR_" + errorCode;
						}
						FiosError fd = AppUtils.getErrorObject(errorCode);
						StbRenameCmd.this.notifyError(fd);
					} else {
						if (stbDataXMLHandler.getResultCode() != 0) {
							String errorCode = Integer
									.toString(stbDataXMLHandler.getResultCode());
							if (("1").equals(errorCode)) {
								errorCode = "DVR_" + errorCode;
							}
							FiosError fd = AppUtils.getErrorObject(errorCode);
							StbRenameCmd.this.notifyError(fd);
						} else {
							StbRenameCmd.this.notifySuccess();
						}

					}

				} else {

					MsvLog.e(CLASSTAG, CLASSTAG + " Parsing Failed", null);
					FiOSServiceException serviceException = new FiOSServiceException(
							FiOSServiceException.ServiceErrorType.PARSING_ERROR);
					StbRenameCmd.this.notifyError(serviceException);

				}

			} catch (Exception e) {

				// Any exception during the checks, including one from the error lookup, becomes a
				// general service error.
				MsvLog.e(CLASSTAG, CLASSTAG + " Parsing Failed" + e.toString(),
						e);
				FiOSServiceException serviceException = new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				StbRenameCmd.this.notifyError(serviceException);

			}
		}
	};

	// -----------------------------------------------------------------
	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String data) {
			// The response string is not used, since the Handler reads the parsed fields instead.
			stbDataHandler.sendEmptyMessage(0);

		}

		@Override
		public void onError(Exception ex) {
			MsvLog.e(CLASSTAG, "GetDvrDataCmd responseListener failed...."
					+ ex.getMessage(), null);
			StbRenameCmd.this.notifyError(ex);
		}
	};

}
