package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of Olympics "Tonight" list management.
 */
public class OlympicsTonightDashBoard extends DashBoardDataManager {

    @Override
    DashBoard createDashBoard() {
        // Supplies the shared DashBoardOlympicsTonightManager as this dashboard's data source.
        return DashBoardOlympicsTonightManager.getInstance();
    }
}
