/*
 * Sets up a single DtcpAgent for the app and manages the files it needs under a private home
 * directory. The home directory path depends on a 40-character device ID that is derived once,
 * stored through StorageManager and reused on later calls. Callers normally get the shared
 * instance, make sure the certificate files exist with copyDTCPCertsToDtcpHome, call init, and
 * then run doAke. License renewal keeps a next-update time in StorageManager.
 * isLicenseRenewalRequired reads that time, and a background Runnable refreshes the agent's rights
 * objects and then moves that time forward.
 */
package com.calbevel.secureclient.hnsecurity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.calbevel.dtcp.DtcpAgent;
import com.calbevel.dtcp.DtcpException;
import com.calbevel.utils.Logging;
import com.calbevel.utils.Utils;
import com.calbevel.utils.storage.StorageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class HNSecurityAPI {

    /**
     * Status codes returned by init as shorts: SUCCESS when the agent initialised,
     * ERROR_INIT_FAILED on any failure along the way.
     */
    public static final short SUCCESS = 100;
    public static final short ERROR_INVALID_MISSING_CERT = 101;
    public static final short ERROR_INIT_FAILED = 102;

    public static final int OPERATION_STREAM_W = 0;
    public static final int OPERATION_AKE_W = 1;

    public static final int DO_AKE_OPERATION_STREAMING = 0;
    public static final int DO_AKE_OPERATION_COPY = 1;
    public static final int DO_AKE_OPERATION_MOVE = 2;
    public static final int DO_AKE_OPERATION_REMOVE_REG = 3;

    public static final int MEDIA_SRV_AKE_PORT = 7880;

    /**
     * Added to System.currentTimeMillis(), so the value is in milliseconds: 8,640,000 ms is 8,640
     * seconds, or 2.4 hours, between successful renewals.
     */
    private final long NEXT_LICENSE_UPDATE_INTERVAL = 8640000;
    private static final String TAG = HNSecurityAPI.class.getSimpleName();
    /**
     * Lazily created shared instance. It keeps the Context passed on the first getInstance call
     * for the life of the process.
     */
    private static HNSecurityAPI mInstance;
    /**
     * Cached device ID. getDtcpHomeDir uses it to build the home path and generates it again if it
     * is still null.
     */
    private String mUniqueId;
    public Context mContext;
    public DtcpAgent mDtcpAgent;

    private HNSecurityAPI(Context context) {
        this.mContext = context;
        mUniqueId = generateUniqueId();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static HNSecurityAPI getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HNSecurityAPI(context);
        }
        return mInstance;
    }

    /**
     * Returns the stored ID if there is one. Otherwise it builds a new ID from ANDROID_ID and its
     * SHA-256 digest, stores it and returns it. It returns null only when an unexpected exception
     * escapes the digest step.
     */
    public String generateUniqueId() {
        String result = StorageManager.getInstance(mContext).getIdid();
        if (result == null) {
            BigInteger bigInt = new BigInteger("0");
            String ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            //Creating a unique idId here. 40 bytes
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");

                byte[] idBytes = ANDROID_ID.getBytes("iso-8859-1");
                md.update(idBytes, 0, idBytes.length);
                // The signum of 1 makes the 32-byte digest a non-negative number, so %x prints it
                // without a minus sign.
                bigInt = new BigInteger(1, md.digest());

            } catch (NoSuchAlgorithmException e) {
                Logging.e(TAG, " ERROR Unable to get sha " + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logging.e(TAG, " ERROR Unable to get sha " + e.getMessage());
            } catch (Exception e) {
                Logging.e(TAG, " ERROR generate idid " + e.getMessage());
                return null;
            }

            // %040x prints at least 40 hex digits, so the joined string always has 40 or more
            // characters and the substring below cannot run short. For example, a 16-character
            // ANDROID_ID keeps its 16 characters plus the first 24 hex digits of the hash.
            String idid = String.format("%s%040x", ANDROID_ID, bigInt);
            result = idid.substring(0, 40);
            Logging.v(TAG, "idid= " + idid + " result= " + result);
            // Storing the ID means later calls, and later app runs, return the same value, so the
            // home directory name stays stable.
            StorageManager.getInstance(mContext).storeIdid(result);
        }
        return result;
    }


    /**
     * Steps run in order and the method stops at the first failure. It creates the agent, resolves
     * the license directory, makes sure the home directory exists, and then passes the paths and
     * ID to DtcpAgent.init. It returns SUCCESS or ERROR_INIT_FAILED and never throws.
     */
    public short init() {
        short result;

        try {
            mDtcpAgent = new DtcpAgent();
        } catch (Exception e) {
            Logging.e(TAG, " ERROR: Unablet to create DtcpAgent");
            return ERROR_INIT_FAILED;
        }

        String licDir = null;
        // getDir with MODE_PRIVATE returns a directory under the app's private data area and
        // creates it if needed.
        File appSpaceDir = mContext.getDir("lic", Context.MODE_PRIVATE);
        if (appSpaceDir == null) {
            Logging.e(TAG, " ERROR Unable to create license dir in App space");
            result = ERROR_INIT_FAILED;
        } else {
            try {
                licDir = appSpaceDir.getAbsolutePath();
            } catch (Exception e) {
                Logging.e(TAG, " ERROR Unable to get license dir absolute path");
                return ERROR_INIT_FAILED;
            }
            if (licDir == null || licDir.length() == 0) {
                Logging.e(TAG, " ERROR license dir absolute path == null");
                result = ERROR_INIT_FAILED;

            } else {
                Logging.v(TAG, " license dir absolute path " + licDir);

                // The trailing slash is added only for the path handed to the agent. Other methods
                // in this class use getDtcpHomeDir without it.
                String DTCP_HOME_DIR = getDtcpHomeDir() + "/";
                try {
                    File dir = new File(DTCP_HOME_DIR);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } catch (Exception e) {
                    Logging.e(TAG, " ERROR Unable to create dtcp_home");
                    return ERROR_INIT_FAILED;
                }

                try {
                            /*
                                * Get the IDID of the device.
                                */
                    String ididStr = generateUniqueId();
                    // getBytes uses the platform default charset. A null ID makes this line throw
                    // a NullPointerException, which the generic catch below turns into
                    // ERROR_INIT_FAILED.
                    byte ididContent[] = ididStr.getBytes();
                    Logging.v(TAG, " DtcpInit ididContent " + new String(ididContent));

                    File dir = mContext.getFilesDir();
                    String workingDir = dir.getAbsolutePath();
                    mDtcpAgent.init(DTCP_HOME_DIR, workingDir, licDir, ididContent);
                    result = SUCCESS;
                } catch (DtcpException.DtcpBaseException e) {
                    result = ERROR_INIT_FAILED;
                    Logging.e(TAG, "  ERROR DTCP Init FAILED");
                } catch (Exception e) {
                    Logging.e(TAG, " ERROR Unable to get IdId or idid is NULL. Init FAILED");
                    result = ERROR_INIT_FAILED;
                }
            }
        }

        return result;
    }

    /**
     * Returns the agent's result, or null if the agent throws. A call before a successful init
     * also returns null, because the NullPointerException on the missing agent is caught here.
     */
    public String doAke(String mediaServerIP, int portNum, int operationW) {
        String result = null;
        try {
            result = mDtcpAgent.doAke(mediaServerIP, portNum, operationW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The path is the app files directory plus dtcp_home. On API levels above 25 it also gets an
     * underscore and the last 10 characters of the ID. For example, an ID ending in abcdef0123
     * gives files/dtcp_home_abcdef0123.
     */
    public String getDtcpHomeDir() {
        String tail = "";
        if (mUniqueId == null) {
            mUniqueId = generateUniqueId();
        }
        if (mUniqueId != null) {
            // For the normal 40-character ID, startIndex is 30, which keeps characters 30 to 39.
            int startIndex = mUniqueId.length() - 10;
            tail = mUniqueId.substring(startIndex);
        }
        String path = "";
        if (android.os.Build.VERSION.SDK_INT > 25) {
            path = mContext.getFilesDir().getAbsolutePath() + "/dtcp_home_" + tail;
        } else {
            path = mContext.getFilesDir().getAbsolutePath() + "/dtcp_home";
        }
        return path;
    }

    /**
     * True only when the stored next-update time is strictly earlier than now. An equal time
     * counts as not yet due.
     */
    public boolean isLicenseRenewalRequired() {
        boolean result;
        long currentTime = System.currentTimeMillis();
        long expiryTime = StorageManager.getInstance(mContext).getExpiryTime();
        if (expiryTime < currentTime) {
            result = true;
        } else {
            result = false;
        }
        Logging.w(TAG, "  isLicenseRenewalRequired " + result);
        return result;
    }

    /**
     * Each call builds a new Thread, so start runs on a fresh thread every time and several
     * renewals can run at once.
     */
    public void renewLicenseExpiry() {
        Thread t = new Thread(new RenewLicenseExpiryThread());
        try {
            t.start();
        } catch (Exception e) {
            Logging.e(TAG, " ERROR renewLicenseExpiryThread already running");
        }
    }

    private class RenewLicenseExpiryThread implements Runnable {
        @Override
        public void run() {
            Logging.v(TAG, "  RenewLicenseExpiryThread.run()");
            // The literal "all" and its length, 3, are passed to the agent as the rights-object
            // selector and its size.
            String mr = "all";
            StorageManager sm = StorageManager.getInstance(mContext);
            String ip = sm.getRegisteredVmsIp();
            // The registered server IP is only checked for presence here and is not passed to the
            // agent. Without one, nothing is renewed and the stored time stays unchanged.
            if (ip == null || ip.trim().isEmpty()) {
                Logging.e(TAG, " ERROR updateLicenseExpiry() no SERVER IP");
            } else {
                try {
                    mDtcpAgent.updateExpiryAllRightObjects(mr, mr.length());
                } catch (Exception e) {
                    Logging.e(TAG, " ERROR updateExpiryAllRightObjects()  failed");
                    e.printStackTrace();
                    // Returning before storeExpiryTime leaves the old time in place, so
                    // isLicenseRenewalRequired keeps reporting true after a failed renewal.
                    return;
                }
                Logging.v(TAG, "  RenewLicenseExpiry SUCCESS");
                long nextUpdate = System.currentTimeMillis() + NEXT_LICENSE_UPDATE_INTERVAL;
                sm.storeExpiryTime(nextUpdate);
            }
        }
    }

    /**
     * Returns true only when all five named files are present in the home directory. A missing or
     * unreadable directory, where list returns null, gives false.
     */
    public boolean isDTCPCertsExists() {
        boolean result;
        Logging.v(TAG, "  isDTCPCertsExists");
        String DTCP_HOME_DIR = getDtcpHomeDir();
        String[] dtcpCertsNames = new String[]{
                "dtcp.crt",
                "dtcp.idu",
                "dtcp.pvk",
                "dtcp.rng",
                "dtcp.srm"};
        int counter = 0;
        String[] dtcpFiles;
        try {
            dtcpFiles = new File(DTCP_HOME_DIR).list();
        } catch (Exception e) {
            Logging.e(TAG, " ERROR Unable to get dtcp_home file list");
            return false;
        }
        if (dtcpFiles == null) {
            return false;
        }
        List<String> fList = Arrays.asList(dtcpCertsNames);
        result = false;
        // Names in a directory listing are unique, so the counter reaches 5 only after each of the
        // five names has been seen once. The loop stops as soon as that happens.
        for (String f : dtcpFiles) {
            Logging.v(TAG, " DTCP file " + f);
            if (fList.contains(f)) {
                counter++;
            }
            if (counter == fList.size()) {
                Logging.v(TAG, "  All DTCP cert present");
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Tries to delete each of the five files and logs every outcome. It never throws, and a
     * failure on one file does not stop the rest.
     */
    public void deleteDTCPCerts() {
        Logging.v(TAG, " deleteDTCPCerts()");
        String DTCP_HOME_DIR = getDtcpHomeDir();
        String[] dtcpCertsNames = new String[]{
                "dtcp.crt",
                "dtcp.idu",
                "dtcp.pvk",
                "dtcp.rng",
                "dtcp.srm"};
        boolean result = false;
        for (String f : dtcpCertsNames) {
            try {
                result = Utils.deleteFile(DTCP_HOME_DIR + "/" + f);
            } catch (Exception e) {
                Logging.w(TAG, " WARNING Unable to delete " + f);
            }
            if (!result) {
                Logging.w(TAG, " WARNING Unable to delete " + f);
            } else {
                Logging.v(TAG, " DTCP cert " + f + " deleted ");
            }
        }
    }

    /**
     * Uses containsAll, so both SSL file names must appear in the home directory listing. A null
     * listing leaves the result false.
     */
    public boolean isSSLCertsExists() {
        boolean result = false;
        Logging.v(TAG, "  isSSLCertsExists");
        String[] sslCertFileNames = new String[]{
                "SSLDeviceCert.p12",
                "SSLDeviceCert.cer"};
        String[] dtcpFiles;
        String DTCP_HOME_DIR = getDtcpHomeDir();
        try {
            dtcpFiles = new File(DTCP_HOME_DIR).list();
        } catch (Exception e1) {
            Logging.e(TAG, " ERROR Unabel to get dtcp_home file names");
            return false;
        }
        if (dtcpFiles == null) {
            Logging.v(TAG, " dtcp_home file list is null ");
        } else {
            List<String> dList = Arrays.asList(dtcpFiles);
            List<String> fList = Arrays.asList(sslCertFileNames);

            try {
                result = dList.containsAll(fList);
            } catch (Exception e) {
                Logging.e(TAG, " ERROR can not check ssl cert in array list");
                result = false;
            }
            Logging.v(TAG, " All SSLCertExists " + result);
        }
        return result;
    }

    /**
     * Same deletion pattern as deleteDTCPCerts, applied to the two SSL file names.
     */
    public void deleteSSLCerts() {
        Logging.v(TAG, " deleteSSLCerts()");
        String[] sslCertFileNames = new String[]{
                "SSLDeviceCert.p12",
                "SSLDeviceCert.cer"};
        String DTCP_HOME_DIR = getDtcpHomeDir();
        boolean result = false;
        for (String f : sslCertFileNames) {
            try {
                result = Utils.deleteFile(DTCP_HOME_DIR + "/" + f);
            } catch (Exception e) {
                Logging.w(TAG, " WARNING Unable to delete " + f);
            }
            if (!result) {
                Logging.w(TAG, " WARNING Unable to delete " + f);
            } else {
                Logging.v(TAG, " SSL cert " + f + " deleted ");
            }
        }
    }

    /**
     * Creates the home directory if needed. If dtcp.srm and dtcp.idu are both present it returns
     * without copying anything. Otherwise it writes the embedded certificate file and copies the
     * matching root-level assets, overwriting files that already exist. Any failure is thrown to
     * the caller as SecurityException or IOException.
     */
    public void copyDTCPCertsToDtcpHome() throws SecurityException, IOException {
        Logging.v(TAG, "  copyCerts");

        String DTCP_HOME_DIR = getDtcpHomeDir();
        boolean isExists = Utils.isFileExists(DTCP_HOME_DIR, true);
        if (!isExists) {
            try {
                File dtcpHome = new File(DTCP_HOME_DIR);
                dtcpHome.mkdirs();
            } catch (SecurityException e) {
                Logging.e(TAG, " ERROR copyDTCPCertsToDtcpHome.unable to create dir");
                throw e;
            }
        }
/*
        Nothing is copied if these are already present
*/
        String[] copyOnce = new String[]{
                "dtcp.srm", "dtcp.idu"};
        String[] fileList;
        // list returns null when the path is not a readable directory, for example if mkdirs above
        // did not succeed.
        fileList = new File(DTCP_HOME_DIR).list();
        if (fileList == null)
        {
            Logging.e(TAG, " ERROR: DTCP_HOME_DIR null");
            throw new IOException();
        }
        List<String> fList = Arrays.asList(copyOnce);
        int counter = 0;
        for (String f : fileList) {
            Logging.v(TAG, " DTCP file " + f);
            if (fList.contains(f)) {
                counter++;
            }
            // Reaching 2 means both copy-once files are present, so the remaining steps are
            // skipped.
            if (counter == fList.size()) {
                Logging.v(TAG, "  All DTCP cert present");
                return;
            }
        }

        //Get Assets
        AssetManager assetManager = null;
        assetManager = mContext.getAssets();

        String[] assetFiles = null;
        try {
            // An empty path lists only the root of the assets folder, so assets in subfolders are
            // not copied.
            assetFiles = assetManager.list("");
        } catch (IOException e) {
            Logging.e(TAG, " ERROR unable to get list from assetmanager");
            throw e;
        }

        byte[] buffer = new byte[1024];
        OutputStream out = null;
        int read = 0;

        // This runs before the asset loop, so an asset with the same file name would overwrite the
        // embedded file.
        writeArrisDevCert(DTCP_HOME_DIR);

        for (String f : assetFiles) {
            // Only root-level assets with these two name prefixes are copied. The output keeps the
            // asset's name inside the home directory.
            if (f.startsWith("dtcp") || f.startsWith("ARRISDevice_")) {
                Logging.v(TAG, "  Start copy " + f);

                //input stream
                InputStream in;
                try {
                    in = assetManager.open(f);
                } catch (IOException e) {
                    Logging.e(TAG, "  ERROR unable to open file by assetmanager");
                    throw e;
                }
                //output stream
                File outFile = new File(DTCP_HOME_DIR, f);
                try {
                    out = new FileOutputStream(outFile);
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    Logging.v(TAG, "  Copy complete " + f);
                } catch (Exception e) {
                    Logging.e(TAG, "  ERROR copyDTCPCertsToDtcpHome.unable to read stream");
                    // The original exception is dropped. The caller gets a plain IOException with
                    // no message.
                    throw (new IOException());
                } finally {
                    // Closing in finally releases both streams on success and on failure. An
                    // IOException from close also goes to the caller.
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }
    }

    /**
     * Decodes the embedded Base64 text with Base64.DEFAULT and writes the bytes to a fixed .cer
     * file name in the given directory. A write failure becomes a plain IOException, while errors
     * from closing the streams are only printed.
     */
    private static void writeArrisDevCert(String DTCP_HOME_DIR) throws IOException {
        Logging.v(TAG, " getArrisDevCert()");
        OutputStream out = null;
        String devCertBase64 = "MIIDKzCCAhOgAwIBAgIQVTk4CBrKbOw9p3QITSbqTjANBgkqhkiG9w0BAQsFADBjMQswCQYDVQQGEwJVUzEaMBgGA1UEChMRQVJSSVMgR3JvdXAsIEluYy4xFzAVBgNVBAsTDk9CRiBEZXZpY2UgUEtJMR8wHQYDVQQDExZPQkYgRGV2aWNlIFN1Yi1DQSAxMDAxMB4XDTE1MDQyMzE4MjA1NloXDTI1MDQyMzE4MjA1NlowZzELMAkGA1UEBhMCVVMxGjAYBgNVBAoTEUFSUklTIEdyb3VwLCBJbmMuMRcwFQYDVQQLEw5PQkYgRGV2aWNlIFBLSTEjMCEGA1UEAxMaQ2xhc3MgQ2VydGlmaWNhdGU6IEFuZHJvaWQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAO9VitM0DcFJUCq0jfVFGf+HazX4gfDu4pCHPz0bhxrp5cUw5ZQcGNJ+ciYy0ZjLaKf0XM5DkREGnoMqmBJ4hnFUyl4f9VGd2Eyn/QN7U2j5/LjR3EW03LE+yTYMgiurRfUSfpvE96t2YxZuoK02Y5hEAnSVwu12Gr7zzyxVojMpAgMBAAGjWzBZMA4GA1UdDwEB/wQEAwIFoDAmBgNVHSUBAf8EHDAaBgRVHSUABggrBgEFBQcDAgYIKwYBBQUHAwEwHwYDVR0jBBgwFoAU2VLa8WOCAhKsbdcWYf83cl528JEwDQYJKoZIhvcNAQELBQADggEBAAqetJFR3eBPPpmK3sbYDBnpOZEYOEK20gUT4tvpxKyZXInVB92xdx0tXJADJcFCPCWjJ3UuvOnAqJDQPd8CsVdh575cbo+G+0cPOxYs/Q3wnnNiv1map8HL/ROFLahY3MO8qSpkmuBoG2yxhM/wZ6bIMghRVvqo6ac61+8odzdJxVHJPEIt+98yos3GmLB4+OBjOQRA6hvX3XZjd+0vRcnrLf6h+4rqek+OsW+itzaXv/Yug021KML+CpPYjotPholxJuTNoAPDoN4+yN1jAhg+2fiLo5MQjB5GEnW4xH+6KoqDvH/5yhG/th2EflIOF0P3wwxHgrXj6kPpqz43K4M=";
        byte[] buffer = new byte[1024];
        int read = 0;

        byte[] data = devCertBase64.getBytes();
        // Base64.DEFAULT accepts standard Base64, and decode throws IllegalArgumentException on
        // malformed input before the try block is entered.
        InputStream in = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
        File outFile = new File(DTCP_HOME_DIR, "ARRISDevice_OBF_ClassCert_Android.cer");
        try {
            out = new FileOutputStream(outFile);
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Logging.v(TAG, "  Copy complete ARRISDevice_OBF_ClassCert_Android.cer");
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e(TAG, "  ERROR copyDTCPCertsToDtcpHome.unable to read stream");
            throw (new IOException());
        } finally {
            try {
                // Closing errors are caught here so that a file already written in full is not
                // reported as a failure.
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
