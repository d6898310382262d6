package com.pelvatix.fiosmobile.utils.ui;

/**
 * This interface helps give a call back to the Activity from where CS API is called and callback from the activity where the action was triggered.
 **/
public interface CSListener {
	/**
	 * cs carries the boolean result of the CS call back to the calling activity.
	 */
	public void onCSResponse(boolean cs);
	public void finishActivityCS(); 
}
