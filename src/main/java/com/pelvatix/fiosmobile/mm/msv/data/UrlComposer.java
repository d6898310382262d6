/*
 * Builds the XML request strings the app sends to its MSV services, one per numbered event. Each
 * event id is both a public constant and an index into the event name array, and getUrl and
 * getPostData accept only ids between EVENT_ID_FIRST and EVENT_ID_LAST. getUrl puts a server host
 * chosen per event in front of a strInputXML=<MSVApp>… query string. getPostData builds the same
 * kind of envelope with no host and records its transaction id with ProductDetailsServerManager.
 * Both write a shared header from static fields (user, domain, access point), then call a private
 * helper that appends event-specific elements read from positional params.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsServerManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.sso.SSOUtils;

/**
 * <p>
 * Compose Url prefix and post data for different event
 * </p>
 */
public class UrlComposer {
	private static final String CLASSTAG = "UrlComposer";

	/**
	 * Each event constant is also the index of its wire name in the event array, so a constant's
	 * value must match its position there. Value 9 has no constant, but it is inside the accepted
	 * range and indexes "GETMEDIADOWNLOADURL". Neither switch has a case for it, so both builders
	 * return "".
	 */
	public static final int GETCATEGORYBYID = 0;
	public static final int GETCONTENTLISTBYCATEGORYID = 1;
	public static final int GETWATCHLIST = 2;
	public static final int ADDTOWATCHLIST = 3;
	public static final int REMOVEFROMWATCHLIST = 4;
	public static final int VZSEARCH = 5;
	public static final int GETPURCHASEDTITLES = 6;
	public static final int PURCHASE = 7;
	public static final int GETPRODUCTDOWNLOADURL = 8;
	public static final int GETMEDIACATALOGINFOBYMEDIAIDS = 10;
	public static final int GETALLDEVICES = 11;
	public static final int ADDDEVICE = 12;
	public static final int DELETEDEVICE = 13;
	public static final int UPDATEDEVICE = 14;
	public static final int GETCONTENTPREVIEWURL = 15;
	public static final int GETROOTCATEGORIES = 16;
	public static final int GETUSERRATINGS = 17;
	public static final int SETUSERRATINGS = 18;
	public static final int GETTERMSOFSERVICE = 19; // GETUSERTOS
	public static final int SETTERMSOFSERVICE = 20; // SETUSERTOS
	public static final int GETJUSTFORYOU = 21;
	public static final int GETMSVPROFILE = 22; // get user profile
	public static final int GETTVSHOWSFORCATEGORYID = 23;
	public static final int GETTVSERIEDETAILSBYSERIESID = 24;
	public static final int GETDOWNLOADURLBYALTCODE = 25;
	public static final int GETALLCONTENTDETAILSBYCONTENTID = 26;
	public static final int GETUSERCATALOGLICENSEDETAILS = 27;
	public static final int SETNPTVALUE = 28;
	public static final int GETNPTVALUE = 29;
	public static final int GETPROVISIONEARLYACCESS = 30;
	public static final int GETUSERPROMOTIONS = 31;
	public static final int IS_USER_UV_REGISTERED = 32;

	/**
	 * These two bounds are the only range check before event[eventId] is read. Adding an event
	 * means appending its name to the event array and moving EVENT_ID_LAST, or the new id is
	 * rejected with "".
	 */
	public static final int EVENT_ID_FIRST = GETCATEGORYBYID;
	public static final int EVENT_ID_LAST = IS_USER_UV_REGISTERED;

	/**
	 * Wire names written into the <Event> element, indexed by event id. Some differ from their
	 * constant names: PURCHASE sends "PURCHASENEW", GETROOTCATEGORIES sends "GETCATEGORIES" and
	 * GETDOWNLOADURLBYALTCODE sends "GETADSUPPORTURLBYALTCODE".
	 */
	private static String[] event = { "GETCATEGORYBYID",
			"GETALLCONTENTLISTBYCATEGORYID", "GETWATCHLIST", "ADDTOWATCHLIST",
			"REMOVEFROMWATCHLIST", "VZSEARCH", "GETPURCHASEDTITLES",
			"PURCHASENEW", "GETPRODUCTDOWNLOADURL", "GETMEDIADOWNLOADURL",
			"GETMEDIACATALOGINFOBYMEDIAIDS", "GETALLDEVICES", "ADDDEVICE",
			"DELETEDEVICE", "UPDATEDEVICE", "GETCONTENTPREVIEWURL",
			"GETCATEGORIES", "GETUSERRATINGS", "SETUSERRATINGS", "GETUSERTOS",
			"SETUSERTOS", "GETJFY", "GETMSVPROFILE", "GETTVSHOWSFORCATEGORYID",
			"GETTVSERIEDETAILSBYSERIESID", "GETADSUPPORTURLBYALTCODE",
			"GETALLCONTENTDETAILSBYCONTENTID", "GETUSERCATALOGLICENSEDETAILS",
			"SETNPTVALUE", "GETNPTVALUE", "PROVISIONEARLYACCESS",
			"GETUSERPROMOTIONS", "IsUserUVRegistered" };

