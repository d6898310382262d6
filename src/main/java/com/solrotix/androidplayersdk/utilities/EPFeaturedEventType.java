package com.solrotix.androidplayersdk.utilities;

/**
 * 
 * Featured Event Type enum
 * LINEAR, VOD
 *
 */
public enum EPFeaturedEventType {
	
	LINEAR("linear"), 
	VOD("vod");

	private String event;
	private EPFeaturedEventType(String event){
		this.event = event;
	}
	
	/**
	 * Gives the lowercase form, so valueOf(toString()) throws; use name() for the constant.
	 */
	public String toString(){
		return this.event;
	}
}
