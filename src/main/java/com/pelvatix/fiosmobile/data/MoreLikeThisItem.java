/*
 * Holds one recommended content item: ids, titles, scores, times, three poster sizes, flags,
 * service and logo ids, all as Strings. Only the two score fields carry SerializedName, so the
 * other JSON keys follow the field names under Gson's default naming. Several accessors are named
 * differently from the fields they use, so search by field name when tracing data. For example,
 * getAssetid reads contentItemID, getTitle reads contentTitle and getPaid reads providerAssetId.
 * The class is Serializable but declares no serialVersionUID, so changing its fields breaks
 * reading older serialized copies.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreLikeThisItem implements Serializable{

	
	private String mcmetauserscore;
	private String releaseyear;
	private String seriesid;
	private String branding;
	private String mcmetascore;
	/**
	 * The JSON key "RTAudScore" fills this lowercase field. Without the annotation, default naming
	 * would look for "rtaudscore" instead.
	 */
	@SerializedName("RTAudScore")
	private String rtaudscore;
	@SerializedName("CritScore")
	private String critscore;
	/**
	 * The field name is the key used by default naming. Renaming it to match getAssetid would
	 * change which JSON member fills it.
	 */
	private String contentItemID;
	private String cast;
	private String contentType;
	private String desc;
	private String duration;
	/**
	 * endTime and starttime differ in capitalization. Under default naming their keys are exactly
	 * "endTime" and "starttime".
	 */
	private String endTime;
	private String fiosserviceid;
	private String genres;
	/**
	 * ishd and mobflag are text flags; callers compare their string values.
	 */
	private String ishd;
	private String lang;
	private String logoid;
	private String mobflag;
	private String rating; // mparating
	private String providerAssetId; // PAID
	private String providerId; // PID
	/**
	 * The three poster sizes are independent strings, and no getter falls back to another size
	 * when one is null.
	 */
	private String poster_sml;
	private String poster_lrg;
	private String poster_med;
	private String posterid;
	
	private String seasontitle;
	
	private String starttime;
	
	private String contentTitle;
	
	
	private String episodetitle; 
	
	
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
	 * Returns rtaudscore, the value read from "RTAudScore".
	 */
	public String getRttAudienceScore() {
		return rtaudscore;
	}
	
	public void setRttAudienceScore(String rttAudienceScore) {
		this.rtaudscore = rttAudienceScore;
	}
	
	public String getCritScore() {
		return critscore;
	}
	
	public void setCritScore(String critScore) {
		this.critscore = critScore;
	}
	
	/**
	 * Returns contentItemID; the asset id has no field of its own.
	 */
	public String getAssetid() {
		return contentItemID;
	}
	
	public void setAssetid(String assetid) {
		this.contentItemID = assetid;
	}
	
	public String getCast() {
		return cast;
	}
	
	public void setCast(String cast) {
		this.cast = cast;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	/**
	 * The setter is spelled with a lowercase "t" while the getter is getContentType. Tools that
	 * pair accessors by exact property name see them as two different properties.
	 */
	public void setContenttype(String contenttype) {
		this.contentType = contenttype;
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
	 * The parameter is named mparating, but it is stored in rating and read back through
	 * getRating.
	 */
	public void setRating(String mparating) {
		this.rating = mparating;
	}
	public String getPaid() {
		return providerAssetId;
	}
	public void setPaid(String paid) {
		this.providerAssetId = paid;
	}
	public String getPid() {
		return providerId;
	}
	public void setPid(String pid) {
		this.providerId = pid;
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
	
	
	
	/**
	 * Reads contentTitle, so under default naming the JSON key is "contentTitle", not "title".
	 */
	public String getTitle() {
		return contentTitle;
	}
	public void setTitle(String title) {
		this.contentTitle = title;
	}
	public String getBranding() {
		return branding;
	}
	public void setBranding(String branding) {
		this.branding = branding;
	}
	
	public String getFiosServiceId() {
		return fiosserviceid;
	}
	/**
	 * The parameter is named prgsvcid but is stored in fiosserviceid; under default naming the
	 * JSON key is "fiosserviceid".
	 */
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
