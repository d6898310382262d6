/*
 * A thin subclass of GetODAssetsByFilterCmd that passes its arguments through with an empty string
 * as the second one.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.command.CommandListener;

public class GetODMovieAssetsByFilterCmd extends GetODAssetsByFilterCmd {

	public GetODMovieAssetsByFilterCmd(String assetType, int pageNo,
			String filterId, CommandListener commandListener) {
		super(assetType, "", pageNo, filterId, commandListener);
	}
}
