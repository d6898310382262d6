/*
 * Stores the state of one live TV channel and the program on it, filled by setters, plus display
 * extras such as bitmaps, thumbnails and converted time strings. Most members are plain accessors,
 * but two setters change other fields. setFiosServiceId recomputes ChannelLogoUrlComplete from the
 * service id and the Blackboard logo suffix, and setChannelId resets channelLogoUrl to an empty
 * string. So setChannelLogoUrl has to run after setChannelId, and setFiosServiceId after the
 * Blackboard suffix is known. Thumbnails rotate through thumbnailUrlList with a wrapping index
 * kept apart from currThumbnailIdx.
 */
package com.pelvatix.fiosmobile.data;

import android.graphics.Bitmap;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Used both as one channel/program entry and, through mObject, as a wrapper around a list of
 * entries. Bitmap fields are transient and are not kept by Java serialization, because
 * android.graphics.Bitmap is not Serializable.
 */
public class LiveTVHydra implements Serializable {
	/**
	 * A fixed value keeps streams written before compatible field changes readable, instead of
	 * failing on a mismatch of a computed UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null for entries built with the no-arg constructor; getLiveData hands back this same
	 * reference, so changes made through it show up in the wrapper.
	 */
	public List<LiveTVHydra> mObject;

	/**
	 * @return the mObject
	 */
	public List<LiveTVHydra> getLiveData() {
		return mObject;
	}

	public LiveTVHydra() {

	}

	/**
	 * Keeps the caller's list reference itself rather than a copy.
	 */
	public LiveTVHydra(List<LiveTVHydra> data) {
		mObject = data;
	}

	private String channelCallSign;
	private String bitmapId;
	private String fiosid; 
	private String releaseYear;
	private String director;
	private boolean isAdult;
	private String streamingUrl;
	private String tvRating;
	private boolean closedCaption;
	private boolean isNewProgram;
	private boolean isHD;
	private String mpaaRating;
	private String pipUrl;
	private boolean isPremium;
	private String mobileUrl;
	private String audioFlags;

	/**
	 * Kept apart from the program fields; only setcurrentRecording changes it.
	 */
	private boolean isRecording = false;

	public boolean isCurrentlyRecording() {
		return isRecording;
	}

	public void setcurrentRecording(boolean value) {
		isRecording = value;
	}

	/**
	 * Meant to hold one of the three constants below and starts as CHANNEL_SD. setChannelType
	 * stores any int without checking it against them.
	 */
	public int channelType = CHANNEL_SD;

	/**
	 * Public, so callers may assign it directly as well as through setOverlayBitmap; it is null
	 * again after deserialization.
	 */
	public transient Bitmap overlayBitmap = null;

	public static final int CHANNEL_SD_HD = 0;
	public static final int CHANNEL_SD = 1;
	public static final int CHANNEL_HD = 2;

	public String getChannelCallSign() {
		return channelCallSign;
	}

	public void setChannelCallSign(String channelCallSign) {
		this.channelCallSign = channelCallSign;
	}


	public String getBitmapId() {
		return bitmapId;
	}

	public void setBitmapId(String bitmapId) {
		this.bitmapId = bitmapId;
	}

	public String getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		this.releaseYear = releaseYear;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public boolean isAdult() {
		return isAdult;
	}

	public void setAdult(boolean isAdult) {
		this.isAdult = isAdult;
	}

	public String getStreamingUrl() {
		return streamingUrl;
	}

	public void setStreamingUrl(String streamingUrl) {
		this.streamingUrl = streamingUrl;
	}

	public String getTvRating() {
		return tvRating;
	}

	public void setTvRating(String tvRating) {
		this.tvRating = tvRating;
	}

	public boolean isClosedCaption() {
		return closedCaption;
	}

	public void setClosedCaption(boolean closedCaption) {
		this.closedCaption = closedCaption;
	}

	public boolean isNewProgram() {
		return isNewProgram;
	}

