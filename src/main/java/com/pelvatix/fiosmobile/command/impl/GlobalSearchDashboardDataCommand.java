/*
 * Posts a search dashboard request and turns the reply into a SearchDashboardDataModel. execute
 * encodes the nameValuePairs field as a parameter string and posts it through DownloadJsonTask.
 * The reply goes to responseListsner, which checks that it is a JSON object and passes it to
 * ParseJsonTask, whose callbacks on this command notify the listener. getNamevaluePairs only
 * builds a parameter map for a caller or subclass; the request sends whatever nameValuePairs holds
 * when execute runs.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDashboardDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchDashboardDataCommand extends Command implements
		JSONParsingListener {

	private static final String TAG = GlobalSearchDashboardDataCommand.class
			.getSimpleName();
	private String url;
	/**
	 * Starts empty, and execute sends its current contents, so entries must be added before
	 * execute for any parameters to go out.
	 */
	protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
	protected SearchDashboardDataModel searchRecommendedDataModel;
	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(final String response) {

			try {
				JSONObject jobj = new JSONObject(response);
				new ParseJsonTask(SearchDashboardDataModel.class,
						GlobalSearchDashboardDataCommand.this)
						.execute(jobj.toString());
			} catch (JSONException je) {
				// A reply that is not a JSON object is logged and reported as a parsing error.
				MsvLog.e(TAG, je.getMessage());
				notifyError(new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.PARSING_ERROR));
			}
		}

		@Override
		public void onError(Exception error) {
			notifyError(error);
		}
	};
	/**
	 * Read once from the application's static profile when the command is built, and used for
	 * vhoid.
	 */
	private FiosUserProfile fiosUserProfile = FiosTVApplication.userProfile;

	public GlobalSearchDashboardDataCommand(Context context, String url,
			CommandListener cmdListener) {
		super(cmdListener);
		this.url = url;
	}

	@Override
	public void onParseSuccess(Object result) {
		// Assigned before the null check, so a null parse result leaves getSearchData returning
		// null alongside the parsing error.
		searchRecommendedDataModel = (SearchDashboardDataModel) result;
		if (result != null) {
			notifySuccess();
		} else {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR));
		}
	}

	@Override
	public void onParseError(Object result, FiOSServiceException error) {
		notifyError(error);

	}

	@Override
	public void execute() {
		String stringParameters = FiOSURLComposer
				.generateNameValuePairString(nameValuePairs);
		new DownloadJsonTask().processHTTPPostAsync(this.responseListsner, url,
				stringParameters, this.commandName, false);
	}

	/**
	 * Builds a new map on each call and leaves the nameValuePairs field untouched. LinkedHashMap
	 * keeps insertion order, so parameters are encoded in the order they are put. Booleans and
	 * pageStart become strings: for example, pageStart 20 with safe mode on gives pagestart "20"
	 * and safemode "true". Page size is fixed at 10 and sort at az.
	 */
	protected LinkedHashMap<String, Object> getNamevaluePairs(Context context,
			int pageStart, boolean isSafeMode, boolean isRecommendData,
			boolean optin) {
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		nameValuePairs.put("regionid", ApiConfig.getRegionId());
		nameValuePairs.put("vhoid", fiosUserProfile.getVhoId());
		nameValuePairs.put("devid", CommonUtils.getDeviceID(context));
		nameValuePairs.put("sort", "az");
		nameValuePairs.put("pagestart", pageStart + "");
		nameValuePairs.put("pagesize", "10");
		nameValuePairs.put("safemode", isSafeMode + "");
		nameValuePairs.put("accountid", ApiConfig.getUserID());
		nameValuePairs.put("recommend", isRecommendData + "");
		nameValuePairs.put("devtype", ApiConfig.getDeviceType(context));
		nameValuePairs.put("optin", optin + "");
		return nameValuePairs;
	}

	/**
	 * Holds whatever the last parse delivered, or null before any parse.
	 */
	public SearchDashboardDataModel getSearchData() {
		return searchRecommendedDataModel;
	}

}
