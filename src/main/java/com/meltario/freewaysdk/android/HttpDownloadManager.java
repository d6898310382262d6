/*
 * Sends one HTTP request through HttpURLConnection and hands the outcome to a DownloadResponse
 * callback. start keeps the callback in a field and passes the request to a DownloadThread.
 * performRequest then runs the steps in a fixed order: open the connection, add the headers, write
 * any POST body, and read the status, headers and stream. The connection is held in a field, so
 * disconnect can stop a request that is still running. Failures are not thrown to the caller: the
 * callback always hears of them.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance serves one request at a time, because the connection and the callback are instance
 * fields that later calls overwrite.
 */
public class HttpDownloadManager {

    private static final String DOWNLOADMANAGER = "DownloadManager";
    private DownloadResponse responseCallback;

    /**
     * Set by openConnection; stays null until a request starts, which is why disconnect checks it.
     */
    private HttpURLConnection urlConnection = null;

    private void logCookieHeaderSetting(String urlString){

        FreewayLogger.debug(DOWNLOADMANAGER, "", "***************setCookieToRequestHeader*********************");

        boolean shouldSetCookies = false;

        FreewayLogger.debug(DOWNLOADMANAGER, "", "SHOULD_SET_COOKIES_TO_REQUEST_HEADER: "+shouldSetCookies);

        FreewayLogger.debug(DOWNLOADMANAGER, "", "***************setCookieToRequestHeader*********************");
    }

