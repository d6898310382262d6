package com.pelvatix.fiosmobile.search.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete TitleAbstract that adds episode and season fields plus per-lineup details in
 * lineupinfo. Fields declared between methods have no effect on behaviour.
 */
public class Vodtitle extends TitleAbstract {
	/**
	 * ratings is declared here, not in TitleAbstract, so other TitleAbstract subclasses do not
	 * carry it.
	 */
	private String ratings;
	public String getRatings() {
		return ratings;
	}

	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	/**
	 * description is separate from the inherited desc; each keeps its own value.
	 */
	private String description;
	private String issvod;
	private String length;
	private String ishd;
	private String isflexfiew;
	private String isflexviewtv;
	private String isfree;
	private String isadult;
	private String cc;
	private String mparating;
	private String videoformat;
	/**
	 * episodenum and seasonno are Strings, so sorting them as text puts "10" before "2" unless
	 * they are parsed first.
	 */
	private String episodenum;
	private String episodettl;
	private String episodelang;
	private String cid;
	private String seasonno;
	private String detailid;
	private String idtype;
	/**
	 * reqseasonno and reqepisodenum are stored apart from seasonno and episodenum; nothing here
	 * copies or compares them.
	 */
	private String reqseasonno;
	private String reqepisodenum;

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

	/**
	 * Starts as an empty list, so getLineupinfo returns null only after setLineupinfo(null).
	 */
	private List<VodLineupInfo> lineupinfo = new ArrayList<>();

	/**
	 * @return The description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return The issvod
	 */
	public String getIssvod() {
		return issvod;
	}

	/**
	 * @param issvod
	 *            The issvod
	 */
	public void setIssvod(String issvod) {
		this.issvod = issvod;
	}

	/**
	 * @return The length
	 */
	public String getLength() {
		return length;
	}

	/**
	 * @param length
	 *            The length
	 */
	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * @return The ishd
	 */
	public String getIshd() {
		return ishd;
	}

	/**
	 * @param ishd
	 *            The ishd
	 */
	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	/**
	 * @return The isflexfiew
	 */
	public String getIsflexfiew() {
		return isflexfiew;
	}

	/**
	 * @param isflexfiew
	 *            The isflexfiew
	 */
	public void setIsflexfiew(String isflexfiew) {
		this.isflexfiew = isflexfiew;
	}

	/**
	 * @return The isflexviewtv
	 */
	public String getIsflexviewtv() {
		return isflexviewtv;
	}

	/**
	 * @param isflexviewtv
	 *            The isflexviewtv
	 */
	public void setIsflexviewtv(String isflexviewtv) {
		this.isflexviewtv = isflexviewtv;
	}

	/**
	 * @return The isfree
	 */
	public String getIsfree() {
		return isfree;
	}

	/**
	 * @param isfree
	 *            The isfree
	 */
	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	/**
	 * @return The isadult
	 */
	public String getIsadult() {
		return isadult;
	}

	/**
	 * @param isadult
	 *            The isadult
	 */
	public void setIsadult(String isadult) {
		this.isadult = isadult;
	}

	/**
	 * @return The cc
	 */
	public String getCc() {
		return cc;
	}

	/**
	 * @param cc
	 *            The cc
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * @return The episodenum
	 */
	public String getEpisodenum() {
		return episodenum;
	}

	/**
	 * @param episodenum
	 *            The episodenum
	 */
	public void setEpisodenum(String episodenum) {
		this.episodenum = episodenum;
	}

	/**
	 * @return The episodettl
	 */
	public String getEpisodettl() {
		return episodettl;
	}

	/**
	 * @param episodettl
	 *            The episodettl
	 */
	public void setEpisodettl(String episodettl) {
		this.episodettl = episodettl;
	}

	/**
	 * @return The episodelang
	 */
	public String getEpisodelang() {
		return episodelang;
	}

	/**
	 * @param episodelang
	 *            The episodelang
	 */
	public void setEpisodelang(String episodelang) {
		this.episodelang = episodelang;
	}

	/**
	 * @return The cid
	 */
	public String getCid() {
		return cid;
	}

	/**
	 * @param cid
	 *            The cid
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * @return The lineupinfo
	 */
	public List<VodLineupInfo> getLineupinfo() {
		// Returns the stored list itself, so changes a caller makes to it show up in this title.
		return lineupinfo;
	}

	/**
	 * @param lineupinfo
	 *            The lineupinfo
	 */
	public void setLineupinfo(List<VodLineupInfo> lineupinfo) {
		// Keeps the caller's list rather than a copy and accepts null, which then reaches
		// getLineupinfo callers.
		this.lineupinfo = lineupinfo;
	}

	public String getSeasonno() {
		return seasonno;
	}

	public void setSeasonno(String seasonno) {
		this.seasonno = seasonno;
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

	public String getReqseasonno() {
		return reqseasonno;
	}

	public void setReqseasonno(String reqseasonno) {
		this.reqseasonno = reqseasonno;
	}

	public String getReqepisodenum() {
		return reqepisodenum;
	}

	public void setReqepisodenum(String reqepisodenum) {
		this.reqepisodenum = reqepisodenum;
	}

}
