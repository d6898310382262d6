/*
 * Sends HTTP GET and POST requests and SSO login POSTs over URLConnection. The GET and POST
 * methods report each outcome in an Android Message instead of throwing: arg1 holds the HTTP
 * status or one of the ERROR_* codes, and obj holds the decoded body, the filled SAX handler, the
 * open connection, a Bitmap or a FiOSServiceException. The public overloads fill in configured
 * timeouts and -1 placeholders and all lead to one full GET and one full POST method. On devices
 * below Lollipop those two send https URLs to twins that install a custom SSL socket factory.
 * Error mapping reads the static mModuleName and mMethodName, which callers set before a request,
 * and each request installs a fresh process-wide CookieManager.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.impl.TwitterWorkerTask;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException.ServiceErrorType;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;
import com.pelvatix.httpurclconnection.FiOSURLComposer;
import com.pelvatix.httpurclconnection.FiosHttpCertContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FiosWebUtils {
	
	/**
	 * The response types choose the switch branch that fills Message.obj: 0 gives the body as a
	 * String, 1 gives the handler after SAX parsing, 2 gives the still-open connection, and 3
	 * gives a decoded Bitmap (GET only).
	 */
	public static final int RESPONSE_TYPE_OBJECT = 1;
	public static final int RESPONSE_TYPE_INPUTSTREAM = 2;
	public static final int RESPONSE_TYPE_STRING = 0;

	public static final int RESPONSE_TYPE_BITMAP = 3;

	/**
	 * HTTP_SUCCESS is compared with the local attemptCount counters, which start at 0 and are
	 * never changed, so that test always passes and the response holder is always created.
	 */
	public static final int HTTP_SUCCESS = 0;
	public static final int DVR_DATA_NOTAVAILABLE = 3;
	public static final int HTTP_MESSAGE  = 999;

	/**
	 * Module and method names shared by every caller. The catch blocks key their error lookups on
	 * these, so set them just before the request they describe. Both POST methods reset
	 * mMethodName to null when they finish, but the GET methods leave it as it is.
	 */
	public static String mModuleName = null;
	public static String mMethodName = null;
	
	/**
	 * Codes written to Message.arg1 when no HTTP status applies: 300 for an unresolved host, 408
	 * for a timeout, and 598 for any other failure. 598 is also the start value held before any
	 * reply arrives.
	 */
	public static final int ERROR_UNKNOWN_HOST = 300;
	public static final int ERROR_TIMEOUT = 408;
	public static final int ERROR_GENERAL = 598;
	public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 503;
	public static final int ERROR_UNAUTHORIZED = 401;
	
	private static String TAG = FiosWebUtils.class.getSimpleName();

	/**
	 * Plain GET that uses the configured network timeout for both connect and read, with no image
	 * position, app request id, Authorization value or extra headers. Only the Message is
	 * returned, so the response headers are dropped.
	 */
	public static Message sendHttpGetRequest(String urlString, int responseType,
			DefaultHandler handler, boolean isZipRequest) {

		return sendHttpGetRequest(urlString, responseType,
				handler, isZipRequest, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(), -1, -1, null, null).getMessage();
	}

	/**
	 * The only GET overload that returns the response headers and forwards caller headers. Those
	 * headers are set after the built-in ones, so they replace any built-in header with the same
	 * name.
	 */
	public static MessageWithHeader sendHttpGetRequest(String urlString, int responseType,
			DefaultHandler handler, boolean isZipRequest, LinkedHashMap<String, String> headerList) {
		
		return sendHttpGetRequest(urlString, responseType,
				handler, isZipRequest, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(), -1, -1, null, headerList);
	}
	
	/**
	 * An imagePos other than -1 adds an image/png Content-Type header. For RESPONSE_TYPE_BITMAP
	 * the same value comes back in arg2 next to the decoded bitmap.
	 */
	public static Message sendHttpGetRequest(String urlString, int responseType,
			DefaultHandler handler, boolean isZipRequest, int imagePos) {
		
		return sendHttpGetRequest(urlString, responseType,
				handler, isZipRequest, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(), imagePos, -1, null, null).getMessage();
	}
	
	/**
	 * An appRequest other than -1 is copied into arg2, but only when a RESPONSE_TYPE_OBJECT
	 * request succeeds.
	 */
	public static Message sendHttpGetRequest(String urlString, int responseType,
			DefaultHandler handler, boolean isZipRequest, int imagePos,int appRequest) {
		
		return sendHttpGetRequest(urlString, responseType, handler,
				isZipRequest, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(), imagePos, appRequest, null, null).getMessage();
	}
	
	/**
	 * A non-empty cookie string is sent as the Authorization header, together with Accept:
	 * application/json.
	 */
	public static Message sendHttpGetRequest(String urlString, int responseType,
			DefaultHandler handler, boolean isZipRequest, String cookie) {
		
		return sendHttpGetRequest(urlString, responseType,
				handler, isZipRequest, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(), -1, -1, cookie, null).getMessage();
	}
	
	/**
	 * HTTPS form of the GET, used for https URLs below Lollipop. It follows the same steps as the
	 * general GET and also sets a socket factory built from the app's SSL context. The wrapped
	 * Message ends with arg1 at 200 on success, at the HTTP status for a non-200 reply, or at 300,
	 * 408 or 598. Headers are attached for any reply, including non-200 ones, but not when the
	 * connection fails first.
	 */
	private static MessageWithHeader sendHttpsGetRequest(String urlString,
			int responseType, DefaultHandler handler, boolean isZipRequest,
			int connectionTimeout, int socketTimeout, int imagePos,
			int appRequest, String cookie, LinkedHashMap<String, String> headerList) {

		// Starts at 598 and is passed as text to the error lookup, so a failure before any reply
		// is looked up under "598".
		int httpStatusCode = FiosWebUtils.ERROR_GENERAL;
		boolean bGZIP = false;
		MsvLog.i(TAG, "URL : "+urlString);
		// The early exits return a new wrapper with no headers, arg1 set to 598 and a typed
		// exception, without opening any connection.
		if (CommonUtils.isConnectedToInternet() == false) {
			MessageWithHeader messageWithHeader = new MessageWithHeader();
			Message response = Message.obtain();
			response.arg1 = FiosWebUtils.ERROR_GENERAL;
			response.obj = new FiOSServiceException(
					ServiceErrorType.NO_INTERNET);
			messageWithHeader.setMessage(response);
			return messageWithHeader;
		}

		if (TextUtils.isEmpty(urlString)) {
			MessageWithHeader messageWithHeader = new MessageWithHeader();
			Message response = Message.obtain(); 
			response.arg1 = FiosWebUtils.ERROR_GENERAL;
			response.obj = new FiOSServiceException(
					ServiceErrorType.INVALID_URL_ENCODING);
			messageWithHeader.setMessage(response);
			return messageWithHeader;
		}

		HttpsURLConnection urlHttpsGetConnection = null;
		FiOSHttpResponse response = null;
		Message message = null;
		FiosError actualError = null;

		// Message.obtain takes a pooled Message. arg1 is preset to 598 so that any path that does
		// not reach success keeps a failure code.
		message = Message.obtain();
	    MessageWithHeader messageWithHeader = new MessageWithHeader();
		message.arg1 = FiosWebUtils.ERROR_GENERAL;
		
		int attemptCount = 0;

		long apiStartTimeStamp = System.currentTimeMillis();

		/*
		 *  Disable cookies from being persisted and sent to the server **/
		CookieManager cookieManager = new CookieManager();
		// setDefault is process-wide. Every later URLConnection in the app uses this new, empty
		// store, so cookies gathered by earlier requests are dropped each time a request here
		// starts.
		CookieHandler.setDefault(cookieManager);
		
		try {
			
			URL url = new URL(urlString);
			// The cast needs an https URL. The general GET sends only https URLs here; a plain
			// http URL would fail the cast and end in the generic catch as 598.
			urlHttpsGetConnection = (HttpsURLConnection) url.openConnection();
			urlHttpsGetConnection.setRequestMethod("GET");
			urlHttpsGetConnection.setConnectTimeout(connectionTimeout);
			urlHttpsGetConnection.setReadTimeout(socketTimeout);

			// The factory from FiosHttpCertContext replaces the platform default for this
			// connection only. It must be set before getResponseCode opens the socket.
			MsvLog.d(TAG , "Master Config Before ");
			//adding SSl context
			urlHttpsGetConnection.setSSLSocketFactory(CommonUtils.getSSLFactory(FiosHttpCertContext.getInstance().getSSLContext()));
			MsvLog.d(TAG , "Master Config After  ");
			String headerString = null;
			// The stored SSO cookie is sent only for https URLs; a null or empty value sends no
			// Cookie header.
			if (urlString.toLowerCase().startsWith("https://")) {
				headerString = FiosTVApplication.GetMsvAppData().getSSOCookie();
				if (headerString != null && headerString.length() > 0) {
					urlHttpsGetConnection.setRequestProperty("Cookie",headerString);
				}
			}
			if (imagePos != -1) {
				urlHttpsGetConnection.setRequestProperty("Content-Type","image/png");
			}
			// Because gzip is requested explicitly, the body may arrive compressed and is unzipped
			// by the readers chosen below, not by the connection.
			if (isZipRequest) {
				urlHttpsGetConnection.setRequestProperty("Accept-Encoding","gzip");
			}

			// The non-stream branch below calls methods on response, so it relies on this holder
			// being non-null.
			if (attemptCount == HTTP_SUCCESS)
				response = new FiOSHttpResponse();
			
			if (headerList != null) {
				for (Map.Entry<String, String> entry : headerList.entrySet()) {
					urlHttpsGetConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			
			// Authorization is set after headerList, so a cookie argument replaces any
			// Authorization entry in the caller's headers.
			if (!TextUtils.isEmpty(cookie)) {
				urlHttpsGetConnection.setRequestProperty("Authorization", cookie);
				urlHttpsGetConnection.setRequestProperty("Accept", "application/json");
			}

			if (responseType == RESPONSE_TYPE_INPUTSTREAM) {
				// Stream responses report their status to TwitterWorkerTask and count as success
				TwitterWorkerTask.setError(urlHttpsGetConnection.getResponseCode(),
						urlHttpsGetConnection.getResponseMessage());
				httpStatusCode = HttpURLConnection.HTTP_OK;
			} else {
				// getResponseCode sends the request and waits for the status line. An unresolved
				// host or an expired timeout comes out here as the exceptions caught below.
				response.setStatusCode(urlHttpsGetConnection.getResponseCode());
				response.setResponseMessage(urlHttpsGetConnection.getResponseMessage());
				
				// getErrorStream returns a stream only when the server sent a body with an error
				// status. Checking it first means getInputStream, which throws for statuses of 400
				// and above, is not called for error replies that have a body.
				InputStream errorStream = urlHttpsGetConnection.getErrorStream();
				
				if (errorStream == null) {
					errorStream = urlHttpsGetConnection.getInputStream();
					response.setInputStream(errorStream);
				} else {
					response.setInputStream(errorStream);
				}
				httpStatusCode = response.getStatusCode();
			}
			
			// Convert it to HashMap
			LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
			// Only the first value of each header is kept, so repeated headers such as several
			// Set-Cookie lines collapse to the first one.
			Map<String, List<String>> map = urlHttpsGetConnection.getHeaderFields();
			for (String key : map.keySet()) {
			    headers.put(key,map.get(key).get(0));
			}
			
			// Set the header list
			messageWithHeader.setHeaders(headers);
			
			
			MsvLog.d(TAG, "sendHttpGetRequest Response httpStatusCode - "
					+ httpStatusCode);

			String contentEncoding = urlHttpsGetConnection.getHeaderField("Content-Encoding");
			// With gzip requested explicitly the connection does not unzip the body. A gzip
			// Content-Encoding sets the flag that picks the unzipping readers.
			if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip")) {
				bGZIP = true;
			}

			// Any status other than exactly 200, including 204 and other 2xx codes, becomes an
			// IOException whose message is the status. The IOException catch reads it back, so a
			// 404 ends with both arg1 and arg2 set to 404.
			if (httpStatusCode != HttpURLConnection.HTTP_OK) {
				throw new IOException(httpStatusCode + "");
			}
			message.arg1 = httpStatusCode;
			
			// Only a 200 reaches this switch. An unknown responseType leaves obj null while arg1
			// still reports 200.
			switch (responseType) {
				case RESPONSE_TYPE_STRING:
					message.obj = (!bGZIP) ? FiOSHttpsUrlConnectionUtils.convertInputStreamToString(response.getInputStream())
								:FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(response.getInputStream());
					break;
				case RESPONSE_TYPE_OBJECT:
					// Parse failures propagate out of parseXmlSax. A SAXException lands in the
					// generic catch as 598 with INVALID_HTTP_RESPONSE; an I/O or gzip error lands
					// in the IOException catch, where its non-numeric message also gives 598.
					parseXmlSax(response.getInputStream(), handler, bGZIP);
					message.obj = handler;
					if (appRequest != -1) {
						message.arg2 = appRequest;
					}
					break;
				case RESPONSE_TYPE_INPUTSTREAM:
					// The connection is handed out still open. The finally block skips disconnect
					// for this type, so whoever receives it must read it and disconnect.
					message.obj = urlHttpsGetConnection;
					break;
				case RESPONSE_TYPE_BITMAP: {
					// inSampleSize 1 decodes at full size. decodeStream returns null for data it
					// cannot decode, which leaves obj null while arg1 is still 200.
					BitmapFactory.Options options2 = new BitmapFactory.Options();
					options2.inSampleSize = 1;
					Bitmap bmImg = BitmapFactory.decodeStream(response.getInputStream(), null, options2);
					message.obj = bmImg;
					message.arg2 = imagePos;
					break;
				}
	
				default:
					break;
			}
			
			long apiEndTimeStamp = System.currentTimeMillis();
			long timeTakenToProcess = apiEndTimeStamp - apiStartTimeStamp;
			MsvLog.d(TAG, "Response time (ms):" + timeTakenToProcess);
	
			
		} catch (UnknownHostException e) {
			// UnknownHostException and SocketTimeoutException both extend IOException. These
			// catches must stay ahead of the IOException catch, or their 300 and 408 codes would
			// be replaced.
			message.arg1 = ERROR_UNKNOWN_HOST;
			MsvLog.v(TAG, "errorCode:" + message.arg1 + e.getMessage());

			// The lookup passes "sso" as the module and the status read so far, which is still 598
			// here because no reply arrived. The mapped error is used only when mMethodName is
			// non-empty.
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.HOST_CONNECTION_UNRESOLVED, e, String.valueOf(message.arg1));
			}

		} catch (SocketTimeoutException se) {
			// A read timeout while the body is being converted also lands here, after
			// httpStatusCode was set to 200, so the lookup key can be "200" as well as "598".
			message.arg1 = ERROR_TIMEOUT;
			MsvLog.v(TAG, "errorCode:" + message.arg1 + se.getMessage());

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.REQUEST_TIMEOUT,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.HOST_CONNECTION_UNRESOLVED, se, String.valueOf(message.arg1));
			}
		} catch (IOException ioe) {
			try {
				// Reads back the status thrown above: "503" gives 503 in both arg1 and arg2. Real
				// I/O failures, including a MalformedURLException from new URL, carry text or null
				// messages that fail parsing, so they fall back to 598 and leave arg2 untouched.
				message.arg1 = Integer.parseInt(ioe.getMessage());
				message.arg2 = message.arg1;
			} catch (NumberFormatException nfe) {
				message.arg1 = ERROR_GENERAL;
			} catch (Exception e) {
				message.arg1 = ERROR_GENERAL;
			}
			
			MsvLog.v(TAG, "errorCode:" + message.arg1 + ioe.getMessage());

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.ERROR_GENERAL,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.ERROR_GENERAL, ioe, String.valueOf(message.arg1));
			}
		} catch (Exception e) {
			// Reached by failures that are not I/O errors, such as a SAXException from parsing or
			// the https cast failing. arg1 is 598 in every such case.
			message.arg1 = ERROR_GENERAL;
			MsvLog.v(TAG, "\nError : " + e.getMessage()
					+ "");

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE, e,String.valueOf(message.arg1));
			}
		} finally {
			// Every path disconnects except a stream-type request, whose connection belongs to
			// whoever receives it in obj.
			if (responseType != RESPONSE_TYPE_INPUTSTREAM
					&& urlHttpsGetConnection != null) {
				urlHttpsGetConnection.disconnect();
				urlHttpsGetConnection = null;
			}
		}

		// Headers were set inside the try, so the wrapper carries them whenever a reply arrived,
		// even if the status then became an error.
		messageWithHeader.setMessage(message);
		return messageWithHeader;
	}
	
	/**
	 * General GET behind every public GET overload. Below Lollipop an https URL goes to the HTTPS
	 * twin above. Otherwise the connection type follows the URL scheme and the platform's own TLS
	 * setup is used. Headers, status handling, response types and error codes then match the twin.
	 */
	private static MessageWithHeader sendHttpGetRequest(String urlString,
			int responseType, DefaultHandler handler, boolean isZipRequest,
			int connectionTimeout, int socketTimeout, int imagePos,
			int appRequest, String cookie, LinkedHashMap<String, String> headerList) {

		// The divert needs a non-empty https URL. Below Lollipop an empty URL falls through to the
		// empty-URL exit here, which returns the same INVALID_URL_ENCODING result.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			
			if (!TextUtils.isEmpty(urlString)) {
				if (urlString.toLowerCase().startsWith("https://")) {
					MsvLog.d(TAG , "Get TLS block :" + urlString);
					return sendHttpsGetRequest(urlString, responseType, handler, isZipRequest, connectionTimeout,
							socketTimeout, imagePos, appRequest, cookie, headerList);
				}
			}
		}

		int httpStatusCode = FiosWebUtils.ERROR_GENERAL;
		boolean bGZIP = false;
		MessageWithHeader messageWithHeader = null;
		MsvLog.i(TAG, "URL : "+urlString);
		// Same early exits as the twin: a wrapper with no headers, arg1 598 and a typed exception.
		if (CommonUtils.isConnectedToInternet() == false) {
			messageWithHeader = new MessageWithHeader();
			Message response = Message.obtain();
			response.arg1 = FiosWebUtils.ERROR_GENERAL;
			response.obj = new FiOSServiceException(
					ServiceErrorType.NO_INTERNET);
			messageWithHeader.setMessage(response);
			return messageWithHeader;
		}

		if (TextUtils.isEmpty(urlString)) {
			messageWithHeader = new MessageWithHeader();
			Message response = Message.obtain(); 
			response.arg1 = FiosWebUtils.ERROR_GENERAL;
			response.obj = new FiOSServiceException(
					ServiceErrorType.INVALID_URL_ENCODING);
			messageWithHeader.setMessage(response);
			return messageWithHeader;
		}

		HttpURLConnection urlHttpGetConnection = null;
		FiOSHttpResponse response = null;
		Message message = null;
		FiosError actualError = null;

		message = Message.obtain();
	    messageWithHeader = new MessageWithHeader();
		message.arg1 = FiosWebUtils.ERROR_GENERAL;
		
		int attemptCount = 0;

		long apiStartTimeStamp = System.currentTimeMillis();

		/*
		 *  Disable cookies from being persisted and sent to the server **/
		CookieManager cookieManager = new CookieManager();
		// Replaces the process-wide cookie store, exactly as the twin does.
		CookieHandler.setDefault(cookieManager);
		
		try {
			
			URL url = new URL(urlString);
			// The cast to HttpURLConnection holds for both http and https URLs, because the HTTPS
			// connection class extends it.
			urlHttpGetConnection = (HttpURLConnection) url.openConnection();
			urlHttpGetConnection.setRequestMethod("GET");
			urlHttpGetConnection.setConnectTimeout(connectionTimeout);
			urlHttpGetConnection.setReadTimeout(socketTimeout);
			String headerString = null;
			// The SSO cookie goes only to https URLs; on this path, plain http requests never
			// carry it.
			if (urlString.toLowerCase().startsWith("https://")) {
				headerString = FiosTVApplication.GetMsvAppData().getSSOCookie();
				if (headerString != null && headerString.length() > 0) {
					urlHttpGetConnection.setRequestProperty("Cookie",headerString);
				}
			}
			if (imagePos != -1) {
				urlHttpGetConnection.setRequestProperty("Content-Type","image/png");
			}
			if (isZipRequest) {
				urlHttpGetConnection.setRequestProperty("Accept-Encoding","gzip");
			}

			// Always true, as in the twin, so response is never null in the branch below.
			if (attemptCount == HTTP_SUCCESS)
				response = new FiOSHttpResponse();
			
			if (headerList != null) {
				for (Map.Entry<String, String> entry : headerList.entrySet()) {
					urlHttpGetConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			
			if (!TextUtils.isEmpty(cookie)) {
				urlHttpGetConnection.setRequestProperty("Authorization", cookie);
				urlHttpGetConnection.setRequestProperty("Accept", "application/json");
			}

			if (responseType == RESPONSE_TYPE_INPUTSTREAM) {
				// Stream responses report their status to TwitterWorkerTask and count as success
				TwitterWorkerTask.setError(urlHttpGetConnection.getResponseCode(),
						urlHttpGetConnection.getResponseMessage());
				httpStatusCode = HttpURLConnection.HTTP_OK;
			} else {
				response.setStatusCode(urlHttpGetConnection.getResponseCode());
				response.setResponseMessage(urlHttpGetConnection.getResponseMessage());
				
				// Error stream first, so 4xx and 5xx replies that carry a body do not throw from
				// getInputStream; only an error reply with no body reaches getInputStream and
				// throws.
				InputStream errorStream = urlHttpGetConnection.getErrorStream();
				
				if (errorStream == null) {
					errorStream = urlHttpGetConnection.getInputStream();
					response.setInputStream(errorStream);
				} else {
					response.setInputStream(errorStream);
				}
				httpStatusCode = response.getStatusCode();
			}
			
			// Convert it to HashMap
			LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
			// Keeps the first value of each header only, as the twin does.
			Map<String, List<String>> map = urlHttpGetConnection.getHeaderFields();
			for (String key : map.keySet()) {
			    headers.put(key,map.get(key).get(0));
			}
			
			// Set the header list
			messageWithHeader.setHeaders(headers);
			
			
			MsvLog.d(TAG, "sendHttpGetRequest Response httpStatusCode - "
					+ httpStatusCode);

			String contentEncoding = urlHttpGetConnection.getHeaderField("Content-Encoding");
			if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip")) {
				bGZIP = true;
			}

			// Only exactly 200 counts as success. The thrown status is read back into arg1 and
			// arg2 by the IOException catch.
			if (httpStatusCode != HttpURLConnection.HTTP_OK) {
				throw new IOException(httpStatusCode + "");
			}
			message.arg1 = httpStatusCode;
			
			switch (responseType) {
				case RESPONSE_TYPE_STRING:
					message.obj = (!bGZIP) ? FiOSHttpsUrlConnectionUtils.convertInputStreamToString(response.getInputStream())
								:FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(response.getInputStream());
					break;
				case RESPONSE_TYPE_OBJECT:
					// Errors from parsing follow the same routes as in the twin: SAX errors give
					// INVALID_HTTP_RESPONSE, and I/O errors give ERROR_GENERAL, both with 598.
					parseXmlSax(response.getInputStream(), handler, bGZIP);
					message.obj = handler;
					if (appRequest != -1) {
						message.arg2 = appRequest;
					}
					break;
				case RESPONSE_TYPE_INPUTSTREAM:
					// The receiver owns this open connection, since finally does not disconnect
					// stream requests.
					message.obj = urlHttpGetConnection;
					break;
				case RESPONSE_TYPE_BITMAP: {
					BitmapFactory.Options options2 = new BitmapFactory.Options();
					options2.inSampleSize = 1;
					// A full-size decode, which may return null, with imagePos echoed in arg2.
					Bitmap bmImg = BitmapFactory.decodeStream(response.getInputStream(), null, options2);
					message.obj = bmImg;
					message.arg2 = imagePos;
					break;
				}
	
				default:
					break;
			}
			
			long apiEndTimeStamp = System.currentTimeMillis();
			long timeTakenToProcess = apiEndTimeStamp - apiStartTimeStamp;
			MsvLog.d(TAG, "Response time (ms):" + timeTakenToProcess);
	
			
		} catch (UnknownHostException e) {
			// Must stay ahead of the IOException catch, because UnknownHostException is a subclass
			// of it.
			message.arg1 = ERROR_UNKNOWN_HOST;
			MsvLog.v(TAG, "errorCode:" + message.arg1 + e.getMessage());

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.HOST_CONNECTION_UNRESOLVED, e, String.valueOf(message.arg1));
			}

		} catch (SocketTimeoutException se) {
			// Timeouts during connect, during the status read or while reading the body all end
			// here with arg1 408.
			message.arg1 = ERROR_TIMEOUT;
			MsvLog.v(TAG, "errorCode:" + message.arg1 + se.getMessage());

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.REQUEST_TIMEOUT,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.HOST_CONNECTION_UNRESOLVED, se, String.valueOf(message.arg1));
			}
		} catch (IOException ioe) {
			try {
				// A numeric message means the status was thrown above, for example "401" gives 401
				// twice. Any other message, null included, gives 598.
				message.arg1 = Integer.parseInt(ioe.getMessage());
				message.arg2 = message.arg1;
			} catch (NumberFormatException nfe) {
				message.arg1 = ERROR_GENERAL;
			} catch (Exception e) {
				message.arg1 = ERROR_GENERAL;
			}
			
			MsvLog.v(TAG, "errorCode:" + message.arg1 + ioe.getMessage());

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.ERROR_GENERAL,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.ERROR_GENERAL, ioe, String.valueOf(message.arg1));
			}
		} catch (Exception e) {
			// Covers non-I/O failures, such as parse errors or runtime errors from the SSO data
			// lookup.
			message.arg1 = ERROR_GENERAL;
			MsvLog.v(TAG, "\nError : " + e.getMessage()
					+ "");

			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE, e,String.valueOf(message.arg1));
			}
		} finally {
			// Stream requests keep their connection open for the receiver; all other requests
			// disconnect here.
			if (responseType != RESPONSE_TYPE_INPUTSTREAM
					&& urlHttpGetConnection != null) {
				urlHttpGetConnection.disconnect();
				urlHttpGetConnection = null;
			}
		}

		messageWithHeader.setMessage(message);
		return messageWithHeader;
	}
	
	/**
	 * Form or JSON POST with no SSO cookie header, no signature and no analytics headers, using
	 * the configured timeout for both connect and read.
	 */
	public static Message sendHttpPostRequest(String urlString, String data, int responseType,
			DefaultHandler handler, boolean isZipRequest, boolean bIsContentJson)
	{
		boolean isAddSSOCookieParam = false;
		boolean isAddSigParam = false;
		boolean hydraAndroidAnalytics=false;
		
		return sendHttpPostRequest(urlString, data, responseType, handler,
				isZipRequest, isAddSSOCookieParam, isAddSigParam, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(), bIsContentJson, hydraAndroidAnalytics);
				
	}
	
	/**
	 * Form-encoded POST that may add the SSO cookie header and a request signature.
	 */
	public static Message sendHttpPostRequest(String urlString, String data, int responseType,
			DefaultHandler handler, boolean isZipRequest, boolean isAddSSOCookieParam, boolean isAddSigParam)
	{
		boolean hydraAndroidAnalytics=false;
		
		return sendHttpPostRequest(urlString, data, responseType, handler,
				isZipRequest, isAddSSOCookieParam, isAddSigParam, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(),  false, hydraAndroidAnalytics);
				
	}
	
	/**
	 * Form-encoded POST that may also send the analytics headers; when that flag is true they
	 * replace the form Content-Type.
	 */
	public static Message sendHttpPostRequest(String urlString, String data, int responseType,
			DefaultHandler handler, boolean isZipRequest, boolean isAddSSOCookieParam, boolean isAddSigParam, boolean hydraAndroidAnalytics) throws Exception
	{
		
		return sendHttpPostRequest(urlString, data, responseType, handler,
				isZipRequest, isAddSSOCookieParam, isAddSigParam, FiosTVApplication.getConfigNetworkTimeout(),
				FiosTVApplication.getConfigNetworkTimeout(),  false, hydraAndroidAnalytics);
				
	}
	
	/**
	 * General POST behind the public overloads. Below Lollipop, https URLs go to
	 * sendHttpsPostRequest. It returns the Message directly with no response headers and has no
	 * bitmap branch, so responseType 3 reaches the default case and returns obj null with arg1
	 * 200. For a non-200 reply with a mapped error arg1 stays 598; without a mapped error the
	 * status goes into arg1 and arg2 through the IOException catch.
	 */
	public static Message sendHttpPostRequest(String urlString, String data,
			int responseType, DefaultHandler handler, boolean isZipRequest,
			boolean isAddSSOCookieParam, boolean isAddSigParam,
			int connectionTimeout, int socketTimeout, boolean bIsContentJson, boolean hydraAndroidAnalytics) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (!TextUtils.isEmpty(urlString)) {
				if (urlString.toLowerCase().startsWith("https://")) {
					MsvLog.d(TAG , "TLS block" + urlString);
					return sendHttpsPostRequest(urlString, data, responseType, handler, isZipRequest, isAddSSOCookieParam,
							isAddSigParam, connectionTimeout, socketTimeout, bIsContentJson, hydraAndroidAnalytics);
				}
			}
		}
		Message message = Message.obtain();
		int httpStatusCode = FiosWebUtils.ERROR_GENERAL;
		boolean bGZIP = false;

		// arg1 starts at 598 and is changed only to 200 on success or by the catches.
		message.arg1 = FiosWebUtils.ERROR_GENERAL;
		MsvLog.i(TAG, "URL : "+urlString);

		// These early exits return before any connection, signature or cookie work is done.
		if (CommonUtils.isConnectedToInternet() == false) {
			message.obj = new FiOSServiceException(
					ServiceErrorType.NO_INTERNET);
			return message;
		}

		if (TextUtils.isEmpty(urlString)) {
			message.obj = new FiOSServiceException(
					ServiceErrorType.INVALID_URL_ENCODING);
			return message;
		}

		HttpURLConnection urlHttpPostConnection = null;
		FiOSHttpResponse response = null;
		long apiStartTimeStamp = System.currentTimeMillis();

		FiosError actualError = null;
		// The signature is computed over data as passed in, then appended. For data "a=1" the body
		// becomes "a=1&Sig=" followed by that signature, so the signature never covers its own
		// parameter.
		if (isAddSigParam) {
			String sigParam = FiOSURLComposer
					.getSignatureForAuthenticatedCall(data);
			data += "&Sig=" + sigParam;
		}

		int attemptCount = 0;

		/*
		 *  Disable cookies from being persisted and sent to the server **/
		CookieManager cookieManager = new CookieManager();
		// Replaces the process-wide cookie store, as the GET methods do.
		CookieHandler.setDefault(cookieManager);
		try {
			URL url = new URL(urlString);
			urlHttpPostConnection = (HttpURLConnection) url.openConnection();
			urlHttpPostConnection.setConnectTimeout(connectionTimeout);
			urlHttpPostConnection.setReadTimeout(socketTimeout);
			
			// The analytics flag takes precedence over bIsContentJson and sends JSON plus device,
			// version and token headers. The environment, device id and token are fetched again on
			// every call.
			if(hydraAndroidAnalytics) {
				FiOSEnvironment env = FiOSEnvironment.getInstance(FiosTVApplication.getAppContext());
				urlHttpPostConnection.setRequestProperty("Content-Type", "application/json");
				urlHttpPostConnection.setRequestProperty("DeviceTypeId", env.getHydraDeviceTypeVal());
				urlHttpPostConnection.setRequestProperty("DeviceId", CommonUtils.getDeviceID(FiosTVApplication.getAppContext()));
				urlHttpPostConnection.setRequestProperty("AppVersion", FiosTVApplication.getAppInstance().GetAppVersion());
				urlHttpPostConnection.setRequestProperty("Token", CommonUtils.generateToken(FiosTVApplication.getAppContext()));
			}else if (!bIsContentJson) {
				urlHttpPostConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
			} else {
				urlHttpPostConnection.setRequestProperty("Content-Type",
						"application/json");
			}
			// Set before the optional plain gzip value below. setRequestProperty replaces the
			// earlier value, so isZipRequest narrows the header to gzip only.
			urlHttpPostConnection.setRequestProperty("Accept-Encoding",
					"gzip, deflate");
			// Content-Length is the UTF-8 byte count, not the character count: "é=1" is 3
			// characters but 4 bytes. A null data reaches getBytes here and fails into the generic
			// catch as 598.
			byte[] requestBytes = data.getBytes("UTF-8");
			String contentLength = "" + Integer.toString(requestBytes.length);
			urlHttpPostConnection.setRequestProperty("Content-Length",
					contentLength);

			String headerString = null;
			if (urlString.toLowerCase().startsWith("https://")) {
				headerString = FiosTVApplication.GetMsvAppData().getSSOCookie();
				if (headerString != null && headerString.length() > 0) {
					urlHttpPostConnection.setRequestProperty("Cookie",
							headerString);
				}
			}
			
			// Sends the SSO cookie as a header of its own, in addition to the Cookie header set
			// just above for https URLs. This header is sent even when the stored cookie is null
			// or empty.
			if (isAddSSOCookieParam)
				urlHttpPostConnection.setRequestProperty("VZ_SSO_COOKIE",
				FiosTVApplication.GetMsvAppData().getSSOCookie());

			if (isZipRequest) {
				urlHttpPostConnection
						.setRequestProperty("Accept-Encoding", "gzip");
			}
			// With no request method set, doOutput true makes HttpURLConnection send a POST. It
			// must be set before getOutputStream is called.
			urlHttpPostConnection.setDoInput(true);
			urlHttpPostConnection.setDoOutput(true);
			// Write the request into output stream
			DataOutputStream printout = new DataOutputStream(
					urlHttpPostConnection.getOutputStream());
			// The body is fully written and the stream closed before getResponseCode, which then
			// reads the reply.
			printout.write(requestBytes);
			printout.flush();
			printout.close();

			// Stream requests never read the status and are treated as 200; the open connection is
			// returned in obj.
			if (responseType != RESPONSE_TYPE_INPUTSTREAM) {

				if (attemptCount == HTTP_SUCCESS) {
					response = new FiOSHttpResponse();
				}
				response.setStatusCode(urlHttpPostConnection.getResponseCode());
				response.setResponseMessage(urlHttpPostConnection
						.getResponseMessage());

				// httpStatusCode still holds its start value 598 at this point, so the test is
				// true and the error stream is always asked for first. When the server sent no
				// error body it is null, and the normal stream is used.
				InputStream errorStream = httpStatusCode >= 400 ? 
						urlHttpPostConnection.getErrorStream() : null;
				if (errorStream == null) {
					errorStream = urlHttpPostConnection.getInputStream();
					response.setInputStream(errorStream);
				} else {
					response.setInputStream(errorStream);
				}

				// The real status is copied only now, after the stream has been chosen.
				httpStatusCode = response.getStatusCode();
			} else {
				httpStatusCode = HttpURLConnection.HTTP_OK;
			}
			MsvLog.d(TAG, "sendHttpPostRequest Response httpStatusCode - "
					+ httpStatusCode);

			String contentEncoding = urlHttpPostConnection
					.getHeaderField("Content-Encoding");
			if (!TextUtils.isEmpty(contentEncoding)
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				bGZIP = true;
			}
			// Returning from inside the try still runs the finally block, which disconnects
			// non-stream requests and clears mMethodName.
			if (httpStatusCode == HttpURLConnection.HTTP_OK) {
				message.arg1 = httpStatusCode;
				switch (responseType) {
				case RESPONSE_TYPE_STRING:
					message.obj =  (!bGZIP) ? FiOSHttpsUrlConnectionUtils.convertInputStreamToString(response.getInputStream())
								: FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(response.getInputStream());
					break;
				case RESPONSE_TYPE_OBJECT:
					// Unlike the GET path, appRequest does not exist here, so arg2 stays untouched
					// on success.
					parseXmlSax(response.getInputStream(), handler, bGZIP);
					message.obj = handler;
					break;
				case RESPONSE_TYPE_INPUTSTREAM:
					message.obj = urlHttpPostConnection;
					break;
				default:
					break;
				}
				long apiEndTimeStamp = System.currentTimeMillis();
				long timeTakenToProcess = apiEndTimeStamp - apiStartTimeStamp;
				MsvLog.d(TAG, "Response time (ms):" + timeTakenToProcess);

				return message;
			} else {
				// For a non-200 status, a mapped error ends the request with obj set and arg1 left
				// at 598. Without one, the status is thrown so the IOException catch records it in
				// arg1 and arg2.
				actualError = AppUtils.getErrorObjectActual("sso",
						FiosWebUtils.mMethodName,
						Integer.toString(httpStatusCode));
				if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE,
							actualError.getErrorCode(),
							actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
				} else {
					throw new IOException(httpStatusCode + "");
				}
			}
		} catch (UnknownHostException e) {
			MsvLog.v(TAG, "errorCode:300" + e.getMessage());
			// The mapped error below is typed INVALID_HTTP_RESPONSE, while the fallback without
			// configuration uses HOST_CONNECTION_UNRESOLVED.
			message.arg1 = ERROR_UNKNOWN_HOST;
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				// Fallback code from bootstrap configuration. When there is a prefix for
				// mModuleName and an sso code for mMethodName, the two are joined and the status
				// is added, so prefix "AB", code "12" and no reply give "AB12-598". A null name
				// becomes the text "null" in the key.
				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);

				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {
					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE,
							bootStrap_strErrorCode_prefix, true);
				} else {
					message.obj = new FiOSServiceException(
							ServiceErrorType.HOST_CONNECTION_UNRESOLVED, e, String.valueOf(message.arg1));
				}
			}
		} catch (SocketTimeoutException se) {
			MsvLog.v(TAG, "errorCode:408" + se.getMessage());
			// Timeouts can happen after the status was read, so the key suffix can be "-200" as
			// well as "-598".
			message.arg1 = ERROR_TIMEOUT;
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.REQUEST_TIMEOUT,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {

				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);
				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {

					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.REQUEST_TIMEOUT,
							bootStrap_strErrorCode_prefix, true);
				} else {

					message.obj = new FiOSServiceException(
							ServiceErrorType.REQUEST_TIMEOUT, se, String.valueOf(message.arg1));
				}
			}
		} catch (IOException ioe) {
			try {
				// Reads back a status thrown above: "500" gives 500 in arg1 and arg2. Real I/O
				// failures and malformed URLs carry non-numeric messages and keep 598.
				message.arg1 = Integer.parseInt(ioe.getMessage());
				message.arg2 = message.arg1;
			} catch (NumberFormatException nfe) {
				message.arg1 = ERROR_GENERAL;
			} catch (Exception e) {
				message.arg1 = ERROR_GENERAL;
			}
			
			MsvLog.v(TAG, "errorCode:" + message.arg1 + ioe.getMessage());
			
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.ERROR_GENERAL,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				// Same bootstrap fallback as in the other catches, keyed on module and method
				// name, with the current status appended.
				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);

				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {
					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.ERROR_GENERAL,
							bootStrap_strErrorCode_prefix, true);
				} else {
					message.obj = new FiOSServiceException(
							ServiceErrorType.ERROR_GENERAL, ioe, String.valueOf(message.arg1));
				}
			}
		} catch (Exception e) {
			// Non-I/O failures, such as a null data or a SAX parse error, end here as 598.
			message.arg1 = ERROR_GENERAL;

			MsvLog.v(TAG, "\nError : " + e.getMessage()
					+ "");
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);
				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {
					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE,
							bootStrap_strErrorCode_prefix, true);
				} else {
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE, e, String.valueOf(message.arg1));
				}
			}
		} finally {
			// mMethodName is cleared on every exit, so each POST needs it set again. A GET that
			// runs later sees null and skips the mapped-error branch.
			if (responseType != RESPONSE_TYPE_INPUTSTREAM && urlHttpPostConnection != null) {
				urlHttpPostConnection.disconnect();
				urlHttpPostConnection = null;
			}

			FiosWebUtils.mMethodName = null;
		}

		return message;
	}
	
	/**
	 * HTTPS twin of the general POST for devices below Lollipop. It differs only in the cast to
	 * HttpsURLConnection and the custom socket factory installed before any header. It is public
	 * and does no version check, so a call on a newer device still replaces the default factory.
	 */
	public static Message sendHttpsPostRequest(String urlString, String data,
			int responseType, DefaultHandler handler, boolean isZipRequest,
			boolean isAddSSOCookieParam, boolean isAddSigParam,
			int connectionTimeout, int socketTimeout, boolean bIsContentJson, boolean hydraAndroidAnalytics) {

		Message message = Message.obtain();
		int httpStatusCode = FiosWebUtils.ERROR_GENERAL;
		boolean bGZIP = false;

		message.arg1 = FiosWebUtils.ERROR_GENERAL;
		MsvLog.i(TAG, "URL : "+urlString);

		// Same early exits as the general POST: arg1 598 and a typed exception, with no connection
		// opened.
		if (CommonUtils.isConnectedToInternet() == false) {
			message.obj = new FiOSServiceException(
					ServiceErrorType.NO_INTERNET);
			return message;
		}

		if (TextUtils.isEmpty(urlString)) {
			message.obj = new FiOSServiceException(
					ServiceErrorType.INVALID_URL_ENCODING);
			return message;
		}

		HttpsURLConnection urlHttpPostConnection = null;
		FiOSHttpResponse response = null;
		long apiStartTimeStamp = System.currentTimeMillis();

		FiosError actualError = null;
		// The signature covers the original data and is appended as "&Sig=" plus its value.
		if (isAddSigParam) {
			String sigParam = FiOSURLComposer
					.getSignatureForAuthenticatedCall(data);
			data += "&Sig=" + sigParam;
		}

		int attemptCount = 0;
		
		/*
		 *  Disable cookies from being persisted and sent to the server **/
		CookieManager cookieManager = new CookieManager();
		CookieHandler.setDefault(cookieManager);
		
		try {
			URL url = new URL(urlString);
			// The cast requires an https URL; a plain http URL fails into the generic catch as
			// 598.
			urlHttpPostConnection = (HttpsURLConnection) url.openConnection();
			urlHttpPostConnection.setConnectTimeout(connectionTimeout);
			urlHttpPostConnection.setReadTimeout(socketTimeout);

			// The factory from FiosHttpCertContext is set before headers and before the output
			// stream opens the socket.
			MsvLog.d(TAG , "Master Config Before ");
			//adding SSl context
			urlHttpPostConnection.setSSLSocketFactory(CommonUtils.getSSLFactory(FiosHttpCertContext.getInstance().getSSLContext()));
			MsvLog.d(TAG , "Master Config After  ");
			
			
			if(hydraAndroidAnalytics) {
				FiOSEnvironment env = FiOSEnvironment.getInstance(FiosTVApplication.getAppContext());
				urlHttpPostConnection.setRequestProperty("Content-Type", "application/json");
				urlHttpPostConnection.setRequestProperty("DeviceTypeId", env.getHydraDeviceTypeVal());
				urlHttpPostConnection.setRequestProperty("DeviceId", CommonUtils.getDeviceID(FiosTVApplication.getAppContext()));
				urlHttpPostConnection.setRequestProperty("AppVersion", FiosTVApplication.getAppInstance().GetAppVersion());
				urlHttpPostConnection.setRequestProperty("Token", CommonUtils.generateToken(FiosTVApplication.getAppContext()));
			}else if (!bIsContentJson) {
				urlHttpPostConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
			} else {
				urlHttpPostConnection.setRequestProperty("Content-Type",
						"application/json");
			}
			urlHttpPostConnection.setRequestProperty("Accept-Encoding",
					"gzip, deflate");
			// The byte count of the UTF-8 body, so non-ASCII text is counted in bytes.
			byte[] requestBytes = data.getBytes("UTF-8");
			String contentLength = "" + Integer.toString(requestBytes.length);
			urlHttpPostConnection.setRequestProperty("Content-Length",
					contentLength);

			String headerString = null;
			if (urlString.toLowerCase().startsWith("https://")) {
				headerString = FiosTVApplication.GetMsvAppData().getSSOCookie();
				if (headerString != null && headerString.length() > 0) {
					urlHttpPostConnection.setRequestProperty("Cookie",
							headerString);
				}
			}
			
			// The SSO cookie header is added whenever requested, even when the stored cookie is
			// empty.
			if (isAddSSOCookieParam)
				urlHttpPostConnection.setRequestProperty("VZ_SSO_COOKIE",
				FiosTVApplication.GetMsvAppData().getSSOCookie());

			if (isZipRequest) {
				urlHttpPostConnection
						.setRequestProperty("Accept-Encoding", "gzip");
			}
			// doOutput makes this a POST; both flags must be set before getOutputStream.
			urlHttpPostConnection.setDoInput(true);
			urlHttpPostConnection.setDoOutput(true);
			// Write the request into output stream
			DataOutputStream printout = new DataOutputStream(
					urlHttpPostConnection.getOutputStream());
			printout.write(requestBytes);
			printout.flush();
			printout.close();

			if (responseType != RESPONSE_TYPE_INPUTSTREAM) {

				if (attemptCount == HTTP_SUCCESS) {
					response = new FiOSHttpResponse();
				}
				response.setStatusCode(urlHttpPostConnection.getResponseCode());
				response.setResponseMessage(urlHttpPostConnection
						.getResponseMessage());

				// With httpStatusCode still 598, the error stream is always tried first, and a
				// null result falls back to the normal stream.
				InputStream errorStream = httpStatusCode >= 400 ? 
						urlHttpPostConnection.getErrorStream() : null;
				if (errorStream == null) {
					errorStream = urlHttpPostConnection.getInputStream();
					response.setInputStream(errorStream);
				} else {
					response.setInputStream(errorStream);
				}

				httpStatusCode = response.getStatusCode();
			} else {
				httpStatusCode = HttpURLConnection.HTTP_OK;
			}
			MsvLog.d(TAG, "sendHttpPostRequest Response httpStatusCode - "
					+ httpStatusCode);

			String contentEncoding = urlHttpPostConnection
					.getHeaderField("Content-Encoding");
			if (!TextUtils.isEmpty(contentEncoding)
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				bGZIP = true;
			}
			// Only exactly 200 succeeds. The early return still runs finally, which clears
			// mMethodName.
			if (httpStatusCode == HttpURLConnection.HTTP_OK) {
				message.arg1 = httpStatusCode;
				switch (responseType) {
				case RESPONSE_TYPE_STRING:
					message.obj =  (!bGZIP) ? FiOSHttpsUrlConnectionUtils.convertInputStreamToString(response.getInputStream())
								: FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(response.getInputStream());
					break;
				case RESPONSE_TYPE_OBJECT:
					parseXmlSax(response.getInputStream(), handler, bGZIP);
					message.obj = handler;
					break;
				case RESPONSE_TYPE_INPUTSTREAM:
					message.obj = urlHttpPostConnection;
					break;
				default:
					break;
				}
				long apiEndTimeStamp = System.currentTimeMillis();
				long timeTakenToProcess = apiEndTimeStamp - apiStartTimeStamp;
				MsvLog.d(TAG, "Response time (ms):" + timeTakenToProcess);

				return message;
			} else {
				// A mapped error leaves arg1 at 598; otherwise the status is thrown and recorded
				// by the IOException catch.
				actualError = AppUtils.getErrorObjectActual("sso",
						FiosWebUtils.mMethodName,
						Integer.toString(httpStatusCode));
				if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE,
							actualError.getErrorCode(),
							actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
				} else {
					throw new IOException(httpStatusCode + "");
				}
            }
		} catch (UnknownHostException e) {
			MsvLog.v(TAG, "errorCode:300" + e.getMessage());
			// Host failures happen before any reply, so the fallback code ends in "-598".
			message.arg1 = ERROR_UNKNOWN_HOST;
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);

				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {
					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE,
							bootStrap_strErrorCode_prefix, true);
				} else {
					message.obj = new FiOSServiceException(
							ServiceErrorType.HOST_CONNECTION_UNRESOLVED, e, String.valueOf(message.arg1));
				}
			}
		} catch (SocketTimeoutException se) {
			MsvLog.v(TAG, "errorCode:408" + se.getMessage());
			// A timeout after the status read gives a key suffix of "-200".
			message.arg1 = ERROR_TIMEOUT;
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.REQUEST_TIMEOUT,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {

				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);
				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {

					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.REQUEST_TIMEOUT,
							bootStrap_strErrorCode_prefix, true);
				} else {

					message.obj = new FiOSServiceException(
							ServiceErrorType.REQUEST_TIMEOUT, se, String.valueOf(message.arg1));
				}
			}
		} catch (IOException ioe) {
			try {
				// Numeric messages come from the status thrown above; anything else gives 598 with
				// arg2 untouched.
				message.arg1 = Integer.parseInt(ioe.getMessage());
				message.arg2 = message.arg1;
			} catch (NumberFormatException nfe) {
				message.arg1 = ERROR_GENERAL;
			} catch (Exception e) {
				message.arg1 = ERROR_GENERAL;
			}
			
			MsvLog.v(TAG, "errorCode:" + message.arg1 + ioe.getMessage());
			
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.ERROR_GENERAL,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);

				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {
					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.ERROR_GENERAL,
							bootStrap_strErrorCode_prefix, true);
				} else {
					message.obj = new FiOSServiceException(
							ServiceErrorType.ERROR_GENERAL, ioe, String.valueOf(message.arg1));
				}
			}
		} catch (Exception e) {
			// Reached by non-I/O failures such as a failed cast, a null data or a SAX error.
			message.arg1 = ERROR_GENERAL;

			MsvLog.v(TAG, "\nError : " + e.getMessage()
					+ "");
			actualError = AppUtils.getErrorObjectActual("sso",
					FiosWebUtils.mMethodName, Integer.toString(httpStatusCode));
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				message.obj = new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			} else {
				String bootStrap_strErrorCode_prefix = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_prefix_"
										+ FiosWebUtils.mModuleName);

				String bootStrap_strErrorCode_sso_error = MasterConfigUtils
						.getBootStrapStringPropertyValue(
								FiosTVApplication.getAppContext(),
								"api_error_code_sso_"
										+ FiosWebUtils.mMethodName);
				if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
						&& !TextUtils
								.isEmpty(bootStrap_strErrorCode_sso_error)) {
					bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
					bootStrap_strErrorCode_prefix += "-"
							+ Integer.toString(httpStatusCode);
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE,
							bootStrap_strErrorCode_prefix, true);
				} else {
					message.obj = new FiOSServiceException(
							ServiceErrorType.INVALID_HTTP_RESPONSE, e, String.valueOf(message.arg1));
				}
			}
		} finally
        {
            // Non-stream connections are closed and the shared method name is cleared on every
            // exit, as in the general POST.
            if(responseType != RESPONSE_TYPE_INPUTSTREAM && urlHttpPostConnection != null)
            {
                urlHttpPostConnection.disconnect();
                urlHttpPostConnection = null;
            }
            FiosWebUtils.mMethodName = null;
        }

		return message;
	}
	
	/**
	 * Feeds the stream through a namespace-aware SAX reader into the given handler, unzipping it
	 * first when bGZIP is set. A null stream or handler returns without parsing, so the handler
	 * stays unfilled while the request methods still report success. Failures are logged and
	 * rethrown to the request methods' catch blocks.
	 */
	public static void parseXmlSax(InputStream iStream,
			ContentHandler xmlhandler, boolean bGZIP) throws Exception {
		
		if (iStream == null) {
			MsvLog.d(TAG, "XML is empty");
			return;
		}

		if (xmlhandler == null) {
			MsvLog.d(TAG, "Hanlder is invalid");
			return;
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities where the parser supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException featureException) {
				// A parser that rejects either feature throws a SAXException subtype. Parsing then
				// goes ahead with the parser's defaults instead of failing.
				MsvLog.d(TAG, "External entity features not supported: " + featureException.getMessage());
			}
			xr.setContentHandler(xmlhandler);
			// GZIPInputStream reads the gzip header when it is constructed, so a body that is not
			// really gzip fails here with an IOException.
			if (bGZIP) {
				xr.parse(new InputSource(
						new GZIPInputStream(iStream)));
			} else {
				xr.parse(new InputSource(iStream));
			}

		} catch (Exception e) {
			MsvLog.e(TAG, "parseXmlSax failed:" + e.getMessage());
			
			System.gc();
			// The same exception is rethrown after logging, and the finally block also runs.
			throw e;
		} finally{
			System.gc();
		}
	}
	
	/**
	 * This method is used to make the SSO http Post call
	 * @param httpsUrl (required)
	 * @param data (required)
	 * @param timeOut not used
	 * @param soTimeOut not used
	 * @param authType (required)
	 * @param headerList (if authType is 2 then this value is required)
	 * @param volRememberMeCookie (if authType is 3 then this value is required)
	 * @return the response message, with a FiOSServiceException in obj on failure
	 */
	public static Message sendBackgroundHttpPostSSORequest(String httpsUrl,
			String data, int timeOut, int soTimeOut, int authType,
			String headerList, String volRememberMeCookie) {
		boolean IsthrowExceptionFlag = false;
		// Errors are returned in this Message instead of being thrown: arg2 carries 300, 408 or
		// 598 and obj the exception, while a pass-through FiOSServiceException leaves arg1 and
		// arg2 at 0.
		Message msg = Message.obtain();

		if (CommonUtils.isConnectedToInternet() == false) {
			msg.obj = new FiOSServiceException(
					ServiceErrorType.NO_INTERNET);
			return msg;
		}

		if (TextUtils.isEmpty(httpsUrl)) {
			msg.obj = new FiOSServiceException(
					ServiceErrorType.INVALID_URL_ENCODING);
			return msg;
		}

		try {

			// Environment 6 in preferences together with the two-step flag selects the
			// plain-connection variant. Any other combination, including no stored environment
			// (-1), uses the HTTPS variant.
			if (FiosPrefManager.getPreferenceManager(FiosTVApplication.getInstance().getApplicationContext())
					.getPrefInt("app_environment", -1) == 6
					&& AppUtils.getTwoStepSSOCallFlag(FiosTVApplication
							.getInstance().getApplicationContext())) {
				// two step sso call: call SSO_SIT method
				msg = SSO_SITAuthHTTPPostUsingURLConnection(httpsUrl, data,
						100000000, 100000000, authType, headerList,
						volRememberMeCookie);
			} else {
				// one step sso call
				msg = SSOAuthHTTPPostUsingURLConnection(httpsUrl, data,
						100000000, 100000000, authType, headerList,
						volRememberMeCookie);
			}
			MsvLog.v("FiosTV", " finished http post call");
		} catch (UnknownHostException e) {
			// Both variants rethrow either a FiOSServiceException or their original exception,
			// which reaches these handlers. msg is still the Message created at the top, because
			// the assignment above never completed.
			if (!IsthrowExceptionFlag) {
				msg.arg2 = 300;
			}
			MsvLog.v("FiosTV", " errorCode:300" + e.getMessage());
			msg.obj = new FiOSServiceException(
					ServiceErrorType.HOST_CONNECTION_UNRESOLVED, e,
					String.valueOf(msg.arg2));

		} catch (SocketTimeoutException se) {
			if (!IsthrowExceptionFlag) {
				msg.arg2 = 408;
			}
			MsvLog.v("FiosTV", " errorCode:408" + se.getMessage());
			msg.obj = new FiOSServiceException(
					ServiceErrorType.REQUEST_TIMEOUT, se,
					String.valueOf(msg.arg2));
		} catch (FiOSServiceException e) {

			// A mapped error from the variants is passed through unchanged in obj.
			msg.obj = e;
		} catch (Exception e) {
			if (!IsthrowExceptionFlag) {
				msg.arg2 = 598;
			}
			MsvLog.v("FiosTV", " errorCode:598" + e.getMessage());
			msg.obj = new FiOSServiceException(
					ServiceErrorType.INVALID_HTTP_RESPONSE, e,
					String.valueOf(msg.arg2));
		}

		return msg;
	}

	/*
	 * This is a SSO function implementation using HTTP post one way url connection
	 * method.
	 */
	public static Message SSOAuthHTTPPostUsingURLConnection(String httpsUrl,
			String data, int timeOut, int soTimeOut, int authType,
			String headerList, String volRememberMeCookie) throws Exception {
		// arg1 receives the HTTP status and obj the full response header map. For authType 2, arg2
		// receives an error code read from the reply.
		Message responseMsg = Message.obtain();
		HttpsURLConnection urlc = null;
		try {
			
			// With proxy use enabled, the connection goes to the proxy address with the whole
			// target URL encoded into it.
			String tmpQueryEncoded = getUrl(httpsUrl);
			
			/** Disable cookies from being persisted and sent to the server **/
			CookieManager cookieManager = new CookieManager();
			// Replaces the process-wide cookie store before the connection is opened, as the other
			// request methods do.
			CookieHandler.setDefault(cookieManager);
			
			// The cast requires the final URL, proxy or not, to be https; otherwise it fails into
			// the catch below.
			urlc = (HttpsURLConnection) new URL(tmpQueryEncoded)
					.openConnection();
			// Add request header
			urlc.setRequestMethod("POST");

			urlc.setDoOutput(true);
			urlc.setDoInput(true);
			urlc.setUseCaches(false);
			urlc.setAllowUserInteraction(false);
			urlc.setInstanceFollowRedirects(false);
			// setFollowRedirects is static, so it turns off redirect following for every
			// connection created afterwards in the process, including the GET and POST methods
			// above. The instance call affects only this connection. A redirect reply therefore
			// stays visible with its Location header.
			HttpsURLConnection.setFollowRedirects(false);

			//TLS block
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				//adding SSl context
				urlc.setSSLSocketFactory(CommonUtils.getSSLFactory(FiosHttpCertContext.getInstance().getSSLContext()));
			}
			// authType 2 sends headerList and authType 3 sends volRememberMeCookie as the Cookie
			// header; any other value sends no cookie.
			switch (authType) {
			case 2:
				urlc.setRequestProperty("Cookie", headerList);// if its 2-way
				break;
			case 3:
				urlc.setRequestProperty("Cookie", volRememberMeCookie);// if its 3-way
				break;
			}

			urlc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlc.setRequestProperty("Accept-Encoding", "gzip, deflate");
			urlc.setRequestProperty("Proxy-Connection", "keep-alive");

			// writeBytes keeps only the low byte of each character, so data must be ASCII, which
			// form-encoded text is. An empty data still opens the output stream and posts an empty
			// body.
			DataOutputStream dataout = new DataOutputStream(
					urlc.getOutputStream());
			if (!TextUtils.isEmpty(data)) {
				dataout.writeBytes(data);
			}

			// getResponseCode sends the request. A status of 400 or above does not throw here; it
			// throws later from getInputStream.
			responseMsg.arg1 = urlc.getResponseCode();
			Map<String, List<String>> responseHeaders = urlc.getHeaderFields();
			responseMsg.obj = responseHeaders;

			// With several Err values the last one parsed wins, and a non-numeric value throws
			// NumberFormatException into the catch. Location is checked only when there is no Err
			// header.
			if (authType == 2) {
				// Error code comes either from the Err header or from the err= parameter of Location
				if ((responseHeaders.get("Err") != null)
						&& (responseHeaders.get("Err").size() > 0)) {
					List<String> myheader = responseHeaders.get("Err");
					for (int i = 0; i < myheader.size(); i++) {
						int errCode = Integer.parseInt(myheader.get(i));
						responseMsg.arg2 = errCode;
					}
				} else if ((responseHeaders.get("Location") != null)
						&& (responseHeaders.get("Location").size() > 0)) {
					List<String> myheader = responseHeaders.get("Location");
					for (int i = 0; i < myheader.size(); i++) {
						String location = myheader.get(i);
								
						// Takes exactly four characters after the first "err=": "...?err=1234&x=1"
						// gives 1234, "...?err=12" is skipped as too short, and "...?err=12&a"
						// throws when parsed.
						if ((location.contains("err="))
								&& (location.indexOf("err=") != -1)
								&& ((location.indexOf("err=") + 4) < location
										.length())
								&& ((location.indexOf("err=") + 8) <= location
										.length())) {
							int errCode = Integer.parseInt(location.substring(
									(location.indexOf("err=") + 4),
									(location.indexOf("err=") + 8)));
							responseMsg.arg2 = errCode;
						}
					}
				}
				
			}

			// Nothing is read. Calling getInputStream is what makes a status of 400 or above throw
			// into the catch, with arg1 already holding that status; 2xx and 3xx replies return
			// normally.
			BufferedReader mReader = new BufferedReader(
					new InputStreamReader(urlc.getInputStream()), 8096);
			mReader.close();
			urlc.disconnect();
			
		} catch (Exception e) {
			String errorCode = Integer.toString(responseMsg.arg1);
			
			// The lookup passes mModuleName as the module, unlike the GET and POST paths, which
			// pass "sso", and uses the status text as the error key.
			FiosError actualError = AppUtils.getErrorObjectActual(FiosWebUtils.mModuleName,
					FiosWebUtils.mMethodName,
					errorCode);
			
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				throw new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			}

			// With no mapped error, the bootstrap prefix and sso code build a code such as
			// "AB12-401". If either one is missing, the original exception is rethrown for
			// sendBackgroundHttpPostSSORequest to classify.
			String bootStrap_strErrorCode_prefix = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication
									.getAppContext(),
							"api_error_code_prefix_"
									+ FiosWebUtils.mModuleName);

			String bootStrap_strErrorCode_sso_error = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication
									.getAppContext(),
							"api_error_code_sso_"
									+ FiosWebUtils.mMethodName);
			if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
					&& !TextUtils
							.isEmpty(bootStrap_strErrorCode_sso_error)) {
				bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
				bootStrap_strErrorCode_prefix += "-"
						+ errorCode;
				throw new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						bootStrap_strErrorCode_prefix, true);
			} else {
				throw e;
			}
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return responseMsg;
	}

	/*
	 * This is a SSO SIT function implementation using HTTP post one way url connection
	 * method.
	 */
	public static Message SSO_SITAuthHTTPPostUsingURLConnection(String httpsUrl,
			String data, int timeOut, int soTimeOut, int authType,
			String headerList, String volRememberMeCookie) throws Exception {
		// Same flow as the HTTPS variant, but on a connection whose type follows the URL scheme
		// and with no custom socket factory, so plain http URLs work here too.
		Message responseMsg = Message.obtain();
		HttpURLConnection urlc = null;
		
		try {
			
			// The proxy rewrite applies here just as in the HTTPS variant.
			String tmpQueryEncoded = getUrl(httpsUrl);
			
			/** Disable cookies from being persisted and sent to the server **/
			CookieManager cookieManager = new CookieManager();
			CookieHandler.setDefault(cookieManager);
			
			urlc = (HttpURLConnection) new URL(tmpQueryEncoded)
					.openConnection();
			// Add request header
			urlc.setRequestMethod("POST");

			urlc.setDoOutput(true);
			urlc.setDoInput(true);
			urlc.setUseCaches(false);
			urlc.setAllowUserInteraction(false);
			urlc.setInstanceFollowRedirects(false);
			// Static, so redirect following stays off for every later connection in the process.
			HttpURLConnection
					.setFollowRedirects(false);

			// Cookie choice matches the HTTPS variant: 2 uses headerList, 3 uses
			// volRememberMeCookie, and other values send none.
			switch (authType) {
			case 2:
				urlc.setRequestProperty("Cookie", headerList);// if its 2-way
				break;
			case 3:
				urlc.setRequestProperty("Cookie", volRememberMeCookie);// if its 3-way
				break;
			}

			urlc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlc.setRequestProperty("Accept-Encoding", "gzip, deflate");
			urlc.setRequestProperty("Proxy-Connection", "keep-alive");

			// The body is written as low bytes of each character, so it must be ASCII.
			DataOutputStream dataout = new DataOutputStream(
					urlc.getOutputStream());
			if (!TextUtils.isEmpty(data)) {
				dataout.writeBytes(data);
			}

			// getResponseCode sends the request here, and arg1 keeps the status for the error path.
			responseMsg.arg1 = urlc.getResponseCode();
			Map<String, List<String>> responseHeaders = urlc.getHeaderFields();
			responseMsg.obj = responseHeaders;

			// Err values win over Location; the last numeric Err value is kept, and a non-numeric
			// one throws into the catch.
			if (authType == 2) {
				// Error code comes either from the Err header or from the err= parameter of Location
				if ((responseHeaders.get("Err") != null)
						&& (responseHeaders.get("Err").size() > 0)) {
					List<String> myheader = responseHeaders.get("Err");
					for (int i = 0; i < myheader.size(); i++) {
						int errCode = Integer.parseInt(myheader.get(i));
						responseMsg.arg2 = errCode;
					}
				} else if ((responseHeaders.get("Location") != null)
						&& (responseHeaders.get("Location").size() > 0)) {
					List<String> myheader = responseHeaders.get("Location");
					for (int i = 0; i < myheader.size(); i++) {
						String location = myheader.get(i);
								
						// Only the four characters after the first "err=" in each Location value
						// are parsed.
						if ((location.contains("err="))
								&& (location.indexOf("err=") != -1)
								&& ((location.indexOf("err=") + 4) < location
										.length())
								&& ((location.indexOf("err=") + 8) <= location
										.length())) {
							int errCode = Integer.parseInt(location.substring(
									(location.indexOf("err=") + 4),
									(location.indexOf("err=") + 8)));
							responseMsg.arg2 = errCode;
						}
					}
				}
				
			}

			// Opening the input stream is what turns a status of 400 or above into an exception;
			// the reader is closed without reading.
			BufferedReader mReader = new BufferedReader(
					new InputStreamReader(urlc.getInputStream()), 8096);
			mReader.close();
			urlc.disconnect();

		} catch (Exception e) {
			// arg1 holds the HTTP status when getResponseCode returned, and 0 when the failure
			// came earlier.
			String errorCode = Integer.toString(responseMsg.arg1);
			
			// The lookup uses mModuleName with the status text, as in the HTTPS variant.
			FiosError actualError = AppUtils.getErrorObjectActual(FiosWebUtils.mModuleName,
					FiosWebUtils.mMethodName,
					errorCode);
			
			if (!TextUtils.isEmpty(FiosWebUtils.mMethodName) && actualError != null) {
				throw new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						actualError.getErrorCode(),
						actualError.getErrorCodeActual(), actualError.getErrorTitle(), true);
			}

			// The bootstrap fallback joins prefix, sso code and status, giving for example
			// "AB12-0" when the request failed before a status arrived.
			String bootStrap_strErrorCode_prefix = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication
									.getAppContext(),
							"api_error_code_prefix_"
									+ FiosWebUtils.mModuleName);

			String bootStrap_strErrorCode_sso_error = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication
									.getAppContext(),
							"api_error_code_sso_"
									+ FiosWebUtils.mMethodName);
			if (!TextUtils.isEmpty(bootStrap_strErrorCode_prefix)
					&& !TextUtils
							.isEmpty(bootStrap_strErrorCode_sso_error)) {
				bootStrap_strErrorCode_prefix += bootStrap_strErrorCode_sso_error;
				bootStrap_strErrorCode_prefix += "-"
						+ errorCode;
				throw new FiOSServiceException(
						ServiceErrorType.INVALID_HTTP_RESPONSE,
						bootStrap_strErrorCode_prefix, true);
			} else {
				throw e;
			}
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		
		return responseMsg;
	}

	/**
	 * Routes the URL through the configured proxy when proxy use is enabled.
	 * @param httpsUrl
	 * @return the URL to connect to
	 */
	private static String getUrl(String httpsUrl) {
		String tmpQueryEncoded = null;
		
		if (FiosTVApplication.getConfigUseProxy()) {
			try {
				tmpQueryEncoded = URLEncoder.encode(httpsUrl, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				MsvLog.d(TAG, e1.getMessage());
			}
			tmpQueryEncoded = FiosTVApplication.getConfigUrlProxy() + tmpQueryEncoded;
		} else {
			// Without proxy use, the URL is used exactly as given.
			tmpQueryEncoded = httpsUrl;
		}
		return tmpQueryEncoded;
	}
}
