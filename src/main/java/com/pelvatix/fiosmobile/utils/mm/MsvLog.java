/*
 * Wraps android.util.Log so that each message is prefixed with the calling class, method and line,
 * and is written only while FiosTVApplication.LOG_ENABLED is true. prodLogging is the exception:
 * it is gated by the isMarketBuild string resource instead and prefixes the tag. The class can
 * also start a background logcat process that writes the device log to fileUploadLogs.txt in the
 * app's files directory, and stopLoggingToFile later destroys it through the shared process field.
 * Any exception inside a wrapper is caught and reported with Log.e, never thrown to the caller.
 */
package com.pelvatix.fiosmobile.utils.mm;

import android.util.Log;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;

import java.io.File;
import java.io.RandomAccessFile;

/*
 * Simple Log wrapper to reuse and configure logging in whole application
 */
public class MsvLog {

    private static final String TAG = MsvLog.class.getSimpleName();
    // Field to write on File
    private static File logFile = null;
    private static RandomAccessFile raf = null;
    private static int fileSize = 0;
    /**
     * Holds the logcat process started by startLoggingToFile so stopLoggingToFile can destroy it.
     * It is assigned on a background thread, so it can still be null right after
     * startLoggingToFile returns.
     */
    public static Process process;

    /**
     * Prepended to the caller's tag by prodLogging, so tag "Player" is logged as
     * "FM_PROD_LOG_Player".
     */
    private static final String PROD_TAG = "FM_PROD_LOG_";

    private static final int VERBOSE = 0;
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int WARNING = 3;
    private static final int ERROR = 4;
    private static final int ASSERT = 5;


    public static void v(String tag, String msg) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                // The final text looks like "Player:play;42::msg", with the caller location from
                // getAdditionalInfo, then "::", then the message.
                Log.v(tag, getAdditionalInfo() + "::" + msg);
            }
        } catch (Exception e) {
            // The failure goes straight to Log.e rather than through MsvLog, so a failing wrapper
            // cannot call back into itself.
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }


    public static void e(String tag, Exception e) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                // Only e.toString() (class name and message) is logged, with no stack trace,
                // unlike the three-argument overload.
                Log.e(tag, getAdditionalInfo() + "::" + e.toString());
            }
        } catch (Exception exception) {
            Log.e(tag, "Exception in MsvLog" + exception.getMessage());
        }
    }

    public static void e(String tag, String msg, Exception e) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                // Passing the exception as the throwable argument makes Log append its stack
                // trace.
                Log.e(tag, getAdditionalInfo() + "::" + msg, e);
            }
        } catch (Exception exception) {
            Log.e(tag, "Exception in MsvLog" + exception.getMessage());
        }
    }


    public static void e(String tag, String msg) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                Log.e(tag, getAdditionalInfo() + "::" + msg);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }

    public static void d(String tag, String msg) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                Log.d(tag, getAdditionalInfo() + "::" + msg);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }

    public static void d(String tag, String msg, Exception ex) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                Log.d(tag, getAdditionalInfo() + "::" + msg, ex);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }

    public static void i(String tag, String msg) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                Log.i(tag, getAdditionalInfo() + "::" + msg);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }

    public static void i(String tag, String msg, Exception ex) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                Log.i(tag, getAdditionalInfo() + "::" + msg, ex);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }

    public static void w(String tag, String msg) {
        try {
            if (FiosTVApplication.LOG_ENABLED) {
                Log.w(tag, getAdditionalInfo() + "::" + msg);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog" + e.getMessage());
        }
    }

    public static void prodLogging(String tag, String msg) {
        String prodTagWithClassname = PROD_TAG + tag;
        try {
            // Boolean.valueOf is true only for the text "true", ignoring case, so any other
            // resource value silences production logs. LOG_ENABLED is not consulted here.
            if (Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild))) {
                Log.i(prodTagWithClassname, getAdditionalInfo() + "::" + msg);
            }
        } catch (Exception e) {
            // Reported under the plain tag, without the production prefix.
            Log.e(tag, "Exception in MsvLog: prodLog:" + e.getMessage());
        }
    }

    public static void prodLogging(String tag, String msg, Exception ex) {
        String prodTagWithClassname = PROD_TAG + tag;
        try {
            if (Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild))) {
                Log.i(prodTagWithClassname, getAdditionalInfo() + "::" + msg, ex);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception in MsvLog: prodLog:" + e.getMessage());
        }
    }


    /*
     * Method used to start the logs to file
     */
    public static void startLoggingToFile() {
        try {
            // The file creation and the process launch run on a new thread, so the caller is not
            // blocked.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String logCatCmd = null;
                        File logFile = new File(FiosTVApplication.getAppContext().getFilesDir(), "fileUploadLogs.txt");
                        // createNewFile leaves an existing file and its contents untouched.
                        logFile.createNewFile();
                        // "-v time" puts a timestamp on each line, and "-f" sends logcat's output
                        // to the given file instead of standard output.
                        logCatCmd = "logcat -v time -f "
                                + logFile.getAbsolutePath();
                        // This overwrites the shared field, so stopLoggingToFile can reach only
                        // the most recently started process.
                        process = Runtime.getRuntime().exec(logCatCmd);
                    } catch (Exception e) {
                        MsvLog.e(TAG, e.getMessage());
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }
    }

    /*
     * Method used to stop the logs to file
     */
    public static void stopLoggingToFile() {
        try {
            if (null != process) {
                // Ends the logcat process, which stops further writes. The log file itself is
                // kept.
                process.destroy();
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }

    }

    /**
     * Frame 4 is read on the assumption that this method is called directly from one of the MsvLog
     * wrappers, which makes that frame the wrapper's caller. Called from any other depth, it
     * describes a different frame.
     */
    public static String getAdditionalInfo() {
        String message = "";
        // With five frames or fewer the result is "", so the logged text begins with "::".
        if (Thread.currentThread().getStackTrace().length > 4) {
            String fullClassName = Thread.currentThread().getStackTrace()[4]
                    .getClassName();
            // Drops the package, so "com.a.b.Player" becomes "Player". With no dot, lastIndexOf
            // gives -1, plus one is 0, and the whole name is kept.
            String className = fullClassName.substring(fullClassName
                    .lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[4]
                    .getMethodName();
            int lineNumber = Thread.currentThread().getStackTrace()[4]
                    .getLineNumber();
            message = className + ":" + methodName + ";" + lineNumber;
        }
        return message;
    }
}