	public void setNewProgram(boolean isNewProgram) {
		this.isNewProgram = isNewProgram;
	}

	public boolean isHD() {
		return isHD;
	}

	public void setHD(boolean isHD) {
		this.isHD = isHD;
	}

	public String getMpaaRating() {
		return mpaaRating;
	}

	public void setMpaaRating(String mpaaRating) {
		this.mpaaRating = mpaaRating;
	}

	public String getPipUrl() {
		return pipUrl;
	}

	public void setPipUrl(String pipUrl) {
		this.pipUrl = pipUrl;
	}

	public boolean isPremium() {
		return isPremium;
	}

	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getAudioFlags() {
		return audioFlags;
	}

	public void setAudioFlags(String audioFlags) {
		this.audioFlags = audioFlags;
	}

	public String getFiosid() {
		return fiosid;
	}

	public void setFiosid(String value) {
		this.fiosid = value;
	}

	private String title;
	private String description;
	private String episodeTitle;
	private long startTime;
	private long endTime;
	private String fiosServiceId;
	private String fiosServiceId_alt;
	private String actualFiosServiceId;
	private String actualFiosServiceId_alt;
	private String actors;
	private String seriesId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	/**
	 * Raw long stored and returned unchanged; there is no DT_FORMAT parsing here as in
	 * HydraProgram.getStartTime.
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getFiosServiceId() {
		return fiosServiceId;
	}

	/**
	 * Runs on every call, so the complete logo URL always reflects the latest service id. It uses
	 * the Blackboard suffix as it was at that moment, and a later suffix change is not picked up
	 * until this setter runs again.
	 */
	public void setFiosServiceId(String serviceId) {
		this.fiosServiceId = serviceId;
		ChannelLogoUrlComplete=LiveTVUtils.getChannelLogoThumbnailUrl(
				FiosTVApplication.getAppContext(), this.fiosServiceId, Blackboard.getInstance().getChannelLogoUrlSuffix());
	}

	public String getFiosServiceId_alt() {
		return fiosServiceId_alt;
	}

	/**
	 * The _alt and actual variants are plain fields; unlike setFiosServiceId they never touch
	 * ChannelLogoUrlComplete.
	 */
	public void setFiosServiceId_alt(String serviceId) {
		this.fiosServiceId_alt = serviceId;
	}

	public String getActualFiosServiceId() {
		return actualFiosServiceId;
	}

	public void setActualFiosServiceId(String serviceId) {
		this.actualFiosServiceId = serviceId;
	}

	public String getActualFiosServiceId_alt() {
		return actualFiosServiceId_alt;
	}

	public void setActualFiosServiceId_alt(String serviceId) {
		this.actualFiosServiceId_alt = serviceId;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	private String channelId;
	private String channelId_alt;
	private String channelName;
	private String channelName_alt;
	private String channelLogoUrl;
	/**
	 * No setter exists; setFiosServiceId is the only place that assigns it, so it stays null until
	 * then. It is not transient, so it survives serialization.
	 */
	private String ChannelLogoUrlComplete;
	private transient Bitmap channelLogoBitmap;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
		// For example, setChannelLogoUrl("a") followed by setChannelId("5") leaves channelLogoUrl
		// as "", not "a".
		this.setChannelLogoUrl("");
	}

	public String getChannelId_alt() {
		return channelId_alt;
	}

