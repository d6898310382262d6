/*
 * Turns download broadcasts into database updates and listener calls. A broadcast is ignored
 * unless it carries both a non-empty file name extra and a result extra. For a progress broadcast,
 * the first one seen by this receiver instance reports the start, and every one forwards the
 * result as a percentage. For a complete broadcast, the program is marked done in the database,
 * analytics are logged and completion is reported. For an error broadcast, the result code is
 * mapped to a message, stored, and reported as an error. Both complete and error reset the started
 * flag, so the next progress broadcast counts as a new start.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;

/**
 * Broadcast Receiver class implementation which receives the 
 * status updates from VMS module related to Download status
 * 
 *
 */
public class VMSDownloadStatusBroadcastReceiver extends BroadcastReceiver {

	private final String TAG = VMSDownloadStatusBroadcastReceiver.class
			.getName();
	private DownloadRecieverAppInterface mVmsReceiverApp;
	/**
	 * Kept per receiver instance, so it only suppresses repeat start notices while the same
	 * instance keeps receiving broadcasts.
	 */
	private boolean isDownloadStartedSuccessfully = false;
	private Resources res = FiosTVApplication.getAppContext().getResources();

	/**
	 * default Constructor for the class
	 */
	public VMSDownloadStatusBroadcastReceiver() {
		super();
		// The listener is fetched once, when the receiver is constructed.
		mVmsReceiverApp = VMSDownloadStatusListener.getListener();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		String downloadingFileName = intent.getStringExtra("com.vzm.extras.filename");
		
		String result = intent.getStringExtra("com.vzm.extras.result");
		// A null or empty file name drops the broadcast; the else branch below only logs it.
		if(downloadingFileName!=null && !downloadingFileName.isEmpty() ){
			if(result==null)
			{
				MsvLog.i(TAG, " result == NULL");

			} else 
			{

				if(action.equals("com.vzm.download.progress.status")) {
					if(!isDownloadStartedSuccessfully)
					{
						isDownloadStartedSuccessfully= true;

						mVmsReceiverApp.notifyDownloadStarted(downloadingFileName);

						VMSDownloadUtils.setCurrentlyDownloading(true);
						MsvLog.i(TAG, " Download started for FileName " + downloadingFileName );
					}
					{
						MsvLog.e(TAG, " Percentage " + result);
					}
					try {
						// The listener parses result with Integer.valueOf, so a non-integer such
						// as "45.5" throws. It is caught here and logged, and that broadcast
						// updates nothing.
						mVmsReceiverApp.notifyDownloadingStatus(downloadingFileName, result, downloadingFileName);

					} catch(NumberFormatException exec) {
						MsvLog.d(TAG, exec.getMessage());
					}
				} else if(action.equals("com.vzm.download.complete")) 
				{
					VMSDownloadUtils.setCurrentlyDownloading(false);
					// Sets status 4 with a blank message and transcode status 1001 before reading
					// the program back, so the tracked program carries the new values.
					VMSDatabaseQueryManager.getInstance().updateDownloadingProgramStatus(4," ",downloadingFileName);
					VMSDatabaseQueryManager.getInstance().updateTranscodeStatus(1001,downloadingFileName);
					DVRProgram program = VMSDatabaseQueryManager.getInstance().getDownloadedProgram(downloadingFileName);
					TrackingHelper.trackDVRDownloadInteractionsEvent(program,"download successful");
					HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download successful");
					MsvLog.i(TAG, " Download complete = " +  downloadingFileName + " status " + result );
					mVmsReceiverApp.notifyCompleteDownload(downloadingFileName,true);
					isDownloadStartedSuccessfully = false;

				} else if(action.equals("com.vzm.download.error")) 
				{
					VMSDownloadUtils.setCurrentlyDownloading(false);
					isDownloadStartedSuccessfully = false;

					MsvLog.i(TAG, " Task rejected " + result);
					// This is the default for any result not matched below. Codes are compared
					// with exact, case-sensitive equals, so they must match the sender's strings
					// character for character.
					String errString ="Sync Unknown error";
					if(result.equals("result.sync.conn.lost"))
					{
						errString = " Connection lost to content";
					} else if(result.equals("result.sync.content.not.abailable"))
					{
						errString = " Content not available";
					} else if(result.equals("result.sync.canceled"))
					{
						// A cancel result still goes through the error path: it stores status 3
						// and calls notifyDownloadError, not notifyDownloadCancelled.
						errString = " Download cancelled successfully";
					} else if(result.equals("result.sync.conent.rights.violated"))
					{
						errString = "Content rights violated";
					} else if(result.equals("result.sync.sdcard.error"))
					{
						errString = "SD-Card error";
					} else if(result.equals("result.sync.unknown.error"))
					{
						errString = "Sync Unknown error";
					}

					// Status 3 is stored with the mapped message, and the row is read back so the
					// listener receives the updated program.
					VMSDatabaseQueryManager.getInstance().updateDownloadingProgramStatus(3, errString, downloadingFileName);
					DVRProgram errorProgram = VMSDatabaseQueryManager.getInstance().getDownloadedProgram(downloadingFileName);
					mVmsReceiverApp.notifyDownloadError(errString, errorProgram);

				}
			}}else {
				MsvLog.i(TAG, " taskId == NULL");

			}
	}
}
