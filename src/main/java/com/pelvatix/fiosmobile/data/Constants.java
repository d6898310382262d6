package com.pelvatix.fiosmobile.data;

/**
 * App-wide constants, the shared flags set at run time, and the request bodies of the DVR remote
 * control server (FiosTVApplication.getConfigUrlRemoteEnv()).
 *
 * Every DVR body is a String.format template. The placeholders follow the argument order of its
 * callers (DVRUtils, SettopBoxFragment, TVListingFavoriteManager, GetSeriesListCmd), so a template
 * and its callers change together. A full body is a brewPage document whose opname names the
 * operation; the templates ending in _URL_POST_NEW without an opname are fragments that callers
 * wrap in their own brewPage. Recurring elements: stbId, stbModel, regionId, vhoId of the set-top
 * box; providerId (always "13"); id, model and version of this device and app; platform
 * ("Android"); records carry the caller's ready-made record elements.
 */
public class Constants {

	public enum eDisplayType {
		FULLSCREEN, MINI
	}

	public static final String VISP_TAG = "VISP";

	/**
	 * Whether the sponsored-data (VISP) SDK is offered. Off: its Session loads a native library
	 * that this build does not carry, so live playback, previews and downloads go on without it.
	 */
	public static final boolean isVISP_SDK_Enable = false;

	/** Test switch: start sponsored sessions whatever the eligibility, also on Wi-Fi. */
	public static final boolean VISP_FORCE_ON_WIFI = false;

	/** Set while the dashboard cards are being managed from the preferences screen. */
	public static boolean IS_MANAGE_DASHBOARD_CALL = false;

	/** Set when a search result was just unblocked by the parental control PIN. */
	public static boolean IS_UNBLOCK = false;

	/** Set by AirplaneModeReceiver while Wi-Fi is off because airplane mode was turned on. */
	public static boolean WIFI_OFF_THROUGH_AIRPLANE_MODE = false;

	public static final String ACTION_HDMI = "android.intent.action.HDMI_PLUGGED";

	/** Intent extra holding the MyLibraryProduct of a download notification. */
	public static final String MY_LIBRARY_PRODUCT = "product";

	/** EUM code of the "UltraViolet account not linked" message. */
	public static final String ULTRA_VIOLET_ACCOUNT_NOT_LINKED = "FM0105";

	/** When set, "record series" opens the series options popup instead of scheduling at once. */
	public static final boolean ENABLE_RECORD_SERIES_OPTION_POPUP = false;

	/**
	 * Value stored as "successful_login_count" once the EULA was accepted by an earlier login; the
	 * next start resets the counter to 0 and treats the app as logged in before. It lies outside
	 * the real counts (0 and up).
	 */
	public static final int SUCCESSFUL_LOGIN_COUNT_DEFAULT_COUNT_EULA_ACCEPTED = -1;

	private static final String XML = "<?xml version=\"1.0\"?>";

	/** stbId, stbModel, regionId, vhoId, providerId, id, model, version. */
	private static final String STB_AND_DEVICE = "<stbId>%s</stbId><stbModel>%s</stbModel><regionId>%s</regionId>"
			+ "<vhoId>%s</vhoId><providerId>%s</providerId><id>%s</id><model><![CDATA[%s]]></model><version>%s</version>";

	/** providerId, id, model, version, stbId, stbModel, regionId, vhoId. */
	private static final String DEVICE_AND_STB = "<providerId>%s</providerId><id>%s</id><model><![CDATA[%s]]></model>"
			+ "<version>%s</version><stbId>%s</stbId><stbModel>%s</stbModel><regionId>%s</regionId><vhoId>%s</vhoId>";

	/** stbModel, id, model, providerId, regionId, stbId, version, vhoId. */
	private static final String STBMODEL_DEVICE_STB = "<stbModel>%s</stbModel><id>%s</id><model><![CDATA[%s]]></model>"
			+ "<providerId>%s</providerId><regionId>%s</regionId><stbId>%s</stbId><version>%s</version><vhoId>%s</vhoId>";

	/** Fragment: stbId, stbModel, regionId, vhoId, providerId, id, model, version. */
	public static final String SSO_REMOTE_CONTROL_URL_POST_NEW = STB_AND_DEVICE;

	/** stbId, stbModel, regionId, vhoId, providerId, id, model, version. */
	public static final String GET_DVR_HARD_DISK_INFO_URL_POST_NEW = XML
			+ "<brewPage><opname>getHardDiskInfo</opname>" + STB_AND_DEVICE + "</brewPage>";

