/*
 * Executes an HttpRequest through the HttpExecutor from ModuleRegistry, or returns a fixed
 * no-network failure when no network is available. On any exception it logs, pauses for unknown
 * hosts, and retries recursively until the request's tryRetry refuses. Only the outermost call
 * turns a null result into an ERROR response.
 */
package com.meltario.freewaysdk.android;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

class WebRequestClient {

    private static final ApiResponse NO_NETWORK_RESPONSE = new ApiResponse(ResultType.FAIL, -1, null, ErrorType.NO_NETWORK);

    private final HttpExecutor httpClient;

    WebRequestClient() {
        httpClient = ModuleRegistry.getComponent(HttpExecutor.class);
    }

    ApiResponse execute(HttpRequest request, boolean isRetry) {
        ApiResponse response = null;
        // When tryRetry refuses, null is returned without any attempt, even on the first call.
        if (!request.tryRetry())
            return response;

        if (isRetry)
            request.scheduleRetry();

        try {
            if (NetworkStatus.isNetworkAvailable()) {
                //now actually call network
                response = httpClient.execute(request);
            } else {
                response = NO_NETWORK_RESPONSE;
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
            if ((e != null) && (e instanceof UnknownHostException)) {
                try {
                    Log.i("WebRequestClient", "going to wait for 500 milli seconds");
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // Recursion is bounded only by tryRetry; a nested call that gives up returns null,
            // which reaches this level as response.
            response = execute(request, true);

            if (response == null) {
                // Nested calls pass null upward, so the ERROR response is built once, by the
                // outermost call, from the first exception it caught.
                if(isRetry){
                    return null;
                }

                // An IOException with exactly this message maps to 401; any other failure, such as
                // a timeout, gives ERROR with code -1 plus the exception.
                int responseCode = -1;
                if (e != null && e instanceof IOException
                        && "Received authentication challenge is null".equals(e.getMessage())) {
                    responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                }
                response = new ApiResponse(ResultType.ERROR, responseCode, null, e);
            }
        }
        return response;
    }
}
