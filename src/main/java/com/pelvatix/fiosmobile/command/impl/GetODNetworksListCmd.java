/*
 * A subclass of GetODContentListCmd that passes the fixed value "NTW" and an empty string in the
 * third and fourth positions.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.command.CommandListener;

public class GetODNetworksListCmd extends GetODContentListCmd {
	public GetODNetworksListCmd(String methodName, int pageNum,
			CommandListener commandListener, String branding) {
		super(methodName, pageNum, "NTW", "", commandListener, branding);
	}
}
