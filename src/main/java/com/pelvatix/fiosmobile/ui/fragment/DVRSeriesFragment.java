/*
 * Shows the scheduled series recordings of one set-top box, with a box picker, pull-to-refresh,
 * drag-to-reorder priority, a per-row action menu and a disk-usage line. setGUI is the hub: it
 * syncs the box label and drop-down selection, then either renders the rows held in the shared DVR
 * cache or, when the cache's series flag is dirty, runs GetSeriesListCmd, whose success or error
 * callback posts a Message to refreshUihandler, which dispatches on arg1 to one of the result
 * handlers. Row actions (delete, modify, priority change) go through the DVRManager, whose success
 * callback refetches and queues a schedule-update broadcast. The fragment keeps box state in
 * lastSavedSetupBoxId, setTopBoxId and mSelectedSetTopbBox, and signals box switches or refreshes
 * through the cache's dirty flags. onCreateView (initComponents) must run before onActivityCreated
 * (profile, manager, initPopUp), and both before the resume path calls setGUI, which uses the
 * views and the drop-down adapter they create.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.adapter.DVRSeriesListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.DynamicListView;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetSeriesListCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.DVRTabFragmentLifecycle;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the command, DVR manager, adapter, swipe, provisioning, tab lifecycle and
 * notification listener interfaces, so each of those sources calls back into this single instance.
 */
