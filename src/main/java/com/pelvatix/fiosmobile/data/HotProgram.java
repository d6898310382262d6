/*
 * Holds one program listing for display: text metadata, start and end times, primary and _alt
 * channel identifiers and names, a list of thumbnail URLs with a cursor over it, and cached
 * bitmaps. The constructor runs Init, which sets every string to "" (fiosid to "0") and the
 * thumbnail list to an empty LinkedList, so getters return non-null values until a caller stores
 * null. Thumbnail URLs are appended with addThumbnailUrl and then chosen through setThumbnailUrl
 * or setNextThumbnailUrl, which keep currThumbnailIdx and thumbnailUrl in step. A second counter,
 * mNextThumbailIndex, cycles on its own through updateNextThumbnailIndex, and all bitmaps are
 * transient, so Java serialization drops them.
 */
package com.pelvatix.fiosmobile.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class HotProgram implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private String title;
	private long startTime;
	private long endTime;
	private String description;
	private String category;
	private String episodeTitle;
	private String actors;
	private String seriesId;

	private String fiosServiceId;
	private String fiosServiceId_alt;
	private String actualFiosServiceId;
	private String actualFiosServiceId_alt;
	private String channelId;
	private String channelId_alt;
	private String channelName;
	private String channelName_alt;
	private String channelLogoUrl;
	private transient Bitmap channelLogoBitmap;
	/**
	 * Starts null, but Init, which the constructor always calls, replaces it with an empty
	 * LinkedList; setThumbnailUrlList can swap it for any list, including null.
	 */
	private List<String> thumbnailUrlList = null;
	/**
	 * Independent of currThumbnailIdx: only updateNextThumbnailIndex moves it, and no method here
	 * reads the URL at that position.
	 */
	private int mNextThumbailIndex = 0;

	/**
	 * Index of the URL copied into thumbnailUrl; Init sets it to -1 so the first
	 * setNextThumbnailUrl call lands on index 0.
	 */
	private int currThumbnailIdx;
	private String thumbnailUrl;
	private String fiosid;
	private String genre;

	private boolean isSelected;
	private boolean closedCaption = false;

	/**
	 * Held per instance and not serialized. Init clears it back to null.
	 */
	private transient Bitmap thumbnailBitmap;

	private boolean isNewProgram = false;

	/**
	 * Public and transient like the other bitmaps, so it is null after deserialization, and Init
	 * never touches it.
	 */
	public transient Bitmap overlayBitmap = null;

	/**
	 * Values for channelType; the field defaults to CHANNEL_SD, and nothing in this class reads or
	 * changes it.
	 */
	public static final int CHANNEL_SD_HD = 0;
	public static final int CHANNEL_SD = 1;
	public static final int CHANNEL_HD = 2;
	

	public int channelType = CHANNEL_SD;

	public HotProgram() {
		Init();
	}

	/**
	 * Package-private and callable again to reset an instance; it leaves startTime, endTime, the
	 * boolean flags, channelType and mNextThumbailIndex as they were.
	 */
	void Init() {
		title = "";

		fiosid = "0";
		description = "";
		episodeTitle = "";
		actors = "";
		seriesId = "";
		category = "";

		fiosServiceId = "";
		fiosServiceId_alt = "";
		actualFiosServiceId = "";
		actualFiosServiceId_alt = "";
		channelId = "";
		channelId_alt = "";
		channelName = "";
		channelName_alt = "";
		channelLogoUrl = "";
		channelLogoBitmap = null;
		thumbnailUrlList = new LinkedList<String>();
		currThumbnailIdx = -1;
		thumbnailUrl = "";
		thumbnailBitmap = null;

		genre = "";

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getFiosServiceId() {
		return fiosServiceId;
	}

	public void setFiosServiceId(String serviceId) {
		this.fiosServiceId = serviceId;
	}

	public String getFiosServiceId_alt() {
		return fiosServiceId_alt;
	}

	public void setFiosServiceId_alt(String serviceId) {
		this.fiosServiceId_alt = serviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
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


	public Bitmap getChannelLogoBitmap() {
		return channelLogoBitmap;
	}

	public void setChannelLogoBitmap(Bitmap channelLogoBitmap) {
		this.channelLogoBitmap = channelLogoBitmap;
	}

	public String getChannelLogoUrl() {
		return channelLogoUrl;
	}

	public void setChannelLogoUrl(String channelLogoUrl) {
		this.channelLogoUrl = channelLogoUrl;
	}

	public String getFiosId() {
		return fiosid;
	}

	public void setFiosId(String fiosid) {
		this.fiosid = fiosid;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Indexes that are negative or at least the list size are ignored, and the previous URL and
	 * index stay in place; for a 3-entry list, setThumbnailUrl(3) changes nothing.
	 */
	public void setThumbnailUrl(int idx) {
		if (idx >= 0 && idx < thumbnailUrlList.size()) {
			this.currThumbnailIdx = idx;
			this.thumbnailUrl = thumbnailUrlList.get(idx);
		}
	}

	/**
	 * Wraps to the first URL past the end: with 3 URLs and currThumbnailIdx 2, the index becomes 0
	 * and thumbnailUrl becomes the first entry.
	 */
	public void setNextThumbnailUrl() {
		this.currThumbnailIdx++;
		if (this.currThumbnailIdx >= this.thumbnailUrlList.size())
			this.currThumbnailIdx = 0;
		this.thumbnailUrl = thumbnailUrlList.get(this.currThumbnailIdx);
	}

	/**
	 * Reads without moving the cursor and returns null, not an exception, for an index outside the
	 * list.
	 */
	public String getThumbnailUrl(int idx) {
		return ((idx >= 0) && (idx < this.thumbnailUrlList.size())) ? this.thumbnailUrlList
				.get(idx) : null;
	}

	/**
	 * Appends to the current list object, so a list supplied through setThumbnailUrlList grows as
	 * well.
	 */
	public void addThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrlList.add(thumbnailUrl);
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		this.thumbnailBitmap = thumbnailBitmap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returns the stored list itself, so a caller's changes are seen by the thumbnail cursor
	 * methods.
	 */
	public List<String> getThumbnailUrlList() {
		return thumbnailUrlList;
	}

	/**
	 * Stores the given reference as is; currThumbnailIdx and thumbnailUrl keep their old values,
	 * which may no longer match the new list.
	 */
	public void setThumbnailUrlList(List<String> thumbnailUrlList) {
		this.thumbnailUrlList = thumbnailUrlList;
	}

	/**
	 * Does nothing when the list is null. Otherwise it wraps to 0 at the list size, so with 3 URLs
	 * the counter goes 0, 1, 2, 0, and with an empty list it stays at 0.
	 */
	public void updateNextThumbnailIndex() {
		if (null != thumbnailUrlList) {
			mNextThumbailIndex++;
			if (mNextThumbailIndex >= thumbnailUrlList.size()) {
				mNextThumbailIndex = 0;
				
			}
		}
	}

	public int getNextThumbailIndex() {
		return mNextThumbailIndex;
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

}
