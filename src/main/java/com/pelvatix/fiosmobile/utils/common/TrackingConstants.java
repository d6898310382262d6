/*
 * Holds the fixed string and int values the app's tracking code refers to: dotted key names for
 * events and their variables, lower-case labels for screens and user actions, and a few short
 * codes and prefixes. Every field is public static final with a constant initializer, so each is a
 * compile-time constant that Java copies into every class that reads it. A changed value reaches
 * those classes only when they are recompiled. The class has no state and no methods, so there is
 * no call order to keep. Several fields hold equal strings, and some keys differ from others only
 * in letter case.
 */
package com.pelvatix.fiosmobile.utils.common;

/**
 * @description holds all the constants used for tracking
 */

public class TrackingConstants {

    /**
     * The values 1 and 2 are distinct, so both can be case labels in one switch and can be
     * compared with ==. Giving another action either number would make it indistinguishable from
     * these two.
     */
    public static final int DVR_CANCEL_SCHEDULING = 1;
    public static final int DVR_MODIFY_SCHEDULING = 2;

    // Tracking server and report suite ids
    public static final String TRACKING_SERVER = "analytics.tracking.example";
    public static final String TRACKING_SID_PROD = "YOUR_TRACKING_SID_PROD";
    public static final String TRACKING_SID_DEV = "YOUR_TRACKING_SID_DEV";

    //Variables relative to the app that are address when a track event occurs
    public static final String APP_DEVICE_ID_EVARKEY = "FiOS.app.deviceId"; //variableType- event variable
    public static final String APP_IMEI_EVARKEY = "FiOS.app.IMEI"; // variableType - event variable
    public static final String APP_PRIMARY_ID_EVARKEY = "FiOS.app.primaryId"; // variableType - event variable
    public static final String DEVICE_PLATFORM_EVARKEY = "FiOS.app.devicePlatform"; // variableType - event variable
    public static final String DEVICE_TYPE_EVARKEY = "FiOS.app.deviceType"; // variableType - event variable
    /**
     * CONTENT_TYPE_EVARKEY holds exactly the same string as VIDEO_SEGMENT_CONTENT_TYPE_EVAR
     * further down. Both names therefore address one key, and in a map keyed by string a value put
     * under either replaces the other.
     */
    public static final String CONTENT_TYPE_EVARKEY = "FiOS.content.contentType"; //variableType- event variable
    public static final String CHANNEL_NUMBER_EVARKEY = "FiOS.recentlyWatched.ChannelNumbers"; //variableType- event variable
    public static final String CHANNEL_NAME_EVARKEY = "FiOS.recentlyWatched.ChannelNames"; //variableType- event variable
    public static final String VIDEO_GENRE_EVARKEY = "FiOS.content.genre"; // variableType - event variable
    public static final String APP_SECTION_EVARKEY = "FiOS.app.appSection"; // variableType - event variable
    public static final String LAUNCHING_FROM_EVARKEY = "FiOS.launchedFromScreen"; // variableType - event variable
    public static final String DVR_ID_EVARKEY = "FiOS.content.dvrId"; // variableType - event variable
    public static final String FIOS_ID_EVARKEY = "FiOS.content.fiosId"; // variableType - event variable
    public static final String TMS_ID_EVARKEY = "FiOS.content.tmsId"; // variableType - event variable
    /**
     * VIDEO_NAME_EVARKEY is character for character equal to VIDEO_SEGMENT_NAME_EVAR, so the media
     * name and the segment name share one key.
     */
    public static final String VIDEO_NAME_EVARKEY = "FiOS.media.name"; //variableType- event variable
    /**
     * SEARCH_TERM_EVARKEY uses a lower-case search segment, while SEARCH_KEYWORD_CRITERIA_EVARKEY
     * near the end has the same words with a capital S and C. String.equals treats them as two
     * different keys.
     */
    public static final String SEARCH_TERM_EVARKEY = "FiOS.search.criteria";
    public static final String SELECTED_CHANNEL_EVARKEY = "FiOS.content.channelName";
    public static final String USER_ACCOUNT_EVARKEY = "FiOS.app.userName";
    public static final String DATA_CONNECTION_TYPE_EVARKEY = "FiOS.app.dataConnectionType";
    public static final String DEVICE_NETWORK_OPEARTOR_EVARKEY = "FiOS.network.operatorName";
    public static final String USER_IP_ADDRESS_EVARKEY = "FiOS.app.userIPAddress";
    public static final String USER_VZID_EVARKEY = "FiOS.app.vzId";
    public static final String VIDEO_NETWORK_EVARKEY = "FiOS.content.VOD.networkName";
    public static final String QUANTUM_USER_EVARKEY = "FiOS.app.isQuantumUser";
    public static final String IS_VMS_PROVISIONED_EVARKEY = "FiOS.app.isVMSProvisioned";
    public static final String VMS_STBID_EVARKEY = "FiOS.app.vmsStbId";

