/*
 * Callback contract through which a download hands back the response code and headers, and the
 * body stream with its length and encoding values.
 */
package com.meltario.freewaysdk.android;

import java.io.InputStream;
import java.util.Map;

public interface DownloadResponse
{

    public abstract void onResponseData(InputStream inputStream, int contentLength, String contentEncoding, String transferEncoding, String contentType);
  
    public abstract void onResponseHeaders(Map headers, int responseCode);
}