	/**
	 * Written only by the GETDOWNLOADURLBYALTCODE post body, as a second <tokenID> element after
	 * the empty one in the header.
	 */
	public static String tokenId = "1001";
	/**
	 * Read from SSO when the class loads, then overwritten at the start of every getUrl and
	 * getPostData call. After any request, this field holds the user name that request used.
	 */
	public static String userId = SSOUtils.getUserName(FiosTVApplication
			.getAppContext());

	/**
	 * Sent as <strDomain> by both builders. These are public mutable statics, so changing one
	 * affects every later request from any caller.
	 */
	public static String domain = "DCOM";
	/**
	 * Sent as <strAccessPoint> in the TransactionInfo block of both builders.
	 */
	public static String accespoint = "AND001";

	public static String sm_accesspoint = "AND001";
	/**
	 * Used only by productDownloadUrl, so getUrl's GETPRODUCTDOWNLOADURL always asks for this
	 * format. The POST variant takes its format from params[1] instead.
	 */
	public static String mediaFormat = "SD";
	/**
	 * Captured once at class load and used by the POST watch-list and purchase helpers. getUrl
	 * instead reads the device id again on each call.
	 */
	public static String deviceId = CommonUtils.getDeviceID(FiosTVApplication
			.getAppContext());
	/**
	 * Page size sent as <PageCount> and used for page arithmetic: 40 on a tablet, 20 otherwise.
	 * For example, a phone asking for page 2 requests 20 items.
	 */
	public static int getMaxPageCount() {
		if (FiosTVApplication.isTablet()) {
			return MaxPageCountTab;
		} else {
			return MaxPageCount;
		}
	}

	/**
	 * Passes null params, so events whose helpers need params append only the shared header. For
	 * example, getUrl(GETCONTENTLISTBYCATEGORYID) gives a request with no pageDetails or
	 * categoryID.
	 */
	public static String getUrl(int eventId) {
		return getUrl(eventId, null);
	}

