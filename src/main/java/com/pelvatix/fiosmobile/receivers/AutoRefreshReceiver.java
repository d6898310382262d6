/*
 * Routes scheduled refresh and alert intents by their action. Live TV, token and polling actions
 * are re-sent as plain broadcasts, one action starts EasService, and an EAS alert becomes an alert
 * activity plus background stream preparation. For an alert, onReceive stores the context and the
 * local broadcast manager. playVideo then stamps the current time into strIntentInfo and picks the
 * stream URL, and playVOD, on a new thread, asks the MSC client to prepare the stream. Each result
 * or error from playVOD goes out as a local broadcast whose action is "com.mmi.VideoInfo" plus
 * that stamp, the same stamp the alert activity gets in its IntentInfo extra.
 */
package com.pelvatix.fiosmobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.securemedia.client.MSC;
import com.securemedia.client.exceptions.CommunicationFailureMSCException;
import com.securemedia.client.exceptions.ContentFormatNotSupportedMSCException;
import com.securemedia.client.exceptions.InsufficientPlaybackRightsMSCException;
import com.securemedia.client.exceptions.InvalidRegistrationMSCException;
import com.securemedia.client.exceptions.NoAccessRightsMSCException;
import com.securemedia.client.exceptions.NotInitializedMSCException;
import com.securemedia.client.exceptions.SDCARDNotMountedMSCException;
import com.securemedia.client.exceptions.SecurityThreatMSCException;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.service.EasService;
import com.pelvatix.fiosmobile.ui.activity.EASAlertActivity;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * This class receive intent with request type to re-fresh that particular
 * content.
 * 
 */
public class AutoRefreshReceiver extends BroadcastReceiver {

	private static final String TAG = "AutoRefreshReceiver";
	/**
	 * Set on every onReceive; playVideo and playVOD read it, so they rely on onReceive having run
	 * first on this instance.
	 */
	private Context ctx = null;
	/**
	 * Millisecond time string set by playVideo; it suffixes the action of every VideoInfo
	 * broadcast sent by playVOD.
	 */
	private String strIntentInfo;
	/**
	 * Chosen in playVideo and read later by the worker thread started there.
	 */
	private String url = null;
	/**
	 * Static, so it is shared by all instances; it is assigned only in the EAS branch, which is
	 * the only path that leads into playVOD.
	 */
	private static LocalBroadcastManager localBroadcastManager;
	/**
	 * Fixed app-data string sent as the last argument of every preparePlay call.
	 */
	static final String testAppData = "%3CMSVApp%3E%3Cuser%3Etestuser%3C%2Fuser%3E%3Cdomain%3EDNET%3C%2Fdomain%3E%3CaccesPoint%3EIOS002%3C%2FaccessPoint%3E%3CprodID%3E202750%3C%2FprodID%3E%3CpurchaseID%3E4271FA4D-3BB8-4B4C-B7C9-C10C08ED3793%3C%2FpurchaseID%3E%3CdeviceID%3E3fbf5000-7351-0801-3597-470223759120%3C%2FdeviceID%3E%3Cformat%3EHD2%3C%2Fformat%3E%3CrentType%3EWATCH_NOW%3C%2FrentType%3E%3C%2FMSVApp%3E";
	/**
	 * Created and initialised on the first playVOD call, then reused by later calls on the same
	 * instance.
	 */
	private MSC motoSecureClient;

