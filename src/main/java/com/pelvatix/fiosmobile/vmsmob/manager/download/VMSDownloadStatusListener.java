/*
 * Passes download events from the broadcast receiver on to the UI listener obtained from
 * VmsDownloadManager and to the shared download notification. Start and completion also show a
 * toast. Completion additionally asks the UI listener to refresh and request the next download.
 * The release, in-home and VMS-changed callbacks only log.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.content.Context;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Class implements the {@link DownloadRecieverAppInterface} to 
 * receive the notifications on the download status
 * 
 *
 */
public class VMSDownloadStatusListener implements DownloadRecieverAppInterface {

	private Context mContext;
	private static VMSDownloadStatusListener mVMSDownloadStatusListener;
	private static final String TAG = VMSDownloadStatusListener.class.getSimpleName();
	/**
	 * Static, so it is read once when this class loads. If VmsDownloadManager later returns a
	 * different listener, this field still holds the first one.
	 */
	private static VMSDownloadUINotifyListener fragmentListener =  
			VmsDownloadManager.getListener();

	/**
	 * 
	 * @return an instance of {@link VMSDownloadStatusListener}
	 */
	public static VMSDownloadStatusListener getListener() {
		if(mVMSDownloadStatusListener == null) {
			mVMSDownloadStatusListener = new VMSDownloadStatusListener();
		}
		return mVMSDownloadStatusListener; 
	}

	/**
	 * constructor for this class
	 */
	public VMSDownloadStatusListener() { 
		// The constructor is public and assigns itself to the static field, so creating any new
		// instance replaces the one getListener returns.
		mVMSDownloadStatusListener = this;
		mContext = FiosTVApplication.getAppContext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void releasePlayer() {
		MsvLog.i(TAG, " releasePlayer()");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyDownloadError(String errMsg, DVRProgram program) {
		MsvLog.e(TAG, " Error in Download : " + errMsg);
		fragmentListener.notifyDVRDownloadError(errMsg,program);
		VMSDownloadNotifications.getInstance().showErrorMessage(errMsg);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyDownloadingStatus(String downloadStatus, String Percentage,String downloadingFileName) {
		MsvLog.i(TAG, " getDownloadingStatus()  " + downloadStatus);
		// Integer.valueOf turns "37" into 37. A non-integer string throws here, before either the
		// UI or the notification is updated.
		int perc = Integer.valueOf(Percentage);
		fragmentListener.updateSyncProgressStatus(perc, downloadingFileName);
		// The status text is the progress string, a space, then the requesting string;
		// showProgressNotification prefixes it directly with the number.
		VMSDownloadNotifications.getInstance().showProgressNotification(perc, FiosTVApplication.getAppContext().
				getResources().getString(R.string.IDS_DOWNLOAD_PROGRESS) + " " + FiosTVApplication.getAppContext().
				getResources().getString(R.string.IDS_REQUESTING_DOWNLOAD));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyDownloadStarted(String downloadingFileName) {
		Toast.makeText(mContext, "Download started Sucessfully", Toast.LENGTH_LONG).show();
		fragmentListener.notifyDownloadStartedSuccessfully(downloadingFileName);
		MsvLog.i(TAG, " notifyDownloadStarted ()" + downloadingFileName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyCompleteDownload(String downloadingFileName, boolean status) {
		MsvLog.i(TAG, " completeDownload()  downloadingFileName " + downloadingFileName + "  Status::  "+ status);
		Toast.makeText(mContext, "Download completed Sucessfully", Toast.LENGTH_LONG).show();
		VMSDownloadNotifications.getInstance().showDownloadCompleteNotification();
		// The UI refresh runs after the completion notification, so the next download request
		// follows the completed state being shown.
		fragmentListener.refreshAndRequestNextDownload();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void informInHomeBroadCastReceived(boolean vmsfound) {
		MsvLog.i(TAG, " informInHomeBroadCastReceived()");

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void informVmsChanged(boolean changed) {
		MsvLog.i(TAG, " informVmsChanged()");

	}

	@Override
	public void notifyDownloadCancelled(String downloadingFileName) {
		// Cancellation is only forwarded to the UI listener; the notification is not changed here.
		fragmentListener.handleDownloadCancelSuccess(downloadingFileName);
	}

}
