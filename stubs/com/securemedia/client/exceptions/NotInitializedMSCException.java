// Stand-in for the SecureMedia client's NotInitializedMSCException.
package com.securemedia.client.exceptions;

/** Unchecked, so each caller's list of catch clauses compiles as written. */
public class NotInitializedMSCException extends RuntimeException {

    public NotInitializedMSCException(String message) {
        super(message);
    }
}
