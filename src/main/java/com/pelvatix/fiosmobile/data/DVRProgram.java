package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to encapsulate the DVR Program Data.
 * 
 */
public class DVRProgram extends Program implements Serializable, Cloneable {

	/**
	 * Serial version id used for serialization and deserialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * type representing DVR Schedule Program.
	 */
	public static final int DVR_TYPE_SCHEDULE = 1;
	/**
	 * type representing Recorded Program.
	 */
	public static final int DVR_TYPE_RECORDED = 2;
	/**
	 * type representing all STB statistics
	 */
	public static final int DVR_TYPE_DISKINFO = 3;
	/**
	 * type representing recorded FIle Folder View
	 */
	public static final int DVR_TYPE_RECORDED_FILE = 4;
	/**
	 * type representing recorded FIle series FIle View
	 */
	public static final int DVR_TYPE_RECORDED_FILE_SERIES = 5;
	/**
	 * type representing active recording program
	 */
	public static final int DVR_TYPE_ACTIVE_RECORDING = 6;

	/*
	 * Type representing on mobile downloads/sync.
	 */
	public static final int DVR_TYPE_DOWNLOADED = 8;
	
	public static final int DVR_TYPE_SYNC_IN_PROGRESS = 8;

	
	/**
	 * Type representing DVR Series.
	 */
	public static final int DVR_TYPE_SERIES = 7;
	
	/**
	 * represent show all scheduled dvrs with page size.
	 */
	public static final int DVR_TYPE_SCHEDULED_WITH_PAGE_SIZE = 9;
	/**
	 * DVR type.
	 */
	private int mDvrType;
	/**
	 * Program constructor, requires a dvr type to be set.
	 * 
	 * @param dvrType
	 */
	public DVRProgram(int dvrType) {
		// The value is expected to be one of the DVR_TYPE_ constants, but nothing here checks it.
		setDvrType(dvrType);

	}
	/**
	 * Rating for DVR program
	 */
	@SerializedName("Rating")
	private int dvrProgramRating=-1;
	/**
	 * @param mDvrType
	 *            the mDvrType to set
	 */
	public void setDvrType(int mDvrType) {
		this.mDvrType = mDvrType;
	}

	/**
	 * Get the DVR Program Type
	 * 
	 * @return the DVR Program Type
	 * 
	 * @see #DVR_TYPE_SCHEDULE
	 * @see #DVR_TYPE_RECORDED
	 */
	public int getDvrType() {
		return mDvrType;
	}

	/**
	 * Returns a copy of this object
	 * @return Object
	 * @throws CloneNotSupportedException Exception
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This relies on the class implementing Cloneable, which lets the superclass clone proceed
		// instead of throwing.
		return super.clone();
	}

	/**
	 * Returns Parent Rating for DVR Program
	 * @return int
	 */
	public int getDvrProgramRating() {
		// The value stays -1 when the object was built with the constructor and no rating was set.
		// Gson fills it from the "Rating" field.
		return dvrProgramRating;
	}

	/**
	 * Set Parent Rating for DVR program
	 * @param dvrProgramRating integer
	 */
	public void setDvrProgramRating(int dvrProgramRating) {
		this.dvrProgramRating = dvrProgramRating;
	}

}
