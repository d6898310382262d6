package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;
import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.data.ChannelMetaData;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.Constants.eDisplayType;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.instantactivation.ReactivationListener;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.VZTokenRefreshManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.player.VerizonPlayerDialog;
import com.pelvatix.fiosmobile.outage.OutageHelper;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.receivers.AutoRefreshReceiver;
import com.pelvatix.fiosmobile.receivers.ConnectionReceiver;
import com.pelvatix.fiosmobile.receivers.InternetConnectionListener;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CSRestrictionsManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.GPSUnixTimeConversion;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HDMIAlertDialogFragment;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraActivationErrorHandler;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthManager;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.DeTuneCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.TuneErrorNotification;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FiosPlayerActivity extends MenuActionsBaseActivity implements HLSVODFragment, BlackboardListener,
        ParentalControlPinResponseListener, WifiConnectivityListener, DVRManagerListener,
        LiveTVListUpdateListener, VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener,
        HydraAuthListsner, AirplaneModeListener, TVListingFavoriteManager.FavoriteListener,
        VmsNotificationListener, CSListener, TVLChannelManager.TVLChannelUpdateCallback,
        TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

    private static final String TAG = FiosPlayerActivity.class.getSimpleName();
    /**
     * TAG_PROD holds the same simple class name as TAG and is passed only to MsvLog.prodLogging in
     * fetchFavoriteChannels.
     */
    private static final String TAG_PROD = FiosPlayerActivity.class.getSimpleName();

    /**
     * Overlay selectors for setPlayerVisibility, which compares them with ==. Together with
     * DEACTIVATED (3) below they take the values 0 to 5; any other value makes setPlayerVisibility
     * change nothing.
     */
    private static final int PLAY_LIVE_TV = 0;
    private static final int PARENTAL_BLOCK = 1;
    private static final int NOT_SUBSCRIBED = 2;

    private static final int REACTIVATION_FAILED = 4;
    private static final int GEOLOCATION_LOCK = 5;

    public static final int DIALOG_DISMISS = 3;

    private static final int FILTER_OPTION = 5001;

    /**
     * Extra key for the caller's blocked flag. onCreate reads the same key as a literal string, so
     * the two must stay equal; NO_PROGRAM_DATA below pairs with the "setNoProgramData" literal in
     * the same way.
     */
    public static final String IS_PROGRAM_BLOCKED = "isProgramBlocked";

    /**
     * Message.what values for the handler field. FROM_FILTER is posted by onActivityResult and
     * resumes playback with the filter end time; FROM_PARENTAL_CONTROL carries a bundle with
     * resultCode, requestCode and isRatingChanged, which HandleMessageFromParentalControl reads.
     */
    private static final int FROM_PARENTAL_CONTROL = 10001;
    private static final int FROM_FILTER = 10002;

    private static final int DEACTIVATED = 3;

    public static final String NO_PROGRAM_DATA = "setNoProgramData";

    private static final String DILIMITER = ";";

    /**
     * Values of the concurrent-streaming boot-strap property as read by isPrimaryIDRequiredForCS.
     * CS_CONFIG_BOTH has no case there, so it, like -1 or any unlisted value, leaves the primary
     * id required.
     */
    private static final int CS_CONFIG_OFF = 0;
    private static final int CS_CONFIG_OOH = 1;
    private static final int CS_CONFIG_IH = 2;
    private static final int CS_CONFIG_BOTH = 3;

    /**
     * Static, so one value is shared by every instance and by other classes. It is set when the
     * tuned channel is held behind the parental block and cleared on the unblock, unsubscribed,
     * deactivated and reactivation-failed paths. setDetails reads it to decide whether to show the
     * blocked title.
     */
    public static boolean isBlocked;

    // player related
    private HLSPlayerFragment mHLSPlayerFragment;

    public static String mLiveTvPlayingTempURL;

    /**
     * Static display mode read by the static IsFullscreen(). launchHLSPlayer seeds it from the
     * orientation (landscape gives FULLSCREEN), and setViews and the show*Mode helpers overwrite
     * it on every layout change, so it follows what is on screen.
     */
    public static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;

    private TextView mChannelNumberLabel;
    private TextView mChannelNumberName;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private TextView mSeasonName;
    private ProgressBar mGalleryProgressbar;
    private FiOSMultiDirectionalScrollView mGallery;
    public ListView mListView;

    private FragmentManager mFragmentManager;
    private Context mContext;

    /**
     * Channel whose details are shown. onCreate decodes it from the "live_tv" extra. The list
     * callbacks replace it with the equal object from the newest list, so its program data follows
     * the refreshed lists, and channel changes set it to mLiveTvDataClick.
     */
    private HydraChannel mLiveTVSelectedData;

    private String disneyABCTitle;
    private TVListingFavoriteManager mFavouriteManager;
    private ProgressBar mGalleryProgressbarForList;

    private int mSecondaryProgressToMake = 0;

    /**
     * View index to fall back to when a favourites load cannot go ahead. onViewUpdate,
     * getFavoriteChannels and handleError re-apply it, and it is refreshed after each successful
     * slot update and on data errors.
     */
    private int mLastSelectedFilterViewIndex = 0;
    private LinearLayout mDisneyABCDetailLayout;
    private TextView disneyABCTitleView;
    private TextView disneyABCDescView;
    /**
     * Tracking strings for the filter analytics event. Each filter update stores its own value;
     * trackLivePlayerFilter joins the four filter strings with ";" and sends them with mSortBy,
     * and resetTrackFilterValues empties all six.
     */
    private String mFilterBy = "";
    private String mSortBy = "";
    private String mFilterView = "";
    private String mFilterHD = "";
    private String mFilterCategory = "";
    private String mFilterSTB = "";
    /**
     * Read from the boot-strap property in isPrimaryIDRequiredForCS; -1 when it cannot be read.
     */
    private int mCSConfigStatus;

    /**
     * Index into mSetTopBoxList of the box shown as selected in the drop-down.
     */
    private int mSelectedSetTopbBox = 0;

    /**
     * Number of polling rounds spent confirming a DVR task. onCommandSuccess increments it and
     * uses it to choose between another delayed active-recording fetch, one more schedule fetch,
     * or giving up; a DVRManager success resets it to 0.
     */
    private int mActiveRecordingCallCounter = 0;

    private ActionBar actionBar;
    private Toolbar mHomeActivityActionBar;

    // if device is in home
    private boolean isDeviceInHome = false;
    private boolean isAppJustStarted = true;

    private CSRestrictionsManager mCSRestrictionsManager;

    private ImageView ccOnOff;

    private ImageView imgSAPIcon;

    private ImageView imgToggleScreen;

    private Command command;
    private boolean mEnableSplitScreenForSmartPhone = true;

    private int bitrate;

    private String strIntentInfo;
    private TextAppearanceSpan highlightTextSpan;

    /**
     * Set when the VMS provisioning notification clears the last channel. The next channel change
     * and onDestroy then skip saving the current channel as the last one, and reset the flag.
     */
    private boolean mIsRemoved = false;

    private TextView mparentalTextView;

    /**
     * mIsDvrTaskSuccess stays true while a successful DVR task is still being confirmed by the
     * schedule and active-recording commands. mIsRecordingGoingOn is true while a record request
     * is in flight with playback paused; dvrManagerOnSuccess resumes playback and clears it.
     */
    private boolean mIsDvrTaskSuccess = false;
    private boolean mIsRecordingGoingOn = false;

    private boolean mTestSecondaryBarFunctionality = false;

    private View mediaControlsLayout;

    private Activity mActivity;
    /**
     * Read from the "ltv_play_src" extra. When true, filter selections are loaded from CommonUtils
     * and every change is written back there. When false, defaults are used, nothing is written
     * back, and onChannelsUpdate may also match the selection by AFS id and honour isForcePlay.
     */
    private boolean ifFromWN;

    private boolean isFilterDisabled;

    /**
     * Set on the worker thread of initiatePlayBack when the plain live URL is empty. The next
     * onChannelsUpdate with ifFromWN false clears it and posts mPlayLTVHandler, which tunes once
     * channel data is present.
     */
    private boolean isForcePlay = false;

    /**
     * positionClicked is the adapter index of the tuned channel (-1 when unknown); swipes step it,
     * and deleyhandler tunes whatever it holds when the message runs. positionUnBlocked is the
     * index unblocked with the PIN (-1 for none); a change to any other index resets it.
     */
    private int positionClicked = -1;
    private int positionUnBlocked = -1;
    /**
     * Index of mLiveTVSelectedData in the adapter list, recomputed by getSelectedPositionInList
     * inside setDetails and moveToSelectedPosition; -1 when the channel is not in the list.
     */
    private int selectedPosition;
    /**
     * Channel number recorded when a tune starts. HandleMessageFromParentalControl resumes
     * playback instead of retuning when the selection still has this number.
     */
    public int mTempChannel;
    /**
     * A tap on the channel that is already tuned is acted on only while this is true; the list
     * click and changeLiveTVChannel both clear it.
     */
    private boolean enableChannelChange = false;

    /**
     * Previous in-home state, compared in onDeviceHomeStatusChange so that the exit timer starts
     * only on a change from in home to out of home.
     */
    private boolean isInHome = false;
    /**
     * From the "setNoProgramData" extra; onProgramsUpdate consumes it once to send the watch-here
     * tracking events for the selected channel.
     */
    private boolean isNoProgramData = false;
    boolean isProgramBlocked;

    private LinearLayout blockedTextLayout;

    private Dialog mOptionDialog;

    private ImageView mOptionBtn;

    private Button mActivateButton;
    private Button mClickHereButton;

    // boolean value to check if parental control (licence/pin) flow started or not

    private boolean isParentalFlowStarted = false;

    private ParentalControlPinDialog mPinDialog;

    // lock icon
    private ImageView blockedParentalIcon;
    private ConnectionReceiver mConnectionReceiver;
    /**
     * Whether the layout is currently full screen. The setViews helpers keep it in step with
     * mDisplayType, and ToggleFullScreen and setHeaderVisibility read it.
     */
    public boolean mbFullScreen = false;

    private FiosUserProfile userProfile;
    private String currentZipCode;

    private IntentFilter mIntentFilter = null;
    /**
     * Category label. It must be an element of mCategoryList, because onResume and
     * createFilterRequest use its indexOf result directly as a list index.
     */
    private String mSelectedCategory = "All";

    private TextView mGenreTextView;
    private TextView mSetTopBoxTextView;

    private FiosPrefManager mFiosPref;

    private LinearLayout ratingLayout;

    private View mSetTopBoxView;

    private ImageView mChannelReturn = null;

    private TextView mSortByTextView = null;

    private TextView mCategoryFilterTextView = null;

    private TextView mViewTextView = null;

    private TextView mNotSubscribedTxt;
    private int mDvrTaskType;
    /**
     * Exit timer started when the device leaves home. With timerInterval at 60000 ms, playback
     * stops and the activity finishes one minute after leaving, unless the device comes back home
     * first, which cancels the timer.
     */
    private Timer timer;
    private int timerInterval = 60000;
    /**
     * Seconds since the epoch marking the start of the current orientation segment, used by
     * handleOrientationChange for playback-duration tracking.
     */
    long timePlayed;

    private boolean isOTTEnable = false;

    /**
     * Channel list from the newest channel or program callback. Swipes step through it, and
     * mHandle locks on whatever object it holds at the time.
     */
    private List<HydraChannel> mLiveTVList = new ArrayList<>();

    /**
     * Program built by updateRecordingStatus for the shown channel, with its DVR flags;
     * updateDvrSelection sends this object to processDVRRecord.
     */
    private Program program;

    private TextView mUpNext;
    private LinearLayout mNotSubscribedText = null;

    /**
     * Any message tunes the channel at positionClicked, read when the message runs. Callers send
     * what=1 after 10 ms and several remove pending ones first, so a quick run of taps or swipes
     * ends in a single tune of the latest position.
     */
    private Handler deleyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            changeLiveTVChannel(positionClicked);
        }
    };

    private View mSortByView = null;
    private View mCategoryView = null;
    private View mViewLayout = null;

    private PopupWindow mGenresPopUpWindow;
    private ListView mGenresListView;
    private List<String> mCategoryList;
    private List<String> mSortByList;
    private DropDownAdapter mGenreFilterAdapter;
    private List<String> mViewList;
    private DropDownAdapter mViewAdapter;
    private DropDownAdapter mSortByAdapter;
    WatchNowFilterPopup watchNowFilterPopup;
    private LiveTvFilterModel mBaseFilterModel;
    private DropDownAdapter mSetTopBoxAdapter;

    private ListView mViewListView;
    private ListView mSortByListView;
    private ListView mSetTopBoxListView;

    private LayoutInflater mLayoutInflater;
    private LinearLayout mLiveTvDetailLayout;
    private LinearLayout mLiveTvDetailProgram;

    private HorizontalListAdapter mHorizontalListAdapter;
    private DVRManager mDVRManager;
    private int mSelectedSortby = 0;

    private int mSelectedFilterViewIndex;

    private int mSelectedHDIndex = 0;

    private int mDropDownItemWidth;
    private int mScreenHeight;
    private boolean isConnectedToWIfi = false;

    private ImageView mFavImageView;

    /**
     * Dismisses the drop-down when a touch falls outside the popup's box, that is x outside
     * 0..mDropDownItemWidth or y outside 0..popup height. With a width of 300 px, a touch at x=320
     * closes it. Returning false lets the popup still handle the event.
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            if (touchYLocation < 0 || touchYLocation > yLocationPopup || touchXLocation < 0 ||
                    touchXLocation > mDropDownItemWidth) {
                mGenresPopUpWindow.dismiss();
            }
            return false;
        }
    };
    /**
     * Channel last tuned or being tuned. initiatePlayBack and onPinValidationPass fall back to
     * mLiveTVSelectedData while it is null, and the channel-change methods save it as the last
     * channel before replacing it.
     */
    private HydraChannel mLiveTvDataClick;

    private LinearLayout filterContainer;
    private TextView filterPopupBtn;

    /**
     * False until the first orientation handling. Until then durations are measured from
     * HLSPlayerFragment.liveVideoStartTime, afterwards from timePlayed.
     */
    private boolean shouldGetNewTime = false;

    private List<String> mSetTopBoxList;

    private String setTopBoxId;
    public static final int SELECT_OTHER_BOX = 1;
    public static final int SELECT_OTT = 2;

    /**
     * Receives the local token-update action registered in onCreate and starts a
     * VZTokenRefreshManager, whose result comes back through onVZTokenUpdate. onDestroy
     * unregisters it and tolerates the case where it was never registered.
     */
    private final BroadcastReceiver mVZTokenUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MsvLog.e(TAG, "BroadcastReceiver vzToken Update onReceive.............");

            if (intent.getAction()
                    .equals("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN_LOCAL")) {
                new VZTokenRefreshManager(FiosPlayerActivity.this).execute();
            }
        }
    };

    private PopupMenu popup;
    private LiveTVHydraManager mWatchNowDataManager;
    /**
     * Any message redraws the channel strip on the main thread; list callbacks and channel changes
     * post here instead of calling the adapter directly.
     */
    private Handler mListUpdateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    };

    private ImageView channelThumbnail;

    private TextView mProgramTime;
    private ImageView filterImageView;

    /**
     * Page numbers whose program data was requested or received. The scroll logic passes the set
     * to the manager so those pages are not asked for again; it is cleared when a new channel list
     * arrives and when the filter reloads.
     */
    private Set<Integer> progPages = new HashSet<Integer>();

    /**
     * Favourite channels shown when the view index is 1. This object is only cleared and refilled,
     * never replaced, so the lock taken by mFavoriteHandler is always on the same list.
     */
    private List<HydraChannel> mFavList = new ArrayList<HydraChannel>();

    /**
     * Set-top box id in use. onResume takes it from preferences, else the first active box, else
     * an empty string. onSetTopBoxUpdate compares with it to detect a real change, and
     * initiatePlayBack checks whether that box is VMS provisioned and online.
     */
    private String lastSavedSetupBoxId;

    /**
     * Shared click dispatcher keyed by view id. The filter rows open their drop-downs or the
     * filter popup; the activate button asks InstantActivationManager to reactivate the selected
     * channel with reactivationListener; the lock icon posts to handlerDialog to show the PIN
     * login.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.l_layout_view:
                    handleViewClick(mActivity.findViewById(R.id.view_value));
                    break;
                case R.id.l_layout_sortby:
                    handleSortOrderClick(mActivity.findViewById(R.id.tv_sort));
                    break;
                case R.id.l_layout_setupbox:
                    handleSetTopBoxClick(mActivity.findViewById(R.id.tv_settopbox));
                    break;
                case R.id.l_layout_cat:
                    handleCategoryFilterClick(mActivity.findViewById(R.id.tv_cat_filter));
                    break;
                case R.id.filterPlaceHolder:
                    filterPlaceHolderClick();
                    break;
                case R.id.filter_popup_btn:
                    filterPopupButtonClick();
                    break;
                case R.id.option_btn:
                    optionButtonClick(v);
                    break;
                case R.id.click_here_button:
                    startSettingsActivity();
                    break;
                case R.id.iv_activate:
                    InstantActivationManager.getInstance()
                            .reActivateContent(FiosPlayerActivity.this, mLiveTVSelectedData, reactivationListener);
                    break;

                case R.id.textLayout:
                    textLayoutClick();
                    break;

                case R.id.iv_parentalIcon:
                    handlerDialog.sendEmptyMessage(0);
                    break;
            }
        }
    };

    /**
     * Menu actions act on mLiveTVSelectedData. With no selection every item does nothing, but the
     * click is still consumed because true is returned. Favourite type 5003 is the same type that
     * setLiveTvDetailsOnLayout checks with isFavourite for the star icon.
     */
    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            HydraChannel item = mLiveTVSelectedData;
            if (item != null) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_watch_on_tv:
                        watchOnTVForHydraChannel(item);
                        break;
                    case R.id.menu_record_series:
                        menuRecordSeriseClick(item);
                        break;
                    case R.id.menu_record_episode:
                        menuRecordEpisodeClick(item);
                        break;
                    case R.id.menu_add_to_favorites:
                        handleFavorite(item, 5003);
                        break;
                    case R.id.menu_synopsis:
                        if (item.getProgram() != null) {
                            VerizonPlayerDialog.showSynposisDialog(mActivity, mLiveTVSelectedData.getProgram());
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Shows the PIN login with this activity as listener, so a correct PIN lands in
     * onPinValidationPass and unblocks the tuned channel. controlPinResponseListener, by contrast,
     * opens the settings screen.
     */
    private Handler handlerDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new ParentalControlPinDialog(mActivity, FiosPlayerActivity.this, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
        }
    };
    /**
     * Program of the channel last shown playing; set by setPlayerVisibility(PLAY_LIVE_TV) and
     * cleared by channel changes and swipes. onProgramsUpdate and onDatasetChanged treat null as a
     * pending tune and queue deleyhandler; otherwise they re-run the parental check, and
     * isProgramChanged compares its fid with the tuned program.
     */
    HydraProgram previousProgram = null;

    /**
     * Shows the selected channel's details, blocked unless its rating is allowed or the channel was unblocked.
     */
    private Handler mWindowHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mLiveTVSelectedData != null) {
                HydraProgram program = mLiveTVSelectedData.getProgram();

                if (program != null) {
                    if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(program.getTvrat(),
                            program.getMprat(),
                            program.isTvShow(),
                            mContext) && !isUnblockedChannel()) {
                        setDetails(mLiveTVSelectedData, true);
                    } else {
                        // The rating allows the content or the channel was already unblocked, so
                        // the clicked index is recorded as unblocked before setDetails fills in
                        // the full details.
                        positionUnBlocked = positionClicked;
                        setDetails(mLiveTVSelectedData, false);
                    }
                }
            }
        }
    };

    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            MsvLog.i(TAG, "onDismiss");
        }
    };

    /**
     * The sort label is stored for tracking only when the position differs. onSortByUpdate ignores
     * a click on the current position anyway, and the drop-down closes either way.
     */
    private AdapterView.OnItemClickListener mOnSortByDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mSelectedSortby != position) {
                mSortBy = mSortByAdapter.getItem(position);
            }
            onSortByUpdate(position);
            mGenresPopUpWindow.dismiss();
        }
    };

    private AdapterView.OnItemClickListener mOnViewDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onViewUpdate(position);
            mGenresPopUpWindow.dismiss();
        }
    };


    /**
     * The label passed on is taken from mCategoryList at the clicked position, so the drop-down
     * adapter and mCategoryList must hold the same items in the same order; initPopUp gives the
     * adapter that list.
     */
    private AdapterView.OnItemClickListener mOnDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mCategoryList.indexOf(mSelectedCategory) != position) {

                mFilterCategory = mGenreFilterAdapter.getItem(position);
            }
            onCategoryUpdate(mCategoryList.get(position));
            mGenresPopUpWindow.dismiss();
        }
    };

    /**
     * Acts only when the row exists, carries program data and a channel is already tuned. A
     * different channel number, or enableChannelChange, records the position and tunes it through
     * deleyhandler 10 ms later; a tap on the playing channel does nothing.
     */
    private AdapterView.OnItemClickListener mListViewClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            List<HydraChannel> cList = mHorizontalListAdapter.getList();
            if ((cList != null) && (cList.size() > position) && (cList.get(position) != null) && (mLiveTvDataClick != null)) {
                int newC = cList.get(position).getNumber();
                int oldC = mLiveTvDataClick.getNumber();
                HydraProgram program = cList.get(position).getProgram();
                if (program != null) {
                    if (newC != oldC || enableChannelChange) {
                        enableChannelChange = false;
                        positionClicked = position;
                        deleyhandler.sendEmptyMessageDelayed(1, 10);
                    }
                }
            }

        }
    };
    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mGenresPopUpWindow.dismiss();

            onSetTopBoxUpdate(position);
        }
    };

    /**
     * Any message fetches the active recordings for the current box; onSetTopBoxUpdate posts it
     * after a box change.
     */
    private final Handler refreshDVRHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            fetchActiveRecordingData();
        }
    };
    /**
     * arg1 is 0 for a successful GetActiveRecordingCmd, which rebuilds the recording state of the
     * shown channel. onCommandError puts the parsed error code in arg1, so failures skip the
     * update unless their code parses to 0.
     */
    private final Handler refreshHandler = new Handler() {
        WeakReference<FiosPlayerActivity> reference = new WeakReference<>(FiosPlayerActivity.this);

        @Override
        public void handleMessage(Message message) {
            if (reference != null) {
                if (message.arg1 == 0) {
                    updateRecordingStatus(mLiveTVSelectedData, null);
                }
            }
        }
    };

    /**
     * Used by handleParentalControlClick. Unlike the activity's own PIN callbacks, a pass here
     * pauses playback and opens the parental settings screen rather than unblocking a channel; a
     * fail only ends the flow.
     */
    private ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

        @Override
        public void onPinValidationPass() {
            mHLSPlayerFragment.pausePlayer();
            launchParentalSettings();
        }

        @Override
        public void onPinValidationFail() {
            // Parental control settings flow is finished.
            isParentalFlowStarted = false;
        }
    };

    /**
     * Notify UI update handler
     */
    private Handler notifyUIHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            WeakReference<FiosPlayerActivity> refrerence = new WeakReference<>(FiosPlayerActivity.this);
            FiosPlayerActivity activity = refrerence.get();
            // No redraw once the activity is finishing.
            if (!activity.isFinishing()) {
                if (mHorizontalListAdapter != null) {
                    mHorizontalListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FROM_PARENTAL_CONTROL:
				// response from the parental control PIN check
				HandleMessageFromParentalControl(msg);
				break;
			case FROM_FILTER:
				mHLSPlayerFragment.setFromFilter(true);
				mHLSPlayerFragment.setEndTimeOnFilter();
				mHLSPlayerFragment.playResume();
				break;
			default:
				break;
			}
			// After either message the HDMI observer is re-initialised. If HDMI is reported
			// connected, actionOnHdmiPlugged stops the video and shows the HDMI alert, including
			// right after the resume above.
			HDMIObserver observer = HDMIObserver.getInstance(mContext);
			observer.init();
			if (CommonUtils.getHdmiState()) {
				actionOnHdmiPlugged();
			}
		}
	};

	private BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The HDMI broadcasts are handled only while the app_enable_hdmi boot-strap flag is
			// false: plugged stops the video and shows the alert, unplugged finishes the activity.
			// registerReceiver() in onCreate registers it for both actions.
			if (!MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getInstance()
					.getApplicationContext(), "app_enable_hdmi")) {
				if (intent.getAction().equals("hdmi_plugged")) {
					actionOnHdmiPlugged();
				} else if (intent.getAction().equals("hdmi_unplugged")) {
					actionOnHdmiUnplugged();
				}
			}
		}
	};

	/**
	 * Result of the HDMI alert dialog; code 101 finishes the activity and other codes are ignored.
	 * With a null Handler, the result is delivered on whichever thread sends it.
	 */
	private ResultReceiver hdmiResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case 101:
				FiosPlayerActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	private Handler mScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs the idle-scroll logic on whichever strip is visible for the orientation, so
			// program pages for the visible rows get requested; onChannelsUpdate posts it 300 ms
			// after a new list.
			if (AppUtils.isLandscapeMode(FiosPlayerActivity.this.getApplicationContext())) {
				handleScrollChange(mListView, 0);
			} else {
				handleScrollChange(mGallery, 0);
			}
		}
	};

	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what=1 redraws the adapters and details from mLiveTVList. what=3 comes from empty or
			// failed data and collapses the list and gallery to zero size. The lock is on the list
			// object held when the message runs.
			if (mLiveTVList == null) {
				updateListView(null);
			} else {
				synchronized (mLiveTVList) {
					switch (msg.what) {
					case 1:
						updateSlotData();
						break;
					case 3:
						updateListView(null);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private Handler mFavoriteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Favourite twin of mHandle: what=1 redraws from mFavList, what=3 collapses the strip.
			if (mFavList == null) {
				updateListView(null);
			} else {
				synchronized (mFavList) {
					switch (msg.what) {
					case 1:
						updateFavSlotData();
						break;
					case 3:
						updateListView(null);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private Handler mUpdateFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs 200 ms after onUpdateFilter; the manager reloads with the sort, view, cat and
			// hdView fields that the update methods already pushed into it.
			mWatchNowDataManager.onFilterChange();
		}
	};

	private Handler mFavoriteFilterUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs 200 ms after onFavoriteFilterUpdate and shows the progress bar while the
			// manager reloads favourites.
			showGalleryProgressBar();
			mWatchNowDataManager.onFavoriteFilterChange();
		}
	};

	private Handler favoriteRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!FiosPlayerActivity.this.isFinishing()) {
				MsvLog.i(TAG, "Inside favoritRefreshHandler handleMessage.....................");
				if (msg != null && msg.getData() != null) {
					String stbId = msg.getData().getString("fav_stb_id");
					// refresh only when the favorites belong to the current set-top box
					if (stbId != null && stbId.equalsIgnoreCase(FiosTVApplication.userProfile.getStbId())) {
						updateAdaptersWithList(mFavList);
					}
				}
			}
		}
	};

	private final Handler mLiveTVChannelUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted by tvlChannelListUpdated when the shared channel list changes; only the
			// adapter is redrawn.
			super.handleMessage(msg);
			if (mHorizontalListAdapter != null) {
				mHorizontalListAdapter.notifyDataSetChanged();
			}
		}
	};

	ReactivationListener reactivationListener = new ReactivationListener() {
		@Override
		public void onReactivationSuccess(HydraChannel item, String brand) {
			if (!FiosPlayerActivity.this.isFinishing()) {
				mHLSPlayerFragment.setPlayerStateForMA();
				deleyhandler.removeMessages(1);
				deleyhandler.sendEmptyMessageDelayed(1, 10L);
			}
		}

		@Override
		public void onReactivationFailed(HydraChannel item, String brand, Exception ex) {
			isBlocked = false;
			setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
			CommonUtils.setCurrentPlayingLivetvChannelNum(null);
			mHLSPlayerFragment.pausePlayer();
			setPlayerVisibility(REACTIVATION_FAILED);
		}
	};

	private Handler mFilterResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (watchNowFilterPopup != null) {
				dismissFilterPopup();
			}
			switch (msg.arg1) {
			case FilterConstants.WATCH_NOW_SORT_FILTER:
				watchNowSortFilterHandle(msg);
			case FilterConstants.NO_FILTER_APPLIED:
				if (watchNowFilterPopup != null) {
					dismissFilterPopup();
				}
				break;
			case FilterConstants.WATCH_NOW_CATEGORY_FILTER:
			case FilterConstants.WATCH_NOW_VIEW_FILTER:
			case FilterConstants.WATCH_NOW_HD_FILTER:
				watchNowCategoryFilterHandle(msg);
				break;
			default:
				break;
			}
			if (!AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext())) {
				// default filter state shows the plain icon, any other selection the highlighted one
				if (CommonUtils.getSelectedCategory().equalsIgnoreCase("All") && CommonUtils.getSelectedViewIndex() == 2
						&& CommonUtils.getSelectedHDIndex() == 0) {
					filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtersort, 0, 0, 0);
					filterPopupBtn.setTextColor(FiosPlayerActivity.this.getResources().getColor(R.color.white));
				} else {
					Drawable selectedFilter = mContext.getResources().getDrawable(R.drawable.filtersort_sel);
					filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(selectedFilter, null, null, null);
					filterPopupBtn.setTextColor(FiosPlayerActivity.this.getResources()
							.getColor(R.color.filter_text_selected_color));
				}
			}
		}
	};

	private Handler mPlayLTVHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Tunes mLiveTvDataClick once the list is loaded; posted from onChannelsUpdate when
			// isForcePlay was set because the stream URL was empty at start-up. A deactivated
			// channel gets the deactivated overlay instead, and in both cases the fragment's
			// recently-watched handling runs.
			mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
			if (InstantActivationUtil.isMODTVEnabled(FiosPlayerActivity.this.getApplicationContext())
					&& mLiveTvDataClick != null
					&& InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())) {
				showDeactivatedMsg();
			} else {
				mHLSPlayerFragment.updateLiveTVChannel();
				setPlayerVisibility(PLAY_LIVE_TV);
				setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
			}
			mHLSPlayerFragment.actionOnRecentlyWatchedChannel();
		}
	};

	/**
	 * Delayed active-recording fetches go through this handler with what=1 so they can be replaced
	 * or cancelled (see scheduleActiveRecordingDataCall). onDestroy removes pending ones and sets
	 * the field to null, and every use in this class checks for null first.
	 */
	public Handler activeRecordingDataCallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			fetchActiveRecordingData();
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(AppUtils.isTabletDevice(this)){
			 getWindow().setBackgroundDrawableResource(R.drawable.black);
		}

		// Page load is tracked only on a fresh start, not when the activity is recreated from
		// saved state.
		if(savedInstanceState ==null){
			TrackingHelper.trackPageLoad();
		}

		isForcePlay = false;
		
		mContext = getApplicationContext();

		mActivity = this;
		
		// The HDMI receiver, the DVR manager listener and the favourite manager listeners are
		// wired before the layout is set; onResume repeats the DVR and favourite registrations.
		registerReceiver();
		initDVRManager();
		initFavManager();
		
		PiscesUtils.initializePisces();
		setContentView(R.layout.player_activity_view);
		
		mHomeActivityActionBar = (Toolbar)findViewById(R.id.toolbar_id) ;
		setSupportActionBar(mHomeActivityActionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		userProfile = FiosTVApplication.userProfile;
		mHLSPlayerFragment = new HLSPlayerFragment();
		highlightTextSpan = new TextAppearanceSpan(this,
				R.style.ltv_upnext_theme);
		
		Blackboard.getInstance();
		isInHome = Blackboard.isDeviceInHome();
		Intent intent = getIntent();
		if (intent != null) {
			// Both flags come from the caller; an absent extra reads as false.
			boolean value = intent.getBooleanExtra("setNoProgramData",false);
			isProgramBlocked = intent.getBooleanExtra("isProgramBlocked",false);
			setNoProgramData(value);
			ifFromWN = intent.getBooleanExtra("ltv_play_src",false);
			Gson gson = new Gson();
			// The channel arrives as JSON under "live_tv" and is decoded with Gson. An absent
			// extra gives a null string, for which Gson returns null, and the branch below then
			// exits.
			String data = intent.getStringExtra("live_tv");
			mLiveTVSelectedData = gson.fromJson(data, HydraChannel.class);

			if (mLiveTVSelectedData == null) {
				// No Data . Cant play & exit
				CommonUtils.setCurrentPlayingLivetvChannelNum(null);
				FiosError errorObj = AppUtils.getErrorObject("-1");
				Toast toast = Toast.makeText(FiosTVApplication
						.getActivityContext(), errorObj.getErrorMessage(),
						Toast.LENGTH_SHORT);
				toast.show();
				finish();
				return;
			}

			// An unsubscribed channel is not recorded as the currently playing channel number; any
			// other channel is, stored as text.
			if(isUnSubscribedChannel(mLiveTVSelectedData))
			{
				CommonUtils.setCurrentPlayingLivetvChannelNum(null);
			}
			else
			{
				CommonUtils.setCurrentPlayingLivetvChannelNum(String.valueOf(mLiveTVSelectedData.getNumber()));
			}
			
			if (mHLSPlayerFragment != null) {
				mHLSPlayerFragment.setLiveTVData(mLiveTVSelectedData);
			}
		}
		// With ifFromWN, the filter state shared with the calling screen is restored from
		// CommonUtils; otherwise the defaults are category All, sort 0 and HD 0.
		if(ifFromWN){
			mSelectedCategory = CommonUtils.getSelectedCategory();
			mSelectedSortby = CommonUtils.getSelectedSortBy();
			mSelectedFilterViewIndex = CommonUtils.getSelectedViewIndex();
			mSelectedHDIndex = CommonUtils.getSelectedHDIndex();
		} 
		else{
			mSelectedCategory = "All";
			mSelectedSortby = 0;
			// 0 shows subscribed channels only, 2 shows all channels
			if(LiveTVHydraManager.isSubscriptionFilterEnabled) {
				mSelectedFilterViewIndex = 0;				
			} else {
				mSelectedFilterViewIndex = 2;
			}
			mSelectedHDIndex = 0;
		}

		// IntentInfo is optional. Without it strIntentInfo stays null and is passed that way to
		// the SMDRMManager calls in initiatePlayBack.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getString("IntentInfo") != null) {
				strIntentInfo = bundle.getString("IntentInfo");
			}
		}
		mCategoryList = LiveTVUtils.getCategoryList();
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mHorizontalListAdapter = new HorizontalListAdapter(this,this);
		
		// If the selected channel is in the manager's current list, its index is marked unblocked
		// in the adapter, so the strip draws that item as playable.
		if(mLiveTVSelectedData != null){
			List<HydraChannel> list = LiveTVHydraManager.getInstance(mContext).getLiveTVChannelList();
			if(list != null && !list.isEmpty()){
				int index = list.indexOf(mLiveTVSelectedData);
				if(index >= 0){
					mHorizontalListAdapter.setUnblockedIndex(index);
				}
			}
		}
		
		initComponents();
		initPopUp();
		setActionBarTitle("");
		// A channel the caller marked blocked starts with blocked details and no unblocked index.
		// unblockedProgramCleanup runs while mLiveTvDataClick is still null, so here it always
		// clears the app-wide unblocked channel. Otherwise the channel becomes the app-wide
		// unblocked one, which isUnblockedChannel later matches by number.
		if (isProgramBlocked) {
			unblockedProgramCleanup();
			setDetails(mLiveTVSelectedData, true);
			mHorizontalListAdapter.resetUnblockedIndex();
		} else {
			previousProgram = null;
			FiosTVApplication.setUnblockedLiveTVProgram(mLiveTVSelectedData);
			setDetails(mLiveTVSelectedData, false);
		}
		
        moveToSelectedPosition();
		
		updateViewVisibility();
		// A channel marked deactivated starts with the deactivated overlay and a paused player;
		// any other starts with the normal controls. This happens before the fragment is attached
		// below.
		if(InstantActivationUtil.isMODTVEnabled(getApplicationContext()) && InstantActivationUtil.isChannelDeactivated(mLiveTVSelectedData.getAfsId())){
			setPlayerVisibility(DEACTIVATED);
		} else{
			setPlayerVisibility(PLAY_LIVE_TV);
		}
		launchHLSPlayer();
		
		// HDMI state is checked once at start; later changes arrive through hdmiReceiver.
		HDMIObserver observer = HDMIObserver.getInstance(mContext);
		observer.init();
		if (CommonUtils.getHdmiState()) {
			actionOnHdmiPlugged();
		}
		
		// setViews uses the mode that launchHLSPlayer derived from the orientation, and then the
		// header buttons are wired for that mode.
		setViews(mDisplayType);
			
			setHeaderMediaControls();

		// Token refresh: an alarm to AutoRefreshReceiver is set for five minutes before the
		// session timeout, and this activity separately listens for the local update action
		// through mVZTokenUpdateReceiver.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN_LOCAL");
		startVZTokenUpdateAlarm();
		registerReceiver((mVZTokenUpdateReceiver), mIntentFilter);
		setFilterVisibility();
		
		VmsMobilityController.getInstance().addListener(this);		

		mConnectionReceiver = new ConnectionReceiver(new InternetConnectionListener() {
			@Override
			public void onConnect() {
				MsvLog.i(TAG, "onConnect");
			}
			@Override
			public void onDisconnect() {
				// On loss of connectivity, only cloud playback is stopped, after AlertUtil alert
				// 1360; other playback is not touched here.
				if(mHLSPlayerFragment != null && mHLSPlayerFragment.getisOTTEnable()){
					AlertUtil alertDialog = new AlertUtil();
					alertDialog.showAlert(1360, FiosPlayerActivity.this, true);
					mHLSPlayerFragment.stopCurrentVideo();
				}
			}
		});
		registerReceiver(mConnectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		// Remembers whether start-up was on Wi-Fi; onWifiConnected finishes the activity if it was
		// and mobile data is now connected.
		isConnectedToWIfi = false; 
		if (NetworkUtils.isConnectedWifi(this)) {
			isConnectedToWIfi = true;
		}
	}

	private void initDVRManager() {
		// Binds the DVR manager to this activity and its content view and makes this activity its
		// listener; onResume calls this again.
		mDVRManager = DVRManager.getInstance(this,findViewById(android.R.id.content));
		mDVRManager.setDVRManagerListener(this);
	}

	
	private void initFavManager(){
		// Registers this activity for the command, favourite and request callbacks of the
		// favourite manager; onCreate and onResume both call it.
		mFavouriteManager = TVListingFavoriteManager.getInstance();
		mFavouriteManager.setCommandListener(this);
		mFavouriteManager.setFavoriteListener(this);
		mFavouriteManager.setRequestListener(this);
	}

	
	private void setActionBarTitle(String titleText) {
		// Null leaves the title as it is; any other text, empty included, is shown upper-cased.
		if (titleText != null) {
			FIOSTextView title = (FIOSTextView)mHomeActivityActionBar.findViewById(R.id.toolbar_title);
			title.setVisibility(View.VISIBLE);
			title.setText(titleText.toUpperCase());
		}
	}	

	private void showLowProfileDeviceAlertMessage() {
		// Low-memory warning FM0103 with a single OK button. The key listener dismisses on back
		// and returns true, so every key is consumed while the dialog is up.
		FiosError fiosError = AppUtils.getErrorObject("FM0103");
		String errorTitle = fiosError.getErrorTitle();
		String errorBody = fiosError.getErrorMessageWithErrorCode();
		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
		alertDialog.setTitle(errorTitle);
		alertDialog.setMessage(errorBody);
		alertDialog.setPositiveButton(getString(R.string.btn_str_OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyevent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogInterface.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Looks for a primary user id first in the activation data, then in the profile (more than one
	 * character needed). If either has one, the restriction check starts at once; if neither does,
	 * GetMsvProfileCmd fetches the profile and onCommandSuccess starts the check.
	 */
	private void checkPrimaryId() {
		String primaryUserIDFromHydra = Blackboard.getInstance().getHydraActivation().getUserId();
		if (!TextUtils.isEmpty(primaryUserIDFromHydra)) {
			makeRestrictionCall();
			return;
		}

		String primaryUserIdFromProfile = CommonUtils.getPrimaryUserID();
		if(primaryUserIdFromProfile != null && primaryUserIdFromProfile.length()>1) {
			makeRestrictionCall();
		} else {
			Command getMsvProfileCommand = new GetMsvProfileCmd(this);
			getMsvProfileCommand.execute();
		}
	}

	/**
	 * Creates the concurrent-streaming manager for the selected channel and registers its
	 * broadcast. The answer arrives in onCSResponse, which starts playback or stops the player;
	 * onDestroy calls its cleanup.
	 */
	private void makeRestrictionCall(){

		mCSRestrictionsManager = new CSRestrictionsManager(this, this, mLiveTVSelectedData);
		mCSRestrictionsManager.registerCSBroadCast();
	}

	/**
	 * Decides whether a primary id must be in place before the concurrent-streaming check. A true
	 * "hookups" preference makes it not required. Otherwise the boot-strap value decides: 0 never
	 * required, 1 only when out of home, 2 only when in home, anything else always. For example,
	 * value 1 with the device in home returns false.
	 */
	private boolean isPrimaryIDRequiredForCS() {
		boolean isRequired = true;
		boolean isHookup = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).getPrefBool("hookups", false);
		if(isHookup) {
			isRequired = false;
		}else {
			try {
				// The int is boxed through Integer.valueOf; any exception from the lookup leaves
				// -1.
				mCSConfigStatus = Integer.valueOf(MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppContext(), "concurrent_streaming_enable_concurrent_streaming"));
			} catch (Exception e) {
				mCSConfigStatus = -1;
				MsvLog.e(TAG, e.getMessage());
			}
			boolean isDeviceInHome = HydraAuthManagerUtils.isDeviceInHome();

			switch (mCSConfigStatus) {
				case -1:
					break;
				case CS_CONFIG_OFF:
					isRequired = false;
					break;
				case CS_CONFIG_OOH:
					if (isDeviceInHome) {
						isRequired = false;
					}
					break;
				case CS_CONFIG_IH:
					if (!isDeviceInHome) {
						isRequired = false;
					}
					break;
			}
		}

		return isRequired;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isBlocked = false;
		// Cloud streaming comes from the profile, but an enforced VMS setup with the selected box
		// provisioned and online switches to box playback. Only cloud playback that needs a
		// primary id goes through the concurrent-streaming check first; everything else starts
		// playback here.
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		String mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isEnforcedVms() && VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
			isPlayFromCloud = false;
		}
		if (isPrimaryIDRequiredForCS() && isPlayFromCloud) {
			checkPrimaryId();
		} else {
			initiatePlayBack();
		}
	}

	private void initiatePlayBack() {
		MsvLog.i("ABC", "Checking InitiatePlayback Calls");
		// The low-memory alert is shown once, since the check flag is cleared right after.
		if (CommonUtils.getLowProfileDeviceCheckStatus() && CommonUtils.isLowMemoryDevice(getApplicationContext())) {
			showLowProfileDeviceAlertMessage();
			CommonUtils.setLowProfileDeviceCheckStatus(false);
		}

		// The box in lastSavedSetupBoxId, set in onResume, decides whether VMS streaming is
		// possible. The same enforced-VMS override as in onAttachedToWindow clears cloud mode
		// before the mode is pushed to the fragment.
		final boolean isVmsAvailable = VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId);
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		String mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isEnforcedVms() && VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
			isPlayFromCloud = false;
		}
		if (mHLSPlayerFragment != null) {
			mHLSPlayerFragment.setisOTTEnable(isPlayFromCloud);
		}
		final boolean isOTTSelected = isPlayFromCloud;
		// Player preparation runs on a worker thread; the mLiveTvDataClick and isForcePlay values
		// written here are read later on the main thread.
		new Thread() {
			@Override
			public void run() {

				if (mLiveTvDataClick == null) {
					mLiveTvDataClick = mLiveTVSelectedData;
				}

				// Box streaming is prepared without a channel URL; every other case prepares from
				// the tuned channel.
				if(isVmsAvailable && !isOTTSelected) {
					// Placeholder streaming url, the actual stream url is not known at this point.
					SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, "www.google.com");
				} else {
					String channelAndSdkType = CommonUtils.getChannelAndSdkType(mLiveTvDataClick);
					// With DRM on and player type 1, a channel/SDK string longer than five
					// characters initialises the player with it. A shorter or null string falls
					// back to the plain live URL, and an empty URL sets isForcePlay so tuning
					// waits for the channel list.
					if (CommonUtils.isLiveTVdrmEnable()) {
						if (CommonUtils.getPlayerType() == 1) {
							if (channelAndSdkType != null && channelAndSdkType.length() > 5) {
								SMDRMManager.InitilizePlayer(channelAndSdkType, strIntentInfo, mContext);
							} else {
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, CommonUtils.getLiveTVURL(mLiveTvDataClick, false));
								if (TextUtils.isEmpty(CommonUtils.getLiveTVURL(mLiveTvDataClick, false))) {
									isForcePlay = true;
								}
							}

						} else {
							// For other player types, 2 prepares the plain URL, -1 prepares
							// without a channel URL, out-of-home local channels initialise with
							// the DRM URL when it is not empty, and anything else prepares the
							// plain URL.
							if ((CommonUtils.getPlayerType() == 2)) {
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, CommonUtils.getLiveTVURL(mLiveTvDataClick, false));
							} else if (CommonUtils.getPlayerType() == -1) {
								// Placeholder streaming url, the actual stream url is not known at this point.
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, "www.google.com");
							} else if (LiveTVUtils.isOOHNBCULocalChannel(mLiveTvDataClick)) {
								channelAndSdkType = CommonUtils.getLiveTVURL(mLiveTvDataClick, CommonUtils.isLiveTVdrmEnable());

								if (!TextUtils.isEmpty(channelAndSdkType)) {
									SMDRMManager.InitilizePlayer(channelAndSdkType, strIntentInfo, mContext);
								}
							} else {
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, CommonUtils.getLiveTVURL(mLiveTvDataClick, false));
							}

							// Same rule as for type 1: an empty plain URL defers tuning until
							// onChannelsUpdate sees isForcePlay.
							if (TextUtils.isEmpty(CommonUtils.getLiveTVURL(mLiveTvDataClick, false))) {
								isForcePlay = true;
							}
						}
					} else {
						// Without DRM the channel/SDK string goes straight to player
						// initialisation.
						SMDRMManager.InitilizePlayer(channelAndSdkType, strIntentInfo, mContext);
					}
				}

			}
		}.start();
		// Runs on the main thread right after the worker starts; a null selection throws and
		// stores -1.
		try {
			mTempChannel = mLiveTVSelectedData.getNumber();
		} catch (Exception ex) {
			mTempChannel = -1;
		}
		// mWindowHandle then shows the details, blocked or not, for the selected channel.
		mWindowHandle.sendEmptyMessage(0);
	}

	/**
	 * Launches the HLS Player.
	 */
	private void launchHLSPlayer() {
		try {
			// The fragment replaces whatever sits in player_container. The display mode is seeded
			// from the orientation: landscape gives FULLSCREEN, anything else MINI. Errors are
			// only logged.
			mFragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.player_container,
					mHLSPlayerFragment);
			fragmentTransaction.commit();

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mDisplayType = Constants.eDisplayType.FULLSCREEN;
			} else {
				mDisplayType = Constants.eDisplayType.MINI;
			}

		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
	}

	private void handleSortOrderClick(View v) {
		// Highlights the current sort, scrolls the drop-down to it and shows it under the clicked
		// row; the category and set-top box handlers follow the same three steps.
		mSortByAdapter.setSelectedPosition(mSelectedSortby);
		mSortByAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mSortByListView,
				mSortByAdapter.getSelectedItemPosition());
		showDropDown(v, mSortByListView, mSortByAdapter);
	}

	/**
	 * Set the adapter for category filter.
	 */
	private void handleCategoryFilterClick(View view) {
		mGenreFilterAdapter.setSelectedPosition(mCategoryList
				.indexOf(mSelectedCategory));
		mGenreFilterAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mGenresListView,
				mGenreFilterAdapter.getSelectedItemPosition());
		showDropDown(view, mGenresListView, mGenreFilterAdapter);
	}

	private void handleSetTopBoxClick(View view) {
		mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
		mSetTopBoxAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView,
				mSetTopBoxAdapter.getSelectedItemPosition());
		showDropDown(view, mSetTopBoxListView, mSetTopBoxAdapter);
	}

	private void handleViewClick(View view) {
		mViewAdapter.setSelectedPosition(mSelectedFilterViewIndex);
		mViewAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mViewListView,
				mViewAdapter.getSelectedItemPosition());
		// Unlike the other rows, the view row opens the full filter popup, primed with a model
		// built from the current selections.
		watchNowFilterPopup.setBaseFilterModel(createFilterRequest());
		showFilterPopupWindow(view, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, false, true);
	}

	private void showDropDown(View view, ListView listView,
							  DropDownAdapter adapter) {
		// Drop-down height is the item count times a per-item height chosen by device class: large
		// tablets pick by density, everything else uses one phone dimension.
		int mLocation = AppUtils.getLocationView(view);
		int xLocation = AppUtils.getXLocationView(view);

		// get actual height of listview with items based on density of screen
		int mHeightToShowDropDown;
		if (AppUtils.isTabletDevice(mActivity)
				&& !AppUtils.isSevenInchTablet(mActivity)) {

			if(CommonUtils.findDeviceDensity(mActivity)) {
				mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
						.getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
			} else if(CommonUtils.isHighDeviceDensity(mActivity))
			{
				mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
						.getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
			} else
			{
				mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
						.getDimension(R.dimen.drop_down_item_height_10_tab));
			}

		} else {
			mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
					.getDimension(R.dimen.drop_down_item_height));
		}

		// Reduce the height of layout if it offseted from location
		if (mLocation + mHeightToShowDropDown > mScreenHeight) {
			// The height is cut so the popup ends at the screen bottom. For 8 items of 60 px (480)
			// under a row at y=1500 on a 1920 px screen, the height becomes 420.
			mHeightToShowDropDown = mScreenHeight - mLocation;
		}

		// One PopupWindow is created on first use and reused for every drop-down; only its size
		// and content list change per call.
		if (null == mGenresPopUpWindow) {
			mGenresPopUpWindow = new PopupWindow(mActivity);
			mGenresPopUpWindow.setFocusable(true);
			mGenresPopUpWindow.setOutsideTouchable(true);
			mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
			mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
		}

		mGenresPopUpWindow.setWidth(mDropDownItemWidth);
		mGenresPopUpWindow.setContentView(listView);
		mGenresPopUpWindow.setHeight(mHeightToShowDropDown);
		// Show the drop down just below the clicked view.
		mGenresPopUpWindow.showAtLocation(view,
				Gravity.LEFT | Gravity.TOP, xLocation, mLocation
						+ view.getHeight());
	}

	/**
	 * Launches the Parental Settings screen.
	 */
	private void launchParentalSettings() {
		// Marks the parental flow on the activity and the fragment before leaving. Large tablets
		// open ParentalControlDialog, phones and 7-inch tablets open
		// ParentalControlPinContainerActivity; the current rating travels under "parental control
		// value".
		if (mFiosPref == null) {
			mFiosPref = FiosTVApplication.getInstance().getPrefManager();
		}
		Intent parentalSettingsIntent;
		isParentalFlowStarted = true;
		mHLSPlayerFragment.setParentalFlow(true);
		if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			parentalSettingsIntent = new Intent(this, ParentalControlDialog.class);
		} else {
			parentalSettingsIntent = new Intent(this,
					ParentalControlPinContainerActivity.class);
		}
		if (mFiosPref != null) {
			parentalSettingsIntent.putExtra("parental control value",
					mFiosPref.getParentalControlRating());
		}
		startActivityForResult(parentalSettingsIntent,
				AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
	}

	/**
	 * This method will be triggered to select the SAP. It will trigger SAP
	 * functionalities in Fragment.
	 */
	private void showSAPOptions() {
		mHLSPlayerFragment.showSAPAudioMenu();
	}

	/**
	 * Initialize the buttons present in the header of the screen.
	 */
	private void setHeaderMediaControls() {
		// The toggle icon reflects the current mode. On phones the toggle is hidden, and the CC
		// button flips the stored caption state through the fragment.
		if (mDisplayType == Constants.eDisplayType.FULLSCREEN) {
			imgToggleScreen.setImageResource(R.drawable.video_resize_icon);
		} else {
			imgToggleScreen.setImageResource(R.drawable.video_expand_icon);
		}

		imgSAPIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSAPOptions();
			}
		});

		imgToggleScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mEnableSplitScreenForSmartPhone
						|| AppUtils.isTabletDevice(mContext)) {
					ToggleFullScreen();
				}
			}
		});

		// The toggle screen button is only shown on tablets.
		if (!AppUtils.isTabletDevice(mContext)) {
			imgToggleScreen.setVisibility(View.GONE);
		}

		ccOnOff = (ImageView) findViewById(R.id.action_header_cc);
		setCCStatus();
		ccOnOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateCCOnOffStatus();
			}
		});

	}

	private void setCCStatus() {
		if (ccOnOff != null) {
			if (FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus()) {
				ccOnOff.setImageResource(R.drawable.cc_selected);
			} else {
				ccOnOff.setImageResource(R.drawable.cc_icon);
			}

		}
	}

	private void updateCCOnOffStatus() {
		// The fragment gets the negated stored state; setCCStatus then re-reads the preference, so
		// the icon shows what the fragment actually stored.
		boolean isCCEnabled = FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus();
		mHLSPlayerFragment.updateCCStatus(!isCCEnabled);
		setCCStatus();
	}

	/**
	 * To set the view which has the buttons like SAP , Favorite , Set top box
	 * and linear layout with spinner visibility
	 *
	 * @param visibility
	 */
	public void setHeaderVisibility(final int visibility) {
		// Hide requests take effect only while the landscape channel list is not visible, and they
		// hide the controls, filter views and toolbar. Show requests bring the controls back only
		// outside full screen and never touch the toolbar.
		if (mEnableSplitScreenForSmartPhone
				|| AppUtils.isTabletDevice(mContext)) {
			if (visibility == View.INVISIBLE || visibility == View.GONE) {
				if(mListView!=null && mListView.getVisibility()!=View.VISIBLE) {
					findViewById(R.id.menu_player_controls_layout).setVisibility(
							View.GONE);
					if (filterImageView != null) {
						filterImageView.setVisibility(View.GONE);
					}
					if (filterContainer != null) {
						filterContainer.setVisibility(View.GONE);
					}
					updateActionBarVisibilty(false);
				}
			} else {
				/*
				 * Handles the scenario of showing the media player header when
				 * we turn the Tab from portrait to landscape mode.
				 */
				if (mbFullScreen) {
					findViewById(R.id.menu_player_controls_layout)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.menu_player_controls_layout)
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	
	private void setPlayerVisibility(int type){
		// type selects the overlay shown over the player:
		// 0 - normal player controls
		// 1 - parental block, or the out of home message for an OOH Disney/ABC channel
		// 2 - not subscribed message
		// 3, 4 - error message with the activate button
		// 5 - out of home message with the click here button
		if(blockedParentalIcon!=null){
			if(type == PLAY_LIVE_TV){
				if(mOptionBtn != null) {
					mOptionBtn.setVisibility(View.VISIBLE);
				}
				if(mLiveTvDataClick != null) {
					// Remembering the program now playing lets isProgramChanged notice when a new
					// program begins on an unblocked channel.
					previousProgram = mLiveTvDataClick.getProgram();
				}
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				mNotSubscribedText.setVisibility(View.GONE);
				mActivateButton.setVisibility(View.GONE);
				mClickHereButton.setVisibility(View.GONE);
			} else if (type == PARENTAL_BLOCK) {
				// This out-of-home branch shows exactly what GEOLOCATION_LOCK shows: the video is
				// stopped, the FM0157 text appears, and the click-here button leads to the
				// location settings.
				if (LiveTVUtils.isOOHDisneyABCChannel(CommonUtils.getRecentlyWatchedTvChannel())) {
					mHLSPlayerFragment.stopCurrentVideo();
					mHLSPlayerFragment.pausePlayer();
					if(mOptionBtn != null) {
						mOptionBtn.setVisibility(View.GONE);
					}
					mparentalTextView.setVisibility(View.GONE);
					blockedParentalIcon.setVisibility(View.GONE);
					blockedTextLayout.setVisibility(View.GONE);
					String msg = null;
					FiosError error = AppUtils.getErrorObject("FM0157");
					if(error != null)
						msg = error.getErrorMessage();
					mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
					mNotSubscribedText.setVisibility(View.VISIBLE);
					mClickHereButton.setVisibility(View.VISIBLE);
					mActivateButton.setVisibility(View.GONE);
				} else {
					if (mOptionBtn != null) {
						mOptionBtn.setVisibility(View.INVISIBLE);
					}
					mparentalTextView.setVisibility(View.VISIBLE);
					blockedParentalIcon.setVisibility(View.VISIBLE);
					blockedTextLayout.setVisibility(View.VISIBLE);
					mNotSubscribedText.setVisibility(View.GONE);
					mActivateButton.setVisibility(View.GONE);
					mClickHereButton.setVisibility(View.GONE);
				}
			} else if(type == NOT_SUBSCRIBED){
				if(mOptionBtn!=null)
					mOptionBtn.setVisibility(View.VISIBLE);
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				mNotSubscribedTxt.setText(getString(R.string.err_not_subscribed_title));
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.GONE);
				mClickHereButton.setVisibility(View.GONE);
			} else if(type == DEACTIVATED) {
				// Deactivated and reactivation-failed differ only in their text (FM0005 against
				// FM0007); both pause playback and show the activate button.
				mHLSPlayerFragment.pausePlayer();
				if(mOptionBtn!=null)
					mOptionBtn.setVisibility(View.VISIBLE);
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				FiosError error = AppUtils.getErrorObject("FM0005");
				String msg = null;
				if(error != null){
					msg = error.getErrorMessage();
				}
				mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.VISIBLE);
				mClickHereButton.setVisibility(View.GONE);
			} else if (type == REACTIVATION_FAILED) {
				mHLSPlayerFragment.pausePlayer();
				if (mOptionBtn!=null)
					mOptionBtn.setVisibility(View.VISIBLE);
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				FiosError error = AppUtils.getErrorObject("FM0007");
				String msg = null;
				if (error != null) {
					msg = error.getErrorMessage();
				}
				mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.VISIBLE);
				mClickHereButton.setVisibility(View.GONE);
			} else if (type == GEOLOCATION_LOCK) {
				mHLSPlayerFragment.stopCurrentVideo();
				mHLSPlayerFragment.pausePlayer();
				if(mOptionBtn != null) {
					mOptionBtn.setVisibility(View.GONE);
				}
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				String msg = null;
				FiosError error = AppUtils.getErrorObject("FM0157");
				if(error != null)
					msg = error.getErrorMessage();
				mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mClickHereButton.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.GONE);
			}
		}
	}

	private void updateViewVisibility() {
		// Portrait shows the gallery and landscape the list; any other orientation value leaves
		// both as they are. The adapter redraw is posted rather than run inline.
		if (AppUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mListView.setVisibility(View.GONE);
			mGallery.setVisibility(View.VISIBLE);
		} else if (AppUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		if (mLiveTVList != null) {
			mListUpdateHandle.sendEmptyMessage(0);
		}
	}

	private void optionButtonClick(View view) {
		// With no program on the selection, the recently watched channel becomes the selection
		// before the menu is built. Recording items are dropped when the tuned channel is
		// deactivated; watch-here and program-details are always dropped.
		if (mLiveTVSelectedData.getProgram() == null)
			mLiveTVSelectedData = CommonUtils.getRecentlyWatchedTvChannel();
		popup = LiveTVUtils.createPopupMenu(FiosPlayerActivity.this, view, mLiveTVSelectedData, 0, 0);
		if (InstantActivationUtil.isMODTVEnabled(getApplicationContext())) {
			if (mLiveTvDataClick != null && InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())) {
				popup.getMenu().removeItem(R.id.menu_record_series);
				popup.getMenu().removeItem(R.id.menu_record_episode);
			}
		}
		popup.getMenu().removeItem(R.id.menu_watch_here);
		popup.getMenu().removeItem(R.id.menu_program_details);
		popup.setOnMenuItemClickListener(mMenuItemClickListener);
		popup.show();
	}

	private void textLayoutClick() {
		// Only a tablet in full screen reacts: the toolbar, header and filter button come back.
		if(IsFullscreen() && AppUtils.isTabletDevice(mActivity)) {
			updateActionBarVisibilty(true);
			setHeaderVisibility(View.VISIBLE);
			setFilterVisibility(View.VISIBLE);
			setHeaderVisibility(View.VISIBLE);
		}
	}

	private void filterPlaceHolderClick() {
		// While the filter is enabled, playback pauses under the parental-flow flag on the
		// activity and the fragment.
		if(!isFilterDisabled) {
			isParentalFlowStarted = true;
			mHLSPlayerFragment.setParentalFlow(true);
			mHLSPlayerFragment.pausePlayer();
			createFilterRequest();
		}
	}

	private void filterPopupButtonClick() {
        // Toggles the filter popup from the filter button; opening primes it with a model of the
        // current selections.
        if(watchNowFilterPopup != null && watchNowFilterPopup.isFilterPopupShown()) {
            dismissFilterPopup();
        } else {
            watchNowFilterPopup.setBaseFilterModel(createFilterRequest());
            showFilterPopupWindow(filterPopupBtn, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, true, true);
        }
	}

	private void menuRecordEpisodeClick(HydraChannel item) {
		// Works only when online. The DVR cache's copy of the program is used when the cache has
		// one; otherwise the program built from the channel is used.
		if(CommonUtils.isConnectedToInternet()) {
			Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
			DVRDataCache cache = FiosTVApplication.getDvrCache();
			Program cprog = cache.getActiveProgram(prog);
			if(cprog == null)
				cprog = prog;
			mDVRManager.processRecordForLiveTV(cprog, item);
		} else
			CommonUtils.displayNetworkMsgNotExit(mActivity);
	}

	private void menuRecordSeriseClick(HydraChannel item) {
		// The player is paused and the parental flow is marked before the series schedule starts;
		// playback resumes once the schedule succeeds (dvrManagerOnSuccess).
		// The same cache fallback as for an episode applies.
		isParentalFlowStarted = true;
		mIsRecordingGoingOn = true;
		mHLSPlayerFragment.setParentalFlow(true);
		mHLSPlayerFragment.pausePlayer();
		Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
		DVRDataCache cache = FiosTVApplication.getDvrCache();
		Program cprog = cache.getActiveProgram(prog);
		if(cprog == null)
			cprog = prog;
		mDVRManager.processDVRSeriesSchedule(cprog);
	}

	private void handleFavorite(HydraChannel channel, int favType) {
		// Needs a set-top box, otherwise the FM0093 alert is shown. A channel that cannot be
		// converted is skipped silently; the result arrives in onCommandSuccess as a
		// TvListingFavoriteTaskCmd.
		if(CommonUtils.checkForSTB()) {
			TVListingFavoriteManager mFavoriteManager = TVListingFavoriteManager.getInstance();
			mFavoriteManager.setCommandListener(FiosPlayerActivity.this);
			EPGChannel ch = LiveTVUtils.getChannelFromHydraChannel(channel);
			if(ch != null)
				mFavoriteManager.processFavoritechannel(FiosPlayerActivity.this, ch, favType, channel.getAfsId());
		} else
			showNoSTBAlert();
	}

	private void initComponents() {
		// Finds the views that every other method uses; several may be absent from a given layout,
		// hence the null checks where they are used.
		mOptionBtn = (ImageView) findViewById(R.id.option_btn);
		if(mOptionBtn != null) {
			mOptionBtn.setOnClickListener(onClickListener);
		}
		mDisneyABCDetailLayout = (LinearLayout) findViewById(R.id.disney_player_controls_layout);
    	disneyABCTitleView = (TextView) findViewById(R.id.disney_abc_title_text_view);
    	disneyABCDescView = (TextView) findViewById(R.id.disney_abc_description_text_view);
		mLiveTvDetailLayout = (LinearLayout)findViewById(R.id.livetv_detail_layout);
		mLiveTvDetailProgram = (LinearLayout)findViewById(R.id.livetv_detail_program);
		// The detail area starts in the out-of-home layout or the normal one, depending on the
		// selected channel.
		if (LiveTVUtils.isOOHDisneyABCChannel(mLiveTVSelectedData)) updateUIForOOHDisneyABC();
		else updateUIForNonOOHDisneyABC();
		// Detail orientation: 7-inch tablets follow the screen (vertical in portrait), larger
		// tablets are always horizontal and phones always vertical; handleOrientationChange
		// repeats this on rotation.
		if (AppUtils.isSevenInchTablet(mContext)) {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
				setRecordBtnMargin(this.getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
			} else {
				setRecordBtnMargin(this.getResources().getDimension(R.dimen.player_record_btn_margin_left_landscape));
				mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			}
		} else if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			setRecordBtnMargin(this.getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
		} else {
			mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
		}
		mNotSubscribedText = (LinearLayout)findViewById(R.id.not_subscribed_view);
		mActivateButton = (Button)findViewById(R.id.iv_activate);
		mClickHereButton = (Button)findViewById(R.id.click_here_button);
		mNotSubscribedTxt = (TextView)findViewById(R.id.not_subscribed_textview);
		mediaControlsLayout = findViewById(R.id.menu_player_controls_layout);
		channelThumbnail = (ImageView) findViewById(R.id.channel_logo_image_view);
		mTitleText = (TextView) findViewById(R.id.title_text_view);
		mUpNext = (TextView) findViewById(R.id.upnext_text_view);
		mFavImageView = (ImageView) findViewById(R.id.fav_image);
		mGenreTextView = (TextView) findViewById(R.id.genre_text_view);
		mSeasonName = (TextView) findViewById(R.id.season_name_txt_view);
		mDescriptionText = (TextView) findViewById(R.id.description_text_view);
		mProgramTime = (TextView) findViewById(R.id.time_text_view);
		ratingLayout = (LinearLayout) findViewById(R.id.pgm_ratings_layout);
		mListView = (ListView) findViewById(R.id.live_tv_list);
		mListView.setOnItemClickListener(mListViewClickListener);
		// Only the idle state loads data: it requests program pages and thumbnails for the visible
		// rows (see handleScrollChange).
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				handleScrollChange(view, scrollState);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				MsvLog.i(TAG, "onScroll");
			}
		});
		mChannelNumberName = (TextView) findViewById(R.id.channel_number_name);
		mChannelNumberLabel = (TextView) findViewById(R.id.channel_label_text_view);
		mparentalTextView = (TextView)findViewById(R.id.parental_text);
		blockedParentalIcon = (ImageView) findViewById(R.id.iv_parentalIcon);
		blockedTextLayout = (LinearLayout) findViewById(R.id.textLayout);
		imgToggleScreen = (ImageView) findViewById(R.id.action_header_screen_toggle);
		imgSAPIcon = (ImageView) findViewById(R.id.action_header_btnSAP);
		mChannelReturn = (ImageView)findViewById(R.id.action_header_channel_return);
		// Jumps to the last channel saved by CommonUtils, if there is one.
		mChannelReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.getLastTvChannel() != null){
					changeLiveTVChannelToLastWatchChannel(CommonUtils.getLastTvChannel());
				}
			}
		});
		// Phones and smaller tablets use the filter icon and popup button; extra-large tablets use
		// the inline filter bar with one drop-down per row.
		if (!AppUtils.isTabletXLargeDevice(mContext)) {
			filterImageView = (ImageView) findViewById(R.id.filterPlaceHolder);
			if (filterImageView != null)
				filterImageView.setOnClickListener(onClickListener);
		}
		else {
			filterContainer = (LinearLayout) findViewById(R.id.cat_sort_layout);
		}
		mGallery = (FiOSMultiDirectionalScrollView) findViewById(R.id.live_tv_gallery);
		mGalleryProgressbar = (ProgressBar) findViewById(R.id.progressBar_gallery_view);
		mGalleryProgressbarForList = (ProgressBar) findViewById(R.id.progressBar_gallery_view_list);
		mGallery.setOnItemClickListener(mListViewClickListener);
		mGallery.setOnScrollListener(new FiOSMultiDirectionalScrollView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(FiOSMultiDirectionalScrollView view, int scrollState) {
				handleScrollChange(view, scrollState);
			}

			@Override
			public void onScroll(FiOSMultiDirectionalScrollView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				MsvLog.i(TAG, "onScroll");

			}
		});

		if (blockedParentalIcon!=null) {
			blockedParentalIcon.setOnClickListener(onClickListener);
		}
		if (mActivateButton!=null) {
			mActivateButton.setOnClickListener(onClickListener);
		}
		if (mClickHereButton!=null) {
			mClickHereButton.setOnClickListener(onClickListener);
		}
		LinearLayout toggleLayout = (LinearLayout) findViewById(R.id.toggleLayout);
		if(toggleLayout!=null){
			toggleLayout.setVisibility(View.GONE);
		}

		if (AppUtils.isTabletXLargeDevice(mContext)) {
			mSortByView = mActivity.findViewById(R.id.l_layout_sortby);
			if (mSortByView != null) {
				mSortByTextView = (TextView) mActivity.findViewById(R.id.tv_sort);
				mSortByView.setOnClickListener(onClickListener);
				mSortByTextView.setText(getString(R.string.sort_by_caps));
			}
			mViewLayout = mActivity.findViewById(R.id.l_layout_view);
			if (mViewLayout != null) {
				mViewTextView = (TextView) mActivity.findViewById(R.id.view_value);
				mViewLayout.setOnClickListener(onClickListener);
			}
			mCategoryView = mActivity.findViewById(R.id.l_layout_cat);
			if (mCategoryView != null) {
				mCategoryFilterTextView = (TextView) mActivity.findViewById(R.id.tv_cat_filter);
				mCategoryView.setOnClickListener(onClickListener);
			}
			mSetTopBoxView = mActivity.findViewById(R.id.l_layout_setupbox);
			if (mSetTopBoxView != null) {
				mSetTopBoxTextView = (TextView) mActivity.findViewById(R.id.tv_settopbox);
				mSetTopBoxView.setOnClickListener(onClickListener);
			}
		}
        if (!AppUtils.isTabletXLargeDevice(mContext)) {
            filterPopupBtn = (TextView) mActivity.findViewById(R.id.filter_popup_btn);
        }
        // Built after the filter state was chosen in onCreate, so the first model matches it;
        // applied filters come back through mFilterResultHandler.
        watchNowFilterPopup = new WatchNowFilterPopup(mContext, mFilterResultHandler, createFilterRequest());
        if (filterPopupBtn != null && !AppUtils.isTabletXLargeDevice(mContext)) {
            filterPopupBtn.setOnClickListener(onClickListener);
        }
	}

    /**
     * Sets the filter icon and, when ifFromWN, first writes the sort, view and HD indexes back to
     * CommonUtils.
     */
    private void isDefaultFilters() {
        if (ifFromWN) {
            CommonUtils.setSelectedSortBy(mSelectedSortby);
            CommonUtils.setSelectedViewIndex(mSelectedFilterViewIndex);
            CommonUtils.setSelectedHDIndex(mSelectedHDIndex);
        }
        // The filter icon shows its plain state only when every filter is at its default: category
        // "All", sort label "By Number", HD label "ALL" and view index 0. The sort and HD
        // indexes are used directly as positions in the resource arrays, so they must stay within
        // those arrays.
        if ("All".equalsIgnoreCase(mSelectedCategory)
                && FilterConstants.FILTER_WATCH_NOW_SORT_BY_NUMBER.equalsIgnoreCase(getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby])
                && "ALL".equalsIgnoreCase(getResources().getStringArray(R.array.livetv_hd_array)[mSelectedHDIndex])
                && mSelectedFilterViewIndex ==0) {
            if (filterImageView != null) {
                FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_player, -1);
            }
        } else {
            if (filterImageView != null) {
                FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_set, -1);
            }
        }
    }


    /**
     * Builds record button layout params with the given left margin.
     *
     * @param leftMargin
     */
    private void setRecordBtnMargin(final float leftMargin) {

        int buttonHeight = (int) getResources().getDimension(R.dimen.player_detail_button_ht);
        int buttonWidth = (int) getResources()
                .getDimension(R.dimen.player_detail_button_width);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        lp.setMargins((int) leftMargin, 0, 5, 0);
    }

    /**
     * function to initialize filter popup
     */
    private void initPopUp() {
        // Drop-down geometry is fixed once: the width by device class, and the screen height for
        // clipping in showDropDown.
        mScreenHeight = AppUtils.getScreenHeight(mContext);
        if (AppUtils.isTabletDevice(mContext)) {
            mDropDownItemWidth = (int) (getResources()
                    .getDimension(R.dimen.drop_down_width_tablet));
        } else {
            mDropDownItemWidth = (int) (getResources()
                    .getDimension(R.dimen.drop_down_width_smartphone));
        }
        mGenresListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
        mGenreFilterAdapter = new DropDownAdapter(mContext);
        mGenreFilterAdapter.setList(mCategoryList);
        mGenresListView.setAdapter(mGenreFilterAdapter);
        mGenresListView.setOnItemClickListener(mOnDropDownItemClicked);
        mSortByListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
        mSortByList = Arrays.asList(getResources().getStringArray(
                R.array.livetv_sortby_array));
        mSortByAdapter = new DropDownAdapter(mContext);
        mSortByListView.setAdapter(mSortByAdapter);
        mSortByAdapter.setList(mSortByList);
        mSortByListView.setOnItemClickListener(mOnSortByDropDownItemClicked);
        mViewListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
        String[] viewArray = getResources().getStringArray(R.array.live_tv_view_array);
        mViewList = new ArrayList<String>();

        for (int i = 0; i < viewArray.length; i++) {
            // The "Favorites 2" entry is kept only when isFavorite2ON is true; every other entry
            // is kept in array order.
            if(TVListingFavoriteManager.isFavorite2ON() || !"Favorites 2".equalsIgnoreCase(viewArray[i])){
                mViewList.add(viewArray[i]);
            }
        }
        mViewAdapter = new DropDownAdapter(
                mActivity);
        mViewListView.setAdapter(mViewAdapter);
        mViewAdapter.setList(mViewList);
        mViewListView
                .setOnItemClickListener(mOnViewDropDownItemClicked);
    }

    /**
     * Function called on any sort by filter update, to load the data of search results
     *
     * @param which the selected sort by filter position
     */
    private void onSortByUpdate(final int which) {

        // A repeat of the current position does nothing. Otherwise the sort is pushed into the
        // manager and the data reloaded: views 0 and 2 drop cached program pages and requery after
        // 200 ms, and view 1 clears and refetches favourites.
        if (which != mSelectedSortby) {
            mSelectedSortby = which;
            mSortBy = getResources().getStringArray(R.array.livetv_sortby_array)[which];
            mWatchNowDataManager.sort = which;
            if (ifFromWN) {
                CommonUtils.setSelectedSortBy(which);
            }
            if (mSortByTextView != null) {
                mSortByTextView.setText(getResources().getStringArray(
                        R.array.livetv_sortby_array)[which]);
            }
            switch (mSelectedFilterViewIndex) {
                case 0:
                case 2:
                    clearAllPrograms();
                    onUpdateFilter();
                    break;
                case 1:
                    onFavoriteFilterUpdate();
                    fetchFavoriteChannels();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Function called on any HD filter update, to load the data of search results
     *
     * @param view the selected HD filter position
     */
    private void onHDUpdate(final int view) {

        // -1 or the current index is ignored. Unlike sort and category changes, views 0 and 2
        // requery here without clearing the cached program pages.
        if (view != -1) {
            if (view != mSelectedHDIndex) {
                CommonUtils.getSelectedViewIndex();
                mSelectedHDIndex = view;
                mWatchNowDataManager.hdView = view;
                if (ifFromWN) {
                    CommonUtils.setSelectedHDIndex(view);
                }
                mFilterHD = CommonUtils.getView(mContext, view);
                if (mViewTextView != null) {
                    String viewOption = getResources().getStringArray(
                            R.array.live_tv_view_array)[mSelectedFilterViewIndex];
                    String hdOption = getResources().getStringArray(
                            R.array.livetv_hd_array)[mSelectedHDIndex];
                    String categoryOption = mSelectedCategory;

                    setViewText(
                            mViewTextView,
                            viewOption,
                            hdOption,
                            categoryOption);
                }
                switch (mSelectedFilterViewIndex) {
                    case 0:
                    case 2:
                        onUpdateFilter();
                        break;
                    case 1:
                        onFavoriteFilterUpdate();
                        fetchFavoriteChannels();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Function called on any View filter update, to load the data of search results
     *
     * @param view the selected view filter position
     */
    private void onViewUpdate(final int view) {
        // The favourites view (1) needs a set-top box. Without one, the alert is shown and the
        // method re-runs with mLastSelectedFilterViewIndex instead.
        if (!CommonUtils.checkForSTB() && view ==1)
        {
            showNoSTBAlert();
            if (ifFromWN) {
                CommonUtils.setSelectedViewIndex(mLastSelectedFilterViewIndex);
            }
            onViewUpdate(mLastSelectedFilterViewIndex);

        }
        else{
            if (view != mSelectedFilterViewIndex) {
                if (view != -1) {
                    mSelectedFilterViewIndex = view;
                    mWatchNowDataManager.view = view;
                    if (ifFromWN) {
                        CommonUtils.setSelectedViewIndex(view);
                    }
                    if (mViewTextView != null) {
                        String viewOption = getResources().getStringArray(
                                R.array.live_tv_view_array)[mSelectedFilterViewIndex];
                        String hdOption = getResources().getStringArray(
                                R.array.livetv_hd_array)[mSelectedHDIndex];
                        String categoryOption = mSelectedCategory;
                        setViewText(mViewTextView, viewOption, hdOption, categoryOption);
                    }
                    mFilterView = getResources().getStringArray(
                            R.array.live_tv_view_array)[view];
                    // Views 0 and 2 drop favourites and cached pages and reload, and view 1
                    // reloads favourites. Any other value only reruns the idle-scroll logic for
                    // the visible strip.
                    switch (view) {
                        case 0:
                            mFavList.clear();
                            clearAllPrograms();
                            onUpdateFilter();
                            break;

                        case 1:
                            onFavoriteFilterUpdate();
                            fetchFavoriteChannels();
                            break;
                        case 2:
                            mFavList.clear();
                            clearAllPrograms();
                            onUpdateFilter();
                            break;

                        default:
                            if (AppUtils.isLandscapeMode(getApplicationContext())) {
                                handleScrollChange(mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                            } else {
                                handleScrollChange(mGallery, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Function called on any category filter update, to load the data of search results
     *
     * @param category the selected category
     */
    private void onCategoryUpdate(final String category) {
        MsvLog.v(TAG, "onCategoryUpdate called.......");
        MsvLog.v(TAG, "which............." + category);
        // An empty category, or the same one ignoring case, is ignored. Otherwise the manager gets
        // the new category and the data reloads like a sort change.
        if (!TextUtils.isEmpty(category)) {
            if (!category.equalsIgnoreCase(mSelectedCategory)) {
                mSelectedCategory = category;
                mWatchNowDataManager.cat = category;
                if (ifFromWN) {
                    CommonUtils.setSelectedCategory(category);
                }
                if (mViewTextView != null) {
                    String viewOption = getResources().getStringArray(
                            R.array.live_tv_view_array)[mSelectedFilterViewIndex];
                    String hdOption = getResources().getStringArray(
                            R.array.livetv_hd_array)[mSelectedHDIndex];
                    String categoryOption = mSelectedCategory;
                    setViewText(mViewTextView, viewOption, hdOption, categoryOption);
                }
                mFilterCategory = category;
                switch (mSelectedFilterViewIndex) {
                    case 0:
                    case 2:
                        clearAllPrograms();
                        onUpdateFilter();
                        break;
                    case 1:
                        onFavoriteFilterUpdate();
                        fetchFavoriteChannels();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateListView(List<HydraChannel> filteredList) {
        ViewGroup.LayoutParams listParams = mListView.getLayoutParams();
        ViewGroup.LayoutParams gallaryParams = mGallery.getLayoutParams();

        // A non-empty list gives the gallery its split-view height and the list its width; null or
        // empty collapses both to zero so the strip disappears. The params are changed in place
        // and then set again so the views lay out anew.
        if (filteredList != null) {
            if (!filteredList.isEmpty()) {
                gallaryParams.height = (int) getResources().getDimension(
                        R.dimen.split_view_gallery_height);
                listParams.width =
                        (int) getResources().getDimension(R.dimen.thumbnail_grid_width_unselected_splitView_list);
            } else {
                listParams.width = 0;
                gallaryParams.height = 0;
            }
        } else {
            listParams.width = 0;
            gallaryParams.height = 0;
        }
        mGallery.setLayoutParams(gallaryParams);
        mListView.setLayoutParams(listParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MsvLog.v(TAG, "Key click is " + keyCode);
        // Back first closes an open filter popup and finishes only when none is open; home
        // finishes. Both keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MsvLog.v(TAG, "Key click is Back key");
            if (watchNowFilterPopup != null && watchNowFilterPopup.isFilterPopupShown()) {
                dismissFilterPopup();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            MsvLog.v(TAG, "Key click is Home key");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    
    @Override
    protected void onStart() {
        // Outage messages are held back while the player is in front, and onStop turns them on
        // again. The manager listener is registered with the current filter state, and data
        // arrives through onChannelsUpdate, onProgramsUpdate and onFavoriteUpdate until onStop
        // unregisters by class name.
        OutageHelper.canShowOutage = false;
        OutageManager.getInstance().stopTimer();

        if (mWatchNowDataManager == null) {
            mWatchNowDataManager = LiveTVHydraManager.getInstance(mContext);
        }
        mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory, mSelectedFilterViewIndex, mSelectedHDIndex, this);
        super.onStart();
    }



    /**
     * Shows the selected channel's program details and rating icons.
     *
     * @param mLiveTVDetail the selected channel
     * @param isRequiredBlock whether the content stays blocked
     */
    private void setDetails(HydraChannel mLiveTVDetail, boolean isRequiredBlock) {
        // The position lookup runs first. An unblocked call records the position as the unblocked
        // index in the adapter; a blocked call leaves the index as it was.
        selectedPosition = getSelectedPositionInList();
        if (!isRequiredBlock) {
            positionUnBlocked = selectedPosition;
            mHorizontalListAdapter.setRequestedUnblockedIndex(positionUnBlocked);
        }
        // Everything else needs the detail layout and a program on the channel; without them only
        // the bookkeeping above happens.
        if (mLiveTvDetailLayout != null && mLiveTVDetail != null
                && (mLiveTVDetail.getProgram() != null)) {
            HydraProgram p = mLiveTVDetail.getProgram();

            setLiveTvDetailsOnLayout(mLiveTVDetail, isRequiredBlock);
            FiOSVollyHelper.loadImage(
                    mLiveTVDetail.getChannelLogoUrlComplete(),
                    channelThumbnail, R.drawable.place_holder,
                    R.drawable.place_holder);

            if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                mChannelNumberName.setText(mLiveTVDetail.getNumber() + " "
                        + mLiveTVDetail.getCallSign());
            } else {
                mChannelNumberName.setText(String.valueOf(mLiveTVDetail
                        .getNumber()));
            }
            // The title follows three cases: the out-of-home label, the blocked text while the
            // static isBlocked is set, or the program title. The setLiveTvDetailsOnLayout call
            // above has already applied isRequiredBlock to the action bar and the other fields.
            if (LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail)) {
                String mediaTitle = FiosTVApplication.getAppContext()
                        .getResources()
                        .getString(R.string.abc_ooh_program_title);
                disneyABCTitleView.setText(mediaTitle);
                setActionBarTitle(mediaTitle);
            } else if (isBlocked) {
                mSeasonName.setVisibility(View.INVISIBLE);
                if (mDescriptionText != null) {
                    mDescriptionText.setVisibility(View.INVISIBLE);
                }
                mTitleText.setText(getString(R.string.blocked_content));
                mUpNext.setVisibility(View.INVISIBLE);
            } else {
                mTitleText.setText(p.getTitle());

            }
            // The time text is start and end joined by " - ". It is shown only for channels that
            // are not out of home, but is always handed to programChanged.
            String timeString = p.getConvertedStartTime() + " - " + p.getConvertedEndTime();
            if (LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail)) {
                updateUIForOOHDisneyABC();
            } else {
                updateUIForNonOOHDisneyABC();
                mProgramTime.setText(timeString);

            }
            programChanged(mLiveTVDetail, timeString);
            MsvLog.v("FiosPlayerActivity", "time" + mProgramTime.getText()
                    .toString());

            // Rating icons: tablets show every id returned, each with a 10 px right margin; phones
            // show only the DVR icon, and only when the ids include it.
            List<Integer> resIds = ParentalControlHelper.getRatingImageIds(mLiveTVDetail);
            ratingLayout.removeAllViews();
            final int sizeRating = resIds.size();
            LinearLayout.LayoutParams ratingsLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            if (!AppUtils.isTabletDevice(mContext)) {
                ratingsLayoutParams.width = (int) getResources().getDimension(
                        R.dimen.rating_iv_width);
                ratingsLayoutParams.height = (int) getResources().getDimension(
                        R.dimen.rating_iv_height);
            }
            if (AppUtils.isTabletDevice(mContext)) {
                for (int i = 0; i < sizeRating; i++) {
                    ImageView imgView = new ImageView(this);

                    imgView.setImageResource(resIds.get(i));

                    if (AppUtils.isTabletDevice(mContext)) {
                        ratingLayout.addView(imgView);
                        LinearLayout.LayoutParams imgViewLayoutParams =
                                (LinearLayout.LayoutParams) imgView
                                        .getLayoutParams();
                        imgViewLayoutParams.setMargins(0, 0, 10,
                                0);
                        imgView.setLayoutParams(imgViewLayoutParams);
                    }
                }
            } else if (resIds.contains(R.drawable.ic_dvr_new)) {
                ImageView imgView = new ImageView(this);

                imgView.setImageResource(R.drawable.ic_dvr_new);
                ratingLayout.addView(imgView);
                LinearLayout.LayoutParams imgViewLayoutParams =
                        (LinearLayout.LayoutParams) imgView.getLayoutParams();
                imgViewLayoutParams.setMargins(0, 0, 10, 0);
                imgView.setLayoutParams(imgViewLayoutParams);
            }
        }

    }

    private void programChanged(HydraChannel mLiveTVDetail, String timeString) {
        if (mHLSPlayerFragment != null) {
            // The second argument is true when playback is not from the cloud.
            PiscesUtils.getDataForProgramChanged(mLiveTVDetail, !mHLSPlayerFragment.getisOTTEnable(), timeString);
        }
    }

    /**
     * Linear search by channel number, so it finds the channel even when the list holds a
     * different object. With numbers [2, 4, 7] and selection 7 it returns 2; no list, no match or
     * any exception (which is logged) gives -1.
     */
    private int getSelectedPositionInList() {
        int positionInList = -1;
        List<HydraChannel> cList = mHorizontalListAdapter.getList();
        if (cList != null) {
            try {
                for (int i = 0; i < cList.size(); i++) {
                    if (cList.get(i).getNumber() == mLiveTVSelectedData.getNumber()) {
                        positionInList = i;
                        break;
                    }
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e.toString());
            }
        }
        return positionInList;
    }

    private void setDetailsScreenViewForSmartphone(HydraChannel mLiveTVDetail) {
        // Phone detail view: the favourite star set by setLiveTvDetailsOnLayout is hidden again
        // here, and empty up-next text hides that line.
        if (mFavImageView != null) {
            mFavImageView.setVisibility(View.GONE);
        }
        HydraProgram p = mLiveTVDetail.getProgram();
        if (p != null) {
            mTitleText.setText(p.getTitle());
            if (!TextUtils.isEmpty(p.getUpnext())) {
                setUpnext(mUpNext, p.getUpnext());
                mUpNext.setVisibility(View.VISIBLE);
            } else {
                mUpNext.setText("");
                mUpNext.setVisibility(View.GONE);
            }

            if (mSeasonName != null) {
                if (p.getEpisodeTitle() != null) {
                    mSeasonName.setVisibility(View.VISIBLE);
                    mSeasonName.setText(p.getEpisodeTitle());
                } else {
                    mSeasonName.setVisibility(View.GONE);
                }
            }
            if (mGenreTextView != null) {
                mGenreTextView.setVisibility(View.VISIBLE);
                if (p.getGenre() != null) {
                    mGenreTextView.setText(CommonUtils.getFormattedGenre(p.getGenre()));
                } else {
                    mGenreTextView.setVisibility(View.GONE);
                }

            }

            if (mDescriptionText != null) {
                mDescriptionText.setVisibility(View.VISIBLE);
                if (p.getDescription() != null) {
                    mDescriptionText.setText(p.getDescription());
                } else {
                    mDescriptionText.setText(R.string.no_description_available);
                }
            }
        }
    }

    private void updateUIForOOHDisneyABC() {
        // The two detail layouts exclude each other: out-of-home channels show the title-only
        // layout and blank the channel number.
        mDisneyABCDetailLayout.setVisibility(View.VISIBLE);
        mLiveTvDetailProgram.setVisibility(View.GONE);
        if (mChannelNumberName != null) {
            mChannelNumberName.setText("");
        }
    }

    private void updateUIForNonOOHDisneyABC() {
        mDisneyABCDetailLayout.setVisibility(View.GONE);
        mLiveTvDetailProgram.setVisibility(View.VISIBLE);
        if (mChannelNumberLabel != null) {
            mChannelNumberLabel.setVisibility(View.VISIBLE);
        }
    }


    public void showUnsubscribedMsg() {
		FiosError error = null;
		String title = "";
		String msg = "";

		// The tuned channel's details are shown unblocked, it stops being the playing channel, and
		// the video stops. Error "102" supplies the title and text when it is defined; otherwise
		// the string resources do.
		isBlocked = false;
		setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
		error = AppUtils.getErrorObject("102");
		if (null != error){
			title = error.getErrorTitle();
			msg = error.getErrorMessageWithErrorCode();
		} else {
			title=this.getString(R.string.err_not_subscribed_title);
			msg=this.getString(R.string.err_not_subscribed_desc);
		}
		CommonUtils.setCurrentPlayingLivetvChannelNum(null);
		mHLSPlayerFragment.stopCurrentVideo();
		setPlayerVisibility(NOT_SUBSCRIBED);
		
		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
		if(null != this){
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		final FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();

		// Back closes the dialog and re-applies the layout, while the OK button only closes it.
		// Other keys are consumed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					setViews(mDisplayType);
				}
				return true;
			}
		});
	}

	public void showDeactivatedMsg(){

		// Leaves the channel on screen with its details, but paused behind the deactivated
		// overlay.
		isBlocked = false;
		setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
		CommonUtils.setCurrentPlayingLivetvChannelNum(null);
		mHLSPlayerFragment.pausePlayer();
		setPlayerVisibility(DEACTIVATED);

	}

	/**
	 * Shows the error from the table; title and text stay null when the code is unknown. OK and
	 * back both stop the player and finish the activity, and other keys are consumed.
	 */
	public void showErrorMsg(final String errorCode) {
		FiosError error = null;
		String title = null;
		String msg = null;
		error = AppUtils.getErrorObject(errorCode);
		if(error != null){
		 title = error.getErrorTitle();
		 msg = error.getErrorMessage();
		}

		CommonUtils.setCurrentPlayingLivetvChannelNum(null);

		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
		if (null != this) {
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mHLSPlayerFragment.stopPlayerandFinishActivity();
			}
		});

		// Showing Alert Message
		final FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					mHLSPlayerFragment.stopPlayerandFinishActivity();
				}
				return true;
			}
		});
	}

	/**
	 * Tunes the adapter item at position; out-of-range positions do nothing. The old channel is
	 * saved as the last channel unless mIsRemoved. The gate then runs in order: activation error,
	 * parental block (unless unblocked), unsubscribed, deactivated, and only then playback. On
	 * every path the clicked channel becomes the selection afterwards.
	 */
	private synchronized void changeLiveTVChannel(int position) {
		previousProgram = null;
		enableChannelChange = false;
		List<HydraChannel> cList = mHorizontalListAdapter.getList();
		if(null != cList
		&& position >= 0
		&& cList.size() > position) {
			if (!mIsRemoved) {
				CommonUtils.setLastTvChannel(mLiveTvDataClick);
			}
			mIsRemoved = false;
	    	mLiveTvDataClick=cList.get(position);
	    	CommonUtils.setRecentlyWatchedChannel(mLiveTvDataClick);
	    	HydraProgram program=mLiveTvDataClick.getProgram();
	            
	            if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
	            }
	            
				if (HydraActivationErrorHandler.isHydraActivationError()) {
					HydraActivationErrorHandler hydraActivationErrorHandler = new HydraActivationErrorHandler(this);
					hydraActivationErrorHandler.showError(true, null);
					mHLSPlayerFragment.pausePlayer();
				} else if (null != program) {
					MsvLog.d(TAG,
							"positionClicked = " + positionClicked + " & position = "
									+ position + " & positionUnBlocked ="
									+ positionUnBlocked);
					if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(
									program.getTvrat(), program.getMprat(),
									program.isTvShow(), mContext)
							&& !isUnblockedChannel()) {
					    isBlocked = true;
						isParentalFlowStarted = true;
						mHLSPlayerFragment
								.setParentalFlow(true);
						CommonUtils
								.setCurrentPlayingLivetvChannelNum(null);
						mHLSPlayerFragment.mIsBlockedChannelSwipe = true;
						mHLSPlayerFragment.pausePlayer();
						setPlayerVisibility(PARENTAL_BLOCK);
					} else if (FiosPlayerActivity.this
							.isUnSubscribedChannel(mLiveTvDataClick)) {
						showUnsubscribedMsg();
					} else if (InstantActivationUtil
							.isMODTVEnabled(getApplicationContext())
							&& InstantActivationUtil
									.isChannelDeactivated(mLiveTvDataClick
											.getAfsId())) {
						showDeactivatedMsg();
					} else {
						isBlocked = false;
						mHLSPlayerFragment.setParentalFlow(false);
						setPlayerVisibility(PLAY_LIVE_TV);
						CommonUtils
								.setCurrentPlayingLivetvChannelNum(String
										.valueOf(mLiveTvDataClick.getNumber()));
						mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
						// The fragment retunes only when playback is paused or stopped or the
						// number differs from the previous selection, and never while HDMI is
						// connected.
						if ((mHLSPlayerFragment.isPlayerPaused()
								|| mHLSPlayerFragment.isPlayerStopped() || mLiveTvDataClick
								.getNumber() != mLiveTVSelectedData
									.getNumber()) && (!CommonUtils.getHdmiState()))
	                          {
	                              mTempChannel = mLiveTVSelectedData.getNumber();
	                              mHLSPlayerFragment.updateLiveTVChannel();
	                          }
	                          
					mHLSPlayerFragment.actionOnRecentlyWatchedChannel();
					}

				mLiveTVSelectedData = mLiveTvDataClick;
				// The unblocked index survives only when the user lands on the same position
				// again; moving anywhere else re-locks the list item.
				if (positionUnBlocked != position) {
					positionUnBlocked = -1;
					mHorizontalListAdapter.resetUnblockedIndex();
					notifyUIHandler.sendEmptyMessage(0);
				}

				moveToSelectedPosition();
				setDetails(mLiveTvDataClick, isBlocked);
				unblockedProgramCleanup();
				positionClicked = position;
				mListUpdateHandle.sendEmptyMessage(0);
				// Out-of-home channels need location: with GPS off, the geolocation overlay
				// replaces whatever the gate showed.
				if((LiveTVUtils.isOOHNBCULocalChannel(mLiveTvDataClick) || LiveTVUtils.isOOHDisneyABCChannel(mLiveTvDataClick))
						&& !CommonUtils.isGpsEnabled()) {
					showLocationUnAvailableMsg();
				}
			}
		}
	}

	/**
	 * Keeps the app-wide unblocked channel only while it is the tuned one, matched by number. Any
	 * other tuned channel, or none, clears it, so leaving an unblocked channel locks it again.
	 */
	private void unblockedProgramCleanup() {
		HydraChannel unblockedChannel = FiosTVApplication.getUnblockedLiveTVProgram();
		if(null == unblockedChannel
		|| null == mLiveTvDataClick
		|| unblockedChannel.getNumber() != mLiveTvDataClick.getNumber()){
			FiosTVApplication.setUnblockedLiveTVProgram(null);
		}
		
	}

	/**
	 * Matches by channel number, so it still holds after a list refresh hands in new HydraChannel
	 * objects. No unblocked channel or no tuned channel gives false.
	 */
	private boolean isUnblockedChannel() {
		int progNumber = 0;
		HydraChannel unblockedProgram = FiosTVApplication.getUnblockedLiveTVProgram();
		if(null != unblockedProgram)
		{
			progNumber = unblockedProgram.getNumber();
		}
		
		return null != unblockedProgram && null != mLiveTvDataClick
				&& progNumber == mLiveTvDataClick.getNumber();
	}

	
	/**
	 * Compares previousProgram's fid with the tuned channel's program. A null on either side or a
	 * different fid counts as a change and also stores the tuned program, so a second call for the
	 * same program returns false.
	 */
	private boolean isProgramChanged(){
		HydraProgram unBlockedProgram = previousProgram;
		HydraProgram mClickedProgram = mLiveTvDataClick.getProgram();
		String fid = null;
		boolean isProgramChanged = false;
		if (unBlockedProgram != null) {
			fid = unBlockedProgram.getFid();
		}

		if (unBlockedProgram == null || mClickedProgram == null
				|| !mClickedProgram.getFid().equals(fid)) {
			previousProgram = mLiveTvDataClick.getProgram();
			isProgramChanged = true;
		}
		return isProgramChanged;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MsvLog.v("fiosplayeractivity", "onNewIntent");
		// Forwarded to the fragment; the activity's own state is not reloaded.
		mHLSPlayerFragment.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// The tuned channel is saved as recently watched before pausing, and both listeners
		// removed here are added back in onResume.
		CommonUtils.setRecentlyWatchedChannel(mLiveTvDataClick);
		super.onPause();
		MsvLog.v("fiosplayeractivity", "onPause");
		Blackboard.getInstance().removeListener(this);
		VmsMobilityController.getInstance().removeListener();
	}


	private void setUpnext(TextView tv, String text) {
		// Prefixes "Up Next: " and styles only the first seven characters ("Up Next"), leaving the
		// colon plain. Empty text leaves the view untouched.
		if (null != tv && !TextUtils.isEmpty(text)) {
			SpannableString highlightedName = new SpannableString("Up Next: "
					+ text);
			int start = 0;
			int end = "Up Next".length();
			highlightedName.setSpan(highlightTextSpan, start, end, 0);
			tv.setText(highlightedName);
		}
	}

	private void setLiveTvDetailsOnLayout(HydraChannel mLiveTVDetail, boolean isRequiredBlock){
		// Does nothing without a program. The blocked display needs three things: a channel that
		// is not out of home, a rating that blocks, and isRequiredBlock. An unblocked channel
		// whose rating would block therefore shows full details.
		if (mLiveTVDetail.getProgram() != null) {
        	HydraProgram p = mLiveTVDetail.getProgram();
        	if(mFavImageView!=null){
				if(mFavouriteManager.isFavourite(mLiveTVDetail.getNumber(), 5003)){
					mFavImageView.setVisibility(View.VISIBLE);
				}else{
					mFavImageView.setVisibility(View.GONE);
				}
			}
        	if(!LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail) && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(), p.getMprat(), p.isTvShow(), mContext) && isRequiredBlock ){

				setActionBarTitle(getString(R.string.blocked_content));
        		mSeasonName.setVisibility(View.INVISIBLE);
				if(mDescriptionText!=null) {
					mDescriptionText.setVisibility(View.INVISIBLE);
				}
				mTitleText.setText(getString(R.string.blocked_content));
				mUpNext.setVisibility(View.INVISIBLE);
			}
			else{
				// When not blocked, out-of-home channels get their own layout. Others set the
				// action bar title, fill the fields (phones via setDetailsScreenViewForSmartphone)
				// and refresh the recording state, which also rebuilds the program field.
				if(LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail)){
					updateUIForOOHDisneyABC();
				} else {
					updateUIForNonOOHDisneyABC();
					setActionBarTitle(p.getTitle());
					if (!AppUtils.isTabletDevice(mContext)) {
						setDetailsScreenViewForSmartphone(mLiveTVDetail);
					} else {
						mUpNext.setVisibility(View.VISIBLE);
						setUpnext(mUpNext, p.getUpnext());


						if (p.getEpisodeTitle() != null) {
							mSeasonName.setVisibility(View.VISIBLE);
							mSeasonName.setText(p.getEpisodeTitle());
						} else {
							mSeasonName.setVisibility(View.GONE);
						}
						// 7-inch tablets in landscape hide the description; elsewhere it is shown,
						// with a fallback text when it is empty.
						if (AppUtils.isSevenInchTablet(this)
								&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (mDescriptionText != null) {
								mDescriptionText.setVisibility(View.GONE);
							}
						} else {
							if (mDescriptionText != null) {
								mDescriptionText.setVisibility(View.VISIBLE);
							}
						}
						if (!TextUtils.isEmpty(p.getDescription())) {
							if (mDescriptionText != null) {
								mDescriptionText.setText(p.getDescription());
							}
						} else {
							if (mDescriptionText != null) {
								mDescriptionText
										.setText(R.string.no_description_available);
							}
						}
						if (mGenreTextView != null) {
							mGenreTextView.setVisibility(View.VISIBLE);
							if (p.getGenre() != null) {
								mGenreTextView.setText(CommonUtils.getFormattedGenre(p.getGenre()));
							} else {
								mGenreTextView.setVisibility(View.GONE);
							}

						}
					}
					updateRecordingStatus(mLiveTVDetail, null);
				}
			}
        }
	}


	@Override
	protected void onResume() {
		super.onResume();
		// TVL channel updates are received only between onResume and onStop, keyed by class name.
		TVLChannelManager.getInstance().registerForTVLChannelUpdateCallBack(FiosPlayerActivity.class.getSimpleName(), this);
		initDVRManager();
		if (FiosUserProfile.isDVRAvailable) {
			// Active recordings are refetched only when the profile has DVR and the DVR cache is
			// marked dirty.
			if (FiosTVApplication.getDvrCache().isActiveRecordingDirty()) {
				fetchActiveRecordingData();
			}
		}
        initFavManager();
		MsvLog.i(TAG, "onResume called....................................");
		Blackboard.getInstance().addListener(this);
        // The filter bar labels are redrawn from the current selections on every resume.
        if(null != mCategoryFilterTextView && mCategoryList != null){
			mCategoryFilterTextView.setText(mCategoryList.get(mCategoryList.indexOf(mSelectedCategory)));
        }
		if(null != mSortByTextView) {
			mSortByTextView.setText(getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]);
		}
		if(null != mViewTextView){
			String viewOption = getResources().getStringArray(R.array.live_tv_view_array)[mSelectedFilterViewIndex];
			String hdOption =  getResources().getStringArray(R.array.livetv_hd_array)[mSelectedHDIndex];
			String categoryOption  = mSelectedCategory;
			setViewText(mViewTextView, viewOption, hdOption, categoryOption);
		}

		// Box order of preference: the saved DVR box, else the first active box, else an empty id.
		// For example, with no saved id and boxes [A, B], A is used.
		lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager()
				.getDvrSelectedSTBId();

		if (null != lastSavedSetupBoxId) {
			FiosTVApplication.getInstance().getUserProfile()
			.setSettopBoxinUseByStbId(lastSavedSetupBoxId);
			setTopBoxId = lastSavedSetupBoxId;
		} else {
			List<SettopBox> mDVRList = CommonUtils.getAciveSettopBoxList();
			if (null == mDVRList || mDVRList.isEmpty()) {
				lastSavedSetupBoxId = "";
				setTopBoxId = "";
			} else {
				lastSavedSetupBoxId = mDVRList.get(0).getStbId();
				setTopBoxId = mDVRList.get(0).getStbId();
			}
		}

		MsvLog.v(TAG, "lastSavedSetupBoxId..." + lastSavedSetupBoxId
				+ "        setTopBoxId..." + setTopBoxId);

		// The set-top box drop-down is rebuilt on every resume from AppUtils.getSetTopBoxList;
		// with no boxes, the row shows a notice and cannot be clicked.
		if ((null != mSetTopBoxTextView) && (null != mSetTopBoxView)) {
			mSetTopBoxList = AppUtils.getSetTopBoxList();
			if (null != mSetTopBoxList && !mSetTopBoxList.isEmpty()) {
                mSetTopBoxTextView.setText(userProfile
                        .getSetTopName(setTopBoxId));
				mSetTopBoxView.setClickable(true);
			} else {
                mSetTopBoxTextView
                        .setText(mContext
                                .getResources()
                                .getString(R.string.no_dvr_set_top_box_detected_string_xlarge));
				mSetTopBoxView.setClickable(false);
			}
            mSetTopBoxTextView.setTextColor(android.graphics.Color.WHITE);
			mSetTopBoxListView = (ListView) mLayoutInflater.inflate(
					R.layout.drop_down_list_view, null);
			mSetTopBoxAdapter = new DropDownAdapter(mContext);
			mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
			if (null != mSetTopBoxList && !mSetTopBoxList.isEmpty()) {
				mSetTopBoxAdapter.setList(mSetTopBoxList);
				mSetTopBoxListView
				.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);
                // The selected index is found by the box's display name, so the names in the list
                // must match getSetTopName.
                mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile
                        .getSetTopName(setTopBoxId));
				mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
				mSetTopBoxAdapter.notifyDataSetChanged();
			}
		}
		// The profile's box in use is set again, even when it was already set from preferences
		// above.
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);
		if(!AppUtils.isTabletXLargeDevice(this)){
			isDefaultFilters();
		}
		VmsMobilityController.getInstance().addListener(this);
		// This default test for the popup button expects view index 2, whereas isDefaultFilters
		// above expects 0 for its icon.
		if (!AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext())) {
			if (CommonUtils.getSelectedCategory().equalsIgnoreCase("All")
					&& CommonUtils.getSelectedViewIndex() == 2
					&& CommonUtils.getSelectedHDIndex() == 0) {
				filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.filtersort, 0, 0, 0);
				filterPopupBtn
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				Drawable selectedFilter = mContext.getResources()
						.getDrawable(R.drawable.filtersort_sel);
				filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(
						selectedFilter, null, null, null);
				filterPopupBtn.setTextColor(getResources().getColor(
						R.color.filter_text_selected_color));
			}
		}
	}

	/**
	 * Applies a drop-down pick; -1 is ignored. getSetTopBoxId switches the profile's box in use
	 * before the comparison, so the profile changes even when the box is the same. Only a real
	 * change (trimmed, ignoring case) refreshes recordings and, in favourites view, the
	 * favourites.
	 */
	private void onSetTopBoxUpdate(int which) {
		if (which != -1) {
			mSelectedSetTopbBox = which;

			if (mSetTopBoxTextView != null) {
				mSetTopBoxTextView.setText(mSetTopBoxList
						.get(mSelectedSetTopbBox));
			}

			setTopBoxId = getSetTopBoxId(mSelectedSetTopbBox);
			VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId, this);

			if (!lastSavedSetupBoxId.trim().equalsIgnoreCase(setTopBoxId.trim())) {

				mFilterSTB = userProfile.getDisplayName();

				lastSavedSetupBoxId = setTopBoxId;
				// update ui
				refreshDVRHandler.sendEmptyMessage(0);
				if (isFavoriteSelected()) {
					onFavoriteFilterUpdate();
					fetchFavoriteChannels();
				}
			}
		}
	}

	/**
	 * Has a side effect: it makes the box at index the profile's box in use, then returns that
	 * box's id.
	 */
	private String getSetTopBoxId(int index) {
		userProfile.setSettopBoxinUse(index);
		return userProfile.getStbId();
	}

	/**
	 * Builds a Program from the channel's current program and marks it recording or scheduled from
	 * the DVR cache; the result stays in the program field for updateDvrSelection. With a menu
	 * layout, the label and icon follow the first match among recording, recorded, scheduled, or
	 * none.
	 */
	private void updateRecordingStatus(final HydraChannel mLiveTVDetail,
			RelativeLayout menuLayout) {
		MsvLog.v(TAG, "updateRecordingStatus called.......");
		HydraProgram hydraProgram = mLiveTVDetail.getProgram();

		if (hydraProgram != null) {
			program = new Program();
			final DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
			program.setName(hydraProgram.getTitle());
			program.setStartTime(hydraProgram.getStartTime());
			program.setEndTime(hydraProgram.getEndTime());
			program.setFiosId(hydraProgram.getFid());
			program.setActualServiceId(mLiveTVDetail.getAfsId());
			program.setSeriesID(hydraProgram.getSeriesId());
			if (dvrCache.isProgramRecording(program)) {
				program.setRecording(true);
			} else {
				program.setRecording(false);
			}
			if (dvrCache.isProgramScheduled(program)) {
				program.setScheduled(true);
			} else {
				program.setScheduled(false);
			}
			if (menuLayout != null) {
				// Left padding of the stop-recording icon: 8 px on 7-inch tablets, 12 px
				// elsewhere.
				int leftPaddingSevenInch=8;
				int leftPaddingSmartphone=12;
				TextView recordText = (TextView) menuLayout
						.findViewById(R.id.menu_text);
				ImageView imgView = (ImageView) menuLayout
						.findViewById(R.id.menu_img);
				if (program.isRecording()) {
					recordText.setText(getString(R.string.stop_recording));
					imgView.setImageResource(R.drawable.cancel_record_btn_selector);
					if(AppUtils.isSevenInchTablet(mContext)){
						imgView.setPadding(leftPaddingSevenInch, 0, 0, 0);
					}else{
						imgView.setPadding(leftPaddingSmartphone, 0, 0, 0);
					}
				} else if (program.isRecorded()) {
					recordText.setText(getString(R.string.delete_recording));
					imgView.setImageResource(R.drawable.cancel_record_btn_selector);
				} else if (program.isScheduled()) {
					recordText.setText(getString(R.string.cancel_recording));
					imgView.setImageResource(R.drawable.cancel_record_btn_selector);
				} else {
					recordText.setText(getString(R.string.add_recording));
					imgView.setImageResource(R.drawable.record_button_selector);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The last channel is saved unless the VMS notification cleared it.
		if(!mIsRemoved)
		{
	  		CommonUtils.setLastTvChannel(mLiveTvDataClick);			
		}
		mIsRemoved=false;
		CommonUtils.setCurrentPlayingLivetvChannelNum(null);
		Blackboard.getInstance().removeListener(this);
		// Pending delayed fetches are dropped and the handler set to null, so a later
		// scheduleActiveRecordingDataCall fetches at once instead of posting.
		if (activeRecordingDataCallHandler != null) {
			activeRecordingDataCallHandler.removeMessages(1);
			activeRecordingDataCallHandler = null;
		}
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
		// Either receiver may already be unregistered; the IllegalArgumentException from that is
		// logged and ignored.
		try {
			unregisterReceiver(mVZTokenUpdateReceiver);
		} catch (IllegalArgumentException e) {
			MsvLog.i(TAG, "unregister token update receiver"+e.getMessage());
		}
		try {
			unregisterReceiver(hdmiReceiver);
		} catch (IllegalArgumentException e) {
			MsvLog.i(TAG, "unregister hdmi receiver"+e.getMessage());
		}

		// The token alarm, the exit timer and the concurrent-streaming manager are released. The
		// app-wide unblocked channel is cleared and DeTuneCmd is sent.
		cancelVZTokenUpdateAlarm();
		cancelTimer();
		
		if(mCSRestrictionsManager!=null){
			mCSRestrictionsManager.cleanup();
		}
		
		FiosTVApplication.setUnblockedLiveTVProgram(null);
		new DeTuneCmd(this).execute();
	}

	@Override
	protected void onStop() {
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		// TVL callbacks are dropped under the same key used in onResume, and outage handling
		// resumes with a fresh request.
		tvlChannelManager.removeCallbacks(FiosPlayerActivity.class
				.getSimpleName());
		OutageHelper.canShowOutage = true;
		OutageManager.getInstance().startTimer();
		OutageManager.getInstance().requestOutageInfo();
		
		// An open HDMI alert at stop finishes the activity through actionOnHdmiUnplugged.
		if (HDMIAlertDialogFragment.isHDMIAlertDialogVisible()) {
			actionOnHdmiUnplugged();
		}
		if (popup != null) {
			popup.dismiss();
		}

		mWatchNowDataManager.unRegisterListener(getClass().getSimpleName());
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Before the first orientation handling the stamp is set to now, but
		// handleOrientationChange measures that first segment from the fragment's start time
		// instead.
		if(!shouldGetNewTime) {
			timePlayed = System.currentTimeMillis()/1000l;
		}
		
		handleOrientationChange();
	}

	private void handleOrientationChange() {
		// Played seconds are now minus the fragment's start time on the first call and now minus
		// timePlayed afterwards. Started at 1000 s and rotated at 1045 s gives 45, which is above
		// 10, so it is reported and timePlayed restarts. A segment of 10 s or less is not reported
		// and keeps counting into the next one.
		long totalTimePlayed = (System.currentTimeMillis()/1000l) - (!shouldGetNewTime ? HLSPlayerFragment.liveVideoStartTime : timePlayed);
		VerizonPlayerDialog.closeSynposisDialog();
		if (mOptionDialog != null) {
			mOptionDialog.dismiss();
		}
		if (watchNowFilterPopup != null && watchNowFilterPopup.isFilterPopupShown()) {
			watchNowFilterPopup.dismissPopupWindow();
		}
		if (AppUtils.isSevenInchTablet(mContext)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
				setRecordBtnMargin(getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
			} else {
				setRecordBtnMargin(getResources().getDimension(R.dimen.player_record_btn_margin_left_landscape));
				mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			}
			scrollToPosition(selectedPosition);
		} else if(AppUtils.isTabletDevice(mContext)&&!AppUtils.isSevenInchTablet(mContext)){
			//for 10inch orientation will be horizontal.
			mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			setRecordBtnMargin(getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
			scrollToPosition(selectedPosition);
		} else {
			mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
		}
		setViews(mDisplayType);
		isOTTEnable = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		if (totalTimePlayed > 10) {
			// The label is the opposite of the current orientation, i.e. the one just played in.
			// The stream type is "ottlive" for cloud and "vmslive" otherwise.
			TrackingHelper.trackPlaybackDurationForOrientation(totalTimePlayed, (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT? "landscape" : "portrait"), (isOTTEnable ? "ottlive" : "vmslive"));
			timePlayed = System.currentTimeMillis()/1000l;
		}
		shouldGetNewTime = true;
	}

	@Override
	public void onFragmentEvent(HLSVODFragment.FragmentEventType evtType, View v) {
		// FULLSCREEN toggles the layout, VIDEOSIZE_CHANGED re-applies it, and
		// SET_VIDEO_ASPACT_RATIO also runs the orientation handling, which reports playback time
		// as a rotation does.
		switch (evtType) {
		case VIDEOSIZE_CHANGED:
			HandleVideoSizeChangedEvent();
			break;

		case FULLSCREEN:
			if (mEnableSplitScreenForSmartPhone
					|| AppUtils.isTabletDevice(mContext)) {
				ToggleFullScreen();
			}
			
			break;
			
		case SET_VIDEO_ASPACT_RATIO:
			handleOrientationChange();
			HandleVideoSizeChangedEvent();
            break;
            
		default:
			MsvLog.e(TAG, "onFragmentEvent Unknown option ");
			break;
		}
	}

	/**
	 * Re-applies the layout for the current mode and rechecks the filter bar.
	 */
	private void HandleVideoSizeChangedEvent() {
		MsvLog.i(TAG, "HandleVideoSizeChangedEvent mbFullScreen=" + mbFullScreen
				+ " mDisplayType=" + mDisplayType);
		if (mEnableSplitScreenForSmartPhone
				|| AppUtils.isTabletDevice(mContext)) {
			setViews(mDisplayType);
		}
		setFilterVisibility();
	}

	/* Set Filter Visibility */
	private void setFilterVisibility() {
		// The filter bar is left as it is only on a large tablet in full screen; in every other
		// case it is hidden.
		if (filterContainer != null) {
			if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
				if (!IsFullscreen()) {
					filterContainer.setVisibility(View.GONE);
				}
			} else {
				filterContainer.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Whatever visibility is passed, the filter bar and filter icon end up hidden; the argument
	 * reaches only filterPopupBtn, and only on devices that are not extra-large tablets.
	 */
	private void setFilterVisibility(int visibility) {
		if (filterContainer != null) {
			filterContainer.setVisibility(View.GONE);
		}
		if (filterImageView != null) {
			filterImageView.setVisibility(View.GONE);
		}

		if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			if (filterContainer != null) {
				filterContainer.setVisibility(View.GONE);
			}
		} else if (AppUtils.isSevenInchTablet(mContext) && filterImageView != null) {
			filterImageView.setVisibility(View.GONE);
		} else {
			filterImageView.setVisibility(View.GONE);
		}

    	if (!AppUtils.isTabletXLargeDevice(mContext)) {
    		filterPopupBtn.setVisibility(visibility);
    	}
    }

	
	
	/*Show Mini View On LandScape mode For Tablet*/
	private void showMiniViewOnLandscapeMode(){
		// Tablet landscape with the side list: the sensor picks the orientation, the full-screen
		// flag is cleared, and toolbar, controls, filter and header come back.
		Window window = getWindow();
		if(AppUtils.isSevenInchTablet(this) && mDescriptionText!=null){
			mDescriptionText.setVisibility(View.GONE);
		}
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(true);
		mLiveTvDetailLayout.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mbFullScreen = false;
		updateActionBarVisibilty(true);
		mHLSPlayerFragment.setPlayerControllerButtonVisibility(true);
		setFilterVisibility(View.VISIBLE);
		setHeaderVisibility(View.VISIBLE);
		mDisplayType = eDisplayType.MINI;
		updateViewVisibility();
		mHLSPlayerFragment.ShowOrHideNav(false, mDisplayType);
		mHLSPlayerFragment.updatePlayerControllerViewForTablet(false);
		
		if(mHLSPlayerFragment !=null){
			mHLSPlayerFragment.setEnableLastButton(false);
		}
		
	}

	/*Show Full Screen View On LandScape mode For Tablet*/
	private void showFullscreenViewOnLandscapeMode(){
		// Tablet landscape full screen: the channel strip and details are hidden and the
		// orientation is held to sensor landscape. The first flag pair is reversed by the second,
		// leaving FULLSCREEN set and FORCE_NOT_FULLSCREEN cleared. The controller layout depends
		// on whether a hardware back key exists.
		Window window = getWindow();
		mGallery.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLiveTvDetailLayout.setVisibility(View.GONE);
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mbFullScreen = true;
		mHLSPlayerFragment.setPlayerControllerButtonVisibility(false);
		setFilterVisibility(View.GONE);
		setHeaderVisibility(View.GONE);
		mDisplayType = eDisplayType.FULLSCREEN;
		mHLSPlayerFragment.ShowOrHideNav(true, mDisplayType);
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if(hasBackKey){
			mHLSPlayerFragment.updatePlayerControllerViewForTablet(false);				
		}else{
			mHLSPlayerFragment.updatePlayerControllerViewForTablet(true);				
		}
		if(mHLSPlayerFragment !=null){
			mHLSPlayerFragment.setEnableLastButton(true);
			mHLSPlayerFragment.setDisneyLandscapeMode();
		}
		
	}

	
	/*Show Mini View On Portrait mode For Tablet*/
	private void showMiniViewOnPortraitMode(){
		Window window = getWindow();
		if(AppUtils.isSevenInchTablet(this) && mDescriptionText!=null){
			mDescriptionText.setVisibility(View.VISIBLE);
		}
		updateViewVisibility();
		mLiveTvDetailLayout.setVisibility(View.VISIBLE);
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mbFullScreen = false;
		updateActionBarVisibilty(true);
		mHLSPlayerFragment.setPlayerControllerButtonVisibility(true);
		setFilterVisibility(View.VISIBLE);
		setHeaderVisibility(View.VISIBLE);
		mDisplayType = eDisplayType.MINI;
		mHLSPlayerFragment.ShowOrHideNav(false, mDisplayType);
		if(mHLSPlayerFragment !=null){
			mHLSPlayerFragment.setEnableLastButton(false);
		}
	}

	/*Show Fullscreen View On Portrait mode For Tablet*/
	private void showFullscreenViewOnPortraitMode(){
		// Requests sensor landscape, so a full-screen switch from portrait rotates the screen. The
		// resulting configuration change re-runs setViews with FULLSCREEN, which lands in the
		// landscape full-screen layout.
		Window window = getWindow();
		mGallery.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLiveTvDetailLayout.setVisibility(View.GONE);
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mbFullScreen = true;
		setFilterVisibility(View.GONE);
		setHeaderVisibility(View.GONE);
		mDisplayType = eDisplayType.FULLSCREEN;
		mHLSPlayerFragment.ShowOrHideNav(false, mDisplayType);
		if (mHLSPlayerFragment != null) {
			mHLSPlayerFragment.setEnableLastButton(true);
			

		}
	}

	/*Set Views According  to Device Type and Orientation mode*/
	private void setViews(eDisplayType displayType) {
		
		// Phones ignore displayType: landscape is always full screen and portrait always mini.
		// Tablets apply the requested mode for the current orientation; any other orientation
		// value changes nothing.
		Window window = getWindow();

		if (!AppUtils.isTabletDevice(mContext)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGallery.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mLiveTvDetailLayout.setVisibility(View.GONE);
				window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				mbFullScreen = true;
				setFilterVisibility(View.GONE);
				setHeaderVisibility(View.GONE);

				mDisplayType = eDisplayType.FULLSCREEN;
				mHLSPlayerFragment.setPlayerControllerButtonVisibility(false);
				mHLSPlayerFragment.ShowOrHideNav(true, mDisplayType);
				boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
				if(hasBackKey){
					mHLSPlayerFragment.updatePlayerSettingsView(false);
					
				}else{
					mHLSPlayerFragment.updatePlayerSettingsView(true);
					
				}
				
				if (mHLSPlayerFragment != null) {
					mHLSPlayerFragment.setEnableLastButton(true);

				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				updateViewVisibility();
				mLiveTvDetailLayout.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mbFullScreen = false;
				updateActionBarVisibilty(true);
				mHLSPlayerFragment.setPlayerControllerButtonVisibility(true);
				setFilterVisibility(View.VISIBLE);
				setHeaderVisibility(View.VISIBLE);
				mDisplayType = eDisplayType.MINI;
				mHLSPlayerFragment.updatePlayerSettingsView(false);
				mHLSPlayerFragment
						.ShowOrHideNav(false, mDisplayType);
				if (mHLSPlayerFragment != null) {
					mHLSPlayerFragment.setEnableLastButton(false);

				}
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch (displayType) {
				case MINI:
					showMiniViewOnLandscapeMode();
					break;
				case FULLSCREEN:
					showFullscreenViewOnLandscapeMode();
					break;
				default:
					MsvLog.e(TAG, "Unknown option=" + displayType);
					break;
				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				switch (displayType) {
				case MINI:
					showMiniViewOnPortraitMode();
					break;
				case FULLSCREEN:
					showFullscreenViewOnPortraitMode();
					break;
				default:
					MsvLog.e(TAG, "Unknown option=" + displayType);
					break;
				}

			}

		}

	}

	/* Toggles the view between full screen mode and split screen mode */
	private void ToggleFullScreen() {
		// Decides from mbFullScreen rather than from mDisplayType, then lets setViews set both.
		MsvLog.i(TAG, "mbFullScreen=" + mbFullScreen);
		if (!mbFullScreen) {
			MsvLog.i(TAG, "Switching to FULLSCREEN");
			imgToggleScreen.setImageResource(R.drawable.video_resize_icon);
			setViews(Constants.eDisplayType.FULLSCREEN);
		} else {
			MsvLog.i(TAG, "Switching to MINI");
			imgToggleScreen.setImageResource(R.drawable.video_expand_icon);
			setViews(Constants.eDisplayType.MINI);
		}
		MsvLog.i(TAG, "mbFullScreen is now " + mbFullScreen);
	}

	/**
	 * Gets whether the full screen mode is currently set or not
	 * 
	 * @return true if full screen mode is set, false if full screen mode is not
	 *         set
	 */
	public static boolean IsFullscreen() {
		return mDisplayType == Constants.eDisplayType.FULLSCREEN;
	}

    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        // The manager is told first. A move from in home to away starts the one-minute exit timer
        // and returning home cancels it; a repeated away report starts nothing new because
        // isInHome is already false.
        mWatchNowDataManager.onDeviceHomeStatusChange(isDeviceInHome);
        MsvLog.d(TAG, "onDeviceHomeStatusChange(): isDeviceInHome:" + isDeviceInHome);

        if (mHLSPlayerFragment != null) {
            if (!isDeviceInHome && isInHome) {
                startTimer();
            } else if (isDeviceInHome) {
                cancelTimer();
            }
        }
        isInHome = isDeviceInHome;
    }

    /**
     * Only one timer exists at a time. Its task runs on the Timer thread and moves to the UI
     * thread to stop the player and finish.
     */
    private void startTimer() {
        MsvLog.i(TAG, "Start the timer");
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHLSPlayerFragment.stopPlayer();
                            finish();


                        }
                    });
                }
            }, timerInterval);
        }
    }

    private void cancelTimer() {
        MsvLog.i(TAG, "Cancel timer");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    /**
     * A channel counts as subscribed when its AFS id is in the subscribed list.
     */
    public boolean isUnSubscribedChannel(HydraChannel liveTV) {
        if (HydraAuthManagerUtils.getSubscribedChannelList().contains(liveTV.getAfsId())) {
            return false;
        } else {
            return true;
        }
    }



    @Override
    public void onPinValidationPass() {

        // PIN accepted from the lock icon: the item at positionClicked is marked unblocked and the
        // tuned channel becomes the app-wide unblocked channel. Unless it is unsubscribed or
        // deactivated, it then tunes and shows its details. The fragment's recently-watched
        // handling runs in every case.
        isParentalFlowStarted = false;


        if (mLiveTvDataClick == null) {
            mLiveTvDataClick = mLiveTVSelectedData;
        }

        positionUnBlocked = positionClicked;

        if(mHorizontalListAdapter!=null)
        {
            mHorizontalListAdapter.setUnblockedIndex(positionUnBlocked);
            notifyUIHandler.sendEmptyMessage(0);
        }



        mListUpdateHandle.sendEmptyMessage(0);

        if (mLiveTvDataClick != null && isUnSubscribedChannel(mLiveTvDataClick)) {
            showUnsubscribedMsg();
        } else {
            if(mLiveTvDataClick!=null){
                FiosTVApplication.setUnblockedLiveTVProgram(mLiveTvDataClick);
                mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
            }
            isBlocked = false;
            if (InstantActivationUtil.isMODTVEnabled(getApplicationContext())
                    && mLiveTvDataClick != null
                    && InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())) {
                showDeactivatedMsg();
            } else {
                mHLSPlayerFragment.setParentalFlow(false);
                mHLSPlayerFragment.updateLiveTVChannel();
                setPlayerVisibility(PLAY_LIVE_TV);
                setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
            }
        }
        mHLSPlayerFragment.actionOnRecentlyWatchedChannel();
    }

    @Override
    public void onPinValidationFail() {
        // The channel stays blocked; it only stops counting as playing.
        isParentalFlowStarted = false;
        MsvLog.d(TAG, "onPinValidationFail");
        CommonUtils.setCurrentPlayingLivetvChannelNum(null);
    }

    /**
     * Milliseconds until the refresh: the session timeout is a GPS time converted to Unix seconds,
     * times 1000, minus now, minus 300000 ms. An expiry 1800 s ahead gives 1,800,000 − 300,000 =
     * 1,500,000 ms, i.e. 25 minutes. A non-numeric timeout gives 0, and an expiry less than five
     * minutes away gives a negative value.
     */
    private long vzTokenUpdateInterval() {
        long delay = 0;
        long currSysTimeInLong = 0;
        try {
            long vzTokenExpTimeInLong = GPSUnixTimeConversion.gpsToUnixTimeConversion(
                    Long.parseLong(Blackboard.getInstance().
                            getHydraActivation().getSessionTimeout()));

            currSysTimeInLong = System.currentTimeMillis();

            // Set timer 5 minutes earlier
            delay = vzTokenExpTimeInLong * 1000 - currSysTimeInLong
                    - 300000L;

            Date date = new Date(vzTokenExpTimeInLong * 1000);
            MsvLog.d(TAG, "HLS Video Player VZToken Expire Time  " + date.toString());
            MsvLog.d(TAG, "HLS Video Player VZToken Next Update Interval in minutes "
                    + delay / (60 * 1000));

        } catch (NumberFormatException e) {
            MsvLog.d(TAG, e.getMessage());
            delay = 0;
        }
        return delay;

    }

    /**
     * This method is used to call VZToken update API after vzTokenUpdateInterval
     */
    private void startVZTokenUpdateAlarm() {
        // The request code 5 and this intent must match those in cancelVZTokenUpdateAlarm for the
        // cancel to find the alarm.
        Intent intent = new Intent(this, AutoRefreshReceiver.class);
        intent.setAction("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        CommonUtils.setGlobalAlarmOnce(this, intent,
                System.currentTimeMillis() + vzTokenUpdateInterval(), 5);
    }

    private void cancelVZTokenUpdateAlarm() {
        Intent intent = new Intent(this, AutoRefreshReceiver.class);
        intent.setAction("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        intent.putExtra("REQUEST_TYPE", "com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN");
        CommonUtils.cancelAlarm(this, intent, 5);
    }

    /**
     * This method is used to update VZToken on persoz player
     */
    private void updateVZTokenOnPlayer() {
        // Pushes the new token into the player and arms the next refresh.
        mHLSPlayerFragment.updateVZToken();
        startVZTokenUpdateAlarm();
    }

    private BaseFilterModel createFilterRequest() {
        // The category is looked up in mCategoryList and must be found there. The sort is stored
        // as its label, and the view and HD indexes as they are.
        LiveTvFilterModel filterModel = new LiveTvFilterModel();
        filterModel.setCategory(mCategoryList.get(mCategoryList.indexOf(mSelectedCategory)));
        filterModel.setLiveTvCategoryList(mCategoryList);
        filterModel.setSelectedViewIndex(mSelectedFilterViewIndex);
        filterModel.setSelectedHDIndex(mSelectedHDIndex);
        filterModel.setSortOption(getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]);
        filterModel.setType(11);
        return filterModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled here. The parental flow ends and, unless the title shows
        // blocked content, playback resumes through the handler's FROM_FILTER path; a blocked
        // title keeps it paused.
        if (requestCode == 101) {
            mHLSPlayerFragment.setParentalFlow(false);
            isParentalFlowStarted = false;
            mHLSPlayerFragment.setFromFilter(true);
            if (!mTitleText.getText().toString().equals(getString(R.string.blocked_content))) {
                Message message = Message.obtain();
                message.what = FROM_FILTER;
                handler.sendMessage(message);
            } else {
                mHLSPlayerFragment.pausePlayer();
            }
        }
    }

    private void checkFilterResponse(LiveTvFilterModel filterModel) {
        // Tracking values are reset, then the five updates run in a fixed order. Each ignores an
        // unchanged value, so only changed filters reload and get tracked. The sort is position 1
        // only when the label equals the second sort entry, otherwise 0.
        resetTrackFilterValues();
        String category = filterModel.getCategory();
        String sortOption = filterModel.getSortOption();
        int setopBox = filterModel.getSelectedSetTopBox();
        int viewIndex = filterModel.getSelectedViewIndex();
        int categoryPosition = mCategoryList.indexOf(category);
        int hdIndex = filterModel.getSelectedHDIndex();
        String hdOption = getResources().getStringArray(R.array.livetv_hd_array)[hdIndex];
        int sortPosition = 0;
        if (sortOption.equalsIgnoreCase(getResources().getStringArray(R.array.livetv_sortby_array)[1])) {
            sortPosition = 1;
        }
        onCategoryUpdate(mCategoryList.get(categoryPosition));
        onSortByUpdate(sortPosition);
        onSetTopBoxUpdate(setopBox);
        onViewUpdate(viewIndex);
        onHDUpdate(hdIndex);
        trackLivePlayerFilter();
    }

    /**
     * Applies the result of the parental control screen to the current channel and the channel list.
     */
    private void HandleMessageFromParentalControl(Message msg) {
        // The app-wide unblocked channel is cleared first, so the check below judges the selection
        // against the rating now in effect.
        FiosTVApplication.setUnblockedLiveTVProgram(null);
        Bundle bundle = msg.getData();
        int resultCode = bundle.getInt("resultCode");
        int requestCode = bundle.getInt("requestCode");
        boolean isRatingChanged = bundle.getBoolean("isRatingChanged");
        if (isRatingChanged) {
            mHorizontalListAdapter.resetUnblockedIndex();
        }
        mHLSPlayerFragment.setParentalFlow(false);
        isParentalFlowStarted = false;
        if (mLiveTVSelectedData.getProgram() != null
                && ParentalControlHelper.isContentBlockedWatchNowOrTVL(mLiveTVSelectedData.getProgram().getTvrat(),
                mLiveTVSelectedData.getProgram().getMprat(), mLiveTVSelectedData.getProgram().isTvShow(), mContext)) {
            CommonUtils.setCurrentPlayingLivetvChannelNum(null);
            mHLSPlayerFragment.pausePlayer();
            setPlayerVisibility(PARENTAL_BLOCK);
            setDetails(mLiveTVSelectedData, true);
            if (mHLSPlayerFragment != null) {
                mHLSPlayerFragment.setLiveTVData(mLiveTVSelectedData);
            }
        } else {
            isBlocked = false;
            setPlayerVisibility(PLAY_LIVE_TV);
            setDetails(mLiveTVSelectedData, false);
            // When not blocked: a positionClicked of -1 retunes the selection, the same number as
            // mTempChannel resumes playback, and any other position tunes through
            // changeLiveTVChannel.
            if (positionClicked != -1) {
                if (mLiveTVSelectedData != null && mLiveTVSelectedData.getNumber() == mTempChannel) {
                    mHLSPlayerFragment.playResume();
                } else {
                    changeLiveTVChannel(positionClicked);
                }
            } else {
                mHLSPlayerFragment.updateLiveTVChannel();
            }
        }
        // A cancel drops the unblocked index so the list redraws its blocked items.
        if (resultCode == RESULT_OK && requestCode == AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS) {
            boolean isParentalRatingChanged = isRatingChanged;
            if (isParentalRatingChanged && mHorizontalListAdapter != null) {
                mHorizontalListAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_CANCELED && mHorizontalListAdapter != null) {
            mHorizontalListAdapter.resetUnblockedIndex();
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void updateMediaControlsInfo() {

        // Details on the media controller follow the tuned channel, and the CC icon is refreshed.
        if(mLiveTvDataClick!=null){mLiveTVSelectedData = mLiveTvDataClick;}
        if (mHLSPlayerFragment != null && mLiveTVSelectedData.getProgram() != null) {
            mHLSPlayerFragment.setProgramDetailsOnMediaController(mLiveTVSelectedData);
        }
        setCCStatus();

    }


    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * This method gives video swipe changes to this Activity
     *
     * @param vel 0 to move to the next channel, 1 to move to the previous one
     */
    @Override
    public void updateSwipeChanges(int vel) {
        previousProgram =null;

        // Stepping wraps. With 5 channels, next from index 4 goes to 0 and previous from 0 goes to
        // 4; from -1, next gives 0 and previous gives the last index. A one-item list stays at 0.
        if((isFavoriteSelected()) ? (!mFavList.isEmpty()) : (!mLiveTVList.isEmpty())) {
            if (vel == 0) {
                if (isFavoriteSelected()) {
                    if (positionClicked == -1) {
                        positionClicked = 0;
                    } else if (positionClicked < mFavList.size() - 1) {
                        positionClicked++;
                    } else if (mFavList.size() > 1) {
                        positionClicked = 0;
                    }
                } else {
                    if (positionClicked == -1) {
                        positionClicked = 0;
                    } else if (positionClicked < mLiveTVList.size() - 1) {
                        positionClicked++;
                    } else if (mLiveTVList.size() > 1) {
                        positionClicked = 0;
                    }
                }
            } else if (vel == 1) {
                if ((positionClicked == -1) || (positionClicked == 0)) {
                    if (isFavoriteSelected()) {
                        if (!mFavList.isEmpty()) {
                            positionClicked = mFavList.size() - 1;
                        }
                    } else {
                        if (!mLiveTVList.isEmpty()) {
                            positionClicked = mLiveTVList.size() - 1;
                        }
                    }
                } else if (positionClicked > 0) {
                    positionClicked--;
                } else {

                    if (isFavoriteSelected()) {
                        if (mFavList.size() > 1) {
                            positionClicked = mFavList.size() - 1;
                        }
                    } else {
                        if (mLiveTVList.size() > 1) {
                            positionClicked = mLiveTVList.size() - 1;
                        }
                    }
                }
            }

            deleyhandler.removeMessages(1);

            // The last index of mLiveTVList is tuned at once after scrolling; any other index is
            // queued through deleyhandler, replacing a queued tune.
            if(positionClicked == mLiveTVList.size()-1) {
                scrollToPosition(positionClicked);
                changeLiveTVChannel(positionClicked);

            }else{
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
        }
    }


    /**
     * Handles favourite load errors: shows the message, logs the code, returns to the last view
     * index, resets the filter icon and closes the progress dialog.
     */
    protected void handleError(Exception exception) {
        String errorMessage = CommonUtils.getErrorMessage(mContext, exception);
        String errorCode = null;
        if (exception instanceof FiosError) {
            FiosError fiosError = (FiosError) exception;
            errorCode = fiosError.getErrorCode();

        } else if (exception instanceof FiOSServiceException) {
            FiOSServiceException fiosError = (FiOSServiceException)
                    exception;
            errorCode = fiosError.getErrorCode();
        }
        HydraAnalytics.getInstance().logGetFavoriteErrors("SSOFOTG-getFavorite", errorCode);
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        onViewUpdate(mLastSelectedFilterViewIndex);


        if (!AppUtils.isTabletXLargeDevice(FiosPlayerActivity.this)) {
            isDefaultFilters();
        }
        TVLisitngUtils.cancelProgressDialog();
    }


    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        // A start on Wi-Fi followed by a mobile-data connection finishes the activity.
        if (isConnectedToWIfi && NetworkUtils.isConnectedMobile(mContext)) {
            finish();

        }
        if (NetworkUtils.isConnectedWifi(this)) {
            isConnectedToWIfi = true;

        }


        if (isAppJustStarted) {
            isAppJustStarted = false;
        }
    }

    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        MsvLog.d(TAG, "onWifiDisconnected()");
        isAppJustStarted = false;
    }

    @Override
    public void dvrManagerOnSuccess(int taskType) {
        // On DVR success, a paused record flow resumes, HDMI is rechecked and the details are
        // refreshed. Task types 2, 5 and 18 start confirmation by fetching the schedule; type 7
        // stops polling and fetches active recordings once.
        mActiveRecordingCallCounter = 0;
        if (mIsRecordingGoingOn) {
            mHLSPlayerFragment.setParentalFlow(false);
            mHLSPlayerFragment.playResume();
            mIsRecordingGoingOn = false;
        }
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        }
        setLiveTvDetailsOnLayout(mLiveTVSelectedData, false);
        switch (taskType) {
            case 2: {
                mIsDvrTaskSuccess = true;
                fetchDvrScheduleData();
                break;
            }
            case 5: {
                mIsDvrTaskSuccess = true;
                fetchDvrScheduleData();
                break;
            }
            case 7: {
                stopDvrRecordingTaskSuccess();
                break;
            }
            case 18:
            {
                mIsDvrTaskSuccess = true;
                fetchDvrScheduleData();
                break;
            }
            default:
                break;
        }
    }

    private void stopDvrRecordingTaskSuccess() {
        mIsDvrTaskSuccess = false;
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
        }
        fetchActiveRecordingData();
    }

    @Override
    public void showSAPIconsIfSupported(boolean isSAP) {
        if (isSAP){
            if (imgSAPIcon!=null && imgSAPIcon.getVisibility() != View.VISIBLE) {
                imgSAPIcon.setVisibility(View.VISIBLE);
            }
        } else if (imgSAPIcon != null) {
            imgSAPIcon.setVisibility(View.GONE);
        }
        // The concurrent-streaming manager is told which channel is selected.
        if(mCSRestrictionsManager != null) {
            mCSRestrictionsManager.updateLiveTVChannel(mLiveTVSelectedData);
        }
    }


    @Override
    public void onOOHLiveTvDataUpdate(List<HydraChannel> channelModels) {
        MsvLog.d(TAG, "Inside onOOHLiveTvDataUpdate");

    }


    @Override
    public void onVZTokenUpdate(boolean success, int error) {

        // Success pushes the token. Error 14 re-authenticates, and onHydraAuthSuccess pushes the
        // token on status 0; codes that CommonUtils marks as blocked log the user out.
        if (success) {
            updateVZTokenOnPlayer();
        } else {
            TrackingHelper.trackLiveTVStreamingEvent(mLiveTVSelectedData, "VZTokenUpdateFailed");

            if (error == 14) {
                HydraAuthManager hManager = new HydraAuthManager(this, this);
                hManager.authenticate();
            }
            else if (CommonUtils.isUserBlockedForAccess(error)) {
                HydraActivationErrorHandler handler = new HydraActivationErrorHandler(this, error);
                handler.showErrorAndLogout();
            }
        }

    }


    @Override
    public void watchOnTV() {
        watchOnTVForHydraChannel(mLiveTVSelectedData);
    }

    @Override
    public void onCancelStopRecordDialog() {
        mHLSPlayerFragment.playResume();
        HDMIObserver hdmiObserver = HDMIObserver.getInstance(mContext);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        }
    }


    @Override
    public void handleParentalControlClick() {
        isParentalFlowStarted = true;

        // One PIN dialog is created and reused; a correct PIN opens the parental settings through
        // controlPinResponseListener.
        if (mPinDialog == null) {
            mPinDialog = new ParentalControlPinDialog(mActivity,
                    controlPinResponseListener, false);
        }

        mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
    }


    private void updateActionBarVisibilty(boolean isShow) {
        if (isShow) {
            mHomeActivityActionBar.setVisibility(View.VISIBLE);
        } else {
            mHomeActivityActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCommandSuccess(Command c) {
        Message msg = new Message();
        // Confirmation after a DVR task: the schedule fetch checks the program. Not scheduled
        // means fetch active recordings and stop; scheduled sets the counter to 1 and fetches
        // active recordings in 15 s. An active fetch showing recording ends polling; otherwise
        // counter 1 polls again in 45 s, and counter 2 fetches the schedule once more and stops.
        if (c instanceof GetActiveRecordingCmd) {
            msg.arg1 = 0;
            refreshHandler.sendMessage(msg);
            Program prog = LiveTVUtils.getProgramFromHydraChannel(mLiveTVSelectedData);
            if (mIsDvrTaskSuccess && prog != null) {
                if (FiosTVApplication.getDvrCache().isProgramRecording(prog)) {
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
                            break;
                    }
                }
            }
        } else if (c instanceof GetScheduleListWDetailsCmd) {
            Program prog = LiveTVUtils.getProgramFromHydraChannel(mLiveTVSelectedData);
            if (mIsDvrTaskSuccess && prog != null) {
                if (!FiosTVApplication.getDvrCache().isProgramScheduled(prog)) {
                    fetchActiveRecordingData();
                    mIsDvrTaskSuccess = false;
                } else {
                    mActiveRecordingCallCounter++;
                    scheduleActiveRecordingDataCall(15000);
                }
            }

        } else if (c instanceof GetMsvProfileCmd) {
            makeRestrictionCall();
        } else if (c instanceof TvListingFavoriteTaskCmd) {
            // For the favourite task, arg2 9 re-registers with the manager for fresh data and 10
            // reports an add or delete.
            msg = ((TvListingFavoriteTaskCmd) c).getMessage();
            int mFavoriteTaskType = msg.arg2;
            switch (mFavoriteTaskType) {
                case 9:
                    if (!isFinishing()) {
                        mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory, mSelectedFilterViewIndex, mSelectedHDIndex, this);
                    }
                    break;
                case 10:
                    favoriteAddelTaskSuccess(msg);
                    break;
            }
        }
    }

    private void favoriteAddelTaskSuccess(Message msg) {
        if (!isFinishing()) {
            TVLisitngUtils.cancelProgressDialog();
            String strDialog;
            Bundle bundle = msg.getData();
            // msg.obj is a Boolean, true for added and false for removed, which picks the snackbar
            // text and the analytics event.
            boolean isFavAddDel = (Boolean) msg.obj;
            if (!isFavAddDel) {
                strDialog = getString(R.string.status_pgm_detail_success_favdel);
                TrackingHelper.trackDVRInteractions("remove favorite", null);
                HydraAnalytics.getInstance().logRemoveFavorite(bundle.getString("channelName", ""),
                        bundle.getInt("channelNumber", 0));
            } else {
                strDialog = getString(R.string.status_pgm_detail_success_favadd);
                TrackingHelper.trackDVRInteractions("add favorite", null);
                HydraAnalytics.getInstance().logAddToFavorite(bundle.getString("channelName", ""),
                        bundle.getInt("channelNumber", 0));
            }
            if (mLiveTVSelectedData.getProgram() != null) {
                HydraProgram p = mLiveTVSelectedData.getProgram();
                // The block state is recomputed for the selection before its details, star
                // included, are redrawn.
                isBlocked = p != null &&
                        ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                p.getMprat(),
                                p.isTvShow(),
                                mContext) && !isUnblockedChannel();
            }
            setDetails(mLiveTVSelectedData, isBlocked);
            mWatchNowDataManager.onFavoriteFilterChange();
            mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory, mSelectedFilterViewIndex, mSelectedHDIndex, this);
            CommonUtils.showSnackBar(mActivity.findViewById(android.R.id.content), strDialog, mContext);

        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        // Active-recording errors pass their code in arg1 ("-1" when there is none, -1 when it is
        // non-numeric) and stop polling; schedule errors only stop polling.
        if (c instanceof GetActiveRecordingCmd) {
            mIsDvrTaskSuccess = false;
            String errorCode = "-1";
            if (e instanceof FiosError) {
                errorCode = ((FiosError) e).getErrorCode();
            } else if (e instanceof FiOSServiceException) {
                errorCode = ((FiOSServiceException) e).getErrorCode();
            }
            Message msg = new Message();
            try {
                msg.arg1 = Integer.parseInt(errorCode);
            } catch (NumberFormatException numFormatException) {
                MsvLog.e(TAG, numFormatException + numFormatException.getMessage());
                msg.arg1 = -1;
            }
            refreshHandler.sendMessage(msg);
            mIsDvrTaskSuccess = false;
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
            }
        } else if (c instanceof GetScheduleListWDetailsCmd) {
            mIsDvrTaskSuccess = false;
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
            }
        } else if (c instanceof GetMsvProfileCmd) {
            String errorCode = "-1";
            if (e instanceof FiosError) {
                errorCode = ((FiosError) e).getErrorCode();
            } else if (e instanceof FiOSServiceException) {
                errorCode = ((FiOSServiceException) e).getErrorCode();
            }
            // Profile errors: "320" becomes FM0009 and every other code becomes -1. The dialog
            // shown then ends playback and finishes the activity when it is dismissed.
            if (errorCode.equals("320")) {
                errorCode = "FM0009";
            } else {
                errorCode = "-1";
            }
            if (!isFinishing()) {
                if (mHLSPlayerFragment != null) {
                    mHLSPlayerFragment.stopHandler();
                }
                showErrorMsg(errorCode);
            }
        } else if (c instanceof TvListingFavoriteTaskCmd) {
            // Favourite errors are handled here while the activity runs, and the view is reset
            // only when no favourites are loaded. Once the activity is finishing, the exception
            // goes out as an "ltv_fav_error" broadcast instead.
            if (!isFinishing()) {
                TVLisitngUtils.cancelProgressDialog();
                MsvLog.e(TAG, "OnCommand Error....favorite");
                Message msg = ((TvListingFavoriteTaskCmd) c).getMessage();
                if (msg != null && msg.getData() != null) {
                    boolean isFavAddDel = msg.getData().getBoolean("favorite_action");
                    String errorMessage = CommonUtils.getErrorMessage(mContext, e);
                    if (mFavList == null || mFavList.isEmpty()) {
                        MsvLog.e(TAG, "Resetting Favorite filter");
                        handleError(e);
                    }
                    if (msg.arg2 == 10) {
                        if (!isFavAddDel) {
                            TrackingHelper.trackDVRInteractions("remove favorite", errorMessage);
                        } else {
                            TrackingHelper.trackDVRInteractions("add favorite", errorMessage);
                        }
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("ltv_fav_error", e);
                intent.setAction("ltv_fav_error");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void dvrManagerOnError(Message msg) {
        // Only FiosError payloads produce an alert.
        if (msg != null && msg.obj != null && msg.obj instanceof FiosError) {
            String errorTitle = ((FiosError) msg.obj).getErrorTitle();
            String errorStr = CommonUtils.getErrorMessage(mContext, (FiosError) msg.obj);
            CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr, 0, "OK", null,
                    null, true, true, mActivity);
        }
    }

    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG, "showLoadingIndicator");
    }

    /**
     * No-argument overload, distinct from Context.registerReceiver: it registers hdmiReceiver for
     * the plugged and unplugged actions.
     */
    private void registerReceiver() {
        IntentFilter hdmiReceiverIntentFilter = new IntentFilter();
        hdmiReceiverIntentFilter.addAction("hdmi_plugged");
        hdmiReceiverIntentFilter.addAction("hdmi_unplugged");
        registerReceiver(hdmiReceiver, hdmiReceiverIntentFilter);
    }

    @Override
    public void actionOnHdmiPlugged() {
        // The video stops before the HDMI alert appears; the alert's result comes back to
        // hdmiResultReceiver.
        if (mHLSPlayerFragment != null) {
            mHLSPlayerFragment.stopCurrentVideoOnHDMIPlugged();
        }
        VerizonPlayerDialog.showHdmiAlertDialog(mActivity, hdmiResultReceiver);
    }

    @Override
    public void actionOnHdmiUnplugged() {
        finish();
    }

    @Override
    public void onHydraAuthSuccess(int statusCode) {
        if (statusCode == 0) {
            updateVZTokenOnPlayer();
        }
    }

    @Override
    public void onHydraAuthFailure(int statusCode) {
        MsvLog.i(TAG, "onHydraAuthFailure");

    }

    @Override
    public void onHydraError(Message message) {
        MsvLog.i(TAG, "onHydraError");

    }

    @Override
    public void airplaneModeEnabled() {
        MsvLog.i(TAG, "airplaneModeEnabled");

    }

    @Override
    public void airplaneModeDisabled() {
        MsvLog.i(TAG, "airplaneModeDisabled");

    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        // When online, records the program last built by updateRecordingStatus, clearing the
        // parental flow and marking a recording in flight; then shows the picked box's name.
        if (mOptionDialog != null) {
            mOptionDialog.dismiss();
        }
        if (CommonUtils.isConnectedToInternet()) {
            mIsRecordingGoingOn = true;
            mHLSPlayerFragment.setParentalFlow(false);
            mDVRManager.processDVRRecord(program);
        } else {
            CommonUtils.displayNetworkMsgNotExit(mActivity);
        }
        if (mSetTopBoxView != null) {
            mSetTopBoxTextView.setText(FiosTVApplication.getInstance()
                    .getUserProfile()
                    .getSetTopName(selectedStbId));
        }
    }

    /**
     * Twin of changeLiveTVChannel for the last-channel button; the same channel number does
     * nothing. The parental test exempts out-of-home channels, and a channel with no program
     * returns right after the swap. The unblocked index is always reset, and positionClicked is
     * taken from moveToSelectedPosition.
     */
    private void changeLiveTVChannelToLastWatchChannel(HydraChannel livetv) {
        if (livetv != null && mLiveTvDataClick != null) {
            int lastChannel = livetv.getNumber();
            int CurrentChannel = mLiveTvDataClick.getNumber();
            if (lastChannel != CurrentChannel) {
                CommonUtils.setRecentlyWatchedChannel(livetv);
                if (!mIsRemoved) {
                    CommonUtils.setLastTvChannel(mLiveTvDataClick);
                }
                mIsRemoved = false;
                mLiveTvDataClick = livetv;
                if (HydraActivationErrorHandler.isHydraActivationError()) {
                    HydraActivationErrorHandler hydraHanler = new HydraActivationErrorHandler(this);
                    hydraHanler.showError(true, null);
                    mHLSPlayerFragment.pausePlayer();
                } else {
                    HydraProgram p = livetv.getProgram();
                    if (p == null) {
                        return;
                    }
                    if (!LiveTVUtils.isOOHDisneyABCChannel(livetv) &&
                            ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                    p.getMprat(),
                                    p.isTvShow(),
                                    mContext) && !isUnblockedChannel()) {
                        isBlocked = true;
                        mHLSPlayerFragment.setParentalFlow(true);
                        MsvLog.i(TAG, "positionUnBlocked.............." + positionUnBlocked);
                        CommonUtils.setCurrentPlayingLivetvChannelNum(null);
                        mHLSPlayerFragment.pausePlayer();
                        setPlayerVisibility(PARENTAL_BLOCK);
                    } else if (isUnSubscribedChannel(mLiveTvDataClick)) {
                        showUnsubscribedMsg();
                    } else if (InstantActivationUtil.isMODTVEnabled(getApplicationContext()) && InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())){
                        showDeactivatedMsg();
                    } else {
                        isBlocked = false;
                        mHLSPlayerFragment.setParentalFlow(false);
                        MsvLog.d(TAG, "position != positionClicked...............  ");
                        MsvLog.d(TAG, "positionClicked ..........   " + positionClicked);
                        setPlayerVisibility(PLAY_LIVE_TV);
                        CommonUtils.setCurrentPlayingLivetvChannelNum(String.valueOf(mLiveTvDataClick.getNumber()));
                        mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
                        if (mHLSPlayerFragment.isPlayerPaused() || mHLSPlayerFragment.isPlayerStopped()
                                || mLiveTvDataClick.getNumber() != mLiveTVSelectedData.getNumber()) {
                            if (!CommonUtils.getHdmiState()) {
                                mTempChannel = mLiveTvDataClick.getNumber();
                                mHLSPlayerFragment.updateLiveTVChannel();
                            }
                        }
                    }
                }
                mLiveTVSelectedData = livetv;
                positionUnBlocked = -1;
                mHorizontalListAdapter.resetUnblockedIndex();
                notifyUIHandler.sendEmptyMessage(0);
                moveToSelectedPosition();
                setDetails(mLiveTvDataClick, isBlocked);
                unblockedProgramCleanup();
                positionClicked = selectedPosition;
                mListUpdateHandle.sendEmptyMessage(0);
                if ((LiveTVUtils.isOOHNBCULocalChannel(livetv) || LiveTVUtils.isOOHDisneyABCChannel(livetv)) &&
                        !CommonUtils.isGpsEnabled()) {
                    showLocationUnAvailableMsg();
                }
            }
        }
    }

    @Override
    public void onFavoriteSuccess(Message msg) {
        // Acts only in favourites view: a validated list goes to the manager for the time slot,
        // and an empty one clears the strip. Exceptions are logged.
        if (!isFinishing()) {
            try {
                if (isFavoriteSelected()) {
                    List<Integer> list = LiveTVUtils.validateFavs(msg);
                    int timeSlot = msg.getData().getInt("fav_time_slot");
                    if (list != null && !list.isEmpty()) {
                        mWatchNowDataManager.updateFavChannels(list, timeSlot);
                    } else {
                        mFavList.clear();
                        updateAdaptersWithList(mFavList);
                    }
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onRequestSend(int taskType, String msg) {
        if (!isFinishing()) {
            CommonUtils.showFiOSProgressDialog(2,
                    msg, null, true, true, false, 0, null, mActivity);
        }
    }

    private void showNoSTBAlert() {
        // "Error" is the fallback title. An alert already visible with the same id is closed
        // first, so only one shows.
        String errorTitle = "Error";
        String errorStr = AppUtils.getErrorObject("FM0093").getErrorMessage();
        FiosError errorObj = AppUtils.getErrorObject(String.valueOf("FM0093"));
        if (errorObj != null) {
            errorTitle = errorObj.getErrorTitle();
        }
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
        CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr, 0, getString(R.string.ok),
                null, null, true, true, this);
    }

    @Override
    public void lastChannelClicked() {
        // Same action as the channel-return button.
        if (CommonUtils.getLastTvChannel() != null) {
            changeLiveTVChannelToLastWatchChannel(CommonUtils.getLastTvChannel());
        }
    }

    @Override
    public void onChannelsUpdate(ChannelMetaData metaData, List<HydraChannel> channelList) {
        // Ignored once finishing. An empty list sends what=3, which collapses the strip; otherwise
        // the list replaces mLiveTVList, and the category list is filled if it is still empty.
        if (isFinishing()) {
            return;
        }
        int code = 1;
        if (channelList == null || channelList.isEmpty()) {
            code = 3;
        } else {
            mLiveTVList = channelList;
            if (mCategoryList==null || mCategoryList.isEmpty()) {
                mCategoryList=LiveTVUtils.getCategoryList();
            }
        }
        // The selection is re-bound to the list's equal object. Failing that, and only when
        // ifFromWN is false, it is re-bound to the first channel with the same AFS id ignoring
        // case; a selection found that way at index 12 sets positionClicked to 12.
        if (mLiveTVSelectedData != null && channelList != null) {
            int index = channelList.indexOf(mLiveTVSelectedData);
            if(index > -1) {
                mLiveTVSelectedData = channelList.get(index);
                mLiveTvDataClick = mLiveTVSelectedData;
                positionClicked = index;
            } else if(!ifFromWN) {
                // fall back to matching the selected channel by its AFS id
                for (HydraChannel hydraChannel : channelList) {
                    if(hydraChannel.getAfsId().equalsIgnoreCase(mLiveTVSelectedData.getAfsId())) {
                        mLiveTVSelectedData = hydraChannel;
                        mLiveTvDataClick = mLiveTVSelectedData;
                        positionClicked = channelList.indexOf(mLiveTVSelectedData);
                        break;
                    }
                }
            }
        }
        // update ui using handler
        if(!ifFromWN) {
            if (isForcePlay) {
				isForcePlay = false;
                mPlayLTVHandler.sendEmptyMessage(0);
            }
        }
        mHandle.sendEmptyMessage(code);
        // Page bookkeeping is reset, so pages for the new list are requested again by the
        // idle-scroll run 300 ms later.
        progPages.clear();
        mScrollHandler.sendEmptyMessageDelayed(1, 300);
        }

    @Override
    public void onFavoriteUpdate(ChannelMetaData metadat, List<HydraChannel> channelList) {
        if (isFinishing()) {
            MsvLog.d(TAG, "From Program callback Fragemnt not visible");
            return;
        }
        // The list is copied into mFavList, so the lock object of mFavoriteHandler stays the same.
        // If the re-bound selection is the last favourite, a retune is queued.
        int code = 1;
        if (channelList == null || channelList.isEmpty()) {
            code = 3;
            mFavList.clear();
        } else {
            mFavList.clear();
            mFavList.addAll(channelList);
            if (mLiveTVSelectedData != null) {
                int index = channelList.indexOf(mLiveTVSelectedData);
                if (index > -1) {
                    mLiveTVSelectedData = channelList.get(index);
                    mLiveTvDataClick = mLiveTVSelectedData;
                    positionClicked = index;
                }
                if (positionClicked == (mFavList.size() - 1)) {
                    deleyhandler.sendEmptyMessageDelayed(1, 10);
                }
            }
        }

        mFavoriteHandler.sendEmptyMessage(code);
    }

    @Override
    public void onProgramsUpdate(ChannelMetaData metadat, List<HydraChannel> progList,
                                 int pgno) {
        if (isFinishing()) {
            return;
        }
        MsvLog.d(TAG, "Program List for page : " + pgno);
        // Page pgno arrived. An empty page collapses the strip; otherwise the list replaces
        // mLiveTVList, the page is recorded, and a selection at the last index queues a retune.
        if (progList == null || progList.isEmpty()) {
            mHandle.sendEmptyMessage(3);
            return;
        }
        mLiveTVList = progList;
        if (!progList.isEmpty()) {
            updateListView(mLiveTVList);
            progPages.add(pgno);
            if (positionClicked == mLiveTVList.size() - 1) {
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
        }
        mHorizontalListAdapter.notifyDataSetChanged();
        if (mLiveTVSelectedData != null) {
            mListUpdateHandle.sendEmptyMessage(0);
            int index = progList.indexOf(mLiveTVSelectedData);
            if (index > -1) {
                mLiveTVSelectedData = progList.get(index);
            }

            HydraProgram p = mLiveTVSelectedData.getProgram();

            // With a program recorded as playing, an unblocked channel whose new program has a
            // blocking rating loses its unblock; a blocked program that is not unblocked then
            // pauses behind the parental overlay.
            if (previousProgram != null) {
                if (isUnblockedChannel() && isProgramChanged() &&
                        p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                p.getMprat(), p.isTvShow(), mContext)) {
                    FiosTVApplication.setUnblockedLiveTVProgram(null);
                }

                // Like onDatasetChanged, this sets the static isBlocked, so the details show the
                // blocked title and the player stays paused.
                if (p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                        p.getMprat(), p.isTvShow(), mContext) && !isUnblockedChannel()) {
                    isParentalFlowStarted = true;
                    mHLSPlayerFragment.setParentalFlow(true);
                    isBlocked = true;
                    CommonUtils.setCurrentPlayingLivetvChannelNum(null);
                    mHLSPlayerFragment.mIsBlockedChannelSwipe = true;
                    mHLSPlayerFragment.pausePlayer();
                    setPlayerVisibility(PARENTAL_BLOCK);
                    setDetails(mLiveTVSelectedData, isBlocked);
                    mHorizontalListAdapter.resetUnblockedIndex();
                }
            } else {
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
            // The selection falls back to the tuned channel, and the unblocked index survives only
            // at the tuned position.
            mLiveTVSelectedData = mLiveTvDataClick;
            if (positionUnBlocked != positionClicked) {
                positionUnBlocked = -1;
                mHorizontalListAdapter.resetUnblockedIndex();
                notifyUIHandler.sendEmptyMessage(0);
            }
            moveToSelectedPosition();
            unblockedProgramCleanup();

            mListUpdateHandle.sendEmptyMessage(0);
            // The last index is tuned at once; otherwise a retune is queued while the player is
            // not paused.
            if (positionClicked == mLiveTVList.size() - 1) {
                scrollToPosition(positionClicked);
                changeLiveTVChannel(positionClicked);
            }else if (!mHLSPlayerFragment.isPlayerPaused()) {
                deleyhandler.sendEmptyMessageDelayed(1, 10);
            }
            // The watch-here events are sent once per launch that came with no program data.
            if (isNoProgramData && mLiveTVSelectedData != null) {
                TrackingHelper.trackWatchHereEvent(mLiveTVSelectedData);
                HydraAnalytics.getInstance().logWatchHereEvent(mLiveTVSelectedData);
                isNoProgramData = false;
            }
        }
    }

    @Override
    public void onError() {
        // Data errors collapse the strip and make the current view the fallback index.
        if (isFinishing()) {
            return;
        }
        MsvLog.d(TAG, "Error");
        mHandle.sendEmptyMessage(3);
        mLastSelectedFilterViewIndex = mSelectedFilterViewIndex;
    }

    private void updateFavSlotData() {
        HydraProgram p = mLiveTVSelectedData.getProgram();
        // This local flag shadows the static isBlocked, which is left unchanged here.
        boolean isBlocked = false;

        if (p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                                            p.getMprat(), p.isTvShow(), mContext) &&
                                            !isUnblockedChannel()) {
            isBlocked = true;
        }
        setDetails(mLiveTVSelectedData, isBlocked);
        updateAdapters();
    }

    private void updateSlotData () {
        boolean isContentToBlock = false;
        // The block state is read from the title currently shown: the blocked text keeps the
        // details blocked after the adapters are refreshed.
        if (mTitleText.getText().toString().equals(getString(R.string.blocked_content))) {
            isContentToBlock = true;
        }
        onSortByUpdate(mSelectedSortby);
        updateAdapters();
        mLastSelectedFilterViewIndex = mSelectedFilterViewIndex;
        setDetails(mLiveTVSelectedData, isContentToBlock);
        mHLSPlayerFragment.setLiveTVData(mLiveTVSelectedData);
    }

    private void clearAllPrograms() {
        // Drops both the local page bookkeeping and the manager's program cache.
        progPages.clear();
        if (mWatchNowDataManager != null) {
            mWatchNowDataManager.clearAllPrograms();
        }
    }

    private void updateAdapters() {
        // A null list asks the manager again; otherwise the list goes to the adapter. The progress
        // bar hides either way.
        if (isFavoriteSelected()) {
            if (mFavList == null) {
                mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory,
                                                      mSelectedFilterViewIndex, mSelectedHDIndex, this);

            } else {
                updateAdaptersWithList(mFavList);
            }
        } else {
            if (mLiveTVList == null) {
                mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory,
                                                      mSelectedFilterViewIndex, mSelectedHDIndex, this);
            } else {
                updateAdaptersWithList(mLiveTVList);
            }
        }
        hideGalleryProgressBar();
    }

    private void updateAdaptersWithList(List<HydraChannel> list) {
        // Pushes the list with the sort index and re-finds the selection's position. If the
        // selection is the unblocked channel its mark is restored; the strip then scrolls there
        // and is resized.
        WeakReference<FiosPlayerActivity> refrerence = new WeakReference<FiosPlayerActivity>(this);
        FiosPlayerActivity activity = refrerence.get();
        if (activity.isFinishing() || mHorizontalListAdapter == null || list == null) {
            return;
        }

        mHorizontalListAdapter.setList(list, mSelectedSortby);
        positionClicked = getSelectedPositionInList();
        if(isUnblockedChannel())
            mHorizontalListAdapter.setUnblockedIndex(positionClicked);
        scrollToPosition(positionClicked);
        updateListView(list);
    }

    private void scrollToPosition(int position) {
        // Adapters are attached on first use; a -1 position selects item 0 in the gallery.
        if(mGallery != null) {
            if (mGallery.getAdapter() == null) {
                mGallery.setAdapter(mHorizontalListAdapter);
            }
            mGallery.setSelection(position == -1 ? 0 : position);

        }
        if (mListView != null) {
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mHorizontalListAdapter);
            }
            mListView.smoothScrollToPositionFromTop(position, 0);
        }
    }

    private void onUpdateFilter () {
        // Shows the progress bar and debounces: two filter changes within 200 ms cause one reload.
        showGalleryProgressBar();
        mUpdateFilterHandler.removeMessages(1);
        mUpdateFilterHandler.sendEmptyMessageDelayed(1, 200);
    }

    private void onFavoriteFilterUpdate() {
        // Favourites are cleared at once and reloaded 200 ms later, with repeated calls collapsing
        // into one reload.
        mFavList.clear();
        mFavoriteFilterUpdateHandler.removeMessages(1);
        mFavoriteFilterUpdateHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Requests program data for the visible pages. The page starts from the first visible row, but
     * a selectedPosition or positionClicked that is set and not zero takes precedence. The
     * subscribed view also requests the last visible page when it differs; the all view requests
     * the next page when the last lies beyond the first; the favourites view only loads
     * thumbnails.
     */
    private void handleScrollIdleState(AdapterView<?> view) {
        mHorizontalListAdapter.setCanLoadImage(true);
        if(isSubscribedFilterSelected()){
            int firstVisibleItem = view.getFirstVisiblePosition();
            int visibleItemCount = view.getChildCount();
            int fPage = LiveTVUtils.getPageNumber(firstVisibleItem);
            if (selectedPosition != -1 && selectedPosition != 0 )
                fPage = LiveTVUtils.getPageNumber(selectedPosition);
            else if (positionClicked != -1 && positionClicked != 0 )
                fPage = LiveTVUtils.getPageNumber(positionClicked);
            mWatchNowDataManager.requestSubscribedPrograms(view, progPages, 0, fPage);
            LiveTVUtils.loadThumbsPosterForSplitView(mContext, view, mHorizontalListAdapter.getUnblockedIndex());
            int lPage = LiveTVUtils.getPageNumber(firstVisibleItem + visibleItemCount);
            MsvLog.d(TAG, "FisrtPage : " + fPage + " & LastPage : " + lPage);
            if (lPage != fPage)
                mWatchNowDataManager.requestSubscribedPrograms(view, progPages, 0, lPage);
        }else if(isFavoriteSelected()){
            LiveTVUtils.loadThumbsPosterForSplitView(mContext, view, mHorizontalListAdapter.getUnblockedIndex());
        }
        else if(isAllFilterSelected()) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int visibleItemCount = view.getChildCount();
            int fPage = LiveTVUtils.getPageNumber(firstVisibleItem);
            int lPage = LiveTVUtils.getPageNumber(firstVisibleItem + visibleItemCount);
            if (selectedPosition != -1 && selectedPosition != 0 )
                fPage = LiveTVUtils.getPageNumber(selectedPosition);
            else if (positionClicked != -1 && positionClicked != 0 )
                fPage = LiveTVUtils.getPageNumber(positionClicked);

            LiveTVUtils.requestProgramForPage(view, mWatchNowDataManager, progPages, fPage);
            LiveTVUtils.loadThumbsPosterForSplitView(mContext, view, mHorizontalListAdapter.getUnblockedIndex());
            MsvLog.d(TAG, "FisrtPage : " + fPage + " & LastPage : " + lPage);
            if (lPage > fPage) {
                LiveTVUtils.requestNextProgramPage(view, mWatchNowDataManager, progPages);
            }
        }
    }

    private void handleScrollChange(AdapterView<?> view, int scrollState) {
        // 0: idle, 1: touch scroll, 2: fling
        switch (scrollState) {
            case 0:
                handleScrollIdleState(view);
                break;
            case 1:
                // Touch scrolling and idle enable image loading; a fling disables it until
                // scrolling slows.
                mHorizontalListAdapter.setCanLoadImage(true);
                break;
            case 2:
                mHorizontalListAdapter.setCanLoadImage(false);
                break;
        }
    }

    @Override
    public void onDatasetChanged() {
        // Ignored when finishing or without an adapter. The adapter is redrawn and the selection
        // re-bound to its list's equal object before the same parental check as in
        // onProgramsUpdate runs.
        if (isFinishing() || mHorizontalListAdapter == null) {
            return;
        }
        mHorizontalListAdapter.notifyDataSetChanged();
        List<HydraChannel> lst = mHorizontalListAdapter.getList();
        if (lst == null || lst.isEmpty())
            return;
        int index = lst.indexOf(mLiveTVSelectedData);
        if (index > -1) {
            mLiveTVSelectedData = lst.get(index);
        }
        // This mirrors the parental check in onProgramsUpdate.
        HydraProgram p = mLiveTVSelectedData.getProgram();

        if (previousProgram != null) {
            if (isUnblockedChannel() && isProgramChanged() &&
                    p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                            p.getMprat(), p.isTvShow(), mContext)) {
                FiosTVApplication.setUnblockedLiveTVProgram(null);
            }

            if (p != null && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(),
                    p.getMprat(), p.isTvShow(), mContext) && !isUnblockedChannel()) {
                isParentalFlowStarted = true;
                mHLSPlayerFragment.setParentalFlow(true);
                isBlocked = true;
                CommonUtils.setCurrentPlayingLivetvChannelNum(null);
                mHLSPlayerFragment.mIsBlockedChannelSwipe = true;
                mHLSPlayerFragment.pausePlayer();
                setPlayerVisibility(PARENTAL_BLOCK);
                setDetails(mLiveTVSelectedData, isBlocked);
                mHorizontalListAdapter.resetUnblockedIndex();
            }
        } else {
            deleyhandler.sendEmptyMessageDelayed(1, 10);
        }
    }

    @Override
    public void getFavoriteChannels(int type, int timeSlot) {
        if (isFinishing()) {
            return;
        }
        // Favourite requests need a box; without one, the alert shows and the view falls back to
        // the last index.
        if (!CommonUtils.checkForSTB()) {
            showNoSTBAlert();
            onViewUpdate(mLastSelectedFilterViewIndex);
            return;
        }
        String stbId = FiosTVApplication.userProfile.getStbId();
        mFavouriteManager.getLiveTVFavoriteChannels(type, stbId, timeSlot);
    }

    /**
     * Loads favourites for the current view index and the profile's box; results arrive through
     * the favourite manager callbacks.
     */
    public void fetchFavoriteChannels() {
        if (mFavouriteManager != null) {
            String stb = FiosTVApplication.userProfile.getStbId();
            MsvLog.d(TAG, "Request send for STB id : " +
                    stb + " , STB name : " + FiosTVApplication.userProfile.getDisplay());
            MsvLog.prodLogging(TAG_PROD, "Request send for STB id : " +
                    stb + " , STB name : " + FiosTVApplication.userProfile.getDisplay());
            mFavouriteManager.loadFavotrites(mSelectedFilterViewIndex, stb);
        }
    }

    /**
     * View indexes: 0 subscribed, 1 favourites, 2 all, as used by the three is*Selected checks.
     */
    private boolean isFavoriteSelected() {
        return (mSelectedFilterViewIndex == 1);
    }

    private void vmsNTFYTunerError(Object response) {
        if (response != null) {
            ((TuneErrorNotification) response).getChNum();
            String tunerStatus = ((TuneErrorNotification) response).getTunerStatus();
            // NOTSUBSCRIBED shows inline message 1 and NOTAVAILABLE message 2; other statuses are
            // ignored.
            if (tunerStatus != null && tunerStatus.equalsIgnoreCase("NTFY_CHANNEL_NOTSUBSCRIBED")) {
                showInlineMessageInPlayer(1);
            } else if (tunerStatus != null && tunerStatus.equalsIgnoreCase("NTFY_CHANNEL_NOTAVAILABLE")) {
                showInlineMessageInPlayer(2);
            }
        }
    }

    private void vmsNtfyTunerTuneComplete(Object response) {

        // Playback resumes only for the channel marked as playing. The number is compared as text,
        // so channel 7 matches "7".
        int channelNo = ((TuneErrorNotification) response).getChNum();
        if (mHLSPlayerFragment != null && CommonUtils.getCurrentPlayingLiveTvChannelNum() != null) {
            if (CommonUtils.getCurrentPlayingLiveTvChannelNum().equalsIgnoreCase("" + channelNo)) {
                if (mHLSPlayerFragment != null) {
                    mHLSPlayerFragment.playVideo("");
                }
            }
        }
    }

    private void vmsNtfyTnrSessionTerminated() {
        // Runs on the UI thread: the fragment's handler stops and the bumped-off dialog appears.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mHLSPlayerFragment != null) {
                    mHLSPlayerFragment.stopHandler();
                }
                showEUMDialog(false);
            }
        });
    }

    private void vmsNtfyPPVStatus() {
        // Posted through handler, so it runs on the main thread, and it applies only to non-cloud
        // playback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mHLSPlayerFragment != null && !mHLSPlayerFragment.getisOTTEnable()) {
                    mHLSPlayerFragment.setPPVChannelStatus(true);
                }
            }
        });
    }

	private void vmsNtfyCEDeviceProvisioned() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only for non-cloud playback: FM0048 is shown inline, the last channel is
				// cleared, the video stops, and mIsRemoved keeps the next change from saving this
				// channel as the last one.
				if (mHLSPlayerFragment != null
						&& !mHLSPlayerFragment.getisOTTEnable()) {
					FiosError e = AppUtils.getErrorObject("FM0048");
					String vmsRemoveMsg =  e.getErrorMessage();
					CommonUtils.setLastTvChannel(null);
					mHLSPlayerFragment.showInlineStringOnPlayer(vmsRemoveMsg, true);
					mHLSPlayerFragment.stopCurrentVideo();
					mIsRemoved = true;
				}
			}
		});
	}

	@Override
	public void onVmsNotificationProcessed(Object response ,int notificationType) {
		MsvLog.d(TAG, TAG + ":: notificationData Processed notificationType "
				+ notificationType);
		// Routing by notification type: 0 tuner error, 1 recording refresh, 9 to 11 session ended,
		// 4 device provisioned, 5 PPV, 12 tune complete; other types are ignored.
		switch (notificationType) {
		case 0 :
			vmsNTFYTunerError(response);
			break;

		case 1 :
			fetchActiveRecordingData();
			break;
		case 9 :
		case 10 :
		case 11 :
			vmsNtfyTnrSessionTerminated();
			break;

		case 4 :
			vmsNtfyCEDeviceProvisioned();
			break;

		case 5 :
			vmsNtfyPPVStatus();
			break;
		case 12 :
			vmsNtfyTunerTuneComplete(response);
			break;

		default :
			break;
		}
	}

	/***
	 * Shows an inline message of the given type in the player.
	 */
	public void showInlineMessageInPlayer(int msgType) {
		// Sends player event 21 with msgType as its first argument.
		if (mHLSPlayerFragment != null) {
			mHLSPlayerFragment.onPlayerEvent(21,
					msgType, 0);
		}
	}

	@Override
	public void tvlChannelListUpdated() {
		if(mHorizontalListAdapter != null) {
			mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
		}
	}

	/** Show EUM Connection Failure Dialog */
	private void showEUMDialog(boolean isNBIErr) {

		// Bumped-off dialog. With another provisioned box it offers that box, cloud and dismiss;
		// without one, only cloud and dismiss. No other box gives error 9102 (9100 when isNBIErr),
		// another box gives 9103 (9101). Back dismisses and finishes, and outside taps are
		// ignored.
		if (!isFinishing()) {
			if(null!=mHLSPlayerFragment){
				mHLSPlayerFragment.setBumpOff(true);
			}

			FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(FiosPlayerActivity.this);
			String stbId = VmsMobilityController.getInstance().getNextProvisionedBox_STBID();
			boolean isOtherBoxAvailable =(stbId != null) ? true : false;
			String errorId="";

			if(!isOtherBoxAvailable) {
				if(!isNBIErr){
					errorId="9102";
				} else {
					errorId="9100";
				}	

				alertDialog.setPositiveButton(mContext.getResources().getString(
						R.string.cloud), new DialogEventListener(2,null));

				alertDialog.setNegativeButton(mContext.getResources().getString(R.string.dismiss),
						new DialogEventListener(3,null));

			} else if(isOtherBoxAvailable) {
				if(!isNBIErr){
					errorId="9103";
				}else{
					errorId="9101";
				}	
				alertDialog.setNeutralButton(
						mContext.getResources().getString(
								R.string.select_other__box),
								new DialogEventListener(1,
										stbId));

				alertDialog.setPositiveButton(mContext.getResources().getString(
						R.string.cloud), new DialogEventListener(2,null));

				alertDialog.setNegativeButton(mContext.getResources().getString(R.string.dismiss),
						new DialogEventListener(3,null));

			}
			FiosError fiosError = AppUtils.getErrorObjectForVMSRequest(errorId);
			alertDialog.setTitle(fiosError.getErrorTitle());
			alertDialog.setMessage(fiosError.getErrorMessage());
			if(MasterConfigUtils.isPiscesEnabled()) {
				PiscesUtils.onError(fiosError.getErrorMessage());
			}
			FiOSAlertDialog dialog = alertDialog.create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
					}
					return true;
				}
			});
			TrackingHelper.trackVMSLiveTVStreamingErrors("Bumped Off", errorId + ":"+ fiosError.getErrorMessage());
			HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("Bumped Off", errorId, fiosError.getErrorMessage());
		}
	}

	@Override
	public void notifyError(Exception exception, int channelNo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showEUMDialog(true);
			}
		});
	}

	@Override
	public void updateABCMetaDataONUI(VPMedia mVPMedia, String zipCode) {
	}


	/**
	 * Click ids: 1 switches to the given box, 2 switches to cloud, 3 finishes; the dialog is
	 * dismissed after every click.
	 */
	class DialogEventListener implements DialogInterface.OnClickListener {
		private int mclick_id = 3;
		private String mStbID = null;

		DialogEventListener( int click_id , String stbID) {
			mclick_id = click_id;
			mStbID = stbID;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (mclick_id) {
			case 1:
				selectOtherBoxClick();
				break;

			case 2:
				selectOTTClick();

				break;

			case 3:
				finish();
				break;

			default:
				break;
			}
			dialog.dismiss();
		}

		/**
		 * Finishes first, then switches the streaming source and the box in use to mStbID.
		 */
		private void selectOtherBoxClick() {
			finish();
			VMSUtils.changeStreamingSourceToProvisionedBox(mStbID,true);
			FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId(mStbID);
			VmsMobilityController.getInstance().updateSelectedVmsBox(mStbID,true);
		}

		/**
		 * Stores "Cloud" as the streaming source, reloads the channel list and finishes; it does
		 * nothing without a fragment.
		 */
		private void selectOTTClick() {
			if(null != mHLSPlayerFragment){
				FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager("Cloud");
				TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
				tvlChannelManager.updateListFromDB();

				finish();
			}	
		}

	}

	@Override
	public void onUserInteraction() {
		// Any touch or key restarts the fragment's inactivity timer.
		mHLSPlayerFragment.resetUserInactivityHandlerInstance();
		super.onUserInteraction();
	}

	@Override
	public void onDvrUsageUpdateSuccess() {

	}

	
	@Override
	public void showProgressDialog() {
		
	}

	private void fetchActiveRecordingData() {
		String stbID = FiosTVApplication.userProfile.getStbId();
		// Without a box id nothing is sent; results arrive in onCommandSuccess and onCommandError.
		if (!TextUtils.isEmpty(stbID)) {
			GetActiveRecordingCmd activeRecordingCommand = new GetActiveRecordingCmd(
					FiosPlayerActivity.this, stbID, 6);
			activeRecordingCommand.execute();
		}
	}

	@Override
	public void onDvrUsageUpdateError() {

	}

	@Override
	public void onCSResponse(boolean isCSAvailable) {
		// If available, playback starts unless an out-of-home channel has GPS off, which shows the
		// location overlay instead; a deactivated channel stops the fragment's handler right after
		// starting. If unavailable, the handler and the player are stopped.
		if (isCSAvailable) {
			if ((!LiveTVUtils.isOOHNBCULocalChannel(mLiveTVSelectedData)
					&& !LiveTVUtils.isOOHDisneyABCChannel(mLiveTVSelectedData)
					|| CommonUtils.isGpsEnabled())) {
				initiatePlayBack();
				if (InstantActivationUtil
						.isMODTVEnabled(getApplicationContext())
						&& InstantActivationUtil.isChannelDeactivated(mLiveTVSelectedData.getAfsId())) {
					mHLSPlayerFragment.stopHandler();
				}
			} else {
				showLocationUnAvailableMsg();
			}

		} else {
			mHLSPlayerFragment.stopHandler();
			mHLSPlayerFragment.stopPlayer();
		}
	}

	@Override
	public void finishActivityCS() {
		finish();
	}


	/**
	 * This method to update listview and gallery with selected channel data
	 */
	private void moveToSelectedPosition() {

		// Recomputes selectedPosition and moves both strips there. When the channel is not found
		// the gallery selects 0, and positionClicked is updated only when the gallery exists.
		selectedPosition = getSelectedPositionInList();

        if (mGallery != null) {
            if(mGallery.getAdapter() == null) {
                mGallery.setAdapter(mHorizontalListAdapter);
            }
            if (selectedPosition == -1)
                mGallery.setSelection(0);
            else
                mGallery.setSelection(selectedPosition);
            positionClicked = selectedPosition;
        }
        if (mListView != null) {
            if(mListView.getAdapter() == null) {
                mListView.setAdapter(mHorizontalListAdapter);
            }
            MsvLog.v("fiosplayer", "selectedPosition.."+selectedPosition);
			mListView.smoothScrollToPositionFromTop(selectedPosition, 0);
		}
	}

	/**
	 * This method is to distinguish the subscribed selection
	 */
	private boolean isSubscribedFilterSelected() {
		return (mSelectedFilterViewIndex == 0);
	}

	/**
	 * This method to identify the select all filter
	 */
	private boolean isAllFilterSelected() {
		return (mSelectedFilterViewIndex == 2);
	}

	private void watchNowCategoryFilterHandle(Message msg) {
		// Applies the whole model from the popup.
		if (msg.obj != null && msg.obj instanceof BaseFilterModel) {
			BaseFilterModel baseFilterModel = (BaseFilterModel) msg.obj;
			watchNowFilterPopup.setBaseFilterModel(baseFilterModel);
			checkFilterResponse((LiveTvFilterModel) baseFilterModel);
		}
	}

	private void watchNowSortFilterHandle(Message msg) {
		// Only labels equal to the first or second sort entry are applied, each followed by
		// tracking.
		if (msg.obj != null && msg.obj instanceof BaseFilterModel) {
			BaseFilterModel baseFilterModel = (BaseFilterModel) msg.obj;
			watchNowFilterPopup.setBaseFilterModel(baseFilterModel);
			String[] sortList = mContext.getResources().getStringArray(R.array.livetv_sortby_array);
			if (((LiveTvFilterModel) baseFilterModel).getSortOption().equalsIgnoreCase(sortList[0])) {
				onSortByUpdate(0);
				trackLivePlayerFilter();
			} else if (((LiveTvFilterModel) baseFilterModel).getSortOption().equalsIgnoreCase(sortList[1])) {
				onSortByUpdate(1);
				trackLivePlayerFilter();
			}
		}
	}

	private void showFilterPopupWindow(View view, FilterConstants.FilterID filterID,boolean isShowButtons, boolean isApplyButtonEnabled) {

		// Toggles: an open popup closes; otherwise the fragment notes the filter start time and
		// the view popup opens.
		if (watchNowFilterPopup != null) {
			if (watchNowFilterPopup.isFilterPopupShown()) {
				dismissFilterPopup();
			} else {
				mHLSPlayerFragment.setStartTimeOnFilter();
				watchNowFilterPopup.showWatchNowFilterPopupWindow( view, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, isShowButtons ,true);
				watchNowFilterPopup.setFilterPopupShown(true);
			}
		}
	}

	private void dismissFilterPopup() {
		if (watchNowFilterPopup != null) {
			watchNowFilterPopup.dismissPopupWindow();
			watchNowFilterPopup.setFilterPopupShown(false);
		}
	}

	private void scheduleActiveRecordingDataCall(int interval) {
		// Replaces a pending poll with one after interval ms. Once onDestroy has nulled the
		// handler, it fetches at once and ends the confirmation.
		if (activeRecordingDataCallHandler != null) {
			activeRecordingDataCallHandler.removeMessages(1);
			activeRecordingDataCallHandler.sendEmptyMessageDelayed(1, interval);
		} else {
			fetchActiveRecordingData();
			mIsDvrTaskSuccess = false;
		}
	}

	private void trackLivePlayerFilter() {
		// Nothing is sent when all five values are empty. Otherwise filterBy is
		// view;hd;category;stb, for example "X;;;" when only the view is X, or null when all four
		// are empty, and an empty sort becomes null. The values are reset after sending.
		if (TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD) && TextUtils.isEmpty(mFilterCategory) && TextUtils.isEmpty(mFilterSTB) && TextUtils.isEmpty(mSortBy)) {
			MsvLog.i("FILTER:: ", "RETURNED:: \tFilterBy:: " + mFilterBy+ "  SORTBY:: " + mSortBy);
		} else {
			mFilterBy = mFilterView + ";" + mFilterHD + ";" + mFilterCategory + ";" + mFilterSTB;
			if(TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD) && TextUtils.isEmpty(mFilterCategory) && TextUtils.isEmpty(mFilterSTB)){
				mFilterBy = null;
			}
			if (TextUtils.isEmpty(mSortBy)) {
				mSortBy = null;
			}
			TrackingHelper.trackWatchNowFilterInteraction(userProfile.getDisplay(), mSortBy, mFilterBy);
			MsvLog.i("FILTER:: ", "\tFilterBy:: " + mFilterBy+ "  SORTBY:: " + mSortBy);
			resetTrackFilterValues();
		}
	}

	private void resetTrackFilterValues() {
		mFilterBy = "";
		mFilterView = "";
		mFilterHD = "";
		mFilterCategory = "";
		mFilterSTB = "";
		mSortBy = "";
	}

	public void setNoProgramData(boolean value) {
		isNoProgramData = value;
	}

	private void setViewText(TextView txtView, String viewValue,
			String hdValue, String categoryValue ) {
		// A value of "All", ignoring case, is left out: view "V", HD "All" and category "C" give
		// "V, C"; with all three set the text is "V, H, C".
		if(categoryValue.equalsIgnoreCase("All")) {
			if(hdValue.equalsIgnoreCase("All")) {
				txtView.setText(viewValue);
			} else {
				txtView.setText(viewValue + ", " + hdValue);
			}
		} else {
			if(hdValue.equalsIgnoreCase("All")) {
				txtView.setText(viewValue + ", " + categoryValue);
			}else {
				txtView.setText(viewValue + ", " + hdValue + 
						", " + categoryValue);
			}
		}
	}

	
	private void fetchDvrScheduleData() {
		// Fetches the schedule for lastSavedSetupBoxId; the result drives the confirmation in
		// onCommandSuccess.
		GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(
				this, lastSavedSetupBoxId);
		command.execute();
	}

	
	private void showGalleryProgressBar() {
		if (mGalleryProgressbar != null) {
			mGalleryProgressbar.setVisibility(View.VISIBLE);
		}
		if (mGalleryProgressbarForList != null) {
			mGalleryProgressbarForList.setVisibility(View.VISIBLE);
		}
	}

	private void hideGalleryProgressBar() {
		// Each bar is hidden only if it is shown.
		if (mGalleryProgressbar != null && mGalleryProgressbar.isShown()) {
			mGalleryProgressbar.setVisibility(View.GONE);
		}
		if (mGalleryProgressbarForList != null && mGalleryProgressbarForList.isShown()) {
			mGalleryProgressbarForList.setVisibility(View.GONE);
		}
	}

	private void showLocationUnAvailableMsg() {
		// Decides from the recently watched channel; the action bar title is cleared and the
		// fragment put into the parental flow before the geolocation overlay appears.
		if(LiveTVUtils.isOOHNBCULocalChannel(CommonUtils.getRecentlyWatchedTvChannel())
				|| LiveTVUtils.isOOHDisneyABCChannel(CommonUtils.getRecentlyWatchedTvChannel())){
			mHLSPlayerFragment.stopCurrentVideo();
			mHLSPlayerFragment.setParentalFlow(true);
			setActionBarTitle("");
			setPlayerVisibility(GEOLOCATION_LOCK);	
		}
	}

	private void startSettingsActivity() {
		// The location settings open in a new task, and the player is stopped and the activity
		// finished.
		Intent callGPSSettingIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callGPSSettingIntent);
		mHLSPlayerFragment.stopPlayerandFinishActivity();
	}

}
