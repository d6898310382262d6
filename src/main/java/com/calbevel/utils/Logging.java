/*
 * Sends log messages to android.util.Log, filtered by a level threshold, and can also copy them as
 * lines into a file on external storage. initLogLevel must run before the other methods, because
 * it creates the shared StringBuilder used by writeToFile and the StorageManager used by
 * enableVerboseLogging and disableVerboseLogging. Each level method logs only when LEVEL is at or
 * below that level's priority. When file logging is on, each logged message is also written as
 * "tag message" through the shared buffered writer.
 */
package com.calbevel.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calbevel.utils.storage.StorageManager;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Logging {

	/**
	 * Shared by every call; fileLogging(true, ...) replaces it and fileLogging(false, ...) flushes
	 * and closes it.
	 */
	private static BufferedWriter mBufferedWriter = null;
	private static final String LOG_FILE="vms_sdk.log";
    private static final String VERBOSE_LOG_LEVEL_INDICATOR ="vms_verbose.txt";
	private static final int ENABLE_LOG = 1;
	private static final int DISABLE_LOG = 7;

	private static final boolean ENCODE = false;
	private static final String SDK_TAG = "###xxx--- ";
	private static final boolean ENABLE_SDK_TAG = false;
	/**
	 * Compared against the android.util.Log priorities, where a lower value is more verbose; at
	 * WARN, w and e are printed while i, d and v are dropped.
	 */
	static int LEVEL = Log.WARN; //set default log level to Warning
	private static boolean mFileLogging = false;
	
	private static StringBuilder mStringBuffer;
	
	private static StorageManager mStorageManager;

	public static void initLogLevel(Context cxt){
		
		mStringBuffer = new StringBuilder(100);
		mStorageManager = StorageManager.getInstance(cxt);
		// The marker file's presence forces VERBOSE and overrides the stored level.
		final boolean isVerbose = Utils.isFileExists(VERBOSE_LOG_LEVEL_INDICATOR, false);
		if (isVerbose) {
            Logging.LEVEL = Log.VERBOSE;
		}else {
            Logging.LEVEL = mStorageManager.getLogLevel();
		}
	}
	
	public static void i(final String tag, final String string) {
		if(LEVEL <= Log.INFO ){
			Log.i(tag, string);
			if(mFileLogging) {
				writeToFile(tag, string);
			}
		}
	}
	
	public static void e(final String tag, final String string) {
		if(LEVEL <= Log.ERROR ){
			Log.e(tag, string);
			if(mFileLogging) {
				writeToFile(tag, string);
			}
		}
	}
	
	public static void d(final String tag, final String string) {
		if(LEVEL <= Log.DEBUG ){
			Log.d(tag, string);
			if(mFileLogging) {
				writeToFile(tag, string);
			}
		}
	}
	public static void v(final String tag, final String string) {
		if(LEVEL <= Log.VERBOSE ){
			Log.v(tag, string);
			if(mFileLogging) {
				writeToFile(tag, string);
			}
		}
	}
	public static void w(final String tag, final String string) {
		if(LEVEL <= Log.WARN ){
			Log.w(tag, string);
			if(mFileLogging) {
				writeToFile(tag, string);
			}
		}
	}
	
	/**
	 * Sets both the live level and the stored level.
	 */
	public static void enableVerboseLogging(){ 
		Logging.LEVEL = Log.VERBOSE;
		mStorageManager.setLogLevel(Log.VERBOSE);
	}
	
	public static void disableVerboseLogging(){ 
		Logging.LEVEL = Log.WARN;
		mStorageManager.setLogLevel(Log.WARN);
	}
	
	public static void fileLogging(final boolean enable, final String fileName) {
		mFileLogging = enable;
		if(enable){
			try{
				// The file name is resolved against the external storage root, and FileWriter
				// truncates any existing file there.
				final String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+fileName;
				if (mBufferedWriter != null) {
					mBufferedWriter.close();
				}
				final FileWriter fileWirter = new FileWriter(logFilePath);
				mBufferedWriter = new BufferedWriter(fileWirter);
			}catch(Exception e){
				Logging.e("Logging", " ERROR Can not create log file "+LOG_FILE);
			}
		}else{
			try {
				if (mBufferedWriter != null) {
					mBufferedWriter.flush();
					mBufferedWriter.close();
				}
			} catch (IOException e) {
				Logging.e("Logging", " ERROR Can not create log file ");
			}
		}
	}
	
	/**
	 * Synchronized so that concurrent callers do not interleave their text in the shared
	 * mStringBuffer.
	 */
	private static synchronized void writeToFile(final String tag, final String string) {

		mStringBuffer.setLength(0);
		mStringBuffer.append(tag);
		mStringBuffer.append(" ");
		mStringBuffer.append(string);
		try {
			if (mBufferedWriter != null) {
				mBufferedWriter.write(mStringBuffer.toString());
				mBufferedWriter.newLine();
			}
		} catch (Exception e) {
			// Uses Log.e directly, because Logging.e would call writeToFile again.
			Log.e("Logging", " ERROR Unable to write to log file " + mStringBuffer.toString());
		}
	}
}
