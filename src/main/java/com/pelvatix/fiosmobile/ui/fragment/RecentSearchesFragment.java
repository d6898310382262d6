/*
 * Shows a pull-to-refresh list of recent search keywords inside a global search screen. Once the
 * activity exists, views are looked up through it and an adapter is attached. If no data model is
 * held yet, a progress bar replaces the list while a RecentSearchesDataCommand fetches data and
 * reports back through the CommandListener callbacks. Success stores the model and fills the
 * adapter; success and failure both hide the progress bar and post message 1 so the handler stops
 * the refresh spinner. Pulling the list runs the same command again.
 */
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
import com.pelvatix.fiosmobile.command.impl.RecentSearchesDataCommand;
import com.pelvatix.fiosmobile.mm.msv.adapters.RecentSearchListAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.RecentSearchDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class RecentSearchesFragment extends GlobalSearchFragment implements
		SwipeRefreshLayout.OnRefreshListener, CommandListener {

	private Activity mActivity;
	private RecentSearchListAdapter recentSearchListAdapter;
	/**
	 * Last fetched model, kept for as long as this fragment instance lives so onActivityCreated
	 * can reuse it instead of fetching again.
	 */
	private RecentSearchDataModel recentSearchDataModel;
	private ListView mPopularListview;
	private ProgressBar loadingBar;
	private SwipeRefreshLayout mSwipeListLayout;

	/**
	 * Handles message 1, posted after a fetch ends, by stopping the refresh animation and
	 * resetting the colors; any other what value only reaches the base handler.
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mPopularListview != null) {
					mSwipeListLayout.setRefreshing(false);
					mSwipeListLayout.setColorScheme(R.color.swipe_red,
							R.color.swipe_red, R.color.swipe_red,
							R.color.swipe_red);

				}
			}
			super.handleMessage(msg);
		}
	};

	public RecentSearchesFragment() {
	}

	public RecentSearchesFragment(String headerTitle) {
		super(headerTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recent_searches_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initComponent();
		// A model already held is shown without a new request; only a first load shows the
		// progress bar and fetches.
		if(recentSearchDataModel != null){
			recentSearchListAdapter.setRecentKeywordsContent(recentSearchDataModel.getKeywords());
		}else{
			setProgressBarVisibility(true);
			initiateRecentSearchCall();
		}
	}
	
	public void initiateRecentSearchCall() {
		Command command = new RecentSearchesDataCommand(getActivity(),
				ApiConfig.getUrlForDetails(getActivity(), 14), this);
		command.execute();
	}
	
	/**
	 * Views are found through the activity rather than this fragment's own view, so this must run
	 * from onActivityCreated, after the layout is attached.
	 */
	private void initComponent() {
		mPopularListview = (ListView) mActivity.findViewById(R.id.recent_searches_listview);
		mSwipeListLayout = (SwipeRefreshLayout) mActivity.findViewById(R.id.recent_searches_refresh_layout);
		mSwipeListLayout.setColorSchemeResources(R.color.swipe_color1,
				R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
		mSwipeListLayout.setOnRefreshListener(this);
		recentSearchListAdapter = new RecentSearchListAdapter(getActivity());
		mPopularListview.setAdapter(recentSearchListAdapter);	
		loadingBar = (ProgressBar) mActivity.findViewById(R.id.recentsearch_progressbar);
		if(AppUtils.isTabletDevice(getActivity())){
			((TextView)getActivity().findViewById(R.id.recent_searches_title)).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Passing true hides the whole list behind the progress bar; passing false swaps them back.
	 */
	private void setProgressBarVisibility(boolean isVisible){
		if(isVisible){
			loadingBar.setVisibility(View.VISIBLE);
			mSwipeListLayout.setVisibility(View.GONE);
		}else{
			loadingBar.setVisibility(View.GONE);
			mSwipeListLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onRefresh() {
		// Refreshing is turned off, recolored, then turned on again before the fetch; the handler
		// turns it off once the command reports back.
		mSwipeListLayout.setRefreshing(false);
		mSwipeListLayout.setColorScheme(R.color.swipe_orange,
				R.color.swipe_green, R.color.swipe_red, R.color.swipe_blue);
		mSwipeListLayout.setRefreshing(true);
		initiateRecentSearchCall();
	}

	@Override
	public void onCommandSuccess(Command command) {
		// Callbacks from any other kind of command are ignored.
		if (command instanceof RecentSearchesDataCommand) {
			setProgressBarVisibility(false);
			recentSearchDataModel = ((RecentSearchesDataCommand) command)
					.getRecentSearchDataModel();
			recentSearchListAdapter.setRecentKeywordsContent(recentSearchDataModel.getKeywords());
			// The adapter gets the new keywords, then is notified so the ListView redraws them.
			recentSearchListAdapter.notifyDataSetChanged();
			mSwipeToRefreshHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		// On failure any keywords already shown stay in place; only the progress bar and the
		// spinner are reset.
		setProgressBarVisibility(false);
		mSwipeToRefreshHandler.sendEmptyMessage(1);
	}
}
