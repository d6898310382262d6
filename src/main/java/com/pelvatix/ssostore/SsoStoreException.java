/*
 * Checked exception for this package that carries a message, a wrapped cause, or both.
 */
package com.pelvatix.ssostore;

public class SsoStoreException extends Exception {
    public SsoStoreException(String message) {
        super(message);
    }

    public SsoStoreException(Exception e) {
        super(e);
    }

    public SsoStoreException(String message, Exception e) {
        super(message, e);
    }
}