	@Override
	public void onReceive(Context context, Intent intent) {
		MsvLog.i(TAG, "AutoRefreshReceiver onReceive.............");
		String action = intent.getAction();
		// Only read for the UPDATE_LIVETV action; request types other than the two compared below
		// are ignored.
		String reqType = intent.getStringExtra("REQUEST_TYPE");
		ctx = context;
		if (action.equals("com.pelvatix.fiosmobile.UPDATE_LIVETV")) {
			MsvLog.i(TAG, "Inside  ACTION_UPDATE_LIVETV");
			if (reqType.equals("com.pelvatix.fiosmobile.UPDATE_SECOND_SLOT")) {
				Intent updateIntent = new Intent(
						"com.pelvatix.fiosmobile.UPDATE_SECOND_SLOT");
				context.sendBroadcast(updateIntent);
			} else if (reqType.equals("com.pelvatix.fiosmobile.UPDATE_MULTIPLE_PROGRAM")) {
				Intent updateIntent = new Intent(
						"com.pelvatix.fiosmobile.UPDATE_MULTIPLE_PROGRAM");
				context.sendBroadcast(updateIntent);
			}
		} else if (action.equals("com.pelvatix.fiosmobile.EASALERT")) {
			MsvLog.v("AutoRefreshReceiver",
					"ACTION_EAS_ALERT...............................");
			// Fetched before playVideo because every result that playVOD reports goes through this
			// manager.
			localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
			EASMessage easMessage = (EASMessage) intent
					.getSerializableExtra("com.pelvatix.fiosmobile.easMessage");
			String easExceptionChannels = easMessage.getEasExceptionChannels();
			// The alert plays only when the current live channel number is not in the message's
			// exception list; if the playing channel is listed, nothing is shown.
			if (!(CommonUtils.getEASExceptionChannelsList(easExceptionChannels)
					.contains(CommonUtils.getCurrentPlayingLiveTvChannelNum()))) {
				playVideo(intent);
			}
		} else if (action.equals("com.pelvatix.fiosmobile.START_EAS_SERVICE")) {
			FiosTVApplication.getInstance()
					.getPrefManager().getDvrSelectedSTBId();
			// Each arrival of this action issues a new startService call for EasService.
			Intent intentStartEasService = new Intent(context,
					EasService.class);
			context.startService(intentStartEasService);
		} else if (action.equals("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN")) {
			MsvLog.v("AutoRefreshReceiver",
					"ACTION_VZ_TOKEN UPDATE...........................");
			// The token refresh is re-sent under an action ending in _LOCAL.
			Intent intentVZToken = new Intent(
					"com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN_LOCAL");
			context.sendBroadcast(intentVZToken);
		} else if (action.equals("com.pelvatix.fiosmobile.CS_POLLING")) {
			MsvLog.v("AutoRefreshReceiver",
					"ACTION_VZ_TOKEN UPDATE...........................");
			// The polling request is re-sent under the same action as a global broadcast.
			Intent intentCS = new Intent("com.pelvatix.fiosmobile.CS_POLLING");
			context.sendBroadcast(intentCS);
		}
	}

	/**
	 * Shows an EAS alert at most once per sequence number, then prepares its audio stream on a
	 * separate thread.
	 */
	private void playVideo(Intent intent) {
		// Get Meta Time Stamp
		strIntentInfo = Long.toString(System.currentTimeMillis());
		EASMessage message = null;
		message = (EASMessage) intent
				.getSerializableExtra("com.pelvatix.fiosmobile.easMessage");
		// A sequence number already recorded as shown stops here; nothing in this method records
		// it.
		if (FiosTVApplication.getInstance().getPrefManager().getEASShownStatus(message.getSequenceNum())) {
			MsvLog.e("AutoRefreshReceiver","EAS Message already shown, don't show again ");
		} else { 
			// With testing on, a fixed sample stream replaces the message's audio stream URL.
			if (CommonUtils.getEASTestingStatus()) {
				this.url = "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";
			} else {
				this.url = message.getiPadAudioStreamURL();
			}

			Intent playIntent = new Intent();
			playIntent.setClass(ctx, EASAlertActivity.class);
			playIntent.putExtra("com.pelvatix.fiosmobile.easMessage", message);

			playIntent.putExtra("KEY_EAS_FROM_VMS", false);
			playIntent.putExtra("PlayerType",
					HLSVODFragment.ePlayerType.HLS_PLAYER.ordinal());
			playIntent.putExtra("IntentInfo", strIntentInfo);
			// NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP with
			// CLEAR_TOP reuses an alert activity already in the task instead of stacking a second
			// one.
			playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(playIntent);

			// Preparation runs off the main thread, which onReceive runs on, because playVOD can
			// block in its 300 ms retry loops.
			Thread BookmarkingForOMThread = new Thread() {
				@Override
				public void run() {
					MsvLog.d(TAG, "calling HandleBookmarking");
					String appData = testAppData;
					MsvLog.d(TAG, "calling playVideo");
					AutoRefreshReceiver.this.playVOD(AutoRefreshReceiver.this.url, 0, true,
							appData);
					MsvLog.d(TAG, "AFTER calling playVideo THREAD EXIT");
				}
			};
			BookmarkingForOMThread.start();
		}
	}

