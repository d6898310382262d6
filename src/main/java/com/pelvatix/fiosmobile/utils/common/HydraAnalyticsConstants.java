/*
 * Holds fixed strings for analytics reporting: module names, dotted action codes such as "51.15",
 * readable event messages, API-name labels and a few flag and prefix values. Nothing here runs.
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that the Java compiler copies into every class that reads it, and a changed value
 * reaches those classes only when they are recompiled. Constants are grouped by feature, often as
 * a module name, an action code and a message. Action codes hold only as text, because "60.1" and
 * "60.10" differ as strings but are equal as decimals.
 */
package com.pelvatix.fiosmobile.utils.common;

/**
 * It contains Hydra Analytics constants.
 */
public class HydraAnalyticsConstants {

    /**
     * SEARCH_MODULE and SEARCH_SCREEN_NAME differ only in letter case, so any case-sensitive
     * comparison treats them as two different values.
     */
    public static final String SEARCH_MODULE = "Search";
    public static final String SEARCH_SCREEN_NAME = "search";
    /**
     * Codes 11.1 and 11.2 share the 11 group with TVLISTINGS_SEARCH_TERM_ACTION (11.0) and the TV
     * listing codes 11.5 to 11.7 further down, so a new code in this group has to avoid all six.
     */
    public static final String SEARCH_TERM_ACTION = "11.2";
    public static final String LIVETV_SEARCH_TERM_ACTION = "11.1";
    /**
     * Ends with a colon, so text appended directly follows the label with no space; appending
     * "news" gives "Search Term used for Search functionality:news".
     */
    public static final String SEARCH_TERM_MESSAGE = "Search Term used for Search functionality:";
    /**
     * Search codes in the 51 group run from 51.1 to 51.16, then 51.18 and 51.21 to 51.25 below; no
     * constant in this class holds 51.17, 51.19 or 51.20.
     */
    public static final String SEARCH_TEXT_TAPPED = "51.15";
    /**
     * "51.10" and "51.1" stay distinct only while they are handled as strings; parsed to a double,
     * both give 51.1.
     */
    public static final String SEARCH_MIC_PERMISSION_DIALOG = "51.10";
    public static final String SEARCH_VOICE_CLICKED_HELP = "51.12";
    public static final String VOICE_MIC_TAPPED = "Search Button tapped(Mic)";
    public static final String SEARCH_VOICE_MIC_TAPPED = "51.16";
    public static final String TEXT_SEARCH_TAPPED = "Search Button tapped";
    public static final String SEARCH_TEXT_HISTORY_CLEARED = "51.13";
    public static final String SEARCH_VOICE_HISTORY_CLEARED = "51.14";
    public static final String VOICE_HISTORY_CLEARED = "voice recent history cleared";
    public static final String TEXT_HISTORY_CLEARED = "text recent history cleared";
    public static final String VOICE_NEED_HELP_CLICKED = "user clicked on Need help";
    public static final String SEARCH_VOICE_SESSION_ACTIVE = "51.4";
    public static final String VOICE_SESSION_ACTIVE = "voice session active";
    public static final String SEARCH_VOICE_SESSION_INACTIVE = "51.5";
    public static final String VOICE_SESSION_INACTIVE = "voice session inactive";
    public static final String SEARCH_VOICE_CONNECTION_UP = "51.3";
    public static final String VOICE_CONNECTION_UP = "voice connection up ";
    public static final String SEARCH_VOICE_CONNECTION_DOWN = "51.6";
    public static final String VOICE_CONNECTION_DOWN = "voice connection down";
    public static final String SEARCH_VOICE_LISTENING_STOP = "51.8";
    /**
     * Written as a key:value pair in one literal, unlike the free-text messages around it.
     */
    public static final String VOICE_MIC_PERMISSION_GRANTED = "permission:accepted";
    public static final String VOICE_LISTENING_CANCEL = "voice listening cancelled";
    public static final String SEARCH_VOICE_LISTENING_START = "51.7";
    public static final String SEARCH_VOICE_LISTENING_CANCEL = "51.9";
    /**
     * The token codes 51.1 and 51.2 are the same strings as XMPP_CREDENTIALS_FAILED_ACTION and
     * XMPP_DISCOVERY_FAILED_ACTION further down, and SEARCH_VOICE_CONNECTION_UP shares 51.3 with
     * XMPP_OPEN_PORT_FAILED_ACTION, so the action value alone is the same for each of these pairs
     * of events.
     */
    public static final String SEARCH_VOICE_TOKEN_FAILED = "51.1";
    public static final String SEARCH_VOICE_TOKEN_SUCCESS = "51.2";
    public static final String UNKNOWN_SDK_ERRORS = "51.11";
    public static final String DURATION_FOR_AUTOSUGGESTION_API = "51.25";
    /**
     * Mode and history flags are one-character strings, not booleans or ints: "1" and "0" for the
     * mode, "y" and "n" for history. They must be compared with equals and passed as text.
     */
    public static final String SEARCH_MODE_AUTO = "1";
    public static final String SEARCH_MODE_MANUAL = "0";
    /**
     * Each voice result label is its text counterpart below with a leading V, for example
     * VSearchPeople against SearchPeople, and this holds for all six pairs, so removing the first
     * character of a voice label gives the matching text label.
     */
    public static final String SEARCH_VOICE_LINEAR_TITLE = "VSearchLinearTitle";
    public static final String SEARCH_VOICE_VOD_TITLE = "VSearchVodTitle";
    public static final String SEARCH_NEW = "n";
    public static final String SEARCH_HISTORY = "y";
    public static final String SEARCH_VOICE_TITLE_RESULTS = "VSearchTitles";
    public static final String SEARCH_VOICE_FILMOGRAPHY = "VSearchPF";
    public static final String SEARCH_VOICE_PEOPLE_RESULT = "VSearchPeople";
    public static final String SEARCH_VOICE_CHANNEL_RESULTS = "VSearchChannels";
    public static final String SEARCH_TEXT_LINEAR_TITLE = "SearchLinearTitle";
    public static final String SEARCH_TEXT_VOD_TITLE = "SearchVodTitle";
    public static final String SEARCH_TEXT_TITLE_RESULTS = "SearchTitles";
    public static final String SEARCH_TEXT_PEOPLE_RESULT = "SearchPeople";
    public static final String SEARCH_TEXT_FILMOGRAPHY = "SearchPF";
    public static final String SEARCH_TEXT_CHANNEL_RESULTS = "SearchChannels";
    public static final String HYDRA_SEARCH_FAILURE = "51.22";
    public static final String SEARCH_RESPONSE_FAILED = "51.18";
    public static final String SEARCH_NLP_TIMESTAMP = "51.23";
    public static final String HYDRA_SEARCH_SUCCESS = "51.21";
    public static final String MIC_PERMISSION_GRANTED = "51.24";
    public static final String MIC_PERMISSION_DIALOG = "Mic permission setup dialog shown";


