package com.pelvatix.fiosmobile.data;

/**
 * One airing in the "more show times" list. Every value, times included, is kept as the text the
 * service sent; callers convert the times with TVLisitngUtils.getTimeInGMTMillis.
 */
public class Content {

	private String title;
	private String desc;
	private String episodeTitle;
	private String episodeNumber;
	private String season;
	private String seriesID;
	private String fiosId;
	private String fiosServiceId;
	private String actualFiosServiceId;
	private String channelName;
	private String channelNumber;
	private String startTime;
	private String endTime;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public String getEpisodeNumber() {
		return episodeNumber;
	}

	public String getSeason() {
		return season;
	}

	public String getSeriesID() {
		return seriesID;
	}

	public String getFiosId() {
		return fiosId;
	}

	public String getFiosServiceId() {
		return fiosServiceId;
	}

	public String getActualFiosServiceId() {
		return actualFiosServiceId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelNumber() {
		return channelNumber;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
