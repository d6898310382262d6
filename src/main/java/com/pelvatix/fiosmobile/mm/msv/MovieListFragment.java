/*
 * Shows an on-demand movie catalogue as either a list or a grid inside a ViewFlipper. It fetches
 * the catalogue page by page through GetODMovieListCmd or, when a filter string is set, through
 * GetODMovieAssetsByFilterCmd. init reads the launch arguments, onActivityCreated restores the
 * saved list/grid choice and starts the first download, and onCommandSuccess stores the returned
 * category list and menus before UpdateContentItemsTask merges the items and calls
 * populateCategoriesData to bind adapters. Genre, filter, sort and network drop-downs are rebuilt
 * from option rows in MSVDatabaseAccessLayer, and drop-down and FilterActivity selections go
 * through checkFilterResponse, which stores the choice under a "MOV"-prefixed key and reloads from
 * page 1.
 */
package com.pelvatix.fiosmobile.mm.msv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.command.impl.GetODMovieAssetsByFilterCmd;
import com.pelvatix.fiosmobile.command.impl.GetODMovieListCmd;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.mm.msv.data.FilterAdapterModel;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.mm.msv.data.Genre;
import com.pelvatix.fiosmobile.mm.msv.data.MoviePreferenceState;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.FilterActivity;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.FilterDropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.ODMovieTvShowsGridAdapter;
import com.pelvatix.fiosmobile.ui.adapter.ODMovieTvShowsListAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as scroll listener for both the list and the grid, click handler for toggles, drop-down
 * anchors and filter buttons, receiver of command results and parental PIN outcomes, and
 * pull-to-refresh listener for both swipe containers.
 */
