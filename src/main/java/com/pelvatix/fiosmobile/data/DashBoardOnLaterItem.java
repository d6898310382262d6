/*
 * Describes one program entry for the dashboard later lists: channel identity, program text, start
 * and end times with a time zone, scores, poster references and a nested flag object. It extends
 * ResponseData and exposes each field through a plain getter and setter. Gson fills lists of these
 * in the tonight and up-next Olympics responses.
 */
package com.pelvatix.fiosmobile.data;

public class DashBoardOnLaterItem extends ResponseData {

	/**
	 * Channel identity comes in four separate strings (call sign, name, number and service id);
	 * the number is text, so sorting by it needs parsing.
	 */
	private String callsign;
	private String cast;
	private String channelname;
	private String channelnumber;
	private String contenttype;
	/**
	 * Synopsis of program
	 */
	private String desc;
	/**
	 * starttime, endtime and timezone are stored as given; nothing here converts them, so callers
	 * that combine them must apply the zone themselves.
	 */
	private String endtime;
	private String genres;
	/**
	 * isnew and ishd are text flags; getIsNew and setIsNew use camel case but still read and write
	 * isnew.
	 */
	private String isnew;
	private String ishd;
	private String language;
	private String logoid;
	private String mcmetascore;
	private String mcmetauserscore;
	private String posterid;
	/**
	 * The three sized poster fields and posterid are kept separately, with no fallback from one
	 * size to another.
	 */
	private String poster_sml;
	private String poster_lrg;
	private String poster_med;
	private String rating;
	/**
	 * The setter's parameter is named prgsvcid, but it writes this field, which getFiosServiceId
	 * returns.
	 */
	private String fiosserviceid;
	private String episodetitle;
	/**
	 * Release Year of program
	 */
	private String releaseyear;
	private String rttaudiencescore;
	private String rttcriticsscore;
	/**
	 * rttid sits beside the two rtt score fields; the scores are Strings and read null when the
	 * entry has none.
	 */
	private String rttid;
	private String seriesid;
	private String starttime;
	private String timezone;
	private String title;
	/**
	 * fiosid is a separate field from fiosserviceid; the two are set and read independently.
	 */
	private String fiosid;
	/**
	 * A nested DashBoardMobFlagItem rather than a DashBoardOnLaterMobFlagItem, so mapped data gets
	 * the fuller flag set with 3D, SVOD and free; it is null when the entry has no flags object.
	 */
	private DashBoardMobFlagItem mobflags;


	public String getPoster_sml() {
		return poster_sml;
	}

	public void setPoster_sml(String poster_sml) {
		this.poster_sml = poster_sml;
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


	public String getEpisodetitle() {
		return episodetitle;
	}

	public void setEpisodetitle(String episodetitle) {
		this.episodetitle = episodetitle;
	}

	public String getFiosid() {
		return fiosid;
	}

	public void setFiosid(String fiosid) {
		this.fiosid = fiosid;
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

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getFiosServiceId() {
		return fiosserviceid;
	}

	public void setFiosServiceId(String prgsvcid) {
		this.fiosserviceid = prgsvcid;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public String getCallsign() {
		return callsign;
	}

	public void setCallsign(String callsign) {
		this.callsign = callsign;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getChannelnumber() {
		return channelnumber;
	}

	public void setChannelnumber(String channelnumber) {
		this.channelnumber = channelnumber;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getLogoid() {
		return logoid;
	}

	public void setLogoid(String logoid) {
		this.logoid = logoid;
	}

	public String getPosterid() {
		return posterid;
	}

	public void setPosterid(String posterid) {
		this.posterid = posterid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getIshd() {
		return ishd;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	public String getIsNew() {
		return isnew;
	}

	public void setIsNew(String isnew) {
		this.isnew = isnew;
	}

	public String getRttaudiencescore() {
		return rttaudiencescore;
	}

	public void setRttaudiencescore(String rttaudiencescore) {
		this.rttaudiencescore = rttaudiencescore;
	}

	public String getRttcriticsscore() {
		return rttcriticsscore;
	}

	public void setRttcriticsscore(String rttcriticsscore) {
		this.rttcriticsscore = rttcriticsscore;
	}

	public String getRttid() {
		return rttid;
	}

	public void setRttid(String rttid) {
		this.rttid = rttid;
	}

	/**
	 * Returns the same flag object the setter stored, so callers that change its flags change this
	 * item's flags too.
	 */
	public DashBoardMobFlagItem getMobflags() {
		return mobflags;
	}

	public void setMobflags(DashBoardMobFlagItem mobflags) {
		this.mobflags = mobflags;
	}



}
