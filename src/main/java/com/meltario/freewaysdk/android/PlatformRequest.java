package com.meltario.freewaysdk.android;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class PlatformRequest extends BaseApiRequest {
	
	/**
	 * Instantiates a new request.
	 * 
	 * @param methodType
	 *            the method type
	 * @param url
	 *            the url
	 * @param handler
	 *            the handler
	 * @param params
	 *            the params
	 * @param parser
	 *            the parser
	 */
	PlatformRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser) {
		super(methodType, url, handler, params, parser);
	}

	@Override
	protected void onResult(Object request) {
		SocketHttpRequest httpRequest = (SocketHttpRequest) request;
		httpRequest.addHeader(new BasicNameValuePair("platform", "Android".toUpperCase(Locale.ENGLISH)));
	}
}
