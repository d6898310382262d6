/*
 * Shows one grouped list of on-demand search results for a keyword. The header is filled from the
 * keyword, and the title's lineup entries go into a vertical list through VodListAdapter. When
 * there is no title or no entry, an empty-state message takes the list's place. Row taps come back
 * here from the adapter and are passed on, with the keyword and title, to the host activity
 * captured in onAttach.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.VodListAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnVodListItemClickListener;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * VODs Grouped List UI Implementation
 */
public class VodListFragment extends BaseFragment implements OnSearchItemClickListener, ParentalControlPinResponseListener, HdmiActionUpdateListener{

	private static final String TAG = VodListFragment.class.getSimpleName();

	/**
	 * The title whose lineup entries fill the list; it is null when the fragment is built through
	 * the no-argument constructor.
	 */
	private final Vodtitle mVodTitle;
	/**
	 * The host activity, cast in onAttach and cleared in cleanUpResources; while it is null, row
	 * clicks are dropped.
	 */
	private OnVodListItemClickListener mVodListItemClickListener;
	/**
	 * The search keyword, used in the header text and passed back with every row click.
	 */
	private final String mKeyword;

	public VodListFragment(String keyword, Vodtitle vodtitle) {
		mKeyword = keyword;
		mVodTitle = vodtitle;
	}

	/**
	 * Used by the system when it recreates the fragment; no title is available, so the empty-list message shows.
	 */
	public VodListFragment() {
		this(null, null);
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
		if (mVodListItemClickListener != null) {
			mVodListItemClickListener = null;
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so no layout params from the container are generated for the
		// returned view.
		View view = inflater.inflate(R.layout.linear_list_fragment, null);
		initializeComponents(view);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// onAttach runs before onCreateView, so the listener is in place before any row can be
			// tapped. An activity that does not implement the interface fails here, with a message
			// naming it.
			mVodListItemClickListener = (OnVodListItemClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnVodListItemClickListener");
		}

	}

	/**
	 * Find and initialize components on Screen
	 * 
	 * @param view
	 */
	private void initializeComponents(View view) {
	
		final FIOSTextView mSearchMsg = (FIOSTextView) view.findViewById(R.id.search_message);
		// The search_message string is a format that takes the keyword as its argument.
		mSearchMsg.setText(String.format(getString(R.string.search_message), mKeyword));
		final FIOSTextView mVodTxt = (FIOSTextView) view.findViewById(R.id.title_type);
		mVodTxt.setText(R.string.dashboard_on_demand);
		RecyclerView mAllTitleRecyclerView = (RecyclerView) view.findViewById(R.id.all_recycle_view);
		LinearLayoutManager mAllLayoutManager = new LinearLayoutManager(getActivity());
		mAllTitleRecyclerView.setLayoutManager(mAllLayoutManager);

		FIOSTextView mAllTitleErrorTextView = (FIOSTextView) view.findViewById(R.id.all_txt_list_empty);
		// The null check runs first, so getLineupinfo is only called on a real title. A missing
		// title and a title with zero lineup entries both show the empty message.
		if (mVodTitle == null || mVodTitle.getLineupinfo().isEmpty()) {
			mAllTitleRecyclerView.setVisibility(View.GONE);
			mAllTitleErrorTextView.setVisibility(View.VISIBLE);
		} else {
			mAllTitleErrorTextView.setVisibility(View.GONE);
			mAllTitleRecyclerView.setVisibility(View.VISIBLE);
			// The adapter gets this fragment as its click callback, so taps arrive in
			// OnSearchItemClick.
			VodListAdapter mVodListAdapter = new VodListAdapter(getActivity(), mVodTitle, this);
			mAllTitleRecyclerView.setAdapter(mVodListAdapter);
		}
	}

	/**
	 * Notify Data Item Click to the attached activity
	 */
	@Override
	public void OnSearchItemClick(int layoutType, View layoutView, int position, int viewType) {
		// The adapter position is passed on unchanged. The null check drops clicks that arrive
		// before attach or after cleanUpResources.
		if(mVodListItemClickListener !=null)
			mVodListItemClickListener.onVodListItemClick(mKeyword, mVodTitle, position);
	}

	@Override
	public void onPinValidationPass() {
		// Do Nothing
	}

	@Override
	public void onPinValidationFail() {
		MsvLog.i(TAG, "onPinValidationFail");
	}

	@Override
	public void actionOnHdmiPlugged() {
		// Shows the shared HDMI alert over the host activity.
		SearchUtils.showHdmiAlertDialog(getActivity());
	}

	@Override
	public void actionOnHdmiUnplugged() {
		// Do Nothing
	}
}
