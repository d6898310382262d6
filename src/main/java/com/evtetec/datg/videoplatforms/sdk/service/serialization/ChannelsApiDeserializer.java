/*
 * Typed deserializer for the Channels model. Every constructor hands CacheableApiDeserializer the
 * shared cache container name, the capacity and Channels.class, plus whichever of Context, message
 * converter and error handler it receives. The no-argument form passes a null Context. The async
 * override only forwards to the parent, so all request and caching behaviour lives there.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.Channels;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class ChannelsApiDeserializer extends CacheableApiDeserializer<String,Channels> {

    /**
     * These non-final statics are read when each constructor runs, so changing them only affects
     * instances built afterwards.
     */
    protected static int CACHE_CAPACITY = 100;
    protected static String CACHE_CONTAINER = "Channels";

    public ChannelsApiDeserializer() {
        super(null, CACHE_CONTAINER, CACHE_CAPACITY, Channels.class);
    }

    public ChannelsApiDeserializer(Context context) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, Channels.class);
    }

    public ChannelsApiDeserializer(Context context, ResponseErrorHandler errorHandler) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, Channels.class);
    }

    public ChannelsApiDeserializer(Context context, HttpMessageConverter<Channels> messageConverter) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, Channels.class);
    }

    public ChannelsApiDeserializer(Context context, HttpMessageConverter<Channels> messageConverter, ResponseErrorHandler errorHandler) {
        super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, Channels.class);
    }

    @Override
    public Future<ResponseEntity<Channels>> executeAsync(Request<Channels> request, int timeout, HttpRequestHandler<Channels> asyncHandler) throws AndroidSDKException {
        return super.executeAsync(request, timeout, asyncHandler);
    }

}
