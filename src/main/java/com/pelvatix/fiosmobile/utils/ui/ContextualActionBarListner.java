package com.pelvatix.fiosmobile.utils.ui;

/**
 * Callbacks from the delete adapter to the screen that hosts the contextual app bar.
 */
public interface ContextualActionBarListner {

	/**
	 * invoked when user clicks over done item of contextual applibar
	 */
	 void handleDeleteAction();
	 /**
	 * Invoked when hide of contextual app bar is called from delete adapter
	 */
	 void hideActionBar();	
}
