/*
 * Runs the TV listing grid screen. It binds an IpgView to the EPGProgramGrid held by EPGManager,
 * asks the manager for channels and programs, and marks scheduled and recording DVR programs into
 * the grid. Filter choices (set-top box, view, HD, category, date and channel) come from
 * TVListingFilterPopup or the drop-down lists and are stored through TVLisitngUtils; processFilter
 * then either reuses a complete channel list or requests a new one. Results come back through EPG
 * status callbacks, Command callbacks, DVRManager callbacks, Handlers and broadcasts, and static
 * fields keep the last time and channel so a rebuilt view returns to the same spot. Receivers and
 * listeners registered in onActivityCreated, onStart and onResume are released in onDestroyView,
 * onStop and onPause.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.ExecuteDvrTaskCmd;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.receivers.IPGProgrameUpdateReceiver;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.tvlisting.HDFilterModel;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingContextMenuManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingMenuController;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.tvlisting.ViewFilterModel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGCommand;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGStatusListener;
import com.pelvatix.fiosmobile.tvlisting.migration.Utils;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;
import com.pelvatix.fiosmobile.ui.activity.TvListFragmentSearchActivity;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.filters.TVListingFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.IpgView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TVListingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class TVListingFragment extends BaseFragment implements
    ParentalControlPinResponseListener, View.OnClickListener, BlackboardListener,
    CommandListener, DVRManagerListener, WifiConnectivityListener, VMSProvisioningListener, VmsNotificationListener, EPGStatusListener, TVListingFavoriteManager.RequestListener {

    /**
     * True while a DVR action on a program that has already started waits for confirmation. While
     * it is set, schedule and active-recording results in onCommandSuccess keep polling; a
     * failure, a stop action or the end of the poll sequence clears it.
     */
    private boolean mIsDvrTaskSuccess = false;
    /**
     * Static, so every instance shares it. onCreate and onActivityCreated set it and onDestroyView
     * nulls it; after that showAlertMsg does nothing.
     */
    private static Activity mActivity;

    private VmsMobilityController vmsMobilityController;

    /**
     * Separates the fields of the tracked filter string built in trackTVListingFilter, in the
     * order date, channel, view, HD, category, set-top box.
     */
    private static final String DILIMITER = ";";
    private static final String CLASSTAG = TVListingFragment.class
    .getSimpleName();
    private TVProgram currentTvProgram;
    private TextView mTvListingGuideTextView, mErrorTextView;
    private TextView mLiveTvGuideTextView;
    // primetime & now buttons
    private Button now, primeTime;
    private DropDownAdapter mListingGuideFilterAdapter, mLiveTvFilterAdapter;
    private ListView mTvListingGuideListView, mLiveTvListView;
    private View mTvListingGuideView, mJumpToView, mGoToDateTimeView,
    mLiveTvGuideView;
    private PopupWindow mTvListingPopUpWindow;
    private ImageView gridToggleView = null;
    private ImageView listToggleView = null;

    private WifiBroadcastReceiver wifiReceiver;

    /**
     * whichDialog takes one of these two values once a drop-down has been opened; 0 means none has
     * been opened yet.
     */
    private static final int DIALOG_GUIDE_FOR = 1;
    private static final int DIALOG_VIEW = 2;
    /**
     * Lets mHandle reopen the same drop-down after a configuration change.
     */
    private int whichDialog = 0;
    private EPGManager epgManager;
    private EPGProgramGrid programGrid;
    private static final int FILTER_REQUEST_CODE = 0;
    private TVListingFilterModel mTVListingFilterModel;
    TVListingFilterPopup filterPopup;

    /**
     * Stays true until the first onResume after creation, or after an onDestroyView that reset it;
     * that resume jumps the grid to channel 1 and clears the flag.
     */
    private boolean canReset = true;
    private int mTzOffset;

    private TVListingContextMenuManager mContextMenuManager;
    private DVRManager mDVRManager;

    private LayoutInflater mLayoutInflater;
    private boolean m_lowMemory;
    private IpgView ipgView;
    /**
     * Static copies of the view and HD filter values read at the start of setAllFilters. The new
     * indexes are compared against them to decide whether the view or the HD filter changed.
     */
    public static int oldViewPosition;
    public static int oldHDPosition;
    private List<SettopBox> mDVRList;
    /**
     * STB id that the DVR list commands use. processGuideFor compares it with the profile's
     * current id and reloads data only when the two differ.
     */
    private String lastSavedSetupBoxId;

    private FiosUserProfile userProfile;
    private TextView filterPopupBtn;
    private ImageView mFilterPlaceholder;

    private static FiosTVApplication fiosTvApp;
    private Calendar mChosenDateTime;
    /**
     * ipgTimeOffset and ipgChannelNumber are static, so they outlive the view.
     * saveTimeandChannelNumber fills them before filter changes and pauses, and processFilter and
     * the update receiver restore them. onDestroyView resets them only when no parental fragment
     * is showing.
     */
    private static long ipgTimeOffset;
    private static int ipgChannelNumber;
    private Dialog optionDialog;
    private SSOLogin ssoLogin;
    private MenuItem searchMenuItem;
    private boolean isFragmentVisible;
    private FiosPrefManager mFiosPref = null;
    /**
     * Receives IpgView messages. onResume and registerHandler attach it; onPause marks it canceled
     * and detaches it, so late FlingTask results are dropped.
     */
    private final TvListingHandler handler = new TvListingHandler();
    /**
     * 5001 and 5011 are the pair that checkDefaultFilterResponse treats as the unfiltered state;
     * onActivityCreated replaces both with the saved values from TVLisitngUtils.
     */
    private int selectedView = 5001;
    private int selectedHD = 5011;
    private boolean refreshDVRData = false;

    /**
     * Pans the grid to CommonUtils' prime time value and moves the selection from Now to Prime
     * Time, so only one of the two buttons looks selected.
     */
    private void cmdPrimeTimeClicked() {
        MsvLog.i("FiosTV", CLASSTAG + "menuGoToChan");
        applyDateTimeFilter(CommonUtils.getPrimeTimeValue());
        primeTime.setSelected(true);
        now.setSelected(false);
    }

    /**
     * Same as the prime time action, but pans to CommonUtils' current time value and selects the
     * Now button.
     */
    private void cmdNowClicked() {
        MsvLog.i("FiosTV", CLASSTAG + "menuGoToChan");
        applyDateTimeFilter(CommonUtils.getNowTimeValue());
        now.setSelected(true);
        primeTime.setSelected(false);
    }

    /**
     * Jumps the grid to the channel number in arg1; setAllFilters sends it after parsing the typed
     * channel. A negative arg1 is ignored. On tablets other than seven-inch ones the number is
     * also kept in mFilterChNumber for filter tracking.
     */
    private final Handler channelSeekHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 >= 0) {
                ipgChannelNumber = msg.arg1;
                ipgView.setChannelToGoto(ipgChannelNumber);
                ipgView.invalidate();
                if (AppUtils.isTabletDevice(mActivity)
                    && !AppUtils.isSevenInchTablet(mActivity)) {
                    mFilterChNumber = msg.arg1 + "";
                }
            }
        }
    };

    /**
     * Only moves the view: the time pan offset becomes the chosen instant in milliseconds and the
     * grid redraws. No request and no change of the grid's starting time happen here.
     */
    private void applyDateTimeFilter(Calendar chosenDateTime) {
        long startingTime;
        startingTime = chosenDateTime.getTimeInMillis();
        ipgView.setTimePanOffsetInMillis(startingTime);
        ipgView.invalidate();
    }

    private FiosPrefManager prefManager;
    private boolean hasSwitchedFragments = true;
    private List<String> mTvListingCategoryList;
    private List<String> mLiveTvCategoryList;
    private int mDropDownItemWidth;
    private boolean mIsErrorDialogShown = false;
    /**
     * onCreate sets it. onActivityCreated reloads DVR lists only when it is set, a set-top box
     * exists and one of the DVR cache lists is marked dirty.
     */
    private boolean mLoadDVRDataOnStartUp = false;
    /**
     * Last program tapped or long-pressed. It is used for PIN unblocking, the DVR reload check in
     * onResume and conflict marking, and onDestroyView clears it.
     */
    private Program programClicked;
    /**
     * favoritAddDelHandler sets it after a successful favorite add or remove;
     * mTVListingResultReceiver consumes it once.
     */
    private boolean refreshFavoriteData = false;

    /**
     * Routes PIN results from the context menu manager. Code 101 unblocks the clicked program
     * through onPinValidationPass, 102 only logs, and other codes are ignored. With a null
     * Handler, onReceiveResult runs on the thread that sends the result.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
            case 101:
                onPinValidationPass();
                break;

            case 102:
                onPinValidationFail();
                break;

            default:
                break;
            }
        }
    };

    private long PROGRAM_OFFSET_TIME = 1800000L; // 30 mins
    private long INITIAL_OFFSET_TIME = 300000L; // 5 mins

    public ResultReceiver mTVListingResultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result 101 with a pending refresh clears the flag first, so one confirmation
            // triggers at most one refetch, and the refetch only happens while the fragment is
            // resumed.
            if (101 == resultCode && refreshFavoriteData) {
                refreshFavoriteData = false;
                if (isFragmentVisible) {
                    // Remove the dialog
                    TVLisitngUtils.cancelProgressDialog();
                    getFavoriteChannelsRequest(5003);
                }
            }
        }
    };

    /**
     * Clears mIsErrorDialogShown when the alert from showAlertMsg returns 101, so the next error
     * can show a new dialog; other codes leave the flag set until onPause.
     */
    public ResultReceiver networkErrorDialogResultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
            case 101: {
                mIsErrorDialogShown = false;
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Message 1 comes from onConfigurationChanged. It closes the open drop-down and opens the same
     * list again, so showDropDown works out its position and height for the new layout. Nothing
     * happens when no popup is showing.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            if (id == 1) {
                if ((mTvListingPopUpWindow != null) && (mTvListingPopUpWindow.isShowing())) {
                    switch (whichDialog) {
                    case DIALOG_GUIDE_FOR:
                        mTvListingPopUpWindow.dismiss();
                        showDropDown(mTvListingGuideTextView, mTvListingGuideListView, mListingGuideFilterAdapter);
                        break;
                    case DIALOG_VIEW:
                        mTvListingPopUpWindow.dismiss();
                        showDropDown(mLiveTvGuideTextView, mLiveTvListView, mLiveTvFilterAdapter);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    };

    /**
     * Dismisses the drop-down when a touch lands outside the popup's own box, that is y outside 0
     * to the view height or x outside 0 to mDropDownItemWidth. With a height of 400 and a width of
     * 300, a touch at (310, 50) closes it and one at (200, 50) does not. Returning false lets the
     * popup still handle the event.
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On touch of outside
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            if ((touchYLocation < 0 || touchYLocation > yLocationPopup)
                || (touchXLocation < 0 || touchXLocation > mDropDownItemWidth)) {
                mTvListingPopUpWindow.dismiss();
            }
            return false;
        }
    };

    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            MsvLog.i("TVListingFragment", "onDismiss");
        }
    };

    /**
     * Picking a set-top box closes the list and clears the pending tracking values, so only this
     * change is reported. It then switches the box through processGuideFor and sends the tracking
     * event.
     */
    private AdapterView.OnItemClickListener mOnDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
            mTvListingPopUpWindow.dismiss();
            resetTrackFilterValues();
            processGuideFor(position);
            trackTVListingFilter();
        }
    };

    /**
     * Marks the grid dirty so that updateDvrStatusInGrid, reached through processFilter, rebuilds
     * the DVR marks. It then applies the view and HD filter ids read at the clicked position of
     * the cached lists.
     */
    private AdapterView.OnItemClickListener mOnLiveTvDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTvListingPopUpWindow.dismiss();
            programGrid.setDirty(true);
            processViewFilter(FiosTVApplication.getTVListingCache().getViewFilterList().get(position).getViewFilterid(),
                FiosTVApplication.getTVListingCache().getHDFilterList().get(position).getHDFilterid());
        }
    };

    /**
     * Applies a view and HD filter pair. View values other than 5001, 5003, 5005 and 5006 fall
     * back to 5001. The previous pair goes into lastSelectedView and lastSelectedHD so
     * revertFilter can return to it. The new pair is written both to EPGManager and to
     * TVLisitngUtils, which processFilter and later callbacks read, and the grid is read again
     * from the manager.
     */
    private void processViewFilter(int whichView, int whichHD) {
        lastSelectedView = TVLisitngUtils.getTvListingsViewFilter();
        switch (whichView) {
        case 5001:
        case 5003:
        case 5005:
        case 5006:
            // no operation
            break;

        default:
            whichView = 5001;
            break;
        }

        lastSelectedHD = TVLisitngUtils.getTvListingsHDFilter();
        // Saved before the grid is replaced, so processFilter can restore the same time and
        // channel in the new grid.
        saveTimeandChannelNumber();
        epgManager.setSelectedViewFilter(whichView);
        epgManager.setSelectedHDFilter(whichHD);
        selectedView = whichView;
        selectedHD = whichHD;
        TVLisitngUtils.setTvListingsViewFilter(whichView);
        TVLisitngUtils.setTvListingsHDFilter(whichHD);

        // Registers this fragment again with the favorite manager singleton, because processFilter
        // may call loadFavotrites for view 5003.
        initializeViewManagers();

        programGrid = epgManager.getProgramGrid();
        ipgView.setProgramGrid(programGrid);
        ipgView.resetChannelPanOffset();
        processFilter(selectedView, selectedHD, false);
        // The new grid starts with no program unblocked by PIN and none marked as clicked.
        ipgView.setProgramUnBlocked(null);
        ipgView.setProgramOnceClicked(null);
    }

    /**
     * Returns the current grid's channel list. programGrid is null after onDestroyView, so this
     * must only be called while the view exists.
     */
    public List<EPGChannel> getChannelList() {

        return programGrid.getChannelList();
    }

    public TVListingFragment() {
        setID("tvl_fragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        TrackingUtils.setCurrentPage(new OmniNames("tv listing"));
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // The page load is tracked only on a fresh start, not when the fragment is rebuilt
            // from saved state.
            TrackingHelper.trackPageLoad();
        }
        epgManager = EPGManager.getInstance();
        epgManager.setStatusListener(this);
        selectedView = TVLisitngUtils.getTvListingsViewFilter();
        epgManager.setSelectedViewFilter(selectedView);
        selectedHD = TVLisitngUtils.getTvListingsHDFilter();
        epgManager.setSelectedHDFilter(selectedHD);
        programGrid = epgManager.getProgramGrid();
        programGrid.clearGrid();
        programGrid.clearChannelList();

        CommonUtils.setLaunchFromValue(TrackingUtils.getCurrentPageName());

        initializeViewManagers();
        mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
        // mActivity has to be set before initViews, which finds every view through it.
        mActivity = getActivity();
        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_tvlistings_title));

        initViews();
        // The preference manager from the application is fetched only once and reused afterwards.
        if (mFiosPref == null) {
            mFiosPref = FiosTVApplication.getInstance().getPrefManager();
        }
        mResources = mActivity.getResources();
        CommonUtils.isSearchBackNavigation = false;
        mContext = getActivity();
        fiosTvApp = (FiosTVApplication) getActivity().getApplication();
        userProfile = fiosTvApp.getUserProfile();
        initDVRManager();
        lastSelectedView = TVLisitngUtils.getTvListingsViewFilter();
        lastSelectedHD = TVLisitngUtils.getTvListingsHDFilter();
        mDVRList = CommonUtils.getAciveSettopBoxList();
        lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
        // DVR lists are fetched here only when a set-top box exists and the cache marks either the
        // active recording list or the schedule list dirty; favorites are reloaded as well.
        if (mLoadDVRDataOnStartUp && CommonUtils.checkForSTB()) {

            if (FiosTVApplication.getDvrCache().isActiveRecordingDirty()
                    || FiosTVApplication.getDvrCache().isScheduleDirty()) {

                fetchActiveRecordingData();
                fetchDvrScheduleData();
                updateFavorite();
            }

        }

        // Listens for connectivity changes; onWifiConnected and onWifiDisconnected switch between
        // the grid and the error text. onDestroyView unregisters it.
        wifiReceiver = new WifiBroadcastReceiver(this);
        mActivity.registerReceiver(wifiReceiver, new IntentFilter(
            "android.net.conn.CONNECTIVITY_CHANGE"));
        // The filter popup is created after initViews so that gotoFilter can read the IpgView's
        // current time; chosen filters come back through mFilterResultHandler.
        filterPopup = new TVListingFilterPopup(mContext, mFilterResultHandler, gotoFilter());
        prefManager = FiosTVApplication.getAppInstance().getPrefManager();
        // Set true here and false in onPause. onResume reads it, so only the first resume after
        // creation selects the Now button.
        prefManager.setHasSwitchedFragments(true);
        registerStreamingSourceReceiver();
    }

    /**
     * Looks views up through the activity rather than the fragment's root, and binds the IpgView
     * to the current grid. Views missing from the current layout stay null, so click listeners are
     * set only on the views that were found.
     */
    private void initViews() {
        mLiveTvGuideTextView = (TextView) mActivity
            .findViewById(R.id.live_tv_guide_text_view);
        gridToggleView = (ImageView) mActivity.findViewById(R.id.grid_toggle);
        listToggleView = (ImageView) mActivity.findViewById(R.id.list_toggle);
        mFilterPlaceholder = (ImageView) mActivity
            .findViewById(R.id.filterPlaceHolder);
        filterPopupBtn = (TextView) mActivity.findViewById(R.id.filter_popup_btn);
        mTvListingGuideView = mActivity.findViewById(R.id.tv_listing_guide);
        mTvListingGuideTextView = (TextView) mActivity
            .findViewById(R.id.listing_guide_text_view);
        mJumpToView = mActivity.findViewById(R.id.jump_to_channel);
        mLiveTvGuideView = mActivity.findViewById(R.id.live_tv_guide);
        mGoToDateTimeView = mActivity.findViewById(R.id.go_to_date_time);
        ipgView = (IpgView) mActivity.findViewById(R.id.tv_listings_ipg_view);
        ipgView.setProgramGrid(programGrid);
        mErrorTextView = (TextView) mActivity.findViewById(R.id.txt_list_empty);

        now = (Button) mActivity.findViewById(R.id.cmd_now);
        primeTime = (Button) mActivity.findViewById(R.id.cmd_prime_time);

        if (mFilterPlaceholder != null) {
            mFilterPlaceholder.setOnClickListener(this);
        }
        if (filterPopupBtn != null) {
            filterPopupBtn.setOnClickListener(this);
        }
        if (mJumpToView != null) {
            mJumpToView.setOnClickListener(this);
        }
        if (mGoToDateTimeView != null) {
            mGoToDateTimeView.setOnClickListener(this);
        }
        if (now != null) {
            now.setOnClickListener(this);
        }

        if (primeTime != null) {
            primeTime.setOnClickListener(this);
        }

    }

    /**
     * Points the shared DVRManager at this screen: it clears the other source flags, sets the TV
     * listing flag and makes this fragment the listener. onResume calls it again, because another
     * screen may have set itself on the singleton in the meantime.
     */
    private void initDVRManager() {
        mDVRManager = DVRManager.getInstance(getActivity(), this.getActivity()
            .findViewById(android.R.id.content));
        mDVRManager.setIsFromTVListing(true);
        mDVRManager.setIsFromDVRRecording(false);
        mDVRManager.setIsFromLiveTVFragment(false);
        mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(false);
        mDVRManager.setDVRManagerListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity = getActivity();
        mLoadDVRDataOnStartUp = true;
        mContextMenuManager = TVListingContextMenuManager
            .getInstance(mActivity);
        mContextMenuManager.setResultReceiver(resultReceiver);
        mContextMenuManager.setCommandListener(this);
        vmsMobilityController = VmsMobilityController.getInstance();
        initializeViewManagers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tvl_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("update_ipg_view");
        mIntentFilter.addAction("update_ipg_task");
        getActivity().registerReceiver(mUpdateReceiver, mIntentFilter);
        startAutoRefreshProcess();
    }

    @Override
    public void onResume() {
        // Both managers are shared singletons, so this fragment registers itself with them again
        // on each resume.
        initializeViewManagers();
        initDVRManager();

        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
        TrackingUtils.setCurrentPage(new OmniNames("tv listing"));
        super.onResume();
        isFragmentVisible = true;
        MsvLog.v(CLASSTAG, "onResume.....");
        // Falls back to the profile's current set-top box when no id was saved earlier.
        if (lastSavedSetupBoxId == null) {
            lastSavedSetupBoxId = userProfile.getStbId();
        }
        if (!CommonUtils.isConnectedToInternet()) {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(getActivity().getString(
                R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
            ipgView.setVisibility(View.GONE);
        } else {
            boolean mFilterSet = false;
            // While registered, Blackboard calls onDeviceHomeStatusChange; onPause removes the
            // listener.
            Blackboard.getInstance().addListener(this);

            setGUI();
            mContextMenuManager.setIpgView(ipgView);
            // Reloads only with DVR available, a dirty schedule or active recording list and a
            // program clicked before; a program that parental control still blocks does not
            // trigger the reload.
            if ((FiosUserProfile.isDVRAvailable)) {
                if ((FiosTVApplication.getDvrCache().isActiveRecordingDirty() || FiosTVApplication
                    .getDvrCache().isScheduleDirty()) && programClicked != null) {
                    boolean isContentBlocked = ParentalControlHelper
                        .isContentBlockedWatchNowOrTVL(
                            programClicked.getTvpg(),
                            programClicked.getRating(),
                            ParentalControlHelper.isTVContent(programClicked
                                .getCategory()), getActivity());
                    if (!isContentBlocked) {
                        loadDVR();
                    }
                }
            }
            m_lowMemory = false;
            MsvLog.i("FiosTV", "--->onResume");
            if (ipgView != null) {
                // SetActive undoes the cancel from onPause, so FlingTask results reach the handler
                // again.
                this.handler.SetActive();
                this.handler.setParentActivity((Activity) mContext);
                ipgView.setMessageHandler(this.handler);
                ipgView.setVisibility(View.VISIBLE);
                ipgView.setProgramUnBlocked(null);
                Program lastClickedProgram = ipgView.getProgramOnceClicked();
                if (ipgView.getProgramOnceClicked() == null) {
                    ipgView.setProgramOnceClicked(null);
                } else {
                    ipgView.setProgramOnceClicked(lastClickedProgram);
                }
                ipgView.setSelectedCategoryIndex(TVLisitngUtils
                    .getTvListingsFilterCategoryIndex());
                ipgView.setSelectedCategory(TVLisitngUtils
                    .getTvListingsFilterCategory());

                // Jumps to channel 1 only on the first resume after creation or after
                // onDestroyView reset the flag; later resumes keep the restored channel.
                if (canReset) {
                    canReset = false;
                    ipgView.setChannelToGoto(1);
                    ipgView.invalidate();
                }

                // Restores the time offset saved at the last pause or filter change.
                resetCurrentTime();
                if (mChosenDateTime != null && mFilterSet) {

                    applyDateTimeFilter(mChosenDateTime);
                }

                // Runs 50 ms later on the main thread. ipgView is checked again because
                // onDestroyView may have nulled it in the meantime.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mErrorTextView.setVisibility(View.GONE);

                        if (ipgView != null) {
                            ipgView.setVisibility(View.VISIBLE);
                            ipgView.resume();
                            ipgView.invalidate();
                        }
                    }
                }, 50);
            }
            if (gridToggleView != null) {
                gridToggleView.setVisibility(View.GONE);
            }
            if (listToggleView != null) {
                listToggleView.setVisibility(View.GONE);
            }
            if (mTvListingGuideTextView != null) {
                // The set-top box picker shows and takes clicks only with more than one active
                // box; otherwise it is hidden, shows the no-box text and its click listener is
                // removed.
                if (mDVRList.size() > 1) {

                    mTvListingGuideTextView.setText(userProfile
                        .getSetTopName(lastSavedSetupBoxId));
                    mTvListingGuideView.setVisibility(View.VISIBLE);

                    if (mTvListingGuideView != null) {
                        mTvListingGuideView.setOnClickListener(this);
                    }
                } else {
                    mTvListingGuideView.setVisibility(View.GONE);
                    mTvListingGuideTextView.setText(getResources().getString(
                        R.string.no_dvr_set_top_box_detected_string_xlarge));

                    if (mTvListingGuideView != null) {
                        mTvListingGuideView.setClickable(false);
                        mTvListingGuideView.setOnClickListener(null);
                    }
                }
            }
            // The drop-down lists are inflated without a parent because showDropDown uses them as
            // PopupWindow content.
            mLayoutInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTvListingGuideListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
            mListingGuideFilterAdapter = new DropDownAdapter(mActivity);
            mTvListingCategoryList = new ArrayList<String>();
            // Each set-top box name of the profile becomes a row; with no names the list gets no
            // adapter or click listener.
            String[] profileNames = userProfile.getSetTopNames();
            if (profileNames != null && profileNames.length > 0) {
                for (int i = 0; i < profileNames.length; i++) {
                    mTvListingCategoryList.add(profileNames[i]);
                }
            }
            if ((mTvListingCategoryList != null)
                && (!mTvListingCategoryList.isEmpty())) {
                mListingGuideFilterAdapter.setList(mTvListingCategoryList);
                mTvListingGuideListView.setAdapter(mListingGuideFilterAdapter);
                mTvListingGuideListView
                .setOnItemClickListener(mOnDropDownItemClicked);
            }

            if (mLiveTvGuideView != null) {
                mLiveTvGuideView.setOnClickListener(this);
            }
            mLiveTvListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
            mLiveTvFilterAdapter = new DropDownAdapter(mActivity);
            mLiveTvCategoryList = new ArrayList<String>();
            // View filter names come first and HD filter names are appended after them in one
            // list.
            Iterator<ViewFilterModel> iterator = FiosTVApplication
            .getTVListingCache().getViewFilterList().iterator();
            while (iterator.hasNext()) {
                ViewFilterModel viewFilterModel = iterator.next();
                mLiveTvCategoryList.add(viewFilterModel.getViewFilterName());
            }
            Iterator<HDFilterModel> iterator1 = FiosTVApplication
            .getTVListingCache().getHDFilterList().iterator();
            while (iterator1.hasNext()) {
                HDFilterModel hdFilterModel = iterator1.next();
                mLiveTvCategoryList.add(hdFilterModel.getHDFilterName());
            }
            mLiveTvFilterAdapter.setList(mLiveTvCategoryList);
            mLiveTvListView.setAdapter(mLiveTvFilterAdapter);
            mLiveTvListView.setOnItemClickListener(mOnLiveTvDropDownItemClicked);

            // The width also bounds the outside-touch test in mOnDropDownOutSideTouch, so both
            // have to use the same value.
            if (AppUtils.isTabletDevice(mActivity)) {
                mDropDownItemWidth = (int) (getResources()
                    .getDimension(R.dimen.drop_down_width_tablet));
            } else {
                mDropDownItemWidth = (int) (getResources()
                    .getDimension(R.dimen.drop_down_width_smartphone));
            }
            CommonUtils.isSearchBackNavigation = false;

            // With a grid present the start time is checked and the alarm armed; otherwise an
            // alarm is set with INITIAL_OFFSET_TIME as its trigger time.
            if (programGrid != null) {
                MsvLog.i(CLASSTAG, CommonUtils.convertTimeToFormat(programGrid.getStartingTime()));
                startAutoRefreshProcess();
            } else {
                setRefreshProgrameGridAlarm(INITIAL_OFFSET_TIME);
            }
            // The filter icon state is updated on every device except extra large tablets.
            if (!AppUtils.isTabletXLargeDevice(getActivity())) {
                checkDefaultFilterResponse();
            }
        }
        if (vmsMobilityController != null) {
            vmsMobilityController.addListener(this);
        }
        // True only on the first resume after onActivityCreated; that resume selects the Now
        // button.
        hasSwitchedFragments = prefManager.getHasSwitchedFragments();
        if (hasSwitchedFragments) {
            now.setSelected(true);
            primeTime.setSelected(false);
        }
    }

    /**
     * Handles the result of a favorite add or remove, which onCommandSuccess sends for task type
     * 10, and acts only while attached. An Exception in obj goes to handleError. Otherwise arg1 0
     * means success and obj holds a Boolean, true for add and false for remove; the matching
     * snackbar and analytics are sent and the favorite list is fetched again. Any exception while
     * reading the message is only logged.
     */
    private Handler favoritAddDelHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFragmentVisible()) {
                TVLisitngUtils.cancelProgressDialog();
                MsvLog.i(CLASSTAG, "Inside favoritAddDelHandler handleMessage.....................");
                try {
                    if (message.obj instanceof Exception) {
                        handleError((Exception) message.obj);
                    } else {
                        int result = message.arg1;
                        refreshFavoriteData = false;
                        if (result == 0) {
                            Bundle bundle = message.getData();
                            boolean isFavAddDel = ((Boolean) message.obj)
                                .booleanValue();

                            String channelName = bundle.getString("channelName");
                            // A blank channel name is logged to analytics as None.
                            if (TextUtils.isEmpty(channelName))
                                channelName = "None";
                            int channelNumber = bundle.getInt("channelNumber");

                            String msgString;
                            if (!isFavAddDel) {
                                msgString = getString(R.string.status_pgm_detail_success_favdel);
                                TrackingHelper.trackDVRInteractions("remove favorite", null);
                                HydraAnalytics.getInstance()
                                    .logRemoveFavorite(channelName,
                                        channelNumber);
                            } else {
                                msgString = getString(R.string.status_pgm_detail_success_favadd);
                                TrackingHelper.trackDVRInteractions("add favorite", null);
                                HydraAnalytics.getInstance()
                                    .logAddToFavorite(channelName,
                                        channelNumber);
                            }
                            // Set before the refetch; mTVListingResultReceiver uses it to fetch
                            // once more when its alert is confirmed.
                            refreshFavoriteData = true;

                            CommonUtils
                                .showSnackBar(mActivity.findViewById(android.R.id.content),
                                    msgString, mContext);

                            getFavoriteChannelsRequest(5003);
                        }
                    }
                } catch (Exception e) {
                    MsvLog.e(CLASSTAG,
                        "Favorite Add/Del Handler: Parsing Failed"
                        + e.getMessage(), e);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        prefManager.setHasSwitchedFragments(false);
        MsvLog.d("FiOS", "onPause.....");

        if (Blackboard.getInstance() != null) {
            mFiosPref.setHomeStatus(Blackboard.isDeviceInHome());
        } else {
            mFiosPref.setHomeStatus(false);
        }
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
        }

        Blackboard.getInstance().removeListener(this);
        if (ipgView != null) {
            saveTimeandChannelNumber();
            // The pan offset is reset only after the time and channel are saved, so the channel to
            // return to is kept.
            ipgView.resetChannelPanOffset();
            this.handler.SetCanceled();
            ipgView.setMessageHandler(null);
            Handler handler = new Handler();
            // Pauses the IpgView 100 ms later; the null check matters because onDestroyView may
            // clear ipgView first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ipgView != null) {
                        ipgView.pause();
                    }
                }
            }, 100);
        }
        TVLisitngUtils.cancelProgressDialog();
        setActivityTitle(TVLisitngUtils.getTvListingsViewFilter(),
            TVLisitngUtils.getTvListingsHDFilter());

        // Lets the next error show a dialog after the user comes back.
        mIsErrorDialogShown = false;

        if (ssoLogin != null) {
            ssoLogin.Destroy();
        }

        if (optionDialog != null) {
            optionDialog.cancel();
        }
        if (vmsMobilityController != null) {
            vmsMobilityController.removeListener();
        }
    }

    /**
     * Shows the saved filter titles and applies the saved view and HD filters again, passing
     * mForceProgramGridRefresh, which onDeviceHomeStatusChange may have set.
     */
    private void setGUI() {
        setActivityTitle(TVLisitngUtils.getTvListingsViewFilter(),
            TVLisitngUtils.getTvListingsHDFilter());
        processFilter(TVLisitngUtils.getTvListingsViewFilter(),
            TVLisitngUtils.getTvListingsHDFilter(),
            mForceProgramGridRefresh);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            unRegisterReceiver();
            if (wifiReceiver != null) {
                getActivity().unregisterReceiver(wifiReceiver);
            }

            if (programGrid != null) {
                programGrid.clearGrid();
            }

            if (ipgView != null) {
                ipgView.destroy();
                ipgView.setVisibility(View.GONE);
            }
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText("");
            if (activeRecordingDataCallHandler != null) {
                activeRecordingDataCallHandler.removeMessages(1);
                activeRecordingDataCallHandler = null;
            }
            // Position state is kept while a parental fragment is showing so returning restores
            // it; otherwise canReset makes the next resume jump to channel 1 and the time goes
            // back to the grid start. resetTimeOffset needs programGrid and ipgView, so it must
            // run before they are nulled below.
            if (!FiosTVApplication.isParentalFragmentShowing()) {
                canReset = true;
                resetTimeOffset();
                mChosenDateTime = null;
                ipgChannelNumber = 0;
            }
            FiosTVApplication.setUnblockedLiveTVProgram(null);
            cancelRefreshProgrameGridAlarm();
            mFiosPref = null;
            ipgView = null;
            userProfile = null;
            programGrid = null;
            // Stops the pending marking tasks and any download running under the DVR task command
            // name.
            cancelUpdateDvrRecordingDataTask();
            cancelUpdateDvrScheduleDataTask();
            DownloadXmlTask.stopTaskByCommandName(ExecuteDvrTaskCmd.class.getSimpleName());
            removeViewManagers();
            mActivity = null;
            mTvListingGuideView = null;
            mTvListingGuideTextView = null;
            mListingGuideFilterAdapter = null;
            mLayoutInflater = null;
            mTvListingGuideListView.setAdapter(null);
            mTvListingGuideListView = null;
            mTvListingCategoryList = null;
            mLiveTvGuideView = null;
            mLiveTvGuideTextView = null;
            mLiveTvFilterAdapter = null;
            mLiveTvListView.setAdapter(null);
            mLiveTvListView = null;
            mLiveTvCategoryList = null;
            mTvListingPopUpWindow = null;
            mJumpToView = null;
            mGoToDateTimeView = null;
            currentTvProgram = null;
            programClicked = null;
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (ssoLogin != null) {
                ssoLogin.Destroy();
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }

        super.onDestroy();
    }

    /**
     * Dispatches IpgView messages by what: 999 to handleHttpMessage, 2000 to handleIpgViewRefresh,
     * 2001 to the click handler, 2002 to the channel click handler and 2003 to the long-click
     * handler. isCanceled is only a flag that FlingTask reads before delivering and does not block
     * direct sends. Exceptions from a handler are logged so they do not escape the Looper.
     */
    private class TvListingHandler extends Handler {

        private boolean isCanceled = false;

        TvListingHandler() {
        }

        public void SetCanceled() {
            isCanceled = true;
        }

        public void SetActive() {
            isCanceled = false;
        }

        public boolean CheckCanceled() {
            return isCanceled;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 999:
                        handleHttpMessage(msg);
                        break;
                    case 2000:
                        handleIpgViewRefresh(msg);
                        break;
                    case 2001:
                        handleIpgProgramClicked(msg);
                        break;
                    case 2002:
                        handleIpgChannelClicked(msg);
                        break;
                    case 2003:
                        handleIpgProgramLongClicked(msg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
            }
        }

        /**
         * Only logs; the activity passed in is not kept.
         */
        public void setParentActivity(Activity parentActivity) {
            MsvLog.i("TVListingFragment", "setParentActivity");
        }
    }

    /**
     * Redoes the DVR marks in the grid off the main thread; params[0] is the message object and
     * params[1] the channel count from handleHttpMessage. The grid's program blocks are cleared
     * first when more than 5000 are marked or the count is at least 3000. For example, 5200 marked
     * blocks, or 2000 blocks with a count of 3000, both clear, while 4000 blocks with a count of
     * 2999 do not.
     */
    private class FlingTask extends
        FiOSBackgroundAsyncTask<Object, Void, Message> {

        @Override
        protected Message doInBackground(Object... params) {

            Message msg = Message.obtain();
            if (programGrid != null) {
                MsvLog.d("FiosTV", "Program Grid - Marked blocks:"
                    + programGrid.getNumberOfMarkedBlocks());
                if ((programGrid.getNumberOfMarkedBlocks() > 5000)
                    || (params[1] != null && (Integer) (params[1]) >= 3000)) {
                    MsvLog.d("FiosTV",
                        "CLEAROUT ----- Clearing the grid !!!! ");
                    programGrid.clearGrid();
                }
                programGrid.resetSchedProgram();
            }

            List<DVRProgram> scheduled_programs;
            Vector<DVRProgram> rec_programs = FiosTVApplication.getDvrCache()
                .getActiveRecordingFileDVRs();
            if (programGrid != null) {
                // 6: in-recording status
                programGrid.setDvrStatusInGrid(rec_programs, 6);
            }
            scheduled_programs = FiosTVApplication.getDvrCache()
                .getScheduledDvrs();
            if (programGrid != null) {
                // 1: scheduled status
                programGrid.setDvrStatusInGrid(scheduled_programs, 1);
            }
            scheduled_programs.clear();
            return msg;
        }

        /**
         * Closes the progress dialog and hands the result to the handler only while it is not
         * canceled, that is between onResume and onPause.
         */
        @Override
        protected void onPostExecute(Message result) {

            TVLisitngUtils.cancelProgressDialog();
            if (null != handler && !handler.CheckCanceled()) {
                handler.sendMessage(result);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Replaces the grid's schedule marks with the cache's current scheduled list while attached,
     * then redraws on the main thread.
     */
    private class UpdateDVRScheduleDataTask extends
        FiOSBackgroundAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The field is read once into a local, so onDestroyView nulling programGrid during the
            // run does not change the grid used in this pass.
            final EPGProgramGrid grid = programGrid;
            if (isFragmentVisible() && grid != null) {
                List<DVRProgram> scheduled_programs;
                grid.resetSchedProgram();
                scheduled_programs = FiosTVApplication.getDvrCache()
                    .getScheduledDvrs();
                if (scheduled_programs != null && scheduled_programs.size() >= 0 && grid != null) {
                    grid.setDvrStatusInGrid(scheduled_programs, 1);
                    scheduled_programs.clear();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isFragmentVisible() && ipgView != null) {
                ipgView.invalidate();
            }
        }
    }

    /**
     * Cancels any running FlingTask and starts a new one on the serial executor, so passes run one
     * at a time in request order. The channel count is boxed into the params array that
     * doInBackground reads.
     */
    private void executeFlingTask(Object param, int channelCount) {
        try {
            cancelFlingTask();
            FlingTask command = new FlingTask();
            Object[] object = { param, channelCount };
            mFlingTask = (FlingTask) command.executeOnExecutor(
                FiOSBackgroundAsyncTask.SERIAL_EXECUTOR, object);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage(), e);
        }
    }

    private FlingTask mFlingTask = null;

    private void cancelFlingTask() {
        if (mFlingTask != null) {
            mFlingTask.cancel(true);
        }
    }

    /**
     * EPGManager callback after a channel or program request, ignored unless the fragment is
     * visible. For a channel list it closes the loading dialog and then either jumps to the saved
     * channel or reports an empty favorites list. For programs it refreshes the recording and
     * schedule marks. Any status other than TV00, compared without case, shows the generic error
     * for code -1, and the grid is bound and redrawn again.
     */
    @Override
    public void onStatusSuccess(EPGCommand command, String status,
        String reason) {
        if (isVisible()) {
            if (command.isChannelOnly()) {
                TVLisitngUtils.cancelAllChannelProgressDialog();

                // The jump needs either the view or the HD filter to still match the manager's
                // selection; a saved channel missing from a non-empty list leaves the position
                // unchanged.
                if (TVLisitngUtils.getTvListingsViewFilter() == epgManager
                    .getSelectedViewFilter()
                    || TVLisitngUtils.getTvListingsHDFilter() == epgManager
                        .getSelectedHDFilter()) {
                    List<Integer> list = programGrid.getChannelsNumbers();
                    if (!list.isEmpty() && list.contains(ipgChannelNumber)) {
                        ipgView.setChannelToGoto(ipgChannelNumber);
                    } else if (list.isEmpty()
                        && TVLisitngUtils.getTvListingsViewFilter() == 5003) {
                        handleEmptyFavoriteList();
                    }
                } else {
                    ipgView.setChannelToGoto(ipgChannelNumber);
                }

            } else {

                executeUpdateDvrRecordingTask();

                executeUpdateDvrScheduleTask();
            }

            MsvLog.d(CLASSTAG, "Request success");

            if (!"TV00".equalsIgnoreCase(status)) {
                FiosError error = AppUtils.getErrorObject("-1");
                showAlertMsg(error.getErrorTitle(), error.getErrorMessage());
            }
            ipgView.setProgramGrid(programGrid);
            ipgView.invalidate();
        }
    }

    /**
     * Logs the failure for analytics. For channel requests it closes the dialog and takes the text
     * from a FiosError, or from the error table for a FiOSServiceException code; other exception
     * types give an empty text. In view 5003 the text is shown as a toast and the filter reverted,
     * returning before the grid is bound again; otherwise an alert shows.
     */
    @Override
    public void onStatusFail(EPGCommand command, String status, String reason,
        Exception e) {
        if (isVisible()) {
            MsvLog.d(CLASSTAG, "Request failed Exception : " + e);
            if (command.isChannelOnly()) {
                HydraAnalytics.getInstance().logTvListingResponseError(e, "fetchTvlChannelInfo");
                TVLisitngUtils.cancelAllChannelProgressDialog();
                String msg = "";
                if (e instanceof FiosError) {
                    msg = ((FiosError) e).getErrorMessage();
                } else if (e instanceof FiOSServiceException) {
                    FiosError fiosError = AppUtils
                        .getErrorObject(((FiOSServiceException) e).getErrorCode());
                    msg = fiosError.getErrorMessage();
                }
                if (TVLisitngUtils.getTvListingsViewFilter() == 5003) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    revertFilter();
                    return;
                }
                showAlertMsg("Error", msg);
            } else {
                HydraAnalytics.getInstance().logTvListingResponseError(e, "fetchTvlProgramInfo");
            }
            ipgView.setProgramGrid(programGrid);
        }
    }

    /**
     * Arms the refresh alarm for 30 minutes past the grid start, so a grid starting at 20:00 gets
     * an alarm at 20:30. It then runs FlingTask with the message object and arg2 as the channel
     * count.
     */
    private void handleHttpMessage(Message msg) {
        MsvLog.i("FiosTV", CLASSTAG + ": HTTP_MESSAGE");
        if (programGrid != null) {
            setRefreshProgrameGridAlarm(programGrid.getStartingTime()
                + PROGRAM_OFFSET_TIME);
        }
        executeFlingTask(msg.obj, msg.arg2);

    }

    /**
     * Turns an IpgView refresh request into an EPGManager program request built from the bundle's
     * starting time, starting channel, minutes and channel count. A nonzero JumpToChannel takes
     * the place of the starting channel and shows a progress dialog naming it. Offline, the grid
     * is hidden behind the network error text instead.
     */
    private void handleIpgViewRefresh(Message msg) {
        if (CommonUtils.isConnectedToInternet()) {
            Bundle bundle = msg.getData();
            long startingTime = bundle.getLong("StartingTime");
            int startingChannel = bundle.getInt("StartingChannel");
            int numMins = bundle.getInt("NumberMinutes");
            int numChannels = bundle.getInt("NumberChannels");

            int jumpToChannel = bundle.getInt("JumpToChannel");
            if (jumpToChannel != 0) {
                TVLisitngUtils.showProgressDialog(mActivity,
                    getString(R.string.ipg_jumping_to_channel) + jumpToChannel);
                epgManager.requestPrograms(jumpToChannel, numChannels, startingTime,
                    numMins);
            } else {
                epgManager.requestPrograms(startingChannel, numChannels, startingTime,
                    numMins);
            }
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(getActivity().getString(
                R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
            ipgView.setVisibility(View.GONE);
        }
    }

    /**
     * While the filter popup is open, a click only closes it. Otherwise the TVProgram is
     * deserialized from the ProgramClicked bytes and becomes the context menu's program and the
     * app's current program, with the app channel cleared. Deserialization errors are only logged,
     * and a null inner program is only logged.
     */
    private void handleIpgProgramClicked(Message msg) {
        if (filterPopup != null && filterPopup.isFilterPopupShown()) {
            dismissFilterPopup();
        } else {
            MsvLog.i("FiosTV", CLASSTAG + ": IPG_PROGRAM_CLICKED");
            Bundle bundle = msg.getData();

            byte[] byteArray = bundle.getByteArray("ProgramClicked");
            try {
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(byteArray));
                currentTvProgram = (TVProgram) ois.readObject();
                mContextMenuManager.setTVProgram(currentTvProgram);
                Program currentProgram = currentTvProgram.getProgram();
                if (currentProgram == null) {
                    MsvLog.i("FiosTV",
                        "Received a NULL Program from the IPGView on Click");
                } else {
                    // The actual service id is set from the EPG service id. When the DVR cache
                    // holds a matching scheduled program, its id is copied onto the clicked
                    // program.
                    currentProgram.setActualServiceId(currentProgram.getEPGServiceID());

                    Program prog = FiosTVApplication.getDvrCache()
                        .getScheduledProgram(currentProgram);

                    if (prog != null) {
                        currentProgram.setId(prog.getId());
                    }
                    fiosTvApp.setProgram(currentProgram);
                    fiosTvApp.setChannel(null);
                    programClicked = currentProgram;

                    final boolean isContentBlocked = ParentalControlHelper
                        .isContentBlockedWatchNowOrTVL(currentProgram.getTvpg(),
                            currentProgram.getRating(),
                            ParentalControlHelper
                                .isTVContent(currentProgram.getCategory()),
                            getActivity());
                    // Blocked content opens the context menu in PIN mode with action 2001, unless
                    // it is the same program unblocked earlier by onPinValidationPass; otherwise
                    // the details screen opens.
                    if (isContentBlocked
                        && !ipgView.checkIfSameProg(ipgView.getProgramUnBlocked(),
                            currentProgram)) {
                        clickedAction = 2001;
                        mContextMenuManager.setValidationPassed(false);
                        mContextMenuManager.show(clickedAction);
                    } else {

                        TVListingMenuController.showTVLDetails(mActivity, currentProgram);
                    }
                }
            } catch (OptionalDataException e) {
                MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
            } catch (StreamCorruptedException e) {
                MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
            } catch (IOException e) {
                MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
            }
        }
    }

    /**
     * Decodes the ProgramLongClicked bytes the same way as a click, but with no parental or popup
     * check. The program is marked as clicked in the IpgView and the context menu always opens
     * with action 2003 and validation not passed. A null actual service id becomes an empty
     * string.
     */
    private void handleIpgProgramLongClicked(Message msg) {
        MsvLog.i("FiosTV", CLASSTAG + ": IPG_PROGRAM_LONG_CLICKED");
        Bundle bundle = msg.getData();
        byte[] bytes = bundle.getByteArray("ProgramLongClicked");

        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            currentTvProgram = (TVProgram) ois.readObject();
            mContextMenuManager.setTVProgram(currentTvProgram);
            Program currentProgram = currentTvProgram.getProgram();
            if (currentProgram == null) {
                MsvLog.i("FiosTV",
                    "Received a NULL Program from the IPGView on Long Click");
            } else {
                if (currentProgram.getActualServiceId() == null) {
                    currentProgram.setActualServiceId("");
                }

                Program prog = FiosTVApplication.getDvrCache().getScheduledProgram(
                    currentProgram);

                if (prog != null) {
                    currentProgram.setId(prog.getId());
                }
                fiosTvApp.setProgram(currentProgram);
                fiosTvApp.setChannel(null);
                ipgView.setProgramOnceClicked(currentProgram);
                programClicked = currentProgram;
                clickedAction = 2003;
                mContextMenuManager.setValidationPassed(false);
                mContextMenuManager.show(clickedAction);
            }
        } catch (OptionalDataException e) {
            MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
        } catch (StreamCorruptedException e) {
            MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
        } catch (IOException e) {
            MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
        }
    }

    /**
     * While the filter popup is open, a channel click only closes it; otherwise it is only logged.
     */
    private void handleIpgChannelClicked(Message msg) {

        if (filterPopup != null && filterPopup.isFilterPopupShown()) {
            dismissFilterPopup();
        } else {
            MsvLog.i("FiosTV", CLASSTAG + ": IPG_CHANNEL_CLICKED");
            MsvLog.v("FiosTV", CLASSTAG + ": start channel day view" + msg.arg1);
        }
    }

    /**
     * When Utils' current starting time differs from the grid's, the grid's programs are cleared
     * and the grid moves to the new start. An alarm is then armed for 30 minutes past the grid
     * start if TVLisitngUtils' start time is still before that point: with a grid start of 20:00
     * the alarm is set for 20:30, and none is armed once the start time reaches 20:30.
     */
    private void startAutoRefreshProcess() {

        if (programGrid != null) {
            if (Utils.getStartingTime() != programGrid.getStartingTime()) {
                programGrid.clearGrid();
                long newTime = Utils.getStartingTime();
                programGrid.setStartingTime(newTime);
                ipgView.setProgramGrid(programGrid);
            }
            long programStartTime = programGrid.getStartingTime();
            programStartTime += PROGRAM_OFFSET_TIME;
            if (TVLisitngUtils.getStartTime() < programStartTime) {
                setRefreshProgrameGridAlarm(programStartTime);
            }
        }
    }

    /**
     * time is an absolute wall-clock time in milliseconds for RTC_WAKEUP, and the broadcast goes
     * to IPGProgrameUpdateReceiver with requestType 3. The fixed request code 10005 with
     * FLAG_UPDATE_CURRENT yields a matching PendingIntent each time, so a new call replaces the
     * pending alarm instead of adding a second one.
     */
    private void setRefreshProgrameGridAlarm(long time) {
        MsvLog.i(
            CLASSTAG,
            "Alarm Scheduled AT Time"
                + CommonUtils.convertTimeToFormat(time));
        AlarmManager alarmManager = (AlarmManager) getActivity()
            .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(),
            IPGProgrameUpdateReceiver.class);
        intent.putExtra("requestType", 3);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            getActivity(), 10005, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        // From KitKat on, set() may be deferred and batched, so setExact is used there to keep the
        // alarm on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Cancels by building an equal PendingIntent with the same target class and request code.
     * Extras play no part in PendingIntent matching, so leaving out requestType still matches; the
     * PendingIntent itself is then canceled too.
     */
    private void cancelRefreshProgrameGridAlarm() {
        Intent intent = new Intent(getActivity(),
            IPGProgrameUpdateReceiver.class);
        MsvLog.i(CLASSTAG,
            "cancelRefreshProgrameGridAlarm called...............");
        AlarmManager alrm = (AlarmManager) getActivity().getSystemService(
            Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(),
            10005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alrm.cancel(pi);
        pi.cancel();
    }

    /**
     * Registered from onStart to onStop. update_ipg_view applies the filters again, restores the
     * saved time and channel and reloads DVR lists. update_ipg_task moves the grid forward or
     * requests channels. Both act only with a live IpgView while attached, and every
     * update_ipg_task also closes an open PIN or option dialog of the context menu.
     */
    public final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("update_ipg_view")) {
                if (ipgView != null && isFragmentVisible()) {
                    try {
                        processFilter(TVLisitngUtils.getTvListingsViewFilter(),
                            TVLisitngUtils.getTvListingsHDFilter(), false);
                        ipgView.setProgramGrid(programGrid);
                        long startingTime = programGrid.getStartingTime();
                        // The channel pan resets only when the grid start is at least 30 minutes
                        // past the saved offset: an offset of 20:00 with a start of 20:30 resets
                        // it, and a start of 20:15 keeps it.
                        if (startingTime >= (ipgTimeOffset + PROGRAM_OFFSET_TIME)) {
                            ipgView.resetChannelPanOffset();
                        }
                        ipgView.setTimePanOffsetInMillis(ipgTimeOffset);
                        ipgView.setChannelToGoto(ipgChannelNumber);
                        loadDVR();
                    } catch (Exception e) {
                        MsvLog.e(CLASSTAG, e.getMessage(), e);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("update_ipg_task")) {
                if (ipgView != null && isFragmentVisible()) {

                    if (programGrid != null) {
                        // A network error screen still showing is cleared first when the
                        // connection is back.
                        if (mErrorTextView != null && CommonUtils.isConnectedToInternet()) {
                            if (mErrorTextView.getVisibility() == View.VISIBLE) {
                                invalidateIPGView();
                            }
                        }
                        long programStartTime = programGrid.getStartingTime();
                        programStartTime += PROGRAM_OFFSET_TIME;
                        saveTimeandChannelNumber();
                        // A new channel request is made only after the slot has rolled over and
                        // the channel list is still incomplete (lineup count 0, or fewer channels
                        // than the lineup). Otherwise the grid is moved to the current slot start
                        // and the alarm is armed for that slot's end.
                        if (Utils.getStartingTime() >= programStartTime
                            && (programGrid.getLineupCount() == 0 || programGrid
                                .getChannelList().size() < programGrid.getLineupCount())) {

                            epgManager.requestChannels();
                        } else {
                            long newTime = Utils.getStartingTime();
                            programGrid.setStartingTime(newTime);
                            ipgView.setProgramGrid(programGrid);
                            ipgView.setTimePanOffsetInMillis(ipgTimeOffset);
                            ipgView.invalidate();
                            setRefreshProgrameGridAlarm(newTime + PROGRAM_OFFSET_TIME);
                        }
                    }
                }
                if (mContextMenuManager != null) {
                    ParentalControlPinDialog dialog = mContextMenuManager
                        .getPinDialog();
                    if ((dialog != null) && (dialog.isShowing())) {
                        dialog.dismissPinDialog(0);
                    }
                    Dialog optionDialog = mContextMenuManager.getOptionDialog();
                    if ((optionDialog != null) && (optionDialog.isShowing())) {
                        optionDialog.dismiss();
                    }

                }
            }
        }
    };

    /**
     * Switches to the set-top box at position. Work happens only when the profile's STB id now
     * differs from lastSavedSetupBoxId (trimmed, case ignored) or none was saved, so passing the
     * current box changes nothing. The box is then set by id when position is within the active
     * list, and the label is updated. All DVR lists in the cache are marked dirty and cleared,
     * grid marks are rebuilt, DVR lists are fetched for the new box and favorites are reloaded.
     */
    private void processGuideFor(int position) {
        userProfile.getSettopBoxinUse();
        userProfile.setSettopBoxinUse(position);
        if ((lastSavedSetupBoxId == null)
            || (!lastSavedSetupBoxId.trim().equalsIgnoreCase(
                userProfile.getStbId().trim()))) {

            mDVRList = CommonUtils.getAciveSettopBoxList();

            if (mDVRList != null && !mDVRList.isEmpty() && position > -1
                && position < mDVRList.size()) {
                VMSUtils.changeDVRLiveStreamingWarning(mDVRList.get(position)
                    .getStbId(), mActivity);
                userProfile.setSettopBoxinUseByStbId(mDVRList.get(position)
                    .getStbId());
            }

            // Saved before loadDVR and the fetch methods run, because they send this id.
            lastSavedSetupBoxId = userProfile.getStbId();
            String dvrText = userProfile.getDisplay();
            if (mTvListingGuideTextView != null) {
                if (!mDVRList.isEmpty()) {
                    mTvListingGuideTextView.setText(dvrText);
                } else {
                    mTvListingGuideTextView.setText(getResources().getString(
                        R.string.no_dvr_set_top_box_detected_string));
                }

            }

            // Reset the data for the New Stb id
            FiosTVApplication.getDvrCache().setRecordedDirty(true);
            FiosTVApplication.getDvrCache().setScheduleDirty(true);
            FiosTVApplication.getDvrCache().setActiveRecordingDirty(true);

            FiosTVApplication.getDvrCache().clearActiveRecordingData();
            FiosTVApplication.getDvrCache().clearScheduleListData();
            FiosTVApplication.getDvrCache().clearRecordingListData();

            // The marking tasks start after the cache is cleared, so marks from the previous box
            // are replaced.
            executeUpdateDvrRecordingTask();

            executeUpdateDvrScheduleTask();

            loadDVR();

            updateFavorite();

            mFilterSTB = userProfile.getDisplayName();
        }
    }

    /**
     * With a drop-down open, any pending reopen is dropped and a new one posted 100 ms later
     * through mHandle, so several quick changes lead to a single reopen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mTvListingPopUpWindow != null && mTvListingPopUpWindow.isShowing()) {
            Message msg = Message.obtain();
            msg.what = 1;
            if (mHandle != null && msg != null) {
                mHandle.removeMessages(1);
                mHandle.sendMessageDelayed(msg, 100);
            }
        }

    }

    /**
     * onDestroyView drops the favorite manager reference; initializeViewManagers must run again
     * before processFilter can load favorites for view 5003.
     */
    void removeViewManagers() {
        mFavoriteManager = null;
    }

    private TVListingFavoriteManager mFavoriteManager;

    /**
     * Takes the favorite manager singleton and points its command and request callbacks at this
     * fragment. onCreate, onActivityCreated, onResume and processViewFilter all call it, because
     * the singleton keeps only the last listener set on it.
     */
    void initializeViewManagers() {

        mFavoriteManager = TVListingFavoriteManager.getInstance();
        mFavoriteManager.setCommandListener(this);
        mFavoriteManager.setRequestListener(this);
    }

    /**
     * Always reloads favorites for view 5003, whatever view filter is current.
     */
    private void updateFavorite() {
        getFavoriteChannelsRequest(5003);
    }

    @Override
    public void onLowMemory() {
        m_lowMemory = true;
        MsvLog.i("FiosTV", "onLowMemory:" + m_lowMemory);
    }

    /**
     * Shows the saved view, HD and category titles in the view filter label; errors are only
     * logged.
     */
    private void setActivityTitle() {
        try {
            String viewFilter = TVListingHelper.getTitleString(TVLisitngUtils
                .getTvListingsViewFilter(), mContext);
            String hdFilter = TVListingHelper.getTitleString(TVLisitngUtils
                .getTvListingsHDFilter(), mContext);
            String categoryFilter = TVLisitngUtils
                .getTvListingsFilterCategory();
            if (mLiveTvGuideTextView != null) {
                setViewText(mLiveTvGuideTextView, viewFilter, hdFilter, categoryFilter);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }
    }

    // Returns "view,hd" titles of the given filters.
    private String setActivityTitle(int viewFilter, int hdFilter) {
        // On an exception both strings stay empty and the result is just ",". Titles A and HD give
        // "A,HD", while the label shows "A, HD".
        String viewString = "";
        String hdString = "";
        try {
            viewString = TVListingHelper.getTitleString(viewFilter,
                mContext);
            hdString = TVListingHelper
                .getTitleString(hdFilter, mContext);
            String categoryFilter = TVLisitngUtils.getTvListingsFilterCategory();
            if (mLiveTvGuideTextView != null) {
                setViewText(mLiveTvGuideTextView, viewString, hdString, categoryFilter);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }
        return viewString + "," + hdString;
    }

    private String[] getCurrentFilter() {
        String[] currentValues = new String[2];
        if (mLiveTvGuideTextView != null && !TextUtils.isEmpty(mLiveTvGuideTextView.getText())) {
            String[] titleStrings = mLiveTvGuideTextView.getText().toString().split(",");
            currentValues[0] = titleStrings[0];
            currentValues[1] = titleStrings[1];
        }
        return currentValues;
    }

    /**
     * Applies a view and HD filter to the grid; unknown view values become 5001 and the loading
     * text follows the view. If the lineup count is zero or fewer channels are loaded than it,
     * channels are requested and a loading dialog waits for the callbacks. Otherwise the grid is
     * reused at the saved time and channel with fresh DVR marks. For example, 480 of 500 loaded
     * channels requests again, while 500 of 500 reuses the grid.
     */
    private void processFilter(int curViewFilter, int curHDFilter,
        boolean isForceRefresh) {
        setActivityTitle(curViewFilter, curHDFilter);
        int resId;
        switch (curViewFilter) {
        case 5001:
            resId = R.string.ipg_loading_All;
            break;
        case 5003:
            resId = R.string.ipg_loading_Fav;
            break;
        case 5005:
            resId = R.string.ipg_loading_live_tv;
            break;
        case 5006:
            resId = R.string.ipg_loading_subscribe;
            break;
        default:
            resId = R.string.ipg_loading_All;
            curViewFilter = 5001;
            break;
        }

        epgManager.setSelectedViewFilter(curViewFilter);
        epgManager.setSelectedHDFilter(curHDFilter);
        programGrid = epgManager.getProgramGrid();
        if ((programGrid.getLineupCount() == 0)
            || (programGrid.getChannelList().size() < programGrid
                .getLineupCount())) {
            // get active favorite channels
            if (5003 == TVLisitngUtils.getTvListingsViewFilter()) {
                // Favorites are loaded for the profile's current STB id and arrive through the
                // favorite manager callbacks rather than onStatusSuccess.
                String stbId = FiosTVApplication.userProfile.getStbId();
                mFavoriteManager.loadFavotrites(5003, stbId);
            } else {
                epgManager.requestChannels();
            }

            // onStatusSuccess, onStatusFail or handleEmptyFavoriteList closes this dialog.
            TVLisitngUtils.showAllChannelProgressDialog(mActivity,
                mActivity.getString(resId));
        } else {
            ipgView.setTimePanOffsetInMillis(ipgTimeOffset);
            boolean mFlagGoto = true;
            ipgView.setProgramGrid(programGrid);
            updateDvrStatusInGrid();
            setActivityTitle(curViewFilter, curHDFilter);
            if (mFlagGoto) {
                ipgView.setChannelToGoto(ipgChannelNumber);
                ipgView.invalidate();
            }
            // Cleared only on the reuse path, so a forced refresh stays pending until a complete
            // grid has been shown.
            mForceProgramGridRefresh = false;
        }
    }

    /**
     * Receives the filter popup's result. arg1 1 means apply: the popup closes and the
     * TVListingFilterModel in obj is applied; other values are ignored.
     */
    private Handler mFilterResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                if (filterPopup != null) {
                    filterPopup.dismissPopupWindow();
                }
                setAllFilters((TVListingFilterModel) msg.obj);
            }
        }
    };

    /**
     * Any message it receives fetches active recordings. scheduleActiveRecordingDataCall posts
     * what 1, and onPause, DVR errors and stop actions remove it; onDestroyView nulls the handler.
     */
    public Handler activeRecordingDataCallHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fetchActiveRecordingData();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case FILTER_REQUEST_CODE:
                break;
            default:
                return;
        }

    }

    /**
     * Applies every choice from the filter popup in turn: set-top box, category, view or HD
     * filter, date, then channel, and records which ones changed for tracking. The set-top box
     * changes only when the index differs and is not -1. At most one of the view and HD branches
     * runs, because the HD branch needs an unchanged view and processViewFilter already applies
     * both values. A null model does nothing.
     */
    private void setAllFilters(TVListingFilterModel filterModel) {

        resetTrackFilterValues();
        oldViewPosition = TVLisitngUtils.getTvListingsViewFilter();
        oldHDPosition = TVLisitngUtils.getTvListingsHDFilter();
        int oldGuideForPosition = userProfile.getSettopBoxinUse();
        StringBuilder strFilterBuilder = new StringBuilder();
        if (filterModel != null) {
            int guidePosition = filterModel.getSelectedGuideFor();
            if (guidePosition != -1) {
                if (oldGuideForPosition != guidePosition) {
                    processGuideFor(guidePosition);
                    strFilterBuilder.append(userProfile.getDisplay());
                    mFilterSTB = userProfile.getDisplayName();
                }
            }

            strFilterBuilder.append(DILIMITER);
            Calendar calendar = filterModel.getCalendar();
            if (calendar != null) {
                strFilterBuilder.append(TVListingHelper.getFormattedDate(calendar));
            }

            strFilterBuilder.append(DILIMITER);

            Message msg = Message.obtain();
            String channel = filterModel.getChannel();
            if (channel != null && channel.length() > 0) {
                try {
                    mFilterChNumber = channel;
                    strFilterBuilder.append(channel);
                } catch (NumberFormatException e) {
                    MsvLog.e("FiOS", e.getMessage(), e);
                }
            }

            strFilterBuilder.append(DILIMITER);
            int selectedCategoryIndex = filterModel.getSelectedCategoryIndex();
            String selectedCategory = filterModel.getSelectedCategory();

            // The category is applied every time; mFilterCategory changes only when the name
            // differs from the previous choice, ignoring case. mOldSelectedCat starts empty, so
            // the first named category counts as a change.
            processCategoryFilter(selectedCategoryIndex, selectedCategory);
            if (mOldSelectedCat != null && selectedCategory != null) {
                if (!mOldSelectedCat.equalsIgnoreCase(selectedCategory)) {
                    mFilterCategory = selectedCategory;
                    mOldSelectedCat = selectedCategory;
                }
            }
            if (ipgView != null) {

                ipgView.setSelectedCategoryIndex(selectedCategoryIndex);
                ipgView.setSelectedCategory(selectedCategory);
            }
            int viewPosition = filterModel.getSelectedViewIndex();
            int hdPosition = filterModel.getSelectedHDIndex();
            if (viewPosition != -1) {
                if (oldViewPosition != viewPosition) {

                    String view = setActivityTitle(viewPosition, hdPosition);

                    String strSplit[] = view.split(",");
                    if (strSplit != null && strSplit.length > 0) {
                        mFilterView = strSplit[0];
                    }
                    // processViewFilter receives the popup's view and HD values as the filter ids
                    // to apply.
                    processViewFilter(viewPosition, hdPosition);
                    strFilterBuilder.append(mFilterView);
                }
            }

            strFilterBuilder.append(DILIMITER);
            if (hdPosition != -1) {

                if (oldViewPosition == viewPosition) {
                    if (oldHDPosition != hdPosition) {
                        String view = setActivityTitle(viewPosition, hdPosition);

                        String strSplit[] = view.split(",");
                        if (strSplit != null && strSplit.length == 2) {
                            mFilterHD = strSplit[1];
                        }
                        processViewFilter(viewPosition, hdPosition);
                        strFilterBuilder.append(mFilterHD);
                    }
                }
            }

            // The date is tracked when its formatted text differs from the last applied date, or
            // when no date was applied before.
            if (calendar != null && mOldDateTime != null) {
                String newDate = TVListingHelper.getFormattedDate(calendar);
                String oldDate = TVListingHelper.getFormattedDate(mOldDateTime);
                if (!newDate.equalsIgnoreCase(oldDate)) {
                    mFilterDateTime = newDate;
                }
            } else if (calendar != null && mOldDateTime == null) {
                mFilterDateTime = TVListingHelper.getFormattedDate(calendar);
            }

            // Stored even when null, so the next non-null date counts as changed.
            mOldDateTime = calendar;
            if (calendar != null) {

                mChosenDateTime = calendar;
                applyDateTimeFilter(mChosenDateTime);
            }
            // The typed channel is parsed and sent to channelSeekHandler; text that is not a
            // number is logged and no jump happens. The message is handled after this method
            // returns, so the jump targets the grid set up above.
            channel = filterModel.getChannel();
            if (channel != null && channel.length() > 0) {
                try {
                    mFilterChNumber = channel;
                    msg.arg1 = Integer.parseInt(channel);
                    channelSeekHandler.sendMessage(msg);

                } catch (NumberFormatException e) {
                    MsvLog.e("FiOS", e.getMessage(), e);
                }
            }

            trackTVListingFilter();

            mTVListingFilterModel = filterModel;
            if (!AppUtils.isTabletXLargeDevice(getActivity())) {
                checkDefaultFilterResponse();
            }
        }
    }

    /**
     * Stores the category name and its index: All 0, Movies 1, TVShows 2, News 3, Sports 4, Kids
     * 5, General 6; any other name becomes All with 0. The index comes from the name, not from
     * selectedCategoryIndex. A null name throws NullPointerException in the string switch. The
     * label is updated afterwards.
     */
    private void processCategoryFilter(int selectedCategoryIndex, String selectedCategory) {
        switch (selectedCategory) {

            case "All": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_ALL");
                TVLisitngUtils.setTvListingsFilterCategory("All");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(0);
                break;
            }

            case "Movies": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_Movies");
                TVLisitngUtils.setTvListingsFilterCategory("Movies");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(1);
                break;
            }

            case "TVShows": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_TV_SHOWS");
                TVLisitngUtils.setTvListingsFilterCategory("TVShows");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(2);
                break;
            }

            case "News": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_NEWS");
                TVLisitngUtils.setTvListingsFilterCategory("News");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(3);
                break;
            }

            case "Sports": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_SPORTS");
                TVLisitngUtils.setTvListingsFilterCategory("Sports");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(4);
                break;
            }

            case "Kids": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_KIDS");
                TVLisitngUtils.setTvListingsFilterCategory("Kids");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(5);
                break;
            }

            case "General": {
                MsvLog.i("FiosTV", CLASSTAG
                    + ":CATEGORY_FILTER_GENRAL");
                TVLisitngUtils.setTvListingsFilterCategory("General");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(6);
                break;
            }

            default: {
                TVLisitngUtils.setTvListingsFilterCategory("All");
                TVLisitngUtils.setTvListingsFilterCategoryIndex(0);
                break;
            }
        }
        setActivityTitle();
    }

    /**
     * Picks the filter icon: the plain one when the view is 5001, HD is 5011 and the category is
     * All, otherwise the selected one. Except on extra large tablets, the filter button's drawable
     * and text color change as well. Nothing happens without the placeholder view.
     */
    private void checkDefaultFilterResponse() {

        if (5001 == TVLisitngUtils.getTvListingsViewFilter()
            && 5011 == TVLisitngUtils.getTvListingsHDFilter()
            && (TVLisitngUtils.getTvListingsFilterCategory()
                .equalsIgnoreCase("All"))) {

            if (mFilterPlaceholder != null) {
                if (!AppUtils.isTabletXLargeDevice(FiosTVApplication
                    .getAppContext())) {
                    filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtersort, 0, 0, 0);
                    filterPopupBtn.setTextColor(getResources().getColor(R.color.white));
                }

                FiOSVollyHelper.loadImage(null, mFilterPlaceholder,
                    R.drawable.filter_icon, -1);
            }

        } else if (mFilterPlaceholder != null) {
            if (!AppUtils.isTabletXLargeDevice(FiosTVApplication
                .getAppContext())) {
                Drawable FilterDrawable = mContext.getResources()
                    .getDrawable(R.drawable.filtersort_sel);
                filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(FilterDrawable, null, null, null);
                filterPopupBtn.setTextColor(getResources().getColor(R.color.filter_text_selected_color));
            }

            FiOSVollyHelper.loadImage(null, mFilterPlaceholder, R.drawable.filter_icon_set, -1);
        }

    }

    /**
     * lastSelectedHD and lastSelectedView hold the pair in use before the last change;
     * revertFilter returns to it.
     */
    private int lastSelectedHD;
    private int lastSelectedView;
    /**
     * The mFilter fields are pending tracking values filled as filters change and emptied by
     * resetTrackFilterValues.
     */
    private String mFilterBy = "";
    private String mFilterDateTime = "";
    private String mFilterChNumber = "";
    private String mFilterView = "";
    private String mFilterHD = "";
    private String mFilterCategory = "";
    private String mFilterSTB = "";
    private String mOldSelectedCat = "";
    private Calendar mOldDateTime = null;
    /**
     * Step counter for the active-recording poll in onCommandSuccess; dvrManagerOnSuccess resets
     * it to 0.
     */
    private int mActiveRecordingCallCounter = 0;
    /**
     * onDeviceHomeStatusChange sets it, setGUI passes it on, and processFilter clears it once a
     * complete grid is shown.
     */
    private boolean mForceProgramGridRefresh = false;

    /**
     * Sends one tracking event with the six pending filter values joined by DILIMITER in the order
     * date, channel, view, HD, category, set-top box, then clears them. With only channel 7
     * pending the string is ";7;;;;". When all six are empty nothing is sent.
     */
    private void trackTVListingFilter() {

        if (TextUtils.isEmpty(mFilterDateTime) && TextUtils.isEmpty(mFilterChNumber) && TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD) && TextUtils.isEmpty(mFilterCategory) && TextUtils.isEmpty(mFilterSTB)) {

            MsvLog.i("TVLIST:: FILTER:: ", "RETURNED:: \tFilterBy:: " + mFilterBy);

        } else {

            mFilterBy = new StringBuilder().append(mFilterDateTime).append(DILIMITER).append(mFilterChNumber).append(DILIMITER).append(mFilterView).append(DILIMITER).append(mFilterHD).append(DILIMITER).append(mFilterCategory).append(DILIMITER).append(mFilterSTB).toString();
            TrackingHelper.trackTVListingFilterInteractions(mFilterBy);
            MsvLog.e("TVLIST:: FILTER:: 11111111111111111111 alex TVLIstingFragment", "\tFilterBy:: \n" + mFilterBy);

            resetTrackFilterValues();

        }

    }

    private void resetTrackFilterValues() {
        mFilterBy = "";
        mFilterDateTime = "";
        mFilterChNumber = "";
        mFilterView = "";
        mFilterHD = "";
        mFilterCategory = "";
        mFilterSTB = "";
    }

    @Override
    public void onCancelStopRecordDialog() {

    }

    /**
     * Handles command results while attached. For favorite tasks, type 9 updates the favorite
     * channel list and type 10 goes to favoritAddDelHandler. Active recording and schedule list
     * results first rebuild their grid marks; while mIsDvrTaskSuccess is set, they then check
     * whether the program acted on has reached the expected state.
     */
    @Override
    public void onCommandSuccess(Command c) {
        if (isFragmentVisible()) {
            if (c instanceof TvListingFavoriteTaskCmd) {
                TVLisitngUtils.cancelProgressDialog();
                Message msg = ((TvListingFavoriteTaskCmd) c).getMessage();
                mFavoriteTaskType = msg.arg2;
                switch (mFavoriteTaskType) {
                case 9:
                    handleFavoriteRefreshTask(msg);
                    break;

                case 10:
                    favoritAddDelHandler.sendMessage(msg);
                    break;

                default:
                    break;
                }

            } else if (c instanceof GetActiveRecordingCmd) {
                executeUpdateDvrRecordingTask();
                Program program = fiosTvApp.getProgram();
                if (mIsDvrTaskSuccess && program != null) {
                    if (FiosTVApplication.getDvrCache().isProgramRecording(
                        program)) {
                        mIsDvrTaskSuccess = false;
                        mActiveRecordingCallCounter = 0;
                        if (activeRecordingDataCallHandler != null) {
                            activeRecordingDataCallHandler
                                .removeMessages(1);
                        }
                    } else {
                        // Poll sequence after an action on a started program. A schedule result
                        // with the program scheduled raises the counter to 1 and asks for
                        // recordings in 15 s. If the program is still not recording, counter 1
                        // waits 45 s more and becomes 2, and counter 2 fetches the schedule once
                        // more and stops. Finding it recording at any step ends the sequence.
                        switch (mActiveRecordingCallCounter) {
                        case 1: {
                            scheduleActiveRecordingDataCall(45000);
                            mActiveRecordingCallCounter++;
                            break;
                        }
                        case 2: {
                            fetchDvrScheduleData();
                            mIsDvrTaskSuccess = false;
                            mActiveRecordingCallCounter = 0;
                            break;
                        }
                        default:
                            mIsDvrTaskSuccess = false;
                            mActiveRecordingCallCounter = 0;
                            break;
                        }
                    }
                }
            } else if (c instanceof GetScheduleListWDetailsCmd) {
                executeUpdateDvrScheduleTask();
                Program program = fiosTvApp.getProgram();
                if (mIsDvrTaskSuccess && program != null) {
                    // When the program is not in the schedule, recordings are fetched once more
                    // with polling turned off.
                    if (!FiosTVApplication.getDvrCache().isProgramScheduled(
                        program)) {
                        fetchActiveRecordingData();
                        mIsDvrTaskSuccess = false;
                    } else {
                        mActiveRecordingCallCounter++;
                        scheduleActiveRecordingDataCall(15000);
                    }

                }
            }
        }
    }

    /**
     * Cancels the previous marking task and starts a new one on the task's default executor; the
     * schedule variant below works the same way.
     */
    private void executeUpdateDvrRecordingTask() {
        cancelUpdateDvrRecordingDataTask();
        mUpdateDvrRecordingDataTask = (UpdateDVRRecordingDataTask) new UpdateDVRRecordingDataTask()
            .execute();
    }

    private UpdateDVRRecordingDataTask mUpdateDvrRecordingDataTask = null;

    private void cancelUpdateDvrRecordingDataTask() {
        if (mUpdateDvrRecordingDataTask != null) {
            mUpdateDvrRecordingDataTask.cancel(true);
        }
    }

    private void executeUpdateDvrScheduleTask() {
        cancelUpdateDvrScheduleDataTask();
        mUpdateDvrScheduleDataTask = (UpdateDVRScheduleDataTask) new UpdateDVRScheduleDataTask()
            .execute();
    }

    private UpdateDVRScheduleDataTask mUpdateDvrScheduleDataTask = null;

    private void cancelUpdateDvrScheduleDataTask() {
        if (mUpdateDvrScheduleDataTask != null) {
            mUpdateDvrScheduleDataTask.cancel(true);
        }
    }

    /**
     * Replaces the grid's recording marks with the cache's active recordings while attached, then
     * redraws on the main thread.
     */
    private class UpdateDVRRecordingDataTask extends
        FiOSBackgroundAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (isFragmentVisible() && programGrid != null) {
                Vector<DVRProgram> rec_programs;
                programGrid.resetRecordedProgram();
                rec_programs = FiosTVApplication.getDvrCache()
                    .getActiveRecordingFileDVRs();
                if (rec_programs != null && rec_programs.size() >= 0
                    && programGrid != null) {
                    programGrid.setDvrStatusInGrid(rec_programs, 6);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isFragmentVisible() && ipgView != null) {
                ipgView.invalidate();
            }
        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        if (isFragmentVisible()) {
            Message msg = Message.obtain();
            // The error code goes into msg.obj only for a FiOSServiceException that carries one;
            // the command's own message replaces msg below when it has one.
            if (e instanceof FiOSServiceException && ((FiOSServiceException) e).getErrorCode() != null) {
                String errorCode = ((FiOSServiceException) e).getErrorCode();
                msg.obj = errorCode;
            }
            if (c instanceof TvListingFavoriteTaskCmd) {
                TVLisitngUtils.cancelProgressDialog();
                if (((TvListingFavoriteTaskCmd) c).getMessage() != null) {
                    msg = ((TvListingFavoriteTaskCmd) c).getMessage();
                }
                if (TVLisitngUtils.getTvListingsViewFilter() == 5003 || msg.arg2 == 10) {
                    if (msg != null && msg.getData() != null) {
                        boolean isFavAddDel = msg.getData().getBoolean("favorite_action");
                        String errorMessage = CommonUtils.getErrorMessage(mContext, e);
                        int mFavoriteTaskType = msg.arg2;
                        if (mFavoriteTaskType == 10) {
                            if (!isFavAddDel) {
                                TrackingHelper.trackDVRInteractions("remove favorite", errorMessage);

                            } else {
                                TrackingHelper.trackDVRInteractions("add favorite", errorMessage);
                            }
                        }
                    }
                    handleError(e);
                }

            } else if (c instanceof GetActiveRecordingCmd) {
                mIsDvrTaskSuccess = false;
                HydraAnalytics.getInstance()
                    .logTvListingDvrResponseFailed(e, "TVListingDVRListFetch");
                if (activeRecordingDataCallHandler != null) {
                    activeRecordingDataCallHandler.removeMessages(1);
                }
            } else if (c instanceof GetScheduleListWDetailsCmd) {
                mIsDvrTaskSuccess = false;
                HydraAnalytics.getInstance()
                    .logTvListingDvrResponseFailed(e, "TVListingDVRListFetch");
                if (activeRecordingDataCallHandler != null) {
                    activeRecordingDataCallHandler.removeMessages(1);
                }
            }
        }
    }

    @Override
    public void showLoadingIndicator() {
    }

    /**
     * Shows at most one alert at a time, under dialog id 1; mIsErrorDialogShown stays true until
     * networkErrorDialogResultReceiver gets 101 or onPause runs. Airplane mode or a missing
     * connection replaces the given text. Does nothing once mActivity is null.
     */
    private void showAlertMsg(String header, String msg) {
        if (mActivity != null) {
            String errorString = msg;
            if (CommonUtils.isAirplaneModeON(mActivity)) {
                errorString = mActivity.getString(R.string.airplane_on_message);
            } else if (!CommonUtils.isConnectedToInternet()) {
                errorString = mActivity
                    .getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE);
            }
            if (!mIsErrorDialogShown) {

                CommonUtils
                    .showFiOSAlertDialog(
                        1,
                        networkErrorDialogResultReceiver,
                        header,
                        errorString,
                        0,
                        "OK", null,
                        null, true, true, mActivity);
                mIsErrorDialogShown = true;
            }
        }
    }

    /**
     * Returns to the view and HD filters used before the last change. When a saved value equals
     * the current one, 5001 or 5011 is used instead, so a failing filter never falls back to
     * itself: with view 5003 failing and lastSelectedView also 5003, the view becomes 5001. Except
     * on extra large tablets, the filters are applied to the grid again and the position saved;
     * the filter icon is updated last.
     */
    protected void revertFilter() {
        if (lastSelectedView == TVLisitngUtils.getTvListingsViewFilter()) {
            lastSelectedView = 5001;
        }
        if (lastSelectedHD == TVLisitngUtils.getTvListingsHDFilter()) {
            lastSelectedHD = 5011;
        }

        processViewFilter(lastSelectedView, lastSelectedHD);
        if (!AppUtils.isTabletXLargeDevice(mActivity)) {
            saveTimeandChannelNumber();
            processFilter(TVLisitngUtils.getTvListingsViewFilter(),
                TVLisitngUtils.getTvListingsHDFilter(), false);
        }
        if (!AppUtils.isTabletXLargeDevice(mActivity)) {
            saveTimeandChannelNumber();
        }
        checkDefaultFilterResponse();
    }

    /**
     * Moves the grid back to the saved time offset.
     */
    private void resetCurrentTime() {
        ipgView.setTimePanOffsetInMillis(ipgTimeOffset);
        ipgView.invalidate();
    }

    /**
     * Makes the grid start the saved offset as well as the shown time; programGrid and ipgView
     * must both be non-null.
     */
    private void resetTimeOffset() {
        ipgTimeOffset = programGrid.getStartingTime();
        ipgView.setTimePanOffsetInMillis(programGrid.getStartingTime());
        ipgView.invalidate();
    }

    /**
     * Shows the progress dialog for a favorite request only while the fragment is visible.
     */
    @Override
    public void onRequestSend(int taskType, String msg) {
        if (isVisible()) {
            CommonUtils.showFiOSProgressDialog(2, msg, null, true, true, false, 0, null, mActivity);
        }
    }

    private int mFavoriteTaskType = -1;

    /**
     * Runs only in view 5003. With favorites stored for the current STB, channels are requested
     * again from the first row; with none, the empty-favorites case runs.
     */
    private void handleFavoriteRefreshTask(Message msg) {
        if (5003 == TVLisitngUtils.getTvListingsViewFilter()) {
            Bundle extras = msg.getData();
            boolean fav_updated = true;
            if (extras != null) {
                extras.getBoolean("fav_updated", true);
            }
            String stbId = FiosTVApplication.userProfile.getStbId();
            if (fav_updated
                && mFavoriteManager.getFavoriteCount(stbId, 5003) > 0) {
                ipgView.resetChannelPanOffset();
                epgManager.requestChannels();
            } else {
                handleEmptyFavoriteList();
            }
        }
    }

    /**
     * Empties the grid's channel list and binds it again so no rows remain, closes the loading
     * dialog and shows the no-favorites alert.
     */
    private void handleEmptyFavoriteList() {
        ipgView.resetChannelPanOffset();
        programGrid.clearChannelList();
        ipgView.setProgramGrid(programGrid);
        TVLisitngUtils.cancelAllChannelProgressDialog();
        String header = mContext
            .getString(R.string.no_favorites_available_header);
        String body = mContext.getString(R.string.no_favorites_available_body);

        showAlertMsg(header, body);
    }

    /**
     * Recovers only when the error text is still showing, the connection works and the fragment is
     * attached.
     */
    @Override
    public void onWifiConnected() {
        if (mErrorTextView != null && CommonUtils.isConnectedToInternet()
            && mErrorTextView.getVisibility() == View.VISIBLE
            && isFragmentVisible()) {
            invalidateIPGView();
        }
    }

    /**
     * Brings the grid back after an error screen. It attaches the message handler again if onPause
     * removed it, shows and resumes the IpgView, and applies the saved filters again, which
     * requests channels when the list is incomplete.
     */
    private void invalidateIPGView() {
        registerHandler();
        mErrorTextView.setVisibility(View.GONE);
        ipgView.setVisibility(View.VISIBLE);
        ipgView.resume();
        ipgView.invalidate();
        processFilter(TVLisitngUtils.getTvListingsViewFilter(),
            TVLisitngUtils.getTvListingsHDFilter(), false);
    }

    /**
     * While attached, hides the grid behind the network error text; onWifiConnected undoes this.
     */
    @Override
    public void onWifiDisconnected() {
        if (isFragmentVisible()) {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView
                .setText(getActivity()
                    .getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
            ipgView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the handler only when the IpgView has none, so a handler already set is not
     * replaced.
     */
    private void registerHandler() {
        if (ipgView.getMessageHandler() == null) {
            handler.SetActive();
            handler.setParentActivity((Activity) mContext);
            ipgView.setMessageHandler(handler);
        }
    }

    /**
     * mIsDvrTaskSuccess is set only when the program acted on has already started by STB time. A
     * start of 20:00 with STB time 20:10 starts the poll in onCommandSuccess, while a start of
     * 20:30 only updates the schedule once.
     */
    private void handleDvrSeriesScheduleTask() {
        Program program = fiosTvApp.getProgram();
        Calendar curentTime = CommonUtils.GetSTBTime(0L);
        if (program != null
            && program.getStartTime() <= curentTime.getTimeInMillis()) {
            mIsDvrTaskSuccess = true;
        } else {
            mIsDvrTaskSuccess = false;
        }
        fetchDvrScheduleData();
    }

    /**
     * Same check and schedule fetch as the series case above.
     */
    private void handleDvrRecordingTask() {
        Program program = fiosTvApp.getProgram();
        Calendar curentTime = CommonUtils.GetSTBTime(0L);
        if (program != null
            && program.getStartTime() <= curentTime.getTimeInMillis()) {
            mIsDvrTaskSuccess = true;
        } else {
            mIsDvrTaskSuccess = false;
        }
        fetchDvrScheduleData();
    }

    /**
     * Stops any poll and fetches active recordings once.
     */
    private void handleStopDvrRecordingTask() {
        mIsDvrTaskSuccess = false;
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
        }
        fetchActiveRecordingData();
    }

    /**
     * Marks programClicked as in conflict in the grid, redraws and fetches the schedule; a prior
     * click must have set programClicked.
     */
    private void handleVmsDvrShConflictErrorType() {
        mIsDvrTaskSuccess = false;
        programClicked.setConflict(true);
        programGrid.updateConflictErrorState(programClicked);
        if (ipgView != null) {
            ipgView.invalidate();
        }
        fetchDvrScheduleData();
    }

    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        mActiveRecordingCallCounter = 0;
        switch (dvrTaskType) {
        case 2:
            handleDvrRecordingTask();
            break;
        case 5:
            handleDvrSeriesScheduleTask();
            break;
        case 7:
            handleStopDvrRecordingTask();
            break;
        case 3:
            mIsDvrTaskSuccess = false;
            fetchDvrScheduleData();
            break;
        case 6:
            mIsDvrTaskSuccess = false;
            fetchDvrScheduleData();
            break;
        case 18:
            handleVmsDvrShConflictErrorType();
            break;
        default:
            break;
        }
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dvrManagerOnError(final Message msg) {
        if (msg != null && msg.obj instanceof FiosError) {
            FiosError fiosError = (FiosError) msg.obj;
            showAlertMsg(fiosError.getErrorTitle(), fiosError.getErrorMessageWithErrorCode());
        }
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i("TVListingFragment", "cleanUpResources");
    }

    /**
     * Copies the grid's current time and channel into the static fields; without an IpgView the
     * last saved values stay.
     */
    private void saveTimeandChannelNumber() {
        if (ipgView != null) {
            ipgTimeOffset = ipgView.getCurrentTime();
            ipgChannelNumber = ipgView.getCurrentChannelNumber();
        }
    }

    /**
     * Requests favorites only while resumed, showing a dialog in view 5003 during the load.
     * Without a set-top box the dialog closes and the FM0093 message from the error table shows
     * instead.
     */
    private void getFavoriteChannelsRequest(int viewIndex) {
        if (isFragmentVisible) {
            if (CommonUtils.checkForSTB()) {
                if (TVLisitngUtils.getTvListingsViewFilter() == 5003) {
                    TVLisitngUtils.showFavoriteDialog(mActivity);
                }
                executeFavoriteChannelTask(viewIndex);
            } else {
                TVLisitngUtils.cancelProgressDialog();
                showDetailsAlertMsg("FM0093", false, true, false);
            }
        }
    }

    private void executeFavoriteChannelTask(int viewIndex) {
        int curFavFilter = viewIndex;
        int curFavListType = TVLisitngUtils.getFavoriteType(viewIndex);
        String stbId = FiosTVApplication.userProfile.getStbId();
        try {
            Message message = Message.obtain();
            message.obj = curFavListType;
            Bundle bundle = new Bundle();
            bundle.putBoolean("fav_updated", true);
            bundle.putBoolean("fav_dialog", false);
            bundle.putBoolean("favorite_from_db", true);
            message.setData(bundle);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage(), e);
            return;
        } finally {
            // Loads favorites for the given filter and the current STB; it sits in finally, so it
            // still runs after the catch returns.
            if (mFavoriteManager != null) {
                mFavoriteManager.loadFavotrites(curFavFilter, stbId);
            }
        }
    }

    /**
     * Reports a favorite failure. The error code from a FiosError or FiOSServiceException, or null
     * for other types, goes to analytics; an alert under id 1 is closed, the message is shown as a
     * toast and the filter reverted.
     */
    protected void handleError(Exception exception) {
        String errorCode = null;
        String errorMessage = CommonUtils.getErrorMessage(mContext, exception);
        if (exception instanceof FiosError) {
            FiosError fiosError = (FiosError) exception;
            fiosError.getErrorTitle();
            errorCode = fiosError.getErrorCode();
        } else if (exception instanceof FiOSServiceException) {
            FiOSServiceException fiosError = (FiOSServiceException) exception;
            mContext.getResources().getString(R.string.error_string);
            errorCode = fiosError.getErrorCode();
        } else {
            mContext.getResources().getString(R.string.error_string);
        }
        HydraAnalytics.getInstance().logGetFavoriteErrors("SSOFOTG-getFavorite", errorCode);
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        TVLisitngUtils.cancelProgressDialog();
        revertFilter();
    }

    protected void dismissAlertDialog() {
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
    }

    private void showDetailsAlertMsg(String msg, boolean updateDVRData, boolean isEumError, boolean isErrorCodeRequired) {
        // With isEumError the text comes from the error table, and a title defined there replaces
        // "Error". Otherwise msg is shown as given and the confirmation goes to
        // mTVListingResultReceiver.
        if (isEumError) {
            String errorTitle;
            String errorStr;
            // isErrorCodeRequired takes the text from the server error lookup instead of the error
            // table's message.
            if (isErrorCodeRequired) {
                errorTitle = "Error";
                errorStr = CommonUtils.getServerError(mActivity, msg, 0);
            } else {
                errorTitle = "Error";
                errorStr = AppUtils.getErrorObject(msg).getErrorMessage();
            }
            FiosError errorObj = AppUtils.getErrorObject(String.valueOf(msg));
            if (errorObj != null && !TextUtils.isEmpty(errorObj.getErrorTitle())) {
                errorTitle = errorObj.getErrorTitle();
            }
            CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr, 0, "OK", null, null, true, true, mActivity);
        } else {
            refreshDVRData = updateDVRData;
            CommonUtils.showFiOSAlertDialog(1, mTVListingResultReceiver, null, msg, 0, "OK", null, null, true, true,
                mActivity);
        }
    }

    /**
     * Marks the box in use, scrolls to it and opens the list; whichDialog lets a configuration
     * change reopen the same list.
     */
    private void handleListingGuideClick(View view) {
        int stbIndex = userProfile.getSettopBoxinUse();
        mListingGuideFilterAdapter.setSelectedPosition(stbIndex);
        mListingGuideFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mTvListingGuideListView,
            mListingGuideFilterAdapter.getSelectedItemPosition());
        showDropDown(mTvListingGuideTextView, mTvListingGuideListView, mListingGuideFilterAdapter);
        whichDialog = DIALOG_GUIDE_FOR;
    }

    /**
     * Opens the view and HD list; whichDialog marks it for reopening after a configuration change.
     */
    private void handleLiveTVClick(View view) {
        mLiveTvFilterAdapter.setSelectedPosition(TVLisitngUtils.getTvListingsViewFilter());
        mLiveTvFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mLiveTvListView, mLiveTvFilterAdapter.getSelectedItemPosition());
        showDropDown(mLiveTvGuideTextView, mLiveTvListView, mLiveTvFilterAdapter);
        whichDialog = DIALOG_VIEW;
    }

    // Shows the drop down list right below the given view.
    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter) {
        int locationOfView = AppUtils.getLocationView(parentView);
        int xLocation = AppUtils.getXLocationView(parentView);
        int dropDownHeight = AppUtils.getScreenHeightForMenu(mActivity, adapter, parentView);
        // One PopupWindow is created lazily and shared by both lists; width, content and height
        // are set again on every show. A label at y 120 with a height of 48 opens the list at y
        // 168.
        if (mTvListingPopUpWindow == null) {
            mTvListingPopUpWindow = new PopupWindow(mActivity);
            mTvListingPopUpWindow.setFocusable(true);
            mTvListingPopUpWindow.setOutsideTouchable(true);
            mTvListingPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mTvListingPopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }
        mTvListingPopUpWindow.setWidth(mDropDownItemWidth);
        mTvListingPopUpWindow.setContentView(listView);
        mTvListingPopUpWindow.setHeight(dropDownHeight);
        mTvListingPopUpWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xLocation,
            parentView.getHeight() + locationOfView);
    }

    /**
     * The filter popup gets a fresh model of the current filters before any click is dispatched,
     * so it opens showing the current state. A click on the set-top box closes an open filter
     * popup first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        filterPopup.setmFilterModel(gotoFilter());
        switch (v.getId()) {
            case R.id.cmd_now:
                cmdNowClicked();
                break;
            case R.id.cmd_prime_time:
                cmdPrimeTimeClicked();
                break;
            case R.id.tv_listing_guide:
                if (filterPopup != null && filterPopup.isFilterPopupShown()) {
                    dismissFilterPopup();
                }
                handleListingGuideClick(v);
                break;
            case R.id.filterPlaceHolder:
            case R.id.filter_popup_btn:
                showFilterPopupWindow(filterPopupBtn, FilterConstants.FilterID.DEFAULT_POPUP,
                    FilterConstants.FilterID.DEFAULT_POPUP, true, false);
                break;
            case R.id.go_to_date_time:
                MsvLog.i("FiosTV", CLASSTAG + "menuGoToDateTime");
                showFilterPopupWindow(mGoToDateTimeView, FilterConstants.FilterID.DATE_TIME_FILTER, null, false, true);
                break;
            case R.id.jump_to_channel:
                MsvLog.i("FiosTV", CLASSTAG + "menuGoToChan");
                showFilterPopupWindow(mJumpToView, FilterConstants.FilterID.JUMP_TO_CHANNEL, null, false, false);
                break;
            case R.id.live_tv_guide:
                showFilterPopupWindow(mLiveTvGuideTextView, FilterConstants.FilterID.VIEW_FILTER,
                    FilterConstants.FilterID.HD_FILTER, false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            cancelRefreshProgrameGridAlarm();
            getActivity().unregisterReceiver(mUpdateReceiver);
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }
    }

    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        mForceProgramGridRefresh = true;
        if (isFragmentVisible()) {
            int viewFilter = TVLisitngUtils.getTvListingsViewFilter();
            int hdFilter = TVLisitngUtils.getTvListingsHDFilter();
            if (5005 == viewFilter) {
                epgManager.getProgramGrid().clearGrid();
                epgManager.getProgramGrid().clearChannelList();
            }
            processFilter(viewFilter, hdFilter, 5005 == viewFilter);
        }
    }

    public void refreshIPGView() {
        if (ipgView != null) {
            ipgView.invalidate();
        }
    }

    @Override
    public void onPinValidationPass() {

        ipgView.setProgramUnBlocked(programClicked);
        ipgView.invalidate();
        mContextMenuManager.setValidationPassed(true);
    }

    @Override
    public void onPinValidationFail() {

        MsvLog.i("TVListingFragment", "onPinValidationFail");
    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        mContextMenuManager.setDVRForRecording();

        if (mTvListingGuideTextView != null) {
            mTvListingGuideTextView.setText(FiosTVApplication.getInstance()
                .getUserProfile().getSetTopName(selectedStbId));
        }

    }

    /**
     * Runs only when the grid is marked dirty. Schedule marks are rebuilt first, then recording
     * marks, and the dirty flag is cleared so later calls skip the work.
     */
    private void updateDvrStatusInGrid() {
        if (programGrid.isDirty()) {
            MsvLog.v("FiosTV",
                CLASSTAG + ":programGrid is dirty! GRID_REC_REFRESH: Reloaded the recorded program schedule");
            programGrid.resetSchedProgram();
            List<DVRProgram> programs = FiosTVApplication.getDvrCache().getScheduledDvrs();
            programGrid.setDvrStatusInGrid(programs, 1);
            programs.clear();
            programGrid.resetRecordedProgram();
            Vector<DVRProgram> rec_programs = FiosTVApplication.getDvrCache().getActiveRecordingFileDVRs();
            programGrid.setDvrStatusInGrid(rec_programs, 6);
            programGrid.setDirty(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The search item is consumed here, returning true, so the parent class does not
            // handle it.
            case R.id.menu_search:
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * True while the fragment is added and not being detached or removed. This differs from the
     * isFragmentVisible field, which covers only onResume to onPause; background tasks and
     * receivers use this method.
     */
    private boolean isFragmentVisible() {
        return (isAdded() && !isDetached() && !isRemoving());
    }

    private void launchSearchActivity() {
        Intent intent = new Intent(mActivity, TvListFragmentSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("search_result_receiver", resultReceiver);
        startActivity(intent);
    }

    /**
     * Toggles the filter popup. An open popup closes; otherwise DEFAULT_POPUP opens the full popup
     * at view, and other ids open the given section with the button and apply options passed
     * through.
     */
    private void showFilterPopupWindow(View view, FilterConstants.FilterID viewID, FilterConstants.FilterID hdID,
        boolean isShowButtons, boolean isApplyButtonEnabled) {

        if (filterPopup != null) {

            if (filterPopup.getPopupWindow() != null && filterPopup.isFilterPopupShown()) {
                dismissFilterPopup();
            } else {

                if (viewID == FilterConstants.FilterID.DEFAULT_POPUP) {
                    filterPopup.showFilterPopupWindow(view);
                } else {

                    filterPopup.showFilterPopupWindow(view, viewID, hdID, isShowButtons, isApplyButtonEnabled);
                }
                filterPopup.setFilterPopupShown(true);
            }

        }

    }

    /**
     * The shown flag is cleared even when the window had already closed.
     */
    private void dismissFilterPopup() {
        if (filterPopup != null && filterPopup.getPopupWindow().isShowing()) {
            filterPopup.dismissPopupWindow();
        }
        filterPopup.setFilterPopupShown(false);
    }

    /**
     * Builds a filter model of type 8 from the current state: the IpgView's current time, or the
     * current time in the filter time zone when there is no view, plus the box in use, view, HD
     * and category. As a side effect the popup's date and time slot positions follow that time.
     */
    private TVListingFilterModel gotoFilter() {
        TVListingFilterModel mTVListingFilterModel = new TVListingFilterModel();
        mTVListingFilterModel.setType(8);
        Calendar cal = CommonUtils.getTimeZoneForTVListingFilter(0L);
        if (ipgView != null) {
            cal.setTimeInMillis(ipgView.getCurrentTime());
        }

        setUpdatedDateTimeFilterSlots(cal);

        mTVListingFilterModel.setCalendar(cal);
        mTVListingFilterModel.setSelectedGuideFor(userProfile
            .getSettopBoxinUse());
        mTVListingFilterModel.setSelectedViewIndex(TVLisitngUtils
            .getTvListingsViewFilter());
        mTVListingFilterModel.setSelectedHDIndex(TVLisitngUtils
            .getTvListingsHDFilter());
        mTVListingFilterModel.setSelectedCategoryIndex(TVLisitngUtils
            .getTvListingsFilterCategoryIndex());
        mTVListingFilterModel.setSelectedCategory(TVLisitngUtils
            .getTvListingsFilterCategory());
        return mTVListingFilterModel;
    }

    /**
     * Runs processGuideFor again with the box the profile now uses; it changes nothing unless the
     * STB id differs from the saved one.
     */
    private void onStreamingSourceChange() {
        int stbIndex = FiosTVApplication.userProfile.getSettopBoxinUse();
        processGuideFor(stbIndex);
    }

    /**
     * Acts on the Streaming_Source_Changed and com.vms.status.notification actions.
     * onActivityCreated registers it and onDestroyView unregisters it.
     */
    public BroadcastReceiver streamingSourceChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null &&
                (intent.getAction().equals("Streaming_Source_Changed") || intent.getAction().equalsIgnoreCase("com.vms.status.notification"))) {
                MsvLog.d(CLASSTAG, "VMS BroadcastReceiver: For VMS Status Update in the TV Listing Fragment ");
                onStreamingSourceChange();
            }
        }

    };

    public void registerStreamingSourceReceiver() {
        IntentFilter receiverIntentFilter = new IntentFilter();
        receiverIntentFilter.addAction("Streaming_Source_Changed");
        getActivity().registerReceiver(streamingSourceChangedBroadcastReceiver, receiverIntentFilter);
    }

    private void unRegisterReceiver() {
        if (streamingSourceChangedBroadcastReceiver != null) {
            getActivity().unregisterReceiver(streamingSourceChangedBroadcastReceiver);
        }
    }

    private int clickedAction = -1;

    @Override
    public void onProvisionSuccess() {
        if (!TextUtils.isEmpty(lastSavedSetupBoxId)) {
            FiosTVApplication.getInstance().getPrefManager()
                .setQuantumMsgShownToUser(lastSavedSetupBoxId, true);
        }
        loadDVR();

    }

    @Override
    public void onUnProvisionSuccess() {

    }

    @Override
    public void onProvisionError(int errorCode) {
        loadDVR();
    }

    @Override
    public void onUnProvisionError(int errorCode) {

    }

    @Override
    public void updateQuantumGridUI() {
    }

    @Override
    public void onVmsNotificationProcessed(Object response, int notificationType) {

        MsvLog.d(CLASSTAG, CLASSTAG + ":: notificationData Processed");
        if (mDVRManager != null) {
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

    }

    @Override
    public void onDvrUsageUpdateSuccess() {
    }

    @Override
    public void onDvrUsageUpdateError() {
    }

    private void handleNtfyDvrScheduleStatus(Object response) {
        if (response != null) {
            JSONObject jsonObj = (JSONObject) response;
            if (jsonObj != null) {
                try {
                    // response must be a JSONObject with an integer GuideTime, which
                    // CommonUtils.getGpsToCalenderTime converts to milliseconds before the
                    // comparison; a JSONException is only logged.
                    int guideTime = (Integer) jsonObj.get("GuideTime");
                    long guideLongDate = CommonUtils.getGpsToCalenderTime(guideTime);
                    Calendar stbTime = CommonUtils.GetSTBTime(0L);
                    // Refresh the schedule list only for programs starting after the current STB time
                    if (guideLongDate > stbTime.getTimeInMillis()) {
                        fetchDvrScheduleData();
                    }
                } catch (JSONException e) {
                    MsvLog.e("FiosTV", "Exception = " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Sends the active recording command for lastSavedSetupBoxId; the result comes back through
     * onCommandSuccess or onCommandError.
     */
    private void fetchActiveRecordingData() {
        GetActiveRecordingCmd activeRecordingCommand = new GetActiveRecordingCmd(
            this, lastSavedSetupBoxId, 6);
        activeRecordingCommand.execute();
    }

    /**
     * Sends the schedule list command for lastSavedSetupBoxId; its result also arrives in
     * onCommandSuccess or onCommandError.
     */
    private void fetchDvrScheduleData() {
        GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(
            this, lastSavedSetupBoxId);
        command.execute();
    }

    /**
     * Closes an open filter popup and returns true, otherwise returns false, so a caller can tell
     * whether this call consumed the event.
     */
    public boolean isFilterPoppedUp() {
        if ((filterPopup != null) && (filterPopup.isFilterPopupShown())) {
            dismissFilterPopup();
            return true;
        }
        return false;
    }

    /**
     * Replaces any pending poll with one that fires after interval milliseconds. Without the
     * handler, as after onDestroyView, it fetches at once and ends polling.
     */
    private void scheduleActiveRecordingDataCall(int interval) {
        if (activeRecordingDataCallHandler != null) {
            activeRecordingDataCallHandler.removeMessages(1);
            activeRecordingDataCallHandler.sendEmptyMessageDelayed(1, interval);
        } else {
            fetchActiveRecordingData();
            mIsDvrTaskSuccess = false;
        }
    }

    /**
     * Fetches both active recordings and the schedule list whenever a set-top box exists.
     */
    private void loadDVR() {
        if (CommonUtils.checkForSTB()) {
            mLoadDVRDataOnStartUp = true;
            if (mLoadDVRDataOnStartUp) {
                fetchActiveRecordingData();
                fetchDvrScheduleData();
                mLoadDVRDataOnStartUp = false;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the filter label, leaving out the HD and category parts equal to All (case ignored);
     * the view part always shows. View A, HD HD and category All give "A, HD", and view A with HD
     * All and category B gives "A, B".
     */
    private void setViewText(TextView txtView, String viewValue, String hdValue, String categoryValue) {
        if (viewValue.equalsIgnoreCase("All") && hdValue.equalsIgnoreCase("All")
            && categoryValue.equalsIgnoreCase("All")) {
            txtView.setText(viewValue);
        } else if (hdValue.equalsIgnoreCase("All") && categoryValue.equalsIgnoreCase("All")) {
            txtView.setText(viewValue);
        } else if (hdValue.equalsIgnoreCase("All")) {
            txtView.setText(viewValue + ", " + categoryValue);
        } else if (categoryValue.equalsIgnoreCase("All")) {
            txtView.setText(viewValue + ", " + hdValue);
        } else {
            txtView.setText(viewValue + ", " + hdValue + ", " + categoryValue);
        }
    }

    // Selects the date and half-hour slot of the filter popup relative to the current STB time.
    public void setUpdatedDateTimeFilterSlots(Calendar cal) {
        Calendar mStbCalendar = CommonUtils.getTimeZoneForTVListingFilter(0L);
        if (filterPopup != null) {
            // The date position is the day-of-year difference: viewing day 45 with STB day 44
            // gives 1. On the same day of month the time position is the slot difference, so 40
            // minus 36 gives 4; on another day it is the slot value itself.
            filterPopup.setSelectedDatePosition(cal.get(Calendar.DAY_OF_YEAR) - mStbCalendar.get(Calendar.DAY_OF_YEAR));
            if (cal.get(Calendar.DAY_OF_MONTH) == mStbCalendar.get(Calendar.DAY_OF_MONTH)) {
                filterPopup.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal)
                    - CommonUtils.getCurrentStbTimeHalfHourSlot(mStbCalendar));
            } else {
                filterPopup.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal));
            }
        }
    }

}
