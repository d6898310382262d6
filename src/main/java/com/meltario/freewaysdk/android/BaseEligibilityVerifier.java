/*
 * Runs a subclass-supplied eligibility check on a scheduled executor and delivers each outcome to
 * one VerificationListener on the thread of the given Handler. schedule and cancelSchedule keep a
 * single tracked future, and reschedule, resetSchedule, startVerification and onUpdate all cancel
 * before scheduling again. Outcomes enter through setEligibility, either directly or through
 * handleResponse for failed API responses, and setEligibility stores the state and posts an
 * EligibilityNotifier. The constructor registers with the ListenerRegistry so that its updates
 * restart the schedule. shutdown undoes this and stops the executor, after which registry and
 * listener are null.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NETWORK_STATES;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseEligibilityVerifier implements UpdateListener {

    protected MessageListener sessionState;
    protected ListenerRegistry registry;
    private ScheduledFuture scheduledFuture;
    private ScheduledThreadPoolExecutor executor;
    private int intervalSeconds = 1;
    private static final String logTag = "freeway " + Utils.resolveString("");
    /**
     * Read here for the VERIFIER_TIMER interval, and by subclasses for the stored auth token and
     * other settings.
     */
    protected AuthService preferences = ModuleRegistry.getComponent(AuthService.class);
    private boolean networkGated;
    private final Handler handler;
    /**
     * Mode of the most recent schedule call. onUpdate reuses it so that a registry update restarts
     * with the same first-run behaviour.
     */
    private boolean runImmediately;
    /**
     * Last state produced by a real check (a call with the flag false). It is kept apart from the
     * gated value so that setGateEnabled can replay it.
     */
    private EligibilityState lastEligibility;
    /**
     * State actually reported to the listener, which the network gate may override to ELIGIBLE.
     * EligibilityNotifier reads it when it runs.
     */
    EligibilityState eligibility;
    private NetworkStateManager networkStateManager;
    /**
     * Single listener slot: setting a new listener replaces the old one. EligibilityNotifier reads
     * it on the handler thread.
     */
    VerificationListener listener;

    protected BaseEligibilityVerifier(final Handler aHandler, final ListenerRegistry aRegistry, final boolean enableGate, final MessageListener aMessageListener) {
        // Both fields start as NOT_ELIGIBLE, so a listener or a gate toggle before the first check
        // sees a defined state.
        eligibility = EligibilityState.NOT_ELIGIBLE;
        lastEligibility = eligibility;
        networkStateManager = ModuleRegistry.getComponent(NetworkStateManager.class);

        executor = new ScheduledThreadPoolExecutor(intervalSeconds);
        handler = aHandler;
        registry = aRegistry;
        // Registration makes this verifier's onUpdate run on registry updates; shutdown removes it
        // again.
        registry.addListener(this);
        networkGated = enableGate;
        sessionState = aMessageListener;
    }

    /**
     * Cancelling first keeps a single tracked future. Scheduling without it would leave the old
     * task running with its reference lost.
     */
    private void reschedule(boolean oneTimer) {
        cancelSchedule();
        schedule(oneTimer);
    }

    private void schedule(boolean oneTimer) {
        int interval;
        runImmediately = oneTimer;
        interval = preferences.getInt(StorageKey.VERIFIER_TIMER);
        // A zero or negative stored interval falls back to IntervalDefaults.
        if (interval <= 0) {
            interval = IntervalDefaults.getVerifierInterval();
        }
        // Both modes repeat every interval; the flag only moves the first run. With an interval of
        // 30, true runs now and then at 30 s, 60 s and so on, while false first runs at 30 s.
        scheduledFuture = executor.scheduleAtFixedRate(createTask(), oneTimer ? 0 : interval, interval, TimeUnit.SECONDS);
    }

    private void cancelSchedule() {
        // The session busy flag raised by VerificationTask is cleared on every cancel, even when
        // no future is tracked.
        setSessionBusy(false);
        if (scheduledFuture != null) {
            // The reference is dropped only when cancel succeeds, so isScheduled stays true until
            // then.
            if (scheduledFuture.cancel(true)) {
                scheduledFuture = null;
            }
        }
    }

    protected abstract Runnable createTask();

    /**
     * Maps a failed response to an outcome. A 401 stops the schedule and dispatches null through
     * the registry, which is skipped once shutdown has nulled it. A 403 reports NOT_ELIGIBLE with
     * no error code. Any other status reports VERIFICATION_ERROR: with UNKNOWN when the result is
     * ERROR, otherwise with a code derived from the status and the error body.
     */
    protected final synchronized void handleResponse(ApiResponse apiResponse) {
        if (apiResponse.httpStatus == 401) {
            cancel();
            if (registry != null) {
                registry.dispatch(null);
            }
        } else if (apiResponse.httpStatus == 403) {
            setEligibility(EligibilityState.NOT_ELIGIBLE, false);
        } else {
            if (apiResponse.result == ResultType.ERROR) {
                setEligibility(EligibilityState.VERIFICATION_ERROR, false, ErrorCode.UNKNOWN);
            } else {
                setEligibility(EligibilityState.VERIFICATION_ERROR, false, Utils.toErrorCode(apiResponse.httpStatus, (ErrorType) apiResponse.error));
            }
        }
    }

    /**
     * Does nothing when no EligibilityManager component is available.
     */
    protected final void notifyEligibilityManager(EligibilityStatus status) {
        Object component = ModuleRegistry.getComponent(EligibilityManager.class);
        if (component != null) {
            ((EligibilityManager) component).handleVerifierResult(status);
        }
    }

    /**
     * The boolean is passed to the listener unchanged, and only setGateEnabled passes true.
     * Example: with the gate on and the network connected, a check returns NOT_ELIGIBLE, so
     * lastEligibility becomes NOT_ELIGIBLE but eligibility becomes ELIGIBLE. Turning the gate off
     * then replays NOT_ELIGIBLE with true and leaves lastEligibility unchanged.
     */
    protected final void setEligibility(EligibilityState eligibilityState, boolean eligible, ErrorCode... errorCodeArray) {
        if (!eligible) {
            lastEligibility = eligibilityState;
        }
        // With the gate enabled and a connected network the state reported is always ELIGIBLE
        if (networkGated && networkStateManager.getCurrentStatus(BaseApplication.getAppContext()).getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED) {
            eligibility = EligibilityState.ELIGIBLE;
        } else {
            eligibility = eligibilityState;
        }
        // Posting moves the callback to the handler's thread. The notifier reads eligibility when
        // it runs, so a later setEligibility made before then changes what it delivers.
        handler.post(new EligibilityNotifier(this, eligible, errorCodeArray));
    }

    public void setListener(VerificationListener verificationListener) {
        listener = verificationListener;
    }

    /**
     * Acts only on a real change, and re-reports the last checked state under the new gate
     * setting.
     */
    protected void setGateEnabled(final boolean gateEnabled) {
        if (networkGated != gateEnabled) {
            networkGated = gateEnabled;
            setEligibility(lastEligibility, true, new ErrorCode[0]);
        }
    }

    protected abstract void onShutdown();

    public void removeListener(VerificationListener verificationListener) {
        listener = null;
    }

    protected void setSessionBusy(boolean busy) {
        Session.setNonSponsoredContinued(busy);
    }

    protected abstract String getTag();

    protected void startVerification(boolean runImmediately) {
        reschedule(runImmediately);
    }

    @Override
    public void onUpdate() {
        FreewayLogger.debug(logTag, "", getTag());
        // Restarts the schedule in the mode last used, cancelling any tracked future first.
        startVerification(runImmediately);
    }

    /**
     * true cancels the periodic schedule and starts the VERIFY_ELIGIBILITY timer, whose
     * VerifyEligibilityListener runs the check once. false stops that timer and, unless a future
     * is already tracked, starts the periodic schedule with the first run after one interval.
     */
    protected void requestEligibility(boolean runImmediately) {
        if (runImmediately) {
            cancelSchedule();
            TimerManager.getInstance().startTimer(CommandType.VERIFY_ELIGIBILITY, null, new VerifyEligibilityListener(this));
        } else {
            TimerManager.getInstance().stopTimer(CommandType.VERIFY_ELIGIBILITY);
            if (!isScheduled()) {
                startVerification(false);
            }
        }
    }

    protected EligibilityState getEligibility() {
        return eligibility;
    }

    protected void resetSchedule(boolean resetImmediately) {
        cancelSchedule();
        schedule(resetImmediately);
    }

    /**
     * Stops the one-off timer and the schedule, then unregisters and drops the registry and
     * listener. shutdownNow attempts to interrupt a running task, and the subclass hook runs last.
     */
    protected final void shutdown() {
        TimerManager.getInstance().stopTimer(CommandType.VERIFY_ELIGIBILITY);
        cancel();
        registry.removeListener(this);
        registry = null;
        listener = null;
        executor.shutdownNow();
        onShutdown();
    }

    /**
     * True from schedule until a cancel succeeds.
     */
    protected boolean isScheduled() {
        return scheduledFuture != null;
    }

    protected void cancel() {
        cancelSchedule();
    }

}
