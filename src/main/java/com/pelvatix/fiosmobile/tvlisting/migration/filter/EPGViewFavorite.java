package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;

import java.util.List;

/**
 * Favorite view: channels are requested only after the favorites load, and every command sends
 * paramsString as its channel list.
 */
public class EPGViewFavorite extends AbstractFavoriteEPGView{

	public EPGViewFavorite () {
		type = 1;
		setSelectedViewFilterName(View.FAVORITE.getName());
	}
	
	/**
	 * Method to get the channels list for the user
	 * 
	 */
	@Override
	public void requestChannels() {
		super.requestChannels();
	}

	/**
	 * Method to get the program list for the user
	 * 
	 * @param startingChannelIndex
	 * starting channel index number
	 * @param channelCount
	 * number of channels seek
	 */
	@Override
	public void requestPrograms(int startingChannelIndex, int channelCount, long startTime, int duration) {

		// The channel list sent here is whatever paramsString holds at this point.
		EPGCommand command = createCommand(false, startingChannelIndex, channelCount, startTime, duration);
		command.setListener(this);
		command.execute();
	}

	private EPGCommand createCommand(boolean channelOnly, int startingChannelIndex, int numberOfChannels,long startTime, 
										int duration) {
		if(TextUtils.isEmpty(url)) {
			url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance().getApplicationContext(), "linear_hydra_tvl_base_url");
		}
		EPGCommand command = new EPGCommand();
		command.setAppVersion(1);
		command.setChannelCount(numberOfChannels);
		command.setChannelOnly(channelOnly);
		command.setDeviceId(getDeviceId());
		command.setDeviceType(getDeviceType());
		command.setDuration(duration);
		command.setLocation(getLocation());
		command.setRegionId(getRegionId());
		command.setStartChannel(startingChannelIndex);
		command.setStartDateTime(getStartDateTime(startTime));
		command.setStatus(getStatus());
		command.setTransactionID(Blackboard.getInstance().getUUID());
		command.setView(View.FAVORITE.getName());
		command.setIsHD(isHD());
		command.setChannelList(paramsString);
		command.setUrl(url);
		return command;
	}
	
	/**
	 * To handle the on success response from the command
	 * 
	 * @param context
	 * The command object
	 */
	@Override
	public void onCommandSuccess(Command context) {
		super.onCommandSuccess(context);
	}


	@Override
	protected void onFavoriteSuccess(List<Integer> favChannelIdList,
	    String favChannelIdStrs) {
		// The channel-only request is built after the superclass has handled the favorites result,
		// so the command reads paramsString afterwards.
		super.onFavoriteSuccess(favChannelIdList, favChannelIdStrs);
		
		//Once the favorites are loaded, request the favorite channels
		EPGCommand command = createCommand(true, 0, 9999, 0, 240);
		command.setListener(this);
		command.execute();
	}

	@Override
	protected void onFavoriteFail(Exception exception) {
		// The command is only built to identify the failed request to the listener; it is never
		// executed. Without a listener the failure is dropped.
		if(statusListener!=null){
			EPGCommand epgCommand = createCommand(true, 0, 9999, 0, 0);
			statusListener.onStatusFail(epgCommand, "Fail", exception.getMessage(), exception);
		}
	}
	
	/**
	 * To handle the on error response from the command
	 * 
	 * @param context
	 * The command object
	 */
	@Override
	public void onCommandError(Command context, Exception exception) {
		super.onCommandError(context, exception);
	}

	/**
	 * To cancel all the commands 
	 */
	public void cancelCommand() {
	}
	
	/**
	 * To clear all the resources associated to this class
	 */
	public void cleanup() {
		super.cleanup();
	}

	@Override
	public View view() {
		return View.FAVORITE;
	}
	
	@Override
	public HD hd() {
		return null;
	}
}
