/*
 * Collects the shared constants of the program guide code: the request parameter names that
 * EPGCommand setters use as map keys, location and status codes, a region value, boolean strings,
 * and default values for the guide window, date pattern, app version and cache size. The private
 * constructor keeps the class from being instantiated.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

public final class Constants {

	private Constants() {
	}

	static final int MINS_IN_ONE_WEEKS = 60 * 24 * 7;//10080

	public static final String LOCATION_IH = "IH";
	public static final String LOCATION_OH = "OH";
	public static final String REGION_ID_VALUE = "3415";

	public static final String SEPARATOR = "|";
	public static final String STATUS_EA = "EA";
	public static final String STATUS_REG = "REG";
	public static final String STATUS_TVC = "TVC";
	public static final String STATUS_VMS = "VMS";
	/**
	 * Each package-private key names one request parameter that an EPGCommand setter puts into its
	 * ordered map before execute turns the map into a name-value string.
	 */
	static final String CHANNEL_LIST = "ChannelList";
	static final String TRANS = "Trans";
	static final String CHANNEL_ONLY = "ChannelOnly";
	static final String REGION_ID = "RegionId";
	static final String START_DATE_TIME = "StartDateTime";
	static final String DURATION = "Duration";
	static final String CHANNEL_COUNT = "ChannelCount";
	static final String DEVICE_ID = "DeviceId";
	static final String DEVICE_TYPE = "DeviceType";
	static final String APP_VERSION = "AppVersion";
	static final String LOCATION = "Location";
	static final String START_CHANNEL = "StartChannel";
	static final String VIEW = "View";
	static final String HD = "isHD";
	static final String SORT = "Sort";
	static final String STATUS = "Status";
	static final String PAGE_NUMBER = "PageNo";

	/*
	 * Boolean Values
	 */
	static final String TRUE = "true";
	static final String FALSE = "false";

	/*
	 * Default Values
	 */
	public static final int EPG_DURATION = 240;// 4 hours
	public static final String DATE_FORMATTER = "yyyyMMddHHmmss";
	public static final int APP_VERSION_CODE = 1;
	public static final int EPG_MAX_PROGRAM_CACHE_SIZE = 5000;
}
