/*
 * Runs one tick of an ApiTimer on its scheduler thread: it picks the next delay, then either waits
 * again or fires the timer's callback.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;

class ApiTimerTask implements Runnable {

    final ApiTimer timer;

    ApiTimerTask(ApiTimer apiTimer) {
        timer = apiTimer;
    }

    @Override
    public void run() {
        boolean doReschedule = false;
        // Runs before delaySeconds changes, so the retry sum counts the delay that just elapsed.
        timer.updateRetryCount();
        // With no network it retries every 2 seconds, and every 1 second while ErrorMessages is
        // not ready; neither path fires the callback.
        if (!NetworkStatus.isNetworkAvailable()) {
            timer.delaySeconds = 2;
            doReschedule = true;
        } else if (!ErrorMessages.isReady()) {
            timer.delaySeconds = 1;
            doReschedule = true;
        } else if (timer.delaySeconds <= 0) {
            if (timer.apiType == CommandType.ACCESS_TOKEN_AFTER_TIMEOUT) {
                timer.delaySeconds = IntervalDefaults.getAccessTokenTimeoutInterval();
            } else {
                timer.delaySeconds = Utils.getNextInterval(timer.delaySeconds);
            }
            doReschedule = true;
        } else {
            if (timer.apiType == CommandType.ACCESS_TOKEN_AFTER_TIMEOUT) {
                timer.delaySeconds = IntervalDefaults.getAccessTokenTimeoutInterval();
            } else {
                timer.delaySeconds = Utils.getNextInterval(timer.delaySeconds);
            }
            FreewayLogger.debug(ApiTimer.LOG_TAG, "", "API : "
                    + timer.apiType.name() + ". Is task Callback Null : "
                    + (timer.callback == null));
            // This path leaves doReschedule false, so the timer stops after firing until start is
            // called again; delaySeconds already holds the next interval for that start.
            if (timer.callback != null) {
                timer.callback.onEvent(timer.apiType, timer.params);
            }
        }
        if (doReschedule) {
            timer.start(true);
        }
    }
}
