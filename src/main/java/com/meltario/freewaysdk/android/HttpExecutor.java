package com.meltario.freewaysdk.android;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.MethodNotSupportedException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base class for the low-level http executors.
 */
public abstract class HttpExecutor implements Initializable {

	/**
	 * Builds the url-encoded query from the name/value pairs, prefixed with '?' for GET requests.
	 * 
	 * @return the query, or an empty string if there are no parameters or encoding fails
	 */
	protected static String buildQuery(List params, HttpMethod method) {

		String paramsQuery = "";
		if (params != null && !params.isEmpty()) {
			StringBuffer queryBuilder = new StringBuffer();
			if (HttpMethod.GET == method) {
				queryBuilder.append('?');
			}

			// all query parameters
			try {
				for (Object nvPair : params) {
					BasicNameValuePair nameValuePair = (BasicNameValuePair) nvPair;
					if (nameValuePair != null) {
						// Skip params without a value
						final String value = nameValuePair.getValue();
						if (value != null) {
							queryBuilder.append(nameValuePair.getName())
									.append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				// Should never happen
				ExceptionLogger.log(e);
				return "";
			}

			if (queryBuilder.length() > 0) {
				queryBuilder.deleteCharAt(queryBuilder.length() - 1);
			}
			paramsQuery = queryBuilder.toString();
		}

		return paramsQuery;
	}

	public static final boolean closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				ExceptionLogger.log(e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Executes an http request and returns the response.
	 * 
	 * @param requestParameters
	 *            the request to execute
	 * @return communication outcome
	 * @throws IOException
	 * @throws URISyntaxException
	 * @throws MethodNotSupportedException
	 *             if the http method isn't supported.
	 */
	abstract ApiResponse execute(HttpRequest requestParameters)
			throws IOException, URISyntaxException, MethodNotSupportedException;
}
