package com.calbevel.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;

/**
 * Static helpers for files on external storage, network state, bitmaps and device checks.
 */
public class Utils {

	private Context mContext;
	static String TAG = Utils.class.getSimpleName();
	static private boolean mIsX86;
	public static String SDK_VERSION = "5.3.0.6";
	public static String PROVIDER_NAME = "ExampleTel";
	
	/**
	 * Process-wide flag. It is only read and written through sysRebootSent and setSysRebootSent.
	 */
	static boolean systemRebootSent = false;

	public static boolean sysRebootSent(){
		return systemRebootSent;
	}

	public static void setSysRebootSent(boolean val){
		systemRebootSent = val;
	}

	public Utils(Context cxt){
		mContext = cxt;
	}

	/**
	 * 
	 * @param fileName - the name of the file
	 * @param absolutePath - if absolute path, fileName can be a full path 
	 * @return - false if file doesnt exists else true
	 */
	public static boolean isFileExists(final String fileName, final boolean absolutePath) {

		// Relative names resolve against the external storage root, e.g. "clear_streamer.cfg"
		// becomes "<root>/clear_streamer.cfg". When storage is neither mounted nor mounted
		// read-only, the result is false without touching the file.
		boolean result = false;
		final File sdCard = Environment.getExternalStorageDirectory();
		String path = fileName;

		if (!absolutePath) {
			path = sdCard.getAbsolutePath() + "/" + fileName;
		}
		Logging.i(TAG, " isFielExists() path= " + path);

		final String sdcardState= Environment.getExternalStorageState();

		if ( Environment.MEDIA_MOUNTED.equals(sdcardState) 
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcardState) ) {
			
			final File fileToTest = new File(path);
			if ( (fileToTest != null) && (fileToTest.getAbsolutePath() != null) ) {
				boolean bResult = false;
				try {
					bResult = fileToTest.exists();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!bResult) {
					Logging.i(TAG, " isFielExists()==false");
					result = false;
				}else {
					Logging.i(TAG, " isFielExists() SUCCESS");
					result = true;	
				}
			}else {
				result = false;
				Logging.i(TAG, " isFielExists()  == null");
			}
		}else {
			result = false;
			Logging.i(TAG, " isFielExists() sdcard state= mounted_ro");
		}

