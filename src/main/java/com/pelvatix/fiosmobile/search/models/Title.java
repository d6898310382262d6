package com.pelvatix.fiosmobile.search.models;

/**
 * A title of a partial search result; the common title fields come from TitleAbstract.
 */
public class Title extends TitleAbstract {

	private String ratings;

	public String getRatings() {
		return ratings;
	}
}
