/*
 * Typed deserializer for the Config model. Each constructor passes CacheableApiDeserializer the
 * Config cache container name, its capacity and Config.class, along with any Context, message
 * converter or error handler given. The no-argument form supplies a null Context. Execution is
 * left to the parent, and the async override simply forwards to it.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.Config;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class ConfigApiDeserializer extends CacheableApiDeserializer<String,Config> {

    /**
     * The values are copied into the parent call at construction, so reassigning these statics
     * affects only instances created later.
     */
    protected static int CACHE_CAPACITY = 100;
    protected static String CACHE_CONTAINER = "Config";

    public ConfigApiDeserializer() {
        super(null, CACHE_CONTAINER, CACHE_CAPACITY, Config.class);
    }

    public ConfigApiDeserializer(Context context) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, Config.class);
    }

    public ConfigApiDeserializer(Context context, ResponseErrorHandler errorHandler) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, Config.class);
    }

    public ConfigApiDeserializer(Context context, HttpMessageConverter<Config> messageConverter) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, Config.class);
    }

    public ConfigApiDeserializer(Context context, HttpMessageConverter<Config> messageConverter, ResponseErrorHandler errorHandler) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, Config.class);
    }

    @Override
    public Future<ResponseEntity<Config>> executeAsync(Request<Config> request, int timeout, HttpRequestHandler<Config> asyncHandler) throws AndroidSDKException {
        return super.executeAsync(request, timeout, asyncHandler);
    }

}
