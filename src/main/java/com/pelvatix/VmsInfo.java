package com.pelvatix;

/**
 * A media server (VMS) found in the home: its address, its UPnP UDN, and whether this device is
 * registered with it.
 */
public class VmsInfo {

    public String ipAddressVMS;
    public String uuidVMS;
    public boolean bRegistered;
}
