/*
 * Receives a raw string response, or the exception that ended a request.
 */
package com.pelvatix.fiosmobile.command;

public interface ResponseListener {
	void onSuccess(String res);
	
	void onError(Exception ex);
}
