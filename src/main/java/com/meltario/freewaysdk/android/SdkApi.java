/*
 * Static entry points for every server call the SDK makes. Each method builds its URL from the
 * ApiUrls scheme, host and path pieces plus an endpoint name. It collects form parameters and
 * chooses a request subclass whose onResult hook adds the headers that call needs. It then runs
 * the request on one shared RequestExecutor. Most calls block and return the ApiResponse. A
 * non-200 status is only logged, so callers must check statusCode themselves. setEventData is the
 * one asynchronous call.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SdkApi {

	/**
	 * One executor is shared by every call in this class.
	 */
	private static final RequestExecutor client = new RequestExecutor();
	static final String logTag = "freeway " + Utils.decode("");
	/**
	 * Looked up once at class load; the manifest request classes read it to decide whether to add
	 * a Via header.
	 */
	static AuthService featureConfig = ModuleRegistry.getComponent(AuthService.class);
	/**
	 * All calls parse responses as JSON, so a non-JSON body fails as PARSE_FAILED.
	 */
	private static final ResponseParser parser = new JsonResponseParser();

	/**
	 * Posts the given JSON body to the setNativeUsage endpoint.
	 * 
	 * @return ApiResponse the response object
	 */
	public static ApiResponse setNativeUsage(String params) throws InterruptedException {
		// Uses the legacy path and no form parameters; the JSON string goes to the request through
		// setRedirectUrl, with content type JSON.
		String url = ApiUrls.getScheme(true) + ApiUrls.getHost() + ApiUrls.getApiPathLegacy() + "setNativeUsage";
		FreewayLogger.debug(logTag, "", url);
		HttpRequest request = new BaseApiRequest(HttpMethod.POST, url, null, null, parser);
		request.setContentType(ContentType.JSON);
		request.setRedirectUrl(params);
		return client.execute(request);
	}

	/**
	 * Posts the SDK session state to the setSessionState endpoint.
	 * 
	 * @return ApiResponse the response object
	 */
	public static ApiResponse setSessionState(String accessToken, String state) throws InterruptedException {
		String url = ApiUrls.getScheme(true) + ApiUrls.getHost() + ApiUrls.getApiPathV1() + "setSessionState";
		FreewayLogger.debug(logTag, "", url);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The key name comes from Utils.decode.
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), accessToken));
		requestParams.add(new BasicNameValuePair("state", state));
		BaseApiRequest request = new BaseApiRequest(HttpMethod.POST, url, null,
				requestParams, parser);

		ApiResponse response = client.execute(request);
		// A failure is only logged, together with the request parameters, and the response is
		// returned either way.
		if (response.statusCode != 200) {
			FreewayLogger.error(
					logTag, "",
					"setSessionState=>setSessionState api is falied. requestParam: "
							+ (requestParams != null ? requestParams.toString() : null));
		}
		return response;
	}

	/**
	 * Requests an access token from the getAccessToken endpoint with a GET.
	 * 
	 * @return ApiResponse the response object
	 */
	public static ApiResponse getAccessToken(String devKey, String userID, String oldUserId,
			String sponsoredId, String phone, String customAttribute,
			String deviceUniqueId, String msisdn) throws InterruptedException {
		String url = ApiUrls.getScheme(true) + ApiUrls.getHost() + ApiUrls.getApiPathV1() + "getAccessToken";
		FreewayLogger.debug(logTag, "", url);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("devKey", devKey));
		requestParams.add(new BasicNameValuePair("userId", userID));
		// Optional values are sent only when non-empty.
		if (!TextUtils.isEmpty(sponsoredId)) {
			requestParams.add(new BasicNameValuePair("sponsoredId", sponsoredId));
		}	
		// Unlike the other optional values, oldUserId is checked only for null, so an empty string
		// is still sent.
		if (oldUserId != null) {
			requestParams.add(new BasicNameValuePair("oldUserId", oldUserId));
		}
		if(!TextUtils.isEmpty(phone)) {
			requestParams.add(new BasicNameValuePair("phone", phone));
		}

		FreewayLogger.debug(logTag, "", "" + String.format(Utils.decode(""), deviceUniqueId));
		// Always added, even when null.
		requestParams.add(new BasicNameValuePair("deviceUniqueId", deviceUniqueId));
		
		if (!TextUtils.isEmpty(msisdn)) {
			requestParams.add(new BasicNameValuePair("", msisdn));
		}
		
		// The SDK version and feature level are fixed values sent with every token request.
		requestParams.add(new BasicNameValuePair("sdkVersion", "2.0.1"));
		requestParams.add(new BasicNameValuePair("featureLevel", String.valueOf(2)));
		
		// A GET request, so the parameters go out with it; PlatformRequest adds the platform
		// header.
		PlatformRequest request = new PlatformRequest(HttpMethod.GET, url, null,
				requestParams, parser);
		
		ApiResponse response = client.execute(request);
		if (response.statusCode != 200) {
			FreewayLogger.error(logTag, "",
					"getAccessToken=>getAccessToken api is falied. requestParam: "
							+ (requestParams != null ? requestParams.toString() : null));
		}
		return response;
	}

	/**
	 * Posts the given JSON body to the authorize URL, accepting a gzip response.
	 * 
	 * @returns ApiResponse the response object
	 */
	public static ApiResponse authorizeApp(String params, boolean devOptionsSet) throws InterruptedException {
		// A fixed URL, so neither the override host nor the development-build choice affects this
		// call.
		String url = ApiUrls.getAuthorizeUrl();
		FreewayLogger.debug(logTag, "", url);
		// GzipRequest adds the gzip Accept-Encoding header; true is passed as the stream-request
		// flag.
		HttpRequest request = new GzipRequest(HttpMethod.POST, url, null, null, parser, true);

		request.setRedirectUrl(params);
		request.setContentType(ContentType.JSON);
		return client.execute(request);
	}

	/**
	 * Posts eligibility, operator and network details to the setNetworkInfo endpoint.
	 * Without operator info the connection type is sent as WLAN.
	 * 
	 * @return ApiResponse the response object
	 */
	public static ApiResponse setNetworkInfo(String accessToken,
			boolean isEligible, int operatorId, String deviceMetadata, String customAttribute, OperatorInfo operatorInfo) throws InterruptedException {
		String url = ApiUrls.getScheme(true) + ApiUrls.getHost() + ApiUrls.getApiPathV1() + "setNetworkInfo";
		FreewayLogger.debug(logTag, "", "isEligible: " + isEligible + " operatorId" + operatorId);
		FreewayLogger.debug(logTag, "", url);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("isEligible",String.valueOf(isEligible)));
		requestParams.add(new BasicNameValuePair("operatorId",String.valueOf(operatorId)));
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), accessToken));
		// With operator details the connection is reported as WWAN, with MCC/MNC pairs and roaming
		// state; with null, only WLAN is sent.
		if(null != operatorInfo) {
			requestParams.add(new BasicNameValuePair("networkMCC", operatorInfo.networkMcc));
			requestParams.add(new BasicNameValuePair("networkMNC", operatorInfo.networkMnc));
			requestParams.add(new BasicNameValuePair("operatorMCC", operatorInfo.operatorMcc));
			requestParams.add(new BasicNameValuePair("operatorMNC", operatorInfo.operatorMnc));
			requestParams.add(new BasicNameValuePair("connectionType", "WWAN"));
			requestParams.add(new BasicNameValuePair("roamingState", String.valueOf(operatorInfo.roamingState)));
		} else {
			requestParams.add(new BasicNameValuePair("connectionType", "WLAN"));
		}
		FreewayLogger.debug(logTag, "", "Request param of setNetworkInfo api:  " + requestParams.toString());
		// DeviceMetadataRequest adds the platform, User-Agent, metadata and optional
		// custom-attribute headers.
		DeviceMetadataRequest request = new DeviceMetadataRequest(HttpMethod.POST, url, null,
				requestParams, parser, deviceMetadata, customAttribute);
		ApiResponse response = client.execute(request);
		if (response.statusCode != 200) {
			FreewayLogger.error(logTag, "",
					"setNetworkInfo=>setNetworkInfo api is falied. requestParam: "
							+ (requestParams != null ? requestParams.toString() : null));
		}
		return response;
	}

	/**
	 * Posts the event data as JSON to the setEventData endpoint asynchronously.
	 */
	public static void setEventData(ResponseHandler handler, Handler callbackHandler, String eventdata) throws InterruptedException {
		String url = ApiUrls.getScheme(true) + ApiUrls.getHost() + ApiUrls.getApiPathLegacy() + "setEventData";
		// eventdata must be non-null, since replace is called on it.
		String data = eventdata.replace("", "");
		FreewayLogger.debug(logTag, "", url);
		// The handler is attached to the request, because the async call returns nothing to its
		// caller.
		HttpRequest request = new BaseApiRequest(HttpMethod.POST, url, handler, null, parser, true);
		request.setRedirectUrl(data);
		request.setContentType(ContentType.JSON);
		// Returns at once; callbackHandler is handed to the executor along with the request.
		client.executeAsync(request, callbackHandler);
	}
	
	/**
	 * Posts the manifest to the setManifest endpoint over plain HTTP.
	 * 
	 * @returns ApiResponse the response object
	 */
	public static ApiResponse setManifest(String params) {
		// Uses the plain http scheme and, unlike most calls here, declares no
		// InterruptedException.
		String url = ApiUrls.getScheme(false) + ApiUrls.getHost() + ApiUrls.getApiPathV1() + "setManifest";
		
		FreewayLogger.debug(logTag, "", url);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), params));
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), "yes"));
		// SetManifestRequest may add a Via header, depending on the ADD_VIA_HEADER setting in
		// featureConfig.
		SetManifestRequest request = new SetManifestRequest(HttpMethod.POST, url, null,
				requestParams, parser);
		ApiResponse response = client.execute(request);
		if (response.statusCode != 200) {
			FreewayLogger.error(logTag, "",
					"setManifest=>setManifest api is falied. requestParam: "
							+ (requestParams != null ? requestParams.toString() : null));
		}
		return response;
	}

	/**
	 * Posts an eligibility check to the checkEligibility endpoint.
	 * 
	 * @returns ApiResponse the response object
	 */
	public static ApiResponse checkEligibility(String params, String customAttribute) throws InterruptedException {
		String url = ApiUrls.getScheme(true) + ApiUrls.getHost() + ApiUrls.getApiPathV1() + "checkEligibility";
		FreewayLogger.debug(logTag, "", url);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), params));
		// The custom attribute travels as a header, not as a form parameter.
		EligibilityRequest request = new EligibilityRequest(HttpMethod.POST, url, null,
				requestParams, parser, customAttribute);
		ApiResponse response = client.execute(request);
		if (response.statusCode != 200) {
			FreewayLogger.error(logTag, "",
					"checkEligibility=>checkEligibility api is falied. requestParam: "
							+ (requestParams != null ? requestParams.toString() : null));
		}
		return response;
	}
	
	/**
	 * Posts the manifest to the verifyManifest endpoint over plain HTTP.
	 * 
	 * @returns ApiResponse the response object
	 */
	public static ApiResponse verifyManifest(String params) {
		// Built like setManifest but for verifyManifest; the Via header comes from
		// VerifyManifestRequest.
		String url = ApiUrls.getScheme(false) + ApiUrls.getHost() + ApiUrls.getApiPathV1() + "verifyManifest";
		FreewayLogger.debug(logTag, "", url);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), params));
		requestParams.add(new BasicNameValuePair(Utils
				.decode(""), "yes"));
		VerifyManifestRequest request = new VerifyManifestRequest(HttpMethod.POST, url, null,
				requestParams, parser);
		ApiResponse response = client.execute(request);
		if (response.statusCode != 200) {
			FreewayLogger.error(logTag, "",
					"verifyManifest=>verifyManifest api is falied. requestParam: "
							+ (requestParams != null ? requestParams.toString() : null));
		}
		return response;
	}	
}
