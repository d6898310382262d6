/*
 * Binds the generic ApiDeserializer to ResponseMessage, so responses are read into that model
 * type. Each constructor forwards its optional converter and error handler, plus the
 * ResponseMessage class token, to the base class. No caching is involved, and asynchronous
 * execution is the base class's own.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.ResponseMessage;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class EntitlementApiDeserializer extends ApiDeserializer<ResponseMessage>
{
	/**
	 * Passes only the class token. Java erases generic type arguments at runtime, so the explicit
	 * ResponseMessage.class is what gives the base class the concrete target type.
	 */
	public EntitlementApiDeserializer()
	{
		super(ResponseMessage.class);
	}

	public EntitlementApiDeserializer(ResponseErrorHandler errorHandler)
	{
		super(errorHandler, ResponseMessage.class);
	}

	public EntitlementApiDeserializer(HttpMessageConverter<ResponseMessage> messageConverter)
	{
		super(messageConverter, ResponseMessage.class);
	}

	/**
	 * Uses the fullest base constructor; the other three are this call with the converter, the
	 * error handler or both left to ApiDeserializer.
	 */
	public EntitlementApiDeserializer(HttpMessageConverter<ResponseMessage> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(messageConverter, errorHandler, ResponseMessage.class);
	}

	/**
	 * Forwards all three arguments unchanged, so timeout and handler behaviour are exactly those
	 * of ApiDeserializer.
	 */
	@Override
	public Future<ResponseEntity<ResponseMessage>> executeAsync(Request<ResponseMessage> request, final int timeout, final HttpRequestHandler<ResponseMessage> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