	/**
	 * <p>
	 * Get URL prefix for different request type.
	 * </p>
	 * 
	 * @param eventId
	 *            : type of event for which url prefix is required.
	 * 
	 * @return url prefix for request ID specified in eventId
	 */
	public static String getUrl(int eventId, String[] params) {

		// Doubles as the value returned for an out-of-range id: still "" because no host has been
		// looked up yet.
		String host = "";
		StringBuffer url = null;

		// check if Request Id is within the range
		if (eventId < UrlComposer.EVENT_ID_FIRST
				|| eventId > UrlComposer.EVENT_ID_LAST) {
			return host;
		}

		// Refreshes the shared static userId so the request carries whoever is signed in now, not
		// the user from class-load time.
		userId = SSOUtils.getUserName(FiosTVApplication
				.getAppContext());
		// base URL host
		host = FiosTVApplication.GetMsvAppData().getEnv().getUrlCatalogSrv();

		// The result is host followed directly by "strInputXML=" and the XML, with no separator
		// added here. Any '?' or '/' must already be part of the host string.
		url = new StringBuffer("strInputXML=");
		
		url.append("<MSVApp>");
		url.append("<Event>" + event[eventId] + "</Event>");

		url.append("<User>");
		url.append("<strUserID>" + userId + "</strUserID>");
		url.append("<strDomain>"  + domain + "</strDomain>");
		// Unlike getPostData, the GET header carries DeviceID inside <User>.
		url.append("<DeviceID>" + CommonUtils.getDeviceID(FiosTVApplication
				.getAppContext()) + "</DeviceID>");
		url.append("</User>");

		url.append("<TransactionInfo>");
		url.append("<strTransactionID>"
				+ CommonUtils.getTransIDInUUIDFormat() + "</strTransactionID>");
		url.append("<strAccessPoint>" + accespoint + "</strAccessPoint>");
		url.append("</TransactionInfo>");

		// Only the events listed here produce a URL. Device, rating, terms-of-service and several
		// other events fall to default and return "", so they can only be sent through
		// getPostData.
		switch (eventId) {
		case UrlComposer.GETCATEGORYBYID:

			// The category comes from environment config, not from params, so GETCATEGORYBYID
			// always asks for the configured browse category.
			url.append("<categoryID>"
					+ FiosTVApplication.GetMsvAppData().getEnv()
							.getCategoryBrowse() + "</categoryID>");
			break;
		case UrlComposer.GETROOTCATEGORIES:
			break;

		case UrlComposer.GETCONTENTLISTBYCATEGORYID:
			getUrlContentListByCategoryId(params, url);
			break;

		// Host changes but no body elements are added, so the watch list request is just the
		// header.
		case UrlComposer.GETWATCHLIST:
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAccountMgrSrv();
			break;
		case UrlComposer.ADDTOWATCHLIST:
			// Body helpers may run before or after the host is chosen. The order does not matter
			// because they only write to url.
			addWatchToList(params, url);
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAccountMgrSrv();
			break;
		case UrlComposer.REMOVEFROMWATCHLIST:
			removeFromWatchList(params, url);
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAccountMgrSrv();
			break;

		case UrlComposer.VZSEARCH:
			vzSearch(params, url);
			break;
		case UrlComposer.GETPURCHASEDTITLES:
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAccountMgrSrv();
			break;

		case UrlComposer.PURCHASE:
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAuthCatalogSrv();
			purchaseUrl(params, url);
			break;

		case GETPRODUCTDOWNLOADURL:
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAuthCatalogSrv();
			productDownloadUrl(params, url);
			break;

		case GETMEDIACATALOGINFOBYMEDIAIDS:
			// With null or empty params the element is left out entirely rather than written
			// empty.
			if (params != null && params.length >= 1) {
				url.append("<CatalogFileList>" + params[0] + "</CatalogFileList>");
			}
			break;

		case GETMSVPROFILE:
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAccountMgrSrv();

			break;
		case GETDOWNLOADURLBYALTCODE:
			host = FiosTVApplication.GetMsvAppData().getEnv()
					.getUrlAuthCatalogSrv();
			downloadUrlByCode(params, url);
			break;
		case GETALLCONTENTDETAILSBYCONTENTID:
			if (params != null && params.length >= 1) {
				url.append("<contentItemIDs>" + params[0]
						+ "</contentItemIDs>");
			}
			break;
		case GETUSERCATALOGLICENSEDETAILS:
			userCatalogDetails(params, url);
			break;
		case SETNPTVALUE:
			setNtpValue(params, url);
			break;
		case GETNPTVALUE:
			getNtpValue(params, url);
			break;
		// Returns "" instead of the host, so callers can treat an empty result as "no URL for this
		// event".
		default:
			MsvLog.v("FiOS", " UrlComposerUrlComposer.getUrl(): unknow event!");
			return "";
		}
		url.append("</MSVApp>");

		// For example, a catalog host H and GETROOTCATEGORIES give H +
		// "strInputXML=<MSVApp><Event>GETCATEGORIES</Event>…</MSVApp>".
		return host + url.toString();
	}

	/**
	 * <p>
	 * Get post data for different request type.
	 * </p>
	 * 
	 * @param eventId
	 *            : type of event for which post data is required.
	 * 
	 * @return post data for request ID specified in eventId
	 */
	public static String getPostData(int eventId, String[] params) {
		// Non-anonymous with no <Action> element.
		return getPostData(eventId, params, false);

	}

	public static String getPostData(int eventId, String[] params,
			boolean anonymous) {
		// No <Action> element is written because action is null.
		return getPostData(eventId, params, anonymous, null);
	}

