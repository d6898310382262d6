package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

/**
 * The {@code SearchDataCommand} is command class to get global search data.
 * specifically initiates a http request
 * 
 * 
 */

public class SearchDataCommand extends Command implements JSONParsingListener {

	protected SearchDataModel searchDataModel;
	private String url;
	protected LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
	/** The parameter to hold what type of keyword to search */
	private String searchKeyword;
	/** Parameter for hold keytype value should contains values either title or all */
	private String keywordType;
	private int pageStart = 0;
	/**
	 * Holds the profile reference taken when the command is created. getVhoId() is only called
	 * later, in execute().
	 */
	private FiosUserProfile fiosUserProfile = FiosTVApplication.userProfile;

	private boolean safeMode;
	
	private boolean optin;
	
	/** The Response listener which listen to the response of the service call */
	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			// Parsing runs as a separate task, and its outcome comes back through onParseSuccess
			// or onParseError on this command.
			new ParseJsonTask(SearchDataModel.class, SearchDataCommand.this).execute(response);
		}

		@Override
		public void onError(Exception e) {
			notifyError(e);
		}
	};

	/**
	 * 
	 * Constructor with keyword type that needed to play command execution is
	 * done.
	 * 
	 * @param context
	 *            holds context of command completed actions
	 * @param url
	 *            the string hold the url to connect to server
	 * @param searchKeyword
	 *            string hold what type of keyword to search
	 * @param keywordType
	 *            Parameter for hold keytype value should contains values either
	 *            title or all
	 * @param pageStart
	 *            hold from where the server should return the records
	 * @param safeMode
	 *            hold where the results should be filtered for adult content
	 * @param optin
	 *            hold where network recordings should included in the results or not
	 * @param commandListener
	 *            the instance of command listener
	 */
	public SearchDataCommand(Context context, String url, String searchKeyword, int pageStart, String keywordType,
			boolean safeMode, boolean optin, CommandListener commandListener) {
		super(commandListener);
		this.url = url;
		this.searchKeyword = searchKeyword;
		this.keywordType = keywordType;
		this.pageStart = pageStart;
		this.safeMode = safeMode;
		this.optin = optin;
	}

	@Override
	public void onParseSuccess(Object response) {
		// The field is assigned before the null check, so after a null parse getSearchData()
		// returns null and an error has been sent.
		searchDataModel = (SearchDataModel) response;
		if (response != null) {
			notifySuccess();
		} else {
			notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR));
		}
	}

	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		notifyError(e);
	}

	@Override
	public void execute() {
		// This uses the context inherited from Command, not the one given to the constructor.
		// Paging and filter flags come from the values set at construction.
		String stringParameters = FiOSURLComposer.generateNameValuePairString(getNamevaluePairs(context, pageStart,
				safeMode, optin));
		new DownloadJsonTask().processHTTPPostAsync(responseListsner, url, stringParameters, commandName, false);
	}

	/**
	 * Forms the value pair which hold parameters related to search command
	 * 
	 * @param context
	 *            the instance of the context which can be used for getting
	 *            device id and device type which need to be passed to server
	 * @param pageStart
	 *            the position of page from where the records
	 *            should be returned from server
	 * @return the hash map instance which holds params which needs to be pass
	 *         as name value pairs for search command
	 */
	protected LinkedHashMap<String, Object> getNamevaluePairs(Context context, int pageStart, boolean safeMode, boolean optin) {
		// A fresh map is built on every call, and insertion order fixes the order of the post
		// parameters. The method takes pageStart, safeMode and optin as arguments, so a subclass
		// can send other values than the fields.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put("searchkeyword", searchKeyword);
		nameValuePairs.put("keywordtype", keywordType);
		nameValuePairs.put("regionid", ApiConfig.getRegionId());
		nameValuePairs.put("vhoid", fiosUserProfile.getVhoId());
		nameValuePairs.put("sort", "az");
		// The number is sent as text: pageStart 20 becomes "20".
		nameValuePairs.put("pagestart", pageStart + "");
		// default page size
		nameValuePairs.put("pagesize", "10");
		// Booleans are sent as the strings "true" or "false".
		nameValuePairs.put("safemode", safeMode + "");
		nameValuePairs.put("devid", ApiConfig.getDeviceId(context));
		nameValuePairs.put("accountid", ApiConfig.getUserID());
		nameValuePairs.put("devtype", ApiConfig.getDeviceType(context));
		nameValuePairs.put("optin", optin + "");
		return nameValuePairs;
	}

	/** Returns the instance which holds the search data */
	public SearchDataModel getSearchData() {
		return searchDataModel;
	}

}
