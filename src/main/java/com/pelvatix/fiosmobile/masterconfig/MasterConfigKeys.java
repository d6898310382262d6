/*
 * Collects the string keys for MasterConfig entries, each formed by joining a feature-area prefix
 * such as "sso_" or "vms_" to a suffix, so other code can name an entry through a constant instead
 * of retyping the literal. The class holds only static fields and has no methods. Except for the
 * four non-final keys near the end, every key is a static final String set from a constant
 * expression. Java inlines such constants into the code that reads them, so a changed value
 * reaches callers only when they are recompiled.
 */
package com.pelvatix.fiosmobile.masterconfig;

/**
 * Class to hold MasterConfig keys.
 *
 */
@SuppressWarnings("PMD.GodClass")
public final class MasterConfigKeys {

	/**
	 * Every prefix ends in "_", so a suffix is joined straight on with no added separator. For
	 * example, PREFIX_SEARCH plus "search_base_url" gives "search_search_base_url". Because the
	 * prefixes are private, other classes see only the finished keys.
	 */
	private static final String PREFIX_SEARCH = "search_";
	private static final String PREFIX_SSO = "sso_";
	private static final String PREFIX_LINEAR = "linear_";
	private static final String PREFIX_MODULAR = "modular_";
	/**
	 * A multi-word area still forms a single prefix, so "concurrent_streaming_" plus
	 * "cs_config_polltime" gives "concurrent_streaming_cs_config_polltime".
	 */
	private static final String PREFIX_CONCURRENT_STREAMING = "concurrent_streaming_";
	private static final String PREFIX_FORCE_RESTART = "force_restart_";
	private static final String PREFIX_HELP = "help_";
	private static final String PREFIX_APP = "app_";
	private static final String PREFIX_HYDRA = "hydra_";
	private static final String PREFIX_PROMO = "promo_";
	private static final String PREFIX_LEGAL = "legal_";
	private static final String PREFIX_WELCOME = "welcome_";
	private static final String PREFIX_DASHBOARD = "dashboard_";
	private static final String PREFIX_ANALYTICS = "analytics_";
	private static final String PREFIX_OUTAGE = "outage_";
	private static final String PREFIX_DVR = "dvr_";
	private static final String PREFIX_SERVICE_DESK = "service_desk_";
	private static final String PREFIX_UV = "uv_";
	private static final String PREFIX_VOD = "vod_";
	private static final String PREFIX_UPGRADE = "upgrade_";
	private static final String PREFIX_MSV = "msv_";
	private static final String PREFIX_SITE_SECTION_MAPPING = "site_section_mapping_";
	/**
	 * PREFIX_API_ERROR_CODE is declared further down, and a forward reference by simple name is
	 * illegal in a field initializer, so it is qualified with the class name. Both parts are
	 * compile-time constants, giving "api_error_code_sso_".
	 */
	public static final String PREFIX_SSO_API_ERROR_CODE = MasterConfigKeys.PREFIX_API_ERROR_CODE + PREFIX_SSO;
	private static final String PREFIX_LOGGING = "logging_";
	private static final String PREFIX_VMS = "vms_";

	/**
	 * Public, unlike the other prefixes, so code outside this class can build or match keys in the
	 * API error code family. It is also the base for the two derived error-code prefixes.
	 */
	public static final String PREFIX_API_ERROR_CODE = "api_error_code_";
	/**
	 * Resolves to "api_error_code_prefix_".
	 */
	public static final String PREFIX_API_ERROR_CODE_PREFIX = PREFIX_API_ERROR_CODE + "prefix_";

