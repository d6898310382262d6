// Stand-in for the sports partner player SDK's utilities.Utils: the SDK's logging.
package com.solrotix.androidplayersdk.utilities;

import android.util.Log;

public class Utils {

    private static volatile int sLoggingLevel = ESPN.LOGGING_WARN;

    /** One of ESPN.LOGGING_*; messages below it are not written. */
    public static void setLoggingLevel(int level) {
        sLoggingLevel = level;
    }

    /** level is an android.util.Log priority (VERBOSE 2 to ERROR 6); the SDK's levels run one lower. */
    public static void sdkLog(String message, int level, Throwable throwable) {
        if (level - 1 >= sLoggingLevel) {
            Log.println(level, "ESPNPlayerSdk",
                    throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
