/*
 * Carries a channel-map response as a ResponseData subtype that adds one int array of channels,
 * stored and returned as the same array object.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * POJO class for channel map data response
 * 
 */
public class ChannelMapData extends ResponseData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int[] Channels;

	public int[] getChannels() {
		return Channels;
	}

	public void setChannels(int[] channels) {
		Channels = channels;
	}
	

}
