/*
 * Runs HTTP requests through a new WebRequestClient each time, either blocking on the caller's
 * thread or on this instance's fixed pool of four threads; async submission stores the returned
 * Future on the request.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestExecutor {

    private static int POOL_SIZE = 4;

    private ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    final ApiResponse executeRequest(HttpRequest request) {
        return new WebRequestClient().execute(request, false);
    }

    public ApiResponse execute(HttpRequest request) {
        return executeRequest(request);
    }

    public void executeAsync(HttpRequest request, Handler handler) {
        Future future = executor.submit(new RequestTask(this, request, handler));
        request.setFuture(future);
    }
}
