/*
 * Gives the app one SQLite database: it holds the DDL for every table, the column-name constants
 * callers use to build ContentValues and SQL, and two triggers that cap the recent-search tables
 * at ten rows. The nested SQLiteOpenHelper runs inside the constructor. It creates all tables on
 * first open, and on any version change it drops most tables, recreates them, then adds two
 * columns when coming from version 28. Callers get the shared object from getInstance and use its
 * insert, query, update and delete helpers, which take a table name directly or map an integer id
 * through getTableName. Many of these paste caller-supplied where, order or select fragments
 * straight into SQL and return open Cursors that the caller must close. Some methods catch
 * exceptions and return false, -1, 0 or null, while the cursor builders let exceptions propagate.
 */
package com.pelvatix.fiosmobile.mm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;

/**
 * Every instance method runs against databaseConn, the single writable connection this object
 * opens in its constructor.
 */
public class MSVDatabase {

	private static String TAG = "MSVDATABASE";
	/**
	 * Created on the first getInstance call and returned on every later call; nothing in this
	 * class resets it.
	 */
	private static MSVDatabase msvDatabaseSingleTonObject;
	/**
	 * Opened once by the constructor through the helper; only finalize closes it and sets it to
	 * null, so every method assumes it is open.
	 */
	private SQLiteDatabase databaseConn;
	/**
	 * File name handed to SQLiteOpenHelper; changing it makes the helper open a separate, empty
	 * database instead of the existing file.
	 */
	private static final String DB_NAME = "msv_database.db";

	/**
	 * Raising this number makes the next open run onUpgrade, which drops and recreates most tables
	 * and loses their rows. For example, a device at 30 moving to 31 gets every table in
	 * dropTables rebuilt empty, and alterTables does nothing because oldVersion is not 28.
	 */
	private static final int DB_VERSION = 31;
	// Columns added to recent_suggestions when upgrading from DB_VERSION_SPECTRE
	private static final String ALTER_TABLE_SUGGEST_ID = "alter table recent_suggestions ADD COLUMN id TEXT;";
	/**
	 * Both ALTER statements exist because recent_suggestions is not dropped on upgrade and its
	 * create statement uses "if not exists". An existing copy therefore keeps its old column set
	 * unless columns are added explicitly.
	 */
	private static final String ALTER_TABLE_SUGGEST_FLOW = "alter table recent_suggestions ADD COLUMN flow TEXT;";
	/**
	 * alterTables runs the two ALTER statements only when oldVersion equals exactly this value, so
	 * a database upgraded from 27 or lower gets no added columns.
	 */
	private static final int DB_VERSION_SPECTRE = 28;
	/**
	 * Lower bound for newVersion in alterTables; DB_VERSION (31) satisfies it, so an upgrade from
	 * 28 to the current version adds the columns.
	 */
	private static final int DB_VERSION_CANARY = 29;

	// TABLE NAMES
	public static final String MY_LIBRARY_DATA_TABLE = "mylibrary_data";
	/**
	 * These names are what getTableName returns for its integer ids, and they must match the names
	 * in the CREATE and DROP statements character for character.
	 */
	public static final String MYLIBRARY_MYBOOKAMRK_TABLE = "mylibrary_bookmarks";
	public static final String WATCHLIST_PRODUCTS_TABLE = "watchlist_products";
	public static final String SORT_OPTIONS_TABLE = "sortoptions_data";
	public static final String CATEGORY_DATA_TABLE = "categories_data";
	public static final String DETAIL_PRODUCT_DATA_TABLE = "detail_product_data";
	public static final String DETAIL_TVEPISODE_PRODUCT_DATA_TABLE = "details_tvepisode_data";
	public static final String CATEGORY_CONTENTID_MAPPING_TABLE = "category_contentid_mapping";
	public static final String TOTAL_AVAILABLE_MOVIES_TABLE = "total_available_movies";
	public static final String DATA_FETCH_TIME_TABLE = "data_fetch_time";
	/**
	 * Created by CREATE_TABLE_CHANNEL_LOGO, where logoData holds raw image bytes as a BLOB keyed
	 * by logoID.
	 */
	public static final String CHANNELLOGO_TABLE = "channel_logo";
	public static final String MAINMENU_TABLE = "main_menu_data";
	public static final String SUBMENU_TABLE = "sub_menu_data";
	public static final String VIEW_FILTER_TABLE = "view_filter";
	public static final String SORT_FILTER_TABLE = "sort_filter";
	public static final String STAR_RATING_FILTER_TABLE = "star_rating_filter";
	public static final String MPAA_RATING_FILTER_TABLE = "mpaa_tv_rating_filter";
	public static final String HD_FILTER_TABLE = "hd_filter";
	public static final String STB_FAVORITE_MAPPING_TABLE = "stb_favorite_mapping";
	public static final String CHANNEL_TABLE = "channel";
	public static final String ERRORCODE_TABLE = "errorcode_data";
	public static final String SMB_ERRORCODE_TABLE = "smb_errorcode_data";
	public static final String DASHBOARD_RECENT_WATCHED_TABLE = "dashboard_recent_watched";
	/**
	 * Has no key column, so repeated inserts duplicate rows; deleteTVLChannels clears the whole
	 * table.
	 */
	public static final String TVL_CHANNELS_TABLE = "tvl_channels";
	/**
	 * Kept to ten rows by TRIGGER_ON_RECENT_SUGGESTIONS_TABLE and left out of dropTables, so its
	 * rows survive version upgrades.
	 */
	public static final String RECENT_SUGGESTIONS_TABLE = "recent_suggestions";	
	public static final String SEASONS_TABLE = "seasons_data";
	/**
	 * Capped at ten rows by TRIGGER_ON_VOICE_RECENT and, like recent_suggestions, not dropped on
	 * upgrade.
	 */
	public static final String VOICE_RECENT_SEARCH_TABLE = "voice_recent_search";
	
	/**
	 * Uses "if not exists" and is absent from dropTables, so recently watched rows survive
	 * upgrades. There is no primary key, so the same channelNum can be stored twice unless a
	 * caller checks first. Under SQLite's affinity rules the declared type LONG gets NUMERIC
	 * affinity, so whole-number timestamps are stored as integers.
	 */
	public static final String CREATE_TABLE_RECENT_WATCHED = "create table if not exists dashboard_recent_watched "
			+ "(channelNum TEXT ,"
			+ "date LONG ,"
			+ "channelName TEXT" 
			+ ");";

	// TOTAL AVAILABLE MOVIES
	private static final String CREATE_TABLE_TOTAL_AVAILABLE_MOVIES = "create table total_available_movies (categoryId TEXT PRIMARY KEY,totalAvailableMovies INTEGER);";

	// DATA FETCH TIME
	private static final String CREATE_TABLE_DATA_FETCH_TIME = "create table data_fetch_time (_id TEXT PRIMARY KEY ,time TEXT ,datafetchstatus INTEGER);";

	// SORT OPTIONS TABLE CREATION
	private static final String CREATE_TABLE_SORT_OPTIONS = "create table sortoptions_data (productType TEXT PRIMARY KEY,sortOrder TEXT, sortColumn TEXT ,displayString TEXT ,filterType TEXT ,ratingValue TEXT DEFAULT 'All',filterRatingMPAA TEXT ,filterRatingTV TEXT );";

	// CATEGORY TABLE
	private static final String CREATE_TABLE_CATEGORY_DATA = "create table categories_data (categoryId TEXT, categoryName TEXT, categoryDesc TEXT , categoryItemCount INTEGER ,categoryHome TEXT ,categoryHasSub TEXT ,categoryType TEXT ,categoryChannelName TEXT ,categoryPremium TEXT ,categoryThumbnailURL TEXT );";

	// CATEGORYDETAIL AND CONTENTID MAPPING TABLE
	private static final String CREATE_DETAIL_PRODUCT_CATEGORY_INFO_TABLE = "create table category_contentid_mapping(_id TEXT , categoryId TEXT );";

	// MY LIBRARY
	private static final String CREATE_TABLE_MY_LIBRARY_DATA_TABLE = "create table mylibrary_data (_id TEXT PRIMARY KEY, userId TEXT, purchasedate TEXT , expiryDate TEXT ,rentalViewType INTEGER,deviceId TEXT ,productId TEXT, mediaId TEXT, transactionId TEXT ,contentfilename TEXT, firstName TEXT ,serverTime TEXT ,purchaseType TEXT, purchasedPrice TEXT ,offerType INTEGER, fileName TEXT ,filePath TEXT ,fileSize INTEGER , downloadState INTEGER DEFAULT -1, bytesDownloaded INTEGER , drmType INTEGER , assetName TEXT ,downloadurl TEXT ,licenseType TEXT ,assetId TEXT ,timeStamp INTEGER , productstatus INTEGER, localMediaPath TEXT, assetOnFS INTEGER ,domain TEXT ,pid TEXT ,paid TEXT ,assetStatus INTEGER ,packageId TEXT,purchaseDateLong LONG ,expiryDateLong LONG ,downloadCompleteDateLong LONG ,packageInfoValue TEXT,otherInfoValue TEXT,isUVEnabled INTEGER ,isDMAEnabled INTEGER );";

	// WATCHLIST
	private static final String CREATE_TABLE_WATCHLIST_PRODUCTS = "create table watchlist_products (_id TEXT PRIMARY KEY, watchList INTEGER ,date_added LONG ,isUVEnabled INTEGER ,isDMAEnabled INTEGER );";

	// PRODUCT DETAIL
	private static final String CREATE_TABLE_DETAIL_PRODUCT_DATA = "create table detail_product_data "
			+ "(_id TEXT PRIMARY KEY, "
			+ "title TEXT, "
			+ "thumbnailURL TEXT, "
			+ "smallThumbnailURL TEXT, "
			+ "previewurl TEXT, "
			+ "previewhdurl TEXT, "
			+ "contentType TEXT, "
			+ "offerType INTEGER, "
			+ "duration INTEGER, "
			+ "year TEXT ,"
			+ "genres TEXT ,"
			+ "provider TEXT ,"
			+ "userRating DOUBLE,"
			+ "ratingMpaa TEXT ,"
			+ "description TEXT,"
			+ "cast TEXT,"
			+ "director TEXT,"
			+ "purchasesdprice TEXT, "
			+ "purchasehdprice TEXT ,"
			+ "purchasesdprodid TEXT, "
			+ "purchasehdprodid TEXT, "
			+ "isrealhd TEXT ,"
			+ "downloadurl TEXT, "
			+ "rentsdprice TEXT, "
			+ "renthdprice TEXT, "
			+ "rentsdprodid TEXT, "
			+ "renthdprodid TEXT, "
			+ "strPidPaid TEXT ,"
			+ "nickName TEXT ,"
			+ "lastName TEXT ,"
			+ "dtmCreateDate TEXT, "
			+ "mobieFileSize INTEGER,"
			+ "mediaFormat TEXT ,"
			+ "rentalViewingWindow INTEGER,"
			+ "blackOutIndicatorStatus INTEGER," 
			+ "blackOutStartDate TEXT, "
			+ "blackOutEndDate TEXT ,"
			+ "blackOutReason TEXT ,"
			+ "isBlackOutActive INTEGER,"
			+ "isSubscription INTEGER, "
			+ "subscriptionStartDate TEXT , "
			+ "subscriptionEndDate TEXT ,"
			+ "subscriptionChannel TEXT ,"
			+ "subscriptionSdprodId TEXT, "
			+ "subscriptionHdprodId TEXT, "
			+ "targetPurchaseprodid TEXT ,"
			+ "largeThumbnailURL TEXT ,"
			+ "pid TEXT ,"
			+ "paid TEXT ,"
			+ "contentUpdateDate TEXT"
			+ ");";

	// TVEPISODES DETAIL DATA
	private static final String CREATE_TABLE_TVEPISODE_DATA = "create table details_tvepisode_data"
			+ "(_id TEXT PRIMARY KEY, " + "seriesId TEXT, "
			+ "seriesName TEXT, " + "episodeName TEXT," + "tvRating TEXT,"
			+ "episodeId TEXT," + "originalAirDate TEXT," + "season TEXT,"
			+ "seasonId TEXT," + "seasonSynopsis TEXT,"
			+ "episodeNumber TEXT" + " );";

	/**
	 * The autoincrement _id keeps insertion order; the separate text id column is what
	 * TABLE_COLUMN_MENU_ID refers to when filter rows are matched to a menu.
	 */
	private static final String CREATE_TABLE_MAIN_MENU = "create table main_menu_data "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "description TEXT ,"
			+ "image TEXT ,"
			+ "imagealign TEXT ,"
			+ "id TEXT ,"
			+ "name TEXT ,"
			+ "actiontype TEXT ,"
			+ "path TEXT ,"
			+ "webMethod TEXT ,"
			+ "basepathurl TEXT ,"
			+ "submenuitems INTEGER"
			+ ");";

