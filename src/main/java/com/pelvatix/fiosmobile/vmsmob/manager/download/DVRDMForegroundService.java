package com.pelvatix.fiosmobile.vmsmob.manager.download;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

import com.pelvatix.fiosmobile.data.DVRProgram;

/**
 * Service to keep the foreground running
 * by showing the notification
 *
 */
public class DVRDMForegroundService extends IntentService {

	private static int FOREGROUND_ID = 101;

	public DVRDMForegroundService() {
		super("DVRDMForegroundService");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		
		DVRProgram prog = (DVRProgram)intent.getSerializableExtra("prog");
		// Start foreground service to avoid unexpected kill
		startForeground(FOREGROUND_ID, buildForegroundNotification(prog));
		while (true) {
			
		}
	}

	private Notification buildForegroundNotification(DVRProgram prog) {
		return VMSDownloadNotifications.getInstance().createNotification(prog);
	}

}
