/*
 * Pool job for executeAsync: runs the request through the executor's blocking path, then delivers
 * the response on the Handler's thread, or directly on the pool thread when the handler is null.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

class RequestTask
        implements Runnable {

    private final Handler handler;
    final HttpRequest request;
    final RequestExecutor executor;

    public RequestTask(RequestExecutor requestExecutor, HttpRequest httpRequest, Handler handler) {
        executor = requestExecutor;
        request = httpRequest;
        this.handler = handler;
    }

    public void run() {
        ApiResponse response = executor.executeRequest(request);
        if (handler != null) {
            handler.post(new ResponseDelivery(this, response));
        } else {
            request.deliver(response);
        }
    }
}
