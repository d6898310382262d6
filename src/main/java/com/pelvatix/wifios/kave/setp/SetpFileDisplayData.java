/*
 * Builds and serializes the name-length-value entries for displaying a file. The path constructor
 * reads a whole file into three entries. The chunk constructor builds a four-entry first chunk
 * with format and total length, or a one-entry later chunk holding only content.
 * getDataAsByteArray must get a flag matching how the object was built.
 */
package com.pelvatix.wifios.kave.setp;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

public class SetpFileDisplayData implements SetpNlvDataCommands, SetpMediaSupports, SetpGlobal {

	public SetpNlvData nlvData[] = null;

	/**
	 * If the file cannot be read, the content entry gets length 0 and a null value instead of
	 * failing.
	 */
	public SetpFileDisplayData(String path, short fileFormat){
		int j = 0;

		byte[] fileContent = null;
		fileContent = getFileContent(path);
		
		nlvData = new SetpNlvData[3];
		
		for (j = 0; j < nlvData.length; j++){
			nlvData[j] = new SetpNlvData();
		}
			
		nlvData[0].name = 1;
		nlvData[0].length = (short)path.getBytes().length;
		nlvData[0].value = path.getBytes();
		
		nlvData[1].name = 2;
		nlvData[1].length = (short)2;
		nlvData[1].value =  new byte[nlvData[1].length];
		ByteBuffer wrapped = ByteBuffer.wrap(nlvData[1].value); // big-endian by default
		wrapped.putShort(fileFormat);
		
		nlvData[2].name = 3;
		nlvData[2].length = (short)(fileContent == null ? 0 : fileContent.length);
		nlvData[2].value = fileContent;
	}
	
	/**
	 * dataLen is written as a 4-byte big-endian int under name 20; fileContent must be non-null in
	 * both branches because its length is read directly.
	 */
	public SetpFileDisplayData(byte[] fileContent, short fileFormat, boolean firstPacket,
			int dataLen){
		int j = 0;
		if (firstPacket == true) {

			nlvData = new SetpNlvData[4];

			for (j = 0; j < nlvData.length; j++) {
				nlvData[j] = new SetpNlvData();
			}

			nlvData[0].name = 1;
			nlvData[0].length = 0;
			nlvData[0].value = null;

			nlvData[1].name = 2;
			nlvData[1].length = (short) 2;
			nlvData[1].value = new byte[nlvData[1].length];
			ByteBuffer wrapped = ByteBuffer.wrap(nlvData[1].value); // big-endian by default
			wrapped.putShort(fileFormat);
			
			nlvData[2].name = 20;
			nlvData[2].length = 4;
			nlvData[2].value = new byte[nlvData[2].length];
			wrapped = ByteBuffer.wrap(nlvData[2].value); // big-endian by default
			wrapped.putInt(dataLen);
			
			nlvData[3].name = 3;
			nlvData[3].length = (short) fileContent.length;
			nlvData[3].value = fileContent;
		} else {
			nlvData = new SetpNlvData[1];
			nlvData[0] = new SetpNlvData();
			nlvData[0].name = 3;
			nlvData[0].length = (short) fileContent.length;
			nlvData[0].value = fileContent;
		}
	}
	public byte[] getDataAsByteArray(boolean First) {

		int ret_len = 0, j = 0, k = 0;
		byte[] retData = null;
		byte[] value = null;
		
		if (First) {

			if ((this.nlvData != null) && (this.nlvData[3].value != null)) {
				// Each NLV entry takes 1 name byte + 2 length bytes + its value
				ret_len = 3 + 3 + 2 + 3 + this.nlvData[2].value.length
						+ 3 + this.nlvData[3].value.length;

				// For a 100-byte chunk the size is 3 + (3+2) + (3+4) + (3+100) = 118: the empty
				// path entry, the format, the total length and the chunk. The copies below assume
				// each entry serializes to exactly these sizes.
				retData = new byte[ret_len];
				k = 0;
				value = new byte[3];
				// Entry 0 has a null value, so only its name and big-endian zero length are
				// written by hand.
				value[0] = this.nlvData[0].name;
				byte[] tempshort = new byte[2];
				ByteBuffer wrapped = ByteBuffer.wrap(tempshort);
				wrapped.putShort(this.nlvData[0].length);

				value[k + 1] = tempshort[0];
				value[k + 2] = tempshort[1];

				for (k = 0; k < value.length; k++, j++) {
					retData[j] = value[k];
				}

				value = this.nlvData[1].getDataAsByteArray();
				for (k = 0; k < value.length; k++, j++) {
					retData[j] = value[k];
				}

				value = this.nlvData[2].getDataAsByteArray();
				for (k = 0; k < value.length; k++, j++) {
					retData[j] = value[k];
				}

				value = this.nlvData[3].getDataAsByteArray();
				for (k = 0; k < value.length; k++, j++) {
					retData[j] = value[k];
				}
			}
		} else {

			// A later chunk yields 3 header bytes plus the chunk, or null when there is no
			// content.
			if ((this.nlvData != null) && (this.nlvData[0].value != null)) {
				ret_len = 1 + 2 + this.nlvData[0].value.length;

				retData = new byte[ret_len];

				value = this.nlvData[0].getDataAsByteArray();
				for (k = 0; k < value.length; k++, j++) {
					retData[j] = value[k];
				}
			}

		}

		return retData;

	}
	
	 
	/**
	 * Sizes the buffer from the file length and fills it with one read. Any exception, including a
	 * missing file, yields null and prints the trace only when Setp.DEBUG is set, and finally
	 * closes the stream either way.
	 */
	private byte[] getFileContent(String path){
		
		byte[] fileByteArray = null;
		File f = new File(path);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			fileByteArray = new byte[(int) f.length()];
			fis.read(fileByteArray);

		} catch (Exception e) {
			if (Setp.DEBUG)
				e.printStackTrace();
			fileByteArray = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					if (Setp.DEBUG)
						e.printStackTrace();
				}
			}
		}
		
		return fileByteArray;
	}

	

}
