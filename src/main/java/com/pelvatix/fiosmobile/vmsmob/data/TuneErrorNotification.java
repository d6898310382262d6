/*
 * Carries a tuner status string and a channel number on top of what ResponseData provides, through
 * plain get/set pairs; the status stays null until set.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

public class TuneErrorNotification extends ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String TunerStaus;
	private int ChNum;

	public String getTunerStatus() {
		return TunerStaus;
	}

	public void setTunerStatus(String status) {
		this.TunerStaus = status;
	}

	public int getChNum() {
		return ChNum;
	}

	public void setChNum(int chnNum) {
		this.ChNum = chnNum;
	}

}