	/** regionId, id, providerId, stbModel, vhoId, stbId, version, model. */
	public static final String SERIES_URL_POST_NEW = XML + "<brewPage><opname>getDvrSeriesList</opname>"
			+ "<regionId>%s</regionId><id>%s</id><providerId>%s</providerId><stbModel>%s</stbModel><vhoId>%s</vhoId>"
			+ "<stbId>%s</stbId><version>%s</version><model><![CDATA[%s]]></model></brewPage>";

	/** Fragment: id, model, version, stbModel, vhoId, channel, providerId, favoriteType, stbId, serviceId. */
	public static final String ADDNDEL_FAV_URL_POST_NEW = "<id>%s</id><model><![CDATA[%s]]></model><version>%s</version>"
			+ "<stbModel>%s</stbModel><vhoId>%s</vhoId><channel>%s</channel><providerId>%s</providerId>"
			+ "<favoriteType>%s</favoriteType><stbId>%s</stbId><serviceId>%s</serviceId>";

	/** id, model, version, stbModel, vhoId, channel, providerId, favoriteType, stbId. */
	public static final String GET_FAV_URL_POST_NEW = XML + "<brewPage><opname>getFavorites</opname>"
			+ "<id>%s</id><model><![CDATA[%s]]></model><version>%s</version><stbModel>%s</stbModel><vhoId>%s</vhoId>"
			+ "<channel>%s</channel><providerId>%s</providerId><favoriteType>%s</favoriteType><stbId>%s</stbId></brewPage>";

	/** stbId, stbModel, regionId, vhoId, providerId, id, model, version, fileName. */
	public static final String STOP_DVR_RECORING = XML + "<brewPage><opname>stopRecording</opname>" + STB_AND_DEVICE
			+ "<fileName>%s</fileName></brewPage>";

	/** stbId, stbModel, fileName, vhoId, regionId, providerId, id, model, version. */
	public static final String GET_DVR_RECORDING_FILE_DETAIL = XML + "<brewPage><opname>getDvrRecordingFileDetail</opname>"
			+ "<stbId>%s</stbId><stbModel>%s</stbModel><fileName>%s</fileName><vhoId>%s</vhoId><regionId>%s</regionId>"
			+ "<providerId>%s</providerId><id>%s</id><model><![CDATA[%s]]></model><version>%s</version></brewPage>";

	/** stbId, stbModel, regionId, vhoId, providerId, id, version, model, platform, records. */
	public static final String GET_DELETE_RECORING_NEW_VMS = XML + "<brewPage><opname>deleteRecording</opname>"
			+ "<stbId>%s</stbId><stbModel>%s</stbModel><regionId>%s</regionId><vhoId>%s</vhoId><providerId>%s</providerId>"
			+ "<id>%s</id><version>%s</version><model><![CDATA[%s]]></model><platform>%s</platform>"
			+ "<records>%s</records></brewPage>";

	/** id, platform, stbId, regionId, version, records, providerId, vhoId, model, stbModel. */
	public static final String GET_DELETE_RECORING_NEW_LEGACY = XML + "<brewPage><opname>deleteRecording</opname>"
			+ "<id>%s</id><platform>%s</platform><stbId>%s</stbId><regionId>%s</regionId><version>%s</version>"
			+ "<records>%s</records><providerId>%s</providerId><vhoId>%s</vhoId><model><![CDATA[%s]]></model>"
			+ "<stbModel>%s</stbModel></brewPage>";

	/**
	 * providerId, id, model, version, stbId, stbModel, regionId, vhoId, fiosId, serviceId, start
	 * month, day, year, hour, minute, second (the set-top box's local time), duration in minutes,
	 * dummy.
	 */
	public static final String SET_DVR_RECORDING_URL_POST_NEW = XML + "<brewPage><opname>setRecording</opname>"
			+ DEVICE_AND_STB + "<fiosId>%s</fiosId><serviceId>%s</serviceId>"
			+ "<startDate>%02d%02d%04d</startDate><startTime>%02d%02d%02d</startTime><duration>%s</duration>"
			+ "<dummy>%s</dummy></brewPage>";

	/** stbModel, id, model, providerId, regionId, stbId, version, vhoId, records. */
	public static final String GET_DEL_SCHEDULED_BY_PVRID_URL_POST_VMS = XML
			+ "<brewPage><opname>deleteScheduledRecording</opname>" + STBMODEL_DEVICE_STB + "<records>%s</records></brewPage>";

