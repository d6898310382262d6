/*
 * Holds the five PersonInfo strings under their JSON keys and exposes them read-only. Gson fills
 * the private fields directly, so the class needs no setters.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * Gson model for a person's "PersonInfo", shown on the cast details screen. A missing value stays
 * null.
 */
public class CastDetails extends ResponseData implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("FName")
	private String firstName;

	@SerializedName("LName")
	private String lastName;

	@SerializedName("BirthDate")
	private String birthDate;

	@SerializedName("BirthPlace")
	private String birthPlace;

	@SerializedName("LrgImgUrl")
	private String largeImage;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public String getLargeImage() {
		return largeImage;
	}
}
