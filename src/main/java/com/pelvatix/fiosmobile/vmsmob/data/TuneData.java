package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

public class TuneData extends ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields start at 0 and "", so getURI returns non-null unless setURI is handed null.
	 */
	private int PausePosition = 0;

	private int ChNum = 0;

	private String URI = "";

	/**
	 * @return the pausePosition
	 */
	public int getPausePosition() {
		return PausePosition;
	}

	/**
	 * @param pausePosition
	 *            the pausePosition to set
	 */
	public void setPausePosition(int pausePosition) {
		PausePosition = pausePosition;
	}

	/**
	 * @return the chNum
	 */
	public int getChNum() {
		return ChNum;
	}

	/**
	 * @param chNum
	 *            the chNum to set
	 */
	public void setChNum(int chNum) {
		ChNum = chNum;
	}

	/**
	 * @return the uRI
	 */
	public String getURI() {
		return URI;
	}

	/**
	 * @param uRI
	 *            the uRI to set
	 */
	public void setURI(String uRI) {
		// No null check: null is stored as given.
		URI = uRI;
	}

}
