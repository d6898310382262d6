package com.pelvatix.fiosmobile.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.livetv.LiveTVDataManagerUpdateListener;
import com.pelvatix.fiosmobile.livetv.LiveTVDataWrapper;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraDataTask;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This Manager class is used to manage and retrieve data form Backend for "Favorite" UI.
 * It interacts wit favorite manager to fetch channels and then fetches program details for
 * each favorite channel fetched.
 */
public class FavoriteCardDataManager implements LiveTVDataManagerUpdateListener, DashBoard,
        CommandListener, TVListingFavoriteManager.FavoriteListener,
        TVListingFavoriteManager.RequestListener {

    private static final String TAG = "FavoriteCardDataManager";

    public static final char COMMA = ',';
    /**
     * Sent to the Hydra task as a one-character string that marks the request as coming from the
     * favorites page.
     */
    public static final char PROG_FAV = 'V';
    /**
     * Sent to the Hydra task as the program list page number, as the string "-1001".
     */
    public static final int PG_NO_FAV = -1001;


    private Context mAppContext;

    List<EPGChannel> mChannellist;
    private FavAsyncTask mFavTask;
    private LiveTVHydraDataTask mLiveTVHydraProgramTask;
    private TVListingFavoriteManager mFavouriteManager;
    /**
     * getmFavList hands out this same list, and onTaskUpdate refills it in place, so holders of
     * that list see new results unless setmFavList has swapped it.
     */
    private List<HydraChannel> mFavList = new ArrayList<HydraChannel>();
    public LiveTVDataManagerUpdateListener mLiveTVDataManagerUpdateListener;

    public List<HydraChannel> getmFavList() {
        return mFavList;
    }

    public void setmFavList(List<HydraChannel> mFavList) {
        this.mFavList = mFavList;
    }

    /**
     * Constructor. Initializes the application context.
     */
    public FavoriteCardDataManager() {
        // Uses the application context, so this manager does not hold on to any Activity.
        mAppContext = FiosTVApplication.getAppContext();
    }

    /**
     * Must run before fetchFavChannels. Until then mFavouriteManager is null, and the cache fetch
     * fails inside the try block and is only logged.
     */
    public void setFavoriteListeners(){
        mFavouriteManager = TVListingFavoriteManager.getInstance();
        mFavouriteManager.setCommandListener(this);
        mFavouriteManager.setFavoriteListener(this);
        mFavouriteManager.setRequestListener(this);
    }

    /**
     * Sets update listeners
     **/
    public void setDataupdateListener(LiveTVDataManagerUpdateListener updateListener) {
        mLiveTVDataManagerUpdateListener = updateListener;
    }

    /**
     * Starts building the favorite channel list for the given channels,
     * cancelling a running build first.
     */
    public void updateFavChannels(List<EPGChannel> filteredEPGChannelList) {

        // A null or empty list starts nothing and leaves any running build untouched.
        if (filteredEPGChannelList == null || filteredEPGChannelList.isEmpty()) {
            return;
        }

        // Only one build runs at a time. A cancelled task runs onCancelled instead of
        // onPostExecute, so its result never triggers a program fetch.
        if (mFavTask != null && mFavTask.isRunning()) {
            mFavTask.cancel(true);
        }

        mFavTask = new FavAsyncTask(filteredEPGChannelList);
        mFavTask.execute();
    }

    /**
     * Fetch the list of favorite programs from HYDRA for the current slot
     *
     * @param channelList String consisting of comma separated fav channels list
     */
    private void fetchFavoritePrograms(String channelList) {
        // Slot 0 is the current time slot.
        String currentSlot = LiveTVUtils.getLiveTVTimeSlot(0);

        //Async Fetch
        MsvLog.d(TAG, "Fetching current slot favorite program list for slot : " + currentSlot);

        // Each request gets a fresh transaction id.
        String transactionId = Blackboard.getInstance().getUUID();

        //Fetch the current slot programs for the favorites
        final String url = LiveTVUtils.getLiveTVUrlForFav(mAppContext, 0,
                true, channelList, true, 0, "All", "All",
                transactionId);

        MsvLog.d(TAG, "Program only URL for current slot favorites : " + url);
        // If no URL can be built, nothing is fetched and the update listener is never called.
        if (url != null) {

            /**
             * Call generic method to fetch program list for favorites from HYDRA
             */
            startHydraProgramFetchTask(url, LiveTVUtils.getLiveTVTimeSlot(0),
                    PROG_FAV, 0, PG_NO_FAV);

        } else {
            MsvLog.e(TAG, "Unable to construct SLOT URL" + url);
            return;
        }

    }

    /**
     * Starts fetching programs from HYDRA.
     *
     * @param url               URL with appended values
     * @param curTimeSlot       Time slot in text
     * @param chOnly            Character indicating the TV Listing page
     * @param timeSlotNumber    Slot Number used for caching
     * @param programListPageNo Indicates the Fetch for Favorites from Program List page
     */
    private void startHydraProgramFetchTask(final String url, final String curTimeSlot, final char chOnly,
                                            final int timeSlotNumber, final int programListPageNo) {

        // The comparison is with the current slot, not with the running task's own slot. A running
        // task is kept only when it fetches the same URL, so the same favorite channels.
        String runningTimeSlot = LiveTVUtils.getLiveTVTimeSlot(0);

        if (mLiveTVHydraProgramTask != null && mLiveTVHydraProgramTask.isRunning()) {
            //if fetching the same time slot for the same favorites, ignore and continue with current task
            if (curTimeSlot.equalsIgnoreCase(runningTimeSlot) && url.equals(mLiveTVHydraProgramTask.getUrl()))
                return;
            else
                cancelProgramFetchFetchTask();
        }

        //Create a new task for the slot and listen for its updates
        mLiveTVHydraProgramTask = new LiveTVHydraDataTask(curTimeSlot, timeSlotNumber, "All");
        // Results come back to onTaskUpdate, which forwards them to
        // mLiveTVDataManagerUpdateListener.
        mLiveTVHydraProgramTask.setLiveTVDataManagerUpdateListener(this);

        mLiveTVHydraProgramTask.execute(url, String.valueOf(chOnly), String.valueOf(programListPageNo),
                "false", null);
    }

    /**
     * HYDRA response callback.
     * Receives information regarding number of records fetched form Hydra.
     *
     * @param msgType Update Message Type
     * @param msg     Message Type
     */
    @Override
    public void onTaskUpdate(int msgType, Message msg) {

        // Service errors are forwarded without touching mFavList.
        if (msg != null && msg.obj instanceof FiOSServiceException) {
            msg.obj = msg.obj;

        } else if (msg.arg1 == 0) {

            // arg1 of 0 marks success, and obj then holds a LiveTVDataWrapper.
            LiveTVDataWrapper liveTVDataWrapper = (LiveTVDataWrapper) msg.obj;
            List<HydraChannel> channelListFromHydra =
                    liveTVDataWrapper.getChannelList();
            // A null or empty result keeps the previous favorites instead of clearing them.
            if (channelListFromHydra != null && !channelListFromHydra.isEmpty()) {
                this.mFavList.clear();
                this.mFavList.addAll(channelListFromHydra);
            }

        } else if (msg.arg1 != 0) {
            // no need to change the db in case of API failures

            if (msg.obj instanceof Exception) {
                msg.obj = msg.obj;
            }
        }

        //Sends to the updated caller of this class
        mLiveTVDataManagerUpdateListener.onTaskUpdate(msgType, msg);
    }

    /**
     * Cancels the current hydra fetch task
     */
    private void cancelProgramFetchFetchTask() {

        if (mLiveTVHydraProgramTask != null) {
            mLiveTVHydraProgramTask.cancel(true);
        }
    }


    /**
     * Builds the comma separated list of favorite channel numbers
     * and fetches the programs for them.
     */
    private class FavAsyncTask extends AsyncTask<Void, Void, String> {


        List<EPGChannel> list;
        /**
         * True only from the start of doInBackground until onPostExecute or onCancelled. A task
         * that is queued but not yet started reports false and is not cancelled by
         * updateFavChannels.
         */
        private boolean isRunning;

        public FavAsyncTask(List<EPGChannel> channelList) {
            list = channelList;
            MsvLog.d(TAG, "Creating Fav URL for : " + list);
        }

        @Override
        protected String doInBackground(Void... params) {

            isRunning = true;

            // Channels 2, 5 and 7 give "2,5,7".
            StringBuffer channel = new StringBuffer();
            List<EPGChannel> cList = list;

            Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();

            for (int i = 0, l = cList.size(); i < l; i++) {
                EPGChannel c = cList.get(i);
                //Appends the channel number
                if (null != c) {
                    channel.append(c.getNumber());
                    // A null entry appends nothing, so a null last entry leaves a trailing comma:
                    // [2, 5, null] gives "2,5,".
                    if (i != l - 1) {
                        channel.append(COMMA);
                    }
                }
            }

            final String url = channel.toString();
            MsvLog.d(TAG, "Created Fav URL : " + url);

            return url;
        }

        @Override
        protected void onPostExecute(String result) {

            MsvLog.d(TAG, "Inside onPostExecute() for favs : " + result);

            isRunning = false;

            // Fetch the programs for the favorite channels
            if (!isCancelled() && result != null && !result.isEmpty()) {
                // Reached only when the task was not cancelled and at least one channel number was
                // appended.
                fetchFavoritePrograms(result);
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

    @Override
    public void setList(List<Object> arrayList) {
        MsvLog.i(TAG, "setList");
    }

    @Override
    public List<Object> getList() {
        // Always null. The favorite data is exposed through getmFavList instead.
        return null;
    }

    /**
     * Method to start the fetching tasks
     */
    public void fetchFavChannels() {
        // TVLisitngUtils.getFavoriteType maps this flag to the favorite list type.
        executeFavoriteChannelTask(5003);
    }

    /**
     * Helper method to fetch favorite channel list from cache.
     *
     * @param VC_FAV_FLAG used to differentiate which set of favorites used to fetch
     */
    private void executeFavoriteChannelTask(int VC_FAV_FLAG) {

        int curFavListType = TVLisitngUtils.getFavoriteType(VC_FAV_FLAG);

        String macid = FiosTVApplication.userProfile.getStbId();

        try {
            Message message = Message.obtain();
            // The list type travels in obj, and the flags below travel in the data bundle.
            message.obj = curFavListType;
            Bundle bundle = new Bundle();
            // onFavoriteSuccess reads fav_updated, and true there starts a rebuild of the favorite
            // channel list.
            bundle.putBoolean("fav_updated", true);
            bundle.putBoolean("fav_dialog",false);

            message.setData(bundle);
            mFavouriteManager.getFavoriteChannelsFromCache(message, macid, curFavListType);
        } catch (Exception e) {
            MsvLog.e(TAG, e);
        }
    }

    /**
     * Method for receiving the API response for favorite search
     */
    @Override
    public void onFavoriteSuccess(Message msg) {

        // A missing key reads as false, which reports success without refetching programs.
        boolean isUpdated = msg.getData().getBoolean("fav_updated");

        List<EPGChannel> filteredEPGChannelList = (List<EPGChannel>) msg.obj;

        if (filteredEPGChannelList != null && !filteredEPGChannelList.isEmpty()) {

            if (isUpdated)
                try {
                    updateFavChannels(filteredEPGChannelList);
                } catch (Exception ex) {
                    MsvLog.e(TAG, ex);
                }
            else {
                // The favorites are unchanged, so the listener gets a success with no obj and
                // mFavList stays as it is.
                Message message = Message.obtain();
                message.arg1 = 0;
                mLiveTVDataManagerUpdateListener.onTaskUpdate(0, message);
            }
        } else {
            // No favorites: the cached list is emptied and the listener still receives a success
            // update.
            Message message = Message.obtain();
            message.arg1 = 0;
            mFavList.clear();
            mLiveTVDataManagerUpdateListener.onTaskUpdate(0, message);
        }
    }

    @Override
    public void onRequestSend(int reqId, String nameSpace) {
        MsvLog.i(TAG, "onRequestSend");
    }

    /**
     * Command Listener implementation
     */
    @Override
    public void onCommandSuccess(Command command) {

        Message msg = Message.obtain();

        if (command instanceof TvListingFavoriteTaskCmd) {

            msg = ((TvListingFavoriteTaskCmd) command).getMessage();

            MsvLog.e(TAG, "FavoriteCardDataManager onCommandSuccess TvListingFavoriteTaskCmd .... ");

            // Get the Favorite channel list
            String macid = FiosTVApplication.userProfile.getStbId();
            // The list type is read from the command's own message rather than from a stored
            // field.
            int favListType = msg.getData().getInt("mFavListType");

            mFavouriteManager.getFavoriteChannelsFromCache(msg, macid, favListType);
        }

    }

    @Override
    public void onCommandError(Command command, Exception exception) {
        // setCommandListener must have been called first, or this call fails on a null listener.
        commandListener.onCommandError(command, exception);
    }

    private CommandListener commandListener;

    public void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

}
