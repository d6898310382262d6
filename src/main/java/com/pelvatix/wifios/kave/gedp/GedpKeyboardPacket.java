package com.pelvatix.wifios.kave.gedp;

/**
 * Data of a keyboard sensor GEDP packet: key value, key state and the hhmmss timestamp.
 */
public class GedpKeyboardPacket {

	private byte keyValue;
	private byte keyState;
	private int timestamp;

	public void setKeyValue(byte keyValue) {
		this.keyValue = keyValue;
	}

	public void setKeyState(byte keyState) {
		this.keyState = keyState;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
}
