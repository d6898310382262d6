package com.meltario.freewaysdk.android;

/**
 * Base of the event uploaders: the store they were made with and the listener told of failed
 * uploads.
 */
abstract class BaseEventTracker {

    protected final AuthService authService;
    UploadListener uploadListener;

    BaseEventTracker(AuthService authService) {
        this.authService = authService;
    }

    public void setListener(UploadListener listener) {
        uploadListener = listener;
    }
}