	/**
	 * <p>
	 * Get post data for different request type.
	 * </p>
	 * 
	 * @param eventId
	 *            : type of event for which post data is required.
	 * @param anonymous
	 *            : are the post params anonymous
	 * @param action
	 *            : Post "<Action>" tag data
	 * @return post data for request ID specified in eventId
	 */
	public static String getPostData(int eventId, String[] params,
			boolean anonymous, String action) {
		String request = "";
		StringBuffer url = null;

		// check if Request Id is within the range
		if (eventId < UrlComposer.EVENT_ID_FIRST
				|| eventId > UrlComposer.EVENT_ID_LAST) {
			return request;
		}
		
		// The same id goes into this request's TransactionInfo and is handed to
		// ProductDetailsServerManager, which lets the later response be matched to this request.
		final String transactionID = CommonUtils.getTransIDInUUIDFormat(); 
		ProductDetailsServerManager.setCurrentTransactionId(transactionID);
		
		userId = SSOUtils.getUserName(FiosTVApplication
				.getAppContext());
		url = new StringBuffer("strInputXML=");

		url.append("<MSVApp>");
		url.append("<Event>" + event[eventId] + "</Event>");

		// Always written empty in the header. The alt-code event adds its own filled-in tokenID
		// further down.
		url.append("<tokenID></tokenID>");
		if (null != action) {
			url.append("<Action>" + action + "</Action>");
		}

		url.append("<User>");
		// Anonymous requests still send the <strUserID> element, only with empty content; userId
		// is refreshed above either way.
		if (anonymous) {
			url.append("<strUserID></strUserID>");
		} else {
			url.append("<strUserID>" + userId + "</strUserID>");
		}
		url.append("<strDomain>" + domain + "</strDomain>");
		url.append("</User>");

		url.append("<TransactionInfo>");
		url.append("<strTransactionID>"
				+ transactionID + "</strTransactionID>");
		url.append("<strAccessPoint>" + accespoint + "</strAccessPoint>");
		url.append("</TransactionInfo>");

		// Unlike getUrl's switch, this one covers every defined event id, so only id 9 reaches the
		// default.
		switch (eventId) {
		case UrlComposer.GETCATEGORYBYID:

			url.append("<categoryID>"
					+ FiosTVApplication.GetMsvAppData().getEnv()
							.getCategoryBrowse() + "</categoryID>");

			break;
		case UrlComposer.GETROOTCATEGORIES:
		case GETUSERRATINGS:
			break;
		// TV-shows-for-category and content-list-by-category build identical bodies, told apart
		// only by the <Event> name.
		case UrlComposer.GETTVSHOWSFORCATEGORYID:
		case UrlComposer.GETCONTENTLISTBYCATEGORYID:
			contentListById(params, url);
			break;
		case UrlComposer.GETWATCHLIST:

			getPostWatchList(params, url);
			break;

		case UrlComposer.ADDTOWATCHLIST:

			addPostToWatchList(params, url);
			break;
		case UrlComposer.REMOVEFROMWATCHLIST:
			postRemoveFromWatchList(params, url);
			break;

		case UrlComposer.VZSEARCH:
			postVzSearch(params, url);
			break;

		case UrlComposer.GETPURCHASEDTITLES:

			getPurchasedPostTitles(params, url);
			break;

		case UrlComposer.PURCHASE:
			postPurchase(params, url);
			break;
		case UrlComposer.GETPRODUCTDOWNLOADURL:

			getProductionDownloadUrl(params, url);
			break;
		case GETMEDIACATALOGINFOBYMEDIAIDS:
			if (params != null && params.length >= 1) {
				url.append("<CatalogFileList>" + params[0]
						+ "</CatalogFileList>");
			}
			break;
		case UrlComposer.GETALLDEVICES:
			// Always asks for active devices. No params are read.
			url.append("<isActiveChild>Y</isActiveChild>");
			break;
		case UrlComposer.ADDDEVICE:
			postAddDevice(params, url);
			break;
		case UrlComposer.DELETEDEVICE:
			// Missing params leave out <deviceID> rather than failing.
			if (params != null && params.length >= 1) {
				url.append("<deviceID>" + params[0] + "</deviceID>");
			}

			break;
		case UrlComposer.UPDATEDEVICE:
			updateDevice(params, url);
			break;
		case UrlComposer.GETCONTENTPREVIEWURL:
			getContentPreviwUrl(params, url);
			break;
		// Accepting the terms is hard-coded to Y; there is no way to send a decline through this
		// builder.
		case SETTERMSOFSERVICE:
			MsvLog.i(CLASSTAG, ">>>>>> SETTERMSOFSERVICE <<<<<<");
			url.append("<userTOSStatus>Y</userTOSStatus>");
			break;
		case GETTERMSOFSERVICE:
			MsvLog.i(CLASSTAG, ">>>>>> GETTERMSOFSERVICE <<<<<<");
			break;
		case GETJUSTFORYOU:
			MsvLog.i(CLASSTAG, ">>>>>> GETJUSTFORYOU <<<<<<");
			break;
		case SETUSERRATINGS:
			setUserRatings(params, url);
			break;
		case GETMSVPROFILE:
			MsvLog.i(CLASSTAG, ">>>>>> GETUSERPROFILE <<<<<<");
			break;
		case GETTVSERIEDETAILSBYSERIESID:
			tvSeriesDetailById(params, url);
		case GETUSERCATALOGLICENSEDETAILS:
			userCatalogDetails(params, url);
			break;
		case GETDOWNLOADURLBYALTCODE:
			// This tag follows the empty <tokenID></tokenID> from the header, so the body holds
			// two tokenID elements, the second carrying tokenId.
			url.append("<tokenID>" + tokenId + "</tokenID>");
			downloadURLByAltCode(params, url);
			break;
		case GETALLCONTENTDETAILSBYCONTENTID:
			if (params != null && params.length >= 1) {
				url.append("<contentItemIDs>" + params[0]
						+ "</contentItemIDs>");
			}
			break;
		case SETNPTVALUE:
			// The POST variant adds <NPTValue> from params[3] on top of the fields the GET variant
			// sends.
			setPostNtpValue(params, url);
			break;
		case GETNPTVALUE:
			getNtpValue(params, url);
			break;
		case GETPROVISIONEARLYACCESS:
			MsvLog.i(CLASSTAG, ">>>>>> GETPROVISIONEARLYACCESS <<<<<<");
			break;
		case GETUSERPROMOTIONS:
			MsvLog.i(CLASSTAG, ">>>>>> GETUSERPROMOTIONS <<<<<<");
			break;
		case IS_USER_UV_REGISTERED:
			// no params for this eventId
			break;
		default:
			MsvLog.v("FiOS", " "
					+ "UrlComposerUrlComposer.getUrl(): unknow event!");
			return "";
		}
		// Closes the envelope opened in the header. Every path that reaches here has appended a
		// complete set of tags.
		url.append("</MSVApp>");
		request = url.toString();

		return request;
	}

