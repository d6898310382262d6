package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpWidgetData implements SetpNlvDataCommands
{
	public SetpNlvData[] nlvData = null;

	public SetpWidgetData(int widgetId, byte[] widgetName, String username, String password)
	{
		nlvData = new SetpNlvData[3];

		for(int i = 0; i < nlvData.length; i++)
		{
			nlvData[i] = new SetpNlvData();
		}
		
		nlvData[0].name = 19;
		nlvData[0].length = 4;
		nlvData[0].value = new byte[nlvData[0].length];
		ByteBuffer idBuf = ByteBuffer.wrap(nlvData[0].value);
		idBuf.putInt(widgetId);
		
		nlvData[1].name = 1;
		// The length is stored as a short, so the widget name must be at most 32767 bytes.
		nlvData[1].length = (short) widgetName.length;
		nlvData[1].value = new byte[nlvData[1].length];
		for(int i = 0; i < nlvData[1].length; i++)
		{
			nlvData[1].value[i] = widgetName[i];
		}// end of for
		
		// credentials as "username:password", empty when not given
		nlvData[2].name = 32;
		// When either credential is missing or empty, the value is null and the header is written
		// by hand with zero length.
		if(username == null || password == null || username.equals("") || password.equals(""))
		{
			nlvData[2].length = 0;
			nlvData[2].value = null;
		}
		else
		{
			StringBuffer buf = new StringBuffer();
			buf.append(username).append(":").append(password);
			// The value is the encoded bytes and the length is their count.
			nlvData[2].value = buf.toString().getBytes();
			nlvData[2].length = (short) nlvData[2].value.length;
		}

	}

	byte[] getDataAsByteArray()
	{
		byte[] retData = null;
		int pos = 0;

		if(nlvData != null)
		{
			// Id entry 3+4, name entry 3+n, credentials entry 3+m. A 6-byte name and "a:b" give
			// 7+9+6 = 22 bytes.
			retData = new byte[nlvData[0].length + 3 + 1 + 2 + nlvData[1].length + 1 + 2 + nlvData[2].length];

			byte[] temp = nlvData[0].getDataAsByteArray();
			
			for(int j = 0; j < temp.length; j++)
			{
				retData[pos++] = temp[j];
			}// end of for

			temp = nlvData[1].getDataAsByteArray();
			
			for(int j = 0; j < temp.length; j++)
			{
				retData[pos++] = temp[j];
			}// end of for
			
			temp = nlvData[2].getDataAsByteArray();
			if(temp != null)
			{
				for(int j = 0; j < temp.length; j++)
				{
					retData[pos++] = temp[j];
				}// end of for
			}
			else
			{
				// header with zero length
				retData[pos++] = nlvData[2].name;
				retData[pos++] = 0;
				retData[pos++] = 0;
			}// end of else

			
		}// end of if

		return(retData);

	}// end of byte[] getDataAsByteArray()

}
