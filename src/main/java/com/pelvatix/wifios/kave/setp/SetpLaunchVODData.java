package com.pelvatix.wifios.kave.setp;

public class SetpLaunchVODData implements SetpNlvDataCommands
{
	private SetpNlvData[] nlvData = null;

	byte[] digest = null;

	SetpLaunchVODData(byte[] provisionId, byte[] provisionAssetId)
	{
		nlvData = new SetpNlvData[2];

		for(int i = 0; i < nlvData.length; i++) {
			nlvData[i] = new SetpNlvData();
		}

		// provision Id
		nlvData[0].name = 36;
		// Lengths are cast to short, so each input must be at most 32767 bytes.
		nlvData[0].length = (short) provisionId.length;
		nlvData[0].value = new byte[nlvData[0].length];
		for(int i = 0; i < nlvData[0].length; i++)
		{
			nlvData[0].value[i] = provisionId[i];
		}// end of for

		// provision asset Id
		nlvData[1].name = 8;
		nlvData[1].length = (short) provisionAssetId.length;
		nlvData[1].value = new byte[nlvData[1].length];
		for(int i = 0; i < nlvData[1].length; i++)
		{
			nlvData[1].value[i] = provisionAssetId[i];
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
			// 6 is two 3-byte headers. An 8-byte id and a 12-byte asset id give 26 bytes.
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
