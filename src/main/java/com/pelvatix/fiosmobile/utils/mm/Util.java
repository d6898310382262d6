/*
 * Chooses between a low and a high bit-rate preview URL based on the active connection and a
 * stored playback preference, and keeps the logcat file written by MsvLog under a configured size.
 * truncateLogFile reads the size limit on a background thread. When fileUploadLogs.txt is larger
 * than the limit, copyFromFile moves its newest bytes into a temporary file, puts that file in
 * place of the original, and restarts MsvLog's logcat process. The remaining helpers delete or
 * rename files and folders, and log failures rather than throwing them.
 */
package com.pelvatix.fiosmobile.utils.mm;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Util {

    /**
     * If both URLs are non-null, the network and the preference decide. If only one is non-null,
     * that one is returned. If both are null, the result is null. Any exception falls back to the
     * low URL.
     */
    public static String getPreviewURLbyPref(
            final String lowBitRatePreviewURL,
            final String highBitRatePreviewURL, final Activity _activity) {
        String mPreviewUrl = lowBitRatePreviewURL;

        try {
            if (lowBitRatePreviewURL != null && highBitRatePreviewURL != null) {
                String vPlaybackPref = getVideoPlaybackPreference(_activity);

                WifiManager lWifiManager= (WifiManager) _activity.getSystemService(Context.WIFI_SERVICE);
                TelephonyManager lTelephonyManager= (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
                // Wi-Fi counts as connected only if it is enabled and has a non-zero IP address.
                if(lWifiManager.isWifiEnabled() && lWifiManager.getConnectionInfo() != null && lWifiManager.getConnectionInfo().getIpAddress() != 0) {
                    // The stored default is "2", so on Wi-Fi with no saved preference the high
                    // bit-rate URL is chosen.
                    if ("2".equals(vPlaybackPref) || "3".equals(vPlaybackPref)) {
                        mPreviewUrl = highBitRatePreviewURL;
                    } else {
                        mPreviewUrl = lowBitRatePreviewURL;
                    }
                } else if(((lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS && lTelephonyManager.getDataState() == 2) ||
                              ((lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
                                       || lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A) && lTelephonyManager.getDataState() == 2))) {

                    // This branch runs only on UMTS or EVDO rev 0/A while the data state equals 2
                    // (TelephonyManager.DATA_CONNECTED). Here only preference "3" selects the high
                    // bit-rate URL.
                    if ("3".equals(vPlaybackPref)) {
                        mPreviewUrl = highBitRatePreviewURL;
                    } else {
                        mPreviewUrl = lowBitRatePreviewURL;
                    }
                } else {
                    // Any other connection, including none, gets the low bit-rate URL.
                    mPreviewUrl = lowBitRatePreviewURL;
                }
            } else if (lowBitRatePreviewURL != null) {
                mPreviewUrl = lowBitRatePreviewURL;
            } else if (highBitRatePreviewURL != null) {
                mPreviewUrl = highBitRatePreviewURL;
            } else {
                mPreviewUrl = null;
            }

        } catch (Exception e) {
            // For example, a null system service throws here and the low URL is returned
            // unchanged.
            mPreviewUrl = lowBitRatePreviewURL;
        }

        return mPreviewUrl;

    }

    private static String getVideoPlaybackPreference(Activity _activity) {


        // The preference is read under the key "videoPlaybackPref" and defaults to "2".
        String value = FiosTVApplication.getInstance().getPrefManager()
                .getPrefString("videoPlaybackPref", "2");
        return value;

    }

    // truncate log file if logfile size is more than Configured Log value
    public static void truncateLogFile() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final long maxLogFileSizeInBytes = getMaxLogFileSizeInBytes();
                int i = 0;
                File logFile = null;
                try {
                    String sourceFilePath = FiosTVApplication.getAppContext().getFilesDir() + "/fileUploadLogs.txt";
                    String destFileName = FiosTVApplication.getAppContext().getFilesDir() + "/tempfileUploadLogs.txt";

                    if (i == 0) {
                        logFile = new File(sourceFilePath);
                    }
                    if (logFile != null && logFile.exists()) {
                        long file_size = logFile.length();
                        // Example: a file of 2,500,000 bytes with a limit of 2,048,000 gives an
                        // offset of 452,000. Reading 2,048,000 bytes from there keeps the newest
                        // end of the log. The int casts hold only for sizes below 2 GB.
                        if (file_size > maxLogFileSizeInBytes) {
                            long flen = file_size - maxLogFileSizeInBytes;
                            Util.copyFromFile(sourceFilePath, destFileName, (int) flen, (int) maxLogFileSizeInBytes);

                        }
                    }
                } catch (Exception e) {
                    MsvLog.e("Exception in Util", "Failed to truncate Log File: " + e.toString());
                }
            }
        });
        thread.start();
    }

    private static long getMaxLogFileSizeInBytes() {
        // Used as the limit when the config lookup throws.
        int fileSizeInBytes = 2048000;
        try {
            // convert kilobytes to bytes
            fileSizeInBytes = MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppContext(), "logging_max_console_log_size_kb") * 1000;
        } catch (Exception e) {
            MsvLog.e("Utils", "Exception = " + e.getMessage(), e);
        }
        return fileSizeInBytes;
    }

    /**
     * Reads length bytes from offset in srcFile and appends them to destFile. It then deletes
     * srcFile, renames destFile to srcFile's path, and restarts file logging. Failures are logged,
     * not thrown.
     */
    public static void copyFromFile(String srcFile, String destFile,
                                    int offset, int length) throws IOException {
        RandomAccessFile raf = null;
        RandomAccessFile raw = null;
        try {
            raf = new RandomAccessFile(srcFile, "r");
            raf.seek(offset);
            byte[] bytes = new byte[length];
            raf.read(bytes);
            raw = new RandomAccessFile(destFile, "rw");
            // Seeking to the current length makes the write append to anything already in the
            // destination.
            raw.seek(raw.length());
            raw.write(bytes);

            // Both files are closed before the delete and rename. The second close in the finally
            // block has no effect on an already closed RandomAccessFile.
            raw.close();
            raf.close();

            deleteFile(srcFile);
            renameFile(destFile, srcFile);
            // logcat is restarted so that its output goes to the file now at the source path.
            MsvLog.stopLoggingToFile();
            MsvLog.startLoggingToFile();

        } catch (Exception e) {
            MsvLog.e("Exception in Util", "Failed to Copy File: " + e.toString());
        } finally {
            try {
                if (raw != null) {
                    raw.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    //Method to delete file
    public static void deleteFile(String path) {
        try {
            File oldFile = new File(path);
            if (oldFile.exists()) {
                oldFile.delete();

            }
        } catch (Exception e) {
            MsvLog.e("Utils", "Exception = " + e.getMessage(), e);
        }
    }

    //rename a file in a folder
    public static void renameFile(String oldFile, String fileNewName) {
        try {
            File file = new File(oldFile);
            if (file.exists()) {


                File file1 = new File(fileNewName);

                // Rename file
                file.renameTo(file1);
            }
        } catch (Exception e) {
            MsvLog.e("Utils", "Exception = " + e.getMessage(), e);
        }
    }

    //delete the folder along with its content/subfolder/file
    public static void deleteFolder(String folderPath) {
        try {
            File file = new File(folderPath);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    // Each entry is deleted recursively first, so the delete below finds the
                    // directory empty.
                    String fileList[] = file.list();
                    if (fileList.length > 0) {
                        for (int i = 0; i < fileList.length; i++) {
                            String pathTodelete = file.getAbsolutePath() + "/" + fileList[i];
                            deleteFolder(pathTodelete);
                        }
                    } else {
                        file.delete();
                    }
                }

            }
            // Removes the now-empty directory after its children are gone. For a path already
            // deleted above, this call just returns false.
            if (file != null) {
                file.delete();

            }
        } catch (Exception e) {
            MsvLog.e("Utils", "Exception = " + e.getMessage(), e);
        }
    }


}
