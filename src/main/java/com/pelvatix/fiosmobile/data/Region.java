/*
 * Serializable holder for a region record of three strings: city, vho and regionId. The public
 * fields can be read or written directly as well as through the accessors.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class Region implements Serializable {

	public String city, vho, regionId;

	/**
	 * Leaves all three fields null, so callers must check them before use.
	 */
	public Region() {
		city = null;
		vho = null;
		regionId = null;
	}

	public Region(String city, String vho, String regionId) {
		this.city = city;
		this.vho = vho;
		this.regionId = regionId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getVho() {
		return vho;
	}

	public void setVho(String vho) {
		this.vho = vho;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
}