	/**
	 * <p>
	 * Append the content list request details.
	 * </p>
	 * 
	 * @param params
	 *            has some params like pageindex, category id in sequence.
	 * @param url
	 *            StringBuffer obj to which value of pageIndex, pageCount and
	 *            categoryId has to be added
	 * 
	 */
		private static void getUrlContentListByCategoryId(String[] params,
				StringBuffer url) {
			// Positions read: params[0] category id, params[1] page index, params[2] media format
			// filter. Fewer than three entries appends nothing.
			if (null == params || params.length < 3) {
				return;
			}
			url.append("<pageDetails>");
			url.append("<PageIndex>" + params[1] + "</PageIndex>");
			// Page count comes from the device type, not from params. For example, on a tablet
			// PageIndex 3 asks for items in pages of 40.
			url.append("<PageCount>" + getMaxPageCount() + "</PageCount>");
			url.append("</pageDetails>");

			url.append("<categoryID>" + params[0] + "</categoryID>");
			// The rating filter is always AverageRating with an empty value in this GET form.
			url.append("<MediaFilterTypes>"

					+ "<mediaFormatFilter>" + params[2]
					+ "</mediaFormatFilter>" + "<ratingType>" + "AverageRating"
					+ "</ratingType>" + "<ratingValue>" + "</ratingValue>"
					+ "</MediaFilterTypes>");

		}

	/**
	 * Positions read: params[0] device id, params[1] active licenses flag, params[2] package type
	 * id.
	 */
	private static void userCatalogDetails(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<deviceID>" + params[0] + "</deviceID>");
		url.append("<strActiveLicenses>" + params[1] + "</strActiveLicenses>");
		url.append("<strPackageTypeID>" + params[2] + "</strPackageTypeID>");
	}

	/**
	 * Positions read: params[0] sort order, params[1] sort column, params[2] media format,
	 * params[3] MPAA rating filter, params[4] TV rating filter. MediaFilterTypes sits inside
	 * pageDetails here.
	 */
	private static void getPostWatchList(String[] params, StringBuffer url) {
		url.append("<pageDetails>");
		url.append("<sortOrderType>" + params[0] + "</sortOrderType>");
		url.append("<sortColumn>" + params[1] + "</sortColumn>");
		url.append("<MediaFilterTypes>"

		+ "<mediaFormatFilter>" + params[2] + "</mediaFormatFilter>"
				+ "<ratingType>" + "AverageRating" + "</ratingType>"
				+ "<ratingValue>" + "</ratingValue>" + "<filterRatingMPAA>"
				+ params[3] + "</filterRatingMPAA>"
				+ "<filterRatingTV>" + params[4]
				+ "</filterRatingTV></MediaFilterTypes>");
		url.append("</pageDetails>");

	}

	/**
	 * Content id is optional, but DeviceID is always written, from the class-load deviceId.
	 */
	private static void addPostToWatchList(String[] params, StringBuffer url) {
		if (null != params && params.length >= 1) {
			url.append("<contentItemID>" + params[0] + "</contentItemID>");
		}
		url.append("<DeviceID>" + deviceId + "</DeviceID>");
	}