	/** stbId, stbModel, regionId, records, id, model, version, vhoId, providerId. */
	public static final String GET_DEL_SCHEDULED_BY_PVRID_URL_POST_LEGACY = XML
			+ "<brewPage><opname>deleteScheduledRecording</opname><stbId>%s</stbId><stbModel>%s</stbModel>"
			+ "<regionId>%s</regionId><records>%s</records><id>%s</id><model><![CDATA[%s]]></model><version>%s</version>"
			+ "<vhoId>%s</vhoId><providerId>%s</providerId></brewPage>";

	/** stbId, stbModel, regionId, vhoId, providerId, id, model, version, records, dummy. */
	public static final String GET_DEL_SCHEDULED_URL_POST_NEW = XML + "<brewPage><opname>deleteScheduledRecording</opname>"
			+ STB_AND_DEVICE + "<records>%s</records><dummy>%s</dummy></brewPage>";

	/**
	 * id, programId, stbId, platform, priority, regionId, seriesId, version, providerId, serviceId,
	 * model, vhoId, stbModel.
	 */
	public static final String SET_DVR_SERIES_SCHEDULE_PRIORITY = XML + "<brewPage><opname>setSeriesSchedulePriority</opname>"
			+ "<id>%s</id><programId>%s</programId><stbId>%s</stbId><platform>%s</platform><iPriority>%s</iPriority>"
			+ "<regionId>%s</regionId><seriesId>%s</seriesId><version>%s</version><providerId>%s</providerId>"
			+ "<serviceId>%s</serviceId><model><![CDATA[%s]]></model><vhoId>%s</vhoId><stbModel>%s</stbModel></brewPage>";

	/**
	 * The series options after episodesToRecord and autoDelete: vhoId, lateMinutes, seriesId,
	 * version, startDate (MMddyyyy), platform, matchTimeSlot, stbModel, id, model, programName,
	 * recordChannels, duplicateShows, serviceId, hdsd, eposidesToKeep, startTime (HHmmss),
	 * duration, providerId, stbId, earlyMinutes, regionId.
	 */
	private static final String SERIES_SCHEDULE_OPTIONS = "<vhoId>%s</vhoId><lateMinutes>%s</lateMinutes>"
			+ "<seriesId>%s</seriesId><version>%s</version><startDate>%s</startDate><platform>%s</platform>"
			+ "<matchTimeSlot>%s</matchTimeSlot><stbModel>%s</stbModel><id>%s</id><model><![CDATA[%s]]></model>"
			+ "<programName><![CDATA[%s]]></programName><recordChannels>%s</recordChannels>"
			+ "<duplicateShows>%s</duplicateShows><serviceId>%s</serviceId><hdsd>%s</hdsd><eposidesToKeep>%s</eposidesToKeep>"
			+ "<startTime>%s</startTime><duration>%s</duration><providerId>%s</providerId><stbId>%s</stbId>"
			+ "<earlyMinutes>%s</earlyMinutes><regionId>%s</regionId>";

	/** episodesToRecord, autoDelete, then the series options (see SERIES_SCHEDULE_OPTIONS). */
	public static final String SET_DVR_SERIESSCHEDULEOPTIONS_URL_POST = XML + "<brewPage><opname>setSeriesSchedule</opname>"
			+ "<episodesToRecord>%s</episodesToRecord><autoDelete>%s</autoDelete>" + SERIES_SCHEDULE_OPTIONS + "</brewPage>";

	/** As SET_DVR_SERIESSCHEDULEOPTIONS_URL_POST with the series or program id, then iPriority. */
	public static final String MODIFY_DVR_SERIESSCHEDULE_URL_POST = XML + "<brewPage><opname>modifySeriesSchedule</opname>"
			+ "<episodesToRecord>%s</episodesToRecord><autoDelete>%s</autoDelete>" + SERIES_SCHEDULE_OPTIONS
			+ "<iPriority>%s</iPriority></brewPage>";

	/** episodesToRecord, autoDelete, iPriority, then the series options. */
	public static final String SET_DVR_SERIESSCHEDULEWITHOPTIONS_URL_POST = XML
			+ "<brewPage><opname>setSeriesSchedule</opname><episodesToRecord>%s</episodesToRecord>"
			+ "<autoDelete>%s</autoDelete><iPriority>%s</iPriority>" + SERIES_SCHEDULE_OPTIONS + "</brewPage>";

	/** providerId, id, model, version, stbId, stbModel, regionId, vhoId: the box's default options. */
	public static final String GET_DVR_SERIES_SCHEDULE_OPTIONS = XML
			+ "<brewPage><opname>getSeriesScheduleOptions</opname>" + DEVICE_AND_STB + "</brewPage>";

