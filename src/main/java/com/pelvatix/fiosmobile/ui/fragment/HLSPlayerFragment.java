/*
 * Plays live TV channels inside the player activity and drives their controls, inline errors and
 * analytics. Channel info arrives as a local broadcast (videoReceiver), playVideo holds it behind
 * an optional popup, and startPlayback then picks either the VMS path, which runs GetTuneCmd and
 * plays the returned URI through playVideofromVMS, or an OTT path chosen by
 * CommonUtils.getPlayerType (generic player, playDisney, playESPNChannel or a geo-token command
 * chain). The paths that create a player pass this fragment to it, so player events return through
 * onPlayerEvent; channel changes call stopCurrentVideo to release the old player before a new one
 * is built. Watch-time analytics share state: videoStartTracked and videoStartTime for OTT,
 * vmsLiveTVStartTime for VMS, and sendLiveTVAnalytics set by a 60 s timer. mHandler carries 60 s
 * watchdogs (rTimeout, rNetworkBroken) that successful steps cancel and new attempts re-arm.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.pisces.PiscesStreaming;
import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;
import com.nielsen.app.sdk.AppSdk;
import com.securemedia.playerapi.SMMediaPlayer;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.geotoken.GeoTokenCommand;
import com.pelvatix.fiosmobile.geotoken.GeoUtils;
import com.pelvatix.fiosmobile.geotoken.NBCDirectConnectCmd;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.RecentWatchedDashBoard;
import com.pelvatix.fiosmobile.manager.RecentWatchedDataManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.mm.player.PlayeEventListener;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.mm.player.VerizonPlayerDialog;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.receivers.PhoneSignalStrengthReceiver;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.GPSUnixTimeConversion;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVAESKeyDomainReaderTask;
import com.pelvatix.fiosmobile.utils.common.LiveTVAESKeyReaderListener;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.NielsenUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetTuneCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.SetStreamingResolutionCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same object is handed to several asynchronous producers: players report through
 * onPlayerEvent and onVOEvent, commands through onCommandSuccess and onCommandError, the
 * key-domain task through onAESKeyDomainRead, and the VMS seek bar through the SeekBar callbacks.
 */