	/**
	 * Same layout as main_menu_data without basepathurl and submenuitems, plus a text parentid
	 * column; no foreign key enforces it.
	 */
	private static final String CREATE_TABLE_SUB_MENU = "create table sub_menu_data "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "description TEXT ,"
			+ "image TEXT ," + "imagealign TEXT ," + "id TEXT ," + "name TEXT ,"
			+ "actiontype TEXT ," + "path TEXT ," + "webMethod TEXT ,"
			+ "parentid TEXT);";

	/**
	 * The five filter tables (view, hd, sort, star rating, mpaa/tv rating) share this exact column
	 * layout. That is why getFilterCursor and getFilterValueCursor can read any of them with one
	 * projection after resolving the table from an id.
	 */
	private static final String CREATE_TABLE_VIEW_FILTER = "create table view_filter "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT, "
			+ "description TEXT, "
			+ "filterID TEXT ,"
			+ "filterName TEXT ,"
			+ "filterParamID TEXT ,"
			+ "filterValue TEXT,"
			+ "path TEXT "
			+ ");";

	/**
	 * Same layout as view_filter; getTableName reaches it with id 28.
	 */
	private static final String CREATE_TABLE_HD_FILTER = "create table hd_filter "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT, "
			+ "description TEXT, "
			+ "filterID TEXT ,"
			+ "filterName TEXT ,"
			+ "filterParamID TEXT ,"
			+ "filterValue TEXT,"
			+ "path TEXT "
			+ ");";

	/**
	 * Same layout as view_filter; getTableName reaches it with id 19.
	 */
	private static final String CREATE_TABLE_SORT_FILTER = "create table sort_filter "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT, "
			+ "description TEXT, "
			+ "filterID TEXT ,"
			+ "filterName TEXT ,"
			+ "filterParamID TEXT ,"
			+ "filterValue TEXT,"
			+ "path TEXT "
			+ ");";

	/**
	 * Same layout as view_filter; getTableName reaches it with id 20.
	 */
	private static final String CREATE_TABLE_STAR_RATING_FILTER = "create table star_rating_filter "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT, "
			+ "description TEXT, "
			+ "filterID TEXT ,"
			+ "filterName TEXT ,"
			+ "filterParamID TEXT ,"
			+ "filterValue TEXT,"
			+ "path TEXT "
			+ ");";

	/**
	 * Same layout as view_filter; getTableName reaches it with id 21.
	 */
	private static final String CREATE_TABLE_MPAA_RATING_FILTER = "create table mpaa_tv_rating_filter "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT, "
			+ "description TEXT, "
			+ "filterID TEXT ,"
			+ "filterName TEXT ,"
			+ "filterParamID TEXT ,"
			+ "filterValue TEXT,"
			+ "path TEXT "
			+ ");";

	// STB_FAV Table
	private static final String CREATE_TABLE_STB_FAVORITE_MAPPING = "create table stb_favorite_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "stb_id TEXT, "
			+ "channel_index INTEGER, "
			+ "channel_number INTEGER, "
			+ "fav_type INTEGER " + ");";

	// TVL table
	public static final String CREATE_TABLE_TVL_CHANNELS = "create table tvl_channels "
			+ "(channelNum TEXT ,"
			+ "fiosid TEXT ,"
			+ "afsid TEXT ,"
			+ "isltv TEXT ,"
			+ "isinhome TEXT ,"
			+ "isoohhome TEXT ,"
			+ "iseauser TEXT ," + "isvms TEXT ," + "isdvr TEXT ," + "dma TEXT ,"
			+ "Isoo TEXT ," + "istvcuser TEXT" + ");";

	// Channel table
	private static final String CREATE_TABLE_CHANNEL_LOGO = "create table channel_logo "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "logoID INTEGER ,"
			+ "logoData BLOB);";

	/**
	 * is_liev_tv defaults to 0 when an insert omits it; the column name is spelled this way in the
	 * schema, and TABLE_COLUMN_CHANNEL_IS_LIVE_TV matches it.
	 */
	private static final String CREATE_TABLE_CHANNEL = "create table channel "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "channel_number INTEGER, "
			+ "channel_name TEXT, "
			+ "channel_long_name TEXT, "
			+ "channel_fios_service_id TEXT, is_liev_tv INTEGER DEFAULT 0 );";

	// ERRORCODE Table
	private static final String CREATE_TABLE_ERRORCODE = "create table errorcode_data "
			+ "(errorId TEXT PRIMARY KEY, " + "errorTitle TEXT ,"
			+ "errorMsg TEXT);";

	// SMBERRORCODE Table
	private static final String CREATE_TABLE_SMB_ERRORCODE = "create table smb_errorcode_data "
			+ "(errorId TEXT PRIMARY KEY, " + "errorTitle TEXT ,"
			+ "errorMsg TEXT);";

	/**
	 * "_id" is the key in most tables. It is a TEXT primary key in the product, library and
	 * watchlist tables but an INTEGER autoincrement in the menu, filter, channel and search
	 * tables, so lookups here bind it as a String.
	 */
	public static final String TABLE_COLUMN_CONTENT_ID = "_id";
	/**
	 * Position of _id in TABLE_PURCHASE_LIST_COLUMNS and TABLE_VOICE_SEARCH_COLUMNS, both of which
	 * list it first.
	 */
	public static final int TABLE_COLUMN_CONTENT_ID_INDEX = 0;
	public static final String TABLE_COLUMN_DTM_CREATE_DATE = "dtmCreateDate";
	public static final String TABLE_COLUMN_DEVICE_ID = "deviceId";
	public static final String TABLE_COLUMN_PATH = "path";

	public static final String TABLE_COLUMN_MENU_DESCRIPTION = "description";
	public static final String TABLE_COLUMN_MENU_IMAGE = "image";
	public static final String TABLE_COLUMN_MENU_IMAGEALIGN = "imagealign";
	public static final String TABLE_COLUMN_MENU_ID = "id";
	public static final String TABLE_COLUMN_MENU_NAME = "name";
	public static final String TABLE_COLUMN_MENU_ACTIONTYPE = "actiontype";
	/**
	 * Same text as TABLE_COLUMN_PATH; both name the "path" column of the menu and filter tables.
	 */
	public static final String TABLE_COLUMN_MENU_PATH = "path";
	public static final String TABLE_COLUMN_MENU_WEBMETHOD = "webMethod";
	public static final String TABLE_COLUMN_MENU_BASEPATHURL = "basepathurl";
	public static final String TABLE_COLUMN_MENU_SUB_MENU_ITEMS = "submenuitems";
	public static final String TABLE_COLUMN_MENU_PARENT_ID = "parentid";

	public static final String TABLE_COLUMN_FILTER_NAME = "filterName";
	public static final String TABLE_COLUMN_FILTER_PARAM_ID = "filterParamID";
	public static final String TABLE_COLUMN_FILTER_VALUE = "filterValue";
	public static final String TABLE_COLUMN_FILTER_ID = "filterID";

	/**
	 * productType is the primary key of sortoptions_data, so getSortCursor returns at most one row
	 * per product type.
	 */
	public static final String TABLE_COLUMN_PRODUCT_TYPE = "productType";
	public static final String TABLE_COLUMN_SORT_ORDER = "sortOrder";
	/**
	 * Each *_INDEX constant in this block is that column's position in TABLE_SORT_OPTIONS_COLUMNS,
	 * and so in getSortCursor results, with productType at 0. For example, filterType is the fifth
	 * entry, index 4. Reordering the array requires updating every index.
	 */
	public static final int TABLE_COLUMN_SORT_ORDER_INDEX = 1;
	public static final String TABLE_COLUMN_SORT_COLUMN = "sortColumn";
	public static final int TABLE_COLUMN_SORT_COLUMN_INDEX = 2;
	public static final String TABLE_COLUMN_SORT_DISPLAY_STRING = "displayString";
	public static final int TABLE_COLUMN_SORT_DISPLAY_STRING_INDEX = 3;
	public static final String TABLE_COLUMN_FILTER_TYPE = "filterType";
	public static final int TABLE_COLUMN_FILTER_TYPE_INDEX = 4;
	public static final String TABLE_COLUMN_RATING_VALUE = "ratingValue";
	public static final int TABLE_COLUMN_RATING_INDEX = 5;
	public static final String TABLE_COLUMN_MPAA_RATING = "filterRatingMPAA";
	public static final int TABLE_COLUMN_MPAA_RATING_INDEX = 6;
	public static final String TABLE_COLUMN_RATING_TV = "filterRatingTV";
	public static final int TABLE_COLUMN_RATING_TV_INDEX = 7;
	/**
	 * id and flow are created directly for new databases but arrive through ALTER TABLE when
	 * upgrading from version 28.
	 */
	public static final String TABLE_COLUMN_SUGGESTION_TEXT = "text";
	public static final String TABLE_COLUMN_SUGGESTION_ID = "id";
	public static final String TABLE_COLUMN_SUGGESTION_DISPTYPE = "disptype";
	public static final String TABLE_COLUMN_SUGGESTION_TYPE = "type";
	public static final String TABLE_COLUMN_SUGGESTION_FLOW = "flow"; 
	
	public static final String TABLE_COLUMN_USER_RATING = "userRating";

	public static final String TABLE_COLUMN_THUMB_URL = "thumbnailURL";
	public static final String TABLE_COLUMN_SMALL_THUMB_URL = "smallThumbnailURL";
	public static final String TABLE_COLUMN_LARGE_THUMB_URL = "largeThumbnailURL";

	public static final String TABLE_COLUMN_PREVIEW_URL = "previewurl";
	public static final String TABLE_COLUMN_PREVIEW_HD_URL = "previewhdurl";

	public static final String TABLE_COLUMN_PURCHASE_HD_PRICE = "purchasehdprice";
	public static final String TABLE_COLUMN_PURCHASE_SD_PRICE = "purchasesdprice";
	public static final String TABLE_COLUMN_PURCHASE_HD_PRODID = "purchasehdprodid";
	public static final String TABLE_COLUMN_PURCHASE_SD_PRODID = "purchasesdprodid";
	public static final String TABLE_COLUMN_IS_SUBSCRIPTION = "isSubscription";
	public static final String TABLE_COLUMN_SUBSCRIPTION_START_DATE = "subscriptionStartDate";
	public static final String TABLE_COLUMN_SUBSCRIPTION_END_DATE = "subscriptionEndDate";
	public static final String TABLE_COLUMN_SUBSCRIPTION_CHANNEL = "subscriptionChannel";
	public static final String TABLE_COLUMN_SUBSCRIPTION_SD_PRODID = "subscriptionSdprodId";
	public static final String TABLE_COLUMN_SUBSCRIPTION_HD_PRODID = "subscriptionHdprodId";
	public static final String TABLE_COLUMN_TARGET_PURCHASE_PRODID = "targetPurchaseprodid";

	public static final String TABLE_COLUMN_MEDIA_ID = "mediaId";

	/**
	 * Same "_id" text as TABLE_COLUMN_CONTENT_ID; the join builders use the two names
	 * interchangeably when qualifying with table aliases.
	 */
	public static final String TABLE_COLUMN_UNIQUE_ID = "_id";
	public static final String TABLE_COLUMN_PURCHASE_TYPE = "purchaseType";
	public static final String TABLE_COLUMN_PURCHASE_PRICE = "purchasedPrice";
	public static final String TABLE_COLUMN_OFFER_TYPE = "offerType";
	public static final String TABLE_COLUMN_FILE_NAME = "fileName";
	public static final String TABLE_COLUMN_FILE_PATH = "filePath";
	public static final String TABLE_COLUMN_FILE_SIZE = "fileSize";
	public static final String TABLE_COLUMN_DRM_TYPE = "drmType";
	public static final String TABLE_COLUMN_ASSET_NAME = "assetName";
	public static final String TABLE_COLUMN_DOWNLOAD_URL = "downloadurl";
	public static final String TABLE_COLUMN_LICENSE_TYPE = "licenseType";
	public static final String TABLE_COLUMN_ASSET_ID = "assetId";
	public static final String TABLE_COLUMN_TIME_STAMP = "timeStamp";
	public static final String TABLE_COLUMN_USER_ID = "userId";
	public static final String TABLE_COLUMN_PRODUCT_ID = "productId";
	public static final String TABLE_COLUMN_TRANSACTION_ID = "transactionId";
	public static final String TABLE_COLUMN_SERVER_TIME = "serverTime";
	public static final String TABLE_COLUMN_CONTENT_FILE_NAME = "contentfilename";
	public static final String TABLE_COLUMN_PURCHASE_DATE = "purchasedate";
	public static final String TABLE_COLUMN_PURCHASE_DATE_LONG = "purchaseDateLong";
	public static final String TABLE_COLUMN_EXPIRY_DATE = "expiryDate";
	public static final String TABLE_COLUMN_EXPIRY_DATE_LONG = "expiryDateLong";
	public static final String TABLE_COLUMN_DOWNLOAD_COMPLETE_DATE_LONG = "downloadCompleteDateLong";
	public static final String TABLE_COLUMN_FIRSTNAME = "firstName";
	public static final String TABLE_COLUMN_BYTES_DOWNLOADED = "bytesDownloaded";
	public static final String TABLE_COLUMN_DOWNLOAD_STATE = "downloadState";
	public static final String TABLE_COLUMN_PRODUCT_STATUS = "productstatus";
	public static final String TABLE_COLUMN_ASSET_STATUS = "assetStatus";
	public static final String TABLE_COLUMN_RENTAL_VIEW_TYPE = "rentalViewType";
	public static final String TABLE_COLUMN_LOCAL_MEDIA_PATH = "localMediaPath";
	public static final String TABLE_COLUMN_ASSET_ON_FS = "assetOnFS";
	public static final String TABLE_COLUMN_DOMAIN = "domain";
	public static final String TABLE_COLUMN_PACKAGE_ID = "packageId";
	public static final String TABLE_COLUMN_PROGRAM_INFO_KEY_VALUE = "packageInfoValue";
	public static final String TABLE_COLUMN_OTHER_INFO_KEY_VALUE = "otherInfoValue";

