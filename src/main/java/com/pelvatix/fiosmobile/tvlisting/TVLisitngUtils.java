/*
 * Static helpers for the TV listings screens: they store the listings filter, show and dismiss
 * progress dialogs by numeric id, compute listing times and open the program detail screen. Every
 * filter getter and setter fetches the same TVListingsUserPrefFilter from UserPrefManager under
 * preference key 5 and creates one if none is stored. Most of them then write it back with
 * changeUserPreferenceState, so the view, HD, category and category-index values share one stored
 * record. Dashboard bundles become a Program through convertDashboardItemIntoProgram, which parses
 * GMT date strings with convertDateIntoMillis.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DashBoardMobFlagItem;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.TVListingsUserPrefFilter;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TVLisitngUtils {
	private static final String CLASSTAG = TVLisitngUtils.class.getSimpleName();
	
	/**
	 * Returns the stored view value. Only when no filter is stored is a new one created with view
	 * 5001 and saved; an existing filter's view is returned unchanged, even if it is 0.
	 */
	public static int getTvListingsViewFilter() {
		int filter = 0;
		
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter == null) {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setView(5001);
        	mgr.changeUserPreferenceState(5, tvFilter); 
        }

        filter = tvFilter.getView();
		return filter;
	}	
	
	/**
	 * Returns the HD value, defaulting it to 5011 when no filter exists or its HD field is 0.
	 * Unlike the view getter, it writes the filter back on every call.
	 */
	public static int getTvListingsHDFilter() {
		int filter = 0;
		
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter == null) {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setHd(5011);
        } else {
        	// A zero HD value counts as unset, so an existing filter with hd 0 is updated and
        	// returned as 5011.
        	if (tvFilter.getHd()==0) {
        		tvFilter.setHd(5011);
        	}
        }
        mgr.changeUserPreferenceState(5, tvFilter); 

        filter = tvFilter.getHd();
		return filter;
	}
	
	/**
	 * Changes only the view field, so an existing filter keeps its HD, category and index values;
	 * a newly created filter holds just this view value.
	 */
	public static void setTvListingsViewFilter(int currentFilter) {
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter!=null) {
        	tvFilter.setView(currentFilter);
        } else {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setView(currentFilter);
        }
        mgr.changeUserPreferenceState(5, tvFilter); 
	}
	
	/**
	 * Same pattern as the view setter, but for the HD field of the shared record.
	 */
	public static void setTvListingsHDFilter(int currentFilter) {
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter!=null) {
        	tvFilter.setHd(currentFilter);
        } else {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setHd(currentFilter);
        }
        mgr.changeUserPreferenceState(5, tvFilter); 
	}	
	
	/**
	 * A missing filter or a null category both become "All" and are saved before returning, so
	 * callers never receive null from this method.
	 */
	public static String getTvListingsFilterCategory() {
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter == null) {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setCategory("All");
        } else {
        	if (tvFilter.getCategory()==null) {
        		tvFilter.setCategory("All");
        	}
        }
        mgr.changeUserPreferenceState(5, tvFilter); 

        return tvFilter.getCategory();
	}
	
	/**
	 * Stores the category as given, including null, which the getter then turns back into "All".
	 */
	public static void setTvListingsFilterCategory(String currentFilter) {
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter!=null) {
        	tvFilter.setCategory(currentFilter);
        } else {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setCategory(currentFilter);
        }
        mgr.changeUserPreferenceState(5, tvFilter); 
	}	
	
	/**
	 * Creates and saves a filter with index 0 only when none is stored; otherwise the stored index
	 * is returned without any check.
	 */
	public static int getTvListingsFilterCategoryIndex() {
		
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter == null) {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setCategoryIndex(0);
        	mgr.changeUserPreferenceState(5, tvFilter); 
        }
        
		return tvFilter.getCategoryIndex();
	}
	
	/**
	 * Overwrites only the category index, leaving the category string to be set separately with
	 * setTvListingsFilterCategory.
	 */
	public static void setTvListingsFilterCategoryIndex(int currentFilter) {
		UserPrefManager mgr = UserPrefManager.getInstance();
        TVListingsUserPrefFilter tvFilter = ((TVListingsUserPrefFilter)mgr.getUserPreferenceState(5));
        if (tvFilter!=null) {
        	tvFilter.setCategoryIndex(currentFilter);
        } else {
        	tvFilter = new TVListingsUserPrefFilter();
        	tvFilter.setCategoryIndex(currentFilter);
        }
        mgr.changeUserPreferenceState(5, tvFilter); 
	}
	

	/**
	 * Dismisses dialog id 13, the id used by showAllChannelProgressDialog, and only when it is
	 * visible.
	 */
	public static void cancelAllChannelProgressDialog() {
		if(FiOSDialogFragment.isProgressDialogVisible(13)) {
			FiOSDialogFragment.dismissProgressDialog(13);
		}
	}
	/**
	 * Checks ids 2 and 11 separately; id 11 is the one opened by showFavoriteDialog and
	 * showProgressDialog, so this closes either of them.
	 */
	public static void cancelProgressDialog() {
		if(FiOSDialogFragment.isProgressDialogVisible(2)) {
			FiOSDialogFragment.dismissProgressDialog(2);
		}
		if(FiOSDialogFragment.isProgressDialogVisible(11)) {
			FiOSDialogFragment.dismissProgressDialog(11);
		}
	}
	
	/**
	 * Shares id 11 with showProgressDialog, so only one of the two can be tracked under that id at
	 * a time.
	 */
	public static void showFavoriteDialog(Activity mActivity){
		CommonUtils.showFiOSProgressDialog(11,
				mActivity.getString(R.string.ipg_loading_Fav), null, true, true,
				false, 0, null, mActivity);
	}
	
	public static void showAllChannelProgressDialog(Activity mActivity,String msg) {
		CommonUtils.showFiOSProgressDialog(13,
				msg, null, true, true, false, 0, null, mActivity);
	}
	
	public static void showProgressDialog(Activity mActivity,String msg) {
		CommonUtils.showFiOSProgressDialog(11,
				msg, null, true, true, false, 0, null, mActivity);
	}
	
	/**
	 * Takes the current time through CommonUtils.GetSTBTime and returns it as epoch milliseconds,
	 * after the time-zone adjustment below.
	 */
	public static long getStartTime() {
		Calendar currentTime = CommonUtils.GetSTBTime(System
				.currentTimeMillis());
		// If the phone is not in sync with the STBs, take the time zone
		// from the offset provided by Hydra.
		if (!CommonUtils.checkForAllSTB()) {
			int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
			currentTime.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
		}

		return currentTime.getTimeInMillis();
	}
	/**
	 * Rounds the Calendar from GetSTBTime(0L) down to the start of its half hour. For example,
	 * 7:47:12.345 becomes 7:30:00.000 and 7:12:59.999 becomes 7:00:00.000.
	 */
	public static Calendar resetTime() {
		Calendar startingDate = CommonUtils.GetSTBTime(0L);

		int min = startingDate.get(Calendar.MINUTE);
		if (min >= 30) {
			startingDate.set(Calendar.MINUTE, 30);
		} else {
			startingDate.set(Calendar.MINUTE, 0);
		}
		startingDate.set(Calendar.SECOND, 0);
		startingDate.set(Calendar.MILLISECOND, 0);

		MsvLog.v("FiosTV", CLASSTAG + ": ~~~~~ResetCurrentTime: "
				+ startingDate.getTimeInMillis());
		return startingDate;
	}
	
	/**
	 * Ignores favType and always returns 5003.
	 */
	public static int getCurrentFavorite(int favType) {
		return 5003;
	}
	
	/**
	 * Maps 5003 to 1 and returns any other value unchanged, so
	 * getFavoriteType(getCurrentFavorite(x)) is always 1.
	 */
	public static int getFavoriteType(int type) {
		if (type == 5003) {
			type = 1;
		}
		return type;
	}

	/**
	 * Opens TvListingDetailActivity with deep_link set to true. The launching_from value comes
	 * from the bundle and falls back to "Dashboard" when the bundle, the key or the value is
	 * missing or empty.
	 */
	public static void launchTVLDetails(Bundle bundle, Context mContext,
			Program program) {
		String str = null;
		if (bundle != null) {
			str = bundle.getString("launching_from");
		}
		if ((str == null)
				|| (str != null && ((str.isEmpty() == true)))) {
			str = "Dashboard";
		}

		Intent intent = new Intent(mContext, TvListingDetailActivity.class);
		intent.putExtra("deep_link", true);
		intent.putExtra("launching_from", str);
		// tms_id is added only when a bundle exists and CommonUtils.getLaunchFromValue() equals
		// "twitter", ignoring case.
		if (bundle != null
				&& CommonUtils.getLaunchFromValue() != null
				&& CommonUtils.getLaunchFromValue().equalsIgnoreCase(
						"twitter"))
			intent.putExtra("tms_id",
					bundle.getString("twitter_tms_id"));

		// The mob flag item stays null when it is absent, and null is still put into the extras
		// under the same key.
		DashBoardMobFlagItem mDashBoardMobFlagItem = null;
		if (bundle != null
				&& bundle.getSerializable("tvlisting_program_mobflag") != null) {
			mDashBoardMobFlagItem = (DashBoardMobFlagItem) bundle
					.getSerializable("tvlisting_program_mobflag");
		}
		// Forwards the nested ltv_play_src bundle as is; if that key is missing, the extra is
		// stored as null.
		if (bundle != null) {
			intent.putExtra("ltv_play_src",
					bundle.getBundle("ltv_play_src"));
		}
		// The program and the flag item go into a separate Bundle that putExtras merges into the
		// intent alongside the extras already set.
		Bundle b = new Bundle();
		b.putSerializable("tvlisting_program", program);
		b.putSerializable("tvlisting_program_mobflag",
				mDashBoardMobFlagItem);
		intent.putExtras(b);
		mContext.startActivity(intent);

	}

	public static Program convertDashboardItemIntoProgram(Bundle b) {
		Program p = new Program();
		// Each field is read from the bundle by its exact key, including the space in
		// "tv_listing_detail_content type"; a missing key leaves that field unset.
		p.setFiosId(b.getString("tvlisting_program_fiosid"));
		p.setFsid(b.getString("tvlisting_program_fsid"));
		// Times are parsed only when present, so a missing key leaves the field unset. A present
		// but unparseable string becomes the current time, because convertDateIntoMillis returns
		// that on a ParseException.
		if (b.getString("tvlisting_program_starttime") != null) {
			p.setStartTime(convertDateIntoMillis((b.getString("tvlisting_program_starttime"))));
		}
		if (b.getString("tvlisting_program_endtime") != null) {
			p.setEndTime(convertDateIntoMillis(b.getString("tvlisting_program_endtime")));
		}
		p.setName(b.getString("tvlisting_program_title"));
		p.setChannelName(b
				.getString("tv_listing_detail_channel_name"));
		p.setType(b.getString("tv_listing_detail_content type"));
		p.setSeriesID(b
				.getString("tv_listing_detail_series_id"));
		return p;

	}
	
	/**
	 * Parses a US-locale string of month/day/year followed by a 12-hour time and AM or PM, for
	 * example "... 01:30:00 PM". On a ParseException it returns the current time instead of
	 * failing.
	 */
	public static Long convertDateIntoMillis(String date){
		
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"M/d/yyyy hh:mm:ss a", Locale.US);
		// The string is read as GMT, so the resulting milliseconds do not depend on the device's
		// time zone.
		mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date mDate = new Date();
		try {
			mDate = mSimpleDateFormat.parse(date);
		} catch (ParseException e) {

			return new Date().getTime();
		}
		return mDate.getTime();

	}
	/**
	 * Expects an English month abbreviation, day, year and a 12-hour time whose milliseconds
	 * follow a colon and run directly into AM or PM, read in GMT. A string that does not match
	 * returns the current time.
	 */
	public static long getTimeInGMTMillis(String mTime) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date mDate = new Date();
		try {
			mDate = mSimpleDateFormat.parse(mTime);
		} catch (ParseException e) {

			return new Date().getTime();
		}
		return mDate.getTime();
	}
}
