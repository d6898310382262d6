/*
 * Receives the result of one event upload started by EventUploader. It keeps the request text,
 * event group and request id, so failures can be logged with the request and reported to the
 * uploader's uploadListener as failed Freeway uploads. Success is only logged. On failure or error
 * the listener is told first, then the base handler's result is returned.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

import org.json.JSONObject;

class UploadCallback extends ApiResponseHandler {

    final String eventsData;
    final EventCategory eventGroup;
    final String requestId;
    final EventUploader uploader;

    UploadCallback(EventUploader uploader, Handler handler, String eventsData, EventCategory eventGroup, String requestId) {
        super(handler);
        this.uploader = uploader;
        this.eventsData = eventsData;
        this.eventGroup = eventGroup;
        this.requestId = requestId;
    }

    @Override
    protected void onSuccess(int httpStatusCode, ResponseObject responseObject) {
        super.onSuccess(httpStatusCode, responseObject);
        FreewayLogger.debug("freeway FreewayEventTracker", "", "On Success");
    }

    @Override
    protected boolean onFail(int httpStatusCode, ErrorType status, ResponseObject responseObject) {
        // Stays null when there is no response object or data, and the log then shows null.
        String response = null;
        if (responseObject != null && responseObject.data != null) {
            JSONObject responseJson = (JSONObject) responseObject.data;
            response = responseJson.toString();
        }
        FreewayLogger.error("freeway FreewayEventTracker", "", "uploadEventsDataToServer=>" + "onFail=> setEventData api failed. request: " + eventsData + " ,response: " + response + " , httpStatusCode: " + httpStatusCode);
        uploader.uploadListener.onUploadFailed(eventGroup, requestId, EventTarget.Freeway);
        // The listener has already been told of the failure, whatever the base class returns.
        return super.onFail(httpStatusCode, status, responseObject);
    }

    @Override
    protected boolean onError(int httpStatusCode, Exception ex) {
        String response = null;
        // Falls back to a fixed text when the exception or its message is null.
        response = "Exception: " + (ex != null && ex.getMessage() != null ? ex.getMessage() : "exception is thrown");
        FreewayLogger.error("freeway FreewayEventTracker", "", "uploadEventsDataToServer=>" + "onError=> setEventData api failed. request: " + eventsData + " ,response: " + response + " , httpStatusCode: " + httpStatusCode);
        FreewayLogger.errorException(ex);
        uploader.uploadListener.onUploadFailed(eventGroup, requestId, EventTarget.Freeway);
        return super.onError(httpStatusCode, ex);
    }
}
