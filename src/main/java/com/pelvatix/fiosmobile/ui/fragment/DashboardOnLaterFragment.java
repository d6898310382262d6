/*
 * Shows a paged list of upcoming programs, either as a horizontal row or, in view-all mode, as a
 * swipe-to-refresh grid that loads more pages when scrolled to its end. A manager from
 * OnLaterDashBoard fetches each page and calls updateDataToDashBoard, which moves to the main
 * thread, merges the page into mDashBoardOnLaterItems and hands it to the adapter or shows an
 * error layout. Refresh, resume and in-home changes restart at page 1. Item taps pass a
 * parental-control check, and a passed PIN unblocks one position until it scrolls away or the list
 * refreshes.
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
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.DashBoardOnLaterManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.OnLaterDashBoard;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOnLaterAdapter;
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
 * Implements several listener interfaces so the data manager, Blackboard, the adapter's item
 * clicks, the PIN dialog and the swipe layout all call back into this one fragment.
 */
public class DashboardOnLaterFragment extends BaseFragment implements
        DashBoardDataUpdateListener, SwipeRefreshLayout.OnRefreshListener, ParentalControlPinResponseListener, BlackboardListener, OnDBItemClickListener, ParentalControlInListRefreshable {
    /**
     * Items from every loaded page in order. initComponents creates it and onDestroyView sets it
     * to null, so code that runs after the view is gone finds null here.
     */
    private List<DashBoardOnLaterItem> mDashBoardOnLaterItems = null;
    private RecyclerView onLaterListView;
    private static final String TAG = "DashboardOnLaterFragment";
    private DashBoardOnLaterAdapter mDashBoardOnLaterAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mSwipeListView;
    /**
     * Replaced by a new instance on every fetchDashBoardOnLaterData call. Other methods cast it to
     * DashBoardOnLaterManager to set the page number and the refresh and device-status flags.
     */
    private DashBoard mDashBoardOnLaterManager;
    private RelativeLayout mErrorLayout;
    private TextView mViewAllButton;
    private TextView mRefreshButton;
    private int fragmentPosition;
    /**
     * handleScrollStateIdle asks for another page only while mPageNumber is below this. That gives
     * page 1 plus at most 9 scroll-triggered pages.
     */
    private int mTotalAvailablePages = 10;
    private ProgressBar mProgressBar;


    /**
     * Page sent with the next request. It goes up before a scroll fetch and back down when that
     * fetch fails, so the failed page is asked for again on the next scroll.
     */
    private int mPageNumber = 1;
    /**
     * Item count at the time of the last scroll-triggered request. resetPaginationFields sets it
     * back to -1, so the first check after a reset always passes.
     */
    private int previousonScrollStart = -1;
    private LinearLayout itemLoading;
    private Activity mActivity;
    private TextView mTitle;
    /**
     * True while a next-page request is in flight and cleared in the data callback, so only one
     * scroll load runs at a time.
     */
    private boolean mLoadingNextPage = false;
    /**
     * Created along with the fragment, on the main thread, and used to post manager callbacks back
     * to that thread before any view is touched.
     */
    private Handler mOnLaterUIHandler = new Handler();

    /**
     * Mirrors setUserVisibleHint and gates only the error toast, so a fragment the user cannot see
     * does not pop toasts.
     */
    private boolean mIsFragmentVisibleToUser = false;
    /**
     * Read from the arguments in onCreate. It picks the layout, grid or row, swipe refresh, and
     * whether scrolling loads more pages.
     */
    private boolean mIsViewAllMode = false;
    private RecyclerView.LayoutManager mLinearLayoutManager;
    /**
     * Optional handler from the owner. It receives a message with what = 1 when a tapped item is
     * not the currently unblocked position.
     */
    private Handler mPcHandler;
    /**
     * Flips on each tap of the help icon. The popup's dismiss listener clears it, so the next tap
     * opens the popup again.
     */
    private boolean isVmsHelpPopupShowing = false;
    private boolean isFirstFragment = false;
    private FiosPrefManager prefManager;
    /**
     * Copied from the preference in onResume, where true forces a refresh. onActivityCreated sets
     * the preference and onPause clears it.
     */
    private boolean hasSwitchedFragments = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            // Paging and drag handling run only in the view-all grid. The horizontal row never
            // loads more than its first page from scrolling.
            if (mIsViewAllMode) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        handleScrollStateIdle(view);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        handleScrollStateTouchScroll(view);
                        break;
                }
            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Stops the parent from taking over the touch stream while the list scrolls, so the
            // list keeps the gesture it started.
            ViewParent parent = getView().getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }

            int firstVisibleItem = 0;
            if (mLinearLayoutManager instanceof GridLayoutManager)
                firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            else
                firstVisibleItem = ((LinearLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();

            // Once the PIN-unblocked item is wholly outside the visible range, the unblock is
            // dropped and it needs the PIN again. Example: first visible 4 with 3 children gives
            // range 4..6, so an unblocked 2 or 7 triggers the reset, while 5 does not.
            if (isFragmentVisible()) {
                int positionUnblocked = mDashBoardOnLaterAdapter.getPositionUnblocked();
                if (positionUnblocked != -1 && isListCanRefresh) {
                    if (positionUnblocked < firstVisibleItem
                            || positionUnblocked > (firstVisibleItem
                            + visibleItemCount - 1)) {
                        refreshPCInList();
                        // Disarms the check so the reset happens once per unblock until
                        // onPinValidationPass sets it again.
                        isListCanRefresh = false;
                    }
                }
            }
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the help icon uses this listener. A second tap while the flag is set clears it
            // without opening another popup.
            if (R.id.vms_help == v.getId()) {
                if (!isVmsHelpPopupShowing) {
                    isVmsHelpPopupShowing = true;
                    showVmsStreamingHelpPopup(v);
                } else {
                    isVmsHelpPopupShowing = false;
                }
            }
        }
    };
    /**
     * Set after a PIN passes and cleared once the unblocked item has scrolled out, so the scroll
     * checks do nothing until the next unblock.
     */
    private boolean isListCanRefresh;
    private ImageView mVmsHelpIcon;
    /**
     * Taken from the tag of the tapped item's lock image in onDBItemClick and read by
     * launchDetailsScreen.
     */
    protected Boolean isLocked;
    /**
     * Position of the last tapped item. launchDetailsScreen and onPinValidationPass read this
     * field, not a parameter, to find the item.
     */
    int assetPosition;

    /**
     * Used by owners that want tap notifications. With the no-arg constructor mPcHandler stays
     * null and onDBItemClick skips the message.
     */
    public DashboardOnLaterFragment(Handler pcHandler) {
        mPcHandler = pcHandler;
    }

    public DashboardOnLaterFragment() {
    }

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(final int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as false, which gives the horizontal row layout.
            mIsViewAllMode = getArguments().getBoolean("view all mode");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = null;
        // Read here so initComponents can use it to decide on the help icon. A missing key reads
        // as false.
        isFirstFragment = getArguments().getBoolean("is_first_fragment");
        if (mIsViewAllMode) {
            view = inflater.inflate(R.layout.on_later_view_all_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.on_later_fragment, container, false);
        }
        mTitle = (TextView) view.findViewById(R.id.header_title);
        // Set for both layouts, and initComponents hides it again in view-all mode in favor of the
        // activity's toolbar title.
        mTitle.setText(getActivity().getResources().getString(R.string.dashboard_on_later));
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run here, not earlier, because initComponents looks up views through getView(),
        // which exists only after onCreateView returns.
        initComponents();
        prefManager = FiosTVApplication.getAppInstance().getPrefManager();
        // Setting the preference true makes the first onResume after creation fetch data, since
        // onResume refreshes when it reads true.
        prefManager.setHasSwitchedFragments(true);
        DashBoardDataManager datashboardManager;
        datashboardManager = new OnLaterDashBoard();
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mDashBoardOnLaterManager = datashboardManager.getDashBoard();
        // Registers this fragment for results and sets the request qualifier to 1 when Blackboard
        // reports the device in home and 2 otherwise. The actual fetch waits for onResume or
        // another trigger.
        if (mDashBoardOnLaterManager instanceof DashBoardOnLaterManager) {
            ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                    .setDashBoardDashBoardDataUpdateListener(this);
            if (Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setQualifierParam(1);
            } else if (!Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setQualifierParam(2);
            } else if (stbName.contains("VMS")) {
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setQualifierParam(3);
            }
        }
    }

    /**
     * Builds a fresh manager each time, reapplies the listener and the in-home qualifier, sends
     * mPageNumber as the page and starts a fetch. The result or a FiOSServiceException arrives
     * later through updateDataToDashBoard.
     */
    private void fetchDashBoardOnLaterData() {
        DashBoardDataManager datashboardManager;
        datashboardManager = new OnLaterDashBoard();
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mDashBoardOnLaterManager = datashboardManager.getDashBoard();
        if (mDashBoardOnLaterManager instanceof DashBoardOnLaterManager) {
            ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                    .setDashBoardDashBoardDataUpdateListener(this);
            if (Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setQualifierParam(1);
            } else if (!Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setQualifierParam(2);
            } else if (stbName.contains("VMS")) {
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setQualifierParam(3);
            }
            ((DashBoardOnLaterManager) mDashBoardOnLaterManager).setPageNumber(mPageNumber);

            ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                    .fetchDashBoardData(this);
        }
    }

    private void initComponents() {
        mActivity = getActivity();
        // A copy-on-write list gives each iterator a snapshot, so iterating it while a page is
        // appended or the list is cleared does not throw.
        mDashBoardOnLaterItems = new CopyOnWriteArrayList<>();
        itemLoading = (LinearLayout) getView().findViewById(R.id.itemLoading_onlater);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.onlater_progressBar);
        onLaterListView = (RecyclerView) getView().findViewById(R.id.on_later_listview_id);
        // The spinner shows and the list is hidden until the first result or error arrives and the
        // callback turns it off.
        setProgressBarVisibility(true);

        if (mIsViewAllMode) {
            // Span count comes from a resource, and onConfigurationChanged reads it again when the
            // configuration changes.
            mLinearLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
        } else {
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) mLinearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        onLaterListView.setLayoutManager(mLinearLayoutManager);
        mErrorLayout = (RelativeLayout) getView().findViewById(
                R.id.onlater_layout);
        mViewAllButton = (TextView) getView().findViewById(
                R.id.view_all_btn);

        mRefreshButton = (TextView) getView().findViewById(
                R.id.refresh_btn);

        // In view-all mode the activity's toolbar title replaces the fragment's own header, and
        // there is no view-all button to show.
        if (mIsViewAllMode) {
            mViewAllButton.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            FIOSTextView titleTextView = (FIOSTextView) mActivity.findViewById(R.id.toolbar_id).findViewById(R.id.toolbar_title);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mContext.getResources().getString(R.string.dashboard_on_later));
        } else {
            mViewAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent dashBoardviewAllActivityIntent = new Intent(getActivity(), DashboardViewAllActivity.class);
                    // Passes 1 under the "Selected view all" key to the view-all activity.
                    dashBoardviewAllActivityIntent.putExtra("Selected view all", 1);
                    getActivity().startActivity(dashBoardviewAllActivityIntent);
                }
            });

            mRefreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The refresh button on the error layout hides the error, starts again from
                    // page 1 with the refresh flag set so the callback replaces the list, and
                    // drops any PIN unblock.
                    mErrorLayout.setVisibility(View.GONE);
                    mViewAllButton.setVisibility(View.VISIBLE);
                    setProgressBarVisibility(true);
                    ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                            .setRefresh(true);
                    resetPaginationFields();
                    fetchDashBoardOnLaterData();
                    refreshPCInList();
                }
            });
        }

        // The swipe container exists only in the view-all layout. Elsewhere mSwipeLayout stays
        // null, and every use checks for null.
        if (mIsViewAllMode) {
            mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.on_later_swipe_container);
            mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
            mSwipeLayout.setOnRefreshListener(this);
        }

        mVmsHelpIcon = (ImageView) getView().findViewById(R.id.vms_help);
        if (!mIsViewAllMode && mVmsHelpIcon != null) {
            mVmsHelpIcon.setOnClickListener(mOnClickListener);
        }
        // Whichever branch runs, the icon ends up GONE whenever it exists.
        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null && isFirstFragment) {
            mVmsHelpIcon.setVisibility(View.GONE);
        } else if (mVmsHelpIcon != null) {
            mVmsHelpIcon.setVisibility(View.GONE);
        }

        // Pins the view-all button to the right edge of its RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().findViewById(R.id.view_all_btn)
                .getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getView().findViewById(R.id.view_all_btn).setLayoutParams(params);

        // The adapter gets this fragment as its click listener, so taps reach onDBItemClick.
        mDashBoardOnLaterAdapter = new DashBoardOnLaterAdapter(mActivity, this, mIsViewAllMode);
        onLaterListView.setAdapter(mDashBoardOnLaterAdapter);
        onLaterListView.setOnScrollListener(onScrollListener);
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public void onRefresh() {
        ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                .setRefresh(true);
        resetPaginationFields();
        fetchDashBoardOnLaterData();
        refreshPCInList();
    }

    /**
     * Method to show error message
     *
     * @param exception
     */
    private void showErrorMessage(Exception exception) {
        setProgressBarVisibility(false);
        String message = "";
        if ((exception instanceof FiOSServiceException)) {
            switch (((FiOSServiceException) exception).getErrorType()) {
                case INVALID_RETURNCODE:
                    FiosError fiosError = AppUtils.getErrorObject(((FiOSServiceException) exception).getErrorCode());
                    message = fiosError.getErrorMessageWithErrorCode();
                    break;
                default:
                    message = CommonUtils.getExceptionMessage(mActivity,
                            (FiOSServiceException) exception);
                    break;
            }
        } else {
            message = CommonUtils.getErrorMessage(mActivity, exception);
        }
        if (mDashBoardOnLaterAdapter != null && mDashBoardOnLaterItems != null && !mDashBoardOnLaterItems.isEmpty()) {
            mErrorLayout.setVisibility(View.GONE);
            if (!mIsViewAllMode) {
                mViewAllButton.setVisibility(View.VISIBLE);
            }

            if (message != null && mIsFragmentVisibleToUser) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDataToDashBoard(final Message msg) {
        mOnLaterUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the result if the fragment is no longer attached, since the views and list
                // may already be gone.
                if (isFragmentVisible()) {
                    mLoadingNextPage = false;
                    itemLoading.setVisibility(View.GONE);
                    if (msg.obj instanceof FiOSServiceException) {
                        FiOSServiceException exception = (FiOSServiceException) msg.obj;
                        if (mIsViewAllMode) {
                            // Logs the failure under a separate analytics label for the grid and
                            // for the row.
                            HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-UpNext-ViewAll");
                        } else {
                            HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-UpNext");
                        }

                        showErrorMessage(exception);
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // Undoes the increment from handleScrollStateIdle so the same page is
                        // asked for again, and page 1 is never reduced to 0.
                        if (mPageNumber > 1) {
                            mPageNumber = mPageNumber - 1;
                        }
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                        if (!mIsViewAllMode) {
                            mViewAllButton.setVisibility(View.VISIBLE);
                        }
                        // Copies the page out of msg.obj before touching the shared list.
                        List<DashBoardOnLaterItem> pageItems = new ArrayList<DashBoardOnLaterItem>();
                        pageItems.addAll((List<DashBoardOnLaterItem>) msg.obj);

                        // Clears old items only on a refresh or device-status change that returned
                        // something. Example: a refresh giving 5 items replaces the list with
                        // those 5, a refresh giving 0 keeps the old items, and a normal page 2 is
                        // appended.
                        if (mDashBoardOnLaterItems != null && !mDashBoardOnLaterItems.isEmpty() && !pageItems.isEmpty() && (((DashBoardOnLaterManager) mDashBoardOnLaterManager).isRefresh() || ((DashBoardOnLaterManager) mDashBoardOnLaterManager).isDeviceStatusChanged())) {
                            mDashBoardOnLaterItems.clear();
                        }
                        mDashBoardOnLaterItems.addAll(pageItems);
                        // postDataToUI also clears both manager flags, so later pages are
                        // appended.
                        postDataToUI();
                    }

                    setProgressBarVisibility(false);
                }
            }
        });
    }

    private boolean isFragmentVisible() {
        // True while the fragment is attached and not being removed. It does not test whether the
        // fragment is on screen.
        return isAdded() && !isDetached()
                && !isRemoving();
    }

    @Override
    public void onDestroyView() {
        // Setting these to null marks the view as gone. The isFragmentVisible checks keep late
        // callbacks away from them.
        mDashBoardOnLaterItems = null;
        if (mDashBoardOnLaterAdapter != null) {
            mDashBoardOnLaterAdapter = null;
        }
        resetPaginationFields();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the Blackboard listener here means in-home changes are not delivered while
        // paused. onResume registers it again.
        prefManager.setHasSwitchedFragments(false);
        Blackboard.getInstance().removeListener(this);
    }

    private void resetPaginationFields() {
        mPageNumber = 1;
        ((DashBoardOnLaterManager) mDashBoardOnLaterManager).setPageNumber(1);
        previousonScrollStart = -1;
        mLoadingNextPage = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Blackboard.getInstance().addListener(this);
        // Only clears the rating-updated flags. The refreshPCInList call below resets the
        // unblocked position whatever they were.
        if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
            FiosTVApplication.setRatingUpdated(false);
            FiosTVApplication.setParentalControlRatingUpdated(false);
        }
        if (mDashBoardOnLaterAdapter != null) {
            refreshPCInList();
        }
        hasSwitchedFragments = prefManager.getHasSwitchedFragments();

        // Refreshes when CommonUtils says the dashboard is due, when no last dashboard date is
        // stored (-1), or when the switched-fragments preference is true.
        if (CommonUtils.refreshDashboard(getActivity()) || FiosPrefManager.getPreferenceManager(mContext).getLastDBDate() == -1L || hasSwitchedFragments) {
            onRefresh();
            mErrorLayout.setVisibility(View.GONE);
            if (!mIsViewAllMode) {
                mViewAllButton.setVisibility(View.VISIBLE);
            }
            setProgressBarVisibility(true);
        }
    }

    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();
        if (mDashBoardOnLaterAdapter != null) {
            mDashBoardOnLaterAdapter.setPositionUnblocked(assetPosition);
            mDashBoardOnLaterAdapter.notifyDataSetChanged();
            isListCanRefresh = true;
        }
    }

    /**
     * The argument is the layout type from onDBItemClick. If the tapped item was locked and the
     * layout type is 0, only the unsubscribed message shows.
     */
    private void launchDetailsScreen(int positon) {
        if ((isLocked && positon == 0)) {
            CommonUtils.showUnsubscribedMsg(getActivity());
        } else {
            // The details screen needs a start time, end time and id. TextUtils.isEmpty treats
            // null as empty, so a missing value in any of the three shows the alert.
            if (mDashBoardOnLaterItems.get(assetPosition).getStarttime() == null || TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getStarttime()) ||
                    mDashBoardOnLaterItems.get(assetPosition).getEndtime() == null || TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getEndtime()) ||
                    mDashBoardOnLaterItems.get(assetPosition).getFiosid() == null || TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getFiosid())) {
                showDetailsAlertMsg();
            } else {
                Bundle bundle = new Bundle();
                // TVLisitngUtils builds a Program from these keys. The optional fields are put
                // only when present, so their keys are absent otherwise.
                bundle.putString("tvlisting_program_fiosid", mDashBoardOnLaterItems.get(assetPosition).getFiosid());
                bundle.putString("tvlisting_program_fsid", mDashBoardOnLaterItems.get(assetPosition).getFiosServiceId());
                bundle.putString("tvlisting_program_starttime", mDashBoardOnLaterItems.get(assetPosition).getStarttime());
                bundle.putString("tvlisting_program_title", mDashBoardOnLaterItems.get(assetPosition).getTitle());
                bundle.putString("tvlisting_program_endtime", mDashBoardOnLaterItems.get(assetPosition).getEndtime());
                bundle.putString("launching_from", "up next");
                if (mDashBoardOnLaterItems.get(assetPosition).getMobflags() != null) {
                    bundle.putSerializable("tvlisting_program_mobflag", mDashBoardOnLaterItems.get(assetPosition).getMobflags());
                }
                if (mDashBoardOnLaterItems.get(assetPosition).getChannelname() != null) {
                    bundle.putSerializable("tv_listing_detail_channel_name", mDashBoardOnLaterItems.get(assetPosition).getChannelname());
                }
                if (mDashBoardOnLaterItems.get(assetPosition).getContenttype() != null) {
                    bundle.putSerializable("tv_listing_detail_content type", mDashBoardOnLaterItems.get(assetPosition).getContenttype());
                }
                if (mDashBoardOnLaterItems.get(assetPosition).getSeriesid() != null) {
                    bundle.putSerializable("tv_listing_detail_series_id", mDashBoardOnLaterItems.get(assetPosition).getSeriesid());
                }
                Program program = TVLisitngUtils.convertDashboardItemIntoProgram(bundle);
                TVLisitngUtils.launchTVLDetails(bundle, getActivity(), program);

            }
        }
    }


    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }

    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        if (isFragmentVisible()) {
            ((DashBoardOnLaterManager) mDashBoardOnLaterManager).setDeviceStatusChanged(true);
            resetPaginationFields();
            fetchDashBoardOnLaterData();
        }
    }

    @Override
    public void refreshPCInList() {
        //Reset the unblocked position value.
        if (mDashBoardOnLaterAdapter != null) {
            mDashBoardOnLaterAdapter.resetPositionUnblocked();
            mDashBoardOnLaterAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears both flags that updateDataToDashBoard uses to choose replace over append. An empty
     * list shows the error layout instead of an empty row.
     */
    public void postDataToUI() {
        ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                .setRefresh(false);
        ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                .setDeviceStatusChanged(false);
        if (mDashBoardOnLaterAdapter != null && mDashBoardOnLaterItems != null && !mDashBoardOnLaterItems.isEmpty()) {
            mDashBoardOnLaterAdapter.setDashboardOnLaterList(mDashBoardOnLaterItems);
            mErrorLayout.setVisibility(View.GONE);
            if (!mIsViewAllMode) {
                mViewAllButton.setVisibility(View.VISIBLE);
            }


        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.GONE);
        }

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Method used to show alert message for details screen
     */
    private void showDetailsAlertMsg() {
        // Code "3" supplies both the message and the title. The title stays "Error" when the error
        // table has no entry.
        String alertMsg = CommonUtils.getServerError(mContext,
                "3", 0);
        String title = "Error";
        FiosError error = AppUtils
                .getErrorObject(String.valueOf("3"));
        if (null != error) {
            title = error.getErrorTitle();
        }
        CommonUtils.showFiOSAlertDialog(1, null, title, alertMsg, 0, "OK", null, null, true, true, mActivity);
    }

    public void refreshData() {
        // Redraws the current items without fetching. It does nothing after onDestroyView.
        if (mDashBoardOnLaterAdapter != null) {
            mDashBoardOnLaterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when a dashboard item is clicked
     */
    @Override
    public void onDBItemClick(final int layoutType, View view, final int position) {
        // A blocked rating on any position other than the unblocked one drops the old unblock and
        // opens the PIN dialog. onPinValidationPass then unblocks assetPosition, and any other
        // item opens details at once.
        MsvLog.i(TAG, "layoutType... " + layoutType +
                "   postion.........." + position);
        CommonUtils.setLaunchFromValue("up next");
        assetPosition = position;
        ImageView imageView = (ImageView) view.findViewById(R.id.lock_img);
        isLocked = (Boolean) imageView.getTag();
        if (ParentalControlHelper.isLinearContentBlockedGeneric(mDashBoardOnLaterItems.get(position).getRating(), ParentalControlHelper.isTVContent(mDashBoardOnLaterItems.get(position).getContenttype())) && position != mDashBoardOnLaterAdapter.getPositionUnblocked()) {
            refreshPCInList();
            //Show PC dialog
            ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(mActivity, this, false);
            pinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
        } else {
            launchDetailsScreen(layoutType);

        }
        // Runs right after the dialog is shown or the details screen is launched, and notifies the
        // owner for every tap except on the unblocked position.
        if (position != mDashBoardOnLaterAdapter.getPositionUnblocked()) {
            if (mPcHandler != null) {
                // Only the what value is used, because sendEmptyMessage sends that number alone.
                Message msg = Message.obtain();
                msg.what = 1;
                mPcHandler.sendEmptyMessage(msg.what);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the error toast in showErrorMessage reads this flag.
        mIsFragmentVisibleToUser = isVisibleToUser;
    }

    /**
     * Helper method to handle scroll state idle
     *
     * @param view
     */

    private void handleScrollStateIdle(RecyclerView view) {
        // Loads the next page when the grid is scrolled to its end, the items overflow one screen,
        // the page cap is not reached, no load is running and there is a connection. Example: 20
        // items, first visible 16, 4 children, page 2 and previous 10 make 16 + 4 == 20, so page 3
        // is requested.
        if (isFragmentVisible()) {
            // The cast to GridLayoutManager holds because this runs only in view-all mode, where
            // initComponents set up a grid.
            int firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            int visibleItemCount = view.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            if (CommonUtils.isConnectedToInternet() && (firstVisibleItem + visibleItemCount == totalItemCount) && visibleItemCount < totalItemCount &&
                    mTotalAvailablePages > mPageNumber && !mLoadingNextPage && totalItemCount >= previousonScrollStart) {
                itemLoading.setVisibility(View.VISIBLE);
                previousonScrollStart = totalItemCount;
                mLoadingNextPage = true;
                mPageNumber++;
                ((DashBoardOnLaterManager) mDashBoardOnLaterManager)
                        .setPageNumber(mPageNumber);
                fetchDashBoardOnLaterData();
            }
        }

    }

    /**
     * Helper method to handle touch scroll
     *
     * @param view
     */
    private void handleScrollStateTouchScroll(RecyclerView view) {
        // Same scroll-out check as onScrolled, run when a drag starts in the grid.
        int firstVisibleItem = 0;
        if (mLinearLayoutManager instanceof GridLayoutManager)
            firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
        else
            firstVisibleItem = ((LinearLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();

        int visibleItemCount = view.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int positionUnblocked = mDashBoardOnLaterAdapter.getPositionUnblocked();
        if (positionUnblocked != -1 && isListCanRefresh && (positionUnblocked < firstVisibleItem
                || positionUnblocked > (firstVisibleItem
                + visibleItemCount - 1))) {
            refreshPCInList();
            isListCanRefresh = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count resource can differ between configurations, so the grid reads it again.
        if (mIsViewAllMode) {
            int position = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            ((GridLayoutManager) mLinearLayoutManager).setSpanCount(getActivity().getResources().getInteger(R.integer.dashbaord_viewall_grid_count));
            onLaterListView.setLayoutManager(mLinearLayoutManager);

        }
    }

    /**
     * Method to reset the parental control unblocked position and refresh the list
     */
    public void resetPC() {
        // Reset the unblocked position
        mDashBoardOnLaterAdapter.resetPositionUnblocked();
        mDashBoardOnLaterAdapter.notifyDataSetChanged();
    }

    /**
     * Method to set progressbar visibility
     *
     * @param visibility
     */
    public void setProgressBarVisibility(boolean visibility) {
        if (visibility) {
            mProgressBar.setVisibility(View.VISIBLE);
            onLaterListView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            onLaterListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the popup text: not streaming from the cloud gives DS_VMS, cloud and in home gives
     * DS_INH_CLD, and cloud and out of home gives DS_OOH_CLD. The dismiss listener clears
     * isVmsHelpPopupShowing so the next tap opens it again.
     */
    private void showVmsStreamingHelpPopup(View view) {
        VMSHelpData.VMSHelpConstants vmsHelpPopupType;
        boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        boolean inHome = Blackboard.getInstance().isDeviceInHome();
        if (!isPlayFromCloud) {
            vmsHelpPopupType = VMSHelpData.VMSHelpConstants.DS_VMS;
        } else if (inHome) {
            vmsHelpPopupType = VMSHelpData.VMSHelpConstants.DS_INH_CLD;
        } else {
            vmsHelpPopupType = VMSHelpData.VMSHelpConstants.DS_OOH_CLD;
        }

        VMSHelpData data = new VMSHelpData(vmsHelpPopupType);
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
