package com.pelvatix.fiosmobile.utils.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.ApiEumErrorCode;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.ErrorCodeItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.PackageUtil;
import com.pelvatix.fiosmobile.utils.mm.MediaLibUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppUtils {
	
	private static final String TAG = AppUtils.class.getSimpleName();  
	
	private static String errorTitle;
	private static String errorMessage;

	/**
	 * This method checks whether the app is launched on tablet or not.
	 * 
	 * @param context is the app's context
	 * @return true if tablet else false
	 */
	public static boolean isTabletDevice(Context context) {       
		// A null context falls back to the application context. If that is also unavailable, the
		// result is false instead of an exception.
		if (context == null) {
			context = FiosTVApplication.getAppContext();
			if (context == null) {
				return false;
			}
		}
		// Compares screen size buckets, so an extra-large screen also counts as a tablet here.
		return  ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * This method checks whether the app is launched on an extra large tablet or not.
	 * 
	 * @param context is the app's context
	 * @return true if extra large tablet else false
	 */
	public static boolean isTabletXLargeDevice(Context context) {
		if (context == null) {
			context = FiosTVApplication.getAppContext();
			if (context == null) {
				return false;
			}
		}
		return  ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	/**
	 * Gets the epg guide days
	 * 
	 * @return guideDays
	 */
	public static int getEpgGuideDays() {
		// The default of 7 applies only when the config value is 0. Any other value, including a
		// negative one, replaces it.
		int guideDays = 7;

		int epgGuideDays = MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppContext(), "linear_epg_guide_days");

		if(epgGuideDays != 0) {
			guideDays = epgGuideDays;
		}
		return guideDays;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * Gets location of view on window
	 * 
	 * @param inView
	 * @return location of view
	 */
	public static int getLocationView(View inView) {
		// Window coordinates: index 0 is x and index 1 is y. This returns y.
		int[] location = new int[2];
		inView.getLocationInWindow(location);
		return location[1];
	}

	/**
	 * Gets location of view on window
	 * 
	 * @param inView
	 * @return x( location of view)
	 */
	public static int getXLocationView(View inView) {
		int[] location = new int[2];
		inView.getLocationInWindow(location);
		return location[0];
	}

	/**
	 * Uses smooth scroll to position in ListView
	 * 
	 * @param listView
	 * @param position
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void smoothScrollListViewToPosition(ListView listView, int position) {
		listView.smoothScrollToPosition(position);
	}

	/**
	 * Checking orientation of device
	 * @param context is tour context
	 * @return integer that gives current orientation value
	 */
	public static int getScreenOrientation(Context context){
		// Returns one of the Configuration.ORIENTATION_* constants.
		return context.getResources().getConfiguration().orientation;
	}
	
	
	/**
	 * To identify whether the current device is 7 inch Kindle Tablet or not. 
	 * 
	 * @return Returns Boolean value, <code>true</code> if it is 7 inch Kindle Tablet else returns <code>false</code>.
	 */
	public static boolean isSevenInchKindleHDTablet(Context applicationContext) {
		return AppUtils.isSevenInchTablet(applicationContext) && Build.MODEL.equalsIgnoreCase("KFTT");
	}
	
	
	public static boolean isAmazonBuild(Context applicationContext){
		// Boolean.valueOf yields true only for the text "true" in any case; anything else is
		// false.
		return Boolean.valueOf(applicationContext.getResources().getString(R.string.isAmazonBuild));
	}
	
	
	/**
	 * To identify whether the current build is Kindle or other device build. 
	 * 
	 * @return Returns Boolean value, <code>true</code> if it is Kindle device else returns <code>false</code>.
	 */
	public static boolean isKindleTablet() {
		return Build.MANUFACTURER.equalsIgnoreCase("amazon");
	}
	

	/**
	 * To identify whether the current device is 7 inch tablet or not. 
	 * 
	 * @param context is the app's context
	 * @return Returns Boolean value, <code>true</code> if it is 7 inch tablet else returns <code>false</code>.
	 */
	
	public static boolean isSevenInchTablet(Context context) {				
		if (context == null) {
			context = FiosTVApplication.getAppContext();
			if (context == null) {
				return false;
			}
		}
		// An exact match on the large bucket, so extra-large screens are not seven-inch tablets.
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}


	/**
	 * To identify whether the current device is Samsung 6 inch or not. 
	 * 
	 * @param context is the app's context
	 * @return Returns Boolean value, <code>true</code> if it is Samsung 6 inch else returns <code>false</code>.
	 */
	public static boolean isSamsung6Inch(Context context) {
		if (context == null) {
			context = FiosTVApplication.getAppContext();
			if (context == null) {
				return false;
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches from pixel counts over dots per inch. For example, 720x1280 at 240
		// dpi gives sqrt(3² + 5.33²) ≈ 6.12, which falls outside the window below.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		// Both bounds are exclusive, and the model string must also contain the checked substring.
		if (screenInches > 6.2 && screenInches < 6.5) {
			if (Build.MODEL.contains("SAMSUNG-SGH-I")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * To dismiss the key pad from screen.
	 * 
	 * @param context is the app's context
	 */
	public static void hideKeyPad(Context context, EditText editText) {
		// A null EditText is ignored; the context is used only when an EditText is given.
		if (editText != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}


	/**
	 * To dismiss the key pad from screen.
	 * 
	 * @param activity
	 */
	public static void hideKeyPad(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		// With no focused view, a new unattached View is used. Such a view has no window token.
		if (focusedView == null) focusedView = new View(activity);
		inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);    	
	}


	/**
	 * To convert a GMT date string ( MM/dd/yyyy h:mm:ss a ) to milliseconds.
	 * 
	 * @param string date is string format
	 * @return time in milliseconds, 0 if it cannot be parsed
	 */
	public static long parseGmtStr(String string) {
		Date date = null;

		if (string != null) {
			try {
				// A new formatter is created on every call because SimpleDateFormat is not
				// thread-safe. Input looks like "03/15/2020 2:05:07 PM", with h as the 12-hour
				// clock plus an AM/PM marker.
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
				// Parsing as GMT makes the result independent of the device time zone.
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				date = df.parse(string);
			} catch (ParseException e) {
				MsvLog.e(TAG,e.getMessage());
			} 
		}
		// Both null input and parse failure return 0, which callers cannot tell apart from the
		// epoch.
		return (date == null) ? 0 : date.getTime();
	}


	/**
	 * To convert a GMT date string ( yyyy-MM-dd HH:mm:ss.SSS ) to milliseconds.
	 * 
	 * @param string date is string format
	 * @return time in milliseconds, 0 if it cannot be parsed
	 */
	public static long parseGmtStrForHotList(String string) {
		Date date = null;

		if (string != null) {

			try {
				// HH is the 24-hour clock and SSS is milliseconds, for example "2020-03-15
				// 14:05:07.250".
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				date = df.parse(string);

			} catch (ParseException e) {

				MsvLog.e(TAG,e.getMessage());

			} 
		}
		return (date == null) ? 0 : date.getTime();
	}	


	/**
	 * To identify whether the current orientation is landscape or portrait. 
	 * 
	 * @param context is the app's context
	 * @return Returns Boolean value, <code>true</code> of orientation is landscape else returns <code>false</code>.
	 */

	public static boolean isLandscapeMode(Context context) {			    
		int orientation = context.getResources().getConfiguration().orientation;
		boolean isLandscape = false;						
		if(Configuration.ORIENTATION_LANDSCAPE == orientation ) {
			isLandscape = true;
		}	
		return isLandscape;
	}


	/**
	 * To get the error object for the respective error code. 
	 * 
	 * @param errorCode is the error code 
	 * @return Returns error object.
	 */
	synchronized public static FiosError getErrorObject(String errorCode) {

		MsvLog.d(TAG,"ErrorCode......." + errorCode);
		MsvLog.prodLogging(TAG,"ErrorCode......." + errorCode);

		// Lookup order is the exact code, then the code with "CE" prepended, then the default
		// title and message from resources. The caller's original code is kept on the default
		// path.
		MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = dbAccess.getErrorCodeMassage(errorCode);
		FiosError mErrorObj = new FiosError();

		if(errorCodeItem != null){
			mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
			mErrorObj.setErrorTitle(errorCodeItem.getError_title());
			mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
		}else{
			errorCodeItem = dbAccess.getErrorCodeMassage("CE" + errorCode);

			if(errorCodeItem != null){
				mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
				mErrorObj.setErrorTitle(errorCodeItem.getError_title());
				mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
			}else{
				mErrorObj.setErrorCode(errorCode);
				// These class fields are shared by the error builders. Every write to them happens
				// inside a synchronized static method, so the writes hold the class lock.
				errorMessage = FiosTVApplication.getAppContext().getResources().getString(R.string.default_error_msg_string);
				errorTitle = FiosTVApplication.getAppContext().getResources().getString(R.string.error_string);

				mErrorObj.setErrorTitle(errorTitle);
				mErrorObj.setErrorMessage(errorMessage); 					
			}		
		}

		return mErrorObj;
	}

	/**
	 * To get the error object for the respective error code. 
	 * 
	 * @param errorCode is the error code 
	 * @return Returns error object.
	 */
	synchronized public static FiosError getErrorObject(String errorCode, String errorCodeActual) {

		MsvLog.d(TAG,"ErrorCode......." + errorCode);
		MsvLog.prodLogging(TAG,"ErrorCode......." + errorCode);

		MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = dbAccess.getErrorCodeMassage(errorCode);
		FiosError mErrorObj = new FiosError();

		if(errorCodeItem != null){
			mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
			mErrorObj.setErrorCodeActual(errorCodeActual);
			mErrorObj.setErrorTitle(errorCodeItem.getError_title());
			mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
		}else{
			errorCodeItem = dbAccess.getErrorCodeMassage("CE" + errorCode);

			if(errorCodeItem != null){
				mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
				mErrorObj.setErrorCodeActual(errorCodeActual);
				mErrorObj.setErrorTitle(errorCodeItem.getError_title());
				mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
			}else{
				mErrorObj.setErrorCode(errorCode);
				mErrorObj.setErrorCodeActual(errorCodeActual);
				errorMessage = FiosTVApplication.getAppContext().getResources().getString(R.string.default_error_msg_string);
				errorTitle = FiosTVApplication.getAppContext().getResources().getString(R.string.error_string);

				mErrorObj.setErrorTitle(errorTitle);
				mErrorObj.setErrorMessage(errorMessage); 
						
			}		
		}

		return mErrorObj;
	}
	
	

	/**
	 * No "CE" retry and no default here: an unknown code gives null.
	 */
	synchronized static public FiosError getCorrectErrorObject(String errorCode) {

		MsvLog.d(TAG,"ErrorCode......." + errorCode);
		MsvLog.prodLogging(TAG,"ErrorCode......." + errorCode);

		MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = dbAccess.getErrorCodeMassage(errorCode);
		FiosError mErrorObj = new FiosError();

		if(errorCodeItem != null){
			mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
			mErrorObj.setErrorTitle(errorCodeItem.getError_title());
			mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
		}else{		
				mErrorObj = null;
		}
		return mErrorObj;
	}

	/**
	 * Launches MYFios
	 * @param activity to launch activity intent
	 */
	public static void launchMyFios(Activity activity) {
		String appName = "com.pelvatix.myfios";
		try {
			// A negative installed version code means the app is absent, so the store intent is
			// used instead. Any exception while starting either intent shows the toast.
			int installedVersion = PackageUtil.installedVersionCode(activity, appName);
			Intent itemIntent;
			if(installedVersion < 0){
				//Not installed. go to the market
				itemIntent = PackageUtil.getMarketIntent(appName);
			}else{
				itemIntent = PackageUtil.getLaunchIntent(activity, appName);
			}
			activity.startActivity(itemIntent);
		} catch (Exception ex) {
			Toast.makeText(activity, "There was an error launching the application." ,Toast.LENGTH_LONG).show();
			MsvLog.e(TAG, ex.getMessage());
		}
	}
	
	public static List<String> getSetTopBoxList(){
		List<String> setTopList = new ArrayList<String>();
		// Returns an empty list, never null, when there are no set-top names.
		String[] setTopBoxList = FiosTVApplication.userProfile.getSetTopNames();
		if (setTopBoxList != null && setTopBoxList.length > 0) {
			for (String setTopBoxItem:setTopBoxList){
				setTopList.add(setTopBoxItem);
			}
		}
		return setTopList;
	}

	public static FiosError getDefaultErrorObject(Context context, Exception e) {
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = null;
		FiosError mErrorObj = null; 
		MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
		// The exception's own code is looked up only for a FiOSServiceException that requires HTTP
		// handling. Every other case, including null, uses the "-1" row.
		if (e instanceof FiOSServiceException && (((FiOSServiceException) e).isHttpHandlingRequired()) && e != null) {
			errorCodeItem = dbAccess.getErrorCodeMassage(((FiOSServiceException) e).getErrorCode());
		}else {
			errorCodeItem = dbAccess.getErrorCodeMassage("-1");
		}
		if(errorCodeItem != null) {
			mErrorObj = new FiosError();
			mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
			mErrorObj.setErrorTitle(errorCodeItem.getError_title());
			mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
		} else {
			// When even the "-1" row is missing, the object still carries "-1" and the resource
			// title and message, so this method never returns null.
			mErrorObj = new FiosError();
			mErrorObj.setErrorCode("-1");
			mErrorObj.setErrorTitle(context.getResources().getString(R.string.error_string));
			mErrorObj.setErrorMessage(context.getResources().getString(R.string.default_error_msg_string));
		}
		// The actual code is copied from whichever of the two error types e is. For any other type
		// it is left unset.
		if (e instanceof FiOSServiceException && e != null) {
			mErrorObj.setErrorCodeActual(((FiOSServiceException) e).getActualErrorCode());
		} else if (e instanceof FiosError && e != null) {
			mErrorObj.setErrorCodeActual(((FiosError) e).getErrorCodeActual());
		}
		return mErrorObj;
	}

	/**
	 * Util method to get the App's version name.
	 * 
	 * @return version name
	 */
	public static String getAppVersion(Context context){
		// The package manager comes from the application context, but the package name comes from
		// the argument. The result is null when the package is not found.
		Context mContext = FiosTVApplication.getAppContext();
		PackageManager manager = mContext.getPackageManager();
		String appversion = null;

		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			appversion = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			MsvLog.e(TAG,e.getMessage());
		}
		return appversion;

	}

	/**
	 * To check whether the app is upgraded or not with respect to DRM.
	 * @param context
	 * @return
	 */
	public static boolean isAppUpgraded_drm(Context context) { 
		boolean bret = false;
		Context mContext = FiosTVApplication.getAppContext();
		int oldVersionCode = FiosPrefManager.getPreferenceManager(mContext).getLastAppVersionCode_DRM();

		int newVersionCode = FiosTVApplication.getAppVersionCode();
		// Returns false when no DRM version code has been stored yet (0), and for an equal or
		// lower current code.
		if (oldVersionCode != 0) {
			// If old version present then check if old version is lesser than 
			if(newVersionCode > oldVersionCode) {
				// If current version is greater than old code then it means this is an upgrade
				bret = true;
			}
		}
		return bret;
	}


	/**
	 * Method to check whether the app is upgraded or not
	 * 
	 * @param context app's context
	 * @return true if the app is upgraded else false
	 */

	public static boolean isAppUpgraded(Context context) { 
		// A stored code of 0 means no earlier version, which is treated as a fresh install and
		// clears downloaded content. The method still returns true in that case whenever the new
		// code is above 0, while the upgraded check flag is set only for a real upgrade from a
		// non-zero code.
		boolean bret = true;
		Context mContext = FiosTVApplication.getAppContext();

		int oldVersionCode = FiosPrefManager.getPreferenceManager(mContext).getLastAppVersionCode();

		int newVersionCode = FiosTVApplication.getAppVersionCode();

		if( oldVersionCode == 0){ 
			// If old version is not present then this is new installation
			FiosTVApplication.setNewInstall(true);
			// Delete downloaded data on clean install
			MediaLibUtils.deleteDownloadedContent();
		}
		else 
		{
			FiosTVApplication.setNewInstall(false);
		}

		MsvLog.i(TAG,"oldVersionCode..............." + oldVersionCode);
		MsvLog.i(TAG,"newVersionCode..............." + newVersionCode);
		if((newVersionCode > oldVersionCode) ) 
		{  MsvLog.i(TAG,"App Upgraded .....");
		if(oldVersionCode != 0) {

			// If old version present then 
			FiosTVApplication.setAppUpgradedCheck(true);

			Context appContext = FiosTVApplication.getAppContext();
			SharedPreferences preferenceManager = appContext.getSharedPreferences("fiostv.pref", FiosTVApplication.getAppContext().MODE_PRIVATE);

			SharedPreferences.Editor editor = preferenceManager.edit();			
			editor.commit();
		}  else {
			// Donot do anything
			FiosTVApplication.setAppUpgradedCheck(false);
		}
		}
		else 
		{MsvLog.i(TAG,"No App Upgrade @@@@@@@@@@@@@@@@@@@");
		FiosTVApplication.setAppUpgradedCheck(false);
		bret = false;
		} 
		return bret;
	}

	/**
	 * Util Method to get the network timeout error message
	 */
	public static String getNetworkTimeoutErrorMessage() {
		// Uses the "NW_TIMEOUT" row when present, otherwise the resource string.
		String errorCode = "NW_TIMEOUT"; //$NON-NLS-1$
		String errorMessage;
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = MSVDatabaseAccessLayer.getInstance().getErrorCodeMassage(errorCode);

		if(errorCodeItem != null) {
			errorMessage = errorCodeItem.getError_msg();
		} else {
			errorMessage = FiosTVApplication.getAppContext().getResources().getString(R.string.error_timeout);
		}
		return errorMessage;
	}
	
	/**
	 * Gets the list height based on the items count, limited to the space below the anchor view
	 * 
	 * @param anchorView
	 * @return list height
	 */
	public static int getScreenHeightForMenu(Activity activity,DropDownAdapter adapter, View anchorView) {
		int mListHeight;
		Resources mResources = activity.getResources();
	
		// Tablet but not the large bucket means extra large. That case picks the per-density item
		// height.
		if (AppUtils.isTabletDevice(activity) && !AppUtils.isSevenInchTablet(activity))  {
			if (CommonUtils.findDeviceDensity(activity)) {
				// Height is item count times the per-item dimension in pixels, truncated to int.
				mListHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
			} else if (CommonUtils.isHighDeviceDensity(activity)) {
				mListHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
			} else {
				mListHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab));
			}
		} else {
			mListHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height));			
		}
	
		// Clamps the list to the space from the anchor's top edge to the screen bottom. With the
		// anchor at y=1500, a 600 px list and a 1920 px screen, the height becomes 420.
		if (AppUtils.getLocationView(anchorView) + mListHeight > AppUtils.getScreenHeight(activity)) {
			mListHeight = (int) (AppUtils.getScreenHeight(activity) - AppUtils.getLocationView(anchorView));
		}
		return mListHeight;
	}
	
	/**
	 * Checks if gingerbread is present in device
	 * 
	 * @return
	 */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Checks if honeycomb is present in device
	 * 
	 * @return
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	
	/**
	 * Get minimum width of screen height or width
	 * 
	 * @return Min screen size
	 */
	public static int getMinimumwidth(Context context)
	{
		// Returns the shorter side, so the value is the same in both orientations.
		if(AppUtils.getScreenHeight(context) < AppUtils.getScreenWidth(context)) {
			return AppUtils.getScreenHeight(context);
		} else {
			return AppUtils.getScreenWidth(context);
		} 
	}
	
	/**
	 * This method returns the default dvr series option object created from the default schedule options
	 * @return
	 */
	public static DvrSeriesDetailsOptionsData getStbSeriesScheduleDefaultOptions()
	{
		return new DvrSeriesDetailsOptionsData("0", "0", "1", "5", "0", "0", "0", "0", "1", "3", "0");
	}
	
	public static int aspectRatio(int Width, int Height)	{		
		// Float division; only ratios strictly between 1.3 and 1.7 give 1. For example, 1024x768
		// (≈1.33) gives 1 and 1280x720 (≈1.78) gives 2. A zero dimension yields Infinity, 0 or
		// NaN, none of which is in range, so the result is 2.
		float ratio =  ((float)Width/Height);
		int aspect_ratio;
		if(ratio > 1.3 && ratio < 1.7)	{
			aspect_ratio = 1;
		} else {
			aspect_ratio = 2;
		}
		return aspect_ratio; 			
	}
	
	public static float aspectValue(int Width, int Height) {
		Float ratio;
		// The larger side is divided by the smaller, so a finite result is always 1 or more.
		if(Width>Height) {
			ratio =new Float((float)Width/Height);
		}
		else {
			ratio =new Float((float)Height/Width);
		}
		// A zero dimension makes the ratio infinite or NaN. For those inputs aspectRatio returns
		// 2, so the result becomes 1.7.
		if(ratio.isInfinite() || ratio.isNaN()){
			if(aspectRatio(Width,Height) == 1) {
				ratio =Float.valueOf("1.3");
			}else {
				ratio = Float.valueOf("1.7");
			}
		}
		return ratio;
	}
	

	/**
	 * To get the error object for the respective Http error code. 
	 * 
	 * @param errorCode is the HTTP error code 
	 * @return Returns error object.
	 */
	synchronized public static FiosError getErrorObjectForVMSRequest(String errorCode) {

		MsvLog.d(TAG,"ErrorCode......." + errorCode);
		MsvLog.prodLogging(TAG,"ErrorCode......." + errorCode);
		
		String errCodePrefix = "VMS_";
		// The prefix is added only when "VMS_" appears nowhere in the code: "404" becomes
		// "VMS_404", while "VMS_404" stays as is.
		if(!errorCode.contains(errCodePrefix)) {
			errorCode = errCodePrefix+errorCode;
		}
		MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = dbAccess.getErrorCodeMassage(errorCode);
		FiosError mErrorObj = new FiosError();

		if(errorCodeItem != null){
			mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
			mErrorObj.setErrorTitle(errorCodeItem.getError_title());
			mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
		}else{		
								
			// A FiosError is passed here as the exception, so the default builder takes the "-1"
			// lookup path. The code is then replaced with the prefixed one.
			mErrorObj = getDefaultErrorObject(FiosTVApplication.getInstance().getApplicationContext(),mErrorObj);
			mErrorObj.setErrorCode(errorCode);
			errorMessage = mErrorObj.getErrorMessage();
			errorTitle = mErrorObj.getErrorTitle();
			
			mErrorObj.setErrorTitle(errorTitle);
			mErrorObj.setErrorMessage(errorMessage); 					
			
		}

		return mErrorObj;
	}
	
	/**
	 * To get the error object for the respective Http error code. 
	 * 
	 * @param errorCode is the HTTP error code 
	 * @return Returns error object.
	 */
	synchronized public static FiosError getErrorObjectForVZMRequest(String errorCode) {

		MsvLog.d(TAG,"ErrorCode......." + errorCode);
		MsvLog.prodLogging(TAG,"ErrorCode......." + errorCode);
		
	
		MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
		com.pelvatix.fiosmobile.data.ErrorCodeItem errorCodeItem = dbAccess.getErrorCodeMassage(errorCode);
		FiosError mErrorObj = new FiosError();

		if(errorCodeItem != null){
			mErrorObj.setErrorCode(errorCodeItem.getError_code_id());
			mErrorObj.setErrorTitle(errorCodeItem.getError_title());
			mErrorObj.setErrorMessage(errorCodeItem.getError_msg());
		}else{		
								
			mErrorObj = getDefaultErrorObject(FiosTVApplication.getInstance().getApplicationContext(),mErrorObj);
			mErrorObj.setErrorCode(errorCode);
			errorMessage = mErrorObj.getErrorMessage();
			
			errorTitle = mErrorObj.getErrorTitle();
			mErrorObj.setErrorTitle(errorTitle);
			mErrorObj.setErrorMessage(errorMessage); 					
			
		}

		return mErrorObj;
	}

	
	public static boolean getTwoStepSSOCallFlag(Context context){
		return MasterConfigUtils.getBootStrapBooleanPropertyValue(context,"sso_enable_2step_sso");
	}

	/**
	 * To Check Dashboard enable flag value exists to show Dashboard homescreen 
	 * @return true if dashboard enabled
	 */
	public static boolean getDashboardEnabledFlag() {
		boolean enableDashboardKeyValue = MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_dashboard");
		// True only when the master dashboard flag is on and at least one module flag is on. When
		// the master flag is off, the module flags are not read.
		boolean isAnyDBModuleEnabled = (enableDashboardKeyValue && (MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_on_now")
			|| MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_upnext")
			|| MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_ondemand")
			|| MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_recently_watched")
			|| MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_favorites")
			|| MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_twitter")
			|| MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_db_dvr")) );
		return isAnyDBModuleEnabled;
	}
	
	/**
	 * Checks whether the free TVOD promotion flow is enabled.
	 * @return TRUE if the free TVOD promotion flow is enabled, else FALSE
	 */
	public static boolean isFreeTVODFlowEnabled() {
		boolean isFreeTVODFLowEnabled = MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"vod_tvod_promotion_enabled");
		return isFreeTVODFLowEnabled;
	}
	
	/**
	 * To get the enable value of rotten toamto enable flag 
	 * @return
	 */
	public static boolean isRottenTomatoFlagEnabled() {
		return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"dashboard_enable_rotten_tomatoes");
	}
	
	/*
	 * Returns an empty intent restricted to this application's package.
	 */
		public static Intent getIntentForMetaDataSyncService()
		{
			Intent intent = new Intent();
			String packageName = FiosTVApplication.getAppContext().getPackageName();
			// setPackage limits resolution of this intent to components in this application's
			// package.
			intent.setPackage(packageName);
			return intent;
		}
		
		 public static boolean hasSoftKeys(WindowManager windowManager){
		        Display d = windowManager.getDefaultDisplay();

		        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		        d.getRealMetrics(realDisplayMetrics);

		        int realHeight = realDisplayMetrics.heightPixels;
		        int realWidth = realDisplayMetrics.widthPixels;

		        DisplayMetrics displayMetrics = new DisplayMetrics();
		        d.getMetrics(displayMetrics);

		        int displayHeight = displayMetrics.heightPixels;
		        int displayWidth = displayMetrics.widthPixels;

		      // getRealMetrics includes the area used by system decorations, while getMetrics
		      // excludes it, so any shortfall in either dimension counts as soft keys.
		      // getRealMetrics needs API 17 or later.
		      return  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
		    }
		
		 /**
		 * To get the error object for the respective error code. 
		 * 
		 * @param errorCode is the error code 
		 * @return Returns error object.
		 */
			synchronized public static FiosError getErrorObject(String errorCode, String statusCode, int serviceType) {
				// Unlike the one-argument overload, this returns null when getErrorCodeToShow
				// finds no known code, so callers must check for null.
				errorCode = getErrorCodeToShow(errorCode, statusCode, serviceType);
				FiosError mErrorObj = null;
				if (!TextUtils.isEmpty(errorCode)) {
					mErrorObj = getErrorObject(errorCode);
				}
				
				return mErrorObj;
			}

			/**
			 * To get the most specific error code that exists in the EUM table
			 * 
			 * @param errorCode is the error code 
			 * @return error code known in EUM, or null
			 */
			synchronized public static String getErrorCodeToShow(String errorCode, String statusCode, int serviceType) {
				// Tries the most specific key first and returns the first one present in the EUM
				// table. For errorCode "E1", statusCode "404" and serviceType 3 it checks
				// "E1_404_3", then "E1_404", then "E1". A serviceType of 0 or less skips the first
				// form, and an empty statusCode skips the first two. The result is null when
				// errorCode is empty or no form exists.
				String errCode = null;
				if (serviceType > 0 && !TextUtils.isEmpty(statusCode) && !TextUtils.isEmpty(errorCode)) {
					errCode = new StringBuilder(errorCode).append("_").append(statusCode)
							.append("_").append(serviceType).toString();
					if (isErrorCodeExistsInEUM(errCode)) {
						return errCode;
					}
				}
				
				if (!TextUtils.isEmpty(statusCode) && !TextUtils.isEmpty(errorCode)) {
					errCode = new StringBuilder(errorCode).append("_").append(statusCode).toString();
					if (isErrorCodeExistsInEUM(errCode)) {
						return errCode;
					}
				}
				
				if (!TextUtils.isEmpty(errorCode)) {
					errCode = new StringBuilder(errorCode).toString();
					if (isErrorCodeExistsInEUM(errCode)) {
						return errCode;
					}
				}
				return null;
			}

			/**
			 * To check the error code exists in EUM table
			 * 
			 * @param errorCode is the error code 
			 * @return true, exists in EUM
			 */
			synchronized public static boolean isErrorCodeExistsInEUM(String errorCode) {
				MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();	
				// Escape single quotes so the code cannot break out of the SQL literal
				String escapedErrorCode = errorCode != null ? errorCode.replace("'", "''") : null;
				// Builds a clause of the form errorId='...'. A null code is concatenated as the
				// text null inside the quotes.
				StringBuilder whereBuilder = new StringBuilder("errorId=").append("'"+escapedErrorCode+"'");
				return dbAccess.getAlreadyExistingDataInEUMTable(whereBuilder.toString());
			}
			
			/**
			 * To get the error object on the API error codes.
			 * 
			 * @param httpErrorResponse
			 *            is the http  error response from API URL.
			 * @return Returns error object.
			 */
			synchronized public static FiosError getErrorObject(List<ApiEumErrorCode> apiEumErrorCodesList, String httpErrorResponse, String settingKey, int runningServiceType) {
				// The HTTP error response is used as the status code in the specific-to-general
				// lookup.
				String errCode = CommonUtils.getApiErrorCode(FiosTVApplication.getInstance().getApplicationContext(), apiEumErrorCodesList, settingKey);
				return getErrorObject(errCode, httpErrorResponse, runningServiceType);
			}
			
			/**
			 * To get the actual error code.
			 * 
			 * @param moduleName
			 *            is the Modules name like STB,DB (included in WebUtils)
			 * @return Returns actual error code.
			 */
			synchronized public static FiosError getErrorObjectActual(String moduleName, String methodName, String errorCode) {
				// Config keys are built from the module and method names. Both looked-up values
				// must be non-empty, or null is returned.
				String errorCodePrefix = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),"api_error_code_prefix_"+moduleName);
				String errorCodePrefixSSO = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "api_error_code_sso_"+methodName);
				if (!TextUtils.isEmpty(errorCodePrefix) && !TextUtils.isEmpty(errorCodePrefixSSO)) {
					// The actual code always keeps the full composed form, even when the lookup
					// code below falls back to the shorter prefix-only form.
					String errorCodeActual = new StringBuilder(errorCodePrefix).append(errorCodePrefixSSO).append("-").append(errorCode).toString();
					String errCode = getErrorCode(errorCodePrefix,errorCodePrefixSSO,errorCode);
					if (!TextUtils.isEmpty(errCode)) {
						return getErrorObject(errCode, errorCodeActual);
					}
				}
				return null;
			}

			/**
			 * To get the error code know in EUM.
			 * 
			 * @param errorCodePrefix
			 * @param errorCodePrefixSSO
			 * @param errorCode
			 * @return String, return error code known in EUM
			 */
			synchronized public static String getErrorCode(String errorCodePrefix, String errorCodePrefixSSO, String errorCode) {
				String errCode = null;
				
				if (!TextUtils.isEmpty(errorCodePrefix) && !TextUtils.isEmpty(errorCodePrefixSSO) &&
						!TextUtils.isEmpty(errorCode)) {
					// Composes prefix, SSO part, "-" and code, then falls back to prefix plus SSO
					// part alone. For "AB", "12" and "500" it checks "AB12-500", then "AB12". It
					// returns null when the prefix or SSO part is empty, or when neither form is
					// in EUM.
					errCode = new StringBuilder(errorCodePrefix).append(errorCodePrefixSSO).append("-").append(errorCode).toString();
					if (isErrorCodeExistsInEUM(errCode)) {
						return errCode;
					} 
				}
				
				if (!TextUtils.isEmpty(errorCodePrefix) && !TextUtils.isEmpty(errorCodePrefixSSO)) {
					errCode = new StringBuilder(errorCodePrefix).append(errorCodePrefixSSO).toString();
					if (isErrorCodeExistsInEUM(errCode)) {
						return errCode;
					} 
				}
				return null;
			}
			
			/**
			 * To get the error code know in EUM.
			 * 
			 * @param errorCodePrefix
			 * @param errorCodePrefixSSO
			 * @return String, return error code known in EUM
			 */
			synchronized public static String getErrorCode(String errorCodePrefix, String errorCodePrefixSSO) {
				String errCode = null;
			
				if (!TextUtils.isEmpty(errorCodePrefix) && !TextUtils.isEmpty(errorCodePrefixSSO)) {
					errCode = new StringBuilder(errorCodePrefix).append(errorCodePrefixSSO).toString();
					if (isErrorCodeExistsInEUM(errCode)) {
						return errCode;
					} 
				}
				return null;
			}
			
			public static FiosError getActualErrorObject(int statusCode) {
				String errorCodePrefix = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),"api_error_code_prefix_"+FiosWebUtils.mModuleName);
				String errorCodePrefixSSO = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "api_error_code_sso_"+FiosWebUtils.mMethodName);
				// Module and method names come from static fields in FiosWebUtils, so this uses
				// whichever values were last set there. The result may be null when nothing
				// composed is known to EUM.
				String errCodeEncyrpted = getErrorCode(errorCodePrefix, errorCodePrefixSSO, String.valueOf(statusCode));
				String errorCodeActual = null;
				if (!TextUtils.isEmpty(errorCodePrefix) && !TextUtils.isEmpty(errorCodePrefixSSO)) {
					errorCodeActual = new StringBuilder(errorCodePrefix).append(errorCodePrefixSSO).append("-").append(String.valueOf(statusCode)).toString();
				}
				FiosError errorObj = getErrorObject(errCodeEncyrpted);
				// getErrorObject(String) always returns a new object, so this call needs no null
				// check. errorCodeActual stays null when either config value is empty.
				errorObj.setErrorCodeActual(errorCodeActual);
				return errorObj;
			}
			
			public static String getActualErrorCode(Message msg) {
				String errorCode = null;
				// Returns null when msg.obj is null or of another type.
				if (msg.obj instanceof FiOSServiceException) {
					errorCode = ((FiOSServiceException) msg.obj).getActualErrorCode();
				} else if (msg.obj instanceof FiosError) {
					errorCode = ((FiosError) msg.obj).getErrorCodeActual();
				}
				return errorCode;
			}
			
			
			public static boolean isForceRegistrationRequired(Context context) {
				boolean bRet = false;
				// Both conditions must hold, and the version code is compared for an exact match.
				if(AppUtils.isAppUpgraded_drm(context) == true && FiosTVApplication.getAppVersionCode() == 41) {
					bRet = true;
							}
				return bRet;
	}
}
