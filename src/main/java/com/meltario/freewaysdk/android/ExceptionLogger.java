/*
 * The static entry points filter by the current level and hand each logged line to record, which
 * queues it on the single active session. That session's HandlerThread then writes each entry
 * through writeEntry. configure is the only place that creates or ends a session.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.meltario.freewaysdk.android.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The SDK's low-level log. SILENT logs nothing, DEFAULT logs messages and exceptions to logcat,
 * VERBOSE also logs debug lines and opens a logging session that appends every line to
 * freeway_sdk.log in the app's files folder, written on its own thread by LogMessageHandler.
 */
public class ExceptionLogger {

    private static final String TAG = "freeway ExceptionLogger";
    private static final String LOG_FILE = "freeway_sdk.log";
    /**
     * Message codes for the logger thread's handler: MSG_WRITE carries a LogEntry as obj, and
     * MSG_END is sent with no payload when the session ends.
     */
    static final int MSG_WRITE = 100;
    static final int MSG_END = 101;

    private static ExceptionLogLevel level = ExceptionLogLevel.DEFAULT;
    private static ExceptionLogger session;

    Handler handler;
    boolean active;
    private Writer writer;

    private ExceptionLogger(Context context) {
        // Opens in append mode, so each session adds to the file earlier ones left. If opening
        // fails, writer stays null and writeEntry drops lines while the thread keeps running.
        try {
            writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true);
        } catch (IOException e) {
            Log.e(TAG, "Cannot open the log file", e);
        }
        HandlerThread thread = new HandlerThread("Freeway-Logger");
        thread.start();
        handler = new Handler(thread.getLooper(), new LogMessageHandler(this));
        active = true;
        post(new LogEntry("******* Logging Session Starts *******", System.currentTimeMillis()));
    }

    public static synchronized void configure(ExceptionLogLevel logLevel) {
        level = logLevel;
        if (logLevel == ExceptionLogLevel.VERBOSE) {
            Context context = BaseApplication.getAppContext();
            // A new session is made only when none is active and the app context is available, so
            // calling configure(VERBOSE) twice keeps the first session.
            if ((session == null || !session.active) && context != null) {
                session = new ExceptionLogger(context);
            }
        } else if (session != null) {
            // Both configure and record lock the class, so record cannot post to the old session
            // between queuing MSG_END and clearing the reference.
            session.handler.sendEmptyMessage(MSG_END);
            session = null;
        }
    }

    public static void debug(String tag, String message) {
        if (level == ExceptionLogLevel.VERBOSE) {
            Log.d(tag, message);
            record(tag + ": " + message);
        }
    }

    public static void log(String tag, String message) {
        if (level != ExceptionLogLevel.SILENT) {
            Log.i(tag, message);
            record(tag + ": " + message);
        }
    }

    public static void log(Throwable throwable) {
        logException(throwable);
    }

    public static void logException(Throwable throwable) {
        if (level != ExceptionLogLevel.SILENT && throwable != null) {
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
            record(Log.getStackTraceString(throwable));
        }
    }

    static void writeEntry(ExceptionLogger logger, LogEntry entry) {
        if (logger.writer != null) {
            try {
                // Each line is the formatted entry time, a space, the message and a newline;
                // flushing after every line keeps the file current.
                logger.writer.write(Utils.formatTimestamp(entry.time) + " " + entry.message + "\n");
                logger.writer.flush();
            } catch (IOException e) {
                Log.e(TAG, "Cannot write the log file", e);
            }
        }
    }

    void closeLog() {
        SdkUtils.closeQuietly(writer);
        writer = null;
    }

    private static synchronized void record(String message) {
        if (session != null && session.active) {
            session.post(new LogEntry(message, System.currentTimeMillis()));
        }
    }

    private void post(LogEntry entry) {
        handler.sendMessage(handler.obtainMessage(MSG_WRITE, entry));
    }
}
