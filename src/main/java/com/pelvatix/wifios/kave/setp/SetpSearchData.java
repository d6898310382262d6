/*
 * Wraps search bytes in a single NLV with name 3. Its encoding is 3 header bytes plus the copied
 * data.
 */
package com.pelvatix.wifios.kave.setp;

public class SetpSearchData implements SetpNlvDataCommands  
{
	private SetpNlvData nlvData = null;;
	
	public SetpSearchData(byte[] data) 
	{
		nlvData = new SetpNlvData();
		nlvData.name = 3;
		nlvData.length = (short) data.length;
		nlvData.value = new byte[data.length];
		for(int i = 0; i < data.length; i++)
		{
			nlvData.value[i] = data[i];
		}
	}
	
	public byte[] getDataAsByteArray() 
	{
		byte[] retData = null;
		if(nlvData != null)
		{
			retData = new byte[nlvData.length + 3];
			// Replaces the array above with the NLV's own encoding, whose size is also length plus
			// 3.
			retData = nlvData.getDataAsByteArray();
		}
		
		return (retData);
	}

}
