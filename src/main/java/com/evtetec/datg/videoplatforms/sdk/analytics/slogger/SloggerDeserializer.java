package com.evtetec.datg.videoplatforms.sdk.analytics.slogger;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;
import com.evtetec.datg.videoplatforms.sdk.service.serialization.ApiDeserializer;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Service deserializer for Slogger requests that returns the raw response bytes.
 */
public class SloggerDeserializer extends ApiDeserializer<byte[]> {

    /**
     * Default constructor.
     */
    public SloggerDeserializer() {
        // With no converter given, conversion is left to ApiDeserializer's own setup for byte[].
        super(byte[].class);
    }

    /**
     * The constructor that takes a message converter.
     * @param messageConverter custom converter.
     * @param clazz the class type.
     */ 
    public SloggerDeserializer(HttpMessageConverter<byte[]> messageConverter, Class<byte[]> clazz) {
        super(messageConverter, clazz);
    }

    /**
     * The constructor that takes an error handler.
     * @param errorHandler error response handler.
     */
    public SloggerDeserializer(ResponseErrorHandler errorHandler) {
        // The response type is always byte[], whatever error handler is supplied.
        super(errorHandler, byte[].class);
    }

    /**
     * Delegates unchanged, so behaviour matches ApiDeserializer.
     */
    @Override
    public Future<ResponseEntity<byte[]>> executeAsync(Request<byte[]> request, int timeout,
            HttpRequestHandler<byte[]> asyncHandler) throws AndroidSDKException {
        return super.executeAsync(request, timeout, asyncHandler);
    }

    /**
     * Delegates unchanged. The returned Future comes straight from ApiDeserializer.
     */
    @Override
    public Future<ResponseEntity<byte[]>> getForObjectAsync(Request<byte[]> request, int timeout,
            HttpRequestHandler<byte[]> asyncHandler) throws AndroidSDKException {
        return super.getForObjectAsync(request, timeout, asyncHandler);
    }
}
