/*
 * Binds CacheableApiDeserializer to Schedule responses keyed by String. All five constructors
 * share the container name "Schedule" and the capacity from the static fields, and add only the
 * pieces the caller provides. Requests then run through the inherited cacheable executeAsync.
 */
package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import android.content.Context;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.Schedule;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

public class ScheduleApiDeserializer extends CacheableApiDeserializer<String, Schedule>
{
	/**
	 * Read on every constructor call because the field is not final. Since an int is copied into
	 * the call, later reassignment never reaches instances already built.
	 */
	protected static int CACHE_CAPACITY = 100;
	/**
	 * Keeps Schedule entries apart from PartnerSchedule, which uses its own container label.
	 */
	protected static String CACHE_CONTAINER = "Schedule";

	/**
	 * Null Context is handed on explicitly; what the cache does in that case is set by
	 * CacheableApiDeserializer.
	 */
	public ScheduleApiDeserializer()
	{
		super(null, CACHE_CONTAINER, CACHE_CAPACITY, Schedule.class);
	}

	public ScheduleApiDeserializer(Context context)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, Schedule.class);
	}

	public ScheduleApiDeserializer(Context context, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, errorHandler, Schedule.class);
	}

	public ScheduleApiDeserializer(Context context, HttpMessageConverter<Schedule> messageConverter)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, Schedule.class);
	}

	/**
	 * Passes every optional collaborator, plus the fixed cache settings and the Schedule class
	 * token.
	 */
	public ScheduleApiDeserializer(Context context, HttpMessageConverter<Schedule> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(context, CACHE_CONTAINER, CACHE_CAPACITY, messageConverter, errorHandler, Schedule.class);
	}

	/**
	 * Same arguments, same order, straight to the base; no Schedule-specific handling is added
	 * here.
	 */
	@Override
	public Future<ResponseEntity<Schedule>> executeAsync(Request<Schedule> request, final int timeout, final HttpRequestHandler<Schedule> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
