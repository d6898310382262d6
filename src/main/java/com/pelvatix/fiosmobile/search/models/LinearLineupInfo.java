/*
 * Describes one lineup entry of a Lineartitle: call signs, ids, ratings, people strings, start and
 * end times, season and episode, and nested Flags and Mobflags. It is a plain bean with no logic
 * and, unlike Channel, neither extends ResponseData nor implements Serializable.
 */
package com.pelvatix.fiosmobile.search.models;

public class LinearLineupInfo {

	private String cast;

	private String chnlcallsign;

	private String crew;

	private String directors;

	/**
	 * Times are Integer here, matching Lineartitle but not Channel, which uses Double; unset
	 * values are null, so unboxing them to int throws a NullPointerException.
	 */
	private Integer endtime;

	private String fiosid;

	private String fsid;

	private Mobflags mobflags;

	private String mparating;

	private String ratings;

	private Integer starttime;

	private String chnlcallsigngeneric;
	
	/**
	 * Season and episode are Strings here, as in Lineartitle, while Channel stores Integer
	 * seasonnumber and episodenumber, so copying between them needs parsing, which fails on
	 * non-numeric text.
	 */
	private String seasonno;
	
	private String episodenum;
	
	
	/**
	 * flags and mobflags start null and are stored by reference, so callers null-check before
	 * reading a flag.
	 */
	private Flags flags;

	public String getCast() {
		return cast;
	}

	
	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getChnlcallsign() {
		return chnlcallsign;
	}

	
	public void setChnlcallsign(String chnlcallsign) {
		this.chnlcallsign = chnlcallsign;
	}

	public String getCrew() {
		return crew;
	}

	
	public void setCrew(String crew) {
		this.crew = crew;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public Integer getEndtime() {
		return endtime;
	}

	
	public void setEndtime(Integer endtime) {
		this.endtime = endtime;
	}

	
	public String getFiosid() {
		return fiosid;
	}

	
	public void setFiosid(String fiosid) {
		this.fiosid = fiosid;
	}

	
	public String getFsid() {
		return fsid;
	}

	
	public void setFsid(String fsid) {
		this.fsid = fsid;
	}

	public Mobflags getMobflags() {
		return mobflags;
	}

	
	public void setMobflags(Mobflags mobflags) {
		this.mobflags = mobflags;
	}

	
	public String getMparating() {
		return mparating;
	}

	public void setMparating(String mparating) {
		this.mparating = mparating;
	}

	public String getRatings() {
		return ratings;
	}

	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	public Integer getStarttime() {
		return starttime;
	}

	public void setStarttime(Integer starttime) {
		this.starttime = starttime;
	}

	public String getChnlcallsigngeneric() {
		return chnlcallsigngeneric;
	}

	public void setChnlcallsigngeneric(String chnlcallsigngeneric) {
		this.chnlcallsigngeneric = chnlcallsigngeneric;
	}

	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public String getSeasonno() {
		return seasonno;
	}

	public void setSeasonno(String seasonno) {
		this.seasonno = seasonno;
	}

	public String getEpisodenum() {
		return episodenum;
	}

	public void setEpisodenum(String episodenum) {
		this.episodenum = episodenum;
	}
}
