/*
 * Builds and parses an Init Request payload made of 13 name-length-value entries. The public
 * constructor gives each entry its name code and either a constant or a zero-filled value, and
 * getDataAsByteArray joins each entry's encoding (name byte, 2-byte big-endian length, value) in
 * array order. The byte-array constructor moves a cursor through a received payload. It reads the
 * STB type, the uid header, either device info or a timestamp, and a 20-byte digest, skips the
 * other entries, and stops early if the input runs short.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

/**
 * <P>this class is used for the Init Request.</P>
 */
public class SetpInitData implements SetpNlvDataCommands
{
	/**
	 * Array index fixes the output order; getDataAsByteArray writes entries 0 to 12 in that order.
	 */
	private SetpNlvData[] nlvData = null;

	/**
	 * Set only by the byte-array constructor; the public constructor copies its digest into entry
	 * 5 instead.
	 */
	byte[] digest = null;
	
	/**
	 * Filled only when the parsed device info entry has a length other than 1.
	 */
	int timeStamp;

	/**
	 * Constructor
	 * @param uid UID of the target device
	 * @param digest digest copied into the 32-byte digest field
	 */
	public SetpInitData(String uid, byte[] digest) {
		// Every slot gets an object before use, so the field assignments below never hit a null
		// entry.
		nlvData = new SetpNlvData[13];

		for(int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// STB type
		nlvData[0].name = 18;
		nlvData[0].length = 1;
		nlvData[0].value = new byte[1];
		nlvData[0].value[0] = 2;

		// uid
		nlvData[1].name = 1;
		// The length and the value come from separate getBytes calls; both use the platform
		// default charset, so they agree.
		nlvData[1].length = (short) uid.getBytes().length;
		nlvData[1].value = new byte[nlvData[1].length];
		nlvData[1].value = uid.getBytes();

		// connection type
		nlvData[2].name = 4;
		nlvData[2].length = 1;
		nlvData[2].value = new byte[1];
		nlvData[2].value[0] = 1;
		
		// device info
		nlvData[3].name = 5;
		nlvData[3].length = 1;
		nlvData[3].value = new byte[1];
		nlvData[3].value[0] = 0;

		// API version
		nlvData[4].name = 6;
		nlvData[4].length = 4;
		nlvData[4].value = new byte[4];
		// The version is written as two big-endian shorts into a 2-byte scratch buffer: 0 fills
		// bytes 0-1, then 19 fills bytes 2-3, giving 00 00 00 13.
		byte[] temp = new byte[2];
		ByteBuffer b = ByteBuffer.wrap(temp);
		b.putShort((short) 0);
		nlvData[4].value[0] = temp[0];
		nlvData[4].value[1] = temp[1];
		
		ByteBuffer.wrap(temp).putShort((short) 19);
		nlvData[4].value[2] = temp[0];
		nlvData[4].value[3] = temp[1];

		// Digest
		nlvData[5].name = 7;
		// Both branches make a 32-byte entry, so the serialized size does not depend on whether a
		// digest is given. A null digest leaves all zeros.
		if(digest == null) {
			nlvData[5].length = 32;
			nlvData[5].value = new byte[nlvData[5].length];
		} else {
			nlvData[5].length = 32;
			nlvData[5].value = new byte[nlvData[5].length];
			// Copies digest.length bytes into the front of the 32-byte value; a 20-byte digest
			// leaves 12 trailing zeros. The digest must be at most 32 bytes.
			for(int i = 0; i < digest.length; i++) {
				nlvData[5].value[i] = digest[i];
			}
		}
		// Transaction ID
		nlvData[6].name = 11;
		nlvData[6].length = 4;
		nlvData[6].value = new byte[4];

		// Request Timeout
		nlvData[7].name = 12;
		nlvData[7].length = 2;
		nlvData[7].value = new byte[2];

		// Connect Timeout
		nlvData[8].name = 13;
		nlvData[8].length = 4;
		nlvData[8].value = new byte[4];

		// Timestamp
		nlvData[9].name = 14;
		nlvData[9].length = 4;
		nlvData[9].value = new byte[4];

		// Message MAC
		nlvData[10].name = 15;
		nlvData[10].length = 6;
		nlvData[10].value = new byte[6];

		// IV
		nlvData[11].name = 16;
		nlvData[11].length = 4;
		nlvData[11].value = new byte[4];

		// Timeout
		nlvData[12].name = 17;
		nlvData[12].length = 4;
		nlvData[12].value = new byte[4];
	}

	/**
	 * Each read is preceded by a hasBytes check. On a short payload the constructor returns with
	 * the later entries left at name 0, length 0, value null.
	 */
	SetpInitData(byte[] payloadData){
		int pos= 0;
		byte[] temp = new byte[2];
		byte[] tempInt = new byte[4];
		
		nlvData = new SetpNlvData[13];

		for(int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// STB type
		if(!hasBytes(payloadData, pos, 4)) {
			return;
		}
		nlvData[0].name = payloadData[pos++];
		temp[0] = payloadData[pos++];
		temp[1]= payloadData[pos++];
		// Length is decoded from the 2 bytes but ignored here; exactly one value byte is read.
		nlvData[0].length =  ByteBuffer.wrap(temp).getShort();
		nlvData[0].value = new byte[1];
		nlvData[0].value[0] = payloadData[pos++];

		// uid
		if(!hasBytes(payloadData, pos, 3)) {
			return;
		}
		nlvData[1].name =  payloadData[pos++];
		temp[0] = payloadData[pos++];
		temp[1] = payloadData[pos++];
		nlvData[1].length = ByteBuffer.wrap(temp).getShort();
		// A negative length (high bit set) would move the cursor backwards, so parsing stops.
		if(nlvData[1].length < 0) {
			return;
		}
		// Skips the uid value unread, then the 4-byte connection type entry (3 header plus 1
		// value). The cursor may now be past the end; the next hasBytes check catches that.
		pos=pos+nlvData[1].length;

		// connection type ( byte[])
		pos=pos+4;

		// device info
		if(!hasBytes(payloadData, pos, 3)) {
			return;
		}
		nlvData[3].name = payloadData[pos++];
		temp[0] = payloadData[pos++];
		temp[1] = payloadData[pos++];
		nlvData[3].length = ByteBuffer.wrap(temp).getShort();
		// Length 1 means a one-byte device info value. Any other length is read as a 4-byte
		// big-endian timestamp.
		if(nlvData[3].length == 1) {
			if(!hasBytes(payloadData, pos, 1)) {
				return;
			}
			nlvData[3].value = new byte[1];
			nlvData[3].value[0] = payloadData[pos++];
		}else {
			//timeStamp
			if(!hasBytes(payloadData, pos, 4)) {
				return;
			}
			tempInt[0] = payloadData[pos++];
			tempInt[1] = payloadData[pos++];
			tempInt[2] = payloadData[pos++];
			tempInt[3] = payloadData[pos++];
			timeStamp = ByteBuffer.wrap(tempInt).getInt();
		}
		// api version ( byte[])
		pos=pos+7;

		// Digest
		if(!hasBytes(payloadData, pos, 3 + 20)) {
			return;
		}
		// The preceding skip of 7 passes the API version entry (3 header plus 4 value). The check
		// just above covers these 3 header bytes plus the 20 digest bytes.
		nlvData[5].name = payloadData[pos++];
		temp[0] = payloadData[pos++];
		temp[1] = payloadData[pos++];
		nlvData[5].length = ByteBuffer.wrap(temp).getShort();
		
		// read a 20 byte digest
		digest = new byte [20];
		for(int j=0 ; j < 20;j++){
			digest[j] = payloadData[pos++];
		}
	}

	private static boolean hasBytes(byte[] data, int pos, int count) {
		// Written as a subtraction so that a large pos plus count cannot overflow int.
		return pos >= 0 && count <= data.length - pos;
	}

	/**
	 * returnes the data contained in this class as byte array
	 * @return Data of this class as byte array
	 */
	public byte[] getDataAsByteArray()
	{
		byte[] retData = null;

		if(nlvData != null) {
			// fixed-size fields plus the variable-length uid
			int length = nlvData[1].length + 106;

			// Size is 13 headers of 3 bytes (39) plus fixed values 1+1+1+4+32+4+2+4+4+6+4+4 (67),
			// giving 106, plus the uid length.
			retData = new byte[length];

			int pos = 0;
			byte[] temp = new byte[nlvData[0].length];
			// Every entry's value must be non-null here, because each encoding is copied whole.
			for(int j = 0; j < nlvData.length; j++) {
				temp = nlvData[j].getDataAsByteArray();
				for(int i = 0; i < temp.length; i++) {
					retData[pos++] = temp[i];
				}
			}
		}
		
		return retData;
	}
	
	
}
