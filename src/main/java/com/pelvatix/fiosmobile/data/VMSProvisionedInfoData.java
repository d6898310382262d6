/*
 * Response model for provisioning status: status code, reason, a provisioned flag kept as text,
 * the VMS IP and a raw list of VMS entries.
 */
package com.pelvatix.fiosmobile.data;

import java.util.ArrayList;

/**
 * VMS Provisioned Information holds VMS provisioning data
 * 
 */
public class VMSProvisionedInfoData extends ResponseData {

	private String StatusCode;
	private String Reason;
	private String IsProvisioned;
	private ArrayList VMSList;
	private String IP; // VMS IP_Address

	/**
	 * The list starts empty, so getVMSList returns non-null until setVMSList is handed null.
	 */
	public VMSProvisionedInfoData() {
		VMSList = new ArrayList();
	}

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

	public String getIsProvisioned() {
		return IsProvisioned;
	}

	public void setIsProvisioned(String isProvisioned) {
		IsProvisioned = isProvisioned;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it shows up in this object.
	 */
	public ArrayList getVMSList() {
		return VMSList;
	}

	public void setVMSList(ArrayList vMSList) {
		VMSList = vMSList;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}
}
