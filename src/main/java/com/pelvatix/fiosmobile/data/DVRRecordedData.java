/*
 * Holds one batch of recorded DVR programs: a paging window (start index, entries in this batch,
 * total entries), a series header program and three program lists, all set and read through plain
 * accessors. Because the class is itself a DVRProgram, the view type passed to the constructor
 * goes straight to the parent.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;
import java.util.List;

public class DVRRecordedData extends DVRProgram implements Serializable {

	/**
	 * Keeping this fixed lets Java serialization read instances written before compatible field
	 * changes. Serializing an instance also serializes SeriesDetails and the lists, so their
	 * contents must be serializable too.
	 */
	private static final long serialVersionUID = 1L;
	private DVRProgram SeriesDetails;
	/**
	 * StartIndex, NumOfEntries and TotalEntries read 0 until set, and nothing here ties them
	 * together, so callers keep the window consistent with the total.
	 */
	private int StartIndex;
	private int NumOfEntries;
	private int TotalEntries;
	/**
	 * Each list setter stores the caller's list itself, not a copy, so later edits to that list
	 * show through the getter; every list reads null until set.
	 */
	private List<DVRProgram> RecList;
	private List<DVRProgram> RecordingList;
	private List<DVRProgram> SeriesList;

	public DVRRecordedData(int viewType) {
		super(viewType);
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

	public void setRecList(List<DVRProgram> list) {
		RecList = list;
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
