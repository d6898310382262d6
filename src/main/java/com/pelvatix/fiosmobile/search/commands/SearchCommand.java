/*
 * Builds and sends HTTP GET search requests. A subclass supplies the response listener and a
 * ParamsBuilder, and the constructor fills in device and region values. execute records a start
 * time, turns the builder into a URL and hands it to DownloadJsonTask asynchronously. The URL is a
 * base taken from bootstrap config by search type, then a fixed query template with optional
 * channel, list, season and episode parts, all passed through String.format. The argument count
 * given to String.format must match the placeholders. mDuration is static, so every subclass that
 * measures time reads the start of the most recent execute.
 */
package com.pelvatix.fiosmobile.search.commands;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class SearchCommand extends Command {
	private static final String TAG = SearchCommand.class.getSimpleName();
	public static final String TAG_PROD = SearchCommand.class.getName();

	private boolean mAddChannelParams = false;
	private boolean mAddListParams = false;


	/**
	 * A parsed reply must carry this status code for a subclass to report success.
	 */
	public static final Integer SUCCESS = 0;

	/**
	 * Its eleven placeholders are filled by position in buildUrl, and ver is always sent as 2.
	 */
	private static final String URL_PARAMS = "kw=%s&dtype=%s&did=%s&stype=%s&regid=%s&vhoid=%s&platform=%s&pagesize=%s&adult=%s&pagenumber=%s&ver=%s";
	/**
	 * Adds three more placeholders, which are filled only in the channel branch of buildUrl.
	 */
	private static final String URL_CHANNEL_PARAMS = "&chno=%s&fsids=%s&csign=%s";
	private static final String URL_LIST_PARAMS = "&idtype=%s";
	/**
	 * Season and episode values are joined raw rather than formatted, so they become part of the
	 * template before String.format runs.
	 */
	private static final String URL_SEASON_NO = "&seasno=";
	private static final String URL_EPISODE_NO = "&epno=";
	protected static double mDuration;
	protected SearchENUM type;

	public SearchCommand(final boolean addListParams, final boolean addChannelParams, final CommandListener listener, final ParamsBuilder paramsBuilder, SearchENUM type) {
		super(listener);
		mAddListParams=addListParams;
		mAddChannelParams = addChannelParams;
		// paramsBuilder must be non-null here, since it is dereferenced right below.
		mParamsBuilder = paramsBuilder;
		FiosTVApplication appInstance = FiosTVApplication
				.getAppInstance();
		FiOSEnvironment environment = appInstance.getFiosEnvironment();
		// These five values overwrite whatever the caller set on the builder, so the "iPad" dtype
		// default and any caller platform never reach the URL; platform is always "m".
		mParamsBuilder.setVhoid(SearchUtils.getVHOID()).
				setDtype(environment.getHydraDeviceTypeVal())
				.setDid(CommonUtils.getDeviceID(context))
				.setRegid(Blackboard.getInstance().getEPGRegionID()).setPlatform("m");
		this.type=type;
	}

	/**
	 * Each subclass sets this in its constructor; execute passes it to the download task, which
	 * reports back through it.
	 */
	private ResponseListener mResponseListsner;

	public void setResponseListsner(
			ResponseListener responseListsner) {
		this.mResponseListsner = responseListsner;
	}

	public SearchENUM getType() {
		return type;
	}

	/**
	 * Builder to build the search request parameters.
	 */
	public static class ParamsBuilder {
		private String dtype = "iPad";

		private String did = "";

		private String vhoid = "";

		private String regid = "";

		private String kw = "";

		private String stype = "";

		private String platform = "";

		private String adult = "true";

		private String pagesize = String.valueOf(50);

		private String transid = "";

		private String pagenumber = "1";

		private String chno = "";

		private String fsids = "";

		private String csign = "";

		private String idtype = "";

		private String seasno="";
		private String epno="";

		/**
		 * Set the device type for the request.
		 * 
		 * @param dtype
		 *            Set the typr of the device.
		 */
		public ParamsBuilder setDtype(final String dtype) {
			this.dtype = dtype;
			return this;
		}

		/**
		 * Set the unique device id.
		 * 
		 * @param did
		 *            Unique id of the device.
		 */
		public ParamsBuilder setDid(final String did) {
			this.did = did;
			return this;
		}

		/**
		 * Set the VHO ID of the service plan for the device.
		 * 
		 * @param vhoid
		 *            VHO ID of service plan
		 */
		public ParamsBuilder setVhoid(final String vhoid) {
			this.vhoid = vhoid;
			return this;
		}

		/**
		 * Set the EPG Region ID of the device.
		 * 
		 * @param regid
		 *            EPG Region ID of the device.
		 */
		public ParamsBuilder setRegid(final String regid) {
			this.regid = regid;
			return this;
		}

		/**
		 * Set the text to be searched.
		 * 
		 * @param kw
		 *            Text to be searched.
		 */
		public ParamsBuilder setKw(final String kw) {
			this.kw = kw;
			return this;
		}

		/**
		 * Protected, so only the search commands in this package set the type; buildUrl uses it
		 * both to pick the base URL and as the stype parameter.
		 */
		protected ParamsBuilder setStype(final String stype) {
			this.stype = stype;
			return this;
		}

		/**
		 * Set the platform for this request.
		 * 
		 * @param platform
		 *            Platform for this request.
		 */
		public ParamsBuilder setPlatform(final String platform) {
			this.platform = platform;
			return this;
		}

		/**
		 * Set the adult flag of the request.
		 * 
		 * @param adult
		 *            Adult flag, sent in lower case.
		 */
		public ParamsBuilder setAdult(final String adult) {
			this.adult = adult;
			return this;
		}

		/**
		 * Page size of the request.
		 * 
		 * @param pagesize
		 *            Page size of the request. Default:50
		 */
		public ParamsBuilder setPagesize(final String pagesize) {
			this.pagesize = pagesize;
			return this;
		}

		public ParamsBuilder setTransid(final String transid) {
			this.transid = transid;
			return this;
		}

		/**
		 * @param pagenumber
		 *            Page number of search request.
		 */
		public ParamsBuilder setPageNo(final String pagenumber) {
			this.pagenumber = pagenumber;
			return this;
		}

		public ParamsBuilder setChannumber(final String chno) {
			this.chno = chno;
			return this;
		}

		public ParamsBuilder setFsid(final String fsids) {
			this.fsids= fsids;
			return this;
		}

		public ParamsBuilder setCallsign(final String csign) {
			this.csign= csign;
			return this;
		}

		/**
		 * Unlike the other setters, these three return nothing and cannot be chained.
		 */
		public  void setIdtype(String idtype){
			this.idtype=idtype;
		}

		public void setSeasno(String seasno) {
			this.seasno = seasno;
		}

		public void setEpno(String epno) {
			this.epno = epno;
		}
	}

	private ParamsBuilder mParamsBuilder;

	@Override
	public void execute() {
		// Start time that subclasses use to compute elapsed time when the reply arrives.
		mDuration = System.currentTimeMillis();
		final String url = buildUrl();
		MsvLog.i(TAG, "Execute:: search url:: " + url);
		MsvLog.prodLogging(TAG_PROD, "Execute:: search URL:" + url);
		DownloadJsonTask client = new DownloadJsonTask();
		client.processHTTPGetAsync(mResponseListsner, url, commandName);
	}

	/**
	 * Helper method to append appropriate URL for each search type.
	 */
	private String buildUrl() {
		String url = "";
		// A type with no matching case falls to default and leaves the base empty, so the URL is
		// only the query template.
		switch (SearchENUM.fromString(mParamsBuilder.stype)) {
			case AUTO_SUGGESTIONS:
				url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance(), "search_search_autosuggestion_url");
				break;

			case PARTIAL_KEYWORD:
				// Fall though
			case PARTIAL_TITLE:
			case PARTIAL_CHANNEL:
			case PARTIAL_PEOPLE:
				url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance(), "search_search_partial_url");
				break;

			case KEYWORD_TEAM:
				// Fall though
			case KEYWORD_TITLE:
				// Fall though
			case KEYWORD_CHANNEL:
				// Fall though
			case KEYWORD_PEOPLE:
				// Fall though
			case LIST_KEYWORD_LINEAR:
				url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance(), "search_search_keyword_url");
				break;
			case KEYWORD_PEOPLE_FILMOGRAPHY:
				url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance(), "search_search_keyword_url");
				break;

			default:
				break;
		}
		// Appended with no separator, so the configured base URL must supply whatever comes before
		// the query string.
		url += URL_PARAMS;

		if (mAddChannelParams) {
			url += URL_CHANNEL_PARAMS;
		}
		if(mAddListParams){
			url+=URL_LIST_PARAMS;
		}
		// Example: seasno "2" and epno "5" append "&seasno=2&epno=5". Because these become part of
		// the format template, a '%' in either would be read as a format specifier.
		if (!TextUtils.isEmpty(mParamsBuilder.seasno)){
			url += URL_SEASON_NO+mParamsBuilder.seasno;
		}
		if (!TextUtils.isEmpty(mParamsBuilder.epno)){
			url += URL_EPISODE_NO+mParamsBuilder.epno;
		}

		// Encode the Keyword parameter
		String encodedKeyword = mParamsBuilder.kw;
		try {
			// Spaces become '+' and reserved characters become percent escapes, so "tom & jerry"
			// becomes "tom+%26+jerry". If encoding failed, the raw keyword would stay in use,
			// though UTF-8 is always supported.
			encodedKeyword = URLEncoder.encode(mParamsBuilder.kw, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			MsvLog.e(TAG, "SEARCH:: Error while encoding keyword." + e.getMessage());
			MsvLog.prodLogging(TAG_PROD, "SEARCH:: Error while encoding keyword." + e.getMessage());
		}
		// List is checked before channel, and each branch passes exactly as many values as its
		// template has placeholders: 12, 14 and 11. Setting both flags would leave the channel
		// placeholders unfilled and make String.format throw; each subclass constructor sets at
		// most one of them.
		if(mAddListParams){
			url = String.format(url, encodedKeyword,
					mParamsBuilder.dtype,
					mParamsBuilder.did,
					mParamsBuilder.stype,
					mParamsBuilder.regid,
					mParamsBuilder.vhoid,
					mParamsBuilder.platform,
					mParamsBuilder.pagesize,
					mParamsBuilder.adult.toLowerCase(),
					mParamsBuilder.pagenumber,
					"2",
					mParamsBuilder.idtype);
		}else if (mAddChannelParams) {
			url = String.format(url, encodedKeyword,
					mParamsBuilder.dtype,
					mParamsBuilder.did,
					mParamsBuilder.stype,
					mParamsBuilder.regid,
					mParamsBuilder.vhoid,
					mParamsBuilder.platform,
					mParamsBuilder.pagesize,
					mParamsBuilder.adult.toLowerCase(),
					mParamsBuilder.pagenumber,
					"2",
					mParamsBuilder.chno,
					mParamsBuilder.fsids,
					mParamsBuilder.csign);
		} else {
			url = String.format(url, encodedKeyword,
					mParamsBuilder.dtype,
					mParamsBuilder.did,
					mParamsBuilder.stype,
					mParamsBuilder.regid,
					mParamsBuilder.vhoid,
					mParamsBuilder.platform,
					mParamsBuilder.pagesize,
					mParamsBuilder.adult.toLowerCase(),
					mParamsBuilder.pagenumber,
					"2");
		}
		return url;
	}
}
