/*
 * Fetches one page of on-demand assets for a category with filter and sort values applied, and
 * exposes the categories through getCategoryList. execute appends a string-resource path to the
 * VOD service URL from the bootstrap config and posts the fields from getNamevaluePairs. The reply
 * goes to responseListsner, which hands the first element of its ODAssets array to a ParseJsonTask
 * as a CuratedCategoryList. onParseSuccess stores that list's categories and calls notifySuccess,
 * while missing config, a failed request or malformed JSON end in notifyError.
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

public class GetODAssetsByFilterCmd extends Command implements
		JSONParsingListener {

	private String mContentType;
	private String mCategoryId;
	private int mPageNum;
	/**
	 * Sent unchanged as FilterSortValues.
	 */
	private String mFilterValues;
	

	/**
	 * category list for this command
	 */
	private List<CategoryGroup> categoryList;

	/**
	 * This is constructor
	 */
	public GetODAssetsByFilterCmd(String contentType, String categoryId, int pageNum,
			String filterValues, CommandListener listener) {
		super(listener);

		mPageNum = pageNum;
		mCategoryId = categoryId;
		mContentType = contentType;
		mFilterValues = filterValues;
		

	}

	@Override
	public void execute() {

		String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				this.context,
				"vod_vod_mobility_service");

		// The early return keeps execute from building a URL on a null base, so no request is
		// made.
		if (baseUrl == null) {
			// failed to get the service url.
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
			return;
		}

		// The full URL is the configured base followed by the text of the
		// url_od_GetAssetsByFilterJson resource.
		final String url = baseUrl + context.getString(R.string.url_od_GetAssetsByFilterJson);
		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();

		String nameValuePairs = FiOSURLComposer
				.generateNameValuePairString(getNamevaluePairs(
						FiosTVApplication.getAppContext(), env));
		DownloadJsonTask jsonTask = new DownloadJsonTask();

		jsonTask.processHTTPPostAsync(this.responseListsner, url, nameValuePairs,
				this.commandName, true);

	}

	public List<CategoryGroup> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryGroup> categoryList) {
		this.categoryList = categoryList;
	}

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject rootObj = new JSONObject(response);
				// getJSONArray throws JSONException if ODAssets is absent or not an array, and the
				// catch below reports it.
				JSONArray jsonObj = rootObj.getJSONArray("ODAssets");

				ParseJsonTask parsingTask = new ParseJsonTask(
						CuratedCategoryList.class,
						GetODAssetsByFilterCmd.this);

				// Only index 0 is parsed and any further entries are ignored; an empty array makes
				// getJSONObject(0) throw, which ends in notifyError.
				parsingTask.execute(jsonObj.getJSONObject(0).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				notifyError(e);
			}

		}

		@Override
		public void onError(Exception e) {
			notifyError(e);
		}
	};

	@Override
	public void onParseSuccess(Object response) {
		CuratedCategoryList categoryGroup = (CuratedCategoryList) response;
		// The category list is stored as returned, even when it is null or empty, and success is
		// reported either way.
		setCategoryList(categoryGroup.getCategoryList());

		notifySuccess();

	}

	@Override
	public void onParseError(Object response,
			FiOSServiceException serviceException) {
		notifyError((FiOSServiceException) response);
	}

	/**
	 * This method prepares the namevalue pairs for url
	 * 
	 * @param context
	 * @param env
	 * @return
	 */
	private LinkedHashMap<String, Object> getNamevaluePairs(Context context,
			FiOSEnvironment env) {
		// Fields go in insertion order; PageNumber is sent as text, so page 2 becomes "2".
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		nameValuePairs.put("CatID", mCategoryId);
		nameValuePairs.put("ContentType", mContentType);

		nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));

		nameValuePairs.put("DeviceTypeId", env.getHydraDeviceTypeVal());
		nameValuePairs.put("FilterSortValues", mFilterValues);
		nameValuePairs.put("PageNumber", String.valueOf(mPageNum));

		// The brand field is always sent, but always empty.
		nameValuePairs.put("brnd", "");
		nameValuePairs.put("compver", FiosTVApplication.getAppContext()
				.getResources().getString(R.string.compver));
		return nameValuePairs;
	}

}
