/*
 * Holds the string constants for the hookups package: preference file and key names, dotted hook
 * command names such as "Command.SendKeys", screen titles, short key names such as "result" and
 * "data", playback state words, and human-readable messages. The class is final and its
 * constructor is private, so it is never instantiated and only its static fields are read. Every
 * field is a static final String set from a literal, so it is a compile-time constant, and javac
 * copies its value into each class that references it; after changing a value, all of those
 * classes must be recompiled. Some fields are public and others package-private. Several different
 * names hold the same text, and because equal string literals are interned, those names refer to
 * the same String object.
 */
package com.pelvatix.fiosmobile.hookups;

public final class HookupConstants {

    /**
     * PREF_FILE and the two PREFKEY_ fields are separate plain strings with no link to each other
     * inside this class, so any pairing of file and key is made only where they are read.
     */
    public static final String PREF_FILE = "iptv.pref";
    public static final String PREFKEY_DEVTOOLSSERVICE = "devtoolsservice";
    public static final String PREFKEY_HOOKUPS = "hookups";

    /**
     * RESET_BUTTON and SAVE_BUTTON hold single CamelCase words with no dot, unlike the command
     * names that follow.
     */
    public static final String RESET_BUTTON = "ResetButton";
    public static final String SAVE_BUTTON = "SaveButton";

    /**
     * Command names have the shape "Group.Action", using groups such as CurrentPage, Command,
     * System, TVListing, OnDemand, CurrentView, CurrentScreen and playingScreen; splitting
     * "CurrentPage.GetCurrentScreen" at the dot gives "CurrentPage" and "GetCurrentScreen". The
     * constant's name does not always spell the same words as its value, so search by value when
     * tracing a command.
     */
    public static final String GET_CURRENT_SCREEN_SELECTED = "CurrentPage.GetCurrentScreen";
    /**
     * Members without "public" are package-private, readable only from classes in
     * com.pelvatix.fiosmobile.hookups. A reader moved to another package needs the modifier
     * widened.
     */
    static final String GET_CURRENT_AIRING_INFO = "CurrentPage.GetCurrentAiringInfo";
    static final String GET_CHANNEL_INFO = "CurrentPage.GetChannelInfo";
    public static final String GET_CONTENT_BY_RATING = "CurrentPage.GetContentByRating";
    public static final String Send_Keys = "Command.SendKeys";
    /**
     * DISABLED pairs in text with ENABLED further down; both start with a capital letter, and
     * equals is case-sensitive, so "disabled" matches neither.
     */
    static final String DISABLED = "Disabled";
    static final String GET_VIDEO_STATE = "CurrentPage.GetVideoState";
    /**
     * IS_LIVE and the keys below it are camelCase. PROFILE_ID ("profileID") and
     * HOOKUP_CONSTANT_PROFILE_ID ("profileId") differ only in the case of the last letter, so
     * String.equals never treats one as the other.
     */
    static final String IS_LIVE =  "isLive";

    static final String END_TIME =  "endTime";
    static final String START_TIME =  "startTime";
    static final String IP_ADDRESS=  "ipAddress";
    static final String PROFILE_ID =  "profileID";
    static final String DEVICE_ID =  "deviceID";
    static final String MOBILE_FRIENDLY = "Watch now";
    static final String VIDEO_STATE =  "videoState";
    /**
     * The playback state words are lower case, except SEEKING, which is "Seeking";
     * "seeking".equals(SEEKING) is false, while equalsIgnoreCase would match.
     */
    public static final String PLAYING = "playing";
    /**
     * PLAY_VIDEO and CLOSE_PLAYER sit among the state words but hold command names in the Command
     * group.
     */
    public static final String PLAY_VIDEO = "Command.PlayVideo";
    public static final String PRE_LOAD = "preload";
    public static final String PAUSED = "paused";
    public static final String STOPPED = "stopped";
    public static final String STANDBY = "standby";
    public static final String SEEKING = "Seeking";
    public static final String FORWARDING = "forwarding";
    public static final String REWINDING = "rewinding";
    public static final String FAST_FORWARDING = "fastforwarding";
    public static final String FAST_REWINDING = "fastrewinding";
    public static final String CLOSE_PLAYER = "Command.ClosePlayer";


    /**
     * ELEMENT_ID and HOOKUP_CONSTANT_CONTENT_ELEMENT_ID both hold "element-id" and are one
     * interned object. This hyphenated key differs from the camelCase "elementID" held by
     * HOOKUP_ELEMENT_ID_GETTEXT and HOOKUP_CONSTANT_ELEMENT_ID.
     */
    public static final String ELEMENT_ID = "element-id";
    public static final String ELEMENT_NAME = "element-name";
    public static final String ELEMENT_TYPE = "element-type";

    public static final String HOOKUP_CONSTANT_NEXT = "Next";
    public static final String HOOKUP_CONSTANT_PREVIOUS = "Previous";
    public static final String GO_BACK = "Command.GoBack";

