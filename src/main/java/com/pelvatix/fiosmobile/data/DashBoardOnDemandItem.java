/*
 * Describes one new on-demand title: identifiers, text metadata, times, scores, poster references
 * and channel branding, all held as Strings behind plain accessors. Unlike the later-item class it
 * does not extend ResponseData, and it keeps its mobile flag as a single String instead of a
 * nested flag object. Instances make up DashBoardOnDemandDetail's item list.
 */
package com.pelvatix.fiosmobile.data;

public class DashBoardOnDemandItem {

	/**
	 * Every field is a String, including duration, times, release year and scores, so any
	 * arithmetic or sorting needs parsing first, and each field reads null until set.
	 */
	private String assetid;
	private String cast;
	private String contenttype;
	private String desc;
	private String duration;
	/**
	 * This field is named endTime with a capital T while starttime is all lowercase; a mapper that
	 * reads field names expects those exact spellings in the data.
	 */
	private String endTime;
	private String genres;
	private String ishd;
	private String lang;
	private String mcmetascore;
	private String mcmetauserscore;
	/**
	 * A plain String here, whereas DashBoardOnLaterItem holds its flags as a DashBoardMobFlagItem
	 * object.
	 */
	private String mobflag;
	private String rating;
	private String paid;
	private String pid;
	/**
	 * posterid and the three sized poster fields are stored independently; nothing here derives
	 * one from another or picks a size.
	 */
	private String posterid;
	private String poster_lrg;
	private String poster_med;
	private String poster_sml;
	private String releaseyear;
	private String rttaudiencescore;
	private String rttcriticsscore;
	private String seriesid;
	private String seasontitle;
	private String episodetitle;
	private String starttime;
	private String title;
	private String branding;
	private String fiosserviceid;
	private String logoid;

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getEpisodetitle() {
		return episodetitle;
	}

	public void setEpisodetitle(String episodetitle) {
		this.episodetitle = episodetitle;
	}

	public String getPoster_lrg() {
		return poster_lrg;
	}

	public void setPoster_lrg(String poster_lrg) {
		this.poster_lrg = poster_lrg;
	}

	public String getPoster_med() {
		return poster_med;
	}

	public void setPoster_med(String poster_med) {
		this.poster_med = poster_med;
	}

	public String getPoster_sml() {
		return poster_sml;
	}

	public void setPoster_sml(String poster_sml) {
		this.poster_sml = poster_sml;
	}

	/**
	 * The accessor names use camel case (RttAudienceScore) while the field stays rttaudiencescore,
	 * and a field-based mapper matches the field name.
	 */
	public String getRttAudienceScore() {
		return rttaudiencescore;
	}

	public void setRttAudienceScore(String rttAudienceScore) {
		this.rttaudiencescore = rttAudienceScore;
	}

	public String getRttCriticsScore() {
		return rttcriticsscore;
	}

	public void setRttCriticsScore(String rttCriticsScore) {
		this.rttcriticsscore = rttCriticsScore;
	}

	public String getAssetid() {
		return assetid;
	}

	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public String getIshd() {
		return ishd;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getMcmetascore() {
		return mcmetascore;
	}

	public void setMcmetascore(String mcmetascore) {
		this.mcmetascore = mcmetascore;
	}

	public String getMcmetauserscore() {
		return mcmetauserscore;
	}

	public void setMcmetauserscore(String mcmetauserscore) {
		this.mcmetauserscore = mcmetauserscore;
	}

	public String getMobflag() {
		return mobflag;
	}

	public void setMobflag(String mobflag) {
		this.mobflag = mobflag;
	}

	public String getRating() {
		return rating;
	}

	/**
	 * The parameter is called mparating but is stored in rating, which getRating returns.
	 */
	public void setRating(String mparating) {
		this.rating = mparating;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPosterid() {
		return posterid;
	}

	public void setPosterid(String posterid) {
		this.posterid = posterid;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getSeasontitle() {
		return seasontitle;
	}

	public void setSeasontitle(String seasontitle) {
		this.seasontitle = seasontitle;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBranding() {
		return branding;
	}

	public void setBranding(String branding) {
		this.branding = branding;
	}

	/**
	 * Backed by the fiosserviceid field; the setter's parameter is named prgsvcid but still writes
	 * fiosserviceid.
	 */
	public String getFiosServiceId() {
		return fiosserviceid;
	}

	public void setFiosServiceId(String prgsvcid) {
		this.fiosserviceid = prgsvcid;
	}

	public String getLogoid() {
		return logoid;
	}

	public void setLogoid(String logoid) {
		this.logoid = logoid;
	}

}
