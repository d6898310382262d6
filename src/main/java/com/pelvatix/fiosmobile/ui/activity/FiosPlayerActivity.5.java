package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.outage.OutageHelper;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Live TV and watch-now player screen.
 */
public class FiosPlayerActivity extends MenuActionsBaseActivity implements HLSVODFragment,
        BlackboardListener, ParentalControlPinResponseListener, WifiConnectivityListener,
        DVRManagerListener, LiveTVListUpdateListener, VZTokenRefreshListener, CommandListener,
        HdmiActionUpdateListener, HydraAuthListsner, AirplaneModeListener,TVListingFavoriteManager.FavoriteListener,
        VmsNotificationListener, CSListener, TVLChannelManager.TVLChannelUpdateCallback,
        TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener{
    private static final String TAG = FiosPlayerActivity.class.getSimpleName();

    private HLSPlayerFragment mHLSPlayerFragment;
    private TextView mSortByTextView = null;
    private TextView mViewTextView = null;
    private String mSelectedCategory = "All";
    private Activity mActivity;
    private Context mContext;

    private int mSelectedSortby = 0;
    private int mSelectedHDIndex = 0;
    public ListView mListView;
    private int selectedPosition;
    /**
     * Static, so the blocked state is shared across all instances of this activity.
     */
    public static boolean isBlocked = false;
    /**
     * -1 means no row has been unblocked.
     */
    private int positionUnBlocked = -1;
    private int mScreenHeight;

    private String mSortBy = "";
    private String mFilterView = "";
    private String mFilterHD = "";
    private String mFilterCategory = "";

    private LiveTVHydraManager mWatchNowDataManager;
    private boolean ifFromWN;
    private LayoutInflater mLayoutInflater;
    private FiOSMultiDirectionalScrollView mGallery;
    private HorizontalListAdapter mHorizontalListAdapter;

    WatchNowFilterPopup watchNowFilterPopup;

    private HydraChannel mLiveTVSelectedData;

    private int mLastSelectedFilterViewIndex = 0;
    private ImageView filterImageView;

    // WatchNow drop down
    private DropDownAdapter mGenreFilterAdapter;
    private DropDownAdapter mViewAdapter;
    private DropDownAdapter mSortByAdapter;

    private List<String> mCategoryList;
    private List<String> mViewList;
    private List<String> mSortByList;

    private ListView mGenresListView;
    private ListView mViewListView;
    private ListView mSortByListView;

    /**
     * 1 selects the favorites view. 0 and 2 select the filtered listing.
     */
    private int mSelectedFilterViewIndex;
    private int mDropDownItemWidth;

    private LinearLayout ratingLayout;

    // Channel detail views
    private ImageView channelThumbnail;
    private TextView disneyABCTitleView;
    private TextView mChannelNumberLabel;
    private TextView mChannelNumberName;
    private TextView mDescriptionText;
    private LinearLayout mDisneyABCDetailLayout;
    private ImageView mFavImageView;
    private TextView mGenreTextView;
    private LinearLayout mLiveTvDetailLayout;
    private LinearLayout mLiveTvDetailProgram;
    private TextView mProgramTime;
    private TextView mSeasonName;
    private TextView mTitleText;
    private TextView mUpNext;

    /**
     * Cleared whenever the view changes to 0 or 2.
     */
    private List<HydraChannel> mFavList = new ArrayList<>();

    private void isDefaultFilters() {
        // Watch-now sessions write the current selections back to CommonUtils first, so the stored
        // choices match what the icon reflects.
        if (ifFromWN) {
            CommonUtils.setSelectedSortBy(mSelectedSortby);
            CommonUtils.setSelectedViewIndex(mSelectedFilterViewIndex);
            CommonUtils.setSelectedHDIndex(mSelectedHDIndex);
        }
        // The filter icon shows its plain state only when every filter is at its default: category
        // "All", sort label "Channel Number", HD label "ALL" and view index 0. The sort and HD
        // indexes are used directly as positions in the resource arrays, so they must stay within
        // those arrays.
        if ("All".equalsIgnoreCase(mSelectedCategory)
                && "Channel Number".equalsIgnoreCase(getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby])
                && "ALL".equalsIgnoreCase(getResources().getStringArray(R.array.livetv_hd_array)[mSelectedHDIndex])
                && mSelectedFilterViewIndex ==0) {
            if (filterImageView != null) {
                FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_player, -1);
            }
        } else {
            if (filterImageView != null) {
                FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_set, -1);
            }
        }
    }


    /**
     * Builds record button layout params with the given left margin.
     *
     * @param leftMargin
     */
    private void setRecordBtnMargin(final float leftMargin) {

        int buttonHeight = (int) getResources().getDimension(R.dimen.player_detail_button_ht);
        int buttonWidth = (int) getResources()
                .getDimension(R.dimen.player_detail_button_width);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        lp.setMargins((int) leftMargin, 0, 5, 0);
    }

    /**
     * function to initialize filter popup
     */
    private void initPopUp() {
        // Drop-down width depends on the device type. The lists are inflated without a parent
        // because they are placed inside a popup, not in this layout.
        mScreenHeight = AppUtils.getScreenHeight(mContext);
        if (AppUtils.isTabletDevice(mContext)) {
            mDropDownItemWidth = (int) (getResources()
                    .getDimension(R.dimen.drop_down_width_tablet));
        } else {
            mDropDownItemWidth = (int) (getResources()
                    .getDimension(R.dimen.drop_down_width_smartphone));
        }
        mGenresListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
        mGenreFilterAdapter = new DropDownAdapter(mContext);
        mGenreFilterAdapter.setList(mCategoryList);
        mGenresListView.setAdapter(mGenreFilterAdapter);
        mGenresListView.setOnItemClickListener(mOnDropDownItemClicked);
        mSortByListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
        // Arrays.asList returns a fixed-size list backed by the array, so adding to or removing
        // from mSortByList throws UnsupportedOperationException.
        mSortByList = Arrays.asList(getResources().getStringArray(
                R.array.livetv_sortby_array));
        mSortByAdapter = new DropDownAdapter(mContext);
        mSortByListView.setAdapter(mSortByAdapter);
        mSortByAdapter.setList(mSortByList);
        mSortByListView.setOnItemClickListener(mOnSortByDropDownItemClicked);
        mViewListView = (ListView) mLayoutInflater.inflate(
                R.layout.drop_down_list_view, null);
        String[] viewArray = getResources().getStringArray(R.array.live_tv_view_array);
        mViewList = new ArrayList<String>();

        for (int i = 0; i < viewArray.length; i++) {
            // "Favorites 2" is listed only while that feature is on. When it is off, the drop-down
            // has one entry fewer than live_tv_view_array.
            if(TVListingFavoriteManager.isFavorite2ON() || !"Favorites 2".equalsIgnoreCase(viewArray[i])){
                mViewList.add(viewArray[i]);
            }
        }
        mViewAdapter = new DropDownAdapter(
                mActivity);
        mViewListView.setAdapter(mViewAdapter);
        mViewAdapter.setList(mViewList);
        mViewListView
                .setOnItemClickListener(mOnViewDropDownItemClicked);
    }

    /**
     * Function called on any sort by filter update, to load the data of search results
     *
     * @param which the selected sort by filter position
     */
    private void onSortByUpdate(final int which) {

        // A repeat selection is skipped so the same sort does not trigger a second fetch.
        if (which != mSelectedSortby) {
            mSelectedSortby = which;
            mSortBy = getResources().getStringArray(R.array.livetv_sortby_array)[which];
            mWatchNowDataManager.sort = which;
            if (ifFromWN) {
                CommonUtils.setSelectedSortBy(which);
            }
            if (mSortByTextView != null) {
                mSortByTextView.setText(getResources().getStringArray(
                        R.array.livetv_sortby_array)[which]);
            }
            // In the favorites view a new sort fetches favorites again. The other views clear
            // loaded programs before filtering so rows sorted the old way are not mixed with the
            // new order.
            switch (mSelectedFilterViewIndex) {
                case 0:
                case 2:
                    clearAllPrograms();
                    onUpdateFilter();
                    break;
                case 1:
                    onFavoriteFilterUpdate();
                    fetchFavoriteChannels();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Function called on any HD filter update, to load the data of search results
     *
     * @param view the selected HD filter position
     */
    private void onHDUpdate(final int view) {

        // -1 means nothing was chosen and is ignored, as is the index already in use.
        if (view != -1) {
            if (view != mSelectedHDIndex) {
                CommonUtils.getSelectedViewIndex();
                mSelectedHDIndex = view;
                mWatchNowDataManager.hdView = view;
                if (ifFromWN) {
                    CommonUtils.setSelectedHDIndex(view);
                }
                mFilterHD = CommonUtils.getView(mContext, view);
                if (mViewTextView != null) {
                    String viewOption = getResources().getStringArray(
                            R.array.live_tv_view_array)[mSelectedFilterViewIndex];
                    String hdOption = getResources().getStringArray(
                            R.array.livetv_hd_array)[mSelectedHDIndex];
                    String categoryOption = mSelectedCategory;

                    setViewText(
                            mViewTextView,
                            viewOption,
                            hdOption,
                            categoryOption);
                }
                // Unlike a sort or category change, an HD change in views 0 and 2 filters again
                // without clearing the loaded programs first.
                switch (mSelectedFilterViewIndex) {
                    case 0:
                    case 2:
                        onUpdateFilter();
                        break;
                    case 1:
                        onFavoriteFilterUpdate();
                        fetchFavoriteChannels();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Function called on any View filter update, to load the data of search results
     *
     * @param view the selected view filter position
     */
    private void onViewUpdate(final int view) {
        // View index 1 needs a set-top box. Without one, the alert is shown and the method calls
        // itself with the last accepted view index, so the screen returns to that view instead of
        // switching.
        if (!CommonUtils.checkForSTB() && view ==1)
        {
            showNoSTBAlert();
            if (ifFromWN) {
                CommonUtils.setSelectedViewIndex(mLastSelectedFilterViewIndex);
            }
            onViewUpdate(mLastSelectedFilterViewIndex);

        }
        else{
            // Picking the view that is already selected does nothing, and -1 (no selection) is
            // ignored, so neither causes a reload.
            if (view != mSelectedFilterViewIndex) {
                if (view != -1) {
                    mSelectedFilterViewIndex = view;
                    // The manager's view field is kept in step with the screen so later fetches
                    // and re-registration use the same filter.
                    mWatchNowDataManager.view = view;
                    if (ifFromWN) {
                        CommonUtils.setSelectedViewIndex(view);
                    }
                    if (mViewTextView != null) {
                        String viewOption = getResources().getStringArray(
                                R.array.live_tv_view_array)[mSelectedFilterViewIndex];
                        String hdOption = getResources().getStringArray(
                                R.array.livetv_hd_array)[mSelectedHDIndex];
                        String categoryOption = mSelectedCategory;
                        setViewText(mViewTextView, viewOption, hdOption, categoryOption);
                    }
                    mFilterView = getResources().getStringArray(
                            R.array.live_tv_view_array)[view];
                    // Index 1 loads favorites from the server. Indexes 0 and 2 drop any favorites
                    // and programs already held, then filter again. Any other index only re-runs
                    // idle-scroll handling on whichever list is visible in the current
                    // orientation.
                    switch (view) {
                        case 0:
                            mFavList.clear();
                            clearAllPrograms();
                            onUpdateFilter();
                            break;

                        case 1:
                            onFavoriteFilterUpdate();
                            fetchFavoriteChannels();
                            break;
                        case 2:
                            mFavList.clear();
                            clearAllPrograms();
                            onUpdateFilter();
                            break;

                        default:
                            if (AppUtils.isLandscapeMode(getApplicationContext())) {
                                handleScrollChange(mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                            } else {
                                handleScrollChange(mGallery, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Function called on any category filter update, to load the data of search results
     *
     * @param category the selected category
     */
    private void onCategoryUpdate(final String category) {
        MsvLog.v(TAG, "onCategoryUpdate called.......");
        MsvLog.v(TAG, "which............." + category);
        // An empty category and a case-insensitive match with the current one are both ignored.
        if (!TextUtils.isEmpty(category)) {
            if (!category.equalsIgnoreCase(mSelectedCategory)) {
                mSelectedCategory = category;
                mWatchNowDataManager.cat = category;
                if (ifFromWN) {
                    CommonUtils.setSelectedCategory(category);
                }
                if (mViewTextView != null) {
                    String viewOption = getResources().getStringArray(
                            R.array.live_tv_view_array)[mSelectedFilterViewIndex];
                    String hdOption = getResources().getStringArray(
                            R.array.livetv_hd_array)[mSelectedHDIndex];
                    String categoryOption = mSelectedCategory;
                    setViewText(mViewTextView, viewOption, hdOption, categoryOption);
                }
                mFilterCategory = category;
                switch (mSelectedFilterViewIndex) {
                    case 0:
                    case 2:
                        clearAllPrograms();
                        onUpdateFilter();
                        break;
                    case 1:
                        onFavoriteFilterUpdate();
                        fetchFavoriteChannels();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private AdapterView.OnItemClickListener mOnViewDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The click position is passed to onViewUpdate, where it is read as an index into
            // live_tv_view_array. The popup is closed after the update has been applied.
            onViewUpdate(position);
            mGenresPopUpWindow.dismiss();

        }
    };

    /**
     * A null or empty list collapses the side list to zero width and the gallery to zero height so
     * neither takes up space. Otherwise both get their split-view sizes.
     */
    private void updateListView(List<HydraChannel> filteredList) {
        ViewGroup.LayoutParams listParams = mListView.getLayoutParams();
        ViewGroup.LayoutParams gallaryParams = mGallery.getLayoutParams();

        if (filteredList != null) {
            if (!filteredList.isEmpty()) {
                gallaryParams.height = (int) getResources().getDimension(
                        R.dimen.split_view_gallery_height);
                listParams.width =
                        (int) getResources().getDimension(R.dimen.thumbnail_grid_width_unselected_splitView_list);
            } else {
                listParams.width = 0;
                gallaryParams.height = 0;
            }
        } else {
            listParams.width = 0;
            gallaryParams.height = 0;
        }
        // The changed params are set again so the views lay themselves out with the new sizes.
        mGallery.setLayoutParams(gallaryParams);
        mListView.setLayoutParams(listParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MsvLog.v(TAG, "Key click is " + keyCode);
        // Back first closes an open filter popup and only finishes the activity when none is
        // shown. Both keys are consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MsvLog.v(TAG, "Key click is Back key");
            if (watchNowFilterPopup != null && watchNowFilterPopup.isFilterPopupShown()) {
                dismissFilterPopup();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            MsvLog.v(TAG, "Key click is Home key");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    
    @Override
    protected void onStart() {
        // Outage notices are turned off and their timer stopped while the player is in front.
        OutageHelper.canShowOutage = false;
        OutageManager.getInstance().stopTimer();

        if (mWatchNowDataManager == null) {
            mWatchNowDataManager = LiveTVHydraManager.getInstance(mContext);
        }
        // Registration happens on every start with the current sort, category, view and HD values,
        // so the manager always fetches with what the screen shows.
        mWatchNowDataManager.registerListener(this, mSelectedSortby, mSelectedCategory, mSelectedFilterViewIndex, mSelectedHDIndex, this);
        super.onStart();
    }



    /**
     * Shows the selected channel's program details and rating icons.
     *
     * @param mLiveTVDetail the selected channel
     * @param isRequiredBlock whether the content stays blocked
     */
    private void setDetails(HydraChannel mLiveTVDetail, boolean isRequiredBlock) {
        // The position is found by channel number and is -1 when the channel is not in the
        // adapter's list.
        selectedPosition = getSelectedPositionInList();
        // Content that does not need to stay blocked marks its row as unblocked in the adapter.
        if (!isRequiredBlock) {
            positionUnBlocked = selectedPosition;
            mHorizontalListAdapter.setRequestedUnblockedIndex(positionUnBlocked);
        }
        // Nothing is updated unless the layout exists and the channel has a program.
        if (mLiveTvDetailLayout != null && mLiveTVDetail != null
                && (mLiveTVDetail.getProgram() != null)) {
            HydraProgram p = mLiveTVDetail.getProgram();

            setLiveTvDetailsOnLayout(mLiveTVDetail, isRequiredBlock);
            FiOSVollyHelper.loadImage(
                    mLiveTVDetail.getChannelLogoUrlComplete(),
                    channelThumbnail, R.drawable.place_holder,
                    R.drawable.place_holder);

            if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                // On tablets the number and call sign are joined with a space, so channel 5 with
                // call sign "XYZ" reads "5 XYZ". Phones show only the number.
                mChannelNumberName.setText(mLiveTVDetail.getNumber() + " "
                        + mLiveTVDetail.getCallSign());
            } else {
                mChannelNumberName.setText(String.valueOf(mLiveTVDetail
                        .getNumber()));
            }
            // This channel type is checked before the blocked flag, so its fixed title is shown
            // even while isBlocked is set.
            if (LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail)) {
                String mediaTitle = FiosTVApplication.getAppContext()
                        .getResources()
                        .getString(R.string.abc_ooh_program_title);
                disneyABCTitleView.setText(mediaTitle);
                setActionBarTitle(mediaTitle);
            } else if (isBlocked) {
                mSeasonName.setVisibility(View.INVISIBLE);
                if (mDescriptionText != null) {
                    mDescriptionText.setVisibility(View.INVISIBLE);
                }
                mTitleText.setText(getString(R.string.blocked_content));
                mUpNext.setVisibility(View.INVISIBLE);
            } else {
                mTitleText.setText(p.getTitle());

            }
            // Start and end times are joined as "start - end". The time is shown only for the
            // regular layout but is always passed to programChanged.
            String timeString = p.getConvertedStartTime() + " - " + p.getConvertedEndTime();
            if (LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail)) {
                updateUIForOOHDisneyABC();
            } else {
                updateUIForNonOOHDisneyABC();
                mProgramTime.setText(timeString);

            }
            programChanged(mLiveTVDetail, timeString);
            MsvLog.v("FiosPlayerActivity", "time" + mProgramTime.getText()
                    .toString());

            List<Integer> resIds = ParentalControlHelper.getRatingImageIds(mLiveTVDetail);
            ratingLayout.removeAllViews();
            final int sizeRating = resIds.size();
            LinearLayout.LayoutParams ratingsLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            if (!AppUtils.isTabletDevice(mContext)) {
                ratingsLayoutParams.width = (int) getResources().getDimension(
                        R.dimen.rating_iv_width);
                ratingsLayoutParams.height = (int) getResources().getDimension(
                        R.dimen.rating_iv_height);
            }
            // Tablets show every rating icon. Phones show only the DVR icon, and only when it is
            // in the list.
            if (AppUtils.isTabletDevice(mContext)) {
                for (int i = 0; i < sizeRating; i++) {
                    ImageView imgView = new ImageView(this);

                    imgView.setImageResource(resIds.get(i));

                    if (AppUtils.isTabletDevice(mContext)) {
                        // The view is added before getLayoutParams is read. addView gives the
                        // child the parent's default LinearLayout params, which makes the cast and
                        // setMargins work, whereas before adding it the view has none.
                        ratingLayout.addView(imgView);
                        LinearLayout.LayoutParams imgViewLayoutParams =
                                (LinearLayout.LayoutParams) imgView
                                        .getLayoutParams();
                        imgViewLayoutParams.setMargins(0, 0, 10,
                                0);
                        imgView.setLayoutParams(imgViewLayoutParams);
                    }
                }
            } else if (resIds.contains(R.drawable.ic_dvr_new)) {
                ImageView imgView = new ImageView(this);

                imgView.setImageResource(R.drawable.ic_dvr_new);
                ratingLayout.addView(imgView);
                LinearLayout.LayoutParams imgViewLayoutParams =
                        (LinearLayout.LayoutParams) imgView.getLayoutParams();
                imgViewLayoutParams.setMargins(0, 0, 10, 0);
                imgView.setLayoutParams(imgViewLayoutParams);
            }
        }

    }

    private void programChanged(HydraChannel mLiveTVDetail, String timeString) {
        if (mHLSPlayerFragment != null) {
            PiscesUtils.getDataForProgramChanged(mLiveTVDetail, !mHLSPlayerFragment.getisOTTEnable(), timeString);
        }
    }

    private int getSelectedPositionInList() {
        int positionInList = -1;
        List<HydraChannel> cList = mHorizontalListAdapter.getList();
        if (cList != null) {
            try {
                // The first channel with a matching number wins. Any exception while matching,
                // such as no selected channel, is logged and -1 is returned.
                for (int i = 0; i < cList.size(); i++) {
                    if (cList.get(i).getNumber() == mLiveTVSelectedData.getNumber()) {
                        positionInList = i;
                        break;
                    }
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e.toString());
            }
        }
        return positionInList;
    }

    private void setDetailsScreenViewForSmartphone(HydraChannel mLiveTVDetail) {
        if (mFavImageView != null) {
            mFavImageView.setVisibility(View.GONE);
        }
        // A channel without a program leaves the detail views as they were.
        HydraProgram p = mLiveTVDetail.getProgram();
        if (p != null) {
            mTitleText.setText(p.getTitle());
            // An empty up-next value clears and hides the label so old text does not remain.
            if (!TextUtils.isEmpty(p.getUpnext())) {
                setUpnext(mUpNext, p.getUpnext());
                mUpNext.setVisibility(View.VISIBLE);
            } else {
                mUpNext.setText("");
                mUpNext.setVisibility(View.GONE);
            }

            if (mSeasonName != null) {
                if (p.getEpisodeTitle() != null) {
                    mSeasonName.setVisibility(View.VISIBLE);
                    mSeasonName.setText(p.getEpisodeTitle());
                } else {
                    mSeasonName.setVisibility(View.GONE);
                }
            }
            if (mGenreTextView != null) {
                mGenreTextView.setVisibility(View.VISIBLE);
                // The genre label is shown, then hidden again if the program has no genre.
                if (p.getGenre() != null) {
                    mGenreTextView.setText(CommonUtils.getFormattedGenre(p.getGenre()));
                } else {
                    mGenreTextView.setVisibility(View.GONE);
                }

            }

            if (mDescriptionText != null) {
                mDescriptionText.setVisibility(View.VISIBLE);
                // A missing description is replaced with a standard "no description" string
                // instead of hiding the view.
                if (p.getDescription() != null) {
                    mDescriptionText.setText(p.getDescription());
                } else {
                    mDescriptionText.setText(R.string.no_description_available);
                }
            }
        }
    }

    /**
     * This layout and the one in updateUIForNonOOHDisneyABC switch between two detail layouts.
     * Each shows one and hides the other.
     */
    private void updateUIForOOHDisneyABC() {
        mDisneyABCDetailLayout.setVisibility(View.VISIBLE);
        mLiveTvDetailProgram.setVisibility(View.GONE);
        if (mChannelNumberName != null) {
            mChannelNumberName.setText("");
        }
    }
    private void updateUIForNonOOHDisneyABC() {
        mDisneyABCDetailLayout.setVisibility(View.GONE);
        mLiveTvDetailProgram.setVisibility(View.VISIBLE);
        if (mSeasonName != null) {
            mSeasonName.setVisibility(View.VISIBLE);
        }
        if (mChannelNumberLabel != null) {
            mChannelNumberLabel.setVisibility(View.VISIBLE);
        }
    }
    
}
