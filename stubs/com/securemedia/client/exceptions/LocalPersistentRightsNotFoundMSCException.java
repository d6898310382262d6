// Stand-in for the SecureMedia client's LocalPersistentRightsNotFoundMSCException.
package com.securemedia.client.exceptions;

/** Unchecked, so each caller's list of catch clauses compiles as written. */
public class LocalPersistentRightsNotFoundMSCException extends RuntimeException {

    public LocalPersistentRightsNotFoundMSCException(String message) {
        super(message);
    }
}
