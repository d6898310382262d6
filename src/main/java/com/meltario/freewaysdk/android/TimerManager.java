/*
 * Keeps at most one ApiTimer per CommandType and is the entry point for starting and stopping
 * them. startTimer creates a timer when none exists, and for SET_SESSION and SET_NETWORKINFO also
 * when the watched parameter changed; otherwise it restarts the existing timer with its current
 * delay. Stopping cancels the pending run, shuts down that timer's scheduler and drops the
 * reference, so the next start builds a fresh timer with delay zero. All three public methods lock
 * the same private object, so starts and stops from different threads do not interleave.
 */
package com.meltario.freewaysdk.android;

import java.util.Map;

public class TimerManager {

    public static TimerManager instance = null;

    private ApiTimer accessTokenTimer;

    private ApiTimer accessTokenAfterTimeoutTimer;

    private ApiTimer networkInfoTimer;

    private ApiTimer sessionTimer;

    private ApiTimer verifyEligibilityTimer;

    private ApiTimer startEligibilityTimer;

    /**
     * Guards all six timer fields; every public method takes it before touching them.
     */
    private Object lock = new Object();

    /**
     * Creates the instance on the first call while holding the class lock; later calls return the
     * same object.
     */
    public static TimerManager getInstance() {
        synchronized (TimerManager.class) {
            if (instance == null) {
                synchronized (TimerManager.class) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels with scheduler shutdown and nulls the field even if it was already null; a null type
     * does nothing.
     */
    private void clearTimer(CommandType apiType) {
        if (apiType != null) {
            switch (apiType) {
                case ACCESS_TOKEN:
                    if (accessTokenTimer != null) {
                        accessTokenTimer.cancelTask(true);
                    }
                    accessTokenTimer = null;
                    break;

                case START_ELIGIBILITY_PROCESS:
                    if (startEligibilityTimer != null) {
                        startEligibilityTimer.cancelTask(true);
                    }
                    startEligibilityTimer = null;
                    break;

                case SET_SESSION:
                    if (sessionTimer != null) {
                        sessionTimer.cancelTask(true);
                    }
                    sessionTimer = null;
                    break;

                case SET_NETWORKINFO:
                    if (networkInfoTimer != null) {
                        networkInfoTimer.cancelTask(true);
                    }
                    networkInfoTimer = null;
                    break;

                case ACCESS_TOKEN_AFTER_TIMEOUT:
                    if (accessTokenAfterTimeoutTimer != null) {
                        accessTokenAfterTimeoutTimer.cancelTask(true);
                    }
                    accessTokenAfterTimeoutTimer = null;
                    break;

                case VERIFY_ELIGIBILITY:
                    if (verifyEligibilityTimer != null) {
                        verifyEligibilityTimer.cancelTask(true);
                    }
                    verifyEligibilityTimer = null;
                    break;
            }
        }
    }

    /**
     * Cancels all timers; the access token timers only when requested.
     */
    private void clearTimers(boolean shouldClearAccessToken, boolean shouldClearAtAfterTout) {

        // With false, the matching access token timer keeps running; the four other timers are
        // always cancelled and dropped.
        if (shouldClearAccessToken) {
            if (accessTokenTimer != null) {
                accessTokenTimer.cancelTask(true);
                accessTokenTimer = null;
            }
        }

        if (shouldClearAtAfterTout) {
            if (accessTokenAfterTimeoutTimer != null) {
                accessTokenAfterTimeoutTimer.cancelTask(true);
                accessTokenAfterTimeoutTimer = null;
            }
        }

        if (sessionTimer != null) {
            sessionTimer.cancelTask(true);
        }
        sessionTimer = null;

        if (networkInfoTimer != null) {
            networkInfoTimer.cancelTask(true);
        }
        networkInfoTimer = null;

        if (startEligibilityTimer != null) {
            startEligibilityTimer.cancelTask(true);
        }
        startEligibilityTimer = null;

        if (verifyEligibilityTimer != null) {
            verifyEligibilityTimer.cancelTask(true);
        }
        verifyEligibilityTimer = null;
    }

    /**
     * Returns the timer's start result; a null type returns false and starts nothing.
     */
    private boolean scheduleTimer(CommandType apiType, Map paramsHashMap, EventCallback callback) {
        boolean isTimerStarted = false;
        if (apiType != null) {
            switch (apiType) {
                case ACCESS_TOKEN:
                    if (accessTokenTimer == null) {
                        // The field is already null here, so this stop only re-enters the lock,
                        // which the calling thread already holds and may take again.
                        stopTimer(CommandType.ACCESS_TOKEN);
                        accessTokenTimer = new ApiTimer(apiType, paramsHashMap, callback);
                    }
                    // start(false) means a refused access token start returns false without firing
                    // the callback.
                    isTimerStarted = accessTokenTimer.start(false);
                    break;
                case START_ELIGIBILITY_PROCESS:
                    if (startEligibilityTimer == null) {
                        stopTimer(CommandType.START_ELIGIBILITY_PROCESS);
                        startEligibilityTimer = new ApiTimer(apiType, paramsHashMap, callback);
                    }
                    isTimerStarted = startEligibilityTimer.start(false);
                    break;
                case SET_SESSION:
                    // A changed "state" replaces the timer: the old one is cancelled and a new one
                    // starts at delay zero with the new params and callback. If nothing changed,
                    // the old timer keeps its original params and callback, and the ones passed in
                    // are ignored.
                    if (sessionTimer == null || sessionTimer.hasParamsChanged(paramsHashMap)) {
                        stopTimer(CommandType.SET_SESSION);
                        sessionTimer = new ApiTimer(apiType, paramsHashMap, callback);
                    }
                    isTimerStarted = sessionTimer.start(false);
                    break;
                case SET_NETWORKINFO:
                    // Same rule as SET_SESSION, keyed on "isEligible"; for the other types, an
                    // existing timer always keeps its first callback.
                    if (networkInfoTimer == null || networkInfoTimer.hasParamsChanged(paramsHashMap)) {
                        stopTimer(CommandType.SET_NETWORKINFO);
                        networkInfoTimer = new ApiTimer(apiType, paramsHashMap, callback);
                    }
                    isTimerStarted = networkInfoTimer.start(false);
                    break;
                case ACCESS_TOKEN_AFTER_TIMEOUT:
                    if (accessTokenAfterTimeoutTimer == null) {
                        stopTimer(CommandType.ACCESS_TOKEN_AFTER_TIMEOUT);
                        accessTokenAfterTimeoutTimer = new ApiTimer(apiType, paramsHashMap, callback);
                    }
                    isTimerStarted = accessTokenAfterTimeoutTimer.start(false);
                    break;
                case VERIFY_ELIGIBILITY:
                    if (verifyEligibilityTimer == null) {
                        stopTimer(CommandType.VERIFY_ELIGIBILITY);
                        verifyEligibilityTimer = new ApiTimer(apiType, paramsHashMap, callback);
                    }
                    isTimerStarted = verifyEligibilityTimer.start(false);
                    break;
            }
        }
        return isTimerStarted;
    }


    public void stopTimer(CommandType apiType) {
        synchronized (lock) {
            clearTimer(apiType);
        }
    }

    public void stopTimers(boolean shouldClearAccessToken, boolean shouldClearAtAfterTout) {
        synchronized (lock) {
            clearTimers(shouldClearAccessToken, shouldClearAtAfterTout);
        }
    }

    public boolean startTimer(CommandType type, Map paramsHashMap,
                              EventCallback callback) {
        synchronized (lock) {
            return scheduleTimer(type, paramsHashMap, callback);
        }
    }
}
