/*
 * Time helpers for the guide. They build GMT calendars from instants, move a calendar between GMT
 * and the set-top-box zone that CommonUtils supplies, test whether a program spans the current box
 * time, and compute the guide's start time by rounding the current box time down to the last half
 * hour.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class Utils {

	private static final TimeZone timeZoneGTM = TimeZone.getTimeZone("GMT");

	public static Calendar getGMTCalendarFromSTB(long timeInMillis) {
		Calendar gc;
		// Zero stands for the current time in GMT.
		if(timeInMillis == 0) {
			gc = Calendar.getInstance(timeZoneGTM);
		} else {
			// The instant is set first and the zone is changed afterwards, so the same moment is
			// kept and only the calendar's field values show it in GMT.
			gc = Calendar.getInstance(CommonUtils.getSTBTimeZone(), Locale.US);
			gc.setTimeInMillis(timeInMillis);
			gc.setTimeZone(timeZoneGTM);
		}
		return gc;
	}
	
	public static Calendar getGMTCalendar(long timeInMillis) {
		Calendar gc;
		if(timeInMillis == 0) {
			gc = Calendar.getInstance(timeZoneGTM);
		} else {
			gc = Calendar.getInstance(Locale.US);
			gc.setTimeInMillis(timeInMillis);
			gc.setTimeZone(timeZoneGTM);
		}
		return gc;
	}
	
	public static long getGMTToSTBMillis(long timeInMillis) {
		Calendar gc = Calendar.getInstance(timeZoneGTM, Locale.US);
		gc.setTimeInMillis(timeInMillis);
		gc.setTimeZone(CommonUtils.getSTBTimeZone());
		return gc.getTimeInMillis();
	}
	public static boolean isCurrentlyRunningProgram(Program p ) {
		Calendar c = CommonUtils.GetSTBTime(0);
		// The start time counts as running and the end time does not, so a program ending exactly
		// now is excluded.
		if(p.getStartTime() <= c.getTimeInMillis() && p.getEndTime() > c.getTimeInMillis()) {
			return true;
		}
		return  false;
	}
	
	public static long getStartingTime() {

		Calendar currentTime = CommonUtils.GetSTBTime(0);
		// Apply the time zone offset from Hydra unless all set-top boxes are covered
		if(!CommonUtils.checkForAllSTB()) {
			int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
			currentTime.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
		}
		
		// Round down to the last half hour
		if(currentTime.get(Calendar.MINUTE) >= 30) {
			currentTime.set(Calendar.MINUTE, 30);
		} else {
			currentTime.set(Calendar.MINUTE, 0);
		}
		currentTime.set(Calendar.SECOND,0);
		currentTime.set(Calendar.MILLISECOND, 0);

		return currentTime.getTimeInMillis();
	}

}
