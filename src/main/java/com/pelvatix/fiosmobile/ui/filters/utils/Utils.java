package com.pelvatix.fiosmobile.ui.filters.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.Calendar;

public class Utils {

	/**
	 * To check whether device with which application launched is Tablet or not.
	 * @param context
	 *            - Context in which application running.
	 * @return Boolean - True if tablet, false if mobile phone.
	 */
	public static boolean isTabletDevice(Context context) {
		// Size buckets are ordered small < normal < large < xlarge, so both large and xlarge
		// screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Day numbers follow Calendar.DAY_OF_WEEK, 1 = SUN through 7 = SAT. Any other value returns
	 * null.
	 */
	public static String getDayOfWeek(int day) {
		String dayName = null;
		switch (day) {
			case 1:
				dayName = "SUN";
				break;
			case 2:
				dayName = "MON";
				break;
			case 3:
				dayName = "TUE";
				break;
			case 4:
				dayName = "WED";
				break;
			case 5:
				dayName = "THU";
				break;
			case 6:
				dayName = "FRI";
				break;
			case 7:
				dayName = "SAT";
				break;
			default:
				break;
		}
		return dayName;
	}

    /**
     * Follows Calendar.AM_PM, 0 = AM and 1 = PM. Any other value returns null.
     */
    public static String isAmOrPm(int time) {
		String timeIndicator = null;
		switch (time) {
			case 0:
                timeIndicator = "AM";
				break;
			case 1:
                timeIndicator = "PM";
				break;
			default:
				break;
		}
        return timeIndicator;
	}

    public static Calendar getCalendar(final Calendar cal) {
		// Calendar for the TV listing time zone, carrying over the day, month
		// and year of the given calendar
		Calendar calendar = CommonUtils.getTimeZoneForTVListingFilter(0);
		// Only the date fields are copied, so the hour and minute of the listing-zone calendar
		// stay as they were.
		calendar.set(Calendar.DATE, cal.get(Calendar.DATE));
		calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));

		return calendar;
    }

	/**
	 * To check whether the current date is the last date that can be picked up in the Date Filter
	 */
	public static boolean isLastDay(Calendar date) {

		// The last pickable day is seven days after today in the TV listing time zone.
		Calendar calendarLastDate = CommonUtils.getTimeZoneForTVListingFilter(0);

		/** Add 7 days to today */
		calendarLastDate.add(Calendar.DAY_OF_YEAR, 7);

		/** Subtract only date for this check **/
		calendarLastDate.set(Calendar.HOUR_OF_DAY, 23);
		calendarLastDate.set(Calendar.MINUTE, 59);
		calendarLastDate.set(Calendar.SECOND, 59);
		calendarLastDate.set(Calendar.MILLISECOND, 999);

		// Example: if today is the 28th of a 30-day month, the last day falls on the 5th. Only a
		// date whose day-of-month is 5 gives 0 here.
		int lastDate = calendarLastDate.get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH);

		if(lastDate == 0) {
			return true;
		} else {
			return false;
		}
	}

    public static void clearFilterPreferences(){
		UserPrefManager userPrefManager = UserPrefManager.getInstance();
		userPrefManager.clearUserPreferenceData();
	}
}
