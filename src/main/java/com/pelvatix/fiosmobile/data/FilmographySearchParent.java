/*
 * Holds a search response that Gson fills from JSON: a status code and description, several count
 * fields, and a list of People. Each field is bound by its @SerializedName key, and the getters
 * and setters only read and write the matching field.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.mm.msv.data.People;

import java.io.Serializable;
import java.util.List;

public class FilmographySearchParent extends ResponseData implements Serializable{
	
	/**
	 * The JSON keys in these annotations must match the server payload. The Java field names can
	 * change freely, but a changed key leaves its field at its default value.
	 */
	@SerializedName("statuscode")
	private String statusCode;
	
	@SerializedName("statusdescription")
	private String statusReason;
	
	/**
	 * If a key is missing from the JSON, its int count keeps the Java default of 0. A zero here
	 * cannot tell "none" apart from "not sent".
	 */
	@SerializedName("pplcnt")
	private int peopleCount;
	
	@SerializedName("tottitles")
	private int totleTitles;
	
	@SerializedName("totpeoples")
	private int totlePeoples;
	
	@SerializedName("totvodcnt")
	private int totleVodCnt;
	
	@SerializedName("totlinearcnt")
	private int totleLinearCnt;
	
	@SerializedName("totchannels")
	private int totleChannels;
	
	@SerializedName("vodtitlecnt")
	private int vodTitleCnt;
	
	@SerializedName("lineartitlecnt")
	private int linearTitleCnt;
	
	@SerializedName("channelcnt")
	private int channelCnt;
	
	/**
	 * This stays null when the response has no "people" key, so check for null before iterating.
	 */
	@SerializedName("people")
	private List<People> peopleList;
	
	

	
	
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	/**
	 * Returns the stored list itself, so a caller that changes the list also changes this
	 * response.
	 */
	public List<People> getPeopleList() {
		return peopleList;
	}

	public void setPeopleList(List<People> people) {
		this.peopleList = people;
	}

	public int getVodTitleCnt() {
		return vodTitleCnt;
	}

	public void setVodTitleCnt(int vodTitleCnt) {
		this.vodTitleCnt = vodTitleCnt;
	}

	public int getLinearTitleCnt() {
		return linearTitleCnt;
	}

	public void setLinearTitleCnt(int linearTitleCnt) {
		this.linearTitleCnt = linearTitleCnt;
	}

	public int getTotleChannels() {
		return totleChannels;
	}

	public void setTotleChannels(int totleChannels) {
		this.totleChannels = totleChannels;
	}

	public int getTotleLinearCnt() {
		return totleLinearCnt;
	}

	public void setTotleLinearCnt(int totleLinearCnt) {
		this.totleLinearCnt = totleLinearCnt;
	}

	public int getTotleVodCnt() {
		return totleVodCnt;
	}

	public void setTotleVodCnt(int totleVodCnt) {
		this.totleVodCnt = totleVodCnt;
	}

	public int getTotlePeoples() {
		return totlePeoples;
	}

	public void setTotlePeoples(int totlePeoples) {
		this.totlePeoples = totlePeoples;
	}

	public int getTotleTitles() {
		return totleTitles;
	}

	public void setTotleTitles(int totleTitles) {
		this.totleTitles = totleTitles;
	}

	public int getChannelCnt() {
		return channelCnt;
	}

	public void setChannelCnt(int channelCnt) {
		this.channelCnt = channelCnt;
	}
}
