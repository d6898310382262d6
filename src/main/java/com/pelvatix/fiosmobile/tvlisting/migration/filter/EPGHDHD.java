/*
 * View limited to HD channels: it sends EPG commands with the HD flag set and leaves reply
 * handling to the base class.
 */
package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class EPGHDHD extends AbstractEPGView {
	
	private static final String CLASSTAG = EPGHDHD.class.getSimpleName();
	
	public EPGHDHD(){
		setIsHD(true);
    }

	@Override
	public void requestChannels() {
		// Fetches the full channel lineup only: start channel 0, up to 9999 channels, start time 0
		// and duration 240.
		EPGCommand command = createCommand(true, 0, 9999, 0, 240);
		command.setListener(this);
		command.execute();
	}

	@Override
	public void requestPrograms(int startChannel, int channelCount, long startTime, int interval) {
		EPGCommand command = createCommand(false, startChannel, channelCount, startTime, interval);
		command.setListener(this);
		command.execute();
	}

	/**
	 * Fills a command from this view's state, reloading the base URL if it is empty.
	 * getSelectedViewFilterName must not be null here, because equals is called on it; when it
	 * names the subscribe view, the subscribed channels from a new EPGViewSubscribe are attached.
	 */
	private EPGCommand createCommand(boolean channelsOnly, int startChannel, int channelCount, long start, int duration) {

		if(TextUtils.isEmpty(url)) {
			url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance().getApplicationContext(),"linear_hydra_tvl_base_url");
		}

		EPGCommand epgComand = new EPGCommand()
		.setAppVersion(1)
		.setChannelCount(channelCount)
		.setChannelOnly(channelsOnly)
		.setDeviceId(getDeviceId())
		.setDeviceType(getDeviceType())
		.setDuration(duration)
		.setLocation(getLocation())
		.setRegionId(getRegionId())
		.setStartChannel(startChannel)
		.setStartDateTime(getStartDateTime(start))
		.setStatus(getStatus())
		.setTransactionID(Blackboard.getInstance().getUUID())
		.setView(getSelectedViewFilterName())
		.setIsHD(isHD())
		.setUrl(url);
		
		if(getSelectedViewFilterName().equals(EPGView.View.SUBSCRIBE.getName())) {
			EPGViewSubscribe epgSubscribe = new EPGViewSubscribe();
			epgComand.setChannelList(epgSubscribe.getSubscribeChannelList());
		}
		
		return epgComand;
	}
	
	@Override
	public void onCommandSuccess(Command c) {
		super.onCommandSuccess(c);
	}
	@Override
	public void onCommandError(Command c, Exception e) {
		super.onCommandError(c, e);
	}
	@Override
	public void cancelCommand() {
		// Only writes a log entry.
		MsvLog.i(CLASSTAG, "cancelCommand");
	}
	@Override
	public void cleanup() {
		super.cleanup();
	}
	@Override
	public View view() {
		// Reports no view filter; hd() below reports HD.
		return null;
	}
	@Override
	public HD hd() {
		return HD.HD;
	}
}
