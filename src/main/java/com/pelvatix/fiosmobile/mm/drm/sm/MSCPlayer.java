/*
 * Plays one video stream in a full-screen activity, using a MediaPlayer drawn onto a SurfaceView,
 * with an overlay for seek, play/pause, stop and volume. onCreate resolves the stream path, and
 * once the surface exists playVideo prepares the player asynchronously. onPrepared and
 * onVideoSizeChanged each start playback only when the other's flag is already set, together with
 * screen, keyguard and HDMI checks. Background threads share boolean flags with the UI thread: one
 * refreshes and auto-hides the controls, and the others serialize seeks through a ticket counter
 * advanced in onSeekComplete. Lifecycle callbacks save a bookmark on pause, release the player on
 * stop, reset flags on resume, and finish the activity on HDMI or network changes.
 */
package com.pelvatix.fiosmobile.mm.drm.sm;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.pisces.PiscesMetadata;
import com.android.pisces.PiscesStreaming;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.player.VerizonAudioManager;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MSCPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, View.OnClickListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener,
        SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener, HdmiActionUpdateListener,
        WifiConnectivityListener {
    /**
     * Bookmark namespace passed to every BookMarkData read and write in this activity.
     */
    private static final String strBookmarkLocal = "local";

    /**
     * strVideo is the stream path or URI handed to the player; strBookmarkVideo is the part of it
     * from the third slash on, used as the bookmark key.
     */
    private String strVideo, strBookmarkVideo;

    private SurfaceHolder holder;

    private RelativeLayout mLayoutPlayer;

    private SurfaceView mSurfaceView;

    private LinearLayout mLayoutLoading, mLayoutControls, mLayoutVolume;

    private ImageButton mBtnStop, mBtnPlay, mBtnVolume;

    private SeekBar mSeekVideo, mSeekVolume;

    private TextView mTxtCurrent, mTxtDuration;

    private MediaPlayer mMediaPlayer;

    /**
     * Background thread that keeps the controls on screen; it is replaced each time the controls
     * are shown and interrupted by hideMediaController.
     */
    private Thread ControllerThread;

    /**
     * Flags shared between the UI thread, seek threads and controller thread; initDefaults resets
     * all but bIsVideoSizeKnown and bIsVideoPrepared, which only releaseMediaPlayer clears.
     */
    private boolean bIsPlaying = false, bIsSeeking = false, bPlayComplete = false, bSeekingVolume = false,
            bIsVideoSizeKnown = false, bIsVideoPrepared = false, bIsVideoStarted = false;

    /**
     * Video dimensions come from onVideoSizeChanged and are reset to zero on release; mDuration is
     * in milliseconds and is the seek bar maximum.
     */
    private int mVideoWidth = 0, mVideoHeight = 0, mDuration;

    private Context mContext;

    /**
     * bDoingSeek is true from the moment a seek thread calls seekTo until onSeekComplete clears
     * it, and it blocks other seek threads.
     */
    private boolean bDoingSeek = false, bBuffering = false;

    /**
     * bHideController makes the controller loop exit on its next check; bSurfaceCreated lets
     * onResume rebuild the player on a surface that already exists.
     */
    private boolean bHideController = false, bSurfaceCreated = false;

    PowerManager pm = null;

    KeyguardManager km = null;

    private MyLibraryProduct mProduct;

    private FiOSAlertDialog alertDialog;
    
    private FiOSAlertDialog hdmiAlertDialog;

    /**
     * Reused single-element argument array for the reflective setSystemUiVisibility call in
     * ShowOrHideNav.
     */
    private Object[] mUiArgs = new Object[1];

    /**
     * Looked up by reflection in onCreate on Honeycomb and later; while it is null ShowOrHideNav
     * does nothing.
     */
    private Method UiVisibility;

    private AudioManager audioManager = null;

    private boolean bMuted = false;

    private boolean bResumeOn = false;

    private boolean bError = false;

    FiOSAlertDialog resumeDlg = null;

    /**
     * Ticket counters for DoSeek: each seek thread takes the next iSeekThread value and may run
     * only when it equals iSeekCurrent, which onSeekComplete advances. They start at 0 and 1 so
     * the first ticket issued, 1, can run at once.
     */
    private int iSeekThread = 0;

    private int iSeekCurrent = 1;

    /**
     * Set in onPause and cleared by initDefaults in onResume; it stops the controller loop and any
     * waiting seek thread.
     */
    private boolean bAppPaused = false;

    private Object myOnSystemUiVisibilityChangeListener = null;

    /**
     * Id of the analytics session; zero means no session, and cleanUpSession only removes positive
     * ids.
     */
    private int sessionId;

    private static final String TAG = "MSCPlayer";

    /**
     * Becomes true once Wi-Fi has been seen connected, so a later switch to mobile data can end
     * playback in onWifiConnected.
     */
    private boolean isConnectedToWIfi = false;
    private WifiBroadcastReceiver wifiReceiver;

    /**
     * Receives the custom "hdmi_plugged" and "hdmi_unplugged" broadcasts registered in
     * registerReceiver, and acts on them only while the bootstrap flag "app_enable_hdmi" is false.
     */
    private BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!MasterConfigUtils
                    .getBootStrapBooleanPropertyValue(FiosTVApplication.getInstance().getApplicationContext(),
                            "app_enable_hdmi")) {
                // A plug stops playback and shows the blocking dialog, and an unplug closes the
                // player.
                if (intent.getAction().equals("hdmi_plugged")) {
                    actionOnHdmiPlugged();
                } else if (intent.getAction().equals("hdmi_unplugged")) {
                    actionOnHdmiUnplugged();
                }
            }
        }
    };

    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsvLog.d(TAG, "onCreate");
        setContentView(R.layout.mot_sm_vod_player);
        mContext = this;

        // initialize PiscesStreaming
        if (MasterConfigUtils.isPiscesEnabled()) {
            try {
                PiscesStreaming.initialize(MasterConfigUtils.getPiscesApiKey(), FiosTVApplication.getAppContext());
                PiscesStreaming.logTracing(FiosTVApplication.LOG_ENABLED);
            } catch (Exception e) {
                MsvLog.e(TAG, "Exception in init...", e);
            }
        }
        // The HDMI receiver is registered here and unregistered in onDestroy, so the two must stay
        // paired.
        registerReceiver();
        mSurfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
        holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        // Push buffers are needed so the MediaPlayer can render into this surface on older
        // platform versions.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mLayoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        mLayoutControls = (LinearLayout) findViewById(R.id.layoutControls);
        mLayoutVolume = (LinearLayout) findViewById(R.id.layoutVolume);
        mLayoutPlayer = (RelativeLayout) findViewById(R.id.LayoutPlayer);
        mBtnStop = (ImageButton) findViewById(R.id.btnStop);
        mBtnPlay = (ImageButton) findViewById(R.id.btnPlay);
        mBtnVolume = (ImageButton) findViewById(R.id.btnVolume);
        mTxtCurrent = (TextView) findViewById(R.id.txtCurrent);
        mTxtDuration = (TextView) findViewById(R.id.txtDuration);
        mSeekVideo = (SeekBar) findViewById(R.id.seekVideo);
        mSeekVolume = (SeekBar) findViewById(R.id.seekVolume);

        mBtnStop.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mBtnVolume.setOnClickListener(this);
        mSeekVideo.setOnSeekBarChangeListener(this);
        mSeekVolume.setOnSeekBarChangeListener(this);
        // Controls start INVISIBLE rather than GONE, because showMediaController only starts its
        // thread when the visibility is exactly INVISIBLE.
        mLayoutControls.setVisibility(View.INVISIBLE);
        mLayoutVolume.setVisibility(View.GONE);

        // A recreated activity takes the path from the saved "filename" entry; a fresh start uses
        // the intent's data URI path, or else the "fileName" extra.
        if (savedInstanceState != null) {
            strVideo = savedInstanceState.getString("filename");
            MsvLog.d(TAG, "savedInstanceState: " + strVideo);
        } else {
            Uri intentData = getIntent().getData();
            if (intentData == null) {
                Intent videoPlayerIntent = getIntent();
                Bundle videoPlayerExtras = videoPlayerIntent.getExtras(); // Get
                                                                          // the
                                                                          // intent
                                                                          // data
                                                                          // stored
                                                                          // in
                                                                          // the
                                                                          // extras
                strVideo = (String) videoPlayerExtras.get("fileName");
            } else {
                strVideo = intentData.getPath();
            }
        }
        // Compose Bookmark Entry
        int intSlash = 0;
        for (int iCnt = 0; iCnt < 3; iCnt++)
            intSlash = strVideo.indexOf("/", intSlash + 1);
        strBookmarkVideo = strVideo.substring(intSlash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Reflection is used here so this code can run on releases where these View
                // methods do not exist.
                UiVisibility = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
                Class<?> classUi = null;
                try {
                    classUi = Class.forName("android.view.View$OnSystemUiVisibilityChangeListener");
                } catch (ClassNotFoundException e1) {
                    MsvLog.e(TAG, e1.getMessage(), e1);
                }
                Method setUi = null;
                if (classUi != null) {
                    // A dynamic proxy implements the listener interface and forwards its callback
                    // to ProxyOnSystemUiVisibilityChangeListener.invoke.
                    myOnSystemUiVisibilityChangeListener =
                            Proxy.newProxyInstance(classUi.getClassLoader(),
                                    new Class[] {
                                        classUi
                                    }, new ProxyOnSystemUiVisibilityChangeListener());
                    setUi = View.class.getMethod("setOnSystemUiVisibilityChangeListener", classUi);
                }
                if (setUi != null) {
                    invokeMethod(setUi, new Object[] {
                        myOnSystemUiVisibilityChangeListener
                    });
                }
            } catch (SecurityException e) {
                MsvLog.e(TAG, "Exception in init..." + e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                MsvLog.e(TAG, "Exception in init..." + e.getMessage(), e);
            }
        }

        // The activity starts with the navigation hidden and the controls down.
        ShowOrHideNav(true);

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume bar uses the music stream's own steps, so its progress can be passed straight
        // to setStreamVolume.
        this.mSeekVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        wifiReceiver = new WifiBroadcastReceiver(this);
        try {
            // Connectivity changes go to onWifiConnected; if registration fails, onDestroy's
            // unregister throws, and that exception is swallowed there.
            this.registerReceiver(wifiReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (IllegalArgumentException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }
        // Records whether Wi-Fi is up at launch, so that a later move to mobile data closes the
        // player.
        isConnectedToWIfi = false;        
        if (NetworkUtils.isConnectedWifi(this)) {
            isConnectedToWIfi = true;
        }
    }

    /**
     * Replaces the path and bookmark key for the new intent, which must carry a "fileName" extra.
     * A player that already exists keeps its old source until it is released and rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        strVideo = (String) intent.getExtras().get("fileName"); // Get
                                                                // the
                                                                // intent
                                                                // data
                                                                // stored
                                                                // in
                                                                // the
                                                                // extras
        MsvLog.d(TAG, "onNewIntent " + strVideo);

        // Compose Bookmark Entry
        int intSlash = 0;
        // Same third-slash key derivation as in onCreate.
        for (int iCnt = 0; iCnt < 3; iCnt++)
            intSlash = strVideo.indexOf("/", intSlash + 1);
        strBookmarkVideo = strVideo.substring(intSlash);

    }

    /**
     * Saves the path under "filename", which is the key that onCreate and onRestoreInstanceState
     * read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MsvLog.d(TAG, "onSaveInstanceState " + strVideo);
        outState.putString("filename", strVideo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MsvLog.d(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            strVideo = savedInstanceState.getString("filename");
            MsvLog.d(TAG, "savedInstanceState: " + strVideo);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        MsvLog.i(TAG, "Surface changed: (" + height + ", " + width + ")");
    }

    /**
     * A new surface starts preparation unless the activity is paused; in that case onResume later
     * builds the player, and on Gingerbread MR1 and earlier the surface is still flagged so
     * onResume knows it can do so.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        MsvLog.i(TAG, "Surface created.");

        if (!bAppPaused) {
            bSurfaceCreated = true;
            bError = false;
            playVideo();
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                // mediaplayer is null. capture surfacecreated
                bSurfaceCreated = true;
            }
        }
        // Checked after preparation starts, so an HDMI link that is already present blocks
        // playback at once.
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        }
    }

    /**
     * The player renders into this surface, so it has to be released as soon as the surface goes
     * away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        MsvLog.i(TAG, "Surface destroyed.");
        bSurfaceCreated = false;
        releaseMediaPlayer();
    }

    /**
     * Builds and prepares a player only when none exists, so repeated calls from surfaceCreated
     * and onResume do nothing while one is alive. All listeners are set before prepareAsync so
     * that onPrepared and any error reach this activity.
     */
    private void playVideo() {
        Intent videoPlayerIntent = getIntent();

        mProduct = (MyLibraryProduct) videoPlayerIntent.getSerializableExtra("product");

        String format = videoPlayerIntent.getStringExtra("format");

        try {
            if (mMediaPlayer == null) {
                mLayoutLoading.setVisibility(View.VISIBLE);
                mLayoutLoading.invalidate();
                // The screen is kept on during preparation; onPrepared clears this window flag,
                // and after that setScreenOnWhilePlaying keeps it on.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mMediaPlayer = new MediaPlayer();
                MsvLog.i(TAG, "playVideo datasource: " + strVideo);
                Uri video = Uri.parse(strVideo);
                mMediaPlayer.setDataSource(this, video);
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.prepareAsync();

                HydraAnalytics.getInstance().logFlexViewPreview(mProduct, strVideo);
            }
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception in init..." + e.getMessage(), e);
            TrackingHelper.trackPreviewEvent(mProduct, format, e.toString());
        }

    }

    /**
     * Method to create Pisces monitoring session.
     *
     * @param product
     *            the instance of MyLibraryProduct
     */
    private void createPiscesMonitoringSession(MyLibraryProduct product) {

        // Create Pisces monitoring session
        if (MasterConfigUtils.isPiscesEnabled()) {
            Map<String, String> tags = PiscesUtils.getTagsForVodTrailer(product);
            String assetName = "";
            if (null != product) {
                assetName = product.getTitle();
            }

            PiscesMetadata piscesMetadata = new PiscesMetadata(assetName, tags);
            piscesMetadata.defaultReportingCdnName = "EDGECAST";
            piscesMetadata.streamUrl = strVideo;
            piscesMetadata.isLive = false;
            piscesMetadata.playerName = getString(R.string.pisces_player_name);
            piscesMetadata.viewerId = FiosTVApplication.getInstance().getPiscesViewerID();
            try {
                sessionId = PiscesStreaming.createSession(mMediaPlayer, piscesMetadata);
                if (0 != sessionId) {
                    PiscesStreaming.firePlayEvent();
                }
            } catch (Exception e) {
                MsvLog.e(TAG, "Exception in createSession...", e);
            }
        }
    }

    /**
     * Method to cleanup pisces monitoring session.
     */
    private void cleanUpSession() {
        // Clearing sessionId makes repeated calls from releaseMediaPlayer and onDestroy harmless.
        if (MasterConfigUtils.isPiscesEnabled() && sessionId > 0) {
            PiscesStreaming.removeSession(sessionId);
            sessionId = 0;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Invalid dimensions may be reported here
        if ((width == 0) || (height == 0)) {

            MsvLog.e(TAG, "Invalid video width (" + width + ") or height (" + height + ")");
            return;
        }

        MsvLog.i(TAG, "Video size has changed:  (" + height + ", " + width + ")");
        // Only the first valid size report can trigger a start; later size changes just update the
        // stored dimensions.
        boolean bWasSizeKnown = bIsVideoSizeKnown;
        bIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // The size can arrive after onPrepared; start here under the same conditions it uses.
        if (!bWasSizeKnown && bIsVideoPrepared && !CommonUtils.getHdmiState() && pm.isScreenOn()
                && !km.inKeyguardRestrictedInputMode()) {
            startVideoPlayback();
        }
    }

    /**
     * Any touch brings up the controls unless bResumeOn is set; the event is still passed on to
     * the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!bResumeOn) {
            showMediaController();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A clean finish resets the bookmark to 0 so the next viewing starts at the beginning. After
     * an error the bookmark is left alone, because onError sets bError first.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        MsvLog.i(TAG, "Playback has completed.");
        this.bPlayComplete = true;
        if (!this.bError) {
            BookMarkData.SetBookMarkPos(this.getApplicationContext(), strBookmarkLocal, strBookmarkVideo, 0L);
        }
        finish();
    }

    /**
     * Always reports the failure and ends any analytics session. When the activity is already
     * finishing it returns false, which makes MediaPlayer call onCompletion next; otherwise it
     * shows a dialog and returns true, so onCompletion is not called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean bErrorHandled = false;
        String strError = "Error during playback: " + what + ", " + extra;
        MsvLog.i(TAG, strError);
        OmniTouchManager.getInstance(mContext)
                .sendOmniTouchEventStreamingVODFailure(mProduct != null ? mProduct.getBranding() : null,
                        Integer.toString(what),
                        strError);
        if (MasterConfigUtils.isPiscesEnabled() && sessionId > 0) {
            PiscesStreaming.removeSession(sessionId);
            sessionId = 0;
        }
        // Set before the early return so that onCompletion, reached through that false return,
        // skips the bookmark reset.
        bError = true;
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return bErrorHandled;
        }

        Intent videoPlayerIntent = getIntent();
        MyLibraryProduct product = (MyLibraryProduct) videoPlayerIntent.getSerializableExtra("product");
        String format = videoPlayerIntent.getStringExtra("format");
        TrackingHelper.trackPreviewEvent(product, format, what + ":" + extra);
        HydraAnalytics.getInstance().logFlexViewPreviewError(product, strVideo, String.valueOf(what), strError);

        alertDialog = new FiOSAlertDialog.Builder(mContext).setTitle("ERROR").setMessage(strError)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        ((Activity) mContext).finish();
                    }
                }).create();
        // Back closes the dialog and the activity just as Ok does; returning false lets the key
        // event continue to normal handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        ((Activity) mContext).finish();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        alertDialog.show();

        bErrorHandled = true;

        return bErrorHandled;
    }

    /**
     * Fills in the duration on the seek bar and label, then starts playback only if the size is
     * known, the screen is on and not locked, and no HDMI link is present. Otherwise
     * onVideoSizeChanged or onResume starts it later.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Intent videoPlayerIntent = getIntent();
        MyLibraryProduct product = (MyLibraryProduct) videoPlayerIntent.getSerializableExtra("product");
        String format = videoPlayerIntent.getStringExtra("format");
        TrackingHelper.trackPreviewEvent(product, format, null);

        MsvLog.i(TAG, "Playback has been prepared.");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDuration = mMediaPlayer.getDuration();
        mSeekVideo.setMax(mDuration);
        // The duration is in milliseconds and formatted as whole seconds; for example, 125000 ms
        // becomes 125 s and displays as "02:05".
        mTxtDuration.setText(DateUtils.formatElapsedTime(mDuration / 1000));
        bIsVideoPrepared = true;

        mBtnPlay.setImageResource(R.drawable.mot_sm_vod_btnpause);

        // Looping is read from the on-device config file once per preparation.
        mMediaPlayer.setLooping(IsVideoLooping());

        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            if (bIsVideoSizeKnown && pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
                startVideoPlayback();
            }
        }
    }

    /**
     * Fits the video into the screen keeping its aspect ratio, starts the player and opens an
     * analytics session. Callers make sure the size is known first, because the aspect math
     * divides by both dimensions.
     */
    private void startVideoPlayback() {
        MsvLog.i(TAG, "Start video playback.");
        bIsVideoStarted = true;

        // Request Audio Focus.
        VerizonAudioManager.requestAudioFocus();

        // RESIZE THE SCREEN
        int ScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        int SetHeight = ScreenHeight;
        // Width is computed first from full screen height. A 1280x720 video on a 1920x1080 screen
        // gives 1920x1080; on a 1080x1920 portrait screen the width would be 3413, so it is
        // clamped to 1080 and the height becomes 720/1280*1080 = 607.
        int SetWidth = (int) ((float) mVideoWidth / mVideoHeight * ScreenHeight);

        if (SetWidth > ScreenWidth) {
            SetWidth = ScreenWidth;
            SetHeight = (int) ((float) mVideoHeight / mVideoWidth * SetWidth);
        }

        ViewGroup.LayoutParams lp;
        lp = mSurfaceView.getLayoutParams();
        lp.width = SetWidth;
        lp.height = SetHeight;
        mSurfaceView.setLayoutParams(lp);
        holder.setFixedSize(SetWidth, SetHeight);
        long intBookMark = BookMarkData.GetBookMarkPos(getApplicationContext(), strBookmarkLocal, strBookmarkVideo);
        MsvLog.i(TAG, "GetBookMarkPos: " + intBookMark);

        // START VIDEO PLAYBACK
        mLayoutLoading.setVisibility(View.GONE);
        bIsPlaying = true;
        mMediaPlayer.start();
        if (MasterConfigUtils.isPiscesEnabled()) {
            createPiscesMonitoringSession(mProduct);
        }
    }

    /**
     * Stop closes the activity; play toggles the player and saves a bookmark on pause; volume
     * toggles mute on the music stream.
     */
    @Override
    public void onClick(View v) {

        if (v == mBtnStop) {
            finish();
        } else if (v == mBtnPlay) {
            if (mMediaPlayer != null) {
                if (bIsPlaying) {
                    bIsPlaying = false;
                    mBtnPlay.setImageResource(R.drawable.mot_sm_vod_btnplay);

                    mMediaPlayer.pause();
                    SaveBookmark();
                } else {
                    bIsPlaying = true;
                    mBtnPlay.setImageResource(R.drawable.mot_sm_vod_btnpause);
                    mMediaPlayer.start();
                }
            }
        } else if (v == mBtnVolume) {
            if (bMuted) {
                int volume = this.mSeekVolume.getProgress();
                // On unmute, a bar left at 0 restores half of the maximum volume, for example 7 of
                // 15, so that unmuting is audible.
                if (volume == 0) {
                    volume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                }

                // The ringer mode is set to normal so the restored stream volume is not held back
                // by silent or vibrate mode.
                MuteVolume(false);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else {
                // Mute the volume
                MuteVolume(true);
                // Mute the Stream
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    }

    /**
     * Both seek bars report here, but the time label only follows the bar while the user drags the
     * video bar; otherwise the controller thread updates it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (bIsSeeking) {
            mTxtCurrent.setText(DateUtils.formatElapsedTime(progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MsvLog.i(TAG, "Start Tracking.");
        if (seekBar == mSeekVideo) {
            bIsSeeking = true;

        } else if (seekBar == mSeekVolume) {
            bSeekingVolume = true;
        }
    }

    /**
     * Releasing the video bar seeks to that position; the exact end either loops back through a
     * seek or closes the player as completed. Releasing the volume bar applies that level and
     * updates the mute icon.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MsvLog.i(TAG, "Stop Tracking.");
        if (seekBar == mSeekVideo) {
            bIsSeeking = false;
            int SeekTo = mSeekVideo.getProgress();
            // Only an exact match with mDuration counts as the end; any shorter position is a
            // normal seek.
            if (SeekTo == this.mDuration) {
                if (IsVideoLooping() == true) {
                    DoSeek(SeekTo, false);
                } else {
                    bPlayComplete = true;
                    finish();
                }
            } else {
                DoSeek(SeekTo, false);
            }
        } else if (seekBar == mSeekVolume) {
            int iVolume = mSeekVolume.getProgress();
            if (iVolume == 0) {
                MuteVolume(true);
            } else {
                MuteVolume(false);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }

            // Set the Volume.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);

            bSeekingVolume = false;
        }

    }

    /**
     * Only changes the speaker icon and bMuted; callers set the stream volume themselves.
     */
    private void MuteVolume(boolean bMute) {
        if (bMute) {
            this.mBtnVolume.setImageResource(R.drawable.mot_sm_vod_speakermute);
            this.bMuted = true;
        } else {
            this.mBtnVolume.setImageResource(R.drawable.mot_sm_vod_speaker);
            this.bMuted = false;
        }
    }

    /**
     * Runs each seek on its own thread so the UI thread does not block. A normal seek waits in 200
     * ms steps until no seek is running and its ticket is current, so seeks run in the order they
     * were requested. A resume seek skips the wait and first moves the bar and label to the
     * target.
     */
    private void DoSeek(final int position, final boolean resume) {
        // DO THREADED SEEKING...
        new Thread() {
            @Override
            public synchronized void run() {
                iSeekThread++;
                int iLocalSeekThread = iSeekThread;

                try {
                    if (!resume) {
                        do {
                            sleep(200);
                            // Leaving the wait on pause is safe because the check below refuses to
                            // seek while paused.
                            if (bAppPaused)
                                break;
                        } while (bDoingSeek || (iLocalSeekThread != iSeekCurrent));
                    } else {
                        mLayoutControls.post(new Runnable() {
                            @Override
                            public void run() {
                                mSeekVideo.setProgress(position);
                                mTxtCurrent.setText(DateUtils.formatElapsedTime(position / 1000));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    MsvLog.e(TAG, "Exception in init..." + e.getMessage(), e);
                }

                // The player is copied into a local so a release on the UI thread cannot turn the
                // field null between the check and the calls.
                final MediaPlayer player = mMediaPlayer;
                if ((bDoingSeek == false) && (!bAppPaused) && (player != null)) {
                    bDoingSeek = true;
                    try {
                        if (!resume) {
                            // A normal seek pauses first; onSeekComplete starts the player again
                            // when bIsPlaying is still set.
                            player.pause();
                        }
                        if (position == 0) {
                            // A target of 0 is sent as 1 ms.
                            player.seekTo(1);
                        } else {
                            player.seekTo(position);
                        }
                    } catch (IllegalStateException e) {
                        MsvLog.e(TAG, e.getMessage(), e);
                    }

                    MsvLog.i(TAG, "seekTo called: " + position);
                    bResumeOn = false;

                }
            }
        }.start();
    }

    /**
     * Shows the controls and starts a thread that refreshes position and volume about once a
     * second. It hides them after a little over three seconds of undisturbed playback, or when
     * bHideController is set. Nothing happens before preparation or while the controls are already
     * visible, so only one such thread is started per showing.
     */
    private void showMediaController() {

        if (bIsVideoPrepared && mLayoutControls != null) {
            if (mLayoutControls.getVisibility() == View.INVISIBLE) {
                ControllerThread = new Thread() {
                    @Override
                    public void run() {
                        mLayoutControls.post(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutControls.setVisibility(View.VISIBLE);
                                mLayoutControls.invalidate();
                                mLayoutVolume.setVisibility(View.VISIBLE);
                                mLayoutVolume.invalidate();
                                // The visibility is set to VISIBLE before this call, so the
                                // showMediaController call inside ShowOrHideNav sees the controls
                                // visible and does not start a second thread.
                                ShowOrHideNav(false);
                            }
                        });

                        // KEEP IT ON AS LONG AS IT IS PLAYING...
                        bHideController = false;
                        long lngStartTime = System.currentTimeMillis();
                        while (!bAppPaused) {
                            if (!bIsSeeking) {
                                mLayoutControls.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMediaPlayer != null) {
                                            int intCurrent = mMediaPlayer.getCurrentPosition();
                                            // Positions of 0 are skipped so the bar does not jump
                                            // back while the player reports no position yet.
                                            if (intCurrent > 0) {
                                                mSeekVideo.setProgress(intCurrent);
                                                mTxtCurrent.setText(DateUtils.formatElapsedTime(intCurrent / 1000));
                                            }
                                            // SHOW THE VOLUME.
                                            if (!bSeekingVolume) {
                                                int iVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                                if (iVolume == 0) {
                                                    MuteVolume(true);
                                                } else {
                                                    MuteVolume(false);
                                                }

                                                if (!bMuted) {
                                                    mSeekVolume.setProgress(iVolume);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                MsvLog.e(TAG, e.getMessage(), e);
                            }

                            if (bHideController) {
                                break;
                            }

                            // The timer restarts whenever playback is paused or a seek or volume
                            // drag is going on, so the controls stay up until three seconds after
                            // that ends.
                            if ((!bIsPlaying) || bIsSeeking || bSeekingVolume || bDoingSeek) {
                                lngStartTime = System.currentTimeMillis();
                            }

                            if (System.currentTimeMillis() - lngStartTime > 3000) {
                                break;
                            }
                        }
                        mLayoutControls.post(new Runnable() {
                            @Override
                            public void run() {
                                // The controls are set INVISIBLE before ShowOrHideNav(true), so
                                // its call to hideMediaController finds nothing visible and does
                                // nothing.
                                mLayoutControls.setVisibility(View.INVISIBLE);
                                mLayoutVolume.setVisibility(View.GONE);
                                ShowOrHideNav(true);
                            }
                        });
                    }
                };
                ControllerThread.start();
            }
        }
    }

    /**
     * Sets the exit flag and interrupts the thread's one-second sleep so the controls go away at
     * once. ControllerThread is only touched when the controls are visible, and only that thread
     * makes them visible.
     */
    private void hideMediaController() {
        if (mLayoutControls != null) {
            if (mLayoutControls.getVisibility() == View.VISIBLE) {
                bHideController = true;
                ControllerThread.interrupt();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The started flag is captured before initDefaults clears it, so a player that was started
        // before can simply be restarted.
        boolean bWasStarted = bIsVideoStarted;
        initDefaults();
        hideMediaController();
        MsvLog.i(TAG, "onResume() called");

        if (!pm.isScreenOn()) { // In this state, good to let the surface
                                // continue start once it comes on.
            MsvLog.i(TAG, "SCREEN NOT ON");
        } else {
            // Three cases: a prepared, sized and unlocked player is started or restarted; a
            // prepared player behind the keyguard only shows the controls; if onStop has released
            // the player but the surface remains, a new one is built.
            if (mMediaPlayer != null
                        && bIsVideoPrepared
                        && bIsVideoSizeKnown
                        && !km.inKeyguardRestrictedInputMode()) {
                if (!bWasStarted) {
                    startVideoPlayback();
                } else {
                    bIsVideoStarted = true;
                    bIsPlaying = true;
                    mBtnPlay.setImageResource(R.drawable.mot_sm_vod_btnpause);
                    mMediaPlayer.start();
                }
            } else if (mMediaPlayer != null && bIsVideoPrepared && bIsVideoSizeKnown) {
                showMediaController();
            } else if (bSurfaceCreated) {
                playVideo();
            }
        }

        // check for hdmi plugged / on
        HDMIObserver observer = HDMIObserver.getInstance(mContext);
        observer.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        }
    }

    /**
     * bAppPaused is set first so that the controller loop and waiting seek threads stop. A
     * bookmark is only saved once playback has actually started.
     */
    @Override
    protected void onPause() {
        MsvLog.i(TAG, "onPaused() called");
        bAppPaused = true;

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Suspend
            hideMediaController();
            mMediaPlayer.pause();
            bIsPlaying = false;
            mBtnPlay.setImageResource(R.drawable.mot_sm_vod_btnplay);
        }

        if (mMediaPlayer != null && bIsVideoStarted) {
            SaveBookmark();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        MsvLog.i(TAG, "onStop() called.");

        if (resumeDlg != null) {
            resumeDlg.dismiss();
            resumeDlg = null;
        }

        // Releasing here means that onResume has to rebuild through playVideo or wait for
        // surfaceCreated.
        releaseMediaPlayer();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(hdmiReceiver);

        // Audio focus, the analytics session and both receivers are released here, matching the
        // setup in onCreate and startVideoPlayback.
        VerizonAudioManager.releaseAudioFocus();
        cleanUpSession();
        try {
            if (wifiReceiver != null) {
                this.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
           
        }
    }
    
    /**
     * Closes the player when Wi-Fi had been seen before and mobile data is now connected;
     * otherwise it only records the Wi-Fi state.
     */
    @Override
    public void onWifiConnected() {
        if (isConnectedToWIfi && NetworkUtils.isConnectedMobile(mContext)) {
            this.finish();
        }
        if (NetworkUtils.isConnectedWifi(this)) {
            isConnectedToWIfi = true;
        }
    }

    @Override
    public void onWifiDisconnected() {

    }

    /**
     * Does nothing to the player when it is null but still ends the analytics session, so it is
     * safe to call from both surfaceDestroyed and onStop. It clears the size and prepared flags so
     * the next player waits for fresh callbacks.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            bIsPlaying = false;
            bIsVideoSizeKnown = false;
            bIsVideoPrepared = false;
            mVideoWidth = 0;
            mVideoHeight = 0;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        cleanUpSession();
    }

    private void showResumeDlg(final long position) {
        if (CommonUtils.getHdmiState() == true) {
            return;
        }
        FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.mot_sm_str_resume_msg));
        builder.setPositiveButton(getString(R.string.mot_sm_btn_startover),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        mLayoutLoading.setVisibility(View.GONE);
                        bIsPlaying = true;
                        VerizonAudioManager.requestAudioFocus();
                        mMediaPlayer.start();
                        if (MasterConfigUtils.isPiscesEnabled()) {
                            createPiscesMonitoringSession(mProduct);
                        }
                        bResumeOn = false;
                        ShowOrHideNav(true);
                    }
                });

        builder.setNegativeButton(getString(R.string.mot_sm_btn_resume),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        mLayoutLoading.setVisibility(View.GONE);
                        // Request Audio Focus.
                        VerizonAudioManager.requestAudioFocus();
                        bIsPlaying = true;
                        DoSeek((int) position, true);
                        if (MasterConfigUtils.isPiscesEnabled()) {
                            createPiscesMonitoringSession(mProduct);
                        }
                        ShowOrHideNav(true);
                    }
                });
        resumeDlg = builder.create();
        resumeDlg.setCancelable(true);
        resumeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (CommonUtils.getHdmiState() == false) {
                    finish();
                }

            }
        });
        resumeDlg.show();
    }

    /**
     * Buffering start and end only toggle bBuffering; returning false leaves the info unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        MsvLog.i(TAG, "onInfo: " + what);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            bBuffering = true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            bBuffering = false;
        }

        return false;
    }

    /**
     * Ends a seek that DoSeek started: it restarts the player when it was paused for the seek and
     * the user still wants playback, then frees the next ticket. This runs on the thread that
     * created the player, so the 300 ms sleep holds up that thread.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        MsvLog.i(TAG, "Seek has completed.");
        if (!mp.isPlaying()) {
            if (bIsPlaying) {
                mMediaPlayer.start();
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                MsvLog.e(TAG, e.getMessage(), e);
            }
            bDoingSeek = false;
            iSeekCurrent += 1;
        }
    }

    /**
     * A position of 0 is never saved, so an unstarted or just-reset player keeps the previous
     * bookmark; after completion, any nonzero position is stored as 0.
     */
    private void SaveBookmark() {
        int intSavePosition = mMediaPlayer.getCurrentPosition();
        if (intSavePosition != 0) {
            if (bPlayComplete) {
                intSavePosition = 0;
            }
            BookMarkData.SetBookMarkPos(this.getApplicationContext(),
                    strBookmarkLocal,
                    strBookmarkVideo,
                    intSavePosition);
        }
    }

    /**
     * Receives every call made on the proxy listener created in onCreate and handles only
     * onSystemUiVisibilityChange with an Integer argument; every other call returns null.
     */
    private class ProxyOnSystemUiVisibilityChangeListener implements InvocationHandler {
        public ProxyOnSystemUiVisibilityChangeListener() {
        }

        /** This method will be invoked on every method call on the proxy object. */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;

            try {
                if (args != null && "onSystemUiVisibilityChange".equals(method.getName())
                        && args[0] instanceof Integer) {
                    this.onSystemUiVisibilityChange((Integer) args[0]);
                }
            } catch (Exception e) {
                // Failures are wrapped in a RuntimeException and rethrown to whoever called the
                // proxy.
                throw new RuntimeException("unexpected invocation exception: " + e.getMessage(), e);
            }

            return result;
        }

        public void onSystemUiVisibilityChange(int visibility) {
            // System bars became visible: show the controls
            if (visibility == 0) {
                showMediaController();
            }

            // Low-profile mode: bring the navigation back and show the controls
            if (visibility == 1) {
                ShowOrHideNav(false);
            }
        }
    }

    /**
     * Invokes the reflected View method on the player layout; reflection errors are logged and
     * otherwise ignored.
     */
    private void invokeMethod(final Method method, final Object[] args) {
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
     * Resets playback and seek state for a fresh resume. The prepared and size flags, the
     * dimensions and bSurfaceCreated are left as they are, so onResume can tell whether a usable
     * player still exists.
     */
    private void initDefaults() {

        bIsPlaying = false;
        bIsSeeking = false;
        bPlayComplete = false;
        bSeekingVolume = false;
        bIsVideoStarted = false;
        bDoingSeek = false;
        bBuffering = false;
        bResumeOn = false;
        bError = false;
        bAppPaused = false;
        iSeekThread = 0;
        iSeekCurrent = 1;

    }

    /**
     * Passing true requests low profile (value 1) and, on Ice Cream Sandwich and later, hidden
     * navigation as well, then hides the controls; passing false clears the flags and shows the
     * controls. The request goes through the reflected setSystemUiVisibility on the player layout.
     */
    private void ShowOrHideNav(boolean blnHideNav) {
        if (UiVisibility != null) {
            if (blnHideNav) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Both operands unbox to int, and the OR result is boxed again into the
                    // argument array.
                    mUiArgs[0] = Integer.valueOf(1) | Integer.valueOf(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    mUiArgs[0] = Integer.valueOf(1);
                }

                hideMediaController();
            } else {
                mUiArgs[0] = Integer.valueOf(0);
                showMediaController();
            }
            invokeMethod(UiVisibility, mUiArgs);
        }
    }

    /**
     * Reads HLSVODConfig.xml from the app's files directory. A missing or empty file, a parse
     * failure, or no VideoLooping element all give false. Only the first element's first child
     * text, matched exactly, counts: "<VideoLooping>true</VideoLooping>" gives true, while "True"
     * gives false.
     */
    private boolean IsVideoLooping() {
        String hlsConfigFile = getFilesDir().toString();
        hlsConfigFile += "/HLSVODConfig.xml";
        File xmlHlsConfigFile = new File(hlsConfigFile);
        if (!xmlHlsConfigFile.exists() || xmlHlsConfigFile.length() == 0) {
            return false;
        }

        DocumentBuilderFactory docBuilderFactory;
        DocumentBuilder docBuilder;
        Document doc;

        boolean IsVideoLooping = false;

        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse(new File(hlsConfigFile));
            doc.getDocumentElement().normalize();

            NodeList nl = doc.getElementsByTagName("VideoLooping");
            if (nl.getLength() > 0) {
                String strIsVideoLooping = nl.item(0).getFirstChild().getNodeValue();
                if ("true".equals(strIsVideoLooping)) {
                    IsVideoLooping = true;
                }
            }
            else {
                IsVideoLooping = false;
            }

        } catch (Exception e) {
            MsvLog.d(TAG, e.getMessage(), e);
        }
       return IsVideoLooping;
    }
    
    /**
     * Method to show HDMI popup
     */
    private void showHdmiAlertDialog() {
        showDialog(0);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
           // Any earlier HDMI dialog still on screen is dismissed before a new one is built.
           if (hdmiAlertDialog != null && hdmiAlertDialog.isShowing()) {
                  hdmiAlertDialog.dismiss();
                  hdmiAlertDialog = null;
           }
           // The message comes from the error catalog entry "HDMI_TVOUT_BLOCK", or from the string
           // resource when that entry is missing or empty.
           FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
           String hdmiBlockedMessage = null;
           if (fiosError != null) {
                  hdmiBlockedMessage = fiosError.getErrorMessage();
           }
           if (TextUtils.isEmpty(hdmiBlockedMessage)) {
                  hdmiBlockedMessage = getResources().getString(R.string.msg_hdmi_blocked);
           }
           FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
           builder.setMessage(hdmiBlockedMessage);
           builder.setPositiveButton(getResources().getString(R.string.btn_str_OK),
                        new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                      // Ok cancels rather than dismisses, so the cancel listener
                                      // runs and closes the player either way.
                                      dialog.cancel();
                               }
                        });
           hdmiAlertDialog = builder.create();
           hdmiAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                  
                  @Override
                  public void onCancel(final DialogInterface dialog) {
                        MsvLog.d(TAG, "Inside Cancel listener");
                        MSCPlayer.this.finish();
                  }
           });
           hdmiAlertDialog.show();
           return hdmiAlertDialog;
    }
    
    /**
     * Stops a playing player so no video goes out over HDMI; a stopped player can't be started
     * again without a new prepare.
     */
    @Override
    public void actionOnHdmiPlugged() {
        if(mMediaPlayer != null &&
           mMediaPlayer.isPlaying() == true){
            mMediaPlayer.stop();
        }
        showHdmiAlertDialog();
    }

    /**
     * An unplug closes the activity rather than resuming playback.
     */
    @Override
    public void actionOnHdmiUnplugged() {
        finish();
    }

    
    /**
     * Listens for the custom HDMI broadcasts that hdmiReceiver handles; called once in onCreate
     * and matched by the unregister in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter hdmiReceiverIntentFilter = new IntentFilter();
        hdmiReceiverIntentFilter.addAction("hdmi_plugged");
        hdmiReceiverIntentFilter.addAction("hdmi_unplugged");
        this.registerReceiver(hdmiReceiver, hdmiReceiverIntentFilter);
    }    

}
