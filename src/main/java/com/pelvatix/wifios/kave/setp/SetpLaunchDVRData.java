package com.pelvatix.wifios.kave.setp;

public class SetpLaunchDVRData  implements SetpNlvDataCommands
{
	private SetpNlvData[] nlvData = null;

	byte[] digest = null;

	SetpLaunchDVRData(byte[] fileName, byte[] IPAddress)
	{
		nlvData = new SetpNlvData[2];

		for(int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// content asset Id
		nlvData[0].name = 36;
		// Lengths are cast to short, so each input must be at most 32767 bytes.
		nlvData[0].length = (short) fileName.length;
		nlvData[0].value = new byte[nlvData[0].length];
		for(int i = 0; i < nlvData[0].length; i++)
		{
			nlvData[0].value[i] = fileName[i];
		}// end of for

		// client ip address
		nlvData[1].name = 8;
		nlvData[1].length = (short) IPAddress.length;
		nlvData[1].value = new byte[nlvData[1].length];
		for(int i = 0; i < nlvData[1].length; i++)
		{
			nlvData[1].value[i] = IPAddress[i];
		}// end of for
	}

	/**
	 * returnes the data contained in this class as byte array
	 * @return Data of this class as byte array
	 */
	byte[] getDataAsByteArray()
	{
		byte[] retData = null;

		if(nlvData != null)
		{
			// 6 is two 3-byte headers. A 10-byte file name and a 4-byte address give 20 bytes.
			retData = new byte[6 + nlvData[0].length + nlvData[1].length];

			byte[] tempData = nlvData[0].getDataAsByteArray();
			int i = 0;
			for(i = 0; i < tempData.length; i++)
			{
				retData[i] = tempData[i];
			}// end of for
			
			// i continues from the end of the first entry, so the second entry follows it
			// directly.
			tempData = nlvData[1].getDataAsByteArray();
			
			for(int j = 0; j < tempData.length; j++)
			{
				retData[i] = tempData[j];
				i++;
				
			}// end of for
		}// end of if

		return(retData);

	}// end of byte[] getDataAsByteArray()

}
