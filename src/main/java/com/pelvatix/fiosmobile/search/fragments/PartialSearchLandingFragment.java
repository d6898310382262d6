/*
 * Shows the first page of a search as up to three horizontal rows (titles, channels and people),
 * built from a Groups result handed in through the constructor. onCreateView sets the search
 * message, builds each row's RecyclerView, header and View All button, then hides any row whose
 * list is null or empty. Taps from the adapters come back through OnSearchItemClick and are routed
 * by view type to live playback, a keyword title search on GlobalSearchActivity, or person
 * details. View All taps go to the host activity through OnNewSearchActionListener. While resumed,
 * the fragment is registered with TVLChannelManager so that channel updates redraw the channel
 * row.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.search.GlobalSearchActivity;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.ChannelSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.PeopleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.TitleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnNonPlayableChannelClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.Title;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.List;

/**
 * The host activity must implement OnNewSearchActionListener and
 * OnNonPlayableChannelClickListener, which onAttach checks; the fragment itself is the item click
 * listener for every adapter.
 */
public class PartialSearchLandingFragment extends BaseFragment implements
		TVLChannelManager.TVLChannelUpdateCallback, OnSearchItemClickListener,
		HdmiActionUpdateListener, CommandListener {

	private static final String TAG = PartialSearchLandingFragment.class
			.getSimpleName();

	private TitleSearchAdapter titleSearchAdapter;
	/**
	 * When true, the search message shows mKeyword as it is, View All passes mVoiceSearchKeyword,
	 * and the launch-from values get their V-prefixed form.
	 */
	private boolean isVoiceSearch = false;
	private TVLChannelManager tvlChannelManager;
	private ChannelSearchAdapter channelSearchAdapter;

	/**
	 * Call back interface for callback methods.
	 * 
	 */
	public interface OnNewSearchActionListener {
		/**
		 * Receives the section's SearchENUM with its keyword already set, isDirect as false, and
		 * the whole Groups result.
		 */
		public void onMoreClicked(final SearchENUM search, boolean isDirect,
				Groups groups);
	}

	/**
	 * Callback.
	 */
	private OnNewSearchActionListener mCallback;
	/**
	 * Non Playable Callback.
	 */
	private OnNonPlayableChannelClickListener mNonPlayableChannelClickListener;

	/**
	 * Section container views.
	 */
	private View mFragmentTitleView, mFragmentChannelView, mFragmentPeopleView;

	/**
	 * Result Header text view.
	 */
	private TextView mChannelHeader, mPeopleHeader;
	/**
	 * Recycler view : Content.
	 */
	private RecyclerView mChannelRecyclerView, mPeopleRecyclerView;

	/**
	 * Button : View All.
	 */
	private FIOSButton mChannelViewAllButton, mPeopleViewAllButton;

	/**
	 *  LayoutManager
	 */
	private LinearLayoutManager channelLayoutManager, titleLayoutManager;

	/**
	 * Key word.
	 */
	private String mKeyword = "";

	/**
	 * Keyword passed to View All for a voice search; a typed search passes mKeyword instead.
	 */
	private String mVoiceSearchKeyword = "";

	/**
	 * Result.
	 */
	private Groups mGroups;
	/**
	 * These lists are read from mGroups only in the constructor, so they stay null with the
	 * no-argument constructor or null groups, and then every row is hidden.
	 */
	private List<Title> mTitleList;
	private List<Channel> mChannelList;
	private List<Person> mPeopleList;

	/**
	 * Leaves the keyword empty and all lists null, so every section is hidden.
	 */
	public PartialSearchLandingFragment() {
	}

	/**
	 * Constructor with data passed.
	 * 
	 * @param keyword
	 * @param groupsList
	 */
	public PartialSearchLandingFragment(final String keyword,
			final Groups groupsList, boolean isVoiceSearch,
			final String voiceKeyword) {
		// The row lists come from groupsList here, while the header counts are later read from its
		// separate getTot* totals rather than from list sizes.
		mKeyword = keyword;
		mVoiceSearchKeyword = voiceKeyword;
		mGroups = groupsList;
		this.isVoiceSearch = isVoiceSearch;
		if (mGroups != null) {
			mTitleList = mGroups.getTitles();
			mChannelList = mGroups.getChannels();
			mPeopleList = mGroups.getPeople();
		}
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		try {
			// Both casts must succeed; a host missing either interface fails attach with a
			// ClassCastException naming both.
			mCallback = (OnNewSearchActionListener) context;
			mNonPlayableChannelClickListener = (OnNonPlayableChannelClickListener) context;
		} catch (final ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnNewSearchActionListener, OnNonPlayableChannelClickListener");
		}
	}

	/**
	 * Cleanup
	 */
	@Override
	public void cleanUpResources() {
		// After this, moreClicked and the non-playable channel path do nothing, because both check
		// their callback for null first.
		MsvLog.i(TAG, "cleanUpResources");

		if (mChannelRecyclerView != null) {
			mChannelRecyclerView = null;
		}
		if (mChannelViewAllButton != null) {
			mChannelViewAllButton = null;
		}
		if (channelLayoutManager != null) {
			channelLayoutManager = null;
		}
		if (titleLayoutManager != null) {
			titleLayoutManager = null;
		}
		if (mPeopleRecyclerView != null) {
			mPeopleRecyclerView = null;
		}
		if (mPeopleViewAllButton != null) {
			mPeopleViewAllButton = null;
		}
		if (mFragmentTitleView != null) {
			mFragmentTitleView = null;
		}
		if (mFragmentChannelView != null) {
			mFragmentChannelView = null;
		}
		if (mFragmentPeopleView != null) {
			mFragmentPeopleView = null;
		}
		if (mChannelHeader != null) {
			mChannelHeader = null;
		}
		if (mPeopleHeader != null) {
			mPeopleHeader = null;
		}
		if (mCallback != null) {
			mCallback = null;
		}
		if (mNonPlayableChannelClickListener != null) {
			mNonPlayableChannelClickListener = null;
		}
		if (tvlChannelManager != null) {
			tvlChannelManager = null;
		}
		if (channelSearchAdapter != null) {
			channelSearchAdapter = null;
		}
		if (titleSearchAdapter != null) {
			titleSearchAdapter = null;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against
		// container.
		final View view = inflater.inflate(R.layout.new_search_fragment, null);
		FIOSTextView mSearchMsg = (FIOSTextView) view
				.findViewById(R.id.search_message);
		// A typed search fills the search_message format with the keyword; a voice search shows
		// the keyword text directly.
		if (!isVoiceSearch) {
			mSearchMsg.setText(String.format(getString(R.string.search_message),
					mKeyword));
		} else {
			mSearchMsg.setText(mKeyword);
		}
		mFragmentTitleView = view.findViewById(R.id.fragment_title);
		mFragmentChannelView = view.findViewById(R.id.fragment_channel);
		mFragmentPeopleView = view.findViewById(R.id.fragment_people);
		// Each section layout reuses the ids sh_view_all_button and sh_title, so lookups must be
		// scoped to the section view rather than the root.
		initTitleComponents(mFragmentTitleView);
		initChannelComponent(mFragmentChannelView);
		initPeopleComponent(mFragmentPeopleView);
		// Must run after the three section views are assigned, since it dereferences each of them.
		refresh();
		return view;
	}

	/**
	 * Handle visibilities.
	 */
	private void refresh() {
		// A row is visible only when its list is non-null and non-empty; for example, zero people
		// hides the people row even when titles exist.
		mFragmentTitleView
				.setVisibility((mTitleList != null && !mTitleList.isEmpty()) ? View.VISIBLE
						: View.GONE);
		mFragmentChannelView
				.setVisibility((mChannelList != null && !mChannelList.isEmpty()) ? View.VISIBLE
						: View.GONE);
		mFragmentPeopleView
				.setVisibility((mPeopleList != null && !mPeopleList.isEmpty()) ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Init channel component.
	 * 
	 * @param view
	 *            to init.
	 */
	private void initChannelComponent(final View view) {
		mChannelRecyclerView = (RecyclerView) view
				.findViewById(R.id.scf_recycler_view);
		mChannelViewAllButton = (FIOSButton) view
				.findViewById(R.id.sh_view_all_button);
		mChannelHeader = (TextView) view.findViewById(R.id.sh_title);
		// Hidden by default; setChannelData shows it only when the channel total exceeds 20.
		mChannelViewAllButton.setVisibility(View.GONE);
		mChannelViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				moreClicked(SearchENUM.PARTIAL_CHANNEL);
			}
		});
		channelLayoutManager = new LinearLayoutManager(mContext);
		channelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mChannelRecyclerView.setLayoutManager(channelLayoutManager);
		setChannelData();
	}

	/**
	 * Set channel data.
	 */
	private void setChannelData() {
		try {
			if (mChannelList != null && !mChannelList.isEmpty()) {
				// The header uses the total from mGroups, not the list size: a total of 35 picks
				// view_all_channels and shows View All, while 12 picks view_all_channel and hides
				// it. mGroups is non-null here because the lists are only set from it.
				int count = mGroups.getTotchannels();
				mChannelHeader.setText(String.format((count > 20) ? getString(R.string.view_all_channels) : getString(R.string.view_all_channel), 
					count));
				mChannelViewAllButton
						.setVisibility((count > 20) ? View.VISIBLE : View.GONE);
			} else {
				mChannelViewAllButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A failure while filling the header is only logged, so the adapter below is still
			// attached.
			MsvLog.e(TAG, e.getMessage());
		}

		// Built even for a null or empty list, in which case refresh hides the row; passing this
		// routes taps to OnSearchItemClick.
		channelSearchAdapter = new ChannelSearchAdapter(getActivity(),
				mChannelList, false, this);
		mChannelRecyclerView.setAdapter(channelSearchAdapter);
		mChannelRecyclerView.setOnScrollListener(mChannelScrollListener);
	}

	/**
	 * Channel list scroll listener
	 */
	private RecyclerView.OnScrollListener mChannelScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView,
				final int newState) {
			int firstVisiblePosition = 0;
			if (channelLayoutManager != null) {
				firstVisiblePosition = channelLayoutManager
						.findFirstVisibleItemPosition();
			}
			final int visibleChildCount = recyclerView.getChildCount();
			// State 1 is RecyclerView's dragging state, so this check runs as the user starts
			// dragging the row.
			if (1 == newState) {
				final int positionUnblocked = channelSearchAdapter
						.getPositionUnblocked();
				// An unblocked position (not -1) outside the visible window
				// first..first+childCount-1 triggers a reset and redraw; for example, first 4 with
				// 3 children covers 4..6, so position 2 or 7 refreshes the list.
				if (positionUnblocked != -1
						&& (positionUnblocked < firstVisiblePosition || positionUnblocked > firstVisiblePosition
								+ visibleChildCount - 1)) {
					final Message msg = Message.obtain();
					msg.what = 1;
					refreshChannelList();
				}
			}
		}

		@Override
		public void onScrolled(final RecyclerView recyclerView, final int dx,
				final int dy) {
			// Stops the parent from intercepting touches while this horizontal row scrolls, so the
			// enclosing container does not take over the gesture.
			final ViewParent viewParent = getView().getParent();
			if (viewParent != null) {
				viewParent.requestDisallowInterceptTouchEvent(true);
			}

			int firstVisiblePosition = 0;
			if (channelLayoutManager != null) {
				firstVisiblePosition = channelLayoutManager
						.findFirstVisibleItemPosition();
			}
			final int visibleChildCount = recyclerView.getChildCount();
			// While scrolling, the same off-window check runs only when the fragment is added and
			// is neither detached nor being removed.
			if (isFragmentVisible()) {
				final int positionUnblocked = channelSearchAdapter
						.getPositionUnblocked();
				if (positionUnblocked != -1
						&& (positionUnblocked < firstVisiblePosition || positionUnblocked > firstVisiblePosition
								+ visibleChildCount - 1)) {
					final Message msg = Message.obtain();
					msg.what = 1;
					refreshChannelList();
				}
			}
		}
	};

	/**
	 * Reset the unblocked position and refresh the channel list.
	 */
	private void refreshChannelList() {
		// Resets the adapter's unblocked position before notifyDataSetChanged, so rebound items
		// see the reset value.
		if (channelSearchAdapter != null) {
			channelSearchAdapter.resetPositionUnblocked();
			channelSearchAdapter.notifyDataSetChanged();
		}
	}

	private boolean isFragmentVisible() {
		// True only while the fragment is attached and not on its way out.
		return isAdded() && !isDetached() && !isRemoving();
	}

	/**
	 * Handle more click.
	 * 
	 * @param search
	 */
	private void moreClicked(final SearchENUM search) {
		// Sets the keyword on the shared enum constant before handing it to the host; this does
		// nothing once cleanUpResources has cleared mCallback.
		if (mCallback != null) {
			if (!isVoiceSearch) {
				search.setKeyword(mKeyword);
			} else {
				search.setKeyword(mVoiceSearchKeyword);
			}
			mCallback.onMoreClicked(search, false, mGroups);
		}
	}

	/**
	 * Init title component.
	 * 
	 * @param view
	 *            to init.
	 */
	private void initTitleComponents(final View view) {
		// Unlike the channel and people rows, the title views are kept only as locals. Only the
		// adapter and layout manager are kept in fields, for the scroll listener and
		// refreshTitleList.
		final RecyclerView mTitleRecyclerView = (RecyclerView) view
				.findViewById(R.id.tsf_recycler_view);
		final FIOSButton mTitleViewAllButton = (FIOSButton) view
				.findViewById(R.id.sh_view_all_button);
		final TextView mTitleHeader = (TextView) view
				.findViewById(R.id.sh_title);
		mTitleViewAllButton.setVisibility(View.GONE);
		mTitleViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				moreClicked(SearchENUM.PARTIAL_TITLE);
			}
		});
		try {
			if (mTitleList != null && !mTitleList.isEmpty()) {
				// Same rule as the channel header, using the title total: above 20 picks
				// view_all_titles and shows View All.
				int count = mGroups.getTottitles();
				mTitleHeader.setText(String.format((count > 20) ? getString(R.string.view_all_titles) : getString(R.string.view_all_title),
						count));
				mTitleViewAllButton
						.setVisibility((count > 20) ? View.VISIBLE : View.GONE);
			} else {
				mTitleViewAllButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}

		titleLayoutManager = new LinearLayoutManager(mContext);
		titleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mTitleRecyclerView.setLayoutManager(titleLayoutManager);

		titleSearchAdapter = new TitleSearchAdapter(getActivity(), mTitleList,
				false, this, true);
		mTitleRecyclerView.setAdapter(titleSearchAdapter);
		mTitleRecyclerView.setOnScrollListener(mTitleScrollListener);
	}

	/**
	 * Title list scroll listener
	 */
	private RecyclerView.OnScrollListener mTitleScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView,
				final int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			int firstVisiblePosition = 0;
			if (titleLayoutManager != null) {
				firstVisiblePosition = titleLayoutManager
						.findFirstVisibleItemPosition();
			}
			final int visibleChildCount = recyclerView.getChildCount();
			// Same off-window reset as the channel row, applied to the title adapter.
			if (1 == newState) {
				final int positionUnblocked = titleSearchAdapter
						.getPositionUnblocked();
				if (positionUnblocked != -1
						&& (positionUnblocked < firstVisiblePosition || positionUnblocked > firstVisiblePosition
								+ visibleChildCount - 1)) {
					final Message msg = Message.obtain();
					msg.what = 1;
					refreshTitleList();
				}
			}
		}

		@Override
		public void onScrolled(final RecyclerView recyclerView, final int dx,
				final int dy) {
			final ViewParent viewParent = getView().getParent();
			if (viewParent != null) {
				viewParent.requestDisallowInterceptTouchEvent(true);
			}

			int firstVisiblePosition = 0;
			if (titleLayoutManager != null) {
				firstVisiblePosition = titleLayoutManager
						.findFirstVisibleItemPosition();
			}
			final int visibleChildCount = recyclerView.getChildCount();
			if (isFragmentVisible()) {
				final int positionUnblocked = titleSearchAdapter
						.getPositionUnblocked();
				if (positionUnblocked != -1
						&& (positionUnblocked < firstVisiblePosition || positionUnblocked > firstVisiblePosition
								+ visibleChildCount - 1)) {
					final Message msg = Message.obtain();
					msg.what = 1;
					refreshTitleList();
				}
			}
		}
	};
	
	/**
	 * Reset the unblocked position and refresh the title list.
	 */
	private void refreshTitleList() {
		if (titleSearchAdapter != null) {
			titleSearchAdapter.resetPositionUnblocked();
			titleSearchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Fetched here, and fetched again in onResume or onStop if cleanUpResources has cleared
		// it.
		tvlChannelManager = TVLChannelManager.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title row is redrawn on each resume with its unblocked position reset.
		refreshTitleList();

		if (null == tvlChannelManager) {
			tvlChannelManager = TVLChannelManager.getInstance();
		}
		// Registered under TAG so that onStop can remove it by the same key; while registered,
		// tvlChannelListUpdated redraws the channel row.
		tvlChannelManager.registerForTVLChannelUpdateCallBack(TAG,
				PartialSearchLandingFragment.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null == tvlChannelManager) {
			tvlChannelManager = TVLChannelManager.getInstance();
		}
		// Removes the registration made in onResume, keyed by TAG.
		tvlChannelManager.removeCallbacks(TAG);
	}

	/**
	 * Init people component.
	 * 
	 * @param view
	 *            to init.
	 */
	private void initPeopleComponent(final View view) {
		mPeopleRecyclerView = (RecyclerView) view
				.findViewById(R.id.spf_recycler_view);
		mPeopleViewAllButton = (FIOSButton) view
				.findViewById(R.id.sh_view_all_button);
		mPeopleHeader = (TextView) view.findViewById(R.id.sh_title);
		mPeopleViewAllButton.setVisibility(View.GONE);
		mPeopleViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				moreClicked(SearchENUM.PARTIAL_PEOPLE);
			}
		});
		// The people row has no scroll listener, so its layout manager stays local.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(
				mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mPeopleRecyclerView.setLayoutManager(layoutManager);
		setPeopleData();
	}

	/**
	 * Set People data.
	 */
	private void setPeopleData() {
		try {
			if (mPeopleList != null && !mPeopleList.isEmpty()) {
				// Same rule as the other headers, using the people total: above 20 shows View All.
				int count = mGroups.getTotpeoples();
				mPeopleHeader.setText(String.format((count > 20) ? getString(R.string.view_all_peoples) : getString(R.string.view_all_people),
						count));
				mPeopleViewAllButton
						.setVisibility((count > 20) ? View.VISIBLE : View.GONE);
			} else {
				mPeopleViewAllButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
		// Kept only as a local, so nothing here redraws the people row later.
		final PeopleSearchAdapter peopleSearchAdapter = new PeopleSearchAdapter(
				getActivity(), mPeopleList, false, this);
		mPeopleRecyclerView.setAdapter(peopleSearchAdapter);
	}

	@Override
	public void tvlChannelListUpdated() {
		// Called by TVLChannelManager while registered; it rebinds the channel row against the
		// updated channel data.
		if (channelSearchAdapter != null) {
			channelSearchAdapter.notifyDataSetChanged();
		}
	}

	private void handleSearchItemClickForChannel(final View layoutView,
			final int position) {

		Suggest suggest = new Suggest();

		// Recorded before either branch, so it applies to both playback and the non-playable path.
		CommonUtils.setLaunchFromValue((isVoiceSearch ? "VSearchChannels"
				: "SearchChannels"));

		final ImageView watchHereImg = (ImageView) layoutView
				.findViewById(R.id.imgPlay);
		// The tag on imgPlay selects the action: 0 starts live playback of the channel, and any
		// other value builds a KEYWORD_CHANNEL Suggest from the typed keyword and hands the
		// channel to the host.
		final int isPlayable = (Integer) watchHereImg.getTag();
		// Channel + Watch Here
		if (isPlayable == 0) {
			launchVideo(SearchUtils
					.getProgramFromSearchObject(mChannelList.get(position)));
		} else {
			suggest.setId(mKeyword);
			suggest.setDisptype(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
			suggest.setText(mKeyword);
			suggest.setType(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
			suggest.setFlow(SearchENUM.KEYWORD_CHANNEL.getValue());

			if (mNonPlayableChannelClickListener != null) {
				mNonPlayableChannelClickListener.onNonPlayableChannelClick(
						mChannelList.get(position),
						mChannelList.get(position).getPrgtitle(), SearchENUM.KEYWORD_CHANNEL,
						false, suggest);
			}
		}
	}

	private void handleSearchItemClickForTitle(final int position) {
		// The trimmed title serves as the query and as both the id and the text of the Suggest.
		final String query = mTitleList.get(position).getTitle().trim();

		Suggest suggest = new Suggest();

		// If the host is not a GlobalSearchActivity, the cast fails and the search is skipped with
		// only a log entry.
		try {
			suggest.setId(query);
			suggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
			suggest.setText(query);
			suggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
			suggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());

			((GlobalSearchActivity) mActivity).setIsDirectLaunch(true);
			((GlobalSearchActivity) mActivity).doKeywordTitleSearch(query,
					SearchENUM.KEYWORD_TITLE, false, suggest);
			// Resets the title adapter's unblocked position once the search has been started.
			refreshTitleList();
		} catch (final ClassCastException cce) {
			MsvLog.e(TAG, cce.getMessage());
		}
	}

	@Override
	public void OnSearchItemClick(int layoutType, final View layoutView,
			final int position, final int viewType) {
		// 2 = channel, 3 = title, 4 = people
		switch (viewType) {
		case 2:
			handleSearchItemClickForChannel(layoutView, position);
			break;
		case 3:
			handleSearchItemClickForTitle(position);
			break;
		case 4:
			// A people tap sets the launch-from value, then opens asset details for the person at
			// that position; unknown view types are ignored.
			CommonUtils.setLaunchFromValue((isVoiceSearch ? "VSearchPeople"
					: "SearchPeople"));
			SearchUtils.launchAssetDetailFromPeople(mPeopleList.get(position),
					getActivity());
			break;
		default:
			break;
		}
	}

	private void launchVideo(final Program searchProgram) {
		// When HDMI is reported connected, an alert is shown instead of starting playback.
		HDMIObserver hdmiObserverVar = HDMIObserver.getInstance(mContext);
		hdmiObserverVar.init();

		if (CommonUtils.getHdmiState()) {
			actionOnHdmiPlugged();
		} else {
			launchPlayer(searchProgram);
		}
	}

	/**
	 * Launches player activity.
	 * 
	 * @param searchProgram
	 */
	private void launchPlayer(final Program searchProgram) {
		HydraChannel channel = null;

		MsvLog.d(TAG, "launchPlayer :: ");
		// A program without an actual service id yields no channel, so playback is skipped with a
		// debug log.
		if ((searchProgram != null) && (searchProgram.getActualServiceId() != null)) {
			channel = LiveTVUtils.getHydraChannelFromProgram(searchProgram);
		}

		if (channel != null) {
			// When this flag is true, the stream status code from VmsBlackboard is shown as an
			// unable-to-play message; otherwise the channel is saved as recently watched and live
			// TV starts with the search source label.
			if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
				DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance()
						.getIsStreamableStatusCode());
			} else {
				CommonUtils.setRecentlyWatchedChannel(channel);
				StartLiveTV.getInstance()
						.startLiveTV(getActivity(), channel, false,"FiOS.search");
			}
		} else {
			MsvLog.d(TAG, "Failed to stream program due to insufficient data");
		}
	}

	@Override
	public void onCommandSuccess(final Command command) {
		MsvLog.i(TAG, "onCommandSuccess");
	}

	@Override
	public void onCommandError(final Command command, final Exception exception) {
		MsvLog.i(TAG, "onCommandError");
	}

	@Override
	public void actionOnHdmiPlugged() {
		// Reached from launchVideo when HDMI is connected.
		SearchUtils.showHdmiAlertDialog(getActivity());
	}

	/**
	 * Nothing happens when HDMI is unplugged.
	 */
	@Override
	public void actionOnHdmiUnplugged() {

	}
}