    /**
     * The setter's value is in the Command group, while GET_MODAL_DETAILS_SELECTED is in
     * CurrentPage, so the two do not share a group prefix.
     */
    public static final String SET_MODAL_DETAILS = "Command.SetModelDetails";
    public static final String GET_MODAL_DETAILS_SELECTED = "CurrentPage.GetModalDetails";
    public static final String GET_WEB_VIEW_TEXT = "CurrentPage.GetWebViewText";
    public static final String HOOKUP_CONSTANT_WEBVIEW_TEXT = "text";
    public static final String DISMISS_COACHMARK = "CurrentPage.DismissCoachmark";

    public static final String GET_TV_LISTING_LAUNCH_PROGRAM_INFO = "TVListing.LaunchProgramInfo";
    public static final String GET_TV_LISTING_CHANNELS_LIST = "TVListing.GetAssetList";
    public static final String GET_ENABLED_ITEMS = "CurrentPage.GetEnabledItems";
    public static final String GET_CONTROL_DETAILS = "CurrentPage.GetControlsDetails";

    public static final String HOOKUP_CONSTANT_MORE = "More";
    public static final String HOOKUP_CONSTANT_SEARCH = "Search";
    /**
     * Screen titles are upper case, with words separated by spaces and ending in "SCREEN". They
     * match only letter for letter, so "On Demand Movie Screen" is not equal to
     * HOOKUP_CONSTANT_ON_DEMAND_MOVIE_SCREEN.
     */
    public static final String HOOKUP_CONSTANT_ON_DEMAND_FEATURE_SCREEN = "ON DEMAND FEATURE SCREEN";
    public static final String HOOKUP_CONSTANT_ON_DEMAND_MOVIE_SCREEN = "ON DEMAND MOVIE SCREEN";
    public static final String HOOKUP_CONSTANT_ON_DEMAND_NETWORK_SCREEN = "ON DEMAND NETWORK SCREEN";
    public static final String HOOKUP_CONSTANT_ON_DEMAND_PREMIUM_SCREEN = "ON DEMAND PREMIUM SCREEN";
    public static final String HOOKUP_CONSTANT_ON_DEMAND_TV_SHOWS_SCREEN = "ON DEMAND TV SHOWS SCREEN";
    public static final String HOOKUP_CONSTANT_POSTER_CATEGORY = "poster category";
    public static final String HOOKUP_CONSTANT_POSTER_INDEX= "poster index";
    /**
     * The values from here to HOOKUP_CONSTANT_NO_COACHMARK are mostly full phrases.
     * HOOKUP_CONSTANT_ERRORS ("error") and HOOKUP_CONSTANT_REASON ("reason") are the short
     * lower-case keys among them.
     */
    public static final String HOOKUP_CONSTANT_CANNOT_FOUND_OBJECT= "Can't Find Object";
    public static final String HOOKUP_CONSTANT_CANNOT_FOUND_TEXTFIELD= "Can't Find TextField";
    public static final String HOOKUP_CONSTANT_CANNOT_FOUND_MAIN_MENU_LIST= "Main Menu List not found";
    public static final String HOOKUP_CONSTANT_INVALID="Invalid Action";
    public static final String HOOKUP_CONSTANT_ERRORS="error";
    static final String HOOKUP_CONSTANT_REASON = "reason";
    public static final String HOOKUP_CONSTANT_CHANNEL_NUMBER = "channelNumber";
    public static final String HOOKUP_CONSTANT_ASSETID = "assetId";
    public static final String HOOKUP_CONSTANT_NO_WEBVIEW= "No Webview Found";
    public static final String HOOKUP_CONSTANT_NO_ALERT_TEXT= "There is no Alert on the screen";
    public static final String HOOKUP_CONSTANT_NO_TITLE= "No Title Found";
    public static final String HOOKUP_CONSTANT_NO_ASSET_INFO= "No Asset Info available";
    static final String No_INFO = "Unable to find Information";
    public static final String HOOKUP_CONSTANT_NO_DATA= "No Data Available";
    public static final String HOOKUP_CONSTANT_NO_COACHMARK="Coachmark not present";
    public static final String HOOKUP_CONSTANT_TITLE = "title";
    public static final String HOOKUP_CONSTANT_TYPE = "type";
    public static final String HOOKUP_CONSTANT_PATH = "path";
    /**
     * HOOKUP_CONSTANT_COMMAND_RESPONSE contains a dot like the command names do, but its first
     * part is lower case, so a test for an upper-case group before the dot would not take it.
     */
    public static final String HOOKUP_CONSTANT_COMMAND = "command";
    public static final String HOOKUP_CONSTANT_COMMAND_RESPONSE = "command.response";
    public static final String HOOKUP_CONSTANT_RESULT = "result";
    public static final String HOOKUP_CONSTANT_DATA = "data";
    public static final String HOOKUP_CONSTANT_URL = "url";
    public static final String HOOKUP_CONSTANT_PROFILE_ID = "profileId";

