/*
 * Declares one no-argument callback that implementers must provide.
 */
package com.pelvatix.fiosmobile.utils.ui;

public interface DVRCallbackListener {
	void resetDVRManagerListener();
}
