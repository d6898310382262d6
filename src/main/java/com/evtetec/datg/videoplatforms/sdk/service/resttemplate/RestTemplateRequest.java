/*
 * Holds what ApiDeserializer turns into an exchange: the URI, the method, and headers with form
 * params that become the HttpEntity. All fields but the response type can be changed, so one
 * request can be retargeted and sent again. The URI is read on the pool thread when the exchange
 * runs, not when it is submitted.
 */
package com.evtetec.datg.videoplatforms.sdk.service.resttemplate;

import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.net.URI;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;

/**
 * Request sent through a RestTemplate: headers and form parameters may be null.
 */
public class RestTemplateRequest<T> implements Request<T> {
    private URI serviceUri;
    private HttpMethod httpMethod;
    private HttpHeaders headers;
    /**
     * executeAsync sends these as the form body and getForObjectAsync ignores them; null gives an
     * entity with no body.
     */
    private MultiValueMap<String, String> postParams;
    /**
     * ApiDeserializer reads the body into its own class, not into this one.
     */
    private final Class<T> responseType;

    public RestTemplateRequest(URI serviceUri, HttpMethod httpMethod, Class<T> responseType) {
        // Both null: no extra headers and no body.
        this(serviceUri, httpMethod, null, null, responseType);
    }

    public RestTemplateRequest(URI serviceUri, HttpMethod httpMethod, HttpHeaders headers,
            MultiValueMap<String, String> postParams, Class<T> responseType) {
        this.serviceUri = serviceUri;
        this.httpMethod = httpMethod;
        this.headers = headers;
        this.postParams = postParams;
        this.responseType = responseType;
    }

    @Override
    public URI getServiceUri() {
        return serviceUri;
    }

    @Override
    public void setServiceUri(URI serviceUri) {
        // Also changes the target of an exchange already submitted but not yet started, since the
        // URI is read when it runs.
        this.serviceUri = serviceUri;
    }

    @Override
    public HttpHeaders getHeaders() {
        return headers;
    }

    @Override
    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    @Override
    public void addHeader(String key, String value) {
        // Created on first use, so a request built without headers can still take one.
        if (headers == null) {
            headers = new HttpHeaders();
        }
        // HttpHeaders.add appends: two calls with the key Accept send both values rather than
        // replacing the first.
        headers.add(key, value);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Override
    public void setHttpMethod(HttpMethod httpMethod) {
        // Only executeAsync sends with this method; getForObjectAsync always sends GET.
        this.httpMethod = httpMethod;
    }

    @Override
    public MultiValueMap<String, String> getPostParams() {
        return postParams;
    }

    @Override
    public void setPostParams(MultiValueMap<String, String> postParams) {
        this.postParams = postParams;
    }

    @Override
    public Class<T> getResponseType() {
        return responseType;
    }
}
