/*
 * Holds the numeric bounds of a channel listing: lowest and highest channel numbers overall and
 * for HD, the start and end channel, index and time of a range, and channel and lineup counts.
 * Each field is a plain value with a matching getter and setter and no validation, so nothing
 * keeps start at or below end or min at or below max.
 */
package com.pelvatix.fiosmobile.data;

/**
  *This class defines maximum and minimum channel numbers from channel listing, along with list size parameters.
  */

public class ChannelMetaData {
	/**
	 * Every int and long field defaults to 0 until set, so a stored 0 cannot be told apart from an
	 * unset value.
	 */
	private int channelCount;
	private int endChannel;
	private int endIndex;
	/**
	 * The two time fields are long, unlike the int channel and index fields.
	 */
	private long endTime;
	/**
	 * Accessors are spelled getLineUpCount and setLineUpCount, so bean-style mapping sees the
	 * property as lineUpCount rather than lineupCount.
	 */
	private int lineupCount;
	private int maxChannel;
	private int maxHdChannel;
	private int minChannel;
	private int minHdChannel;
	private int startChannel;
	private int startIndex;
	private long startTime;

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public int getEndChannel() {
		return endChannel;
	}

	public void setEndChannel(int endChannel) {
		this.endChannel = endChannel;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getLineUpCount() {
		return lineupCount;
	}

	public void setLineUpCount(int lineUpCount) {
		this.lineupCount = lineUpCount;
	}

	public int getMaxChannel() {
		return maxChannel;
	}

	public void setMaxChannel(int maxChannel) {
		this.maxChannel = maxChannel;
	}

	public int getMaxHDChannel() {
		return maxHdChannel;
	}

	public void setMaxHDChannel(int maxHDChannel) {
		this.maxHdChannel = maxHDChannel;
	}

	public int getMinChannel() {
		return minChannel;
	}

	public void setMinChannel(int minChannel) {
		this.minChannel = minChannel;
	}

	public int getMinHDChannel() {
		return minHdChannel;
	}

	public void setMinHDChannel(int minHDChannel) {
		this.minHdChannel = minHDChannel;
	}

	public int getStartChannel() {
		return startChannel;
	}

	public void setStartChannel(int startChannel) {
		this.startChannel = startChannel;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
