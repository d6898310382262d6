package com.meltario.freewaysdk.android;

import android.text.TextUtils;
import android.util.Log;

import com.meltario.freewaysdk.android.utils.Utils;

/**
 * The Class FreewayLogger is the logger which provides the capability for controlling the logging.
 */
public class FreewayLogger {
    //The log level which defaults to error	logs
    private static LogLevel level = LogLevel.ERROR;

    public static int userId = -1;
    public static int sessionId = -1;
    
    /**
     * Log internally
     * @param type the log level
     * @param from the source of the message
     * @param message the log message
     */
    public static void logInternal(int type, String from, String message){
    	if (userId != -1 && sessionId != -1){
    		message = "UID:"+userId +""+ sessionId + " "+ (message == null ? "" : message);
    	}
    	
    	if(TextUtils.isEmpty(message)){
    		printLog(type,from," ");
    	}else{
		    while (message.length() > 4000) {
		    	printLog(type,from,message.substring(0, 4000));
		        message = message.substring(4000);
		    }	     
		    printLog(type,from,message);
    	}
    }

    /*
     * Sets the logging level
     * @param logLevel the level of logging
     */
    public static void setLevel(LogLevel logLevel) {
    	level = logLevel;
    	
    	switch(logLevel){
    	case NONE:
    		ExceptionLogger.configure(ExceptionLogLevel.SILENT);
    		break;
    	case ERROR:
    		ExceptionLogger.configure(ExceptionLogLevel.DEFAULT);
    		break;
    	case DEBUG:
    		ExceptionLogger.configure(ExceptionLogLevel.VERBOSE);
    		break;
    	default:
    		ExceptionLogger.configure(ExceptionLogLevel.DEFAULT);
    		break;
    	}
    }

    /**
     * Debug only logger
     * @param from where this log comes from
     * @param message the message to display
     */
    public static void debug(String from, String message) {
        if (level.compareTo(LogLevel.DEBUG) >= 0)
        	logInternal(Log.INFO, from, Utils.decode(message));
    }

    /**
     * Debug only logger
     * @param from where this log comes from
     * @param message the message prefix to display
     * @param desc the message description to display
     */
    public static void debug(String from, String message, String desc) {   	
        if (level.compareTo(LogLevel.DEBUG) >= 0) 
        	logInternal(Log.INFO, from, Utils.decode(message) + " " + desc);
    }

    /**
     * Debug only logger
     * @param from where this log comes from
     * @param message the message prefix to display
     * @param result the number to display after the message
     */
    public static void debug(String from, String message, int result) {   	
        if (level.compareTo(LogLevel.DEBUG) >= 0) 
        	logInternal(Log.INFO, from, Utils.decode(message) + " " + result);
    }

    /**
     * Debug only logger, if flag is set then it will always log
     * @param from where this log comes from
     * @param message the message prefix to display
     * @param alwaysLog to always push the log
     */
    public static void debugWithFlag(String from, String message, boolean alwaysLog) {
        if (alwaysLog) {
            logInternal(Log.INFO, from, message);
        } else if (level.compareTo(LogLevel.DEBUG) >= 0) {
            logInternal(Log.INFO, from, message);
        }
    }

    /**
     * Debug only logger which prints out the stack trace of the throwable
     * @param t the exception to log
     */
    public static void debugException(Throwable t){
        if (t != null && level.compareTo(LogLevel.DEBUG) >= 0){
            t.printStackTrace();
        }
    }

    private static void printLog(int type, String from, String message){
    	switch (type){
    	case Log.VERBOSE:
    		Log.v(from,message);
			break;
    	case Log.DEBUG:
    		Log.d(from,message);
    		break;
    	case Log.INFO:
    		Log.i(from,message);
    		break;
    	case Log.WARN:
    		Log.w(from,message);
    		break;
    	case Log.ERROR:
    		Log.e(from,message);
    		break;
    	default:
    		Log.i(from,message);
    		break;
    	}
    }
    
    /**
     * Warning only logger
     * @param from from where this message is logged
     * @param message the message prefix to display
     * @param desc the message description to display
     */
    public static void warn(String from, String message, String desc) {
        if (level.compareTo(LogLevel.DEBUG) >= 0) 
        	logInternal(Log.WARN, from, Utils.decode(message) + " " + desc);
    }

    /**
     * Error only logger
     * @param from from where this message is logged
     * @param message the message to display
     */
    public static void error(String from, String message) {
        if (level.compareTo(LogLevel.ERROR) >= 0) 
        	logInternal(Log.ERROR, from, Utils.decode(message));
    }

    /**
     * Error only logger
     * @param from from where this message is logged
     * @param message the message prefix to display
     * @param desc the message description to display
     */
    public static void error(String from, String message, String desc) {
        if (level.compareTo(LogLevel.ERROR) >= 0) 
        	logInternal(Log.ERROR, from, Utils.decode(message) + " " + desc);
    }

    /**
     * Error only logger which prints out the stack trace for the input throwable
     * @param t the throwable to log
     */
    public static void errorException(Throwable t) {
        if (level.compareTo(LogLevel.ERROR) >= 0 && t != null) {
            t.printStackTrace();
        }
    }
}