    public static final String BUSINESS_CUSTOMER_EVARKEY = "FiOS.app.isBusinessUser";
    //EventName
    public static final String VIDEO_START_EVENT = "FiOS.media.view"; // eventName
    public static final String VIDEO_COMPLETE_EVENT = "FiOS.media.complete"; // eventName
    public static final String DVR_RECORDING_EVENT = "FiOS.DVR.userActionFromRestOfApp";
    public static final String AUTHENTICATION_EVENT = "FiOS.login";
    public static final String NO_LOGIN_EVENT = "FiOS.login.authenticationFailed";
    public static final String WATCH_ON_TV_EVENT = "FiOS.watchOnTVButtonClicked";
    public static final String WATCH_HERE_EVENT = "FiOS.watchHereButtonClicked";
    public static final String DEVICE_IMEI_MAPPING = "FiOS.device.AIDMapping";
    public static final String VMS_PROVISIONING_EVENT = "FiOS.VMS.provisioning";
    public static final String VMS_UNPROVISIONED_EVENT = "FiOS.VMS.unprovisioned";
    public static final String VMS_REMOVED_EVENT = "FiOS.VMS.removed";
    public static final String PARENTAL_PIN_SETTING = "FiOS.PC.stateChanged";
    public static final String PARENTAL_PIN_SETTING_EVARKEY = "FiOS.PC.state";
    public static final String PARENTALPIN_CREATION_EVENT = "FiOS.PC.pinCreated";
    public static final String TIMESPENT_VIDEO_EVENT = "FiOS.media.timePlayed";
    public static final String RECENTLY_WATCHED_CHANNEL_EVENT = "FiOS.recentlyWatched";
    public static final String CLOSED_CAPTIONING_SETTING_PROPS = "FiOS.player.closeCaptioningState";
    /**
     * These are words, not booleans. Boolean.parseBoolean returns false for both "on" and "off",
     * so code that needs a flag must compare with equals.
     */
    public static final String CLOSED_CAPTIONING_ON = "on";
    public static final String CLOSED_CAPTIONING_OFF = "off";
    /**
     * ERROR_CODES_PROPS holds the same string as SEARCH_HYDRA_FAILURE_ERROR_EVARKEY, so an error
     * description and a search failure error land under one key.
     */
    public static final String ERROR_CODES_PROPS = "FiOS.error.description";

    public static final String EARLY_ACCESS_PROPS = "FiOS.app.earlyAccessUserState";
    /**
     * EA_FLAG_TRUE and EA_FLAG_FALSE match what String.valueOf(boolean) returns. The other two
     * states are free text, and Boolean.parseBoolean turns "pending exceeded" or "unavailable"
     * into false, exactly as it does "false".
     */
    public static final String EA_FLAG_TRUE = "true";
    public static final String EA_FLAG_FALSE = "false";
    public static final String EA_FLAG_PENDING_EXCEEDED = "pending exceeded";
    public static final String EA_FLAG_UNAVAILABLE = "unavailable";


    /**
     * The value ends in a colon with no trailing space, so plain concatenation joins directly:
     * SETTOPBOX_INTERACTIONS + "den" gives "set top box in use:den".
     */
    public static final String SETTOPBOX_INTERACTIONS = "set top box in use:";
    public static final String SETTOPBOX_INTERACTIONS_EVENT = "FiOS.STBConnection";
    public static final String SETTOPBOX_INTERACTIONS_EVARKEY = "FiOS.DVR.stbDetails";
    public static final String SETTINGS_INTERACTIONS_EVARKEY = "FiOS.settings.userActionScreen";
    public static final String SCREEN_INFO_EVARKEY = "FiOS.screenName";
    public static final String CONTENT_LENGTH_EVARKEY = "FiOS.content.contentLength";
    public static final String REMOTE_USAGE_EVARKEY = "FiOS.remote.usageDuration";
    public static final String TVLISTING_INTERACTIONS_EVARKEY = "FiOS.tvListing.userAction";
    public static final String TV_LISTING_SELECTED_CHANNEL_EVARKEY = "FiOS.tvListingContent.channelName";
    public static final String ONDEMAND_INTERACTIONS_EVARKEY = "FiOS.onDemand.userAction";
    public static final String REMOTE_INTERACTIONS_EVARKEY = "FiOS.remote.keyPressed";
    public static final String DVR_INTERACTIONS_EVARKEY = "FiOS.DVR.userAction";
    /**
     * This key ends in "UserAction", while ASSET_DETAILS_INTERACTIONS_EVENT further down ends in
     * "userAction". The two strings differ only in the case of that one letter.
     */
    public static final String ASSET_DETAILS_INTERACTIONS_EVARKEY = "FiOS.assetDetails.UserAction";
    public static final String WATCH_NOW_INTERACTIONS_EVARKEY = "FiOS.watchNow.userAction";

    /**
     * Each certificate key equals FIOS_VMS_CERTIFICATE_EVENT + "." + the matching exception
     * string. For example, FIOS_VMS_CERTIFICATE_EVENT + "." + INVALID_DTCP_EXCEPTION reproduces
     * FIOS_CERTIFICATE_INVALID_DTCP_EXCEPTION_EVARKEY exactly, and the SSL and both-invalid keys
     * follow the same pattern.
     */
    public static final String FIOS_CERTIFICATE_INVALID_EXCEPTION_EVARKEY = "FiOS.VMS.Certificate.VzmBothCertsInvalidException";
    public static final String FIOS_CERTIFICATE_INVALID_DTCP_EXCEPTION_EVARKEY = "FiOS.VMS.Certificate.VzmInvalidDtcpCertsException";
    public static final String FIOS_CERTIFICATE_INVALID_SSL_EXCEPTION_EVARKEY = "FiOS.VMS.Certificate.VzmInvalidSslCertsException";

