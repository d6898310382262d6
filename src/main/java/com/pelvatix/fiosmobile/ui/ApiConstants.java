/*
 * Holds the parameter names used to build API requests as public constant strings, so callers
 * refer to a name instead of repeating a literal; it also holds the zero result code in both int
 * and string form. There is no state or behavior. Each value is a compile-time constant, so Java
 * copies it into calling classes, and a changed value only reaches those classes once they are
 * recompiled.
 */
package com.pelvatix.fiosmobile.ui;

/**
 * This class contains the keys used for API request parameters
 */
public class ApiConstants {
    
    /**
     * The geo-lookup parameter keys are grouped here apart from the device and account keys that
     * follow.
     */
    public  final static String GEO_VZ_TOKEN = "vztoken";
    public  final static String GEO_VMS_ID = "vmsid";
    public  final static String GEO_WAN_IP = "wanip";
    
    public  final static String DEV_TYPE = "devtype";
    public  final static String DEV_ID = "devid";
    public  final static String ACCOUNT_ID = "accountid";
    public  final static String PROGRAM_ID = "programId";
    public  final static String CID = "CID";
    public  final static String OPT_IN = "optin";
    public  final static String TITLE = "Title";
    public  final static String ACCOUNT_STATUS = "status";
    public  final static String TRANS = "Trans";
    public  final static String FIOS_ID = "FiOSID";
    public  final static String VIEW = "view";
    public  final static String FSID = "fsid";
     
    /**
     * These three region keys are different strings ("regionid", "RegionID", "regid"), so each
     * constant puts a different parameter name into a request.
     */
    public  final static String EPG_REGION_ID = "regionid";
    public  final static String REGION_ID = "RegionID";
    public  final static String REGION_ID_TEMP = "regid";
    
    public final static String ACCESSPOINT = "AccessPoint";
    public final static String NETWORK = "Network";
    public final static String NETWORK_ID = "NtwID";
    public final static String CAT_ID = "CatID";
    public final static String USERID = "UserId";
    public final static String SSO_ID = "SSOID";
    public final static String PAID = "PAID";
    public final static String PID = "PID";
    public final static String REQUEST_TYPE = "RequestType";
    public final static String FILTERSORTVALUES = "FilterSortValues";
    public final static String FILTER = "filter"; 
    public final static String SORT = "sort"; 
    public final static String DeviceID = "DeviceId";
    public final static String PERSON_ID="PersonID";
    public final static String DeviceTypeID = "DeviceTypeId";
    public final static String DeviceType = "devicetype";  
    public final static String DeviceModel = "DeviceModel";
    public final static String AppVersion = "AppVersion";
    public final static String OSVersion = "OSVersion";
    /**
     * TOKEN ("Token") and Token ("token", declared below) differ only in case, so picking one or
     * the other sends a different key.
     */
    public final static String TOKEN = "Token";
    
    public final static String SERIES_ID = "SeriesID"; 
    public final static String TYPE = "Type";
    /**
     * The int form of the zero result code; SUCCESS_CODE below holds the same zero as a string,
     * for comparing against a code read as text.
     */
    public final static int RESULT_CODE_0 = 0;
    
    public final static String PageNumber = "PageNumber";
    /**
     * TRANSACTIONID ("transactionId"), Transid ("transid") and TRANSACTION_ID ("transId") are
     * three separate keys for a transaction id.
     */
    public final static String TRANSACTIONID = "transactionId";
    public final static String PlatformDevType = "platformdevtype";
    public final static String PlatformDevid = "platformdevid";
    public final static String Transid = "transid";
    public final static String COMPVER = "compver";
    public final static String SUCCESS_CODE="0";
    public final static String BRANDING = "brnd";
    public final static String PERSONALIZE = "personalize";
    public final static String SUBSCRIPTION = "subscription";
    public final static String CONTENT_TYPE = "ContentType";
    public final static String SAFE_MODE = "safemode";
    public final static String CATEGORY = "cat";
    public final static String RECOMMEND = "recommend";
    public final static String APP_VERSION ="appver";

    public final static String DEVICE_ID = "deviceid";
    public final static String PLATFROM = "platform";
    public final static String Token = "token";
    public final static String DATE_TIME = "dt";
    public final static String DURATION = "dur";
    public final static String LOCATION = "loc";
    public final static String PAGE_NUMBER = "pgno";
    public final static String Sig = "sig";
    public final static String PAGE_SIZE = "pagesize";
    public final static String PAGE_START = "pagestart";
    /**
     * Lowercase counterpart of TYPE ("Type"); the two constants are different strings.
     */
    public final static String TYPE_SMALL = "type";
    public final static String START_CHANNEL= "stch";
    public final static String UTC_OFFSET = "utcoffset";
    
    public final static String CHANNEL_LIST = "chlist";
    
    public final static String TRANSACTION_ID="transId";
    
    public final static String  CHANNEL_ONLY = "chonly";
    public final static String  MLT = "mlt";
    public final static String VHOID = "vhoid";
    public final static String  CHANNEL_COUNT = "chcount";    
    public final static String  ISHD = "ishd";
    public static final String SEASON_NUMBER = "SeasonNumber";
    public static final String SEARCH_KEYWORD_TYPE = "keywordtype";
    /**
     * Has the same value as EPG_REGION_ID, so both constants produce the key "regionid".
     */
    public static final String SEARCH_REGION_ID = "regionid";
    public static final String SEARCH_KEYWORD = "searchkeyword";
    

}
