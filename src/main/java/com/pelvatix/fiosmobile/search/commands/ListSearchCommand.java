/*
 * Runs a list search over the SearchCommand GET flow and parses the reply into a
 * KeywordSearchModel with Gson. It always sends the enum type's value as the search type, and adds
 * the idtype parameter when asked. Success is reported only for a non-null model with status code
 * SUCCESS; malformed JSON, other status codes and network errors all go to notifyError.
 */
package com.pelvatix.fiosmobile.search.commands;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class ListSearchCommand extends SearchCommand {
	private static final String TAG = ListSearchCommand.class.getSimpleName();
	
	protected KeywordSearchModel mData;
	
	public ListSearchCommand(final boolean addListParams, final CommandListener listener, final ParamsBuilder paramsBuilder, final SearchENUM type) {
		// Channel params are always off here, which keeps buildUrl to the list format or the plain
		// format.
		super(addListParams,false, listener, paramsBuilder, type);
		if (paramsBuilder != null) {
			paramsBuilder.setStype(getType().getValue());
		}
		setResponseListsner(responseListsner);
	}
	
	ResponseListener responseListsner= new ResponseListener() {
		
		@Override
		public void onSuccess(String response) {
			try {
				MsvLog.i(TAG, "GET SEARCH Response : " + response);
				final Gson gson = new Gson();
				mData = gson.fromJson(response, KeywordSearchModel.class);
				if(mData!=null && mData.getStatuscode()==SUCCESS){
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
	
	public KeywordSearchModel getData() {
		return mData;
	}
}
