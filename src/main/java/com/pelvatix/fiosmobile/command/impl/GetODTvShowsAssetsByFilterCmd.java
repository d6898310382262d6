package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.command.CommandListener;

public class GetODTvShowsAssetsByFilterCmd extends GetODAssetsByFilterCmd {
	
	public GetODTvShowsAssetsByFilterCmd(String assetType, int pageNo,
			String filterId, CommandListener commandListener) {
		// TV-shows filter command. It always passes an empty string as the second argument.
		super(assetType, "", pageNo, filterId, commandListener);
	}

}
