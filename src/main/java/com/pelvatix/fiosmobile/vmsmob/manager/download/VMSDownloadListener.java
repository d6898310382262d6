package com.pelvatix.fiosmobile.vmsmob.manager.download;

/**
 * {@link VmsDownloadManager} class implements this interface to notify UI about
 * the progress and status of the download.
 * 
 */
public interface VMSDownloadListener {

	/**
	 * This function notifies the UI about the download progress.
	 * 
	 * @param percent
	 */
	public void updateUIForDownloadProgress(int percent,String fileName);

	/**
	 * This method notifies UI about the download status
	 * 
	 * @param downloadStatus
	 */
	public void updateUIForDownloadChanges(int downloadStatus);
	
}
