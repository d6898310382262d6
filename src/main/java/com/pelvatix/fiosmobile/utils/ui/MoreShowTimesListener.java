package com.pelvatix.fiosmobile.utils.ui;

import com.pelvatix.fiosmobile.data.Program;

/**
 *The listener interface for receiving MoreShowTimes events.
 *used in MoreShowTimes screen.
 */
public interface MoreShowTimesListener {
	
	/**
	 * Handle record btn click.
	 *
	 * @param program the program to be passed on
	 */
	public void handleRecordBtnClick(Program program);
	
	/**
	 * returns formatted time as String.
	 * @param key target time to be formatted
	 * @return formatted time in String
	 */
	public String getFormattedTime(String key);

	/**
	 * returns formatted time as Long.
	 * @param key target time to be formatted
	 * @return formatted time in Long
	 */
	public Long getFormattedLong(String key);
	
	/**
	 * returns formatted long time as String.
	 * @param key target time to be formatted
	 * @return formatted time in String
	 */
	public String getFormattedDate(Long key);
	
	/**
	 * returns long time as long.
	 * @param key target time to be formatted
	 * @return formatted time in long
	 */
	public long getTime(String key);
	
	/**
	 * returns long time as type String.
	 * @param epgTime target time to be formatted
	 * @return formatted time in String
	 */
	public String getFormattedAiringTitle(Long epgTime);
}