	public static final String TABLE_COLUMN_PID = "pid";
	public static final String TABLE_COLUMN_PAID = "paid";

	public static final String TABLE_COLUMN_WATCH_LIST = "watchList";
	public static final String TABLE_COLUMN_IS_UV_ENABLED = "isUVEnabled";
	public static final String TABLE_COLUMN_IS_DMA_ENABLED = "isDMAEnabled";
	public static final String TABLE_COLUMN_DATE_ADDED = "date_added";

	public static final String TABLE_COLUMN_CONTENT_UPDATE_DATE = "contentUpdateDate";

	// PRODUCT
	public static final String TABLE_COLUMN_TITLE = "title";
	/**
	 * Same text as TABLE_COLUMN_MENU_DESCRIPTION; "description" exists in the product table and in
	 * the menu and filter tables.
	 */
	public static final String TABLE_COLUMN_DESCRIPTION = "description";
	public static final String TABLE_COLUMN_GENRE = "genres";
	public static final String TABLE_COLUMN_PROVIDER = "provider";
	public static final String TABLE_COLUMN_NICK_NAME = "nickName";
	public static final String TABLE_COLUMN_LAST_NAME = "lastName";
	public static final String TABLE_COLUMN_RENT_IS_REAL_HD = "isrealhd";
	public static final String TABLE_COLUMN_MOBILE_FILE_SIZE = "mobieFileSize";
	public static final String TABLE_COLUMN_MEDIA_FORMAT = "mediaFormat";
	public static final String TABLE_COLUMN_RENTAL_VIEWING_WINDOW = "rentalViewingWindow";
	public static final String TABLE_COLUMN_RATING_MPAA = "ratingMpaa";
	public static final String TABLE_COLUMN_STB_ID = "stb_id";
	public static final String TABLE_COLUMN_CHANNEL_INDEX = "channel_index";
	public static final String TABLE_COLUMN_CHANNEL_NUMBER = "channel_number";
	public static final String TABLE_COLUMN_FAV_TYPE = "fav_type";

	/**
	 * The is_liev_tv spelling must stay identical to the CREATE_TABLE_CHANNEL column or reads and
	 * writes of this column fail.
	 */
	public static final String TABLE_COLUMN_CHANNEL_NAME = "channel_name";
	public static final String TABLE_COLUMN_CHANNEL_LONG_NAME = "channel_long_name";
	public static final String TABLE_COLUMN_CHANNEL_SERVICE_ID = "channel_fios_service_id";
	public static final String TABLE_COLUMN_CHANNEL_IS_LIVE_TV = "is_liev_tv";
	public static final String TABLE_COLUMN_LOGO_DATA = "logoData";
	public static final String TABLE_COLUMN_LOGO_ID = "logoID";
	public static final String TABLE_COLUMN_PLAY_DURATION = "duration";
	public static final String TABLE_COLUMN_CAST = "cast";
	public static final String TABLE_COLUMN_DIRECTOR = "director";
	public static final String TABLE_COLUMN_RELEASE_YEAR = "year";

	public static final String TABLE_COLUMN_CATEGORY_ID = "categoryId";
	public static final String TABLE_COLUMN_CATEGORY_NAME = "categoryName";
	public static final String TABLE_COLUMN_CATEGORY_DESC = "categoryDesc";
	public static final String TABLE_COLUMN_CATEGORY_HOME = "categoryHome";
	public static final String TABLE_COLUMN_CATEGORY_PREMIUM = "categoryPremium";
	public static final String TABLE_COLUMN_CATEGORY_HAS_SUB = "categoryHasSub";
	public static final String TABLE_COLUMN_CATEGORY_TYPE = "categoryType";
	public static final String TABLE_COLUMN_CATEGORY_THUMBNAIL_URL = "categoryThumbnailURL";
	public static final String TABLE_COLUMN_CATEGORY_ITEM_COUNT = "categoryItemCount";
	public static final String TABLE_COLUMN_CATEGORY_CHANNEL_NAME = "categoryChannelName";

	public static final String TABLE_COLUMN_RENT_SD_PRICE = "rentsdprice";
	public static final String TABLE_COLUMN_RENT_HD_PRICE = "renthdprice";
	public static final String TABLE_COLUMN_RENT_SD_PRODID = "rentsdprodid";
	public static final String TABLE_COLUMN_RENT_HD_PRODID = "renthdprodid";
	public static final String TABLE_COLUMN_STR_PID_PAID = "strPidPaid";
	public static final String TABLE_COLUMN_BLACKOUT_INDICATOR_STATUS = "blackOutIndicatorStatus";
	public static final String TABLE_COLUMN_BLACKOUT_START_DATE = "blackOutStartDate";
	public static final String TABLE_COLUMN_BLACKOUT_END_DATE = "blackOutEndDate";
	public static final String TABLE_COLUMN_BLACKOUT_REASON = "blackOutReason";
	public static final String TABLE_COLUMN_CONTENT_TYPE = "contentType";
	public static final String TABLE_COLUMN_IS_BLACKOUT_ACTIVE = "isBlackOutActive";

	/**
	 * These three names mirror CREATE_TABLE_RECENT_WATCHED, and the recently-watched query methods
	 * use them as their projection.
	 */
	public static final String TABLE_COLUMN_RECENTWATCHED_CHANNEL_NUM = "channelNum";
	public static final String TABLE_COLUMN_RECENTWATCHED_DATETIME = "date";
	public static final String TABLE_COLUMN_RECENTWATCHED_NAME = "channelName";

	/**
	 * tvl_channels and dashboard_recent_watched both use "channelNum", so this equals
	 * TABLE_COLUMN_RECENTWATCHED_CHANNEL_NUM.
	 */
	public static final String TABLE_COLUMN_TVL_CHANNEL_CHANNEL_NUM = "channelNum";
	public static final String TABLE_COLUMN_TVL_CHANNEL_AFSID = "afsid";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISLTV = "isltv";
	public static final String TABLE_COLUMN_TVL_CHANNEL_FISID = "fiosid";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISINHOME = "isinhome";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISOOHOME = "isoohhome";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISEAUSER = "iseauser";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISVMS = "isvms";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISDVR = "isdvr";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISDMA = "dma";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISOO = "Isoo";
	public static final String TABLE_COLUMN_TVL_CHANNEL_ISTVCUSER = "istvcuser";

	public static final String TABLE_COLUMN_SERIES_ID = "seriesId";
	public static final String TABLE_COLUMN_SERIES_NAME = "seriesName";
	public static final String TABLE_COLUMN_EPISODE_NAME = "episodeName";
	public static final String TABLE_COLUMN_TV_RATING = "tvRating";
	public static final String TABLE_COLUMN_EPISODE_ID = "episodeId";
	public static final String TABLE_COLUMN_ORIGINAL_AIR_DATE = "originalAirDate";
	public static final String TABLE_COLUMN_SEASON = "season";
	public static final String TABLE_COLUMN_SEASON_ID = "seasonId";
	public static final String TABLE_COLUMN_SEASON_SYNOPSIS = "seasonSynopsis";
	public static final String TABLE_COLUMN_EPISODE_NUMBER = "episodeNumber";

	/**
	 * Stored as TEXT in data_fetch_time and returned as-is by getTimeValueForGiveUniequeID; this
	 * class does no date parsing.
	 */
	public static final String TABLE_COLUMN_FETCH_TIME = "time";

	/**
	 * INTEGER column read by getDataFetchRequestStatusForGiveUniqueID, which also returns 0 when
	 * no row exists.
	 */
	public static final String TABLE_COLUMN_DATA_FETCH_REQUEST_STATUS= "datafetchstatus";

	public static final String TABLE_COLUMN_TOTAL_AVAILABLE_MOVIES = "totalAvailableMovies";

	public static final String TABLE_COLUMN_ERROR_ID = "errorId";
	public static final String TABLE_COLUMN_ERROR_TITLE = "errorTitle";
	public static final String TABLE_COLUMN_ERROR_MSG = "errorMsg";

	/**
	 * After each insert, this deletes every row whose _id is not among the ten highest, so the
	 * table never holds more than ten rows. For example, with _id 1..10 present, inserting _id 11
	 * removes _id 1. Because AUTOINCREMENT never reuses ids, the highest ids are the newest rows.
	 */
	private static final String TRIGGER_ON_RECENT_SUGGESTIONS_TABLE = "CREATE TRIGGER trigger_recent_suggestions AFTER INSERT ON "
			+ RECENT_SUGGESTIONS_TABLE
			+ " BEGIN "
			+ "    DELETE FROM "
			+ RECENT_SUGGESTIONS_TABLE
			+ " WHERE _id NOT IN "
			+ "        (SELECT _id FROM "
			+ RECENT_SUGGESTIONS_TABLE
			+ " ORDER BY _id DESC LIMIT 10); "
			+ "END;";

	/**
	 * Already includes id and flow for new installs; on upgrade the "if not exists" makes this a
	 * no-op, and the ALTERs supply the columns.
	 */
	private static final String CREATE_TABLE_SUGGEST = "create table if not exists recent_suggestions"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " id TEXT,"
			+ " disptype TEXT,"
			+ " text TEXT,"
			+ " type TEXT,"
			+ " flow TEXT"
			+ " );";

	/**
	 * Must equal the trigger name inside TRIGGER_ON_RECENT_SUGGESTIONS_TABLE for any statement
	 * that refers to the trigger by name.
	 */
	public static final String TRIGGER_RECENT_SUGGESTIONS = "trigger_recent_suggestions";

	// Create Voice Table
	private static final String CREATE_TABLE_VOICE_RECENT = "create table if not exists voice_recent_search "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "displaytext TEXT, "
			+ "voicejson TEXT "			
			+ ");";

	/**
	 * Column names for voice_recent_search; they must stay equal to the names in
	 * CREATE_TABLE_VOICE_RECENT.
	 */
	public static final String TABLE_COLUMN_VOICE_DISPTEXT = "displaytext";

	public static final String TABLE_COLUMN_VOICE_JSON = "voicejson";

	/**
	 * Projection used by getVoiceSearchCursor; _id comes first, so TABLE_COLUMN_CONTENT_ID_INDEX
	 * (0) reads it.
	 */
	private static final String[] TABLE_VOICE_SEARCH_COLUMNS = {
		TABLE_COLUMN_CONTENT_ID, TABLE_COLUMN_VOICE_DISPTEXT,TABLE_COLUMN_VOICE_JSON };

	/**
	 * Returns the shared static array itself, not a copy, so a caller that writes into it changes
	 * the projection of every later voice query.
	 */
	public static String[] getTableVoiceSearchColumns() {
		return TABLE_VOICE_SEARCH_COLUMNS;
	}

	// Trigger on voice search table
	private static final String TRIGGER_ON_VOICE_RECENT = "CREATE TRIGGER trigger_voice_recent_search AFTER INSERT ON "
			+ VOICE_RECENT_SEARCH_TABLE
			+ " BEGIN "
			+ "    DELETE FROM "
			+ VOICE_RECENT_SEARCH_TABLE
			+ " WHERE _id NOT IN "
			+ "        (SELECT _id FROM "
			+ VOICE_RECENT_SEARCH_TABLE
			+ " ORDER BY _id DESC LIMIT 10); "
			+ "END;";
	
