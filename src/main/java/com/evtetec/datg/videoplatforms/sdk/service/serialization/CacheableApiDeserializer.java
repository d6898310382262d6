package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;
import android.util.LruCache;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * ApiDeserializer that keeps GET responses in an in-memory LRU cache keyed by the request URI
 * string. The cache is shared by every instance naming the same container, since the accessors
 * build a new deserializer per request; the first instance fixes its capacity. A response is kept
 * only when its Expires header lies in the future, and is served until then without a request.
 * The Context may be null.
 */
public class CacheableApiDeserializer<K, T> extends ApiDeserializer<T> {
    private static final Map<String, LruCache<?, ?>> containers = new HashMap<>();

    private final LruCache<K, ResponseEntity<T>> cache;

    public CacheableApiDeserializer(Context context, String container, int capacity, Class<T> clazz) {
        this(context, container, capacity, null, null, clazz);
    }

    public CacheableApiDeserializer(Context context, String container, int capacity, ResponseErrorHandler errorHandler, Class<T> clazz) {
        this(context, container, capacity, null, errorHandler, clazz);
    }

    public CacheableApiDeserializer(Context context, String container, int capacity, HttpMessageConverter<T> messageConverter, Class<T> clazz) {
        this(context, container, capacity, messageConverter, null, clazz);
    }

    @SuppressWarnings("unchecked")
    public CacheableApiDeserializer(Context context, String container, int capacity, HttpMessageConverter<T> messageConverter,
            ResponseErrorHandler errorHandler, Class<T> clazz) {
        super(messageConverter, errorHandler, clazz);
        synchronized (containers) {
            LruCache<?, ?> shared = containers.get(container);
            if (shared == null) {
                shared = new LruCache<K, ResponseEntity<T>>(capacity);
                containers.put(container, shared);
            }
            cache = (LruCache<K, ResponseEntity<T>>) shared;
        }
    }

    /**
     * A fresh cached response is handed to onRequest and onResponse on the calling thread and
     * returned as a completed Future.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Future<ResponseEntity<T>> executeAsync(Request<T> request, int timeout, final HttpRequestHandler<T> asyncHandler) throws AndroidSDKException {
        if (request.getHttpMethod() != HttpMethod.GET) {
            return super.executeAsync(request, timeout, asyncHandler);
        }
        final K key = (K) String.valueOf(request.getServiceUri());
        final ResponseEntity<T> cached = cache.get(key);
        if (cached != null && expires(cached) > System.currentTimeMillis()) {
            if (asyncHandler != null) {
                asyncHandler.onRequest(request);
                asyncHandler.onResponse(request, cached);
            }
            FutureTask<ResponseEntity<T>> done = new FutureTask<>(new Callable<ResponseEntity<T>>() {
                @Override
                public ResponseEntity<T> call() {
                    return cached;
                }
            });
            done.run();
            return done;
        }
        return super.executeAsync(request, timeout, new HttpRequestHandler<T>() {
            @Override
            public void onRequest(Request<T> request) {
                if (asyncHandler != null) {
                    asyncHandler.onRequest(request);
                }
            }

            @Override
            public void onResponse(Request<T> request, ResponseEntity<T> response) {
                if (expires(response) > System.currentTimeMillis()) {
                    cache.put(key, response);
                }
                if (asyncHandler != null) {
                    asyncHandler.onResponse(request, response);
                }
            }

            @Override
            public void onError(Request<T> request, Exception e) {
                if (asyncHandler != null) {
                    asyncHandler.onError(request, e);
                }
            }
        });
    }

    // -1 when the header is missing or unreadable.
    private static long expires(ResponseEntity<?> response) {
        try {
            return response.getHeaders().getExpires();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
