/*
 * Checked exception that always carries an ErrorCode. Each constructor takes either an explicit
 * message or falls back to the code's reason, and may wrap a cause.
 */
package com.evtetec.datg.videoplatforms.sdk.error;

public class AndroidSDKException extends Exception {
    private static final long serialVersionUID = 1L;
    private ErrorCode errorCode;

    public AndroidSDKException(ErrorCode errorCode) {
        // getReason is called on the code, so errorCode must be non-null here and in the
        // cause-only constructor.
        super(errorCode.getReason());
        this.errorCode = errorCode;
    }

    public AndroidSDKException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AndroidSDKException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public AndroidSDKException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.getReason(), cause);
        this.errorCode = errorCode;
    }

    /**
     * Gets the relevant error code for this exception
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
