package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.ui.ApiConfig;

/**
 * The {@code SearchPopularTVOnDemandCommand} is command class to get popular TV on demand data.
 * specifically initiates a http request
 * 
 * 
 */

public class SearchPopularTVOnDemandCommand extends GlobalSearchDashboardDataCommand {
	private int pageStart = 0;
	private String filter;

	public SearchPopularTVOnDemandCommand(Context context, int pageStart, String filter, CommandListener cmdListener) {
		// This is the same details URL as SearchRecommendedDataCommand.
		super(context, ApiConfig.getUrlForDetails(context, 9), cmdListener);
		this.pageStart = pageStart;
		this.filter = filter;
	}

	/**
	 * Calls to execute based on nameValuePairs and url
	 */
	@Override
	public void execute() {
		// The pairs are rebuilt on every execute, so a second run doesn't carry over entries from
		// the first.
		nameValuePairs = getNamevaluePairs(context, pageStart, true, false, true);
		// filter is the only extra entry this command adds on top of the shared pairs.
		nameValuePairs.put("filter", filter);
		super.execute();
	}

}