    public static final String FIOS_DOMAIN_CHANGE_EVARKEY = "FiOS.liveTv.domainName";
    public static final String FIOS_DOMAIN_CHANGE_EVENT = "FiOS.liveTv.domainNameChanged";

    /**
     * CONTENT_TYPE_TVS and CONTENT_TYPE_MOV are upper-case three-letter values. The _TEXT_ pair
     * beside them is lower-case wording, except that "tv Show" keeps a capital S.
     */
    public static final String CONTENT_TYPE_TVS = "TVS";
    public static final String CONTENT_TYPE_MOV = "MOV";
    public static final String CONTENT_TYPE_TEXT_TVS = "tv Show";
    public static final String CONTENT_TYPE_TEXT_MOVIE = "movie";
    /**
     * The d-pad labels contain a hyphen and a space, so they must be matched whole. Splitting on
     * spaces would give "d-pad" for all four.
     */
    public static final String REMOTE_DPAD_UP = "d-pad up";
    public static final String REMOTE_DPAD_DOWN = "d-pad down";
    public static final String REMOTE_DPAD_LEFT = "d-pad left";
    public static final String REMOTE_DPAD_RIGHT = "d-pad right";
    public static final String REMOTE_CHANNELUP = "channel up";
    public static final String REMOTE_CHANNELDOWN = "channel down";
    public static final String REMOTE_MENU = "menu";
    public static final String REMOTE_DVR = "dvr";
    public static final String REMOTE_INFO = "info";
    public static final String REMOTE_GUIDE = "guide";
    public static final String REMOTE_OK = "ok";
    public static final String REMOTE_POWER = "power";
    public static final String REMOTE_STBLIST = "stb list";
    public static final String REMOTE_VOLUMEUP = "volume up";
    public static final String REMOTE_VOLUMEDOWN = "volume down";
    /**
     * Integer.parseInt reads the ten digit labels, so REMOTE_7 gives 7. REMOTE_A through REMOTE_D
     * would throw NumberFormatException if parsed the same way.
     */
    public static final String REMOTE_0 = "0";
    public static final String REMOTE_1 = "1";
    public static final String REMOTE_2 = "2";
    public static final String REMOTE_3 = "3";
    public static final String REMOTE_4 = "4";
    public static final String REMOTE_5 = "5";
    public static final String REMOTE_6 = "6";
    public static final String REMOTE_7 = "7";
    public static final String REMOTE_8 = "8";
    public static final String REMOTE_9 = "9";
    public static final String REMOTE_A = "a";
    public static final String REMOTE_B = "b";
    public static final String REMOTE_C = "c";
    public static final String REMOTE_D = "d";
    /**
     * HELP_TROUBLESHOOT holds the same text as TROUBLESHOOTING_PAGE, and HELP_WHATS_NEW the same
     * as WHATS_NEW_PAGE. An action label and a page label can therefore be equal.
     */
    public static final String HELP_TROUBLESHOOT = "troubleshooting";
    public static final String HELP_SEND_FEEDBACK = "send feedback";
    public static final String HELP_WHATS_NEW = "what's new";
    public static final String HELP_SUPPORT = "fios mobile support";
    public static final String REMOVE_FAVORITE = "remove favorite";
    public static final String ADD_FAVORITE = "add favorite";
    public static final String DVR_DELETE_RECORDING_STR = "delete recording";
    public static final String DVR_DELETE_SERIES_STR = "delete series";
    /**
     * These labels share stems with the int codes DVR_CANCEL_SCHEDULING and DVR_MODIFY_SCHEDULING,
     * but nothing in this class links a code to a label. DVR_MODIFY_SCHEDULING_STR holds "modify
     * series".
     */
    public static final String DVR_CANCEL_SCHEDULING_STR = "cancel scheduling";
    public static final String DVR_MODIFY_SCHEDULING_STR = "modify series";
    /**
     * The three refresh labels share the "refresh " prefix and the " data" suffix, so a
     * startsWith("refresh ") test matches all three.
     */
    public static final String DVR_REFRESH_SCHEDULED_DATA_STR = "refresh scheduled data";
    public static final String DVR_REFRESH_RECORDED_DATA_STR = "refresh recorded data";
    public static final String DVR_REFRESH_SERIES_DATA_STR = "refresh series data";
    public static final String DVR_RECORDED = "recorded";
    public static final String DVR_SCHEDULED = "scheduled";
    public static final String RECORDING_TEXT = "recording";
    public static final String PROGRAM_RECORDING_TEXT = "program recording";
    public static final String SERIES_RECORDING_TEXT = "series recording";
    public static final String AUTHENTICATION_REGISTER_NOW = "register now";
    public static final String AUTHENTICATION_FORGOT_PSWD = "forgot password";
    public static final String AUTHENTICATION_FIOS_LINK = "fios link";
    public static final String AUTHENTICATION_LOGIN_SUCCESS = "login success";
    public static final String AUTHENTICATION_INVALID_CREDENTIALS = "invalid user name or password";
    public static final String SETTINGS_MYSETTOPBOX_RENAME = "rename set top box";
    /**
     * These four start with a capital letter, unlike most labels here. A comparison against
     * lower-cased input needs equalsIgnoreCase.
     */
    public static final String SEARCH_HISTORY = "History";
    public static final String SEARCH_NEW = "New";
    public static final String SEARCH_TEXT = "Text";
    public static final String SEARCH_VOICE = "Voice";
    public static final String VIDEO_ORIENTATION_DURATION_EVARKEY = "FiOS.media.orientation.duration";
    public static final String VIDEO_ORIENTATION_MODE_EVARKEY = "FiOS.media.orientation.mode";
    public static final String VIDEO_ORIENTATION_TYPE_EVARKEY = "FiOS.media.orientation.type";
    public static final String VIDEO_SEGMENT_CONTENT_TYPE_EVAR = "FiOS.content.contentType";
    /**
     * VIDEO_SEGMENT_VIEW_EVENT begins with the whole of VIDEO_SEGMENT_EVAR, so
     * startsWith(VIDEO_SEGMENT_EVAR) is also true for the event name.
     */
    public static final String VIDEO_SEGMENT_EVAR = "FiOS.media.segment";
    public static final String VIDEO_SEGMENT_NAME_EVAR = "FiOS.media.name";
    public static final String VIDEO_SEGMENT_VIEW_EVENT = "FiOS.media.segmentView";
    /**
     * The orientation keys above are this value plus a dot and a suffix. For example,
     * VIDEO_MEDIA_ORIENTATION + ".mode" equals VIDEO_ORIENTATION_MODE_EVARKEY, and the duration
     * and type keys follow the same pattern.
     */
    public static final String VIDEO_MEDIA_ORIENTATION = "FiOS.media.orientation";
    public static final String VIDEO_ORIENTATION_PORTRAIT = "portrait";
    public static final String VIDEO_ORIENTATION_LANDSCAPE = "landscape";

