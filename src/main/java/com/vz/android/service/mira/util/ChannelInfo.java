package com.vz.android.service.mira.util;

/**
 * A channel as the set-top box lists it: sent back to the application as
 * "logoId:name:number:serviceId".
 */
public class ChannelInfo 
{
	public short serviceId;
	public String name;
	public short number;
	public int logoId;
	public int categoryId;
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public short getNumber()
	{
		return number;
	}
	
	public void setNumber(short number)
	{
		this.number = number;
	}
	
	public void setServiceId(short serviceId)
	{
		this.serviceId = serviceId;
	}
	
	public int getLogoId()
	{
		return logoId;
	}
	
	public void setLogoId(int logoId)
	{
		this.logoId = logoId;
	}
}
