package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

/**
 * Gson model for one entry of a search response's "channels" list.
 */
public class SearchChannel implements Serializable {

	private String title;
	private String number;
	private String fiossvcid;

	public String getTitle() {
		return title;
	}

	public String getNumber() {
		return number;
	}

	public String getFiossvcid() {
		return fiossvcid;
	}
}
