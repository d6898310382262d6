/*
 * Fetches one page of on-demand content for a category or network and exposes the parsed
 * categories and filter menus. execute appends the by-category string resource to the VOD service
 * URL from the bootstrap config and posts the fields from getNamevaluePairs. responseListsner
 * passes the whole JSON reply to a ParseJsonTask as an ODBaseContentList. onParseSuccess keeps the
 * first curated list's categories and both top-level menu lists, and reports success only when
 * categories were found; otherwise, and on any earlier failure, it calls notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.CuratedCategoryList;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.data.ODBaseContentList;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetODContentListCmd extends Command implements JSONParsingListener {

	/**
	 * OD_CAT_ID_NETWORKS
	 */
	public static final String OD_CAT_ID_NETWORKS = "NTW";

	/**
	 * OD_CAT_ID_PREMIUM
	 */
	public static final String OD_CAT_ID_PREMIUM = "PRM";

	/**
	 * OD_CAT_ID_TVSHOWS
	 */
	public static final String OD_CAT_ID_TVSHOWS = "";

	/**
	 * Holds an empty string, as OD_CAT_ID_TVSHOWS does, so the two compare equal.
	 */
	public static final String OD_CAT_ID_MOVIES = "";

	private String mContentType;
	private String mCatId;
	/**
	 * Stored as given, null included, and sent as the Network field.
	 */
	private String mNetworkID;
	private int mPageNum;
	/**
	 * Optional; a null brand is sent as an empty brnd value.
	 */
	private String mBranding;

	/**
	 * category list for this command
	 */
	private List<CategoryGroup> categoryList;

	/**
	 * asset list for this command
	 */
	private List<CuratedCategoryList> assetList;

	/**
	 * Filled from the parse result whether or not the command ends in success.
	 */
	private List<FilterMenuItemData> topLevelMenuList;

	/**
	 * Network counterpart of topLevelMenuList, set alongside it in onParseSuccess.
	 */
	private List<FilterMenuItemData> ntwTopLevelMenuList;

	/**
	 * This is constructor
	 */
	public GetODContentListCmd(String contentType, int pageNum, String catId,
			String networkID, CommandListener listener, String branding) {
		super(listener);

		mPageNum = pageNum;
		mContentType = contentType;
		mCatId = catId;
		mNetworkID = networkID;
		mBranding = branding;

	}

	@Override
	public void execute() {

		String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				this.context,
				"vod_vod_mobility_service");

		// With no configured base URL the request is skipped and ENTITY_IS_NULL is reported.
		if (baseUrl == null) {
			// failed to get the service url.
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
		} else {

			final String url = baseUrl
					+ context
							.getString(R.string.url_od_GetAssetsByCategoryIDJson);
			FiOSEnvironment env = FiosTVApplication.getAppInstance()
					.getFiosEnvironment();

			String nameValuePairs = FiOSURLComposer
					.generateNameValuePairString(getNamevaluePairs(
							FiosTVApplication.getAppContext(), env));

			DownloadJsonTask jsonTask = new DownloadJsonTask();

			// The result comes back through responseListsner below.
			jsonTask.processHTTPPostAsync(responseListsner, url,
					nameValuePairs, this.commandName, true);
		}
	}

	public List<CategoryGroup> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryGroup> categoryList) {
		this.categoryList = categoryList;
	}

	public List<FilterMenuItemData> getTopLevelMenuList() {
		return topLevelMenuList;
	}

	public void setTopLevelMenuList(List<FilterMenuItemData> topLevelMenuList) {
		this.topLevelMenuList = topLevelMenuList;
	}

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			try {
				// This only checks that the reply is a JSON object; the object is re-serialized
				// and ParseJsonTask reads the text again.
				JSONObject jsonObj = new JSONObject(response);

				ParseJsonTask parsingTask = new ParseJsonTask(
						ODBaseContentList.class, GetODContentListCmd.this);
				parsingTask.execute(jsonObj.toString());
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
		// A missing or empty list leaves no categories. Only the categories of its first entry are
		// used.
		assetList = ((ODBaseContentList) response).getCategoryList();

		setCategoryList(assetList != null && !assetList.isEmpty() ? assetList.get(0).getCategoryList() : null);
		// Both menu lists are stored before the check below, so the getters return them even when
		// the command reports an error.
		setNtwTopLevelMenuList(((ODBaseContentList) response)
				.getNtwTopLevelMenu());
		setTopLevelMenuList(((ODBaseContentList) response).getTopLevelMenuList());
		// Success needs at least one category; a null or empty list is reported as PARSING_ERROR
		// even though parsing itself succeeded.
		if (categoryList != null && !categoryList.isEmpty()) {
			notifySuccess();
		} else {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR));
		}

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
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		nameValuePairs.put("CatID", mCatId);
		nameValuePairs.put("ContentType", mContentType);

		nameValuePairs.put("DeviceId", CommonUtils.getDeviceID(context));

		nameValuePairs.put("DeviceTypeId", env.getHydraDeviceTypeVal());
		// The page number is sent as text, so 1 becomes "1".
		nameValuePairs.put("PageNumber", String.valueOf(mPageNum));
		nameValuePairs.put("Network", mNetworkID);
		nameValuePairs.put("brnd", mBranding != null ? mBranding : "");
		nameValuePairs.put("compver", FiosTVApplication.getAppContext()
				.getResources().getString(R.string.compver));
		// apiver is fixed at 1.0, unlike the GetODAssetsByFilterCmd request, which sends no apiver
		// field.
		nameValuePairs.put("apiver", "1.0");
		return nameValuePairs;
	}

	public List<FilterMenuItemData> getNtwTopLevelMenuList() {
		return ntwTopLevelMenuList;
	}

	public void setNtwTopLevelMenuList(
			List<FilterMenuItemData> ntwTopLevelMenuList) {
		this.ntwTopLevelMenuList = ntwTopLevelMenuList;
	}

}
