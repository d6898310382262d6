/*
 * Holds one featured title as a Serializable bean that Gson fills from JSON, with a getter and
 * setter over each field. Capitalized fields match JSON keys of the same spelling through Gson's
 * default field naming. The @SerializedName fields map keys such as ID, CID, RTUserScore and
 * RTCriticScore onto differently named fields. The two enabled flags keep the raw strings from the
 * JSON and become booleans only when read.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeaturedMovie implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String Duration;

    private String Branding;

    private String Genres; //(Actual Genre)

    private String Type; // (Media Type)

    @SerializedName("ID")
    private String Id;

    private String Name;

    private String RatingMPAA; // (Default Rating)

    private String ThumbnailURL;

    private String LrgImgUrl;

    private String MedImgUrl;

    private String SmlImgUrl;

    private String Title;

    private String OrgRelDate;

    private String PAID;

    private String PID;

    private String SeriesID;

    private String TVRating;

    private String StarRating;

    /**
     * Primitive booleans stay false when the JSON has no key of the same name.
     */
    private boolean isHD;

    private boolean isDolby;

    private boolean isBookmarked;

    private String NTWSmlImgUrl;

    private String NTWSmlLogoUrl;

    @SerializedName("IsUVEnabled")
    private String isUVEnabled;

    @SerializedName("IsDMAEnabled")
    private String isDMAEnabled;

    @SerializedName("CID")
    private String contentId;

    /**
     * Audience and critic scores stay strings as received; nothing here parses them as numbers.
     */
    @SerializedName("RTUserScore")
    private String rttaudiencescore;
    
    @SerializedName("RTCriticScore")
    private String critScore;

    /**
     * Not annotated, so Gson fills it only from a JSON key named titleForView; otherwise it stays
     * null until setTitleForView is called.
     */
    private String titleForView;

    public String getTitleForView() {
        return titleForView;
    }

    public void setTitleForView(String titleForView) {
        this.titleForView = titleForView;
    }

    /**
     * Reads a plain field that Gson fills only from a JSON key named isBookmarked, and is false
     * otherwise until setBookmarked changes it.
     */
    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getBranding() {
        return Branding;
    }

    public void setBranding(String branding) {
        this.Branding = branding;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        this.Duration = duration;
    }

    public String getGenres() {
        return Genres;
    }

    public void setGenres(String genres) {
        this.Genres = genres;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * @return the ratingMPAA
     */
    public String getRatingMPAA() {
        return RatingMPAA;
    }

    /**
     * @param ratingMPAA the ratingMPAA to set
     */
    public void setRatingMPAA(String ratingMPAA) {
        RatingMPAA = ratingMPAA;
    }

    public String getThumbnailURL() {
        return ThumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        ThumbnailURL = thumbnailURL;
    }

    public String getLrgImgUrl() {
        return LrgImgUrl;
    }

    public void setLrgImgUrl(String lrgImgUrl) {
        LrgImgUrl = lrgImgUrl;
    }

    /**
     * @return the medImgUrl
     */
    public String getMedImgUrl() {
        return MedImgUrl;
    }

    /**
     * @param medImgUrl the medImgUrl to set
     */
    public void setMedImgUrl(String medImgUrl) {
        MedImgUrl = medImgUrl;
    }

    /**
     * @return the smlImgUrl
     */
    public String getSmallImgUrl() {
        // Reads the same SmlImgUrl field as getSmlImgUrl, so both getter pairs share one value.
        return SmlImgUrl;
    }

    /**
     * @param smallImgUrl the smlImgUrl to set
     */
    public void setSmallImgUrl(String smallImgUrl) {
        this.SmlImgUrl = smallImgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOrgRelDate() {
        return OrgRelDate;
    }

    public void setOrgRelDate(String orgRelDate) {
        OrgRelDate = orgRelDate;
    }

    public String getPAID() {
        return PAID;
    }

    public void setPAID(String pAID) {
        PAID = pAID;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public String getTVRating() {
        return TVRating;
    }

    public void setTVRating(String tVRating) {
        TVRating = tVRating;
    }

    public String getStarRating() {
        return StarRating;
    }

    public void setStarRating(String starRating) {
        StarRating = starRating;
    }

    public boolean isHD() {
        return isHD;
    }

    public void setHD(boolean isHD) {
        this.isHD = isHD;
    }

    public boolean isDolby() {
        return isDolby;
    }

    public void setDolby(boolean isDolby) {
        this.isDolby = isDolby;
    }

    public String getSeriesID() {
        return SeriesID;
    }

    public void setSeriesID(String seriesID) {
        SeriesID = seriesID;
    }

    /**
     * Reads the same field as getSmallImgUrl; a value stored through either setter is returned by
     * both getters.
     */
    public String getSmlImgUrl() {
        return SmlImgUrl;
    }

    public void setSmlImgUrl(String smlImgUrl) {
        SmlImgUrl = smlImgUrl;
    }

    public String getNTWSmlImgUrl() {
        return NTWSmlImgUrl;
    }

    public void setNTWSmlImgUrl(String nTWSmlImgUrl) {
        NTWSmlImgUrl = nTWSmlImgUrl;
    }

    public String getNTWSmlLogoUrl() {
        return NTWSmlLogoUrl;
    }

    public void setNTWSmlLogoUrl(String nTWSmlLogoUrl) {
        NTWSmlLogoUrl = nTWSmlLogoUrl;
    }

    /**
     * @return true if the IsUVEnabled field is "Y"
     */
    public boolean getIsUVEnabled() {
        // The match ignores case, so "y" also gives true; null or any other text gives false.
        return "Y".equalsIgnoreCase(isUVEnabled);
    }

    /**
     * to set the isUVEnabled field
     * @param isUVEnabled
     */
    public void setIsUVEnabled(String isUVEnabled) {
        // Stores the raw string; getIsUVEnabled repeats the Y test on every read, so storing "N"
        // or null makes it return false.
        this.isUVEnabled = isUVEnabled;
    }

    /**
	 * @return true if the IsDMAEnabled field is "Y"
	 */
	public boolean getIsDMAEnabled() {
		// Same rule as getIsUVEnabled: only "Y" in any case is true, and a missing value is false.
		return "Y".equalsIgnoreCase(isDMAEnabled);
	}
	  /**
     * to set the isDMAEnabled field
     * @param isDMAEnabled
     */
    public void setIsDMAEnabled(String isDMAEnabled) {
		this.isDMAEnabled = isDMAEnabled;
    }

    public String getRttAudienceScore(){
        // Returns the string read from the RTUserScore key, unchanged.
        return this.rttaudiencescore;
    }
    
    public void setRttAudienceScore(String rttAudienceScore){
    	this.rttaudiencescore = rttAudienceScore;
    }
    
    public String getCritScore() {
		return critScore;
	}
	public void setCritScore(String critScore) {
		this.critScore = critScore;
	}

}
