/*
 * Ties CacheableApiDeserializer to PartnerSchedule responses cached under String keys. Every
 * constructor passes the same container name and capacity, taken from this class's static fields,
 * plus the PartnerSchedule class token. The constructors differ only in whether they add a
 * Context, a converter and an error handler. executeAsync defers fully to the cacheable base.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.PartnerSchedule;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class PartnerScheduleApiDeserializer extends CacheableApiDeserializer<String, PartnerSchedule>
{
	/**
	 * Static but not final, and read afresh on every constructor call. The int is passed by value,
	 * so reassigning it changes only what later constructions hand to the base class.
	 */
	protected static int CACHE_CAPACITY = 100;
	/**
	 * Container label for this type. It differs from the labels used by the other cacheable
	 * deserializers here: PartnerVideos, Schedule, ShowList and Videos.
	 */
	protected static String CACHE_CONTAINER = "PartnerSchedule";

	/**
	 * Passes a null Context explicitly; how the cache behaves without one is decided by
	 * CacheableApiDeserializer.
	 */
	public PartnerScheduleApiDeserializer()
	{
		super(null, CACHE_CONTAINER, CACHE_CAPACITY, PartnerSchedule.class);
	}

	public PartnerScheduleApiDeserializer(Context context)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, PartnerSchedule.class);
	}

	public PartnerScheduleApiDeserializer(Context context, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, PartnerSchedule.class);
	}

	public PartnerScheduleApiDeserializer(Context context, HttpMessageConverter<PartnerSchedule> messageConverter)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, PartnerSchedule.class);
	}

	public PartnerScheduleApiDeserializer(Context context, HttpMessageConverter<PartnerSchedule> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, PartnerSchedule.class);
	}

	/**
	 * Forwards the request, timeout and handler unchanged to the cacheable base, which owns any
	 * cache lookup or storage.
	 */
	@Override
	public Future<ResponseEntity<PartnerSchedule>> executeAsync(Request<PartnerSchedule> request, final int timeout, final HttpRequestHandler<PartnerSchedule> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
