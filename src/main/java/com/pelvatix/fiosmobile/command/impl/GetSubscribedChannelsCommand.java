package com.pelvatix.fiosmobile.command.impl;

import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.livetv.LiveTVDataManagerUpdateListener;
import com.pelvatix.fiosmobile.livetv.LiveTVDataWrapper;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraDataTask;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

/**
 * <code><pre>
 * GetSubscribedChannelsCommand
 * 
 * The command class to get subscribed channel list.
 * </pre></code>
 */
public class GetSubscribedChannelsCommand extends Command  implements LiveTVDataManagerUpdateListener{
	
	private static final String TAG = 
			GetSubscribedChannelsCommand.class.getSimpleName();
	private static final String BAR = "|";
	private CommandListener mListener;

	private String dateTime;
	private int duration;
	private String category;
	private String sortBy;
	private int startChannel;
	private int channelCount;
	private int pageNumber;
	private String view;
	private String regionId;
	private String channelOnly;
	private String status;
	private boolean subscribed;
	private String location;
	private String devType;
	private int appVersion;
	private String channelList;
	private String transID;
	private String mSlotKey;
	private String mUri;
	
	// Request parameters sent to the hydra server
		protected LinkedHashMap<String, Object> nameValuePairs = 
							new LinkedHashMap<String, Object>();
		
		/**
		 * @return the transID
		 */
		public String getTransID() {
			return transID;
		}

		/**
		 * @param transID the transID to set
		 */
		public void setTransID(String transID) {
			this.transID = transID;
		}

		/**
		 * @return the mSlotKey
		 */
		public String getSlotKey() {
			return mSlotKey;
		}

		/**
		 * @param mSlotKey the mSlotKey to set
		 */
		public void setSlotKey(String mSlotKey) {
			this.mSlotKey = mSlotKey;
		}

	    // private flag for running command
	    private boolean isCommandRunning = false;

	private int taskCode = -1;
	private LiveTVDataWrapper subscribedChannelInfo;
	
	public boolean isCommandRunning() {
		return isCommandRunning;
	}

	/**
	 * @param isCommandRunning the isCommandRunning to set
	 */
	private void setCommandRunning(boolean isCommandRunning) {
		this.isCommandRunning = isCommandRunning;
	}

	public String getUri() {
		return mUri;
	}

	public void setUri(String uri) {
		this.mUri = uri;
	}

	/**
	 * Sets the listener notified about the command result.
	 *  
	 */
	public void setCommandListener(CommandListener listener) {
		// The listener is kept here and also passed to the base Command, which sends the
		// notifications.
		mListener = listener;
		super.setListener(mListener);
	}
	
	/**
     * Executes the command.
     */
    @Override
    public void execute() {
    	// The running flag is raised before the request and cleared only in onTaskUpdate.
    	setCommandRunning(true);
    	getNumValuePairs();
    	// Gets the channel info from the hydra server
		LiveTVHydraDataTask hydraTask = new LiveTVHydraDataTask(mSlotKey, taskCode, category);
		//set the listener
		hydraTask.setLiveTVDataManagerUpdateListener(this);
		 //get the NameValuePair to concatenate to mUri and pass to hydra server
		 String nvPair=FiOSURLComposer.generateNameValuePairString(nameValuePairs);
		// Calls the async task
		hydraTask.execute(mUri, String.valueOf(channelOnly), String.valueOf(pageNumber), String.valueOf("true"), nvPair);
		
    }

