package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * Supplies the instance returned by RecentWatchedDataManager.getInstance() as the dashboard.
 */
public class RecentWatchedDashBoard extends DashBoardDataManager{

    @Override
    DashBoard createDashBoard() {
        return RecentWatchedDataManager.getInstance();
    }
}
