package com.pelvatix.fiosmobile.command;

import com.pelvatix.fiosmobile.data.GenericResponse;

/*
 * GenericResponseListener handles response in GenericResponse object.
 */
public interface GenericResponseListener extends ResponseListener {

	/**
	 * Receives the response already parsed into a GenericResponse, alongside the inherited
	 * raw-text callbacks.
	 */
	void onSuccess(GenericResponse res);
	
}
