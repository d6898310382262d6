/*
 * Gives the app one stable device identifier and a readable device label. The ID is taken from the
 * first usable source: telephony device ID, then Android ID, then the build serial. It is written
 * to "deviceid.txt" in the app's files directory, so later runs read the file instead of asking
 * those sources again. A static field caches the value for the process, and the two synchronized
 * public getters are the only entry points that fill it. resetDeviceIDFile deletes the file and
 * clears the cache, so the next getter call builds a new ID.
 */
package com.pelvatix.fiosmobile.mm.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.AESUtility;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This is a DeviceIdentity class for getting the device id
 */

public class DeviceIdentity {
    private static final String CLASSTAG = DeviceIdentity.class
            .getSimpleName();
    /**
     * Cached ID without the build suffix; null or empty means "not loaded yet", and
     * resetDeviceIDFile sets it to "" to force a reload.
     */
    private static String deviceId = null;

    /**
     * Loads the ID from the file, creating the file first if absent, and caches it; the suffix
     * below is added on every call rather than stored.
     */
    private static String getId(Context ctx) {
        if (TextUtils.isEmpty(deviceId)) {
            File f = new File(ctx.getFilesDir(), "deviceid.txt");
            try {
                // The file is written only once, so restarts return the same ID even if a source
                // would now give a different value.
                if (!f.exists())
                    writeDeviceIDFile(f);
                deviceId = readDeviceIDFile(f);
            } catch (Exception e) {
                MsvLog.e(CLASSTAG, "Error getting device ID: " + e.getMessage(), e);
            }
            // When the file could not be written or read, the ID comes from its sources.
            if (TextUtils.isEmpty(deviceId))
                deviceId = getUniqueID();
        }
        // Boolean.valueOf is true only for "true" (any case), so any other isMarketBuild value
        // gives e.g. "abc123" -> "abc123d".
        return !Boolean.valueOf(FiosTVApplication.getAppContext().
                getResources().getString(R.string.isMarketBuild)) ? deviceId + "d" : deviceId;
    }

    /**
     * Returns true only when the file existed and delete succeeded; if the file was absent the
     * cached ID is left as is.
     */
    public static boolean resetDeviceIDFile(Context ctx) {
        boolean ret = false;
        File f = new File(ctx.getFilesDir(), "deviceid.txt");
        try {
            if (f.exists()) {
                ret = f.delete();
                MsvLog.i(CLASSTAG,
                        "Device ID File Deleted Successfully");
                deviceId = "";
            }
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, "Error Deleting Device ID File: "
                    + e.getMessage(), e);
        }
        return ret;
    }

    public static String getDeviceLabel() {
        return getDeviceName();
    }

    /**
     * Reads the whole file as bytes and decodes them with the platform charset; any failure is
     * logged and "" is returned, which makes getId fall back to getUniqueID for this process only.
     */
    private static String readDeviceIDFile(File f) throws IOException {
        String ret = "";
        try {
            RandomAccessFile raf = new RandomAccessFile(f, "r");
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            raf.close();
            ret = new String(data);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, "Error Reading Device ID file: " + e.getMessage(), e);
        }
        return ret;
    }

    /**
     * When no source yields an ID, nothing is written, so the next call tries the sources again.
     */
    private static void writeDeviceIDFile(File f) throws IOException {
        String id = getUniqueID();
        if (!TextUtils.isEmpty(id)) {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(id.getBytes());
            fos.close();
        }
    }

    private static String getDeviceName() {
        return Build.MANUFACTURER + ":" + Build.MODEL;
    }

    /**
     * Each source is queried twice, once for the test and once for the value. If the IMEI and
     * Android ID are both null, the result is Build.SERIAL or "".
     */
    private static String getUniqueID() {
        return getImeiID() != null ? getImeiID() : getAndroidID() != null ? getAndroidID()
                : getSeriesID() != null ? getSeriesID() : null;
    }

    private static String getSeriesID() {
        return TextUtils.isEmpty(Build.SERIAL) ? "" : Build.SERIAL;
    }

    /**
     * A null TelephonyManager or a SecurityException from getDeviceId ends in the catch below and
     * yields null, passing control to the Android ID.
     */
    private static String getImeiID() {
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) FiosTVApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage(), e);
        }

        try {
            return (tm.getDeviceId() != null && !"".equals(tm
                    .getDeviceId()))
                    && isValidMEID(tm.getDeviceId()) ? tm.getDeviceId()
                    : null;
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Only an all-digit value equal to zero is rejected: "000000000000000" parses to 0 and fails,
     * while a hex value such as "A1000012345678" fails to parse, becomes -1, and is accepted.
     */
    private static boolean isValidMEID(String str) {
        boolean res = true;
        try {
            if (0L == getLong(str))
                res = false;
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage(), e);
        }
        return res;
    }

    /**
     * Returns -1 for any string Long.parseLong rejects, including null and numbers beyond the long
     * range.
     */
    private static long getLong(String str) {
        long res;
        try {
            res = Long.parseLong(str);
        } catch (Exception e) {
            res = -1;
            MsvLog.e(CLASSTAG, e.getMessage(), e);
        }
        return res;
    }

    public static String getAndroidID() {
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(FiosTVApplication
                            .getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG, "Error Reading Android ID: " + ex.getMessage(), ex);
        }
        return (TextUtils.isEmpty(androidID) ? null : androidID);
    }

    /**
     * Synchronized on the class, so the check-then-fill of the static cache in getId is not run by
     * two threads at once.
     */
    public static synchronized String getDeviceUniqueID() {
        return getId(FiosTVApplication.getAppContext());
    }

    public static synchronized String getEncryptedDeviceUniqueID() {
        return AESUtility.aesEncode(getId(FiosTVApplication.getAppContext()));
    }
}
