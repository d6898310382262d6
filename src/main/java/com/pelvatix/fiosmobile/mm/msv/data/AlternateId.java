/*
 * Wraps the Tms list from a JSON response and exposes only its first entry as a single alternate
 * id.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.List;

public class AlternateId extends ResponseData {

	@SerializedName("Tms")
	private List<String> mAlternateTmsId;
	public AlternateId() {
		super();
	}

	/**
	 * @return the mAlternateTmsId
	 */
	public String getmAlternateTmsId() {
		// Returns the first element, or an empty string when the list is null, empty or starts
		// with null. A list of two ids yields only the first.
		return (mAlternateTmsId != null && !mAlternateTmsId.isEmpty() && mAlternateTmsId.get(0) != null)?mAlternateTmsId.get(0):"";
	}

	/**
	 * @param pAlternateTmsId the mAlternateTmsId to set
	 */
	public void setmAlternateTmsId(List<String> pAlternateTmsId) {
		this.mAlternateTmsId = pAlternateTmsId;
	}
	
	
}
