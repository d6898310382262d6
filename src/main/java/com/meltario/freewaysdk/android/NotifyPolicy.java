package com.meltario.freewaysdk.android;

/** This defines when the Observers should be notified of changes
* to the observable value held.
* <p>
*	DEFAULT - observers will be notified unless the value being set
* 			  is the same object as the held value or equals() it
*	USE_EQUALS - observers will be notified unless the held value
* 					 is not null and its equals() method shows
*					 that it is equal to the value being set
*	NEVER - observers will be notified on every set call                  
*/
public enum NotifyPolicy {
	DEFAULT,  
	USE_EQUALS,
	NEVER
}
