/*
 * Holds one parsed dashboard response for titles saved to watch later: a status code and
 * description, three counts, and the list of later items. Gson fills the fields from JSON, and the
 * getters and setters only read or replace values, with no checks.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoardWatchOnLaterDetails extends ResponseData {
	
	/**
	 * Maps the JSON key "Status" onto statusCode. Fields without an annotation, such as the three
	 * counts, are matched by their own field names under Gson's default naming.
	 */
	@SerializedName("Status")
	private String statusCode;
	
	@SerializedName("StatusDescription")
	private String statusDescription;
	private int totalwatchonnowcount;	
	private int totalwatchonlatercount;
	private int newondemandcount;
	
	/**
	 * Stays null, not an empty list, when the key "watchonlaterdetails" is missing from the
	 * response.
	 */
	@SerializedName("watchonlaterdetails")
	private List<DashBoardOnLaterItem> mDashBoardLaterItems;
	
	public DashBoardWatchOnLaterDetails() {
		
	}
	
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getStatusDescription() {
		return statusDescription;
	}
	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
	public int getTotalwatchonnowcount() {
		return totalwatchonnowcount;
	}
	public void setTotalwatchonnowcount(int totalwatchonnowcount) {
		this.totalwatchonnowcount = totalwatchonnowcount;
	}
	public int getTotalwatchonlatercount() {
		return totalwatchonlatercount;
	}
	public void setTotalwatchonlatercount(int totalwatchonlatercount) {
		this.totalwatchonlatercount = totalwatchonlatercount;
	}
	public int getNewondemandcount() {
		return newondemandcount;
	}
	public void setNewondemandcount(int newondemandcount) {
		this.newondemandcount = newondemandcount;
	}

	public List<DashBoardOnLaterItem> getmDashBoardLaterItems() {
		return mDashBoardLaterItems;
	}

	public void setmDashBoardLaterItems(
			List<DashBoardOnLaterItem> mDashBoardLaterItems) {
		this.mDashBoardLaterItems = mDashBoardLaterItems;
	}

}