	/**
	 * Must equal the trigger name inside TRIGGER_ON_VOICE_RECENT.
	 */
	public static final String TRIGGER_VOICE_RECENT_SEARCH = "trigger_voice_recent_search";

	
	/**
	 * These names come from several tables: title and contentType from detail_product_data,
	 * purchasedate and deviceId from mylibrary_data, and watchList from watchlist_products. The
	 * array therefore only matches a joined result, not any single table.
	 */
	private static final String[] TABLE_PURCHASE_LIST_COLUMNS = new String[] {
			TABLE_COLUMN_CONTENT_ID, TABLE_COLUMN_CONTENT_TYPE,
			TABLE_COLUMN_TITLE, TABLE_COLUMN_FIRSTNAME,
			TABLE_COLUMN_PURCHASE_DATE, TABLE_COLUMN_EXPIRY_DATE,
			TABLE_COLUMN_RENTAL_VIEW_TYPE, TABLE_COLUMN_DEVICE_ID,
			TABLE_COLUMN_PLAY_DURATION, TABLE_COLUMN_OFFER_TYPE,
			TABLE_COLUMN_SERVER_TIME, TABLE_COLUMN_SMALL_THUMB_URL,
			TABLE_COLUMN_THUMB_URL, TABLE_COLUMN_MEDIA_ID,
			TABLE_COLUMN_WATCH_LIST };
			
	/**
	 * Hands out the shared static array; callers must not modify its entries.
	 */
	public static String[] getTablePurchaseListColumns() {
		return TABLE_PURCHASE_LIST_COLUMNS;
	}

	// SORT OPTIONS TABLE COLUMNS
	private static final String[] TABLE_SORT_OPTIONS_COLUMNS = new String[] {
			TABLE_COLUMN_PRODUCT_TYPE, TABLE_COLUMN_SORT_ORDER,
			TABLE_COLUMN_SORT_COLUMN, TABLE_COLUMN_SORT_DISPLAY_STRING,
			TABLE_COLUMN_FILTER_TYPE, TABLE_COLUMN_RATING_VALUE,
			TABLE_COLUMN_MPAA_RATING, TABLE_COLUMN_RATING_TV, };

	/**
	 * getDetailedProductCursor prefixes each entry with "tv." and puts a comma after every entry
	 * except the last, because these columns end the select list.
	 */
	private static final String[] TABLE_TVEPISODE_LIST_COLUMNS_FOR_PRODUCT = new String[] {
			TABLE_COLUMN_SERIES_ID, TABLE_COLUMN_SERIES_NAME,
			TABLE_COLUMN_EPISODE_NAME, TABLE_COLUMN_TV_RATING,
			TABLE_COLUMN_EPISODE_ID, TABLE_COLUMN_ORIGINAL_AIR_DATE,
			TABLE_COLUMN_SEASON, TABLE_COLUMN_SEASON_ID,
			TABLE_COLUMN_SEASON_SYNOPSIS, TABLE_COLUMN_EPISODE_NUMBER };

	/**
	 * Every entry is a detail_product_data column selected with the "pd." prefix. In the TVS
	 * branch each one is followed by a comma because episode columns come after it; in the MOV
	 * branch the last entry has none.
	 */
	private static final String[] TABLE_MOVIE_PRODUCT_LIST_COLUMNS = new String[] {
			TABLE_COLUMN_CONTENT_ID, TABLE_COLUMN_TITLE, TABLE_COLUMN_THUMB_URL,
			TABLE_COLUMN_SMALL_THUMB_URL, TABLE_COLUMN_PREVIEW_URL,
			TABLE_COLUMN_PREVIEW_HD_URL, TABLE_COLUMN_CONTENT_TYPE,
			TABLE_COLUMN_OFFER_TYPE, TABLE_COLUMN_PLAY_DURATION,
			TABLE_COLUMN_RELEASE_YEAR, TABLE_COLUMN_GENRE,
			TABLE_COLUMN_PROVIDER, TABLE_COLUMN_USER_RATING,
			TABLE_COLUMN_RATING_MPAA, TABLE_COLUMN_DESCRIPTION,
			TABLE_COLUMN_CAST, TABLE_COLUMN_DIRECTOR,
			TABLE_COLUMN_PURCHASE_SD_PRICE, TABLE_COLUMN_PURCHASE_HD_PRICE,
			TABLE_COLUMN_PURCHASE_SD_PRODID, TABLE_COLUMN_PURCHASE_HD_PRODID,
			TABLE_COLUMN_RENT_IS_REAL_HD, TABLE_COLUMN_DOWNLOAD_URL,
			TABLE_COLUMN_RENT_SD_PRICE, TABLE_COLUMN_RENT_HD_PRICE,
			TABLE_COLUMN_RENT_SD_PRODID, TABLE_COLUMN_RENT_HD_PRODID,
			TABLE_COLUMN_STR_PID_PAID, TABLE_COLUMN_NICK_NAME,
			TABLE_COLUMN_LAST_NAME, TABLE_COLUMN_DTM_CREATE_DATE,
			TABLE_COLUMN_MOBILE_FILE_SIZE, TABLE_COLUMN_MEDIA_FORMAT,
			TABLE_COLUMN_RENTAL_VIEWING_WINDOW,
			TABLE_COLUMN_BLACKOUT_INDICATOR_STATUS,
			TABLE_COLUMN_BLACKOUT_START_DATE, TABLE_COLUMN_BLACKOUT_END_DATE,
			TABLE_COLUMN_BLACKOUT_REASON, TABLE_COLUMN_IS_BLACKOUT_ACTIVE,
			TABLE_COLUMN_SUBSCRIPTION_START_DATE,
			TABLE_COLUMN_SUBSCRIPTION_END_DATE, TABLE_COLUMN_IS_SUBSCRIPTION,
			TABLE_COLUMN_SUBSCRIPTION_CHANNEL,
			TABLE_COLUMN_SUBSCRIPTION_SD_PRODID,
			TABLE_COLUMN_SUBSCRIPTION_HD_PRODID,
			TABLE_COLUMN_TARGET_PURCHASE_PRODID, TABLE_COLUMN_LARGE_THUMB_URL,TABLE_COLUMN_CONTENT_UPDATE_DATE,TABLE_COLUMN_PID,TABLE_COLUMN_PAID };

	// filter options
	private static final String[] TABLE_FILTER_OPTIONS_COLUMNS = new String[] {
			TABLE_COLUMN_MENU_DESCRIPTION, TABLE_COLUMN_FILTER_ID,
			TABLE_COLUMN_FILTER_NAME, TABLE_COLUMN_FILTER_VALUE };

	/**
	 * Application context taken when the instance is built and passed to the helper in the
	 * constructor; finalize clears it.
	 */
	Context context = FiosTVApplication.getAppContext();

	/**
	 * The constructor's getWritableDatabase call runs the helper's callbacks: onCreate when the
	 * file is new, and onUpgrade when the stored version is lower than DB_VERSION.
	 */
	private class MySQLiteOpenHelper extends SQLiteOpenHelper {
		public MySQLiteOpenHelper(Context context) {
			// A null CursorFactory gives the default cursor type; DB_VERSION decides whether
			// onUpgrade runs on open.
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Runs once for a new database file; createTables builds every table and both triggers.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		/**
		 * Drops 22 tables. dashboard_recent_watched, recent_suggestions and voice_recent_search
		 * are not in this list, so those rows and the two triggers survive an upgrade.
		 */
		private void dropTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS watchlist_products");
			db.execSQL("DROP TABLE IF EXISTS sortoptions_data");
			db.execSQL("DROP TABLE IF EXISTS mylibrary_data");
			db.execSQL("DROP TABLE IF EXISTS categories_data");
			db.execSQL("DROP TABLE IF EXISTS detail_product_data");
			db.execSQL("DROP TABLE IF EXISTS category_contentid_mapping");
			db.execSQL("DROP TABLE IF EXISTS total_available_movies");
			db.execSQL("DROP TABLE IF EXISTS details_tvepisode_data");
			db.execSQL("DROP TABLE IF EXISTS data_fetch_time");
			db.execSQL("DROP TABLE IF EXISTS errorcode_data");
			db.execSQL("DROP TABLE IF EXISTS smb_errorcode_data");
			db.execSQL("DROP TABLE IF EXISTS channel_logo");
			db.execSQL("DROP TABLE IF EXISTS main_menu_data");
			db.execSQL("DROP TABLE IF EXISTS sub_menu_data");
			db.execSQL("DROP TABLE IF EXISTS view_filter");
			db.execSQL("DROP TABLE IF EXISTS hd_filter");
			db.execSQL("DROP TABLE IF EXISTS sort_filter");
			db.execSQL("DROP TABLE IF EXISTS star_rating_filter");
			db.execSQL("DROP TABLE IF EXISTS mpaa_tv_rating_filter");
			db.execSQL("DROP TABLE IF EXISTS stb_favorite_mapping");
			db.execSQL("DROP TABLE IF EXISTS channel");
			db.execSQL("DROP TABLE IF EXISTS tvl_channels");
		}

		/**
		 * Order matters: drop, clear the listing data, recreate, then alter. alterTables runs
		 * after onCreate so recent_suggestions is sure to exist. For example, 28 to 31 drops 22
		 * tables, recreates them, then adds id and flow to the kept recent_suggestions table.
		 * SQLiteOpenHelper runs this inside its own transaction.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only SQLException is caught. If a drop fails, clearTvListingData is skipped, but
			// onCreate below still runs; other exception types propagate and abort the open.
			try {
				dropTables(db);
				CommonUtils.clearTvListingData();
			} catch (SQLException e) {
				MsvLog.e(TAG, "EXCEPTION OCCURED " + e.getMessage(), e);
			}
			// Recreates the dropped tables; for the three kept tables the "if not exists"
			// statements do nothing.
			onCreate(db);
			// Runs last so the ALTERs act on the already-present recent_suggestions table.
			alterTables(db, oldVersion, newVersion);
		}

		/**
		 * Executes every create statement in one try block, so the first SQLException skips every
		 * statement after it and is only logged.
		 */
		private void createTables(SQLiteDatabase db) {
			// Locking is turned off for the batch of DDL, and the finally block turns it back on
			// even when a statement fails.
			try {

				// Disable locking while the tables are created
				db.setLockingEnabled(false);
				// WATCHLIST
				db.execSQL(CREATE_TABLE_WATCHLIST_PRODUCTS);
				// SORT
				db.execSQL(CREATE_TABLE_SORT_OPTIONS);
				// MY LIBRARY
				db.execSQL(CREATE_TABLE_MY_LIBRARY_DATA_TABLE);
				// CATEGORY
				db.execSQL(CREATE_TABLE_CATEGORY_DATA);
				// PRODUCT DETAIL
				db.execSQL(CREATE_TABLE_DETAIL_PRODUCT_DATA);
				// CATEGORY PRODUCT DETAIL MAPPING TABLE
				db.execSQL(CREATE_DETAIL_PRODUCT_CATEGORY_INFO_TABLE);
				// TOTAL AVAILABLE MOVIES IN CATEGORY TABLE
				db.execSQL(CREATE_TABLE_TOTAL_AVAILABLE_MOVIES);
				// TV EPISODE DETAIL TABLE
				db.execSQL(CREATE_TABLE_TVEPISODE_DATA);
				// DATA FETCH TIME
				db.execSQL(CREATE_TABLE_DATA_FETCH_TIME);
				// ERRORCODE DATA
				db.execSQL(CREATE_TABLE_ERRORCODE);
				// SMBERRORCODE DATA
				db.execSQL(CREATE_TABLE_SMB_ERRORCODE);
				// Channel Logo
				db.execSQL(CREATE_TABLE_CHANNEL_LOGO);
				// Main Menu
				db.execSQL(CREATE_TABLE_MAIN_MENU);
				// Sub Menu
				db.execSQL(CREATE_TABLE_SUB_MENU);
				// View Filter
				db.execSQL(CREATE_TABLE_VIEW_FILTER);
				// HD Filter
				db.execSQL(CREATE_TABLE_HD_FILTER);
				// Sort Filter
				db.execSQL(CREATE_TABLE_SORT_FILTER);
				// star_rating_filter
				db.execSQL(CREATE_TABLE_STAR_RATING_FILTER);
				// mpaa_tv_rating_filter
				db.execSQL(CREATE_TABLE_MPAA_RATING_FILTER);
				// stb_favorite_mapping
				db.execSQL(CREATE_TABLE_STB_FAVORITE_MAPPING);
				// Channel info
				db.execSQL(CREATE_TABLE_CHANNEL);
				//RECENTLY WATCHED CHANNEL
				db.execSQL(CREATE_TABLE_RECENT_WATCHED);
				// tvl_channels
				db.execSQL(CREATE_TABLE_TVL_CHANNELS);
				// recent_suggestions
				db.execSQL(CREATE_TABLE_SUGGEST);
				//voice_recent_search creation				
				db.execSQL(CREATE_TABLE_VOICE_RECENT);
				// The triggers are created after all tables because each one refers to a table
				// that must already exist; these two statements have no "if not exists".
				db.execSQL(TRIGGER_ON_VOICE_RECENT);
				db.execSQL(TRIGGER_ON_RECENT_SUGGESTIONS_TABLE);
			} catch (SQLException e) {
				MsvLog.e(TAG, "EXCEPTION OCCURED " + e.getMessage(), e);
			} finally {
				//Enable any disabled locks
				db.setLockingEnabled(true);				
			}
		}
	}

