package com.pelvatix.fiosmobile.search.models;

import java.io.Serializable;

/**
 * A person found by a search: the name, the id that the filmography look-up takes and the id of
 * the poster image.
 */
@SuppressWarnings("serial")
public class Person implements Serializable {

	private String name;

	private String personid;

	private String posterid;

	public String getName() {
		return name;
	}

	public String getPersonid() {
		return personid;
	}

	public String getPosterid() {
		return posterid;
	}
}
