package com.evtetec.datg.videoplatforms.sdk.utils;

import android.util.Log;

/**
 * Logging helpers of the SDK.
 */
public class LogUtils {

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
