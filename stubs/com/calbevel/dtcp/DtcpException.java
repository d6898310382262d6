// Stand-in for the DTCP-IP agent's exception family (DtcpException and its nested exceptions).
package com.calbevel.dtcp;

public final class DtcpException {

    private DtcpException() {
    }

    public static class DtcpBaseException extends Exception {
        public DtcpBaseException() {
        }

        public DtcpBaseException(String message) {
            super(message);
        }
    }

    public static class DtcpAkeException extends DtcpBaseException {
        public DtcpAkeException(String message) {
            super(message);
        }
    }

    public static class DtcpCertException extends DtcpBaseException {
        public DtcpCertException(String message) {
            super(message);
        }
    }

    public static class DtcpConnectionException extends DtcpBaseException {
        public DtcpConnectionException(String message) {
            super(message);
        }
    }

    public static class DtcpContentExpiredException extends DtcpBaseException {
        public DtcpContentExpiredException(String message) {
            super(message);
        }
    }

    public static class DtcpExchangeKeyException extends DtcpBaseException {
        public DtcpExchangeKeyException(String message) {
            super(message);
        }
    }

    public static class DtcpMoveException extends DtcpBaseException {
        public DtcpMoveException(String message) {
            super(message);
        }
    }

    public static class DtcpRightsObjectException extends DtcpBaseException {
        public DtcpRightsObjectException(String message) {
            super(message);
        }
    }

    /** Caught by the callers; the stand-in agent has no private key, RA entry or RTT test to fail. */
    public static class DtcpPvkCorruptedException extends DtcpBaseException {
    }

    public static class DtcpRaAkeEntryException extends DtcpBaseException {
    }

    public static class DtcpRttException extends DtcpBaseException {
    }
}
