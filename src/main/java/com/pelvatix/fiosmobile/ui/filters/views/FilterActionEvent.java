/*
 * Mutable holder passed through FilterClickListener.notifyParentFilter, carrying the click event,
 * the label message, the screen ID, the selected index and the channel. Each field stays null or 0
 * until it is set.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants.ClickEvent;

public class FilterActionEvent {
	private ClickEvent eventID;
	private String message;
	private int screenId;
	private String selectedChannel;
	/**
	 * Defaults to 0, which equals FILTER_TV_LISTING_CATEGORY_ALL_INDEX_ID, so an index that was
	 * never set reads as the All category.
	 */
	private int selectedIndex;

	public ClickEvent getEventID() {
		return eventID;
	}

	public void setEventID(ClickEvent eventID) {
		this.eventID = eventID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getScreenId() {
		return screenId;
	}

	public void setScreenId(int screenId) {
		this.screenId = screenId;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getSelectedChannel() {
		return selectedChannel;
	}

	public void setSelectedChannel(String selectedChannel) {
		this.selectedChannel = selectedChannel;
	}
}
