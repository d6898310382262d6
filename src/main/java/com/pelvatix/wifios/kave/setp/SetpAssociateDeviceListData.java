/*
 * Parses an associated-device list payload into strings. The payload starts with a header entry
 * whose single value byte gives the device count. That many entries follow, each a 1-byte name, a
 * 2-byte big-endian length and that many value bytes, and each value is kept as a string.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SetpAssociateDeviceListData {
	SetpNlvData nlvData = null;

	String[] associatedDevices = null;
	int devicesCount = 0;

	SetpAssociateDeviceListData(byte[] payloadData) {
		int i = 0;
		byte tempShort[] = new byte[2];

		this.nlvData = new SetpNlvData();
		// Fewer than the 4 header bytes gives an empty list.
		if (payloadData == null || payloadData.length < 4) {
			associatedDevices = new String[0];
			return;
		}
		this.nlvData.name = payloadData[i++];
		tempShort[0] = payloadData[i++];
		tempShort[1] = payloadData[i++];
		this.nlvData.length = ByteBuffer.wrap(tempShort).getShort();
		this.nlvData.value = new byte[1];
		this.nlvData.value[0] = payloadData[i++];
		// Masking reads the count as 0 to 255 rather than as a signed byte.
		devicesCount = this.nlvData.value[0] & 0xFF;
		associatedDevices = new String[devicesCount];

		for (int j = 0; j < devicesCount; j++) {
			// A truncated or negative-length entry ends parsing, and the array is then trimmed to
			// the entries read.
			if (i + 3 > payloadData.length) {
				devicesCount = j;
				break;
			}
			this.nlvData = new SetpNlvData();
			this.nlvData.name = payloadData[i++];
			tempShort[0] = payloadData[i++];
			tempShort[1] = payloadData[i++];
			this.nlvData.length = ByteBuffer.wrap(tempShort).getShort();
			if (this.nlvData.length < 0
					|| i + this.nlvData.length > payloadData.length) {
				devicesCount = j;
				break;
			}
			this.nlvData.value = new byte[this.nlvData.length];
			for (int k = 0; k < this.nlvData.length; k++) {
				this.nlvData.value[k] = payloadData[i++];
			}

			associatedDevices[j] = new String(this.nlvData.value);
		}
		if (devicesCount < associatedDevices.length) {
			associatedDevices = Arrays.copyOf(associatedDevices, devicesCount);
		}
	}
}
