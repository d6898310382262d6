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
import com.pelvatix.fiosmobile.mm.msv.data.SearchChannel;
import com.pelvatix.fiosmobile.ui.adapter.ChannelAdapter;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;

/**
 * Fragment class for channel tab.
 */

public class ChannelFragment extends GlobalSearchFragment implements CommandListener {
	private Activity mActivity;
	private ListView mChannelsListView;
	private ChannelAdapter mChannelAdapter;
	private ArrayList<SearchChannel> searchChannelsList;

	public ChannelFragment() {
	}

	/**
	 * The list comes only from this constructor. It is kept in the arguments, so a fragment that
	 * the system re-creates shows it too.
	 */
	public ChannelFragment(String searchKeyword, ArrayList<SearchChannel> searchChannelsList){
		super(searchKeyword);
		getArguments().putSerializable("searchChannelsList", searchChannelsList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view returned by super is discarded. The call is kept for its side effects.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.channel_fragment, container, false);

	}

	/**
	 * Called after fragment has been successfully created. Initializes the UI
	 * components and fills the channel list.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		searchChannelsList = (ArrayList<SearchChannel>) getArguments().getSerializable("searchChannelsList");
		initComponents();
		// With a null or empty list, the adapter is left without data.
		if (searchChannelsList != null && !searchChannelsList.isEmpty()) {
			mChannelAdapter.setChannelList(searchChannelsList);
		}
	}

	/**
	 * Method to setup all the Views.
	 */
	private void initComponents() {
		// Initialize the Views
		mChannelsListView = (ListView) mActivity
				.findViewById(R.id.channel_listview_id);
		mChannelAdapter = new ChannelAdapter(getActivity());
		mChannelsListView.setAdapter(mChannelAdapter);
		// channel_title must be present in the tablet layout, because it is used without a null
		// check.
		if(AppUtils.isTabletDevice(getActivity())){
		TextView channelTitle = (TextView) getActivity().findViewById(R.id.channel_title);
		channelTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Channel results arrive through the constructor, so command callbacks do nothing.
	 */
	@Override
	public void onCommandSuccess(Command c) {
	}

	@Override
	public void cleanUpResources() {
	}

	@Override
	public void onCommandError(Command c, Exception exception) {
	}

}
