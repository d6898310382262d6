package com.pelvatix.fiosmobile.utils.ui;

/**
 * Updates the active fragment in moredetails page on DVR conflict.
 *
 */
public interface DVRRefreshCallback{
	/**
	 * Implementers reload the active fragment's data.
	 */
	public void refreshData();

}
