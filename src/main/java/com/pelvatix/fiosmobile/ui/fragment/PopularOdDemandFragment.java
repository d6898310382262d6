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
import com.pelvatix.fiosmobile.mm.msv.adapters.SearchVODContentAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDashboardDataModel;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class PopularOdDemandFragment extends GlobalSearchFragment  implements CommandListener,
		SwipeRefreshLayout.OnRefreshListener {
	private Activity mActivity;
	private ListView mPopularListview;
	private SearchVODContentAdapter searchVODContentAdapter;
	private SwipeRefreshLayout mSwipeListLayout;
	private SearchPopularTVOnDemandCommand command;
	private ProgressBar loadingBar;
	private SearchDashboardDataModel mSearchDashboardDataModel;
	
	/**
	 * Message 1 is posted when a popular on-demand request completes. It stops the refresh indicator
	 * and restores the default palette. The null check skips this before initComponent has found
	 * the views.
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mPopularListview != null) {
					mSwipeListLayout.setRefreshing(false);
					mSwipeListLayout.setColorSchemeResources(
							R.color.swipe_color1, R.color.swipe_color2,
							R.color.swipe_color3, R.color.swipe_color4);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	public PopularOdDemandFragment() {
	}

	/**
	 * The header title goes to GlobalSearchFragment. This class keeps no copy of it.
	 */
	public PopularOdDemandFragment(String headerTitle) {
		super(headerTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.popular_on_vod_layout,
				container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		
		initComponent();
		// The model is kept in a field, so when only the view is rebuilt the cached results are
		// shown again without a new request. Only the first time does it show the progress bar and
		// ask for page 0.
		if (mSearchDashboardDataModel==null) {
			setProgressBarVisibility(true);
			initiatePopularOnDemandCall(0);
		}
		else{
			// Here Setting the Data into list.
			searchVODContentAdapter
					.setVODContent(mSearchDashboardDataModel.getSearchContentList());

			searchVODContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * "vod" selects the on-demand list. Results come back through onCommandSuccess.
	 */
	public void initiatePopularOnDemandCall(int pageStart) {
		SearchPopularTVOnDemandCommand popularTVOnDemandCommand = new SearchPopularTVOnDemandCommand(
				getActivity(), pageStart, "vod", this);
		popularTVOnDemandCommand.execute();
	}

	/**
	 * Views are looked up through the activity. This must run before setProgressBarVisibility or
	 * any adapter use, since it assigns those fields.
	 */
	private void initComponent() {
		loadingBar = (ProgressBar) mActivity
				.findViewById(R.id.popular_onvod_progressbar);
		mPopularListview = (ListView) mActivity
				.findViewById(R.id.popular_on_vod_listview);
		mSwipeListLayout = (SwipeRefreshLayout) mActivity
				.findViewById(R.id.poular_on_vod_refresh_layout);
		mSwipeListLayout.setColorSchemeResources(R.color.swipe_color1,
				R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);
		mSwipeListLayout.setOnRefreshListener(this);

		// Setting Popular VOD Adapter
		searchVODContentAdapter = new SearchVODContentAdapter(getActivity());
		mPopularListview.setAdapter(searchVODContentAdapter);
		// Enable the Header Title only for tablet device
		if (AppUtils.isTabletDevice(getActivity())) {
			((TextView) getActivity().findViewById(R.id.pouplar_on_demand_title))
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
	public void getPopularOnDemandSearchData(int pageStart) {
		command = new SearchPopularTVOnDemandCommand(getActivity(), pageStart,
				"vod", this);
		command.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCommandSuccess(Command command) {
		// Only SearchPopularTVOnDemandCommand results are handled. When its data is null, the
		// progress bar is hidden but the list and cached model stay as they were. The refresh
		// indicator is stopped in either case.
		if (command instanceof SearchPopularTVOnDemandCommand) {
			setProgressBarVisibility(false);
			if (((SearchPopularTVOnDemandCommand) command).getSearchData() != null) {
				mSearchDashboardDataModel = ((SearchPopularTVOnDemandCommand) command)
						.getSearchData();
				// Here Setting the Data into list.
				searchVODContentAdapter
						.setVODContent(mSearchDashboardDataModel.getSearchContentList());

				searchVODContentAdapter.notifyDataSetChanged();
			}
			mSwipeToRefreshHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onCommandError(Command c, Exception e) {
		// On error the progress bar is hidden and the refresh indicator stopped. The previous list
		// and cached model remain.
		setProgressBarVisibility(false);
		mSwipeToRefreshHandler.sendEmptyMessage(1);

	}

	@Override
	public void onRefresh() {
		// Turning refreshing off then on restarts the indicator in the orange, green, red and blue
		// palette.
		mSwipeListLayout.setRefreshing(false);
		mSwipeListLayout.setColorScheme(R.color.swipe_orange,
				R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
		mSwipeListLayout.setRefreshing(true);
		getPopularOnDemandSearchData(0);
	}

}
