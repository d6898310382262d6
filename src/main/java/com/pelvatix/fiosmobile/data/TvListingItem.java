/*
 * Gson model for one TV listing entry's metadata: cast, credits, ratings and scores, description,
 * genres, image and preview URLs, release year, series id, title and an HD marker. Every field is
 * a String, so numbers, years and flags arrive as text and callers must convert them. Only
 * critScore carries @SerializedName; the rest map to JSON keys spelled exactly like their
 * capitalised field names.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

public class TvListingItem {
	
	/**
	 * Gson matches JSON keys to these names case-sensitively, so renaming a field, even changing
	 * one capital letter, stops its key from being filled; a key absent from the response leaves
	 * its field null.
	 */
	private String Id,Actors,AudRating,Awards,BoxOffInfo,CritRating,Desc,Directors,Dolby,EPGImgUrl,EpisodeTitle,
	FiosID,Genres,MPAARating,PrevURL,RTAudScore,ReleaseYear,SeriesID,Title,TvRating,Writer,isHD;
	
	/**
	 * Lets the Java field use lower camel case while still reading the JSON key "CritScore".
	 */
	@SerializedName("CritScore") 
	private String critScore;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getActors() {
		return Actors;
	}

	public void setActors(String actors) {
		Actors = actors;
	}

	public String getAudRating() {
		return AudRating;
	}

	public void setAudRating(String audRating) {
		AudRating = audRating;
	}

	public String getAwards() {
		return Awards;
	}

	public void setAwards(String awards) {
		Awards = awards;
	}

	public String getBoxOffInfo() {
		return BoxOffInfo;
	}

	public void setBoxOffInfo(String boxOffInfo) {
		BoxOffInfo = boxOffInfo;
	}

	public String getCritRating() {
		return CritRating;
	}

	public void setCritRating(String critRating) {
		CritRating = critRating;
	}

	public String getCritScore() {
		return critScore;
	}

	public void setCritScore(String critScore) {
		this.critScore = critScore;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getDirectors() {
		return Directors;
	}

	public void setDirectors(String directors) {
		Directors = directors;
	}

	public String getDolby() {
		return Dolby;
	}

	public void setDolby(String dolby) {
		Dolby = dolby;
	}

	public String getEPGImgUrl() {
		return EPGImgUrl;
	}

	public void setEPGImgUrl(String ePGImgUrl) {
		EPGImgUrl = ePGImgUrl;
	}

	public String getEpisodeTitle() {
		return EpisodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		EpisodeTitle = episodeTitle;
	}

	public String getFiosID() {
		return FiosID;
	}

	public void setFiosID(String fiosID) {
		FiosID = fiosID;
	}

	public String getGenres() {
		return Genres;
	}

	public void setGenres(String genres) {
		Genres = genres;
	}

	public String getMPAARating() {
		return MPAARating;
	}

	public void setMPAARating(String mpaaRating) {
		MPAARating = mpaaRating;
	}

	public String getPrevURL() {
		return PrevURL;
	}

	public void setPrevURL(String prevURL) {
		PrevURL = prevURL;
	}

	public String getRTAudScore() {
		return RTAudScore;
	}

	public void setRTAudScore(String rTAudScore) {
		RTAudScore = rTAudScore;
	}

	/**
	 * Stays text, such as "1999"; convert before comparing years, since string order matches
	 * numeric order only for values of equal length.
	 */
	public String getReleaseYear() {
		return ReleaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		ReleaseYear = releaseYear;
	}

	public String getSeriesID() {
		return SeriesID;
	}

	public void setSeriesID(String seriesID) {
		SeriesID = seriesID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTvRating() {
		return TvRating;
	}

	public void setTvRating(String tvRating) {
		TvRating = tvRating;
	}

	public String getWriter() {
		return Writer;
	}

	public void setWriter(String writer) {
		Writer = writer;
	}

	/**
	 * Returns the raw text as received; it is never turned into a boolean here, so callers decide
	 * which values mean HD.
	 */
	public String getIsHD() {
		return isHD;
	}

	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}
}