	/**
	 * productType is bound as a parameter, and results follow TABLE_SORT_OPTIONS_COLUMNS order so
	 * the *_INDEX constants apply. String.valueOf turns a null dataType into the text "null",
	 * which matches only a row whose productType is literally that text.
	 */
	public Cursor getSortCursor(final String dataType) {
		Cursor cursor = null;
		final String whereCondition = TABLE_COLUMN_PRODUCT_TYPE + " = ?";
		cursor = databaseConn.query(SORT_OPTIONS_TABLE,
				TABLE_SORT_OPTIONS_COLUMNS, whereCondition,
				new String[] { String.valueOf(dataType) }, null, null,
				null);
		return cursor;
	}

	/**
	 * The id must resolve to one of the five filter tables (18, 19, 20, 21 or 28). Any other id
	 * gives a table without these columns or a null name, and the query throws, since nothing is
	 * caught here.
	 */
	public Cursor getFilterCursor(final String menuId, int dataType) {
		Cursor cursor = null;
		final String whereCondition = TABLE_COLUMN_MENU_ID + " = ?";
		cursor = databaseConn.query(getTableName(dataType),
				TABLE_FILTER_OPTIONS_COLUMNS, whereCondition,
				new String[] { String.valueOf(menuId) }, null, null,
				null);
		return cursor;
	}

	/**
	 * Both values are bound, and only filterValue is returned, one row per matching filter entry
	 * of that menu and description.
	 */
	public Cursor getFilterValueCursor(final String filterDescription,
			final String menuId, int dataType) {
		Cursor cursor = null;
		final String whereCondition = TABLE_COLUMN_MENU_ID + " = ? AND "
				+ TABLE_COLUMN_MENU_DESCRIPTION + " = ?";
		cursor = databaseConn.query(getTableName(dataType), new String[] {
				TABLE_COLUMN_FILTER_VALUE }, whereCondition,
				new String[] { String.valueOf(menuId), String.valueOf(filterDescription) }, null, null,
				null);
		return cursor;
	}

	/**
	 * Only an upgrade starting at exactly version 28 adds the columns. For example, 28 to 31 runs
	 * both ALTERs, while 27 to 31 runs neither. Both ALTERs share one try, so if id already exists
	 * the first throws, the error is logged, and flow is not added.
	 */
	private void alterTables(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		if (newVersion >= DB_VERSION_CANARY
				&& oldVersion == DB_VERSION_SPECTRE) {
				try {
					db.execSQL(ALTER_TABLE_SUGGEST_ID);
					db.execSQL(ALTER_TABLE_SUGGEST_FLOW);
				} catch (SQLException e) {
					MsvLog.e(TAG, "EXCEPTION OCCURED " + e.getMessage(), e);
				}
		}
	}

