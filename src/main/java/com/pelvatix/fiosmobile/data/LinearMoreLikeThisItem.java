/*
 * Carries one "more like this" recommendation row as plain fields, each with a getter and setter
 * and no logic of its own. It implements Serializable so whole rows can go through Java
 * serialization. Fields never set keep Java defaults: null for strings, 0 for the longs and resId,
 * and false for isItemBlocked.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class LinearMoreLikeThisItem implements Serializable {

	private String id;
	private String title;
	private String conttype;
	private String releaseyear;
	private String seriesid;
	private String posterid;
	private String cast;
	private String mparating;
	private String paid;
	private String rtrating;
	/**
	 * Kept as its own string; no getter here joins it with posterurllrg or posterurlmed, so any
	 * caller that needs a full address must combine them itself.
	 */
	private String baseurl;
	private String posterurllrg;
	private String posterurlmed;
	private String desc;
	private String pid;
	private String tvrating;
	/**
	 * Both times are stored and returned exactly as given, with no parsing or unit conversion.
	 * This is unlike HydraProgram, whose time getters parse their digits.
	 */
	private long starttime;
	private long endtime;
	private String prgSvcId;
	/**
	 * Only stored and returned; nothing in the class checks it against the ratings or any other
	 * field.
	 */
	private boolean isItemBlocked;
	/**
	 * Stays 0 until setResId is called; the class never reads it itself.
	 */
	private int resId;

	public String getPrgSvcId() {
		return prgSvcId;
	}

	public void setPrgSvcId(String prgSvcId) {
		this.prgSvcId = prgSvcId;
	}

	
	public String getTvrating() {
		return tvrating;
	}

	public void setTvrating(String tvrating) {
		this.tvrating = tvrating;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public boolean isItemBlocked() {
		return isItemBlocked;
	}

	public void setIsItemBlocked(boolean isItemBlocked) {
		this.isItemBlocked = isItemBlocked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConttype() {
		return conttype;
	}

	public void setConttype(String conttype) {
		this.conttype = conttype;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getPosterid() {
		return posterid;
	}

	public void setPosterid(String posterid) {
		this.posterid = posterid;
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

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	public String getPosterurllrg() {
		return posterurllrg;
	}

	public void setPosterurllrg(String posterurllrg) {
		this.posterurllrg = posterurllrg;
	}

	public String getPosterurlmed() {
		return posterurlmed;
	}

	public void setPosterurlmed(String posterurlmed) {
		this.posterurlmed = posterurlmed;
	}

}
