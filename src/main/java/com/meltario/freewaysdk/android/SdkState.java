package com.meltario.freewaysdk.android;

/**
 * Life-cycle state of the SDK. The order matters: callers compare ordinals with INITIALIZED.
 */
public enum SdkState {
    UNIITIALIZED,
    INITIALIZING,
    INITIALIZED,
    START_SPONSORSHIP,
    STOP_SPONSORSHIP
}
