/*
 * Extends BaseFilter with one int sort selection, stored and returned as given; it is 0 until set.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class DVRRecordedUserPrefFilter extends BaseFilter {

	private int selectedSort;

	public DVRRecordedUserPrefFilter() {
		super();
	}

	public int getSelectedSort() {
		return selectedSort;
	}

	public void setSelectedSort(int selectedSort) {
		this.selectedSort = selectedSort;
	} 
}
