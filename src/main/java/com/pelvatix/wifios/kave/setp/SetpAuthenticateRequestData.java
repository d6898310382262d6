/*
 * Holds the four name-length-value entries of an authentication request. The entries are either
 * parsed from a received payload to get its 20-byte digest, or built around a digest to send. Both
 * forms serialize through getDataAsByteArray, which concatenates the entries in order.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpAuthenticateRequestData implements SetpNlvDataCommands {

	private SetpNlvData[] nlvData = null;
	byte[] digest = null;

	SetpAuthenticateRequestData(byte[] payloadData) {
		int i = 0;
		byte[] tempShort = new byte[2];

		this.nlvData = new SetpNlvData[4];

		for (int j = 0; j < this.nlvData.length; j++) {
			this.nlvData[j] = new SetpNlvData();
		}

		// 38 is the fixed layout read below: 4 bytes each for the first two entries, 3 plus 4
		// skipped for the third and 3 plus 20 for the fourth; shorter payloads leave digest null.
		if (payloadData == null || payloadData.length < 38) {
			return;
		}

		// nlv-1
		this.nlvData[0].name = payloadData[i++];
		tempShort[0] = payloadData[i++];
		tempShort[1] = payloadData[i++];
		this.nlvData[0].length = ByteBuffer.wrap(tempShort).getShort();
		this.nlvData[0].value = new byte[1];
		this.nlvData[0].value[0] = payloadData[i++];

		// nlv-2
		this.nlvData[1].name = payloadData[i++];
		tempShort[0] = payloadData[i++];
		tempShort[1] = payloadData[i++];
		this.nlvData[1].length = ByteBuffer.wrap(tempShort).getShort();
		this.nlvData[1].value = new byte[1];
		this.nlvData[1].value[0] = payloadData[i++];

		// nlv-3: the 4 value bytes are skipped
		this.nlvData[2].name = payloadData[i++];
		tempShort[0] = payloadData[i++];
		tempShort[1] = payloadData[i++];
		this.nlvData[2].length = ByteBuffer.wrap(tempShort).getShort();

		// The third entry's value is skipped and left unset.
		i += 4;

		// nlv-4
		this.nlvData[3].name = payloadData[i++];
		tempShort[0] = payloadData[i++];
		tempShort[1] = payloadData[i++];
		this.nlvData[3].length = ByteBuffer.wrap(tempShort).getShort();
		this.nlvData[3].value = new byte[20];
		for (int j = 0; j < 20; j++) {
			// Exactly 20 bytes are taken after the fourth header whatever its length field says,
			// and i is not advanced.
			this.nlvData[3].value[j] = payloadData[i + j];
		}

		digest = new byte[20];
		for (int j = 0; j < 20; j++) {
			digest[j] = this.nlvData[3].value[j];
		}
	}

	SetpAuthenticateRequestData(byte[] digest, boolean flag) {
		this.nlvData = new SetpNlvData[4];
		for (int i = 0; i < this.nlvData.length; i++) {
			this.nlvData[i] = new SetpNlvData();
		}

		this.nlvData[0].name = 4;
		this.nlvData[0].length = 1;
		this.nlvData[0].value = new byte[this.nlvData[0].length];
		this.nlvData[0].value[0] = 1;

		this.nlvData[1].name = 5;
		this.nlvData[1].length = 1;
		this.nlvData[1].value = new byte[this.nlvData[1].length];
		this.nlvData[1].value[0] = 0;

		this.nlvData[2].name = 6;
		this.nlvData[2].length = 4;
		this.nlvData[2].value = new byte[this.nlvData[2].length];
		byte[] temp = new byte[2];
		ByteBuffer buf = ByteBuffer.wrap(temp);
		// ByteBuffer writes big-endian, so the value becomes 0, 0, 0, 19 (short 0, then short 19).
		buf.putShort((short) 0);
		this.nlvData[2].value[0] = temp[0];
		this.nlvData[2].value[1] = temp[1];

		buf = ByteBuffer.wrap(temp);
		buf.putShort((short) 19);
		this.nlvData[2].value[2] = temp[0];
		this.nlvData[2].value[3] = temp[1];

		this.nlvData[3].name = 7;
		this.nlvData[3].length = 32;
		// A 20-byte SHA-1 fills the front of this 32-byte field and the last 12 bytes stay zero; a
		// null digest leaves all 32 zero.
		this.nlvData[3].value = new byte[this.nlvData[3].length];

		if (digest != null) {
			for (int i = 0; i < digest.length; i++) {
				this.nlvData[3].value[i] = digest[i];
			}
		}
	}

	byte[] getDataAsByteArray() {
		byte[] retData = null;
		int j = 0;

		if (this.nlvData != null) {
			// 12 is a 3-byte name-and-length header for each of the four entries, matching the
			// layout the parser reads; a built request gives 1 + 1 + 4 + 32 + 12 = 50 bytes.
			retData = new byte[this.nlvData[0].length + 12
					+ this.nlvData[1].length + this.nlvData[2].length
					+ this.nlvData[3].length];

			byte[] tempData = new byte[this.nlvData[j].length];

			for (int i = 0; i < this.nlvData.length; i++) {
				tempData = this.nlvData[i].getDataAsByteArray();

				for (int k = 0; k < tempData.length; k++) {
					retData[j] = tempData[k];
					j++;
				}
			}
		}
		return retData;
	}

}
