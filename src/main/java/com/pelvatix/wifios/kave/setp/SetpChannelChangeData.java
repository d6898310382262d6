/*
 * Builds a channel change payload of two name-length-value entries: name 19 with a 4-byte value
 * holding zero then the channel id, and name 1 with the channel name bytes, serialized in that
 * order.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpChannelChangeData {

	private SetpNlvData[] nlvData = null;

	public SetpChannelChangeData(short channelId, byte[] channelName) {

		nlvData = new SetpNlvData[2];

		for (int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// nlv-1
		nlvData[0].name = 19;
		nlvData[0].length = (short) (4);
		nlvData[0].value = new byte[4];
		byte temp[] = new byte[2];
		ByteBuffer buf = ByteBuffer.wrap(temp);
		buf.putShort((short) 0);
		nlvData[0].value[0] = temp[0];
		nlvData[0].value[1] = temp[1];

		buf = ByteBuffer.wrap(temp);
		// Both shorts are big-endian, so channel id 5 gives the value 0, 0, 0, 5.
		buf.putShort(channelId);
		nlvData[0].value[2] = temp[0];
		nlvData[0].value[3] = temp[1];

		// nlv-2
		nlvData[1].name = 1;
		nlvData[1].length = (short) (channelName.length);
		nlvData[1].value = new byte[channelName.length];

		for (int i = 0; i < channelName.length; i++)
			nlvData[1].value[i] = channelName[i];

	}

	public byte[] getDataAsByteArray() {

		byte[] retData = null;
		if (nlvData != null) {
			// 6 is a 3-byte header per entry; id 5 with a 3-byte name gives 4 + 6 + 3 = 13 bytes.
			retData = new byte[nlvData[0].length + 6 + nlvData[1].length];
			byte[] temp = nlvData[0].getDataAsByteArray();
			int i;
			for (i = 0; i < temp.length; i++) {
				retData[i] = temp[i];
			}

			temp = nlvData[1].getDataAsByteArray();
			for (int j = 0; j < temp.length; j++) {
				// The second entry starts at index i, where the first loop stopped.
				retData[i + j] = temp[j];
			}
		}

		return retData;
	}

}