    public static final String HOOKUP_CONSTANT_LOGIN_SCREEN = "LOGIN SCREEN";
    public static final String HOOKUP_CONSTANT_CONGRATS_SCREEN = "CONGRATULATION SCREEN";
    public static final String HOOKUP_CONSTANT_PLAYER_SCREEN = "PLAYER SCREEN";
    public static final String HOOKUP_CONSTANT_PARENTAL_CONTROL_SCREEN = "PARENTAL CONTROL SCREEN";
    public static final String HOOKUP_NO_STREAMING_VIDEO = "Screen doesn't contain any streaming video";
    public static final String HOOKUP_NO_VIDEO_PLAYING = "No Media Found";
    /**
     * GET_CURRENT_PROFILE is in the Command group, while SET_PROFILES and GET_PROFILES are in
     * System.
     */
    public static final String GET_CURRENT_PROFILE = "Command.GetCurrentProfile";
    public static final String SET_PROFILES = "System.SetProfile";
    public static final String GET_PROFILES = "System.GetProfiles";
    public static final String GET_SCREEN_SHOT_SELECTED ="System.GetScreenshot";
    public static final String HOOKUP_CONSTANT_SCREENSHOT = "screenshots";
    public static final String GET_SELECTED_STREAMING_INFO ="System.GetSelectedStreamingInfo";
    public static final String GET_TITLE ="System.GetTitle";
    public static final String HOOKUP_CONSTANT_NO_PROFILE_FOUND = "No Profile found";
    public static final String HOOKUP_CONSTANT_NO_ACTIVE_PROFILE = "No Active Profile Found";
    public static final String HOOKUP_CONSTANT_CREATE_PIN = "Pin Entry Screen";
    public static final String HOOKUP_PARENTAL_CONTROLS = "Parental Controls";
    public static final String BLOCKING = "Blocking";
    public static final String HOOKUP_CONSTANT_AVAILABILITY = "Availability";
    /**
     * The constant name and the value "ProgramsAvailable" use different words, so search for the
     * value when looking for uses.
     */
    public static final String HOOKUP_CONSTANT_PROGRAM_AVAILABILTY = "ProgramsAvailable";
    public static final String HOOKUP_CONSTANT_RATING = "Rating";
    public static final String HOOKUP_CONSTANT_MY_ACCOUNT =  "Manage Account";

    public static final String HOOKUP_CONSTANT_USERNAME = "userName";
    public static final String HOOKUP_CONSTANT_PROFILE_NAME = "profileName";
    /**
     * This package-private field and the public HOOKUP_CONSTANT_PROFILE_SHORT_NAME both hold
     * "profileShortName"; code outside the package can reach only the public one.
     */
    static final String HOOKUP_CONSTANT_SHORT_NAME = "profileShortName";

    public static final String HOOKUP_CONSTANT_NO_RATING = "Rating is Mandatory";
    public static final String HOOKUP_CONSTANT_COLOR = "color";
    public static final String HOOKUP_CONSTANT_PROFILE_SCREEN = "Profile Screen";
    public static final String HOOKUP_CONSTANT_OPEN_NAV_DRAWER= "Open navigation drawer";
    public static final String HOOKUP_CONSTANT_NAVIGATION_UP= "Navigate up";
    public static final String HOOKUP_CONSTANT_PROFILE_COLOR= "Profile Color Picker Screen";
    public static final String HOOKUP_CONSTANT_PROFILE_SHORT_NAME = "profileShortName";

    public static final String HOOKUP_CONSTANT_PROFILE_HANDLED = "handled";
    public static final String HOOKUP_CONSTANT_SHOW_TIME= "Showtimes Screen";
    public static final String HOOKUP_CONSTANT_CLOSE ="Close";

    /**
     * All four coach-mark titles begin with "Coach Mark - ", so startsWith("Coach Mark - ") is
     * true for each of them, and only the part after the dash tells them apart.
     */
    public static final String HOOKUP_CONSTANT_COACH_MARK_BROWSE = "Coach Mark - Browse";
    public static final String HOOKUP_CONSTANT_COACH_MARK_GUIDE = "Coach Mark - Guide";
    public static final String HOOKUP_CONSTANT_COACH_MARK_PROGRAMINFO = "Coach Mark - Program Info";
    public static final String HOOKUP_CONSTANT_COACH_MARK_MYSTUFF = "Coach Mark - My Stuff";

    /**
     * HOOKUP_CONSTANT_ACTION_DIALOG and HOOKUP_CONSTANT_ACTION_PLAYBACL_CONTROL both hold
     * "action", while HOOKUP_CONSTANT_ACTION holds "Action"; the first two are equal to each other
     * and differ from the third by case.
     */
    public static final String HOOKUP_CONSTANT_ACTION_DIALOG = "action";
    public static final String HOOKUP_CONSTANT_LEVEL = "level";
    /**
     * These are strings, not booleans. Boolean.toString(true) equals HOOKUP_CONSTANT_TRUE, and
     * Boolean.parseBoolean reads both values back. The package-private TRUE and FALSE hold the
     * same text.
     */
    public static final String HOOKUP_CONSTANT_TRUE = "true";
    public static final String HOOKUP_CONSTANT_FALSE = "false";
    public static final String GET_SCREEN_DETAILS_OF_NON_CLICKABLE_ELEMENTS = "CurrentPage.GetScreenDetailsOfNonClickableElement";
    public static final String GET_GRID_LIST = "CurrentView.GetGridListDetails";
    public static final String GET_RENDERED_LIST_SELECTED = "CurrentPage.GetRenderedLists";

    public static final String  HOOKUP_CONSTANT_TOP_BAR_LIST= "TopBarList";

    static final String SCROLL = "Command.Scroll";

    static final String TEENAGER = "Teenager";
    static final String YOUTH = "Youth";
    static final String PRE_SCHOOL = "Pre-School";
    static final String CHANGE_PIN_ARROW = "Change Pin Arrow";

