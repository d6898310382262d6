/*
 * Plain serializable holder for a response's paging and range data: channel number bounds, list
 * index bounds, a start and end time, HD channel bounds and a lineup count. It has no
 * SerializedName annotations, so Gson matches JSON keys to the field names as written when it
 * fills EPGWrapper's Metadata.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import java.io.Serializable;

public class EPGMetadata implements Serializable {

	/**
	 * Ranges are kept both as channel numbers (start, end, min, max) and as list positions
	 * (startIndex, endIndex). Nothing here checks that the two agree or that a start does not
	 * exceed its end.
	 */
	private int startChannel;
	private int channelCount;
	private long startTime;
	private long endTime;
	private int maxChannel;
	private int minChannel;
	private int startIndex;
	private int endIndex;
	private int maxHdChannel;
	private int minHdChannel;
	private int lineupCount;
	private int endChannel;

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

	public int getLineupCount() {
		return lineupCount;
	}

	public void setLineupCount(int lineupCount) {
		this.lineupCount = lineupCount;
	}

	public int getMaxChannel() {
		return maxChannel;
	}

	public void setMaxChannel(int maxChannel) {
		this.maxChannel = maxChannel;
	}

	public int getMaxHdChannel() {
		return maxHdChannel;
	}

	public void setMaxHdChannel(int maxHdChannel) {
		this.maxHdChannel = maxHdChannel;
	}

	public int getMinChannel() {
		return minChannel;
	}

	public void setMinChannel(int minChannel) {
		this.minChannel = minChannel;
	}

	public int getMinHdChannel() {
		return minHdChannel;
	}

	public void setMinHdChannel(int minHdChannel) {
		this.minHdChannel = minHdChannel;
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
