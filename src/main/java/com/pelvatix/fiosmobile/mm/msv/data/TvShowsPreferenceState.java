/*
 * Adds to BaseFilter a single string field holding a list-or-grid state.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class TvShowsPreferenceState extends BaseFilter {

	private String listGridStatus;

	public String getListGridStatus() {
		return listGridStatus;
	}

	public void setListGridStatus(String listGridStatus) {
		this.listGridStatus = listGridStatus;
	}
}
