/*
 * Shows on-demand dashboard items in one of two modes: a horizontal strip with a view-all button,
 * or a paged grid with pull-to-refresh when opened in view-all mode. onActivityCreated binds the
 * views and calls fetchDashBoardOnDemandData. That method asks a DashBoardOnDemandManager for a
 * page of data, and the result comes back through updateDataToDashBoard. There it is appended to
 * mDashBoardOnDemandItems, or replaces it on refresh, and then postDataToUI hands the list to the
 * adapter. In view-all mode, scrolling to the end requests the next page, guarded by mPageNumber,
 * mLoadingNextPage and previousonScrollStart. Any refresh must call resetPaginationFields before
 * fetching so paging restarts at page 1.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.data.DashBoardOnDemandItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.DashBoardOnDemandManager;
import com.pelvatix.fiosmobile.manager.OnDemandDashBoard;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.adapter.DashBoardOnDemandAdapter;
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
import com.pelvatix.fiosmobile.utils.ui.ParentalControlInListRefreshable;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data-update callback receives fetched pages and errors, onRefresh serves the swipe layout,
 * and refreshPCInList re-blocks a parental-control item. The command callbacks for the
 * registration request are empty.
 */
public class DashboardOnDemandFragment extends BaseFragment implements
		DashBoardDataUpdateListener, SwipeRefreshLayout.OnRefreshListener, CommandListener, ParentalControlInListRefreshable {

	
	private static final String CLASSTAG = DashboardOnDemandFragment.class
			.getSimpleName();

	/**
	 * Only stored and returned through its accessors; nothing else in this class reads it.
	 */
	private int fragmentPosition;

	public int getFragmentPosition() {
		return fragmentPosition;
	}

	public void setFragmentPosition(int fragmentPosition) {
		this.fragmentPosition = fragmentPosition;
	}

	/**
	 * Declared as the DashBoard interface but cast to DashBoardOnDemandManager wherever it is
	 * used. It is reassigned on every fetch, and the first fetch happens in onActivityCreated
	 * before any refresh or scroll path can cast it.
	 */
	private DashBoard mDashBoardOnDemandManager;

	/**
	 * Created as a CopyOnWriteArrayList in initComponents and set to null in onDestroyView. Pages
	 * are appended in arrival order, and the list is cleared only by a refresh or a device-status
	 * change.
	 */
	private List<DashBoardOnDemandItem> mDashBoardOnDemandItems = null;

	private ProgressBar mProgressBar;

	private LinearLayout itemLoadingOnDemand;

	private RelativeLayout mErrorLayout;

	private TextView mRefreshButton;

	private SwipeRefreshLayout mSwipeLayout;

	private RecyclerView mSwipeListView;

	/**
	 * One-based page index. It rises by one per next-page request and drops back by one after a
	 * failed response (when above 1), so the same page is asked for again on the next scroll.
	 */
	private int mPageNumber = 1;

	private DashBoardOnDemandAdapter mDashBoardOnDemandAdapter;

	private String mContentType = null;

	private String mBranding = "";

	private Handler uiHandler = new Handler();

	private String mTitleOfContent = "";
	private String mDurationOfContent = "";
	/**
	 * Upper limit of pages that the load next page API will be called for
	 * while scrolling.
	 */
	private int mTotalAvailablePages = 10;

	/**
	 * Item count recorded when the last next-page request was made, or -1 when none has been made.
	 * A new request needs the current count to be at least this value, so the reset value of -1
	 * always lets the first one through.
	 */
	private int previousonScrollStart = -1;

	/**
	 * The item's class id is appended to this base to form the movie details deep link; the TV
	 * series link below is built the same way.
	 */
	private static final String mMovieAppUrl = "app://com.pelvatix.fiosmobile.mm/moviedetails/"; // movie

	private static final String mTvSeriesAppUrl = "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/"; // tvseries

	private ImageView mVmsHelpIcon;
	/**
	 * Set when the help popup is opened by a tap and cleared by the popup's dismiss listener. A
	 * tap while it is set only clears it.
	 */
	private boolean isVmsHelpPopupShowing = false;

	private boolean isFirstFragment = false;

	private TextView mViewAllButton;

	private TextView mTitle;

	private RecyclerView mOnDemandHorizontalRecylerView;

	/**
	 * Read from the "view all mode" argument in onCreate. It chooses the layout file, grid versus
	 * horizontal list, whether swipe refresh is wired, and whether idle scrolling triggers paging.
	 */
	private boolean mIsViewAllMode = false;

	/**
	 * True from a next-page request until updateDataToDashBoard handles its response, success or
	 * failure, so a second request cannot start while one is in flight.
	 */
	private boolean mLoadingNextPage = false;

	/**
	 * Mirrors setUserVisibleHint; error toasts are shown only while this is true.
	 */
	private boolean mIsFragmentVisibleToUser = false;
	protected String mId = null;
	protected String mPid = null;
	protected String mPaid = null;
	protected String mSeriesId = null;
	private boolean isListCanRefresh;

	/**
	 * Passed straight to the adapter; the no-argument constructor leaves it null.
	 */
	private Handler mPcHandler;

	/**
	 * A GridLayoutManager in view-all mode, otherwise a horizontal LinearLayoutManager; the scroll
	 * handlers branch on its runtime type.
	 */
	private android.support.v7.widget.RecyclerView.LayoutManager mLayoutManager;

	public DashboardOnDemandFragment() {

	}

	public DashboardOnDemandFragment(Handler pcHandler) {
		this.mPcHandler = pcHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Without arguments the fragment stays in strip mode.
		if (getArguments() != null) {
			mIsViewAllMode = getArguments().getBoolean("view all mode");
		}
	}

	/**
	 * The idle state drives paging only in view-all mode. The dragging state and every scroll step
	 * check whether the temporarily unblocked parental-control item has left the screen.
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {

			int firstVisibleItem = 0;
			/*
			 * If Grid view, get the grid layout manager and use it for further
			 * operations
			 */
			if (mLayoutManager instanceof GridLayoutManager) {
				// GridLayoutManager extends LinearLayoutManager, so either cast gives the same
				// first visible position.
				firstVisibleItem = ((GridLayoutManager) mLayoutManager)
						.findFirstVisibleItemPosition();
			} else {
				firstVisibleItem = ((LinearLayoutManager) mLayoutManager)
						.findFirstVisibleItemPosition();
			}

			if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

				if (mIsViewAllMode) {
					handleScrollStateIdle(view, firstVisibleItem);
				}

			} else if (RecyclerView.SCROLL_STATE_DRAGGING == scrollState) { // to close PC if opened
				handleScrollStateTouchScroll(view, firstVisibleItem);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Stops the parent view from intercepting the touch gesture while this list scrolls,
			// so the inner list keeps the swipe.
			ViewParent mListViewForParent = getView().getParent();
			if (mListViewForParent != null) {
				mListViewForParent.requestDisallowInterceptTouchEvent(true);
			}

			int firstVisibleItem = 0;

			if (mLayoutManager instanceof LinearLayoutManager) {
				firstVisibleItem = ((LinearLayoutManager) mLayoutManager)
						.findFirstVisibleItemPosition();
			} else {
				firstVisibleItem = ((GridLayoutManager) mLayoutManager)
						.findFirstVisibleItemPosition();
			}

			int visibleItemCount = recyclerView.getChildCount();
			mLayoutManager.getItemCount();
			if (isFragmentVisible()) {
				// The adapter returns -1 when no item is unblocked. Visible positions run from
				// firstVisibleItem to firstVisibleItem + visibleItemCount - 1; with first 4 and 3
				// children that is 4..6, so an unblocked item at 7 or at 3 gets re-blocked.
				int position = mDashBoardOnDemandAdapter.getPositionUnblocked();
				if (position != -1) {
					if (position < firstVisibleItem
							|| position > firstVisibleItem + visibleItemCount
									- 1) {
						refreshPCInList();
						isListCanRefresh = false;

					}
				}
			}

		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the help icon is handled. The first tap opens the popup, and a tap while the
			// flag is set just clears it.
			switch (v.getId()) {
			case R.id.vms_help:
				if (!isVmsHelpPopupShowing) {
					isVmsHelpPopupShowing = true;
					showVmsStreamingHelpPopup(v);
				} else {
					isVmsHelpPopupShowing = false;
				}

				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Unlike onCreate, this reads the arguments without a null check, so the fragment is
		// expected to be created with arguments.
		isFirstFragment = getArguments().getBoolean("is_first_fragment");
		View rootView;
		if (mIsViewAllMode) {
			rootView = inflater.inflate(R.layout.on_demand_view_all_fragment,
					container, false);
		} else {
			rootView = inflater.inflate(R.layout.on_demand_fragment, container,
					false);
		}
		mTitle = (TextView) rootView.findViewById(R.id.header_title);
		mTitle.setText(getActivity().getResources().getString(
				R.string.dashboard_on_demand));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		initComponents();
		// Registration data is requested when the UV or DMA flow is on and no profile has been
		// obtained from the server yet. The command reports back to this fragment, whose callbacks
		// do nothing.
		if ((ApiConfig.isUvFlowEnabled() || ApiConfig.isDMAFlowEnabled())
				&& (FiosTVApplication.getInstance().getUserUVProfile() == null || !FiosTVApplication
						.getInstance().getUserUVProfile()
						.isDataObtainedFromServer())) {
			Command command = new GetUVRegistrationCommand(this);
			command.execute();

		}

		mViewAllButton = (TextView) getView().findViewById(R.id.view_all_btn);
		mRefreshButton = (TextView) getView().findViewById(R.id.refresh_btn);
		if (mIsViewAllMode) {
			// In view-all mode the inline header and view-all button are hidden, and the activity
			// toolbar title shows the on-demand label instead.
			mViewAllButton.setVisibility(View.GONE);
			getView().findViewById(R.id.header_title).setVisibility(View.GONE);
			FIOSTextView tvYourBudgetTitle = (FIOSTextView) mActivity
					.findViewById(R.id.toolbar_id).findViewById(
							R.id.toolbar_title);
			tvYourBudgetTitle.setVisibility(View.VISIBLE);
			tvYourBudgetTitle.setText(mContext.getResources().getString(
					R.string.dashboard_on_demand));
		} else {
			mViewAllButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							DashboardViewAllActivity.class);
					intent.putExtra("Selected view all", 2);
					getActivity().startActivity(intent);
				}
			});
			mRefreshButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Order matters here. setRefresh(true) makes updateDataToDashBoard clear the
					// old items, and resetPaginationFields puts both the fragment and the manager
					// back on page 1 before the fetch is issued.
					mErrorLayout.setVisibility(View.GONE);
					mViewAllButton.setVisibility(View.VISIBLE);
					setProgressBarVisibility(true);
					((DashBoardOnDemandManager) mDashBoardOnDemandManager).setRefresh(true);
					resetPaginationFields();
					fetchDashBoardOnDemandData();
					refreshPCInList();
				}
			});
		}
		fetchDashBoardOnDemandData();

	}

	/**
	 * Fetch On Demand Dashboard Data
	 */
	private void fetchDashBoardOnDemandData() {
		// Each call takes a fresh dashboard from OnDemandDashBoard and registers this fragment as
		// its listener again. Nothing is fetched if the result is not a DashBoardOnDemandManager.
		// The qualifier is 1 when the device is in home and 2 otherwise.
		DashBoardDataManager datashboardManager = new OnDemandDashBoard();
		mDashBoardOnDemandManager = datashboardManager.getDashBoard();
		if (mDashBoardOnDemandManager instanceof DashBoardOnDemandManager) {
			((DashBoardOnDemandManager) mDashBoardOnDemandManager)
					.setDashBoardDashBoardDataUpdateListener(this);
			if (Blackboard.getInstance().isDeviceInHome())
				((DashBoardOnDemandManager) mDashBoardOnDemandManager)
						.setQualifierParam(1);
			else if (!Blackboard.getInstance().isDeviceInHome())
				((DashBoardOnDemandManager) mDashBoardOnDemandManager)
						.setQualifierParam(2);

			((DashBoardOnDemandManager) mDashBoardOnDemandManager)
					.setPageNumber(mPageNumber);
			((DashBoardOnDemandManager) mDashBoardOnDemandManager)
					.fetchDashBoardData(this);
		}
	}

	private void initComponents() {
		
		mActivity = getActivity();
		// Must run after onCreateView, because every lookup goes through getView();
		// onActivityCreated guarantees that order.
		mDashBoardOnDemandItems = new CopyOnWriteArrayList<DashBoardOnDemandItem>();
		itemLoadingOnDemand = (LinearLayout) getView().findViewById(
				R.id.itemLoading_onDemand);
		mProgressBar = (ProgressBar) getView()
				.findViewById(R.id.ondemand_progressBar);
		mOnDemandHorizontalRecylerView = (RecyclerView) getView().findViewById(
				R.id.on_demand_listview_id);

		if (mIsViewAllMode) {
			// The column count comes from an integer resource and is re-read in
			// onConfigurationChanged after a rotation.
			mLayoutManager = new GridLayoutManager(getActivity(),
					getActivity().getResources().getInteger(
							R.integer.dashbaord_viewall_grid_count));
		} else {
			mLayoutManager = new LinearLayoutManager(getActivity());
			((LinearLayoutManager) mLayoutManager)
					.setOrientation(LinearLayoutManager.HORIZONTAL);
		}
		mOnDemandHorizontalRecylerView.setLayoutManager(mLayoutManager);

		mErrorLayout = (RelativeLayout) getView().findViewById(
				R.id.errorLayout_ondemand);
		if (mIsViewAllMode) {
			mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(
					R.id.on_demand_swipe_container);
			mSwipeLayout.setColorSchemeResources(R.color.swipe_color1,
					R.color.swipe_color2, R.color.swipe_color3,
					R.color.swipe_color4);
			mSwipeLayout.setOnRefreshListener(this);
		}

		// Set Scroll listener
		mOnDemandHorizontalRecylerView.setOnScrollListener(onScrollListener);
		mDashBoardOnDemandAdapter = new DashBoardOnDemandAdapter(mActivity,
				mIsViewAllMode, mPcHandler);
		mOnDemandHorizontalRecylerView.setAdapter(mDashBoardOnDemandAdapter);
		mVmsHelpIcon = (ImageView) getView().findViewById(R.id.vms_help);
		if (!mIsViewAllMode && mVmsHelpIcon != null) {
			mVmsHelpIcon.setOnClickListener(mOnClickListener);
		}

		if (VmsMobilityController.getInstance().isQuantumUser()
				&& mVmsHelpIcon != null && isFirstFragment) {
			mVmsHelpIcon.setVisibility(View.GONE);
		} else if (mVmsHelpIcon != null) {
			mVmsHelpIcon.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView()
				.findViewById(R.id.view_all_btn).getLayoutParams();
		// Pins the view-all button to the right edge of its parent, which must be a RelativeLayout
		// or the cast fails.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getView().findViewById(R.id.view_all_btn).setLayoutParams(layoutParams);
	}

	private void showDetailsPage(String classId, String pid, String paid,
			String seriesId, String brandings) {
		Intent intent;
		// A null or TV content type opens the series details link and adds the series id. Any
		// other type opens the movie link. Both carry the ids, content type, branding, title and
		// duration as extras.
		if (mContentType == null
				|| ParentalControlHelper.isTVContent(mContentType)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTvSeriesAppUrl
					+ classId));
			intent.putExtra("seriesid", seriesId);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMovieAppUrl
					+ classId));
		}
		intent.putExtra("pid", pid);
		intent.putExtra("paid", paid);
		intent.putExtra("content type", mContentType);
		intent.putExtra("brnd", brandings);
		intent.putExtra("self_app", true);
		intent.putExtra("title of content", mTitleOfContent);
		intent.putExtra("duration of content", mDurationOfContent);
		startActivity(intent);
	}

	@Override
	public void cleanUpResources() {
		
		MsvLog.i(CLASSTAG, "cleanUpResources");
	}


	@Override
	public void onRefresh() {
		// Skipped when the fragment is detached or being removed. Otherwise it runs the same
		// reset-and-fetch order as the refresh button, without toggling the spinner or error
		// layout.
		if (isFragmentVisible()) {
			((DashBoardOnDemandManager) mDashBoardOnDemandManager).setRefresh(true);
			resetPaginationFields();
			fetchDashBoardOnDemandData();
			refreshPCInList();

		}
	}

	private void showErrorMessage(final Exception exception) {
		setProgressBarVisibility(false);
		String message = null;
		// INVALID_RETURNCODE looks up a FiosError by error code and uses its message with the
		// code. Other service errors and non-service exceptions get their text from CommonUtils.
		if (exception instanceof FiOSServiceException) {
			switch (((FiOSServiceException) exception).getErrorType()) {
			case INVALID_RETURNCODE:
				FiosError error = AppUtils
						.getErrorObject(((FiOSServiceException) exception)
								.getErrorCode());
				message = error.getErrorMessageWithErrorCode();
				break;
			default:
				message = CommonUtils.getExceptionMessage(mActivity,
						(FiOSServiceException) exception);
				break;
			}
		} else {
			message = CommonUtils.getErrorMessage(mActivity, exception);
		}

		// update title data
		if (mDashBoardOnDemandAdapter == null
				|| mDashBoardOnDemandItems == null
				|| mDashBoardOnDemandItems.isEmpty()) {
			mErrorLayout.setVisibility(View.VISIBLE);
			mViewAllButton.setVisibility(View.GONE);
		} else {
			mErrorLayout.setVisibility(View.GONE);
			if (!mIsViewAllMode) {
				mViewAllButton.setVisibility(View.VISIBLE);
			}
			if (message != null && mIsFragmentVisibleToUser) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void updateDataToDashBoard(final Message msg) {
		// Posted to uiHandler, which runs on the looper of the thread that created this fragment.
		// The result is dropped if the fragment is no longer attached.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isFragmentVisible()) {
					mLoadingNextPage = false;
					itemLoadingOnDemand.setVisibility(View.GONE);
					// msg.obj is either a FiOSServiceException or a list of items.
					if (msg.obj instanceof FiOSServiceException) {
						FiOSServiceException exception = (FiOSServiceException) msg.obj;
						showErrorMessage(exception);
						if (mIsViewAllMode) {
							HydraAnalytics.getInstance()
									.logDashboardAPIFailures(
											"Dashboard-OnDemand-ViewAll");
						} else {
							HydraAnalytics.getInstance()
									.logDashboardAPIFailures("Dashboard-OnDemand");
						}
						// For Swipe refresh layout
						if (mSwipeLayout != null) {
							mSwipeLayout.setRefreshing(false);
						}
						// Example: a request for page 3 fails, mPageNumber returns to 2, and the
						// next scroll to the end asks for page 3 again.
						if (mPageNumber > 1) {
							mPageNumber = mPageNumber - 1;
						}
					} else {
						mErrorLayout.setVisibility(View.GONE);
						if (!mIsViewAllMode) {
							mViewAllButton.setVisibility(View.VISIBLE);
						}
						setProgressBarVisibility(false);
						List<DashBoardOnDemandItem> pageItems = new ArrayList<DashBoardOnDemandItem>();
						pageItems.addAll((List<DashBoardOnDemandItem>) msg.obj);
						/*
						 * Drop the old items when new ones arrive after a
						 * refresh or a device status change
						 */
						if (mDashBoardOnDemandItems != null
								&& !mDashBoardOnDemandItems.isEmpty()
								&& !pageItems.isEmpty()
								&& (((DashBoardOnDemandManager) mDashBoardOnDemandManager)
										.isRefresh() || ((DashBoardOnDemandManager) mDashBoardOnDemandManager)
										.isDeviceStatusChanged())) {
							mDashBoardOnDemandItems.clear();
						}
						mDashBoardOnDemandItems.addAll(pageItems);
						postDataToUI();
					}
				}
			}
		});
	}

	/**
	 * Clearing both manager flags means later pages append instead of replacing. The adapter
	 * always gets the whole accumulated list, and an empty list shows the error layout instead.
	 */
	public void postDataToUI() {
		((DashBoardOnDemandManager) mDashBoardOnDemandManager)
				.setRefresh(false);
		((DashBoardOnDemandManager) mDashBoardOnDemandManager)
				.setDeviceStatusChanged(false);
		if (mDashBoardOnDemandAdapter != null
				&& mDashBoardOnDemandAdapter != null
				&& !mDashBoardOnDemandItems.isEmpty()) {
			mDashBoardOnDemandAdapter
					.setDashboardOnDemandList(mDashBoardOnDemandItems);
			mErrorLayout.setVisibility(View.GONE);
			if (!mIsViewAllMode) {
				mViewAllButton.setVisibility(View.VISIBLE);
			}
		} else {
			mErrorLayout.setVisibility(View.VISIBLE);
			mViewAllButton.setVisibility(View.GONE);
		}

		// For Swipe refresh layout
		if (mSwipeLayout != null) {
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * True only while the fragment is attached and not being removed; every async result and swipe
	 * refresh checks this first.
	 */
	private boolean isFragmentVisible() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	@Override
	public void onDestroyView() {
		mDashBoardOnDemandItems = null;
		if (mDashBoardOnDemandAdapter != null) {

			mDashBoardOnDemandAdapter = null;
		}

		// Paging is reset so a recreated view starts again from page 1.
		resetPaginationFields();
		super.onDestroyView();
	}

	private void resetPaginationFields() {
		mPageNumber = 1;
		((DashBoardOnDemandManager) mDashBoardOnDemandManager).setPageNumber(1);
		previousonScrollStart = -1;
		mLoadingNextPage = false;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The rating-changed flags are consumed here. The list is redrawn on every resume once the
		// adapter exists, so a rating change is reflected without extra handling.
		if (FiosTVApplication.isRatingUpdated()
				|| FiosTVApplication.isParentalRatingUpdated()) {
			FiosTVApplication.setRatingUpdated(false);
			FiosTVApplication.setParentalControlRatingUpdated(false);
		}
		if (mDashBoardOnDemandAdapter != null) {
			refreshPCInList();
		}
	}

	private void handleScrollStateIdle(RecyclerView view, int firstVisibleItem) {
		int visibleItemCount = view.getChildCount();
		int totalItemCount = mLayoutManager.getItemCount();
		// currentscrollCount equals totalItemCount only when the last item is on screen. Example:
		// 20 items, first visible 16, 4 children gives 20 == 20; on page 1 with a limit of 10 the
		// page becomes 2 and the loading row appears. With no connection nothing is requested.
		int currentscrollCount = firstVisibleItem + visibleItemCount;

		if (CommonUtils.isConnectedToInternet()) {
			// Loading next page when reached last item of the current page
			if (visibleItemCount < totalItemCount
					&& currentscrollCount == totalItemCount
					&& mTotalAvailablePages > mPageNumber && !mLoadingNextPage
					&& totalItemCount >= previousonScrollStart) {
				itemLoadingOnDemand.setVisibility(View.VISIBLE);
				previousonScrollStart = totalItemCount;
				mLoadingNextPage = true;
				++mPageNumber;
				((DashBoardOnDemandManager) mDashBoardOnDemandManager).setPageNumber(mPageNumber);
				fetchDashBoardOnDemandData();
			}

		}
	}

	private void handleScrollStateTouchScroll(RecyclerView view,
			int firstVisibleItem) {
		int visibleItemCount = view.getChildCount();
		// Applies the same off-screen rule as onScrolled, but at the moment a drag starts.
		int position = mDashBoardOnDemandAdapter.getPositionUnblocked();
		if (position != -1
				&& (position < firstVisibleItem || position > firstVisibleItem
						+ visibleItemCount - 1)) {
			refreshPCInList();
			isListCanRefresh = false;
		}
	}

	@Override
	public void onCommandSuccess(Command c) {
	}

	@Override
	public void onCommandError(Command c, Exception e) {

	}

	/**
	 * Redraws the list but keeps the unblocked position, unlike refreshPCInList, which clears it
	 * first.
	 */
	public void refreshData() {
		if (null != mDashBoardOnDemandAdapter) {
			mDashBoardOnDemandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshPCInList() {
		if (null != mDashBoardOnDemandAdapter) {
			mDashBoardOnDemandAdapter.resetPositionUnblocked();
			mDashBoardOnDemandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
		mIsFragmentVisibleToUser = isVisibleToUser;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		// Only the grid depends on screen width, so its span count is re-read from resources.
		// Reassigning the layout manager makes the RecyclerView lay out again.
		if (mIsViewAllMode) {
			((GridLayoutManager) mLayoutManager)
					.findFirstVisibleItemPosition();

			((GridLayoutManager) mLayoutManager)
					.setSpanCount(getActivity().getResources().getInteger(
							R.integer.dashbaord_viewall_grid_count));
			mOnDemandHorizontalRecylerView.setLayoutManager(mLayoutManager);
		} else {
			mOnDemandHorizontalRecylerView.setLayoutManager(mLayoutManager);
		}

	}

	/**
	 * Performs the same two steps as refreshPCInList but needs the adapter to exist.
	 */
	public void resetPC() {
		mDashBoardOnDemandAdapter.resetPositionUnblocked();
		mDashBoardOnDemandAdapter.notifyDataSetChanged();
	}

	public void setProgressBarVisibility(boolean isProgressBar) {
		if (isProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the list's layout space while the spinner shows; GONE on the spinner
			// afterwards frees its space.
			mOnDemandHorizontalRecylerView.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mOnDemandHorizontalRecylerView.setVisibility(View.VISIBLE);
		}

	}

	private void showVmsStreamingHelpPopup(View componentView) {
		VMSHelpData data;
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile()
				.isStreamingFromCloud();
		boolean isAdServer = Blackboard.getInstance().isDeviceInHome();
		// The help content depends on streaming mode: not from the cloud gives DS_VMS, cloud and
		// in home gives DS_INH_CLD, and cloud and out of home gives DS_OOH_CLD. The dismiss
		// listener clears the flag so the next tap opens the popup again.
		if (!isPlayFromCloud) {
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
		} else if (isAdServer) {
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
		} else {
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
		}
		VMSHelpPopupWindow popupWindow = new VMSHelpPopupWindow(mActivity, data, false);
		popupWindow.createPopUpWindow(componentView);
		popupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isVmsHelpPopupShowing = false;
			}
		});
	}

}
