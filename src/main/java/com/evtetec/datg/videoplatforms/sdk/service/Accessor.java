package com.evtetec.datg.videoplatforms.sdk.service;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;

/**
 * Base of the service accessors: an endpoint, a timeout in milliseconds and the caller's handler,
 * which may be null.
 */
public abstract class Accessor<T> {
    /**
     * Used by the constructors that take no timeout.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    private final String serviceEndpoint;
    private final int timeout;
    private final HttpRequestHandler<T> requestHandler;

    public Accessor(String serviceEndpoint, HttpRequestHandler<T> requestHandler) {
        this(serviceEndpoint, DEFAULT_TIMEOUT, requestHandler);
    }

    public Accessor(String serviceEndpoint, int timeout, HttpRequestHandler<T> requestHandler) {
        this.serviceEndpoint = serviceEndpoint;
        this.timeout = timeout;
        this.requestHandler = requestHandler;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }

    public int getTimeout() {
        return timeout;
    }

    public HttpRequestHandler<T> getRequestHandler() {
        return requestHandler;
    }

    /**
     * Sends the request in the background; the outcome reaches the handler and the returned Future.
     */
    public abstract Future<ResponseEntity<T>> getServiceAsync() throws AndroidSDKException;
}
