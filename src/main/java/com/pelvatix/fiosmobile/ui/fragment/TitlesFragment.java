package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.mm.msv.adapters.TitlesListAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the dashboard titles that are handed in through the constructor. The command callbacks
 * only log.
 */
public class TitlesFragment extends GlobalSearchFragment implements CommandListener{
	private ListView titlesListView;
	private Activity mActivity;
	private TitlesListAdapter titlesListAdapter;
	private List<DashboardDataModel> titlesList = new ArrayList<>();
	private static final String TAG = TitlesFragment.class.getSimpleName();

	public TitlesFragment() {
	}

	/**
	 * Keeps the caller's list in the arguments, so a fragment that the system re-creates shows it
	 * too. That list is given to the adapter in onActivityCreated.
	 */
	public TitlesFragment(String vodTitle, List<DashboardDataModel> titlesList) {
		super(vodTitle);
		getArguments().putSerializable("titlesList", (Serializable) titlesList);
	}
	
	/**
	 * Set the content fragment view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.titles_fragment, container, false);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);		
	    
	    mActivity = getActivity();	    	    
	    titlesList = (List<DashboardDataModel>) getArguments().getSerializable("titlesList");
	    // initComponent creates the adapter, so it must run before the list is set and the adapter
	    // is notified below.
	    initComponent();
	    titlesListAdapter.setTitlesList(titlesList);
	    titlesListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Initialize View Component
	 */
	private void initComponent() {
		// The views are found through the activity. This works because onActivityCreated runs
		// after this fragment's layout has been inflated and attached.
		titlesListView = (ListView) mActivity.findViewById(R.id.titles_listview);
		titlesListAdapter = new TitlesListAdapter(getActivity());
		titlesListView.setAdapter(titlesListAdapter);

		// In case of Tablets No title bar will show, so showing extra layout which is added for tablets in 
		// TitlesFragment layout
		if (AppUtils.isTabletDevice(getActivity())) {
			((TextView) getActivity().findViewById(R.id.title_frag_title)).setVisibility(View.VISIBLE);			
		}
	}
	
	@Override
	public void onDestroyView(){
	    super.onDestroyView();
	}

	@Override
	public void onCommandSuccess(Command command) {
		MsvLog.i(TAG, "onCommandSuccess");
	}

	@Override
	public void onCommandError(Command command, Exception e) {
		MsvLog.i(TAG, "onCommandError");
	}
}
