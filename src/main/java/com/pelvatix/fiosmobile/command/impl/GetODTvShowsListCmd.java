package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;

public class GetODTvShowsListCmd extends GetODContentListCmd {

	public GetODTvShowsListCmd(String catId, int pageNum, CommandListener commandListener, String networkId, String branding) {
		// The category id is always the TV-shows resource string. The caller's catId is passed in
		// third position.
		super(FiosTVApplication.getAppContext().getString(R.string.od_categoryId_tvshows),  
				pageNum,catId, networkId, commandListener, branding);
	}

}
