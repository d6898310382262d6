/*
 * Callback contract for refreshing parental-control state shown in a list.
 */
package com.pelvatix.fiosmobile.utils.ui;

public interface ParentalControlInListRefreshable {
	public void refreshPCInList();
}
