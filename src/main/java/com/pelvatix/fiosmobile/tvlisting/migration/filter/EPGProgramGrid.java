package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import com.crashlytics.android.Crashlytics;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the program cache for the guide, one EPGChannel per row, plus flags that tell callers
 * whether the data changed or was marked since they last checked.
 */
public class EPGProgramGrid {

	private final String TAG = EPGProgramGrid.class.getSimpleName();
	
	/**
	 * This flag is used to denote that any of the data in this grid have changed. This helps the caller
	 * to understand if the grid data was changed inspite of marking it
	 */
	private boolean gridHasChanged;
	
	/**
	 * This flag is used to denote if the grid was marked between two calls to the property. Note: If the
	 * grid was marked between two actions this needs to be cleared manually by calling the setDirty method
	 */
	private boolean gridIsDirty;
	
	private long startingTime;
	/**
	 * A copy-on-write list, so loops over it see a snapshot and are not broken by addChannels or
	 * clearChannelList running at the same time.
	 */
	List<EPGChannel> channelList = new CopyOnWriteArrayList<EPGChannel>();
	/**
	 * Vector to store the channel numbers list
	 */
	protected Vector<Integer> channelNumbers = new Vector<Integer>();
	private int numberOfMarkedBlocks;
	
	private int minChannel;
	private int maxChannel;
	private int lineupCount;
	

	public EPGProgramGrid(long startingTime) {
		channelList.clear();
		channelList.clear();
		this.startingTime = startingTime;
		this.numberOfMarkedBlocks = 0;
	}

	public boolean hasGridChanged() {
		return gridHasChanged;
	}

	public void setGridChanged(boolean gridHasChanged) {
		this.gridHasChanged = gridHasChanged;
	}

	public boolean isDirty() {
		return gridIsDirty;
	}

	public void setDirty(boolean value) {
		gridIsDirty = value;
	}

	/**
	 * Both indices are inclusive. Nothing is marked unless startChannelIndex is at least 0 and
	 * endChannelIndex is below the list size. If start is greater than end, the loop does not run.
	 */
	public void markBlock(int startChannelIndex, int endChannelIndex, long startTime, long endTime) {
		/**
		 * To mark a block or a set of blocks in cache, method called with the start channel index and end channel index
		 */
		if(startChannelIndex >= 0 && channelList!=null && !channelList.isEmpty() && channelList.size()>endChannelIndex){
			for (int i = startChannelIndex; i <= endChannelIndex; i++) {
				EPGChannel channel = channelList.get(i);
				if(channel!=null)
					numberOfMarkedBlocks += channel.markBlock(startTime, endTime, startingTime);
			}
		}
	}

	/**
	 * Returns false for a negative or out-of-range index, an empty list, a null channel, or any
	 * exception from the channel check.
	 */
	public boolean isBlockLoaded(int channelIndex, long time) {
		boolean isBlockLoaded = false;
		try{
			/**
			 * To check if any block was loaded or marked to a particular channel for a given time interval
			 */
			/**
			 * channel index cant be less than zero. To avoid the exception to this it is checked here
			 */
			if(channelList!=null && !channelList.isEmpty() && channelIndex >= 0){
				try {
					if(channelList.size()>channelIndex){
						EPGChannel channel = channelList.get(channelIndex);
						if(channel!=null)
							isBlockLoaded = channel.isBlockLoaded(time, startingTime);
					}
				} catch (Exception e) {
					MsvLog.e(TAG, e);
				}
			}
		}catch(Exception e)
		{
			MsvLog.e(TAG, e);
		}
		
		return isBlockLoaded;
	}
	
	public long getStartingTime() {
		return startingTime;
	}

	public void setStartingTime(long startingTime) {
		this.startingTime = startingTime;
	}

	/**
	 * Empties each channel's programs but keeps the channels themselves and their numbers, so the
	 * grid can be refilled without reloading the lineup.
	 */
	public void clearGrid() {
		/**
		 * Method called to clear all the programs and the data in the cache
		 */
		if(channelList!=null && !channelList.isEmpty()){
			for (EPGChannel c : channelList) {
				if(c!=null)
					c.clearPrograms();
			}
		}
		numberOfMarkedBlocks = 0;
	}
	
	/**
	 * channels must not be null, because addAll would throw. Both lists are cleared first so their
	 * indices start aligned.
	 */
	public void addChannels(List<EPGChannel> channels) {

		/**
		 * Method to set the channel list on the grid. 
		 */
		this.channelList.clear();	
		this.channelNumbers.clear();

		this.channelList.addAll(channels);
		loadChannelNumbers(channels);
	}
	
	/**
	 * Leaves numberOfMarkedBlocks and the programs of the removed channels untouched.
	 */
	public void clearChannelList() {
		if(channelList==null || channelList.isEmpty())
			return;
		
		this.channelList.clear();	
		this.channelNumbers.clear();
	}
	
	public int getNumberOfMarkedBlocks() {
		return numberOfMarkedBlocks;
	}

	public int getMinChannel() {
		return minChannel;
	}

	public void setMinChannel(int minChannel) {
		this.minChannel = minChannel;
	}

	public int getMaxChannel() {
		return maxChannel;
	}

	public void setMaxChannel(int maxChannel) {
		this.maxChannel = maxChannel;
	}

	public int getLineupCount() {
		return lineupCount;
	}

