package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of On Demand list management.
 */

public class OnDemandDashBoard extends DashBoardDataManager {
	@Override
	DashBoard createDashBoard() {
		// Supplies the shared DashBoardOnDemandManager as this dashboard's source.
		return DashBoardOnDemandManager.getInstance();
	}
}
