package com.pelvatix.wifios.kave.setp;

/**
 * Listener of Setp: the result of a discovery (null when no set-top box answered), and the loss of
 * the connected one.
 */
public interface SetpEvents {

	public void onDeviceDetected(SetpDevice[] devices);

	public void onConnectionLost(String ipAddress);

	public void onHeartBeatNotReceived();
}
