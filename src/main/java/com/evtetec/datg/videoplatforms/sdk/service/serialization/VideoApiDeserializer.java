/*
 * Specialises CacheableApiDeserializer for Videos responses keyed by String. Each constructor
 * passes the "Videos" container, the static capacity and the Videos class token, optionally with a
 * Context, converter and error handler. Request execution is inherited unchanged.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.Videos;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class VideoApiDeserializer extends CacheableApiDeserializer<String, Videos>
{
	/**
	 * Not final, so each new instance reads the value current at construction; updating it leaves
	 * earlier instances as they were.
	 */
	protected static int CACHE_CAPACITY = 100;
	/**
	 * Separate from "PartnerVideos", so plain and partner video results are kept in different
	 * containers.
	 */
	protected static String CACHE_CONTAINER = "Videos";

	/**
	 * Builds without a Context by passing null; the base class decides what that means for the
	 * cache.
	 */
	public VideoApiDeserializer()
	{
		super(null, CACHE_CONTAINER, CACHE_CAPACITY, Videos.class);
	}

	public VideoApiDeserializer(Context context)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, Videos.class);
	}

	public VideoApiDeserializer(Context context, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, Videos.class);
	}

	public VideoApiDeserializer(Context context, HttpMessageConverter<Videos> messageConverter)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, Videos.class);
	}

	public VideoApiDeserializer(Context context, HttpMessageConverter<Videos> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, Videos.class);
	}

	/**
	 * Hands request, timeout and handler to the cacheable base unchanged and returns its Future.
	 */
	@Override
	public Future<ResponseEntity<Videos>> executeAsync(Request<Videos> request, final int timeout, final HttpRequestHandler<Videos> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
