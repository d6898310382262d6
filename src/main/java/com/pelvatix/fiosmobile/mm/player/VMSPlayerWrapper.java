/*
 * Wraps a singleton VzmApi behind the player-wrapper interface. play starts the stream and sends
 * command 4. pause, resume, stop, seekTo and the caption calls send command codes or settings to
 * the same API, and they log any exception instead of rethrowing it. init registers a local
 * broadcast receiver that turns incoming player events into listener events, and destroyPlayer
 * unregisters it. One Handler, bound to the looper of the thread that creates the wrapper, drives
 * two repeating timers: a keep-alive every 90000 ms that also refreshes a cached position, and a
 * bitrate fetch every 60000 ms that starts when the receiver sees event 3005.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.securemedia.playerapi.SMMediaPlayer;
import com.pelvatix.VzmApi;
import com.pelvatix.VzmCaptionParameters;
import com.pelvatix.VzmException;
import com.pelvatix.VzmStreamPosition;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.manager.CCPrefManager;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.command.impl.KeepAliveCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.UpdateBitrateCmd;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.net.MalformedURLException;

public class VMSPlayerWrapper implements PlayerWrapper {

	private PlayerEventReceiver mPlayerEventReciever = null;
	private Context context;
	/**
	 * Last nonzero stream position read during polling; getPosition returns it when the API
	 * reports 0 or throws.
	 */
	private long mLastCurrentPosition = 0;
	/**
	 * Poll counter that startVMSPolling increments; the cached position is refreshed whenever it
	 * reaches a multiple of 3.
	 */
	private long mRandomNumber = 0;
	private final static int BITRATE_INTERVAL = 60000;
	private final static int POLLING_VMS = 1;
	private final static int POLLING_INTERVAL = 90000;
	/**
	 * True while the bitrate cycle runs. The receiver sets it on the first event 3005. stop and
	 * destroyPlayer clear it, so a command callback still in flight stops rescheduling.
	 */
	private boolean mIsVmsBitratePull = false;
	private final static String CLASSTAG = VMSPlayerWrapper.class
			.getSimpleName();
	private VzmApi mVzmApi;
	private PlayeEventListener mListener = null;
	public final static int TOTAL_AUDIO_LANGUAGE = 2;
	public final static String AUDIO_LANG[] = { "English", "Spanish" };
	/**
	 * Each message runs a KeepAliveCmd and then calls startVMSPolling, which queues the next
	 * message, so the keep-alive repeats until stopVMSPolling removes the pending one. Bitrate
	 * runnables are posted as callbacks, so they never reach handleMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			final KeepAliveCmd command = new KeepAliveCmd(null);
			command.execute();
			startVMSPolling();
		}
	};

	@Override
	public void init(Context ctx, String strVideoPath) {
		mVzmApi = VzmApi.getInstance(ctx);
		context = ctx;
		mPlayerEventReciever = new PlayerEventReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only intents with this action reach PlayerEventReceiver through the local broadcast
		// manager.
		intentFilter.addAction("com.vzm.player.event");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mPlayerEventReciever, intentFilter);
		mIsVmsBitratePull = false;
	}

	@Override
	public void play(String videoPath, SurfaceView mSurfaceView, long duration,
			long bookmarkPos, int drmPort) throws MalformedURLException {

		// Set only when vzmPlayerStart returns normally. Every failure is logged and swallowed, so
		// play returns normally, and only the two cases below notify the listener.
		boolean bSuccess = false;
		MsvLog.d("VMPLayer", "play: Time" + System.currentTimeMillis());
		try {
			mVzmApi.vzmPlayerStart(videoPath, drmPort, duration,
					0, mSurfaceView, null,
					(int) bookmarkPos);
			bSuccess = true;
		} catch (VzmException.VzmVmsUnavailableException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmDevIntegrityFailureException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (VzmException.VzmNoRightsAvailableException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmRightsExpiredException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmInvalidParamException e) {
			// For invalid parameters or an improper URL, listener event 3 is posted 100 ms later
			// on the handler instead of delivered inline. mListener is read when the runnable
			// runs, not when it is posted.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onPlayerEvent(3, 0, 0);
					}
				}
			}, 100);
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		} catch (VzmException.VzmDeviceNotRegistered e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmDtcpCertCorrupt e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmImproperUrlException e) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onPlayerEvent(3, 0, 0);
					}
				}
			}, 100);

			MsvLog.e(CLASSTAG, e.getMessage(), e);
		} catch (VzmException.VzmMaxResolutionExceededException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}

		MsvLog.d("VMPLayer", "play: Time1" + System.currentTimeMillis());
		if (bSuccess) {
			boolean bPlayBackSuccess = false;
			try {
				// always set the play command
				mVzmApi.vzmPlayerSendCommand((short) 4, 0);
				bPlayBackSuccess = true;
			} catch (VzmException.VzmRightsExpiredException e) {
				// Unlike the other failures, rights expiry at this point shows a dialog on the
				// current activity, with the tag string in msg.obj.
				Message msg = new Message();
				msg.obj = "VMS_1054";
				VMSUtils.showVmsSDKExceptionDialog(
						FiosTVApplication.getActivityContext(), e, msg, false);
				MsvLog.e(CLASSTAG, e.getMessage(), e);

			} catch (VzmException.VzmInvalidActionException e) {
				MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

			} catch (Exception e) {
				MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
			}

			MsvLog.d("VMPLayer", "play: Time3" + System.currentTimeMillis());
			if (bPlayBackSuccess) {
				// Enable the polling for VMS
				mRandomNumber = 2;
				startVMSPolling();
			}
		}
	}

	@Override
	public void stop() {
		try {
			// Every exception is caught, so the polling and bitrate teardown below runs even when
			// the stop command fails.
			mVzmApi.vzmPlayerSendCommand((short) 1, 0);

		} catch (VzmException.VzmRightsExpiredException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
		// Disable the polling for VMS
		stopVMSPolling();
		// Clearing the flag before removing the runnable also stops an UpdateBitrateCmd already in
		// flight from rescheduling through invokeBitRate_update.
		mIsVmsBitratePull = false;
		handler.removeCallbacks(getBitrateRunnable);
	}

	@Override
	public void resume() {
		try {
			mVzmApi.vzmPlayerSendCommand((short) 4, 0);

		} catch (VzmException.VzmRightsExpiredException e) {
			if (mListener != null) {
			}
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
		// Sent whether or not the command succeeded; the private mapper turns 108 into listener
		// event 8.
		onPlayerEvent(108, 0, 0);

	}

	@Override
	public void pause() {
		try {
			// Unlike stop, pause leaves the keep-alive and bitrate timers running.
			mVzmApi.vzmPlayerSendCommand((short) 2, 0);

		} catch (VzmException.VzmRightsExpiredException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
	}

	@Override
	public void setCDNCookie(String name, String value, String expire,
			String path, String domain) {

	}

	@Override
	public void setPresentationDelay(int millis) {
		MsvLog.i(CLASSTAG, "setPresentationDelay");
	}

	@Override
	public void enableClosedCaption(boolean isEnable) {
		try {
			String[] lang = mVzmApi.vzmPlayerGetCaptionLanguages();
			// The first reported language is passed only when more than one is listed; with null,
			// none or exactly one, the API gets null.
			if (lang != null && lang.length > 1) {
				mVzmApi.vzmPlayerSetCaptions(isEnable, lang[0], false);
			} else {
				mVzmApi.vzmPlayerSetCaptions(isEnable, null, false);
			}
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmInvalidParamException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmLanguageNotAvailableException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}

		// Styling from preferences is applied after the enable call even if that call threw, and
		// is skipped when disabling.
		if (isEnable) {
			setCCSettingOnPlayer();
		}

	}

	private void setCCSettingOnPlayer() {
		// Builds caption styling entirely from saved preferences on each call, so preference
		// changes apply the next time captions are enabled.
		CCPrefManager ccPref = new CCPrefManager(context);
		VzmCaptionParameters capPara = new VzmCaptionParameters();
		capPara.backgroundColor = ccPref.getCcBgColorVal();
		// Opacity is scaled from 0-255 to 0-100
		capPara.backgroundOpacity = (short) ((ccPref.getCcBgOpacityVal() * 100) / 255);
		capPara.fontColor = ccPref.getCcTextColorVal();
		capPara.fontEdgeType = ccPref.getCcEdgeTypeVal();
		// Same integer scaling as the background, e.g. 255 becomes 100 and 128 becomes 128*100/255
		// = 50.
		capPara.fontOpacity = (short) ((ccPref.getFontOpacityVal() * 100) / 255);
		// Float division, e.g. a stored size of 26 becomes 2.0.
		capPara.fontSize = ccPref.getCcTextSizeVal() / 13f;
		capPara.font = FiOSTypefaceManager.obtaintTypeface(context,
				ccPref.getCcFontVal());

		try {
			// Set the values on Player Instance
			mVzmApi.vzmPlayerSetCaptionParameters(capPara);
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmInvalidParamException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
	}

	@Override
	public void destroyPlayer() {

		// The null checks let a second call, or a call before init, skip unregistering without
		// throwing.
		if (context != null && mPlayerEventReciever != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					mPlayerEventReciever);
		}
		mPlayerEventReciever = null;
		context = null;
		mIsVmsBitratePull = false;
		// Both timers are removed, so no keep-alive or bitrate callback runs after teardown.
		handler.removeCallbacks(getBitrateRunnable);
		stopVMSPolling();
	}

	@Override
	public void setDisplaySize(int width, int height) {
		try {
			mVzmApi.vzmSetDisplaySize(width, height);
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}

	}

	@Override
	public void setPlayerListner(PlayeEventListener listener) {
		this.mListener = listener;
	}

	@Override
	public long getPosition() {
		long currPos = 0;
		try {
			currPos = mVzmApi.vzmGetStreamPosition().currentTime;
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}

		// A zero reading, or a failed read that leaves currPos at 0, falls back to the cache, e.g.
		// the API returns 0 with 45000 cached, so the result is 45000.
		if (currPos == 0) {
			currPos = mLastCurrentPosition;
		}

		return currPos;
	}

	@Override
	public void setVideoPath(String videoPath) {

	}

	@Override
	public String getVideoPath() {
		return null;
	}

	@Override
	public void setDisplay(SurfaceView mSurfaceView) {
		try {
			mVzmApi.vzmSetDisplay(mSurfaceView);
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
	}

	@Override
	public void notifySurfaceChanged() {

	}

	@Override
	public long getDuration() {
		try {
			// Returns the stream's end time, or 0 when the read fails.
			return mVzmApi.vzmGetStreamPosition().endTime;
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
		return 0;
	}

	@Override
	public void seekTo(long duration) {
		try {
			// Command code 8 carries the seek target as its second argument.
			mVzmApi.vzmPlayerSendCommand((short) 8,
					duration);
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (VzmException.VzmRightsExpiredException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}
	}

	@Override
	public int getAudioTrackSize() {
		return TOTAL_AUDIO_LANGUAGE;
	}

	@Override
	public void queryAudioTrack() {

	}

	@Override
	public String getAudioTrackDisplay(int index) {
		// Indexes past the table fall back to "English", e.g. index 5 gives "English".
		return (AUDIO_LANG.length > index) ? AUDIO_LANG[index] : "English";
	}

	@Override
	public int getAudioTrackID(int selectedOption) {
		return selectedOption;
	}

	@Override
	public void selectAudioTrack(int selectedIndex) {

	}

	@Override
	public void queryCCTrack() {
	}

	@Override
	public int getCCTrackSize() {
		return 0;
	}

	@Override
	public String getCCTrackDisplay(int index) {
		return null;
	}

	@Override
	public boolean getCCTrackPlaying(int index) {
		return false;
	}

	@Override
	public int getCCTrackID(int index) {
		return 0;
	}

	@Override
	public void selectCCTrack(int index) {

	}

	@Override
	public void selectClosedCaptionType(boolean isCaptionParamChanged) {
	}

	@Override
	public boolean getAudioTrackPlaying(int index) {
		return false;
	}

	@Override
	public Object getPlayer() {
		VOCommonPlayerImpl impl = null;
		try {
			Object obj = mVzmApi.vzmGetPlayerInstance();
			// Returns null when the API reports an invalid action.
			impl = (VOCommonPlayerImpl) obj;

		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

		}
		return impl;
	}

	/**
	 * Translates the integer extra into listener events. Broadcasts that arrive while no listener
	 * is set are dropped.
	 */
	class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {

			if (mListener != null) {
				if (intent.getAction().equals("com.vzm.player.event")) {

					// A missing extra defaults to 3001, so a bare broadcast reaches the listener
					// as event 4.
					int event = intent.getIntExtra("com.vzm.extras.events",
							3001);
					MsvLog.d("VMS_player", "event:" + event);
					if (event == 3001) {
						mListener.onPlayerEvent(4, 0, 0);
					} else if (event == 3005) {
						mListener.onPlayerEvent(6, 100, 100);
						// Only the first 3005 starts the cycle. A fetch runs at once and a delayed
						// one is queued, and the removeCallbacks in invokeBitRate_update keeps
						// this at one pending run, even though the command callback also schedules
						// one.
						if (!mIsVmsBitratePull) {
							mIsVmsBitratePull = true;
							getBitrateInformation();
							invokeBitRate_update();
						}
					} else if (event == 3004) {
						mListener.onPlayerEvent(6, 0, 0);
					} else if (event == 3002) {
						mListener.onPlayerEvent(18, 0, 0);
					} else if (event == 3006) {
						mListener.onPlayerEvent(20, 0, 0);
					} else if (event == 3007) {
						mListener.onPlayerEvent(19, 0, 0);
					}
				}
			}
		}
	}

	@Override
	public int getStartTime() {

		try {
			// Returns the stream's start time, or 0 when the read fails.
			return mVzmApi.vzmGetStreamPosition().startTime;
		} catch (VzmException.VzmInvalidActionException e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		} catch (Exception e) {
			MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);
		}

		return 0;
	}

	@Override
	public void initDisneyPlayerSDK(Context ac, String videoPath,
			SurfaceHolder holder, RelativeLayout disneyCCContainer,
			PlayeEventListener listen, boolean _isABCChannel) {

	}

	@Override
	public void initESPNPlayerSDK(Activity activity, String networkId,
			PlayeEventListener eventListener) {

	}

	@Override
	public void updateVideoAspectRatio(int width, int height) {
		// Not implemented in vms wrapper
	}

	@Override
	public void setVoRequestListner(SMMediaPlayer.onVOEventListener listner) {
		MsvLog.i(CLASSTAG, "setVoRequestListner");

	}

	@Override
	public void initNBCUSDK(Activity activiyRef, FrameLayout videoPlayerLayout,
			String nbcuResource) {
		MsvLog.i(CLASSTAG, "initNBCUSDK");
	}

	
	private void startVMSPolling() {
		// Removing any pending message first keeps only one keep-alive queued, even when play
		// calls this while a poll is already scheduled.
		stopVMSPolling();
		handler.sendEmptyMessageDelayed(POLLING_VMS, POLLING_INTERVAL);
		mRandomNumber++;

		// Refresh the cached position on every third poll
		if ((mRandomNumber % 3) == 0) {
			long currPos = 0;
			try {
				VzmStreamPosition streamPosition = mVzmApi.vzmGetStreamPosition();
				currPos = streamPosition.currentTime;

			} catch (VzmException.VzmInvalidActionException e) {
				MsvLog.e("VMPLayer", "Exception = " + e.getMessage(), e);

			} catch (Exception e) {
				MsvLog.e(CLASSTAG, e.getMessage(), e);
			}

			// Only nonzero readings replace the cache, so a failed or zero read keeps the earlier
			// value.
			if (currPos != 0) {
				mLastCurrentPosition = currPos;
			}

		}
	}

	private void stopVMSPolling() {
		handler.removeMessages(POLLING_VMS);
	}

	/**
	 * Maps internal event IDs to listener IDs through a fixed table. For example, 102 with nParam1
	 * 104 becomes listener event (2, 14, nParam2). Unlisted IDs, and 102 with nParam1 outside 103
	 * to 105, produce no call.
	 */
	private void onPlayerEvent(int nID, int nParam1, int nParam2) {
		if (mListener != null) {
			if (nID == 101) {
				mListener.onPlayerEvent(1, nParam1,
						nParam2);
			} else if (nID == 102) {
				switch (nParam1) {
				case 103:
					mListener.onPlayerEvent(2,
							15, nParam2);
					break;
				case 104:
					mListener.onPlayerEvent(2,
							14, nParam2);
					break;
				case 105:
					mListener.onPlayerEvent(2,
							13, nParam2);
					break;
				}

			} else if (nID == 0) {
				mListener.onPlayerEvent(3, nParam1, nParam2);
			} else if (nID == 5) {
				mListener.onPlayerEvent(4, nParam1,
						nParam2);
			} else if (nID == 3) {
				mListener.onPlayerEvent(5, nParam1,
						nParam2);
			} else if (nID == 106) {
				mListener.onPlayerEvent(6, nParam1,
						nParam2);
			} else if (nID == 2) {
				mListener.onPlayerEvent(11,
						nParam1, nParam2);
			} else if (nID == 107) {
				mListener.onPlayerEvent(7, nParam1,
						nParam2);
			} else if (nID == 108) {
				mListener.onPlayerEvent(8, nParam1,
						nParam2);
			} else if (nID == 109) {
				mListener.onPlayerEvent(12,
						nParam1, nParam2);
			} else if (nID == 201) {
				mListener.onPlayerEvent(9,
						nParam1, nParam2);
			} else if (nID == 110) {
				mListener.onPlayerEvent(10,
						nParam1, nParam2);
			} else if (nID == 1) {
				mListener.onPlayerEvent(16,
						nParam1, nParam2);
			} else if (nID == 4) {
				mListener.onPlayerEvent(17, nParam1,
						nParam2);
			}
		}
	}

	

	/**
	 * Schedules the next bit rate update
	 */
	private void invokeBitRate_update() {
		// Removing the runnable before posting keeps at most one bitrate fetch pending.
		if (mIsVmsBitratePull) {// To avoid getting updated bit rate value after
								// completed video
			handler.removeCallbacks(getBitrateRunnable);
			handler.postDelayed(getBitrateRunnable, BITRATE_INTERVAL);
		}
	}

	/**
	 * Each run issues one command; rescheduling happens in that command's callbacks, not here.
	 */
	public Runnable getBitrateRunnable = new Runnable() {
		@Override
		public void run() {
			getBitrateInformation();
		}
	};

	/**
	 * Handles the command to get the bit rate from vms
	 */
	private void getBitrateInformation() {
		final UpdateBitrateCmd command = new UpdateBitrateCmd(new CommandListener() {
			@Override
			public void onCommandSuccess(Command cmd) {
				try {
					// Values are parsed as doubles, multiplied by 1000 and truncated, e.g. "2.5"
					// becomes 2500. A string that fails to parse skips the listener call but still
					// reschedules below.
					int hBitrate = (int) (Double
							.parseDouble(((UpdateBitrateCmd) cmd).getHighBitrate()) * 1000);
					int cBitrate = (int) (Double
							.parseDouble(((UpdateBitrateCmd) cmd)
									.getCurrentBitrate()) * 1000);
					if (mListener != null) {
						mListener.onPlayerEvent(22,
								cBitrate, hBitrate);
					}
					MsvLog.d(CLASSTAG, "getBitrateInformation");
				} catch (NumberFormatException e) {
					MsvLog.d(CLASSTAG, e.toString());
				}
				invokeBitRate_update();
			}

			@Override
			public void onCommandError(Command cmd, Exception e) {
				// Errors also reschedule, so the 60000 ms cycle continues until the flag is
				// cleared.
				invokeBitRate_update();
			}
		});
		command.execute();
	}

}
