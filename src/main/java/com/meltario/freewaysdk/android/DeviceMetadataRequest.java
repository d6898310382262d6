/*
 * Request that fills in headers in the onResult hook before sending: the platform name, a
 * User-Agent built from the OS release, the device metadata and, when present, a custom attribute.
 * It overrides the base hook without calling it.
 */
package com.meltario.freewaysdk.android;

import android.os.Build;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.utils.Utils;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class DeviceMetadataRequest extends BaseApiRequest {

	final String deviceMetadata;
	final String customAttribute;

	DeviceMetadataRequest(HttpMethod methodType, String url, ResponseHandler handler, List<NameValuePair> params,
			ResponseParser parser, String deviceMetadata, String customAttribute) {
		super(methodType, url, handler, params, parser);
		this.deviceMetadata = deviceMetadata;
		this.customAttribute = customAttribute;
	}

	@Override
	protected void onResult(Object request) {
		// The hook receives an Object, so it must be a SocketHttpRequest or the cast throws.
		SocketHttpRequest httpRequest = (SocketHttpRequest) request;
		httpRequest.addHeader(new BasicNameValuePair("platform", "Android".toUpperCase(Locale.ENGLISH)));
		httpRequest.addHeader(new BasicNameValuePair("User-Agent", "Android " + Build.VERSION.RELEASE));
		FreewayLogger.debug(SdkApi.logTag, "",
				"" + String.format(Utils.decode(""), deviceMetadata));
		// Unlike the custom attribute, this header is added even when the metadata is null or
		// empty.
		httpRequest.addHeader(new BasicNameValuePair("device-metadata", deviceMetadata));
		// Null and empty values are both skipped, so the custom-attribute header is never sent
		// blank.
		if (!TextUtils.isEmpty(customAttribute)) {
			FreewayLogger.debug(SdkApi.logTag, "",
					"" + String.format(Utils.decode(""), customAttribute));
			httpRequest.addHeader(new BasicNameValuePair("custom-attribute", customAttribute));
		}
	}
}