    public static final String INHOME_OUTHOME_EVARKEY = "FiOS.app.userState";
    public static final String VHO_PROPS = "FiOS.app.vhoId";

    public static final String IN_HOME_TEXT = "in home";
    public static final String OUT_HOME_TEXT = "out home";
    public static final String HD = "hd";
    public static final String MIC_PERMISSION_GRANTED_EVARKEY = "FiOS.Search.Permission";
    public static final String MIC_PERMISSION_GRANTED = "Microphone permission granted";
    public static final String SD = "sd";

    /**
     * The generation labels end in a capital G and the rest are lower-case words.
     * "4g".equalsIgnoreCase(DATA_CONNECTION_TYPE_4G) is true, while equals is false.
     */
    public static final String DATA_CONNECTION_TYPE_2G = "2G";
    public static final String DATA_CONNECTION_TYPE_3G = "3G";
    public static final String DATA_CONNECTION_TYPE_4G = "4G";
    public static final String DATA_CONNECTION_TYPE_UNKNOWN = "unknown";
    public static final String DATA_CONNECTION_TYPE_OFFLINE = "offline";
    public static final String WIFI_CONNECTION = "wifi";

    public static final String DEVICE_PLATFORM_ANDROID = "android";
    public static final String DEVICE_PLATFORM_KINDLE = "kindle";
    public static final String AMAZON_MANUFACTURER = "amazon";

    //EventName
    public static final String MY_FIOS_CLICK = "FiOS.myFiOS";

    //Page Variables
    public static final String UPDATE_PAGE = "update"; //variableType- page variable

    /**
     * APP_STORE_DIALOG + ".UserAction" equals APP_STORE_EVARKEY. APP_dOWNLOAD and APP_NO_THANKS
     * are camel-case values, unlike the spaced lower-case labels elsewhere.
     */
    public static final String APP_STORE_DIALOG = "FiOS.MyFiOSAwareness";
    public static final String APP_dOWNLOAD = "downloadNow";
    public static final String APP_NO_THANKS = "noThanks";
    public static final String VIDEO_ORIENTATION_TYPE_VMSLIVE = "vmslive";
    public static final String VIDEO_ORIENTATION_TYPE_OTTLIVE = "ottlive";

    public static final String APP_STORE_EVARKEY = "FiOS.MyFiOSAwareness.UserAction";
    /**
     * "SHA-1" is a standard algorithm name for java.security.MessageDigest.getInstance, whose
     * digest is 20 bytes long. "ASCII" is a name Java accepts for US-ASCII. String.getBytes with
     * it can throw the checked UnsupportedEncodingException, and it encodes characters outside 0
     * to 127 as '?' (byte 63).
     */
    public static final String SHA_HASH_TYPE = "SHA-1";
    public static final String SHA_HASH_ENCODING = "ASCII";

    public static final String MEDIA_PLAYER_NAME = "Secure Media";

    //Page Variables
    public static final String APPLICATION_LOGIN_PAGE = "application login"; //variableType- page variable
    public static final String DASHBOARD_PAGE = "dashboard"; //variableType- page variable
    /**
     * Like SETTOPBOX_INTERACTIONS, this ends in a colon with no space. SETTINGS_SCREEN is a prefix
     * of this value and of SETTINGS_OPTION_PAGE, so startsWith(SETTINGS_SCREEN) matches all three.
     */
    public static final String SETTINGS_INTERACTIONS = "settings section:"; //variableType- page variable
    public static final String SETTINGS_INTERACTIONS_EVENT = "FiOS.settings";
    public static final String SETTINGS_SCREEN = "settings";
    public static final String SETTINGS_OPTION_PAGE = "settings option";

