package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * Abstract class for Title
 *
 */
public abstract class TitleAbstract extends ResponseData implements Serializable {

	/**
	 * Abstract with no abstract methods: it only shares the common title fields and blocks direct
	 * instantiation, so use a concrete subclass such as Vodtitle. No serialVersionUID is declared,
	 * so any change to these fields changes the computed default for every subclass. Older
	 * serialized forms then fail to read back with InvalidClassException.
	 */
	private String id;
	private String connectorid;
	private String title;
	private String titlelang;
	private String contenttype;
	private String releaseyear;
	private String tmsid;
	/**
	 * The identifier fields (id, connectorid, tmsid, seriesid, rootid, fsid, pid, paid, assetid)
	 * are independent Strings. None is derived from another in this class, so each must be set on
	 * its own.
	 */
	private String seriesid;
	private String largeposter;
	private String medposter;
	private String smlposter;
	private String directors;
	private String cast;
	private String topbilledcast;
	/**
	 * starttime and endtime are boxed Doubles, null until set, and unboxing a null to double
	 * throws NullPointerException. SearchFilmography keeps the same values as Strings.
	 */
	private Double starttime;
	private Double endtime;
	/**
	 * desc here and description in Vodtitle are separate fields; setting one does not fill the
	 * other.
	 */
	private String desc;
	/**
	 * flags and mobflags are serialized with the title, so Flags and Mobflags must be serializable
	 * as well. Otherwise serialization throws NotSerializableException whenever they are non-null.
	 */
	private Flags flags;
	private Mobflags mobflags;
	private String descriptionlang;
	private String rtrating;
	private String rtaudscore;
	private String rtcriticscore;
	private String genres;
	private String releasedate;
	private String releasedateus;
	private String crew;
	private String rootid;
	private String fsid;
	private String pid;
	private String paid;
	private String assetid;
	private String branding;

	/**
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return The connectorid
	 */
	public String getConnectorid() {
		return connectorid;
	}

	/**
	 * @param connectorid
	 *            The connectorid
	 */
	public void setConnectorid(String connectorid) {
		this.connectorid = connectorid;
	}

	/**
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            The title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return The titlelang
	 */
	public String getTitlelang() {
		return titlelang;
	}

	/**
	 * @param titlelang
	 *            The titlelang
	 */
	public void setTitlelang(String titlelang) {
		this.titlelang = titlelang;
	}

	/**
	 * @return The contenttype
	 */
	public String getContenttype() {
		return contenttype;
	}

	/**
	 * @param contenttype
	 *            The contenttype
	 */
	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	/**
	 * @return The releaseyear
	 */
	public String getReleaseyear() {
		return releaseyear;
	}

	/**
	 * @param releaseyear
	 *            The releaseyear
	 */
	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	/**
	 * @return The tmsid
	 */
	public String getTmsid() {
		return tmsid;
	}

	/**
	 * @param tmsid
	 *            The tmsid
	 */
	public void setTmsid(String tmsid) {
		this.tmsid = tmsid;
	}

	/**
	 * @return The seriesid
	 */
	public String getSeriesid() {
		return seriesid;
	}

	/**
	 * @param seriesid
	 *            The seriesid
	 */
	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	/**
	 * @return The largeposter
	 */
	public String getLargeposter() {
		return largeposter;
	}

	/**
	 * @param largeposter
	 *            The largeposter
	 */
	public void setLargeposter(String largeposter) {
		this.largeposter = largeposter;
	}

	/**
	 * @return The medposter
	 */
	public String getMedposter() {
		return medposter;
	}

	/**
	 * @param medposter
	 *            The medposter
	 */
	public void setMedposter(String medposter) {
		this.medposter = medposter;
	}

	/**
	 * @return The smlposter
	 */
	public String getSmlposter() {
		return smlposter;
	}

	/**
	 * @param smlposter
	 *            The smlposter
	 */
	public void setSmlposter(String smlposter) {
		this.smlposter = smlposter;
	}

	/**
	 * @return The cast
	 */
	public String getCast() {
		return cast;
	}

	/**
	 * @param cast
	 *            The cast
	 */
	public void setCast(String cast) {
		this.cast = cast;
	}

	/**
	 * @return The topbilledcast
	 */
	public String getTopbilledcast() {
		return topbilledcast;
	}

