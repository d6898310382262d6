package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Subscribed view: every request carries the subscribed channel list held by the HydraActivation
 * in Blackboard.
 */
public class EPGViewSubscribe extends AbstractEPGView {
	
	private final String TAG = EPGViewSubscribe.class.getSimpleName();
	
	public EPGViewSubscribe () {
		setSelectedViewFilterName(View.SUBSCRIBE.getName());
	}
	
	/**
	 * Method to get the channels list for the user
	 * 
	 */
	@Override
	public void requestChannels() {
		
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


	/**
	 * getChannels is passed to setChannelOnly. When it is true, the request asks for channels
	 * without programs.
	 */
	private EPGCommand createCommand(boolean getChannels,
	    int startingChannelIndex, int numberOfChannels, long startTime,
	    int duration) {
		if(TextUtils.isEmpty(url)) {
			url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance().getApplicationContext(), "linear_hydra_tvl_base_url");
		}
		EPGCommand command = new EPGCommand();
		command.setAppVersion(1);
		command.setChannelCount(numberOfChannels);
		command.setChannelOnly(getChannels);
		command.setDeviceId(getDeviceId());
		command.setDeviceType(getDeviceType());
		command.setDuration(duration);
		command.setLocation(getLocation());
		command.setRegionId(getRegionId());
		command.setStartChannel(startingChannelIndex);
		command.setStartDateTime(getStartDateTime(startTime));
		command.setStatus(getStatus());
		command.setTransactionID(Blackboard.getInstance().getUUID());
		command.setView(View.SUBSCRIBE.getName());
		command.setIsHD(isHD());
		// Read again for every command, so a change to the activation is picked up on the next
		// request.
		command.setChannelList(getSubscribeChannelList());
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
		MsvLog.i(TAG, "cancelCommand");
	}

	/**
	 * Returns an empty string when no activation is available, and the request is then sent with
	 * an empty channel list.
	 */
	public String getSubscribeChannelList(){
		HydraActivation hydraActivation = Blackboard.getInstance().getHydraActivation();
		return hydraActivation!=null? hydraActivation.getSubscribedChannels():"" ;
	}
	/**
	 * To clear all the resources associated to this class
	 */
	public void cleanup() {
		super.cleanup();
	}
	
	@Override
	public View view() {
		return View.SUBSCRIBE;
	}

	@Override
	public HD hd() {
		return null;
	}
}
