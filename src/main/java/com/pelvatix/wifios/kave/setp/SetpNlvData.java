package com.pelvatix.wifios.kave.setp;

/**
 * <P>class to handle the NLV parts in the packets</P>
 */
public class SetpNlvData 
{
	/**
	 * <P>name of this NLV </P>
	 */
	public byte name;
	
	/**
	 * <P>short value of length field in the NLV</P>
	 */
	public short length;
	
	/**
	 * <P>byte[] for the value in this NLV</P>
	 */
	public byte[] value;
	
	/**
	 * <P>returnes the whole NLV as a byte array</P>
	 * @return whole NLV as a byte array, or null if there is no value
	 */
	public byte[] getDataAsByteArray()
	{
		byte[] toRet;
		
		if(value == null)
		{
			toRet = null;
		}
		else
		{
			// Layout is the name byte, then length as big-endian high and low bytes, then the
			// value. The length field comes from length, not value.length, so the two must agree.
			toRet = new byte[value.length + 3];
			
			int index = 0;
			
			toRet[index] = name;
			index++;
			
			short temp;
			
			// The cast to byte keeps only the low 8 bits, so the sign extension from >> does not
			// matter. For example, length 0x0113 gives the bytes 01 13.
			temp = (short) (length & 0xFF00);
			temp =  (short)(temp >> 8);
			toRet[index] = (byte) temp;
			index++;
			temp = (short) (length & 0x00FF);
			toRet[index] = (byte) temp;
			index++;
			
			for(int i = 0; i < value.length; i++)
			{
				toRet[index] = value[i];
				index++;
			}
		}
		
		return toRet;
	}
}