    /**
     * Must run before any other step, because every later step uses the urlConnection this
     * assigns; setting the timeouts or the method on the connection does not connect it yet.
     */
    private void openConnection(String requestMethodType, String urlString) throws IOException {
        FreewayLogger.debug(DOWNLOADMANAGER, "", "***************openConnection*********************");

        FreewayLogger.debug(DOWNLOADMANAGER, "", "requestMethodType: "+requestMethodType+", url: " + urlString);
        URL url = new URL(urlString);
        urlConnection = (HttpURLConnection) url.openConnection();

        // A read may wait 5 s between data, while connecting gets 15 s; running past either makes
        // the stream calls throw, and that lands in performRequest's IOException branch.
        urlConnection.setReadTimeout(5000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setRequestMethod(requestMethodType);

        FreewayLogger.debug(DOWNLOADMANAGER, "", "***************openConnection*********************");
    }

    /**
     * Writes only for POST with a non-null body, so a GET with data or a POST with null data sends
     * no body; opening the output stream is what sends the request headers.
     */
    private void writeBodyContent(String requestMethodType, byte[] postedData)
            throws IOException {
        if (HttpMethod.POST.name().equalsIgnoreCase(requestMethodType)
                && postedData != null) {
            FreewayLogger.debug(DOWNLOADMANAGER, "", "***************writeBodyContent*********************");
            OutputStream outputStream = urlConnection.getOutputStream();
            DataOutputStream wr = new DataOutputStream(outputStream);
            wr.write(postedData);
            wr.flush();
            wr.close();
            outputStream.close();
            FreewayLogger.debug(DOWNLOADMANAGER, "", "***************writeBodyContent*********************");
        }
    }

    /**
     * Request properties can only be changed before the connection is made, so this must come
     * after openConnection and before writeBodyContent or getResponseCode.
     */
    private void addHeaderFieldsToRequestHeader(Map headerFields, String urlString, boolean needToUpdateHost, String requestMethodType) throws MalformedURLException {
        FreewayLogger.debug(DOWNLOADMANAGER, "", "***************addHeaderFieldsToRequestHeader*********************");
        FreewayLogger.debug(DOWNLOADMANAGER, "", "Update request header field for request urlString: " + urlString + " requestMethodType: "+requestMethodType+" needToUpdateHost: " + needToUpdateHost);
        if (headerFields != null) {
            FreewayLogger.debug(DOWNLOADMANAGER, "", "headerFields count: " + headerFields.size());

            // For POST every entry of the map is copied; each value is cast to String, so the map
            // must hold String values.
            if (HttpMethod.POST.name().equalsIgnoreCase(requestMethodType)) {
                Set<String> headerKeyset = headerFields.keySet();
                for (String key : headerKeyset) {
                    String val = (String) headerFields.get(key);
                    FreewayLogger.debug(DOWNLOADMANAGER, "", "key: " + key
                            + " val: " + val);
                    // addRequestProperty appends, so a key that repeats a header already on the
                    // connection adds a second value rather than replacing it.
                    urlConnection.addRequestProperty(key, val);
                }
            }else{
                // Other methods forward only the cookie: the lower-case key is tried first, then
                // "Cookie". An empty value counts as absent, so no Cookie header is added in that
                // case.
                String cookieVal = (String) headerFields.get("cookie");//try to get cookies value
                if (TextUtils.isEmpty(cookieVal)) {
                    cookieVal = (String) headerFields.get("Cookie");
                }
                if (!TextUtils.isEmpty(cookieVal)) {
                    urlConnection.addRequestProperty("Cookie", cookieVal);
                }
            }

        } else {
            FreewayLogger.debug(DOWNLOADMANAGER, "", "headerFields map is null");
        }

        // Override the Host header with the host of the request url
        if (needToUpdateHost) {
            String host = new URL(urlString).getHost();
            FreewayLogger.debug(DOWNLOADMANAGER, "", "Updating host request property for Host: " + host + " for urlString: " + urlString);
            urlConnection.setRequestProperty("Host", host);
        }
        FreewayLogger.debug(DOWNLOADMANAGER, "", "***************addHeaderFieldsToRequestHeader*********************");
    }

    /**
     * The values are cast to List<String>, the shape that getRequestProperties and getHeaderFields
     * return; a map with any other value type fails here.
     */
    private void logHeaders(Map headerFields, boolean isRequest){
        String title = isRequest ? "RequestHeader" : "ResponseHeader";
        FreewayLogger.debug(DOWNLOADMANAGER, "", "*****************  " + title + " **************");
        if (headerFields != null) {
            FreewayLogger.debug(DOWNLOADMANAGER, "", title + " count: " + headerFields.size());
            Set<String> headerKeyset = headerFields.keySet();
            for (String key : headerKeyset) {
                List<String> value = (List<String>) headerFields.get(key);
                for (String val : value) {
                    FreewayLogger.debug(DOWNLOADMANAGER, "", "key: " + key
                            + " val: " + val);
                }
            }
        } else {
            FreewayLogger.debug(DOWNLOADMANAGER, "", title + " map is null");
        }
        FreewayLogger.debug(DOWNLOADMANAGER, "", "*****************  " + title + " **************");
    }

    /**
     * Safe to call before start; it then does nothing.
     */
    public void disconnect() {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    /**
     * 触发服务端请求，并将Response返回值设置到Callback中
     * @param requestUrl 请求的url
     * @param needToUpdateHost 是否需要更新host字段
     * @param requestMethodType 请求类型
     * @param requestHeaders 请求头
     * @param postedData 请求数据
     */
    void performRequest(String requestUrl, boolean needToUpdateHost,
                        String requestMethodType, Map requestHeaders, byte[] postedData){
        InputStream stream = null;
        String contentType = null;
        String contentEncoding = null;
        String header = null;
        // These defaults reach the callback if an early step throws: status 500, empty headers, a
        // null stream and a length of 0.
        int contentLength = 0;
        Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
        int httpResCode = 500;
        try {
            openConnection(requestMethodType, requestUrl);

            //setCookieToRequestHeader

            logCookieHeaderSetting(requestUrl);

            addHeaderFieldsToRequestHeader(requestHeaders, requestUrl, needToUpdateHost, requestMethodType);
            logHeaders(urlConnection.getRequestProperties(), true);

            //request content write and upload
            writeBodyContent(requestMethodType, postedData);

            // getResponseCode is the point where the request is actually sent and the status read;
            // the response headers are taken only after it.
            httpResCode = urlConnection.getResponseCode();
            responseHeaders = urlConnection.getHeaderFields();
            logHeaders(responseHeaders, false);
            // For a status of 400 or more the error body is tried first. If getErrorStream gives
            // null, getInputStream is tried, and that throws for an error status; the catch then
            // reports the exception message as the body, while keeping the status and headers
            // already read.
            if (httpResCode >= 400) {
                stream = urlConnection.getErrorStream();
            }
            if (stream == null) {
                stream = urlConnection.getInputStream();
            }
            contentType = urlConnection.getContentType();
            contentEncoding = urlConnection.getContentEncoding();
            // getContentLength gives -1 when the server sends no length, and that -1 is passed on
            // unchanged.
            contentLength = urlConnection.getContentLength();
            // Only the first Transfer-Encoding value is passed on, for example "chunked".
            List<String> values = responseHeaders.get("Transfer-Encoding");
            if (values != null && values.size() > 0) {
                header = values.get(0);
            }
        } catch (MalformedURLException e) {
            String message = e.getMessage();
            e.printStackTrace();
            if (!TextUtils.isEmpty(message)) {
                try {
                    // The exception text becomes the body, and the length is its UTF-8 byte count;
                    // "timeout" gives 7 bytes. An empty message leaves the stream null.
                    byte[] messageBody = message.getBytes("UTF-8");
                    stream = new ByteArrayInputStream(messageBody);
                    contentLength = messageBody.length;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (IOException e) {
            String message = e.getMessage();
            e.printStackTrace();
            if (!TextUtils.isEmpty(message)) {
                try {
                    byte[] messageBody = message.getBytes("UTF-8");
                    stream = new ByteArrayInputStream(messageBody);
                    contentLength = messageBody.length;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            // Runs on success and failure alike, and always delivers the headers before the data.
            // Only unchecked exceptions escape, after the callback has run.
            if (responseCallback != null) {
                FreewayLogger.debug(DOWNLOADMANAGER, "", "sending response header");
                responseCallback.onResponseHeaders(responseHeaders, httpResCode);
                FreewayLogger.debug(DOWNLOADMANAGER, "", "sending response data");
                responseCallback.onResponseData(stream, contentLength, contentEncoding, header, contentType);
            } else {
                FreewayLogger.debug(DOWNLOADMANAGER, "", "DownloadResponse interface is null so cannot send header and response");
            }
        }
    }

    /**
     * The callback is stored before the thread starts, so it is in place by the time
     * performRequest reaches its finally block.
     */
    void start(String requestUrl, boolean needToUpdateHost, String requestMethodType, Map requestHeaders, byte[] postedData, final DownloadResponse responseCallback)
    {
        this.responseCallback = responseCallback;
        new DownloadThread(this, requestUrl, needToUpdateHost, requestMethodType, requestHeaders, postedData).start();
    }

}
