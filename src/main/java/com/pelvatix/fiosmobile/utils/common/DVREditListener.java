package com.pelvatix.fiosmobile.utils.common;

/**
 * Listener for search view expand and collapse callbacks
 */

public interface DVREditListener {
	/**
	 * Collapse and expand arrive as separate callbacks; implement both.
	 */
	public void searchViewCollapsed();

	public void searchViewExpanded(); 
}
