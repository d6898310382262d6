/*
 * Shows one download notification, built by a lazily created singleton that holds a single
 * NotificationCompat.Builder. createNotification sets the title, ongoing flag, icon and tap
 * intent. The progress, completion and error methods then change only the text and progress on
 * that same builder, so earlier settings carry over. Every post uses NOTIFICATION_ID, so each call
 * replaces the previous notification rather than adding a new one.
 */
package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * Class for showing the Download Notification while the download progress
 * is in progress.
 * 
 *
 */
public class VMSDownloadNotifications {

	/**
	 * DVRDMForegroundService passes its notification to startForeground under the same id 101, so
	 * both share one notification slot.
	 */
	public static final int NOTIFICATION_ID = 101;
	private static final String CLASSTAG = VMSDownloadNotifications.class.getSimpleName();

	private static VMSDownloadNotifications thisInstance = null;
	private Context context;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;

	private VMSDownloadNotifications() {
		context = FiosTVApplication.getAppContext();
		mBuilder = new NotificationCompat.Builder(context);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 
	 * @return an instance of {@link VMSDownloadNotifications}
	 */
	public static VMSDownloadNotifications getInstance() {
		// Created on the first call and reused afterwards; the builder and manager come from the
		// application context.
		if(thisInstance == null) {
			thisInstance = new VMSDownloadNotifications();
		}
		return thisInstance;
	}

	/**
	 * 
	 * @param increment
	 * @param status
	 */
	public void showProgressNotification(int increment, String status) {
		// The maximum is 100, so increment is a percentage; 40 fills the bar to 40 percent.
		mBuilder.setProgress(100, increment, false);
		// The number and status are joined with no separator, so 40 with status "X" shows "40X".
		mBuilder.setContentText(increment + status);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Shows the download completed state in the Notification
	 */
	public void showDownloadCompleteNotification() {
		MsvLog.i(CLASSTAG, "Download Completed");
		// On Kindle tablets the ongoing flag and the progress bar are left as they were. Elsewhere
		// the notification becomes dismissible, and setProgress(0, 0, false) removes the bar.
		if(!AppUtils.isKindleTablet()){
		mBuilder.setOngoing(false);
		mBuilder.setProgress(0, 0, false);
		}
		mBuilder.setContentText(context.getResources().getString(R.string.IDS_DOWNLOAD_COMPLETED));
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}	

	/**
	 * Create the Notification 
	 * @param product
	 * @return
	 */
	public Notification createNotification(DVRProgram product) {
		MsvLog.i(CLASSTAG, "Notification Created");

		mBuilder.setContentTitle(product.getProgName());
		mBuilder.setOngoing(true);

		// Set the icon for the notification
		mBuilder.setSmallIcon(R.drawable.app_icon, 2);

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(context);

		// Creates a new Intent to launch upon opening the Notification
		Intent notificationIntent = new Intent(context, AppStartActivity.class);
		stackBuilder.addNextIntent(notificationIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls update one shared
		// PendingIntent instead of creating new ones.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		return mBuilder.build();
	}

	/**
	 * Cancels the Notification
	 */
	public void cancelNotification() {
		MsvLog.i(CLASSTAG, "Notification Deleted");
		// Only the posted notification is removed; the builder keeps its title, intent and flags
		// for the next post.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	/**
	 * Shows the Error Message in the Notification
	 */
	public void showErrorMessage(String errMsg) {
		MsvLog.i(CLASSTAG, "Notification Error "+ errMsg);
		// The same Kindle exception as in showDownloadCompleteNotification applies here, so on
		// Kindle tablets the error text appears beside the last progress bar.
		if(!AppUtils.isKindleTablet()){
		mBuilder.setOngoing(false);
		mBuilder.setProgress(0, 0, false);
		}
		mBuilder.setContentText(errMsg);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
