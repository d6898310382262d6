/*
 * Gathers the string and integer constants shared across the VMS code: key names, error and
 * message codes, notification and state numbers, broadcast actions and a JSON template. All are
 * static final values read straight from the class except ENABLE_VMS_SSL_REQUEST, the one mutable
 * static. There is no logic here. What matters is which values are distinct and which coincide,
 * since callers can tell codes apart only by their values.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

/**
 * Only static members and the implicit public constructor exist, so an instance adds nothing
 * beyond the statics.
 */
public class VMSConstants {
	/**
	 * Key names are matched exactly and case-sensitively, so changing a value breaks the link to
	 * any data written or read under the old text.
	 */
	public static final String IS_PROVISIONED = "is_provisioned";
	public static final String VMS_DISCOVERY_INPROGRESS = "FM0166";
	public static final String AM_I_PROVISIONED = "AmIProvisioned";
	public static final String DEVICEID = "DeviceID";
	public static final String CEDEVICEID = "CEDeviceID";
	/**
	 * DEVICE_WAN_IP and DEVICEWANIP hold identical text, so either name reaches the same key, and
	 * changing only one would make them diverge.
	 */
	public static final String DEVICE_WAN_IP = "DeviceWANIP";
	public static final String CEDEVICENAME = "CEDeviceName";
	public static final String DEVICEWANIP = "DeviceWANIP";
	public static final String NOTIFY_VMS_ONLINE = "NotifyVMSOnline";
	public static final String NOTIFY_OOH_TEARDOWN = "NotifyOOHTearDown";
	public static final String NOTIFY_OOH_TUNER_SESSION_TERMINATED = "NotifyOOHTunerSessionTerminated";
	public static final String OPEN_REMOTE_SERVICE_SESSION = "OpenRemoteServiceSession";
	public static final String SAVEPAUSEPOSITION = "SavePausePosition";
	public static final String VMS_WAN_IP = "VMSWANIP";
	public static final String VMS_DEVICE_NAME = "vms_device_name";
	/**
	 * This numeric-looking code is kept as a String. Compare such codes with equals, because
	 * strings built at run time are separate objects even when their text matches.
	 */
	public static final String VMS_GETINFO_API_FAILED = "-1";
	public static final String WEB_SERVICE_PORT = "WebservicePort";
	public static final String PREFKEY_LOGGING_STATUS = "prefLoggingStatus";
	public static final String PREFKEY_ENABLE_TOAST = "prefEnableToast";
	public static final String PREFKEY_VISP_SDK = "prefvisp_SDK";
	public static final String PREFKEY_DISABLE_ABR = "prefDisableAbr";
	public static final String PREFKEY_ON_MOBILE_STATUS = "prefOnMobileStatus";
	public static final String PREFKEY_OOH_STATUS = "prefOOHStatus";
	public static final String PREFKEY_EMAIL_FEEDBACK = "prefEmailFeedback";
	/**
	 * Codes in the FM, VMS_, RMT_ and plain-digit forms are opaque identifiers here and are
	 * compared only as whole text.
	 */
	public static final String VZM_PLAYER_CONNECTION_ERROR = "VMS_1061";
	public static final String QUANTUM_WITH_NO_FIOS_DATA = "FM0052";
	public static final String NOT_PROVISIONED_OOH = "FM0051";
	public static final String PREFKEY_VISP_SDK_STATE = "prefvisp_SDK_state";
	public static final String NOT_QUANTUM_WITH_FIOS_DATA = "FM0050";
	public static final String VZM_EAS_IN_PROGRESS = "VZM_REGISTER_PLAYER";
	public static final String CLIENTID = "ClientID";
	public static final String VMS_PROVISION_STATUS_FOR_STB = "_vms_provision_status";
	public static final String VMS_QUANTUM_GRID_SHOWN_STATUS_FOR_STB = "_vms_quantum_grid_shown_status";
	/**
	 * User kinds are coded non-VMS non-quantum 0, VMS quantum 1, VMS non-quantum 2 and quantum
	 * non-VMS 3. The declaration order differs from the numeric order, so rely on the names, not
	 * on position.
	 */
	public static final int VMS_NON_QUANTUM_USER = 2;
	public static final int VMS_QUANTUM_USER = 1;
	public static final int NON_VMS_NON_QUANTUM_USER = 0;
	public static final int QUANTUM_NON_VMS_USER = 3;
	public static final String VMS_PROVISION_INITIATED_ONCE = "vms_provision_initiated";
	public static final String CONTENT_PORT = "ContentPort";
	public static final String CHANNELNUMBER = "ChannelNumber";
	public static final String DVRID = "DvrID";
	public static final String STREAMINGTYPE = "StreamingType";
	public static final String ADAPTIONENABLED = "AdaptionEnabled";
	public static final String TRANSCODINGTYPE = "TranscodingType";
	public static final String TARGETRESOLUTION = "TargetResolution";
	public static final String BITRATE = "BitRate";
	public static final String SERVICENAME = "ServiceName";
	public static final String STARTPOS = "StartPos";
	public static final String REASON = "Reason";
	public static final String TRANSCODEINFO = "TranscodeInfo";
	public static final String DVSENABLED = "DVSEnabled";
	public static final String INHOMEREQ = "InHomeReq";
	public static final String PLAYBACKPOS = "PlaybackPos";
	public static final String AUDIOLANG = "AudioLang";
	public static final String DTCP_Port = "DTCPPort";
	public static final String STATUS_CODE = "StatusCode";
	public static final String VZ_TOKEN = "VzToken";
	/**
	 * These eight streaming codes run 9100 to 9107. Within each NBI or NTF pair the single-box
	 * code is even and the dual-box code odd, for example Live TV single NBI 9100 and dual NBI
	 * 9101, DVR single NTF 9106 and dual NTF 9107.
	 */
	public static final String Live_TV_Single_VMS_NBI_ERR = "9100";
	public static final String Live_TV_Single_NTF_ERR = "9102";
	public static final String Live_Tv_Dual_VMS_NBI_ERR = "9101";
	public static final String Live_Tv_DualVMS_NTF_ERR = "9103";
	public static final String DVR_Stream_Single_VMS_NBI_ERR = "9104";
	public static final String DVR_Stream_Single_VMS_NTF_ERR = "9106";
	public static final String DVR_Stream_Dual_VMS_NBI_ERR = "9105";
	public static final String DVR_Stream_Dual_VMS_NTF_ERR = "9107";
	public static final String VMS_SDK_DRM_ERROR = "VMS_1065";
	public static final String VMS_XMPP_ERROR = "VMS_1058";
	public static final String NBI_TUNER_STREAMING_NOT_ALLOWED = "VMS_5007";
	public static final String VMS_XMPP_ERROR_PLAY_CLICK = "FM0053";
	public static final String FM_CONGRATS_FM_0037 = "FM0037";
	public static final String FM_CONGRATS_FM_0038 = "FM0038";
	public static final String FM_CONGRATS_FM_0039 = "FM0039";
	public static final String FM_CONGRATS_FM_0040 = "FM0040";
	public static final String FM_CONGRATS_FM_0041 = "FM0041";
	public static final String FM_CONGRATS_FM_0042 = "FM0042";
	public static final String FM_CONGRATS_FM_0043 = "FM0043";
	public static final String FM_CONGRATS_FM_0044 = "FM0044";
	public static final String VMS_OPEN_PORT_GENERAL_ERROR = "VMS_1071";
	/**
	 * A receiver matches a broadcast only when the action text is identical, so the sending and
	 * receiving sides must both use these exact strings.
	 */
	public static final String VMS_STATUS_NOTIFICATION_EVT_BROADCAST_ACTION = "com.vms.status.notification";
	public static final String VMS_NOTIFICATION_EVT_BROADCAST_ACTION = "com.vms.notification";
	public static final String IS_APP_BACKGROUND_EVT_BROADCAST_ACTION = "com.pelvatix.fiosmobile.isappbackground.action.evt";
	public static final String APP_TRANSITIONING_EVT_BROADCAST_ACTION = "com.pelvatix.fiosmobile.apptransitioning.action.evt";
	public static final String VMS_XMPP_EVT_BROADCAST_ACTION = "com.pelvatix.fiosmobile.vms.xmpp.action.evt";
	public static final String VMS_LOW_BANDWIDTH_DETECTED = "VMS_1066";
	public static final String VMS_NOTIFICATION_DATA = "notification_data";
	public static final String VMS_EVT_TYPE = "evt_type";
	public static final String VMS_OPEN_PORT_STATUS_CODE = "vms_open_status_code";
	public static final String XMPP_Server_IP = "xmpp_serverip";
	public static final String XMPP_USERID = "xmpp_userid";
	public static final String XMPP_CRED = "xmpp_pwd";
	public static final String XMPP_PORT = "xmpp_port";
	public static final String PUSH_NOTIFICATION_REGISTERED = "PUSH_NOTIFICATION_REG";
	public static final String PUSH_NOTIFICATION_DEREGISTERED = "PUSH_NOTIFICATION_DEREG";