    public static final String REMOTE_PAGE = "tv remote"; //variableType- page variable
    public static final String DASHBOARD_ON_DEMAND = "on demand"; // variableType - page variable
    public static final String DASHBOARD_MY_RECORDING = "my recordings"; // variableType - page variable
    public static final String DASHBOARD_RECENTLY_WATCHED = "recently watched"; // variableType - page variable
    public static final String DASHBOARD_UP_NEXT = "up next"; // variableType - page variable
    public static final String DASHBOARD_FAVORITES = "favorites";
    public static final String DASHBOARD_TWITTER = "twitter";
    /**
     * The five values starting here are camel-case words ending in "Card". The dashboard labels
     * above them are lower-case words with spaces.
     */
    public static final String DASHBOARD_ON_NOW = "onNowCard";
    public static final String DASHBOARD_TWITTER_CARD = "trendingOnTwitterCard";
    public static final String DASHBOARD_OLYMPIC_ON_NOW = "olympicsOnNowCard";
    public static final String DASHBOARD_OLYMPIC_TONIGHT = "olympicsToNightCard";
    public static final String DASHBOARD_OLYMPIC_UP_NEXT = "olympicsUpNextCard";
    public static final String FIOS_PLAYER_PAGE = "fios player"; // variableType - page variable
    public static final String TV_LISTING_PAGE = "tv listing"; // variableType - page variable
    public static final String TVLISTING_FILTERS = "tv listing filters";
    /**
     * DVR_PAGE is upper-case, while the other DVR page labels start with lower-case "dvr". A
     * case-sensitive startsWith("dvr") misses DVR_PAGE.
     */
    public static final String DVR_PAGE = "DVR"; // variableType - page variable
    public static final String DVR_SCHEDULED_PAGE = "dvr scheduled";
    public static final String DVR_RECORDED_PAGE = "dvr recorded";
    /**
     * DVR_ONMOBILE_PAGE and DVR_ONMOBILE_SCREEN are equal, and so are the recorded and
     * recorded-details page/screen pairs below. Equal string literals are interned to one object,
     * so even == holds between each pair.
     */
    public static final String DVR_ONMOBILE_PAGE = "dvr on mobile";
    public static final String DVR_ONMOBILE_SCREEN = "dvr on mobile";
    public static final String DVR_RECORDED_SCREEN = "dvr recorded";
    public static final String DVR_RECORDED_DETAILS_PAGE = "dvr recorded details";
    public static final String DVR_RECORDED_DETAILS_SCREEN = "dvr recorded details";
    public static final String DVR_SERIES_LIST = "dvr series list";
    public static final String DVR_DISK_USAGE_PAGE = "dvr disk usage";
    public static final String DVR_SCHEDULED_DETAILS_PAGE = "dvr scheduled details";
    /**
     * The "My Stuff" labels are built from their neighbours: "My Stuff " + MY_LIBRARY_PAGE gives
     * MY_STUFF_LIBRARY_PAGE. The same holds for MY_BOOKMARK_PAGE, and "My Stuff " + DVR_PAGE gives
     * MY_STUFF_DVR_PAGE.
     */
    public static final String MY_LIBRARY_PAGE = "Library";
    public static final String MY_STUFF_LIBRARY_PAGE = "My Stuff Library";
    public static final String MY_STUFF_DVR_PAGE = "My Stuff DVR";
    public static final String MY_BOOKMARK_PAGE = "Bookmark";
    public static final String MY_STUFF_BOOKMARK_PAGE = "My Stuff Bookmark";
    public static final String DVR_RECORDED_MORE_PAGE = "Recorded";
    public static final String DVR_SCHEDULED_MORE_PAGE = "Scheduled";
    public static final String DVR_SERIES_MORE_PAGE = "Series";

    public static final String TV_LISTING_SEARCH_PAGE = "tv listing search";
    public static final String SEARCH_PAGE = "search";
    /**
     * The on-demand page labels start with DASHBOARD_ON_DEMAND plus a space. For example,
     * DASHBOARD_ON_DEMAND + " movies" equals OD_MOVIES_PAGE.
     */
    public static final String OD_PREMIUM_PAGE = "on demand premium";
    public static final String OD_PREMIUM_NETWORKS_PAGE = "on demand premium networks";
    public static final String OD_FEATURED_PAGE = "on demand featured";
    public static final String OD_MOVIES_PAGE = "on demand movies";
    public static final String OD_TV_SHOWS_PAGE = "on demand tv shows";
    public static final String OD_NETWORK_PAGE = "on demand network";
    public static final String TV_LISTING_DETAIL_PAGE = "tv listing details";
    public static final String MOVIE_DETAILS_PAGE = "movie details";
    public static final String TV_SERIES_DETAIL_PAGE = "tv series details";
    public static final String EPISODE_DETAILS_PAGE = "episode details";
    public static final String MORE_LIKE_THIS_PAGE = "more like this";
    public static final String CAST_DETAIL_PAGE = "cast details";
    /**
     * The trailing space belongs to the value. Appending text gives "au " + "x" = "au x", and
     * calling trim() on the constant would change its text.
     */
    public static final String APP_UPGRADE_EXECUTION = "au ";
    public static final String TROUBLESHOOTING_PAGE = "troubleshooting";
    public static final String NETWORK_SETTING_PAGE = "network setting";
    public static final String SET_TOP_BOX_SETTING_PAGE = "settopbox setting";
    public static final String FIOS_QUANTUM_SETTING_PAGE = "fios quantum setting";
    public static final String PARENTAL_CONTROL_SETTING_PAGE = "parental control setting";
    public static final String PARENTAL_CONTROL_PAGE = "parental control";
    public static final String HELP_PAGE = "fioshelp";
    public static final String HELP_OPTION_PAGE = "fios help option";
    public static final String WHATS_NEW_PAGE = "what's new";
    public static final String VIEW_ALL_TEXT = "all";

