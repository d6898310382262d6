package com.calbevel.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs one HTTP request with HttpURLConnection and reports through HttpThreadOnCompleteCB on the
 * thread executing run(). Failures report null data with a substituted code: 400 for a URL, open
 * or POST write error, 405 for connect or response-code errors, and 204 for body read errors.
 */
public class HttpThread implements Runnable{

    // HTTP Methods
    public final String              METHOD_GET              = "GET";
    public final String              METHOD_POST             = "POST";
    public final String              METHOD_HEAD             = "HEAD";

    // Request types
    public static final byte REQ_TYPE_GET  = 101;
    public static final byte REQ_TYPE_POST = 102;
    public static final byte REQ_TYPE_HEAD = 103;

    // Expected Response types
    public static final byte RESPONSE_NONE        = 0;
    public static final byte RESPONSE_DATA_STRING = 1;
    public static final byte RESPONSE_DATA_BYTE   = 2;

    private final String             TAG                     = HttpThread.class.getSimpleName();

    private String                   mHttpUrl;
    private byte                     mRequestType;
    private String                   mPostData;
    private HashMap<String, String>  mHttpHeadersHashMap;
    private int                      mStatusCode;

    private byte                     mResponseDataType;
    private String                   mResponseData;

    /**
     * A value of 0 means no timeout for HttpURLConnection. A negative value throws in
     * makeHttpRequest and is reported as 400.
     */
    final int  DEFAULT_SOCKET_TIMEOUT     = 2000;        // ms
    final int  DEFAULT_CONNECTION_TIMEOUT = 2000;        // ms

    private int                      mConnectionTimeout;
    private int                      mSocketTimeout;
    private HttpThreadOnCompleteCB   mHttpThreadOnCompleteCB;
    private HttpURLConnection mUrlConnection;

    /**
     * The interface Http thread on complete cb.
     */
    public interface HttpThreadOnCompleteCB {
        /**
         * On complete.
         * Send response data. Can be string or byte[]
         * @param responseData the response data
         * @param statusCode   the status code
         */
        public void onComplete(Object responseData, int statusCode);
    }

    /**
     * Instantiates a new Http thread.
     *
     * @param url         the url
     * @param requestType the request type
     * @param data        the data
     */
    public HttpThread(String url, byte requestType, String data){
        // data is used only for POST. Headers and the callback persist across setParam calls.
        mHttpUrl = url;
        mRequestType = requestType;
        mPostData = data;
        mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        mSocketTimeout = DEFAULT_SOCKET_TIMEOUT;
    }

    /**
     * Sets param.
     *
     * @param url         the url
     * @param requestType the request type
     * @param data        the data
     */
    public void setParam(String url, byte requestType, String data){
        // Timeouts return to 2000 ms, but headers stay. sendResult resets the response type, so
        // setCallback must be called again before the body of the next request can be read.
        mHttpUrl = url;
        mRequestType = requestType;
        mPostData = data;
        mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        mSocketTimeout = DEFAULT_SOCKET_TIMEOUT;
    }

    /**
     * Add http header. Call this method before makeHttpRequest();
     * Not required in most of the cases
     *
     * @param key   the key
     * @param value the value
     */
    public void addHttpHeader(String key, String value){
        if(mHttpHeadersHashMap == null)
            mHttpHeadersHashMap = new HashMap<String, String>();
        // A repeated key replaces the earlier value.
        mHttpHeadersHashMap.put(key, value);
    }

    /**
     * Set timeout.
     *
     * @param socketTimeout     the socket timeout
     * @param connectionTimeout the connection timeout
     */
    public void setTimeout(int socketTimeout, int connectionTimeout){
        // The socket timeout becomes the read timeout. Note that socketTimeout comes first in the
        // arguments.
        this.mConnectionTimeout = connectionTimeout;
        this.mSocketTimeout = socketTimeout;
    }

    /**
     * Set callback and responseType
     * @param callback the on complete callback
     * @param responseType Expected response type. Can be {@link #RESPONSE_NONE},
     * {@link #RESPONSE_DATA_STRING}, {@link #RESPONSE_DATA_BYTE}
     */
    public void setCallback(HttpThreadOnCompleteCB callback, byte responseType){
        mHttpThreadOnCompleteCB = callback;
        mResponseDataType = responseType;
    }

    @Override
    public void run() {
        makeHttpRequest();
    }

