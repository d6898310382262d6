/*
 * Parses a payload holding two name-length-value entries, a display name and then a MAC string.
 * Each entry is one name byte, a 2-byte big-endian length and that many value bytes. Parsing stops
 * silently at the first entry that does not fit, leaving later strings null.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpDeviceInfo {

	SetpNlvData nlvData[] = null;
	String name;
	String mac;
	SetpDeviceInfo(byte[] payloadData){
		nlvData = new SetpNlvData[2];
		int j =0,k =0;
		byte[] tempShort = new byte[2];
		
		for (j = 0; j < nlvData.length;j++){
			nlvData[j] = new SetpNlvData();
		}
		if (!fits(payloadData, k, 3)) return;
		nlvData[0].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[0].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[0].length)) return;
		nlvData[0].value = new byte[nlvData[0].length];
		
		for(j = 0; j < nlvData[0].length; j++ ,k++){		
			nlvData[0].value[j] = payloadData[k];
		}
		
		name = new String(nlvData[0].value);
		
		if (!fits(payloadData, k, 3)) return;
		nlvData[1].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[1].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[1].length)) return;
		nlvData[1].value = new byte[nlvData[1].length];
		for(j = 0; j < nlvData[1].length; j++ ,k++){		
			nlvData[1].value[j] = payloadData[k];
		}
		mac = new String(nlvData[1].value);
	}

	/**
	 * Comparing offset against data.length - len avoids int overflow in offset + len; a negative
	 * length, as from a short with its top bit set, fails the check.
	 */
	private static boolean fits(byte[] data, int offset, int len) {
		return len >= 0 && offset >= 0 && offset <= data.length - len;
	}
}
