/*
 * Plain holder pairing an access point string with a device id string; both start null, and any
 * value, null included, is accepted.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class MyLibraryLicenseInformation {
	private String accessPoint;
	private String deviceId;

	public String getAccessPoint() {
		return accessPoint;
	}

	public void setAccessPoint(String accessPoint) {
		this.accessPoint = accessPoint;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
