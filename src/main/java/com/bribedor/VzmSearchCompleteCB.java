package com.bribedor;

import org.cybergarage.upnp.DeviceList;

/**
 * Result of a search for the home media server: 1 found or added, 2 removed, 3 not found, with
 * the matching devices.
 */
public interface VzmSearchCompleteCB {

    void onComplete(int result, DeviceList deviceList);
}
