/*
 * Plain holder for one set-top box's descriptive values, all kept as strings. Each field has a
 * getter and a setter that returns or replaces it as is, with no checks or conversion.
 */
package com.pelvatix.fiosmobile.data.parser;

public class DeviceProfile
{
    
	/**
	 * Text fields start as empty strings, so their getters return "" rather than null until set. A
	 * setter can still store null.
	 */
	private String	Display	= "";
	private String	StbId	= "";
	private String	SerialNum = "";
	/**
	 * The two DVR flags are strings that default to "0"; nothing here converts or validates them.
	 */
	private String IsDvr = "0";
	private String IsCloudDvr = "0";
	private String DeviceModel = "";
	private String DeviceModelType = "";
	
	
	public String getDeviceModelType() {
		return DeviceModelType;
	}

	public String getDeviceModel() {
		return DeviceModel;
	}

	public String getIsCloudDvr() {
		return IsCloudDvr;
	}

	public String getIsDvr() {
		return IsDvr;
	}

	public String getSerialNum() {
		return SerialNum;
	}

	public String getStbId() {
		return StbId;
	}

	public String getDisplay() {
		return Display;
	}

	public void setDeviceModelType(String deviceModelType) {
		this.DeviceModelType = deviceModelType;
	}

	public void setDeviceModel(String deviceModel) {
		this.DeviceModel = deviceModel;
	}

	public void setIsCloudDvr(String isCloudDvr) {
		this.IsCloudDvr = isCloudDvr;
	}

	public void setIsDvr(String isDvr) {
		this.IsDvr = isDvr;
	}

	public void setSerialNum(String serialNum) {
		this.SerialNum = serialNum;
	}

	public void setStbId(String stbId) {
		this.StbId = stbId;
	}

	public void setDisplay(String display) {
		this.Display = display;
	}
}
