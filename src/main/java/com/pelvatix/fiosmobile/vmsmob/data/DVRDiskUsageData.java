/*
 * Carries a DVR disk usage response as a ResponseData subtype, with getters and setters that only
 * read or write a field. It keeps two groups of fields: lowercase ones for an error flag, stbName
 * and stbId, SD and HD seconds free and used, and used space; and capitalized ones for status
 * code, reason, total and free space, used SD, HD and TC space, and SD and HD minutes. Nothing
 * links the two groups or checks that used and free amounts add up to the total.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

public class DVRDiskUsageData extends ResponseData {
	
	private boolean isError;
	private String stbName;
	private long secondsSdFree;
	private long secondsHdFree;
	private long secondsSdUsed;
	private long secondsHdUsed;
	private long usedSpace;
	private String stbId;
	
	/**
	 * These capitalized fields are set independently of the lowercase group above; for example
	 * usedSpace and the UsedSDSpace, UsedHDSpace and UsedTCSpace values are never summed or
	 * compared here.
	 */
	private int StatusCode;
	private String Reason;
	private long TotalSpace;
	private long FreeSpace;
	private long UsedSDSpace;	
	private long UsedSDMins;			
	private long UsedHDSpace;		
	private long UsedHDMins;		
	private long UsedTCSpace;

	

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public String getStbName() {
		return stbName;
	}

	public void setStbName(String stbName) {
		this.stbName = stbName;
	}

	public long getSecondsSdFree() {
		return secondsSdFree;
	}

	public void setSecondsSdFree(long secondsSdFree) {
		this.secondsSdFree = secondsSdFree;
	}

	public long getSecondsHdFree() {
		return secondsHdFree;
	}

	public void setSecondsHdFree(long secondsHdFree) {
		this.secondsHdFree = secondsHdFree;
	}

	public long getSecondsSdUsed() {
		return secondsSdUsed;
	}

	public void setSecondsSdUsed(long secondsSdUsed) {
		this.secondsSdUsed = secondsSdUsed;
	}

	public long getSecondsHdUsed() {
		return secondsHdUsed;
	}

	public void setSecondsHdUsed(long secondsHdUsed) {
		this.secondsHdUsed = secondsHdUsed;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	public void setUsedSpace(long usedSpace) {
		this.usedSpace = usedSpace;
	}

	public String getStbId() {
		return stbId;
	}

	public void setStbId(String stbId) {
		this.stbId = stbId;
	}

	public int getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public long getTotalSpace() {
		return TotalSpace;
	}

	/**
	 * Takes an int that Java widens into the long TotalSpace field, so passing 5 stores 5L, and
	 * the getter returns a long.
	 */
	public void setTotalSpace(int totalSpace) {
		TotalSpace = totalSpace;
	}

	public long getFreeSpace() {
		return FreeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		FreeSpace = freeSpace;
	}

	public long getUsedSDSpace() {
		return UsedSDSpace;
	}

	public void setUsedSDSpace(long usedSDSpace) {
		UsedSDSpace = usedSDSpace;
	}

	public long getUsedSDMins() {
		return UsedSDMins;
	}

	/**
	 * Like setUsedHDMins and setUsedTCSpace, this setter takes an int and widens it into a long
	 * field, while its getter returns long.
	 */
	public void setUsedSDMins(int usedSDMins) {
		UsedSDMins = usedSDMins;
	}

	public long getUsedHDSpace() {
		return UsedHDSpace;
	}

	public void setUsedHDSpace(long usedHDSpace) {
		UsedHDSpace = usedHDSpace;
	}

	public long getUsedHDMins() {
		return UsedHDMins;
	}

	public void setUsedHDMins(int usedHDMins) {
		UsedHDMins = usedHDMins;
	}

	public long getUsedTCSpace() {
		return UsedTCSpace;
	}

	public void setUsedTCSpace(int usedTCSpace) {
		UsedTCSpace = usedTCSpace;
	}

	
}
