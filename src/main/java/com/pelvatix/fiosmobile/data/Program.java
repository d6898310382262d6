/*
 * Holds one TV program or DVR recording as read from JSON with Gson. The @SerializedName
 * annotations map short response keys such as "stim", "sid" and "fid" onto fields; fields without
 * an annotation are matched by their Java name or filled through setters. Gson uses the
 * no-argument constructor, which runs Init first, so many string fields read as "" rather than
 * null when their key is absent. Most members are plain accessors. The ones with logic build
 * display values by falling back between alternate fields (name, episode title, series id, primary
 * id), turn a comma-separated flag string into booleans, or collapse transcode codes.
 */
package com.pelvatix.fiosmobile.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Serializable, so writing an instance also writes everything it references, including the
 * MobileList and futureAirings elements.
 */
public class Program extends ResponseData implements Serializable
{
	/**
	 * Used by isTvShow, which asks whether this literal contains the category. The test is
	 * case-sensitive and also matches substrings of the literal.
	 */
	private static final String MOVIES = "Movies";
	/**
	 * A fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One upcoming showing, held as channel, start and end strings. As a non-static inner class,
	 * each instance keeps a hidden reference to its enclosing Program, so serializing an airing
	 * also serializes that Program.
	 */
	public class FutureAiring implements Serializable
	{
	    private static final long serialVersionUID = 1L;
	    public String ch;
	    public String start;
	    public String end;
	    
	}
	
	private String id;
	/**
	 * Both times pass through CommonUtils.GetSTBTime before formatting in getStartTimeKey and
	 * toString.
	 */
	@SerializedName("stim")
	private long startTime;
	@SerializedName("etim")
	private long endTime;
	
	@SerializedName("ProgName")
	private String ProgName;
	@SerializedName("EpisodeTitle")
	private String EpisodeTitle;
	
	private String genre;
	private String longname;
    
	@SerializedName("cat")
	private String category;
	
	private String EPGServiceID;     //ActualServiceId
	
	@SerializedName("mprat")
	private String Rating;
	@SerializedName("rpt")
	private String repeat;
	@SerializedName("CritScore")
	private String critScore;   //critics Score
	@SerializedName("RTAudScore")
	private String rtAudScore;   //RT Audience Score
	private String type;
	
	/**
	 * Two id fields. The "fid" key fills this one, while the key spelled like this field's own
	 * name fills the next field instead. The fallback id getter prefers this field whenever it is
	 * non-empty.
	 */
	@SerializedName("fid")
	private String FiosID;
	@SerializedName("FiosID")
	private String DVRFiosID;
	
	/**
	 * Filled from the key "SeriesID", not by the field named SeriesID, which takes "sid".
	 * getSeriesID falls back to this value.
	 */
	@SerializedName("SeriesID")
	private String DvrSeriesID;

	@SerializedName("tvrat")
	private String tvpg;
	@SerializedName("adlt")
	private String IsAdultTitle;
	/**
	 * "Y" in any letter case means captions are present. It is set directly or by a CC token
	 * passed to setFlags(String).
	 */
	@SerializedName("cc")
	private String cc;
	private String AirDate;
	
	// Flags
	private boolean flagStereo;
	/**
	 * These feature booleans start false. setFlags(String) can only turn them on, while their
	 * individual setters can also turn them off.
	 */
	private boolean flagHdtv;
	private boolean flagSap;
	private boolean flagDolby;
	private boolean flagDts;
	
	private String seriesType;
	@SerializedName("isnew")
	private String isNew;
	private boolean isScheduled;
	private boolean isRecording;
	
	private boolean isTvShowProg;
	
	/**
	 * This is the only field isSeries checks; getSeriesID also considers DvrSeriesID.
	 */
	@SerializedName("sid")
	private String SeriesID;
	
	private boolean isInConflict;
	private boolean isInConflictError;  //RecordingConflictError
	private boolean isProtected;
	
	private int DvrID;

	private int RecType;
	@SerializedName("EpisodeName")
	private String EpisodeName;
	private int ChNum;
	private String ChName;
	private int ParentID;
	private int SchedType;
	private int BumpFlags;
	private int ProgType;
	private int PlayState;
	private int PgmDate;
	private int RecQuality;
	private int ReqQuality;
	private int Qualifiers;
	/**
	 * EarlyMin/LateMin and EarlyMinutes/LateMinutes are separate fields with separate accessors;
	 * writing one pair leaves the other pair unchanged.
	 */
	private int EarlyMin;
	private int LateMin;
	
