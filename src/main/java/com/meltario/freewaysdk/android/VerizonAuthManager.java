/*
 * Asks the auth API whether this device is eligible and serves the resulting auth details to the
 * rest of the SDK. init must run first, because it creates the SessionAuthHandler and the
 * main-thread Handler and fetches the shared SdConfig that the other methods use.
 * requestEligibility builds a request from the config's auth token and the device id, sends it
 * through SdkApi.authorizeApp and reports its timing to MetricsReporter. When the response is
 * valid, the handler parses and keeps it; otherwise the kept response is cleared. The getters then
 * read that kept response and return an empty string, 0, -1 or null when none is held.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VerizonAuthManager implements Initializable {

	private static final String TAG = "freeway " + VerizonAuthManager.class.getSimpleName();

	static AuthService authService;

	static long lastCheckTime;

	private SessionAuthHandler responseHandler;

	/**
	 * Set to null at the start of each requestEligibility and then set by buildEligibilityResult:
	 * NONSPONSORED for results that are not errors, INELIGIBLE_ROAMING for statusCode 730, and
	 * null for errors or codes 500, 700, 710 and 720.
	 */
	public Status status = null;
	private Handler mainHandler;
	private SdConfig sdConfig;

	public VerizonAuthManager() {
	}

	/**
	 * Always reports NOT_ELIGIBLE with errorCode NONE, except when the call errored while the
	 * network is down, which gives VERIFICATION_ERROR with DEVICE_OFFLINE. shouldRetryApi is taken
	 * from the HTTP status.
	 */
	private final synchronized EligibilityStatus buildEligibilityResult(final ApiResponse apiResponse) {

		final EligibilityStatus eligibilityStatus = new EligibilityStatus();
		eligibilityStatus.fromForceEligibility = false;
		eligibilityStatus.errorCode = ErrorCode.NONE;
		eligibilityStatus.status = EligibilityState.NOT_ELIGIBLE;
		eligibilityStatus.shouldRetryApi = ErrorMessages.shouldRetry(apiResponse.httpStatus);

		if (apiResponse.result == ResultType.ERROR) {
			// there is no connectivity
			if (!NetworkStatus.isNetworkAvailable()) {
				eligibilityStatus.status = EligibilityState.VERIFICATION_ERROR;
				eligibilityStatus.errorCode = ErrorCode.DEVICE_OFFLINE;
			} else {
				status = null;
			}
		} else {
			eligibilityStatus.status = EligibilityState.NOT_ELIGIBLE;
			status = Status.NONSPONSORED;
			// statusCode is read only from an HTTP 200 body. optInt gives 0 when the field is
			// missing, which falls to the default case and keeps NONSPONSORED.
			if (apiResponse.httpStatus == 200
					&& apiResponse.response != null && apiResponse.response.data != null) {

				final int statusCode = ((JSONObject) apiResponse.response.data).optInt("statusCode");
				switch (statusCode) {
					case 500:
					case 700:
					case 710:
					case 720:
						status = null;
						break;

					case 730:
						status = Status.INELIGIBLE_ROAMING;
						break;
					default:
						break;
				}
			}
		}

		// there is some issue
		FreewayLogger.warn("ELIGIBILITY_FLOW", "", "handleWebResponseFailure::Eligibility Status = " + eligibilityStatus);

		return eligibilityStatus;
	}

	/**
	 * Relies on init having created mainHandler; the toast then runs on the main looper, not on
	 * the calling thread.
	 */
	private void postToast(String text) {
		mainHandler.post(new ToastRunnable(this, text));
	}

	/**
	 * The request is valid only when the first sdAuthReq entry has a non-empty reqId and
	 * campaignToken. Since buildAuthRequest always sets reqId to "1", this in practice checks that
	 * the config supplied an auth token.
	 */
	private boolean isValidAuthRequest(JSONObject jsonObject) {
		boolean valid = false;

		if (jsonObject != null && jsonObject.length() > 0) {
			JSONArray jsonArray = jsonObject.optJSONArray("sdAuthReq");

			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject reqParams = jsonArray.optJSONObject(0);
				if (reqParams != null) {
					String reqId = reqParams.optString("reqId", null);
					String campaignToken = reqParams.optString("campaignToken", null);
					valid = !TextUtils.isEmpty(reqId) && !TextUtils.isEmpty(campaignToken);
				}
			}
		}
		FreewayLogger.debug(TAG, "", "isValidAuthRequest=> isValidAuthRequest: " + valid);
		return valid;
	}

	/**
	 * Builds {"sdAuthReq":[{"reqId":"1","campaignToken":…,"deviceID":…}]}. A null auth token makes
	 * JSONObject.put drop the campaignToken key, and deviceID is left out when the settings or the
	 * id are missing.
	 */
	private JSONObject buildAuthRequest() {
		JSONObject jsonObject = new JSONObject();

		try {
			JSONArray jaReqs = new JSONArray();
			jsonObject.put("sdAuthReq", jaReqs);

			String campaignToken = sdConfig.getAuthToken();

			JSONObject reqParams = new JSONObject();
			jaReqs.put(reqParams);
			reqParams.put("reqId", String.valueOf(1));
			reqParams.put("campaignToken", campaignToken);

			final SdkSettings settings = SdkSettings.getInstance();
			if (settings != null && settings.getDeviceId() != null) {
				reqParams.put("deviceID", settings.getDeviceId());
			} else {
				FreewayLogger.debug(TAG, "", (settings == null ? "eventMetaDataCache reference is null" :
						"androidId is null in eventMetaDataCache"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Synchronized, so concurrent callers on one instance run their requests one at a time.
	 */
	public synchronized EligibilityStatus requestEligibility() {
		JSONObject authRequest;
		ResultType resultType = null;
		JSONObject authResponse = null;
		String authRequestString = null;
		String authResponseString = null;
		int httpStatus = -1;


		//initialize as not eligible
		EligibilityStatus eligibilityStatus = new EligibilityStatus();
		eligibilityStatus.fromForceEligibility = false;
		eligibilityStatus.errorCode = ErrorCode.NONE;
		eligibilityStatus.status = EligibilityState.NOT_ELIGIBLE;

		// Cleared up front, so an invalid request leaves status null.
		status = null;
		boolean authSucceeded = false;

		try {

			FreewayLogger.debug(TAG, "", "SHOULD_ADD_NOT_ALLOWED_DOMAINS_WITH_PORT_IN_VERIZON_API_REQUEST = " + true + ", " +
					"Allowed Domain List = " + sdConfig.getSponsoredDomains());

			authRequest = buildAuthRequest();

			final boolean isValidRequest = isValidAuthRequest(authRequest);
			authRequestString = (authRequest != null ? authRequest.toString() : null);

			FreewayLogger.debug("ELIGIBILITY_FLOW", "", "sendAuthReq-> authRequest = " + authRequestString);

			// An invalid request skips the network call, returns NOT_ELIGIBLE with errorCode NONE,
			// and still clears any kept auth response below.
			if (isValidRequest) {

				if (BuildFlags.isDevelopment && BaseApplication.getAppContext() != null) {
					postToast("Requesting Verizon Authentication");
					postToast("Request = " + authRequestString);
				}

				// Millisecond timestamps taken just before and just after the call are passed to
				// reportValidation.
				final long reason = System.currentTimeMillis();

				ApiResponse apiResponse = SdkApi.authorizeApp(authRequestString, true);

				final long responseTime = System.currentTimeMillis();

				if (apiResponse != null) {
					httpStatus = apiResponse.httpStatus;
					if (apiResponse.response != null) {
						authResponse = (JSONObject) apiResponse.response.data;
						authResponseString = (authResponse != null ? authResponse.toString() : null);
					}
				}

				// Metrics are reported for every request that was sent, whether or not it
				// succeeded.
				ModuleRegistry.getComponent
						(MetricsReporter.class).reportValidation(authRequest, authResponse, httpStatus, reason, responseTime);

				resultType = apiResponse.result;
				FreewayLogger.debug("ELIGIBILITY_FLOW", "", "sendAuthReq-> response.mResult = " + resultType);

				JSONObject responseData = null;
				// Only a SUCCESS result with a body reaches the handler's validity check; any
				// other result is mapped by buildEligibilityResult.
				if (apiResponse != null && resultType == ResultType.SUCCESS
						&& apiResponse.response != null && apiResponse.response.data != null) {

					final int statusCode = ((JSONObject) apiResponse.response.data).optInt("statusCode");
					FreewayLogger.debug("ELIGIBILITY_FLOW", "", "sendAuthReq-> statusCode = " + statusCode);

					if (BuildFlags.isDevelopment && BaseApplication.getAppContext() != null) {
						postToast("Verizon Authentication responseCode = " + statusCode);
					}

					// A body that the handler accepts is marked ELIGIBLE. A rejected body goes
					// through buildEligibilityResult, which reports NOT_ELIGIBLE.
					if (responseHandler.isAuthResponseValid((JSONObject) apiResponse.response.data)) {
						eligibilityStatus.status = EligibilityState.ELIGIBLE;
						authSucceeded = true;

						if (BaseApplication.getAppContext() != null) {
							// This check only logs when eligibility was granted over tethered
							// Wi-Fi; it does not change the result.
							ConnectionType wifiAPEnabled = NetworkStatus.getConnectionState(BaseApplication.getAppContext());

							if (wifiAPEnabled != null && wifiAPEnabled == ConnectionType.CONNECTED &&
									!wifiAPEnabled.isEnabled()) {
								FreewayLogger.debug(TAG, "", "got verizon eligibility on Tethered WIFI");
							}
						}

					} else {
						eligibilityStatus = buildEligibilityResult(apiResponse);
					}

					responseData = (JSONObject) apiResponse.response.data;

				} else {
					eligibilityStatus = buildEligibilityResult(apiResponse);
				}

				FreewayLogger.debug("ELIGIBILITY_FLOW", "", "sendAuthReq-> response.mResponse.mData = " + responseData);

				if (BuildFlags.isDevelopment && BaseApplication.getAppContext() != null) {
					postToast("Verizon Authentication response = " + responseData);
				}

				//parse the response
				if (authSucceeded) {
					responseHandler.parseAuthResponse((JSONObject) apiResponse.response.data);
				}
			}
		} catch (InterruptedException e) {
			authResponseString = (e == null || e.getMessage() == null ? "exception is thrown" : e.getMessage());
			e.printStackTrace();
		}

		// Any failure clears the kept response, so the getters stop returning data from an earlier
		// successful call.
		if (!authSucceeded) {
			FreewayLogger.error(TAG, "", "sendAuthReq=>verizonAuth api is failed. " + "request: "
					+ authRequestString + " , response: " + authResponseString +
					" , httpStatus " + httpStatus + " , eligibilityStatus: " + (eligibilityStatus != null ? eligibilityStatus
					.toString() : null));

			//clear the previous auth response object.
			responseHandler.clearAuthResponse();
		}

		FreewayLogger.warn("ELIGIBILITY_FLOW", "", "sendAuthReq::Eligibility Status = " + eligibilityStatus);

		return eligibilityStatus;

	}

	/**
	 * Returns the Verizon auth value for the domain, or an empty string when
	 * no auth response is available.
	 */
	protected String getVerizonAuth(final String domain, final int skipCount) {
		// Returns an empty string rather than null when no response is held; when one is held,
		// computeAuth may still return null if a step fails.
		String result = "";
		if (isAuthResAvailable()) {
			result = sdConfig.computeAuth(responseHandler.getAuthResponse(), domain);
		}
		FreewayLogger.debug(TAG, "", String.format("getVerizonAuth -> Auth = [%s] for Domain %s, Port %d"
				, TextUtils.isEmpty(result) ? "not found" : "found", domain, skipCount));
		return result;
	}

	public Status getStatus() {
		return this.status;
	}

	public void clearStatus() {
		this.status = null;
	}

	/**
	 * True only when init has run and the handler holds a response; each getter below checks this
	 * before reading the response.
	 */
	protected boolean isAuthResAvailable() {

		boolean isAuthResAvailable = false;
		AuthResponse authResponse = null;

		if (responseHandler != null) {
			authResponse = responseHandler.getAuthResponse();
			isAuthResAvailable = (authResponse != null);
		}

		if (!isAuthResAvailable) {
			FreewayLogger.debug(TAG, "", String.format("isAuthResAvailable -> isAuthResAvailable = [%s] " +
					"mRequestResponseHandler = [%s], authResponse = [%s]", isAuthResAvailable, responseHandler ==
					null ? "null" : "not null", authResponse ==
					null ? "null" : "not null"));
		}

		return isAuthResAvailable;
	}

	protected long getAuthSdConfExpiry() {

		// Returns 0 when no auth response is held.
		long verizonAuthSdConfExpiry = 0;

		if (isAuthResAvailable()) {
			verizonAuthSdConfExpiry = responseHandler.getAuthResponse().getRevalidateBefore();

		}
		FreewayLogger.debug(TAG, "", String.format("getVerizonAuthSdConfExpiry -> verizonAuthSdConfExpiry = [%d]",
				verizonAuthSdConfExpiry));
		return verizonAuthSdConfExpiry;

	}

	protected String getHttpsProxyIP() {

		String httpsProxyIP = null;

		if (isAuthResAvailable()) {
			httpsProxyIP = responseHandler.getAuthResponse().getHttpsProxyIP();
		}
		FreewayLogger.debug(TAG, "", String.format("getHttpsProxyIP -> httpsProxyIP = [%s]", httpsProxyIP));

		return httpsProxyIP;
	}

	protected int getSdPort() {
		// Returns -1 when no auth response is held.
		int sdPort = -1;
		if (isAuthResAvailable()) {
			sdPort = responseHandler.getAuthResponse().getSdPort();
		}
		FreewayLogger.debug(TAG, "", String.format("getSdPort -> sdPort = [%d]", sdPort));
		return sdPort;
	}

	public boolean isLastCheckExpired() {
		Date today = new Date();
		return lastCheckTime > 0 && (lastCheckTime - today.getTime()) >= 10000L;

	}

	@Override
	public void init() {
		responseHandler = new SessionAuthHandler(this);
		authService = ModuleRegistry.getComponent(AuthService.class);
		mainHandler = new Handler(Looper.getMainLooper());
		sdConfig = SdConfig.getInstance();
	}
}
