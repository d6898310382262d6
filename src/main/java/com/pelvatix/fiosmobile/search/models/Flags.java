/*
 * Groups four flag values for a Channel, Lineartitle or LinearLineupInfo. Each is a String, not a
 * boolean, so callers compare the text themselves, and a null reads back when nothing was set.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Flags extends ResponseData implements Serializable{

	private String ishd;

	private String isadult;

	private String isnew;

	private String isppv;

	public String getIshd() {
		return ishd;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	public String getIsadult() {
		return isadult;
	}

	public void setIsadult(String isadult) {
		this.isadult = isadult;
	}

	public String getIsppv() {
		return isppv;
	}

	public void setIsppv(String isppv) {
		this.isppv = isppv;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

}
