/*
 * Keeps a database table of recently watched channels capped at 25 rows and turns it into a
 * sorted, program-filled channel list for the dashboard. insertRecentWatchedDataInTables updates a
 * channel's existing row, inserts a new one, or, when the table is full, overwrites the row with
 * the smallest date. fetchUpdatedChannelProgramList reads the rows and hands them to a
 * FavoriteCardDataManager. Its answer comes back through onTaskUpdate into addRecentWatchedData,
 * which sorts the channels newest first, picks each channel's program and posts the result to the
 * listener given to the fetch. The rows read, the sorted list and the listener are kept in fields
 * between those calls, so a fetch has to come before the answer.
 */
package com.pelvatix.fiosmobile.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.livetv.LiveTVDataManagerUpdateListener;
import com.pelvatix.fiosmobile.livetv.LiveTVDataWrapper;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Manager class for get the required data from the DB, parse it and keep in
 * list, which will be used to display data in DashBoard
 *
 */

public class RecentWatchedDataManager implements
        LiveTVDataManagerUpdateListener, DashBoard {

    /**
     * Single shared instance, created lazily by getInstance and also used by the instance methods
     * below.
     */
    private static RecentWatchedDataManager mRecentWatchedDataManager;

    /**
     * Access layer for the recently watched table, taken once when the instance is built.
     */
    private MSVDatabaseAccessLayer dbAccess = null;

    /**
     * EPG form of the stored rows, rebuilt on each fetch and handed to the favorite manager.
     */
    private List<EPGChannel> mRecentWatchedChannelList = new ArrayList<EPGChannel>();

    /**
     * Message taken once when this singleton is built and reused for every result posted from
     * addRecentWatchedData.
     */
    Message msg = Message.obtain();

    /**
     * Rows read from the database by the last fetch; applySortingOnDate takes the watched times
     * from them.
     */
    private List<HydraChannel> mRecentWatchedHydraChannelList;

    /**
     * Listener from the most recent fetch, used for every result this class sends, including the
     * asynchronous ones.
     */
    private static DashBoardDataUpdateListener mDashboardDataManagerListener;

    /**
     * Only read and written through its accessors in this class.
     */
    private boolean isRecentWatchedDataUpdated;

    /**
     * Channels returned by the favorite manager, after they have been sorted by watched time and
     * given a program.
     */
    List<HydraChannel> updatedHydraChannelrogramList;

    public boolean isRecentWatchedDataUpdated() {
        return isRecentWatchedDataUpdated;
    }

    public void setRecentWatchedDataUpdated(
            boolean isRecentWatchedDataUpdated) {
        this.isRecentWatchedDataUpdated = isRecentWatchedDataUpdated;
    }

    public List<HydraChannel> getUpdatedHydraChannelrogramList() {
        return updatedHydraChannelrogramList;
    }

    public void setUpdatedHydraChannelrogramList(
            List<HydraChannel> updatedHydraChannelrogramList) {
        this.updatedHydraChannelrogramList = updatedHydraChannelrogramList;
    }

    /**
     * private constructor singleton access
     */
    private RecentWatchedDataManager() {
        dbAccess = MSVDatabaseAccessLayer.getInstance();
    }

    /**
     * Get the singleton Instance.
     *
     * @return RecentWatchedDataManager
     */
    public static RecentWatchedDataManager getInstance() {
        if (mRecentWatchedDataManager == null) {
            mRecentWatchedDataManager = new RecentWatchedDataManager();
        }
        return mRecentWatchedDataManager;
    }

    /**
     * Records one viewing. The channel number is the key for both the existence check and the
     * update, and the total row count decides between growing the table and reusing a row.
     * Example: with 25 rows and channel 504 absent, the row holding the smallest date is rewritten
     * with 504, its time and its name, so the count stays 25. With 24 rows, the same call inserts
     * a 25th row. Only a count of exactly 25 takes the replacement branch.
     */
    public void insertRecentWatchedDataInTables(int channelNum,
            long recentWatchedTime, String channelName) {
        String whereCondition = "channelNum" + "='"
                + channelNum + "'";

        ContentValues contentVal = new ContentValues();
        contentVal.put("channelNum", channelNum);
        contentVal.put("date",
                recentWatchedTime);
        contentVal.put("channelName",
                channelName);
        // Both cursors are opened before any write, and each branch below closes them before it
        // updates or inserts.
        Cursor alreadyExistingDataCursor = mRecentWatchedDataManager
                .getAlreadyExistingDatainRecentlyWatchedCard(channelNum,
                        whereCondition);
        Cursor cursor = mRecentWatchedDataManager.getRecentWatchedDataCursor();

        // The table holds at most 25 entries; when full, the oldest entry is overwritten
        if (cursor != null && cursor.getCount() == 25) {
            cursor.close();
            if (alreadyExistingDataCursor != null
                    && alreadyExistingDataCursor.getCount() > 0) {
                alreadyExistingDataCursor.close();
                mRecentWatchedDataManager.updateDatainRecentlyWatchedCard(
                        contentVal, "dashboard_recent_watched",
                        whereCondition);
            } else {
                if (alreadyExistingDataCursor != null) {
                    alreadyExistingDataCursor.close();
                }
                // The smallest stored date marks the least recently watched row. The update below
                // matches on that exact date value, so any row holding the same date is rewritten
                // as well.
                Cursor leastRecentDateCursor = mRecentWatchedDataManager
                        .getSmallestDateCursor();
                if (leastRecentDateCursor != null
                        && leastRecentDateCursor.getCount() > 0) {
                    leastRecentDateCursor.moveToFirst();

                    long leastRecentDate = leastRecentDateCursor
                            .getLong(0);
                    leastRecentDateCursor.close();

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(leastRecentDate);
                    dateFormat.format(cal.getTime());

                    String whereConditionForLeastRecentDate = "date"
                            + "='" + leastRecentDate + "'";

                    mRecentWatchedDataManager.updateDatainRecentlyWatchedCard(
                            contentVal, "dashboard_recent_watched",
                            whereConditionForLeastRecentDate);
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (alreadyExistingDataCursor != null
                    && alreadyExistingDataCursor.getCount() > 0) {
                alreadyExistingDataCursor.close();

                mRecentWatchedDataManager.updateDatainRecentlyWatchedCard(
                        contentVal, "dashboard_recent_watched",
                        whereCondition);
            } else {
                if (alreadyExistingDataCursor != null) {
                    alreadyExistingDataCursor.close();
                }
                // A channel not yet in the table while below the cap is added with a plain insert.
                dbAccess.insertRecentWatchedData(channelNum, recentWatchedTime,
                        channelName);
            }
        }
    }

    /**
     * Get the smallest date from the db
     *
     * @return
     */
    private Cursor getSmallestDateCursor() {
        return dbAccess.getRecentWatchedSmallestDateCursor();
    }

    /**
     * Method to fetch Recently WAtched data
     *
     * @return
     */
    public List<HydraChannel> getRecentWatchedData() {
        return dbAccess
                .getRecentWatchedData();
    }

    public Cursor getAlreadyExistingDatainRecentlyWatchedCard(
            int channelNum, String whereCondition) {
        return dbAccess.getAlreadyExistingDataInREcentWatchedTable(
                channelNum, whereCondition);

    }

    public void updateDatainRecentlyWatchedCard(ContentValues contentVal,
            String tableName, String whereCondition) {
        dbAccess.updateDataInREcentWatchedTable(contentVal,
                tableName, whereCondition);
    }

    /**
     * Gets the cursor for recent watched data.
     *
     * @return {@link Cursor}
     */
    public Cursor getRecentWatchedDataCursor() {
        return dbAccess.getRecentWatchedDataCursor();
    }

    /**
     * Starts an asynchronous refresh: it reads the stored rows, converts them, and lets the
     * favorite manager fill them in. The dashboard is answered later through onTaskUpdate, or at
     * once with code 2 when nothing is stored.
     */
    public void fetchUpdatedChannelProgramList(Context context,
            DashBoardDataUpdateListener dashboardDataManagerListener) {
        Message msg = Message.obtain();

        // The list is emptied in place so that each fetch holds only the rows read now.
        if (mRecentWatchedChannelList != null) {
            mRecentWatchedChannelList.clear();
        }

        // Kept in a static field so that the later answer in addRecentWatchedData reaches this
        // caller.
        mDashboardDataManagerListener = dashboardDataManagerListener;
        mRecentWatchedHydraChannelList = mRecentWatchedDataManager
                .getRecentWatchedData();

        if (null != mRecentWatchedHydraChannelList
                && !mRecentWatchedHydraChannelList.isEmpty()) {
            // The favorite manager reports back to onTaskUpdate on this object, so the listener is
            // set before updateFavChannels starts the work.
            FavoriteCardDataManager favCardDataManager = new FavoriteCardDataManager();
            favCardDataManager.setDataupdateListener(this);
            EPGChannel channel = null;
            for (HydraChannel hydraChannel : mRecentWatchedHydraChannelList) {
                channel = LiveTVUtils.getRecentChannelFromHydraChannel(hydraChannel);
                mRecentWatchedChannelList.add(channel);
            }
            favCardDataManager.updateFavChannels(mRecentWatchedChannelList);
        } else {
            msg.obj = null;
            // Result codes sent to the dashboard: 2 means nothing was recently watched;
            // addRecentWatchedData sends 0 for success and 1 for an error.
            msg.arg1 = 2;
            mDashboardDataManagerListener.updateDataToDashBoard(msg);
        }
    }

    /**
     * Handles the favorite manager's answer. Success needs arg1 0 and a LiveTVDataWrapper, and
     * failure needs a non-zero arg1 and an Exception. Any other combination sends nothing to the
     * dashboard.
     */
    private void addRecentWatchedData(Message message) {
        // success
        if (message.arg1 == 0 && message.obj instanceof LiveTVDataWrapper) {
            LiveTVDataWrapper liveTvDataWrapper = (LiveTVDataWrapper) message.obj;
            // fill liveTVData
            updatedHydraChannelrogramList = liveTvDataWrapper
                    .getChannelList();

            // Sorting runs before program selection and uses the rows from the last fetch to
            // supply each channel's watched time.
            applySortingOnDate();

            // The current time in milliseconds, passed to manageMultiPrograms for every channel
            // that has programs.
            long now = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                    .getTimeInMillis();

            for (HydraChannel channel : updatedHydraChannelrogramList) {

                ConcurrentSkipListMap<Long, HydraProgram> programsMap = channel
                        .getProgramsMap();
                if (programsMap != null && !programsMap.isEmpty()) {
                    // ceilingEntry(0) returns the entry with the smallest key at or above zero,
                    // which is the first program in this key-ordered map. It becomes the channel's
                    // program before manageMultiPrograms is given the current time.
                    Map.Entry<Long, HydraProgram> e = programsMap.ceilingEntry(0l);
                    channel.setProgram(e.getValue());
                    LiveTVUtils.manageMultiPrograms(channel, now);
                }
            }
            setUpdatedHydraChannelrogramList(updatedHydraChannelrogramList);

            msg.obj = updatedHydraChannelrogramList;
            msg.arg1 = 0;
            mDashboardDataManagerListener.updateDataToDashBoard(msg);
        } else if (message.arg1 != 0
                && message.obj instanceof Exception) {
            msg.obj = message.obj;
            msg.arg1 = 1;
            mDashboardDataManagerListener.updateDataToDashBoard(msg);
        }
    }

    /**
     * Only task code 0 is handled; other codes are ignored.
     */
    @Override
    public void onTaskUpdate(int taskCode, Message message) {

        switch (taskCode) {
        case 0:
            addRecentWatchedData(message);
            break;
        }
    }

    /**
     * Copies the recent watched times onto the updated channel list and sorts
     * it by recent watched time, most recent first.
     */
    private void applySortingOnDate() {

        if (mRecentWatchedHydraChannelList != null) {
            // Copies each stored watched time onto the channel with the same number in the updated
            // list. Every pair is compared, so 25 stored rows against 25 channels makes 625
            // comparisons. Channels without a match keep the time they already had.
            for (int i = 0; i < mRecentWatchedHydraChannelList.size(); i++) {
                for (int j = 0; j < updatedHydraChannelrogramList.size(); j++) {
                    if (mRecentWatchedHydraChannelList.get(i).getNumber() ==
                    updatedHydraChannelrogramList.get(j).getNumber()) {
                        updatedHydraChannelrogramList.get(j).setRecentWatchedTime(mRecentWatchedHydraChannelList.get(i).getRecentWatchedTime());
                    }
                }
            }
        }

        // Watched times must be strings in this pattern for the comparator to parse them.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Collections.sort(updatedHydraChannelrogramList, new Comparator<HydraChannel>() {
            @Override
            public int compare(final HydraChannel hydraChannel1,
                    final HydraChannel hydraChannel2) {
                Date dateOne = null;
                Date dateTwo = null;

                try {
                    dateOne = dateFormat.parse(hydraChannel1
                            .getRecentWatchedTime());
                    dateTwo = dateFormat.parse(hydraChannel2
                            .getRecentWatchedTime());
                } catch (ParseException e) {
                    MsvLog.e("RecentWatchedDataManager", e);
                }

                // The arguments are swapped so that later times come first: a channel watched at
                // 10:05 sorts ahead of one watched at 09:40 on the same day.
                return dateTwo.compareTo(dateOne);
            }
        });
    }

    /**
     * The dashboard list interface carries no data here: setList ignores its argument and getList
     * returns null.
     */
    @Override
    public void setList(List<Object> dashBoardList) {
    }

    @Override
    public List<Object> getList() {
        return null;
    }

    /**
     * Empties the three lists in place. Because the getter returns the same list object, any
     * caller holding that list sees it emptied too.
     */
    public void clearRecentlyWatchedData(){
        if(updatedHydraChannelrogramList != null){
            updatedHydraChannelrogramList.clear();
        }
        if(mRecentWatchedChannelList != null){
            mRecentWatchedChannelList.clear();
        }
        if(mRecentWatchedHydraChannelList != null){
            mRecentWatchedHydraChannelList.clear();
        }
    }
}
