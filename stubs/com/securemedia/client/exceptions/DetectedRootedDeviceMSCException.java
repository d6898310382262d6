// Stand-in for the SecureMedia client's DetectedRootedDeviceMSCException.
package com.securemedia.client.exceptions;

/** Unchecked, so each caller's list of catch clauses compiles as written. */
public class DetectedRootedDeviceMSCException extends RuntimeException {

    public DetectedRootedDeviceMSCException(String message) {
        super(message);
    }
}
