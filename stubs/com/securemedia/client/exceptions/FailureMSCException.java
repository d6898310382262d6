// Stand-in for the SecureMedia client's FailureMSCException.
package com.securemedia.client.exceptions;

/** Raised by the stand-in client when the registration server refused the device. Unchecked, so each caller's catch list compiles as written. */
public class FailureMSCException extends RuntimeException {
}
