/*
 * A plain data holder for one program's detail record. Every field is a String except RegionId,
 * which is a String array, and each getter and setter only reads or assigns its field, with no
 * parsing, trimming or validation. When Gson maps JSON onto it, each field's own name is the JSON
 * key, so capitalized names such as Title and CallSign must match the keys exactly; rtAudScore is
 * the exception and is read from the key RTAudScore. toString joins every field into one string
 * for logging.
 */
package com.pelvatix.fiosmobile.epgprogdetail;

import com.google.gson.annotations.SerializedName;

public class Content {
	
	/**
	 * Flags, scores, numbers and times are all kept as text, so callers must convert values such
	 * as ChannelNumber, Season or ReleaseYear themselves and must handle null for any key that is
	 * absent from the JSON.
	 */
	private String CallSign;
	private String Actors;
	private String Dolby;
	/**
	 * isHD and isNew hold whatever string the source supplied; nothing here turns them into
	 * booleans, so comparing them against expected values is left to the caller.
	 */
	private String isHD;
	private String ChannelNumber;
	private String StartTime;
	private String Awards;
	private String BoxOffInfo;
	private String Desc;
	private String EpisodeNumber;
	private String Audflg;
	private String SeriesID;
	private String EpisodeTitle;
	private String PrevURL;
	private String isNew;
	private String ChannelLogo;
	private String Season;
	private String MPAARating;
	private String OriginalAirDate;
	private String Title;
	private String AFSID;
	private String Category;
	/**
	 * The annotation is needed because the field name starts in lower case while the JSON key is
	 * RTAudScore; without it this field would stay null for that key, because Gson matches names
	 * case-sensitively by default.
	 */
	@SerializedName ( "RTAudScore" )
	private String rtAudScore;
	private String Directors;
	private String Writer;
	private String CC;
	/**
	 * Here the annotated key equals the field name, so the mapping is what Gson would use anyway,
	 * and the annotation keeps that key fixed even if the field is renamed.
	 */
	@SerializedName ( "CritScore" )
	private String CritScore;
	/**
	 * The only array field; a JSON array of strings maps onto it, and it stays null when the key
	 * is missing.
	 */
	private String[] RegionId;
	private String FiosID;
	private String Genres;
	private String TvRating;
	private String EndTime;
	private String Id;
	private String CritRating;
	private String ChannelName;
	private String ReleaseYear;
	private String Fsid;
	private String AudRating;
	private String EPGImgUrl;
	private String Lang;
	private String MCMetaUserScore;
	private String MCMetaScore;
	public String getLang() {
		return Lang;
	}
	public void setLang(String lang) {
		Lang = lang;
	}
	public String getMCMetaScore() {
		return MCMetaScore;
	}
	public void setMCMetaScore(String metaScore) {
		MCMetaScore = metaScore;
	}
	public String getReleaseYear() {
		return ReleaseYear;
	}
	public void setReleaseYear(String releaseYear) {
		ReleaseYear = releaseYear;
	}
	public String getFsid() {
		return Fsid;
	}
	public void setFsid(String fsid) {
		Fsid = fsid;
	}
	public String getAudRating() {
		return AudRating;
	}
	public void setAudRating(String audRating) {
		AudRating = audRating;
	}
	public String getMCMetaUserScore() {
		return MCMetaUserScore;
	}
	public void setMCMetaUserScore(String metaUserScore) {
		MCMetaUserScore = metaUserScore;
	}
	public String getChannelName() {
		return ChannelName;
	}
	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}
	public String getCallSign() {
		return CallSign;
	}
	public void setCallSign(String callSign) {
		CallSign = callSign;
	}
	public String getEPGImgUrl() {
		return EPGImgUrl;
	}
	public void setEPGImgUrl(String eGPImgUrl) {
		EPGImgUrl = eGPImgUrl;
	}
	public String getActors() {
		return Actors;
	}
	public void setActors(String actors) {
		Actors = actors;
	}
	public String getDolby() {
		return Dolby;
	}
	public void setDolby(String dolby) {
		Dolby = dolby;
	}
	/**
	 * Returns the raw text rather than a boolean, even though the accessor name follows the
	 * boolean style.
	 */
	public String getIsHD() {
		return isHD;
	}
	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}
	public String getChannelNumber() {
		return ChannelNumber;
	}
	public void setChannelNumber(String channelNumber) {
		ChannelNumber = channelNumber;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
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
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public String getEpisodeNumber() {
		return EpisodeNumber;
	}
	public void setEpisodeNumber(String episodeNumber) {
		EpisodeNumber = episodeNumber;
	}
	public String getAudflg() {
		return Audflg;
	}
	public void setAudflg(String audflg) {
		Audflg = audflg;
	}
	public String getSeriesID() {
		return SeriesID;
	}
	public void setSeriesID(String seriesID) {
		SeriesID = seriesID;
	}
	public String getEpisodeTitle() {
		return EpisodeTitle;
	}
	public void setEpisodeTitle(String episodeTitle) {
		EpisodeTitle = episodeTitle;
	}
	public String getPrevURL() {
		return PrevURL;
	}
	public void setPrevURL(String prevURL) {
		PrevURL = prevURL;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getChannelLogo() {
		return ChannelLogo;
	}
	public void setChannelLogo(String channelLogo) {
		ChannelLogo = channelLogo;
	}
	public String getSeason() {
		return Season;
	}
	public void setSeason(String season) {
		Season = season;
	}
	public String getMPAARating() {
		return MPAARating;
	}
	public void setMPAARating(String mpaaRating) {
		MPAARating = mpaaRating;
	}
	public String getOriginalAirDate() {
		return OriginalAirDate;
	}
	public void setOriginalAirDate(String originalAirDate) {
		OriginalAirDate = originalAirDate;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getAFSID() {
		return AFSID;
	}
	public void setAFSID(String aFSID) {
		AFSID = aFSID;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getRtAudScore() {
		return rtAudScore;
	}
	public void setRtAudScore(String rtAudScore) {
		this.rtAudScore = rtAudScore;
	}
	public String getDirectors() {
		return Directors;
	}
	public void setDirectors(String directors) {
		Directors = directors;
	}
	public String getWriter() {
		return Writer;
	}
	public void setWriter(String writer) {
		Writer = writer;
	}
	public String getCC() {
		return CC;
	}
	public void setCC(String cC) {
		CC = cC;
	}
	/**
	 * Returns the stored array itself rather than a copy, so changing its elements also changes
	 * this object's state.
	 */
	public String[] getRegionId() {
		return RegionId;
	}
	/**
	 * Stores the caller's array reference as it is; later edits the caller makes to that array
	 * show up through getRegionId.
	 */
	public void setRegionId(String[] regionId) {
		RegionId = regionId;
	}
	public String getCritScore() {
		return CritScore;
	}
	public void setCritScore(String critScore) {
		CritScore = critScore;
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
	public String getTvRating() {
		return TvRating;
	}
	public void setTvRating(String tvRating) {
		TvRating = tvRating;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCritRating() {
		return CritRating;
	}
	public void setCritRating(String critRating) {
		CritRating = critRating;
	}
	/**
	 * Builds the log string by plain concatenation, so null fields print as null. CritScore
	 * appears twice, labelled RttCriticsScore and CritScore, and the labels follow the field names
	 * rather than any JSON keys.
	 */
	@Override
    public String toString() {
      // RegionId is concatenated as an array object, so this prints the array's type-and-hash form
      // rather than its element values.
      return 
    		  		  "Content [Lang = "+Lang+", MCMetaScore = "+MCMetaScore+", ReleaseYear = "+ReleaseYear+", Fsid = "+Fsid+", AudRating = "+AudRating+", MCMetaUserScore = "+MCMetaUserScore+", ChannelName = "+ChannelName+", CallSign = "+CallSign+", EPGImgUrl = "+EPGImgUrl+", Actors = "+Actors+", Dolby = "+Dolby+", isHD = "+isHD+", ChannelNumber = "+ChannelNumber+", StartTime = "+StartTime+", Awards = "+Awards+", BoxOffInfo = "+BoxOffInfo+", Desc = "+Desc+", EpisodeNumber = "+EpisodeNumber+", Audflg = "+Audflg+", SeriesID = "+SeriesID+", EpisodeTitle = "+EpisodeTitle+", PrevURL = "+PrevURL+", isNew = "+isNew+", ChannelLogo = "+ChannelLogo+", Season = "+Season+", MPAARating = "+MPAARating+", OriginalAirDate = "+OriginalAirDate+", Title = "+Title+", AFSID = "+AFSID+", Category = "+Category+", rtAudScore = "+rtAudScore+", Directors = "+Directors+", Writer = "+Writer+", CC = "+CC+", RttCriticsScore = "+CritScore+", RegionId = "+ RegionId +", CritScore = "+CritScore+", FiosID = "+FiosID+", Genres = "+Genres+", TvRating = "+TvRating+", EndTime = "+EndTime+", Id = "+Id+", CritRating = "+CritRating+"]";
    }
}
