/*
 * Builds the fixed seven-byte command header: three id bytes copied from SETP_GTP_ID, version 1, a
 * two-byte packetId and reserved 0. The data field is not written by getDataAsByteArray.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpGtpCommandPacket implements SetpGlobal {
	public byte[] gtpId; // 3 bytes
	public byte version;
	public short packetId;
	public byte reserved;
	public byte[] data;
	
	public SetpGtpCommandPacket () {
		gtpId = new byte [3];
		gtpId[0] = SETP_GTP_ID[0];
		gtpId[1] = SETP_GTP_ID[1];
		gtpId[2] = SETP_GTP_ID[2];
		version = 1;
		reserved = 0;
	}
	
	public byte[] getDataAsByteArray () {
		//4+3 => 7
		byte retData[] = new byte[7];
		int index = 0;
		
		retData[index++] = gtpId[0];
		retData[index++] = gtpId[1];
		retData[index++] = gtpId[2];
		retData[index++] = version;
		byte requestId[] = new byte[2];
		ByteBuffer bb = ByteBuffer.wrap(requestId);
		// ByteBuffer writes big-endian by default, so a packetId of 0x0102 puts 0x01 at index 4
		// and 0x02 at index 5.
		bb.putShort(packetId);
		retData[index++] = requestId[0];
		retData[index++] = requestId[1];
		retData[index++] = reserved;
		return retData;
	}
}
