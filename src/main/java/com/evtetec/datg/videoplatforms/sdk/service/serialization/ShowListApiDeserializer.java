/*
 * Adapts CacheableApiDeserializer to ShowList responses with String keys. The static container
 * name and capacity are passed in every constructor together with the ShowList class token, and
 * the caller chooses whether to add a Context, a converter or an error handler. executeAsync is
 * the base behaviour.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.ShowList;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class ShowListApiDeserializer extends CacheableApiDeserializer<String, ShowList>
{
	/**
	 * Mutable static, so changes apply from the next construction onward; existing instances keep
	 * the value they were given, 100 by default.
	 */
	protected static int CACHE_CAPACITY = 100;
	/**
	 * Container label unique among the cacheable deserializers shown, so ShowList entries cannot
	 * share a container with the others.
	 */
	protected static String CACHE_CONTAINER = "ShowList";

	/**
	 * Supplies null in place of a Context.
	 */
	public ShowListApiDeserializer()
	{
		super(null, CACHE_CONTAINER, CACHE_CAPACITY, ShowList.class);
	}

	public ShowListApiDeserializer(Context context)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, ShowList.class);
	}

	public ShowListApiDeserializer(Context context, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, ShowList.class);
	}

	public ShowListApiDeserializer(Context context, HttpMessageConverter<ShowList> messageConverter)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, ShowList.class);
	}

	/**
	 * Combines the converter and error handler variants with a Context in one call to the base.
	 */
	public ShowListApiDeserializer(Context context, HttpMessageConverter<ShowList> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, ShowList.class);
	}

	/**
	 * Delegates without change; caching and error handling both come from the superclass.
	 */
	@Override
	public Future<ResponseEntity<ShowList>> executeAsync(Request<ShowList> request, final int timeout, final HttpRequestHandler<ShowList> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
