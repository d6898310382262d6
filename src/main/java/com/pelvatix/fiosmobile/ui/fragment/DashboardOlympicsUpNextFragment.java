/*
 * Shows a paged list of upcoming event items on the dashboard. It is either a horizontal strip or,
 * in view-all mode, a grid with swipe-to-refresh that loads more pages as the user scrolls. The
 * fragment registers itself as listener on a manager from OlympicsUpNextDashBoard, sets its
 * qualifier and page number, and asks it to fetch. Results come back through
 * updateDataToDashBoard, which posts onto a Handler, merges the page into mDashBoardOnLaterItems
 * and calls postDataToUI to hand the list to the adapter and switch the error and view-all views.
 * Item taps either open a parental-control PIN dialog or launch the details screen. The adapter's
 * single unblocked position is reset on refresh or when that item scrolls out of view.
 * onActivityCreated must run before any refresh or fetch, because those paths cast the manager
 * field it sets.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsUpNextDetails;
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.DashBoardOlympicsUpNextManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.OlympicsUpNextDashBoard;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOlympicsUpNextAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the refresh, PIN result, device-location, item-click and in-list parental refresh
 * callbacks, so the manager, adapter, dialog and Blackboard can all call back into this one
 * fragment.
 */
public class DashboardOlympicsUpNextFragment extends BaseFragment implements DashBoardDataUpdateListener,
                                                                             SwipeRefreshLayout.OnRefreshListener,
                                                                             ParentalControlPinResponseListener,
                                                                             BlackboardListener,
                                                                             OnDBItemClickListener,
                                                                             ParentalControlInListRefreshable {
    private static final String TAG = "DashboardOlympicsUpNextFragment";

    private ProgressBar mProgressBar;
    private RecyclerView mOlympicsUpNextListView;

    private Activity mActivity;
    /**
     * Set to true after a PIN pass. The scroll handlers reset the unlocked item once it leaves the
     * visible range, then clear this flag so the reset happens once per unlock.
     */
    private boolean isListCanRefresh;
    /**
     * Position of the most recently tapped item. It is read by onPinValidationPass and
     * launchDetailsScreen.
     */
    int assetPosition;
    /**
     * Copied from the tapped item's lock image tag. It must be non-null when launchDetailsScreen
     * unboxes it.
     */
    protected Boolean isLocked;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Declared as DashBoard, but every use casts it to DashBoardOlympicsUpNextManager.
     */
    private DashBoard mDashBoardOlympicsUpNextManager;
    /**
     * Holds a GridLayoutManager in view-all mode and a horizontal LinearLayoutManager otherwise.
     * The scroll code branches on this.
     */
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private DashBoardOlympicsUpNextAdapter mDashBoardOlympicsUpNextAdapter;
    private ListView mSwipeListView;
    private LinearLayout itemLoading;
    /**
     * Accumulates items across pages. initComponents sets it to a new CopyOnWriteArrayList and
     * onDestroyView sets it to null.
     */
    private List<DashBoardOnLaterItem> mDashBoardOnLaterItems = null;
    private RelativeLayout mErrorLayout;
    private TextView mViewAllButton;
    private TextView mRefreshButton;
    private TextView mTitle;
    /**
     * Upper bound for paging. With 10, handleScrollStateIdle keeps requesting pages until
     * mPageNumber reaches 10.
     */
    private int mTotalAvailablePages = 10;
    /**
     * Current page, starting at 1. It is incremented before a next-page fetch and decremented if
     * that fetch fails.
     */
    private int mPageNumber = 1;
    /**
     * Item count at which the last next-page load started. It is -1 after a reset, so the first
     * load passes the totalItemCount >= check.
     */
    private int previousonScrollStart = -1;
    /**
     * True while a next-page fetch is outstanding. It blocks further loads and tells the result
     * handler whether to roll back mPageNumber.
     */
    private boolean mLoadingNextPage = false;
    /**
     * Responses are posted here so that view updates run on this Handler's looper, not on the
     * thread that delivered the Message.
     */
    private Handler mOlympicsUpNextUIHandler = new Handler();
    /**
     * Optional handler from the parent. It gets what 10 with arg1 2 on a failed or empty page, and
     * an empty message 1 when a tapped item is not the unblocked one.
     */
    private Handler mPcHandler;
    /**
     * Updated by setUserVisibleHint. It only gates the error toast in showErrorMessage.
     */
    private boolean mIsFragmentVisibleToUser = false;
    /**
     * Read from the "view all mode" argument. It picks the layout, the layout manager, swipe
     * refresh, the toolbar title and paging.
     */
    private boolean mIsViewAllMode = false;
    private ImageView mVmsHelpIcon;
    /**
     * Toggled by help icon clicks and cleared when the popup is dismissed.
     */
    private boolean isVmsHelpPopupShowing = false;
    private FIOSTextView viewAllScreenTitle;
    private FiosPrefManager prefManager;
    /**
     * Read from the "is_first_fragment" argument. It is used only in the help icon visibility
     * check.
     */
    private boolean isFirstFragment = false;
    /**
     * Copied from preferences in onResume. When true it forces a refresh.
     */
    private boolean hasSwitchedFragments = false;
    private int fragmentPosition;

    /**
     * Default constructor
     */
    public DashboardOlympicsUpNextFragment() {
    }

    /**
     * Keeps the parent handler that receives the messages described on mPcHandler.
     */
    public DashboardOlympicsUpNextFragment(Handler pcHandler) {
        mPcHandler = pcHandler;
    }

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, view-all mode stays false and the strip layout is used.
        if (getArguments() != null) {
            mIsViewAllMode = getArguments().getBoolean("view all mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike onCreate, this reads arguments without a null check, so the fragment must be
        // given an arguments bundle.
        isFirstFragment = getArguments().getBoolean("is_first_fragment");
        View view;
        if (mIsViewAllMode) {
            view = inflater.inflate(R.layout.olympics_up_next_view_all_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.olympics_up_next_fragment, container, false);
        }
        mTitle = (TextView) view.findViewById(R.id.header_title);
        // The header stays hidden until a response supplies a non-empty display name.
        mTitle.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that getView() returns the view built in onCreateView, which
        // initComponents searches.
        initComponents();
        prefManager = FiosTVApplication.getAppInstance().getPrefManager();
        // Setting the flag to true here means the onResume that follows reads true and calls
        // onRefresh, so each newly created fragment fetches once. onPause sets the flag back to
        // false.
        prefManager.setHasSwitchedFragments(true);
        DashBoardDataManager datashboardManager = new OlympicsUpNextDashBoard();
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        // The manager is only configured here, not asked to fetch. The first request comes from
        // onRefresh in onResume, which relies on this field already being set.
        mDashBoardOlympicsUpNextManager = datashboardManager.getDashBoard();
        if (mDashBoardOlympicsUpNextManager instanceof DashBoardOlympicsUpNextManager) {
            ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setDashBoardDashBoardDataUpdateListener(this);
            // The qualifier is 1 when Blackboard reports the device in home and 2 when it does
            // not.
            if (Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setQualifierParam(1);
            } else if (!Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setQualifierParam(2);
            } else if (stbName.contains("VMS")) {
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setQualifierParam(3);
            }
        }
    }

    /**
     * Gets the manager again from a new OlympicsUpNextDashBoard and re-applies the listener,
     * qualifier and page before each request. This way the qualifier reflects the device location
     * at the time of the request.
     */
    private void fetchDashBoardOlympicsUpNextData() {
        DashBoardDataManager datashboardManager = new OlympicsUpNextDashBoard();
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mDashBoardOlympicsUpNextManager = datashboardManager.getDashBoard();
        if (mDashBoardOlympicsUpNextManager instanceof DashBoardOlympicsUpNextManager) {
            ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setDashBoardDashBoardDataUpdateListener(this);
            if (Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setQualifierParam(1);
            } else if (!Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setQualifierParam(2);
            } else if (stbName.contains("VMS")) {
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setQualifierParam(3);
            }
            ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setPageNumber(mPageNumber);
            ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).fetchDashBoardData(this);
        }
    }

    /**
     * Initialize all user interface fields in the fragment.
     */
    private void initComponents() {

        // The item list is recreated here, so each new view starts empty even if the fragment
        // instance survived.
        mActivity = getActivity();
        mDashBoardOnLaterItems = new CopyOnWriteArrayList<DashBoardOnLaterItem>();
        itemLoading = (LinearLayout) getView().findViewById(R.id.itemLoading_olympics_up_next);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.olympics_up_next_progressBar);
        mOlympicsUpNextListView = (RecyclerView) getView().findViewById(R.id.olympics_up_next_listview_id);
        // Shows the spinner and hides the list until the first response arrives.
        setProgressBarVisibility(true);
        if (mIsViewAllMode) {
            // The column count comes from an integer resource, so it can differ by configuration.
            // onConfigurationChanged reads it again.
            mLinearLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(
                    R.integer.dashbaord_viewall_grid_count));
        } else {
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) mLinearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        mOlympicsUpNextListView.setLayoutManager(mLinearLayoutManager);

        mErrorLayout = (RelativeLayout) getView().findViewById(R.id.olympics_up_next_layout);
        mViewAllButton = (TextView) getView().findViewById(R.id.view_all_btn);
        mRefreshButton = (TextView) getView().findViewById(R.id.refresh_btn);
        mTitle.setVisibility(View.GONE);
        mViewAllButton.setVisibility(View.GONE);
        if (mIsViewAllMode) {
            // In view-all mode the title goes into the hosting activity's toolbar, so that
            // activity's layout must contain toolbar_id with a toolbar_title inside.
            viewAllScreenTitle = (FIOSTextView) mActivity.findViewById(R.id.toolbar_id).findViewById(R.id.toolbar_title);
            viewAllScreenTitle.setVisibility(View.VISIBLE);
            viewAllScreenTitle.setText(mContext.getResources().getString(R.string.dashboard_olympics_up_next));
        } else {
            // Opens the view-all activity with "Selected view all" set to 4.
            mViewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DashboardViewAllActivity.class);
                    intent.putExtra("Selected view all", 4);
                    getActivity().startActivity(intent);
                }
            });
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the error view and shows the spinner. It marks a refresh so the next
                    // non-empty result replaces the list instead of appending, returns to page 1,
                    // fetches, and relocks any item unlocked by PIN.
                    mErrorLayout.setVisibility(View.GONE);
                    mViewAllButton.setVisibility(View.VISIBLE);
                    setProgressBarVisibility(true);
                    ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setRefresh(true);
                    resetPaginationFields();
                    fetchDashBoardOlympicsUpNextData();
                    refreshPCInList();
                }
            });
        }
        // Swipe refresh exists only in the view-all layout. Otherwise mSwipeLayout stays null,
        // which postDataToUI checks.
        if (mIsViewAllMode) {
            mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.olympics_up_next_swipe_container);
            mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3,
                    R.color.swipe_color4);
            mSwipeLayout.setOnRefreshListener(this);
        }
        mVmsHelpIcon = ((ImageView) getView().findViewById(R.id.vms_help));
        // The help icon gets its click listener only in strip mode.
        if (!mIsViewAllMode) {
            if (mVmsHelpIcon != null) {
                mVmsHelpIcon.setOnClickListener(mOnClickListener);
            }
        }
        // Whenever the icon exists, both branches leave it GONE.
        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null && isFirstFragment) {
            mVmsHelpIcon.setVisibility(View.GONE);
        } else if (mVmsHelpIcon != null) {
            mVmsHelpIcon.setVisibility(View.GONE);
        }
        // Pins the view-all button to the right edge. The cast requires that the button's parent
        // is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().findViewById(R.id.view_all_btn)
                .getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getView().findViewById(R.id.view_all_btn).setLayoutParams(params);
        // The adapter receives this fragment as its click listener, so item taps arrive at
        // onDBItemClick.
        mDashBoardOlympicsUpNextAdapter = new DashBoardOlympicsUpNextAdapter(mActivity, this, mIsViewAllMode);
        mOlympicsUpNextListView.setAdapter(mDashBoardOlympicsUpNextAdapter);
        // Attached in both modes. onScrolled runs the unblocked-item check in both, but paging
        // runs only in view-all mode through onScrollStateChanged.
        mOlympicsUpNextListView.setOnScrollListener(onScrollListener);
    }

    /**
     * Only logs; there is nothing to release.
     */
    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * Called by swipe-to-refresh and by onResume. It marks a refresh so the next non-empty page
     * clears the old items, resets to page 1, fetches, and relocks any PIN-unlocked item.
     */
    @Override
    public void onRefresh() {
        ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setRefresh(true);
        resetPaginationFields();
        fetchDashBoardOlympicsUpNextData();
        refreshPCInList();

    }

    /**
     * Builds a message from the exception, then decides how to show it. If no items are loaded,
     * the full error view appears. If items are loaded, they stay on screen and the message
     * appears as a toast, but only while the fragment is visible to the user.
     */
    private void showErrorMessage(Exception exception) {
        setProgressBarVisibility(false);
        String message;
        if (exception instanceof FiOSServiceException) {
            switch (((FiOSServiceException) exception).getErrorType()) {
                // For an invalid return code, the message comes from the error entry looked up by
                // the exception's error code. Other service errors use the generic helper.
                case INVALID_RETURNCODE:
                    FiosError fiosError = AppUtils.getErrorObject(((FiOSServiceException) exception).getErrorCode());
                    message = fiosError.getErrorMessageWithErrorCode();
                    break;
                default:
                    message = CommonUtils.getExceptionMessage(mActivity, (FiOSServiceException) exception);
                    break;
            }

        } else {
            message = CommonUtils.getErrorMessage(mActivity, exception);
        }

        // A null adapter means the view was torn down, so only the error view state is set.
        if (mDashBoardOlympicsUpNextAdapter != null) {
            if ((mDashBoardOnLaterItems == null) || (mDashBoardOnLaterItems.isEmpty())) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mViewAllButton.setVisibility(View.GONE);
            } else {
                mErrorLayout.setVisibility(View.GONE);
                if (!mIsViewAllMode) {
                    mViewAllButton.setVisibility(View.VISIBLE);
                }
                if ((message != null) && mIsFragmentVisibleToUser) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDataToDashBoard(final Message msg) {
        mOlympicsUpNextUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentVisible()) {
                    // The flag is captured before it is cleared, so the failure branch knows
                    // whether to roll back. For example, if page 3 fails, mPageNumber returns from
                    // 3 to 2, and the next idle scroll at the end requests page 3 again.
                    boolean wasLoadingNextPage = mLoadingNextPage;
                    mLoadingNextPage = false;
                    itemLoading.setVisibility(View.GONE);
                    if (msg.obj instanceof FiOSServiceException) {
                        FiOSServiceException exception = (FiOSServiceException) msg.obj;
                        showErrorMessage(exception);
                        // Called on failure too, so the refresh and device-status flags are
                        // cleared and the swipe spinner stops.
                        postDataToUI();
                        if (wasLoadingNextPage) {
                            mPageNumber--;
                        }
                        // The analytics label differs by mode so the two screens' API failures are
                        // counted apart.
                        if (mIsViewAllMode) {
                            HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Olympics-UpNext-ViewAll");
                        } else {
                            HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Olympics-UpNext");
                        }
                        // This new Message shadows the parameter inside this block. The parent is
                        // told about the failure only if a handler was supplied.
                        Message msg = Message.obtain();
                        msg.what = 10;
                        msg.arg1 = 2;
                        if (mPcHandler != null) {
                            mPcHandler.sendMessage(msg);
                        }
                    } else {
                        // Success branch: hide the error view and, in strip mode, show the
                        // view-all button before the items are merged.
                        mErrorLayout.setVisibility(View.GONE);
                        if (!mIsViewAllMode && mViewAllButton != null) {
                            mViewAllButton.setVisibility(View.VISIBLE);
                        }
                        // A null msg.obj or a null item list both produce an empty page.
                        List<DashBoardOnLaterItem> pageItems = new ArrayList<>();
                        if (msg.obj != null) {
                            DashBoardOlympicsUpNextDetails details = (DashBoardOlympicsUpNextDetails) msg.obj;
                            if(details.getmDashBoardLaterItems() != null) {
                                pageItems.addAll(details.getmDashBoardLaterItems());
                            }
                            // A non-empty display name replaces the header title and, in view-all
                            // mode, the toolbar title.
                            if (!TextUtils.isEmpty(details.getUpNextOlympicsDisplayName())) {
                                if (mTitle != null) {
                                    mTitle.setVisibility(View.VISIBLE);
                                    mTitle.setText(details.getUpNextOlympicsDisplayName());
                                }
                                if (viewAllScreenTitle != null) {
                                    viewAllScreenTitle.setText(details.getUpNextOlympicsDisplayName());
                                }
                            }
                        }

                        // An empty page only notifies the parent and leaves the list and adapter
                        // untouched. In this case postDataToUI is not called, so the refresh flags
                        // stay set. If no parent handler exists, the else branch runs instead and
                        // posts the unchanged list.
                        if (pageItems.isEmpty() && mPcHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 10;
                            msg.arg1 = 2;
                            mPcHandler.sendMessage(msg);
                        } else {
                            // Old items are cleared only when both the old and new lists are
                            // non-empty and a refresh or device-status change is pending. For
                            // example, with 20 shown, a swipe refresh returning 10 leaves 10
                            // items, while a normal page 2 returning 10 leaves 30.
                            if (mDashBoardOnLaterItems != null && !mDashBoardOnLaterItems.isEmpty() && !pageItems.isEmpty() &&
                                    (((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).isRefresh()
                                            || ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).isDeviceStatusChanged())) {
                                mDashBoardOnLaterItems.clear();
                            }
                            mDashBoardOnLaterItems.addAll(pageItems);
                            postDataToUI();
                        }
                    }
                    // The spinner is hidden on every path, including the empty-page path, once the
                    // fragment is still attached.
                    setProgressBarVisibility(false);
                }
            }
        });
    }

    /**
     * Reflects attachment state, not what the user sees; mIsFragmentVisibleToUser covers that.
     */
    private boolean isFragmentVisible() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onDestroyView() {
        // Drops the list and adapter. initComponents creates both again when the view is rebuilt,
        // and postDataToUI shows the error view while the adapter is null.
        mDashBoardOnLaterItems = null;
        if (mDashBoardOlympicsUpNextAdapter != null) {
            mDashBoardOlympicsUpNextAdapter = null;
        }
        // Also sets the manager's page to 1, so the manager must already exist at this point.
        resetPaginationFields();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag set in onActivityCreated, so a later resume without recreation refreshes
        // only if the other conditions hold. Removing the Blackboard listener pairs with the add
        // in onResume.
        prefManager.setHasSwitchedFragments(false);
        Blackboard.getInstance().removeListener(this);
    }

    /**
     * Returns paging to its starting state: page 1 locally and in the manager, no load in
     * progress, and previousonScrollStart at -1. The cast means this must not run before
     * onActivityCreated.
     */
    private void resetPaginationFields() {
        mPageNumber = 1;
        ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setPageNumber(1);
        previousonScrollStart = -1;
        mLoadingNextPage = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for device-location changes while resumed. onDeviceHomeStatusChange only fires
        // between this call and onPause.
        Blackboard.getInstance().addListener(this);
        // Consumes the global rating-changed flags. Any PIN-unlocked item is relocked below
        // regardless of whether they were set.
        if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
            FiosTVApplication.setRatingUpdated(false);
            FiosTVApplication.setParentalControlRatingUpdated(false);
        }
        if (mDashBoardOlympicsUpNextAdapter != null) {
            refreshPCInList();
        }
        hasSwitchedFragments  = prefManager.getHasSwitchedFragments();
        // Refreshes when the dashboard helper asks for it, when no dashboard date has been stored
        // (-1), or when the switched flag is true. After onActivityCreated that flag is always
        // true, so the first resume always refreshes.
        if (CommonUtils.refreshDashboard(getActivity())
                || FiosPrefManager.getPreferenceManager(mContext).getLastDBDate() == -1 || hasSwitchedFragments) {
            onRefresh();
            mErrorLayout.setVisibility(View.GONE);
            setProgressBarVisibility(true);
        }
    }

    /**
     * Unlocks the item at assetPosition and arms the scroll reset. Details are not launched here;
     * a second tap on that item then matches getPositionUnblocked and goes straight to
     * launchDetailsScreen.
     */
    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();
        if (mDashBoardOlympicsUpNextAdapter != null) {
            mDashBoardOlympicsUpNextAdapter.setPositionUnblocked(assetPosition);
            mDashBoardOlympicsUpNextAdapter.notifyDataSetChanged();
            isListCanRefresh = true;
        }
    }

    /**
     * A locked item with layout type 0 only gets the unsubscribed message. Otherwise details open
     * only when start time, end time and id are all non-empty; if any is missing, an alert is
     * shown instead.
     */
    private void launchDetailsScreen(final int layoutType) {
        if (isLocked && layoutType == 0) {
            CommonUtils.showUnsubscribedMsg(getActivity());
        } else {
            if (mDashBoardOnLaterItems.get(assetPosition).getStarttime() != null
                    && !TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getStarttime())
                    && mDashBoardOnLaterItems.get(assetPosition).getEndtime() != null
                    && !TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getEndtime())
                    && mDashBoardOnLaterItems.get(assetPosition).getFiosid() != null
                    && !TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getFiosid())) {
                Bundle bundle = new Bundle();
                bundle.putString("tvlisting_program_fiosid",
                        mDashBoardOnLaterItems.get(assetPosition).getFiosid());
                bundle.putString("tvlisting_program_fsid",
                        mDashBoardOnLaterItems.get(assetPosition).getFiosServiceId());
                bundle.putString("tvlisting_program_starttime",
                        mDashBoardOnLaterItems.get(assetPosition).getStarttime());
                bundle.putString("tvlisting_program_title", mDashBoardOnLaterItems.get(assetPosition)
                        .getTitle());
                bundle.putString("tvlisting_program_endtime",
                        mDashBoardOnLaterItems.get(assetPosition).getEndtime());
                bundle.putString("launching_from", "up next");
                // These optional fields go into the bundle only when non-null, so the details
                // screen has to handle their absence.
                if (mDashBoardOnLaterItems.get(assetPosition).getMobflags() != null) {
                    bundle.putSerializable("tvlisting_program_mobflag",
                            mDashBoardOnLaterItems.get(assetPosition).getMobflags());
                }
                if (mDashBoardOnLaterItems.get(assetPosition).getChannelname() != null) {
                    bundle.putSerializable("tv_listing_detail_channel_name",
                            mDashBoardOnLaterItems.get(assetPosition).getChannelname());
                }
                if (mDashBoardOnLaterItems.get(assetPosition).getContenttype() != null) {
                    bundle.putSerializable("tv_listing_detail_content type",
                            mDashBoardOnLaterItems.get(assetPosition).getContenttype());
                }
                if (mDashBoardOnLaterItems.get(assetPosition).getSeriesid() != null){
                    bundle.putSerializable("tv_listing_detail_series_id",
                            mDashBoardOnLaterItems.get(assetPosition).getSeriesid());
                }
                // The Program is built from the same bundle, so both arguments of launchTVLDetails
                // carry the same values.
                Program program = TVLisitngUtils.convertDashboardItemIntoProgram(bundle);
                TVLisitngUtils.launchTVLDetails(bundle, getActivity(), program);
            } else {
                showDetailsAlertMsg();
            }
        }
    }

    /**
     * Nothing extra happens on failure; the item stays locked and the unblocked position is
     * unchanged.
     */
    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }

    /**
     * Acts only while attached. It marks the device-status change so the next non-empty result
     * replaces the list, then fetches page 1, with the qualifier recomputed inside the fetch.
     */
    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        if (isFragmentVisible()) {
            ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setDeviceStatusChanged(true);
            resetPaginationFields();
            fetchDashBoardOlympicsUpNextData();
        }
    }

    @Override
    public void refreshPCInList() {
        if (mDashBoardOlympicsUpNextAdapter != null) {
            mDashBoardOlympicsUpNextAdapter.resetPositionUnblocked();
            mDashBoardOlympicsUpNextAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both flags are cleared first, so only the first response after a refresh or status change
     * can clear the list; later pages append.
     */
    public void postDataToUI() {
        ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setRefresh(false);
        ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setDeviceStatusChanged(false);

        if (mDashBoardOlympicsUpNextAdapter != null) {
            if ((mDashBoardOnLaterItems == null) || (mDashBoardOnLaterItems.isEmpty())) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mViewAllButton.setVisibility(View.GONE);
            } else {
                // The adapter receives this field's list reference rather than a copy made here.
                mDashBoardOlympicsUpNextAdapter.setDashboardOnLaterList(mDashBoardOnLaterItems);
                mErrorLayout.setVisibility(View.GONE);
                if (!mIsViewAllMode) {
                    mViewAllButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.GONE);
        }

        // Stops the swipe spinner in view-all mode once any response has been handled.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Uses error code "3" for both the message and the title. The title stays "Error" if no error
     * entry is found for that code.
     */
    private void showDetailsAlertMsg() {
        String errorTitle = "Error";
        String errorStr = CommonUtils.getServerError(mContext, "3", 0);
        FiosError errorObj = AppUtils.getErrorObject("3");
        if (errorObj != null) {
            errorTitle = errorObj.getErrorTitle();
        }

        CommonUtils.showFiOSAlertDialog(1, null, errorTitle, errorStr,
                0, "OK", null, null, true, true, mActivity);
    }

    /**
     * Only redraws; the data is not changed.
     */
    public void refreshData() {
        if (mDashBoardOlympicsUpNextAdapter != null) {
            mDashBoardOlympicsUpNextAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the position and the lock state from the lock image's tag. A rating-blocked item that
     * is not the currently unblocked one relocks the list and asks for a PIN; any other item
     * launches details.
     */
    @Override
    public void onDBItemClick(int layoutType, View itemView, int position) {
        MsvLog.i(TAG, "layoutType... "+layoutType+"   postion.........."+position);
        CommonUtils.setLaunchFromValue("olympicsUpNextCard");
        assetPosition = position;
        ImageView lockImg = (ImageView) itemView.findViewById(R.id.lock_img);
        isLocked = (Boolean) lockImg.getTag();

        if (ParentalControlHelper.isLinearContentBlockedGeneric(mDashBoardOnLaterItems.get(position).getRating(),
                ParentalControlHelper.isTVContent(mDashBoardOnLaterItems.get(position).getContenttype()))
                && position != mDashBoardOlympicsUpNextAdapter.getPositionUnblocked()) {
            refreshPCInList();
            new ParentalControlPinDialog(mActivity, this, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
        } else {
            launchDetailsScreen(layoutType);
        }

        // The parent is notified whenever the tapped item is not the unblocked one. For example,
        // with nothing unblocked (-1), a tap on position 4 sends what 1. After a PIN pass on 4,
        // tapping 4 opens details and sends nothing.
        if( position != mDashBoardOlympicsUpNextAdapter.getPositionUnblocked() && mPcHandler != null){
            Message msg = Message.obtain();
            msg.what = 1;
            mPcHandler.sendEmptyMessage(msg.what);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so that error toasts appear only while the user can see this fragment.
        mIsFragmentVisibleToUser = isVisibleToUser;

    }

    /**
     * The first click opens the help popup and sets the flag. A click while the flag is set only
     * clears it, and the popup's dismiss listener clears it as well.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vms_help:
                    if (!isVmsHelpPopupShowing) {
                        isVmsHelpPopupShowing = true;
                        showVmsStreamingHelpPopup(view);
                    } else {
                        isVmsHelpPopupShowing = false;
                    }
                    break;
            }
        }
    };


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // Paging and the drag check run only in view-all mode; the strip has no pagination.
            if (mIsViewAllMode) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        handleScrollStateIdle(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        handleScrollStateTouchScroll(recyclerView);
                        break;
                    default:
                        break;
                }
            }
        }

        // Asks the ancestors not to intercept touches while this list scrolls, then relocks the
        // unblocked item once it is outside the visible range.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            ViewParent viewParent = getView().getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
            if (mLinearLayoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            } else {
                firstVisibleItem = ((LinearLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            }
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();

            if (isFragmentVisible()) {
                int positionUnblocked = mDashBoardOlympicsUpNextAdapter.getPositionUnblocked();
                // Visible range is first to first plus count minus 1. For example, with first 5
                // and 4 children the range is 5 to 8, so an unblocked position of 3 or 9 triggers
                // a relock.
                if (positionUnblocked != -1 && isListCanRefresh
                        && (positionUnblocked < firstVisibleItem
                        || positionUnblocked > (firstVisibleItem + visibleItemCount - 1))) {
                    refreshPCInList();
                    isListCanRefresh = false;
                }
            }
        }

    };

    /**
     * Only reached in view-all mode, so the cast to GridLayoutManager holds. It loads the next
     * page when all of these hold: online, the last item is visible, not all items fit on screen,
     * pages remain, no load is running, and the count has not shrunk below the last load's count.
     */
    private void handleScrollStateIdle(RecyclerView recyclerView) {
        if (isFragmentVisible()) {
            int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
            firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            // For example, with first 12, 8 visible and 20 total, 12 + 8 = 20 and 8 < 20. On page
            // 1 of 10 this records 20, sets the loading flag and requests page 2.
            if (CommonUtils.isConnectedToInternet() && (firstVisibleItem + visibleItemCount == totalItemCount)
                    && (visibleItemCount < totalItemCount) && (mTotalAvailablePages > mPageNumber) && !mLoadingNextPage
                    && (totalItemCount >= previousonScrollStart)) {
                itemLoading.setVisibility(View.VISIBLE);
                previousonScrollStart = totalItemCount;
                mLoadingNextPage = true;
                mPageNumber++;
                ((DashBoardOlympicsUpNextManager) mDashBoardOlympicsUpNextManager).setPageNumber(mPageNumber);
                fetchDashBoardOlympicsUpNextData();
            }
        }
    }

    /**
     * Runs the same out-of-range relock check as onScrolled, when a drag begins in view-all mode.
     */
    private void handleScrollStateTouchScroll(RecyclerView recyclerView) {
        int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
        if (mLinearLayoutManager instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
        } else {
            firstVisibleItem = ((LinearLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
        }
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        int positionUnblocked = mDashBoardOlympicsUpNextAdapter.getPositionUnblocked();
        if (positionUnblocked != -1 && isListCanRefresh
                && (positionUnblocked < firstVisibleItem
                || positionUnblocked > (firstVisibleItem + visibleItemCount - 1))) {
            refreshPCInList();
            isListCanRefresh = false;
        }
    }

    /**
     * In view-all mode, the grid's span count is read again from resources and the layout manager
     * is reattached, so the column count follows the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIsViewAllMode) {
            int currentFirstVisible = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            ((GridLayoutManager) mLinearLayoutManager).setSpanCount((getActivity().getResources()
                    .getInteger(R.integer.dashbaord_viewall_grid_count)));
            mOlympicsUpNextListView.setLayoutManager(mLinearLayoutManager);
        }
    }

    /**
     * Same as refreshPCInList but without a null check, so the adapter must exist when this is
     * called.
     */
    public void resetPC() {
        mDashBoardOlympicsUpNextAdapter.resetPositionUnblocked();
        mDashBoardOlympicsUpNextAdapter.notifyDataSetChanged();
    }


    /**
     * The list is made INVISIBLE rather than GONE while loading, so it keeps its layout space and
     * the spinner does not shift surrounding views.
     */
    public void setProgressBarVisibility(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mOlympicsUpNextListView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mOlympicsUpNextListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the help content: DS_VMS when not streaming from the cloud, otherwise the in-home or
     * out-of-home cloud variant according to Blackboard. Dismissing the popup resets the showing
     * flag.
     */
    private void showVmsStreamingHelpPopup(View view) {
        VMSHelpData data;
        boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        boolean inHome = Blackboard.getInstance().isDeviceInHome();
        if (!isPlayFromCloud) {
            data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
        } else {
            if (inHome) {
                data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
            } else {
                data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
            }
        }
        VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, data, false);
        vmsHelpPopupWindow.createPopUpWindow(view);
        vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isVmsHelpPopupShowing = false;
            }
        });
    }
}
