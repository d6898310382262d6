/*
 * Reacts to the outcome of API calls for the ResponseHandler base class it extends: most callbacks
 * only write a debug log, shouldRetry always answers true, and onRetry logs the attempt number.
 * onFail is where decisions are made. It pulls a server error message and an optional update URL
 * out of a JSON body for the log. It then returns true only for status 401 or 402 when a response
 * exists, or only for a NO_NETWORK error type when none does.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

import com.meltario.freewaysdk.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ApiResponseHandler is the handler which handles the response of API calls. 
 */
public class ApiResponseHandler extends ResponseHandler {
	private static final String LOG_TAG = "" + Utils.decode("");

	/**
	 * Creates the constructor for the ApiResponseHandler
	 * @param handler the handler used for calling a response
	 */
	public ApiResponseHandler(Handler handler) {
		super(handler);
	}

	@Override
	protected boolean onError(int errorCode, Exception exception) {
		FreewayLogger.debug(LOG_TAG,"");
		return false; 
	}

	@Override
	protected void onCancel() {
		FreewayLogger.debug(LOG_TAG,"");
	}

	@Override
	protected void onSuccess(int statusCode,ResponseObject response) {
		FreewayLogger.debug(LOG_TAG,"");
	}

	@Override
	protected void onProgress() {
	}

	@Override
	protected boolean shouldRetry() {
		return true;
	}

	@Override
	protected void onRetry(int retryCount) {
		FreewayLogger.debug(LOG_TAG,"",retryCount);
	}
	
	@Override
	protected boolean onFail(int statusCode, ErrorType errorType, ResponseObject response) {
		if(response != null){
			if(response.data != null && ((JSONObject)response.data).has("error")){
				try {
					JSONObject json = ((JSONObject)response.data).getJSONObject("error");
					// getString throws JSONException when the error object has no message key; the
					// catch below absorbs it, so updateUrl is then not logged either.
					String message = json.getString("message");
					FreewayLogger.error(LOG_TAG,"",message);
					
					if(json.has("updateUrl")){
						String updateUrl = json.getString("updateUrl");
						FreewayLogger.error(LOG_TAG,"",updateUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			switch(statusCode){
				case 401:
				case 402:
					return true;			
			}
			return false;
		}else{
			switch(errorType){
				case NO_NETWORK:
					return true;
				default: 
					return false;
			}
		}
	}
	
}
