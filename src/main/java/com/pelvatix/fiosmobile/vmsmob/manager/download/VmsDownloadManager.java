/*
 * Singleton that runs downloads one at a time and tells registered listeners about each change.
 * addToDatabaseAndStartDownload inserts a queued row. startProgramDownload takes the next row from
 * the database and, if nothing is flagged as downloading and the download count is within the
 * maximum, runs TransferSyncNGoFileCmd. That command's success, through onCommandSuccess, starts
 * the foreground service and hands the content URL to the VzmApi SDK. The SDK callbacks (progress,
 * cancel, error, next) arrive through the VMSDownloadUINotifyListener methods, and several of them
 * call startProgramDownload again to advance the queue. Deletion calls the SDK and can then run
 * AssetCheckInCmd, whose result deletes or marks the row.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.pelvatix.VzmApi;
import com.pelvatix.VzmException;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.command.impl.AssetCheckInCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.TransferSyncNGoFileCmd;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;

import java.util.ArrayList;

public class VmsDownloadManager implements VMSDownloadUINotifyListener, CommandListener
{
	private static final String CLASSTAG = VmsDownloadManager.class.getSimpleName();
	private static final VmsDownloadManager instance = new VmsDownloadManager();
	/**
	 * Shared by every caller of the singleton. Each read and write synchronizes on the list
	 * itself, and listener callbacks run while that lock is held. A listener must not add or
	 * remove itself from inside a callback, because the for-each would then throw
	 * ConcurrentModificationException.
	 */
	private static final ArrayList<VMSDownloadListener> listeners = new ArrayList<VMSDownloadListener>();
	private VMSDownloadStatusBroadcastReceiver mDownloadBroadcastRcv;
	private VzmApi mVzmApi;
	/**
	 * Resolved when the class loads, which happens with the eager instance, so the application
	 * context must already exist then.
	 */
	private Resources res = FiosTVApplication.getAppContext().getResources();

	public static VmsDownloadManager getInstance()
	{
		return instance;
	}

	public static VMSDownloadUINotifyListener getListener()
	{
		// Returns the same singleton, typed as the SDK-side callback interface, so the service and
		// receiver report back to this object.
		return instance;
	}

	// Method to set the download listener
	public void setDownloadEventListener(VMSDownloadListener downloadlistener)
	{
		synchronized (listeners) 
		{
			// contains relies on equals, so registering the same listener twice has no effect.
			if( !listeners.contains(downloadlistener) )
			{
				MsvLog.d(CLASSTAG, ":setDownloadEventListener() - adding: " + downloadlistener);
				listeners.add(downloadlistener);
			}
		}
	}

	// Method to remove the download listener
	public void removeDownloadEventListener(VMSDownloadListener downloadlistener)
	{
		synchronized (listeners) 
		{
			if( listeners.contains(downloadlistener) )
			{
				MsvLog.d(CLASSTAG, ":setDownloadEventListener() - removing: " + downloadlistener);
				listeners.remove(downloadlistener);
			}
		}
	}

	/**
	 * Method to add the program to database.
	 * @param program
	 */
	public void addToDatabaseAndStartDownload(DVRProgram program)
	{
		String fileName=null;
		program.setVMSContentDownloadStatus(VMSDownloadUtils.VMS_DOWNLOAD_INITIATED);
		// An existing file name is reused, for example on a program already matched by
		// VMSDownloadUtils, so its key stays the same as the stored row.
		if( program.getVMSDownloadFileName() == null )
			fileName =VMSDownloadUtils.getDownloadFileName(program);
		else
			fileName = program.getVMSDownloadFileName();
		program.setVMSDownloadFileName(fileName);
		DVRProgram prog = null;
		try {
			// The clone is what goes into the database, so the DVR type, transcode status and
			// request time below change only the stored copy, not the caller's program.
			prog = (DVRProgram) program.clone();
		} catch (CloneNotSupportedException e) {
			MsvLog.d(CLASSTAG, e.getMessage(), e);
		}
		prog.setDvrType(8);
		prog.setTrnsdStatus(1000);
		// Request time is stored in milliseconds since the epoch.
		prog.setDownloadedRequestedTime(System.currentTimeMillis());
		MsvLog.e("DVRMobilefragment", program.getDvrID()+"");
		VMSDatabaseQueryManager.getInstance().insertDownloadingProgram(prog);
		// Add the list update to queue the download for the program
		synchronized (listeners) 
		{
			// Listeners hear INITIATED before the download is attempted, so the new queued row
			// shows even if startProgramDownload does nothing.
			for (VMSDownloadListener vmsListener : listeners) 
			{
				vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_INITIATED);
			}
		}
		// If another download is flagged as running, this call starts nothing. The new row waits
		// until a later callback calls startProgramDownload.
		startProgramDownload();
	}


	/**
	 * Registering broadcast receiver to receive notifications from assets
	 */
	public void registerReceiver(){

		// The null check keeps the receiver registered at most once. It listens for progress,
		// complete and error actions through LocalBroadcastManager.
		if(mDownloadBroadcastRcv ==null){
			mDownloadBroadcastRcv = new VMSDownloadStatusBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.vzm.download.progress.status");
			intentFilter.addAction("com.vzm.download.complete");
			intentFilter.addAction("com.vzm.download.error");
			LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(FiosTVApplication.getAppContext());
			localBroadcast.registerReceiver(mDownloadBroadcastRcv, intentFilter);
		}
	}

	/**
	 * Unregister receiver
	 */
	public void unRegisterReceiver(){
		// Only logs. mDownloadBroadcastRcv stays registered and non-null, so later
		// registerReceiver calls do nothing.
		MsvLog.i(CLASSTAG, "unRegisterReceiver");		
	}

	/**
	 *  Method to cancel the current download in progress
	 */
	public void cancelDownloadingProgram(DVRProgram program)
	{
		try
		{
			if(program.getVMSDownloadFileName() != null )
			{
				mVzmApi = VzmApi.getInstance(FiosTVApplication.getAppContext());
				mVzmApi.vzmCancelSyncContent(program.getVMSDownloadFileName());
			}
		} catch (VzmException.VzmImproperUrlException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		} catch (VzmException.VzmContentNotInQueueException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		} catch (Exception e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		}finally
		{
			// Runs whatever the SDK cancel did, even with a null file name. The row is deleted,
			// listeners get CANCELLED, and the next queued download is started.
			handleDownloadCancelSuccess(program.getVMSDownloadFileName());
		}
	}

	/**
	 *  Method to cancel the current download in progress
	 */
	public void cancelDownloadingProgramOnUnprovision(DVRProgram program)
	{
		try
		{
			// Unlike cancelDownloadingProgram, this variant has no finally step. The row stays in
			// the database, listeners aren't told, and no next download is started.
			if(program.getVMSDownloadFileName() != null )
			{
				mVzmApi = VzmApi.getInstance(FiosTVApplication.getAppContext());
				mVzmApi.vzmCancelSyncContent(program.getVMSDownloadFileName());
			}
		} catch (VzmException.VzmImproperUrlException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		} catch (VzmException.VzmContentNotInQueueException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		} catch (Exception e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		}
	}

	/**
	 * Method to add program to download Q for initiating the download
	 * @param program
	 * @param contentUrl
	 * @param downloadFileSize
	 */
	public void addProgramToDownloadQ(DVRProgram program, String contentUrl, int downloadFileSize)
	{
		int DURATION = program.getDuration();

		MsvLog.i(CLASSTAG, "Local File Name :: "+program.getVMSDownloadFileName());
		MsvLog.i(CLASSTAG, "Local File Size :: "+downloadFileSize+" bytes");

		try
		{
			mVzmApi = VzmApi.getInstance(FiosTVApplication.getAppContext());
			// Passes the program duration, the size reported by the transfer command and the
			// 30-day EXPIRY_DAYS to the SDK, keyed by the local file name.
			mVzmApi.vzmSyncContent(contentUrl , program.getVMSDownloadFileName(), 0, downloadFileSize,  DURATION , VMSDownloadUtils.EXPIRY_DAYS, 0, null);

		}
		catch(Exception exce)
		{
			// On any failure the row is marked ERROR with a blank message, a toast is shown, and
			// listeners get VMS_DOWNLOAD_ERROR. startProgramDownload is then called so the queue
			// moves on. isCurrentlyDownloading is not changed here.
			MsvLog.d(CLASSTAG, exce.getMessage(), exce);
			//Update the download progress to error 
			VMSDatabaseQueryManager.getInstance().
			updateDownloadingProgramStatus(VMSDownloadUtils.VMS_DOWNLOAD_ERROR, 
					" ", program.getVMSDownloadFileName());

			// Toast.makeText needs a thread with a Looper, so this path must run on such a thread,
			// normally the main one.
			Toast.makeText(FiosTVApplication.getAppContext(), "Download Error ", Toast.LENGTH_LONG).show();

			// Notify the user interface for the download progress 
			synchronized (listeners) 
			{
				for (VMSDownloadListener listener : listeners) 
				{
					listener.updateUIForDownloadChanges(VMSDownloadUtils.VMS_DOWNLOAD_ERROR);
				}
			}
			// Request the next download in the queue
			startProgramDownload();
		}
	}

	/**
	 * Method to delete the downloaded program from device
	 * @param program
	 */
	public void deleteProgramFromSDK(DVRProgram program, final boolean isCheckInRequired)
	{
		mVzmApi = VzmApi.getInstance(FiosTVApplication.getAppContext());
		String localFileName = program.getVMSDownloadFileName();
		try {
			// The three SDK exceptions are only logged. Any other exception still runs the finally
			// block before it propagates.
			mVzmApi.vzmDeleteContent(localFileName);

		} catch (VzmException.VzmMediaUnavilableException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		} catch (VzmException.VzmInvalidParamException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		} catch (VzmException.VzmContentTranferException e) {

			MsvLog.d(CLASSTAG, e.getMessage(), e);
		}

		finally{
			// The check-in result decides the row's fate in onCommandSuccess (row deleted) or
			// onCommandError (check-in status updated).
			if(isCheckInRequired)
			{
				requestAssetCheckIn(program);

			}
		}

	}

	private void executeTransferSyncNGoFileCmd(DVRProgram p) {		
		TransferSyncNGoFileCmd cmd = new TransferSyncNGoFileCmd(p, this);
		cmd.execute();
	}

	private void startProgramDownload() {

		DVRProgram p = VMSDatabaseQueryManager.getInstance().getNextDownloadingProgram();

		// Three outcomes. With a next row and no active download, the count is checked. With no
		// next row and no active download, services are stopped. With a next row while a download
		// is active, nothing happens. The test is greater-than: with a maximum of 5, a count of 5
		// proceeds and a count of 6 marks the row ERROR and shows a toast.
		if (p != null && !VMSDownloadUtils.isCurrentlyDownloading()) {

			// check if the downloads exceed the maximum allowed
			if( VMSDatabaseQueryManager.getInstance().getDownloadedProgramsCount()
					> CommonUtils.getVMSMaxDownloads() )
			{
				// set the error status
				FiosError fioserr = AppUtils.getErrorObject("9202");
				// The message for error code "9202" is stored on the row and shown as a toast. No
				// command runs for this row.
				String str = fioserr.getErrorMessage();
				VMSDatabaseQueryManager.getInstance().
				updateDownloadingProgramStatus(VMSDownloadUtils.VMS_DOWNLOAD_ERROR, 
						str, p.getVMSDownloadFileName());
				Toast.makeText(FiosTVApplication.getAppContext(), str, Toast.LENGTH_LONG).show();
			}
			else
			{
				// The command is issued first and the row is marked IN_PROGRESS afterwards. Its
				// result arrives in onCommandSuccess or onCommandError.
				executeTransferSyncNGoFileCmd(p);
				VMSDatabaseQueryManager.getInstance().
				updateDownloadingProgramStatus(VMSDownloadUtils.VMS_DOWNLOAD_IN_PROGRESS, 
						" ", p.getVMSDownloadFileName());
			}
		}
		else if (!VMSDownloadUtils.isCurrentlyDownloading())
		{
			// Stop foreground service
			Intent serviceIntent = new Intent(FiosTVApplication.getAppContext(), DVRDMForegroundService.class);
			// Reached only when the queue is empty and nothing is downloading. If the app is not
			// running either, the VMS services are stopped too.
			FiosTVApplication.getAppContext().stopService(serviceIntent);
			// If the app is not running either, explicitly stop VMS SDK
			if( !VMSDownloadUtils.isAppRunning )
			{
				CommonUtils.stopVMSServices();
			}
		}
	}

	@Override
	public void updateSyncProgressStatus(int percentage, String downloadingFileName) 
	{
		synchronized (listeners) 
		{
			for (VMSDownloadListener vmsListener : listeners) 
			{
				vmsListener.updateUIForDownloadProgress(percentage, downloadingFileName);
			}
		}
	}

	@Override
	public void refreshAndRequestNextDownload() 
	{
		// The next download is requested before listeners refresh, so the list they read already
		// shows the new IN_PROGRESS row.
		startProgramDownload();

		// Add the list update to queue the download for the program
		synchronized (listeners) 
		{
			for (VMSDownloadListener vmsListener : listeners) 
			{
				vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_INITIATED);
			}
		}
	}

	public void cancelDownload(DVRProgram program) 
	{
		getInstance().cancelDownloadingProgram(program);

	}

	/**
	 * The row is looked up for tracking before it is deleted, because after the delete the lookup
	 * by file name would find nothing. Then listeners get CANCELLED and the queue advances.
	 */
	@Override
	public void handleDownloadCancelSuccess(String downloadingFileName) 
	{
		// Add tracker for download cancel
		TrackingHelper.trackDVRDownloadErrorInteractionsEvent(VMSDatabaseQueryManager.getInstance().
				getDownloadedProgram(downloadingFileName), "download error", "Download Cancelled") ;
		// remove from database
		VMSDatabaseQueryManager.getInstance().deleteProgramFromDatabase(downloadingFileName);

		// Notify the user interface for the download cancellation 
		synchronized (listeners) 
		{
			for (VMSDownloadListener vmsListener : listeners) 
			{
				vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_CANCELLED);
			}
		}
		MsvLog.i("isCurrentlyDownloading  , ", "" + VMSDownloadUtils.isCurrentlyDownloading());

		startProgramDownload();
	}

	@Override
	public void notifyDownloadStartedSuccessfully(String downloadingFileName) 
	{
		// The lookup result is discarded; the method only logs the file name.
		VMSDatabaseQueryManager.getInstance().getDownloadedProgram(downloadingFileName);
		MsvLog.i(CLASSTAG, "Downloading Program position in ListView ::  "+downloadingFileName);		
	}

	/**
	 * Does not change the row's status: onCommandError marks it ERROR before calling this. The
	 * next download starts before listeners, tracking and the toast see the error.
	 */
	@Override
	public void notifyDVRDownloadError(String errMsg,
			DVRProgram program) 
	{
		// Request the next download in the queue
		startProgramDownload(); 
		// Notify the user interface for the download error 
		synchronized (listeners) 
		{
			for (VMSDownloadListener vmsListener : listeners) 
			{
				vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_ERROR);
			}
		}

		// Add tracker for download error
		TrackingHelper.trackDVRDownloadErrorInteractionsEvent(program, "download error", errMsg) ;
		// Display the error message for user
		Toast.makeText(FiosTVApplication.getAppContext(), errMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void requestAssetCheckIn(DVRProgram program)
	{
		AssetCheckInCmd cmd = new AssetCheckInCmd(program, this);
		cmd.execute();
	}

	@Override
	public void onCommandSuccess(Command command) 
	{
		// Transfer success passes the URL, size and program to startSyncAndGoDownload. Check-in
		// success deletes the row by file name.
		if(command instanceof TransferSyncNGoFileCmd)
		{
			String downloadURI = ((TransferSyncNGoFileCmd)command).getDownloadURL();
			int downloadFileSize = ((TransferSyncNGoFileCmd)command).getDownloadFileSize();
			DVRProgram program = ((TransferSyncNGoFileCmd)command).getDVRProgram();
			MsvLog.i("Download URL &&&&&&&   ", downloadURI);
			startSyncAndGoDownload(program, downloadURI, downloadFileSize);
		}else if(command instanceof AssetCheckInCmd)
		{
			VMSDatabaseQueryManager.getInstance().
			deleteProgramFromDatabase(((AssetCheckInCmd)command).getDVRProgram().getVMSDownloadFileName());
			// Notify the user interface for the deletion 
			synchronized (listeners) 
			{
				for (VMSDownloadListener vmsListener : listeners) 
				{
					vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_DELETE);
				}
			}
		}
	}

	@Override
	public void onCommandError(Command command, Exception e) {

		if(command instanceof TransferSyncNGoFileCmd)
		{
			// A failed transfer marks the row ERROR with the mapped message. The user sees the
			// download_error string plus that message, and the queue advances.
			DVRProgram p = ((TransferSyncNGoFileCmd)command).getDVRProgram();
			String errorMessage = CommonUtils.getErrorMessage(FiosTVApplication.getAppContext(), e);
			VMSDatabaseQueryManager.getInstance().
			updateDownloadingProgramStatus(VMSDownloadUtils.VMS_DOWNLOAD_ERROR, 
					errorMessage, p.getVMSDownloadFileName());

			// Catch the error message and update the status for the user to retry the download
			notifyDVRDownloadError( res.getString(R.string.download_error)+ "\n" + errorMessage, p);

		}
		else if(command instanceof AssetCheckInCmd)
		{
			// Update the asset check-in status of the program
			VMSDatabaseQueryManager.getInstance().
			updateAssetCheckInStatus(((AssetCheckInCmd)command).getDVRProgram().getVMSDownloadFileName());

			// Notify the user interface for the deletion 
			synchronized (listeners) 
			{
				// Even when check-in fails, listeners get DELETE. The row is kept and only its
				// check-in status changes.
				for (VMSDownloadListener vmsListener : listeners) 
				{
					vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_DELETE);
				}
			}
		}
	}


	/**
	 * Method to retry the programs that are in Download error status
	 * @param program
	 */
	public void retryDownload( DVRProgram program )
	{
		// The database update comes first so that startProgramDownload can pick the retried row as
		// the next download.
		VMSDatabaseQueryManager.getInstance().updateForRetryDownload(program);
		startProgramDownload();

		// Add the list update to queue the download for the program
		synchronized (listeners) 
		{
			for (VMSDownloadListener vmsListener : listeners) 
			{
				vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_RETRY);
			}
		}
	}

	private void startSyncAndGoDownload(DVRProgram program, String contentUrl, int fileSize){

		// The receiver is registered before the service and the SDK start, so early progress or
		// error broadcasts aren't missed.
		getInstance().registerReceiver();
		// Start download service and pass the program object
		Intent serviceIntent = new Intent(FiosTVApplication.getAppContext(), DVRDMForegroundService.class);
		// Passing the program as an Intent extra requires DVRProgram to be Serializable or
		// Parcelable.
		serviceIntent.putExtra("prog",  program);
		FiosTVApplication.getAppContext().startService(serviceIntent);
		getInstance().addProgramToDownloadQ(program, contentUrl, fileSize);
	}

	public void updateUIOnUnprovision()
	{
		// Notify the user interface for the deletion of all programs 
		synchronized (listeners) 
		{
			for (VMSDownloadListener vmsListener : listeners) 
			{
				// Only notifies listeners. No database rows are changed here.
				vmsListener.updateUIForDownloadChanges(VMSDownloadUtils.EVENT_DOWNLOAD_DELETE);
			}
		}
	}
}
