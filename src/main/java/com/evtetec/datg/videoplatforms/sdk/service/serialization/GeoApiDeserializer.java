/*
 * Specialises ApiDeserializer for GeoLocation responses by handing the GeoLocation class token to
 * the base class, together with whichever converter or error handler the caller supplies. Requests
 * go through the non-caching base, and executeAsync returns whatever Future the base
 * implementation produces.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.GeoLocation;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class GeoApiDeserializer extends ApiDeserializer<GeoLocation>
{
	/**
	 * Supplies only the class token, so choosing the converter and error handler is left entirely
	 * to ApiDeserializer.
	 */
	public GeoApiDeserializer()
	{
		super(GeoLocation.class);
	}

	public GeoApiDeserializer(ResponseErrorHandler errorHandler)
	{
		super(errorHandler, GeoLocation.class);
	}

	public GeoApiDeserializer(HttpMessageConverter<GeoLocation> messageConverter)
	{
		super(messageConverter, GeoLocation.class);
	}

	/**
	 * Passes the converter, the error handler and the class token to the three-argument-plus-type
	 * base constructor.
	 */
	public GeoApiDeserializer(Context context, HttpMessageConverter<GeoLocation> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(messageConverter, errorHandler, GeoLocation.class);
	}

	/**
	 * Plain delegation with the same request, timeout and handler, so GeoLocation calls behave
	 * like any other ApiDeserializer call.
	 */
	@Override
	public Future<ResponseEntity<GeoLocation>> executeAsync(Request<GeoLocation> request, final int timeout, final HttpRequestHandler<GeoLocation> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
