/*
 * Carries a handler and a result so that a posted Runnable calls dispatchResult on the Handler's
 * thread.
 */
package com.meltario.freewaysdk.android;

class ResponseDispatch implements Runnable {
	final ResponseHandler handler;
	final ApiResponse result;
	
	ResponseDispatch(ResponseHandler handler, ApiResponse result) {
		this.handler = handler;
		this.result = result;
	}
	
	@Override
	public void run() {
		handler.dispatchResult(result);
	}
}
