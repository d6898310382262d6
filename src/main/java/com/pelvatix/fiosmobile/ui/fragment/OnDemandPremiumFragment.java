package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.command.impl.GetODPremiumListCmd;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.ui.adapter.OnDemandPremiumGridAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Grid of premium on-demand titles loaded page by page. A scroll stop at the end of the grid
 * requests the next page, and its items are appended.
 */
public class OnDemandPremiumFragment extends OnDemandBaseFragment implements
		CommandListener, AbsListView.OnScrollListener {

	/**
	 * final String CLASSTAG = OnDemandPremiumFragment
	 */
	protected static final String CLASSTAG = "OnDemandPremiumFragment";

	/**
	 * A Grid view to display the tv shows content
	 */
	private GridView premiumODContentGrid;

	/**
	 * A Empty Text to display to no available data
	 */
	private TextView emtptyList;

	private LinearLayout itemLoading;

	/**
	 * A Progress bar
	 */
	private LinearLayout pBarLoading;

	/**
	 * An adapter
	 */
	private OnDemandPremiumGridAdapter mOnDemandPremiumGridAdapter;

	/**
	 * Page number to be downloaded
	 */
	private int pageNum = 1;

	/**
	 * To show which page is currently selected.
	 */
	private int mPageNumber = 1;

	/**
	 * This will decide how many pages are available to load.
	 */
	private int mTotalAvailablePages = 1;

	/**
	 * This is set default to -1 because that will be never possible case.
	 */
	private int previousonScrollStart = -1;

	/**
	 * Weak reference to this fragment, used to check its visibility when a
	 * command returns.
	 */
	private WeakReference<OnDemandPremiumFragment> onDemandPremiumFragmentWeakReference;

	/**
	 * The hosting activity.
	 */
	private Activity mActivity;

	/**
	 * Flag to decide whether the data is loading or not.
	 * */
	private boolean mLoadingNextPage = false;

	/**
	 * This variable will store all the categories that sent by the service.
	 */
	private List<FeaturedMovie> mContentItems = null;

	/**
	 * Constructor
	 */
	public OnDemandPremiumFragment() {
		this.setID("od_premium");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrackingUtils.setCurrentPage(new OmniNames(
				"on demand premium"));
		super.onActivityCreated(savedInstanceState);
		// Reads the page name set just above, so the setCurrentPage call must stay first.
		CommonUtils.setLaunchFromValue(TrackingUtils.getCurrentPageName());
		TrackingHelper.trackPageLoad();
		MsvLog.i(CLASSTAG, "onActivityCreated called..................");
		// Cleared by cleanUpLocalResources from onDestroyView, so command results arriving after
		// that are dropped.
		onDemandPremiumFragmentWeakReference = new WeakReference<OnDemandPremiumFragment>(
				this);
		// A failure while finding the views is only logged, and any fields not reached stay null.
		try {

			initComponents();

		} catch (Exception e) {
			MsvLog.e(CLASSTAG,
					"exception occured while initilizating the component"
							+ e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MsvLog.i(CLASSTAG, "onCreate called..................");
	}

	/**
	 * This will initilize the component and their layouts.
	 */
	private void initComponents() {
		String title;

		mActivity = getActivity();

		// The toolbar belongs to the hosting activity, not to this fragment's layout.
		FIOSTextView fIOSTextView = (FIOSTextView) mActivity
				.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		fIOSTextView.setVisibility(View.VISIBLE);
		title = mContext.getResources().getString(
				R.string.action_bar_ondemand_premium_title);
		fIOSTextView.setText(title);

		premiumODContentGrid = (GridView) mActivity
				.findViewById(R.id.gridViewPremium);

		premiumODContentGrid.setOnScrollListener(this);

		mOnDemandPremiumGridAdapter = new OnDemandPremiumGridAdapter(mActivity,
				6);

		premiumODContentGrid.setAdapter(mOnDemandPremiumGridAdapter);
		emtptyList = (TextView) mActivity.findViewById(R.id.txt_list_empty);

		pBarLoading = (LinearLayout) mActivity.findViewById(R.id.pBar_loading);

		// Taken from this fragment's own view, unlike the other views, which are found through the
		// activity.
		itemLoading = (LinearLayout) getView().findViewById(R.id.itemLoading);
	}

	/**
	 * Inflates the layout of this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MsvLog.i(CLASSTAG, "onCreateView called..................");
		return inflater.inflate(R.layout.ondemand_premium_main, container,
				false);
	}

	/**
	 * This will download the content from the service provided.
	 */
	private void downloadContent() {
		// Adding the delay in order to execuite the command after completing
		// the transaction of the fragment.
		Handler handler = new Handler();
		// Runs 500 ms later and reads pageNum at that point. After pageNum++ from 1, page 2 is
		// fetched.
		handler.postDelayed(new Runnable() {
			public void run() {
				Command cmd = new GetODPremiumListCmd(
						mContext.getString(R.string.od_categoryId_premium),
						pageNum, OnDemandPremiumFragment.this, "");
				cmd.execute();
			}
		}, 500);
	}

	/**
	 * This will add the data to the grid view that will display on the main
	 * screen.
	 */
	protected void populateCategoriesData() {
		MsvLog.i(CLASSTAG, "Inside  populateCategoriesData .....");
		// With no items, the grid is hidden and the empty text is shown. Both loading indicators
		// are hidden in either case.
		if (mContentItems != null && !mContentItems.isEmpty()) {
			mOnDemandPremiumGridAdapter.setContentItems(mContentItems);
			mOnDemandPremiumGridAdapter.notifyDataSetChanged();

		} else {
			/**
			 * If there is no data, this will show the text "List Is Empty"
			 */
			premiumODContentGrid.setVisibility(View.GONE);
			emtptyList.setVisibility(View.VISIBLE);
		}
		pBarLoading.setVisibility(View.GONE);
		itemLoading.setVisibility(View.GONE);

	}

	/**
	 * This will detect the configuration change.
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * This is will destroy and clear all the memory
	 */
	@Override
	public void onDestroyView() {
		FiosTVApplication.getAppInstance().setChildFragment(false);
		// Runs before super.onDestroyView, while the grid reference is still set.
		cleanUpLocalResources();
		super.onDestroyView();
		 

	}

	/**
	 * This will check and refresh all the data which is dirty.
	 */
	@Override
	public void onResume() {
		FiosTVApplication.getAppInstance().setChildFragment(false);
		TrackingUtils.setCurrentPage(new OmniNames(
				"on demand premium"));
		super.onResume();
		// Loaded items are shown again unless the base class reports them dirty; otherwise a fetch
		// is scheduled.
		if (mContentItems != null && !isDataDirty()) {
			populateCategoriesData();
		} else {
			mContentItems = null;
			pageNum = 1;
			mPageNumber = 1;
			previousonScrollStart = -1;
			downloadContent();
		}
		// The rating flags are global. They are cleared once this grid has redrawn, so the next
		// resume skips the redraw.
		if (FiosTVApplication.isRatingUpdated()
				|| FiosTVApplication.isParentalRatingUpdated()) {
			if (mOnDemandPremiumGridAdapter != null) {
				mOnDemandPremiumGridAdapter.notifyDataSetChanged();
			}
			FiosTVApplication.setRatingUpdated(false);
			FiosTVApplication.setParentalControlRatingUpdated(false);
		}
	}

	/**
	 * This will clean all the local resource which is taken.
	 */
	public void cleanUpLocalResources() {

		try {
			if (premiumODContentGrid != null) {
				premiumODContentGrid.setAdapter(null);
				premiumODContentGrid = null;
			}
			// With this reference gone, both command callbacks ignore later results.
			onDemandPremiumFragmentWeakReference = null;
			pBarLoading = null;
			mActivity = null;
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
	}

	/**
	 * This will get the notification from the service and update the ui which
	 * is successful.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		// Results are handled only while the fragment is visible, that is, added, not hidden and
		// attached to a window.
		if (onDemandPremiumFragmentWeakReference != null
				&& onDemandPremiumFragmentWeakReference.get().isVisible()) {
			// Profile and UV registration results are left to the base class.
			if (c instanceof GetMsvProfileCmd
					|| c instanceof GetUVRegistrationCommand) {
				super.onCommandSuccess(c);
			} else {
				if (isAdded() && c instanceof GetODPremiumListCmd) {

					mLastUpdatedTimeStamp = System.currentTimeMillis();
					mPageNumber = pageNum;
					mLoadingNextPage = false;

					List<CategoryGroup> categoryList = ((GetODPremiumListCmd) c)
							.getCategoryList();

					// Integer.valueOf throws NumberFormatException if the page count is not a
					// whole number.
					if (categoryList != null && !categoryList.isEmpty()
							&& categoryList.get(0).getPageCnt() != null) {
						this.mTotalAvailablePages = Integer.valueOf(categoryList
								.get(0).getPageCnt());
					}

					// The first response's list is kept as is, and later pages are appended to it:
					// 20 items on page 1 and 20 on page 2 give 40.
					if (categoryList != null && !categoryList.isEmpty()) {
						if (mContentItems == null)
							mContentItems = categoryList.get(
									0).getContentItems();
						else
							mContentItems.addAll(categoryList.get(
									0).getContentItems());
					}

					if (categoryList != null && !categoryList.isEmpty()) {
						emtptyList.setVisibility(View.INVISIBLE);
						populateCategoriesData();
					} else {
						// A null or empty result is reported as ENTITY_IS_NULL.
						onDataLoadError(new FiOSServiceException(
								FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL), emtptyList);
					}

				}
			}
		}

	}

	/**
	 * Returns the downloaded content items.
	 * 
	 * @return Content items
	 */
	public List<FeaturedMovie> getContentItems() {
		return mContentItems;
	}

	/**
	 * This is will update the UI when it is in error state.
	 */
	@Override
	public void onCommandError(Command c, Exception e) {
		if (onDemandPremiumFragmentWeakReference != null
				&& onDemandPremiumFragmentWeakReference.get().isVisible()
				&& isAdded()) {
			if (c instanceof GetMsvProfileCmd) {
				super.onCommandError(c, e);
			} else if (c instanceof GetODPremiumListCmd) {
				if (pBarLoading != null) {
					pBarLoading.setVisibility(View.GONE);
				}
				onDataLoadError(e, emtptyList);
				// Cleared so that a later scroll stop can request the failed page again.
				if (mLoadingNextPage) {
					pageNum--;
				}
				mLoadingNextPage = false;
				itemLoading.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * This will check and load the next page of data. before calling the next
	 * data this will first check for the internet connectivity.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Sample calculation to determine if the last
		// item is fully visible.

		if (CommonUtils.isConnectedToInternet() && view != null
				&& view.getAdapter() != null) {
			final int firstVisibleItem = view.getFirstVisiblePosition();
			final int visibleItemCount = view.getChildCount();
			final int totalItemCount = view.getAdapter().getCount();

			// A page is requested when the grid holds more than one screen and its last item is in
			// view. For example, with 20 items, first visible 14 and 6 children, 14 + 6 = 20
			// triggers it. mTotalAvailablePages must also exceed mPageNumber.
			if (CommonUtils.isConnectedToInternet()
					&& visibleItemCount < totalItemCount
					&& (firstVisibleItem + visibleItemCount) == totalItemCount
					&& this.mTotalAvailablePages > this.mPageNumber
					&& !this.mLoadingNextPage
					&& totalItemCount >= this.previousonScrollStart) {
				// Stores the count at this request, so a later list with fewer items cannot
				// trigger another one.
				this.previousonScrollStart = totalItemCount;
				this.mLoadingNextPage = true;
				itemLoading.setVisibility(View.VISIBLE);
				this.pageNum++;
				downloadContent();
			}
		} else {
			MsvLog.e(CLASSTAG, "View or View Adapter is NULL or No internet connection.");
		}
	}

	/**
	 * Only logs the call.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Do Nothing.
		MsvLog.i(CLASSTAG, "onScroll");
	}
}
