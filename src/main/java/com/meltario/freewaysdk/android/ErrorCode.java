package com.meltario.freewaysdk.android;

/**
 * Result of the public Session calls and of the SDK's initialization.
 */
public enum ErrorCode {
    NONE,
    INVALID_ARGUMENT,
    INVALID_STATE,
    DEVICE_OFFLINE,
    DEVKEY_INVALID,
    INELIGIBLE,
    SERVER_UNAVAILABLE,
    UNKNOWN,
    UNSUPPORTED_DEVICE,
    UNSUPPORTED_OS_VERSION
}
