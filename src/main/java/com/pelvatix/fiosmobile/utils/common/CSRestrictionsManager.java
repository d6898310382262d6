package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.CSRestrictionsCommand;
import com.pelvatix.fiosmobile.data.CSRestrictionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.receivers.AutoRefreshReceiver;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;

import java.util.List;

/**
 * <p>
 * The class CSRestrictionsManager manages the concurrent streaming (CS)
 * restriction checks and the heart beat polling for a playback session.
 * 
 * <p>
 * CS_CONFIG value and the poll time are read from the bootstrap configuration.
 *
 */
public class CSRestrictionsManager implements CommandListener{
	
	private static final String TAG = CSRestrictionsManager.class
			.getSimpleName();
	/**
	 * Stays true until a code "0" response. It is reset to true after a failed heartbeat, so only
	 * a second failure in a row blocks playback.
	 */
	private boolean isFirstTime = true;
	/**
	 * Makes onCSResponse(true) fire at most once per manager, and also decides whether
	 * releaseSCSession sends a release.
	 */
	private boolean isPlaybackCalledOnce = false;
	private long mCSConfigPolltime;
	private int mCSConfigStatus;
	/**
	 * Once set, command responses are ignored, apart from the failure analytics in onCommandError.
	 */
	private boolean releaseSessionCalled = false;
	/**
	 * These are static, so every manager in the process shares them. devicesList keeps the list
	 * from the last refused first check, for the Show devices dialog.
	 */
	private static boolean isSlotAvailable = true;
	private static List<CSRestrictionsData.DevicesList> devicesList = null;
	
	private Dialog alertDialog;
	private HydraChannel currentChannel;
	private CSListener mCSListener = null;
	private Activity activityContext;
	private Context context = FiosTVApplication.getAppContext();
	private IntentFilter mIntentFilter;
	private BroadcastReceiver csUpdateReceiver = null;
	/**
	 * Values of the concurrent_streaming_enable_concurrent_streaming bootstrap property.
	 */
	private static final int CS_CONFIG_OFF = 0;
	private static final int CS_CONFIG_OOH = 1;
	private static final int CS_CONFIG_IH = 2;
    private static final int CS_CONFIG_BOTH = 3;
	
	/**
	 * Reads the CS configuration and starts the CS check for the given channel.
	 * 
	 */
	public CSRestrictionsManager(final CSListener listener,
			final Activity activityName, final HydraChannel mChannel) {
		currentChannel = mChannel;
		mCSListener = listener;
		activityContext = activityName;
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.pelvatix.fiosmobile.CS_POLLING");
		try {
			// The poll time is configured in minutes, so 5 becomes 5 * 60 * 1000 = 300000 ms. Any
			// read or parse failure leaves -1.
			mCSConfigPolltime = Long.valueOf(MasterConfigUtils
					.getBootStrapIntPropertyValue(
							FiosTVApplication.getAppContext(),
							"concurrent_streaming_cs_config_polltime")) * 60 * 1000;

		} catch (Exception e) {
			MsvLog.d(TAG, e.getMessage());
			mCSConfigPolltime = -1;

		}
		try {
			mCSConfigStatus = Integer.valueOf(MasterConfigUtils
					.getBootStrapIntPropertyValue(
							FiosTVApplication.getAppContext(),
							"concurrent_streaming_enable_concurrent_streaming"));

		} catch (Exception e) {
			MsvLog.d(TAG, e.getMessage());
			mCSConfigStatus = -1;

		}

		// If either property is unusable, playback is allowed at once and no CS check or polling
		// starts.
		if (mCSConfigPolltime != -1 && mCSConfigStatus != -1) {
			init();
		} else {
			callPlayBackOnce();
		}
	}

	public void updateLiveTVChannel(final HydraChannel mLiveTVSelectedData) {
		currentChannel = mLiveTVSelectedData;
	}
	
