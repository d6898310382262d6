/*
 * Holds one recorded DVR entry as a Serializable bean: identifiers, program and episode names,
 * channel number and name, an adult-title flag, recording date and duration, flags, and folder
 * data with a nested list of RecordedFolderList items. Each accessor only reads or writes its
 * field, with no validation or derived values.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import java.io.Serializable;
import java.util.List;

public class DVRRecodedList implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps instances serialized earlier readable as long as the
	 * field layout stays compatible; changing fields may break reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	private int DvrID;
	private long FiosID;
	private int RecType;
	private String ProgName;
	private String EpisodeName;
	private int ChNum;
	private boolean IsAdultTitle;
	private int RecDate;
	private String ChName;
	private int Flags;
	private int RecDuration;
	/**
	 * FolderCount and FolderListEntries are stored as given and are not kept in step with the size
	 * of FolderList.
	 */
	private int FolderCount;
	private int FolderListEntries;
	private List<RecordedFolderList> FolderList;
	
	
	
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
	public int getRecType() {
		return RecType;
	}
	public void setRecType(int recType) {
		RecType = recType;
	}
	public String getProgName() {
		return ProgName;
	}
	public void setProgName(String progName) {
		ProgName = progName;
	}
	public String getEpisodeName() {
		return EpisodeName;
	}
	public void setEpisodeName(String episodeName) {
		EpisodeName = episodeName;
	}
	public int getChNum() {
		return ChNum;
	}
	public void setChNum(int chNum) {
		ChNum = chNum;
	}
	public boolean isIsAdultTitle() {
		return IsAdultTitle;
	}
	public void setIsAdultTitle(boolean isAdultTitle) {
		IsAdultTitle = isAdultTitle;
	}
	public int getRecDate() {
		return RecDate;
	}
	public void setRecDate(int recDate) {
		RecDate = recDate;
	}
	public String getChName() {
		return ChName;
	}
	public void setChName(String chName) {
		ChName = chName;
	}
	public int getFlags() {
		return Flags;
	}
	public void setFlags(int flags) {
		Flags = flags;
	}
	public int getRecDuration() {
		return RecDuration;
	}
	public void setRecDuration(int recDuration) {
		RecDuration = recDuration;
	}
	public int getFolderCount() {
		return FolderCount;
	}
	public void setFolderCount(int folderCount) {
		FolderCount = folderCount;
	}
	public int getFolderListEntries() {
		return FolderListEntries;
	}
	public void setFolderListEntries(int folderListEntries) {
		FolderListEntries = folderListEntries;
	}
	/**
	 * Returns the stored list itself, so a caller that modifies it changes this object's folder
	 * list.
	 */
	public List<RecordedFolderList> getFolderList() {
		return FolderList;
	}
	public void setFolderList(List<RecordedFolderList> folderList) {
		FolderList = folderList;
	}

}
