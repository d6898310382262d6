/*
 * getDashBoard() delegates to the subclass's createDashBoard(), so each call yields whatever that
 * builds.
 */
package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

public abstract class DashBoardDataManager {
	
	public DashBoard getDashBoard() {
		return createDashBoard();
		
	}
	
	abstract DashBoard createDashBoard();

}
