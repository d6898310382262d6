/*
 * Requests the series-recording options for a program on a given set-top box. execute POSTs a body
 * built by DVRUtils from stbId and the program to the remote config URL. DownloadXmlTask fills the
 * shared XML handler object while parsing. On success the response string is ignored; a message to
 * the Handler makes handleMessage read the error code and the options object from that XML
 * handler. The result is exposed through getDvrSeriesScheduleOptionsData.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.parser.DvrSeriesSchdeuleOpionsXMLHandler;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class GetProgramSeriesScheduleOptionsCmd extends Command {

	private static final String CLASSTAG = GetProgramSeriesScheduleOptionsCmd.class
			.getSimpleName();

	private String stbId;
	/**
	 * Created once per command and passed to the download. handleMessage reads the outcome from
	 * it, not from the response text.
	 */
	private DvrSeriesSchdeuleOpionsXMLHandler dvrSeriesSchdeuleOpionsXMLHandler = null;
	private DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData;

	public GetProgramSeriesScheduleOptionsCmd(CommandListener cmdListener,
			String stbId, Program program) {
		super(cmdListener);
		this.dvrSeriesSchdeuleOpionsXMLHandler = new DvrSeriesSchdeuleOpionsXMLHandler();
		this.stbId = stbId;
		this.mProgram = program;
	}

	@Override
	public void execute() {
		String url = FiosTVApplication.getConfigUrlRemoteEnv();

		// Constructing Request Body
		String body = DVRUtils.getProgramSeriesScheduleOptionsBody(stbId,
				mProgram);

		MsvLog.v(CLASSTAG, "GetDvrSeriesScheduleOptionsCmd :: stbId = " + stbId);
		MsvLog.v(CLASSTAG, "GetDvrSeriesScheduleOptionsCmd :: url = " + url);
		MsvLog.v(CLASSTAG, "GetDvrSeriesScheduleOptionsCmd :: body = " + body);
		// The XML handler is passed along so that the parse lands in the object handleMessage
		// later inspects.
		new DownloadXmlTask().processHttpPostRequest(responseListener,
				dvrSeriesSchdeuleOpionsXMLHandler, url, body, false, true,
				commandName);

	}

	// Response listener for http post request made to get the dvr program
	// series schedule options
	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {
			// The message moves the result check onto the Handler's thread, and the response
			// string itself is never read.
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onError(final Exception ex) {
			MsvLog.e(CLASSTAG,
					"GetDvrSeriesScheduleOptionsCmd responseListener failed...."
							+ ex.getMessage(), null);
			// Transport errors are reported directly, and the XML handler is not consulted.
			notifyError(ex);
		}
	};

	/**
	 * new Handler() binds to the Looper of the thread that builds the command, so the command must
	 * be created on a thread that has one.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			// Checking parsed response for any error
			if (dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode() != 0) {
				String errorCode = Integer
						.toString(dvrSeriesSchdeuleOpionsXMLHandler
								.getErrorCode());
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				notifyError(fiosError);
			} else {
				dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
						.getDvrSeriesScheduleOptionObject();
				// A zero error code with no options object is treated as a parsing error.
				if (dvrSeriesSchdeuleOptionsData != null) {
					setDvrSeriesScheduleOptionsData(dvrSeriesSchdeuleOptionsData);
					notifySuccess();
				} else {
					FiOSServiceException exception = new FiOSServiceException(
							FiOSServiceException.ServiceErrorType.PARSING_ERROR);
					notifyError(exception);

				}
			}
		}
	};

	private void setDvrSeriesScheduleOptionsData(
			DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData) {
		this.dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
				.getDvrSeriesScheduleOptionObject();
	}

	/**
	 * Null until a response has been handled without error.
	 */
	public DvrSeriesDetailsOptionsData getDvrSeriesScheduleOptionsData() {
		return dvrSeriesSchdeuleOptionsData;
	}

	/**
	 * Used only to build the request body and set only by the constructor.
	 */
	private Program mProgram;
}
