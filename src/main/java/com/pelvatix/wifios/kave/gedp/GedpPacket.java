/*
 * Builds 20-byte keyboard-control packets. setSensorId writes the 8-byte header, then the key
 * value, key state and a 4-byte timestamp occupy offsets 8 to 13. The timestamp comes from the
 * caller, or from getTimeStamp when the caller passes 0.
 */
package com.pelvatix.wifios.kave.gedp;

import java.nio.ByteBuffer;
import java.util.Date;

public class GedpPacket implements IGedpGlobal,IGedpSensorIds,IGedpKeyboardControl {
	
	public GedpPacket() {
	}
	
	public byte[] getGEDPPacket(byte sensorId, float xAxis, float yAxis, float zAxis) {
		return null;
	}

	public byte[] getGEDPPacket(byte sensorId, byte byte1, byte byte2) {
		return null;
	}

	public byte[] getGEDPPacket(byte sensorId, float lightIntensity,
			int hhmmss) {
		return null;
	}

	public byte[] getGEDPPacket(byte sensorId, float temp) {
		return null;
	}

	public byte[] getGEDPPacket(byte sensorId, int xValue, int yValue,
			byte clickType, byte buttonClicked) {
		return null;
	}

	// 20-byte packet: 8-byte header, key value, key state, 4-byte timestamp
	public byte[] getGEDPPacket(byte sensorId, byte keyValue, byte keyState,
			int hhmmss) {
		// Java zero-fills new arrays, so bytes 14 to 19 stay 0.
		byte[] toReturn = new byte[20];
		setSensorId(toReturn,sensorId);
		byte byteTS[] = new byte[4];
		int pos = 8;
		toReturn[pos++] = keyValue;
		toReturn[pos++] = keyState;
		
		// ByteBuffer writes big-endian by default, so the most significant timestamp byte comes
		// first, matching the getInt used when parsing.
		ByteBuffer buf = ByteBuffer.wrap(byteTS);
		// A value of 0 is taken to mean no time was given, so an explicit midnight of 0 is also
		// replaced with the current time.
		if(hhmmss != 0){
			buf.putInt(hhmmss);
		}else{
			buf.putInt(getTimeStamp());
		}
		for(int i=0;i<4;i++){
			toReturn[pos++] = byteTS[i];
		}
		
		return toReturn;
	}


	// Header: protocol id, protocol version, sensor id, console id (2), flag, reserved (2)
	private static void setSensorId(byte keyControlPacket[],byte sensorId){
		int pos = 0;
		// GedpPacketHandler reads these header positions back in the same order.
		keyControlPacket[pos++] = 71;
		keyControlPacket[pos++] = 1;
		keyControlPacket[pos++] = sensorId;
		keyControlPacket[pos++] = 0;
		keyControlPacket[pos++] = 0;
		keyControlPacket[pos++] = 0;
		for(int i=0;i<2;i++){
			keyControlPacket[pos++] = 0;
		}
		
	}

	public int getTimeStamp(){
		Date date = new Date();
		byte[] time = new byte[4];
		// Hour, minute and second fill the low three bytes; for example 14:05:09 becomes bytes 00
		// 0E 05 09, which is the int 918793.
		time[0] = 0;	
		time[1] = (byte)date.getHours();
		time[2] = (byte)date.getMinutes();	
		time[3] = (byte)date.getSeconds();
		ByteBuffer buffer = ByteBuffer.wrap(time);
		return buffer.getInt();
	}


}