    public static final String HOOKUP_CONSTANT_TV_LISTING_SCREEN = "TV LISTING SCREEN";
    public static final String HOOKUP_CONSTANT_DASHBOARD_SCREEN = "DASHBOARD SCREEN";
    public static final String HOOKUP_CONSTANT_POSITION= "position";

    public static final String HOOKUP_CONSTANT_DESCRIPTION= "description";

    /**
     * INVALID_SCREEN, NON_PLAYER_SCREEN and VIEW_NOT_VISIBLE are package-private sentences, so
     * they can be read only from within this package.
     */
    static final String INVALID_SCREEN = "This hook is not applicable for this screen";
    static final String NON_PLAYER_SCREEN = "Not in player screen";
    static final String VIEW_NOT_VISIBLE = "View is not present within visible window";
    /**
     * HOOKUP_ELEMENT_ID_GETTEXT and HOOKUP_CONSTANT_ELEMENT_ID hold the same "elementID", so
     * changing one leaves the other as it was.
     */
    public static final String HOOKUP_ELEMENT_ID_GETTEXT= "elementID";
    public static final String HOOKUP_CONSTANT_ELEMENT_ID = "elementID";

    public static final String HOOKUP_CONSTANT_HELP_SCREEN= "HELP SCREEN";
    public static final String HOOKUP_CONSTANT_HELP_FAQ_SCREEN= "HELP FAQ SCREEN";
    public static final String HOOKUP_CONSTANT_HELP_WHAT_DO_YOU_THINK_SCREEN= "HELP WHAT DO YOU THINK SCREEN";
    public static final String HOOKUP_CONSTANT_HELP_TROUBLESHOOT_SCREEN= "HELP TROUBLESHOOT SCREEN";
    public static final String HOOKUP_CONSTANT_HELP_WHATS_NEW_SCREEN= "HELP WHATS NEW SCREEN";
    public static final String HOOKUP_CONSTANT_HELP_REPORT_PROBLEM_SCREEN= "HELP REPORT PROBLEM SCREEN";
    public static final String HOOKUP_CONSTANT_DEVELOPER_OPTION_SCREEN= "HELP DEVELOPER OPTION SCREEN";

    static final String TOUCH_NETWORK_ITEM = "OnDemand.NetworkItem";
    static final String GET_NETWORK_LIST = "OnDemand.GetNetworkList";
    static final String TOUCH_ASSET_TITLE = "CurrentPage.TouchAssetTitle";

    /**
     * SERIES_ID ("seriesId") and HOOKUP_CONSTANT_SERIES_ID ("series-id") are different texts, so
     * one key cannot stand in for the other.
     */
    static final String SERIES_ID = "seriesId";
    public static final String HOOKUP_CONSTANT_SERIES_ID = "series-id";
    static final String TITLE_ID = "titleId";
    static final String GET_POSTER_SIZE = "CurrentPage.GetPosterSize";
    static final String ITEM_TYPE = "itemType";
    public static final String GET_TOP_BAR_LIST = "CurrentPage.GetTopBarList";

    public static final String HOOKUP_CONSTANT_TAB_ORDERS= "MainTabsOrder";
    /**
     * The two tab messages differ by one word, "Tab Bar Not Found" and "Tab Not Found", which
     * makes them easy to mix up.
     */
    public static final String HOOKUP_CONSTANT_TAB_NOT_FOUND= "Tab Bar Not Found";

    public static final String HOOKUP_CONSTANT_TAB_NO_FOUND= "Tab Not Found";
    public static final String SWITCH_MAIN_TABS = "CurrentPage.SwitchMainTabs";
    public static final String SWITCH_BUTTON_TABS = "CurrentPage.SwitchButtonTabs";

    static final String HOOKUP_CONSTANT_INDEX_OUT_OF_BOUNDS= "Index Out Of Bounds";

    public static final String HOOKUP_CONSTANT_ASSET_TITLE= "AssetTitle";

    /**
     * "assetID" here and HOOKUP_CONSTANT_ASSETID ("assetId") differ only in the case of the last
     * letter.
     */
    public static final String HOOKUP_CONSTANT_ASSET_ID = "assetID";

    static final String GET_SEARCH_RESULTS = "CurrentPage.GetSearchResults";
    static final String HOOKUP_CONSTANT_CATEGORY_NOT_FOUND= "Category Not Found";

    public static final String HOOKUP_CONSTANT_ACTIVE_TAB = "ActiveTab";

    public static final String HOOKUP_CONSTANT_NO_IDS = "Current screen is empty";
    public static final String HOOKUP_CONSTANT_IS_VISIBLE = "is_visible";

