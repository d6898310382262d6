/*
 * Builds and runs one guide request. Each fluent setter stores its value in a field and also in an
 * insertion-ordered map under a key from Constants. The url is the only setter that skips the map.
 * execute composes the map into a name-value string and hands the url, that string and the
 * channel-only flag to a new EPGWorkerTask. The task reports back through onSuccess or onFail,
 * which store the result or the error and notify the listener registered through Command.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

public class EPGCommand extends Command implements EPGResponseListener<EPGWrapper>{

	private static final String TAG = EPGCommand.class.getSimpleName();
	
	private boolean channelOnly;
	private String regionId;
	private String startDateTime;
	private int duration;
	private String mTransactionID;
	private int channelCount;
	private String deviceId;
	private String deviceType;
	private int appVersion;
	private String location;
	private int startChannel;
	private String view;
	private boolean isHD;
	private String sort;
	private String status;
	private int pageNumber;
	private String channelList;
	private String url;

	/**
	 * Parameters keep the order in which their setters were first called. Calling a setter again
	 * replaces the value but keeps the key's original position, so the order of setter calls
	 * shapes the composed string.
	 */
	LinkedHashMap<String, Object> nameValuePairsHashMap = new LinkedHashMap<String, Object>();
	private EPGWorkerTask task;
	private EPGWrapper wrapper;

	public boolean isChannelOnly() {
		return channelOnly;
	}

	public EPGCommand setChannelOnly(boolean channelOnly) {
		this.channelOnly = channelOnly;
		nameValuePairsHashMap.put(Constants.CHANNEL_ONLY, String.valueOf(channelOnly));
		return this;
	}

	public String getRegionId() {
		return regionId;
	}

	public EPGCommand setRegionId(String regionId) {
		this.regionId = regionId;
		nameValuePairsHashMap.put(Constants.REGION_ID, regionId);
		return this;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public EPGCommand setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
		nameValuePairsHashMap.put(Constants.START_DATE_TIME, startDateTime);
		return this;
	}

	public int getDuration() {
		return duration;
	}

	public EPGCommand setDuration(int duration) {
		this.duration = duration;
		nameValuePairsHashMap.put(Constants.DURATION, String.valueOf(duration));
		return this;
	}

	/**
	 * The transaction id has no getter; it reaches the request only through the map.
	 */
	public EPGCommand setTransactionID(String tranId) {
		this.mTransactionID = tranId;
		nameValuePairsHashMap.put(Constants.TRANS, this.mTransactionID);
		return this;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public EPGCommand setChannelCount(int channelCount) {
		this.channelCount = channelCount;
		nameValuePairsHashMap.put(Constants.CHANNEL_COUNT, String.valueOf(channelCount));
		return this;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public EPGCommand setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		nameValuePairsHashMap.put(Constants.DEVICE_ID, deviceId);
		return this;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public EPGCommand setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		nameValuePairsHashMap.put(Constants.DEVICE_TYPE, deviceType);
		return this;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public EPGCommand setAppVersion(int appVersion) {
		this.appVersion = appVersion;
		nameValuePairsHashMap.put(Constants.APP_VERSION, String.valueOf(appVersion));
		return this;
	}

	public String getLocation() {
		return location;
	}

	public EPGCommand setLocation(String location) {
		this.location = location;
		nameValuePairsHashMap.put(Constants.LOCATION, location);
		return this;
	}

	public int getStartChannel() {
		return startChannel;
	}

	public EPGCommand setStartChannel(int startChannel) {
		this.startChannel = startChannel;
		nameValuePairsHashMap.put(Constants.START_CHANNEL, String.valueOf(startChannel));
		return this;
	}

	public String getView() {
		return view;
	}

	public EPGCommand setView(String view) {
		this.view = view;
		nameValuePairsHashMap.put(Constants.VIEW, view);
		return this;
	}

	public boolean isHD() {
		return isHD;
	}

	public EPGCommand setIsHD(boolean isHD) {
		this.isHD = isHD;
		// Stores the Boolean object itself, unlike setChannelOnly, which stores its string form.
		// The composer sees a different value type for this key.
		nameValuePairsHashMap.put(Constants.HD, isHD);
		return this;
	}

	public String getSort() {
		return sort;
	}

	public EPGCommand setSort(String sort) {
		this.sort = sort;
		nameValuePairsHashMap.put(Constants.SORT, sort);
		return this;
	}

	public String getStatus() {
		return status;
	}

	public EPGCommand setStatus(String status) {
		this.status = status;
		nameValuePairsHashMap.put(Constants.STATUS, status);
		return this;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public EPGCommand setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		nameValuePairsHashMap.put(Constants.PAGE_NUMBER, String.valueOf(pageNumber));
		return this;
	}

	public String getChannelList() {
		return channelList;
	}

	public EPGCommand setChannelList(String channelList) {
		this.channelList = channelList;
		nameValuePairsHashMap.put(Constants.CHANNEL_LIST, channelList);
		return this;
	}

	public EPGWrapper getWrapper() {
		return wrapper;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The url is kept out of the parameter map and is passed to the task as a separate first
	 * argument.
	 */
	public EPGCommand setUrl(String url) {
		this.url = url;
		return this;
	}

	public LinkedHashMap<String, Object> getListOfParams() {
		return nameValuePairsHashMap;
	}

	/**
	 * Each call creates a new task and overwrites the field, so cancelCommand can reach only the
	 * most recent task.
	 */
	@Override
	public void execute() {
		task = null;
		task = new EPGWorkerTask();
		task.setListener(this);
		String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
		// The task receives its arguments by position: url, then the composed parameters, then
		// "true" or "false" for channel-only.
		task.execute(new String[] {url, nameValuePairs, channelOnly ? "true" : "false"});
	}

	@Override
	public void onSuccess(EPGWrapper response) {
		// The response is stored before notifySuccess, so a listener can read it through
		// getWrapper inside its callback.
		wrapper = response;
		MsvLog.e(TAG, "Response ::  " + response);
		notifySuccess();
	}

	@Override
	public void onFail(EPGWrapper obj, Exception e) {
		MsvLog.e(TAG, "Exception in response : " + e);
		notifyError(e);
	}

	/**
	 * Cancel command if on going.
	 */
	public void cancelCommand() {
		// Does nothing before the first execute.
		if (task != null) {
			task.cancel(true);
		}
	}
	
	@Override
	public void setListener(CommandListener listener) {
		super.setListener(listener);
	}
	
}
