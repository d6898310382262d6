/*
 * Smack TCP XMPP connection built from the given configuration; its getConfiguration override
 * returns the parent's value unchanged.
 */
package com.pelvatix.fiosmobile.vmsmob.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class VmsXMPPConnection extends XMPPTCPConnection {

	public VmsXMPPConnection(XMPPTCPConnectionConfiguration config) {
		super(config);
	}

	@Override
	public ConnectionConfiguration getConfiguration() {
		return super.getConfiguration();
	}

}