	/**
	 * JSON template written for String.format: the first argument fills UnitAdress and the second
	 * fills DeviceID, so argument order matters, and passing fewer than two arguments throws
	 * MissingFormatArgumentException. For example, format(REMOVE_NOTIFICATION, "A1", "D2") yields
	 * NotificationData {"UnitAdress": "A1", "DeviceID": "D2"} with StatusCode 0.
	 */
	public static final String REMOVE_NOTIFICATION = "{\"ClientId\": \"0\", \"NotificationType\": \"APP_EVENT\", \"NotificationId\": \"NTFY_CE_DEVICE_REMOVED\", \"NotificationData\": {\"UnitAdress\": \"%s\", \"DeviceID\": \"%s\"}, \"ServiceName\": \"NotifyCEDeviceRemoved\", \"StatusCode\": 0, \"Reason\": \"XMPP_API_SUCCESS\"}";
	/**
	 * Small int codes below reuse the same numbers across groups; for instance 1 is
	 * VMS_INHOME_DISCOVERY_EVT, VZ_TRANSCODE_MPEG2, VZ_STREAM_HLS and AUDIO_SPANISH, so a bare int
	 * has meaning only within its own group.
	 */
	public static final int VMS_INHOME_DISCOVERY_EVT = 1;
	public static final int VMS_OFFLINE_EVT = 2;
	/**
	 * Transcode types are NONE 0, MPEG2 1 and MPEG4 2, although they are declared out of numeric
	 * order.
	 */
	public static final int VZ_TRANSCODE_MPEG2 = 1;
	public static final int VZ_TRANSCODE_NONE = 0;
	public static final int VZ_TRANSCODE_MPEG4 = 2;
	public static final int VZ_STREAM_DLNA = 0;
	public static final int VZ_STREAM_HLS = 1;

