/*
 * Caches guide data for the current slot and the next, fetches it on demand or when alarms fire,
 * and pushes it to registered listeners. Channel lists, numbered program pages and favorites come
 * from LiveTVHydraDataTask or GetSubscribedChannelsCommand and are filed in per-slot maps by data
 * kind. postDataToUI merges program pages into currentChannelList, which is also the lock where
 * that list changes, and notifies listeners. UPDATE_LIVETV alarms drive callbacks that fetch the
 * next slot, promote it and roll ended programs forward. registerListener must run first;
 * startProcess cancels tasks and alarms when no listener remains.
 */
package com.pelvatix.fiosmobile.livetv;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetSubscribedChannelsCommand;
import com.pelvatix.fiosmobile.data.ChannelMetaData;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.adapter.LiveTVAdapter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * This class is responsible to manage all the LiveTV data fetching between activity and server. Mainly three different kind of data
 * involved in LiveTV use-case. 1. Channels 2. Favorite Programs 3. Programs All these data are independent in nature. But at the time of
 * rendering mainly favorite program has the different presentation. This class should decouple all the data interaction from activity and
 * establish a layer which will get these data in constant interval of time and serve it to the application as per requirement.
 */
public class LiveTVHydraManager implements LiveTVDataManagerUpdateListener, LiveTVDataRefreshListener, CommandListener {

    /** TAG. */
    private static final String TAG = LiveTVHydraManager.class.getSimpleName();
    
    /**
     * Data-kind codes, sent as the channel-only parameter of each request and read back from the
     * result wrapper, where addLiveTVData and postDataToUI switch on them. ERROR_CH_PROG matches
     * none of the data cases, so postDataToUI routes it to onError.
     */
    public static final char PROG_ONLY = 'F';
    public static final char PROG_FAV = 'V';
    public static final char CH_ONLY = 'T';
    public static final char ERROR_CH_PROG = 'E';

    public static final int EVENT_SLOT_DATA_UPDATE = 1;
    public static final int EVENT_THUMBNAILS_UPDATE = 2;
    public static final int EVENT_ERROR = 3;
    
    /**
     * Sort choices; every request built here maps SORT_BY_NAME to "nam" and any other value to
     * "num".
     */
    public static final int SORT_BY_NUM = 0;
    public static final int SORT_BY_NAME = 1;

    /**
     * View filters that startProcess and the refresh callbacks use to choose between
     * subscribed-channel commands, all-channel data tasks and the favorite providers.
     */
    public static final int FILTER_VIEW_SUBSCRIBE = 0;
    public static final int FILTER_VIEW_FAVORITE = 1;
    public static final int FILTER_VIEW_ALL = 2;

    /**
     * HD filter values; hdView goes through CommonUtils.getView to build the view parameter of
     * every request.
     */
    public static final int FILTER_HD_ALL = 0;
    public static final int FILTER_HD_HD = 1;
    
    public static final int PG_NO_FAV = -1001;
    
    public static final char COMMA = ',';
    /**
     * Separator that FavAsyncTask puts between favorite channel numbers.
     */
    private static final String BAR = "|";

    /**
     * Single instance, created by the first getInstance call and kept afterwards.
     */
    private static LiveTVHydraManager mLiveTVDataManagerInstance;

    /**
     * Update listeners keyed by the listener's simple class name, so a second object of the same
     * class replaces the first, and unRegisterListener must be given that same name.
     */
    private Map<String, LiveTVListUpdateListener> mListeners = new HashMap<String, LiveTVListUpdateListener>();
    /**
     * Favorite-channel providers, keyed like mListeners; startProcess and onProgramRefreshRequest
     * ask each of them for favorite channels instead of fetching favorites directly.
     */
    private Map<String, FetchFavChannelListener> mFavListener = new HashMap<String, FetchFavChannelListener>();
    /**
     * Channel lists by slot key; addLiveTVChOnlyData and onEPGDataRefreshReqReceived fill it, and
     * LiveTVDataPurgingTask drops slots older than the current one.
     */
    public Map<String, List<HydraChannel>> channelMap = new HashMap<String, List<HydraChannel>>();
    /**
     * Favorite programs by slot key; addLiveTVFavProgData clears it before each store, so it holds
     * one slot at a time.
     */
    private Map<String, List<HydraChannel>> favProgramMap = new HashMap<String, List<HydraChannel>>();
    /**
     * Program pages by slot key and then by page number; for example programMap.get(slot).get(2)
     * holds the channels that came back for page 2.
     */
    private Map<String, Map<Integer, List<HydraChannel>>> programMap = new HashMap<String, Map<Integer, List<HydraChannel>>>();
    /**
     * Response metadata by slot key, handed to listeners together with each update.
     */
    private Map<String, ChannelMetaData> metaDataMap = new HashMap<String, ChannelMetaData>();

    /**
     * Keys of the program maps of every stored program page, which handleMultiplePrograms sorts to
     * time the next program-change alarm.
     */
    private Set<Long> progTimes = new HashSet<Long>();
    /**
     * The list handed to listeners: current-slot channels into which program pages are merged. It
     * is also the lock for the code that refills, merges into or scans it.
     */
    private List<HydraChannel> currentChannelList = new ArrayList<HydraChannel>();

    /**
     * Next-slot channels parked by addLiveTVChOnlyData until onEPGDataRefreshReqReceived copies
     * them into channelMap under nextSlotKey.
     */
    private List<HydraChannel> nextSlotChannelList = new ArrayList<HydraChannel>();
    public static final String SLICE_BASE_URL = "https://tvlisting.example/CE/Zone/TVListingServices/HydraTVListingRestService.svc/GetTVListingInfoJson";

    /**
     * Sort, category, view filter and HD filter last given to registerListener; every request
     * built later reads these values.
     */
    public int sort;
    public String cat;
    public int view;
    public int hdView;
    public static boolean isSubscriptionFilterEnabled = true;

    /**
     * Context from the first getInstance call, used to register the receiver, set and cancel
     * alarms and build view parameters.
     */
    private Context mAppContext;

    private LiveTVDataRefreshReceiver mRefreshReceiver;
    /**
     * Slot key the parked nextSlotChannelList belongs to; isSecondSlotDataAvailable compares it
     * with the next slot key, ignoring case.
     */
    private String nextSlotKey;

    /**
     * Latest data tasks; each start overwrites its field, and cancelAllAsyncTask cancels whatever
     * the fields hold at that moment.
     */
    private LiveTVHydraDataTask mLiveTVHydraProgramTask;
    private LiveTVHydraDataTask mLiveTVHydraChannelTask;
    private LiveTVHydraDataTask mLiveTVHydraNextProgramPageTask;

    /**
     * Last favorites command; while it reports running, fetchFavoritePrograms drops new requests
     * instead of queueing them.
     */
    private GetSubscribedChannelsCommand favoriteCommand;
    
    /**
     * Page size sent with program requests from the refresh path and from the adapter-driven
     * requestSubscribedPrograms.
     */
    public static int PAGE_SIZE = 40;

    /**
     * Pages with a subscribed program command in flight from the adapter-driven request; success
     * or error of any GetSubscribedChannelsCommand removes its page number. Only page numbers are
     * kept, so page 2 in flight for one slot also holds back page 2 for the other slot.
     */
    private Set<Integer> programPagesInProgress = new HashSet<Integer>();

    /**
     * The refresh receiver is created here with this manager as its callback, but it is registered
     * only once registerListener has both kinds of listener.
     */
    private LiveTVHydraManager(Context context) {
        mRefreshReceiver = new LiveTVDataRefreshReceiver(this);
        mAppContext = context;
    }

    /**
     * Gets the single instance of handler.
     * 
     * @return single instance of handler
     */
    public synchronized static LiveTVHydraManager getInstance(Context context) {
        // The context of the first call is kept; later calls get the same instance whatever
        // context they pass.
        if (mLiveTVDataManagerInstance == null) {
            mLiveTVDataManagerInstance = new LiveTVHydraManager(context);
        }
        return mLiveTVDataManagerInstance;
    }

    /**
     * Register listener, the listener registered here will receive the live TV list updates
     * 
     * @param listener
     * @param favChannelListener 
     */
    public synchronized void registerListener(LiveTVListUpdateListener listener, int sortType, String category, int viewType, int hdViewType, FetchFavChannelListener favChannelListener) {
        // Filter settings are stored before anything else so that startProcess and every request
        // built from it use the new values.
        this.sort = sortType;
        this.cat = category;
        this.view = viewType;
        this.hdView = hdViewType;

        if (mListeners == null) {
            mListeners = new HashMap<String, LiveTVListUpdateListener>();
        }
        if (listener != null) {
            // Keying by simple class name means registering the same screen class again overwrites
            // the previous entry instead of adding a second one.
            mListeners.put(listener.getClass().getSimpleName(), listener);
            MsvLog.d(TAG, "Listener registered : " + listener.getClass().getSimpleName());
            MsvLog.d(TAG, "Listeners Available : " + mListeners.keySet());
        }
        
        if (mFavListener == null) {
            mFavListener = new HashMap<String, FetchFavChannelListener>();
        }
        if (mFavListener != null) {
            // favChannelListener is dereferenced here without a check, so callers must always pass
            // one.
            mFavListener.put(favChannelListener.getClass().getSimpleName(), favChannelListener);
            MsvLog.d(TAG, "Fav Listener registered : " + favChannelListener.getClass().getSimpleName());
            MsvLog.d(TAG, "Fav Listeners Available : " + mFavListener.keySet());
        }

        // Both maps must hold an entry for refreshing to run: then the alarm receiver is
        // registered and startProcess serves cached data or fetches it. Otherwise alarms, running
        // tasks and the receiver are all stopped.
        if (!mListeners.isEmpty() && !mFavListener.isEmpty()) {
            registerRefreshReceiver();
            startProcess(true);
        } else {
            cancelAllAlarms();
            cancelAllAsyncTask();
            unregisterRefreshReceiver();
        }
    }

