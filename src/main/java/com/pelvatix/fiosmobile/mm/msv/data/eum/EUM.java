/*
 * Gson-mapped holder for two error-message lists: residential entries under "ErrorMessages" and
 * SMB entries under "SMB". It also has a static check of whether the current user's LOB type is
 * business.
 */
package com.pelvatix.fiosmobile.mm.msv.data.eum;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.Serializable;

public class EUM extends ResponseData implements Serializable{
	
	@SerializedName("ErrorMessages")
	private ResidentialErrorMessages ErrorMessages;

	public ResidentialErrorMessages getErrorMessages() {
		return this.ErrorMessages;
	}

	public void setErrorMessages(ResidentialErrorMessages ErrorMessages) {
		this.ErrorMessages = ErrorMessages;
	}
	
	@SerializedName("SMB")
	private SMBErrorMessages smbErrorMessages;

	public SMBErrorMessages getSmbErrorMessages() {
		return smbErrorMessages;
	}

	public void setSmbErrorMessages(SMBErrorMessages smbErrorMessages) {
		this.smbErrorMessages = smbErrorMessages;
	}

	public static String LOB_BUSINESS = "business";

	/**
	 * Compares the stored LOB type with LOB_BUSINESS ignoring case, so "Business" also matches. A
	 * null or empty type gives false. The result is logged on every call.
	 */
	public static boolean isBusinessUser() {
		boolean isBusiness;
		String userLOBType = FiosTVApplication.getUserLOBType();
		if (!TextUtils.isEmpty(userLOBType)
				&& userLOBType.equalsIgnoreCase(LOB_BUSINESS)) {
			MsvLog.i("FiOS", "EUM:: userLOBType: isBusinessUser = true");
			isBusiness = true;
		} else {
			MsvLog.i("FiOS", "EUM:: userLOBType: isBusinessUser = false");
			isBusiness = false;
		}
		return isBusiness;

	}
}
