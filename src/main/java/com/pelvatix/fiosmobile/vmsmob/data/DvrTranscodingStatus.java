/*
 * Carries a DVR transcoding status response as a ResponseData subtype holding a DvrID and a
 * TranscodeStatus string, each set and read as is with no checks.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * POJO class for DVR Transcoding response
 * 
 */
public class DvrTranscodingStatus extends ResponseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int DvrID;
	private String TranscodeStatus;
	
	public String getTranscodeStatus() {
		return TranscodeStatus;
	}
	public void setTranscodeStatus(String transcodeStatus) {
		TranscodeStatus = transcodeStatus;
	}
	public int getDvrID() {
		return DvrID;
	}
	public void setDvrID(int dvrID) {
		DvrID = dvrID;
	}
		
}