public class DVRSeriesFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        DvrAdapterListner, DVRManagerListener, CommandListener, SwipeRefreshLayout.OnRefreshListener,
        VMSProvisioningListener, DVRTabFragmentLifecycle, VmsNotificationListener, DVRCallbackListener {

    /** The result option code. */
    private static final int FILTER_OPTION_RESULT = 1;

    /** Master List adapter */
    private DVRSeriesListAdapter mDVRSeriesListAdapter;

    /** List of series */
    private List<DVRProgram> mSeriesList;

    /** List view that hosts the series list */
    public DynamicListView mSeriesListview;

    /** Activity context */
    private Activity mActivity;

    /** Resources reference */
    private Resources mResources;

    /** Layout Inflater service */
    private LayoutInflater mLayoutInflater;

    /** Set top box name */
    private TextView mStbNameTextView;

    /** Disk usage text view */
    private TextView mDiskUsageTextView;

    /** List of set top boxes(used in drop down) */
    private List<String> mSetTopBoxList;

    /** Selected Set top box Position */
    private int mSelectedSetTopbBox = 0;

    /** Set top box Adapter */
    private DropDownAdapter mSetTopBoxAdapter;

    /** List view of drop down */
    private ListView mSetTopBoxListView;

    /** List of DVR List */
    private List<SettopBox> mDVRList;

    /** Drop down popup window */
    private PopupWindow mGenresPopUpWindow;

    /** Drop down list view screen height */
    private int mScreenHeight;

    /** Drop down item width */
    private int mDropDownItemWidth;

    /** Loading animation */
    private ProgressBar loadingAnimation;

    /** error view */
    private TextView mErrorTextView;

    /** error Title view */
    private TextView mErrorTitleTextView;

    /** Variable to hold selected SetupBox Id */
    private String setTopBoxId = null;

    /** Flag to check whether for pull to refresh or not */
    private boolean isCallFromPTR;

    /** Divider view */
    private View mRefreshDivider;

    /** Divider image */
    private View mFilterDividerImage;

    /** Edit priority TextView */
    private TextView mReorderPriorityTxt;

    /** SwipeRefreshLayout */
    private SwipeRefreshLayout mSwipeLayout;

    /** Settopbox name */
    private TextView mStreamingSetTopBox;

    private LinearLayout mVMSHelpParentLayout;

    private static final String TAG = DVRSeriesFragment.class.getSimpleName();

    /** Variable to hold last selceted SetupBox Id */
    private String lastSavedSetupBoxId;

    /** DVR Manager */
    private DVRManager mDVRManager;

    /** Fios User Profile */
    private FiosUserProfile userProfile;

    private boolean isTrackPageNeeded = false;

    /**
     * Set by onRefresh. Each result handler reports the refresh outcome to TrackingHelper once and
     * clears it, so only the refresh that set it is tracked; onPause also clears it.
     */
    private boolean isPullToRefreshed = false;

    /** Variable to hold DVR cache object */
    private DVRDataCache dvrCache;

    /**
     * Set after a successful DVR manager action. refreshUihandler sends
     * "update_schedule_broadcast" once for it and then clears it.
     */
    private boolean isScheduleUpdateRequired = false;

    /**
     * Last arg1 taken by refreshUihandler; handleHttpSuccess reads it to tell success from a
     * server error code.
     */
    int result = -1;

    /**
     * Taken in onCreate. This fragment is added as its listener on resume after a launched
     * activity, or through updateNotificationListeners, and removed on tab pause.
     */
    private VmsMobilityController vmsMobilityController;

    /**
     * Handler to process the results of background commands and DVR operations.
     */
    private final Handler refreshUihandler = new Handler() {
        // When the fragment is detached or being removed, only a pending schedule broadcast is
        // sent and the views are left untouched. Otherwise the progress dialog and swipe spinner
        // are stopped and errors cleared; an error object in msg.obj wins over arg1. Example:
        // onCommandError with a FiosError sets obj, so the error branch shows its message; with
        // any other exception obj stays null, arg1 is -1, and the default case shows the generic
        // error.
        public void handleMessage(Message msg) {
            if (!isFragmentVisible()) {
                // Prefers the activity to send the broadcast and falls back to mContext when the
                // fragment has no activity.
                if (getActivity() != null) {
                    if (isScheduleUpdateRequired) {
                        isScheduleUpdateRequired = false;
                        Intent intent = new Intent();
                        intent.setAction("update_schedule_broadcast");
                        getActivity().sendBroadcast(intent);
                    }
                } else if (mContext != null) {
                    if (isScheduleUpdateRequired) {
                        isScheduleUpdateRequired = false;
                        Intent intent = new Intent();
                        intent.setAction("update_schedule_broadcast");
                        mContext.sendBroadcast(intent);
                    }
                }
                return;
            }
            cancelProgressDialog();
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            mErrorTextView.setText("");
            mErrorTitleTextView.setText("");
           // The filter header lives in the host activity's layout and is shown only on
           // extra-large tablets that have it.
           if(mActivity.findViewById(R.id.filter_header_layout)!= null && AppUtils.isTabletXLargeDevice(mContext)) {
                mActivity.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
            }
            enablePullToRefresh();
            // Error path: drops the adapter, shows the resolved message plus
            // CommonUtils.appendExtraInfo with no title, and logs a failure with one analytics
            // code for a pull-to-refresh and another for a normal load.
            if ((msg.obj instanceof FiOSServiceException) || (msg.obj instanceof FiosError)) {

                showLoadingIndicator(false);
                mDVRSeriesListAdapter = null;
                mSeriesListview.setAdapter(mDVRSeriesListAdapter);
                String errorString = CommonUtils.getErrorMessage(mContext, (Exception) msg.obj);
                mErrorTextView.setText(errorString + CommonUtils.appendExtraInfo());
                mErrorTitleTextView.setVisibility(View.GONE);
                if (isPullToRefreshed) {
                    isPullToRefreshed = false;
                    TrackingHelper.trackDVRInteractions("refresh series data", errorString);
                    HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.8",
                            false, false);
                } else {
                    HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj,
                            "22.4", true, true);
                }
                // Returns before the trailing broadcast block, so a pending schedule update stays
                // set until a later non-error message is handled.
                return;

            }
            // Stored so handleHttpSuccess, which takes no argument, can read the code.
            result = msg.arg1;
            // arg1 0 renders the cached rows, 1 handles an incorrect password, 3 shows the no-data
            // message, 408 the network timeout; anything else, including the -1 posted by
            // onCommandError, shows the generic "-1" error.
            switch (msg.arg1) {
            case 0:
                handleHttpSuccess();
                break;
            case 1:
                handlePasswordIncorrectResponse();
                break;
            case 3:
                handleNoDVRDataAvailable();
                break;
            case 408:
                handleTimeoutError();
                break;
            default:
                loadingIndicator();
            }

            // Runs after any of the arg1 cases so a successful DVR action still triggers exactly
            // one schedule broadcast.
            if (getActivity() != null) {
                if (isScheduleUpdateRequired) {
                    isScheduleUpdateRequired = false;
                    Intent intent = new Intent();
                    intent.setAction("update_schedule_broadcast");
                    getActivity().sendBroadcast(intent);
                }
            } else if (mContext != null) {
                if (isScheduleUpdateRequired) {
                    isScheduleUpdateRequired = false;
                    Intent intent = new Intent();
                    intent.setAction("update_schedule_broadcast");
                    mContext.sendBroadcast(intent);
                }
            }
        }
    };

    /**
     * Label state follows the box count: more than one box shows the name with a drop-down arrow
     * and makes it clickable, exactly one shows the name without arrow and not clickable, none
     * hides it. Example: names ["Living","Den"] and the Den id give index 1, which becomes the
     * adapter's selected position.
     */
    private void setGUI(String setTopBoxId) {
        if (mStbNameTextView != null) {
            if (mSetTopBoxList != null && mSetTopBoxList.size() > 1) {
                mStbNameTextView.setText(userProfile.getSetTopName(setTopBoxId));
                if (mStreamingSetTopBox != null) {
                    mStreamingSetTopBox.setText(userProfile.getSetTopName(setTopBoxId));
                }
                mStbNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangular_image, 0);
                mStbNameTextView.setClickable(true);
                mStbNameTextView.setVisibility(View.VISIBLE);
                mStbNameTextView.setTextColor(Color.WHITE);
                // indexOf gives -1 when the profile's name for this id is not among the drop-down
                // names; that -1 is passed to the adapter unchanged.
                mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile.getSetTopName(setTopBoxId));
                mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
                mSetTopBoxAdapter.notifyDataSetChanged();
            } else if (mSetTopBoxList.size() == 1) {
                mStbNameTextView.setText(userProfile.getSetTopName(setTopBoxId));
                if (mStreamingSetTopBox != null) {
                    mStreamingSetTopBox.setText(userProfile.getSetTopName(setTopBoxId));
                }
                mStbNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mStbNameTextView.setClickable(false);
                mStbNameTextView.setVisibility(View.VISIBLE);
                mStbNameTextView.setTextColor(Color.WHITE);
                mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile.getSetTopName(setTopBoxId));
                mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
                mSetTopBoxAdapter.notifyDataSetChanged();
            } else {
                mStbNameTextView.setVisibility(View.INVISIBLE);
                mStbNameTextView.setClickable(false);
            }
        }
        // Falls back to the application-wide profile when the field was never assigned, then
        // records this box as the one in use.
        if (userProfile == null) {
            userProfile = FiosTVApplication.userProfile;
        }
        userProfile.setSettopBoxinUseByStbId(setTopBoxId);
        if (mErrorTextView != null) {
            mErrorTextView.setText("");
        }
        if (mErrorTitleTextView != null) {
            mErrorTitleTextView.setText("");
        }
        if (mRefreshDivider != null) {
            mRefreshDivider.setVisibility(View.VISIBLE);
        }
        // The cache is shared application-wide; its dirty flag decides between a server fetch and
        // a render from memory.
        if (dvrCache == null) {
            dvrCache = FiosTVApplication.getDvrCache();
        }
        // retrieve the events
        if (dvrCache.isSeriesDirty()) {
            // A pull-to-refresh skips the progress bar because the swipe spinner already shows;
            // the flag is reset so later loads show it again.
            if (!isCallFromPTR) {
                showLoadingIndicator(true);
            }
            isCallFromPTR = false;
            // The fetch is asynchronous; results arrive through onCommandSuccess or onCommandError
            // and then refreshUihandler.
            fetchDvrSeriesData();
        } else {
            // A clean cache with zero rows shows the "FM0160" message with its title, the same
            // screen handleNoDVRDataAvailable produces.
            if (dvrCache.getSeriesList().size() == 0) {
                mDVRSeriesListAdapter = null;
                mSeriesListview.setAdapter(mDVRSeriesListAdapter);
                FiosError fiosError = AppUtils.getErrorObject("FM0160");
                mErrorTextView.setText(fiosError.getErrorMessage());
                mErrorTitleTextView.setVisibility(View.VISIBLE);
                mErrorTitleTextView.setText(fiosError.getErrorTitle());
            } else {
                setAdapterData();
            }
        }
    }

    /**
     * Hides the progress bar, drops the adapter and shows the message of error object "-1" with
     * the extra info suffix and no title; a pending refresh is tracked as no data.
     */
    private void loadingIndicator() {
        showLoadingIndicator(false);
        mDVRSeriesListAdapter = null;
        mSeriesListview.setAdapter(mDVRSeriesListAdapter);
        FiosError fiosError = AppUtils.getErrorObject("-1");
        mErrorTextView.setText(fiosError.getErrorMessage() + CommonUtils.appendExtraInfo());
        mErrorTitleTextView.setVisibility(View.GONE);
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh series data",
                    "No data available");
        }
    }

    /**
     * Same screen as the generic error but with the network timeout message.
     */
    private void handleTimeoutError() {
        showLoadingIndicator(false);
        mDVRSeriesListAdapter = null;
        mSeriesListview.setAdapter(mDVRSeriesListAdapter);
        mErrorTextView.setText(AppUtils.getNetworkTimeoutErrorMessage() + CommonUtils.appendExtraInfo());
        mErrorTitleTextView.setVisibility(View.GONE);
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh series data",
                    "No data available");
        }
    }

    /**
     * Only hides the progress bar and dismisses the password-changed dialog through SSOUtils; the
     * list and error texts are left as they are.
     */
    private void handlePasswordIncorrectResponse() {
        showLoadingIndicator(false);
        SSOUtils.dismissPasswordChangedDialog(mActivity);
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh series data",
                    "Incorect Password");
        }
    }

    /**
     * Shows the "FM0160" message and title with an empty list; used for arg1 3.
     */
    private void handleNoDVRDataAvailable() {
        showLoadingIndicator(false);
        mDVRSeriesListAdapter = null;
        mSeriesListview.setAdapter(mDVRSeriesListAdapter);
        FiosError fiosError = AppUtils.getErrorObject("FM0160");
        mErrorTextView.setText(fiosError.getErrorMessage());
        mErrorTitleTextView.setVisibility(View.VISIBLE);
        mErrorTitleTextView.setText(fiosError.getErrorTitle());
        if (isPullToRefreshed) {
            isPullToRefreshed = false;
            TrackingHelper.trackDVRInteractions("refresh series data",
                    "No data available");
        }
    }

    /**
     * Three outcomes: zero cached rows shows the no-data message, rows present are rendered, and a
     * nonzero result shows a server error text. Any exception while rendering is logged and, for a
     * pull-to-refresh, still tracked.
     */
    private void handleHttpSuccess() {
        try {
            showLoadingIndicator(false);

            if (result == 0) {
                if (dvrCache.getSeriesList().size() == 0) {
                    mDVRSeriesListAdapter = null;
                    mSeriesListview.setAdapter(mDVRSeriesListAdapter);
                    FiosError fiosError = AppUtils.getErrorObject("FM0160");
                    mErrorTextView.setText(fiosError.getErrorMessage());
                    mErrorTitleTextView.setVisibility(View.VISIBLE);
                    mErrorTitleTextView.setText(fiosError.getErrorTitle());
                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh series data",
                                "No data available");
                    }
                } else {
                    setAdapterData();
                    if (isPullToRefreshed) {
                        isPullToRefreshed = false;
                        TrackingHelper.trackDVRInteractions("refresh series data", null);
                    }
                }
            } else {
                MsvLog.d("FiosTV", "Server Error [" + result + "] while retrieving Recorded DVRs");
                // Marking series and schedule dirty makes the next setGUI fetch again instead of
                // trusting the cache after a server error.
                dvrCache.setSeriesDirty(true);
                dvrCache.setScheduleDirty(true);
                mDVRSeriesListAdapter = null;
                mSeriesListview.setAdapter(mDVRSeriesListAdapter);
                mErrorTextView.setText(CommonUtils.getServerError(mActivity, String.valueOf(result), 0)
                        + CommonUtils.appendExtraInfo());
                mErrorTitleTextView.setVisibility(View.GONE);
                if (isPullToRefreshed) {
                    isPullToRefreshed = false;
                    TrackingHelper.trackDVRInteractions("refresh series data", result
                            + ":" + CommonUtils.getServerError(mActivity, String.valueOf(result), 0));
                }
            }
        } catch (Exception e) {
            // The on-screen state is left as it was before the exception; only the log and
            // tracking record it.
            MsvLog.e("FiosTV", "Failed parsing DVR Recorded items", e);

            if (isPullToRefreshed) {
                isPullToRefreshed = false;
                TrackingHelper.trackDVRInteractions("refresh series data", result
                        + ":" + CommonUtils.getServerError(mActivity, String.valueOf(result), 0));
            }
        }
    }

    /**
     * Builds a fresh ArrayList from the cached rows so the adapter works on its own list, which
     * the drag-reorder listener later reads back. The adapter is created and attached on the first
     * call; later calls swap its data and notify.
     */
    private void setAdapterData() {
        mSeriesList = dvrCache.getSeriesList();
        ArrayList<DVRProgram> mSeriesDataList = new ArrayList<DVRProgram>();
        for (int i = 0; i < mSeriesList.size(); i++) {
            DVRProgram listItem = mSeriesList.get(i);
            mSeriesDataList.add(listItem);
        }
        if (mDVRSeriesListAdapter == null) {
            mDVRSeriesListAdapter = new DVRSeriesListAdapter(mActivity, userProfile);

            mDVRSeriesListAdapter.setDvrSeriesListData(mSeriesDataList);
            mSeriesListview.setAdapter(mDVRSeriesListAdapter);
        } else {
            mDVRSeriesListAdapter.setDvrSeriesListData(mSeriesDataList);
            mDVRSeriesListAdapter.notifyDataSetChanged();
        }
        // Called after the adapter holds the new rows, then the swipe and drag listeners are
        // reinstalled on the list view.
        mSeriesListview.setListData();
        mSeriesListview.setSwipeToRefreshListener(onSwipeToRefresh);
        mSeriesListview.setSwipeItemPOsitionListener(onSwipeItemPositionChange);
        mSeriesListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter callbacks and manager are wired on every render, so a newly created adapter
        // gets them as well.
        mDVRSeriesListAdapter.setDVRAdapterListner(this);
        mDVRSeriesListAdapter.setDVRCallbackListener(this);
        mDVRSeriesListAdapter.setDVRManager(mDVRManager);
    }

    /**
     * Runs after onCreateView, so the views already exist. The cache and profile must be set
     * before initPopUp, which reads box names from userProfile.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // isTrackPageNeeded is set only on a fresh creation, not after a restore.
        if (savedInstanceState == null) {
            isTrackPageNeeded = true;
        }
        mActivity = getActivity();
        dvrCache = FiosTVApplication.getDvrCache();
        userProfile = FiosTVApplication.userProfile;
        mResources = mActivity.getResources();
        // Registers this fragment with the DVR manager before any row action can use it.
        setDVRManagerValues();
        initPopUp();
        // Clears any swipe spinner left from an earlier state.
        mSwipeToRefreshHandler.sendEmptyMessage(1);
        // The title view belongs to the host activity's toolbar, not to this fragment's layout.
        FIOSTextView title = (FIOSTextView)getActivity().findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_dvr_series_title));

    }

    /**
     * Gets the manager bound to the activity's content view, clears each origin flag so later
     * operations are treated as coming from none of those screens, and registers this fragment as
     * listener. Called again on resume after a launched activity and from resetDVRManagerListener
     * to restore this fragment as the listener.
     */
    private void setDVRManagerValues() {
        mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
        mDVRManager.setIsFromTVListing(false);
        mDVRManager.setIsFromLiveTVFragment(false);
        mDVRManager.setIsFromDVRRecording(false);
        mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(false);
        mDVRManager.setDVRManagerListener(this);
    }

    /**
     * Looks up views and attaches listeners from onCreateView, then shows any stored disk usage;
     * the adapter is left null so the first render creates one for this list view.
     */
    private void initComponents(View view) {
        mDVRList = CommonUtils.getAciveSettopBoxList();
        mStbNameTextView = (TextView) view.findViewById(R.id.stb_name_text_view);
        mDiskUsageTextView = (TextView) view.findViewById(R.id.disk_usage_text_view);
        mStbNameTextView.setOnClickListener(this);

        mReorderPriorityTxt = (TextView) view.findViewById(R.id.drag_to_reorder_priority_txt);
        // The reorder hint is always visible here because priorities change by dragging rows.
        mReorderPriorityTxt.setVisibility(View.VISIBLE);
        if (AppUtils.isTabletXLargeDevice(mContext)) {
            view.findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
        }
        loadingAnimation = (ProgressBar) view.findViewById(R.id.progressBar);
        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
        mErrorTitleTextView = (TextView) view.findViewById(R.id.error_title_textView);
        // initialize vms help layout
        mVMSHelpParentLayout = (LinearLayout) view.findViewById(R.id.parent_vms_help);
        // The help layout is optional in the layout and is hidden at start.
        if (mVMSHelpParentLayout != null) {
            mVMSHelpParentLayout.setVisibility(View.GONE);
        }
        // The swipe layout calls onRefresh for a pull; setGUI and the handlers stop its spinner
        // through mSwipeToRefreshHandler.
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3,
                R.color.swipe_color4);
        mSwipeLayout.setOnRefreshListener(this);
        // Streaming settop name
        mStreamingSetTopBox = (TextView) getActivity().findViewById(R.id.streaming_settopbox);
        // DynamicListView supports dragging rows; row taps open the series options screen through
        // onItemClick.
        mSeriesListview = (DynamicListView) view.findViewById(R.id.series_list_view);
        mSeriesListview.setOnItemClickListener(this);
        mDVRSeriesListAdapter = null;
        mFilterDividerImage = view.findViewById(R.id.filter_divider_img);
        // The edit divider exists only in some layouts; both dividers are shown only when it is
        // present.
        if (view.findViewById(R.id.edit_divider_img) != null) {
            view.findViewById(R.id.edit_divider_img).setVisibility(View.VISIBLE);
            mFilterDividerImage.setVisibility(View.VISIBLE);
        }
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shows the stored disk usage right away, or clears the text when none is stored.
        checkForDiskInfo();
    }

    /**
     * Show vms help popup.
     */
    private void showVmsStreamingHelpPopup(View view) {
        // Picks help content from the in-home flag and the provisioning state of the box stored in
        // preferences; states 0 and 2 share content. For a state outside 0 to 4, data stays null
        // and is passed as is.
        VMSHelpData data = null;

        String currentSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

        // whether the device is in home
        Blackboard.getInstance();
        boolean inHome = Blackboard.isDeviceInHome();
        // With no stored box id no popup is created.
        if (null != currentSTBId) {
            // Status of selectedSTB
            int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(currentSTBId);

            // Example: in home with state 4 gives DVR_INH_VMS_PWR_OFF; out of home with the same
            // state gives DVR_OOH_VMS_OFFLINE.
            if (inHome) {
                switch (intConnectionStatus) {
                case 0:
                case 2:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_NOT_CON);
                    break;
                case 1:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PRV);
                    break;
                case 3:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_BLOCKED);
                    break;
                case 4:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_INH_VMS_PWR_OFF);
                    break;
                default:
                    break;
                }
            } else {

                switch (intConnectionStatus) {
                case 0:
                case 2:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_NOT_CON);
                    break;
                case 1:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_PRV);
                    break;
                case 3:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_BLOCKED);
                    break;
                case 4:
                    data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DVR_OOH_VMS_OFFLINE);
                    break;
                default:
                    break;
                }
            }
            VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, data, true);
            vmsHelpPopupWindow.setFromWatchNowOrDvrScreen(true);
            vmsHelpPopupWindow.createPopUpWindow(view);
            // Handle dismiss event on help popup,
            vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isHelpPopupShowing = false;
                }
            });
        }
    }

    /**
     * Sets up the box drop-down once: width by device type, an inflated list view and the names
     * from the user profile. The adapter is always created because setGUI and handleSetTopBoxClick
     * use it; the list view gets the adapter and click listener only when there are names.
     */
    private void initPopUp() {
        mScreenHeight = AppUtils.getScreenHeight(mActivity);
        if (AppUtils.isTabletDevice(mActivity)) {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_tablet);
        } else {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_smartphone);
        }

        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSetTopBoxListView = (ListView) mLayoutInflater.inflate(R.layout.drop_down_list_view, null);
        mSetTopBoxList = getSetTopBoxList();
        mSetTopBoxAdapter = new DropDownAdapter(mActivity);
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {

            mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
            mSetTopBoxAdapter.setList(mSetTopBoxList);
            mSetTopBoxListView.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);
        }

    }

    /**
     * Copies the profile's box names in order and never returns null; a null or empty array gives
     * an empty list. A position in this list is the same index getSetTopBoxId passes to the
     * profile.
     */
    private List<String> getSetTopBoxList() {
        List<String> list = new ArrayList<String>();
        String[] setTopBoxList = userProfile.getSetTopNames();
        if (setTopBoxList != null && setTopBoxList.length > 0) {
            for (String setTopBoxItem : setTopBoxList) {
                list.add(setTopBoxItem);
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vmsMobilityController = VmsMobilityController.getInstance();

    }

    /**
     * Toggled by the help click handler; a tap while the popup is showing only clears the flag.
     */
    private boolean isHelpPopupShowing = false;

    /** Help popup click Listener. */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (R.id.vms_help == id || R.id.parent_vms_help == id) {
                if (!isHelpPopupShowing) {
                    isHelpPopupShowing = true;
                    showVmsStreamingHelpPopup(view);
                } else {
                    isHelpPopupShowing = false;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dvr_series_fragment, container, false);
        initComponents(view);
        return view;
    }

    /**
     * filter is computed before onSetTopBoxUpdate overwrites mSelectedSetTopbBox. Example:
     * selected 0 and tap 1 gives true, so the display name is tracked; tapping 0 again tracks
     * null.
     */
    private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mGenresPopUpWindow.dismiss();
            boolean filter = false;
            if (mSelectedSetTopbBox != position) {
                filter = true;
            }
            onSetTopBoxUpdate(position);
            TrackingHelper.trackDVRFilterInteraction("recorded",
                    null, filter ? userProfile.getDisplayName() : null);
        }
    };

    /**
     * Only logs the dismissal; nothing is reset.
     */
    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            MsvLog.i(TAG, "onDismiss");

        }
    };

    /**
     * Dismisses the drop-down when the touch lies outside the popup's bounds, 0 to its height and
     * 0 to mDropDownItemWidth. Returning false lets the event continue. Example: width 300 and a
     * touch at x 320 dismisses it.
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            if (touchYLocation < 0 || touchYLocation > yLocationPopup || touchXLocation < 0
                    || touchXLocation > mDropDownItemWidth) {
                mGenresPopUpWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Re-renders for lastSavedSetupBoxId and then refreshes the disk usage line.
     */
    private void updateDataForSetTopBox() {
        MsvLog.i(TAG, "onDvrTypeUpdate called.......");
        setGUI(lastSavedSetupBoxId);
        updateDvrDiskUsage();
    }

    /**
     * A real switch marks series, schedule and recorded lists dirty and detaches the adapter so
     * the old box's rows disappear; picking the same position keeps the cache. It then updates
     * both labels, resolves the id through getSetTopBoxId (which also sets the in-use box),
     * updates the streaming warning and reloads.
     */
    private void onSetTopBoxUpdate(int which) {
        if (mSelectedSetTopbBox != which) {
            dvrCache.setSeriesDirty(true);
            dvrCache.setScheduleDirty(true);
            dvrCache.setRecordedDirty(true);
            mDVRSeriesListAdapter = null;
            mSeriesListview.setAdapter(null);
        }
        mSelectedSetTopbBox = which;
        // Labels are updated only when names exist, so get(mSelectedSetTopbBox) reads a filled
        // list.
        if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {
            if (mStbNameTextView != null) {
                mStbNameTextView.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }
            if (mStreamingSetTopBox != null) {
                mStreamingSetTopBox.setText(mSetTopBoxList.get(mSelectedSetTopbBox));
            }

        }
        // Both box fields get the new id, so a later resume compares equal and does not mark the
        // cache dirty again.
        lastSavedSetupBoxId = getSetTopBoxId(mSelectedSetTopbBox);
        setTopBoxId = lastSavedSetupBoxId;
        VMSUtils.changeDVRLiveStreamingWarning(lastSavedSetupBoxId, mActivity);
        updateDataForSetTopBox();
    }

    private Handler setTopBoxRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int seletecdSetTopBox = msg.getData().getInt("seletecdSetTopBox", -1);
            if (seletecdSetTopBox != -1) {
                onSetTopBoxUpdate(seletecdSetTopBox);
            }
        }
    };

    /**
     * Resyncs the highlighted row and scrolls to it before showing, since the selection can change
     * through setGUI while the popup is closed.
     */
    private void handleSetTopBoxClick(View view) {
        mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
        mSetTopBoxAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView, mSetTopBoxAdapter.getSelectedItemPosition());
        showDropDown(view, mSetTopBoxListView, mSetTopBoxAdapter);
    }

    /**
     * Height is the item count times a per-item dimension chosen by device class, clamped so the
     * popup ends at the screen bottom. Example: 4 items at 48px give 192; with the anchor at 900
     * on a 1000px screen it becomes 100.
     */
    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter) {
        int locationOfView = AppUtils.getLocationView(parentView);
        int xLocation = AppUtils.getXLocationView(parentView);
        int dropDownHeight;
        // Large tablets that are not seven-inch use a density-specific item height; other devices
        // use one dimension.
        if (AppUtils.isTabletDevice(mActivity) && !(AppUtils.isSevenInchTablet(mActivity))) {
            if (CommonUtils.findDeviceDensity(mActivity)) {
                dropDownHeight = (int) ((adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi)));
            } else if (CommonUtils.isHighDeviceDensity(mActivity)) {
                dropDownHeight = (int) ((adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_hdpi)));
            } else {
                dropDownHeight = (int) ((adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab)));
            }
        } else {
            dropDownHeight = (int) ((adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height)));
        }
        if ((locationOfView + dropDownHeight) > mScreenHeight) {
            dropDownHeight = mScreenHeight - locationOfView;
        }

        if (mGenresPopUpWindow == null) {
            mGenresPopUpWindow = new PopupWindow(mActivity);
            mGenresPopUpWindow.setFocusable(true);
            mGenresPopUpWindow.setOutsideTouchable(true);
            mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }
        // Width, content and height are applied on every show because the same popup instance is
        // reused.
        mGenresPopUpWindow.setWidth(mDropDownItemWidth);
        mGenresPopUpWindow.setContentView(listView);
        mGenresPopUpWindow.setHeight(dropDownHeight);
        // The y offset is the anchor's location plus its height, so the list opens directly under
        // the box name.
        mGenresPopUpWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xLocation,
                parentView.getHeight() + locationOfView);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.stb_name_text_view:
            // View.findViewById returns the view itself when its id matches, so the clicked label
            // is passed as the anchor.
            handleSetTopBoxClick(view.findViewById(R.id.stb_name_text_view));
            break;
        default:
            break;
        }
    }

    /**
     * Marks the adapter so the resume path re-registers the listeners on return, then opens the
     * settings activity with the series-options flags, the DVR id and the row, which is read as a
     * Program.
     */
    @Override
    public void onItemClick(AdapterView<?> parentAdapterView, View view, int position, long id) {
        mDVRSeriesListAdapter.setNewActivityStarted(true);
        Intent intent = new Intent(mContext, DVRSettingsPreferencesActivity.class);
        intent.putExtra("dvr_settings_load_series_options_details", true);
        Program program = (Program) parentAdapterView.getItemAtPosition(position);
        intent.putExtra("dvr_settings_dvr_id", program.getDvrID());
        intent.putExtra("dvr_settings_from_series", true);
        intent.putExtra("dvr_settings_program", program);
        startActivity(intent);
    }

    /**
     * Posts what 1 to mSwipeToRefreshHandler, which stops the swipe spinner.
     */
    private void enablePullToRefresh() {
        mSwipeToRefreshHandler.sendEmptyMessage(1);

    }

    @SuppressLint("HandlerLeak")
    private Handler mSwipeToRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mSeriesListview != null) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Clears the refresh tracking flag so a result arriving after the pause is not tracked as a
     * refresh, and resets the cache's detail-page flag that onDVRTabResumeFragment reads.
     */
    @Override
    public void onPause() {
        MsvLog.v(TAG, "onPause() called.....");
        super.onPause();
        showLoadingIndicator(false);
        isPullToRefreshed = false;
        FiosTVApplication.getDvrCache().setDetailPageLaunched(false);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cleans up the Resources.
     */
    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "..........Cleanup DVR Resources..................");
        mDVRSeriesListAdapter = null;
        mSeriesListview = null;
        mStbNameTextView = null;
        mSetTopBoxAdapter = null;
        mSetTopBoxListView = null;
        mGenresPopUpWindow = null;
        loadingAnimation = null;
        mErrorTextView = null;
        mErrorTitleTextView = null;
        mRefreshDivider = null;
        mFilterDividerImage = null;
        mSwipeToRefreshHandler = null;
        mActivity = null;
    }

    /**
     * Delegates to onDVRTabResumeFragment so a plain resume and a tab resume share one path.
     */
    @Override
    public void onResume() {
        super.onResume();
        onDVRTabResumeFragment();
    }

    /**
     * Re-renders for setTopBoxId whatever the type argument is.
     */
    public void updateFragment(int type) {
        MsvLog.v(TAG, "updateFragment..");
        setGUI(setTopBoxId);
    }

    /**
     * Setting the in-use box on the application profile is a side effect; callers therefore also
     * change which box the profile treats as current.
     */
    private String getSetTopBoxId(int index) {
        FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUse(index);
        return FiosTVApplication.getInstance().getUserProfile().getStbId();
    }

    /**
     * Menu titles go through CommonUtils.getEffraString. Modify opens options for the adapter's
     * current position; delete sets DVR type 7 and registers this fragment as listener before
     * deleting, so the manager's success or error reaches it. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public void showPopUp(View view, int type) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.dvr_popup_actions_mobile_series, popup.getMenu());
        for (int menuIndex = 0; menuIndex < popup.getMenu().size(); menuIndex++) {
            MenuItem menuItem = popup.getMenu().getItem(menuIndex);
            if (menuItem.getTitle() != null) {
                menuItem.setTitle(CommonUtils.getEffraString(menuItem.getTitle().toString()));
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                MsvLog.d("FiOS", "showPopUp()  ... ");
                switch (menuItem.getItemId()) {
                case R.id.menu_dvr_modify_series:
                    mDVRSeriesListAdapter.showSeriesOptionsScreen(mDVRSeriesListAdapter.getPostion());
                    break;
                case R.id.menu_dvr_delete_series:
                    mDVRManager.setDVRType(7);
                    mDVRManager.setDVRManagerListener(DVRSeriesFragment.this);
                    mDVRSeriesListAdapter.deleteEpisode(mDVRSeriesListAdapter.getPostion());
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * The catch covers a null loadingAnimation, such as after cleanUpResources, and logs it
     * instead of failing.
     */
    private void showLoadingIndicator(boolean flgShow) {
        try {
            if (flgShow) {
                loadingAnimation.setVisibility(View.VISIBLE);
            } else {
                loadingAnimation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }
    }

    /**
     * The list view reports when the swipe layout must be disabled; the flag maps to
     * setEnabled(!flag).
     */
    private DynamicListView.SwipeToRefreshListener onSwipeToRefresh = new DynamicListView.SwipeToRefreshListener() {

        @Override
        public void disableSwipeToRefresh(boolean disableSwipeToRefreshFlag) {
            if (disableSwipeToRefreshFlag) {
                mSwipeLayout.setEnabled(false);
            } else {
                mSwipeLayout.setEnabled(true);
            }
        }
    };

    /**
     * After a drag the row now at post gets priority post and is sent to the server; pre is not
     * used. Example: a row dragged from 4 to 1 gets priority 1. A post outside the list is
     * ignored.
     */
    private DynamicListView.SwipeItemPositionListener onSwipeItemPositionChange = new DynamicListView.SwipeItemPositionListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void swipeItemPosition(int pre, int post) {
            ArrayList<DVRProgram> seriesDataList = (ArrayList<DVRProgram>) mDVRSeriesListAdapter.getAdapterList();
            if (seriesDataList != null && post > -1 && post < seriesDataList.size()) {
                Program prog = seriesDataList.get(post);
                prog.setSeriesPriority(post);
                updateSeriesPriority(prog);
            }
        }
    };

    /**
     * Posts arg1 0, which renders the cached rows, then starts a fresh fetch whose own success
     * posts again. The schedule flag is set after the message is queued; the handler reads it when
     * it runs.
     */
    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        if (!isFragmentVisible()) {
            return;
        }
        Message msg = new Message();
        msg.arg1 = 0;
        refreshUihandler.sendMessage(msg);
        fetchDvrSeriesData();
        isScheduleUpdateRequired = true;
    }

    /**
     * Dismisses the progress dialog and re-renders from the cache, which replaces a locally
     * dragged order with the cached one.
     */
    @Override
    public void dvrManagerOnError(Message message) {
        if (!isFragmentVisible()) {
            return;
        }

        cancelProgressDialog();
        setAdapterData();
        showLoadingIndicator(false);
    }

    @Override
    public void onCancelStopRecordDialog() {

    }

    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG, "showLoadingIndicator");
    }

    /**
     * Hides the filter item whenever the menu contains it, whatever the box count.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mDVRList != null && (mDVRList.isEmpty() || mDVRList.size() == 1)) {
            MenuItem menuFilter = menu.findItem(R.id.menu_filter);
            if (menuFilter != null) {
                menuFilter.setVisible(false);
            }
        } else {
            MenuItem menuFilter = menu.findItem(R.id.menu_filter);
            if (menuFilter != null) {
                menuFilter.setVisible(false);
            }
        }
    }

    /**
     * True while attached and not being removed; it does not check whether the user can see the
     * page. Callbacks use it to skip work after detachment.
     */
    private boolean isFragmentVisible() {
        if (isAdded() && !isDetached() && !isRemoving()) {
            return true;
        }
        return false;
    }

    @Override
    public void updateDvrSelection(String selectedStbId) {
        MsvLog.i(TAG, "updateDvrSelection");
    }

    /**
     * handleHttpSuccess then reads the rows from the DVR cache rather than from the command.
     */
    @Override
    public void onCommandSuccess(Command c) {
        if (!isFragmentVisible()) {
            return;
        }
        Message msg = new Message();
        msg.arg1 = 0;
        refreshUihandler.sendMessage(msg);
    }

    /**
     * Only FiosError and FiOSServiceException are attached as obj so the handler shows their
     * message; others reach the generic error. Pending messages are removed first so a queued
     * success cannot run after the error.
     */
    @Override
    public void onCommandError(Command c, Exception e) {
        if (!isFragmentVisible()) {
            return;
        }
        Message msg = new Message();
        msg.arg1 = -1;
        if (e instanceof FiosError || e instanceof FiOSServiceException) {
            msg.obj = e;
        }
        HydraAnalytics.getInstance().logDvrActionFailed(e, TrackingUtils.getCurrentPageName());
        refreshUihandler.removeCallbacksAndMessages(null);
        refreshUihandler.sendMessage(msg);
    }

    /**
     * Both refresh flags and the dirty flag are set before setGUI so it fetches without the
     * progress bar and the outcome is tracked. Toggling refreshing off then on restarts the
     * spinner until a result stops it; disk usage is refreshed too.
     */
    @Override
    public void onRefresh() {
        isCallFromPTR = true;
        isPullToRefreshed = true;
        dvrCache.setSeriesDirty(true);
        setGUI(lastSavedSetupBoxId);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setRefreshing(true);
        updateDvrDiskUsage();
    }

    /**
     * Progress dialog 2 is the one cancelProgressDialog dismisses when the manager reports back;
     * type 7 is also what the delete action sets.
     */
    private void updateSeriesPriority(Program program) {
        CommonUtils.showFiOSProgressDialog(2,
                mContext.getString(R.string.status_pgm_detail_modifying_recording_series_priority), null, true, true,
                false, 0, null, mActivity);
        mDVRManager.setDVRType(7);
        mDVRManager.setDVRManagerListener(this);
        mDVRManager.processModifySeriesPriority(program);
    }

    /**
     * For a STB get scheduled series list data.
     */
    private void fetchDvrSeriesData() {
        // Each call builds a new command for lastSavedSetupBoxId with this fragment as listener.
        GetSeriesListCmd mGetSeriesListCmd = new GetSeriesListCmd(this, lastSavedSetupBoxId);
        mGetSeriesListCmd.execute();
    }

    /**
     * On VMS connected and provisioned device.
     */

    @Override
    public void onProvisionSuccess() {
        // To make the Quantum Msg not shown again
        if (!TextUtils.isEmpty(lastSavedSetupBoxId))
            FiosTVApplication.getInstance().getPrefManager()
                    .setQuantumMsgShownToUser(lastSavedSetupBoxId, true);
        // The series list is refetched whether or not a box id is known.
        fetchDvrSeriesData();
    }

    /**
     * On VMS device provisioned with connection error.
     * 
     * @param errorCode
     *            the error code
     */

    @Override
    public void onProvisionError(int errorCode) {
        // A provisioning error also refetches, so the list reflects the box's current state.
        fetchDvrSeriesData();
    }

    /**
     * Update quantum UI.
     */

    @Override
    public void updateQuantumGridUI() {
        MsvLog.i(TAG, "updateQuantumGridUI");
    }

    @Override
    public void onUnProvisionSuccess() {

    }

    @Override
    public void onUnProvisionError(int errorCode) {

    }

    /**
     * Stops controller callbacks while the tab is away; they are re-added on resume only when
     * returning from a launched activity, or through updateNotificationListeners.
     */
    @Override
    public void onDVRTabPauseFragment() {

        if (vmsMobilityController != null)
            vmsMobilityController.removeListener();
    }

    /**
     * Shows disk usage, re-registers listeners after a launched activity, takes the current box
     * from the profile, invalidates the cache when needed, renders and subscribes to status
     * broadcasts. Example: the profile now names a different box than setTopBoxId, so series and
     * schedule are marked dirty and setGUI fetches.
     */
    @Override
    public void onDVRTabResumeFragment() {
        // -1 means no value stored for the current box, so a fresh value is also requested from
        // the manager.
        if (getDiskUsageFromPrefForCurrentStb() == -1) {
            setDvrDiskUsage();
            // Get the disk usage pref value on initial load
            if (mDVRManager != null)
                mDVRManager.getDvrDiskUsage();
        } else
            setDvrDiskUsage();

        if (null != mDVRSeriesListAdapter) {
            if (mDVRSeriesListAdapter.isNewActivityStarted()) {
                if (vmsMobilityController != null)
                    vmsMobilityController.addListener(this);
                setDVRManagerValues();
                mDVRSeriesListAdapter.setNewActivityStarted(false);
            }
        }
        MsvLog.v(TAG, "onResume() called.....");
        lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
        // A provisioned, online box forces a refetch unless the user is coming back from the
        // detail page.
        if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)&&
        		!FiosTVApplication.getDvrCache().isDetailPageLaunched()) {
            dvrCache.setSeriesDirty(true);
        }
        if (lastSavedSetupBoxId != null) {
            // The same box keeps whatever the cache holds.
            if (setTopBoxId != null && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)) {
                setTopBoxId = lastSavedSetupBoxId;
            } else {
                if (dvrCache == null) {
                    dvrCache = FiosTVApplication.getDvrCache();
                }
                dvrCache.setSeriesDirty(true);
                dvrCache.setScheduleDirty(true);
                setTopBoxId = lastSavedSetupBoxId;
            }
            setGUI(lastSavedSetupBoxId);
        } else {
            // With no current id, box index 0 is made current and rendered.
            setTopBoxId = getSetTopBoxId(0);
            lastSavedSetupBoxId = setTopBoxId;
            setGUI(setTopBoxId);
        }
        // Subscribes to the three actions onBroadcastReceived handles.
        registerVMSStatusUpdateReceiver();
    }

    @Override
    public void onVmsNotificationProcessed(Object response, int notificationType) {
        MsvLog.d(TAG, TAG + ":: notificationData Processed");

        // Only notification type 4 triggers a refetch; other types are only logged.
        if (4 == notificationType) {
            MsvLog.d(TAG, TAG + "NTFY_CE_DEVICE_UNPROVISIONED Notification");
            FiosTVApplication.getDvrCache().setSeriesDirty(true);
            fetchDvrSeriesData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z;
        // Home finishes the host activity; every other item goes to the superclass.
        if (android.R.id.home == item.getItemId()) {
            getActivity().finish();
            z = true;
        } else {
            z = super.onOptionsItemSelected(item);
        }
        return z;
    }

    @Override
    public void onActionBarHide() {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void onDvrUsageUpdateSuccess() {
        // Renders whatever value is now stored for the current box.
        setDvrDiskUsage();
    }

    @Override
    public void onDvrUsageUpdateError() {
        // Clears the text only when nothing is stored, so an earlier stored value stays on screen
        // after a failed update.
        if (isFragmentVisible() && mDiskUsageTextView != null) {
            // If pref fails to provide value set empty string
            if (getDiskUsageFromPrefForCurrentStb() == -1)
                mDiskUsageTextView.setText("");
        }
    }

    @Override
    public void resetDVRManagerListener() {
        // Restores this fragment as manager listener and points the adapter at it and at the
        // manager again.
        setDVRManagerValues();
        if (mDVRSeriesListAdapter != null) {
            mDVRSeriesListAdapter.setDVRAdapterListner(this);
            mDVRSeriesListAdapter.setDVRManager(mDVRManager);
        }
    }

    private void registerVMSStatusUpdateReceiver() {
        IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
        vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
        vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        // Register for any change in streaming source
        vmsStatusUpdateIntentFilter.addAction("Streaming_Source_Changed");
        registerBroadcastReceiver(vmsStatusUpdateIntentFilter);
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {

        // Status events of type 1 or 2 and event type 5 on the second action refetch; a streaming
        // source change rereads the selected box from preferences and re-renders unless the source
        // is null or "Cloud".
        if (intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {
            int msgType = intent.getIntExtra("evt_type", -1);
            if (2 == msgType || 1 == msgType) {
                MsvLog.d(TAG, "VMS BroadcastRecever: For VMS Status Update");
                refreshUI();
            }

        } else if (intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
            int msgType = intent.getIntExtra("evt_type", -1);
            if (5 == msgType) {
                refreshUI();
            }
        } else if (intent != null && intent.getAction() != null && 
                intent.getAction().equals("Streaming_Source_Changed")) {
            MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver");
            String connectedSTBID = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
            lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();

            if (connectedSTBID != null && !connectedSTBID.equals("Cloud")) {
                FiosTVApplication.getDvrCache().setSeriesDirty(true);
                setGUI(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
            }
        }
    }
    /**
     * Marks the series dirty and fetches directly, without setGUI, so the label and progress bar
     * stay as they are.
     */
    private void refreshUI(){
        MsvLog.d(TAG, "::refreshUI");
        FiosTVApplication.getDvrCache().setSeriesDirty(true);
        fetchDvrSeriesData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs analytics and sets the current page name each time the page becomes visible.
        if (isVisibleToUser) {
            HydraAnalytics.getInstance().logDVRPageLaunched("23.1", "Series page launched");
            TrackingUtils.setCurrentPage(new OmniNames("dvr series list"));
             CommonUtils.setLaunchFromValue("dvr series list");
        }

    }

    private void cancelProgressDialog() {
        // Dialog id 2 matches the one shown by updateSeriesPriority.
        if (FiOSDialogFragment.isProgressDialogVisible(2)) {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
    }

    /**
     * Creates the manager and controller when missing and registers this fragment with both.
     */
    public void updateNotificationListeners() {
        if (mDVRManager == null) {
            setDVRManagerValues();
        }
        if (vmsMobilityController == null)
            vmsMobilityController = VmsMobilityController.getInstance();

        if (vmsMobilityController != null)
            vmsMobilityController.addListener(this);
        if (mDVRManager != null) {
            mDVRManager.setDVRManagerListener(this);
        }
    }

    /**
     * Reads the "dvr_disk_usage_" key for the selected box, defaulting to -1. With no selected box
     * it falls back to box 0, which also makes it current.
     */
    private int getDiskUsageFromPrefForCurrentStb() {
        String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        if (stbId == null) {
            stbId = getSetTopBoxId(0);
        }
        int diskUsage = FiosPrefManager.getPreferenceManager(mContext).getPrefInt(
                "dvr_disk_usage_" + stbId, -1);
        return diskUsage;
    }

    private void setDvrDiskUsage() {
        // Shows nothing for -1; otherwise formats the stored value with my_stuff_dvr_status_text.
        if (isFragmentVisible() && mDiskUsageTextView != null) {
            int diskUsage = getDiskUsageFromPrefForCurrentStb();
            if (diskUsage == -1) {
                mDiskUsageTextView.setText("");
            } else {
                mDiskUsageTextView.setText(getResources().getString(R.string.my_stuff_dvr_status_text, diskUsage));
            }
        }
    }

    private void checkForDiskInfo() {
        int diskUsage = getDiskUsageFromPrefForCurrentStb();
        // 0 and above counts as a stored value; -1 goes to the error path, which clears the text.
        if (diskUsage > -1) {
            setDvrDiskUsage();
        } else {
            onDvrUsageUpdateError();
        }
    }

    private void updateDvrDiskUsage() {
        // First renders whatever is stored, then asks the manager for a new value.
        onDvrUsageUpdateSuccess();
        mDVRManager.getDvrDiskUsage();
    }

}
