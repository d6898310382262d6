/*
 * Response model for platform information: release number, middleware, UI, software and
 * app-launcher versions, build number, region id and VHOID. Only Release is converted on the way
 * in; every other field stores the text it is given.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * VMS Platform Information Data will hold data fetched from Platform Information
 * Response
 * 
 */
public class VMSPlatformInformationData extends ResponseData {

	/**
	 * Holds 0 until setRelease is called.
	 */
	private float Release;
	private String MiddlewareVersion;
	private String RegionID;
	private String VHOID;
	private String UIVersion;
	private String SWVersion;
	private String BuildNumber;
	private String AppLauncherVersion;

	public float getRelease() {
		return Release;
	}

	/**
	 * Parses with Float.parseFloat, so "2.5" gives 2.5f; null or non-numeric text is caught,
	 * logged through MsvLog and stored as 0, which callers cannot tell apart from a real "0".
	 */
	public void setRelease(String release) {
		try {
			Release = Float.parseFloat(release);
		} catch (Exception ex) {
			MsvLog.e("VMSPlatformInformationData", ex);
			Release = 0;
		}
	}

	public String getMiddlewareVersion() {
		return MiddlewareVersion;
	}

	public void setMiddlewareVersion(String middlewareVersion) {
		MiddlewareVersion = middlewareVersion;
	}

	public String getRegionID() {
		return RegionID;
	}

	public void setRegionID(String regionID) {
		RegionID = regionID;
	}

	public String getVHOID() {
		return VHOID;
	}

	public void setVHOID(String vHOID) {
		VHOID = vHOID;
	}

	public String getUIVersion() {
		return UIVersion;
	}

	public void setUIVersion(String uIVersion) {
		UIVersion = uIVersion;
	}

	public String getSWVersion() {
		return SWVersion;
	}

	public void setSWVersion(String sWVersion) {
		SWVersion = sWVersion;
	}

	public String getBuildNumber() {
		return BuildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		BuildNumber = buildNumber;
	}

	public String getAppLauncherVersion() {
		return AppLauncherVersion;
	}

	public void setAppLauncherVersion(String appLauncherVersion) {
		AppLauncherVersion = appLauncherVersion;
	}
}