    /**
     * TVLISTING_MODULE ("TVListing") and TV_LISTINGS_MODULE ("TV Listings") further down are
     * different strings, so swapping one for the other changes the module text that is reported.
     */
    public static final String TVLISTING_MODULE = "TVListing";


    //NBCU DAI ERROR ACTION
    public static final String NBCU_DAI_ERROR_ACTION = "5.7";
    public static final String NBCU_DAI_FAILURES = "NBCU DAI FAILURES";
    /**
     * Starts with a semicolon and ends with a colon, so appending a value and adding the result to
     * an existing string forms one more segment; for a value of true the segment reads
     * ";earlyAccess:true".
     */
    public static final String EARLY_ACCESS_VARIABLE = ";earlyAccess:";
    /**
     * Codes in the 5 group are split across the class: 5.7 and 5.9 here, and 5.0 to 5.2, 5.5 and
     * 5.6 under Streaming Analytics.
     */
    public static final String PROGRAM_REFRESH_FAILURE_ACTION = "5.9";

    //DVR COLLECTION
    public static final String DVR_GET_RECORDING_FILE = "SSOFOTG-getdvrrecordingfile";
    /**
     * API-name labels in this block all share the same prefix before the hyphen, followed by an
     * operation name that keeps its own letter case, for example getFavorite but
     * getdvrrecordingfile.
     */
    public static final String DVR_GET_FAVORITE = "SSOFOTG-getFavorite";
    public static final String DVR_DELETE_RECORDING = "SSOFOTG-deleterecording";
    public static final String DVR_STOP_RECORDING = "SSOFOTG-stopdvrrecording";
    public static final String DVR_GET_SCHEDULE = "SSOFOTG-getDvrSchedule";
    public static final String DVR_GET_RECORDING = "SSOFOTG-getDvrRecording";
    public static final String DVR_SET_SCHEDULE = "SSOFOTG-setDvrSchedule";
    public static final String DVR_GET_RECORDING_WET = "SSOFOTG-getDvrRecordingWet";
    public static final String DVR_GET_DISK_INFO = "SSOFOTG-getDvrHardDiskInfo";
    public static final String DVR_DELETE_SCHEDULE = "SSOFOTG-deleteDvrSchedule";
    public static final String DVR_SET_SCHEDULE_OPTIONS = "SSOFOTG-setdvrseriesschedulewithoptions";
    /**
     * Codes 45.1 and 45.3 belong to the same 45 group as the dashboard codes below (45.0, 45.2,
     * 45.4 to 45.6 and 45.8); no constant in this class holds 45.7.
     */
    public static final String MLT_POSTER_CLICKED = "45.3";
    public static final String MLT_CLICKED = "MLT clicked";
    public static final String ASSET_DETAIL_LAUNCH_ACTION = "45.1";
    // TWitter Card
    public static final String DASHBOARD_AUTHENTICATION_TWITTER = "Authentication";
    public static final String DASHBOARD_TMSID_TWITTER = "Get TMS ID";
    public static final String DASHBOARD_FEED_HYDRA_TWITTER = "FEED HYDRA TWITTER";
    public static final String DASHBOARD_HASHTAG_TWITTER = "Hashtag";
    public static final String TWITTER_CARD_API_FAILURE_ACTION = "45.8";
    public static final String DASHBOARD_API_FAILURES_ACTION = "45.5";
    public static final String DASHBOARD_TWITTER = "Dashboard-Twitter";
    // Dashboard Page
    public static final String DASH_BOARD_MODULE = "Dashboard";
    public static final String DASH_BOARD_PAGE_ACTION = "45.0";
    public static final String DASH_BOARD_PAGE_MESSAGE = "Dashboard page launched";
    public static final String DASHBOARD_ON_MOBILE_ALL_ACTION = "45.4";
    public static final String DASHBOARD_ON_MOBILE_MESSAGE = "Dashboard On Mobile tab selected";
    public static final String CUSTOMIZE_DASHBOARD = "Customize Dashboard launched";
    public static final String DASHBOARD_SCHEDULED = "Dashboard Scheduled tab selected";
    public static final String DASHBOARD_RECORDED = "Dashboard My Recording tab selected";
    public static final String DASHBOARD_ALL_MESSAGE = "Dashboard All tab selected";
    public static final String RECENTLY_WATCHED_UPDATE_ACTION = "45.2";
    /**
     * Uses 9.1, in the same 9 group as SETTINGS_PAGE_ACTION (9.0), rather than the 45 group that
     * the other dashboard codes use.
     */
    public static final String CUSTOMIZE_DASHBOARD_ACTION = "9.1";
    /**
     * Section labels are hyphen-joined names, and each ViewAll label is its section label plus
     * "-ViewAll"; for example "Dashboard-OnDemand" becomes "Dashboard-OnDemand-ViewAll".
     */
    public static final String DASHBOARD_FAVORITES = "Dashboard-Favorites";
    public static final String DASHBOARD_ON_NOW = "Dashboard-OnNow";
    public static final String DASHBOARD_ON_NOW_VIEW_ALL = "Dashboard-OnNow-ViewAll";
    public static final String DASHBOARD_OLYMPICS_ON_NOW = "Dashboard-Olympics-OnNow";
    public static final String DASHBOARD_OLYMPICS_ON_NOW_VIEW_ALL = "Dashboard-Olympics-OnNow-ViewAll";
    public static final String DASHBOARD_ONDEMAND = "Dashboard-OnDemand";
    public static final String DASHBOARD_ONDEMAND_VIEW_ALL = "Dashboard-OnDemand-ViewAll";
    public static final String DASHBOARD_UP_NEXT = "Dashboard-UpNext";
    public static final String DASHBOARD_OLYMPICS_UP_NEXT = "Dashboard-Olympics-UpNext";
    public static final String DASHBOARD_UP_NEXT_VIEW_ALL = "Dashboard-UpNext-ViewAll";
    public static final String DASHBOARD_OLYMPICS_UP_NEXT_VIEW_ALL = "Dashboard-Olympics-UpNext-ViewAll";
    public static final String DASHBOARD_MY_RECORDINGS = "Dashboard-MyRecordings";
    public static final String DASHBOARD_OLYMPICS_TONIGHT = "Dashboard-Olympics-Tonight";
    public static final String DASHBOARD_OLYMPICS_TONIGHT_VIEW_ALL = "Dashboard-Olympics-Tonight-ViewAll";
    /**
     * Unlike the section labels above, this label has no "Dashboard-" prefix.
     */
    public static final String DASHBOARD_RECENTLY_WATCHED = "RecentlyWatched";
    public static final String DASHBOARD_RECORDED_SCHEDULED_ACTION = "45.6";
    /**
     * 60.12 belongs to the 60 group, whose codes are 60.0 to 60.3, 60.10 to 60.13 and 60.20 to
     * 60.22. Read as decimals, 60.1 and 60.10, or 60.2 and 60.20, would be equal, so these codes
     * are distinct only as text.
     */
    public static final String MY_LIBRARY_MORE_PAGE_ACTION = "60.12";
    public static final String ASSET_DETAILS_MODULE = "Asset Details";

