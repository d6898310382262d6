/*
 * Sends a voice search as a JSON POST and reports whichever of two result shapes the server
 * returns. execute takes the query object from the enum's keyword text, adds paging and version
 * fields, and posts it. The reply listener inspects the uipage field and starts an asynchronous
 * ParseJsonTask for either SearchModel or VoiceSearchModel, with this command as the parse
 * listener. onParseSuccess then checks the status code and notifies the command listener. Callers
 * use isResultTypeVoice to know whether getData or getPartialData holds the result.
 */
package com.pelvatix.fiosmobile.search.commands;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchCommand extends Command implements JSONParsingListener{
	private static final String TAG = VoiceSearchCommand.class.getSimpleName();
	public static final Integer SUCCESS = 0;
	/**
	 * Static, so it holds the elapsed milliseconds of the most recent voice search across all
	 * instances; unlike in SearchCommand, the start time here is kept per instance.
	 */
	private static double mVoiceFinalTime;
	private double mDuration;

	private ParamsBuilder mParamsBuilder;
	SearchENUM searchENUM;

	private VoiceSearchModel mVoiceSearchModel;
	private SearchModel mSearchModel;
	private boolean mIsResultTypeVoice;

	public static double getVoiceFinalTime() {
		return mVoiceFinalTime;
	}

	public VoiceSearchCommand(final CommandListener cmdListner, final ParamsBuilder paramsBuilder, SearchENUM searchENUM) {
		
		super(cmdListner);
		this.searchENUM=searchENUM;
		mParamsBuilder = paramsBuilder;
	}
	
	ResponseListener responseListsner = new ResponseListener() {
		
		@Override
		public void onSuccess(String response) {
			try {
				mVoiceFinalTime = (System.currentTimeMillis() - mDuration);
				JSONObject jsonObj = new JSONObject(response.toString());
				// A uipage of "TCP", in any case, means a regular search result; a missing field
				// or any other value is parsed as a voice result.
				if(jsonObj.has("uipage") && "TCP".equalsIgnoreCase(jsonObj.getString("uipage"))){
					// Set before parsing starts, so the flag is already correct when
					// onParseSuccess notifies the listener.
					mIsResultTypeVoice =false;
					ParseJsonTask parseJsonTask= new ParseJsonTask(SearchModel.class,VoiceSearchCommand.this);
					parseJsonTask.execute(jsonObj.toString());
				}else{
					mIsResultTypeVoice =true;
					ParseJsonTask parseJsonTask= new ParseJsonTask(VoiceSearchModel.class,VoiceSearchCommand.this);
					parseJsonTask.execute(jsonObj.toString());
				}
			} catch (JSONException e) {
				MsvLog.e(TAG, e);
				notifyError(e);
			}
		}
		
		@Override
		public void onError(Exception e) {
			mVoiceFinalTime = (System.currentTimeMillis() - mDuration);
			notifyError(e);
		}
	};
	
	public VoiceSearchModel getData() {
		return mVoiceSearchModel;
	}

	public SearchModel getPartialData() {
		return mSearchModel;
	}
	/**
	 * Builder to build the search request parameters.
	 */
	public static class ParamsBuilder {
		private String pagesize = String.valueOf(50);
		private String pagenumber = "1";

		/**
		 * Page size of the request.
		 * 
		 * @param pagesize
		 *            Page size of the request. Default:50
		 */
		public ParamsBuilder setPagesize(final String pagesize) {
			this.pagesize = pagesize;
			return this;
		}

		/**
		 * @param pagenumber
		 *            Page number of search request.
		 */
		public ParamsBuilder setPageNo(final String pagenumber) {
			this.pagenumber = pagenumber;
			return this;
		}
	}

	@Override
	public void execute() {
		mDuration = System.currentTimeMillis();
		FiosTVApplication.getAppInstance().getFiosEnvironment();
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance(), "search_search_voice_url");
		// A missing config value ends the command with an error before any request is made.
		if(url==null){
			notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
			return;
		}
		JSONObject jsonQuery=null;
		try {
			// getKeyword must return JSON object text; the paging and version fields are then
			// merged in, replacing any keys of the same name.
			jsonQuery = new JSONObject(searchENUM.getKeyword());
			jsonQuery.put(SearchConstants.PAGENUMBER, mParamsBuilder.pagenumber);
			jsonQuery.put("pagesize", mParamsBuilder.pagesize);
			jsonQuery.put("ver","2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DownloadJsonTask client = new DownloadJsonTask();
		client.processHTTPPostAsyncWithEntity(responseListsner, url, jsonQuery.toString(), commandName,4, false);
	}

	@Override
	public void onParseSuccess(final Object response) {
		// A status code other than SUCCESS becomes a FiosError that carries the server's code and
		// description. A parsed object of any other type is ignored, and no listener is notified.
		if (response instanceof VoiceSearchModel) {

			mVoiceSearchModel = (VoiceSearchModel) response;
			if (mVoiceSearchModel.getStatuscode() == SUCCESS) {
				notifySuccess();
			} else {
				FiosError fiosError = new FiosError();
				fiosError.setErrorCode(String.valueOf(mVoiceSearchModel.getStatuscode()));
				fiosError.setErrorMessage(mVoiceSearchModel.getStatusdescription());
				notifyError(fiosError);
			}
		} else if (response instanceof SearchModel) {

			mSearchModel = (SearchModel) response;
			if (mSearchModel.getStatuscode() == SUCCESS) {
				notifySuccess();
			} else {
				FiosError fiosError = new FiosError();
				fiosError.setErrorCode(String.valueOf(mSearchModel.getStatuscode()));
				fiosError.setErrorMessage(mSearchModel.getStatusdescription());
				notifyError(fiosError);
			}
		}
	}

	@Override
	public void onParseError(final Object response, final FiOSServiceException fiosError) {
		notifyError(fiosError);
	}

	/**
	 * Meaningful only after a reply has been received; before that it holds the default false.
	 */
	public boolean isResultTypeVoice() {
		return mIsResultTypeVoice;
	}

	public void setResultTypeVoice(boolean isResultTypeVoice) {
		this.mIsResultTypeVoice = isResultTypeVoice;
	}
}
