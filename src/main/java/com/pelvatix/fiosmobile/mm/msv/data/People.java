package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.search.models.SearchFilmography;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for one person of a search response's "people" list. Fields without annotation read
 * the key of their own name.
 */
public class People implements Serializable {

	private String name;
	private String personid;
	private String birthplace;

	@SerializedName("filmography")
	private List<SearchFilmography> fimographyList;

	public String getName() {
		return name;
	}

	public String getPersonid() {
		return personid;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public List<SearchFilmography> getFimographyList() {
		return fimographyList;
	}
}
