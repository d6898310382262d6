/*
 * Holds one parsed dashboard response for titles available to watch now. It has the same status
 * fields and three counts as the watch-later response, but a list of now items. Gson fills the
 * fields from JSON, and the accessors pass values through unchanged.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoardWatchOnNowDetails extends ResponseData {
	
	@SerializedName("Status")
	private String statusCode;
	
	@SerializedName("StatusDescription")
	private String statusDescription;
	/**
	 * These int counts stay 0 when their keys are absent from the JSON, so a zero cannot tell a
	 * missing count from a real one.
	 */
	private int totalwatchonnowcount;	
	private int totalwatchonlatercount;
	private int newondemandcount;
	
	/**
	 * Read from the JSON key "watchonnowdetails". It stays null if the key is missing.
	 */
	@SerializedName("watchonnowdetails")
	private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItems;
	
	public DashBoardWatchOnNowDetails() {
		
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

	public List<DashBoardWatchOnNowItem> getmDashBoardWatchOnNowItems() {
		return mDashBoardWatchOnNowItems;
	}

	public void setmDashBoardWatchOnNowItems(
			List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItems) {
		this.mDashBoardWatchOnNowItems = mDashBoardWatchOnNowItems;
	}

}
