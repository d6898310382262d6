package com.pelvatix.argon.rem;

/**
 * Process-wide remote control state shared by MiraController, RemoteController and the screens:
 * whether a set-top box is connected, whether a connection or a box list fetch is running, and
 * the device id the remote registers with.
 */
public class RemoteControlBlackBoard {

	private static RemoteControlBlackBoard instance;

	private volatile boolean connectedToSTB;
	private volatile boolean connectingtoDefaultStb;
	private volatile boolean fetchingSTBListInProgress;
	private volatile String deviceId;

	private RemoteControlBlackBoard() {
	}

	public static synchronized RemoteControlBlackBoard getInstance() {
		if (instance == null)
			instance = new RemoteControlBlackBoard();
		return instance;
	}

	public boolean isConnectedToSTB() {
		return connectedToSTB;
	}

	public void setConnectedToSTB(boolean connectedToSTB) {
		this.connectedToSTB = connectedToSTB;
	}

	public boolean isConnectingtoDefaultStb() {
		return connectingtoDefaultStb;
	}

	public void setConnectingtoDefaultStb(boolean connectingtoDefaultStb) {
		this.connectingtoDefaultStb = connectingtoDefaultStb;
	}

	public void setFetchingSTBListInProgress(boolean fetchingSTBListInProgress) {
		this.fetchingSTBListInProgress = fetchingSTBListInProgress;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
