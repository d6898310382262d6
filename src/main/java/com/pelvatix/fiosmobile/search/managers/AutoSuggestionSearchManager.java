/*
 * Fetches search suggestions for a typed keyword through one shared instance. getAutoSuggestions
 * stores the caller's callback, builds an AutoSearchCommand for up to 50 results, records the
 * start time and runs the command. The command reports back through onCommandSuccess or
 * onCommandError, which record the elapsed time and pass the keyword and result to the stored
 * callback. Only the latest callback is kept, so a reply to an earlier request also reaches it.
 */
package com.pelvatix.fiosmobile.search.managers;

import android.content.Context;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.search.callbacks.AutoSuggestionResponseImpl;
import com.pelvatix.fiosmobile.search.commands.AutoSearchCommand;
import com.pelvatix.fiosmobile.search.commands.SearchCommand;
import com.pelvatix.fiosmobile.search.models.AutoSearchModel;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

class AutoSuggestionSearchManager implements CommandListener {

	/** custom TAG name {@value} */
	private static final String TAG = AutoSuggestionSearchManager.class.getSimpleName();

	private SearchCommand mSearchCommand;
	private AutoSuggestionResponseImpl autoSuggestionResponseImpl;
	private Context mContext;
	private static AutoSuggestionSearchManager mAutoSuggestionSearchManager;
	/**
	 * Elapsed milliseconds of the last finished request; stays 0 until the first reply arrives.
	 */
	private double mFinalNWDuraiton;
	/**
	 * Start timestamp in milliseconds, overwritten by each new request.
	 */
	private double mIniNWDuraiton;

	private AutoSuggestionSearchManager(final Context context) {
		mContext = context;
	}

	/**
	 * The context given on the first call is the one kept; later arguments are ignored once the
	 * instance exists.
	 */
	public static synchronized AutoSuggestionSearchManager getInstance(Context context) {
		if (null == mAutoSuggestionSearchManager) {
			mAutoSuggestionSearchManager = new AutoSuggestionSearchManager(context);
		}
		return mAutoSuggestionSearchManager;
	}

	public void getAutoSuggestions(String keyword, AutoSuggestionResponseImpl autoSuggestionResponseImpl) {

		this.autoSuggestionResponseImpl = autoSuggestionResponseImpl;

		SearchCommand.ParamsBuilder paramsBuilder = new SearchCommand.ParamsBuilder();
		paramsBuilder.setKw(keyword);
		paramsBuilder.setPagesize("50");
		mSearchCommand = new AutoSearchCommand(keyword, this, paramsBuilder);
		mIniNWDuraiton = System.currentTimeMillis();

		mSearchCommand.execute();

	}

	@Override
	public void onCommandSuccess(final Command c) {
		// Elapsed time is now minus the stored start, e.g. started at 1000 and replied at 1350
		// gives 350.
		mFinalNWDuraiton = System.currentTimeMillis() - mIniNWDuraiton;
		AutoSearchModel autoSearchModel = ((AutoSearchCommand) c).getAutoSearchData();
		if(null!=autoSuggestionResponseImpl) {
			autoSuggestionResponseImpl.autoSuggestionResponseCallback(((AutoSearchCommand) c).getKeyWord(), autoSearchModel);
		}
	}

	@Override
	public void onCommandError(final Command c, final Exception e) {
		mFinalNWDuraiton = System.currentTimeMillis() - mIniNWDuraiton;
		if(null!=autoSuggestionResponseImpl) {
			String query = ((AutoSearchCommand) c).getKeyWord();
			// A null model tells the callback the request failed; the keyword still comes from the
			// command, so the caller can tell which query failed.
			autoSuggestionResponseImpl.autoSuggestionResponseCallback(query,null);
			HydraAnalytics.getInstance().logAutoSuggestionError(e, query);
			MsvLog.prodLogging(TAG, "S#: SUG-API-error:" + e.getMessage());
		}
	}

	public double getFinalNWDuraiton() {
		return mFinalNWDuraiton;
	}

}
