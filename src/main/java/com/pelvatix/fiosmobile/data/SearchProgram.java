/*
 * Extends VodProgram with search-result fields: a hit count, dbKey, title, subtitle, and start and
 * end times kept as strings. toString puts dbKey, title and subtitle after the parent's text.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class SearchProgram extends VodProgram implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields are package-private, so code in the same package can set them without the
	 * setters.
	 */
	int count = 0;
	String dbKey = "", title = "", subtitle;
	String mProgramStartTime = "" ;
	String mProgramEndTime = "" ;

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SearchProgramResultItem: \n");
		buf.append(super.toString() + "\n");
		buf.append("dbkey: " + dbKey + "\n");
		buf.append("title: " + title + "\n");
		buf.append("subtitle: " + subtitle + "\n");

		return buf.toString();
	}

	public String getDbKey() {
		return dbKey;
	}

	public void setDbKey(String dbKey) {
		this.dbKey = dbKey;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Null gives 0; any other value goes through Integer.parseInt, so "12" gives 12 and
	 * non-numeric text throws NumberFormatException.
	 */
	public void setCount(String count) {
		if (count == null) {
			this.count = 0;
		} else {
			this.count = Integer.parseInt(count);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getProgramStartTime() {
		return mProgramStartTime;
	}

	public void setProgramStartTime(String mProgramStartTime) {
		this.mProgramStartTime = mProgramStartTime;
	}	

	public String getProgramEndTime() {
		return mProgramEndTime;
	}

	public void setProgramEndTime(String mProgramEndTime) {
		this.mProgramEndTime = mProgramEndTime;
	}

	/**
	 * Search results use a looser rule than VodProgram: only null or "0" mean no poster, so "1" or
	 * "true" sets the inherited hasPoster to true.
	 */
	@Override
	public void setHasPoster(String hasPoster) {

		if (hasPoster == null) {
			super.hasPoster = false;
		} else if (hasPoster.equalsIgnoreCase("0")) {
			super.hasPoster = false;
		} else {
			super.hasPoster = true;
		}

	}
}
