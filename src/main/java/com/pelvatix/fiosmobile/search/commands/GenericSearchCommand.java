/*
 * Runs a search of a given type for a suggestion and parses the JSON reply into a SearchModel,
 * which getData returns. The constructor takes the search-type parameter from the suggestion's
 * flow when it has one, and otherwise from the command's own type. It then installs a listener
 * that reports success only for a non-null model with a SUCCESS status code. Both reply paths
 * store the time elapsed since mDuration in a static field, so getFinalTextTime gives the latest
 * value across all instances.
 */
package com.pelvatix.fiosmobile.search.commands;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class GenericSearchCommand extends SearchCommand {
	
	private static final String TAG = GenericSearchCommand.class.getSimpleName();
	private static double mFinalTextTime = 0;
	
	protected SearchModel mData;

	public GenericSearchCommand(Suggest suggest,CommandListener listener,ParamsBuilder paramsBuilder,SearchENUM _type) {
		super(false,false,listener,paramsBuilder,_type);
		if(paramsBuilder!=null){
			// The suggestion must be non-null whenever a builder is passed, because its flow is
			// read here.
			if(suggest.getFlow()!=null){
				paramsBuilder.setStype(suggest.getFlow());
			}else{
				paramsBuilder.setStype(getType().getValue());
			}
		}
		setResponseListsner(responseListsner);
	}

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			mFinalTextTime = (System.currentTimeMillis() - mDuration);
			try {
				MsvLog.i(TAG, "GET SEARCH Response : " + response);
				Gson gson;
				gson = new Gson();
				 mData = gson.fromJson(response, SearchModel.class); 
				 if(mData != null && mData.getStatuscode() == SUCCESS){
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
			mFinalTextTime = (System.currentTimeMillis() - mDuration);
			MsvLog.i(TAG, "Error : " + e);
			notifyError(e);
		}
	};


	public static double getFinalTextTime() {
		return mFinalTextTime;
	}

	   public SearchModel getData()
	    {
	        return mData;
	    }
}