    public static final String APP_ACCOUNT_TYPE_EVARKEY = "FiOS.app.accountType"; //variableType- event variable

    /**
     * WATCH_NOW_SCREEN, WATCH_NOW and LIVE_TV_PAGE all hold "watch now". A test against any one of
     * them also matches the other two.
     */
    public static final String WATCH_NOW_SCREEN = "watch now"; // page variables
    public static final String WATCH_NOW = "watch now"; // event
    public static final String WATCHNOW_INTERACTIONS_EVENT = "FiOS.watchNow";

    public static final String EULA_PAGE = "eula";
    public static final String WATCH_NOW_PROMO_POSTER = "promo poster";
    public static final String WATCH_NOW_STREAMING = "watch now streaming";
    public static final String WATCH_NOW_FILTER = "watch now filters";
    /**
     * MY_STUFF_PAGE_LAUNCH is a prefix of MY_STUFF_LAUNCH_EVARKEY, MY_STUFF_LAUNCH_MORE_EVARKEY
     * and MY_STUFF_OFFLINE_EVENT.
     */
    public static final String MY_STUFF_PAGE_LAUNCH = "FiOS.MyStuff";
    public static final String MY_STUFF_LAUNCH_EVARKEY = "FiOS.MyStuff.Tab";
    public static final String MY_STUFF_LAUNCH_MORE_EVARKEY = "FiOS.MyStuff.ViewAll";
    public static final String MY_STUFF_OFFLINE_EVENT = "FiOS.MyStuff.Offline";
    public static final String AUTHENTICATION_EVARKEY = "FiOS.login.authentication";
    public static final String INVALID_DTCP_EXCEPTION = "VzmInvalidDtcpCertsException";
    public static final String INVALID_SSL_EXCEPTION = "VzmInvalidSslCertsException";
    public static final String INVALID_BOTH_EXCEPTION = "VzmBothCertsInvalidException";

