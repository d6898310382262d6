/*
 * Fetches VOD titles similar to a given title and exposes the parsed MoreLikeThisParent to the
 * caller. execute reads the endpoint from bootstrap config and POSTs a form string built from
 * device details, the title, fixed paging values and an optional transaction id. The JSON reply is
 * handed to ParseJsonTask. onParseSuccess finishes with success only when the parsed status code
 * is "0". Any other code becomes a FiosError carrying the service's code and description, and
 * download, JSON and parse failures go straight to notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.MoreLikeThisParent;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVODMoreLikeThisJsonCmd extends Command implements
		JSONParsingListener {

	private static final String TAG = GetLinearMoreLikeThisJsonCmd.class.getName();	
	private MoreLikeThisParent moreLikeThisParent;
	private String title;
	LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

	public GetVODMoreLikeThisJsonCmd(CommandListener commandlistener,String title) {
		super(commandlistener);
		this.title = title;
	}

	private LinkedHashMap<String, Object> getNamevaluePairs(
			Context appContext, FiOSEnvironment env) {

		// Builds a fresh map on each call, so repeated execute calls carry no entries over; keys
		// reach the request in insertion order.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put("devicetype",
				ApiConfig.getDeviceType(context));
		nameValuePairs.put("deviceid",
				ApiConfig.getDeviceId(context));
		nameValuePairs.put("Title", title);
		// Fixed paging with page start 0 and page size 20, so only the first page is requested.
		nameValuePairs.put("pagesize", PAGE_SIZE);
		nameValuePairs.put("pagestart", PAGE_START);
		
		// The transid entry is left out when getTransIDInUUIDFormat returns null.
		if(CommonUtils.getTransIDInUUIDFormat() != null){
			nameValuePairs.put("transid",CommonUtils.getTransIDInUUIDFormat());
		}

		return nameValuePairs;
	}

	private static final String PAGE_START = "0";
	private static final String PAGE_SIZE = "20";

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {

			try {
				// The reply is first checked as a JSON object, so malformed text fails here
				// through notifyError instead of reaching the parser task.
				JSONObject jsonObj = new JSONObject(response.toString());
				new ParseJsonTask(MoreLikeThisParent.class,
						GetVODMoreLikeThisJsonCmd.this)
						.execute(new String[] { jsonObj.toString() });
				

			} catch (JSONException e) {			
				MsvLog.e(TAG, "Exception: " + e.getMessage(), e);
				notifyError(e);

			}

		}

		@Override
		public void onError(Exception error) {
			notifyError(error);

		}
	};

	@Override
	public void onParseSuccess(Object response) {
		moreLikeThisParent = (MoreLikeThisParent) response;

		// For example, status "0" notifies success, while "5" becomes a FiosError with code "5"
		// and the service's status description.
		if (moreLikeThisParent.getStatuscode().equals("0")) {

			notifySuccess();

		} else {
			FiosError err = new FiosError();
			err.setErrorCode(moreLikeThisParent.getStatuscode());
			err.setErrorMessage(moreLikeThisParent.getStatusdescription());
			notifyError(err);

		}

	}

	@Override
	public void onParseError(Object response, FiOSServiceException error) {
		notifyError(error);

	}

	@Override
	public void execute() {

		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();
		String urlString = MasterConfigUtils.getBootStrapStringPropertyValue(
				FiosTVApplication.getAppContext(),
				"vod_more_like_this");
		
		// A missing bootstrap entry fails before any request is made.
		if (urlString == null) {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
			return;
		} else {
			LinkedHashMap<String, Object> nameValuePairs = getNamevaluePairs(
					FiosTVApplication.getAppContext(), env);
			String nameValuePairsStr = FiOSURLComposer
					.generateNameValuePairString(nameValuePairs);
			DownloadJsonTask downloadJSONTask = new DownloadJsonTask();
			downloadJSONTask.processHTTPPostAsync(responseListener, urlString,
					nameValuePairsStr, commandName);
		}

	}

	/**
	 * Set by onParseSuccess whatever the status code, so after an error callback it may hold the
	 * failing response; it is null before any parse.
	 */
	public MoreLikeThisParent getMoreLikeThisParent() {
		return moreLikeThisParent;
	}

	public void setMoreLikeThisParent(MoreLikeThisParent moreLikeThisParent) {
		this.moreLikeThisParent = moreLikeThisParent;
	}

	/**
	 * Formats the current default-zone offset with pattern "Z", e.g. "+0530" for a zone five and a
	 * half hours ahead of UTC.
	 */
	private String getUTCOffset() {

		Calendar localTime = Calendar.getInstance(TimeZone.getDefault(),
				Locale.getDefault());

		Date currentLocalTime = localTime.getTime();

		DateFormat date = new SimpleDateFormat("Z");

		String localTimeStr = date.format(currentLocalTime);

		return localTimeStr;
	}
}
