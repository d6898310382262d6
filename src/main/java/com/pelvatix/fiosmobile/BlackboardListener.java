/*
 * Callback that Blackboard fires on each in-home status update.
 */
package com.pelvatix.fiosmobile;

public interface BlackboardListener {
	
 public void onDeviceHomeStatusChange(boolean isDeviceInHome);
 
}
