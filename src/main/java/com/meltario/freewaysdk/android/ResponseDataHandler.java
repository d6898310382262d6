/*
 * Downloads one HTTP response through HttpDownloadManager and holds its status, headers, body
 * stream and an optional in-memory body. download records the URL and starts the manager with a
 * ResponseDataCallback. That callback fills these fields, runs decodeChunked and decompressGzip,
 * then calls handleResponseData and sets completed, which is the only completion signal exposed.
 * handleResponseData reads a body under 2 MB and tries to parse it first as an M3U8 playlist
 * rewritten against the request URL, then as VAST XML, and otherwise keeps the raw bytes.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.http.server.M3U8Parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

public class ResponseDataHandler {

    String contentType;
    InputStream responseStream;
    Map responseHeaders;
    int responseCode;
    /**
     * A value of -1 means the length is unknown; the decoding steps replace it with the buffered
     * byte count.
     */
    long contentLength;
    String contentEncoding;
    /**
     * Set only when handleResponseData reads a complete body; it may differ from the bytes on
     * responseStream after an M3U8 or VAST rewrite.
     */
    private byte[] responseBody;
    private HttpDownloadManager downloadManager = null;
    /**
     * Bodies must be strictly smaller than this 2 MB limit to be read into responseBody.
     */
    private final int maxBufferSize = 1024 * 1024 * 2;
    private final int chunkSize = 1024;
    private final String transferEncodingChunked = "chunked";
    private final String contentEncodingGzip = "gzip";
    boolean completed;
    private String requestUrl;
    private boolean hasBody = false;

    final void handleResponseData(InputStream inputStream, int length) {
        byte[] messageBody;
        // Reset on each call, so a skipped or failed read leaves hasBody false.
        hasBody = false;
        if (inputStream != null) {
            // A body of exactly 2,097,152 bytes or more is skipped, which leaves hasBody false and
            // responseBody unchanged.
            if (length < maxBufferSize) {
                // The same value is passed twice, so readBytes' length check passes for any
                // positive length, while zero or a negative length yields null.
                messageBody = readBytes(inputStream, length, length);
                if (messageBody != null) {//先尝试解析m3u8，再尝试vast xml
                    hasBody = true;
                    try {
                        M3U8Parser m3U8Parser = new M3U8Parser();
                        VastAdParser vastParser = new VastAdParser();
                        String originalStr = new String(messageBody, "UTF-8");
                        if (m3U8Parser.isM3U8(originalStr)) {//原始数据为m3u8
                            // Relative entries in the playlist are resolved against the URL
                            // recorded by download.
                            String m3U8Str = m3U8Parser.updateM3U8(originalStr, requestUrl);
                            responseBody = m3U8Str.getBytes("UTF-8");
                            this.contentLength = responseBody.length;
                        } else if (vastParser.loadVastXml(originalStr)) {//原始数据为vast xml
                            String vastXml = vastParser.getUpdatedVastXml();
                            responseBody = vastXml.getBytes("UTF-8");
                            // contentLength now describes the rewritten body, not the stream; for
                            // example, 800 raw bytes rewritten to 950 give 950.
                            this.contentLength = responseBody.length;
                        } else {
                            responseBody = messageBody;
                            this.contentLength = responseBody.length;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FreewayLogger.debug("ResponseDataHandler", "", "response data stream is null for requestUrl: " + requestUrl);
        }
    }

    /**
     * 读输入流，得到字节数据
     * @param inputStream 来自于服务端返回的输入流
     * @return 返回一个byte[]
     */
    private byte[] readBytes(InputStream inputStream, int length, int contentLength) {
        int bytesRead = 0;
        byte[] messageBody = null;
        // Defaults to true, but the finally block only runs inside the guarded branch, where it is
        // reassigned.
        boolean markSupported = true;
        if (inputStream != null && length > 0 && contentLength >= length) {
            try {
                /*
                  读取byte[]流
                 */
                messageBody = new byte[length];
                markSupported = inputStream.markSupported();
                if (markSupported) {
                    // Marking here and resetting in finally rewinds the stream, so
                    // getResponseStream still returns the body from its start;
                    // ByteArrayInputStream, which the decoding steps install, ignores the
                    // readlimit argument.
                    inputStream.mark(0);
                }
                // read may return fewer bytes than asked, so the loop keeps filling from the
                // offset bytesRead until length bytes arrive or the stream ends.
                while (bytesRead < length) {
                    int result = inputStream.read(messageBody, bytesRead, length - bytesRead);
                    if (result != -1) {
                        bytesRead += result;
                        continue;
                    }
                    FreewayLogger.debug("ResponseDataHandler", "", "Socket has been closed as read length is -1");
                    break;
                }
            } catch (SSLException e) {
                e.printStackTrace();
                FreewayLogger.debug("ResponseDataHandler", "", "SSLException => " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                FreewayLogger.debug("ResponseDataHandler", "", "IOException => " + e.getMessage());
            } finally {
                if (markSupported) {
                    try {
                        inputStream.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                        FreewayLogger.debug("ResponseDataHandler", "", "IOException => " + e.getMessage());
                    }
                }
            }
        } else {
            FreewayLogger.debug("ResponseDataHandler", "", "Failed to read bytes from respoase input stream for requestUrl: "
                    + requestUrl + "bytesToRead: " + length + "totalBytes: " + contentLength);
        }
        // A short read yields null; for example, with length 500 and a stream that ends after 300
        // bytes, the partial array is discarded.
        return bytesRead < length ? null : messageBody;
    }

    // 解压gzip数据流，并用解压后的数据替换响应输入流
    void decompressGzip() {
        // This is the current responseStream, which may already be the in-memory copy made by
        // decodeChunked.
        InputStream gzipEncodedInputStream = responseStream;
        if (gzipEncodedInputStream != null) {
            try {
                GZIPInputStream gzipinputstream = new GZIPInputStream(
                        gzipEncodedInputStream);
                if (gzipinputstream != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int length = 0;
                    while (((length = gzipinputstream.read(buffer, 0,
                            buffer.length)) >= 0)) {
                        baos.write(buffer, 0, length);
                    }
                    // When decompression produces no bytes, the stream, length and headers are
                    // left as they were.
                    if (baos != null && baos.size() > 0) {

                        // Requires responseHeaders to be set, since remove is called on it
                        // directly.
                        responseHeaders.remove("Content-Encoding");
                        contentLength = baos.size();
                        responseStream = new ByteArrayInputStream(
                                baos.toByteArray());
                        FreewayLogger
                                .debug("ResponseDataHandler", "", "Handled GZIP content encoding input stream.");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the given stream to its end into memory without parsing chunk-size lines, so the
     * stream passed in must already yield decoded bytes; it also serves to buffer bodies of
     * unknown length.
     */
    void decodeChunked(InputStream chunkedEncodedInputStream) {
        InputStream gzipEncodedInputStream = chunkedEncodedInputStream;
        if (gzipEncodedInputStream != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int length = 0;
            try {
                while (((length = gzipEncodedInputStream.read(buffer, 0,
                        buffer.length)) >= 0)) {
                    baos.write(buffer, 0, length);
                }

                if (baos != null && baos.size() > 0) {
                    // The header is dropped because the buffered body now has a known length.
                    responseHeaders.remove("Transfer-Encoding");
                    contentLength = baos.size();
                    responseStream = new ByteArrayInputStream(
                            baos.toByteArray());
                    FreewayLogger
                            .debug("ResponseDataHandler", "", "Handled chunked transfer encoding input stream.");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载ResponseData数据
     * @param requestUrl 请求的url
     * @param needToUpdateHost 是否需要更新Request的host
     * @param requestMethodType 请求方法类型
     * @param requestHeaders 请求头
     * @param postedData 需要发送给服务端的数据
     * @param postedDataLen 发送给服务端数据的长度
     */
    public void download(String requestUrl, boolean needToUpdateHost, String requestMethodType, Map requestHeaders, byte[] postedData, int postedDataLen) {

        this.requestUrl = requestUrl;//记录下请求的url

        FreewayLogger.debug("ResponseDataHandler", "", "urlToDownload => " + requestUrl + ", needToUpdateHost => " + needToUpdateHost + ", requestMethodType => " + requestMethodType
                + ", requestHeadersCount => " + requestHeaders.size() + ", requestBody => " + postedDataLen);

        // A new manager is created on each call, and disconnect uses it, so download must be
        // called before disconnect.
        downloadManager = new HttpDownloadManager();
        downloadManager.start(requestUrl, needToUpdateHost, requestMethodType, requestHeaders, postedData, new ResponseDataCallback(this));
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map getResponseHeaders() {
        return responseHeaders;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getResponseStream() {
        return responseStream;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public boolean hasBody() {
        return hasBody;
    }

    public void disconnect() {
        downloadManager.disconnect();
    }

    public boolean isCompleted() {
        return completed;
    }
}