    public static final String HOOKUP_CONSTANT_CONTENT_CATEGORY = "Category";
    /**
     * The action values Play, Pause and PlayOn overlap as prefixes:
     * "PlayOn".startsWith(HOOKUP_CONSTANT_PLAY) is true, so only an exact equals tells Play and
     * PlayOn apart.
     */
    public static final String SET_PLAYBACK_CONTROL = "Command.SetPlaybackControl";
    public static final String HOOKUP_CONSTANT_ACTION_PLAYBACL_CONTROL = "action";
    public static final String HOOKUP_CONSTANT_PLAY = "Play";
    public static final String HOOKUP_CONSTANT_PAUSE = "Pause";
    public static final String HOOKUP_CONSTANT_PLAYON = "PlayOn";
    public static final String SET_SKIP_CONTROL = "CurrentPage.SetSkipControl";
    public static final String HOOKUP_CONSTANT_ACTION_BUTTONS = "actionButtonsText";
    public static final String HOOKUP_CONSTANT_HEADER_OPTION = "headerOptions";
    public static final String GET_TEXT = "Command.GetText";
    static final String GET_DROP_DOWN_LIST_DETAILS = "Command.GetDropDownListDetails";
    public static final String GET_HORIZONTAL_LIST_SELECTED = "CurrentPage.MobileGetHorizontalList";
    public static final String GET_MAIN_MENULIST = "CurrentPage.GetMainMenuList";
    public static final String HOOKUP_MAIN_MENU_ID = "idList";
    public static final String HOOKUP_CONSTANT_LIST = "list";
    public static final String GET_LOG_PRESSED_OPTION = "Command.GetLongPressOptions";
    /**
     * IS_NEW, IS_ADULT and BADGES are lower camelCase, while ENTITY_ID's value "EntityId" starts
     * with a capital letter.
     */
    static final String IS_NEW =  "isNew";
    static final String IS_ADULT =  "isAdult";
    static final String BADGES = "badges";
    static final String ENTITY_ID = "EntityId";
    public static final String SWIPE_SCREEN = "Command.Swipe";
    public static final String GET_TOUCH = "Command.Touch";
    public static final String GET_TOUCH_LONG_PRESS_OPTION = "Command.TouchLongPressOption";
    public static final String SET_DRAG_DROP_SERIES = "CurrentPage.DragDropTheSeries";
    public static final String HOOKUP_CONSTANT_DRAG_INDEX = "drag-index";
    public static final String HOOKUP_CONSTANT_DROP_INDEX = "drop-index";
    public static final String SET_DRAG_SCRUBBER = "Command.DragScrubber";
    //ElementType
    static final String CHANNEL = "Channel";
    static final String MOVIE = "Movie";
    static final String TV = "TV";
    static final String COLLECTION= "Collection";
    static final String PERSON = "Person";
    static final String SECTION_HEADER = "Section_Header_Object";
    static final String LOGO = "Logo";
    //String Constants
    static final String TRUE = "true";
    static final String FALSE = "false";

    public static final String GET_VOLUME_LEVEL = "Command.GetVolumeLevel";
    public static final String SET_VOLUME_LEVEL = "Command.SetVolumeLevel";
    public static final String HOOKUP_VOLUME_OUT_OF_RANGE = "Volume level is out of range";
    public static final String IS_VISIBLE = "Command.IsVisible";
    public static final String GET_CC = "Command.GetCC";
    public static final String SET_CC = "Command.SetCC";
    /**
     * HOOKUP_CONSTANT_ACTION_SET_CC is the lower-case word "set", not a dotted command name like
     * SET_CC.
     */
    public static final String HOOKUP_CONSTANT_ACTION_SET_CC = "set";
    public static final String GET_LOCKED_ITEMS = "Command.LockedItems";

    /**
     * HOOKUP_CONSTANT_CONTENT_RATING, HOOKUP_CONSTANT_RATING and RATING all hold "Rating", and
     * HOOKUP_CONSTANT_CONTENT_ASSET_TITLES and ASSET_TITLES both hold "Asset Titles", so each
     * group is a single interned object under several names.
     */
    public static final String HOOKUP_CONSTANT_CONTENT_TYPE = "content-type";
    public static final String HOOKUP_CONSTANT_CONTENT_RATING = "Rating";
    public static final String HOOKUP_CONSTANT_CONTENT_ASSET_TYPE = "Asset Type";
    public static final String HOOKUP_CONSTANT_CONTENT_ASSET_TITLES = "Asset Titles";
    public static final String HOOKUP_CONSTANT_CONTENT_ASSET_TITLE = "asset-title";

    public static final String HOOKUP_CONSTANT_ASSET_TYPE = "asset-type";

    public static final String HOOKUP_CONSTANT_CONTENT_CHANNEL_TITLE = "channel-title";
    public static final String HOOKUP_CONSTANT_CONTENT_CHANNEL_ID = "channel-id";
    public static final String HOOKUP_CONSTANT_TV_SHOWS_ASSET_DETAILS_SCREEN = "TV SHOWS ASSET DETAILS SCREEN";
    public static final String HOOKUP_CONSTANT_CAST_AND_CREW_SCREEN = "CAST AND CREW SCREEN";
    /**
     * HOOKUP_CONSTANT_Featured uses mixed case in its name; it is referenced by that exact
     * spelling.
     */
    public static final String HOOKUP_CONSTANT_Featured = "Featured";
    public static final String HOOKUP_CONSTANT_FAVORITE = "Favorite";


    public static final String HOOKUP_CONSTANT_INDEX = "index";
    public static final String HOOKUP_CONSTANT_VISIBLE = "isVisible";
    /**
     * The three direction values are capitalized words;
     * "forward".equals(HOOKUP_CONSTANT_DIRECTION_FORWARD) is false.
     */
    static final String HOOKUP_CONSTANT_DIRECTION_FORWARD = "Forward";
    static final String HOOKUP_CONSTANT_DIRECTION_BACKWARD = "Backward";
    static final String HOOKUP_CONSTANT_DIRECTION_REWIND = "Rewind";

