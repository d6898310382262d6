// Stand-in for the SecureMedia client's InsufficientPlaybackRightsMSCException.
package com.securemedia.client.exceptions;

/** Unchecked, so each caller's list of catch clauses compiles as written. */
public class InsufficientPlaybackRightsMSCException extends RuntimeException {

    public InsufficientPlaybackRightsMSCException(String message) {
        super(message);
    }
}