	private int EarlyMinutes;
	private int LateMinutes;
	
	private int Resolution;
	
	private String ProgDesc;
	
	private String CastInfo;
	
	private long ProgDate;

	private String MovieYear;
	private int HasAdjShows;
	private long Bookmark;
	private int StatusCode;
	
	private List<DVRProgram> MobileList;
	private String Reason;
	private int Duration;
	private int FolderCount;
	private boolean Transcode;
	/**
	 * Holds the raw code until getTrnsdStatus is called, which overwrites it with the collapsed
	 * value.
	 */
	private int TrnsdStatus;
	private int PlayStatus;
	public List<FutureAiring> futureAirings;
	private String cast;
	private String vmsDownloadFileName;

	private String fsid;
	private int transferStatus;
	/**
	 * Independent of TrnsdStatus and never collapsed; it starts at 0.
	 */
	private int transcodingStatus = 0;

	@SerializedName("relyr")
	String releaseYear;

	private String fileName;

	@SerializedName("snum")
	String seasonNumber;

	@SerializedName("epnum")
	String episodeNumber;
	
	@SerializedName("EpiName")
	private String epiName;
	
	private int seriesPriority = 0;
	
	private int VMSDownloadStatus;
	private int EstimatedDelTime;
	
	private boolean hasPlayedOnce;
	
	private boolean isPlaying;
	
	private boolean isBumped;
	
	private String stbIP;
	
	/**
	 * The setter's parameter is named percentage, but the value is stored as given, with no range
	 * check.
	 */
	private int syncStatus = 0;
	
	private int FolderListEntries;
	
	private int FolderList;
	
	private String stbID;
	
	private int totalRecordingsCount = 0;

	/**
	 * "ttl" and "epttl" are the alternate names. getName uses the title only as a fallback, while
	 * getEpisodeTitle tries the episode name first.
	 */
	@SerializedName("ttl")
	private String tvlProgName;
	
	@SerializedName("epttl")
	private String tvlEpisodeName;
	
	@SerializedName("audflg")
	String audioFlag;	
		
	
	@SerializedName("dvsflg")
	String dvsFlag;

	
	public String getAudioFlag() {
		return audioFlag;
	}

	public void setAudioFlag(String audioFlag) {
		this.audioFlag = audioFlag;
	}

	public String getDvsFlag() {
		return dvsFlag;
	}

	public void setDvsFlag(String dvsFlag) {
		this.dvsFlag = dvsFlag;
	}


	
	/**
	 * Init runs before Gson assigns any parsed values, so its defaults remain only for keys the
	 * response omits.
	 */
	public Program() {
		Init();
	}

	/**
	 * episodeNum and seasonNum have no serialized name. They are separate from episodeNumber and
	 * seasonNumber, which come from "epnum" and "snum".
	 */
	public String getEpisodeNum()
	{
		return episodeNum;
	}

	public void setEpisodeNum(String episodeNum)
	{
		this.episodeNum = episodeNum;
	}

	public String getSeasonNum()
	{
		return seasonNum;
	}

	public void setSeasonNum(String seasonNum)
	{
		this.seasonNum = seasonNum;
	}

	public String getOriginalAirDate()
	{
		return originalAirDate;
	}

	public void setOriginalAirDate(String originalAirDate)
	{
		this.originalAirDate = originalAirDate;
	}
	
	
	public String getCritScore()
	{
		return critScore;
	}

	public void setCritScore(String critScore)
	{
		this.critScore = critScore;
	}
	
	
	public String getRtAudScore()
	{
		return rtAudScore;
	}

	public void setRtAudScore(String rtAudScore)
	{
		this.rtAudScore = rtAudScore;
	}
	
	public String getRepeat()
	{
		return repeat;
	}

	public void setRepeat(String repeat)
	{
		this.repeat = repeat;
	}
	
	public boolean isInConflictError() {
		return isInConflictError;
	}

	public void setConflictError(boolean isInConflictError) {
		this.isInConflictError = isInConflictError;
	}

	public int getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	
	/**
	 * Reads downloadRequestedTime, which starts at 0L until a time is set.
	 */
	public long getDownloadedRequestedTime() 
	{
		return downloadRequestedTime;
	}
	