	//Splash screen related MC Keys
	public static final String AN_WELCOME_ENABLED = PREFIX_WELCOME+"enable_welcome";
	/**
	 * Sits in the splash group but uses the legal prefix, giving "legal_enable_eula".
	 */
	public static final String AN_EULA_ENABLED= PREFIX_LEGAL+"enable_eula";
	/**
	 * The suffix repeats the area name, so the key is "welcome_welcome_new_user_url". The three
	 * welcome URL keys after it follow the same pattern.
	 */
	public static final String AN_WELCOME_NEW_USER_URL = PREFIX_WELCOME+"welcome_new_user_url";
	public static final String AN_WELCOME_FREEBEE_URL = PREFIX_WELCOME+"welcome_freebee_url";
	public static final String AN_WELCOME_EXISTING_USER_URL = PREFIX_WELCOME+"welcome_existing_user_url";
	public static final String AN_WELCOME_EA_USER_URL = PREFIX_WELCOME+"welcome_ea_user_url";
	/**
	 * Uses the help prefix, giving "help_whatsnew_url".
	 */
	public static final String AN_WHATS_NEW_URL = PREFIX_HELP+"whatsnew_url";


	//Constants for logging
	public static final String OD_JSON_HYDRA_ANALYTICS_URL= PREFIX_LOGGING+"log_json_url";
	/**
	 * Resolves to "logging_log_buff_size".
	 */
	public static final String LOG_BUFF_SZ = PREFIX_LOGGING+"log_buff_size";
	public static final String OD_JSON_HYDRA_ANALYTICS_STG_URL= PREFIX_LOGGING+"log_json_url_stg";


	//Usage tracking
	public static final String NIELSEN_METERING= PREFIX_ANALYTICS+"enable_nielsen";
	public static final String OMNITOUCH_ENABLE_OMNI_LOGGING= PREFIX_ANALYTICS+"enable_omnitouch_logging";
	public static final String PISCES_METERING= PREFIX_ANALYTICS+"enable_pisces";
	public static final String OMNITOUCH_PROD_URL= PREFIX_ANALYTICS+"omnitouch_prod_url";
	public static final String OMNITOUCH_DEV_URL= PREFIX_ANALYTICS+"omnitouch_dev_url";
	public static final String OMNITURE_METERING= PREFIX_ANALYTICS+"enable_omniture";
	public static final String PISCES_BEACON_URL= PREFIX_ANALYTICS+"pisces_beacon_url";
	/**
	 * Each staging key appends "_stg" to its production suffix, e.g.
	 * "analytics_pisces_beacon_url_stg".
	 */
	public static final String PISCES_BEACON_URL_STG= PREFIX_ANALYTICS+"pisces_beacon_url_stg";
	public static final String PISCES_SEED_URL= PREFIX_ANALYTICS+"pisces_seed_url";
	public static final String PISCES_SEED_URL_STG= PREFIX_ANALYTICS+"pisces_seed_url_stg";

	//Crash logging
	public static final String CRASH_LOGGER_URL= PREFIX_LOGGING+"crash_logger_url";
	/**
	 * Resolves to "logging_crashlogurl", which is not the same string as CRASH_LOGGER_URL
	 * ("logging_crash_logger_url").
	 */
	public static final String CRASHLOGURL= PREFIX_LOGGING+"crashlogurl";
	public static final String ENABLECRASHLOG = PREFIX_LOGGING+"enable_console_logs_in_crash_report";
	public static final String MAX_CONSOLE_LOG_SIZE_KB = PREFIX_LOGGING+"max_console_log_size_kb";
	/**
	 * Resolves to "logging_nielsen_metering".
	 */
	public static final String NIELSEN_METERING_1 = PREFIX_LOGGING+"nielsen_metering";

	//Outage
	public static final String ENABLE_NOTIFY_OUTAGE= PREFIX_OUTAGE+"enable_notify_outage";
	/**
	 * Resolves to "outage_outage_url".
	 */
	public static final String OUTAGE_URL_KEY= PREFIX_OUTAGE+"outage_url";
	public static final String OUTAGE_POLLING_TIME_KEY= PREFIX_OUTAGE+"outage_polling_time";

	//Force restart
	public static final String FORCE_RESTART_SERVICE_URL = PREFIX_FORCE_RESTART+"force_restart_service_url";
	public static final String FORCE_RESTART_MESSAGE_URL = PREFIX_FORCE_RESTART+"force_restart_msg_url";

