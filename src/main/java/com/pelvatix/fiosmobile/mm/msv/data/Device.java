/*
 * Serializable description of one registered device. Each construction runs Init, which takes the
 * ID and label from the app and device helpers and fixed defaults for the other fields.
 * createFiosTVDevice builds such an instance and then overwrites ID, description, portability and
 * type, leaving loc and expireDate at the Init defaults.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;

import java.io.Serializable;

public class Device implements Serializable {

	private static final long serialVersionUID = 1L;
	private String device_id;
	private String descr;
	private String type;
	private String loc;
	private boolean isPortable;
	private String expireDate;
	
	public Device()	{
		Init();
	}
	
	/**
	 * Runs on every construction, so even createFiosTVDevice calls
	 * FiosTVApplication.GetMsvAppData() before replacing the ID.
	 */
	void Init() {
		device_id = FiosTVApplication.GetMsvAppData().getDeviceID();
		descr = DeviceIdentity.getDeviceLabel();
		type = "AND";
		loc = "mobile";
		isPortable = true; 
		expireDate = "0000-00-00T00:00:00";
	}
	
	public String getDeviceID() {
		return device_id;
	}
	
	public void setDeviceID(String id) {
		device_id = id;
		
	}
	
	public String getDescription() {
		return descr;
	}
	
	public void setDescription(String descr) {
		this.descr = descr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public boolean getPortable() {
		return isPortable;
	}

	/**
	 * The Boolean is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setPortable(Boolean portable) {
		this.isPortable = portable;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expDate) {
		this.expireDate = expDate;
	}
	
	public static Device createFiosTVDevice() {
		Device device = new Device();
		device.setDeviceID("1234512345");
		device.setDescription("FiOS TV");
		device.setPortable(false);
		device.setType("FiOS TV");
		return device;	
	}
}