	public void setChannelId_alt(String channelId) {
		this.channelId_alt = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName_alt() {
		return channelName_alt;
	}

	public void setChannelName_alt(String channelName) {
		this.channelName_alt = channelName;
	}

	public String getChannelLogoUrl() {
		return channelLogoUrl;
	}

	public void setChannelLogoUrl(String channelLogoUrl) {
		this.channelLogoUrl = channelLogoUrl;
	}

	public Bitmap getChannelLogoBitmap() {
		return channelLogoBitmap;
	}

	public void setChannelLogoBitmap(Bitmap channelLogoBitmap) {
		this.channelLogoBitmap = channelLogoBitmap;
	}

	private String genre;

	// Thumbnails related members

	private List<String> thumbnailUrlList = null;
	/**
	 * Read and written only through its own accessors; updateNextThumbnailIndex never moves it.
	 */
	private int currThumbnailIdx;
	/**
	 * Position of the next thumbnail, kept within 0 to size-1 by updateNextThumbnailIndex once a
	 * list is set.
	 */
	private int mNextThumbailIndex = 0;
	private String thumbnailUrl; // Current thumbnail url
	private transient Bitmap thumbnailBitmap;
	private boolean mHasMultipleProgram;
	private String convertedEndTime;
	private String convertedStartTime;
	private String channelFullName;
	private boolean isOutOfHome;
	private boolean isInHome;
	private boolean isLocal;
	private int EA;
	private boolean isSelected;

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public List<String> getThumbnailUrlList() {
		return thumbnailUrlList;
	}

	/**
	 * Does not reset mNextThumbailIndex, so after a list swap the index keeps its old value until
	 * the next updateNextThumbnailIndex call wraps it.
	 */
	public void setThumbnailUrlList(List<String> thumbnailList) {
		this.thumbnailUrlList = thumbnailList;
	}

	public int getCurrThumbnailIdx() {
		return currThumbnailIdx;
	}

	public void setCurrThumbnailIdx(int currThumbnailIdx) {
		this.currThumbnailIdx = currThumbnailIdx;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String currThumbnailUrl) {
		this.thumbnailUrl = currThumbnailUrl;
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap currThumbnailBitmap) {
		this.thumbnailBitmap = currThumbnailBitmap;
	}

	public Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}

	public void setOverlayBitmap(Bitmap overlayBitmap) {
		this.overlayBitmap = overlayBitmap;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelectable) {
		this.isSelected = isSelectable;
	}

	public int getNextThumbailIndex() {
		return mNextThumbailIndex;
	}

	/**
	 * Advances by one and wraps to 0 at the list size; with 3 URLs the index runs 0, 1, 2, 0. An
	 * empty list also lands on 0, and a null list leaves the index unchanged.
	 */
	public void updateNextThumbnailIndex() {
		if (thumbnailUrlList != null) {
			mNextThumbailIndex++;
			if (mNextThumbailIndex >= thumbnailUrlList.size()) {
				mNextThumbailIndex = 0;
			}
		}
	}

	public boolean getHasMultipleProgram() {
		return mHasMultipleProgram;
	}

	public void setHasMultipleProgram(boolean hasMultipleProgram) {
		this.mHasMultipleProgram = hasMultipleProgram;
	}

	public String getConvertedEndTime() {
		return convertedEndTime;
	}

	/**
	 * Stores a display string as given; nothing here derives it from endTime, so the two differ if
	 * only one is updated.
	 */
	public void setConvertedEndTime(String endTime) {
		this.convertedEndTime = endTime;
	}

	public String getConvertedStartTime() {
		return convertedStartTime;
	}

	public void setConvertedStartTime(String startTime) {
		this.convertedStartTime = startTime;
	}

	public String getChannelFullName() {
		return channelFullName;
	}

	public void setChannelFullName(String channelFullName) {
		this.channelFullName = channelFullName;
	}

	public boolean isOutOfHome() {
		return isOutOfHome;
	}

	public void setOutOfHome(boolean isOutOfHome) {
		this.isOutOfHome = isOutOfHome;
	}

	public boolean isInHome() {
		return isInHome;
	}

	public void setInHome(boolean isInHome) {
		this.isInHome = isInHome;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public int getEA() {
		return EA;
	}

	public void setEA(int eA) {
		EA = eA;
	}

    public String getChannelLogoUrlComplete() {
        return ChannelLogoUrlComplete;
    }

    private String mOHValue;
    public String getmOHValue() {
        return mOHValue;
    }
    public void setmOHValue(String ohValue) {
        mOHValue = ohValue;
    }
    
}
