package com.meltario.freewaysdk.android;

import android.os.Handler;

/**
 * Receives the outcome of a request.
 * <p/>
 * Callback methods run on the handler passed to the constructor. If the handler is null, they run on the calling thread.
 * 
 */
public abstract class ResponseHandler {
	
	private final Handler handler;
	
	/**
	 * Called when the execution of the request was cancelled.
	 */
	protected abstract void onCancel();
	
	/**
	 * Called when the request completed with a failure.
	 * 
	 * @param statusCode
	 *            HTTP return value
	 * @param errorType
	 *            the error we detected
	 * @param errorAssets
	 *            the parsed response body, if any
	 * @return whether the failure was handled
	 */
	protected abstract boolean onFail(final int statusCode, ErrorType errorType, ResponseObject errorAssets);
	
	/**
	 * We have successfully completed the request and parsed the result.
	 * 
	 * @param statusCode
	 *            HTTP return value
	 * @param result
	 *            contains the attributes from the response.
	 */
	protected abstract void onSuccess(int statusCode, ResponseObject result);
	
	/**
	 * We are in the middle of executing the request but have not yet reached the end.
	 */
	protected abstract void onProgress();
	
	/**
	 * There was an error while executing the request.
	 * 
	 * @param statusCode
	 *            http return value
	 * @param cause
	 *            the initial error
	 * @return whether the error was handled
	 */
	protected abstract boolean onError(int statusCode, Exception cause);
	
	/**
	 * Called before a new attempt is made.
	 * 
	 * @param retriesLeft
	 *            how many retries are left
	 */
	protected abstract void onRetry(int retriesLeft);
	
	/**
	 * Asked before each retry.
	 * 
	 * @return false to stop retrying.
	 */
	protected abstract boolean shouldRetry();
	
	/**
	 * Initializes the handler
	 * 
	 * @param handler
	 *            on which all callback methods will be executed. Pass null to execute the callbacks on the calling thread.
	 */
	public ResponseHandler(Handler handler) {
		this.handler = handler;
	}
	
	final void dispatchResult(ApiResponse result) {
		if (result != null) {
			switch (result.type) {
			case FAIL:
				onFail(result.code, (ErrorType) result.error, result.body);
			break;
			
			case SUCCESS:
				onSuccess(result.code, result.body);
			break;
			
			case ERROR:
				onError(result.code, (Exception) result.error);
			break;
			
			case PROGRESS:
				onProgress();
			break;
			
			case CANCEL:
				onCancel();
			break;
			
			case RETRY:
				onRetry(result.code);
			break;
			
			}
		}
	}
	
	final void post(ApiResponse result) {
		if (handler != null) {
			handler.post(new ResponseDispatch(this, result));
		} else {
			dispatchResult(result);
		}
	}
}
