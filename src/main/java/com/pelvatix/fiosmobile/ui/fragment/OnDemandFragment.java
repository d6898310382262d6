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
import com.pelvatix.fiosmobile.mm.msv.adapters.SearchVODContentAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;

/**
 * Search results tab for on-demand titles. The results are handed in at construction and never
 * fetched here, so the command callbacks do nothing.
 */
public class OnDemandFragment extends GlobalSearchFragment implements
		CommandListener {

	private ListView onDemandListView;
	
	/**
	 * Adapter for the on demand search results
	 */
	private SearchVODContentAdapter searchVODContentAdapter;
	
	/**
	 * On demand search results
	 */
	private ArrayList<DashboardDataModel> onDemandContentList;
	
	public OnDemandFragment() {
	}

	/**
	 * Constructor. The results are kept in the arguments, so a fragment that the system
	 * re-creates shows them too.
	 * @param title Title of the fragment
	 * @param onDemandContentList On demand search results
	 */
	public OnDemandFragment(String title, ArrayList<DashboardDataModel> onDemandContentList) {
		super(title);
		getArguments().putSerializable("onDemandContentList", onDemandContentList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.on_demand_layout, container, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onDemandContentList = (ArrayList<DashboardDataModel>) getArguments().getSerializable("onDemandContentList");
		
		// Must run before the results are applied, because it creates the adapter used below.
		initComponents();
		
		// With a null or empty list, the adapter keeps no content.
		if (onDemandContentList != null && !(onDemandContentList.isEmpty())) {
			searchVODContentAdapter.setVODContent(onDemandContentList);
			searchVODContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Method to intialize components
	 */
	private void initComponents() {
		searchVODContentAdapter = new SearchVODContentAdapter(getActivity());
		// Found through the activity, so this fragment's layout must already be attached to it.
		onDemandListView = (ListView) getActivity().findViewById(
				R.id.ondemand_listview);
		onDemandListView.setAdapter(searchVODContentAdapter);
		
		// The title is shown only on tablets.
		if(AppUtils.isTabletDevice(getActivity())){
			((TextView) getActivity().findViewById(
					R.id.ondemand_title)).setVisibility(View.VISIBLE);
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
