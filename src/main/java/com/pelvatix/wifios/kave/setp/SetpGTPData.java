/*
 * Holds one guide entry's values: ids, channel and service numbers, a six-byte start time,
 * duration, text fields, ratings, and advisory and genre lists with their own byte counts. Setters
 * are package-private, so only classes in this package can fill an instance, while the getters are
 * public for readers elsewhere. The array setters copy what they are given into a new array, but
 * the array getters hand back that stored array itself.
 */
package com.pelvatix.wifios.kave.setp;

public class SetpGTPData {
	private int id;
	private short channelNumber;
	private short serviceId;
	private short duration;
	private byte[] startTime;
	private String name;
	private String tvRating;
	private String[] advisoryString;
	private byte advisoryNumber;
	private String[] genreString;
	private byte genreNumber;
	private String description;
	private String cast;
	private int seriesId;
	private String seriesName;
	private String episodeName;
	private String episodeNumber;
	private String language;
	private byte starRating;
	private byte flagHdtv;
	private byte ratingFlag;
	private String mpaaRating;
	
	public int getId() {
		return id;
	}
	void setId (int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	void setName (String name) {
		this.name = name;
	}
	public short getChannelNumber() {
		return channelNumber;
	}
	void setChannelNumber (short channelNumber) {
		this.channelNumber = channelNumber;
	}
	public short getServiceId() {
		return serviceId;
	}
	void setServiceId (short serviceId) {
		this.serviceId = serviceId;
	}
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this entry's start
	 * time.
	 */
	public byte[] getStartTime() {
		return startTime;
	}
	void setStartTime (byte[] startTime) {
		// Always keeps exactly six bytes: with an 8-byte input only indexes 0 to 5 are copied, a
		// shorter input throws ArrayIndexOutOfBoundsException, and a null input throws
		// NullPointerException.
		this.startTime = new byte[6];
		for (int i = 0; i < 6; i++) {
			this.startTime[i] = startTime[i];
		}
	}
	public short getDuration() {
		return duration;
	}
	void setDuration (short duration) {
		this.duration = duration;
	}
	public String getTvRating() {
		return tvRating;
	}
	void setTvRating (String tvRating) {
		this.tvRating = tvRating;
	}
	public String[] getAdvisoryString() {
		return advisoryString;
	}
	void setAdvisoryString (String[] advisoryString) {
		// A null argument leaves the earlier array in place (or null if none was set) instead of
		// clearing it; otherwise each element reference is copied into a new array of the same
		// length.
		if (advisoryString != null) {
			this.advisoryString = new String[advisoryString.length];
			for (int i = 0; i < advisoryString.length; i++)
				this.advisoryString[i] = advisoryString[i];
		}
	}
	public byte getAdvisoryNumber() {
		return advisoryNumber;
	}
	void setAdvisoryNumber (byte advisoryNumber) {
		this.advisoryNumber = advisoryNumber;
	}
	public String[] getGenreString() {
		return genreString;
	}
	void setGenreString (String[] genreString) {
		// Same rule as the advisory setter: null keeps the previous genres, and a non-null array
		// is copied element by element, so later changes to the caller's array do not reach this
		// entry.
		if (genreString != null) {
			this.genreString = new String[genreString.length];
			for (int i = 0; i < genreString.length; i++)
				this.genreString[i] = genreString[i];
		}
	}
	public byte getGenreNumber() {
		return genreNumber;
	}
	void setGenreNumber (byte genreNumber) {
		this.genreNumber = genreNumber;
	}
	public String getDescription() {
		return description;
	}
	void setDescription (String description) {
		this.description = description;
	}
	public String getCast() {
		return cast;
	}
	void setCast (String cast) {
		this.cast = cast;
	}
	public String getLanguage() {
		return language;
	}
	void setLanguage (String language) {
		this.language = language;
	}
	public String getSeriesName() {
		return seriesName;
	}
	void setSeriesName (String seriesName) {
		this.seriesName = seriesName;
	}
	public String getEpisodeName() {
		return episodeName;
	}
	void setEpisodeName (String episodeName) {
		this.episodeName = episodeName;
	}
	public String getEpisodeNumber() {
		return episodeNumber;
	}
	void setEpisodeNumber (String episodeNumber) {
		this.episodeNumber = episodeNumber;
	}
	public int getSeriesId() {
		return seriesId;
	}
	void setSeriesId (int seriesId) {
		this.seriesId = seriesId;
	}
	public byte getStarRating() {
		return starRating;
	}
	void setStarRating (byte starRating) {
		this.starRating = starRating;
	}
	public byte getFlagHdtv() {
		return flagHdtv;
	}
	void setFlagHdtv (byte flagHdtv) {
		this.flagHdtv = flagHdtv;
	}
	public byte getRatingFlag() {
		return ratingFlag;
	}
	void setRatingFlag (byte ratingFlag) {
		this.ratingFlag = ratingFlag;
	}
	public String getMpaaRating() {
		return mpaaRating;
	}
	void setMpaaRating (String mpaaRating) {
		this.mpaaRating = mpaaRating;
	}
}
