package com.meltario.freewaysdk.android;

/**
 * Told when an event upload fails, with the payload, so that the events can be cached again.
 */
public interface UploadListener {

    void onUploadFailed(EventCategory eventType, String eventData, EventTarget target);
}