    //Disney Movies anywhere page
    public static final String LIBRARY_DMA = "Disney movies anywhere";
    //Ultraviolet
    public static final String LIBRARY_UV = "Ultraviolet";
    //Purchased movies
    public static final String LIBRARY_PURCHASED_MOVIES = "Purchased movies";
    //Purchased shows
    public static final String LIBRARY_PURCHASED_SHOWS = "Purchased shows";
    //Rented movies
    public static final String LIBRARY_RENTED_MOVIES = "Rented movies";
    //Rented shows
    public static final String LIBRARY_RENTED_SHOWS = "Rented shows";
    //Vod
    public static final String LIBRARY_DOWNLOADED = "Downloaded";
    public static final String MY_LIBRARY_MORE_PAGE_MESSAGE = "My Stuff Library view all launched";
    /**
     * The DVR codes 22.1 to 22.5, 22.7 and 22.8 here share the 22 group with RECORDED_PAGE_ACTION
     * (22.0) further down; no constant in this class holds 22.6.
     */
    public static final String DVR_PULL_TO_REFRESH = "22.2";
    public static final String DVR_SCHEDULED_FETCH_FAILED_ACTION = "22.4";
    public static final String DVR_RECORDING_FETCH_FAILED_ACTION = "22.1";
    public static final String DVR_SERIES_FETCH_FAILED_ACTION = "22.8";
    public static final String DVR_RECORDED_VARIOUS_ACTIONS_FAILED = "22.5";
    public static final String DVR_SERIES_VARIOUS_ACTIONS_FAILED = "22.7";
    public static final String DVR_SCHEDULED_VARIOUS_ACTIONS_FAILED = "22.3";
    public static final String MY_BOOKMARKS_MORE_PAGE_ACTION = "60.22";
    public static final String MY_BOOKMARK_MORE_PAGE_MESSAGE = "My Stuff Bookmark view all launched";

