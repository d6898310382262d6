/*
 * Runs one HTTP request on its own thread. The constructor captures the URL, host flag, method,
 * headers and body, and run() passes them unchanged to the owning HttpDownloadManager's
 * performRequest.
 */
package com.meltario.freewaysdk.android;

import java.util.Map;

class DownloadThread extends Thread {
    final String url;
    final boolean needToUpdateHost;
    final String requestMethodType;
    final Map requestHeaders;
    final HttpDownloadManager owner;
    final byte[] requestBody;

    DownloadThread(HttpDownloadManager owner, String requestUrl, boolean needToUpdateHost,
        String requestMethodType, Map requestHeaders, byte[] requestBody) {
        this.owner = owner;
        url = requestUrl;
        this.needToUpdateHost = needToUpdateHost;
        this.requestMethodType = requestMethodType;
        this.requestHeaders = requestHeaders;
        this.requestBody = requestBody;
    }

    /**
     * run() returns nothing, so any outcome of the request reaches callers only through what
     * performRequest does with the owner.
     */
    public void run() {
        owner.performRequest(url, needToUpdateHost, requestMethodType, requestHeaders, requestBody);
    }
}
