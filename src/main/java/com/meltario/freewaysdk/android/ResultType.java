/*
 * Lists the outcome kinds that ResponseHandler.dispatchResult maps to callbacks.
 */
package com.meltario.freewaysdk.android;

public enum ResultType {
	RETRY,
	PROGRESS,
	SUCCESS,
	FAIL,
	CANCEL,
	ERROR
}
