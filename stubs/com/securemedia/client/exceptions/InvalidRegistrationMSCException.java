// Stand-in for the SecureMedia client's InvalidRegistrationMSCException.
package com.securemedia.client.exceptions;

/** Unchecked, so each caller's list of catch clauses compiles as written. */
public class InvalidRegistrationMSCException extends RuntimeException {

    public InvalidRegistrationMSCException(String message) {
        super(message);
    }
}
