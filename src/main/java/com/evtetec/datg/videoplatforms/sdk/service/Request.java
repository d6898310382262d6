/*
 * Describes one HTTP call: target URI, headers, method, post parameters and the class the response
 * body is read into. Accessors build one with RestTemplateRequest and hand it to executeAsync.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import java.net.URI;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;

public interface Request<T> {
    URI getServiceUri();

    void setServiceUri(URI serviceUri);

    HttpHeaders getHeaders();

    void setHeaders(HttpHeaders headers);

    void addHeader(String key, String value);

    HttpMethod getHttpMethod();

    void setHttpMethod(HttpMethod httpMethod);

    MultiValueMap<String, String> getPostParams();

    void setPostParams(MultiValueMap<String, String> postParams);

    /**
     * Each accessor supplies this class, such as GeoLocation.class.
     */
    Class<T> getResponseType();
}
