/*
 * Carries one item's flags (3D, SVOD, free, in-home, out-of-home, adult, HD) and a bitmap id, each
 * kept as a String behind a plain getter and setter.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class DashBoardMobFlagItem extends ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The flags are text, not booleans, so callers compare the string value and must treat null as
	 * a flag that was never set.
	 */
	private String is3D;
	private String isSVOD;
	private String isFree;
	private String bitmapid;
	private String inhome;
	private String isadult;
	private String ishd;
	private String outofhome;

	public String getIs3D() {
		return is3D;
	}

	/**
	 * The parameter is spelled is3d while the field is is3D; Java names are case-sensitive, so the
	 * assignment still targets the field.
	 */
	public void setIs3D(String is3d) {
		is3D = is3d;
	}

	public String getIsSVOD() {
		return isSVOD;
	}

	public void setIsSVOD(String isSVOD) {
		this.isSVOD = isSVOD;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getBitmapid() {
		return bitmapid;
	}

	public void setBitmapid(String bitmapid) {
		this.bitmapid = bitmapid;
	}

	public String getInhome() {
		return inhome;
	}

	public void setInhome(String inhome) {
		this.inhome = inhome;
	}

	public String getIsadult() {
		return isadult;
	}

	public void setIsadult(String isadult) {
		this.isadult = isadult;
	}

	public String getIshd() {
		return ishd;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	public String getOutofhome() {
		return outofhome;
	}

	public void setOutofhome(String outofhome) {
		this.outofhome = outofhome;
	}

}