    /**
     * Together with the final class, this private constructor means no instance and no subclass
     * can exist; a call to new HookupConstants() from another class does not compile.
     */
    private HookupConstants(){}

    static final String SET_DEFAULT_PROFILE = "Command.SetDefaultProfile";
    static final String GET_DEFAULT_PROFILE = "Command.GetDefaultProfile";
    static final String HOOKUP_CONSTANT_PROFILE_SUCCESS = "Profile Success / Profile Created Screen";
    public static final String HOOKUP_CONSTANT_ADD_PROFILE = "Add Profile Screen";

    static final String GET_RECENT_SEARCH_HISTORY = "CurrentPage.GetRecentSearchHistory";

    /**
     * GET_CURRENT_CHANNEL_NAME is a command name, while CHANNEL_NAME is the hyphenated key
     * "channel-name", in the same form as "channel-title" and "channel-id".
     */
    static final String GET_CURRENT_CHANNEL_NAME = "Command.GetCurrentChannelName";
    static final String CHANNEL_NAME = "channel-name";

    public static final String HOOKUP_CONSTANT_CONTENT_ID = "content-id";
    public static final String HOOKUP_CONSTANT_CONTENT_PAID = "paid";
    public static final String HOOKUP_CONSTANT_CONTENT_PID = "pid";
    public static final String HOOKUP_CONSTANT_CONTENT_ELEMENT_ID = "element-id";

    public static final String GET_ASSET_TITLES= "CurrentPage.GetAssetTitles";

    public static final String HOOKUP_CONSTANT_EPISODE_TITLE= "episodeTitle";

    /**
     * The asset title appears in three different forms across this class: "AssetTitle",
     * "asset-title" and "Asset Title" (held here). None of them equals another.
     */
    public static final String GET_ASSETLIST_BY_TYPE1= "CurrentPage.GetAssetListByType1";
    public static final String HOOKUP_CONSTANT_SINGLE_EPISODE= "single-episode";
    public static final String HOOKUP_CONSTANT_MULTI_EPISODE= "multi-episode";
    public static final String HOOKUP_CONSTANT_ASSET_TITLE_GET_LONG= "Asset Title";

    public static final String GET_ASSET_INFO = "CurrentPage.GetAssetInfo";

    /**
     * GET_GRIDLISTVIEW_FILTER's value has no dot, so splitting it at "." gives one part.
     * SET_GRID_LIST_FILTER's value is in the CurrentScreen group.
     */
    static final String GRIDVIEW = "GridView";
    static final String LISTVIEW = "ListView";
    public static final String SORTED_BY = "Sorted By";
    public static final String HOOKUP_CONSTANT_SORT = "Sort";
    static final String GET_GRIDLISTVIEW_FILTER = "GetGridListViewFilter";
    public static final String SET_GRID_LIST_FILTER = "CurrentScreen.setGridListViewFilter";
    public static final String SET_GRID_TOUCH_RAIL_ITEM = "CurrentPage.TouchRailItem";
    /**
     * "NonAdult".contains(ADULT) is true, so a substring test would take non-adult items as adult
     * ones; only equals keeps NON_ADULT and ADULT apart.
     */
    static final String NON_ADULT = "NonAdult";
    static final String ADULT = "Adult";
    static final String GET_ASSETLIST_BY_ADULT = "CurrentPage.GetAssetListByAdult";

    static final String SIZE = "Size";
    static final String SORTING = "Sorting";
    public static final String HOOKUP_CONSTANT_RAIL_NAME = "railName";
    public static final String HOOKUP_CONSTANT_RAIL_INDEX = "railItemIndex";

    static final String LAYER_GENERIC_CONTROLS_OVERLAY = "Generic Controls Overlay";

    /**
     * The group part of this value starts with a lower-case letter, unlike the other command
     * names. HOOKUP_CONSTANT_ELAPSED_TIME and HOOKUP_CONSTANT_GETPROGRESSBAR_ELAPSED_TIME hold the
     * same text, and so do the two Total Time fields.
     */
    public static final String GET_PLAYING_SCREEN = "playingScreen.GetProgressBarInfo";
    public static final String HOOKUP_CONSTANT_ELAPSED_TIME = "Elapsed Time";
    public static final String HOOKUP_CONSTANT_TOTAL_TIME = "Total Time";
    public static final String HOOKUP_CONSTANT_GETPROGRESSBAR_ELAPSED_TIME = "Elapsed Time";
    /**
     * With String.format, DOUBLE_FORMAT rounds half-up to four decimals, so 12.34567 gives
     * "12.3457" and 2.0 gives "2.0000". The one-argument-format overload uses the default locale,
     * so under a German locale the result is "12,3457".
     */
    static final String DOUBLE_FORMAT = "%.4f";

    public static final String HOOKUP_CONSTANT_SUBTITLE ="subtitle";
    public static final String HOOKUP_CONSTANT_FILENAME ="filename";

    public static final String HOOKUP_CONSTANT_ID = "id";

