/*
 * Holds a page of DVR recordings as a DVRProgram subtype: paging counters (start index, entries in
 * this page, total entries), a series detail program, and three separate DVRProgram lists. The
 * fields are set and read independently, and nothing here computes the counters from the lists.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.DVRProgram;

import java.io.Serializable;
import java.util.List;

public class DVRRecordedData extends DVRProgram implements Serializable {
	private static final long serialVersionUID = 1L;
	private int StartIndex;
	private int NumOfEntries;
	private int TotalEntries;
	private DVRProgram SeriesDetails;
	/**
	 * RecList, RecordingList and SeriesList are distinct fields, so a response may fill any of
	 * them while the others stay null until set.
	 */
	private List<DVRProgram> RecList;  
	private List<DVRProgram> RecordingList; 
	private List<DVRProgram> SeriesList; 

	/**
	 * Passes dvrType straight to the DVRProgram constructor; this class has no constructor without
	 * it.
	 */
	public DVRRecordedData(int dvrType) {
		super(dvrType);
	}

	public DVRProgram getSeriesDetails() {
		return SeriesDetails;
	}


	public void setSeriesDetails(DVRProgram seriesDetails) {
		SeriesDetails = seriesDetails;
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
	public List<DVRProgram> getRecList() {
		return RecList;
	}
	public void setRecList(List<DVRProgram> recList) {
		RecList = recList;
	}
	public List<DVRProgram> getRecordingList() {
		return RecordingList;
	}
	public void setRecordingList(List<DVRProgram> recordingList) {
		RecordingList = recordingList;
	}
	public List<DVRProgram> getSeriesList() {
		return SeriesList;
	}
	public void setSeriesList(List<DVRProgram> seriesList) {
		SeriesList = seriesList;
	}
}
