// Stand-in for the Crashlytics crash-reporting kit: keeps the custom keys and writes non-fatal reports to the device log; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> sKeys = new TreeMap<String, String>();

    /** Custom key attached to later reports; kept only once Fabric has started. */
    public static void setString(String key, String value) {
        if (!Fabric.isInitialized()) {
            Log.w(TAG, "Fabric not initialised; key dropped: " + key);
            return;
        }
        synchronized (sKeys) {
            sKeys.put(key, value);
        }
    }

    /** A line of context for the reports that follow. */
    public static void log(String message) {
        if (Fabric.isInitialized()) {
            Log.i(TAG, message);
        }
    }

    /** A non-fatal report, with the keys set so far. */
    public static void logException(Throwable throwable) {
        if (!Fabric.isInitialized()) {
            Log.w(TAG, "Fabric not initialised; exception dropped", throwable);
            return;
        }
        synchronized (sKeys) {
            Log.e(TAG, "non-fatal " + sKeys, throwable);
        }
    }
}
