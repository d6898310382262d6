package com.meltario.freewaysdk.android;

public enum ContentType {
	/**
	 * Indicates the content is webform url encoded.
	 */
	WEBFORM,
	/**
	 * Indicates the content is json encoded.
	 */
	JSON
}
