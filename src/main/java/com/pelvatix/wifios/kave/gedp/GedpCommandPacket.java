/*
 * Collects the fields of one parsed packet through setters, one per field. Of the seven fields
 * only sensorId has a getter, so a caller can check the sensor before using anything else.
 */
package com.pelvatix.wifios.kave.gedp;

/**
 * A parsed GEDP packet: the 8-byte header and, for the keyboard sensor, its key event.
 */
public class GedpCommandPacket {

	private byte protocolId;
	private byte protocolVersion;
	private byte sensorId;
	private byte consoleId;
	private byte flag;
	/**
	 * The setter stores the caller's array reference, so later changes to that array show through
	 * here.
	 */
	private byte[] reservedBytes;
	/**
	 * Stays null until setDataBytes is called.
	 */
	private GedpKeyboardPacket dataBytes;

	public void setProtocolId(byte protocolId) {
		this.protocolId = protocolId;
	}

	public void setProtocolVersion(byte protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public byte getSensorId() {
		return sensorId;
	}

	public void setSensorId(byte sensorId) {
		this.sensorId = sensorId;
	}

	public void setConsoleId(byte consoleId) {
		this.consoleId = consoleId;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setReservedBytes(byte[] reservedBytes) {
		this.reservedBytes = reservedBytes;
	}

	public void setDataBytes(GedpKeyboardPacket dataBytes) {
		this.dataBytes = dataBytes;
	}
}
