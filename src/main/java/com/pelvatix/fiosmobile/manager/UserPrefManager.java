/*
 * Keeps every screen's filter and state objects in one UserPreferences object held in static
 * fields, and stores it as a single Gson JSON string in the private "fiostv.pref"
 * SharedPreferences file. On first use, getInstance opens the file and its editor, then loads the
 * object or creates an empty one. changeUserPreferenceState replaces one slot, chosen by an int
 * constant, and writes the whole object back at once; getUserPreferenceState reads one slot. Both
 * rebuild the cached object from storage when it is null. clearUserPreferenceData removes the
 * stored entry and drops the cached object and the singleton, so the next getInstance starts over.
 */
package com.pelvatix.fiosmobile.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.mm.msv.data.BaseFilter;
import com.pelvatix.fiosmobile.mm.msv.data.DVRRecordedUserPrefFilter;
import com.pelvatix.fiosmobile.mm.msv.data.DVRScheduledUserPrefFilter;
import com.pelvatix.fiosmobile.mm.msv.data.LoginScreenState;
import com.pelvatix.fiosmobile.mm.msv.data.MoviePreferenceState;
import com.pelvatix.fiosmobile.mm.msv.data.MyBookmarkUserPreferenceFilter;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryUserPreferenceFilter;
import com.pelvatix.fiosmobile.mm.msv.data.TVListingsUserPrefFilter;
import com.pelvatix.fiosmobile.mm.msv.data.TvShowsPreferenceState;
import com.pelvatix.fiosmobile.mm.msv.data.UserPreferences;
import com.pelvatix.fiosmobile.mm.msv.data.WatchNowUserPrefFilter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

/**
 * This class is the manager for the user preferences, it is responsible for getting and saving the current
 * preferences.
 * It is implemented as a singleton
 */
public class UserPrefManager {

    /**
     * Key under which the whole UserPreferences JSON is stored; every read, write and removal in
     * this class uses it.
     */
    private static final String USER_PREFERENCES_STATE = "User preferences state";

    private static SharedPreferences preferences = null;
    private static UserPrefManager userPrefManager;
    private static SharedPreferences.Editor prefEditor = null;
    /**
     * In-memory copy that every getter and setter works on; clearUserPreferenceData sets it to
     * null, and the next access rebuilds it from storage.
     */
    private static UserPreferences userPreferences = null;
    /**
     * Slot selectors for changeUserPreferenceState and getUserPreferenceState. Each value picks
     * one setter/getter pair, and the filter passed in must be the matching subclass: for example,
     * MY_LIBRARY_STATE (0) needs a MyLibraryUserPreferenceFilter.
     */
    public final static int MY_LIBRARY_STATE = 0;
    public final static int MY_BOOKMARK_STATE = 1;
    public final static int MY_WATCH_NOW_SCREEN = 2;
    public final static int DVR_SCHEDULING_STATE = 3;
    public final static int DVR_RECORDING_STATE = 4;
    public final static int TV_LISTING_STATE = 5;
    public final static int LOGIN_SCREEN_STATE = 6;
    public final static int MOVIE_SCREEN_STATE = 7;
    public final static int TV_SHOWS_SCREEN_STATE = 8;


    /**
     * Returns the singleton, creating it and loading the stored preferences on first use
     *
     * @return Instance of UserPrefManager
     */
    public static UserPrefManager getInstance() {
        // True on the first call and again after clearUserPreferenceData has set the singleton
        // back to null.
        if (userPrefManager == null) {
            SharedPreferences preferences = FiosTVApplication.getAppContext()
                    .getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
            UserPrefManager.preferences = preferences;
            userPrefManager = new UserPrefManager();
            // One editor is created here and reused by every later save and removal.
            prefEditor = preferences.edit();
            Gson gson;
            if (userPreferences == null) {
                gson = new Gson();
                String json = preferences.getString(USER_PREFERENCES_STATE, "");
                // A missing key yields the default "". The text "null" is what Gson writes when it
                // serializes a null object. In both cases an empty UserPreferences is created
                // rather than a null one.
                if (json.isEmpty() || "null".equalsIgnoreCase(json)) {
                    userPreferences = new UserPreferences();
                    
                } else {
                    // Fields missing from the stored JSON keep the values Gson leaves them with.
                    userPreferences = gson.fromJson(json, UserPreferences.class);
                }
            }
        }
           return userPrefManager;
    }

    /**
     * Responsible for saving the user preferences whenever required
     */
    public void saveUserPreference() {
        Gson gson = new Gson();
        // Serializes the whole object, not just the slot that changed, so one save rewrites every
        // screen's filter; commit then writes synchronously on the calling thread.
        String json = gson.toJson(userPreferences);
        prefEditor.putString(USER_PREFERENCES_STATE, json);
        prefEditor.commit();
    }