	/**
	 * Prepares the stream and reports exactly one outcome by local broadcast: a clear-content
	 * playback for an unsupported format, an error message, or the prepared stream.
	 */
	private void playVOD(String fileName, int startTime, boolean enlarge,
			String appData) {

		// An empty string means no error. Any branch that sets text here sends the Message
		// broadcast at the end.
		String msg = "";
		String strPlay = null;
		try {
			if (null == motoSecureClient) {
				motoSecureClient = new MSC();
				motoSecureClient.init(this.ctx, true);
			}

			MsvLog.d(TAG, "Encrypted File VideoURL : " + fileName);
			MsvLog.d(TAG, "Encrypted File appData : " + appData);

			MsvLog.d(TAG, "Call playStream from VZ Media Manager");
			// On success this holds the value that is later sent as fileName; it stays null when
			// any exception is thrown.
			strPlay = motoSecureClient
					.preparePlay(
							fileName,
							enlarge, null,
							testAppData);

		} catch (NotInitializedMSCException ire) {
			msg = ire.getMessage();
			MsvLog.e(TAG, ire.getMessage(), ire);
		} catch (InvalidRegistrationMSCException ire) {
			MsvLog.e(TAG, "Play Stream: InvalidRegistrationMSCException: "
					+ ire.getMessage(), ire);
			msg = ire.getMessage();
		} catch (SDCARDNotMountedMSCException sdnfe) {
			msg = sdnfe.getMessage();
			MsvLog.e(TAG, sdnfe.getMessage(), sdnfe);
		} catch (InsufficientPlaybackRightsMSCException ipre) {
			MsvLog.e(TAG,
					"Play Stream: InsufficientPlaybackRightsMSCException: "
							+ ipre.getMessage(), ipre);
			msg = ipre.getMessage();

		} catch (CommunicationFailureMSCException cfe) {
			MsvLog.e(TAG, "Play Stream: CommunicationFailureMSCException: "
					+ cfe.getMessage(), cfe);
			msg = cfe.getMessage();
		} catch (SecurityThreatMSCException ste) {
			MsvLog.e(TAG, "Play Stream: SecurityThreatMSCException : "
					+ ste.getMessage(), ste);
			// A security threat is reported as this fixed code instead of the exception text.
			msg = "FM0076";
		} catch (ContentFormatNotSupportedMSCException cfnse) {
			MsvLog.e(TAG,
					"Play Stream: ContentFormatNotSupportedMSCException: "
							+ cfnse.getMessage(), cfnse);
			MsvLog.d(TAG, "Intent START TO PLAY CLEAR : " + fileName);
			MsvLog.d(TAG, "Clear File VideoURL : " + fileName);
			MsvLog.d(TAG, "Clear File startTime : " + startTime);
			Intent playIntent = new Intent();
			playIntent.setAction("com.mmi.VideoInfo" + strIntentInfo);
			playIntent.putExtra("fileName", fileName);
			playIntent.putExtra("startTime", startTime);

			// Called from playVideo with enlarge set to true, so the cookie bundle is attached on
			// that path.
			if (enlarge) {
				Bundle cookieArg = new Bundle();
				cookieArg.putString("name", "cdnCookie");
				cookieArg.putString("value", "test");
				cookieArg.putInt("expire", 0);
				cookieArg.putString("path", "/");
				cookieArg.putString("domain", null);
				playIntent.putExtra("cdnCookie", cookieArg);
			}

			// LocalBroadcastManager.sendBroadcast returns false when no registered receiver
			// matches, so this retries every 300 ms until a receiver for this action is
			// registered.
			while (!localBroadcastManager.sendBroadcast(playIntent)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					MsvLog.e(TAG, e.getMessage(), e);
				}
			}
		} catch (NoAccessRightsMSCException e) {
			MsvLog.e(TAG, "Play Stream: NoAccessRightsMSCException: "
					+ e.getMessage(), e);
			// The error code is the trimmed text before the first hyphen; for example, "E12 -
			// denied" gives "E12". A response with no hyphen, or one starting with a hyphen,
			// leaves msg empty.
			String errorString = e.getAppResp();
			if (!TextUtils.isEmpty(errorString)
					&& errorString.indexOf("-") > 0) {
				msg = errorString.substring(0, errorString.indexOf("-")).trim();
			}
		} catch (Exception e) {
			// Only logged: msg stays empty and strPlay null, so no broadcast follows.
			MsvLog.d(TAG, e.getMessage(), e);
		}

		// Errors take priority; the receiver gets only the Message extra, with no fileName.
		if (msg.length() > 0) {
			Intent playIntent = new Intent();
			playIntent.setAction("com.mmi.VideoInfo" + strIntentInfo);
			playIntent.putExtra("Message", msg);
			while (!localBroadcastManager.sendBroadcast(playIntent)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					MsvLog.e(TAG, e.getMessage(), e);
				}
			}
		} else if (null != strPlay) {
			Intent playIntent = new Intent();
			playIntent.setAction("com.mmi.VideoInfo" + strIntentInfo);
			playIntent.putExtra("fileName", strPlay);
			playIntent.putExtra("startTime", startTime);

			if (enlarge) {
				Bundle cookieArg = new Bundle();
				cookieArg.putString("name", "cdnCookie");
				cookieArg.putString("value", "test");
				cookieArg.putInt("expire", 0);
				cookieArg.putString("path", "/");
				cookieArg.putString("domain", null);

				playIntent.putExtra("cdnCookie", cookieArg);
			}
			while (!localBroadcastManager.sendBroadcast(playIntent)) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					MsvLog.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

}
