/*
 * Response bean for the new on-demand dashboard section: status text, several counts and the list
 * of new on-demand items. Only the item list is annotated; the other fields match their JSON keys
 * by name, including the capitalised Status and StatusDescription.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoardOnDemandDetail extends ResponseData {

	private String Status;
	private String StatusDescription;
	/**
	 * The counts mix types: newondemandcount, watchonlatercount and watchonnowcount are ints that
	 * default to 0, while the three total counts are Strings that callers must parse and that read
	 * null when absent.
	 */
	private int newondemandcount;
	private String totalnewondemandcount;
	private String totalwatchonlatercount;
	private String totalwatchonnowcount;
	private int watchonlatercount;
	private int watchonnowcount;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getStatusDescription() {
		return StatusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		StatusDescription = statusDescription;
	}

	public int getNewondemandcount() {
		return newondemandcount;
	}

	public void setNewondemandcount(int newondemandcount) {
		this.newondemandcount = newondemandcount;
	}

	public String getTotalnewondemandcount() {
		return totalnewondemandcount;
	}

	public void setTotalnewondemandcount(String totalnewondemandcount) {
		this.totalnewondemandcount = totalnewondemandcount;
	}

	public String getTotalwatchonlatercount() {
		return totalwatchonlatercount;
	}

	public void setTotalwatchonlatercount(String totalwatchonlatercount) {
		this.totalwatchonlatercount = totalwatchonlatercount;
	}

	public String getTotalwatchonnowcount() {
		return totalwatchonnowcount;
	}

	public void setTotalwatchonnowcount(String totalwatchonnowcount) {
		this.totalwatchonnowcount = totalwatchonnowcount;
	}

	public int getWatchonlatercount() {
		return watchonlatercount;
	}

	public void setWatchonlatercount(int watchonlatercount) {
		this.watchonlatercount = watchonlatercount;
	}

	public int getWatchonnowcount() {
		return watchonnowcount;
	}

	public void setWatchonnowcount(int watchonnowcount) {
		this.watchonnowcount = watchonnowcount;
	}

	/**
	 * Returns the list Gson read from "newondemanddetails", the same instance the field holds.
	 */
	public List<DashBoardOnDemandItem> getmDashBoardOnDemandList() {
		return mDashBoardOnDemandList;
	}

	public void setmDashBoardOnDemandList(
			List<DashBoardOnDemandItem> mDashBoardOnDemandList) {
		this.mDashBoardOnDemandList = mDashBoardOnDemandList;
	}

	/**
	 * Declared after the accessors; Gson maps by field name and annotation, not by position in the
	 * source, so this placement does not change parsing.
	 */
	@SerializedName("newondemanddetails")
	private List<DashBoardOnDemandItem> mDashBoardOnDemandList;

}
