package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * Gson model for one entry of a search suggestion response's "suggest" list: the text and its
 * type (empty for the query typed by the user).
 */
public class Suggestion {

	private String text;
	private String type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