    public static final String BOOKMARK_MOVIES = "Movies";
    public static final String BOOKMARK_SHOWS = "Shows";
    /**
     * Ends with a colon like a prefix; appending SOURCE_OF_STREAMING_OTT, for instance, would give
     * "Freebee_popup_shown_stream:OTT".
     */
    public static final String FREE_BEE_POPUP_WATCHED_STREAM_NEW = "Freebee_popup_shown_stream:";
    public static final String FREE_BEE_MODULE = "FreeBee";
    public static final String SECURE_MEDIA_FAILURE = "Registration Failed";
    /**
     * 54.0 and 54.1 make up the whole 54 group in this class.
     */
    public static final String VISP_FREE_BEE_POPUP_STREAM = "54.0";
    public static final String VISP_FREE_BEE_STATUS_CHANGE = "54.1";
    public static final String SOURCE_OF_STREAMING_VMS = "VMS";
    public static final String SOURCE_OF_STREAMING_OTT = "OTT";
    //XMPP Analytics constants
    //Mapping IMEI and device id
    public static final String MAPPING_IMEI_DEVICE_ID = "52.1";
    /**
     * Each failure pairs an API-name label with an action code. The codes 51.1 to 51.3 match the
     * voice search values above, so the label is the part that differs between the two sets.
     */
    public static final String XMPP_CREDENTIALS_FAILED_API_NAME = "XMPP Credentials";
    public static final String XMPP_CREDENTIALS_FAILED_ACTION = "51.1";
    public static final String XMPP_DISCOVERY_FAILED_API_NAME = "XMPP Discovery";
    public static final String XMPP_DISCOVERY_FAILED_ACTION = "51.2";
    public static final String XMPP_OPEN_PORT_FAILED_API_NAME = "XMPP Open Port";
    public static final String XMPP_OPEN_PORT_FAILED_ACTION = "51.3";
    /**
     * MAPPING_IMEI_DEVICE_ID (52.1) is the only code in the 52 group.
     */
    public static final String DEVICE_MAPPING_MODULE = "DeviceMapping";

    /**
     * Each block below pairs a module name with a 29.n action and a 32.n error action that share
     * the same n, from 0 for HD purchase to 8 for downloaded playback;
     * FLEX_VIEW_STREAMING_STOPPED_ACTION adds 29.9, which has no 32 counterpart.
     */
    public static final String FLEX_VIEW_HD_PURCHASE_MODULE = "Flex View HD Video Purchased";
    public static final String FLEX_VIEW_HD_PURCHASE_ACTION = "29.0";
    public static final String FLEX_VIEW_HD_PURCHASE_ERROR_ACTION = "32.0";

    public static final String FLEX_VIEW_SD_PURCHASE_MODULE = "Flex View SD Video Purchased";
    public static final String FLEV_VIEW_SD_FORMAT = "SD";
    /**
     * 29.1 is also the value of DEVICE_REGISTRATION_FAILURE_ACTION further down.
     */
    public static final String FLEX_VIEW_SD_PURCHASE_ACTION = "29.1";
    public static final String FLEX_VIEW_SD_PURCHASE_ERROR_ACTION = "32.1";

    public static final String FLEX_VIEW_HD_RENT_MODULE = "Flex View HD Video Rented";
    public static final String FLEX_VIEW_HD_RENT_ACTION = "29.2";
    public static final String FLEX_VIEW_HD_RENT_ERROR_ACTION = "32.2";

    public static final String FLEX_VIEW_SD_RENT_MODULE = "Flex View SD Video Rented";
    public static final String FLEX_VIEW_SD_RENT_ACTION = "29.3";
    public static final String FLEX_VIEW_SD_RENT_ERROR_ACTION = "32.3";

    public static final String FLEX_VIEW_STREAMING_MODULE = "Flex View Streaming";
    public static final String FLEX_VIEW_STREAMING_ACTION = "29.4";
    public static final String FLEX_VIEW_STREAMING_ERROR_ACTION = "32.4";

    public static final String FLEX_VIEW_DOWNLOAD_MODULE = "Flex View Downloaded";
    public static final String FLEX_VIEW_DOWNLOAD_ACTION = "29.5";
    public static final String FLEX_VIEW_DOWNLOAD_ERROR_ACTION = "32.5";

    public static final String FLEX_VIEW_PREVIEW_MODULE = "Flex View Preview";
    public static final String FLEX_VIEW_PREVIEW_ACTION = "29.6";
    public static final String FLEX_VIEW_PREVIEW_ERROR_ACTION = "32.6";

    public static final String FLEX_VIEW_BOOKMARK_MODULE = "Flex View Bookmark";
    public static final String FLEX_VIEW_BOOKMARK_ACTION = "29.7";
    public static final String FLEX_VIEW_BOOKMARK_ERROR_ACTION = "32.7";