	/**
	 * This method can be used to resister Broadcast for any regular alarm
	 * polling purpose
	 */
	public void registerCSBroadCast() {

		 // Each call replaces the field, so unRegisterCSBroadCast can release only the latest
		 // receiver.
		 csUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				MsvLog.i(TAG, "BroadcastReceiver CS alarm onReceive.............");
				if (intent.getAction().equals("com.pelvatix.fiosmobile.CS_POLLING")) {
					executeCSAPI();
				}
			}
		};
		context.registerReceiver(csUpdateReceiver, mIntentFilter);
	}
	
	public void unRegisterCSBroadCast() {
		try {
			if (csUpdateReceiver != null) {
				context.unregisterReceiver(csUpdateReceiver);
				csUpdateReceiver = null;
			}
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * If CS configuration is out of home then corresponding actions will be taken
	 */
	private void deviceStatusOoh (){
		// Out of home, the server must grant a slot. In home, playback proceeds and polling stops.
		boolean deviceStatus = HydraAuthManagerUtils.isDeviceInHome();
		if (!deviceStatus) {
			// CS Restriction: Device is out of home call CS API
			executeCSAPI();
		} else {
			// CS Restriction: Device is in home call leave for Video Playback
			callPlayBackOnce();
			// CS Restriction: Cancel the polling alarm
			canceHeartBeatAlarm();
		}
	}
	
	/**
	 * If CS configuration is in home then corresponding actions will be taken
	 */
	private void deviceStatusIh () {
		boolean deviceStatus = HydraAuthManagerUtils.isDeviceInHome();
		if (deviceStatus) {
			// CS Restrictions: Device is in home call CS API
			executeCSAPI();
		} else {
			// CS Restrictions: Device is out home call leave for Video Playback
			callPlayBackOnce();
			// CS Restrictions: Cancel the polling alarm
			canceHeartBeatAlarm();
		}
	}
	
	/**
	 * CS restriction is enabled based on the CS configuration. If CS configuration
	 * is OOH or IH or Both, then it will check for whether device is in home or 
	 * out of home.
	 */
	public void init() {
		// A status outside 0..3 matches no case, so init gives the listener no response.
		switch (mCSConfigStatus) {
		case CS_CONFIG_OFF: // CS restriction is off
			callPlayBackOnce();
			break;
		case CS_CONFIG_OOH: // CS configuration is out of home
			deviceStatusOoh();
			break;
		case CS_CONFIG_IH: // CS configuration is in home
			deviceStatusIh();
			break;
		case CS_CONFIG_BOTH: // CS configuration is both in home and out of
						    // home
			executeCSAPI();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This method call listener onCSResponse(true) interface to to proceed for playback
	 */
	private void callPlayBackOnce() {
		// Later calls do nothing, so heartbeats after the first grant do not restart playback.
		if(!isPlaybackCalledOnce){
			mCSListener.onCSResponse(true);
			isPlaybackCalledOnce = true;
		}
	}
	
	@Override
	public void onCommandSuccess(final Command c) {
		// Responses after a release or a network transition are ignored, so they cannot open
		// dialogs or schedule alarms.
		if (c instanceof CSRestrictionsCommand && !releaseSessionCalled) {
			String code = ((CSRestrictionsCommand) c).getCSCode();
			// Code "0" grants a slot: playback starts once and the next heartbeat is scheduled.
			if (code != null && "0".equals(code)) {
				if (isFirstTime){
					isFirstTime = false;
				}
				callPlayBackOnce();
				isSlotAvailable = true;
				startNextHeartbeatAlarm();
			} else if (code != null && "1".equals(code)) {
				// Code "1" refuses the slot. On a first check the server's device list is kept for
				// the Show devices button and polling stops.
				if (isFirstTime) {
					devicesList = ((CSRestrictionsCommand) c).getDevicesList();
					mCSListener.onCSResponse(false);
					isSlotAvailable = false;
					canceHeartBeatAlarm();
					FiosError error = AppUtils
							.getErrorObject("FM0065");
					String title = error.getErrorTitle();
					String msg = error.getErrorMessage();
					showAlertDialog(title, msg, true);
					OmniTouchManager
							.getInstance(context)
							.sendOmniTouchEventStreamingLiveFailure(
									(currentChannel != null) ? currentChannel.getCallSign() : null,
									(error != null) ? error.getErrorCode() : null,
									(error != null) ? error.getErrorMessage()
											: null);
				} else {
					// A single refused heartbeat only rearms polling. Setting isFirstTime to true
					// makes the next refusal block playback.
					isFirstTime = true;
					canceHeartBeatAlarm();
					startNextHeartbeatAlarm();
				}
			} else {
				// A null or unknown code shows the generic "-1" error without a device list.
				if (isFirstTime) {
					FiosError error = AppUtils
							.getErrorObject("-1");
					String title = error.getErrorTitle();
					String msg = error.getErrorMessage();
					showAlertDialog(title, msg, false);
					OmniTouchManager
							.getInstance(context)
							.sendOmniTouchEventStreamingLiveFailure(
									(currentChannel != null) ? currentChannel
											.getCallSign() : null,
									(error != null) ? error.getErrorCode()
											: null,
									(error != null) ? error.getErrorMessage()
											: null);
				} else {
					isFirstTime = true;
					canceHeartBeatAlarm();
					startNextHeartbeatAlarm();
				}
			}
		}
	}

	@Override
	public void onCommandError(final Command c, final Exception e) {
		// Logged for every error, including responses to a release request.
		HydraAnalytics.getInstance().logCStreamFailed(
				CommonUtils.getDeviceID(FiosTVApplication.getAppContext()),
				FiosTVApplication.getAppInstance().getFiosEnvironment()
						.getHydraDeviceTypeVal());
		if (!releaseSessionCalled) {
			if (isFirstTime) {
				canceHeartBeatAlarm();
				mCSListener.onCSResponse(false);
				FiosError error = AppUtils
						.getErrorObject("-1");
				String title = error.getErrorTitle();
				String msg = error.getErrorMessage();
				OmniTouchManager
						.getInstance(context)
						.sendOmniTouchEventStreamingLiveFailure(
								(currentChannel != null) ? currentChannel
										.getCallSign() : null,
								(error != null) ? error.getErrorCode() : null,
								(error != null) ? error.getErrorMessage()
										: null);
				showAlertDialog(title, msg, false);
			} else {
				isFirstTime = true;
				canceHeartBeatAlarm();
				startNextHeartbeatAlarm();
			}
		}
	}

	/**
	 * Next heart beat will start based on success and error response of CS API
	 */
	private void startNextHeartbeatAlarm() {
		Intent intent = new Intent(context, AutoRefreshReceiver.class);
		intent.setAction("com.pelvatix.fiosmobile.CS_POLLING");
		// The alarm fires once, so every handled response must schedule the next one. The action
		// and id 7 match canceHeartBeatAlarm, which relies on them to find this alarm.
		CommonUtils.setGlobalAlarmOnce(context, intent,
				(System.currentTimeMillis() + mCSConfigPolltime),
				7);
	}

	/**
	 * Cancel heart beat alarm
	 */
	private void canceHeartBeatAlarm() {
		Intent intent = new Intent(context, AutoRefreshReceiver.class);
		intent.setAction("com.pelvatix.fiosmobile.CS_POLLING");
		CommonUtils.cancelAlarm(context, intent, 7);
	}	
	
	/**
	 * Cancels the heart beat alarm, unregisters the receiver and releases the
	 * current session
	 */
	public void cleanup() {
		// Polling stops before the release is sent, so no heartbeat check follows it.
		canceHeartBeatAlarm();
		unRegisterCSBroadCast();
		releaseSCSession();
	}
	
	/**
	 * When there is a network transition need to notify server to cancel the session
	 */
	public void notifyServerForNetworkTransition() {
		if (mCSConfigStatus != CS_CONFIG_OFF) {
			// Blocks any later onCSResponse(true) and lets releaseSCSession send its release. The
			// release here is sent whatever the home status.
			isPlaybackCalledOnce = true;
			releaseSessionCalled = true;
			new CSRestrictionsCommand(currentChannel, false, this).execute();
		}
	}
	
	
	/**
	 * it will cancel the current session
	 */
	private void releaseSCSession() {
		boolean deviceStatus = HydraAuthManagerUtils.isDeviceInHome();
		releaseSessionCalled = true;
		// Nothing is released unless playback was granted or a network transition was reported.
		// The same home condition as init decides whether a release is sent.
		if (isPlaybackCalledOnce) {
			switch (mCSConfigStatus) {
			case CS_CONFIG_OOH:
				if (!deviceStatus) {
					new CSRestrictionsCommand(currentChannel, false, this)
							.execute();
				}
				break;
			case CS_CONFIG_IH:
				if (deviceStatus) {
					new CSRestrictionsCommand(currentChannel, false, this)
							.execute();
				}
				break;
			case CS_CONFIG_BOTH:
				new CSRestrictionsCommand(currentChannel, false, this)
						.execute();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Execute CS Command with its boolean flag set to true.
	 */
	private void executeCSAPI() {
		// Check requests pass true; the release requests in this class pass false.
		Command cmd = new CSRestrictionsCommand(currentChannel, true, this);
		cmd.execute();
	}
	
	/**
	 * @param title
	 * @param message
	 * @param isShowDevices
	 */
	private void showAlertDialog(final String title, final String message,
			final boolean isShowDevices) {
		// The listener is told to hold playback before the dialog is built, even when the activity
		// is finishing and nothing is shown.
		mCSListener.onCSResponse(false);
		FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(
				activityContext);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton(context.getString(R.string.dismiss),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int whichButton) {
						dialog.dismiss();
						mCSListener.finishActivityCS();
					}
				});
		if (isShowDevices) {
			alert.setPositiveButton(context.getString(R.string.show_devices), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// Device values are joined with <br/> markup, and a null list gives an empty
					// message. The follow-up dialog has no Show devices button.
					String devicesInfo = "";
					if (devicesList != null) {
						for (CSRestrictionsData.DevicesList device : devicesList) {
							devicesInfo += device.getValue() + "<br/>";
						}
					}
					FiosError error = AppUtils
							.getErrorObject("FM0065");
					String title = error.getErrorTitle();
					showAlertDialog(title, devicesInfo.toString(), false);
					dialog.dismiss();
				}

			});
		}
		
		alertDialog = alert.create();
		// Outside touches are ignored. Any key event, including Back, dismisses the dialog and
		// finishes the activity through the listener.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode,
					final KeyEvent event) {
				dialog.dismiss();
				mCSListener.finishActivityCS();
				return true;
			}
		});
		
		if (activityContext != null && !activityContext.isFinishing()) {
			// The dialog is only shown while the activity is alive, since the
			// activity may already be finishing when the response arrives.
		alertDialog.show();
		}
		
	}
}