	public static final int AUDIO_ENGLISH = 0;
	public static final int AUDIO_SPANISH = 1;
	public static final String XMPP_API_SUCCESS = "XMPP_API_SUCCESS";
	public static final String HLS_QUALITY_SELECTION = "HLS_QUALITY_SELECTION";
	public static final String HLS_BITRATE = "HLS_BITRATE";
	public static final String HLS_RESOLUTION = "HLS_RESOLUTION";
	/**
	 * The default quality selection is -1, the only negative value among these three, so it can
	 * never equal either low-resolution figure below.
	 */
	public static final int DEFAULT_QUALITY_SELECTION = -1;
	public static final int VMS_BITRATE_LOW_RESOLUTION = 1464;
	public static final int VMS_RESOLUTION_LOW_RESOLUTION = 4;

	public static final String VMS_PLATFORMINFO_URL = "VMS_PLATFORMINFO_URL";
	public static final String GET_XMPP_CREDENTIALS_URL = "GET_XMPP_CREDENTIALS_URL_V2";
	public static final String VMS_DISCOVERY = "VMSDiscovery";
	public static final String STREAMING_SOURCE_CHANGED = "Streaming_Source_Changed";

	public static final String SSO_SIT = "SSO SIT";
	public static final String VMS_DOWNLOAD_RESTRICTION = "9202";
	public static final String NBI_TUNER_CONFLICT_ERROR = "VMS_5010";
	public static final String TUNER_UNSUBSCRIBED_CHANNEL = "VMS_5003";
	public static final String VMS_BOX_POWEROFF_MSG_SINGLE = "FM0045";
	public static final String VMS_BOX_POWEROFF_MSG_DUAL = "FM0046";
	public static final String TUNER_TUNE_IN_PROGRESS = "VMS_5001";
	public static final String TUNER_UNAVAILABLE_CHANNEL = "VMS_5004";
	public static final String NBI_DVR_STREAMING_NOT_ALLOWED = "VMS_1023";
	public static final String NBI_DVR_RECORD_NOTFOUND = "VMS_1005";
	public static final String NBI_DVR_HD_ERROR = "VMS_1006";

