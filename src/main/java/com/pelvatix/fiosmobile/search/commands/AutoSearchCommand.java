/*
 * Runs an auto-suggestion search for a keyword and parses the JSON reply into an AutoSearchModel.
 * The constructor tags the params builder with the auto-suggestion search type and installs the
 * response listener. The listener calls notifySuccess only for a non-null model whose status code
 * equals SUCCESS. A null model, any other status, a parse exception or a transport error goes to
 * notifyError instead. After success, callers read the parsed model and the original keyword
 * through the getters.
 */
package com.pelvatix.fiosmobile.search.commands;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.AutoSearchModel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class AutoSearchCommand extends SearchCommand {
	
	private static final String TAG = AutoSearchCommand.class.getSimpleName();
	private String keyWord;
	private AutoSearchModel mAutoSearchData;
	
	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {
				MsvLog.i(TAG, "GET AUTO SEARCH Response : " + response);
				Gson gson;
				gson = new Gson();
				mAutoSearchData = gson.fromJson(response, AutoSearchModel.class); 
				if(mAutoSearchData != null && mAutoSearchData.getStatuscode() == SUCCESS){
					notifySuccess();
				}else{
					notifyError(new Exception("No data found."));
				}
			} catch (Exception e) {
				MsvLog.e(TAG, e);
				notifyError(e);
			}
		}
		@Override
		public void onError(Exception e) {
			MsvLog.i(TAG, "Error : " + e);
			notifyError(e);
		}
	};

	public AutoSearchCommand(String keyword,CommandListener listener,ParamsBuilder paramsBuilder) {
		super(false,false,listener,paramsBuilder,SearchENUM.AUTO_SUGGESTIONS);
		this.keyWord = keyword;
		if(paramsBuilder!=null){
			paramsBuilder.setStype(getType().getValue());
		}
		setResponseListsner(responseListsner);
	}


	public AutoSearchModel getAutoSearchData() {
		return mAutoSearchData;
	}


	public String getKeyWord() {
		return keyWord;
	}
}
