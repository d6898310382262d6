package com.pelvatix.fiosmobile.manager;

import com.pelvatix.fiosmobile.utils.ui.DashBoard;

/**
 * This Manager class consists of both Favorite and Recent cards list management.
 */

public class FavoriteDashBoard extends DashBoardDataManager {
	
	/**
	 * Created lazily on the first getInstance call, without synchronization.
	 */
	private static FavoriteDashBoard favoriteDashBoardInstance;
	
	/**
	 * This method will return an instance  of FavoriteDashBoard class
	 * @return the shared FavoriteDashBoard instance
	 */
	public static FavoriteDashBoard getInstance() {
		if (favoriteDashBoardInstance == null) {
			favoriteDashBoardInstance = new FavoriteDashBoard();
		}
		return favoriteDashBoardInstance;
	}

	@Override
	DashBoard createDashBoard() {
		// Backed by the shared RecentFavoriteManager instance.
		return RecentFavoriteManager.getInstance();
	}
}
