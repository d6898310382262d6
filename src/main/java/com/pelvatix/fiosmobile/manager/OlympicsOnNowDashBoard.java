package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of Olympics "On Now" list management.
 */

public class OlympicsOnNowDashBoard extends DashBoardDataManager {

	@Override
	DashBoard createDashBoard() {
		// Supplies the shared DashBoardOlympicsOnNowManager as this dashboard's source.
		return DashBoardOlympicsOnNowManager.getInstance();
	}

}
