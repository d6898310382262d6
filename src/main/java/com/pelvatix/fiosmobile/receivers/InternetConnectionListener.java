/*
 * Callback pair for code that reacts to connectivity being gained or lost.
 */
package com.pelvatix.fiosmobile.receivers;

public interface InternetConnectionListener {

	public void onConnect();

	public void onDisconnect();
}
