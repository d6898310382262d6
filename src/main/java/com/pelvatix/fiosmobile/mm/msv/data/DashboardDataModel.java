/*
 * Plain data holder for one dashboard content item, filled from JSON by Gson and serializable as a
 * whole. Fields map to JSON keys by their own names, except contenttype and description, which
 * SerializedName renames. The accessors get and set each field with no checks or conversion.
 * Numeric-looking values such as release year, duration, count and the scores stay strings, so
 * callers parse them.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * Fields absent from the JSON keep their Java defaults: null for strings and false for booleans.
 */
public class DashboardDataModel extends ResponseData implements Serializable {


    private String id;
    private String title;
    /**
     * Filled from the JSON key conttype; getContenttype and setContenttype follow the field name,
     * not the key.
     */
    @SerializedName("conttype")
    private String contenttype;
    /**
     * Kept as text; callers that need a number must parse it.
     */
    private String releaseyear;
    private String tmsid;
    private String seriesid;
    private String posterid;
    private String cast;
    private String mparating;
    private String starttime;
    /**
     * With no SerializedName, this binds to the JSON key endtiime, spelled exactly as the field.
     */
    private String endtiime;

    /**
     * Text rather than a number; getDuration returns it unchanged.
     */
    private String duration;
    private String lnrvod;
    private String count;
    /**
     * Filled from the JSON key desc; the accessors are getDescription and setDescription.
     */
    @SerializedName("desc")
    private String description;
    private String language;
    private String videoformat;
    private String audioformat;
    private String pid;
    private String paid;
    private String rtrating;
    private String directors;
    /**
     * Primitive booleans: a missing key leaves false, so an absent value and an explicit false
     * cannot be told apart.
     */
    private boolean cc;
    private boolean ishd;
    private boolean isadult;
    private boolean issvod;
    private boolean isfree;
    private boolean isflexview;
    private boolean isflexviewtv;
    /**
     * This and the score fields below are strings as received, with no range checks.
     */
    private String rtaudscore;
    private String userrating;
    private String mscore;
    private String mcuserscore;
    private String matchscore;
    private String mcscore;
    private String assetid;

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

    /**
     * Returns the value read from conttype, or null if that key was missing.
     */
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

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     * Name mirrors the endtiime field.
     */
    public String getEndtiime() {
        return endtiime;
    }

    public void setEndtiime(String endtiime) {
        this.endtiime = endtiime;
    }

    public String getLnrvod() {
        return lnrvod;
    }

    public void setLnrvod(String lnrvod) {
        this.lnrvod = lnrvod;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVideoformat() {
        return videoformat;
    }

    public void setVideoformat(String videoformat) {
        this.videoformat = videoformat;
    }

    public String getAudioformat() {
        return audioformat;
    }

    public void setAudioformat(String audioformat) {
        this.audioformat = audioformat;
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

    public String getDirectors() {
        return directors;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public boolean isCc() {
        return cc;
    }

    public void setCc(boolean cc) {
        this.cc = cc;
    }

    /**
     * Gson reads fields directly, so is-prefixed accessor names like isIshd have no effect on the
     * JSON keys.
     */
    public boolean isIshd() {
        return ishd;
    }

    public void setIshd(boolean ishd) {
        this.ishd = ishd;
    }

    public boolean isIsadult() {
        return isadult;
    }

    public void setIsadult(boolean isadult) {
        this.isadult = isadult;
    }

    public boolean isIssvod() {
        return issvod;
    }

    public void setIssvod(boolean issvod) {
        this.issvod = issvod;
    }

    public boolean isIsfree() {
        return isfree;
    }

    public void setIsfree(boolean isfree) {
        this.isfree = isfree;
    }

    public boolean isIsflexview() {
        return isflexview;
    }

    public void setIsflexview(boolean isflexview) {
        this.isflexview = isflexview;
    }

    public boolean isIsflexviewtv() {
        return isflexviewtv;
    }

    public void setIsflexviewtv(boolean isflexviewtv) {
        this.isflexviewtv = isflexviewtv;
    }

    public String getRtaudscore() {
        return rtaudscore;
    }

    public void setRtaudscore(String rtaudscore) {
        this.rtaudscore = rtaudscore;
    }

    /**
     * Returns the userrating text as received, not parsed as a number.
     */
    public String getUserrating() {
        return userrating;
    }

    public void setUserrating(String userrating) {
        this.userrating = userrating;
    }

    public String getMscore() {
        return mscore;
    }

    public void setMscore(String mscore) {
        this.mscore = mscore;
    }

    public String getMcuserscore() {
        return mcuserscore;
    }

    public void setMcuserscore(String mcuserscore) {
        this.mcuserscore = mcuserscore;
    }

    public String getMatchscore() {
        return matchscore;
    }

    public void setMatchscore(String matchscore) {
        this.matchscore = matchscore;
    }

    public String getMcscore() {
        return mcscore;
    }

    public void setMcscore(String mcscore) {
        this.mcscore = mcscore;
    }

    public String getAssetid() {
        return assetid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Setters store any value, including null, without validation.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

}