	//Boot promo
	public static final String BOOT_PROMO_KEY = PREFIX_PROMO+"enable_promo";

	/**
	 * The "myfios_awareness" keys live under the app prefix, e.g. "app_enable_myfios_awareness".
	 */
	public static final String APP_FEATURE_ENABLED = PREFIX_APP+"enable_myfios_awareness";
	public static final String APP_STORE_COUNTER = PREFIX_APP+"myfios_awareness_app_launch_counter";
	public static final String APP_RATING_COUNTER = PREFIX_APP+"app_rating_counter";

	//Key Prefix
	public static final String KEY_URL_PREFIX = PREFIX_APP+"key_url_prefix";
	//Keys to get LiveTV url prefix
	public static final String LIVETV_URL_PREFIX = PREFIX_LINEAR+"livetv_url_prefix";
	/**
	 * The suffix does not follow the constant's name; the key is
	 * "linear_livetv_key_domain_prefix".
	 */
	public static final String LIVE_KEY_DOMAIN_NAME = PREFIX_LINEAR+"livetv_key_domain_prefix";

	//IPG - mobility services
	public static final String TVGUIDE_BASE_URL = PREFIX_LINEAR+"tvguide_base_url";
	public static final String TVLISTING_SERVICE_URL = PREFIX_LINEAR+"tvlisting_service_url";
	public static final String TVLISTING_FSID_SERVICE_URL = PREFIX_LINEAR+"tvlisting_fsid_service_url";

	/**
	 * Resolves to "modular_mod_tv_refresh_interval".
	 */
	public static final String MOD_TV_REFRESH_INERVAL = PREFIX_MODULAR + "mod_tv_refresh_interval";
	public static final String LINEAR_MORE_SHOW_TIMES = PREFIX_LINEAR + "on_tv_more_show_times_url";
	public static final String FAVOURITE_LEARN_MORE = PREFIX_DASHBOARD + "favourite_learn_more";
	/**
	 * The initializer continues on the next line and resolves to "linear_tvguide_base_detail_url".
	 */
	public static final String TVGUIDE_BASE_DETAIL_URL =
			PREFIX_LINEAR + "tvguide_base_detail_url";
	public static final String LINEAR_ASSET_DETAIL_BASE_URL =
			PREFIX_LINEAR + "linear_asset_detail_base_url";

	/**
	 * Resolves to "linear_more_like_this". It shares its suffix with VOD_MORE_LIKE_THIS, but the
	 * different prefix keeps the two entries apart.
	 */
	public static final String LINEAR_MORE_LIKE_THIS_URL= PREFIX_LINEAR + "more_like_this";

	//IPG EPG - Guide
	public static final String EPG_BASE_URL_KEY = PREFIX_LINEAR + "hydra_tvl_base_url";
	public static final String TVGUIDE_EPG_GUIDE_DAYS = PREFIX_LINEAR + "epg_guide_days";
	public static final String IPG_CHANLOGOCDN_URL = PREFIX_LINEAR+"ipg_chanlogocdn_url";
	public static final String IPG_CHANLOGOCDN_LIGHT_URL=PREFIX_LINEAR + "ipg_chanlogolightcdn_url";
	public static final String IPG_CHANLOGO_HR_URL =PREFIX_LINEAR + "ipg_chanlogohr_url";
	public static final String IPG_EPG_MOBILITY_SVC = PREFIX_LINEAR + "epg_mobility_service";
	/**
	 * Listed with the guide keys but built with the VOD prefix, giving
	 * "vod_tvod_promotion_enabled".
	 */
	public static final String TVOD_PROMOTION_ENABLED =PREFIX_VOD + "tvod_promotion_enabled";
	public static final String TVOD_PROMOTION_PRICE_MAX=PREFIX_VOD + "tvod_promotion_price_max";