	/**
	 * The single id is wrapped in a contentItemIDs list element, unlike the add request, which
	 * sends a bare contentItemID.
	 */
	private static void postRemoveFromWatchList(String[] params,
			StringBuffer url) {
		if (null != params && params.length >= 1) {
			url.append("<contentItemIDs>");
			url.append("<contentItemID>" + params[0] + "</contentItemID>");
			url.append("</contentItemIDs>");
		}
		url.append("<DeviceID>" + deviceId + "</DeviceID>");

	}

	/**
	 * The keyword is read from params[2] and XML-escaped. For example, "Tom & Jerry" is sent as
	 * "Tom &amp; Jerry". params[0] and params[1] are not read here.
	 */
	private static void postVzSearch(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<searchRequest>");
		url.append("<searchKeyword>" + escapeXml(params[2]) + "</searchKeyword>");
		url.append("</searchRequest>");

	}

	private static void getPurchasedPostTitles(String[] params,
			StringBuffer url) {
		// Always restricts the result to active purchases.
		url.append("<activePurchases>" + "Y" + "</activePurchases>");
		url.append("<pageDetails>");
		url.append("<sortOrderType>" + params[0] + "</sortOrderType>");
		url.append("<sortColumn>" + params[1] + "</sortColumn>");
		url.append("<MediaFilterTypes>"
				+ "<mediaFormatFilter>" + params[2] + "</mediaFormatFilter>"
				+ "<ratingType>" + "AverageRating" + "</ratingType>"
				+ "<ratingValue>" + "</ratingValue>" 
				+"<filterRatingMPAA>"
				+ params[3]  + "</filterRatingMPAA>"
				+ "<filterRatingTV>"
				+ params[4]  + "</filterRatingTV>"

				+ "</MediaFilterTypes>");
		url.append("</pageDetails>");

	}

	/**
	 * Appends paging, category, media filter and optional content type,
	 * offer type and channel details.
	 * 
	 * @param params
	 * @param url
	 */
	private static void contentListById(String[] params, StringBuffer url) {

		if (null == params || params.length < 4) {
			return;
		}

		url.append("<pageDetails>"

		+ "<PageIndex>" + params[1] + "</PageIndex>" + "<PageCount>"
				+ getMaxPageCount() + "</PageCount>");

		url.append("<sortOrderType>" + params[3] + "</sortOrderType>"
				+ "<sortColumn>" + params[4] + "</sortColumn>"
				+ "</pageDetails>");

		url.append("<categoryID>" + params[0] + "</categoryID>");

		url.append("<MediaFilterTypes>"

				+ "<mediaFormatFilter>" + params[2]
				+ "</mediaFormatFilter>" + "<ratingType>" + "AverageRating"
				+ "</ratingType>" + "<ratingValue>" + params[10]
				+ "</ratingValue>" + "<filterRatingMPAA>" + params[5]
				+ "</filterRatingMPAA>" + "<filterRatingTV>"
				+ params[7] + "</filterRatingTV>" + "</MediaFilterTypes>");

		// An empty content type string leaves out the ContentType element.
		if (params.length > 7)
			if (!"".equals(params[6]))
				url.append("<ContentType>" + params[6] + "</ContentType>");

		// Offer type and channel are left out when null, so callers pass null to leave them
		// unfiltered.
		if (params[8] != null) {
			url.append("<strOfferType>" + params[8] + "</strOfferType>");
		}

		if (params[9] != null) {
			url.append("<ChannelID>" + params[9] + "</ChannelID>");
		}

	}

	/**
	 * params[0] is the product id and params[1] the price. Payment type, payment source and the
	 * promotion fields are fixed literals.
	 */
	private static void postPurchase(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<products>" + "<productID>" + params[0] + "</productID>"
				+ "</products>"
				+ "<paymentType>CREDITCARD</paymentType>"
				+ "<paymentSourceID>123456</paymentSourceID>");
		url.append("<DeviceID>" + deviceId + "</DeviceID>");

