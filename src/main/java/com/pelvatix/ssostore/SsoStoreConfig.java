/*
 * Holds shared settings and names for this package: a debug flag, public keys and values for
 * account add and remove events, and the user-data key prefix and log tag used internally.
 */
package com.pelvatix.ssostore;

public class SsoStoreConfig
{
    /**
     * Package-private and mutable; setDebug is the public way to change it.
     */
    static boolean DEBUG = false;
    static boolean SUPPRESS_SELF_EVENTS = false;

    public static final String EVENT_SENDER_PKG_KEY = "com.pelvatix.ssostore.SSO_STORE_EVENT_SENDER_PKG";
    public static final String EVENT_SENDER_PKG_ENV = "com.pelvatix.ssostore.SSO_STORE_EVENT_SENDER_ENV";
    public static final String EVENT_KEY = "EVENT_KEY";
    public static final String EVENT_ADD_ACCOUNT = "ADD_ACCOUNT";
    public static final String EVENT_REMOVE_ACCOUNT = "REMOVE_ACCOUNT";

    static final String USER_DATA_KEY_PREFIX = "USER_DATA_";
    static final String TAG = "SSO_STORE";
    static final String P_S = "YOUR_P_S_PLACEHOLDER";

    public static void setDebug( boolean debug ) {
        DEBUG = debug;
    }
}
