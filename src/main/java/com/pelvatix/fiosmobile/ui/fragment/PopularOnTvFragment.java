package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.SearchPopularTVOnDemandCommand;
import com.pelvatix.fiosmobile.command.impl.SearchRecommendedDataCommand;
import com.pelvatix.fiosmobile.mm.msv.adapters.SearchLiveTvContentAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDashboardDataModel;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class PopularOnTvFragment extends GlobalSearchFragment implements
		CommandListener, SwipeRefreshLayout.OnRefreshListener {

	private Activity mActivity;
	private ListView mPopularListview;
	private SwipeRefreshLayout mSwipeListLayout;
	private SearchLiveTvContentAdapter searchLiveTvContentAdapter;
	private SearchRecommendedDataCommand command;
	private SearchDashboardDataModel mSearchDashboardDataModel;
	private ProgressBar loadingBar;

	/**
	 * Message 1 is posted when a popular TV request completes. It stops the refresh indicator and
	 * sets an all-red palette. The null check skips this before initComponent has found the views.
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mPopularListview != null) {
					mSwipeListLayout.setRefreshing(false);
					mSwipeListLayout.setColorScheme(R.color.swipe_red,
							R.color.swipe_red, R.color.swipe_red,
							R.color.swipe_red);
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	public PopularOnTvFragment() {
	}

	public PopularOnTvFragment(String headerTitle) {
		super(headerTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.popular_on_tv_layout, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		
		initComponent();

		// A cached model means only the view was rebuilt, so the stored results are shown again.
		// With no cache it shows progress and requests page 0.
		if (mSearchDashboardDataModel==null) {
			setProgressBarVisibility(true);
			initiatePopularOnTvCall(0);
		}else{
			searchLiveTvContentAdapter.setLiveTvContent(mSearchDashboardDataModel.getSearchContentList());
			searchLiveTvContentAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * Initiate Popular On TV call.
	 */

	public void initiatePopularOnTvCall(int pageStart) {
		// Popular On Tv
		SearchPopularTVOnDemandCommand popularTVCommand = new SearchPopularTVOnDemandCommand(
				getActivity(), pageStart, "tv", this);
		popularTVCommand.execute();
	}

	/**
	 * Views are looked up through the activity. This must run before any other method touches
	 * loadingBar, mSwipeListLayout or the adapter.
	 */
	private void initComponent() {
		loadingBar = (ProgressBar) mActivity
				.findViewById(R.id.popular_ontv_progressbar);
		mPopularListview = (ListView) mActivity
				.findViewById(R.id.popular_on_tv_listview);
		mSwipeListLayout = (SwipeRefreshLayout) mActivity
				.findViewById(R.id.poular_on_tv_refresh_layout);
		mSwipeListLayout.setColorSchemeResources(R.color.swipe_color1,
				R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);
		mSwipeListLayout.setOnRefreshListener(this);

		searchLiveTvContentAdapter = new SearchLiveTvContentAdapter(
				getActivity());
		mPopularListview.setAdapter(searchLiveTvContentAdapter);

		// Enable the Header Title only for tablet device
		if (AppUtils.isTabletDevice(getActivity())) {
			((TextView) getActivity().findViewById(R.id.pouplar_on_tv_title))
					.setVisibility(View.VISIBLE);
		}

	}

	// Setting the progress bar visibility
	private void setProgressBarVisibility(boolean isVisible) {
		// The progress bar and the list container are never visible together.
		if (isVisible) {
			loadingBar.setVisibility(View.VISIBLE);
			mSwipeListLayout.setVisibility(View.GONE);
		} else {
			loadingBar.setVisibility(View.GONE);
			mSwipeListLayout.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Method to get the search result and process it as per the Type of the
	 * search
	 */
	public void getPopularOnTVSearchData(int pageStart) {
		command = new SearchRecommendedDataCommand(getActivity(), pageStart,
				this);
		command.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCommandSuccess(Command command) {
		// A null search data result hides the progress bar but keeps the old list. The refresh
		// indicator is stopped in either case.
		if (command instanceof SearchPopularTVOnDemandCommand) {
			setProgressBarVisibility(false);
			if (((SearchPopularTVOnDemandCommand) command).getSearchData() != null) {
				mSearchDashboardDataModel = ((SearchPopularTVOnDemandCommand) command)
						.getSearchData();
				// Here Setting the Data into list.
				searchLiveTvContentAdapter
						.setLiveTvContent(mSearchDashboardDataModel.getSearchContentList());
				searchLiveTvContentAdapter.notifyDataSetChanged();
			}
			mSwipeToRefreshHandler
					.sendEmptyMessage(1);
		} 

	}

	@Override
	public void onCommandError(Command c, Exception e) {
		// On error the progress bar is hidden and the refresh indicator stopped. The cached model
		// and list remain.
		setProgressBarVisibility(false);
		mSwipeToRefreshHandler.sendEmptyMessage(1);

	}

	@Override
	public void onRefresh() {
		// The indicator is restarted in the orange, green, red and blue palette, then page 0 is
		// requested again. A reply stops it through message 1.
		mSwipeListLayout.setRefreshing(false);
		mSwipeListLayout.setColorScheme(R.color.swipe_orange,
				R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
		mSwipeListLayout.setRefreshing(true);
		initiatePopularOnTvCall(0);
	}

}
