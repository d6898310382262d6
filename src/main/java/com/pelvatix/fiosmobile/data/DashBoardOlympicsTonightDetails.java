/*
 * Gson-mapped body of the tonight Olympics dashboard response, with the same status and count
 * fields as the on-now response but a display name and item list read from the tonight keys. Its
 * items are DashBoardOnLaterItem entries, each carrying channel, timing and flag data.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This is the bean class Olympics tonight Response json.
 */
@SuppressWarnings("serial")
public class DashBoardOlympicsTonightDetails extends ResponseData {
	/**
	 * Status and StatusDescription arrive under capitalised JSON keys and are renamed to
	 * camel-case fields here.
	 */
	@SerializedName("Status")
	private String statusCode;

	@SerializedName("StatusDescription")
	private String statusDescription;

	private int totalwatchonnowcount;

	private int totalwatchonlatercount;

	/**
	 * The three counts are ints, so a missing key reads 0 rather than null.
	 */
	private int newondemandcount;

	@SerializedName("tonightolympicsdisplayname")
	private String tonightOlympicsDisplayName;

	/**
	 * Filled from "tonightolympics"; its accessors keep the m prefix in their names,
	 * getmDashBoardLaterItems and setmDashBoardLaterItems, and pass the list through without
	 * copying.
	 */
	@SerializedName("tonightolympics")
	private List<DashBoardOnLaterItem> mDashBoardLaterItems;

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

	public String getTonightOlympicsDisplayName() {
		return tonightOlympicsDisplayName;
	}

	public void setTonightOlympicsDisplayName(String tonightOlympicsDisplayName) {
		this.tonightOlympicsDisplayName = tonightOlympicsDisplayName;
	}
}
