/*
 * Holds one channel row; all five values are set only by the constructor and read back through
 * getters, since the class has no setters.
 */
package com.pelvatix.wifios.kave.db;

/**
 * A row of the channel tables of DataStore (all channels, favourites, channels by category).
 */
public class ChannelData {

	private String channelName;
	private int channelNumber;
	private int serviceId;
	private int logoId;
	private int categoryId;

	/**
	 * Stores the arguments as given, without checks, so a null name or a zero or negative id stays
	 * as passed.
	 */
	public ChannelData(String channelName, int channelNumber, int serviceId, int logoId, int categoryId) {
		this.channelName = channelName;
		this.channelNumber = channelNumber;
		this.serviceId = serviceId;
		this.logoId = logoId;
		this.categoryId = categoryId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public int getServiceId() {
		return serviceId;
	}

	public int getLogoId() {
		return logoId;
	}

	public int getCategoryId() {
		return categoryId;
	}
}
