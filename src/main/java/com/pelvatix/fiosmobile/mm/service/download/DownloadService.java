/*
 * Runs as an unbound Android service that drives the shared DownloadManager from phone and network
 * events. A call-state listener registered in onCreate pauses the download queue while a call
 * rings or is active, and resumes it when the phone goes idle; onDestroy removes that listener.
 * onStart registers a connectivity receiver once. When wifi is lost, the service reads the network
 * preference and tells the manager to raise an error if the stored option is 0 and wifi is still
 * down.
 */
package com.pelvatix.fiosmobile.mm.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class DownloadService extends Service implements WifiConnectivityListener{

	private final String TAG = DownloadService.class.getSimpleName();
	private WifiBroadcastReceiver wifiReceiver;
	

	/**
	 * Static, so every instance of the service and its call listener drive the same
	 * DownloadManager singleton.
	 */
	private static final DownloadManager m_downloadManager = DownloadManager.getInstance();
	private FiosPrefManager mFiosPref;
	private int mDownloadNetworkTypeSelectedOption;
	
	/**
	 * Phone state listener when the incoming call happens while 
	 * download is going on.
	 */
	private PhoneStateListener m_phoneListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			// Ringing and off-hook both pause the queue, and only the idle state resumes it, so a
			// queue paused by a call stays paused until the call ends.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				m_downloadManager.resumeQueue();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				m_downloadManager.pauseQueue();
				break;
			default:
				MsvLog.w("DownloadService", "Unhandled call state=" + state);
				break;
			}

		}
	};

	@Override
	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		tm.listen(m_phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startID) {
		 // A receiver is created and registered on the first start; onDestroy unregisters the one held
		 // in this field.
		 if (wifiReceiver == null) {
		 wifiReceiver = new WifiBroadcastReceiver(this);
         this.registerReceiver(wifiReceiver, new IntentFilter(
                 ConnectivityManager.CONNECTIVITY_ACTION));
		 }
	}
	
	@Override
	public void onDestroy() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE removes the call listener registered in onCreate, so it no longer pauses or
		// resumes the queue.
		tm.listen(m_phoneListener, PhoneStateListener.LISTEN_NONE);
		this.unregisterReceiver(wifiReceiver);
	}

	@Override
	public void onWifiConnected() {
		MsvLog.i(TAG, "onWifiConnected");
		
	}

	@Override
	public void onWifiDisconnected() {
		// The preference is read again on every disconnect. If the manager is null, the field
		// keeps its last value, which is 0 before any read.
		mFiosPref = FiosTVApplication.getInstance().getPrefManager();
		if (mFiosPref != null) {
			mDownloadNetworkTypeSelectedOption = mFiosPref.getPrefInt("wifiOnlyPref", 0);
		}
		if (FiosTVApplication.getInstance().getApplicationContext() != null && mDownloadNetworkTypeSelectedOption == 0  
				&& !ConnectivityMgr.isWifiConnected(FiosTVApplication.getInstance().getApplicationContext())) {
			m_downloadManager.throwError();
		}
		
	}

	
}
