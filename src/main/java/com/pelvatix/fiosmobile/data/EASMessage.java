/*
 * Holds one alert message: its text, priority, audio stream URLs, national flag, sequence number,
 * start and end times, remaining time and exception channels. Three String getters turn a null
 * field into an empty string and store it, so reads of the text and both URLs never return null.
 * The other getters pass values through as set.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class EASMessage extends Object implements Serializable {
	
	private String easAlertText;
	private int easAlertPriority;
	private String easAudioStreamingUrl;
	private String iPadAudioStreamURL;
	/**
	 * A boxed Boolean, so it is null until set. Unboxing that null into a boolean throws
	 * NullPointerException.
	 */
	private Boolean IsNationalAlert;
	private int sequenceNum;
	private long easEventStartTime;
	private long easEventEndTime;
	private int easTimeRemaining;
	private String easExceptionChannels;
	

	/**
	 * Replaces null with "" in the field itself, so later reads get the empty string without
	 * repeating the check. The two URL getters work the same way.
	 */
	public String getEasAlertText() {
		if(easAlertText == null)
			easAlertText = "";
		return easAlertText;
	}
	public void setEasAlertText(String easAlertText) {
		this.easAlertText = easAlertText;
	}
	public int getEasAlertPriority() {
		return easAlertPriority;
	}
	public void setEasAlertPriority(int easAlertPriority) {
		this.easAlertPriority = easAlertPriority;
	}
	public String getEasAudioStreamingUrl() {
		if(easAudioStreamingUrl == null)
			easAudioStreamingUrl = "";
		return easAudioStreamingUrl;
		}
	
	public void setEasAudioStreamingUrl(String easAudioStreamingUrl) {
		this.easAudioStreamingUrl = easAudioStreamingUrl;
	}
	public Boolean getIsNationalAlert() {
		return IsNationalAlert;
	}
	public void setIsNationalAlert(Boolean isNationalAlert) {
		IsNationalAlert = isNationalAlert;
	}
	public int getSequenceNum() {
		return sequenceNum;
	}
	public void setSequenceNum(int sequenceNum) {
		this.sequenceNum = sequenceNum;
	}
	public long getEasEventStartTime() {
		return easEventStartTime;
	}
	public void setEasEventStartTime(long easEventStartTime) {
		this.easEventStartTime = easEventStartTime;
	}
	public long getEasEventEndTime() {
		return easEventEndTime;
	}
	public void setEasEventEndTime(long easEventEndTime) {
		this.easEventEndTime = easEventEndTime;
	}
	public int getEasTimeRemaining() {
		return easTimeRemaining;
	}
	public void setEasTimeRemaining(int easTimeRemaining) {
		this.easTimeRemaining = easTimeRemaining;
	}
	public String getiPadAudioStreamURL() {
		if(iPadAudioStreamURL == null)
			iPadAudioStreamURL = "";
		return iPadAudioStreamURL;
	}
	public void setiPadAudioStreamURL(String iPadAudioStreamURL) {
		this.iPadAudioStreamURL = iPadAudioStreamURL;
	}
	
	/**
	 * Unlike the text and URL getters, this returns null when the field was never set.
	 */
	public String getEasExceptionChannels() {
		return easExceptionChannels;
	}
	public void setEasExceptionChannels(String easExceptionChannels) {
		this.easExceptionChannels = easExceptionChannels;
	}

}