    public static final String FLEX_VIEW_DOWNLOADED_PLAYBACK_MODULE = "Flex View Downloaded Playback";
    public static final String FLEX_VIEW_DOWNLOADED_PLAYBACK_ACTION = "29.8";
    public static final String FLEX_VIEW_DOWNLOADED_PLAYBACK_ERROR_ACTION = "32.8";
    public static final String FLEX_VIEW_STREAMING_STOPPED_ACTION = "29.9";


    // Device Transfer- Hydra
    public static final String DEVICE_TRANSFER_FAILED = "DEVICE_TRANSFER_FAILED";
    /**
     * These failure labels are upper case with underscores and match their constant names, unlike
     * most message texts in this class.
     */
    public static final String DEVICE_REMOVE_FAILED = "DEVICE_REMOVE_FAILED";
    public static final String DEVICE_AUTHORIZATION_FAILED = "DEVICE_AUTHORIZATION_FAILED";
    /**
     * The same string as FLEX_VIEW_SD_PURCHASE_ACTION, so the action code alone is identical for a
     * registration failure and an SD purchase.
     */
    public static final String DEVICE_REGISTRATION_FAILURE_ACTION = "29.1";

    /** Start Up API */
    public static final String START_UP_API_MODULE = "Start Up API";
    /**
     * 31.0 and FLAT_FILE_FETCH_FAILURES_ACTION (31.1) are the only codes in the 31 group.
     */
    public static final String START_UP_API_ERROR_ACTION = "31.0";

    /** My Stuff Ultra Violet Info */
    public static final String UV_INFO_REQUEST_ACTION = "48.1";
    /**
     * 48.1 is the only code in the 48 group.
     */
    public static final String ULTRA_VIOLET_INFO_REQUEST_FAILED = "Ultra Violet Information request failed";
    /** My Stuff DVR Page */
    // My Stuff DVR Launch Page
    public static final String DVR_MODULE = "My Stuff DVR";
    /**
     * DVR_MODULE ("My Stuff DVR") and DVR_RECORDED_MODULE ("DVR") below are different strings.
     */
    public static final String DVR_PAGE_LAUNCH = "60.0";
    public static final String DVR_LAUNCH_PAGE_MESSAGE = "My Stuff DVR Launched";
    // My Stuff Recoded launch Page
    public static final String DVR_RECORDED_MODULE = "DVR";
    public static final String DVR_RECORDED_MORE_PAGE_LAUNCH = "60.1";
    public static final String DVR_RECORDED_LAUNCH_PAGE_MESSAGE = "My Stuff DVR recorded view all launched";
    //Scheduled
    public static final String DVR_SCHEDULED_MORE_PAGE_LAUNCH = "60.2";
    public static final String DVR_SCHEDULED_LAUNCH_PAGE_MESSAGE = "My Stuff DVR scheduled view all launched";
    //Series
    public static final String DVR_SERIES_MORE_PAGE_LAUNCH = "60.3";
    public static final String DVR_SERIES_LAUNCH_PAGE_MESSAGE = "My Stuff DVR series view all launched";
    // Watch Now Page
    public static final String WATCH_NOW_MODULE = "Watch Now";
    public static final String WATCH_NOW_PAGE_ACTION = "14.0";
    public static final String WATCH_NOW_PAGE_MESSAGE = "Watch Now page launched";
    // TV Shows page
    public static final String ON_DEMAND_MODULE = "On Demand";
    /**
     * ON_DEMAND_MODULE is the only module constant for the TV Shows, Movies and Premium blocks,
     * whose page codes are 19.0, 18.0 and 20.0, in that order of declaration.
     */
    public static final String TV_SHOWS_PAGE_ACTION = "19.0";
    public static final String TV_SHOWS_PAGE_MESSAGE = "TV Shows page launched";
    // Movies page
    public static final String MOVIES_PAGE_ACTION = "18.0";
    public static final String MOVIES_PAGE_MESSAGE = "Movies page launched";
    // Premium page
    public static final String PREMIUM_PAGE_ACTION = "20.0";
    public static final String PREMIUM_PAGE_MESSAGE = "Premium page launched";
    // TV Listings page
    public static final String TV_LISTINGS_MODULE = "TV Listings";
    public static final String TV_LISTINGS_PAGE_ACTION = "21.0";
    public static final String TV_LISTINGS_PAGE_MESSAGE = "TV Listings page launched";
    // DVR Recorded page
    public static final String RECORDED_PAGE_ACTION = "22.0";
    /**
     * 22.0 heads the 22 group whose failure codes sit in the DVR block above, while the scheduled
     * and series pages use 23.0 and 23.1.
     */
    public static final String RECORDED_PAGE_MESSAGE = "Recorded page launched";
    // DVR Scheduled page
    public static final String SCHEDULED_PAGE_ACTION = "23.0";
    public static final String SCHEDULED_PAGE_MESSAGE = "Scheduled page launched";
    // DVR Series page
    public static final String SERIES_PAGE_ACTION = "23.1";
    public static final String SERIES_PAGE_MESSAGE = "Series page launched";
    // My Stuff Bookmark Success Analytics
    public static final String MY_BOOKMARKS_MODULE = "My Stuff Bookmark";
    /**
     * 60.20 and 60.21 form the bookmark part of the 60 group together with
     * MY_BOOKMARKS_MORE_PAGE_ACTION (60.22), which is declared earlier, near the library labels.
     */
    public static final String MY_BOOKMARKS_PAGE_ACTION = "60.20";
    public static final String MY_BOOKMARKS_PAGE_MESSAGE = "My Stuff Bookmark launched successfully";
    // My Stuff Bookmark Fail Analytics
    public static final String MY_BOOKMARKS_FAILED_ACTION = "60.21";
    public static final String MY_BOOKMARKS_FAILED_MESSAGE = "My Stuff Bookmark launched failed with error";