public class HLSPlayerFragment extends MediaPlayerFragment implements PlayeEventListener, LiveTVAESKeyReaderListener, CommandListener,
        SeekBar.OnSeekBarChangeListener, SMMediaPlayer.onVOEventListener {

    private static final String TAG = "HLSPlayerFragment";
    private static final String TAG_PROD = "HLSPlayerFragment";
    /**
     * START and END are static, so every instance shares them; END is rewritten by
     * actionOnRecentlyWatchedChannel each time it trims the recently watched list.
     */
    private static int START = 0;
    private static int END = 4;
    public AppSdk mAppSdk;
    public boolean mIsBlockedChannelSwipe = false;
    public int isDisneyLandscape = -1;
    public static final String TAG_NEILSEN = "NEILSEN HLS";
    DashBoard mRecentWatchedDataManager;
    PhoneSignalStrengthReceiver mPhoneStateListener;
    TelephonyManager telephonyManager;
    /**
     * Cookie name sent with the activation token in every setCDNCookie call, for both the VMS and
     * the generic player.
     */
    private final static String COOKIE_KEY_NAME = "vz_token";
    private long mCurrentTime = 0;
    /**
     * mStartTimeOnFilter and mEndTimeOnFilter are wall-clock millis set by setStartTimeOnFilter
     * and setEndTimeOnFilter; their difference is subtracted from OTT watch time, and while both
     * are 0 nothing is subtracted.
     */
    private long mStartTimeOnFilter = 0;
    private long mEndTimeOnFilter = 0;
    private BroadcastReceiver espnReceiver;
    /**
     * Set when VMS playback begins; 0 means there is no VMS session to report, and
     * stopCurrentVideo zeroes it after logging so a session is logged once.
     */
    private long vmsLiveTVStartTime = 0;
    /**
     * 3600 * 1000 = 3,600,000 ms, one hour; it is the maximum of the VMS seek bar, so the bar
     * spans at most one hour behind live.
     */
    private int mMaxLiveTVProgress = 3600 * 1000;
    /**
     * Earliest seekable position read from the player's getStartTime; drags on the VMS bar are
     * clamped so they never seek before it.
     */
    private int mLODStartTime = 0;
    private int mMarginRightForPlayerSettingsView = 140;
    private int mMarginRightForLiveTVScrubberView = 110;
    private int mBottomPaddginfForPlayerControllerView = 50;
    private SeekBar mSeekBarVMS;
    private boolean isOTTEnable = false;
    private ImageView mVolumeSettingsIcon;
    private ImageView mWatchOnTV;
    private boolean isPPVChannelErr = false;
    private boolean isChannelSwiped = false;
    /**
     * -60 * 1000 = -60000 ms, passed to setPresentationDelay of the generic player in
     * playMMSPlayerContent.
     */
    private int prerollDAIDelay = -60 * 1000;
    private String vmsUrl = "";
    /**
     * Starting key domain for the CDN cookie; playMMSPlayerContent or onAESKeyDomainRead replace
     * it before the cookie is set or refreshed.
     */
    private String KeyURLDomianName = "ottservices.example";
    private HydraChannel liveTvData;
    private ImageView imgQualitySettingsIcon = null;
    private ImageView volumeIconVms = null;
    protected AlertDialog.Builder qualityDialogBuilder = null;
    private LinearLayout mPlayerVmsControllerView = null;
    private RelativeLayout mLiveTVSeekBarView = null;
    private RelativeLayout mPlayerControllerView;
    private LinearLayout mPlayerSettingsControllerView;
    /**
     * Copied from the channel in setLiveTVData; it identifies the channel to GetTuneCmd and
     * SetStreamingResolutionCmd.
     */
    private int channelNo;
    private int sessionId;
    private double screenWidth;
    private FiosPrefManager mfiosPref = null;
    private FrameLayout frameLayout;
    private String strIntentInfo;
    private GestureDetector mGesDetect;
    /**
     * Shows the system volume panel without changing the level: ADJUST_SAME with FLAG_SHOW_UI only
     * displays the UI, and the level read first is written back with no flags. mContext must
     * already be set by onActivityCreated. onCreateView later binds mVolumeSettingsIcon to the
     * same view id with an identical listener, which replaces this one on that view.
     */
    private View.OnClickListener volumeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level , 0);
        }
    };
    private ImageView mLastChannel;
    /**
     * Receives the choice from the quality dialog built in createqualityOptionsDialog; with a null
     * handler, onReceiveResult runs on whichever thread sends the result.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result 105 is acted on: the chosen index comes from
            // PreferenceCustomListAdapter.getData() rather than resultData, VMSUtils stores the
            // matching resolution and bitrate, and SetStreamingResolutionCmd re-requests the
            // stream for channelNo; its success and error callbacks here take no action.
            if (105 == resultCode) {
                int selectedOption = PreferenceCustomListAdapter.getData();
                VMSUtils.setResolutionAndBitrate(selectedOption);
                new SetStreamingResolutionCmd(HLSPlayerFragment.this, channelNo, 0, true).execute();
            }
        }

    };
    /**
     * Polls once a second until the surface exists, then restores a saved session: hides the
     * loading view, cancels rTimeout so it cannot report a failure, reapplies the intent info and
     * asks through showResumeDlg whether to resume. It is posted from onActivityCreated only when
     * savedInstanceState is non-null.
     */
    private Runnable rRestoreInstance = new Runnable() {
        public void run() {
            if (mIsSurfaceCreated) {
                mLayoutLoading.setVisibility(View.GONE);
                mHandler.removeCallbacks(rTimeout);
                handleIntentInfo(true);
                showResumeDlg();
            } else {
                mHandler.postDelayed(rRestoreInstance, 1000);
            }
        }
    };
    /**
     * Any message runs delayInLiveTvChange on the main thread. Callers remove pending what-1
     * messages and send a new one delayed by one second, which collapses rapid requests into a
     * single channel change.
     */
    private Handler deleyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            delayInLiveTvChange();
        }
    };
    /**
     * True while a stream has been started or joined to the PiscesStreaming monitor; stop, pause
     * and new intents clear it.
     */
    private boolean isVideoStatred = false;
    /**
     * Main-thread control of the overlay: what 1 shows it, 2 hides it, and 3 is the once-a-second
     * tick from the Timer in showMediaControllerImpl_live that hides it after three idle seconds.
     * Messages are ignored while mPlayer is null.
     */
    protected Handler player_ui_control_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mPlayer != null) {
                if (msg.what == 1) {
                    showMediaControllerImpl_live(true);
                } else if (msg.what == 2) {
                    hideControllerImpl();
                } else if (msg.what == 3) {
                    // Auto-hide applies only while the controls are not GONE, playback is not
                    // stopped and the user is not dragging the seek bar; an ongoing volume drag
                    // also keeps them up.
                    if ((mLayoutControls == null || mLayoutControls.getVisibility() != View.GONE)
                            && (!mIsStop) && (!mIsSeeking)) {
                        Date timeNow = new Date(System.currentTimeMillis());
                        // Elapsed time is counted in whole seconds: with mLastUpdateTime at
                        // 12:00:00.000, a tick at 12:00:02.900 gives 2 and keeps the controls,
                        // while a tick at 12:00:03.000 gives 3 and hides them.
                        if (((timeNow.getTime() - mLastUpdateTime.getTime()) / 1000) >= 3) {
                            if (!mIsSeekingVolume) {
                                hideController();
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Start-up watchdog posted 60 s after the fragment begins waiting for video info
     * (onActivityCreated, onNewIntent) or starts the generic player. Unless videoReceiver,
     * rRestoreInstance, startPlayback, a buffering start or a stop removes it first, it reports a
     * generic streaming failure to OmniTouchManager, shows it as a dialog and, when enabled,
     * passes it to PiscesUtils.
     */
    public Runnable rTimeout = new Runnable() {
        public void run() {
            // Unregistering first keeps video info that arrives after the failure from starting
            // playback behind the error.
            localBM.unregisterReceiver(videoReceiver);
            OmniTouchManager.getInstance(mContext)
                    .sendOmniTouchEventStreamingLiveFailure(
                            liveTvData != null ? liveTvData.getCallSign() : null,
                            null,
                            mContext != null ? mContext
                                    .getResources()
                                    .getString(
                                            R.string.secure_media_error_other)
                                    : null);

            showMessage(mContext
                    .getResources()
                    .getString(
                            R.string.secure_media_error_other));
            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.onError(mContext
                        .getResources()
                        .getString(
                                R.string.secure_media_error_other));
            }
        }
    };
    /**
     * Receives the channel's video info on action com.mmi.VideoInfo followed by the IntentInfo
     * extra; onActivityCreated registers it and onNewIntent moves it to a new suffix. An intent
     * with a Message extra is a failure; otherwise its data starts playback once the surface
     * exists.
     */
    BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A channel that InstantActivationUtil reports as deactivated while MOD TV is enabled
            // only clears the loading state and stops metering; nothing is played and no error is
            // shown.
            if (InstantActivationUtil.isMODTVEnabled(FiosTVApplication.getAppContext())
                    && liveTvData != null
                    && InstantActivationUtil.isChannelDeactivated(liveTvData.getAfsId())) {
                mLayoutLoading.setVisibility(View.GONE);
                mHandler.removeCallbacks(rTimeout);
                stopNeilsenMeteringVideo();
            } else {
                try {
                    mLayoutLoading.setVisibility(View.GONE);
                    // The received intent replaces the activity's intent, so the extras read next
                    // and any later getIntent() call see this broadcast's data.
                    getActivity().setIntent(intent);
                    mHandler.removeCallbacks(rTimeout);
                    // getExtras() has to be non-null here; any exception in this block is logged
                    // and tracked as VideoReceiverException instead of escaping the receiver.
                    String msg = getActivity().getIntent().getExtras().getString("Message");
                    if (msg != null) {
                        OmniTouchManager.getInstance(context).sendOmniTouchEventStreamingLiveFailure(
                                liveTvData != null ? liveTvData.getCallSign() : null, null, msg);
                        showMessage(msg);
                        stopNeilsenMeteringVideo();
                    } else if (mIsSurfaceCreated) {
                        handleIntentInfo(false);
                        // A positive mStartTime is a saved resume point, so the user is asked
                        // through showResumeDlg instead of playing from live.
                        if (mStartTime > 0) {
                            showResumeDlg();
                        } else {
                            MsvLog.d(TAG, "calling playVideo =" + mstrVideoPath);
                            // During a parental flow playback is held back and only bAppStopped is
                            // cleared.
                            if (!isParentalFlowStarted) {
                                playVideo(mstrVideoPath);
                            } else {
                                bAppStopped = false;
                            }
                        }
                    } else {
                        mbVideoReceiveEventPending = true;
                    }
                } catch (Exception e) {
                    MsvLog.e("FiOS", e.getMessage(), e);
                    TrackingHelper.trackLiveTVStreamingEvent(liveTvData, "VideoReceiverException");
                }
            }
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries only
     * mAnalyticsTimerTask, which both playback paths post and stopCurrentVideo and stopPlayer
     * remove.
     */
    private Handler mAnalyticsHandler = new Handler();
    /**
     * Posted 60 s after an OTT or VMS start. Once it runs, an OTT start is logged (a VMS start
     * is logged when it begins) and sendLiveTVAnalytics is raised. A stop is logged to
     * HydraAnalytics only for sessions that reached this point, so viewings shorter than 60 s
     * log neither start nor stop.
     */
    private Runnable mAnalyticsTimerTask = new Runnable() {
        @Override
        public void run() {
            sendLiveTVAnalytics = true;
            if (!mbVmsEnable) {
                HydraAnalytics.getInstance().logLiveTVStreamingStarted(liveTvData, "OTT");
            }
            if (mAnalyticsHandler != null) {
                mAnalyticsHandler.removeCallbacks(mAnalyticsTimerTask);
            }
        }
    };
    private String pendingVideoUrl;
    /**
     * Result of the Free_Bee_CallbackManager popup shown by playVideo: 102 goes on to
     * startPlayback with the URL kept in pendingVideoUrl if the activity is still alive, 101
     * finishes the activity, other codes only close the popup state.
     */
    private ResultReceiver playResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Cleared for every result so the next playVideo call runs the popup check again
            // instead of only saving the URL.
            isFreeBeePopVisible = false;
            switch (resultCode) {
                case 102:
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        startPlayback(pendingVideoUrl);
                    }
                    break;
                case 101:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Any message shows the FM0132 error inline; the message contents are not read.
     */
    protected Handler DISNEY_OFH_ERROR_HANDLER = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FiosError ex = AppUtils.getErrorObject("FM0132");
            String mErrorMessage = CommonUtils.getErrorMessage(FiosTVApplication.getAppContext(), ex);
            HLSPlayerFragment.this.showInlineStringOnPlayer(mErrorMessage, false);
        }
    };
    /**
     * Posted through handler by onCommandSuccess once GetTuneCmd has stored vmsUrl; stopping the
     * running player first means only one player holds the surface.
     */
    private Runnable playVideofromVMSRunnable = new Runnable() {
        @Override
        public void run() {
            stopCurrentVideo();
            playVideofromVMS(vmsUrl);
        }
    };
    /**
     * Restarts the OTT check with an empty path; with live DRM enabled, playMMSPlayerContent
     * treats such a short path as missing and builds the URL from liveTvData.
     */
    private Runnable playVideofromOTTRunnable = new Runnable() {
        @Override
        public void run() {

            playVideo("");
        }
    };
    /**
     * Registered on the activity rather than the local broadcast manager by
     * registerAppTransitioningReceiver; onDestroy unregisters it and sets it to null, so a
     * repeated onDestroy skips it. Only a retry button that is visible (type 1) or hidden (type 2)
     * is changed, so these messages appear only while an error with a retry option is on screen.
     */
    public BroadcastReceiver mAppTransitioningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.pelvatix.fiosmobile.apptransitioning.action.evt")) {
                // -1 when the extra is missing, which matches neither branch, so such broadcasts
                // change nothing.
                int transitionType = intent.getIntExtra("evt_type", -1);
                MsvLog.d(TAG, "In IS_APP_TRANSITING_EVT_BROADCAST_ACTION: transitionType:" + transitionType);
                //Transition start: show the status message and hide a visible retry button
                if (transitionType == 1) {
                    if ((mRetryButton != null && mRetryButton.getVisibility() == View.VISIBLE)) {
                        String transitionStatusMsg = AppUtils.getErrorObject("FM0128").getErrorMessage();
                        if (mInlineErrorMessageTextView != null) {
                            mInlineErrorMessageTextView.setText(transitionStatusMsg);
                            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
                        }
                        mRetryButton.setVisibility(View.INVISIBLE);
                    }
                } else if (transitionType == 2) {
                    //Transition end: show the status message and bring back the hidden retry button
                    if ((mRetryButton != null && mRetryButton.getVisibility() == View.INVISIBLE)) {
                        String transitionStatusMsg = AppUtils.getErrorObject("FM0129").getErrorMessage();
                        if (mInlineErrorMessageTextView != null) {
                            mInlineErrorMessageTextView.setText(transitionStatusMsg);
                            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
                        }
                        mRetryButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Static, so every instance shares it: wall-clock seconds (millis divided by 1000) stamped
     * each time buffering stops.
     */
    static public long liveVideoStartTime;

    /**
     * On tablets true leaves the last-channel button as it is, while false hides it on any device;
     * exceptions are logged, not thrown.
     */
    public void setEnableLastButton(boolean isEnable) {
        try {
            if (mLastChannel != null) {
                if (isEnable) {
                    if (!AppUtils.isTabletDevice(mContext)) {
                        mLastChannel.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLastChannel.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * Binds every view, wires the control listeners and sets defaults; no player is built here,
     * that happens later in the playback methods. isFreeBeePopVisible is cleared so a new view
     * starts with no popup pending.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isFreeBeePopVisible = false;
        MsvLog.e(TAG, "hls_player onCreateView");
        // pm and km are read by onResume to test screen and keyguard state and are set to null in
        // cleanResources.
        pm = (PowerManager) getActivity().getSystemService(
                Context.POWER_SERVICE);
        km = (KeyguardManager) getActivity().getSystemService(
                Context.KEYGUARD_SERVICE);
        initIdealTime();
        //Inflate hls_player layout
        final View viewHlsFragment = inflater.inflate(R.layout.hls_player, container,
                false);

        // Window and surface both start as RGB_565; stopCurrentVideo later makes the surface
        // TRANSPARENT and startPlayback sets it OPAQUE again for an OTT stream.
        getActivity().getWindow().setFormat(PixelFormat.RGB_565);
        frameLayout = (FrameLayout) viewHlsFragment.findViewById(R.id.nbculayer1);
        // Taps on this layer toggle the controls overlay; touches on the surface go through
        // mGesDetect instead, and startPlayback hides this layer while an OTT stream plays.
        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLayoutControls != null) {
                    if (mLayoutControls.getVisibility() != View.VISIBLE) {
                        showMediaController();
                    } else {
                        hideController();
                    }
                }
            }
        });

        mSurfaceView = (SurfaceView) viewHlsFragment.findViewById(R.id.mSurfaceView1);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.RGB_565);
        // On API 17 and above the surface is marked secure, which keeps its content out of
        // screenshots and non-secure displays, unless CommonUtils reports that screen capture is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !CommonUtils.isScreenCaptureEnabled()) {
            mSurfaceView.setSecure(true);
        }
        imageVw = (ImageView) viewHlsFragment.findViewById(R.id.ImgScrubbing);
        mBtnCC = (ImageView) viewHlsFragment.findViewById(R.id.cc);
        mBtnFullScreen = (ImageButton) viewHlsFragment.findViewById(R.id.btnfullscreen);
        mBtnSAP = (ImageView) viewHlsFragment.findViewById(R.id.btnSAP);
        // The full-screen button is kept only on tablets; setPlayerControllerButtonVisibility
        // applies the same rule when it shows buttons again.
        if (!AppUtils.isTabletDevice(getActivity())) {
            mBtnFullScreen.setVisibility(View.GONE);
        }
        //Get Progress time TextView
        mPositionText = (TextView) viewHlsFragment.findViewById(R.id.txtCurrent);
        mLiveTVStartTimeText = (TextView) viewHlsFragment.findViewById(R.id.txtLiveTvStartTime);

        mAudioOnlyMessage = viewHlsFragment.findViewById(R.id.audio_only_message_layout);

        mLayoutControls = (RelativeLayout) viewHlsFragment.findViewById(R.id.layoutControls);
        mLayoutPlayer = (RelativeLayout) viewHlsFragment.findViewById(R.id.LayoutPlayer);
        mLayoutLoading = (LinearLayout) viewHlsFragment.findViewById(R.id.layoutLoading);

        mProgramTitle = (TextView) viewHlsFragment.findViewById(R.id.ProgramTitle);
        mProgramTitle.setVisibility(View.GONE);
        mProgramSubTitle = (TextView) viewHlsFragment.findViewById(R.id.ProgramSubTitle);
        mProgramSubTitle.setVisibility(View.GONE);

        mWaitIcon = (ProgressBar) viewHlsFragment.findViewById(R.id.progressBar);
        mWaitIcon.setVisibility(View.VISIBLE);

        // Only the two Gingerbread API levels get a gray background behind the spinner.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT ==
                Build.VERSION_CODES.GINGERBREAD_MR1) {
            mWaitIcon.setBackgroundColor(Color.GRAY);
        }

        mRetryButton = (Button) viewHlsFragment.findViewById(R.id.con_retry);
        // Retry reruns the debounced channel start through restartPlayer, which first hides the
        // error text and this button.
        mRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                restartPlayer();
            }
        });
        mLiveTVSeekBarView = (RelativeLayout) viewHlsFragment
                .findViewById(R.id.livetv_seekbar_parent);
        mPlayerVmsControllerView = (LinearLayout) viewHlsFragment
                .findViewById(R.id.player_controls);
        mPlayerSettingsControllerView = (LinearLayout) viewHlsFragment
                .findViewById(R.id.player_settings_controls);
        mPlayerControllerView = (RelativeLayout) viewHlsFragment
                .findViewById(R.id.vms_media_controls_layout);

        mWatchOnTV = (ImageView) viewHlsFragment.findViewById(R.id.watch_on_tv);
        mDisneyCCContainer = (RelativeLayout) viewHlsFragment.findViewById(R.id.disneyCCContainer);
        mInlineErrorMessageTextView = (TextView) viewHlsFragment.findViewById(R.id.inlineErrorMessageView);
        mPlayerControllerView = (RelativeLayout) viewHlsFragment
                .findViewById(R.id.layoutControls);
        // The CC state starts from the stored preference; the CC button handler below flips that
        // stored value.
        Boolean ccstate = false;
        if (FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus()) {
            ccstate = true;
        }
        initCCStatus(ccstate);
        mLastChannel = (ImageView) viewHlsFragment.findViewById(R.id.channel_return);
        mLastChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.lastChannelClicked();
            }
        });
        mWatchOnTV.setVisibility(View.VISIBLE);
        volumeIconVms = (ImageView) viewHlsFragment.findViewById(R.id.icon_volume_vms);
        mSeekBarVMS = (SeekBar) viewHlsFragment.findViewById(R.id.seekVMSVideo);
        mSeekBarVMS.setOnSeekBarChangeListener(this);
        // Rotated 180 degrees so progress counts back from the live edge: progress 0 sits at the
        // right end and means live, progress p means p ms behind live.
        mSeekBarVMS.setRotation(180);
        previusTrackIcon = (ImageView) viewHlsFragment.findViewById(R.id.play_previous);
        imgQualitySettingsIcon = (ImageView) viewHlsFragment
                .findViewById(R.id.icon_quality_settings);
        mBtnPause = (ImageView) viewHlsFragment.findViewById(R.id.play_pause);
        nextTrackIcon = (ImageView) viewHlsFragment.findViewById(R.id.play_next);

        volumeIconVms.setOnClickListener(volumeClick);
        // Opens the single-choice quality dialog preselected with VMSUtils' default index; the
        // chosen option comes back through resultReceiver as result 105.
        imgQualitySettingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String options[] = getResources().getStringArray(R.array.video_quality_settings);

                int selectedOption = VMSUtils.getDefaultQualityIndex();
                createqualityOptionsDialog(options, selectedOption);

            }
        });

        previusTrackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                player_ui_control_handler.sendEmptyMessage(12);
                rewind();
            }
        });

        mBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player_ui_control_handler.sendEmptyMessage(12);
                if (mPlayer != null) {
                    // Resuming clears the pause state and keeps the screen on; pausing shows the
                    // controls and lets the screen sleep again. Nothing happens while there is no
                    // player.
                    if (mIsPaused) {
                        playResume();
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        pausePlayer();
                        showMediaController();
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        });


        nextTrackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                player_ui_control_handler.sendEmptyMessage(12);
                forward();
            }
        });

        // Hands the watch-on-TV action to the activity callback; liveTvData is read for the log
        // line, so a channel must have been set through setLiveTVData first.
        mWatchOnTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MsvLog.i(TAG, liveTvData.getNumber() + "   "
                        + liveTvData.getCallSign());
                mCallback.watchOnTV();

            }
        });

        mBtnCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inverts the stored CC preference, applies it through updateCCStatus and lets the
                // activity refresh its copy of the controls; ignored while no player exists.
                if (mPlayer != null) {
                    Boolean ccstate = false;
                    if (!FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus()) {
                        ccstate = true;
                    }
                    updateCCStatus(ccstate);
                    mCallback.updateMediaControlsInfo();
                }
            }
        });

        mBtnFullScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isFullScreen();
                mCallback.onFragmentEvent(HLSVODFragment.FragmentEventType.FULLSCREEN, view);
            }
        });

        mBtnSAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSAPAudioMenu();
            }
        });

        this.mVolumeSettingsIcon = (ImageView) viewHlsFragment.findViewById(R.id.icon_volume_vms);
        this.mVolumeSettingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
            }
        });

        // Every touch on the surface goes to mGesDetect and is consumed; onActivityCreated picks
        // the tablet or phone detector.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGesDetect.onTouchEvent(event);
                return true;
            }
        });

        mfiosPref = FiosTVApplication.getInstance().getPrefManager();
        // Placeholder 320x240 video size until the player reports its size through event 11.
        mVideoWidth = 320;
        mVideoHeight = 240;
        // Adjust the player controller view depending on orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // In landscape full screen, devices with soft navigation keys get extra bottom padding
            // so the controls sit above the navigation bar; every other landscape case gets the
            // default 10 px padding, and portrait keeps the inflated layout.
            if (FiosPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                boolean hasSoftKeys = AppUtils.hasSoftKeys(getActivity().getWindowManager());
                if (hasSoftKeys) { // Only if device has soft navigation buttons, we need to
                    // adjust our controller view
                    updatePlayerControllerViewForTablet(true);
                } else {
                    updatePlayerControllerViewForTablet(false);
                }
            } else {
                updatePlayerControllerViewForTablet(false);
            }
        }
        return viewHlsFragment;
    }

    /**
     * Jumps ahead by SEEK_TIME but never closer than 2 s to the reported duration. Ignored while
     * isSeekLock is set; on VMS it also sets the lock through enaableSeekLock before seeking, so
     * repeated taps do not stack.
     */
    public void forward() {
        if (!isSeekLock) {
            if (mbVmsEnable) {
                enaableSeekLock();
            }
            if (mPlayer != null) {
                mCurrentTime = mPlayer.getPosition();
                mDuration = mPlayer.getDuration();
            }

            // Example: at position 100000 ms with duration 110000 ms and a SEEK_TIME above 10000,
            // the remaining 10000 is shorter, so the step becomes 8000 and the target 108000. With
            // 1500 ms left the step is -500 and no seek happens.
            if (mCurrentTime < mDuration) {
                long seekTo = SEEK_TIME;
                long differece = mDuration - mCurrentTime;
                if (differece < SEEK_TIME) {
                    seekTo = differece - 2000;
                }

                if (seekTo > 0) {
                    seekTo = mCurrentTime + seekTo;
                    if (mPlayer != null) {
                        mPlayer.seekTo(seekTo);
                        // A seek while paused on VMS is treated as leaving the pause: the
                        // pause-inactivity timer is cancelled, the button shows the pause icon
                        // again and mIsPaused is cleared.
                        if (mbVmsEnable && mIsPaused) {
                            mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                            if (mBtnPause != null) {
                                mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                            }
                            mIsPaused = false;
                        }

                    }
                }
            }
        }
    }

    /**
     * Steps back by SEEK_TIME but stops 1 s after mStartTime; the same seek-lock rule as forward
     * applies.
     */
    public void rewind() {
        if (!isSeekLock) {
            if (mbVmsEnable) {
                enaableSeekLock();
            }
            long seekTo = SEEK_TIME;
            if (mPlayer != null) {
                mCurrentTime = mPlayer.getPosition();
                mDuration = mPlayer.getDuration();
            }

            // Example: at 20000 ms with mStartTime 0 and a SEEK_TIME above 20000, the step becomes
            // 19000 and the target 1000; at 800 ms the step is -200 and nothing is sought.
            int differece = (int) (mCurrentTime - mStartTime);
            if (differece < SEEK_TIME) {
                seekTo = differece - 1000;
            }
            if (seekTo > 0) {
                seekTo = mCurrentTime - seekTo;

                if (mPlayer != null) {
                    mPlayer.seekTo(seekTo);

                    if (mbVmsEnable && mIsPaused) {
                        mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                        if (mBtnPause != null) {
                            mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                        }
                        mIsPaused = false;
                    }

                }
            }

        }
    }

    /**
     * Builds the quality dialog with only a Cancel button and the given preselected index; the
     * selection is delivered to resultReceiver, and the remaining arguments are passed to
     * CommonUtils as given.
     */
    public void createqualityOptionsDialog(String values[], int selectedOption) {
        String negativeButtonText = getResources().getString(R.string.cancel);
        CommonUtils.showFiOSAlertDialogSingleChoiceSelection(16,
                resultReceiver,
                mContext.getResources()
                        .getString(
                                R.string.video_settings), null,
                -1, null, negativeButtonText, null, true,
                true, selectedOption, values,
                getActivity(), true, true);


    }

    /**
     * Finishes setup that needs the activity: sets mContext and localBM, registers videoReceiver
     * for this intent's info, arms the 60 s rTimeout and builds the gesture detector. Playback
     * does not start here; it starts when videoReceiver or rRestoreInstance fires.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MsvLog.w(TAG, "onActivityCreated savedInstanceState: " + savedInstanceState);
        // isMarketBuild is a string resource parsed with Boolean.valueOf, so any text other than
        // true (in any case) counts as false and the phone listener is registered.
        if (!Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild))) {//Register the phone state listener only for non-market builds
            registerPhoneStateListener();
        }
        // mContext is set only here and cleared in cleanResources; listeners, runnables and error
        // handlers that read it rely on this having run.
        mContext = getActivity();

        if (NielsenUtils.isNielsenEnabled()) {
            mAppSdk = NielsenUtils.getNeilsenSDKInstance();
        }
        // Restores the saved start point, device id, bitrate flag, video path and cookie path; the
        // restored session is played later by rRestoreInstance, which waits for the surface.
        if (savedInstanceState != null) {
            mStartTime = savedInstanceState.getLong("startTime");
            mDeviceID = savedInstanceState.getString("deviceId");
            mShowBitrate = savedInstanceState.getBoolean("showBitrate");
            mstrVideoPath = savedInstanceState.getString("fileName");
            MsvLog.e(TAG, "Video Path: " + mstrVideoPath);
            Bundle cookieBundle = savedInstanceState.getBundle("cdnCookie");
            if (cookieBundle != null) {
                mCdnCookie.cookiePath = cookieBundle.getString("path");
            }
            mHandler.postDelayed(rRestoreInstance, 1000);
        }

        localBM = LocalBroadcastManager.getInstance(getActivity());
        strIntentInfo = getActivity().getIntent().getExtras().getString("IntentInfo");
        // The action is com.mmi.VideoInfo followed by the IntentInfo extra, so only info meant for
        // this launch is received; the launching intent must carry extras or getExtras() fails.
        IntentFilter filter = new IntentFilter("com.mmi.VideoInfo" + strIntentInfo);
        localBM.registerReceiver(videoReceiver, filter);

        // On API 11 and above the system UI visibility listener is wired by reflection: a Proxy
        // implements View.OnSystemUiVisibilityChangeListener with
        // ProxyOnSystemUiVisibilityChangeListener, and invokeMethod applies
        // setOnSystemUiVisibilityChangeListener. A failed class or method lookup leaves the
        // listener unset and is only logged.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                UiVisibility = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);

                Class<?> classUi = null;
                try {
                    classUi = Class.forName("android.view.View$OnSystemUiVisibilityChangeListener");
                } catch (ClassNotFoundException e1) {
                    MsvLog.e(TAG, e1.getMessage(), e1);
                }

                Method setUi = null;
                if (classUi != null) {
                    myOnSystemUiVisibilityChangeListener = Proxy.newProxyInstance(
                            classUi.getClassLoader(),
                            new Class[]{classUi},
                            new ProxyOnSystemUiVisibilityChangeListener());

                    setUi = View.class.getMethod("setOnSystemUiVisibilityChangeListener", classUi);
                }

                if (setUi != null) {
                    invokeMethod(setUi, new Object[]{myOnSystemUiVisibilityChangeListener});
                }

            } catch (SecurityException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            }
        }

        ShowOrHideNav(true, FiosPlayerActivity.mDisplayType);

        // Waits up to 60 s for the video info broadcast before rTimeout reports a failure.
        mHandler.postDelayed(rTimeout, 60000L);

        // Tablets get DoubleTapGestureDetector, where a double tap asks for full screen; phones
        // get DoubleTapGestureDetectorSmartphone, where taps toggle the controls.
        if (AppUtils.isTabletDevice(getActivity())) {
            mGesDetect = new GestureDetector(getActivity(), new DoubleTapGestureDetector());
        } else {
            mGesDetect = new GestureDetector(getActivity(), new DoubleTapGestureDetectorSmartphone());
        }
        // In full screen with the channel list hidden, the activity header starts invisible to
        // match the hidden controls.
        if (FiosPlayerActivity.IsFullscreen() == true) {
            ListView lstView = ((FiosPlayerActivity) getActivity()).mListView;
            if (lstView != null && lstView.getVisibility() != View.VISIBLE) {
                ((FiosPlayerActivity) getActivity()).setHeaderVisibility(View.INVISIBLE);
            }
        }

        //Register for app transitioning events that control the player UI
        registerAppTransitioningReceiver();
    }

    /**
     * Builds the cookie expiry as a Unix-time string: the activation's session timeout is parsed
     * as a long (non-numeric text throws NumberFormatException) and converted from GPS time by
     * GPSUnixTimeConversion.
     */
    private String getEpochUnixTime() {
        // Cookie expiry time derived from the session timeout
        long expireSystemTime = GPSUnixTimeConversion.gpsToUnixTimeConversion(Long
                .parseLong(Blackboard.getInstance().getHydraActivation().getSessionTimeout()));
        String epochUnixTime = String.valueOf(expireSystemTime);
        return epochUnixTime;
    }

    /**
     * Requests a channel change: marks VMS for reset, then on the UI thread replaces any pending
     * change with one due in 1 s, hides the inline error and shows the spinner. Example: calls at
     * 0, 300 and 600 ms leave only the last, so delayInLiveTvChange runs once at about 1600 ms.
     */
    public synchronized void updateLiveTVChannel() {
        VMSUtils.setResetRequired(true);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    deleyhandler.removeMessages(1);
                    deleyhandler.sendEmptyMessageDelayed(1, 1000);
                    mInlineErrorMessageTextView.setVisibility(View.GONE);
                    mWaitIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Retry path: the same one-second debounced start as updateLiveTVChannel, but with the VMS
     * reset flag cleared instead of set.
     */
    private void restartPlayer() {
        if (mInlineErrorMessageTextView != null) {
            mInlineErrorMessageTextView.setVisibility(View.GONE);
        }
        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.GONE);
        }
        VMSUtils.setResetRequired(false);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    deleyhandler.removeMessages(1);
                    deleyhandler.sendEmptyMessageDelayed(1, 1000);
                    mWaitIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Releases the player and closes out analytics for the session. The listener is removed first
     * so the stopping player sends no more events here, and the receiver from playESPNChannel is
     * unregistered so a late init broadcast cannot start a stopped stream. VMS or OTT is
     * recomputed from current settings, not from mbVmsEnable, to decide which end event to log.
     */
    public synchronized void stopCurrentVideo() {
        if (mPlayer != null) {
            isVideoStatred = false;
            mPlayer.setPlayerListner(null);
            mPlayer.stop();
            stopNeilsenMeteringVideo();
            mPlayer.destroyPlayer();
            // TRANSPARENT after release; startPlayback sets OPAQUE again before the next OTT
            // stream.
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        if (espnReceiver != null) {
            localBM.unregisterReceiver(espnReceiver);
        }
        mPlayer = null;

        isOTTEnable = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        String stbId = FiosTVApplication.getInstance()
                .getPrefManager()
                .getDvrSelectedSTBId();
        boolean isVmsAvailable = false;

        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId) && !isOTTEnable) {
            isVmsAvailable = true;
        }
        // VMS end is logged only when vmsLiveTVStartTime is set, then zeroed so a second stop logs
        // nothing. Example: a start 90000 ms ago gives timeWatched 90.0 s for TrackingHelper and
        // about 90000 ms for HydraAnalytics.
        if (isVmsAvailable && !isOTTEnable) {
            if (vmsLiveTVStartTime > 0) {
                long timeWatchedInLong = System.currentTimeMillis() - vmsLiveTVStartTime;
                double timeWatched = timeWatchedInLong / 1000.0;
                TrackingHelper.trackVMSLiveTVStreamingEndEvent(liveTvData, timeWatched);
                TrackingHelper.trackPlaybackDurationForOrientation((long) timeWatched, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape", isOTTEnable ? "ottlive" : "vmslive");
                HydraAnalytics.getInstance().logLiveTVStreamingStopped(liveTvData, System.currentTimeMillis() - vmsLiveTVStartTime, "VMS");
                vmsLiveTVStartTime = 0;
            }
        } else {
            // The OTT end goes through sendOTTLiveTVAnalyticsOnStop, which does nothing unless a
            // start was tracked.
            sendOTTLiveTVAnalyticsOnStop();
        }
        // Cancelled here so the analytics task cannot fire for a session that has already ended.
        if (mAnalyticsHandler != null) {
            mAnalyticsHandler.removeCallbacks(mAnalyticsTimerTask);
        }
        // rTimeout is cancelled too, so a stopped channel does not later raise the generic failure
        // dialog.
        mHandler.removeCallbacks(rTimeout);
    }

    /**
     * Performs exactly stopCurrentVideo; no player is created again here.
     */
    public synchronized void stopCurrentVideoOnHDMIPlugged() {
        stopCurrentVideo();

    }

    /**
     * Refreshes the CDN cookie with the current token and expiry, reusing mCdnCookie.cookiePath
     * and KeyURLDomianName; nothing happens without a player.
     */
    public void updateVZToken() {

        if (mPlayer != null) {
            String epochUnixTime = getEpochUnixTime();
            mPlayer.setCDNCookie(COOKIE_KEY_NAME,
                    Blackboard.getInstance().getHydraActivation().getVZToken(), epochUnixTime,
                    mCdnCookie.cookiePath, KeyURLDomianName);
        }
    }

    public void setLiveTVSurfaceLViewWidth(boolean isLView) {
        handleAspectRatio();
    }

    /**
     * Teardown order: cleanResources stops video and drops view references first, then the video
     * receiver, the phone listener (non-market builds) and the app-transition receiver are
     * unregistered; errors from the last are only logged.
     */
    @Override
    public void onDestroy() {
        MsvLog.v(TAG, "Player onDestroy Completed!");
        cleanResources();
        localBM.unregisterReceiver(videoReceiver);
        if (!Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild))) {//Unregister the phone state listener only for non-market builds
            unRegisterPhoneStateListener();
        }
        try {
            if (mAppTransitioningReceiver != null) {
                getActivity().unregisterReceiver(mAppTransitioningReceiver);
                mAppTransitioningReceiver = null;
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen ends live playback: unless a parental flow is running, the recently
     * watched list is updated, the player is stopped and the activity finished, metering stops and
     * the Wi-Fi lock is released. During a parental flow only bAppResumed changes.
     */
    @Override
    public void onPause() {
        bAppResumed = false;
        if (false == isParentalFlowStarted) {
            // Runs before stopping because stopping clears videoStartTracked for OTT, and
            // actionOnRecentlyWatchedChannel only records a channel while that flag is set.
            actionOnRecentlyWatchedChannel();
            MsvLog.v(TAG, "Player onPause");
            if (mPlayer != null) {
                stopPlayerandFinishActivity();
            } else {
                isVideoStatred = false;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
            stopNeilsenMeteringVideo();
            // Released and cleared only when held; onResume creates a fresh lock.
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                    wifiLock = null;
                }
            }
            bAppStopped = false;
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onPause();
    }

    /**
     * Reacts to connectivity on return: offline without airplane mode reports a broken network;
     * online clears that dialog, resumes or restarts the stored path, shows the controls and takes
     * a high-performance Wi-Fi lock. Nothing is played while mstrVideoPath is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        bAppResumed = true;
        MsvLog.v(TAG, "Player onResume");
        boolean bOnline = isOnline();
        mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(FiosTVApplication.getInstance().getApplicationContext());

        if (!bOnline) {
            // Airplane mode suppresses the broken-network handling, so no dialog is raised.
            if (!mIsAirplaneEnabled) {
                NetworkBroken();
            }
        } else {
            ClearNetworkBrokenDlg(true);
            if (pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
                if (km.inKeyguardRestrictedInputMode()) {
                    MsvLog.v(TAG, "locked.");
                } else {
                    MsvLog.v(TAG, "mPlayer " + mPlayer);
                    if (!bAppStopped) {
                        MsvLog.v(TAG, "CALLING mPlayer restart" + mPlayer);
                        if (mstrVideoPath.length() > 0) {
                            // Zero duration and zero start time mean there is no position to
                            // return to: an existing player resumes, otherwise the path is played
                            // from scratch; any saved position goes through showResumeDlg.
                            if (mDuration == 0 && mStartTime == 0) {
                                if (mPlayer != null) {
                                    playResume();
                                } else {
                                    playVideo(mstrVideoPath);
                                }
                            } else {
                                showResumeDlg();
                            }
                        }
                    }
                }
            } else {
                if (mstrVideoPath.length() > 0) {
                    if (mDuration == 0 && mStartTime == 0) {
                        if (mPlayer != null) {
                            playResume();
                        } else {
                            playVideo(mstrVideoPath);
                        }
                    } else {
                        showResumeDlg();
                    }
                }
            }
            bNetworkBroken = false;
            showMediaController();

            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            // A new lock is created only when none is held, so repeated resumes do not stack
            // locks.
            if (wifiManager != null && (wifiLock == null || !wifiLock.isHeld())) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WIFI_MODE_FULL_HIGH_PERF");
                wifiLock.acquire();
            }

        }
    }

    /**
     * Switches to a new intent's video info: the path is cleared, videoReceiver moves to the new
     * action suffix, any player is stopped and dropped, and rTimeout is re-armed for 60 s. Without
     * IntentInfo the receiver stays unregistered and no timeout is armed.
     */
    public void onNewIntent(Intent intent) {
        MsvLog.v(TAG, "Player onNewIntent");
        mLayoutLoading.setVisibility(View.VISIBLE);
        mstrVideoPath = "";
        localBM.unregisterReceiver(videoReceiver);
        strIntentInfo = intent.getExtras().getString("IntentInfo");
        MsvLog.v(TAG, "strIntentInfo=" + strIntentInfo);
        if (strIntentInfo == null) {
            MsvLog.e(TAG, "Could not find IntentInfo in intent");
        } else {
            IntentFilter filter = new IntentFilter("com.mmi.VideoInfo" + strIntentInfo);
            localBM.registerReceiver(videoReceiver, filter);

            if (mPlayer != null) {
                isVideoStatred = false;
                mPlayer.stop();
                stopNeilsenMeteringVideo();
                mIsPaused = false;
                bIsVideoPrepared = false;
                mPlayer = null;
            }

            mHandler.postDelayed(rTimeout, 60000L);
        }
    }

    /**
     * Requests the overlay through player_ui_control_handler; skipped with no player or while the
     * resume dialog is showing.
     */
    @Override
    public void showMediaController() {
        if (mPlayer != null) {
            if ((resumeDlg == null) || (!resumeDlg.isShowing())) {
                // isFromFilter swallows exactly one show request and is then cleared.
                if (!isFromFilter)
                    player_ui_control_handler.sendEmptyMessage(1);
                isFromFilter = false;
            }
        }
    }

    /**
     * Shows the overlay if hidden and starts the auto-hide tick. With getStreamPos on VMS it also
     * reads duration, position and earliest seekable time from the player to place the reversed
     * seek bar and the time labels.
     */
    public void showMediaControllerImpl_live(boolean getStreamPos) {
        MsvLog.v(TAG, "Touch screen, layout status is " + mLayoutControls.getVisibility());
        MsvLog.i(TAG, "Inside showMediaControllerImpl............................");

        ((FiosPlayerActivity) getActivity()).setHeaderVisibility(View.VISIBLE);
        // Every call, even when already visible, restarts the three-second auto-hide countdown.
        mLastUpdateTime = new Date(System.currentTimeMillis());
        if ((mLayoutControls != null) && (mLayoutControls.getVisibility() == View.GONE)) {
            if (tmTask != null) {
                tmTask = null;
            }
            // A repeating task posts what 3 every second; hideControllerImpl cancels the Timer and
            // clears both fields.
            tmTask = new TimerTask() {

                @Override
                public void run() {
                    player_ui_control_handler.sendEmptyMessage(3);
                }
            };
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(tmTask, 0, 1000L);

            mLayoutControls.setVisibility(View.VISIBLE);

            if (mbVmsEnable && getStreamPos) {
                if (mPlayer != null) {
                    mDuration = mPlayer.getDuration();
                    mCurrentTime = mPlayer.getPosition();
                    mLODStartTime = mPlayer.getStartTime();
                    if (mSeekBarVMS != null) {
                        // Progress is the distance behind live and secondary progress the seekable
                        // span. Example: duration 3000000, position 2700000 and start 600000 give
                        // progress 300000 and secondary 2400000.
                        mSeekBarVMS.setProgress((int) (mDuration - mCurrentTime));
                        updateLiveTVSecondaryProgress((int) (mDuration - mLODStartTime));
                    }
                    // A position past the duration is treated as live by raising mDuration to it.
                    if (mDuration < mCurrentTime) {
                        mDuration = mCurrentTime;
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                    long currTime = System.currentTimeMillis();
                    long starttime = currTime - 3600000L;
                    // LIVE when the position is within 20 s of the duration; otherwise the label
                    // is wall-clock time minus the lag. Example: 300000 ms behind at 10:30 shows
                    // 10:25. The start label is always now minus one hour, matching the one-hour
                    // bar, and hh gives a 12-hour clock.
                    if (mCurrentTime + 20000 > mDuration && mCurrentTime - 5000 < mDuration) {
                        mPositionText.setText("LIVE");
                    } else {
                        currTime = currTime - (mDuration - mCurrentTime);
                        mPositionText.setText(dateFormat.format(currTime));
                    }
                    mLiveTVStartTimeText.setText(dateFormat.format(starttime));

                }
            }
            isFullScreen();
            mCallback.updateMediaControlsInfo();

            ShowOrHideNav(false, FiosPlayerActivity.mDisplayType);

        }
    }

    /**
     * Only user drags (mIsSeeking) move the bar: progress is capped at the seekable span and the
     * label follows it. Example: with a span of 2400000, a drag to 2500000 snaps back to 2400000,
     * and a drag to 15000 shows LIVE.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MsvLog.d("HLS PLayer Fragment", "onProgressChanged: arg1:" + progress);

        if (mIsSeeking) {
            if (progress > (mDuration - mLODStartTime)) {
                seekBar.setProgress(((int) mDuration - mLODStartTime));
            } else {
                seekBar.setProgress(progress);
                long currTime = System.currentTimeMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                // Progress above 20000 (or below 0) shows the clock time that far back; 0 to 20000
                // counts as live.
                if (progress > 20000 || progress < 0) {
                    mPositionText.setText(dateFormat.format(currTime - progress));
                } else {
                    mPositionText.setText("LIVE");
                }
            }
        }
        ShowOrHideNav(false, FiosPlayerActivity.mDisplayType);
    }

    /**
     * Dragging counts as seeking only on the VMS bar, with a player and no seek lock; mIsSeeking
     * pauses auto-hide and lets onProgressChanged update the label.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!isSeekLock) {
            if (mPlayer != null) {
                if (seekBar == mSeekBarVMS) {
                    mIsSeeking = true;
                }
            }
        }
    }

    /**
     * On release the bar position is turned back into a player position and sought, the bar is set
     * again to the released value, and a VMS pause is ended in the UI.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!isSeekLock) {
            if (mPlayer != null) {
                if (seekBar == mSeekBarVMS) {
                    mIsSeeking = false;
                    int iNewPosition = seekBar.getProgress();
                    MsvLog.v(TAG, "Seek To " + iNewPosition);

                    mDuration = mPlayer.getDuration();
                    mCurrentTime = mPlayer.getPosition();
                    mLODStartTime = mPlayer.getStartTime();
                    // Example: duration 3000000 and progress 600000 seek to 2400000; if
                    // mLODStartTime is 2500000 that target is too old, so the seek goes to 2500000
                    // and VMSUtils shows a toast with the numbers.
                    if (mLODStartTime <= mDuration - iNewPosition) {
                        mPlayer.seekTo((int) (mDuration - iNewPosition));
                    } else {
                        VMSUtils.showToastMessage("mDuration:" + mDuration + " mLODStartTime:" + mLODStartTime + " iNewPosition" + iNewPosition);
                        mPlayer.seekTo(mLODStartTime);
                    }
                    mSeekBarVMS.setProgress(iNewPosition);

                    if (mbVmsEnable) {
                        if (mIsPaused) {
                            mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                            if (mBtnPause != null) {
                                mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                            }
                            mIsPaused = false;
                        }
                    }
                    player_ui_control_handler.sendEmptyMessage(12);
                }
            }
        }
    }

    /**
     * Sends what 2 to both handlers; player_ui_control_handler hides the overlay, and the
     * superclass handler receives the same value.
     */
    @Override
    public void hideController() {
        player_ui_control_handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(2);
    }

    /**
     * Cancels the auto-hide Timer first so no tick lands after the hide, then hides the header
     * (full screen with the list closed), the controls and the navigation bar; detached from the
     * activity, only the Timer is cancelled.
     */
    @Override
    public void hideControllerImpl() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            tmTask = null;
        }
        MsvLog.i(TAG, "Inside hideControllerImpl.....................................");


        if (getActivity() != null) {
            if (FiosPlayerActivity.IsFullscreen() == true && getActivity() != null) {
                ListView lstView = ((FiosPlayerActivity) getActivity()).mListView;
                if (lstView != null && lstView.getVisibility() != View.VISIBLE) {
                    ((FiosPlayerActivity) getActivity()).setHeaderVisibility(View.INVISIBLE);
                }
            }

            if (mLayoutControls != null) {
                mLayoutControls.setVisibility(View.GONE);
            }

            ShowOrHideNav(true, FiosPlayerActivity.mDisplayType);

        }
    }

    /**
     * Each error stops metering and is reported to OmniTouchManager with the error's code and
     * message, falling back to errMsg when fiosError is null; showing it is left to the
     * superclass.
     */
    @Override
    public boolean onError(String errMsg, int what, FiosError fiosError) {
        MsvLog.v(TAG, "Error message, what is " + what + " message is " + errMsg);
        stopNeilsenMeteringVideo();
        OmniTouchManager.getInstance(getActivity()).sendOmniTouchEventStreamingLiveFailure(liveTvData != null ? liveTvData.getCallSign() : null, fiosError != null ? fiosError.getErrorCode() : null, fiosError != null ? fiosError.getErrorMessage() : errMsg);
        return super.onError(errMsg, what, fiosError);
    }

    /**
     * Any exception from PiscesStreaming.generateStop is printed and ignored so onStop always
     * reaches super.
     */
    @Override
    public void onStop() {
        MsvLog.v(TAG, "Player onStop");
        try {
            PiscesStreaming.generateStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Dispatches player events on the calling thread; events arriving while detached from the
     * activity are dropped. Ids 7610 and 7613 to 7616 become error ids with the same digits, so
     * 7613 looks up the error object keyed 7613.
     */
    @Override
    public void onPlayerEvent(int nID, int nParam1, int nParam2) {

        if (getActivity() != null) {
            switch (nID) {
                case 2:
                    handleEventTypeMediaTypeChanged(nParam1);
                    break;
                case 3:
                    // A generic player error: onError with an empty message and no FiosError.
                    onError("", 3, null);
                    break;
                case 4:
                    MsvLog.v(TAG, "EVENTTYPE_COMPLETION");
                    mPlayBackComplete = true;
                    // Completion shows VMS_1061 only when no bump-off or inline message is already
                    // on screen, so an earlier reason stays visible.
                    if (!isBumpedOff() && !isInlineMsgShown()) {
                        showInlineMessageOnPlayer("VMS_1061", false);
                    }
                    break;
                case 6:
                    handleEventTypeBufferStatus(nParam1);
                    break;
                case 7:
                    handleEventTypeVideoRenderStart();
                    break;
                case 8:
                    handleEventTypeVideoStopBuffer();
                    break;
                case 9:
                    MsvLog.v(TAG, "OnRequest http download failed");
                    break;
                case 11:
                    handleEventTypeVideoSizeChanged(nParam1, nParam2);
                    break;
                case 12:
                    handleEventTypeVideoStartBuffer();
                    break;
                case 18:
                    handleEventTypeVmsConnectionError();
                    break;
                case 19:
                    handleEventTypeVmsUnknownError();
                    break;
                case 20:
                    handleEventTypeVmsDrmError();
                    break;
                case 21:
                    handleEventTypeVmsShowInlineMessage(nParam1);
                    break;
                case 22:
                    handleVMSBitrate(nParam1, nParam2);
                    MsvLog.d(TAG, "" + nParam1);
                    break;
                case 100:
                    handleEventTypeVideoAspectRatio(nParam1);
                    break;
                case 1004:
                    handleDisneyUnsupportedApiLevelError();
                    break;
                case 1007:
                    handleDisneyUnsupportedDeviceError();
                    break;
                case 1010:
                    handleDisneyExceptions("Error Playing in Disney Channel.");
                    break;
                // Event 1011 takes its text from error FM0159 instead of the fixed text used for
                // 1010.
                case 1011: {
                    FiosError e = AppUtils.getErrorObject("FM0159");
                    String errorMessage = e.getErrorMessage();
                    handleDisneyExceptions(errorMessage);
                    break;
                }
                case 7610:
                    showESPNErrorMessages(AppUtils.getErrorObject(String.valueOf(7610)));
                    break;
                case 7613:
                    showESPNErrorMessages(AppUtils.getErrorObject(String.valueOf(7613)));
                    break;
                case 7614:
                    showESPNErrorMessages(AppUtils.getErrorObject(String.valueOf(7614)));
                    break;
                case 7615:
                    showESPNErrorMessages(AppUtils.getErrorObject(String.valueOf(7615)));
                    break;
                case 7616:
                    showESPNErrorMessages(AppUtils.getErrorObject(String.valueOf(7616)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the UI thread and passes VPMedia metadata to the callback only for channels accepted
     * by LiveTVUtils.isOOHDisneyABCChannel; other channels or object types are ignored.
     */
    @Override
    public void onMediaObjectReceive(final Object mediaObj, final String zipCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveTVUtils.isOOHDisneyABCChannel(liveTvData) && mediaObj instanceof VPMedia) {
                    VPMedia metadataABC = (VPMedia) mediaObj;
                    mCallback.updateABCMetaDataONUI(metadataABC, zipCode);
                }
            }
        });
    }

    /**
     * Both bitrate values from event 22 are forwarded unchanged to PiscesUtils.
     */
    private void handleVMSBitrate(int cBitrate, int hBitrate) {
        MsvLog.d(TAG, "" + cBitrate);
        PiscesUtils.setBitrate(cBitrate, hBitrate);
    }

    /**
     * On a channel flagged by setPPVChannelStatus, a VMS connection error shows VMS_5005 with its
     * code and stops playback. Otherwise VMS_1061 is shown and tracked once unless a bump-off or
     * inline message is already up, and the current Wi-Fi or mobile signal figures are only
     * logged.
     */
    private void handleEventTypeVmsConnectionError() {
        if (isPPVChannelErr) {
            FiosError e = AppUtils.getErrorObject("VMS_5005");
            String vmsRemoveMsg = e.getErrorMessage() + " Error code:" + e.getErrorCode();
            showInlineStringOnPlayer(vmsRemoveMsg, false);
            stopCurrentVideo();
        } else {
            //show inline message about reason of bump-off
            if (!isBumpedOff() && !isInlineMsgShown()) {
                showInlineMessageOnPlayer("VMS_1061", false);
                String errMessage = getErrorMsg("VMS_1061");
                TrackingHelper.trackVMSLiveTVStreamingErrors("SDK", "VMS_1061" + ":" + errMessage);
                HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("SDK", "VMS_1061", errMessage);
            }
            if (CommonUtils.isConnectedToWiFi()) {
                try {
                    MsvLog.d(TAG, "Wifi getWifiConnectionSpeed:" + CommonUtils.getWifiConnectionSpeed());
                    MsvLog.d(TAG, "Wifi getWiFiSignalInPercentage:" + CommonUtils.getWiFiSignalInPercentage());
                } catch (Exception ex) {
                    MsvLog.e(TAG, "Exception in getting speed" + ex.getMessage(), ex);
                }
            } else if (CommonUtils.isMobileDataCapableDevice()) {
                try {
                    MsvLog.d(TAG, "Mobile Network Quality:" + CommonUtils.getMobileNetworkStrengthQuality());
                    MsvLog.d(TAG, "Mobile Network Strength in Dbm:" + CommonUtils.getMobileNetworkStrengthInDbm());
                } catch (Exception ex) {
                    MsvLog.e(TAG, "Exception in getting Mobile Network data" + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * DRM errors show and track VMS_1065 once; a message already on screen blocks a second report.
     */
    private void handleEventTypeVmsDrmError() {
        if (!isInlineMsgShown()) {
            showInlineMessageOnPlayer("VMS_1065", false);
            String errMessage = getErrorMsg("VMS_1065");
            TrackingHelper.trackVMSLiveTVStreamingErrors("SDK", "VMS_1065" + ":" + errMessage);
            HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("SDK", "VMS_1065", errMessage);
        }
    }

    private void handleEventTypeVmsUnknownError() {
        //show inline message about reason of bump-off. Reason is default here.
        if (!isInlineMsgShown()) {
            showInlineMessageOnPlayer("9107", false);
            String errMessage = getErrorMsg("9107");
            TrackingHelper.trackVMSLiveTVStreamingErrors("SDK", "9107" + ":" + errMessage);
            HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("SDK", "9107", errMessage);
        }
    }

    /**
     * Notification 1 maps to VMS_5003, 2 to VMS_5004, anything else to 9106. Unlike the error
     * handlers, this always shows the text, with no retry button and no error code appended.
     */
    private void handleEventTypeVmsShowInlineMessage(int nParam1) {
        String errorId = "9106";
        switch (nParam1) {
            case 1:
                errorId = "VMS_5003";
                break;

            case 2:
                errorId = "VMS_5004";
                break;
        }
        String errMessage = getErrorMsg(errorId);
        showInlineStringOnPlayer(errMessage, false);
        TrackingHelper.trackVMSLiveTVStreamingErrors("Notification", errorId + ":" + errMessage);
        HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("Notification", errorId, errMessage);

    }

    /**
     * Errors for events 1010 and 1011: the view update is posted to the UI thread, while
     * OmniTouchManager receives the same fixed text whatever errMsg holds.
     */
    private void handleDisneyExceptions(final String errMsg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWaitIcon.setVisibility(View.GONE);
                    if (mInlineErrorMessageTextView != null) {
                        mInlineErrorMessageTextView.setText(errMsg);
                        mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        OmniTouchManager.getInstance(mContext).sendOmniTouchEventStreamingLiveFailure(liveTvData != null ? liveTvData.getCallSign() : null, null, "Error Playing in Disney Channel.");
    }

    private void handleDisneyUnsupportedDeviceError() {
        mWaitIcon.setVisibility(View.GONE);
        if (mInlineErrorMessageTextView != null) {
            mInlineErrorMessageTextView.setText("Device Not Supported.");
            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
        }
        OmniTouchManager.getInstance(mContext).sendOmniTouchEventStreamingLiveFailure(liveTvData != null ? liveTvData.getCallSign() : null, null, "Device Not Supported.");
    }

    /**
     * Same display as event 1007 uses, but without an OmniTouchManager report.
     */
    private void handleDisneyUnsupportedApiLevelError() {
        mWaitIcon.setVisibility(View.GONE);
        if (mInlineErrorMessageTextView != null) {
            mInlineErrorMessageTextView.setText("Device API level not supported.");
            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buffering start: the spinner shows, seeking and controls lock, the start-up watchdog
     * rTimeout is replaced by rNetworkBroken armed for 60 s, which a buffering end or full buffer
     * cancels.
     */
    private void handleEventTypeVideoStartBuffer() {
        MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSTARTBUFF");
        mWaitIcon.setVisibility(View.VISIBLE);
        mIsBuffering = true;
        isSeekLock = true;
        enablePlayerControls(false);
        mHandler.removeCallbacks(rTimeout);
        mHandler.postDelayed(rNetworkBroken, 60000L);
    }

    /**
     * Buffering end reverses each of those steps, stamps liveVideoStartTime and cancels
     * rNetworkBroken.
     */
    private void handleEventTypeVideoStopBuffer() {
        MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSTOPBUFF");
        mWaitIcon.setVisibility(View.GONE);
        mIsBuffering = false;
        isSeekLock = false;
        enablePlayerControls(true);
        liveVideoStartTime = System.currentTimeMillis()/1000;
        mHandler.removeCallbacks(rNetworkBroken);
    }

    /**
     * First rendered frame: sets this fragment as ID3 listener when metering is on, shows the SAP
     * control when the stream has more than one audio track (the button only in full screen), and
     * starts OTT view tracking once per start.
     */
    private void handleEventTypeVideoRenderStart() {
        if (NielsenUtils.isNielsenEnabled() && mPlayer != null) {
            mPlayer.setVoRequestListner(this);
        }
        if (mPlayer != null) {
            mPlayer.queryAudioTrack();
            if (mPlayer.getAudioTrackSize() > 1) {
                MsvLog.i(TAG, "OnEvent BITRATE_CHANGE, SAP Audio Track Size   " + mPlayer.getAudioTrackSize());
                mCallback.showSAPIconsIfSupported(true);
                if (FiosPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                    mBtnSAP.setVisibility(View.VISIBLE);
                }
            }
        }

        // videoStarted is a one-shot set by delayInLiveTvChange; the first render after it stamps
        // videoStartTime and sets videoStartTracked, which the stop paths use to compute watched
        // time.
        if (videoStarted) {
            videoStarted = false;
            if (liveTvData != null) {

                videoStartTracked = true;
                videoStartTime = System.currentTimeMillis();

                TrackingHelper.trackLiveTVStreamingEvent(liveTvData, null);
            }
        }
        VerizonPlayerDialog.showRatingPrompt(getActivity());

        {
            MsvLog.v(TAG, "Event EVENTTYPE_VIDEORENDERSTART");
        }

    }

    /**
     * Event 100 gives the display aspect: values 1 to 4 are fixed ratios, any other value packs
     * the width in the upper 16 bits and the height in the lower 16.
     */
    private void handleEventTypeVideoAspectRatio(int nParam1) {
        {
            m_nWidthOfAspectRatio = 0;
            m_nHeightOfAspectRatio = 0;
            switch (nParam1) {
                case 1:
                    m_nWidthOfAspectRatio = 1;
                    m_nHeightOfAspectRatio = 1;
                    break;
                case 2:
                    m_nWidthOfAspectRatio = 4;
                    m_nHeightOfAspectRatio = 3;
                    break;
                case 3:
                    m_nWidthOfAspectRatio = 16;
                    m_nHeightOfAspectRatio = 9;
                    break;
                case 4:
                    m_nWidthOfAspectRatio = 2;
                    m_nHeightOfAspectRatio = 1;
                    break;
                default:
                    // Example: 1376265 is 21 shifted left 16 bits plus 9, so the ratio becomes
                    // 21:9.
                    m_nWidthOfAspectRatio = nParam1 >> 16;
                    m_nHeightOfAspectRatio = nParam1 & 0xFFFF;
                    break;
            }
        }
    }

    /**
     * Stores the new pixel size, tells the activity so it can lay out again, then resizes the
     * surface through handleAspectRatio.
     */
    private void handleEventTypeVideoSizeChanged(int nParam1, int nParam2) {
        mVideoWidth = nParam1;
        mVideoHeight = nParam2;
        MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSIZECHANGED, width: " + mVideoWidth + " and " + mVideoHeight);
        mCallback.onFragmentEvent(HLSVODFragment.FragmentEventType.VIDEOSIZE_CHANGED, null);
        handleAspectRatio();
    }

    /**
     * A buffer level of 99 or more counts as full: controls unlock and rNetworkBroken is
     * cancelled. Below that controls lock, the spinner shows unless paused, and rNetworkBroken is
     * posted for 60 s; so reports of 40 then 99 arm it and then clear it.
     */
    private void handleEventTypeBufferStatus(int nParam1) {
        MsvLog.v(TAG, "Event BUFFER_STATUS, nParam1: " + nParam1);

        if (nParam1 >= 99) {
            isSeekLock = false;
            mIsBuffering = false;
            enablePlayerControls(true);
            mWaitIcon.setVisibility(View.GONE);
            mHandler.removeCallbacks(rNetworkBroken);
        } else {
            isSeekLock = true;
            mIsBuffering = true;
            if (!mIsPaused) {
                enablePlayerControls(false);
                mWaitIcon.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(rNetworkBroken, 60000L);
        }
    }

    /**
     * Per the log texts, 13 is audio with video and clears the audio-only notice, 15 is audio only
     * and shows it unless paused, and 14 changes nothing.
     */
    private void handleEventTypeMediaTypeChanged(int nParam1) {
        switch (nParam1) {
            case 13:
                // hide audio warning layout
                MsvLog.v(TAG, "OnEvent MEDIATYPE_CHANGED, AVAILABLE_AUDIOVIDEO");
                showAudioWarningMsg(false);
                break;
            case 14:
                MsvLog.v(TAG, "OnEvent MEDIATYPE_CHANGED, AVAILABLE_PUREVIDEO");
                // don't show the warning layout
                break;
            case 15:
                // show audio warning layout
                MsvLog.v(TAG, "OnEvent MEDIATYPE_CHANGED, AVAILABLE_PUREAUDIO");
                if (!mIsPaused) {
                    showAudioWarningMsg(true);
                }
                break;
        }

    }


    /**
     * Ids containing VZM_ are looked up as VZM errors, all others as VMS errors; a missing entry
     * yields a single space, so callers never receive null.
     */
    private String getErrorMsg(String errorId) {


        FiosError fioserr;
        if ((errorId != null) && (errorId.contains("VZM_"))) {
            fioserr = AppUtils.getErrorObjectForVZMRequest(errorId);
        } else {
            fioserr = AppUtils.getErrorObjectForVMSRequest(errorId);
        }
        String errMessage = " ";
        if (fioserr != null) {
            errMessage = fioserr.getErrorMessage();
        }
        return errMessage;
    }

    /**
     * Shows an error by id with its code appended, reveals the retry button and reports the
     * message to PiscesUtils when enabled; does nothing once detached.
     */
    private void showInlineMessageOnPlayer(String errorId, boolean isAppend) {
        if (isDetached() || getActivity() == null) {
            // Do nothing
            return;
        }

        FiosError fioserr;
        if ((errorId != null) && (errorId.contains("VZM_"))) {
            fioserr = AppUtils.getErrorObjectForVZMRequest(errorId);

            // An empty message for VZM_PLAYER_CONNECTION_ERROR is replaced with a fixed
            // connection-issue text before it is shown.
            String errorMsg = fioserr.getErrorMessage();
            if (errorId != null && errorId.equalsIgnoreCase("VZM_PLAYER_CONNECTION_ERROR") && errorMsg != null && errorMsg.isEmpty()) {
                fioserr.setErrorMessage("Currently experiencing streaming connection issues. Please try again later.");
            }
        } else {
            fioserr = AppUtils.getErrorObjectForVMSRequest(errorId);
        }

        if (mWaitIcon != null) {
            mWaitIcon.setVisibility(View.GONE);
        }
        // Example: message Stream lost with code VMS_1061 shows as that message, a line break,
        // then Error Code:VMS_1061.
        String str = fioserr.getErrorMessage() + "\nError Code:" + fioserr.getErrorCode();
        if (mInlineErrorMessageTextView != null) {
            // Append mode drops the code and puts the new message in front of the text already
            // shown.
            if (isAppend) {
                str = fioserr.getErrorMessage() + mInlineErrorMessageTextView.getText();
            }
            mInlineErrorMessageTextView.setText(str);
            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
        }
        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.VISIBLE);
        }

        if (MasterConfigUtils.isPiscesEnabled() && fioserr != null) {
            PiscesUtils.onError(fioserr.getErrorMessage());
        }
    }

    /**
     * Shows a ready-made string with no retry button and no code; rNetworkBroken is removed so it
     * cannot run after this message is up.
     */
    public void showInlineStringOnPlayer(String errMsg, boolean isAppend) {
        if (isDetached() || getActivity() == null) {
            // Do nothing
            return;
        }

        if (mWaitIcon != null) {
            mWaitIcon.setVisibility(View.GONE);
        }

        String str = errMsg;
        if (mInlineErrorMessageTextView != null) {
            if (isAppend)
                str = errMsg + mInlineErrorMessageTextView.getText();
            mInlineErrorMessageTextView.setText(str);
            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
        }
        mHandler.removeCallbacks(rNetworkBroken);
    }

    /**
     * Reads the inline view only in VMS mode; in OTT mode the answer is always false, so the VMS
     * handlers never count an OTT message as already shown.
     */
    public boolean isInlineMsgShown() {
        if (!isOTTEnable && mInlineErrorMessageTextView != null) {
            return (mInlineErrorMessageTextView.getVisibility() == View.VISIBLE);
        }
        return false;
    }

    /**
     * Errors for events 7610 and 7613 to 7616 go to onError with what 3 on the UI thread after the
     * spinner is hidden.
     */
    private void showESPNErrorMessages(final FiosError fiosError) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWaitIcon.setVisibility(View.GONE);
                    onError("", 3, fiosError);
                }
            });
        }
    }

    /**
     * Handles loss of network: closes OTT tracking with filter time removed, reports to
     * PiscesUtils and OmniTouchManager, shows one dialog at a time and stops playback.
     * bNetworkBroken stays set until onResume sees the network again.
     */
    @Override
    public void NetworkBroken() {

        if (isDetached()) {
            // Do nothing
            return;
        }

        try {

            if (mWaitIcon != null) {
                mWaitIcon.setVisibility(View.GONE);
            }

            TrackingHelper.trackLiveTVStreamingEvent(liveTvData, "106;NetworkBroken");

            if (videoStartTracked) {
                videoStartTracked = false;

                // Example: start at 1000000, now 1300000, filter from 1100000 to 1130000: watched
                // time is 300000 minus 30000 = 270000 ms and the reported start is 970000.
                videoWatchedTime = (System.currentTimeMillis() - videoStartTime) - (mEndTimeOnFilter - mStartTimeOnFilter);

                long mWatchStartTime = videoStartTime - (mEndTimeOnFilter - mStartTimeOnFilter);
                TrackingHelper.trackLiveTVStreamingEndEvent(
                        mWatchStartTime, liveTvData);

                if (sendLiveTVAnalytics) {
                    sendLiveTVAnalytics = false;
                    HydraAnalytics.getInstance().logLiveTVStreamingStopped(liveTvData, videoWatchedTime, "OTT");
                }

                videoStartTime = 0;
                videoWatchedTime = 0;
            }

            String errMsg = getActivity().getString(R.string.NetworkBroken);
            MsvLog.e(TAG, errMsg);
            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.onError(errMsg);
            }

            OmniTouchManager.getInstance(mContext).sendOmniTouchEventStreamingLiveFailure(liveTvData != null ? liveTvData.getCallSign() : null, null, errMsg);
            // networkBrokenDlg is kept while it exists, so repeated failures do not stack dialogs;
            // onResume and cleanResources call ClearNetworkBrokenDlg.
            if (networkBrokenDlg == null) {
                networkBrokenDlg = showMessage(errMsg);
            }
            bNetworkBroken = true;
            stopCurrentVideo();
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }

    }

    /**
     * null is ignored and the previous channel kept; otherwise channelNo follows the channel's
     * number for the tune and resolution commands.
     */
    public void setLiveTVData(HydraChannel mLiveTvData) {
        if (mLiveTvData != null) {
            liveTvData = null;
            liveTvData = mLiveTvData;
            channelNo = mLiveTvData.getNumber();
        }
    }

    /**
     * Closes an OTT session only when a start was tracked, and clears the flag so a second stop
     * does nothing. Example: 125500 ms watched gives watchTime 125 s by integer division for the
     * orientation report; HydraAnalytics receives milliseconds and only after the 60 s task set
     * sendLiveTVAnalytics.
     */
    private void sendOTTLiveTVAnalyticsOnStop() {
        if (videoStartTracked) {
            videoStartTracked = false;
            long recentWatchedTime = System.currentTimeMillis();
            videoWatchedTime = recentWatchedTime - videoStartTime - (mEndTimeOnFilter - mStartTimeOnFilter);

            long mWatchStartTime = videoStartTime - (mEndTimeOnFilter - mStartTimeOnFilter);
            long watchTime = 0;
            if (videoWatchedTime != 0)
                watchTime = videoWatchedTime / 1000;
            TrackingHelper.trackLiveTVStreamingEndEvent(mWatchStartTime, liveTvData);
            TrackingHelper.trackPlaybackDurationForOrientation(watchTime, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape", isOTTEnable ? "ottlive" : "vmslive");
            if (sendLiveTVAnalytics) {
                sendLiveTVAnalytics = false;
                HydraAnalytics.getInstance().logLiveTVStreamingStopped(liveTvData, videoWatchedTime, "OTT");
            }
            videoStartTime = 0;
            videoWatchedTime = 0;
        }
    }


    /**
     * Records the channel in the recently watched tables after more than 60 s of viewing and logs
     * the first five entries; skipped while the player activity is blocked or no start was
     * tracked.
     */
    public void actionOnRecentlyWatchedChannel() {
        if (!FiosPlayerActivity.isBlocked) {
            if (videoStartTracked) {
                long recentWatchedTime = System.currentTimeMillis();
                MsvLog.d(TAG, "actionOnRecentlyWatchedChannel()::  current time is =" + recentWatchedTime);
                MsvLog.d(TAG, "actionOnRecentlyWatchedChannel()::  videoStartTime time is =" + videoStartTime);
                long recentlyVideoWatchedTime = recentWatchedTime - videoStartTime;
                if (checkIfVideoIsRecentWatched(recentlyVideoWatchedTime)) {
                    HydraChannel recentWatchedChannel;
                    // While the activity is alive the last tuned channel is recorded, otherwise
                    // the recently watched channel from CommonUtils.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        recentWatchedChannel = CommonUtils.getLastTvChannel();
                        MsvLog.d(TAG, "Last channel taken()::");
                    } else {
                        recentWatchedChannel = CommonUtils.getRecentlyWatchedTvChannel();
                        MsvLog.d(TAG, "Recent channel taken()::");
                    }
                    if (recentWatchedChannel != null) {
                        DashBoardDataManager mRecentWatchedDashboard = new RecentWatchedDashBoard();
                        mRecentWatchedDataManager = mRecentWatchedDashboard.getDashBoard();
                        if (mRecentWatchedDataManager instanceof RecentWatchedDataManager) {
                            ((RecentWatchedDataManager) mRecentWatchedDataManager).setRecentWatchedDataUpdated(true);
                            ((RecentWatchedDataManager) mRecentWatchedDataManager).insertRecentWatchedDataInTables(recentWatchedChannel
                                            .getNumber(), recentWatchedTime,
                                    recentWatchedChannel.getName());
                            List<HydraChannel> recentWatchedList = ((RecentWatchedDataManager) mRecentWatchedDataManager).getRecentWatchedData();
                            List<HydraChannel> recentWatchedTopFiveList = new ArrayList<>();
                            // END is one less than the list size, capped at 4, so subList takes up
                            // to five entries. Example: 3 entries give END 2 and three items, 8
                            // give END 4 and five, and an empty list gives END -1 and an empty
                            // sublist.
                            END = recentWatchedList.size() - 1;
                            if (END > 4)
                                END = 4;
                            recentWatchedTopFiveList = recentWatchedList.subList(START, END + 1);
                            HydraAnalytics.getInstance().logRecentlyWatchedChannels(recentWatchedTopFiveList);
                            TrackingHelper.trackRecentlyWatchedChannels(recentWatchedTopFiveList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Strictly more than 60000 ms: exactly one minute does not count.
     */
    private boolean checkIfVideoIsRecentWatched(long recentlyVideoWatchedTime) {
        if (recentlyVideoWatchedTime > 60000) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same cookie reset as updateVZToken, run right after a new key domain is stored.
     */
    private void updateAESKeyDomain() {
        if (mPlayer != null) {
            String epochUnixTime = getEpochUnixTime();
            mPlayer.setCDNCookie(COOKIE_KEY_NAME,
                    Blackboard.getInstance().getHydraActivation().getVZToken(), epochUnixTime,
                    mCdnCookie.cookiePath, KeyURLDomianName);
        }
    }

    // **************** Callback Methods
    // *************************************************

    @Override
    public void onAESKeyDomainRead(String keyDomain) {
        // Called when LiveTVAESKeyDomainReaderTask finishes; the domain replaces the current one
        // and is pushed into the running player's cookie at once.
        KeyURLDomianName = keyDomain;
        MsvLog.i(TAG, "AES Key Domain Name " + keyDomain);
        updateAESKeyDomain();
    }

    /**
     * Body of each debounced channel change: hides controls, releases the player and SAP state,
     * then picks the VMS path or an OTT start. As in startPlayback, an enforced VMS setting
     * overrides cloud streaming, and VMS also needs a selected STB id that is provisioned and
     * online.
     */
    private void delayInLiveTvChange() {
        hideControllerImpl();
        stopCurrentVideo();

        mBtnSAP.setVisibility(View.GONE);
        sapDialogBuilder = null;

        try {
            // Runs on the main thread, so the 100 ms pause blocks the UI briefly between stop and
            // start; an interruption closes OTT tracking and sets mIsBlockedChannelSwipe.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            TrackingHelper.trackLiveTVStreamingEvent(liveTvData, "InterruptedException_StopLiveTV");

            if (videoStartTracked) {
                videoStartTracked = false;
                videoWatchedTime = System.currentTimeMillis() - videoStartTime;
                TrackingHelper.trackLiveTVStreamingEndEvent(
                        videoStartTime, liveTvData);

                HydraAnalytics.getInstance().logLiveTVStreamingStopped(
                        liveTvData, videoWatchedTime, "OTT");

                videoStartTime = 0;
                videoWatchedTime = 0;
            }
            mIsBlockedChannelSwipe = true;
        }

        String stbId = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();
        boolean isVmsAvailable = false;
        isOTTEnable = FiosTVApplication.getVMSUserProfile()
                .isStreamingFromCloud();
        if (VmsMobilityController.getInstance().isEnforcedVms()) {
            isOTTEnable = false;
        }

        if (!isOTTEnable && stbId != null) {
            isVmsAvailable = VmsMobilityController.getInstance()
                    .isStbVMSProvisionedAndOnline(stbId);
        }
        if (isVmsAvailable) {
            playVideo("");
        } else {
            // With live DRM on, player type 1 and a channel descriptor longer than five
            // characters, SMDRMManager sets up the player on a background thread, and
            // isChannelSwiped is true only while that call runs. Every other OTT case goes through
            // playVideo with an empty path.
            if (CommonUtils.isLiveTVdrmEnable()) {
                    final String str=CommonUtils.getChannelAndSdkType(liveTvData);
                if (CommonUtils.getPlayerType()==1 && str != null && str.length()>5){
                    new Thread(new Runnable() {
                        public void run() {
                            isChannelSwiped = true;
                            SMDRMManager.InitilizePlayer(str, strIntentInfo,mContext);
                            isChannelSwiped = false;
                        }
                    }).start();
                }else{
                    playVideo("");
                }

            } else {
                playVideo("");
            }
        }

        // Resets the audio language choice and arms videoStarted so the next render start records
        // a new OTT session.
        currentLanguageOption = 0;  // reset the default option
        videoStarted = true;
    }

    @Override
    public void playResume() {
        resumePlayer();
    }

    /**
     * Resumes an existing player unless the activity is blocked; mIsPaused is cleared even then.
     * When no monitoring session exists yet (PISCES_SESSION_ID 0) and the player type is not 2,
     * one is created and joined before resuming.
     */
    public void resumePlayer() {
        if (mPlayer != null) {
            if (!FiosPlayerActivity.isBlocked) {
                if (CommonUtils.getPlayerType() != 2 && MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID == 0) {
                    String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
                    if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId) && !isOTTEnable) {
                        PiscesUtils.createPiscesMonitoringSessionForLiveTV(liveTvData, mstrVideoPath, true);
                    } else {
                        PiscesUtils.createPiscesMonitoringSessionForLiveTV(liveTvData, mstrVideoPath, true);
                    }
                    isVideoStatred = true;
                    joinPiscesStreamer();
                }
                mPlayer.resume();
                if (mBtnPause != null) {
                    mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                }
                // If the stream was buffering when paused, the spinner that pausePlayer hid comes
                // back.
                if (mIsBuffering && mWaitIcon != null) {
                    mWaitIcon.setVisibility(View.VISIBLE);
                }

                // On VMS the pause-inactivity timer started by pausePlayer is cancelled.
                if (mbVmsEnable) {
                    mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                }
                startNeilsenMetering();
            }
            mIsPaused = false;
        }
    }

    /**
     * Shows or hides the VMS seek bar, transport buttons and quality icon together; errors are
     * only logged.
     */
    private void setVMSMediaControl(boolean enable) {
        try {
            if (enable) {
                mLiveTVSeekBarView.setVisibility(View.VISIBLE);
                mPlayerVmsControllerView.setVisibility(View.VISIBLE);
                imgQualitySettingsIcon.setVisibility(View.VISIBLE);
            } else {
                mLiveTVSeekBarView.setVisibility(View.GONE);
                mPlayerVmsControllerView.setVisibility(View.GONE);
                imgQualitySettingsIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Player type 2 start: initESPNPlayerSDK runs asynchronously and reports completion with the
     * local broadcast ESPN_INIT_DONE, whose ESPN_PLAYBACK_URL extra is then played at the given
     * size. rNetworkBroken is re-armed for 60 s as the guard on that wait.
     */
    private void playESPNChannel(final String networkId, final int width, final int height) {
        mPlayer = new VerizonMediaPlayer();
        mPlayer.setMediaPlayerType(2);

        IntentFilter espn_filter = new IntentFilter();
        espn_filter.addAction("ESPN_INIT_DONE");

        espnReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context cntx, Intent intent) {
                MsvLog.d(TAG, "ESPN Play init done, received broadcast intent");

                try {
                    String espnVideoPath = intent.getStringExtra("ESPN_PLAYBACK_URL");
                    try {
                        // A blocked player activity still receives the URL, but nothing is played.
                        if (!FiosPlayerActivity.isBlocked) {
                            mPlayer.setDisplaySize(width, height);
                            mPlayer.play(espnVideoPath, mSurfaceView, 0, 0, 0);
                            startNeilsenMetering();
                            mPlayer.enableClosedCaption(FiosTVApplication.getInstance()
                                    .getPrefManager().getPlayerCCOnOffStatus());
                        }
                    } catch (MalformedURLException e) {
                        onError("Malformed URL Exception", 0, null);
                        stopNeilsenMeteringVideo();
                        TrackingHelper.trackLiveTVStreamingEvent(liveTvData, "MalformedURLException");

                        if (videoStartTracked) {
                            videoStartTracked = false;
                            videoWatchedTime = System.currentTimeMillis() - videoStartTime;
                            TrackingHelper.trackLiveTVStreamingEndEvent(
                                    videoStartTime, liveTvData);

                            HydraAnalytics.getInstance().logLiveTVStreamingStopped(
                                    liveTvData, videoWatchedTime, "OTT");

                            videoStartTime = 0;
                            videoWatchedTime = 0;
                        }
                        MsvLog.e(TAG, e.getMessage(), e);
                    } catch (Exception e) {
                        onError("Unknown Error", 0, null);
                        stopNeilsenMeteringVideo();
                        MsvLog.e(TAG, e.getMessage(), e);
                    }
                } catch (Exception e) {
                    MsvLog.e(TAG, "espnReceiver" + e.getMessage(), e);
                }
            }
        };
        // Registered before initESPNPlayerSDK so an immediate completion broadcast is not missed;
        // stopCurrentVideo unregisters it.
        localBM.registerReceiver(espnReceiver, espn_filter);
        mPlayer.initESPNPlayerSDK(getActivity(), networkId, this);
        mHandler.removeCallbacks(rNetworkBroken);
        mHandler.postDelayed(rNetworkBroken, 60000L);
    }

    /**
     * Starts metering for the current channel: loads metadata built from liveTvData and its
     * program, and starts play with a channelName tag. Does nothing unless metering is enabled and
     * onActivityCreated obtained mAppSdk.
     */
    protected void startNeilsenMetering() {
        MsvLog.i(TAG_NEILSEN, "Inside startNeilsenMetering...............");
        if (NielsenUtils.isNielsenEnabled() && mAppSdk != null) {
            JSONObject metaDataObject = new JSONObject();
            try {
                // Program fields are added only when the channel has a program; the asset id and
                // the tv and dataSrc values are fixed.
                metaDataObject.put("type", liveTvData.getName());
                metaDataObject.put("assetid", "MyContentAssetId");
                metaDataObject.put("tv", "true");
                metaDataObject.put("dataSrc", "id3");
                if (liveTvData.getProgram() != null) {
                    metaDataObject.put("program", liveTvData.getProgram().getEpisodeTitle());
                    metaDataObject.put("title", liveTvData.getProgram().getTitle());
                    metaDataObject.put("category", liveTvData.getProgram().getCategory());
                    metaDataObject.put("length", liveTvData.getProgram().getEndTime());
                }
            } catch (JSONException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            }
            String metaData = metaDataObject.toString();
            MsvLog.i(TAG, metaData);

            JSONObject tagObject = new JSONObject();
            String tag = null;
            try {
                tagObject.put("channelName", liveTvData.getName());
            } catch (JSONException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            } catch (Exception e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            }
            tag = tagObject.toString();
            // A null return from play or loadMetadata is only logged.
            AppSdk appSdk1 = mAppSdk.play(tag);
            AppSdk appSdk = mAppSdk.loadMetadata(metaData);

            if (appSdk1 == null) {
                MsvLog.e(TAG, "In startNeilsenMetering,,,, appSdk1 is NULL.................");
            }

            if (appSdk == null) {
                MsvLog.e(TAG, "In startNeilsenMetering,,,, appSdk is NULL.................");
            }
        }
    }

    /**
     * Starts VMS playback of the URI from GetTuneCmd: resets bump-off and inactivity timers,
     * switches the UI to VMS controls, builds a type 4 player with the CDN cookie, plays, joins an
     * existing monitoring session and records the VMS start. Runs only while attached to an
     * activity.
     */
    public void playVideofromVMS(String strPath) {
        if (getActivity() != null) {
            if (mUserInactivityHandler == null) {
                mUserInactivityHandler = new Handler();
            }
            setBumpOff(false);
            MsvLog.d(TAG, "Starting VMS stream playback ...");
            // The inactivity countdown restarts for every new stream; the pause variant is removed
            // because playback starts unpaused.
            mUserInactivityHandler.removeCallbacks(mUserInactivityRunnable);
            mUserInactivityHandler.postDelayed(mUserInactivityRunnable,
                    mUserInactivtyInterval);
            mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);

            mbVmsEnable =true;
            setVMSMediaControl(true);
            isOTTEnable = false;
            videoStartTracked = false;

            mstrVideoPath = strPath;
            mIsPaused = false;
            mIsStop = false;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A 16:9 size is assumed for VMS until the player reports otherwise.
            mVideoWidth = 16;
            mVideoHeight = 9;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            int width, height;
            // The longer screen side is always taken as width, e.g. a 1080x1920 portrait screen
            // gives width 1920 and height 1080.
            if (metrics.widthPixels > metrics.heightPixels) {
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            } else {
                width = metrics.heightPixels;
                height = metrics.widthPixels;
            }


                screenWidth = width;
                mCallback.onFragmentEvent(HLSVODFragment.FragmentEventType.VIDEOSIZE_CHANGED,
                        null);

            MsvLog.i(TAG, "Width: " + width);
            MsvLog.i(TAG, "Height" + height);

            if (mstrVideoPath == null) {
                strPath = "http://multi.example/fs4/bbcws/tablet.m3u8";
            }
            mInlineErrorMessageTextView.setVisibility(View.GONE);
            if (mBtnPause != null) {
                mBtnPause.setImageResource(R.drawable.pause_btn_selector);
            }
            mPlayer = new VerizonMediaPlayer();
            mPlayer.setMediaPlayerType(4);
            mPlayer.init(getActivity(), strPath);
            MsvLog.e(TAG, "Video Player playVideo @@@@@@@ "
                    + strPath);
            MsvLog.prodLogging(TAG_PROD, "Data passed to SDK to play from VMS");

            String epochUnixTime = getEpochUnixTime();
            mPlayer.setCDNCookie(COOKIE_KEY_NAME,
                    Blackboard.getInstance().getHydraActivation().getVZToken(),
                    epochUnixTime, mCdnCookie.cookiePath, KeyURLDomianName);
            mPlayer.setPlayerListner(this);
            try {
                // A blocked activity builds the player but does not play it.
                if (!FiosPlayerActivity.isBlocked) {
                    mPlayer.play(strPath, mSurfaceView, 0, 0, 0);

                    handleAspectRatio();

                    mPlayer.enableClosedCaption(FiosTVApplication.getInstance()
                            .getPrefManager().getPlayerCCOnOffStatus());


                    // Joins only a session that already exists; startPlayback creates one before
                    // sending the tune command.
                    if (MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID != 0) {
                        try {
                            PiscesStreaming.joinPiscesStreamer(
                                    AppConstants.PISCES_SESSION_ID, mPlayer
                                            .getPlayer());
                            isVideoStatred = true;
                            MsvLog.e(TAG, "isVideoStatred" + isVideoStatred);
                        } catch (Exception e) {
                            MsvLog.e(TAG,
                                    "Exception in joinPiscesStreamer...", e);
                        }
                    }
                }
            }catch (MalformedURLException e) {
                onError("Malformed URL Exception", 0, null);
                TrackingHelper.trackLiveTVStreamingEvent(liveTvData, "MalformedURLException");

                if (videoStartTracked) {
                    videoStartTracked = false;
                    videoWatchedTime = System.currentTimeMillis() - videoStartTime;
                    TrackingHelper.trackLiveTVStreamingEndEvent(videoStartTime, liveTvData);

                    videoStartTime = 0;
                    videoWatchedTime = 0;
                }

                MsvLog.e(TAG, "Malformed URL Exception " + e.getMessage(), e);
            } catch (Exception e) {
                onError("Unknown Error", 0, null);

                MsvLog.e(TAG, e.getMessage(), e);
            }
            mDuration = mPlayer.getDuration();
            // The bar's maximum is one hour whatever duration was just read.
            mSeekBarVMS.setMax(mMaxLiveTVProgress);
            getActivity().getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Reset here; the 60 s task sets it again, so a session shorter than that never logs
            // an OTT-style stop.
            sendLiveTVAnalytics = false;
            if (mAnalyticsHandler != null) {
                mAnalyticsHandler.postDelayed(mAnalyticsTimerTask, 60000L);
            }
            mWaitIcon.setVisibility(View.GONE);
            VMSUtils.showToastMessage("Channel No:" + channelNo);
            // Feeds a synthetic render-start event through onPlayerEvent so SAP detection and the
            // metering listener run without waiting for the player.
            onPlayerEvent(7, 0, 0);
            // Start stamp that stopCurrentVideo reads to compute VMS watch time.
            vmsLiveTVStartTime = System.currentTimeMillis();
            TrackingHelper.trackVMSLiveTVStreamingStartEvent(liveTvData, null);
            HydraAnalytics.getInstance().logLiveTVStreamingStarted(liveTvData, "VMS");
        }
    }

    /**
     * Gate for the Free_Bee_CallbackManager popup. While the popup is up, the newest path replaces
     * any earlier one in pendingVideoUrl. Playback then continues, or the activity finishes, through
     * playResultReceiver.
     */
    @Override
    public void playVideo(String strPath) {
        // The retry button is hidden for every attempt, including one deferred behind the popup.
        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.GONE);
        }

        if (isFreeBeePopVisible) {
            MsvLog.d(TAG, "isFreeBeePopVisible: True");
            pendingVideoUrl = strPath;
        } else {
            // The popup check is logged to HydraAnalytics on each call that is not deferred,
            // whether or not the popup is shown.
            boolean value = Free_Bee_CallbackManager.getInstance().isFreeBeePopUpDisplay();
            HydraAnalytics.getInstance().logFreeBeePopon_stream_watched(value, "LIVE");
            if (value) {
                pendingVideoUrl = strPath;
                FiosError fiosError = AppUtils.getErrorObject("FM0173");
                CommonUtils.showFiOSAlertDialog(1, playResultReceiver, fiosError.getErrorTitle(),
                        fiosError.getErrorMessage() + Free_Bee_CallbackManager.getCurrentVISPStatus(),
                        0, "Cancel",
                        "Continue", null, false, false, getActivity());
                isFreeBeePopVisible = true;
            } else {
                startPlayback(strPath);
            }
        }
    }

    /**
     * An expired geo token is renewed first, and onCommandSuccess then issues NBCDirectConnectCmd;
     * a valid token goes straight to that command, whose playback URL ends in
     * playMMSPlayerContent.
     */
    private void handleNBCULocalOOHPlayback() {
        if (GeoUtils.isGeoTokenExpired()) {
            GeoTokenCommand getTuneCmd = new GeoTokenCommand(this);
            getTuneCmd.execute();
        } else {
            NBCDirectConnectCmd nbCmd = new NBCDirectConnectCmd(this, liveTvData.getAfsId());
            nbCmd.execute();
        }
    }

    /**
     * Chooses and starts the stream for liveTvData. Both watchdogs are cleared first; VMS is
     * chosen when cloud streaming is off (or VMS is enforced) and the selected STB is provisioned
     * and online, otherwise the OTT branch picks a player by CommonUtils.getPlayerType.
     */
    public void startPlayback(String strPath) {
        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.GONE);
        }
        mHandler.removeCallbacks(rNetworkBroken);
        mHandler.removeCallbacks(rTimeout);
        mCallback.showSAPIconsIfSupported(false);
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        isOTTEnable = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        isPPVChannelErr = false;
        if (VmsMobilityController.getInstance().isEnforcedVms()) {
            isOTTEnable = false;
        }
        // VMS path: shows the spinner and sends GetTuneCmd for channelNo; the stream starts in
        // onCommandSuccess and failures arrive in onCommandError.
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId) && !isOTTEnable) {
            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.createPiscesMonitoringSessionForLiveTV(liveTvData, mstrVideoPath, true);
            }
            mWaitIcon.setVisibility(View.VISIBLE);
            // Any VMS start still queued from an earlier tune is dropped before the new tune.
            handler.removeCallbacks(playVideofromVMSRunnable);
            GetTuneCmd getTuneCmd = new GetTuneCmd(this, channelNo);
            getTuneCmd.execute();
        } else {
            // OTT path: VMS controls are hidden and the per-stream flags reset.
            this.mbVmsEnable = false;
            if (getActivity() != null) {
                setVMSMediaControl(false);
                videoStartTracked = false;
                mstrVideoPath = strPath;
                mIsPaused = false;
                mIsStop = false;
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                int width, height;
                if (metrics.widthPixels > metrics.heightPixels) {
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                } else {
                    width = metrics.heightPixels;
                    height = metrics.widthPixels;
                }

                    screenWidth = width;

                MsvLog.i(TAG, "Width: " + width);
                MsvLog.i(TAG, "Height" + height);
                if (mstrVideoPath == null) {
                    strPath = "http://multi.example/fs4/bbcws/tablet.m3u8";
                }
                mInlineErrorMessageTextView.setVisibility(View.GONE);
                mAudioOnlyMessage.setVisibility(View.GONE);
                // OPAQUE undoes the TRANSPARENT set by stopCurrentVideo, and the click layer is
                // hidden so touches reach the surface's gesture detector.
                mSurfaceHolder.setFormat(PixelFormat.OPAQUE);
                String networkId = CommonUtils.getChannelAndSdkType(liveTvData);
                mSurfaceView.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // The 60 s analytics task is armed for every OTT type, including the message-only
                // -1 case.
                sendLiveTVAnalytics = false;
                if (mAnalyticsHandler != null) {
                    mAnalyticsHandler.postDelayed(mAnalyticsTimerTask, 60000L);
                }
                // Type -1 shows a message and plays nothing; 5 needs GPS and returns early, before
                // isDisneyLandscape is set; 3 and 2 have their own players; any other type uses
                // the generic player.
                if (CommonUtils.getPlayerType() == -1) {
                    String message = getResources().getString(R.string.player_unknown_message);
                    showInlineStringOnPlayer(message, false);
                    MsvLog.prodLogging(TAG_PROD, message);
                } else if (CommonUtils.getPlayerType() == 5) {
                    // Without GPS the geo flow is skipped and no message is shown.
                    if (CommonUtils.isGpsEnabled()) {
                        handleNBCULocalOOHPlayback();
                    }
                    return;
                } else if (CommonUtils.getPlayerType() == 3) {
                    boolean isPlayAllow = true;

                    // For type 3 the stored path is the channel descriptor, not a URL.
                    mstrVideoPath = networkId;
                    if (isPlayAllow) {
                        playDisney(networkId);
                    }
                } else if (CommonUtils.getPlayerType() == 2) {
                    // For type 2 the stored path is the channel name, which onResume later passes
                    // to playVideo.
                    mstrVideoPath = liveTvData.getName();
                    mWaitIcon.setVisibility(View.VISIBLE);
                    playESPNChannel(networkId, width, height);
                } else {
                    playMMSPlayerContent(strPath, networkId);
                }
                isDisneyLandscape = 1;
            }
        }


    }

    /**
     * Starts the generic player (type 1) for OTT: decides the URL and whether DRM is bypassed,
     * sets the key domain and CDN cookie, sizes it from the surface's layout params and plays. A
     * null stored path arms rNetworkBroken instead of playing.
     */
    private void playMMSPlayerContent(String strPath, String networkId) {
        boolean bypass_drm = false;
        if (CommonUtils.isLiveTVdrmEnable() && (11 != CommonUtils.getPlayerType())) {
            mstrVideoPath = strPath;
            // A path of three characters or fewer, such as an empty string, means no DRM URL was
            // supplied: the URL is built by CommonUtils.getLiveTVURL and the non-DRM cookie and
            // key-domain steps run.
            if (mstrVideoPath == null || mstrVideoPath.length() <= 3) {
                bypass_drm = true;
                strPath = CommonUtils.getLiveTVURL(liveTvData, false);
                mstrVideoPath = strPath;
            }
        } else {
            // Without live DRM, or for player type 11, the channel descriptor itself is played as
            // the URL.
            strPath = networkId;
        }
        if (mstrVideoPath == null) {
            mHandler.postDelayed(rNetworkBroken, 60000L);
        } else {
            mPlayer = new VerizonMediaPlayer();
            mPlayer.setMediaPlayerType(1);
            mPlayer.init(getActivity(), strPath);
            MsvLog.e(TAG, "Video Player playVideo @@@@@@@ "
                    + strPath);
            MsvLog.prodLogging(TAG_PROD, "Data passed to SDK to play");

            // URLs containing the configured domain marker take the key domain from the bootstrap
            // property linear_livetv_key_domain_prefix, falling back to R.string.key_url_domain;
            // others read it asynchronously, and onAESKeyDomainRead updates the cookie when it
            // arrives.
            if (strPath.contains(".example")) {
                KeyURLDomianName = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "linear_livetv_key_domain_prefix");
                if (KeyURLDomianName == null)
                    KeyURLDomianName = getActivity().getResources().getString(
                            R.string.key_url_domain);
            } else {
                if ((liveTvData != null && !CommonUtils.isLiveTVdrmEnable()) || bypass_drm) {
                    new LiveTVAESKeyDomainReaderTask(this, strPath)
                            .execute();
                }

            }
            // prerollDAIDelay is -60000 ms, handed to the player as its presentation delay.
            mPlayer.setPresentationDelay(prerollDAIDelay);
            // Re-arms the start-up watchdog; a buffering start or a stop cancels it.
            mHandler.postDelayed(rTimeout, 60000L);

            // The token cookie is set only for non-DRM or bypassed streams.
            if (!CommonUtils.isLiveTVdrmEnable() || bypass_drm) {
                String epochUnixTime = getEpochUnixTime();
                mPlayer.setCDNCookie(COOKIE_KEY_NAME,
                        Blackboard.getInstance().getHydraActivation().getVZToken(),
                epochUnixTime, mCdnCookie.cookiePath, KeyURLDomianName);
            }
            mPlayer.setPlayerListner(this);
            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            mPlayer.setDisplaySize(lp.width, lp.height);

            mVideoWidth = 320;
            mVideoHeight = 240;

            handleAspectRatio();

            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.createPiscesMonitoringSessionForLiveTV(liveTvData, mstrVideoPath, false);
            }
            try {
                if (!FiosPlayerActivity.isBlocked) {
                    mPlayer.play(strPath, mSurfaceView, 0, 0, 0);
                    startNeilsenMetering();
                    mPlayer.enableClosedCaption(FiosTVApplication.getInstance()
                            .getPrefManager().getPlayerCCOnOffStatus());
                    // Marks the stream started and joins it to an existing monitoring session when
                    // one is enabled.
                    isVideoStatred = true;
                    if (MasterConfigUtils.isPiscesEnabled()) {
                        joinPiscesStreamer();
                    }
                }
            } catch (MalformedURLException e) {
                onError("Malformed URL Exception", 0, null);
                stopNeilsenMeteringVideo();
                TrackingHelper.trackLiveTVStreamingEvent(liveTvData, "MalformedURLException");

                if (videoStartTracked) {
                    videoStartTracked = false;
                    videoWatchedTime = System.currentTimeMillis() - videoStartTime;
                    TrackingHelper.trackLiveTVStreamingEndEvent(
                            videoStartTime, liveTvData);

                    HydraAnalytics.getInstance().logLiveTVStreamingStopped(
                            liveTvData, videoWatchedTime, "OTT");

                    videoStartTime = 0;
                    videoWatchedTime = 0;
                }

                MsvLog.e(TAG, "Malformed URL Exception " + e);
            } catch (Exception e) {
                onError("Unknown Error", 0, null);
                stopNeilsenMeteringVideo();

                MsvLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Pauses playback and metering; on VMS a pause-inactivity countdown starts, and the spinner is
     * hidden while paused.
     */
    public void pausePlayer() {
        if (mPlayer != null) {
            isVideoStatred = false;
            mPlayer.pause();
            if (mBtnPause != null) {
                mBtnPause.setImageResource(R.drawable.ic_action_play);
            }
            stopNeilsenMeteringVideo();
            if (mbVmsEnable) {
                mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                mUserInactivityHandler.postDelayed(mUserInactivityInPauseRunnable,
                        mUserInactivtyIntervalInPause);
            }
            mIsPaused = true;
            if (mIsBuffering && mWaitIcon != null) {
                mWaitIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the stop as final (mIsStop) before releasing, then finishes the activity unless it is
     * already finishing.
     */
    @Override
    public void stopPlayerandFinishActivity() {
        mIsPaused = false;
        mIsStop = true;
        stopCurrentVideo();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Cancels only rTimeout; other watchdogs keep running.
     */
    public void stopHandler() {
        mHandler.removeCallbacks(rTimeout);
    }

    /**
     * stopCurrentVideo releases the player, nulls mPlayer and cancels the analytics task before
     * the rest of this method runs.
     */
    public void stopPlayer() {
        stopCurrentVideo();
        if (mPlayer != null) {
            isVideoStatred = false;
            mPlayer.stop();
            stopNeilsenMeteringVideo();
            mPlayer.setDisplay(null);
            mPlayer.destroyPlayer();
        }
        mPlayer = null;
        if (mAnalyticsHandler != null) {
            mAnalyticsHandler.removeCallbacks(mAnalyticsTimerTask);
        }
    }

    /**
     * Final teardown from onDestroy: timers and delayed runnables are cancelled, the player is
     * stopped, dialogs closed and view references dropped. stopCurrentVideo runs before
     * mSurfaceHolder is nulled because it sets the holder's format.
     */
    private void cleanResources() {
        pm = null;
        km = null;
        if (mUserInactivityHandler != null) {
            mUserInactivityHandler.removeCallbacks(mUserInactivityRunnable);
            mUserInactivityHandler.removeCallbacks(mUserInactivityDialogRunnable);
            mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
            mUserInactivityHandler = null;
        }
        stopCurrentVideo();
        mHandler.removeCallbacks(rTimeout);
        mHandler.removeCallbacks(rNetworkBroken);
        deleyhandler.removeMessages(1);

        if (resumeDlg != null) {
            resumeDlg.dismiss();
            resumeDlg = null;
        }
        ClearNetworkBrokenDlg(true);

        // Removing the surface callback stops surface events from reaching this fragment after its
        // views are gone.
        mSurfaceHolder.removeCallback(this);
        mSurfaceView = null;
        mSurfaceHolder = null;
        mBtnCC = null;
        mBtnFullScreen = null;
        mBtnSAP = null;
        mAudioOnlyMessage = null;
        mLayoutControls = null;
        mLayoutPlayer = null;
        mLayoutLoading = null;
        mProgramTitle = null;
        mProgramSubTitle = null;
        mWatchOnTV = null;
        mDisneyCCContainer = null;
        mInlineErrorMessageTextView = null;
        mContext = null;
    }

    /**
     * Command results: a tune result stores the URI and posts playVideofromVMSRunnable, a geo
     * token leads to NBCDirectConnectCmd, and a connect result plays its URL through
     * playMMSPlayerContent. Geo and connect results are ignored unless the fragment is visible.
     */
    @Override
    public void onCommandSuccess(Command c) {
        if (c instanceof GetTuneCmd) {
            vmsUrl = ((GetTuneCmd) c).getChannelUri();
            handler.post(playVideofromVMSRunnable);
        } else if (c instanceof SetStreamingResolutionCmd) {
        } else if (c instanceof GeoTokenCommand) {
            if (isVisible()) {
                NBCDirectConnectCmd nbCmd = new NBCDirectConnectCmd(this, liveTvData.getAfsId());
                nbCmd.execute();
            }
        } else if (c instanceof NBCDirectConnectCmd) {
            if (isVisible()) {
                stopCurrentVideo();
                String url = ((NBCDirectConnectCmd) c).getPlaybackURL();
                if (!TextUtils.isEmpty(url)) {
                    // The URL value 5002 is an error marker and shows FM0159 instead of playing;
                    // an empty URL does nothing.
                    if (url.equalsIgnoreCase("5002")) {
                        showNBCLocalErrors("FM0159");
                    } else {
                        playMMSPlayerContent(url, "");
                    }
                }
            }
        }
    }

    /**
     * Command failures: tune errors are handled on handler, where service exceptions end in
     * NetworkBroken after tracking and FiosError codes go to processNBApiErrorCode. Geo token
     * failures map their message to an error id, and connect failures show the unknown id -1.
     */
    @Override
    public void onCommandError(Command c, final Exception e) {
        if (c instanceof GetTuneCmd) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (e instanceof FiOSServiceException) {
                        String error_id = ((FiOSServiceException) e).getErrorCode();

                        if (mWaitIcon != null) {
                            mWaitIcon.setVisibility(View.GONE);
                        }
                        mHandler.removeCallbacks(rNetworkBroken);

                        TrackingHelper.trackVMSLiveTVStreamingErrors("Tune", error_id + ":" + (((FiOSServiceException) e).getMessage()));

                        HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("Tune", error_id, ((FiOSServiceException) e).getMessage());

                        NetworkBroken();
                    } else if (e instanceof FiosError) {
                        String error_id = ((FiosError) e).getErrorCode();
                        processNBApiErrorCode(e, error_id);
                    }
                }
            });

        } else if (c instanceof SetStreamingResolutionCmd) {
        } else if (c instanceof GeoTokenCommand) {
            if (isVisible()) {
                if (e instanceof Exception) {
                    final String msg = e.getMessage();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String errorCode;
                            // fake_loc maps to FM0177, geo_tam to FM0179, any other message to -1;
                            // the exception message must be non-null here.
                            if (msg.equals("fake_loc")) {
                                errorCode = "FM0177";
                            } else if (msg.equals("geo_tam")) {
                                errorCode = "FM0179";
                            } else {
                                errorCode = "-1";
                            }
                            showNBCLocalErrors(errorCode);
                        }
                    });
                } else {
                    showNBCLocalErrors("-1");
                }
            }
        } else if (c instanceof NBCDirectConnectCmd) {
            if (isVisible()) {
                showNBCLocalErrors("-1");//handled the connect error code as unknown "-1"
            }
        }

    }

    /**
     * Shows the message for the id inline, reports its code to PiscesUtils when enabled and stops
     * playback.
     */
    private void showNBCLocalErrors(String errorCode) {
        MsvLog.prodLogging(TAG_PROD, " showNBCLocalErrors  " + errorCode);
        FiosError ppvError = AppUtils.getErrorObject(errorCode);
        String str = ppvError.getErrorMessage();
        if (MasterConfigUtils.isPiscesEnabled()) {
            PiscesUtils.onError(ppvError.getErrorCode());
        }
        showInlineStringOnPlayer(str, false);
        stopCurrentVideo();
    }

    /**
     * Stores the language index unless it is -1, then always re-requests the stream for channelNo.
     */
    @Override
    public void changeAudioLang(int index) {
        if (index != -1) {
            VMSUtils.setAudioLanguage(index);
        }
        new SetStreamingResolutionCmd(this, channelNo, 0, true).execute();
    }

    public boolean getisOTTEnable() {
        return isOTTEnable;
    }

    public void setisOTTEnable(boolean isOTTEnable) {
        this.isOTTEnable = isOTTEnable;
    }

    /**
     * Forwards the 249 characters that start at the marker text found by onVOEvent. Example: a
     * marker at index 10 sends characters 10 to 258.
     */
    public void sendID3tag(String id3String) {
        if (mAppSdk != null) {
            int index = id3String.indexOf("www.nielsen.com");
            String string = id3String.substring(index, index + 249);
            AppSdk appSdk = mAppSdk.sendID3(string);
            if (appSdk == null) {
                MsvLog.e(TAG, "In sendID3tag,,,, appSdk is NULL.................");
            }
        }
    }

    /**
     * Stops metering when an AppSdk instance exists; called on stop, pause and error paths.
     */
    public void stopNeilsenMeteringVideo() {
        MsvLog.i(TAG, "Inside stopNeilsenMeteringVideo***************************");
        if (mAppSdk != null) {
            mAppSdk.stop();
        }

    }

    /**
     * Restarts the playback inactivity countdown from zero; does nothing once cleanResources has
     * nulled the handler.
     */
    public void resetUserInactivityHandlerInstance() {
        if (mUserInactivityHandler != null) {
            mUserInactivityHandler.removeCallbacks(mUserInactivityRunnable);
            mUserInactivityHandler.postDelayed(mUserInactivityRunnable,
                    mUserInactivtyInterval);
        }
    }

    /**
     * true hides the last-channel, CC and full-screen buttons; false shows last-channel and CC,
     * and full screen on tablets only. Both mLastChannel and mBtnCC must be bound.
     */
    public void setPlayerControllerButtonVisibility(boolean show) {
        if (mLastChannel != null && mBtnCC != null) {
            if (show) {
                mLastChannel.setVisibility(View.GONE);
                mBtnCC.setVisibility(View.GONE);
                mBtnFullScreen.setVisibility(View.GONE);
            } else {
                mLastChannel.setVisibility(View.VISIBLE);
                mBtnCC.setVisibility(View.VISIBLE);
                if (!AppUtils.isTabletDevice(getActivity())) {
                    mBtnFullScreen.setVisibility(View.GONE);
                } else {
                    mBtnFullScreen.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Secondary progress marks the seekable window, which callers compute as duration minus
     * mLODStartTime.
     */
    public void updateLiveTVSecondaryProgress(int secondaryProgressValue) {
        mSeekBarVMS.setSecondaryProgress(secondaryProgressValue);
    }

    /**
     * Maps tune error codes, ignoring case: VMS_5001 is treated as a buffering start; 5006, 5003,
     * 1012 and 5004 show a VMS error dialog and are tracked; 5011, 9010 and 5007 to 5010 go to the
     * activity callback with channelNo; VZM_REGISTER_PLAYER is ignored; VMS_5005 shows an inline
     * message and stops. Other codes and null do nothing.
     */
    private void processNBApiErrorCode(final Exception e, final String errorcode) {
        if (errorcode != null) {
            if (errorcode.equalsIgnoreCase("VMS_5001")) {
                onPlayerEvent(12, 0, 0);
            } else {
                if (errorcode.equalsIgnoreCase("VMS_5006") ||
                        errorcode.equalsIgnoreCase("VMS_5003") ||
                        errorcode.equalsIgnoreCase("VMS_1012") || errorcode
                        .equalsIgnoreCase("VMS_5004")) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            FiosError fiosError = AppUtils.getErrorObjectForVMSRequest(errorcode);
                            VMSUtils.showVmsError(getActivity(), fiosError.getErrorTitle(),
                                    fiosError.getErrorMessageWithErrorCode());
                            TrackingHelper.trackVMSLiveTVStreamingErrors("Tune", errorcode + ":" + fiosError
                                    .getErrorMessage());
                            HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("Tune", errorcode, fiosError
                                    .getErrorMessage());
                        }
                    });

                } else if (errorcode.equalsIgnoreCase("VMS_5011") || errorcode
                        .equalsIgnoreCase("VMS_9010") || errorcode
                        .equalsIgnoreCase("VMS_5007") || errorcode
                        .equalsIgnoreCase("VMS_5008") || errorcode
                        .equalsIgnoreCase("VMS_5009") || errorcode
                        .equalsIgnoreCase("VMS_5010")) {
                    mCallback.notifyError(e, channelNo);

                } else if (errorcode.equalsIgnoreCase("VZM_REGISTER_PLAYER")) {

                    // Do nothing
                } else if (errorcode.equalsIgnoreCase("VMS_5005")) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            FiosError ppvError = AppUtils.getErrorObject("VMS_5005");
                            String str = ppvError.getErrorMessage() + "Error code" + ppvError
                                    .getErrorCode();
                            if (MasterConfigUtils.isPiscesEnabled()) {
                                PiscesUtils.onError(ppvError.getErrorCode());
                            }
                            showInlineStringOnPlayer(str, false);
                            stopCurrentVideo();
                        }
                    });
                }
            }
        }

    }

    /**
     * Sizes the surface to fill the display on one side and keep the video's aspect on the other;
     * a zero video size leaves it unchanged.
     */
    public void setFullScreenPlayer() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

        if ((mVideoWidth == 0) || (mVideoHeight == 0))
            return;
        // Example: 1920x1080 display and 4:3 video: if AppUtils.aspectRatio returns 1, height is
        // 1080 and width 1080*4/3 = 1440; otherwise width is 1920 and height 1920*3/4 = 1440.
        if (AppUtils.aspectRatio(mVideoWidth, mVideoHeight) == 1) {
            lp.height = dm.heightPixels;
            lp.width = (int) (lp.height * mVideoWidth / mVideoHeight);

        } else {
            lp.width = dm.widthPixels;
            lp.height = (int) (lp.width * mVideoHeight / mVideoWidth);
        }
        mSurfaceView.setLayoutParams(lp);
    }

    /**
     * On API 14 and above, except where AppUtils.isKindleTablet is true, adds
     * mMarginRightForPlayerSettingsView (140) of right padding or none; program titles and the SAP
     * button show only in full screen.
     */
    public void updatePlayerSettingsView(boolean addRightMargin) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && !AppUtils.isKindleTablet()) {
                if (mLayoutControls != null) {
                    if (addRightMargin) {
                        mLayoutControls.setPadding(0, 0, mMarginRightForPlayerSettingsView, 0);
                    } else {
                        mLayoutControls.setPadding(0, 0, 0, 0);
                    }
                }
            }

            if (FiosPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                mProgramTitle.setVisibility(View.VISIBLE);
                mProgramSubTitle.setVisibility(View.VISIBLE);
                if (mPlayer != null && mPlayer.getAudioTrackSize() > 1) {
                    mCallback.showSAPIconsIfSupported(true);
                    mBtnSAP.setVisibility(View.VISIBLE);
                }
            } else {
                mProgramTitle.setVisibility(View.GONE);
                mProgramSubTitle.setVisibility(View.GONE);
                mBtnSAP.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * Bottom padding follows the platform navigation bar's landscape height when defined, else 50;
     * without a margin request the padding is 10 on every side. Title and SAP rules match
     * updatePlayerSettingsView.
     */
    public void updatePlayerControllerViewForTablet(boolean addBottomMargin) {
        int navigationBarheigth = getNavigationBarHeight();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && !AppUtils.isKindleTablet()) {
                if (mLayoutControls != null) {
                    if (addBottomMargin) {
                        int height = getNavigationBarHeight();
                        if (height > 0) {
                            mLayoutControls.setPadding(10, 10, 10, height);
                        } else {
                            mLayoutControls.setPadding(10, 10, 10, mBottomPaddginfForPlayerControllerView);
                        }
                    } else {
                        mLayoutControls.setPadding(10, 10, 10, 10);
                    }
                }
            }

            if (FiosPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                mProgramTitle.setVisibility(View.VISIBLE);
                mProgramSubTitle.setVisibility(View.VISIBLE);
                if (mPlayer != null && mPlayer.getAudioTrackSize() > 1) {
                    mCallback.showSAPIconsIfSupported(true);
                    mBtnSAP.setVisibility(View.VISIBLE);
                }
            } else {
                mProgramTitle.setVisibility(View.GONE);
                mProgramSubTitle.setVisibility(View.GONE);
                mBtnSAP.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * Reads the platform dimen navigation_bar_height_landscape by name; 0 when the resource is
     * missing or the lookup fails.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        try {
            int resourceId = FiosTVApplication.getAppContext().getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }
        MsvLog.e(TAG, "Navigation Bar Height : " + result);
        return result;
    }

    /**
     * The start and end stamps bracket a filter interval; the OTT stop paths subtract end minus
     * start from watch time.
     */
    public void setStartTimeOnFilter() {
            mStartTimeOnFilter = 0;
            mStartTimeOnFilter = System.currentTimeMillis();
    }

    public void setEndTimeOnFilter() {
            mEndTimeOnFilter = 0;
            mEndTimeOnFilter = System.currentTimeMillis();
        }

    /**
     * Attaches the running player to an existing monitoring session; failures are only logged.
     */
    private void joinPiscesStreamer() {
        if (MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID != 0) {
            try {
                if (mPlayer != null) {
                    PiscesStreaming.joinPiscesStreamer(AppConstants.PISCES_SESSION_ID, mPlayer.getPlayer());
                }
            } catch (Exception e) {
                MsvLog.e(TAG, "Exception in joinPiscesStreamer...", e);
            }
        }
    }

    /**
     * Marks playback as stopped without releasing the player; while mIsStop is set the auto-hide
     * tick leaves the controls up.
     */
    public void setPlayerStateForMA() {
        mIsStop = true;
    }


    //Only for Live Tv VOEvent
    @Override
    public int onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, final int nParam1, final int nParam2, Object obj) {
        // Only timed customer tags are read; their bytes are decoded with the platform default
        // charset and forwarded when they contain the marker text. Always returns 0.
        if (nID == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG
                && nParam1 == VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue()) {
            byte[] bytes = (byte[]) obj;
            String id3String = new String(bytes);
            if (NielsenUtils.isNielsenEnabled() && (id3String != null) && id3String
                    .indexOf("www.nielsen.com")
                    > -1) {
                sendID3tag(id3String);
            }
        }
        return 0;
    }

    /**
     * Signal-strength updates go to PhoneSignalStrengthReceiver through TelephonyManager; only
     * non-market builds register, from onActivityCreated.
     */
    public void registerPhoneStateListener() {
        if (mPhoneStateListener == null) {
            mPhoneStateListener = new PhoneSignalStrengthReceiver();
        }
        telephonyManager = (TelephonyManager) FiosTVApplication.getInstance().getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Stops every callback to the same listener; relies on registerPhoneStateListener having set
     * telephonyManager.
     */
    public void unRegisterPhoneStateListener() {
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    // This is how we get call back from application about the player UI control
    private void registerAppTransitioningReceiver() {
        // Uses a receiver registered on the activity, so broadcasts sent outside the local manager
        // reach mAppTransitioningReceiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.pelvatix.fiosmobile.apptransitioning.action.evt");
        getActivity().registerReceiver(mAppTransitioningReceiver, mFilter);
    }

    /**
     * When true, a VMS connection error is shown as the VMS_5005 message and playback stops.
     */
    public void setPPVChannelStatus(boolean isPPVChannelErr) {
        this.isPPVChannelErr = isPPVChannelErr;
    }


    /**
     * isDisneyLandscape runs from -1 (initial) to 0 (set by setDisneyLandscapeMode). When it is 0,
     * a start here restores the buttons and sets 1. startPlayback also sets 1 after every OTT
     * start.
     */
    private void playDisney(final String networkId) {
        MsvLog.i(TAG, "Starting Disney SDK Player for Network ID : " + networkId);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        int width, height;
        // The longer side becomes width, e.g. 720x1280 portrait gives 1280x720, passed to the
        // player as its display size.
        if (metrics.widthPixels > metrics.heightPixels) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            width = metrics.heightPixels;
            height = metrics.widthPixels;
        }

        // 16:9 is assumed so the surface is sized before the player reports a real size.
        mVideoWidth = 16;
        mVideoHeight = 9;
        handleAspectRatio();

        boolean isABCChannel = LiveTVUtils.isOOHDisneyABCChannel(liveTvData);

        mstrVideoPath = networkId;
        MsvLog.i(TAG, "Starting Disney SDK Player for Network ID : " + networkId);
        mPlayer = new VerizonMediaPlayer();
        mPlayer.setMediaPlayerType(3);
        mPlayer.setDisplaySize(width, height);
        if (!FiosPlayerActivity.isBlocked) {
            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.createPiscesMonitoringSessionForLiveTV(liveTvData, mstrVideoPath, false);
            }
            mWaitIcon.setVisibility(View.VISIBLE);
            // The player receives the surface holder, CC container and wait icon to manage, plus
            // this fragment for events; a blocked activity skips init.
            mPlayer.init(getActivity(), networkId, mSurfaceHolder, mDisneyCCContainer, mWaitIcon, this, isABCChannel);
            if (isDisneyLandscape == 0) {
                setPlayerControllerButtonVisibility(false);
                isDisneyLandscape = 1;
            }
            videoStartTracked = true;
        }

    }


    /**
     * Moves only from -1 to 0; once playDisney has set 1, later calls change nothing.
     */
    public void setDisneyLandscapeMode() {
        if (isDisneyLandscape == -1) {
            isDisneyLandscape = 0;
        }
    }


    /**
     * Gesture listener for smartphones: taps toggle the player controls.
     */
    class DoubleTapGestureDetectorSmartphone extends
            GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Both double-tap callbacks toggle the controls the same way a single tap does.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            MsvLog.d(TAG, "onDoubleTap ...");
            if (mLayoutControls != null) {
                if (mLayoutControls.getVisibility() != View.VISIBLE) {
                    showMediaController();
                } else {
                    hideController();
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            MsvLog.d(TAG, "onDoubleTapEvent ...");
            if (mLayoutControls != null) {
                if (mLayoutControls.getVisibility() != View.VISIBLE) {
                    showMediaController();
                } else {
                    hideController();
                }
            }
            return false;
        }

        /**
         * A tap that ends toggles the controls and consumes the event.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            MsvLog.d(TAG, "onSingleTapUp ...");
            if (mLayoutControls != null) {
                if (mLayoutControls != null) {
                    if (mLayoutControls.getVisibility() != View.VISIBLE) {
                        showMediaController();
                    } else {
                        hideController();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

        /**
         * Swipe directions are reported to the callback as 0 for left and 1 for right.
         */
        private boolean onSwipeLeft() {
            mCallback.updateSwipeChanges(0);
            return false;
        }

        private boolean onSwipeRight() {
            mCallback.updateSwipeChanges(1);
            return false;
        }
    }

    /**
     * Gesture listener for tablets: double tap switches to full screen,
     * single tap toggles the player controls.
     */
    class DoubleTapGestureDetector extends
            GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * On tablets a double tap asks the activity for full screen instead of toggling controls.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            MsvLog.d(TAG, "Double Tap Detected ...");
            if (AppUtils.isTabletDevice(getActivity())) {
                mCallback.onFragmentEvent(HLSVODFragment.FragmentEventType.FULLSCREEN, null);
            }
            return true;
        }

        /**
         * onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap does not
         * also toggle the controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            MsvLog.d("CLICK", "single taped");
            if (mLayoutControls != null) {
                if (mLayoutControls != null) {
                    if (mLayoutControls.getVisibility() != View.VISIBLE) {
                        showMediaController();
                    } else {
                        hideController();
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

        private boolean onSwipeLeft() {
            mCallback.updateSwipeChanges(0);
            return false;
        }

        private boolean onSwipeRight() {
            mCallback.updateSwipeChanges(1);
            return false;
        }
    }
}