	public static final String IPG_PERSONINFO_SVC_KEY = PREFIX_LINEAR+"personinfo_service";
	//Service end point
	public static final String VOD_MOBILITY_SVC = PREFIX_VOD + "vod_mobility_service";
	/**
	 * Uses the modular prefix, giving "modular_tvlisting_subscribed_url".
	 */
	public static final String TVLISTING_SUBSCRIBED_URL = PREFIX_MODULAR + "tvlisting_subscribed_url";
	//ESPN Service
	public static final String ESPN_GK_SERVICE = PREFIX_LINEAR + "espn_gk_service";
	/**
	 * This key and the four after it use the VOD prefix, e.g. "vod_activation_mgr_service".
	 */
	public static final String ACT_MGR_SRV = PREFIX_VOD + "activation_mgr_service";
	public static final String AD_SVC_LIB = PREFIX_VOD + "ad_service_lib";
	public static final String AUTH_CAT_SRV = PREFIX_VOD + "auth_catalog_service";
	public static final String AUTH_DEVICE_SRV = PREFIX_VOD + "auth_device_service";
	public static final String CAT_SRV = PREFIX_VOD + "catalog_service";
	/**
	 * Uses the VOD prefix rather than PREFIX_MSV, giving "vod_msv_discount_service". The next key
	 * gives "msv_msv_get_profile".
	 */
	public static final String MSV_DISCOUNT_SERVICE = PREFIX_VOD + "msv_discount_service";
	public static final String MSV_GET_PROFILE = PREFIX_MSV + "msv_get_profile";

	// Linear Channel Metadata Base url
	public static final String CHANNEL_METADATA_BASE_URL = PREFIX_LINEAR + "channel_metadata_base_url";

	//SSO Service
	public static final String SSO_STEP1_URL = PREFIX_SSO+"sso_step1_url";
	/**
	 * Resolves to "sso_enable_2step_sso".
	 */
	public static final String ENABLE_2STEP_SSO = PREFIX_SSO+"enable_2step_sso";
	public static final String ENABLE_COMMON_SSO = PREFIX_SSO+"enable_common_sso";
	public static final String SSO_STEP2_URL = PREFIX_SSO+"sso_step2_url";
	public static final String SSO_STEP2_GOTO_URL = PREFIX_SSO+"sso_step2_goto_url";
	public static final String SSO_REFRESH_URL = PREFIX_SSO+"sso_refresh_url";
	/**
	 * Uses the DVR prefix even though it sits among the SSO keys, giving "dvr_get_stb_profiles".
	 */
	public static final String SSO_STB_PROFILES_KEY = PREFIX_DVR+"get_stb_profiles";
	public static final String SSO_REFRESH_LINK = PREFIX_SSO+"sso_refresh_link";
	public static final String SSO_REFRESH_INTERVAL = PREFIX_SSO+"sso_refresh_interval";
	public static final String SSO_LINK = PREFIX_SSO+"sso_link";
	public static final String SSO_NEW_USER_REG = PREFIX_SSO+"sso_new_user_reg";
	public static final String SSO_FORGOT_LINK = PREFIX_SSO+"sso_forgot_link";
	public static final String SSO_REFRESH_TARGET_URL = PREFIX_SSO+"sso_refresh_target_url";
	/**
	 * Uses the dashboard prefix, giving "dashboard_enable_provision_ea".
	 */
	public static final String ENABLE_PROVISION_EA = PREFIX_DASHBOARD+"enable_provision_ea";


	//UV Linking
	public static final String ENABLE_UV_LINKING = PREFIX_UV+"enable_uv_linking";
	public static final String UV_LINK_NOW = PREFIX_UV+"uv_link_now";
	//DMA Linking
	public static final String ENABLE_DMA_LINKING = PREFIX_UV+"enable_dma_linking_ex";
	public static final String DMA_LINK_NOW = PREFIX_UV+"dma_link_now";

	//DVR Deeplinking
	public static final String ENABLE_DVR_DEEPLINKING = PREFIX_APP+"enable_dvr_deeplinking";
	/**
	 * Resolves to "dvr_dvr_base_url".
	 */
	public static final String RDVR_URL = PREFIX_DVR+"dvr_base_url";

