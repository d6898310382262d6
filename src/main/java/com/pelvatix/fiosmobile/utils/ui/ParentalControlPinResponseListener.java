package com.pelvatix.fiosmobile.utils.ui;

/**
 * Callbacks for the result of a Parental Control PIN validation
 */
public interface ParentalControlPinResponseListener {
	
	/** 
	 * Called when Parental Control Pin Validation is Successful
	 */
	public void onPinValidationPass();
	
	/** 
	 * Called when Parental Control Pin Validation Fails
	 */
	public void onPinValidationFail();
}
