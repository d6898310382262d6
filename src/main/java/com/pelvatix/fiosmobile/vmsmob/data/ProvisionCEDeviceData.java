/*
 * Carries the ProvisionCEDevice response as a ResponseData subtype with a status code, a reason
 * string and NumOfProvClts, all stored and returned without checks.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

public class ProvisionCEDeviceData extends ResponseData {
	
	private int StatusCode;
	private String Reason;
	private int NumOfProvClts;
	
	public int getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public int getNumOfProvClts() {
		return NumOfProvClts;
	}
	public void setNumOfProvClts(int numOfProvClts) {
		NumOfProvClts = numOfProvClts;
	}
	
	
}