	public void setDownloadedRequestedTime(long time)
	{
		downloadRequestedTime = time;
	}

	/**
	 * isSeriesRecorded and isRecordingSeries read the same field, as do the two series-scheduled
	 * pairs, so either name can be used.
	 */
	public boolean isSeriesRecorded() {
		return isSeriesRecorded;
	}

	public void setSeriesRecorded(boolean isSeriesRecorded) {
		this.isSeriesRecorded = isSeriesRecorded;
	}

	public boolean isSeriesSchduled() {
		return isSeriesSchduled;
	}

	public void setSeriesSchduled(boolean isSeriesSchduled) {
		this.isSeriesSchduled = isSeriesSchduled;
	}

	

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}
	
	public int getEstimatedDelTime()
	{
		return EstimatedDelTime;
	}

	public void setEstimatedDelTime(int estimatedDelTime)
	{
		EstimatedDelTime = estimatedDelTime;
	}

	public int getEarlyMinutes() {
		return EarlyMinutes;
	}

	public void setSyncStatus(int percentage) {
		 this.syncStatus = percentage;
	}
	
	public int getSyncStatus()
	{
		return this.syncStatus;
	}

	public void setEarlyMinutes(int earlyMinutes) {
		EarlyMinutes = earlyMinutes;
	}

	public int getLateMinutes() {
		return LateMinutes;
	}

	public void setLateMinutes(int lateMinutes) {
		LateMinutes = lateMinutes;
	}

	public String getCastInfo() {
		return CastInfo;
	}

	public void setCastInfo(String castInfo) {
		CastInfo = castInfo;
	}

	public int getHasAdjShows() {
		return HasAdjShows;
	}

	public void setHasAdjShows(int hasAdjShows) {
		HasAdjShows = hasAdjShows;
	}

	public int getReqQuality() {
		return ReqQuality;
	}

	public void setReqQuality(int reqQuality) {
		ReqQuality = reqQuality;
	}

	public long getProgDate() {
		return ProgDate;
	}
	
	public void setProgDate(long progDate)
	{
		ProgDate = progDate;
	}

	public int getPlayStatus() {
		return PlayStatus;
	}

	public void setPlayStatus(int playStatus) {
		PlayStatus = playStatus;
	}

	public long getBookmark() {
		return Bookmark;
	}

	public void setBookmark(long bookmark) {
		Bookmark = bookmark;
	}

	public List<FutureAiring> getFutureAirings() {
		return futureAirings;
	}

	public void setFutureAirings(List<FutureAiring> futureAirings) {
		this.futureAirings = futureAirings;
	}

	/**
	 * Collapses the raw code into a few buckets: 1 or 2 become 1, 3 stays 3, 4 through 7 become 4,
	 * and 8 or 9 become 9. Any other value, such as 0, a negative number or 10, passes through
	 * unchanged. The result is written back into the field, so after setTrnsdStatus(6) every later
	 * call returns 4 and the original 6 is lost.
	 */
	public int getTrnsdStatus() {
		if(TrnsdStatus == 1 || TrnsdStatus == 2)	TrnsdStatus = 1;
		else if(TrnsdStatus == 3)					TrnsdStatus = 3;
		else if(TrnsdStatus >= 4 && TrnsdStatus <= 7)	TrnsdStatus = 4;
		else if(TrnsdStatus == 8 || TrnsdStatus == 9)	TrnsdStatus = 9;
		return TrnsdStatus;
	}

	public void setTrnsdStatus(int trnsdStatus) {
		TrnsdStatus = trnsdStatus;
	}

	public void setVMSDownloadFileName(String fileName) {
		this.vmsDownloadFileName = fileName;
		
	}

	public String getVMSDownloadFileName() {

		return this.vmsDownloadFileName ;
	}

	
	public String getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		this.releaseYear = releaseYear;
	}

	
	public String getSeasonNumber() {
		return seasonNumber;
	}

	public void setSeasonNumber(String seasonNumber) {
		this.seasonNumber = seasonNumber;
	}
	
	
	
	public String getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(String episodeNumber) {
		this.episodeNumber = episodeNumber;
	}
	
	
	public String getEpisodeName() {
		return EpisodeName;
	}

	public void setEpisodeName(String episodeName) {
		EpisodeName = episodeName;
	}

	public void setEpiName(String epiName) {
		this.epiName = epiName;

	}

	public String getEpiName() {
		return epiName;

	}

	/**
	 * Package-private, so only the constructor and code in this package can reset these defaults.
	 * Strings read by the display getters start as "", id starts as "0" and ParentID as -1. Fields
	 * not listed here, such as genre, category, cast and seriesType, stay null, and calling Init
	 * again leaves those fields and counters like StatusCode as they were.
	 */
	void Init()
	{
		id = "0";
		startTime = 0;
		endTime = 0;
		ProgName = "";
		longname = "";
		EPGServiceID = "";
		SeriesID = "";
		type = "";
		FiosID = "";
		DVRFiosID = "";
		DvrSeriesID = "";
		Rating = "";
		tvpg = "";
		flagDolby = false;
		flagDts = false;
		flagHdtv = false;
		flagSap = false;
		flagStereo = false;
		isScheduled = false;
		isRecording = false;
		isInConflict = false;
		isProtected = false;
		ChNum = 0;
		ChName = "";
		ProgDesc = "";
		tvlEpisodeName = "";
		EpisodeTitle = "";
		EpisodeName = "";
		ParentID = -1;
		DvrID = 0;

		
	}
	
	/**
	 * Declared after Init, but Java runs field initializers before any constructor body, so these
	 * values are already set when Init executes.
	 */
	private long downloadRequestedTime = 0L;
	
	private boolean isHome = false;
	
	private boolean isOutOfHome = false;
	
	/**
	 * Defaults to a single space rather than "", so TextUtils.isEmpty on it returns false until
	 * another message or an empty string is set.
	 */
	private String downloadErrorMsg = " ";

	public String getGenre()
	{ 
		return genre;
	}
	
	public void setGenre(String genre)
	{
		this.genre = genre;
	}



	public String getId() 
	{
		return id;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}



	public long getStartTime() 
	{
		return startTime;
	}



	public void setStartTime(long startTime) 
	{
		this.startTime = startTime;
	}
	
	/**
	 * "%tD" renders the converted Calendar as month/day/two-digit year, so every program starting
	 * on the same converted day yields the same key, for example "03/07/24".
	 */
	public String getStartTimeKey() 
	{
		return String.format("%tD", CommonUtils.GetSTBTime(startTime));
	}


	public long getEndTime() 
	{
		return endTime;
	}



	public void setEndTime(long endTime) 
	{
		this.endTime = endTime;
	}
	/**
	 * The value is stored as passed; nothing limits it to 0 to 100.
	 */
	private int mPercentageWatched;
	public int getPercentageWatched() 
	{
		return mPercentageWatched;
	}

	public void setPercentageWatched(int per)
	{
		mPercentageWatched = per;
	}

	/**
	 * Returns ProgName when it is non-empty, otherwise tvlProgName when that is non-empty. If both
	 * are empty it returns ProgName itself, which is "" after Init or null if it was set to null.
	 */
	public String getName() 
	{
		return !TextUtils.isEmpty(ProgName) ? ProgName : (!TextUtils.isEmpty(tvlProgName) ? tvlProgName : ProgName);
	}



	public void setName(String name) 
	{
		ProgName = name;
	}

	public String getTvlProgName()
	{
		return tvlProgName;
	}

	public void setTvlProgName(String name)
	{
		tvlProgName = name;
	}

	public String getLongname() 
	{
		return longname;
	}



	public void setLongname(String longname) 
	{
		this.longname = longname;
	}

	/**
	 * Both getters read EPGServiceID and return "0" when it is null or empty. Both setters below
	 * write that same field, so the two names can be swapped freely.
	 */
	public String getActualServiceId() 
	{
		return TextUtils.isEmpty(EPGServiceID) ? "0" : EPGServiceID;
	}
	
	public String getEPGServiceID() 
	{
		return TextUtils.isEmpty(EPGServiceID) ? "0" : EPGServiceID;
	}



	public void setEPGServiceID(String ePGServiceID) 
	{
		EPGServiceID = ePGServiceID;
	}
	
	public void setActualServiceId(String actualServiceId) 
	{
		this.EPGServiceID = actualServiceId;
	}

	public String getType() 
	{
		return type;
	}



	public void setType(String type) 
	{
		this.type = type;
	}

	public String getFiosId() 
	{
		// Falls back to DVRFiosID when FiosID is null or empty, which covers the "" set by Init.
		return (TextUtils.isEmpty(FiosID) ? DVRFiosID : FiosID);
	}



	public void setFiosId(String fiosid) 
	{
		this.FiosID = fiosid;
	}

	/**
	 * Returns the stored value with no fallback; it may be "" from Init.
	 */
	public String getDVRFiosID() 
	{
		return DVRFiosID;
	}



	public void setDVRFiosID(String fiosid) 
	{
		this.DVRFiosID = fiosid;
	}
	
	public String getDvrSeriesID() 
	{
		return DvrSeriesID;
	}



	public void setDvrSeriesID(String seriesId) 
	{
		this.DvrSeriesID = seriesId;
	}
	
	public String getRating() 
	{
		return Rating;
	}



	public void setRating(String rating) 
	{
		Rating = rating;
	}
	

	public String getTvpg() 
	{
		return tvpg;
	}



	public void setTvpg(String tvpg) 
	{
		this.tvpg = tvpg;
	}

	
	/**
	 * Splits on commas and trims each token, then compares tokens case-insensitively, so "hdtv,
	 * Dolby" sets flagHdtv and flagDolby. Unknown tokens are ignored. A null string changes
	 * nothing, and flags missing from the string keep their previous values rather than being
	 * cleared.
	 */
	public void setFlags(String flags)
	{
		if(flags != null)
		{
			String[] flgs = flags.split(",");
			for(String f : flgs)
			{
				if("CC".equalsIgnoreCase(f.trim()))
				{
					cc = "Y";
				}
				if("STEREO".equalsIgnoreCase(f.trim()))
				{
					flagStereo = true;
				}
				if("HDTV".equalsIgnoreCase(f.trim()))
				{
					flagHdtv = true;
				}
				if("SAP".equalsIgnoreCase(f.trim()))
				{
					flagSap = true;
				}
				if("DOLBY".equalsIgnoreCase(f.trim()))
				{
					flagDolby = true;
				}
				if("DTS".equalsIgnoreCase(f.trim()))
				{
					flagDts = true;
				}
			}
		}
		
	}



	/**
	 * True only for "Y" in either case; null or any other value gives false.
	 */
	public boolean isCc() 
	{
		return "Y".equalsIgnoreCase(cc);
	}



	public void setFlagCc(String flagCc) 
	{
		this.cc = flagCc;
	}



	public boolean isFlagDolby() 
	{
		return flagDolby;
	}



	public void setFlagDolby(boolean flagDolby) 
	{
		this.flagDolby = flagDolby;
	}



	public boolean isFlagDts() 
	{
		return flagDts;
	}



	public void setFlagDts(boolean flagDts) 
	{
		this.flagDts = flagDts;
	}



	public boolean isFlagHdtv() 
	{
		return flagHdtv;
	}



	public void setFlagHdtv(boolean flagHdtv) 
	{
		this.flagHdtv = flagHdtv;
	}



	public boolean isFlagSap() 
	{
		return flagSap;
	}



	public void setFlagSap(boolean flagSap) 
	{
		this.flagSap = flagSap;
	}



	public boolean isFlagStereo() 
	{
		return flagStereo;
	}



	public void setFlagStereo(boolean flagStereo) 
	{
		this.flagStereo = flagStereo;
	}



	public boolean isScheduled() 
	{
		return isScheduled;
	}



	public void setScheduled(boolean isScheduled) 
	{
		this.isScheduled = isScheduled;
	}



	/**
	 * Reads a field declared at the end of the class, which Init does not touch, so it starts
	 * false.
	 */
	public boolean isRecorded() 
	{
		return isRecorded;
	}



	public void setRecorded(boolean isRecorded) 
	{
		this.isRecorded = isRecorded;
	}



	public boolean isRecording() 
	{
		return isRecording;
	}



	
	/**
	 * Writes the same field as setSeriesRecorded.
	 */
	public void setRecordingSeries(boolean isSeriesRecorded) 
	{
		this.isSeriesRecorded = isSeriesRecorded;
	}
	
	
	public boolean isRecordingSeries()
	{
		return isSeriesRecorded;
	}
	
	public void setScheduledSeries(boolean isSeriesSchduled) 
	{
		this.isSeriesSchduled = isSeriesSchduled;
	}
	
	
	public boolean isScheduledSeries()
	{
		return isSeriesSchduled;
	}



	public void setRecording(boolean isRecording) 
	{
		this.isRecording = isRecording;
	}



	public boolean isInConflict() 
	{
		return isInConflict;
	}



	public void setConflict(boolean isInConflict) 
	{
		this.isInConflict = isInConflict;
	}



	public boolean isProtected() 
	{
		return isProtected;
	}



	public void setProtected(boolean isProtected) 
	{
		this.isProtected = isProtected;
	}



	public int getChannelNumber() 
	{
		return ChNum;
	}



	public void setChannelNumber(int channelNumber) 
	{
		ChNum = channelNumber;
	}
	
	/**
	 * A null argument gives channel 0. Otherwise Integer.parseInt is used, so "" or a value like
	 * "12A" throws NumberFormatException.
	 */
	public void setChannelNumber(String channelNumber)
	{
		ChNum = (channelNumber != null ? Integer.parseInt(channelNumber) : 0);
	}
	


	public String getChannelName() 
	{
		return ChName;
	}



	public void setChannelName(String channelName) 
	{
		ChName = channelName;
	}



	/**
	 * Reads the same ProgDesc field as getProgDesc.
	 */
	public String getDescription() 
	{
		return ProgDesc;
	}



	public void setDescription(String description) 
	{
		ProgDesc = description;
	}
	
	public String getCast() 
	{
		return cast;
	}
	
	public void setCast(String strCast)
	{
	    cast = strCast;
	}
	
	/**
	 * The order is tvlEpisodeName, then EpisodeTitle, then EpisodeName. Since setEpisodeTitle
	 * writes tvlEpisodeName, a non-empty value set through it overrides the other two. With only
	 * Init defaults, the result is "".
	 */
	public String getEpisodeTitle() 
	{
		return (!TextUtils.isEmpty(tvlEpisodeName)) ? tvlEpisodeName
				: (!TextUtils.isEmpty(EpisodeTitle)) ? EpisodeTitle
						: EpisodeName;
	}
	
	public void setEpisodeTitle(String title)
	{
		tvlEpisodeName = title;
	}
	
	/**
	 * Checks only the sid-backed field. It can therefore be false while getSeriesID still returns
	 * a non-empty DvrSeriesID.
	 */
	public boolean isSeries() 
	{
		return (SeriesID != null && SeriesID.length() != 0);
	}
	
	/**
	 * A null or empty category counts as a TV show. Otherwise the result is false whenever
	 * "Movies" contains the category: "Movies" and "Movie" give false, while "movies" or "Drama"
	 * give true.
	 */
	public boolean isTvShow()
    {
        return (TextUtils.isEmpty(category) ? true
        		: !(MOVIES.contains(category)));
    }
	
	public String getSeriesID() 
	{
		// As with getFiosId, a null or empty SeriesID falls back to DvrSeriesID.
		return (TextUtils.isEmpty(SeriesID) ? DvrSeriesID : SeriesID);
	}
	
	
	
	public void setSeriesID(String newSeriesID) 
	{
		this.SeriesID = newSeriesID;
	}
	
	public void setNewAiring(String isNew) {
		this.isNew = isNew;
	}

	/**
	 * The "isnew" string must equal "Y" in either case; null gives false.
	 */
	public boolean isNew() {
		return ("Y".equalsIgnoreCase(isNew));
	}
	
	public String getSeriesType()
	{
		return seriesType;
	}
	
	public void setSeriesType(String seriesType)
	{
		this.seriesType = seriesType;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public int getFolderCount() {
		return FolderCount;
	}

	public void setFolderCount(int folderCount) {
		FolderCount = folderCount;
	}
	
	public int getTotalRecordingsCount()
	{
		return totalRecordingsCount;
	}
	
	public void setTotalRecordingsCount(int totalRecordingsCount)
	{
		this.totalRecordingsCount = totalRecordingsCount;
	}
	
	public boolean isOutOfHome()
	{
		return isOutOfHome;
	}

	/**
	 * The parameter is named isHome, but the value is stored in isOutOfHome.
	 */
	public void setOutOfHome(boolean isHome)
	{
		this.isOutOfHome = isHome;
	}
	
	/**
	 * Prints the raw stored id, series id and service id, without the fallbacks or the "0" default
	 * the getters apply. %B prints each boolean as TRUE or FALSE.
	 */
	@Override
	public String toString()
	{
		Calendar start = CommonUtils.GetSTBTime(startTime);
		Calendar end =  CommonUtils.GetSTBTime(endTime);
		
		
		return String.format("[Name:%s Longname:%s Chan:%s (#%d) FiosID:%s SeriesID:%s ActualServiceID:%s\nStart:%tc\nEnd:%tc\n<< isScheduled:%B isRecorded:%B isRecording:%B isInConflict:%B isProtected:%B isNewAiring:%B >>]", 
				ProgName, longname, ChName, ChNum, FiosID, SeriesID, EPGServiceID, start, end, isScheduled, isRecorded, isRecording, isInConflict, isProtected, isNew());
	}
	
	

	public int getDvrID() 
	{
		return DvrID;
	}



	public void setDvrID(int dvrID) 
	{
		this.DvrID = dvrID;
	}



	/**
	 * Unlike the id getter above that falls back to DVRFiosID, this returns the field exactly as
	 * stored, which may be "" or null.
	 */
	public String getFiosID() 
	{
		return FiosID;
	}



	public void setFiosID(String fiosID) 
	{
		this.FiosID = fiosID;
	}



	public int getRecType() 
	{
		return RecType;
	}



	public void setRecType(int recType) 
	{
		this.RecType = recType;
	}



	/**
	 * Returns ProgName with none of the tvlProgName fallback that getName applies.
	 */
	public String getProgName()
	{
		return ProgName;
	}

	public void setProgName(String ProgName)
	{
		this.ProgName = ProgName;
	}

	public String getTvlEpisodeName() 
	{
		return tvlEpisodeName;
	}



	public void setTvlEpisodeName(String tvlEpisodeName) 
	{
		this.tvlEpisodeName = tvlEpisodeName;
	}



	/**
	 * Shares the ChNum field with getChannelNumber and both setChannelNumber overloads.
	 */
	public int getChNum() 
	{
		return ChNum;
	}



	public void setChNum(int chNum) 
	{
		this.ChNum = chNum;
	}



	public String getChName() 
	{
		return ChName;
	}



	public void setChName(String chName) 
	{
		this.ChName = chName;
	}


	/**
	 * True only for "Y" in either case from the "adlt" key.
	 */
	public boolean isIsAdultTitle() 
	{
		return "Y".equalsIgnoreCase(IsAdultTitle);
	}



	public void setIsAdultTitle(String isAdultTitle)
	{
		IsAdultTitle = isAdultTitle;
	}



	/**
	 * An int field separate from the booleans that setFlags(String) sets; the two setFlags
	 * overloads do not affect each other.
	 */
	public int getFlags() 
	{
		return Flags;
	}



	public void setFlags(int flags) 
	{
		Flags = flags;
	}



	public long getRecDate() 
	{
		return RecDate;
	}



	public void setRecDate(long recDate) 
	{
		RecDate = recDate;
	}



	public int getRecDuration() 
	{
		return RecDuration;
	}



	public void setRecDuration(int recDuration) 
	{
		RecDuration = recDuration;
	}



	public int getFolderListEntries() 
	{
		return FolderListEntries;
	}



	public void setFolderListEntries(int folderListEntries) 
	{
		FolderListEntries = folderListEntries;
	}



	public int getFolderList() 
	{
		return FolderList;
	}



	public void setFolderList(int folderList) 
	{
		FolderList = folderList;
	}



	public List<DVRProgram> getMobileList() 
	{
		return MobileList;
	}



	/**
	 * Stores the list reference it is given, so later changes made through that reference show up
	 * here.
	 */
	public void setMobileList(List<DVRProgram> mobileList) 
	{
		MobileList = mobileList;
	}



	/**
	 * Reads -1 after Init until a parent is set.
	 */
	public int getParentID() 
	{
		return ParentID;
	}



	

	public void setParentID(int parentID) 
	{
		ParentID = parentID;
	}



	public int getSchedType() 
	{
		return SchedType;
	}



	public void setSchedType(int schedType) 
	{
		SchedType = schedType;
	}



	public int getBumpFlags() 
	{
		return BumpFlags;
	}



	public void setBumpFlags(int bumpFlags) 
	{
		BumpFlags = bumpFlags;
	}



	public int getProgType() 
	{
		return ProgType;
	}



	public void setProgType(int progType) 
	{
		ProgType = progType;
	}



	public int getPlayState() 
	{
		return PlayState;
	}



	public void setPlayState(int playState) 
	{
		PlayState = playState;
	}



	public int getPgmDate() 
	{
		return PgmDate;
	}



	public void setPgmDate(int pgmDate) 
	{
		PgmDate = pgmDate;
	}



	public int getRecQuality() 
	{
		return RecQuality;
	}



	public void setRecQuality(int recQuality) 
	{
		RecQuality = recQuality;
	}



	public int getQualifiers() 
	{
		return Qualifiers;
	}



	public void setQualifiers(int qualifiers) 
	{
		Qualifiers = qualifiers;
	}



	public int getEarlyMin() 
	{
		return EarlyMin;
	}



	public void setEarlyMin(int earlyMin) 
	{
		EarlyMin = earlyMin;
	}



	public int getLateMin() 
	{
		return LateMin;
	}



	public void setLateMin(int lateMin) 
	{
		LateMin = lateMin;
	}



	public String getProgDesc() 
	{
		return ProgDesc;
	}



	public void setProgDesc(String progDesc) 
	{
		ProgDesc = progDesc;
	}

	
	public String getMovieYear() 
	{
		return MovieYear;
	}



	public void setMovieYear(String movieYear) 
	{
		MovieYear = movieYear;
	}



	public boolean isTranscode() 
	{
		return Transcode;
	}



	public void setTranscode(boolean transcode) 
	{
		Transcode = transcode;
	}



	public int getResolution() 
	{
		return Resolution;
	}



	public void setResolution(int resolution) 
	{
		Resolution = resolution;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public int getTranscodingStatus() {
		return transcodingStatus;
	}

	public void setFsid(String fsid) {
		this.fsid = fsid;
	}

	public String getFsid() {
		return fsid;
	}

	public void setTranscodingStatus(int transcodingStatus) {
		this.transcodingStatus = transcodingStatus;
	}

	/**
	 * Backed by the VMSDownloadStatus field; the method name and field name differ.
	 */
	public int getVMSContentDownloadStatus()
	{
		return VMSDownloadStatus;
	}
	
	public void setVMSContentDownloadStatus(int status)
	{
		VMSDownloadStatus = status;
	}

	public int getSeriesPriority() {
		return seriesPriority;
	}

	public void setSeriesPriority(int seriesPriority) {
		this.seriesPriority = seriesPriority;
	}
	
	public boolean isHasPlayedOnce() {
		return hasPlayedOnce;
	}

	public void setHasPlayedOnce(boolean hasPlayedOnce) {
		this.hasPlayedOnce = hasPlayedOnce;
		
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public boolean isBumped() {
		return isBumped;
	}

	public void setBumped(boolean isBumped) {
		this.isBumped = isBumped;
	}
	
	public String getStbIP() {
		return stbIP;
	}

	public void setStbIP(String stbIP) {
		this.stbIP = stbIP;
	}
	public String getStbID() {
		return stbID;
	}

	public void setDownloadErrorMsg(String downloadErrorMsg) {
		this.downloadErrorMsg = downloadErrorMsg;
	}

	public String getDownloadErrorMsg() {
		return downloadErrorMsg;
	}

	public void setStbID(String stbID) {
		this.stbID = stbID;
	}

	
	public String getAirDate() {
		return AirDate;
	}

	public void setAirDate(String airDate) {
		AirDate = airDate;
	}

	
	public boolean isHDContent() {
		return isHDContent;
	}

	public void setHDContent(boolean isHDContent) {
		this.isHDContent = isHDContent;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getDvrGenre() {
		return dvrGenre;
	}

	public void setDvrGenre(String dvrGenre) {
		this.dvrGenre = dvrGenre;
	}
	
	public boolean isTvShowProg() {
		return isTvShowProg;
	}

	public void setIsTvShowProg(boolean isTvShowProg) {
		this.isTvShowProg = isTvShowProg;
	}
	public String getEPGImgUrl() {
		return EPGImgUrl;
	}

	public void setEPGImgUrl(String EPGImgUrl) {
		this.EPGImgUrl = EPGImgUrl;
	}
	/**
	 * Declared last, but the accessors above use them. Init sets none of these, so the booleans
	 * start false, the strings start null and the numbers start 0.
	 */
	private boolean isRecorded;
	private boolean isSeriesRecorded;
	private boolean isSeriesSchduled;
	
	private String EPGImgUrl;
	private String episodeNum;
	private String seasonNum;
	private String originalAirDate;
	private String dvrGenre;
	
	private int Flags;
	private long RecDate;
	private int RecDuration;
	
	private boolean isHDContent;


}
