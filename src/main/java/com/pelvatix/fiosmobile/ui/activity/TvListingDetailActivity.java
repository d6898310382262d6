/*
 * Shows the detail screen for one TV listing program and runs the actions a user can take on it:
 * record, cancel, stop or delete a DVR recording, tune the STB, watch in the app, and add or
 * remove the channel as a favourite. The Program comes from the launching Intent and is fetched
 * again through EPGProgDetailCmd. Its result is posted to a Handler that fills the views, works
 * out the recording status and rebuilds the action button grid. Command, DVR, VMS and favourite
 * callbacks all end in updateButton followed by refreshButtons, so mProgramDetail is the shared
 * state that every path reads and changes. Listeners, a broadcast receiver and a slot-change alarm
 * are attached in onStart and onResume and released in onPause and onStop, and delayed DVR polls
 * are stopped in onDestroy.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.Content;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DashBoardMobFlagItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.LinearMoreLikeThisItem;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.parser.ProgramDetailXmlHandler;
import com.pelvatix.fiosmobile.epgprogdetail.EPGProgDetailCmd;
import com.pelvatix.fiosmobile.epgprogdetail.EPGProgDetailModel;
import com.pelvatix.fiosmobile.epgprogdetail.EPGProgDetailUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVDataManagerUpdateListener;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.TwitterFeedsManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingMenuController;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.fragment.CastNCrewFragment;
import com.pelvatix.fiosmobile.ui.fragment.LinearMoreLikeThisFragment;
import com.pelvatix.fiosmobile.ui.fragment.MoreShowTimesFragment;
import com.pelvatix.fiosmobile.ui.view.AssetButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.FlowLayout;
import com.pelvatix.fiosmobile.ui.view.ScrollableTabBarWidget;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TVListingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.SSOCookieListener;
import com.pelvatix.fiosmobile.utils.ui.SSOCookieRefreshTask;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;
import com.pelvatix.sso.SSOUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces so that command results, tab clicks, connectivity, DVR,
 * HDMI, SSO, VMS and channel-list callbacks all arrive on this one activity. Most of them end by
 * recomputing the DVR status of mProgramDetail and rebuilding the button grid.
 */
