/*
 * Plain serializable holder of a display title and two date strings, with no XML mapping; values
 * come in through the constructor or the setters.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

public class ScheduleTitleItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String displayTitle, date1, date2;
	
	public ScheduleTitleItem() {
	}
	
	/**
	 * Routes through the setters, so all three fields take the passed values, nulls included.
	 */
	public ScheduleTitleItem(String title, String date1, String date2) {
		setDisplayTitle(title);
		setDate1(date1);
		setDate2(date2);
	}
	
	public String getDisplayTitle() {
		return displayTitle;
	}
	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}
	public String getDate1() {
		return date1;
	}
	public void setDate1(String date1) {
		this.date1 = date1;
	}
	public String getDate2() {
		return date2;
	}
	public void setDate2(String date2) {
		this.date2 = date2;
	}

}
