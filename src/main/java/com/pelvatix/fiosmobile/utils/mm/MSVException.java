package com.pelvatix.fiosmobile.utils.mm;

/**
 * Failure of an MSV service call. The service's status code leads the message, e.g.
 * "503: Requested Service is Unavailable...".
 */
public class MSVException extends Exception {

	private static final long serialVersionUID = 1L;

	public MSVException(int errorCode, String message) {
		super(errorCode + ": " + message);
	}
}
