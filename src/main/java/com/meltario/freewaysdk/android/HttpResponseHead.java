/*
 * Holds the parsed head of an HTTP response: header length, status code, reason phrase and the
 * header name/value pairs.
 */
package com.meltario.freewaysdk.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class HttpResponseHead {
    int headerLength;
    int statusCode;
    String reason;
    final List headers = new ArrayList();

    HttpResponseHead() {
    }

    /**
     * Prints length, code and reason separated by spaces, then one name:value line per header;
     * 120, 200, OK with header Host=x gives "120 200 OK" then "Host:x". Each header entry must be
     * a BasicNameValuePair, or the cast fails.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(headerLength).append(' ').append(statusCode).append(' ').append(reason);
        Iterator iterator = headers.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            BasicNameValuePair header = (BasicNameValuePair) iterator.next();
            sb.append('\n').append(header.getName()).append(':').append(header.getValue());
        } while (true);
        return sb.toString();
    }
}