	public static final String VZ_NB_PPV_CHANNEL = "VMS_5005";
	/**
	 * These notification IDs are compared as text, unlike the numeric NTFY_ codes further down
	 * that share the same prefix.
	 */
	public static final String NTFY_TUNER_UNAVAILABLE = "NTFY_CHANNEL_NOTAVAILABLE";
	public static final String NTFY_TUNER_UNSUBSCRIBED = "NTFY_CHANNEL_NOTSUBSCRIBED";
	public static final String INVALID_CHANNEL = "VMS_1012";
	public static final String NBI_DVR_NOT_A_VALID_REMOTE_CLIENT = "VMS_1037";
	public static final String NBI_DVR_RL_CHANNEL_STREAMING_NOT_ALLOWED = "VMS_1039";
	public static final String NBI_DVR_RL_PER_CH_MAX_REACHED = "VMS_1040";
	public static final String VMS_REMOTE_CONTROL_NOT_CONNECTED = "RMT_1007";
	public static final String NBI_DVR_TRNSD_OUT_OF_RESOURCE = "VMS_1016";
	public static final String NBI_DVR_TRNSD_FILE_NOT_FOUND = "VMS_1032";
	public static final String NBI_DVR_RL_STREAMING_FOR_REC_NOT_ALLOWED = "VMS_1041";
	public static final String NBI_DVR_RL_PER_REC_MAX_REACHED = "VMS_1042";

	public static final String PREFKEY_ENFORCED_VMS_STATUS = "prefEnforcedVmsStatus";

	/**
	 * Six consecutive codes, VMS_1050 through VMS_1055, one for each named exception in the order
	 * declared.
	 */
	public static final String VZM_ROOTED_JAIL_EXCEPTION = "VMS_1050";
	public static final String VZM_PROV_SERVER_UNAVAILABLE_EXCEPTION = "VMS_1051";
	public static final String VZM_PROV_SERVER_FAILURE_EXCEPTION = "VMS_1052";
	public static final String VZM_NO_RIGHTS_AVAILABLE_EXCEPTION = "VMS_1053";
	public static final String VZM_RIGHTS_EXPIRED_EXCEPTION = "VMS_1054";
	public static final String VZM_REGISTER_PLAYER_EXCEPTION = "VMS_1055";

	/**
	 * This value begins with an underscore and serves as a suffix for building a key per
	 * identifier, so an identifier 123 gives 123_quantumgridstatus. VMS_PROVISION_STATUS_FOR_STB
	 * and VMS_QUANTUM_GRID_SHOWN_STATUS_FOR_STB share the same leading-underscore form.
	 */
	public static final String QUANTUM_GRID_STATUS_PREF_POSTFIX_STRING = "_quantumgridstatus";
	public static final String AUDIO_LANG = "AUDIO_LANG";
	/**
	 * VMS_SDK_UNKNOWN_ERROR, VMS_SDK_CONNECTION_ERROR and DVR_Stream_Dual_VMS_NTF_ERR all equal
	 * 9107, so a check by value cannot tell which of the three a code came from.
	 */
	public static final String VMS_SDK_UNKNOWN_ERROR = "9107";
	/**
	 * A startsWith test on this VZM_ prefix matches the value of VZM_EAS_IN_PROGRESS, which is
	 * VZM_REGISTER_PLAYER. It matches none of the VZM_ exception constants above, since their
	 * values begin with VMS_.
	 */
	public static final String VMS_SDK_EXCEPTION_PREFIX_STRING = "VZM_";
	public static final String VMS_SDK_CONNECTION_ERROR = "9107";
	public static final String NBI_TUNER_OUT_OF_MEDIA_SESSIONS = "VMS_5011";
	public static final String NBI_TUNER_MOBILITY_NOT_ENABLED = "VMS_5006";
	public static final String NBI_TUNER_MAX_MOBILE_CLIENT_REACHED = "VMS_5008";
	public static final String NBI_TUNER_TRNSD_OUT_OF_RESOURCE = "VMS_5009";

	/**
	 * The .p12 extension is the PKCS#12 keystore format, and the value is a bare file name with no
	 * directory part.
	 */
	public static final String VMS_AUTHENTICATION_CERTIFICATE_FILE_NAME = "SSLDeviceCert.p12";
	public static final String VMS_ROOT_CERTIFICATE_PSWD = "CERT_PASSWORD";
	public static final String SSO_SIT_LOGIN_STEP1 = "http://login.example:8081/amserver/UI/Login?realm=dotcom&clientId=CLIENT_ID&module=AIAW";

