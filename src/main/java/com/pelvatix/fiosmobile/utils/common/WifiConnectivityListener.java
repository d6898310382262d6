/*
 * Callbacks for Wi-Fi connecting and disconnecting, as WifiBroadcastReceiver reports them.
 */
package com.pelvatix.fiosmobile.utils.common;

public interface WifiConnectivityListener {
    void onWifiConnected();
    void onWifiDisconnected();
}
