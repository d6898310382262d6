package com.meltario.freewaysdk.android;

/**
 * Used to communicate the desired HTTP verb for the request.
 *
 *
 */
public enum HttpMethod {
	GET,
	
	POST
}
