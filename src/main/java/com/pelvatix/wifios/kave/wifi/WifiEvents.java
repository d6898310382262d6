package com.pelvatix.wifios.kave.wifi;

/**
 * Callback of Wifi: the phone left its Wi-Fi network or Wi-Fi was turned off.
 */
public interface WifiEvents {

	public void onWifiDisconnected(String ssid);
}
