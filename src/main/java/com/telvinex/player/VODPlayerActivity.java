/*
 * Plays on-demand titles, downloaded library items and DVR recordings streamed from a set-top box,
 * choosing one of two player fragments from the PlayerType ordinal in the launching intent, which
 * is held in the static mPlayerType. For streamed recordings, launch either asks whether to resume
 * or calls processVMS_OH_FLOW directly. That method opens playback by command when the device is
 * in home, or starts an XMPP session when it is out of home. A command success or an XMPP event
 * then leads playVideofromVMSRunnable to broadcast the playback details locally. Receivers and
 * listeners set up in onCreate and onResume react to HDMI plugs, Wi-Fi changes, media-server
 * notifications and a cookie-expiry alarm, mostly by stopping playback, showing a dialog or
 * finishing; pause and destroy close the DVR session, store bookmarks and the watched percentage,
 * and undo the registrations.
 */
package com.telvinex.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.pisces.PiscesStreaming;
import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.drm.DRMTool;
import com.pelvatix.fiosmobile.mm.drm.sm.BookMarkData;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.outage.OutageHelper;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.ui.activity.BaseActivity;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.fragment.NativePlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.VODStreamingPlayerFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.SSOCookieListener;
import com.pelvatix.fiosmobile.utils.ui.SSOCookieRefreshTask;
import com.pelvatix.fiosmobile.vmsmob.command.impl.ClosePlaybackCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetOpenPlaybackUriCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements several listener interfaces so that the fragments, the HDMI observer, the command
 * framework, Blackboard, the VMS controller and the Wi-Fi receiver all call back into this one
 * activity. Callbacks that touch the UI post their work to handler.
 */
