/*
 * VzmException extends Exception, so it is checked: every subclass must be declared or caught, and
 * one catch of VzmException handles them all. The subclasses are static nested classes, named as
 * VzmException.VzmNotConnectedException and so on, and add no fields, methods or constructors of
 * their own, so the class alone tells one failure from another. None has a parent other than
 * VzmException.
 */
package com.pelvatix;

/**
 * Errors of the VZM in-home media SDK (VzmApi). Each failure has its own subclass, so that callers
 * catch exactly the failures a call declares.
 */
public class VzmException extends Exception {

    /**
     * Each subclass gets only its implicit no-argument constructor, which chains here, so its
     * getMessage() is null.
     */
    public VzmException() {
    }

    /**
     * Only a direct VzmException can carry message text.
     */
    public VzmException(String message) {
        super(message);
    }

    /**
     * A catch of this subclass must come before a catch of VzmException in the same try; placed
     * after it, the compiler rejects it as unreachable.
     */
    public static class VzmBothCertsInvalidException extends VzmException {
    }

    public static class VzmContentAlreadyExistsException extends VzmException {
    }

    public static class VzmContentNotInQueueException extends VzmException {
    }

    public static class VzmContentTranferException extends VzmException {
    }

    public static class VzmDevIntegrityFailureException extends VzmException {
    }

    public static class VzmDeviceNotRegistered extends VzmException {
    }

    public static class VzmDrmFailureException extends VzmException {
    }

    public static class VzmDtcpCertCorrupt extends VzmException {
    }

    public static class VzmImproperUrlException extends VzmException {
    }

    public static class VzmInsufficientSpaceException extends VzmException {
    }

    public static class VzmInvalidActionException extends VzmException {
    }

    public static class VzmInvalidDtcpCertsException extends VzmException {
    }

    public static class VzmInvalidParamException extends VzmException {
    }

    public static class VzmInvalidSslCertsException extends VzmException {
    }

    public static class VzmLanguageNotAvailableException extends VzmException {
    }

    public static class VzmMaxResolutionExceededException extends VzmException {
    }

    public static class VzmMediaUnavilableException extends VzmException {
    }

    public static class VzmNoRightsAvailableException extends VzmException {
    }

    public static class VzmNoValidDtcpCertException extends VzmException {
    }

    public static class VzmNoValidSslDtpcCertException extends VzmException {
    }

    /**
     * Unrelated to VzmNotConnectedToWifiException despite the name; catching one does not catch
     * the other.
     */
    public static class VzmNotConnectedException extends VzmException {
    }

    public static class VzmNotConnectedToWifiException extends VzmException {
    }

    public static class VzmProvServerFailureException extends VzmException {
    }

    public static class VzmProvServerUnavailableException extends VzmException {
    }

    public static class VzmRaEntryNotFoundException extends VzmException {
    }

    public static class VzmRegServerException extends VzmException {
    }

    public static class VzmRightsExpiredException extends VzmException {
    }

    public static class VzmRttFailureException extends VzmException {
    }

    public static class VzmSdkInternalException extends VzmException {
    }

    public static class VzmSslCertDoestNotExistException extends VzmException {
    }

    /**
     * Like the others, it can be told apart only by its type, for example with instanceof after
     * catching VzmException.
     */
    public static class VzmVmsUnavailableException extends VzmException {
    }
}
