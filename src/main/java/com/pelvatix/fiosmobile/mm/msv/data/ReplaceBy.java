package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * Gson model for the "self" link of a hashtag: the address that replaces it.
 */
public class ReplaceBy {

	private String href;

	public String getHref() {
		return href;
	}
}
