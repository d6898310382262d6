/*
 * Holds one recorded item's data as a plain serializable bean: eleven private fields, each read
 * and written only through its own getter and setter with no checks, so nulls and any int value
 * pass straight through.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import java.io.Serializable;

public class RecordedFolderList implements Serializable {

	/**
	 * Because the ID stays at 1, Java serialization still reads older streams after fields change,
	 * and fields absent from a stream come back as 0, false or null.
	 */
	private static final long serialVersionUID = 1L;
	private int DvrID;
	/**
	 * The only long field, so it can hold values beyond the int range that DvrID cannot.
	 */
	private long FiosID;
	private int RecType;
	/**
	 * String fields have no initializer and stay null until their setter runs.
	 */
	private String ProgName;
	private String EpisodeName;
	private int ChNum;
	private boolean IsAdultTitle;
	private int RecDate;
	private String ChName;
	private int Flags;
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

	/**
	 * With the is-prefix added to a field already named IsAdultTitle, bean introspection sees this
	 * as a property called isAdultTitle.
	 */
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

}
