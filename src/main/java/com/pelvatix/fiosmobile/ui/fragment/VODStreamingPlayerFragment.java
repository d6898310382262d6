/*
 * Plays on-demand streams and DVR (VMS) recordings on a SurfaceView, draws the on-screen
 * controller, and tracks ad slots that are part of the on-demand stream. onActivityCreated
 * registers a local receiver for the stream-info broadcast; videoReceiver then calls playVideo,
 * which may first show a prompt, and then startPlayback or playVideoFromVMS builds a player that
 * reports back through onPlayerEvent. Ad state (adPlaying, savedSlot, currentSlot, savedPosition)
 * is updated once a second by mAdUpdateRunnable and is read by the seek handlers, the controller
 * refresh and the ads button. Several timers share the player: a Timer refreshes the shown
 * controller each second, mUpdateTimeTask broadcasts bookmarks every 30 s, and updatePosHandler
 * reports DVR positions every 4.5 minutes. The lifecycle callbacks pause, resume, stop and tear
 * down all of these, and most of them check mPlayer for null first.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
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
import android.net.ConnectivityManager;
import android.net.Uri;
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
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.pisces.PiscesStreaming;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.TormeZoPingManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodUplinkAd;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodUplinkAdSlot;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodTormezoAdInfo;
import com.pelvatix.fiosmobile.mm.player.PlayeEventListener;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.mm.uplinkad.AdSeekbar;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.receivers.PhoneSignalStrengthReceiver;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.SetStreamingResolutionCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.UpdatePlaybackPosCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.telvinex.player.VODPlayerActivity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class VODStreamingPlayerFragment extends MediaPlayerFragment implements
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, PlayeEventListener,
        CommandListener {

    protected AlertDialog.Builder qualityDialogBuilder = null;
    private static final String TAG = "VODStreamingPlayer";
    private static final String TAG_PROD = "VODStreamingPlayer";
    /**
     * Selects one of the two playback paths. When true, startPlayback hands off to
     * playVideoFromVMS, bookmarks are not broadcast, the 60 s start timeout is not armed, and
     * NetworkBroken and networkStateReceiver do nothing.
     */
    private boolean mPlayfromVMS = false;
    private boolean mPlayVODContent = false;
    /**
     * Delay in milliseconds between DVR position reports: 270000 / 60000 = 4.5 minutes. Each
     * report arms the next one, so reports repeat until stopUpdatePosTimer removes the pending
     * message.
     */
    private static final int UPDATEPOS_INTERVAL = 270000; //in every 4.5 min
    /**
     * Message code for updatePosHandler, so that stopUpdatePosTimer removes only these messages.
     */
    private static final int UPDATEPOS_TIMER = 1;
    /**
     * Set by mStreamingSourceChangeBroadcastReceiver. The next tap on the retry button then shows
     * the source-changed dialog instead of restarting playback, and clears the flag. Stopping or
     * destroying the fragment also clears it.
     */
    private boolean isStreamingSourceChanged = false;
    /**
     * True while the playhead is inside an ad slot, as last judged by mAdUpdateRunnable or forced
     * by a forward seek. While it is true the seek bar and skip buttons are hidden, the controller
     * cannot be hidden by touch, and the ads button may show.
     */
    private boolean adPlaying = false;
    /**
     * Wall-clock time of the last pause that happened while ad data was set; -1 means none.
     * Because the field is static it outlives this fragment instance, and onResume compares it
     * against a 30-minute limit before it resets it to -1.
     */
    private static long quitTimeMilli = -1;
    /**
     * Set by onActivityResult for request code 100. onResume then resumes playback directly
     * instead of showing the resume dialog, and clears the flag.
     */
    private boolean backFromDAIWebview = false;
    /**
     * Blocks the automatic resume in changeSeekBarVisibilityForAds. It is set when an ad
     * click-through opens or the fragment pauses with ad data present, and cleared on resume.
     */
    private boolean isAdsPaused = false;
    /**
     * The position in ms that the user dragged to when a forward seek was redirected to an ad
     * start. mAdUpdateRunnable seeks back to it once that ad ends; -1 means no jump is pending.
     */
    private int savedPosition = -1;
    /**
     * Seek bar position in ms when a drag began, used to find the ads skipped by a forward drag.
     * It is -1 outside a drag, and getAdPosition does nothing while it is negative.
     */
    private int startTrackingPosition = -1;
    private int mMarginRightForPlayerSettingsView = 100;
    private int mMarginRightForLiveTVScrubberView = 110;
    /**
     * Bottom padding in pixels for the tablet controller, used when the system reports no
     * navigation bar height.
     */
    private int mBottomPaddginfForPlayerControllerView = 120;
    private RelativeLayout mPlayerControllerView;
    private ImageView mVolumeImageView;
    private LinearLayout mSeekbarParentView;

    private Program program;

    private LinearLayout mPlayerSettingsControllerView;

    /**
     * Scratch position in ms, used by forward and rewind to work out the seek target.
     */
    private long mCurrentTime = 0;

    private FiosPrefManager mfiosPref = null;
    private StreamingItem mVODObject = null;
    private String mTransactionId;
    private String mPurchaseType;

    /**
     * The ad slot forced by a forward seek. It takes precedence over currentSlot, and while it is
     * set, seek-bar drags are refused until the ad ends.
     */
    private VodUplinkAdSlot savedSlot = null;
    /**
     * The ad slot that normal playback has run into. mAdUpdateRunnable clears it once the position
     * leaves the slot's window.
     */
    private VodUplinkAdSlot currentSlot = null;
    /**
     * Ad slot data and ping target for the stream. When it is null, every ad branch is skipped:
     * the controller timer sends to handler instead of mAdEventHandler, and the ad poller never
     * starts.
     */
    private VodPlayUrlObj vodPlayUrlObj;
    private int mDvrId;
    private ImageView volumeIconVms = null;
    private ImageView imgQualitySettingsIcon = null;
    private RelativeLayout mLiveTVSeekBarView = null;
    private RelativeLayout mVODSeekBarView = null;
    private TextView spinnerText;

    /**
     * The URL that playVideo was asked to play while the prompt dialog is open. playResultReceiver
     * starts it if the user continues.
     */
    private String pendingVideoUrl = null;

    /*
     * This handler is used to delay/handle MEDIA_XXX events
     * MEDIA_PREPARED
     * MEDIA_COMPLETE
     * MEDIA_BUFFERING
     */
    private Handler mPlayerEventHandler = new Handler();
    /**
     * Set true only at the end of playVideoFromVMS and set false by stopPlay; startPlayback does
     * not set it.
     */
    public boolean isVideoPlaying = false;
    boolean mStreamQualityChangeFlag = false;

    /**
     * Shared ping manager. onAttach fetches the instance again, and setVodPlayUrlObj resets its
     * failure state.
     */
    private TormeZoPingManager mPingManager = TormeZoPingManager.getInstance();

    /**
     * Receives message 3 from the controller TimerTask when ad data exists. new Handler() binds to
     * the looper of the thread that builds the fragment, so these view updates run there and not
     * on the Timer thread.
     */
    private Handler mAdEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // With no player there is no position to show, so the whole refresh is skipped.
            boolean videoPlaying = true;
            switch (msg.what) {

                case 3: {

                    if (null == mPlayer) {
                        videoPlaying = false;
                    }

                    if (videoPlaying) {
                        // Refreshes only when the controls exist and are on screen.
                        if (null != mLayoutControls
                                && (null == mLayoutControls || View.GONE != mLayoutControls.getVisibility())) {

                            // Skipped while stopped, and also during a drag so the preview text
                            // that onProgressChanged writes is not overwritten.
                            if (!mIsStop && !mIsSeeking) {
                                if (adPlaying) {
                                    changeSeekBarVisibilityForAds();
                                    if (null != mVolumeImageView) {
                                        mVolumeImageView.setVisibility(View.GONE);
                                    }
                                    // Uses the forced slot first, then the slot that playback ran
                                    // into. If neither exists, the ad flag is stale and is
                                    // cleared, and no countdown text is written.
                                    VodUplinkAdSlot slot = null;
                                    if (savedSlot != null) {
                                        slot = savedSlot;
                                    } else if (currentSlot != null) {
                                        slot = currentSlot;
                                    } else {
                                        adPlaying = false;
                                    }

                                    int endTime;
                                    if (slot != null) {
                                        // The cast applies to getEnd_time() before the
                                        // multiplication, so fractional seconds are dropped. For a
                                        // slot ending at 630 s with position 615500 ms: (630000 −
                                        // 615500) / 1000 = 14, shown as "00:14" after the
                                        // remaining-time label.
                                        endTime = (int) slot.getEnd_time() * 1000;
                                        mPos = (int) mPlayer.getPosition();
                                        String str = DateUtils.formatElapsedTime((endTime - mPos) / 1000);
                                        mPositionText.setText(getActivity().getString(R.string.ad_time_remaining_text) + str);
                                    }

                                } else {
                                    if (null != mVolumeImageView) {
                                        mVolumeImageView.setVisibility(View.VISIBLE);
                                    }
                                    // Builds the title from the intent. The vod_data extra holds
                                    // either a StreamingItem, whose product is used, or is cast to
                                    // MyLibraryProduct. mProgramTitleText is the fallback when the
                                    // formatted details are empty.
                                    if (mProgramTitle != null
                                            && getActivity().getIntent() != null) {
                                        getActivity().getIntent().getStringExtra("progName");
                                        Serializable dataitem = getActivity().getIntent().getSerializableExtra("vod_data");
                                        MyLibraryProduct product = null;
                                        if (dataitem instanceof StreamingItem) {
                                            product = ((StreamingItem) dataitem).product;
                                        } else {
                                            product = (MyLibraryProduct) dataitem;
                                        }
                                        String text = CommonUtils.getVODProgramDetailsOnMediaController(product);
                                        if (!TextUtils.isEmpty(text)) {
                                            mProgramTitle.setText(text);
                                        } else if (null != mProgramTitleText) {
                                            mProgramTitle.setText(mProgramTitleText);
                                        }
                                    }
                                    // Called on every tick, so buttons hidden for an ad come back
                                    // as soon as the ad state clears.
                                    changeSeekBarVisibilityForAds();
                                    // Auto-hides 3 s after the last showMediaControllerImpl,
                                    // measured from mLastUpdateTime. For example, shown at
                                    // 10:00:00 and checked at 10:00:03 gives seconds = 3, so the
                                    // controller hides unless playback is paused or the volume is
                                    // being changed.
                                    Date timeNow = new Date(System.currentTimeMillis());
                                    long seconds = (timeNow.getTime() - mLastUpdateTime
                                            .getTime()) / 1000;

                                    if ((seconds >= 3) && !mIsPaused && !mIsSeekingVolume) {
                                        hideController();
                                    } else {
                                        // Otherwise moves the bar (in seconds) and the
                                        // "position/duration" text. It does this only when the
                                        // duration is known and playback runs. For example, mPos
                                        // 75000 and mDuration 1800000 show "01:15/30:00".
                                        if (0 != mDuration && !mIsPaused) {
                                            mPos = (int) mPlayer.getPosition();
                                            mVODPlayerSeekBar
                                                    .setProgress(mPos / 1000);
                                            String str = DateUtils
                                                    .formatElapsedTime(mPos / 1000);
                                            mPositionText.setText(str + "/"
                                                    + DateUtils.formatElapsedTime(mDuration / 1000));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    
    /**
     * Ad poller, run every second on mAdEventHandler while ad data exists. It fires scheduled
     * pings and keeps adPlaying, savedSlot and currentSlot in step with the position. During a
     * drag it only reschedules itself. With no player it stops rescheduling, so playResume or the
     * render-start event must post it again.
     */
    private Runnable mAdUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsSeeking) {

                mAdEventHandler.postDelayed(mAdUpdateRunnable, 1000);

            } else if (null != mPlayer) {

                long position = mPlayer.getPosition();
                long newPos = position / 1000;
                MsvLog.d(TAG, "Position : " + newPos);
                // Sends the periodic ping when the whole-second position reaches the next
                // scheduled ping time.
                if (mPingManager.isThisPingTime((int) newPos)) {
                    mPingManager.ping(vodPlayUrlObj,
                            mPingManager.getNextPingTime());
                }

                // A slot counts as playing from 1 s before its start until 1 s before its end. For
                // a slot of 300–330 s, position 299500 gives start−pos = 500 ≤ 1000 and end−pos =
                // 30500 > 1000, so the ad is playing. At 329200, end−pos = 800, so the ad is over.
                if (savedSlot != null) {
                    int endTime = (int) savedSlot.getEnd_time() * 1000;
                    int startTime = (int) savedSlot.getStart_time() * 1000;

                    if (endTime - position > 1000 && startTime - position <= 1000) {
                        adPlaying = true;
                    } else {
                        adPlaying = false;
                        savedSlot = null;
                        // After a forced ad ends, the player returns to the drag target only if
                        // that target lies outside the slot's window. For example, a drag from 100
                        // s to 600 s over a slot of 300–330 s leaves savedPosition 600000. Then
                        // end − 600000 is negative, so the player seeks back to 600 s.
                        if (savedPosition >= 0) {
                            if (endTime - savedPosition <= 1000 || startTime
                                    - savedPosition > 1000) {
                                mPlayer.seekTo(savedPosition);
                            }
                            savedPosition = -1;
                        }
                    }
                } else if (currentSlot != null) {
                    int endTime = (int) currentSlot.getEnd_time() * 1000;
                    int startTime = (int) currentSlot.getStart_time() * 1000;

                    if (endTime - position > 1000 && startTime - position <= 1000) {
                        adPlaying = true;
                    } else {
                        adPlaying = false;
                        currentSlot = null;
                    }
                } else {
                    // With no active slot, checks the first slot that ends at or after the
                    // position and enters it only when the position is already inside its window.
                    VodUplinkAdSlot slot = getClosestAdPosition((int) position);
                    if (slot != null) {
                        int startTime = (int) slot.getStart_time() * 1000;
                        int endTime = (int) slot.getEnd_time() * 1000;

                        if (startTime - position <= 1000 && endTime - position > 1000) {
                            adPlaying = true;
                            currentSlot = slot;
                        } else {
                            adPlaying = false;
                        }
                    } else {
                        adPlaying = false;
                    }
                }

                // Reposted before the controller check so that polling continues every second
                // whatever the controls do.
                mAdEventHandler.postDelayed(mAdUpdateRunnable, 1000);

                /* keep the controls shown while an ad is playing */
                if (mLayoutControls != null && mLayoutControls != null 
                        && adPlaying 
                        && mLayoutControls.getVisibility() == View.GONE) {
                    showMediaController();
                }
            }
        }
    };

    /**
     * Posted from onActivityCreated after a state restore. It retries every second until the
     * surface exists, then hides the loading view, cancels the start timeout and restores from the
     * intent before it asks whether to resume.
     */
    private Runnable rRestoreInstance = new Runnable() {
        @Override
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
     * Broadcasts a "timer" bookmark every 30 s while playback is neither stopped, paused nor at
     * its end. It stops reposting once mPlayer is null. playPause removes it, and duration events,
     * playResume and playVideoFromVMS post it again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                if (!mIsStop && !mIsPaused && mPlayer.getPosition() != mDuration) {
                    BroadcastBookmarkInfo("timer");
                }
                mHandler.postDelayed(this, 30000);
            }
        }
    };

    /*
     * Reports a playback timeout when no video info arrives in time.
     */
    public Runnable rTimeout = new Runnable() {
        @Override
        public void run() {
            // Unregistering first means a stream-info broadcast that arrives after the timeout can
            // no longer reach videoReceiver and start playback behind the error message.
            localBM.unregisterReceiver(videoReceiver);
            String branding = null;
            try {
                // mVODObject or its product may be null. The NullPointerException is caught so
                // that branding stays null and the failure is still reported.
                branding = mVODObject.product.getBranding();
            } catch (NullPointerException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            }
            OmniTouchManager.getInstance(mContext)
                    .sendOmniTouchEventStreamingVODFailure(branding, null,
                            mContext != null
                                    ? mContext.getResources().getString(R.string.secure_media_error_other)
                                    : null);
            HydraAnalytics.getInstance().logFlexViewStreamingError(mVODObject, "",
                    "flex view streaming error",
                    mContext.getResources().getString(R.string.secure_media_error_other));
            showMessage(mContext.getResources().getString(R.string.secure_media_error_other));
            if (MasterConfigUtils.isPiscesEnabled()) {
                PiscesUtils.onError(mContext.getResources().getString(R.string.secure_media_error_other));
            }
        }
    };

    private Handler getOpenPlaybackUriHandler = new Handler();

    /**
     * Restarts from mstrVideoPath. stopCurrentVideo releases the player and records the offset
     * first, so playVideo builds a new player.
     */
    private Runnable playVideofromVMSRunnable = new Runnable() {
        @Override
        public void run() {
            stopCurrentVideo();
            playVideo(mstrVideoPath);
        }
    };

    /**
     * The ping manager is fetched before super.onAttach. The phone signal listener is registered
     * only when the isMarketBuild resource does not parse as "true" (case-insensitive); any other
     * text counts as false. onDestroy uses the same test to unregister it.
     */
    @Override
    public void onAttach(Activity activity) {
        mPingManager = TormeZoPingManager.getInstance();
        super.onAttach(activity);

        if (!Boolean.valueOf(FiosTVApplication.getAppContext().getResources()
                .getString(R.string.isMarketBuild))) {
            registerPhoneStateListener();
        }
    }

    /**
     * Switches the controls between ad mode and normal mode for on-demand playback. Ad mode
     * applies when adPlaying is set, when the position is 0, or when isInAds finds the playhead in
     * a slot window. VMS playback always takes the normal branch. In ad mode the seek bar, CC,
     * pause and skip buttons are hidden, and the ads button appears only when the current ad has a
     * click URL.
     */
    private void changeSeekBarVisibilityForAds() {
        if (!isPlayfromVMS() && (adPlaying || mPlayer.getPosition() == 0 || isInAds())) {
            if (mVODPlayerSeekBar != null) {
                mVODPlayerSeekBar.setVisibility(View.GONE);
            }
            if (mBtnCC != null) {
                mBtnCC.setVisibility(View.GONE);
            }

            //For DAI , adjusting seekbar visibility
            // show Ads Button instead of CC button when in AD
            if (mBtnAds != null && adPlaying) {
                // Chooses the slot the same way as the controller refresh: the forced slot first,
                // then the entered slot. With neither, adPlaying is cleared and the ads button is
                // hidden.
                VodUplinkAdSlot slot = null;
                if (savedSlot != null) {
                    slot = savedSlot;
                } else if (currentSlot != null) {
                    slot = currentSlot;
                } else {
                    adPlaying = false;
                }
                mPos = (int) mPlayer.getPosition();

                if (slot != null) {
                    // Looks up which ad of the slot covers the current ms position. The button is
                    // shown only if that ad has at least one click URL to open.
                    Vector<VodUplinkAd> adVector = vodPlayUrlObj
                            .getAd_info().getTormezoAds(slot);
                    VodUplinkAd ad = VodTormezoAdInfo.getCurrentAd(
                            mPos, adVector);
                    if (ad != null && ad.getClicks() != null
                            && ad.getClicks().length > 0) {
                        mBtnAds.setVisibility(View.VISIBLE);
                    } else {
                        mBtnAds.setVisibility(View.GONE);
                    }
                } else {
                    mBtnAds.setVisibility(View.GONE);
                }
            }
            if (mBtnPause != null) {
                mBtnPause.setVisibility(View.GONE);
            }
            if (null != nextTrackIcon) {
                nextTrackIcon.setVisibility(View.GONE);
            }
            if (null != previusTrackIcon) {
                previusTrackIcon.setVisibility(View.GONE);
            }

            // A paused player is restarted during ads unless the resume dialog is showing or the
            // user left through an ad click-through (isAdsPaused). As a result, ads keep playing
            // while the controller is refreshed.
            if (this.mIsPaused && ((resumeDlg != null && !resumeDlg
                    .isShowing()) || resumeDlg == null) && !isAdsPaused && mPlayer != null) {
                playResume();
            }
        } else {
            if (mVODPlayerSeekBar != null) {
                mVODPlayerSeekBar.setVisibility(View.VISIBLE);
            }
            if (mBtnCC != null) {
                mBtnCC.setVisibility(View.VISIBLE);
            }
            if (mBtnAds != null) {
                mBtnAds.setVisibility(View.GONE);
            }

            if (mBtnPause != null) {
                mBtnPause.setVisibility(View.VISIBLE);
            }
            if (null != nextTrackIcon) {
                nextTrackIcon.setVisibility(View.VISIBLE);
            }
            if (null != previusTrackIcon) {
                previusTrackIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onResume calls this without a null check when HDMI is reported plugged, so setHdmiListner
     * must run before the fragment resumes in that state.
     */
    private HdmiActionUpdateListener hdmiListener;

    public void setHdmiListner(HdmiActionUpdateListener listener) {
        hdmiListener = listener;
    }

    /**
     * Uses the same 1 s window as mAdUpdateRunnable, applied to the slot that getClosestAdPosition
     * returns for the current position. With no player it returns true; with a player it is false
     * when there is no slot or the position is outside the window.
     */
    private boolean isInAds() {
        boolean bInAds = true;
        if (mPlayer != null) {
            long tappedPosition = mPlayer.getPosition();

            VodUplinkAdSlot slot = getClosestAdPosition((int) tappedPosition);
            if (slot != null) {
                int startTime = (int) slot.getStart_time() * 1000;
                int endTime = (int) slot.getEnd_time() * 1000;

                if (startTime - tappedPosition > 1000 || endTime - tappedPosition <= 1000) {
                    bInAds = false;
                }
            } else {
                bInAds = false;
            }
        }
        return bInAds;
    }

    /**
     * True only when the position lies between one second before the start and one second before
     * the end of the slot that getClosestAdPosition finds.
     */
    private boolean isInAds(int position) {
        boolean bInAds = false;

        VodUplinkAdSlot slot = getClosestAdPosition(position);
        if (slot != null) {
            int startTime = (int) slot.getStart_time() * 1000;
            int endTime = (int) slot.getEnd_time() * 1000;

            if (startTime - position <= 1000 && endTime - position > 1000) {
                bInAds = true;
            }
        }
        return bInAds;
    }

    /**
     * Inflates the player layout, binds all controls and wires their listeners. It then sets
     * padding for landscape phones and tablets. It also reads the power and keyguard services,
     * which onResume and networkStateReceiver use later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isFreeBeePopVisible = false;
        MsvLog.e(TAG, "hls_player onCreateView");
        mfiosPref = FiosTVApplication.getInstance()
                .getPrefManager();
        pm = (PowerManager) getActivity().getSystemService(
                Context.POWER_SERVICE);
        km = (KeyguardManager) getActivity().getSystemService(
                Context.KEYGUARD_SERVICE);

        initIdealTime();

        View viewHlsFragment = inflater.inflate(
                R.layout.vod_player, container, false);

        getActivity().getWindow().setFormat(PixelFormat.RGB_565);
        mSurfaceView = (SurfaceView) viewHlsFragment
                .findViewById(R.id.mSurfaceView1);
        mSurfaceHolder = mSurfaceView.getHolder();
        // On API 17 and higher, setSecure keeps the surface out of screenshots and off non-secure
        // displays unless screen capture is enabled.
        if(Build.VERSION.SDK_INT >= 17){
            if (!CommonUtils.isScreenCaptureEnabled()) {
                mSurfaceView.setSecure(true);
            }
        }
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.RGB_565);

        imageVw = (ImageView) viewHlsFragment.findViewById(R.id.ImgScrubbing);
        mBtnPause = (ImageView) viewHlsFragment.findViewById(R.id.play_pause);
        mBtnCC = (ImageView) viewHlsFragment.findViewById(R.id.cc);
        mBtnSAP = (ImageView) viewHlsFragment.findViewById(R.id.btnSAP);
        mLiveTVSeekBarView = (RelativeLayout) viewHlsFragment.findViewById(R.id.livetv_seekbar_parent);
        mLiveTVSeekBarView.setVisibility(View.GONE);
        mVODSeekBarView = (RelativeLayout) viewHlsFragment.findViewById(R.id.vod_seekbar_parent);
        mVODSeekBarView.setVisibility(View.VISIBLE);
        mBtnAds = (ImageView) viewHlsFragment.findViewById(R.id.btnAds);
        mVODPlayerSeekBar = (AdSeekbar) viewHlsFragment
                .findViewById(R.id.vod_seek_bar_view);
        // The seek bar gets whatever vodPlayUrlObj holds at this point. setVodPlayUrlObj does not
        // pass later values on to it.
        mVODPlayerSeekBar.setTormeZoUrlInfo(vodPlayUrlObj);
        mAudioOnlyMessage = viewHlsFragment.findViewById(R.id.message);
        mLayoutControls = (RelativeLayout) viewHlsFragment
                .findViewById(R.id.media_controls_layout);
        mLayoutPlayer = (RelativeLayout) viewHlsFragment
                .findViewById(R.id.LayoutPlayer);
        mLayoutLoading = (LinearLayout) viewHlsFragment
                .findViewById(R.id.layoutLoading);
        spinnerText = (TextView) mLayoutLoading
                .findViewById(R.id.spinner_text);

        // For VMS playback the spinner text is white. It also carries the low-bandwidth notice
        // when the device is outside the home and the blackboard flags low bandwidth.
        if (isPlayfromVMS()) {
            spinnerText.setTextColor(Color.WHITE);
            String str = "" + (getActivity().getResources().getText(R.string.spinner_text));
            if (!HydraAuthManagerUtils.isDeviceInHome() && VmsBlackboard.getInstance().isLowBandWidth) {
                FiosError e = AppUtils.getErrorObject("VMS_1066");
                str = str + "\n" + e.getErrorMessage();
            }
            spinnerText.setText(str);
        }

        mPositionText = (TextView) viewHlsFragment
                .findViewById(R.id.vod_seekbar_txt_Current);
        mPositionText.setVisibility(View.VISIBLE);
        mBtnFullScreen = (ImageButton) viewHlsFragment
                .findViewById(R.id.btnfullscreen);
        mBtnFullScreen.setVisibility(View.GONE);
        mProgramTitle = (TextView) viewHlsFragment
                .findViewById(R.id.ProgramTitle);
        mProgramSubTitle = (TextView) viewHlsFragment.findViewById(R.id
                .ProgramSubTitle);
        mWaitIcon = (ProgressBar) viewHlsFragment
                .findViewById(R.id.progressBar);
        volumeIconVms = (ImageView) viewHlsFragment.findViewById(R.id.icon_volume_vms);
        volumeIconVms.setOnClickListener(volumeClick);

        previusTrackIcon = (ImageView) viewHlsFragment.findViewById(R.id.play_previous);

        nextTrackIcon = (ImageView) viewHlsFragment.findViewById(R.id.play_next);

        imgQualitySettingsIcon = (ImageView) viewHlsFragment.findViewById(R.id.icon_quality_settings);

        mPlayerControllerView = (RelativeLayout) viewHlsFragment.findViewById(R.id.media_controls_layout);
        mSeekbarParentView = (LinearLayout) viewHlsFragment.findViewById(R.id.seekbar_layout);
        mPlayerSettingsControllerView = (LinearLayout) viewHlsFragment.findViewById(R.id.player_settings_controls);
        // This second lookup replaces the one a few lines above, so the padding helpers act on the
        // VMS controls layout.
        mPlayerControllerView = (RelativeLayout) viewHlsFragment.findViewById(R.id.vms_media_controls_layout);
        mInlineErrorMessageTextView = (TextView) viewHlsFragment.findViewById(R.id.inlineErrorMessageView);

        // The video-quality option exists only for VMS playback.
        if (mPlayfromVMS) {
            imgQualitySettingsIcon.setVisibility(View.VISIBLE);
        }

        Boolean ccstate = false;
        if (FiosTVApplication.getInstance().getPrefManager()
                .getPlayerCCOnOffStatus()) {
            ccstate = true;
        }

        // Retry hides the inline error. If the streaming source changed meanwhile, it shows that
        // dialog instead; otherwise it asks the activity to restart from mCurrentOffset.
        mRetryButton = (Button) viewHlsFragment.findViewById(R.id.con_retry);
        mRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mInlineErrorMessageTextView != null) {
                    mInlineErrorMessageTextView.setVisibility(View.GONE);
                }

                if (mRetryButton != null) {
                    mRetryButton.setVisibility(View.GONE);
                }

                if (isStreamingSourceChanged) {
                    isStreamingSourceChanged = false;
                    showStreamingSourceMsg();
                } else {
                    restartPlayer();
                }
            }
        });

        initCCStatus(ccstate);
        // Opens the quality list with the stored default preselected; the choice arrives in
        // resultReceiver.
        imgQualitySettingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] options = getResources().getStringArray(R.array.video_quality_settings);
                int selectedOption = VMSUtils.getDefaultQualityIndex();
                createqualityOptionsDialog(options, selectedOption);
            }
        });

        // Showing the controller first refreshes its hide timer, so it stays up after the seek.
        previusTrackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaControllerImpl();
                rewind();
            }
        });

        nextTrackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaControllerImpl();
                forward();
            }
        });

        this.setCCOnOffStatus();

        // Keep-screen-on is held only while playing: it is set on resume and cleared on pause.
        mBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer != null) {
                    if (mIsPaused) {
                        playResume();
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        playPause();
                        showMediaController();
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        });

        // Toggles closed captions by passing the opposite of the stored preference to
        // updateCCStatus, then refreshes the controller info.
        mBtnCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer != null) {
                    Boolean ccstate = false;
                    if (FiosTVApplication.getInstance().getPrefManager()
                            .getPlayerCCOnOffStatus()) {
                        ccstate = false;
                    } else {
                        ccstate = true;
                    }
                    updateCCStatus(ccstate);
                    mCallback.updateMediaControlsInfo();
                }
            }
        });

        mBtnSAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSAPAudioMenu();
            }
        });

        // Opens the first click URL of the ad at the current position in a viewer. isAdsPaused is
        // set first so the automatic resume in changeSeekBarVisibilityForAds does not restart
        // playback while the user is away.
        mBtnAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adPlaying) {
                    VodUplinkAdSlot slot = null;
                    if (savedSlot != null) {
                        slot = savedSlot;
                    } else if (currentSlot != null) {
                        slot = currentSlot;
                    } else {
                        adPlaying = false;
                    }
                    if (slot != null && mPlayer != null) {
                        mPos = (int) mPlayer.getPosition();
                        Vector<VodUplinkAd> ads = vodPlayUrlObj.getAd_info().getTormezoAds(slot);
                        VodUplinkAd ad = VodTormezoAdInfo.getCurrentAd(mPos, ads);
                        if (ad != null && ad.getClicks() != null && ad.getClicks().length > 0) {
                            String _url = ad.getClicks()[0];
                            isAdsPaused = true;
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(_url));
                            getActivity().startActivity(webIntent);
                        }
                    }
                }
            }
        });

        // A tap toggles the controller but cannot hide it during an ad. It returns false so the
        // touch is not consumed. For VMS playback each tap also restarts the inactivity countdown.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view,
                                   final MotionEvent motionEvent) {
                if (mLayoutControls != null) {
                    if (mLayoutControls.getVisibility() == View.VISIBLE) {
                        if (!adPlaying && !isInAds()) {
                            hideController();
                        }
                    } else {
                        showMediaController();
                    }
                }
                if (isPlayfromVMS()) {
                    resetUserInactivityHandlerInstance();
                }
                return false;
            }

        });

        mVODPlayerSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Sets padding first on the display type alone. For phones the padding is the right margin
        // from updatePlayerSettingsView; for tablets it is the bottom padding from
        // updatePlayerControllerViewForTablet.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!AppUtils.isTabletDevice(mContext)) {
                if (VODPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                    updatePlayerSettingsView(true);
                } else {
                    updatePlayerSettingsView(false);
                }
            } else {
                if (VODPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                    updatePlayerControllerViewForTablet(true);
                } else {
                    updatePlayerControllerViewForTablet(false);
                }
            }
        }
        // Runs after the block above under the same orientation test, so its choice is the one
        // left in effect. Padding is added unless the display is fullscreen and the device has no
        // soft keys.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean bWithSoftKeys = AppUtils.hasSoftKeys(getActivity().getWindowManager());
            if (!AppUtils.isTabletDevice(mContext)) {
                if (VODPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN && !bWithSoftKeys) {
                    updatePlayerSettingsView(false);
                } else {
                    updatePlayerSettingsView(true);
                }
            } else {
                if (VODPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN && !bWithSoftKeys) {
                    updatePlayerControllerViewForTablet(false);
                } else {
                    updatePlayerControllerViewForTablet(true);
                }
            }
        }

        return viewHlsFragment;
    }

    /**
     * Restores saved playback fields and starts the restore retry. It registers the local info and
     * restart receivers, installs the system UI visibility listener through reflection, and arms
     * the 60 s start timeout for on-demand playback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MsvLog.w(TAG, "onActivityCreated savedInstanceState: " + savedInstanceState);

        mContext = getActivity();

        if (savedInstanceState != null) {
            mStartTime = savedInstanceState.getLong("startTime");
            mDeviceID = savedInstanceState.getString("deviceId");
            mShowBitrate = savedInstanceState.getBoolean("showBitrate");
            mstrVideoPath = savedInstanceState.getString("fileName");
            MsvLog.e(TAG, "Video Path: " + mstrVideoPath);

            // The saved CDN cookie path is written back into the shared cookie holder of the base
            // class.
            Bundle _b = savedInstanceState.getBundle("cdnCookie");
            if (_b != null) {
                MediaPlayerFragment.mCdnCookie.cookiePath = _b.getString("path");
            }

            mHandler.postDelayed(rRestoreInstance, 1000);
        }

        localBM = LocalBroadcastManager.getInstance(getActivity());
        // The action name carries the IntentInfo extra as a suffix, so only the info broadcast
        // meant for this intent arrives. For example, IntentInfo "42" gives "com.mmi.VideoInfo42".
        String strIntentInfo = getActivity().getIntent().getExtras()
                .getString("IntentInfo");
        IntentFilter filter = new IntentFilter("com.mmi.VideoInfo"
                + strIntentInfo);
        localBM.registerReceiver(videoReceiver, filter);

        IntentFilter restartfilter = new IntentFilter(
                "SMVIDEORESTART");
        localBM.registerReceiver(videoRestartReceiver, restartfilter);

        /*
         * handling for statusbar ui visibility changes through reflection.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                UiVisibility = View.class.getMethod("setSystemUiVisibility",
                        new Class[]{Integer.TYPE});
                Class<?> classUi = null;

                try {
                    classUi = Class
                            .forName("android.view.View$OnSystemUiVisibilityChangeListener");
                } catch (ClassNotFoundException e1) {
                    MsvLog.e(TAG, e1.getMessage(), e1);
                }

                Method setUi = null;
                if (classUi != null) {
                    myOnSystemUiVisibilityChangeListener = Proxy
                            .newProxyInstance(classUi.getClassLoader(),
                                    new Class[]{classUi},
                                    new ProxyOnSystemUiVisibilityChangeListener());

                    setUi = View.class.getMethod(
                            "setOnSystemUiVisibilityChangeListener",
                            new Class[]{classUi});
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
        ShowOrHideNav(true, VODPlayerActivity.mDisplayType);
        /*
         * start a timeout dialog
         */
        if (!mPlayfromVMS) {
            // Without video info within 60 s, rTimeout reports the failure. videoReceiver, onPause
            // and removeNetworkErrorDialog cancel it.
            mHandler.postDelayed(rTimeout, 60000);
        }
        if (isPlayfromVMS()) {
            registerStreamingSourceChangeReceiver();
        }
    }

    /**
     * Starts the playback timeout.
     */
    public void startTimeOutDialog() {
        mHandler.postDelayed(rTimeout, 60000);
    }

    /**
     * Releases the player and keeps its position in seconds for restartPlayer. mIsSurfaceCreated
     * is cleared so restores wait for a new surface.
     */
    public void stopCurrentVideo() {
        mIsSurfaceCreated = false;
        if (mPlayer != null) {
            mCurrentOffset = mPlayer.getPosition() / 1000;
            // Position 0 is recorded as -1. stopPlayerandFinishActivity does the same and sets it
            // back to 0 only when playback completed.
            if (mCurrentOffset == 0) {
                mCurrentOffset = -1;
            }
            mPlayer.enableClosedCaption(false);
            stopPlay();
            mPlayer.setDisplay(null);
            mPlayer = null;
        }
    }

    /**
     * Hands the restart to the activity together with the last offset and shows the loading view
     * until playback returns.
     */
    private void restartPlayer() {
        VMSUtils.setResetRequired(false);

        if (null != getActivity()) {
            ((VODPlayerActivity) getActivity()).processVMS_OH_FLOW(mCurrentOffset);
            if (null != mLayoutLoading) {
                mLayoutLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops the player and reports time played, in seconds, for the two VMS player types.
     * videoStartTime is set in playVideoFromVMS. For example, 95500 ms elapsed gives 95.5. The
     * position timer is stopped even when there is no player.
     */
    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            isVideoPlaying = false;
            /** Omniture Tracking. */
            long timePlayedInLong = System.currentTimeMillis() - videoStartTime;
            double timePlayed = timePlayedInLong / 1000.0;
            if (VODPlayerActivity.mPlayerType == HLSVODFragment.ePlayerType.VMS_DOWNLODED_PLAYER) {
                TrackingHelper.trackDVRDownloadPlaybackEvent(program,
                        "FiOS.VMS.SNGDownloadedContentPlayEnd", timePlayed);
                HydraAnalytics.getInstance().logVMSDownloadPlaybackEnded(program, timePlayed);
            } else if (VODPlayerActivity.mPlayerType == HLSVODFragment.ePlayerType.VMS_HLS_PLAYER) {
                TrackingHelper.trackDVRStreamingEndEvent(program, timePlayed);
                HydraAnalytics.getInstance().logDVRStreamingEnd(program, timePlayed);
            }
        }
        stopUpdatePosTimer();
    }

    /**
     * Starts on-demand playback, or passes VMS paths to playVideoFromVMS. It resets the pause and
     * stop flags and builds a new player, sized to the screen in landscape terms, with this
     * fragment as its listener. It then starts playback at 0 and applies the stored caption
     * setting.
     */
    public void startPlayback(String strPath) {

        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.GONE);
        }

        if (getActivity() != null && !isDetached()) {

            if (isPlayfromVMS()) {
                playVideoFromVMS(strPath);
            } else {
                videoStartTracked = false;
                mstrVideoPath = strPath;
                if(mVODObject != null){
                    TrackingHelper.trackVideoOpenEvent(mVODObject.name, mVODObject.length,"Secure Media");
                }
                mIsPaused = false;
                mIsStop = false;

                /*
                 * Get Display Size of Device.
                 */
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                int width, height;
                // The longer side becomes the width whatever the orientation. For example, a
                // 1080×1920 portrait screen gives width 1920 and height 1080.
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

                /*
                 * fall back to a default video stream when no path is set
                 */
                if(mstrVideoPath == null) {
                    strPath = "http://streams.example/fs4/bbcws/tablet.m3u8";
                }

                /*
                 * create video player
                 */
                mPlayer = new VerizonMediaPlayer();
                // The on-demand path uses player type 1; the VMS path uses type 4.
                mPlayer.setMediaPlayerType(1);
                /*
                 * open file
                 */
                mPlayer.init(getActivity(), strPath);
                MsvLog.e(TAG, "Video Player playVideo @@@@@@@ " + strPath);
                MsvLog.prodLogging(TAG_PROD, "Data passed to SDK to play");
                /*
                 * Set Player size
                 */
                mPlayer.setDisplaySize(width, height);

                /*
                 * set callback handler
                 */
                mPlayer.setPlayerListner(this);

                //Uses Pisces Code
                if(MasterConfigUtils.isPiscesEnabled())
                {
                    // Initialize Pisces Monitoring for VOD Stream.
                    PiscesUtils.createPiscesMonitoringSessionForVOD(mVODObject, mstrVideoPath);
                }


                // A failure to start goes to onError with code 0. A failed join of the monitoring
                // session is only logged and does not stop playback.
                try {
                    mPlayer.play(strPath, mSurfaceView, 0, 0, 0);
                    mPlayer.enableClosedCaption(FiosTVApplication.getInstance()
                            .getPrefManager().getPlayerCCOnOffStatus());

                    //Uses Pisces Code
                    if(MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID != 0) {
                        try {
                            PiscesStreaming.joinPiscesStreamer(
                                    AppConstants.PISCES_SESSION_ID,
                                    mPlayer.getPlayer());
                        } catch (Exception e) {
                            MsvLog.e(TAG,"Exception in joinPiscesStreamer...",e);
                        }
                    }

                } catch (MalformedURLException e) {
                    onError("Malformed URL Exception", 0);
                    MsvLog.e(TAG, "Malformed URL Exception " + e.getMessage(), e);
                } catch (Exception e) {
                    onError("Unknown Error", 0);
                    MsvLog.e(TAG, e.getMessage(), e);
                }

                /*
                 * Add listener for seek bar
                 */
                mVODPlayerSeekBar.setOnSeekBarChangeListener(this);

                // The wait icon stays up until a buffering or render event from the player hides
                // it.
                mWaitIcon.setVisibility(View.VISIBLE);
                /*
                 * below the keep screen on.
                 */
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                sendLiveTVAnalytics = false;
            }
        }
    }

    /**
     * Gate in front of startPlayback. While the prompt is open, later calls do nothing. Otherwise
     * it logs whether the popup applies. If it applies, it keeps the URL and shows a
     * Cancel/Continue dialog whose result goes to playResultReceiver; if not, it starts playback
     * at once.
     */
    @Override
    public void playVideo(String strPath) {

        if (mRetryButton != null) {
            mRetryButton.setVisibility(View.GONE);
        }

        if (getActivity() != null && !isDetached()) {
            if (isFreeBeePopVisible) {
                MsvLog.d(TAG, "isFreeBeePopVisible: True");
            } else {

                boolean isVISPDisplay = Free_Bee_CallbackManager.getInstance()
                        .isFreeBeePopUpDisplay();
                HydraAnalytics.getInstance()
                        .logFreeBeePopon_stream_watched(isVISPDisplay,
                                (isPlayfromVMS()) ? "DVR" : "VOD");

                if (isVISPDisplay) {
                    // The requested URL is kept in pendingVideoUrl so playResultReceiver can start it once
                    // the user continues.
                    pendingVideoUrl = strPath;
                    FiosError errorObj = AppUtils.getErrorObject("FM0173");
                    CommonUtils.showFiOSAlertDialog(
                            1,
                            playResultReceiver, errorObj.getErrorTitle(),
                            errorObj
                                    .getErrorMessage()
                                    + Free_Bee_CallbackManager
                                    .getCurrentVISPStatus(), 0, "Cancel",
                            "Continue", null, false, false,
                            getActivity()
                    );
                    isFreeBeePopVisible = true;
                } else {
                    startPlayback(strPath);
                }
            }
        }
    }

    /**
     * Built without a handler, so results arrive on the sending thread; playback is therefore
     * posted to handler. Code 102 plays pendingVideoUrl, while 101 and 104 close the activity. Any result
     * clears the prompt flag.
     */
    private ResultReceiver playResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            isFreeBeePopVisible = false;
            MsvLog.w(TAG, "playResultReceiver" + resultCode);

            switch (resultCode) {
                case 102:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startPlayback(pendingVideoUrl);
                        }
                    });
                    break;
                case 101:
                case 104:
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a DVR stream. It arms the inactivity timer, reports the start, builds a type-4 player
     * and plays from the bookmark. mDuration comes from the intent in seconds and is converted to
     * ms afterwards. The position reporting timer starts at the end.
     */
    public void playVideoFromVMS(String strPath) {
    	if(mUserInactivityHandler == null){
			mUserInactivityHandler = new Handler();
		}
        MsvLog.d(TAG, "Starting VMS stream playback ...");
        mUserInactivityHandler.removeCallbacks(mUserInactivityRunnable);
        mUserInactivityHandler.postDelayed(mUserInactivityRunnable, mUserInactivtyInterval);
        mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
        videoStartTracked = false;
        mCurrentOffset = 0;
        mstrVideoPath = strPath;
        if (mVODObject != null) {
            TrackingHelper.trackVideoOpenEvent(mVODObject.name, mVODObject.length, "Secure Media");
        }
        // Start time for the time-played figure in stopPlay.
        videoStartTime = System.currentTimeMillis();
        /** Omniture Tracking. */
        if (VODPlayerActivity.mPlayerType == HLSVODFragment.ePlayerType.VMS_DOWNLODED_PLAYER) {
            TrackingHelper.trackDVRDownloadPlaybackEvent(program,
                    "FiOS.VMS.SNGDownloadedContentPlayStarted", 0.0);
            HydraAnalytics.getInstance().logVMSDownloadPlaybackStarted(program);
        } else if (VODPlayerActivity.mPlayerType == HLSVODFragment.ePlayerType.VMS_HLS_PLAYER) {
            TrackingHelper.trackDVRStreamingStartEvent(program, null);
            HydraAnalytics.getInstance().logDVRStreamingStart(program);
        }
        /*
         * reset the pause
		 */
        if (mBtnPause != null) {
            mBtnPause.setImageResource(R.drawable.pause_btn_selector);
        }
        mIsPaused = false;
        mIsStop = false;

		/*
         * Get Display Size of Device.
		 */
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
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

		/*
         * fall back to a default video stream when no path is set
		 */
        if (mstrVideoPath == null) {
            strPath = "http://streams.example/fs4/bbcws/tablet.m3u8";
        }
        mInlineErrorMessageTextView.setVisibility(View.GONE);
		/*
         * create video player
		 */
        mPlayer = new VerizonMediaPlayer();
        mPlayer.setMediaPlayerType(4);

		/*
         * open file
		 */
        mPlayer.init(getActivity(), strPath);
        MsvLog.e(TAG, "Video Player playVideo @@@@@@@ " + strPath);
        MsvLog.prodLogging(TAG_PROD, "Data passed to SDK to play from VMS");

		/*
         * set callback handler
		 */
        mPlayer.setPlayerListner(this);

        mbVmsEnable = true;
        try {
            // program_duration is in seconds, with 120 when the extra is missing or the read
            // throws. It is passed to play in seconds before the conversion below.
            mDuration = getActivity().getIntent().getIntExtra("program_duration", 120);
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            mDuration = 120;
        }

        try {
            // Outside the home, the DTCP port of the current box is parsed and passed to play. A
            // non-numeric port throws NumberFormatException, which the generic catch turns into
            // onError("Unknown Error", 0). Inside the home the port is 0. The bookmark is
            // multiplied as a long and then cast, so 95 s becomes 95000 ms.
            if (!HydraAuthManagerUtils.isDeviceInHome()) {
                mPlayer.play(strPath, mSurfaceView, mDuration,
                        (int) (mDvrBookMarkPos * 1000L), Integer.parseInt(VmsBlackboard.getInstance()
                        .getDTCPPort(VmsBlackboard.getInstance().getStb_id())));
            } else {
                mPlayer.play(strPath, mSurfaceView, mDuration,
                        (int) (mDvrBookMarkPos * 1000L), 0);
            }
			/*
			 * Set Player size
			 */
            mPlayer.setDisplaySize(width, height);

            mPlayer.enableClosedCaption(FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus());

            //Uses Pisces Code
            if(MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID != 0) {
                try {
                    PiscesStreaming.joinPiscesStreamer(
                            AppConstants.PISCES_SESSION_ID,
                            mPlayer.getPlayer());
                } catch (Exception e) {
                    MsvLog.e(TAG,"Exception in joinPiscesStreamer...",e);
                }
            }
        } catch (MalformedURLException e) {
            onError("Malformed URL Exception", 0);
            MsvLog.e(TAG, "Malformed URL Exception " + e.getMessage(), e);
        } catch (Exception e) {
            onError("Unknown Error", 0);
            MsvLog.e(TAG, e.getMessage(), e);
        }

		/*
		 * Add listener for seek bar
		 */
        mVODPlayerSeekBar.setOnSeekBarChangeListener(this);

        // Converts to ms for the rest of the fragment. For example, 1800 s becomes 1800000 ms, and
        // the seek bar max becomes 1800.
        mDuration *= 1000;
        String str = DateUtils.formatElapsedTime(mDuration / 1000);
        MsvLog.v(TAG, String.format("Duration is %s.", str));
        mVODPlayerSeekBar.setMax((int) (mDuration / 1000));
        mHandler.postDelayed(mUpdateTimeTask, 30000);

		/*
		 * below the keep screen on.
		 */
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sendLiveTVAnalytics = false;
        mBtnCC.setVisibility(View.VISIBLE);
        // The audio-track (SAP) button is offered for streamed recordings only, not downloaded
        // ones.
        if(VODPlayerActivity.mPlayerType == HLSVODFragment.ePlayerType.VMS_HLS_PLAYER) {
            mBtnSAP.setVisibility(View.VISIBLE);
        }
        isVideoPlaying = true;
        // Arms the first 4.5-minute DVR position report.
        startUpdatePosTimer();
    }

    /**
     * Cancels the inactivity callbacks, the position timer, the player and the controller Timer,
     * then unregisters every receiver this fragment registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MsvLog.v(TAG, "Player onDestroy Completed!");
        if (null != mUserInactivityHandler) {
        	mUserInactivityHandler.removeCallbacks(mUserInactivityRunnable);
            mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
            mUserInactivityHandler.removeCallbacks(mUserInactivityDialogRunnable);

            mUserInactivityHandler = null;
        }
        stopUpdatePosTimer();
        if (mPlayer != null) {
            stopPlay();
            mPlayer = null;
        }

        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        localBM.unregisterReceiver(videoReceiver);
        localBM.unregisterReceiver(videoRestartReceiver);

        // With ad data present, the saved quit time is dropped so that a later instance does not
        // read this session's pause time.
        if (vodPlayUrlObj != null) {
            quitTimeMilli = -1;
            isAdsPaused = true;
        }

        if (!Boolean.valueOf(FiosTVApplication.getAppContext().getResources()
                .getString(R.string.isMarketBuild))) {
            unRegisterPhoneStateListener();
        }

        isStreamingSourceChanged = false;
        // The receiver field is never null, but it is registered only for VMS playback. For
        // on-demand playback the system unregisterReceiver throws IllegalArgumentException, which
        // this catch logs.
        try {
            if (mStreamingSourceChangeBroadcastReceiver != null) {
                getActivity().unregisterReceiver(
                        mStreamingSourceChangeBroadcastReceiver);
                mStreamingSourceChangeBroadcastReceiver = null;
            }

        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Unless the parental flow is running, it pauses a player whose duration is known or stops one
     * with no duration yet. It also releases the Wi-Fi lock, drops the resume dialog and cancels
     * both watchdogs. With ad data present it records the quit time. VMS playback is always
     * stopped and the activity finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isParentalFlowStarted) {
            bAppResumed = false;
            MsvLog.v(TAG, "Player onPause");
            if (mPlayer != null) {
                if (mPlayer.getDuration() <= 0) {// buffering, stop the player
                    stopPlayerandFinishActivity();
                } else {
                    playPause();
                }
            }

            /*
             * wifiLock release.
             */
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
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            if (vodPlayUrlObj != null) {
                quitTimeMilli = System.currentTimeMillis();
                isAdsPaused = true;
                MsvLog.d("DAI Save quit time", quitTimeMilli + " " + System.currentTimeMillis());
            }
        }
        if (isPlayfromVMS()) {
            stopPlayerandFinishActivity();
        }
    }


    /**
     * Registers the network receiver, which onStop unregisters. It checks the ad timeout and
     * connectivity, and then either resumes, restarts, asks to resume or finishes. On success it
     * takes a Wi-Fi lock and checks HDMI.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        bAppResumed = true;

        if (vodPlayUrlObj != null) {
            isAdsPaused = false;
        }
        MsvLog.v(TAG, "Player onResume");
        boolean bTimeOut = false;
        if (vodPlayUrlObj != null) {
            MsvLog.d("DAI Timeout check", quitTimeMilli + " " + System.currentTimeMillis());
            if (quitTimeMilli > 0) {
                // Ad sessions expire after 30 × 60 × 1000 = 1800000 ms away. For example, a quit
                // time 31 minutes ago gives 1860000 ≥ 1800000, so a resume that would show the
                // dialog finishes the activity instead.
                if (System.currentTimeMillis() - quitTimeMilli >= 30 * 60 * 1000) {
                    // timeout
                    bTimeOut = true;
                    MsvLog.d("DAI is Timeout", quitTimeMilli + " " + System.currentTimeMillis());
                } else {
                    bTimeOut = false;
                }
            } else {
                bTimeOut = false;
            }
            quitTimeMilli = -1;
        }
        boolean connected = isOnline();
        mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(FiosTVApplication.getInstance().getApplicationContext());
        //Check for airplane mode and network connection
        if (!connected) {
            if (!mIsAirplaneEnabled) {
                NetworkBroken();
            } else {
                stopPlayerandFinishActivity();
            }
        } else {
            ClearNetworkBrokenDlg(true);
            // Screen on and unlocked. If nothing is known about the length or the start time, it
            // resumes the player or starts a new one; otherwise it shows the resume dialog. A
            // return from an ad viewer resumes directly, and an expired ad session finishes.
            if (pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
                if (km.inKeyguardRestrictedInputMode()) {
                    MsvLog.v(TAG, "locked.");
                } else {
                    MsvLog.v(TAG, "mPlayer " + mPlayer);
                    if (!bAppStopped) {
                        MsvLog.v(TAG, "CALLING mPlayer restart" + mPlayer);
                        if ((mstrVideoPath != null)
                                && (mstrVideoPath.length() > 0)) {
                            if ((mDuration == 0) && (mStartTime == 0)) {
                                if (mPlayer != null) {
                                    playResume();
                                } else {
                                    playVideo(mstrVideoPath);
                                }
                            } else {
                                if (!backFromDAIWebview) {
                                    if (bTimeOut) {
                                        stopPlayerandFinishActivity();
                                    } else {
                                        showResumeDlg();
                                    }
                                } else {
                                    // goback from ad
                                    playResume();
                                    backFromDAIWebview = false;
                                }
                            }
                        }
                    }
                }
            } else {
                // Screen off or locked. The same resume choice is made, without the ad timeout or
                // the ad viewer return handling.
                if ((mstrVideoPath != null) && (mstrVideoPath.length() > 0)) {
                    if ((mDuration == 0) && (mStartTime == 0)) {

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

            /*
             * resume acquire wifi lock.
             */
            WifiManager wifiManager = (WifiManager) getActivity()
                    .getSystemService(Context.WIFI_SERVICE);
            // A high-performance Wi-Fi lock is taken on resume unless one is still held; onPause
            // releases it.
            if (wifiManager != null && (wifiLock == null || !wifiLock.isHeld())) {
                wifiLock = wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        "WIFI_MODE_FULL_HIGH_PERF");
                wifiLock.acquire();
            }

        }
        HDMIObserver observer = HDMIObserver.getInstance(getActivity());
        observer.init();

        if (CommonUtils.getHdmiState()) {
            hdmiListener.actionOnHdmiPlugged();
        }
    }

    /**
     * Switches to a new intent. It clears the path, moves videoReceiver to the action for the new
     * IntentInfo, discards the current player and re-arms the start timeout. If IntentInfo is
     * missing, videoReceiver stays unregistered.
     */
    public void onNewIntent(Intent intent) {
        MsvLog.v(TAG, "Player onNewIntent");
        mLayoutLoading.setVisibility(View.VISIBLE);
        mstrVideoPath = "";

        //reset receivers.
        localBM.unregisterReceiver(videoReceiver);
        String strIntentInfo = intent.getExtras().getString("IntentInfo");
        MsvLog.v(TAG, "strIntentInfo=" + strIntentInfo);
        if (strIntentInfo == null) {
            MsvLog.e(TAG, "Could not find IntentInfo in intent");
        } else {
            // register to handle multicast address play back
            IntentFilter filter = new IntentFilter("com.mmi.VideoInfo"
                    + strIntentInfo);

            localBM.registerReceiver(videoReceiver, filter);

            if (mPlayer != null) {
                stopPlay();
                mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                mIsPaused = false;
                bIsVideoPrepared = false;
                mPlayer = null;
            }
            /*
             * start a timeout dialog
             */
            if (!mPlayfromVMS) {
                mHandler.postDelayed(rTimeout, 60000);
            }
        }
    }

    /**
     * Asks the base handler to show the controls, and does nothing while the resume dialog is up.
     * isFromFilter suppresses a single request and is then cleared.
     */
    @Override
    public void showMediaController() {
        if (mPlayer != null && (resumeDlg == null || !resumeDlg.isShowing())) {
            if(!isFromFilter) {
                handler.sendEmptyMessage(1);
            }
            isFromFilter = false;
        }
    }

    /**
     * Stamps mLastUpdateTime, which the 3 s auto-hide measures from, so a call while the controls
     * are already visible only extends their time on screen. When they are hidden, it starts a 1 s
     * refresh Timer, sets the seek bar for the ad state and shows the controls.
     */
    @Override
    public void showMediaControllerImpl() {
        /*
         * controller display for timeout.
         */
        mLastUpdateTime = new Date(System.currentTimeMillis());
        if ((mLayoutControls != null)
                && (View.GONE == mLayoutControls.getVisibility())) {
            if (tmTask != null) {
                tmTask = null;
            }
            // Runs on the Timer thread and only posts message 3. The view work happens in handler,
            // or in mAdEventHandler when ad data exists.
            tmTask = new TimerTask() {
                @Override
                public void run() {
                    if (null == vodPlayUrlObj) {
                        handler.sendEmptyMessage(3);
                    } else {
                        mAdEventHandler.sendEmptyMessage(3);
                    }
                }
            };
            if (null == mTimer) {
                mTimer = new Timer();
            }
            mTimer.schedule(tmTask, 0, 1000);

            // With an unknown duration there is nothing to seek in, so the bar and the position
            // text are blanked.
            if (mDuration == 0) {
                mVODPlayerSeekBar.setVisibility(View.GONE);
                mPositionText.setText("");
            } else {
                changeSeekBarVisibilityForAds();
            }
            if (vodPlayUrlObj != null) {
                mBtnPause.setVisibility(View.VISIBLE);
            }
            mLayoutControls.setVisibility(View.VISIBLE);
            mCallback.updateMediaControlsInfo();
            String model = Build.MANUFACTURER;
            AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            if (adPlaying) {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME, -1);
            }

            ShowOrHideNav(false, VODPlayerActivity.mDisplayType);
        }
    }

    @Override
    public void onStop() {
        MsvLog.v(TAG, "Player onStop");
        super.onStop();

        unregisterNetworkReceiver();
        if (mVODObject != null && mPlayer != null) {
            long offSet = mPlayer.getPosition()/1000;
            TrackingHelper.trackVideoStopEvent(mVODObject.name, offSet);
            TrackingHelper.trackVideoCloseEvent(mVODObject.name);

        	if(mTransactionId != null && mPurchaseType != null){
        		HydraAnalytics.getInstance().logFlexViewStreamingStopped(mVODObject, mTransactionId, mPurchaseType,offSet);
        	}
        }
    }


    /**
     * Posts message 2 so the hide runs on the handler's thread.
     */
    @Override
    public void hideController() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Cancels the refresh Timer first so that no tick can show the controls again after they are
     * hidden.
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
        mBtnPause.setVisibility(View.GONE);
        mLayoutControls.setVisibility(View.GONE);
        ShowOrHideNav(true, VODPlayerActivity.mDisplayType);
    }

    /**
     * Shows the drag target as a preview. The progress is in seconds, so progress 75 with
     * mDuration 1800000 reads "01:15/30:00".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if ((mPlayer != null) && (mIsSeeking)) {
            String str = DateUtils.formatElapsedTime(progress);
            mPositionText.setText(str + "/"
                    + DateUtils.formatElapsedTime(mDuration / 1000));
        }
    }

    /**
     * A drag is refused during a seek lock, with no player, or while any ad slot is active.
     * mIsSeeking then stays false. Otherwise the start position in ms is recorded for
     * getAdPosition.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!isSeekLock && (mPlayer != null) && (savedSlot == null) && (currentSlot == null)) {
            if (seekBar == mVODPlayerSeekBar) {
                mIsSeeking = true;
                startTrackingPosition = seekBar.getProgress() * 1000;

                long offSet = mPlayer.getPosition() / 1000;

               if (mVODObject != null) {
                    TrackingHelper.trackVideoStopEvent(mVODObject.name, offSet);
                }
            }
        }
    }

    /**
     * Returns the first slot in array order whose end time in ms is at or after the position, or
     * null without ad data. For example, with slots ending at 30 s and 330 s, position 100000
     * skips the first slot and returns the second.
     */
    private VodUplinkAdSlot getClosestAdPosition(int iNewPosition) {
        VodUplinkAdSlot reValue = null;
        int currentIndex = -1;
        if (vodPlayUrlObj != null) {
            VodUplinkAdSlot[] slots = vodPlayUrlObj.getAd_info().getSlots();

            for (int i = 0; i < slots.length; i++) {
                if (((int) slots[i].getEnd_time()) * 1000 >= iNewPosition) {
                    currentIndex = i;
                    break;
                }
            }
            if (currentIndex >= 0) {
                reValue = slots[currentIndex];
            }
            return reValue;
        }
        return reValue;
    }

    /**
     * Used only for forward drags. Among slots that start after the drag start and at or before
     * the target, it keeps the last one, stores it in savedSlot and returns its start in ms;
     * otherwise it returns -1. For example, a drag from 100 s to 700 s over slots starting at 300
     * s and 600 s returns 600000.
     */
    private int getAdPosition(int iNewPosition) {
        int reValue = -1;
        int currentIndex = -1;
        if (startTrackingPosition >= 0 && iNewPosition > startTrackingPosition) {
            if (vodPlayUrlObj != null) {
                VodUplinkAdSlot[] slots = vodPlayUrlObj.getAd_info().getSlots();
                for (int i = 0; i < slots.length; i++) {
                    int startTime = (int) slots[i].getStart_time() * 1000;
                    if (startTime <= iNewPosition && startTime > startTrackingPosition) {
                        currentIndex = i;
                    } else if (startTime > iNewPosition) {
                        break;
                    }
                }
                if (currentIndex >= 0) {
                    reValue = (int) slots[currentIndex].getStart_time() * 1000;
                    savedSlot = slots[currentIndex];
                }
                return reValue;
            }
        }
        return reValue;
    }

    /**
     * Ends a drag. It pings the seek, then redirects it around ads: a forward drag past an ad
     * start plays that ad first, and a backward drag into an ad lands 1 s after the ad's end.
     * While a forced ad is pending the drag is ignored and only mIsSeeking is cleared.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!isSeekLock && (mPlayer != null) && (savedSlot == null)) {
            if (seekBar == mVODPlayerSeekBar) {
                int iNewPosition = seekBar.getProgress() * 1000;

                MsvLog.v(TAG, "Seek To " + iNewPosition);

                mPingManager.ping(vodPlayUrlObj,
                        TormeZoPingManager.PingEvent.SEEK,
                        (int) iNewPosition / 1000,
                        (int) startTrackingPosition / 1000);

                if (vodPlayUrlObj != null) {
                    // Forward: the player seeks to the ad start instead, and the real target waits
                    // in savedPosition until mAdUpdateRunnable sees the ad end.
                    if (startTrackingPosition < iNewPosition) {
                        int adposition = getAdPosition(iNewPosition);
                        if (adposition >= 0) {
                            savedPosition = iNewPosition;
                            iNewPosition = adposition;
                            adPlaying = true;
                            changeSeekBarVisibilityForAds();
                        }
                    } else {
                        // rewind
                        if (isInAds(iNewPosition)) {
                            adPlaying = false;
                            iNewPosition = (int) (getClosestAdPosition(iNewPosition).getEnd_time() * 1000 + 1000);
                            MsvLog.d("DAI rewind into ads", "seek to cloest ads end " + iNewPosition);
                        }
                    }
                    // Ends the drag record so that getAdPosition cannot reuse it.
                    startTrackingPosition = -1;
                }
                mPlayer.seekTo(iNewPosition);

                // VMS seeks lock further seeking; buffer-ready events in onPlayerEvent clear
                // isSeekLock again.
                if (isPlayfromVMS()) {
                    enaableSeekLock();
                }

				/*
				 * start resume playback in case user seek from pause mode
		 		 */
                if (isPlayfromVMS() && mIsPaused) {
                    mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                    if (mBtnPause != null) {
                        mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                    }
                    mIsPaused = false;
                }
                int offSet = iNewPosition / 1000;
                if (mVODObject != null) {
                    TrackingHelper.trackVideoPlayEvent(mVODObject.name, offSet);
                }

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
                }
                mIsSeeking = false;
            }
        } else if (seekBar == mVODPlayerSeekBar) {
            mIsSeeking = false;
        }
    }

    /**
     * Resumes the player. It starts a monitoring session if none exists and clears ad state at
     * position 0. It then restarts the ad poller and the 30 s bookmark task and reports the play
     * event.
     */
    @Override
    public void playResume() {
        if (mPlayer != null) {
            if(MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID ==0) {
                PiscesUtils.createPiscesMonitoringSessionForVOD(mVODObject, mstrVideoPath);

                if(AppConstants.PISCES_SESSION_ID != 0) {
                    try {
                        PiscesStreaming.joinPiscesStreamer(
                                AppConstants.PISCES_SESSION_ID,
                                mPlayer.getPlayer());
                    } catch (Exception e) {
                        MsvLog.e(TAG,"Exception in joinPiscesStreamer...",e);
                    }
                }
            }
            // At position 0 nothing has played, so saved ad slots and jump targets from earlier
            // playback no longer apply.
            if (null != vodPlayUrlObj && mPlayer.getPosition() == 0) {
                clearDAISavedData();
            }
            mPlayer.resume();
            if (mIsBuffering) {
                if (mWaitIcon != null) {
                    mWaitIcon.setVisibility(View.VISIBLE);
                }
            }
            if (null != vodPlayUrlObj) {
                mAdEventHandler.removeCallbacks(mAdUpdateRunnable);
                mAdEventHandler.postDelayed(mAdUpdateRunnable, 1000);
            }
            if (isPlayfromVMS()) {
                mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
            }
            mBtnPause.setImageResource(R.drawable.pause_btn_selector);
            mIsPaused = false;

            mHandler.postDelayed(mUpdateTimeTask, 30000);
            long offSet = mPlayer.getPosition()/1000;
            if (mVODObject != null) {
                TrackingHelper.trackVideoPlayEvent(mVODObject.name, offSet);
            }
        }
    }

    /**
     * The offset is read before pausing for the stop event. The bookmark task and the ad poller
     * are stopped. For VMS the pause inactivity timer is armed, and a "pause" bookmark is
     * broadcast.
     */
    public void playPause() {
        if (mPlayer != null) {
            long offSet = mPlayer.getPosition()/1000;
            mPlayer.pause();
            if (mIsBuffering) {
                if (mWaitIcon != null) {
                    mWaitIcon.setVisibility(View.GONE);
                }
            }
            mBtnPause.setImageResource(R.drawable.btn_play_vod);

            if (mVODObject != null) {
                TrackingHelper.trackVideoStopEvent(mVODObject.name, offSet);
            }

            mIsPaused = true;

            mHandler.removeCallbacks(mUpdateTimeTask);

            if (isPlayfromVMS()) {
                mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                mUserInactivityHandler.postDelayed(mUserInactivityInPauseRunnable, mUserInactivtyIntervalInPause);
            }
            
            if (null != vodPlayUrlObj) {
                mAdEventHandler.removeCallbacks(mAdUpdateRunnable);
            }

            BroadcastBookmarkInfo("pause");
        }
    }

    /**
     * Stores the current position in whole seconds for a later restart.
     */
    public void setPos() {
        if (mPlayer != null) {
            mCurrentOffset = mPlayer.getPosition() / 1000;
        }
    }

    /**
     * Stops playback for good. It broadcasts an "end" bookmark when playback completed with the
     * network up (offset reset to 0) and a "stop" bookmark otherwise. It then releases the player,
     * finishes the activity and reports stop and close.
     */
    @Override
    public void stopPlayerandFinishActivity() {
        if (null != vodPlayUrlObj) {
            mAdEventHandler.removeCallbacks(mAdUpdateRunnable);
        }
        mIsPaused = false;
        mIsStop = true;
        isStreamingSourceChanged = false;
        long offSet = 0;

        if (mPlayer != null) {
            offSet = mPlayer.getPosition() / 1000;
            mCurrentOffset = offSet;
            if (mCurrentOffset == 0) {
                mCurrentOffset = -1;
            }
            if (mPlayBackComplete && !bNetworkBroken) {
                mCurrentOffset = 0;
                MsvLog.v(TAG, "movie ended");
                BroadcastBookmarkInfo("end");
            } else {
                BroadcastBookmarkInfo("stop");
            }
            stopPlay();
            mPlayer = null;
            MsvLog.v(TAG, "MediaPlayer release.");
        }
        if (getActivity() != null) {
            getActivity().finish();
        }

        if (mVODObject != null) {
            TrackingHelper.trackVideoStopEvent(mVODObject.name, offSet);
            TrackingHelper.trackVideoCloseEvent(mVODObject.name);
        }

        if (mVODObject != null && mTransactionId != null && mPurchaseType != null) {
            HydraAnalytics.getInstance().logFlexViewStreamingStopped(
                    mVODObject, mTransactionId, mPurchaseType, offSet);
        }
    }

    /**
     * The player may call back from its own thread. Each event is posted to mPlayerEventHandler so
     * that the view and field updates run on the thread that built the fragment.
     */
    @Override
    public void onPlayerEvent(final int nID, final int nParam1, final int nParam2) {

        mPlayerEventHandler.post(new Runnable() {
            @Override
            public void run() {

                switch (nID) {
                    // Duration is now known in ms. The seek bar gets its length and max in
                    // seconds, and playback jumps to mStartTime when the duration is positive.
                    case 101: {

                        if (mPlayer == null) {
                            break;
                        }
                        mDuration = mPlayer.getDuration();
                        mVODPlayerSeekBar.setVideoLength(mDuration);
                        if (mVODObject != null) {
                            String lengthOfMedia = DateUtils.formatElapsedTime(mDuration / 1000);
                            TrackingHelper.trackVideoOpenEvent(mVODObject.name, lengthOfMedia,"Secure Media");
                        }
                        String str = DateUtils.formatElapsedTime(mDuration / 1000);
                        MsvLog.v(TAG, String.format("Duration is %s.", str));
                        mVODPlayerSeekBar.setMax((int) (mDuration / 1000));

                        if (mDuration > 0) {
                            mPlayer.seekTo((int) mStartTime);
                        }
                        mHandler.postDelayed(mUpdateTimeTask, 30000);
                    }
                    break;
                    case 3: {
                        onError("", 3);
                    }
                    break;
                    // Completion, per its log. On-demand playback always handles it; VMS playback
                    // is skipped while an inline error shows or the session was bumped off. With
                    // the network up it either loops from 0 or stops and finishes.
                    case 4: {
                        if ((!isInlineMsgShown() && !isBumpedOff()) || !isPlayfromVMS()) {
                            MsvLog.v(TAG, "EVENTTYPE_COMPLETION");
                            mPlayBackComplete = true;

                            if (!bNetworkBroken) {
                                boolean bRestart = false;
                                /*
                                 * play complete, handle video looping
                                 */
                                if (mDuration > 0) {
                                    bRestart = IsVideoLooping();
                                }
                                if (bRestart) {
                                    MsvLog.v(TAG, "VideoLooping is on, restart...");
                                    mPlayer.pause();
                                    mPlayBackComplete = false;
                                    mPlayer.seekTo(0L);
                                    mPlayer.resume();
                                } else {
                                    stopPlayerandFinishActivity();
                                }
                            }
                        }

                    }
                    break;
                    case 6: {
                        MsvLog.v(TAG, "Event BUFFER_STATUS, nParam1: " + nParam1);

                        // Buffer level 99 or above counts as ready: controls unlock and the 60 s
                        // network watchdog is cancelled. Below 99, seeking locks and the watchdog
                        // is armed.
                        if (nParam1 >= 99) {
                            isSeekLock = false;
                            mIsBuffering = false;
                            enablePlayerControls(true);
                            mWaitIcon.setVisibility(View.GONE);
                            mHandler.removeCallbacks(rNetworkBroken);
                        } else {
                            if(mLayoutLoading != null) {
                                mLayoutLoading.setVisibility(View.GONE);
                            }
                            isSeekLock = true;
                            mIsBuffering = true;
                            enablePlayerControls(false);

                            /*
                             * it will be cancelled if buffer is ready.
                             */
                            mWaitIcon.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(rNetworkBroken, 60000);
                        }
                        mVODPlayerSeekBar.setSecondaryProgress(nParam1);
                    }
                    break;
                    // In portrait the surface keeps the video's aspect ratio at full screen width;
                    // the multiplication comes before the division. For example, width 1080 and a
                    // 1280×720 video give 1080 × 720 / 1280 = 607. In landscape it fills the
                    // screen.
                    case 11: {
                        mVideoWidth = nParam1;
                        mVideoHeight = nParam2;
                        MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSIZECHANGED, width: "
                                + mVideoWidth + " and " + mVideoHeight);
                        mCallback.onFragmentEvent(HLSVODFragment.FragmentEventType.VIDEOSIZE_CHANGED, null);

                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                        if ((mVideoWidth != 0) && (mVideoHeight != 0)) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                lp.width = dm.widthPixels;
                                lp.height = dm.widthPixels
                                        * mVideoHeight / mVideoWidth;
                                MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSIZECHANGED Portriat width::"
                                        + lp.width + " and " + lp.height);
                            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                lp.width = dm.widthPixels;
                                lp.height = dm.heightPixels;
                                MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSIZECHANGED Landscape width::"
                                        + lp.width + " and " + lp.height);
                            }

                            mSurfaceView.setLayoutParams(lp);
                        }
                    }
                    break;
                    // Render start, per its log. It flags a rented stream and offers SAP when
                    // there is more than one audio track. It sends the one-time play tracking and
                    // the start ping, and starts the ad poller.
                    case 7: {

                        if (getActivity() instanceof VODPlayerActivity) {
                            if ("Rented"
                                    .equalsIgnoreCase(((VODPlayerActivity) getActivity()).purchaseType)) {
                                FiosTVApplication.isRentedMovieStreamed = true;
                            }
                        }

                        if(mPlayer != null) {
                            mPlayer.queryAudioTrack();
                            if (mPlayer.getAudioTrackSize() > 1) { // enable SAP if more than one audio track is available
                                mCallback.showSAPIconsIfSupported(true);
                                mBtnSAP.setVisibility(View.VISIBLE);
                            }
                        }

                        // videoStarted makes the play tracking fire once per start.
                        if (videoStarted && (mPlayer != null)) {
                            long offset = mPlayer.getPosition() / 1000;
                            if (mVODObject != null) {
                                TrackingHelper.trackVideoPlayEvent(mVODObject.name, offset);

                                TrackingHelper.trackVODPlaybackInteractionsEvent(mVODObject);
                            }
                            videoStarted = false;
                        }

                        if (null != mPlayer) {
                            long currentOffset = mPlayer.getPosition() / 1000;
                            mPingManager.ping(vodPlayUrlObj,
                                    TormeZoPingManager.PingEvent.START,
                                    currentOffset);
                        }

                        if (null != vodPlayUrlObj) {
                            mAdEventHandler
                                    .removeCallbacks(mAdUpdateRunnable);
                            mAdEventHandler.postDelayed(mAdUpdateRunnable,
                                    1000);
                        }
                        MsvLog.v(TAG, "Event EVENTTYPE_VIDEORENDERSTART");
                        break;
                    }
                    // Buffering ended, per its log: it undoes what the start-buffering event set.
                    case 8: {
                        MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSTOPBUFF");
                        mWaitIcon.setVisibility(View.GONE);
                        isSeekLock = false;
                        mIsBuffering = false;
                        enablePlayerControls(true);
                        mHandler.removeCallbacks(rNetworkBroken);
                        break;
                    }
                    case 12: {
                        MsvLog.v(TAG, "Event EVENTTYPE_VIDEOSTARTBUFF");
                        isSeekLock = true;
                        mIsBuffering = true;
                        enablePlayerControls(false);

                        /*
                         * it will be canceled if buffer is ready.
                         */
                        mWaitIcon.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(rNetworkBroken, 60000);
                        break;
                    }
                    case 9: {
                        MsvLog.v(TAG, "OnRequest http download failed");
                        break;
                    }
                    // Applies the stored caption preference once caption data is available, per
                    // the CC button shown next.
                    case 10: {
                        mPlayer.selectClosedCaptionType(FiosTVApplication.getInstance()
                                .getPrefManager().getPlayerCCOnOffStatus());
                        mBtnCC.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        switch (nParam1) {
                            case 14:
                                MsvLog.v(TAG, "OnEvent MEDIATYPE_CHANGED, AVAILABLE_PUREVIDEO");
                                break;
                            case 15:
                                MsvLog.v(TAG, "OnEvent MEDIATYPE_CHANGED, AVAILABLE_PUREAUDIO");
                                // The audio-only warning is shown only while playback runs.
                                if (!mIsPaused) {
                                    showAudioWarningMsg(true);
                                }
                                break;
                            case 13:
                                MsvLog.v(TAG, "OnEvent MEDIATYPE_CHANGED, AVAILABLE_AUDIOVIDEO");
                                showAudioWarningMsg(false);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // The message for box count above 1 differs from the single-box one. It is
                    // prepended to the text already shown (bIsAppend true).
                    case 21: {
                        String strErrorCode = "9106";
                        if (VmsMobilityController.getInstance().getAvailableBoxCount() > 1) {
                            strErrorCode = "9107";
                        }
                        showInlineMessageOnPlayer(strErrorCode, true);
                        break;
                    }
                    // These error events each show one inline code and report it, and are ignored
                    // once an inline message shows or the session was bumped off.
                    case 19: {
                        if (!isInlineMsgShown() && !isBumpedOff()) {
                            String errMsg = null;
                            String strErrorCode = "9107";
                            showInlineMessageOnPlayer(strErrorCode, false);
                            errMsg = getErrorMsg(strErrorCode);
                            TrackingHelper.trackDVRStreamingErrors("SDK", strErrorCode + ":" + errMsg);
                            HydraAnalytics.getInstance().logDVRStreamingErrors("SDK", strErrorCode, errMsg);
                        }
                        break;
                    }
                    case 20: {
                        if (!isInlineMsgShown() && !isBumpedOff()) {
                            String errMsg = null;
                            String strErrorCode = "VMS_1065";
                            showInlineMessageOnPlayer(strErrorCode, false);
                            errMsg = getErrorMsg(strErrorCode);
                            TrackingHelper.trackDVRStreamingErrors("SDK", strErrorCode + ":" + errMsg);
                            HydraAnalytics.getInstance().logDVRStreamingErrors("SDK", strErrorCode, errMsg);
                        }
                        break;
                    }
                    case 18: {
                        if (!isInlineMsgShown() && !isBumpedOff()) {
                            String errMsg = null;
                            String strErrorCode = "VMS_1061";
                            showInlineMessageOnPlayer(strErrorCode, false);
                            errMsg = getErrorMsg(strErrorCode);
                            TrackingHelper.trackDVRStreamingErrors("SDK", strErrorCode + ":" + errMsg);
                            HydraAnalytics.getInstance().logDVRStreamingErrors("SDK", strErrorCode, errMsg);
                        }

                        // Logs link quality for the error: Wi-Fi speed and signal, or mobile
                        // signal on devices with mobile data.
                        if (CommonUtils.isConnectedToWiFi()) {
                            try {
                                MsvLog.d(TAG, "Wifi getWifiConnectionSpeed:" + CommonUtils.getWifiConnectionSpeed());
                                MsvLog.d(TAG, "Wifi getWiFiSignalInPercentage:" + CommonUtils.getWiFiSignalInPercentage());
                            } catch (Exception e) {
                                MsvLog.e(TAG, "Exception in getting speed" + e.getMessage(), e);
                            }
                        } else if (CommonUtils.isMobileDataCapableDevice()) {
                            try {
                                MsvLog.d(TAG, "Mobile Network Quality:" + CommonUtils.getMobileNetworkStrengthQuality());
                                MsvLog.d(TAG, "Mobile Network Strength in Dbm:" + CommonUtils.getMobileNetworkStrengthInDbm());
                            } catch (Exception e) {
                                MsvLog.e(TAG, "Exception in getting Mobile Network data" + e.getMessage(), e);
                            }
                        }
                        break;
                    }
                    case 22: {
                        handleVMSBitrate(nParam1, nParam2);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onMediaObjectReceive(Object obj,String hCookie) {
    }

    private void handleVMSBitrate(int cBitrate, int hBitrate) {
        PiscesUtils.setBitrate(cBitrate,hBitrate);
    }

    /**
     * Codes containing "VZM_" are looked up in the VZM table and all others in the VMS table. If
     * the lookup fails, a single space is returned.
     */
    private String getErrorMsg(String errorId) {
        FiosError fioserr;
        if (null != errorId && errorId.contains("VZM_")) {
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
     * Shows an error over the player with a retry button and stops playback. With bIsAppend the
     * new message is put in front of the current text instead of adding the code line. A non-zero
     * position is kept for the retry.
     */
    public void showInlineMessageOnPlayer(String errorId, boolean bIsAppend) {
        if (!isDetached() && getActivity() != null) {

            FiosError fioserr;
            if (null != errorId && errorId.contains("VZM_")) {

                fioserr = AppUtils.getErrorObjectForVZMRequest(errorId);
                String errorMsg = fioserr.getErrorMessage();
                if (null != errorId
                        && "VZM_PLAYER_CONNECTION_ERROR".equalsIgnoreCase(errorId)) {

                    // An empty connection-error message is replaced with a default text before
                    // display.
                    if (null != errorMsg && errorMsg.isEmpty()) {
                        fioserr.setErrorMessage("Currently experiencing streaming connection issues. Please try again later.");
                    }
                }
            } else {
                fioserr = AppUtils.getErrorObjectForVMSRequest(errorId);
            }
            mWaitIcon.setVisibility(View.GONE);

            String str = fioserr.getErrorMessage() + "\nError Code:" + fioserr.getErrorCode();
            if (bIsAppend) {
                str = fioserr.getErrorMessage() + mInlineErrorMessageTextView.getText();
            }

            mInlineErrorMessageTextView.setText(str);
            mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(rNetworkBroken);

            if (mRetryButton != null) {
                mRetryButton.setVisibility(View.VISIBLE);
            }
            long no = 0;
            if (mPlayer != null) {
                no = mPlayer.getPosition() / 1000;
            }

            // stopPlay leaves mPlayer set, so a later call would read 0. Skipping 0 keeps the
            // offset from the first error.
            if (no != 0) {
                mCurrentOffset = no;
            }

            MsvLog.i("XMPP ", "mCurrentOffset:" + mCurrentOffset);
            //Uses Pisces Code :Tracking error
            if (MasterConfigUtils.isPiscesEnabled() && fioserr != null) {
                PiscesUtils.onError(fioserr.getErrorMessage());
            }

            stopPlay();
        }
    }

    /**
     * Always false for on-demand playback, so the completion event is never suppressed there.
     */
    public boolean isInlineMsgShown() {
        return (isPlayfromVMS() && mInlineErrorMessageTextView != null && mInlineErrorMessageTextView.getVisibility() == View.VISIBLE);
    }

    /**
     * Like showInlineMessageOnPlayer with literal text. It neither shows the retry button nor
     * stops the player.
     */
    public void showInlineStringOnPlayer(String errMsg, boolean bIsAppend) {
        mWaitIcon.setVisibility(View.GONE);

        String str = errMsg;
        if (bIsAppend) {
            str = errMsg + mInlineErrorMessageTextView.getText();
        }

        mInlineErrorMessageTextView.setText(str);
        mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(rNetworkBroken);
    }

    public void removeNetworkErrorDialog() {
        if (null != mLayoutLoading) {
            mLayoutLoading.setVisibility(View.GONE);
        }
        ClearNetworkBrokenDlg(true);
        mHandler.removeCallbacks(rNetworkBroken);
        mHandler.removeCallbacks(rTimeout);
    }

    /**
     * Sends the bookmark for on-demand playback only, and only when the duration is known and
     * mDeviceID is set. A position equal to the duration is saved as 0 so that the title starts
     * over. The query string is cut from the URL, so "a/b.m3u8?t=1" is sent as "a/b.m3u8".
     */
    public void BroadcastBookmarkInfo(String reason) {
        if (mDuration == 0 || isPlayfromVMS()) {
            return;
        }

        Date timeNow = new Date(System.currentTimeMillis());
        if (mDeviceID == null) {
            MsvLog.v(TAG, "Bookmark is not supported");
        } else {
            MsvLog.v(TAG, "@@@@@@@@@@Broadcast Begin@@@@@@@@-" + timeNow);

            long mBookMarkPos = mPlayer.getPosition();
            if (mBookMarkPos == mDuration) {
                mBookMarkPos = 0;
            }

            Intent intent = new Intent();
            int posPort = mstrVideoPath.indexOf("?");
            String videoURL = mstrVideoPath;
            if (posPort != -1) {
                videoURL = mstrVideoPath.substring(0, posPort);
            }
            MsvLog.v(TAG, "broadcast URL: " + videoURL);

            intent.setAction("SMBOOKMARK");
            intent.putExtra("VideoURL", videoURL);
            intent.putExtra("StartTime", mBookMarkPos);
            intent.putExtra("DeviceID", mDeviceID);
            intent.putExtra("Reason", reason);

            localBM.sendBroadcast(intent);
            MsvLog.v(TAG, "@@@@@@@@@@Broadcast  End@@@@@@@@");
        }
    }

    /**
     * Same URL trimming as BroadcastBookmarkInfo. It sends only the URL and device id under the
     * SMUPDATESTARTTIME action, and also requires a known duration and device id.
     */
    @Override
    public void BroadCastUpdateStartTime() {

        if (mDuration == 0) {
            return;
        }
        Date timeNow = new Date(System.currentTimeMillis());

        if (mDeviceID == null) {
            MsvLog.v(TAG, "Bookmark is not supported");
        } else {
            MsvLog.v(TAG, "****Broadcast Begin****-" + timeNow);

            MsvLog.v(TAG, "VideoURL: " + mstrVideoPath);
            MsvLog.v(TAG, "DeviceID: " + mDeviceID);

            Intent intent = new Intent();
            int posPort = mstrVideoPath.indexOf("?");
            String videoURL = mstrVideoPath;
            if (posPort != -1) {
                videoURL = mstrVideoPath.substring(0, posPort);
            }
            MsvLog.v(TAG, "broadcast URL: " + videoURL);

            intent.setAction("SMUPDATESTARTTIME");

            intent.putExtra("VideoURL", videoURL);
            intent.putExtra("DeviceID", mDeviceID);

            localBM.sendBroadcast(intent);
            MsvLog.v(TAG, "****Broadcast  End****");
        }
    }

    /*
    * This is called when network connection is broken.
    */
    @Override
    public void NetworkBroken() {
        if (VODPlayerActivity.mPlayerType == HLSVODFragment.ePlayerType.VMS_DOWNLODED_PLAYER
                || isDetached() || !isVisible() || isPlayfromVMS()) {
            return;
        }

        String errMsg = FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.NetworkBroken);
        MsvLog.e(TAG, errMsg);


        if(MasterConfigUtils.isPiscesEnabled()) {
            //Uses Pisces Code
            PiscesUtils.onError(errMsg);
        }

        if (networkBrokenDlg == null) {
            String branding = null;
            try {
                branding = mVODObject.product.getBranding();
            } catch (NullPointerException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            }
            OmniTouchManager.getInstance(mContext)
                    .sendOmniTouchEventStreamingVODFailure(branding, null, errMsg);

            networkBrokenDlg = showMessage(errMsg);
        }
        bNetworkBroken = true;

        String progTitle = getActivity().getIntent().getStringExtra("progName");
        HydraAnalytics.getInstance().logFlexViewStreamingError(mVODObject, progTitle, "flex view streaming error", errMsg);


    }

    public void PlayStop() {
        if (mPlayer != null) {
            stopPlay();
            mPlayer = null;
        }
    }

    /**
     * Reports the error to analytics with the code as text and to the failure event. It always
     * returns true, so callers treat the error as handled.
     */
    public boolean onError(String message, int what) {
        super.onError(message, what, null);
        MsvLog.v(TAG, "Error message, what is " + what + " message is " + message);


        if (getActivity() != null) {
            String progTitle = getActivity().getIntent().getStringExtra("progName");

            HydraAnalytics.getInstance()
                    .logFlexViewStreamingError(mVODObject, progTitle, String.valueOf(what), message);

            String branding = null;

            try {
                branding = mVODObject.product.getBranding();
            } catch (NullPointerException e) {
                MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
            }

            OmniTouchManager.getInstance(getActivity())
                    .sendOmniTouchEventStreamingVODFailure(branding, Integer.toString(what), message);
        }

        return true;
    }

    public void setVODObject(StreamingItem obj) {
        mVODObject = obj;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public void setPurchaseType(String purchaseType) {
        mPurchaseType = purchaseType;
    }

    public boolean isPlayfromVMS() {
        return mPlayfromVMS;
    }

    public void setPlayfromVMS(boolean playfromVMS) {
        mPlayfromVMS = playfromVMS;
    }

    public void setPlayVODContent(boolean playVODContent) {
        this.mPlayVODContent = playVODContent;
    }

    /**
     * Result of the source-changed dialog: code 101 stops playback and closes the activity, and
     * other codes are ignored.
     */
    private ResultReceiver streamingSourceChanged = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if(101 == resultCode){
                stopPlayerandFinishActivity();
            }
        }
    };

    /**
     * mDuration here is the recording length. playVideoFromVMS later replaces it with the intent's
     * program_duration.
     */
    public void setDVRProgramDetails(Program prog) {
        program = prog;
        mDvrId = program.getDvrID();
        mDuration = program.getRecDuration();
    }

    public void createqualityOptionsDialog(String[] values, int selectedOption) {
        String negativeButtonText = getResources().getString(R.string.cancel);
        CommonUtils.showFiOSAlertDialogSingleChoiceSelection(
                16,
                resultReceiver,
                mContext.getResources().getString(R.string.video_settings),
                null,
                -1,
                null,
                negativeButtonText,
                null,
                true,
                true,
                selectedOption,
                values,
                getActivity(),
                true,
                true);
    }

    /**
     * Code 105 carries a quality choice. The selected index is stored as the resolution and
     * bitrate, and the new resolution is sent for the program's channel.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (105 == resultCode) {
                int selectedOption = PreferenceCustomListAdapter.getData();

                VMSUtils.setResolutionAndBitrate(selectedOption);
                new SetStreamingResolutionCmd(VODStreamingPlayerFragment.this, program.getChannelNumber(), 0, true).execute();
            }
        }
    };

    /**
     * Stores the chosen audio track and resends the streaming settings for this recording.
     */
    @Override
    public void changeAudioLang(int index) {
        VMSUtils.setAudioLanguage(index);
        new SetStreamingResolutionCmd(this, 0, mDvrId, false).execute();
    }

    /**
     * Steps forward SEEK_TIME ms. When less than that remains, it lands 2 s before the end; for
     * example, 10000 ms left gives current + 8000. With 2 s or less left it does nothing. A seek
     * during a VMS pause counts as resuming.
     */
    public void forward() {
        if (!isSeekLock) {
            if (isPlayfromVMS()) {
                enaableSeekLock();
            }
            if (null != mPlayer) {
                mCurrentTime = mPlayer.getPosition();
                mDuration = mPlayer.getDuration();
            }
            if (mCurrentTime < mDuration) {
                long differece = mDuration - mCurrentTime;
                long seekTo = SEEK_TIME;
                if (differece < SEEK_TIME) {
                    seekTo = differece - 2000L;
                }
                if (seekTo > 0) {
                    seekTo = mCurrentTime + seekTo;
                    if (null != mPlayer) {
                        mPlayer.seekTo(seekTo);

                        if (isPlayfromVMS() && mIsPaused) {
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
     * Steps back SEEK_TIME ms. Nearer the start it lands at 1000 ms; for example, position 4000
     * gives a step of 3000 and a target of 1000. At 1000 ms or earlier it does nothing.
     */
    public void rewind() {
        if (!isSeekLock) {
            if (isPlayfromVMS()) {
                enaableSeekLock();
            }

            long seekTo = SEEK_TIME;
            if (null != mPlayer) {
                mCurrentTime = mPlayer.getPosition();
                mDuration = mPlayer.getDuration();
            }
            int differece = (int) mCurrentTime;
            if (differece < SEEK_TIME) {
                seekTo = differece - 1000;
            }
            if (seekTo > 0) {
                seekTo = mCurrentTime - seekTo;
                if (null != mPlayer) {
                    mPlayer.seekTo(seekTo);

                    if (isPlayfromVMS() && mIsPaused) {
                        mUserInactivityHandler.removeCallbacks(mUserInactivityInPauseRunnable);
                        mBtnPause.setImageResource(R.drawable.pause_btn_selector);
                        mIsPaused = false;
                    }
                }
            }
        }
    }


    @Override
    public void onCommandSuccess(Command c) {
        if (c instanceof SetStreamingResolutionCmd) {
        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        if (c instanceof SetStreamingResolutionCmd) {
        }
    }

    /**
     * Restarts the inactivity countdown from now; does nothing until playVideoFromVMS has created
     * the handler.
     */
    public void resetUserInactivityHandlerInstance() {
        if (null != mUserInactivityHandler) {
            mUserInactivityHandler.removeCallbacks(mUserInactivityRunnable);
            mUserInactivityHandler.postDelayed(mUserInactivityRunnable, mUserInactivtyInterval);
        }
    }

    /**
     * New ad data also resets the ping failure state so that pings resume.
     */
    public void setVodPlayUrlObj(VodPlayUrlObj obj) {
        vodPlayUrlObj = obj;
        if (mPingManager != null) {
            mPingManager.setRequestFailed(false);
        }
    }

    /**
     * On phones, pads the controller and seek bar on the right by the navigation bar height, or by
     * the nav bar dimension when the system reports 0. Passing false removes the padding. Kindle
     * tablets and API levels below 14 are left unchanged.
     */
    public void updatePlayerSettingsView(boolean canAddRightMargin) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (!AppUtils.isKindleTablet()) {
                    int height = getNavigationBarHeight();
                    int marginRight = 0;
                    if (null != mPlayerControllerView) {
                        marginRight = getResources().getDimensionPixelSize(R.dimen.activity_nav_bar_height);
                        if (canAddRightMargin) {
                            if (height == 0) {
                                mPlayerControllerView.setPadding(0, 0,
                                        marginRight, 0);
                            } else {
                                mPlayerControllerView.setPadding(0, 0,
                                        height, 0);
                            }
                        } else {
                            mPlayerControllerView.setPadding(0, 0, 0, 0);
                        }
                    }

                    if (null != mSeekbarParentView) {
                        if (canAddRightMargin) {
                            if (height == 0) {
                                mSeekbarParentView.setPadding(0, 0,
                                        marginRight, 0);
                            } else {
                                mSeekbarParentView.setPadding(0, 0,
                                        height, 0);
                            }
                        } else {
                            mSeekbarParentView.setPadding(0, 0, 0, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * On tablets, sizes the controller to its content and pads its bottom by the navigation bar
     * height, or by mBottomPaddginfForPlayerControllerView when that is 0. Passing false leaves
     * the layout unchanged.
     */
    public void updatePlayerControllerViewForTablet(boolean canAddBottomMargin) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (!AppUtils.isKindleTablet()) {
                    if (null != mPlayerControllerView) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerControllerView.getLayoutParams();
                        if (canAddBottomMargin) {
                            int height = getNavigationBarHeight();
                            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            if (height > 0) {
                                mPlayerControllerView.setPadding(10, 10, 10, height);
                            } else {
                                mPlayerControllerView.setPadding(10, 10, 10, mBottomPaddginfForPlayerControllerView);
                            }
                            mPlayerControllerView.setLayoutParams(params);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception = " + e.getMessage(), e);
        }

    }

    /**
     * Reads the landscape navigation bar height from the system's dimension resources, or 0 when
     * the resource does not exist.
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
     * Request code 100 marks a return from the ad viewer, which onResume handles by resuming
     * directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 100) {
            backFromDAIWebview = true;
        } else {
            backFromDAIWebview = false;
        }
    }

    private View.OnClickListener volumeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AudioManager audio = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);

            // ADJUST_SAME with FLAG_SHOW_UI only shows the system volume panel. Setting the level
            // just read back afterwards leaves the volume unchanged.
            int volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Show Default UI
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);

        }

    };

    /**
     * Clears every ad jump and slot so that the poller starts with fresh state.
     */
    public void clearDAISavedData() {
        savedPosition = -1;
        savedSlot = null;
        startTrackingPosition = -1;
        currentSlot = null;
    }


    /**
     * Called from onResume and undone in onStop.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkStateReceiver, filter);
    }


    /**
     * Unregistering a receiver that is not registered throws, so the exception is caught and
     * logged.
     */
    private void unregisterNetworkReceiver() {
        try {
            getActivity().unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * On-demand only. Losing the link shows the network-broken message. Regaining it closes that
     * dialog and makes the same resume choice as onResume, without the ad timeout.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isPlayfromVMS()) {
                boolean connected = isOnline();
                if (!connected) {
                    NetworkBroken();
                } else {
                    if (networkBrokenDlg != null && networkBrokenDlg.isShowing()) {
                        networkBrokenDlg.dismiss();
                        networkBrokenDlg = null;
                    }
                    if (pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
                        if (km.inKeyguardRestrictedInputMode()) {
                            MsvLog.v(TAG, "locked.");
                        } else {
                            MsvLog.v(TAG, "mPlayer " + mPlayer);
                            if (!bAppStopped) {
                                MsvLog.v(TAG, "CALLING mPlayer restart" + mPlayer);
                                if ((mstrVideoPath != null)
                                        && (mstrVideoPath.length() > 0)) {
                                    if ((mDuration == 0) && (mStartTime == 0)) {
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
                        if ((mstrVideoPath != null) && (mstrVideoPath.length() > 0)) {
                            if ((mDuration == 0) && (mStartTime == 0)) {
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
            }
        }
    };

    /**
     * Resizes the player to the full screen in landscape and to half the height in portrait,
     * reapplies the aspect ratio and shrinks the scrub image to 10×10. A stored aspect-ratio
     * override replaces the video's own size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mPlayer == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPlayer.setDisplaySize(dm.widthPixels, dm.heightPixels / 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPlayer.setDisplaySize(dm.widthPixels, dm.heightPixels);
        }

        int Width = mVideoWidth;
        int Height = mVideoHeight;
        if ((m_nWidthOfAspectRatio != 0) && (m_nHeightOfAspectRatio != 0)) {
            Width = m_nWidthOfAspectRatio;
            Height = m_nHeightOfAspectRatio;
        }

        mPlayer.updateVideoAspectRatio(Width, Height);

        ViewGroup.LayoutParams lpVFS = imageVw.getLayoutParams();
        lpVFS.height = 10;
        lpVFS.width = 10;
        imageVw.setLayoutParams(lpVFS);
        super.onConfigurationChanged(newConfig);
    }

    PhoneSignalStrengthReceiver mPhoneStateListener;
    TelephonyManager telephonyManager;

    /**
     * The listener is created once and reused on later registrations; it receives signal strength
     * changes only.
     */
    public void registerPhoneStateListener() {
        if (mPhoneStateListener == null)
            mPhoneStateListener = new PhoneSignalStrengthReceiver();
        telephonyManager = (TelephonyManager) FiosTVApplication.getInstance().getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        /*
         * Register the PhoneStateListener to listen signal strength changes.
		 */
        telephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Registering LISTEN_NONE stops all callbacks to the listener registered above.
     */
    public void unRegisterPhoneStateListener() {
        telephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_NONE);
    }

    /**
     * VMS only. A source change marks the next retry to show the source dialog. Transition type 1
     * replaces a visible retry button with a notice and marks it INVISIBLE. Type 2 restores only a
     * button in that INVISIBLE state, which keeps it apart from one hidden with GONE.
     */
    public BroadcastReceiver mStreamingSourceChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPlayfromVMS()) {
                if (intent != null && intent.getAction() != null &&
                        intent.getAction().equals("Streaming_Source_Changed")) {
                    MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver");
                    MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver: Count:"
                            + VmsMobilityController.getInstance().getAvailableBoxCount());

                    isStreamingSourceChanged = true;
                } else if (intent != null && intent.getAction() != null &&
                        intent.getAction().equals("com.pelvatix.fiosmobile.apptransitioning.action.evt")) {
                    int transitionType = intent.getIntExtra("evt_type", -1);
                    MsvLog.d(TAG, "In IS_APP_TRANSITING_EVT_BROADCAST_ACTION: transitionType:" +
                            transitionType);

                    if (transitionType == 1) {
                        if (mRetryButton != null && mRetryButton.getVisibility() == View.VISIBLE) {
                            FiosError e = AppUtils.getErrorObject("FM0128");
                            String transitionStartMsg = e.getErrorMessage();
                            if (mInlineErrorMessageTextView != null) {
                                mInlineErrorMessageTextView.setText(transitionStartMsg);
                                mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
                            }
                            mRetryButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (transitionType == 2) {
                        if (mRetryButton != null && mRetryButton.getVisibility() == View.INVISIBLE) {
                            mRetryButton.setVisibility(View.VISIBLE);
                            FiosError e = AppUtils.getErrorObject("FM0129");
                            String transitionStopMsg = e.getErrorMessage();
                            if (mInlineErrorMessageTextView != null) {
                                mInlineErrorMessageTextView.setText(transitionStopMsg);
                                mInlineErrorMessageTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Stream info for this intent. It adopts the broadcast as the activity's intent and cancels
     * the start timeout. A Message extra is shown as an error, falling back to FM0075 when the
     * code is unknown. Otherwise it plays, or asks to resume when a start time exists. If the
     * surface is not ready yet, the event is marked pending.
     */
    BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!mPlayfromVMS) {
                    mLayoutLoading.setVisibility(View.GONE);
                }
                getActivity().setIntent(intent);
                mHandler.removeCallbacks(rTimeout);

                String errorCode = getActivity().getIntent().getExtras().getString("Message");
                if (!TextUtils.isEmpty(errorCode)) {
                    String err = null;
                    String title = null;
                    FiosError e = AppUtils.getCorrectErrorObject(errorCode);
                    if (e != null) {
                        err = e.getErrorMessageWithErrorCode();
                        title = e.getErrorTitle();
                    } else {
                        e = AppUtils.getErrorObject("FM0075");//OTHER ERROR
                        if (e != null) {
                            err = e.getErrorMessageWithErrorCode();
                            title = e.getErrorTitle();
                        }
                    }
                    if (null != e) {
                        HydraAnalytics.getInstance().logFlexViewStreamingError(mVODObject, "", errorCode, err);
                        showMessageWithErrorTitle(err, title);
                    }

                } else {
                    if (mIsSurfaceCreated) {
                        handleIntentInfo(false);
                        if (mStartTime > 0) {
                            showResumeDlg();
                        } else {
                            MsvLog.d(TAG, "calling playVideo =" + mstrVideoPath);
                            if (!isParentalFlowStarted) {
                                playVideo(mstrVideoPath);
                            } else {
                                bAppStopped = false;
                            }
                        }

                    } else {
                        mbVideoReceiveEventPending = true;
                    }
                }
            } catch (Exception e) {
                MsvLog.e("FiOS", e.getMessage(), e);
            }
        }
    };


    /**
     * Jumps to a new start time only when it is non-negative and more than 60 s from the current
     * position. For example, current 120000 and new 200000 differ by 80000, so the player pauses,
     * seeks and resumes.
     */
    BroadcastReceiver videoRestartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (mPlayer != null) {
                    long newStartTime = intent.getExtras().getLong("StartTime");
                    long curStartTime = mPlayer.getPosition();
                    long diff = Math.abs(curStartTime - newStartTime);

                    MsvLog.d(TAG, "####videoRestartReceiver:"
                            + "currentTime:" + mPlayer.getPosition());
                    MsvLog.d(TAG, "####videoRestartReceiver:"
                            + "newStartTime####: " + newStartTime);
                    if(newStartTime >= 0 && diff > 60000){
                        mPlayer.pause();
                        mPlayer.seekTo((int) newStartTime);
                        if (MasterConfigUtils.isPiscesEnabled() && AppConstants.PISCES_SESSION_ID == 0
                                && !isPlayfromVMS()) {
                            PiscesUtils.createPiscesMonitoringSessionForVOD(mVODObject, mstrVideoPath);
                            if (AppConstants.PISCES_SESSION_ID != 0) {
                                try {
                                    PiscesStreaming.joinPiscesStreamer(
                                            AppConstants.PISCES_SESSION_ID,
                                            mPlayer.getPlayer());
                                } catch (Exception e) {
                                    MsvLog.e(TAG, "Exception in joinPiscesStreamer...", e);
                                }
                            }
                        }
                        mPlayer.resume();
                    }

                }
            } catch (Exception e) {
                MsvLog.e("FiOS", e.getMessage(), e);
            }
        }
    };

    /**
     * Both actions go to one receiver, which tells them apart by action name.
     */
    private void registerStreamingSourceChangeReceiver() {

        IntentFilter mErrorFilterRevertIntentFilter = new IntentFilter();

        mErrorFilterRevertIntentFilter.addAction("Streaming_Source_Changed");
        mErrorFilterRevertIntentFilter.addAction("com.pelvatix.fiosmobile.apptransitioning.action.evt");

        getActivity().registerReceiver(mStreamingSourceChangeBroadcastReceiver,
                mErrorFilterRevertIntentFilter);

    }

    /**
     * Uses message FM0046 when more than one box is available and the stored source is not
     * "Cloud", and FM0045 otherwise. The dialog result goes to streamingSourceChanged.
     */
    private void showStreamingSourceMsg() {

        FiosError e;
        String appStreamingSource =
                FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
        MsvLog.d(TAG, " In showStreamingSourceMsg:" + appStreamingSource);

        if (VmsMobilityController.getInstance().getAvailableBoxCount() > 1 &&
                appStreamingSource != null &&
                !appStreamingSource.equalsIgnoreCase("Cloud")) {
            e = AppUtils.getErrorObject("FM0046");
        } else {
            e = AppUtils.getErrorObject("FM0045");
        }
        String boxOfflineMsg = e.getErrorMessage();
        CommonUtils.showFiOSAlertDialog(1, streamingSourceChanged,
                null, boxOfflineMsg, 0, FiosTVApplication.getInstance()
                        .getApplicationContext().getResources()
                        .getString(R.string.btn_str_OK), null,
                null, true, true, FiosTVApplication
                        .getActivityContext());
    }

    /*
     * Periodically reports the DVR playback position.
     */
    private Handler updatePosHandler = new Handler() {
        // Arms the next report before sending this one, so reporting continues until
        // stopUpdatePosTimer. Each report sends the recording's id and the position in whole
        // seconds.
        @Override
        public void handleMessage(Message msg) {
            startUpdatePosTimer();
            // update dvr position to vms
            if (mPlayer != null) {
                new UpdatePlaybackPosCmd(VODStreamingPlayerFragment.this,
                        mDvrId, (int)(mPlayer.getPosition() / 1000)).execute();
            }
        }
    };

    /**
     * Removes any pending report first, so at most one is ever queued.
     */
    private void startUpdatePosTimer() {
        stopUpdatePosTimer();
        updatePosHandler.sendEmptyMessageDelayed(UPDATEPOS_TIMER, UPDATEPOS_INTERVAL);
    }

    private void stopUpdatePosTimer() {
        updatePosHandler.removeMessages(UPDATEPOS_TIMER);
    }

}