    /**
     * Functions to update the state of the user preferences
     *
     * @param state       State of the {@link UserPrefManager}.
     * @param basefilters Instance of {@link BaseFilter}.
     */
    public void changeUserPreferenceState(int state, BaseFilter basefilters) {

        // Needed when clearUserPreferenceData has nulled the cache while a caller still holds an
        // old instance; the stored entry was removed, so this normally creates an empty
        // UserPreferences.
        if (userPreferences == null) {
            Gson gson = new Gson();
            String json = preferences.getString(USER_PREFERENCES_STATE, "");
            if (json.isEmpty() || "null".equalsIgnoreCase(json)) {
                userPreferences = new UserPreferences();

            } else {
                userPreferences = gson.fromJson(json, UserPreferences.class);
            }
        }

        // A filter of the wrong subclass throws ClassCastException before anything is saved. A
        // state matching no case leaves the object unchanged, but it is still saved. A null filter
        // stores null in that slot.
        switch (state) {
            case MY_LIBRARY_STATE:
                userPreferences
                        .setLibraryUserPreferenceFilter((MyLibraryUserPreferenceFilter) basefilters);
                break;
            case MY_BOOKMARK_STATE:
                userPreferences
                        .setBookmarkUserPreferenceFilter((MyBookmarkUserPreferenceFilter) basefilters);
                break;
            case MY_WATCH_NOW_SCREEN:
                userPreferences
                        .setWatchNowUserPrefFilter((WatchNowUserPrefFilter) basefilters);
                break;
            case DVR_SCHEDULING_STATE:
                userPreferences
                        .setDvrScheduledUserPrefFilter((DVRScheduledUserPrefFilter) basefilters);
                break;
            case DVR_RECORDING_STATE:
                userPreferences
                        .setDvrRecordedUserPrefFilter((DVRRecordedUserPrefFilter) basefilters);
                break;
            case TV_LISTING_STATE:
                userPreferences
                        .setTvListingsUserPrefFilter((TVListingsUserPrefFilter) basefilters);
                break;
            case LOGIN_SCREEN_STATE:
            	userPreferences
                .setLoginScreenState((LoginScreenState)basefilters);
            	break;
            case MOVIE_SCREEN_STATE:
                userPreferences
                .setMoviePreferenceState((MoviePreferenceState)basefilters);
            	break;
            case TV_SHOWS_SCREEN_STATE:
                userPreferences
                .setTvShowsPreferenceState((TvShowsPreferenceState)basefilters);
        }
        // Every change is persisted right away, so no separate save call is needed after changing
        // a state.
        saveUserPreference();
    }

    /**
     * Responsible for getting the state of the {@link UserPrefManager}
     *
     * @param state State of the {@link UserPrefManager}
     * @return The instance of {@link BaseFilter}
     */
    public BaseFilter getUserPreferenceState(int state) {


        if (userPreferences == null) {
            Gson gson = new Gson();
            String json = preferences.getString(USER_PREFERENCES_STATE, "");
            if (json.isEmpty() || "null".equalsIgnoreCase(json)) {
                userPreferences = new UserPreferences();

            } else {
                userPreferences = gson.fromJson(json, UserPreferences.class);
            }
        }


        // Stays null when the state matches no case, so callers receive null for an unknown
        // selector.
        BaseFilter basefilters = null;

        switch (state) {
            case MY_LIBRARY_STATE:
                basefilters = userPreferences.getLibraryUserPreferenceFilter();
                break;
            case MY_BOOKMARK_STATE:
                basefilters = userPreferences.getBookmarkUserPreferenceFilter();
                break;
            case MY_WATCH_NOW_SCREEN:
                basefilters = userPreferences.getWatchNowUserPrefFilter();
                break;
            case DVR_SCHEDULING_STATE:
                basefilters = userPreferences.getDvrScheduledUserPrefFilter();
                break;
            case DVR_RECORDING_STATE:
                basefilters = userPreferences.getDvrRecordedUserPrefFilter();
                break;
            case TV_LISTING_STATE:
                basefilters = userPreferences.getTvListingsUserPrefFilter();
                break;
            case LOGIN_SCREEN_STATE:
            	basefilters = userPreferences.getLoginScreenState();
            	break;
            case MOVIE_SCREEN_STATE:
            	basefilters = userPreferences.getMoviePreferenceState();
            	break;
            case TV_SHOWS_SCREEN_STATE:
            	basefilters = userPreferences.getTvShowsPreferenceState();
        }
        return basefilters;
    }

    /**
     * Resets the CommonUtils selections, removes the stored JSON, then nulls both the cache and
     * the singleton, so the next getInstance reopens the file and starts from empty preferences.
     */
    public void clearUserPreferenceData() {
    	resetFilters();
    	prefEditor.remove(USER_PREFERENCES_STATE);
    	prefEditor.commit();
    	userPreferences = null;
    	userPrefManager = null;
    }

	public void clearUserCredentials(){
	    // The editor is only created in getInstance, so this check skips the removal if
	    // getInstance has never run.
	    if (prefEditor != null) {
	    	// Removes only the stored JSON; the in-memory userPreferences is kept, so the next
	    	// save writes it back to storage.
	    	prefEditor.remove(USER_PREFERENCES_STATE);
	    	prefEditor.commit();
	    }
	}
	
	/**
	 * Sets the shared selections to category "All", sort index 0 and watch-now list/grid status 0.
	 */
	private void resetFilters() {
		CommonUtils.setSelectedCategory("All");
		CommonUtils.setSelectedSortBy(0);
		CommonUtils.setWatchNowListGridStatus(0);
	}

}
