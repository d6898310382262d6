/*
 * Base for TV-listing views that fetch channel and program data with EPGCommand and gather the
 * replies into one lazily built EPGProgramGrid. Subclasses create and run the commands and
 * register this view as their listener. onCommandSuccess checks the reply status, copies channels
 * or programs into the grid, marks the fetched block and passes the status to the
 * EPGStatusListener. Reply times arrive as GMT digit strings and are converted to STB milliseconds
 * with a formatter that every instance shares. cleanup drops the grid, start time and listener, so
 * the next use starts fresh.
 */
package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGMetadata;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGStatusListener;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGWrapper;
import com.pelvatix.fiosmobile.tvlisting.migration.Utils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractEPGView implements EPGView {

	private static final String TAG = AbstractEPGView.class.getSimpleName();
	protected EPGProgramGrid programGrid;
	protected EPGStatusListener statusListener;
	protected long startTime;
	protected static TimeZone timeZoneGMT = TimeZone.getTimeZone("GMT");
	/**
	 * Shared parser for 14-digit GMT timestamps (year, month, day, hour, minute, second), set up
	 * once in the static block below.
	 */
	private static SimpleDateFormat format;
	boolean	isHD;
	String selectedViewFilterName;
	/**
	 * Base URL of the listing service, read from bootstrap config when the view is built;
	 * subclasses read it again if it is still empty when they create a command.
	 */
	protected String url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getInstance().getApplicationContext(),"linear_hydra_tvl_base_url");

	public AbstractEPGView() {
		super();
	}
	static {
		format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(timeZoneGMT);
	}

	/**
	 * @return the isHD
	 */
	public boolean isHD() {
		return isHD;
	}
	/**
	 * @param isHD the isHD to set
	 */
	public void setIsHD(boolean isHD) {
		this.isHD = isHD;
	}


	/**
	 * @return the selectedViewFilterName
	 */
	public String getSelectedViewFilterName() {
		return selectedViewFilterName;
	}
	/**
	 * @param selectedViewFilterName the selectedViewFilterName to set
	 */
	public void setSelectedViewFilterName(String selectedViewFilterName) {
		this.selectedViewFilterName = selectedViewFilterName;
	}

	@Override
	public EPGProgramGrid getProgramGrid() {
		// Built on first use; a start time of 0 means none was set, so the default from
		// initStartTime is used and kept in the field.
		if (programGrid == null) {
			if (startTime == 0) {
				startTime = initStartTime();
			}
			programGrid = new EPGProgramGrid(startTime);
		}
		return programGrid;
	}

	@Override
	public void setProgramGrid(EPGProgramGrid programGrid) {
		this.programGrid = programGrid;
	}
	
	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public EPGStatusListener getStatusListener() {
		return statusListener;
	}

	@Override
	public void setStatusListener(EPGStatusListener statusListener) {
		this.statusListener = statusListener;
	}
	
	protected long initStartTime() {
		return Utils.getStartingTime();
	}

	@Override
	public void onCommandSuccess(Command c) {
		if (c instanceof EPGCommand) {
			EPGCommand command = (EPGCommand) c;
			EPGWrapper wrapper = command.getWrapper();
			// Only a wrapper with status TV00, in any letter case, feeds the grid; the listener
			// below is told in every case, with a null code and reason when there is no wrapper.
			if (wrapper != null && "TV00".equalsIgnoreCase(wrapper.getStatusCode())) {
				pushDataToGrid(wrapper, command.isChannelOnly());
				markBlocks(command);
			}
			if (statusListener != null) {
				statusListener.onStatusSuccess(command, wrapper == null ? null : wrapper.getStatusCode(),
						wrapper == null ? null : wrapper.getStatusReason());
			}
		}
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		if (c instanceof EPGCommand) {
			EPGCommand command = (EPGCommand) c;
			EPGWrapper wrapper = command.getWrapper();
			String statusCode = null;
			String statusReason = null;
			if (statusListener != null) {
				statusCode = wrapper == null ? null : wrapper.getStatusCode();
				statusReason = wrapper == null ? null : wrapper.getStatusReason();
				statusListener.onStatusFail(command, statusCode, statusReason, e);
			}
		}
	}
	
	protected void pushDataToGrid(EPGWrapper wrapper, boolean isChannelOnly) {
		EPGMetadata metadata = wrapper.getMetaData();
		if (metadata != null) {
			EPGProgramGrid grid = getProgramGrid();
			List<EPGChannel> channels = wrapper.getChannelList();
			// A channel-only reply defines the grid rows and lineup metadata; any other reply
			// carries programs for channels the grid already holds.
			if (isChannelOnly && channels != null) {
				grid.addChannels(wrapper.getChannelList());
				grid.setLineupCount(metadata.getLineupCount());
				grid.setMaxChannel(metadata.getMaxChannel());
				grid.setMinChannel(metadata.getMinChannel());
				grid.setStartingTime(getTimeInSTBMillis(metadata.getStartTime()));
			} else {
				if (channels == null || channels.isEmpty()) {
					return;
				}
				// programGrid is the same object as grid here, because getProgramGrid created it
				// above. Once more than 5000 blocks are marked, the grid is cleared before new
				// data goes in.
				if(programGrid.getNumberOfMarkedBlocks() > 5000) {
					MsvLog.d(TAG, "Clearing the grid.");
					programGrid.clearGrid();
				}
				programGrid.resetSchedProgram();
				for (EPGChannel c : channels) {
					// Programs are matched to grid rows by channel number; channels the grid does
					// not list are dropped, and putAll overwrites entries with the same key.
					int index = grid.channelNumbers.indexOf(Integer.valueOf(c.getNumber()));
					if (index >= 0) {
						grid.channelList.get(index).getProgramMap().putAll(c.getProgramMap());
					}
				}
			}
		}
	}

	/**
	 * Rows start at the position of the command's start channel and cover as many channels as came
	 * back: start channel at position 10 with 25 channels gives rows 10 to 34.
	 */
	protected void markBlocks(EPGCommand command) {
		List<Integer> channelNumbers = programGrid.channelNumbers;
		if (!channelNumbers.isEmpty()) {
			EPGWrapper wrapper = command.getWrapper();
			EPGMetadata metadata = wrapper.getMetaData();
			List<EPGChannel> list = wrapper.getChannelList();
			int startIndex = channelNumbers.indexOf(command.getStartChannel());
			int endIndex = list.size() + startIndex - 1;
			long startTime = getTimeInSTBMillis(metadata.getStartTime());
			long endTime = getTimeInSTBMillis(metadata.getEndTime());
			programGrid.markBlock(startIndex, endIndex, startTime, endTime);
		}
	}
	protected String getLocation() {
		return HydraAuthManagerUtils.isDeviceInHome() ? "IH" : "OH";
	}
	protected String getRegionId() {

		HydraActivation hydraActivation = Blackboard.getInstance().getHydraActivation();
		// Without an activation record a fixed region id is used.
		return hydraActivation != null ? hydraActivation.getEPGRegion() : "3415" ;
	}
	protected String getDeviceType() {
		return FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal();
	}
	protected String getStatus() {
		
		// When not streaming from cloud the result is VMS; otherwise activation status code 20
		// gives EA, 23 gives TVC and any other code gives REG.
		return !FiosTVApplication.getVMSUserProfile().isStreamingFromCloud() ? "VMS" : 
			HydraAuthManagerUtils.getHydraActivationStatusCode() == 20 ? "EA" :
				HydraAuthManagerUtils.getHydraActivationStatusCode() == 23 ? "TVC" : "REG";
	}
	protected String getDeviceId() {
		return FiosTVApplication.GetMsvAppData() == null ? "" : FiosTVApplication.GetMsvAppData().getDeviceID();
	}
	/**
	 * Converts an STB-millis time back to GMT and formats it in the same 14-digit pattern as the
	 * replies, with a new formatter on each call.
	 */
	protected String getStartDateTime(long start) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(Utils.getGMTCalendarFromSTB(start).getTime());
	}
	
	/**
	 * Reads the decimal digits of the value as a 14-digit GMT timestamp and converts it to STB
	 * milliseconds; if parsing fails, it logs and returns the input unchanged.
	 */
	private long getTimeInSTBMillis(long gmtTimeLong) {
		String gmtTime = String.valueOf(gmtTimeLong);
		long gmtLong = gmtTimeLong;
		try {
			Date date = format.parse(gmtTime);
			gmtLong = Utils.getGMTToSTBMillis(date.getTime());
		} catch (ParseException e) {
			MsvLog.d(getClass().getSimpleName(), "Parsing exception : " + e);
		}
		return gmtLong;
	}
	
	@Override
	public void cleanup() {
		// Clearing the grid and then setting it to null makes the next getProgramGrid build a new
		// one, and resetting startTime to 0 makes it pick a fresh default start.
		if (programGrid != null) {
			programGrid.clearGrid();
			programGrid.clearChannelList();
			programGrid = null;
		}
		startTime = 0;
		statusListener = null;
	}
}
