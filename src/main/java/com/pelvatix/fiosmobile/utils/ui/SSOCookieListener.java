package com.pelvatix.fiosmobile.utils.ui;

/**
 * The listener interface for receiving SSO Cookie callbacks. The class that is
 * interested in processing a SSO Cookie event implements this interface.
 * 
 */
public interface SSOCookieListener {

	/**
	 * isSuccess is true only when the refresh reported arg1 equal to 0.
	 */
	public void onSSOSuccess(boolean isSuccess);
}
