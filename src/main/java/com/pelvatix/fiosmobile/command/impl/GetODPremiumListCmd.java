package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.command.CommandListener;

public class GetODPremiumListCmd extends GetODContentListCmd {
	public GetODPremiumListCmd(String methodName, int pageNo,
			CommandListener commandListener, String branding) {
		// Premium list command. The third argument is always "PRM" and the fourth is always empty.
		super(methodName, pageNo, "PRM", "", commandListener, branding);
	}
}
