/*
 * Command header with a payload array that stays null until assigned.
 */
package com.pelvatix.wifios.kave.setp;

public class SetpDataPacket extends SetpCommandPacket {

	public byte[] payload = null;
	public SetpDataPacket(){
		super();
	}
	public SetpDataPacket(byte[] input){
		super(input);		
	}
	
}
