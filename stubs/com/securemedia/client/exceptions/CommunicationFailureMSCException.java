// Stand-in for the SecureMedia client's CommunicationFailureMSCException.
package com.securemedia.client.exceptions;

/** Raised by the stand-in client when the registration server could not be reached. Unchecked, so each caller's catch list compiles as written. */
public class CommunicationFailureMSCException extends RuntimeException {
}
