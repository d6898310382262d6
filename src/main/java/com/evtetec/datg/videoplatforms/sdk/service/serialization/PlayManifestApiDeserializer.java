package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.PlayManifest;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;

import java.util.concurrent.Future;

import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Deserializer whose response body type is PlayManifest, fixed by the class literal that every
 * constructor passes to the superclass.
 */
public class PlayManifestApiDeserializer extends ApiDeserializer<PlayManifest>
{
	public PlayManifestApiDeserializer()
	{
		super(PlayManifest.class);
	}

	public PlayManifestApiDeserializer(ResponseErrorHandler errorHandler)
	{
		super(errorHandler, PlayManifest.class);
	}

	public PlayManifestApiDeserializer(HttpMessageConverter<PlayManifest> messageConverter)
	{
		super(messageConverter, PlayManifest.class);
	}

	public PlayManifestApiDeserializer(HttpMessageConverter<PlayManifest> messageConverter, ResponseErrorHandler errorHandler)
	{
		super(messageConverter, errorHandler, PlayManifest.class);
	}

	/**
	 * Only forwards the same request, timeout and handler to the superclass, so behaviour is
	 * exactly that of ApiDeserializer.
	 */
	@Override
	public Future<ResponseEntity<PlayManifest>> executeAsync(Request<PlayManifest> request, final int timeout, final HttpRequestHandler<PlayManifest> asyncHandler) throws AndroidSDKException
	{
		return super.executeAsync(request, timeout, asyncHandler);
	}
}
