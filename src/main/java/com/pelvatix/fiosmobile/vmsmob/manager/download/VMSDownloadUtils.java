/*
 * Static helpers for the download pipeline. They hold two process-wide flags, the per-program
 * status codes and the UI event codes. They also build the file name that identifies a program's
 * download row. The lookups match a program against the download database by comparing
 * getDownloadFileName with each stored name, and copy the stored name, and sometimes the status,
 * back onto the program passed in. isDVRDownloadServiceRunning scans the running services for the
 * download foreground service's class name.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;

import java.io.File;
import java.util.ArrayList;

public class VMSDownloadUtils{

	/*** Logger tag. */
	public static final String TAG = VMSDownloadUtils.class.getName();

	// Number of days after which a download expires
	public static final int EXPIRY_DAYS= 30;

	/**
	 * Plain static field with no volatile or locking, changed only through
	 * setCurrentlyDownloading. While it is true, the manager's startProgramDownload neither starts
	 * the next queued row nor stops the foreground service.
	 */
	private static boolean isCurrentlyDownloading = false; 
	/**
	 * Read by the manager when the queue is empty: if it is false, the VMS services are stopped as
	 * well as the foreground service.
	 */
	public static boolean isAppRunning = false;
	/**
	 * Status values (1 to 4) stored on each program row in the download database and compared by
	 * isSyncingOrQueuedProgram.
	 */
	public static final int VMS_DOWNLOAD_INITIATED = 1;
	public static final int VMS_DOWNLOAD_IN_PROGRESS = 2;
	public static final int VMS_DOWNLOAD_ERROR = 3;
	public static final int VMS_DOWNLOAD_COMPLETED = 4;

	/**
	 * Event values (10 to 16) passed to listeners' updateUIForDownloadChanges. Listeners can also
	 * receive VMS_DOWNLOAD_ERROR (3), which the manager sends on a queueing failure.
	 */
	public static int EVENT_DOWNLOAD_INITIATED = 10;
	public static int EVENT_DOWNLOAD_IN_PROGRESS = 11;
	public static int EVENT_DOWNLOAD_ERROR = 12;
	public static int EVENT_DOWNLOAD_COMPLETED = 13;
	public static int EVENT_DOWNLOAD_RETRY = 14;
	public static int EVENT_DOWNLOAD_DELETE = 15;
	public static int EVENT_DOWNLOAD_CANCELLED = 16;

	public static boolean isDVRDownloadServiceRunning()
	{
		ActivityManager manager = (ActivityManager) FiosTVApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The match is on the fully qualified class name string, so renaming or moving
		// DVRDMForegroundService makes this return false.
		if( manager!=null && manager.getRunningServices(Integer.MAX_VALUE)!=null && !manager.getRunningServices(Integer.MAX_VALUE).isEmpty() )
		{
			for (RunningServiceInfo runningServices : manager.getRunningServices(Integer.MAX_VALUE))
			{
				if("com.pelvatix.fiosmobile.vmsmob.manager.download.DVRDMForegroundService".equals(runningServices.service.getClassName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static boolean deleteProgramFileFromStorage(String localFilePath)
	{
		boolean fileDeleted= false;
		File file = new File(localFilePath);
		// File.delete reports a missing or undeletable file by returning false rather than
		// throwing. A null path throws NullPointerException in the File constructor.
		fileDeleted = file.delete();
		return fileDeleted;
	}

	public static DVRProgram getNextDownloadingProgram()
	{
		return VMSDatabaseQueryManager.getInstance().getNextDownloadingProgram();
	}

	public static boolean isCurrentlyDownloading()
	{
		return isCurrentlyDownloading;
	}

	public static void setCurrentlyDownloading(boolean isDownloading)
	{
		VMSDownloadUtils.isCurrentlyDownloading = isDownloading;
	}

	public static boolean isSyncedProgram(Program prog )
	{
		try
		{
			// Any exception, including a failing database query, is logged, and the program is
			// then reported as not synced. A match copies the stored file name onto prog so later
			// calls use the same key.
			ArrayList<DVRProgram> downloadedProgramList = VMSDatabaseQueryManager.getInstance().getDownloadCompletedProgramsList();
			if(downloadedProgramList != null)
				for(DVRProgram program :downloadedProgramList )
				{
					if(getDownloadFileName(prog).equals(program.getVMSDownloadFileName()))
					{
						prog.setVMSDownloadFileName(program.getVMSDownloadFileName());
						return true;
					}

				}

		}catch(Exception ex)
		{
			MsvLog.e(TAG, ex.getMessage());
		}
		return false;
	}

	public static boolean isSyncingProgram(Program prog)
	{
		// Same name match as isSyncedProgram but over rows still downloading, and without a
		// try/catch, so query failures reach the caller.
		ArrayList<DVRProgram> downloadingProgramList = VMSDatabaseQueryManager.getInstance().getDownloadingProgramsList();
		if(downloadingProgramList != null)
			for(DVRProgram program :downloadingProgramList )
			{
				if(getDownloadFileName(prog).equals(program.getVMSDownloadFileName()))
				{
					prog.setVMSDownloadFileName(program.getVMSDownloadFileName());
					return true;
				}
			}
		return false;
	}

	public static boolean isSyncingOrQueuedProgram(Program prog)
	{
		boolean isDownloadProgram = false;
		// Looks the row up by program rather than by derived name. ERROR counts alongside
		// INITIATED and IN_PROGRESS, so a failed download waiting for retry is reported as queued.
		DVRProgram dvrprogram = VMSDatabaseQueryManager.getInstance().getDownloadedProgram(prog);
		if( dvrprogram != null && (dvrprogram.getVMSContentDownloadStatus()== VMSDownloadUtils.VMS_DOWNLOAD_ERROR || 
				dvrprogram.getVMSContentDownloadStatus()== VMSDownloadUtils.VMS_DOWNLOAD_IN_PROGRESS
				||dvrprogram.getVMSContentDownloadStatus() == VMSDownloadUtils.VMS_DOWNLOAD_INITIATED))
		{
			isDownloadProgram = true;
			prog.setVMSContentDownloadStatus(dvrprogram.getVMSContentDownloadStatus());
			prog.setVMSDownloadFileName(dvrprogram.getVMSDownloadFileName());
		}
		return isDownloadProgram;
	}

	public static String getDownloadFileName(Program program){
		// For name "News", Fios id "123", set-top box id "ABC" and DVR id 7, the result is
		// "News_123_ABC_7.ts". A null name appends "null", and userProfile must be set. The same
		// recording gets a different name for each set-top box.
		StringBuffer fileName = new StringBuffer();	
		fileName.append(program.getName());
		fileName.append("_");
		fileName.append(program.getFiosId());
		fileName.append("_");
		fileName.append(FiosTVApplication.userProfile.getStbId());
		fileName.append("_");
		fileName.append(String.valueOf(program.getDvrID()));
		fileName.append(".ts");
		return fileName.toString();
	}

	/**
	 * Method to update the download status and download file name for a program
	 * @param program
	 */
	public static void updateAPIProgramInfo( DVRProgram program )
	{
		if( isSyncedProgram(program) )
		{
			// isSyncedProgram has already matched by file name. This second lookup by program also
			// brings back the stored download status.
			DVRProgram dprogram = VMSDatabaseQueryManager.getInstance().getDownloadedProgram(program);
			program.setVMSDownloadFileName(dprogram.getVMSDownloadFileName());
			program.setVMSContentDownloadStatus( dprogram.getVMSContentDownloadStatus());
		}
		else if( isSyncingProgram(program) )
		{
			DVRProgram dprogram = VMSDatabaseQueryManager.getInstance().getDownloadedProgram(program);
			program.setVMSDownloadFileName(dprogram.getVMSDownloadFileName());
			program.setVMSContentDownloadStatus( dprogram.getVMSContentDownloadStatus());
		}
	}
}
