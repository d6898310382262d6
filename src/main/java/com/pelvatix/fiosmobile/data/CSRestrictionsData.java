package com.pelvatix.fiosmobile.data;

import java.util.List;

/**
 * Response of the concurrent streaming service: code "0" grants a stream slot, "1" refuses it and
 * lists the devices that hold the slots.
 */
public class CSRestrictionsData extends ResponseData {

	private String code;

	private List<DevicesList> devicesList;

	public String getCode() {
		return code;
	}

	public List<DevicesList> getDevicesList() {
		return devicesList;
	}

	/**
	 * One device that is streaming; value is the text shown for it.
	 */
	public static class DevicesList {

		private String value;

		public String getValue() {
			return value;
		}
	}
}