	/**
	 * @param topbilledcast
	 *            The topbilledcast
	 */
	public void setTopbilledcast(String topbilledcast) {
		this.topbilledcast = topbilledcast;
	}

	/**
	 * @return The starttime
	 */
	public Double getStarttime() {
		return starttime;
	}

	/**
	 * @param starttime
	 *            The starttime
	 */
	public void setStarttime(Double starttime) {
		this.starttime = starttime;
	}

	/**
	 * @return The endtime
	 */
	public Double getEndtime() {
		return endtime;
	}

	/**
	 * @param endtime
	 *            The endtime
	 */
	public void setEndtime(Double endtime) {
		this.endtime = endtime;
	}

	/**
	 * @return The desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            The desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return The flags
	 */
	public Flags getFlags() {
		return flags;
	}

	/**
	 * @param flags
	 *            The flags
	 */
	public void setFlags(Flags flags) {
		// Stores the given object itself, so later changes to it show through getFlags.
		this.flags = flags;
	}

	/**
	 * Typed as Mobflags, unlike SearchFilmography, which holds a DashBoardMobFlagItem.
	 */
	public Mobflags getMobflags() {
		return mobflags;
	}

	public void setMobflags(Mobflags mobflags) {
		this.mobflags = mobflags;
	}

	/**
	 * @return The descriptionlang
	 */
	public String getDescriptionlang() {
		return descriptionlang;
	}

	/**
	 * @param descriptionlang
	 *            The descriptionlang
	 */
	public void setDescriptionlang(String descriptionlang) {
		this.descriptionlang = descriptionlang;
	}

	/**
	 * @return The rtrating
	 */
	public String getRtrating() {
		return rtrating;
	}

	/**
	 * @param rtrating
	 *            The rtrating
	 */
	public void setRtrating(String rtrating) {
		this.rtrating = rtrating;
	}

	/**
	 * @return The rtaudscore
	 */
	public String getRtaudscore() {
		return rtaudscore;
	}

	/**
	 * @param rtaudscore
	 *            The rtaudscore
	 */
	public void setRtaudscore(String rtaudscore) {
		this.rtaudscore = rtaudscore;
	}

	/**
	 * @return The rtcriticscore
	 */
	public String getRtcriticscore() {
		return rtcriticscore;
	}

	/**
	 * @param rtcriticscore
	 *            The rtcriticscore
	 */
	public void setRtcriticscore(String rtcriticscore) {
		this.rtcriticscore = rtcriticscore;
	}

	/**
	 * @return The directors
	 */
	public String getDirectors() {
		return directors;
	}

	/**
	 * @param directors
	 *            The directors
	 */
	public void setDirectors(String directors) {
		this.directors = directors;
	}

	/**
	 * @return The genres
	 */
	public String getGenres() {
		return genres;
	}

	/**
	 * @param genres
	 *            The genres
	 */
	public void setGenres(String genres) {
		this.genres = genres;
	}

	/**
	 * @return The releasedate
	 */
	public String getReleasedate() {
		return releasedate;
	}

	/**
	 * @param releasedate
	 *            The releasedate
	 */
	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	/**
	 * @return The releasedateus
	 */
	public String getReleasedateus() {
		return releasedateus;
	}

	/**
	 * @param releasedateus
	 *            The releasedateus
	 */
	public void setReleasedateus(String releasedateus) {
		this.releasedateus = releasedateus;
	}

	/**
	 * @return The crew
	 */
	public String getCrew() {
		return crew;
	}

	/**
	 * @param crew
	 *            The crew
	 */
	public void setCrew(String crew) {
		this.crew = crew;
	}

	/**
	 * @return The rootid
	 */
	public String getRootid() {
		return rootid;
	}

	/**
	 * @param rootid
	 *            The rootid
	 */
	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	/**
	 * The accessor here is getFsid, while SearchFilmography exposes its fsid field as
	 * getFiosServiceID, so the bean property names differ.
	 */
	public String getFsid() {
		return fsid;
	}
	
	public void setFsid(String pid) {
		fsid = pid;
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

	public String getAssetid() {
		return assetid;
	}

	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}

	public String getBranding() {
		return branding;
	}

	public void setBranding(String branding) {
		this.branding = branding;
	}
	
	
}
