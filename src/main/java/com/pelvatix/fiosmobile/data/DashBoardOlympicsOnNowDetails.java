/*
 * Gson-mapped body of the on-now Olympics dashboard response: a status pair, three counts, a
 * display name and the list of on-now items. Annotated fields take their value from the quoted
 * JSON key, and under Gson's default naming the rest come from a key spelled like the field.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This is the bean class Olympics on now Response json.
 */
@SuppressWarnings("serial")
public class DashBoardOlympicsOnNowDetails extends ResponseData {

	/**
	 * The JSON key "Status" lands in statusCode, so the raw JSON and this bean use different names
	 * for the same value.
	 */
	@SerializedName("Status")
	private String statusCode;

	@SerializedName("StatusDescription")
	private String statusDescription;

	/**
	 * When a count key is missing Gson leaves the int at 0, so an absent count and a real zero
	 * look the same.
	 */
	private int totalwatchonnowcount;

	private int totalwatchonlatercount;

	private int newondemandcount;

	@SerializedName("onnowolympicsdisplayname")
	private String onNowOlympicsDisplayName;

	/**
	 * Holds the list Gson built for "onnowolympics"; it stays null if the key is absent, and the
	 * getter hands out this same list rather than a copy.
	 */
	@SerializedName("onnowolympics")
	private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItems;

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

	public List<DashBoardWatchOnNowItem> getDashBoardWatchOnNowItems() {
		return mDashBoardWatchOnNowItems;
	}

	public void setDashBoardWatchOnNowItems(
			List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItems) {
		this.mDashBoardWatchOnNowItems = mDashBoardWatchOnNowItems;
	}

	public String getOnNowOlympicsDisplayName() {
		return onNowOlympicsDisplayName;
	}

	public void setOnNowOlympicsDisplayName(String onNowOlympicsDisplayName) {
		this.onNowOlympicsDisplayName = onNowOlympicsDisplayName;
	}

}
