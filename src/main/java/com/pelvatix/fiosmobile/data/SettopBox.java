/*
 * Holds one set-top box's identity and capabilities: ids, region and vho, display name, status,
 * serial, model, DVR and cloud DVR flags, and a time offset. The no-argument constructor starts
 * every field as an empty string, false or 0 rather than null. Setting the time offset also pushes
 * it into the shared FiosTVApplication.userProfile, so that profile must exist before
 * setTimeOffset is called.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.FiosTVApplication;

public class SettopBox {
	private boolean isDVR;
	private boolean isCloudDVR;
	private String display, status, circuitID, SerialNum, model, modelType;
	private String stbId, regionId, vhoId, ProvFeature;

	private int timeOffset;

	public SettopBox() {
		isDVR = false;
		isCloudDVR = false;
		display = "";
		status = "";
		circuitID = "";
		SerialNum = "";
		stbId = "";
		regionId = "";
		timeOffset = 0;
		vhoId = "";
		model = "";
		modelType = "";
		ProvFeature = "";
	}

	/**
	 * Copies field by field through the source's getters; a null source gives empty strings, a
	 * zero offset and both DVR flags off. The offset is assigned directly here, so copying a box
	 * does not update the shared user profile.
	 */
	public SettopBox(SettopBox stb) {

		if (stb != null) {

			stbId = stb.getStbId();
			regionId = stb.getRegionId();
			timeOffset = stb.getTimeOffset();
			vhoId = stb.getVho();
			display = stb.getDisplayName();
			status = stb.getStatus();
			circuitID = stb.getCircuitId();
			SerialNum = stb.getStbSerialNum();
			isDVR = stb.getDVREnabled();
			model = stb.getModel();
			isCloudDVR = stb.isCloudDVR();
			modelType = stb.getModelType();
			ProvFeature = stb.getProvFeature();
		} else {
			stbId = "";
			regionId = "";
			timeOffset = 0;
			vhoId = "";
			display = "";
			status = "";
			circuitID = "";
			SerialNum = "";
			isDVR = false;
			isCloudDVR = false;
			modelType = "";
			ProvFeature = "";
		}
	}

	public void setDisplayName(String val) {
		display = val;
	}

	public String getDisplayName() {
		return display;
	}

	public void setStbSerialNum(String val) {
		SerialNum = val;
	}

	public String getStbSerialNum() {
		return SerialNum;
	}

	public void setStbId(String val) {
		stbId = val;
	}

	public String getStbId() {
		return stbId;
	}
	public void setModel(String val) {
		model = val;
	}

	public String getModel() {
		return model;
	}
	public void setRegionId(String val) {
		regionId = val;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setVho(String val) {
		vhoId = val;
	}

	public String getVho() {
		return vhoId;
	}

	public void setStatus(String val) {
		status = val;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * This setter is the only place that keeps the box's offset and the application-wide user
	 * profile in step; the copy constructor sets timeOffset without touching the profile.
	 */
	public void setTimeOffset(int val) {
		timeOffset = val;
		FiosTVApplication.userProfile.setTimeOffset(timeOffset);
	}

	public int getTimeOffset() {
		return timeOffset;
	}

	public void setCircuitId(String val) {
		circuitID = val;
	}

	public String getCircuitId() {
		return circuitID;
	}

	public void setDVREnabled(boolean val) {
		isDVR = val;
	}

	public boolean getDVREnabled() {
		return isDVR;
	}

	public boolean isCloudDVR() {
		return isCloudDVR;
	}

	public void setCloudDVR(boolean dvr) {
		isCloudDVR = dvr;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String type) {
		this.modelType = type;
	}

	public String getProvFeature() {
		return ProvFeature;
	}

	public void setProvFeature(String type) {
		this.ProvFeature = type;
	}

	/**
	 * Prints only stbId, the DVR flag and ProvFeature, so two boxes can print alike while other
	 * fields differ.
	 */
	@Override
	public String toString() {
		return String.format("[stbId:%s, isDvr:%s, ProvFeature:%s]", stbId,
				isDVR, ProvFeature);
	}
}