	//Promo
	public static final String PROMO_NAME = PREFIX_PROMO + "promo_name";
	public static final String PROMO_URL = PREFIX_PROMO + "promo_url";

	// Rooted Devices
	public static final String ALLOW_ROOTED_DEVICE_PLAYBACK = PREFIX_APP+"allow_rooted_device_playback";

	/**
	 * The decline pages use separate legal keys, "legal_eula_decline_html" and
	 * "legal_amazon_eula_decline_html".
	 */
	public static final String ANDROID_EULA_DECLINE_HTML = PREFIX_LEGAL+"eula_decline_html";
	public static final String AMAZON_EULA_DECLINE_HTML = PREFIX_LEGAL+"amazon_eula_decline_html";

	//Constants for Frontier User Message
	public static final String FRONTIER_USER_MESSAGE_URL = PREFIX_APP+"frontier_user_msg_url";
	public static final String FRONTIER_USER_MESSAGE_AND_URL = PREFIX_APP+"frontier_user_msg_android_url";
	public static final String FRONTIER_USER_MESSAGE_AMZ_URL = PREFIX_APP+"frontier_user_msg_amazon_url";
    /**
     * Uses the search prefix although it sits among the app keys, giving
     * "search_voice_pause_detection_time".
     */
    public static final String VOICE_PAUSE_DETECTION_TIME = PREFIX_SEARCH+"voice_pause_detection_time";

	//Live DRM and HLS registration
	public static final String LIVE_DRM_ENABLED="linear_live_drm_enabled";
	public static final String HLS_DRM_REGISTER_URL="linear_hls_drm_register_url";
	public static final String HLS_REGISTER_URL="linear_hls_register_url";

	//MSV Quantum FLow
	public static final String ENABLE_QUANTUM_FLOW= PREFIX_APP+"enable_quantum_flow";
	public static final String QUANTUM_TV_URL = PREFIX_APP + "quantum_tv_url";

	//Concurrent Streaming
	public static final String CS_CONFIG_STATUS= PREFIX_CONCURRENT_STREAMING+"enable_concurrent_streaming";
	public static final String CS_CONFIG_POLLTIME= PREFIX_CONCURRENT_STREAMING+"cs_config_polltime";
	public static final String CONCURRENTSTREAM_SERVICE_URL = PREFIX_CONCURRENT_STREAMING + "concurrentstream_service_url";

	// vms url proxy
	public static final String URL_PROXY = PREFIX_VMS + "url_proxy";
	//Geo-Restrictions
	public static final String GEO_LOCATION_URL = PREFIX_APP + "geo_location_url";
	public static final String ENABLE_GEO_RESTRICTION = PREFIX_APP + "enable_geo_restriction";

	//Geo Token URL
	public static final String GEOTOKEN_URL = PREFIX_APP + "gturl";

	public static final String VOD_MORE_LIKE_THIS = PREFIX_VOD + "more_like_this";

	//Service desk
	public static final String VIEW_SERVICE_DESK_ISSUES_URL = PREFIX_SERVICE_DESK + "view_service_desk_issues_url";
	/**
	 * Resolves to "service_desk_service_desk_create_issue_url".
	 */
	public static final String SERVICE_DESK_CREATE_ISSUE_URL = PREFIX_SERVICE_DESK + "service_desk_create_issue_url";
	public static final String ENABLE_SERVICE_DESK = PREFIX_SERVICE_DESK + "enable_service_desk";

	//MOdular Requirement
	public static final String FLAG_ENABLE_MOD_TV = PREFIX_MODULAR + "enable_mod_tv";

	//DVR
	public static final String DVR_UPSELL_HTML_URL = PREFIX_DVR + "dvr_upsell_html_url";
	/**
	 * Listed under DVR but built with the VMS prefix, giving "vms_vms_dvr_max_downloads".
	 */
	public static final String VMS_DVR_MAX_DOWNLOADS= PREFIX_VMS + "vms_dvr_max_downloads";

