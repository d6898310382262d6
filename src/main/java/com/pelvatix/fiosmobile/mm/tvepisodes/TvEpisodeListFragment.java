package com.pelvatix.fiosmobile.mm.tvepisodes;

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
import android.util.TypedValue;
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
import com.pelvatix.fiosmobile.command.impl.GetODTvShowsAssetsByFilterCmd;
import com.pelvatix.fiosmobile.command.impl.GetODTvShowsListCmd;
import com.pelvatix.fiosmobile.command.impl.GetUVRegistrationCommand;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.mm.msv.data.FilterAdapterModel;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.mm.msv.data.Genre;
import com.pelvatix.fiosmobile.mm.msv.data.TvShowsPreferenceState;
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
import java.util.List;

/**
 * Acts as its own scroll listener for both the list and the grid, its own click handler for the
 * toggles, popups and buttons, the callback for every command it runs, and the refresh listener
 * for both swipe layouts.
 */
public class TvEpisodeListFragment extends OnDemandBaseFragment implements AbsListView.OnScrollListener,
        View.OnClickListener, CommandListener, ParentalControlPinResponseListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Display name of the selected genre. It is set by the genre drop-down or by
     * getCategoryNameFromCategoryID, and it is copied into every FilterModel built here.
     */
    private String categoryName = null;
    /**
     * Network label currently chosen, defaulting to "ALL". createFilterModel and
     * createFilterRequest put "ALL" back when it is empty, and onDestroyView resets it.
     */
    private String networkName = "ALL";
    /**
     * Network label of the last applied filter. checkFilterResponse compares a new model's network
     * against it to tell whether the network changed.
     */
    private String tmpNetworkName = "ALL";

    /**
     * Category the results and stored options belong to; the stored sort options are keyed as
     * "TVS" + categoryId. It changes when a genre is applied and again when a response arrives,
     * and "0" stands for no specific category.
     */
    private String categoryId = null;
    /**
     * Category id passed to GetODTvShowsListCmd. It comes from the GenericProdID argument, and
     * onCommandError restores it from the arguments after a failed first load.
     */
    private String mCategoryId = null;
    private String mTitle;
    /**
     * Comes from the "viewType" argument, defaulting to 2. The value 12 hides the genre drop-down
     * and disables the genre in built filter models.
     */
    private int mViewType = 0;
    private static final String CLASSTAG = "TV_EPISODES_LIST";
    private ListView listview;
    private GridView gridview;

    /**
     * The swipe list and grid are the same views later held in listview and gridview; both pairs
     * of fields stay in use.
     */
    private GridView mSwipeToRefreshGrid;
    private ListView mSwipeToRefreshList;
    private SwipeRefreshLayout mSwipeListLayout;
    private SwipeRefreshLayout mSwipeGridLayout;

    private LinearLayout loadingAnimation;
    private TextView txtListIsEmpty;
    private LinearLayout itemLoading;
    private List<String> mNetworkCategoryList;
    private List<String> mNetworkCategoryListValues;

    /**
     * Total item count at which the last page request fired, or -1 before any.
     * onScrollStateChanged requests another page only once the total has reached this mark.
     */
    private int previousonScrollStart = -1;
    private List<String> urlList = null;
    private ViewFlipper flipper = null;
    private MSVDatabaseAccessLayer dbAcess = null;
    private ODMovieTvShowsListAdapter listAdapter;
    private ODMovieTvShowsGridAdapter gridAdapter;

    /**
     * Request code that pairs startActivityForResult in createFilterRequest with the check in
     * onActivityResult.
     */
    private static final int FILTER_OPTION = 1002;
    public static final String VIEW_OPTION_SELECTED = "VIEW";
    public static final String FILTER_OPTION_SELECTED = "FILTER";
    public static final String SORT_OPTION_SELECTED = "SORT";
    
    /**
     * The next three fields hold the committed row index, inside mFilterCategoryList, of the view,
     * star-rating and TV-rating choices; -1 means no stored value matched a row.
     */
    private int mViewPos = -1;
    private int mStarPos = -1;
    private int mTVRating = -1;
    private LinearLayout layout_viewfilter = null;
    private TextView mViewTextView = null;
    private TextView mTVRatingTextView = null;
    private ImageView mRatingImageView = null;
    /**
     * Pending row choices made while the filter panel is open. handleFilterSort copies them into
     * mViewPos, mStarPos and mTVRating only when Apply is pressed.
     */
    private int mTempViewValue;
    private int mTempStarDefault;
    private int mTempTVRating;
    /**
     * Start and end indexes of each section of mFilterCategoryList. The filter click listener uses
     * them to tell which section a tapped row belongs to.
     */
    private int mViewStartIndex;
    private int mViewEndIndex;
    private int mStarsStartIndex;
    private int mStarsEndIndex;
    private int mTvRatingStartIndex;
    private int mTvRatingEndIndex;

    private View mNetworkView;
    private View mHeaderLayout;
    private TextView mNetworkTextView;
    private ListView mNetworkListView;
    private DropDownAdapter mNetworkFilterAdapter;
    /**
     * Row of the network drop-down marked as selected when it opens; set by initNetworkPopup and
     * by a network tap.
     */
    private int mNetworkListItemPosition = 0;

    private TextView mOptionTextView;
    private ListView mOptionListView;
    private DropDownAdapter mOptionFilterAdapter;
    private int mOptionListItemPosition = 1;
    protected boolean isPremiumCatSet = false;

    private boolean isChildFragment = false;
    private ImageView filterImageView = null;

    /**
     * Comes from the "type" argument, defaulting to 2. It picks menuID in initFilterOptions and
     * decides how the genre is filled in createFilterModel and createFilterRequest; 6 also hides
     * the network drop-down.
     */
    private int TYPE = 2;

    /**
     * Current filter values. initFilterPopup loads them from the stored options and
     * handleFilterSort changes them; createFilterModel then sends them on.
     */
    private String mMediaFormatFilter = null;
    private String mRatingValue = "0";
    private String mFilterRatingTV = null;
    private String mSortOption = null;

    private List<CategoryGroup> mCategoryList = null;
    private List<FilterMenuItemData> mNetworksList = null;
    private List<FilterMenuItemData> mGenreList = null;
    private List<FeaturedMovie> mContentItems = null;

    /**
     * One-based page of results last requested. onScrollStateChanged raises it, onCommandError
     * lowers it after a failed page, and resetCounters sets it back to 1.
     */
    private int mPageNumber = 1;
    /**
     * Page count reported by the first category of the latest response. No page is requested past
     * this.
     */
    private int mTotalAvailablePages = 1;
    /**
     * True while a next-page request is in flight. It blocks further page requests until
     * populateCategoriesData or onCommandError clears it.
     */
    private boolean mLoadingNextPage = false;
    /**
     * True while the shared popup holds the filter panel and false while it holds a plain list;
     * getDropDownWidth and getDropDownHeight branch on it.
     */
    private boolean mFilter = false;
    /**
     * Encoded filter string sent with GetODTvShowsAssetsByFilterCmd. When null, paging and refresh
     * use the plain list command instead.
     */
    private String mFilterValues = null;
    /**
     * Number of items on the first page. onDestroyView trims mContentItems back to this count so
     * that a later return starts from page one.
     */
    private int firstPageAssetsCnt = 0;

    private ImageView mListImageView;
    private ImageView mGridImageView;
    private View mDividerView;
    private TvShowsPreferenceState tvShowsPreferenceState;
    private UserPrefManager userPrefManager;
    private LayoutInflater mLayoutInflater;

    /**
     * Menu id passed with every filter-option lookup; initFilterOptions derives it from TYPE.
     */
    private String menuID = "MenuItemODTV";
    
    private ArrayList<FilterMenuItemData> filterViewOptions = null;
    private ArrayList<FilterMenuItemData> filterSortOptions = null;
    private ArrayList<FilterMenuItemData> filterStarRatingOptions = null;
    private ArrayList<FilterMenuItemData> filterTVRatingOptions = null;
    /**
     * mResetFilterRequired becomes true once a non-default filter is applied. onDestroyView copies
     * it into mResetFilter, and the next onActivityCreated then reloads with the default options.
     */
    private boolean mResetFilter=false;
    private boolean mResetFilterRequired=false;
    /**
     * Category the fragment was opened with, or "0" when none was given. A reset falls back to it,
     * and the default-filter check compares against it.
     */
    private String masterCategoryID = "0";
    private LinearLayout mRefreshLayout;
    
    // last applied filter values, used to report only the changed filters
    private String orgRatingValue = "all";
    private String orgMediaFormatFilter="all";
    private String orgTvRating = "all";
    /**
     * Network id from the arguments, or "0" when empty. A non-zero value replaces the network part
     * of every built filter string.
     */
    private String mNetworkID="0";
    private String mBranding="FXV";
    private FIOSTextView title;
    private ImageView mImgPremiumNetwork;
    /**
     * Set while a pull-to-refresh is running. It keeps the full-screen spinner hidden and makes
     * the next successful response clear the old items first.
     */
    private boolean isCallFromPTR;

    /**
     * Tallest a plain drop-down may be: screen height minus the header and top toolbar. Set in
     * getDropDownHeight.
     */
    private int dropDownLargeCategoryHeight;
	

    /**
     * Leaves the fragment ID unset, unlike the no-argument constructor below.
     */
    protected TvEpisodeListFragment(boolean displayHeader) {
    }

    public TvEpisodeListFragment() {
        super();
        // Registers this fragment under a fixed ID with the base class.
        setID("tv_shows_fragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database layer must exist before any option lookup; init itself only reads
        // arguments.
        dbAcess = MSVDatabaseAccessLayer.getInstance();
        init();
        urlList = new ArrayList<String>();

    }

    /**
     * Works out menuID from TYPE and loads the four filter-option groups for it from the database.
     * It also enables the filter icon only when there are view options and the category list is
     * loaded. A TYPE other than 2, 6 or 7 keeps the previous menuID.
     */
    private void initFilterOptions() {
        switch (TYPE) {
        case 2:
            menuID ="MenuItemODTV";
            break;
        case 6:
            menuID ="MenuItemNTWTV";
            break;
        case 7:
            menuID ="MenuItemFTV";
            break;
        default:
            break;
        }

          // Both conditions must hold for the icon to be enabled: with no view options or no
          // categories loaded yet, it is disabled.
          filterViewOptions = dbAcess.getFilterOptions(18,menuID);
          if(filterViewOptions.isEmpty() || mCategoryList==null || mCategoryList.isEmpty()) {
               if (filterImageView!=null) {
                   filterImageView.setEnabled(false);
               }
          } else {
              if (filterImageView!=null) {
                  filterImageView.setEnabled(true);
              }
         }

          // initFilterPopup and initSortPopup build their rows from these groups, so this method
          // has to run before them.
          filterSortOptions = dbAcess.getFilterOptions(19,menuID);

          filterStarRatingOptions = dbAcess
                    .getFilterOptions(20,menuID);
          filterTVRatingOptions = dbAcess.getFilterOptions(21,menuID);

    }

    /**
     * Copies the launch arguments into fields. A missing argument bundle leaves every default in
     * place, and any exception while reading is only logged.
     */
    private void init() {
        try {
            if (getArguments() != null) {
                // mCategoryId is changed only when the argument is present, so its earlier value
                // survives a missing id.
                if (getArguments().getString("GenericProdID") != null) {
                    mCategoryId = getArguments().getString("GenericProdID");
                }

                mTitle = getArguments().getString("title");
                categoryId = getArguments().getString("GenericProdID");
                mNetworkID = getArguments().getString("networkID");
                mBranding = getArguments().getString("branding");

                // An absent network id is normalised to "0", and later checks treat "0" as meaning
                // no network.
                if(TextUtils.isEmpty(mNetworkID))
                mNetworkID="0";

                // When the category id equals a real network id, the category is cleared to "0".
                // For example, networkID "55" with GenericProdID "55" gives categoryId "0" and
                // masterCategoryID "0", while mCategoryId stays "55" for the list command.
                if(!"0".equalsIgnoreCase(mNetworkID) && !TextUtils.isEmpty(categoryId) && categoryId.equalsIgnoreCase(mNetworkID))
                    categoryId = "0";

                if(categoryId != null) {
                    masterCategoryID = categoryId;
                } else {
                    masterCategoryID = "0";
                }

                networkName = getArguments().getString("channelName");
                tmpNetworkName = networkName;
                // Both integers default to 2 when the key is missing.
                TYPE = getArguments().getInt("type", 2);
                mViewType = getArguments().getInt("viewType", 2);
            }
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, "Data not loaded from server" + e.getMessage(), e);
        }

    }

    public List<CategoryGroup> getCategoryList() {
        return mCategoryList;
    }
    
    private TextView mGenreTextView;
    private View mGenreView;
    private ListView mGenreListView;
    private DropDownAdapter mGenreFilterAdapter;
    private List<String> mGenreCategoryList;
    private PopupWindow mTVShowsPopUpWindow;
    private int mDropDownItemWidth;
    private LinearLayout mFilterLinearView;
    private FilterDropDownAdapter mFilterFilterAdapter;
    private ListView mFilterListView;
    private ListView mSortListView;
    private View mFilterView;
    private View mSortView;
    private TextView mSortTextView;
    private DropDownAdapter mSortFilterAdapter;
    private List<String> mSortCategoryList;;
    private Button mBtnApply;
    private Button mBtnReset;
    private FilterDropDownAdapter mSelectedFilterAdapter;
    private DropDownAdapter mSelectedDropDownAdapter;
    private int dropDownFilterHeight = -1;
    private int mGenereListItemPosition = 1;
    private List<FilterAdapterModel> mFilterCategoryList;
    
    /**
     * Fills the genre drop-down from mGenreList and shows the name of the current genre. It needs
     * mLayoutInflater to be set and runs again after each response, because mGenreList only
     * becomes available then. The view stays hidden when mViewType is 12 or there are no genres.
     */
    private void initGenrePopup() {
    	mGenreView = getActivity().findViewById(R.id.genre);

    	if (mGenreView != null) {
    		
    		if (mViewType == 12) {
    		    mGenreView.setVisibility(View.GONE);
    		} else if(mGenreList != null && !mGenreList.isEmpty()) {
					getActivity().findViewById(R.id.genre).setVisibility(View.VISIBLE);
			        mGenreTextView = (TextView) getActivity().findViewById(
			                R.id.genre_text_view);
			        
			        mGenreView.setOnClickListener(this);
			        
			        // The list view is inflated without a parent because it becomes the content of
			        // the shared PopupWindow.
			        mGenreListView = (ListView) mLayoutInflater.inflate(
			                R.layout.drop_down_list_view, null);
			        mGenreFilterAdapter = new DropDownAdapter(getActivity());
			        mGenreCategoryList = new ArrayList<String>();
			        String defaultGenreValue = "All";
			        // The names are added in mGenreList order, so a row index in the drop-down is
			        // also an index into mGenreList, which createFilterModel relies on.
			        for (FilterMenuItemData category : mGenreList) {
			            if(mCategoryList != null && !mCategoryList.isEmpty())
			            	if (category.getFilterValue().equalsIgnoreCase(mCategoryList.get(0).getId())) {
								defaultGenreValue = category.getName();
			            	}
			            mGenreCategoryList.add(category.getName());
			        }
			        
		            mGenreFilterAdapter.setList(mGenreCategoryList);
			        mGenreListView.setAdapter(mGenreFilterAdapter);
			        mGenreListView.setOnItemClickListener(mOnGenreDropDownItemClicked);
			        // -1 marks "not found yet". The search below skips the top-level id "TVS" and
			        // stops at the first genre whose filter value equals categoryId; a categoryId
			        // that matches the third genre gives position 2.
			        int mPos = 0;
			        mGenereListItemPosition = -1;

			        // update the genre view
    				if(!categoryId.equalsIgnoreCase("TVS")) {
    					for (FilterMenuItemData category : mGenreList) {
    						if(category.getFilterValue().equalsIgnoreCase(categoryId)) {
    							mGenereListItemPosition = mPos;
    							break;
    						}
    						mPos++;
    					}
    				}
    				// When nothing matched, including the "TVS" case, the first genre is shown.
    				if(mGenereListItemPosition == -1)
    					mGenereListItemPosition = 0;
			        				
			        mGenreTextView.setText(mGenreCategoryList.get(mGenereListItemPosition));
				} else {
					mGenreView.setVisibility(View.GONE);
				}
        }
}
    
    /**
     * A genre tap closes the popup, records the row and name, and applies the change right away
     * through createFilterModel. No Apply step is needed.
     */
    private AdapterView.OnItemClickListener mOnGenreDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTVShowsPopUpWindow.dismiss();
            mGenereListItemPosition = position;

            categoryName = mGenreCategoryList.get(position);
            createFilterModel();
            mGenreTextView.setText(categoryName);
        }
    };
    
    /**
     * Builds the filter panel as one flat list: a "VIEW" header and the view options, a "STAR
     * RATINGS" header and the star options, then a third header and the TV-rating options. It
     * preselects the rows that match the stored options. With 2 view and 3 star options, the
     * header sits at 0, views at 1–2, the next header at 3, stars at 4–6, the next header at 7,
     * and TV ratings start at 8.
     */
    private void initFilterPopup() {
        mFilterView = getActivity().findViewById(R.id.filter);

        if (mFilterView != null) {
            if (filterViewOptions == null ||  filterViewOptions.isEmpty() ) {
                getActivity().findViewById(R.id.filter).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.filter).setVisibility(View.VISIBLE);
                mViewTextView = (TextView) getActivity().findViewById(R.id.view_text_view);
                layout_viewfilter = (LinearLayout) getActivity().findViewById(R.id.layout_viewfilter);
                mRatingImageView = (ImageView) getActivity().findViewById(R.id.rating_image_view);
                mTVRatingTextView = (TextView) getActivity().findViewById(R.id.movie_tv_rating_text_view);
                mFilterView.setOnClickListener(this);
                mFilterLinearView = (LinearLayout) mLayoutInflater.inflate(R.layout.purchase_filter,
                        null);
                mFilterListView = (ListView) mFilterLinearView.findViewById(R.id.list_view);
                mBtnApply = (Button) mFilterLinearView.findViewById(R.id.btn_apply);
                mBtnReset = (Button) mFilterLinearView.findViewById(R.id.btn_reset);
                
                mBtnApply.setOnClickListener(this);
                mBtnReset.setOnClickListener(this);
            	mFilterFilterAdapter = new FilterDropDownAdapter(getActivity(),3);

                // The list is rebuilt from scratch on each call, so the section indexes below
                // always describe the current adapter contents.
                mFilterCategoryList = new ArrayList<FilterAdapterModel>();
    			initFilterOptions();
                /* fetch data from the DB*/
                HashMap<Integer, String> options = dbAcess.getSortOptions("TVS" + categoryId);
                mMediaFormatFilter = options.get(4);
                mRatingValue = options.get(5);
                mFilterRatingTV = options.get(6);
                mFilterRatingTV = options.get(7);

                FilterAdapterModel adapterModel = new FilterAdapterModel();
                adapterModel.setIsHeader(true);
                adapterModel.setValue("VIEW");
                mFilterCategoryList.add(adapterModel);

                // pos starts at 1 because the header takes index 0, which makes it equal to the
                // row index of each view option.
                int pos=1;
                mViewStartIndex = mFilterCategoryList.size();
                MsvLog.d("FiOS", filterViewOptions.size()+" ---- "+filterStarRatingOptions.size()+" ----  "+filterTVRatingOptions.size());
                for (FilterMenuItemData filterMenuItemData : filterViewOptions) {
                    MsvLog.d("FiOS", "filterViewOptions  " + filterMenuItemData.getName());
                    adapterModel = new FilterAdapterModel();
                    adapterModel.setValue(filterMenuItemData.getName());
                    mFilterCategoryList.add(adapterModel);
                    if(mMediaFormatFilter.equalsIgnoreCase(filterMenuItemData.getName())) {
                    	mViewPos = pos;
                    }
                    pos++;
                }
                mViewEndIndex = mFilterCategoryList.size()-1;
                adapterModel = new FilterAdapterModel();
                adapterModel.setValue("STAR RATINGS");
                adapterModel.setIsHeader(true);
                mFilterCategoryList.add(adapterModel);

                mStarsStartIndex = mFilterCategoryList.size();
                for (FilterMenuItemData filterMenuItemData : filterStarRatingOptions) {
                    MsvLog.d("FiOS", "filterStarRatingOptions  " + filterMenuItemData.getFilterValue());
                    adapterModel = new FilterAdapterModel();
                    adapterModel.setIsStar(true);
                    // An "ALL" star option is stored as "0" so that it matches a stored rating of
                    // "0", which the summary below shows as ALL with no image.
                    if ("ALL".equalsIgnoreCase(filterMenuItemData.getFilterValue())) {
                        adapterModel.setValue("0");
                    } else {
                        adapterModel.setValue(filterMenuItemData.getFilterValue());
                    }
                    mFilterCategoryList.add(adapterModel);
                    // mStarPos takes the index of the row just added; if several rows match, the
                    // last one wins.
                    if(mRatingValue.equalsIgnoreCase(adapterModel.getValue())) {
                    	mStarPos = mFilterCategoryList.size()-1;
                    }
                }
                mStarsEndIndex = mFilterCategoryList.size()-1;

                adapterModel = new FilterAdapterModel();
                adapterModel.setValue("MPAA RATINGS");
                adapterModel.setIsHeader(true);

                mFilterCategoryList.add(adapterModel);
                mTvRatingStartIndex =  mFilterCategoryList.size();

                for (FilterMenuItemData filterMenuItemData : filterTVRatingOptions) {
                    MsvLog.d("FiOS", "filterMPAARatingOptions  " + filterMenuItemData.getName());
                    adapterModel = new FilterAdapterModel();
                    adapterModel.setValue(filterMenuItemData.getName());
                    mFilterCategoryList.add(adapterModel);
                    if(mFilterRatingTV.equalsIgnoreCase(filterMenuItemData.getName())) {
                    	mTVRating = mFilterCategoryList.size()-1;
                    }
                }
                mTvRatingEndIndex =  mFilterCategoryList.size();
                mFilterFilterAdapter.setList(mFilterCategoryList);
                mFilterFilterAdapter.setIsPremium(true);
                mFilterListView.setAdapter(mFilterFilterAdapter);

                // Passes the preselected rows so the adapter can mark them as chosen.
                mFilterFilterAdapter.setDefaultPrefsValues(mViewPos, mStarPos, mTVRating);
                
                mFilterListView.setOnItemClickListener(mOnFilterDropDownItemClicked);

                // The summary line shows the stored view type, then a rating image, or ALL when
                // the star rating is "0", then the TV rating.
                String text = dbAcess.getFilterType("TVS" + categoryId);
                mViewTextView.setText(text+", ");
                String mDrawableRating = mRatingValue;
                if("0".equalsIgnoreCase(mDrawableRating)) {
                	 mRatingImageView.setVisibility(View.GONE);
                	 mViewTextView.setText(mMediaFormatFilter+", ALL");
                } else {
                mRatingImageView.setVisibility(View.VISIBLE);
            	mRatingImageView.setImageResource(ParentalControlHelper.getRatingImageIdForFilter(mDrawableRating));
                }
            	mTVRatingTextView.setText(", "+mFilterRatingTV);
            }
        }
    }
    
    /**
     * A tap only records a pending choice for the section the row falls in, using the index ranges
     * set by initFilterPopup. Header rows sit between the ranges, so they change nothing, and the
     * adapter just receives the current pending values again.
     */
    private AdapterView.OnItemClickListener mOnFilterDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position >= mViewStartIndex && position <= mViewEndIndex) {
            	mTempViewValue = position;
            } else if (position >= mStarsStartIndex && position <= mStarsEndIndex) {
            	mTempStarDefault = position;
            } else if (position >= mTvRatingStartIndex && position <= mTvRatingEndIndex) {
            	mTempTVRating = position;
            }
        	mFilterFilterAdapter.setMapValues(mTempViewValue, mTempStarDefault, mTempTVRating);
        }
    };
    
    /**
     * Fills the sort drop-down with the descriptions of the sort options. The stored display
     * string for this category becomes both the label and mSortOption.
     */
    private void initSortPopup() {
    	mSortView = getActivity().findViewById(R.id.sort);
        if (mSortView != null) {
            if (filterSortOptions == null || filterSortOptions.isEmpty()) {
                getActivity().findViewById(R.id.sort).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.sort).setVisibility(View.VISIBLE);
                mSortTextView = (TextView) getActivity().findViewById(R.id.sort_text_view);
                mSortView.setOnClickListener(this);
                mSortListView = (ListView) mLayoutInflater.inflate(
                        R.layout.drop_down_list_view, null);
                mSortFilterAdapter = new DropDownAdapter(getActivity());
                mSortCategoryList = new ArrayList<String>();

                // Rows follow filterSortOptions order, so handleSortClick can find the stored
                // string by index.
                for (int i = 0; i < filterSortOptions.size(); i++) {
                    mSortCategoryList.add(filterSortOptions.get(i).getDescription());
                }
                mSortFilterAdapter.setList(mSortCategoryList);
                mSortListView.setAdapter(mSortFilterAdapter);
                mSortListView.setOnItemClickListener(mOnSortDropDownItemClicked);

                String text = dbAcess.getSortDisplayStringForSortViewInMovieorTVEpisodeList("TVS" + categoryId);
                mSortOption = text;
                mSortTextView.setText(text);
            }
        }
    }
    
    /**
     * A sort tap is applied at once: the label changes and the filter is rebuilt with the new
     * mSortOption.
     */
    private AdapterView.OnItemClickListener mOnSortDropDownItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTVShowsPopUpWindow.dismiss();
            mSortOption = mSortCategoryList.get(position);
            mSortTextView.setText(mSortOption);
            createFilterModel();
        }
    };
    
    /**
     * Fills the network drop-down and picks the row to show as selected. It stays hidden for TYPE
     * 6, for an empty network list, or when no names were collected.
     */
    private void initNetworkPopup() {
        mNetworkView = getActivity().findViewById(R.id.network);

        if (mNetworkView != null) {
        
            if (TYPE == 6) {
                mNetworkView.setVisibility(View.GONE);
            } else if(mNetworksList == null || mNetworksList.isEmpty()) {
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
	            // networkName becomes the name of the entry whose filter value equals the first
	            // entry's id. Every value and name is collected in the same order, so an index is
	            // valid in both lists.
	            for(FilterMenuItemData networks : mNetworksList) {
	                if(networks.getFilterValue().equalsIgnoreCase(mNetworksList.get(0).getId())) {
	                    networkName = networks.getName();
	                }
	                mNetworkCategoryListValues.add(networks.getFilterValue());
	                mNetworkCategoryList.add(networks.getName());
	            }
	            mNetworkFilterAdapter.setList(mNetworkCategoryList);
	            mNetworkListView.setAdapter(mNetworkFilterAdapter);
	            mNetworkListView.setOnItemClickListener(mOnNetworkDropDownItemClicked);
	            if(mNetworkCategoryList != null && !mNetworkCategoryList.isEmpty()) {
	    	        if (!TextUtils.isEmpty(networkName)) {
	    	            // Keeps the first character as it is and lowercases the rest. For example,
	    	            // "SPORTS" becomes "Sports"; that form is tried first, then the exact
	    	            // name, and if neither is found the previous position is kept.
	    	            String capitalizedName = networkName.substring(0, 1)+networkName.substring(1, networkName.length()).toLowerCase();
	    	            if(mNetworkCategoryList.indexOf(capitalizedName) != -1 ) {
	    	                mNetworkListItemPosition = mNetworkCategoryList.indexOf(capitalizedName);
	                    } else if (mNetworkCategoryList.indexOf(networkName) != -1) {
	                        mNetworkListItemPosition = mNetworkCategoryList.indexOf(networkName);
	                    }
	    	        }
	    	        if(mNetworkListItemPosition == -1) {
	                    mNetworkListItemPosition = 0;
	                }
	                String text = mNetworkCategoryList.get(mNetworkListItemPosition);
	                // The shown label becomes the baseline that checkFilterResponse compares
	                // against to detect a network change.
	                tmpNetworkName = text;
	                mNetworkTextView.setText(text);
	             } else {
	                 mNetworkView.setVisibility(View.GONE);
	             }
	        }
        }
    }
    
    
    /**
     * A network tap updates the label and networkName and applies the change immediately through
     * createFilterModel.
     */
    private AdapterView.OnItemClickListener mOnNetworkDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTVShowsPopUpWindow.dismiss();
            mNetworkListItemPosition = position;
            String categoryName = mNetworkCategoryList.get(position);
            mNetworkTextView.setText(categoryName);

            networkName =  mNetworkCategoryList.get(position);
            mNetworkTextView.setText(networkName);
            createFilterModel();
        }
    };
    
    /**
     * Returns the name of the genre whose filter value equals the id of the first loaded category.
     * It returns "All" when either list is empty or nothing matches; the argument itself is not
     * read.
     */
    private String getCategoryNameFromCategoryID(String categoryID) {
    	String categoryName = "All";
		 if(mGenreList != null && !mGenreList.isEmpty() && mCategoryList != null && !mCategoryList.isEmpty()) {
	        for (FilterMenuItemData category : mGenreList) {
	        	if (category.getFilterValue().equalsIgnoreCase(
	                    mCategoryList.get(0).getId())) {
	        		categoryName = category.getName();
	        	}
	        }
    	}
    	return categoryName;
    }
    
    /**
     * Builds a FilterModel from the in-page drop-down state and passes it straight to
     * checkFilterResponse, which decides whether anything changed and reloads if it did.
     */
    private void createFilterModel() {
    	FilterModel filterModel = new FilterModel();
        
    	Genre genre = new Genre();
        // For TYPE 6 or 7 with viewType 12, the genre is disabled, so checkFilterResponse keeps
        // the current categoryId. Otherwise the category id comes from the selected genre row, or
        // from categoryId when there are no genres.
        if (TYPE == 6 || TYPE == 7) {
            if(mViewType == 12) {
                genre.setGenreEnable(false);
                genre.setGenreString("");
            } else {
        	genre.setGenreString(categoryName);
        	
        	if(mGenreList != null && !mGenreList.isEmpty())
        		genre.setGenreCategoryId(mGenreList.get(mGenereListItemPosition).getFilterValue());
        	else { 
        		genre.setGenreCategoryId(categoryId);
        	}
        	genre.setGenreEnable(true);
            }
        } else {
        	genre.setGenreString(categoryName);
        	if(mGenreList != null && !mGenreList.isEmpty())
        		genre.setGenreCategoryId(mGenreList.get(mGenereListItemPosition).getFilterValue());
        	else {
        		genre.setGenreCategoryId(categoryId);
        	}
        	genre.setGenreEnable(true);
        }
        filterModel.setType(TYPE);
        filterModel.setGenre(genre);
    	
    	// The top-level id "TVS" is sent as category "0".
    	if(categoryId != null && categoryId.equalsIgnoreCase("TVS")) {
    		filterModel.setCategoryID("0");	
    	} else {
    		filterModel.setCategoryID(categoryId);  //Category ID
    	}
    	
        filterModel.setSortOption(mSortOption);
        filterModel.setMediaFormatFilter(mMediaFormatFilter);
        filterModel.setRatingValue(mRatingValue);
        filterModel.setFilterRatingMPAA(mFilterRatingTV); 
    	filterModel.setFilterRatingTV(mFilterRatingTV);	     	
        // An empty network is sent as "ALL", the same label used for no network filter.
        if(networkName == null || TextUtils.isEmpty(networkName)) {
            networkName = "ALL";
        }
        filterModel.setNetwork(networkName);
        
        filterModel.setSelectedView("TV Shows");
        
        checkFilterResponse(filterModel);
    }
    
    /**
     * Touch coordinates are relative to the popup content. A touch above or below its height, or
     * left of 0 or past mDropDownItemWidth, closes the popup. It returns false so the touch still
     * reaches the popup.
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = view.getHeight();
            // dismiss the drop down when the touch lands outside of it
            if (touchYLocation < 0.0F || touchYLocation > yLocationPopup || touchXLocation < 0.0F
                    || touchXLocation > mDropDownItemWidth) {
                mTVShowsPopUpWindow.dismiss();
            }
            return false;
        }
    };
    
    /**
     * Only logs when the popup closes; the choices are handled in the item listeners.
     */
    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            MsvLog.i(CLASSTAG, "onDismiss");
        }
    };

    /**
     * Inflates the layout, wires both swipe containers and their list and grid to this fragment,
     * and keeps the tap-to-refresh layout hidden. The popups are built later, in
     * onActivityCreated, because they look up views in the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.msv_movie_list_category_noheader, container, false);

        flipper = (ViewFlipper) view.findViewById(R.id.details);
        mSwipeListLayout = (SwipeRefreshLayout) view.findViewById(R.id.od_movies_swipe_container_list);
        mSwipeGridLayout = (SwipeRefreshLayout) view.findViewById(R.id.od_movies_swipe_container_grid);
        mSwipeGridLayout.setColorSchemeResources(R.color.swipe_color1,R.color.swipe_color2,
                R.color.swipe_color3,R.color.swipe_color4);
        mSwipeListLayout.setColorSchemeResources(R.color.swipe_color1,R.color.swipe_color2,
                R.color.swipe_color3,R.color.swipe_color4);
        mSwipeToRefreshList = (ListView) view.findViewById(R.id.ptr_listview);
        mSwipeToRefreshGrid = (GridView) view.findViewById(R.id.ptr_gridview);
        mSwipeListLayout.setOnRefreshListener(this);
        // listview and gridview refer to the same views as the swipe fields, so either name
        // reaches the same adapter.
        listview = mSwipeToRefreshList;
        
        listview.setOnScrollListener(this);
        listview.setSmoothScrollbarEnabled(true);
         listview.setScrollingCacheEnabled(true);
        
        mSwipeGridLayout.setOnRefreshListener(this);
        gridview = mSwipeToRefreshGrid;
        gridview.setOnScrollListener(this);
        loadingAnimation = (LinearLayout) view.findViewById(R.id.layout_HttpProgress);
        txtListIsEmpty = (TextView)view.findViewById(R.id.txt_list_empty);
        itemLoading = (LinearLayout) view.findViewById(R.id.itemLoading);
        String loading_Text=getResources().getString(R.string.loading_tvseries);
        ((TextView) view.findViewById(R.id.txt_loadingmore)).setText(loading_Text);
        mRefreshLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setVisibility(View.GONE);
        mRefreshLayout.setOnClickListener(this);
        filterImageView = (ImageView) view
        		.findViewById(R.id.filterPlaceHolder);
        mImgPremiumNetwork = (ImageView)view
        		.findViewById(R.id.img_premium_network);
        
        return view;
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        // Listens for the completion of the filter-data fetch; onBroadcastReceived then rebuilds
        // the popups. onStop unregisters it.
        final IntentFilter intentFilter = new IntentFilter("com.pelvatix.fiosmobile.mm.service.download.action_filter_data_fetch_completed");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerBroadcastReceiver(intentFilter);
        
    }
    @Override
    public void onStop() {
        super.onStop();
        // A failed unregister is only logged, so onStop still finishes.
        try {
               unregisterBroadcastReceiver();
           
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }
    }
    

    /**
     * Sets up the toolbar, the list/grid choice and the filter icon, then decides between reusing
     * the items in memory and loading from the server. The drop-downs are built afterwards. Any
     * exception leaves an empty list with the empty-text shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
    	// The launch value depends on the page tracked before this one, so it must be read before
    	// setCurrentPage replaces it.
    	if(TrackingUtils.getCurrentPageName().equalsIgnoreCase("on demand premium networks")) {
                        CommonUtils.setLaunchFromValue("on demand premium");
        } else {
        				CommonUtils.setLaunchFromValue("on demand tv shows");
        			}
		TrackingUtils.setCurrentPage(new OmniNames("on demand tv shows"));
		TrackingHelper.trackPageLoad();
		
        super.onActivityCreated(savedInstanceState);
        
        title = (FIOSTextView)mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_ondemand_tvshows_title));
        
        // Loads the option groups before the popups are built, because initFilterPopup and
        // initSortPopup read them.
        initFilterOptions();
        
        mHeaderLayout = getActivity().findViewById(R.id.info_header);
        mListImageView = (ImageView) getActivity().findViewById(R.id.list_toggle);
        mDividerView = getActivity().findViewById(R.id.divider);
        mGridImageView = (ImageView) getActivity().findViewById(R.id.grid_toggle);
        if (filterImageView!=null) { 
               filterImageView.setOnClickListener(this);
               // The icon shows whether a non-default filter was in effect when the view was last
               // destroyed.
               if(mResetFilterRequired) {
               FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_set, -1);
               } else {
               FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon, -1);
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
                isChildFragment = getArguments().getBoolean("isChildFragment", false);
            }
            FiosTVApplication.getAppInstance().setChildFragment(isChildFragment);

            // The popup builders inflate their lists with this inflater, so it has to be set
            // before initGenrePopup and the others run.
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // When the filter must be reset, the old genre and network lists are emptied, so those
            // drop-downs stay hidden until a new response fills them.
            if (mResetFilter) {
               if (mGenreList != null) {
                        mGenreList.clear();
                }
               if(mNetworksList != null) {
                mNetworksList.clear();
               }
            }
          
            // set the list or grid based on list/grid toggle.
            if (flipper != null) {
                if (flipper.getCurrentView().equals(getActivity().findViewById(R.id.od_movies_swipe_container_grid))) {
                    if (mDividerView != null) {
                        mDividerView.setVisibility(View.INVISIBLE);
                    }
                    if(mGridImageView != null) {
                        mGridImageView.setSelected(true);
                        mListImageView.setSelected(false);
                    }
                } else if (flipper.getCurrentView().equals(getActivity().findViewById(R.id.od_movies_swipe_container_list))) {
                    if(mDividerView != null) {
                        mDividerView.setVisibility(View.VISIBLE);
                    }
                    if(mListImageView != null) {
                        mListImageView.setSelected(true);
                        mGridImageView.setSelected(false);
                    }
                }
            }
            
            userPrefManager = UserPrefManager.getInstance();
            // Slot 8 of the user preferences holds the list/grid choice. A fresh state is created
            // and stored when there is none.
            tvShowsPreferenceState = (TvShowsPreferenceState)userPrefManager.getUserPreferenceState(8);
            if(tvShowsPreferenceState == null) {
                tvShowsPreferenceState = new TvShowsPreferenceState();
                userPrefManager.changeUserPreferenceState(8,
                        tvShowsPreferenceState);
            }
            if(tvShowsPreferenceState.getListGridStatus() != null) {
                if (tvShowsPreferenceState.getListGridStatus().equalsIgnoreCase("list")){
                    if (flipper.getCurrentView().equals(
                            getActivity().findViewById(R.id.od_movies_swipe_container_grid))) {
                        // The flipper has two children and wraps around, so showNext and
                        // showPrevious both switch to the other view.
                        flipper.showNext();
                        mListImageView.setSelected(true);
                        mGridImageView.setSelected(false);
                    }
                } else {
                    if (tvShowsPreferenceState.getListGridStatus().equalsIgnoreCase("grid")
                            && flipper.getCurrentView().equals(
                                    getActivity().findViewById(R.id.od_movies_swipe_container_list))) {
                        flipper.showPrevious();
                        mGridImageView.setSelected(true);
                        mListImageView.setSelected(false);
                    }
                }
            }

            // Detaches the old adapters so the views are bound again from fresh adapters.
            reload();

        // Items in memory that are not marked dirty are shown as they are. If a reset is pending,
        // the master category and default sort options are restored and page one is downloaded
        // again. With no items, or when the data is dirty, everything is cleared and downloaded.
        if (mContentItems != null && !isDataDirty()
                    && ((mContentItems == null || !mContentItems.isEmpty()))) {
                if (mResetFilter) {
                    mFilterValues = null;
                    categoryId = masterCategoryID;
                    dbAcess.updateDefaultSortOptions("TVS" + masterCategoryID);
                    resetData();
                    showLoadingIndicator(true);
                    flipper.setVisibility(View.INVISIBLE);
                    downloadContent();
                } else {
                populateCategoriesData();
                }
        } else {
            resetData();
            flipper.setVisibility(View.INVISIBLE);
                showLoadingIndicator(true);
            downloadContent();
        }

        // The popups are built after the load decision; on the cached path the genre and network
        // lists are already filled from the earlier response.
        initGenrePopup();
        initFilterPopup();
        initSortPopup();
        initNetworkPopup();

        updateFilterText();
            if (AppUtils.isTabletDevice(getActivity())) {
            	mDropDownItemWidth = (int)this.getResources().getDimension(R.dimen.drop_down_width_tablet);
            } else {
            	mDropDownItemWidth = (int)this.getResources().getDimension(R.dimen.drop_down_width_smartphone);
            }
        } catch (Exception e) {
        	// Any failure above leaves both views without adapters and shows the empty-list text.
        	showLoadingIndicator(false);
        	listAdapter = null;
			gridAdapter = null;
        	listview.setAdapter(null);
			gridview.setAdapter(null);
            txtListIsEmpty.setVisibility(View.VISIBLE);

            MsvLog.e(CLASSTAG, e.getMessage(), e);
        }
        // Stops any swipe spinner that is still showing once setup ends.
        mSwipeToRefreshHandler.sendEmptyMessage(1);
        
    }
    
    /**
     * Message 1 turns off the refresh spinner on both swipe layouts. It is sent after setup and
     * from both command callbacks.
     */
    private Handler mSwipeToRefreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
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
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * When the fragment comes back with items loaded, the current adapter is bound to them again.
     * The global rating and bookmark update flags are cleared and the parental-control rows are
     * reset.
     */
    @Override
    public void onResume() {
        FiosTVApplication.getAppInstance().setChildFragment(isChildFragment);
        if(mContentItems != null && !mContentItems.isEmpty()) {
            updateViews();
       }
       if(FiosTVApplication.isRatingUpdated() || FiosTVApplication.getInstance().isBookmarkStatusUpdated() || FiosTVApplication.isParentalRatingUpdated()) {
           FiosTVApplication.setRatingUpdated(false);
           FiosTVApplication.setParentalControlRatingUpdated(false);
           FiosTVApplication.getInstance().setBookmarkStatusUpdated(false);
       }
    	refreshPCInList();
        super.onResume();
    }
    
    /**
     * Rebinds only the adapter of the view the flipper is showing; the other adapter is refreshed
     * when the user switches to it.
     */
    private void updateViews() {
        if (listAdapter != null && flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list) {
            listAdapter.setmContentItems(mContentItems);
            listAdapter.notifyDataSetChanged();
        }

         if (gridAdapter != null && flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_grid) {
            gridAdapter.setmContentItems(mContentItems);
            gridAdapter.notifyDataSetChanged();
         }
    }

    /**
     * Drops both adapter references and detaches the list's adapter. populateCategoriesData later
     * creates new adapters.
     */
    private void reload() {
        listAdapter = null;
        gridAdapter = null;
        if (gridAdapter != null) {
            gridview.setAdapter(gridAdapter);
        }
        listview.setOnScrollListener(this);
        if (listAdapter != null) {
            listAdapter.setWatchListIds(dbAcess.getWatchListIDs());
        }
        listview.setAdapter(listAdapter);

    }

    /**
     * Resets paging to page one without clearing the items, then requests again with whichever
     * command matches the current mode: the plain list when mFilterValues is null, otherwise the
     * filter command.
     */
    public void refreshTVEpisodeListFromOutside() {
        resetCounters();
        if(mFilterValues == null) {
        downloadContent();
        } else {
        downloadContentByFilter();
        }
    }
    
    /**
     * Works on the adapter of the view being shown. When that adapter has an unblocked position
     * that has scrolled outside the visible rows and it allows a refresh, the position is reset
     * and the rows are redrawn. For example, with first 10 and visible 5, rows 10–14 are on
     * screen, so an unblocked position of 3 is reset.
     */
    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {

        if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list
                && listAdapter != null) {
            final int positionUnblocked = listAdapter.getPositionUnblocked();
            final boolean isListCanRefresh = listAdapter.isListCanRefresh();
            if (positionUnblocked != -1
                    && isListCanRefresh
                    && (positionUnblocked < first || positionUnblocked > first + visible - 1)) {
                listAdapter.resetPositionUnblocked();
                listAdapter.notifyDataSetChanged();
                listAdapter.setListCanRefresh(false);
            }
        } else {
                if (gridAdapter != null) {
                    final int positionUnblocked = gridAdapter.getPositionUnblocked();
                    final boolean isListCanRefresh = gridAdapter.isListCanRefresh();
                    if (positionUnblocked != -1
                            && isListCanRefresh
                            && (positionUnblocked < first || positionUnblocked > first + visible - 1)) {
                        gridAdapter.resetPositionUnblocked();
                        gridAdapter.notifyDataSetChanged();
                        gridAdapter.setListCanRefresh(false);
                    }
                }
        }
    }
    
    /**
     * Requests the next page when scrolling settles at the end of the data. The items must
     * overflow the screen, more pages must exist, no page request may be in flight, and the total
     * must have reached the last trigger mark. For example, total 20, first 15, visible 5 and 3
     * pages available while on page 1 gives page 2 and sets the mark to 20.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(CommonUtils.isConnectedToInternet() && view != null && view.getAdapter() != null) {
                
        final int firstVisibleItem = view.getFirstVisiblePosition();
        final int visibleItemCount = view.getChildCount();
        final int totalItemCount = view.getAdapter().getCount();
        if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount
                && mTotalAvailablePages > mPageNumber && !mLoadingNextPage
                && totalItemCount >= previousonScrollStart) {
            // Records the total and sets the in-flight flag before the request goes out, so
            // further scroll events cannot ask for the same page twice.
            previousonScrollStart = totalItemCount;
            mLoadingNextPage = true;
            itemLoading.setVisibility(View.VISIBLE);
            mPageNumber++;
            if(mFilterValues == null) {
            downloadContent();
            } else {
               downloadContentByFilter();
            }
        }
        } else {
            // Without a connection or an adapter, nothing is requested.
            MsvLog.w("TV::","View is NULL or No internet.");
        }
        
    }
    
    /**
     * Shows the divider under the list view and hides it under the grid, makes the current view
     * visible, and rebuilds the filter, sort and network popups.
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
     * Showing hides the empty-list text; during a pull-to-refresh the full-screen spinner stays
     * hidden because the swipe spinner is already showing. Hiding affects only the spinner. Any
     * exception is logged and not passed on.
     */
    private void showLoadingIndicator(boolean flgShow){
        try {
            if (flgShow) {
                if (!isCallFromPTR) loadingAnimation.setVisibility(View.VISIBLE);
                txtListIsEmpty.setVisibility(View.GONE);
            } else {
                loadingAnimation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage(), e);
        }


    }
    
    @Override
    public void cleanUpResources() {
    	MsvLog.i(CLASSTAG, "cleanUpResources");
    }
    
    /**
     * The base class handles the click first; then the view id decides which popup, toggle or
     * action runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
		case R.id.grid_toggle:
		case R.id.list_toggle:
            handleListGridSelection(v.getId());
			break;
		case R.id.filterPlaceHolder:
		    createFilterRequest();
	            break;
		case R.id.refresh_layout:
             refreshTVEpisodeListFromOutside();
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
     * Marks the current genre in the list and scrolls to it before the popup opens.
     */
    private void handleGenreClick(View v) {
    	mGenreFilterAdapter.setSelectedPosition(mGenereListItemPosition);
        mGenreFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mGenreListView,mGenreFilterAdapter.getSelectedItemPosition());
        showDropDown(mGenreTextView,mGenreListView,mGenreFilterAdapter);
	}
    
    /**
     * Copies the committed choices into the pending fields, so closing the panel without Apply
     * throws away any edits made inside it.
     */
    private void handleFilterClick(View v) {
		mFilterFilterAdapter.setSelectedPosition(mViewPos);
		mFilterFilterAdapter.notifyDataSetChanged();
		mTempViewValue = mViewPos;
        mTempStarDefault = mStarPos;
        mTempTVRating = mTVRating;
        mFilterFilterAdapter.setMapValues(mViewPos,mStarPos,mTVRating);
        AppUtils.smoothScrollListViewToPosition(mFilterListView,mFilterFilterAdapter.getSelectedItemPosition());
        showDropDown(layout_viewfilter, mFilterLinearView,mFilterFilterAdapter);
	}
    
    /**
     * Moves the pending choices to the first option row of each section. Nothing is applied until
     * Apply is pressed.
     */
    private void handleReset() {
    	mTempTVRating = mTvRatingStartIndex;
    	mTempStarDefault = mStarsStartIndex;
    	mTempViewValue = mViewStartIndex;
    	mFilterFilterAdapter.setDefaultPrefsValues(mTempViewValue, mTempStarDefault, mTempTVRating);
		mFilterFilterAdapter.notifyDataSetChanged();
	}
    
    /**
     * Commits the pending rows and reads their values: the view and TV rating in upper case, the
     * star value as it is. It then refreshes the summary line and applies the result through
     * createFilterModel. A -1 position keeps the previous value.
     */
    private void handleFilterSort() {
    	mViewPos = mTempViewValue;
        mTVRating = mTempTVRating;
        mStarPos = mTempStarDefault;
		mTVShowsPopUpWindow.dismiss();
		if (mViewPos != -1) {
			mMediaFormatFilter = mFilterCategoryList.get(mViewPos).getValue().toUpperCase();
		}
		if (mStarPos != -1) {
			mRatingValue = mFilterCategoryList.get(mStarPos).getValue();
		}
		if (mTVRating != -1) {
			mFilterRatingTV = mFilterCategoryList.get(mTVRating).getValue().toUpperCase();
		}
		mViewTextView.setText(mMediaFormatFilter+", ");
		String mDrawableRating = mRatingValue;
    	// A star value of "0" is the ALL row from initFilterPopup, so the summary shows ALL with
    	// no rating image.
    	if("0".equalsIgnoreCase(mDrawableRating)) {
                mRatingImageView.setVisibility(View.GONE);
                mViewTextView.setText(mMediaFormatFilter+", ALL");
    	} else {
                mRatingImageView.setVisibility(View.VISIBLE);
                mRatingImageView.setImageResource(ParentalControlHelper.getRatingImageIdForFilter(mDrawableRating));
    	}
    	mTVRatingTextView.setText(", "+mFilterRatingTV);
    	createFilterModel();
		
	}
    
    /**
     * Selects the row whose text equals the sort string stored for this category; a string that is
     * not in the list gives -1.
     */
    private void handleSortClick(View v) {
    	String text  = dbAcess.getSortDisplayStringForSortViewInMovieorTVEpisodeList("TVS" + categoryId);
        mSortFilterAdapter.setSelectedPosition(mSortCategoryList.indexOf(text));
        mSortFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mSortListView,mSortFilterAdapter.getSelectedItemPosition());
        showDropDown(mSortTextView,mSortListView,mSortFilterAdapter);
	}
    
    private void handleNetworkClick(View v) {
        mNetworkFilterAdapter.setSelectedPosition(mNetworkListItemPosition);
        mNetworkFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mNetworkListView,mNetworkFilterAdapter.getSelectedItemPosition());
        showDropDown(mNetworkTextView,mNetworkListView,mNetworkFilterAdapter);
	}
    
    private void handleOptionClick(View v) {
		mOptionFilterAdapter.setSelectedPosition(mOptionListItemPosition);
        mOptionFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mOptionListView,mOptionFilterAdapter.getSelectedItemPosition());
        showDropDown(mOptionTextView,mOptionListView,mOptionFilterAdapter);
	}
    
    /**
     * Shows the filter panel in the shared popup. The popup is created once and then reused by
     * every drop-down. mFilter must be set before width and height are computed, because both
     * branch on it. The height is the smaller of the space below the filter view and the height
     * the content needs.
     */
    private void showDropDown(View parentView, LinearLayout view, FilterDropDownAdapter mFilterFilterAdapter) {
    	mFilter = true;
    	mSelectedFilterAdapter = mFilterFilterAdapter;
    	if(mTVShowsPopUpWindow == null) {
    		mTVShowsPopUpWindow = new PopupWindow(getActivity());
    		mTVShowsPopUpWindow.setFocusable(true);
    		mTVShowsPopUpWindow.setOutsideTouchable(true);
   		 	mTVShowsPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
   		 	mTVShowsPopUpWindow.setOnDismissListener(mPopUpDismissListener);
    	}
    	
    	mDropDownItemWidth = getDropDownWidth();
    	int availableHeight = getAvailableHeight(mFilterView);
		int dropDownHeight = getDropDownHeight(null,mFilterFilterAdapter);
		dropDownFilterHeight = (availableHeight <= dropDownHeight ? availableHeight : dropDownHeight);

		mTVShowsPopUpWindow.setWidth(mDropDownItemWidth);
  	 	mTVShowsPopUpWindow.setContentView(view);
  	 	mTVShowsPopUpWindow.setHeight(dropDownFilterHeight);
		mTVShowsPopUpWindow.showAsDropDown(parentView);
	}
    
    
    /**
     * Space left under the view in pixels: screen height minus the view's bottom edge, the theme's
     * action-bar height and the bottom bar dimension. For example, 1920 − (300 + 100 + 168 + 144)
     * gives 1208.
     */
    private int getAvailableHeight(View parentView) {
    	int actionBarHeight = 0;
    	TypedValue tv = new TypedValue();
		// When the theme defines no action-bar size, it counts as 0.
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		int marginBottom = getResources().getDimensionPixelSize(R.dimen.activity_nav_bar_height);
		return (int)(AppUtils.getScreenHeight(getActivity()) - (parentView.getY()+parentView.getHeight()+actionBarHeight+marginBottom));
    }
    
    /**
     * Shows one of the plain drop-down lists in the shared popup, placed at the view's on-screen
     * position just below it, rather than anchored as a drop-down.
     */
    private void showDropDown(View parentView, ListView listView, DropDownAdapter adapter) {
    	mFilter = false;
    	mSelectedDropDownAdapter = adapter;
    	int locationOfView = AppUtils.getLocationView(parentView);
    	int xLocation = AppUtils.getXLocationView(parentView);

    	if(mTVShowsPopUpWindow == null) {
    		mTVShowsPopUpWindow = new PopupWindow(getActivity());
    		mTVShowsPopUpWindow.setFocusable(true);
    		mTVShowsPopUpWindow.setOutsideTouchable(true);
   		 	mTVShowsPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
   		 	mTVShowsPopUpWindow.setOnDismissListener(mPopUpDismissListener);
    	}
    	
    	mDropDownItemWidth = getDropDownWidth();
    	dropDownFilterHeight = getDropDownHeight(adapter,null);
		
		mTVShowsPopUpWindow.setWidth(mDropDownItemWidth);
  	 	mTVShowsPopUpWindow.setContentView(listView);
  	 	mTVShowsPopUpWindow.setHeight(dropDownFilterHeight);
		mTVShowsPopUpWindow.showAtLocation(parentView,Gravity.TOP|Gravity.LEFT, xLocation, locationOfView+parentView.getHeight());
	}
    
    /**
     * Computes the popup height and also stores it in dropDownFilterHeight. Only the adapter
     * matching mFilter is read, so callers pass null for the other. The filter panel uses screen
     * height minus a dimension in landscape, or its row count times a row height in portrait.
     * Plain lists use row count times row height, capped below the space under the header.
     */
    private int getDropDownHeight(DropDownAdapter adapter,FilterDropDownAdapter filterFilterAdapter) {
    	if(mFilter){
       	  if (AppUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
	        	if(CommonUtils.findDeviceDensity(getActivity())){
                    dropDownFilterHeight = AppUtils.getScreenHeight(getActivity())
                            - (int) (getResources().getDimension(R.dimen.drop_down_item_height_xhdpi_landscape));
                } else {
                dropDownFilterHeight = AppUtils.getScreenHeight(getActivity())
                        - (int) (getResources().getDimension(R.dimen.drop_down_item_height_landscape));
                }
       	  } else {
              if(AppUtils.isTabletDevice(getActivity()) && !AppUtils.isSevenInchTablet(getActivity())){
        	         if (CommonUtils.findDeviceDensity(getActivity())) {
                         dropDownFilterHeight = (int) (filterFilterAdapter.getCount() * getActivity()
                                .getResources().getDimension(
                                        R.dimen.drop_down_item_transcational_height_10_tab_xhdpi));
                     } else {
                // The count is reduced by one in these portrait cases, while large high-density
                // tablets use the full count.
                dropDownFilterHeight = (int)((filterFilterAdapter.getCount()-1) * getActivity()
                        .getResources().getDimension(R.dimen.drop_down_item_height_10_tab));
                         }
      	      } else {
                  dropDownFilterHeight = (int)((filterFilterAdapter.getCount()-1) * getActivity()
  	        		.getResources().getDimension(R.dimen.drop_down_item_height));
            }
      	  MsvLog.i("orientation", "Orientation changed to: Portrait");
      }
		   } else {
			   dropDownLargeCategoryHeight = (int) (AppUtils
	                    .getScreenHeight(getActivity()) - mHeaderLayout.getHeight() - getActivity()
	                    .getResources().getDimension(R.dimen.top_toolbar_view_height));

			    if (AppUtils.isTabletDevice(getActivity()) && !AppUtils.isSevenInchTablet(getActivity())) {
                    if (CommonUtils.findDeviceDensity(mActivity)) {
                        dropDownFilterHeight = (int) (adapter.getCount() * mResources
                                .getDimension(R.dimen.drop_down_item_height_10_tab));
                    } else if (CommonUtils.isHighDeviceDensity(mActivity)) {
                        dropDownFilterHeight = (int) (adapter.getCount() * mResources
                                .getDimension(R.dimen.drop_down_item_height_10_tab));
                    } else {
                        dropDownFilterHeight = (int) (adapter.getCount() * mResources
                                .getDimension(R.dimen.drop_down_item_height_10_tab));
                    }
              
		     } else {   
			          dropDownFilterHeight = (int) (adapter.getCount() * getActivity()
			                    .getResources().getDimension(R.dimen.drop_down_item_height));
		        }
			    // For example, 12 rows of 48 px gives 576. Against a 500 px limit, the height
			    // becomes 500 minus the drop_down_pixel dimension converted by getPixelsByDp.
			    if (dropDownFilterHeight > dropDownLargeCategoryHeight) {
                    MsvLog.v(CLASSTAG, "dropDownHeight" + dropDownFilterHeight);
                     dropDownFilterHeight = dropDownLargeCategoryHeight
                                - CommonUtils.getPixelsByDp(
                                        getActivity().getResources().getDimension(
                                                R.dimen.drop_down_pixel), getActivity());
                    }
		   }
    	return dropDownFilterHeight;
    }
    
    /**
     * The filter panel has a single fixed width; plain lists take the tablet or phone width. The
     * result is also stored in mDropDownItemWidth for the outside-touch check.
     */
    private int getDropDownWidth() {
    	if(mFilter){
	            mDropDownItemWidth = (int) getActivity().getResources().getDimension(R.dimen.drop_down_item_width_10_tab_xhdpi);
    	} else {
		    	if (AppUtils.isTabletDevice(getActivity())) {
			            mDropDownItemWidth = (int) this.getResources().getDimension(
			                    R.dimen.drop_down_width_tablet);
		    	} else {
		            mDropDownItemWidth = (int) this.getResources().getDimension(
		                    R.dimen.drop_down_width_smartphone);
		    	}
    	}
    	
    	return mDropDownItemWidth;
    }
    
    // dropdown for view filter.
    public void onClick(String selectedLayout, String buttonID) {
        //view filter
        if (selectedLayout.equalsIgnoreCase(VIEW_OPTION_SELECTED)) {
            // Switches between list and grid by flipping to the other view, sets the divider to
            // match, and redraws. Other layout values do nothing.
            if (flipper.getCurrentView().equals(
                    getActivity().findViewById(R.id.od_movies_swipe_container_list))) {
                flipper.showNext();
                if(mDividerView != null ) {
                    mDividerView.setVisibility(View.INVISIBLE);
                }
            } else {
                flipper.showPrevious();
                if(mDividerView != null ) {
                    mDividerView.setVisibility(View.VISIBLE);
                }
            }
            redrawList();
        }
    }
    
    /**
     * Checks on grid/list button selected and decide to show grid/list
     * 
     * @param id id of the selected toggle view
     */
    private void handleListGridSelection(int id) {
        // list button selected
        if (id == R.id.list_toggle) {
            // Acts only when the other view is showing, so tapping the active toggle changes
            // nothing.
            if (flipper.getCurrentView().equals(getActivity().findViewById(R.id.od_movies_swipe_container_grid))) {
                flipper.showPrevious();
                mListImageView.setSelected(true);
                mGridImageView.setSelected(false);
                if(tvShowsPreferenceState != null) {
                    tvShowsPreferenceState.setListGridStatus("list");
                }
                // The choice is saved to preference slot 8, so onActivityCreated can restore it
                // next time.
                userPrefManager.changeUserPreferenceState(8,
                        tvShowsPreferenceState);
                userPrefManager.saveUserPreference();
                redrawList();
          }
        } else if (id == R.id.grid_toggle) {
            if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list) {
                flipper.showNext();
                mGridImageView.setSelected(true);
                mListImageView.setSelected(false);
                if(tvShowsPreferenceState != null) {
                    tvShowsPreferenceState.setListGridStatus("grid");
                }
                userPrefManager.changeUserPreferenceState(8,
                        tvShowsPreferenceState);
                userPrefManager.saveUserPreference();
                redrawList();
                
            }
        }
        // After any toggle, the parental-control rows are reset and the newly shown view is bound
        // to the items already loaded.
        refreshPCInList();
        if (mContentItems != null) {
            populateCategoriesData();
        }
    }
    
    /**
     * Sets up the filter, sort and network views
     */
    private void updateFilterText() {
        // Rebuilds the three popups; any exception from them is only logged, so callers such as
        // populateCategoriesData still finish.
        try {
            initFilterPopup();
            initSortPopup();
            initNetworkPopup();
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, "exception occured while updating the text" + e.getMessage(), e);
        }

    }
    
    /**
     * Cleans up only when no parental-control fragment is showing. It carries the reset flag into
     * the next onActivityCreated, stops pending and running downloads, releases adapters and
     * option lists, and trims the items back to the first page.
     */
    @Override
    public void onDestroyView() {
        
        try {
            if (!FiosTVApplication.isParentalFragmentShowing()) {
                mResetFilter=mResetFilterRequired;
                if(mResetFilter) {
                   // Restores the default sort options now, so the next view starts unfiltered.
                   dbAcess.updateDefaultSortOptions("TVS" + categoryId);
                }
                
                mResetFilterRequired = false;
                networkName = "ALL";
                tmpNetworkName = networkName;

                MsvLog.i(CLASSTAG, "cleanup tv episode resouces");
                // Removes any delayed download runnable still waiting in the queue, as well as
                // running list and filter tasks.
                mDownloadHandler.removeCallbacksAndMessages(null);
                DownloadJsonTask.stopTaskByCommandName(GetODTvShowsListCmd.class.getSimpleName());
                DownloadJsonTask.stopTaskByCommandName(GetODTvShowsAssetsByFilterCmd.class.getSimpleName());
                if ((urlList != null) && (!urlList.isEmpty())) {
                    urlList.clear();
                }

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
				filterTVRatingOptions = null;
                if (listview != null) {
                    listview.setAdapter(null);
                }
                if (gridview != null) {
                    gridview.setAdapter(null);
                }
                if (listAdapter != null) {
                    listAdapter = null;
                }

                if (gridAdapter != null) {
                    gridAdapter = null;
                }

                // For example, three pages of 20 with firstPageAssetsCnt 20 are cut back to the
                // first 20 items and the paging counters are reset to match. When the list is not
                // longer than the first page, nothing changes.
                if (mContentItems != null && mContentItems.size() > firstPageAssetsCnt) {
                    mContentItems = mContentItems.subList(0, firstPageAssetsCnt);
                    mPageNumber = 1;
                    firstPageAssetsCnt = 0;
                    previousonScrollStart = -1;
                }
            } 
        } catch (Exception e) {
            MsvLog.e("FiOS", "exception occured in clean up resources" + e.getMessage(), e);
        }
        super.onDestroyView();
    }
    
    
   	/**
   	 * Opens FilterActivity with a model built from the options stored for this category (keys 3 to
   	 * 7) plus the current genre and network. The result comes back through onActivityResult.
   	 */
   	private void createFilterRequest() {
   		
   		FilterModel filterModel = new FilterModel();
   		
   		Genre genre = new Genre();
        if (TYPE == 6 || TYPE == 7) {
            if(mViewType == 12) {
                genre.setGenreEnable(false);
                genre.setGenreString("");
            } else {
        	genre.setGenreString(categoryName);
        	
        	if(categoryId != null && categoryId.equalsIgnoreCase("TVS")) {
        		genre.setGenreCategoryId("0");	
        	} else {
        		genre.setGenreCategoryId(categoryId);  //Category ID      		
        	}
        	genre.setGenreEnable(true);
            }
        } else {
        	genre.setGenreString(categoryName);
    		if(categoryId != null && categoryId.equalsIgnoreCase("TVS")) {
    			genre.setGenreCategoryId("0");
    		} else {
    			genre.setGenreCategoryId(categoryId);
    		}             	
        	genre.setGenreEnable(true);
        }
   		HashMap<Integer, String> data = dbAcess.getSortOptions("TVS" + categoryId);
   		filterModel.setType(TYPE);
        filterModel.setGenre(genre);
        if(categoryId != null && categoryId.equalsIgnoreCase("TVS")) {
            filterModel.setCategoryID("0");    
        } else {
            filterModel.setCategoryID(categoryId);  //Category ID             
        }
        filterModel.setSortOption(data.get(3));
        filterModel.setMediaFormatFilter(data.get(4));
        filterModel.setRatingValue(data.get(5));
        filterModel.setFilterRatingMPAA(data.get(6));
        filterModel.setFilterRatingTV(data.get(7));
        if(networkName == null || TextUtils.isEmpty(networkName)) {
            networkName = "ALL";
        }
        filterModel.setNetwork(networkName);
        filterModel.setSelectedView("TV Shows");
        
        
        // The genre list is sent only when the genre is enabled, so FilterActivity gets no genres
        // in the viewType 12 case.
        if (genre.isGenreEnable()) {
            filterModel.setGenreList(mGenreList);
        } 
        filterModel.setNetworkList(mNetworksList);
        
		 Intent mIntent = new Intent(getActivity(), FilterActivity.class); 
		 mIntent.putExtra("filter_option_data", filterModel); 	
		 startActivityForResult(mIntent, FILTER_OPTION);
   	}
   	
    /**
     * On an OK result, running downloads are stopped and the footer spinner is hidden. The
     * returned model is then passed on through a handler message delayed by 100 ms, so
     * checkFilterResponse runs after this callback returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == FILTER_OPTION && resultCode == Activity.RESULT_OK) {
    		DownloadJsonTask.stopTaskByCommandName(GetODTvShowsListCmd.class.getSimpleName());
    		DownloadJsonTask.stopTaskByCommandName(GetODTvShowsAssetsByFilterCmd.class.getSimpleName());
    		if(itemLoading != null) {
                itemLoading.setVisibility(View.GONE);    			
    		}
    		FilterModel filterModel = (FilterModel)data.getSerializableExtra("filter_option_data");	 	 
	   		Bundle bundle = new Bundle();
		    bundle.putSerializable("data", filterModel);
		    Message message = Message.obtain();
		    message.setData(bundle);
		    handler.sendMessageDelayed(message, 100);	
    	}
    	
	}
   	
    /**
     * Takes the model out of the message bundle and checks it like an in-page choice.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FilterModel filterModel = (FilterModel)msg.getData().getSerializable("data");
	        checkFilterResponse(filterModel);
		}
	};
	
    /**
     * Applies a filter model only if it differs from what is stored. It then encodes the choice
     * into mFilterValues, saves it to the database, reports the changed parts for tracking, and
     * restarts loading from page one. A model that matches the stored options changes nothing.
     */
    private void checkFilterResponse(FilterModel filterModel) {
    	
    	// An enabled genre moves categoryId to the genre's category before the stored options are
    	// read, so the comparison uses the options of the target category.
    	if(filterModel.getGenre().isGenreEnable()) {
    		categoryId = filterModel.getGenre().getGenreCategoryId();
    	}
    	
    	HashMap<Integer, String> data = dbAcess.getSortOptions("TVS" + categoryId);
		String sortOption = filterModel.getSortOption();
		String mediaFormatFilter = filterModel.getMediaFormatFilter();
		String ratingValue = filterModel.getRatingValue();
		String fitlerRatingTV = filterModel.getFilterRatingTV();
		String networkValue = filterModel.getNetwork();

        // Turns the sort and view labels into the filter values of the same option groups (19 and
        // 18) that initFilterOptions loads.
        String sortFilterValue = dbAcess.getFilterValue(sortOption,
                19, menuID);

        String mediaFormatFilterValue = dbAcess.getFilterValue(mediaFormatFilter,
                18, menuID);

        String ntworkFilterValue = getNetworkValueFromNetworkName(networkValue);

        // Only "A-Z" sorts ascending; every other sort option, and a null one, is descending.
        String sortOrder = "DESC";
        if (sortOption != null
                && "A-Z".equalsIgnoreCase(sortOption)) {
            sortOrder = "ASC";
        }

        // Blank values fall back to the defaults that checkForDefaultFilterChange treats as
        // unfiltered.
        if (TextUtils.isEmpty(sortOption)) {
            sortOption = "Original Release Date";
        }

        if (TextUtils.isEmpty(mediaFormatFilter)) {
            mediaFormatFilter = "ALL";
        }

        if (TextUtils.isEmpty(fitlerRatingTV)) 
            fitlerRatingTV = "ALL";
        
        if (TextUtils.isEmpty(networkValue)) {
            networkValue = "ALL";
        }

        if (TextUtils.isEmpty(mediaFormatFilterValue)) {
            mediaFormatFilterValue = "All";
        }

        // A rating of "0" and the stored default are both written as "All", so equalsIgnoreCase
        // compares them alike.
        if ("0".equalsIgnoreCase(ratingValue)) {
            ratingValue = "All";
        }

        // a zero star rating stands for all ratings
        if("0".equalsIgnoreCase(orgRatingValue)) {
            // The baseline is normalised in the same way as ratingValue before the two are
            // compared.
            orgRatingValue = "All";
        }

        String defaultRatingValue =  data.get(5);
        if(defaultRatingValue != null) {
           if("0".equalsIgnoreCase(defaultRatingValue)) {
            defaultRatingValue = "All";
           }
        }
        
        // Any difference from the stored options triggers a reload: sort, view, star rating, TV
        // rating, a missing or different category id, or a network other than the last one
        // applied.
        if (!sortOption.equalsIgnoreCase(data.get(3))
                || !mediaFormatFilter.equalsIgnoreCase(data
                        .get(4))
                || !ratingValue.equalsIgnoreCase(defaultRatingValue)
                || !fitlerRatingTV.equalsIgnoreCase(data.get(7))
                 || filterModel.getCategoryID() == null || !filterModel.getCategoryID().equalsIgnoreCase(categoryId)
                || !filterModel.getNetwork().equalsIgnoreCase(tmpNetworkName)) {

            String starRating = String.valueOf(filterModel.getRatingValue());
            if("0".equalsIgnoreCase(starRating)) {
                starRating = "All";
               }
            // The tracking string has five slots separated by semicolons: genre, view, star, TV
            // rating and network. Only the changed parts are filled in, so a change of view alone
            // to HD gives ";HD;;;".
            StringBuilder filter = new StringBuilder();
            String sort = "";
            // The sort is reported only when it differs from the stored sort.
            if(!sortOption.equalsIgnoreCase(data.get(3))) {
            	sort = sortOption;
            }
            
            if(filterModel.getCategoryID() != null && !filterModel.getCategoryID().equalsIgnoreCase(categoryId)) {
                if(filterModel.getGenre() != null){
            	filter.append(filterModel.getGenre().getGenreString());
                }
            }
            filter.append(";");
            if(!mediaFormatFilter.equalsIgnoreCase(orgMediaFormatFilter)) {
            	filter.append(mediaFormatFilter);
            }
            filter.append(";");
            if(!ratingValue.equalsIgnoreCase(orgRatingValue)) {
            	filter.append(starRating);
            }
            filter.append(";");
            if(!fitlerRatingTV.equalsIgnoreCase(orgTvRating)) {
            	filter.append(fitlerRatingTV);
            }
            filter.append(";");
            if(!networkValue.equalsIgnoreCase(tmpNetworkName)) {
            	filter.append(networkValue);
            }

            // These become the baseline for the next comparison, so later reports list only what
            // changes after this point.
            orgMediaFormatFilter = filterModel.getMediaFormatFilter();
            orgRatingValue = filterModel.getRatingValue();
            orgTvRating = filterModel.getFilterRatingTV();
            TrackingHelper.trackOnDemandFilterInteractions("tvshows filter", sort, filter.toString());
            // A network id from the arguments takes priority over the id found from the network
            // name.
            if (!"0".equalsIgnoreCase(mNetworkID)) {
                ntworkFilterValue = mNetworkID;
            }
           	// Comma-separated name|value pairs. For example,
           	// "Genre|0,HDSD|All,StarRating|All,MPARating|ALL,SortBy|<value>,Network|0,SortOrder|DESC".
           	mFilterValues = "Genre|" + categoryId
           	        + ",HDSD|" + mediaFormatFilterValue
           	        + ",StarRating|" + starRating
           	        + ",MPARating|" + filterModel.getFilterRatingTV()
           	        + ",SortBy|" + sortFilterValue
           	        + ",Network|" + ntworkFilterValue
           	        + ",SortOrder|" + sortOrder;

        	networkName = networkValue;
        	tmpNetworkName = networkName;
            // The cached data for the category is cleared before the new options are saved, so the
            // reload is not mixed with old results.
            dbAcess.cleanCategoryData(categoryId, "TVS");
            dbAcess.updateSortOptions("TVS" + categoryId, mediaFormatFilter, sortFilterValue, sortOrder, sortOption, ratingValue,
                "ALL", fitlerRatingTV);
            // When the choice matches the defaults, the plain list command is used and
            // mFilterValues is cleared; otherwise the filter command is sent with the new string.
            boolean isReset = checkForDefaultFilterChange(sortOption, mediaFormatFilter, ratingValue, fitlerRatingTV, filterModel.getNetwork());
            // Pending and running downloads are stopped first, so a response to the old filter
            // cannot arrive after the reset.
            mDownloadHandler.removeCallbacksAndMessages(null);
            DownloadJsonTask.stopTaskByCommandName(GetODTvShowsListCmd.class.getSimpleName());
            DownloadJsonTask.stopTaskByCommandName(GetODTvShowsAssetsByFilterCmd.class.getSimpleName());
            if(itemLoading != null) {
                itemLoading.setVisibility(View.GONE);
            }
		    resetData();
            flipper.setVisibility(View.INVISIBLE);
    		if(!isReset){
                mFilterValues = null;
	    		downloadContent();
    		} else {
               downloadContentByFilter();
    		}
    	}
	}
    
 /**
  * Returns false, and shows the plain filter icon, when the sort is "Original Release Date", the
  * view, star and TV ratings are all ALL, categoryId equals masterCategoryID and the network is
  * ALL. Otherwise it returns true and shows the set icon. The result is also stored in
  * mResetFilterRequired, and the icon is left alone on extra-large tablets.
  */
 private boolean checkForDefaultFilterChange(String sortOptionData, String formatFilterRatingTVData, String filterRatingMPAAData, String programFilterData, String premiumChannelName) {
	 
	 // The third argument carries the star rating, where "0" means ALL.
	 if("0".equalsIgnoreCase(filterRatingMPAAData)) {
		 filterRatingMPAAData = "ALL";
	 }
	 
	 if(TextUtils.isEmpty(premiumChannelName)) {
	 	 premiumChannelName = "ALL";
	 }
	 
	if(sortOptionData.equalsIgnoreCase("Original Release Date")
	        && formatFilterRatingTVData.equalsIgnoreCase("ALL")
	        && filterRatingMPAAData.equalsIgnoreCase("ALL")
	                && programFilterData.equalsIgnoreCase("ALL")
	                && categoryId != null && categoryId.equalsIgnoreCase(masterCategoryID)
	        && premiumChannelName.equalsIgnoreCase("ALL")){
        mResetFilterRequired = false;
        if (!AppUtils.isTabletXLargeDevice(getActivity()))
            if (filterImageView!=null) {
            FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon, -1);
            } 
    } else {
        mResetFilterRequired = true;
        if (!AppUtils.isTabletXLargeDevice(getActivity()))
            if (filterImageView!=null) {
            FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_set, -1);
            } 
    }
    return mResetFilterRequired;
  }
 
 /**
  * Finds the network with a case-insensitive name match and returns its filter value. An unknown
  * name, or no network list, gives "0".
  */
 private String getNetworkValueFromNetworkName(String networkNameValue) {
    
     if(mNetworksList != null) {
        for (FilterMenuItemData filterMenuItemData : mNetworksList) {
            if(filterMenuItemData != null && filterMenuItemData.getName() != null ) {
                if(filterMenuItemData.getName().equalsIgnoreCase(networkNameValue)) {
                    return filterMenuItemData.getFilterValue();
                }
            }
        }
     }
    
    return "0";
 }
 
  /**
   * Resizes the shared popup after a configuration change, using the kind of drop-down that was
   * last shown, as recorded in mFilter and the stored adapters.
   */
  private void setFilterPopup() {
	  if(mTVShowsPopUpWindow != null && mTVShowsPopUpWindow.isShowing()) {
		  mDropDownItemWidth = getDropDownWidth();
		    	int availableHeight = getAvailableHeight(mFilterView);
		    	int dropDownHeight = getDropDownHeight(mSelectedDropDownAdapter, mSelectedFilterAdapter);
				dropDownFilterHeight = (availableHeight <= dropDownHeight ? availableHeight : dropDownHeight);
				mTVShowsPopUpWindow.update(mDropDownItemWidth,dropDownFilterHeight);
		}
	  
  }
   
  /**
   * Takes the grid's column count from resources for the new configuration and restores the first
   * visible position. Any open popup is resized to fit.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      
     // screen change
      if (ApiConfig.isUvFlowEnabled() && listAdapter != null)
          listAdapter.dismissUVPopup();
      int fistVisiblePosition = gridview.getFirstVisiblePosition();
      gridview.setNumColumns(getResources().getInteger(R.integer.grid_vod_column_count));
      if(gridAdapter != null) {
          gridAdapter.notifyDataSetChanged();
      }
      gridview.setSelection(fistVisiblePosition);
      setFilterPopup();
  }
  /**
   * Delayed download runnables are posted here, so they can be cancelled together with
   * removeCallbacksAndMessages.
   */
  private final Handler mDownloadHandler = new Handler();

  /**
   * Clears both reset flags, because a plain load means the defaults apply. It then builds and
   * runs the list command 500 ms later; the runnable reads mCategoryId and mPageNumber when it
   * runs, not when it is posted.
   */
  private void downloadContent() {
      mResetFilterRequired = false;
      mResetFilter=false;
      // A null ID becomes "" so the command always gets a string. onCommandError resets it to the
      // launch ID after a failed first load.
      if (mCategoryId == null) {
            mCategoryId = "";
        }
        Handler handler = mDownloadHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Command cmd = new GetODTvShowsListCmd(mCategoryId, mPageNumber, TvEpisodeListFragment.this,mNetworkID,mBranding);
                cmd.execute();
            }
        }, 500);
  }
  /**
   * Profile and registration commands go to the base class. For list or filter responses, the
   * spinners are stopped and the stored lists are updated; when there are categories, the items
   * are merged by UpdateContentItemsTask.
   */
  @Override
  public void onCommandSuccess(Command c) {
      
      if(c instanceof GetMsvProfileCmd || c instanceof GetUVRegistrationCommand) {   
              super.onCommandSuccess(c); 
      } else {
          mSwipeToRefreshHandler.sendEmptyMessage(1);
          flipper.setVisibility(View.VISIBLE);
          // A pull-to-refresh clears the old items here, so the response replaces the list instead
          // of adding to it.
          if(isCallFromPTR){
             resetData();
             isCallFromPTR = false;
          }
          if (c instanceof GetODTvShowsListCmd) {
          	mLastUpdatedTimeStamp = System.currentTimeMillis();
              mCategoryList = ((GetODTvShowsListCmd) c).getCategoryList();
            
              
              // The first top-level menu entry supplies the genres and the second the networks, so
              // this branch expects at least two entries.
              if(((GetODTvShowsListCmd) c).getTopLevelMenuList() != null
                      && !((GetODTvShowsListCmd) c).getTopLevelMenuList().isEmpty()) {
        	  mGenreList = ((FilterMenuItemData) ((GetODTvShowsListCmd) c).getTopLevelMenuList().
        			  get(0)).getSubMenuItem();
        	  mNetworksList = ((FilterMenuItemData) ((GetODTvShowsListCmd) c).getTopLevelMenuList().
                          get(1)).getSubMenuItem();
         
          } else if (TYPE == 6){
              // With TYPE 6 and no top-level menus, only the genres are read from the network menu
              // and the network list stays as it was.
              if(((GetODTvShowsListCmd) c).getNtwTopLevelMenuList() != null && !((GetODTvShowsListCmd) c).getNtwTopLevelMenuList().isEmpty()){
            	  mGenreList = ((FilterMenuItemData) ((GetODTvShowsListCmd) c).getNtwTopLevelMenuList().
            			  get(0)).getSubMenuItem();
              }
          }
          
      } else if (c instanceof GetODTvShowsAssetsByFilterCmd) {
              // A filter response updates only the categories; the genre and network lists are
              // kept.
              mCategoryList = ((GetODTvShowsAssetsByFilterCmd) c).getCategoryList();
          }
          if (mCategoryList != null && !mCategoryList.isEmpty()) {
              new UpdateContentItemsTask().execute();
          }
      }
  }
  
  /**
   * Profile and registration errors go to the base class. If items are already loaded, the error
   * is shown and the failed page is given back. Otherwise the views are cleared, mCategoryId is
   * restored from the arguments and the load error is shown.
   */
  @Override
  public void onCommandError(Command c, Exception e) {
    if (flipper != null) {
        flipper.setVisibility(View.VISIBLE);
        }
 
    if (c instanceof GetMsvProfileCmd || c instanceof GetUVRegistrationCommand) {
        super.onCommandError(c, e);
    } else if (mCategoryList != null && !mCategoryList.isEmpty()) {
        itemLoading.setVisibility(View.GONE);
        showLoadingIndicator(false);
        mSwipeToRefreshHandler.sendEmptyMessage(1);
        showErrorToast(e);
        mLoadingNextPage = false;
        // For example, a failed page 3 sets the page back to 2, so the next scroll to the end
        // requests page 3 again.
        if (mPageNumber > 1) {
            mPageNumber--;
        }
    } else {
        mSwipeToRefreshHandler.sendEmptyMessage(1);
          gridAdapter = null;
          listAdapter = null;
          mCategoryId = getArguments() != null ? getArguments().getString("GenericProdID") : null;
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
  
  /**
   * Binds the current view when categories exist and the items are either not loaded yet or not
   * empty. That includes the network logo, the page count and clearing the paging flag. Otherwise
   * both adapters are dropped and the empty-list text is shown. The popups are rebuilt in both
   * cases.
   */
  protected void populateCategoriesData() {

      itemLoading.setVisibility(View.GONE);
      showLoadingIndicator(false);
      if ((mCategoryList != null && !mCategoryList.isEmpty() )
                  && ((mContentItems == null || !mContentItems.isEmpty()))) {
              updateHeaderLogo(
                      mCategoryList.get(0).getNTWLogoUrl());
              if (mCategoryList.get(0).getPageCnt() != null) {
            	  // The page count comes as a string on the first category and sets the upper
            	  // limit for paging.
            	  mTotalAvailablePages = Integer.valueOf(mCategoryList.get(0).getPageCnt());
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
   * Only the view being shown is bound; the other is bound when the toggle switches to it.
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
   * Creates the list adapter on first use, passing the network's small image URL only when it is
   * non-empty and not the text "null". After that, the same adapter gets the new items and
   * watch-list ids.
   */
  private void loadListView() {
      
      if(listAdapter == null) {
          if (mCategoryList.get(0).getNTWSmlImgUrl() != null
                  && mCategoryList.get(0).getNTWSmlImgUrl().length() > 0
                  && !"null".equalsIgnoreCase(mCategoryList
                            .get(0).getNTWSmlImgUrl())) {
              listAdapter = new ODMovieTvShowsListAdapter(getActivity(), mContentItems,mCategoryList
                            .get(0).getNTWSmlImgUrl(), TYPE);
          } else {
              listAdapter = new ODMovieTvShowsListAdapter(getActivity(), mContentItems, TYPE);
          }
            listAdapter.setWatchListIds(dbAcess.getWatchListIDs());
            listview.setAdapter(listAdapter);
      } else {
          listAdapter.setmContentItems(mContentItems, mCategoryList.get(0).getNTWSmlImgUrl());
           listAdapter.setWatchListIds(dbAcess.getWatchListIDs());
          listAdapter.notifyDataSetChanged();
      }
  }
  
  /**
   * Same as loadListView for the grid, except that watch-list ids are not set.
   */
  private void loadGridView() {
      
      if(gridAdapter == null) {
              
                if (mCategoryList.get(0).getNTWSmlImgUrl() != null
                    && mCategoryList.get(0).getNTWSmlImgUrl().length() > 0
                    && !"null".equalsIgnoreCase(mCategoryList
                              .get(0).getNTWSmlImgUrl())) {
                gridAdapter = new ODMovieTvShowsGridAdapter(getActivity(), mContentItems,mCategoryList
                              .get(0).getNTWSmlImgUrl(), TYPE);
                        
                } else {
                gridAdapter = new ODMovieTvShowsGridAdapter(getActivity(), mContentItems, TYPE);
                }
                gridview.setAdapter(gridAdapter);
                gridview.setVisibility(View.VISIBLE);
      } else {
                gridAdapter.setmContentItems(mContentItems, mCategoryList.get(0).getNTWSmlImgUrl());
            gridAdapter.notifyDataSetChanged();
      }
      
  }
    
  /**
   * Sends the filter command right away, with no delay, using the TV-shows category id from
   * resources, the current page and mFilterValues.
   */
  private void downloadContentByFilter() {
        final Command cmd = new GetODTvShowsAssetsByFilterCmd(mContext.getString(R.string.od_categoryId_tvshows), mPageNumber,mFilterValues,this);
        cmd.execute();
  }
  /**
   * Drops the adapter of the view being shown, empties the category and item lists, and resets
   * paging. The full-screen spinner comes back through resetCounters.
   */
  private void resetData() {
      if(flipper != null) {
        if ( flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_grid) {
            gridAdapter = null;
            gridview.setAdapter(null);
        }
        if ( flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list) {
            listAdapter = null;
            listview.setAdapter(null);
        }
          }
      if(mCategoryList != null) {
            mCategoryList.clear();
        }
      if (mContentItems != null) {
            mContentItems.clear();
            mContentItems = null;
        }
      resetCounters();
  }
  
  /**
   * Sets paging back to page one with no request in flight and no trigger mark, hides the empty
   * text and shows the loading spinner.
   */
  private void resetCounters() {
      mLoadingNextPage = false;
      previousonScrollStart = -1;
      mPageNumber = 1;
      txtListIsEmpty.setVisibility(View.GONE);
      showLoadingIndicator(true);
  
  }
  
  /**
   * Does nothing in the background; all the work happens in onPostExecute on the main thread.
   */
  class UpdateContentItemsTask extends FiOSBackgroundAsyncTask<Void, Void, Boolean> {

      @Override
      protected Boolean doInBackground(Void... params) {
          return null;
      }

      @Override
      protected void onPostExecute(Boolean result) {
          super.onPostExecute(result);
          // The merge runs on the main thread because the adapters share mContentItems.
          try {
              if (!mCategoryList.isEmpty()) {
                  // The first page adopts the response's item list; later pages are appended to
                  // it.
                  if (mContentItems == null) {
                      mContentItems = mCategoryList.get(0).getContentItems();
                  } else {
                      mContentItems.addAll(mCategoryList.get(0).getContentItems());
                  }
              }
              
          } catch (Exception e) {
              MsvLog.e(CLASSTAG, e.getMessage(), e);
          }
          if(!mCategoryList.isEmpty()){
          // Only a first-page response records how many items it carried; onDestroyView trims back
          // to this count.
          if (mPageNumber == 1 && mCategoryList.get(0).getNoOfAssetsInFile() != null) {
              firstPageAssetsCnt = Integer.parseInt(mCategoryList.get(0).getNoOfAssetsInFile());
          }
            
          // The views are touched only while the fragment is attached and not being removed, so a
          // late response after leaving is ignored.
          if (isAdded() && !isDetached() && !isRemoving()) {
               populateCategoriesData();
               // The loaded category becomes the current one, with "ALL" turned into "0" and null
               // falling back to the master category. The genre name, options and genre and
               // network popups are then rebuilt for it.
               categoryId = mCategoryList.get(0).getId();            
               if(categoryId != null && categoryId.equalsIgnoreCase("ALL")) {
                   categoryId="0";
               }
               if(categoryId == null) {
                   categoryId = masterCategoryID;
               }          
               categoryName = getCategoryNameFromCategoryID(categoryId);
               initFilterOptions();
               initGenrePopup();
               initNetworkPopup();
             }   
          }
      }
  }
  
   /**
    * The filter data fetch has finished, so the options are reloaded from the database and the
    * popups rebuilt. The filter, sort and network popups are built twice because updateFilterText
    * calls them again.
    */
   @Override
   public void onBroadcastReceived(Context context, Intent intent) { 
   initFilterOptions();
   initFilterPopup();
   initSortPopup();
   initNetworkPopup();
   updateFilterText();
   }
   
  /**
   * With the "isShowLogo" argument set and a logo path present, the network logo is loaded from
   * the configured base URL plus the path. Otherwise the upper-cased title is shown, but only when
   * no logo image is already displayed.
   */
  private void updateHeaderLogo(String logoURL){
      boolean isShowLogo = false;
      if(getArguments()!=null){
             isShowLogo = getArguments().getBoolean("isShowLogo");
      }
	  if (isShowLogo && logoURL!=null) {
		  FiOSVollyHelper.loadImage(MasterConfigUtils.getBootStrapStringPropertyValue(
                  FiosTVApplication.getAppContext(), "vod_network_image_lib_base_url") +logoURL, mImgPremiumNetwork, -1,-1);
		  mImgPremiumNetwork.setVisibility(View.VISIBLE);
	  } else {
	        if(mImgPremiumNetwork.getDrawable() == null && mTitle != null) {
	                title.setVisibility(View.VISIBLE);
	                title.setText(mTitle.toUpperCase());
	        }
	  }
  }
  
  /**
   * A correct PIN rebinds the current adapter so the rows it affects are redrawn.
   */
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
   * A swipe reloads page one in the current mode with the full-screen spinner suppressed. The
   * spinners on both swipe layouts are turned off and on again; message 1 on
   * mSwipeToRefreshHandler turns them off once the response or error arrives.
   */
  @Override
  public void onRefresh() {
      isCallFromPTR = true;
      refreshTVEpisodeListFromOutside();
      mSwipeGridLayout.setRefreshing(false);
      mSwipeListLayout.setRefreshing(false);
      mSwipeGridLayout.setRefreshing(true);
      mSwipeListLayout.setRefreshing(true);
      refreshPCInList();
    
  }

  /**
   * Resets the unblocked position of the adapter being shown and redraws it: the list adapter when
   * the list is showing, otherwise the grid adapter if there is one.
   */
  public void refreshPCInList() {
  	if (flipper.getCurrentView().getId() == R.id.od_movies_swipe_container_list
              && listAdapter != null) {
          listAdapter.resetPositionUnblocked();
          listAdapter.notifyDataSetChanged();
      } else {
      if (gridAdapter != null) {
              gridAdapter.resetPositionUnblocked();
              gridAdapter.notifyDataSetChanged();
      }
      }
  }
    
}