    /** Flat file Analytics constants */
    public static final String FLAT_FILE_FETCH = "Flat File Fetch";
    /**
     * Names here come in two styles: FLAT_FILE_FETCH and PROGRAM_LIST_FETCH_FAILED are spaced
     * phrases, while the TV listing names are camel-case words such as fetchTvlChannelInfo.
     */
    public static final String FLAT_FILE_FETCH_FAILURES_ACTION = "31.1";
    public static final String TV_LISTING_CHANNEL_INFO = "fetchTvlChannelInfo";
    public static final String TV_LISTING_DVR_FETCH_FAILED = "TVListingDVRListFetch";
    public static final String TV_LISTING_PROGRAMME_INFO = "fetchTvlProgramInfo";
    public static final String PROGRAM_LIST_FETCH_FAILED = "Program List Fetch Failed";

    /** Login Analytics */
    public static final String LOGIN_SUCCESS_ACTION = "27.0";
    /**
     * LOGIN_MODULE holds "Login Success", so the module text itself names the outcome, and 27.0 is
     * the only code in the 27 group.
     */
    public static final String LOGIN_MODULE = "Login Success";
    public static final String LOGIN_SSO_STEP_ONE = "SSO_Step1";
    public static final String LOGIN_SSO_STEP_TWO = "SSO_Step2";
    public static final String LOGIN_SSO_COOKIE_REFRESH = "SSO_Cookie_Refresh";
    public static final String LOGIN_SSO_COOKIE_REFRESH_ERROR_MSG = "No dotComSid Cookie";

    // MY Library Analytics
    public static final String MY_LIBRARY_MODULE = "My Stuff Library";
    // My Stuff Library
    public static final String MY_LIBRARY_PAGE_ACTION = "60.10";
    public static final String MY_LIBRARY_PAGE_MESSAGE = "My Stuff Library launched successfully";
    // My Stuff Library Fail Analytics
    public static final String MY_LIBRARY_FAILED_ACTION = "60.11";
    public static final String MY_LIBRARY_FAILED_MESSAGE = "My Stuff Library launched failed with error";
    // My Stuff offline Library
    public static final String MY_LIBRARY_OFFLINE_ACTION = "60.13";
    public static final String MY_LIBRARY_OFFLINE_PAGE_MESSAGE = "My Stuff offline  Library launched";



    /** VOD Constants */
    public static final String VOD_MODULE = "VoD";

    /** Schedule Analytics */
    public static final String SCHEDULE_SERIES_ACTION = "4.5";
    /**
     * Schedule codes fill 4.1 to 4.5 and no constant holds 4.0; SCHEDULE_SERIES_ACTION takes the
     * highest value although it is declared first.
     */
    public static final String RECORD_EPISODE_ACTION = "4.1";
    public static final String DVR_DELETE_RECORDED_ACTION = "4.2";
    public static final String CANCEL_SCHEDULE_ACTION = "4.3";
    public static final String MODIFY_SCHEDULE_ACTION = "4.4";

    /** Middleware Error Analytics */
    public static final String MTR_LEVEL = "MTR";

    /** App Error Analytics */
    public static final String ERR_LEVEL = "ERR";

    /** Error Reporting Analytics */
    public static final String ERROR_REPORTING_MODULE = "ErrorReporting";
    /**
     * 50.0 is the only code in the 50 group.
     */
    public static final String ERROR_REPORTING_ACTION = "50.0";

    /** Streaming Analytics */
    public static final String STREAMING_STARTED_ACTION = "5.1";
    /**
     * Stopped takes 5.0 and started takes 5.1, the reverse of their declaration order; no constant
     * in this class holds 5.3, 5.4 or 5.8.
     */
    public static final String STREAMING_STOPPED_ACTION = "5.0";
    public static final String STREAMING_ERROR_ACTION = "5.2";
    public static final String LIVE_TV_MODULE = "LiveTV";
    public static final String LIVE_TV_ACTION = "5.5";
    public static final String CSTREAMING_ERROR_ACTION = "5.6";

    /** Hydra Activation Analytics */
    public static final String HYDRA_ACTIVATION_TRANS_CARRIER_ACTION = "47.2";
    /**
     * 47.1 and 47.2 share the 47 group with SEND_REGION_ID_ACTION (47.0) further down.
     */
    public static final String HYDRA_ACTIVATION_TRANS_LOCKED_ACTION = "47.1";

    /** Hydra Activation Analytics */
    public static final String HYDRA_ACTIVATION_API_NAME = "Hydra Activation";

    /** Modular Package Analytics */
    public static final String MODULE_PACKAGE_ACTIVATION_FAILED = "Modular Package Activation failed";
    /**
     * The messages are declared activation first, but the codes run the other way: activation
     * failure is 49.2 and the deactivated list fetch failure is 49.1.
     */
    public static final String MODULE_PACKAGE_DEACTIVATION_FAILED = "Modular Package Deactivated list fetch failed";
    // Modular Package Deactivated list fetch failed
    public static final String MODULAR_PKG_DEACT_LIST_FETCH_FAILED_ACTION = "49.1";
    // Modular Package Activation failed
    public static final String MODULAR_PKG_ACT_FAILED_ACTION = "49.2";

