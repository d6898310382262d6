/*
 * Response data that holds a version string, a minimum API level, and device type and model
 * strings. The device getters return upper-case text, or null when the value is missing or empty.
 */
package com.pelvatix.fiosmobile.data;

public class ForceRestartData extends ResponseData {
	private String version;
	private int min_api;
	private String device_types;
	private String device_models;
	
	
	public String getDevice_models() {
		// For example, "pixel" returns "PIXEL" and "" returns null. toUpperCase() follows the
		// default locale.
		return (device_models!=null && ! device_models.isEmpty()) ? device_models.toUpperCase() : null;
	}
	public void setDevice_models(String device_models) {
		this.device_models = device_models;
	}
	public String getDevice_types() {
		return (device_types!=null && ! device_types.isEmpty()) ? device_types.toUpperCase() : null;
	}
	public void setDevice_types(String device_types) {
		this.device_types = device_types;
	}
	public int getMin_api() {
		return min_api;
	}
	public void setMin_api(int min_api) {
		this.min_api = min_api;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
