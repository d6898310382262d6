/*
 * Adds a favorites list to the EPG view: it asks the shared TVListingFavoriteManager for cached
 * favorite channels, turns the reply into a list of channel numbers and a pipe-joined parameter
 * string, and empties the grid so it is rebuilt for those channels.
 */
package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFavoriteEPGView extends AbstractEPGView implements TVListingFavoriteManager.FavoriteListener {

	private static final String TAG = AbstractFavoriteEPGView.class.getSimpleName();
	protected TVListingFavoriteManager manager;
	protected List<Integer> numberList = new ArrayList<Integer>();
	protected String paramsString;
	protected int type;

	protected AbstractFavoriteEPGView() {
		super();
		manager = TVListingFavoriteManager.getInstance();
		manager.setFavoriteListener(this);
	}

	@Override
	public void requestChannels() {
		// Registered again before each request so that the reply comes back to this view.
		manager.setFavoriteListener(this);
		String id = FiosTVApplication.userProfile.getStbId();
		manager.getFavoriteChannelsFromCache(Message.obtain(), id,type);
	}

	@Override
	public void onFavoriteSuccess(Message message) {
		try {
			// The type of the reply object sets the path: an Exception, or anything that is not a
			// List, reports failure. A list is copied, the original is emptied, and the copy is
			// reduced to numbers, so channels 5, 12 and 40 give "5|12|40". Null entries are
			// skipped, and an element that is not a channel lands in the catch and reports
			// failure.
			if (message.obj instanceof Exception) {
				onFavoriteFail((Exception) message.obj);
			} else if (message.obj instanceof List<?>) {
				List<?> list = (List<?>) message.obj;
				List<EPGChannel> favList = new ArrayList<EPGChannel>();
				favList.addAll((List<EPGChannel>)list);
				list.clear();
				List<Integer> favNumberLst = new ArrayList<Integer>();
				// Pipe-separated channel numbers for the request parameters
				StringBuilder fBuilder = new StringBuilder();
				for (EPGChannel favc : favList) {
					if (favc != null) {
						favNumberLst.add(favc.getNumber());
						if (fBuilder.length() != 0)
							fBuilder.append("|");
						fBuilder.append(favc.getNumber());
					}
				}
				onFavoriteSuccess(favNumberLst, fBuilder.toString());
			} else {
				onFavoriteFail(new Exception("Parsing Exception"));
			}
		} catch (Exception e) {
			MsvLog.e(TAG, "Favorite Refresh Handler: Parsing Failed", e);
			onFavoriteFail(e);
		}
	}
	
	/**
	 * Replaces the stored numbers and parameter string and empties any existing grid and its
	 * channel list, so later requests rebuild it from the new favorites.
	 */
	protected void onFavoriteSuccess(List<Integer> numberLst, String fBuilder) {
		numberList.clear();
		numberList.addAll(numberLst);
		paramsString = fBuilder;
		if (programGrid != null) {
			programGrid.clearGrid();
			programGrid.clearChannelList();
		}
	}

	protected abstract void onFavoriteFail(Exception e);
	
	@Override
	public void cleanup() {
		super.cleanup();
		// Detaches this view from the shared manager as both favorite listener and command
		// listener before dropping the reference.
		if (manager != null) {
			manager.setFavoriteListener(null);
			manager.setCommandListener(null);
			manager = null;
		}
		if (numberList != null) {
			numberList.clear();
		}
		paramsString = null;
	}

}