    /** Hydra Activation constants */
    public static final String HYDRA_ACTIVATION_MODULE = "HydraActivation";
    public static final String HYDRA_ACTIVATION = "HYDRA ACTIVATION";

    // Region Id
    public static final String SEND_REGION_ID_ACTION = "47.0";
    // Guide Page
    public static final String GUIDE_MODULE = "Guide";
    public static final String GUIDE_PAGE_ACTION = "25.0";
    public static final String GUIDE_PAGE_MESSAGE = "Step-by-step Guide page launched";
    // Disk Usage Page
    public static final String DISK_USAGE_PAGE_MESSAGE = "Disk Usage page launched";
    // Featured Page
    public static final String FEATURED_PAGE_ACTION = "17.0";
    public static final String FEATURED_PAGE_MESSAGE = "Featured page launched";
    // Network Page
    public static final String NETWORK_PAGE_ACTION = "30.0";
    public static final String NETWORK_PAGE_MESSAGE = "Network page launched";
    // Eula Page
    public static final String EULA_MODULE = "Eula";
    public static final String EULA_PAGE_ACTION = "26.0";
    public static final String EULA_PAGE_MESSAGE = "Eula page launched";
    // Support Page
    public static final String SUPPORT_MODULE = "Support";
    /**
     * Support uses 8.0, and FAQ and Help further down use 7.0 and 6.0, so these three page codes
     * sit in consecutive groups of their own.
     */
    public static final String SUPPORT_PAGE_ACTION = "8.0";
    public static final String SUPPORT_PAGE_MESSAGE = "Support page launched";


    /** App Exit, Controls App Analytics Reporting */
    public static final String APP_EXIT_ACTION = "28.0";
    /**
     * APP_EXIT_MESSAGE and APP_EXIT_MODULE hold the same text, so either one gives the same value
     * wherever it is used.
     */
    public static final String APP_EXIT_MESSAGE = "App Exit";
    public static final String APP_EXIT_MODULE = "App Exit";

    /** Closed Caption */
    public static final String CLOSED_CAPTION_ON_ACTION = "2.1";
    /**
     * On and off codes follow one pattern: .1 for on and .0 for off, here as 2.1 and 2.0 and for
     * the parental PIN as 1.1 and 1.0.
     */
    public static final String CLOSED_CAPTION_ON_MESSAGE = "Closed Captioning set ON";

    public static final String CLOSED_CAPTION_OFF_ACTION = "2.0";
    public static final String CLOSED_CAPTION_OFF_MESSAGE = "Closed Captioning set OFF";

    /** Parental Control PIN */
    public static final String PARENTAL_PIN_ON_ACTION = "1.1";
    public static final String PARENTAL_PIN_ON_MESSAGE = "Parental Control PIN set ON";
    //corresponds to the event when parental control is turned on and the pin is created
    public static final String PARENTAL_PIN_CREATED_MESSAGE = "Parental Control PIN created";
    //corresponds to the event when parental control is turned on and the pin is modified
    public static final String PARENTAL_PIN_MODIFIED_MESSAGE = "Parental Control PIN modified";
    //set off parental control pin
    public static final String PARENTAL_PIN_OFF_ACTION = "1.0";
    public static final String PARENTAL_PIN_OFF_MESSAGE = "Parental Control PIN set OFF";

    /**
     * 3.0 sits in a group of its own, apart from the 1.1 and 1.0 PIN on and off codes above.
     */
    public static final String PARENTAL_PIN_ACTION = "3.0";
    // Feedback Page
    public static final String FEEDBACK_MODULE = "Feedback";
    /**
     * The feedback page takes 10.0 and FEEDBACK_ACTION takes 10.1, the only two codes in the 10
     * group.
     */
    public static final String FEEDBACK_PAGE_ACTION = "10.0";
    public static final String FEEDBACK_ACTION = "10.1";
    public static final String FEEDBACK_EMAIL_MESSAGE = "Feedback email submitted";
    public static final String FEEDBACK_FAILURE = "Web page load failed";
    // Settings Page
    public static final String SETTINGS_MODULE = "Settings";
    public static final String SETTINGS_PAGE_ACTION = "9.0";
    public static final String SETTINGS_PAGE_MESSAGE = "Settings page launched";

    public static final String REGION_ID_NOT_RECIEVED = "not received";


    /**
     * Holds "Settings", the same string as SETTINGS_MODULE, so events built with either module
     * constant carry the same module text.
     */
    public static final String CUSTOMIZE_IN_OUT_STARTUP_MODULE = "Settings";
    public static final String STARTUP_SCREEN_IN_HOME = "In-Home-Startup launched";
    public static final String STARTUP_SCREEN_OU_OF_HOME = "Out-Of-Home-Startup launched";