public class TvListingDetailActivity extends MenuActionsBaseActivity implements CommandListener,
        ScrollableTabBarWidget.ScrollableTabBarListener, View.OnClickListener, WifiConnectivityListener,
        DVRManagerListener, HdmiActionUpdateListener, SSOCookieListener, AirplaneModeListener,
        VmsNotificationListener, LiveTVDataManagerUpdateListener, TVListingFavoriteManager.RequestListener,
        TVLChannelManager.TVLChannelUpdateCallback {
    /**
     * Both tags hold the simple class name; CLASSTAG goes with debug logging and with the
     * channel-manager callback key, and TAG_PROD goes with production logging.
     */
    private static final String CLASSTAG = TvListingDetailActivity.class.getSimpleName();
    private static final String TAG_PROD = TvListingDetailActivity.class.getSimpleName();
    private ScrollableTabBarWidget scrollableTabBarWidget;
    /**
     * Holds one of the BTN_ status constants chosen by updateButton; refreshButtons passes it to
     * checkForRecording, which uses it to relabel the record button.
     */
    private int m_progStatus;
    private FlowLayout ratingsLayout;
    private FadeInNetworkImageView mProgramThumbnail;
    private TextView mPosterTitle;
    private TextView mProgTitle;
    private TextView mProgEpisodeTitle;
    private TextView mSeasonEpisodeNumber;
    private RelativeLayout mRtLayout;
    private TextView mRtText;
    private ImageView mRtIcon;
    private TextView mRtPercentage;
    private ImageView mAudianceIcon;
    private TextView mAudiancePercentage;
    private String[] tabArray;
    private List<String> tabList;
    private List<CastNCrew> mCastList;
    private List<LinearMoreLikeThisItem> mMoreLikeThisList;
    private List<Content> mAllContentList;
    private ImageView mChannelLogo;
    private TextView mChannelNumber;
    private TextView mChannelValueTextView;
    private TextView mDateValueTextView;
    private TextView mOriginalAiringDateTitle;
    private TextView mTimeTextView;
    private TextView mTimeValueTextView;
    private TextView mAiringDate;
    private TextView mChannelTextView;
    private TextView mProgDesc;
    /**
     * The grid item id is narrowed to int and onClickAction matches it against the string resource
     * ids the asset buttons are built with.
     */
    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid clicks go through onClickAction, which sets isButtonGridClickAction; clicks
            // routed to onClick(View) clear that flag instead.
            onClickAction((int) id);
        }
    };
    private Toolbar mHomeActivityActionBar;
    private int m_dvrType;
    private FiosPrefManager mFiosPref;
    private Dialog mOfflineModeAlertDialog;
    /**
     * Program length in minutes, worked out by onClickAction and onClick; it stays -1 when no
     * program is loaded.
     */
    private int mDuration;
    private DashBoardMobFlagItem mDashBoardMobFlagItem;
    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    private Context mContext;
    /**
     * Set to the program start by onClickAction and kept as a field, so that updateDvrSelection
     * can hand it to handleRecordSeriesBtnClick after the user picks a DVR.
     */
    private Calendar cal;
    /**
     * Result of the last favourite lookup in checkForFavorite; it decides whether the heart icon
     * shows the add selector or the remove selector.
     */
    private boolean mFlagFavorite;
    private GridView mButtonGrid;
    private TextView mStatusText;
    private ImageView mFavAddButton;
    private ImageView mDVRSelectionIcon;
    private List<AssetButton> assetButtonList;
    private AssetsButtonAdapter mAssetButtonAdapter;
    private TVListingFavoriteManager mFavoriteManager;
    /**
     * Tracks the running favourite-list refresh task so that executeHandleFavTask can cancel it
     * before starting another, keeping at most one in flight.
     */
    private HandleFavoriteChannelListTask mHandleFavoriteChannelListTask = null;
    /**
     * Holds -1 when idle. The favourite button sets it to 10 before sending a request, and
     * onCommandSuccess overwrites it with the command message's arg2. onCommandError has no
     * message to read, so it relies on this stored value to pick the handler.
     */
    private int mFavoriteTaskType = -1;
    /**
     * Shared by the offline dialog and downloadChannelDescp, so the no-network notice is shown
     * once until a dismissal clears the flag.
     */
    private boolean mIsOfflineModeAlertDialogShown = false;
    /**
     * Set by airplaneModeEnabled even when the screen is hidden, so onResume can show the offline
     * dialog that could not be shown at the time.
     */
    private boolean mIsOfflineMsgDialogVisible = false;
    private boolean mIsAirplaneDisabled = false;
    private boolean mIsActivityVisible = false;
    /**
     * True when an EPG result reached postDataToUI while the screen was not visible; onResume then
     * downloads the program data again.
     */
    private boolean mProgramDataPending = false;
    private Program mProgramDetail;
    private RelativeLayout mDescriptionLayout;
    /**
     * Whether the last record request from the grid was for a series; updateDvrSelection reads it
     * to repeat the right request once a DVR is chosen.
     */
    private boolean isSeriesRecording = false;
    private DVRManager mDVRManager;
    private ProgressBar mTitleProgressbar;
    private LinearLayout layout_HttpProgress;
    /**
     * Tells updateDvrSelection whether the last click came from the asset grid (true) or from
     * onClick(View) (false).
     */
    private boolean isButtonGridClickAction = false;
    /**
     * The "tms_id" Intent extra, read only when the launch source is "twitter";
     * handleAssetWatchHere sends it with the tune usage metric.
     */
    private String mTmsId = "";
    private VmsMobilityController vmsMobilityController;
    /**
     * Set after a record or series request whose program has already started, while the code polls
     * the DVR until the recording shows up as active. The poll stops when this flag is cleared.
     */
    private boolean mIsDvrTaskSuccess = false;
    private boolean isFromWN = false;
    /**
     * Counts the poll steps between a record request and the recording appearing as active.
     * onCommandSuccess uses it to choose between a 15 second poll, a 45 second poll and a final
     * schedule refresh.
     */
    private int mActiveRecordingCallCounter = 0;
    private String screenName;
    private MSVDatabaseAccessLayer dbAccess;
    private TVLChannelManager tvlChannelManager;
    private HydraChannel mHydraChannel;
    private FiosTVApplication fiosTvApp;
    private FiosUserProfile userProfile;

    /**
     * Built by setText when the program has no description; onSSOSuccess reuses it to run the
     * description request again after a cookie refresh.
     */
    private String mProgramDescpUrl;
    /**
     * Index of the selected tab: 0 shows more showtimes, 1 cast and crew, 2 more like this. Data
     * handlers reopen the fragment for this index.
     */
    private int mCurrentSelectedScrollableTab = 0;
    private static final int DEFAULT_INDEX = 0;
    private ProgrameTask mProgrameTask = null;
    /**
     * Recording status codes. updateButton picks exactly one, checking recording first, then
     * recorded, then scheduled, and falling back to add.
     */
    private static final int BTN_ADD_RECORDING = 0;
    private static final int BTN_CANCEL_RECORDING = 1;
    private static final int BTN_DELETE_RECORDED_PROGRAM = 2;
    private static final int BTN_DELETE_RECORDING_PROGRAM = 3;
    private SSOCookieRefreshTask ssoCookieRefreshTask;
    /**
     * Pattern used by parseStringDateToLong: four-digit year down to seconds with no separators,
     * for example 20240101093000 for 9:30:00 on the first of January.
     */
    private static final String DT_FORMAT = "yyyyMMddHHmmss";

    /**
     * Last arg1 handled by favoritRefreshHandler, where 0 counts as success.
     */
    int refreshResult = -1;

    /**
     * Posts EPG detail results to the UI. A result that arrives while the screen is not visible is
     * dropped, and onResume downloads the program data again.
     */
    Handler postDataToUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set before the visibility check, so a hidden screen marks the data stale while a
            // visible one clears any earlier pending flag.
            mProgramDataPending = !mIsActivityVisible;
            if (mIsActivityVisible) {
                // onCommandSuccess sets arg1 to 200. onCommandError leaves arg1 at the 0 that
                // Message.obtain gives, so failures land in the else branch with the exception in
                // obj.
                if (msg.arg1 == 200) {
                    EPGProgDetailModel epgProgDetailModel = (EPGProgDetailModel) msg.obj;
                    if (epgProgDetailModel != null) {
                        // Replaces the Program passed in the Intent with the full detail and
                        // publishes it to the application object, which other screens can read.
                        mProgramDetail = EPGProgDetailUtil.getProgramFromEPGProgDetail(epgProgDetailModel);
                        layout_HttpProgress.setVisibility(View.GONE);
                        fiosTvApp.setProgram(mProgramDetail);
                        // The order matters: setText fills the views, updateButton sets
                        // m_progStatus from the DVR cache, and refreshButtons then builds the grid
                        // from that status.
                        setText();
                        updateButton();
                        refreshButtons();
                        setData();
                        // Shows again the fragment for the selected tab so it gets the new
                        // program; launchFragment returns at once if that fragment type is already
                        // in the container.
                        switch (mCurrentSelectedScrollableTab) {
                            case 0:
                                launchFragment("more showtimes", false);
                                break;
                            case 1:
                                launchFragment("case n crew fragment", false);
                                break;
                            case 2:
                                launchFragment("more like this fragment", false);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    Exception e = (Exception) msg.obj;
                    // Turns the command exception into a message that carries its error code and
                    // shows it in the status text in place of the title spinner.
                    String errorMessage = AppUtils.getDefaultErrorObject(mContext, e)
                            .getErrorMessageWithErrorCode();
                    mStatusText.setVisibility(View.VISIBLE);
                    mStatusText.setText(errorMessage);
                    mTitleProgressbar.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackingUtils.setCurrentPage(new OmniNames("tv listing details"));
        setContentView(R.layout.tvlisting_detailed_program_desc);
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Page-load tracking runs only on a fresh start, so a recreation after a configuration
        // change or process restore is not counted again.
        if (savedInstanceState == null) {
            TrackingHelper.trackPageLoad();
        }
        // Important state assignment should be done from
        // onCreate() method
        mContext = this;
        fiosTvApp = (FiosTVApplication) getApplication();
        userProfile = fiosTvApp.getUserProfile();
        // The DVR, favourite and channel managers are wired to this activity before the Intent is
        // read; DVRManager also gets the content view.
        initDVRManager();
        initFavoriteManager();
        // Clears the favourites dirty flag on entry; favoritAddDelHandler sets it again after a
        // successful add or remove.
        mFavoriteManager.set_FavouriteDirty(false);
        initTVLManager();
        Intent intent = getIntent();
        // The tms id is read only when the launch source is "twitter"; any other source leaves
        // mTmsId as the empty string.
        if (!TextUtils.isEmpty(CommonUtils.getLaunchFromValue())
                && CommonUtils.getLaunchFromValue().equalsIgnoreCase("twitter")) {
            mTmsId = intent.getExtras().getString("tms_id");
        }
        isFromWN = intent.getBooleanExtra("ltv_play_src", false);
        screenName = intent.getStringExtra("launching_from");
        // The caller's Program is used as it is for the first EPG request and is later replaced by
        // the detail result or by a Hydra channel update.
        mProgramDetail = (Program) intent.getExtras().get("tvlisting_program");
        if (intent.getExtras().getSerializable("tvlisting_program_mobflag") != null) {
            mDashBoardMobFlagItem = (DashBoardMobFlagItem) intent.getExtras().getSerializable(
                    "tvlisting_program_mobflag");
        }

        // initComponents hides the grid and thumbnail, so only the progress layout shows until the
        // download result reaches postDataToUI.
        initComponents();
        layout_HttpProgress.setVisibility(View.VISIBLE);
        downloadProgramData();
        // Launch analytics follow the same fresh-start rule as page tracking.
        if (savedInstanceState == null) {
            HydraAnalytics.getInstance().logTVListingDetailsPageLaunch(mProgramDetail);
            TrackingHelper.trackTvListingDetailLaunchEvent(mProgramDetail);
        }
        // The VMS listener is added here and again in onResume, and removed in onPause.
        vmsMobilityController = VmsMobilityController.getInstance();
        vmsMobilityController.addListener(this);
    }

    private void initTVLManager() {
        tvlChannelManager = TVLChannelManager.getInstance();
    }

    /**
     * Formats milliseconds since the epoch with DT_FORMAT in the device's default time zone; for
     * example, 0 in a UTC zone gives 19700101000000.
     */
    private String parseStringDateToLong(Long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DT_FORMAT);
        Date ret = new Date(date);
        return sdf.format(ret);
    }

    /**
     * The command reports back through onCommandSuccess or onCommandError, because this activity
     * is passed in as its listener.
     */
    private void downloadProgramData() {
        MsvLog.prodLogging(CLASSTAG, "Calling EPGProgDetailCmd from : " + CLASSTAG);
        EPGProgDetailCmd epgProgDetailCmd = new EPGProgDetailCmd(this, mProgramDetail);
        epgProgDetailCmd.execute();
    }

    /**
     * Prefers the FSID-specific service URL from the bootstrap config. If that is missing, it
     * derives one by swapping the service name inside the general listing URL, turning
     * GetTVListingInfoJson into GetTVListingInfoByFSIDJson.
     */
    private String getTemporaryURL() {
        String url = null;
        url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance()
                .getApplicationContext(), "linear_tvlisting_fsid_service_url");

        if (url == null) {
            url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication
                    .getAppInstance().getApplicationContext(), "linear_tvlisting_service_url")
                    .replace("GetTVListingInfoJson", "GetTVListingInfoByFSIDJson");
        }
        return url;
    }

    /**
     * Points the shared favourite manager's command and request callbacks at this activity;
     * onResume calls it again to take them back after other screens.
     */
    private void initFavoriteManager() {
        mFavoriteManager = TVListingFavoriteManager.getInstance();
        mFavoriteManager.setCommandListener(this);
        mFavoriteManager.setRequestListener(this);
    }

    /**
     * Marks every DVR request from here as coming from the TV listing, clears the other origin
     * flags and routes results to dvrManagerOnSuccess and dvrManagerOnError; onResume runs it
     * again.
     */
    private void initDVRManager() {
        mDVRManager = DVRManager.getInstance(this, findViewById(android.R.id.content));
        mDVRManager.setIsFromTVListing(true);
        mDVRManager.setIsFromDVRRecording(false);
        mDVRManager.setIsFromLiveTVFragment(false);
        mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(false);
        mDVRManager.setDVRManagerListener(this);
    }

    /**
     * Rebuilds the grid from scratch, so a button shows only if the current checks still allow it.
     * The add order (conflict, tune and watch, record) is the order shown. It expects
     * initComponents to have created the adapter.
     */
    private void refreshButtons() {
        if (mAssetButtonAdapter != null) {
            mAssetButtonAdapter.removeAll();
        }
        checkForConflict();
        checkForWatchNow();
        checkForRecording(m_progStatus);
        // Type 7 makes getFavtype look up the channel in favourite list 5003.
        checkForFavorite(7);
        mAssetButtonAdapter.notifyDataSetChanged();
        updateDvrRecordingStatusIcon();
    }

    /**
     * Syncs the program's recording, conflict and scheduled flags with the DVR cache, then turns
     * them into m_progStatus for checkForRecording.
     */
    private void updateButton() {

        DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
        if (dvrCache.isProgramRecording(mProgramDetail)) {
            mProgramDetail.setRecording(true);
        } else {
            mProgramDetail.setRecording(false);
        }

        // A conflict also marks the program scheduled, but the next check clears both flags when
        // the cache does not list it as scheduled, so a conflict only survives on scheduled
        // programs.
        if (dvrCache.isProgramConflicting(mProgramDetail)) {
            mProgramDetail.setConflict(true);
            mProgramDetail.setScheduled(true);
        }

        if (dvrCache.isProgramScheduled(mProgramDetail)) {
            mProgramDetail.setScheduled(true);
        } else {
            mProgramDetail.setConflict(false);
            mProgramDetail.setScheduled(false);
        }

        MsvLog.i(CLASSTAG, "isProgramRecording.........." + mProgramDetail.isRecording());
        MsvLog.i(CLASSTAG, "isProgramRecorded.........." + mProgramDetail.isRecorded());
        MsvLog.i(CLASSTAG, "isProgramScheduled........." + mProgramDetail.isScheduled());
        // isRecorded is not updated from the cache here; it keeps whatever value the Program
        // arrived with.
        if (mProgramDetail.isRecording()) {
            m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
            MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDING_PROGRAM");
        } else if (mProgramDetail.isRecorded()) {
            m_progStatus = BTN_DELETE_RECORDED_PROGRAM;
            MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDED_PROGRAM");
        } else if (mProgramDetail.isScheduled()) {
            m_progStatus = BTN_CANCEL_RECORDING;
            MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");
        } else {
            m_progStatus = BTN_ADD_RECORDING;
            MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for the slot-change action, the same one the refresh alarm broadcasts, so the
        // buttons update when the program starts or ends.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelvatix.fiosmobile.ui.activity.tvl_details_slot_change");
        registerBroadcastReceiverToActivity(intentFilter);
        // The alarm needs the program's start and end times, so it is only set once a program is
        // known.
        if (mProgramDetail != null) {
            setRefreshProgrameAlarm();
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        // A slot change means the program has started or ended, which changes whether the watch,
        // tune and record buttons apply, so the grid is rebuilt.
        if (intent.getAction().equals("com.pelvatix.fiosmobile.ui.activity.tvl_details_slot_change")) {
            refreshButtons();
        }
    }

    /**
     * Aims the alarm at the next boundary of the program's slot. For a program from 8:00 to 8:30:
     * at 7:50 it fires at 8:00; at 8:10 it fires at 8:30. It fires once and is set again on the
     * next onStart.
     */
    private void setRefreshProgrameAlarm() {
        long time = 0L;
        if (mProgramDetail.getStartTime() <= System.currentTimeMillis()) {
            time = mProgramDetail.getEndTime();
        } else {
            time = mProgramDetail.getStartTime();
        }
        MsvLog.i(CLASSTAG, "Alarm Scheduled AT Time" + CommonUtils.convertTimeToFormat(time));
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelvatix.fiosmobile.ui.activity.tvl_details_slot_change");
        // Uses the same action and request code as cancelRefreshProgrameAlarm, so the cancel finds
        // this PendingIntent, and FLAG_UPDATE_CURRENT reuses any existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                10005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            // From API 19 set() may be delayed by the system, so setExact is used there to hit the
            // slot boundary.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }

    }

    /**
     * Builds an Intent that matches the one used when the alarm was set, so AlarmManager.cancel
     * removes that pending alarm.
     */
    private void cancelRefreshProgrameAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelvatix.fiosmobile.ui.activity.tvl_details_slot_change");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                10005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    protected void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames("tv listing details"));
        super.onResume();
        mIsActivityVisible = true;
        // Repeats the download whose result was dropped while the screen was hidden.
        if (mProgramDataPending) {
            mProgramDataPending = false;
            downloadProgramData();
        }
        initTVLManager();
        // Channel-list callbacks are registered under CLASSTAG, and onStop removes them with the
        // same key.
        tvlChannelManager.registerForTVLChannelUpdateCallBack(CLASSTAG, this);
        initFavoriteManager();
        // The active-recording and schedule lists are fetched again only when DVR is available and
        // the cache marks them dirty; their command results then rebuild the buttons.
        if (FiosUserProfile.isDVRAvailable) {
            boolean isActiveRecordingDirty = FiosTVApplication.getDvrCache()
                    .isActiveRecordingDirty();
            if (isActiveRecordingDirty) {
                fetchActiveRecordingData();
            }

            boolean isScheduleDirty = FiosTVApplication.getDvrCache().isScheduleDirty();
            if (isScheduleDirty) {
                fetchDvrScheduleData();
            }
        }
        // Recomputes status and buttons on every resume, because the DVR cache or favourites may
        // have changed on another screen.
        updateButton();
        refreshButtons();

        // Catches up on airplane-mode events that arrived while hidden: shows the offline dialog
        // if it is still needed, or dismisses a shown one once airplane mode was turned off.
        if (mIsOfflineMsgDialogVisible) {
            if (!mIsOfflineModeAlertDialogShown) {
                showOfflineMessageDialog(getResources().getString(R.string.AIRPLANE_OR_NO_NETWORK));
            }
        } else {
            if (mIsAirplaneDisabled) {
                if (mOfflineModeAlertDialog != null && mIsOfflineModeAlertDialogShown) {
                    mOfflineModeAlertDialog.dismiss();
                    mIsOfflineModeAlertDialogShown = false;
                }
            }
        }
        initDVRManager();
        if (vmsMobilityController != null) {
            vmsMobilityController.addListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // postDataToUI reads this to decide between applying a result now and marking it pending.
        mIsActivityVisible = false;
        if (vmsMobilityController != null) {
            vmsMobilityController.removeListener();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes onStart: the broadcast receiver, the channel-list callback and the slot alarm are
        // all released while the screen is stopped.
        unregisterBroadcastReceiverInActivity();
        tvlChannelManager.removeCallbacks(CLASSTAG);
        cancelRefreshProgrameAlarm();
    }

    private void initComponents() {
        int[] assetIds = new int[] {
                // Content has not been recorded.
                R.string.resolve_conflict,
                R.string.tune_tv,
                R.string.watch,
                R.string.record_episode,
                R.string.record_series };

        // These seed buttons are never shown as they are: onResume always calls refreshButtons,
        // which empties the adapter and adds only the buttons that apply.
        assetButtonList = new ArrayList<AssetButton>();
        for (int i = 0; i < assetIds.length; i++) {
            AssetButton button = new AssetButton(this, assetIds[i]);
            assetButtonList.add(button);
        }
        mButtonGrid = (GridView) findViewById(R.id.asset_button_grid);
        mAssetButtonAdapter = new AssetsButtonAdapter(this, assetButtonList);

        // Column count: a 7-inch tablet gets 7 in landscape and 5 in portrait, a phone gets 5, and
        // larger tablets keep the layout's own value. onConfigurationChanged repeats this.
        if (mButtonGrid != null) {
            if (AppUtils.isSevenInchTablet(this)) {
                mButtonGrid.setNumColumns(7);
                if (!AppUtils.isLandscapeMode(this)) {
                    mButtonGrid.setNumColumns(5);
                }
            } else if (!AppUtils.isTabletDevice(this)) {
                mButtonGrid.setNumColumns(5);
            }
            mButtonGrid.setAdapter(mAssetButtonAdapter);
            mButtonGrid.setOnItemClickListener(mGridItemClickListener);
        }

        if (mProgramDetail == null) {
            MsvLog.v(CLASSTAG, "mProgramDetail==null");
        } else {
            MsvLog.v(
                    CLASSTAG,
                    "mProgramDetail not null" + mProgramDetail.getDescription() + " "
                            + mProgramDetail.getEpisodeTitle());
        }
        // The grid stays hidden until setText shows it with real program data.
        mButtonGrid.setVisibility(View.GONE);

        mFragmentManager = getSupportFragmentManager();
        ratingsLayout = (FlowLayout) findViewById(R.id.pgm_ratings_layout);
        mProgramThumbnail = (FadeInNetworkImageView) findViewById(R.id.prog_img);
        mPosterTitle = (TextView) findViewById(R.id.poster_title);

        mProgTitle = (TextView) findViewById(R.id.prog_title);
        mDescriptionLayout = (RelativeLayout) findViewById(R.id.desc_parent_layout);
        mProgEpisodeTitle = (TextView) findViewById(R.id.prog_short_desc);
        mSeasonEpisodeNumber = (TextView) findViewById(R.id.season_n_episode_number);
        mRtLayout = (RelativeLayout) findViewById(R.id.rt_score);
        mRtText = (TextView) findViewById(R.id.rt_text);
        mRtIcon = (ImageView) findViewById(R.id.rt_icon);
        mRtPercentage = (TextView) findViewById(R.id.rt_percentage_text_view);
        mAudianceIcon = (ImageView) findViewById(R.id.movie_audience_icon);
        mAudiancePercentage = (TextView) findViewById(R.id.movie_audience_precentage_text_view);
        mChannelLogo = (ImageView) findViewById(R.id.channel_logo);

        mChannelNumber = (TextView) findViewById(R.id.channel_number_textview);
        mChannelValueTextView = (TextView) findViewById(R.id.channel_detail_textview);
        mDateValueTextView = (TextView) findViewById(R.id.date_text_textview);
        mOriginalAiringDateTitle = (TextView) findViewById(R.id.date_textview);
        mTimeTextView = (TextView) findViewById(R.id.time_textview);
        mTimeValueTextView = (TextView) findViewById(R.id.time_text_textview);
        mAiringDate = (TextView) findViewById(R.id.airing_date_text_textview);
        mProgDesc = (TextView) findViewById(R.id.long_desc);

        scrollableTabBarWidget = (ScrollableTabBarWidget) findViewById(R.id.seasonCountWidget);
        scrollableTabBarWidget.registerForClickEvents(this);

        layout_HttpProgress = (LinearLayout) findViewById(R.id.layout_HttpProgress);

        // Tab labels come from a resource array whose order must match the 0, 1 and 2 indices that
        // click() and the data handlers map to fragments.
        tabArray = getResources().getStringArray(R.array.tvlisting_details_tabs_array);
        mDVRSelectionIcon = (ImageView) findViewById(R.id.dvr_selection_icon);
        tabList = new ArrayList<String>();
        for (int i = 0; i < tabArray.length; i++) {
            tabList.add(tabArray[i]);
        }
        if (mProgramThumbnail != null) {
            mProgramThumbnail.setVisibility(View.GONE);
        }
        mTitleProgressbar = (ProgressBar) findViewById(R.id.title_progressbar);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mFavAddButton = (ImageView) findViewById(R.id.fav_icon);
        mFavAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pending favourite request as an add or remove, so a success or error
                // is routed to favoritAddDelHandler.
                mFavoriteTaskType = 10;
                // Favourites need an STB; without one an error alert is shown and no request is
                // sent.
                if (CommonUtils.checkForSTB()) {
                    TVListingMenuController.processFavorites(TvListingDetailActivity.this,
                            mProgramDetail, TvListingDetailActivity.this, 5003);
                } else {
                    showNoSTBAlert();
                }
            }
        });

    }

    /**
     * Offline, it shows the network notice only when no offline notice is already flagged as
     * shown, and it does not retry later by itself.
     */
    private void downloadChannelDescp(String fUrl) {
        if (CommonUtils.isConnectedToInternet()) {
            executeProgramDetailTask(fUrl);
        } else {
            if (!mIsOfflineModeAlertDialogShown) {
                CommonUtils.displayNetworkMsgNotExit(this);
                mIsOfflineModeAlertDialogShown = true;
                MsvLog.i("alert", "No Internet Available");
            }
        }
    }

    private void onClickAction(int id) {
        isButtonGridClickAction = true;
        mDuration = -1;
        // Starts from STB time and applies the time-zone offset when not every box qualifies under
        // checkForAllSTB, then sets the time to the program start for the series request.
        cal = CommonUtils.GetSTBTime(0);
        if (!CommonUtils.checkForAllSTB()) {
            int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
            cal.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
        }

        if (mProgramDetail != null) {
            cal.setTimeInMillis(mProgramDetail.getStartTime());
            // Milliseconds to minutes: a 30 minute slot is 1,800,000 ms, divided by 60 gives
            // 30,000, divided by 1000 gives 30.
            mDuration = (int) ((mProgramDetail.getEndTime() - mProgramDetail.getStartTime()) / 60)
                    / 1000;
        }
        LiveTVHydraManager.getInstance(this);
        switch (id) {
            case R.string.resolve_conflict:
                // Asks the tab bar to update to index 0, which click() maps to the more showtimes
                // fragment.
                scrollableTabBarWidget.updateTabs(0);
                break;

            case R.string.record_episode:
            case R.string.record:
                handleAssetRecord();
                break;

            // Cancel and delete both go to the same DVRManager call, with the Program's current
            // flags as its input.
            case R.string.cancel_recording:
                mDVRManager.processDVRRecord(mProgramDetail);
                break;
            case R.string.delete_recording:
                mDVRManager.processDVRRecord(mProgramDetail);
                break;
            case R.string.record_series:
                // Recorded before the request so that, if a DVR must be chosen first,
                // updateDvrSelection repeats a series request rather than an episode one.
                isSeriesRecording = true;
                handleRecordSeriesBtnClick(cal, mDuration);
                break;

            case R.string.tune_tv:
                watchOnTVForProgram(mProgramDetail);
                break;
            case R.string.stop_recording:
                handleAssetStopRecordEpisode();
                break;
            case R.string.watch:
                handleAssetWatchHere();
        }
    }

    private void handleAssetStopRecordEpisode() {
        // Copies the file name of the matching active recording from the cache, so the stop
        // request names that recording; with no match the Program is sent unchanged.
        Program program = FiosTVApplication.getDvrCache().getActiveProgram(mProgramDetail);
        if (program != null) {
            mProgramDetail.setFileName(program.getFileName());
        }
        mDVRManager.processDVRRecord(mProgramDetail);
    }

    private void handleAssetWatchHere() {
        // The HDMI observer is initialised before the HDMI state is read, so the check below sees
        // the current state.
        HDMIObserver hdmiObserverVar = HDMIObserver.getInstance(this);
        hdmiObserverVar.init();
        if (CommonUtils.getLaunchFromValue() != null
                && CommonUtils.getLaunchFromValue().equalsIgnoreCase("twitter")
                && mTmsId != null) {
            TwitterFeedsManager.getInstance().sendTwitterUsageMetrics(mTmsId, "tune_event");
        }
        // With HDMI connected, playback is refused with an alert; otherwise the live player
        // starts.
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            launchPlayer();
        }
    }

    private void handleAssetRecord() {
        // Recording is allowed while the program's end time is at or after the current STB time.
        // For an ended program the error entry for code 9116 is shown and isSeriesRecording keeps
        // its value.
        if (mProgramDetail.getEndTime() >= CommonUtils.GetSTBTime(System.currentTimeMillis())
                .getTimeInMillis()) {
            isSeriesRecording = false;
            mDVRManager.processDVRRecord(mProgramDetail);
        } else {
            showDetailsAlertMsg("9116");
        }
    }

    /**
     * Shows the FM0093 error with its configured title, or "Error" if none is set. Any visible
     * alert with id 1 is dismissed first, so only one is shown.
     */
    private void showNoSTBAlert() {
        String errorTitle = "Error";
        String errorStr = AppUtils.getErrorObject("FM0093").getErrorMessage();
        FiosError errorObj = AppUtils.getErrorObject(String.valueOf("FM0093"));
        if (errorObj != null) {
            errorTitle = errorObj.getErrorTitle();
        }

        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }

        CommonUtils.showFiOSAlertDialog(1, null, errorTitle,
                errorStr, 0, getString(R.string.ok), null, null, true, true, this);
    }

    /**
     * Uses the configured HDMI_TVOUT_BLOCK message, falling back to the bundled string when it is
     * missing or empty.
     */
    private void showHdmiAlertDialog() {
        FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
        String hdmiBlockedMessage = null;
        if (fiosError != null) {
            hdmiBlockedMessage = fiosError.getErrorMessage();
        }
        if (TextUtils.isEmpty(hdmiBlockedMessage)) {
            hdmiBlockedMessage = this.getResources().getString(R.string.msg_hdmi_blocked);
        }
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
        CommonUtils.showFiOSAlertDialog(1, null, null,
                hdmiBlockedMessage, -1, getResources().getString(R.string.btn_str_OK), null, null,
                true, false, this);
    }

    /**
     * Schedules the series directly only when the record-series popup option constant is off;
     * otherwise nothing happens here.
     */
    private void handleRecordSeriesBtnClick(Calendar cal, int mDuration) {
        if (!Constants.ENABLE_RECORD_SERIES_OPTION_POPUP) {
            mDVRManager.processDVRSeriesSchedule(mProgramDetail);
        }
    }

    private void executeProgramDetailTask(String fUrl) {
        // Without a valid SSO cookie the request is not sent yet: the refresh task validates the
        // cookie and onSSOSuccess then starts it with mProgramDescpUrl.
        if (!SSOUtils.hasValidCookie(FiosTVApplication.getActivityContext())) {
            ssoCookieRefreshTask = new SSOCookieRefreshTask(FiosTVApplication.getActivityContext(), this);
            ssoCookieRefreshTask.validate();
        } else {
            // Any earlier description task is cancelled first, so only one request can deliver to
            // pgmDescpHandler.
            cancelProgramDetailTask();
            mProgrameTask = (ProgrameTask) new ProgrameTask()
                    .execute(new String[] { fUrl });
        }
    }

    private void cancelProgramDetailTask() {
        if (mProgrameTask != null) {
            // Passing true lets the task's thread be interrupted if it is already running.
            mProgrameTask.cancel(true);
        }
    }

    private void displayRatingsAndFlags() {
        // Views are cleared first because this runs on every data refresh and would otherwise
        // stack duplicate icons.
        ratingsLayout.removeAllViews();
        if (mProgramDetail.isSeries()) {
            ParentalControlHelper.getRatingImageId(mProgramDetail.getTvpg(), "TVS");
        } else {
            ParentalControlHelper.getRatingImageId(mProgramDetail.getRating(), "MOV");
        }
        // Image choice: a rated TV value wins, then a rated movie rating. When neither is rated, a
        // non-series with an empty or movie type uses the movie scheme and anything else uses the
        // TV scheme.
        int resId;
        if (!ParentalControlHelper.isContentNotRated(mProgramDetail.getTvpg())) {
            resId = ParentalControlHelper.getRatingImageId(mProgramDetail.getTvpg(), "TVS");
        } else if (!ParentalControlHelper.isContentNotRated(mProgramDetail.getRating())) {
            resId = ParentalControlHelper.getRatingImageId(mProgramDetail.getRating(), "MOV");
        } else {
            if (!mProgramDetail.isSeries()) {
                if (mProgramDetail.getType() == null || mProgramDetail.getType().isEmpty()
                        || ParentalControlHelper.checkifConTentTypeIsMovie(mProgramDetail.getType())) {
                    resId = ParentalControlHelper.getRatingImageId(mProgramDetail.getRating(), "MOV");
                } else {
                    resId = ParentalControlHelper.getRatingImageId(mProgramDetail.getTvpg(), "TVS");
                }
            } else {
                resId = ParentalControlHelper.getRatingImageId(mProgramDetail.getTvpg(), "TVS");
            }
        }
        MsvLog.i(CLASSTAG, "resId......... " + resId);
        // Both 0 and -1 are treated as no rating image.
        if (resId != 0 && resId != -1) {
            ImageView ivTvRating = new ImageView(this);
            ivTvRating.setImageResource(resId);
            ivTvRating.setPadding(0, 2, 4, 0);
            ivTvRating.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ratingsLayout.addView(ivTvRating);
        }
        // Feature icons follow the rating in a fixed order: CC, Dolby, DTS, HD, SAP, stereo, then
        // the new-airing marker.
        if (mProgramDetail.isCc()) {
            ImageView imgViewflgCc = new ImageView(this);
            imgViewflgCc.setImageResource(R.drawable.cc);
            imgViewflgCc.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgViewflgCc.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewflgCc);
        }
        if (mProgramDetail.isFlagDolby()) {
            ImageView imgViewflgDolby = new ImageView(this);
            imgViewflgDolby.setImageResource(R.drawable.dolby);
            imgViewflgDolby.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgViewflgDolby.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewflgDolby);
        }
        if (mProgramDetail.isFlagDts()) {
            ImageView imgViewflgDts = new ImageView(this);
            imgViewflgDts.setImageResource(R.drawable.dts);
            imgViewflgDts.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgViewflgDts.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewflgDts);
        }
        if (mProgramDetail.isFlagHdtv()) {
            ImageView imgViewflgHdtv = new ImageView(this);
            imgViewflgHdtv.setImageResource(R.drawable.hd);
            imgViewflgHdtv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgViewflgHdtv.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewflgHdtv);
        }
        if (mProgramDetail.isFlagSap()) {
            ImageView imgViewflgSap = new ImageView(this);
            imgViewflgSap.setImageResource(R.drawable.sap);
            imgViewflgSap.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgViewflgSap.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewflgSap);
        }
        if (mProgramDetail.isFlagStereo()) {
            ImageView imgViewflgStereo = new ImageView(this);
            imgViewflgStereo.setImageResource(R.drawable.stereo);
            imgViewflgStereo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgViewflgStereo.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewflgStereo);
        }
        if (mProgramDetail.isNew()) {
            ImageView imgViewNewAiring = new ImageView(this);
            imgViewNewAiring.setImageResource(R.drawable.icn_new);
            imgViewNewAiring.setPadding(0, 2, 4, 0);
            ratingsLayout.addView(imgViewNewAiring);
        }
    }

    @Override
    public void cleanUpResources() {
    }

    @Override
    public void click(int pos) {
        // Remembered so that data refreshes reopen the tab the user last picked.
        mCurrentSelectedScrollableTab = pos;
        switch (pos) {
            case 0:
                launchFragment("more showtimes", false);
                break;
            case 1:
                launchFragment("case n crew fragment", false);
                break;
            case 2:
                launchFragment("more like this fragment", false);
                break;
        }
    }

    /**
     * Replaces the content of fragment_container with the fragment for a tab name.
     * isBackStackRequired adds the swap to the back stack; every call in this class passes false.
     */
    private void launchFragment(String fragmentName, boolean isBackStackRequired) {

        try {

            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            // Returns early when the container already holds the requested type, so reselecting a
            // tab or a repeated data refresh does not rebuild the fragment.
            Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fragment_container);
            if ("more showtimes".equalsIgnoreCase(fragmentName)) {
                if (currentFragment instanceof MoreShowTimesFragment) {
                    return;
                }
                mFragment = new MoreShowTimesFragment();

                if (mFragment != null && mFragment instanceof MoreShowTimesFragment
                        && mFragment.isAdded() && !mFragment.isDetached()
                        && !mFragment.isRemoving()) {
                    ((MoreShowTimesFragment) mFragment).setDVRManagerListener(mDVRManager);
                }

            } else if ("case n crew fragment".equalsIgnoreCase(fragmentName)) {
                if (currentFragment instanceof CastNCrewFragment) {
                    return;
                }
                // Cast and crew and more-like-this fragments are built with the program's fiosId,
                // so they need mProgramDetail to be set.
                mFragment = new CastNCrewFragment(mProgramDetail.getFiosId());
            } else if ("more like this fragment".equals(fragmentName)) {
                if (currentFragment instanceof LinearMoreLikeThisFragment) {
                    return;
                }
                mFragment = new LinearMoreLikeThisFragment(mProgramDetail.getFiosId());
            }
            FragmentTransaction fragmentTranscation = mFragmentManager.beginTransaction();
            fragmentTranscation.replace(R.id.fragment_container, mFragment);
            // Add this transaction to the back stack
            if (isBackStackRequired) {
                fragmentTranscation.addToBackStack(null);
            }
            fragmentTranscation.commit();
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRequestSend(int taskType, String msg) {
        // Progress dialog id 2 is the one cancelProgressDialog dismisses when a favourite result
        // arrives; it is skipped while the activity is finishing.
        if (!isFinishing()) {
            CommonUtils.showFiOSProgressDialog(2, msg, null, true, true,
                    false, 0, null, this);
        }
    }

    @Override
    public void tvlChannelListUpdated() {
        if (mIsActivityVisible) {
            // A no-argument Handler binds to the Looper of the thread that makes the call, so
            // refreshButtons runs later as a message on that thread. It only happens while the
            // screen is visible.
            new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    refreshButtons();
                }
            }.sendEmptyMessage(0);
        }
    }
    /**
     * Maps a description request failure to a title and message: errorCode 300 means the host
     * could not be resolved, 408 a timeout, and anything else a general error. arg2 of the message
     * is passed on as the HTTP code text.
     */
    void httpErrorHanding(int errorCode, Handler handler, Message msg) {
        final Message myMsg = msg;
        boolean isTimeout = false;
        String strHttpCode = Integer.toString(myMsg.arg2);
        String errorMessage;
        String errorTitle;
        switch (errorCode) {
            case 300:
                errorTitle = CommonUtils
                        .getExceptionTitle(
                                mContext,
                                new FiOSServiceException(
                                        FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
                                        strHttpCode));
                errorMessage = CommonUtils.getExceptionMessage(mContext,
                        new FiOSServiceException(
                                FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
                        strHttpCode));
                break;

            case 408:
                errorTitle = CommonUtils.getExceptionTitle(mContext,
                        new FiOSServiceException(FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT,
                                strHttpCode));
                errorMessage = CommonUtils.getExceptionMessage(mContext, new FiOSServiceException(
                        FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT, strHttpCode));
                isTimeout = true;
                break;

            default:
                errorTitle = CommonUtils.getExceptionTitle(mContext,
                        new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                strHttpCode));
                errorMessage = CommonUtils.getExceptionMessage(mContext,
                        new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                        strHttpCode));

                break;
        }
        // A missing or empty title falls back to "Error".
        if (TextUtils.isEmpty(errorTitle)) {
            errorTitle = "Error";
        }
        MsvLog.prodLogging(TAG_PROD, "TVListingDetailActivity:: Program Description Error Code: "
                + errorCode);
        // Only a timeout gets the two-button dialog; its FAQ button opens the help screen and
        // finishes this activity.
        if (isTimeout) {
            FiOSAlertDialog dialog = new FiOSAlertDialog.Builder(this)
                    .setMessage(errorMessage)
                    .setTitle(errorTitle)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("FAQ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            Intent faqIntent = new Intent(TvListingDetailActivity.this,
                                    HelpActivity.class);
                            faqIntent.putExtra("helptitle", R.string.faq_help_title);
                            startActivity(faqIntent);
                            finish();
                        }
                    }).create();
            dialog.setOnKeyListener(CommonUtils.SearchKeyListener);
            dialog.show();
        } else {
            // The other errors use the shared alert with id 1 and an empty title.
            CommonUtils.showFiOSAlertDialog(1, null, "",
                    errorMessage, 0, getResources().getString(R.string.btn_str_OK), null, null,
                    true, true, this);
        }
    }

    /**
     * This Task handles Program description data from IPG. All Tasks are executed in back ground
     * thread
     */
    private class ProgrameTask extends FiOSAsyncTask{

        @Override
        public void onTaskPreExecute() {
            MsvLog.i(TAG, "onTaskPreExecute");
        }

        @Override
        public Message doTaskInBackground(String... params) {
            // The parser is seeded with the current program and kept in the outer field, which
            // pgmDescpHandler reads on the main thread afterwards.
            pgmDetailXmlHandler = new ProgramDetailXmlHandler(mProgramDetail);
            MsvLog.prodLogging(TAG_PROD,
                    "TvListingDetailActivity Program Description URL: " + params[0]);
            Message message = FiosWebUtils.sendHttpGetRequest(params[0],
                    1, pgmDetailXmlHandler, false);
            try {
                // On a service exception its error code text replaces arg1, so pgmDescpHandler
                // treats the message as a failure unless that code is 200.
                if (message.obj instanceof FiOSServiceException) {
                    FiOSServiceException fiosServiceException = (FiOSServiceException) message.obj;
                    message.arg1 = Integer.parseInt(fiosServiceException.getErrorCode());
                } else {
                    // On success obj holds the filled parser; the episode title is copied onto the
                    // program here, on the background thread.
                    pgmDetailXmlHandler = (ProgramDetailXmlHandler) message.obj;
                    mProgramDetail.setEpisodeTitle(pgmDetailXmlHandler.getEpisodeTitle());
                }
            } catch (Exception e) {
                MsvLog.e("FiOS", e.getMessage(), e);
            }
            return message;
        }

        @Override
        public void onTaskPostExecute(Message result) {
            result.what = 999;
            // The message goes through pgmDescpHandler so the views are updated on the main
            // thread.
            pgmDescpHandler.sendMessage(result);
        }
    }

    private ProgramDetailXmlHandler pgmDetailXmlHandler = null;

    /**
     * Applies the description result. On failure it shows the error dialog and the not-available
     * text. On success it prefers the episode description over the general one, and shows the
     * episode title when the parser found one.
     */
    private Handler pgmDescpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != 200) {
                httpErrorHanding(msg.arg1, this, msg);
                mProgDesc.setVisibility(View.VISIBLE);
                mProgDesc.setText(R.string.PGM_DESCP_NOT_AVAIL);
            } else {
                try {
                    // Whichever description wins is written back to mProgramDetail, so later
                    // setText calls show it without another request.
                    if (pgmDetailXmlHandler.getEpisodeDescription() != null
                            && pgmDetailXmlHandler.getEpisodeDescription().length() > 0) {
                        mProgramDetail.setDescription(pgmDetailXmlHandler.getEpisodeDescription());
                    } else {
                        mProgramDetail.setDescription(pgmDetailXmlHandler.getDescription());
                    }
                    if (pgmDetailXmlHandler.getEpisodeTitle() != null
                            && pgmDetailXmlHandler.getEpisodeTitle().length() > 0) {
                        mProgEpisodeTitle.setText(mProgramDetail.getEpisodeTitle());
                        mProgEpisodeTitle.setVisibility(View.VISIBLE);
                        mProgDesc.setVisibility(View.VISIBLE);
                        mProgDesc.setText(mProgramDetail.getDescription());
                    } else {
                        if (mProgramDetail.getDescription() != null) {
                            mProgDesc.setVisibility(View.VISIBLE);
                            mProgDesc.setText(mProgramDetail.getDescription());
                        } else {
                            mProgDesc.setVisibility(View.VISIBLE);
                            mProgDesc.setText(R.string.PGM_DESCP_NOT_AVAIL);
                        }
                    }
                } catch (Exception e) {
                    MsvLog.e(CLASSTAG, CLASSTAG + ": Parsing Failed" + e.getMessage(), e);
                }

            }
        }
    };

    /**
     * A valid PIN opens parental settings; a failed PIN does nothing here.
     */
    private ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {
        @Override
        public void onPinValidationPass() {
            launchParentalSettings();
        }

        @Override
        public void onPinValidationFail() {
        }

    };
    private ParentalControlPinDialog mPinDialog;

    /**
     * Plain accessor for the list last stored with setmContentList, or null before that.
     */
    public List<Content> getmContentList() {
        return mContentList;
    }

    public void setmContentList(List<Content> mContentList) {
        this.mContentList = mContentList;
    }

    /**
     * Large tablets other than 7-inch ones get the dialog-style activity and all other devices the
     * PIN container. The current rating preference goes along when the preference manager is
     * available.
     */
    private void launchParentalSettings() {

        if (mFiosPref == null) {
            mFiosPref = FiosTVApplication.getInstance().getPrefManager();
        }

        Intent intent;
        if (AppUtils.isTabletDevice(this) && !AppUtils.isSevenInchTablet(this)) {
            intent = new Intent(this, ParentalControlDialog.class);

        } else {
            intent = new Intent(this, ParentalControlPinContainerActivity.class);
        }

        if (mFiosPref != null) {
            intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
        }
        // Started for a result with the details request code, so the reply comes back to this
        // activity.
        startActivityForResult(intent, AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
    }

    private List<Content> mContentList;
    private int viewType;

    @Override
    public void onClick(View v) {
        // Clearing the flag makes updateDvrSelection send the series schedule request directly
        // rather than through handleRecordSeriesBtnClick.
        isButtonGridClickAction = false;
        mDuration = -1;
        Calendar cal = CommonUtils.GetSTBTime(0);
        if (mProgramDetail != null) {
            cal.setTimeInMillis(mProgramDetail.getStartTime());
            mDuration = (int) ((mProgramDetail.getEndTime() - mProgramDetail.getStartTime()) / 60)
                    / 1000;
        }
    }

    /**
     * Dismisses progress dialog id 2, the one onRequestSend shows, only when it is visible.
     */
    private void cancelProgressDialog() {
        if (FiOSDialogFragment.isProgressDialogVisible(2)) {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
    }

    /**
     * Handles a favourites refresh result. An exception shows an error alert; arg1 0 starts the
     * task that rebuilds the buttons; any other value is only logged.
     */
    private Handler favoritRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            refreshResult = msg.arg1;
            boolean finalHandler = true;

            cancelProgressDialog();

            MsvLog.i(CLASSTAG,
                    "Inside favoritRefreshHandler handleMessage.....................");
            try {

                if (msg.obj instanceof Exception) {
                    handleError((Exception) msg.obj);

                } else {
                    if (refreshResult == 0) {
                        MsvLog.i(CLASSTAG,
                                "Inside favoritRefreshHandler == Constants.SUCCESS.....................");
                        // Defaults to list 5003 unless the message bundle carries mFavListType,
                        // which getCurrentFavorite maps to a list type.
                        int curFavType = 5003;
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            int temp = bundle.getInt("mFavListType", -1);
                            if (temp != -1) {
                                curFavType = TVLisitngUtils.getCurrentFavorite(temp);
                            }
                        }
                        executeHandleFavTask(curFavType);
                        // Resets the task type to idle once a refresh succeeded.
                        mFavoriteTaskType = -1;
                    } else {
                        MsvLog.v(CLASSTAG, "Favorite Refresh Handler: Parsing Failed");
                    }

                }

            } catch (Exception e) {
                MsvLog.e(CLASSTAG,
                        "Favorite Refresh Handler: Parsing Failed" + e.getMessage(), e);
            } finally {
                if (finalHandler) {
                    cancelProgressDialog();
                }

            }
        }
    };

    /**
     * Handles an add or remove result. An error is tracked and shown. On success obj is a Boolean,
     * true for added and false for removed, which picks the snackbar text and the analytics event
     * before the favourite list is loaded again.
     */
    private Handler favoritAddDelHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            cancelProgressDialog();
            MsvLog.i(CLASSTAG,
                    "Inside favoritAddDelHandler handleMessage.....................");
            try {
                if (message.obj instanceof Exception) {
                    String errorMessage = CommonUtils.getErrorMessage(mContext,
                            (Exception) message.obj);
                    TrackingHelper.trackDVRInteractions("add favorite", errorMessage);
                    handleError((Exception) message.obj);
                } else {
                    int result = message.arg1;
                    int curFavType = 5003;
                    Bundle bundle = message.getData();
                    if (bundle != null) {
                        int temp = bundle.getInt("mFavListType", -1);
                        if (temp != -1) {
                            curFavType = TVLisitngUtils.getCurrentFavorite(temp);
                        }
                    }
                    if (result == 0) {
                        // When the guide is filtered by favourite list 5003, its grid and channel
                        // list are cleared so they are rebuilt with the changed favourites.
                        int filterCategoryType = EPGManager.getInstance().getSelectedViewFilter();
                        if (filterCategoryType == 5003) {
                            EPGManager.getInstance().getProgramGrid().clearGrid();
                            EPGManager.getInstance().getProgramGrid().clearChannelList();
                        }
                        String channelName = bundle.getString("channelName");
                        if (TextUtils.isEmpty(channelName)) {
                            // The channel name falls back to "None" for analytics when the bundle
                            // has none.
                            channelName = "None";
                        }
                        int channelNumber = bundle.getInt("channelNumber");
                        boolean isFavAddDel = (Boolean) message.obj;
                        String strDialog = "";
                        if (!isFavAddDel) {
                            strDialog = getString(R.string.status_pgm_detail_success_favdel);
                            // Both outcomes mark favourites dirty so other screens know to reload
                            // them.
                            mFavoriteManager.set_FavouriteDirty(true);
                            TrackingHelper.trackDVRInteractions("remove favorite", null);
                            HydraAnalytics.getInstance().logRemoveFavorite(channelName, channelNumber);
                        } else {
                            strDialog = getString(R.string.status_pgm_detail_success_favadd);
                            mFavoriteManager.set_FavouriteDirty(true);
                            TrackingHelper.trackDVRInteractions("add favorite", null);
                            HydraAnalytics.getInstance().logAddToFavorite(channelName, channelNumber);
                        }

                        CommonUtils.showSnackBar(
                                findViewById(android.R.id.content),
                                strDialog, mContext);
                        executeFavoriteChannelTask(curFavType);
                    }
                }
            } catch (Exception e) {
                MsvLog.e(CLASSTAG, "Favorite Add/Del Handler: Parsing Failed" + e.getMessage(), e);
            }
        }

    };

    /**
     * The background step does nothing; the task only serves to call refreshButtons from
     * onPostExecute.
     */
    private class HandleFavoriteChannelListTask extends FiOSBackgroundAsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... arg) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            refreshButtons();
        }

    }

    @Override
    public void onCommandSuccess(Command c) {

        // Turns the EPG command result into a 200 message for postDataToUI; the handler checks
        // visibility before touching the views.
        if (c instanceof EPGProgDetailCmd) {
            Message message = Message.obtain();
            message.arg1 = 200;
            message.obj = ((EPGProgDetailCmd) c).getEPGProgDetail();
            postDataToUI.sendMessage(message);
        }

        if (c instanceof TvListingFavoriteTaskCmd) {
            Message msg = ((TvListingFavoriteTaskCmd) c).getMessage();
            // arg2 of the command's message names the favourite task and is kept in
            // mFavoriteTaskType: 9 goes to the refresh handler, 10 to the add or remove handler,
            // and any other value is dropped.
            mFavoriteTaskType = msg.arg2;

            switch (mFavoriteTaskType) {
                case 9:
                    favoritRefreshHandler.sendMessage(msg);
                    break;
                case 10:
                    favoritAddDelHandler.sendMessage(msg);
                    break;

                default:
                    break;
            }

        }
        // An active-recording result first refreshes the buttons. During a record poll, finding
        // the program recording stops the poll. Otherwise counter 1 waits 45 seconds and tries
        // again, and counter 2 falls back to one schedule refresh and ends the poll.
        if (c instanceof GetActiveRecordingCmd) {
            refreshDvrData();
            if (mIsDvrTaskSuccess && mProgramDetail != null) {
                if (FiosTVApplication.getDvrCache().isProgramRecording(mProgramDetail)) {
                    mIsDvrTaskSuccess = false;
                    mActiveRecordingCallCounter = 0;
                    if (activeRecordingDataCallHandler != null) {
                        activeRecordingDataCallHandler.removeMessages(1);
                    }
                } else {
                    switch (mActiveRecordingCallCounter) {
                        case 1:
                            scheduleActiveRecordingDataCall(45000);
                            mActiveRecordingCallCounter++;
                            break;
                        case 2:
                            fetchDvrScheduleData();
                            mIsDvrTaskSuccess = false;
                            mActiveRecordingCallCounter = 0;
                            break;
                        default:
                            mIsDvrTaskSuccess = false;
                            mActiveRecordingCallCounter = 0;
                    }
                }
            }

        } else if (c instanceof GetScheduleListWDetailsCmd) {
            refreshDvrData();
            if (mIsDvrTaskSuccess && mProgramDetail != null) {
                // During a record poll, a program missing from the schedule makes the code check
                // active recordings once and end the poll. A scheduled one moves the counter on
                // and checks active recordings again in 15 seconds.
                if (!FiosTVApplication.getDvrCache().isProgramScheduled(mProgramDetail)) {
                    fetchActiveRecordingData();
                    mIsDvrTaskSuccess = false;
                } else {

                    mActiveRecordingCallCounter++;
                    scheduleActiveRecordingDataCall(15000);
                }
            }
        }

        // Runs after every command result so the status icon follows the latest flags.
        updateDvrRecordingStatusIcon();

    }

    private void setData() {
        String url = null;

        if (!TextUtils.isEmpty(mProgramDetail.getEPGImgUrl())) {
            url = mProgramDetail.getEPGImgUrl();

            // A relative image path is joined to the configured image library base URL; a value
            // that already contains "http" is used as it is.
            if (!url.contains("http")) {
                url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                        "vod_image_lib_base_url") + mProgramDetail.getEPGImgUrl();
            }
        }

        // Both branches hide the title overlay when the image loads and show the program name over
        // the placeholder when it fails; only the default drawable differs.
        if (TextUtils.isEmpty(url)) {
            FiOSVollyHelper.loadImage(url, mProgramThumbnail, R.drawable.poster_image,
                    R.drawable.poster_image, new NetworkImageErrorListener() {
                        @Override
                        public void onError() {
                            mPosterTitle.setVisibility(View.VISIBLE);
                            mPosterTitle.setText(mProgramDetail.getProgName());
                        }

                        @Override
                        public void onSucess() {
                            mPosterTitle.setVisibility(View.GONE);
                        }
                    });
        } else {
            FiOSVollyHelper.loadImage(url, mProgramThumbnail, R.drawable.large_poster,
                    R.drawable.poster_image, new NetworkImageErrorListener() {
                        @Override
                        public void onError() {
                            mPosterTitle.setVisibility(View.VISIBLE);
                            mPosterTitle.setText(mProgramDetail.getProgName());
                        }

                        @Override
                        public void onSucess() {
                            mPosterTitle.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void setText() {
        mDescriptionLayout.setVisibility(View.VISIBLE);
        mButtonGrid.setVisibility(View.VISIBLE);
        scrollableTabBarWidget.setVisibility(View.VISIBLE);
        scrollableTabBarWidget.setSeasonIds(tabList, mCurrentSelectedScrollableTab);
        if (mProgramThumbnail != null) {
            mProgramThumbnail.setVisibility(View.VISIBLE);
        }

        // Shows season and episode only when both are present; season "2" and episode "5" become
        // "S2 E5".
        if (mSeasonEpisodeNumber != null && !TextUtils.isEmpty(mProgramDetail.getEpisodeNum())
                && !TextUtils.isEmpty(mProgramDetail.getSeasonNum())) {
            mSeasonEpisodeNumber.setVisibility(View.VISIBLE);
            String seasonEpisodeNumber = String.format("%s%s %s%s", "S",
                    mProgramDetail.getSeasonNum(),
                    "E", mProgramDetail.getEpisodeNum());
            mSeasonEpisodeNumber.setText(seasonEpisodeNumber);
        }

        if (mProgTitle != null) {
            mProgTitle.setVisibility(View.VISIBLE);
            if (mProgramDetail.getName() != null) {
                mProgTitle.setText(mProgramDetail.getName());
                FIOSTextView title = (FIOSTextView) mHomeActivityActionBar
                        .findViewById(R.id.toolbar_title);
                title.setVisibility(View.VISIBLE);
                // The toolbar repeats the program name in upper case.
                title.setText(mProgramDetail.getName().toUpperCase());
            }
        }
        // Critic and audience scores appear only when the feature flag is on, and each is parsed
        // as an integer.
        if (AppUtils.isRottenTomatoFlagEnabled()) {
            if (mProgramDetail.getCritScore() != null) {
                mRtLayout.setVisibility(View.VISIBLE);
                mRtText.setVisibility(View.VISIBLE);
                mRtPercentage.setVisibility(View.VISIBLE);
                mRtIcon.setVisibility(View.VISIBLE);
                int rtScore = Integer.parseInt(mProgramDetail.getCritScore());
                // Critic icon bands: under 60, from 60 to 74, and 75 or more. A score of 72 shows
                // the middle icon with the text "72%". A score of 0 or less hides both icon and
                // percentage.
                if (rtScore < 60) {
                    mRtIcon.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.green_spat));
                } else if (rtScore >= 60
                        && rtScore < 75) {
                    mRtIcon.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.tomato));
                } else if (rtScore >= 75) {
                    mRtIcon.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.certified_fresh));
                }
                mRtPercentage.setText(String.format("%s%s", mProgramDetail.getCritScore(), "%"));
                mRtPercentage.setBackgroundColor(Color.TRANSPARENT);
                if (rtScore <= 0) {
                    mRtIcon.setVisibility(View.GONE);
                    mRtPercentage.setVisibility(View.GONE);
                }
            }

            if (mProgramDetail.getRtAudScore() != null) {
                mRtLayout.setVisibility(View.VISIBLE);
                mRtText.setVisibility(View.VISIBLE);
                mAudiancePercentage.setVisibility(View.VISIBLE);
                mAudianceIcon.setVisibility(View.VISIBLE);
                int rtAudienceScore = Integer.parseInt(mProgramDetail.getRtAudScore());
                // Audience icon: 60 or more gets red popcorn and 59 or less green; 0 or less hides
                // the audience views.
                if (rtAudienceScore >= 60) {
                    mAudianceIcon.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.red_popcorn));
                } else if (rtAudienceScore <= 59) {
                    mAudianceIcon.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.green_popcorn));
                }
                mAudiancePercentage.setText(String.format("%s%s", mProgramDetail.getRtAudScore(),
                        "%"));
                mAudiancePercentage.setBackgroundColor(Color.TRANSPARENT);
                if (rtAudienceScore <= 0) {
                    mAudianceIcon.setVisibility(View.GONE);
                    mAudiancePercentage.setVisibility(View.GONE);
                }
                // With an audience score present but no positive critic score, the score row and
                // its label are hidden.
                if (mProgramDetail.getCritScore() == null
                        || (mProgramDetail.getCritScore() != null && Integer
                                .parseInt(mProgramDetail.getCritScore()) <= 0)) {
                    mRtLayout.setVisibility(View.GONE);
                    mRtText.setVisibility(View.GONE);
                }
            } else if (mProgramDetail.getCritScore() != null
                    && ((mProgramDetail.getCritScore() == null || Integer
                    .parseInt(mProgramDetail.getCritScore()) > 0))) {
                mAudianceIcon.setVisibility(View.GONE);
                mAudiancePercentage.setVisibility(View.GONE);
                mAudiancePercentage.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mRtLayout.setVisibility(View.GONE);
                mRtText.setVisibility(View.GONE);
            }
        } else {
            mRtLayout.setVisibility(View.GONE);
            mRtText.setVisibility(View.GONE);
        }
        displayRatingsAndFlags();
        if (mChannelLogo != null) {
            mChannelLogo.setVisibility(View.VISIBLE);
            // The channel logo URL is built from the program's FSID with an "_m.png" suffix.
            String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(mContext,
                    mProgramDetail.getFsid(), "_m.png");
            FiOSVollyHelper.loadImage(channelLogoUrl, mChannelLogo, -1, -1);
        }

        if (mChannelValueTextView != null && mChannelNumber != null) {
            mChannelNumber.setVisibility(View.VISIBLE);
            mChannelNumber.setText(String.valueOf(mProgramDetail.getChannelNumber()));
            mChannelValueTextView.setVisibility(View.VISIBLE);
            mChannelValueTextView.setText(mProgramDetail.getChannelName());
        }
        // The same STB time and offset rule as onClickAction, so times show in the box's zone.
        Calendar cal = CommonUtils.GetSTBTime(0);
        if (!CommonUtils.checkForAllSTB()) {
            int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
            cal.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
        }

        if (mTimeTextView != null && mTimeValueTextView != null) {
            mTimeValueTextView.setVisibility(View.VISIBLE);
            cal.setTimeInMillis(mProgramDetail.getStartTime());
            // %tl gives the hour from 1 to 12 with no padding and %Tp gives upper-case AM or PM,
            // so 20:05 shows as "8:05 PM".
            String startTime = String.format("%tl:%tM %Tp", cal, cal, cal);
            cal.setTimeInMillis(mProgramDetail.getEndTime());
            String endTime = String.format("%tl:%tM %Tp", cal, cal, cal);
            mTimeValueTextView.setText(startTime + " - " + endTime);
            mTimeTextView.setText(R.string.airing);
            mTimeTextView.setVisibility(View.VISIBLE);
        }
        if (mAiringDate != null) {
            cal.setTimeInMillis(mProgramDetail.getStartTime());
            String formattedDateString = DVRUtils.getFormattedAiringDate(cal);
            mAiringDate.setVisibility(View.VISIBLE);
            mAiringDate.setText(formattedDateString);
        }
        if (mDateValueTextView != null && mOriginalAiringDateTitle != null
                && !TextUtils.isEmpty(mProgramDetail.getOriginalAirDate())) {
            mDateValueTextView.setVisibility(View.VISIBLE);
            mOriginalAiringDateTitle.setVisibility(View.VISIBLE);
            mDateValueTextView.setText(mProgramDetail.getOriginalAirDate());
        }

        if (!TextUtils.isEmpty(mProgramDetail.getEpisodeTitle())) {
            mProgEpisodeTitle.setText(mProgramDetail.getEpisodeTitle());
            mProgEpisodeTitle.setVisibility(View.VISIBLE);
        } else {
            mProgEpisodeTitle.setVisibility(View.GONE);
        }

        if (mProgramDetail.getDescription() != null
                && mProgramDetail.getDescription().length() > 0) {
            String programDescp = mProgramDetail.getDescription();
            mProgDesc.setVisibility(View.VISIBLE);
            mProgDesc.setText(programDescp);
        } else {
            // Only a program with no description triggers the description request, sent with its
            // fiosId, the user's region and the app version.
            mProgramDescpUrl = FiosTVApplication.getUrlIpgDetail()
                    + String.format("?fiosId=%s&regionId=%s&channelNum=&dateTime=&gzip=false"
                            + "&SRC=wireless&ver=%s", mProgramDetail.getFiosId(),
                            userProfile.getRegionId(), FiosTVApplication
                                    .getAppVersion());
            downloadChannelDescp(mProgramDescpUrl);
        }
        mProgDesc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between the collapsed and the full description
                if (mProgDesc.getLineCount() > 3) {
                    mProgDesc.setMaxLines(3);
                    mProgDesc.setLines(3);
                    mProgDesc.setEllipsize(TextUtils.TruncateAt.END);

                } else {
                    mProgDesc.setMaxLines(1000);
                    mProgDesc.setEllipsize(null);
                }
            }
        });
        updateDvrRecordingStatusIcon();
    }

    @Override
    public void onCommandError(Command c, Exception e) {

        // The message keeps arg1 at 0, so postDataToUI shows the error text.
        if (c instanceof EPGProgDetailCmd) {
            Message message = Message.obtain();
            message.obj = e;
            postDataToUI.sendMessage(message);
        }
        if (c instanceof TvListingFavoriteTaskCmd) {
            Message msg = Message.obtain();
            msg.obj = e;

            // Errors carry no message of their own, so the stored task type picks the handler.
            switch (mFavoriteTaskType) {
                case 9:
                    favoritRefreshHandler.sendMessage(msg);
                    break;
                case 10:
                    favoritAddDelHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }

        // A failed DVR fetch ends any record poll and drops the pending delayed check.
        if (c instanceof GetActiveRecordingCmd) {
            mIsDvrTaskSuccess = false;
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
            }

        } else if (c instanceof GetScheduleListWDetailsCmd) {
            mIsDvrTaskSuccess = false;
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
            }
        }
    }


    /**
     * Android calls this only for changes the activity handles itself instead of being recreated;
     * it repeats initComponents' column rules and folds the description back to 3 lines.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (mButtonGrid != null) {
            if (AppUtils.isSevenInchTablet(this)) {
                mButtonGrid.setNumColumns(7);
                if (!AppUtils.isLandscapeMode(this)) {
                    mButtonGrid.setNumColumns(5);
                }
            } else if (!AppUtils.isTabletDevice(this)) {
                mButtonGrid.setNumColumns(5);
            }
        }
        mProgDesc.setVisibility(View.VISIBLE);
        mProgDesc.setMaxLines(3);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The pending poll message is removed and the handler set to null, so a later
        // scheduleActiveRecordingDataCall fetches at once instead of posting to it.
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
            activeRecordingDataCallHandler = null;
        }
        FiosTVApplication.setUnblockedLiveTVProgram(null);
        // Stops any running EPG detail download by its command name so its result does not arrive
        // after the screen is gone.
        DownloadJsonTask.stopTaskByCommandName(EPGProgDetailCmd.class.getSimpleName());
        cancelProgressDialog();
        cancelProgramDetailTask();
        if (mOfflineModeAlertDialog != null && mOfflineModeAlertDialog.isShowing()) {
            mOfflineModeAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Stores the list for callers; the activity keeps it but does not read it.
     */
    public void setCastList(List<CastNCrew> mCastList) {
        this.mCastList = mCastList;
    }

    public List<CastNCrew> getCastList() {
        return mCastList;
    }

    private void checkForWatchNow() {

        // Both play buttons apply only to a program running now. Tune needs WiFi, and watch needs
        // the program to pass the live TV check.
        if (LiveTVUtils.isCurrentlyRunningProgram(mProgramDetail)) {

            if (CommonUtils.isConnectedToWiFi()) {
                mAssetButtonAdapter.addItem(new AssetButton(this, R.string.tune_tv));
            }
            if (TVListingMenuController.isLiveTVProgram(this, mProgramDetail)) {

                mAssetButtonAdapter.addItem(new AssetButton(this, R.string.watch));
            }

        }
    }

    private void checkForFavorite(int type) {
        // Looks up the program's channel number in the favourite list selected by type, then sets
        // the icon to show add or remove.
        mFlagFavorite = mFavoriteManager.isFavourite(mProgramDetail.getChannelNumber(),
                getFavtype(type));

        if (mFlagFavorite) {
            mFavAddButton.setVisibility(View.VISIBLE);
            mFavAddButton.setBackgroundResource(R.drawable.asset_detail_fav_remove_selector);
        } else {
            mFavAddButton.setVisibility(View.VISIBLE);
            mFavAddButton.setBackgroundResource(R.drawable.asset_detail_fav_add_selector);
        }
    }

    private int getFavtype(int type) {
        // Type 7 maps to list 5003 and every other value to 5004.
        return 7 == type ? 5003 : 5004;
    }


    private void launchPlayer() {
        HydraChannel liveTvDataItem = null;
        MsvLog.d("Test", "launchPlayer :: ");
        // Gets the channel from the program's actual service id when it has one. If not, and the
        // selected STB is VMS-provisioned and online, it builds one from the program.
        if (mProgramDetail.getActualServiceId() != null) {
            liveTvDataItem = LiveTVUtils.getHydraChannelFromProgram(mProgramDetail);
        }
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId) && liveTvDataItem == null) {
            liveTvDataItem = TVListingHelper.getLiveTVObjectFromProgram(mProgramDetail);
        }

        // When this flag is true, playback is refused with the streamable status message;
        // otherwise the channel is saved as recently watched and live TV starts.
        if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
            DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());
        } else {
            CommonUtils.setRecentlyWatchedChannel(liveTvDataItem);
            StartLiveTV.getInstance().startLiveTV(this, liveTvDataItem, isFromWN, screenName);
        }
    }

    private void cancelHandleFavoriteChannelListTask() {
        if (mHandleFavoriteChannelListTask != null) {
            mHandleFavoriteChannelListTask.cancel(true);
        }
    }

    /**
     * The title comes from a FiosError when the exception is one, otherwise from the generic error
     * string; the message comes from CommonUtils.
     */
    protected void handleError(Exception exception) {
        String errorTitle;
        String errorMessage;
        errorMessage = CommonUtils.getErrorMessage(mContext, exception);
        if (exception instanceof FiosError) {
            FiosError fiosError = (FiosError) exception;
            errorTitle = fiosError.getErrorTitle();
        } else {
            errorTitle = mContext.getResources().getString(R.string.error_string);
        }

        CommonUtils.showFiOSAlertDialog(1, null, errorTitle,
                errorMessage, 0, getResources().getString(R.string.btn_str_OK), null, null, true,
                true, this);
    }

    /**
     * Looks up the server error text for the code; the title falls back to "Error" when no error
     * object exists.
     */
    private void showDetailsAlertMsg(String msg) {
        String errorTitle = "Error";
        String errorStr = CommonUtils.getServerError(mContext, msg, 0);
        FiosError errorObj = AppUtils.getErrorObject(String.valueOf(msg));
        if (errorObj != null) {
            errorTitle = errorObj.getErrorTitle();
        }
        CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr, 0, "OK", null, null, true, true, this);
    }

    private void executeHandleFavTask(int curFavType) {
        // Cancels any earlier refresh task first, so at most one is outstanding.
        cancelHandleFavoriteChannelListTask();
        mHandleFavoriteChannelListTask = (HandleFavoriteChannelListTask) new HandleFavoriteChannelListTask()
                .execute(new Integer[] { Integer.valueOf(curFavType) });
    }

    /**
     * Loads favourites with the user profile's STB id, not the DVR-selected one used by the DVR
     * fetches.
     */
    private void executeFavoriteChannelTask(int curFavType) {
        String stbID = FiosTVApplication.userProfile.getStbId();
        mFavoriteManager.loadFavotrites(curFavType, stbID);
    }

    private void checkForConflict() {
        // A conflict error always offers resolve. A plain conflict offers it only for a scheduled
        // program that is neither recorded nor recording.
        if (mProgramDetail.isInConflictError()) {
            mAssetButtonAdapter.addItem(new AssetButton(this, R.string.resolve_conflict));
            MsvLog.i(CLASSTAG, " isInConflictError ");
        } else if (mProgramDetail.isInConflict() && !(mProgramDetail.isRecorded())
                && !(mProgramDetail.isRecording()) && mProgramDetail.isScheduled()) {
            mAssetButtonAdapter.addItem(new AssetButton(this, R.string.resolve_conflict));
            MsvLog.i(CLASSTAG, " isInConflict ");
        }
    }

    /**
     * Adds the record button, then relabels it by btnType. The result: a recording program gets
     * stop, a recorded one gets delete, and a scheduled one gets cancel. After the end time no
     * record button is added, so nothing is relabelled.
     */
    private void checkForRecording(int btnType) {

        Calendar currentCalender = CommonUtils.GetSTBTime(0);

        // Recording is offered only while the program has not ended yet
        if (mProgramDetail.getEndTime() > currentCalender.getTimeInMillis()) {
            mAssetButtonAdapter.addItem(new AssetButton(this, R.string.record_episode));
            // A non-series program gets the plain record label instead of record episode, which is
            // why the relabelling below also looks for the record id.
            if (!mProgramDetail.isSeries()) {
                mAssetButtonAdapter.getItemById(R.string.record_episode).setId(R.string.record);
            }
        }

        // Record series is offered only for a series that is not recorded, recording or scheduled.
        if (mProgramDetail.isSeries() && !(mProgramDetail.isRecorded())
                && !(mProgramDetail.isRecording())
                && !(mProgramDetail.isScheduled())) {
            mAssetButtonAdapter.addItem(new AssetButton(this, R.string.record_series));
            MsvLog.i(CLASSTAG, "seriesID = " + mProgramDetail.getSeriesID());
        }

        if (btnType == BTN_DELETE_RECORDING_PROGRAM || btnType == BTN_DELETE_RECORDED_PROGRAM
                || btnType == BTN_CANCEL_RECORDING) {

            // Example: a non-series program now recording gets a record button, which is then
            // relabelled stop_recording because no record_episode or cancel_recording button
            // exists.
            if (btnType == BTN_DELETE_RECORDING_PROGRAM) {

                if (mAssetButtonAdapter.getItemById(R.string.record_episode) != null) {
                    mAssetButtonAdapter.getItemById(R.string.record_episode).setId(
                            R.string.stop_recording);
                } else if (mAssetButtonAdapter.getItemById(R.string.cancel_recording) != null) {
                    mAssetButtonAdapter.getItemById(R.string.cancel_recording).setId(
                            R.string.stop_recording);
                } else if (mAssetButtonAdapter.getItemById(R.string.record) != null) {
                    mAssetButtonAdapter.getItemById(R.string.record).setId(R.string.stop_recording);
                }

            } else if (btnType == BTN_DELETE_RECORDED_PROGRAM) {
                if (mAssetButtonAdapter.getItemById(R.string.record_episode) != null) {
                    mAssetButtonAdapter.getItemById(R.string.record_episode).setId(
                            R.string.delete_recording);
                } else if (mAssetButtonAdapter.getItemById(R.string.cancel_recording) != null) {
                    mAssetButtonAdapter.getItemById(R.string.cancel_recording).setId(
                            R.string.delete_recording);
                } else if (mAssetButtonAdapter.getItemById(R.string.record) != null) {
                    mAssetButtonAdapter.getItemById(R.string.record).setId(
                            R.string.delete_recording);
                }
            } else if (btnType == BTN_CANCEL_RECORDING) {
                if (mAssetButtonAdapter.getItemById(R.string.record_episode) != null) {
                    mAssetButtonAdapter.getItemById(R.string.record_episode).setId(
                            R.string.cancel_recording);
                } else if (mAssetButtonAdapter.getItemById(R.string.delete_recording) != null) {
                    mAssetButtonAdapter.getItemById(R.string.delete_recording).setId(
                            R.string.cancel_recording);
                } else if (mAssetButtonAdapter.getItemById(R.string.record) != null) {
                    mAssetButtonAdapter.getItemById(R.string.record).setId(
                            R.string.cancel_recording);
                }
            }
        }
    }

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        MsvLog.d(CLASSTAG, "onWifiDisconnected()");
    }

    @Override
    public void airplaneModeEnabled() {
        MsvLog.d(CLASSTAG, "airplaneModeEnabled()");
        // The flag is set even while hidden, so onResume can show the dialog later.
        mIsOfflineMsgDialogVisible = true;
        if (mIsActivityVisible) {
            if (!mIsOfflineModeAlertDialogShown) {
                showOfflineMessageDialog(getResources().getString(R.string.AIRPLANE_OR_NO_NETWORK));
            }
        }
    }

    @Override
    public void airplaneModeDisabled() {
        MsvLog.d(CLASSTAG, "airplaneModeDisabled()");
        mIsOfflineMsgDialogVisible = false;
        // mIsAirplaneDisabled lets onResume dismiss a dialog that is still open from before
        // airplane mode was turned off.
        mIsAirplaneDisabled = true;
        if (mIsActivityVisible) {
            if (mOfflineModeAlertDialog != null && mIsOfflineModeAlertDialogShown) {
                mOfflineModeAlertDialog.dismiss();
                mIsOfflineModeAlertDialogShown = false;
            }
        }
    }

    private void showOfflineMessageDialog(String message) {
        FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.go_to_my_library),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Switches to browse-offline mode, broadcasts finish requests to the home
                        // and product details screens, and opens the downloaded content screen.
                        CommonUtils.setBrowseOfflineMode(true);
                        Intent homeActivityIntent = new Intent("CLOSEHOMEACTIVITY");
                        homeActivityIntent.putExtra("FINISH", true);
                        sendBroadcast(homeActivityIntent);
                        Intent productDetailsActivityIntent = new Intent("CLOSEPRODUCTDETAILSACTIVITY");
                        productDetailsActivityIntent.putExtra("FINISH", true);
                        sendBroadcast(productDetailsActivityIntent);
                        ActivityUtils.launchDownloadedDataActivity(TvListingDetailActivity.this);
                    }
                });

        alert.setNegativeButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry only checks connectivity again: still offline shows a fresh dialog, online
                // just dismisses it.
                if (!CommonUtils.isConnectedToInternet()) {
                    mOfflineModeAlertDialog.dismiss();
                    showOfflineMessageDialog(getResources().getString(
                            R.string.AIRPLANE_OR_NO_NETWORK));
                } else {
                    mOfflineModeAlertDialog.dismiss();
                }
            }
        });

        mOfflineModeAlertDialog = alert.create();
        mOfflineModeAlertDialog.setCancelable(true);
        mOfflineModeAlertDialog.show();
        mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
        // Shared with downloadChannelDescp so no second offline notice stacks on this one.
        mIsOfflineModeAlertDialogShown = true;
    }

    @Override
    public void handleParentalControlClick() {
        // The PIN dialog is created once and reused on later clicks.
        if (mPinDialog == null) {
            mPinDialog = new ParentalControlPinDialog(this, controlPinResponseListener, false);
        }
        mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the up button is pressed.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        // Each DVR success starts a new poll count. Types 2 and 5 may start a poll, 3 and 6
        // refresh the schedule without one, 7 stops polling after a stop, and 18 marks a conflict
        // error.
        mActiveRecordingCallCounter = 0;
        switch (dvrTaskType) {
            case 2:
                handleDvrRecordingTask();
                break;
            case 3:
                mIsDvrTaskSuccess = false;
                fetchDvrScheduleData();
                break;
            case 5:
                handleDvrSeriesScheduleTask();
                break;
            case 6:
                mIsDvrTaskSuccess = false;
                fetchDvrScheduleData();
                break;
            case 7:
                handleStopDvrRecordingTask();
                break;
            case 18:
                handleVmsDvrSHConflictErrorType();
                break;
            default:
                break;
        }
    }

    /**
     * After a stop request, any poll is ended and the active recordings are fetched once so the
     * stop shows.
     */
    private void handleStopDvrRecordingTask() {
        mIsDvrTaskSuccess = false;
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
        }
        fetchActiveRecordingData();

    }

    /**
     * Polling starts only when the program has already begun by STB time, because only then should
     * it show up as an active recording; the schedule is refreshed either way.
     */
    private void handleDvrRecordingTask() {
        Calendar curentTime = CommonUtils.GetSTBTime(0);
        if (mProgramDetail != null && mProgramDetail.getStartTime() <= curentTime.getTimeInMillis()) {
            mIsDvrTaskSuccess = true;
        } else {
            mIsDvrTaskSuccess = false;
        }
        fetchDvrScheduleData();
    }

    private void handleDvrSeriesScheduleTask() {
        Calendar curentTime = CommonUtils.GetSTBTime(0);
        if (mProgramDetail != null && mProgramDetail.getStartTime() <= curentTime.getTimeInMillis()) {
            mIsDvrTaskSuccess = true;
        } else {
            mIsDvrTaskSuccess = false;
        }
        fetchDvrScheduleData();
    }

    /**
     * Marks the program as in conflict with an error and pushes that state to the guide grid. The
     * rebuild then offers resolve conflict through checkForConflict, and the schedule is
     * refreshed.
     */
    private void handleVmsDvrSHConflictErrorType() {
        mIsDvrTaskSuccess = false;
        mProgramDetail.setConflict(true);
        mProgramDetail.setConflictError(true);
        EPGManager.getInstance().getProgramGrid()
                .updateConflictErrorState(mProgramDetail);
        refreshButtons();
        fetchDvrScheduleData();
    }

    @Override
    public void dvrManagerOnError(Message msg) {
        // Only FiosError payloads are shown; any other error message is ignored here.
        if (msg != null && msg.obj instanceof FiosError) {
            handleError((FiosError) msg.obj);
        }
    }

    @Override
    public void onCancelStopRecordDialog() {
    }

    @Override
    public void showLoadingIndicator() {
    }

    @Override
    public void actionOnHdmiPlugged() {
        showHdmiAlertDialog();
    }

    @Override
    public void actionOnHdmiUnplugged() {
    }

    @Override
    public void onSSOSuccess(boolean status) {
        // Runs again the description request that was waiting on the cookie, but only on success
        // and only if setText built a URL.
        if (status && !TextUtils.isEmpty(mProgramDescpUrl)) {
            cancelProgramDetailTask();
            mProgrameTask = (ProgrameTask) new ProgrameTask().execute(new String[] {mProgramDescpUrl});
        }
    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        // Called once a DVR is selected, to repeat the pending request. Grid clicks send series
        // requests through handleRecordSeriesBtnClick, so they honour the popup option; other
        // paths send processDVRSeriesSchedule directly.
        if (isButtonGridClickAction) {
            if (!isSeriesRecording) {
                mDVRManager.processDVRRecord(mProgramDetail);
            } else {
                handleRecordSeriesBtnClick(cal, mDuration);
            }
        } else {
            if (!isSeriesRecording) {
                mDVRManager.processDVRRecord(mProgramDetail);
            } else {
                mDVRManager.processDVRSeriesSchedule(mProgramDetail);
            }
        }
    }

    @Override
    public void onVmsNotificationProcessed(final Object response, final int notificationType) {
        MsvLog.d(CLASSTAG, CLASSTAG
                + ":: notificationData Processed");
        // Type 1 refreshes active recordings and type 3 checks the schedule status; other types
        // are ignored.
        switch (notificationType) {
            case 1:
                fetchActiveRecordingData();
                break;
            case 3:
                handleNtfyDvrScheduleStatus(response);
                break;
            default:
                break;
        }
    }

    private void handleNtfyDvrScheduleStatus(Object response) {
        if (response != null) {
            final JSONObject jsonObj = (JSONObject) response;
            if (jsonObj != null) {
                try {
                    // GuideTime is converted with getGpsToCalenderTime, and the schedule is
                    // fetched again only when that time is later than the current STB time.
                    int guideTime = (Integer) jsonObj.get("GuideTime");
                    long guideLongDate = CommonUtils.getGpsToCalenderTime(guideTime);
                    Calendar stbTime = CommonUtils.GetSTBTime(0);
                    if (guideLongDate > stbTime.getTimeInMillis()) {
                        fetchDvrScheduleData();
                    }
                } catch (JSONException e) {
                    MsvLog.e(CLASSTAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onDvrUsageUpdateSuccess() {
    }

    @Override
    public void showProgressDialog() {
    }

    // Triggers a delayed re-fetch of the active recording data
    public Handler activeRecordingDataCallHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message what 1 is the only one posted, through scheduleActiveRecordingDataCall;
            // removeMessages(1) elsewhere cancels it.
            fetchActiveRecordingData();
        }
    };

    /**
     * Skipped when no DVR STB is selected; results come back through onCommandSuccess or
     * onCommandError.
     */
    private void fetchActiveRecordingData() {
        String stbID = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (!TextUtils.isEmpty(stbID)) {
            GetActiveRecordingCmd activeRecordingCommand = new GetActiveRecordingCmd(this, stbID,
                    6);
            activeRecordingCommand.execute();
        }
    }

    /**
     * The schedule result lands in onCommandSuccess, where the record poll decides its next step.
     */
    private void fetchDvrScheduleData() {
        String stbID = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(this, stbID);
        command.execute();
    }

    private void refreshDvrData() {
        // While not finishing, it tells a live more-showtimes fragment to refresh, then dismisses
        // progress and recomputes status and buttons.
        if (!isFinishing()) {
            if (mFragment != null && mFragment instanceof MoreShowTimesFragment
                    && mFragment.isAdded()
                    && !mFragment.isDetached() && !mFragment.isRemoving()) {
                ((MoreShowTimesFragment) mFragment).refreshMoreShowTimeData();
            }
            cancelProgressDialog();
            updateButton();
            refreshButtons();
        }
    }

    @Override
    public void onDvrUsageUpdateError() {
    }

    @Override
    public void onTaskUpdate(int taskCode, Message message) {
        // A Hydra channel replaces the program and rebuilds the screen in the same order as
        // postDataToUI. Any other payload shows an error toast and finishes the activity.
        if (message != null && message.obj instanceof HydraChannel) {
            mHydraChannel = (HydraChannel) message.obj;
            mProgramDetail = LiveTVUtils.getProgramFromHydraChannel(mHydraChannel);
            layout_HttpProgress.setVisibility(View.GONE);
            fiosTvApp.setProgram(mProgramDetail);
            // Out-of-home flag from the dashboard item: in home it follows inhome ("True" gives
            // true); out of home it needs both flags "True"; a missing flag gives true. Example:
            // out of home with inhome "True" and outofhome "false" gives false.
            if (mDashBoardMobFlagItem != null) {
                if (HydraAuthManagerUtils.isDeviceInHome()) {
                    if (mDashBoardMobFlagItem.getInhome() != null) {
                        mProgramDetail.setOutOfHome("True".equalsIgnoreCase(mDashBoardMobFlagItem.getInhome()));
                    } else {
                        mProgramDetail.setOutOfHome(true);
                    }
                } else {
                    if (mDashBoardMobFlagItem.getOutofhome() != null && mDashBoardMobFlagItem.getInhome() != null) {
                        mProgramDetail.setOutOfHome("True".equalsIgnoreCase(mDashBoardMobFlagItem.getInhome()) && "True".equalsIgnoreCase(mDashBoardMobFlagItem.getOutofhome()));
                    } else {
                        mProgramDetail.setOutOfHome(true);
                    }
                }
            }
            setText();
            updateButton();
            refreshButtons();
            switch (mCurrentSelectedScrollableTab) {
                case 0:
                    launchFragment("more showtimes", false);
                    break;
                case 1:
                    launchFragment("case n crew fragment", false);
                    break;
                case 2:
                    launchFragment("more like this fragment", false);
                    break;
            }
        } else {
            Exception e = null;
            if (message.obj instanceof Exception || message.obj instanceof FiosError
                    || message.obj instanceof FiOSServiceException) {
                e = (Exception) message.obj;
            }
            String errorMessage = CommonUtils.getErrorMessage(mContext, e);
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void scheduleActiveRecordingDataCall(int interval) {
        // Any earlier pending poll is replaced, so only one delayed check exists. After onDestroy
        // the handler is null, so the fetch runs at once and the poll ends.
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
            activeRecordingDataCallHandler.sendEmptyMessageDelayed(1, interval);
        } else {
            fetchActiveRecordingData();
            mIsDvrTaskSuccess = false;
        }
    }

    public void updateDvrRecordingStatusIcon() {
        // Icon priority: recording, then conflict, then scheduled or series-scheduled; with none
        // of these the icon is hidden.
        if (mProgramDetail != null && mProgramDetail.isRecording()) {
            mDVRSelectionIcon.setVisibility(View.VISIBLE);
            mDVRSelectionIcon.setImageResource(R.drawable.tvlisting_icon_record);
        } else if (mProgramDetail.isInConflict()) {
            mDVRSelectionIcon.setImageResource(R.drawable.icon_dvr_conflict);
            mDVRSelectionIcon.setVisibility(View.VISIBLE);
        } else if (mProgramDetail.isScheduled() || mProgramDetail.isScheduledSeries()){
            mDVRSelectionIcon.setImageResource(R.drawable.icon_dvr_scheduled);
            mDVRSelectionIcon.setVisibility(View.VISIBLE);
        } else {
            mDVRSelectionIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Plain accessor for the list last stored with setmMoreLikeThisList, or null.
     */
    public List<LinearMoreLikeThisItem> getmMoreLikeThisList() {
        return mMoreLikeThisList;
    }

    public void setmMoreLikeThisList(final List<LinearMoreLikeThisItem> mMoreLikeThisList) {
        this.mMoreLikeThisList = mMoreLikeThisList;
    }

    /**
     * @return the mAllContentList
     */
    public List<Content> getmAllContentList() {
        // Plain accessor; null until setmAllContentList is called.
        return mAllContentList;
    }

    /**
     * @param mAllContentList the mAllContentList to set
     */
    public void setmAllContentList(final List<Content> mAllContentList) {
        this.mAllContentList = mAllContentList;
    }
    public int getOnTVViewType() {
        // Returns the view type last stored with setOnTVViewType, 0 by default.
        return viewType;
    }

    public void setOnTVViewType(int viewType) {
        this.viewType = viewType;
    }

}
