package com.vz.android.service.mira;

/**
 * Wi-Fi state changes that the session manager passes on to each application session.
 */
public interface VzMobileRemoteWifiSession 
{
	public void onWifiConnected(String ssid);
	
	public void onWifiDisconnected(String ssid);
}
