/*
 * Codes are grouped by service in hundreds: x00 is the service's own error, x01 means it could not
 * be reached and x02 that it timed out, so the geo service gives 400, 401 and 402. Invalid host
 * (100) and slogger (200) have no reach or timeout variants.
 */
package com.evtetec.datg.videoplatforms.sdk.error;

/**
 * Errors the SDK reports through AndroidSDKException. Each carries a numeric code, which
 * ErrorMessage copies, and a reason that becomes the exception message.
 */
public enum ErrorCode {
    /**
     * ApiDeserializer raises this when a request's URI is null or not absolute, before any
     * connection is opened; the URI text becomes the detail.
     */
    ANDROID_SDK_SERVICE_INVALID_HOST(100, "The service endpoint is not a valid URI."),
    ANDROID_SDK_SLOGGER_ERROR(200, "The slogger service could not log the event."),
    ANDROID_SDK_ENTITLEMENT_SERVICE_ERROR(300, "The entitlement service returned an error."),
    ANDROID_SDK_ENTITLEMENT_SERVICE_IO_ERROR(301, "The entitlement service could not be reached."),
    ANDROID_SDK_ENTITLEMENT_SERVICE_TIMEOUT(302, "The entitlement service timed out."),
    ANDROID_SDK_GEO_SERVICE_ERROR(400, "The geo service could not locate the user."),
    ANDROID_SDK_GEO_SERVICE_IO_ERROR(401, "The geo service could not be reached."),
    ANDROID_SDK_GEO_SERVICE_TIMEOUT(402, "The geo service timed out."),
    ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_ERROR(500, "The partner schedule service returned no video."),
    ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_IO_ERROR(501, "The partner schedule service could not be reached."),
    ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_TIMEOUT(502, "The partner schedule service timed out."),
    ANDROID_SDK_PARTNER_VIDEO_SERVICE_ERROR(600, "The partner video service returned no videos."),
    ANDROID_SDK_PARTNER_VIDEO_SERVICE_IO_ERROR(601, "The partner video service could not be reached."),
    ANDROID_SDK_PARTNER_VIDEO_SERVICE_TIMEOUT(602, "The partner video service timed out.");

    /**
     * Public and read directly; no two constants share a value, so the number alone identifies the
     * failure.
     */
    public final int errorCode;
    private final String reason;

    ErrorCode(int errorCode, String reason) {
        this.errorCode = errorCode;
        this.reason = reason;
    }

    /**
     * Fixed text per constant, holding no detail of the failing call.
     */
    public String getReason() {
        return reason;
    }
}
