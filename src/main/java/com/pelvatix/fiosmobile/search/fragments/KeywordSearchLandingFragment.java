/*
 * Shows the type-ahead results for one keyword search as up to four horizontal rows (linear
 * titles, on-demand titles, channels, people), built from a KeywordSearchModel passed in at
 * construction. onCreateView finds each section view, fills its header, view-all button and
 * adapter, then hides empty sections. Each adapter sends item clicks back through
 * OnSearchItemClick, which routes them to channel, title or people handlers. Title clicks run a
 * parental-control PIN check; the static isTitleVod flag and assetPosition connect a click to the
 * later onPinValidationPass. Live playback goes through an HDMI check, and channel-list updates
 * arrive by registering with TVLChannelManager between onResume and onStop.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.adapters.ChannelSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.LinearTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.PeopleSearchAdapter;
import com.pelvatix.fiosmobile.search.adapters.VodTitleSearchAdapter;
import com.pelvatix.fiosmobile.search.callbacks.OnNonPlayableChannelClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnTitleClickListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.List;

/**
 * This fragment contains keyword type ahead suggested component of all search results
 */
public class KeywordSearchLandingFragment extends BaseFragment implements
		TVLChannelManager.TVLChannelUpdateCallback, OnSearchItemClickListener, HdmiActionUpdateListener,
		ParentalControlPinResponseListener, CommandListener {

	/**
	 * The hosting activity must implement this; onAttach casts the context to it. moreClicked is
	 * the only caller here and always passes false for hasSuggest.
	 */
	public interface OnKeywordSearchActionListener{
		/**
		 * 
		 * When user clicks on any suggestion,
		 * selection corresponding to that type performed
		 * 
		 * @param type suggested type click by user
		 * @param hasSuggest true if suggestion list is not null, false otherwise
		 * @param keywordSearchResponse search response for given keywords
		 */
		public void onKeywordMoreClicked(SearchENUM type, boolean hasSuggest,KeywordSearchModel keywordSearchResponse);

	}

	/**
	 * Used both as the log tag and as the key for registering with TVLChannelManager, so the
	 * registration in onResume and removeCallbacks in onStop refer to the same entry.
	 */
	private static final String TAG = KeywordSearchLandingFragment.class.getSimpleName();
	/**
	 * Taken from the context in onAttach and set to null in cleanUpResources; moreClicked checks
	 * for null, so view-all clicks after cleanup do nothing.
	 */
	private OnKeywordSearchActionListener mCallback;
	/**
	 * keyword for which suggestion needed
	 */
	private String mKeyword = "";
	
	/**
	 * Each row's RecyclerView is looked up inside its own section view, because the sections share
	 * child ids.
	 */
	private RecyclerView mChannelRecyclerView;
	
	private RecyclerView mVodTitleRecyclerView;
	
	private RecyclerView mLinearTitleRecyclerView;
	/**
	 * List of channels
	 */
	private List<Channel> mChannelList;
	/**
	 * List of vod titles
	 */
	private List<Vodtitle> mVodTitleList;
	/**
	 * List of linear titles
	 */
	private List<Lineartitle> mLinearTitleList;
	/**
	 * TextView for channel header
	 */
	private TextView mChannelHeader;
	/**
	 * TextView for vod title header
	 */
	private TextView mVodTitleHeader;
	/**
	 * TextView for linear title header
	 */
	private TextView mLinearTitleHeader;
	/**
	 * true denotes video on demand tile, flase denotes linear title
	 */
	private static boolean isTitleVod = true;
	/**
	 * Component for channels area 
	 */
	private View mFragmentChannelView;
	/**
	 * Component for people area 
	 */
	private View mFragmentPeopleView;
	/**
	 * Component for vod title area
	 */
	private View mVodFragmentTitleView;
	/**
	 * Component for linear title area
	 */
	private View mLinearTitleFragmentTitleView;
	/**
	 * Textview for keyword message
	 */
	private FIOSTextView mSearchMsg;
	/**
	 * Button for  vod title view all link
	 */
	private FIOSButton mVodTitleViewAllButton;
	/**
	 * Button for  linear title view all link
	 */
	private FIOSButton mLinearTitleViewAllButton;
	/**
	 * Button for channel view all link
	 */
	private FIOSButton mChannelViewAllButton;
	/**
	 * Adapter for channel suggestions
	 */
	private ChannelSearchAdapter channelSearchAdapter;
	/**
	 * List of people
	 */
	private List<Person> mPeopleList;
	/**
	 * Recycler view component for people list
	 */
	private RecyclerView mPeopleRecyclerView;
	/**
	 * Header for people component
	 */
	private TextView mPeopleHeader;
	/**
	 * Button for people view all link
	 */
	private FIOSButton mPeopleViewAllButton;
	/**
	 * recycler view scroll listener
	 */
	private RecyclerView.OnScrollListener mChannelScrollListener = new RecyclerView.OnScrollListener() {

		// Only logs; the channel row has no scroll behaviour beyond the layout manager.
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			MsvLog.i(TAG, "onScrollStateChanged");
		}

		// Only logs.
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			MsvLog.i(TAG, "onScrolled");
		}

	};
	/**
	 * callback to intiate on title click action
	 */
	private OnTitleClickListener mTitleClickListener;
	/**
	 * callback to intiate on  non playable channel click action
	 */
	private OnNonPlayableChannelClickListener mNonPlayableChannelClickListener;
	/**
	 * reponse from keyword search
	 */
	private KeywordSearchModel mKeywordSearchModel;
	
	/**
	 * Holds the linear-title row's "unblocked" position, which the PIN flow sets and the refresh
	 * methods reset.
	 */
	private LinearTitleSearchAdapter titleSearchAdapter;
	private VodTitleSearchAdapter vodTitleSearchAdapter;
	/**
	 * Row index of the last title click, saved so onPinValidationPass can unblock that same row
	 * after the PIN dialog succeeds.
	 */
	private int assetPosition;
	/**
	 * Fetched in onActivityCreated; onResume and onStop fetch it again if it is still null.
	 */
	private TVLChannelManager tvlChannelManager;
	
	/**
	 * Leaves the model and all four lists null, so refresh() hides every section and each count
	 * lookup is skipped.
	 */
	public KeywordSearchLandingFragment() {

	}
	/**
	 * default parametarized constructor
	 * @param keyword keywords
	 * @param keywordSearchResponse search response for given keyword
	 */
	public KeywordSearchLandingFragment(String keyword,KeywordSearchModel keywordSearchResponse) {
		// The response is dereferenced on the next lines, so a null response throws
		// NullPointerException here. The lists are used as returned by the model.
		this.mKeyword = keyword;
		this.mKeywordSearchModel = keywordSearchResponse;
		this.mLinearTitleList = keywordSearchResponse.getLineartitles();
		this.mVodTitleList = keywordSearchResponse.getVodtitles();
		this.mChannelList = keywordSearchResponse.getChannels();
		this.mPeopleList = keywordSearchResponse.getPeople();
		
	}
	/**
	 * @return true if it is vod,flase if linear title
	 */
	public static boolean isTitleVod() {
		// The flag is static and shared by every instance. Only the view-all buttons set it
		// (initially true), and handleClickOnTitle and onPinValidationPass read it to choose
		// between the VOD and linear lists and adapters.
		return isTitleVod;
	}
	/**
	 * @param isvod true if it is vod,flase if linear title
	 */
	public static void setIsTitleVod(boolean isvod) {
		isTitleVod = isvod;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// All three casts must succeed. The first interface the context lacks rethrows a
		// ClassCastException that names all three.
		try{
			mCallback = (OnKeywordSearchActionListener) context;
			mTitleClickListener = (OnTitleClickListener) context;
			mNonPlayableChannelClickListener = (OnNonPlayableChannelClickListener) context;
		}catch(ClassCastException cce){
			throw new ClassCastException(context.toString()
          		   + " must implement OnKeywordSearchActionListener, OnTitleClickListener, OnNonPlayableChannelClickListener");	
		}
	}
	@Override
	public void cleanUpResources() {
		// Drops view, adapter and listener references. The lists, the keyword and the model are
		// kept; the null checks do not change the outcome.
		MsvLog.i(TAG, "cleanUpResources");
		if(null != mSearchMsg){
			mSearchMsg =null;
		}
		if(null != mChannelRecyclerView){
			mChannelRecyclerView = null;
		}
		if(null != mChannelViewAllButton){
			mChannelViewAllButton = null;
		}
		if(null != mLinearTitleRecyclerView){
			mLinearTitleRecyclerView = null;
		}
		if(null != mLinearTitleViewAllButton){
			mLinearTitleViewAllButton= null;
		}
		if(null != mVodTitleRecyclerView){
			mVodTitleRecyclerView = null;
		}
		if(null != mVodTitleViewAllButton ){
			mVodTitleViewAllButton = null;
		}
		if(null != mPeopleRecyclerView){
			mPeopleRecyclerView = null;
		}
		if(null != mPeopleViewAllButton){
			mPeopleViewAllButton= null;
		}
		if(null != mLinearTitleFragmentTitleView){
			mLinearTitleFragmentTitleView = null;
		}
		if(null != mVodFragmentTitleView){
			mVodFragmentTitleView = null;
		}
		if(null != mFragmentChannelView){
			mFragmentChannelView = null;
		}
		if(null != mFragmentPeopleView ){
			mFragmentPeopleView = null;
		}
		if(null != mLinearTitleHeader){
			mLinearTitleHeader= null;
		}
		if(null != mVodTitleHeader ){
			mVodTitleHeader = null;
		}
		if(null != mChannelHeader){
			mChannelHeader = null;
		}
		if(null != mPeopleHeader){
			mPeopleHeader = null;
		}
		if(null != mCallback){
			mCallback = null;
		}
		if(null != mTitleClickListener){
			mTitleClickListener = null;
		}
		if(null != mNonPlayableChannelClickListener ){
			mNonPlayableChannelClickListener = null;
		}
		if(null != channelSearchAdapter ){
			channelSearchAdapter = null;
		}
		if(null != titleSearchAdapter ){
			titleSearchAdapter = null;
		}
		if(null != vodTitleSearchAdapter ){
			vodTitleSearchAdapter = null;
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout has four section containers that use the same child ids, which is why each
		// init method searches within its section view and not within v.
		View v = inflater.inflate(R.layout.keyword_search_fragment, null);
		mSearchMsg =(FIOSTextView) v.findViewById(R.id.search_message);
		// Fills the search_message format string with the keyword.
		mSearchMsg.setText(String.format(getString(R.string.search_message),mKeyword));
		
		mLinearTitleFragmentTitleView = v.findViewById(R.id.fragment_linear_title);
		mVodFragmentTitleView = v.findViewById(R.id.fragment_vod_title);
		mFragmentChannelView = v.findViewById(R.id.fragment_channel);
		mFragmentPeopleView = v.findViewById(R.id.fragment_people);
		
		// The section views have to be found before these calls. refresh() runs last and hides any
		// section whose list is null or empty, whatever the init methods did.
		initLinearTitleComponents(mLinearTitleFragmentTitleView);
		initVodTitleComponents(mVodFragmentTitleView);
		initChannelComponent(mFragmentChannelView);
		initPeopleComponent(mFragmentPeopleView);
		refresh();
		return v;
	}
	
	private void refresh() {
		// A section is visible only if its list is non-null and has at least one item.
		mLinearTitleFragmentTitleView.setVisibility(null != mLinearTitleList && !mLinearTitleList.isEmpty() ? View.VISIBLE:View.GONE);
		mVodFragmentTitleView.setVisibility(null != mVodTitleList && !mVodTitleList.isEmpty() ? View.VISIBLE:View.GONE);
		mFragmentChannelView.setVisibility(null != mChannelList && !mChannelList.isEmpty() ? View.VISIBLE:View.GONE);
		mFragmentPeopleView.setVisibility(null != mPeopleList && !mPeopleList.isEmpty() ? View.VISIBLE:View.GONE);
	}

	/**
	 * @param channelcomponentview channel component
	 */
	private void initChannelComponent(View channelcomponentview) {
		mChannelRecyclerView = (RecyclerView) channelcomponentview
				.findViewById(R.id.scf_recycler_view);
		mChannelViewAllButton = (FIOSButton) channelcomponentview
				.findViewById(R.id.sh_view_all_button);
		mChannelHeader = (TextView) channelcomponentview
				.findViewById(R.id.sh_title);

		// Hidden first; setChannelData shows it only when the total count is over 20.
		mChannelViewAllButton.setVisibility(View.GONE);
		mChannelViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreClicked(SearchENUM.KEYWORD_CHANNEL);
			}
		});
		
		LinearLayoutManager channelLayoutManager = new LinearLayoutManager(
				mContext);
		channelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mChannelRecyclerView.setLayoutManager(channelLayoutManager);
		// Uses the channel views found above, so it must come after those lookups.
		setChannelData();
	}

	/**
	 * Sets the channel data to adapter and callbacks are set for item load,item click	
	 */
	private void setChannelData() {
		try {
			if (null == mChannelList || mChannelList.isEmpty()) {
				mChannelViewAllButton.setVisibility(View.GONE);
			} else {
				// The header uses the model's total channel count, not the list size. With a total
				// of 25, the plural string is used and View All is shown; with 5, the singular
				// string is used and the button stays hidden.
				int count = mKeywordSearchModel.getTotchannels();
				mChannelHeader
						.setText(String.format(count>20 ? getString(R.string.view_all_channels)
								: getString(R.string.view_all_channel),
								count));
				mChannelViewAllButton.setVisibility(count>20 ? View.VISIBLE
						: View.GONE);
			}
		} catch (Exception npe) {
			// Any failure while filling the header is only logged. The adapter below is still
			// created, so the row still shows its items.
			MsvLog.e(TAG, npe.getMessage());
		}
		// Created even when the list is null or empty. Passing this means item clicks come back to
		// OnSearchItemClick.
		channelSearchAdapter = new ChannelSearchAdapter(getActivity(), mChannelList,
				false,this);
		mChannelRecyclerView.setAdapter(channelSearchAdapter);
		mChannelRecyclerView.setOnScrollListener(mChannelScrollListener);
	}
	/**
	 * @param v  search type whose view all link was clicked
	 */
	private void moreClicked(SearchENUM v) {
		// Does nothing when the listener is missing, for example after cleanUpResources.
		if (null != mCallback) {
			// Hands the keyword to the enum constant through setKeyword before the constant goes
			// to the listener.
			v.setKeyword(mKeyword);
			// hasSuggest is always false from this screen; the whole model is passed along.
			mCallback.onKeywordMoreClicked(v,false, mKeywordSearchModel);
		}
	}
	
	/**
	 * Component initialization for Linear Title Component
	 * @param titlecomponentview view component for linear title tile
	 */
	private void initLinearTitleComponents(View titlecomponentview){
		mLinearTitleRecyclerView = (RecyclerView) titlecomponentview
				.findViewById(R.id.tsf_recycler_view);
		mLinearTitleViewAllButton = (FIOSButton) titlecomponentview
				.findViewById(R.id.sh_view_all_button);
		mLinearTitleHeader = (TextView) titlecomponentview
				.findViewById(R.id.sh_title);

		mLinearTitleViewAllButton.setVisibility(View.GONE);
		mLinearTitleViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both title sections send KEYWORD_TITLE, so the static flag is what records that
				// the linear list was chosen.
				setIsTitleVod(false);
				moreClicked(SearchENUM.KEYWORD_TITLE);
			}
		});
		
		try {
			if (null == mLinearTitleList || mLinearTitleList.isEmpty()) {
				mLinearTitleViewAllButton.setVisibility(View.GONE);
			} else {
				// Same threshold as the other sections: a total above 20 gives the plural header
				// and a visible View All button.
				int count = mKeywordSearchModel.getTotlinearcnt();
				mLinearTitleHeader
						.setText(String.format(count>20 ? getString(R.string.view_all_linear_titles)
								: getString(R.string.view_all_linear_title),
								count));
				mLinearTitleViewAllButton.setVisibility(count>20 ? View.VISIBLE
						: View.GONE);
			}
		} catch (Exception npe) {
			MsvLog.e(TAG, npe.getMessage());
		}
		
	
		LinearLayoutManager titleCardrecycylerViewLayoutMgr = new LinearLayoutManager(
				mContext);
		titleCardrecycylerViewLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		mLinearTitleRecyclerView.setLayoutManager(titleCardrecycylerViewLayoutMgr);
		// Passing this means linear-title clicks arrive in OnSearchItemClick.
		titleSearchAdapter =new LinearTitleSearchAdapter(getActivity(), mLinearTitleList,
				false,this);
		mLinearTitleRecyclerView.setAdapter(titleSearchAdapter);
		
	
	}
	
	/**
	 * Component initialization for Vod Title Component
	 * @param titlecomponentview view component for vod title tile
	 */
	private void initVodTitleComponents(View titlecomponentview){
		mVodTitleRecyclerView = (RecyclerView) titlecomponentview
				.findViewById(R.id.tsf_recycler_view);
		mVodTitleViewAllButton = (FIOSButton) titlecomponentview
				.findViewById(R.id.sh_view_all_button);
		mVodTitleHeader = (TextView) titlecomponentview
				.findViewById(R.id.sh_title);

		mVodTitleViewAllButton.setVisibility(View.GONE);
		mVodTitleViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the VOD list as chosen before sending the shared KEYWORD_TITLE type.
				setIsTitleVod(true);
				moreClicked(SearchENUM.KEYWORD_TITLE);
			}
		});
		
		try {
			if (null == mVodTitleList || mVodTitleList.isEmpty()) {
				mVodTitleViewAllButton.setVisibility(View.GONE);
			} else {
				// The VOD total from the model decides both the header string and whether View All
				// is shown.
				int count = mKeywordSearchModel.getTotvodcnt(); 
				mVodTitleHeader
						.setText(String.format(count>20 ? getString(R.string.view_all_vod_titles)
								: getString(R.string.view_all_vod_title),
								count));
				mVodTitleViewAllButton.setVisibility(count>20 ? View.VISIBLE
						: View.GONE);
			}
		} catch (Exception npe) {
			MsvLog.e(TAG, npe.getMessage());
		}

		LinearLayoutManager titleCardrecycylerViewLayoutMgr = new LinearLayoutManager(
				mContext);
		titleCardrecycylerViewLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		mVodTitleRecyclerView.setLayoutManager(titleCardrecycylerViewLayoutMgr);
		vodTitleSearchAdapter =new VodTitleSearchAdapter(getActivity(), mVodTitleList,
				false,this);
		mVodTitleRecyclerView.setAdapter(vodTitleSearchAdapter);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// TVLChannelManager is used as a singleton; the instance is kept for register and remove.
		tvlChannelManager = TVLChannelManager.getInstance();

	}
	
	/**
	 * refresh title list
	 */
	private void refreshTitleList() {
		// Clears any row that a PIN unblocked, then redraws, so that row asks for the PIN again on
		// its next click.
		if(titleSearchAdapter != null){
			titleSearchAdapter.resetPositionUnblocked();
			titleSearchAdapter.notifyDataSetChanged();
		}
	}	
	
	/**
	 * refresh vod title list
	 */
	private void refreshVodTitleList() {
		if(vodTitleSearchAdapter != null){
			vodTitleSearchAdapter.resetPositionUnblocked();
			vodTitleSearchAdapter.notifyDataSetChanged();
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// On return to the screen, both title rows drop any earlier PIN unblock before the channel
		// callback is registered.
		refreshTitleList();
		refreshVodTitleList();
		if (tvlChannelManager == null) {
			tvlChannelManager = TVLChannelManager.getInstance();
		}
		// Registered under TAG with this fragment as the callback; tvlChannelListUpdated then
		// redraws the channel row.
		tvlChannelManager.registerForTVLChannelUpdateCallBack(TAG, this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (tvlChannelManager == null) {
			tvlChannelManager = TVLChannelManager.getInstance();
		}
		// Removes the registration under the same TAG. Because it runs in onStop and not onPause,
		// updates can still arrive while paused.
		tvlChannelManager.removeCallbacks(TAG);
	}
	
	
	/**
	 * Component initialization for People Component
	 * @param peoplecomponentview view component for people tile
	 */
	private void initPeopleComponent(View peoplecomponentview) {
		mPeopleRecyclerView = (RecyclerView) peoplecomponentview
				.findViewById(R.id.spf_recycler_view);
		mPeopleViewAllButton = (FIOSButton) peoplecomponentview
				.findViewById(R.id.sh_view_all_button);
		mPeopleHeader = (TextView) peoplecomponentview
				.findViewById(R.id.sh_title);

		// Hidden until setPeopleData finds a total above 20.
		mPeopleViewAllButton.setVisibility(View.GONE);
		mPeopleViewAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreClicked(SearchENUM.KEYWORD_PEOPLE);
			}
		});
		LinearLayoutManager peopleLayoutManager = new LinearLayoutManager(
				mContext);
		peopleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mPeopleRecyclerView.setLayoutManager(peopleLayoutManager);
		setPeopleData();

	}

	/**
	 * Sets the people data to adapter and callbacks set for peole item load,item click
	 */
	private void setPeopleData() {
		try {
			if (null == mPeopleList || mPeopleList.isEmpty()) {
				mPeopleViewAllButton.setVisibility(View.GONE);
			} else {
				// The model's total people count picks the singular or plural header and the
				// button visibility.
				int count = mKeywordSearchModel.getTotpeoples();
				mPeopleHeader
						.setText(String.format(count>20 ? getString(R.string.view_all_peoples)
								: getString(R.string.view_all_people),
								count));
				mPeopleViewAllButton.setVisibility(count>20 ? View.VISIBLE
						: View.GONE);
			}
		} catch (Exception npe) {
			MsvLog.e(TAG, npe.getMessage());
		}
		// This adapter is only a local variable, so cleanUpResources and tvlChannelListUpdated
		// have no reference to it.
		PeopleSearchAdapter peopleSearchAdapter = new PeopleSearchAdapter(getActivity(),
				mPeopleList, false,this);
		mPeopleRecyclerView.setAdapter(peopleSearchAdapter);
	}

	@Override
	public void tvlChannelListUpdated() {
		// Only the channel row reacts to channel-list updates.
		if(channelSearchAdapter != null)
        	channelSearchAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Handle clicks one channels of suggestion
	 * @param view click view
	 * @param position position of the click
	 */
	private void handleClickOnChannel(View view, int position) {
		Suggest suggest =new Suggest();
		// Set before branching, so the launch source is recorded for both playable and
		// non-playable channels.
		CommonUtils.setLaunchFromValue("onNowCard");
		ImageView mWatchHereImg = (ImageView) view
				.findViewById(R.id.imgPlay);
		// The play icon's tag must be an Integer; a null tag throws NullPointerException on
		// unboxing.
		int tag = (Integer)mWatchHereImg.getTag();
		// tag 0 marks a playable channel
		if(tag == 0) {
			launchVideo(SearchUtils.getProgramFromSearchObject(mChannelList.get(position)));
		} else {
			if(null != mNonPlayableChannelClickListener ){ 
				// The Suggest object is filled only for the non-playable path. Id and text are
				// both the keyword, and disptype and type both use the KEYWORD_CHANNEL display
				// type.
				suggest.setId(mKeyword);
				suggest.setDisptype(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
				suggest.setText(mKeyword);
				suggest.setType(SearchENUM.KEYWORD_CHANNEL.getDisplayType());
				suggest.setFlow(SearchENUM.KEYWORD_CHANNEL.getValue());
				mNonPlayableChannelClickListener.onNonPlayableChannelClick(mChannelList.get(position), mKeyword,SearchENUM.KEYWORD_CHANNEL,false, suggest);
			}

		}
	
	}
	
	/**
	 * Handle clicks one vod and linear title of suggestion
	 * @param view click view
	 * @param position position of the click
	 * @param layoutType type of the click
	 */
	private void handleClickOnTitle(int position, View view, int layoutType) {
		// Saved before any dialog appears, because the PIN result arrives later through
		// onPinValidationPass.
		assetPosition = position;
		// The static flag, not the row that was tapped, decides whether position indexes the VOD
		// list or the linear list.
		if (isTitleVod()) {
			// A blocked title opens the PIN dialog unless its row is the one already unblocked.
			// This fragment is the dialog's listener.
			if (ParentalControlHelper
					.isContentBlockedForOD(SearchUtils.getVodTitleRating(mVodTitleList
							.get(position)), mContext,mVodTitleList
							.get(position).getContenttype())
					&& position != vodTitleSearchAdapter.getPositionUnblocked()) {
				ParentalControlPinDialog adultpdPasscodeDialog = new ParentalControlPinDialog(
						mActivity, this, false);
				adultpdPasscodeDialog.showDialog(2);
			} else {
				// Reached when the title is not blocked, or when it is the row just unblocked by a
				// PIN.
				CommonUtils.setLaunchFromValue("SearchVodTitle");
					if(null != mTitleClickListener){
						mTitleClickListener.onVodTitleClick(mKeyword,mVodTitleList.get(position));
					}
			}
		} else {
			// Both icon tags must be non-null Booleans. They are read before the layoutType check,
			// so every linear click needs them.
			ImageView mWatchHereImg = (ImageView) view
					.findViewById(R.id.imgPlay);
			ImageView mLockImage = (ImageView) view.findViewById(R.id.imgLock);
			boolean islockContentTag = (Boolean)mLockImage.getTag();
			boolean isPlayableTag = (Boolean)mWatchHereImg.getTag();
			// layoutType 1 runs the PIN check and then opens the title through onLinearTitleClick.
			// Any other layoutType plays the title only if the play tag is true, and shows the
			// unsubscribed message if only the lock tag is true; if neither is true, nothing
			// happens.
			if (layoutType == 1) {
				if (null != mLinearTitleList && !mLinearTitleList.isEmpty() &&
						ParentalControlHelper.isLinearContentBlockedGeneric(SearchUtils.getLinearTitleRating(mLinearTitleList
								.get(position)), ParentalControlHelper.isTVContent(mLinearTitleList.get(position).getContenttype()))
						&& position != titleSearchAdapter.getPositionUnblocked()) {
					ParentalControlPinDialog adultpdPasscodeDialog = new ParentalControlPinDialog(
							mActivity, this, false);
					adultpdPasscodeDialog.showDialog(2);
				} else {
					CommonUtils.setLaunchFromValue("SearchLinearTitle");
						if(null != mTitleClickListener){
							mTitleClickListener.onLinearTitleClick(mKeyword,mLinearTitleList.get(position),true);
						}

				}
			}

			else {
			
				if (isPlayableTag) {

					if (null != mLinearTitleList
							&& !mLinearTitleList.isEmpty()
							&& ParentalControlHelper.isLinearContentBlockedGeneric(SearchUtils.getLinearTitleRating(mLinearTitleList
									.get(position)),ParentalControlHelper.isTVContent(mLinearTitleList.get(position).getContenttype()))
							&& position != titleSearchAdapter.getPositionUnblocked()) {
						ParentalControlPinDialog adultpdPasscodeDialog = new ParentalControlPinDialog(
								mActivity, this, false);
						adultpdPasscodeDialog.showDialog(2);
					} else {
						CommonUtils.setLaunchFromValue("SearchLinearTitle");
						// A folded title opens its detail through the listener; any other title
						// starts playback directly.
						if (!SearchUtils.isFoldedTitle(mLinearTitleList
								.get(position))) {
									launchVideo(SearchUtils.getProgramFromSearchObject(mLinearTitleList.get(position),0));
						} else 
							if(null != mTitleClickListener){
								mTitleClickListener.onLinearTitleClick(mKeyword,mLinearTitleList.get(position),true);
								}

						}

				} else if (islockContentTag) {
					// The play tag is false and the lock tag is true, so only the unsubscribed
					// message is shown and nothing plays.
					SearchUtils.showUnsubscribedMsg(getActivity(),1);
				}

			}
		}
		// Runs after every title click, including ones that just opened the PIN dialog. Because
		// onPinValidationPass then unblocks the row, the unblock lasts for one later click: tap
		// blocked row 3, the dialog opens, the PIN passes, row 3 is unblocked, tap row 3 again, it
		// opens, and this reset blocks it again.
		refreshTitleList();
		refreshVodTitleList();
	}
	
	@Override
	public void onPinValidationPass() {
		// Uses the static flag to pick the adapter, then marks the saved row as unblocked and
		// redraws it. The list null checks keep an unused section's adapter from being touched.
		if (isTitleVod()) {
			if (mVodTitleList != null) {
				vodTitleSearchAdapter.setPositionUnblocked(assetPosition);
				vodTitleSearchAdapter.notifyDataSetChanged();
			}

		} else {
			if (mLinearTitleList != null) {
				titleSearchAdapter.setPositionUnblocked(assetPosition);
				titleSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPinValidationFail() {
		// A failed PIN only logs; no row is unblocked, so the next click on that title asks again.
		MsvLog.i(TAG, "onPinValidationFail");
	}

	@Override
	public void OnSearchItemClick(int layoutType, View view, int position,int lisrSize) {
		// lisrSize carries the view type: 2 channels, 3 titles, 4 people
		switch(lisrSize){
		case 4:
			// People results open the asset detail directly, with no parental-control check.
			SearchUtils.launchAssetDetailFromPeople(mPeopleList.get(position)
					, getActivity());
			break;
		case 2:
			handleClickOnChannel(view, position);
			break;
		case 3:
			handleClickOnTitle(position, view, layoutType);
			break;

		}
	}
	
	/**
	 * Launch live tv video
	 * @param program program to launch
	 */
	private void  launchVideo(Program program){
		// The HDMI observer is initialised on every launch, before the HDMI state is read.
		HDMIObserver hdmiObserverVar = HDMIObserver	.getInstance(mContext);
		hdmiObserverVar.init();

		// When HDMI is connected, the alert is shown in place of playback.
		if (!CommonUtils.getHdmiState()) {
			launchPlayer(program);
		} else
			actionOnHdmiPlugged();
	}
	
	/**
	 * Launch player Activity
	 * @param program program
	 */
	private void launchPlayer(Program program){

		HydraChannel liveTvDataItem =null;
		MsvLog.d(TAG, "launchPlayer :: ");
		// A channel is resolved only when the program and its actual service id are both non-null;
		// otherwise the else branch logs and nothing plays.
		if (program != null
				&& program.getActualServiceId() != null) {
			liveTvDataItem = LiveTVUtils
					.getHydraChannelFromProgram(program);
		}

		if (liveTvDataItem != null) {
			// When this flag is true, the status code from VmsBlackboard is shown as an
			// unable-to-play message and playback does not start.
			if (FiosTVApplication.isUSTerriotoriesPlaybackAllowed()) {
				DVRUtils.showUnableToPlayMessage(VmsBlackboard
                        .getInstance().getIsStreamableStatusCode());
			} else {
				// The channel is recorded as recently watched before live TV is started with the
				// "FiOS.search" source.
				CommonUtils.setRecentlyWatchedChannel(liveTvDataItem);
				StartLiveTV.getInstance().startLiveTV(getActivity(),  liveTvDataItem,false,"FiOS.search");
			}
		}

		else {

			MsvLog.d(TAG,
					"Failed to stream program due to insufficient data");
		}
	}
	@Override
	public void actionOnHdmiPlugged() {
		// Also called directly from launchVideo when the HDMI state reports connected.
		SearchUtils.showHdmiAlertDialog(getActivity());

	}
	/**
	 * Unplugging needs no action on this screen.
	 */
	@Override
	public void actionOnHdmiUnplugged() {
		
	}
	/**
	 * Both command callbacks only log and do not change any state.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		MsvLog.i(TAG, "onCommandSuccess");
	}
	@Override
	public void onCommandError(Command c, Exception e) {
		MsvLog.i(TAG, "onCommandSuccess");
	}
	
	
}
