/*
 * Callbacks for changes to the receiver device list and to the in-home status.
 */
package com.pelvatix.fiosmobile.vmsmob.listeners;

public interface VmsRecieverAppInterface {

    void onDeviceListChangedReceiver(boolean flag, String stbid, String stbname, boolean setOnScheduler);

    void onInHomeReceiver(boolean isInHome);
}
