/*
 * Turns Wi-Fi network state broadcasts into calls on the WifiConnectivityListener given at
 * construction.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pelvatix.fiosmobile.data.Constants;

public class WifiBroadcastReceiver extends BroadcastReceiver{
    private  WifiConnectivityListener listener;
    public WifiBroadcastReceiver(WifiConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo net = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A connection is always reported; a disconnect is reported only while
        // Constants.WIFI_OFF_THROUGH_AIRPLANE_MODE is false, and is dropped while it is true.
        if (net.isConnected()) {
            listener.onWifiConnected();
        } else if (!Constants.WIFI_OFF_THROUGH_AIRPLANE_MODE) {
            listener.onWifiDisconnected();
        }

    }
}
