/*
 * Walks a payload of name-length-value entries to its end, storing recognized ones by name code
 * and ignoring unknown codes. nlvData ends up holding only the last entry read.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpFiosTvInfoData {
	public SetpNlvData nlvData = null;
	String widgetInfo = null;
	String vodInfo = null;
	String dvrInfo = null;
	String channelInfo = null;
	int tunerCount = 0;

	public SetpFiosTvInfoData(byte[] payloadData) {
		int j = 0, k = 0;
		
		try {
			byte[] tempShort = new byte[2];
			while (k < payloadData.length) {
				nlvData = new SetpNlvData();
				nlvData.name = payloadData[k];
				k++;

				tempShort[0] = payloadData[k];
				k++;
				tempShort[1] = payloadData[k];
				k++;
				nlvData.length = ByteBuffer.wrap(tempShort).getShort();

				// A truncated entry or a negative length throws, and the catch below prints it;
				// fields set before that point are kept.
				if (nlvData.length != 0) {
					nlvData.value = new byte[nlvData.length];
					for (j = 0; j < nlvData.length; j++, k++) {
						nlvData.value[j] = payloadData[k];
					}

					setValues(nlvData.name,nlvData.value);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setValues(byte name, byte[] value) {
		switch (name) {

		case 53:
			widgetInfo = new String(value);
			break;

		case 54:
			vodInfo = new String(value);
			break;

		case 55:
			dvrInfo = new String(value);
			break;

		case 1:
			channelInfo = new String(value);
			break;

		case 22:
			// Only the first value byte is used, as a signed number.
			tunerCount = value[0];
			break;
		}
	}
}
