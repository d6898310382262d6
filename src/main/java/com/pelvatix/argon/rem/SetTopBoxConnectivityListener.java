package com.pelvatix.argon.rem;

/**
 * Screens that show the set-top box state implement this; RemoteController calls it on the UI
 * thread.
 */
public interface SetTopBoxConnectivityListener {

	public void onSetTopBoxConnected();

	public void onSetTopBoxConnecting();

	public void onSetTopBoxDisconnected();

	public void onConnectionFailedToSetTopBox();
}
