/*
 * Request that adds a custom-attribute header in the onResult hook, but only when the value given
 * at construction is non-empty.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.utils.Utils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class EligibilityRequest extends BaseApiRequest {
	final String customAttribute;

	EligibilityRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser, String customAttribute) {
		super(methodType, url, handler, params, parser);
		this.customAttribute = customAttribute;
	}

	@Override
	protected void onResult(Object request) {
		super.onResult(request);
		SocketHttpRequest httpRequest = (SocketHttpRequest) request;
		// TextUtils.isEmpty treats null and "" alike, so either value leaves the request without
		// this header.
		if (!TextUtils.isEmpty(customAttribute)) {
			FreewayLogger.debug(SdkApi.logTag, "",
					"" + String.format(Utils.decode(""), customAttribute));
			httpRequest.addHeader(new BasicNameValuePair("custom-attribute", customAttribute));
		}
	}
}
