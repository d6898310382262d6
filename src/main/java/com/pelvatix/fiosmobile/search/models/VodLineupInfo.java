/*
 * Holds the per-lineup details of one on-demand title as a mutable bean; Vodtitle keeps a list of
 * these in its lineupinfo field, next to the title-wide values it inherits from TitleAbstract.
 * Every accessor returns or assigns its field directly, so an unset value reads as null and
 * nothing is parsed, trimmed or validated.
 */
package com.pelvatix.fiosmobile.search.models;

/**
 * Unlike SearchFilmography and the TitleAbstract family, this class implements no interface and
 * extends nothing, so it inherits none of ResponseData's members.
 */
public class VodLineupInfo {
	/**
	 * Several fields here, such as ratings, cid, cast and paid, share names with fields in
	 * Vodtitle and TitleAbstract, but each object keeps its own value; setting one on the parent
	 * title does not change any lineup entry, or the reverse.
	 */
	private String ratings;
	private String cid;
	private String releaseyear;
	private String assetid;
	private String seriesid;
	private String cast;
	private String mparating;
	private String videoformat;
	private String pid;
	private String paid;
	private String directors;
	private String genres;
	private String releasedate;
	private String crew;
	private String branding;
	/**
	 * isuvenabled and prevruntime exist only in this class among these search models, so code
	 * reading them must go through a lineup entry rather than the title.
	 */
	private String isuvenabled;
	private String prevruntime;
	/**
	 * Flag-like values such as issvod, isfree and cc are strings, so a check like
	 * "true".equals(getIsfree()) is null-safe while getIsfree().equals(...) throws when the value
	 * is unset.
	 */
	private String issvod;
	private String length;
	private String isflexfiew;
	private String isflexviewtv;
	private String isfree;
	private String cc;
	private Mobflags mobflags;
	private Flags flags;
	public String getReleaseyear() {
		return releaseyear;
	}
	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}
	public String getAssetid() {
		return assetid;
	}
	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}
	public String getSeriesid() {
		return seriesid;
	}
	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}
	public String getCast() {
		return cast;
	}
	public void setCast(String cast) {
		this.cast = cast;
	}
	public String getMparating() {
		return mparating;
	}
	public void setMparating(String mparating) {
		this.mparating = mparating;
	}
	public String getVideoformat() {
		return videoformat;
	}
	public void setVideoformat(String videoformat) {
		this.videoformat = videoformat;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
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
	public String getCrew() {
		return crew;
	}
	public void setCrew(String crew) {
		this.crew = crew;
	}
	public String getBranding() {
		return branding;
	}
	public void setBranding(String branding) {
		this.branding = branding;
	}
	public String getIsuvenabled() {
		return isuvenabled;
	}
	public void setIsuvenabled(String isuvenabled) {
		this.isuvenabled = isuvenabled;
	}
	public String getPrevruntime() {
		return prevruntime;
	}
	public void setPrevruntime(String prevruntime) {
		this.prevruntime = prevruntime;
	}
	public String getRatings() {
		return ratings;
	}
	public void setRatings(String ratings) {
		this.ratings = ratings;
	}
	public String getIssvod() {
		return issvod;
	}
	public void setIssvod(String issvod) {
		this.issvod = issvod;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getIsflexfiew() {
		return isflexfiew;
	}
	public void setIsflexfiew(String isflexfiew) {
		this.isflexfiew = isflexfiew;
	}
	public String getIsflexviewtv() {
		return isflexviewtv;
	}
	public void setIsflexviewtv(String isflexviewtv) {
		this.isflexviewtv = isflexviewtv;
	}
	public String getIsfree() {
		return isfree;
	}
	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}
	public String getCc() {
		return cc;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	
	
	
}
