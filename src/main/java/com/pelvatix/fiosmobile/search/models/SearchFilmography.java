/*
 * Carries one filmography entry from search as a mutable bean: each getter returns its field and
 * each setter overwrites it, with no parsing, defaulting or cross-field checks. Most fields share
 * names with TitleAbstract and Vodtitle, but here they sit in one flat object, with start and end
 * times as text and a DashBoardMobFlagItem rather than a Mobflags. Because the class implements
 * Serializable, Java serialization also walks its two object fields, so mobflags and flags must
 * each be null or of a serializable class.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.DashBoardMobFlagItem;

import java.io.Serializable;

/**
 * Node class for Filmography
 *
 */
public class SearchFilmography implements Serializable {
	/**
	 * Every value here is kept as the raw String it was given, including years, times, scores and
	 * the is* flags. Nothing is parsed or checked, so callers decide what "true" or a number looks
	 * like and must expect null for anything never set. Unlike SearchModel and TitleAbstract, this
	 * class has no base class; like them, it implements Serializable.
	 */
	private String ratings;
	private String cid;
	private String fiosid;
	private String timezone;
	/**
	 * Typed DashBoardMobFlagItem, not the Mobflags used by TitleAbstract and VodLineupInfo, so a
	 * value cannot be copied between these models without conversion.
	 */
	private DashBoardMobFlagItem mobflags;
	/**
	 * Read and written through getFiosServiceID and setFiosServiceID, not getFsid, so anything
	 * mapping by getter name sees fiosServiceID while anything mapping by field sees fsid.
	 */
	private String fsid;
	/**
	 * Likewise exposed as callSign through getCallSign and setCallSign rather than under its field
	 * name.
	 */
	private String chnlcallsign;
	private String branding;
	private String id;
	private String connectorid;
	private String title;
	private String titlelang;
	private String contenttype;
	private String releaseyear;
	private String tmsid;
	private String assetid;
	private String seriesid;
	/**
	 * The three poster fields are independent and none is derived from another, so a caller
	 * wanting a fallback size must check each for null itself.
	 */
	private String largeposter;
	private String medposter;
	private String smlposter;
	private String cast;
	private String topbilledcast;
	private String mparating;
	/**
	 * Start and end times are Strings here, whereas TitleAbstract holds them as Double, so moving
	 * values between the two needs an explicit parse or format.
	 */
	private String starttime;
	private String endtime;
	/**
	 * desc and description are independent fields; setting one leaves the other unchanged, so
	 * readers must pick which one they consult.
	 */
	private String desc;
	private Flags flags;
	private String descriptionlang;
	private String videoformat;
	private String pid;
	private String paid;
	/**
	 * The three rt fields are strings, so they compare as text unless parsed first; for example
	 * "9" sorts after "10" as a String.
	 */
	private String rtrating;
	private String rtaudscore;
	private String rtcriticscore;
	private String directors;
	private String genres;
	/**
	 * releasedate and releasedateus are separate strings and nothing keeps them in step, so
	 * updating one leaves the other as it was.
	 */
	private String releasedate;
	private String releasedateus;
	private String crew;
	private String description;
	private String issvod;
	private String length;
	private String ishd;
	private String isflexfiew;
	private String isflexviewtv;
	private String isfree;
	private String isadult;
	private String cc;

	public String getRatings() {
		return ratings;
	}

	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getFiosid() {
		return fiosid;
	}

	public void setFiosid(String fiosid) {
		this.fiosid = fiosid;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public DashBoardMobFlagItem getMobflags() {
		return mobflags;
	}

	/**
	 * Stores the given reference itself, so later changes to that object show through getMobflags;
	 * passing null clears it.
	 */
	public void setMobflags(DashBoardMobFlagItem mobflags) {
		this.mobflags = mobflags;
	}

	/**
	 * Returns fsid under a different property name.
	 */
	public String getFiosServiceID() {
		return fsid;
	}

	public void setFiosServiceID(String fsid) {
		this.fsid = fsid;
	}

	public String getCallSign() {
		return chnlcallsign;
	}

	public void setCallSign(String chnlcallsign) {
		this.chnlcallsign = chnlcallsign;
	}

	public String getBranding() {
		return branding;
	}

	public void setBranding(String branding) {
		this.branding = branding;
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

	public String getMparating() {
		return mparating;
	}

	public void setMparating(String mparating) {
		this.mparating = mparating;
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

	/**
	 * Returns only desc; a value stored with setDescription is not seen here.
	 */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Flags getFlags() {
		return flags;
	}

	/**
	 * Keeps the caller's Flags instance by reference, as setMobflags does; null clears it.
	 */
	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public String getDescriptionlang() {
		return descriptionlang;
	}

	public void setDescriptionlang(String descriptionlang) {
		this.descriptionlang = descriptionlang;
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

	/**
	 * Returns only description and never falls back to desc when this one is null.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIssvod() {
		return issvod;
	}

	public void setIssvod(String issvod) {
		this.issvod = issvod;
	}

	/**
	 * length is text, so callers wanting a number must parse it and handle null or non-numeric
	 * input themselves.
	 */
	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getIshd() {
		return ishd;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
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

	public String getIsadult() {
		return isadult;
	}

	public void setIsadult(String isadult) {
		this.isadult = isadult;
	}

	public String getCc() {
		return cc;
	}

	/**
	 * Like every setter here it returns void, so calls cannot be chained.
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

}