public class VODPlayerActivity extends BaseActivity implements HLSVODFragment, SSOCookieListener, HdmiActionUpdateListener, CommandListener,
        BlackboardListener, VmsNotificationListener, WifiConnectivityListener {

    /**
     * Only one of the two fragment fields is set per launch: mNativeFragment for NATIVE_PLAYER,
     * and mVodPlayerFragment for the HLS and both VMS types. Callers null-check whichever one they
     * use.
     */
    private NativePlayerFragment mNativeFragment = null;
    private VODStreamingPlayerFragment mVodPlayerFragment = null;
    private boolean mbFullScreen = false;
    /**
     * Static, so the player type and display type are shared across instances. ProcessIntent keeps
     * the earlier type when the new intent has no valid ordinal.
     */
    public static ePlayerType mPlayerType = ePlayerType.NONE;
	public static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;
    /**
     * Action used both by the alarm PendingIntent built in onCreate and by the filter that
     * registers mBroadCastReceiver in onResume; the two must match for the alarm to reach the
     * receiver.
     */
    private static final String BROADCAST_RECEIVER_PACKAGE = "com.telvinex.player.broadcast";
    private final static String TAG = VODPlayerActivity.class.getSimpleName();
    private StreamingItem mVODObject = null;

    private DRMTool drmTool = DRMTool.getDRMTool();
    private SSOCookieRefreshTask ssoCookieRefreshTask = null;
    private Activity mActivity = null;
    private long mStartTime = 0;
    /**
     * Bookmark of the recording at launch. onPause sends it as the close offset when the
     * fragment's shared offset is still -1.
     */
    private long mLastBookMarkPosrion = 0;
    /**
     * Delay in milliseconds that startTimer waits after the device leaves home before it stops
     * playback; 10000 is ten seconds.
     */
    private int timerInterval = 10000;
    private Program program;
    private String mProgTitle;
    private String mProgSubTitle;
    /**
     * Recording id that GetOpenPlaybackUriCmd and ClosePlaybackCmd send.
     */
    private int mDvrId;
    /**
     * Playback location. A downloaded recording takes it from the intent; a streamed one takes it
     * from the open command's result. It is broadcast as fileName and is the key under which
     * bookmarks are read and saved.
     */
    private String mDvrUrl;
    /**
     * Suffix appended to the broadcast action in playVideofromVMSRunnable, so only a receiver
     * listening for that exact action gets the details.
     */
    private String strIntentInfo;
    private int mDvrProgramDuration;
    private MyLibraryProduct downloadedContentObject;
    private VodPlayUrlObj vodPlayUrlObj = null;
    private boolean isInHome = false;
    /**
     * Records whether the device was on Wi-Fi at creation or at the last Wi-Fi callback.
     * onWifiConnected uses it to spot a move to mobile data.
     */
    private boolean isConnectedToWIfi = false;
    private WifiBroadcastReceiver wifiReceiver;
    public String transactionId;
    public String purchaseType;
    
    private static final String TAG_PROD = "VODPlayerActivity";

    private Context mContext;
    
    private Timer timer;

    AlarmManager mAlarmManger;
    PendingIntent mPendingIntent;
    /**
     * Builds the streaming fragment for an on-demand title from the vod_data and optional
     * vodPlayUrlObj extras. It only stages the replace; onCreate commits the transaction.
     */
    private void launchHlsPlayer(FragmentTransaction ft) {
        mVodPlayerFragment = new VODStreamingPlayerFragment();
        mVodPlayerFragment.setHdmiListner(this);
        ft.replace(R.id.fragment_container, mVodPlayerFragment);
        Intent intent = getIntent();
        mVODObject = (StreamingItem) intent.getSerializableExtra("vod_data");
        vodPlayUrlObj = (VodPlayUrlObj) intent.getSerializableExtra("vodPlayUrlObj");
        if (vodPlayUrlObj != null) {
            mVodPlayerFragment.setVodPlayUrlObj(vodPlayUrlObj);
        }
       
        mVodPlayerFragment.setVODObject(mVODObject);
        mVodPlayerFragment.setPlayfromVMS(false);
        mVodPlayerFragment.setPlayVODContent(true);
        // Transaction id and purchase type are passed on for Pisces monitoring
        transactionId = intent.getStringExtra("transactionId");
        // A missing extra reads as 0. For example 1 gives "Rented", 2 gives "Purchased", and 0 or
        // any other value leaves "None".
        int purcahaseTypeInt = intent.getIntExtra("purchaseType", 0);
        purchaseType = "None";
        if(purcahaseTypeInt == 1){
        	purchaseType = "Rented";
        }else if(purcahaseTypeInt == 2){
        	purchaseType = "Purchased";
        }
        mVodPlayerFragment.setTransactionId(transactionId);
        mVodPlayerFragment.setPurchaseType(purchaseType);
        // Analytics are logged only when vod_data held a StreamingItem; a missing extra skips
        // logging but still launches the fragment.
        if(mVODObject != null) {
            HydraAnalytics.getInstance().logFlexViewStreaming(mVODObject, transactionId, purchaseType);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // The application context is kept for the tablet check in setFullscreenView and for the
        // resource lookups in onCommandError.
        mContext = getApplicationContext();
        /*
         * Read the requested player type from the intent
         */
        ProcessIntent(getIntent());
        
        // The layout has to be in place before the transaction below runs, because each player
        // fragment is put into R.id.fragment_container.
        setContentView(R.layout.player_main);

        /* Receiver for HDMI plug events */
        registerReceiver();

        // Pisces is initialised up front because processVMS_OH_FLOW, the error paths and
        // onBackPressed all report to it.
        PiscesUtils.initializePisces();
        registerVmsReceiver();
        // Bookmark updates arrive by local broadcast to the DRM tool's receiver; onDestroy removes
        // this same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(drmTool.getBookMarkReceiver(), drmTool.getBookMarkIntentFilter());
        ssoCookieRefreshTask = new SSOCookieRefreshTask(this, this);
        // Broadcast fired by the cookie alarm, scheduled in CalculateCookieExpirationTime and
        // cancelled in onPause.
        mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(BROADCAST_RECEIVER_PACKAGE), 0);
        mAlarmManger = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));

        // The filter is built here but used only near the end of this method, when the Wi-Fi
        // receiver is registered.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

        Blackboard.getInstance();
        // Starting home status; onDeviceHomeStatusChange compares each update against it to detect
        // leaving home.
        isInHome = Blackboard.isDeviceInHome();

        // Fragments are created only on first creation. After recreation the fragment manager
        // restores the fragment; the native one is found again in its container, but
        // mVodPlayerFragment stays null, because only the launch methods assign it.
        if (savedInstanceState == null) {

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// program is read before the switch because the two VMS launchers use it at once. The
			// intent must carry extras here, and a launch without a program only works for the
			// non-VMS types.
			program = (Program) getIntent().getExtras().getSerializable("program");
			switch (mPlayerType) {
			case NATIVE_PLAYER:
				launchNativePlayer(ft);
				break;
			case HLS_PLAYER:
				launchHlsPlayer(ft);
				break;
			case VMS_HLS_PLAYER:
				launchVmsHlsPlayer(ft);
				break;
			case VMS_DOWNLODED_PLAYER:
				launchVmsDownloadedPlayer(ft);
				break;
			// NONE commits an empty transaction, so no player fragment is added.
			case NONE:
				break;
			}

			ft.commit();
		} else if (mPlayerType == ePlayerType.NATIVE_PLAYER) {
			mNativeFragment = (NativePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		}

        // The first display mode follows the current orientation; for example, a landscape start
        // goes straight to the full-screen window flags.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setmDisplayType(Constants.eDisplayType.FULLSCREEN);
        } else {
            setmDisplayType(Constants.eDisplayType.MINI);
        }
        setViews(getmDisplayType());

		HDMIObserver observer = HDMIObserver.getInstance(this);
		observer.init();
		// If HDMI is already connected when the screen opens, it acts at once instead of waiting
		// for a plug broadcast.
		if (CommonUtils.getHdmiState()) {
			actionOnHdmiPlugged();
		}

        Blackboard.getInstance().addListener(this);
        wifiReceiver = new WifiBroadcastReceiver(VODPlayerActivity.this);
        // A failed registration is only logged, so the screen still opens without Wi-Fi change
        // callbacks.
        try {
            registerReceiver(wifiReceiver, filter);
        } catch (IllegalArgumentException e) {
            MsvLog.d("FiosTV", e.getMessage());
        }

        // Initial Wi-Fi state; onWifiConnected finishes the screen if this was true and the device
        // is later on mobile data.
        isConnectedToWIfi = false;
        if (NetworkUtils.isConnectedWifi(this)) {
            isConnectedToWIfi = true;
        }
    }

    /**
     * Here vod_data is a MyLibraryProduct, whereas the HLS path reads a StreamingItem;
     * updateMediaControlsInfo accepts either form.
     */
    private void launchNativePlayer(FragmentTransaction ft) {
        mNativeFragment = new NativePlayerFragment(this);
        ft.replace(R.id.fragment_container, mNativeFragment);
        downloadedContentObject = (MyLibraryProduct)getIntent().getSerializableExtra("vod_data");
        mNativeFragment.setMediaObject(downloadedContentObject);
    }

    /**
     * Sets up a streamed recording. The details from program are copied into fields that the open
     * command, the broadcast runnable and onPause read later.
     */
    private void launchVmsHlsPlayer(FragmentTransaction ft) {
        mVodPlayerFragment = new VODStreamingPlayerFragment();
        mVodPlayerFragment.setHdmiListner(this);
        
        mVodPlayerFragment.setPlayfromVMS(true);
        mVodPlayerFragment.setPlayVODContent(false);
        ft.replace(R.id.fragment_container, mVodPlayerFragment);
        
			
			// Removes any broadcast still waiting, so an earlier run cannot fire with stale
			// fields.
			handler.removeCallbacks(playVideofromVMSRunnable);
			strIntentInfo = getIntent().getExtras().getString("IntentInfo");
			mDvrId = program.getDvrID();
			mDvrProgramDuration = program.getRecDuration();
			mProgSubTitle = program.getEpisodeTitle();
			mProgTitle = program.getName();
			mStartTime = program.getBookmark();
			mLastBookMarkPosrion = mStartTime;

			mVodPlayerFragment.setDVRProgramDetails(program);
			VMSUtils.setResetRequired(true);
			// For example, a bookmark of 0 starts the open flow at offset 0 without asking, while
			// a bookmark of 1200 shows the resume dialog first.
			if (mStartTime > 0) {
				showResumeDlg();
			} else {
				processVMS_OH_FLOW(0);
			}

        
    }

    /**
     * A downloaded recording skips the open command. Its location comes from the dvrDownloadedURL
     * extra, and the broadcast is posted directly.
     */
    private void launchVmsDownloadedPlayer(FragmentTransaction ft) {
        mVodPlayerFragment = new VODStreamingPlayerFragment();
        mVodPlayerFragment.setHdmiListner(this);
        mVodPlayerFragment.setPlayfromVMS(true);
        mVodPlayerFragment.setPlayVODContent(false);
        
        ft.replace(R.id.fragment_container, mVodPlayerFragment);
        handler.removeCallbacks(playVideofromVMSRunnable);

        strIntentInfo = getIntent().getExtras().getString("IntentInfo");
        mDvrId = program.getDvrID();
        mDvrProgramDuration = program.getRecDuration();
        mProgSubTitle = program.getEpisodeTitle();
        mProgTitle = program.getName();
        mDvrUrl = getIntent().getExtras().getString("dvrDownloadedURL");
        mStartTime = 0;
        // The resume point is read from the local bookmark store under the same location key that
        // SaveBookmark writes when the screen is destroyed.
        mStartTime = BookMarkData.GetBookMarkPos(getApplicationContext(), "local", mDvrUrl);

        mVodPlayerFragment.setDVRProgramDetails(program);
        
        // The 10 ms post runs the broadcast after onCreate returns, once the fragment transaction
        // has been committed.
        handler.postDelayed(playVideofromVMSRunnable, 10L);
        
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It handles only the VMS XMPP event
     * action and branches on evt_type.
     */
    public BroadcastReceiver vmsxmppBroadcastRecever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if ((intent == null) || !(intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt"))) {
                return;
            }

            // A missing evt_type reads as -1 and falls to the default case, which does nothing.
            int eventType = intent.getIntExtra("evt_type", -1);
            switch (eventType) {
            case 5:
                // Answers event 5 by sending message 7 through the controller.
                VmsMobilityController.getInstance().sendXmppMessage(7);
                break;
            case 7:
                handler.post(new Runnable() {
                    public void run() {
                        // Event 7 requests the playback URI only when no fragment is playing, so a
                        // repeat event during playback does not reopen the session.
                        if(mVodPlayerFragment == null || mVodPlayerFragment.isVideoPlaying == false) {
                            new GetOpenPlaybackUriCmd(VODPlayerActivity.this, mDvrId, mStartTime).execute();
                        }
                    }
                });

                break;
            case 8:
                handler.post(new Runnable() {
                    public void run() {
                        if(mVodPlayerFragment!=null && !mVodPlayerFragment.isInlineMsgShown()){
                            String msg = "";
                            String title = "Error";
                            String code = "";
                            if (intent.hasExtra("vms_open_status_code")) {
                            code = intent.getStringExtra("vms_open_status_code");
                           // A status code of "1" is turned into "VMS_1071" before the error
                           // lookup; other codes are looked up as received.
                           if(code.equalsIgnoreCase("1"))code="VMS_1071"; 
                            }
                            FiosError fiosError = AppUtils.getErrorObject(code);
                            // If no error entry matches, the title stays "Error" and the message
                            // stays empty.
                            if(fiosError!=null){
                                title = fiosError.getErrorTitle();
                                msg = fiosError.getErrorMessage() + "\nError Code: " + code;
                            }
                            // The fragment's network error dialog is removed first, so the VMS
                            // error is the only dialog left on screen.
                            mVodPlayerFragment.removeNetworkErrorDialog();
                            VMSUtils.showVmsError(mActivity, title, msg);
                        }
                    }
                });

                break;
            default:
                break;
            }
        }
    };

    /**
     * Sends the playback details to the player as a local broadcast whose action ends with
     * strIntentInfo. It is posted by onCommandSuccess and by the downloaded launcher.
     */
    private Runnable  playVideofromVMSRunnable =new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent();
                i.setAction("com.mmi.VideoInfo" + strIntentInfo);
            	i.putExtra("PlayerType", ePlayerType.HLS_PLAYER.ordinal());
                i.putExtra("fileName", mDvrUrl);
                i.putExtra("program_duration",mDvrProgramDuration );
                i.putExtra("progName",mProgTitle);
                i.putExtra("progSubTitle", mProgSubTitle);
                i.putExtra("startTime", 0);
                // The resume point goes in dvr_bookmark while startTime is always 0. mStartTime is
                // then cleared, so a later run of this runnable starts from the beginning.
                i.putExtra("dvr_bookmark",mStartTime);
                mStartTime =0;
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);       
        }
    };
    
    /**
     * Starts a streamed recording at startTime, which is also stored in mStartTime for the XMPP
     * path. It is called by launchVmsHlsPlayer and by the resume dialog buttons.
     */
    public void processVMS_OH_FLOW(long startTime){
        mStartTime = startTime;
        
        // A Pisces failure is only logged, so playback setup still goes ahead.
        try {
            if(MasterConfigUtils.isPiscesEnabled()){
                PiscesUtils.createPiscesMonitoringSessionForDvr(program, "");
            }
        } catch (Exception e) {
            
            MsvLog.e(TAG,"Exception = " + e.getMessage());
        }
        
        // The fragment's timeout dialog is started before the request goes out, so it covers the
        // wait for either path.
        if(mVodPlayerFragment!=null)
        mVodPlayerFragment.startTimeOutDialog();
        // In home, the URI is requested at once. Out of home, the XMPP session is started, and
        // event 7 on vmsxmppBroadcastRecever later makes the same request using mStartTime.
        if (HydraAuthManagerUtils.isDeviceInHome()) {
            MsvLog.d("XMPP", "processVMS_OH_FLOW: Sending Open Play Back Cmd");
            MsvLog.prodLogging("VODPlayerActivity", "MS_OH_FLOW 1");
            new GetOpenPlaybackUriCmd(this, mDvrId, startTime).execute();
        } else {
            MsvLog.d("XMPP", "processVMS_OH_FLOW: Calling XMPP to get Open Port");
            MsvLog.prodLogging("VODPlayerActivity", "MS_OH_FLOW 2");
            VmsMobilityController.getInstance().startXMPPSessionInOOH();
        }
    }
    
    /**
     * Listens for the two HDMI actions; hdmiReceiver is unregistered in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(HDMI_PLUGGED);
        intentfilter.addAction(HDMI_UNPLUGGED);
        registerReceiver(hdmiReceiver, intentfilter);
    }
    
    private void registerVmsReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        registerReceiver(vmsxmppBroadcastRecever, intentfilter);
    }

    /**
     * Adds this screen as the VMS controller's listener and turns on the cookie alarm receiver
     * each time the screen resumes. onPause undoes the receiver and the alarm.
     */
    @Override
	protected void onResume() {
        super.onResume();
        VmsMobilityController.getInstance().addListener(this);
        MsvLog.d(TAG, "--- onResume() ---");

        if (mBroadCastReceiver != null) {
            registerReceiver(mBroadCastReceiver, new IntentFilter(BROADCAST_RECEIVER_PACKAGE));
        }
        // The alarm is scheduled again on every resume, since onPause cancels it.
        CalculateCookieExpirationTime();
    }

    /**
     * Schedules mPendingIntent for when the SSO cookie expires. Worked through: delta equals the
     * max-age value read as milliseconds minus the current time, so the trigger, now plus delta,
     * lands at that max-age value itself.
     */
    private void CalculateCookieExpirationTime() {

        HttpCookie cookie = SSOUtils.getCookie(this);
        Date MaxAgeData = new Date(cookie.getMaxAge());
        MsvLog.d(TAG, "Cooke Date - " + MaxAgeData + " Date in Millis " + MaxAgeData.getTime() + " System.currentTimeMillis()- "
                + System.currentTimeMillis() + " System.currentTimeMillis() Date -" + new Date(System.currentTimeMillis()));
        // The difference is in milliseconds. A negative value gives a trigger time already past,
        // and AlarmManager fires those at once.
        long delta_time_sec = MaxAgeData.getTime() - System.currentTimeMillis();
        MsvLog.d(TAG, "Diff in Millis " + delta_time_sec);

        if (mAlarmManger != null) {
            // From KitKat on, set may delay or batch alarms, so setExact is used there to fire on
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManger.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delta_time_sec, mPendingIntent);
            } else {
                mAlarmManger.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delta_time_sec, mPendingIntent);

            }
        }
    }

    @Override
	protected void onPause() {
        super.onPause();
        MsvLog.d(TAG, "--- onPause() ---");
        // onPause always runs before onDestroy nulls mAlarmManger, so the field is still set here.
        mAlarmManger.cancel(mPendingIntent);

        // unregisterReceiver throws if the receiver is not registered; the catch logs this so the
        // rest of onPause still runs.
        try {
            unregisterReceiver(mBroadCastReceiver);
        } catch (Exception e) {
            MsvLog.e(TAG, "Exception: " + e.getMessage(), e);
        }
        if (isFinishing()) {
            // Stop VMS playback and close the playback session with the last known offset
            if ((mPlayerType == ePlayerType.VMS_HLS_PLAYER || mPlayerType == ePlayerType.VMS_DOWNLODED_PLAYER) && mVodPlayerFragment != null)
                mVodPlayerFragment.stopCurrentVideo();
            if (mPlayerType == ePlayerType.VMS_HLS_PLAYER) {
                // Marks the cached DVR lists dirty, so screens reached after this one reload
                // recordings that may now have a new bookmark.
                FiosTVApplication.getDvrCache().setRecordedDirty(true);
                FiosTVApplication.getDvrCache().setOnMobileDirty(true);
                FiosTVApplication.getDvrCache().setRecordedFolderDataDirty(true);
                // An offset of -1 means the fragment reported no position. For example, with a
                // launch bookmark of 900 and an offset of -1, the session closes at 900.
                if (mLastBookMarkPosrion != 0 && VODStreamingPlayerFragment.mCurrentOffset == -1) {
                    VODStreamingPlayerFragment.mCurrentOffset = mLastBookMarkPosrion;
                }
                // The close command runs without a listener, so its result is not reported to this
                // activity.
                new ClosePlaybackCmd(null, mDvrId, VODStreamingPlayerFragment.mCurrentOffset).execute();
            }
        }

        // This runs on every pause, not only when finishing. For example, an offset of 1800
        // against a duration of 3600 gives 0.5, stored as 50. A zero duration makes the double
        // division give infinity or NaN instead of throwing.
        if (mPlayerType == ePlayerType.VMS_DOWNLODED_PLAYER) {
            double dPos = (double) VODStreamingPlayerFragment.mCurrentOffset;
            double duration = (double) mDvrProgramDuration;
            double percentViewed = (dPos / duration);
            VMSDatabaseQueryManager.getInstance().updateWatchedPercentage(program.getDvrID(), percentViewed * 100);
        }
    }

    // ------------------------------------------------------------------------
    /*
     * Takes parameter passed to activity
     */
    private void ProcessIntent(Intent intent) {
        /* handle intent */
        if (intent.getExtras() != null) {
            // A missing key reads as 0. An ordinal outside the enum, such as -1 or a value at or
            // past the enum's length, keeps the previous static type.
            int iPlayer = intent.getExtras().getInt("PlayerType");
            if ((iPlayer >= 0) && (iPlayer < ePlayerType.values().length))
                mPlayerType = ePlayerType.values()[iPlayer];
        }
    }

    // ------------------------------------------------------------------------
    private void setFullscreenView() {
        // Applies full-screen mode. It then tells whichever fragment exists whether soft keys are
        // present, so the controls can be laid out around them.
        Window window = this.getWindow();

        // The sensor-landscape request replaces the fixed landscape set in ToggleFullScreen, so
        // either landscape side works.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mbFullScreen = true;

        if (mVodPlayerFragment != null) {

       	// The boolean passed on is just hasSoftKeys. The phone or tablet check only picks which
       	// fragment method is called.
       	boolean hasSoftKeys = AppUtils.hasSoftKeys(getWindowManager());

        if (!AppUtils.isTabletDevice(mContext)) {
            if (hasSoftKeys) {
                mVodPlayerFragment.updatePlayerSettingsView(true);
            } else {
                mVodPlayerFragment.updatePlayerSettingsView(false);
            }
        } else {

            if (hasSoftKeys) {
                mVodPlayerFragment.updatePlayerControllerViewForTablet(true);
            } else {
                mVodPlayerFragment.updatePlayerControllerViewForTablet(false);
            }

          }
        } else if (mNativeFragment != null) {
            boolean hasSoftKeys = AppUtils.hasSoftKeys(getWindowManager());
            if (!AppUtils.isTabletDevice(mContext)) {
                if (hasSoftKeys) {
                    mNativeFragment.updatePlayerSettingsView(true);
                } else {
                    mNativeFragment.updatePlayerSettingsView(false);
                }
            } else {

                if (hasSoftKeys) {
                    mNativeFragment.updatePlayerControllerViewForTablet(true);
                } else {
                    mNativeFragment.updatePlayerControllerViewForTablet(false);
                }

            }
        }
    }

    // ------------------------------------------------------------------------
    private void setMiniView() {
        // Applies portrait mini mode; unlike full screen, it leaves the fragment's controls as
        // they are.
        Window Window = this.getWindow();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        Window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mbFullScreen = false;
    }

    // ------------------------------------------------------------------------
    private boolean setViews(Constants.eDisplayType display) {
        setmDisplayType(display);
        switch (display) {
        case MINI:
            setMiniView();
            break;
        case FULLSCREEN:
            setFullscreenView();
            break;
        default:
            break;
        }

        return true;
    }

    // ------------------------------------------------------------------------
    @Override
    public void onFragmentEvent(FragmentEventType evtType, View v) {
        // Fragments report size changes and full-screen toggles through this callback; other event
        // types are ignored.
        switch (evtType) {
        case VIDEOSIZE_CHANGED:
            HandleVideoSizeChangedEvent();
            break;
        case FULLSCREEN:
            ToggleFullScreen();
            break;
        default:
            break;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * Reapplies the current display type after a video size change
     */
    private void HandleVideoSizeChangedEvent() {
        setViews(getmDisplayType());
    }

    /**
     * mbFullScreen, set by the view methods, decides the direction. The fixed orientation set here
     * is then replaced by the sensor variant inside setViews.
     */
    public void ToggleFullScreen() {
        if (!mbFullScreen) {
            // Switch to FullScreen
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setViews(Constants.eDisplayType.FULLSCREEN);
        } else {
            // Switch to Mini
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setViews(Constants.eDisplayType.MINI);
        }
    }

    // ------------------------------------------------------------------------
    @Override
	protected void onDestroy() {
        // Releases what onCreate and onResume set up. The alarm, the task, the receiver and the
        // activity references are nulled so later callbacks find nothing to use.
        MsvLog.d(TAG, " --- onDestroy() ---");
        
        // Undoes the registrations made in onCreate, and the media server listener set in
        // onResume. The Wi-Fi receiver is unregistered separately, with failures ignored.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(drmTool.getBookMarkReceiver());
        unregisterReceiver(hdmiReceiver);
        unregisterReceiver(vmsxmppBroadcastRecever);
        ssoCookieRefreshTask = null;
        mAlarmManger = null; 
        mPendingIntent = null;
        mBroadCastReceiver = null;
        mActivity = null;
        Blackboard.getInstance().removeListener(this);
        // Clears the listener only while it is still this screen's.
        VmsMobilityController.getInstance().removeListener(this);
        // Cancels any pending out-of-home exit, so the timer cannot call finish on a destroyed
        // screen.
        cancelTimer();
        super.onDestroy();
        // The local bookmark is saved under mDvrUrl, which launchVmsDownloadedPlayer reads the
        // next time this recording opens.
        if (mPlayerType == ePlayerType.VMS_DOWNLODED_PLAYER)
            SaveBookmark();

        // Any failure to unregister is ignored, so destroy completes even if the Wi-Fi receiver
        // was never registered.
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onWifiConnected() {
        if (isConnectedToWIfi && NetworkUtils.isConnectedMobile(mContext)) {
            finish();
        }
        if (NetworkUtils.isConnectedWifi(this)) {
            isConnectedToWIfi = true;
        }
    }

    @Override
    public void onWifiDisconnected() {

    }
    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * Pushes title details to the media controller. On-demand types derive them from the product
     * in vod_data; VMS types use the titles copied from program.
     */
    @Override
    public void updateMediaControlsInfo() {

        Intent intent = getIntent();
        String programSubtitle = intent.getStringExtra("proSubTitle");
        intent.getStringExtra("progName");
        Serializable object = intent.getSerializableExtra("vod_data");
        MyLibraryProduct product;
        // The HLS path stores a StreamingItem, whose product is taken; the native path stores the
        // product directly. A null extra gives a null product.
        if(object instanceof StreamingItem){
        	product = (((StreamingItem)object).product);
        }else{
        	product = (MyLibraryProduct)object;
        }
        switch (mPlayerType) {
            case HLS_PLAYER:
            	if(mVodPlayerFragment!=null)
            	mVodPlayerFragment.setProgramDetailsOnMediaController(
                        CommonUtils.getVODProgramDetailsOnMediaController(product), programSubtitle);
                break;
            case NATIVE_PLAYER:
            	if(mNativeFragment!=null)
            	   mNativeFragment.setProgramDetailsOnMediaController( CommonUtils.getVODProgramDetailsOnMediaController(product), programSubtitle);
                break;
            case VMS_HLS_PLAYER:
            case VMS_DOWNLODED_PLAYER:
                if (mVodPlayerFragment != null) {
                	 mVodPlayerFragment.setProgramDetailsOnMediaController(mProgTitle, mProgSubTitle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return the mDisplayType
     */
    public static Constants.eDisplayType getmDisplayType() {
        // Static accessors for the shared display type. setViews writes it, and onCreate and
        // HandleVideoSizeChangedEvent read it back.
        return mDisplayType;
    }

    /**
     * @param mDisplayType
     *            the mDisplayType to set
     */
    public static void setmDisplayType(Constants.eDisplayType mDisplayType) {
        VODPlayerActivity.mDisplayType = mDisplayType;
    }

    @Override
    public void updateSwipeChanges(int position) {
    }

    @Override
    public void showSAPIconsIfSupported(boolean isSAPEnabled) {
    }

    @Override
    public void watchOnTV() {
    }

    /**
     * Receives the cookie alarm and asks the refresh task to validate the cookie. A successful
     * refresh reaches onSSOSuccess, which schedules the next alarm.
     */
    BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MsvLog.d(TAG, "onreceive");
            if (ssoCookieRefreshTask != null) {
                ssoCookieRefreshTask.validate();
            }
        }
    };

    /**
     * The alarm is rescheduled only when the cookie was actually refreshed; otherwise no new alarm
     * is set until the next resume.
     */
    @Override
    public void onSSOSuccess(boolean cookieRefreshed) {
        MsvLog.d(TAG, "-- onSSOSuccess Cookie status - " + cookieRefreshed);
        if (cookieRefreshed) {
            CalculateCookieExpirationTime();
        }
    }

    private static final String HDMI_PLUGGED = "hdmi_plugged";
    private static final String HDMI_UNPLUGGED = "hdmi_unplugged";

    private BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // HDMI broadcasts are acted on only when the app_enable_hdmi bootstrap property is
            // false; when it is true, plug events are ignored.
            if (!MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getInstance().getApplicationContext(), "app_enable_hdmi")) {
                if (intent.getAction().equals(HDMI_PLUGGED)) {
                    actionOnHdmiPlugged();
                } else if (intent.getAction().equals(HDMI_UNPLUGGED)) {
                    actionOnHdmiUnplugged();
                }
            }
        }
    };

    /**
     * Any alert with id 1 that is already showing is dismissed first, so repeated plug events
     * leave a single dialog.
     */
    private void showHdmiAlertDialog() {
        String str_msg = getResources().getString(R.string.msg_hdmi_blocked);
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }

        CommonUtils.showFiOSAlertDialog(1, hdmiResultReceiver, null, str_msg, -1,
                getResources().getString(R.string.btn_str_OK), null, null, true, true, this);
    }

    /**
     * Result codes 101 and 104 close the player; any other result leaves it open.
     */
    private ResultReceiver hdmiResultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
            case 101:
            case 104:
                finish();
                break;
            default:
                break;

            }
        }
    };

    /**
     * Stops playback only for the native and HLS types; VMS types fall to the default case. The
     * blocking dialog is shown in every case.
     */
    @Override
    public void actionOnHdmiPlugged() {
        switch (mPlayerType) {
        case NATIVE_PLAYER:
            if(mNativeFragment!=null){
                mNativeFragment.stopCurrentVideo();
            }
            break;
        case HLS_PLAYER:
            if (mVodPlayerFragment != null) {
                mVodPlayerFragment.stopCurrentVideo();
            }
            break;
        case NONE:
            break;
        default:
            break;

        }
        showHdmiAlertDialog();
    }

    /**
     * Unplugging HDMI always closes the player.
     */
    @Override
    public void actionOnHdmiUnplugged() {
        finish();
    }

    /**
     * Any successful command posts the broadcast, but only GetOpenPlaybackUriCmd updates mDvrUrl,
     * with the URI it fetched.
     */
    @Override
    public void onCommandSuccess(Command cmd) {
        if (cmd instanceof GetOpenPlaybackUriCmd) {
            mDvrUrl = ((GetOpenPlaybackUriCmd) cmd).getPlaybackURI();
            
        }
        handler.postDelayed(playVideofromVMSRunnable, 10L);
    }

    /**
     * Created with the activity on the main thread, so every runnable posted through it runs on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCommandError(Command cmd, Exception error) {
        if(error instanceof FiosError){
            FiosError err = (FiosError) error;
            if (err != null) {
                final String errorcode = err.getErrorCode();
                if (errorcode.equalsIgnoreCase("VMS_1041")
                        || errorcode.equalsIgnoreCase("VMS_1042")
                        || errorcode.equalsIgnoreCase("VMS_1040")
                        || errorcode.equalsIgnoreCase("VMS_1039")
                        || errorcode.equalsIgnoreCase("VMS_1023")
                        || errorcode.equalsIgnoreCase("VMS_1005")
                        || errorcode.equalsIgnoreCase("VMS_1037")) {
                    // For VMS_1037, the stored DTCP and HLS ports of the selected box are cleared
                    // before the error is shown.
                    if (errorcode.equalsIgnoreCase("VMS_1037")) {
                        String selectedStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
                        VmsBlackboard.getInstance().setDTCPPort(selectedStbId, "");
                        VmsBlackboard.getInstance().setHLSPort(selectedStbId, "");
                    }
                    // Dialog work is posted so that it runs on the main thread.
                    handler.post(new Runnable() {
                        public void run() {
                            if(mVodPlayerFragment!=null){
                                mVodPlayerFragment.removeNetworkErrorDialog();
                            }
                            VMSUtils.showVmsError(mActivity, err.getErrorTitle(), err.getErrorMessageWithErrorCode());
                        }
                    });
                    // Only four of the seven codes are sent to TrackingHelper, while
                    // HydraAnalytics logs all seven.
                    if (errorcode.equalsIgnoreCase("VMS_1042")
                            || errorcode.equalsIgnoreCase("VMS_1039")
                            || errorcode.equalsIgnoreCase("VMS_1040")
                            || errorcode.equalsIgnoreCase("VMS_1041")) {
                        TrackingHelper.trackDVRStreamingErrors("OpenPlayback", errorcode + ":" + err.getErrorMessage());
                    }
                    HydraAnalytics.getInstance().logDVRStreamingErrors("OpenPlayback", errorcode, err.getErrorMessage());
                } else if (errorcode.equalsIgnoreCase("VMS_9010") || errorcode.equalsIgnoreCase("VMS_1016")
                        || errorcode.equalsIgnoreCase("VMS_1032")) {
                    // Codes VMS_9010, VMS_1016 and VMS_1032 lead to the bump-off dialog with the
                    // NBI variant.
                    handler.post(bumpofNBIErrdialog);
                }
            }

        } else if (error instanceof FiOSServiceException) {
            // The message is shown only while both the fragment and the context still exist;
            // Pisces gets the same text.
            handler.post(new Runnable() {
                public void run() {
                    if (mVodPlayerFragment != null && mContext !=null) {
                        mVodPlayerFragment.showMessage(mContext.getResources().getString(R.string.secure_media_error_other));
                        if(MasterConfigUtils.isPiscesEnabled()){
                            PiscesUtils.onError(mContext.getResources().getString(R.string.secure_media_error_other));
                        }
                    }

                }
            });
            TrackingHelper.trackDVRStreamingErrors("OpenPlayback", mContext.getResources().getString(R.string.secure_media_error_other));
        }
    }

    /**
     * Shows a non-dismissable dialog that ends playback. When another provisioned box exists, it
     * also offers to switch to that box. Nothing is shown once the screen is finishing.
     */
    private void ShowBumpOffMessage(boolean isNBIErr) {
        if (!isFinishing()) {
            if (mVodPlayerFragment != null)
                mVodPlayerFragment.setBumpOff(true);

            FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(mActivity);
            boolean otherBoxAvailable = true;
            final String stbId = VmsMobilityController.getInstance().getNextProvisionedBox_STBID();
            // A null next box id means no other box, so only the dismiss button is offered.
            if (stbId == null) {
                otherBoxAvailable = false;
            }
            String errorcode = "";

            if (otherBoxAvailable) {
                // For example, an NBI error with another box available uses code 9105, and without
                // one it uses 9104. A non-NBI error uses 9107 in both cases.
                if (isNBIErr) {
                    errorcode = "9105";
                } else {
                    errorcode = "9107";
                }

                // Switching finishes this screen, points streaming and the user profile at the
                // other box, then opens the home screen on the DVRMobile key.
                alertDialog.setPositiveButton(mActivity.getResources().getString(R.string.select_other__box),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int strId) {

                                dialog.dismiss();
                                finish();
                                VMSUtils.changeStreamingSourceToProvisionedBox(stbId, true);
                                FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId(stbId);
                                VmsMobilityController.getInstance().updateSelectedVmsBox(stbId, true);
                                CommonUtils.launchHomeActivityOnKey(VODPlayerActivity.this, "DVRMobile");
                            }
                        });
                alertDialog.setNegativeButton(mActivity.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int strId) {
                        dialog.dismiss();
                        finish();

                    }
                });

            } else {
                if (isNBIErr) {
                    errorcode = "9104";
                } else {
                    errorcode = "9107";
                }

                alertDialog.setNegativeButton(mActivity.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int strId) {
                        dialog.dismiss();
                        finish();

                    }
                });
            }

            // The dialog text comes from the VMS error table for the chosen code.
            FiosError fiosError = AppUtils.getErrorObjectForVMSRequest(errorcode);
            alertDialog.setTitle(fiosError.getErrorTitle());
            alertDialog.setMessage(fiosError.getErrorMessage());
            if(MasterConfigUtils.isPiscesEnabled()){
                PiscesUtils.onError(fiosError.getErrorMessage());
            }

            final FiOSAlertDialog dialog = alertDialog.create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // The key listener consumes every key. Back dismisses the dialog and finishes; other
            // keys do nothing.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }

                    return true;
                }
            });
            
            // Each bump-off is reported to both tracking paths with its code and message.
            TrackingHelper.trackDVRStreamingErrors("Bumped Off", errorcode + ":" + fiosError.getErrorMessage());
            HydraAnalytics.getInstance().logDVRStreamingErrors("Bumped Off", errorcode, fiosError.getErrorMessage());
        }

    }

    @Override
    public void lastChannelClicked() {
    }
    
    /**
     * Asks whether to resume at mStartTime or start over at 0. Cancelling finishes the screen.
     * While HDMI is connected, no dialog is shown and no playback request is made from here.
     */
    public void showResumeDlg() {
		Dialog builder = null;

		if (!CommonUtils.getHdmiState()) {
			if (builder == null
					|| !builder.isShowing()) {
				FiOSAlertDialog.Builder alertBuilder = new FiOSAlertDialog.Builder(this);
				alertBuilder.setTitle(getString(R.string.player_resume_dialog));
				alertBuilder.setMessage(getString(R.string.str_resume_msg));
				// The resume choice is on the negative button and start over is on the positive
				// one.
				alertBuilder.setNegativeButton(getString(R.string.btn_resume),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The flow is posted after the dismiss, so the open request starts
								// once the dialog is gone.
								Handler dvroh = new Handler();
								dvroh.post(new Runnable() {
									@Override
									public void run() {

										processVMS_OH_FLOW(mStartTime);
									}
								});
							}
						});
				alertBuilder.setPositiveButton(getString(R.string.btn_startover),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Handler dvroh = new Handler();
								dvroh.post(new Runnable() {
									@Override
									public void run() {
                                        mStartTime = 0;
										processVMS_OH_FLOW(mStartTime);
									}
								});
							}
						});

				builder = alertBuilder.create();
				builder.setCancelable(true);
				// Back cancels the dialog, and cancelling closes the player, since no playback has
				// started yet.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				builder.show();
				// Touches outside the dialog are ignored, so only the buttons or back can close
				// it.
				builder.setCanceledOnTouchOutside(false);

			}
		}
	}
    
    /**
     * Stores the fragment's shared offset under the "local" store and mDvrUrl, the key
     * launchVmsDownloadedPlayer reads.
     */
    private void SaveBookmark(){
		BookMarkData.SetBookMarkPos(
				getApplicationContext(), "local",mDvrUrl, VODStreamingPlayerFragment.mCurrentOffset);
		}
	 

    @Override
    public void notifyError(Exception ex, int showError) {
        MsvLog.i(TAG, "notifyError");
    }

    @Override
    public void updateABCMetaDataONUI(VPMedia vpObject, String timeStamp) {
    }

    @Override
    public void onUserInteraction() {
        // Only VMS_HLS_PLAYER resets the fragment's inactivity timer and calls super; other types
        // return without calling super.
        switch (mPlayerType) {
            case VMS_HLS_PLAYER:
                if (mVodPlayerFragment != null)
                    mVodPlayerFragment.resetUserInactivityHandlerInstance();
                super.onUserInteraction();
                break;
            default:
                break;
        }
    }

    /**
     * Posted for media-server notifications 10 and 11; it shows the non-NBI bump-off dialog.
     */
    private Runnable bumpofErrdialog = new Runnable() {
        public void run() {
            if(mVodPlayerFragment!=null) {
                mVodPlayerFragment.removeNetworkErrorDialog();
            }
            ShowBumpOffMessage(false);

        }
    };

    /**
     * Posted from onCommandError; it shows the NBI bump-off dialog.
     */
    private Runnable bumpofNBIErrdialog = new Runnable() {
        public void run() {
            if(mVodPlayerFragment!=null) {
                mVodPlayerFragment.removeNetworkErrorDialog();
            }
           ShowBumpOffMessage(true);

        }
    };

    @Override
    public void onVmsNotificationProcessed(Object notificationData, int eventType) {
                
        MsvLog.d(TAG, TAG + ":: notificationData Processed");
        // Event 4 shows the FM0048 message inline and stops the video; events 10 and 11 show the
        // bump-off dialog. Both apply only to VMS player types.
        switch (eventType) {
        case 4:
            if (mPlayerType == ePlayerType.VMS_HLS_PLAYER || mPlayerType == ePlayerType.VMS_DOWNLODED_PLAYER) {
                handler.post(new Runnable() {

                    public void run() {
                        // The fragment check is repeated when the runnable runs, since the
                        // fragment may have changed after posting.
                        if (mVodPlayerFragment != null && mVodPlayerFragment.isPlayfromVMS()) {
                            FiosError error = AppUtils.getErrorObject("FM0048");
                            String vmsRemoveMsg = error.getErrorMessage();
                            mVodPlayerFragment.showInlineStringOnPlayer(vmsRemoveMsg, true);
                            mVodPlayerFragment.stopCurrentVideo();

                        }

                    }
                });

            }
            break;
        case 10:
        case 11:
            if (mPlayerType == ePlayerType.VMS_HLS_PLAYER || mPlayerType == ePlayerType.VMS_DOWNLODED_PLAYER) {
                handler.post(bumpofErrdialog);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Shows the fixed unprovisioned message from resources. Close finishes the screen, while back
     * only dismisses the dialog and reapplies the display type.
     */
    private void showUnprovisionedPopUp(String message) {
        FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);

        alertDialog.setMessage(R.string.msg_device_unprovision);

        alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int strId) {
                dialog.dismiss();
                finish();
            }
        });

        final FiOSAlertDialog dialog = alertDialog.create();
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    setViews(mDisplayType);

                }

                return true;
            }
        });

    }
    /**
     * Starts the exit timer only on a move from in home to out of home during VMS playback.
     * isInHome is updated on every call, so repeated out-of-home updates do not restart it.
     */
    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        if (mVodPlayerFragment != null && mVodPlayerFragment.isPlayfromVMS() && isDeviceInHome == false && isInHome == true) {
            startTimer();
        }
        isInHome = isDeviceInHome;
    }
    
    /**
     * Cancels and purges the timer and drops it, so a later startTimer can schedule a fresh one.
     */
    private void cancelTimer() {
        MsvLog.i(TAG, "Cancel timer");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    
    /**
     * Does nothing if a timer already exists. Otherwise, after timerInterval it shows the exit
     * message, stops the video and finishes.
     */
    private void startTimer() {
        MsvLog.i(TAG, "Start the timer");
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the toast and finish are moved
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mVodPlayerFragment != null) {
                                Toast.makeText(FiosTVApplication.getInstance().getApplicationContext(),
                                        FiosTVApplication.getAppContext().getResources().getString(R.string.player_exit_msg), Toast.LENGTH_LONG)
                                        .show();
                            }
                            mVodPlayerFragment.stopCurrentVideo();
                            finish();
                        }
                    });
                }
            }, timerInterval);
        }
    }

    @Override
    protected void onStart() {
        // Outage messages are held back while the player is visible; onStop turns them back on and
        // requests fresh outage info.
        super.onStart();
        OutageHelper.canShowOutage = false;
        OutageManager.getInstance().stopTimer();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        OutageHelper.canShowOutage = true;
        OutageManager.getInstance().startTimer();
        OutageManager.getInstance().requestOutageInfo();
    }
    
    // Stops the Pisces streaming session before leaving the player
    @Override
    public void onBackPressed() {
        // A failure to stop the Pisces session is printed, and back handling still goes ahead.
        try{
        	PiscesStreaming.generateStop();
        } catch (Exception e) {
        	e.printStackTrace();
        }    
            super.onBackPressed();
    }
}