    public static final String HOOKUP_CONSTANT_NO_FILE = "No such file or directory";

    public static final String HOOKUP_CONSTANT_LOG_FILE_NAME = "log_file_name";
    static final String UPLOAD_LOGS = "Command.UploadLog";


    static final String BUNDLE ="Bundle";
    /**
     * The gesture keys are camelCase. HOOKUP_CONSTANT_DIRECTION_Y1 and
     * HOOKUP_CONSTANT_DIRECTION_Y2 share the "direction" stem, so a startsWith("direction") test
     * matches all three direction keys.
     */
    public static final String HOOKUP_CONSTANT_DIRECTION ="direction";
    public static final String HOOKUP_CONSTANT_DIRECTION_Y1 ="directionY1";
    public static final String HOOKUP_CONSTANT_DIRECTION_Y2 ="directionY2";
    public static final String HOOKUP_CONSTANT_DISTANCE ="distance";
    public static final String HOOKUP_CONSTANT_DURATION ="duration";
    public static final String HOOKUP_CONSTANT_DURATION_SEC ="durationSec";
    public static final String HOOKUP_CONSTANT_START_TIME_SEC = "startTimeSec";
    public static final String HOOKUP_CONSTANT_WIDTH ="width";
    public static final String HOOKUP_CONSTANT_HEIGHT ="height";
    public static final String HOOKUP_CONSTANT_NO_LOCKED_ITEMS= "No Locked Items Found";
    public static final String HOOKUP_CONSTANT_LOCKED_ASSET_TITLE = "LockedAssetsList";
    public static final String HOOKUP_CONSTANT_LOCKED = "Locked";
    public static final String HOOKUP_CONSTANT_UNLOCKED = "Unlocked";
    /**
     * HOOKUP_CONSTANT_SYNCHRONOUS is the lower-case word "synchronous", a plain key rather than a
     * flag value.
     */
    public static final String HOOKUP_CONSTANT_SYNCHRONOUS = "synchronous";

    public static final String HOOKUP_CONSTANT_BOXES = "Boxes";

    /**
     * ANDROID is a single capitalized word, while CHANNEL_OFFERING and CHANNEL_MENU join their
     * words with underscores.
     */
    static final String ANDROID = "Android";
    static final String CHANNEL_OFFERING = "Channel_Offering";
    static final String CHANNEL_MENU = "Channel_Menu";
    /**
     * VIEW_ALL ends in an underscore, so appending a suffix needs no separator: VIEW_ALL + "3"
     * gives "Header_View_sectionViewAll_3", and startsWith(VIEW_ALL) matches every such id.
     */
    static final String VIEW_ALL = "Header_View_sectionViewAll_";

    /**
     * Among these keys, OS and OS_VERSION are capitalized ("OS", "OSVersion"), while the others
     * are lower camelCase.
     */
    static final String ENVIRONMENT = "environment";
    static final String CARRIER_ID = "carrierId";
    static final String APP_VERSION = "appVersion";
    static final String OS = "OS";
    static final String OS_VERSION = "OSVersion";
    static final String MAKE = "make";
    static final String MODEL = "model";
    static final String STORAGE = "storage";
    static final String GET_SOFTWARE_INFO = "System.GetSoftwareInfo";

    public static final String HOOKUP_CONSTANT_NO_ENABLED = "Enabled item not found";
    /**
     * "Type" differs by case from HOOKUP_CONSTANT_TYPE ("type"), so the two are separate keys.
     */
    static final String HOOKUP_CONSTANT_ASSETLIST_TYPE = "Type";

    static final String ASSET_TITLES = "Asset Titles";
    static final String INDEX_ID = "index-id";

    static final String GET_SCREEN_DETAILS = "CurrentView.GetScreenDetails";

    public static final String HOOKUP_CONSTANT_ABOUT= "About";
    public static final String HOOKUP_CONSTANT_SETTINGS_MY_SETTOP_BOX_SCREEN= "SETTINGS MY SETTOP BOX SCREEN";
    public static final String HOOKUP_CONSTANT_SETTINGS_ABOUT_SCREEN= "SETTINGS ABOUT SCREEN";
    public static final String HOOKUP_CONSTANT_MY_STUFF_SET_TOP_BOX= "MY STUFF SET TOP BOX SCREEN";
    public static final String HOOKUP_CONSTANT_SETTINGS_PREFERENCES_SCREEN= "SETTINGS PREFERENCES SCREEN";
    public static final String HOOKUP_CONSTANT_PREFERENCES= "Preferences";

    public static final String HOOKUP_CONSTANT_DVR_SETTING_SCREEN= "DVR SETTING SCREEN";

    public static final String HOOKUP_CONSTANT_DVR_ASSET_DETAILS_SCREEN= "DVR ASSET DETAILS SCREEN";
    public static final String HOOKUP_CONSTANT_DVR_SERIES_EPISODES_SCREEN= "DVR SERIES EPISODES SCREEN";

