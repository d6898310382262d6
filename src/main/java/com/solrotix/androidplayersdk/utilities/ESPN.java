/*
 * Groups public static constants: error message strings, integer error codes and integer logging
 * levels, with no methods or state.
 */
package com.solrotix.androidplayersdk.utilities;

/**
 * This configuration of various settings and variables for the ESPN SDK.
 */
public class ESPN
{
	public static final String ERROR_HTTP_REQUEST_FAILED = "HTTP request failed.";
	public static final String ERROR_LIVE_EVENT_REQUEST_FAILED = "Unable to retrive live event for linear network";
	public static final String ERROR_URL_ENCODING_FAILED = "URL encoding failed.";
	public static final String ERROR_EVENTID_LOOKUP_FAILED = "Event can not be found";
	public static final String ERROR_AUTH_FAILED = "Session authorization failed";
	public static final String ERROR_INVALID_NETWORKID = "Invalid network id";

	/**
	 * Error codes run 1 to 5 and 7 to 9, with no 6, so treat them as separate labels rather than a
	 * range to loop over.
	 */
	public static final int ERROR_HTTP_COMM_ERROR = 1;
	public static final int ERROR_DB_UPDATE_ERROR = 2;
	public static final int ERROR_DB_UPDATE_ERROR_PARTIAL = 3;
	public static final int ERROR_JSON_PASRING_ERROR = 4;
	public static final int ERROR_XML_PASRING_ERROR = 5;
	public static final int ERROR_RETRIEVING_EVENT = 7;
	public static final int ERROR_EVENT_NOT_FOUND = 8;

	public static final int ERROR_PARSING_EVENT = 9;

	/**
	 * Logging levels rise from verbose at 1 to none at 6 and reuse values held by the error codes,
	 * so an int alone does not tell which set it is from.
	 */
	public static final int LOGGING_VERBOSE = 1;
	public static final int LOGGING_DEBUG = 2;
	public static final int LOGGING_INFO = 3;
	public static final int LOGGING_WARN = 4;
	public static final int LOGGING_ERROR = 5;
	public static final int LOGGING_NONE = 6;
}
