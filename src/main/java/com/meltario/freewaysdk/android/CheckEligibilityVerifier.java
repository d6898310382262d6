/*
 * Performs the eligibility check for the base scheduler. One VerificationTask, built in the
 * constructor and returned by every createTask call, is shared by scheduled and one-off runs.
 * checkEligibility sends the auth token and payload to SdkApi.checkEligibility, reports the call's
 * status and timing to MetricsReporter, and reads isEligible, mode and customAttribute from a
 * successful body. When the device is eligible and no production proxy host is cached, it caches
 * the first production endpoint from the response. It then reports the state through
 * setEligibility, and other responses go to handleResponse.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckEligibilityVerifier extends BaseEligibilityVerifier {

    private static final String logTag = "freeway " + Utils.resolveString("");
    final private Runnable verifyTask;

    protected CheckEligibilityVerifier(final Handler aHandler, final ListenerRegistry aRegistry, final boolean enableGate, final MessageListener aMessageListener) {
        super(aHandler, aRegistry, enableGate, aMessageListener);
        verifyTask = new VerificationTask(this);
    }

    void checkEligibility(String authToken, String oemPayload) {
        // A null or empty token cancels the schedule and dispatches null through the registry
        // without calling the API.
        if (TextUtils.isEmpty(authToken)) {
            cancel();
            registry.dispatch(null);
        } else {
            try {
                long timeStarted = System.currentTimeMillis();
                FreewayLogger.debug(logTag, "", " " + timeStarted);
                ApiResponse response = SdkApi.checkEligibility(authToken, oemPayload);
                long timeEnded = System.currentTimeMillis();
                // A null response is recorded in the metrics as status -1.
                int httpStatus = response != null ? response.httpStatus : -1;
                ModuleRegistry.getComponent(MetricsReporter.class).reportApiCall("checkEligibility", httpStatus, timeStarted, timeEnded, EventCategory.TimerBasedEvents);
                FreewayLogger.debug(logTag, "", " " + timeEnded);
                FreewayLogger.debug(logTag, "", " " + (timeEnded - timeStarted));
                FreewayLogger.debug(logTag, "", response.httpStatus);
                if (response.result == ResultType.SUCCESS && response.body != null && response.body.data != null) {
                    String mode = ((JSONObject) response.body.data).optString("mode");
                    // getBoolean throws when isEligible is missing or cannot be read as a boolean,
                    // which ends in VERIFICATION_ERROR with UNKNOWN. optString returns an empty
                    // string for a missing mode.
                    boolean isEligible = ((JSONObject) response.body.data).getBoolean("isEligible");
                    // isNull is true both for an absent key and for a JSON null, so either case
                    // yields null here.
                    String customErrorMessage = !((JSONObject) response.body.data).isNull("customAttribute") ? ((JSONObject) response.body.data).optString("customAttribute") : null;
                    String prevVerifierOperator = preferences.getString(StorageKey.PREVIOUS_VERIFIER);
                    // The stored previous verifier picks the host slot: ATT reads, and later
                    // writes, the alternate production host, and any other value uses the primary
                    // one.
                    boolean isAttOperator = EligibilityManager$OPERATOR.ATT.name().equalsIgnoreCase(prevVerifierOperator);
                    String setCachedOperatorProxyUrl;
                    if (isAttOperator) {
                        setCachedOperatorProxyUrl = ServerConfig.getAltHost("production");
                    } else {
                        setCachedOperatorProxyUrl = ServerConfig.getHost("production");
                    }
                    // An eligible device without a cached proxy host takes the first production endpoint
                    if (isEligible && TextUtils.isEmpty(setCachedOperatorProxyUrl)) {
                        JSONObject operatorProxyEndpointList = ((JSONObject) response.body.data).optJSONObject("operatorProxyEndpoints");
                        String productionEndpoint = null;
                        if (operatorProxyEndpointList != null) {
                            JSONArray arraySandboxEndpoints = operatorProxyEndpointList.optJSONArray("sandbox");
                            JSONArray arrayProductionEndpoints = operatorProxyEndpointList.optJSONArray("production");

                            // Only the first production entry is used. An empty string there is
                            // treated as no endpoint below.
                            if (arrayProductionEndpoints != null && arrayProductionEndpoints.length() > 0) {
                                productionEndpoint = arrayProductionEndpoints.optString(0);
                            }

                            if (arraySandboxEndpoints != null && arraySandboxEndpoints.length() > 0) {
                                arraySandboxEndpoints.optString(0);
                            }
                            // The whole endpoint object is stored whenever it is present, even
                            // without a usable production entry.
                            preferences.putString(StorageKey.OPERATOR_PROXY_ENDPOINTS, operatorProxyEndpointList.toString());
                        }
                        // Writing the endpoint back to the slot read above means the next check
                        // finds a cached host and skips this block.
                        if (!TextUtils.isEmpty(productionEndpoint)) {
                            setCachedOperatorProxyUrl = productionEndpoint;
                            if (isAttOperator) {
                                ServerConfig.setAltHost("production", productionEndpoint);
                            } else {
                                ServerConfig.setHost("production", productionEndpoint);
                            }
                        }
                    }
                    // Passes the custom attribute and the mode to the session's message listener.
                    if (sessionState != null) {
                        sessionState.logError(customErrorMessage);
                        sessionState.logInfo(mode);
                    }
                    // Example: mode "production", isEligible true, no cached host and no endpoint
                    // in the response gives VERIFICATION_ERROR with UNKNOWN. The same response
                    // with mode "sandbox" gives ELIGIBLE.
                    if ("PRODUCTION".equalsIgnoreCase(mode) && isEligible && TextUtils.isEmpty(setCachedOperatorProxyUrl)) {
                        setEligibility(EligibilityState.VERIFICATION_ERROR, false, ErrorCode.UNKNOWN);
                    } else {
                        setEligibility(isEligible ? EligibilityState.ELIGIBLE : EligibilityState.NOT_ELIGIBLE, false);
                    }
                } else {
                    handleResponse(response);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                setEligibility(EligibilityState.VERIFICATION_ERROR, false, ErrorCode.UNKNOWN);
            }
        }
    }

    @Override
    protected Runnable createTask() {
        // Returns the same instance every time rather than a new task.
        return verifyTask;
    }

    @Override
    protected void onShutdown() {
    }

    @Override
    protected String getTag() {
        return logTag;
    }
}
