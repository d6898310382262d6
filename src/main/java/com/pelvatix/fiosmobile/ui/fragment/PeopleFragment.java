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
import com.pelvatix.fiosmobile.mm.msv.data.People;
import com.pelvatix.fiosmobile.ui.adapter.PeopleAdapter;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;

public class PeopleFragment extends GlobalSearchFragment implements CommandListener{
	
	
	private TextView mTitle;
	private ListView mPeopleListView;
	private PeopleAdapter mPeopleAdapter;
	private Activity mActivity;
	private ArrayList<People> peoplesList;
	
	public PeopleFragment() {
	}

	/**
	 * The list is only kept in the arguments here, so a fragment that the system re-creates has it
	 * too, and handed to the adapter in onActivityCreated, after the views and adapter exist.
	 */
	public PeopleFragment(String headerTitle,ArrayList<People> peoplesList) {
		super(headerTitle);
		getArguments().putSerializable("peoplesList", peoplesList);
	}

		
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.people_fragment, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		peoplesList = (ArrayList<People>) getArguments().getSerializable("peoplesList");
		// Must run before the list is applied, because it creates mPeopleAdapter.
		initComponents();
		
		// here populate the peoplesList array list to fill the data in the list

		if (peoplesList != null && !peoplesList.isEmpty()) {
			mPeopleAdapter.setPeopleList(peoplesList);
		}
	}
	
	private void initComponents(){
		// Views are found through the activity, so the layout inflated in onCreateView must
		// already be attached to the activity's view tree.
		mTitle=(TextView)mActivity.findViewById(R.id.people_title);
		mPeopleListView=(ListView)mActivity.findViewById(R.id.people_listview_id);
		mPeopleAdapter=new PeopleAdapter(getActivity());
		mPeopleListView.setAdapter(mPeopleAdapter);
		// The title is made visible only on tablets. Otherwise it keeps the layout's own
		// visibility.
		if (AppUtils.isTabletDevice(getActivity())) {
			TextView mtitle=(TextView)getActivity().findViewById(R.id.people_title);
			mtitle.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void onCommandSuccess(Command c) {
		
		
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		
		
	}


	@Override
	public void cleanUpResources() {
		
		
	}
	
}
