package com.pelvatix.wifios.kave.setp;

/**
 * The set-top box a connection is being made to: its name and id (MAC). The discovery digest and
 * the Init handshake of SetpWifiTransport are computed from them.
 */
public class SetpBlackBoard {

	private static SetpBlackBoard instance;

	private volatile String stbName;
	private volatile String stbId;

	private SetpBlackBoard() {
	}

	public static synchronized SetpBlackBoard getInstance() {
		if (instance == null)
			instance = new SetpBlackBoard();
		return instance;
	}

	public String getStbName() {
		return stbName;
	}

	public void setStbName(String stbName) {
		this.stbName = stbName;
	}

	public String getStbId() {
		return stbId;
	}

	public void setStbId(String stbId) {
		this.stbId = stbId;
	}
}
