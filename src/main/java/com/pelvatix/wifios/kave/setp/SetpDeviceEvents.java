/*
 * Declares the callbacks through which each decoded set-top box reply reaches its listener. Every
 * method returns void, so a listener sends nothing back through them. Most list replies arrive as
 * several separate arrays per call rather than as objects, and program guide replies arrive as
 * SetpGTPData arrays.
 */
package com.pelvatix.wifios.kave.setp;

/**
 * Replies and events of one set-top box, decoded by SetpDevice.onSetpPacketReceived.
 */
public interface SetpDeviceEvents {

	public void onCategoryResponseReceived(byte[] categoryIds, String[] categoryNames);

	public void onChannelResponseReceived(short[] channelNumbers, short[] serviceIds, String[] channelNames,
			int[] logoids);

	public void onWidgetResponseReceived(int[] widgetIds, int[] widgetLogoIds, String[] widgetNames,
			String[] widgetDiscriptions, int[] isPasswordProtecteds);

	public void onWidgetCategoryResponseReceived(byte[] widgetCategoryId, String[] widgetCategoryName);

	public void onGeneralResponseReceived();

	public void onProgramInfoResponseReceived(SetpGTPData[] gtpData);

	public void onProgramDetailInfoReceived(SetpGTPData[] gtpData);

	/**
	 * Carries only an int code; which transfer was cancelled is not passed.
	 */
	public void onCancelTransferReceived(int errorCode);

	/**
	 * onGTPError and onTimeOut carry no data, so a listener that needs to know which request
	 * failed has to keep track of it itself.
	 */
	public void onGTPError();

	public void onTimeOut();

	public void onDeviceInfoReceived(String ipAddress, String deviceName, String macAddress, String softwareVersion,
			String deviceModel, String internal, String external, int deviceType);

	public void onFiosTvInfoReceived(String widgetInfo, String vodInfo, String dvrInfo, String channelInfo,
			int tunerInfo);

	public void onPhysicalRemoteEvent(int physicalRemoteEvent, String sourceMac);

	/**
	 * Both launch replies pass their result as a short, not an int.
	 */
	public void onFiosTvLaunchVODResponseReceived(short vodResponse);

	public void onFiosTvLaunchDVRResponseReceived(short dvrResponse);
}
