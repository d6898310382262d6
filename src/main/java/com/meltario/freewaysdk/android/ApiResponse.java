package com.meltario.freewaysdk.android;

/**
 * Outcome of one API request: the result type, the HTTP status (-1 without a response), the
 * parsed body and the error (an ErrorType or the Exception thrown). The callers read each value
 * under more than one name, so every name is a final field holding the same value.
 */
public class ApiResponse {

    public final ResultType result;
    public final ResultType resultType;
    public final ResultType type;

    public final int httpStatus;
    public final int statusCode;
    public final int code;

    public final ResponseObject response;
    public final ResponseObject responseObject;
    public final ResponseObject body;
    public final ResponseObject payload;

    public final Object error;
    public final Object errorType;

    public ApiResponse(ResultType result, int httpStatus, ResponseObject response, Object error) {
        this.result = result;
        this.resultType = result;
        this.type = result;
        this.httpStatus = httpStatus;
        this.statusCode = httpStatus;
        this.code = httpStatus;
        this.response = response;
        this.responseObject = response;
        this.body = response;
        this.payload = response;
        this.error = error;
        this.errorType = error;
    }
}
