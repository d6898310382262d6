/*
 * Fetches the account's promotions by POSTing to the environment's account-promo URL and parsing
 * the XML reply with a PromotionsXmlHandler. execute records the start time and hands the request
 * to DownloadXmlTask. On success the response listener posts an empty message to
 * getPromotionHandler, which runs on the thread whose Looper created the command, records the
 * elapsed time, and stores the promotions list in the Blackboard only when the parser's result
 * code is 0. Every outcome, including a download error or an exception while reading the result,
 * ends in notifySuccess, so callers must check getStatusCode to learn whether the list was
 * updated.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.PromotionsXmlHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * This Class is used to fetch the user promotions
 *
 */
public class GetUserPromotionsCmd extends Command {

	protected static final String CLASSTAG = "GetUserPromotionsCmd";

	private PromotionsXmlHandler promotionXmlHandler = null;

	/**
	 * Stays -1 when the handler never runs (the download error path), so callers can tell that
	 * case apart from a nonzero service result code.
	 */
	private int statusCode = -1;

	private MSVAppData msvAppData = null;
	
	private long startTime;
	
	private final Handler getPromotionHandler = new Handler() {
		public void handleMessage(Message msg) {
			MsvLog.prodLogging(CLASSTAG, "inside getPromotionHandler ");
			long endTime = System.currentTimeMillis();
			// Elapsed seconds, e.g. 1500 ms gives 1.5; it is stored through
			// setTosGetExecutionTime, the same tracker field the terms-of-service command writes.
			double diff = (endTime - startTime) / 1000.0;
			TrackingBlackBoard.getInstance().setTosGetExecutionTime(diff);	
			try {
				statusCode = promotionXmlHandler.getResultCode();
				MsvLog.i(CLASSTAG, "statusCode is .............." + statusCode);
				if (statusCode == 0) {
					
					Blackboard.getInstance().setPromotionsList(promotionXmlHandler.getPromotionsList());
				}
				notifySuccess();
			} catch (Exception e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				MsvLog.prodLogging(CLASSTAG, "getPromotionHandler Exception: " + e.getMessage());
				notifySuccess();
			}

		};
	};

	public GetUserPromotionsCmd(CommandListener commandlistener) {
		super(commandlistener);
		msvAppData = FiosTVApplication.GetMsvAppData();
		promotionXmlHandler = new PromotionsXmlHandler();
	}

	public int getStatusCode() {
		return statusCode;
	}

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			// The response string is not used; the result is read from promotionXmlHandler, which
			// was given to the download task, on the handler's thread.
			getPromotionHandler.sendEmptyMessage(0);
			MsvLog.prodLogging(CLASSTAG, "GetUserPromotionsCmd onSuccess : ");
		}

		@Override
		public void onError(Exception error) {
			notifySuccess();
			MsvLog.prodLogging(CLASSTAG, "GetUserPromotionsCmd onError : "+ error.getMessage());
		}
	};

	@Override
	public void execute() {
		startTime = System.currentTimeMillis();
		String url = msvAppData.getEnv().getUrlAccountPromo();
		String postData = UrlComposer.getPostData(31, null);
		MsvLog.v(CLASSTAG, "fetchUserProfile() :: url = " + url);
		MsvLog.v(CLASSTAG, "fetchUserProfile() :: postData = " + postData);
		MsvLog.prodLogging(CLASSTAG, "fetchUserProfile() :: url = " + url);
		MsvLog.prodLogging(CLASSTAG, "fetchUserProfile() :: postData = " + postData);
		DownloadXmlTask downloadTask = new DownloadXmlTask();
		downloadTask.processHttpPostRequest(responseListener, promotionXmlHandler, url, postData, false, false, commandName);
	}
}
