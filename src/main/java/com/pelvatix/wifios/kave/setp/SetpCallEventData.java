/*
 * Builds a call event payload of three name-length-value entries: name 24 with the from bytes, 25
 * with the to bytes and 23 with the time bytes, serialized in that order.
 */
package com.pelvatix.wifios.kave.setp;

public class SetpCallEventData implements SetpNlvDataCommands {
	SetpNlvData[] nlvData = null;

	public SetpCallEventData(byte[] from, byte[] to, byte[] time) {

		nlvData = new SetpNlvData[3];

		for (int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// nlv-1
		nlvData[0].name = 24;
		// Each length is stored as a short; a null argument throws NullPointerException when its
		// length is read.
		nlvData[0].length = (short) (from.length);
		nlvData[0].value = new byte[nlvData[0].length];
		for (int i = 0; i < nlvData[0].length; i++) {
			nlvData[0].value[i] = from[i];
		}

		// nlv-2
		nlvData[1].name = 25;
		nlvData[1].length = (short) (to.length);
		nlvData[1].value = new byte[nlvData[1].length];
		for (int i = 0; i < nlvData[1].length; i++) {
			nlvData[1].value[i] = to[i];
		}

		// nlv-3
		nlvData[2].name = 23;
		nlvData[2].length = (short) (time.length);
		nlvData[2].value = new byte[nlvData[2].length];
		for (int i = 0; i < nlvData[2].length; i++) {
			nlvData[2].value[i] = time[i];
		}

	}

	protected byte[] getDataAsByteArray() {
		byte[] retData = null;
		int j = 0;

		if (nlvData != null) {
			// 9 is a 3-byte header for each entry; from and to of 10 bytes each and a 4-byte time
			// give 24 + 9 = 33 bytes.
			retData = new byte[nlvData[0].length + 9 + nlvData[1].length
					+ nlvData[2].length];
			byte[] tempData = nlvData[0].getDataAsByteArray();
			for (int i = 0; i < tempData.length; i++) {
				retData[j] = tempData[i];
				j = j + 1;
			}

			tempData = nlvData[1].getDataAsByteArray();
			for (int i = 0; i < tempData.length; i++) {
				retData[j] = tempData[i];
				j = j + 1;
			}

			tempData = nlvData[2].getDataAsByteArray();
			for (int i = 0; i < tempData.length; i++) {
				retData[j] = tempData[i];
				j = j + 1;
			}
		}

		return retData;
	}

}
