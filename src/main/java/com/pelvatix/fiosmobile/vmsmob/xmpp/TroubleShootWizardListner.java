/*
 * Callback for dispatching an event identified by an int value.
 */
package com.pelvatix.fiosmobile.vmsmob.xmpp;

public interface TroubleShootWizardListner {
	void dispatchEvent(int bundleConstantValue);

}
