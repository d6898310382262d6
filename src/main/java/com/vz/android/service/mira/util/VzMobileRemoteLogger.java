/*
 * Process-wide singleton logger that writes timestamped, level-tagged lines to standard output.
 * getObject builds the single instance on its first call with the given enabled flag; later calls
 * return that instance and ignore their argument. info, debug and error drop the message when
 * logging is off, otherwise prefix getDate's time and the level, e.g. "2000-01-01
 * 12:00:00:INFO:msg".
 */
package com.vz.android.service.mira.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VzMobileRemoteLogger {
	private static VzMobileRemoteLogger logger = null;

	/* Logging is enabled by default; the constructor argument
	 * passed when the Logger object is first created overrides it.
	 */
	boolean isLoggingEnabled = true; 
	
	private VzMobileRemoteLogger(boolean isLoggingEnabled){
	
		try {
			this.isLoggingEnabled = isLoggingEnabled;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized VzMobileRemoteLogger getObject(boolean isLoggingEnabled){
		if(logger == null)
			logger = new VzMobileRemoteLogger(isLoggingEnabled);
		return logger;
	}
	public void info(String msg){
		if(isLoggingEnabled)
			write(getDate()+":INFO:"+msg+"\n");
	}
	public void debug(String msg){
		if(isLoggingEnabled)
			write(getDate()+":DEBUG:"+msg+"\n");
	}
	public void error(String msg){
		if(isLoggingEnabled)
			write(getDate()+":ERROR:"+msg+"\n");
	}
	private void write(String msg) {
		try{
			System.out.println(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String getDate() {
		// A new SimpleDateFormat per call avoids sharing one across threads, since that class is
		// not thread-safe.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date(System.currentTimeMillis()); 
		return dateformat.format(currentTime);
	}
}
