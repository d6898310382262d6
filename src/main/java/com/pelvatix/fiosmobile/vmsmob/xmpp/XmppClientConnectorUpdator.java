/*
 * Callback receiving a sender, a text and a numeric status code.
 */
package com.pelvatix.fiosmobile.vmsmob.xmpp;

public interface XmppClientConnectorUpdator {

	void notify_xmpp_response( String from,String text, int status);	
	
}
