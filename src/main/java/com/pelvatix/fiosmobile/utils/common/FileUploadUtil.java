/*
 * Uploads a log file to a server as a multipart POST on an AsyncTask worker thread and reports the
 * outcome to an optional listener on the UI thread. doInBackground first builds a timestamped file
 * name, which fills the fileName and currentDateTime fields that the inner MultipartUtility later
 * reads for its headers and token, so that step must come before the request is created. It then
 * reads the upload URL from master config, sends the contents of fileUploadLogs.txt and returns
 * the first response line. onPostExecute reads that line as JSON, keeps the file name only when
 * Status is AP0, and otherwise hands "None" to the listener.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadUtil extends AsyncTask<String, Void, String> {
    /**
     * Built only when a context is passed; it stays null otherwise, as when FiosLog starts an
     * upload with a null context.
     */
    private ProgressDialog pd = null;
    private static final String TAG = "FileUploadTask";
    private boolean mShowDialog = false;
    /**
     * May be null, as FiosLog passes it; onPostExecute checks before calling it.
     */
    private final OnResultListener mListner;
    /**
     * Filled by getUploadURL from the master config key vms_vms_attach_logs_url; the
     * MultipartUtility constructor opens its connection to this address.
     */
    private String logUploadURL = "";

    /**
     * Rebuilt by getNewFileName on each run; sent as the FN header without .txt, hashed into the
     * token, and returned to the listener unless onPostExecute replaces it with "None".
     */
    private String fileName = "";
    /**
     * Fourteen-digit yyyyMMddHHmmss stamp set by getNewFileName and parsed as a long by getToken.
     */
    private String currentDateTime = "";
    private long maxFileSizeInBytes = 0;
    private static boolean fileNameSpecified = false;

    /**
     * Its contents, not a file named by fileName, form the body of the uploaded part; if it does
     * not exist the part is sent empty.
     */
    private File logFile = new File(FiosTVApplication.getAppInstance()
            .getApplicationContext().getFilesDir(),"fileUploadLogs.txt");

    /**
     * A Listener which will be called after Upload complete.
     */
    public interface OnResultListener {
        /**
         * Call after execution complete.
         *
         * @param result the uploaded file name, or "None" if the upload failed.
         *
         */
        void onResult(String result);
    }

    /**
     * Constructor, by default Dialog will not be displayed till its been passed explicitly to true.
     * @param context - context of the activity from where this request is generated.
     * @param onResultListener - Callback Listener, to get the status of this call
     * @param isDialogNeeded - boolean variable, if TRUE indicates the dialog should be shown.
     */
    public FileUploadUtil(Context context, OnResultListener onResultListener, boolean isDialogNeeded) {
        // The dialog is built only for a non-null context and shown at once when requested, so it
        // is already on screen before execute runs; onPostExecute dismisses it.
        mListner = onResultListener;
        mShowDialog = isDialogNeeded;
        if(context!=null) {
            pd = new ProgressDialog(context, 3);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            if (mShowDialog && pd != null) {
                pd.show();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        fileNameSpecified = false;
        String charset = "UTF-8";

        try {
            MsvLog.d("FileUploadUtils", "FILE-UPLOAD:: doInBackground():");
            MsvLog.i("UPLOAD","starting upload");
            // Must run first because it sets fileName and currentDateTime for the MultipartUtility
            // headers. If it returns null, fileName.replace in that constructor throws, the catch
            // below logs it, and the method ends with "ERROR".
            fileName = getNewFileName();
            boolean result = getUploadURL();

            // With no configured URL the task yields "ERROR", which onPostExecute cannot parse as
            // JSON and so reports as "None".
            if (!result)
                return "ERROR";

            getMaxLogUploadSize();

            // Without a connection the empty string is returned, and onPostExecute then skips the
            // listener entirely.
            if(CommonUtils.isConnectedToInternet()) {

                if (params != null && params.length > 0) {
                    fileNameSpecified = true;
                }
                String encryptedUserName = CommonUtils.getEncryptedUserName();
                MsvLog.i("UPLOAD","starting upload   2  "+encryptedUserName);
                MultipartUtility multipart = new MultipartUtility(logUploadURL, charset, encryptedUserName);

                // The second argument only names the part in its Content-Disposition header; the
                // bytes come from logFile.
                multipart.addFilePart("fileUpload", fileName);

                MsvLog.i("UPLOAD","sending  "+encryptedUserName);

                // Sends the request; any status other than 200 or 201 throws IOException, which
                // the catch below logs.
                List<String> responseList = multipart.finish();

                // the first line of the server response is the result
                for (String line : responseList) {
                    // Only the first line is used; if the body is empty the loop never runs and
                    // control falls through to return fileName.
                    return line;
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            MsvLog.d("FileUploadTask", e.getMessage(), e);
        }
        // Reached after an exception or an empty response, so the result is a plain file name or
        // "ERROR", neither of which onPostExecute can parse as JSON, so the listener receives
        // "None".
        return fileName != null ? fileName : "ERROR";
    }

    @Override
    protected void onPostExecute(String result) {
        MsvLog.d("FileUploadUtils", "FILE-UPLOAD:: onPostExecute():");

        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        super.onPostExecute(result);

        // An empty result, from the no-connection branch or an empty first response line, ends
        // here without notifying the listener.
        if (!result.isEmpty()) {
            try {
                // Expects a JSON object with a Status field; a missing field makes getString
                // throw, and that, like any non-JSON result, lands in a catch that sets "None".
                JSONObject json = new JSONObject(result);
                String fileResponseName = (json.getString("Status"));
                MsvLog.i("UPLOAD RESPONSE CODE ", result);
                if(fileResponseName!=null){
                    // Any status other than AP0, compared ignoring case, marks the upload failed;
                    // on AP0 fileName keeps the generated name.
                    if(!("AP0".equalsIgnoreCase(fileResponseName))) {

                        fileName = "None";
                    }
                }
            } catch (JSONException e) {
                String error = "Error in File UploadError";
                MsvLog.e(TAG, error + e.getMessage(), e);
                fileName = "None";
            }catch(Exception e){
                String error = "Error in File UploadError";
                MsvLog.e(TAG, error + e.getMessage(), e);
                fileName = "None";
            }
            if (mListner != null) {
                MsvLog.d("FileUploadUtils", "FILE-UPLOAD:: onPostExecute(): mListner calling onResult(): fileName:" + fileName);
                mListner.onResult(fileName);
            }
        }
    }

    /**
     * This to get the Log Upload service URL as part of Master config json.
     * @return true-if success & false-if service url not available in config file.
     */
    private boolean getUploadURL() {
        // Stays true only when the config lookup succeeds and returns a non-empty string.
        boolean isUrlAvailable = true;
        try {
            logUploadURL = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "vms_vms_attach_logs_url");
            if ((logUploadURL == null) || (logUploadURL.isEmpty())) {
                isUrlAvailable = false;
            }
        } catch (Exception e) {
            isUrlAvailable = false;
            MsvLog.e(TAG, e.getMessage(), e);
        }

        return isUrlAvailable;
    }

    /**
     * Get the max log file size that should be uploaded to server
     */
    private void getMaxLogUploadSize()
    {
        try
        {
            String maxLogSize = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "MAX_CONSOLE_LOG_SIZE_KB");
            // The config value is in kilobytes and is scaled by 1000, so "500" gives 500000 bytes;
            // a missing or non-numeric value falls back to 2048.
            maxFileSizeInBytes = Long.parseLong(maxLogSize) * 1000;
        }
        catch(Exception e)
        {
            maxFileSizeInBytes = 2048;
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds names shaped FM_<ANDROID or AMAZON>_<device id>_<yyyyMMddHHmmss>_<build version>.txt.
     * Any exception is logged and null is returned, and currentDateTime is then left as it was if
     * the failure came before it was set.
     */
    private String getNewFileName() {
        final String DATE_FORMAT = "yyyyMMddHHmmss";
        final String FILE_TYPE = ".txt";
        String newFileName = null;

        try {
            String deviceType = getDeviceTypeValue();
            String accountId = CommonUtils.getDeviceID(FiosTVApplication.getAppInstance()
                    .getApplicationContext());
            String build_version = FiosTVApplication.getActivityContext()
                    .getResources().getString(R.string.fios_app_build_version);
            currentDateTime = getCurrentTime(DATE_FORMAT);

            newFileName = "FM_" + deviceType + "_" + accountId + "_"
                    + currentDateTime + "_" + build_version + FILE_TYPE;

        } catch (Exception e) {
            MsvLog.d(TAG, e.getMessage(), e);
        }
        return newFileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Formats the current local time with the given pattern; if formatting fails, for example on
     * an invalid pattern, it returns the fallback, which keeps the 14-character width of
     * yyyyMMddHHmmss so getToken can still parse it as a long.
     */
    public static String getCurrentTime(final String DATE_FORMAT) {

        String dateTime = "00000000000000";
        try {

            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Calendar cal = Calendar.getInstance();
            dateTime = dateFormat.format(cal.getTime());

        } catch (Exception e) {
            MsvLog.d(TAG, e.getMessage(), e);
        }
        return dateTime;
    }


    private String getDeviceTypeValue() {
        String deviceType = "";
        // Kindle tablets are labelled AMAZON in the file name; every other device is labelled
        // ANDROID.
        if(AppUtils.isKindleTablet()) {
            deviceType = "AMAZON";
        } else {
            deviceType = "ANDROID";
        }
        return deviceType;
    }

    /**
     * Writes one multipart/form-data POST over a single HttpURLConnection. Call order matters: the
     * constructor opens the output stream, addFilePart and addHeaderField append to it, and finish
     * closes the body and reads the reply, after which nothing more can be written. As an inner
     * class it reads the outer fileName, currentDateTime and logFile.
     */
    public class MultipartUtility {
        /**
         * The same for every request; under multipart rules the uploaded bytes must not contain
         * this delimiter line.
         */
        private final String boundary;
        private static final String LINE_FEED = "\r\n";
        private HttpURLConnection httpConn;
        private String charset;
        private OutputStream outputStream;
        private PrintWriter writer;

        /**
         * This constructor initializes a new HTTP POST request with content
         * type is set to multipart/form-data
         *
         * @throws IOException
         */
        public MultipartUtility(String requestURL, String charset, String encAccctName)
                throws IOException {
            this.charset = charset;

            MsvLog.w(TAG, "Starting MultipartUtility call to upload log file ..... ");

            // fixed multipart boundary
            boundary = "-------------------------" + "acebdf13572468";

            URL url = new URL(requestURL);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setUseCaches(false);
            httpConn.setDoOutput(true); // indicates POST method
            httpConn.setDoInput(true);
            httpConn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);

            // A fresh random UUID for each request, sent as the Trans header.
            httpConn.setRequestProperty("Trans", getUUID());

            // replace removes every ".txt" in the name, not only the suffix.
            httpConn.setRequestProperty("FN",fileName.replace(".txt",""));
            httpConn.setRequestProperty("T", getToken());

            httpConn.setRequestProperty("User-Agent", "CodeJava Agent");
            httpConn.setRequestProperty("Accept", "*/*");
            httpConn.setRequestProperty("Proxy-Connection", "keep-alive");
            // Because compressed replies are requested here, finish passes the body through
            // decodeStream.
            httpConn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            httpConn.setRequestProperty("Pragma", "no-cache");
            httpConn.setRequestProperty("Cache-Control", "no-cache");
            httpConn.setRequestProperty("Accept-Language", "en-us");
            // The vzt header is added only when CommonUtils says this URL needs it and an
            // activation with a token exists; otherwise the request goes out without it.
            if(CommonUtils.isVZTokenRequired(requestURL)) {
                if(Blackboard.getInstance().getHydraActivation()!=null && Blackboard.getInstance().getHydraActivation().getVZToken()!=null) {
                    httpConn.setRequestProperty("vzt", Blackboard.getInstance().getHydraActivation().getVZToken());
                }
            }
            // Opens the connection, so every request property above must already be set;
            // HttpURLConnection rejects setting one after this point.
            outputStream = httpConn.getOutputStream();

            // Auto-flush on a PrintWriter fires only for println, printf and format, not append,
            // so the methods below call flush themselves.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
                    true);
        }

        private String getUUID(){
            UUID uuid = UUID.randomUUID();
            return uuid.toString();
        }

        private String getToken(){

            // SHA-256 of the name without .txt followed by the timestamp parsed as a long and
            // shifted right by four, which divides by 16 and drops the remainder: a value of 1615
            // becomes 100. A non-numeric currentDateTime makes Long.valueOf throw and fails the
            // constructor.
            String dataToToken = fileName.replace(".txt","") + String.valueOf((Long.valueOf(currentDateTime) >> 4));

            return CommonUtils.getSHA256String(dataToToken);
        }

        /**
         * Adds a upload file section to the request
         *
         * @param fieldName
         *            name attribute in <input type="file" name="..." />
         * @param fileName
         *            file name sent in the Content-Disposition header
         * @throws IOException
         */
        public void addFilePart(String fieldName, String fileName)
                throws IOException {
            Boolean.valueOf(FiosTVApplication.getAppInstance()
                                .getApplicationContext()
                                    .getResources()
                                        .getString(R.string.isMarketBuild));

            // Part headers go through the writer and are flushed before raw bytes go straight to
            // outputStream; otherwise buffered header text could land after the file data.
            writer.append("--" + boundary).append(LINE_FEED);
            writer.append(
                    "Content-Disposition: form-data; name=\"" + fieldName
                            + "\"; filename=\"" + fileName + "\"")
                    .append(LINE_FEED);
            writer.append(
                    "Content-Type: "
                            + URLConnection.guessContentTypeFromName(fileName))
                    .append(LINE_FEED);
            writer.append(LINE_FEED);
            writer.flush();

            // Copies logFile in 10 KB chunks directly to the socket stream, bypassing the charset
            // encoder so the bytes are sent unchanged.
            byte[] buffer = new byte[10240];
            int length;

            int total = 0;
            if(logFile.exists()) {
                FileInputStream inputStream = new FileInputStream(logFile);

                try {
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                        total = total + length;
                    }
                } finally {
                    inputStream.close();
                }
            }

            outputStream.flush();

            // This CRLF ends the part's content before the next boundary line.
            writer.append(LINE_FEED);
            writer.flush();
        }

        /**
         * Adds a header field to the request.
         *
         * @param name
         *            - name of the header field
         * @param value
         *            - value of the header field
         */
        public void addHeaderField(String name, String value) {
            // Writes a raw name: value line into the body stream, not an HTTP header; the request
            // headers can no longer change once the output stream is open.
            writer.append(name + ": " + value).append(LINE_FEED);
            writer.flush();
        }

        /**
         * Completes the request and receives response from the server.
         *
         * @return a list of Strings as response in case the server returned
         *         status OK, otherwise an exception is thrown.
         * @throws IOException
         */
        public List<String> finish() throws IOException {
            List<String> response = new ArrayList<String>();

            // The CRLF and the "--boundary--" closing delimiter end the multipart body; closing
            // the writer also closes outputStream.
            writer.append(LINE_FEED).flush();
            writer.append("--" + boundary + "--");
            writer.close();

            // checks server's status code first
            int status = httpConn.getResponseCode();
            // Only 200 and 201 count as success; any other status reads the error body into a list
            // that is never returned, disconnects and throws.
            if (status == HttpURLConnection.HTTP_OK ||
                    status == HttpURLConnection.HTTP_CREATED ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        decodeStream(httpConn.getInputStream())));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
                reader.close();

            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        httpConn.getErrorStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
                reader.close();
                httpConn.disconnect();
                throw new IOException("Server returned non-OK status: " + status);
            }

            httpConn.disconnect();

            return response;
        }

        private InputStream decodeStream(InputStream in) throws IOException {
            // The server's Content-Encoding header chooses the wrapper: gzip or deflate get a
            // decompressing stream, and anything else, including no header, passes through
            // unchanged.
            String encoding = httpConn.getContentEncoding();
            if ("gzip".equalsIgnoreCase(encoding)) {
                return new GZIPInputStream(in);
            }
            if ("deflate".equalsIgnoreCase(encoding)) {
                return new InflaterInputStream(in);
            }
            return in;
        }
    }
}
