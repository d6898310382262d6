package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.web.SdkInitializer;

public class SdkInitParams {
	
	final SdkInitializer initializer;
	final String name;
	final String value;
	final String extra;
	
	/**
	 * Instantiates a new sdk init params.
	 * 
	 * @param initializer
	 *            the instance of SdkInitializer
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * @param extra
	 *            the extra data
	 */
	public SdkInitParams(SdkInitializer initializer, String name, String value,
			String extra) {
		this.initializer=initializer;
		this.name = name;
		this.value = value;
		this.extra = extra;
	}

}
