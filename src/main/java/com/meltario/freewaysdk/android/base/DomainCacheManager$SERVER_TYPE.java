package com.meltario.freewaysdk.android.base;

/**
 * The servers whose addresses DomainCacheManager resolves, with the port each is reached on.
 * The Verizon proxy's port comes with its auth response.
 */
public enum DomainCacheManager$SERVER_TYPE {
    ALL(443),
    API(443),
    ATT(8080),
    CSP(443),
    VERIZON(443);

    private int port;

    DomainCacheManager$SERVER_TYPE(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
