/*
 * Fetches season information for a series with a form-encoded POST and parses the reply's
 * "ODAssetDetails" object into an AllSeasonInfoParent in a background ParseJsonTask. The
 * constructor fixes the request keys, execute serializes and sends them, and the response listener
 * passes the extracted JSON to the parser. This command receives the parser's callbacks, stores
 * the result, and then notifies its own listener. Any network, JSON or parse failure is reported
 * through notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.AllSeasonInfoParent;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllTVSeasonsInfoJsonCmd extends Command implements JSONParsingListener {

	LinkedHashMap<String, Object> mKeyValuePairs = new LinkedHashMap<String, Object>();
	private String mUri;
	private static final String TAG = GetAllTVSeasonsInfoJsonCmd.class.getSimpleName();
	private AllSeasonInfoParent allTvSeasonInfoParent;
	public GetAllTVSeasonsInfoJsonCmd(String apiUri, CommandListener listener,
			String seriesId, String pid, String paid, String pageNumber, String brnd) {
		super(listener);
		
		// Keys go out in insertion order: device identifiers first, then series, program, page,
		// brand and compver. Values are passed through as given, including nulls.
		mKeyValuePairs.put("DeviceId", ApiConfig.getDeviceId(context));
		mKeyValuePairs.put("DeviceTypeId", ApiConfig.getDeviceType(context));
		mKeyValuePairs.put("SeriesID", seriesId);
		mKeyValuePairs.put("PID", pid);
		mKeyValuePairs.put("PAID", paid);
		mKeyValuePairs.put("PageNumber", pageNumber);
		mKeyValuePairs.put("brnd", brnd);
		mKeyValuePairs.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
		mUri = apiUri;
	}

	@Override
	public void execute() {
		// The map is turned into the POST body only when execute runs.
		String strNameValuePair = FiOSURLComposer.generateNameValuePairString(mKeyValuePairs);

		new DownloadJsonTask().processHTTPPostAsync(responseListsner,
				mUri, strNameValuePair, commandName,true);
	}

	ResponseListener responseListsner = new ResponseListener() {
		
		@Override
		public void onSuccess(String result) {
			
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// Only the "ODAssetDetails" object is parsed. A response without that key throws
				// JSONException, which is logged and passed to the listener here.
				jsonObject = jsonObject.getJSONObject("ODAssetDetails");
				// Parsing continues off this callback, so success is reported later from
				// onParseSuccess, not here.
				new ParseJsonTask(AllSeasonInfoParent.class, GetAllTVSeasonsInfoJsonCmd.this)
				.execute(jsonObject.toString());
			} catch (JSONException e) {
				MsvLog.e(TAG, e.getMessage());
				notifyError(e);
			}
			
		}
		

		@Override
		public void onError(Exception e) {
			notifyError(e);			
		}
    };
    
    @Override
	public void onParseSuccess(Object data) {
		// The cast assumes ParseJsonTask delivers the AllSeasonInfoParent class it was created
		// with.
		allTvSeasonInfoParent = (AllSeasonInfoParent) data;
		notifySuccess();
	}

	@Override
	public void onParseError(Object jsontData, FiOSServiceException e) {
		notifyError(e);
	}

	/**
	 * Returns null until a parse succeeds.
	 */
	public AllSeasonInfoParent getAllTvSeasonInfoParent() {
		return allTvSeasonInfoParent;
	}

	public void setAllTvSeasonInfoParent(AllSeasonInfoParent allTvSeasonInfoParent) {
		this.allTvSeasonInfoParent = allTvSeasonInfoParent;
	}

}
