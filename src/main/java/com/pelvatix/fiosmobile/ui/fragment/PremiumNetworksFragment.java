/*
 * Shows the curated on-demand content of one premium network. onCreate reads the network id, name
 * and branding from the fragment arguments. onActivityCreated binds the views and, when no
 * categories are held yet, runs GetODPremiumCuratedListForChannelCmd with this fragment as its
 * listener. On success the fragment stores the categories and logo URLs, fills a
 * CuratedMultidirectionalAdapter and shows a browse-all button for each content type found; on
 * error it hands the exception to onDataLoadError. Pull to refresh reruns the same command, and
 * scrolling or resuming resets the adapter's parental-control unblocked row.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetODPremiumCuratedListForChannelCmd;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.MovieListFragment;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvEpisodeListFragment;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.adapter.CuratedMultidirectionalAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class is used to set UI for a premium network in OnDemand Module
 *
 */
public class PremiumNetworksFragment extends OnDemandBaseFragment implements CommandListener,
		View.OnClickListener, ParentalControlPinResponseListener, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

	/**
	 * TAG for this class
	 */
	protected static final String CLASSTAG = "OnDemandFeaturedFragment";

	/**
	 * Premium Networks
	 */
	public static enum PREMIUM_NETWORKS {
        Encore,
        Starz
    }

	/**
	 * Argument keys: onCreate reads the id, name and branding under these keys, and
	 * PREMIUM_BRANDING is reused when forwarding branding to the browse-all fragments.
	 */
	public static final String PREMUIM_NTW_NAME = "networkName";
	public static final String PREMUIM_NTW_ID = "networkId";
	public static final String PREMUIM_JSON_KEY = "jsonKey";
	public static final String PREMIUM_BRANDING = "branding";
	/**
	 * Handler which handles the swipe refresh
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only signal acted on: it stops the swipe spinner, but only while
			// the list view is still bound, since cleanUpLocalResources nulls it.
			if (msg.what == 1 && mSwipeToRefreshListView != null) {
				mSwipeLayout.setRefreshing(false);
			}
			super.handleMessage(msg);
		}
	};

	/** Application's Activity instance */
	private Activity mActivity;
	/** The list of categories to display */
	private List<CategoryGroup> mCategoryList;

	/** Adapter to set the data for content in the list */
	private CuratedMultidirectionalAdapter mCuratedListAdapter;
	/**
	 * Network id used for the feed command, the adapter, the music-choice check and as both
	 * GenericProdID and networkID in browse-all arguments.
	 */
	private String mNetworkId;
	private String mNetworkName;
	/**
	 * The empty default is replaced in onCreate by Bundle.getString, which yields null when the
	 * key is absent.
	 */
	private String mPremiumBranding = "";
	/**  Weak reference of PremiumNetworksFragment instance */
	private WeakReference<PremiumNetworksFragment> referencePremiumNetworksFragment;
	private ImageView networkLogo;// Network logo
	/**
	 * Relative logo path from the last successful command; it is kept across view recreation so
	 * initComponents can reload the logo without refetching.
	 */
	private String mLogoUrl;
	private LinearLayout pBarLoading;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView emtptyList;
	/**
	 * The Pull to Load Widget
	 */
	private ListView mSwipeToRefreshListView;
	/**
	 * Small network image URL from the command, passed into the adapter.
	 */
	private String mNTWSmlImgUrl;
	private RelativeLayout mBrowseAllParentView;
	private View mDividerView;
	private TextView browseAllMovies;
	private TextView browseAllTVShows;
	private ImageView iv_divider_browse_movies;
	private ImageView iv_divider_browse_tv;

	public PremiumNetworksFragment(){
		setID("od_premium");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrackingUtils.setCurrentPage(new OmniNames("on demand premium networks"));
		super.onActivityCreated(savedInstanceState);
		CommonUtils.setLaunchFromValue("on demand network");
		TrackingHelper.trackPageLoad();
		MsvLog.i(CLASSTAG, "onActivityCreated called..................");
		// The command callbacks check this reference and ignore results once cleanUpLocalResources
		// has set it to null.
		referencePremiumNetworksFragment = new WeakReference<PremiumNetworksFragment>(
				PremiumNetworksFragment.this);
		// A failure while binding views is logged instead of crashing the screen.
		try {
			initComponents();
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, "exception occured while initilizating the component" + e.getMessage());
		}
		// Stops any refresh spinner still showing when the view is rebuilt.
		mSwipeToRefreshHandler.sendEmptyMessage(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MsvLog.i(CLASSTAG, "onCreate called..................");
		FiosTVApplication.getAppInstance().setChildFragment(true);
		// Arguments must be set before the fragment is created, or getArguments returns null here.
		mNetworkId = getArguments().getString(PREMUIM_NTW_ID);
		mNetworkName = getArguments().getString(PREMUIM_NTW_NAME);
		mPremiumBranding = getArguments().getString(PREMIUM_BRANDING);
	}

	/**
	 * Initialize the resources for all components 
	 */
	private void initComponents() {
		mActivity = getActivity();
		// Views are looked up through the activity, so the inflated layout must already be
		// attached, which holds by the time onActivityCreated runs.
		FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(mNetworkName);
		mSwipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.od_swipe_container);
		mSwipeLayout.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);
		mSwipeLayout.setOnRefreshListener(this);

		mSwipeToRefreshListView = (ListView) mActivity.findViewById(R.id.ptr_list);
		emtptyList = (TextView) mActivity.findViewById(R.id.txt_list_empty);
		pBarLoading = (LinearLayout) mActivity.findViewById(R.id.pBar_loading);
		networkLogo = (ImageView) mActivity.findViewById(R.id.img_premium_network);
		mSwipeToRefreshListView.setOnScrollListener(this);

		// mCategoryList survives view destruction because cleanup does not clear it, so a
		// returning fragment repopulates from memory and only a fresh one hides the list and
		// fetches.
		if (mCategoryList == null || mCategoryList.isEmpty()) {
			mSwipeToRefreshListView.setVisibility(View.INVISIBLE);
			downloadContent();
		} else {
			if (mLogoUrl != null) {
				loadChannelLogo(mLogoUrl);
			}
			populateCategoriesData(mCategoryList);
		}
		mBrowseAllParentView = (RelativeLayout)mActivity.findViewById(R.id.browseAllParent);
		mDividerView = mActivity.findViewById(R.id.divider_view);
		browseAllMovies = (TextView)mActivity.findViewById(R.id.browseAllMovies);
		 browseAllTVShows = (TextView)mActivity.findViewById(R.id.browseAllTV);
		// For channels accepted by CommonUtils.isMusicChoiceChannel, the movies button is
		// relabelled with the browse-all-videos string.
		if (!TextUtils.isEmpty(mNetworkId) && CommonUtils.isMusicChoiceChannel(mNetworkId)) {
			browseAllMovies.setText(mActivity.getResources().getString(R.string.browse_all_videos));
		}
		browseAllMovies.setOnClickListener(this);
		browseAllTVShows.setOnClickListener(this);
		iv_divider_browse_movies = (ImageView)mActivity.findViewById(R.id.divider_browseAllMovies);
		iv_divider_browse_tv = (ImageView)mActivity.findViewById(R.id.divider_browseAllTV);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MsvLog.i(CLASSTAG, "onCreateView called..................");
		return inflater.inflate(R.layout.ondemand_premium_network, container, false);
	}

	/**
	 * Call feed download to get content
	 */
	private void downloadContent() {
		// A Handler created on the main thread posts the command to the main looper, so it
		// executes after the current lifecycle callback returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				GetODPremiumCuratedListForChannelCmd cmd = new GetODPremiumCuratedListForChannelCmd(
						mNetworkId, PremiumNetworksFragment.this);
				cmd.execute();
			}
		});
	}

	/**
	 * This method used to set data to adapter
	 * 
	 * @param categoryList
	 *            - the list containing the data
	 */
	protected void populateCategoriesData(final List<CategoryGroup> categoryList) {
		MsvLog.i(CLASSTAG, "Inside  populateCategoriesData .....");
		// A null or empty list hides the list and shows the empty text; the loading bar is hidden
		// in both branches.
		if (categoryList == null || categoryList.isEmpty()) {
			mSwipeToRefreshListView.setVisibility(View.GONE);
			emtptyList.setVisibility(View.VISIBLE);
		} else {
			mCuratedListAdapter = new CuratedMultidirectionalAdapter(mActivity, categoryList,
					6,mNTWSmlImgUrl,mNetworkId,mPremiumBranding);
			mSwipeToRefreshListView.setAdapter(mCuratedListAdapter);
		}
		pBarLoading.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroyView() {
		// References are released before the superclass tears down the view.
		cleanUpLocalResources();
		super.onDestroyView();

	}

	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames("on demand premium networks"));
		super.onResume();
		// On the first resume the list is usually still null, so the buttons appear only after
		// onCommandSuccess calls this again.
		updateBrowseButtonVisibility();
		if (mCuratedListAdapter != null) {
			if (mCategoryList != null && !mCategoryList.isEmpty()) {
				mCuratedListAdapter.setCategoryList(mCategoryList);
				mCuratedListAdapter.notifyDataSetChanged();
			}

		}
		// The rating-updated flags are consumed here, and refreshPCInList then redraws the rows
		// with the unblocked position reset.
		if (FiosTVApplication.isRatingUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
			FiosTVApplication.setParentalControlRatingUpdated(false);
		}
		refreshPCInList();
	}

	/**
	 * This method is to clean up resources
	 */
	public void cleanUpLocalResources() {
		try {
			// The adapter and view references are dropped, but mCategoryList, mLogoUrl and
			// mCuratedListAdapter stay for reuse by the next initComponents and onResume.
			if (mSwipeToRefreshListView != null) {
				mSwipeToRefreshListView.setAdapter(null);
				mSwipeToRefreshListView = null;
			}
			referencePremiumNetworksFragment = null;
			pBarLoading = null;
			mActivity = null;
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
	}

	@Override
	public void onCommandSuccess(Command c) {
		// Results are ignored once the fragment has been cleaned up or is no longer visible,
		// because the views they touch may be gone.
		if (referencePremiumNetworksFragment != null && referencePremiumNetworksFragment.get().isVisible()) {
			mSwipeToRefreshHandler.sendEmptyMessage(1);
			mSwipeToRefreshListView.setVisibility(View.VISIBLE);

			if (c instanceof GetODPremiumCuratedListForChannelCmd) {
				mCategoryList = ((GetODPremiumCuratedListForChannelCmd) c).getCategoryList();
				mLogoUrl = ((GetODPremiumCuratedListForChannelCmd) c).getNTWLogoUrl();
				mNTWSmlImgUrl = ((GetODPremiumCuratedListForChannelCmd) c).getNTWSmlImgUrl();
				if (referencePremiumNetworksFragment != null && referencePremiumNetworksFragment.get().isVisible()) {
					// The filtered list is stored back so that onResume and the browse-button
					// check see the same content as the adapter.
					mCategoryList = removeNullContentList(mCategoryList);
					populateCategoriesData(mCategoryList);
					if (mLogoUrl != null) {
						loadChannelLogo(mLogoUrl);
					}
					updateBrowseButtonVisibility();
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Stops the spinner so it is not left running while the fragment is paused.
		mSwipeToRefreshHandler.sendEmptyMessage(1);
		super.onPause();
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		if (referencePremiumNetworksFragment != null && referencePremiumNetworksFragment.get().isVisible()) {
			mSwipeToRefreshHandler.sendEmptyMessage(1);
			mSwipeToRefreshListView.setVisibility(View.VISIBLE);
			if (pBarLoading != null) {
				pBarLoading.setVisibility(View.GONE);
			}
			// Error display is delegated to the base class together with the empty-list text view.
			onDataLoadError(e, emtptyList);
		}
	}

	/**
	 * Loads channel logo
	 *
	 * @param logoURL
	 *            - the logo URL for channel thumbnail
	 */
	private void loadChannelLogo(String logoURL) {
		// The logo URL is the configured image base URL with the relative path appended; for
		// example, base "B/" and path "x.png" load "B/x.png".
		String assetBaseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				FiosTVApplication.getAppContext(), "vod_network_image_lib_base_url");
		FiOSVollyHelper.loadImage(assetBaseUrl + logoURL, networkLogo,
				-1, -1);
	}

	/**
	 * Execute the @MovieListFragment flow to handle on click of browse all
	 */
	private void handleClickOnBrowseAllMovies() {
		// Arguments for the movie list: the network id is passed under both GenericProdID and
		// networkID, titled with the network name and sorted by Original Release Date.
		Bundle args = new Bundle();
		MovieListFragment movieListFragment = new MovieListFragment();
		args.putInt("request", 703);
		args.putString("GenericProdID", mNetworkId);
		args.putString("title", mNetworkName);
		args.putBoolean("isChildFragment", true);
		args.putString("filter", "Original Release Date");
		args.putInt("type", 6);
		args.putString("offerType", "SUB");
		args.putBoolean("isShowLogo", true);
		args.putString("networkID", mNetworkId);
		args.putString(PremiumNetworksFragment.PREMIUM_BRANDING,mPremiumBranding);

		// Music-choice channels also pass their id under networkSplHandling.
		if(CommonUtils.isMusicChoiceChannel(mNetworkId)){
			args.putString("networkSplHandling", mNetworkId);
		}
		movieListFragment.setArguments(args);
		if(getActivity() instanceof HomeActivity){
			((HomeActivity)getActivity()).resetSelectedTab();
		}
		((HomeActivity)getActivity()).replaceFragment(R.id.fragment_content, movieListFragment, "Premium", true);
	}

	/**
	 * Execute the @TvEpisodeListFragment flow to handle on click of browse all
	 */
	private void handleClickOnBrowseAllTV() {
		// The same arguments as the movie flow, without the music-choice extra, opening the TV
		// episode list.
		Bundle args = new Bundle();
		TvEpisodeListFragment tvListFragment = new TvEpisodeListFragment();
		args.putInt("request", 703);
		args.putString("GenericProdID", mNetworkId);
		args.putString("title", mNetworkName);
		args.putBoolean("isChildFragment", true);
		args.putString("filter", "Original Release Date");
		args.putInt("type", 6);
		args.putString("offerType", "SUB");
		args.putBoolean("isShowLogo", true);
		args.putString("networkID", mNetworkId);
		args.putString(PremiumNetworksFragment.PREMIUM_BRANDING,mPremiumBranding);
		tvListFragment.setArguments(args);
		if(getActivity() instanceof HomeActivity){
			((HomeActivity)getActivity()).resetSelectedTab();
		}
		((HomeActivity)getActivity()).replaceFragment(R.id.fragment_content, tvListFragment, "Premium", true);
	}

	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		if (R.id.browseAllMovies == viewID) {
			handleClickOnBrowseAllMovies();
		} else if (R.id.browseAllTV == viewID) {
			handleClickOnBrowseAllTV();
		}
	}

	private void updateBrowseButtonVisibility() {
		// Buttons are only ever made visible here, never hidden; for example, category types MOV
		// and SPORT show the parent, the divider and the movies button with its divider, but not
		// the TV button.
		if(mCategoryList != null && !mCategoryList.isEmpty()){
			for (CategoryGroup category : mCategoryList) {
				if("MOV".equalsIgnoreCase(category.getType())){
					mBrowseAllParentView.setVisibility(View.VISIBLE);
					mDividerView.setVisibility(View.VISIBLE);
					browseAllMovies.setVisibility(View.VISIBLE);
					iv_divider_browse_movies.setVisibility(View.VISIBLE);
				}
				if("TVS".equalsIgnoreCase(category.getType())){
					mBrowseAllParentView.setVisibility(View.VISIBLE);
					mDividerView.setVisibility(View.VISIBLE);
					browseAllTVShows.setVisibility(View.VISIBLE);
					iv_divider_browse_tv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onPinValidationPass() {
		super.onPinValidationPass();
		// After a correct PIN, the rows are redrawn so that unlocked content appears.
		if(mCuratedListAdapter != null){
			mCuratedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPinValidationFail() {
		super.onPinValidationFail();
	}
	/**
	 * To refresh premium network when pull to refresh done
	 */
	@Override
	public void onRefresh() {
		// The spinner is switched off, the command is queued, the colours change and the spinner
		// is switched on again; it stays on until a command callback sends message 1.
		mSwipeLayout.setRefreshing(false);
		downloadContent();
		mSwipeLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
				R.color.swipe_red, R.color.swipe_blue);
		mSwipeLayout.setRefreshing(true);
		refreshPCInList();
	}

	/**
	 * To reset the position of unblocked PC list item
	 */
	public void refreshPCInList() {
		if (mCuratedListAdapter != null) {
			mCuratedListAdapter.resetPositionUnblocked();
			mCuratedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This only acts while the adapter reports an unlocked row and allows a refresh.
		if (mCuratedListAdapter != null && mCuratedListAdapter.getUnLockedParentPos() != -1
				&& mCuratedListAdapter.isListCanRefresh()) {
			// The unlocked row is relocked once it scrolls out of view; for example, with
			// firstVisibleItem 3 and visibleItemCount 4, rows 3 to 6 are visible, so position 2 or
			// 7 triggers a reset, and setListCanRefresh(false) prevents repeats until the adapter
			// enables it again.
			if (mCuratedListAdapter.getUnLockedParentPos() < firstVisibleItem
					|| mCuratedListAdapter.getUnLockedParentPos() > (firstVisibleItem + visibleItemCount) - 1) {
				mCuratedListAdapter.resetPositionUnblocked();
				mCuratedListAdapter.notifyDataSetChanged();
				mCuratedListAdapter.setListCanRefresh(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MsvLog.i(CLASSTAG, "onScrollStateChanged");
	}
}
