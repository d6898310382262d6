package com.vz.android.service.mira;

import android.database.Cursor;

import com.pelvatix.wifios.kave.db.ChannelData;
import com.pelvatix.wifios.kave.db.DataStore;
import com.vz.android.service.mira.util.ChannelInfo;
import com.vz.android.service.mira.util.VzMobileRemoteLogger;

import java.util.ArrayList;

public class VzMobileRemotePhoneFavourites {
	private static VzMobileRemotePhoneFavourites phoneFav = null;
	private DataStore dStore = null;
	
	private VzMobileRemoteLogger log = IVzFiOSMobileRemoteService.log;
	private boolean usingDataStore = false;
	
	private VzMobileRemotePhoneFavourites(DataStore dStore)
	{
		this.dStore = dStore;
	}
	
	static VzMobileRemotePhoneFavourites getObject(DataStore dStore)
	{
		if(phoneFav == null)
			phoneFav = new VzMobileRemotePhoneFavourites(dStore);
		return phoneFav;
	}
	
	/*
	 *@params : channelNumber to add to phone Favourites
	 *@returns : result of the Data Store add
	 * 			 false if Data Store is null
	 * 			 false if channelNumber is not present in All Channels
	 */
	public synchronized boolean addToPhoneFavourites(int channelNumber)
	{
		boolean toRet = false;		
		if (dStore == null)
		{				
			log.error("VzMobileRemotePhone :: addToPhoneFavourites() - dStore is null");
			toRet = false;
		}
		else
		{
			log.info("VzMobileRemotePhone :: addToPhoneFavourites() - calling getChannel");

			Cursor c = dStore.getChannel(channelNumber);
			if(c != null)
			{				
				if(c.moveToFirst())
				{					
					String channelName = c.getString(c.getColumnIndex("Name"));
					int channelServiceId = c.getInt(c.getColumnIndex("serviceId"));
					int channelLogoId = c.getInt(c.getColumnIndex("logoId"));
					
					log.debug("VzMobileRemotePhoneFavourites :: addToPhoneFavourites() - channel Name: " 
							+ channelName + "\nchannel ServiceId: "
							+ channelServiceId + "\nchannel LogoId: "
							+ channelLogoId + "\n for channel Number: " + channelNumber);
					
					c.close();
					
					toRet = dStore.addChannelToFavourites(channelName,
							                                     channelServiceId,
							                                     channelLogoId,
							                                     channelNumber);
					log.debug("VzMobileRemotePhone :: addToPhoneFavourites() -  toRet: " + toRet);
				}
				else
				{
					c.close();
					toRet = false;
				}
			}
			else 
			{
				toRet = false;
			}
		}
		return toRet;
	}
	
	/*
	 *@params : channelNumber to delete from phone Favourites
	 *@returns : result of the Data Store delete
	 * 			 false if Data Store is null
	 * 			 false if channelNumber is not present in All Channels
	 */
	public synchronized boolean deleteFromPhoneFavourites(int channelNumber)
	{		
		boolean toRet = false;		
		if (dStore == null)
		{				
			log.info("VzMobileRemotePhone :: deleteFromPhoneFavourites() - dStore is null");
			toRet = false;
		}		
		else
		{
			Cursor c = dStore.getChannel(channelNumber);	
			
			if(c != null)
			{
				if(c.moveToFirst())
				{
					int channelServiceId = c.getInt(c.getColumnIndex("serviceId"));
					c.close();
				    
					log.debug("VzMobileRemotePhoneFavourites :: deleteFromPhoneFavourites() - corresponding channel ServiceId:  " 
				    + channelServiceId + " for the channel Number: " + channelNumber);

					toRet = dStore.deleteChannelFromFavourites(channelServiceId);
				}
				else
				{
					c.close();
					toRet = false;
				}
			}
			else
			{
				toRet = false;
			}			
		}
		return toRet;
	}
	
	/**
	 * @name : getPhoneFavorite
	 * @param sIndex : integer (not used)
	 * @param eIndex : integer (not used)
	 * @retval : ArrayList of all favourites as "logoId:name:number:serviceId"
	 */
	public synchronized ArrayList<String> getPhoneFavorite(int sIndex,int eIndex)
	{
		ArrayList<String> allChannelList = new ArrayList<String>();

		ChannelData[] data = dStore.getAllFavorites();
		if(data == null)
		{
			log.debug("no favourite is there");
		}
		else
		{
			ArrayList<ChannelInfo> allChannels = new ArrayList<ChannelInfo>();
			allChannels = getChannelInfoList(data);
			if(allChannels != null)
			{
				if(allChannels.size() > 0)
				{
					for(int i=0;i<(allChannels.size());i++)
					{
						ChannelInfo cInfo =allChannels.get(i);
						String tempS = String.valueOf(cInfo.logoId)+":"+cInfo.name+":"+
						String.valueOf(cInfo.number)+":"+String.valueOf(cInfo.serviceId);
						allChannelList.add(tempS);
					}
				}
			}
		}
		return allChannelList;
	}
	
	/**
	 * @name : getChannelInfoList
	 * @param data : channel data to convert
	 * @retval : ArrayList of ChannelInfo built from the channel data
	 */
	private synchronized ArrayList<ChannelInfo> getChannelInfoList(ChannelData[] data)
	{
		ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
		
		for(int i = 0; i < data.length; i++)
		{
			ChannelInfo channelInfo = new ChannelInfo();
			
			channelInfo.name = data[i].getChannelName();
			channelInfo.number = (short)data[i].getChannelNumber();
			channelInfo.serviceId = (short)data[i].getServiceId();
			channelInfo.logoId = data[i].getLogoId();
			channelInfoList.add(channelInfo);
		}
		return channelInfoList;
	}
}
