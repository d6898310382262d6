package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of "On Now" list management.
 */
public class OnNowDashBoard extends DashBoardDataManager{

	@Override
	 DashBoard createDashBoard() {
		 // Supplies the shared DashBoardOnNowManager as this dashboard's source.
		 return DashBoardOnNowManager.getInstance();
	}
}
