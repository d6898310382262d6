package com.calbevel.upnpframework;

import org.cybergarage.upnp.DeviceList;

/**
 * Told by UpnpApi of the devices that match a search: status 1 added, 2 removed, 3 error or
 * timeout (the list may then be null).
 */
public interface OnDeviceDiscoveryComplete {

    void onComplete(DeviceList deviceList, byte deviceStatus);
}
