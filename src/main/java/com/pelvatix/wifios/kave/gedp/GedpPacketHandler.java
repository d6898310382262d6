/*
 * Decodes the byte layout that GedpPacket writes. parseGedpPacket reads the 8-byte header into a
 * GedpCommandPacket, then setDataPacket chooses a payload decoder from the sensor id. Only sensor
 * id 4 gets a GedpKeyboardPacket attached; any other id returns the header fields alone.
 */
package com.pelvatix.wifios.kave.gedp;

import java.nio.ByteBuffer;

public class GedpPacketHandler implements IGedpGlobal,
	IGedpSensorIds {

	public GedpPacketHandler() {
	}
	
	public GedpCommandPacket parseGedpPacket(byte[] gedpPacket){
		int pos=0;
		GedpCommandPacket cmdPacket = null;
		// A 20-byte minimum keeps every fixed-offset read below in bounds.
		if(gedpPacket == null || gedpPacket.length < 20){
			return cmdPacket;
		}
		cmdPacket = new GedpCommandPacket ();
		cmdPacket.setProtocolId(gedpPacket[pos++]);
		cmdPacket.setProtocolVersion(gedpPacket[pos++]);
		cmdPacket.setSensorId(gedpPacket[pos++]);
		cmdPacket.setConsoleId(gedpPacket[pos++]);
		cmdPacket.setConsoleId(gedpPacket[pos++]);
		cmdPacket.setFlag(gedpPacket[pos++]);
		byte[] reservedBytes = new byte[2];
		for(int i=0;i<2;i++){
			reservedBytes[i] = gedpPacket[pos++];
		}
		cmdPacket.setReservedBytes(reservedBytes);
		// At this point pos is 8, where the payload begins.
		setDataPacket(gedpPacket,cmdPacket.getSensorId(),cmdPacket,pos);
		return cmdPacket;
		
	}

	private void setDataPacket(byte[] gedpPacket, byte sensorId, GedpCommandPacket gcp, int pos) {
		// Any sensor id other than 4 leaves the data bytes unset.
		switch(sensorId){
		case 4: // keyboard control sensor
				setKeyboardControlData(gedpPacket,gcp,pos);
				break;

		}

	}

	private void setKeyboardControlData(byte[] gedpPacket, GedpCommandPacket gcp, int pos) {
		GedpKeyboardPacket keyboardPckt = new GedpKeyboardPacket ();
		keyboardPckt.setKeyValue(gedpPacket[pos++]);
		keyboardPckt.setKeyState(gedpPacket[pos++]);
		byte [] timestamp = new byte[4];
		for(int i=0;i<4;i++){
			timestamp[i] = gedpPacket[pos++];
		}
		// The big-endian read mirrors putInt in GedpPacket; bytes 00 0E 05 09 give 918793.
		ByteBuffer buffer = ByteBuffer.wrap(timestamp);
		keyboardPckt.setTimestamp(buffer.getInt());
		gcp.setDataBytes(keyboardPckt);
	}


	
}
