package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.util.List;

/**
 * Reply of the VMS get provisioned CE devices request: the devices provisioned on the box.
 */
public class QuantumDeviceData extends ResponseData {

	private List<Device> DeviceList;

	public List<Device> getDeviceList() {
		return DeviceList;
	}

	/**
	 * A provisioned device, known to the box by the client id it registered with.
	 */
	public static class Device {

		private String DeviceID;

		public String getDeviceID() {
			return DeviceID;
		}
	}
}
