/*
 * Makes DashBoardDataManager.getDashBoard() return a new RecentlyDVRManager.
 */
package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

public class DVRDashBoard extends DashBoardDataManager {

	@Override
	DashBoard createDashBoard() {
		return  new RecentlyDVRManager();
	}

}
