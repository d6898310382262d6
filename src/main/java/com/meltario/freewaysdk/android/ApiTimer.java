/*
 * Runs one delayed command for an ApiTimerTask on the timer's own single-thread scheduler. start
 * cancels any pending run and schedules a new one after delaySeconds. The task then sets the next
 * delay and either reschedules itself through start(true) or fires the EventCallback and stops.
 * For ACCESS_TOKEN while SdkStateHolder reports inactive, elapsed delays add up in retryCount;
 * once the sum reaches the retry limit, scheduling is refused and the callback fires instead.
 * start and cancelTask both lock the instance, so a cancel and a reschedule never interleave.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class ApiTimer {

    static final String LOG_TAG = "freeway " + ApiTimer.class.getSimpleName();

    CommandType apiType;

    Map params;

    /**
     * Seconds before the next run. It starts at 0, so a new timer's first start runs the task at
     * once, and ApiTimerTask overwrites it on every run.
     */
    int delaySeconds;

    EventCallback callback;

    /**
     * Created lazily by scheduleIfAllowed and shut down only by cancelTask(true).
     */
    private ScheduledExecutorService scheduler;

    private Future scheduledTask;

    /**
     * Sum of elapsed delay seconds for an ACCESS_TOKEN timer while inactive; reset to 0 whenever a
     * run sees the SDK active.
     */
    private int retryCount;

    ApiTimer(CommandType api, Map paramsHashMap, EventCallback eventCallback) {
        apiType = api;
        params = paramsHashMap;
        callback = eventCallback;
    }

    private void scheduleTask() {
        scheduledTask = scheduler.schedule(new ApiTimerTask(this),
                delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * The task calls this before changing delaySeconds, so it adds the delay that just passed. For
     * example, three inactive runs 2 seconds apart give retryCount 6.
     */
    final void updateRetryCount() {
        if (CommandType.ACCESS_TOKEN == apiType) {
            if (!SdkStateHolder.isActive()) {
                retryCount += delaySeconds;
            } else {
                retryCount = 0;
            }
        }
    }

    private boolean scheduleIfAllowed(boolean shouldCallCallbacks) {
        // Starts true, so every timer except an inactive ACCESS_TOKEN timer at its limit is
        // scheduled.
        boolean isScheduled = true;
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }

        // A scheduler shut down by cancelTask(true) is replaced here, which lets a stopped timer
        // be started again.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // While inactive, the access token timer stops once the retry limit is reached.
        if (CommandType.ACCESS_TOKEN == apiType && !SdkStateHolder.isActive()) {
            if (retryCount >= IntervalDefaults.getRetryLimit()) {
                isScheduled = false;
            } else {
                isScheduled = true;
            }
        }

        if (isScheduled) {
            FreewayLogger.debug(LOG_TAG, "", "API : " + "" + apiType.name() + ". Timer Scheduled after : " + delaySeconds);
            try {
                scheduleTask();
            } catch (RejectedExecutionException exception) {
                // A rejected schedule is only printed; the method still returns true.
                exception.printStackTrace();
            }
        } else {
            FreewayLogger.debug(LOG_TAG, "", "isScheduled : " + isScheduled);
            // Only the task's reschedule path passes true; TimerManager passes false, so a fresh
            // start that is refused just returns false.
            if (shouldCallCallbacks && apiType == CommandType.ACCESS_TOKEN && callback != null) {
                FreewayLogger.debug(LOG_TAG, "", "Timer not Scheduled for API : " + apiType.name() + ". mRetrySumForAccessToken = " + retryCount);
                callback.onEvent(apiType, params);
            }
        }
        return isScheduled;
    }

    protected void cancelTask(boolean shouldScheShutdown) {
        synchronized (this) {
            if (scheduledTask != null) {
                scheduledTask.cancel(true);
            }
            if (shouldScheShutdown && scheduler != null) {
                FreewayLogger.debug(LOG_TAG, "", "API : " + apiType.name() + ". cancel : " + shouldScheShutdown);
                scheduler.shutdownNow();
            }
        }
    }

    /**
     * Only SET_SESSION (the "state" value) and SET_NETWORKINFO (the "isEligible" value) are
     * compared. Any other type, a null map or a missing key reports no change.
     */
    protected boolean hasParamsChanged(Map newParams) {
        boolean isChanged = false;
        if (apiType != null) {
            switch (apiType) {
                case SET_SESSION:
                    if (newParams != null && params != null && newParams.containsKey("state") && params.containsKey("state")) {
                        String newValue = (String) newParams.get("state");
                        String existingValue = (String) params.get("state");
                        isChanged = !TextUtils.equals(newValue, existingValue);
                    }
                    break;
                case SET_NETWORKINFO:
                    if (newParams != null && params != null && newParams.containsKey("isEligible") && params.containsKey("isEligible")) {
                        Boolean newValue = (Boolean) newParams.get("isEligible");
                        Boolean existingValue = (Boolean) params.get("isEligible");
                        isChanged = newValue != existingValue;
                    }
                    break;
            }
        }
        return isChanged;
    }

    protected boolean start(boolean shouldCallCallbacks) {
        synchronized (this) {
            return scheduleIfAllowed(shouldCallCallbacks);
        }
    }

}
