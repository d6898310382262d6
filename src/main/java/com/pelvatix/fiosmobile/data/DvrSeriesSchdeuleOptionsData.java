/*
 * Holds the ten series schedule options as strings and compares two sets of them. Values arrive
 * through the full constructor or through setters. isEqual reports whether every option matches
 * another instance, so a caller can see whether any option differs.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class DvrSeriesSchdeuleOptionsData  implements Serializable{

	
	private String earlyMinutes;
	private String lateMinutes;
	private String recordChannels;
	private String eposidesToKeep;
	private String episodesToRecord; 
	private String matchTimeSlot;
	private String autoDelete;
	private String duplicateShows;
	private String iPriority;
	private String hdsd;
	
	/**
	 * Compares the ten fields in order with String.equals and returns true only when all of them
	 * match. The comparison is exact and case-sensitive, so "30" and "030" differ. Each equals
	 * call runs on this object's field, so a null field here or a null argument throws
	 * NullPointerException. A null field only in the argument just yields false.
	 */
	public boolean isEqual(DvrSeriesSchdeuleOptionsData dvrSeriesSchdeuleOptionsData) {
		
		if(earlyMinutes.equals(dvrSeriesSchdeuleOptionsData.earlyMinutes))
		{
			if(lateMinutes.equals(dvrSeriesSchdeuleOptionsData.lateMinutes))
			{
				if(recordChannels.equals(dvrSeriesSchdeuleOptionsData.recordChannels))
				{
					if(eposidesToKeep.equals(dvrSeriesSchdeuleOptionsData.eposidesToKeep))
					{
						if(episodesToRecord.equals(dvrSeriesSchdeuleOptionsData.episodesToRecord))
						{
							if(matchTimeSlot.equals(dvrSeriesSchdeuleOptionsData.matchTimeSlot))
							{
								if(autoDelete.equals(dvrSeriesSchdeuleOptionsData.autoDelete))
								{
									if(duplicateShows.equals(dvrSeriesSchdeuleOptionsData.duplicateShows))
									{
										if(iPriority.equals(dvrSeriesSchdeuleOptionsData.iPriority))
										{
											if(hdsd.equals(dvrSeriesSchdeuleOptionsData.hdsd))
											{
												return true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached as soon as any one field differs.
		return false;
	}
	
	/**
	 * Stores the strings as given, with no parsing or null checks. A null stored here can later
	 * make isEqual throw.
	 */
	public DvrSeriesSchdeuleOptionsData(String earlyMinutes,
			String lateMinutes, String recordChannels, String eposidesToKeep,
			String episodesToRecord, String matchTimeSlot, String autoDelete,
			String duplicateShows, String iPriority, String hdsd) {
		super();
		this.earlyMinutes = earlyMinutes;
		this.lateMinutes = lateMinutes;
		this.recordChannels = recordChannels;
		this.eposidesToKeep = eposidesToKeep;
		this.episodesToRecord = episodesToRecord;
		this.matchTimeSlot = matchTimeSlot;
		this.autoDelete = autoDelete;
		this.duplicateShows = duplicateShows;
		this.iPriority = iPriority;
		this.hdsd = hdsd;
	}

	/**
	 * Leaves all ten fields null. isEqual called on such an instance throws NullPointerException
	 * at its first comparison.
	 */
	public DvrSeriesSchdeuleOptionsData() {
		
	}

	public String getEarlyMinutes() {
		return earlyMinutes;
	}

	public void setEarlyMinutes(String earlyMinutes) {
		this.earlyMinutes = earlyMinutes;
	}

	public String getLateMinutes() {
		return lateMinutes;
	}

	public void setLateMinutes(String lateMinutes) {
		this.lateMinutes = lateMinutes;
	}

	public String getRecordChannels() {
		return recordChannels;
	}

	public void setRecordChannels(String recordChannels) {
		this.recordChannels = recordChannels;
	}

	public String getEposidesToKeep() {
		return eposidesToKeep;
	}

	public void setEposidesToKeep(String eposidesToKeep) {
		this.eposidesToKeep = eposidesToKeep;
	}

	public String getEpisodesToRecord() {
		return episodesToRecord;
	}

	public void setEpisodesToRecord(String episodesToRecord) {
		this.episodesToRecord = episodesToRecord;
	}

	public String getMatchTimeSlot() {
		return matchTimeSlot;
	}

	public void setMatchTimeSlot(String matchTimeSlot) {
		this.matchTimeSlot = matchTimeSlot;
	}

	public String getAutoDelete() {
		return autoDelete;
	}

	public void setAutoDelete(String autoDelete) {
		this.autoDelete = autoDelete;
	}

	public String getDuplicateShows() {
		return duplicateShows;
	}

	public void setDuplicateShows(String duplicateShows) {
		this.duplicateShows = duplicateShows;
	}

	public String getiPriority() {
		return iPriority;
	}

	public void setiPriority(String iPriority) {
		this.iPriority = iPriority;
	}

	public String getHdsd() {
		return hdsd;
	}

	public void setHdsd(String hdsd) {
		this.hdsd = hdsd;
	}
		
	
}