    public static final String FIOS_VMS_CERTIFICATE_EVENT = "FiOS.VMS.Certificate";
    public static final String OFFLINE_ASSETS_PLAYED_EVENT = "FiOS.content.VOD.downloadedPlay";
    /**
     * Each interaction event here plus ".userAction" gives its variable key.
     * ONDEMAND_INTERACTIONS_EVENT + ".userAction" equals ONDEMAND_INTERACTIONS_EVARKEY, and the
     * same holds for the TV listing, DVR, help and watch-now pairs. REMOTE_INTERACTIONS_EVENT
     * pairs instead with a keyPressed key.
     */
    public static final String ONDEMAND_INTERACTIONS_EVENT = "FiOS.onDemand";
    public static final String REMOTE_INTERACTIONS_EVENT = "FiOS.remote";
    public static final String TVLISTING_INTERACTIONS_EVENT = "FiOS.tvListing";
    public static final String DVR_INTERACTIONS_EVENT = "FiOS.DVR";
    public static final String HELP_INTERACTIONS_EVARKEY = "FiOS.help.userAction";
    public static final String HELP_INTERACTIONS_EVENT = "FiOS.help";
    public static final String ASSET_DETAILS_INTERACTIONS_EVENT = "FiOS.assetDetails.userAction";
    public static final String ASSET_DETAIL_LAUNCH_EVENT = "FiOS.assetDetailsLaunched";
    /**
     * FLEX_VIEW_TITLE_PROPS equals FLEX_VIEW_TITLE_EVARKEY, and DVR_RECORDING_TITLE_PROPS equals
     * DVR_RECORDING_TITLE_EVARKEY. The PROPS and EVARKEY names here each refer to one key.
     */
    public static final String FLEX_VIEW_TITLE_PROPS = "FiOS.content.VOD.contentTitle";
    public static final String DVR_RECORDING_TITLE_PROPS = "FiOS.content.DVR.contentTitle";
    public static final String SERIES_TITLE_EVARKEY = "FiOS.content.seriesTitle";
    public static final String EPISODE_TITLE_EVARKEY = "FiOS.content.episodeTitle";
    public static final String FLEX_VIEW_TITLE_EVARKEY = "FiOS.content.VOD.contentTitle";
    public static final String DVR_RECORDING_TITLE_EVARKEY = "FiOS.content.DVR.contentTitle";
    /**
     * This event is the bare word "purchase" with no dotted prefix, unlike the rent, preview,
     * download, stream and bookmark events below it.
     */
    public static final String FLEX_VIEW_PURCHASE_EVENT = "purchase";
    public static final String FLEX_VIEW_RENT_EVENT = "FiOS.VOD.rent";
    public static final String FLEX_VIEW_PREVIEW_EVENT = "FiOS.VOD.preview";
    public static final String FLEX_VIEW_DOWNLOAD_EVENT = "FiOS.VOD.download";
    public static final String FLEX_VIEW_STREAMING_EVENT = "FiOS.VOD.stream";
    public static final String FLEX_VIEW_BOOKMARK_EVENT = "FiOS.VOD.bookmark";
    public static final String LIVE_TV_TIME_WATCHED_PROPS = "FiOS.app.player.liveTVContentStreamed";
    public static final String LIVE_TV_PAGE = "watch now";
    public static final String LIVE_TV_TIME_WATCHED = "FiOS.liveTv.streamDuration";
    public static final String VMS_PROVISION_API_NAME_EVARKEY = "FiOS.app.vmsProvision.apiName";
    public static final String VMS_DOWNLOAD_RETRY = "download retry";
    public static final String ON_DEMAND_VIEW_ALL = "view all:";
    public static final String ON_DEMAND_TV_SHOWS_FILTER = "tvshows filter";
    public static final String ON_DEMAND_MOVIES_FILTER = "movies filter";
    public static final String VMS_STREAMING_ERROR_GENERATOR_EVARKEY = "FiOS.app.vmsStreaming.errorGenerator";
    public static final String FLEX_VIEW_VIDEO_TYPE_EVARKEY = "FiOS.content.VOD.videoType";
    public static final String FLEX_VIEW_ASSETTYPE_TRANSACTIONAL = "transactional";
    public static final String COULDNOT_CONNECT_SETTOPBOX = "could not connect to set top box";
    public static final String LIVE_TV_60_SEC_REACHED = "60 seconds reached";
    public static final String MORE_SHOW_TIMES_PAGE = "more show times";
    public static final String ASSET_DETAILS_MORE_LIKE_THIS = "movie launched from more like this";
    public static final String ASSET_DETAILS_MOVIE_CAST_CREW = "movie: cast and crew";
    public static final String ASSET_DETAILS_TV_EPISODE_CAST_CREW = "tv episode: cast and crew";
    public static final String ASSET_DETAILS_REMEMBER_ME = "purchase/rent: remember me";
    public static final String PROVISION_SUCCESSFUL_MESSAGE = "provision successful";
    public static final String PROVISION_ERROR_MESSAGE = "provision error";
    public static final String PROVISION_USER_ACTION_EVARKEY = "FiOS.VMS.provisioning.userAction";
    public static final String DVR_DOWNLOAD_INTERACTION_EVENT = "FiOS.VMS.download";
    public static final String DVR_DOWNLOAD_PLAYBACK_EVENT = "FiOS.VMS.SNGDownloadedContentPlayStarted";
    public static final String DVR_DOWNLOAD_PLAYBACK_END_EVENT = "FiOS.VMS.SNGDownloadedContentPlayEnd";
    public static final String VMS_LIVETV_STREAMING_START_EVENT = "FiOS.VMS.liveTVStreamingStarted";
    public static final String VMS_LIVETV_STREAMING_END_EVENT = "FiOS.VMS.liveTVStreamingEnd";
    public static final String DVR_STREAMING_START_EVENT = "FiOS.VMS.DVRStreamingStarted";
    public static final String DVR_STREAMING_END_EVENT = "FiOS.VMS.DVRStreamingEnd";
    public static final String DVR_TRANSCODING_EVENT = "FiOS.VMS.transcodingStarted";
    public static final String PURCHASE_SCREEN_EVARKEY = "FiOS.content.VOD.purchaseLocation";
    public static final String VMS_DVR_STREAMING_ERROR_EVENT = "FiOS.VMS.dvrStreamingError";
    public static final String VMS_LIVE_TV_STREAMING_ERROR_EVENT = "FiOS.VMS.liveTvStreamingError";
    /**
     * This key sits under the content.VOD segment. The VMS_DOWNLOAD labels below, together with
     * VMS_DOWNLOAD_RETRY, all start with "download ", so startsWith("download ") matches those six
     * values.
     */
    public static final String DVR_DOWNLOAD_INTERACTION_EVARKEY = "FiOS.content.VOD.downloadState";
    public static final String VMS_DOWNLOAD_INITIATED = "download initiated";
    public static final String VMS_DOWNLOAD_SUCCESFULL = "download successful";
    public static final String VMS_DOWNLOAD_ERROR = "download error";
    public static final String VMS_DOWNLOAD_CANCEL = "download cancel";
    public static final String VMS_DOWNLOAD_DELETE = "download content delete";
    /**
     * Most search keys use a capital S, but SEARCH_TERM_EVENT is lower-case. A test such as
     * "FiOS.Search.Clicked".startsWith(SEARCH_TERM_EVENT) is therefore false.
     */
    public static final String SEARCH_CLICK_INITIATE_EVARKEY = "FiOS.Search.Type";
    public static final String SEARCH_CLICK_INITIATE_EVENT = "FiOS.Search.Clicked";
    public static final String SEARCH_TERM_EVENT = "FiOS.search";
    public static final String SEARCH_KEYWORD_EVENT = "FiOS.Search.Keyword";
    /**
     * These short upper-case codes are all distinct. TVOD and TVG both start with "TV", so a
     * prefix test on "TV" would match both, while whole-string equals separates them.
     */
    public static final String SEARCH_PERSON_DETAILS = "PD";
    public static final String SEARCH_PERSON_GRID = "PG";
    public static final String SEARCH_KEYWORD_CATEGORY_EVARKEY = "FiOS.Search.Category";
    public static final String SEARCH_ASSET_DETAIL = "AD";
    public static final String SEARCH_KEYWORD_INPUT_TEXT_EVARKEY = "FiOS.Search.InputText";
    public static final String SEARCH_KEYWORD_CRITERIA_EVARKEY = "FiOS.Search.Criteria";
    public static final String SEARCH_KEYWORD_HISTORY_EVARKEY = "FiOS.Search.History";
    public static final String SEARCH_ON_TV_GRID_VIEW = "TVG";
    public static final String SEARCH_ON_DEMAND_GRID_VIEW = "ODG";
    public static final String SEARCH_ON_TV_ON_DEMAND = "TVOD";
    public static final String SEARCH_TCP = "TCP";
    /**
     * SEARCH_NLP_FAILURE_EVARKEY equals SEARCH_KEYWORD_INPUT_TEXT_EVARKEY, so a failed voice query
     * and typed input text share one key.
     */
    public static final String SEARCH_NLP_FAILURE_EVARKEY = "FiOS.Search.InputText";
    public static final String SEARCH_NLP_SUCCESS_VOICE_ENTITY_EVARKEY = "FiOS.Search.VoiceEntity";
    public static final String SEARCH_HYDRA_SUCCESS_LANDING_SCREEN_EVARKEY = "FiOS.Search.LandingScreen";
    public static final String SEARCH_HYDRA_FAILURE_ERROR_EVARKEY = "FiOS.error.description";
    /**
     * Despite their names, these two are dotted keys under a filter segment rather than the search
     * segment.
     */
    public static final String SEARCH_SORT_TYPE = "FiOS.filter.sortBy";
    public static final String SEARCH_FILTER_TYPE = "FiOS.filter.filterBy";
    /**
     * Each of the eleven short labels ending in a space is distinct. Because each ends in a space,
     * none is a prefix of another, so a startsWith test against one of them picks out exactly that
     * label.
     */
    public static final String TOS_SET_EXECUTION = "ts ";
    public static final String TOS_GET_EXECUTION = "tg ";
    public static final String API_EXECUTION_PROPS = "FiOS.app.apiExecutionTime";
    public static final String STARTUP_CONFIG_EXECUTION = "sc ";
    public static final String LOGIN_TASK_EXECUTION = "log ";
    public static final String EULA_CHECK_EXECUTION = "ec ";
    public static final String EULA_SET_EXECUTION = "es ";
    public static final String GET_REGION_ID_EXECUTION = "re ";
    public static final String EULA_DECLINE_PAGE = "eula decline";
    public static final String BOOTSTRAP_EXECUTION = "bs ";
    public static final String HYDRA_ACTIVATION_EXECUTION = "ha ";
    public static final String ERROR_CODE_FETCH_EXECUTION = "eum ";
    /**
     * SEARCH_NLP_SUCCESS_EVENT is a prefix of SEARCH_NLP_FAILURE_EVENT,
     * SEARCH_NLP_SUCCESS_VOICE_INTENT_EVARKEY and SEARCH_NLP_SUCCESS_VOICE_ENTITY_EVARKEY.
     * startsWith(SEARCH_NLP_SUCCESS_EVENT) is true for all four.
     */
    public static final String SEARCH_NLP_SUCCESS_EVENT = "FiOS.Search.Voice";
    public static final String SEARCH_NLP_SUCCESS_VOICE_INTENT_EVARKEY = "FiOS.Search.Voiceintent";
    public static final String SEARCH_NLP_FAILURE_EVENT = "FiOS.Search.Voice.Fail";
    public static final String SEARCH_HYDRA_RESULT = "FiOS.Search.Result";
    /**
     * This label and ABOUT_SETTING_PAGE end in " setting", like the four setting pages earlier, so
     * endsWith(" setting") matches those six. It does not match SETTINGS_SCREEN or
     * SETTINGS_OPTION_PAGE.
     */
    public static final String DEVICE_MANAGEMENT_SETTING_PAGE = "device management setting";
    public static final String ABOUT_SETTING_PAGE = "about setting";
    public static final String DEVICE_MANAGER_PAGE = "device manager";
    /**
     * These error labels are "DVR " followed by the matching more-page label. For example, "DVR "
     * + DVR_SERIES_MORE_PAGE equals DVR_SERIES_MORE_ERROR_PAGE, so the two sets never collide.
     */
    public static final String DVR_SERIES_MORE_ERROR_PAGE = "DVR Series";
    public static final String DVR_RECORDED_ERROR_MORE_PAGE = "DVR Recorded";
    public static final String DVR_SCHEDULED_MORE_ERROR_PAGE = "DVR Scheduled";
}
