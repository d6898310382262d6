/*
 * Loads favorite channels for the current set-top box by delegating to the shared
 * TVListingFavoriteManager. The constructor registers this command as the manager's listener, and
 * the manager's success or error is passed straight on to this command's own listener.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.app.Activity;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Loads the favorite channels for the current set-top box.
 *
 */
public class GetFavoriteCommand extends Command implements CommandListener {

    private static final String TAG = GetFavoriteCommand.class.getSimpleName();
    private TVListingFavoriteManager mFavouriteManager = TVListingFavoriteManager.getInstance();

    public GetFavoriteCommand(Activity activity, CommandListener listener) {
		super(listener);
		// Registered here so that the results of loadFavotrites reach onCommandSuccess and
		// onCommandError below.
		mFavouriteManager.setCommandListener(this);
    }


	@Override
	public void onCommandSuccess(Command onSuccessCommand) {
		notifySuccess();
	}

	@Override
	public void onCommandError(Command errrCommand, Exception exception) {
		notifyError(exception);
	}


    @Override
    public void execute() {
        if (mFavouriteManager != null) {
        	// The STB id is read from the static user profile when execute runs, not when the
        	// command is built.
        	String currentSTBId = FiosTVApplication.userProfile.getStbId();
        	MsvLog.d(TAG, "Request send for STB id : "+currentSTBId+" , STB name : "+FiosTVApplication.userProfile.getDisplay());
    		MsvLog.prodLogging(TAG, "Request send for STB id : "+currentSTBId+" , STB name : "+FiosTVApplication.userProfile.getDisplay());
            mFavouriteManager.loadFavotrites(5003,currentSTBId);
        }
    }

}
