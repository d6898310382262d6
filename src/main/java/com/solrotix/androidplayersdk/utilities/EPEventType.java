package com.solrotix.androidplayersdk.utilities;

/**
 * 
 * Event type enum
 * LIVE ,REPLAY, UPCOMING & STREAM
 *
 */
public enum EPEventType{
	
	LIVE("live"), 
	REPLAY("replay"), 
	UPCOMING("upcoming"), 
	STREAM("stream");

	private String event;
	private EPEventType(String event){
		this.event = event;
	}
	
	/**
	 * Returns the lowercase form; toString() still gives the constant name, such as LIVE.
	 */
	public String getEventStr(){
		return this.event;
	}
}
