/*
 * Holds a page of scheduled DVR programs as a DVRProgram subtype, with start index, page entry
 * count and total entry count stored beside ScheduleList; none of the counters is derived from the
 * list.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.DVRProgram;

import java.io.Serializable;
import java.util.List;

public class DVRScheduleData extends DVRProgram implements Serializable{
	private static final long serialVersionUID = 1L;
	private int StartIndex;
	private int NumOfEntries;
	private int TotalEntries;
	private List<DVRProgram> ScheduleList;
	
	
	/**
	 * Forwards dvrType to the DVRProgram constructor, which is the only way to create an instance.
	 */
	public DVRScheduleData(int dvrType) {
		super(dvrType);
	}

	public int getStartIndex() {
		return StartIndex;
	}
	public void setStartIndex(int startIndex) {
		StartIndex = startIndex;
	}
	public int getNumOfEntries() {
		return NumOfEntries;
	}
	public void setNumOfEntries(int numOfEntries) {
		NumOfEntries = numOfEntries;
	}
	public int getTotalEntries() {
		return TotalEntries;
	}
	public void setTotalEntries(int totalEntries) {
		TotalEntries = totalEntries;
	}
	public List<DVRProgram> getScheduleList() {
		return ScheduleList;
	}
	public void setScheduleList(List<DVRProgram> scheduleList) {
		ScheduleList = scheduleList;
	}

	
}
