/*
 * Same shape as the residential list, but filled from EUM's "SMB" key. It starts as an empty list,
 * which setErrorMessage may swap for another list or for null.
 */
package com.pelvatix.fiosmobile.mm.msv.data.eum;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SMBErrorMessages extends ResponseData implements Serializable{
	  
	@SerializedName("ErrorMessage")
	private List<ErrorMessage> ErrorMessage = new ArrayList<ErrorMessage>();

	public List<ErrorMessage> getErrorMessage() {
		return this.ErrorMessage;
	}

	public void setErrorMessage(List<ErrorMessage> ErrorMessage) {
		this.ErrorMessage = ErrorMessage;
	}

}
