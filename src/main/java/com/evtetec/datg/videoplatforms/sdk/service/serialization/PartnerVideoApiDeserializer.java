/*
 * Specialises CacheableApiDeserializer for PartnerVideos responses with String cache keys. Each
 * constructor feeds the base class the shared container name and capacity from the static fields,
 * the PartnerVideos class token, and optionally a Context, converter and error handler.
 * Asynchronous execution is inherited as is.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.PartnerVideos;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class PartnerVideoApiDeserializer extends CacheableApiDeserializer<String, PartnerVideos>
{
	/**
	 * Non-final static values are captured at each construction. Changing CACHE_CAPACITY from 100
	 * to 50, for example, affects only deserializers built after the change.
	 */
	protected static int CACHE_CAPACITY = 100;
	/**
	 * Name under which this type's entries are grouped; it matches none of the other container
	 * names in this package's cacheable deserializers.
	 */
	protected static String CACHE_CONTAINER = "PartnerVideos";

	/**
	 * Uses a null Context, leaving the consequences for caching to the base class.
	 */
	public PartnerVideoApiDeserializer()
	{
		super(null, CACHE_CONTAINER, CACHE_CAPACITY, PartnerVideos.class);
	}

	public PartnerVideoApiDeserializer(Context context)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, PartnerVideos.class);
	}

	public PartnerVideoApiDeserializer(Context context, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, PartnerVideos.class);
	}

	public PartnerVideoApiDeserializer(Context context, HttpMessageConverter<PartnerVideos> messageConverter)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, PartnerVideos.class);
	}

	/**
	 * Fullest form: context, converter, error handler and class token all reach the base,
	 * alongside the fixed container and capacity.
	 */
	public PartnerVideoApiDeserializer(Context context, HttpMessageConverter<PartnerVideos> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, PartnerVideos.class);
	}

	/**
	 * Pure delegation; the returned Future and any AndroidSDKException come straight from
	 * CacheableApiDeserializer.
	 */
	@Override
	public Future<ResponseEntity<PartnerVideos>> executeAsync(Request<PartnerVideos> request, final int timeout, final HttpRequestHandler<PartnerVideos> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
