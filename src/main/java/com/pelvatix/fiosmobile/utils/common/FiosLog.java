/*
 * Appends timestamped, comma-separated log lines to fiosLog.txt in app storage and mirrors each
 * one to MsvLog. A static count of written entries starts a background FileUploadUtil run, with no
 * dialog or listener, once at least ten entries have built up and the device is on WiFi.
 */
package com.pelvatix.fiosmobile.utils.common;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FiosLog {

    /**
     * Created on the first write and reused for every later one.
     */
    private static File logFile = null;
    public static final String LOG_FILENAME = "fiosLog.txt";
    private static final String CLASSTAG = "FiosLog";
    private static int numEntries = 0;

    public static void writeLogToFile(String componetName, String logStr)
    {
        String encryptedUserName = CommonUtils.getEncryptedUserName();

        if(logFile==null){
            logFile = new File(FiosTVApplication.getAppInstance()
                    .getApplicationContext().getFilesDir(),LOG_FILENAME);
        }

        try {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = sdf.format(c.getTime());

            MsvLog.e("UPLOAD" , formattedDate+","+ encryptedUserName+","+
                    componetName +","+ logStr+"\n");

            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.append(formattedDate+","+ encryptedUserName+","+componetName +","+ logStr+"\n");
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            MsvLog.i("FiosTV"," FiosLogUPLOAD:Failed to write in a File: "+e.getMessage());
        }
        // The check runs before the increment, so the upload fires on the 11th call: calls 1 to 10
        // see counts 0 to 9, and call 11 sees 10, resets to 0, then counts itself as 1. Off WiFi
        // the count keeps growing and every later call retries.
        checkUploadLogFile();

        numEntries++;
    }

    private static void checkUploadLogFile()
    {
        if (numEntries >= 10) {

            if(CommonUtils.isConnectedToWiFi())
            {
                new FileUploadUtil(null, null, false).execute();
                numEntries = 0;
            }
        }
    }
}
