/*
 * Sends a serialized batch of events through SdkApi.setEventData, with an UploadCallback handling
 * the outcome. An interrupted call is logged and reported to uploadListener as a failed Freeway
 * upload for the same group and request id.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

class EventUploader extends BaseEventTracker {

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the uploader must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();

    public EventUploader(AuthService authService) {
        super(authService);
    }

    public void uploadEvents(final String eventsData, final EventCategory eventGroup, final String requestId) {

        FreewayLogger.debug("freeway FreewayEventTracker", "", "EVENTS UPLOADING = " + eventsData);

        try {
            SdkApi.setEventData(new UploadCallback(this, null, eventsData, eventGroup, requestId), handler, eventsData);
        } catch (InterruptedException e) {

            FreewayLogger.error("freeway FreewayEventTracker", "", "uploadEventsDataToServer=>" + "setEventData api failed. Exception: " + (e != null && e.getMessage() != null ? e.getMessage() : "exception is thrown") + " , request: " + eventsData);
            e.printStackTrace();

            uploadListener.onUploadFailed(eventGroup, requestId, EventTarget.Freeway);
        }
    }

}
