/*
 * Caches favourite channel lists by box id and passes favourite-loading results on to a dashboard.
 * fetchFavChannels starts a FavoriteCardDataManager with this object as both its command listener
 * and its update listener, so results return through onCommandSuccess, onCommandError and
 * onTaskUpdate. onTaskUpdate updates the cache, swaps the message payload for the cached list and
 * forwards the message to the listener set with setDataupdateListener. resetFavoriteList clears
 * the cache and can raise a flag and broadcast an "update_favorite" intent.
 */
package com.pelvatix.fiosmobile.manager;

import android.content.Intent;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.livetv.LiveTVDataManagerUpdateListener;
import com.pelvatix.fiosmobile.livetv.LiveTVDataWrapper;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;

import java.util.HashMap;
import java.util.List;

public class RecentFavoriteManager implements DashBoard, CommandListener,LiveTVDataManagerUpdateListener {

    private DashBoardDataUpdateListener updateListener;

    private CommandListener cmdListener;

    /**
     * Created on first call to getInstance and then reused; the constructor is private.
     */
    private static RecentFavoriteManager mRecentFavoriteDataManager;

    private static final String TAG = RecentFavoriteManager.class
            .getSimpleName();

    /**
     * Keyed by box id; onTaskUpdate clears it before storing, so after a load it holds at most the
     * current box's list.
     */
    private HashMap<String, List<HydraChannel>> mFavoriteList = new HashMap<String, List<HydraChannel>>();

    private boolean isUpdate;

    private RecentFavoriteManager() {
    }

    /**
     * @return the mFavoriteList
     */
    public List<HydraChannel> getmFavoriteList(String favID) {
        return mFavoriteList.get(favID);
    }

    /**
     * @param mFavoriteList
     *            the mFavoriteList to set
     */
    public void setmFavoriteList(List<HydraChannel> mFavoriteList, String favID) {
        this.mFavoriteList.put(favID, mFavoriteList);
    }

    public static RecentFavoriteManager getInstance() {
        if (null == mRecentFavoriteDataManager) {
            mRecentFavoriteDataManager = new RecentFavoriteManager();
        }
        return mRecentFavoriteDataManager;
    }

    @Override
    public void setList(List<Object> dList) {
    }

    @Override
    public List<Object> getList() {
        return null;
    }

    public void setCommandListener(CommandListener listener) {
        this.cmdListener = listener;
    }

    public void setDataupdateListener(DashBoardDataUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * A new loader is created on each call, and its results come back through this object's
     * listener methods.
     */
    public void fetchFavChannels() {
        FavoriteCardDataManager favoriteCardDataManager = new FavoriteCardDataManager();
        favoriteCardDataManager.setCommandListener(this);
        favoriteCardDataManager.setDataupdateListener(this);
        favoriteCardDataManager.setFavoriteListeners();
        favoriteCardDataManager.fetchFavChannels();
    }

    @Override
    public void onCommandSuccess(Command c) {
        // A null or failing command listener is caught and logged, so the loader never sees the
        // exception.
        try {
            cmdListener.onCommandSuccess(c);
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }

    }

    @Override
    public void onCommandError(Command c, Exception e) {
        // The analytics failure is logged before forwarding, so it is recorded even when
        // forwarding throws.
        HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Favorites");
        try {
            cmdListener.onCommandError(c, e);
        } catch (Exception e1) {
            MsvLog.e(TAG, e1.getMessage());
        }
    }

    @Override
    public void onTaskUpdate(int what, Message message) {
        // arg1 of 0 is the success path. A non-empty list replaces the cache; an empty or null
        // list keeps the earlier entry, so the payload becomes that cached list, or null when
        // there is none.
        if (message.arg1 == 0) {
            LiveTVDataWrapper liveTVDataWrapper = (LiveTVDataWrapper) message.obj;
		    if (liveTVDataWrapper != null) {
				List<HydraChannel> channelList = liveTVDataWrapper
						.getChannelList();
				if (channelList != null && !channelList.isEmpty()) {
					mFavoriteList.clear();
					mFavoriteList.put(FiosTVApplication.userProfile.getStbId(),
							channelList);
				}
				message.obj = mFavoriteList.get(FiosTVApplication.userProfile
						.getStbId());
			} else {
				Message mess = Message.obtain();
				mFavoriteList.clear();
				message.obj = null;
				mess.arg1 = 0;
			}
        } else if (message.arg1 != 0
        		&& message.obj instanceof Exception) {
            mFavoriteList.clear();
        }
        // Every update goes to the dashboard listener, which must be set before loading starts.
        updateListener.updateDataToDashBoard(message);
    }

    public void resetFavoriteList(boolean isupdate) {
        if (mFavoriteList != null)
            mFavoriteList.clear();
        
        // The flag becomes true only here, and only setisUpdated can set it back to false.
        if(isupdate){
            this.isUpdate = isupdate;
            Intent intent = new Intent();
            intent.setAction("update_favorite");
            FiosTVApplication.getActivityContext().sendBroadcast(intent);
        }
    }

    public boolean isUpdated() {
        return isUpdate;
    }

    public void setisUpdated(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

}
