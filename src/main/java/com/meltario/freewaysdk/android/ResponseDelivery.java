/*
 * Posted to a Handler so that handing the finished response to the task's request runs on that
 * handler's thread.
 */
package com.meltario.freewaysdk.android;

class ResponseDelivery
        implements Runnable {

    final RequestTask task;
    final ApiResponse response;

    ResponseDelivery(RequestTask requestTask, ApiResponse apiResponse) {
        task = requestTask;
        response = apiResponse;
    }

    public void run() {
        task.request.deliver(response);
    }
}