public class MovieListFragment extends OnDemandBaseFragment implements
		AbsListView.OnScrollListener, View.OnClickListener, CommandListener,
		ParentalControlPinResponseListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Log tag for the MsvLog calls made by this class.
	 */
	private static final String CLASSTAG = MovieListFragment.class
			.getSimpleName();

	/**
	 * Wraps the list view; it and the grid wrapper both report to onRefresh, and
	 * mSwipeToRefreshHandler stops both spinners together.
	 */
	private SwipeRefreshLayout mSwipeListLayout;
	private SwipeRefreshLayout mSwipeGridLayout;
	public final static String SORT_OPTION_SELECTED = "SORT";

	/**
	 * Compared in onClick(String, String): only this value flips between list and grid, while any
	 * other value just refreshes the drop-down texts.
	 */
	public final static String VIEW_OPTION_SELECTED = "VIEW";
	public final static String FILTER_OPTION_SELECTED = "FILTER";
	/**
	 * Request code for FilterActivity; onActivityResult ignores results that carry any other code.
	 */
	private static final int FILTER_OPTION = 1001;

	/**
	 * Becomes the same object as mSwipeToRefreshGrid once onCreateView runs, so the two names are
	 * aliases; listview likewise aliases mSwipeToRefreshList.
	 */
	private GridView gridview;
	private ListView listview;
	private ListView mSwipeToRefreshList;
	private GridView mSwipeToRefreshGrid;

	private ImageView mListImageView;
	private ImageView mGridImageView;
	private View mDividerView;
	private View mHeaderLayout;
	private LinearLayout mRefreshLayout;
	/**
	 * Last heights computed by getDropDownHeight; the second is the space below the header that
	 * caps list-style drop-downs.
	 */
	private int dropDownFilterHeight;
	private int dropDownLargeCategoryHeight;

	private ODMovieTvShowsListAdapter listAdapter;
	private ODMovieTvShowsGridAdapter gridAdapter;
	private String mCategoryId;
	private String mTitle;
	/**
	 * Read from the "isShowLogo" argument only when updateHeaderLogo runs; it also decides whether
	 * the next-page footer gets its loading text.
	 */
	private boolean isShowLogo = false;
	private LinearLayout itemLoading;
	private TextView txtListIsEmpty;
	private LinearLayout loadingAnimation;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mMoviePopUpWindow;
	/**
	 * Width in pixels shared by the popup and the outside-touch test; getDropDownWidth recomputes
	 * it on each showDropDown call.
	 */
	private int mDropDownItemWidth;
	private DropDownAdapter mGenreFilterAdapter;
	/**
	 * Display name of the selected genre, sent as the genre string in every FilterModel built
	 * here.
	 */
	private String categoryName = null;
	/**
	 * networkName holds the current network choice, while tmpNetworkName holds the one last shown
	 * or applied; checkFilterResponse compares the incoming network with tmpNetworkName to decide
	 * whether anything changed.
	 */
	private String networkName = "ALL";
	private String tmpNetworkName = "ALL";

	private LinearLayout mFilterLinearView;
	private FilterDropDownAdapter mFilterFilterAdapter;
	/**
	 * Genre id that forms the "MOV" + id key for stored sort options and the Genre part of
	 * mFilterValues; "MOV" alone is mapped to "0" when sent. Separate from mCategoryId, which is
	 * what GetODMovieListCmd receives.
	 */
	private String categoryId = null;
	private ListView mFilterListView;
	private ListView mSortListView;
	private ListView mGenreListView;
	private ListView mNetworkListView;
	private DropDownAdapter mNetworkFilterAdapter;
	private ListView mOptionListView;
	private DropDownAdapter mOptionFilterAdapter;
	/**
	 * Adapters of the drop-down last shown, kept so setFilterPopup can resize the open popup after
	 * a configuration change.
	 */
	private DropDownAdapter mSelectedDropDownAdapter;
	private FilterDropDownAdapter mSelectedFilterAdapter;
	/**
	 * Committed selections in the filter panel, stored as row indexes into mFilterCategoryList
	 * with header rows counted; they stay -1 until initFilterPopup finds a row matching the stored
	 * option.
	 */
	private int mViewPos = -1;
	private int mStarPos = -1;
	private int mMpaaRating = -1;
	/**
	 * Inclusive index ranges of each section in mFilterCategoryList, set by initFilterPopup and
	 * used to route a tapped row to its section.
	 */
	private int mViewStartIndex = -1;
	private int mViewEndIndex = -1;
	private int mStarsStartIndex = -1;
	private int mStarsEndIndex = -1;
	private int mMpaaStartIndex = -1;
	private int mMpaaEndIndex = -1;

	/**
	 * Pending selections while the filter panel is open: handleFilterClick copies the committed
	 * indexes in, row clicks and Reset change them, and only Apply copies them back.
	 */
	private int mTempMpaaRating;
	private int mTempStarDefault;
	private int mTempViewValue;

	private ViewFlipper flipper = null;

	private MSVDatabaseAccessLayer dbAcess = null;
	/**
	 * True while a pull-to-refresh reload is in flight: the full-screen loading animation stays
	 * hidden and the next command success clears the old data before new items are merged.
	 */
	private boolean isCallFromPTR;

	private UserPrefManager userPrefManager;
	private MoviePreferenceState moviePreferenceState;

	private DropDownAdapter mSortFilterAdapter;

	private Button mBtnApply;
	private Button mBtnReset;

	private View mGenreView = null;
	private View mFilterView = null;
	private View mSortView = null;
	private View mNetworkView = null;
	private TextView mGenreTextView = null;
	private TextView mViewTextView = null;
	private TextView mMovieRatingTextView = null;
	private ImageView mRatingImageView = null;
	private TextView mSortTextView = null;
	private TextView mNetworkTextView = null;
	private TextView mOptionTextView = null;
	private TextView mTxtLoadMore = null;
	private LinearLayout layout_viewfilter = null;

	/**
	 * Row of the selected genre in mGenreList; createFilterModel reads the genre's filter value at
	 * this index.
	 */
	private int mGenereListItemPosition = 1;
	private int mNetworkListItemPosition = 0;
	private int mOptionListItemPosition = 0;

	// Premium networks view id
	private ImageView mImgPremiumNetwork;
	protected boolean isPremiumCatSet = false;
	private boolean isChildFragment = false;

	private ImageView filterImageView = null;

	/**
	 * Launch type from the "type" argument, default 1; it picks the menu id for option lookups,
	 * and TYPE 6 takes genres from the network menu list instead of the top-level menu.
	 */
	private int TYPE = 1;

	/**
	 * Current filter values shown in the filter header; mRatingValue uses "0" for all star
	 * ratings.
	 */
	private String mMediaFormatFilter = null;
	private String mRatingValue = "0";
	private String mFilterRatingMPAA = null;
	private String mSortOption = null;
	/**
	 * View type from the "viewType" argument; 12 hides the genre drop-down and, with TYPE 6 or 7,
	 * disables genre in every FilterModel.
	 */
	private int mViewType;
	/**
	 * True when the popup holds the filter panel rather than a simple list; width and height are
	 * computed differently for each.
	 */
	private boolean mFilter = false;
	/**
	 * Category groups from the last command; only element 0 is read for items, ids, page counts
	 * and network images.
	 */
	private List<CategoryGroup> mCategoryList = null;
	/**
	 * Items shown in the list or grid, accumulated across pages by UpdateContentItemsTask.
	 */
	private List<FeaturedMovie> mContentItems = null;

	private List<String> mSortCategoryList;
	private List<String> mGenreCategoryList;
	private List<FilterAdapterModel> mFilterCategoryList;

	/**
	 * Paging state: mPageNumber is the page last requested starting at 1, mTotalAvailablePages
	 * comes from the category's page count, and mLoadingNextPage blocks a second request until
	 * populateCategoriesData or an error clears it.
	 */
	private int mPageNumber = 1;
	private int mTotalAvailablePages = 1;
	private boolean mLoadingNextPage = false;
	/**
	 * Filter string sent with GetODMovieAssetsByFilterCmd; null selects the plain
	 * GetODMovieListCmd download for the first and all later pages.
	 */
	private String mFilterValues = null;
	/**
	 * Number of items in page 1, kept so onDestroyView can trim the cached items back to the first
	 * page.
	 */
	private int firstPageAssetsCnt = 0;
	private List<String> mNetworkCategoryList;
	/**
	 * Filter values paired index by index with the names in mNetworkCategoryList.
	 */
	private List<String> mNetworkCategoryListValues;
	private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			MsvLog.i(CLASSTAG, "onDismiss");
		}
	};
	/**
	 * Menu id passed with every option lookup; initFilterOptions sets it from TYPE and keeps the
	 * old value for other types.
	 */
	private String menuID = "MenuItemODM";
	private ArrayList<FilterMenuItemData> filterViewOptions = null;
	private ArrayList<FilterMenuItemData> filterSortOptions = null;
	private ArrayList<FilterMenuItemData> filterStarRatingOptions = null;
	private ArrayList<FilterMenuItemData> filterMPAARatingOptions = null;
	/**
	 * Genre and network menu items taken from the menus returned by the list command.
	 */
	private List<FilterMenuItemData> mGenreList = null;
	private List<FilterMenuItemData> mNetworksList = null;
	/**
	 * Last sort row chosen, so picking the same row again is not tracked a second time.
	 */
	private int lastSelectedSortFilter = 0;
	/**
	 * mResetFilterRequired is true while the active filters differ from the defaults;
	 * onDestroyView copies it into mResetFilter so the recreated view clears its menus, restores
	 * the default sort options and downloads afresh. downloadContent clears both.
	 */
	private boolean mResetFilter = false;
	private boolean mResetFilterRequired=false;
	/**
	 * Genre id the fragment was opened with; checkForDefaultFilterChange treats only this id as
	 * the default genre, and a pending reset returns categoryId to it.
	 */
	private String masterCategoryID = "0";
	/**
	 * Values from the last tracked filter change; a filter field is put in the tracking string
	 * only when it differs from these.
	 */
	private String orgRatingValue = "all";
	private String orgMediaFormatFilter = "all";
	private String orgMpaaRating = "all";
	/**
	 * Network id from the arguments, "0" when none; any other value overrides the network part of
	 * the filter string in checkFilterResponse.
	 */
	private String mNetworkID = "0";
	private String mBranding="FXV";
	/**
	 * Set in init when a network passing isMusicChoiceChannel also carries the
	 * "networkSplHandling" argument; the first successful list download then only supplies menus
	 * and a filtered download follows.
	 */
	private boolean isGenreRequired = false;

	/**
	 * Total item count when the last next-page request fired; a new request needs at least this
	 * many items, so repeated scroll-state events at the same end do not fire again, and -1 lets
	 * the first one through.
	 */
	private int previousonScrollStart = -1;

	/**
	 * Gives this fragment the "movies_fragment" id through the base class.
	 */
	public MovieListFragment() {
		setID("movies_fragment");
	}

	protected MovieListFragment(boolean displayHeader) {
	}

	/**
	 * dbAcess must be set before init, since init can call updateFilterForMC, which writes sort
	 * options through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbAcess = MSVDatabaseAccessLayer.getInstance();
		init();
	}

	/**
	 * Picks the menu id from TYPE, leaving it unchanged for types other than 1, 6 and 7, and
	 * reloads the view, sort, star and MPAA option lists; initFilterPopup and initSortPopup build
	 * their rows from these lists, and onBroadcastReceived calls this again when fresh filter data
	 * arrives.
	 */
	private void initFilterOptions() {
		switch (TYPE) {
		case 1:
			menuID = "MenuItemODM";
			break;
		case 6:
			menuID = "MenuItemNTWM";
			break;

		case 7:
			menuID = "MenuItemFM";
			break;
		}
		filterViewOptions = dbAcess
				.getFilterOptions(
						18,
						menuID);
		// The filter icon is only usable once view options and categories are available
		if (!filterViewOptions.isEmpty()
				&& mCategoryList != null && !mCategoryList.isEmpty()) {
			if (filterImageView != null)
				filterImageView.setEnabled(true);
		} else {
			if (filterImageView != null)
				filterImageView.setEnabled(false);
		}
		// Sort options for this menu; an empty result hides the sort anchor in initSortPopup.
		filterSortOptions = dbAcess
				.getFilterOptions(
						19,
						menuID);

		filterStarRatingOptions = dbAcess
				.getFilterOptions(
						20,
						menuID);

		filterMPAARatingOptions = dbAcess
				.getFilterOptions(
						21,
						menuID);
	}

	/**
	 * Shows or hides the genre anchor and rebuilds its list from mGenreList. It also sets
	 * categoryName from the genre matching the first category's id and selects the row whose
	 * filter value equals categoryId, falling back to row 0.
	 */
	private void initGenrePopup() {
		mGenreView = getActivity().findViewById(R.id.genre);
		if (mGenreView != null) {

			// For view type 12 the genre anchor is hidden and nothing else is built.
			if (mViewType == 12) {
				getActivity().findViewById(R.id.genre).setVisibility(View.GONE);
			} else {
				if (mGenreList != null && !mGenreList.isEmpty()) {

					getActivity().findViewById(R.id.genre).setVisibility(
							View.VISIBLE);

					mGenreTextView = (TextView) getActivity().findViewById(
							R.id.genre_text_view);
					mGenreView.setOnClickListener(this);

					mGenreListView = (ListView) mLayoutInflater.inflate(
							R.layout.drop_down_list_view, null);

					mGenreFilterAdapter = new DropDownAdapter(getActivity());
					mGenreCategoryList = new ArrayList<String>();
					// Names go into the drop-down in mGenreList order, so a row position equals
					// the index into mGenreList that createFilterModel reads later.
					for (FilterMenuItemData category : mGenreList) {
						if (mCategoryList != null && !mCategoryList.isEmpty()) {
							if (category.getFilterValue().equalsIgnoreCase(
									mCategoryList.get(0).getId())) {
								categoryName = category.getName();
							}
						}
						mGenreCategoryList.add(category.getName());
					}
					mGenreFilterAdapter.setList(mGenreCategoryList);
					mGenreListView.setAdapter(mGenreFilterAdapter);
					mGenreListView
							.setOnItemClickListener(mOnGenreDropDownItemClicked);
					int mPos = 0;
					mGenereListItemPosition = -1;
					// "MOV" means no specific genre, so the search is skipped and the fallback
					// picks row 0; otherwise the first case-insensitive match wins, e.g.
					// categoryId "5" against filter values "0", "3", "5" gives row 2.
					if (!categoryId
							.equalsIgnoreCase("MOV")) {

						for (FilterMenuItemData category : mGenreList) {
							if (category.getFilterValue().equalsIgnoreCase(
									categoryId)) {

								mGenereListItemPosition = mPos;
								break;
							}
							mPos++;
						}

					}
					if (mGenereListItemPosition == -1) {
						mGenereListItemPosition = 0;
					}
					mGenreTextView.setText(mGenreCategoryList
							.get(mGenereListItemPosition));
				} else {
					getActivity().findViewById(R.id.genre).setVisibility(
							View.GONE);
				}
			}
		}
	}

	/**
	 * Builds the filter panel as one flat list: a VIEW header, the view options, a STAR RATINGS
	 * header, the star options, then an MPAA RATINGS header and its options. Example with 2 view,
	 * 3 star and 2 MPAA options: header at 0, views at 1-2, header at 3, stars at 4-6, header at
	 * 7, MPAA from 8. The stored values then mark the committed row in each section and fill the
	 * header texts.
	 */
	@SuppressWarnings("unused")
	private void initFilterPopup() {
		mFilterView = getActivity().findViewById(R.id.filter);
		if (mFilterView != null) {
			if (filterViewOptions == null || filterViewOptions.isEmpty()) {
				getActivity().findViewById(R.id.filter)
						.setVisibility(View.GONE);
			} else {
				getActivity().findViewById(R.id.filter).setVisibility(
						View.VISIBLE);
				mViewTextView = (TextView) getActivity().findViewById(
						R.id.view_text_view);
				mRatingImageView = (ImageView) getActivity().findViewById(
						R.id.rating_image_view);
				mMovieRatingTextView = (TextView) getActivity().findViewById(
						R.id.movie_tv_rating_text_view);
				layout_viewfilter = (LinearLayout) getActivity().findViewById(
						R.id.layout_viewfilter);
				mFilterView.setOnClickListener(this);

				mFilterLinearView = (LinearLayout) mLayoutInflater.inflate(
						R.layout.purchase_filter, null);

				mFilterListView = (ListView) mFilterLinearView
						.findViewById(R.id.list_view);
				mBtnApply = (Button) mFilterLinearView
						.findViewById(R.id.btn_apply);
				mBtnReset = (Button) mFilterLinearView
						.findViewById(R.id.btn_reset);
				mBtnApply.setOnClickListener(this);
				mBtnReset.setOnClickListener(this);

				mFilterFilterAdapter = new FilterDropDownAdapter(getActivity(),
						3);
				mFilterCategoryList = new ArrayList<FilterAdapterModel>();

				// Reloads option lists so the panel reflects the current menu id before any rows
				// are built.
				initFilterOptions();

				// Stored options for the current genre; entries 4, 5 and 6 are read as the media
				// format, star rating and MPAA rating.
				HashMap<Integer, String> sortList = dbAcess
						.getSortOptions("MOV"
								+ categoryId);
				mMediaFormatFilter = sortList
						.get(4);
				mRatingValue = sortList
						.get(5);
				mFilterRatingMPAA = sortList
						.get(6);
				FilterAdapterModel adapterModel = new FilterAdapterModel();
				adapterModel.setIsHeader(true);
				adapterModel.setValue("VIEW");
				mFilterCategoryList.add(adapterModel);
				// Starts at 1 because row 0 is the VIEW header, so mViewPos ends up as the row
				// index of the matching view option.
				int pos = 1;
				mViewStartIndex = mFilterCategoryList.size();
				MsvLog.d("FiOS", filterViewOptions.size() + " ---- "
						+ filterStarRatingOptions.size() + " ----  "
						+ filterMPAARatingOptions.size());
				for (FilterMenuItemData filterMenuItemData : filterViewOptions) {

					MsvLog.d("FiOS", "filterViewOptions  "
							+ filterMenuItemData.getName());

					adapterModel = new FilterAdapterModel();
					adapterModel.setValue(filterMenuItemData.getName());
					mFilterCategoryList.add(adapterModel);
					if (mMediaFormatFilter.equalsIgnoreCase(filterMenuItemData
							.getName())) {
						mViewPos = pos;
					}
					pos++;
				}
				mViewEndIndex = mFilterCategoryList.size() - 1;
				adapterModel = new FilterAdapterModel();
				adapterModel
						.setValue("STAR RATINGS");
				adapterModel.setIsHeader(true);
				mFilterCategoryList.add(adapterModel);
				mStarsStartIndex = mFilterCategoryList.size();
				for (FilterMenuItemData filterMenuItemData : filterStarRatingOptions) {
					MsvLog.d("FiOS", "filterStarRatingOptions  "
							+ filterMenuItemData.getFilterValue());
					adapterModel = new FilterAdapterModel();
					adapterModel.setIsStar(true);
					// The "ALL" star option is stored as "0", the same token mRatingValue uses for
					// all ratings, so the match below and the header text both treat it as all.
					if ("ALL"
							.equalsIgnoreCase(filterMenuItemData
									.getFilterValue())) {
						adapterModel.setValue("0");
					} else {
						adapterModel.setValue(filterMenuItemData
								.getFilterValue());
					}
					mFilterCategoryList.add(adapterModel);
					if (mRatingValue.equalsIgnoreCase(adapterModel.getValue())) {
						mStarPos = mFilterCategoryList.size() - 1;
					}
				}
				mStarsEndIndex = mFilterCategoryList.size() - 1;
				adapterModel = new FilterAdapterModel();
				adapterModel
						.setValue("MPAA RATINGS");
				adapterModel.setIsHeader(true);
				mFilterCategoryList.add(adapterModel);
				mMpaaStartIndex = mFilterCategoryList.size();
				for (FilterMenuItemData filterMenuItemData : filterMPAARatingOptions) {

					MsvLog.d("FiOS", "filterMPAARatingOptions  "
							+ filterMenuItemData.getName());

					adapterModel = new FilterAdapterModel();
					adapterModel.setValue(filterMenuItemData.getName());
					mFilterCategoryList.add(adapterModel);
					if (mFilterRatingMPAA
							.equalsIgnoreCase(filterMenuItemData.getName())) {
						mMpaaRating = mFilterCategoryList.size() - 1;
					}
				}
				mMpaaEndIndex = mFilterCategoryList.size();

				mFilterFilterAdapter.setList(mFilterCategoryList);
				mFilterFilterAdapter.setIsPremium(true);
				mFilterListView.setAdapter(mFilterFilterAdapter);
				// Marks the stored selections as the rows the adapter highlights by default.
				mFilterFilterAdapter.setDefaultPrefsValues(mViewPos, mStarPos,
						mMpaaRating);
				mFilterListView.setOnItemClickListener(mOnFilterDropDownItemClicked);

				String text = dbAcess
						.getFilterType("MOV"
								+ categoryId);
				// Header text reads media format, star-rating image, MPAA rating; a star value of
				// "0" replaces the image with the word "ALL".
				mViewTextView.setText(text + ", ");
				String mDrawableRating = mRatingValue;

				if ("0".equalsIgnoreCase(mDrawableRating)) {
					mRatingImageView.setVisibility(View.GONE);
					mViewTextView.setText(mMediaFormatFilter
							+ ", ALL");
				} else {
					mRatingImageView.setVisibility(View.VISIBLE);
					mRatingImageView
							.setImageResource(ParentalControlHelper
									.getRatingImageIdForFilter(mDrawableRating));
				}
				mMovieRatingTextView.setText(", "
						+ mFilterRatingMPAA);

			}
		}
		
	}

	/**
	 * Shows the sort anchor only when sort options exist; rows are the options' descriptions, and
	 * the header text and mSortOption come from the stored sort display string for the current
	 * genre.
	 */
	@SuppressWarnings("unused")
	private void initSortPopup() {
		mSortView = getActivity().findViewById(R.id.sort);
		if (mSortView != null) {
			if (filterSortOptions == null || filterSortOptions.isEmpty()) {
				getActivity().findViewById(R.id.sort).setVisibility(View.GONE);
			} else {
				getActivity().findViewById(R.id.sort).setVisibility(
						View.VISIBLE);
				mSortTextView = (TextView) getActivity().findViewById(
						R.id.sort_text_view);
				mSortView.setOnClickListener(this);

				mSortListView = (ListView) mLayoutInflater.inflate(
						R.layout.drop_down_list_view, null);

				mSortFilterAdapter = new DropDownAdapter(getActivity());
				mSortCategoryList = new ArrayList<String>();
				for (int i = 0; i < filterSortOptions.size(); i++) {
					mSortCategoryList.add(filterSortOptions.get(i)
							.getDescription());
				}

				mSortFilterAdapter.setList(mSortCategoryList);
				mSortListView.setAdapter(mSortFilterAdapter);
				mSortListView.setOnItemClickListener(mOnSortDropDownItemClicked);

				String text = dbAcess
						.getSortDisplayStringForSortViewInMovieorTVEpisodeList("MOV"
								+ categoryId);
				mSortOption = text;
				mSortTextView.setText(text);
			}
		}
	}

	/**
	 * Shows the network anchor unless TYPE is 6 with view type 12 or there are no network items;
	 * rows are network names, with the matching filter values kept in mNetworkCategoryListValues.
	 */
	@SuppressWarnings("unused")
	private void initNetworkPopup() {
		mNetworkView = getActivity().findViewById(R.id.network);
		if (mNetworkView != null) {

			if (TYPE == 6
					&& mViewType == 12) {

				mNetworkView.setVisibility(View.GONE);

			} else {

				if (mNetworksList == null || mNetworksList.isEmpty()) {
					mNetworkView.setVisibility(View.GONE);
				} else {

					mNetworkView.setVisibility(View.VISIBLE);
					mNetworkTextView = (TextView) getActivity().findViewById(
							R.id.network_text_view);
					mNetworkView.setOnClickListener(this);

					mNetworkListView = (ListView) mLayoutInflater.inflate(
							R.layout.drop_down_list_view, null);

					mNetworkFilterAdapter = new DropDownAdapter(getActivity());
					mNetworkCategoryList = new ArrayList<String>();
					mNetworkCategoryListValues = new ArrayList<String>();
					// networkName is replaced by the name of any item whose filter value equals
					// the first item's id; otherwise it keeps the value from the arguments or the
					// last selection.
					for (FilterMenuItemData networks : mNetworksList) {
						if (networks.getFilterValue().equalsIgnoreCase(
								mNetworksList.get(0).getId())) {
							networkName = networks.getName();
						}

						mNetworkCategoryListValues.add(networks
								.getFilterValue());
						mNetworkCategoryList.add(networks.getName());
					}

					mNetworkFilterAdapter.setList(mNetworkCategoryList);
					mNetworkListView.setAdapter(mNetworkFilterAdapter);
					mNetworkListView
							.setOnItemClickListener(mOnNetworkDropDownItemClicked);

					if (!mNetworkCategoryList.isEmpty()) {
						if (!TextUtils.isEmpty(networkName)) {
							// Tries the name with its first character kept and the rest
							// lowercased, e.g. "ALL" becomes "All", then the name exactly as
							// stored; when neither is a row the previous position is kept.
							String capitalizedName = networkName.substring(0, 1)
									+ networkName.substring(1,
											networkName.length())
											.toLowerCase();
							if (mNetworkCategoryList.indexOf(capitalizedName) != -1) {
								mNetworkListItemPosition = mNetworkCategoryList
										.indexOf(capitalizedName);
							} else if (mNetworkCategoryList
									.indexOf(networkName) != -1) {
								mNetworkListItemPosition = mNetworkCategoryList
										.indexOf(networkName);
							}

						}
						if (mNetworkListItemPosition == -1) {
							mNetworkListItemPosition = 0;
						}
						String text = mNetworkCategoryList
								.get(mNetworkListItemPosition);
						tmpNetworkName = text;
						mNetworkTextView.setText(text);
					} else {
						mNetworkView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Returns the name of the genre whose filter value matches the first category's id, or "All"
	 * when nothing matches or either list is empty or null.
	 */
	private String getCategoryNameFromCategoryID(String categoryID) {
		String categoryName = "All";
		if (mGenreList != null && !mGenreList.isEmpty()) {
			for (FilterMenuItemData category : mGenreList) {
				if (mCategoryList != null && !mCategoryList.isEmpty()) {
					if (category.getFilterValue().equalsIgnoreCase(
							mCategoryList.get(0).getId())) {
						categoryName = category.getName();
					}
				}
			}
		}

		return categoryName;
	}

	/**
	 * Builds a FilterModel from the in-fragment selections (genre row, sort, view, rating and
	 * network) and passes it straight to checkFilterResponse without opening FilterActivity.
	 */
	private void createFilterModel() {
		FilterModel filterModel = new FilterModel();
		Genre genre = new Genre();
		// Genre is disabled for TYPE 6 or 7 with view type 12, and checkFilterResponse then leaves
		// categoryId unchanged.
		if (!((TYPE == 7 || TYPE == 6) && mViewType == 12)) {
			genre.setGenreString(categoryName);
			if (mGenreList == null || mGenreList.isEmpty()) {
				genre.setGenreCategoryId("0");
			} else {
				// Uses the selected row's filter value as the genre id; an empty genre list falls
				// back to "0".
				genre.setGenreCategoryId(mGenreList
						.get(mGenereListItemPosition).getFilterValue());
			}
			genre.setGenreEnable(true);

		} else {
			genre.setGenreEnable(false);
			genre.setGenreString("");
		}

		filterModel.setType(TYPE);
		filterModel.setGenre(genre);
		// "MOV" as a category id is sent as "0", the same id used for no genre.
		if (categoryId != null
				&& categoryId
						.equalsIgnoreCase("MOV")) {
			filterModel.setCategoryID("0");
		} else {
			filterModel.setCategoryID(categoryId);
		}
		filterModel.setSortOption(mSortOption);
		filterModel.setMediaFormatFilter(mMediaFormatFilter);
		filterModel.setRatingValue(mRatingValue);
		filterModel.setFilterRatingMPAA(mFilterRatingMPAA);
		// An empty network name is sent as all networks.
		if (networkName == null || TextUtils.isEmpty(networkName))
			networkName = "ALL";
		filterModel.setNetwork(networkName);
		filterModel.setSelectedView("Movies");
		checkFilterResponse(filterModel);
	}

	/**
	 * Inflates the layout and wires both swipe containers with their list and grid, pointing
	 * listview and gridview at the swipe views so scroll paging works in either mode.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.msv_movie_list_category_noheader,
				container, false);
		flipper = (ViewFlipper) v.findViewById(R.id.details);

		mSwipeListLayout = (SwipeRefreshLayout) v.findViewById(R.id.od_movies_swipe_container_list);
		mSwipeListLayout.setColorSchemeResources(R.color.swipe_color1,
				R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);

		mSwipeGridLayout = (SwipeRefreshLayout) v.findViewById(R.id.od_movies_swipe_container_grid);
		mSwipeGridLayout.setColorSchemeResources(R.color.swipe_color1,
				R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);

		mSwipeToRefreshList = (ListView) v.findViewById(R.id.ptr_listview);
		mSwipeToRefreshGrid = (GridView) v.findViewById(R.id.ptr_gridview);

		mSwipeListLayout.setOnRefreshListener(this);
		listview = mSwipeToRefreshList;
		listview.setOnScrollListener(this);

		mSwipeGridLayout.setOnRefreshListener(this);
		gridview = mSwipeToRefreshGrid;
		gridview.setOnScrollListener(this);

		loadingAnimation = (LinearLayout) v
				.findViewById(R.id.layout_HttpProgress);
		txtListIsEmpty = (TextView) v.findViewById(R.id.txt_list_empty);
		itemLoading = (LinearLayout) v.findViewById(R.id.itemLoading);
		mTxtLoadMore = (TextView) v
				.findViewById(R.id.txt_loadingmore);

		// The refresh row starts hidden; tapping it reloads from page 1 through
		// refreshMovieListFromOutside.
		mRefreshLayout = (LinearLayout) v.findViewById(R.id.refresh_layout);
		mRefreshLayout.setVisibility(View.GONE);
		mRefreshLayout.setOnClickListener(this);
		filterImageView = (ImageView) v.findViewById(R.id.filterPlaceHolder);
	
		mImgPremiumNetwork = (ImageView) v.findViewById(R.id.img_premium_network);
		return v;
	}

	/**
	 * Sets the page title and filter icon, restores the list/grid choice, then either reuses
	 * cached items or starts a download, and finally builds the drop-downs. An exception in the
	 * middle clears the adapters and shows the empty-list text, and the refresh spinners are
	 * stopped in every case.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The launch-from value is chosen from the previous page name, so this must run before
		// setCurrentPage replaces it.
		if (TrackingUtils.getCurrentPageName().equalsIgnoreCase("on demand premium networks")) {
			CommonUtils.setLaunchFromValue("on demand premium");
		} else {
			CommonUtils.setLaunchFromValue("on demand movies");
		}
		TrackingUtils.setCurrentPage(new OmniNames("on demand movies"));
		super.onActivityCreated(savedInstanceState);
		TrackingHelper.trackPageLoad();
		FIOSTextView title =((FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title));
		title.setVisibility(View.VISIBLE);
		// Networks passing isMusicChoiceChannel get the videos title; all others get the movies
		// title.
		if(CommonUtils.isMusicChoiceChannel(mNetworkID)){
			title.setText(mContext.getResources().getString(R.string.action_bar_ondemand_videos_title));
		}
		else{
			title.setText(mContext.getResources().getString(R.string.action_bar_ondemand_movies_title));
		}
		initFilterOptions();
		mHeaderLayout = getActivity().findViewById(R.id.info_header);
		mListImageView = (ImageView) getActivity()
				.findViewById(R.id.list_toggle);
		mGridImageView = (ImageView) getActivity()
				.findViewById(R.id.grid_toggle);
		mDividerView = getActivity().findViewById(R.id.divider);
		if (filterImageView != null) {
			filterImageView.setOnClickListener(this);
			// A non-default filter shows the set variant of the filter icon.
			if(mResetFilterRequired){
				FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_set,
					-1);
			}else{
			FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon,
					-1);
			}
		}
		if (mListImageView != null) {
			mListImageView.setOnClickListener(this);
		}
		if (mGridImageView != null) {
			mGridImageView.setOnClickListener(this);
		}

		try {

			if (getArguments() != null) {
				isChildFragment = getArguments().getBoolean(
						"isChildFragment", false);
			}
			FiosTVApplication.getAppInstance().setChildFragment(isChildFragment);
			mLayoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// After a view teardown that required a reset, the old menus are emptied so the next
			// download rebuilds them.
			if (mResetFilter) {
				if (mGenreList != null) {
					mGenreList.clear();
				}
				if (mNetworksList != null) {
					mNetworksList.clear();
				}
			}

			// Aligns the toggle icons and divider with whichever container the flipper shows; the
			// divider is visible only in list mode.
			if (flipper != null) {
				if (flipper.getCurrentView().equals(
						getActivity().findViewById(
								R.id.od_movies_swipe_container_grid))) {
					if (mDividerView != null) {
						mDividerView.setVisibility(View.INVISIBLE);
					}
					if (mGridImageView != null) {
						mGridImageView.setSelected(true);
						mListImageView.setSelected(false);
					}
				} else if (flipper.getCurrentView().equals(
						getActivity().findViewById(
								R.id.od_movies_swipe_container_list))) {
					if (mDividerView != null) {
						mDividerView.setVisibility(View.VISIBLE);
					}
					if (mListImageView != null) {
						mListImageView.setSelected(true);
						mGridImageView.setSelected(false);
					}
				}
			}

			userPrefManager = UserPrefManager.getInstance();
			// Preference slot 7 holds the movie list state; an empty slot gets a fresh state so
			// later toggles can store into it.
			moviePreferenceState = (MoviePreferenceState) userPrefManager
					.getUserPreferenceState(7);
			if (moviePreferenceState == null) {
				moviePreferenceState = new MoviePreferenceState();
				userPrefManager.changeUserPreferenceState(
						7, moviePreferenceState);
			}
			// A saved "list" or "grid" choice flips the container only when the other one is
			// showing.
			if (moviePreferenceState.getListGridStatus() != null) {
				if (moviePreferenceState.getListGridStatus().equalsIgnoreCase(
						"list")) {
					if (flipper.getCurrentView().equals(
							getActivity().findViewById(
									R.id.od_movies_swipe_container_grid))) {
						flipper.showNext();
						mListImageView.setSelected(true);
						mGridImageView.setSelected(false);
						redrawList();
					}
				} else if (moviePreferenceState.getListGridStatus()
						.equalsIgnoreCase("grid")) {
					if (flipper.getCurrentView().equals(
							getActivity().findViewById(
									R.id.od_movies_swipe_container_list))) {
						flipper.showPrevious();
						mGridImageView.setSelected(true);
						mListImageView.setSelected(false);
						redrawList();
					}
				}
			}
			// Drops both adapters so the views recreated for this fragment get new adapters in
			// reloadViews.
			reset();
			// Cached, non-empty items that are not dirty are shown again without a download,
			// unless a reset is pending; then the genre, its stored sort options and the page
			// state return to their defaults and a fresh download starts.
			if ((mContentItems != null && !isDataDirty() && (mContentItems == null || !mContentItems
					.isEmpty()))) {
				if (mResetFilter) {
					mFilterValues = null;
					categoryId = masterCategoryID;

					dbAcess.updateDefaultSortOptions("MOV"
							+ masterCategoryID);
					resetData();
					showLoadingIndicator(true);
					flipper.setVisibility(View.INVISIBLE);
					downloadContent();
				} else {
					populateCategoriesData();
				}
			} else {
				resetData();
				showLoadingIndicator(true);
				flipper.setVisibility(View.INVISIBLE);

				// Only a network passing isMusicChoiceChannel with a preset filter string and no
				// pending genre lookup uses the filter download; every other case downloads the
				// plain list.
				if (TextUtils.isEmpty(mFilterValues)
						|| !CommonUtils.isMusicChoiceChannel(mNetworkID)
						|| isGenreRequired) {
					downloadContent();
				} else {
					downloadContentByFilter();
				}
			}

			// Built after the download is requested; UpdateContentItemsTask rebuilds the genre and
			// network drop-downs once the data arrives.
			initGenrePopup();
			initFilterPopup();
			initSortPopup();
			initNetworkPopup();

			updateFilterText();

			// Pre-computes the list drop-down width; getDropDownWidth recomputes it on each show.
			if (AppUtils.isTabletDevice(getActivity())) {
				mDropDownItemWidth = (int) getResources().getDimension(
						R.dimen.drop_down_width_tablet);
			} else {
				mDropDownItemWidth = (int) getResources().getDimension(
						R.dimen.drop_down_width_smartphone);
			}
		} catch (final Exception e) {
			showLoadingIndicator(false);
			listAdapter = null;
			gridAdapter = null;
			listview.setAdapter(null);
			gridview.setAdapter(null);
			txtListIsEmpty.setVisibility(View.VISIBLE);
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
		// Stops both refresh spinners whether setup succeeded or not.
		mSwipeToRefreshHandler.sendEmptyMessage(1);
	}

	/**
	 * Message 1 stops the spinner of both swipe containers; other messages only get the default
	 * handling.
	 */
	private Handler mSwipeToRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mSwipeToRefreshList != null) {
					mSwipeListLayout.setRefreshing(false);
				}
				if (mSwipeToRefreshGrid != null) {
					mSwipeGridLayout.setRefreshing(false);
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Listens for the broadcast sent when filter option data has been fetched, so
	 * onBroadcastReceived can rebuild the drop-downs; the receiver is registered here and
	 * unregistered in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final IntentFilter mOnFilterResultIntentFilter = new IntentFilter(
				"com.pelvatix.fiosmobile.mm.service.download.action_filter_data_fetch_completed");
		mOnFilterResultIntentFilter
				.addCategory(Intent.CATEGORY_DEFAULT);
		registerBroadcastReceiver(mOnFilterResultIntentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			unregisterBroadcastReceiver();
		} catch (Exception e) {
			MsvLog.e("FiOS",
					e.getMessage(),
					e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Reads the launch arguments: "GenericProdID" becomes both the download category and the genre
	 * id, an empty network id becomes "0", and a network passing isMusicChoiceChannel gets its
	 * filter preset by updateFilterForMC. Failures are only logged and the field defaults remain.
	 */
	private void init() {
		try {
			if (getArguments() != null) {
				if (getArguments().getString("GenericProdID") != null) {
					mCategoryId = getArguments().getString(
							"GenericProdID");
				}
				mTitle = getArguments().getString("title");
				categoryId = getArguments().getString(
						"GenericProdID");
				mNetworkID =getArguments().getString("networkID");
				mBranding = getArguments().getString("branding");
				if(TextUtils.isEmpty(mNetworkID)){
					mNetworkID = "0";
					
				}else{
					if(CommonUtils.isMusicChoiceChannel(mNetworkID)){
						if (getArguments().getString(
								"networkSplHandling") != null) {
							isGenreRequired = true;
						}
						updateFilterForMC();
					}
				}
				// A genre id equal to a non-zero network id is treated as no genre, e.g. network
				// "12" with "GenericProdID" "12" gives categoryId "0".
				if (!("0"
						.equalsIgnoreCase(mNetworkID))
						&& !TextUtils.isEmpty(categoryId)
						&& categoryId.equalsIgnoreCase(mNetworkID)) {
					categoryId = "0";
				}
				// Remembers the starting genre as the default for reset checks; a missing id
				// counts as "0".
				if (categoryId != null) {
					masterCategoryID = categoryId;
				} else {
					masterCategoryID = "0";
				}

				networkName = getArguments().getString(
						"channelName");
				tmpNetworkName = networkName;
				TYPE = getArguments().getInt("type", 1);
				mViewType = getArguments().getInt(
						"viewType", 1);
			}
		} catch (final Exception e) {
			MsvLog.e(CLASSTAG,
					"Data not loaded from server" + e.getMessage(), e);
		}
	}

	/**
	 * Rebinds the cached items to the visible adapter, clears the global rating, parental rating
	 * and bookmark flags, and resets any unblocked row.
	 */
	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames("on demand movies"));
		FiosTVApplication.getAppInstance().setChildFragment(isChildFragment);
		if (mContentItems != null && !mContentItems.isEmpty()) {
			updateViews();
		}
		if (FiosTVApplication.isRatingUpdated()
				|| FiosTVApplication.getInstance().isBookmarkStatusUpdated()
				|| FiosTVApplication.isParentalRatingUpdated()) {
			FiosTVApplication.setRatingUpdated(false);
			FiosTVApplication.setParentalControlRatingUpdated(false);
			FiosTVApplication.getInstance().setBookmarkStatusUpdated(false);
		}
		refreshPCInList();
		super.onResume();
	}

	/**
	 * Only the adapter of the visible container is refreshed; the hidden one gets fresh data when
	 * it is shown.
	 */
	private void updateViews() {
		if (listAdapter != null
				&& flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list) {
			listAdapter.setmContentItems(mContentItems);
			listAdapter.notifyDataSetChanged();
		}
		if (gridAdapter != null
				&& flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_grid) {
			gridAdapter.setmContentItems(mContentItems);
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void reset() {
		listAdapter = null;
		gridAdapter = null;
	}

	/**
	 * Shows the divider in list mode only, makes the current container visible and rebuilds the
	 * drop-down texts.
	 */
	private void redrawList() {
		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list
				&& mDividerView != null) {
			mDividerView.setVisibility(View.VISIBLE);
		}
		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_grid
				&& mDividerView != null) {
			mDividerView.setVisibility(View.INVISIBLE);
		}
		flipper.getCurrentView().setVisibility(View.VISIBLE);
		updateFilterText();
	}

	/**
	 * In refresh mode the full-screen animation stays hidden, leaving the swipe spinner as the
	 * progress sign; hiding always removes the animation.
	 */
	private void showLoadingIndicator(boolean flgShow) {
		try {
			if (flgShow) {
				if (!isCallFromPTR) {
					loadingAnimation.setVisibility(View.VISIBLE);
				}
				txtListIsEmpty.setVisibility(View.GONE);
			} else {
				loadingAnimation.setVisibility(View.GONE);
			}
		} catch (final Exception e) {
			MsvLog.e("FiOS", e.getMessage(), e);
		}
	}

	/**
	 * Adapters track one unblocked row; once it scrolls out of the visible range the row is reset
	 * and redrawn. Example: firstVisibleItem 10 with 5 visible covers rows 10-14, so an unblocked
	 * row 8 or 15 is reset. The grid branch runs whenever the list is not shown or has no adapter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list
				&& listAdapter != null) {
			int position = listAdapter.getPositionUnblocked();
			boolean isListcanRefresh = listAdapter.isListCanRefresh();
			if (position != -1
					&& isListcanRefresh == true
					&& (position < firstVisibleItem || position > firstVisibleItem
							+ visibleItemCount - 1)) {
				listAdapter.resetPositionUnblocked();
				listAdapter.notifyDataSetChanged();
				listAdapter.setListCanRefresh(false);

			}
		} else if (gridAdapter != null) {
			int position = gridAdapter.getPositionUnblocked();
			boolean isListcanRefresh = gridAdapter.isListCanRefresh();
			if (position != -1
					&& isListcanRefresh == true
					&& (position < firstVisibleItem || position > firstVisibleItem
							+ visibleItemCount - 1)) {
				gridAdapter.resetPositionUnblocked();
				gridAdapter.notifyDataSetChanged();
				gridAdapter.setListCanRefresh(false);
			}

		}
	}

	/**
	 * Requests the next page when a scroll state change leaves the last item visible. Example:
	 * first visible 15, 5 children and 20 items give 15 + 5 == 20, so the next page is requested
	 * if more pages exist and none is loading. A list whose items all fit on screen never pages,
	 * because the child count must be below the item count.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (CommonUtils.isConnectedToInternet() && view != null
				&& view.getAdapter() != null) {
			int lastInScreen = view.getFirstVisiblePosition();
			int currentvisible = view.getChildCount();
			int totalItem = view.getAdapter().getCount();
			// Load the next page once the end of the list is reached
			if (currentvisible < totalItem
					&& lastInScreen + currentvisible == totalItem) {
				if ((mTotalAvailablePages > mPageNumber) && !mLoadingNextPage) {
					if (totalItem >= previousonScrollStart) {
						previousonScrollStart = totalItem;
						mLoadingNextPage = true;
						itemLoading.setVisibility(View.VISIBLE);
						if (isShowLogo) {
							mTxtLoadMore
									.setText("Loading...");
						}
						// Incremented before the request so the command asks for the new page;
						// onCommandError steps it back on failure.
						mPageNumber++;
						if (mFilterValues == null) {
							downloadContent();
						} else {
							downloadContentByFilter();
						}
					}
				}
			}
		} else {
			MsvLog.w(CLASSTAG,
					"View or View Adapter is NULL or No internet connection.");
		}
	}

	/**
	 * Restarts paging at page 1 and reloads with the same download path that produced the current
	 * items.
	 */
	public void refreshMovieListFromOutside() {
		resetCounters();
		if (mFilterValues == null) {
			downloadContent();
		} else {
			downloadContentByFilter();
		}
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(CLASSTAG, "cleanUpResources");
	}

	/**
	 * Routes clicks from the toggles, the filter icon, the refresh row, the drop-down anchors and
	 * the filter panel's Reset and Apply buttons.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_toggle:
		case R.id.grid_toggle:
			handleListGridSelection(v.getId());
			break;

		case R.id.filterPlaceHolder:
			createFilterRequest();
			break;
		case R.id.refresh_layout:
			refreshMovieListFromOutside();
			break;

		case R.id.genre:
			handleGenreClick(v);
			break;

		case R.id.view_layout:
			handleOptionClick(v);
			break;
		case R.id.filter:
			handleFilterClick(v);
			break;
		case R.id.sort:
			handleSortClick(v);
			break;
		case R.id.network:
			handleNetworkClick(v);
			break;

		case R.id.btn_reset:
			handleReset();
			break;
		case R.id.btn_apply:
			handleFilterSort();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights and scrolls to the current genre before showing its drop-down under the genre
	 * text.
	 */
	private void handleGenreClick(View v) {
		mGenreFilterAdapter.setSelectedPosition(mGenereListItemPosition);
		mGenreFilterAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mGenreListView,
				mGenreFilterAdapter.getSelectedItemPosition());
		showDropDown(mGenreTextView, mGenreListView, mGenreFilterAdapter);
	}

	private void handleNetworkClick(View v) {
		mNetworkFilterAdapter
				.setSelectedPosition(mNetworkListItemPosition);
		mNetworkFilterAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mNetworkListView,
				mNetworkFilterAdapter.getSelectedItemPosition());
		showDropDown(mNetworkTextView, mNetworkListView,
				mNetworkFilterAdapter);
	}

	/**
	 * The highlighted row comes from the stored sort display string, so it follows the last saved
	 * sort; a string not in the list gives -1.
	 */
	private void handleSortClick(View v) {
		String text = dbAcess
				.getSortDisplayStringForSortViewInMovieorTVEpisodeList("MOV"
						+ categoryId);
		mSortFilterAdapter.setSelectedPosition(mSortCategoryList
				.indexOf(text));
		mSortFilterAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mSortListView,
				mSortFilterAdapter.getSelectedItemPosition());

		showDropDown(mSortTextView, mSortListView, mSortFilterAdapter);
	}

	/**
	 * Copies the committed view, star and MPAA rows into the pending values, so edits in the panel
	 * stay pending until Apply; closing the panel any other way leaves the committed rows as they
	 * were.
	 */
	private void handleFilterClick(View v) {
		String text = dbAcess
				.getFilterType("MOV"
						+ categoryId);

		mFilterFilterAdapter.setSelectedPosition(mFilterCategoryList
				.indexOf(text));
		mFilterFilterAdapter.notifyDataSetChanged();
		mTempViewValue = mViewPos;
		mTempStarDefault = mStarPos;
		mTempMpaaRating = mMpaaRating;
		mFilterFilterAdapter.setMapValues(mViewPos, mStarPos, mMpaaRating);

		AppUtils.smoothScrollListViewToPosition(mFilterListView,
				mFilterFilterAdapter.getSelectedItemPosition());
		showDropDown(layout_viewfilter, mFilterLinearView,
				mFilterFilterAdapter);
	}

	/**
	 * Points each pending value at the first row of its section and redraws; nothing takes effect
	 * until Apply.
	 */
	private void handleReset() {
		mTempMpaaRating = mMpaaStartIndex;
		mTempStarDefault = mStarsStartIndex;
		mTempViewValue = mViewStartIndex;

		mFilterFilterAdapter.setDefaultPrefsValues(mTempViewValue,
				mTempStarDefault, mTempMpaaRating);
		mFilterFilterAdapter.notifyDataSetChanged();
	}

	/**
	 * Tracks the change when any pending row differs, commits the pending rows, reads their values
	 * back into the filter fields, refreshes the header text and sends the result through
	 * createFilterModel. Media format and MPAA are uppercased, while the star value stays as
	 * stored, so "0" still means all.
	 */
	private void handleFilterSort() {
		if (mViewPos != mTempViewValue || mMpaaRating != mTempMpaaRating
				|| mStarPos != mTempStarDefault) {
			TrackingHelper.trackOnDemandFilterInteractions(
					"movies filter",
					"",
					";"
							+ mFilterCategoryList.get(mTempViewValue)
									.getValue()
							+ ";"
							+ mFilterCategoryList.get(mTempStarDefault)
									.getValue()
							+ ";"
							+ mFilterCategoryList.get(mTempMpaaRating)
									.getValue() + ";");
		}
		mViewPos = mTempViewValue;
		mMpaaRating = mTempMpaaRating;
		mStarPos = mTempStarDefault;
		mMoviePopUpWindow.dismiss();
		mMediaFormatFilter = mFilterCategoryList.get(mViewPos).getValue()
				.toUpperCase();
		mRatingValue = mFilterCategoryList.get(mStarPos).getValue();
		mFilterRatingMPAA = mFilterCategoryList.get(mMpaaRating).getValue()
				.toUpperCase();

		mViewTextView.setText(mMediaFormatFilter
				+ ", ");
		String mDrawableRating = mRatingValue;

		if ("0".equalsIgnoreCase(mDrawableRating)) {
			mRatingImageView.setVisibility(View.GONE);
			mViewTextView.setText(mMediaFormatFilter
					+ ", ALL");
		} else {
			mRatingImageView.setVisibility(View.VISIBLE);
			mRatingImageView.setImageResource(ParentalControlHelper
					.getRatingImageIdForFilter(mDrawableRating));
		}
		mMovieRatingTextView
				.setText(", " + mFilterRatingMPAA);
		createFilterModel();
	}

	private void handleOptionClick(View v) {
		mOptionFilterAdapter
				.setSelectedPosition(mOptionListItemPosition);
		mOptionFilterAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mOptionListView,
				mOptionFilterAdapter.getSelectedItemPosition());
		showDropDown(mOptionTextView, mOptionListView, mOptionFilterAdapter);
	}

	/**
	 * Closes the popup, tracks a changed genre and stores the row before createFilterModel, which
	 * reads mGenreList at that row.
	 */
	private AdapterView.OnItemClickListener mOnGenreDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mMoviePopUpWindow.dismiss();
			categoryName = mGenreCategoryList.get(position);
			if (mGenereListItemPosition != position) {
				TrackingHelper
						.trackOnDemandFilterInteractions(
								"movies filter",
								"", categoryName + ";;;;");
			}
			mGenereListItemPosition = position;
			createFilterModel();
			mGenreTextView.setText(categoryName);
		}
	};

	/**
	 * Assigns the tapped row to the section whose range contains it and updates the adapter's
	 * marks; header rows fall outside every range and change nothing. The popup stays open until
	 * Apply or an outside touch.
	 */
	private AdapterView.OnItemClickListener mOnFilterDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (position >= mViewStartIndex && position <= mViewEndIndex) {

				mTempViewValue = position;

			} else if (position >= mStarsStartIndex
					&& position <= mStarsEndIndex) {

				mTempStarDefault = position;

			} else if (position >= mMpaaStartIndex
					&& position <= mMpaaEndIndex) {

				mTempMpaaRating = position;

			}

			mFilterFilterAdapter.setMapValues(mTempViewValue,
					mTempStarDefault, mTempMpaaRating);
		}
	};

	/**
	 * Applies the tapped sort at once through createFilterModel; tracking fires only when the row
	 * differs from the last one chosen.
	 */
	private AdapterView.OnItemClickListener mOnSortDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mMoviePopUpWindow.dismiss();
			mSortOption = mSortCategoryList.get(position);
			mSortTextView.setText(mSortOption);
			createFilterModel();
			if (lastSelectedSortFilter != position) {
				lastSelectedSortFilter = position;
				TrackingHelper.trackOnDemandFilterInteractions(
						"movies filter",
						mSortOption, ";;;;");
			}

		}
	};

	/**
	 * Applies the tapped network at once; the row position is stored before createFilterModel
	 * runs.
	 */
	private AdapterView.OnItemClickListener mOnNetworkDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mMoviePopUpWindow.dismiss();
			networkName = mNetworkCategoryList.get(position);
			if (mNetworkListItemPosition != position) {
				TrackingHelper
						.trackOnDemandFilterInteractions(
								"movies filter",
								"", ";;;" + networkName);
			}
			mNetworkListItemPosition = position;

			mNetworkTextView.setText(networkName);
			createFilterModel();

		}
	};

	/**
	 * Touch coordinates are relative to the popup content, so a point above, below, left of it or
	 * beyond mDropDownItemWidth dismisses the popup; returning false lets the popup handle the
	 * event as usual.
	 */
	private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float mTouchXLocation = event.getX();
			float mTouchYLocation = event.getY();
			int mYLocationPopup = v.getHeight();
			if (mTouchYLocation < 0 || mTouchYLocation > mYLocationPopup
					|| mTouchXLocation < 0
					|| mTouchXLocation > mDropDownItemWidth) {
				mMoviePopUpWindow.dismiss();
			}
			return false;
		}
	};

	/**
	 * Shows a list-style drop-down at screen coordinates just below parentView, reusing one
	 * PopupWindow for all drop-downs. mFilter is cleared first because getDropDownWidth and
	 * getDropDownHeight size the popup by it.
	 */
	private void showDropDown(View parentView, ListView listView,
			DropDownAdapter adapter) {
		mSelectedDropDownAdapter = adapter;
		mFilter = false;
		int mYLocation = AppUtils.getLocationView(parentView);
		int mXLocation = AppUtils.getXLocationView(parentView);

		mDropDownItemWidth = getDropDownWidth();

		dropDownFilterHeight = getDropDownHeight(adapter, null);
		if (null == mMoviePopUpWindow) {
			mMoviePopUpWindow = new PopupWindow(getActivity());
			mMoviePopUpWindow.setFocusable(true);
			mMoviePopUpWindow.setOutsideTouchable(true);
			mMoviePopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
			mMoviePopUpWindow.setOnDismissListener(mPopUpDismissListener);
		}
		mMoviePopUpWindow.setWidth(mDropDownItemWidth);
		mMoviePopUpWindow.setContentView(listView);
		mMoviePopUpWindow.setHeight(dropDownFilterHeight);
		mMoviePopUpWindow.showAtLocation(parentView, Gravity.TOP
				| Gravity.LEFT, mXLocation, mYLocation
				+ parentView.getHeight());
	}

	/**
	 * Shows the filter panel anchored below parentView in the shared PopupWindow, sized by the
	 * filter-panel rules.
	 */
	private void showDropDown(View parentView, LinearLayout view,
			FilterDropDownAdapter adapter) {
		mFilter = true;
		mSelectedFilterAdapter = adapter;
		if (null == mMoviePopUpWindow) {
			mMoviePopUpWindow = new PopupWindow(getActivity());
			mMoviePopUpWindow.setFocusable(true);
			mMoviePopUpWindow.setOutsideTouchable(true);
			mMoviePopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
			mMoviePopUpWindow.setOnDismissListener(mPopUpDismissListener);
		}

		mDropDownItemWidth = getDropDownWidth();

		dropDownFilterHeight = getDropDownHeight(null, adapter);
		mMoviePopUpWindow.setWidth(mDropDownItemWidth);
		mMoviePopUpWindow.setContentView(view);

		mMoviePopUpWindow.setHeight(dropDownFilterHeight);
		mMoviePopUpWindow.showAsDropDown(parentView);
	}

	/**
	 * With VIEW_OPTION_SELECTED it flips between the list and grid containers and sets the
	 * divider; the drop-down texts are rebuilt for any value.
	 */
	public void onClick(String selectedLayout, String buttonID) {
		if (selectedLayout.equalsIgnoreCase(VIEW_OPTION_SELECTED)) {
			if (flipper.getCurrentView().equals(
					getActivity().findViewById(
							R.id.od_movies_swipe_container_list))) {
				flipper.showNext();
				if (mDividerView != null) {
					mDividerView.setVisibility(View.INVISIBLE);
				}
			} else {
				flipper.showPrevious();
				if (mDividerView != null) {
					mDividerView.setVisibility(View.VISIBLE);
				}
			}

			redrawList();
		}
		updateFilterText();
	}

	/**
	 * Switches the flipper only when the other mode is showing, stores the new mode in preference
	 * slot 7 and saves it, then rebinds cached items to the newly visible container.
	 */
	private void handleListGridSelection(int id) {
		if (id == R.id.list_toggle) {
			if (flipper.getCurrentView().equals(
					getActivity().findViewById(
							R.id.od_movies_swipe_container_grid))) {

				flipper.showPrevious();
				mListImageView.setSelected(true);
				mGridImageView.setSelected(false);
				if (moviePreferenceState != null) {
					moviePreferenceState
							.setListGridStatus("list");
				}
				userPrefManager.changeUserPreferenceState(
						7, moviePreferenceState);
				userPrefManager.saveUserPreference();
				redrawList();
			}
		} else if (id == R.id.grid_toggle) {
			if (flipper.getCurrentView().equals(
					getActivity().findViewById(
							R.id.od_movies_swipe_container_list))) {

				flipper.showNext();
				mGridImageView.setSelected(true);
				mListImageView.setSelected(false);
				if (moviePreferenceState != null) {
					moviePreferenceState
							.setListGridStatus("grid");
				}
				userPrefManager.changeUserPreferenceState(
						7, moviePreferenceState);
				userPrefManager.saveUserPreference();
				redrawList();
			}
		}
		if (mContentItems != null) {
			populateCategoriesData();
		}
		refreshPCInList();
	}

	/**
	 * Rebuilds the filter, sort and network drop-downs; a failure in one is logged and skips the
	 * ones after it.
	 */
	private void updateFilterText() {
		try {
			initFilterPopup();
			initSortPopup();
			initNetworkPopup();
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, "exception occured while updating the text"
					+ e.getMessage(), e);
		}
	}

	/**
	 * Skipped entirely while the parental-control fragment is showing, so the state survives that
	 * overlay. Otherwise it carries the reset flag into the next view, restores default sort
	 * options when needed, stops running downloads, detaches adapters and drops the option lists.
	 */
	@Override
	public void onDestroyView() {
		try {
			if (!FiosTVApplication.isParentalFragmentShowing()) {
				mResetFilter = mResetFilterRequired;
				if (mResetFilter
						|| CommonUtils.isMusicChoiceChannel(mNetworkID)) {
					// Networks passing isMusicChoiceChannel reset the "MOV0" key; others reset the
					// key of the current genre.
					if(CommonUtils.isMusicChoiceChannel(mNetworkID)){
						dbAcess.updateDefaultSortOptions("MOV0");
					}
					else{
						dbAcess.updateDefaultSortOptions("MOV"
								+ categoryId);
					}
				}
				mResetFilterRequired=false;
				networkName = "ALL";
				tmpNetworkName = networkName;
				MsvLog.i(CLASSTAG, "cleanup movie list resouces");
				DownloadJsonTask.stopTaskByCommandName(GetODMovieAssetsByFilterCmd.class
						.getSimpleName());
				DownloadJsonTask.stopTaskByCommandName(GetODMovieListCmd.class
						.getSimpleName());
				if (mFilterListView != null) {
					mFilterListView.setAdapter(null);
				}
				if (mSortListView != null) {
					mSortListView.setAdapter(null);
				}
				if (mGenreListView != null) {
					mGenreListView.setAdapter(null);
				}
				if (mNetworkListView != null) {
					mNetworkListView.setAdapter(null);
				}
				if (mOptionListView != null) {
					mOptionListView.setAdapter(null);
				}
				mFilterCategoryList = null;
				mSortCategoryList = null;
				mGenreCategoryList = null;
				mFilterCategoryList = null;

				filterViewOptions = null;
				filterSortOptions = null;
				filterStarRatingOptions = null;
				filterMPAARatingOptions = null;
				if (listview != null) {
					listview.setAdapter(null);
				}
				if (gridview != null) {
					gridview.setAdapter(null);
				}
				// Keep only the first page of items for when the view is recreated
				if (mContentItems != null
						&& mContentItems.size() > firstPageAssetsCnt) {
					// Example: three pages of 20 items with firstPageAssetsCnt 20 keep items 0-19,
					// and paging restarts at page 1.
					mContentItems = mContentItems.subList(0,
							firstPageAssetsCnt);
					mPageNumber = 1;
					firstPageAssetsCnt = 0;
					previousonScrollStart = -1;
				}
			}
		} catch (Exception e) {
			MsvLog.e("FiOS",
					"exception occured in clean up resources" + e.getMessage(),
					e);
		}
		super.onDestroyView();
	}

	/**
	 * Builds a FilterModel from the stored options of the current genre (entries 3 to 7: sort,
	 * media format, star, MPAA and TV rating) plus the genre and network menus, and opens
	 * FilterActivity for a result.
	 */
	private void createFilterRequest() {
		FilterModel filterModel = new FilterModel();

		Genre genre = new Genre();

		if (!((TYPE == 7 || TYPE == 6) && mViewType == 12)) {

			genre.setGenreString(categoryName);
			if (categoryId != null
					&& categoryId
							.equalsIgnoreCase("MOV")) {
				genre.setGenreCategoryId("0");
			} else {

				genre.setGenreCategoryId(categoryId);
			}
			genre.setGenreEnable(true);

		} else {

			genre.setGenreEnable(false);
			genre.setGenreString("");
		}

		HashMap<Integer, String> sortList = dbAcess
				.getSortOptions("MOV"
						+ categoryId);

		filterModel.setType(TYPE);
		filterModel.setGenre(genre);
		if (categoryId != null
				&& categoryId
						.equalsIgnoreCase("MOV")) {
			filterModel.setCategoryID("0");
		} else {
			filterModel.setCategoryID(categoryId);
		}
		filterModel
				.setSortOption(sortList
						.get(3));
		filterModel
				.setMediaFormatFilter(sortList
						.get(4));
		filterModel
				.setRatingValue(sortList
						.get(5));
		filterModel
				.setFilterRatingMPAA(sortList
						.get(6));
		filterModel
				.setFilterRatingTV(sortList
						.get(7));
		if (networkName == null || TextUtils.isEmpty(networkName))
			networkName = "ALL";
		tmpNetworkName = networkName;
		filterModel.setNetwork(networkName);
		filterModel.setSelectedView("Movies");
		// The genre list is offered only when genre is enabled for this TYPE and view type.
		if (genre.isGenreEnable()) {
			filterModel
					.setGenreList(mGenreList);
		}

		filterModel.setNetworkList(mNetworksList);

		Intent i = new Intent(getActivity(), FilterActivity.class);
		i.putExtra("filter_option_data", filterModel);
		i.putExtra("networkID",mNetworkID);
		startActivityForResult(i, FILTER_OPTION);
	}

	/**
	 * Handles an OK result from FilterActivity only while online: running downloads are stopped,
	 * the footer hidden and the chosen model posted to the handler after 100 ms for
	 * checkFilterResponse.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CommonUtils.isConnectedToInternet()) {
			if ((requestCode == FILTER_OPTION)
					&& resultCode == Activity.RESULT_OK) {
				DownloadJsonTask
						.stopTaskByCommandName(GetODMovieListCmd.class
								.getSimpleName());
				DownloadJsonTask
						.stopTaskByCommandName(GetODMovieAssetsByFilterCmd.class
								.getSimpleName());
				if (itemLoading != null) {
					itemLoading.setVisibility(View.GONE);
				}
				FilterModel filterModel = (FilterModel) data
						.getSerializableExtra("filter_option_data");
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", filterModel);

				Message message = Message.obtain();
				message.setData(bundle);
				handler.sendMessageDelayed(message, 100);
			}

		}
	}

	/**
	 * Unpacks the FilterModel posted by onActivityResult and applies it through
	 * checkFilterResponse.
	 */
	private android.os.Handler handler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			FilterModel filterModel = (FilterModel) bundle
					.getSerializable("data");
			checkFilterResponse(filterModel);

		};

	};

	/**
	 * Compares the requested filter with the stored options for the genre and does nothing when
	 * all match. Otherwise it tracks the change, builds mFilterValues, clears the genre's cached
	 * category data, stores the new options, updates the reset flag and icon, clears the shown
	 * items and starts the fitting download.
	 */
	private void checkFilterResponse(FilterModel filterModel) {
		if (filterModel.getGenre().isGenreEnable()) {
			categoryId = filterModel.getGenre().getGenreCategoryId();
		}
		HashMap<Integer, String> sortList = dbAcess
				.getSortOptions("MOV"
						+ categoryId);

		String sortOption = filterModel.getSortOption();
		String mediaFormatFilter = filterModel.getMediaFormatFilter();
		String ratingValue = filterModel.getRatingValue();
		String mpaaRating = filterModel.getFilterRatingMPAA();
		String networkValue = filterModel.getNetwork();

		// Display names are turned into the values the server expects, using the same option lists
		// as initFilterOptions.
		String sortFilterValue = dbAcess.getFilterValue(sortOption,
				19, menuID);
		String mediaFormatFilterValue = dbAcess.getFilterValue(
				mediaFormatFilter,
				18, menuID);
		String networkFilterValue = getNetworkValueFromNetworkName(networkValue);

		// Only "A-Z" sorts ascending; every other sort is descending.
		String sortOrder = "DESC";
		if (sortOption != null
				&& "A-Z"
						.equalsIgnoreCase(sortOption)) {
			sortOrder = "ASC";
		}
		if (TextUtils.isEmpty(sortOption)) {
			sortOption = "Original Release Date";
		}
		if (TextUtils.isEmpty(mediaFormatFilter)) {
			mediaFormatFilter = "ALL";
		}
		if (TextUtils.isEmpty(mpaaRating)) {
			mpaaRating = "ALL";
		}
		if (TextUtils.isEmpty(networkValue)) {
			networkValue = "ALL";
		}
		if (TextUtils.isEmpty(mediaFormatFilterValue)) {
			mediaFormatFilterValue = "All";
		}

		// A "0" star rating is normalised to "All" on both sides so it compares equal to the
		// stored value, which gets the same treatment.
		if ("0"
				.equalsIgnoreCase(ratingValue)) {
			ratingValue = "All";
		}
		if ("0"
				.equalsIgnoreCase(orgRatingValue)) {
			orgRatingValue = "All";
		}
		String dbRatingValue = sortList
				.get(5);
		if (dbRatingValue != null
				&& "0"
						.equalsIgnoreCase(dbRatingValue)) {
			dbRatingValue = "All";
		}

		// Only reload when something differs from the stored selection
		if (!(sortOption
				.equalsIgnoreCase(sortList
						.get(3))
				&& mediaFormatFilter
						.equalsIgnoreCase(sortList
								.get(4))
				&& ratingValue.equalsIgnoreCase(dbRatingValue)
				&& mpaaRating.equalsIgnoreCase(sortList
						.get(6))
				&& filterModel.getCategoryID() != null
				&& filterModel.getCategoryID().equalsIgnoreCase(categoryId) && filterModel
					.getNetwork().equalsIgnoreCase(tmpNetworkName))) {

			// The raw star value again, with "0" shown as "All"; it goes into both the tracking
			// string and mFilterValues.
			String starRating = String.valueOf(filterModel.getRatingValue());

			if (("0"
					.equalsIgnoreCase(starRating))) {
				starRating = "All";
			}
			if (!AppUtils.isTabletXLargeDevice(mActivity)) {
				// The tracking string has five ";"-separated slots (genre, view, star, MPAA,
				// network), each filled only when changed; e.g. only the MPAA rating changed to
				// "X" gives ";;;X;". Extra-large tablets skip tracking.
				StringBuilder filter = new StringBuilder();
				String sort = "";
				if (!sortOption
						.equalsIgnoreCase(sortList
								.get(3))) {
					sort = sortOption;
				}
				if (filterModel.getCategoryID() != null
						&& !filterModel.getCategoryID().equalsIgnoreCase(
								categoryId)
						&& filterModel.getGenre() != null) {
					filter.append(filterModel.getGenre().getGenreString());
				}
				filter.append(";");
				if (!mediaFormatFilter.equalsIgnoreCase(orgMediaFormatFilter)) {
					filter.append(filterModel.getMediaFormatFilter());
				}
				filter.append(";");
				if (!ratingValue.equalsIgnoreCase(orgRatingValue)) {
					filter.append(starRating);
				}
				filter.append(";");
				if (!mpaaRating.equalsIgnoreCase(orgMpaaRating)) {
					filter.append(mpaaRating);
				}
				filter.append(";");
				if (!networkValue.equalsIgnoreCase(tmpNetworkName)) {
					filter.append(networkValue);
				}
				// Remembered so the next change reports only fields that differ from this one.
				orgMediaFormatFilter = filterModel.getMediaFormatFilter();
				orgRatingValue = filterModel.getRatingValue();
				orgMpaaRating = filterModel.getFilterRatingMPAA();
				TrackingHelper.trackOnDemandFilterInteractions(
						"movies filter", sort,
						filter.toString());
			}
			if (!("0".equalsIgnoreCase(mNetworkID))) {
				networkFilterValue = mNetworkID;
			}
			// Example with genre "5", all media, all stars, MPAA "ALL", network "0" and a
			// descending sort: "Genre|5,HDSD|All,StarRating|All,MPARating|ALL,SortBy|" then the
			// sort value, then ",Network|0,SortOrder|DESC".
			mFilterValues = "Genre|" + categoryId
					+ ",HDSD|"
					+ mediaFormatFilterValue
					+ ",StarRating|" + starRating
					+ ",MPARating|"
					+ filterModel.getFilterRatingMPAA()
					+ ",SortBy|" + sortFilterValue
					+ ",Network|"
					+ networkFilterValue
					+ ",SortOrder|" + sortOrder;

			networkName = networkValue;
			tmpNetworkName = networkName;
			// Cached category data for this genre is cleared before the new options are stored.
			dbAcess.cleanCategoryData(categoryId,
					"MOV");
			dbAcess.updateSortOptions("MOV"
					+ categoryId, mediaFormatFilter, sortFilterValue,
					sortOrder, sortOption, starRating, mpaaRating,
					"ALL");
			// True when any value differs from the defaults, and the filter string is then used.
			// At the defaults the plain list is loaded with mFilterValues cleared, except for
			// networks passing isMusicChoiceChannel, whose preset filter is restored.
			boolean isReset =checkForDefaultFilterChange(sortOption,
					mediaFormatFilter, ratingValue, mpaaRating,
					filterModel.getNetwork());
			resetData();
			flipper.setVisibility(View.INVISIBLE);
			if (!isReset) {
				if (!(CommonUtils.isMusicChoiceChannel(mNetworkID))) {
					mFilterValues = null;
					downloadContent();
					
				} else {
					updateFilterForMC();
					downloadContentByFilter();
				}
			} else {
				downloadContentByFilter();
			}

		}
	}

	/**
	 * Defaults are the sort from isSortValueReset, "ALL" for media format, star and MPAA (star "0"
	 * counts as "ALL"), the starting genre and "ALL" networks. It sets mResetFilterRequired, swaps
	 * the filter icon on devices that are not extra-large tablets, and returns the flag.
	 */
	private boolean checkForDefaultFilterChange(String sortOption,
			String mediaFormatFilter, String ratingValue, String mpaaRating,
			String premiumChannelName) {
		if ("0".equalsIgnoreCase(ratingValue)) {
			ratingValue = "ALL";
		}
		if (TextUtils.isEmpty(premiumChannelName)) {
			premiumChannelName = "ALL";
		}

		if (isSortValueReset(sortOption)
				&& mediaFormatFilter
						.equalsIgnoreCase("ALL")
				&& ratingValue.equalsIgnoreCase("ALL")
				&& mpaaRating.equalsIgnoreCase("ALL")
				&& categoryId != null
				&& categoryId
						.equalsIgnoreCase(masterCategoryID)
				&& premiumChannelName
						.equalsIgnoreCase("ALL")) {
			mResetFilterRequired = false;
			if (!AppUtils.isTabletXLargeDevice(getActivity()) && filterImageView != null) {
				FiOSVollyHelper.loadImage(null, filterImageView,
						R.drawable.filter_icon, -1);
			}
		} else {
			mResetFilterRequired = true;
			if (!AppUtils.isTabletXLargeDevice(getActivity()) && filterImageView != null 
					) {
				FiOSVollyHelper.loadImage(null, filterImageView,
						R.drawable.filter_icon_set, -1);
			}
		}
		return mResetFilterRequired;
		
	}
	/**
	 * Networks passing isMusicChoiceChannel default to "A-Z"; all others default to "Original
	 * Release Date".
	 */
	private boolean isSortValueReset(String sortOption){
		return CommonUtils.isMusicChoiceChannel(mNetworkID)?(sortOption
				.equalsIgnoreCase("A-Z")):(sortOption
				.equalsIgnoreCase("Original Release Date"));
	}

	/**
	 * Case-insensitive name lookup in the network menu; an unknown name, null entries or a missing
	 * list give "0".
	 */
	private String getNetworkValueFromNetworkName(String networkName) {
		String networkId;
		if (mNetworksList != null) {
			for (FilterMenuItemData filterMenuItemData : mNetworksList) {
				if (filterMenuItemData != null
						&& filterMenuItemData.getName() != null) {
					if (filterMenuItemData.getName().equalsIgnoreCase(
							networkName)) {
						networkId = filterMenuItemData.getFilterValue();
						return networkId;
					}

				}
			}
		}
		return "0";
	}

	/**
	 * Resizes an open popup after a configuration change, using the adapters it was last shown
	 * with.
	 */
	private void setFilterPopup() {

		if (mMoviePopUpWindow != null && mMoviePopUpWindow.isShowing()) {
			mDropDownItemWidth = getDropDownWidth();
			dropDownFilterHeight = getDropDownHeight(mSelectedDropDownAdapter,
					mSelectedFilterAdapter);
			mMoviePopUpWindow.update(mDropDownItemWidth, dropDownFilterHeight);
		}
	}

	/**
	 * Filter panel in landscape: screen height minus a fixed margin. Filter panel in portrait:
	 * rows times a row height picked by device class, using one row less than the count except in
	 * the findDeviceDensity case on large tablets. List drop-downs: rows times row height, capped
	 * to the space below header and toolbar. The result is also kept in dropDownFilterHeight.
	 */
	private int getDropDownHeight(DropDownAdapter adapter,
			FilterDropDownAdapter filterFilterAdapter) {
		if (mFilter) {
			if (AppUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
				if (CommonUtils.findDeviceDensity(getActivity())) {
					dropDownFilterHeight = (AppUtils
							.getScreenHeight(getActivity()) - (int) getResources()
							.getDimension(
									R.dimen.drop_down_item_height_xhdpi_landscape));
				} else {
					dropDownFilterHeight = (AppUtils
							.getScreenHeight(getActivity()) - (int) getResources()
							.getDimension(R.dimen.drop_down_item_height_landscape));
				}
			} else {

				if (AppUtils.isTabletDevice(getActivity())
						&& !AppUtils.isSevenInchTablet(getActivity())) {
					if (CommonUtils.findDeviceDensity(getActivity())) {
						dropDownFilterHeight = (int) ((filterFilterAdapter
								.getCount()) * getActivity()
								.getResources()
								.getDimension(
										R.dimen.drop_down_item_transcational_height_10_tab_xhdpi));

					} else {
						dropDownFilterHeight = (int) ((filterFilterAdapter
								.getCount() - 1) * getActivity()
								.getResources()
								.getDimension(
										R.dimen.drop_down_item_height_10_tab));
					}
				} else {
					dropDownFilterHeight = (int) ((filterFilterAdapter
							.getCount() - 1) * getActivity().getResources()
							.getDimension(R.dimen.drop_down_item_height));
				}

				MsvLog.i("orientation",
						"Orientation changed to: Portrait");
			}
		} else {

			// Example: screen 1200, header 200 and toolbar 100 leave 900; 20 rows of 60 need 1200,
			// so the height becomes 900 less the drop_down_pixel margin.
			dropDownLargeCategoryHeight = (int) ((AppUtils
					.getScreenHeight(getActivity()) - mHeaderLayout.getHeight()) - getActivity()
					.getResources().getDimension(R.dimen.top_toolbar_view_height));
			if (AppUtils.isTabletDevice(getActivity())
					&& !AppUtils.isSevenInchTablet(getActivity())) {
				if (CommonUtils.findDeviceDensity(mActivity)) {
					dropDownFilterHeight = (int) ((adapter.getCount()) * mResources
							.getDimension(R.dimen.drop_down_item_height_10_tab));
				} else if (CommonUtils.isHighDeviceDensity(mActivity)) {
					dropDownFilterHeight = (int) ((adapter.getCount()) * mResources
							.getDimension(R.dimen.drop_down_item_height_10_tab));
				} else {
					dropDownFilterHeight = (adapter.getCount())
							* mResources
									.getDimensionPixelSize(R.dimen.drop_down_item_height_10_tab);
				}
			} else {
				dropDownFilterHeight = (int) ((adapter.getCount()) * getActivity()
						.getResources().getDimension(R.dimen.drop_down_item_height));
			}

			// Keep the drop down within the space below the header
			if (dropDownFilterHeight > dropDownLargeCategoryHeight) {
				MsvLog.v(CLASSTAG, "dropDownHeight" + dropDownFilterHeight);
				dropDownFilterHeight = dropDownLargeCategoryHeight
						- CommonUtils
								.getPixelsByDp(getActivity()
										.getResources()
										.getDimension(
												R.dimen.drop_down_pixel),
										getActivity());

			}
		}

		return dropDownFilterHeight;
	}

	/**
	 * The filter panel uses one fixed width; list drop-downs use the tablet or phone width.
	 */
	private int getDropDownWidth() {
		if (mFilter) {
			mDropDownItemWidth = (int) (getActivity().getResources()
					.getDimension(R.dimen.drop_down_item_width_10_tab_xhdpi));
		} else {
			if (AppUtils.isTabletDevice(getActivity())) {
				mDropDownItemWidth = (int) getResources().getDimension(
						R.dimen.drop_down_width_tablet);
			} else {
				mDropDownItemWidth = (int) getResources().getDimension(
						R.dimen.drop_down_width_smartphone);
			}
		}
		return mDropDownItemWidth;
	}

	/**
	 * Keeps the first visible grid item while the column count is re-read for the new
	 * configuration, closes the UV popup when that flow is on, and resizes any open drop-down.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int position = gridview.getFirstVisiblePosition();
		if (ApiConfig.isUvFlowEnabled()) {
			if (listAdapter != null) {
				listAdapter.dismissUVPopup();
			}
		}
		gridview.setNumColumns(getResources().getInteger(
				R.integer.grid_vod_column_count));
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		gridview.setSelection(position);
		setFilterPopup();
	}

	/**
	 * Clears both reset flags and posts GetODMovieListCmd after 500 ms; the page number is read
	 * when the delayed task runs, not when it is posted.
	 */
	private void downloadContent() {
		mResetFilterRequired=false;
		mResetFilter = false;
		if (mCategoryId == null) {
			mCategoryId = "";
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Command cmd = new GetODMovieListCmd(mCategoryId, mPageNumber,
						MovieListFragment.this,mNetworkID,mBranding);
				cmd.execute();
			}
		}, 500);

	}

	public List<CategoryGroup> getCategoryList() {
		return mCategoryList;
	}

	/**
	 * Profile and UV registration results go to the base class. For list and filter downloads it
	 * stops the spinners, shows the flipper, clears old data after a pull-to-refresh, stores the
	 * category list and, from list downloads, the genre and network menus, then merges the items
	 * or switches to the pending filtered download.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		if (!((c instanceof GetMsvProfileCmd) || (c instanceof GetUVRegistrationCommand))) {
			mSwipeToRefreshHandler.sendEmptyMessage(1);
			flipper.setVisibility(View.VISIBLE);
			if (isCallFromPTR) {
				resetData();
				isCallFromPTR = false;
			}
			if (c instanceof GetODMovieListCmd) {
				mLastUpdatedTimeStamp = System.currentTimeMillis();
				mCategoryList = ((GetODMovieListCmd) c).getCategoryList();
				
				// The first top-level menu entry supplies the genres and the second, when present,
				// the networks. TYPE 6 takes only genres, from the network menu list.
				if ((TYPE != 6)
						&& ((GetODMovieListCmd) c).getTopLevelMenuList() != null
						&& !((GetODMovieListCmd) c).getTopLevelMenuList()
								.isEmpty()) {
					mGenreList = ((FilterMenuItemData) ((GetODMovieListCmd) c).getTopLevelMenuList()
							.get(0)).getSubMenuItem();
					if (((GetODMovieListCmd) c).getTopLevelMenuList().size() > 1) {
						mNetworksList = ((FilterMenuItemData) ((GetODMovieListCmd) c)
								.getTopLevelMenuList().get(1)).getSubMenuItem();
					}
				} else if (TYPE == 6
						&& ((GetODMovieListCmd) c).getNtwTopLevelMenuList() != null
						&& !((GetODMovieListCmd) c).getNtwTopLevelMenuList()
								.isEmpty()) {
					 
					mGenreList = ((FilterMenuItemData) ((GetODMovieListCmd) c)
							.getNtwTopLevelMenuList().get(0)).getSubMenuItem();
				}

			} else if (c instanceof GetODMovieAssetsByFilterCmd) {
				mCategoryList = ((GetODMovieAssetsByFilterCmd) c)
						.getCategoryList();
			}
			if (mCategoryList != null && !mCategoryList.isEmpty()) {
				if (!isGenreRequired) {
					new UpdateContentItemsTask().execute();
				} else {
					// The first list download for a genre-required network only supplies menus;
					// the items come from the filtered download that follows.
					isGenreRequired = false;
					updateFilterForMC();
					downloadContentByFilter();
				}
			}

		} else {
			super.onCommandSuccess(c);
		}
	}

	/**
	 * Shows the network logo from the configured image base URL when the arguments ask for it;
	 * otherwise, with no logo drawable and a title, the title is shown uppercased in the toolbar.
	 */
	private void updateHeaderLogo(String logoURL) {
		if (getArguments() != null) {
			isShowLogo = getArguments().getBoolean(
					"isShowLogo");

		}
		if (isShowLogo && logoURL != null) {
			FiOSVollyHelper.loadImage(MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "vod_network_image_lib_base_url")
					+ logoURL, mImgPremiumNetwork,
					-1, -1);

			mImgPremiumNetwork.setVisibility(View.VISIBLE);
		} else if (mImgPremiumNetwork.getDrawable() == null && mTitle != null) {
			((FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).setVisibility(View.VISIBLE);
			((FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).setText(mTitle.toUpperCase());
		}
	}

	/**
	 * Ignored once the fragment is not added. Profile errors go to the base class. If items are
	 * already shown they stay, a toast reports the error and the page number steps back so the
	 * same page can be requested again; with nothing shown, all data and adapters are cleared and
	 * the error view is filled.
	 */
	@Override
	public void onCommandError(final Command c, Exception e) {
		if (isAdded()) {
			flipper.setVisibility(View.VISIBLE);
			if ((c instanceof GetMsvProfileCmd)) {
				super.onCommandError(c, e);
			} else {
				if ((mCategoryList != null && !mCategoryList.isEmpty())) {
					showLoadingIndicator(false);
					mLoadingNextPage = false;
					itemLoading.setVisibility(View.GONE);
					mSwipeToRefreshHandler.sendEmptyMessage(1);
					showErrorToast(e);
					if (mPageNumber > 1) {
						mPageNumber--;
					}
				} else {
					if (mPageNumber > 1) {
						mPageNumber--;
					}

					mSwipeToRefreshHandler.sendEmptyMessage(1);
					gridAdapter = null;
					listAdapter = null;
					mCategoryId = null;
					mContentItems = null;
					gridview.setAdapter(null);
					if (mCategoryList != null) {
						mCategoryList.clear();
					}
					listview.setAdapter(null);
					showLoadingIndicator(false);
					onDataLoadError(e, txtListIsEmpty);

				}
			}
		}
	}

	/**
	 * Binds data when a category exists and the item list is missing or non-empty, taking the page
	 * count from the first category; otherwise it drops both adapters and shows the empty text.
	 * Either way it clears mLoadingNextPage and refreshes the drop-down texts.
	 */
	protected void populateCategoriesData() {
		itemLoading.setVisibility(View.GONE);
		showLoadingIndicator(false);

		if ((mCategoryList != null && !mCategoryList.isEmpty() && (mContentItems == null || !mContentItems
				.isEmpty()))) {
			updateHeaderLogo(mCategoryList.get(0).getNTWLogoUrl());
			if (mCategoryList.get(0).getPageCnt() != null) {
				mTotalAvailablePages = Integer.valueOf(mCategoryList.get(0)
						.getPageCnt());

			}
			mLoadingNextPage = false;
			txtListIsEmpty.setVisibility(View.GONE);
			reloadViews();
		} else {
			mLoadingNextPage = false;
			gridAdapter = null;
			listAdapter = null;
			gridview.setAdapter(null);
			listview.setAdapter(null);
			txtListIsEmpty.setVisibility(View.VISIBLE);
		}
		updateFilterText();
	}

	/**
	 * Only the visible container's adapter is loaded; the other is built when the user toggles to
	 * it.
	 */
	private void reloadViews() {
		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list) {
			loadListView();
		}

		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_grid) {
			loadGridView();
		}
	}

	/**
	 * A new adapter gets the network's small image URL when it is present and not the text "null";
	 * an existing one just receives the current items, the image URL and the watch-list ids.
	 */
	private void loadListView() {
		if (listAdapter == null) {

			if (mCategoryList.get(0).getNTWSmlImgUrl() != null
					&& mCategoryList.get(0).getNTWSmlImgUrl().length() > 0
					&& !("null"
							.equalsIgnoreCase(mCategoryList.get(0)
									.getNTWSmlImgUrl()))) {
				listAdapter = new ODMovieTvShowsListAdapter(
						getActivity(),
						mContentItems,
						mCategoryList.get(0).getNTWSmlImgUrl(),
						TYPE);
			} else {
				listAdapter = new ODMovieTvShowsListAdapter(getActivity(),
						mContentItems, TYPE);
			}
			listAdapter.setWatchListIds(dbAcess.getWatchListIDs());
			listview.setAdapter(listAdapter);
		} else {
			listAdapter
					.setmContentItems(mContentItems, mCategoryList
							.get(0).getNTWSmlImgUrl());
			listAdapter.setWatchListIds(dbAcess.getWatchListIDs());
			listAdapter.notifyDataSetChanged();
		}
	}

	private void loadGridView() {
		if (gridAdapter == null) {
			if (mCategoryList.get(0).getNTWSmlImgUrl() != null
					&& mCategoryList.get(0).getNTWSmlImgUrl().length() > 0
					&& !("null"
							.equalsIgnoreCase(mCategoryList.get(0)
									.getNTWSmlImgUrl()))) {

				gridAdapter = new ODMovieTvShowsGridAdapter(getActivity(),
						mContentItems, mCategoryList.get(0)
								.getNTWSmlImgUrl(), TYPE);

			} else {
				gridAdapter = new ODMovieTvShowsGridAdapter(getActivity(),
						mContentItems, TYPE);
			}
			gridview.setAdapter(gridAdapter);
			gridview.setVisibility(View.VISIBLE);
		} else {
			gridAdapter
					.setmContentItems(mContentItems, mCategoryList
							.get(0).getNTWSmlImgUrl());
			gridAdapter.notifyDataSetChanged();
		}

		if (mContentItems == null) {
			txtListIsEmpty.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}

	}

	/**
	 * Requests the current page of the movies category with mFilterValues, without the delay used
	 * for plain downloads.
	 */
	private void downloadContentByFilter() {
		Command cmd = new GetODMovieAssetsByFilterCmd(mContext
				.getString(R.string.od_categoryId_movies), mPageNumber,
				mFilterValues, this);

		cmd.execute();
	}

	/**
	 * Clears only the visible container's adapter, empties the category and item lists, and
	 * restarts paging at page 1.
	 */
	private void resetData() {
		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_grid) {
			gridAdapter = null;
			gridview.setAdapter(null);
		}

		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list) {
			listAdapter = null;
			listview.setAdapter(null);
		}
		if (mCategoryList != null) {
			mCategoryList.clear();
		}
		if (mContentItems != null) {
			mContentItems.clear();
		}
		resetCounters();
	}

	/**
	 * Also shows the loading indicator, so each caller ends in a loading state until the next
	 * result arrives.
	 */
	private void resetCounters() {
		mLoadingNextPage = false;
		previousonScrollStart = -1;
		mPageNumber = 1;
		txtListIsEmpty.setVisibility(View.GONE);
		showLoadingIndicator(true);
	}

	/**
	 * Fresh filter option data arrived: reload the option lists and rebuild every drop-down.
	 */
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		initFilterOptions();
		initFilterPopup();
		initSortPopup();
		initNetworkPopup();
		updateFilterText();
	}

	@Override
	public void onPinValidationPass() {
		super.onPinValidationPass();
		updateViews();
	}

	@Override
	public void onPinValidationFail() {
		super.onPinValidationFail();

	}

	/**
	 * Marks the reload as pull-to-refresh so onCommandSuccess clears the old items first;
	 * refreshing is set false then true on both containers so the spinner restarts.
	 */
	@Override
	public void onRefresh() {
		isCallFromPTR = true;
		refreshMovieListFromOutside();
		mSwipeGridLayout.setRefreshing(false);
		mSwipeListLayout.setRefreshing(false);
		mSwipeGridLayout.setRefreshing(true);
		mSwipeListLayout.setRefreshing(true);
		refreshPCInList();
		
	}

	/**
	 * Clears the unblocked row on the visible adapter, the list when it is shown, otherwise the
	 * grid, and redraws.
	 */
	public void refreshPCInList() {
		if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list && listAdapter != null) {
			listAdapter.resetPositionUnblocked();
			listAdapter.notifyDataSetChanged();
		} else if (gridAdapter != null) {
			gridAdapter.resetPositionUnblocked();
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does its work on the main thread in onPostExecute: page 1 takes the first category's items,
	 * and later pages append them.
	 */
	class UpdateContentItemsTask extends
			FiOSBackgroundAsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (!mCategoryList.isEmpty()) {
					if (mContentItems == null) {
						mContentItems = mCategoryList.get(0)
								.getContentItems();
					} else {
						mContentItems.addAll(mCategoryList.get(0)
								.getContentItems());
					}

				}

			} catch (Exception e) {
				MsvLog.e(CLASSTAG, e.getMessage(), e);
			}
			if (!mCategoryList.isEmpty()) {
				// Page 1's item count is kept for the trim in onDestroyView.
				if (mPageNumber == 1
						&& mCategoryList.get(0).getNoOfAssetsInFile() != null) {
					firstPageAssetsCnt = Integer.parseInt(mCategoryList.get(0)
							.getNoOfAssetsInFile());
				}
				// Views and drop-downs are touched only while the fragment is added, not detached
				// and not being removed.
				if ((MovieListFragment.this.isAdded() && !MovieListFragment.this
						.isDetached()) && !MovieListFragment.this.isRemoving()) {
					populateCategoriesData();
					// The category's id becomes the genre id; "ALL" maps to "0" and a missing id
					// to the starting genre.
					categoryId = mCategoryList.get(0).getId();
					if (categoryId != null
							&& categoryId
									.equalsIgnoreCase("ALL")) {
						categoryId = "0";
					}

					if (categoryId == null) {
						categoryId = masterCategoryID;
					}
					categoryName = getCategoryNameFromCategoryID(
							categoryId);
					initFilterOptions();
					initGenrePopup();
					initNetworkPopup();
				}
			}
		}
	}

	/**
	 * Presets an unfiltered A-Z ascending filter for the current network and stores the same
	 * values under the genre's key. The genre is "0" when mCategoryId itself passes
	 * isMusicChoiceChannel; e.g. mCategoryId "7" with network "N" gives
	 * "Genre|7,HDSD|All,StarRating|All,MPARating|All,SortBy|AZ,Network|N,SortOrder|ASC".
	 */
	private void updateFilterForMC() {
		String genre;
		if (CommonUtils.isMusicChoiceChannel(mCategoryId)) {
			genre = "0";
		} else {
			genre = mCategoryId;
		}
		mFilterValues = "Genre|"
				+ genre
				+ ",HDSD|All,StarRating|All,MPARating|All,SortBy|AZ,Network|"
				+ mNetworkID
				+ ",SortOrder|ASC";
		dbAcess.updateSortOptions(
				"MOV" + genre,
				"ALL",
				"AZ",
				"ASC", "A-Z",
				"ALL",
				"ALL",
				"ALL");
	}
}
