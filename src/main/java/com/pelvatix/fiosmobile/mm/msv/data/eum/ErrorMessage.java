/*
 * One Gson-mapped error entry: a title, the message text and an attribute object read from the
 * "@attributes" key, which holds its error code. The residential and SMB lists both hold entries
 * of this type.
 */
package com.pelvatix.fiosmobile.mm.msv.data.eum;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

public class ErrorMessage extends ResponseData implements Serializable{

	@SerializedName("@attributes")
	private EUMAttributes eumAttributes;

	public EUMAttributes getEumAttributes() {
		return this.eumAttributes;
	}

	public void setEumAttributes(EUMAttributes Attributes) {
		this.eumAttributes = Attributes;
	}

	@SerializedName("ErrorMessage")
	private String ErrorMessage;

	public String getErrorMessage() {
		return this.ErrorMessage;
	}

	public void setErrorMessage(String ErrorMessage) {
		this.ErrorMessage = ErrorMessage;
	}

	@SerializedName("ErrorTitle")
	private String ErrorTitle;

	public String getErrorTitle() {
		return this.ErrorTitle;
	}

	public void setErrorTitle(String ErrorTitle) {
		this.ErrorTitle = ErrorTitle;
	}

}
