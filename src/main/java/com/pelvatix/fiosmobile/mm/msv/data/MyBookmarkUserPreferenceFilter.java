/*
 * Extends BaseFilter with one integer, myBookmarkListGridStatus, stored without any range check.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class MyBookmarkUserPreferenceFilter extends BaseFilter{
	private int myBookmarkListGridStatus;

	public int getMyBookmarkListGridStatus() {
		return myBookmarkListGridStatus;
	}

	public void setMyBookmarkListGridStatus(int myBookmarkListGridStatus) {
		this.myBookmarkListGridStatus = myBookmarkListGridStatus;
	}
}
