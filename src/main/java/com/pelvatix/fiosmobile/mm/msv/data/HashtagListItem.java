package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * Gson model for one entry of a hashtag's "items" list: its type ("PRIMARY" for the show's own
 * hashtag) and its text.
 */
public class HashtagListItem {

	private String type;
	private String text;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
