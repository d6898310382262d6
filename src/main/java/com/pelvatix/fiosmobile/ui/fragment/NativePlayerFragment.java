/*
 * Plays a video file from a local path through a media player drawing on a SurfaceView, with a
 * control bar for play and pause, 30-second skips, seeking, captions, audio-track choice and
 * volume. The path comes from saved state, from the launching intent's data URI or from its
 * "fileName" extra, and a shortened form of the path keys the saved resume position in
 * BookMarkData. Playback starts when the surface is created or on resume, and onPlayerEvent then
 * drives it: the prepared event and the video-size event must both arrive before
 * startVideoPlayback sizes the surface and either resumes or offers a resume dialog. Boolean flags
 * carry the play, seek, pause and completion state, and three kinds of thread read and write them:
 * the UI thread, a once-a-second controller thread and one thread per seek. Pausing, completion
 * and the close paths save or reset the bookmark, and the player is released when the surface is
 * destroyed or the fragment stops.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.mm.drm.sm.BookMarkData;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.player.PlayeEventListener;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.telvinex.player.VODPlayerActivity;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Fragment that plays a downloaded video with the native player.
 */

public class NativePlayerFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, PlayeEventListener {
    /**
     * This is the constant value for log title
     */
    private static final String logtitle = "NativePlayer-Fragment";
    /**
     * This is media player
     */
    private VerizonMediaPlayer mPlayer = null;
    /**
     * This is current position view
     */
    private TextView mTxtCurrent;
    /**
     * This is for seek video view
     */
    private SeekBar mSeekVideo;
    /**
     * This is for playing icon
     */
    private ImageView mBtnPlay;
    /**
     * This is for closed caption icon
     */
    private ImageView mBtnCC;
    /**
     * This is for Secondary Audio Program icon
     */
    private ImageView mBtnSAP;
    /**
     * This is for previous and next track icons
     */
    private ImageView previusTrackIcon = null, nextTrackIcon = null;
    /**
     * This is for volume setting icon
     */
    private ImageView mVolumeSettingsIcon;
    /**
     * This is player surface view
     */
    private SurfaceView mSurfaceView;
    /**
     * This is for player layout
     */
    private RelativeLayout mLayoutPlayer;
    /**
     * This is for media control view
     */
    private RelativeLayout mLayoutControls;
    /**
     * This is for loading view
     */
    private LinearLayout mLayoutLoading;
    /**
     * This is program title view
     */
    private TextView mProgramTitle;

    /**
     * This is program Subtitle view
     */
    private TextView mProgramSubTitle;

    /**
     * This is for media controller view
     */
    private RelativeLayout mPlayerControllerView;

    /**
     * This is for seekbar parent view
     */
    private RelativeLayout mSeekbarParentView;

    /**
     * This is for current playing status
     */
    private boolean bIsPlaying = false;
    /**
     * This is for is seeking video
     */
    private boolean bIsSeeking = false;
    /**
     * This is for playback is complete or not
     */
    private boolean bPlayComplete = false;
    /**
     * This is for seeking volume or not
     */
    private boolean bSeekingVolume = false;
    /**
     * This is for video started or not
     */
    private boolean videoStarted = true;
    /**
     * This is for video size known or not
     */
    private boolean bIsVideoSizeKnown = false;
    /**
     * This is for video prepared or not
     */
    private boolean bIsVideoPrepared = false;
    /**
     * This is for start video playback pending or not
     */
    private boolean bStartPlaybackPending = false;
    /**
     * This is video width
     */
    private int mVideoWidth = 0;
    /**
     * This is for video height
     */
    private int mVideoHeight = 0;
    /**
     * This is for seek in progress or not
     */
    private volatile boolean bDoingSeek = false;
    /**
     * This is for current media is buffering or not
     */
    private boolean bBuffering = false;
    /**
     * This is for hide controller
     */
    private boolean bHideController = false;
    /**
     * This is for surface is created or not
     */
    private boolean bSurfaceCreated = false;

    // Holder of the surface view
    private SurfaceHolder holder;
    /**
     * Host activity, captured in onCreateView; the volume button, the SAP dialog and the resume
     * dialog's cancel label read from it later.
     */
    private Context mContext;
    /**
     * This is interface for update video detail
     */
    HLSVODFragment mCallback;

    /**
     * This is for power manager
     */
    PowerManager pm = null;

    /**
     * This is for Keyguard manager
     */
    KeyguardManager km = null;

    /**
     * This is for UI controller view
     */
    private Thread ControllerThread;

    /**
     * This is for UI Visibility
     */
    private Method UiVisibility;

    /**
     * This is UI parameters
     */
    private Object[] mUiArgs = new Object[1];

    /**
     * This is for audio managing
     */
    private AudioManager audioManager = null;

    /**
     * This is for mute video or not
     */
    private boolean bMuted = false;

    /**
     * This is for resume on or not
     */
    private boolean bResumeOn = false;

    /**
     * This is for video playback has error for not
     */
    private boolean bError = false;
	/**
     * This is for video mediastore object
     */
    private MyLibraryProduct currentMediaObject = null;

    /**
     * This is for seek thread
     */
    private int iSeekThread = 0;

    /**
     * This is for seek current values
     */
    private int iSeekCurrent = 1;

    /**
     * Set in onPause and cleared by initDefaults in onResume. While it is set, the controller loop
     * ends, DoSeek drops its seek and surfaceCreated does not start playback.
     */
    private boolean bAppPaused = false;
    /**
     * Path of the file to play, from saved state, the intent or onNewIntent; it is both the
     * player's data source and the source of the bookmark key.
     */
    private String strVideo;
    /**
     * Bookmark key: strVideo from its third slash onward, as worked out in onActivityCreated.
     */
    private String strBookmarkVideo;
    /**
     * Store name passed to every BookMarkData read and write in this class.
     */
    private static final String strBookmarkLocal = "local";

    /**
     * This is for native UI listner
     */
    private Object myOnSystemUiVisibilityChangeListener = null;

    private int mMarginRightForPlayerSettingsView = 100;
    private int mMarginRightForLiveTVScrubberView = 110;
    private int mBottomPaddginfForPlayerControllerView = 120;

    /**
     * Times in milliseconds. forward, rewind and onPrepared refresh mDuration and mCurrentTime
     * from the player, and the fields keep their last values while the player is null. mStartTime
     * comes from the intent's "startTime" extra, and rewind will not go back past it.
     */
    private long mDuration, mCurrentTime, mStartTime = 0;
    /**
     * Skip length in milliseconds for forward and rewind.
     */
    private int SEEK_TIME = 30000;
    private AlertDialog.Builder sapDialogBuilder = null;
	/**
	 * Index of the chosen audio track, passed to the SAP dialog as its preselected item; it starts
	 * at 0, the first track.
	 */
	private int currentLanguageOption = 0;
	/**
	 * Resume prompt, kept so that showResumeDlg will not open a second one while it shows and
	 * onPause can dismiss it.
	 */
	Dialog resumeDlg = null;

	/**
     * Display type of the player.
     */
    private static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;