    /**
     * Unregister listener.
     * 
     * @param listenerPackageName the key the listener was registered with
     */
    public synchronized void unRegisterListener(final String listenerPackageName) {

        // Only removes entries; alarms and tasks keep going until startProcess or a refresh
        // callback sees the empty listener map and cancels or returns early.
        if (mListeners != null && mListeners.containsKey(listenerPackageName)) {
            mListeners.remove(listenerPackageName);
            MsvLog.d(TAG, "Listener unregistered : " + listenerPackageName);
            MsvLog.d(TAG, "Listeners Available : " + mListeners.keySet());
        }
        if (mFavListener != null && mFavListener.containsKey(listenerPackageName)) {
            mFavListener.remove(listenerPackageName);
            MsvLog.d(TAG, "Fav Listener unregistered : " + listenerPackageName);
            MsvLog.d(TAG, "Fav Listeners Available : " + mFavListener.keySet());
        }
    }

    /**
     * The key change handler for SUBSCRIBE filter
     */
    public synchronized void onFilterChange() {
        // Emptying the channel, program and metadata caches makes the availability checks in
        // startProcess fail, so the current slot is fetched again with the new filter.
        this.channelMap.clear();
        this.programMap.clear();
        this.metaDataMap.clear();
        startProcess(true);
    }

    public synchronized void onFavoriteFilterChange() {
        // Only the favorites cache is emptied and nothing is restarted; the next startProcess in
        // the favorite view then asks the providers again.
        this.favProgramMap.clear();
    }

    /**
     * Home and streaming modes returned by channelMapIndex. Every caller treats the three alike;
     * only the value -1, which matches none of them, changes behavior.
     */
    private final static int HOME_MOD_CURRENT = 0;
    private final static int HOME_MOD_CLOUD = 1;
    private final static int HOME_MOD_OUT_HOME = 2;

    /**
     * Worked cases: in home and the profile streams from cloud gives HOME_MOD_CURRENT; out of home
     * gives HOME_MOD_OUT_HOME whatever the source; in home, not streaming from cloud, with the
     * chosen set-top box provisioned, online and not named Cloud gives HOME_MOD_CLOUD. In home and
     * not streaming from cloud without such a box gives -1, so the availability checks report
     * false and handleChannelOnly skips its copy.
     */
    private int channelMapIndex() {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
        if ((stbId != null) && !stbId.equals("Cloud") && VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId) &&
            Blackboard.getInstance().isDeviceInHome() && !FiosTVApplication.getVMSUserProfile().isStreamingFromCloud()) {
            return HOME_MOD_CLOUD;
        }

        else if (Blackboard.getInstance().isDeviceInHome() && FiosTVApplication.getVMSUserProfile().isStreamingFromCloud()) {
            return HOME_MOD_CURRENT;
        } else if (!Blackboard.getInstance().isDeviceInHome()) {
            return HOME_MOD_OUT_HOME;
        }

