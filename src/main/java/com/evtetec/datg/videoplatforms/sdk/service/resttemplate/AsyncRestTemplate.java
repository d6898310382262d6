/*
 * Each exchange becomes one Callable on the pool and returns a Future at once. Cancelling that
 * Future or calling get on it is left to the caller.
 */
package com.evtetec.datg.videoplatforms.sdk.service.resttemplate;

import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Runs the exchanges of a RestTemplate on a shared background pool. The handler, which may be
 * null, is called on that pool's thread: onRequest before sending, then onResponse or onError.
 */
public class AsyncRestTemplate {
    /**
     * Static, so every instance, including the one ApiDeserializer builds per call, shares this
     * pool. A cached pool starts a thread when none is idle, so concurrent exchanges do not queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final RestTemplate restTemplate;

    public AsyncRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * The Future fails with the same exception that onError receives.
     */
    public <T> Future<ResponseEntity<T>> exchange(final Request<T> request, final HttpMethod method, final HttpEntity<?> requestEntity,
            final Class<T> responseType, final HttpRequestHandler<T> handler) {
        return executor.submit(new Callable<ResponseEntity<T>>() {
            @Override
            public ResponseEntity<T> call() throws Exception {
                if (handler != null) {
                    handler.onRequest(request);
                }
                ResponseEntity<T> response;
                try {
                    // Only the URI is taken from the request; the method and entity come from the
                    // caller, so a request's stored method counts only where the caller passes it.
                    response = restTemplate.exchange(request.getServiceUri(), method,
                            requestEntity, responseType);
                } catch (Exception e) {
                    if (handler != null) {
                        handler.onError(request, e);
                    }
                    // Rethrowing after onError makes Future.get fail too, wrapped in
                    // ExecutionException; onResponse is never called for a failed exchange.
                    throw e;
                }
                // A 4xx or 5xx that the template's error handler lets through arrives here, not in
                // onError.
                if (handler != null) {
                    handler.onResponse(request, response);
                }
                return response;
            }
        });
    }
}
