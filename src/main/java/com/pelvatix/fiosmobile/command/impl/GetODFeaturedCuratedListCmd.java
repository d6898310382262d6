/*
 * Fetches one page of curated on-demand categories. execute builds a POST body from the method
 * name, the page number, device details and the compver resource, and sends it to the service URL
 * read from the bootstrap config. The JSON reply reaches responseListsner, which passes the first
 * object of its ODAssets array to ParseJsonTask as a CuratedCategoryList, with this command as the
 * parse listener. onParseSuccess stores the category list before telling the listener, so
 * getCategoryList is meant to be read after success.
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

public class GetODFeaturedCuratedListCmd extends Command implements
		JSONParsingListener {
	private int mPageNum;
	private String mMethodName;
	private List<CategoryGroup> categoryList;

	public GetODFeaturedCuratedListCmd(String methodName, int pageNum,
			CommandListener commandListener) {
		super(commandListener);
		this.mPageNum = pageNum;
		this.mMethodName = methodName;
	}

	@Override
	public void execute() {
		String baseURL = MasterConfigUtils.getBootStrapStringPropertyValue(
				context,
				"vod_vod_mobility_service");

		// Without the bootstrap base URL no request is sent; the listener gets ENTITY_IS_NULL and
		// execute returns early.
		if (baseURL == null) {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
			return;
		}
		String url = baseURL
				+ context
						.getString(R.string.url_od_GetCuratedAssetsForCategoryIDJson);
		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();
		String nameValuePairs = FiOSURLComposer
				.generateNameValuePairString(getNamevaluePairs(
						FiosTVApplication.getAppContext(), env));
		// The reply is delivered to responseListsner under this command's name.
		new DownloadJsonTask().processHTTPPostAsync(responseListsner, url,
				nameValuePairs, commandName, true);
	}

	public List<CategoryGroup> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryGroup> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public void onParseSuccess(Object parsedObject) {
		categoryList = ((CuratedCategoryList) parsedObject).getCategoryList();
		// A null or empty list counts as failure, so a success notification always leaves a
		// non-empty categoryList.
		if (categoryList == null || categoryList.isEmpty()) {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR));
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
		// LinkedHashMap iterates in insertion order, which keeps the parameter order fixed as it
		// is put below.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		// The method name fills both CatID and ContentType.
		nameValuePairs.put("CatID", mMethodName);
		nameValuePairs.put("ContentType", mMethodName);
		nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));
		nameValuePairs.put("DeviceTypeId", env.getHydraDeviceTypeVal());
		// The page number is sent as text; page 2 becomes "2".
		nameValuePairs.put("PageNumber", String.valueOf(mPageNum));
		nameValuePairs.put("compver", FiosTVApplication.getAppContext()
				.getResources().getString(R.string.compver));
		return nameValuePairs;
	}

	ResponseListener responseListsner = new ResponseListener(){
		@Override
		public void onSuccess(String buffer) {
			try {
				JSONObject responseJSON = new JSONObject(buffer);
				JSONArray jsonArray = responseJSON
						.getJSONArray("ODAssets");
				// Only index 0 of ODAssets is parsed, and an empty array makes getJSONObject(0)
				// throw JSONException, which is caught below.
				new ParseJsonTask(CuratedCategoryList.class,
						GetODFeaturedCuratedListCmd.this)
						.execute(jsonArray.getJSONObject(0).toString());
			} catch (JSONException e) {
				// This also covers malformed JSON and a missing ODAssets key, and all of them are
				// reported through notifyError.
				e.printStackTrace();
				notifyError(e);
			}
		}
		
		@Override
		public void onError(Exception error) {
			// Transport failures go straight to the listener, and no parsing is attempted.
			notifyError(error);
		}
	};
}
