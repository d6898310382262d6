package com.pelvatix.fiosmobile.data;

/**
 * One programme of the "on now" dashboard lists. The service sends the same item shape as for the
 * "on later" list, so every key and accessor is the one of DashBoardOnLaterItem.
 */
public class DashBoardWatchOnNowItem extends DashBoardOnLaterItem {

	/**
	 * The key is "rttcriticsscore"; callers of this list spell the accessor with capitals.
	 */
	public String getRttCriticsScore() {
		return getRttcriticsscore();
	}
}
