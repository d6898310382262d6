/*
 * Describes one linear title result: ids, text and language fields, poster fields, scores and
 * ratings, people strings, release data, a time window, episode data, Flags and a list of
 * LinearLineupInfo entries. Nearly every value is a String, even ones named like numbers such as
 * duration, releaseyear and the score fields, so callers parse them as needed. KeywordGroup and
 * KeywordSearchModel hold lists of it, the latter both as lineartitles and as listitems. It has no
 * behaviour beyond getters and setters.
 */
package com.pelvatix.fiosmobile.search.models;

import java.util.ArrayList;
import java.util.List;

public class Lineartitle {

	private String cast;

	/**
	 * Several ids sit side by side, id, connectorid, tmsid, seriesid, rootid and detailid, with
	 * idtype as a separate string; nothing here ties idtype to one id field, so code that picks an
	 * id decides which to read.
	 */
	private String connectorid;

	private String contenttype;

	private String crew;

	private String desc;

	private String descriptionlang;

	private String directors;

	/**
	 * duration is a String while starttime and endtime are Integer; the class never computes
	 * duration from the two times, so the three can disagree.
	 */
	private String duration;

	private Integer endtime;

	private String episodelang;

	private String genres;

	private String id;

	/**
	 * largeposter, medposter and smlposter are independent strings; any one can be null while
	 * another is set.
	 */
	private String largeposter;

	private String medposter;

	/**
	 * rtaudscore, rtcriticscore and rtrating are Strings, so comparing them as numbers needs
	 * parsing, and an empty or non-numeric value makes Integer.parseInt throw a
	 * NumberFormatException.
	 */
	private String rtaudscore;

	private String rtcriticscore;

	private String rtrating;

	private String ratings;

	/**
	 * releasedate and releasedateus are separate strings with no conversion between them in this
	 * class.
	 */
	private String releasedate;

	private String releasedateus;

	private String releaseyear;

	private String rootid;

	private String seriesid;

	private String smlposter;

	private Integer starttime;

	private String title;

	private String titlelang;

	private String tmsid;

	private String topbilledcast;

	private String detailid;

	private String idtype;

	/**
	 * lineupinfo starts as an empty ArrayList, so a title with no lineup returns an empty list
	 * rather than null unless setLineupinfo was given null; the getter returns the stored list, so
	 * appending to it changes this title.
	 */
	private List<LinearLineupInfo> lineupinfo = new ArrayList<LinearLineupInfo>();

	/**
	 * episodenum and seasonno form one pair and reqepisodenum and reqseasonno another, all
	 * Strings; no code here compares or copies between the two pairs.
	 */
	private String episodenum;

	private String episodettl;

	private String origairdate;

	private String seasonno;

	/**
	 * flags starts null and, once set, is shared by reference with whoever passed it in.
	 */
	private Flags flags;

	private String reqepisodenum;

	private String reqseasonno;

	public String getEpisodettl() {
		return episodettl;
	}

	public void setEpisodettl(String episodettl) {
		this.episodettl = episodettl;
	}

	public String getRatings() {
		return ratings;
	}

	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConnectorid() {
		return connectorid;
	}

	public void setConnectorid(String connectorid) {
		this.connectorid = connectorid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlelang() {
		return titlelang;
	}

	public void setTitlelang(String titlelang) {
		this.titlelang = titlelang;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getTmsid() {
		return tmsid;
	}

	public void setTmsid(String tmsid) {
		this.tmsid = tmsid;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getLargeposter() {
		return largeposter;
	}

	public void setLargeposter(String largeposter) {
		this.largeposter = largeposter;
	}

	public String getMedposter() {
		return medposter;
	}

	public void setMedposter(String medposter) {
		this.medposter = medposter;
	}

	public String getSmlposter() {
		return smlposter;
	}

	public void setSmlposter(String smlposter) {
		this.smlposter = smlposter;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getTopbilledcast() {
		return topbilledcast;
	}

	public void setTopbilledcast(String topbilledcast) {
		this.topbilledcast = topbilledcast;
	}

	public Integer getStarttime() {
		return starttime;
	}

	public void setStarttime(Integer starttime) {
		this.starttime = starttime;
	}

	public Integer getEndtime() {
		return endtime;
	}

	public void setEndtime(Integer endtime) {
		this.endtime = endtime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public String getDescriptionlang() {
		return descriptionlang;
	}

	public void setDescriptionlang(String descriptionlang) {
		this.descriptionlang = descriptionlang;
	}

	public String getRtrating() {
		return rtrating;
	}

	public void setRtrating(String rtrating) {
		this.rtrating = rtrating;
	}

	public String getRtaudscore() {
		return rtaudscore;
	}

	public void setRtaudscore(String rtaudscore) {
		this.rtaudscore = rtaudscore;
	}

	public String getRtcriticscore() {
		return rtcriticscore;
	}

	public void setRtcriticscore(String rtcriticscore) {
		this.rtcriticscore = rtcriticscore;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	public String getReleasedateus() {
		return releasedateus;
	}

	public void setReleasedateus(String releasedateus) {
		this.releasedateus = releasedateus;
	}

	public String getCrew() {
		return crew;
	}

	public void setCrew(String crew) {
		this.crew = crew;
	}

	public String getRootid() {
		return rootid;
	}

	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEpisodelang() {
		return episodelang;
	}

	public void setEpisodelang(String episodelang) {
		this.episodelang = episodelang;
	}

	public String getEpisodenum() {
		return episodenum;
	}

	public void setEpisodenum(String episodenum) {
		this.episodenum = episodenum;
	}

	public String getOrigairdate() {
		return origairdate;
	}

	public void setOrigairdate(String origairdate) {
		this.origairdate = origairdate;
	}

	public String getSeasonno() {
		return seasonno;
	}

	public void setSeasonno(String seasonno) {
		this.seasonno = seasonno;
	}

	public List<LinearLineupInfo> getLineupinfo() {
		return lineupinfo;
	}

	public void setLineupinfo(List<LinearLineupInfo> lineupinfo) {
		this.lineupinfo = lineupinfo;
	}

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getIdtype() {
		return idtype;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public String getReqepisodenum() {
		return reqepisodenum;
	}

	public void setReqepisodenum(String reqepisodenum) {
		this.reqepisodenum = reqepisodenum;
	}

	public String getReqseasonno() {
		return reqseasonno;
	}

	public void setReqseasonno(String reqseasonno) {
		this.reqseasonno = reqseasonno;
	}

}
