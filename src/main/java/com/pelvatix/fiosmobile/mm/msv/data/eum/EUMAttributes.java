/*
 * Gson-mapped attribute object that holds one error code string from the "ErrorCode" key. The
 * field is left null when the key is absent.
 */
package com.pelvatix.fiosmobile.mm.msv.data.eum;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

public class EUMAttributes extends ResponseData implements Serializable{

	@SerializedName("ErrorCode")
	private String ErrorCode;

	public String getErrorCode() {
		return this.ErrorCode;
	}

	public void setErrorCode(String ErrorCode) {
		this.ErrorCode = ErrorCode;
	}

}
