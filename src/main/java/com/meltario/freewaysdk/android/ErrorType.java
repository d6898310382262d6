package com.meltario.freewaysdk.android;

public enum ErrorType {
	/**
	 * The device is not currently connected to any network.
	 */
	NO_NETWORK,
	
	/**
	 * The http read or connect timeout was exceeded
	 */
	TIMEOUT,
	
	/**
	 * The retry request was scheduled to try again but no attempts are left.
	 */
	RETRY_LIMIT_REACHED,
	
	/**
	 * The client was unable to determine what happened
	 */
	UNKNOWN,
	
	/**
	 * The request failed because it failed to get a successful (2XX) response from the server.
	 */
	NO_2XX
}
