/*
 * Describes one scheduled DVR entry as a Serializable bean with ids (DvrID, FiosID, ParentID,
 * SeriesID), schedule type, program name, channel number, adult-title flag, bump flags, recording
 * date and duration; accessors only copy values in and out.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import java.io.Serializable;

public class DVRScheduleList implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int DvrID;
	private long FiosID;
	private int ParentID;
	private int SeriesID;
	private int SchedType;
	private String ProgName;
	private int ChNum;
	private boolean IsAdultTitle;
	private int BumpFlags;
	private int RecDate;
	private int RecDuration;
	
	
	public int getDvrID() {
		return DvrID;
	}
	public void setDvrID(int dvrID) {
		DvrID = dvrID;
	}
	public long getFiosID() {
		return FiosID;
	}
	public void setFiosID(long fiosID) {
		FiosID = fiosID;
	}
	public int getParentID() {
		return ParentID;
	}
	public void setParentID(int parentID) {
		ParentID = parentID;
	}
	public int getSeriesID() {
		return SeriesID;
	}
	public void setSeriesID(int seriesID) {
		SeriesID = seriesID;
	}
	public int getSchedType() {
		return SchedType;
	}
	public void setSchedType(int schedType) {
		SchedType = schedType;
	}
	public String getProgName() {
		return ProgName;
	}
	public void setProgName(String progName) {
		ProgName = progName;
	}
	public int getChNum() {
		return ChNum;
	}
	public void setChNum(int chNum) {
		ChNum = chNum;
	}
	/**
	 * The getter name isIsAdultTitle means bean-style tools see the property as isAdultTitle
	 * rather than adultTitle.
	 */
	public boolean isIsAdultTitle() {
		return IsAdultTitle;
	}
	public void setIsAdultTitle(boolean isAdultTitle) {
		IsAdultTitle = isAdultTitle;
	}
	public int getBumpFlags() {
		return BumpFlags;
	}
	public void setBumpFlags(int bumpFlags) {
		BumpFlags = bumpFlags;
	}
	public int getRecDate() {
		return RecDate;
	}
	public void setRecDate(int recDate) {
		RecDate = recDate;
	}
	public int getRecDuration() {
		return RecDuration;
	}
	public void setRecDuration(int recDuration) {
		RecDuration = recDuration;
	}
	
	

}
