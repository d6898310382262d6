/*
 * Builds the text of an HTTP/1.0 request for a raw socket, in three parts: the request line, the
 * headers and the body. The constructor seeds the Host and an empty Accept-Language header; for
 * POST it adds Content-Length, taken from getBody, and Content-Type. GET carries its params in the
 * query, while POST without an explicit body carries them in the body.
 */
package com.meltario.freewaysdk.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.MethodNotSupportedException;
import org.apache.http.message.BasicNameValuePair;

public class SocketHttpRequest {
    private final HttpMethod method;
    private final String path;
    private final List headers;
    private final String host;
    private final List params;
    private final String body;

    /**
     * Every field must be assigned before getBody is called below, because getBody reads the body,
     * the method and the params.
     */
    public SocketHttpRequest(HttpMethod method, String path, String domainName, List params, String payloadRequest, String contentType) {
        this.method = method;
        this.path = path;
        this.host = domainName;
        this.params = params;
        this.body = payloadRequest;
        headers = new ArrayList();
        addHeader(new BasicNameValuePair("Host", host));
        addHeader(new BasicNameValuePair("Accept-Language", ""));
        if (this.method == HttpMethod.POST) {
            // The value is the String length of the body, counted in characters.
            addHeader(new BasicNameValuePair("Content-Length", Integer.toString(getBody().length())));
            addHeader(new BasicNameValuePair("Content-Type", contentType));
        }
    }

    /**
     * Only GET and POST are built; any other method throws MethodNotSupportedException. The query
     * from HttpExecutor.buildQuery follows the path on GET lines only.
     */
    public String buildRequestLine() throws MethodNotSupportedException {
        StringBuilder request = new StringBuilder();
        if (method == HttpMethod.GET) {
            SocketHttpExecutor.appendIfPresent(request, "", "GET", " ");
            SocketHttpExecutor.appendIfPresent(request, "", path, "");
            SocketHttpExecutor.appendIfPresent(request, "", HttpExecutor.buildQuery(params, method), "");
            SocketHttpExecutor.appendIfPresent(request, " ", "HTTP/1.0", "\r\n");
        } else if (method == HttpMethod.POST) {
            SocketHttpExecutor.appendIfPresent(request, "", "POST", " ");
            SocketHttpExecutor.appendIfPresent(request, "", path, "");
            SocketHttpExecutor.appendIfPresent(request, " ", "HTTP/1.0", "\r\n");
        } else {
            throw new MethodNotSupportedException(method + " method is not supported");
        }
        return request.toString();
    }

    /**
     * A header with the same name, ignoring case, is removed before the new one is added at the
     * end. Setting "host" again therefore replaces the Host seeded by the constructor.
     */
    public void addHeader(BasicNameValuePair header) {
        String name = header.getName();
        Iterator iterator = headers.iterator();
        while (iterator.hasNext()) {
            BasicNameValuePair currentPair = (BasicNameValuePair) iterator.next();
            if (currentPair.getName().equalsIgnoreCase(name)) {
                headers.remove(currentPair);
                break;
            }
        }
        headers.add(header);
    }

    /**
     * Each header is written as "Name: value" ending in CRLF, in the order of the list.
     */
    public String buildHeaders() {
        StringBuilder allHeadersString = new StringBuilder();
        Iterator iterator = headers.iterator();
        while (iterator.hasNext()) {
            BasicNameValuePair currentPair = (BasicNameValuePair) iterator.next();
            SocketHttpExecutor.appendIfPresent(allHeadersString, (new StringBuilder()).append(currentPair.getName()).append(": ").toString(), currentPair.getValue(), "\r\n");
        }

        return allHeadersString.toString();
    }

    /**
     * An explicit payload wins. Otherwise POST params are encoded with buildQuery, and every other
     * case returns an empty string.
     */
    public String getBody() {
        if (body != null) {
            return body;
        }
        if (method == HttpMethod.POST && !params.isEmpty()) {
            StringBuilder bodyString = new StringBuilder();
            SocketHttpExecutor.appendIfPresent(bodyString, "", HttpExecutor.buildQuery(params, method), "");
            return bodyString.toString();
        } else {
            return "";
        }
    }
}
