package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * One CatalogLicenseDetails element: the device, product and media it licenses, and whether the
 * licence is stored on the device.
 */
public class LicenseDetail {

	private String deviceId;
	private String productId;
	private String mediaId;
	private boolean stored;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}
}
