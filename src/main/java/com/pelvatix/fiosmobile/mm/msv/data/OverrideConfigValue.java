package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * One bootstrap setting to override: its key and new value.
 */
public class OverrideConfigValue {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
