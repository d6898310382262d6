/*
 * Response model for an IP location check: status code, reason, a streamable-IP flag kept as text,
 * plus SToken and TransId strings. No field is parsed or checked, and each stays null until its
 * setter runs.
 */
package com.pelvatix.fiosmobile.data;

/**
 * VMS Location Information holds IP location data
 * 
 */
public class VmsIPLocationInfoData extends ResponseData {

	private String StatusCode;
	private String Reason;
	private String IsStreamableIP;

	private String SToken;
	private String TransId;

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public String getIsStreamableIP() {
		return IsStreamableIP;
	}

	public void setIsStreamableIP(String isStreamableIP) {
		IsStreamableIP = isStreamableIP;
	}

	public String getSToken() {
		return SToken;
	}

	public void setSToken(String sToken) {
		SToken = sToken;
	}

	public String getTransId() {
		return TransId;
	}

	public void setTransId(String transId) {
		TransId = transId;
	}
}