	//Push notification
	public static final String GET_XMPP_CREDENTIALS_URL = PREFIX_VMS + "get_xmpp_credentials_url";
	/**
	 * Resolves to "vms_vms_platforminfo_url".
	 */
	public static final String VMS_PLATFORMINFO_URL = PREFIX_VMS + "vms_platforminfo_url";
	//Log upload
	public static final String GET_VMS_ATTACH_LOGS_URL = PREFIX_VMS + "vms_attach_logs_url";

	/**
	 * Built with the VOD prefix, giving "vod_site_section_url".
	 */
	public static final String SITE_SECTION_MAPPINGS = PREFIX_VOD + "site_section_url";

	// Vms -Vod Service URL and Selection Profiles
	public static final String PHONE_LOW_RESOLUTION = PREFIX_VMS + "phone_low_resolution";
	public static final String PHONE_MEDIUM_RESOLUTION = PREFIX_VMS + "phone_medium_resolution";
	public static final String PHONE_HIGH_RESOLUTION = PREFIX_VMS + "phone_high_resolution";
	public static final String TABLET_LOW_RESOLUTION = PREFIX_VMS + "tablet_low_resolution";
	public static final String TABLET_MEDIUM_RESOLUTION = PREFIX_VMS + "tablet_medium_resolution";
	public static final String TABLET_HIGH_RESOLUTION = PREFIX_VMS + "tablet_high_resolution";

	// Streaming Expiry
	public static final String STREAMING_EXPIRY_IDLE_TIMEOUT =
			PREFIX_VMS + "streaming_expiry_idle_timeout";
	public static final String STREAMING_EXPIRY_IDLE_TIMEOUT_PAUSE =
			PREFIX_VMS + "streaming_expiry_idle_timeout_pause";
	public static final String STREAMING_EXPIRY_IDLE_TIMEOUT_OOH =
			PREFIX_VMS + "streaming_expiry_idle_timeout_ooh";

	// Image library base url
	public static final String IMAGE_LIB_BASE_URL = PREFIX_VOD + "image_lib_base_url";
	/**
	 * Resolves to "vod_network_image_lib_base_url".
	 */
	public static final String NETWORK_IMAGE_LIB_BASE_URL =
			PREFIX_VOD + "network_image_lib_base_url";
	public static final String IMAGES_RSRC_BASE_URL = PREFIX_VOD + "images_resource_base_url";

	//Search
	public static final String ENABLE_AUTO_VOICE_SEARCH = PREFIX_SEARCH + "enable_auto_voice_search";

	//Help
	public static final String TROUBLESHOOT_WIZARD_URL = PREFIX_HELP + "troubleshooting_wizard_url";
	/**
	 * Resolves to "help_enable_troubleshoot_wizard".
	 */
	public static final String ENABLE_TROUBLESHOOT_WIZARD = PREFIX_HELP + "enable_troubleshoot_wizard";
	public static final String FAQ_SMB_USER_URL = PREFIX_HELP + "faq_smb_user_url";
	public static final String FAQ_USER_URL= PREFIX_HELP + "faq_url";
    public static final String HELP_FORUM = PREFIX_HELP + "help_forum";


	//keys to upgrade
	public static final String APP_UPGRADE_URL = PREFIX_APP + "app_startup_check_url";
	public static final String APP_UPGRADE_CHECK_URL = PREFIX_UPGRADE + "upgrade_check_url";

	public static final String ALLOW_DOWNLOAD_NETWORKS = PREFIX_VOD + "allow_download_networks";

