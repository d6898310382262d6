/*
 * Abstract base for DRM license handling. It defines the integer status codes that DRM work
 * reports through Handler messages and declares the license operations that subclasses implement.
 * Its protected fields hold the current request's user, product, purchase, media and rental
 * details. onHttpAfterLicenseInstallation reads those fields, together with the app data, to tell
 * the devices service whether a license was stored. The HTTP helper returns the response stream or
 * null and never throws.
 */
package com.pelvatix.fiosmobile.mm.drm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class DRMManager {

    /**
     * Codes 19-26 belong to device registration, 30-37 to playback, 40-60 to HLS playback and
     * 80-84 to deactivation, so each flow's codes stay in their own range.
     */
    public static final int REGISTER_DEVICE_MESSAGE = 19;
    public static final int REGISTER_DEVICE_SUCCESS = 20;
    public static final int REGISTER_DEVICE_COMMUNICATION_FAILURE = 21;
    public static final int REGISTER_DEVICE_DETECT_ROOTED_DEVICE = 22;
    public static final int REGISTER_DEVICE_MALFORMEDURL = 23;
    public static final int REGISTER_DEVICE_FAILURE_MSC = 24;
    public static final int REGISTER_DEVICE_SD_CARD_NOT_MOUNTED = 25;
    public static final int REGISTER_DEVICE_GENERAL_ERROR = 26;

    public static final int PLAY_SUCCESS = 30;
    public static final int PLAY_UNINITIALIZED = 31;
    public static final int PLAY_IO_EXCEPTION = 32;
    public static final int PLAY_INSUFFICIENT_PLAYBACK_RIGHTS = 33;
    public static final int PLAY_DETECT_ROOTED_DEVICE = 34;
    public static final int PLAY_SD_CARD_NOT_MOUNTED = 35;
    public static final int PLAY_SECURITY_THREAT = 36;
    public static final int PLAY_GENERAL_EXCEPTION = 37;
    
//*************for HLS drm**************************	
    public static final int PLAY_HLS_SUCCESS = 40;
    public static final int PLAY_HLS_UNINITIALIZED = 50;
    public static final int PLAY_HLS_PLAYER_NOT_FOUND_EXCEPTION = 52;
	public static final int PLAY_HLS_INSUFFICIENT_PLAYBACK_RIGHT = 53;
	public static final int PLAY_HLS_COMMUNICATION_MSC_EXCEPTION = 54;
	public static final int PLAY_HLS_SECURITY_THREAT = 55;
	public static final int PLAY_HLS_DETECT_ROOTED_DEVICE = 56;
	public static final int PLAY_HLS_CONTENT_FORMAT_NOT_SUPPORTED = 57;
	public static final int PLAY_HLS_NO_ACCESS_RIGHTS_EXCEPTION = 58;
	/**
	 * Listed last but numbered 51, between PLAY_HLS_UNINITIALIZED (50) and the 52 code.
	 */
	public static final int PLAY_HLS_INVALID_REGISTRATION = 51;
	public static final int PLAY_HLS_GENERAL_EXCEPTION = 60;
//*********************************************************

    public static final int DEACTIVATE_DEVICE_SUCCESS = 80;
    public static final int DEACTIVATE_DEVICE_UNINITIALIZED = 81;
    public static final int DEACTIVATE_DEVICE_FAILURE = 82;
    public static final int DEACTIVATE_DEVICE_SD_CARD_NOT_MOUNTED = 83;
    public static final int DEACTIVATE_DEVICE_GENERAL_EXCEPTION = 84;

	/**
	 * Equal to HTTP_MESSAGE (999), so a handler cannot tell the two apart by msg.what alone, and a
	 * switch cannot list both as case labels.
	 */
	public static final int DRM_MESSAGE = 999;
	public static final int HTTP_MESSAGE = 999;

    public static final int UNKNOWN_ERROR = 9000;
    
	public static final int GET_SD_CARD_NOT_MOUNTED = 9;
	public static final int GET_FAILURE_MSC_EXCEPTION = 8;
	public static final int GET_LICENSE_INVALID_REGISTRATION = 7;
	public static final int GET_LICENSE_COMMUNICATE_FAILURE = 6;
	public static final int GET_LICENSE_INSUFFICIENT_RIGHTS = 5;
	public static final int GET_LICENSE_DETECT_ROOTED_DEVICE = 4;
	public static final int GET_LICENSE_CONTENT_FORMAT_NOT_SUPPORTED = 3;
	public static final int GET_LICENSE_FILENOTFOUND = 2;
	/**
	 * Equal to GET_LICENSE_FILENOTFOUND (2), so comparing against either constant also matches the
	 * other.
	 */
	public static final int GET_LICENSE_STARTED = 2;
	public static final int GET_LICENSE_FAILED = 1;
	public static final int GET_LICENSE_SUCCESS = 0;
	
	public static final int GET_LICENSE_NO_ACCESS_RIGHTS= 10;
	public static final int GET_LICENSE_SECURITY_THREAT = 11;
	public static final int GET_LICENSE_SERVER_ERROR = 12;
	public static final int GET_LICENSE_GENERAL_ERROR = 13;
	
	/**
	 * Each constant's value is the code number in its name, so a received code can be compared
	 * directly.
	 */
	public static final int GET_LICENSE_SM_MSV_2038 = 2038;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2040 = 2040;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2044 = 2044;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2045 = 2045;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2046 = 2046;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2047 = 2047;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2048 = 2048;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2049 = 2049;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2052 = 2052;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2054 = 2054;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2065 = 2065;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_2066 = 2066;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_4013 = 4013;// Sent by SM
    public static final int GET_LICENSE_SM_MSV_5057 = 5057;// Sent by SM
    /**
     * Equal to CHECK_LICENSE_UNAVAILABLE (1000), so the two share one value.
     */
    public static final int GET_LICENSE_SM_MSV_UNKNOWN = 1000;
	
	
	
	
	/**
	 * Kept separate from GET_LICENSE_SM_MSV_2054 so the HLS case can be handled apart from the
	 * plain one.
	 */
	public static final int GET_LICENSE_SM_MSV_2054_HLS = 205401;
	
	public static final int CHECK_LICENSE_UNAVAILABLE = 1000;
	public static final int CHECK_LICENSE_AVAILABLE = 0;
	

	/**
	 * Static, so one instance of each DRM kind is shared by every subclass and caller.
	 */
	protected static DRMManager smDRMMgr;
	protected static DRMManager wmdrmDRMMgr;
	
	protected int resultCode;
	
	/**
	 * Request fields start as "" rather than null, so the XML built in
	 * onHttpAfterLicenseInstallation prints empty text for unset values, not "null".
	 */
	protected String mUserId = "";
	protected String mDomain = "";
	protected String mProductId = "";
	protected String mPurchaseId = "";
	protected String mMediaID = "";
	protected String mPackageTypeID = "";
	protected String mRentalType = "";
	protected boolean mIsSub = false;
	protected String mContentId ="";
	
	/**
	 * Both timeouts are in milliseconds (60 s); onHttpAfterLicenseInstallation passes
	 * SOCKET_TIMEOUT for both timeout arguments.
	 */
	public static final int SOCKET_TIMEOUT = 60000;
	public static final int CONNECTION_TIMEOUT = 60000;
	public static final int DRM_SM = 1;
	
	private static final String CLASSTAG = "DRMManager";
	/**
	 * Defaults to DRM_SM (1), the only DRM type constant defined here.
	 */
	public int DRMType = DRM_SM;
	
	
	/*if there is an error in the getMedialicense process this will be set with the error value.*/
	public int GetResultCode(){
		return resultCode;
	}
	public abstract void getLicense(final String userId, final String domain, final String productId, 
				final String purchaseId, final String mediaId, final Handler handler,
				String packageTypeID,String rentalType, String contentID, boolean isSub, String authId, MyLibraryProduct libraryProduct);

	public abstract boolean isLicenseValid(final String tmp_strProductID);
	public abstract void isLicenseValid(final String mediaId, final Handler drmHandler);
	
	
	
	/**
	 * Delegates to the SMDRMManager instance for the context; any exception is logged and the
	 * device is reported as not rooted (false).
	 */
	public static boolean getDeviceRootedStatus(Context context){
		boolean bRooted = false;
		try{
			SMDRMManager smdrmManager = SMDRMManager.getSMDRMManagerInstance(context);
			bRooted = smdrmManager.getDeviceRootedMode(context);
		}catch(Exception err){
			MsvLog.e("DRMManager error ib getDeviceRootedValue. error",err.getMessage());
		}
		return bRooted;
	}
	
	/**
	 * Returns the response stream of the connection that FiosWebUtils places in msg.obj, or null
	 * when msg.obj is not an HttpURLConnection or any exception is thrown. Callers own the stream
	 * and must close it.
	 */
	private InputStream sendHttpPostRequest(String url, String postData,
			int connectionTimeout, int socketTimeout,boolean gzip,int requestID) {

		InputStream responseHttpPost = null;
		
			try{
				InputStream inputStream = null;
				// getInputStream below blocks until the server responds, so this method blocks on
				// network I/O.
				Message msg  = FiosWebUtils.sendHttpPostRequest(url, postData, 2, null, gzip, false);

					if(msg.obj instanceof HttpURLConnection){
						HttpURLConnection _httpUrlConnection = (HttpURLConnection)msg.obj;					
						inputStream = _httpUrlConnection.getInputStream();
					}
					if (inputStream != null) {
						responseHttpPost = inputStream;
					}
					
				MsvLog.v("FiOS"," DRMManager finished http post call");
			}catch(UnknownHostException ue){
				MsvLog.v("FiOS"," DRMManager errorCode:300" + ue.getMessage());
			}catch(SocketTimeoutException se){
				MsvLog.v("FiOS"," DRMManager errorCode:408" + se.getMessage());
			}catch (Exception e) {
				MsvLog.v("FiOS"," DRMManager errorCode:598" + e.getMessage());
			}
		return responseHttpPost;
	}
	
	/**
	 * Sends the current request's license details, plus whether the license was stored, to the
	 * devices service URL from the app environment. The reply body is closed without being read,
	 * so success or failure of the update is not reported back.
	 */
	protected void onHttpAfterLicenseInstallation(boolean isLicenseStored){
		MSVAppData mAppData = null;
		StringBuffer postContent = null;
		String postContentStr = null;
		String m_URL = null;
		String userName, deviceId, strDomain, strTransactionID;
		String strIsLicenseStored = "Y";
		
		// Only true maps to "Y"; false gives "N".
		if(!isLicenseStored)
			strIsLicenseStored = "N";
		
		postContent = new StringBuffer("");
		
		
		mAppData = FiosTVApplication.GetMsvAppData();
		
		m_URL = mAppData.getEnv().getUrlDevicesSrv();
		
		
		userName = mAppData.getUserName();
		deviceId = mAppData.getDeviceID();
		strDomain = mAppData.getEnv().getDomain();
		strTransactionID = mAppData.getEnv().getTransactionID();
		
		// The XML is assembled in a fixed order, from event and token to user, transaction and
		// catalog license details, and the closing tags at the end must match this nesting.
		postContent.append("<MSVApp><Event>SETUSERCATALOGLICENSEDETAILS</Event>" +
				"<tokenID />");
		
		postContent.append("<User><strUserID>" + userName + "</strUserID><strDomain>" + strDomain + "</strDomain></User>" );
		postContent.append("<TransactionInfo><strTransactionID>" + strTransactionID + "</strTransactionID>" +
				"<strAccessPoint>BB001</strAccessPoint></TransactionInfo>");
		
		postContent.append("<CatalogLicenseDetails><deviceID>" + deviceId  +"</deviceID>");
		postContent.append("<productID>" + mProductId + "</productID>");
		postContent.append("<purchaseID>" + mPurchaseId + "</purchaseID>");
		postContent.append("<mediaID>" + mMediaID + "</mediaID>");
		postContent.append("<strPackageTypeID>" + mPackageTypeID + "</strPackageTypeID>");
		
		// A null or empty rental type is sent as "DEFAULT", e.g. mRentalType "" ->
		// <eRentalLicenseType>DEFAULT</eRentalLicenseType>.
		if(mRentalType != null && mRentalType.length() > 0){
			postContent.append("<eRentalLicenseType>" + mRentalType + "</eRentalLicenseType>");
		}else{
			postContent.append("<eRentalLicenseType>" + "DEFAULT" + "</eRentalLicenseType>");
		}
		
		postContent.append("<strIsLicenseStored>" + strIsLicenseStored + "</strIsLicenseStored>");		
		postContent.append("</CatalogLicenseDetails></MSVApp>");
		
			// The XML travels as the value of a single form field, strInputXML.
			postContentStr = "strInputXML=" + postContent.toString();
			MsvLog.v(CLASSTAG,"SERVER Update: url:" + m_URL);
			MsvLog.v(CLASSTAG,"SERVER Update: postdata:" + postContentStr);
			InputStream response = sendHttpPostRequest(m_URL, postContentStr, SOCKET_TIMEOUT, SOCKET_TIMEOUT, false, 717);
			// A null response means the request failed and was already logged.
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					MsvLog.v(CLASSTAG, "SERVER Update: close failed " + e.getMessage());
				}
			}
	}
}
