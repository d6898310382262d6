/*
 * Response model, a subclass of ResponseData, whose JSON Tms array Gson reads into a list of
 * strings; the getter exposes only the first entry.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.List;

public class HashtagAlternateID extends ResponseData{

	@SerializedName("Tms")
	private List<String> alternateTmsId;

	public String getAlternateTmsId() {
		// First alternate TMS id, or "" when there is none
		return (alternateTmsId != null && !alternateTmsId.isEmpty() && alternateTmsId.get(0) != null) ? alternateTmsId.get(0) : "";

	}

	/**
	 * Replaces the whole list, of which the getter reads back only index 0.
	 */
	public void setAlternateTmsId(List<String> alternateTmsId) {
		this.alternateTmsId = alternateTmsId;
	}
}
