package com.meltario.freewaysdk.android.base;

/**
 * Connection state of the active network, with the roaming flag of the last connected state.
 */
public enum NetworkStateManager$NETWORK_STATES {
    CONNECTED,
    CONNECTING,
    NOT_CONNECTED,
    NO_CONNECTION;

    private boolean roaming;

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }
}
