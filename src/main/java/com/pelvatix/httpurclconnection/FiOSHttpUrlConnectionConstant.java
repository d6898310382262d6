/*
 * Shared constants for the connection layer. They include the chunk size passed to
 * setChunkedStreamingMode, internal status codes and a service-unavailable message, HTTP header
 * names and values, and the GET/POST method enum whose string goes to setRequestMethod.
 */
package com.pelvatix.httpurclconnection;

/**
 * This class is used to handle HTTPS Url Connection Constant.
 */
public class FiOSHttpUrlConnectionConstant {
    /**
     * Passed to setChunkedStreamingMode, where 0 asks for the connection's default chunk length.
     */
    public static final int SET_CHUNKED_STREAMING_MODE_DEFAULT_VALUE = 0;

    /**
     * Zero is the success code, separate from any HTTP status value.
     */
    public static final int SUCCESS = 0;

    public static final int ERROR_TIMEOUT = 408;

    public static final int ERROR_UNKNOWN_HOST = 300;

    /**
     * Shares the value 500 with SERVICE_ERROR_CODE, so a bare 500 cannot tell the two apart.
     */
    public static final int ERROR_EAS_NOTMODIFIED = 500;

    public static final int ERROR_GENERAL = 598;

    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 503;

    public static final String ERROR_MESSAGE_SERVICE_UNAVAILABLE =
            "Requested Service is Unavailable...";

    /**
     * Token value.
     */
    public static final String TOKEN = "Token";

    /**
     * Header name for sending a stored entity tag on a conditional request.
     */
    public static final String IF_NONE_MATCH = "If-None-Match";

    /**
     * cookie header.
     */
    public static final String COOKIE_HEADER = "Cookie";

    /**
     * SSO cookie.
     */
    public static final String VZ_SSO_COOKIE = "VZ_SSO_COOKIE";

    /**
     * Content Type - Application Json.
     */
    public static final String APPLICATION_JSON = "application/json";

    /**
     * Content Type.
     */
    public static final String CONTENT_TYPE = "Content-Type";

    public static final String CONTENT_LENGTH = "Content-Length";

    /**
     * APP_VERSION.
     */
    public static final String APP_VERSION = "AppVersion";

    /**
     * DEVICE_TYPE_ID.
     */
    public static final String DEVICE_TYPE_ID = "DeviceTypeId";

    /**
     * DEVIDE_ID.
     */
    public static final String DEVIDE_ID = "DeviceId";

    public static final String VZTOKEN = "vzt";// Token

    public static final String VTOKEN = "vtoken";

    public static final String ACCEPT = "Accept";

    /**
     * GZIP.
     */
    public static final String GZIP = "gzip";

    public static final String ACCEPT_ENCODING = "Accept-Encoding";

    public static final String AUTHORIZATION = "Authorization";

    public static final String STOKEN = "SToken";

    /**
     * Full Content-Type value including the charset, for form-encoded bodies.
     */
    public static final String X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded; charset=utf-8";

    public static final int SERVICE_ERROR_CODE = 500;

    /**
     * Each constant carries the exact method name given to HttpURLConnection.setRequestMethod by
     * setRequestType.
     */
    public enum HTTPMETHODENUM {
        GET("GET"), POST("POST");

        private final String type;

        private HTTPMETHODENUM(String type) {
            this.type = type;
        }

        /**
         * Returns the upper-case method text, for example "POST" for POST.
         */
        public String getValue() {
            return this.type;
        }

    }

}
