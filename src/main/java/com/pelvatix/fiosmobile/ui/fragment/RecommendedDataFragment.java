/*
 * Shows a list of recommended titles fetched by a search command, and lets a swipe gesture fetch
 * it again. When the activity is created, the fragment looks up its views in the activity's
 * layout. It then either fetches page 0 behind a progress bar or reattaches results kept from an
 * earlier view. The command callbacks hide the progress bar and, on success, replace the kept
 * list. Both callbacks then post message 1 to a handler that stops the refresh spinner.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.pelvatix.fiosmobile.command.impl.SearchRecommendedDataCommand;
import com.pelvatix.fiosmobile.mm.msv.adapters.TitlesListAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDashboardDataModel;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedDataFragment extends GlobalSearchFragment implements CommandListener, SwipeRefreshLayout.OnRefreshListener {
	private ListView mPopularListview;
	private SearchDashboardDataModel mSearchRecommendedDataModel;
	private SwipeRefreshLayout mSwipeListLayout;
	private ProgressBar loadingBar;
	private SearchRecommendedDataCommand command;
	private TitlesListAdapter recommendationContentListAdapter;
	/**
	 * This list belongs to the fragment instance, not to its view, so it outlives view
	 * re-creation. A successful fetch replaces its results.
	 */
	private List<DashboardDataModel> recommendationList = new ArrayList<DashboardDataModel>();

	private Activity mActivity;

	public RecommendedDataFragment() {
	}

	public RecommendedDataFragment(String title) {
		super(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.recommended_data_fragment, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must be assigned before initComponent, which finds every view through the activity
		// and so needs this fragment's layout already attached.
		mActivity = getActivity();
		initComponent();

		// The list is empty if no earlier fetch succeeded, or if the last success returned no
		// entries; in both cases the data is fetched again.
		if (recommendationList.isEmpty()) {
			setProgressBarVisibility(true);
			getRecommendedSearchData(0);
		} else {
			// initComponent has just created a new adapter, so the kept entries must be handed to
			// it or the list would show nothing.
			recommendationContentListAdapter.setTitlesList(recommendationList);
			recommendationContentListAdapter.notifyDataSetChanged();
		}
	}

	private void initComponent() {
		mPopularListview = (ListView) mActivity.findViewById(R.id.recommended_listview);
		mSwipeListLayout = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipe_refresh_layout);
		mSwipeListLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);
		mSwipeListLayout.setOnRefreshListener(this);
		recommendationContentListAdapter = new TitlesListAdapter(getActivity());
		mPopularListview.setAdapter(recommendationContentListAdapter);
		loadingBar = (ProgressBar) mActivity.findViewById(R.id.recommended_progressbar);
		// The header title is only made visible on tablets; otherwise it keeps the visibility set
		// by the layout.
		if (AppUtils.isTabletDevice(getActivity())) {
			TextView mHeaderTitleTextView = (TextView) getActivity().findViewById(R.id.recommended_title);
			mHeaderTitleTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The progress bar and the swipe layout take turns, so exactly one of them is visible after
	 * each call.
	 */
	private void setProgressBarVisibility(boolean isVisible) {
		if (isVisible) {
			loadingBar.setVisibility(View.VISIBLE);
			mSwipeListLayout.setVisibility(View.GONE);
		} else {
			loadingBar.setVisibility(View.GONE);
			mSwipeListLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Message 1 stops the refresh spinner. It is posted after every fetch, successful or not.
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// The null check skips the message if initComponent has not run yet. Stopping the
			// spinner also resets its colours to a single red.
			if (msg.what == 1 && mPopularListview != null) {
				mSwipeListLayout.setRefreshing(false);
				mSwipeListLayout.setColorScheme(R.color.swipe_red, R.color.swipe_red, R.color.swipe_red,
						R.color.swipe_red);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each call replaces the stored command. Its result comes back to this fragment through
	 * onCommandSuccess or onCommandError.
	 */
	public void getRecommendedSearchData(int pageStart) {
		command = new SearchRecommendedDataCommand(getActivity(), pageStart, this);
		command.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCommandSuccess(Command cmd) {
		// Results from other command types are ignored entirely, including the spinner message.
		if (cmd instanceof SearchRecommendedDataCommand) {
			setProgressBarVisibility(false);
			mSearchRecommendedDataModel = ((SearchRecommendedDataCommand) (cmd)).getSearchData();
			// A null model leaves the current list as it is, but the progress bar is still hidden
			// and the spinner is still stopped.
			if (null != mSearchRecommendedDataModel) {
				// Every fetch is of page 0, so its results replace the entries already present.
				recommendationList.clear();
				recommendationList.addAll(mSearchRecommendedDataModel.getSearchContentList());
				recommendationContentListAdapter.setTitlesList(recommendationList);
				recommendationContentListAdapter.notifyDataSetChanged();
			}
			mSwipeToRefreshHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCommandError(Command cmd, Exception e) {
		// Unlike the success path, this does not check the command type.
		setProgressBarVisibility(false);
		mSwipeToRefreshHandler.sendEmptyMessage(1);
	}

	@Override
	public void onRefresh() {

		// The spinner is turned off, recoloured with four colours and turned on again before the
		// fetch; message 1 later turns it off and makes it red.
		mSwipeListLayout.setRefreshing(false);
		mSwipeListLayout.setColorScheme(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
		mSwipeListLayout.setRefreshing(true);
		getRecommendedSearchData(0);

	}

}
