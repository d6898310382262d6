package com.pelvatix.fiosmobile.mm.service.download;

/**
 * Callback through which a download reports progress, passing the item whose progress changed.
 */
public interface DownloadListener {
	/**
	 * Progress notification for a download item.
	 *	
	 * @param downloadItem
	 */
	public void progressNotification(DownloadItem downloadItem);
}
