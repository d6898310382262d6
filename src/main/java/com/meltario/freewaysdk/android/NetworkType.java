package com.meltario.freewaysdk.android;

/**
 * Labels sent as networkStatus. NO_NETWORK comes from an explicit disconnected state; NONE comes
 * from a missing state or type -1 or -4.
 */
public enum NetworkType {
    WWAN,
    WLAN,
    NO_NETWORK, //NO_NETWORK & NONE -> No connectivity
    NONE
}
