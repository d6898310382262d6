package com.meltario.freewaysdk.android;

/**
 * Sponsorship status of the SDK.
 *
 */
public  enum Status {
	/**
	 * The engine is sponsoring the traffic
	 */
	SPONSORED,
	/**
	 * All conditions are met to perform sponsored network traffic.
	 */
	ELIGIBLE_FOR_SPONSORSHIP,
	/**
	 * The device is on a Wi-Fi network.
	 */
	INELIGIBLE_WIFI,
	
	/**
	 * The device is on a mobile network.
	 */
	INELIGIBLE_WWAN,
	
	/**
	 * The device is roaming.
	 */
	INELIGIBLE_ROAMING,
	/**
	 * There is no network available at the moment.
	 */
	INELIGIBLE_NO_NETWORK,
	/**
	 * The developer key used for authentication is wrong.
	 */
	INELIGIBLE_DEVKEY,
	/**
	 * We don't know why the SDK is not actively participating in serving the traffic.
	 */
	INELIGIBLE_UNKNOWN,
	/**
	 * The traffic is not sponsored.
	 */
	NONSPONSORED,
	/**
	 * The SDK hasn't been initialized.
	 */
	SDK_NOT_INITIALIZED,
}
