/*
 * Extends BaseFilter with one integer, myLibraryLisGridStatus, stored without any range check.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class MyLibraryUserPreferenceFilter extends BaseFilter{
	private int myLibraryLisGridStatus;

	public int getMyLibraryLisGridStatus() {
		return myLibraryLisGridStatus;
	}

	public void setMyLibraryLisGridStatus(int myLibraryLisGridStatus) {
		this.myLibraryLisGridStatus = myLibraryLisGridStatus;
	}
}
