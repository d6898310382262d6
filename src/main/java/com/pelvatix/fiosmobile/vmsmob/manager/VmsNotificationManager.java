/*
 * Listens for app-wide "com.vms.notification" broadcasts, reads a JSON payload whose
 * NotificationId picks a handler, and sends the result to one registered
 * VmsNotificationResponseListener with an integer code. The broadcast receiver only pulls out the
 * id and posts the dispatch 100 ms later onto its handler. parseNotificationData then maps the id
 * to the Notifications enum and calls one parse method. Each parse method either notifies the
 * listener directly or starts a ParseJsonTask, whose success comes back through onParseSuccess
 * with the code captured when the task began. The same singleton also acts as a command listener
 * and opens EASAlertActivity when a TuneToEASChannel command succeeds.
 */
package com.pelvatix.fiosmobile.vmsmob.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.ui.activity.EASAlertActivity;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetChannelMapCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.TuneToEASChannel;
import com.pelvatix.fiosmobile.vmsmob.data.DvrTranscodingStatus;
import com.pelvatix.fiosmobile.vmsmob.data.TuneErrorNotification;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VmsNotificationManager implements
		JSONParsingListener, CommandListener {
	private static final String CLASSTAG_PROD = "VmsNotificationManager";
	private static final String CLASSTAG = VmsNotificationManager.class
			.getSimpleName();
	/**
	 * Only one listener is held: addListener replaces any earlier one, and when none is set,
	 * results go nowhere apart from the log lines.
	 */
	private VmsNotificationResponseListener vmsNotificationResponseListener;
	/**
	 * Created lazily by getInstance. The runnable posted from the receiver reaches it again
	 * through getInstance(null), which depends on it already existing.
	 */
	private static VmsNotificationManager me = null;
	private boolean  mbIgnoreEAS = false;
	/**
	 * Holds the code of the notification being dispatched: 0 tuner error, 1 DVR recording status,
	 * 2 DVR sync, 3 schedule status, 4 device removed or unprovisioned, 5 PPV, 11 session
	 * terminated and 12 tune complete. Async parse results use the code captured by
	 * parsingListenerFor, not this field.
	 */
	private int notification;
	private final Context mContext;
	/**
	 * Built without a looper argument, so it posts to the looper of the thread that first created
	 * the singleton, and the delayed dispatch runs there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Registers on the application context, not the context passed in, so registration does not
	 * depend on that context's lifetime.
	 */
	private VmsNotificationManager(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter("com.vms.notification");
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			FiosTVApplication.getAppInstance().getApplicationContext()
			.registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			FiosTVApplication.getAppInstance().getApplicationContext()
			.registerReceiver(notificationReceiver, filter);
		}
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance and
	 * ignore the argument, including null.
	 */
	public static VmsNotificationManager getInstance(Context context) {
		if (me == null) {
			me = new VmsNotificationManager(context);
		}
		return me;
	}

	public void addListener(VmsNotificationResponseListener listener) {
		vmsNotificationResponseListener = listener;
	}

	public void removeListener() {
		vmsNotificationResponseListener = null;
	}
	
	BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Requires a non-null string extra "notification_data"; any other intent is ignored
			// without logging.
			if ((intent != null) && (intent.getExtras() != null) && (intent.getExtras().getString("notification_data") != null)) {
				final String VmsNotificationData = intent.getExtras().getString("notification_data");
				MsvLog.d(CLASSTAG, CLASSTAG+"::notificationData: "+VmsNotificationData);
				// A substring check runs before JSON parsing, so payloads without the text
				// "NotificationId" are skipped. Malformed JSON or a missing key ends in the
				// JSONException log below.
				if (VmsNotificationData.contains("NotificationId")) {
					try {
						final JSONObject jsonObj = new JSONObject(VmsNotificationData);
						final String notificationId = jsonObj
								.getString("NotificationId");
						MsvLog.d(CLASSTAG, CLASSTAG + "::notificationId: "+notificationId);
						MsvLog.prodLogging(CLASSTAG_PROD, "VNTF_ID_" + notificationId);
						if(notificationId != null){
	 						// Dispatch is deferred by 100 ms out of onReceive; jsonObj and
	 						// notificationId are final captures, so the runnable works on this
	 						// broadcast's values.
	 						handler.postDelayed(new Runnable() {
	 							@Override
	 							public void run() {
									getInstance(null).parseNotificationData(jsonObj,notificationId);
	 							}
	 						}, 100);
	 					}
					} catch (JSONException e) {
						MsvLog.e(CLASSTAG,CLASSTAG + "::NotificationId Parsing exception"
								 + e.getMessage(), e);
					}
				}
			}
		}
	};

	/**
	 * No task created here calls this, since each ParseJsonTask gets its own listener from
	 * parsingListenerFor; this method falls back to the current notification field.
	 */
	@Override
	public void onParseSuccess(Object response) {
		onParseSuccess(response, notification);
	}

	private void onParseSuccess(Object response, int code) {
		MsvLog.d(CLASSTAG, CLASSTAG+"::Parse success");
		if (vmsNotificationResponseListener != null) {
			vmsNotificationResponseListener
					.onVmsNotificationResponseReceived(response, code);
		}
	}

	/**
	 * Parse failures are only logged and the listener is not told, so a bad TuneErrorNotification
	 * or DvrTranscodingStatus payload produces no callback.
	 */
	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		MsvLog.d(CLASSTAG, CLASSTAG+"::Parse Error");
	}

	/**
	 * Binds the code to a per-task listener, so a result that arrives after another notification
	 * has changed the field still reports its own code. Errors go to the shared onParseError.
	 */
	private JSONParsingListener parsingListenerFor(final int code) {
		return new JSONParsingListener() {
			@Override
			public void onParseSuccess(Object response) {
				VmsNotificationManager.this.onParseSuccess(response, code);
			}

			@Override
			public void onParseError(Object response, FiOSServiceException e) {
				VmsNotificationManager.this.onParseError(response, e);
			}
		};
	}

	/**
	 * Notifies with an empty string and code 11 only when NotificationData is an object whose
	 * DeviceID equals VmsBlackboard's client id, ignoring case; terminations for other devices are
	 * only logged.
	 */
	private void parseNtfyDvrSessionTerminated(JSONObject jsonObj) {
		MsvLog.d(CLASSTAG, "Received NTFY_TNR_SESSION_TERMINATED | NTFY_DVR_SESSION_TERMINATED | NTFY_TEARDOWN_CLIENT");
		notification = 11;
		if (jsonObj.has("NotificationData")) {
			try {
				JSONObject ntfData = jsonObj
						.getJSONObject("NotificationData");
				MsvLog.prodLogging("VNTFM", "VNTF_NTFD_"+ntfData.toString());
				if (ntfData.has("DeviceID") && 
						ntfData.getString("DeviceID").equalsIgnoreCase(
								VmsBlackboard.getInstance().getClientId())) {
					if (vmsNotificationResponseListener != null) {
						vmsNotificationResponseListener
								.onVmsNotificationResponseReceived(
										"", notification);
					}
				} else {
					MsvLog.d(CLASSTAG, "didn't Received device id tag");
				}
			} catch (JSONException e) {
				MsvLog.e(CLASSTAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads NotificationData as a string (an embedded object is turned into its JSON text),
	 * re-parses it, and parses it into TuneErrorNotification asynchronously with code 0.
	 */
	private void parseNtfyTunerError(JSONObject jsonObj) {
		MsvLog.d(CLASSTAG, "Received NTFY_TUNER_ERROR");
		try {
			notification = 0;
			String parsedData = jsonObj
					.getString("NotificationData");
			MsvLog.prodLogging("VNTFM", "VNTF_NTFD_"+parsedData.toString());
			JSONObject parsedJson = new JSONObject(parsedData);
			MsvLog.d(CLASSTAG, CLASSTAG+"::NTFY_TUNER_ERROR: parsedData: "+parsedData);
			new ParseJsonTask(TuneErrorNotification.class,
					parsingListenerFor(notification)).execute(parsedJson.toString());
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, CLASSTAG+"::Notification Data Parsing exception"
					 + e.getMessage(), e);
		}
	}

	/**
	 * Follows the same path as the tuner error and also parses into TuneErrorNotification, but
	 * reports code 12.
	 */
	private void parseTunerTuneComplete(JSONObject jsonObj) {
		MsvLog.d(CLASSTAG, "Received NTFY_TUNER_TUNE_COMPLETE");
		try {
			notification = 12;
			String tuneCompleteParsedData = jsonObj
					.getString("NotificationData");
			JSONObject tuneCompleteParsedJson = new JSONObject(tuneCompleteParsedData);
			MsvLog.d(CLASSTAG, CLASSTAG+"::NTFY_TUNER_TUNE_COMPLETE: parsedData: "+tuneCompleteParsedData);
			MsvLog.prodLogging("VNTFM", "VNTF_NTFD_"+tuneCompleteParsedData);
			new ParseJsonTask(TuneErrorNotification.class,
					parsingListenerFor(notification)).execute(tuneCompleteParsedJson.toString());
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, CLASSTAG+"::Notification Data Parsing exception"
					 + e.getMessage(), e);
		}
	}

	/**
	 * Parses NotificationData into DvrTranscodingStatus asynchronously with code 2; the prod log
	 * runs after the task has started.
	 */
	private void parseNtfyDvrSyncStatus(JSONObject jsonObj) {
		MsvLog.d(CLASSTAG, "Received NTFY_DVR_SYNC_STATUS");
		try {
			notification = 2;
			String parsedData = jsonObj
					.getString("NotificationData");
			JSONObject parsedJson = new JSONObject(parsedData);
			MsvLog.d(CLASSTAG, CLASSTAG+"::NTFY_DVR_SYNC_STATUS: parsedData: "+parsedData);
			new ParseJsonTask(DvrTranscodingStatus.class,
			parsingListenerFor(notification)).execute(parsedJson.toString());
			MsvLog.prodLogging("VNTFM", "VNTF_NTFD_"+parsedData.toString());
			MsvLog.d(CLASSTAG, CLASSTAG+"::NTFY_DVR_SYNC_STATUS parseNotificationData");
		}
		catch (JSONException e) {
			MsvLog.e(CLASSTAG, CLASSTAG+"::Notification Data Parsing exception"
					 + e.getMessage(), e);
		}
	}

	/**
	 * Does nothing when no listener is set. Otherwise the listener always gets code 3, with null
	 * in place of the object if NotificationData is missing or not valid JSON.
	 */
	private void parseNtfyDvrSchedStatus(JSONObject jsonObj) {
		MsvLog.d(CLASSTAG, "Received NTFY_DVR_SCHEDSTATUS");
		notification = 3;
		if (vmsNotificationResponseListener != null) {
			JSONObject parsedJson = null;
			try {
				String parsedData = jsonObj
						.getString("NotificationData");
				parsedJson = new JSONObject(parsedData);

			} catch (JSONException e) {
				MsvLog.e(CLASSTAG, e.getMessage(), e);
			}
			vmsNotificationResponseListener
					.onVmsNotificationResponseReceived(parsedJson,
							notification);
		}
	}


	/**
	 * Unlike the schedule status, parsing and prod logging run even without a listener; on failure
	 * the listener receives null with code 4.
	 */
	private void parseNtfyDeviceRemoved(JSONObject jsonObj) {
		MsvLog.d(CLASSTAG, "Received NTFY_CE_DEVICE_REMOVED");
		notification = 4;
		JSONObject parsedJson = null;
		try {
			String parsedData = jsonObj
					.getString("NotificationData");
			MsvLog.prodLogging("VNTFM", "VNTF_NTFD_"+parsedData.toString());
			parsedJson = new JSONObject(parsedData);

		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
		if (vmsNotificationResponseListener != null) {
			vmsNotificationResponseListener
					.onVmsNotificationResponseReceived(parsedJson,
							notification);
		}
	}
	
	/**
	 * A payload whose Purchased equals "1" (any case) is consumed silently. Any other value, a
	 * missing Purchased key, or a missing NotificationData (jsn stays null) reaches the listener
	 * with code 5.
	 */
	private void parseNtfyPPVStatus(JSONObject jsonObj) {
		JSONObject jsn = null;
		notification = 5;
		try {
			jsn = jsonObj.getJSONObject("NotificationData");
			MsvLog.prodLogging("VNTFM", "VNTF_NTFD_"+jsn.toString());
			if(jsn.has("Purchased") && 
					jsn.getString("Purchased").equalsIgnoreCase("1")){
				return;
			}
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
		if(vmsNotificationResponseListener != null){
			vmsNotificationResponseListener.onVmsNotificationResponseReceived(jsn, notification);
		}
	}
	/**
	 * Reads no payload: the listener gets null with code 1.
	 */
	private void notificationTypeDvr() {
		MsvLog.d(CLASSTAG, "Received NTFY_DVR_RECSTATUS");
		notification = 1;
		if (vmsNotificationResponseListener != null) {
			vmsNotificationResponseListener
					.onVmsNotificationResponseReceived(null, notification);
		}
	}

	/**
	 * Resets the code to -1 first, so a path that sets no code, such as the channel map update,
	 * keeps no stale value from the previous notification.
	 */
	private void parseNotificationData(JSONObject jsonObj,String notificationId) {
		notification = -1;
		Notifications notificationType = null;
		try {
			// valueOf is case-sensitive and throws IllegalArgumentException for unknown ids, which
			// sends them to Default and so to no action.
			notificationType = Notifications.valueOf(notificationId);
		} catch (Exception e1) {
			notificationType = Notifications.Default;
			MsvLog.e(CLASSTAG, e1.getMessage(), e1);
		}
		switch (notificationType) {
		case NTFY_CMAP_UPDATE:
			MsvLog.d(CLASSTAG, "Received NTFY_CMAP_UPDATE");
			// Refreshes the channel map with no command listener, so this class learns nothing of
			// the outcome.
			new GetChannelMapCmd(null).execute();
			break;
		case NTFY_DVR_SESSION_TERMINATED:
		case NTFY_TNR_SESSION_TERMINATED:
		case NTFY_TEARDOWN_CLIENT:
			// Example: for a terminated session whose DeviceID matches, the listener first gets
			// ("", 11) here, then, after the fall-through, the parsed TuneErrorNotification with
			// code 0 once its task finishes.
			parseNtfyDvrSessionTerminated(jsonObj);
			// falls through to the tuner error handling
		case NTFY_TUNER_ERROR: 
			parseNtfyTunerError(jsonObj);
			break;
		case NTFY_TUNER_TUNE_COMPLETE: 
			parseTunerTuneComplete(jsonObj);		
			break;
		case NTFY_DVR_SYNC_STATUS: 
			parseNtfyDvrSyncStatus(jsonObj);								
			break;
		case NTFY_DVR_RECSTATUS: 
			notificationTypeDvr();
			break;
		case NTFY_DVR_SCHEDSTATUS: 
			parseNtfyDvrSchedStatus(jsonObj);				
			break;
		case NTFY_CE_DEVICE_UNPROVISIONED:
		case NTFY_CE_DEVICE_REMOVED: 
			parseNtfyDeviceRemoved(jsonObj);
			break;
		case NTFY_PPV_STATUS:
			parseNtfyPPVStatus(jsonObj); 
			break;
		// EASStartNotification, EASEndNotification and NTFY_OOH_PORT_CLOSE have no case of their
		// own and end here, like Default.
		default:
			break;
		}
	}

	/**
	 * Opens EASAlertActivity with a national-alert message that has no stream URL and sets
	 * ACTION_TYPE to true, unlike onCommandSuccess, which sends false and a URL.
	 */
	private void stopEASVideo() {
		EASMessage easMessage = new EASMessage();
		easMessage.setIsNationalAlert(true);
		Intent easAlertIntent = new Intent();
		easAlertIntent.setClass(mContext, EASAlertActivity.class);
		easAlertIntent.putExtra("com.pelvatix.fiosmobile.easMessage", easMessage);
		easAlertIntent.putExtra("KEY_EAS_FROM_VMS", true);
		easAlertIntent.putExtra("ACTION_TYPE", true);
		// NEW_TASK is needed because mContext need not be an activity. CLEAR_TOP with SINGLE_TOP
		// delivers the intent to a running EASAlertActivity instead of stacking another.
		easAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(easAlertIntent);
	}
	
	/**
	 * Acts only on TuneToEASChannel; success from any other command is ignored.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		if(c instanceof TuneToEASChannel) {
			String vmsUrl = ((TuneToEASChannel)c).getmEASChannelUrl();
			MsvLog.e(CLASSTAG, CLASSTAG+"::Notification Data vmsUrl:"+vmsUrl);
			EASMessage easMessage = new EASMessage();
			easMessage.setEasAudioStreamingUrl(vmsUrl);
			easMessage.setIsNationalAlert(true);
			Intent easAlertIntent = new Intent();
			easAlertIntent.setClass(mContext, EASAlertActivity.class);
			easAlertIntent.putExtra("com.pelvatix.fiosmobile.easMessage", easMessage);
			easAlertIntent.putExtra("KEY_EAS_FROM_VMS", true);
			easAlertIntent.putExtra("ACTION_TYPE", false);
			easAlertIntent.putExtra("PlayerType", HLSVODFragment.ePlayerType.HLS_PLAYER.ordinal());
			// The current time in milliseconds makes the extras differ from one launch to the
			// next.
			String strIntentInfo = Long.toString(System.currentTimeMillis());
			easAlertIntent.putExtra("IntentInfo", strIntentInfo);
			easAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(easAlertIntent);
		}
	}

	/**
	 * Errors are only logged, so no alert screen opens when tuning to the EAS channel fails.
	 */
	@Override
	public void onCommandError(Command c, Exception e) {
		MsvLog.e(CLASSTAG, CLASSTAG+"::Notification Exception on tune to eas:"+e.toString());		
	}
	
	/**
	 * Constant names must equal the NotificationId text exactly, since lookup goes through
	 * valueOf.
	 */
	private enum Notifications {	
		NTFY_TUNER_ERROR,
		EASStartNotification,			
		EASEndNotification,		
		NTFY_DVR_SYNC_STATUS,
		NTFY_DVR_RECSTATUS,
		NTFY_DVR_SCHEDSTATUS,
		NTFY_CE_DEVICE_UNPROVISIONED,
		NTFY_TNR_SESSION_TERMINATED,
		NTFY_DVR_SESSION_TERMINATED,
		NTFY_CMAP_UPDATE,
		NTFY_TEARDOWN_CLIENT,
		NTFY_TUNER_TUNE_COMPLETE,
		NTFY_CE_DEVICE_REMOVED,
		NTFY_OOH_PORT_CLOSE,
		NTFY_PPV_STATUS,
		Default
	}
}
