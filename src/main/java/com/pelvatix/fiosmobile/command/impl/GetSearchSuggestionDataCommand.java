/*
 * Sends a search-suggestion query as a form POST and turns the JSON reply into a
 * SearchSuggestionDataModel. The constructor stores the keyword, paging and flags. execute builds
 * the parameters and posts them. responseListsner hands the body to a ParseJsonTask, which calls
 * back onParseSuccess or onParseError. After success, getSearchSuggestionData returns the parsed
 * model.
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
import com.pelvatix.fiosmobile.mm.msv.data.SearchSuggestionDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

/**
 * Command that fetches search suggestion data.
 */
public class GetSearchSuggestionDataCommand extends Command implements JSONParsingListener {

	private String url;
	private int pageStart;
	private boolean isSafeMode;
	/**
	 * The profile object is taken from FiosTVApplication at construction; getNamevaluePairs reads
	 * its VHO id from this reference.
	 */
	private FiosUserProfile fiosUserProfile;
	private SearchSuggestionDataModel searchSuggestionDataModel;
	private boolean isPersonalize;
	private String searchKeyword;
	private boolean optin;

	public GetSearchSuggestionDataCommand(Context context, String url,
			String searchKeyword, int pageStart, boolean isSafeMode,
			boolean isPersonalize, boolean optin,CommandListener commandListener) {
		super(commandListener);
		this.url = url;
		fiosUserProfile = FiosTVApplication.userProfile;
		this.pageStart = pageStart;
		this.isSafeMode = isSafeMode;
		this.isPersonalize = isPersonalize;
		this.searchKeyword = searchKeyword;
		this.optin=optin;
	}

	@Override
	public void onParseSuccess(Object response) {
		searchSuggestionDataModel = (SearchSuggestionDataModel) response;
		// A null parse result is reported as PARSING_ERROR, so listeners are told of success only
		// when the model is available.
		if (searchSuggestionDataModel != null) {
			notifySuccess();
		} else {
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR));
		}
	}

	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		notifyError(e);
	}

	@Override
	public void execute() {
		// The parameter string is built when execute runs, not in the constructor, so device and
		// region values are read at send time.
		new DownloadJsonTask().processHTTPPostAsync(responseListsner, url,
				getNamevaluePairs(context, pageStart, isSafeMode,
						isPersonalize, optin), commandName, false);
	}

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			// Parsing is handed to ParseJsonTask, which reports back to this command through its
			// JSONParsingListener methods.
			new ParseJsonTask(SearchSuggestionDataModel.class,
					GetSearchSuggestionDataCommand.this)
					.execute(response);
		}

		@Override
		public void onError(final Exception ex) {
			notifyError(ex);
		}
	};

	/**
	 * This method is used to get name value pair
	 * 
	 * @param context
	 * @return String
	 */
	protected String getNamevaluePairs(final Context context,
			final int pageStart, final boolean safeMode,
			final boolean isPersonlaize,final boolean optin) {
		final LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put("searchkeyword", searchKeyword);
		// The page size is fixed at 10, while pagestart comes from the caller; for example,
		// pageStart 20 is sent as "20" and safeMode as "true" or "false". The LinkedHashMap keeps
		// the keys in the order they are put.
		nameValuePairs.put("pagesize", "10");
		nameValuePairs.put("devid", CommonUtils.getDeviceID(context));
		nameValuePairs.put("accountid", ApiConfig.getUserID());
		nameValuePairs.put("pagestart", pageStart + "");
		nameValuePairs.put("safemode", safeMode + "");
		nameValuePairs.put("regionid", ApiConfig.getRegionId());
		nameValuePairs.put("vhoid", fiosUserProfile.getVhoId());
		nameValuePairs.put("personalize", isPersonlaize + "");
		nameValuePairs.put("devtype", ApiConfig.getDeviceType(context));
		nameValuePairs.put("optin",optin+"");
		return FiOSURLComposer.generateNameValuePairString(nameValuePairs);
	}

	/**
	 * Returns null until a parse has succeeded.
	 */
	public SearchSuggestionDataModel getSearchSuggestionData() {
		return this.searchSuggestionDataModel;
	}
}