	/**
	 * Each construction opens the database through a new helper, so any schema creation or upgrade
	 * runs on the calling thread. An open failure is not caught and surfaces to the caller.
	 */
	public MSVDatabase() {
		final MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		databaseConn = helper.getWritableDatabase();
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static MSVDatabase getInstance() {
		if (msvDatabaseSingleTonObject == null) {
			msvDatabaseSingleTonObject = new MSVDatabase();
		}
		return msvDatabaseSingleTonObject;
	}

	/**
	 * Get Table Name based of given id
	 * 
	 * @param dataType
	 * @return table name, or null for an unknown id
	 */
	public static String getTableName(final int dataType) {
		// Maps ids by comparison: 1 and 4 both give mylibrary_data; 3, 5, 10, 11 and 13, any value
		// below 1 or above 28, give null; and dashboard_recent_watched has no id. Methods that
		// concatenate the result into SQL turn null into the text "null".
		return (dataType == 1) ? MSVDatabase.MY_LIBRARY_DATA_TABLE
				: (dataType == 2) ? MSVDatabase.WATCHLIST_PRODUCTS_TABLE
				: (dataType == 4) ? MSVDatabase.MY_LIBRARY_DATA_TABLE
				: (dataType == 7) ? MSVDatabase.CATEGORY_CONTENTID_MAPPING_TABLE
				: (dataType == 6) ? MSVDatabase.DETAIL_PRODUCT_DATA_TABLE
				: (dataType == 8) ? MSVDatabase.TOTAL_AVAILABLE_MOVIES_TABLE
				: (dataType == 9) ? MSVDatabase.DETAIL_TVEPISODE_PRODUCT_DATA_TABLE
				: (dataType == 12) ? MSVDatabase.DATA_FETCH_TIME_TABLE
				: (dataType == 14) ? MSVDatabase.ERRORCODE_TABLE
				: (dataType == 25) ? MSVDatabase.SMB_ERRORCODE_TABLE
				: (dataType == 15) ? MSVDatabase.CHANNELLOGO_TABLE
				: (dataType == 16) ? MSVDatabase.MAINMENU_TABLE
				: (dataType == 17) ? MSVDatabase.SUBMENU_TABLE
				: (dataType == 18) ? MSVDatabase.VIEW_FILTER_TABLE
				: (dataType == 28) ? MSVDatabase.HD_FILTER_TABLE
				: (dataType == 19) ? MSVDatabase.SORT_FILTER_TABLE
				: (dataType == 20) ? MSVDatabase.STAR_RATING_FILTER_TABLE
				: (dataType == 21) ? MSVDatabase.MPAA_RATING_FILTER_TABLE
				: (dataType == 22) ? MSVDatabase.STB_FAVORITE_MAPPING_TABLE
				: (dataType == 23) ? MSVDatabase.CHANNEL_TABLE
				: (dataType == 24) ? MSVDatabase.TVL_CHANNELS_TABLE
				: (dataType == 26) ? MSVDatabase.RECENT_SUGGESTIONS_TABLE
				: (dataType == 27) ? MSVDatabase.VOICE_RECENT_SEARCH_TABLE
				: null;
	}

	/**
	 * Call beginTransaction, then transactionSuccess once the writes have worked, then always
	 * endTransaction. Android's endTransaction commits only if success was marked, and rolls back
	 * otherwise.
	 */
	public void beginTransaction() {
		databaseConn.beginTransaction();
	}

	/**
	 * Must follow every beginTransaction, usually in a finally block, or the connection stays
	 * inside the open transaction.
	 */
	public void endTransaction() {
		databaseConn.endTransaction();
	}

	/**
	 * Marks the current transaction for commit; no further database work should happen before
	 * endTransaction.
	 */
	public void transactionSuccess() {
		databaseConn.setTransactionSuccessful();
	}

	/**
	 * To insert values to table specified in table name
	 * 
	 * @param values
	 * @param tableName
	 * @return row id on success, -1 on failure
	 */
	public long insert(ContentValues values, String tableName) {
		// Stays -1 when the table name is missing or the insert fails. Android's insert itself
		// returns -1 on constraint errors such as a duplicate TEXT _id, and the catch below
		// handles anything it throws.
		long insertionId = -1;
		// The equalsIgnoreCase check against "" only tests for an empty name; an empty or null
		// name skips the insert entirely.
		if (tableName == null || "".equalsIgnoreCase(tableName)) {
			// NO VALID TABLE NAME FOUND TO INSERT VALUES
		} else {
			try {
				// INSERTING VALUES TO SPECIFIED TABLE
				insertionId = databaseConn.insert(tableName, null, values);

			} catch (Exception exception) {
				MsvLog.e(TAG, "EXCEPTION WHILE INSERTING INTO DB" + exception.getMessage(), exception);
			}
		}
		return insertionId;
	}

	/**
	 * Check whether data exists in table
	 * 
	 * @param contentId
	 * @param mediaId
	 * @param tableName
	 * @return Data Existing - true, Data not existing - false
	 */
	public boolean checkDataExistsInTable(final String contentId,
			final String mediaId, final String tableName) {
		// A content id counts as usable when it is non-null, non-empty and not prefixed "_TEMP_";
		// a media id counts when it is non-null and non-empty. The branch below is chosen from
		// those two tests, and any exception yields false.
		boolean response = false;
		try {
			Cursor cur = null;
			// With both ids usable, a row matching either _id or mediaId counts. Of the tables
			// created here, only mylibrary_data has mediaId, so this and the third branch need
			// that table.
			if (contentId != null && !"".equals(contentId)
					&& !contentId.startsWith("_TEMP_") && mediaId != null
					&& !"".equals(mediaId)) {
				final String whereCon = TABLE_COLUMN_CONTENT_ID + "=? or "
						+ TABLE_COLUMN_MEDIA_ID + "=?";
				cur = databaseConn.query(tableName, new String[] {
						TABLE_COLUMN_CONTENT_ID, TABLE_COLUMN_MEDIA_ID },
						whereCon, new String[] { contentId, mediaId }, null, null, null);
			} else if (contentId != null && !"".equals(contentId)
					&& !contentId.startsWith("_TEMP_")
					&& (mediaId == null || "".equals(mediaId))) {
				// Only the content id is usable, so the lookup is by _id alone; this works on any
				// table keyed by _id.
				final String whereCon = TABLE_COLUMN_CONTENT_ID + "=?";
				cur = databaseConn.query(tableName, new String[] {
						TABLE_COLUMN_CONTENT_ID }, whereCon, new String[] { contentId }, null, null,
						null);
			} else if ((contentId == null || "".equals(contentId) || contentId
					.startsWith("_TEMP_")) && mediaId != null
					&& !"".equals(mediaId)) {
				// A "_TEMP_" or missing content id falls back to mediaId. For example, contentId
				// "_TEMP_5" with mediaId "m1" queries mediaId = 'm1'.
				final String whereCon = TABLE_COLUMN_MEDIA_ID + "=?";
				cur = databaseConn.query(tableName,
						new String[] { TABLE_COLUMN_MEDIA_ID }, whereCon, new String[] { mediaId },
						null, null, null);
			}
			// cur is still null when neither id is usable, so no query runs and the result stays
			// false.
			if (cur != null) {
				if (cur.getCount() > 0) {
					response = true;
				}
				cur.close();
			}
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return response;
	}

	/**
	 * Looks up by _id only and does none of the "_TEMP_" filtering of the overload above; a null
	 * contentId is bound as the text "null".
	 */
	public boolean checkDataExistsInTable(final String contentId,
			final String tableName) {
		boolean response = false;
		try {
			final String whereCon = TABLE_COLUMN_CONTENT_ID + "=?";
			// Unlike the other overload, this one does not check the cursor for null; any
			// exception, including one from a missing table, is logged and returns false.
			final Cursor cur = databaseConn.query(tableName,
					new String[] { TABLE_COLUMN_CONTENT_ID }, whereCon,
					new String[] { String.valueOf(contentId) },
					null, null, null);
			if (cur.getCount() > 0) {
				response = true;
			}
			cur.close();
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return response;
	}

	/**
	 * Update the rows of the table that match the whereCondition
	 * 
	 * @param values
	 * @param tableName
	 * @param whereCondition
	 * @return number of rows updated
	 */
	public int updateTableItem(final ContentValues values,
			final String tableName,
			final String whereCondition) {
		// whereCondition is raw SQL with no bound arguments, so values must already be quoted
		// inside it. A null condition updates every row, and 0 is returned both for no match and
		// for a failure.
		int updateId =0;
		try {
			 // Returns the number of rows SQLite changed; the caller uses this to tell whether
			 // anything matched.
			 updateId = databaseConn.update(tableName, values, whereCondition,
					null);
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return updateId;
	}

	/**
	 * delete a row from the specified table where the contentId equals the id
	 * 
	 * @param _contentId
	 * @param tableName
	 */
	public void deleteItem(final String _contentId, String tableName) {
		// The id is bound as a parameter; the deleted row count is only logged, and this void
		// method gives the caller no success signal.
		try {
			int deleteId = databaseConn.delete(tableName, TABLE_COLUMN_CONTENT_ID + "=?",
					new String[] { String.valueOf(_contentId) });
			MsvLog.i(TAG, "DELETION OF ROW SUCCESSFUL IN " + tableName + " CONTAINING CONTENT_ID-> "+_contentId+",WITH DELETION ID->" + deleteId);

		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
	}

	/**
	 * whereClause is pasted in as-is with no arguments, and a null clause deletes every row in the
	 * table.
	 */
	public void deleteItems(final String whereClause, String tableName) {
		try {
			// The count is only logged; failures are swallowed, so the caller cannot tell whether
			// rows were removed.
			int deleteId = databaseConn.delete(tableName, whereClause, null);
			MsvLog.i(TAG, "DELETION SUCCESSFUL IN " + tableName + " WITH DELETION ID-> " + deleteId);

		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
	}
	
	/**
	 * Removing the row makes isUniqueIdAlreadyPresent return false, getTimeValueForGiveUniequeID
	 * return null and the status lookup return 0 for this id.
	 */
	public void deleteItemFromDataFetchTable(String uniqueId) {
		try {
			int deleteId = databaseConn.delete(MSVDatabase.DATA_FETCH_TIME_TABLE, TABLE_COLUMN_CONTENT_ID + "=?",
					new String[] { String.valueOf(uniqueId) });
			MsvLog.i("TAG", "******* DB DELETE ---> " + deleteId);

		} catch (Exception exception) {
			MsvLog.e("TAG", "******* DB ERROR ---> " + exception.getMessage(), exception);
		}
	}

	/**
	 * delete the rows of the table whose column value equals uniqueId
	 * @param uniqueId
	 * @param columnName
	 * @param tableName
	 */
	public int deleteItem(final String uniqueId, final String columnName, String tableName) {
		// columnName is concatenated into the clause while the value is bound. For example, ("c1",
		// "categoryId", "categories_data") deletes every row whose categoryId is 'c1'.
		MsvLog.i(TAG, "DELETING ROW BASED ON UNIQUE ID-> "+uniqueId +"FROM SPECIFIED TABLE->" + tableName);
		int deleteId = -1;
		try {
			 // Returns the rows removed, so 0 means no match, while -1 left from initialization
			 // means the delete threw.
			 deleteId =databaseConn.delete(tableName, columnName + "=?",
					new String[] { String.valueOf(uniqueId) });
			MsvLog.i(TAG, "DELETION OF ROW  SUCCESSFUL IN " + tableName + " WITH UNIQUE ID-> "+uniqueId);

		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return deleteId;
	}

	/**
	 * Removes every mapping row for the category, keyed on categoryId rather than _id.
	 */
	public boolean deleterow(final String categoryId) {
		boolean deleted = false;
		try {
			int deleteId =databaseConn.delete(MSVDatabase.CATEGORY_CONTENTID_MAPPING_TABLE,
					TABLE_COLUMN_CATEGORY_ID + "=?", new String[] { String.valueOf(categoryId) });
			MsvLog.i(TAG,"DELETION OF ROW SUCCESSFUL IN CATEGORY_CONTENTID_MAPPING_TABLE"
					+ " CONTAINING  CATEGORY_ID-> "
					+ categoryId + " , WITH DELETION ID"+deleteId);
			// Set whenever delete returns without throwing, so true also covers the case where no
			// rows matched.
			deleted = true;
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return deleted;
	}

	/**
	 * The values are quoted as text inside the clause. Under SQLite's comparison rules, an INTEGER
	 * column compared with a text literal like '5' converts the literal to a number, so rows
	 * stored as 5 still match.
	 */
	public boolean deleteFavoriteChannel(final EPGChannel channel,
			final int favoriteType) {
		boolean deleted = false;
		try {
			// The row count is ignored; true only means the statement did not throw.
			databaseConn.delete(MSVDatabase.STB_FAVORITE_MAPPING_TABLE,
					MSVDatabase.TABLE_COLUMN_CHANNEL_NUMBER + "='"
							+ channel.getNumber() + "' AND "
							+ MSVDatabase.TABLE_COLUMN_FAV_TYPE + "='"
							+ favoriteType + "'", null);
			deleted = true;
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return deleted;
	}

	/**
	 * A null where clause empties tvl_channels completely; true means the delete ran, not that
	 * rows existed.
	 */
	public boolean deleteTVLChannels() {
		boolean deleted = false;
		try {
			// Passing null for both the clause and the arguments is Android's way of deleting all
			// rows.
			databaseConn.delete(MSVDatabase.TVL_CHANNELS_TABLE, null, null);
			deleted = true;
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return deleted;
	}

	/**
	 * to clear the specified table DB operations
	 * 
	 * @param tableName
	 * @return true if the rows were deleted
	 */
	public boolean cleanTable(String tableName) {
		// Deletes all rows but keeps the table and its schema; autoincrement counters are left as
		// they are.
		MsvLog.i(TAG, "DELETING TABLE DATA FROM TABLE IN DATABASE->"+ tableName);
		boolean status = false;
		try {
			int deleteId= databaseConn.delete(tableName, null, null);
			MsvLog.i(TAG, " ROWS DELETED FROM " + tableName
					+ " WITH DELETION ID ---> " + deleteId);

			// Also true for an already empty table; false only when the delete threw, for example
			// on an unknown table name.
			status = true;
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return status;
	}

	/**
	 * Runs only when the garbage collector reclaims this instance. While the static singleton
	 * field refers to it, that object is never finalized, so its connection stays open for the
	 * life of the process.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			context = null;
			// Release connection on instance is terminated
			if (databaseConn != null) {
				databaseConn.close();
				databaseConn = null;
			}
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
			databaseConn = null;
		}
		super.finalize();
	}

	/**
	 * To get the total available movies for the specified categoryId from
	 * TOTAL_AVAILABLE_MOVIES_TABLE table in msv_database
	 * 
	 * @param _categoryId
	 * @return
	 */
	public int getTotalAvailableMovies(String _categoryId) {
		// Returns 0 when the category has no row. categoryId is the primary key, so the loop sees
		// at most one row, and the value read last wins.
		int total = 0;
		final String wherecondition = "WHERE " + TABLE_COLUMN_CATEGORY_ID
				+ " = ?";
		final String sqlQuery = "select " + TABLE_COLUMN_TOTAL_AVAILABLE_MOVIES
				+ " from " + MSVDatabase.TOTAL_AVAILABLE_MOVIES_TABLE + " "
				+ wherecondition;
		// The category id is bound; an exception here or in the reads below is not caught and
		// reaches the caller.
		Cursor cursor = databaseConn.rawQuery(sqlQuery, new String[] { String.valueOf(_categoryId) });
		cursor.moveToFirst();
		// moveToFirst on an empty cursor leaves it after the last row, so the loop body never runs
		// and total stays 0.
		while (!cursor.isAfterLast()) {
			total = cursor.getInt(cursor
					.getColumnIndex(TABLE_COLUMN_TOTAL_AVAILABLE_MOVIES));
			cursor.moveToNext();
		}
		cursor.close();
		return total;
	}

    /**
     * Returns the stored time text for the row with this _id, or null when no row exists or the
     * read fails.
     */
    public String getTimeValueForGiveUniequeID(final String uniqueId) {
        String response = null;
        Cursor cursor = null;
        try {
            final String wherecondition = "WHERE " + TABLE_COLUMN_CONTENT_ID + " = ?";
            final String sqlQuery = "select " + TABLE_COLUMN_FETCH_TIME + " from " + MSVDatabase.DATA_FETCH_TIME_TABLE + " "
                    + wherecondition;
            cursor = databaseConn.rawQuery(sqlQuery, new String[] { String.valueOf(uniqueId) });
            if (cursor != null) {
                cursor.moveToFirst();
                // _id is the primary key of data_fetch_time, so at most one row is read; column 0
                // is the only selected column.
                while (!cursor.isAfterLast()) {
                    response = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (final Exception e) {
            MsvLog.e(TAG , "EXCEPTION OCCURED WHILE GETTING TIME VALUE FOR GIVEN UNIQUE ID"+e.getMessage(),e);
        }
        return response;
    }

    /**
     * Returns the datafetchstatus of the row with this _id. 0 is returned both for a stored 0 and
     * for a missing row, so use isUniqueIdAlreadyPresent to tell the two apart.
     */
    public  int  getDataFetchRequestStatusForGiveUniqueID(final String uniqueId){
    	// Default kept when the row is absent or the query throws.
    	int response = 0;
		Cursor cursor =null;
        try {
            final String wherecondition = "WHERE " + TABLE_COLUMN_CONTENT_ID + " = ?";
            final String sqlQuery = "select " + TABLE_COLUMN_DATA_FETCH_REQUEST_STATUS + " from " + MSVDatabase.DATA_FETCH_TIME_TABLE + " "
                    + wherecondition;
            cursor = databaseConn.rawQuery(sqlQuery, new String[] { String.valueOf(uniqueId) });
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    response = cursor.getInt(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (final Exception e) {
        	MsvLog.e(TAG , e.getMessage(),e);
        }
        return response;
    }
	
	/**
	 * To check whether the uniqueId is already present in DATA_FETCH_TABLE
	 * 
	 * @param uniqueId
	 * @return : true -> if uniqueId is already present in DATA_FETCH_TABLE Else
	 *         false
	 */
	public boolean isUniqueIdAlreadyPresent(final String uniqueId) {

		// Only the _id column is selected and the count is checked; any error is logged and
		// reported as not present.
		MsvLog.i(TAG," CHECKING WHETHER UNIQUE ID  EXISTS IN DATA_FETCH_TABLE ");

		boolean response = false;
		try {
			final String whereCon = MSVDatabase.TABLE_COLUMN_CONTENT_ID + "=?";
			final Cursor cur = databaseConn.query(MSVDatabase.DATA_FETCH_TIME_TABLE,
					new String[] { MSVDatabase.TABLE_COLUMN_CONTENT_ID },
					whereCon, new String[] { String.valueOf(uniqueId) }, null, null, null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					response = true;
				}
				cur.close();
			}
		} catch (Exception exception) {
			MsvLog.e(TAG, " ERROR WHILE CHECKING WHETHER UNIQUE ID ALREADY EXISTS  "+exception.getMessage(), exception);
		}
		return response;

	}

	/**
	 * Execute and return the cursor of the watch list query
	 * 
	 * @param baseTableID
	 * @param whereCondition
	 * @param orderBy
	 * @return
	 */
	public Cursor getWatchListCursor(int baseTableID, String whereCondition,String orderBy) {
		// The query is built twice with the same inputs, once for the log and once to run; only
		// baseTableID 2 produces a statement.
		MsvLog.i(TAG," SQL QUERY --- --- >" + buildQueryForWatchList(baseTableID,whereCondition, orderBy));
		return databaseConn.rawQuery(buildQueryForWatchList(baseTableID, whereCondition, orderBy), null);
	}

	/**
	 * Execute and return the cursor which contains the productID's of the
	 * input table
	 * 
	 * @param tableID
	 * @param whereCondition
	 * @return
	 */
	public Cursor getCursorContainingProductIDsBasedOnInputTableJoinedWithProducts(final int tableID, final String whereCondition) {
		
		// Selects just the _id of the resolved table. No join is added here, so any join or filter
		// must be supplied inside whereCondition, which follows a single space.
		final StringBuilder builder = new StringBuilder();
		// Qualifying _id with the table name keeps it unambiguous if whereCondition brings in
		// other tables.
		builder.append("select " + MSVDatabase.getTableName(tableID) + "."+ TABLE_COLUMN_CONTENT_ID + " from "+ MSVDatabase.getTableName(tableID) + " ");
		if (whereCondition != null) {
			builder.append(whereCondition);
		}
		return databaseConn.rawQuery(builder.toString(), null);
	}

	/**
	 * Execute and return the cursor which contains whole data from the input
	 * table based on the whereCondition
	 * 
	 * @param tableID
	 * @param whereCondition
	 * @return
	 */
	public Cursor getCursorToGetWholeDataForIndividualTable(final int tableID, final String whereCondition) {
		// whereCondition is required and pasted in raw; pass an empty string for no filter, since
		// a null becomes the text "null".
		final String sqlQuery = "select * from "+ MSVDatabase.getTableName(tableID) + " "+ whereCondition + ";";
		return databaseConn.rawQuery(sqlQuery, null);
	}
	
	/**
	 * Execute and return the cursor which contains whole data from the input
	 * table based on the whereCondition, which may be empty
	 * 
	 * @param tableID
	 * @param whereCondition
	 * @return
	 */
	public Cursor getCursorToGetFSIDDataForIndividualTable(final int tableID, final String whereCondition) {
		String sqlQuery = null;
		// TextUtils.isEmpty is true for both null and "", so either one selects the whole table;
		// otherwise this builds the same statement as getCursorToGetWholeDataForIndividualTable.
		if(TextUtils.isEmpty(whereCondition)){
			sqlQuery = "select * from "+ MSVDatabase.getTableName(tableID) + ";";
		} else {
			sqlQuery = "select * from "+ MSVDatabase.getTableName(tableID) + " "+ whereCondition + ";";
		}
		return databaseConn.rawQuery(sqlQuery, null);
	}

	/**
	 * Method to get the total count of individual table
	 * @param tableID
	 * @param whereCondition
	 * @return
	 */
	public int getCountForIndividualTable(final int tableID, final String whereCondition) {
		// COUNT(*) always yields exactly one row, named total_record. whereCondition is pasted in
		// raw, as in the other builders, and query errors propagate.
		final String sqlQuery = "select COUNT(*) AS total_record from "+ MSVDatabase.getTableName(tableID) + " "+ whereCondition + ";";
		final Cursor cursor = databaseConn.rawQuery(sqlQuery, null);
		try {
			// The 0 fallback applies only if no row comes back; the finally block closes the
			// cursor on both paths.
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("total_record")) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Execute and return the cursor which will get the specified column data from the table
	 * 
	 * @param tableID
	 * @param whereCondition
	 * @param selection
	 * @return
	 */
	public Cursor getCursorToGetColumnDataForIndividualTable(final int tableID,String whereCondition, String selection) {
		// selection becomes the raw column list, for example "_id, title", and whereCondition
		// follows it the same way as in the builders above.
		final String sqlQuery = "select " + selection + " from "
				+ MSVDatabase.getTableName(tableID) + " " + whereCondition + ";";
		return databaseConn.rawQuery(sqlQuery, null);
	}

	/**
	 * Build the sql query based on the passed arguments
	 * 
	 * @param baseTableID
	 * @param whereCondition
	 * @param orderBy
	 * @return
	 */
	private String buildQueryForWatchList(int baseTableID, String whereCondition, String orderBy) {

		// Returns an empty string unless baseTableID is 2, which getTableName maps to
		// watchlist_products.
		final StringBuilder sqlQuerybuilder = new StringBuilder();
		// 2 is the watch list table id
		if (baseTableID == 2) {

			// The selected names come back as bare column names such as _id and title. Readers
			// look them up by those names, so no two selected columns here share a name.
			sqlQuerybuilder.append("select ");
			sqlQuerybuilder.append(MSVDatabase.getTableName(baseTableID)+ "."+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID + " , ");

			sqlQuerybuilder.append(MSVDatabase.getTableName(baseTableID)+ "." + MSVDatabase.TABLE_COLUMN_IS_UV_ENABLED + ", ");
			sqlQuerybuilder.append(MSVDatabase.getTableName(baseTableID)+ "." + MSVDatabase.TABLE_COLUMN_IS_DMA_ENABLED + ", ");
			
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_CONTENT_TYPE + " , ");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_TITLE+ ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_RELEASE_YEAR+ ", ");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_GENRE + ", ");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_USER_RATING+ ", ");

			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_PID + ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_PAID + ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_PLAY_DURATION + " , ");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_RATING_MPAA + ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_SMALL_THUMB_URL+ ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_LARGE_THUMB_URL+ ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_THUMB_URL+ ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_IS_SUBSCRIPTION+ ",");
			sqlQuerybuilder.append("pd." + MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_CHANNEL+ ",");
			// Last column, so no trailing comma; " from" follows directly.
			sqlQuerybuilder.append(MSVDatabase.getTableName(baseTableID)+ "." + MSVDatabase.TABLE_COLUMN_DATE_ADDED);
			
			sqlQuerybuilder.append(" from " + MSVDatabase.getTableName(baseTableID));

			// Each LEFT JOIN matches the other table's primary key _id, so every watchlist row
			// yields exactly one result row, with nulls when there is no product, episode or
			// library data.
			sqlQuerybuilder.append("  LEFT JOIN "+ MSVDatabase.DETAIL_PRODUCT_DATA_TABLE+ " pd ON ("+ MSVDatabase.getTableName(baseTableID)+ "."+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID+ " = pd."+ MSVDatabase.TABLE_COLUMN_CONTENT_ID+ ") ");
			sqlQuerybuilder.append("  LEFT JOIN "+ MSVDatabase.DETAIL_TVEPISODE_PRODUCT_DATA_TABLE+ " tv ON ("+ MSVDatabase.getTableName(baseTableID)+ "."+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID+ " = tv._id) ");

			// The tv and p aliases add no selected columns; they exist so whereCondition and
			// orderBy can filter or sort on episode or library fields.
			sqlQuerybuilder.append("LEFT JOIN "+ MSVDatabase.MY_LIBRARY_DATA_TABLE+ " p ON (p."+ MSVDatabase.TABLE_COLUMN_CONTENT_ID+ " = "+ MSVDatabase.getTableName(baseTableID)+ "."+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID+ " ) ");
			// Appended straight after the join text, which ends in a space; the condition should
			// start with WHERE and use the aliases for any shared column names.
			sqlQuerybuilder.append(whereCondition);
			// orderBy follows whereCondition with no separator, so it must carry its own leading
			// space, for example " ORDER BY date_added DESC".
			if (orderBy != null) {	
				MsvLog.i("TAG", ">>>>>>>>>>>>>>>>> ORDER BY >>>>>>"+orderBy);
				sqlQuerybuilder.append(orderBy);
			}
		}
		return sqlQuerybuilder.toString();
	}

	/**
	 * Method to get ArrayList of String for the given String Array
	 * 
	 * @param array
	 * @return
	 */
	public ArrayList<String> getArrayList(final String[] array) {
		// Copies the entries in order into a new list; a null array throws on .length.
		final ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			arrayList.add(array[i]);
		}
		return arrayList;
	}

	/**
	 * Starts from mylibrary_data (alias myLib) and LEFT JOINs product, episode and watchlist data
	 * on _id, each a primary key. So each library row gives one result row. Unqualified _id in the
	 * caller's condition would be ambiguous across the four tables, so use the aliases. Null
	 * whereCondition or orderBy is skipped.
	 */
	public Cursor getMyLibraryCursor(String whereCondition, String orderBy) {
		final String product_alias = "pd.";
		final String myLibrary_alias = "myLib.";
		final String watchList_alias = "w.";
		final String tvepisode_alias = "tv.";

		final StringBuilder sqlQuerybuilder = new StringBuilder();
		sqlQuerybuilder.append("select ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID + " , ");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_CONTENT_TYPE + " , ");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_TITLE
				+ ",");
		
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_PID
				+ ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_PAID
				+ ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_USER_RATING
				+ ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_RELEASE_YEAR
				+ ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_DESCRIPTION
				+ ",");
		sqlQuerybuilder.append(myLibrary_alias + MSVDatabase.TABLE_COLUMN_USER_ID
				+ ", ");
		sqlQuerybuilder.append(myLibrary_alias + MSVDatabase.TABLE_COLUMN_FIRSTNAME
				+ ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_PURCHASE_DATE + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_EXPIRY_DATE + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_RENTAL_VIEW_TYPE + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_IS_UV_ENABLED + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_IS_DMA_ENABLED + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_DEVICE_ID + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_PRODUCT_ID + ", ");
		sqlQuerybuilder.append(myLibrary_alias + MSVDatabase.TABLE_COLUMN_MEDIA_ID
				+ ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_TRANSACTION_ID + ", ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_CONTENT_FILE_NAME + ", ");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_PLAY_DURATION + " , ");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_PURCHASE_TYPE + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_PURCHASE_PRICE + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_OFFER_TYPE + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_SERVER_TIME + " , ");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_SMALL_THUMB_URL + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_LARGE_THUMB_URL + ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_THUMB_URL
				+ ", ");
		sqlQuerybuilder.append(watchList_alias + MSVDatabase.TABLE_COLUMN_WATCH_LIST
				+ ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_DOWNLOAD_STATE + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_BYTES_DOWNLOADED + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_FILE_NAME + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_FILE_PATH + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_FILE_SIZE + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_DRM_TYPE + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_START_DATE + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_END_DATE + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_IS_SUBSCRIPTION + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_CHANNEL + ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_RATING_MPAA
				+ ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_SD_PRODID + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_HD_PRODID + ",");
		sqlQuerybuilder.append(product_alias
				+ MSVDatabase.TABLE_COLUMN_TARGET_PURCHASE_PRODID + ",");
		// ratingMpaa is selected twice, and userRating at 1326 and 1406 as well; both copies come
		// from pd, so either column position holds the same value.
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_RATING_MPAA
				+ ",");
		sqlQuerybuilder.append(tvepisode_alias + MSVDatabase.TABLE_COLUMN_TV_RATING
				+ ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_USER_RATING
				+ ",");
		sqlQuerybuilder.append(product_alias + MSVDatabase.TABLE_COLUMN_MEDIA_FORMAT
				+ ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_PRODUCT_STATUS + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_LOCAL_MEDIA_PATH + ",");
		sqlQuerybuilder.append(myLibrary_alias
				+ MSVDatabase.TABLE_COLUMN_ASSET_ON_FS + ",");
		sqlQuerybuilder.append(tvepisode_alias + MSVDatabase.TABLE_COLUMN_SERIES_NAME
				+ ",");
		sqlQuerybuilder.append(tvepisode_alias + MSVDatabase.TABLE_COLUMN_EPISODE_NAME
				+ ",");
		sqlQuerybuilder.append(tvepisode_alias + MSVDatabase.TABLE_COLUMN_SEASON
				+ ",");
		sqlQuerybuilder.append(tvepisode_alias + MSVDatabase.TABLE_COLUMN_EPISODE_NUMBER);
		// getTableName(4) resolves to mylibrary_data, the same table id 1 gives.
		sqlQuerybuilder.append(" from " + MSVDatabase.getTableName(4) + " myLib");
		sqlQuerybuilder.append(" LEFT JOIN " + MSVDatabase.DETAIL_PRODUCT_DATA_TABLE + " pd ON (" + "myLib."
				+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID + " = pd." + MSVDatabase.TABLE_COLUMN_CONTENT_ID + ") ");
		sqlQuerybuilder.append(" LEFT JOIN " + MSVDatabase.DETAIL_TVEPISODE_PRODUCT_DATA_TABLE + " tv ON (" + "myLib."
				+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID + " = tv." + MSVDatabase.TABLE_COLUMN_CONTENT_ID + ") ");
		sqlQuerybuilder.append("LEFT JOIN " + MSVDatabase.WATCHLIST_PRODUCTS_TABLE + " w ON (w."
				+ MSVDatabase.TABLE_COLUMN_CONTENT_ID + " = " + "myLib."
				+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID + " ) ");
		// Both fragments are appended with no added spacing; the join text ends in a space, but
		// orderBy must start with its own space.
		if (whereCondition != null) {
			sqlQuerybuilder.append(whereCondition);
		}
		
		if (orderBy != null) {
			sqlQuerybuilder.append(orderBy);
		}

		return databaseConn.rawQuery(sqlQuerybuilder.toString(), null);
	}

	/**
	 * contentType is compared without regard to case: "TVS" adds episode columns and a tv join,
	 * "MOV" does not, and any other value returns null without running a query. A null contentType
	 * throws. One row comes back at most, because pd._id is the primary key.
	 */
	public Cursor getDetailedProductCursor(String contentType, String contentId) {
		Cursor cursor = null;
		final String product_alias = "pd.";
		final String mylibrary_alias = "myLib.";
		final String watch_alias = "w.";
		final String tvepisode_alias = "tv.";
		final String whereCondition = "WHERE " + product_alias
				+ MSVDatabase.TABLE_COLUMN_CONTENT_ID + " = ?";
		// The content id is bound to the single ? in the WHERE on pd._id, so no quoting is needed.
		final String[] whereArgs = new String[] { String.valueOf(contentId) };

		final StringBuilder builder = new StringBuilder();
		builder.append("select ");
		builder.append(watch_alias + MSVDatabase.TABLE_COLUMN_WATCH_LIST + ",");
		builder.append(mylibrary_alias	+ MSVDatabase.TABLE_COLUMN_PURCHASE_DATE	+ ",");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_USER_ID + ",");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_EXPIRY_DATE	+ ",");
		builder.append(mylibrary_alias	+ MSVDatabase.TABLE_COLUMN_RENTAL_VIEW_TYPE	+ ",");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_DEVICE_ID	+ ",");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_PRODUCT_ID + ",");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_MEDIA_ID + ",");
		builder.append(mylibrary_alias	+ MSVDatabase.TABLE_COLUMN_TRANSACTION_ID + ",");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_FIRSTNAME	+ ",");
		builder.append(mylibrary_alias	+ MSVDatabase.TABLE_COLUMN_SERVER_TIME + ", ");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_PRODUCT_STATUS + ", ");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_OFFER_TYPE + ", ");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_PURCHASE_TYPE + ", ");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_PURCHASE_PRICE + ", ");
		builder.append(mylibrary_alias + MSVDatabase.TABLE_COLUMN_DOWNLOAD_STATE + ", ");

		// The select list so far ends with a comma. offerType is selected from both myLib and pd
		// (pd's copy is in TABLE_MOVIE_PRODUCT_LIST_COLUMNS), and the myLib copy comes first in
		// the list.
		if (contentType.equalsIgnoreCase("TVS")) {
			int i;
			for (i = 0; i < MSVDatabase.TABLE_MOVIE_PRODUCT_LIST_COLUMNS.length; i++) {
				builder.append(product_alias
						+ MSVDatabase.TABLE_MOVIE_PRODUCT_LIST_COLUMNS[i] + ",");
			}
			// The last episode column gets no comma so the list ends cleanly before " from".
			for (i = 0; i < MSVDatabase.TABLE_TVEPISODE_LIST_COLUMNS_FOR_PRODUCT.length; i++) {
				if (i != (MSVDatabase.TABLE_TVEPISODE_LIST_COLUMNS_FOR_PRODUCT.length - 1)) {
					builder.append(tvepisode_alias
									+ MSVDatabase.TABLE_TVEPISODE_LIST_COLUMNS_FOR_PRODUCT[i] + ",");
				} else {
					builder.append(tvepisode_alias
									+ MSVDatabase.TABLE_TVEPISODE_LIST_COLUMNS_FOR_PRODUCT[i]);
				}
			}
			builder.append(" from " + MSVDatabase.DETAIL_PRODUCT_DATA_TABLE + " pd");
			builder.append(" LEFT JOIN   "+ MSVDatabase.DETAIL_TVEPISODE_PRODUCT_DATA_TABLE+ " tv ON (pd." + MSVDatabase.TABLE_COLUMN_CONTENT_ID
							+ " = tv." + MSVDatabase.TABLE_COLUMN_CONTENT_ID + " ) ");
			builder.append(" LEFT JOIN " + MSVDatabase.MY_LIBRARY_DATA_TABLE	+ " myLib  ON (myLib." + MSVDatabase.TABLE_COLUMN_CONTENT_ID
							+ " = pd." + MSVDatabase.TABLE_COLUMN_CONTENT_ID	+ " ) ");
			builder.append(" LEFT JOIN " + MSVDatabase.WATCHLIST_PRODUCTS_TABLE + " w ON (w." + MSVDatabase.TABLE_COLUMN_CONTENT_ID
					+ " = pd." + MSVDatabase.TABLE_COLUMN_CONTENT_ID + " ) ");
			builder.append(whereCondition);
			MsvLog.i(TAG," >>>>>>>>>>>>>>>>>>>  SQL STRING >>>>>>>>>>>>>>");
			MsvLog.i(TAG, "" + builder.toString());

			cursor = databaseConn.rawQuery(builder.toString(), whereArgs);
		} else if (contentType.equalsIgnoreCase("MOV")) {
			// Only the final product column skips the comma, since no episode columns follow in
			// the MOV case.
			for (int i = 0; i < MSVDatabase.TABLE_MOVIE_PRODUCT_LIST_COLUMNS.length; i++) {
				if (i != MSVDatabase.TABLE_MOVIE_PRODUCT_LIST_COLUMNS.length - 1) {
					builder.append(product_alias	+ MSVDatabase.TABLE_MOVIE_PRODUCT_LIST_COLUMNS[i] + ",");
				} else {
					builder.append(product_alias	+ MSVDatabase.TABLE_MOVIE_PRODUCT_LIST_COLUMNS[i]);
				}
			}
			builder.append(" from " + MSVDatabase.DETAIL_PRODUCT_DATA_TABLE	+ " pd");
			builder.append(" LEFT JOIN " + MSVDatabase.MY_LIBRARY_DATA_TABLE	+ " myLib  ON (myLib." + MSVDatabase.TABLE_COLUMN_CONTENT_ID
							+ " = pd." + MSVDatabase.TABLE_COLUMN_CONTENT_ID + " ) ");
			builder.append(" LEFT JOIN " + MSVDatabase.WATCHLIST_PRODUCTS_TABLE	+ " w ON (w." + MSVDatabase.TABLE_COLUMN_CONTENT_ID
							+ " = pd." + MSVDatabase.TABLE_COLUMN_CONTENT_ID + " ) ");
			builder.append(whereCondition);
			MsvLog.i(TAG," >>>>>>>>>>>>>>>>>>>  SQL STRING >>>>>>>>>>>>>>");
			MsvLog.i(TAG, "" + builder.toString());

			cursor = databaseConn.rawQuery(builder.toString(), whereArgs);
		}
		// null for an unrecognized contentType; callers must check before reading.
		return cursor;
	}

	/**
	 * Reads library fields, including packageInfoValue, straight from mylibrary_data without
	 * joins; _id is the primary key, so at most one row comes back.
	 */
	public Cursor getMyLibraryProduct(final String contentId) {
		final String whereCondition = " WHERE "+ MSVDatabase.TABLE_COLUMN_UNIQUE_ID + " = ?";
		final String rawQuery = "select "+ MSVDatabase.TABLE_COLUMN_PURCHASE_DATE + "," + MSVDatabase.TABLE_COLUMN_USER_ID + ","
						+ MSVDatabase.TABLE_COLUMN_EXPIRY_DATE + "," + MSVDatabase.TABLE_COLUMN_RENTAL_VIEW_TYPE + ","
						+ MSVDatabase.TABLE_COLUMN_DEVICE_ID + "," + MSVDatabase.TABLE_COLUMN_PRODUCT_ID	+ ","
						+ MSVDatabase.TABLE_COLUMN_MEDIA_ID	+ "," + MSVDatabase.TABLE_COLUMN_TRANSACTION_ID + ","
						+ MSVDatabase.TABLE_COLUMN_FIRSTNAME + "," + MSVDatabase.TABLE_COLUMN_SERVER_TIME + ", " 
						+ MSVDatabase.TABLE_COLUMN_PRODUCT_STATUS + ", " + MSVDatabase.TABLE_COLUMN_OFFER_TYPE + ", " 
						+ MSVDatabase.TABLE_COLUMN_PURCHASE_TYPE + ", " + MSVDatabase.TABLE_COLUMN_PURCHASE_PRICE + ", "
						+ MSVDatabase.TABLE_COLUMN_PROGRAM_INFO_KEY_VALUE + ", " + MSVDatabase.TABLE_COLUMN_DOWNLOAD_STATE	+ " from "
						+ MSVDatabase.MY_LIBRARY_DATA_TABLE + whereCondition;
		// The id is bound as a parameter; the returned cursor must be closed by the caller.
		return databaseConn.rawQuery(rawQuery, new String[] { String.valueOf(contentId) });
	}

	/**
	 * Check whether the table has no rows
	 * 
	 * @param tableName
	 * @return true if the table is empty, false if it has rows or the query failed
	 */
	public boolean isTableEmpty(final String tableName) {
		// Selects every column of every row just to read the count; the finally block closes the
		// cursor on every path.
		Cursor cursor = null;
		try {
			// Passing null for the columns means all columns; a missing table throws, which ends
			// in false below.
			cursor = databaseConn.query(tableName, null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() < 1) {
					return true;
				}
			}
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED "+ exception.getMessage(), exception);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when rows exist and also when the query fails, so false does not prove the table
		// has data.
		return false;
	}

	/**
	 * Get the recently watched channels in descending order of the given column
	 * 
	 * @param orderBy
	 * @return
	 */

	public Cursor getRecentWatchedCursor(String orderBy) {
		// orderBy is a column name with " DESC" appended, so "date" gives the newest channels
		// first. Returns null if the query throws.
		Cursor cursor = null;
		try {
			// All rows are returned, with no limit; any trimming of the table is left to callers.
			cursor = databaseConn.query(
					MSVDatabase.DASHBOARD_RECENT_WATCHED_TABLE,
					new String[] { MSVDatabase.TABLE_COLUMN_RECENTWATCHED_CHANNEL_NUM,
									MSVDatabase.TABLE_COLUMN_RECENTWATCHED_DATETIME,
									MSVDatabase.TABLE_COLUMN_RECENTWATCHED_NAME },
					null, null, null, null, orderBy + " DESC");

		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURRED " + exception.getMessage(), exception);
		}

		return cursor;

	}

	public Cursor getAlreadyExistingRecentlyWatchedChannel(int channelNum,
			String whereCondition) {
		// Filters only by the raw whereCondition; returns null on failure, so callers must
		// null-check before reading.
		Cursor cursor = null;
		try {
			cursor = databaseConn.query(
					MSVDatabase.DASHBOARD_RECENT_WATCHED_TABLE,
					new String[] {
							MSVDatabase.TABLE_COLUMN_RECENTWATCHED_CHANNEL_NUM,
							MSVDatabase.TABLE_COLUMN_RECENTWATCHED_DATETIME,
							MSVDatabase.TABLE_COLUMN_RECENTWATCHED_NAME },
					whereCondition, null, null, null, null);

		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}

		return cursor;

	}

	public Cursor getRecentWatchedSmallestDateCursor() {
		Cursor cursor = null;
		// min(date) as an aggregate always yields one row, whose value is NULL when the table is
		// empty; column 0 holds it.
		try {
			cursor = databaseConn.query(
					MSVDatabase.DASHBOARD_RECENT_WATCHED_TABLE,
					new String[] { "min("
							+ MSVDatabase.TABLE_COLUMN_RECENTWATCHED_DATETIME
							+ ")" }, null, null, null, null, null);

		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}

		return cursor;

	}
	
	public Cursor getCursorOfSuggestionsTable(final String query)
	{
		// Runs the caller's complete SQL text unchanged; nothing limits it to the suggestions
		// table.
		Cursor cursor = null;
		cursor = databaseConn.rawQuery(query, null);
		
		return cursor;
	}

	public Cursor getCursorToCheckDuplicateSuggestionDataFromTable(
			final String query) {
		// Same as getCursorOfSuggestionsTable: the caller supplies the full duplicate-check query.
		Cursor cursor = null;
		cursor = databaseConn.rawQuery(query, null);
		return cursor;
	}

	public long insertWithTriggerSupport(ContentValues values,String tableName)
	{
		// Same logic as insert. The after-insert triggers fire for any insert into
		// recent_suggestions or voice_recent_search, and the returned rowid is the new row's,
		// since pruning removes only older ids.
		long insertionId = -1;
		if (tableName == null || "".equalsIgnoreCase(tableName)) {
			// NO VALID TABLE NAME FOUND TO INSERT VALUES
		} else {
			try {
				// INSERTING VALUES TO SPECIFIED TABLE
				insertionId = databaseConn.insert(tableName, null, values);

			} catch (Exception exception) {
				MsvLog.e(TAG, "EXCEPTION WHILE INSERTING INTO DB" + exception.getMessage(), exception);
			}
		}
		return insertionId;
	}

	/**
	 * Searches smb_errorcode_data first and reads errorcode_data only when the first finds
	 * nothing. whereCondition is raw, for example "errorId='E1'", and a null condition matches any
	 * row.
	 */
	public boolean checkIfEUMErrorCodeExists(String whereCondition) {
		boolean exists = false;
		try {
			// Each cursor is closed on its own path; an exception from either query is logged and
			// reported as not existing.
			Cursor smbCursor = databaseConn.query(MSVDatabase.SMB_ERRORCODE_TABLE,
					new String[] { MSVDatabase.TABLE_COLUMN_ERROR_ID,
									MSVDatabase.TABLE_COLUMN_ERROR_TITLE,
									MSVDatabase.TABLE_COLUMN_ERROR_MSG },
					whereCondition, null, null, null, null);
			if (smbCursor != null && smbCursor.getCount() > 0) {
				exists = true;
				smbCursor.close();

			} else {
				if (smbCursor != null) {
					smbCursor.close();
				}
				// Fallback lookup with the same projection and condition as the first query.
				Cursor cursor = databaseConn.query(MSVDatabase.ERRORCODE_TABLE,
						new String[] { MSVDatabase.TABLE_COLUMN_ERROR_ID,
										MSVDatabase.TABLE_COLUMN_ERROR_TITLE,
										MSVDatabase.TABLE_COLUMN_ERROR_MSG },
						whereCondition, null, null, null, null);
				if(cursor != null && cursor.getCount() > 0){
					exists = true;
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception exception) {
			MsvLog.e(TAG, "EXCEPTION OCCURED " + exception.getMessage(), exception);
		}
		return exists;
	}

	/**
	 * Ordered by _id descending, which is newest first since AUTOINCREMENT ids only grow; the
	 * trigger keeps this to at most ten rows.
	 */
	public Cursor getVoiceSearchCursor() {
		return databaseConn.query(VOICE_RECENT_SEARCH_TABLE, getTableVoiceSearchColumns(),
												null, null, null, null, MSVDatabase.TABLE_COLUMN_CONTENT_ID + " DESC", null);
	}
}
