/*
 * Acts as a process-wide single instance that holds the chosen view filter code and HD filter
 * code. getFilter builds the matching view through the factories when needed and registers itself
 * as that view's status listener. Program grid access, channel requests and program requests all
 * go through that view. Status callbacks from the view are logged, passed on to an optional outer
 * listener, and clear the in-progress flag that requestPrograms uses to allow only one program
 * request at a time.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import com.pelvatix.fiosmobile.tvlisting.migration.filter.AbstractEPGView;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGHDFactory;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGView;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGViewFactory;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class EPGManager implements EPGStatusListener{
	private static final String TAG = EPGManager.class.getSimpleName();
	
	private static EPGManager instance = new EPGManager();
	
	/**
	 * Default codes passed to EPGViewFactory and EPGHDFactory in getFilter. Setting a new code
	 * takes effect on the next getFilter call.
	 */
	private int selectedViewFilter = 5001;
	private int selectedHDFilter = 5011;
	private AbstractEPGView selectedView;
	
	private EPGStatusListener statusListener;
	private boolean isInProgress;

	private EPGManager() {}
	
	public synchronized static EPGManager getInstance() {		
		return instance;
	}
	
	/**
	 * Builds a new view when there is none, when its code differs from selectedViewFilter, or when
	 * its HD flag differs from the HD filter's. The old view is cleaned up only when the HD flag
	 * differs and its code is not 5003. A change of view code alone replaces the view without
	 * calling cleanup.
	 */
	private EPGView getFilter() {	
		if(selectedView == null || selectedView.view().value() != selectedViewFilter || selectedView.isHD() != EPGHDFactory.getEPGHD(selectedHDFilter).isHD()) {
			if(selectedView != null && selectedView.view().value() != 5003 && selectedView.isHD() != EPGHDFactory.getEPGHD(selectedHDFilter).isHD()) {
				selectedView.cleanup();
				selectedView = null;
			}
			
			selectedView = EPGViewFactory.getEPGView(selectedViewFilter);
			selectedView.setIsHD(EPGHDFactory.getEPGHD(selectedHDFilter).isHD());
			selectedView.setStatusListener(this);
		}
		
		return selectedView;
	}
	
	public EPGProgramGrid getProgramGrid() {
		return getFilter().getProgramGrid();
	}
	
	public int getSelectedViewFilter() {
		return selectedViewFilter;
	}

	public int getSelectedHDFilter() {
		return selectedHDFilter;
	}
	

	public void setSelectedViewFilter(int selectedViewFilter) {
		this.selectedViewFilter = selectedViewFilter;
	}

	public void setSelectedHDFilter(int selectedHDFilter) {
		this.selectedHDFilter = selectedHDFilter;
	}

	public EPGStatusListener getStatusListener() {
		return statusListener;
	}

	public void setStatusListener(EPGStatusListener statusListener) {
		this.statusListener = statusListener;
	}
	

	@Override
	public void onStatusSuccess(EPGCommand command, String status, String reason) {
		
		MsvLog.d(TAG, "Status : " + status);
		MsvLog.d(TAG, "Reason : " + reason);
		
		if(statusListener != null) {
			statusListener.onStatusSuccess(command, status, reason);
		}
		
		// The flag is cleared after the outer listener runs. A requestPrograms call made from
		// inside that callback is therefore still ignored.
		isInProgress = false;
	}

	@Override
	public void onStatusFail(EPGCommand command, String status, String reason, Exception exec) {

		MsvLog.d(TAG, "Status : " + status);
		MsvLog.d(TAG, "Reason : " + reason);
		MsvLog.d(TAG, "Exception : " + exec);
		
		if(statusListener != null) {
			statusListener.onStatusFail(command, status, reason, exec);
		}
		
		isInProgress = false;
	}
	
	/**
	 * Uses selectedView directly, so getFilter, for example through getProgramGrid, must have run
	 * first; before that the field is null. The grid is cleared before the view requests channels.
	 */
	public void requestChannels() {
		
		selectedView.getProgramGrid().clearGrid();
		selectedView.getProgramGrid().clearChannelList();
		
		selectedView.requestChannels();
	}
	
	/**
	 * Calls made while a request is in progress are dropped, not queued. The flag is cleared only
	 * by onStatusSuccess or onStatusFail.
	 */
	public synchronized void requestPrograms (int startIndex, int channelCount, long startTime, int duration) {
		if(!isInProgress){
			// startIndex is a position in the grid's channel list. The server receives that
			// channel's number. A lookup that throws leaves no request in progress.
			EPGChannel channel = (EPGChannel) getProgramGrid().getChannelList().get(startIndex);
			
			isInProgress = true;
			selectedView.requestPrograms( channel.number, channelCount, startTime, duration);
	    }
	}
	
}
