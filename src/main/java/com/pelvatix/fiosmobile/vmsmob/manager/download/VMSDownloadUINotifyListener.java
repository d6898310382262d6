package com.pelvatix.fiosmobile.vmsmob.manager.download;

import com.pelvatix.fiosmobile.data.DVRProgram;

/**
 * {@link VmsDownloadManager} class implements this interface
 * for listening to the download request sent via the SDK
 * 
 */
public interface VMSDownloadUINotifyListener {

	/**
	 * This function notifies the UI that the download is started
	 * 
	 * @param taskId
	 */
	public void notifyDownloadStartedSuccessfully(String taskId);

	/**
	 * This function notifies the UI that there is an error while
	 * downloading
	 * 
	 * @param errMsg
	 */
	public void notifyDVRDownloadError(String errMsg, DVRProgram program);

    public void requestAssetCheckIn(DVRProgram device);

    void handleDownloadCancelSuccess(String taskId);

    void refreshAndRequestNextDownload();

	void updateSyncProgressStatus(int perc,String taskId);

}
