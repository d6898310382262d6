/*
 * Keeps an in-memory cache of TVL channels: a map keyed by string, plus a separate DVR channel
 * list. The cache is filled from the local database, which is refreshed by a network command. A
 * successful command clears the caches and runs INSERT when its message's arg2 is 1, otherwise
 * READ. An INSERT completion triggers READ, and a READ completion replaces the map, notifies
 * channel observers and then triggers READ_ALL_DVR_CHANNELS. That last completion replaces the DVR
 * list and notifies DVR observers. The lookup methods answer from the cache; when it is empty they
 * start a database read or API fetch and return false for that call.
 */
package com.pelvatix.fiosmobile.tvlchannel;

import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TVLChannelManager implements CommandListener,
		TVLChannelDBUpdateListener {
	/**
	 * Static, and replaced wholesale by each completed READ rather than merged.
	 */
	private static ConcurrentHashMap<String, TVLChannel> tvlChannelsMap = new ConcurrentHashMap<String, TVLChannel>();

	private static final String TAG = TVLChannelManager.class.getSimpleName();
	private static TVLChannelManager ourInstance = new TVLChannelManager();
	/**
	 * Keyed by a caller-chosen string, so registering again under the same key replaces the
	 * earlier callback.
	 */
	private static HashMap<String, TVLChannelUpdateCallback> mTVLChannelUpdateObserver = new HashMap<String, TVLChannelUpdateCallback>();
	private static HashMap<String, TVLChannelUpdateCallback> mTVLChannelDVRUpdateObserver = new HashMap<String, TVLChannelUpdateCallback>();

	private List<TVLChannel> tvlDVRChannelsMap = new ArrayList<TVLChannel>();
		
	/**
	 * Stops a second command from starting while one is outstanding; cleared on success, on error,
	 * or by resetIsRunning.
	 */
	private boolean isRunning = false;

	public interface TVLChannelUpdateCallback {

		public void tvlChannelListUpdated();
	}

	public static TVLChannelManager getInstance() {
		if (ourInstance == null) {
			ourInstance = new TVLChannelManager();
		}
		return ourInstance;
	}

	public void registerForTVLChannelUpdateCallBack(String key,
			TVLChannelUpdateCallback tvlChannelResponseUpdateObserver) {
		mTVLChannelUpdateObserver.put(key, tvlChannelResponseUpdateObserver);
	}

	public void removeCallbacks(String key) {
		mTVLChannelUpdateObserver.remove(key);
	}

	public void registerForTVLDVRChannelUpdateCallBack(String key,
			TVLChannelUpdateCallback tvlChannelResponseUpdateObserver) {
		mTVLChannelDVRUpdateObserver.put(key, tvlChannelResponseUpdateObserver);
	}

	public void removeDVRCallbacks(String key) {
		mTVLChannelDVRUpdateObserver.remove(key);
	}

	public void getTVLChannelsFromAPI() {
		if (!isRunning) {
			isRunning = true;
			Command command = new GetTVLChannelCommand(this);
			MsvLog.d(TAG, " execute command to get channels");
			MsvLog.prodLogging(TAG," execute command to get channels");
			command.execute();
		}
	}

	/**
	 * Each helper call ends in onTVLChannelDBUpdate; READ and READ_ALL_DVR_CHANNELS do not pass
	 * the message on.
	 */
	private void dbOperation(Message message, TVLChannelEnum tvlChannelEnum) {
		switch (tvlChannelEnum) {
		case INSERT:
			TVLChannelDBHelper.insert(message, this);
			break;
		case READ:
			TVLChannelDBHelper.read(this);
			break;
		case DELETE:
			TVLChannelDBHelper.delete(message, this);
			break;
		case READ_ALL_DVR_CHANNELS:
			TVLChannelDBHelper.readDVRChannels(this);
			break;
		default:
			break;
		}
	}

	public void onCommandSuccess(Command c) {
		MsvLog.prodLogging(TAG,"inside onCommandSuccess");
		if (c instanceof GetTVLChannelCommand) {
			isRunning = false;
			Message message = ((GetTVLChannelCommand) c).getMessage();
			if (message.arg2 == 1) {
				tvlChannelsMap.clear();
				tvlDVRChannelsMap.clear();
				dbOperation(message, TVLChannelEnum.INSERT);
			} else {
				dbOperation(message, TVLChannelEnum.READ);
			}
		}
	}

	public void onCommandError(Command c, Exception e) {
		MsvLog.prodLogging(TAG,"inside onCommandError"+ " Exception:" + e.getMessage());
		isRunning = false;
		Message message = ((GetTVLChannelCommand) c).getMessage();
		// Only when arg2 is 1 are the caches cleared and the table emptied; otherwise the old
		// cache and rows stay.
		if (message.arg2 == 1) {

			tvlChannelsMap.clear();
			tvlDVRChannelsMap.clear();
			dbOperation(message, TVLChannelEnum.DELETE);
		}
	}

	private void readTVLChannelFromDb(Message message,
			TVLChannelDBUpdateTask tvlChannelDBUpdateTask, boolean isCallbackRequired) {
		MsvLog.prodLogging(TAG,"inside readTVLChannelFromDb");
		
	
		// The old size lets notifications be skipped when the map was and stays empty: 0 before
		// and 0 after means no callback, while 0 before and 5 after notifies.
		int size = tvlChannelsMap.size();
		tvlChannelsMap.clear();
		tvlChannelsMap = tvlChannelDBUpdateTask
				.getTvlChannelConcurrentHashMap();
		
		if (size == 0 && tvlChannelsMap.isEmpty()) {
			isCallbackRequired = false;
		}
		
		
		if (isCallbackRequired && mTVLChannelUpdateObserver != null && !mTVLChannelUpdateObserver.isEmpty()) {
			Set<String> keySet = mTVLChannelUpdateObserver.keySet();
			for (String key : keySet) {
				TVLChannelUpdateCallback updateCallback = mTVLChannelUpdateObserver.get(key);
				if (updateCallback != null) {
					updateCallback.tvlChannelListUpdated();
				}
			}
		}
		// Chains the DVR read so both caches refresh in turn after every READ.
		dbOperation(message, TVLChannelEnum.READ_ALL_DVR_CHANNELS);
	}

	private void readAllDVRChannelFromDb(TVLChannelDBUpdateTask tvlChannelDBUpdateTask, boolean isCallbackRequired){
		MsvLog.prodLogging(TAG,"inside readAllDVRChannelFromDb");
		
		int size = tvlDVRChannelsMap.size();
		tvlDVRChannelsMap.clear();
		tvlDVRChannelsMap = tvlChannelDBUpdateTask.getTVLList();

		if (size == 0 && tvlDVRChannelsMap.isEmpty()) {
			isCallbackRequired = false;
		}

		if (isCallbackRequired && mTVLChannelDVRUpdateObserver != null && !mTVLChannelDVRUpdateObserver.isEmpty()) {
			Set<String> keySet = mTVLChannelDVRUpdateObserver.keySet();
			for (String key : keySet) {
				TVLChannelUpdateCallback updateCallback = mTVLChannelDVRUpdateObserver.get(key);
				if (updateCallback != null) {
					updateCallback.tvlChannelListUpdated();
				}
			}
		}
	}

	public void onTVLChannelDBUpdate(Message message,
			TVLChannelDBUpdateTask tvlChannelDBUpdateTask) {
		MsvLog.prodLogging(TAG,"inside onTVLChannelDBUpdate");
		// Only the two read handlers can turn this off, and only when their cache was and stays
		// empty.
		boolean isCallbackRequired = true;
		if (message.obj instanceof TVLChannelEnum) {
			TVLChannelEnum tvlChannelEnum = ((TVLChannelEnum) message.obj);
			switch (tvlChannelEnum) {
			// An INSERT completion reads instead of notifying; a DELETE completion does nothing
			// here.
			case INSERT:
				dbOperation(message, TVLChannelEnum.READ);
				break;
			case READ:
				readTVLChannelFromDb(message, tvlChannelDBUpdateTask, isCallbackRequired);
                break;
			case READ_ALL_DVR_CHANNELS:
				readAllDVRChannelFromDb(tvlChannelDBUpdateTask, isCallbackRequired);
				break;
			default:
				break;
			}
		}
	}


	
	/**
	 * With isAfsid false, fsid is matched against map keys; with true, it is compared
	 * case-insensitively with each channel's afsid. Because loading is asynchronous, true comes
	 * only on a later call after the read completes.
	 */
	public boolean checkForLTV(String fsid, boolean isAfsid) {
		MsvLog.prodLogging(TAG,"inside checkForLTV");
		boolean isApply = false;
		if (tvlChannelsMap != null && !tvlChannelsMap.isEmpty()) {
			if (isAfsid) {
				for (Map.Entry<String, TVLChannel> entry : tvlChannelsMap.entrySet()) {
					TVLChannel channelDetail = entry.getValue();
					
					if (!TextUtils.isEmpty(fsid) && fsid.equalsIgnoreCase(channelDetail.getAfsid())) {
						isApply = true;
						break;
					}
				}
			} else  {
				if (!TextUtils.isEmpty(fsid)) {
					isApply = tvlChannelsMap.containsKey(fsid);
				}

			}

		} else {
			/*Attempt to get the information from db*/
			MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();
			// Loads from existing rows when the table has data, otherwise fetches from the API,
			// which is a no-op while a fetch is running.
			if (dbAccess.isTVLChannelsAvaliable()) {
				dbOperation(Message.obtain(), TVLChannelEnum.READ);
			} else {
				getTVLChannelsFromAPI();
			}
		}

		return isApply;
	}


	/**
	 * Same load-or-answer pattern for the DVR list, with matching left to TVLChannel.apply.
	 */
	public boolean checkForDVRChannel(String isAfsid) {
		MsvLog.prodLogging(TAG,"inside checkForDVRChannel");
		boolean isApply = false;
		if (tvlDVRChannelsMap != null && !tvlDVRChannelsMap.isEmpty()) {

			for (TVLChannel channelDetail : tvlDVRChannelsMap) {
				if (channelDetail.apply(isAfsid)) {
					isApply = true;
					break;
				}
			}
		} else {
			MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();
			if (dbAccess.isTVLChannelsAvaliable()) {
				dbOperation(Message.obtain(), TVLChannelEnum.READ_ALL_DVR_CHANNELS);
			} else {
				getTVLChannelsFromAPI();
			}
		}
		return isApply;
	}

	public TVLChannel getChannel(String fsid) {

		return !TextUtils.isEmpty(fsid) && tvlChannelsMap != null && tvlChannelsMap.containsKey(fsid)?tvlChannelsMap.get(fsid):null;
	}


	public void updateListFromDB() {
		dbOperation(Message.obtain(), TVLChannelEnum.READ);
    }
    
	public void resetIsRunning() {
		isRunning = false;
	}

	/**
	 * Searches the DVR list, not the map, returning the first match or null; an empty list returns
	 * null without triggering a load.
	 */
	public TVLChannel getChannelDetail(String fsid){
		TVLChannel item = null;
		for(TVLChannel channel : tvlDVRChannelsMap){
			if(channel.getFsid().equals(fsid)){
				item = channel;
				break;
			}
		}
		return item;
	}
}
