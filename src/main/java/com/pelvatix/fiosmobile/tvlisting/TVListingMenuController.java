/*
 * Provides static entry points for TV-listing menu actions: opening program details, toggling a
 * favorite, starting live playback, tuning the set-top box, and scheduling episode or series
 * recordings. Each action takes the calling Activity and a Program and hands the work to a manager
 * or utility class. Favorite toggling goes through the shared TVListingFavoriteManager after
 * building a detached EPGChannel from the program. All members are static, and the abstract class
 * is never instantiated here.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 * The Class TVListingMenuController.
 */
public abstract class TVListingMenuController {
	
	private static final String TAG = TVListingMenuController.class
			.getSimpleName();
	
	/**
	 * Replaced on every record call with DVRManager.getInstance for the calling activity and its
	 * content view.
	 */
	private static DVRManager mDVRManager;

	/**
	 * A null activity does nothing; the bundle records the current page as launching_from.
	 */
	public static void showTVLDetails(Activity activity, Program program) {
		if (null != activity) {
			Bundle bundle = new Bundle();
			bundle.putString("launching_from",
					TrackingUtils.getCurrentPageName());
			TVLisitngUtils.launchTVLDetails(bundle, activity, program);
		}
	}
	
	/**
	 * With an STB and a channel, this replaces the shared manager's command listener and then
	 * toggles the favorite. Without an STB, it cancels the progress dialog and shows the FM0093
	 * alert. With an STB but a null channel, for example after cloning fails, nothing happens.
	 */
	public static void processFavorites(Activity activity, Program program, CommandListener listener, int mFavoriteType) {
		EPGChannel c = getChannel(activity, program, mFavoriteType);
    	if(CommonUtils.checkForSTB() && c != null) {
    		TVListingFavoriteManager mFavoriteManager = TVListingFavoriteManager.getInstance();
    		mFavoriteManager.setCommandListener(listener);
    		mFavoriteManager.processFavoritechannel(activity, c,
    				mFavoriteType, program.getActualServiceId());
    	} else if(!CommonUtils.checkForSTB()){
    		TVLisitngUtils.cancelProgressDialog();
    		showDetailsAlertMsg(activity, "FM0093", false, false);
    	}

	}
	
	/**
	 * The channel carries only the program's number and name and is then copied by serialization,
	 * so a copy failure returns null.
	 */
	public static EPGChannel getChannel(Activity activity, Program program, int mFavType) {
		EPGChannel channel = new EPGChannel();
		channel.setNumber(program.getChannelNumber());
		channel.setName(program.getChName());
		if (channel != null) {
	    	channel = getClonedChannel(channel);
	    }
	    return channel;
	}
	
	/**
	 * Serialization round trip; any stream or class error is logged and null is returned.
	 */
	private static EPGChannel getClonedChannel(EPGChannel channel) {
     	EPGChannel clonedChannel = null;
	    try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(channel);
			oos.flush();
			oos.close();
			bos.close();
			byte[] byteData = bos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			clonedChannel = (EPGChannel) new ObjectInputStream(bais).readObject();
		}catch (OptionalDataException e) {
			MsvLog.e(TAG, e);
		}catch (StreamCorruptedException e) {
			MsvLog.e(TAG, e);
		}catch (IOException e) {
			MsvLog.e(TAG, e);
		}catch (ClassNotFoundException e) {
			MsvLog.e(TAG, e);
		}
		return clonedChannel;
	}
	
	/**
	 * A HydraChannel is built only when the program has an actual service id; otherwise null is
	 * passed to startLiveTV. When the territories check returns true, an unable-to-play message is
	 * shown with the blackboard's status code and playback does not start.
	 */
	public static void processLiveTV(Activity activity, Program program) {
		MsvLog.d("Test", "launchPlayer :: ");
    	HydraChannel liveTvDataItem = null;
    	if (program.getActualServiceId() != null) {
    		liveTvDataItem = LiveTVUtils.getHydraChannelFromProgram(program);
    	}
    	if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
    		DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance()
					.getIsStreamableStatusCode());
    	} else {
    		CommonUtils.setLaunchFromValue(TrackingUtils.getCurrentPageName());
    		StartLiveTV.getInstance().startLiveTV(activity, liveTvDataItem, false, "TV Listings");
    	}
	}
	
	/**
	 * Acts only for a non-null program inside HomeActivity; the program is put in the view's tag
	 * before the view is passed to onTuneTVButtonClicked.
	 */
	public static void processWatchOnTV(Activity activity, TVProgram program, View view) {
		if(program != null && activity instanceof HomeActivity) {
			view.setTag(program);
			((HomeActivity) activity).onTuneTVButtonClicked(view);
		}
	}
	
	public static boolean isCurrentlyRunningProgram(Program program) {
		return LiveTVUtils.isCurrentlyRunningProgram(program);
	}
	
	/**
	 * True only for a currently running program. The Fsid is checked first with the flag false;
	 * the actual service id is used, with the flag true, only when Fsid is empty. With neither id,
	 * the result is false.
	 */
	public static boolean isLiveTVProgram(Activity activity, Program program) {
		boolean isLiveTVProgram = false;
		if (isCurrentlyRunningProgram(program)) {
			if (program != null) {
				TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
				if (!TextUtils.isEmpty(program.getFsid())) {
					isLiveTVProgram = (tvlChannelManager.checkForLTV(program
							.getFsid(), false));
				} else if (!TextUtils.isEmpty(program.getActualServiceId())) {
					isLiveTVProgram = (tvlChannelManager.checkForLTV(program
							.getActualServiceId(), true));
				}
			}
		}
		return isLiveTVProgram;
	}
	
	public static void processProgramRecord(Activity activity, Program program) {
		MsvLog.d(TAG, "Recording Program Episod...");
		mDVRManager = DVRManager.getInstance(
				activity,
				activity.findViewById(android.R.id.content));
		mDVRManager.processDVRRecord(program);
	}
	
	public static void processProgramSeriesRecord(Activity activity, Program program) {
		mDVRManager = DVRManager.getInstance(
				activity,
				activity.findViewById(android.R.id.content));
		mDVRManager.processDVRSeriesSchedule(program);
	}
	
	/**
	 * An STB model containing "VMS" prefixes the code, turning FM0093 into VMS_FM0093. The title
	 * starts as "Error" but is replaced by the error object's title when one is found for the
	 * code.
	 */
	private static void showDetailsAlertMsg(Activity mAcitvity, String msg,
			boolean updateDVRData, boolean isErrorCodeRequired) {
		int dlgId = 0;
		String title = null;
		String formatedMsg = null;
		String stbName = null;
		FiosError errorObj = null;
		if (FiosTVApplication.getInstance().getUserProfile() != null) {
			stbName = FiosTVApplication.getInstance().getUserProfile()
					.getStbModel();
		}
		if (stbName != null && stbName.contains("VMS")) {
			msg = "VMS_" + msg;
		}
		if (isErrorCodeRequired) {
			title = "Error";
			formatedMsg = CommonUtils.getServerError(mAcitvity, msg, 0);
		} else {
			title = "Error";
			formatedMsg = AppUtils.getErrorObject(msg).getErrorMessage();
		}
		errorObj = AppUtils.getErrorObject(String.valueOf(msg));
		if (errorObj != null) {
			title = errorObj.getErrorTitle();
		}
		CommonUtils.showFiOSAlertDialog(1, null, title, formatedMsg, dlgId,
				"OK", null, null, true, true, mAcitvity);
	}
}