	//Device activation
	public static final String DEV_ACT_EULA_AND_HTML= PREFIX_LEGAL+"eula_html";
	public static final String DEV_ACT_OPEN_SOURCE_AND_HTML= PREFIX_LEGAL+"open_source_html";
	public static final String DEV_ACT_TOS_HTML= PREFIX_LEGAL+"tos_html";
	public static final String DEV_ACT_EULA_SVC_URL= PREFIX_LEGAL+"eula_service_url";
	/**
	 * Uses the app prefix, giving "app_eum_url".
	 */
	public static final String DEV_ACT_EUM_URL= PREFIX_APP+"eum_url";
	public static final String DEV_ACT_SVC_ACT_URL= PREFIX_HYDRA+"activation_service_url";
	/**
	 * Resolves to "hydra_activation_service_token_url".
	 */
	public static final String VZ_TOKEN_REFRESH__SERVICE_URL= PREFIX_HYDRA+"activation_service_token_url";

	//Hydra
	public static final String HYDRA_BASE_IDENTIFIER_ARRAY = PREFIX_HYDRA + "api_identifiers";
	public static final String POSTER_BASE_URL_4_1 = PREFIX_HYDRA + "poster_base_url_4_1";

	//Key for IP lookup
	public static final String IP_LOOKUP = PREFIX_APP+"ip_lookup";

	public static final String PRIVACY_URL = PREFIX_HELP+"privacy_url";
	public static final String HELP_BASE_URL = PREFIX_HELP+"help_base_url";
	public static final String VMS_ACTIVATION_WAIT_TIME = PREFIX_VMS+"vms_activation_wait_time";
	public static final String NTW_CHANGE_WAIT_TIME = PREFIX_VMS+"vms_activation_wait_time";
	public static final String APP_NETWORK_TIMEOUT = PREFIX_APP+"network_timeout";
	public static final String APP_EAS_POLL_TIME = PREFIX_APP+"eas_poll_time";

	/**
	 * Has no prefix, so the key is exactly "config_etag".
	 */
	public static final String CONFIG_ETAG = "config_etag";

	//DashBoard Keys
	public static final String DASHBOARD_SERVICE_URL = PREFIX_DASHBOARD + "my_dashboard_service_url";
	public static final String ENABLE_DASHBOARD = PREFIX_DASHBOARD + "enable_dashboard";
	public static final String ENABLE_DB_FAVORITES = PREFIX_DASHBOARD + "enable_db_favorites";
	public static final String ENABLE_DB_RECENTLY_WATCHED = PREFIX_DASHBOARD + "enable_db_recently_watched";
	public static final String ENABLE_DB_DVR = PREFIX_DASHBOARD + "enable_db_dvr";
	public static final String ENABLE_DB_TWITTER = PREFIX_DASHBOARD + "enable_db_twitter";
	public static final String ENABLE_DB_ON_NOW = PREFIX_DASHBOARD + "enable_db_on_now";
	public static final String ENABLE_DB_UPNEXT = PREFIX_DASHBOARD + "enable_db_upnext";
	public static final String ENABLE_DB_ONDEMAND = PREFIX_DASHBOARD + "enable_db_ondemand";

    /**
     * The suffixes shorten "olympics" to "oly", e.g. "dashboard_enable_db_oly_on_now".
     */
    public static final String ENABLE_DB_OLYMPICS_ON_NOW = PREFIX_DASHBOARD + "enable_db_oly_on_now";
    public static final String ENABLE_DB_OLYMPICS_UP_NEXT = PREFIX_DASHBOARD + "enable_db_oly_upnext";
    public static final String ENABLE_DB_OLYMPICS_TONIGHT = PREFIX_DASHBOARD + "enable_db_oly_tonight";

	/**
	 * Uses the dashboard prefix, giving "dashboard_enable_rotten_tomatoes".
	 */
	public static final String ENABLE_ROTTEN_TOMATOES = PREFIX_DASHBOARD + "enable_rotten_tomatoes";
	public static final String SEARCH_KEYWORD_URL = PREFIX_SEARCH + "search_keyword_url";