    //OPUS certificate message
    public static final String CERTIFICATES_DOWNLOADED_SUCCESS_STRING = "certificate downloaded from Opus successfully";
    public static final String CERTIFICATES_DOWNLOADED_FAILURE_STRING = "certificate download from Opus failed";
    //VMS OPUS analytics constants
    public static final String VMS_OPUS_CERTIFICATES_SUCCESS_ACTION = "44.0";
    /**
     * The 44 group runs from 44.0 to 44.4 without a gap: plain success and failure, an SDK init
     * failure with status, then success and failure variants with status.
     */
    public static final String VMS_OPUS_CERTIFICATES_FAILURE_ACTION = "44.1";
    public static final String VMS_INIT_SDK_FAILURE_WITH_STATUS_ACTION = "44.2";
    public static final String VMS_OPUS_CERTIFICATES_SUCCESS_WITH_STATUS_ACTION = "44.3";
    public static final String VMS_OPUS_CERTIFICATES_FAILURE_WITH_STATUS_ACTION = "44.4";
    public static final String VMS_PROVISION_MODULE = "Provision";
    /**
     * Provisioning codes fill 42.0 to 42.3, and VMS_PROVISION_MODULE is the module constant
     * declared with them.
     */
    public static final String VMS_PROVISIONED_ACTION = "42.0";
    public static final String VMS_PROVISIONING_ERROR_ACTION = "42.1";
    public static final String VMS_UNPROVISIONED_ACTION = "42.2";
    public static final String VMS_REMOVED_ACTION = "42.3";
    /**
     * DVR streaming uses 36.0 for start, 36.1 for end and 36.2 for error, with its module constant
     * declared after the three codes.
     */
    public static final String DVR_STREAMING_START_ACTION = "36.0";
    public static final String DVR_STREAMING_END_ACTION = "36.1";
    public static final String DVR_STREAMING_ERROR_ACTION = "36.2";
    public static final String DVR_STREAMING_MODULE = "DVR Streaming";

    public static final String DVR_TRANSCODING_ACTION = "43.0";
    /**
     * The download messages are lower-case phrases, and 35.0 to 35.2 below make up the whole 35
     * group.
     */
    public static final String VMS_DOWNLOAD_ERROR = "download error";
    public static final String VMS_DOWNLOAD_RETRY = "download retry";
    public static final String VMS_DOWNLOAD_INITIATED = "download initiated";
    public static final String VMS_DOWNLOAD_SUCCESFULL = "download successful";
    public static final String VMS_DOWNLOAD_CANCEL = "download cancel";
    public static final String VMS_DOWNLOAD_DELETE = "download content delete";
    public static final String DVR_DOWNLOAD = "DVR Download";
    public static final String DVR_DOWNLOAD_EVENTS = "35.0";
    public static final String DVR_DOWNLOAD_PLAY_STARTED = "35.1";
    public static final String DVR_DOWNLOAD_PLAY_ENDED = "35.2";
    /**
     * 37.0, together with 33.0, 34.0 and 38.0 to 41.0 below, each takes a group number used by no
     * other constant, always with a .0 minor part.
     */
    public static final String TUNE_TO_CHANNEL_ACTION = "37.0";

    public static final String DVR_API_ERRORS_ACTION = "33.0";

    public static final String WATCH_HERE_ACTION = "38.0";
    public static final String ADD_TO_FAVORITE_ACTION = "39.0";
    public static final String REMOVE_FAVORITE_ACTION = "40.0";
    public static final String DVR_CANCEL_SERIES_ACTION = "41.0";
    public static final String GET_FAVORITE_ERROR_ACTION = "34.0";

    // Feature Remote connectivity used
    public static final String REMOTE_MODULE = "Remote";
    /**
     * The connectivity message ends in a colon, so appended text follows it directly; the
     * ";remoteUsage:" segment below uses the same semicolon and colon style as ";earlyAccess:"
     * above.
     */
    public static final String REMOTE_CONNECTIVITY_ACTION = "13.0";
    public static final String REMOTE_CONNECTIVITY_MESSAGE = "STB used for remote functionality:";
    // Remote used for
    public static final String REMOTE_USAGE_VARIABLE = ";remoteUsage:";
    public static final String REMOTE_USAGE_ACTION = "13.1";

    /** TV Listings Search Term Used */
    public static final String TVLISTINGS_SEARCH_TERM_ACTION = "11.0";
    /**
     * 11.5 to 11.7 and 11.0 share the 11 group with the search codes 11.1 and 11.2 at the top; no
     * constant in this class holds 11.3 or 11.4.
     */
    public static final String TVLISTING_RESPONSE_FAILED = "11.5";
    public static final String TVLISTINGS_DVR_RESPONSE_FAILED = "11.6";
    public static final String TVLISTINGS_DVR_ACTIONS = "11.7";

    //FAQ Page
    public static final String FAQ_MODULE = "FAQ";
    public static final String FAQ_PAGE_ACTION = "7.0";
    public static final String FAQ_PAGE_MESSAGE = "FAQ page launched";

    //Help Page
    public static final String HELP_MODULE = "Help";
    /**
     * With FAQ at 7.0 and Support at 8.0, Help's 6.0 completes three consecutive page-code groups.
     */
    public static final String HELP_PAGE_ACTION = "6.0";
    public static final String HELP_PAGE_MESSAGE = "Help page launched";


    // My FiOS Page
    public static final String MY_FIOS_MODULE = "MyFios";
}
