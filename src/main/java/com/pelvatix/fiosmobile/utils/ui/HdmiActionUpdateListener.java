/*
 * Two callbacks that implementers receive, one for HDMI plugged and one for HDMI unplugged.
 */
package com.pelvatix.fiosmobile.utils.ui;

public interface HdmiActionUpdateListener {
	public void actionOnHdmiPlugged();

	public void actionOnHdmiUnplugged();
}
