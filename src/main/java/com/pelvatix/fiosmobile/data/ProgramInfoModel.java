package com.pelvatix.fiosmobile.data;

/**
 * One "Key"/"Value" pair of a bookmark's programme information.
 */
public class ProgramInfoModel {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
