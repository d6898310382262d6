/*
 * Base fragment for a video playback screen: it holds the player, its surface, the control views
 * and many state flags, and it connects them through surface callbacks, a message handler, posted
 * runnables and dialogs. When the surface is created it either attaches the display to an existing
 * player or, if an intent event is still pending, reads the intent extras and starts playback or
 * shows a resume prompt. Error, resume, audio-track and inactivity dialogs all report back through
 * listeners or ResultReceivers that end in playback hooks such as playVideo, playResume and
 * stopPlayerandFinishActivity. Those hooks only log here; they are public and non-final, so a
 * subclass can replace them. An inactivity chain shows a confirmation dialog after a long idle
 * period and schedules a stop 30 seconds later unless the dialog's result reschedules it.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pisces.PiscesStreaming;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.mm.uplinkad.AdSeekbar;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents MediaPlayerFragment screen.
 */
public class MediaPlayerFragment extends Fragment
        implements SurfaceHolder.Callback {

    private static final String TAG = "MediaPlayerFragment";
    /**
     * Controller messages arrive here and are ignored entirely while mPlayer is null: what 1 shows
     * the controls, what 2 hides them, and what 3 is a progress tick. A tick does nothing when the
     * control layout exists and is GONE, when playback is stopped, or while the user is seeking.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mPlayer != null) {
                if (msg.what == 1) {
                    showMediaControllerImpl();
                } else if (msg.what == 2) {
                    hideControllerImpl();
                } else if (msg.what == 3) {
                    if ((mLayoutControls == null
                            || mLayoutControls.getVisibility() != View.GONE)
                            && !mIsStop) {
                        if (!mIsSeeking) {
                            // mLastUpdateTime must be set before a tick arrives. Once three or
                            // more whole seconds have passed since it was set, the tick hides the
                            // controller instead of refreshing it, unless the volume is being
                            // adjusted.
                            Date timeNow = new Date(System.currentTimeMillis());
                            long seconds = (timeNow.getTime() - mLastUpdateTime
                                    .getTime()) / 1000;
                            if (seconds >= 3 && !mIsSeekingVolume) {
                                hideController();
                            } else {
                                // Position and duration come from the player in milliseconds, and
                                // the seek bar works in whole seconds. For example, a position of
                                // 125000 ms becomes progress 125 and text "02:05", and a duration
                                // of 3600000 ms gives a max of 3600 and the text "1:00:00".
                                if (mDuration >= 0) {
                                    mPos = (int) mPlayer.getPosition();
                                    // A zero position leaves the shared mCurrentOffset at its last
                                    // value, so a tick taken before the player reports progress
                                    // does not reset the stored offset to 0.
                                    if (mPos != 0) {
                                        mCurrentOffset = mPos / 1000;
                                    }

                                    mDuration = mPlayer.getDuration();
                                    if (mVODPlayerSeekBar != null) {
                                        mVODPlayerSeekBar.setProgress(mPos / 1000);
                                        mVODPlayerSeekBar
                                                .setMax(((int) mDuration / 1000));
                                    }
                                    String strPos = DateUtils.formatElapsedTime(mPos / 1000);
                                    if (mPositionText != null) {
                                        mPositionText.setText(strPos
                                                + "/"
                                                + DateUtils
                                                .formatElapsedTime(mDuration / 1000));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    protected static final int intTimeout = 60000;
    protected static LocalBroadcastManager localBM;
    /**
     * Time of the last user interaction with the controls; the progress tick measures the
     * three-second auto-hide from it.
     */
    protected Date mLastUpdateTime;
    protected RelativeLayout mLayoutControls;
    protected ProgressBar mWaitIcon = null;
    protected boolean mIsSeeking = false;
    protected boolean mIsSeekingVolume = false;
    protected boolean mShowCC = true;
    protected boolean mIsBuffering = false;
    protected boolean mIsPaused = false;
    protected long mDuration;
    protected TextView mDurationText;
    protected String mstrVideoPath = "";
    protected ImageButton mBtnStop;
    protected ImageButton mBtnFullScreen;
    /**
     * Source video size used by the aspect-ratio runnable; until it is changed, the 320x240
     * default gives an aspect of about 1.333.
     */
    protected int mVideoWidth = 320;
    protected int mVideoHeight = 240;
    protected int mPos = 0;
    protected boolean mIsStop = false;
    protected int screenWidth = 0;
    /**
     * Tracks whether the SurfaceView currently has a live surface; set in surfaceCreated and
     * cleared in surfaceDestroyed.
     */
    protected boolean mIsSurfaceCreated = false;
    protected String mDeviceID = "";
    protected boolean mShowBitrate = false;
    /**
     * First step of the idle-timeout chain. It shows the "still watching" dialog, creates
     * mUserInactivityHandler on first use, and arms mUserInactivityDialogRunnable to stop playback
     * after mUserInactivtyDialogInterval (30 s) unless the dialog result cancels it.
     */
    protected Runnable mUserInactivityRunnable = new Runnable() {

        @Override
        public void run() {
            MsvLog.d(TAG, "User has not performed any action for last 4 hours ...");
            showUserInactiveDialog();
            if (mUserInactivityHandler == null) {
                mUserInactivityHandler = new Handler();
            }
            mUserInactivityHandler.postDelayed(
                    mUserInactivityDialogRunnable,
                    mUserInactivtyDialogInterval);
        }
    };
    /**
     * Same chain as mUserInactivityInPauseRunnable's counterpart above, armed with the shorter
     * paused interval; it also leaves mUserInactivityHandler non-null for the result receiver
     * below.
     */
    protected Runnable mUserInactivityInPauseRunnable = new Runnable() {

        @Override
        public void run() {
            MsvLog.d(TAG, "mUserInactivityInPauseRunnable");
            showUserInactiveDialog();
            if (mUserInactivityHandler == null) {
                mUserInactivityHandler = new Handler();
            }
            mUserInactivityHandler.postDelayed(
                    mUserInactivityDialogRunnable,
                    mUserInactivtyDialogInterval);
        }
    };
    /**
     * Runs when the inactivity dialog gets no answer within the dialog interval and ends playback
     * through stopPlayerandFinishActivity.
     */
    protected Runnable mUserInactivityDialogRunnable = new Runnable() {

        @Override
        public void run() {
            MsvLog.d(TAG, "Releasing tuner for no action.");
            stopPlayerandFinishActivity();
        }
    };
    /**
     * Receives the inactivity dialog's result. A null handler means onReceiveResult runs on
     * whichever thread sends the result. It relies on mUserInactivityHandler already existing,
     * which both inactivity runnables ensure before the dialog can be answered.
     */
    protected ResultReceiver mUserInactivityDialogResultReceiver = new ResultReceiver(
            null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Code 101 cancels the pending 30-second stop and restarts the full idle countdown.
            // When playback is paused, it also arms the paused-idle countdown and resumes
            // playback.
            if (101 == resultCode) {
                mUserInactivityHandler
                        .removeCallbacks(mUserInactivityDialogRunnable);
                mUserInactivityHandler.postDelayed(mUserInactivityRunnable,
                        mUserInactivtyInterval);
                if (mIsPaused) {
                    mUserInactivityHandler.postDelayed(
                            mUserInactivityInPauseRunnable,
                            mUserInactivtyIntervalInPause);
                    playResume();
                }
            } else if (102 == resultCode) {
                // Code 102 ends playback at once; any other code is ignored.
                stopPlayerandFinishActivity();
            }
        }

    };
    protected LinearLayout mediaControls;
    protected Context mContext;
    protected LinearLayout mLayoutLoading;
    protected RelativeLayout mLayoutPlayer;
    protected SurfaceView mSurfaceView;
    protected SurfaceHolder mSurfaceHolder;
    protected ImageView mBtnPause;
    protected ImageView mBtnSAP;
    protected ImageView mBtnCC;
    protected ImageView mBtnAds;
    protected ImageView mVolumeSettings;
    protected TextView mProgramTitle;
    protected TextView mProgramSubTitle;
    protected long videoStartTime;
    protected long videoWatchedTime;
    protected LinearLayout mLayoutCCTrack;
    /*
     * Flag to determine when to send ON/OFF event in case of VOD
     */
    protected boolean videoStarted = true;
    /*
     * Flag to determine when to send Start event in case of VOD
     */
    protected boolean videoStartTracked = false;
    protected ImageView previusTrackIcon = null;
    protected RelativeLayout mDisneyCCContainer;
    protected ImageView nextTrackIcon = null;
    protected AdSeekbar mVODPlayerSeekBar = null;
    protected TextView mPositionText = null;
    /**
     * Player instance. Null means nothing is playing: most handlers check it first, and
     * surfaceCreated uses null to decide whether to start playback from the intent.
     */
    public VerizonMediaPlayer mPlayer = null;
    protected boolean isFreeBeePopVisible = false;
    protected boolean isSeekLock = false;
    protected TextView mInlineErrorMessageTextView;
    protected Button mRetryButton;
    protected AlertDialog.Builder sapDialogBuilder = null;
    protected long mDvrBookMarkPos = 0;
    protected Timer mTimer = null;
    protected TimerTask tmTask = null;
    protected WifiManager.WifiLock wifiLock = null;
    protected boolean mPlayBackComplete = false;
    /**
     * Set when a playback request arrives before the surface exists. surfaceCreated consumes it
     * and then clears it, so the request is acted on only once.
     */
    protected boolean mbVideoReceiveEventPending = false;
    protected Dialog alertDialog;
    // Network broken dialog
    protected boolean bNetworkBroken = false;
    protected ImageView imageVw;
    protected Dialog resumeDlg = null;
    protected Dialog networkBrokenDlg = null;
    protected boolean bMuted = false;
    public PowerManager pm = null;
    public KeyguardManager km = null;
    /**
     * Set when the app comes back to the foreground; surfaceCreated reads it to allow setDisplay
     * on SDK 16 and below.
     */
    protected boolean bAppStopped = true;
    /**
     * Start position taken from the intent. A value above 0 makes surfaceCreated offer the resume
     * dialog instead of playing straight away; "Start Over" resets it to 0.
     */
    protected long mStartTime = 0;
    protected boolean bIsVideoPrepared = false;
    protected boolean bAppResumed = false;
    protected int currentLanguageOption = 0;
    protected boolean isParentalFlowStarted = false;
    protected boolean isFromFilter = false;
    protected boolean sendLiveTVAnalytics = false;
    protected Object myOnSystemUiVisibilityChangeListener = null;
    protected boolean mIsAirplaneEnabled = false;
    protected View mAudioOnlyMessage;
    protected Method UiVisibility;
    /**
     * One-slot argument array for reflective calls made through invokeMethod.
     */
    protected Object[] mUiArgs = new Object[1];
    protected Handler mHandler = new Handler();
    protected String mProgramTitleText = null;
    protected TextView mLiveTVStartTimeText = null;
    protected Handler mUserInactivityHandler;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, i.e. four hours. initIdealTime may replace this with a
     * configured value.
     */
    protected long mUserInactivtyInterval = 4 * 1 * 60 * 60 * 1000;
    /**
     * 0.5 * 60 * 1000 = 30,000 ms: how long the inactivity dialog waits before playback is
     * stopped.
     */
    protected long mUserInactivtyDialogInterval = (long) (0.5 * 1 * 60 * 1000);
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, i.e. twenty minutes; the idle limit applied while paused.
     */
    protected long mUserInactivtyIntervalInPause = (long) (20 * 1 * 60 * 1000);
    protected int SEEK_TIME = 30000;
    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public HLSVODFragment mCallback;
    /**
     * Static, so the display type stored by ShowOrHideNav is shared by every instance of this
     * fragment and survives its recreation.
     */
    private static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;

    /**
     * Static playback offset in seconds, written by the progress tick and shared across instances.
     */
    public static long mCurrentOffset = 0;
    public int m_nWidthOfAspectRatio = 0;
    public int m_nHeightOfAspectRatio = 0;
    public boolean mIsBumpedOff = false;
    protected boolean mbVmsEnable = false;
    /**
     * Fits the video into the screen while keeping the mVideoWidth/mVideoHeight ratio. It bails
     * out if the layout is missing or the fragment is detached, and does nothing when either video
     * dimension is 0. If the orientation is neither portrait nor landscape, width and height stay
     * 0 and are still passed to the player.
     */
    private Runnable AspactRatioRunnable = new Runnable() {

        @Override
        public void run() {
            if (mLayoutPlayer == null || getActivity() == null) {
                return;
            }
            int nCurrentScreenHeight = mLayoutPlayer.getHeight();
            int nCurrentScreenWidth = mLayoutPlayer.getWidth();
            DisplayMetrics metrics = new DisplayMetrics();
            (getActivity()).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);

            int width = 0;
            int height = 0;

            MsvLog.e(TAG, nCurrentScreenHeight + "");

            if (mVideoWidth != 0 && mVideoHeight != 0) {

                float aspect = ((float) 1.0 * mVideoWidth) / mVideoHeight;

                // Phones size portrait from the layout width, and landscape from the full display
                // height. For example, 320x240 video (aspect 1.333) in a portrait layout 1080 px
                // wide gives 1080x810; in landscape on a 1920x1080 display it gives 1440x1080.
                if (!AppUtils.isTabletDevice(mContext)) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        width = nCurrentScreenWidth;
                        height = (int) (nCurrentScreenWidth / aspect);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        height = metrics.heightPixels;
                        width = (int) (height * aspect);
                        // If filling the height would overflow the display width, width is clamped
                        // to the display width and height is recomputed from the layout width.
                        if (width > metrics.widthPixels) { // check against
                            // w
                            width = metrics.widthPixels;
                            height = (int) (nCurrentScreenWidth / aspect);
                        }
                    }
                } else {
                    // Tablets do the reverse of phones: portrait uses the full display width, and
                    // landscape uses the layout height.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        width = metrics.widthPixels;
                        height = (int) (width / aspect);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        height = nCurrentScreenHeight;
                        width = (int) (height * aspect);
                        if (width > metrics.widthPixels) { // check against
                            // w
                            width = metrics.widthPixels;
                            height = (int) (nCurrentScreenWidth / aspect);
                        }
                    }
                }

                if (null != mPlayer) {

                    mPlayer.setDisplaySize(width, height);
                    // Only when getMediaPlayerType() returns 3 is the SurfaceView itself resized
                    // as well; for other player types only setDisplaySize is called.
                    if (mPlayer.getMediaPlayerType() == 3) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView
                                .getLayoutParams();
                        params.width = width;
                        params.height = height;
                        mSurfaceView.setLayoutParams(params);
                    }
                }
            }
        }// end of run()
    };

    /**
     * Ends the seek lock set by enaableSeekLock and re-enables the track and pause controls.
     */
    protected Runnable unlockseekforVMS = new Runnable() {
        @Override
        public void run() {
            isSeekLock = false;
            enablePlayerControls(true);
        }
    };
    /**
     * Receives the audio-track choice from the SAP dialog. Only result code 105 is handled. The
     * chosen index is read from PreferenceCustomListAdapter.getData(), mapped to a track ID by the
     * player, and stored so that the dialog preselects it next time. mPlayer must still be
     * non-null at that point.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (105 == resultCode) {
                int selectedOption = PreferenceCustomListAdapter
                        .getData();
                changeAudioLang(selectedOption);
                mPlayer.selectAudioTrack(mPlayer
                        .getAudioTrackID(selectedOption));
                currentLanguageOption = selectedOption;
            }
        }
    };
    /**
     * Posted when the network drops; it reports the break only if playback is not paused at the
     * moment it runs.
     */
    protected Runnable rNetworkBroken = new Runnable() {
        @Override
        public void run() {
            if (!isPlayerPaused())
                NetworkBroken();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MsvLog.e(TAG, "onAttach");
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The attaching activity must be a HLSVODFragment. Any other activity fails here with
            // a ClassCastException whose message names the activity.
            mCallback = (HLSVODFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MsvLog.v(TAG, "hls Player onCreate");

        // Retaining the instance keeps this fragment object, and so mPlayer and all state fields,
        // across activity recreation such as a rotation.
        setRetainInstance(true);

    }

    /**
     * Sets the idle limits from bootstrap config values given in seconds, picking a different key
     * for in-home and out-of-home devices. For example, a value of 3600 becomes 3,600,000 ms. Any
     * exception from the lookup falls back to four hours normally and twenty minutes while paused.
     */
    protected void initIdealTime() {
        try {
            if (HydraAuthManagerUtils.isDeviceInHome()) {
                mUserInactivtyInterval = MasterConfigUtils
                        .getBootStrapIntPropertyValue(
                                FiosTVApplication.getAppContext(),
                                "vms_streaming_expiry_idle_timeout") * 1000;
            } else {
                mUserInactivtyInterval = MasterConfigUtils
                        .getBootStrapIntPropertyValue(
                                FiosTVApplication.getAppContext(),
                                "vms_streaming_expiry_idle_timeout_ooh") * 1000;
            }

            mUserInactivtyIntervalInPause = MasterConfigUtils
                    .getBootStrapIntPropertyValue(
                            FiosTVApplication.getAppContext(),
                            "vms_streaming_expiry_idle_timeout_pause") * 1000;

        } catch (Exception e) {

            mUserInactivtyInterval = DateUtils.HOUR_IN_MILLIS * 4;
            mUserInactivtyIntervalInPause = DateUtils.MINUTE_IN_MILLIS * 20;
            MsvLog.d(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onStart() {
        MsvLog.v(TAG, "Player onStart");

        super.onStart();

    }

    @Override
    public void onStop() {
        MsvLog.v(TAG, "Player onStop");
        super.onStop();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The resize only makes sense with a player to size, so without one the configuration
        // change only reaches the superclass.
        if (mPlayer != null) {
            handleAspectRatio();
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The runnable reads mLayoutPlayer's current width and height, so it is posted to run 200 ms
     * later rather than inside the configuration callback.
     */
    public void handleAspectRatio() {
        handler.postDelayed(AspactRatioRunnable, 200);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        MsvLog.d(TAG, "onSaveInstanceState ");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        MsvLog.i(TAG, "Surface changed: W=" + width + " h= " + height);

        if (mPlayer != null) {
            // Lets the player react to a new surface size or format; nothing happens before a
            // player exists.
            mPlayer.notifySurfaceChanged();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MsvLog.i(TAG, "Surface created Player " + mPlayer);

        mIsSurfaceCreated = true;
        /*
         * The display is set on the player only for SDK versions above 16, or
         * when the app has come back to the foreground (bAppResumed).
         */
        if (mPlayer != null) {
            if (Build.VERSION.SDK_INT > 16 || bAppResumed) {
                MsvLog.i(TAG, "Set Surfaceview");
                mPlayer.setDisplay(mSurfaceView);
            }
        } else {
            // No player yet but a request is waiting: intent extras are loaded first, because
            // mStartTime and mstrVideoPath come from them and decide between the resume prompt and
            // immediate playback.
            if (mbVideoReceiveEventPending) {
                handleIntentInfo(false);
                if (mStartTime > 0) {
                    showResumeDlg();
                } else {
                    MsvLog.d(TAG, "calling playVideo =" + mstrVideoPath);
                    playVideo(mstrVideoPath);
                }
                mbVideoReceiveEventPending = false;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MsvLog.i(TAG, "Surface Destroyed");
        // Only the flag changes here; the player is not told that the surface is gone.
        mIsSurfaceCreated = false;
    }

    protected void setCCOnOffStatus() {

        FiosTVApplication.getInstance().getPrefManager()
                .getPlayerCCOnOffStatus();
        // The CC button background becomes transparent no matter what the stored preference holds.
        mBtnCC.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
    }

    /**
     * Function to check network connectivity
     *
     * @return status of network connectivity
     */
    protected boolean isOnline() {
        // Defaults to false. If the fragment is detached or there is no active network, the lookup
        // throws inside the try and false is returned.
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            isOnline = networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {

            MsvLog.e(TAG, e.getMessage(), e);
        }
        return isOnline;
    }

    public boolean isPlayerPaused() {
        return mIsPaused;
    }

    public boolean isPlayerStopped() {
        return mIsStop;
    }

    public String getStreamingURL() {
        return mstrVideoPath;
    }

    public void setStreamingURL(String url) {
        mstrVideoPath = url;
    }

    public void setParentalFlow(boolean flag) {
        isParentalFlowStarted = flag;
    }

    public void setFromFilter(boolean flag) {
        isFromFilter = flag;
    }

    /**
     * Asks the player to refresh its track list first. With no tracks nothing happens, with one
     * track the user gets a toast, and with two or more a selection dialog lists each track's
     * display name.
     */
    public void showSAPAudioMenu() {
        if (null != mPlayer) {
            mPlayer.queryAudioTrack();
            int intAudioTrackSize = mPlayer.getAudioTrackSize();
            if (intAudioTrackSize > 0) {

                String[] audioOptions = new String[intAudioTrackSize];
                if (intAudioTrackSize < 2)
                    Toast.makeText(getActivity(),
                            "This video does not have multiple audio.",
                            Toast.LENGTH_SHORT).show();
                else {
                    for (int i = 0; i < intAudioTrackSize; i++) {
                        audioOptions[i] = mPlayer.getAudioTrackDisplay(i);
                    }
                    createSAPDialog(audioOptions);
                }
            }
        }
    }

    /**
     * Everything is gated on nextTrackIcon: when it is null, no control is touched. When it is
     * present, previusTrackIcon is assumed to exist too.
     */
    protected void enablePlayerControls(boolean enable) {
        if (nextTrackIcon != null) {
            nextTrackIcon.setEnabled(enable);
            previusTrackIcon.setEnabled(enable);
            if (mBtnPause != null)
                mBtnPause.setEnabled(enable);
        }
    }

    /**
     * Locks seeking for 4 seconds and disables the controls. Removing any pending unlock first
     * means repeated calls restart the 4-second window instead of stacking several unlocks.
     */
    protected void enaableSeekLock() {
        MsvLog.e(TAG, "enaableSeekLock()...");
        isSeekLock = true;
        mHandler.removeCallbacks(unlockseekforVMS);
        mHandler.postDelayed(unlockseekforVMS, 4000);
        enablePlayerControls(false);
    }

    /**
     * Sets the system UI from the orientation and the given display type; bHide is not read. In
     * landscape, if UiVisibility is set, fullscreen hides the status bar, and on devices with soft
     * keys the navigation bar as well, while other display types show both bars. Portrait always
     * shows them, and Kindle tablets are forced back to visible last. Exceptions are logged and
     * swallowed.
     */
    public void ShowOrHideNav(final boolean bHide, Constants.eDisplayType displayType) {

        try {

            mDisplayType = displayType;
            if (getActivity() != null) {

                if (AppUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {

                    if (UiVisibility != null) {
                        if (mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                            boolean bScreenHasSoftkeys = AppUtils
                                    .hasSoftKeys(getActivity()
                                            .getWindowManager());
                            if (bScreenHasSoftkeys) {
                                getActivity()
                                        .getWindow()
                                        .getDecorView()
                                        .setSystemUiVisibility(
                                                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
                            } else
                                getActivity()
                                        .getWindow()
                                        .getDecorView()
                                        .setSystemUiVisibility(
                                                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
                        } else
                            getActivity()
                                    .getWindow()
                                    .getDecorView()
                                    .setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                } else {
                    getActivity()
                            .getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_VISIBLE);

                }

                if (AppUtils.isKindleTablet()) {
                    getActivity()
                            .getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

        } catch (Exception e) {
            MsvLog.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Calls a reflected method on mLayoutPlayer. All three reflection failures are logged and
     * swallowed, so callers get no sign that the call failed.
     */
    public void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(mLayoutPlayer, args);
        } catch (IllegalArgumentException e) {
            MsvLog.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            MsvLog.e(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * method to set visibility appropriately for controller bar in player
     * controls
     */
    public void setControlVisibility(int visibility) {
        if (mBtnFullScreen != null) {
            mBtnFullScreen.setVisibility(visibility);
        }
        if (mBtnSAP != null) {
            mBtnSAP.setVisibility(visibility);
        }
        if (mBtnCC != null) {
            mBtnCC.setVisibility(visibility);
        }
    }

    /**
     * Works out the preselected entry before showing the dialog. When VMS is off it is 0 if track
     * 0 is playing and 1 otherwise. When VMS is on, the last choice saved by resultReceiver is
     * kept. The result comes back through resultReceiver.
     */
    public void createSAPDialog(String[] values) {
        if (mPlayer != null) {
            String strNegetiveText = getResources().getString(
                    R.string.cancel);

            if (mPlayer != null && !mbVmsEnable)
                if (mPlayer.getAudioTrackPlaying(0))
                    currentLanguageOption = 0;
                else
                    currentLanguageOption = 1;

            CommonUtils.showFiOSAlertDialogSingleChoiceSelection(
                    16, resultReceiver,
                    mContext.getResources().getString(
                            R.string.sap_dialog_title), null, -1, null,
                    strNegetiveText, null, true, true,
                    currentLanguageOption, values, getActivity(),
                    true, true);
        }
    }

    /**
     * Returns null without showing anything if the fragment has no activity or is detached.
     * Tapping OK cancels the dialog, so OK and back both stop playback and drop the network-broken
     * dialog reference without dismissing it.
     */
    public Dialog showMessage(String msg) {
        Dialog alertDialog = null;
        if (getActivity() != null && !isDetached()) {
            FiOSAlertDialog.Builder alertbox = new FiOSAlertDialog.Builder(
                    getActivity());

            alertbox.setTitle(mContext.getString(R.string.app_name));

            alertbox.setMessage(msg);

            alertbox.setPositiveButton("OK", new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog = alertbox.create();

            alertDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            MsvLog.d(TAG, "Inside Cancel listener");
                            stopPlayerandFinishActivity();
                            ClearNetworkBrokenDlg(false);
                        }
                    });
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Same flow as showMessage with a caller-given title, but with no activity check, so the
     * fragment must be attached when this is called.
     */
    public Dialog showMessageWithErrorTitle(String msg, String errTitle) {

        FiOSAlertDialog.Builder alertbox = new FiOSAlertDialog.Builder(
                getActivity());

        alertbox.setTitle(errTitle);

        alertbox.setMessage(msg);

        alertbox.setPositiveButton("OK", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        Dialog alertDialog = alertbox.create();

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dlgInterface) {
                MsvLog.d(TAG, "Inside Cancel listener");
                stopPlayerandFinishActivity();
                ClearNetworkBrokenDlg(false);
            }
        });
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Offers Resume, Start Over or Cancel when playback has a saved start time. It shows nothing
     * while HDMI output is active, and never shows a second dialog while one is already visible.
     */
    public void showResumeDlg() {
        if (CommonUtils.getHdmiState()) {
            return;
        }
        if (null == resumeDlg || (null != resumeDlg && !resumeDlg.isShowing())) {

            final FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(
                    getActivity());
            builder.setTitle(mContext.getString(R.string.player_resume_dialog));
            builder.setMessage(mContext.getString(R.string.str_resume_msg));

            builder.setPositiveButton(mContext.getString(R.string.btn_resume),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                            // The playback work is posted to a fresh Handler, so it runs after the
                            // dialog has been dismissed rather than inside the click callback. It
                            // keeps the screen on, either starts playback from the stored path
                            // when there is no player or resumes the existing one, and then
                            // reapplies the system UI.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().getWindow().setFlags(

                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,

                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                    if (null == mPlayer) {
                                        playVideo(mstrVideoPath);
                                    } else {
                                        playResume();
                                        BroadCastUpdateStartTime();
                                    }
                                    ShowOrHideNav(true, mDisplayType);
                                }
                            });
                        }
                    });

            builder.setNegativeButton(
                    mContext.getString(R.string.btn_startover),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Start Over clears mStartTime before starting, so a later
                                    // surface recreation does not offer the resume prompt again;
                                    // an existing player is sought to 0 ms and resumed.
                                    mStartTime = 0;

                                    getActivity().getWindow().setFlags(

                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,

                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                    if (null == mPlayer) {
                                        playVideo(mstrVideoPath);
                                    } else {
                                        mPlayer.seekTo(0L);
                                        playResume();
                                    }
                                    ShowOrHideNav(true, mDisplayType);
                                }
                            });
                        }
                    });

            builder.setNeutralButton(mContext.getString(R.string.btn_str_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Cancel stops the streaming session and finishes the hosting
                            // activity, which means mContext must be an Activity; a failure while
                            // stopping is printed but does not block the finish.
                            try {
                                PiscesStreaming.generateStop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((Activity) mContext).finish();
                        }
                    });

            resumeDlg = builder.create();

            resumeDlg.setCancelable(true);
            resumeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) mContext).finish();

                }
            });
            resumeDlg
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            stopPlayerandFinishActivity();
                        }
                    });

            resumeDlg.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back dismisses the dialog, stops streaming and finishes. Returning false
                    // leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        resumeDlg.dismiss();
                        try {
                            PiscesStreaming.generateStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((Activity) mContext).finish();
                    }
                    return false;
                }
            });

            resumeDlg.show();

            // Applied after show; touching outside the dialog does not cancel it.
            resumeDlg.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * mAudioOnlyMessage must already be set, because both branches use it without a null check.
     */
    public void showAudioWarningMsg(boolean bShow) {
        if (bShow) {
            MsvLog.i(TAG, "Displaying Audio Only Message");
            mAudioOnlyMessage.setVisibility(View.VISIBLE);
        } else {
            mAudioOnlyMessage.setVisibility(View.GONE);
            MsvLog.i(TAG, "Removing  Audio Only Message");
        }
    }

    /**
     * With bHaveData false, fields are reloaded from the launching intent's extras; with true,
     * only the current values are logged. A missing startTime reads as 0, and the bookmark is only
     * overwritten when its key is present. The CDN cookie path goes into a static field, so it
     * affects every instance.
     */
    public void handleIntentInfo(boolean bHaveData) {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (!bHaveData) {
            mStartTime = bundle.getLong("startTime");

            if (bundle.containsKey("dvr_bookmark")) {
                mDvrBookMarkPos = bundle.getLong("dvr_bookmark");
            }

            mDeviceID = bundle.getString("deviceId");

            mShowBitrate = bundle.getBoolean("showBitrate");

            Bundle cdnCookie = bundle.getBundle("cdnCookie");
            if (null != cdnCookie) {
                mCdnCookie.cookiePath = cdnCookie.getString("path");
            }

        }

        if (null == mDeviceID) {
            MsvLog.v(TAG, "bookmark is not supported");
        } else {
            MsvLog.v(TAG, "VideoPlayer: DeviceID: " + mDeviceID);
        }

        if (!bHaveData)
            mstrVideoPath = bundle.getString("fileName");
        MsvLog.v(TAG, "VideoPlayer: VideoURL " + mstrVideoPath);
        MsvLog.v(TAG, "VideoPlayer: StartTime: " + mStartTime);
        MsvLog.i(TAG, "MSC_R_PORT System.getenv = "
                + System.getenv("MSC_R_PORT"));
    }

    /**
     * Always drops the stored dialog reference but dismisses the dialog only when asked. The
     * cancel listeners pass false because the dialog is already closing.
     */
    public void ClearNetworkBrokenDlg(boolean bDismiss) {
        if (networkBrokenDlg != null) {
            if (bDismiss) {
                networkBrokenDlg.dismiss();
            }
            networkBrokenDlg = null;
        }
    }

    protected boolean IsVideoLooping() {
        return false;
    }

    public void initCCStatus(Boolean ccstate) {
        if (ccstate)
            mBtnCC.setImageResource(R.drawable.cc_selected);
        else
            mBtnCC.setImageResource(R.drawable.cc_icon);
    }

    /*
     * Function for handling player error. Raise dialog to inform about
     * failure and exit
     */

    public boolean onError(String msg, int what,
                           final FiosError fiosError) {
        MsvLog.v(TAG, "Error message, what is " + what + " message is " + msg);
        // Raise dialog to inform about failure.
        String strMessage;
        strMessage = mContext.getResources().getString(
                R.string.secure_media_error_other);

        if (what == 0
                || what == 201) {
            strMessage = mContext.getResources()
                    .getString(R.string.NetworkBroken);
        }

        if (mPlayer != null) {
            mPlayer.stop();
        }

        try {
            if (getActivity() != null) {
                return showErrorDialog(strMessage, fiosError);
            }
        } catch (Exception e) {

            MsvLog.d(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * A non-null FiosError replaces both the title and the message, so strMessage is only shown
     * when no error object is given. OK, back and any other dismissal each end in
     * stopPlayerandFinishActivity. The dialog is stored in the alertDialog field so that the key
     * listener can reach it.
     */
    boolean showErrorDialog(String strMessage, FiosError fiosError) {
        String title = "ERROR";
        String msgWithErrorCode = strMessage;
        if (fiosError != null) {
            title = fiosError.getErrorTitle();
            msgWithErrorCode = fiosError.getErrorMessageWithErrorCode();
        }
        FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(
                getActivity());
        builder.setTitle(title);
        builder.setMessage(msgWithErrorCode);
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.btn_str_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopPlayerandFinishActivity();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();

        alertDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopPlayerandFinishActivity();
                    }
                });

        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    stopPlayerandFinishActivity();
                }
                return false;
            }
        });
        return true;
    }

    public void BroadCastUpdateStartTime() {
        MsvLog.i(TAG, "BroadCastUpdateStartTime");
    }

    protected void isFullScreen() {
        // The icon follows FiosPlayerActivity's static fullscreen state, not any field of this
        // fragment.
        if (FiosPlayerActivity.IsFullscreen())
            mBtnFullScreen
                    .setBackgroundResource(R.drawable.video_resize_icon);
        else
            mBtnFullScreen
                    .setBackgroundResource(R.drawable.video_expand_icon);
    }

    /**
     * Function for updating CC status on pushing the CC button(non-Javadoc)
     */
    public void updateCCStatus(boolean state) {
        // Nothing happens without a player. Otherwise the choice is applied to the player, saved
        // as the CC preference, reflected in the button icon and a toast, and reported to both
        // analytics helpers.
        if (mPlayer != null) {
            mPlayer.enableClosedCaption(state);

            FiosTVApplication.getInstance().getPrefManager()
                    .setPlayerCCOnOffStatus(state);

            if (state) {

                mBtnCC.setImageResource(R.drawable.cc_selected);
                Toast.makeText(getActivity(), "Captions turned on.",
                        Toast.LENGTH_LONG).show();
                HydraAnalytics.getInstance().logClosedCaptionOnLiveTV();
                TrackingHelper.setClosedCaptioningProp("on");
            } else {

                mBtnCC.setImageResource(R.drawable.cc_icon);
                Toast.makeText(getActivity(), "Captions turned off.",
                        Toast.LENGTH_LONG).show();
                HydraAnalytics.getInstance().logClosedCaptionOffLiveTV();
                TrackingHelper.setClosedCaptioningProp("off");
            }
        }
    }

    public void setProgramDetailsOnMediaController(HydraChannel channelDetails) {

        // Disney ABC out-of-home channels get a fixed title and an empty subtitle. Other channels
        // show their name, and their program title only when it is non-empty; otherwise the
        // subtitle keeps its previous text.
        if (LiveTVUtils.isOOHDisneyABCChannel(channelDetails)) {
            String mediaTitle = FiosTVApplication.getAppContext()
                    .getResources().getString(R.string.abc_ooh_program_title);
            mProgramTitle.setText(mediaTitle);
            mProgramSubTitle.setText("");
        } else {
            mProgramTitle.setText(channelDetails.getName());
            if (null != channelDetails.getProgram()) {
                if (!TextUtils.isEmpty(channelDetails.getProgram().getTitle())) {
                    mProgramSubTitle.setText(channelDetails.getProgram().getTitle());
                }
            }
        }
    }

    /**
     * An empty or null subtitle leaves the previous subtitle text in place rather than clearing
     * it.
     */
    public void setProgramDetailsOnMediaController(String programTitle, String programSubTitle) {

        mProgramTitle.setText(programTitle);
        if (!TextUtils.isEmpty(programSubTitle)) {
            mProgramSubTitle.setText(programSubTitle);
        }
    }

    /**
     * Only logs here. The dialogs, inactivity runnables and result receivers above all end in this
     * call, so overriding it changes every one of those exit paths.
     */
    public void stopPlayerandFinishActivity() {
        MsvLog.i(TAG, "stopPlayerandFinishActivity");
    }

    public void playVideo(String videoPath) {
        MsvLog.i(TAG, "playVideo");
    }

    public void playResume() {
        MsvLog.i(TAG, "playResume");
    }

    public void hideControllerImpl() {
        MsvLog.i(TAG, "hideControllerImpl");
    }

    public void showMediaController() {
        MsvLog.i(TAG, "showMediaController");
    }

    public void showMediaControllerImpl() {
        MsvLog.i(TAG, "showMediaControllerImpl");
    }

    public void hideController() {
        MsvLog.i(TAG, "hideController");
    }

    public void NetworkBroken() {
        MsvLog.i(TAG, "NetworkBroken");
    }

    public void changeAudioLang(int selectedOption) {
        MsvLog.i(TAG, "changeAudioLang");
    }

    /*
     * helper function to display a dialog showing that user has been inactive
     */
    protected void showUserInactiveDialog() {
        try {
            CommonUtils.showFiOSAlertDialog(
                    1,
                    mUserInactivityDialogResultReceiver,
                    null,
                    mContext
                            .getResources()
                            .getString(
                                    R.string.vms_livetv_streaming_user_inactive_message),
                    0, mContext.getResources().getString(R.string.btn_str_yes),
                    mContext.getResources().getString(R.string.btn_str_no), null,
                    false, true, (Activity) mContext);
        } catch (Exception e) {
            MsvLog.e(TAG,e.getMessage(),e);
        }
    }

    /**
     * Hides the inline error text only when bump-off is being set; clearing the flag leaves that
     * view's visibility unchanged.
     */
    public void setBumpOff(boolean bumpValue) {
        if (bumpValue && mInlineErrorMessageTextView != null)
            mInlineErrorMessageTextView.setVisibility(View.GONE);
        mIsBumpedOff = bumpValue;
    }

    public boolean isBumpedOff() {
        return mIsBumpedOff;
    }

    /**
     * Meant to be the target of a dynamic proxy for the system-UI visibility listener. invoke
     * forwards only onSystemUiVisibilityChange calls that carry an Integer first argument, and any
     * other call returns null.
     */
    public class ProxyOnSystemUiVisibilityChangeListener implements
            InvocationHandler {

        public void onSystemUiVisibilityChange(int visibility) {
            // A visibility value of 0 brings the controller back, except on SDK 11 to 13; a value
            // of 1 reapplies the navigation settings for the stored display type.
            if (visibility == 0
                    && (Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT > 13)) {
                showMediaController();
            }
            if (visibility == 1) {
                ShowOrHideNav(false, mDisplayType);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            Object result = null;
            try {
                if (null != args) {
                    if (method.getName().equals("onSystemUiVisibilityChange")) {
                        if (args[0] instanceof Integer) {
                            onSystemUiVisibilityChange(((Integer) args[0])
                                    .intValue());
                        }
                    }

                }

            } catch (Exception e) {
                // Any failure during dispatch is rethrown unchecked, with the original exception
                // kept as the cause.
                throw new RuntimeException("unexpected invocation exception: "
                        + e.getMessage(), e);
            }
            return result;
        }

    }// ProxyOnSystemUiVisibilityChangeListener

    /**
     * Holds one static cookie path for the whole process. It defaults to "/" and is replaced by
     * handleIntentInfo whenever the intent carries a cdnCookie bundle.
     */
    public static class mCdnCookie {
        // Path of the CDN cookie, taken from the launching intent
        public static String cookiePath = "/";
    }
}