		url.append("<PromotionsData>");
		url.append("<PromotionId>0</PromotionId>");
		url.append("<IsUpGrade>N</IsUpGrade>");
		// The same price goes into NetPrice and ActualPrice. With DiscountPrice fixed at 0,
		// params[1] = "4.99" sends 4.99 for both.
		url.append("<NetPrice>" + params[1] + "</NetPrice>");
		url.append("<ActualPrice>" + params[1] + "</ActualPrice>");
		url.append("<DiscountPrice>0</DiscountPrice>");
		url.append("<MRPoints>0</MRPoints>");
		url.append("<PTODollarVal>100</PTODollarVal>");
		url.append("<TotalMRPoints>0</TotalMRPoints>");
		url.append("</PromotionsData>");

	}

	/**
	 * params[0] product id and params[1] media format. The GET variant uses the static mediaFormat
	 * instead of a param.
	 */
	private static void getProductionDownloadUrl(String[] params,
			StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}

		url.append("<productID>" + params[0] + "</productID>"
				+ "<mediaFormat>" + params[1] + "</mediaFormat>");

	}

	/**
	 * Needs all five params: id, description, type id, location and portable flag. Only the three
	 * free-text fields are XML-escaped; the type id and flag are inserted as given.
	 */
	private static void postAddDevice(String[] params, StringBuffer url) {
		if (null == params || params.length < 5) {
			return;
		}

		url.append("<DeviceDetails>");
		url.append("<deviceID>" + escapeXml(params[0]) + "</deviceID>");
		url.append("<deviceDescription>" + escapeXml(params[1]) + "</deviceDescription>");
		url.append("<deviceTypeID>" + params[2] + "</deviceTypeID>");
		url.append("<deviceLocation>" + escapeXml(params[3]) + "</deviceLocation>");
		url.append("<isPortableDevice>" + params[4] + "</isPortableDevice>");
		url.append("</DeviceDetails>");
	}

	/**
	 * Sends only the device id and the new description, both escaped. Type, location and portable
	 * flag are not part of an update.
	 */
	private static void updateDevice(String[] params, StringBuffer url) {
		if (null == params || params.length < 2) {
			return;
		}

		url.append("<DeviceDetails>");
		url.append("<deviceID>" + escapeXml(params[0]) + "</deviceID>");
		url.append("<deviceDescription>" + escapeXml(params[1]) + "</deviceDescription>");

		url.append("</DeviceDetails>");
	}

	/**
	 * Null is returned as null, which later concatenation writes as "null". All five XML special
	 * characters are replaced, for example "A&B<1>" becomes "A&amp;B&lt;1&gt;".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return value;
		}
		// Capacity starts at the input length. The builder grows as needed when entities lengthen
		// the text, for example one '&' becoming five characters.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * params[0] media format and params[1] content item id. strVIDPID is always sent empty. The
	 * body is the same as the GET helper downloadUrlByCode.
	 */
	private static void downloadURLByAltCode(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<mediaFormat>" + params[0] + "</mediaFormat>");
		url.append("<contentItemID>" + params[1] + "</contentItemID>");
		url.append("<strVIDPID></strVIDPID>");

	}

	private static void getContentPreviwUrl(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		// The mobile format is fixed to "RIM" whatever the caller passes. Only params[0] is read.
		url.append("<contentID>" + params[0] + "</contentID>"
				+ "<mobileFormat>" + "RIM" + "</mobileFormat>"

		);
	}

	/**
	 * params[0] content item id and params[1] rating value. The review element is always sent
	 * empty.
	 */
	private static void setUserRatings(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<UserRating>" + "<contentItemID>" + params[0]
				+ "</contentItemID>");
		url.append("<strRating>" + params[1] + "</strRating>");
		url.append("<strReview></strReview></UserRating>");

	}

	/**
	 * Positions read: 0 series id, 1 page index, 2 media format, 3 sort order, 4 sort column, 5
	 * season id. This request uses a pagingDetails wrapper where the other list requests use
	 * pageDetails.
	 */
	private static void tvSeriesDetailById(String[] params, StringBuffer url) {
		MsvLog.i(CLASSTAG, ">>>>>> GETTVSERIEDETAILSBYSERIESID <<<<<<");
		url.append("<pagingDetails>" + "<PageIndex>" + params[1]
				+ "</PageIndex><PageCount>" + getMaxPageCount()
				+ "</PageCount>" + "<sortOrderType>" + params[3]
				+ "</sortOrderType>" + "<sortColumn>" + params[4]
				+ "</sortColumn>" + "</pagingDetails>");

		url.append("<seriesID>" + params[0] + "</seriesID>");
		// seasonID is only sent for a real season
		if (params[5] != null && !"".equals(params[5])
				&& !"0".equals(params[5])) {
			url.append("<seasonID>" + params[5] + "</seasonID>");
		}

		url.append("<MediaFilterTypes><mediaFormatFilter>" + params[2]
				+ "</mediaFormatFilter><ratingType>" + "AverageRating"
				+ "</ratingType><ratingValue>" + "</ratingValue></MediaFilterTypes>");

	}

	/**
	 * params[0] device id, params[1] content item id, params[2] product id. The GET builder uses
	 * it for SETNPTVALUE, whose body therefore matches GETNPTVALUE's and carries no position
	 * value.
	 */
	private static void setNtpValue(String[] params, StringBuffer url) {
		if (null == params || params.length < 3) {
			return;
		}

		url.append("<DeviceID>" + params[0] + "</DeviceID>");
		url.append("<contentItemId>" + params[1] + "</contentItemId>");
		url.append("<productID>" + params[2] + "</productID>");

	}

	/**
	 * Shared by getUrl and getPostData for GETNPTVALUE, so both forms send the same three lookup
	 * fields.
	 */
	private static void getNtpValue(String[] params, StringBuffer url) {
		if (null == params || params.length < 3) {
			return;
		}

		url.append("<DeviceID>" + params[0] + "</DeviceID>");
		url.append("<contentItemId>" + params[1] + "</contentItemId>");
		url.append("<productID>" + params[2] + "</productID>");

	}

	/**
	 * Same three lookup fields as getNtpValue plus the value to store, so it needs four params.
	 */
	private static void setPostNtpValue(String[] params, StringBuffer url) {
		if (null == params || params.length < 4) {
			return;
		}

		url.append("<DeviceID>" + params[0] + "</DeviceID>");
		url.append("<contentItemId>" + params[1] + "</contentItemId>");
		url.append("<productID>" + params[2] + "</productID>");
		url.append("<NPTValue>" + params[3] + "</NPTValue>");
	}

	private static void downloadUrlByCode(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<mediaFormat>" + params[0] + "</mediaFormat>");
		url.append("<contentItemID>" + params[1] + "</contentItemID>");
		url.append("<strVIDPID></strVIDPID>");

	}

	/**
	 * GET form of the remove request. Unlike postRemoveFromWatchList, it adds no DeviceID.
	 */
	private static void removeFromWatchList(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<contentItemIDs>" + "<contentItemID>" + params[0]
				+ "</contentItemID>" + "</contentItemIDs>");
	}

	/**
	 * Same body as postVzSearch: the escaped keyword from params[2].
	 */
	private static void vzSearch(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<searchRequest>");
		url.append("<searchKeyword>" + escapeXml(params[2]) + "</searchKeyword>");
		url.append("</searchRequest>");

	}

	/**
	 * Sends only the product and the fixed payment literals. Unlike postPurchase, there is no
	 * DeviceID or PromotionsData block.
	 */
	private static void purchaseUrl(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<products>" + "<productID>" + params[0] + "</productID>"
				+ "</products>");
		url.append("<paymentType>" + "CREDITCARD" + "</paymentType>");
		url.append("<paymentSourceID>" + "123456" + "</paymentSourceID>");
	}

	private static void productDownloadUrl(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}

		url.append("<productID>" + params[0] + "</productID>"
				+ "<mediaFormat>" + mediaFormat + "</mediaFormat>");

	}

	/**
	 * GET form of the add request: only the content item id, with no DeviceID.
	 */
	private static void addWatchToList(String[] params, StringBuffer url) {
		if (null == params || params.length < 1) {
			return;
		}
		url.append("<contentItemID>" + params[0] + "</contentItemID>");
	}

	/**
	 * @param assetCount
	 *            number of assets to page through
	 * @return number of pages needed for the given asset count
	 */
	public static int getPageCountValueForInputAssetListCount(int assetCount) {
		// Rounds up assetCount divided by the page size. For example, a phone with a page size of
		// 20 and 45 assets gets 45/20 = 2 plus 1 for the remainder of 5, so 3 pages; a tablet with
		// 40 and 40 assets gets exactly 1. A count of zero or less returns 1.
		int row_id_new = 1;
		if (assetCount > 0) {
			if ((assetCount % getMaxPageCount()) == 0) {
				row_id_new = assetCount / getMaxPageCount();
			} else {
				row_id_new = (assetCount / getMaxPageCount()) + 1;
			}
			MsvLog.v("FiOS", " "
					+ "UrlComposerFOR ASSET COUNT = " + assetCount + " PAGE COUNT = "
					+ row_id_new);
		}
		return row_id_new;
	}
	/**
	 * Phone page size returned by getMaxPageCount. These are compile-time constants, so being
	 * declared after the static fields that run code at class load does not matter.
	 */
	private static final int MaxPageCount = 20;
	private static final int MaxPageCountTab = 40;
}