	/**
	 * Returns the channel data received from the server.
	 *  
	 */
	public LiveTVDataWrapper getLiveTVDataWrapper() {
		
		return subscribedChannelInfo;
	}


	
	/**
	 * @param taskCode the task code of the finished task
	 * @param message response message from LiveTVManager.processIntent
	 */
	@Override
	public void onTaskUpdate(int taskCode, Message message){
	    this.taskCode = taskCode;
	    
		// Any payload other than a LiveTVDataWrapper or a FiOSServiceException, including null, is
		// reported as a general error.
		if (message.obj instanceof LiveTVDataWrapper){
	        subscribedChannelInfo = (LiveTVDataWrapper)message.obj;
	        notifySuccess();
	        
		}else if (message.obj instanceof FiOSServiceException){
			notifyError((FiOSServiceException)message.obj);
		}else{
			notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL));
		}
		// The flag is cleared after the listener is notified, so the command still reads as
		// running inside the callbacks.
		isCommandRunning = false; 
	}
	/**
	 * @return the channelOnly
	 */
	public String getChannelOnly() {
		return channelOnly;
	}

	/**
	 * @param channelOnly the channelOnly to set
	 */
	public void setChannelOnly(String channelOnly) {
		this.channelOnly = channelOnly;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		// A null category becomes "All", and "tv shows" in any case becomes "tvshows". If this
		// setter is never called, category stays null and "cat" is not sent.
		if(category == null){
			category = "All";
		}
		this.category = category.equalsIgnoreCase("tv shows") ? "tvshows" : category;
	}

	/**
	 * @return the sortBy
	 */
	public String getSortBy() {
		return sortBy;
	}

	/**
	 * @param sortBy the sortBy to set
	 */
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	
	/**
	 * @return the channelCount
	 */
	public int getChannelCount() {
		return channelCount;
	}

	/**
	 * @param channelCount the channelCount to set
	 */
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @param pageNumber the pageNumber to set
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * @return the regionId
	 */
	public String getRegionId() {
		return regionId;
	}

	/**
	 * @param regionId the regionId to set
	 */
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the view
	 */
	public String getView() {
		return view;
	}

	/**
	 * @param view the view to set
	 */
	public void setView(String view) {
		this.view = view;
	}

	/**
	 * @return the startChannel
	 */
	public int getStartChannel() {
		return startChannel;
	}

	/**
	 * @param startChannel the startChannel to set
	 */
	public void setStartChannel(int startChannel) {
		this.startChannel = startChannel;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the devType
	 */
	public String getDevType() {
		return devType;
	}

	/**
	 * @param devType the devType to set
	 */
	public void setDevType(String devType) {
		this.devType = devType;
	}

	/**
	 * @return the appVersion
	 */
	public int getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the channelList
	 */
	public String getChannelList() {
		return channelList;
	}

	/**
	 * @param channelList the channelList to set
	 */
	public void setChannelList(String channelList) {
		this.channelList = channelList;
	}

	/**
	 * @return the subscribed
	 */
	public boolean isSubscribed() {
		return subscribed;
	}

	/**
	 * @param subscribed the subscribed to set
	 */
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * @return int the taskCode
	 */
	public int getTaskCode() {
		return taskCode;
	}

	/**
	 * @param taskCode the taskCode to set
	 */
	public void setTaskCode(int taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * 
	 * Fills the request parameters list
	 * 
	 */
	private void getNumValuePairs() {	
		
		// A channelOnly of "V", ignoring case, is sent as "F". Any other value, including null, is
		// sent unchanged.
		nameValuePairs.put("chonly", String.valueOf('V').equalsIgnoreCase(channelOnly) ? String.valueOf('F'): channelOnly);
		nameValuePairs.put("regid",regionId);
		nameValuePairs.put("devtype",devType);
		nameValuePairs.put("appver",String.valueOf(appVersion));
		nameValuePairs.put("chcount",String.valueOf(channelCount));
		nameValuePairs.put("loc",location);
		nameValuePairs.put("subscription", Boolean.toString(subscribed));
		nameValuePairs.put("dt", dateTime);
		nameValuePairs.put("dur", Integer.toString(duration));
		nameValuePairs.put("chlist",channelList);
		nameValuePairs.put("Trans",transID);
		
		// "stch" and "pgno" are sent only for values above zero. "view", "sort" and "cat" are sent
		// only when non-empty.
		nameValuePairs.remove("stch");
		nameValuePairs.remove("view");
		nameValuePairs.remove("sort");
		nameValuePairs.remove("cat");
		nameValuePairs.remove("pgno");
		if(startChannel >0)
			nameValuePairs.put("stch",Integer.toString(getStartChannel()));
		if(!TextUtils.isEmpty(view))
			nameValuePairs.put("view", view);
		if(!TextUtils.isEmpty(sortBy))
			nameValuePairs.put("sort", sortBy);
		if(!TextUtils.isEmpty(category))
			nameValuePairs.put("cat", category);
		nameValuePairs.put("status", status);
		
		if(pageNumber > 0)
			nameValuePairs.put("pgno",Integer.toString(pageNumber));
	}

}
