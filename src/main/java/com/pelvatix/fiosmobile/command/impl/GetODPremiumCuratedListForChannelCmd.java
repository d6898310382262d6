/*
 * Fetches curated on-demand categories for one network. execute POSTs the device id, device type,
 * network id and compver to the VOD service URL from the bootstrap config. The JSON reply reaches
 * responseListsner, which parses the first ODAssets object into a CuratedCategoryList through
 * ParseJsonTask. onParseSuccess then copies out the category list and three network image URLs
 * before notifying the listener. Callers read them through the getters once success is reported.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.CuratedCategoryList;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetODPremiumCuratedListForChannelCmd extends Command implements
		JSONParsingListener {
	private List<CategoryGroup> categoryList;
	/**
	 * Network image URLs copied from the parsed CuratedCategoryList; they stay null until
	 * onParseSuccess runs.
	 */
	private String logoUrl, mNTWSmlImgUrl, NTWLogoUrl;
	/**
	 * Sent as NtwID, the only request parameter that comes from the caller.
	 */
	private String networkID;

	public GetODPremiumCuratedListForChannelCmd(String networkID,
			CommandListener commandListener) {
		super(commandListener);
		this.networkID = networkID;
	}

	@Override
	public void execute() {
		String baseURL = MasterConfigUtils.getBootStrapStringPropertyValue(
				context,
				"vod_vod_mobility_service");

		// With no base URL configured, the command reports ENTITY_IS_NULL and makes no request.
		if (baseURL == null) {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
			return;
		}
		String url = baseURL
				+ context
						.getString(R.string.url_od_GetPremiumNetworksCuratedIDJson);
		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();
		String nameValuePairs = FiOSURLComposer
				.generateNameValuePairString(getNamevaluePairs(
						FiosTVApplication.getAppContext(), env));
		new DownloadJsonTask().processHTTPPostAsync(responseListsner, url,
				nameValuePairs, commandName, true);
	}

	public List<CategoryGroup> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryGroup> categoryList) {
		this.categoryList = categoryList;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public void onParseSuccess(Object parsedObject) {
		categoryList = ((CuratedCategoryList) parsedObject).getCategoryList();
		// logoUrl takes the parsed NTWImgUrl, not NTWLogoUrl. All three URLs are set before the
		// emptiness check, so they are filled even when an error is then reported.
		logoUrl = ((CuratedCategoryList) parsedObject).getNTWImgUrl();
		NTWLogoUrl = ((CuratedCategoryList) parsedObject).getNTWLogoUrl();
		mNTWSmlImgUrl = ((CuratedCategoryList) parsedObject).getNTWSmlImgUrl();

		// An empty or missing list is reported as NO_DATA_RETURNED, not as a parsing error.
		if (categoryList == null || categoryList.isEmpty()) {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.NO_DATA_RETURNED));
		} else {
			notifySuccess();
		}
	}

	@Override
	public void onParseError(Object response, FiOSServiceException error) {
		notifyError((FiOSServiceException) response);
	}

	private LinkedHashMap<String, Object> getNamevaluePairs(Context context,
			FiOSEnvironment env) {
		// LinkedHashMap keeps these four parameters in the order they are put.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));
		nameValuePairs.put("DeviceTypeId", env.getHydraDeviceTypeVal());
		nameValuePairs.put("NtwID", networkID);
		nameValuePairs.put("compver", FiosTVApplication.getAppContext()
				.getResources().getString(R.string.compver));
		return nameValuePairs;
	}

	public String getNTWSmlImgUrl() {
		return mNTWSmlImgUrl;
	}

	public void setNTWSmlImgUrl(String nTWSmlImgUrl) {
		this.mNTWSmlImgUrl = nTWSmlImgUrl;
	}

	public String getNTWLogoUrl() {
		return NTWLogoUrl;
	}

	public void setNTWLogoUrl(String nTWLogoUrl) {
		NTWLogoUrl = nTWLogoUrl;
	}

	ResponseListener responseListsner = new ResponseListener(){
		@Override
		public void onSuccess(String buffer) {
			try {
				JSONObject responseJSON = new JSONObject(buffer);
				JSONArray jsonArray = responseJSON
						.getJSONArray("ODAssets");
				// Only the first ODAssets element is parsed. An empty array throws JSONException
				// from getJSONObject(0), which is handled by the catch below.
				new ParseJsonTask(CuratedCategoryList.class,
						GetODPremiumCuratedListForChannelCmd.this)
						.execute(jsonArray.getJSONObject(0).toString());
			} catch (JSONException e) {
				// Malformed JSON and a missing ODAssets key end here too and are passed to the
				// listener.
				e.printStackTrace();
				notifyError(e);
			}	
		}
		
		@Override
		public void onError(Exception error) {
			// Network errors bypass parsing and go straight to the listener.
			notifyError(error);
		}
	};
}
