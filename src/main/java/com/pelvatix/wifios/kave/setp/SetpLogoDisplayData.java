package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpLogoDisplayData implements SetpNlvDataCommands, SetpMediaSupports, SetpGlobal
{
	public SetpNlvData[] nlvData = null;

	/**
	 * The first packet carries the name, type, size and time entries plus the first data chunk.
	 * Later packets carry only the data entry. fileData is stored by reference, not copied, and
	 * its length must fit in a short.
	 */
	public SetpLogoDisplayData( byte[] fileData, short fileType, boolean isFirstPkt, int fileSize, short time)
	{
		byte[] fileContent = fileData;
		if(isFirstPkt)
		{
			nlvData = new SetpNlvData[5];

			for(int i = 0; i < nlvData.length; i++) {
				nlvData[i] = new SetpNlvData();
			}

			//filename
			nlvData[0].name = 1;
			// A name with no value makes SetpNlvData.getDataAsByteArray return null, so its header
			// is built by hand when serializing.
			nlvData[0].length = 0;
			nlvData[0].value = null;

			// file type
		    nlvData[1].name = 2;
			nlvData[1].length = 2;
			nlvData[1].value = new byte[nlvData[1].length];
			ByteBuffer typeBuf = ByteBuffer.wrap(nlvData[1].value);
            typeBuf.putShort(fileType);

			// file size
		    nlvData[2].name = 20;
			nlvData[2].length = 4;
			nlvData[2].value = new byte[nlvData[2].length];
			ByteBuffer sizeBuf = ByteBuffer.wrap(nlvData[2].value);
            sizeBuf.putInt(fileSize);

			// Time
		    nlvData[3].name = 23;
			nlvData[3].length = 2;
			nlvData[3].value = new byte[nlvData[3].length];
			ByteBuffer timeBuf = ByteBuffer.wrap(nlvData[3].value);
            timeBuf.putShort(time);

			// file Data
		    nlvData[4].name = 3;
			nlvData[4].length = (short) fileContent.length;
			nlvData[4].value = fileContent;
		}
		else
		{
			nlvData = new SetpNlvData[1];
			nlvData[0] = new SetpNlvData();

			// file Data
		    nlvData[0].name = 3;
			nlvData[0].length = (short) fileContent.length;
			nlvData[0].value = fileContent;
		}// end of else
	}

	/**
	 * returnes the data contained in this class as byte array
	 * @return Data of this class as byte array
	 */
	public byte[] getDataAsByteArray(boolean isFirstPkt)
	{
		byte[] retData = null;

		if(isFirstPkt)
		{
			if(nlvData != null && nlvData[4].value != null)
			{
				// Empty name header 3, type 3+2, size 3+4, time 3+2, data 3+n. A 100-byte chunk
				// gives 3+5+7+5+103 = 123 bytes.
				retData = new byte[3 + 5 + 3 + nlvData[2].value.length + 3 + nlvData[3].value.length + 3 + nlvData[4].value.length];
				// file name header without a value
				byte[] tempData = new byte[3];
		      	tempData[0] = nlvData[0].name;
				byte[] tempShort = new byte[2];
				ByteBuffer b = ByteBuffer.wrap(tempShort);
		      	b.putShort(nlvData[0].length);
	      		tempData[1] = tempShort[0];
	      		tempData[2] = tempShort[1];
            	int i = 0;
				int j = 0;
				for(i = 0; i < tempData.length; i++)
				{
					retData[i] = tempData[i];
				}// end of for

				tempData = nlvData[1].getDataAsByteArray();
				for(j = 0; j < tempData.length; j++)
				{
					retData[i] = tempData[j];
					i++;
				}// end of for

				tempData = nlvData[2].getDataAsByteArray();
				for(j = 0; j < tempData.length; j++)
				{
					retData[i] = tempData[j];
					i++;
					
				}// end of for

				tempData = nlvData[3].getDataAsByteArray();
				for(j = 0; j < tempData.length; j++)
				{
					retData[i] = tempData[j];
					i++;
					
				}// end of for

				tempData = nlvData[4].getDataAsByteArray();
				for(j = 0; j < tempData.length; j++)
				{
					retData[i] = tempData[j];
					i++;
				}// end of for
			}// end of if

		}
		else
		{
			if(nlvData != null && nlvData[0].value != null)
			{
				// 3-byte header plus the chunk.
				retData = new byte[nlvData[0].value.length + 3];
				byte[] tempData =  nlvData[0].getDataAsByteArray();
				int i = 0;
				for(i = 0; i < tempData.length; i++)
				{
					retData[i] = tempData[i];
				}// end of for
			}// end of if
		}// end of else

		return(retData);

	}

}
