/*
 * Models one guide channel as read from JSON, together with the programs loaded for it. Programs
 * are held two ways: a list filled from the response, and a skip-list map keyed by a Long. A
 * bitmap records which 30-minute blocks, counted from a caller-supplied base time, have already
 * been loaded. markBlock sets bits, isBlockLoaded reads them, and clearPrograms resets both the
 * map and the bitmap. Equality, hashing and ordering all use the channel number alone.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Holds the details of a channel and its programs.
 */
public class EPGChannel implements Serializable, Comparable<EPGChannel> {

	/**
	 * isLiveTv compares against this value without regard to case, so any other value, including
	 * null, reads as false.
	 */
	private static final String ONE = "1";

	@SerializedName("nam")
	String name;

	@SerializedName("num")
	int number;

	@SerializedName("afsid")
	String afsid;

	@SerializedName("fsid")
	String fsid;

	@SerializedName("csin")
	String csin;

	@SerializedName("index")
	int index;

	@SerializedName("ishd")
	String isHd;

	@SerializedName("hdnum")
	String hdNumber;

	@SerializedName("livtv")
	String liveTv;

	@SerializedName("islcl")
	String isLocal;

	private String recentWatchedTime;

	/**
	 * One bit per 30-minute block, most significant bit first within each byte, so block 0 is bit
	 * 7 of byte 0.
	 */
	byte[] loadedProgramsByBlock;

	/**
	 * For example, a 7-day guide gives 7*24*60 = 10080 minutes, 10080 / 240 = 42, plus 1 = 43
	 * bytes, which is 344 blocks. The value is fixed when the class loads, so a later change in
	 * guide days does not resize existing or new bitmaps.
	 */
	static final int numOfBytes = ((AppUtils.getEpgGuideDays() * 24 * 60) / Constants.EPG_DURATION) +1;

	@SerializedName("programs")
	List<Program> programs;

	ConcurrentSkipListMap<Long, Program> programMap;


	public EPGChannel() {
		loadedProgramsByBlock = new byte[EPGChannel.numOfBytes];
		programs = new ArrayList<Program>();
		programMap = new ConcurrentSkipListMap<Long, Program>();
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAfsid() {
		return afsid;
	}

	public void setAfsid(String afsid) {
		this.afsid = afsid;
	}

	public String getFsid() {
		return fsid;
	}

	public void setFsid(String fsid) {
		this.fsid = fsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCsin() {
		return csin;
	}

	public void setCsin(String csin) {
		this.csin = csin;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIsHd() {
		return isHd;
	}

	public void setIsHd(String isHd) {
		this.isHd = isHd;
	}

	public String getHdNumber() {
		return hdNumber;
	}

	public void setHdNumber(String hdNumber) {
		this.hdNumber = hdNumber;
	}

	public boolean isLiveTv() {
		return ONE.equalsIgnoreCase(liveTv);
	}

	public void setLiveTv(String liveTv) {
		this.liveTv = liveTv;
	}

	public String getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(String isLocal) {
		this.isLocal = isLocal;
	}

	List<Program> getPrograms() {
		return programs;
	}

	public ConcurrentSkipListMap<Long, Program> getProgramMap() {
		return programMap;
	}

	public void setPrograms(List<Program> programs) {
		this.programs = programs;
	}

	/**
	 * Empties the map and the bitmap, but leaves the programs list as it is.
	 */
	public void clearPrograms() {
		programMap.clear();
		clearBlock();
	}

	public String getRecentWatchedTime() {
		return recentWatchedTime;
	}

	public void setRecentWatchedTime(String recentWatchedTime) {
		this.recentWatchedTime = recentWatchedTime;
	}


	/*
	 * Each bit marks one 30-minute block as loaded, most significant bit first.
	 */
	public boolean isBlockLoaded(long startTime, long timeInMillis) {
		// The block is the whole number of half hours from timeInMillis to startTime. For example,
		// a start 90 minutes after the base gives 5400000 / 1800000 = 3, which is byte 0, bit 3,
		// mask 1 << 4 = 0x10. Blocks past the bitmap's last byte report false.
		int index = (int)(( startTime - timeInMillis) / 1800000L);


		int byteIndex = index / 8;
		int bitIndex = index % 8;
		byte byteMask = (byte)(1 << (7 - bitIndex));
		boolean isLoaded = false;

		if(byteIndex >= 0 && byteIndex < numOfBytes) {
			byte data = loadedProgramsByBlock[byteIndex];
			isLoaded = (data & byteMask) != 0 ? true : false;
		}
		return isLoaded;
	}

	/**
	 * Sets the bits for blocks startIndex up to endIndex, with endIndex excluded, and returns how
	 * many bits were newly set. Bits that are already set, negative indexes and indexes past the
	 * array are not counted. For example, a start at the base with an end 90 minutes later marks
	 * blocks 0, 1 and 2 and returns 3 on the first call and 0 on a repeat call.
	 */
	public int markBlock(long startTime, long endTime, long timeInMillis) {
		int count = 0;

		int startIndex;
		int endIndex;

		startIndex = (int)((startTime - timeInMillis) / 1800000L);
		endIndex = (int)((endTime - timeInMillis) / 1800000L);

		for(int i = startIndex ; i < endIndex; i++) {
			int byteIndex = i / 8;
			if(i < 0 || byteIndex >= numOfBytes) {
				continue;
			}

			int bitIndex = i % 8;
			byte byteMask = (byte)(1 << (7 - bitIndex));
			byte data = loadedProgramsByBlock[byteIndex];
			if((data & byteMask) == 0 ) {
				loadedProgramsByBlock[byteIndex] |= byteMask;
				count++;
			}
		}

		return count;
	}

	/**
	 * Two channels are equal when their numbers match; no other field is compared. This agrees
	 * with hashCode and compareTo.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o != null && o instanceof  EPGChannel) {
			EPGChannel c = (EPGChannel)o;
			if(this.number == c.number) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		return number;
	}

	private void clearBlock() {
		for(int i = 0; i < numOfBytes; i++) {
			loadedProgramsByBlock[i] = 0;
		}
	}
	/**
	 * Subtraction gives ascending order by channel number.
	 */
	@Override
	public int compareTo(EPGChannel another) {
		return number - another.number;
	}

}
