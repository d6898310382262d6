/*
 * Builds the discovery broadcast payload as a chain of name-length-value entries. It starts with
 * fixed entries named 18, 4, 5, 6 and 22, then one 32-byte entry named 7 per address digest, then
 * entries 8, 9 and 10, and finally the discovery type string. getDataAsByteArray sizes a buffer
 * for them and concatenates each entry's bytes in that order.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpBroadcastData implements SetpNlvDataCommands {

	private SetpNlvData[] nlvData = null;
	int noOfSettopBox;

	public SetpBroadcastData(String discoveryType, short portNumber,
			byte[][] addressOfSetpNode) {

		noOfSettopBox = addressOfSetpNode.length;
		// Nine fixed entries plus one per digest, so a single digest gives 10 entries.
		nlvData = new SetpNlvData[noOfSettopBox + 9];

		for (int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// nlv-1
		nlvData[0].name = 18;
		nlvData[0].length = 1;
		nlvData[0].value = new byte[1];
		nlvData[0].value[0] = 2;

		// nlv-2.1
		nlvData[1].name = 4;
		nlvData[1].length = 1;
		nlvData[1].value = new byte[1];
		nlvData[1].value[0] = 1;

		// nlv-2.2
		nlvData[2].name = 5;
		nlvData[2].length = 1;
		nlvData[2].value = new byte[1];
		nlvData[2].value[0] = 0;

		// nlv-2.3
		nlvData[3].name = 6;
		nlvData[3].length = 4;
		nlvData[3].value = new byte[4];
		byte[] temp = new byte[2];
		ByteBuffer buf = ByteBuffer.wrap(temp);
		buf.putShort((short) 0);
		nlvData[3].value[0] = temp[0];
		nlvData[3].value[1] = temp[1];

		buf = ByteBuffer.wrap(temp);
		buf.putShort((short) 19);
		nlvData[3].value[2] = temp[0];
		nlvData[3].value[3] = temp[1];

		// nlv-2.4
		nlvData[4].name = 22;
		nlvData[4].length = 1;
		nlvData[4].value = new byte[1];
		// The digest count is stored in one byte, so only its low 8 bits survive.
		nlvData[4].value[0] = (byte) addressOfSetpNode.length;

		// nlv-2.5
		for (int i = 0; i < noOfSettopBox; i++) {
			nlvData[5 + i].name = 7;
			nlvData[5 + i].length = 32;
			nlvData[5 + i].value = new byte[32];
		}
		byte[] tempb = new byte[noOfSettopBox];

		for (int i = 0; i < addressOfSetpNode.length; i++) {
			byte[] value = addressOfSetpNode[i];

			for (int j = 0; j < value.length; j++) {
				// Digest bytes fill the start of each 32-byte field; a 20-byte SHA-1 leaves 12
				// trailing zeros.
				nlvData[5 + i].value[j] = value[j];
			}
		}

		// nlv-2.6
		nlvData[5 + noOfSettopBox].name = 8;
		nlvData[5 + noOfSettopBox].length = 6;
		// Six zero bytes; nothing here fills them.
		nlvData[5 + noOfSettopBox].value = new byte[6];

		// nlv-2.7
		nlvData[6 + noOfSettopBox].name = 9;
		nlvData[6 + noOfSettopBox].length = 2;
		nlvData[6 + noOfSettopBox].value = new byte[2];
		ByteBuffer portBuf = ByteBuffer
				.wrap(nlvData[6 + noOfSettopBox].value);
		// The port is written big-endian.
		portBuf.putShort(portNumber);

		// nlv-2.8
		nlvData[7 + noOfSettopBox].name = 10;
		nlvData[7 + noOfSettopBox].length = 1;
		nlvData[7 + noOfSettopBox].value = new byte[1];
		nlvData[7+ noOfSettopBox].value[0] = 1;

		// nlv-2.9
		nlvData[8 + noOfSettopBox].name = 1;
		nlvData[8 + noOfSettopBox].length = (short) discoveryType.getBytes().length;
		nlvData[8 + noOfSettopBox].value = new byte[nlvData[8 + noOfSettopBox].length];
		nlvData[8 + noOfSettopBox].value = discoveryType.getBytes();
	}

	/*
	 * Returns the SetpBroadcastData object as a byte array
	 */

	public byte[] getDataAsByteArray() {
		byte[] retData = null;
		int j = 0;
		int k = 0;

		if (nlvData != null) {
			// Three header bytes per entry, 17 bytes for the fixed values (1+1+1+4+1+6+2+1), 32
			// per digest and the discovery type's length; one digest and "SR" give 30 + 17 + 32 +
			// 2 = 81 bytes.
			int noOfNlv = nlvData.length * 3;
			int settopBoxsize = noOfSettopBox * 32;
			retData = new byte[noOfNlv + 17 + settopBoxsize
					+ nlvData[8 + noOfSettopBox].length];

			if (Setp.DEBUG) {
				System.out
						.println("SetpBroadcastData :: getDataAsByteArray() - retData len: "
								+ retData.length);
			}

			byte[] tempData = new byte[nlvData[j].length];
			for (int i = 0; i < nlvData.length; i++) {
				tempData = nlvData[i].getDataAsByteArray();

				for (k = 0; k < tempData.length; k++) {
					retData[j] = tempData[k];
					j++;
				}
			}
		}
		return retData;
	}
}