	/** As GET_DVR_SERIES_SCHEDULE_OPTIONS, then seriesId and serviceId: the options of one series. */
	public static final String GET_DVR_MODIFY_SERIES_SCHEDULE_OPTIONS = XML
			+ "<brewPage><opname>getSeriesScheduleOptions</opname>" + DEVICE_AND_STB
			+ "<seriesId>%s</seriesId><serviceId>%s</serviceId></brewPage>";

	/** id, stbId, regionId, version, seriesId, providerId, vhoId, serviceId, model, stbModel. */
	public static final String GET_DVR_SERIES_SCHEDULE_OPTIONS_BODY = XML
			+ "<brewPage><opname>getSeriesScheduleOptions</opname><id>%s</id><stbId>%s</stbId><regionId>%s</regionId>"
			+ "<version>%s</version><seriesId>%s</seriesId><providerId>%s</providerId><vhoId>%s</vhoId>"
			+ "<serviceId>%s</serviceId><model><![CDATA[%s]]></model><stbModel>%s</stbModel></brewPage>";

	/** seriesId, stbModel, id, model, providerId, regionId, stbId, version, vhoId. */
	public static final String GET_DVR_DEL_SERIES = XML + "<brewPage><opname>deleteSeries</opname><seriesId>%s</seriesId>"
			+ "<stbModel>%s</stbModel><id>%s</id><model><![CDATA[%s]]></model><providerId>%s</providerId>"
			+ "<regionId>%s</regionId><stbId>%s</stbId><version>%s</version><vhoId>%s</vhoId></brewPage>";

	/**
	 * stbId, regionId, vhoId, id, model, version, startIndex, count (0 and 0: every recording),
	 * platform, programName ("" for all programs), providerId, stbModel.
	 */
	public static final String GET_DVR_RECORDING_FILE = XML + "<brewPage><opname>getDvrRecordingFile</opname>"
			+ "<stbId>%s</stbId><regionId>%s</regionId><vhoId>%s</vhoId><id>%s</id><model><![CDATA[%s]]></model>"
			+ "<version>%s</version><startIndex>%s</startIndex><count>%s</count><platform>%s</platform>"
			+ "<programName><![CDATA[%s]]></programName><providerId>%s</providerId><stbModel>%s</stbModel></brewPage>";

	/** stbModel, id, platform, model, providerId, regionId, startIndex, count, stbId, version, vhoId. */
	public static final String GET_DVR_VIEWSCHEDULE_PAGING_URL_POST = XML + "<brewPage><opname>getDvrSchedule</opname>"
			+ "<stbModel>%s</stbModel><id>%s</id><platform>%s</platform><model><![CDATA[%s]]></model>"
			+ "<providerId>%s</providerId><regionId>%s</regionId><startIndex>%s</startIndex><count>%s</count>"
			+ "<stbId>%s</stbId><version>%s</version><vhoId>%s</vhoId></brewPage>";

	/** stbModel, id, model, providerId, regionId, stbId, version, vhoId. */
	public static final String GET_DVR_SERIES_SCHEDULE = XML + "<brewPage><opname>getDvrSeriesSchedule</opname>"
			+ STBMODEL_DEVICE_STB + "</brewPage>";

	/** stbModel, id, model, providerId, regionId, stbId, version, vhoId. */
	public static final String GET_DVR_ACTIVE_RECORINGS = XML + "<brewPage><opname>getActiveRecordings</opname>"
			+ STBMODEL_DEVICE_STB + "</brewPage>";

	/**
	 * The VMS SRCP envelope: clientId, opname, epgTime (GPS seconds), stbId, regionId,
	 * requestFormat, data (the JSON request), providerId, vhoId, version, responseFormat, model,
	 * date (MMddyyyy), stbModel.
	 */
	public static final String GET_VMS_XML_BODY_DATA = XML + "<brewPage><clientId>%s</clientId><opname>%s</opname>"
			+ "<epgTime>%s</epgTime><stbId>%s</stbId><regionId>%s</regionId><requestFormat>%s</requestFormat>"
			+ "<data><![CDATA[%s]]></data><providerId>%s</providerId><vhoId>%s</vhoId><version>%s</version>"
			+ "<responseFormat>%s</responseFormat><model><![CDATA[%s]]></model><date>%s</date>"
			+ "<stbModel>%s</stbModel></brewPage>";
}
