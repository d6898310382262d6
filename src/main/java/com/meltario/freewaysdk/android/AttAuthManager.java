/*
 * Decides device eligibility by calling the manifest API with the stored auth token. setManifest
 * calls SdkApi.setManifest and, when the successful body carries a key given by Utils.decode, goes
 * on to verifyManifest, which calls SdkApi.verifyManifest. Any unsuccessful result in either call
 * is mapped by handleFailure. Each call reports its timing to the MetricsReporter and logs the
 * resulting EligibilityStatus. init must run first, since it fetches both components from
 * ModuleRegistry. All three methods lock the instance, so the nested verifyManifest call re-enters
 * the lock setManifest already holds.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class AttAuthManager implements Initializable {

	private static final String TAG = "freeway " + AttAuthManager.class.getSimpleName();

	AuthService tokenStore;
	MetricsReporter metrics;
	
	@Override
	public void init(){
		tokenStore = ModuleRegistry.getComponent(AuthService.class);
		metrics = ModuleRegistry.getComponent(MetricsReporter.class);
	}

	/**
	 * Maps an unsuccessful response: 401 gives VERIFICATION_ERROR with authTokenExpired set, 403
	 * gives NOT_ELIGIBLE, an ERROR result gives VERIFICATION_ERROR with UNKNOWN, and anything else
	 * gives VERIFICATION_ERROR with a code from Utils.toErrorCode. For example, status 503 with
	 * result ERROR yields VERIFICATION_ERROR, UNKNOWN and shouldRetryApi true.
	 */
	private synchronized EligibilityStatus handleFailure(ApiResponse resultObj) {

		EligibilityStatus verificationState = new EligibilityStatus();
		verificationState.fromForceEligibility = false;
		verificationState.errorCode = ErrorCode.NONE;
                verificationState.authTokenExpired = false;
		verificationState.status = EligibilityState.NOT_ELIGIBLE;

		// Retry advice depends on the status alone: -1, 408, 429 and 500 and above are retryable,
		// so 401 and 403 are not.
		verificationState.shouldRetryApi = ErrorMessages.shouldRetry(resultObj.statusCode);
		// The status checks come before resultType, so a 401 with an ERROR result keeps errorCode
		// NONE.
		if (resultObj.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        verificationState.authTokenExpired = true;
			verificationState.status = EligibilityState.VERIFICATION_ERROR;
		} else if (resultObj.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
			verificationState.status = EligibilityState.NOT_ELIGIBLE;
                } else if (resultObj.resultType == ResultType.ERROR) {
			verificationState.status = EligibilityState.VERIFICATION_ERROR;
			verificationState.errorCode = 	ErrorCode.UNKNOWN;
		} else {
			verificationState.status = EligibilityState.VERIFICATION_ERROR;
			verificationState.errorCode = 	Utils.toErrorCode(resultObj.statusCode, (ErrorType) resultObj.error);
		}

		FreewayLogger.warn("ELIGIBILITY_FLOW", "",
				"handleWebResponseFailure::Eligibility Status = " + verificationState);

		return verificationState;
	}

	private synchronized EligibilityStatus verifyManifest() {
		String accessToken = tokenStore.getValue(StorageKey.AUTH_TOKEN);

		EligibilityStatus verificationState = new EligibilityStatus ();
		verificationState.fromForceEligibility = false;
		verificationState.errorCode = ErrorCode.NONE;
		verificationState.status = EligibilityState.NOT_ELIGIBLE;

		FreewayLogger.debug(TAG, "", "verifyManifest:: accessToken present = " + (accessToken != null));

		FreewayLogger.warn("ELIGIBILITY_FLOW", "", "verifyManifest:: AuthToken present = " + (accessToken != null));

		// Stays -1 when no response object came back, which also makes the HTTP_OK check below log
		// the call as failed.
		int httpStatus = -1;
		String response = null;
		try {
			// keeps the InterruptedException handler reachable for the compiler
			if (false) {
				throw (InterruptedException) null;
			}
			long startTime = System.currentTimeMillis();
			ApiResponse verifyResultObj = SdkApi.verifyManifest(accessToken);
			long endTime = System.currentTimeMillis();

			if(verifyResultObj != null) {
				httpStatus = verifyResultObj.statusCode;
			}

			// The body text is kept only for unsuccessful results, to go into the failure log
			// line.
			if (verifyResultObj.responseObject != null &&
					verifyResultObj.responseObject.data != null && verifyResultObj.resultType != ResultType.SUCCESS) {
				response = ((JSONObject)verifyResultObj.responseObject.data).toString();
			}
			metrics.reportApiCall("verifyManifest", httpStatus, startTime, endTime, EventCategory.TimerBasedEvents);
			if (verifyResultObj.resultType == ResultType.SUCCESS
					&& verifyResultObj.responseObject != null
					&& verifyResultObj.responseObject.data != null){
				// A successful body without the key leaves status NOT_ELIGIBLE with errorCode
				// NONE.
				if(((JSONObject) verifyResultObj.responseObject.data).has(Utils.
						decode(""))) {
					//user eligible
					verificationState.status = EligibilityState.ELIGIBLE;
				}
			} else {
				verificationState = handleFailure(verifyResultObj);
			}
		} catch (InterruptedException ex) {
			if(ex != null && ex.getMessage() != null)
				response = ex.getMessage();
			else
				response = "exception is thrown";
			ex.printStackTrace();
		}

		// Any status other than 200 is logged as an error, including a successful result carrying
		// another 2xx code.
		if(httpStatus != HttpURLConnection.HTTP_OK){
			FreewayLogger.error(TAG, "", "verifyManifest"
					+ "=>verifyManifest api is failed. response: "
					+ response + " , httpStatus " + httpStatus + " , eligibilityStatus: " + (verificationState != null ? verificationState.toString() : null));
		}

		FreewayLogger.warn("ELIGIBILITY_FLOW", "",
				"verifyManifest::Eligibility Status = " + verificationState);

		return verificationState;
	}

	/**
	 * Public entry point; it returns a new EligibilityStatus on each call, never null.
	 */
	public synchronized EligibilityStatus setManifest() {

		String accessToken = tokenStore.getValue(StorageKey.AUTH_TOKEN);

		FreewayLogger.debug(TAG, "", "setManifest:: accessToken present = " + (accessToken != null));

		FreewayLogger.warn("ELIGIBILITY_FLOW", "", "setManifest:: AuthToken present = " + (accessToken != null));


		EligibilityStatus verificationState = new EligibilityStatus ();
		verificationState.fromForceEligibility = false;
		verificationState.errorCode = ErrorCode.NONE;
		verificationState.status = EligibilityState.NOT_ELIGIBLE;

		int httpStatus = -1;
		String response = null;
		try {
			// keeps the InterruptedException handler reachable for the compiler
			if (false) {
				throw (InterruptedException) null;
			}
			long startTime = System.currentTimeMillis();
			ApiResponse resultObj = SdkApi.setManifest(accessToken);
			long endTime = System.currentTimeMillis();

			if(resultObj != null){
				httpStatus = resultObj.statusCode;
			}

			// The timing is reported before the result is examined, with httpStatus -1 if no
			// response came back.
			metrics.reportApiCall("setManifest", httpStatus, startTime, endTime, EventCategory.TimerBasedEvents);

			if (resultObj != null && resultObj.responseObject != null &&
					resultObj.responseObject.data != null && resultObj.resultType != ResultType.SUCCESS) {
				response = ((JSONObject)resultObj.responseObject.data).toString();
			}

			if (resultObj.resultType == ResultType.SUCCESS
					&& resultObj.responseObject != null && resultObj.responseObject.data != null) {

				if (((JSONObject) resultObj.responseObject.data).has(Utils.decode(""))) {
					// Thread.interrupted also clears the interrupt flag; if the flag was set, the
					// status stays NOT_ELIGIBLE and verifyManifest is skipped.
					verificationState = !Thread.interrupted() ? verifyManifest() : verificationState;
				} else if (((JSONObject) resultObj.responseObject.data).has(Utils.decode(""))) {
					verificationState.status = EligibilityState.ELIGIBLE;
				} else {
					// A successful body that matches no key check counts as VERIFICATION_ERROR,
					// unlike verifyManifest, which leaves it NOT_ELIGIBLE.
					verificationState.status = EligibilityState.VERIFICATION_ERROR;
				}
			} else {
				verificationState = handleFailure(resultObj);
			}
		} catch (InterruptedException ex) {
			if(ex != null && ex.getMessage() != null)
				response = ex.getMessage();
			else
				response = "exception is thrown";
			ex.printStackTrace();
		}

		if(httpStatus != HttpURLConnection.HTTP_OK){
			FreewayLogger.error(TAG, "", "setManifest"
					+ "=>setManifest api is failed. response: "
					+ response + " , httpStatus " + httpStatus + " , eligibilityStatus: " + (verificationState != null ? verificationState.toString() : null));
		}

		FreewayLogger.warn("ELIGIBILITY_FLOW", "", "setManifest::Eligibility Status = " + verificationState);

		return verificationState;
	}
}
