package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for a person's "FilmographyInfo": status code ("0" for success, "1" for no data),
 * the person and the titles. Search results fill one through the setters.
 */
public class FilmographyParent extends ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("StatusCode")
	private String statusCode;

	@SerializedName("PersonID")
	private String personID;

	@SerializedName("BirthPlace")
	private String birthPlace;

	@SerializedName("Content")
	private List<FilmoGraphy> fimographyList;

	public String getStatusCode() {
		return statusCode;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public List<FilmoGraphy> getFimographyList() {
		return fimographyList;
	}

	public void setFimographyList(List<FilmoGraphy> fimographyList) {
		this.fimographyList = fimographyList;
	}
}
