package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * Holds DRM related device types.
 */
public class DeviceDRMData {

	/**
	 * Whether the device is rooted
	 */
	public enum DeviceRootedMode {
		/**
		 * Three states, so a caller can record that the rooted status is not known.
		 */
		False, True, Unknown
	}

}
