/*
 * Drives the SDK's eligibility flow on a dedicated HandlerThread. start() records credentials and
 * queues GET_ACCESS_TOKEN; handleMessage() then fetches a token and config, and
 * START_ELIGIBILITY_PROCESS, IDENTIFY_VERIFIER and the per-carrier CHECK messages pick an
 * operator, install its verifier through applyOperator and run it with START_VERIFIER. Verifier
 * results come back through onVerificationResult, which caches the operator snapshot, reports
 * eligibility through SEND_OPERATOR_INFO and moves the observable status. Network changes from
 * NetworkStateManager either rerun the flow or lower the status, and failed API calls are retried
 * by TimerManager timers that call back into onEvent. Most state lives in this instance and in the
 * preference store, and init() must run before start() because it fetches the components that
 * every other method uses.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.base.DomainCacheManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NETWORK_STATES;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkChangeListener;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;
import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EligibilityManager extends ListenerRegistry implements
    Handler.Callback, NetworkStateManager$NetworkChangeListener, MessageListener,
    VerificationListener, EventCallback, Initializable {
    /**
     * Cached values() array that handleMessage indexes with Message.what. sendMessage and
     * sendMessageWithObj put the enum ordinal in what, so the mapping holds only while both sides
     * use SdkMessageType ordinals.
     */
    private final static SdkMessageType[] messageTypes = SdkMessageType.values();
    final static String logTag = "freeway " + Utils.decode("");
    /**
     * Main persistent key-value store for tokens, ids, operator identity and modes. It is fetched
     * in init(), and storeOperatorInfo fetches it lazily if it runs first.
     */
    protected AuthService preferenceStore;
    private VerizonAuthManager verizonAuthManager;
    private AttAuthManager attAuthManager;
    protected AuthService configStore;
    DomainCacheManager domainCache;
    private EligibilityListener initCallback;
    MetricsReporter eventTracker;
    private StatsManager statsManager;
    StatusChangeCallback statusCallback;
    private FreewayMetricsTracker metricsTracker;
    private boolean statsRunning;
    /**
     * Network state from the previous handleNetworkUpdate call, seeded in init(). It is compared
     * with equals so that only real changes restart eligibility.
     */
    private NetworkStateManager$NetworkState lastNetworkState;
    private String developerKey;
    private String userId;
    private String sponsoredId;
    /**
     * Observable current Status. The constructor registers EligibilityStatusListener on it and
     * seeds SDK_NOT_INITIALIZED; updateStatus, updateStatusWithFlag and a few direct setValue
     * calls move it afterwards.
     */
    private final ObservableValue statusHolder;
    /**
     * Observable mode string, created with NotifyPolicy.NEVER and observed by ModeChangeListener.
     * applyOperator, sendOperatorInfo and logInfo feed it, and requestAccessToken sets it to null.
     */
    private ObservableValue modeHolder;
    private final ChangeObserver statusListener;
    private ChangeObserver modeListener;

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * this object; a thread without a Looper makes the no-argument Handler constructor throw.
     * logError posts attribute callbacks through it.
     */
    Handler mainHandler = new Handler();
    /**
     * Worker thread started in the constructor. Every SdkMessageType is handled on its looper
     * through workerHandler.
     */
    private HandlerThread eligibilityThread;
    // Network type of the last connected state; -4 until one has been seen.
    private int networkType = -4;
    Status status;
    private final String defaultMode = "sandbox";
    private final String productionMode = "production";
    private final String initialMode = "sandbox";
    private Handler workerHandler;
    /**
     * Last eligibility pushed by updateEligibilityState. It is reset to NONE at the start of
     * GET_ACCESS_TOKEN and in restartEligibility, so the next verifier result is reported even if
     * it repeats the old one.
     */
    private DeviceEligibility mEligibilityState;
    /**
     * In-memory copy of the operator and verifier snapshot built by buildOperatorJson.
     * setCachedState mirrors it into the preference store so it survives restarts.
     */
    private JSONObject cachedNetworkState;
    /**
     * Operator whose verifier is running. applyOperator sets it and clearVerifier clears it.
     */
    EligibilityManager$OPERATOR currentOperator;
    private Context context;
    private Delegate delegate;
    private NetworkStateManager networkManager;
    /**
     * Carrier codes handed to OperatorAllowlist in start() in List.toString form, for example
     * "[n]". The constructor adds only the VERIZON carrier code.
     */
    private List operatorIds = new ArrayList<>();
    private TimerManager eventDispatcher;
    /**
     * Set when requestAccessToken queues GET_ACCESS_TOKEN, and cleared when that message finishes
     * or start() runs. Repeated token-expiry reports therefore queue one fetch at a time.
     */
    private boolean tokenExpiryInProgress = false;
    private final static String SET_SESSION_START = "START";
    private final static String SET_SESSION_STOP = "STOP";
    /**
     * Selects the token-retry path. It is NONE on start, becomes BEFORE_INITIALIZATION after the
     * first retryable token failure, and becomes AFTER_INITIALIZATION once notifyInitResult
     * reports a failure. isAfterInitialization sets it to null, and while it is null token
     * failures are only logged.
     */
    private InitializationStage retryState = InitializationStage.NONE;
    /**
     * Static, so every instance shares it. Each new verifier receives its value when applyOperator
     * builds it.
     */
    private static boolean forceEligible;
    /**
     * Delayed retry posted by HANDLE_INELIGIBLITY. It is built once and reused until cancelPending
     * drops it.
     */
    private Runnable retryRunnable;

    /**
     * Returns the operator saved as PREVIOUS_VERIFIER only if the stored SIM MCC/MNC, network
     * operator MCC/MNC and roaming flag all equal those in operatorInfo. Any mismatch returns
     * null, and the caller then runs a fresh check. Callers invoke it before storeOperatorInfo, so
     * the comparison is against the previous run's values; swapping that order would make every
     * comparison match.
     */
    private EligibilityManager$OPERATOR resolveSavedOperator(OperatorInfo operatorInfo) {
        String savedSimMcc = this.preferenceStore.get(StorageKey.SIM_MCC);
        String savedSimMnc = this.preferenceStore.get(StorageKey.SIM_MNC);
        boolean savedRoaming = this.preferenceStore.getBoolean(StorageKey.PREVIOUS_OPERATOR_ROMAING_STATE);
        // A stored SIM MCC of "-1" is the marker storeOperatorInfo writes for missing info. In
        // that case, or when operatorInfo is null, the current values are stored and nothing is
        // restored.
        if (!TextUtils.equals(savedSimMcc, "-1") && operatorInfo != null) {
            String simMcc = operatorInfo.simMcc;
            String simMnc = operatorInfo.simMnc;
            FreewayLogger.debug(logTag, "", savedSimMcc);
            FreewayLogger.debug(logTag, "", savedSimMnc);
            FreewayLogger.debug(logTag, "", simMcc);
            FreewayLogger.debug(logTag, "", simMnc);
            if (TextUtils.equals(simMcc, savedSimMcc) && TextUtils.equals(simMnc, savedSimMnc)) {
                String savedOperatorMcc = this.preferenceStore.get(StorageKey.OPERATOR_MCC);
                String savedOperatorMnc = this.preferenceStore.get(StorageKey.OPERATOR_MNC);
                String operatorMcc = operatorInfo.operatorMcc;
                String operatorMnc = operatorInfo.operatorMnc;
                boolean roaming = operatorInfo.isRoaming;
                FreewayLogger.debug(logTag, "", savedOperatorMcc);
                FreewayLogger.debug(logTag, "", savedOperatorMnc);
                FreewayLogger.debug(logTag, "", operatorMcc);
                FreewayLogger.debug(logTag, "", operatorMnc);
                if (TextUtils.equals(savedOperatorMcc, operatorMcc) && TextUtils.equals(savedOperatorMnc, operatorMnc)) {
                    if (savedRoaming == roaming) {
                        String previousVerifier = this.preferenceStore.get(StorageKey.PREVIOUS_VERIFIER);
                        // applyOperator writes PREVIOUS_VERIFIER, and start() and
                        // requestAccessToken null it, so null here means no operator was applied
                        // since the last reset. operatorFromName maps only ATT, OTHERS and
                        // VERIZON, so a saved DUMMY yields null.
                        if (previousVerifier != null) {
                            EligibilityManager$OPERATOR operator = this.operatorFromName(previousVerifier);
                            if (operator == EligibilityManager$OPERATOR.ATT) {
                                FreewayLogger.debug(logTag, "");
                            } else if (operator == EligibilityManager$OPERATOR.OTHERS) {
                                FreewayLogger.debug(logTag, "");
                            } else if (operator == EligibilityManager$OPERATOR.VERIZON) {
                                FreewayLogger.debug(logTag, "");
                            }

                            return operator;
                        }

                        FreewayLogger.debug(logTag, "");
                    } else {
                        FreewayLogger.debug(logTag, "");
                    }
                } else {
                    FreewayLogger.debug(logTag, "");
                }
            } else {
                FreewayLogger.debug(logTag, "");
            }
        } else {
            FreewayLogger.debug(logTag, "");
            this.storeOperatorInfo(operatorInfo);
        }

        FreewayLogger.debug(logTag, "");
        return null;
    }

    /**
     * Translates a Status into the ErrorCode given to callers. With ineligibleIsNone true (from
     * updateStatus), Wi-Fi and WWAN ineligibility count as success so the init callback completes;
     * with false (from startSponsoredSession) they report INELIGIBLE. SPONSORED,
     * ELIGIBLE_FOR_SPONSORSHIP and any status not listed give NONE.
     */
    private ErrorCode toErrorCode(Status status, boolean ineligibleIsNone) {
        ErrorCode code = ErrorCode.NONE;
        switch (status) {
            case SDK_NOT_INITIALIZED:
            case INELIGIBLE_UNKNOWN:
                code = ErrorCode.UNKNOWN;
                break;
            case INELIGIBLE_NO_NETWORK:
                code = ErrorCode.DEVICE_OFFLINE;
                break;
            case INELIGIBLE_WIFI:
            case INELIGIBLE_WWAN:
                if (ineligibleIsNone) {
                    code = ErrorCode.NONE;
                } else {
                    code = ErrorCode.INELIGIBLE;
                }
                break;
            // There is no break here. Control falls into the break shared with SPONSORED, so the
            // result stays DEVKEY_INVALID.
            case INELIGIBLE_DEVKEY:
                code = ErrorCode.DEVKEY_INVALID;
            case SPONSORED:
            case ELIGIBLE_FOR_SPONSORSHIP:
                break;
            default:
                break;
        }

        return code;
    }

    /**
     * Installs operator as current. If it is already current and has a verifier, that verifier is
     * kept. Otherwise clearVerifier shuts down the old one, and a verifier of the matching class
     * is built with the current forceEligible. In both paths the name is persisted for
     * resolveSavedOperator, the native layer is told, the operator's mode is published and this
     * object becomes the verifier's listener. A null operator does nothing.
     */
    private void applyOperator(EligibilityManager$OPERATOR operator) {
        if (operator != null) {
            if (this.currentOperator != null && this.currentOperator == operator && this.currentOperator.getVerifier() != null) {
                operator = this.currentOperator;
            } else {
                this.clearVerifier();
                // new Handler() binds to the calling thread's looper, which is the worker thread
                // when this runs from handleMessage.
                switch (operator) {
                    case ATT:
                        operator.setVerifier(new EligibilityCheckTask(new Handler(), this, forceEligible, this));
                        break;
                    case OTHERS:
                        operator.setVerifier(new CheckEligibilityVerifier(new Handler(), this, forceEligible, this));
                        break;
                    case VERIZON:
                        operator.setVerifier(new VerifierLoop(new Handler(), this, forceEligible, this));
                        break;
                    case DUMMY:
                        operator.setVerifier(new DummyEligibilityVerifier(new Handler(), this, forceEligible, this));
                }

                this.currentOperator = operator;
            }

            // Persisted as the enum name so resolveSavedOperator can map it back through
            // operatorFromName. DUMMY is stored too but does not map back.
            this.preferenceStore.put(StorageKey.PREVIOUS_VERIFIER, operator.name());
            this.setCurrentVerifierNative(operator);
            if (operator != null) {
                this.setModeValue(operator.getMode());
                if (operator.getVerifier() != null) {
                    operator.getVerifier().setListener(this);
                }
            }
        }

    }

    /**
     * The mode is set before applyOperator so that applyOperator publishes it; an empty mode
     * leaves the constant's previous mode. buildOperatorJson caches the active flag, and
     * SEND_AFTER_INITIALIZATION_CALLBACK checks it.
     */
    private void applyOperatorMode(EligibilityManager$OPERATOR operator, String mode, boolean active) {
        if (operator != null) {
            operator.setMode(mode);
            operator.setActive(active);
            this.applyOperator(operator);
        }

    }

    /**
     * One-shot: the callback is cleared before it is invoked, so later status changes do not call
     * it again. NONE and INELIGIBLE complete it. Any other code fails it and sets retryState to
     * AFTER_INITIALIZATION, which routes later token retries through ACCESS_TOKEN_AFTER_TIMEOUT
     * and makes stop() request a new token.
     */
    private void notifyInitResult(ErrorCode code) {
        if (this.initCallback != null) {
            EligibilityListener callback = this.initCallback;
            this.initCallback = null;
            if (code != ErrorCode.NONE && code != ErrorCode.INELIGIBLE) {
                this.retryState = InitializationStage.AFTER_INITIALIZATION;
                callback.onFailure(code);
            } else {
                callback.onComplete();
            }
        }

    }

    /**
     * Queues a token fetch on the worker thread. The two flags go to TimerManager.stopTimers.
     * Before queuing, it drops the stats flag, saved verifier, proxy endpoints and published mode
     * so nothing from the old session is reused. A non-null listener rides in message.obj and gets
     * onUpdate after a successful fetch.
     */
    private void requestAccessToken(UpdateListener listener, boolean stopFirst, boolean stopSecond) {
        // A fetch is already queued. tokenExpiryInProgress is cleared at the end of
        // GET_ACCESS_TOKEN handling.
        if (this.tokenExpiryInProgress) {
            FreewayLogger.debug(logTag, "", "returning immediate because onAccessTokenExpired has been already called and getAccessToken is in progress");
        } else {
            this.tokenExpiryInProgress = true;
            this.eventDispatcher.stopTimers(stopFirst, stopSecond);
            String authToken = this.preferenceStore.get(StorageKey.AUTH_TOKEN);
            // Only whether a token exists is logged, not its value.
            FreewayLogger.debug(logTag, "", TextUtils.isEmpty(authToken) ? "access token absent" : "access token present");
            this.preferenceStore.put(StorageKey.COLLECT_NON_SPONSORED_STATS, false);
            this.preferenceStore.put(StorageKey.PREVIOUS_VERIFIER, null);
            this.preferenceStore.put(StorageKey.OPERATOR_PROXY_ENDPOINTS, null);
            this.setModeValue(null);
            Message message = this.workerHandler.obtainMessage(SdkMessageType.GET_ACCESS_TOKEN.ordinal());
            if (listener != null) {
                message.obj = listener;
            }

            message.sendToTarget();
        }

    }

    /**
     * Queues SEND_OPERATOR_INFO when the state differs from the last one or forceSend is set. A
     * forced send does not record the state, so a later normal update with the same value still
     * sends. Example: last NONE and state ELIGIBLE records ELIGIBLE and sends true; a second
     * ELIGIBLE sends nothing; NOT_ELIGIBLE or NONE sends false.
     */
    private void updateEligibilityState(DeviceEligibility state, boolean forceSend) {
        boolean eligible = true;
        FreewayLogger.debug(logTag, "", "previousEligibilityState = " + this.mEligibilityState + ", currentEligibilityState = " + state);
        boolean changed;
        if (this.mEligibilityState != state || forceSend) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            if (!forceSend) {
                this.mEligibilityState = state;
            }

            SdkMessageType action = SdkMessageType.SEND_OPERATOR_INFO;
            if (state != DeviceEligibility.ELIGIBLE) {
                eligible = false;
            }

            this.sendMessageWithObj(action, eligible);
        }

    }

    /**
     * Routes the request to the next step. While OperatorAllowlist still has operators pending,
     * another IDENTIFY_VERIFIER polls the next one; otherwise HANDLE_INELIGIBLITY ends the search.
     * The same request object, with its last verification result, is passed along.
     */
    private void identifyVerifier(Object request) {
        boolean pending = OperatorAllowlist.hasPendingOperators();
        if (pending) {
            FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending message to identify verifier");
            this.sendMessageWithObj(SdkMessageType.IDENTIFY_VERIFIER, request);
        } else {
            FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending message to Handle InEligibility.");
            this.sendMessageWithObj(SdkMessageType.HANDLE_INELIGIBLITY, request);
        }

    }

    /**
     * Null clears both the in-memory copy and the stored string.
     */
    private void setCachedState(JSONObject state) {
        this.cachedNetworkState = state;
        this.preferenceStore.put(StorageKey.CACHED_NETWORK_AND_OPERATOR_STATE, state == null ? null : state.toString());
    }

    /**
     * Reports eligibility to the server through a blocking SdkApi call. Callers are
     * SEND_OPERATOR_INFO on the worker thread and the SET_NETWORKINFO retry timer through onEvent.
     * Success stores the returned mode, defaulting to sandbox, and stops the retry timer. A 401
     * requests a new token through dispatch. A retryable status while the SDK is ready starts the
     * SET_NETWORKINFO timer with the arguments needed to resend. Failures are logged, not thrown.
     */
    private void sendOperatorInfo(boolean eligible, int operatorId, String deviceMetaData, String customAttributes, OperatorInfo operatorInfo, boolean stopRetryTimer) {
        long startTime = System.currentTimeMillis();
        FreewayLogger.debug(logTag, "", " " + startTime);
        // When called from SEND_OPERATOR_INFO, operatorId is the current operator's modeCode.
        SdkSettings.getInstance().setNetworkType(operatorId);
        String errorResponse = null;
        boolean sendToRetry = false;
        int httpStatus = -1;

        try {
            // Fresh sends pass true so that a pending retry of an older payload is dropped. The
            // retry path passes false so its timer keeps running.
            if (stopRetryTimer) {
                this.eventDispatcher.stopTimer(CommandType.SET_NETWORKINFO);
            }

            ApiResponse response = SdkApi.setNetworkInfo(this.preferenceStore.get(StorageKey.AUTH_TOKEN), eligible, operatorId, deviceMetaData, customAttributes, operatorInfo);
            if (response != null) {
                httpStatus = response.httpStatus;
            }

            if (response != null && response.payload != null && response.payload.data != null && response.result != ResultType.SUCCESS) {
                errorResponse = ((JSONObject) response.payload.data).toString();
            }

            this.eventTracker.reportApiCall("setNetworkInfo", httpStatus, startTime, System.currentTimeMillis(), EventCategory.TimerBasedEvents);
            if (response.result == ResultType.SUCCESS && response.payload != null && response.payload.data != null) {
                String mode = ((JSONObject) response.payload.data).optString("mode");
                if (TextUtils.isEmpty(mode)) {
                    mode = "sandbox";
                }

                this.saveEnvironmentMode(mode);
                this.setModeValue(mode);
                this.eventDispatcher.stopTimer(CommandType.SET_NETWORKINFO);
                sendToRetry = false;
            } else if (response.httpStatus == 401) {
                this.dispatch(null);
                sendToRetry = false;
            } else if (ErrorMessages.isRetryableStatus(response.httpStatus) && SdkStateHolder.isReady()) {
                // These five keys must match the ones onEvent checks for SET_NETWORKINFO; if one
                // is missing, the retry does nothing.
                HashMap retryArgs = new HashMap();
                retryArgs.put("isEligible", eligible);
                retryArgs.put("operatorId", operatorId);
                retryArgs.put("deviceMetaData", deviceMetaData);
                retryArgs.put("customAttributes", customAttributes);
                retryArgs.put("operatorInfo", operatorInfo);
                this.eventDispatcher.startTimer(CommandType.SET_NETWORKINFO, retryArgs, this);
                sendToRetry = true;
            } else {
                sendToRetry = false;
            }
        } catch (InterruptedException e) {
            if (e != null && e.getMessage() != null) {
                errorResponse = e.getMessage();
            } else {
                errorResponse = "exception is thrown";
            }

            e.printStackTrace();
        }

        // Any status other than 200 is logged, including -1 when no response object came back or
        // the call was interrupted.
        if (httpStatus != 200) {
            FreewayLogger.error(logTag, "", "sendOperatorInfo=>setNetworkInfo api is failed. response: " + errorResponse + " , httpStatus " + httpStatus + " , isSendToRetry: " + sendToRetry);
        }

        long endTime = System.currentTimeMillis();
        FreewayLogger.debug(logTag, "", " " + endTime);
        FreewayLogger.debug(logTag, "", " " + (endTime - startTime));
    }

    /**
     * Clears the status callback when values[0] is an Object[] whose first element is Boolean
     * true. A wrong shape is logged and ignored instead of thrown.
     */
    void handleStatusCallbackArgs(Object... values) {
        try {
            if (values != null && values.length > 0 && values[0] != null) {
                Object[] args = (Object[]) values[0];
                if (args != null && args.length > 0 && (Boolean) args[0]) {
                    this.clearStatusCallback(null);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            FreewayLogger.errorException(e);
        } catch (ClassCastException e) {
            FreewayLogger.errorException(e);
        } catch (Exception e) {
            FreewayLogger.errorException(e);
        }

    }

    /**
     * Sends the session state ("START" or "STOP") and returns true only on success. With no stored
     * token, or on a 401, it requests a new token and passes a DeferredEligibilityTask as the
     * listener that GET_ACCESS_TOKEN calls onUpdate on. A retryable status while the SDK is ready
     * starts the SET_SESSION timer, whose args onEvent replays with stopRetryTimer false.
     */
    boolean setSessionState(String state, boolean stopRetryTimer) {
        DeferredEligibilityTask task = new DeferredEligibilityTask(this, state, stopRetryTimer);
        int httpStatus = -1;
        String errorResponse = null;
        boolean sendToRetry;

        try {
            if (stopRetryTimer) {
                this.eventDispatcher.stopTimer(CommandType.SET_SESSION);
            }

            String authToken = this.preferenceStore.get(StorageKey.AUTH_TOKEN);
            if (TextUtils.isEmpty(authToken)) {
                this.dispatch(task);
                errorResponse = " due to accessToken null. Going to send onAccessTokenExpired callback";
                sendToRetry = false;
            } else {
                long startTime = System.currentTimeMillis();
                ApiResponse response = SdkApi.setSessionState(authToken, state);
                if (response != null) {
                    httpStatus = response.httpStatus;
                }

                if (response != null && response.payload != null && response.payload.data != null && response.result != ResultType.SUCCESS) {
                    errorResponse = ((JSONObject) response.payload.data).toString();
                }

                this.eventTracker.reportApiCall("setSessionState", httpStatus, startTime, System.currentTimeMillis(), EventCategory.TimerBasedEvents);
                FreewayLogger.debug(logTag, "", response.httpStatus);
                if (response.result == ResultType.SUCCESS && response.payload != null && response.payload.data != null) {
                    FreewayLogger.debug(logTag, "");
                    this.eventDispatcher.stopTimer(CommandType.SET_SESSION);
                    return true;
                }

                if (response.httpStatus == 401) {
                    this.dispatch(task);
                    FreewayLogger.debug(logTag, "");
                    sendToRetry = false;
                } else if (ErrorMessages.isRetryableStatus(response.httpStatus) && SdkStateHolder.isReady()) {
                    HashMap retryArgs = new HashMap();
                    retryArgs.put("state", state);
                    this.eventDispatcher.startTimer(CommandType.SET_SESSION, retryArgs, this);
                    sendToRetry = true;
                } else {
                    sendToRetry = false;
                }
            }
        } catch (InterruptedException e) {
            if (e != null && e.getMessage() != null) {
                errorResponse = e.getMessage();
            } else {
                errorResponse = "exception is thrown";
            }

            e.printStackTrace();
            sendToRetry = false;
        }

        if (httpStatus != 200) {
            FreewayLogger.error(logTag, "", "setSessionState=>setSessionState api is failed. response: " + errorResponse + " , httpStatus " + httpStatus + " , isSendToRetry: " + sendToRetry);
        }

        FreewayLogger.debug(logTag, "");
        return false;
    }

    /**
     * Returns true only when both objects exist and agree on every field compared below. optInt
     * gives 0 for missing keys. The keys must match those written by buildOperatorJson, including
     * the "operatorMnC" spelling.
     */
    private boolean isSameOperatorState(JSONObject cached, JSONObject current) {
        boolean same = false;
        if (cached != null && current != null) {
            int cachedOperatorMcc = cached.optInt("operatorMcc");
            int cachedOperatorMnc = cached.optInt("operatorMnC");
            int cachedSimMcc = cached.optInt("");
            int cachedSimMnc = cached.optInt("");
            boolean cachedRoaming = cached.optBoolean("isRoaming");
            int currentOperatorMcc = current.optInt("operatorMcc");
            int currentOperatorMnc = current.optInt("operatorMnC");
            int currentSimMcc = current.optInt("");
            int currentSimMnc = current.optInt("");
            boolean currentRoaming = current.optBoolean("isRoaming");
            if (cachedOperatorMcc == currentOperatorMcc && cachedOperatorMnc == currentOperatorMnc && cachedSimMcc == currentSimMcc && cachedSimMnc == currentSimMnc && cachedRoaming == currentRoaming) {
                same = true;
            }
        }

        return same;
    }

    /**
     * Only DEVICE_OFFLINE and DEVKEY_INVALID get their own status. Every other code, NONE
     * included, maps to INELIGIBLE_UNKNOWN.
     */
    private Status toStatus(ErrorCode code) {
        Status status;
        switch (code) {
            case DEVICE_OFFLINE:
                status = Status.INELIGIBLE_NO_NETWORK;
                break;
            case DEVKEY_INVALID:
                status = Status.INELIGIBLE_DEVKEY;
                break;
            case INELIGIBLE:
            case INVALID_ARGUMENT:
            case INVALID_STATE:
            case SERVER_UNAVAILABLE:
            case UNKNOWN:
                status = Status.INELIGIBLE_UNKNOWN;
                break;
            default:
                status = Status.INELIGIBLE_UNKNOWN;
        }

        return status;
    }

    /**
     * Observers see the new status before the init callback, if still pending, gets its result.
     */
    private void updateStatus(Status status) {
        this.statusHolder.setValue(status);
        this.notifyInitResult(this.toErrorCode(status, true));
    }

    /**
     * Same as updateStatus, but passes clearCallback to ObservableValue.setValue. stop() calls it
     * with true.
     */
    private void updateStatusWithFlag(Status status, boolean clearCallback) {
        this.statusHolder.setValue(status, clearCallback);
        this.notifyInitResult(this.toErrorCode(status, true));
    }

    /**
     * Derives the status from the connection. No connection gives INELIGIBLE_NO_NETWORK, a
     * connected network defers to resolveStatusForNetwork, and other states such as CONNECTING
     * give INELIGIBLE_UNKNOWN.
     */
    private void handleNetworkState(NetworkStateManager$NetworkState state) {
        NetworkStateManager$NETWORK_STATES networkState = state.getNetworkState();
        if (networkState != NetworkStateManager$NETWORK_STATES.NO_CONNECTION && networkState != NetworkStateManager$NETWORK_STATES.NOT_CONNECTED) {
            if (networkState == NetworkStateManager$NETWORK_STATES.CONNECTED) {
                this.updateStatus(this.resolveStatusForNetwork(state));
            } else {
                this.updateStatus(Status.INELIGIBLE_UNKNOWN);
            }
        } else {
            this.updateStatus(Status.INELIGIBLE_NO_NETWORK);
        }

    }

    /**
     * Persists the operator identity that resolveSavedOperator compares on the next check. Null
     * info writes -1 markers and roaming false, which resolveSavedOperator reads as no saved SIM.
     */
    private void storeOperatorInfo(OperatorInfo operatorInfo) {
        if (this.preferenceStore == null) {
            this.preferenceStore = ModuleRegistry.getComponent(AuthService.class);
        }

        if (operatorInfo == null) {
            this.preferenceStore.put(StorageKey.OPERATOR_MCC, -1);
            this.preferenceStore.put(StorageKey.OPERATOR_MNC, -1);
            this.preferenceStore.put(StorageKey.SIM_MCC, -1);
            this.preferenceStore.put(StorageKey.SIM_MNC, -1);
            this.preferenceStore.put(StorageKey.PREVIOUS_OPERATOR_ROMAING_STATE, false);
        } else {
            FreewayLogger.debug(logTag, "", operatorInfo.operatorMcc);
            FreewayLogger.debug(logTag, "", operatorInfo.operatorMnc);
            FreewayLogger.debug(logTag, "", operatorInfo.simMcc);
            FreewayLogger.debug(logTag, "", operatorInfo.simMnc);
            this.preferenceStore.put(StorageKey.OPERATOR_MCC, operatorInfo.operatorMcc);
            this.preferenceStore.put(StorageKey.OPERATOR_MNC, operatorInfo.operatorMnc);
            this.preferenceStore.put(StorageKey.SIM_MCC, operatorInfo.simMcc);
            this.preferenceStore.put(StorageKey.SIM_MNC, operatorInfo.simMnc);
            this.preferenceStore.put(StorageKey.PREVIOUS_OPERATOR_ROMAING_STATE, operatorInfo.isRoaming);
        }

    }

    /**
     * A status held by verizonAuthManager wins. Otherwise the network type decides: mobile gives
     * INELIGIBLE_WWAN and any other type gives INELIGIBLE_WIFI.
     */
    private Status resolveStatusForNetwork(NetworkStateManager$NetworkState state) {
        Status status = this.verizonAuthManager.getStatus();
        if (status == null) {
            if (state.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                status = Status.INELIGIBLE_WWAN;
            } else {
                status = Status.INELIGIBLE_WIFI;
            }
        }

        return status;
    }

    /**
     * Stops the native sponsored session without force before publishing the lower status.
     */
    private void downEligibilityStatus(Status status) {
        nativeStopSponsoredSession(false);
        this.updateStatus(status);
    }

    /**
     * Delivers the custom attribute to the pending init listener only before the SDK is ready;
     * after that, logError handles changes.
     */
    void notifyCallbackMode(String customAttribute) {
        if (!SdkStateHolder.isReady() && this.initCallback != null) {
            this.initCallback.onResult(customAttribute);
        }

    }

    /**
     * Builds the snapshot used as the eligibility cache: operator identity and roaming, plus, for
     * any operator except DUMMY, a verifierInfo object holding its name, active flag and stored
     * environment mode. updateEligibilityStatus reads this back. Returns null without a state or
     * operator info; on a JSONException it returns whatever was put so far.
     */
    private JSONObject buildOperatorJson(NetworkStateManager$NetworkState state) {
        JSONObject json = null;
        if (state != null) {
            OperatorInfo operatorInfo = state.getOperatorInfo();
            if (operatorInfo != null) {
                json = null;

                try {
                    json = new JSONObject();
                    json.put("operatorMcc", operatorInfo.operatorMcc);
                    json.put("operatorMnC", operatorInfo.operatorMnc);
                    json.put("", operatorInfo.simMcc);
                    json.put("", operatorInfo.simMnc);
                    json.put("isRoaming", operatorInfo.isRoaming);
                    EligibilityManager$OPERATOR operator = this.currentOperator;
                    if (operator != null && operator != EligibilityManager$OPERATOR.DUMMY) {
                        JSONObject verifierInfo = new JSONObject();
                        json.put("verifierInfo", verifierInfo);
                        verifierInfo.put("eligibilityOperatorName", operator.name());
                        verifierInfo.put("isEligible", operator.isActive());
                        verifierInfo.put("appMode", this.getEnvironmentMode());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * Starts stats monitoring when the stats manager is not eligible, setting statsRunning on the
     * first such start. It then starts the manager with collection enabled only in production mode
     * with the stored stats flag set.
     */
    private void updateStatsTracking(String mode) {
        boolean collectStats = this.shouldCollectStats(mode);
        if (this.statsRunning) {
            if (!this.statsManager.isEligible()) {
                this.statsManager.startMonitoring();
            }
        } else {
            if (!this.statsManager.isEligible()) {
                this.statsManager.startMonitoring();
                this.statsRunning = true;
            }
        }

        this.statsManager.start(collectStats, false, true);
    }

    private void downEligibilityStatusForNetwork(NetworkStateManager$NetworkState state) {
        FreewayLogger.debug(logTag, "");
        nativeStopSponsoredSession(false);
        this.handleNetworkState(state);
    }

    /**
     * Example: mode "Production" with the stored flag true gives true; "sandbox", null or a false
     * flag gives false.
     */
    private boolean shouldCollectStats(String mode) {
        boolean production = "production".equalsIgnoreCase(mode);
        boolean collect = this.preferenceStore.getBoolean(StorageKey.COLLECT_NON_SPONSORED_STATS);
        return production && collect;
    }

    /**
     * Maps a stored enum name back to a constant. Only ATT, OTHERS and VERIZON match, so DUMMY,
     * null and unknown names give null. A match also receives the stored environment mode, and
     * because constants are shared that mode stays on it.
     */
    private EligibilityManager$OPERATOR operatorFromName(String name) {
        EligibilityManager$OPERATOR operator = null;
        if (EligibilityManager$OPERATOR.ATT.name().equals(name)) {
            operator = EligibilityManager$OPERATOR.ATT;
        } else if (EligibilityManager$OPERATOR.OTHERS.name().equals(name)) {
            operator = EligibilityManager$OPERATOR.OTHERS;
        } else if (EligibilityManager$OPERATOR.VERIZON.name().equals(name)) {
            operator = EligibilityManager$OPERATOR.VERIZON;
        }

        if (operator != null) {
            operator.setMode(this.preferenceStore.get(StorageKey.ENVIRONMENT_MODE));
        }

        return operator;
    }

    /**
     * On a connected mobile network whose last check by verizonAuthManager has expired, tries to
     * reuse the cached snapshot. If the operator identity is unchanged and the cached verifier was
     * eligible, the operator is reapplied and its verifier is set ELIGIBLE directly. notFound
     * starts at 1, so any other outcome lowers the status instead: a non-matching network, no
     * cache, a parse error or a missing verifier.
     */
    private void updateEligibilityStatus(NetworkStateManager$NetworkState state) {
        int notFound = 1;
        int cacheMiss = 0;
        if (state != null && state.getNetworkType() == ConnectivityManager.TYPE_MOBILE && state.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED && this.verizonAuthManager.isLastCheckExpired()) {
            String cachedState = this.getCachedState();
            String logLine = String.format(Utils.decode(""), cachedState);
            FreewayLogger.debug(logTag, "", logLine);
            if (!TextUtils.isEmpty(cachedState)) {
                JSONObject currentJson = this.buildOperatorJson(state);
                logLine = String.format(Utils.decode(""), currentJson);
                FreewayLogger.debug(logTag, "", logLine);

                try {
                    JSONObject cachedJson = new JSONObject(cachedState);
                    boolean sameOperator = this.isSameOperatorState(cachedJson, currentJson);
                    logLine = String.format(Utils.decode(""), sameOperator);
                    FreewayLogger.debug(logTag, "", logLine);
                    // A different operator invalidates the cache before the method falls back.
                    if (!sameOperator) {
                        this.setCachedState((JSONObject) null);
                        cacheMiss = 1;
                    } else {
                        JSONObject verifierInfo = cachedJson.optJSONObject("verifierInfo");
                        logLine = String.format(Utils.decode(""), verifierInfo);
                        FreewayLogger.debug(logTag, "", logLine);
                        if (verifierInfo != null) {
                            String operatorName = verifierInfo.optString("eligibilityOperatorName");
                            String appMode = verifierInfo.optString("appMode");
                            boolean eligible = verifierInfo.optBoolean("isEligible");
                            // Only an eligible snapshot is reused. isEligible came from the
                            // operator's active flag when the snapshot was built.
                            if (eligible) {
                                EligibilityManager$OPERATOR operator = this.operatorFromName(operatorName);
                                this.applyOperatorMode(operator, appMode, eligible);
                                logLine = String.format(Utils.decode(""), this.currentOperator);
                                FreewayLogger.debug(logTag, "", logLine);
                                if (this.currentOperator != null) {
                                    BaseEligibilityVerifier verifier = this.currentOperator.getVerifier();
                                    EligibilityState eligibilityState = EligibilityState.NOT_ELIGIBLE;
                                    // eligible is true inside this branch, so the state is
                                    // ELIGIBLE.
                                    if (eligible) {
                                        eligibilityState = EligibilityState.ELIGIBLE;
                                    }

                                    logLine = String.format(Utils.decode(""), eligibilityState);
                                    FreewayLogger.debug(logTag, "", logLine);
                                    if (verifier != null) {
                                        notFound = 0;
                                        FreewayLogger.debug(logTag, "", "verifier = " + verifier);
                                        verifier.setEligibility(eligibilityState, forceEligible);
                                    } else {
                                        cacheMiss = 1;
                                    }
                                } else {
                                    cacheMiss = 1;
                                }
                            } else {
                                cacheMiss = 1;
                            }
                        } else {
                            cacheMiss = 1;
                        }
                    }

                    // cacheMiss is 0 only when a verifier received ELIGIBLE above.
                    notFound = cacheMiss;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (notFound != 0) {
            String stateName = null;
            if (state.getNetworkState() != null) {
                stateName = state.getNetworkState().name();
            }

            FreewayLogger.debug(logTag, "", "updateEligibilityStatus=>For wwan, Not found cached eligibility so setting down EligibilityStatus with NetworkState: " + stateName);
            this.downEligibilityStatusForNetwork(state);
        }

    }

    /**
     * Checks ServerState first, so repeated starts or stops do nothing.
     */
    private void toggleLocalServer(boolean start) {
        if (start) {
            if (ServerState.state != LocalServerState.SYN_LOCAL_SERVER_STARTED) {
                HttpServerHandler.getInstance().startServer();
            }
        } else if (ServerState.state == LocalServerState.SYN_LOCAL_SERVER_STARTED) {
            HttpServerHandler.getInstance().stopServer();
        }

    }

    /**
     * Used for a fresh request from SET_SESSION_STATE; passing true stops any running SET_SESSION
     * retry first.
     */
    private boolean setSessionActive(String state) {
        return this.setSessionState(state, true);
    }

    /**
     * Returns an empty string when verizonAuthManager is absent.
     */
    private String getVerizonAuth(String host, int port) {
        return this.verizonAuthManager != null ? this.verizonAuthManager.getVerizonAuth(host, port) : "";
    }

    private void clearAuth() {
        this.verizonAuthManager.clearStatus();
    }

    private void setModeValue(String mode) {
        this.modeHolder.setValue(mode);
    }

    /**
     * Updates the shared flag and the running verifier's gate. Verifiers built later pick up the
     * flag in applyOperator.
     */
    private void setForceEligible(boolean force) {
        forceEligible = force;
        if (null != this.currentOperator) {
            this.currentOperator.getVerifier().setGateEnabled(force);
        }

    }

    /**
     * The id is generated once and persisted, so later calls return the stored id.
     */
    private String getOrCreateDeviceId() {
        String deviceId = this.preferenceStore.get(StorageKey.UNIQUE_DEVICE_ID);
        String logLine = String.format(Utils.decode(""), deviceId);
        FreewayLogger.debug(logTag, "", "" + logLine);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.generateId();
            logLine = String.format(Utils.decode(""), deviceId);
            FreewayLogger.debug(logTag, "", "" + logLine);
            this.preferenceStore.put(StorageKey.UNIQUE_DEVICE_ID, deviceId);
        }

        logLine = String.format(Utils.decode(""), deviceId);
        FreewayLogger.debug(logTag, "", "" + logLine);
        return deviceId;
    }

    /**
     * Acts only when the log mode is neither ALWAYS nor NEVER, the SDK is in START_SPONSORSHIP,
     * and the new mode differs from the saved one ignoring case. matches says whether the new mode
     * equals the decoded name. A PRODUCTION log mode then sends STOP when it matches and START
     * otherwise, and SANDBOX does the reverse; each is queued through sendSessionState.
     */
    final void handleEnvironmentChange(String mode) {
        LogMode logMode = ServerConfig.getLogMode();
        if (logMode != LogMode.ALWAYS && logMode != LogMode.NEVER) {
            String savedMode = this.preferenceStore.get(StorageKey.ENVIRONMENT_MODE);
            SdkState sdkState = SdkStateHolder.getState();
            boolean sponsoring;
            if (sdkState == SdkState.START_SPONSORSHIP) {
                sponsoring = true;
            } else {
                sponsoring = false;
            }

            if (sponsoring && !TextUtils.isEmpty(savedMode) && !savedMode.equalsIgnoreCase(mode)) {
                boolean matches;
                if (!TextUtils.isEmpty(mode) && mode.equalsIgnoreCase(Utils.decode(""))) {
                    matches = true;
                } else {
                    matches = false;
                }

                switch (logMode) {
                    case PRODUCTION:
                        SdkAction productionAction;
                        if (matches) {
                            productionAction = SdkAction.STOP;
                        } else {
                            productionAction = SdkAction.START;
                        }

                        this.sendSessionState(productionAction);
                        break;
                    case SANDBOX:
                        SdkAction sandboxAction;
                        if (!matches) {
                            sandboxAction = SdkAction.STOP;
                        } else {
                            sandboxAction = SdkAction.START;
                        }

                        this.sendSessionState(sandboxAction);
                }

            }
        }
    }

    /**
     * Builds the device metadata JSON that sendOperatorInfo sends as deviceMetaData. It holds
     * country, the configuration locale's language, the OS release and the manufacturer, under
     * keys from Utils.decode. A JSONException leaves out the remaining keys.
     */
    private String buildDeviceInfoJson() {
        JSONObject json = new JSONObject();
        Locale locale = this.context.getResources().getConfiguration().locale;
        String country = "".toUpperCase(Locale.ENGLISH);
        String language = "";
        if (locale != null) {
            language = locale.getLanguage();
        }

        String osVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String countryKey = Utils.decode("");
        String languageKey = Utils.decode("");
        String osVersionKey = Utils.decode("");
        String manufacturerKey = Utils.decode("");

        try {
            json.put(countryKey, country);
            json.put(languageKey, language);
            json.put(osVersionKey, osVersion);
            json.put(manufacturerKey, manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    private void saveEnvironmentMode(String mode) {
        this.preferenceStore.put(StorageKey.ENVIRONMENT_MODE, mode);
    }

    /**
     * Detaches and shuts down the current verifier and removes it from the enum constant, which
     * would otherwise keep it into the next run. currentOperator is cleared even when it had no
     * verifier.
     */
    private final void clearVerifier() {
        if (this.currentOperator != null) {
            BaseEligibilityVerifier verifier = this.currentOperator.getVerifier();
            if (verifier != null) {
                verifier.removeListener(this);
                verifier.shutdown();
                this.currentOperator.setVerifier(null);
            }

            this.currentOperator = null;
        }

    }

    /**
     * Removes every queued message and callback on the worker handler, including a posted
     * retryRunnable. It also drops the runnable so the next HANDLE_INELIGIBLITY builds a fresh
     * one. Callers must queue new work after this call, not before, or that work is removed too.
     */
    private void cancelPending() {
        Session.setNonSponsoredContinued(false);
        if (this.workerHandler != null) {
            this.workerHandler.removeCallbacksAndMessages(null);
        }

        if (this.retryRunnable != null) {
            this.retryRunnable = null;
        }

    }

    private String getEnvironmentMode() {
        return this.preferenceStore.get(StorageKey.ENVIRONMENT_MODE);
    }

    /**
     * Prefers the in-memory copy. The stored string covers the case where this process has not
     * cached one yet.
     */
    private String getCachedState() {
        return this.cachedNetworkState != null ? this.cachedNetworkState.toString() : this.preferenceStore.get(StorageKey.CACHED_NETWORK_AND_OPERATOR_STATE);
    }

    /**
     * Starts the worker thread and wires the observers before seeding SDK_NOT_INITIALIZED, so the
     * status listener sees the initial value. Components are not fetched here; init() must run
     * before start() or any message handling.
     */
    public EligibilityManager(Context context) {
        this.context = context;
        this.eventDispatcher = TimerManager.getInstance();
        this.operatorIds.add(Integer.valueOf(CarrierType.VERIZON.getCode()));
        this.eligibilityThread = new HandlerThread("Eligibility-Manager Thread");
        this.eligibilityThread.start();
        this.workerHandler = new Handler(this.eligibilityThread.getLooper(), this);
        this.statusHolder = ObservableFactory.create(NotifyPolicy.DEFAULT);
        this.modeHolder = ObservableFactory.create(NotifyPolicy.NEVER);
        this.statusListener = new EligibilityStatusListener(this);
        this.modeListener = new ModeChangeListener(this);
        this.modeHolder.registerObserver(this.modeListener);
        this.statusHolder.registerObserver(this.statusListener);
        this.statusHolder.setValue(Status.SDK_NOT_INITIALIZED);
    }

    private native void nativeSetClientConfig(boolean localServerSupport, boolean allowAll, boolean syncSupport, boolean forceDirectSponsored, boolean resolveMeltarioProxy, boolean resolveAddresses, boolean clientEventsEnabled, String[] directDomains, String[] sponsoredDomains);

    private static native void nativeSetVerizonAuth(String domainAuth, String ipAuth, long expiry);

    private static native void nativeStartSponsoredSession(EligibilityManager manager);

    private static native void nativeStopSponsoredSession(boolean force);

    /**
     * Reached from native code, as its log text says. It marks the current operator inactive,
     * recomputes the status from the current network and restarts the whole eligibility flow.
     */
    private void retryEligibilityCheck() {
        FreewayLogger.debug(logTag, "", "retryEligibilityCheck called from native.");
        if (this.currentOperator != null) {
            this.currentOperator.setActive(false);
        }

        NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
        if (currentStatus != null) {
            this.handleNetworkState(currentStatus);
        }

        String logLine = String.format("retryEligibilityCheck Current Status set to " + this.statusHolder.getValue());
        FreewayLogger.debug(logTag, "", logLine);
        this.restartEligibility();
    }

    private native void setCurrentVerifierNative(EligibilityManager$OPERATOR operator);

    final native void setModeNative(boolean enabled);

    /**
     * Starts sponsorship when the status is eligible or force is set, and reports SPONSORED.
     * Otherwise it returns the status's error with ineligibleIsNone false: INELIGIBLE_WIFI gives
     * INELIGIBLE, INELIGIBLE_NO_NETWORK gives DEVICE_OFFLINE, and SPONSORED gives NONE.
     */
    public ErrorCode startSponsoredSession(boolean force) {
        ErrorCode code;
        Status status = (Status) this.statusHolder.getValue();
        if (status == Status.ELIGIBLE_FOR_SPONSORSHIP || force) {
            nativeStartSponsoredSession(this);
            this.updateStatus(Status.SPONSORED);
            code = ErrorCode.NONE;
        } else {
            code = this.toErrorCode(status, false);
        }

        return code;
    }

    /**
     * Blocking token fetch, run from GET_ACCESS_TOKEN. It first drops the verifier and picks the
     * user id to send. On success it applies proxy hosts, the update frequency and the SdConfig
     * settings to ServerConfig, the local server, native code and Session, then persists the
     * token; on failure it clears the stored token. The result carries the error text in message,
     * which is null on success.
     */
    protected final EligibilityResult fetchAccessToken(String devKey, String requestedUserId, String sponsorId, String deviceAttributes, String deviceInfo, String customAttributes, String deviceId, String sdkDeviceId, UpdateListener listener) {
        this.clearVerifier();
        String storedUserId = this.preferenceStore.get(StorageKey.USER_ID);
        String userIdToSend = this.preferenceStore.get(StorageKey.GENERATED_USER_ID);
        String previousGeneratedId;
        // An explicit user id wins and clears any generated one. Without one, an existing
        // generated id is reused, or a new one is generated and any stored explicit id is cleared.
        // Example: requested "u1" with "g" stored sends "u1" with previous "g" and clears "g".
        // With no requested id and none generated, a new id is sent with the empty previous value.
        if (TextUtils.isEmpty(requestedUserId)) {
            if (!TextUtils.isEmpty(userIdToSend)) {
                previousGeneratedId = null;
            } else {
                String generatedId = Utils.generateId();
                this.preferenceStore.put(StorageKey.GENERATED_USER_ID, generatedId);
                if (!TextUtils.isEmpty(storedUserId)) {
                    this.preferenceStore.put(StorageKey.USER_ID, null);
                }

                previousGeneratedId = userIdToSend;
                userIdToSend = generatedId;
            }
        } else {
            if (!TextUtils.isEmpty(userIdToSend)) {
                this.preferenceStore.put(StorageKey.GENERATED_USER_ID, null);
            }

            if (!requestedUserId.equals(storedUserId)) {
                this.preferenceStore.put(StorageKey.USER_ID, requestedUserId);
            }

            previousGeneratedId = userIdToSend;
            userIdToSend = requestedUserId;
        }

        SdkSettings settings = SdkSettings.getInstance();
        settings.setUserId(userIdToSend);
        EligibilityResult result;
        String errorResponse = null;

        try {
            long startTime = System.currentTimeMillis();
            FreewayLogger.debug(logTag, "", " " + startTime);
            ApiResponse response = SdkApi.getAccessToken(devKey, userIdToSend, previousGeneratedId, sponsorId, deviceAttributes, customAttributes, deviceId, sdkDeviceId);
            long endTime = System.currentTimeMillis();
            int httpStatus = -1;
            if (response != null) {
                httpStatus = response.httpStatus;
            }

            if (response != null && response.payload != null && response.payload.data != null && response.result != ResultType.SUCCESS) {
                errorResponse = ((JSONObject) response.payload.data).toString();
            }

            FreewayLogger.debug(logTag, "", " " + endTime);
            FreewayLogger.debug(logTag, "", " " + (endTime - startTime));
            if (response.result == ResultType.SUCCESS && response.payload != null && response.payload.data != null) {
                FreewayLogger.debug(logTag, "");
                FreewayLogger.debug(logTag, "");
                String sandboxHost = null;
                String productionHost = null;
                String accessToken = ((JSONObject) response.payload.data).optString("accessToken");
                settings.setCarrierName(accessToken);
                boolean trackNonSponsoredStats = ((JSONObject) response.payload.data).optBoolean("trackNonSponsoredStats");
                FreewayLogger.debug(logTag, "", trackNonSponsoredStats ? "TRUE" : "FALSE");
                this.preferenceStore.put(StorageKey.SPONSORED_ID, sponsorId);
                // Operator-specific endpoints take priority: the first entry of each array is used
                // and the whole object is stored. proxyEndpoints fills any host that is still
                // empty.
                JSONObject operatorProxyEndpoints = ((JSONObject) response.payload.data).optJSONObject("operatorProxyEndpoints");
                if (operatorProxyEndpoints != null) {
                    JSONArray sandboxEndpoints = operatorProxyEndpoints.optJSONArray("sandbox");
                    JSONArray productionEndpoints = operatorProxyEndpoints.optJSONArray("production");
                    if (productionEndpoints != null && productionEndpoints.length() > 0) {
                        productionHost = productionEndpoints.optString(0);
                    }

                    if (sandboxEndpoints != null && sandboxEndpoints.length() > 0) {
                        sandboxHost = sandboxEndpoints.optString(0);
                    }

                    this.preferenceStore.put(StorageKey.OPERATOR_PROXY_ENDPOINTS, operatorProxyEndpoints.toString());
                }

                JSONObject proxyEndpoints = ((JSONObject) response.payload.data).optJSONObject("proxyEndpoints");
                if (TextUtils.isEmpty(productionHost) && proxyEndpoints != null) {
                    // The isNull check keeps optString from turning a JSON null into the text
                    // "null".
                    if (proxyEndpoints.isNull("production")) {
                        productionHost = null;
                    } else {
                        productionHost = proxyEndpoints.optString("production");
                    }
                }

                if (TextUtils.isEmpty(sandboxHost) && proxyEndpoints != null) {
                    if (proxyEndpoints.isNull("sandbox")) {
                        sandboxHost = null;
                    } else {
                        sandboxHost = proxyEndpoints.optString("sandbox");
                    }
                }

                // Each host becomes both the main and the alternate host of its environment, and
                // only when it is non-empty.
                if (!TextUtils.isEmpty(productionHost)) {
                    ServerConfig.setAltHost("production", productionHost);
                    ServerConfig.setHost("production", productionHost);
                }

                if (!TextUtils.isEmpty(sandboxHost)) {
                    ServerConfig.setAltHost("sandbox", sandboxHost);
                    ServerConfig.setHost("sandbox", sandboxHost);
                }

                int updateFrequency;
                // Development builds ignore the server's updateFrequency. HANDLE_INELIGIBLITY
                // reads the stored value as seconds, and 0 or less falls back to the default.
                if (ServerConfig.isDevelopmentBuild()) {
                    updateFrequency = IntervalDefaults.getDefaultInterval();
                } else {
                    updateFrequency = ((JSONObject) response.payload.data).optInt("updateFrequency");
                }

                this.preferenceStore.put(StorageKey.VERIFIER_TIMER, updateFrequency);
                String customAttribute;
                if (!((JSONObject) response.payload.data).isNull("customAttribute")) {
                    customAttribute = ((JSONObject) response.payload.data).optString("customAttribute");
                } else {
                    customAttribute = null;
                }

                JSONObject payload = (JSONObject) response.payload.data;
                SdConfig config = SdConfig.getInstance();
                // The config goes to the local server, metrics, native layer and Session even if
                // updateConfig reports an error. That error only decides below whether the token
                // is kept.
                ErrorCode configError = config.updateConfig(payload);
                this.toggleLocalServer(config.isLocalServerSupport());
                String[] directDomains = config.getDirectDomainArray();
                String[] sponsoredDomains = config.getSponsoredDomainArray();
                boolean localServerSupport = config.isLocalServerSupport();
                boolean allowAll = config.isAllowAll();
                boolean syncSupport = config.isSyncSupport();
                boolean forceDirectSponsored = config.isForceDirectSponsored();
                boolean resolveMeltarioProxy = config.isResolveMeltarioProxy();
                boolean resolveAddresses = config.isResolveAddresses();
                boolean clientEventsEnabled = config.isClientEventsEnabled();
                this.metricsTracker.setEnableClientEvents(clientEventsEnabled);
                this.nativeSetClientConfig(localServerSupport, allowAll, syncSupport, forceDirectSponsored, resolveMeltarioProxy, resolveAddresses, clientEventsEnabled, directDomains, sponsoredDomains);
                Session.applyNonSponsoredConnection(config.isContinueNonSponsored(), config.isCloseNonSponsoredSockets());
                this.domainCache.refresh();
                // Before the SDK is ready the attribute goes to the init listener; after that,
                // logError reports it only if it changed.
                this.notifyCallbackMode(customAttribute);
                this.logError(customAttribute);
                // The token is persisted, together with the stats flag, sponsor id and developer
                // key, only when it is non-empty and the config was accepted. Otherwise the result
                // carries UNKNOWN.
                if (!TextUtils.isEmpty(accessToken) && configError == ErrorCode.NONE) {
                    this.preferenceStore.put(StorageKey.AUTH_TOKEN, accessToken);
                    this.preferenceStore.put(StorageKey.COLLECT_NON_SPONSORED_STATS, trackNonSponsoredStats);
                    this.preferenceStore.put(StorageKey.SPONSORED_ID, sponsorId);
                    this.preferenceStore.put(StorageKey.DEVELOPER_KEY, devKey);
                    result = new EligibilityResult(this, accessToken, trackNonSponsoredStats, response.httpStatus);
                } else {
                    result = new EligibilityResult(this, ErrorCode.UNKNOWN, response.httpStatus);
                }
            } else {
                // Any failed response clears the stored token. ERROR results map to UNKNOWN;
                // others map to a code derived from the HTTP status and error type.
                this.preferenceStore.put(StorageKey.AUTH_TOKEN, null);
                if (response.result == ResultType.ERROR) {
                    result = new EligibilityResult(this, ErrorCode.UNKNOWN, response.httpStatus);
                } else {
                    result = new EligibilityResult(this, Utils.toErrorCode(response.httpStatus, (ErrorType) response.errorType), response.httpStatus);
                }
            }

            this.eventTracker.reportApiCall("getAccessToken", httpStatus, startTime, endTime, EventCategory.ImmediateEvents);
        } catch (InterruptedException e) {
            if (e != null && e.getMessage() != null) {
                errorResponse = e.getMessage();
            } else {
                errorResponse = "exception is thrown";
            }

            e.printStackTrace();
            result = new EligibilityResult(this, ErrorCode.UNKNOWN);
        }

        result.message = errorResponse;
        return result;
    }

    /**
     * Tears down the session. retryState is read first because updateStatusWithFlag can change it
     * through notifyInitResult. Timers, the local server, auth, queued work and the verifier are
     * stopped, and the network listener is removed; the event upload timer keeps running when
     * stopping after initialization. The given status, or SDK_NOT_INITIALIZED for null, is
     * published. After initialization a new token is then requested; cancelPending runs earlier so
     * that request is not removed.
     */
    public void stop(Status status) {
        boolean afterInitialization;
        if (this.retryState == InitializationStage.AFTER_INITIALIZATION) {
            afterInitialization = true;
        } else {
            afterInitialization = false;
        }

        this.eventDispatcher.stopTimers(true, true);
        this.toggleLocalServer(false);
        this.clearAuth();
        this.cancelPending();
        if (this.currentOperator != null) {
            BaseEligibilityVerifier verifier = this.currentOperator.getVerifier();
            if (verifier != null) {
                verifier.cancel();
                verifier.removeListener(this);
            }
        }

        String logLine = String.format(Utils.decode(""), status != null ? status.name() : "null");
        FreewayLogger.debug(logTag, "", logLine);
        this.networkManager.unregisterListener(this);
        if (!afterInitialization) {
            this.metricsTracker.stopEventUploadTimer();
        }

        if (status != null) {
            this.updateStatusWithFlag(status, true);
        } else {
            this.updateStatusWithFlag(Status.SDK_NOT_INITIALIZED, true);
        }

        if (afterInitialization) {
            this.dispatch(null);
        }

    }

    public void setStatusCallback(StatusChangeCallback callback) {
        this.statusCallback = callback;
    }

    /**
     * Reacts to a network change and clears auth each time. A changed state lowers the status at
     * once when both the last connected type and the new type are Wi-Fi. A new CONNECTED state
     * records its type, tries the eligibility cache on mobile and restarts the flow. Losing the
     * connection lowers the status, and CONNECTING only recomputes it. The state is then kept for
     * the next comparison.
     */
    protected void handleNetworkUpdate(NetworkStateManager$NetworkState state) {
        FreewayLogger.debug(logTag, "");
        if (this.lastNetworkState != null && this.lastNetworkState.getNetworkState() != null) {
            FreewayLogger.debug(logTag, "", this.lastNetworkState.getNetworkState().toString());
            FreewayLogger.debug(logTag, "", this.lastNetworkState.getNetworkType());
            FreewayLogger.debug(logTag, "", state.getNetworkState().toString());
            FreewayLogger.debug(logTag, "", state.getNetworkType());
        }

        this.clearAuth();
        // networkType changes only on CONNECTED, so this compares against the last connected type,
        // not the last reported state.
        if ((this.lastNetworkState == null || !this.lastNetworkState.equals(state)) && this.networkType == ConnectivityManager.TYPE_WIFI && state.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            FreewayLogger.debug(logTag, "", "handleNetworkUpdate=>current connetion type is wlan and previous was also wlan so setting down EligibilityStatus with NetworkState: " + (state.getNetworkState() != null ? state.getNetworkState().name() : null));
            this.downEligibilityStatusForNetwork(state);
        }

        switch (state.getNetworkState()) {
            case CONNECTED:
                FreewayLogger.debug(logTag, "");
                this.networkType = state.getNetworkType();
                if (this.lastNetworkState == null || !this.lastNetworkState.equals(state)) {
                    if (state.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                        this.updateEligibilityStatus(state);
                    }

                    this.restartEligibility();
                }
                break;
            case NO_CONNECTION:
            case NOT_CONNECTED:
                FreewayLogger.debug(logTag, "", "handleNetworkUpdate=>Setting down EligibilityStatus with NetworkState: " + (state.getNetworkState() != null ? state.getNetworkState().name() : null));
                this.downEligibilityStatusForNetwork(state);
                FreewayLogger.debug(logTag, "");
                if (this.lastNetworkState.getNetworkState() != NetworkStateManager$NETWORK_STATES.NOT_CONNECTED && this.lastNetworkState.getNetworkState() != NetworkStateManager$NETWORK_STATES.NO_CONNECTION) {
                    FreewayLogger.debug(logTag, "");
                }
                break;
            case CONNECTING:
                FreewayLogger.debug(logTag, "");
                this.handleNetworkState(state);
                break;
            default:
                break;
        }

        this.lastNetworkState = state;
        if (this.lastNetworkState != null && this.lastNetworkState.getNetworkState() != null) {
            FreewayLogger.debug(logTag, "", this.lastNetworkState.getNetworkState().toString());
        }

    }

    /**
     * Token refresh entry used on a 401, a missing token, an expired ATT check and by stop(). Both
     * timer groups are stopped before the fetch.
     */
    @Override
    public void dispatch(UpdateListener listener) {
        this.requestAccessToken(listener, true, true);
    }

    /**
     * Begins a session and requires init() first. It resets the retry state, timers and token
     * guard, starts event uploads and registers for network changes. It also clears the
     * eligibility cache and saved verifier, stores the credentials that GET_ACCESS_TOKEN reads,
     * and queues that message.
     */
    public void start(EligibilityListener listener, String developerKey, String userId, String sponsoredId, Delegate delegate) {
        this.retryState = InitializationStage.NONE;
        this.eventDispatcher.stopTimers(true, true);
        this.metricsTracker.startEventUploadTimer();
        Session.setNonSponsoredContinued(false);
        this.tokenExpiryInProgress = false;
        FreewayLogger.debug(logTag, "");
        this.delegate = delegate;
        this.clearAuth();
        OperatorAllowlist.setOperatorConfig(this.operatorIds.toString());
        this.setCachedState((JSONObject) null);
        this.networkManager.registerListener(this);
        NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
        if (currentStatus != null) {
            // Seeds networkType so the first handleNetworkUpdate can compare against it.
            this.networkType = currentStatus.getNetworkType();
        }

        this.initCallback = listener;
        this.developerKey = developerKey;
        this.userId = userId;
        this.sponsoredId = sponsoredId;
        this.preferenceStore.put(StorageKey.PREVIOUS_VERIFIER, null);
        this.sendMessage(SdkMessageType.GET_ACCESS_TOKEN);
    }

    /**
     * Queued so that setSessionState's blocking call runs on the worker thread. START maps to
     * "START"; anything else, null included, maps to "STOP".
     */
    public void sendSessionState(SdkAction action) {
        Message message = this.workerHandler.obtainMessage(SdkMessageType.SET_SESSION_STATE.ordinal());
        message.obj = action;
        message.sendToTarget();
    }

    /**
     * For an ELIGIBLE result, hands any available auth data to native code and the proxy to
     * domainCache. It then starts the current verifier as a fresh verification, not a restored
     * one.
     */
    protected void handleVerifierResult(EligibilityStatus result) {
        if (result.status == EligibilityState.ELIGIBLE) {
            if (this.verizonAuthManager.isAuthResAvailable()) {
                this.setVerizonData();
                this.domainCache.setVerizonProxy(this.verizonAuthManager.getHttpsProxyIP(), this.verizonAuthManager.getSdPort());
            }

            if (this.currentOperator != null) {
                BaseEligibilityVerifier verifier = this.currentOperator.getVerifier();
                if (verifier != null) {
                    verifier.startVerification(false);
                }
            }
        }

    }

    /**
     * Verifier callback. Unforced results update the operator's active flag, cache the snapshot on
     * a connected mobile network and report eligibility; forced ones skip that. ELIGIBLE raises
     * the status to ELIGIBLE_FOR_SPONSORSHIP when the SDK state is at most INITIALIZED or is
     * STOP_SPONSORSHIP, and starts sponsorship in START_SPONSORSHIP unless already SPONSORED.
     * NOT_ELIGIBLE lowers the status from the network. VERIFICATION_ERROR lowers it using the
     * first code, or INELIGIBLE_UNKNOWN when there is none.
     */
    @Override
    public void onVerificationResult(EligibilityState state, boolean forced, ErrorCode... codes) {
        FreewayLogger.debug(logTag, "");
        Status previousStatus = (Status) this.statusHolder.getValue();
        if (!forced) {
            if (this.currentOperator != null) {
                this.currentOperator.setActive(state == EligibilityState.ELIGIBLE);
            }

            NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
            // The snapshot is cached only on a connected mobile network, the only case where
            // updateEligibilityStatus reads it back.
            if (currentStatus != null && currentStatus.getNetworkType() == ConnectivityManager.TYPE_MOBILE && currentStatus.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED) {
                JSONObject operatorJson = this.buildOperatorJson(currentStatus);
                String logLine = String.format(Utils.decode(""), operatorJson);
                FreewayLogger.debug(logTag, "", logLine);
                this.setCachedState(operatorJson);
            }

            DeviceEligibility eligibilityStatus = DeviceEligibility.NOT_ELIGIBLE;
            if (state == EligibilityState.ELIGIBLE) {
                eligibilityStatus = DeviceEligibility.ELIGIBLE;
            }

            this.updateEligibilityState(eligibilityStatus, false);
        }

        SdkState sdkState = SdkStateHolder.getState();
        ErrorCode code;
        if (state == EligibilityState.ELIGIBLE) {
            if (sdkState.ordinal() <= SdkState.INITIALIZED.ordinal() || sdkState == SdkState.STOP_SPONSORSHIP) {
                this.updateStatus(Status.ELIGIBLE_FOR_SPONSORSHIP);
            }

            if (sdkState == SdkState.START_SPONSORSHIP && (Status) this.statusHolder.getValue() != Status.SPONSORED) {
                Session.startSponsorship(true);
            }
        } else if (state == EligibilityState.NOT_ELIGIBLE) {
            NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(BaseApplication.getAppContext());
            this.downEligibilityStatusForNetwork(currentStatus);
        } else if (state == EligibilityState.VERIFICATION_ERROR) {
            Status status = Status.INELIGIBLE_UNKNOWN;
            code = null;
            if (codes != null && codes.length > 0) {
                try {
                    code = codes[0];
                } catch (ArrayIndexOutOfBoundsException e) {
                    FreewayLogger.errorException(e);
                }
            }

            if (code != null) {
                status = this.toStatus(code);
            }

            this.downEligibilityStatus(status);
        }

    }

    /**
     * Timer callbacks from TimerManager. Each token retry fires only if retryState still matches
     * its timer, so a stale timer does nothing; the two variants pass different flags to
     * stopTimers. Resend timers replay their saved arguments with stopRetryTimer false. An
     * eligibility retry is queued only while the SDK is ready.
     */
    @Override
    public void onEvent(CommandType command, Map args) {
        switch (command) {
            case ACCESS_TOKEN:
                if (this.retryState == InitializationStage.BEFORE_INITIALIZATION) {
                    this.requestAccessToken(null, false, true);
                }
                break;
            case ACCESS_TOKEN_AFTER_TIMEOUT:
                if (this.retryState == InitializationStage.AFTER_INITIALIZATION) {
                    this.requestAccessToken(null, true, false);
                }
                break;
            case SET_NETWORKINFO:
                if (args != null && args.containsKey("isEligible") && args.containsKey("operatorId") && args.containsKey("deviceMetaData") && args.containsKey("customAttributes") && args.containsKey("operatorInfo")) {
                    boolean eligible = (Boolean) args.get("isEligible");
                    int operatorId = (Integer) args.get("operatorId");
                    String deviceMetaData = (String) args.get("deviceMetaData");
                    String customAttributes = (String) args.get("customAttributes");
                    OperatorInfo operatorInfo = (OperatorInfo) args.get("operatorInfo");
                    this.sendOperatorInfo(eligible, operatorId, deviceMetaData, customAttributes, operatorInfo, false);
                }
                break;
            case SET_SESSION:
                if (args != null && args.containsKey("state")) {
                    String state = (String) args.get("state");
                    this.setSessionState(state, false);
                }
                break;
            case START_ELIGIBILITY_PROCESS:
                if (SdkStateHolder.isReady()) {
                    this.sendMessageWithObj(SdkMessageType.START_ELIGIBILITY_PROCESS, null);
                }
                break;
            default:
                break;
        }

    }

    /**
     * what is the enum ordinal, which handleMessage decodes through messageTypes.
     */
    public void sendMessage(SdkMessageType action) {
        this.workerHandler.sendEmptyMessage(action.ordinal());
    }

    public void sendMessageWithObj(SdkMessageType action, Object obj) {
        Message message = this.workerHandler.obtainMessage(action.ordinal());
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * Stores the mode as given but publishes it lower-cased, or sandbox when it is empty. For
     * example, "PRODUCTION" is stored as is and published as "production".
     */
    @Override
    public void logInfo(String mode) {
        this.saveEnvironmentMode(mode);
        this.setModeValue(TextUtils.isEmpty(mode) ? "sandbox" : mode.toLowerCase(Locale.ENGLISH));
    }

    /**
     * One-shot check: returns true once after a failed initialization, then sets retryState to
     * null. While it is null, token failures schedule no retries, until start() or a successful
     * fetch resets it to NONE.
     */
    public boolean isAfterInitialization() {
        boolean afterInitialization;
        if (this.retryState == InitializationStage.AFTER_INITIALIZATION) {
            afterInitialization = true;
        } else {
            afterInitialization = false;
        }

        if (afterInitialization) {
            this.retryState = null;
        }

        return afterInitialization;
    }

    /**
     * With a current operator, a sponsored session whose verifier is still eligible falls back to
     * ELIGIBLE_FOR_SPONSORSHIP directly on the holder, bypassing the init callback. Otherwise the
     * status is recomputed from the network. The native session is stopped in every case and NONE
     * is returned.
     */
    public ErrorCode stopSponsoredSession(boolean force) {
        if (this.currentOperator != null) {
            if (this.statusHolder.getValue() == Status.SPONSORED && this.currentOperator.getVerifier().getEligibility() == EligibilityState.ELIGIBLE) {
                this.statusHolder.setValue(Status.ELIGIBLE_FOR_SPONSORSHIP);
            } else {
                NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(BaseApplication.getAppContext());
                this.handleNetworkState(currentStatus);
            }
        }

        nativeStopSponsoredSession(force);
        return ErrorCode.NONE;
    }

    public Status getStatus() {
        return (Status) this.statusHolder.getValue();
    }

    /**
     * The argument is ignored; the single stored callback is cleared.
     */
    public void clearStatusCallback(StatusChangeCallback callback) {
        this.statusCallback = null;
    }

    /**
     * Reports a changed custom attribute once the SDK is ready, posting to the main handler only
     * for callbacks that implement StatusChangeWithAttributesCallback. The attribute is consumed
     * either way, so the same value is not reported twice.
     */
    @Override
    public void logError(String customAttribute) {
        if (SdkStateHolder.isReady() && CustomAttributes.isAttributeChanged(customAttribute)) {
            StatusChangeCallback callback = this.statusCallback;
            if (callback != null && callback instanceof StatusChangeWithAttributesCallback) {
                this.mainHandler.post(new AttributeChangeNotifier(this, callback, customAttribute));
            }

            CustomAttributes.consumeAttribute(customAttribute);
        }

    }

    /**
     * Restarts the flow from scratch: stops the eligibility-related timers, clears queued work and
     * resets the reported state so the next result is sent. START_ELIGIBILITY_PROCESS is queued
     * last, after the queue is cleared, so this message survives.
     */
    protected void restartEligibility() {
        this.eventDispatcher.stopTimer(CommandType.START_ELIGIBILITY_PROCESS);
        this.eventDispatcher.stopTimer(CommandType.SET_NETWORKINFO);
        this.eventDispatcher.stopTimer(CommandType.VERIFY_ELIGIBILITY);
        this.cancelPending();
        this.mEligibilityState = DeviceEligibility.NONE;
        this.sendMessage(SdkMessageType.START_ELIGIBILITY_PROCESS);
    }

    /**
     * Delegates to the current verifier; with no operator only the log runs.
     */
    protected void resetVerifierSchedule(boolean resetImmediately) {
        if (this.currentOperator != null) {
            BaseEligibilityVerifier verifier = this.currentOperator.getVerifier();
            verifier.resetSchedule(resetImmediately);
        }

        FreewayLogger.debug(logTag, "");
    }

    public void disableForceEligible() {
        this.setForceEligible(false);
    }

    /**
     * Sets the force flag, then reruns the flow, which takes HANDLE_FORCE_ELIGIBLE when the flag
     * is true.
     */
    public void restartWithForce(boolean force) {
        this.setForceEligible(force);
        this.restartEligibility();
    }

    /**
     * True only for a connected mobile network.
     */
    protected boolean isConnectedWwan() {
        NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
        boolean connectedWwan;
        if (currentStatus.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED && currentStatus.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
            connectedWwan = true;
        } else {
            connectedWwan = false;
        }

        return connectedWwan;
    }

    /**
     * Forcing is refused in production. Any other stored mode, null included, sets the flag and
     * raises the status at once without running a verifier. Example: stored "Production" returns
     * false, and "sandbox" returns true.
     */
    public boolean forceEligibleIfNotProduction(boolean force) {
        boolean applied;
        if (!"production".equalsIgnoreCase(this.preferenceStore.get(StorageKey.ENVIRONMENT_MODE))) {
            this.setForceEligible(force);
            this.updateStatus(Status.ELIGIBLE_FOR_SPONSORSHIP);
            applied = true;
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Sends native code the auth for the production host, the auth for the stored previous proxy
     * IP (null when none is stored) and the expiry from verizonAuthManager. Does nothing unless
     * VERIZON is current and an auth response is available.
     */
    public synchronized void setVerizonData() {
        FreewayLogger.debug(logTag, "", "Current Operator: " + this.currentOperator + "Is Auth Response Available: " + this.verizonAuthManager.isAuthResAvailable());
        if (this.currentOperator == EligibilityManager$OPERATOR.VERIZON && this.verizonAuthManager.isAuthResAvailable()) {
            String host = ServerConfig.getHost("production");
            int port = ServerConfig.getPort("production");
            String domainAuth = this.verizonAuthManager.getVerizonAuth(host, port);
            String previousProxyIp = this.preferenceStore.get(StorageKey.PREVIOUS_CSP_PROXY_ENDPOINT_IP);
            String ipAuth = null;
            if (!TextUtils.isEmpty(previousProxyIp)) {
                ipAuth = this.verizonAuthManager.getVerizonAuth(previousProxyIp, port);
            }

            long expiry = this.verizonAuthManager.getAuthSdConfExpiry();
            FreewayLogger.debug(logTag, "", "setVerizonDataOnEligibility -> verizon CSP Domain Auth set = " + !TextUtils.isEmpty(domainAuth) + " verizon CSP IP Auth set = " + !TextUtils.isEmpty(ipAuth) + "verizonAuthSdConfExpiry = " + expiry);
            nativeSetVerizonAuth(domainAuth, ipAuth, expiry);
        }

    }

    public void setForceRoaming(boolean forceRoaming) {
        this.networkManager.setForceRoaming(this.context, forceRoaming);
    }

    /**
     * Worker-thread dispatcher for every SdkMessageType. Steps chain by queuing the next message,
     * so each step runs after the current one returns. Returning true tells Handler the message is
     * handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (messageTypes[message.what]) {
            case GET_ACCESS_TOKEN: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---GET_ACCESS_TOKEN--->");
                this.mEligibilityState = DeviceEligibility.NONE;
                NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
                // A token fetch needs a connection. Without one the status is lowered and, after a
                // failed initialization, the after-timeout retry is scheduled.
                if (currentStatus.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED) {
                    OperatorInfo operatorInfo = currentStatus.getOperatorInfo();
                    // A mobile connection without operator info cannot be checked. The status is
                    // lowered if the SDK was initialized; otherwise SDK_NOT_INITIALIZED is
                    // published.
                    if (currentStatus.getNetworkType() == ConnectivityManager.TYPE_MOBILE && operatorInfo == null) {
                        FreewayLogger.error(logTag, "");
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "InValid Operator on wwan");
                        if (SdkStateHolder.getState().ordinal() >= SdkState.INITIALIZED.ordinal()) {
                            this.handleNetworkState(currentStatus);
                        } else {
                            FreewayLogger.error(logTag, "", "going to set SDK_NOT_INITIALIZED status because SdkState: " + SdkStateHolder.getState().name());
                            this.updateStatus(Status.SDK_NOT_INITIALIZED);
                        }
                    } else {
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Initializing sdk.");
                        String deviceAttributes = CustomAttributes.getDeviceAttributes();
                        String deviceInfo = this.buildDeviceInfoJson();
                        String customAttributes = CustomAttributes.getCustomAttributes();
                        String uniqueDeviceId = this.getOrCreateDeviceId();
                        SdkSettings settings = SdkSettings.getInstance();
                        String settingsDeviceId = settings != null ? settings.getDeviceId() : null;
                        EligibilityResult result = this.fetchAccessToken(this.developerKey, this.userId, this.sponsoredId, deviceAttributes, deviceInfo, customAttributes, uniqueDeviceId, settingsDeviceId, (UpdateListener) message.obj);
                        // A null stringValue is the failure case. An invalid developer key clears
                        // the stored key and stops; retryState is set to NONE first so that stop()
                        // does not request another token.
                        if (result.stringValue == null) {
                            if (result.errorCode == ErrorCode.DEVKEY_INVALID) {
                                FreewayLogger.error(logTag, "", "GET_ACCESS_TOKEN=>getAccessToken api is failed. response: " + result.message + " , httpStatus " + result.retryCount);
                                this.retryState = InitializationStage.NONE;
                                this.preferenceStore.put(StorageKey.DEVELOPER_KEY, null);
                                this.stop(Status.INELIGIBLE_DEVKEY);
                            } else {
                                if (this.retryState != null) {
                                    boolean retryScheduled;
                                    boolean sendToRetry;
                                    // Retryable failures: AFTER_INITIALIZATION returns the SDK to
                                    // INITIALIZING and uses the after-timeout timer. NONE and
                                    // BEFORE_INITIALIZATION use the ACCESS_TOKEN timer, whose
                                    // start result says whether a retry is pending, and NONE moves
                                    // to BEFORE_INITIALIZATION. Non-retryable failures stop both
                                    // timers and reset to NONE.
                                    if (ErrorMessages.isRetryableStatus(result.retryCount)) {
                                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "GET_ACCESS_TOKEN :: mGetAccessTokenRetryState = " + this.retryState);
                                        // values()[ordinal] is the same constant as retryState.
                                        switch (InitializationStage.values()[this.retryState.ordinal()]) {
                                            case AFTER_INITIALIZATION:
                                                SdkStateHolder.setState(SdkState.INITIALIZING);
                                                this.eventDispatcher.startTimer(CommandType.ACCESS_TOKEN_AFTER_TIMEOUT, null, this);
                                                retryScheduled = false;
                                                sendToRetry = true;
                                                break;
                                            case BEFORE_INITIALIZATION:
                                                retryScheduled = this.eventDispatcher.startTimer(CommandType.ACCESS_TOKEN, null, this);
                                                sendToRetry = true;
                                                break;
                                            case NONE:
                                                retryScheduled = this.eventDispatcher.startTimer(CommandType.ACCESS_TOKEN, null, this);
                                                this.retryState = InitializationStage.BEFORE_INITIALIZATION;
                                                sendToRetry = true;
                                                break;
                                            default:
                                                retryScheduled = false;
                                                sendToRetry = false;
                                                break;
                                        }
                                    } else {
                                        this.eventDispatcher.stopTimer(CommandType.ACCESS_TOKEN);
                                        this.eventDispatcher.stopTimer(CommandType.ACCESS_TOKEN_AFTER_TIMEOUT);
                                        this.retryState = InitializationStage.NONE;
                                        retryScheduled = false;
                                        sendToRetry = false;
                                    }

                                    FreewayLogger.error(logTag, "", "GET_ACCESS_TOKEN=>getAccessToken api is failed. response: " + result.message + " , httpStatus " + result.retryCount + ", isSendToRetry: " + sendToRetry + ", SDKState: " + SdkStateHolder.getState().name());
                                    // Once the SDK is initialized the status drops to the mapped
                                    // error. Before that, SDK_NOT_INITIALIZED is published only
                                    // when no retry is pending, and the token guard is cleared
                                    // early.
                                    if (SdkStateHolder.getState().ordinal() >= SdkState.INITIALIZED.ordinal()) {
                                        FreewayLogger.error(logTag, "", "GET_ACCESS_TOKEN=> going to downEligibilityStatus with status: " + this.toStatus(result.errorCode));
                                        this.downEligibilityStatus(this.toStatus(result.errorCode));
                                    } else if (!retryScheduled) {
                                        FreewayLogger.error(logTag, "", "GET_ACCESS_TOKEN=> going to downEligibilityStatus with status: SDK_NOT_INITIALIZED");
                                        this.tokenExpiryInProgress = false;
                                        this.downEligibilityStatus(Status.SDK_NOT_INITIALIZED);
                                    }
                                } else {
                                    FreewayLogger.error(logTag, "", "GET_ACCESS_TOKEN=>getAccessToken api is failed. response: " + result.message + " , httpStatus " + result.retryCount + " , mGetAccessTokenRetryState = null. This should never happen");
                                }
                            }
                        } else {
                            // Success path: stops token retries and, when recovering from a failed
                            // initialization, restores INITIALIZED and the network listener that
                            // stop() removed. It then resets retryState, notifies the waiting
                            // listener and starts eligibility.
                            this.eventDispatcher.stopTimer(CommandType.ACCESS_TOKEN);
                            this.eventDispatcher.stopTimer(CommandType.ACCESS_TOKEN_AFTER_TIMEOUT);
                            if (this.retryState == InitializationStage.AFTER_INITIALIZATION) {
                                SdkStateHolder.setState(SdkState.INITIALIZED);
                                if (this.networkManager != null) {
                                    this.networkManager.registerListener(this);
                                }
                            }

                            this.retryState = InitializationStage.NONE;
                            if (message.obj != null) {
                                ((UpdateListener) message.obj).onUpdate();
                            }

                            this.sendMessage(SdkMessageType.START_ELIGIBILITY_PROCESS);
                        }
                    }
                } else {
                    if (this.retryState == InitializationStage.AFTER_INITIALIZATION) {
                        if (SdkStateHolder.getState() == SdkState.UNIITIALIZED) {
                            SdkStateHolder.setState(SdkState.INITIALIZING);
                        }

                        this.eventDispatcher.startTimer(CommandType.ACCESS_TOKEN_AFTER_TIMEOUT, null, this);
                    }

                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "No Network");
                    this.handleNetworkState(currentStatus);
                }

                // Cleared on every path, so requestAccessToken can queue the next fetch.
                this.tokenExpiryInProgress = false;
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "mHandleTokenExpiryInProgress : " + this.tokenExpiryInProgress);
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---GET_ACCESS_TOKEN---/>");
                break;
            }
            // Starts a fresh search and drops the verifier. With forceEligible it goes straight to
            // HANDLE_FORCE_ELIGIBLE. Otherwise it marks the allowlist for a new pass and sends a
            // new request holder to IDENTIFY_VERIFIER, carrying message.obj as its retry callback.
            case START_ELIGIBILITY_PROCESS: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---START_ELIGIBILITY_PROCESS--->");
                this.clearVerifier();
                Session.setNonSponsoredContinued(true);
                if (forceEligible) {
                    this.clearAuth();
                    this.sendMessage(SdkMessageType.HANDLE_FORCE_ELIGIBLE);
                } else {
                    OperatorAllowlist.markDirty();
                    UpdateListener retryCallback = message.obj == null ? null : (UpdateListener) message.obj;
                    FreewayLogger.debug(logTag, "");
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending message to identify verifier");
                    EligibilityRequestHolder request = new EligibilityRequestHolder(this);
                    request.retryCallback = retryCallback;
                    this.sendMessageWithObj(SdkMessageType.IDENTIFY_VERIFIER, request);
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---START_ELIGIBILITY_PROCESS---/>");
                break;
            }
            case IDENTIFY_VERIFIER: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---IDENTIFY_VERIFIER--->");
                // Takes the next candidate carrier. ATT and VERIZON get their own check; NONE
                // falls into default, which asks identifyVerifier whether anything remains.
                CarrierType carrier = OperatorAllowlist.pollOperator();
                switch (carrier) {
                    case ATT:
                        this.clearAuth();
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Identified verifier = " + CarrierType.ATT);
                        this.sendMessageWithObj(SdkMessageType.CHECK_ATT_ELIGIBILITY, message.obj);
                        break;
                    case VERIZON:
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Identified verifier = " + CarrierType.VERIZON);
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending message to Handle Verizon eligibility.");
                        this.sendMessageWithObj(SdkMessageType.CHECK_VERIZON_ELIGIBILITY, message.obj);
                        break;
                    case NONE:
                        this.clearAuth();
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Identified verifier = " + CarrierType.NONE);
                        // no verifier found: continue as the default case
                    default:
                        this.clearAuth();
                        this.identifyVerifier(message.obj);
                        break;
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---IDENTIFY_VERIFIER---/>");
                break;
            }
            // Falls back to the DUMMY operator in sandbox mode and starts it as a fresh
            // verification.
            case NO_OPERATOR_FOUND: {
                EligibilityManager$OPERATOR operator = EligibilityManager$OPERATOR.DUMMY;
                operator.setMode("sandbox");
                this.applyOperator(operator);
                this.sendMessage(SdkMessageType.START_VERIFIER);
                break;
            }
            case CHECK_ATT_ELIGIBILITY: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---CHECK_ATT_ELIGIBILITY--->");
                // A saved operator matching the previous SIM and network is restarted with
                // fromSavedOperator true instead of rerunning the check; it may be any restorable
                // operator, not only ATT. Otherwise the verification result is kept on the request
                // for HANDLE_INELIGIBLITY. An eligible result installs ATT with the stored mode,
                // an expired token requests a new one, and anything else tries the next operator.
                if (message.obj != null) {
                    EligibilityRequestHolder request = (EligibilityRequestHolder) message.obj;
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "ProcessInfo:: Use Att");
                    OperatorInfo operatorInfo = this.networkManager.getCurrentStatus(this.context).getOperatorInfo();
                    EligibilityManager$OPERATOR savedOperator = this.resolveSavedOperator(operatorInfo);
                    this.storeOperatorInfo(operatorInfo);
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Saved Operator = " + savedOperator);
                    if (savedOperator != null) {
                        this.applyOperator(savedOperator);
                        this.sendMessageWithObj(SdkMessageType.START_VERIFIER, true);
                    } else {
                        EligibilityStatus verification = this.attAuthManager.setManifest();
                        request.state = verification;
                        if (verification.status == EligibilityState.ELIGIBLE) {
                            FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Eligible On Att");
                            this.applyOperatorMode(EligibilityManager$OPERATOR.ATT, this.getEnvironmentMode(), true);
                            this.sendMessage(SdkMessageType.START_VERIFIER);
                        } else if (verification.status == EligibilityState.VERIFICATION_ERROR && verification.authTokenExpired) {
                            this.dispatch(null);
                        } else {
                            this.identifyVerifier(request);
                        }
                    }
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---CHECK_ATT_ELIGIBILITY---/>");
                break;
            }
            // Same flow as the ATT check, except that an eligible result also passes through
            // handleVerifierResult so auth data reaches native code and domainCache.
            case CHECK_VERIZON_ELIGIBILITY: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---CHECK_VERIZON_ELIGIBILITY--->");
                if (message.obj != null) {
                    EligibilityRequestHolder request = (EligibilityRequestHolder) message.obj;
                    OperatorInfo operatorInfo = this.networkManager.getCurrentStatus(this.context).getOperatorInfo();
                    EligibilityManager$OPERATOR savedOperator = this.resolveSavedOperator(operatorInfo);
                    this.storeOperatorInfo(operatorInfo);
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Saved Operator = " + savedOperator);
                    if (savedOperator != null) {
                        this.applyOperator(savedOperator);
                        this.sendMessageWithObj(SdkMessageType.START_VERIFIER, true);
                    } else {
                        EligibilityStatus verification = this.verizonAuthManager.requestEligibility();
                        request.state = verification;
                        if (verification.status == EligibilityState.ELIGIBLE) {
                            FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Eligible On Verizon");
                            this.applyOperatorMode(EligibilityManager$OPERATOR.VERIZON, this.getEnvironmentMode(), true);
                            this.handleVerifierResult(verification);
                            this.sendMessage(SdkMessageType.START_VERIFIER);
                        } else {
                            this.identifyVerifier(request);
                        }
                    }
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---CHECK_VERIZON_ELIGIBILITY---/>");
                break;
            }
            // Force path: production mode is refused and the status is recomputed from the
            // network; otherwise the status rises as in onVerificationResult. In every case DUMMY
            // is then installed active and its verifier is set ELIGIBLE with the force flag.
            // Eligibility is reported with forceSend, so it goes out even if unchanged.
            case HANDLE_FORCE_ELIGIBLE: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---HANDLE_FORCE_ELIGIBLE--->");
                NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
                FreewayLogger.error(logTag, "", "HANDLE_FORCE_ELIGIBLE=> setting force eligible. mode: " + (String) this.modeHolder.getValue());
                if (currentStatus.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED) {
                    if ("production".equalsIgnoreCase((String) this.modeHolder.getValue())) {
                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "HANDLE_FORCE_ELIGIBLE::Production, not eligible");
                        this.handleNetworkState(currentStatus);
                    } else {
                        SdkState sdkState = SdkStateHolder.getState();
                        if (SdkStateHolder.getState().ordinal() <= SdkState.INITIALIZED.ordinal() || sdkState == SdkState.STOP_SPONSORSHIP) {
                            this.updateStatus(Status.ELIGIBLE_FOR_SPONSORSHIP);
                        }

                        if (sdkState == SdkState.START_SPONSORSHIP && (Status) this.statusHolder.getValue() != Status.SPONSORED) {
                            Session.startSponsorship(true);
                        }
                    }
                } else {
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "HANDLE_FORCE_ELIGIBLE::No network");
                    this.handleNetworkState(currentStatus);
                }

                String environmentMode = this.getEnvironmentMode();
                String mode = TextUtils.isEmpty(environmentMode) ? "sandbox" : environmentMode;
                this.applyOperatorMode(EligibilityManager$OPERATOR.DUMMY, mode, true);
                EligibilityManager$OPERATOR operator = this.currentOperator;
                if (operator != null && operator.getVerifier() != null) {
                    operator.getVerifier().setEligibility(EligibilityState.ELIGIBLE, forceEligible);
                }

                this.updateEligibilityState(DeviceEligibility.ELIGIBLE, true);
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---HANDLE_FORCE_ELIGIBLE---/>");
                break;
            }
            // End of a search that found no eligible operator. DUMMY is installed inactive and
            // SEND_AFTER_INITIALIZATION_CALLBACK is queued. On mobile with a non-empty allowlist a
            // retry is scheduled: the START_ELIGIBILITY_PROCESS timer when the last check asked
            // for an API retry, otherwise the delayed retryRunnable.
            case HANDLE_INELIGIBLITY: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---HANDLE_INELIGIBLITY--->");
                EligibilityRequestHolder request = (EligibilityRequestHolder) message.obj;
                String environmentMode = this.getEnvironmentMode();
                String mode = TextUtils.isEmpty(environmentMode) ? "sandbox" : environmentMode;
                this.applyOperatorMode(EligibilityManager$OPERATOR.DUMMY, mode, false);
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending message to send after initialization callback");
                this.sendMessageWithObj(SdkMessageType.SEND_AFTER_INITIALIZATION_CALLBACK, null);
                NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
                if (currentStatus.getNetworkType() == ConnectivityManager.TYPE_MOBILE && !OperatorAllowlist.isAllowedEmpty()) {
                    EligibilityStatus verification = request.state;
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Should Retry = " + (verification == null ? null : Boolean.valueOf(verification.shouldRetryApi)));
                    // request.state is null when no carrier check ran, which takes the delayed
                    // path.
                    if (verification != null && verification.shouldRetryApi) {
                        if (this.retryRunnable != null) {
                            this.workerHandler.removeCallbacks(this.retryRunnable);
                        }

                        this.eventDispatcher.startTimer(CommandType.START_ELIGIBILITY_PROCESS, null, this);
                    } else {
                        this.eventDispatcher.stopTimer(CommandType.START_ELIGIBILITY_PROCESS);
                        // The runnable is reused, so it keeps the retry callback of the request
                        // that first created it until cancelPending drops it.
                        if (this.retryRunnable == null) {
                            this.retryRunnable = new EligibilityRetryRunnable(this, request.retryCallback);
                        }

                        FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Scheduling retry runnable");
                        if (this.retryRunnable != null) {
                            // VERIFIER_TIMER is in seconds, and 0 or less uses the default. For
                            // example, 30 gives a 30000 ms delay.
                            int delaySeconds = this.preferenceStore.getInt(StorageKey.VERIFIER_TIMER);
                            if (delaySeconds <= 0) {
                                delaySeconds = IntervalDefaults.getDefaultInterval();
                            }

                            this.workerHandler.postDelayed(this.retryRunnable, (long) (delaySeconds * 1000));
                        }
                    }
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---HANDLE_INELIGIBLITY--- />");
                break;
            }
            case SET_SESSION_STATE:
                this.setSessionActive((SdkAction) message.obj == SdkAction.START ? SET_SESSION_START : SET_SESSION_STOP);
                break;
            // Clears queued work and quits the looper; after this, workerHandler no longer
            // processes messages.
            case RELEASE:
                this.workerHandler.removeCallbacksAndMessages(null);
                this.workerHandler.getLooper().quit();
                break;
            // Reports only while connected and with an operator installed. obj is the Boolean from
            // updateEligibilityState, and operatorId is the operator's modeCode.
            case SEND_OPERATOR_INFO: {
                NetworkStateManager$NetworkState currentStatus = this.networkManager.getCurrentStatus(this.context);
                if (currentStatus.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED) {
                    EligibilityManager$OPERATOR operator = this.currentOperator;
                    if (operator != null) {
                        String deviceInfo = this.buildDeviceInfoJson();
                        String customAttributes = CustomAttributes.getCustomAttributes();
                        this.sendOperatorInfo((Boolean) message.obj, operator.getModeCode(), deviceInfo, customAttributes, currentStatus.getOperatorInfo(), true);
                    }
                }
                break;
            }
            // Pushes a final result into the verifier, which calls onVerificationResult. With no
            // operator, a temporary DUMMY verifier delivers NOT_ELIGIBLE. An active operator gives
            // an unforced ELIGIBLE; an inactive non-production operator with forceEligible gives a
            // forced ELIGIBLE; anything else gives NOT_ELIGIBLE.
            case SEND_AFTER_INITIALIZATION_CALLBACK: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---SEND_AFTER_INITIALIZATION_CALLBACK--->");
                Session.setNonSponsoredContinued(false);
                EligibilityManager$OPERATOR operator = this.currentOperator;
                BaseEligibilityVerifier verifier;
                boolean active;
                if (operator != null) {
                    verifier = operator.getVerifier();
                    active = operator.isActive();
                } else {
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Operator null");
                    verifier = new DummyEligibilityVerifier(new Handler(), this, forceEligible, this);
                    verifier.setListener(this);
                    active = false;
                }

                if (active) {
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending eligible, Operator not null");
                    verifier.setEligibility(EligibilityState.ELIGIBLE, false);
                } else if (operator != null && !"production".equalsIgnoreCase(operator.getMode()) && forceEligible) {
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending eligible sandbox , force eligible");
                    verifier.setEligibility(EligibilityState.ELIGIBLE, forceEligible);
                } else {
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Sending not eligible");
                    verifier.setEligibility(EligibilityState.NOT_ELIGIBLE, false);
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---SEND_AFTER_INITIALIZATION_CALLBACK---/>");
                break;
            }
            // Runs the installed verifier; obj true means a restored saved operator. The
            // eligibility retry timer is stopped first. With no operator the search restarts;
            // otherwise the final result is queued after verification starts.
            case START_VERIFIER: {
                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "<---START_VERIFIER--->");
                FreewayLogger.debug(logTag, "");
                EligibilityManager$OPERATOR operator = this.currentOperator;
                this.eventDispatcher.stopTimer(CommandType.START_ELIGIBILITY_PROCESS);
                if (operator == null) {
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Current Operator Null. Sending message to start eligibility process");
                    this.sendMessage(SdkMessageType.START_ELIGIBILITY_PROCESS);
                } else {
                    BaseEligibilityVerifier verifier = operator.getVerifier();
                    verifier.setListener(this);
                    boolean fromSavedOperator = false;
                    if (message.obj != null) {
                        fromSavedOperator = (Boolean) message.obj;
                    }

                    verifier.startVerification(fromSavedOperator);
                    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "Current Operator not Null. Starting eligibility check timer.");
                    this.sendMessage(SdkMessageType.SEND_AFTER_INITIALIZATION_CALLBACK);
                }

                FreewayLogger.debug("ELIGIBILITY_FLOW", "", "</---START_VERIFIER---/>");
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Fetches every collaborator from ModuleRegistry, so it must run before start() and before any
     * message is handled. lastNetworkState is seeded so the first network update has something to
     * compare against.
     */
    @Override
    public void init() {
        this.preferenceStore = ModuleRegistry.getComponent(AuthService.class);
        this.configStore = ModuleRegistry.getComponent(AuthService.class);
        this.networkManager = ModuleRegistry.getComponent(NetworkStateManager.class);
        this.domainCache = ModuleRegistry.getComponent(DomainCacheManager.class);
        this.verizonAuthManager = ModuleRegistry.getComponent(VerizonAuthManager.class);
        this.attAuthManager = ModuleRegistry.getComponent(AttAuthManager.class);
        this.lastNetworkState = this.networkManager.getCurrentStatus(BaseApplication.getAppContext());
        this.statsManager = ModuleRegistry.getComponent(StatsManager.class);
        this.eventTracker = ModuleRegistry.getComponent(MetricsReporter.class);
        this.metricsTracker = ModuleRegistry.getComponent(FreewayMetricsTracker.class);
    }

    /**
     * On Wi-Fi the stored operator identity is reset to the -1 markers. The next
     * resolveSavedOperator therefore finds no saved SIM, and a fresh carrier check runs.
     */
    @Override
    public void onNetworkUpdate(Intent intent, NetworkStateManager$NetworkState state) {
        FreewayLogger.debug(logTag, "");
        if (state.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            this.storeOperatorInfo((OperatorInfo) null);
        }

        this.handleNetworkUpdate(state);
    }
}
