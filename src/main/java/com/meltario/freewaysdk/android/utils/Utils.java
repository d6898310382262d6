/*
 * Every method is static; the only shared state is the Random behind pickIndex. The Context
 * methods give back null, "" or an empty object for a null context, except getVersion, which needs
 * one. getAppInfo serialises getAppMetadata, getSharedLibPath yields the folder that
 * getSharedLibraries lists, and the two operator methods share getTelephony and splitOperator.
 */
package com.meltario.freewaysdk.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.BaseApplication;
import com.meltario.freewaysdk.android.ErrorCode;
import com.meltario.freewaysdk.android.ErrorType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the SDK: device, app and operator facts, time formats, ids and backoff.
 * The string helpers (decode, decodeString, resolveString, getFormat, getTagSuffix) hand their
 * text back unchanged: the call sites give them plain or blank literals.
 */
public final class Utils {

    /**
     * Read only by getSdkInfo, which yields "freeway SDK 2.0.1".
     */
    private static final String SDK_VERSION = "2.0.1";
    private static final int FIRST_INTERVAL_SECONDS = 1;
    private static final int MAX_INTERVAL_SECONDS = 64;
    /**
     * One generator for the process, used only by pickIndex.
     */
    private static final Random random = new Random();

    private Utils() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }

    public static String resolveString(String text) {
        return text;
    }

    public static String getFormat(String text) {
        return text;
    }

    public static String getTagSuffix(String text) {
        return text;
    }

    public static String combine(String first, String second) {
        // Null parts count as empty: combine(null, "x") is "x", and two nulls give "".
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    public static String formatElapsedTime(long millis) {
        return millis + " ms";
    }

    /** UTC time stamp sent in the event timing maps. */
    public static String formatTimestamp(long millis) {
        // A new formatter on each call, because SimpleDateFormat holds mutable state and one
        // instance must not be used by several threads at once.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' in the pattern is literal text, which is correct only because the zone is set to
        // UTC here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** Backoff of the retry timers: 1 s first, then doubled up to 64 s. */
    public static int getNextInterval(int currentSeconds) {
        // Zero or a negative value restarts the sequence; from 1 the calls give 2, 4, 8, 16, 32,
        // 64, and then 64 again.
        if (currentSeconds <= 0) {
            return FIRST_INTERVAL_SECONDS;
        }
        return Math.min(currentSeconds * 2, MAX_INTERVAL_SECONDS);
    }

    public static int pickIndex(int count) {
        // nextInt throws for a bound of zero or less, so 0 and 1 both return 0 without drawing.
        return count > 1 ? random.nextInt(count) : 0;
    }

    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String value = text.trim().toLowerCase(Locale.ENGLISH);
        return value.startsWith("http://") || value.startsWith("https://");
    }

    /** Maps a failed API response to the error code reported to the app. */
    public static ErrorCode toErrorCode(int httpStatus, ErrorType errorType) {
        // The order decides ties: NO_NETWORK wins over any status, then a timeout or any 5xx, so a
        // 401 with TIMEOUT gives SERVER_UNAVAILABLE.
        if (errorType == ErrorType.NO_NETWORK) {
            return ErrorCode.DEVICE_OFFLINE;
        }
        if (errorType == ErrorType.TIMEOUT || httpStatus >= 500) {
            return ErrorCode.SERVER_UNAVAILABLE;
        }
        if (httpStatus == 401 || httpStatus == 403) {
            return ErrorCode.DEVKEY_INVALID;
        }
        if (httpStatus == 400) {
            return ErrorCode.INVALID_ARGUMENT;
        }
        return ErrorCode.UNKNOWN;
    }

    public static String getSdkInfo() {
        return "freeway SDK " + SDK_VERSION;
    }

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceId() {
        return getDeviceId(BaseApplication.getAppContext());
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        // The ANDROID_ID setting, or null without a context.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** App name, package and version, the fields JsonComparator.isSameAppInfo compares. */
    public static JSONObject getAppMetadata(Context context) {
        JSONObject metadata = new JSONObject();
        if (context != null) {
            try {
                // If the package lookup throws, no put has run and an empty object is returned.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ApplicationInfo appInfo = context.getApplicationInfo();
                metadata.put("appName", String.valueOf(context.getPackageManager().getApplicationLabel(appInfo)));
                metadata.put("packageName", context.getPackageName());
                metadata.put("appVersion", info.versionName);
            } catch (PackageManager.NameNotFoundException | JSONException e) {
                e.printStackTrace();
            }
        }
        return metadata;
    }

    public static String getAppInfo(Context context) {
        // A null context gives "", not the "{}" of an empty object.
        return context == null ? "" : getAppMetadata(context).toString();
    }

    public static int getVersion(Context context) {
        try {
            // 0 when the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** {mcc, mnc} of the network the device is on, or null when unknown. */
    public static String[] getNetworkOperatorCodes(Context context) {
        TelephonyManager telephony = getTelephony(context);
        return telephony == null ? null : splitOperator(telephony.getNetworkOperator());
    }

    /** {mcc, mnc} of the SIM's operator, or null when unknown. */
    public static String[] getSimOperatorCodes(Context context) {
        TelephonyManager telephony = getTelephony(context);
        return telephony == null ? null : splitOperator(telephony.getSimOperator());
    }

    private static TelephonyManager getTelephony(Context context) {
        // getSystemService can itself return null, which both callers turn into a null result.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String[] splitOperator(String mccMnc) {
        // MCC is the first three digits and MNC the rest: "12345" gives {"123", "45"}; an empty or
        // shorter string, as when the operator is unknown, gives null.
        if (mccMnc == null || mccMnc.length() < 5) {
            return null;
        }
        return new String[]{mccMnc.substring(0, 3), mccMnc.substring(3)};
    }

    public static String getSharedLibPath(Context context) {
        return context == null ? null : context.getApplicationInfo().nativeLibraryDir;
    }

    /** File names of the shared libraries in the given folder. */
    public static String[] getSharedLibraries(Context context, String path) {
        List<String> names = new ArrayList<>();
        // listFiles is null when the path is not a folder or cannot be read, which leads to an
        // empty array.
        File[] files = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files whose names end in ".so", matched case-sensitively.
                if (file.isFile() && file.getName().endsWith(".so")) {
                    names.add(file.getName());
                }
            }
        }
        // Never null; no libraries gives a zero-length array.
        return names.toArray(new String[0]);
    }
}
