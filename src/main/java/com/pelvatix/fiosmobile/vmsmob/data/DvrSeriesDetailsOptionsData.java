/*
 * Holds the options and details of one DVR series recording as a Serializable bean. String fields
 * cover early and late minutes, record channels, episodes to keep and record, time-slot matching,
 * auto delete, duplicates, priority and hdsd. Int and boolean fields cover ids, program and
 * channel data, rating, recording date and duration, and series settings such as episodes,
 * quality, keep, save, air time, start and end time, day times, transcode and resolution. The
 * eleven-argument constructor fills the String options and parses the series order, while the
 * no-argument constructor leaves everything at defaults for setters to fill.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import java.io.Serializable;

/**
 * POJO class for DVR Series Details options data
 * 
 */
public class DvrSeriesDetailsOptionsData implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The option fields are Strings, not numbers, so values such as minutes reach callers exactly
	 * as passed and are never parsed here.
	 */
	private String earlyMinutes;
	private String lateMinutes;
	private String recordChannels;
	private String eposidesToKeep;
	private String episodesToRecord;
	private String matchTimeSlot;
	private String autoDelete;
	private String duplicateShows;
	private String iPriority;
	private String hdsd;
	private int SeriesOrder;
	/**
	 * Stores the ten String options as given, including nulls, and converts sOrder into
	 * SeriesOrder; none of the int or boolean detail fields is set, so they stay 0 or false.
	 */
	public DvrSeriesDetailsOptionsData(String earlyMinutes, String lateMinutes,
			String recordChannels, String eposidesToKeep,
			String episodesToRecord, String matchTimeSlot, String autoDelete,
			String duplicateShows, String iPriority, String hdsd,String sOrder) {
		super();
		this.earlyMinutes = earlyMinutes;
		this.lateMinutes = lateMinutes;
		this.recordChannels = recordChannels;
		this.eposidesToKeep = eposidesToKeep;
		this.episodesToRecord = episodesToRecord;
		this.matchTimeSlot = matchTimeSlot;
		this.autoDelete = autoDelete;
		this.duplicateShows = duplicateShows;
		this.iPriority = iPriority;
		this.hdsd = hdsd;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric sOrder such as
		// "2a", which aborts construction; "3" gives SeriesOrder 3 and "-1" gives -1.
		this.SeriesOrder=Integer.parseInt(sOrder);
	}
	/**
	 * Leaves every String field null, every int 0 and every boolean false until setters run.
	 */
	public DvrSeriesDetailsOptionsData() {
	}
	public String getEarlyMinutes() {
		return earlyMinutes;
	}
	public void setEarlyMinutes(String earlyMinutes) {
		this.earlyMinutes = earlyMinutes;
	}
	public String getLateMinutes() {
		return lateMinutes;
	}
	public void setLateMinutes(String lateMinutes) {
		this.lateMinutes = lateMinutes;
	}
	public String getRecordChannels() {
		return recordChannels;
	}
	public void setRecordChannels(String recordChannels) {
		this.recordChannels = recordChannels;
	}
	public String getEposidesToKeep() {
		return eposidesToKeep;
	}
	public void setEposidesToKeep(String eposidesToKeep) {
		this.eposidesToKeep = eposidesToKeep;
	}
	public String getEpisodesToRecord() {
		return episodesToRecord;
	}
	public void setEpisodesToRecord(String episodesToRecord) {
		this.episodesToRecord = episodesToRecord;
	}
	public String getMatchTimeSlot() {
		return matchTimeSlot;
	}
	public void setMatchTimeSlot(String matchTimeSlot) {
		this.matchTimeSlot = matchTimeSlot;
	}
	public String getAutoDelete() {
		return autoDelete;
	}
	public void setAutoDelete(String autoDelete) {
		this.autoDelete = autoDelete;
	}
	public String getDuplicateShows() {
		return duplicateShows;
	}
	public void setDuplicateShows(String duplicateShows) {
		this.duplicateShows = duplicateShows;
	}
	public String getiPriority() {
		return iPriority;
	}
	public void setiPriority(String iPriority) {
		this.iPriority = iPriority;
	}
	public String getHdsd() {
		return hdsd;
	}
	public void setHdsd(String hdsd) {
		this.hdsd = hdsd;
	}
	
	/**
	 * These detail fields are declared midway through the class and after some accessors; Java
	 * field order has no effect on access, so the accessors can use them wherever they are
	 * declared.
	 */
	private int DvrID;
	private int FiosID;
	private String ProgName;
	private int ChNum;
	private String ChName;
	
	public int getDvrID() {
		return DvrID;
	}
	public void setDvrID(int dvrID) {
		DvrID = dvrID;
	}
	public int getFiosID() {
		return FiosID;
	}
	public void setFiosID(int fiosID) {
		FiosID = fiosID;
	}
	public String getProgName() {
		return ProgName;
	}
	public void setProgName(String progName) {
		ProgName = progName;
	}
	public int getChNum() {
		return ChNum;
	}
	public void setChNum(int chNum) {
		ChNum = chNum;
	}
	public String getChName() {
		return ChName;
	}
	public void setChName(String chName) {
		ChName = chName;
	}
	public int getProgType() {
		return ProgType;
	}
	public void setProgType(int progType) {
		ProgType = progType;
	}
	public int getRating() {
		return Rating;
	}
	public void setRating(int rating) {
		Rating = rating;
	}
	public boolean isIsAdultTitle() {
		return IsAdultTitle;
	}
	public void setIsAdultTitle(boolean isAdultTitle) {
		IsAdultTitle = isAdultTitle;
	}
	public long getRecDate() {
		return RecDate;
	}
	public void setRecDate(long recDate) {
		RecDate = recDate;
	}
	public int getRecDuration() {
		return RecDuration;
	}
	public void setRecDuration(int recDuration) {
		RecDuration = recDuration;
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
	public int getDayTimes() {
		return DayTimes;
	}
	public void setDayTimes(int dayTimes) {
		DayTimes = dayTimes;
	}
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
	public int getSeriesOrder() {
		return SeriesOrder;
	}

	/**
	 * Sets SeriesOrder directly as an int, without the String parsing done by the constructor.
	 */
	public void setSeriesOrder(int seriesOrder) {
		SeriesOrder = seriesOrder;
	}
	/**
	 * Settings fields such as Episodes, Keep and Resolution are plain ints with no range checks,
	 * so any int a caller sets is kept as is.
	 */
	private int ProgType;
	private int Rating;
	private boolean IsAdultTitle;
	private long RecDate;
	private int RecDuration;
	private int Episodes;
	private int RecQuality;
	private int Keep;
	private int Save;
	private int Channel;
	private int AirTime;
	private int Duplicates;
	private int StartTime;
	private int EndTime;
	private int DayTimes;
	private boolean Transcode;
	private int Resolution;
}
