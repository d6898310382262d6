package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of Olympics Up Next list management.
 */

public class OlympicsUpNextDashBoard extends DashBoardDataManager {

    @Override
    DashBoard createDashBoard() {
        // Supplies the shared DashBoardOlympicsUpNextManager as this dashboard's data source.
        return DashBoardOlympicsUpNextManager.getInstance();
    }

}
