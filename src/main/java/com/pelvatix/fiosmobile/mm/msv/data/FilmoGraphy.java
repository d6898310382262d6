/*
 * Holds one filmography entry as a Serializable bean, with Gson @SerializedName annotations
 * binding catalog JSON keys such as CID, Title, RatingMPAA and the three image URLs to camel-case
 * fields. A second group of unannotated lowercase fields, such as starttime, timezone and
 * chnlcallsign, binds to JSON keys of the same spelling. A third group, made up of titleForView,
 * ratings, isItemBlocked, finalImgUrl and resId, is read and written through plain getters and
 * setters. Some accessors carry names that differ from their fields, so check the field behind a
 * getter before renaming either.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.DashBoardMobFlagItem;

import java.io.Serializable;

public class FilmoGraphy implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading entries serialized before the
     * change.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("CID")
    private String cid;

    @SerializedName("Title")
    private String title;

    @SerializedName("Branding")
    private String branding;

    @SerializedName("Type")
    private String type;

    @SerializedName("ID")
    private String id;

    @SerializedName("PID")
    private String pid;

    @SerializedName("PAID")
    private String paid;

	@SerializedName("RatingMPAA")
    private String mpaaRating;

    @SerializedName("Year")
    private String year;

    @SerializedName("MedImgUrl")
    private String mediumImageUrl;

    @SerializedName("SmlImgUrl")
    private String smallImageUrl;

    @SerializedName("LrgImgUrl")
    private String largeImageUrl;

    /**
     * The JSON key isFlv is read as an int, while isHD below stays a string; this class turns
     * neither into a boolean.
     */
    @SerializedName("isFlv")
    private int flv;

    @SerializedName("isHD")
    private String isHD;

    private String starttime;
    private String endtime;
    private String contenttype;
    private String timezone;
    private String fsid;
    private String chnlcallsign;
    private String seriesid;
    private String fiosid;

    private String titleForView;
    
    /**
     * Nested object of type DashBoardMobFlagItem, filled by Gson when the JSON has a mobflags key.
     */
    private DashBoardMobFlagItem mobflags;
    
    private String ratings;

    public String getRatings() {
		return ratings;
	}

	public void setRatings(String movie_ratings) {
		this.ratings = movie_ratings;
	}

	/**
	 * Defaults to false; only setItemBlocked or a JSON key named isItemBlocked changes it.
	 */
	private boolean isItemBlocked;

	/**
	 * @return the isItemBlocked
	 */
	public boolean isItemBlocked() {
		return isItemBlocked;
	}

	/**
	 * @param isItemBlocked the isItemBlocked to set
	 */
	public void setItemBlocked(boolean isItemBlocked) {
		this.isItemBlocked = isItemBlocked;
	}

	private String finalImgUrl;

    public String getFinalImgUrl() {
        return finalImgUrl;
    }

    public void setFinalImgUrl(String finalImgUrl) {
        this.finalImgUrl = finalImgUrl;
    }

    /**
     * Starts at -1 and keeps that value until setResId or a resId key in the JSON replaces it, so
     * -1 is what an entry reads before any value is given.
     */
    private int resId = -1;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitleForView() {
        return titleForView;
    }

    public void setTitleForView(String titleForView) {
        this.titleForView = titleForView;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMpaaRating() {
        return mpaaRating;
    }

    public void setMpaaRating(String mpaaRating) {
        this.mpaaRating = mpaaRating;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getMediumImageUrl() {
        return mediumImageUrl;
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        this.mediumImageUrl = mediumImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * Returns the raw string from the isHD key; any comparison is left to the caller.
     */
    public String getIsHD() {
        return isHD;
    }

    public void setIsHD(String isHD) {
        this.isHD = isHD;
    }

    /**
     * Static accessor that returns the fixed serialization version, 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the int from isFlv unchanged, which is zero when the key is absent.
     */
    public int getFlv() {
        return flv;
    }

    public void setFlv(int flv) {
        this.flv = flv;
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

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    /**
     * @return the seriesid
     */
    public String getSeriesid() {
        return seriesid;
    }

    /**
     * @param seriesid the seriesid to set
     */
    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    /**
     * @return the fiosid
     */
    public String getFiosid() {
        return fiosid;
    }

    /**
     * @param fiosid the fiosid to set
     */
    public void setFiosid(String fiosid) {
        this.fiosid = fiosid;
    }

    /**
     * @return the timezone
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * @param timezone the timezone to set
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public DashBoardMobFlagItem getMobflags() {
        return mobflags;
    }

    public void setMobflags(DashBoardMobFlagItem mobflags) {
        this.mobflags = mobflags;
    }

    /**
     * Reads the fsid field, filled from a JSON key spelled fsid, even though the getter name
     * differs.
     */
    public String getFiosServiceID() {
        return fsid;
    }

    public void setFiosServiceID(String fsid) {
        this.fsid = fsid;
    }

    /**
     * Reads chnlcallsign, which Gson fills from the JSON key of that exact spelling.
     */
    public String getCallSign() {
        return chnlcallsign;
    }

    public void setCallSign(String chnlcallsign) {
        this.chnlcallsign = chnlcallsign;
    }

}
