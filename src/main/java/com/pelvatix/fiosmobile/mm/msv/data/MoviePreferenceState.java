package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * State of the on-demand movies screen: adds the list-or-grid state ("list" or "grid") to
 * BaseFilter.
 */
public class MoviePreferenceState extends BaseFilter {

	private String listGridStatus;

	public String getListGridStatus() {
		return listGridStatus;
	}

	public void setListGridStatus(String listGridStatus) {
		this.listGridStatus = listGridStatus;
	}
}
