package com.meltario.freewaysdk.android;

import java.util.List;

import org.apache.http.NameValuePair;

class BaseApiRequest extends HttpRequest {

	/**
	 * Instantiates a new api request.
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
	public BaseApiRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser) {
		super(methodType, url, handler, params, parser);
	}

	public BaseApiRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser, boolean IsStreamRequest) {
		super(methodType, url, handler, params, parser, false, IsStreamRequest);
	}

	@Override
	protected void onResult(Object request) {
	}
}
