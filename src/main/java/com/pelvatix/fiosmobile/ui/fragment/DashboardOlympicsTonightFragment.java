/*
 * Shows one dashboard card of Olympics-tonight items, either as a horizontal row or, in view-all
 * mode, as a paged grid with pull-to-refresh. Setup runs in onActivityCreated, and each fetch goes
 * to a DashBoardOlympicsTonightManager that later calls back into updateDataToDashBoard. That
 * callback merges each page into mDashBoardOnLaterItems and pushes the list to the adapter through
 * postDataToUI. The manager's refresh and device-status flags decide whether a response replaces
 * the list or is appended to it, and postDataToUI clears both flags. Parental-control unblocking
 * is held as one unblocked adapter position, which is reset when that item scrolls out of view, on
 * refresh or on resume.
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
import com.pelvatix.fiosmobile.data.DashBoardOlympicsTonightDetails;
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.DashBoardOlympicsTonightManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.OlympicsTonightDashBoard;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOlympicsTonightAdapter;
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
 * Fragment to display Dash Board Olympics Tonight Items
 */

public class DashboardOlympicsTonightFragment extends BaseFragment implements DashBoardDataUpdateListener,
        SwipeRefreshLayout.OnRefreshListener, ParentalControlPinResponseListener, BlackboardListener ,
        OnDBItemClickListener,ParentalControlInListRefreshable {
    private static final String TAG = "DashboardOlympicsTonightFragment";
    /**
     * Position of this fragment, set by its host through the setter; nothing in this class reads
     * it.
     */
    private int fragmentPosition;
    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }

    private Activity mActivity;
    /**
     * Set in onActivityCreated and replaced on every fetch; many methods cast it to
     * DashBoardOlympicsTonightManager without checking, so they must not run before
     * onActivityCreated.
     */
    private DashBoard mDashBoardOlympicsTonightManager;
    private DashBoardOlympicsTonightAdapter mDashBoardOlympicsTonightAdapter;
    /**
     * Accumulated items from every loaded page; a copy-on-write list, so the adapter can iterate
     * it while later pages are appended.
     */
    private List<DashBoardOnLaterItem> mDashBoardOnLaterItems = null;
    /**
     * Upper bound on pages: the grid stops asking for more once mPageNumber reaches 10.
     */
    private int mTotalAvailablePages = 10;
    private int mPageNumber = 1;
    /**
     * Item count at the last next-page request; a new request needs at least this many items, so
     * one end-of-list position triggers only one load.
     */
    private int previousonScrollStart = -1;
    /**
     * True from a next-page request until its response arrives; blocks overlapping page loads and
     * tells a failed response to give its page number back.
     */
    private boolean mLoadingNextPage = false;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that created the
     * fragment; manager callbacks are posted through it before any view is touched.
     */
    private Handler mOlympicsUpNextUIHandler = new Handler();
    /**
     * Mirrors setUserVisibleHint; used only to decide whether an error toast is shown.
     */
    private boolean mIsFragmentVisibleToUser = false;
    /**
     * Read from the "view all mode" argument in onCreate; it picks the layout, the grid or
     * horizontal list manager, swipe-to-refresh and the paging logic.
     */
    private boolean mIsViewAllMode = false;
    /**
     * Holds a GridLayoutManager in view-all mode and a horizontal LinearLayoutManager otherwise,
     * despite its name.
     */
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private RelativeLayout mErrorLayout;
    private ProgressBar mProgressBar;
    private ListView mSwipeListView;
    private TextView mTitle, mViewAllButton, mRefreshButton;
    private FiosPrefManager prefManager;
    private FIOSTextView viewAllScreenTitle;
    private LinearLayout itemLoading;
    private RecyclerView mOlympicsTonightListView;
    private ImageView mVmsHelpIcon;

    /**
     * Set when the VMS help popup opens and cleared by its dismiss listener or by a second tap on
     * the icon.
     */
    private boolean isVmsHelpPopupShowing = false;
    private boolean isFirstFragment = false;

    /**
     * Receives status messages from this fragment; null when the no-argument constructor was used,
     * and each send checks for that.
     */
    private Handler mPcHandler;

    private boolean hasSwitchedFragments = false;
    /**
     * Set after a successful PIN entry; the scroll callbacks re-block the list once when the
     * unblocked item leaves the screen, then clear it.
     */
    private boolean isListCanRefresh;

    /**
     * Paging runs only in view-all mode, through onScrollStateChanged, while the re-block check in
     * onScrolled runs in both modes.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (mIsViewAllMode) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Scrolling stopped: this may request the next page.
                        handleScrollStateIdle(view);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        handleScrollStateTouchScroll(view);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Stops the parent view from taking over the touch stream while this list scrolls, so
            // a horizontal drag is not stolen by an enclosing scroll container.
            ViewParent vp = getView().getParent();
            if (vp != null) {
                vp.requestDisallowInterceptTouchEvent(true);
            }
            int firstVisibleItem;
            if (mLinearLayoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager)
                        .findFirstVisibleItemPosition();
            } else {
                firstVisibleItem = ((LinearLayoutManager) mLinearLayoutManager)
                        .findFirstVisibleItemPosition();
            }
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();

            if (DashboardOlympicsTonightFragment.this.isFragmentVisible()) {
                int positionUnblocked = mDashBoardOlympicsTonightAdapter.getPositionUnblocked();
                if (positionUnblocked != -1 && isListCanRefresh) {
                    // The unblocked item is off screen when it lies outside
                    // first..first+visible-1; for example, with the unblocked item at 7, first
                    // visible 10 and 4 visible, 7 < 10, so the list re-blocks once.
                    if (positionUnblocked < firstVisibleItem || positionUnblocked > (firstVisibleItem + visibleItemCount - 1)) {
                        refreshPCInList();
                        isListCanRefresh = false;
                    }
                }
            }
        }
    };

    public DashboardOlympicsTonightFragment(){
    }

    /**
     * Stores the handler that receives the fragment's status messages.
     */
    public DashboardOlympicsTonightFragment(Handler handler) {
        this.mPcHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsViewAllMode = getArguments().getBoolean("view all mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requires arguments to be set, since getArguments() is dereferenced here without a null
        // check.
        isFirstFragment = getArguments().getBoolean("is_first_fragment");
        View view;
        if (mIsViewAllMode) {
            view = inflater.inflate(R.layout.olympics_tonight_view_all_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.olympics_tonight_fragment, container, false);
        }

        mTitle = (TextView) view.findViewById(R.id.header_title);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come after onCreateView, since initComponents looks views up through getView().
        initComponents();
        prefManager =
                FiosTVApplication.getAppInstance().getPrefManager();
        // Marks a fresh start, so the first onResume after creation sees the flag set and
        // refreshes; onPause clears it again.
        prefManager.setHasSwitchedFragments(true);
        DashBoardDataManager datashboardManager = new OlympicsTonightDashBoard();
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mDashBoardOlympicsTonightManager = datashboardManager.getDashBoard();
        if (mDashBoardOlympicsTonightManager instanceof DashBoardOlympicsTonightManager) {
            ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setDashBoardDashBoardDataUpdateListener
                    (this);

            // The qualifier is 1 when the device is in the home and 2 when it is not.
            if (Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setQualifierParam(1);
            } else if (!Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setQualifierParam(2);
            } else if (stbName.contains("VMS")) {
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setQualifierParam(3);
            }
        }
    }



    /**
     * Builds a manager, registers this fragment as its listener, applies the same home qualifier
     * as onActivityCreated, passes the current page and starts the fetch; the result comes back
     * through updateDataToDashBoard.
     */
    private void fetchDashBoardOlympicsTonightData() {
        DashBoardDataManager datashboardManager = new OlympicsTonightDashBoard();
        String stbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mDashBoardOlympicsTonightManager = datashboardManager.getDashBoard();
        if (mDashBoardOlympicsTonightManager instanceof DashBoardOlympicsTonightManager) {
            ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setDashBoardDashBoardDataUpdateListener
                    (this);

            if (Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setQualifierParam(1);
            } else if (!Blackboard.getInstance().isDeviceInHome()) {
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setQualifierParam(2);
            } else if (stbName.contains("VMS")) {
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setQualifierParam(3);
            }
            ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setPageNumber(mPageNumber);
            ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).fetchDashBoardData(this);
        }
    }

    private void initComponents() {
        mActivity = this.getActivity();
        // Starts empty, so postDataToUI shows the error layout until a page with items arrives.
        mDashBoardOnLaterItems = new CopyOnWriteArrayList<>();
        itemLoading = (LinearLayout) getView().findViewById(R.id.itemLoading_olympics_tonight);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.olympics_tonight_progressBar);
        mOlympicsTonightListView = (RecyclerView) getView().findViewById(R.id.olympics_tonight_listview_id);
        // The list stays hidden behind the spinner until the first response calls
        // setProgressBarVisibility(false).
        setProgressBarVisibility(true);
        if (mIsViewAllMode) {
            // The grid column count comes from resources, so it can differ per screen size and
            // orientation; onConfigurationChanged reads it again.
            mLinearLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer
                    .dashbaord_viewall_grid_count));
        } else {
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) mLinearLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        mOlympicsTonightListView.setLayoutManager(mLinearLayoutManager);
        mErrorLayout = (RelativeLayout) getView().findViewById(R.id.olympics_tonight_layout);

        mViewAllButton = (TextView) getView().findViewById(R.id.view_all_btn);
        mRefreshButton = (TextView) getView().findViewById(R.id.refresh_btn);

        // Hidden until data arrives; updateDataToDashBoard and postDataToUI show it again outside
        // view-all mode.
        mViewAllButton.setVisibility(View.GONE);

        if (mIsViewAllMode) {
            mTitle.setVisibility(View.GONE);
            // In view-all mode the heading moves from the card header to the host activity's
            // toolbar title.
            viewAllScreenTitle = (FIOSTextView) mActivity.findViewById(R.id.toolbar_id).findViewById(R
                    .id.toolbar_title);
            viewAllScreenTitle.setVisibility(View.VISIBLE);
            viewAllScreenTitle.setText(mContext.getResources().getString(R.string.dashboard_olympics_tonight));
        } else {
            mViewAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DashboardViewAllActivity.class);
                    // Opens the view-all screen, with extra value 5 selecting which dashboard
                    // section it shows.
                    intent.putExtra("Selected view all", 5);
                    getActivity().startActivity(intent);
                }
            });

            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Manual retry after an error: hides the error layer, shows the spinner, marks
                    // the manager so the response replaces the list, and fetches page 1 again.
                    mErrorLayout.setVisibility(View.GONE);
                    mViewAllButton.setVisibility(View.VISIBLE);
                    setProgressBarVisibility(true);
                    ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setRefresh(true);
                    resetPaginationFields();
                    fetchDashBoardOlympicsTonightData();
                    refreshPCInList();
                }
            });
        }

        if (mIsViewAllMode) {
            // Only view-all mode has a swipe container, so mSwipeLayout stays null otherwise and
            // postDataToUI checks for that.
            mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.olympics_tonight_swipe_container);
            mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2,
                    R.color.swipe_color3, R.color.swipe_color4);
            mSwipeLayout.setOnRefreshListener(this);
        }

        mVmsHelpIcon = (ImageView) getView().findViewById(R.id.vms_help);
        if(!mIsViewAllMode && mVmsHelpIcon != null) {
            mVmsHelpIcon.setOnClickListener(mOnClickListener);
        }

        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null && isFirstFragment) {
            mVmsHelpIcon.setVisibility(View.GONE);
        } else if (mVmsHelpIcon != null) {
            mVmsHelpIcon.setVisibility(View.GONE);
        }

        // Pins the view-all button to the right edge of its RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (getView().findViewById(R.id.view_all_btn)
                .getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getView().findViewById(R.id.view_all_btn).setLayoutParams(params);

        mDashBoardOlympicsTonightAdapter = new DashBoardOlympicsTonightAdapter(mActivity, this, mIsViewAllMode);
        mOlympicsTonightListView.setAdapter(mDashBoardOlympicsTonightAdapter);
        // The adapter gets this fragment as its click listener, so item taps arrive in
        // onDBItemClick.
        mOlympicsTonightListView.setOnScrollListener(onScrollListener);
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public void onRefresh() {

        ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setRefresh(true);
        resetPaginationFields();
        fetchDashBoardOlympicsTonightData();
        refreshPCInList();
    }


    /**
     * Chooses the message by exception type: an INVALID_RETURNCODE service error maps its code to
     * a stored error entry, and other exceptions use the common helpers.
     */
    private void showErrorMessage(Exception exception) {
        setProgressBarVisibility(false);
        final String message;
        if (exception instanceof FiOSServiceException) {
            switch (((FiOSServiceException) exception).getErrorType()) {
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

        // With nothing loaded there is nothing to keep on screen, so the error layer replaces the
        // list and no toast is shown.
        if (mDashBoardOlympicsTonightAdapter == null || mDashBoardOnLaterItems == null || mDashBoardOnLaterItems.isEmpty()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.GONE);
            return;
        }

        mErrorLayout.setVisibility(View.GONE);
        if (!mIsViewAllMode) {
            mViewAllButton.setVisibility(View.VISIBLE);
        }
        // When earlier items are still shown, the failure only shows a toast, and only while the
        // user can see this page.
        if (message != null && mIsFragmentVisibleToUser) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateDataToDashBoard(final Message msg) {
        // Posts the work to the UI handler, since the manager can call back from another thread;
        // the body is skipped once the fragment is detached or being removed.
        mOlympicsUpNextUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentVisible()) {
                    // Captured before it is cleared, so the error branch can tell a failed next
                    // page from a failed first load.
                    boolean wasLoadingNextPage = mLoadingNextPage;
                    mLoadingNextPage = false;
                    itemLoading.setVisibility(View.GONE);

                    if (msg.obj instanceof FiOSServiceException) {
                        FiOSServiceException exception = (FiOSServiceException) msg.obj;
                        showErrorMessage(exception);
                        // A failed page load gives its page number back so the next scroll asks
                        // for the same page again.
                        if (wasLoadingNextPage && mPageNumber > 1) {
                            --mPageNumber;
                            ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setPageNumber(mPageNumber);
                        }
                        if (mIsViewAllMode) {
                            HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Olympics-Tonight-ViewAll");
                        } else {
                            HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Olympics-Tonight");
                        }
                        Message msg = Message.obtain();
                        // Both the failure branch and the empty-page branch send a message with
                        // what 10 and arg1 3 to the host handler.
                        msg.what = 10;
                        msg.arg1 = 3;
                        if (mPcHandler != null) {
                            mPcHandler.sendMessage(msg);
                        }
                    } else {
                        /*Update View to hide Error Layer*/
                        mErrorLayout.setVisibility(View.GONE);
                        if (!mIsViewAllMode) {
                            mViewAllButton.setVisibility(View.VISIBLE);
                        }

                        List<DashBoardOnLaterItem> pageItems = new ArrayList<DashBoardOnLaterItem>();
                        if(msg.obj != null){

                            DashBoardOlympicsTonightDetails details = ((DashBoardOlympicsTonightDetails) msg.obj);
                            if(details.getmDashBoardLaterItems() != null){
                                pageItems.addAll(details.getmDashBoardLaterItems());
                            }
                            if(!TextUtils.isEmpty(details.getTonightOlympicsDisplayName())){
                                if(mTitle != null){
                                    mTitle.setVisibility(View.VISIBLE);
                                    mTitle.setText(details.getTonightOlympicsDisplayName());
                                }
                                if(viewAllScreenTitle != null){
                                    viewAllScreenTitle.setText(details.getTonightOlympicsDisplayName());
                                }
                            }
                        }

                        // An empty page with a host handler only sends the status message; the
                        // current list is left as it is.
                        if (pageItems.isEmpty() && mPcHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 10;
                            msg.arg1 = 3;
                            mPcHandler.sendMessage(msg);
                        } else {
                            // A non-empty page replaces the list only after a refresh or
                            // device-status change; otherwise it is appended. For example, 20
                            // items plus a 20-item page 2 gives 40, while a refresh with 20 new
                            // items gives 20.
                            if (mDashBoardOnLaterItems != null && !mDashBoardOnLaterItems.isEmpty() && !pageItems.isEmpty() &&
                                    (((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).isRefresh() ||
                                    ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).isDeviceStatusChanged())) {
                                mDashBoardOnLaterItems.clear();
                            }

                            mDashBoardOnLaterItems.addAll(pageItems);
                            postDataToUI();
                        }
                    }

                    setProgressBarVisibility(false);
                }
            }
        });
    }

    /**
     * Reports attachment state only (added, not detached, not removing), not whether the user can
     * see the fragment.
     */
    private boolean isFragmentVisible() {
        return isAdded() &&   !isDetached() && !isRemoving();
    }

    @Override
    public void onDestroyView() {
        // Drops the list and adapter with the views; later callbacks check these for null before
        // use.
        mDashBoardOnLaterItems = null;
        if (mDashBoardOlympicsTonightAdapter != null) {
            mDashBoardOlympicsTonightAdapter = null;
        }
        resetPaginationFields();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag set in onActivityCreated and stops home-status callbacks; onResume
        // registers the listener again.
        prefManager.setHasSwitchedFragments(false);
        Blackboard.getInstance().removeListener(this);
    }


    /**
     * Restarts paging at page 1, keeping the manager in step, and clears the end-of-list guard and
     * loading flag.
     */
    private void resetPaginationFields() {
        mPageNumber = 1;
        ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setPageNumber(mPageNumber);
        previousonScrollStart = -1;
        mLoadingNextPage = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Blackboard.getInstance().addListener(this);

        /*
        * Clear the rating update flags
        * */
        if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
            // A rating change has been seen, so both global flags are cleared; refreshPCInList
            // below re-blocks the list under the current rules.
            FiosTVApplication.setRatingUpdated(false);
            FiosTVApplication.setParentalControlRatingUpdated(false);
        }
        if(mDashBoardOlympicsTonightAdapter != null) {
            refreshPCInList();
         }
        hasSwitchedFragments=prefManager.getHasSwitchedFragments();
        // Reloads when the common check asks for it, when no dashboard date has been stored (-1),
        // or on the first resume after creation.
        if (CommonUtils.refreshDashboard(getActivity()) || FiosPrefManager.getPreferenceManager(mContext).getLastDBDate() == -1 ||
                hasSwitchedFragments) {
            onRefresh();
            mErrorLayout.setVisibility(View.GONE);
            setProgressBarVisibility(true);
        }
    }

    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();
        if(mDashBoardOlympicsTonightAdapter != null) {
            // Unblocks only the tapped item and arms isListCanRefresh, so the scroll listener
            // re-blocks once that item scrolls out of view.
            mDashBoardOlympicsTonightAdapter.setPositionUnblocked(assetPosition);
            mDashBoardOlympicsTonightAdapter.notifyDataSetChanged();
            isListCanRefresh =true;
          }
    }

    /**
     * Lock state and position of the last tapped item, set in onDBItemClick before the details
     * screen or PIN dialog is used.
     */
    protected Boolean isLocked;
   int assetPosition;
    /**
     * Locked items with layout type 0 get the unsubscribed message; items without a start time,
     * end time or id get an alert; any other item opens its details screen.
     */
    private void launchDetailsScreen(int layoutType) {
        if(isLocked && layoutType==0){
            CommonUtils.showUnsubscribedMsg(getActivity());
        }else if (mDashBoardOnLaterItems.get(assetPosition).getStarttime() == null ||
                TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getStarttime()) ||
                mDashBoardOnLaterItems.get(assetPosition).getEndtime() == null
                || TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getEndtime())
                || mDashBoardOnLaterItems.get(assetPosition).getFiosid() == null
                || TextUtils.isEmpty(mDashBoardOnLaterItems.get(assetPosition).getFiosid())
                ) {
            showDetailsAlertMsg();
        } else {

            // Passes the item's fields under the details-screen keys; the optional fields are
            // added only when non-null.
            Bundle bundle = new Bundle();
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

            // Builds a Program from the same bundle, and both are given to the details launcher.
            Program program=TVLisitngUtils.convertDashboardItemIntoProgram(bundle);
            TVLisitngUtils.launchTVLDetails(bundle, getActivity(),program);
        }
    }

    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }

    @Override
    public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
        if (isFragmentVisible()) {
            ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setDeviceStatusChanged(true);
            resetPaginationFields();
            fetchDashBoardOlympicsTonightData();
        }
    }

    @Override
    public void refreshPCInList() {
        if(mDashBoardOlympicsTonightAdapter != null){
            mDashBoardOlympicsTonightAdapter.resetPositionUnblocked();
            mDashBoardOlympicsTonightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both manager flags so later pages are appended, then hands the shared list to the
     * adapter, or shows the error layer when the list is empty.
     */
    public void postDataToUI() {
        ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setRefresh(false);
        ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setDeviceStatusChanged(false);

        if (mDashBoardOlympicsTonightAdapter != null && mDashBoardOnLaterItems != null && !mDashBoardOnLaterItems.isEmpty()) {
            mDashBoardOlympicsTonightAdapter.setDashboardOnLaterList(mDashBoardOnLaterItems);
            mErrorLayout.setVisibility(View.GONE);
            if (!mIsViewAllMode) {
                mViewAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            mViewAllButton.setVisibility(View.GONE);
        }
        if (mSwipeLayout != null) {
            // Ends the pull-to-refresh spinner in view-all mode.
            mSwipeLayout.setRefreshing(false);
        }
    }

    private void showDetailsAlertMsg() {
        String errorTitle = "Error";
        // Title and text come from the error entry keyed "3"; the title stays "Error" if no entry
        // is found.
        String errorStr = CommonUtils.getServerError(mContext, "3", 0);
        FiosError errorObj = AppUtils.getErrorObject(String.valueOf("3"));
        if (errorObj != null) {
            errorTitle = errorObj.getErrorTitle();
        }
        CommonUtils.showFiOSAlertDialog(1, null, errorTitle,
                errorStr, 0, "OK", null, null, true, true, mActivity);
    }

    /**
     * Redraws the current items without fetching.
     */
    public void refreshData() {
        if (mDashBoardOlympicsTonightAdapter != null) {
            mDashBoardOlympicsTonightAdapter.notifyDataSetChanged();
        }
    }

    private void showVmsStreamingHelpPopup(View ancorView) {
        VMSHelpData vmsHelpData = null;
        VMSHelpPopupWindow vmsHelpPopupWindow;

        boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        boolean inHome = Blackboard.getInstance().isDeviceInHome();

        // Device streaming uses DS_VMS; cloud streaming uses DS_INH_CLD in the home and DS_OOH_CLD
        // outside it.
        if (!isPlayFromCloud) {
            vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
        } else {
            if (inHome) {
                vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
            } else {
                vmsHelpData = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
            }
        }

        vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, vmsHelpData, false);
        vmsHelpPopupWindow.createPopUpWindow(ancorView);
        vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isVmsHelpPopupShowing = false;
            }
        });
    }

    @Override
    public void onDBItemClick(int layoutType, View view, int position) {
        MsvLog.i(TAG, "layoutType... "+layoutType+"   postion.........."+position);
        CommonUtils.setLaunchFromValue("olympicsToNightCard");
        assetPosition = position;
        ImageView lockImg = (ImageView) view.findViewById(R.id.lock_img);
        // Reads the lock state the adapter stored as a Boolean tag on the row's lock image.
        isLocked = (Boolean) lockImg.getTag();
        if (ParentalControlHelper.isLinearContentBlockedGeneric(mDashBoardOnLaterItems.get(position)
                .getRating(), ParentalControlHelper.isTVContent(mDashBoardOnLaterItems.get(position).getContenttype()))
                && position != mDashBoardOlympicsTonightAdapter.getPositionUnblocked()) {
            // Drops any earlier unblock before the PIN prompt, so at most one item is unblocked at
            // a time.
            refreshPCInList();
            new ParentalControlPinDialog(mActivity, this, false)
                    .showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);

        } else {
            launchDetailsScreen(layoutType);
        }
        // Any tap other than on the unblocked item also sends an empty message with what 1 to the
        // host handler.
        if (position != mDashBoardOlympicsTonightAdapter.getPositionUnblocked()&& mPcHandler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            mPcHandler.sendEmptyMessage(msg.what);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsFragmentVisibleToUser = isVisibleToUser;
    }

    /**
     * Only reached in view-all mode, where the manager is always a GridLayoutManager. The next
     * page is requested at the list end with more items than fit on screen, a connection, a page
     * below the cap, no load running and a count not below the last request; for example, first
     * 16, 4 visible and 20 total gives 16+4 == 20, which requests page 2.
     */
    private void handleScrollStateIdle(RecyclerView view) {
        if (isFragmentVisible()) {
            int firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            int visibleItemCount = view.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            if (CommonUtils.isConnectedToInternet() && (firstVisibleItem + visibleItemCount == totalItemCount)
                    && (visibleItemCount < totalItemCount) && mTotalAvailablePages > mPageNumber
                    && !mLoadingNextPage && totalItemCount >= previousonScrollStart) {
                itemLoading.setVisibility(View.VISIBLE);
                // Recording the count prevents a second request from the same end position before
                // new items arrive.
                previousonScrollStart = totalItemCount;
                mLoadingNextPage = true;
                ++mPageNumber;
                ((DashBoardOlympicsTonightManager) mDashBoardOlympicsTonightManager).setPageNumber(mPageNumber);
                fetchDashBoardOlympicsTonightData();
            }
        }
    }


    /**
     * Runs the same off-screen re-block check as onScrolled when a drag starts.
     */
    private void handleScrollStateTouchScroll(RecyclerView view) {

        int firstVisibleItem;
        if (mLinearLayoutManager instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager)
                    .findFirstVisibleItemPosition();
        } else {
            firstVisibleItem = ((LinearLayoutManager) mLinearLayoutManager)
                    .findFirstVisibleItemPosition();
        }

        int visibleItemCount = view.getChildCount();
        int totalItemCount =  mLinearLayoutManager.getItemCount();

        int positionUnblocked = mDashBoardOlympicsTonightAdapter.getPositionUnblocked();
        if (positionUnblocked != -1 && isListCanRefresh) {
            if (positionUnblocked < firstVisibleItem || positionUnblocked > (firstVisibleItem + visibleItemCount - 1)) {
                refreshPCInList();
                isListCanRefresh = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the column count again for the new configuration and sets the manager back on the
        // list so the grid lays out again.
        if (mIsViewAllMode) {
            int firstVisibleItem = ((GridLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
            ((GridLayoutManager) mLinearLayoutManager).setSpanCount(getActivity().getResources().getInteger(R.integer
                    .dashbaord_viewall_grid_count));
            mOlympicsTonightListView.setLayoutManager(mLinearLayoutManager);
        }

    }

    /**
     * Same as refreshPCInList, but without the adapter null check.
     */
    public void resetPC(){
        mDashBoardOlympicsTonightAdapter.resetPositionUnblocked();
        mDashBoardOlympicsTonightAdapter.notifyDataSetChanged();
    }

    /**
     * INVISIBLE, rather than GONE, keeps the list's space in the layout while the spinner shows.
     */
    public void setProgressBarVisibility(boolean visibility) {
        if (visibility) {
            mProgressBar.setVisibility(View.VISIBLE);
            mOlympicsTonightListView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mOlympicsTonightListView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Creates implementation for OnClickListener.
     */

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {

                case R.id.vms_help:
                    // A tap opens the popup only when none is marked as showing; a tap while one
                    // is showing only clears the flag.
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
}
