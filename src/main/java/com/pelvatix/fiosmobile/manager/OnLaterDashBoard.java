package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of On Later list management.
 */

public class OnLaterDashBoard extends DashBoardDataManager {
	@Override
	DashBoard createDashBoard() {
		// Supplies the shared DashBoardOnLaterManager as this dashboard's source.
		return DashBoardOnLaterManager.getInstance();
	}
}
