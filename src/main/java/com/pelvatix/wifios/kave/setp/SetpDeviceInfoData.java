/*
 * Parses seven name-length-value entries strictly by position: device name, MAC address, software
 * version, model, internal storage, external storage and device type. Each entry is one name byte,
 * a 2-byte big-endian length and its value; the name byte is stored but never used to choose the
 * target field. Parsing returns at the first header or value that would run past the array, so
 * later fields keep their null or zero defaults.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpDeviceInfoData {

	public SetpNlvData nlvData[] = null;
	String deviceName = null;
	String macAddress = null;
	String softwareVersion = null;
	String deviceModel = null;
	String internalStorage = null;
	String externalStorage = null;
	/**
	 * Stays 0 when the seventh entry is absent, empty or lacks its value byte.
	 */
	int deviceType = 0;
	
	public SetpDeviceInfoData(byte[] payloadData){
		// All seven holders are created up front, so nlvData[i] is non-null even after an early
		// return; only its value may be null.
		nlvData = new SetpNlvData[7];
		int j = 0, k = 0;
		byte[] tempShort = new byte[2];
		for (j = 0; j < nlvData.length; j++){
			nlvData[j] = new SetpNlvData();
		}
		
		if (!fits(payloadData, k, 3)) return;
		nlvData[0].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[0].length = ByteBuffer.wrap(tempShort).getShort();
		// For example, with 10 bytes, k at 3 and a declared length of 8, the check 3 <= 10 - 8
		// fails and parsing stops before any value is copied.
		if (!fits(payloadData, k, nlvData[0].length)) return;

		// A zero-length entry consumes only its 3 header bytes and leaves both its value and
		// deviceName null.
		if (nlvData[0].length != 0) {
			nlvData[0].value = new byte[nlvData[0].length];
			for (j = 0; j < nlvData[0].length; j++, k++) {
				nlvData[0].value[j] = payloadData[k];
			}

			deviceName = new String(nlvData[0].value);
		}

		if (!fits(payloadData, k, 3)) return;
		nlvData[1].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[1].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[1].length)) return;

		if (nlvData[1].length != 0) {
			nlvData[1].value = new byte[nlvData[1].length];
			for (j = 0; j < nlvData[1].length; j++, k++) {
				nlvData[1].value[j] = payloadData[k];
			}
			macAddress = new String(nlvData[1].value);
		}
		

		if (!fits(payloadData, k, 3)) return;
		nlvData[2].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[2].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[2].length)) return;
		if (nlvData[2].length != 0) {
			nlvData[2].value = new byte[nlvData[2].length];
			for (j = 0; j < nlvData[2].length; j++, k++) {
				nlvData[2].value[j] = payloadData[k];
			}

			softwareVersion = new String(nlvData[2].value);
		}

		if (!fits(payloadData, k, 3)) return;
		nlvData[3].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[3].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[3].length)) return;
		if(nlvData[3].length != 0){
			nlvData[3].value = new byte[nlvData[3].length];
			for(j = 0; j < nlvData[3].length; j++ ,k++){		
				nlvData[3].value[j] = payloadData[k];
			}
	
			deviceModel = new String(nlvData[3].value);
		}
		
		
		if (!fits(payloadData, k, 3)) return;
		nlvData[4].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[4].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[4].length)) return;
		if(nlvData[4].length != 0){
			nlvData[4].value = new byte[nlvData[4].length];
			for(j = 0; j < nlvData[4].length; j++ ,k++){		
				nlvData[4].value[j] = payloadData[k];
			}
	
			internalStorage = new String(nlvData[4].value);
		}
		
		
		if (!fits(payloadData, k, 3)) return;
		nlvData[5].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		nlvData[5].length = ByteBuffer.wrap(tempShort).getShort();
		if (!fits(payloadData, k, nlvData[5].length)) return;
		if(nlvData[5].length != 0){
			nlvData[5].value = new byte[nlvData[5].length];
			for(j = 0; j < nlvData[5].length; j++ ,k++){		
				nlvData[5].value[j] = payloadData[k];
			}
	
			externalStorage = new String(nlvData[5].value);
		}
		
		
		if (!fits(payloadData, k, 3)) return;
		nlvData[6].name = payloadData[k];k++;
		tempShort[0] = payloadData[k];k++;
		tempShort[1] = payloadData[k];k++;
		// Only the single value byte is bounds-checked; a declared length larger than one is
		// accepted as long as one byte follows.
		nlvData[6].length = ByteBuffer.wrap(tempShort).getShort();
		// Device type is a single byte regardless of the declared length
		if(nlvData[6].length != 0 && fits(payloadData, k, 1)){
			nlvData[6].value = new byte[1];
			nlvData[6].value[0] = payloadData[k];k++;
			// The byte is signed, so values above 0x7F give a negative deviceType.
			deviceType = nlvData[6].value[0];
		}
	}

	private static boolean fits(byte[] data, int offset, int len) {
		return len >= 0 && offset >= 0 && offset <= data.length - len;
	}
	
	
}
