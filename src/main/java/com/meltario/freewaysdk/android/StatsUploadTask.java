/*
 * Uploads collected usage statistics once per run. run copies the uploader's stats under its lock
 * and clears them, then uploads the copy outside the lock if it holds any key. uploadStats needs a
 * stored auth token, wraps the uploader's usage object as {"usage": ...}, sends it through
 * SdkApi.setNativeUsage and reports the call to MetricsReporter; only HTTP 200 counts as success.
 * A missing token or a 401 calls onAccessTokenExpired, and a snapshot that fails to upload goes
 * back through updateUsageFailed.
 */
package com.meltario.freewaysdk.android;

import org.json.JSONException;
import org.json.JSONObject;

class StatsUploadTask implements Runnable {
    /**
     * Snapshot taken at the start of each run, reset to an empty object after an upload attempt.
     */
    private JSONObject pendingStats;
    final StatsUploader uploader;

    public StatsUploadTask(StatsUploader statsUploader) {
        uploader = statsUploader;
        pendingStats = null;
    }

    /**
     * Returns null when updateUsage gives null. Otherwise a usage object {"a":1} becomes the
     * string {"usage":{"a":1}}.
     */
    private String buildUsagePayload(JSONObject stats) throws JSONException {
        String usagePayload;
        JSONObject usage = uploader.updateUsage(stats);
        if (usage != null) {
            JSONObject json = new JSONObject();
            json.put("usage", usage);
            usagePayload = json.toString();
        } else {
            usagePayload = null;
        }

        return usagePayload;
    }

    /**
     * API call to upload usage data
     */
    private boolean uploadStats() {
        String payload = null;
        String errorDetail = null;
        // Stays -1 when no response arrives, and that is the value the failure log shows.
        int httpStatus = -1;
        try {
            AuthService auth = ModuleRegistry.getComponent(AuthService.class);
            String authToken = auth.getString(StorageKey.AUTH_TOKEN);
            // Only a null token stops here. The method returns false, and run hands the snapshot
            // back as failed.
            if (authToken == null) {
                FreewayLogger.error(StatsUploader.logTag, "", "uploadStats=>uploadStats api is not called due to accessToken null so going to send onAccessTokenExpired callback");
                uploader.listener.onAccessTokenExpired();
                return false;
            }

            try {
                payload = buildUsagePayload(pendingStats);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (payload != null) {
                FreewayLogger.debug(StatsUploader.logTag, "", payload.toString());
            }
            long startTime = System.currentTimeMillis();

            ApiResponse response = SdkApi.setNativeUsage(payload);

            long endTime = System.currentTimeMillis();
            if (response != null) {
                httpStatus = response.httpStatus;
            }
            // The error detail is kept only for a non-success result whose body carries data.
            errorDetail = response.body != null && response.body.data != null && response.result != ResultType.SUCCESS
                    ? ((JSONObject) response.body.data).toString() : null;

            MetricsReporter logger = ModuleRegistry.getComponent(MetricsReporter.class);
            logger.reportApiCall("setNativeUsage", httpStatus, startTime, endTime, EventCategory.TimerBasedEvents);
            // Only 200 counts as success. Any other status, other 2xx codes included, falls
            // through to the failure log.
            if (response.httpStatus == 200) {
                return true;
            }
            if (response.httpStatus == 401) {
                uploader.listener.onAccessTokenExpired();
            }
        } catch (InterruptedException exception) {
            errorDetail = exception != null && exception.getMessage() != null ? exception.getMessage() : "exception is thrown";
            FreewayLogger.errorException(exception);
        }

        // Not reached after the early null-token return, which logs its own error.
        if (httpStatus != 200) {
            FreewayLogger.error(StatsUploader.logTag, "", "uploadStats=>uploadStats api is failed. request: " + payload + " ,response: " + errorDetail + " , httpStatus " + httpStatus);
        }
        return false;
    }

    @Override
    public void run() {
        // The lock is held only for the copy and the clear. Rebuilding the object from its string
        // gives a snapshot independent of later changes to stats.
        synchronized (uploader.lock) {
            try {
                pendingStats = new JSONObject(uploader.stats.toString());
                uploader.clearStats();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty snapshot sends no request.
        if (pendingStats != null && pendingStats.keys().hasNext()) {
            if (!uploadStats()) {
                FreewayLogger.debug(StatsUploader.logTag, "");
                // On failure the snapshot is handed back to the uploader as a string.
                uploader.updateUsageFailed(pendingStats == null ? null : pendingStats.toString());
                pendingStats = new JSONObject();
            } else {
                pendingStats = new JSONObject();
            }
        }
    }
}
