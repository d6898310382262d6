/*
 * Runs a filter screen whose first pane shows segmented controls and summary rows for category,
 * network, sort, view and set-top box, and whose second pane shows one shared option list reached
 * through a ViewSwitcher. The model passed in the intent stays as the baseline, and every choice
 * is written into a working copy, mTempFilterModel. Apply folds the segmented-control values into
 * that copy and returns it as the result, while Cancel returns RESULT_CANCELED. The model's
 * integer type decides which controls are visible, which sort and view lists are loaded, and how
 * reset rebuilds the copy. onCreate restores saved state, copies the model and builds the genre
 * list before initComponents and processFilterData, because both read those fields.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.Category;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.mm.msv.data.Genre;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.adapter.FilterOptionsAdapter;
import com.pelvatix.fiosmobile.ui.adapter.MyLibraryFilterAdapter;
import com.pelvatix.fiosmobile.ui.view.SegmentedButtonControl;
import com.pelvatix.fiosmobile.ui.view.SegmentedButtonControlImageView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for the summary rows and buttons, for taps in the option list and for
 * segment callbacks. Each summary row and button registers this instance in initComponents.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SegmentedButtonControl.SegmentButtonClickListener {

    private final String TAG = FilterActivity.class.getSimpleName();

    /**
     * Switches between mFirstView, which holds the summary rows, and mSecondView, which holds the
     * option list. onSaveInstanceState compares the current child with mFirstView, and
     * onBackPressed compares it with mSecondView.
     */
    private ViewSwitcher mViewSwitcher;
    private RelativeLayout mFirstView;
    private RelativeLayout mSecondView;
    /**
     * Title of the option-list pane. Each processXxxFilterClicked method sets it before showing
     * that pane.
     */
    private TextView mHeaderTextView;

    /**
     * The one ListView reused for every option list. Each processXxxFilterClicked method gives it
     * a new adapter, so onItemClick has to use mSelectedFilterOption to know which list a position
     * belongs to.
     */
    private ListView mFilterOptionListView;
    private Button mCancelButton;
    private Button mApplyButton;

    /**
     * processFilterData binds each of these controls to mTempFilterModel with option types 1 to 5
     * in field order: format, user rating, MPAA rating, TV rating and media type. Their current
     * strings are read back only in the setFilterTypeXxx methods and onSaveInstanceState.
     */
    private SegmentedButtonControl mFormatSegmentedButton;
    private SegmentedButtonControlImageView mRatingSegmentedButton;
    private SegmentedButtonControlImageView mMpaRatingSegmentedButton;
    private SegmentedButtonControlImageView mTvRatingSegmentedButton;
    private SegmentedButtonControl mMediaTypeSegmentedButton;

    private RelativeLayout mCategoryRelativeLayout;
    private RelativeLayout mNetworkRelativeLayout;
    private RelativeLayout mDVRRelativeLayout;
    private RelativeLayout mSortRelativeLayout;
    private RelativeLayout mViewRelativeLayout;

    private TextView mGenreValueTextView;
    private TextView mNetworkValueTextView;
    private TextView mSortValueTextView;
    private TextView mViewValueTextView;
    private TextView mDVRValueTextView;
    private TextView mGenreTextView;
    private TextView mSortTextView;

    private String[] mSortArray;
    private String[] mViewArray;

    /**
     * Layout id of the row whose list is showing in the second pane. onItemClick, onClick and
     * setMyLibFilterValues branch on it, while mLayoutClicked is the copy that survives
     * recreation.
     */
    private int mSelectedFilterOption;

    /**
     * Each of these adapters is created again every time its row is opened, so a list always
     * starts from the values held in mTempFilterModel.
     */
    private FilterOptionsAdapter<Category> mFilterOptionAdapter = null;
    private FilterOptionsAdapter<String> mNetworkFilterOptionAdapter = null;
    private FilterOptionsAdapter<String> mSortFilterOptionAdapter = null;
    private FilterOptionsAdapter<String> mViewFilterOptionAdapter = null;
    private FilterOptionsAdapter<SettopBox> mDVRFilterOptionAdapter = null;
    private MyLibraryFilterAdapter mViewLibFilterOptionAdapter;
    private Button mResetButton;

    /**
     * mNetworkList and mNetworkListValues are parallel lists filled together in getNetworksList,
     * so one position gives both the display name and the filter value stored by onItemClick.
     */
    private List<String> mNetworkList = new ArrayList<String>();
    private List<String> mNetworkListValues = new ArrayList<String>();
    private List<String> mSortList = new ArrayList<String>();
    private List<String> mViewList = new ArrayList<String>();
    /**
     * Replaced in onCreate by getGenreList. The empty list set here is what
     * processCategoryFilterClicked sees until then.
     */
    private List<Category> mGenrelist = new ArrayList<Category>();
    /**
     * Assigned only by initDVRList, which initComponents calls for types 5, 11, 14, 10 and 13. For
     * other types it stays null. Positions in it are the values stored with setSelectedDVR.
     */
    private List<SettopBox> mDVRList;

    /**
     * Restored from saved state. When it is false, processFilterData reopens the list of the row
     * held in mLayoutClicked.
     */
    private boolean mIsFirstViewVisble = true;
    /**
     * Built only for type 3. It holds one flag per entry of the library view array, including a
     * leading false for entry 0, which mViewList skips, so it is one element longer than
     * mViewList.
     */
    private ArrayList<Boolean> mListHeader = new ArrayList<Boolean>();
    private LinearLayout mTransLayout;

    /**
     * Library list positions: the view rows are 0 to 2 and the transaction rows start at 4. The
     * start value 4 matches what resetFilterTypeMyLibrary restores.
     */
    private int mViewPos = 0;
    private int mTransactionPos = 4;
    /**
     * Initial key of the library list's Downloaded row in the adapter map: 10 with the UV and DMA
     * flows on, 9 with only one of them, 8 with neither. It is replaced by the row actually tapped in
     * handleClickOnViewFilterLayout, or by the row found checked in setMyLibFilterValues.
     */
    private int mDownloaded = ApiConfig.isUvFlowEnabled() ? (ApiConfig.isDMAFlowEnabled() ? 10 : 10 - 1)
            : (ApiConfig.isDMAFlowEnabled() ? 9 : 9 - 1);

    /**
     * Used only by getOnDemandSortOptions to read sort labels.
     */
    private MSVDatabaseAccessLayer dbAcess;
    private FiosTVApplication fiosTvApp;
    /**
     * Supplies the set-top box names and the in-use box index. setFilterTypeSplitView and
     * setFilterTypeDvrSeries write the chosen box back into it.
     */
    private FiosUserProfile userProfile;
    /**
     * Suffix added after the view name in the view summary. It stays empty except for type 3,
     * where it names the transaction and may add the downloaded marker.
     */
    private String viewFilterText = "";
    /**
     * Working copy edited by every control. It is serialized on recreation and returned on Apply.
     */
    private FilterModel mTempFilterModel;
    /**
     * Baseline read for the type, the selected view and the reset defaults.
     * resetFilterTypeMyLibrary also writes its view.
     */
    private FilterModel mFilterModel;
    /**
     * Read only by reset for types 6 and 7 to choose the sort.
     */
    private String mNetworkId = "";
    /**
     * Row tapped most recently. It is saved in the bundle so the same list can be reopened after
     * recreation.
     */
    private int mLayoutClicked;

    /**
     * Empty. The references to the controls and adapters are cleared in onDestroy instead.
     */
    @Override
    public void cleanUpResources() {
    }

    /**
     * The order matters: the saved temp model must be loaded before initFilterModel, and both
     * models and the genre list must exist before the views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_activity);
        getSupportActionBar().hide();
        fiosTvApp = FiosTVApplication.getInstance();
        userProfile = fiosTvApp.getUserProfile();
        dbAcess = MSVDatabaseAccessLayer.getInstance();

        mFilterModel = (FilterModel) getIntent().getSerializableExtra("filter_option_data");
        mNetworkId = getIntent().getStringExtra("networkID");

        // A restored temp model makes initFilterModel skip its copy, so choices made before
        // recreation are kept.
        getLastSaveddata(savedInstanceState);
        initFilterModel();
        mGenrelist = getGenreList();

        if (null == mFilterModel) {
            mFilterModel = new FilterModel();

        }

        // initComponents must run before processFilterData, which changes the visibility of the
        // views found here.
        initComponents();

        processFilterData();

    }

    /**
     * Builds the working copy only when none was restored. It copies each listed field from the
     * incoming model one setter at a time, so a field added to FilterModel will not reach the copy
     * until a line is added here.
     */
    private void initFilterModel() {
        if (null == mTempFilterModel) {
            mTempFilterModel = new FilterModel();
            if (null != mFilterModel) {
                mTempFilterModel.setCategory(mFilterModel.getCategory());
                mTempFilterModel.setCategoryID(mFilterModel.getCategoryID());
                mTempFilterModel.setFilterRatingMPAA(mFilterModel.getFilterRatingMPAA());
                mTempFilterModel.setFilterRatingTV(mFilterModel.getFilterRatingTV());
                mTempFilterModel.setGenre(mFilterModel.getGenre());
                mTempFilterModel.setLiveTvCategoryList(mFilterModel.getLiveTvCategoryList());
                mTempFilterModel.setMediaFormatFilter(mFilterModel.getMediaFormatFilter());
                mTempFilterModel.setNetwork(mFilterModel.getNetwork());
                mTempFilterModel.setNetworkList(mFilterModel.getNetworkList());
                mTempFilterModel.setRatingValue(mFilterModel.getRatingValue());
                mTempFilterModel.setSelectedView(mFilterModel.getSelectedView());
                mTempFilterModel.setSortOption(mFilterModel.getSortOption());
                mTempFilterModel.setType(mFilterModel.getType());
                mTempFilterModel.setView(mFilterModel.getView());
                mTempFilterModel.setSelectedTransaction(mFilterModel.getSelectedTrasnsaction());
                mTempFilterModel.setDownloadOption(mFilterModel.getSelectedDownloaded());
                mTempFilterModel.setSelectedViewIndex(mFilterModel.getSelectedViewIndex());

                // Live TV types 5, 11 and 14 replace the copied genre with an enabled one named
                // after the current category. This lets the category summary and reset work
                // through the genre like the other types.
                if (mFilterModel.getType() == 5
                        || mFilterModel.getType() == 11
                        || mFilterModel.getType() == 14) {
                    Genre genre = new Genre();
                    genre.setGenreEnable(true);
                    genre.setGenreString(mFilterModel.getCategory());
                    mTempFilterModel.setGenre(genre);
                }
            }

        }

    }

    /**
     * Never returns null, because both branches create a list. Types 5, 11 and 14 turn each live
     * TV category string into a Category, and types 1, 2, 6 and 7 use the model's genre items only
     * when a view is selected. Every other type gets an empty list.
     */
    private List<Category> getGenreList() {

        List<Category> categories = null;
        if (mFilterModel.getType() == 5
                || mFilterModel.getType() == 11
                || mFilterModel.getType() == 14) {
            categories = new ArrayList<Category>();
            if (null != mFilterModel.getLiveTvCategoryList()) {
                Category category;
                for (String bean : mFilterModel.getLiveTvCategoryList()) {

                    category = new Category();
                    category.setName(bean);
                    // Because the id is null, onItemClick builds genres for these categories
                    // without a category id.
                    category.setId(null);
                    categories.add(category);
                }
            }
        } else {
            categories = new ArrayList<Category>();
            if (1 == mFilterModel.getType()
                    || 2 == mFilterModel.getType()
                    || 6 == mFilterModel.getType()
                    || 7 == mFilterModel.getType()) {
                if (!TextUtils.isEmpty(mFilterModel.getSelectedView()) && null != mFilterModel.getGenreList()) {
                    Category category;
                    for (FilterMenuItemData bean : mFilterModel.getGenreList()) {

                        category = new Category();
                        category.setName(bean.getName());
                        // The item's filter value becomes the Category id, which onItemClick later
                        // copies into the genre's category id.
                        category.setId(bean.getFilterValue());
                        categories.add(category);
                    }
                }
            }
        }
        return categories;
    }

    /**
     * Returns display names and, as a side effect, appends the matching filter values to
     * mNetworkListValues. That field is not cleared, so calling this again would leave the two
     * lists out of step.
     */
    private List<String> getNetworksList() {
        List<String> networks = new ArrayList<String>();

        if (1 == mFilterModel.getType()
                || 2 == mFilterModel.getType()
                || 6 == mFilterModel.getType()
                || 7 == mFilterModel.getType()) {
            if (!TextUtils.isEmpty(mFilterModel.getSelectedView()) && null != mFilterModel.getNetworkList()) {
                for (FilterMenuItemData bean : mFilterModel.getNetworkList()) {
                    networks.add(bean.getName());
                    mNetworkListValues.add(bean.getFilterValue());
                }

            }
        }
        return networks;
    }

    /**
     * The keys must match those written in onSaveInstanceState. The default -1 for the clicked row
     * matches no row id, so processFilterData reopens nothing.
     */
    private void getLastSaveddata(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            mIsFirstViewVisble = savedInstanceState.getBoolean("is first view visible", true);
            mLayoutClicked = savedInstanceState.getInt("current selected filter", -1);
            mTempFilterModel = (FilterModel) savedInstanceState.getSerializable("temp filter model");
        }
    }

    /**
     * Used for types 1 and 2. A null format, or one equal to "ALL" in any case, is stored as
     * "ALL". Type 1 takes its rating from the MPAA control and type 2 from the TV control, and a
     * null user rating is stored as "0".
     */
    private void setFilterTypeTvShows() {
        if (null != mFormatSegmentedButton.getCurrentSelectedString()
                && !"ALL".equalsIgnoreCase(mFormatSegmentedButton.getCurrentSelectedString())) {
            mTempFilterModel.setMediaFormatFilter(mFormatSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setMediaFormatFilter("ALL");
        }

        if (mTempFilterModel.getType() == 1) {
            mTempFilterModel.setFilterRatingMPAA(mMpaRatingSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setFilterRatingTV(mTvRatingSegmentedButton.getCurrentSelectedString());
        }
        if (null != mRatingSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setRatingValue(mRatingSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setRatingValue("0");
        }
    }

    /*
     * Method for the Filter for type premium
     */

    private void setFilterTypePremium() {
        if (null != mFormatSegmentedButton.getCurrentSelectedString()
                && !"ALL".equalsIgnoreCase(mFormatSegmentedButton.getCurrentSelectedString())) {
            mTempFilterModel.setMediaFormatFilter(mFormatSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setMediaFormatFilter("ALL");
        }

        if (mTempFilterModel.getSelectedView().equalsIgnoreCase("Movies")) {
            mTempFilterModel.setFilterRatingMPAA(mMpaRatingSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setFilterRatingTV(mTvRatingSegmentedButton.getCurrentSelectedString());
        }
        if (null != mRatingSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setRatingValue(mRatingSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setRatingValue("0");
        }
        if (null != mMediaTypeSegmentedButton.getCurrentSelectedString()
                && !"ALL".equalsIgnoreCase(mMediaTypeSegmentedButton.getCurrentSelectedString())) {
            mTempFilterModel.setSelectedView(mMediaTypeSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setSelectedView("ALL");
        }

    }

    /*
     * Method for the Filter for type Featured
     */
    private void setFilterTypeFeatured() {
        // media format
        if (null != mFormatSegmentedButton.getCurrentSelectedString()
                && !"ALL".equalsIgnoreCase(mFormatSegmentedButton.getCurrentSelectedString())) {
            mTempFilterModel.setMediaFormatFilter(mFormatSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setMediaFormatFilter("ALL");
        }

        // set rating of movies and tv_Shows

        if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) {
            mTempFilterModel.setFilterRatingMPAA(mMpaRatingSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setFilterRatingTV(mTvRatingSegmentedButton.getCurrentSelectedString());
        }

        // set Filter user Rating
        if (null != mRatingSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setRatingValue(mRatingSegmentedButton.getCurrentSelectedString());
        } else {
            mTempFilterModel.setRatingValue("0");
        }

    }

    /*
     * method for setting Filter values fo rtype Splitview
     */
    private void setFilterTypeSplitView() {

        if (null != mTempFilterModel.getGenre()) {
            mTempFilterModel.setCategory(mTempFilterModel.getGenre().getGenreString());
        }

        if (mTempFilterModel.getSelectedDVR() != -1) {
            int indexSetTopBoxInUse = mTempFilterModel.getSelectedDVR();
            if (indexSetTopBoxInUse == -1) {
                indexSetTopBoxInUse = 0;
            }

            VMSUtils.changeDVRLiveStreamingWarning(mDVRList.get(indexSetTopBoxInUse).getStbId(), FilterActivity.this);
            userProfile.setSettopBoxinUseByStbId(mDVRList.get(indexSetTopBoxInUse).getStbId());
            userProfile.setSettopBoxinUse(indexSetTopBoxInUse);
        }

    }

    /**
     * Same as the box handling in setFilterTypeSplitView, except that only the set-top box id is
     * written to the profile, not the in-use index.
     */
    private void setFilterTypeDvrSeries() {

        if (mTempFilterModel.getSelectedDVR() != -1) {
            int indexSetTopBoxInUse = mTempFilterModel.getSelectedDVR();
            if (indexSetTopBoxInUse == -1) {
                indexSetTopBoxInUse = 0;
            }

            VMSUtils.changeDVRLiveStreamingWarning(mDVRList.get(indexSetTopBoxInUse).getStbId(), FilterActivity.this);
            userProfile.setSettopBoxinUseByStbId(mDVRList.get(indexSetTopBoxInUse).getStbId());
        }

    }

    /**
     * Folds the segmented-control values into the copy just before it is returned. Types 3 and 4
     * hit the default case because their choices reach the copy directly through list taps.
     */
    private void setFilterData() {
        switch (mTempFilterModel.getType()) {
        case 1:
        case 2:
            setFilterTypeTvShows();
            break;
        case 5:
        case 11:
        case 14:
            setFilterTypeSplitView();
            break;
        case 6:
            setFilterTypePremium();
            break;
        case 7:
            setFilterTypeFeatured();
            break;

        case 10:
        case 13:
            setFilterTypeDvrSeries();
            break;
        default:
            break;
        }
    }

    /**
     * Used for types 5 and 11. The view row appears only when favorites are on, and its text is
     * the mViewList entry at the stored view index. The DVR row is always hidden for type 11; for
     * type 5 it is hidden when there are zero or one boxes. A null box list is not treated as
     * empty, so the row stays visible.
     */
    private void filterDataTypeSplitView() {
        mGenreTextView.setText(getResources().getString(R.string.categories));
        mMediaTypeSegmentedButton.setVisibility(View.GONE);
        mFormatSegmentedButton.setVisibility(View.GONE);
        mRatingSegmentedButton.setVisibility(View.GONE);
        mMpaRatingSegmentedButton.setVisibility(View.GONE);
        mTvRatingSegmentedButton.setVisibility(View.GONE);
        mNetworkRelativeLayout.setVisibility(View.GONE);
        // If favorite ON, we show the View option and set the text of current selected item
        if (TVListingFavoriteManager.isFavouriteON()) {
            mViewRelativeLayout.setVisibility(View.VISIBLE);
            mViewValueTextView.setText(mViewList.get(mTempFilterModel.getSelectedViewIndex()));
        } else {
            mViewRelativeLayout.setVisibility(View.GONE);
        }

        if (mFilterModel.getType() == 11) {
            mDVRRelativeLayout.setVisibility(View.GONE);
        } else {
            if (mDVRList != null && (mDVRList.isEmpty() || mDVRList.size() == 1)) {
                mDVRRelativeLayout.setVisibility(View.GONE);
            } else {
                mDVRRelativeLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Type 14 hides the same controls as the split view, and it also always hides the view row.
     */
    private void filterDataTypeFavorite() {
        mGenreTextView.setText(getResources().getString(R.string.categories));
        mMediaTypeSegmentedButton.setVisibility(View.GONE);
        mFormatSegmentedButton.setVisibility(View.GONE);
        mRatingSegmentedButton.setVisibility(View.GONE);
        mMpaRatingSegmentedButton.setVisibility(View.GONE);
        mTvRatingSegmentedButton.setVisibility(View.GONE);
        mNetworkRelativeLayout.setVisibility(View.GONE);
        mViewRelativeLayout.setVisibility(View.GONE);
        if (mDVRList != null && (mDVRList.isEmpty() || mDVRList.size() == 1)) {
            mDVRRelativeLayout.setVisibility(View.GONE);
        } else {
            mDVRRelativeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Type 10 hides every segmented control, the network row and the view row. It shows the DVR
     * row only when there are two or more boxes.
     */
    private void filterDataTypeDvrRecorded() {
        mMediaTypeSegmentedButton.setVisibility(View.GONE);
        mFormatSegmentedButton.setVisibility(View.GONE);
        mRatingSegmentedButton.setVisibility(View.GONE);
        mMpaRatingSegmentedButton.setVisibility(View.GONE);
        mTvRatingSegmentedButton.setVisibility(View.GONE);
        mNetworkRelativeLayout.setVisibility(View.GONE);
        mViewRelativeLayout.setVisibility(View.GONE);
        if (mDVRList != null && (mDVRList.isEmpty() || mDVRList.size() == 1)) {
            mDVRRelativeLayout.setVisibility(View.GONE);
        } else {
            mDVRRelativeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Type 13 makes the same visibility choices as type 10. Its sort row was already hidden in
     * initComponents.
     */
    private void filterDataTypeDvrSeries() {
        mMediaTypeSegmentedButton.setVisibility(View.GONE);
        mFormatSegmentedButton.setVisibility(View.GONE);
        mRatingSegmentedButton.setVisibility(View.GONE);
        mMpaRatingSegmentedButton.setVisibility(View.GONE);
        mTvRatingSegmentedButton.setVisibility(View.GONE);
        mNetworkRelativeLayout.setVisibility(View.GONE);
        mViewRelativeLayout.setVisibility(View.GONE);
        if (mDVRList != null && (mDVRList.isEmpty() || mDVRList.size() == 1)) {
            mDVRRelativeLayout.setVisibility(View.GONE);
        } else {
            mDVRRelativeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * For type 6 it keeps only the rating control that fits the incoming view: Movies keeps MPAA,
     * TV Shows keeps TV, and any other view hides both. With a null view both rating controls stay
     * visible.
     */
    private void filterDataTypePremium() {
        if (null != mFilterModel.getSelectedView()) {
            if (mFilterModel.getSelectedView().equalsIgnoreCase("Movies")) {
                mTvRatingSegmentedButton.setVisibility(View.GONE);
            } else if (mFilterModel.getSelectedView().equalsIgnoreCase("TV Shows")) {
                mMpaRatingSegmentedButton.setVisibility(View.GONE);
            } else {
                mTvRatingSegmentedButton.setVisibility(View.GONE);
                mMpaRatingSegmentedButton.setVisibility(View.GONE);
            }
        }
        mNetworkRelativeLayout.setVisibility(View.GONE);
        mViewRelativeLayout.setVisibility(View.GONE);
        mMediaTypeSegmentedButton.setVisibility(View.GONE);

    }

    /**
     * For type 7, any view other than Movies, including null, hides the MPAA control. The network
     * row is left as it is.
     */
    private void filterDataTypeFeatured() {
        mMediaTypeSegmentedButton.setVisibility(View.GONE);
        if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) {
            mTvRatingSegmentedButton.setVisibility(View.GONE);
        } else {
            mMpaRatingSegmentedButton.setVisibility(View.GONE);
        }
        mViewRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Types 3 and 4 hide all segmented controls and the network row. The sort and view rows stay.
     */
    private void filterDataTypeMyLibrary() {
        mMediaTypeSegmentedButton.setVisibility(View.GONE);
        mFormatSegmentedButton.setVisibility(View.GONE);
        mRatingSegmentedButton.setVisibility(View.GONE);
        mMpaRatingSegmentedButton.setVisibility(View.GONE);
        mTvRatingSegmentedButton.setVisibility(View.GONE);
        mNetworkRelativeLayout.setVisibility(View.GONE);

    }

    /**
     * Called from onCreate and from reset, so it must work on an already-set-up screen. The
     * controls are bound to the working copy only when the incoming model has a view, and each
     * call binds them again with the copy's current values.
     */
    private void processFilterData() {
        if (!TextUtils.isEmpty(mFilterModel.getSelectedView())) {
            // Media fromat
            mFormatSegmentedButton.setFilterModel(mTempFilterModel, 1, mTempFilterModel.getMediaFormatFilter());
            // user rating
            mRatingSegmentedButton.setFilterModel(mTempFilterModel, 2, "" + mTempFilterModel.getRatingValue());
            // portal rating
            mMpaRatingSegmentedButton.setFilterModel(mTempFilterModel, 3, mTempFilterModel.getFilterRatingMPAA());
            // portal rating
            mTvRatingSegmentedButton.setFilterModel(mTempFilterModel, 4, mTempFilterModel.getFilterRatingTV());

            mMediaTypeSegmentedButton.setFilterModel(mTempFilterModel, 5, mTempFilterModel.getSelectedView());

        }

        // Visibility depends on the incoming type. Type 1 hides the TV rating and type 2 hides the
        // MPAA rating, because those are the movie and TV show cases that setFilterTypeTvShows
        // reads.
        switch (mFilterModel.getType()) {

        case 1:
            mMediaTypeSegmentedButton.setVisibility(View.GONE);
            mTvRatingSegmentedButton.setVisibility(View.GONE);
            mViewRelativeLayout.setVisibility(View.GONE);
            break;
        case 2:
            mMediaTypeSegmentedButton.setVisibility(View.GONE);
            mMpaRatingSegmentedButton.setVisibility(View.GONE);
            mViewRelativeLayout.setVisibility(View.GONE);
            break;
        case 6:
            filterDataTypePremium();
            break;
        case 7:
            filterDataTypeFeatured();
            break;
        case 5:
        case 11:
            filterDataTypeSplitView();
            break;

        case 14:
            filterDataTypeFavorite();
            break;
        case 10:
            filterDataTypeDvrRecorded();
            break;
        case 13:
            filterDataTypeDvrSeries();
            break;
        case 3:
        case 4:
            filterDataTypeMyLibrary();
            break;

        default:
            break;
        }
        // Setting the flag before reopening means a later call from reset does not reopen the list
        // again. Each processXxxFilterClicked call moves the switcher forward, back to the pane
        // that was showing before recreation.
        if (!mIsFirstViewVisble) {
            mIsFirstViewVisble = true;
            if (mLayoutClicked == R.id.category_filter_layout) {
                processCategoryFilterClicked();
            } else if (mLayoutClicked == R.id.network_filter_layout) {
                processNetworkFilterClicked();
            } else if (mLayoutClicked == R.id.sort_filter_layout) {
                processSortFilterClicked();
            } else if (mLayoutClicked == R.id.view_filter_layout) {
                processViewFilterClicked();
            } else if (mLayoutClicked == R.id.dvr_filter_layout) {
                processDVRFilterClicked();
            }
        }

    }

    /**
     * Finds the views, then chooses per type: whether the category row shows, the sort list, the
     * set-top box list, and the view list with its summary suffix. Later code expects mSortList,
     * mViewList, mNetworkList and mListHeader to be filled here.
     */
    private void initComponents() {
        mGenreTextView = (TextView) findViewById(R.id.genre_textview);

        mFirstView = (RelativeLayout) findViewById(R.id.fragment_container_first);
        mSecondView = (RelativeLayout) findViewById(R.id.fragment_container_second);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.filter_view_switcher);

        mFormatSegmentedButton = (SegmentedButtonControl) findViewById(R.id.format_segment_control);
        mFormatSegmentedButton.setRequiredButtonCount(2);
        mRatingSegmentedButton = (SegmentedButtonControlImageView) findViewById(R.id.rating_segment_control);
        mRatingSegmentedButton.setRequiredButtonCount(6);
        mMpaRatingSegmentedButton = (SegmentedButtonControlImageView) findViewById(R.id.maprating_segment_control);
        mMpaRatingSegmentedButton.setRequiredButtonCount(6);
        mTvRatingSegmentedButton = (SegmentedButtonControlImageView) findViewById(R.id.tvrating_segment_control);
        mTvRatingSegmentedButton.setRequiredButtonCount(8);
        mMediaTypeSegmentedButton = (SegmentedButtonControl) findViewById(R.id.movie_tvshow_segment_control);
        mMediaTypeSegmentedButton.setRequiredButtonCount(2);

        mCategoryRelativeLayout = (RelativeLayout) findViewById(R.id.category_filter_layout);
        mNetworkRelativeLayout = (RelativeLayout) findViewById(R.id.network_filter_layout);
        mSortRelativeLayout = (RelativeLayout) findViewById(R.id.sort_filter_layout);
        mViewRelativeLayout = (RelativeLayout) findViewById(R.id.view_filter_layout);
        mDVRRelativeLayout = (RelativeLayout) findViewById(R.id.dvr_filter_layout);
        mDVRValueTextView = (TextView) findViewById(R.id.dvr_value_textview);
        mSortTextView = (TextView) findViewById(R.id.sort_textview);
        mHeaderTextView = (TextView) findViewById(R.id.list_header_textview);

        // Live TV types always show the category row. Other types show it only when the incoming
        // genre exists and is enabled.
        if ((mFilterModel.getType() == 5)
                || (mFilterModel.getType() == 11)
                || (mFilterModel.getType() == 14)) {
            mCategoryRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            if (mFilterModel.getGenre() != null && mFilterModel.getGenre().isGenreEnable()) {
                mCategoryRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                mCategoryRelativeLayout.setVisibility(View.GONE);
            }
        }

        mCategoryRelativeLayout.setOnClickListener(this);
        mNetworkRelativeLayout.setOnClickListener(this);
        mSortRelativeLayout.setOnClickListener(this);
        mViewRelativeLayout.setOnClickListener(this);
        mDVRRelativeLayout.setOnClickListener(this);

        // Sort labels by type: 3 uses purchase criteria, 4 bookmarks, 5, 11 and 14 the general
        // sort list, and 10 the DVR sort list. Type 13 has no sort row, and any other type reads
        // its labels from the database.
        if (mFilterModel.getType() == 3) {
            mSortArray = getResources().getStringArray(R.array.sort_criteria_purchase);
        } else if (mFilterModel.getType() == 4) {
            mSortArray = getResources().getStringArray(R.array.sort_criteria_bookmarks);
        } else if ((mFilterModel.getType() == 5)
                || (mFilterModel.getType() == 11)
                || (mFilterModel.getType() == 14)) {
            mSortArray = getResources().getStringArray(R.array.sortby_array);
            // initDVRList changes the visibility of mDVRRelativeLayout, so it has to run after
            // that view is found. Because it also runs after the listener was attached above, any
            // listener it clears stays cleared.
            initDVRList();
            mSortTextView.setText(getString(R.string.dvr_sort));
            String[] mGuideFilterOptions = userProfile.getSetTopNames();
            if (mGuideFilterOptions != null && mGuideFilterOptions.length > 0) {
                // Types 5, 11 and 14 only show the in-use box name. Unlike types 10 and 13, they
                // do not store its index in the copy, so the DVR list opens with whatever index
                // the copy already holds.
                mDVRValueTextView.setText(mGuideFilterOptions[userProfile.getSettopBoxinUse()]);
            } else {
                mDVRValueTextView.setText(getResources().getString(R.string.no_dvr_set_top_box_detected_string));
            }
        }

        else if (mFilterModel.getType() == 10) {
            initDVRList();
            mSortTextView.setText(getString(R.string.dvr_sort));
            String[] mGuideFilterOptions = userProfile.getSetTopNames();
            if (mGuideFilterOptions != null && mGuideFilterOptions.length > 0) {
                mDVRValueTextView.setText(mGuideFilterOptions[userProfile.getSettopBoxinUse()]);
                mTempFilterModel.setSelectedDVR(userProfile.getSettopBoxinUse());
            } else {
                mDVRValueTextView.setText(getResources().getString(R.string.no_dvr_set_top_box_detected_string));
            }
            mSortArray = getResources().getStringArray(R.array.dvr_sortby_array);
        } else if (mFilterModel.getType() == 13) {
            initDVRList();
            mSortTextView.setText(getString(R.string.dvr_sort));
            String[] mGuideFilterOptions = userProfile.getSetTopNames();
            if (mGuideFilterOptions != null && mGuideFilterOptions.length > 0) {
                mDVRValueTextView.setText(mGuideFilterOptions[userProfile.getSettopBoxinUse()]);
                mTempFilterModel.setSelectedDVR(userProfile.getSettopBoxinUse());
            } else {
                mDVRValueTextView.setText(getResources().getString(R.string.no_dvr_set_top_box_detected_string));
            }
            // Type 13 leaves mSortArray unset, and the sort list is skipped for this type further
            // down.
            mSortRelativeLayout.setVisibility(View.GONE);
        } else {
            getOnDemandSortOptions();
        }

        // Default view list. Type 3 and the live TV types 5 and 11 replace it below.
        mViewArray = getResources().getStringArray(R.array.filter_option_list);

        mFilterOptionListView = (ListView) findViewById(R.id.list_view);
        mFilterOptionListView.setOnItemClickListener(this);
        mFilterOptionListView.setItemsCanFocus(false);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mResetButton = (Button) findViewById(R.id.reset_button);
        mResetButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mApplyButton = (Button) findViewById(R.id.apply_button);
        mApplyButton.setOnClickListener(this);

        mGenreValueTextView = (TextView) findViewById(R.id.genre_value_textview);
        mNetworkValueTextView = (TextView) findViewById(R.id.network_value_textview);
        mSortValueTextView = (TextView) findViewById(R.id.sort_value_textview);
        mViewValueTextView = (TextView) findViewById(R.id.view_value_textview);

        if (null != mTempFilterModel.getGenre()) {
            mGenreValueTextView.setText(mTempFilterModel.getGenre().getGenreString());
        }
        mNetworkValueTextView.setText(mTempFilterModel.getNetwork());
        mSortValueTextView.setText(mTempFilterModel.getSortOption());
        mTransLayout = (LinearLayout) findViewById(R.id.trans_layout);
        if (null != mTransLayout) {
            mTransLayout.setOnClickListener(this);
        }
        // Must run before any network list is opened, because it also fills mNetworkListValues.
        mNetworkList = getNetworksList();
        // mSortArray can still be null here, for example when getOnDemandSortOptions found no
        // selected view. The sort list then stays empty.
        if (mFilterModel.getType() != 13 && mSortArray != null) {
            for (int i = 0; i < mSortArray.length; i++) {
                mSortList.add(mSortArray[i]);
            }
        }

        // Library view lists skip array entry 0. mListHeader gets one flag for every array index.
        // Its true entries, at 3 and 9 with both flows on, match the positions that
        // handleClickOnViewFilterLayout leaves between the view rows 0 to 2, the transaction rows
        // 4 to 8 and the downloaded row 10.
        if (mTempFilterModel.getType() == 3) {
            mListHeader.add(false);
            if (ApiConfig.isUvFlowEnabled()) {
                if (ApiConfig.isDMAFlowEnabled()) {
                    mViewArray = getResources().getStringArray(R.array.filter_option_list_lib_withuv_n_dma);
                    for (int i = 1; i < mViewArray.length; i++) {
                        mViewList.add(mViewArray[i]);
                        if (i == 3 || i == 9) {
                            mListHeader.add(true);
                        } else {
                            mListHeader.add(false);
                        }
                    }

                } else {
                    mViewArray = getResources().getStringArray(R.array.filter_option_list_lib_withuv);
                    for (int i = 1; i < mViewArray.length; i++) {
                        mViewList.add(mViewArray[i]);
                        if (i == 3 || i == 8) {
                            mListHeader.add(true);
                        } else {
                            mListHeader.add(false);
                        }
                    }
                }
            } else {
                if (ApiConfig.isDMAFlowEnabled()) {
                    mViewArray = getResources().getStringArray(R.array.filter_option_list_lib_with_dma);
                    for (int i = 1; i < mViewArray.length; i++) {
                        mViewList.add(mViewArray[i]);
                        if (i == 3 || i == 8) {
                            mListHeader.add(true);
                        } else {
                            mListHeader.add(false);
                        }
                    }
                } else {
                    mViewArray = getResources().getStringArray(R.array.filter_option_list_lib);
                    for (int i = 1; i < mViewArray.length; i++) {
                        mViewList.add(mViewArray[i]);
                        if (i == 3 || i == 7) {
                            mListHeader.add(true);
                        } else {
                            mListHeader.add(false);
                        }
                    }
                }
            }
            mViewPos = mViewList.indexOf(mTempFilterModel.getSelectedView());
            // The saved transaction index picks the label for the summary suffix. For example,
            // transaction 4 gives ", " followed by entry 4 of the main library option array for
            // the active flows.
            mTransactionPos = mTempFilterModel.getSelectedTrasnsaction();
            if (ApiConfig.isUvFlowEnabled()) {
                if (ApiConfig.isDMAFlowEnabled()) {
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_uv_n_dma)[mTempFilterModel
                            .getSelectedTrasnsaction()];
                } else {
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_uv)[mTempFilterModel
                            .getSelectedTrasnsaction()];
                }
            } else {
                if (ApiConfig.isDMAFlowEnabled()) {
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_dma)[mTempFilterModel
                            .getSelectedTrasnsaction()];
                } else {
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib)[mTempFilterModel
                            .getSelectedTrasnsaction()];
                }
            }
            if (mTempFilterModel.getSelectedDownloaded()) {
                viewFilterText = viewFilterText + ", Downloaded Titles";
            }

        } else if (mTempFilterModel.getType() != 11
                && mTempFilterModel.getType() != 5

        ) {
            for (int i = 0; i < mViewArray.length; i++) {
                mViewList.add(mViewArray[i]);
            }

        } else {
            // Live TV types 5 and 11 use their own view list and drop the "Favorites 2" entry
            // unless that feature is on. Positions therefore shift by one when it is off, which is
            // why the view index is stored separately for these types.
            mViewArray = getResources().getStringArray(R.array.live_tv_view_array);
            // The "Favorites 2" option is shown only when Favorites 2 is ON
            for (int i = 0; i < mViewArray.length; i++) {
                if (TVListingFavoriteManager.isFavorite2ON() || !"Favorites 2".equalsIgnoreCase(mViewArray[i])) {
                    mViewList.add(mViewArray[i]);
                }
            }
        }

        mViewValueTextView.setText(mTempFilterModel.getView() + viewFilterText);
    }

    /**
     * Chooses the menu id from the incoming view and type, then loads that menu's descriptions as
     * sort labels. For example, type 6 with "TV Shows" uses "MenuItemNTWTV". Types other than 1,
     * 2, 6 and 7 keep the default id for their branch. With a null view nothing is loaded and
     * mSortArray stays null.
     */
    private void getOnDemandSortOptions() {

        ArrayList<FilterMenuItemData> sortList;
        String menuID = "MenuItemODM";
        int type = mFilterModel.getType();
        if (mFilterModel.getSelectedView() != null) {
            if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) {
                switch (type) {
                case 1:
                    menuID = "MenuItemODM";
                    break;
                case 6:
                    menuID = "MenuItemNTWM";
                    break;
                case 7:
                    menuID = "MenuItemFM";
                    break;
                default:
                    break;
                }

                sortList = dbAcess.getFilterOptions(19, menuID);

            } else {
                menuID = "MenuItemODTV";
                switch (type) {
                case 2:
                    menuID = "MenuItemODTV";
                    break;
                case 6:
                    menuID = "MenuItemNTWTV";
                    break;
                case 7:
                    menuID = "MenuItemFTV";
                    break;
                default:
                    break;
                }
                sortList = dbAcess.getFilterOptions(19, menuID);

            }

            mSortArray = new String[sortList.size()];
            for (int i = 0; i < sortList.size(); i++) {
                mSortArray[i] = sortList.get(i).getDescription();
            }
        }

    }

    /**
     * Loads the active set-top boxes. With zero or one box the DVR row is hidden and loses its
     * click listener, so it cannot open an empty or one-item list. A null result leaves the row
     * visible.
     */
    private void initDVRList() {
        mDVRList = CommonUtils.getAciveSettopBoxList();
        if (mDVRList != null && (mDVRList.isEmpty() || mDVRList.size() == 1)) {
            mDVRRelativeLayout.setVisibility(View.GONE);
            mDVRRelativeLayout.setOnClickListener(null);
        } else {
            mDVRRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a tap in the shared option list according to the row that opened it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mSelectedFilterOption) {
        case R.id.category_filter_layout:
            // Builds an enabled genre from the tapped category, adds the id only when there is
            // one, and keeps the category name in step with it.
            Category mSelectedCategory = mGenrelist.get(position);
            if (null != mSelectedCategory) {
                Genre genre = new Genre();
                genre.setGenreEnable(true);
                genre.setGenreString(mSelectedCategory.getName());
                if (mSelectedCategory.getId() != null) {
                    genre.setGenreCategoryId(mSelectedCategory.getId());
                }
                mTempFilterModel.setGenre(genre);
                mTempFilterModel.setCategory(mSelectedCategory.getName());
            }

            mFilterOptionAdapter.setSelectedFilterItem(mGenrelist.get(position));
            mFilterOptionAdapter.notifyDataSetChanged();
            if (null != mTempFilterModel.getGenre()) {
                mGenreValueTextView.setText(mTempFilterModel.getGenre().getGenreString());
            }
            break;
        case R.id.network_filter_layout:
            // Save in Temp Filter Model
            mTempFilterModel.setNetworkValue(mNetworkListValues.get(position));
            mTempFilterModel.setNetwork(mNetworkList.get(position));
            mNetworkFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getNetwork());
            mNetworkFilterOptionAdapter.notifyDataSetChanged();
            mNetworkValueTextView.setText(mTempFilterModel.getNetwork());
            break;
        case R.id.sort_filter_layout:
            mTempFilterModel.setSortOption(mSortList.get(position));
            mSortFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getSortOption());
            mSortFilterOptionAdapter.notifyDataSetChanged();
            mSortValueTextView.setText(mTempFilterModel.getSortOption());
            break;

        case R.id.view_filter_layout:
            handleClickOnViewFilterLayout(position);
            break;

        case R.id.dvr_filter_layout:
            // The stored position is used on Apply as an index into mDVRList, and again when the
            // list is reopened.
            mDVRFilterOptionAdapter.setSelectedFilterItem(mDVRList.get(position));
            mDVRFilterOptionAdapter.notifyDataSetChanged();
            if (!mDVRList.isEmpty()) {
                mDVRValueTextView.setText(mDVRList.get(position).getDisplayName());
            } else {
                mDVRValueTextView.setText(getResources().getString(R.string.no_dvr_set_top_box_detected_string));
            }
            mTempFilterModel.setSelectedDVR(position);
            break;

        default:
            break;
        }
        // The library view list stays open after a tap so that a view, a transaction and the
        // downloaded toggle can all be set. Leaving it goes through setMyLibFilterValues. Every
        // other tap returns to the first pane.
        if (3 != mFilterModel.getType() || (mSelectedFilterOption != R.id.view_filter_layout)) {
            mViewSwitcher.showPrevious();
        }
    }

    /**
     * @param position
     */
    private void handleClickOnViewFilterLayout(int position) {
        if (3 == mFilterModel.getType()) {
            // The downloaded state is read from the adapter map at the current downloaded key, so
            // a tap on any other row keeps it as it is.
            boolean mPrevioisStatus = mViewLibFilterOptionAdapter.getMap().get(mDownloaded);
            if (ApiConfig.isUvFlowEnabled()) {
                if (ApiConfig.isDMAFlowEnabled()) {
                    if (position >= 0 && position <= 2) {
                        mViewPos = position;
                    } else if (position >= 4 && position <= 8) {
                        mTransactionPos = position;
                    } else if (position == 10) {
                        mDownloaded = position;
                        if (mPrevioisStatus) {
                            mPrevioisStatus = false;
                        } else {
                            mPrevioisStatus = true;
                        }
                    }
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_uv_n_dma)[mTransactionPos];
                } else {
                    if (position >= 0 && position <= 2) {
                        mViewPos = position;
                    } else if (position >= 4 && position <= 7) {
                        mTransactionPos = position;
                    } else if (position == 9) {
                        mDownloaded = position;
                        if (mPrevioisStatus) {
                            mPrevioisStatus = false;
                        } else {
                            mPrevioisStatus = true;
                        }
                    }
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_uv)[mTransactionPos];

                }

            } else {
                if (ApiConfig.isDMAFlowEnabled()) {
                    if (position >= 0 && position <= 2) {
                        mViewPos = position;
                    } else if (position >= 4 && position <= 7) {
                        mTransactionPos = position;
                    } else if (position == 9) {
                        mDownloaded = position;
                        if (mPrevioisStatus) {
                            mPrevioisStatus = false;
                        } else {
                            mPrevioisStatus = true;
                        }
                    }
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_dma)[mTransactionPos];
                } else {
                    // With neither flow: positions 0 to 2 are views, 4 to 6 transactions and 8 the
                    // downloaded toggle. For example, tapping 5 sets mTransactionPos to 5 and the
                    // suffix to ", " plus entry 5 of the main library array. Tapping 3 or 7
                    // changes no choice but still rebuilds the suffix.
                    if (position >= 0 && position <= 2) {
                        mViewPos = position;
                    } else if (position >= 4 && position <= 6) {
                        mTransactionPos = position;
                    } else if (position == 8) {
                        mDownloaded = position;
                        if (mPrevioisStatus) {
                            mPrevioisStatus = false;
                        } else {
                            mPrevioisStatus = true;
                        }
                    }
                    viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib)[mTransactionPos];

                }

            }

            // The suffix for downloaded titles is added after the transaction label, matching the
            // text built in initComponents.
            if (mPrevioisStatus) {
                viewFilterText = viewFilterText + ", Downloaded Titles";
            }

            mTempFilterModel.setSelectedView(mViewList.get(mViewPos));
            mTempFilterModel.setView(mViewList.get(mViewPos));
            mTempFilterModel.setSelectedTransaction(mTransactionPos);
            mTempFilterModel.setDownloadOption(mPrevioisStatus);
            // Writes the view, transaction and downloaded choices back into the adapter's map.
            // handleClickOnViewFilterLayout and setMyLibFilterValues read the current state from
            // that map.
            mViewLibFilterOptionAdapter.setMapValues(mViewPos, mTransactionPos, mDownloaded, mPrevioisStatus);
        } else if (5 == mFilterModel.getType()
                || 11 == mFilterModel.getType()) {

            // Live TV types also store the index, because processViewFilterClicked and
            // filterDataTypeSplitView find the selection by position, not by text.
            mTempFilterModel.setSelectedView(mViewList.get(position));
            mViewFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getSelectedView());
            mTempFilterModel.setSelectedViewIndex(position);
            mViewFilterOptionAdapter.notifyDataSetChanged();

        } else {
            mTempFilterModel.setSelectedView(mViewList.get(position));
            mViewFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getSelectedView());
            mViewFilterOptionAdapter.notifyDataSetChanged();
        }

        mViewValueTextView.setText(mTempFilterModel.getSelectedView() + viewFilterText);
    }

    /**
     * Runs when the library view list is left. It scans the adapter map and takes the last checked
     * view row in 0 to 2, the last checked transaction row from 4 to finalTranspos, and the
     * downloaded key at finalTranspos plus 2. For example, with both flows finalTranspos is 8, so
     * the downloaded key is 10, the same as the initial mDownloaded.
     */
    private void setMyLibFilterValues() {
        if (3 == mFilterModel.getType() && mSelectedFilterOption == R.id.view_filter_layout) {
            int initTrans = 4;
            int finalTranspos;
            if (ApiConfig.isUvFlowEnabled()) {
                if (ApiConfig.isDMAFlowEnabled()) {
                    finalTranspos = 8;
                } else {
                    finalTranspos = 7;
                }

            } else {
                if (ApiConfig.isDMAFlowEnabled()) {
                    finalTranspos = 7;
                } else {
                    finalTranspos = 6;
                }
            }
            // Starts from the current downloaded state, so when the downloaded row is not found
            // checked the stored state comes from the key already in mDownloaded.
            boolean prevStatus = mViewLibFilterOptionAdapter.getMap().get(mDownloaded);
            for (int i = 0; i < mViewLibFilterOptionAdapter.getMap().size(); i++) {
                if ((i >= 0 && i <= 2) && mViewLibFilterOptionAdapter.getMap().get(i)) {
                    mViewPos = i;
                } else if (i >= initTrans && i <= finalTranspos && mViewLibFilterOptionAdapter.getMap().get(i)) {
                    mTransactionPos = i;
                } else if (i == finalTranspos + 2 && mViewLibFilterOptionAdapter.getMap().get(i)) {
                    mDownloaded = i;
                    prevStatus = mViewLibFilterOptionAdapter.getMap().get(mDownloaded);
                }

            }
            mTempFilterModel.setSelectedView(mViewList.get(mViewPos));
            mTempFilterModel.setSelectedTransaction(mTransactionPos);
            mTempFilterModel.setDownloadOption(prevStatus);
            mViewLibFilterOptionAdapter.setMapValues(mViewPos, mTransactionPos, mDownloaded, prevStatus);

            MsvLog.d("FiOS", "ViewPos " + mViewPos + " mTransactionPos" + mTransactionPos + " mDownloaded" + mDownloaded
                    + " Boolean " + prevStatus);

        }
    }

    /**
     * Performs the same steps as the back_arrow case in onClick: commit the library view choices,
     * then return to the first pane.
     */
    public void onBackButtonClicked(View v) {

        setMyLibFilterValues();
        mViewSwitcher.showPrevious();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Finishes without calling setResult, unlike the cancel button.
        case R.id.trans_layout:
            finish();
            break;
        case R.id.cancel_button:
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        // Each row case records the row in mLayoutClicked before opening it, so
        // onSaveInstanceState can reopen the same list after recreation.
        case R.id.category_filter_layout:
            mLayoutClicked = R.id.category_filter_layout;
            processCategoryFilterClicked();
            break;
        case R.id.reset_button:
            reset();
            break;
        case R.id.apply_button:
            applyButtonClick();
            break;

        case R.id.dvr_filter_layout:

            mLayoutClicked = R.id.dvr_filter_layout;
            processDVRFilterClicked();
            break;

        case R.id.network_filter_layout:

            mLayoutClicked = R.id.network_filter_layout;
            processNetworkFilterClicked();
            break;

        case R.id.sort_filter_layout:

            mLayoutClicked = R.id.sort_filter_layout;
            processSortFilterClicked();
            break;

        case R.id.view_filter_layout:
            mLayoutClicked = R.id.view_filter_layout;
            processViewFilterClicked();
            break;
        case R.id.back_arrow:
            setMyLibFilterValues();
            mViewSwitcher.showPrevious();
            break;
        default:
            break;
        }

    }

    /**
     * setFilterData must run first so the segmented-control values are in the copy. The result
     * uses the same extra key that onCreate reads.
     */
    private void applyButtonClick() {
        setFilterData();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("filter_option_data", mTempFilterModel);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Type 3 gets a library adapter loaded with the positions, the downloaded state and the header
     * flags. Live TV types mark the selection by stored index, and others by the selected view
     * string.
     */
    private void processViewFilterClicked() {

        mHeaderTextView.setText(getResources().getString(R.string.view));
        mSelectedFilterOption = R.id.view_filter_layout;
        if (mFilterModel.getType() == 3) {
            mViewLibFilterOptionAdapter = null;
            mViewLibFilterOptionAdapter = new MyLibraryFilterAdapter(this, 2);
            mViewLibFilterOptionAdapter.setList(mViewList);
            mViewLibFilterOptionAdapter
                    .setMapValues(mViewPos, mTransactionPos, mDownloaded, mTempFilterModel.getSelectedDownloaded());
            mViewLibFilterOptionAdapter.setHeaders(mListHeader);
            mFilterOptionListView.setAdapter(mViewLibFilterOptionAdapter);
        } else if (mTempFilterModel.getType() == 11
                || mTempFilterModel.getType() == 5) {
            mViewFilterOptionAdapter = null;
            mViewFilterOptionAdapter = new FilterOptionsAdapter<String>(this);
            mViewFilterOptionAdapter.setFilterOptionList(mViewList);
            mViewFilterOptionAdapter.setSelectedFilterItem(mViewList.get(mTempFilterModel.getSelectedViewIndex()));
            mFilterOptionListView.setAdapter(mViewFilterOptionAdapter);
        } else {
            mViewFilterOptionAdapter = null;
            mViewFilterOptionAdapter = new FilterOptionsAdapter<String>(this);
            mViewFilterOptionAdapter.setFilterOptionList(mViewList);
            mViewFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getSelectedView());
            mFilterOptionListView.setAdapter(mViewFilterOptionAdapter);
        }

        mViewSwitcher.showNext();
    }

    /**
     * Types 5, 11 and 10 use the DVR sort title. Type 14 uses the plain title, even though
     * initComponents gave its row the DVR label.
     */
    private void processSortFilterClicked() {
        if (mFilterModel.getType() == 5
                || mFilterModel.getType() == 11
                || mFilterModel.getType() == 10) {
            mHeaderTextView.setText(getResources().getString(R.string.dvr_sort));
        } else {
            mHeaderTextView.setText(getResources().getString(R.string.sort));
        }
        mSelectedFilterOption = R.id.sort_filter_layout;
        mSortFilterOptionAdapter = null;
        mSortFilterOptionAdapter = new FilterOptionsAdapter<String>(this);
        mSortFilterOptionAdapter.setFilterOptionList(mSortList);
        mSortFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getSortOption());
        mFilterOptionListView.setAdapter(mSortFilterOptionAdapter);
        mViewSwitcher.showNext();
    }

    /**
     * An item is marked selected only when the copy holds a box position other than -1.
     */
    private void processDVRFilterClicked() {

        mHeaderTextView.setText(getResources().getString(R.string.filter_dvr));
        mSelectedFilterOption = R.id.dvr_filter_layout;
        mDVRFilterOptionAdapter = null;
        mDVRFilterOptionAdapter = new FilterOptionsAdapter<SettopBox>(this);
        mDVRFilterOptionAdapter.setFilterOptionList(mDVRList);
        if (mTempFilterModel.getSelectedDVR() != -1) {
            mDVRFilterOptionAdapter.setSelectedFilterItem(mDVRList.get(mTempFilterModel.getSelectedDVR()));
        }
        mFilterOptionListView.setAdapter(mDVRFilterOptionAdapter);

        mViewSwitcher.showNext();
    }

    private void processNetworkFilterClicked() {
        mHeaderTextView.setText(getResources().getString(R.string.network));
        mSelectedFilterOption = R.id.network_filter_layout;
        mNetworkFilterOptionAdapter = null;
        mNetworkFilterOptionAdapter = new FilterOptionsAdapter<String>(this);
        mNetworkFilterOptionAdapter.setFilterOptionList(mNetworkList);
        mNetworkFilterOptionAdapter.setSelectedFilterItem(mTempFilterModel.getNetwork());
        mFilterOptionListView.setAdapter(mNetworkFilterOptionAdapter);
        mViewSwitcher.showNext();
    }

    /**
     * Builds a Category that stands for the current choice, for the adapter to mark as selected.
     * Live TV types use the category name with a null id. Other types use the genre's name and its
     * id turned into a string. The pane opens only when there are categories to show.
     */
    private void processCategoryFilterClicked() {

        if ((mFilterModel.getType() == 5)
                || (mFilterModel.getType() == 11)
                || (mFilterModel.getType() == 14)) {
            mHeaderTextView.setText(getResources().getString(R.string.categories_caps));
        } else {
            mHeaderTextView.setText(getResources().getString(R.string.genres_caps));
        }
        Category category = new Category();

        if ((mTempFilterModel.getType() == 5)
                || (mFilterModel.getType() == 11)
                || (mTempFilterModel.getType() == 14)) {
            category.setName(mTempFilterModel.getCategory());
            category.setId(null);
        } else {
            if (null != mTempFilterModel.getGenre()) {
                category.setName(mTempFilterModel.getGenre().getGenreString());
                category.setId(String.valueOf(mTempFilterModel.getGenre().getGenreCategoryId()));
            }
        }

        mSelectedFilterOption = R.id.category_filter_layout;
        if (!mGenrelist.isEmpty() && mGenrelist != null) {
            mFilterOptionAdapter = null;
            mFilterOptionAdapter = new FilterOptionsAdapter<Category>(this);
            mFilterOptionAdapter.setFilterOptionList(mGenrelist);

            mFilterOptionAdapter.setSelectedFilterItem(category);
            mFilterOptionListView.setAdapter(mFilterOptionAdapter);
            mViewSwitcher.showNext();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only logs. The segment values are read from the controls themselves on Apply and on save,
     * not collected here.
     */
    @Override
    public void onSegmentButtonClick(View v, int index) {
        MsvLog.i(TAG, "onSegmentButtonClick");

    }

    @Override
    public void onSegmentButtonClicked(int optionType, String optionValue) {
    }

    /**
     * In the option pane, Back returns to the first pane, committing the library view choices for
     * type 3. In the first pane it falls through to the default behavior.
     */
    @Override
    public void onBackPressed() {
        if (mViewSwitcher.getCurrentView().equals(mSecondView)) {
            if (3 == mTempFilterModel.getType()) {
                setMyLibFilterValues();
            }
            mViewSwitcher.showPrevious();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Copies each non-null segment value into the working copy before it is serialized, so taps
     * that have not been applied survive recreation. Type 3 skips the media-type control so its
     * library view is not replaced.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mFormatSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setMediaFormatFilter(mFormatSegmentedButton.getCurrentSelectedString());
        }
        if (mFilterModel.getType() != 3
                && null != mMediaTypeSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setSelectedView(mMediaTypeSegmentedButton.getCurrentSelectedString());
        }
        if (null != mMpaRatingSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setFilterRatingMPAA(mMpaRatingSegmentedButton.getCurrentSelectedString());
        }
        if (null != mTvRatingSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setFilterRatingTV(mTvRatingSegmentedButton.getCurrentSelectedString());
        }
        if (null != mRatingSegmentedButton.getCurrentSelectedString()) {
            mTempFilterModel.setRatingValue(mRatingSegmentedButton.getCurrentSelectedString());
        }

        // Compares references, which is enough because the switcher's children are the same view
        // objects found in initComponents.
        if (mViewSwitcher.getCurrentView() == mFirstView) {
            outState.putBoolean("is first view visible", true);
        } else {
            outState.putBoolean("is first view visible", false);
        }

        outState.putInt("current selected filter", mLayoutClicked);
        outState.putSerializable("temp filter model", mTempFilterModel);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFormatSegmentedButton = null;
        mRatingSegmentedButton = null;
        mTvRatingSegmentedButton = null;
        mMpaRatingSegmentedButton = null;
        mMediaTypeSegmentedButton = null;
        mNetworkFilterOptionAdapter = null;
        mSortFilterOptionAdapter = null;
        mFilterOptionAdapter = null;
    }

    /**
     * Looks for a category named "ALL" in any case and takes its id and name. The loop does not
     * stop at the first match, so the last such category wins. Without one it falls back to id "0"
     * and name "ALL". Either way the enabled flag comes from the copy's genre.
     */
    private Genre getGenreObject() {
        Genre genre = new Genre();
        boolean mSuccess = false;
        if (mGenrelist != null && !mGenrelist.isEmpty()) {
            if (mGenrelist.get(0) != null) {
                Category mSelectedCategory;
                Iterator<Category> iterator = mGenrelist.iterator();
                while (iterator.hasNext()) {
                    mSelectedCategory = iterator.next();
                    if ("ALL".equalsIgnoreCase(mSelectedCategory.getName())) {
                        mSuccess = true;
                        genre.setGenreEnable(mTempFilterModel.getGenre().isGenreEnable());
                        if (mSelectedCategory.getId() != null) {
                            genre.setGenreCategoryId(mSelectedCategory.getId());
                        }
                        genre.setGenreString(mSelectedCategory.getName());

                    }
                }

            }
        }
        if (!mSuccess) {
            genre.setGenreEnable(mTempFilterModel.getGenre().isGenreEnable());
            genre.setGenreCategoryId("0");
            genre.setGenreString("ALL");
        }

        return genre;
    }

    /**
     * Resets type 3 to the first library view, which is array entry 1 because entry 0 is not in
     * the list. It also sets transaction 4 with downloaded off and rebuilds the suffix. The view
     * written to the incoming model chooses only between the UV and plain arrays, and mDownloaded
     * is not changed.
     */
    private void resetFilterTypeMyLibrary() {
        mTempFilterModel.setSortOption(getResources().getStringArray(R.array.sort_criteria_purchase)[0]);
        if (ApiConfig.isUvFlowEnabled()) {
            if (ApiConfig.isDMAFlowEnabled()) {
                mTempFilterModel.setSelectedView(getResources().getStringArray(R.array.filter_option_list_lib_withuv_n_dma)[1]);
            } else {
                mTempFilterModel.setSelectedView(getResources().getStringArray(R.array.filter_option_list_lib_withuv)[1]);
            }
        } else {
            if (ApiConfig.isDMAFlowEnabled()) {
                mTempFilterModel.setSelectedView(getResources().getStringArray(R.array.filter_option_list_lib_with_dma)[1]);
            } else {
                mTempFilterModel.setSelectedView(getResources().getStringArray(R.array.filter_option_list_lib)[1]);
            }
        }
        if (ApiConfig.isUvFlowEnabled()) {
            mFilterModel.setView(getResources().getStringArray(R.array.filter_option_list_lib_withuv)[1]);
        } else {
            mFilterModel.setView(getResources().getStringArray(R.array.filter_option_list_lib)[1]);
        }
        mTempFilterModel.setSelectedTransaction(4);
        mTempFilterModel.setDownloadOption(false);
        mTempFilterModel.setSortOption(getResources().getStringArray(R.array.sort_criteria_purchase)[0]);
        mViewPos = 0;
        mTransactionPos = 4;
        if (ApiConfig.isUvFlowEnabled()) {

            if (ApiConfig.isDMAFlowEnabled()) {
                viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_uv_n_dma)[mTransactionPos];
            } else {
                viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_uv)[mTransactionPos];
            }
        } else {
            if (ApiConfig.isDMAFlowEnabled()) {
                viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib_with_dma)[mTransactionPos];
            } else {
                viewFilterText = ", " + getResources().getStringArray(R.array.main_filter_option_list_lib)[mTransactionPos];
            }
        }

    }

    /**
     * Whatever the network, the sort resets to "Original Release Date". The view resets to "TV
     * Shows".
     */
    private void resetFilterTypeTvShows() {
        mTempFilterModel.setSelectedView("TV Shows");
        if (!TextUtils.isEmpty(mFilterModel.getNetwork())
                && (TextUtils.isEmpty(mFilterModel.getNetwork()) || !mFilterModel.getNetwork().equalsIgnoreCase("ALL"))) {
            mTempFilterModel.setSortOption("Original Release Date");
        } else {
            mTempFilterModel.setSortOption("Original Release Date");
        }
    }

    private void resetFilterTypeMovies() {
        mTempFilterModel.setSelectedView("Movies");
        if (!TextUtils.isEmpty(mFilterModel.getNetwork())
                && (TextUtils.isEmpty(mFilterModel.getNetwork()) || !mFilterModel.getNetwork().equalsIgnoreCase("ALL"))) {
            mTempFilterModel.setSortOption("Original Release Date");
        } else {
            mTempFilterModel.setSortOption("Original Release Date");
        }
    }

    /**
     * Returns live TV types 5 and 11 to the first view and the first sort label, and renames the
     * genre to the "all" string. The category becomes the first entry in the list when there is
     * one.
     */
    private void resetFilterTypeWatchNow(Genre genre) {
        mTempFilterModel.setSelectedView(getResources().getStringArray(R.array.live_tv_view_array)[0]);
        mTempFilterModel.setSelectedViewIndex(0);
        mTempFilterModel.setSortOption(getResources().getStringArray(R.array.sortby_array)[0]);
        genre.setGenreString(getString(R.string.all));
        if (!mGenrelist.isEmpty()) {
            mTempFilterModel.setCategory(mGenrelist.get(0).getName());
        }
    }

    /**
     * Starts from the incoming genre, or from getGenreObject when that genre is enabled. It
     * applies type-specific defaults, then shared ones, and refreshes the controls and summary
     * texts from the copy. Nothing is returned to the caller until Apply.
     */
    private void reset() {
        if (null != mFilterModel) {
            Genre genre = new Genre();
            if (null != mFilterModel.getGenre()) {
                genre = mFilterModel.getGenre();
                if (mFilterModel.getGenre().isGenreEnable()) {
                    genre = getGenreObject();
                }

            }
            switch (mFilterModel.getType()) {
            case 1:
                // select movie option from view segment
                resetFilterTypeMovies();
                break;
            case 2:
                resetFilterTypeTvShows();
                break;
            case 3:
                resetFilterTypeMyLibrary();
                break;

            case 4:
                mTempFilterModel.setSortOption(getResources().getStringArray(R.array.sort_criteria_bookmarks)[1]);
                mTempFilterModel.setSelectedView(getResources().getStringArray(R.array.filter_option_list)[0]);
                break;
            case 5:
            case 11:
                resetFilterTypeWatchNow(genre);
                break;

            case 6:
            case 7:
                // For types 6 and 7, a Music Choice network id resets the sort to "A-Z". Every
                // other network gets "Original Release Date".
                if (!TextUtils.isEmpty(mNetworkId) && CommonUtils.isMusicChoiceChannel(mNetworkId)) {
                    // Music Choice channels sort 'A-Z'.
                    mTempFilterModel.setSortOption("A-Z");
                } else {
                    mTempFilterModel.setSortOption("Original Release Date");
                }

                break;

            case 10:
                mTempFilterModel.setSortOption(getResources().getStringArray(R.array.dvr_sortby_array)[0]);
                break;
            // There is no break after case 14, so it also runs the default step and restores the
            // incoming selected view.
            case 14:
                mTempFilterModel.setSortOption(getResources().getStringArray(R.array.sortby_array)[0]);
                genre.setGenreString(getString(R.string.all));
                if (!mGenrelist.isEmpty()) {
                    mTempFilterModel.setCategory(mGenrelist.get(0).getName());
                }
            default:
                mTempFilterModel.setSelectedView(mFilterModel.getSelectedView());
                break;

            }

            // Runs for every type and sets the category to the first entry of the genre list,
            // overriding what the type cases set.
            if ((mGenrelist != null && !mGenrelist.isEmpty())) {
                if (mGenrelist.get(0) != null) {
                    mTempFilterModel.setCategory(mGenrelist.get(0).getName());
                }
            }
            mTempFilterModel.setFilterRatingMPAA("ALL");
            mTempFilterModel.setFilterRatingTV("ALL");
            mTempFilterModel.setGenre(genre);
            mTempFilterModel.setLiveTvCategoryList(mFilterModel.getLiveTvCategoryList());
            // Stored as "All" while the setFilterTypeXxx methods write "ALL". They compare without
            // case, so both read as no format filter.
            mTempFilterModel.setMediaFormatFilter("All");
            // Resets to the first network name when one exists, which is the entry shown at
            // position 0 of the network list.
            if (null != mNetworkList && !mNetworkList.isEmpty() && mNetworkList.get(0) != null) {
                mTempFilterModel.setNetwork(mNetworkList.get(0));
            } else {
                mTempFilterModel.setNetwork("All");
            }
            mTempFilterModel.setRatingValue("0");
            mTempFilterModel.setType(mFilterModel.getType());
            mTempFilterModel.setView(mFilterModel.getView());

        }
        // Binds the segmented controls again to the reset values. It does not reopen a list,
        // because the first-view flag is already true.
        processFilterData();
        if (null != mViewValueTextView) {
            mViewValueTextView.setText(mTempFilterModel.getSelectedView() + viewFilterText);
        }
        if (null != mSortValueTextView) {
            mSortValueTextView.setText(mTempFilterModel.getSortOption());
        }
        if (null != mNetworkValueTextView) {
            mNetworkValueTextView.setText(mTempFilterModel.getNetwork());
        }
        if (null != mTempFilterModel.getGenre()) {
            if (null != mGenreValueTextView) {
                mGenreValueTextView.setText(mTempFilterModel.getGenre().getGenreString());
            }
        }

        if (null != mDVRValueTextView) {
            // Returns the selected box to the one the profile marks as in use, so that the next
            // Apply applies that box.
            String[] mGuideFilterOptions = userProfile.getSetTopNames();
            if (mGuideFilterOptions != null && mGuideFilterOptions.length > 0) {
                mDVRValueTextView.setText(mGuideFilterOptions[userProfile.getSettopBoxinUse()]);
                mTempFilterModel.setSelectedDVR(userProfile.getSettopBoxinUse());
            } else {
                mDVRValueTextView.setText(getResources().getString(R.string.no_dvr_set_top_box_detected_string));
            }
        }

    }

}