	/**
	 * Receives the SAP dialog's result and acts on result code 105 alone. The selected index is
	 * read back from PreferenceCustomListAdapter, mapped to the player's track ID and selected,
	 * and then remembered so the dialog preselects it next time.
	 */
	private ResultReceiver resultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 105) {
                int selectedOption = PreferenceCustomListAdapter.getData();
                mPlayer.selectAudioTrack(mPlayer.getAudioTrackID(selectedOption));
                currentLanguageOption = selectedOption;
            }
        }
    };

	/**
     * Blocks forward and rewind while set
     */
    private boolean isSeekLock = false;
	/**
	 * Receives the HDMI-plugged action in onResume. The constructor supplies it, or onAttach takes
	 * it from the host activity.
	 */
	private HdmiActionUpdateListener hdmiListener;

    /**
     * Constructor for direct creation with an HDMI listener. setMediaObject still has to supply
     * the media object, because playVideo reads its title and length for tracking.
     */
    public NativePlayerFragment(HdmiActionUpdateListener actionUpdateListener) {
        hdmiListener = actionUpdateListener;
    }

    /**
     * Used by the system when it re-creates the fragment; the HDMI listener is then the host
     * activity, taken in onAttach, and the media object comes back from the saved state.
     */
    public NativePlayerFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        MsvLog.e(logtitle, "onAttach");
        try {
            // The host activity must be an HLSVODFragment; the control-bar refresh and the SAP
            // icon calls go through it.
            mCallback = (HLSVODFragment) activity;
            // A listener given to the constructor takes precedence. A re-created fragment falls
            // back to the activity, which must then also implement HdmiActionUpdateListener.
            if (hdmiListener == null) {
                hdmiListener = (HdmiActionUpdateListener) activity;
            }
        } catch (ClassCastException e) {
            // A host of the wrong type fails attachment here, with the activity named in the
            // message.
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MsvLog.i(logtitle, "vod_player onCreateView");
        // Kept for listeners that run later and need a context.
        mContext = getActivity();

        View v = inflater.inflate(R.layout.vod_player, container, false);
        /*
         * Initialize player related views
         */
        mSurfaceView = (SurfaceView) v.findViewById(R.id.mSurfaceView1);
        holder = mSurfaceView.getHolder();
        // On API 17 and up the surface is marked secure unless screen capture is enabled, so
        // screenshots and non-secure displays do not get the video content.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && !CommonUtils.isScreenCaptureEnabled()) {
            mSurfaceView.setSecure(true);
        }
        // Registers this fragment for surface callbacks; surfaceCreated is what first starts
        // playback.
        holder.addCallback(this);
        // Push-buffer type, which older platforms need for video output; newer platforms set it
        // automatically and ignore the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        /*
         * Initialize loading view
         */
        mLayoutLoading = (LinearLayout) v.findViewById(R.id.layoutLoading);

        /*
         * Initialize media control layout
         */
        mLayoutControls = (RelativeLayout) v.findViewById(R.id.media_controls_layout);
        /*
         * Initialize overall layout controlled by visibility
         */
        mLayoutPlayer = (RelativeLayout) v.findViewById(R.id.LayoutPlayer);
        /*
         * Initialize VOD controller view
         */
        mProgramTitle = (TextView) v.findViewById(R.id.ProgramTitle);
		mProgramSubTitle = (TextView) v.findViewById(R.id.ProgramSubTitle);
        /*
         * Initialize player control buttons
         */
        mBtnPlay = (ImageView) v.findViewById(R.id.play_pause);
        mBtnCC = (ImageView) v.findViewById(R.id.cc);
        mBtnSAP = (ImageView) v.findViewById(R.id.btnSAP);

        // This player keeps the full-screen button hidden.
        ImageButton mBtnFullScreen = (ImageButton) v.findViewById(R.id.btnfullscreen);
        mBtnFullScreen.setVisibility(View.GONE);
        mVolumeSettingsIcon = (ImageView) v.findViewById(R.id.icon_volume_vms);

        /*
         * Initialize position view and seekbar view
         */
        mTxtCurrent = (TextView) v.findViewById(R.id.txtCurrent);
        mSeekVideo = (SeekBar) v.findViewById(R.id.seekVMSVideo);

        // Play and pause go to this fragment's onClick; the other buttons get their own listeners
        // below.
        mBtnPlay.setOnClickListener(this);

        previusTrackIcon = (ImageView) v.findViewById(R.id.play_previous);
        nextTrackIcon = (ImageView) v.findViewById(R.id.play_next);

        mSeekVideo.setOnSeekBarChangeListener(this);

        // Sets the CC button background from the saved preference before any player exists.
        setCurrentCCStatus();
        /*
         * Set default media layout invisible
         */
        mLayoutControls.setVisibility(View.INVISIBLE);
        // Same layout id as mLayoutControls, so padding set on this view applies to the controls
        // bar that the controller thread shows and hides.
        mPlayerControllerView = (RelativeLayout) v.findViewById(R.id.media_controls_layout);
        mSeekbarParentView = (RelativeLayout) v.findViewById(R.id.vod_seekbar_parent);

        // Toggles captions according to the stored preference, not the button state. The player,
        // the preference, the button background, a toast and analytics all switch together, and
        // then the host refreshes its control info. A tap before a player exists does nothing.
        mBtnCC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPlayer != null) {
                    if (!FiosTVApplication.getInstance().getPrefManager()
                            .getPlayerCCOnOffStatus()) {
                        mPlayer.enableClosedCaption(true);
                        FiosTVApplication.getInstance().getPrefManager()
                                .setPlayerCCOnOffStatus(true);
                        Toast.makeText(getActivity(), "Captions turned on.", Toast.LENGTH_LONG)
                                .show();
                        mBtnCC.setBackgroundResource(R.drawable.background_color);
                        HydraAnalytics.getInstance().logClosedCaptionOnLiveTV();
                        TrackingHelper.setClosedCaptioningProp("on");
                    } else {
                        mPlayer.enableClosedCaption(false);
                        FiosTVApplication.getInstance().getPrefManager()
                                .setPlayerCCOnOffStatus(false);
                        mBtnCC.setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));
                        Toast.makeText(getActivity(), "Captions turned off.", Toast.LENGTH_LONG)
                                .show();
                        HydraAnalytics.getInstance().logClosedCaptionOffLiveTV();
                        TrackingHelper.setClosedCaptioningProp("off");
                    }

                    mCallback.updateMediaControlsInfo();
                }
            }
        });
        /*
         * Button listener to display SAP audio menu
         */
        mBtnSAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSAPAudioMenu();
            }
        });

        // The previous button steps back SEEK_TIME, and the next button below steps forward by the
        // same amount.
        previusTrackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewind();
            }
        });

        mVolumeSettingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the music stream level and asks for an ADJUST_SAME change with
                // FLAG_SHOW_UI, which brings up the system volume panel without changing the
                // level. It then writes the same level back with no flags.
                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
            }
        });

        nextTrackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forward();
            }
        });

        /*
         * Set touch listener for surface view
         */
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the video shows the controls and consumes the event.
            // showMediaController does nothing while the controls are already shown or the video
            // is not prepared.
            public boolean onTouch(View view, MotionEvent event) {
                showMediaController();
                return true;
            }
        });

        // In landscape the controls are padded clear of the navigation bar, on the right on phones
        // and at the bottom on tablets. No padding is added only in fullscreen on a device without
        // soft keys.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean hasSoftKeys = AppUtils.hasSoftKeys(getActivity().getWindowManager());
            if (!AppUtils.isTabletDevice(mContext)) {
                if ((VODPlayerActivity.mDisplayType != Constants.eDisplayType.FULLSCREEN)
                        || (VODPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN && hasSoftKeys)) {
                    updatePlayerSettingsView(true);
                } else {
                    updatePlayerSettingsView(false);
                }
            } else {
                if ((VODPlayerActivity.mDisplayType != Constants.eDisplayType.FULLSCREEN)
                        || (VODPlayerActivity.mDisplayType == Constants.eDisplayType.FULLSCREEN && hasSoftKeys)) {
                    updatePlayerControllerViewForTablet(true);
                } else {
                    updatePlayerControllerViewForTablet(false);
                }
            }
        }

        return v;
    }

    /**
     * Sets the title on the control bar; an empty or null secondary title leaves the previous
     * subtitle text in place.
     */
    public void setProgramDetailsOnMediaController(String ProgTitle, String secondaryTitle) {

        mProgramTitle.setText(ProgTitle);
        if (!TextUtils.isEmpty(secondaryTitle) && mProgramSubTitle!=null) {
            mProgramSubTitle.setText(secondaryTitle);
        }
    }
    /**
     * This method is used to display available SAP languages for this video
     */
    private void showSAPAudioMenu() {
        String values[] = null;
        if (mPlayer != null) {
            // The track list is queried again on each tap, so the count and the labels reflect the
            // player's current tracks.
            mPlayer.queryAudioTrack();
            int intAudioTrackSize = mPlayer.getAudioTrackSize();
            values = new String[intAudioTrackSize];
            // With fewer than two tracks there is nothing to choose, so only a toast appears; with
            // no player, nothing happens at all.
            if (intAudioTrackSize < 2) {
                Toast.makeText(getActivity(),
                        "This video does not have multiple audio.",
                        Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < intAudioTrackSize; i++) {
                    values[i] = mPlayer.getAudioTrackDisplay(i);
                }
                createSAPDialog(values);
            }
        }
    }

	/**
	 * Opens a single-choice dialog with the current track index preselected; the choice comes back
	 * through resultReceiver.
	 */
	public void createSAPDialog(String[] values) {
        String negativeButtonText = getResources().
                getString(R.string.cancel);

        CommonUtils.showFiOSAlertDialogSingleChoiceSelection(16, resultReceiver, mContext.getResources().getString(R.string.sap_dialog_title), null, -1, null, negativeButtonText, null, true, true,
                currentLanguageOption, values, getActivity(), true, true);
    }

	/**
	 * Shows the stored caption preference on the CC button: a drawn background for on, transparent
	 * for off. It changes only the button, not the player.
	 */
	public void setCurrentCCStatus() {
        boolean currentStatus = FiosTVApplication.getInstance().getPrefManager()
                .getPlayerCCOnOffStatus();

        if (currentStatus) {
            mBtnCC.setBackgroundResource(R.drawable.background_color);
        } else {
            mBtnCC.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        MsvLog.d(logtitle, "onActivityCreated savedInstanceState: " + savedInstanceState);

        // A restored fragment takes the path from its saved state under "filename", and its media
        // object under "vod_data". A fresh one takes the path from the intent data or from the
        // "fileName" extra.
        if(savedInstanceState != null) {
            strVideo = savedInstanceState.getString("filename");
            currentMediaObject = (MyLibraryProduct) savedInstanceState.getSerializable("vod_data");
            MsvLog.d(logtitle, "savedInstanceState: " + strVideo);
        } else {
            Intent intent = getActivity().getIntent();
            Bundle bundle = getActivity().getIntent().getExtras();
            Uri uri = intent.getData();
            if (bundle != null) {
                // Start offset for this playback, which rewind will not seek back past; a missing
                // extra reads as 0.
                mStartTime = bundle.getLong("startTime");
            }

            MsvLog.w(logtitle, "onActivityCreated uri: " + uri);
            if (uri == null) {
                strVideo = (String) intent.getExtras().get("fileName");
                MsvLog.w(logtitle, "onActivityCreated 1 strVideo: " + strVideo);
            } else {
                // For a file URI this is the local file path.
                strVideo = uri.getPath();
                MsvLog.w(logtitle, "onActivityCreated 2 strVideo: " + strVideo);
            }
        }

        // bookmark path, set to default
        int intThirdSlash = 0;
        // Finds the third slash after index 0. For "/storage/emulated/0/movies/a.mp4" the searches
        // stop at 8, 17 and 19, which gives the key "/movies/a.mp4". If the last search finds no
        // slash it returns -1, and Math.max turns that into 0, so the key is the whole path.
        for (int i = 0; i < 3; i++) {
            intThirdSlash = strVideo.indexOf("/", intThirdSlash + 1);
        }
        strBookmarkVideo = strVideo.substring(Math.max(intThirdSlash, 0));

        // The system UI calls go through reflection. setSystemUiVisibility is looked up into
        // UiVisibility, which ShowOrHideNav requires to be non-null in landscape. A dynamic proxy
        // that implements OnSystemUiVisibilityChangeListener is then registered on the player
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                UiVisibility = View.class.getMethod("setSystemUiVisibility", int.class);
                Class<?> classUi = null;
                try {
                    classUi = Class.forName("android.view.View$OnSystemUiVisibilityChangeListener");
                } catch (ClassNotFoundException e1) {
                    MsvLog.e(logtitle, e1.getMessage(), e1);
                }
                Method setUi = null;
                if (classUi != null) {
                    // The proxy sends every listener call to
                    // ProxyOnSystemUiVisibilityChangeListener.invoke.
                    myOnSystemUiVisibilityChangeListener = Proxy.newProxyInstance(
                            classUi.getClassLoader(),
                            new Class[] {
                                classUi
                            },
                            new ProxyOnSystemUiVisibilityChangeListener());
                    setUi = View.class.getMethod("setOnSystemUiVisibilityChangeListener",
                            classUi);
                }

                if (setUi != null) {
                    // invokeMethod calls setOnSystemUiVisibilityChangeListener on mLayoutPlayer
                    // and only logs a failure.
                    invokeMethod(setUi, new Object[] {
                        myOnSystemUiVisibilityChangeListener
                    });
                }

            } catch (SecurityException e) {
                MsvLog.e(logtitle, "Exception = " + e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                MsvLog.e(logtitle, "Exception = " + e.getMessage(), e);
            }
        }
        // Starts with the system bars set for the current display type and orientation.
        ShowOrHideNav(true, VODPlayerActivity.mDisplayType);

        // onResume reads pm to skip restarting playback while the screen is off.
        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getActivity().getSystemService(Activity.KEYGUARD_SERVICE);
    }

    /**
     * When new media is selected and player activity is already
     * on then onCreate will not be called again. instead onNewIntent Method will be called
     *
     */
    protected void onNewIntent(Intent intent) {
        // Only the path and the bookmark key change here; the running player is neither stopped
        // nor restarted.
        strVideo = (String) intent.getExtras().get("fileName");
        MsvLog.d(logtitle, "onNewIntent " + strVideo);

        // bookmark path, set to default
        int intThirdSlash = 0;
        // Same bookmark-key derivation as in onActivityCreated.
        for (int i = 0; i < 3; i++) {
            intThirdSlash = strVideo.indexOf("/", intThirdSlash + 1);
        }
        strBookmarkVideo = strVideo.substring(Math.max(intThirdSlash, 0));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        MsvLog.d(logtitle, "onSaveInstanceState " + strVideo);
        // These keys must match the ones read in onActivityCreated.
        savedInstanceState.putString("filename", strVideo);
        savedInstanceState.putSerializable("vod_data", currentMediaObject);
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceChanged
     * (android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Size changes are only logged; SetSurfaceViewSize and onConfigurationChanged set the
        // surface size.
        MsvLog.i(logtitle, "Surface changed: W=" + w + " h= " + h);

    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MsvLog.d(logtitle, "Surface created.");
        // A surface created while the app is not paused starts playback at once and clears any
        // earlier error.
        if (!bAppPaused) {
            bSurfaceCreated = true;
            bError = false;
            MsvLog.d(logtitle, "Surface created before playVideo");
            playVideo();
        } else {
            // While paused, API level 10 and lower still record the surface, so that onResume's
            // bSurfaceCreated branch can start playback.
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                bSurfaceCreated = true;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MsvLog.d(logtitle, "Surface destroyed.");
        MsvLog.i(logtitle, "vod_player surfaceDestroyed");
        // Without a surface the player cannot render, so it is stopped and dropped, and the next
        // surfaceCreated builds a new one.
        bSurfaceCreated = false;
        releaseMediaPlayer();
    }

    /**
     * Method to start playVideo
     *
     */
    private void playVideo() {
        try {
            // An existing player is kept, so repeated calls from surfaceCreated and onResume do
            // not start a second one.
            if (mPlayer == null) {
				// Tracking reads the media object's title and length, so setMediaObject has to run
				// before the surface appears.
				TrackingHelper.trackVideoOpenEvent(currentMediaObject.getTitle(),
                        currentMediaObject.getLength(), "Secure Media");

				/**
                 * Show loading layout
                 */
                mLayoutLoading.setVisibility(View.VISIBLE);
                mLayoutLoading.invalidate();
                /**
                 * Keep the screen on
                 */
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Setup runs in this order: player type, init with the path, listener, then play.
                // onPlayerEvent then gets the prepared, size and completion events that drive the
                // rest.
                mPlayer = new VerizonMediaPlayer();
                mPlayer.setMediaPlayerType(1);
                mPlayer.init(getActivity(), strVideo);
                MsvLog.i(logtitle, "playVideo datasource: " + strVideo);

                mPlayer.setPlayerListner(this);

                mPlayer.play(strVideo, mSurfaceView, 0, 0, 0);
                // Each new player starts with captions set from the stored preference.
                mPlayer.enableClosedCaption(FiosTVApplication.getInstance().getPrefManager()
                        .getPlayerCCOnOffStatus());
            }
        } catch (MalformedURLException e) {
            // Either failure sets bError, which stops the completion handler from resetting the
            // bookmark, and shows the error dialog that closes the activity.
            bError = true;
            MsvLog.e(logtitle, "playVideo malformedURLException: " + strVideo + e.getMessage(), e);

            onError("Malformed URL Exception");
        } catch (Exception e) {
            MsvLog.e(logtitle, "Exception = " + e.getMessage(), e);
            bError = true;
            onError("Exception: " + e.getMessage());
        }

    }

    /**
     * Method to stop the VOD player
     *
     */
    public void playStop() {
        // The position is saved before release, because releaseMediaPlayer drops the player that
        // SaveBookmark reads.
        if (mPlayer != null) {
            SaveBookmark();
        }
        releaseMediaPlayer();
        // Closes the host activity as well.
        getActivity().finish();
    }
    
    /**
     * Skips ahead SEEK_TIME, or to two seconds before the end when less than that remains. At
     * 100000 ms of 115000 ms the 15000 ms left give a jump of 13000 ms, to 113000 ms. With 1500 ms
     * left the jump would be -500, so no seek is made. The seek goes straight to the player, not
     * through DoSeek.
     */
    public void forward() {
        if (!isSeekLock) {
            if (mPlayer != null) {
                mCurrentTime = mPlayer.getPosition();
                mDuration = mPlayer.getDuration();
            }
            if (mCurrentTime < mDuration) {
                long differece = mDuration - mCurrentTime;
                long seekTo = (differece < SEEK_TIME) ? (differece - 2000) : SEEK_TIME;
                if (seekTo > 0) {
                    seekTo = mCurrentTime + seekTo;
                    if (mPlayer != null) {
                        mPlayer.seekTo(seekTo);
                    }
                }
            }
        }
    }
    
    /**
     * Skips back SEEK_TIME, or to one second after mStartTime when closer than that. At 20000 ms
     * with a start of 0 the gap is 20000 ms, so the jump is 19000 ms, to 1000 ms. At 800 ms the
     * jump would be negative, so nothing happens.
     */
    public void rewind() {
        if (!isSeekLock) {
            long seekTo = SEEK_TIME;
            if (mPlayer != null) {
                mCurrentTime = mPlayer.getPosition();
                mDuration = mPlayer.getDuration();
            }
            int differece =(int) (mCurrentTime - mStartTime);
            seekTo = (differece < SEEK_TIME)? (differece - 1000) :SEEK_TIME;
            if (seekTo > 0) {
                seekTo = mCurrentTime - seekTo;
                if (mPlayer != null) {
                    mPlayer.seekTo(seekTo);
                }
            }
        }
    }

    /**
     * Callback when the video size is known.
     *
     * @param width  the width of the video
     * @param height the height of the video
     */
    private void onVideoSizeChanged(int width, int height) {
        // Zero dimensions are rejected, so SetSurfaceViewSize never gets a zero side to divide by.
        if ((width == 0) || (height == 0)) {
            MsvLog.e(logtitle, "Invalid video width (" + width + ") or height (" + height + ")");
            return;
        }

        MsvLog.i(logtitle, "surface Video size has changed:  w(" + width + ",h " + height + ")");

        bIsVideoSizeKnown = true;

        mVideoWidth = width;
        mVideoHeight = height;

        // If onPrepared came first and deferred, playback starts now that the aspect ratio is
        // known.
        if (bStartPlaybackPending) {
            startVideoPlayback();
            bStartPlaybackPending = false;
        }
    }

    /**
     * Callback when playback has been prepared.
     */
    private void onPrepared() {
        MsvLog.d(logtitle, "Playback has been prepared. bIsVideoSizeKnown=" + bIsVideoSizeKnown);
        /**
         * Clear flag for keep screen on
         */
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The seek bar's range is the duration in milliseconds, cast to int.
        mDuration = mPlayer.getDuration();
        mSeekVideo.setMax((int) mDuration);
        bIsVideoPrepared = true;
        mBtnPlay.setImageResource(R.drawable.vod_btnpause);

        // Playback needs both the prepared event and the size event, and whichever comes second
        // starts it. videoStarted limits the start analytics to this fragment's first start.
        if (bIsVideoSizeKnown) {
            if (videoStarted) {
				HydraAnalytics.getInstance().logFlexViewDownloadedPlayback(currentMediaObject);
                TrackingHelper.trackDownloadedVideoInteractionsEvent(currentMediaObject, null);
                videoStarted = false;
            }
            startVideoPlayback();
        } else {
			// The failure goes to tracking and analytics even though onVideoSizeChanged may still
			// start playback later.
			TrackingHelper.trackDownloadedVideoInteractionsEvent(currentMediaObject, "Could not start playback as video size is unknown.");
            HydraAnalytics.getInstance().logFlexViewDownloadedPlaybackError(currentMediaObject, "downloaded playback error", "Could not start playback as video size is unknown.");
            MsvLog.w(logtitle, "Could not start playback as bIsVideoSizeKnown=" + bIsVideoSizeKnown);
            bStartPlaybackPending = true;
        }
    }

    /**
     * Start video playback
     */
    private void startVideoPlayback() {
        MsvLog.d(logtitle, "Start video playback.");
        // Fits the surface to the video's aspect ratio before anything shows.
        SetSurfaceViewSize();
        long intBookMark = BookMarkData.
                GetBookMarkPos(getActivity().getApplicationContext(), strBookmarkLocal, strBookmarkVideo);
        MsvLog.i(logtitle, "GetBookMarkPos: " + intBookMark);
        // A saved position above 0 holds playback behind the resume dialog, and bResumeOn marks
        // the resume as pending until a seek or Start over clears it.
        if (intBookMark > 0) {
            bResumeOn = true;
            hideMediaController();
            showResumeDlg(intBookMark);
        } else {
            mLayoutLoading.setVisibility(View.GONE);
            bIsPlaying = true;
            // With no bookmark, playback starts from where the player is and the loading view goes
            // away.
            mPlayer.resume();
            long offSet = mPlayer.getPosition() / 1000;
            TrackingHelper.trackVideoPlayEvent(currentMediaObject.getAssetName(),
                    offSet);

        }
    }

    /**
     * Fills the screen height at the video's aspect ratio, or fills the width if that would be too
     * wide. A 640x480 video on a 1920x1080 screen gets 1440x1080. On a 1080x1920 screen the first
     * width, 2560, is too wide, so the surface becomes 1080x810.
     */
    private void SetSurfaceViewSize() {
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        MsvLog.i(logtitle, "screenDim=" + screenWidth + ":" + screenHeight);
        MsvLog.i(logtitle, "mVideoSize=" + mVideoWidth + ":" + mVideoHeight);

        int setHeight = screenHeight;
        int setWidth = (int) (((float) mVideoWidth / mVideoHeight) * screenHeight);

        if (setWidth > screenWidth) {
            setWidth = screenWidth;
            setHeight = (int) (((float) mVideoHeight / mVideoWidth) * setWidth);
        }
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.width = setWidth;
        lp.height = setHeight;
        mSurfaceView.setLayoutParams(lp);
        MsvLog.w(logtitle, "SetSurfaceViewSize " + screenWidth + ":" + screenHeight);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both save and close through playStop, and every key, handled or not, is
        // reported as consumed.
        MsvLog.v(logtitle, "Key click is " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MsvLog.v(logtitle, "Key click is Back key");
            playStop();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            MsvLog.v(logtitle, "Key click is Home key");
            playStop();
        }
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        // Pausing saves the bookmark and logs a stop; resuming logs a play at the current offset
        // in seconds. Nothing happens before a player exists.
        if (view == mBtnPlay && mPlayer != null) {
            if (bIsPlaying) {
                bIsPlaying = false;
                mBtnPlay.setImageResource(R.drawable.btn_play_vod);
                mPlayer.pause();
                long offSet = mPlayer.getPosition() / 1000;
                TrackingHelper.trackVideoStopEvent(currentMediaObject.getTitle(), offSet);
                SaveBookmark();
            } else {
                bIsPlaying = true;
                mBtnPlay.setImageResource(R.drawable.vod_btnpause);
                long offSet = mPlayer.getPosition() / 1000;
                TrackingHelper.trackVideoPlayEvent(currentMediaObject.getTitle(),
                        offSet);
                mPlayer.resume();
            }
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#
     * onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drag updates the label here; the controller thread writes the label
        // itself while no drag is in progress.
        if (bIsSeeking) {
            mTxtCurrent.setText(DateUtils.formatElapsedTime(progress / 1000) + "/"
                    + DateUtils.formatElapsedTime(mDuration / 1000));
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#
     * onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MsvLog.d(logtitle, "Start Tracking.");
        if (seekBar == mSeekVideo) {
            // Sets the seeking flag, so the controller thread neither moves the bar nor times out
            // while the thumb is held.
            long offSet = mPlayer.getPosition() / 1000;
            TrackingHelper.trackVideoStopEvent(currentMediaObject.getTitle(), offSet);
            bIsSeeking = true;
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#
     * onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MsvLog.d(logtitle, "Stop Tracking.");
        if (seekBar == mSeekVideo) {
            bIsSeeking = false;

            // Releasing at the very end counts as completion. With looping on, it seeks there.
            // Otherwise bPlayComplete makes the bookmark save as 0 and the activity closes.
            int SeekTo = mSeekVideo.getProgress();

            if (SeekTo == mDuration) {
                if (IsVideoLooping()) {
                    DoSeek(SeekTo, false);
                } else {
                    bPlayComplete = true;
                    getActivity().finish();
                }
            } else {
                DoSeek(SeekTo, false);
            }
            // The tracking offset is in whole seconds.
            int offSet = SeekTo / 1000;
            TrackingHelper.trackVideoPlayEvent(currentMediaObject.getTitle(),
                    offSet);
        }
    }

    /**
     * Method to perform seek
     *
     * @param position
     * @param resume
     */
    private void DoSeek(final int position, final boolean resume) {
        // Each seek runs on its own new thread. The synchronized run locks that thread object
        // only, so separate seeks check and set bDoingSeek under the fragment lock below.
        Thread thrdSeek = new Thread() {
            @Override
            public synchronized void run() {
                // Counts the seek threads started since the last initDefaults.
                ++iSeekThread;
                final int seekIndex = iSeekThread;
                try {
                    // A resume seek first moves the bar and label to the target on the UI thread
                    // and logs a play event; for a user seek the bar is already at the target.
                    if (resume) {
                        mLayoutControls.post(new Runnable() {

                            @Override
                            public void run() {
                                mSeekVideo.setProgress(position);
                                mTxtCurrent.setText(DateUtils.formatElapsedTime(position / 1000)
                                        + "/" + DateUtils.formatElapsedTime(mDuration / 1000));
                                long offSet = mPlayer.getPosition() / 1000;
                                TrackingHelper.trackVideoPlayEvent(
                                        currentMediaObject.getAssetName(),
                                        offSet);

                            }
                        });
                    }
                } catch (Exception e) {
                    MsvLog.d(logtitle, "Exception = " + e.getMessage(), e);
                }
                synchronized (NativePlayerFragment.this) {
                // A seek is dropped while another is in flight or the app is paused; bDoingSeek
                // stays set until onSeekComplete clears it.
                if (!bDoingSeek && !bAppPaused) {
                    bDoingSeek = true;
                    // A user seek pauses first, and onSeekComplete resumes only if bIsPlaying is
                    // set. A resume seek from the dialog leaves the player running.
                    if (!resume) {
                        mPlayer.pause();
                    }
                    // A target of 0 is sent as 1 ms, so Start over seeks to 1 ms.
                    if (position == 0) {
                        mPlayer.seekTo(1);
                    } else {
                        mPlayer.seekTo(position);
                    }
                    MsvLog.i(logtitle, "seekTo called: " + position);

                    // The resume prompt is no longer pending once a seek is issued.
                    bResumeOn = false;
                }
                }
            }
        };
        thrdSeek.start();
    }

    /**
     * Method to show the media controller.
     * A controller thread keeps the controls visible and updates the position,
     * and hides them again after a few seconds without activity while the video keeps playing.
     */
    private void showMediaController() {
        // Starts a controller thread only when the video is prepared and the controls are hidden.
        if (bIsVideoPrepared && (mLayoutControls != null)
                && (mLayoutControls.getVisibility() == View.INVISIBLE)) {
            ControllerThread = new Thread() {
                @Override
                public void run() {
                    mLayoutControls.post(new Runnable() {
                        @Override
                        public void run() {
                            mBtnPlay.setVisibility(View.VISIBLE);
                            mLayoutControls.setVisibility(View.VISIBLE);
                            mLayoutControls.invalidate();
                            // The host refreshes its control info each time the controls appear.
                            mCallback.updateMediaControlsInfo();
                            // Called with false as the controls appear; the visibility applied
                            // depends on the display type and orientation.
                            ShowOrHideNav(false, VODPlayerActivity.mDisplayType);

                        }
                    });
                    // Each run starts with no hide request and the idle timer set to now.
                    bHideController = false;
                    long lngStartTime = System.currentTimeMillis();
                    // Once a second, while the app is not paused and no drag is in progress, the
                    // bar and label are updated on the UI thread from the player position;
                    // positions of 0 or less are skipped.
                    while (!bAppPaused) {
                        if (!bIsSeeking) {
                            mLayoutControls.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayer != null) {
                                        long intCurrent = mPlayer.getPosition();
                                        if (intCurrent > 0) {
                                            mSeekVideo.setProgress((int) intCurrent);
                                            mTxtCurrent.setText(DateUtils
                                                    .formatElapsedTime(intCurrent / 1000) + "/"
                                                    + DateUtils.formatElapsedTime(mDuration / 1000));
                                        }
                                    }
                                }
                            });
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {

                            MsvLog.e(logtitle, e.getMessage(), e);
                        }

                        // A hide request ends the loop at once. Otherwise the idle timer restarts
                        // while the video is paused or a drag, volume change or seek is in
                        // progress. After more than three seconds with none of these, at
                        // one-second steps, the loop ends.
                        if (bHideController) {
                            break;
                        } else {
                            if (!bIsPlaying || bIsSeeking || bSeekingVolume || bDoingSeek) {
                                lngStartTime = System.currentTimeMillis();
                            }

                            if ((System.currentTimeMillis() - lngStartTime) > 3000) {
                                break;
                            }
                        }
                    }

                    // The controls and the play button hide on every exit from the loop, including
                    // the paused case, and the system bars are reapplied.
                    mLayoutControls.post(new Runnable() {
                        @Override
                        public void run() {
                            mLayoutControls.setVisibility(View.INVISIBLE);
                            mBtnPlay.setVisibility(View.GONE);
                            ShowOrHideNav(true, VODPlayerActivity.mDisplayType);
                        }
                    });
                }
            };
            ControllerThread.start();
        }

    }

    /**
     * Method to hide media layout
     *
     */
    private void hideMediaController() {
        // Acts only while the controls are visible. The flag ends the loop, and the interrupt cuts
        // the one-second sleep short, so the controls hide promptly.
        if ((mLayoutControls != null) && (mLayoutControls.getVisibility() == View.VISIBLE)) {
            bHideController = true;
            ControllerThread.interrupt();
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {

        MsvLog.i(logtitle, "onResume() called");
        /*
         * Invoke the Super class
         */
        super.onResume();

        // Clears bAppPaused and every seek and playback flag before choosing how to restart.
        initDefaults();

        // Ends any controller still showing from before the pause.
        hideMediaController();

        // With the screen off, playback is not restarted here.
        if (!pm.isScreenOn()) {
            MsvLog.i(logtitle, "SCREEN NOT ON");
        } else {
            /*
             * Check media player status
             */
            if ((mPlayer != null) && bIsVideoPrepared && bIsVideoSizeKnown) {
                /*
                 * Start playing
                 */
                mBtnPlay.setImageResource(R.drawable.vod_btnpause);
                // A player that survived the pause restarts through startVideoPlayback, which
                // shows the resume dialog again when the bookmark saved in onPause is above 0.
                startVideoPlayback();
            } else if (bSurfaceCreated) {
                /*
                 * Invoke play video
                 */
                playVideo();
            }
        }

        // HDMI observation is set up on each resume, and a display that is already plugged in is
        // reported to the listener at once.
        HDMIObserver observer = HDMIObserver.getInstance(getActivity());
        observer.init();

        // initialize hdmi state
        if (CommonUtils.getHdmiState()) {
            hdmiListener.actionOnHdmiPlugged();
        }

    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        MsvLog.i(logtitle, "onPaused() called");
        // Set first, so the controller loop and any new DoSeek stop before the player is paused.
        bAppPaused = true;

        if (null != mPlayer) {
            // Only a playing video is paused here and shown as paused.
            if (bIsPlaying) {
                hideMediaController();
                mPlayer.pause();
                bIsPlaying = false;
                mBtnPlay.setImageResource(R.drawable.btn_play_vod);
            }
        }

        if (mPlayer != null) {
            // The position is saved on every pause while a player exists, whether it was playing
            // or not.
            SaveBookmark();
        }

		// An open resume dialog is dropped, and onResume can raise a new one.
		if (resumeDlg != null) {
            resumeDlg.dismiss();
            resumeDlg = null;
        }

        super.onPause();
    }

    /**
     * Stops playback but keeps the player reference; releaseMediaPlayer is what clears it.
     */
    public void stopCurrentVideo(){
        if(mPlayer!=null){
           mPlayer.stop();
        }
    }

    @Override
    public void onStop() {
        MsvLog.i(logtitle, "onStop() called.");
        // Stopping the fragment always releases the player, so coming back builds a new one
        // through the surface callbacks or onResume.
        releaseMediaPlayer();
        super.onStop();
    }

    private void releaseMediaPlayer() {
        MsvLog.i(logtitle, "releaseMediaPlayer mMediaPlayer=" + mPlayer);
        if (null != mPlayer) {
            // The position is read before stop, for the stop event's offset in seconds.
            long offSet = mPlayer.getPosition() / 1000;
            bIsPlaying = false;
            // Clearing the size and prepared flags makes the next player wait for its own prepared
            // and size events.
            bIsVideoSizeKnown = false;
            bIsVideoPrepared = false;
            mVideoWidth = 0;
            mVideoHeight = 0;
            mPlayer.stop();
            // A null player lets playVideo build a new one.
            mPlayer = null;
            if (currentMediaObject != null) {
                TrackingHelper.trackVideoStopEvent(currentMediaObject.getTitle(), offSet);
                TrackingHelper.trackVideoCloseEvent(currentMediaObject.getTitle());
            }
        }
    }

    /**
     * Method to resume video from where it left off
     *
     * @param position
     */
    private void showResumeDlg(final long position) {

        // Do not open a dialog if hdmi is plugged
        if (!CommonUtils.getHdmiState() && (resumeDlg == null || (resumeDlg != null && !resumeDlg.isShowing()))) {


            // No second dialog opens while one is already showing.
            FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.app_name);
            builder.setMessage(getString(R.string.str_resume_msg));
            // Resume seeks to the saved position without pausing; bIsPlaying is set first so that
            // onSeekComplete keeps the video running.
            builder.setPositiveButton(getString(R.string.btn_resume),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mLayoutLoading.setVisibility(View.GONE);
                            bIsPlaying = true;
                            DoSeek((int) position, true);
                            ShowOrHideNav(true, VODPlayerActivity.mDisplayType);
                        }
                    }
            );

            // Start over seeks to the beginning and clears the pending resume.
            builder.setNegativeButton(getString(R.string.btn_startover),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mLayoutLoading.setVisibility(View.GONE);
                            bIsPlaying = true;
                            DoSeek(0, true);
                            bResumeOn = false;
                            ShowOrHideNav(true, VODPlayerActivity.mDisplayType);
                        }
                    }
            );

            // Cancel closes the player activity.
            builder.setNeutralButton(mContext.getString(R.string.btn_str_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
            resumeDlg = builder.create();
            resumeDlg.setCancelable(true);
            // Back, or any other cancel, closes the activity too, unless an HDMI display is
            // plugged in.
            resumeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!CommonUtils.getHdmiState()) {
                        getActivity().finish();
                    }
                }
            });
            // A touch outside the dialog does not dismiss it.
            resumeDlg.setCanceledOnTouchOutside(false);
            resumeDlg.show();
        }

    }

    /**
     * Callback for information.
     *
     * @param what  is the event
     * @param extra is the data
     */
    private void onInfo(int what, int extra) {
        MsvLog.i(logtitle, "onInfo: " + what + " extra=" + extra);
        // 701: buffering started, 702: buffering ended
        if (what == 701) {
            bBuffering = true;
        } else if (what == 702) {
            bBuffering = false;
        }
    }

    /**
     * Callback when a seek operation has been completed.
     */
    private void onSeekComplete() {
        MsvLog.d(logtitle, "Seek has completed.");

        // Restarts playback after a seek when the video should be playing; a seek made while
        // paused leaves it paused.
        if (bIsPlaying) {
            mPlayer.resume();
        }
        try {
            // This sleep blocks the calling thread for 300 ms and keeps bDoingSeek set until it
            // ends, so DoSeek drops any seek made in that time.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            MsvLog.e(logtitle, e.getMessage(), e);

        }
        bDoingSeek = false;

        iSeekCurrent++;
    }

    /**
     * Needs a player. A position of 0 writes nothing and leaves any older bookmark. After
     * completion any nonzero position is stored as 0, so the next open has no resume prompt.
     */
    private void SaveBookmark() {
        long intSavePosition = mPlayer.getPosition();

        MsvLog.i(logtitle, "SaveBookmark: " + intSavePosition);
        if (intSavePosition != 0) {
            if (bPlayComplete) {
                intSavePosition = 0;
            }
            BookMarkData.SetBookMarkPos(getActivity().getApplicationContext(), strBookmarkLocal, strBookmarkVideo,
                    intSavePosition);
        }
    }

    /**
     * This method is used to invoke method
     *
     * @param method
     * @param args
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            // Calls the method on the player layout; failures are logged and otherwise ignored.
            method.invoke(mLayoutPlayer, args);

        } catch (IllegalArgumentException e) {
            MsvLog.e(logtitle, e.getMessage(), e);

        } catch (IllegalAccessException e) {

            MsvLog.e(logtitle, e.getMessage(), e);

        } catch (InvocationTargetException e) {

            MsvLog.e(logtitle, e.getMessage(), e);

        }

    }

    /**
     * Resets the playback state flags and seek counters.
     */
    private void initDefaults() {
        // Resets only flags and counters; the player, size and prepared state stay for onResume to
        // test.
        bIsPlaying = false;
        bIsSeeking = false;
        bPlayComplete = false;
        bSeekingVolume = false;
        bDoingSeek = false;
        bBuffering = false;
        bResumeOn = false;
        bError = false;
        bAppPaused = false;
        iSeekThread = 0;
        iSeekCurrent = 1;
    }

    /**
     * Invocation handler that forwards system UI visibility changes
     * received through a reflection proxy.
     */
    public class ProxyOnSystemUiVisibilityChangeListener implements InvocationHandler {
        /**
         * A fully visible system UI shows the controls, except on API 11 to 13; a low-profile
         * state reapplies the system bar settings.
         */
        public void onSystemUiVisibilityChange(int visibility) {
            if((visibility == View.SYSTEM_UI_FLAG_VISIBLE) && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2))) {
                showMediaController();
            }
            if(visibility == View.SYSTEM_UI_FLAG_LOW_PROFILE) {
                ShowOrHideNav(false, VODPlayerActivity.mDisplayType);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            // Only onSystemUiVisibilityChange with an Integer argument is handled, and every call
            // returns null.
            if(args != null) {
                try {
                    if("onSystemUiVisibilityChange".equals(method.getName()) &&
                            args[0] instanceof Integer)
                        onSystemUiVisibilityChange((Integer)args[0]);
                } catch(Exception e) {
                    // An exception from the handler is rethrown wrapped in a RuntimeException.
                    throw new RuntimeException("unexpected invocation exception: " + e.getMessage(), e);
                }
            }
            return result;
        }
    }

    /**
     * Method to show/hide soft navigation bar i.e buttons
     *
     * @param hide
     */
    public void ShowOrHideNav(boolean hide, Constants.eDisplayType displayType) {
        try {
            // The display type goes into the static field that all instances share. The bars are
            // hidden only in landscape, with UiVisibility found, in fullscreen display. Every
            // other case gets visibility 0, which shows them, and so does any device where
            // AppUtils.isKindleTablet() is true.
            mDisplayType = displayType;
            if ((null != getActivity()) && (AppUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE)) {
                if (UiVisibility != null) {
                    if (mDisplayType == Constants.eDisplayType.FULLSCREEN) {
                        // Hide navigation and status bars in fullscreen
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    } else {
                        // Clear hiding navigation and status bars
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } else {
                // Clear hiding navigation and status bars
                getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
            }

            if (AppUtils.isKindleTablet()) {
                // Clear hiding navigation and status bars
                getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            // Any failure, such as a call while the fragment is detached, is logged and ignored.
            MsvLog.d(logtitle, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * Reads HLSVODConfig.xml from the app's files directory on every call. Looping is on only if
     * the file exists, is not empty and parses, and the first child of its first VideoLooping
     * element has the text "true". Any read or parse failure is logged and counts as off.
     */
    private boolean IsVideoLooping() {
        boolean bIsVideoLooping = false;
        String hlsConfigFile = getActivity().getFilesDir().toString() + "/HLSVODConfig.xml";
        File xmlHlsConfigFile = new File(hlsConfigFile);
        if (xmlHlsConfigFile.exists() && !(xmlHlsConfigFile.length() == 0)) {
            try {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(new File(hlsConfigFile));

                doc.getDocumentElement().normalize();

                NodeList nl = doc.getElementsByTagName("VideoLooping");
                if (nl.getLength() > 0) {
                    // An element with no child throws here, lands in the catch and counts as off.
                    String strVideoLooping = nl.item(0).getFirstChild().getNodeValue();
                    if ("true".equals(strVideoLooping)) {
                        bIsVideoLooping = true;
                    }
                }

            } catch (Exception e) {
                MsvLog.e(logtitle, e.getMessage(), e);
            }
        }
        return bIsVideoLooping;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(Configuration)
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Nothing is resized before the video size is known. Portrait fits the width and keeps
            // the aspect ratio: a 1080 px width with a 1280x720 video gives 1080*720/1280 = 607 px
            // in integer math. Landscape fills the whole display without keeping the ratio.
            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            if ((mVideoWidth == 0) || (mVideoHeight == 0)) {
                return;
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = dm.widthPixels;
                lp.height = (dm.widthPixels * mVideoHeight) / mVideoWidth;
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
            }
            mSurfaceView.setLayoutParams(lp);
    }

    /**
     * Callback for player events.
     *
     * @param nID     is the event id
     * @param nParam1 is the event related data
     * @param nParam2 is the event related data
     */
    @Override
    public void onPlayerEvent(int nID, int nParam1, int nParam2) {
        // Event 4 is handled as completion. With looping on, the video restarts from 0 in place.
        // Otherwise the bookmark is reset to 0 unless an error was seen, the player is released
        // and the activity closes.
        if (nID == 4) {
            MsvLog.i(logtitle, "Playback has completed.");

            if (IsVideoLooping()) {
                MsvLog.v(logtitle, "VideoLooping is on, restart...");
                mPlayer.pause();
                mPlayer.seekTo(0);
                mPlayer.resume();
            } else {
                bPlayComplete = true;
                if (!bError) {
                    BookMarkData.SetBookMarkPos(getActivity().getApplicationContext(), strBookmarkLocal,
                            strBookmarkVideo, 0);
                }
                releaseMediaPlayer();
                getActivity().finish();
            }
        } else if (nID == 16) {
            // Event 16 goes to onPrepared, 11 to onVideoSizeChanged with width and height in the
            // two parameters, 5 to onSeekComplete and 17 to onInfo.
            onPrepared();
        } else if (nID == 11) {
            onVideoSizeChanged(nParam1, nParam2);
        } else if (nID == 5) {
            onSeekComplete();
        } else if (nID == 17) {
            onInfo(nParam1, nParam2);
        } else if (nID == 3) {
            MsvLog.e(logtitle, "Error during playback: " + nParam1 + ", " + nParam2);
            // This event only sets bError; playback is not stopped here.
            bError = true;
        } else if (nID == 7 && null != mPlayer) {
            mPlayer.queryAudioTrack();
            if (mPlayer.getAudioTrackSize() > 1) {
                mCallback.showSAPIconsIfSupported(true);
                mBtnSAP.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMediaObjectReceive(Object mediaObj, String zipCode) {

    }

    /**
     * This method is used to show an error message
     *
     * @param errMsg
     * @return
     */
    private boolean onError(String errMsg) {
        MsvLog.v(logtitle, "Error message: " + errMsg);
        // Reports the failure, stops the player without releasing it, and shows a dialog. Its OK
        // button, or the Back key, runs playStop, which saves the bookmark and closes the
        // activity. The return value is always true.
        String errStr = "Can't play this content!" + "\n" + errMsg;
        OmniTouchManager.getInstance(getActivity())
                .sendOmniTouchEventStreamingVODFailure(currentMediaObject != null ? currentMediaObject.getBranding() : null, null, errMsg);
        if (mPlayer != null) {
            mPlayer.stop();
        }
        final Dialog ad = new FiOSAlertDialog.Builder(getActivity()).setIcon(R.drawable.icon)
                .setTitle("ERROR").setMessage(errStr)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        playStop();
                    }
                }).create();
        ad.show();
        // The key listener is set after show; it reacts only to Back and does not consume the key.
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ad.dismiss();
                    playStop();
                }
                return false;
            }
        });
        return true;
    }

    /**
     * To set the MediaStore object associated with the video currently playing
     * which can be later used in the play start.
     *
     * @param downloadedContentObject object of downloaded media object
     */
    public void setMediaObject(MyLibraryProduct downloadedContentObject) {
        // Has to be set before playback: playVideo, onPrepared and the tracking calls read it, and
        // the instance state saves it.
        this.currentMediaObject = downloadedContentObject;
    }

    /**
     * Method to handle right margin of the player settings view
     * i.e Media controller, Program title , Subtitle
     *
     * @param addRightMargin
     */
    public void updatePlayerSettingsView(boolean addRightMargin) {
        // On API 14 and up, unless AppUtils.isKindleTablet() holds, pads the right side of the
        // controls bar and of the seek bar row. The padding is the platform's landscape navigation
        // bar height, or the app's nav-bar dimension when that height is 0; false removes the
        // padding.
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    && (!AppUtils.isKindleTablet())) {

                int height = getNavigationBarHeight();
                int marginRight = 0;
                if (mPlayerControllerView != null) {
                    marginRight = getResources().getDimensionPixelSize(R.dimen.activity_nav_bar_height);

                    if (addRightMargin) {
                        if (height == 0) {
                            mPlayerControllerView.setPadding(0, 0, marginRight, 0);
                        } else {
                            mPlayerControllerView.setPadding(0, 0, height, 0);
                        }
                    } else {
                        mPlayerControllerView.setPadding(0, 0, 0, 0);
                    }
                }
                if (mSeekbarParentView != null) {
                    if (addRightMargin) {
                        if (height == 0) {
                            mSeekbarParentView.setPadding(0, 0, marginRight, 0);
                        } else {
                            mSeekbarParentView.setPadding(0, 0, height, 0);
                        }
                    } else {
                        mSeekbarParentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        } catch (Exception e) {
            MsvLog.d(logtitle, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * Method to handle bottom margin of the player settings view
     * i.e Media controller, Program title , Subtitle
     *
     * @param addBottomMargin
     */
    public void updatePlayerControllerViewForTablet(boolean addBottomMargin) {
        getNavigationBarHeight();

        // On API 14 and up, unless AppUtils.isKindleTablet() holds, pads the bottom of the
        // controls bar by the navigation bar height, or by 120 px when none is found. The other
        // sides get 10 px and the height is set to wrap content; false changes nothing.
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    && (!AppUtils.isKindleTablet())) {
                if (mPlayerControllerView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerControllerView
                            .getLayoutParams();
                    if (addBottomMargin) {
                        int height = getNavigationBarHeight();
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        if (height > 0) {
                            mPlayerControllerView.setPadding(10, 10, 10, height);
                        } else {
                            mPlayerControllerView.setPadding(10, 10, 10,
                                    mBottomPaddginfForPlayerControllerView);
                        }
                        mPlayerControllerView.setLayoutParams(params);
                    }
                }
            }
        } catch (Exception e) {
            MsvLog.d(logtitle, "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * Method to get navigation bar height
     *
     * @return height
     */
    public int getNavigationBarHeight() {
        // Looks up the platform's navigation_bar_height_landscape dimension by name; the result is
        // 0 when the resource is missing or the lookup fails.
        int result = 0;
        try {
            int resourceId = FiosTVApplication.getAppContext().getResources().getIdentifier("navigation_bar_height_landscape",
                    "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            MsvLog.d(logtitle, "Exception = " + e.getMessage(), e);
        }
        return result;
    }
}
