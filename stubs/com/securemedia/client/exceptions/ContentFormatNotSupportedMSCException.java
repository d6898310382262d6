// Stand-in for the SecureMedia client's ContentFormatNotSupportedMSCException.
package com.securemedia.client.exceptions;

/** Caught by the app; the stand-in client never raises it. Unchecked, so each caller's catch list compiles as written. */
public class ContentFormatNotSupportedMSCException extends RuntimeException {
}