	public static final String VZ_NB_UNPAIRED_CLIENT_REJECTED = "VMS_9010";
	public static final String REMOVED = "Removed";
	/**
	 * Notification type numbers are 0 for a tuner error, 1 to 5 for the DVR, device and PPV
	 * statuses, and 9 to 12 for session and tune events. Nothing here uses 6 to 8, so an incoming
	 * 7 matches no name.
	 */
	public static final int NTFY_DVR_RECSTATUS = 1;
	public static final int NTFY_DVR_SYNC_STATUS = 2;
	public static final int NTFY_DVR_SCHEDSTATUS = 3;
	public static final int NTFY_CE_DEVICE_UNPROVISIONED = 4;
	public static final int NTFY_PPV_STATUS = 5;
	public static final int NTFY_TUNER_ERROR = 0;
	public static final int NTFY_TNR_SESSION_TERMINATED = 9;
	public static final int NTFY_DVR_SESSION_TERMINATED = 10;
	public static final int NTFY_TEARDOWN_CLIENT = 11;
	public static final int NTFY_TUNER_TUNE_COMPLETE = 12;
	public static final String ERR_VMS_PROVISION_MAX_LIMIT_STRING = "NB_VMS_FAILURE:MAX_CE_CLIENTS_PROVISIONED";
	/**
	 * APP_IS_IN_BACKGROUND 0, APP_IS_IN_FOREGROUND 1, APP_START_XMPP 2 and APP_STOP_XMPP 3 are all
	 * distinct, so a single int can hold any of the four without ambiguity.
	 */
	public static final int APP_START_XMPP = 2;
	public static final int APP_STOP_XMPP = 3;
	public static final int APP_IS_IN_BACKGROUND = 0;
	public static final int APP_IS_IN_FOREGROUND = 1;

	public static final String VMS_MANUAL_PROVISION_MSG = "FM0035";
	public static final String VMS_PROVISIONING_FAIL_MSG = "VMS_9209";
	public static final String VMS_REMOVED_MSG = "VMS_9208";
	public static final String VMS_REMOVED_MSG_FOR_STREAMING = "FM0048";
	public static final String VMS_UNAUTHORIZED_MSG = "FM0047";
	public static final String VMS_OFFLINE_MSG = "FM0034";
	public static final String VMS_USER_BEHIND_ANONUMOUS_PROXY = "VMS_1070";
	/**
	 * By value the levels run LOW 0, MED 1, HIGH 2, even though MED is declared first.
	 */
	public static final int MED_BANDWIDTH = 1;
	public static final int LOW_BANDWIDTH = 0;
	public static final int HIGH_BANDWIDTH = 2;
	public static final String VMS_USER_OUTOF_US = "VMS_9011";
	public static final String VMS_REMOVED_NOTIFICATION = "removed_notification";
	/**
	 * Transition start and complete are 1 and 2, each paired with the message code declared right
	 * after it.
	 */
	public static final int APP_TRANSITION_START = 1;
	public static final int APP_TRANSITION_COMPLETE = 2;
	public static final String APP_TRANSITION_START_MSG = "FM0128";
	public static final String APP_TRANSITION_COMPLETE_MSG = "FM0129";

	/**
	 * The values 0, 1 and 2 select any message, a not-subscribed message or a tuner-unavailable
	 * message.
	 */
	public static final int ANY_MSG = 0;
	public static final int NOT_SUBSCRIBE_MSG = 1;
	public static final int NTFY_TUNER_UNAVAILABLE_MSG = 2;

	/**
	 * Streamable results are strings, with 0 for success and 1 for failure, so they are compared
	 * as text rather than as numbers or booleans.
	 */
	public static final String VMS_STREAMABLE_SUCCESS = "0";
	public static final String VMS_STREAMABLE_FAILED = "1";
	/**
	 * Provisioning states run consecutively from 0, not provisioned, to 5, cloud, so any int
	 * outside 0 to 5 matches no state.
	 */
	public static final int VMS_NOT_PROVISIONED_STATE = 0;
	public static final int VMS_PROVISIONED_STATE = 1;
	public static final int VMS_PROVISIONING_INPROGRESS_STATE = 2;
	public static final int VMS_REMOVED_STATE = 3;
	public static final int VMS_OFFLINE_STATE = 4;
	public static final int VMS_CLOUD_STATE = 5;

	public static final String PRODUCTION = "Production";

	public static final String PREFKEY_LIST_OF_STB_ID = "PREFKEY_LIST_OF_STB_ID";
	public static final String VMS_STB_ID_FROM_SETTINGS = "stb_id_settings";

	/**
	 * This is the only non-final field, so any code can reassign it at run time and every later
	 * read through the class sees the new value.
	 */
	public static boolean ENABLE_VMS_SSL_REQUEST = true;

}
