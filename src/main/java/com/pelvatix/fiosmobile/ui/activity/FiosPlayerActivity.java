package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.VZTokenRefreshManager;
import com.pelvatix.fiosmobile.mm.player.VerizonPlayerDialog;
import com.pelvatix.fiosmobile.receivers.ConnectionReceiver;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CSRestrictionsManager;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Live TV player screen. It hosts the HLS player fragment, the channel list and its filter
 * drop-downs, and receives the parental control, DVR, connectivity, token and favourite callbacks
 * listed here.
 */
public class FiosPlayerActivity extends MenuActionsBaseActivity implements HLSVODFragment, BlackboardListener,
        ParentalControlPinResponseListener, WifiConnectivityListener, DVRManagerListener,
        LiveTVListUpdateListener, VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener,
        HydraAuthListsner, AirplaneModeListener, TVListingFavoriteManager.FavoriteListener,
        VmsNotificationListener, CSListener, TVLChannelManager.TVLChannelUpdateCallback,
        TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

    private static final String TAG = FiosPlayerActivity.class.getSimpleName();
    private static final String TAG_PROD = FiosPlayerActivity.class.getSimpleName();

    /**
     * State codes for what the player area shows. Value 3 is not used here; DIALOG_DISMISS and
     * DEACTIVATED hold it.
     */
    private static final int PLAY_LIVE_TV = 0;
    private static final int PARENTAL_BLOCK = 1;
    private static final int NOT_SUBSCRIBED = 2;

    private static final int REACTIVATION_FAILED = 4;
    /**
     * GEOLOCATION_LOCK is 5, the same value as FILTER_OPTION's low digit only by chance; they are
     * compared in separate places.
     */
    private static final int GEOLOCATION_LOCK = 5;

    public static final int DIALOG_DISMISS = 3;

    private static final int FILTER_OPTION = 5001;

    public static final String IS_PROGRAM_BLOCKED = "isProgramBlocked";

    /**
     * Request codes that tell apart results coming back from parental control and from the filter
     * screen. They must differ from each other.
     */
    private static final int FROM_PARENTAL_CONTROL = 10001;
    private static final int FROM_FILTER = 10002;

    /**
     * DEACTIVATED shares value 3 with DIALOG_DISMISS, so a comparison against one also matches the
     * other.
     */
    private static final int DEACTIVATED = 3;

    public static final String NO_PROGRAM_DATA = "setNoProgramData";

    private static final String DILIMITER = ";";

    /**
     * Values for mCSConfigStatus. CS_CONFIG_BOTH is 3, the bitwise OR of CS_CONFIG_OOH (1) and
     * CS_CONFIG_IH (2).
     */
    private static final int CS_CONFIG_OFF = 0;
    private static final int CS_CONFIG_OOH = 1;
    private static final int CS_CONFIG_IH = 2;
    private static final int CS_CONFIG_BOTH = 3;

    /**
     * Static fields are shared by every instance of this activity and keep their values across
     * recreation within the process.
     */
    public static boolean isBlocked;

    // player related
    private HLSPlayerFragment mHLSPlayerFragment;

    public static String mLiveTvPlayingTempURL;

    /**
     * Starts in MINI display mode until the player switches it.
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

    private HydraChannel mLiveTVSelectedData;

    private String disneyABCTitle;
    private TVListingFavoriteManager mFavouriteManager;
    private ProgressBar mGalleryProgressbarForList;

    private int mSecondaryProgressToMake = 0;

    private int mLastSelectedFilterViewIndex = 0;
    private LinearLayout mDisneyABCDetailLayout;
    private TextView disneyABCTitleView;
    private TextView disneyABCDescView;
    private String mFilterBy = "";
    private String mSortBy = "";
    private String mFilterView = "";
    private String mFilterHD = "";
    private String mFilterCategory = "";
    private String mFilterSTB = "";
    private int mCSConfigStatus;

    private int mSelectedSetTopbBox = 0;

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

    private boolean mIsRemoved = false;

    private TextView mparentalTextView;

    private boolean mIsDvrTaskSuccess = false;
    private boolean mIsRecordingGoingOn = false;

    private boolean mTestSecondaryBarFunctionality = false;

    private View mediaControlsLayout;

    private Activity mActivity;
    private boolean ifFromWN;

    private boolean isFilterDisabled;

    private boolean isForcePlay = false;

    /**
     * -1 means no list position has been clicked or unblocked yet.
     */
    private int positionClicked = -1;
    private int positionUnBlocked = -1;
    private int selectedPosition;
    public int mTempChannel;
    private boolean enableChannelChange = false;

    private boolean isInHome = false;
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
    public boolean mbFullScreen = false;

    private FiosUserProfile userProfile;
    private String currentZipCode;

    private IntentFilter mIntentFilter = null;
    /**
     * The category filter starts on "All".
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
    private Timer timer;
    /**
     * Timer period in milliseconds, 60000 being one minute.
     */
    private int timerInterval = 60000;
    long timePlayed;

    private boolean isOTTEnable = false;

    private List<HydraChannel> mLiveTVList = new ArrayList<>();

    private Program program;

    private TextView mUpNext;
    private LinearLayout mNotSubscribedText = null;

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * changeLiveTVChannel runs on the UI thread.
     */
    private Handler deleyhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the positionClicked field at delivery time, not anything carried in the
            // message.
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

    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            // Dismisses the drop-down when the touch lands outside the view's height or beyond
            // mDropDownItemWidth. With a width of 300, a touch at x = 320 or y = -5 closes it.
            if (touchYLocation < 0 || touchYLocation > yLocationPopup || touchXLocation < 0 ||
                    touchXLocation > mDropDownItemWidth) {
                mGenresPopUpWindow.dismiss();
            }
            // Returning false leaves the event unconsumed, so normal dispatch continues.
            return false;
        }
    };
    private HydraChannel mLiveTvDataClick;

    private LinearLayout filterContainer;
    private TextView filterPopupBtn;

    private boolean shouldGetNewTime = false;

    private List<String> mSetTopBoxList;

    private String setTopBoxId;
    /**
     * Values for picking the playback target: 1 for another box, 2 for OTT.
     */
    public static final int SELECT_OTHER_BOX = 1;
    public static final int SELECT_OTT = 2;

    private final BroadcastReceiver mVZTokenUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MsvLog.e(TAG, "BroadcastReceiver vzToken Update onReceive.............");

            // Only this action starts a refresh. Each matching broadcast starts a new
            // VZTokenRefreshManager.
            if (intent.getAction()
                    .equals("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN_LOCAL")) {
                new VZTokenRefreshManager(FiosPlayerActivity.this).execute();
            }
        }
    };

    private PopupMenu popup;
    private LiveTVHydraManager mWatchNowDataManager;
    private Handler mListUpdateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's looper, so callers on other threads can request a list redraw
            // by posting here.
            mHorizontalListAdapter.notifyDataSetChanged();
        }
    };

    private ImageView channelThumbnail;

    private TextView mProgramTime;
    private ImageView filterImageView;

    /**
     * A set, so a page number is kept only once however often it is added.
     */
    private Set<Integer> progPages = new HashSet<Integer>();

    private List<HydraChannel> mFavList = new ArrayList<HydraChannel>();

    private String lastSavedSetupBoxId;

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
                    // Reactivation applies to the currently selected channel, and the result is
                    // reported to reactivationListener.
                    InstantActivationManager.getInstance()
                            .reActivateContent(FiosPlayerActivity.this, mLiveTVSelectedData, reactivationListener);
                    break;

                case R.id.textLayout:
                    textLayoutClick();
                    break;

                case R.id.iv_parentalIcon:
                    // The lock icon opens the PIN dialog through handlerDialog rather than
                    // directly.
                    handlerDialog.sendEmptyMessage(0);
                    break;
            }
        }
    };

    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Menu actions act on the currently selected channel. With none selected nothing
            // happens, yet the click still counts as handled.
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
                        // The synopsis dialog opens only when the channel has program data.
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

    private Handler handlerDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new ParentalControlPinDialog(mActivity, FiosPlayerActivity.this, false).showDialog(2);
        }
    };
    HydraProgram previousProgram = null;

    /**
     * Shows the selected channel's details, blocked unless its rating is allowed or the channel was unblocked.
     */
    private Handler mWindowHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mLiveTVSelectedData != null) {
                HydraProgram program = mLiveTVSelectedData.getProgram();

                // A channel with no program leaves the details as they were.
                if (program != null) {
                    // Shows the details as blocked only when the ratings are blocked and this
                    // channel has not been unblocked. Any other case shows them unblocked.
                    if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(program.getTvrat(),
                            program.getMprat(),
                            program.isTvShow(),
                            mContext) && !isUnblockedChannel()) {
                        setDetails(mLiveTVSelectedData, true);
                    } else {
                        // Remembers which list position was last shown unblocked.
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

    private AdapterView.OnItemClickListener mOnSortByDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // mSortBy changes only for a different row, but onSortByUpdate runs even when the same
            // row is picked again.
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


    private AdapterView.OnItemClickListener mOnDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // indexOf returns -1 when mSelectedCategory is not in mCategoryList, so any row then
            // counts as a new category.
            if (mCategoryList.indexOf(mSelectedCategory) != position) {

                mFilterCategory = mGenreFilterAdapter.getItem(position);
            }
            // The category passed on comes from mCategoryList, while mFilterCategory comes from
            // the adapter, so both must hold the same order.
            onCategoryUpdate(mCategoryList.get(position));
            mGenresPopUpWindow.dismiss();
        }
    };

    private AdapterView.OnItemClickListener mListViewClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            List<HydraChannel> cList = mHorizontalListAdapter.getList();
            // The click is ignored unless the position is inside the adapter's current list, that
            // entry is non-null and a previously clicked channel exists to compare against.
            if ((cList != null) && (cList.size() > position) && (cList.get(position) != null) && (mLiveTvDataClick != null)) {
                int newC = cList.get(position).getNumber();
                int oldC = mLiveTvDataClick.getNumber();
                HydraProgram program = cList.get(position).getProgram();
                if (program != null) {
                    // A tap on the channel already playing is ignored unless enableChannelChange
                    // was set. The flag is one-shot and is cleared as soon as it lets one change
                    // through.
                    if (newC != oldC || enableChannelChange) {
                        enableChannelChange = false;
                        positionClicked = position;
                        // The switch runs 10 ms later on deleyhandler, which reads positionClicked
                        // when the message arrives. Two taps inside that window both play the
                        // later position.
                        deleyhandler.sendEmptyMessageDelayed(1, 10);
                    }
                }
            }

        }
    };
    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed before the set-top box update runs.
            mGenresPopUpWindow.dismiss();

            onSetTopBoxUpdate(position);
        }
    };

    private final Handler refreshDVRHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Each message fetches the active recordings again.
            fetchActiveRecordingData();
        }
    };
    private final Handler refreshHandler = new Handler() {
        WeakReference<FiosPlayerActivity> reference = new WeakReference<>(FiosPlayerActivity.this);

        @Override
        public void handleMessage(Message message) {
            if (reference != null) {
                // Only arg1 == 0 refreshes the recording status; other values are ignored.
                if (message.arg1 == 0) {
                    updateRecordingStatus(mLiveTVSelectedData, null);
                }
            }
        }
    };

    private ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

        @Override
        public void onPinValidationPass() {
            // The player is paused before the parental settings screen opens.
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
            // Skips the adapter refresh while the activity is finishing.
            if (!activity.isFinishing()) {
                // The adapter may not exist yet, so it is checked before the refresh.
                if (mHorizontalListAdapter != null) {
                    mHorizontalListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

}
