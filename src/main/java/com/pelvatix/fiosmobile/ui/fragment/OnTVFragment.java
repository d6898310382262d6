/*
 * Shows live TV search results, handed in at construction, in a list view, and answers command
 * callbacks by doing nothing.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.mm.msv.adapters.SearchLiveTvContentAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;

public class OnTVFragment extends GlobalSearchFragment implements
		CommandListener {

	private ListView onTvListView;

	/**
	 * SearchLiveTvContentAdapter
	 */
	private SearchLiveTvContentAdapter searchLiveTvContentAdapter;

	/**
	 * ArrayList
	 */
	private ArrayList<DashboardDataModel> onTVList;

	/**
	 * Android re-creates fragments through this public no-argument constructor, which sets no
	 * title or arguments.
	 */
	public OnTVFragment() {
	}

	/**
	 * Constructor. The results are kept in the arguments, so a fragment that the system
	 * re-creates shows them too.
	 * 
	 * @param title
	 *            Title of the fragment
	 * @param onTVList
	 *            Live TV search results
	 */
	public OnTVFragment(String title, ArrayList<DashboardDataModel> onTVList) {
		super(title);
		// The put relies on super(title) having already set an arguments bundle.
		getArguments().putSerializable("onTVList", onTVList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onTVList = (ArrayList<DashboardDataModel>) getArguments().getSerializable("onTVList");

		// Creates the adapter, so it must run before the list is handed to the adapter below.
		initComponents();
		// A null or empty list leaves the adapter without content, so the list view stays empty.
		if (onTVList != null && !(onTVList.isEmpty())) {
			searchLiveTvContentAdapter.setLiveTvContent(onTVList);
			searchLiveTvContentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.on_tv_layout, container, false);
	}

	/**
	 * Method to initlize components
	 */
	private void initComponents() {
		searchLiveTvContentAdapter = new SearchLiveTvContentAdapter(
				getActivity());
		// Looked up through the activity rather than this fragment's view, so it returns the first
		// view with this id in the activity's hierarchy.
		onTvListView = (ListView) getActivity()
				.findViewById(R.id.ontv_listview);
		onTvListView.setAdapter(searchLiveTvContentAdapter);
		// The section title is made visible only on tablets; on other devices it keeps the
		// visibility set in the layout.
		if (AppUtils.isTabletDevice(getActivity())) {
			((TextView) getActivity().findViewById(R.id.ontv_title))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCommandSuccess(Command c) {
		// do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCommandError(Command c, Exception e) {
		// do nothing
	}
}
