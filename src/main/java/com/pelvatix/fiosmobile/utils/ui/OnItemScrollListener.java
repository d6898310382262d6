package com.pelvatix.fiosmobile.utils.ui;

/**
 * Defines block for layout scroll events.
 */
public interface OnItemScrollListener {
	
	/**
	 * on scrolled out of screen invoked when view is scrolled out of screen.
	 */
	public void onItemScrollOutOfScreen();
}
