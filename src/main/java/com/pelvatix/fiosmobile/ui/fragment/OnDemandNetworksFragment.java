/*
 * Shows the on-demand network catalog as a paged grid, appending each downloaded page to the items
 * already shown. onResume either redraws the cached items or resets the paging counters and
 * requests page one, and a scroll stop at the bottom of the grid requests the next page. Both
 * paths post a GetODNetworksListCmd whose reply reaches onCommandSuccess or onCommandError, which
 * update the shared counters pageNum, mPageNumber, mTotalAvailablePages and mLoadingNextPage and
 * refresh the grid. The views must be found by initComponents, called from onActivityCreated,
 * before any reply is handled.
 */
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
import com.pelvatix.fiosmobile.command.impl.GetODNetworksListCmd;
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

import java.util.List;

/**
 * Acts as its own command listener and grid scroll listener, so command replies and scroll events
 * both land in this instance.
 */
public class OnDemandNetworksFragment extends OnDemandBaseFragment implements
		CommandListener , AbsListView.OnScrollListener {

	/**
	 * final String CLASSTAG = OnDemandNetworksFragment.class.getSimpleName()
	 */
	protected static final String CLASSTAG = OnDemandNetworksFragment.class
			.getSimpleName();

	/**
	 * A Grid view to display the tv shows content
	 */
	private GridView premiumODContentGrid;

	/**
	 * A Empty Text to display to no available data
	 */
	private TextView emtptyList;

	/**
	 * Row shown under the grid while a further page loads; it is found in the fragment's own view,
	 * unlike the other views, which are looked up through the activity.
	 */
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
	 * Last page that loaded successfully; it is compared with mTotalAvailablePages to decide
	 * whether another page exists, while pageNum may run one ahead during a request.
	 */
	private int mPageNumber = 1;

	/**
	 * Page count from the first category of the latest reply; it stays 1 until a reply carries a
	 * count, so no further page is requested before that.
	 */
	private int mTotalAvailablePages = 1;

	/**
	 * Item count at the last next-page request; a new request needs at least as many items, and -1
	 * lets the first request through.
	 */
	private int previousonScrollStart = -1;

	private Activity mActivity;

	/**
	 * True from a next-page request until its reply, blocking further requests; onCommandError
	 * also uses it to tell whether pageNum had been advanced.
	 */
	private boolean mLoadingNextPage = false;

	/**
	 * This variable will store all the categories that sent by the service.
	 */
	private List<FeaturedMovie> mContentItems = null;

	/**
	 * Constructor
	 */
	public OnDemandNetworksFragment() {

		this.setID("od_network");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrackingUtils.setCurrentPage(new OmniNames(
				"on demand network"));
		super.onActivityCreated(savedInstanceState);
		CommonUtils.setLaunchFromValue("on demand network");
		TrackingHelper.trackPageLoad();
		MsvLog.i(CLASSTAG, "onActivityCreated called..................");
		try {

			initComponents();

		} catch (Exception e) {
			MsvLog.e(CLASSTAG,
					"exception occured while initilizating the component"
							+ e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MsvLog.i(CLASSTAG, "onCreate called..................");
	}

	/**
	 * Initializes the toolbar title, the grid and the loading views.
	 */
	private void initComponents() {

		String title;

		mActivity = getActivity();

		FIOSTextView fIOSTextView = (FIOSTextView) mActivity
				.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		fIOSTextView.setVisibility(View.VISIBLE);
		title = mContext
				.getResources()
				.getString(R.string.action_bar_ondemand_networks_title);
		fIOSTextView.setText(title);

		premiumODContentGrid = (GridView) mActivity
				.findViewById(R.id.gridViewPremium);

		premiumODContentGrid.setOnScrollListener(this);

		mOnDemandPremiumGridAdapter = new OnDemandPremiumGridAdapter(mActivity,
				6);

		premiumODContentGrid.setAdapter(mOnDemandPremiumGridAdapter);
		emtptyList = (TextView) mActivity.findViewById(R.id.txt_list_empty);

		pBarLoading = (LinearLayout) mActivity.findViewById(R.id.pBar_loading);

		itemLoading = (LinearLayout) getView().findViewById(R.id.itemLoading);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MsvLog.i(CLASSTAG, "onCreateView called..................");
		return inflater.inflate(R.layout.ondemand_networks_main, container,
				false);
	}

	/**
	 * Method to download the movies list
	 */
	private void downloadContent() {
		// Adding the delay in order to execuite the command after completing
		// the transaction of the fragment.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// The runnable reads pageNum when it runs, 500 ms after posting, so it requests
				// whatever page the counter holds at that moment.
				Command cmd = new GetODNetworksListCmd(
						mContext.getString(R.string.od_categoryId_networks),
						pageNum, OnDemandNetworksFragment.this, "");
				cmd.execute();
			}
		}, 500);

	}

	/**
	 * Shows the downloaded content in the grid, or the empty text if there is none.
	 */
	protected void populateData() {
		MsvLog.i(CLASSTAG, "Inside  populateCategoriesData .....");
		// A null or empty list hides the grid and shows the empty text; in both cases both loading
		// indicators are hidden, ending the first-page spinner and the next-page row.
		if (mContentItems != null && !mContentItems.isEmpty()) {
			mOnDemandPremiumGridAdapter.setContentItems(mContentItems);
			mOnDemandPremiumGridAdapter.notifyDataSetChanged();
		} else {
			premiumODContentGrid.setVisibility(View.GONE);
			emtptyList.setVisibility(View.VISIBLE);
		}
		pBarLoading.setVisibility(View.GONE);
		itemLoading.setVisibility(View.GONE);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView() {
		FiosTVApplication.getAppInstance().setChildFragment(false);
		super.onDestroyView();
		 

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		FiosTVApplication.getAppInstance().setChildFragment(false);
		TrackingUtils.setCurrentPage(new OmniNames(
				"on demand network"));
		super.onResume();
		// Cached items are redrawn unless the base class reports the data as dirty; otherwise all
		// paging state is reset and mContentItems cleared, so the first reply replaces the list
		// instead of appending to it.
		if (mContentItems != null && !isDataDirty()) {
			populateData();
		} else {
			pageNum = 1;
			mPageNumber = 1;
			previousonScrollStart = -1;
			mContentItems = null;
			downloadContent();
		}
		// A rating change redraws the grid, then both global flags are cleared so the redraw is
		// not repeated on the next resume.
		if (FiosTVApplication.isRatingUpdated()
				|| FiosTVApplication.isParentalRatingUpdated()) {
			if (mOnDemandPremiumGridAdapter != null) {
				mOnDemandPremiumGridAdapter.notifyDataSetChanged();
			}
			FiosTVApplication.setRatingUpdated(false);
			FiosTVApplication.setParentalControlRatingUpdated(false);
		}
	}

	@Override
	public void cleanUpResources() {

		try {
			if (premiumODContentGrid != null) {
				premiumODContentGrid.setAdapter(null);
				premiumODContentGrid = null;
			}
			pBarLoading = null;
			mActivity = null;
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
	}

	private boolean isFragmentVisible() {
		// Added, not detached and not being removed; replies arriving after the fragment has left
		// the screen are ignored.
		if (this.isAdded() && !this.isDetached() && !this.isRemoving()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCommandSuccess(Command c) {

		if (isFragmentVisible()) {
			// Profile and registration replies go to the base class; only GetODNetworksListCmd
			// replies touch the grid.
			if (c instanceof GetMsvProfileCmd
					|| c instanceof GetUVRegistrationCommand) {
				super.onCommandSuccess(c);
			} else {
				if (isAdded() && c instanceof GetODNetworksListCmd) {

					mLastUpdatedTimeStamp = System.currentTimeMillis();
					// The page pageNum named is now loaded, so the next scroll stop may request
					// the one after it.
					mPageNumber = pageNum;
					mLoadingNextPage = false;

					List<CategoryGroup> categoryList = ((GetODNetworksListCmd) c)
							.getCategoryList();

					if (categoryList != null && !categoryList.isEmpty()
							&& categoryList.get(0).getPageCnt() != null) {
						// Taken from the first category only; a reply without a count keeps the
						// previous total.
						this.mTotalAvailablePages = Integer.valueOf(categoryList
								.get(0).getPageCnt());
					}

					if (categoryList != null && !categoryList.isEmpty()) {
						// The first reply's list object becomes mContentItems itself and later
						// pages are appended into that same list, e.g. 20 items on page 1 plus 20
						// on page 2 gives 40 in the grid.
						if (mContentItems == null)
							mContentItems = categoryList.get(
									0).getContentItems();
						else
							mContentItems.addAll(categoryList.get(
									0).getContentItems());
					}

					if (categoryList != null && !categoryList.isEmpty()) {
						emtptyList.setVisibility(View.INVISIBLE);
						populateData();
					} else {
						// A null or empty category list is treated as a missing entity and shown
						// through the base class error handling on the empty text.
						onDataLoadError(new FiOSServiceException(
								FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL), emtptyList);
					}

				}
			}
		}

	}

	public List<FeaturedMovie> getContentItems() {
		return mContentItems;
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		if (isFragmentVisible() && isAdded()) {
			if (c instanceof GetMsvProfileCmd) {

				super.onCommandError(c, e);
			} else if (c instanceof GetODNetworksListCmd) {
				if (pBarLoading != null) {
					pBarLoading.setVisibility(View.GONE);
				}
				onDataLoadError(e, emtptyList);

				// Only a failed next-page request had advanced pageNum, so stepping it back lets a
				// later scroll stop ask for the same page again; e.g. a failed page 3 drops
				// pageNum to 2, and the next request raises it to 3 again.
				if (mLoadingNextPage) {
					pageNum--;
				}
				mLoadingNextPage = false;
				itemLoading.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * {@inheritDoc}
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

			// Requests a page only when the list is longer than the screen, its last item is on
			// screen, more pages exist, no request is pending and the list has not shrunk since
			// the last request. Example: 20 items, first visible 14 and 6 children gives 14 + 6 =
			// 20; with 3 pages and mPageNumber 1, pageNum becomes 2 and a download is posted.
			if (CommonUtils.isConnectedToInternet()
					&& visibleItemCount < totalItemCount
					&& (firstVisibleItem + visibleItemCount) == totalItemCount
					&& this.mTotalAvailablePages > this.mPageNumber
					&& !this.mLoadingNextPage
					&& totalItemCount >= this.previousonScrollStart) {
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
	 * Scroll position is not used; paging is decided only when the scroll state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Do Nothing.
		MsvLog.i(CLASSTAG, "onScroll");
	}
}
