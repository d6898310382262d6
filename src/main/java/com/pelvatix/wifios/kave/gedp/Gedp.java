/*
 * Gives callers one entry point for building and parsing GEDP byte packets. Each overload creates
 * a new GedpPacket and delegates to the matching overload, and parsing delegates to a new
 * GedpPacketHandler. No state carries from one call to the next.
 */
package com.pelvatix.wifios.kave.gedp;

public class Gedp {

	/**
	 * With hhmmss of 0, the packet is stamped with the current local time.
	 */
	public byte[] getGEDPPacket(final byte sensorId,final byte keyValue,final byte keyState,final int hhmmss) {
		GedpPacket gedpPacket = new GedpPacket();
		return gedpPacket.getGEDPPacket(sensorId, keyValue, keyState, hhmmss);
		
		
	}

	public byte[] getGEDPPacket(final byte sensorId,final float xAxis,final float yAxis,final float zAxis) {
		GedpPacket gedpPacket = new GedpPacket();
		return gedpPacket.getGEDPPacket(sensorId, xAxis, yAxis, zAxis);
		
	}

	public byte[] getGEDPPacket(final byte sensorId,final byte byte1,final byte byte2) {
		GedpPacket gedpPacket = new GedpPacket();
		return gedpPacket.getGEDPPacket(sensorId, byte1, byte2);
		
		
	}

	public byte[] getGEDPPacket(final byte sensorId,final float lightIntensity,final int hhmmss) {
		GedpPacket gedpPacket = new GedpPacket();
		return gedpPacket.getGEDPPacket(sensorId, lightIntensity, hhmmss);
		
	}

	public byte[] getGEDPPacket(final byte sensorId, final float temp) {
		GedpPacket gedpPacket = new GedpPacket();
		return gedpPacket.getGEDPPacket(sensorId, temp);
		
	}

	public byte[] getGEDPPacket(final byte sensorId, final int xValue, final int yValue,final  byte clickType,final  byte buttonClicked) {
		GedpPacket gedpPacket = new GedpPacket();
		return gedpPacket.getGEDPPacket(sensorId, xValue, yValue, clickType, buttonClicked);
		
	}
	
	/**
	 * Returns null when the array is null or shorter than 20 bytes.
	 */
	public GedpCommandPacket parseGedpPacket(byte[] gedpPacket){
		GedpPacketHandler gedpPcktHandler = new GedpPacketHandler();
		return gedpPcktHandler.parseGedpPacket(gedpPacket);
	}
	
}
