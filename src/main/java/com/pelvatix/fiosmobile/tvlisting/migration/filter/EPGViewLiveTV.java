package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Live TV view: the same request as the All view, but with the LTV view name and no channel list.
 */
public class EPGViewLiveTV extends AbstractEPGView {

		private final String TAG = EPGViewLiveTV.class.getSimpleName();

	public EPGViewLiveTV () {
		setSelectedViewFilterName(View.LIVE_TV.getName());
	}
	
	/**
	 * Method to get the channels list for the user
	 * 
	 */
	@Override
	public void requestChannels() {
		// Asks for channels only, starting at index 0, with a count of 9999.
		EPGCommand command = createCommand(true, 0, 9999, 0, 240);
		command.setListener(this);
		command.execute();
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

		EPGCommand command = createCommand(false, startingChannelIndex, channelCount, startTime, duration);
		command.setListener(this);
		command.execute();
	}

	private EPGCommand createCommand(boolean channelOnly, int startingChannelIndex, int numberOfChannels,long startTime, 
			int duration) {
		// The base URL is read from bootstrap config on first use and cached in url. It is read
		// again only while it is still empty.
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
		command.setView(View.LIVE_TV.getName());
		command.setIsHD(isHD());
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

	/**
	 * To handle the on failure response from the command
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
		MsvLog.i(TAG, "cancelCommand");
	}
	
	/**
	 * To clear all the resources associated to this class
	 */
	public void cleanup() {
		super.cleanup();
	}

	@Override
	public View view() {
		return View.LIVE_TV;
	}

	@Override
	public HD hd() {
		return null;
	}
}