		return result;
	}

	/**
	 * Writes the text to a file specified by the filename
	 * @param file - full file path
	 */
	public static boolean writeToFile(final String file,final String str) {
		// Null arguments return false before any file is opened or created.
		if((file == null ) ||  (str== null) ){
			return false;
		}

		final BufferedOutputStream bufferedOutStream;
		boolean retVal = false;

		try {
			// FileOutputStream without append replaces any existing content of the file.
			bufferedOutStream = new BufferedOutputStream(new FileOutputStream(file));
		} catch (Exception e) {
			Logging.e(TAG, " ERROR writeToFile Unable to create file " + file);
			return retVal;
		}
		try {
			// getBytes() encodes with the platform default charset.
			bufferedOutStream.write(str.getBytes());
			bufferedOutStream.flush();
			retVal = true;
		} catch (IOException ex) {
			Logging.e(TAG, " ERROR writeToFile Unable to write to file " + file);
		}finally {
			try {
				bufferedOutStream.close();
			} catch (IOException e) {
				//Ignore.
			}
		}

		return retVal;
	}

	/**
	 * gets the bitmap from the sdcard
	 * @param progId - program id, used as the image file name
	 * @return the decoded bitmap, or null if the image is not available
	 */

	public static Bitmap getBitmapFromSdcard(final String progId) {

		Bitmap bitmap = null;
		final String imagePath = getAppImageDir() + "/" + progId + ".jpg";
		boolean isImageAvailable = Utils.isFileExists(imagePath, true);

		if (isImageAvailable) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}

	/**
	 * Return file name
	 * @param filePath
	 * @return the part after the last "/" - if the filepath format string 
	 * is something like "/svc/Jibbo.exe", this will return "Jibbo.exe".
	 * If the filePath is not a valid
	 * format, it'll return back the same string
	 */
	public static String getFileName(String filePath) {
		int index;
		// With no "/" the input comes back unchanged. A trailing "/" gives "", e.g. "dir/" yields
		// "". A null path throws.
		if ((index = filePath.lastIndexOf("/")) != -1) {
			try {
				filePath = filePath.substring(index + 1, filePath.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	/**
	 * Retrieve current device IP address.
	 * @param context the current application context
	 * @return device's current IP address
	 */
	public static String getMyIPAddress(Context context) {
		String stringIP = null;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
		int ip = wifiInfo.getIpAddress();
		try{
			stringIP = String.format("%d.%d.%d.%d",
					(ip & 0xff),
					(ip >> 8 & 0xff),
					(ip >> 16 & 0xff),
					(ip >> 24 & 0xff));
		}catch(Exception e){
			e.printStackTrace();
		}
		return stringIP;
	}

	public static String nullCheck(final String inData, final String defaultReturnData) {
		return (null != inData) ? inData : defaultReturnData;
	}

	public static String[] nullCheck(final String[] inData, final String[] defaultReturnData) {
		return (null != inData) ? inData : defaultReturnData;
	}

	/**
	 * gets the application name from the string resource
	 * @param cxt
	 * @return application name
	 */
	public static String getAppName(final Context cxt) {
		final Resources appR = cxt.getResources();

		final CharSequence appName = appR.getText(appR.getIdentifier("app_name", "string", cxt.getPackageName()));
		return appName != null ?  appName.toString() : "DummyAppName";
	}

	/**
	 * Deletes an existing file. This is a recursive function if the parameter is a directory .
	 * @param fileName - full path of the file to be deleted
	 * @return true is file deletion was successful
	 * @throws IOException
	 */
	public static boolean deleteFile(final String fileName) throws IOException{
		File file = null;
		try{
			file = new File(fileName);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return delete(file);
	}

	/**
	 * Recursive function to delete an existing file or directory
	 * @param file - existing file object
	 * @return true is file deletion was successful
	 * @throws IOException
	 */
	public static boolean deleteFile(final File file)throws IOException{ // delete the file. Recursive if its a directory
		return delete(file);
	}

	/**
	 * Deletes depth-first, so a directory is removed only after its contents and only if it is
	 * empty by then.
	 */
	public static boolean delete(final File file)throws IOException{ // delete the file. Recursive if its a directory 
		Logging.i(TAG, "  delete()");
		boolean rslt = true;

		if (file.isDirectory()) {
			if (file.list().length==0) {
				rslt = file.delete();
			}else{
				final String files[] = file.list(); 
				for (final String currFile: files){
					final File fileDelete = new File(file, currFile); 

					// Lets other threads run between entries while large trees are deleted.
					Thread.yield();

					delete(fileDelete);
				}

				if (file.list().length==0){
					rslt = file.delete();
				}

				Logging.i(TAG, "  Directory: " + file.getAbsolutePath() + " deletion "+rslt);
				return rslt;
			}
		} else {
			rslt = file.delete();
			Logging.i(TAG, "  File: " + file.getAbsolutePath() + " deletion "+rslt);
			return rslt;
		}
		return rslt;
	}

	public static String getAppImageDir() {
		final String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/images";
		final File logoFileFolder = new File(imageDir);
		// mkdir creates only the last level, so "<root>/data" must already exist. The path is
		// returned whether or not mkdir succeeds.
		if (!logoFileFolder.exists() && !logoFileFolder.isDirectory()) {
			logoFileFolder.mkdir();
		}
		return imageDir;
	}

	public static String getAppProgDownloadDir() {
		final String downloadProgDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/downloadPrograms";
		final File fileFolder = new File(downloadProgDir);
		if (!fileFolder.exists() && !fileFolder.isDirectory()) {
			fileFolder.mkdir();
		}
		return downloadProgDir;
	}

	/**
	 * Joins with "," and no trailing comma, e.g. {"a","b","c"} gives "a,b,c", and an empty array
	 * gives "".
	 */
	public static String convertArrayToString(final String[] array){
		String str = "";
		for (int i = 0;i<array.length; i++) {
			str+= array[i]; 
			//Do not append comma at the end of last element
			if(i<array.length-1){
				str+= ",";
			}
		}
		return str;
	}
	
	public static String[] convertStringToArray(final String str){
		// split drops trailing empty fields, e.g. "a,,b," gives {"a","","b"}, and "" gives {""}.
		// Elements that contained commas do not round-trip.
		return str.split(",");
	}

	/**
	 * Scales a bitmap to the given dimensions
	 * @param bm - The original bitmap
	 * @param newHeight - The desirable dimension 
	 * @param newWidth - The desirable dimension
	 * @return resized bitmap of the specified dimension
	 */
	public static Bitmap getResizedBitmap(final Bitmap bm,final int newHeight, final int newWidth) {
		final int width = bm.getWidth();
		final int height = bm.getHeight();
		final float scaleWidth = ((float) newWidth) / width;
		final float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		final Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		final Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,width, height, matrix, false);
		return resizedBitmap;
	}

	public static boolean isWiFiConnected(final Context context) {
		final ConnectivityManager conMgr =  (ConnectivityManager)context.
				getSystemService (Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		final WifiManager wifiMgr = (WifiManager) context.
				getSystemService(Context.WIFI_SERVICE);

		Logging.i(TAG, "  netInfo " + netInfo.toString());
		Logging.i(TAG, "  wifiMgr " + wifiMgr.getConnectionInfo().getSSID());


		boolean bStat = false;
		// Only the Wi-Fi connection state decides the result. A radio that is on but not connected
		// still yields false.
		if (netInfo.isConnected() == true) {
			bStat = true;
		}else if(WifiManager.WIFI_STATE_ENABLED == wifiMgr.getWifiState()) {
			// an enabled radio alone does not count as connected
			bStat = false;
		}

		return bStat;
	}

	/**
	 * Check whether network conn is available
	 * @param context
	 * @return true if network conn is available
	 */
	public static boolean isNetConnectionAvailable (Context context) {
		boolean isAvailable = false;
		ConnectivityManager conMgr =  (ConnectivityManager)context.
				getSystemService (Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo =
				conMgr.getActiveNetworkInfo();
		if (networkInfo != null){
			int netType = networkInfo.getType();
			// The active network must be connected and of type Wi-Fi, mobile or Ethernet. Any
			// other type, or no active network at all, gives false.
			if (networkInfo.isConnected() &&
					(netType == ConnectivityManager.TYPE_WIFI 
					||	netType ==  ConnectivityManager.TYPE_MOBILE 
					||	netType ==  ConnectivityManager.TYPE_ETHERNET )) {
				isAvailable = true;
			}
		}

		return isAvailable;
	}

	/**
	 * True only while clear_streamer.cfg exists at the external storage root.
	 */
	public static boolean isClearStreamerHack(){
		return Utils.isFileExists("clear_streamer.cfg", false);
	}
	
	/**
	 * Checks whether the screen size is large or xlarge
	 * @param context
	 * @return true for a large or xlarge screen
	 */
	public static boolean isAndroidTablet(Context context) {
		boolean isTablet = false;
		boolean isTablet_Xlarge;
		boolean isTablet_large;

		isTablet_Xlarge = (context.getResources().getConfiguration().
				screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 	    == 
				Configuration.SCREENLAYOUT_SIZE_XLARGE;
		isTablet_large = (context.getResources().getConfiguration().
				screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
				Configuration.SCREENLAYOUT_SIZE_LARGE;

		if (isTablet_Xlarge  || isTablet_large ) {
			isTablet = true;
		}
		return isTablet;
	}

	/**
	 * Two uppercase digits per byte, e.g. {0x0F, (byte)0xA0} gives "0FA0". Masking with 0xF0
	 * before the shift keeps negative bytes in range 0..15. Null gives null, and an empty array
	 * gives "".
	 */
	public static String getHex(byte[] raw) {
		if(raw != null) {
			final String HEXES = "0123456789ABCDEF";
			final StringBuilder hex = new StringBuilder(2 * raw.length);
			for ( byte b : raw ) {
				hex.append(HEXES.charAt((b & 0xF0) >> 4))
				.append(HEXES.charAt((b & 0x0F)));
			}
			return hex.toString();
		} else {
			return null;
		}
	}

	public static boolean isDeviceRooted()
	{
		
		// Release "M" or "6.0" returns false before any other check runs.
		if (Build.VERSION.RELEASE.equals("M") || Build.VERSION.RELEASE.equals("6.0")) {
			Logging.w(TAG, "WARNING : Skipping Security/Root check for Android-M/6.0");
			return false;
		}
		// get from build info
		final String buildTags = Build.TAGS;
		// The checks run in order, and the first hit returns true.
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}

		// check if /system/app/Superuser.apk is present
		try {
			final File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				return true;
			}
		} catch (Exception e1) {
			// ignore
		}

		//check "which su" command is available or not
		if (canExecuteCommand("which su")) {
			return true;
		}

		final String[] places = {"/sbin/", "/system/bin/", "/system/xbin/",
				"/system/xbin/which", "/data/local/xbin/", "/system/bin/which",
				"/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/",
				"/data/local/"};
		for (final String where : places) {
			if (canExecuteCommand(where + " su")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when exec starts a process that prints at least one line of output. The exit status
	 * is not examined.
	 */
	private static boolean canExecuteCommand(final String command) {
		boolean executedSuccesfully = false;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(command);
			final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			executedSuccesfully = in.readLine() != null;
			in.close();
		} catch (Exception ignore) {
			// ignore
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return executedSuccesfully;
	}

	public static String parseIpFromUrl(String url){

		final String host;
		String ip = null;
		try {
			host = new URL(url).getHost();
			// getByName may do a DNS lookup. A malformed URL, an unknown host or any exception
			// returns null.
			ip = InetAddress.getByName(host).getHostAddress();
		}
		catch (Exception e)
		{
			return ip;
		}

		return ip;
	}
	public static boolean isX86Processor(){
		final String cpuType = Build.CPU_ABI;
		Logging.v(TAG, " Processor Type " + cpuType);

		// Matches both "x86" and "x86_64".
		return cpuType.contains("x86");
	}

	private static String getInfo() {
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("abi: ").append(Build.CPU_ABI).append("\n");
		if(new File("/proc/cpuinfo").exists()) {
			try {
				final BufferedReader br = 
						new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine;
				while ((aLine = br.readLine()) != null) {
					stringBuffer.append(aLine + "\n");
				}
				if(br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return stringBuffer.toString(); 
	}

	public static String getNptTimeFormat(long milliseconds) {

		long millis = milliseconds;
		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		new StringBuffer("");

		// Splits into hours, minutes, seconds and milliseconds, e.g. 3723004 gives "01:02:03.004".
		// Hours are not capped, so 100 or more hours widens the first field.
		if (millis >= 60 * 60 * 1000) {
			hours = millis / (60 * 60 * 1000);

			millis = millis % (60 * 60 * 1000);
		}
		if (millis >= 60 * 1000) {
			minutes = millis / (60 * 1000);
			millis = millis % (60 * 1000);

		}
		if (millis >= 1000) {
			seconds = millis / 1000;
			millis = millis % (1000);
		}
		String nptTimeFormat = String.format("%02d:%02d:%02d.%03d",hours,minutes,seconds,millis);
		Logging.v(TAG, "NPT fime :-"+nptTimeFormat);

		return nptTimeFormat;
	}

}
