/*
 * Plays an alert video on a SurfaceView and drives one player through its whole life. The host
 * intent's IntentInfo extra names a local broadcast that carries the video path. Playback starts
 * once both that broadcast and the surface exist, in either order. Lifecycle callbacks, screen
 * on/off/unlock broadcasts and a restart broadcast pause, resume, seek or release the player,
 * while player events resize the surface, toggle the wait icon, and loop or stop at completion.
 * While playing, the position goes out as a bookmark broadcast every 30 seconds and on pause or
 * stop, and a null mPlayer marks that nothing is playing.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.player.PlayeEventListener;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.ui.activity.EASAlertActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Implements the surface callbacks, so playback waits for a drawable surface, plus the seek-bar
 * callbacks and the player's event listener. setRetainInstance in onCreate keeps this object, and
 * so its fields and player, when the activity is re-created.
 */
@SuppressLint("NewApi")
public class EASPlayerFragment extends Fragment implements
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, PlayeEventListener {

	/**
	 * Message codes for EasPlayerHandler, which acts on them only while mPlayer is non-null.
	 */
	private static final int MSG_SHOW_CONTROLLER = 1;
	private static final int MSG_HIDE_CONTROLLER = 2;
	private static final int MSG_UPDATE_UI = 3;

	private static final int MAX_VFS_QUEUE = 1;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	private VerizonMediaPlayer mPlayer = null;

	private ProgressBar mWaitIcon = null;

	/**
	 * Taken from the player right after play() in playVideo. Only a positive value allows the seek
	 * to mStartTime and looping at completion, and a value of 0 suppresses bookmark broadcasts.
	 */
	private long mDuration;

	private boolean mIsSeeking = false;
	private boolean mIsSeekingVolume = false;
	private boolean mIsVMS_EAS = false;
	private boolean mIsPaused = false;
	private boolean mIsStop = false;
	/**
	 * Path given to playVideo. It is set from the fileName extra, the saved state or
	 * updateEasVideoPath. onNewIntent empties it, which makes startPlayBack skip playback until
	 * new video info arrives.
	 */
	private String mstrVideoPath = "";
	/**
	 * Last size from the player's size event (ID 2); both dimensions must be non-zero before the
	 * surface is resized.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private Timer mTimer = null;
	private TimerTask tmTask = null;

	/**
	 * Taken in startPlayBack after releasing any previous lock, and released in onPause.
	 */
	private WifiManager.WifiLock wifiLock = null;
	/**
	 * While this dialog is showing, showMediaController posts nothing; onPause dismisses and
	 * clears it.
	 */
	private Dialog resumeDlg = null;
	/**
	 * Non-null while the network-lost dialog exists; NetworkBroken checks it, so repeated losses
	 * produce a single dialog.
	 */
	private Dialog networkBrokenDlg = null;

	/**
	 * The host activity, cast in onAttach; it receives VIDEOSIZE_CHANGED from the size event.
	 */
	HLSVODFragment mCallback;

	/**
	 * Found by reflection in onActivityCreated on API 11 and above; while it is null,
	 * ShowOrHideNav does nothing.
	 */
	private Method UiVisibility;
	/**
	 * One-element argument array reused by every ShowOrHideNav call.
	 */
	private Object[] mUiArgs = new Object[1];
	private AudioManager audioManager = null;

	/**
	 * Offset handed to seekTo by playVideo, applied only when the duration is positive.
	 */
	private int mStartTime = 0;
	private String mDeviceID = "";
	private boolean mShowBitrate = false;
	/**
	 * Set by the completion event and cleared when looping restarts; playStop reports "end" only
	 * while this is set and the network is not marked broken.
	 */
	private boolean mPlayBackComplete = false;

	// mbVideoReceiveEventPending = true, when we receive broadcast for next
	// video even before we get surfaceCreated event
	private boolean mbVideoReceiveEventPending = false;

	/**
	 * Set by NetworkBroken and cleared on an online startPlayBack; while set, the completion event
	 * neither loops nor stops.
	 */
	private boolean bNetworkBroken = false;
	private boolean bIsVideoPrepared = false;
	/**
	 * True from startPlayBack until onPause; on API 16 and below, surfaceCreated attaches the
	 * display only while this is true.
	 */
	private boolean bAppResumed = false;

	private Boolean mIsWatchLiveTV = false;

	private boolean bMuted = false;
	/**
	 * Starts true, so the first startPlayBack neither starts nor resumes the player and playback
	 * waits for the video-info broadcast; onPause sets it false, so later resumes restart
	 * playback.
	 */
	private boolean bAppStopped = true;

	/**
	 * videoReceiver and rRestoreInstance start playback only while this is true; otherwise they
	 * defer or retry.
	 */
	private boolean mIsSurfaceCreated = false;

	/**
	 * Last position read by EasPlayerHandler's update branch.
	 */
	public int mPos = 0;

	PowerManager pm = null;
	KeyguardManager km = null;
	private Object myOnSystemUiVisibilityChangeListener = null;

	private ArrayBlockingQueue<Integer> queueVFS = null;

	private int intXPosSeek = 0;

	private Boolean bShowThumbnails;

	private Context mContext;
	private Activity mFiOSActivity;

	 private LinearLayout mLayoutLoading;
	 /**
	  * Milliseconds after onActivityCreated before rTimeout drops videoReceiver if no video info
	  * has come.
	  */
	 private static final int intTimeout = 60000;

	/**
	 * Static, so every instance shares it; set in onActivityCreated and used for all local
	 * receiver registration and bookmark broadcasts.
	 */
	static LocalBroadcastManager localBM;

	private static final String TAG = "EASPlayerFragment";

	/**
	 * Both handlers hold the fragment through a WeakReference, so queued messages do not keep it
	 * reachable.
	 */
	private EasPlayerHandler handler = new EasPlayerHandler(this);
	private EasTimeRemainingHandler easTimeRemainingHandler = new EasTimeRemainingHandler(this);
		
	/**
	 * Posted when the fragment is restored from saved state. It polls once a second until the
	 * surface exists, then cancels the timeout and plays the restored path; handleIntentInfo(true)
	 * keeps the fields already read rather than rereading the intent.
	 */
	private Runnable rRestoreInstance = new Runnable() {
		public void run() {
			if(mIsSurfaceCreated) {
				mLayoutLoading.setVisibility(View.GONE);
				mHandler.removeCallbacks(rTimeout);
				handleIntentInfo(true);
				playVideo(mstrVideoPath);
			}else
				mHandler.postDelayed(rRestoreInstance, 1000);
		}
	};
	/**
	 * Stamped by showMediaControllerImpl; EasPlayerHandler measures idle time from it.
	 */
	private Date mLastUpdateTime;

	/**
	 * Reposts itself every 30 seconds while a player exists and sends a "timer" bookmark unless
	 * paused or stopped. The chain ends when mPlayer is null at run time or when playPause removes
	 * it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mPlayer != null) {
				if (!mIsStop && !mIsPaused) {
					// A position equal to the duration means the end was reached, so no timer
					// bookmark is sent.
					if (mPlayer.getPosition() != mDuration) {
						BroadcastBookmarkInfo("timer");
					}
				}
				mHandler.postDelayed(this, 30000);
			}
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the fragment; runs every delayed runnable
	 * in this class.
	 */
	private Handler mHandler = new Handler();

	/**
	 * The broadcast intent becomes the activity's intent, so handleIntentInfo reads its extras. A
	 * non-empty Message extra is an error code shown in a dialog. Otherwise playback starts at
	 * once if the surface exists, or is left to surfaceCreated.
	 */
	BroadcastReceiver videoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mLayoutLoading.setVisibility(View.GONE);
			// Must come before handleIntentInfo, which reads getActivity().getIntent().
			getActivity().setIntent(intent);
			mHandler.removeCallbacks(rTimeout);
			String errorCode = getActivity().getIntent().getExtras().getString("Message");
			if(!TextUtils.isEmpty(errorCode)){
				String msg = null;
				String title = null;
				// An unknown code falls back to the FM0075 entry; if that lookup is also null, no
				// dialog appears.
				FiosError fiosError = AppUtils.getCorrectErrorObject(errorCode);
				if(fiosError != null){
					msg = fiosError.getErrorMessageWithErrorCode();
					title = fiosError.getErrorTitle();
				}else{
					fiosError = AppUtils.getErrorObject("FM0075");
					if(fiosError != null){
						msg = fiosError.getErrorMessageWithErrorCode();
						title = fiosError.getErrorTitle();
					}
				}
				if(fiosError != null)
					showMessageWithErrorTitle(msg, title);
			}else if(mIsSurfaceCreated) {
				
				handleIntentInfo(false);
								
				MsvLog.d("EASPlayerFragment", "calling playVideo ="+mstrVideoPath);
				playVideo(mstrVideoPath);
			} else {
				mbVideoReceiveEventPending = true;
			}
		}
	};

	/**
	 * Re-syncs to the StartTime sent on SMVIDEORESTART. Example: at position 100000 a StartTime of
	 * 130000 differs by 30000 and is ignored, while 200000 differs by 100000, so the player
	 * pauses, seeks to 200000 and resumes. A negative StartTime is always ignored.
	 */
	BroadcastReceiver videoRestartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mPlayer != null) {
				long newStartTime = intent.getExtras()
						.getLong("StartTime");
				// compare the newStartTime with mPlayer time, when difference is
				// more than 60 seconds, restart from the new time position
				long curStartTime = mPlayer.getPosition();
				long diff = Math.abs(curStartTime - newStartTime);
				MsvLog.d("EASPlayerFragment","####videoRestartReceiver:currentTime:"+ mPlayer.getPosition());
				
				MsvLog.d("EASPlayerFragment","####videoRestartReceiver:newStartTime####: "
								+ newStartTime);
				if (newStartTime >= 0 && diff > 60000) {
					mPlayer.pause();
					mPlayer.seekTo((int) newStartTime);
					mPlayer.resume();
				}
			}
		}
	};

	/**
	 * Posted with a 60-second delay on each buffer report below 99 and removed at 99 or above and
	 * in onPause, so only a stall lasting the full minute counts as a lost network.
	 */
	private Runnable rNetworkBroken = new Runnable() {
		public void run() {
			NetworkBroken();
		}
	};

	/**
	 * Drops videoReceiver when no video info came in time; videoReceiver, rRestoreInstance and
	 * onPause cancel it first.
	 */
	private Runnable rTimeout = new Runnable() {
		public void run() {
			localBM.unregisterReceiver(videoReceiver);
		}
	};

	/**
	 * Throws ClassCastException at attach time when the activity is not an HLSVODFragment, so
	 * mCallback is never a wrong type later.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MsvLog.e("EASPlayerFragment", "onAttach");
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (HLSVODFragment) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentEventListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MsvLog.v("EASPlayerFragment", "hls Player onCreate");
		// Keeps this fragment object, and so its player and fields, when the activity is
		// re-created.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MsvLog.e("EASPlayerFragment", "hls_player onCreateView");

		pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		km = (KeyguardManager) getActivity().getSystemService(
				Context.KEYGUARD_SERVICE);

		View viewHlsFragment = inflater.inflate(
				R.layout.eas_hls_player, container, false);

		getActivity().getWindow().setFormat(PixelFormat.RGB_565);
		mSurfaceView = (SurfaceView) viewHlsFragment
				.findViewById(R.id.eas_SurfaceView);
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registers for surfaceCreated, surfaceChanged and surfaceDestroyed, which decide when
		// playback may start and when the alert timer is set.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.RGB_565);

		mLayoutLoading = (LinearLayout) viewHlsFragment
				.findViewById(R.id.eas_layoutLoading);
		mWaitIcon = (ProgressBar) viewHlsFragment
				.findViewById(R.id.eas_progressBar);

		// onPause clears this flag; playVideo, startPlayBack and the screen-on and unlock
		// broadcasts set it again.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		return viewHlsFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		MsvLog.w("EASPlayerFragment", "onActivityCreated savedInstanceState: "
				+ savedInstanceState);
		// A non-null bundle means the activity was re-created. The fields are read back, and
		// rRestoreInstance starts playback instead of waiting for a new video-info broadcast.
		if (savedInstanceState != null) {
			mStartTime = savedInstanceState.getInt("startTime");
			mDeviceID = savedInstanceState.getString("deviceId");
			mShowBitrate = savedInstanceState.getBoolean("showBitrate");
			mstrVideoPath = savedInstanceState.getString("fileName");
			MsvLog.e("EASPlayerFragment", "Video Path: " + mstrVideoPath);
			
			Bundle cookieBundle = savedInstanceState.getBundle("cdnCookie");
			if (cookieBundle != null) {
				// mCdnCookie's fields are static, so these values are shared by every instance.
				mCdnCookie.cookieName = cookieBundle.getString("name");
				mCdnCookie.cookieValue = cookieBundle.getString("value");
				mCdnCookie.expirationDate = cookieBundle.getInt("expire");
				mCdnCookie.cookiePath = cookieBundle.getString("path");
				mCdnCookie.cookieDomain = cookieBundle.getString("domain");
			}
			
			mHandler.postDelayed(rRestoreInstance, 1000);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		double ratio = 0.8;
		int intWidth;
		int intHeight;
		// The longer side becomes the width and the shorter the height, whatever the orientation.
		if (dm.widthPixels > dm.heightPixels) {
			intWidth = dm.widthPixels;
			intHeight = dm.heightPixels;
		} else {
			intWidth = dm.heightPixels;
			intHeight = dm.widthPixels;
		}

		// Example: a 1920x1080 display in either orientation gives intHeight 1080, lineHeight
		// 1080*0.8/15 = 57 (from 57.6) and font size 46 (from 46.08). Both values are only logged.
		int subTitleFontSize = (int) (intHeight * ratio / 15 * 0.8);
		int lineHeight = (int) (intHeight * ratio / 15);

		String logText = String
				.format("FontSize: %d, lineHeight: %d, dm.density: %f",
						subTitleFontSize, lineHeight, dm.density);
		MsvLog.v("EASPlayerFragment", logText);

		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		localBM = LocalBroadcastManager.getInstance(getActivity());

		String strIntentInfo = getActivity().getIntent().getExtras().getString("IntentInfo");
		IntentFilter filter = new IntentFilter("com.mmi.VideoInfo"
				+ strIntentInfo);
		localBM.registerReceiver(videoReceiver, filter);

		// This action has no IntentInfo suffix, so every restart broadcast reaches this fragment.
		IntentFilter restartfilter = new IntentFilter("SMVIDEORESTART");
		localBM.registerReceiver(videoRestartReceiver, restartfilter);

		// The UI-visibility method and its listener are reached by reflection only on API 11 and
		// above; a failed lookup is logged and leaves UiVisibility or the listener unset.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				UiVisibility = View.class.getMethod("setSystemUiVisibility",
						new Class[] { Integer.TYPE });

				final Class<?> classUi = Class
						.forName("android.view.View$OnSystemUiVisibilityChangeListener");

				Method setUi = null;
				if (classUi != null) {
					// A dynamic proxy implements the listener interface and sends each call to
					// ProxyOnSystemUiVisibilityChangeListener.invoke.
					myOnSystemUiVisibilityChangeListener = Proxy
							.newProxyInstance(classUi.getClassLoader(),
									new Class[] { classUi },
									new ProxyOnSystemUiVisibilityChangeListener());
					setUi = View.class
							.getMethod(
									"setOnSystemUiVisibilityChangeListener",
									new Class[] { classUi });
				}

				if (setUi != null)
					invokeMethod(
							setUi,
							new Object[] { myOnSystemUiVisibilityChangeListener });

			} catch (final SecurityException e) {
				MsvLog.d("EASPlayerFragment", e.getMessage(), e);
			} catch (final NoSuchMethodException e) {
				MsvLog.d("EASPlayerFragment", e.getMessage(), e);
			} catch (ClassNotFoundException e1) {
				MsvLog.e("EASPlayerFragment", e1.getMessage(), e1);
			}
		}

		ShowOrHideNav(true);

		mHandler.postDelayed(rTimeout, intTimeout);

		registerReceiverToFragment();

	}

	/**
	 * Uses the activity context, not the local manager, because screen and unlock broadcasts come
	 * from the system; onDestroy unregisters through getActivity(), the same activity.
	 */
	private void registerReceiverToFragment() {
		// Listen for screen on/off and unlock events
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * With a player and a known video size, refits the surface to the new display using the same
	 * rule as the size event.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (mPlayer == null) {
			super.onConfigurationChanged(newConfig);
		} else {

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

			if ((mVideoWidth != 0) && (mVideoHeight != 0)) {
				// When aspectRatio returns 1, height fills the display and width follows the
				// video: a 640x480 video on a 1080-pixel-high display gets width 1080*640/480 =
				// 1440. Any other result stretches the surface to the full display.
				if (AppUtils.aspectRatio(mVideoWidth, mVideoHeight) == 1) {
					lp.height = dm.heightPixels;
					lp.width = (lp.height * mVideoWidth) / mVideoHeight;
				} else {
					lp.width = dm.widthPixels;
					lp.height = dm.heightPixels;
				}

				mSurfaceView.setLayoutParams(lp);
			}

			super.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		MsvLog.d("EASPlayerFragment", "onSaveInstanceState ");

	}

	private String getEpochUnixTime() {
		int oneDay = 24*60*60;
		long currentTimeEpoch = System.currentTimeMillis() / 1000;
		long expiryTime = currentTimeEpoch + oneDay;
		return String.valueOf(expiryTime);
	}
	
	/**
	 * Releases the current player and starts a new one on mstrVideoPath, which updateEasVideoPath
	 * may have just replaced.
	 */
	public void updateEASChannel(){ 
		stopCurrentVideo();
		playVideo(mstrVideoPath);
	}

	/**
	 * mIsSurfaceCreated is cleared unless the surface is still valid, so a video-info broadcast
	 * arriving after this without a live surface is deferred until the next surfaceCreated. The
	 * display is detached before the player reference is dropped.
	 */
	public void stopCurrentVideo() {
		mIsSurfaceCreated = mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid();
		if (mPlayer != null){
			mPlayer.stop();
			mPlayer.setDisplay(null);
			mPlayer = null;
		}
	}
	
	/**
	 * Builds a new player on strPath, starts it at 0, seeks to mStartTime only when a duration is
	 * known, and starts the bookmark timer. An existing player is overwritten rather than stopped;
	 * updateEASChannel and onNewIntent clear it before a new one is made.
	 */
	private void playVideo(String strPath) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height;
		int width;
		// Example: a 1080x1920 portrait display still passes 1920x1080 to setDisplaySize.
		if (metrics.widthPixels > metrics.heightPixels) {
			height = metrics.heightPixels;
			width = metrics.widthPixels;
		} else {
			height = metrics.widthPixels;
			width = metrics.heightPixels;
		}

		MsvLog.i("EASPlayerFragment", "Width: " + width);
		MsvLog.i("EASPlayerFragment", "Height" + height);

		mPlayer = new VerizonMediaPlayer();

		MsvLog.e("EASPlayerFragment", "Video Player playVideo @@@@@@@ " + strPath);

		// Type 4 is used after setAlertFromVMS(true), type 1 otherwise.
		if(mIsVMS_EAS)
			mPlayer.setMediaPlayerType(4);
		else
			mPlayer.setMediaPlayerType(1);
		mPlayer.init(getActivity(), strPath);
		mPlayer.setDisplaySize(width, height);
		mPlayer.setPlayerListner(this);
		try {
			// A MalformedURLException goes to onError, which stops the player and shows the error
			// dialog.
			mPlayer.play(strPath, mSurfaceView, 0L, 0, 0);
		} catch (MalformedURLException e) {
			onError("Malformed URL Exception", 0);
			MsvLog.d("EASPlayerFragment", e.getMessage(), e);

		}
		
		mPlayer.enableClosedCaption(FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus());

		mDuration = mPlayer.getDuration();
		// Example: a duration of 125000 ms is logged as 02:05.
		String str = DateUtils.formatElapsedTime(mDuration / 1000);
		MsvLog.v("EASPlayerFragment", String.format("Duration is %s.", str));
		if (mDuration > 0) {
			mPlayer.seekTo(mStartTime);
		}

		// Periodically broadcast the bookmark position
		mHandler.postDelayed(mUpdateTimeTask, 30000);
		mWaitIcon.setVisibility(View.VISIBLE);

		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		

		if (mWaitIcon != null) {
			mWaitIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For non-national alerts, sets the activity to finish when the alert's remaining minutes run
	 * out: 2 minutes gives 2*60*1000 = 120000 ms, and a negative value finishes at once. Each
	 * surface change queues one more such message.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int w, int h) {
		MsvLog.i("EASPlayerFragment", "Surface changed: W=" + w + " h= " + h);
		if (!EASAlertActivity.mEasMessage.getIsNationalAlert()) {
			MsvLog.v("EASPlayerFragment",
					"!mFiosApp.getIsNationalAlert()"
							+ EASAlertActivity.mEasMessage.getIsNationalAlert());
			Message msg = Message.obtain();
			msg.arg1 = 0;
			long delay = EASAlertActivity.mEasMessage.getEasTimeRemaining() * 60 * 1000;
			if (delay < 0) {
				delay = 0;
			}
			easTimeRemainingHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * With a player present, the new surface is attached on API 17 and above, or below that only
	 * while resumed. With no player, a video-info broadcast that came before the surface is played
	 * now.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		MsvLog.i("EASPlayerFragment", "Surface created Player " + mPlayer);
		mIsSurfaceCreated = true;

		if (mPlayer != null) {
			if (Build.VERSION.SDK_INT > 16 || bAppResumed) {
				MsvLog.i("EASPlayerFragment", "Set Surfaceview");
				mPlayer.setDisplay(mSurfaceView);
				showMediaController();
			}
		} else {
			if (mbVideoReceiveEventPending) {
				handleIntentInfo(false);
				MsvLog.d("EASPlayerFragment", "calling playVideo ="
						+ mstrVideoPath);
				playVideo(mstrVideoPath);

				mbVideoReceiveEventPending = false;
			}
		}

	}

	/**
	 * Clearing the flag makes later video-info broadcasts wait for the next surfaceCreated.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		MsvLog.i("EASPlayerFragment", "Surface Destroyed");
		mIsSurfaceCreated = false;
	}

	/**
	 * Releases the screen receiver, the player, both local receivers and the restore poll.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		MsvLog.v("EASPlayerFragment", "Player onDestroy Completed!");
		getActivity().unregisterReceiver(mScreenReceiver);

		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}

		localBM.unregisterReceiver(videoReceiver);
		localBM.unregisterReceiver(videoRestartReceiver);
		mHandler.removeCallbacks(rRestoreInstance);

	}

	/**
	 * A player with no positive duration is stopped, which also finishes the activity through
	 * playStop; otherwise it is paused and bookmarked. Clearing bAppStopped lets the next
	 * startPlayBack restart playback.
	 */
	@Override
	public void onPause() {
		super.onPause();

		bAppResumed = false;

		MsvLog.v("EASPlayerFragment", "Player onPause");

		if (mPlayer != null) {

			if(mPlayer.getDuration() <= 0){
				playStop();				
			}
			else
				playPause();
		}

		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
			wifiLock = null;
		}

		if (resumeDlg != null) {
			resumeDlg.dismiss();
			resumeDlg = null;
		}

		mHandler.removeCallbacks(rTimeout);
		mHandler.removeCallbacks(rNetworkBroken);

		bAppStopped = false;

		showAudioWarningMsg(false);

		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Any exception, including one caused by having no active network, is logged and gives false.
	 */
	private boolean isOnline() {
		boolean bConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			bConnected = ni.isConnectedOrConnecting();
		} catch (Exception e) {
			MsvLog.e("EASPlayerFragment", e.getMessage(), e);
		}
		return bConnected;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		startPlayBack();
	}

	/**
	 * Offline, shows the network-lost dialog. Online, with the screen on and unlocked and after an
	 * earlier onPause, it restarts on a pending new alert URL, resumes an existing player, or
	 * creates one from mstrVideoPath. It then takes a high-performance Wi-Fi lock.
	 */
	private void startPlayBack() {

		bAppResumed = true;
		MsvLog.v("EASPlayerFragment", "Player onResume");
		boolean bOnline = isOnline();
		if (bOnline == false) {
			NetworkBroken();
		} else {
			ClearNetworkBrokenDlg(true);

			if (pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
				MsvLog.v("EASPlayerFragment", "mPlayer " + mPlayer);
				if (!bAppStopped) {
					MsvLog.v("EASPlayerFragment", "CALLING mPlayer restart"
							+ mPlayer);
					if (mstrVideoPath.length() > 0) {
						if (mPlayer != null) {
							getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							// Pending finish messages from the previous alert are dropped before
							// restarting, so that alert's timer does not close the new one.
							if(isEASAlertAlreadyExist){
								easTimeRemainingHandler.removeCallbacksAndMessages(null);								
								updateEASChannel();
								isEASAlertAlreadyExist = false;
							}else
								playResume();
						} else {
							playVideo(mstrVideoPath);
						}
					}
				}
			} else {
				MsvLog.v("EASPlayerFragment", "Screen is not ON or locked.");
			}

			bNetworkBroken = false;

			showMediaController();

			WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
					Context.WIFI_SERVICE);
			if (wifiManager != null) {
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
				wifiLock = wifiManager.createWifiLock(
						WifiManager.WIFI_MODE_FULL_HIGH_PERF,
						"WIFI_MODE_FULL_HIGH_PERF");
				wifiLock.acquire();
			}
		}
	}

	/**
	 * Prepares for a different video by clearing the path and dropping the player, listening under
	 * the new IntentInfo action and restarting the 60-second timeout. Playback starts when the new
	 * video-info broadcast arrives.
	 */
	public void onNewIntent(Intent intent) {
		MsvLog.v("EASPlayerFragment", "Player onNewIntent");
		mLayoutLoading.setVisibility(android.view.View.VISIBLE);

		mstrVideoPath = "";
		// Unregistering first keeps the receiver from listening under both the old and the new
		// action.
		localBM.unregisterReceiver(videoReceiver);
		String strIntentInfo = intent.getExtras().getString("IntentInfo");

		MsvLog.v("EASPlayerFragment", "strIntentInfo=" + strIntentInfo);
		if (strIntentInfo == null) {
			MsvLog.e("EASPlayerFragment", "Could not find IntentInfo in intent");
		} else {
			IntentFilter filter = new IntentFilter("com.mmi.VideoInfo"
					+ strIntentInfo);
			localBM.registerReceiver(videoReceiver, filter);

			if (mPlayer != null) {
				mPlayer.stop();
				mIsPaused = false;
				bIsVideoPrepared = false;
				mPlayer = null;
			}

			mHandler.postDelayed(rTimeout, 60000);
		}
	}

	/**
	 * With bHaveData false, reads start time, device ID, flags, CDN cookie and fileName from the
	 * current activity intent. With true it keeps the fields already set and only rechecks the
	 * thumbnail flag.
	 */
	private void handleIntentInfo(boolean bHaveData) {
		Bundle bundle = getActivity().getIntent().getExtras();

		if (!bHaveData) {
			mStartTime = bundle.getInt("startTime");
			mDeviceID = bundle.getString("deviceId");
			mShowBitrate = bundle.getBoolean("showBitrate");
			bShowThumbnails = bundle.getBoolean("showThumbnails");
			
			Bundle cookieBundle = bundle.getBundle("cdnCookie");
			if (cookieBundle != null) {
				mCdnCookie.cookieName = cookieBundle.getString("name");
				mCdnCookie.cookieValue = cookieBundle.getString("value");
				mCdnCookie.expirationDate = cookieBundle.getInt("expire");
				mCdnCookie.cookiePath = cookieBundle.getString("path");
				mCdnCookie.cookieDomain = cookieBundle.getString("domain");
			}
		}

		// disable thumbnail for a connection other than local Wifi
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi, so thumbnails are turned off too.
		if (ni == null || ni.getType() != ConnectivityManager.TYPE_WIFI) {
			bShowThumbnails = false;
		}

		if (mDeviceID == null) {
			MsvLog.v("EASPlayerFragment", "bookmark is not supported");
		} else {
			MsvLog.v("EASPlayerFragment", "VideoPlayer: DeviceID: " + mDeviceID);
		}

		if (!bHaveData) {
			mstrVideoPath = bundle.getString("fileName");
		}

		MsvLog.v("EASPlayerFragment", "VideoPlayer: VideoURL " + mstrVideoPath);
		MsvLog.v("EASPlayerFragment", "VideoPlayer: StartTime: " + mStartTime);

		if (mstrVideoPath != null) {
			int posPort = mstrVideoPath.indexOf("msc_r_port=");
			if (posPort != -1) {
				String strPort = mstrVideoPath.substring(posPort + 11);
			}
		}

	}

	/**
	 * Goes through the handler, which checks mPlayer again when the message is handled.
	 */
	private void showMediaController() {
		if (mPlayer != null && (resumeDlg == null || !resumeDlg.isShowing())) {
			handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
		}

	}

	/**
	 * Only resets the idle clock that EasPlayerHandler uses to decide when to hide.
	 */
	private void showMediaControllerImpl() {
		mLastUpdateTime = new Date(System.currentTimeMillis());
	}

	/**
	 * Stores the next alert URL and marks it pending; startPlayBack applies it on the next resume
	 * that finds a player. When CommonUtils reports testing mode, a fixed sample stream replaces
	 * url.
	 */
	public void updateEasVideoPath(String url) {
		
		if(CommonUtils.getEASTestingStatus()){
			mstrVideoPath = "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";
		}else{
			mstrVideoPath = url;
		}

		isEASAlertAlreadyExist = true;
		MsvLog.v("EASPlayerFragment", "mstrVideoPath..." + mstrVideoPath);
	}

	/**
	 * Back and Home stop playback and finish the activity; every key is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MsvLog.v("EASPlayerFragment", "Key click is " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MsvLog.v("EASPlayerFragment", "Key click is Back key");
			playStop();

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			MsvLog.v("EASPlayerFragment", "Key click is Home key");
			playStop();
		}
		return true;
	}

	@Override
	public void onStart() {
		MsvLog.v("EASPlayerFragment", "Player onStart");
		super.onStart();
	}

	@Override
	public void onStop() {

		MsvLog.v("EASPlayerFragment", "Player onStop");
		super.onStop();
	}

	/**
	 * Goes through the handler, so the hide runs only while a player exists.
	 */
	public void hideController() {
		handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
	}

	/**
	 * Cancels and discards any controller timer, then calls ShowOrHideNav(true).
	 */
	public void hideControllerImpl() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			tmTask = null;
		}
		ShowOrHideNav(true);
	}

	/**
	 * Stops the player and shows an error dialog; an empty errMsg shows the code in hex, so what =
	 * 255 gives "Error code is ff". OK or Back then stops playback and finishes the activity. The
	 * return value is always true.
	 */
	public boolean onError(String errMsg, int what) {
		MsvLog.v("EASPlayerFragment", "Error message, what is " + what
				+ " message is " + errMsg);
		String errStr = "Can't play this content!\n";

		if (errMsg.length() > 0)
			errStr += errMsg;
		else
			errStr += ("Error code is " + Integer.toHexString(what));

		if (mPlayer != null)
			mPlayer.stop();

		Dialog ad = new FiOSAlertDialog.Builder(getActivity())
				.setIcon(R.drawable.icon).setTitle("ERROR")
				.setMessage(errStr)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						playStop();
					}
				}).create();

		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					playStop();
				}
				return false;
			}
		});
		ad.show();

		return true;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (mPlayer != null) {
			if (mIsSeeking) {
				String str = DateUtils.formatElapsedTime(progress);
				if (queueVFS != null) {
					synchronized (queueVFS) {
						if (queueVFS.size() >= MAX_VFS_QUEUE) {
							queueVFS.poll();
						}
						queueVFS.offer(progress * 1000);
					}
				}
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mPlayer == null)
			return;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mPlayer == null)
			return;
	}

	/**
	 * With no player, runs the full startPlayBack path; otherwise resumes and restarts the
	 * 30-second bookmark timer.
	 */
	public void playResume() {
		if (mPlayer == null) {
			startPlayBack();

		} else {
			mPlayer.resume();
			mIsPaused = false;

			mHandler.postDelayed(mUpdateTimeTask, 30000);
		}
	}

	/**
	 * mIsPaused is set and a "pause" bookmark is attempted even when no player exists.
	 */
	public void playPause() {
		if (mPlayer != null)
			mPlayer.pause();

		if (!mIsWatchLiveTV) {
		}

		mIsPaused = true;
		mHandler.removeCallbacks(mUpdateTimeTask);
		BroadcastBookmarkInfo("pause");

	}

	/**
	 * The bookmark is sent before mPlayer is cleared, because BroadcastBookmarkInfo sends nothing
	 * without a player. mIsStop stays set afterwards, which silences mUpdateTimeTask and
	 * EasPlayerHandler's update branch.
	 */
	public void playStop() {
		mIsPaused = false;
		mIsStop = true;
		if (mPlayer != null) {
			if ((mPlayBackComplete) && !bNetworkBroken) {
				MsvLog.v("EASPlayerFragment", "movie ended");
				BroadcastBookmarkInfo("end");
			} else {
				BroadcastBookmarkInfo("stop");
			}
			mPlayer.stop();
			mPlayer = null;
			MsvLog.i("EASPlayerFragment", "MediaPlayer release.");
		}
		getActivity().finish();
	}
	
	private void playerEventPreAudio() {
		MsvLog.v("EASPlayerFragment", "OnEvent MEDIATYPE_CHANGED, AVAILABLE_PUREAUDIO");
		if (!mIsPaused) {

			showAudioWarningMsg(true);
		}
	}

	/**
	 * Dispatches on numeric event IDs; the log text in each branch names the event. ID 101 records
	 * the current alert's sequence number through the preference manager.
	 */
	public void onPlayerEvent(int nID, int nParam1, int nParam2) {
		if (nID == 101) {
			MsvLog.v("EASPlayerFragment", "OnEvent BITRATE_CHANGE, param2 is " + nParam2);
			FiosTVApplication.getInstance().getPrefManager().setEASShownSequence(EASAlertActivity.mEasMessage.getSequenceNum());
		} else if (nID == 102) {
			switch (nParam1) {
			case 103:

				playerEventPreAudio();
				break;
			case 104:
				MsvLog.v("EASPlayerFragment", "OnEvent MEDIATYPE_CHANGED, AVAILABLE_PUREVIDEO");
				break;
			case 105:
				MsvLog.v("EASPlayerFragment", "OnEvent MEDIATYPE_CHANGED, AVAILABLE_AUDIOVIDEO");
				showAudioWarningMsg(false);
				break;
			default:
				break;
			}

		} else if (nID == 0) {
			// An empty message makes onError show nParam1 as the hex code.
			onError("", nParam1);
		} else if (nID == 5) {
			MsvLog.v("EASPlayerFragment", "EVENTTYPE_COMPLETION");
			// Unless the network is marked broken, content with a positive duration and
			// VideoLooping set to true restarts from 0; everything else stops and finishes the
			// activity.
			mPlayBackComplete = true;

			if (!bNetworkBroken) {
				boolean bVideoLooping = false;
				// Enable Video Looping for only recorded content
				if (mDuration > 0) {
					bVideoLooping = IsVideoLooping();
				}

				if (bVideoLooping) {
					MsvLog.v("EASPlayerFragment",
							"VideoLooping is on, restart...");
					mPlayer.pause();
					mPlayBackComplete = false;
					mPlayer.seekTo(0);
					mPlayer.resume();
				} else {
					playStop();
				}
			} 
		} else if (nID == 3) {
			// this event needs no handling
		} else if (nID == 2) {
			mVideoWidth = nParam1;
			mVideoHeight = nParam2;

			MsvLog.v("EASPlayerFragment",
					"Event EVENTTYPE_VIDEOSIZECHANGED, width: " + mVideoWidth
							+ " and " + mVideoHeight);

			// The host is told before the surface is resized.
			mCallback.onFragmentEvent(HLSVODFragment.FragmentEventType.VIDEOSIZE_CHANGED, null);

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

			if ((mVideoWidth != 0) && (mVideoHeight != 0)) {
				// adjust the surface view size and set surfaceView
				if (AppUtils.aspectRatio(mVideoWidth, mVideoHeight) == 1) {
					lp.height = dm.heightPixels;
					lp.width = (lp.height * mVideoWidth) / mVideoHeight;
				} else {
					lp.width = dm.widthPixels;
					lp.height = dm.heightPixels;
				}
				mSurfaceView.setLayoutParams(lp);
			}
		} else if (nID == 106) {// buffering
			MsvLog.v("EASPlayerFragment", "Event BUFFER_STATUS, nParam1: "
					+ nParam1);
			// A level of 99 or more counts as ready, hiding the wait icon and cancelling the
			// watchdog; each lower report posts rNetworkBroken again for 60 seconds.
			if (nParam1 >= 99) {
				mWaitIcon.setVisibility(View.GONE);
				// Remove rNetworkBroken
				mHandler.removeCallbacks(rNetworkBroken);
			} else {
				mWaitIcon.setVisibility(View.VISIBLE);
				mHandler.postDelayed(rNetworkBroken, 60000);
			}
		} else if (nID == 107) {
			MsvLog.v("EASPlayerFragment", "Event EVENTTYPE_VIDEORENDERSTART");
		} else if (nID == 108) {
			MsvLog.v("EASPlayerFragment", "Event EVENTTYPE_VIDEOSTOPBUFF");
			mWaitIcon.setVisibility(View.GONE);
		} else if (nID == 109) {
			MsvLog.v("EASPlayerFragment", "Event EVENTTYPE_VIDEOSTARTBUFF");
			mWaitIcon.setVisibility(View.VISIBLE);

		} else if (nID == 201) {
			MsvLog.v("EASPlayerFragment", "OnRequest http download failed");
		} 
	}


	public void onMediaObjectReceive(Object mediaObj, String zipCode) {
		
	}
	
	private void MuteVolume(boolean bMute) {
		if (bMute) {
			bMuted = true;
		} else {
			bMuted = false;
		}
	}
	

	
	/**
	 * Sends an SMBOOKMARK local broadcast with the URL, position, device ID and reason. It is
	 * called by the 30-second timer, playPause and playStop.
	 */
	public void BroadcastBookmarkInfo(String reason) {
		long mBookMarkPos = 0;

		// Nothing is sent when the duration is 0, there is no player, or there is no device ID. A
		// position exactly at the end is reported as 0. The query string is stripped, so
		// "a/b.m3u8?x=1" is sent as "a/b.m3u8".
		if (mDuration != 0 && mPlayer != null) {
			Date timeNow = new Date(System.currentTimeMillis());
			if (mDeviceID == null) {
				MsvLog.v("EASPlayerFragment", "Bookmark is not supported");
			} else {
				MsvLog.v("EASPlayerFragment", "@@@@@@@@@@Broadcast Begin@@@@@@@@-" + timeNow);
				mBookMarkPos = mPlayer.getPosition();
				if (mBookMarkPos == mDuration) {
					mBookMarkPos = 0;
				}
				MsvLog.v("EASPlayerFragment", "StartTime: " + mBookMarkPos);
				MsvLog.v("EASPlayerFragment", "VideoURL: " + mstrVideoPath);
				MsvLog.v("EASPlayerFragment", "DeviceID: " + mDeviceID);
				MsvLog.v("EASPlayerFragment", "Reason for Broadcast: " + reason);

				Intent intent = new Intent();
				int posPort = mstrVideoPath.indexOf("?");
				String videoURL = mstrVideoPath;
				if (posPort != -1)
					videoURL = mstrVideoPath.substring(0, posPort);

				MsvLog.v("EASPlayerFragment", "broadcast URL: " + videoURL);
				intent.setAction("SMBOOKMARK");
				intent.putExtra("VideoURL", videoURL);
				intent.putExtra("StartTime", mBookMarkPos);
				intent.putExtra("DeviceID", mDeviceID);
				intent.putExtra("Reason", reason);
				localBM.sendBroadcast(intent);
				MsvLog.v("EASPlayerFragment", "@@@@@@@@@@Broadcast  End@@@@@@@@");
			}
		}
	}

	private void BroadCastUpdateStartTime() {
		if (mDuration != 0) {
			Date timeNow = new Date(System.currentTimeMillis());
			if (mDeviceID == null) {
				MsvLog.v("EASPlayerFragment", "Bookmark is not supported");
			} else {
				MsvLog.v("EASPlayerFragment", "****Broadcast Begin****-" + timeNow);
				MsvLog.v("EASPlayerFragment", "VideoURL: " + mstrVideoPath);
				MsvLog.v("EASPlayerFragment", "DeviceID: " + mDeviceID);
				Intent intent = new Intent();
				int posPort = mstrVideoPath.indexOf("?");
				String videoURL = mstrVideoPath;
				if (posPort != -1)
					videoURL = mstrVideoPath.substring(0, posPort);

				MsvLog.v("EASPlayerFragment", "broadcast URL: " + videoURL);
				intent.setAction("SMUPDATESTARTTIME");
				intent.putExtra("VideoURL", videoURL);
				intent.putExtra("DeviceID", mDeviceID);
				localBM.sendBroadcast(intent);
				MsvLog.v("EASPlayerFragment", "****Broadcast  End****");
			}
		}
	}

	public void showAudioWarningMsg(boolean bShow) {
		MsvLog.i("EASPlayerFragment", "showAudioWarningMsg");
	}

	/**
	 * Shows a dialog titled with the app name. OK cancels it, and the cancel listener stops
	 * playback, finishes the activity and clears networkBrokenDlg without dismissing it again.
	 */
	private Dialog showMessage(String msg) {
		FiOSAlertDialog.Builder alertbox = new FiOSAlertDialog.Builder(
				getActivity());
		alertbox.setTitle(getString(R.string.app_name));
		alertbox.setMessage(msg);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog alertDlg = alertbox.create();
		alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				MsvLog.d("EASPlayerFragment", "Inside Cancel listener");

				playStop();
				ClearNetworkBrokenDlg(false);

			}
		});
		alertDlg.show();
		return alertDlg;
	}

	/**
	 * Same flow as showMessage, with a title supplied by the caller.
	 */
	private Dialog showMessageWithErrorTitle(String msg,String title) {
		FiOSAlertDialog.Builder alertbox = new FiOSAlertDialog.Builder(
				getActivity());
		alertbox.setTitle(title);
		alertbox.setMessage(msg);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog alertDlg = alertbox.create();
		alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				MsvLog.d("EASPlayerFragment", "Inside Cancel listener");

				playStop();
				ClearNetworkBrokenDlg(false);

			}
		});
		alertDlg.show();
		return alertDlg;
	}
	

	/**
	 * The dialog's own cancel listener passes false, since that dialog is already closing;
	 * startPlayBack passes true when the network is back.
	 */
	private void ClearNetworkBrokenDlg(boolean bDismiss){
		if(networkBrokenDlg != null){
			if(bDismiss)
				networkBrokenDlg.dismiss();
			networkBrokenDlg = null;
		}
	}

	/**
	 * Shows at most one network-lost dialog and sets bNetworkBroken, which blocks completion
	 * handling and makes playStop report "stop".
	 */
	private void NetworkBroken() {
		String errMsg = getString(R.string.NetworkBroken);
		MsvLog.e("EASPlayerFragment", errMsg);

		if (networkBrokenDlg == null) {
			networkBrokenDlg = showMessage(errMsg);
		}
		bNetworkBroken = true;
	}

	/**
	 * Picks low-profile plus hidden-navigation flags on API 14 and above, low-profile alone below
	 * that, or the visible flag when hide is false, and hands them with UiVisibility to
	 * invokeMethod.
	 */
	@SuppressLint("NewApi")
	private void ShowOrHideNav(boolean hide) {
		if (UiVisibility != null) {
			if (hide) {
				if (Build.VERSION.SDK_INT >= 14)
					mUiArgs[0] = Integer.valueOf(View.SYSTEM_UI_FLAG_LOW_PROFILE)
							.intValue()
							| Integer
									.valueOf(
											View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
									.intValue();
				else
					mUiArgs[0] = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			} else {
				mUiArgs[0] = View.SYSTEM_UI_FLAG_VISIBLE;
			}
			invokeMethod(UiVisibility, mUiArgs);
		}
	}

	private void invokeMethod(Method method, Object[] mArgs) {
		MsvLog.i("EASPlayerFragment", "invokeMethod");
	}

	/**
	 * Handles calls made on the proxy listener; only onSystemUiVisibilityChange with an Integer
	 * argument is acted on, and every call returns null.
	 */
	private class ProxyOnSystemUiVisibilityChangeListener implements
			InvocationHandler {

		public void onSystemUiVisibilityChange(int visibility) {
			// Visible system bars trigger the controller; the low-profile state requests the
			// visible flag.
			if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
				showMediaController();
			}

			if (visibility == View.SYSTEM_UI_FLAG_LOW_PROFILE) {
				ShowOrHideNav(false);
			}
		}

		// invoked by JVM
		public Object invoke(Object proxy, Method method, Object[] mArgs)
				throws Throwable {
			Object result = null;

			if ((mArgs != null)) {
				try {

					if ("onSystemUiVisibilityChange".equals(method.getName())) {

						if (mArgs[0] instanceof Integer) {
							onSystemUiVisibilityChange((Integer) mArgs[0]);
						}
					}
				} catch (Exception e) {
					throw new RuntimeException("unexpected invocation exception: "
							+ e.getMessage(), e);
				}
			}

			return result;
		}
	}

	/**
	 * Reads HLSVODConfig.xml from the app's files directory. Looping is on only when the first
	 * VideoLooping element's text is exactly "true"; a missing or empty file or any parse error
	 * gives false.
	 */
	private boolean IsVideoLooping() {
		String hlsConfigFile = getActivity().getFilesDir().toString()
				+ "/HLSVODConfig.xml";
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		NodeList n;

		boolean looping = false;

		File xmlHlsConfigFile = new File(hlsConfigFile);

		if (!(xmlHlsConfigFile.exists()) || xmlHlsConfigFile.length() == 0) {
			return looping;
		} else {
			try {
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.parse(new File(hlsConfigFile));
				doc.getDocumentElement().normalize();

				n = doc.getElementsByTagName("VideoLooping");

				if (n.getLength() > 0) {
					if ("true".equals(n.item(0).getFirstChild().getNodeValue()))
						looping = true;
				}

				return looping;
			} catch (Exception e) {
				MsvLog.d("EASPlayerFragment", e.getMessage(), e);
			}
		}

		return false;
	}

	/**
	 * Picks the player type that the next playVideo call uses.
	 */
	public void setAlertFromVMS(boolean vmsAlertEnable) {
		mIsVMS_EAS = vmsAlertEnable;
	}

	/**
	 * Unlike playStop, releases the player without a bookmark and without finishing the activity.
	 */
	public void PlayStop() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
	}

	/**
	 * Filled from the intent or the saved state; every field is static, so all instances share it.
	 */
	static class mCdnCookie {
		static String cookieName = "cdnCookie";
		static String cookieValue = "test";
		static String cookiePath = "/";
		static String cookieDomain = null;
		static int expirationDate = 0;
	}
	
    /**
     * Screen off pauses and bookmarks; screen on only keeps the screen awake; unlock also resumes
     * unless CommonUtils reports the app was in the background.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MsvLog.v("EASPlayerFragment", "onReceive...");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				MsvLog.v("EASPlayerFragment", "onReceive...ACTION_SCREEN_OFF");
				playPause();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				MsvLog.v("EASPlayerFragment", "onReceive...ACTION_SCREEN_ON");
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				MsvLog.v("EASPlayerFragment", "onReceive...ACTION_USER_PRESENT");
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				if (!CommonUtils.getAppWasInBackground())
					playResume();
			}
		}
	};
	/**
	 * Set by updateEasVideoPath and cleared by startPlayBack once updateEASChannel has restarted
	 * on the new URL.
	 */
	private boolean isEASAlertAlreadyExist = false;
	
	/**
	 * In the update branch, 3 or more idle seconds while not paused or adjusting volume hides the
	 * controller; otherwise, with a known duration and not paused, it stores the position in mPos.
	 */
	static class EasPlayerHandler extends Handler {

		private final WeakReference<EASPlayerFragment> weakReferenceEASPlayerFragment;

		EasPlayerHandler(EASPlayerFragment eASPlayerFragmentReference) {
			weakReferenceEASPlayerFragment = new WeakReference<EASPlayerFragment>(eASPlayerFragmentReference);
		}

		@Override
		public void handleMessage(Message msg) {
			EASPlayerFragment referenceEASPlayerFragment = weakReferenceEASPlayerFragment.get();
			if (referenceEASPlayerFragment.mPlayer != null) {
				if (msg.what == MSG_SHOW_CONTROLLER) {
					referenceEASPlayerFragment.showMediaControllerImpl();

				} else if (msg.what == MSG_HIDE_CONTROLLER) {
					referenceEASPlayerFragment.hideControllerImpl();
				} else if (msg.what == MSG_UPDATE_UI) {
					if (!referenceEASPlayerFragment.mIsStop && !referenceEASPlayerFragment.mIsSeeking) {
						Date timeNow = new Date(System.currentTimeMillis());
						// Example: stamps 4500 ms apart give 4 after integer division, which is
						// enough to hide.
						long timeDiffInSec = (timeNow.getTime() - referenceEASPlayerFragment.mLastUpdateTime.getTime()) / 1000;
						if ((timeDiffInSec >= 3)
								&& !referenceEASPlayerFragment.mIsPaused
								&& !referenceEASPlayerFragment.mIsSeekingVolume) {
							referenceEASPlayerFragment.hideController();
						} else {
							if ((referenceEASPlayerFragment.mDuration != 0)
									&& !referenceEASPlayerFragment.mIsPaused) {
								referenceEASPlayerFragment.mPos = (int)referenceEASPlayerFragment.mPlayer
										.getPosition();
										String str = DateUtils
										.formatElapsedTime((referenceEASPlayerFragment.mPos / 1000));

							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Finishes the host activity when the delayed message from surfaceChanged arrives; any
	 * exception while finishing is only logged.
	 */
	static class EasTimeRemainingHandler extends Handler {

		private final WeakReference<EASPlayerFragment> weakReferenceEASPlayerFragment;

		EasTimeRemainingHandler(EASPlayerFragment eASPlayerFragmentReference) {
			weakReferenceEASPlayerFragment = new WeakReference<EASPlayerFragment>(eASPlayerFragmentReference);
		}

		@Override
		public void handleMessage(Message msg) {
			EASPlayerFragment referenceEASPlayerFragment = weakReferenceEASPlayerFragment.get();
			MsvLog.v("EASPlayerFragment", "Inside easTimeRemainingHandler..............................");
            super.handleMessage(msg);
			try {
				((Activity) referenceEASPlayerFragment.mContext).finish();
			} catch (Exception e) {
				MsvLog.d("EASPlayerFragment",
						"Exception in finishing Activity."
								+ e.getMessage(), e);
			}
		}
	}

}
