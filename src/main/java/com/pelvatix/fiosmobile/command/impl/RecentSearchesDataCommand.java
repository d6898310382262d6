/*
 * Fetches the user's recent searches as a RecentSearchDataModel. execute builds the request
 * parameters from getNamevaluePairs and posts them through DownloadJsonTask. responseListsner
 * checks that the reply is a JSON object before ParseJsonTask parses it and calls onParseSuccess
 * or onParseError on this command, which notify the listener.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.RecentSearchDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentSearchesDataCommand extends Command implements
		JSONParsingListener {

	private static final String TAG = RecentSearchesDataCommand.class
			.getSimpleName();
	private String url;
	private Context context;
	protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
	private RecentSearchDataModel recentSearchDataModel;

	public RecentSearchesDataCommand(Context context, String url,
			CommandListener cmdListener) {
		super(cmdListener);
		this.context = context;
		this.url = url;
	}

	@Override
	public void onParseSuccess(Object result) {
		// Only a non-null result is stored, so after a null parse getRecentSearchDataModel keeps
		// any earlier value.
		if (result != null) {
			recentSearchDataModel = (RecentSearchDataModel) result;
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
		// The parameter map is rebuilt on every execute, so the current account and region values
		// are read at that moment; the nameValuePairs field is not used here.
		String strNameValuePair = FiOSURLComposer
				.generateNameValuePairString(getNamevaluePairs(context));
		new DownloadJsonTask().processHTTPPostAsync(responseListsner, url,
				strNameValuePair, this.commandName, false);
	}

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(final String response) {

			try {
				JSONObject jobj = new JSONObject(response);
				new ParseJsonTask(RecentSearchDataModel.class,
						RecentSearchesDataCommand.this).execute(jobj
						.toString());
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
	 * Returns four parameters in insertion order: accountid, devid, regionid and type. type is
	 * always "recent" and devid is a fixed literal; the context argument is not read.
	 */
	protected LinkedHashMap<String, Object> getNamevaluePairs(Context context) {
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

        nameValuePairs.put("accountid", ApiConfig.getUserID());
        nameValuePairs.put("devid","0000088330795081");
        nameValuePairs.put("regionid", ApiConfig.getRegionId());
        nameValuePairs.put("type", "recent");

		return nameValuePairs;
	}

	/**
	 * Null until a non-null parse result has arrived.
	 */
	public RecentSearchDataModel getRecentSearchDataModel() {
		return recentSearchDataModel;
	}

}
