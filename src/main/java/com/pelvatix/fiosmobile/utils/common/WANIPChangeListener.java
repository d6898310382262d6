/*
 * Callback for a WAN IP change, given a communication type string.
 */
package com.pelvatix.fiosmobile.utils.common;

public interface WANIPChangeListener {
    void onWANIPChange(String communicationType);
}
