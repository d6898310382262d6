/*
 * Callbacks that the accessors both implement and forward to; onError gets a null request when the
 * endpoint URI won't parse.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import org.springframework.http.ResponseEntity;

public interface HttpRequestHandler<T> {
    void onRequest(Request<T> request);
    void onResponse(Request<T> request, ResponseEntity<T> response);
    void onError(Request<T> request, Exception e);
}
