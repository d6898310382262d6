package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;

/**
 * The unfiltered guide view. Its requests carry the All view name and no channel list.
 */
public class EPGViewAll extends AbstractEPGView {
	
	public EPGViewAll() {
		setSelectedViewFilterName(View.ALL.getName());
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

	private EPGCommand createCommand(boolean channelOnly, int startingChannelIndex, int numberOfChannels,
			long startTime, int duration) {
		
		// The base URL is read from bootstrap config on first use and then reused from the url
		// field. It is read again only while it is still empty.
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
		// Each command takes its transaction ID from Blackboard.
		command.setTransactionID(Blackboard.getInstance().getUUID());
		command.setUrl(url);
		command.setView(View.ALL.getName());
		command.setIsHD(isHD());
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
		return View.ALL;
	}

	@Override
	public HD hd() {
		return null;
	}
}
