/*
 * Builds the outgoing bytes as the 70-byte header from the superclass followed by the payload.
 * With no payload it returns the superclass bytes unchanged.
 */
package com.pelvatix.wifios.kave.setp;

public class SetpPacket extends SetpDataPacket
{
	String ip;
	int port;
		
	SetpPacket(){;}
	SetpPacket(byte[] inData) 
	{
		super(inData);
	}
	@Override
	public byte[] getDataAsByteArray()
	{
		byte[] toRet;
		
		// 70 byte command header followed by the payload
		int length =  70 + payloadLen;
		
		if(payloadLen == 0)
		{
			toRet = super.getDataAsByteArray();
		}
		else
		{
			int j = 0;
			int i = 0;
			toRet = new byte[length];
			byte[] cHdr = super.getDataAsByteArray();
			for(i = 0; i < 70; i++)
			{
				toRet[i] = cHdr[i];
			}
			
			// i continues from 70 while j indexes the payload, so payloadLen bytes are copied.
			for(j = 0; i < length; i++, j++)
			{
				toRet[i] = payload[j];
			}
		}
		return toRet;
	}
	
	int getPort()
	{
		return 0;
	}
	
	String getIp()
	{
		return null;
	}
	
	void setPort(int number)
	{
	}
	
	void setIp(String ip)
	{
	}

}
