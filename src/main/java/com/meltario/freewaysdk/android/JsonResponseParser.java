/*
 * Reads the response body as a string through StringResponseParser, then turns it into a
 * JSONObject carried in a new ResponseObject with the same content length.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonResponseParser implements ResponseParser {

	@Override
	public ResponseObject parse(InputStream inputStream, int contentLength) {
		ResponseObject response = new StringResponseParser().parse(inputStream, contentLength);
		try {
			if(response != null && response.data != null) {
				FreewayLogger.debug(SdkApi.logTag, "", (String) response.data);
			}
			// a top-level JSON array is wrapped under "root"
			if(((String)response.data).startsWith("[")) {
				// For example, a body of [1,2] becomes {"root":[1,2]}, so callers always receive a
				// JSONObject.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("root", new JSONArray((String)response.data));
				return new ResponseObject(jsonObject, contentLength);
			} else {
				return new ResponseObject(new JSONObject((String) response.data), contentLength);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON prints its stack trace, then surfaces as an SdkException of type
			// PARSE_FAILED that keeps the JSONException as its cause.
			throw new SdkException(SdkErrorType.PARSE_FAILED, Utils.decode(""), e);
		}
	}
}
