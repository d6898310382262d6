/*
 * Helpers for the TV listings screen. They join a window of channel ids into a colon-separated
 * string, map a filter state code to its title resource, and build a HydraChannel from a recorded
 * Program. They also compose the all-channels guide request URL for the current half-hour slot and
 * format a calendar hour as a short day, date and hour label.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.Calendar;
import java.util.Vector;

/**
 * TVListing helper class
 */
public class TVListingHelper {

    private static final String CLASSTAG = TVListingHelper.class.getSimpleName();

    public static StringBuffer getChannelListString(
            Vector<Integer> ChannelList,
            int startingIndex, int defaultNumOfChannels) {

        // Joins at most defaultNumOfChannels ids, starting at startingIndex and stopping at the
        // end of the list. For example, ids [10, 11, 12, 13] with start 2 and count 5 give
        // "12:13". A start at or past the size gives an empty buffer.
        StringBuffer strList = new StringBuffer();
        int groupSize = 0;
        if ((startingIndex + defaultNumOfChannels) <= ChannelList.size()) {
            groupSize = (startingIndex + defaultNumOfChannels);
        } else {
            groupSize = ChannelList.size();
        }
        for (int i = startingIndex; i < groupSize; i++) {
            strList.append(ChannelList.elementAt(i));
            strList.append(":");
        }
        // Drop the trailing separator
        if (strList.length() > 0)
            strList.deleteCharAt(strList.length() - 1);
        return strList;
    }

    public static String getTitleString(int state, Context appContext) {
        // A state code that is not listed keeps the empty title. 5001 and 5011 both map to the
        // all-channels string.
        String tvListingsTitle = "";
        if (state == 5003) {
            tvListingsTitle = appContext
                    .getString(R.string.title_tv_listings_filter_fav1);
        } else if (state == 5004) {
            tvListingsTitle = appContext
                    .getString(R.string.title_tv_listings_filter_fav2);
        } else if (state == 5001) {
            tvListingsTitle = appContext.getString(R.string.all_channels);
        } else if (state == 5005) {
            tvListingsTitle = appContext
                    .getString(R.string.title_tv_listings_filter_live_tv);
        } else if (state == 5006) {
            tvListingsTitle = appContext
                    .getString(R.string.title_tv_listings_filter_subscribed);
        } else if(state == 5012){
            tvListingsTitle = appContext.getString(R.string.title_tv_listings_filter_HD);
        }else if(state == 5011){
            tvListingsTitle = appContext.getString(R.string.all_channels);
        }
        return tvListingsTitle;
    }

    public static HydraChannel getLiveTVObjectFromProgram(
            Program program) {
        // The channel is filled only when VMS is enforced. Otherwise an empty HydraChannel is
        // returned.
        HydraChannel liveTvDataItem = new HydraChannel();
        if (VmsMobilityController.getInstance().isEnforcedVms()) {
            liveTvDataItem.setNum(program.getChannelNumber());
            liveTvDataItem.setAfsid(program.getActualServiceId());
            liveTvDataItem.setNam(program.getChannelName());
            liveTvDataItem.setFsid(program.getFiosId());
            liveTvDataItem.setHd(String.valueOf(program.isFlagHdtv()));
        }

        return liveTvDataItem;
    }

    /**
     * The lint warning is suppressed because String.format below runs with the default locale.
     */
    @SuppressLint("DefaultLocale")
    public static String getAllChannelsRequest(Context context,
            FiosUserProfile userProfile) {
        Calendar calendar = CommonUtils.GetSTBTime(0L);
        // Rounds the time down to the start of its half hour. For example, 10:47:15 becomes
        // 10:30:00, and 10:12 becomes 10:00.
        if (calendar.get(Calendar.MINUTE) >= 30) {
            calendar.set(Calendar.MINUTE, 30);
        } else {
            calendar.set(Calendar.MINUTE, 0);
        }

        calendar.set(Calendar.SECOND, 0);
        StringBuilder strUrl = new StringBuilder("");

        final int channelCount = 3000;
        final int duration = 0;
        final int stChID = 1;
        final String xml = "true";

        // Current time
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months count from zero, so one is added to get 1 to 12 for the URL.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final int mins = calendar.get(Calendar.MINUTE);
        final int secs = calendar.get(Calendar.SECOND);
        // dateTime is written as yyyyMMddHHmmss, with zero-padded fields. The request asks for up
        // to 3000 channels starting from channel 1, with duration 0 and gzip "true".
        strUrl.append(String
                .format("%s?regionId=%s&dateTime=%04d%02d%02d%02d%02d%02d&duration=%d&startChannel=%d&channelCount=%d&gzip=%s&SRC=wireless&ver=%s",
                        MasterConfigUtils.getBootStrapStringPropertyValue(context,
                                "linear_tvguide_base_url"),
                        userProfile.getRegionId(), year, month, day,
                        hours, mins, secs, duration, stChID, channelCount,
                        xml, FiosTVApplication.getAppVersion()));
        MsvLog.i("FiosTV", "Request - All IPG Channels");
        MsvLog.i(
                CLASSTAG,
                "Requesting Program At Time :: "
                        + CommonUtils.convertTimeToFormat(System
                                .currentTimeMillis()));

        return strUrl.toString();
    }

    /**
     * Returns formatted string of date and time
     * 
     * @param calendar
     * @return string representation of date, time.
     */
    public static String getFormattedDate(Calendar calendar) {
        String days[] = {
                "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
        };

        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the array.
        String dayOfTheWeek = days[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int month = (calendar.get(Calendar.MONTH) + 1);
        StringBuilder formattedDate = new StringBuilder();
        String time = "";
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        time = hours + ":00";
        // Midnight is shown as "12:00". Hours 1 to 12 keep their own number, so noon reads "12:00
        // PM".
        if (hours == 0) {
            time = "12:00";

        }

        // Afternoon hours are reduced modulo 12. For example, 15 becomes "3:00", which gets " PM"
        // below.
        if (hours > 12) {
            time = hours % 12 == 0 ? 12 + "" : hours % 12 + ":00";
        }

        String ampm = " AM";
        if (hours >= 12) {
            ampm = " PM";
        }
        time += ampm;

        // The result has the form "Mon 3/7 3:00 PM", with no zero-padding on month or day.
        formattedDate.append(dayOfTheWeek + " " + month + "/" + dayOfMonth
                + " " + time);

        return formattedDate.toString();
    }

}
