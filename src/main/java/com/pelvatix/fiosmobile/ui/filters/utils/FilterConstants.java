/*
 * Shared constants for the filter screens: display strings that are compared against button labels
 * and saved selections, integer indexes for the TV listing categories, integer screen IDs written
 * into filter events, and enums that name filters, modules and click events. CategoryFilter
 * compares a model's stored category against these strings ignoring case, and copies the matching
 * index and screen ID into a FilterActionEvent.
 */
package com.pelvatix.fiosmobile.ui.filters.utils;

public class FilterConstants {

    //Filter Strings
    public static final String FILTER_ALL = "All";
    public static final String TWELVE = "12";
    public static final String TODAY = "Today";

    /**
     * Watch Now category labels; the TV shows label here has a space, unlike its TV listing
     * counterpart.
     */
    public static final String FILTER_WATCH_NOW_CATEGORY_ALL = "All";
    public static final String FILTER_WATCH_NOW_CATEGORY_MOVIES = "Movies";
    public static final String FILTER_WATCH_NOW_CATEGORY_TV_SHOWS = "TV Shows";
    public static final String FILTER_WATCH_NOW_CATEGORY_KIDS = "Kids";
    public static final String FILTER_WATCH_NOW_CATEGORY_NEWS = "News";
    public static final String FILTER_WATCH_NOW_CATEGORY_SPORTS = "Sports";

    public static final String FILTER_WATCH_NOW_SORT_BY_NAME = "By Name";
    public static final String FILTER_WATCH_NOW_SORT_BY_NUMBER = "By Number";

    public static final String FILTER_TV_LISTING_CATEGORY_ALL = "All";
    public static final String FILTER_TV_LISTING_CATEGORY_MOVIES = "Movies";
    /**
     * No space here, while the button label reads "TV Shows". CategoryFilter maps that label to
     * this value so that the saved TV listing category matches the string it is later compared
     * against.
     */
    public static final String FILTER_TV_LISTING_CATEGORY_TV_SHOWS = "TVShows";
    public static final String FILTER_TV_LISTING_CATEGORY_KIDS = "Kids";
    public static final String FILTER_TV_LISTING_CATEGORY_NEWS = "News";
    public static final String FILTER_TV_LISTING_CATEGORY_SPORTS = "Sports";
    public static final String FILTER_TV_LISTING_CATEGORY_GENERAL = "General";
    /**
     * Pipe-separated list of every category except General, holding both "TV Shows" and "TVShows"
     * so that either spelling is covered.
     */
    public static final String FILTER_TV_LISTING_CATEGORY_EXCEPT_GENERAL = "Movies|TV Shows|News|Sports|Kids|TVShows";

    // Filter Selected Index ID
    public static final int FILTER_TV_LISTING_CATEGORY_ALL_INDEX_ID = 0;
    public static final int FILTER_TV_LISTING_CATEGORY_MOVIES_INDEX_ID = 1;
    public static final int FILTER_TV_LISTING_CATEGORY_TV_SHOWS_INDEX_ID = 2;
    public static final int FILTER_TV_LISTING_CATEGORY_NEWS_INDEX_ID = 3;
    public static final int FILTER_TV_LISTING_CATEGORY_SPORTS_INDEX_ID = 4;
    public static final int FILTER_TV_LISTING_CATEGORY_KIDS_INDEX_ID = 5;
    public static final int FILTER_TV_LISTING_CATEGORY_GENERAL_INDEX_ID = 6;

    // ID for filters
    public static final int WATCH_NOW_CATEGORY_FILTER = 1001;
    public static final int WATCH_NOW_VIEW_FILTER = 1002;
    public static final int WATCH_NOW_SORT_FILTER = 1004;
    public static final int TV_LISTING_VIEW_FILTER = 1005;
    public static final int TV_LISTING_CATEGORY_FILTER = 1006;
    public static final int DVR_SORT_FILTER = 1011;
    public static final int ON_DEMAND_SORT_BY_FILTER = 1008;
    public static final int TV_LISTING_CHANNEL_FILTER = 1009;
    public static final int WATCH_NOW_HD_FILTER = 1010;
    public static final int TV_LISTING_HD_FILTER = 1012;
    public static final int JUMP_TO_CHANNEL = 1003;
    /**
     * 123 falls outside the 1001 to 1012 range used above, so it cannot collide with any filter
     * ID.
     */
    public static final int NO_FILTER_APPLIED = 123;

    /**
     * Each enum constant's ordinal follows its declaration order, so inserting a constant in the
     * middle shifts every later ordinal.
     */
    public static enum FilterID {
        DATE_TIME_FILTER,
        JUMP_TO_CHANNEL,
        VIEW_FILTER,
        DEFAULT_POPUP,
        NULL_FILTER_ID,
        WATCH_NOW_FILTER_VIEW,
        WATCH_NOW_FILTER_SORT,
        DVR_FILTER_SORT,
        ON_DEMAND_FILTER_SORT_BY,
        ON_DEMAND_FILTER_FILTERS_BY,
        HD_FILTER
    }

    public static enum FilterModuleID {
        LIVE_TV,
        SPLIT_VIEW,
        TV_LISTING,
        DVR_RECORDING_SCHEDULED,
        DVR_SERIES,
        ON_DEMAND_MOVIES,
        ON_DEMAND_TVSHOWS,
        MY_LIBRARY,
        MY_BOOKMARKS
    }

    /**
     * CategoryFilter uses the CATEGORY_* values for TV listing clicks and the WATCH_NOW_* values
     * for Watch Now clicks. NO_EVENT is the fallback when the clicked view's id matches no case.
     */
    public enum ClickEvent {
        NO_EVENT,
        VIEW_ALL,
        VIEW_LIVE_TV,
        VIEW_WATCH_NOW,
        VIEW_FAVORITES,
        VIEW_SUBSCRIBED,
        CATEGORY_ALL,
        CATEGORY_MOVIES,
        CATEGORY_TV_SHOW,
        CATEGORY_SPORTS,
        CATEGORY_KIDS,
        CATEGORY_NEWS,
        CATEGORY_GENERAL,
        JUMP_TO_CHANNEL,
        JUMP_TO_DATE,
        JUMP_TO_TIME,
        VIEW_SETTOP_BOX,
        WATCH_NOW_VIEW_ALL,
        WATCH_NOW_VIEW_FAVORITES,
        WATCH_NOW_VIEW_SUBSCRIBED,
        WATCH_NOW_ALL,
        WATCH_NOW_MOVIES,
        WATCH_NOW_TV_SHOW,
        WATCH_NOW_SPORTS,
        WATCH_NOW_KIDS,
        WATCH_NOW_NEWS,
        SORT_DATE,
        SORT_NAME,
        WATCH_NOW_SORT_BY_NUMBER,
        WATCH_NOW_SORT_BY_NAME,
        WATCH_NOW_HD_ALL,
        WATCH_NOW_HD_HD,
        TVL_HD_ALL,
        TVL_HD_HD
    }
}
