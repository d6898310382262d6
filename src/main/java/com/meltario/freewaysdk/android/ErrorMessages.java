package com.meltario.freewaysdk.android;

/**
 * Which failed API responses are worth retrying, and whether the retry timers may fire.
 */
final class ErrorMessages {

    private ErrorMessages() {
    }

    /** The retry timers hold while the SDK is uninitialized. */
    static boolean isReady() {
        return SdkStateHolder.getState() != SdkState.UNIITIALIZED;
    }

    /** No response, a timeout, too many requests or a server error. */
    static boolean isRetryableStatus(int httpStatus) {
        return httpStatus == -1 || httpStatus == 408 || httpStatus == 429 || httpStatus >= 500;
    }

    static boolean shouldRetry(int httpStatus) {
        return isRetryableStatus(httpStatus);
    }
}
