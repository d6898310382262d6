package com.pelvatix.wifios.kave.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Wifi {
	
	  /* 
	   * This is a Singleton Class.
	   * It cannot be instantiated from other classes, but only retrieved from getWifiObject() method
	   * getWifiObject also pass the context using which this object is retrieved
	   * 
	   */
	
		static Wifi mWifi = null;		// Wifi object
		/**
		 * Starts as a no-op so the receiver can call evts before any listener is registered.
		 */
		public WifiEvents evts = new DummyWifiEvents();  
		// Callback Object to be initialized with a dummyWifiEvents object
		
		private WifiManager mWifiManager = null;	// Wifi Manager Object
		private Context mContext = null;			// Application context of the caller
		private WifiReceiver receiver = new WifiReceiver();  
		// For keeping Wifi alive when screen goes off
		private WifiManager.WifiLock wifiLock;					
		
		/**
		 * The lock and the receiver are both held from here until unregisterReceiver.
		 */
		private Wifi(Context sContext){ 
			/*
			 * Constructor
			 * keeps reference to Context, Wifi manager, WifiStateReceiver
			 * acquires WifiLock to keep wifi alive when Screen goes off
			 * 
			 */
			
			System.out.println("Wifi: Wifi : Constructor is called");
			mContext = sContext.getApplicationContext();
			mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			wifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "WIFIOS:KEEPING WIFI ALIVE");
			wifiLock.acquire();
			registerReceiver();
		
		}
		
		/**
		 * The context is used only on the first call, or the first call after unregisterReceiver;
		 * any later call returns the existing instance and ignores its argument.
		 */
		public static Wifi getWifiObject(Context sContext){
			/**
			 * getWifiObject method is used to retrieve the singleton instance of Wifi
			 * A new Wifi object is created only if none exists yet
			 */
          			
			if (mWifi == null)	
				mWifi = new Wifi(sContext);
			return mWifi;
		}

		public boolean isOn() {
			/**
			 * Check if Wifi is on
			 * Return true if Wifi is on
			 * Return false if Wifi is off
			 */
			return mWifiManager.isWifiEnabled();
		}
		
		public boolean isConnectedToNetwork(){
			/**
			 * Check if connected to any wifi network
			 * Return true if IP Address is non-zero
			 * Return false if Wifi is off, or IP addres is zero
			 */
			boolean connected = false;
			if( isOn()){						
				WifiInfo info = mWifiManager.getConnectionInfo();
				// An IP of zero means no address is assigned, which counts as not connected even
				// while Wifi is on.
				if (info.getIpAddress()==0) { 
					System.out.println("Wifi: isConnectedToNetwork: Wifi is not connected");
				} else {
					System.out.println("Wifi: isConnectedToNetwork: Wifi is connected");
					connected = true;
				}
			} else {
				System.out.println("Wifi: isConnectedToNetwork: Wifi is not connected");
			}
			return connected;
		}
		
		public String getIp(){ 
			/**
			 * Get the local IP address
			 */
			WifiInfo info=mWifiManager.getConnectionInfo();
			int ip=info.getIpAddress();
			String ipAddress = getIpAsString(ip);
			return ipAddress;
		}
		
		public String getSSID(){
			/**
			 * Get the SSID of the Network it is connected to
			 */
			WifiInfo info=mWifiManager.getConnectionInfo();
			String ssid=info.getSSID();
			return ssid;
		}
		
		public String getMacAddress(){
			/**
			 * Get the MacAddress
			 */
			WifiInfo info=mWifiManager.getConnectionInfo();
			String macAddress=info.getMacAddress();
			return macAddress;
		}
		
		public void registerEvents(WifiEvents events) {
			/**
			 * This method is used to register the call back object
			 */
			System.out.println("Wifi:registerEvents:registering Wifi Events");
			evts = events;
		}
		
		private class DummyWifiEvents implements WifiEvents{

			@Override
			public void onWifiDisconnected(String ssid) {
				// A dummy call back object that is used when no valid Callback object is registered
				
			}
			}
	
		private class WifiReceiver extends BroadcastReceiver{
			/**
			 * This class registered for Wifi Intents
			 * 1. STATE_CHANGE
			 * 2. WIFI_STATE_CHANGED
			 * 
			 */
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {	
				
					// Retrieve the detailed state of the network
					
					NetworkInfo info = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
					NetworkInfo.DetailedState state = info.getDetailedState();
					
					// Check if Wifi is disconnected 					
					
					if(state.equals(NetworkInfo.DetailedState.DISCONNECTED)){
						System.out.println("Wifi: WifiReceiver: Wifi Network Is Disconnected");
						// evts is called without a null check, so registerEvents must not be given
						// null.
						evts.onWifiDisconnected(getSSID());
					}
				}
				else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
					
					// Retrieve the extra value wifi state
					
					int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					// Only DISABLED raises the callback. DISABLING, ENABLING and UNKNOWN (the
					// default when the extra is absent) are ignored.
					if(wifi_state == WifiManager.WIFI_STATE_DISABLED){
						System.out.println("Wifi: WifiReceiver: Wifi is Turned Off");
						// Wifi State is turned off, raise call back
						evts.onWifiDisconnected(getSSID());
						
					}
				}
					
					}
			
		}
		
		private String getIpAsString(int ip){
			/**
			 * This method converts the ip address retrieved from Wifi Manager to string
			 */
			StringBuffer buf=new StringBuffer();
			buf.append(ip & 0xff).append('.').append((ip >>>= 8) & 0xff).append('.')
			.append((ip >>>= 8) & 0xff).append('.')
			.append((ip >>>= 8) & 0xff);
			return buf.toString();	
		}
		
		
		private void registerReceiver() {
			/**
			 * This method registers the Wifi Receiver
			 */
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			System.out.println("Wifi: registerReceiver: Registering Wifi Intent Receiver");
			mContext.registerReceiver(receiver,filter);
		}
		
		/**
		 * Call at most once per instance: releasing the lock again or unregistering an
		 * unregistered receiver throws. Clearing mWifi makes the next getWifiObject build a new
		 * instance with a fresh lock and receiver.
		 */
		public void unregisterReceiver(){
			/**
			 * This method un-register the Wifi Receiver
			 */
			System.out.println("Wifi: unregisterReceiver: Unregistering Wifi Intent Receiver");
			wifiLock.release();
			mContext.unregisterReceiver(receiver);
			// Old references still answer queries but no longer receive broadcasts.
			if (mWifi!=null)
				mWifi =null;
			
		}
}
