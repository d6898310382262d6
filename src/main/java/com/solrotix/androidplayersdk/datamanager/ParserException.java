/*
 * Unchecked exception whose message can come from plain text, an Android string resource, or a
 * wrapped cause.
 */
package com.solrotix.androidplayersdk.datamanager;

import android.content.Context;

public class ParserException extends RuntimeException {

	private static final long serialVersionUID = -1572789979154221820L;

	public ParserException() {
		
	}
	
	public ParserException(String detailMsg, Throwable throwable) {
		super(detailMsg, throwable);
	}
	
	public ParserException(String detailMsg) {
		super(detailMsg);
	}
	
	/**
	 * The message is looked up during construction, so context must be non-null and resourceID
	 * must resolve, or the lookup throws before this exception is created.
	 */
	public ParserException(Context context, int resourceID) {
		super(context.getResources().getString(resourceID));
	}
	
	public ParserException(Context context, int resourceID, Exception cause) {
		super(context.getResources().getString(resourceID), cause);
	}
	
	public ParserException(Throwable throwable) {
		super(throwable);
	}
}