        return -1;

    }

    public synchronized void cleanChannelListData() {

        MsvLog.i(TAG, "cleanChannelListData");
    }

    /**
     * Deep-copies a channel list by writing it with Java serialization and reading it back, so
     * HydraChannel and everything it holds must be serializable; any failure is logged and null is
     * returned.
     */
    private List<HydraChannel> cloneChannelList(List<HydraChannel> lst) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(lst);
            out.flush();
            out.close();
            bos.close();
            byte[] byteData = bos.toByteArray();

            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return new ArrayList<HydraChannel>((List<HydraChannel>) ois.readObject());
        } catch (final IOException e) {
            MsvLog.d(TAG, "Cloning failed due to IOException" + e.getMessage(), e);
        } catch (final ClassNotFoundException e) {
            MsvLog.d(TAG, "Cloning failed due to ClassNotFoundException" + e.getMessage(), e);
        } catch (final Exception e) {
            MsvLog.d(TAG, "Cloning failed due to Exception" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Drops every cached program page and every collected program time; addLiveTVChOnlyData calls
     * it when a new current-slot channel list arrives, so later pages are requested and merged
     * against that list.
     */
    public synchronized void clearAllPrograms() {
        if (programMap != null) {
            programMap.clear();
        }
        progTimes.clear();
    }

    /**
     * Entry point after registration, filter, location or source changes. For the current slot it
     * posts cached data or starts a fetch according to the view filter, then schedules the
     * repeating next-slot fetch alarms and the thumbnail alarm, the latter for every view. With no
     * listeners it cancels all tasks and alarms instead.
     */
    private synchronized void startProcess(boolean noNetworkCallRequired) {
        if (mListeners == null || mListeners.isEmpty()) {
            cancelAllAsyncTask();
            cancelAllAlarms();
            return;
        }

        // Slot offset 0 is the current slot and 1 the next one, here and in every other
        // LiveTVUtils slot call.
        String currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(0);

        // Current slot data management
        if (mLiveTVDataManagerInstance.view == FILTER_VIEW_SUBSCRIBE) {
            // The subscribe view fetches through a subscribed-channels command and the all view
            // through a data task; either posts CH_ONLY straight from cache when the slot already
            // has channels.
            if (!isCurrentSlotChannelsAvail(currentSlotKey)) {
                fetchSubscribedOnlyChannels(0);
            } else {
                postDataToUI(CH_ONLY, currentSlotKey);
            }
        } else if (mLiveTVDataManagerInstance.view == FILTER_VIEW_ALL) {
            // check data availability, if not then fetch it
            if (!isCurrentSlotChannelsAvail(currentSlotKey)) {
                fetchCurrentSlotChannels();
            } else {
                postDataToUI(CH_ONLY, currentSlotKey);
            }
        } else if (mLiveTVDataManagerInstance.view == FILTER_VIEW_FAVORITE) {
            // check data availability, if not then check for fetching channel list for current slot
            if (!isCurrentSlotFavProgAvail(currentSlotKey)) {
                // Favorites are not fetched here: each provider is asked for favorite channels of
                // slot 0, and the request itself starts from the numbers later given to
                // updateFavChannels.
                if(mFavListener != null && !mFavListener.isEmpty()) {
                    Set<String> keys = mFavListener.keySet();
                    for(String key: keys) {
                        FetchFavChannelListener listener = mFavListener.get(key);
                        if(listener != null) {
                            listener.getFavoriteChannels(FILTER_VIEW_FAVORITE, 0);
                        }
                    }
                }
            } else {
                postDataToUI(PROG_FAV, currentSlotKey);
            }
        } 

        MsvLog.d(TAG, "Is second slot data available : " + isSecondSlotDataAvailable());

        // Next slot processing
        int timeSlot = 0;
        
        if (mLiveTVDataManagerInstance.view == FILTER_VIEW_SUBSCRIBE ||
                mLiveTVDataManagerInstance.view == FILTER_VIEW_ALL) {
            // check data availability for next slot
            if (!isSecondSlotDataAvailable()) {
                // The returned delay times the program alarm below; timeSlot stays 0 when
                // next-slot channels are already parked.
                timeSlot = setAlarmToFetchSecondSlot();
            }

            // Next-slot program page 1 is checked apart from the channels, so either alarm can be
            // set without the other.
            if(!isSecondSlotProgramDataAvailable()) {
                setAlarmToFetchProgramData(timeSlot);
            }
            
        } else if (mLiveTVDataManagerInstance.view == FILTER_VIEW_FAVORITE) {
            // The favorite view sets only its own program alarm and no channel alarm.
            if(!isSecondSlotFavDataAvailable()) {
                setAlarmToFetchSecondSlotFavProgramData();
            }
        }
        // set the alarm to update next slot UI
        setAlarmToUpdateSecondSlot();
    }

    /**
     * Only page 1 of the next slot counts; later pages are requested on demand.
     */
    private boolean isSecondSlotProgramDataAvailable() {
        String key = LiveTVUtils.getLiveTVTimeSlot(1);
        return isRequestedProgsAvail(key, 1);
    }

    /**
     * Checks if is current slot channels avail.
     * 
     * @return true, if is current slot channels avail
     */
    private boolean isCurrentSlotChannelsAvail(String key) {

        // All three modes read channelMap the same way. A mode of -1 matches no case and c stays
        // null, so the result is false; a key mapped to an empty list also gives false, so an
        // empty answer leads to another fetch.
        boolean isChannelAvail = false;
        List<HydraChannel> c = null;
        switch (channelMapIndex()) {
        case HOME_MOD_CURRENT:
        case HOME_MOD_CLOUD:
        case HOME_MOD_OUT_HOME:
            if (channelMap.containsKey(key)) {
                c = channelMap.get(key);
            } else {
                return isChannelAvail;
            }
            break;
        }
        isChannelAvail = (c != null) && !c.isEmpty();
        return isChannelAvail;
    }

    /**
     * Checks if is current slot fav prog avail.
     * 
     * @return true, if is current slot fav prog avail
     */
    private boolean isCurrentSlotFavProgAvail(String key) {
        // Same rules as isCurrentSlotChannelsAvail, applied to favProgramMap;
        // isSecondSlotFavDataAvailable calls it with the next slot key.
        boolean isFavProgAvail = false;
        List<HydraChannel> c = null;
        switch (channelMapIndex()) {
        case HOME_MOD_CURRENT:
        case HOME_MOD_CLOUD:
        case HOME_MOD_OUT_HOME:
            if (favProgramMap.containsKey(key)) {
                c = favProgramMap.get(key);
            } else {
                return isFavProgAvail;
            }
            break;
        }
        isFavProgAvail = (c != null) && !c.isEmpty();
        return isFavProgAvail;
    }

    /**
     * True only when the slot holds a non-empty list under that page number. Example: a slot with
     * pages 1 and 2 and pgno 3 gives false, and an empty stored page also counts as missing.
     */
    private boolean isRequestedProgsAvail(String slotKey, int pgno) {
        boolean isProgsAvail = false;

        if (programMap.containsKey(slotKey)) {
            Map<Integer, List<HydraChannel>> pageMap = programMap.get(slotKey);
            if (pageMap != null && pageMap.containsKey(pgno)) {
                List<HydraChannel> lst = pageMap.get(pgno);
                if (lst != null && !lst.isEmpty()) {
                    isProgsAvail = true;
                }
            }
        }
        return isProgsAvail;
    }

    /**
     * Builds the all-channel URL for slot 0 with page and count 0 and starts a channel task
     * created with slot number 0, whose result replaces the current channel list.
     */
    private void fetchCurrentSlotChannels() {
        MsvLog.d(TAG, "Fetching current slot chanel list for slot : " + LiveTVUtils.getCurrentSlotKey());
        MsvLog.prodLogging(TAG, "Fetching current slot channel list::Current slot key:" + LiveTVUtils.getCurrentSlotKey());
        String view = CommonUtils.getView(mAppContext, hdView);
        String transID = Blackboard.getInstance().getUUID();
        String url = LiveTVUtils.getLiveTVUrlForTimeSlot(mAppContext, 0, true, CH_ONLY, 0, 0, sort, cat, view, transID);
        MsvLog.d(TAG, "Channel only URL for current slot : " + url);
		MsvLog.prodLogging(TAG, "URL to Fetch Current slot Channel Data: "+url);
        if (url != null) {
            startHydraChannelFetchTask(url, LiveTVUtils.getLiveTVTimeSlot(0), 0, 0);
        } else {
            MsvLog.e(TAG, "Unable to construct SLOT URL" + url);
			MsvLog.prodLogging(TAG, "Unable to construct URL for Current slot Channel Data: "+url);
        }
    }

    /**
     * Serves a current-slot program page from cache or starts a program task for it; count is the
     * page size sent with the request.
     */
    public void fetchPrograms(int pgno, int count) {
        String slotKey = LiveTVUtils.getLiveTVTimeSlot(0);
        if (isRequestedProgsAvail(slotKey, pgno)) {
            postDataToUI(PROG_ONLY, slotKey, pgno);
        } else {
            MsvLog.d(TAG, "Fetching current slot program list for slot : " + slotKey);
			MsvLog.prodLogging(TAG, "Fetching current slot program list for slot : " + slotKey +
	        		"Page Number: " +pgno);
            String view = CommonUtils.getView(mAppContext, hdView);
            String transID = Blackboard.getInstance().getUUID();
            String url = LiveTVUtils.getLiveTVUrlForTimeSlot(mAppContext, 0, true, PROG_ONLY, pgno, count, sort, cat, view, transID);

            MsvLog.d(TAG, "Program only URL for current slot : " + url);
			MsvLog.prodLogging(TAG, "Program only URL for current slot : "+url);
            if (url != null) {
                startHydraProgramFetchTask(url, LiveTVUtils.getLiveTVTimeSlot(0), PROG_ONLY, 0, pgno);
            } else {
                MsvLog.e(TAG, "Unable to construct SLOT URL" + url);
				MsvLog.prodLogging(TAG, "Unable to construct SLOT URL : "+url);
            }
        }
    }

    /**
     * Next-slot counterpart of fetchPrograms; a cache hit posts the next-slot page, which
     * postDataToUI merges into the current channel list.
     */
    public void fetchAllProgramsForSecondSlot(int pgno, int count) {
        String slotKey = LiveTVUtils.getLiveTVTimeSlot(1);

        if (isRequestedProgsAvail(slotKey, pgno)) {
            postDataToUI(PROG_ONLY, slotKey, pgno);
        } else {
            MsvLog.d(TAG, "Fetching program list for second slot : " + slotKey);
			MsvLog.prodLogging(TAG, "Fetching All program Data:: Second slot Key: "+ slotKey);
            String view = CommonUtils.getView(mAppContext, hdView);
            String transID = Blackboard.getInstance().getUUID();
            String url = LiveTVUtils.getLiveTVUrlForTimeSlot(mAppContext, 1, true, PROG_ONLY, pgno, count, sort, cat, view, transID);
            MsvLog.d(TAG, "Program only URL for second slot : " + url);
			MsvLog.prodLogging(TAG, "All Program only URL for second slot: "+ url);
            if (url != null) {
                startHydraProgramFetchTask(url, slotKey, PROG_ONLY, 1, pgno);
            } else {
                MsvLog.e(TAG, "Unable to construct SLOT URL" + url);
				MsvLog.prodLogging(TAG, "Unable to constuct All Program only URL for second slot: "+url);
            }
        }
    }

    private FavAsyncTask mFavTask;

    /**
     * A null or empty list is ignored. A running FavAsyncTask is cancelled so that only the latest
     * list reaches fetchFavoritePrograms, since onPostExecute skips cancelled tasks.
     */
    public void updateFavChannels(List<Integer> list, int timeSlot) {
        if (list != null && !list.isEmpty()) {
            if(mFavTask != null && mFavTask.isRunning()) {
                mFavTask.cancel(true);
            }
            
            mFavTask = new FavAsyncTask(list, timeSlot);
            mFavTask.execute();
        }
    }

    /**
     * Joins favorite channel numbers on a background thread and then, in onPostExecute, starts the
     * favorites command for the requested slot.
     */
    private class FavAsyncTask extends AsyncTask<Void, Void, String> {

        List<Integer> list;
        private int timeSlot;
        private boolean isRunning;
        
        public FavAsyncTask(List<Integer> l, int ts) {
            list = l;
            MsvLog.d(TAG, "Creating Fav URL for : "+l);
            timeSlot = ts;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The flag is set only once the background step begins, so a task still waiting to run
            // reads as not running.
            isRunning = true;
            List<Integer> cList = list;
            StringBuilder channels = new StringBuilder();
            if ((cList != null) && !cList.isEmpty()) {
                // Example: [5, 12, 501] becomes "5|12|501"; the separator is added before every
                // number except the first.
                for (Integer num : cList) {
                    if (channels.length() != 0) {
                        channels.append(BAR);
                    }
                    channels.append(num);
                }
            }
            return channels.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            MsvLog.d(TAG, "Inside onPostExecute() for favs : "+result);
            isRunning = false;
            // A cancelled task or an empty string starts no request.
            if (!isCancelled() && !TextUtils.isEmpty(result)) {
                fetchFavoritePrograms(result, timeSlot);
            }
        }

        @Override
        protected void onCancelled() {
            MsvLog.d(TAG, "Inside onCancelled() for Favs");
            isRunning = false;
            super.onCancelled();
        }
        
        public boolean isRunning() { 
            return isRunning;
        }
    }

    /**
     * Builds and runs the favorites command for slot 0, or for slot 1 when timeSlot is anything
     * else. Its task code equals that slot and is handed to onTaskUpdate by onCommandSuccess. A
     * request made while the previous command still runs is dropped, not queued.
     */
    private void fetchFavoritePrograms(String channels, int timeSlot) {

        if(favoriteCommand != null && favoriteCommand.isCommandRunning()) {
            return;
        }
        
		String uri = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(), "modular_tvlisting_subscribed_url");
		MsvLog.prodLogging(TAG, "URL to fetch fav program:: "+uri);

		favoriteCommand = new GetSubscribedChannelsCommand();
        String slotKey = null;
        // The current slot uses time slice offset 0 and the next slot offset 30, in step with the
        // duration of 30 sent below.
        if(timeSlot == 0) {
            slotKey = LiveTVUtils.getLiveTVTimeSlot(0);
            favoriteCommand.setTaskCode(0);
            favoriteCommand.setDateTime(LiveTVUtils.getTimeSlice(0));
			MsvLog.prodLogging(TAG, "Fetching current slot fav program:: Current slot key: "+slotKey);
        } else {
            slotKey = LiveTVUtils.getLiveTVTimeSlot(1);
            favoriteCommand.setTaskCode(1);
            favoriteCommand.setDateTime(LiveTVUtils.getTimeSlice(30));
			MsvLog.prodLogging(TAG, "Fetching second slot fav program:: Surrent slot key: "+ slotKey);
        }

        MsvLog.d(TAG, "Fetching current slot favorite program list for slot : " + slotKey);

        favoriteCommand.setChannelOnly(String.valueOf(PROG_FAV));
        favoriteCommand.setSlotKey(slotKey);
        favoriteCommand.setDuration(30);
        favoriteCommand.setCategory(cat);
        favoriteCommand.setSortBy((sort ==  SORT_BY_NAME) ? "nam" : "num");
        // All favorites come back in one response: page 1 with a channel count of 9999.
        favoriteCommand.setPageNumber(1);
        favoriteCommand.setChannelCount(9999);
        favoriteCommand.setUri(uri);
        String ePGRegionCode = null;
        // The region stays null when no activation record is available.
        if(Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) {
			ePGRegionCode = Blackboard.getInstance().getHydraActivation().getEPGRegion();
		}
        favoriteCommand.setRegionId(ePGRegionCode);
        favoriteCommand.setStatus(getStatus());
        favoriteCommand.setView(CommonUtils.getView(mAppContext, hdView));
        boolean isIH = Blackboard.getInstance().isDeviceInHome();
        // Location is "IH" in home and "OH" otherwise.
        favoriteCommand.setLocation((isIH)?"IH":"OH");
        favoriteCommand.setDevType(FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
        favoriteCommand.setAppVersion(Integer.parseInt("1"));

        favoriteCommand.setChannelList(channels);
        favoriteCommand.setCommandListener(this);
        // Marked not subscribed and sent with the explicit favorite list, unlike the subscribed
        // program and channel commands, which send the subscribed channel string.
        favoriteCommand.setSubscribed(false);
        favoriteCommand.setTransID(Blackboard.getInstance().getUUID());
        favoriteCommand.execute();
    }

    /**
     * Starts a channel-only data task. A running task for the same slot key, compared ignoring
     * case, is cancelled first; a task for another slot keeps running while the field moves on to
     * the new one.
     */
    private void startHydraChannelFetchTask(String url, String slotKey, int slotNum, int pgno) {
        MsvLog.d(TAG, "Inside startHydraChannelFetchTask() URL : " + url);
        MsvLog.d(TAG, "Slot key : " + slotKey);
        MsvLog.d(TAG, "Slot num : " + slotNum);
        MsvLog.d(TAG, "Pgno : " + pgno);

        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        if (mLiveTVHydraChannelTask != null && slotKey != null && slotKey.equalsIgnoreCase(mLiveTVHydraChannelTask.getSlotKey())) {
            cancelChannelFetchTask();
        }

        mLiveTVHydraChannelTask = new LiveTVHydraDataTask(slotKey, slotNum, cat);
        mLiveTVHydraChannelTask.setLiveTVDataManagerUpdateListener(this);
        // Task arguments are, in order, the URL, the data kind, the page number, the string
        // "false" and null.
        mLiveTVHydraChannelTask.execute(url, String.valueOf(CH_ONLY), String.valueOf(pgno), String.valueOf("false"), null);
    }

    /**
     * Starts a program data task unless a matching one is under way. For the current slot, a
     * running task for the requested page or for the page after it makes this call return: with
     * page 3 running, requests for page 2 or 3 are dropped, while page 5 cancels it. A running
     * task is always cancelled for a next-slot request.
     */
    private void startHydraProgramFetchTask(String url, String slotKey, char chonly, int slotNum, int pgno) {
        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        String currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(0);
        if (mLiveTVHydraProgramTask != null && mLiveTVHydraProgramTask.isRunning()) {
            if (slotKey.equalsIgnoreCase(currentSlotKey)) {
                if (pgno == mLiveTVHydraProgramTask.getPgNo()) {
                    return;
                }
                else if( ( pgno+1 ) == mLiveTVHydraProgramTask.getPgNo() ) {
                    return;
                }
                cancelProgramFetchFetchTask();
            } else {
                cancelProgramFetchFetchTask();
            }
        }

        mLiveTVHydraProgramTask = new LiveTVHydraDataTask(slotKey, slotNum, cat);
        mLiveTVHydraProgramTask.setLiveTVDataManagerUpdateListener(this);
        mLiveTVHydraProgramTask.execute(url, String.valueOf(chonly), String.valueOf(pgno), String.valueOf("false"), null);
    }

    private void cancelChannelFetchTask() {
        if (mLiveTVHydraChannelTask != null) {
            mLiveTVHydraChannelTask.cancel(true);
        }
    }

    private void cancelProgramFetchFetchTask() {
        if (mLiveTVHydraProgramTask != null) {
            mLiveTVHydraProgramTask.cancel(true);
        }
    }

    private void cancelNextProgramPageFetchFetchTask() {
        if (mLiveTVHydraNextProgramPageTask != null) {
            mLiveTVHydraNextProgramPageTask.cancel(true);
        }
    }

    /**
     * Schedules the repeating next-slot channel fetch under code 1. A positive delay is replaced
     * by the random delay from LiveTVUtils; zero or less is kept. The first trigger is the start
     * of the current minute plus the delay, e.g. at 10:17:42 with 120000 ms it fires at 10:19:00,
     * then every 1,800,000 ms (30 minutes).
     */
    private int setAlarmToFetchSecondSlot() {
        long delayForNextUIUpdate = LiveTVUtils.getTimeToFetchNextLiveTVSlot();
        if (delayForNextUIUpdate > 0) {
            // Set alarm at random time
            delayForNextUIUpdate = LiveTVUtils.getRandomTimeToFetchNextLiveTVSlot();
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        MsvLog.d(TAG, "Setting alarm to fetch second slot data : " + CommonUtils.convertTimeToFormat(cal.getTimeInMillis() + delayForNextUIUpdate));
        Intent intent = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_SECOND_SLOT");
        CommonUtils.setGlobalAlarmRepeat(mAppContext, intent, (cal.getTimeInMillis() + delayForNextUIUpdate), 30 * 60 * 1000L,
                1);
        return (int) delayForNextUIUpdate;
    }

    /**
     * Sets the alarm to update next slot UI.
     */
    private void setAlarmToUpdateSecondSlot() {
        // calculates time to update Live TV thumbnails.
        long delayForNextUIUpdate = LiveTVUtils.getTimeToUpdateLiveTVNextUI();

        // A zero delay sets nothing and leaves any earlier thumbnail alarm in place. Otherwise the
        // alarm fires at the start of the current minute plus the delay and repeats every 30
        // minutes under code 6.
        if (delayForNextUIUpdate == 0) {
            MsvLog.d(TAG, "Don't set Alarm to update Second Slot : " + CommonUtils.convertTimeToFormat(new Date().getTime() + delayForNextUIUpdate));
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        MsvLog.d(TAG, "Alarm to update Second Slot 1: " + CommonUtils.convertTimeToFormat((cal.getTimeInMillis() + delayForNextUIUpdate)));

        Intent intent = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_THUMBNAILS");
        CommonUtils.setGlobalAlarmRepeat(mAppContext, intent, (cal.getTimeInMillis() + delayForNextUIUpdate), 30 * 60 * 1000L,
                6);

    }
    
    /**
     * Schedules the repeating next-slot program fetch, timed from the channel alarm's delay with
     * negative values read as 0; a computed delay of 0 sets nothing. Code 8 is shared with the
     * favorite program alarm, so cancelProgramAlarm covers both.
     */
    private void setAlarmToFetchProgramData(int timeSlot) {
        // calculates time to fetch the next slot programs.
        long delayForNextProgramUpdate = LiveTVUtils.getTimeToFetchProgramNextLiveTVSlot((timeSlot < 0)?0:timeSlot);

        if (delayForNextProgramUpdate == 0) {
            MsvLog.d(TAG, "Don't set Alarm to fetch Second Slot Program : " + CommonUtils.convertTimeToFormat(new Date().getTime() + delayForNextProgramUpdate));
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        MsvLog.d(TAG, "Alarm to fetch Second Slot Program data: " + CommonUtils.convertTimeToFormat((cal.getTimeInMillis() + delayForNextProgramUpdate)));

        Intent intent = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_PROGRAMS");
        CommonUtils.setGlobalAlarmRepeat(mAppContext, intent, (cal.getTimeInMillis() + delayForNextProgramUpdate), 30 * 60 * 1000L,
                8);
    }
    
    /**
     * Favorite-view next-slot alarm: same delay rule as setAlarmToFetchSecondSlot, but sent with
     * the same request type and code 8 as setAlarmToFetchProgramData.
     */
    private void setAlarmToFetchSecondSlotFavProgramData() {
        
        long delayForNextUIUpdate = LiveTVUtils.getTimeToFetchNextLiveTVSlot();
        if (delayForNextUIUpdate > 0) {
            // Set alarm at random time
            delayForNextUIUpdate = LiveTVUtils.getRandomTimeToFetchNextLiveTVSlot();
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        MsvLog.d(TAG, "Setting alarm to fetch second slot Fav data : " + CommonUtils.convertTimeToFormat(cal.getTimeInMillis() + delayForNextUIUpdate));
        Intent intent = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_PROGRAMS");
        CommonUtils.setGlobalAlarmRepeat(mAppContext, intent, (cal.getTimeInMillis() + delayForNextUIUpdate), 30 * 60 * 1000L,
                8);
    }

    /**
     * One-shot alarm under code 0 at the absolute time given; handleMultiplePrograms passes a
     * program time here, not a delay.
     */
    private void setAlarmToUpdateMultipleProgram(long delayForNextUIUpdate) {
        MsvLog.d(TAG, "Alarm set for multiple program update at : " + CommonUtils.convertTimeToFormat(delayForNextUIUpdate));
        Intent intent = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_MULTIPLE_PROGRAM");
        CommonUtils.setGlobalAlarmOnce(mAppContext, intent, delayForNextUIUpdate,
                0);
    }

    /**
     * The cancel codes 1, 6, 0 and 8 are the ones the set calls use for next-slot channels,
     * thumbnails, program changes and program fetches.
     */
    private void cancelAllAlarms() {

        MsvLog.d(TAG, "Cancelling All Alarm of live tv update");
        cancelSecondSlotDataAlarm();
        cancelSecondSlotUIAlarm();
        cancelMultipleProgramAlarm();
        cancelProgramAlarm();
    }

    private void cancelSecondSlotDataAlarm() {
        Intent intentCancelThumbAlarm = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        CommonUtils.cancelAlarm(mAppContext, intentCancelThumbAlarm, 1);
    }
    
    private void cancelProgramAlarm() {
        Intent intentCancelThumbAlarm = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        CommonUtils.cancelAlarm(mAppContext, intentCancelThumbAlarm, 8);
    }

    private void cancelMultipleProgramAlarm() {
        Intent intentCancelThumbAlarm = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        CommonUtils.cancelAlarm(mAppContext, intentCancelThumbAlarm, 0);
    }
    
    private void cancelSecondSlotUIAlarm() {
        Intent intentCancelThumbAlarm = new Intent("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        CommonUtils.cancelAlarm(mAppContext, intentCancelThumbAlarm, 6);
    }

    private void cancelAllAsyncTask() {
        cancelChannelFetchTask();
        cancelProgramFetchFetchTask();
        cancelNextProgramPageFetchFetchTask();
    }

    /**
     * Slot 0 data becomes the current list: channelMap is reset to it, all program pages and times
     * are dropped, currentChannelList is refilled and CH_ONLY is posted. Slot 1 data is only
     * parked until the refresh alarm promotes it. Metadata is stored for either slot.
     */
    private void addLiveTVChOnlyData(LiveTVDataWrapper wrapper, int slotNum) {
        String slotKey = wrapper.getSlotKey();
        char chOnly = wrapper.getChOnly();
        this.metaDataMap.put(slotKey, wrapper.getMetaData());

        if (slotNum == 0) {
            // channelMap holds one slot at a time, because it is cleared before the current slot
            // is stored.
            this.channelMap.clear();
            this.channelMap.put(slotKey, wrapper.getChannelList());
            clearAllPrograms();
            addChannelsToList(channelMap.get(slotKey), slotKey);
            postDataToUI(chOnly, slotKey);
        } else {
            this.nextSlotKey = slotKey;
            // The elements are copied into nextSlotChannelList, so the wrapper's own list is not
            // kept here.
            this.nextSlotChannelList.clear();
            this.nextSlotChannelList.addAll(wrapper.getChannelList());
        }
    }

    /**
     * Stores a program page under its slot and page number and posts it when it belongs to slot 0;
     * then records its program times and reschedules program-change handling.
     */
    private void addLiveTvProgOnlyData(LiveTVDataWrapper wrapper, int slotNum) {
        String slotKey = wrapper.getSlotKey();
        char chOnly = wrapper.getChOnly();

        Map<Integer, List<HydraChannel>> pageMap = programMap.get(slotKey);
        if (pageMap == null) {
            pageMap = new HashMap<Integer, List<HydraChannel>>();
            programMap.put(slotKey, pageMap);
        }

        List<HydraChannel> progList = wrapper.getChannelList();
        pageMap.put(wrapper.getPageNumber(), progList);

        if (slotNum == 0) {
            postDataToUI(chOnly, slotKey, wrapper.getPageNumber());
        } else {
            programMap.put(slotKey, pageMap);
        }

        // This runs for both slots, so next-slot program times also enter progTimes and the alarm
        // schedule.
        updateMultipleProgTimes(slotKey);
        handleMultiplePrograms();
    }

    /**
     * Replaces favProgramMap with this slot's favorites. For slot 0 they also become
     * currentChannelList and PROG_FAV is posted; for slot 1 each channel only gets its current
     * program set, with no post. Because the map is cleared first, storing slot 1 drops the slot 0
     * entry.
     */
    private void addLiveTVFavProgData(LiveTVDataWrapper wrapper, int slotNum) {
        String slotKey = wrapper.getSlotKey();
        char chOnly = wrapper.getChOnly();
        metaDataMap.put(slotKey, wrapper.getMetaData());
        favProgramMap.clear();
        favProgramMap.put(slotKey, wrapper.getChannelList());

        if (slotNum == 0) {
            addChannelsToList(favProgramMap.get(slotKey), slotKey);
            postDataToUI(chOnly, slotKey);
        } else {
            handleProgFav(wrapper.getChannelList());
        }
    }

    /**
     * Dispatches a successful result by its data kind; any other kind is ignored.
     */
    private synchronized void addLiveTVData(LiveTVDataWrapper wrapper, int slotNum) {
        MsvLog.i(TAG, "Inside addLiveTVData.........................");
        String mapKey = wrapper.getSlotKey();
        MsvLog.i(TAG, "mapKey............." + mapKey);
        char chOnly = wrapper.getChOnly();

        switch (chOnly) {
        case PROG_ONLY:
            addLiveTvProgOnlyData(wrapper, slotNum);
            break;
        case CH_ONLY:
            addLiveTVChOnlyData(wrapper, slotNum);
            break;
        case PROG_FAV:
            addLiveTVFavProgData(wrapper, slotNum);
            break;
        }
    }

    /**
     * Refills the shared list in place, so references that listeners already hold see the new
     * contents; a null list leaves it empty.
     */
    private void addChannelsToList(List<HydraChannel> lst, String slot) {
        synchronized (currentChannelList) {
            currentChannelList.clear();
            if (lst != null) {
                currentChannelList.addAll(lst);
            }
        }
    }

    /**
     * Adds the keys of every channel's program map across all stored pages of the slot; a channel
     * whose map access throws is logged and skipped. Keys build up until clearAllPrograms.
     */
    private void updateMultipleProgTimes(String slotKey) {
        Map<Integer, List<HydraChannel>> map = programMap.get(slotKey);
        if (map != null) {
            Set<Integer> keys = map.keySet();
            List<HydraChannel> cl = null;
            for (int key : keys) {
                cl = map.get(key);
                if (cl != null) {
                    for (HydraChannel c : cl) {
                        try {
                            progTimes.addAll((c.getProgramsMap()).keySet());
                        } catch (Exception e) {
                            MsvLog.e(TAG, "Program Time not added : " + e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the cached list itself, not a copy, or null when the current slot has not been
     * fetched or has been purged.
     */
    public List<HydraChannel> getLiveTVChannelList() {
        String currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(0);
        return channelMap.get(currentSlotKey);
    }

    /**
     * False when nothing is parked, when the parked list is empty or when it belongs to another
     * slot; a null nextSlotKey also gives false.
     */
    private boolean isSecondSlotDataAvailable() {
        String key = LiveTVUtils.getLiveTVTimeSlot(1);

        return key.equalsIgnoreCase(nextSlotKey) && (nextSlotChannelList != null) && !nextSlotChannelList.isEmpty();

    }
    
    private boolean isSecondSlotFavDataAvailable() {
        String key = LiveTVUtils.getLiveTVTimeSlot(1);
        return isCurrentSlotFavProgAvail(key);
    }

    /**
     * Result sink for both fetch paths. Task code 0 stores current-slot data or, on a nonzero
     * arg1, posts an error, and in both cases starts the purge of older slots. Task code 1 stores
     * next-slot data only on success, never reports an error, and sets the thumbnail alarm again.
     * Other codes are ignored.
     */
    @Override
    public synchronized void onTaskUpdate(int taskCode, Message msg) {

        switch (taskCode) {
        case 0:
            if (msg.arg1 == 0) {
                addLiveTVData((LiveTVDataWrapper) msg.obj, 0);
            } else {
                // ERROR_CH_PROG reaches each listener as onError.
                postDataToUI(ERROR_CH_PROG, null);
            }
            new LiveTVDataPurgingTask().execute();
            break;

        case 1:
            if (msg.arg1 == 0) {
                addLiveTVData((LiveTVDataWrapper) msg.obj, 1);
            }
            setAlarmToUpdateSecondSlot();
            break;
        default:
            break;
        }

    }

    /**
     * Posts with page 0, so this form never delivers PROG_ONLY data; postDataToUI skips that kind
     * on page 0.
     */
    private synchronized void postDataToUI(char chOnly, String slotKey) {
        postDataToUI(chOnly, slotKey, 0, null);
    }

    private void postDataToUI(char chOnly, String slotKey, int pgno) {
        postDataToUI(chOnly, slotKey, pgno, null);
    }

    /**
     * Holds the currentChannelList lock so merging and delivery do not interleave with list
     * refills or the ended-program scan; the merge repeats once per listener. PROG_ONLY merges the
     * page and sends the whole list with the page number, CH_ONLY refreshes the list from
     * channelMap first, PROG_FAV sends the favorites list itself, and any other kind calls
     * onError.
     */
    private void postDataToUI(char chOnly, String slotKey, int pgno, LiveTVDataWrapper wrapper) {
        synchronized (currentChannelList) {
            if (mListeners != null && !mListeners.isEmpty()) {
                LiveTVListUpdateListener listener = null;
                Set<String> keys = mListeners.keySet();

                for(String key: keys) {
                    listener = mListeners.get(key);
                    if (listener != null) {
                        Map<Integer, List<HydraChannel>> pageMap;
                        List<HydraChannel> progList;
                        switch (chOnly) {
                        case PROG_ONLY:
                            pageMap = programMap.get(slotKey);
                            // A missing slot or page 0 skips only the current listener and moves
                            // on to the next.
                            if(pageMap == null || pgno == 0) {
                                continue;
                            }
                            // Milliseconds since the epoch; the GMT zone does not change this
                            // value.
                            long now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
                            progList = pageMap.get(pgno);
                            manageMultiPrograms(progList, now);
                            listener.onProgramsUpdate(metaDataMap.get(slotKey), currentChannelList, pgno);
                            break;
                        case CH_ONLY:
                            handleChannelOnly(slotKey);
                            listener.onChannelsUpdate(metaDataMap.get(slotKey), currentChannelList);
                            break;
                        case PROG_FAV:
                            List<HydraChannel> favProg = favProgramMap.get(slotKey);
                            handleProgFav(favProg);
                            listener.onFavoriteUpdate(metaDataMap.get(slotKey), favProg);
                            break;
                        default:
                            listener.onError();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the current program of each favorite channel from the current time.
     */
    private void handleProgFav(List<HydraChannel> channelList) {
        MsvLog.d(TAG, "Updating favorite channels");
        long now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
        List<HydraChannel> lst = channelList;
        manageMultiFavPrograms(lst, now);
    }

    /**
     * Copies the slot's channel list into currentChannelList unless channelMapIndex returns -1, in
     * which case the list keeps its old contents.
     */
    private void handleChannelOnly(String slotKey) {
        switch (channelMapIndex()) {
        case HOME_MOD_CURRENT:
        case HOME_MOD_CLOUD:
        case HOME_MOD_OUT_HOME:
            addChannelsToList(channelMap.get(slotKey), slotKey);
            break;
        }
    }

    /**
     * Merges a page into currentChannelList: each incoming channel is matched by equals, and the
     * stored channel gets the page's program map, the program at its lowest key of at least 0 as
     * current, and then the LiveTVUtils adjustment for now. Channels missing from the list or
     * without programs are skipped.
     */
    private void manageMultiPrograms(List<HydraChannel> list, long now) {
        if (list != null && !list.isEmpty()) {
            synchronized (currentChannelList) {
                int index = -1;
                ConcurrentSkipListMap<Long, HydraProgram> hp = null;
                HydraChannel ltvChannel = null;
                for (HydraChannel c : list) {
                    hp = c.getProgramsMap();
                    index = currentChannelList.indexOf(c);
                    if (index != -1 && hp != null && !hp.isEmpty()) {
                        ltvChannel = currentChannelList.get(index);
                        ltvChannel.setProgram(hp.ceilingEntry(0L).getValue());
                        ltvChannel.setProgramsMap(hp);
                        LiveTVUtils.manageMultiPrograms(ltvChannel, hp, now);
                    }
                }
            }
        }
    }

    /**
     * Same per-channel update as manageMultiPrograms, applied to the given list itself while
     * holding that list's lock.
     */
    private void manageMultiFavPrograms(List<HydraChannel> list, long now) {
        if (list != null && !list.isEmpty()) {
            synchronized (list) {
                ConcurrentSkipListMap<Long, HydraProgram> hp = null;
                for (HydraChannel c : list) {
                    hp = c.getProgramsMap();
                    if (hp != null && !hp.isEmpty()) {
                        c.setProgram(hp.ceilingEntry(0L).getValue());
                        c.setProgramsMap(hp);
                        LiveTVUtils.manageMultiPrograms(c, hp, now);
                    }
                }
            }
        }
    }

    /**
     * Finds, off the UI thread, the channels of currentChannelList whose current program ended
     * before now and hands them to updateMultipleProgs. Channels without a current program are
     * skipped; an exception yields null and no update.
     */
    private class LiveTVMultipleProgramTask extends AsyncTask<Void, Void, List<HydraChannel>> {

        @Override
        public List<HydraChannel> doInBackground(Void... params) {
            try {
                MsvLog.d(TAG, "Inside HydraChannel multiple program task....");
                List<HydraChannel> list = currentChannelList;
                HydraProgram p = null;
                List<HydraChannel> endedChannels = null;
                if (list != null) {
                    long now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
                    endedChannels = new ArrayList<HydraChannel>();
                    synchronized (list) {
                        for (HydraChannel c : list) {
                            p = c.getProgram();
                            if (p != null) {
                                // A program ending exactly at now is not counted as ended yet.
                                if (p.getEndTime() < now) {
                                    endedChannels.add(c);
                                }

                            }
                        }
                    }
                    return endedChannels;
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<HydraChannel> list) {
            if (list != null && !list.isEmpty()) {
                updateMultipleProgs(list);
            }
        }

    }

    /**
     * Starts the ended-program scan and sets a one-shot alarm. Example: times {1000, 2000, 3000}
     * with now 2500 set the alarm at 3000; when every time is past, no alarm is set. Nothing runs
     * while progTimes is empty.
     */
    private void handleMultiplePrograms() {
        long now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();

        if (progTimes == null || progTimes.isEmpty()) {
            return;
        }
        // The scan runs on its own thread, so the alarm below is set whatever it finds.
        new LiveTVMultipleProgramTask().execute();
        List<Long> lst = new ArrayList<Long>(progTimes);
        Collections.sort(lst);

        // schedule the next update at the earliest program time not yet passed
        for (long time : lst) {
            if (time >= now) {
                setAlarmToUpdateMultipleProgram(time);
                break;
            }
        }
    }

    /**
     * Removes slots older than the current one from all four maps while holding the manager's
     * lock, so it does not overlap the synchronized methods. Only keys present in channelMap are
     * examined, and the key "All" is never removed.
     */
    private class LiveTVDataPurgingTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            synchronized (LiveTVHydraManager.this) {
            try {
                MsvLog.d(TAG, "Inside HydraChannel data purging task....");
                String timeSlot = LiveTVUtils.getLiveTVTimeSlot(0);
                MsvLog.d(TAG, "Current Time Slot : " + timeSlot);
                long currentSlotTimeVal = LiveTVUtils.getTimeSlotValInMillis(timeSlot);
                MsvLog.d(TAG, "Current Time Slot in long : " + currentSlotTimeVal);

                Set<String> mapUISortedLiveTVDataKeySet = channelMap.keySet();
                long slotTimeValue = 0;
                // Keys are gathered first and removed afterwards, because removing from channelMap
                // while iterating its key set throws ConcurrentModificationException.
                Set<String> keyToRemove = new HashSet<String>();

                for (String keySlot : mapUISortedLiveTVDataKeySet) {
                    if (!"All".equalsIgnoreCase(keySlot)) {
                        slotTimeValue = LiveTVUtils.getTimeSlotValInMillis(keySlot);
                        if (slotTimeValue < currentSlotTimeVal) {
                            keyToRemove.add(keySlot);
                        }
                    }
                }

                for (String k : keyToRemove) {
                    if (channelMap.containsKey(k)) {
                        MsvLog.d(TAG, "Remove data for Time Slot from Channel map : " + k);
                        channelMap.remove(k);
                    }

                    if (metaDataMap.containsKey(k)) {
                        MsvLog.d(TAG, "Remove data for Time Slot from Metadata map : " + k);
                        metaDataMap.remove(k);
                    }

                    if (programMap.containsKey(k)) {
                        MsvLog.d(TAG, "Remove data for Time Slot from Program map : " + k);
                        programMap.remove(k);
                    }

                    if (favProgramMap.containsKey(k)) {
                        MsvLog.d(TAG, "Remove data for Time Slot from Fav Program map : " + k);
                        favProgramMap.remove(k);
                    }
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e.getMessage(), e);
            }
            }

            return null;
        }
    }

    /**
     * Runs on the UI thread from the ended-program task. Each ended channel is matched in
     * currentChannelList by equals and moved on to its next program by LiveTVUtils; then every
     * listener is told the data set changed.
     */
    public void updateMultipleProgs(List<HydraChannel> lhc) {
        if (lhc == null || lhc.isEmpty()) {
            return;
        }
        int index;
        HydraChannel ltv;
        synchronized (currentChannelList) {
            long now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            for (HydraChannel c : lhc) {
                index = currentChannelList.indexOf(c);
                if (index != -1) {
                    ltv = currentChannelList.get(index);
                    LiveTVUtils.manageMultiPrograms(ltv, now);
                    MsvLog.d(TAG, "Channel " + c.getNumber() + " Updated");
                }
            }
            notifyDatasetChanged();
        }
    }

    /**
     * Calls onDatasetChanged on each registered listener; does nothing when none are registered.
     */
    private void notifyDatasetChanged() {
        
        if (mListeners != null && !mListeners.isEmpty()) {
            LiveTVListUpdateListener listener = null;
            Set<String> keys = mListeners.keySet();
            for(String key: keys) {
                listener = mListeners.get(key);
                if (listener != null) {
                    listener.onDatasetChanged();
                }
            }
        }
    }

    /**
     * Registers the live TV refresh receiver on the application context.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Every alarm set here carries this action, so one receiver handles them all.
        intentFilter.addAction("com.pelvatix.fiosmobile.UPDATE_LIVETV");
        mAppContext.registerReceiver(mRefreshReceiver, intentFilter);
    }

    /**
     * Unregisters the live TV refresh receiver from the application context.
     */
    private void unregisterRefreshReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is logged and swallowed here.
        try {
            mAppContext.unregisterReceiver(mRefreshReceiver);
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Next-slot channel alarm: resets the parked list to the next slot key, then fetches next-slot
     * channels through the subscribed command or a data task; the favorite view fetches nothing
     * here.
     */
    @Override
    public void onEPGDataFetchReqReceived() {
        MsvLog.d(TAG, "Inside onEPGDataFetchReqReceived()");

        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        // The key is set before the request, so the later promotion stores the result under the
        // slot that was next when the alarm fired.
        nextSlotKey = LiveTVUtils.getLiveTVTimeSlot(1);
        nextSlotChannelList.clear();
        switch (view) {
        case FILTER_VIEW_SUBSCRIBE:
            MsvLog.d(TAG, "Next slot list subscribe channels");
            fetchSubscribedOnlyChannels(1 );
            break;
        case FILTER_VIEW_ALL:
            fetchSecondSlotChannels();
            break;
        }
    }

    /**
     * Builds the all-channel URL for slot 1 and starts a data task with slot number 1, so the
     * result is parked instead of shown.
     */
    private void fetchSecondSlotChannels() {
        String hdView = CommonUtils.getView(mAppContext, this.hdView);
        String transID = Blackboard.getInstance().getUUID();
        String url = LiveTVUtils.getLiveTVUrlForTimeSlot(mAppContext, 1, true, CH_ONLY, 0, 0, sort, cat, hdView, transID);
        MsvLog.d(TAG, "SLOT URL" + url);
		MsvLog.prodLogging(TAG, "URL for second slot channel data:"+url);
        if (url != null) {
			MsvLog.prodLogging(TAG, "Fetching second slot channel list::Second slot key:"+ nextSlotKey);
            startHydraChannelFetchTask(url, nextSlotKey, 1, 0);
        } else {
            MsvLog.e(TAG, "Unable to construct SLOT URL" + url);
			MsvLog.prodLogging(TAG, "Unable to construct URL for second slot channel data:"+url);
        }

    }

    /**
     * Program alarm: requests page 1 of the next slot in the current view; for favorites each
     * provider is asked for slot 1 instead.
     */
    @Override
    public void onProgramRefreshRequest() {
        int pageNo = 1;
        int size = PAGE_SIZE;
        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        switch (view) {
        case FILTER_VIEW_SUBSCRIBE:
            MsvLog.d(TAG, "Next slot list subscribe channels");
            requestSubscribedPrograms(1, pageNo);
            break;
        case FILTER_VIEW_FAVORITE:
            if(mFavListener != null && !mFavListener.isEmpty()) {
                Set<String> keys = mFavListener.keySet();
                for(String key: keys) {
                    FetchFavChannelListener listener = mFavListener.get(key);
                    if(listener != null) {
                        listener.getFavoriteChannels(FILTER_VIEW_FAVORITE, 1);
                    }
                }
            }
            break;
        case FILTER_VIEW_ALL:
            fetchAllProgramsForSecondSlot(pageNo, size);
            break;
        }
    }
    
    @Override
    public void onEPGDataRefreshReqReceived() {

        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        // The parked list is stored as a copy, so a later clear of nextSlotChannelList
        // (onEPGDataFetchReqReceived, addLiveTVChOnlyData) leaves this entry intact.
        channelMap.put(nextSlotKey, new ArrayList<HydraChannel>(nextSlotChannelList));
        // startProcess then serves the promoted list from cache when its key equals the current
        // slot key, and sets the alarms again.
        startProcess(true);
    }

    /**
     * Program-change alarm: scans for ended programs again and sets the next one-shot alarm.
     */
    @Override
    public void onProgRefreshReqReceived() {

        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        handleMultiplePrograms();
    }
    
    /**
     * Empties the four slot caches but leaves currentChannelList, the parked next-slot data and
     * progTimes as they are.
     */
    public void cleanup() {

        try {
            this.channelMap.clear();
            this.programMap.clear();
            this.favProgramMap.clear();
            this.metaDataMap.clear();
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Every request carries the in-home location, so cached data is dropped and startProcess
     * requests it again.
     */
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        cleanup();
        this.startProcess(true);
    }    
    
    /**
     * The streaming source feeds getStatus and channelMapIndex, so the caches are dropped and
     * startProcess requests data again.
     */
    public void onStremingSourceChange() {
        cleanup();
        this.startProcess(false);
    }
    
    /**
     * Turns a finished GetSubscribedChannelsCommand into an onTaskUpdate message. arg1 is 0 when
     * channels came back, and also for an empty favorites answer, which is then stored and posted
     * as empty; other empty or missing results get a nonzero code. The page mark is cleared before
     * dispatch.
     */
    @Override
    public void onCommandSuccess(Command c) {
        MsvLog.v(TAG, "onCommandSuccess with command : "+c.getClass().getSimpleName());
		MsvLog.prodLogging(TAG, "onCommandSuccess with command : "+c.getClass().getSimpleName());
        if (c instanceof GetSubscribedChannelsCommand) {
            GetSubscribedChannelsCommand cmd = (GetSubscribedChannelsCommand)c;
            LiveTVDataWrapper liveTVDataWrapper = cmd.getLiveTVDataWrapper();
            Message message = Message.obtain();
   
            if (liveTVDataWrapper != null && !liveTVDataWrapper.getChannelList().isEmpty()) {
                message.arg1 = 0;
            } else {
                if(liveTVDataWrapper != null && String.valueOf(PROG_FAV).equalsIgnoreCase(cmd.getChannelOnly())) {
                    message.arg1 = 0;
                }
                else {
                    message.arg1 = 598;
                }
            }
            
            message.obj = liveTVDataWrapper;
            programPagesInProgress.remove(cmd.getPageNumber());
            onTaskUpdate(cmd.getTaskCode(), message);
        }
    }

    /**
     * Clears the page mark on failure; only commands whose task code is not 1 post an error, so
     * next-slot failures stay silent.
     */
    @Override
    public void onCommandError(Command c, Exception e) {
        MsvLog.v(TAG, "onCommandError with command : "+c.getClass().getSimpleName());
        MsvLog.prodLogging(TAG, "onCommandError with command : "+c.getClass().getSimpleName());
        if (c instanceof GetSubscribedChannelsCommand) {
            GetSubscribedChannelsCommand cmd = (GetSubscribedChannelsCommand) c;
            if(cmd != null) {
            programPagesInProgress.remove(cmd.getPageNumber());
            }
            
            if (cmd.getTaskCode() != 1) {
                postDataToUI(ERROR_CH_PROG, null);
            }
        }
    }
    
    /**
     * Adapter-driven page request. Nothing happens when the adapter is null, when the caller's
     * progPages already has the page, or when the page is in flight. A cached page is posted;
     * otherwise the page is marked in flight and a subscribed program command for PAGE_SIZE
     * channels is sent. A slot other than 1 uses the current slot key, but only 0 and 1 set a task
     * code and date.
     */
    public void requestSubscribedPrograms(AdapterView<?> view, Set<Integer> progPages, int whichTimeSlot, int page) {
        LiveTVAdapter adapter = (LiveTVAdapter) view.getAdapter();
        if (adapter != null) {
            int size = PAGE_SIZE;

            MsvLog.d(TAG, "Program pages available : " + progPages);
            if (!progPages.contains(page)) {
            	String strUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(), "modular_tvlisting_subscribed_url");
                MsvLog.d(TAG, "Fetch subscribed only filter URL : " + strUrl);

                if (!programPagesInProgress.contains(page)) {
                    String currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(whichTimeSlot == 1 ? 1 : 0);
                    MsvLog.prodLogging(TAG, "Fetch subscribed program::  Current Slot key: "+currentSlotKey);
                    if(isRequestedProgsAvail(currentSlotKey, page)) {
                        postDataToUI(PROG_ONLY, currentSlotKey, page);
                    }
                    else {
                    // Marked before sending, so repeated calls for the same page are held back
                    // until success or error clears the mark.
                    programPagesInProgress.add(page);
                    GetSubscribedChannelsCommand cmd = new GetSubscribedChannelsCommand();
                    cmd.setChannelOnly(String.valueOf(PROG_ONLY));
					MsvLog.prodLogging(TAG, "Fetch subscribed program filter URL : " + strUrl +
							"Page Number: " +page );
                    String date = null;
                    if (whichTimeSlot == 0) {
                        cmd.setTaskCode(0);
                        date = LiveTVUtils.getTimeSlice(0);
                    } else if (whichTimeSlot == 1) {
                        cmd.setTaskCode(1);
                        date = LiveTVUtils.getTimeSlice(30);
                    }

                    cmd.setSlotKey(currentSlotKey);
                    cmd.setDateTime(date);
                    cmd.setDuration(30);
                    cmd.setCategory(cat);
                    cmd.setSortBy((sort ==  SORT_BY_NAME) ? "nam" : "num");

                    cmd.setPageNumber(page);
                    String ePGRegionCode = null;
                    if (Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) {
                        ePGRegionCode = Blackboard.getInstance().getHydraActivation().getEPGRegion();
                    }
                    cmd.setRegionId(ePGRegionCode);
                    cmd.setStatus(getStatus());
                    cmd.setView(CommonUtils.getView(mAppContext, hdView));
                    boolean isIH = Blackboard.getInstance().isDeviceInHome();
                    cmd.setLocation((isIH) ? "IH" : "OH");
                    cmd.setDevType(FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
                    cmd.setAppVersion(Integer.parseInt("1"));
                    // Subscribed commands send the subscribed channel string from
                    // HydraAuthManagerUtils in place of a favorites list.
                    cmd.setChannelList(HydraAuthManagerUtils.getSubscribedChannelString());
                    cmd.setSubscribed(true);
                    cmd.setChannelCount(size);
                    cmd.setTransID(Blackboard.getInstance().getUUID());

                    SubscribedChannelManager.getInstance().getSubscribedChannels(strUrl, this, cmd);
                }
            }
        }
        }
    }
    
    /**
     * Used by onProgramRefreshRequest for next-slot page 1; builds the same subscribed program
     * command as the adapter-driven form.
     */
    public void requestSubscribedPrograms(int whichTimeSlot, int page) {
        int size = PAGE_SIZE;

        String strUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(), "modular_tvlisting_subscribed_url");
        MsvLog.d(TAG, "Fetch subscribed only filter URL : " + strUrl);
		MsvLog.prodLogging(TAG, "Fetch subscribed program only filter URL : "+strUrl);
        String currentSlotKey = null;
        if (whichTimeSlot == 0) {
            currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(0);
			MsvLog.prodLogging(TAG, "Fetching current slot Subscribed program Data:: Current slot Key: "+ currentSlotKey);
        } else if (whichTimeSlot == 1) {
            currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(1);
			MsvLog.prodLogging(TAG, "Fetching second slot Subscribed program Data:: Second slot Key: "+ currentSlotKey);
        }

        if(isRequestedProgsAvail(currentSlotKey, page)) {
            postDataToUI(PROG_ONLY, currentSlotKey, page);
        }
        else {
            // This variant has no in-flight check and sends a request whenever the page is not
            // cached. A whichTimeSlot other than 0 or 1 leaves the slot key null, which
            // isRequestedProgsAvail reports as unavailable. Its page is not marked in flight: that
            // mark holds back the current slot's request for the same page, which Watch Now needs.
            GetSubscribedChannelsCommand cmd = new GetSubscribedChannelsCommand();
            cmd.setChannelOnly(String.valueOf(PROG_ONLY));
            String date = null;
            if (whichTimeSlot == 0) {
                cmd.setTaskCode(0);
                date = LiveTVUtils.getTimeSlice(0);
            } else if (whichTimeSlot == 1) {
                cmd.setTaskCode(1);
                date = LiveTVUtils.getTimeSlice(30);
            }

            cmd.setSlotKey(currentSlotKey);
            cmd.setDateTime(date);
            cmd.setDuration(30);
            cmd.setCategory(cat);
            cmd.setSortBy((sort ==  SORT_BY_NAME) ? "nam" : "num");

            cmd.setPageNumber(page);
            String ePGRegionCode = null;
            if (Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) {
                ePGRegionCode = Blackboard.getInstance().getHydraActivation().getEPGRegion();
            }
            cmd.setRegionId(ePGRegionCode);
            cmd.setStatus(getStatus());
            cmd.setView(CommonUtils.getView(mAppContext, hdView));
            boolean isIH = Blackboard.getInstance().isDeviceInHome();
            cmd.setLocation((isIH) ? "IH" : "OH");
            cmd.setDevType(FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
            cmd.setAppVersion(Integer.parseInt("1"));
            cmd.setChannelList(HydraAuthManagerUtils.getSubscribedChannelString());
            cmd.setSubscribed(true);
            cmd.setChannelCount(size);
            cmd.setTransID(Blackboard.getInstance().getUUID());

            SubscribedChannelManager.getInstance().getSubscribedChannels(strUrl, this, cmd);
        }
    }
    
    /**
     * Requests all subscribed channels of a slot as one page of up to 9999. The answer returns
     * through onCommandSuccess with a task code equal to whichTimeSlot when it is 0 or 1;
     * startProcess calls it for slot 0 and the channel alarm for slot 1.
     */
    public void fetchSubscribedOnlyChannels(int whichTimeSlot) {

        String strUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(), "modular_tvlisting_subscribed_url");
		MsvLog.prodLogging(TAG, "URL to Fetch Subscribed Data: "+strUrl);
        GetSubscribedChannelsCommand cmd = new GetSubscribedChannelsCommand();
        cmd.setChannelOnly(CH_ONLY + "");
        String date = null;
        if (whichTimeSlot == 0) {
            cmd.setTaskCode(0);
            date = LiveTVUtils.getTimeSlice(0);
        } else if (whichTimeSlot == 1) {
            cmd.setTaskCode(1);
            date = LiveTVUtils.getTimeSlice(30);
        }

        String currentSlotKey = null;
        if (whichTimeSlot == 0) {
            currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(0);
			MsvLog.prodLogging(TAG, "Fetching current slot Subscribed Data:: Current slot Key: "+ currentSlotKey );
        } else if (whichTimeSlot == 1) {
            currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(1);
			MsvLog.prodLogging(TAG, "Fetching Second slot Subscribed Data:: Second slot Key: "+ currentSlotKey);
        }

        cmd.setSlotKey(currentSlotKey);
        cmd.setDateTime(date);
        cmd.setDuration(30);
        cmd.setCategory(cat);
        cmd.setSortBy((sort == SORT_BY_NAME) ? "nam" : "num");
        cmd.setChannelCount(9999);
        cmd.setPageNumber(1);
        String ePGRegionCode = null;
        if (Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) {
            ePGRegionCode = Blackboard.getInstance().getHydraActivation().getEPGRegion();
        }
        cmd.setRegionId(ePGRegionCode);
        cmd.setStatus(getStatus());
        cmd.setView(CommonUtils.getView(mAppContext, hdView));
        boolean isIH = Blackboard.getInstance().isDeviceInHome();
        cmd.setLocation((isIH) ? "IH" : "OH");
        cmd.setDevType(FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
        cmd.setAppVersion(Integer.parseInt("1"));
        cmd.setChannelList(HydraAuthManagerUtils.getSubscribedChannelString());
        cmd.setSubscribed(true);
        cmd.setTransID(Blackboard.getInstance().getUUID());

        SubscribedChannelManager.getInstance().getSubscribedChannels(strUrl, this, cmd);
    }
    
    /**
     * Status sent with each command: "VMS" when the profile is not streaming from cloud; otherwise
     * "EA" for activation status code 20, "TVC" for 23 and "REG" for any other code.
     */
    protected String getStatus() {
        if (!FiosTVApplication.getVMSUserProfile().isStreamingFromCloud()) {
            return "VMS";
        } else if (HydraAuthManagerUtils.getHydraActivationStatusCode() == 20) {
            return "EA";
        } else if (HydraAuthManagerUtils.getHydraActivationStatusCode() == 23) {
            return "TVC";
        }
        return "REG";

    }

    /**
     * Source of favorite channels; startProcess asks it for slot 0 and the program alarm for slot
     * 1.
     */
    public interface FetchFavChannelListener {
        void getFavoriteChannels(int view, int whichTimeSlot);
    }
}
