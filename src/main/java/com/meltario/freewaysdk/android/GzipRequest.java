/*
 * Request that adds a gzip Accept-Encoding header in the onResult hook.
 */
package com.meltario.freewaysdk.android;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class GzipRequest extends BaseApiRequest {

	GzipRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser, boolean isJSONRequest) {
		// The boolean is passed on as the base class's stream-request flag.
		super(methodType, url, handler, params, parser, isJSONRequest);
	}

	@Override
	protected void onResult(Object request) {
		super.onResult(request);
		SocketHttpRequest httpRequest = (SocketHttpRequest) request;
		FreewayLogger.debug(SdkApi.logTag, "", "Accept-Encoding : gzip");
		httpRequest.addHeader(new BasicNameValuePair("Accept-Encoding:", "gzip"));
	}
}