	public void setLineupCount(int lineupCount) {
		this.lineupCount = lineupCount;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<EPGChannel> getChannelList() {
		return channelList;
	}

	/**
	 * Clear the recorded status of the program
	 * 
	 */
	public void resetRecordedProgram() {
		if(channelList == null || channelList.isEmpty())
			return;
		for(EPGChannel ch:channelList){
			Set<Map.Entry<Long, Program>> progs = ch.getProgramMap().entrySet();
			for (Map.Entry<Long, Program> prog : progs) {
			
				prog.getValue().setRecording(false);
				prog.getValue().setRecorded(false);
				prog.getValue().setProtected(false);
			}
		}
	}

	/**
	 * Clear the scheduled and conflict status of the program
	 * 
	 */
	public void resetSchedProgram() {
		if(channelList == null || channelList.isEmpty())
			return;
		for (EPGChannel ch : channelList) {
			Set<Map.Entry<Long, Program>> progs = ch.getProgramMap().entrySet();
			for (Map.Entry<Long, Program> prog : progs) {
				prog.getValue().setScheduled(false);
				prog.getValue().setConflict(false);
			}
		}
	}
	
	/**
	 * Update the dvr status of the given programs into the grid
	 */
	public void setDvrStatusInGrid(List<DVRProgram> dvrProgramList, int dvrStatus) {
		
		/**
		 * Method to set the dvr status of the program in the program grid
		 */
		try{
			if(channelList== null || channelList.isEmpty())
				return;
	
			for(DVRProgram program:dvrProgramList){
				Integer progChanNum = program.getChannelNumber();
				// Skips DVR programs whose channel is not in the grid, or whose index would be
				// past the end of channelList.
				if(!channelNumbers.contains(progChanNum) || channelList.size()<=channelNumbers.indexOf(progChanNum)){
					/**
					 * the program channel number doesn't exist in channels list
					 */
					continue;
				}
				EPGChannel progChan = channelList.get(channelNumbers.indexOf(progChanNum));/* channelNumbers is same as channelList, there for index is same */
				long ONE_MINUTE_IN_MILLISECS = 60 * 1000;
				switch(dvrStatus){
					
					case 1:
						for(Program theProg:progChan.getProgramMap().values()){
							// Requires an exact match of id, start and end. Every matching program
							// is updated, not just the first.
							if(theProg!=null && (program.getChannelNumber()==progChan.getNumber()) && theProg.getFiosId().equals(program.getFiosId()) 
									&& program.getStartTime() == theProg.getStartTime() && program.getEndTime() == theProg.getEndTime()){
								theProg.setScheduled(program.isScheduled());
								theProg.setConflict(program.isInConflict());
							}
						}
					break;	
						
					case 2:
						for(Program chanProg:progChan.getProgramMap().values()){
							// Allows the recording to start up to 60000 ms before the grid
							// program. For example, a program at start S and end E matches a
							// recording from S - 60000 to E, but not one ending after E. Only the
							// first match is updated.
							if((program.getChannelNumber()==progChan.getNumber()) && chanProg.getFiosId().equals(program.getFiosId()) 
									&& program.getStartTime() >= (chanProg.getStartTime() -ONE_MINUTE_IN_MILLISECS) && program.getEndTime() <= chanProg.getEndTime()){
								chanProg.setRecording(program.isRecording());
								chanProg.setRecorded(program.isRecorded());
								chanProg.setProtected(program.isProtected());
								
								// A recording or recorded program is no longer shown as scheduled
								// or as part of a series recording.
								chanProg.setScheduled(false);
								chanProg.setRecordingSeries(false);
								break;
							}
						}
						break;
						
					case 6:
						for(Program chanProg:progChan.getProgramMap().values()){
							if((program.getChannelNumber()==progChan.getNumber()) && chanProg.getFiosId().equals(program.getFiosId()) 
									&& program.getStartTime() >= (chanProg.getStartTime() -ONE_MINUTE_IN_MILLISECS) && program.getEndTime() <= chanProg.getEndTime()){
								chanProg.setRecording(program.isRecording());
								chanProg.setRecorded(program.isRecorded());
								chanProg.setProtected(program.isProtected());
								
								chanProg.setScheduled(false);
								chanProg.setRecordingSeries(false);
								break;
							}
						}
						break;
					

				}
			}
		}catch(Exception e){
			Crashlytics.logException(e);
			MsvLog.e(TAG, "Exception : " + e);
		}
	}	
	
	

	/**
	 * This method will update the Conflict-Error state for the program
	 */
	public void updateConflictErrorState(Program program) {

		/**
		 * To set conflict error state for program into epgProgramGrid
		 */
		if(program==null || channelList == null || channelList.isEmpty())
			return;
		int progChanNum = program.getChannelNumber();
		int index = channelNumbers.indexOf(progChanNum);
		
		if(index<0)/* To protect from ArrayIndexOutOfBound exception. if channel does not exist in channelList cache */
			return;
		EPGChannel channel = channelList.get(index);
		
		Iterator<Program> programs = channel.getProgramMap().values().iterator();
		while(programs.hasNext()){
			Program p = programs.next();
			if(p!=null && program.getFiosId().equals(p.getFiosId()) && program.getStartTime() == p.getStartTime()  && program.getEndTime() == p.getEndTime()){
				p.setConflict(true);
				p.setConflictError(true);
			}
		}
	}

	/**
	 * Returns the live vector that backs the index lookups. Changing it breaks the alignment with
	 * channelList.
	 */
	public List<Integer> getChannelsNumbers() {
		return channelNumbers;

	}

	/**
	 * Update Channels Numbers List from given Channel List
	 * 
	 * @param channels
	 *            - Channel List
	 */
	private void loadChannelNumbers(List<EPGChannel> channels) {
		// On null or empty input the vector is left as it is; addChannels has already cleared it.
		if(channels==null || channels.isEmpty())
			return;
		channelNumbers.clear();
		for (EPGChannel c : channels) {
			channelNumbers.add(c.getNumber());
		}

	}	
	

}
