/*
 * Shows the dashboard's On Now programmes as two lists, On Mobile and All, either as horizontal
 * strips on the dashboard or as paged grids in view-all mode, chosen by the "view all mode"
 * argument. A fetch method asks a DashBoardOnNowManager for a page, the manager calls back
 * updateDataToDashBoard, and that method hops to the UI handler, merges the page into the matching
 * item list and hands it to the matching adapter through postDataToUIForWatchNow or
 * postDataToUIForAll. WATCHNOW_SELECTED is the shared switch that tells clicks, refreshes,
 * parental-control resets and DVR redraws which list to act on. Order matters: onCreateView must
 * run before onActivityCreated binds the views and builds the manager, and onResume casts that
 * manager and decides whether to reload everything. Listeners added in onResume are removed in
 * onPause and onStop.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.DashBoardOnNowManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.OnNowDashBoard;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOnNowAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOnNowAllAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * fragment to display dashboard on now data
 */
public class DashboardOnNowFragment extends BaseFragment implements
		DashBoardDataUpdateListener, SwipeRefreshLayout.OnRefreshListener, ParentalControlPinResponseListener, BlackboardListener, DVRManagerListener,
		CommandListener, HdmiActionUpdateListener, OnDBItemClickListener, ParentalControlInListRefreshable,
		TVLChannelManager.TVLChannelUpdateCallback, VmsNotificationListener {

	private static final String TAG = "DashboardOnNowFragment";
    /**
     * Stored by the host through setFragmentPosition; inside this class only getFragmentPosition
     * reads it.
     */
    private int fragmentPosition;
	/**
	 * Arguments for setViewsVisibility; each picks one state of one panel, and the switch there
	 * compares them exactly, so they only need to be distinct.
	 */
	private static final int ON_MOBILE_PROGRESS_BAR = 0;
	private static final int ALL_PROGRESS_BAR = 1;
	private static final int ON_MOBILE_RECYCLEVIEW = 3;
	private static final int ON_MOBILE_ERROR_LAYOUT = 4;
	private static final int ALL_RECYCLEVIEW = 5;
	private static final int ALL_ERROR_LAYOUT = 6;

	/**
	 * The On Mobile container is looked up only in view-all mode, so it stays null on the
	 * dashboard strip and every use checks for null; refresh listeners are attached to either
	 * container only in view-all mode.
	 */
	private SwipeRefreshLayout mSwipeWatchNowLayout;
	private SwipeRefreshLayout mSwipeAllLayout;

	/**
	 * Their view ids are what adapterOnScrolled and adapterScrollstateChanged switch on to tell
	 * the two lists apart.
	 */
	private RecyclerView mSwipeWatchNowListView;
	private RecyclerView mSwipeAllListView;

	/**
	 * GridLayoutManager in view-all mode and a horizontal LinearLayoutManager otherwise; the
	 * paging handlers cast to GridLayoutManager and hold only because paging runs just in view-all
	 * mode.
	 */
	private RecyclerView.LayoutManager mWatchNowLayoutManager;
	private RecyclerView.LayoutManager mAllLayoutManager;

	private RelativeLayout mWatchNowLayout;
	private RelativeLayout mAllLayout;
	/**
	 * Footer indicators shown while a further page loads, kept apart from the full progress bars
	 * so items already loaded stay on screen.
	 */
	private LinearLayout itemLoading;
	private LinearLayout allItemLoading;
	private LinearLayout mOnNowTabLayout;
	private Button mTabOneButton;
	private Button mTabTwoButton;
	private TextView mTitle;
	private Button mAllViewButton;
	private ProgressBar mWatchNowProgressBar;
	private ProgressBar mAllProgressBar;
	private ImageView mVmsHelpIcon;
	private RelativeLayout mWatchNowErrorLayout;
	private RelativeLayout mAllErrorLayout;

	private DashBoardOnNowAdapter mDashBoardOnNowAdapter;
	private DashBoardOnNowAllAdapter mDashBoardOnNowAllAdapter;
	/**
	 * Items gathered across all loaded pages for each list; created in initComponents and set to
	 * null in onDestroyView.
	 */
	private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItems = null;
	private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowAllItems = null;

	/**
	 * Replaced by each fetch from the OnNowDashBoard factory; other methods cast it to
	 * DashBoardOnNowManager without a check, so the factory must return that type.
	 */
	private DashBoard mDashBoardOnNowManager;

	private Activity mActivity;
	private FiosPrefManager prefManager;

	private boolean mIsViewAllMode;
	private boolean isListCanRefresh;
	private boolean isAllListCanRefresh;
	/**
	 * Toggled by clicks on the help icon and cleared when the help popup is dismissed.
	 */
	private boolean isVmsHelpPopupShowing = false;

	/**
	 * Upper bound for paging; it stays 10 in this class, so scroll paging requests pages 2 through
	 * 10 and stops once the page number reaches 10.
	 */
	private int mTotalAvailablePages = 10;
	/**
	 * Page numbers start at 1 and are kept separately for each list.
	 */
	private int mPageNumber = 1;
	private int mAllPageNumber = 1;
	/**
	 * Item count recorded when the last next-page request was made, or -1 after a reset; a new
	 * request needs the current count to be at least this value.
	 */
	private int allPreviousonScrollStart = -1;
	private int previousonScrollStart = -1;

	/**
	 * True while a next-page request is pending; set in the scroll handlers and cleared in
	 * updateDataToDashBoard on success and on failure.
	 */
	private boolean mLoadingNextPage = false;
	private boolean mAllLoadingNextPage = false;
	private DVRManager mDVRManager;

	private boolean isFirstFragment;
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * creates the fragment; manager and DVR callbacks go through it before touching views.
	 */
	private Handler mOnNowUIHandler = new Handler();
	/**
	 * Gates error toasts in showErrorMessage; set from setUserVisibleHint and forced true by any
	 * click in mOnClickListener.
	 */
	private boolean mIsFragmentVisibleToUser = false;
    /**
     * True when the On Mobile tab is the active one; restored from preferences in
     * onActivityCreated and forced by the VMS flows.
     */
    private boolean WATCHNOW_SELECTED = true;

	private boolean hasSwitchedFragments = false;
	/**
	 * Copied from the tapped card's play and lock icon tags in onDBItemClick and unboxed in
	 * launchDetailsScreen, so those tags must hold non-null Boolean values.
	 */
	protected Boolean isPlayable;
	protected Boolean isLocked;
	/**
	 * Adapter position of the last tapped card; launchDetailsScreen reads it, and
	 * onPinValidationPass uses it after the PIN dialog succeeds.
	 */
	int assetPosition;
	private DashbaordOnNowFlowType mDashbaordOnNowFlowType;
	private LiveTVHydraManager manager;
	/**
	 * Receives what 1 from onDBItemClick; stays null with the no-argument constructor, and the
	 * click code checks for null.
	 */
	private Handler mPcHandler;

	/**
	 * The value comes from CommonUtils.getDashbaordOnNowFlowType; the two VMS values show one list
	 * with the tab strip hidden, and NORMAL_FLOW shows both tabs.
	 */
	public enum DashbaordOnNowFlowType {
		VMS_QUANTOM_CUSTOMER_ON_MOBILE_FLOW, VMS_QUANTOM_CUSTOMER_ALL_FLOW, NORMAL_FLOW

	}

	public DashboardOnNowFragment() {
	}

    public DashboardOnNowFragment(Handler pcHandler) {
        mPcHandler = pcHandler;
    }

    public int getFragmentPosition() {
        return fragmentPosition;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }


    /**
     * Reads the view-all flag before onCreateView needs it to choose a layout; with no argument
     * bundle the flag stays false and strip mode is used.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mIsViewAllMode = getArguments().getBoolean("view all mode");
		}

		mDashbaordOnNowFlowType = CommonUtils.getDashbaordOnNowFlowType();

		HydraAnalytics.getInstance().logTabSelectedOnDashboard(
				"45.4",
				"Dashboard On Mobile tab selected");
		// Registers for VMS notifications, which arrive in onVmsNotificationProcessed.
		VmsMobilityController.getInstance().addListener(this);
	}

	/**
	 * Inflates the grid layout in view-all mode or the strip layout otherwise; only the tab
	 * buttons and tab strip are bound here, and the remaining views are looked up in
	 * initComponents once getView is available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		if (mIsViewAllMode) {
			view = inflater.inflate(R.layout.dashbaord_on_now_view_all_layout,
					null);
		} else {
			view = inflater.inflate(R.layout.dashboard_onnow_fragment, null);
		}

		// Unlike onCreate, this reads the arguments without a null check, so the fragment must be
		// created with an argument bundle.
		isFirstFragment = getArguments().getBoolean("is_first_fragment");

		mTabOneButton = (Button) view.findViewById(R.id.tab_one);
		mTabOneButton.setText(R.string.dashboard_onnow_mobile_only);
		mTabTwoButton = (Button) view.findViewById(R.id.tab_two);
		mTabTwoButton.setText(R.string.dashboard_onnow_all);

		// Tab one starts selected; onActivityCreated switches to tab two when the saved preference
		// says so.
		mTabOneButton.setSelected(true);
		mTabOneButton.setOnClickListener(mOnClickListener);
		mTabTwoButton.setOnClickListener(mOnClickListener);

		mOnNowTabLayout = (LinearLayout) view.findViewById(R.id.onnow_tab_layout);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registers for the two broadcast actions handled in onBroadcastReceived.
		registerVMSReceiver();
		manager = LiveTVHydraManager.getInstance(FiosTVApplication.getAppContext());

		// initComponents must run before the saved-tab check below, which touches mWatchNowLayout
		// and mAllLayout found there.
		initComponents();

		prefManager = FiosTVApplication.getAppInstance().getPrefManager();

		// Marks a fragment switch so that the next onResume reloads the data; onPause clears it
		// again, so after creation the first resume always reloads and later resumes reload only
		// when the other conditions in onResume hold.
		prefManager.setHasSwitchedFragments(true);
		DashBoardDataManager datashboardManager = new OnNowDashBoard();

		String stbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		// Registers this fragment as the data listener and sends qualifier 1 when the device is in
		// home and 2 otherwise; the fetch methods repeat the same setup.
		mDashBoardOnNowManager = datashboardManager.getDashBoard();
		if (mDashBoardOnNowManager instanceof DashBoardOnNowManager) {
			((DashBoardOnNowManager) mDashBoardOnNowManager)
					.setDashBoardDashBoardDataUpdateListener(this);
			if (Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(1);
			} else if (!Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(2);
			} else if (stbName.contains("VMS")) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(3);
			}

		}

		// A false preference means the All tab was last chosen, so that tab and its layout are
		// shown instead.
		if (!prefManager.getDashboardWatchNowTabSelected()) {
			mTabTwoButton.setSelected(true);
			mTabOneButton.setSelected(false);
			mWatchNowLayout.setVisibility(View.GONE);
			mAllLayout.setVisibility(View.VISIBLE);
			WATCHNOW_SELECTED = false;
		}

		// Sets up DVR data for the postDataToUI methods; onResume repeats it when the fragment is
		// attached.
		initDVRManager();
	}

	/**
	 * Requests page mPageNumber of the On Mobile list; the answer comes back in
	 * updateDataToDashBoard, which treats arg1 101 as this list.
	 */
	private void fetchDashBoardOnNowDataWatchNow() {

		// The full progress bar is used only for a first or reset load; during pull-to-refresh the
		// swipe spinner shows progress and during paging the footer does, so loaded items stay
		// visible.
		if ((mSwipeWatchNowLayout == null || !mSwipeWatchNowLayout.isRefreshing())
				&& !mLoadingNextPage) {
			setViewsVisibility(ON_MOBILE_PROGRESS_BAR);
		}

		// A fresh manager is taken from the factory on each call and set up again with this
		// listener and the home qualifier, so the in-home state at request time decides the
		// qualifier sent.
		DashBoardDataManager datashboardManager = new OnNowDashBoard();
		String stbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		mDashBoardOnNowManager = datashboardManager.getDashBoard();
		if (mDashBoardOnNowManager instanceof DashBoardOnNowManager) {
			((DashBoardOnNowManager) mDashBoardOnNowManager)
					.setDashBoardDashBoardDataUpdateListener(this);
			if (Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(1);
			} else if (!Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(2);
			} else if (stbName.contains("VMS")) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(3);
			}
		}
		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.setPageNumber(mPageNumber);
		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.fetchDashBoardOnNowData(this);

	}

	/**
	 * Same flow as the On Mobile fetch for the All list, using mAllPageNumber,
	 * mAllLoadingNextPage, mSwipeAllLayout and the All progress bar.
	 */
	private void fetchDashBoardOnNowDataAll() {

		if ((mSwipeAllLayout == null || !mSwipeAllLayout.isRefreshing())
				&& !mAllLoadingNextPage) {
			setViewsVisibility(ALL_PROGRESS_BAR);
		}

		DashBoardDataManager datashboardManager = new OnNowDashBoard();
		String stbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		mDashBoardOnNowManager = datashboardManager.getDashBoard();
		if (mDashBoardOnNowManager instanceof DashBoardOnNowManager) {
			((DashBoardOnNowManager) mDashBoardOnNowManager)
					.setDashBoardDashBoardDataUpdateListener(this);
			if (Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(1);
			} else if (!Blackboard.getInstance().isDeviceInHome()) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(2);
			} else if (stbName.contains("VMS")) {
				((DashBoardOnNowManager) mDashBoardOnNowManager)
						.setQualifierParam(3);
			}
		}
		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.setAllPageNumber(mAllPageNumber);
		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.fetchDashBoardOnNowAllData(this);

	}

	/**
	 * Initialize components.
	 */
	private void initComponents() {

		// CopyOnWriteArrayList lets any iteration run over a snapshot while the UI handler clears
		// and appends pages.
		mActivity = getActivity();
		mDashBoardWatchOnNowItems = new CopyOnWriteArrayList<>();
		mDashBoardWatchOnNowAllItems = new CopyOnWriteArrayList<>();

		itemLoading = (LinearLayout) getView().findViewById(
				R.id.watchnow_itemLoading);
		allItemLoading = (LinearLayout) getView().findViewById(
				R.id.all_itemLoading);

		mWatchNowProgressBar = (ProgressBar) getView().findViewById(
				R.id.watchnow_prograssbar);
		mAllProgressBar = (ProgressBar) getView().findViewById(
				R.id.all_prograssbar);
		mVmsHelpIcon = (ImageView) getView().findViewById(R.id.vms_help);
		mAllViewButton = (Button) getView().findViewById(R.id.view_all_btn);

		// The help icon gets its click listener only on the dashboard strip.
		if (!mIsViewAllMode) {
			if (mVmsHelpIcon != null) {
				mVmsHelpIcon.setOnClickListener(mOnClickListener);
			}
		}

		// All three branches set the help icon to GONE, whatever the user type or fragment order.
		if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon != null) {
			if (isFirstFragment) {
				mVmsHelpIcon.setVisibility(View.GONE);
			} else {
				mVmsHelpIcon.setVisibility(View.GONE);
			}
		} else {
			if (mVmsHelpIcon != null) {
				mVmsHelpIcon.setVisibility(View.GONE);
			}
		}

		// Pins the View All button to the right edge; the cast needs the button's parent to be a
		// RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAllViewButton
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mAllViewButton.setLayoutParams(params);

		mWatchNowErrorLayout = (RelativeLayout) getView().findViewById(
				R.id.watchnow_error_layout);
		mAllErrorLayout = (RelativeLayout) getView().findViewById(
				R.id.all_error_layout);

		mTitle = (TextView) getView().findViewById(R.id.header_title);
		mTitle.setText(getActivity().getResources().getString(
				R.string.dashboard_onnow_title));

		// Both adapters get this fragment as their OnDBItemClickListener, so card taps land in
		// onDBItemClick.
		mDashBoardOnNowAdapter = new DashBoardOnNowAdapter(mActivity, this,
				mIsViewAllMode);
		mDashBoardOnNowAllAdapter = new DashBoardOnNowAllAdapter(mActivity,
				this, mIsViewAllMode);

		// Pull-to-refresh exists only in view-all mode; onRefresh then reloads according to the
		// flow and selected tab.
		if (mIsViewAllMode) {
			mSwipeWatchNowLayout = (SwipeRefreshLayout) getView().findViewById(
					R.id.watch_now_swipe_container);
			mSwipeWatchNowLayout.setColorSchemeResources(
					R.color.swipe_color1, R.color.swipe_color2,
					R.color.swipe_color3, R.color.swipe_color4);
			mSwipeWatchNowLayout.setOnRefreshListener(this);
		}

		mSwipeWatchNowListView = (RecyclerView) getView().findViewById(
				R.id.dashboard_onnow_watch_now_listview);
		// View-all mode lays cards out in a grid whose column count comes from resources, and
		// onConfigurationChanged reads it again on rotation.
		if (mIsViewAllMode) {
			mWatchNowLayoutManager = new GridLayoutManager(getActivity(),
					getActivity().getResources().getInteger(
							R.integer.dashbaord_viewall_grid_count));
		} else {
			mWatchNowLayoutManager = new LinearLayoutManager(getActivity());
			((LinearLayoutManager) mWatchNowLayoutManager)
					.setOrientation(LinearLayoutManager.HORIZONTAL);
		}

		mSwipeWatchNowListView.setLayoutManager(mWatchNowLayoutManager);
		mSwipeWatchNowListView.setAdapter(mDashBoardOnNowAdapter);

		// Both lists share the same two scroll callbacks, dispatched by view id: onScrolled
		// watches the PIN-unblocked card and onScrollStateChanged drives paging.
		mSwipeWatchNowListView
				.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						adapterOnScrolled(recyclerView, dx, dy);
					}

					@Override
					public void onScrollStateChanged(RecyclerView view,
							int scrollState) {
						adapterScrollstateChanged(view, scrollState);
					}

				});

		mSwipeAllLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.all_swipe_container);

		if (mIsViewAllMode) {
			mSwipeAllLayout.setColorSchemeResources(R.color.swipe_color1,
					R.color.swipe_color2, R.color.swipe_color3,
					R.color.swipe_color4);
			mSwipeAllLayout.setOnRefreshListener(this);
		}

		mSwipeAllListView = (RecyclerView) getView().findViewById(
				R.id.dashboard_onnow_all_listview);
		if (mIsViewAllMode) {
			mAllLayoutManager = new GridLayoutManager(getActivity(),
					getActivity().getResources().getInteger(
							R.integer.dashbaord_viewall_grid_count));
		} else {
			mAllLayoutManager = new LinearLayoutManager(getActivity());
			((LinearLayoutManager) mAllLayoutManager)
					.setOrientation(LinearLayoutManager.HORIZONTAL);
		}

		mSwipeAllListView.setLayoutManager(mAllLayoutManager);
		mSwipeAllListView.setAdapter(mDashBoardOnNowAllAdapter);

		mSwipeAllListView
				.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						adapterOnScrolled(recyclerView, dx, dy);
					}

					@Override
					public void onScrollStateChanged(RecyclerView view,
							int scrollState) {
						adapterScrollstateChanged(view, scrollState);
					}

				});

		mWatchNowLayout = (RelativeLayout) getView().findViewById(
				R.id.watchnow_layout);
		mAllLayout = (RelativeLayout) getView().findViewById(R.id.all_layout);

		// In view-all mode the host activity's toolbar shows the title, so its toolbar_id and
		// toolbar_title views must exist; on the strip, View All opens DashboardViewAllActivity
		// with "Selected view all" set to 0.
		if (mIsViewAllMode) {
			mAllViewButton.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
			FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar_id).findViewById(
					R.id.toolbar_title);
			title.setVisibility(View.VISIBLE);
			title.setText(mContext.getResources().getString(R.string.dashboard_onnow_title));

		} else {
			mAllViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DashboardOnNowFragment.this
							.getActivity(), DashboardViewAllActivity.class);
					intent.putExtra("Selected view all", 0);
					DashboardOnNowFragment.this.getActivity().startActivity(
							intent);
				}
			});
			// Retry buttons inside the two error layouts reload through refreshDashboardData.
			getView().findViewById(R.id.refresh_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							refreshDashboardData();

						}
					});

			getView().findViewById(R.id.all_refresh_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							refreshDashboardData();
						}
					});
		}

	}

	private void handleTabTwoClick() {
		// Runs while WATCHNOW_SELECTED still names the tab being left, so the PIN unblock on that
		// tab's list is reset before switching.
		refreshPCInList();

		HydraAnalytics.getInstance().logTabSelectedOnDashboard(
				"45.4",
				"Dashboard All tab selected");

		mTabTwoButton.setSelected(true);
		mTabOneButton.setSelected(false);

		mWatchNowLayout.setVisibility(View.GONE);
		mAllLayout.setVisibility(View.VISIBLE);
		WATCHNOW_SELECTED = false;

		// The hidden tab's footer is turned off, and the shown tab's footer appears only if its
		// own next-page load is still pending.
		itemLoading.setVisibility(View.GONE);

		if (mAllLoadingNextPage) {
			allItemLoading.setVisibility(View.VISIBLE);

		} else {
			allItemLoading.setVisibility(View.GONE);

		}

		// View All is hidden while the shown list is in its error state and shown otherwise,
		// except in view-all mode where it stays hidden.
		if (mAllErrorLayout != null) {
			if (mAllErrorLayout.getVisibility() == View.VISIBLE) {
				mAllViewButton.setVisibility(View.GONE);
			} else if (!mIsViewAllMode) {
				mAllViewButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void handleTabOneClick() {
		// Same steps as handleTabTwoClick with the tabs swapped; the reset here acts on the All
		// list being left.
		refreshPCInList();

		HydraAnalytics.getInstance().logTabSelectedOnDashboard(
				"45.4",
				"Dashboard On Mobile tab selected");

		mTabOneButton.setSelected(true);
		mTabTwoButton.setSelected(false);

		mWatchNowLayout.setVisibility(View.VISIBLE);
		mAllLayout.setVisibility(View.GONE);
		WATCHNOW_SELECTED = true;

		allItemLoading.setVisibility(View.GONE);

		if (mLoadingNextPage) {
			itemLoading.setVisibility(View.VISIBLE);
		} else {
			itemLoading.setVisibility(View.GONE);
		}

		if (mWatchNowErrorLayout != null) {
			if (mWatchNowErrorLayout.getVisibility() == View.VISIBLE) {
				mAllViewButton.setVisibility(View.GONE);
			} else if (!mIsViewAllMode) {
				mAllViewButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * true stores On Mobile as the saved tab; onActivityCreated restores the All tab when it reads
	 * false.
	 */
	private void saveTabInPreferences(boolean isTabOneSelected) {
		prefManager.isDashboardWatchNowTabSelected(isTabOneSelected);
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
		// Paired with addListener in onCreate.
		VmsMobilityController.getInstance().removeListener(this);
	}

	/**
	 * Show error message for fetch dashboard data failure.
	 *
	 * @param msg
	 * @param exception
	 */
	private void showErrorMessage(Message msg, Exception exception) {
		// The text comes from the error table for INVALID_RETURNCODE, from
		// CommonUtils.getExceptionMessage for other service errors, and from
		// CommonUtils.getErrorMessage for any other exception.
		String message = null;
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

		// arg1 101 selects the On Mobile list and any other value the All list. When that list
		// already has items they stay on screen and the error shows only as a toast, and only
		// while the user can see the fragment; with no items the error layout replaces the list.
		if (msg.arg1 == 101) {
			if (mDashBoardOnNowAdapter != null && mDashBoardWatchOnNowItems != null && !mDashBoardWatchOnNowItems.isEmpty()) {
				setViewsVisibility(ON_MOBILE_RECYCLEVIEW);
				if (message != null && mIsFragmentVisibleToUser) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			} else {
				setViewsVisibility(ON_MOBILE_ERROR_LAYOUT);
			}

		} else {
			if (mDashBoardOnNowAllAdapter != null && mDashBoardWatchOnNowAllItems != null && !mDashBoardWatchOnNowAllItems.isEmpty()) {
				setViewsVisibility(ALL_RECYCLEVIEW);
				if (message != null && mIsFragmentVisibleToUser) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			} else {
				setViewsVisibility(ALL_ERROR_LAYOUT);
			}
		}
	}

	/**
	 * Paging runs only in view-all mode, only when scrolling settles to idle and only while
	 * attached; the view-all check is what keeps the GridLayoutManager casts in the handlers
	 * valid.
	 */
	private void adapterScrollstateChanged(RecyclerView view, int scrollState) {
		if (!mIsViewAllMode || (scrollState != RecyclerView.SCROLL_STATE_IDLE)
				|| !isFragmentVisible()) {
			return;
		}
		switch (view.getId()) {
		case R.id.dashboard_onnow_watch_now_listview:
			handleWatchNowListViewScrollChanged(view);
			break;

		case R.id.dashboard_onnow_all_listview:
			handleAllListViewScrollChanged(view);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the next page when the last item is on screen. Example: first visible 8, 4 children
	 * and 12 items give 8 + 4 == 12 and 4 < 12; with page 1, no pending load and 12 >= -1, page 2
	 * is requested and 12 becomes the new threshold.
	 */
	private void handleWatchNowListViewScrollChanged(RecyclerView view) {
		int firstVisibleItem = ((GridLayoutManager) mWatchNowLayoutManager)
				.findFirstVisibleItemPosition();
		int visibleItemCount = view.getChildCount();

		// Offline, the scroll is ignored and no counter changes, so the same scroll can trigger
		// paging once back online.
		if (CommonUtils.isConnectedToInternet()) {

			int totalItemCount = mWatchNowLayoutManager
					.getItemCount();

			// The second test skips lists that fit fully on screen, so a short first page does not
			// start paging.
			if (((firstVisibleItem + visibleItemCount) == totalItemCount)
					&& visibleItemCount < totalItemCount) {
				// The threshold blocks a request at a smaller item count than the last one; equal
				// counts pass, so after a failed page the same scroll position can try again.
				if (
                        (mTotalAvailablePages > mPageNumber)
                        && (!mLoadingNextPage)
                        && (totalItemCount >= previousonScrollStart)
                        ) {
					itemLoading.setVisibility(View.VISIBLE);
					previousonScrollStart = totalItemCount;
					// The flag is set before the fetch so the fetch skips the full progress bar
					// and a second idle event cannot send another request; updateDataToDashBoard
					// clears it.
					mLoadingNextPage = true;
					mPageNumber++;
					((DashBoardOnNowManager) mDashBoardOnNowManager)
							.setPageNumber(mPageNumber);
					fetchDashBoardOnNowDataWatchNow();
				}

			}
		}
	}

	/**
	 * Same paging rule as the On Mobile list, using the All counters and allPreviousonScrollStart.
	 */
	private void handleAllListViewScrollChanged(RecyclerView view) {
		int allFirstVisibleItem = ((GridLayoutManager) mAllLayoutManager)
				.findFirstVisibleItemPosition();
		int allVisibleItemCount = view.getChildCount();

		if (CommonUtils.isConnectedToInternet()) {

			int allTotalItemCount = mAllLayoutManager
					.getItemCount();

			if (((allFirstVisibleItem + allVisibleItemCount) == allTotalItemCount)
					&& allVisibleItemCount < allTotalItemCount) {
				if (
                        (mTotalAvailablePages > mAllPageNumber)
                        && (!mAllLoadingNextPage)
                        && (allTotalItemCount >= allPreviousonScrollStart)
                        ) {
					allItemLoading.setVisibility(View.VISIBLE);
					allPreviousonScrollStart = allTotalItemCount;
					mAllLoadingNextPage = true;
					mAllPageNumber++;
					((DashBoardOnNowManager) mDashBoardOnNowManager)
							.setAllPageNumber(mAllPageNumber);
					fetchDashBoardOnNowDataAll();
				}

			}

		}
	}

	/**
	 * Runs on every scroll in both modes; dx and dy are not used, only the list's current visible
	 * range.
	 */
	private void adapterOnScrolled(RecyclerView view, int dx,
			int dy) {

		switch (view.getId()) {
		case R.id.dashboard_onnow_watch_now_listview:
			handleWatchNowListViewAdapterOnScrolled(view);
			break;

		case R.id.dashboard_onnow_all_listview:
			handleAllListViewAdapterOnScrolled(view);
			break;

		default:
			break;
		}
	}

	/**
	 * When the card unblocked by PIN scrolls out of view its block is restored. Example: unblocked
	 * position 3, first visible 5 and 4 children give the range 5 to 8; 3 < 5, so refreshPCInList
	 * resets it. A position of -1 means no card is unblocked and nothing happens.
	 */
	private void handleAllListViewAdapterOnScrolled(RecyclerView view) {
		int allVisibleItem = 0;
		if (mAllLayoutManager instanceof GridLayoutManager) {
			allVisibleItem = ((GridLayoutManager) mAllLayoutManager)
					.findFirstVisibleItemPosition();
		} else {
			allVisibleItem = ((LinearLayoutManager) mAllLayoutManager)
					.findFirstVisibleItemPosition();
		}
		int allVisibleItemCount = view.getChildCount();
		mAllLayoutManager.getItemCount();

		int allPositionUnblocked = 0;
		allPositionUnblocked = mDashBoardOnNowAllAdapter
				.getPositionUnblocked();
		if (allPositionUnblocked != -1
				&& (allPositionUnblocked < allVisibleItem || allPositionUnblocked > allVisibleItemCount
						+ allVisibleItem - 1)) {
			refreshPCInList();
			isAllListCanRefresh = false;
		}
	}

	/**
	 * Same rule as the All list, applied to the On Mobile adapter and layout manager.
	 */
	private void handleWatchNowListViewAdapterOnScrolled(RecyclerView view) {
		int firstVisibleItem = 0;
		if (mWatchNowLayoutManager instanceof GridLayoutManager) {
			firstVisibleItem = ((GridLayoutManager) mWatchNowLayoutManager)
					.findFirstVisibleItemPosition();
		} else {
			firstVisibleItem = ((LinearLayoutManager) mWatchNowLayoutManager)
					.findFirstVisibleItemPosition();
		}
		int visibleItemCount = view.getChildCount();
		mWatchNowLayoutManager.getItemCount();

		int positionUnblocked = 0;
		positionUnblocked = mDashBoardOnNowAdapter
				.getPositionUnblocked();
		if (positionUnblocked != -1
				&& (positionUnblocked < firstVisibleItem || positionUnblocked > visibleItemCount
						+ firstVisibleItem - 1)) {
			refreshPCInList();
			isListCanRefresh = false;
		}
	}

	/**
	 * Called by either swipe container; ignored once the fragment is detaching.
	 */
	@Override
	public void onRefresh() {

		if (isFragmentVisible()) {
			refreshDashboardData();
		}
	}

	/**
	 * setRefresh(true) makes the coming response replace the list instead of appending to it;
	 * paging restarts for both lists before page 1 is fetched, and any PIN unblock is dropped.
	 */
	private void refreshDashboardWatchNowData() {
		((DashBoardOnNowManager) mDashBoardOnNowManager).setRefresh(true);
		resetPaginationFields();
		fetchDashBoardOnNowDataWatchNow();
        refreshPCInList();
	}

	/**
	 * Same steps as refreshDashboardWatchNowData for the All list, using setAllRefresh.
	 */
	private void refreshDashboardAllData() {
		((DashBoardOnNowManager) mDashBoardOnNowManager).setAllRefresh(true);
		resetPaginationFields();
		fetchDashBoardOnNowDataAll();
        refreshPCInList();
	}

	/**
	 * The manager may call this off the UI thread, so all work is posted to mOnNowUIHandler and
	 * skipped if the fragment is no longer attached by the time it runs.
	 */
	@Override
	public void updateDataToDashBoard(final Message msg) {

		mOnNowUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isFragmentVisible()) {
					// Clearing the loading flag first lets a later scroll request another page
					// whether this response succeeded or failed.
					if (msg.arg1 == 101) {
						mLoadingNextPage = false;
					} else {
						mAllLoadingNextPage = false;
					}

					if (msg.arg1 == 101) {
						itemLoading.setVisibility(View.GONE);

					} else {
						allItemLoading.setVisibility(View.GONE);
					}
					// On failure the page counter steps back one so the next scroll asks for the
					// same page again. Example: a failed request for page 3 leaves the counter at
					// 2; it never drops below 1.
					if (msg.obj instanceof FiOSServiceException) {

						FiOSServiceException exception = (FiOSServiceException) msg.obj;
						showErrorMessage(msg, exception);

						if (mIsViewAllMode) {

							HydraAnalytics
									.getInstance()
									.logDashboardAPIFailures(
											"Dashboard-OnNow-ViewAll");

						} else {
							HydraAnalytics
									.getInstance()
									.logDashboardAPIFailures(
											"Dashboard-OnNow");

						}

						if (msg.arg1 == 101) {
							if (mSwipeWatchNowLayout != null) {
								mSwipeWatchNowLayout.setRefreshing(false);
							}
							if (mPageNumber > 1) {
								mPageNumber = mPageNumber - 1;
							}
						} else {
							if (mSwipeAllLayout != null) {
								mSwipeAllLayout.setRefreshing(false);
							}
							if (mAllPageNumber > 1) {
								mAllPageNumber = mAllPageNumber - 1;
							}
						}

					} else {

						// A refresh or device-status change replaces the old items, but only when
						// the new page has items. Example: 20 items shown, a refresh returns 15,
						// the list becomes those 15; a refresh returning 0 keeps the 20. Without
						// either flag each page is appended.
						if (msg.arg1 == 101) {

							List<DashBoardWatchOnNowItem> pageItems = new ArrayList<DashBoardWatchOnNowItem>();

							if (msg.obj instanceof List<?>) {
								pageItems.addAll((List<DashBoardWatchOnNowItem>) msg.obj);
							}

							if ((((DashBoardOnNowManager) mDashBoardOnNowManager)
									.isRefresh() || ((DashBoardOnNowManager) mDashBoardOnNowManager).isDeviceStatusChanged()) &&
									!pageItems.isEmpty() &&
									mDashBoardWatchOnNowItems != null && !mDashBoardWatchOnNowItems
									.isEmpty()) {

								mDashBoardWatchOnNowItems.clear();
							}

							mDashBoardWatchOnNowItems.addAll(pageItems);

							postDataToUIForWatchNow();

						} else if (msg.arg1 == 102) {
							List<DashBoardWatchOnNowItem> pageItems = new ArrayList<DashBoardWatchOnNowItem>();
							pageItems.addAll((List<DashBoardWatchOnNowItem>) msg.obj);
							if ((((DashBoardOnNowManager) mDashBoardOnNowManager)
									.isAllRefresh() || ((DashBoardOnNowManager) mDashBoardOnNowManager).isDeviceStatusChanged())
									&& !pageItems.isEmpty() &&
									!mDashBoardWatchOnNowAllItems
											.isEmpty()) {
								mDashBoardWatchOnNowAllItems.clear();
							}

							mDashBoardWatchOnNowAllItems.addAll(pageItems);
							postDataToUIForAll();
						}
					}
				}
			}
		});
	}

	/**
	 * Drops the item lists and adapters with the view and resets paging, so a new view built by
	 * onActivityCreated starts again from page 1.
	 */
	@Override
	public void onDestroyView() {
		mDashBoardWatchOnNowAllItems = null;
		mDashBoardWatchOnNowItems = null;

		if (mDashBoardOnNowAdapter != null) {
			mDashBoardOnNowAdapter = null;
		}
		if (mDashBoardOnNowAllAdapter != null) {
			mDashBoardOnNowAllAdapter = null;
		}

		resetPaginationFields();
		super.onDestroyView();
	}

	/**
	 * Clears the switch flag set in onActivityCreated and stops Blackboard home-status callbacks,
	 * which onResume adds again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		prefManager.setHasSwitchedFragments(false);
		Blackboard.getInstance().removeListener(this);

	}

	/**
	 * Resets both lists' counters together; every single-list refresh calls this, so it also
	 * restarts paging of the other list.
	 */
	private void resetPaginationFields() {
		mPageNumber = 1;
		mAllPageNumber = 1;
		allPreviousonScrollStart = -1;
		previousonScrollStart = -1;
		mLoadingNextPage = false;
		mAllLoadingNextPage = false;
	}

	/**
	 * Checks attachment to the activity, not what the user sees; mIsFragmentVisibleToUser tracks
	 * the latter.
	 */
	private boolean isFragmentVisible() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Registered under the class's simple name, the same key onStop removes.
        TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
        tvlChannelManager.registerForTVLChannelUpdateCallBack(DashboardOnNowFragment.class.getSimpleName(), this);

		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.setDashBoardDashBoardDataUpdateListener(this);
		Blackboard.getInstance().addListener(this);

		if (isFragmentVisible()) {
			initDVRManager();
		}

		// Only clears the two rating-updated flags here; the PIN reset below redraws the list.
		if (FiosTVApplication.isRatingUpdated()
				|| FiosTVApplication.isParentalRatingUpdated()) {
			FiosTVApplication.setRatingUpdated(false);
			FiosTVApplication.setParentalControlRatingUpdated(false);
		}

		// A dirty recording cache redraws only the selected tab's adapter, then the flag is
		// cleared so each change is handled once.
		if (FiosTVApplication.getDvrCache().isActiveRecordingDirtyForDashboard()) {
			if (WATCHNOW_SELECTED) {
				mDashBoardOnNowAdapter.notifyDataSetChanged();
			} else {
				mDashBoardOnNowAllAdapter.notifyDataSetChanged();
			}
			FiosTVApplication.getDvrCache().setActiveRecordingDirtyForDashboard(
					false);
		}

		if (mDashBoardOnNowAdapter != null && mDashBoardOnNowAllAdapter != null)
        {
            refreshPCInList();
		}

		hasSwitchedFragments = prefManager.getHasSwitchedFragments();

        // Full reload when CommonUtils reports the dashboard is due, when no dashboard date is
        // stored (-1), or after a fragment switch.
        if (CommonUtils.refreshDashboard(getActivity())
                || FiosPrefManager.getPreferenceManager(mContext).getLastDBDate() == -1
                || hasSwitchedFragments) {
            resetDashboardData();
        }
	}

	// Determine the status and proceed accordingly.
	public void resetDashboardData() {
		// Unlike refreshDashboardData, re-reads the flow and reloads every list that flow shows,
		// also reshaping the tab layout; home-status changes and VMS broadcasts come through here.
		mDashbaordOnNowFlowType = CommonUtils.getDashbaordOnNowFlowType();
		switch (mDashbaordOnNowFlowType) {
		case VMS_QUANTOM_CUSTOMER_ALL_FLOW:
			handleVmsQuantomCustomerAllFlow();
			break;

		case VMS_QUANTOM_CUSTOMER_ON_MOBILE_FLOW:
			handleVmsQuantomCustomerOnMobileFlow();
			break;

		case NORMAL_FLOW:
			handleNormalFlow();
			break;

		default:
			break;
		}
	}

	/**
	 * Both lists reload; since each refresh resets paging of both lists, their order does not
	 * affect the counters, and the explicit calls show both full progress bars even during
	 * pull-to-refresh.
	 */
	private void handleNormalFlow() {
		mOnNowTabLayout.setVisibility(View.VISIBLE);
		refreshDashboardAllData();
		refreshDashboardWatchNowData();

		setViewsVisibility(ON_MOBILE_PROGRESS_BAR);
		setViewsVisibility(ALL_PROGRESS_BAR);
	}

	/**
	 * Only On Mobile is shown, with the tab strip hidden; on phones outside view-all mode the
	 * parent container's layout params are replaced with LinearLayout params of the
	 * updated_dashboard_on_now_height dimension.
	 */
	private void handleVmsQuantomCustomerOnMobileFlow() {
		WATCHNOW_SELECTED = true;
        mWatchNowLayout.setVisibility(View.VISIBLE);
        mAllLayout.setVisibility(View.GONE);
        mOnNowTabLayout.setVisibility(View.GONE);
		if (!AppUtils.isTabletDevice(mContext) && !mIsViewAllMode) {
			if (getView() != null && getView().getParent() != null) {
				((ViewGroup) getView().getParent())
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								(int) mContext.getResources().getDimension(
										R.dimen.updated_dashboard_on_now_height)));
				((ViewGroup) getView().getParent()).invalidate();
			}
		}

		refreshDashboardWatchNowData();
		setViewsVisibility(ON_MOBILE_PROGRESS_BAR);
	}

	/**
	 * Same as the On Mobile flow but shows only the All list.
	 */
	private void handleVmsQuantomCustomerAllFlow() {
        WATCHNOW_SELECTED = false;
		mWatchNowLayout.setVisibility(View.GONE);
		mAllLayout.setVisibility(View.VISIBLE);
		mOnNowTabLayout.setVisibility(View.GONE);
		if (!AppUtils.isTabletDevice(mContext) && !mIsViewAllMode) {
			if (getView() != null && getView().getParent() != null) {
				((ViewGroup) getView().getParent())
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								(int) mContext.getResources().getDimension(
										R.dimen.updated_dashboard_on_now_height)));
				((ViewGroup) getView().getParent()).invalidate();
			}
		}

		refreshDashboardAllData();
		setViewsVisibility(ALL_PROGRESS_BAR);
	}

	/**
	 * Auto refresh dashboard on now screen
	 */
	public void refreshDashboardData() {
		// In the normal flow only the selected tab reloads; the VMS flows force the tab they show
		// and hide the tab strip.
		mDashbaordOnNowFlowType = CommonUtils.getDashbaordOnNowFlowType();
		switch (mDashbaordOnNowFlowType) {
		case VMS_QUANTOM_CUSTOMER_ALL_FLOW:
			WATCHNOW_SELECTED = false;
			mOnNowTabLayout.setVisibility(View.GONE);
			refreshDashboardAllData();
			break;

		case VMS_QUANTOM_CUSTOMER_ON_MOBILE_FLOW:
			WATCHNOW_SELECTED = true;
			mOnNowTabLayout.setVisibility(View.GONE);
			refreshDashboardWatchNowData();
			break;

		case NORMAL_FLOW:
            if (WATCHNOW_SELECTED) {
			refreshDashboardWatchNowData();
            } else {
                refreshDashboardAllData();
            }
			break;

		default:
			break;
		}
	}

	private void initDVRManager() {
        // Points the DVRManager from getInstance at this screen: every other source flag is
        // cleared, the dashboard flag is set and this fragment becomes its listener.
        mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromDVRRecording(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(true);
		mDVRManager.setDVRManagerListener(this);
	}

	public void postDataToUIForWatchNow() {
		((DashBoardOnNowManager) mDashBoardOnNowManager).setRefresh(false);
		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.setDeviceStatusChanged(false);

		// An empty or missing list shows the error layout; otherwise the whole accumulated list,
		// not just the last page, goes to the adapter.
		if (mDashBoardOnNowAdapter != null && mDashBoardWatchOnNowItems != null && !mDashBoardWatchOnNowItems.isEmpty()) {
			mDashBoardOnNowAdapter
					.setDashboardWatchOnList(mDashBoardWatchOnNowItems);

			setViewsVisibility(ON_MOBILE_RECYCLEVIEW);

		} else {
			setViewsVisibility(ON_MOBILE_ERROR_LAYOUT);
		}

        if (mSwipeWatchNowLayout != null) {
            mSwipeWatchNowLayout.setRefreshing(false);
		}

        // DVR data is then requested with type 6; dvrManagerOnSuccess redraws the selected list
        // when it arrives.
        if (mDVRManager != null) {
            mDVRManager.setDVRType(6);
            mDVRManager.getDVRData(null);
		}
	}

	/**
	 * Same steps as postDataToUIForWatchNow for the All list, clearing the All refresh flag
	 * instead.
	 */
	public void postDataToUIForAll() {

		((DashBoardOnNowManager) mDashBoardOnNowManager).setAllRefresh(false);
		((DashBoardOnNowManager) mDashBoardOnNowManager)
				.setDeviceStatusChanged(false);

		if (mDashBoardOnNowAllAdapter != null && mDashBoardWatchOnNowAllItems != null && !mDashBoardWatchOnNowAllItems
				.isEmpty()) {
			mDashBoardOnNowAllAdapter
					.setDashboardWatchOnList(mDashBoardWatchOnNowAllItems);

			setViewsVisibility(ALL_RECYCLEVIEW);

		} else {
			setViewsVisibility(ALL_ERROR_LAYOUT);
		}
        if (mSwipeAllLayout != null) {
            mSwipeAllLayout.setRefreshing(false);
		}

        if (mDVRManager != null) {
            mDVRManager.setDVRType(6);
            mDVRManager.getDVRData(null);
		}

	}

	@Override
	public void onCancelStopRecordDialog() {

	}

	@Override
	public void showLoadingIndicator() {
	}

    @Override
    public void showProgressDialog() {

	}

	/**
	 * After the PIN dialog opened from onDBItemClick succeeds, the tapped card becomes the
	 * unblocked position and its list redraws; a second tap on that card then passes the position
	 * check in onDBItemClick and opens it.
	 */
	@Override
	public void onPinValidationPass() {
		super.onPinValidationPass();

        if (WATCHNOW_SELECTED && mDashBoardOnNowAdapter != null) {
            mDashBoardOnNowAdapter.setPositionUnblocked(assetPosition);
            mDashBoardOnNowAdapter.notifyDataSetChanged();
            isListCanRefresh = true;

		} else if (mDashBoardOnNowAllAdapter != null) {
			mDashBoardOnNowAllAdapter.setPositionUnblocked(assetPosition);
			mDashBoardOnNowAllAdapter.notifyDataSetChanged();
			isAllListCanRefresh = true;

		}
	}

	private void launchDetailsScreen(int layoutType) {

		// Picks the list of the selected tab; assetPosition must be a valid index into it.
		List<DashBoardWatchOnNowItem> mDashBoardOnNowItem;
		if (WATCHNOW_SELECTED) {
			mDashBoardOnNowItem = mDashBoardWatchOnNowItems;
		} else {
			mDashBoardOnNowItem = mDashBoardWatchOnNowAllItems;
		}

		// layoutType 0 with a playable card starts playback and with a locked card shows the
		// unsubscribed message; other cards open details only if start time, end time and fiosid
		// are all non-empty, otherwise the error dialog shows.
		if (isPlayable && layoutType == 0) {

			launchVideo(LiveTVUtils.getProgramFromDashboardOnNow(
					mDashBoardOnNowItem.get(assetPosition)));
		} else if (isLocked && layoutType == 0) {

			CommonUtils.showUnsubscribedMsg(getActivity());
		} else if (mDashBoardOnNowItem
				.get(assetPosition).getStarttime() != null
				&& !TextUtils.isEmpty(mDashBoardOnNowItem
				.get(assetPosition).getStarttime())
				&& mDashBoardOnNowItem.get(assetPosition)
				.getEndtime() != null
				&& !TextUtils.isEmpty(mDashBoardOnNowItem
				.get(assetPosition).getEndtime())
				&& mDashBoardOnNowItem.get(assetPosition)
				.getFiosid() != null
				&& !TextUtils.isEmpty(mDashBoardOnNowItem
				.get(assetPosition).getFiosid())) {

			// Keys read by TVLisitngUtils to build the Program and the details screen; the
			// optional fields are added only when non-null.
			Bundle bundle = new Bundle();
			bundle.putString("tvlisting_program_fiosid", mDashBoardOnNowItem.get(assetPosition).getFiosid());
			bundle.putString("tvlisting_program_fsid",
					mDashBoardOnNowItem.get(assetPosition).getFiosServiceId());
			bundle.putString("tvlisting_program_starttime", mDashBoardOnNowItem.get(assetPosition).getStarttime());
			bundle.putString("tvlisting_program_endtime", mDashBoardOnNowItem.get(assetPosition).getEndtime());
			bundle.putString("tvlisting_program_title", mDashBoardOnNowItem.get(assetPosition).getTitle());
			if (mDashBoardOnNowItem.get(assetPosition).getMobflags() != null) {
				bundle.putSerializable("tvlisting_program_mobflag",
						mDashBoardOnNowItem.get(assetPosition)
								.getMobflags());
			}
			if (mDashBoardOnNowItem.get(assetPosition).getChannelname() != null) {
				bundle.putSerializable(
						"tv_listing_detail_channel_name",
						mDashBoardOnNowItem.get(assetPosition)
								.getChannelname());
			}

			if (mDashBoardOnNowItem.get(assetPosition).getContenttype() != null) {
				bundle.putSerializable("tv_listing_detail_content type",
						mDashBoardOnNowItem.get(assetPosition)
								.getContenttype());
			}
			if (mDashBoardOnNowItem.get(assetPosition).getSeriesid() != null) {
				bundle.putSerializable("tv_listing_detail_series_id",
						mDashBoardOnNowItem.get(assetPosition)
								.getSeriesid());
			}
			Program program = TVLisitngUtils
					.convertDashboardItemIntoProgram(bundle);
			TVLisitngUtils.launchTVLDetails(bundle, getActivity(), program);

		} else {
			showDetailsAlertMsg();

		}

	}

	@Override
	public void onPinValidationFail() {
		super.onPinValidationFail();
	}

	@Override
	public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
		if (isFragmentVisible()) {
			((DashBoardOnNowManager) mDashBoardOnNowManager)
					.setDeviceStatusChanged(true);
			resetDashboardData();
		}
	}

	void launchVideo(Program program) {

		// When the HDMI state is connected the HDMI block dialog is shown instead of starting
		// playback.
		HDMIObserver hdmiObserverVar = HDMIObserver
				.getInstance(mContext);
		hdmiObserverVar.init();

		if (CommonUtils.getHdmiState()) {
			actionOnHdmiPlugged();
		} else {
			launchPlayer(program);
		}
	}

	private void launchPlayer(Program program) {

		// A channel is built only when the program has an actual service id; without one only a
		// log line is written.
		HydraChannel liveTvDataItem = null;

		MsvLog.d(TAG, "launchPlayer :: ");

		if (program != null && program.getActualServiceId() != null) {
			liveTvDataItem = LiveTVUtils.getHydraChannelFromProgram(program);
		}

		if (liveTvDataItem != null) {

		if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
			DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode());

			} else {
            // The channel is stored as recently watched before live TV starts with source
            // "Dashboard".
            CommonUtils.setRecentlyWatchedChannel(liveTvDataItem);
			StartLiveTV.getInstance().startLiveTV(getActivity(),
					liveTvDataItem, false, "Dashboard");
			}
		} else {
			MsvLog.d("DashboardOnNowFragment", "Failed to stream program due to insufficient data");
		}

	}

	private void showDetailsAlertMsg() {
		FiosError fiosError = null;
		// The title falls back to "Error" when the error table has no entry for code 3; the
		// message comes from CommonUtils.getServerError for the same code.
		String errorTitle = "Error";
		String errorMessage = null;
		String errorCode = "3";

		errorMessage = CommonUtils.getServerError(mContext,
				errorCode,
				0);

		fiosError = AppUtils.getErrorObject(String.valueOf(errorCode));
		if (fiosError != null) {
			errorTitle = fiosError.getErrorTitle();
		}
		CommonUtils.showFiOSAlertDialog(1, null,
				errorTitle, errorMessage, 0,
				"OK", null, null, true, true, mActivity);
	}

	/**
	 * Redraws only the selected tab's adapter, if it exists.
	 */
	public void refreshData() {

        if (WATCHNOW_SELECTED) {

			if (mDashBoardOnNowAdapter != null) {
				mDashBoardOnNowAdapter.notifyDataSetChanged();
			}
		} else {
			if (mDashBoardOnNowAllAdapter != null) {
				mDashBoardOnNowAllAdapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Posted to the UI handler because the DVR manager may call back off the UI thread; only the
     * selected list redraws.
     */
    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        mOnNowUIHandler.post(new Runnable() {

            @Override
            public void run() {

                if (isFragmentVisible()) {
                    if (WATCHNOW_SELECTED) {

                        if (mDashBoardOnNowAdapter != null) {
                            mDashBoardOnNowAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mDashBoardOnNowAllAdapter != null) {
                            mDashBoardOnNowAllAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

	/**
	 * Only the On Mobile progress bar is hidden, whatever tab is selected.
	 */
	@Override
	public void dvrManagerOnError(Message msg) {
		mWatchNowProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Feeds mIsFragmentVisibleToUser, which controls whether showErrorMessage may toast.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsFragmentVisibleToUser = isVisibleToUser;
	}

	/**
	 * The grid column count can differ by orientation, so it is read again and the layout manager
	 * reset to lay the grid out anew; strip mode needs nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mIsViewAllMode) {
			((GridLayoutManager) mWatchNowLayoutManager)
					.setSpanCount(getActivity().getResources().getInteger(
							R.integer.dashbaord_viewall_grid_count));
			mSwipeWatchNowListView.setLayoutManager(mWatchNowLayoutManager);

			((GridLayoutManager) mAllLayoutManager)
					.setSpanCount(getActivity().getResources().getInteger(
							R.integer.dashbaord_viewall_grid_count));
			mSwipeAllListView.setLayoutManager(mAllLayoutManager);
		}
	}

	/**
	 * Removes the TVL channel callback registered in onResume under the same key.
	 */
	@Override
	public void onStop() {
		super.onStop();
        TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
        tvlChannelManager.removeCallbacks(DashboardOnNowFragment.class.getSimpleName());
	}

	/**
	 * Routes the redraw through mLiveTVChannelUpdateHandler, which redraws only the On Mobile
	 * list.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		if (isFragmentVisible()) {
			mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		MsvLog.i(TAG, "onCommandError");
	}

	@Override
	public void actionOnHdmiPlugged() {
		showHdmiAlertDialog();
	}

	@Override
	public void actionOnHdmiUnplugged() {

	}

	/**
	 * Display showHdmiAlertDialog when HDMI is plugged.
	 */
	private void showHdmiAlertDialog() {

		// The message comes from the HDMI_TVOUT_BLOCK error entry, falling back to
		// msg_hdmi_blocked when absent or empty; an alert already open under id 1 is dismissed
		// first so only one shows.
		String msg = null;
		FiosError mFiosError = AppUtils
				.getErrorObject("HDMI_TVOUT_BLOCK");
		if (mFiosError != null) {
			msg = mFiosError.getErrorMessage();
		}
		if (TextUtils.isEmpty(msg)) {
			msg = getResources().getString(R.string.msg_hdmi_blocked);
		}
		if (FiOSDialogFragment
				.isAlertDialogVisible(1)) {
			FiOSDialogFragment
					.dismissAlertDialog(1);
		}
		CommonUtils.showFiOSAlertDialog(1, null,
				null, msg, -1, getResources().getString(
						R.string.btn_str_OK), null, null, true, false,
				getActivity());
	}

	@Override
	public void onDBItemClick(int layoutType, View view, int position) {
		// A card whose rating is blocked by parental control opens the PIN dialog unless it is the
		// position already unblocked; any other card, or a tap on an empty list, goes to
		// launchDetailsScreen.
		MsvLog.i(TAG, "layoutType... " + layoutType + "   postion.........."
				+ position);

		ImageView watchHereImg = (ImageView) view
				.findViewById(R.id.imgPlay);
		ImageView lockImg = (ImageView) view
				.findViewById(R.id.imgLock);

		isPlayable = (Boolean) watchHereImg.getTag();
		isLocked = (Boolean) lockImg.getTag();

		assetPosition = position;
		CommonUtils.setLaunchFromValue("onNowCard");

		List<DashBoardWatchOnNowItem> mDashBoardOnNowItem;
		int value;
		if (WATCHNOW_SELECTED) {
			mDashBoardOnNowItem = mDashBoardWatchOnNowItems;
			value = mDashBoardOnNowAdapter
					.getPositionUnblocked();

		} else {
			mDashBoardOnNowItem = mDashBoardWatchOnNowAllItems;
			value = mDashBoardOnNowAllAdapter
					.getPositionUnblocked();
		}

		if (mDashBoardOnNowItem != null && !mDashBoardOnNowItem.isEmpty()) {
			if (ParentalControlHelper.isLinearContentBlockedGeneric(
					mDashBoardOnNowItem.get(position).getRating(),
					ParentalControlHelper.isTVContent(mDashBoardOnNowItem.get(position).getContenttype())) && (position != value)) {

				refreshPCInList();

				new ParentalControlPinDialog(mActivity, this, false)
						.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);

			} else {

				launchDetailsScreen(layoutType);
			}
		} else {
			launchDetailsScreen(layoutType);
		}
        // A tap on any card other than the unblocked one sends what 1 to mPcHandler when one was
        // given.
        if (WATCHNOW_SELECTED) {
            if (position != mDashBoardOnNowAdapter.getPositionUnblocked()
                    && mPcHandler != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                mPcHandler.sendEmptyMessage(msg.what);
            }

        } else if (position != mDashBoardOnNowAllAdapter.getPositionUnblocked() && mPcHandler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            mPcHandler.sendEmptyMessage(msg.what);
        }

	}

	/**
	 * Resets only the selected tab's unblocked card; when On Mobile is selected but its adapter is
	 * null, the All adapter is reset instead.
	 */
	@Override
	public void refreshPCInList() {

        if (WATCHNOW_SELECTED && mDashBoardOnNowAdapter != null) {
			mDashBoardOnNowAdapter.resetPositionUnblocked();
			mDashBoardOnNowAdapter.notifyDataSetChanged();

		} else if (mDashBoardOnNowAllAdapter != null) {
			mDashBoardOnNowAllAdapter.resetPositionUnblocked();
			mDashBoardOnNowAllAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Handles the help icon and both tabs; every click marks the fragment user-visible and,
	 * outside view-all mode, saves the current tab, so a help click saves the tab unchanged.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.vms_help:
				// A click while the popup is flagged open only clears the flag; the popup's
				// dismiss listener also clears it.
				if (!isVmsHelpPopupShowing) {
					isVmsHelpPopupShowing = true;
					showVmsStreamingHelpPopup(view);
				} else {
					isVmsHelpPopupShowing = false;
				}
				break;

			case R.id.tab_one:
				handleTabOneClick();
				break;

			case R.id.tab_two:
				handleTabTwoClick();
				break;

			default:
				break;
			}
			mIsFragmentVisibleToUser = true;

			if (!mIsViewAllMode) {
				saveTabInPreferences(WATCHNOW_SELECTED);
			}

		}
	};

	/**
	 * Each panel has three states, progress bar, list and error layout, and each state shows
	 * exactly one of the three; values other than the six constants do nothing.
	 */
	public void setViewsVisibility(int view) {

		switch (view) {
		case ON_MOBILE_PROGRESS_BAR:
			handleVisibilityOnMobileProgressBar();

			break;

		case ALL_PROGRESS_BAR:
			handleVisibilityAllProgressBar();
			break;

		case ON_MOBILE_RECYCLEVIEW:
			handleVisibilityOnMobileRecycleView();
			break;

		case ON_MOBILE_ERROR_LAYOUT:
			handleVisibilityOnMobileErrorLayout();
			break;

		case ALL_RECYCLEVIEW:
			handleVisibilityAllRecycleView();
			break;

		case ALL_ERROR_LAYOUT:
			handleVisibilityAllErrorLayout();
			break;

		default:
			break;
		}
	}

	/**
	 * Outside view-all mode View All stays visible while the list is shown.
	 */
	private void handleVisibilityAllRecycleView() {
		mAllProgressBar.setVisibility(View.GONE);
		mSwipeAllListView.setVisibility(View.VISIBLE);
		mAllErrorLayout.setVisibility(View.GONE);
		if (!mIsViewAllMode) {
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View All stays visible outside view-all mode even while the All list loads.
	 */
	private void handleVisibilityAllProgressBar() {
		mAllProgressBar.setVisibility(View.VISIBLE);
		mSwipeAllListView.setVisibility(View.GONE);
		mAllErrorLayout.setVisibility(View.GONE);
		if (!mIsViewAllMode) {
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View All is hidden only when the All tab is the selected one, so an All error behind the On
	 * Mobile tab leaves the button alone.
	 */
	private void handleVisibilityAllErrorLayout() {
		mAllProgressBar.setVisibility(View.GONE);
		mSwipeAllListView.setVisibility(View.GONE);
		mAllErrorLayout.setVisibility(View.VISIBLE);
		if (!WATCHNOW_SELECTED) {
			mAllViewButton.setVisibility(View.GONE);
		}
	}

	private void handleVisibilityOnMobileRecycleView() {
		mWatchNowProgressBar.setVisibility(View.GONE);
		mSwipeWatchNowListView.setVisibility(View.VISIBLE);
		mWatchNowErrorLayout.setVisibility(View.GONE);
		if (!mIsViewAllMode) {
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same button rule as the All progress state, for the On Mobile panel.
	 */
	private void handleVisibilityOnMobileProgressBar() {
		mWatchNowProgressBar.setVisibility(View.VISIBLE);
		mSwipeWatchNowListView.setVisibility(View.GONE);
		mWatchNowErrorLayout.setVisibility(View.GONE);
		if (!mIsViewAllMode) {
			mAllViewButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View All is hidden only when the On Mobile tab is selected, matching the All error rule.
	 */
	private void handleVisibilityOnMobileErrorLayout() {
		mWatchNowProgressBar.setVisibility(View.GONE);
		mSwipeWatchNowListView.setVisibility(View.GONE);
		mWatchNowErrorLayout.setVisibility(View.VISIBLE);
		if (WATCHNOW_SELECTED) {
			mAllViewButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDvrUsageUpdateSuccess() {

	}

	@Override
	public void onDvrUsageUpdateError() {

	}

	@Override
	public void updateDvrSelection(String selectedStbId) {
	}

	/**
	 * Unlike refreshPCInList, clears the unblocked card in both lists; both adapters must exist,
	 * so it only works between initComponents and onDestroyView.
	 */
	public void resetPC() {

		mDashBoardOnNowAdapter.resetPositionUnblocked();
		mDashBoardOnNowAdapter.notifyDataSetChanged();

		mDashBoardOnNowAllAdapter.resetPositionUnblocked();
		mDashBoardOnNowAllAdapter.notifyDataSetChanged();

	}

	@Override
	public void onBroadcastReceived(Context context, Intent intent) {

		// Handles only the two actions registered in registerVMSReceiver.
		if ((intent != null) && (intent.getAction() != null) && ((intent
				.getAction().equals("Streaming_Source_Changed")) || (intent
				.getAction().equals("com.vms.status.notification")))) {

			MsvLog.v(TAG, "Received streaming source changed notification >>> ");
			boolean isRefreshUI = intent.getBooleanExtra(
					"Refresh_Dashboard", false);

			boolean isRemovedFromVMS = intent
					.getBooleanExtra("removed_notification", false);

			MsvLog.v(TAG,
					"Received streaming source changed notification: isRefreshUI: "
							+ isRefreshUI);

			MsvLog.v(TAG,
					"Received streaming source changed notification: isRemovedFromVMS: "
							+ isRemovedFromVMS);

			// Refresh_Dashboard re-posts the existing On Mobile items without a fetch and
			// removed_notification reloads every list for the current flow; both need the On
			// Mobile adapter, and otherwise a reload happens only under the same conditions as
			// onResume.
			if (isRefreshUI && mDashBoardOnNowAdapter != null) {

				postDataToUIForWatchNow();

				mDashBoardOnNowAdapter.notifyDataSetChanged();
			} else if (isRemovedFromVMS && mDashBoardOnNowAdapter != null) {
				resetDashboardData();
	}
			else if (CommonUtils.refreshDashboard(getActivity())
                    || FiosPrefManager.getPreferenceManager(mContext).getLastDBDate() == -1
                    || hasSwitchedFragments) {
				resetDashboardData();
			}

		}

	}

	/**
	 * Registered through the base class's registerBroadcastReceiver with both actions in one
	 * filter.
	 */
	private void registerVMSReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("Streaming_Source_Changed");
		mIntentFilter.addAction("com.vms.status.notification");
		registerBroadcastReceiver(mIntentFilter);

	}

    @Override
    public void tvlChannelListUpdated() {
        // Redraws through mLiveTVChannelUpdateHandler, and only the On Mobile adapter is redrawn.
        if (isFragmentVisible() &&
                mDashBoardOnNowAdapter != null) {
            mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Uses the looper of the thread creating the fragment; the checks repeat because the fragment
     * may detach or lose its adapter before the message runs.
     */
    private final Handler mLiveTVChannelUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFragmentVisible() && mDashBoardOnNowAdapter != null) {
                mDashBoardOnNowAdapter.notifyDataSetChanged();
            }
        }
    };

	private void showVmsStreamingHelpPopup(View view) {
		VMSHelpData data;
		// Picks the help content: DS_VMS when not streaming from the cloud, otherwise DS_INH_CLD
		// in home or DS_OOH_CLD out of home.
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

	@Override
	public void onVmsNotificationProcessed(Object response, int notificationType) {
		MsvLog.i(TAG, "onVmsNotificationProcessed");
	}
}