    public static final String HOOKUP_CONSTANT_MY_STUFF_LIBRARY_SCREEN= "MY STUFF LIBRARY SCREEN";
    public static final String HOOKUP_CONSTANT_MY_STUFF_BOOKMARKS_SCREEN= "MY STUFF BOOKMARKS SCREEN";
    public static final String HOOKUP_CONSTANT_MY_STUFF_DVR_SCREEN= "MY STUFF DVR SCREEN";
    public static final String HOOKUP_CONSTANT_SETTINGS_SCREEN = "SETTINGS SCREEN";
    public static final String HOOKUP_CONSTANT_SETTINGS_VOD_DEVICE_MANAGEMENT_SCREEN= "SETTINGS VOD DEVICE MANAGEMENT SCREEN";
    public static final String HOOKUP_CONSTANT_SEARCH_RESULTS_SCREEN= "SEARCH RESULTS SCREEN";
    public static final String HOOKUP_CONSTANT_WATCH_NOW_SCREEN= "WATCH NOW SCREEN";
    public static final String HOOKUP_CONSTANT_MOVIE_DETAILS_SCREEN= "MOVIE DETAILS SCREEN";
    /**
     * NO_RESULTS and NO_HISTORY are package-private sentences ending in "Found", like several of
     * the public messages.
     */
    static final String NO_RESULTS ="No Search Results Found";
    public static final String HOOKUP_CONSTANT_SETTINGS_VIDEO_QUALITY_SCREEN= "SETTINGS VIDEO QUALITY SCREEN";
    static final String AVAILABLE_TO_DOWNLOAD = "Available To Download";

    static final String NO_HISTORY ="No Search History Found";
    static final String ENABLED = "Enabled";



    public static final String HOOKUP_CONSTANT_KEYWORD = "Keyword";
    public static final String HOOKUP_CONSTANT_SEARCH_TYPE = "Search type";
    /**
     * The action part of this value starts with a lower-case letter ("getKeywordMatchResults"), so
     * it matches only in that exact case.
     */
    public static final String SET_GRID_GET_KEYWORD_MATCH_RESULT = "CurrentPage.getKeywordMatchResults";

    /**
     * Both separators are one character and neither is special in a regex outside a character
     * class. String.join(CHILD_ID_CONCATENATOR, "12", "3") gives "12-3", and
     * "12-3".split(CHILD_ID_CONCATENATOR) gives back two parts; an id that already contains "-"
     * splits into extra parts.
     */
    static final String CHILD_ID_CONCATENATOR = "-";
    static final String TAB_ID_CONCATENATOR = ",";
    /**
     * NEIGHBORHOOD's value has an upper-case H in the middle, so "Neighborhood" does not equal it.
     */
    static final String NEIGHBORHOOD  = "NeighborHood";
    public static final String HOOKUP_CONSTANT_ACTION = "Action";

    static final String CURRENT_VIEW = "CurrentView";

    /**
     * BACK_BUTTON and IMAGE_BUTTON are CamelCase words, CLICKABLE is lower case, and CHANGE_ARROW
     * contains a space.
     */
    static final String BACK_BUTTON = "BackButton";
    static final String CHANGE_ARROW  = "Custom Arrow";
    static final String IMAGE_BUTTON = "ImageButton";
    static final String CLICKABLE = "clickable";
    static final String CUSTOM = "Custom";
    static final String DEFAULT = "Default";

    static final String GET_ASSETLIST_BY_LOCKED = "CurrentPage.GetAssetListByLocked";

    static final String GET_ASSETLIST_BY_SUBSCRIBED= "CurrentPage.GetAssetListBySubscribed";

    /**
     * UNSUBSCRIBED is "UnSubscribed", with an upper-case S. "UnSubscribed".endsWith(SUBSCRIBED) is
     * true, so only equals keeps the two apart.
     */
    static final String SUBSCRIBED = "Subscribed";

    static final String UNSUBSCRIBED = "UnSubscribed";

    /**
     * This value and HOOKUP_CONSTANT_AVAILABILITY ("Availability") are spelled differently, so
     * they are never equal.
     */
    static final String AVAILABILITY  = "Availibility";

    /**
     * HOOKUP_CONSTANT_PARAMS and HOOKUP_CONSTANT_OPERATION are plain lower-case keys.
     */
    public static final String HOOKUP_CONSTANT_PARAMS= "params";
    public static final String HOOKUP_CONSTANT_OPERATION = "operation";

    static final String FREE_TO_ME = "Free To Me";

    public static final String HOOKUP_CONSTANT_GETPROGRESSBAR_TOTAL_TIME = "Total Time";

    public static final String GET_MOBILE_IDS = "CurrentPage.MobileGetIds";
    static final String PEOPLE = "People";
    static final String SHOWS = "Shows";
    static final String SERIES = "Series";

    /**
     * PAGER_INDICATOR and PC_PIN_INDICATOR are CamelCase words with no separator.
     */
    static final String PAGER_INDICATOR = "PagerIndicator";
    static final String PC_PIN_INDICATOR  = "PcPinIndicator";

    /**
     * GET_COMMAND_TYPE uses the Command group with the action word "Type".
     */
    public static final String GET_COMMAND_TYPE = "Command.Type";
    /**
     * FILTER_BY_RATING is a phrase with spaces, RATINGS is the lower-case plural "ratings", and
     * RATING holds "Rating", the same interned text as HOOKUP_CONSTANT_RATING.
     */
    static final String FILTER_BY_RATING = "Filter by Rating";
    static final String RATINGS = "ratings";
    static final String RATING = "Rating";

}