	/**
	 * Resolves to "dashboard_twitter_trending_count".
	 */
	public static final String TW_TRENDING_COUNT = PREFIX_DASHBOARD + "twitter_trending_count";
	public static final String TWITTER_SHOW_URL = PREFIX_DASHBOARD + "twitter_show_url";
	public static final String TWITTER_EVENT_URL = PREFIX_DASHBOARD + "twitter_event_url";
	public static final String TWITTER_TELECAST_URL = PREFIX_DASHBOARD + "twitter_telecast_url";
	//Twitter key
	public static final String TWITTER_FEED_HYDRA_URL= PREFIX_DASHBOARD + "twitter_feed_hydra_url";
	public static final String TWITTER_BASE_URL = PREFIX_DASHBOARD + "twitter_base_url";
    public static final String TWITTER_TV_BASE_URL = PREFIX_DASHBOARD + "twitter_tv_base_url";
    public static final String TWITTER_TOKEN_URL = PREFIX_DASHBOARD + "twitter_token_url";

	/**
	 * Resolves to "search_search_base_url".
	 */
	public static final String SEARCH_BASE_URL=PREFIX_SEARCH + "search_base_url";
    public static final String SEARCH_FILMOGRAPHY_URL = PREFIX_SEARCH + "search_keyword_url";
	public static final String SEARCH_PARTIAL_URL = PREFIX_SEARCH + "search_partial_url";
	public static final String SEARCH_AUTOSUGGESTION_URL = PREFIX_SEARCH + "search_autosuggestion_url";
	public static final String SEARCH_VOICE_URL = PREFIX_SEARCH + "search_voice_url";
	public static final String SEARCH_TOKEN_URL = PREFIX_SEARCH + "search_token_url";
	public static final String VOICE_SEARCH_ENABLED = PREFIX_SEARCH + "voice_search_enabled";
	public static final String VOICE_SDK_SERVICE_URL = PREFIX_SEARCH + "voice_sdk_service_url";

    /**
     * Uppercase and unprefixed, so the key is the literal "ENABLE_DMA", unlike the lowercase
     * prefixed keys around it.
     */
    public static final String ENABLE_DMA = "ENABLE_DMA";
    /**
     * Resolves to "app_enable_hdmi".
     */
    public static final String KEY_HDMI_ENABLE_SUPPORT = PREFIX_APP + "enable_hdmi";

    //Service Desk
    public static final String SERVICE_DESK_FEEDBACK_URL = PREFIX_SERVICE_DESK + "service_desk_feedback_url";

    //Force refresh Modular TV
    public static final String DEACTIVATED_LIST = PREFIX_MODULAR + "mod_tv_deactivate_list";

	//IPTV app info
	public static final String SHOW_IPTV_UPGRADE_MSG= PREFIX_APP+"show_iptv_upgrade_msg";
	/**
	 * The Amazon variant adds "_amz", giving "app_iptv_app_info_url_amz" beside
	 * "app_iptv_app_info_url".
	 */
	public static final String IPTV_APP_INFO_URL= PREFIX_APP+"iptv_app_info_url";
	public static final String IPTV_APP_INFO_URL_AMZ= PREFIX_APP+"iptv_app_info_url_amz";

	/**
	 * Resolves to "linear_dc_stream_url".
	 */
	public static final String NBC_DIRECT_URL = PREFIX_LINEAR + "dc_stream_url";

	/**
	 * Resolves to "help_welcome_new_user_smb_url". These four fields are not final, so they are
	 * not constant variables and are read from this class at run time instead of being inlined.
	 */
	public static String AN_WELCOME_NEW_USER_SMB_URL = PREFIX_HELP +"welcome_new_user_smb_url";
	public static String AN_WELCOME_EXISTING_USER_SMB_URL = PREFIX_HELP +"welcome_existing_user_smb_url";
	/**
	 * Resolves to "help_tw_fixit_inhome_url".
	 */
	public static String TW_FIXIT_INHOME_URL=PREFIX_HELP+"tw_fixit_inhome_url";
	public static String TW_SELFHELP_URL=PREFIX_HELP+ "tw_selfhelp_url";

	/**
	 * Has no prefix, so the key is exactly "version".
	 */
	public static final String VERSION = "version";
}
