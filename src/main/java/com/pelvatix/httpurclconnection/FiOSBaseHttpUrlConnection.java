package com.pelvatix.httpurclconnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Wraps one HttpURLConnection. Apart from getHeaderFields, each method does nothing or returns a
 * default until openConnection has run.
 */
public abstract class FiOSBaseHttpUrlConnection {

    protected HttpURLConnection connection;

    protected FiOSHttpResponse fiOSHttpResponse;

    /**
     * This method is used to open the connection
     * 
     * @param url
     *            - URL of HttpUrlConnection
     * @throws IOException
     *             - an IOException occurred
     */
    public void openConnection(URL url) throws IOException {
        // The cast holds only for http and https urls. The connection is not opened until connect
        // or a response read.
        connection = (HttpURLConnection) url.openConnection();
    }

    /**
     * This method is used to set the default options (chunked streaming,
     * caching and redirects) on the connection
     */
    public void setDefaultHTTPProperties() {
        if (null != connection) {
            // A chunk length of 0 makes HttpURLConnection use its default size. Request bodies are
            // then streamed without Content-Length.
            connection.setChunkedStreamingMode(FiOSHttpUrlConnectionConstant.SET_CHUNKED_STREAMING_MODE_DEFAULT_VALUE);
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx status reaches readOutput as is.
            connection.setInstanceFollowRedirects(false);
        }
    }

    /**
     * This method is used to set the timeouts (connection/socket timeout)
     * 
     * @param connectionTimeout
     *            - timeout used to connect the URL
     * @param socketTimeout
     *            - timeout used to get data from URL
     */
    public void setTimeOut(int connectionTimeout, int socketTimeout) {
        if (null != connection) {
            // Both values are in milliseconds, and 0 waits forever. Set these before connecting,
            // since HttpURLConnection rejects changes afterwards.
            connection.setConnectTimeout(connectionTimeout);
            // The timeout used when retrieving data from an input stream
            connection.setReadTimeout(socketTimeout);
        }
    }

    /**
     * This method is used to set the requestType to HttpUrlConnection
     * 
     * @param requestType
     *            - GET/POST request type
     * @throws ProtocolException
     *             - A ProtocolException occurred
     */
    protected void setRequestType(
            FiOSHttpUrlConnectionConstant.HTTPMETHODENUM requestType)
            throws ProtocolException {
        if (null != connection) {
            connection.setRequestMethod(requestType.getValue());
        }
    }

    /**
     * This method is used to set the requestProperty
     * 
     * @param key
     *            - key to set RequestProperty
     * @param value
     *            - value to set the RequestProperty with key value.
     */
    public void setRequestProperty(String key, String value) {
        if (null != connection) {
            connection.setRequestProperty(key, value);
        }
    }

    /**
     * This method is used to read output from HttpUrlConnection
     * 
     * @return FiOSHttpResponse - holds the status code, response message and
     *         the error or input stream of HttpUrlConnection
     * @throws IOException
     *             - an IOException occurred
     */
    public FiOSHttpResponse readOutput() throws IOException {
        if (null != connection) {
            InputStream inputStream;
            // One response object is reused for every readOutput call on this instance.
            if (null == fiOSHttpResponse) {
                fiOSHttpResponse = new FiOSHttpResponse();
            }

            // getResponseCode connects if needed and blocks until the status line arrives.
            fiOSHttpResponse.setStatusCode(connection.getResponseCode());
            fiOSHttpResponse.setResponseMessage(connection.getResponseMessage());
            // The error stream is non-null only for failed responses with a body. Otherwise the
            // normal stream is read, and it throws IOException for error statuses.
            inputStream = connection.getErrorStream();

            if (null == inputStream) {
                inputStream = connection.getInputStream();
                fiOSHttpResponse.setInputStream(inputStream);
            } else {
                fiOSHttpResponse.setInputStream(inputStream);
            }
        }
        // Without a connection this returns null, or the response from an earlier call.
        return fiOSHttpResponse;
    }

    public Map<String, List<String>> getHeaderFields() {
        // Requires openConnection to have run first.
        return connection.getHeaderFields();
    }

    public long getContentLenght() {
        // -1 means unknown, the same value getContentLength gives when the header is missing.
        long contentLength = -1;
        if (null != connection) {
            contentLength = connection.getContentLength();
        }
        return contentLength;
    }

    public void connect() throws IOException {
        if (null != connection) {
            connection.connect();
        }
    }

    public String getHeaderField(String key) {
        String headerField = null;
        if (null != connection) {
            headerField = connection.getHeaderField(key);
        }
        return headerField;
    }

    public void closeConnection() {
        if (null != connection) {
            // Read the stream from readOutput before calling this.
            connection.disconnect();
        }
    }

}
