// Stand-in for the SecureMedia client's NoAccessRightsMSCException (a refusal from the licence side, with its response text).
package com.securemedia.client.exceptions;

/** Unchecked, so each caller's list of catch clauses compiles as written. */
public class NoAccessRightsMSCException extends RuntimeException {

    private final String mAppResp;

    public NoAccessRightsMSCException(String message, String appResp) {
        super(message);
        mAppResp = appResp;
    }

    /** The response text; callers read an error code from a "code-text" form. */
    public String getAppResp() {
        return mAppResp;
    }
}
