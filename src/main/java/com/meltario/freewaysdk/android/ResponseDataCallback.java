/*
 * Adapts DownloadResponse callbacks onto a ResponseDataHandler by writing directly into its
 * package-private fields. onResponseHeaders stores the status code and a copy of the headers.
 * onResponseData stores the body metadata and stream, buffers chunked and gzip bodies in memory,
 * buffers any body whose length is still -1, then calls handleResponseData and sets completed.
 * onResponseHeaders must run first whenever a body is chunked or gzipped, because those steps
 * remove entries from responseHeaders, which stays null until then.
 */
package com.meltario.freewaysdk.android;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class ResponseDataCallback implements DownloadResponse
{

    final ResponseDataHandler owner;

    ResponseDataCallback(ResponseDataHandler responseDataHandler)
    {
        owner = responseDataHandler;
    }

    /**
     * 数据返回处理方法
     */
    public void onResponseData(InputStream inputstream, int contentLength, String contentEncoding, String transferEncoding, String contentType)
    {
        FreewayLogger.debug("ResponseDataHandler", "", (new StringBuilder()).append("contentLength: ").append(contentLength).append(" contentEncoding: ").append(contentEncoding).append(" transferEncoding: ").append(transferEncoding).append(" contentType: ").append(contentType).toString());
        owner.contentLength = contentLength;
        owner.contentEncoding = contentEncoding;
        owner.contentType = contentType;
        owner.responseStream = inputstream;
        // decodeChunked reads the whole stream into memory and replaces owner.responseStream, so
        // the gzip step below reads the buffered copy rather than the original stream.
        if ("chunked".equalsIgnoreCase(transferEncoding))
        {
            FreewayLogger.debug("ResponseDataHandler", "", "As Transfer-Encoding is chunked, so handle chunked encoded input stream.");
            owner.decodeChunked(inputstream);
        }
        if ("gzip".equalsIgnoreCase(contentEncoding))
        {
            FreewayLogger.debug("ResponseDataHandler", "", "As Content-Encoding is gzip, so handle gzip encoded input stream.");
            owner.decompressGzip();
        }
        // An unknown length stays -1 only when neither step above produced bytes; in that case the
        // stream is read to its end so the length becomes the real byte count.
        if (owner.contentLength == -1L)
        {
            FreewayLogger.debug("ResponseDataHandler", "", "As content length is still -1 so read input stream to get content");
            owner.decodeChunked(owner.responseStream);
        }
        // The long length is narrowed to int; handleResponseData only stores bodies shorter than 2
        // MB anyway.
        owner.handleResponseData(owner.responseStream, (int)owner.contentLength);
        // completed is set even when no body was stored, so hasBody() is what tells callers
        // whether getResponseBody() holds data.
        owner.completed = true;
    }

    /**
     * 记录下request返回的响应头和status响应码
     */
    public void onResponseHeaders(Map map, int httpResCode)
    {
        FreewayLogger.debug("ResponseDataHandler", "", (new StringBuilder()).append("headerField()=> httpResCode: ").append(httpResCode).toString());
        owner.responseCode = httpResCode;
        // A fresh map is used, so the header removals made during decoding never touch the
        // caller's map.
        owner.responseHeaders = new HashMap();
        owner.responseHeaders.putAll(map);
    }
}
