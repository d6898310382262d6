/*
 * Request that adds a Via header in the onResult hook when the ADD_VIA_HEADER setting in
 * SdkApi.featureConfig is true.
 */
package com.meltario.freewaysdk.android;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class VerifyManifestRequest extends BaseApiRequest {

	VerifyManifestRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser) {
		super(methodType, url, handler, params, parser);
	}

	@Override
	protected void onResult(Object request) {
		super.onResult(request);
		SocketHttpRequest httpRequest = (SocketHttpRequest) request;
		// Read per request from the shared featureConfig, as SetManifestRequest does.
		if (SdkApi.featureConfig.getBoolean(StorageKey.ADD_VIA_HEADER)) {
			FreewayLogger.debug(SdkApi.logTag, "");
			httpRequest.addHeader(new BasicNameValuePair("Via", "via.carrier.example"));
		}
	}
}