    /**
     * Post.
     *
     * @return the boolean
     */
    protected boolean postRequest() {
        // Returns true only on 200 and without calling back, leaving the body to makeHttpRequest.
        // Every other outcome has already called sendResult.
        Logging.v(TAG, " postRequest() ");

        DataOutputStream outStream = null;

        // Send HTTP POST request to server
        try {
            mUrlConnection.setDoOutput(true);
            mUrlConnection.setRequestMethod(METHOD_POST);
            outStream = new DataOutputStream(mUrlConnection.getOutputStream());
            // The body is sent as UTF-8. A null mPostData throws here and is reported as 400.
            outStream.write(mPostData.getBytes("UTF-8"));
            outStream.flush();
        } catch(Exception se2){
            Logging.e(TAG, "ERROR: Unable to send POST request");
            se2.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
            sendResult(null, mStatusCode);
            return false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ce) {
                    Logging.e(TAG, " ERROR Unable to close outputStream ");
                    ce.printStackTrace();
                }
            }
        }
        try {
            // Reading the code sends the request, so the output stream must be complete and closed
            // first.
            mStatusCode = mUrlConnection.getResponseCode();
        } catch (IOException ioe) {
            Logging.e(TAG, " ERROR Unable to get Response Code");
            ioe.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_METHOD;
            sendResult(null, mStatusCode);
            return false;
        }
        if (mStatusCode != HttpURLConnection.HTTP_OK){
            // Failed!
            sendResult(null, mStatusCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Head boolean.
     *
     * @return the boolean
     */
    protected boolean headRequest() {
        StringBuffer strBuff;
        // Always ends the request itself. On 200 it builds one "Name value" line per named header,
        // using the first value only. The status line has a null key and is skipped. Example:
        // "Content-Type text/html\n".
        Logging.v(TAG, " headRequest() ");

        try {
            mUrlConnection.setRequestMethod(METHOD_HEAD);
            mUrlConnection.connect();
        } catch (Exception se2) {
            Logging.e(TAG, " ERROR Unable to get connection ");
            se2.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_METHOD;
            sendResult(null, mStatusCode);
            return false;
        }

        try {
            mStatusCode = mUrlConnection.getResponseCode();
        } catch (IOException ioe) {
            Logging.e(TAG, " ERROR Unable to get Response Code");
            ioe.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_METHOD;
            sendResult(null, mStatusCode);
            return false;
        }
        if (mStatusCode == HttpURLConnection.HTTP_OK) {
            strBuff = new StringBuffer();
            Map<String, List<String>> map = mUrlConnection.getHeaderFields();
            String headerName = null;

            Logging.v(TAG, " HTTP Header---------------  ");
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                headerName = entry.getKey();
                List<String> headerValue = entry.getValue();
                if (headerName != null && !headerName.isEmpty() &&
                        headerValue != null && !headerValue.isEmpty()) {
                    Logging.v(TAG, "  Header Name: " + entry.getKey());
                    Logging.v(TAG, "  Header value: " + headerValue.get(0));
                    strBuff.append(headerName + " " + headerValue.get(0));
                    strBuff.append("\n");
                }
            }
            mResponseData = strBuff.toString();
            if (mHttpThreadOnCompleteCB != null) {
                mStatusCode = 200;
                sendResult(mResponseData, mStatusCode);
                return true;
            }
        } else {
            // Failed!
            sendResult(null, mStatusCode);
            return false;
        }
        return true;
    }

    /**
     * Get boolean.
     *
     * @return the boolean
     */
    protected boolean getRequest() {
        // Returns true only on 200 and without calling back, leaving the body to makeHttpRequest.
        Logging.v(TAG, " getRequest() ");

        try {
            mUrlConnection.connect();
        } catch (Exception se2) {
            Logging.e(TAG, " ERROR Unable to get connection ");
            se2.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_METHOD;
            sendResult(null, mStatusCode);
            return false;
        }

        try {
            mStatusCode = mUrlConnection.getResponseCode();
        } catch (Exception ioe) {
            Logging.e(TAG, " ERROR Unable to get Response Code");
            ioe.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_METHOD;
            sendResult(null, mStatusCode);
            return false;
        }

        if (mStatusCode != HttpURLConnection.HTTP_OK) {
            // Failed!
            sendResult(null, mStatusCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Actual Http communication starts here.
     */
    protected void makeHttpRequest() {
        String userAgent;
        try {
            URL url = new URL(mHttpUrl);
            mUrlConnection = (HttpURLConnection)url.openConnection();

            // Set some timeouts to not hang the app
            mUrlConnection.setConnectTimeout(mConnectionTimeout);
            mUrlConnection.setReadTimeout(mSocketTimeout);

            userAgent = "Android SDK " + Utils.SDK_VERSION;
            mUrlConnection.setRequestProperty("User-Agent", userAgent);

            // Write headers
            if(mHttpHeadersHashMap != null){
                String key;
                String value;
                // Applied after User-Agent, so a User-Agent entry here replaces the default.
                Iterator<String> iterator = mHttpHeadersHashMap.keySet().iterator();
                while(iterator.hasNext()){
                    key = iterator.next();
                    value = mHttpHeadersHashMap.get(key);
                    mUrlConnection.setRequestProperty(key, value);
                }
            }

            // HEAD reports by itself. GET and POST reach body reading only on 200. Any other type,
            // including 1 left by sendResult, returns with no callback.
            switch(mRequestType){
                case REQ_TYPE_GET: {
                    if(getRequest() == false) {
                        return;
                    }
                    break;
                }

                case REQ_TYPE_POST: {
                    if(postRequest()==false){
                        return;
                    }
                    break;
                }

                case REQ_TYPE_HEAD: {
                    headRequest();
                    return;
                }

                default: {
                    return;
                }
            }
        } catch (Exception se) {
            Logging.e(TAG, " ERROR: Invalid Url!" );
            se.printStackTrace();
            mStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
            sendResult(null, mStatusCode);
            return;
        }

        ///// Started reading from here....

        // Read the response. Expected response can be string or byte[]
        if(mResponseDataType == RESPONSE_DATA_BYTE){
            ByteArrayOutputStream byteArryOutStream = null;
            long contentLen = mUrlConnection.getContentLength();
            InputStream inStream = null;

            // Read response string....
            try {
                inStream = mUrlConnection.getInputStream();
                byteArryOutStream = new ByteArrayOutputStream();
                // Content length may be unknown (-1), zero or large; read through a fixed buffer
                // of at most 4096 bytes
                byte[] buff = new byte[contentLen > 0 && contentLen < 4096 ? (int)contentLen : 4096];
                int byteCountRead;
                while (true) { // While there is something to read
                    // Reads until -1 instead of trusting the content length. Lengths 1 to 4095
                    // size the buffer exactly, for example 1000 gives 1000 bytes. -1, 0 or 10000
                    // give 4096 bytes.
                    byteCountRead = inStream.read(buff, 0, buff.length);
                    if (byteCountRead == -1)  // Nothing to read
                        break;
                    byteArryOutStream.write(buff, 0, byteCountRead);
                }
                byteArryOutStream.flush();  // flush all remaining data out of the internal
                // buffer
                byte[] resultBytes = byteArryOutStream.toByteArray();
                mStatusCode = HttpURLConnection.HTTP_OK;
                sendResult(resultBytes, mStatusCode);
            } catch (Exception e) {
                Logging.e(TAG, " ERROR Exception : Unable to read stream!");
                e.printStackTrace();
                // The server answered 200, but a failed body read is reported as 204 with null
                // data.
                mStatusCode = HttpURLConnection.HTTP_NO_CONTENT;
                sendResult(null, mStatusCode);
            } finally {
                try {
                    if (byteArryOutStream != null)
                        byteArryOutStream.close();
                    if (inStream != null)
                        inStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        else if(mResponseDataType == RESPONSE_DATA_STRING){

            BufferedReader buffReader = null;
            StringBuffer strBuff = new StringBuffer("");

            try {
                // Read response string....
                buffReader = new BufferedReader(new InputStreamReader(mUrlConnection.getInputStream()));
                String line;
                // readLine drops line terminators, so "a\nb" arrives as "ab". Decoding uses the
                // platform default charset.
                while ((line = buffReader.readLine()) != null) {
                    strBuff.append(line);
                }

                mStatusCode = HttpURLConnection.HTTP_OK;
                sendResult(strBuff.toString(), mStatusCode);
            } catch (Exception e) {
                Logging.e(TAG, " ERROR Exception : Unable read inStream !");
                e.printStackTrace();
                mStatusCode = HttpURLConnection.HTTP_NO_CONTENT;
                sendResult(null, mStatusCode);
            } finally {
                try {
                    if (buffReader != null)
                        buffReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        else if(mResponseDataType == RESPONSE_NONE){
            // Reports the 200 status with null data, and the body is never read.
            sendResult(null, mStatusCode);
        }
    }

    /**
     * Gets response data.
     *
     * @return the response data
     */
    public String getResponseData(){
        // Only headRequest sets this. It keeps the last HEAD result across reuse, while GET and
        // POST bodies go only to the callback.
        return mResponseData;
    }

    /**
     * Gets status code.
     *
     * @return the status code
     */
    public int getStatusCode(){
        // This may be a substituted code rather than the server's.
        return mStatusCode;
    }

    /**
     * Ends every request by disconnecting, then resets the response type to NONE and the request
     * type to 1. Type 1 matches no REQ_TYPE, so rerunning without setParam does nothing.
     */
    protected void sendResult(Object responseData, int statusCode){

        // Mark that Http request is no longer being served. So
        // that this instance of the thread can be reused.
        mRequestType = 1;

        // Disconnect
        if(mUrlConnection != null){
            mUrlConnection.disconnect();
            mUrlConnection = null;
        }
        mResponseDataType = RESPONSE_NONE;

        // Inform the caller if a callback was provided
        if(mHttpThreadOnCompleteCB != null){
            mHttpThreadOnCompleteCB.onComplete(responseData, statusCode);
        }
    }
}
