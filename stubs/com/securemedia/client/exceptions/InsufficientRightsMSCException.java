// Stand-in for the SecureMedia client's InsufficientRightsMSCException.
package com.securemedia.client.exceptions;

/** Caught by the app; the stand-in client never raises it. Unchecked, so each caller's catch list compiles as written. */
public class InsufficientRightsMSCException extends RuntimeException {
}
