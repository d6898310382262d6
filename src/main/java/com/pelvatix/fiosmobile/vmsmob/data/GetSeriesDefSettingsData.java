/*
 * Holds series default settings as a plain bean of int fields (series order, episodes, quality,
 * keep, save, channel, air time, duplicates, start and end time, resolution) plus a transcode
 * flag. It declares no superclass and no Serializable interface, and each accessor only reads or
 * writes its field.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

public class GetSeriesDefSettingsData {
	
	/**
	 * Unset fields stay 0 or false, so a caller cannot tell a default from a value of 0 that was
	 * set.
	 */
	private int SeriesOrder;
	private int Episodes;
	private int RecQuality;
	private int Keep;
	private int Save;
	private int Channel;
	private int AirTime;
	private int Duplicates;
	private int StartTime;
	private int EndTime;
	private boolean Transcode;
	private int Resolution;
	
	
	public int getSeriesOrder() {
		return SeriesOrder;
	}
	public void setSeriesOrder(int seriesOrder) {
		SeriesOrder = seriesOrder;
	}
	public int getEpisodes() {
		return Episodes;
	}
	public void setEpisodes(int episodes) {
		Episodes = episodes;
	}
	public int getRecQuality() {
		return RecQuality;
	}
	public void setRecQuality(int recQuality) {
		RecQuality = recQuality;
	}
	public int getKeep() {
		return Keep;
	}
	public void setKeep(int keep) {
		Keep = keep;
	}
	public int getSave() {
		return Save;
	}
	public void setSave(int save) {
		Save = save;
	}
	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	public int getAirTime() {
		return AirTime;
	}
	public void setAirTime(int airTime) {
		AirTime = airTime;
	}
	public int getDuplicates() {
		return Duplicates;
	}
	public void setDuplicates(int duplicates) {
		Duplicates = duplicates;
	}
	public int getStartTime() {
		return StartTime;
	}
	public void setStartTime(int startTime) {
		StartTime = startTime;
	}
	public int getEndTime() {
		return EndTime;
	}
	public void setEndTime(int endTime) {
		EndTime = endTime;
	}
	/**
	 * isTranscode follows the boolean getter pattern, so bean tools see a property named
	 * transcode.
	 */
	public boolean isTranscode() {
		return Transcode;
	}
	public void setTranscode(boolean transcode) {
		Transcode = transcode;
	}
	public int getResolution() {
		return Resolution;
	}
	public void setResolution(int resolution) {
		Resolution = resolution;
	}
	
	
	
}
