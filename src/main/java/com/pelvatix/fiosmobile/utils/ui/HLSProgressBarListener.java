/*
 * A single callback, onStreamStart, which implementers receive when a stream starts.
 */
package com.pelvatix.fiosmobile.utils.ui;

public interface HLSProgressBarListener {

	void onStreamStart();

}
