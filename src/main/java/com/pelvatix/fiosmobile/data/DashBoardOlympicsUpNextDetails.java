/*
 * Gson-mapped body of the up-next Olympics dashboard response; it mirrors the tonight response
 * field for field and differs only in the keys for the display name and item list, so both yield
 * lists of DashBoardOnLaterItem.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This is the bean class Olympics upnext Response json
 */
@SuppressWarnings("serial")
public class DashBoardOlympicsUpNextDetails extends ResponseData {
	/**
	 * As in the other Olympics responses, "Status" is stored as statusCode and "StatusDescription"
	 * as statusDescription.
	 */
	@SerializedName("Status")
	private String statusCode;

	@SerializedName("StatusDescription")
	private String statusDescription;

	/**
	 * These counts carry no annotation, so under Gson's default naming the keys must match the
	 * lowercase field names exactly, such as "totalwatchonnowcount".
	 */
	private int totalwatchonnowcount;

	private int totalwatchonlatercount;

	private int newondemandcount;

	/**
	 * Filled from "upnextolympicsdisplayname"; null when the response omits it.
	 */
	@SerializedName("upnextolympicsdisplayname")
	private String upNextOlympicsDisplayName;

	/**
	 * Filled from "upnextolympics"; the setter replaces the reference and does not merge with an
	 * earlier list.
	 */
	@SerializedName("upnextolympics")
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

	public String getUpNextOlympicsDisplayName() {
		return upNextOlympicsDisplayName;
	}

	public void setUpNextOlympicsDisplayName(String upNextOlympicsDisplayName) {
		this.upNextOlympicsDisplayName = upNextOlympicsDisplayName;
	}
}
