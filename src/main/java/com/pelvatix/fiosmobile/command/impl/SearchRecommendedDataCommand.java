package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.ui.ApiConfig;

/**
 * The {@code SearchRecommendedDataCommand} is command class to get Recommendation dashboard data
 * specifically initiates a http request
 * 
 * 
 */

public class SearchRecommendedDataCommand extends GlobalSearchDashboardDataCommand implements JSONParsingListener {
	private int pageStart = 0;

	/**
	 * Constructor which accepts context as a parameter required to execute
	 * the command
	 * 
	 * @param context
	 *            the instance of the context holds class
	 * @param pageStart
	 *            the position from where data needs to be returned
	 * @param cmdListener
	 *            the instance of command listener
	 */
	public SearchRecommendedDataCommand(Context context, int pageStart, CommandListener cmdListener) {
		// This is the same URL as the popular TV on demand command. The two differ only in the
		// fourth flag and in the filter that one adds.
		super(context, ApiConfig.getUrlForDetails(context, 9), cmdListener);
		this.pageStart = pageStart;
	}

	/**
	 * Calls to execute based on nameValuePairs and url
	 */
	@Override
	public void execute() {
		// The pairs are rebuilt at each execute, which replaces whatever the field held before.
		nameValuePairs = getNamevaluePairs(context, pageStart, true, true, true);
		super.execute();
	}
}
