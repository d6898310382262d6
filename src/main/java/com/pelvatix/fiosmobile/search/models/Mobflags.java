/*
 * Holds five String flag values for a Channel or LinearLineupInfo. Its ishd and isadult repeat
 * same-named fields of Flags, and the two objects are set separately, so they may differ; the
 * values are text, not booleans, so compare the strings explicitly.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Mobflags extends ResponseData implements Serializable{
	
	private String inhome;

	private String oohome;

	private String ishd;

	private String isadult;

	private String vmsottchannel;

	public String getInhome() {
		return inhome;
	}

	public void setInhome(String inhome) {
		this.inhome = inhome;
	}

	public String getOohome() {
		return oohome;
	}

	public void setOohome(String oohome) {
		this.oohome = oohome;
	}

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

	public String getVmsottchannel() {
		return vmsottchannel;
	}

	public void setVmsottchannel(String vmsottchannel) {
		this.vmsottchannel = vmsottchannel;
	}

}
