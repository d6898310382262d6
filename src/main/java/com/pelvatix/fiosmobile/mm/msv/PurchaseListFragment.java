/*
 * Shows the user's library titles from a local database cursor, drawn both as a list and as a grid
 * inside a ViewFlipper, with filter and sort drop-downs or a separate filter screen. Loading
 * starts with SSO; on success the handler starts a sync service, whose completion broadcasts lead
 * to updateUI, which builds a SQL WHERE and ORDER BY from the committed filter state, opens a new
 * cursor and rebinds both adapters. Drop-down edits go into staged mTemp values and are committed
 * only on Apply, while sort choices are written to the database access layer and read back by
 * getOrderType. A preference flag marks the library table as syncing so onResume can show the
 * loader. Offline mode limits rows to downloaded files and hides the online controls.
 */
package com.pelvatix.fiosmobile.mm.msv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.adapters.CommonGridCursorAdapter;
import com.pelvatix.fiosmobile.mm.msv.adapters.MyLibraryListCursorAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.FilterAdapterModel;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryUserPreferenceFilter;
import com.pelvatix.fiosmobile.mm.msv.detail.UICallbackListener;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.DownloadedDataActivity;
import com.pelvatix.fiosmobile.ui.activity.FilterActivity;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.FilterDropDownAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MediaLibUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase list fragment
 */
public class PurchaseListFragment extends OnDemandBaseFragment implements
        AbsListView.OnScrollListener, View.OnClickListener, WifiConnectivityListener, ParentalControlPinResponseListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * TAG
     */
    private static final String CLASSTAG = "PurchaseListFragment";

    /**
     * ListView field
     */
    private ListView listview;

    /**
     * GridVieew
     */
    private GridView gridview;

    /**
     * progressbar layout
     */
    private LinearLayout loadingAnimation;
    /**
     * filter image view
     */
    private ImageView filterImageView;
    /**
     * Toolbar
     */
    private Toolbar mHomeActivityActionBar;
    /**
     * SSOUtils obj
     */
    private SSOWebUtils ssoWebUtils;

    /**
     * userpref manager obj
     */
    private UserPrefManager userPrefManager;

    /**
     * library userpref filter
     */
    private MyLibraryUserPreferenceFilter libraryUserPreferenceFilter;

    /**
     * empty list indicator
     */
    private LinearLayout layout_empty_list;

    /**
     * Does show empty msgs
     */
    private TextView txtListIsEmpty;

    /**
     * Purchase List Adapter
     */
    private MyLibraryListCursorAdapter myLibraryListCursorAdapter = null;

    /**
     * Grid Adapter
     */
    private CommonGridCursorAdapter gridCursorAdapter = null;

    /* Sort Options */
    private String[] arraySortOptions;

    /**
     * Refresh Layout
     */
    private LinearLayout mRefreshLayout;

    /**
     * Refresh Layout Parent
     */
    private LinearLayout mRefreshLayoutParent;

    /**
     * Cursor object
     */
    private Cursor cursor = null;

    /**
     * Current filter display string
     */
    private String currFilterDisplayStr = "ALL";

    /**
     * Database access layer
     */
    private MSVDatabaseAccessLayer dbAccess = null;
    /**
     * Callback object handed to MediaLib in init(); its methods redraw the list when downloads are
     * queued or finish, and onDestroyView drops this reference.
     */
    private ControllerCallbacks mControllerCallbacksReference;

    /**
     * Media Library Obj
     */
    private MediaLib mediaLib = null;

    /**
     * Made visible by updateUI when DownloadUtils.isSDCardInstalled() returns false, and hidden
     * otherwise.
     */
    private ImageView mSdCardImg = null;

    /**
     * Built in init() with this fragment as its WifiConnectivityListener, registered for
     * CONNECTIVITY_ACTION in registerRecevier and unregistered in onDestroyView.
     */
    private WifiBroadcastReceiver wifiReceiver;

    /**
     * Fiospref Manager
     */
    private FiosPrefManager mPrefs;

    /**
     * View toggle options
     */
    private LinearLayout mToggleLayout;

    /**
     * Request Filter Code
     */
    private static final int FILTER_OPTION = 3001;

    /**
     * Refresh Interval
     */
    private static final int REFRESH_INTERVAL = 1800;

    /**
     * DatabaseAdapter
     */
    private MSVDatabaseAccessLayer dbAcess = null;

    /**
     * Filter state sent to and compared with FilterActivity. It is created by createFilterRequest
     * or checkDefaultFilterResponse when null, and replaced by checkFilterResponse only when the
     * returned model differs in view, transaction, download or sort.
     */
    private FilterModel currentFilterModel;

    private ImageView mListImageView;

    private ImageView mGridImageView;

    /**
     * 0 means grid and 1 means list: onPause stores 0 when the grid container is showing and 1
     * otherwise, and onResume steps the flipper to match the saved value.
     */
    private int myLibraryListGridStatus = 0;

    protected String mediaType;

    /**
     * PopUp Window
     */
    private PopupWindow mPurchasePopUpWindow;

    /**
     * Layout Inflater
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Filter categories
     */
    private List<FilterAdapterModel> mFilterCategoryList;

    /**
     * Sort categories
     */
    private List<String> mSortCategoryList;

    /**
     * Filter drop down adapter
     */
    private FilterDropDownAdapter mFilterFilterAdapter;

    /**
     * Sort Filter Adapter
     */
    private DropDownAdapter mSortFilterAdapter;

    /**
     * Filter List viewData
     */
    private ListView mFilterListView;

    /**
     * Linear Layout
     */
    private LinearLayout mFilterLinearView;

    /**
     * FilterView
     */
    private TextView mFilterTextView;

    /**
     * Reset Button
     */
    private Button mBtnReset;

    /**
     * Apply Button
     */
    private Button mBtnApply;

    /**
     * Sort List View
     */
    private ListView mSortListView;

    /**
     * Sort TextView
     */
    private TextView mSortTextView;

    /**
     * DropDownItemwidth
     */
    private int mDropDownItemWidth;

    /**
     * Container Layout
     */
    private RelativeLayout mContainerLayout;

    /**
     * Header Layout
     */
    private View mHeaderLayout;

    /**
     * Filter Text
     */
    private String mFilterText = "ALL";

    /**
     * Label of the chosen view row, kept in step with the code in mFilterText by processData
     * ("Movies" with "MOV", "TV Shows" with "TVS", otherwise "ALL"); initFilterPopup and
     * handleFilterClick look it up among the drop-down labels.
     */
    private String mFilterOption = "ALL";

    /**
     * Container For Filter
     */
    private View mFilterView;

    /**
     * Container For Sort
     */
    private View mSortView;

    /**
     * Sort Opttion
     */
    private int m_sortOption;

    protected static final int UPDATE_MY_LIBRARY_SECTION = 0;

    /**
     * Handler for Swipe to Refresh
     */
    private Handler mSwipeToRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is acted on. It clears each adapter's unblocked item, redraws it and
            // stops that container's spinner. It is sent after setup, when offline, on an SSO
            // network failure, on a sync broadcast and when Wi-Fi drops.
            if (msg.what == 1) {
                if (mSwipeToRefreshList != null && myLibraryListCursorAdapter != null) {
                    myLibraryListCursorAdapter.resetUnblockedItemIndex();
                    myLibraryListCursorAdapter.notifyDataSetChanged();
                    swipeLayoutList.setRefreshing(false);
                }
                if (mSwipeToRefreshGrid != null && gridCursorAdapter != null) {
                    gridCursorAdapter.resetUnblockedItemIndex();
                    gridCursorAdapter.notifyDataSetChanged();
                    swipeLayoutGrid.setRefreshing(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Swipe refresh layouts
     */
    private SwipeRefreshLayout swipeLayoutList;

    private SwipeRefreshLayout swipeLayoutGrid;

    /**
     * Listview ptr
     */
    private ListView mSwipeToRefreshList;

    /**
     * grid view ptr
     */
    private GridView mSwipeToRefreshGrid;

    /**
     * Default view row: row 0 of the filter list is a header, so row 1 is the first view option;
     * handleReset and onDestroyView return to it.
     */
    private static final int VIEW_POSITION = 1;

    /**
     * Default transaction row, the first row after the header at index 4; updateUI maps row 5 to
     * all purchase types, and checkDefaultFilterResponse treats it as part of the unfiltered
     * state.
     */
    private static final int TRANSACTION_TYPE_POSITION = 5;

    /**
     * Initial download key when the UV flow flag is off; it is also a header index in three of the
     * four filter layouts built by initFilterPopup.
     */
    private static final int DW_POSITION_GENERAL = 9;

    /**
     * Initial download key when the UV flow flag is on, and the third header index in the layout
     * built when both UV and DMA flags are on.
     */
    private static final int DW_POSITION_UVFLOW = 10;

    /**
     * Committed view and transaction rows read by updateUI and the filter label. They change when
     * Apply commits the staged values, and mTransactionPos also changes when FilterActivity
     * returns a different model.
     */
    private int mViewPos = VIEW_POSITION;

    private int mTransactionPos = TRANSACTION_TYPE_POSITION;

    /**
     * Staged choices edited while the filter drop-down is open. handleFilterClick copies the
     * committed values in, handleReset restores defaults, and handleFilterSort either commits them
     * or, when all three match the committed ones, just closes the popup.
     */
    private int mTempViewValue = VIEW_POSITION;

    private int mTempTransactionTypeValue = TRANSACTION_TYPE_POSITION;

    /**
     * Key under which the filter adapter's map holds the downloaded-titles flag; the click
     * listener moves it to the tapped download row, and onDestroyView restores this start value.
     */
    private int mDownloaded = ApiConfig.isUvFlowEnabled() ? DW_POSITION_UVFLOW : DW_POSITION_GENERAL;

    private boolean mTempDownloadTypeValue = false;

    /**
     * Sort Option Selected
     */
    public static final String SORT_OPTION_SELECTED = "SORT";

    /**
     * View option
     */
    public static final String VIEW_OPTION_SELECTED = "VIEW";

    /**
     * filter option
     */
    public static final String FILTER_OPTION_SELECTED = "FILTER";

    /**
     * Dismisses the popup when a touch falls outside the box from 0 to the view's height and from
     * 0 to mDropDownItemWidth, in coordinates of the view passed in; for example, with a width of
     * 300, a touch at x=320 or y=-5 closes it. Returning false leaves the event to the popup's
     * normal handling.
     */
    private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float touchXLocation = event.getX();
            float touchYLocation = event.getY();
            int yLocationPopup = v.getHeight();

            if (touchYLocation < 0 || touchYLocation > yLocationPopup) {
                mPurchasePopUpWindow.dismiss();
            } else if (touchXLocation < 0 || touchXLocation > mDropDownItemWidth) {
                mPurchasePopUpWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Only logs. Nothing is reset when the popup closes, so staged filter values stay as they were
     * until the next handleFilterClick overwrites them.
     */
    private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            MsvLog.i(CLASSTAG, "onDismiss");
        }
    };

    /**
     * Set only by the one-argument constructor. When true, pull-to-refresh is disabled, updateUI
     * shows only downloaded titles, and initComponents, initFilterPopup and initSortPopup hide the
     * filter, sort, refresh and header controls.
     */
    private boolean mIsOfflineMode=false;

    /**
     * Committed downloaded-titles filter. When true, updateUI limits rows to the IDs from
     * MediaLibUtils.getDownloadedMovieIDList and uses the no-download text for an empty list.
     */
    private boolean mDownloadOption = false;

    /**
     * Set by processIntent to force the downloaded filter. updateUI turns it into mDownloadOption;
     * onPause clears it, and so does each filter path that leaves the download option false.
     */
    private boolean mIsProcessIntent = false;

    /**
     * True while a pull-to-refresh fetch runs, so updateList and loadPurchaseList keep the
     * full-screen loader hidden while the swipe spinner shows progress; loadPurchaseList clears it
     * after use.
     */
    private boolean isCallFromPTR = false;

    /**
     * Panel that updateUI fills with an account-not-linked title and HTML message for transaction
     * rows 8 or 9 when the profile lacks the matching account.
     */
    private RelativeLayout mUVErrorLayout;
    /**
     * Set when updateUI shows mUVErrorLayout; the last check in updateUI hides the panel only
     * while this is false.
     */
    boolean isLayoutShown = false;
    public PurchaseListFragment() {

    }

    /**
     * Passes the flag to the base class and also keeps it here for this class's own offline
     * branches.
     */
    public PurchaseListFragment(boolean isOfflineMode){
        super(isOfflineMode);
        this.mIsOfflineMode=isOfflineMode;
    }


    /**
     * Holds the list and grid containers (swipe_container_list and swipe_container_grid). The
     * current child's id decides which toggle icon is selected, which way a toggle steps and what
     * onPause saves.
     */
    ViewFlipper flipper = null;

    /**
     * Finds views in both the activity layout and this fragment's own view, so it can only run
     * once both exist, which is why onActivityCreated calls it. It wires pull-to-refresh, scroll
     * and click listeners and hides the online-only controls in offline mode. init() then reuses
     * mSwipeToRefreshList and mSwipeToRefreshGrid as listview and gridview.
     */
    private void initComponents() {
        swipeLayoutList = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_list);
        mUVErrorLayout = (RelativeLayout)getActivity().findViewById(R.id.uv_error_layout);
        swipeLayoutList.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
        swipeLayoutList.setOnRefreshListener(this);
        swipeLayoutGrid = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_grid);
        swipeLayoutGrid.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4);
        swipeLayoutGrid.setOnRefreshListener(this);

        flipper = (ViewFlipper) getActivity().findViewById(R.id.details);

        filterImageView = ((ImageView) getActivity().findViewById(
                R.id.filterPlaceHolder));

        mToggleLayout = (LinearLayout) getActivity().findViewById(
                R.id.toggleLayout);

        mRefreshLayout = (LinearLayout) getActivity().findViewById(
                R.id.refresh_layout);

        mRefreshLayoutParent = (LinearLayout) getActivity().findViewById(
                R.id.searchLayout);

        mContainerLayout = (RelativeLayout) getActivity().findViewById(
                R.id.container_layout);

        // Both branches hide the refresh button; only online mode attaches the click handler that
        // leads to updateList, and offline mode also hides its parent search layout.
        if (!mIsOfflineMode) {
            mRefreshLayout.setVisibility(View.GONE);
            mRefreshLayout.setOnClickListener(this);
        }else {
            mRefreshLayout.setVisibility(View.GONE);
            if(mRefreshLayoutParent!=null){
                mRefreshLayoutParent.setVisibility(View.GONE);
            }
        }
        // Looked up through getView(), unlike the activity-level views above, so these come from
        // this fragment's own layout.
        txtListIsEmpty = (TextView) getView().findViewById(
                R.id.txt_list_empty);

        layout_empty_list = (LinearLayout) getView().findViewById(
                R.id.layout_empty_list);

        mHeaderLayout = getActivity().findViewById(
                R.id.info_header);

        // Filter icon and header stay visible only online, since offline mode has no filter to
        // open.
        if(filterImageView!=null){
            if(mIsOfflineMode){
                filterImageView.setVisibility(View.GONE);

            }else{
                filterImageView.setVisibility(View.VISIBLE);
            }
        }

        if(mHeaderLayout!=null){
            if(mIsOfflineMode){
                mHeaderLayout.setVisibility(View.GONE);

            }else{
                mHeaderLayout.setVisibility(View.VISIBLE);
            }
        }

        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(
                R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_my_stuff_title));

        loadingAnimation = (LinearLayout) getView().findViewById(
                R.id.layout_HttpProgress2);

        mSdCardImg = (ImageView) getActivity().findViewById(R.id.img_sdcard);

        mListImageView = (ImageView) getActivity().findViewById(R.id.list_toggle);
        mGridImageView = (ImageView) getActivity().findViewById(R.id.grid_toggle);

        // These two views become listview and gridview in init(); the scroll listeners set here
        // clear an unblocked item once it scrolls out of sight.
        mSwipeToRefreshList = (ListView) mActivity.findViewById(R.id.ptr_listView);
        mSwipeToRefreshList.setOnScrollListener(mListScrollListener);

        mSwipeToRefreshGrid = (GridView) mActivity.findViewById(R.id.ptr_gridview);
        mSwipeToRefreshGrid.setOnScrollListener(mGridScrollListener);

        if (getActivity() instanceof DownloadedDataActivity) {
        }

        if(filterImageView!=null)
            filterImageView.setOnClickListener(this);
        if(mListImageView!=null)
            mListImageView.setOnClickListener(this);
        if(mGridImageView!=null)
            mGridImageView.setOnClickListener(this);
    }

    /**
     * List Scroll Listener
     */
    private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            MsvLog.i(CLASSTAG, "onScrollStateChanged");
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Visible rows run from firstVisibleItem to firstVisibleItem + visibleItemCount - 1.
            // For example, first 10 and count 5 cover rows 10 to 14, so an unblocked index of 3 or
            // 15 is reset and the list redrawn, while -1 means nothing is unblocked.
            if(null != myLibraryListCursorAdapter) {

                int positionUnblocked = myLibraryListCursorAdapter.getUnblockedItemIndex();

                if (positionUnblocked != -1
                        && ((positionUnblocked < firstVisibleItem) ||
                        (positionUnblocked > firstVisibleItem + visibleItemCount - 1))) {
                    myLibraryListCursorAdapter.resetUnblockedItemIndex();
                    myLibraryListCursorAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Grid Scroll Listener
     */
    private AbsListView.OnScrollListener mGridScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            MsvLog.i(CLASSTAG, "onScrollStateChanged");
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Same visible-range rule as the list listener, applied to the grid adapter's
            // unblocked index.
            if (null != gridCursorAdapter) {

                int positionUnblocked = gridCursorAdapter.getUnblockedItemIndex();

                if (positionUnblocked != -1
                        && ((positionUnblocked < firstVisibleItem) ||
                        (positionUnblocked > firstVisibleItem + visibleItemCount - 1))) {
                    gridCursorAdapter.resetUnblockedItemIndex();
                    gridCursorAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Filter drop down item click listener
     */
    private AdapterView.OnItemClickListener mOnFilterDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Starts from the flag stored under the current mDownloaded key, so a tap on the
            // download row flips it and taps on any other row keep it as it was.
            boolean download = (Boolean) mFilterFilterAdapter.getMap().get(mDownloaded);
            // Row layout per flag set. Rows 1-3 are always view options. Transaction rows are 5-9
            // with UV and DMA, 5-8 with only one of them, and 5-7 with neither. The download row
            // is 11, 10, 10 and 9 respectively. Header rows and other indices change nothing.
            if (ApiConfig.isUvFlowEnabled()) {
                if (ApiConfig.isDMAFlowEnabled()) {
                    if (position >= 1 && position <= 3) {
                        mTempViewValue = position;
                    } else if (position >= 5 && position <= 9) {
                        mTempTransactionTypeValue = position;
                    } else if (position == 11) {
                        mDownloaded = position;
                        if (!download) {
                            download = true;
                        } else {
                            download = false;
                        }
                    }
                } else {
                    if (position >= 1 && position <= 3) {
                        mTempViewValue = position;
                    } else if (position >= 5 && position <= 8) {
                        mTempTransactionTypeValue = position;
                    } else if (position == 10) {
                        mDownloaded = position;
                        if (!download) {
                            download = true;
                        } else {
                            download = false;
                        }
                    }
                }

            } else {
                if (ApiConfig.isDMAFlowEnabled()) {
                    if (position >= 1 && position <= 3) {
                        mTempViewValue = position;
                    } else if (position >= 5 && position <= 8) {
                        mTempTransactionTypeValue = position;
                    } else if (position == 10) {
                        mDownloaded = position;
                        if (!download) {
                            download = true;
                        } else {
                            download = false;
                        }
                    }
                } else {
                    if (position >= 1 && position <= 3) {
                        mTempViewValue = position;
                    } else if (position >= 5 && position <= 7) {
                        mTempTransactionTypeValue = position;
                    } else if (position == 9) {
                        mDownloaded = position;
                        if (!download) {
                            download = true;
                        } else {
                            download = false;
                        }
                    }
                }
            }
            // Only the staged values and the adapter's check marks change here; nothing is applied
            // until Apply runs handleFilterSort. Example with both flags off: tapping row 6 stages
            // transaction 6, then tapping row 9 sets mDownloaded to 9 and flips the download flag
            // from false to true.
            mTempDownloadTypeValue = download;
            mFilterFilterAdapter.setMapValuesForLib(mTempViewValue,
                    mTempTransactionTypeValue, mDownloaded, download);
        }
    };

    /**
     * Sort dropDown Manager
     */
    private AdapterView.OnItemClickListener mOnSortDropDownItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Sort choices apply at once: the popup closes, onClick stores and applies the sort
            // and reloads, and the label is then read back from the database layer so it shows
            // what was saved.
            mPurchasePopUpWindow.dismiss();
            onClick(SORT_OPTION_SELECTED,
                    mSortCategoryList.get(position));

            String text = dbAcess.getSortDisplayString(1);
            mSortTextView.setText(text);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.msv_purchase_list_noheader, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // User preference state 0 holds this screen's filter. A first run creates one with grid
        // status 0, meaning grid, and stores it before the status is read.
        userPrefManager = UserPrefManager.getInstance();
        libraryUserPreferenceFilter = (MyLibraryUserPreferenceFilter) userPrefManager
                .getUserPreferenceState(0);
        if (libraryUserPreferenceFilter == null) {
            libraryUserPreferenceFilter = new MyLibraryUserPreferenceFilter();
            libraryUserPreferenceFilter.setMyLibraryLisGridStatus(0);
            userPrefManager.changeUserPreferenceState(
                    0, libraryUserPreferenceFilter);
        }
        myLibraryListGridStatus = libraryUserPreferenceFilter.getMyLibraryLisGridStatus();

        // Order matters: initComponents finds the views that init assigns to listview and
        // gridview, init sets the dbAccess that setSortParams writes to, and processData sets the
        // dbAcess that checkDefaultFilterResponse reads.
        initComponents();
        init();
        if(libraryUserPreferenceFilter.getSortFilter()!=null){
            setSortParams(libraryUserPreferenceFilter.getSortFilter());
        }
        // Offline mode disables pull-to-refresh and steps the flipper to its next child; onResume
        // later reconciles the flipper with the list status it forces to 1.
        swipeLayoutGrid.setEnabled(!mIsOfflineMode);
        swipeLayoutList.setEnabled(!mIsOfflineMode);
        if(mIsOfflineMode) {
            flipper.showNext();
            if(mToggleLayout!=null)
                mToggleLayout.setVisibility(View.GONE);
        }
        registerRecevier();
        processData();
        if (!AppUtils.isTabletXLargeDevice(getActivity())) {
            // XL tablets skip this. On other devices a null model makes checkDefaultFilterResponse
            // build currentFilterModel from the current state and choose the filter icon.
            checkDefaultFilterResponse(null);
        }
        // Clears any unblocked item and stops both spinners once setup is done.
        mSwipeToRefreshHandler.sendEmptyMessage(1);

    }

    /**
     * Creates MediaLib with this fragment's callbacks, builds the connectivity receiver, fetches
     * the shared SSO and preference helpers and loads the sort labels. When the user is not logged
     * in, the application cache is cleared before any list loads.
     */
    private void init() {

        mControllerCallbacksReference = new ControllerCallbacks();
        mediaLib = new MediaLib(getActivity(), mControllerCallbacksReference);

        wifiReceiver = new WifiBroadcastReceiver(this);
        ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
        mPrefs = FiosTVApplication.getInstance().getPrefManager();

        /* Sets the ListView Items */
        listview = mSwipeToRefreshList;
        gridview = mSwipeToRefreshGrid;

        arraySortOptions = getResources().getStringArray(
                R.array.sort_criteria_purchase);

        dbAccess = MSVDatabaseAccessLayer.getInstance();
        if (!FiosTVApplication.isLoggedIn(getActivity()))
            FiosTVApplication.clearAppCache(getActivity());
    }

    private void registerRecevier() {

        // The sync-completed and library-update actions go through the base class's
        // registerBroadcastReceiver and arrive in onBroadcastReceived, while connectivity changes
        // go to wifiReceiver; onDestroyView unregisters both.
        IntentFilter filter = new IntentFilter(
                "com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("com.pelvatix.msv.update_my_library");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed");
        registerBroadcastReceiver(filter);

        getActivity().registerReceiver(wifiReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Resolves the view filter, builds the filter and sort drop-downs, sets the drop-down width
     * and the toggle icons, then picks the load path: offline reads the local table, a signed-out
     * user goes through SSO first, and a signed-in user either refreshes from the server or shows
     * the stored rows.
     */
    private void processData() {

        dbAcess = MSVDatabaseAccessLayer.getInstance();

        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (getArguments() != null) {
            mFilterOption = getArguments().getString("purchase_filter");
        }

        // mFilterText starts as "ALL", so this block runs whenever it is non-empty and replaces
        // any "purchase_filter" argument: "MOV" gives "Movies", "TVS" gives "TV Shows", and
        // anything else gives "ALL".
        if (!TextUtils.isEmpty(mFilterText)) {
            if ("MOV"
                    .equalsIgnoreCase(mFilterText)) {
                mFilterOption = "Movies";
            } else if ("TVS"
                    .equalsIgnoreCase(mFilterText)) {
                mFilterOption = "TV Shows";
            } else {
                mFilterOption = "ALL";
            }
        }

        // Maps the label back to its code so both fields agree; for example "TV Shows" gives
        // "TVS", and an unknown label gives "ALL".
        if (!TextUtils.isEmpty(mFilterOption)) {
            if ("Movies".equalsIgnoreCase(mFilterOption)) {
                mFilterText = "MOV";
            } else if ("TV Shows".equalsIgnoreCase(mFilterOption)) {
                mFilterText = "TVS";
            } else {
                mFilterText = "ALL";
            }
        }

        initFilterPopup();

        initSortPopup();

        updateFilterText();

        // The width set here is the one the outside-touch check compares against until a drop-down
        // is opened and sets its own width.
        if (AppUtils.isTabletDevice(getActivity())) {
            mDropDownItemWidth = (int) getResources().getDimension(
                    R.dimen.drop_down_width_tablet);
        } else {
            mDropDownItemWidth = (int) getResources().getDimension(
                    R.dimen.drop_down_width_smartphone);
        }
        // Marks the toggle that matches the container the flipper currently shows, checking each
        // icon for null first.
        if (flipper != null) {
            if (flipper.getCurrentView().getId() == R.id.swipe_container_grid) {
                if (mGridImageView != null) {
                    mGridImageView.setSelected(true);
                    mListImageView.setSelected(false);
                }

            } else if (flipper.getCurrentView().getId() == R.id.swipe_container_list) {
                if (mListImageView != null) {
                    mListImageView.setSelected(true);
                    mGridImageView.setSelected(false);
                }
            }
        }
        if(mIsOfflineMode){
            updateUI();
        }else{
        if (!FiosTVApplication.isLoggedIn(getActivity())) {
            ssoWebUtils.prepareSSO(ssoHandler,
                    FiosTVApplication.getInstance(), getActivity());
        } else {
            // Refetches only when the database layer reports the MY_LIBRARY_REQUEST data as due
            // for refresh given REFRESH_INTERVAL; otherwise the stored rows are shown with no
            // network call.
            if (dbAccess.isRefreshRequiredForTableData("MY_LIBRARY_REQUEST",
                    REFRESH_INTERVAL)) {
                updateList();
            } else {
                updateUI();
            }
        }}
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelvatix.msv.loginsuccessforconsume");
        intentFilter.addAction("com.pelvatix.msv.loginsuccessforretry");

    }

    /**
     * Initializes filter pop up
     */

    private void initFilterPopup() {

        mFilterView = getActivity().findViewById(R.id.filter);

        if (mFilterView != null) {
            mFilterTextView = (TextView) getActivity().findViewById(
                    R.id.filter_text_view);
            mFilterView.setOnClickListener(this);
            // inflate the layout
            mFilterLinearView = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.purchase_filter, null);
            mFilterListView = (ListView) mFilterLinearView
                    .findViewById(R.id.list_view);
            mBtnApply = (Button) mFilterLinearView.findViewById(R.id.btn_apply);
            mBtnReset = (Button) mFilterLinearView.findViewById(R.id.btn_reset);
            mBtnApply.setOnClickListener(this);
            mBtnReset.setOnClickListener(this);
            mFilterFilterAdapter = new FilterDropDownAdapter(getActivity(), 2);
            mFilterCategoryList = new ArrayList<FilterAdapterModel>();

            String filterOptionChannelCollection[] = null;
            if (ApiConfig.isUvFlowEnabled()) {
                if (ApiConfig.isDMAFlowEnabled()) {
                    filterOptionChannelCollection = getResources()
                            .getStringArray(R.array.filter_option_list_lib_withuv_n_dma);
                    for (int i = 0; i < filterOptionChannelCollection.length; i++) {
                        FilterAdapterModel adapterModel = new FilterAdapterModel();
                        adapterModel.setValue(filterOptionChannelCollection[i]);
                        // With both flags on, headers are rows 0, 4 and 10, leaving rows 1-3 for
                        // view options, 5-9 for transaction options and 11 for downloads, which
                        // matches the click listener.
                        if (i == 0 || i == 4 || i == DW_POSITION_UVFLOW) {
                            adapterModel.setIsHeader(true);
                        } else {
                            adapterModel.setIsHeader(false);
                        }
                        mFilterCategoryList.add(adapterModel);
                    }
                } else {
                    filterOptionChannelCollection = getResources()
                            .getStringArray(R.array.filter_option_list_lib_withuv);
                    for (int i = 0; i < filterOptionChannelCollection.length; i++) {
                        FilterAdapterModel adapterModel = new FilterAdapterModel();
                        adapterModel.setValue(filterOptionChannelCollection[i]);
                        // With UV on and DMA off, headers are rows 0, 4 and 9.
                        if (i == 0 || i == 4
                                || i == DW_POSITION_GENERAL) {
                            adapterModel.setIsHeader(true);
                        } else {
                            adapterModel.setIsHeader(false);
                        }
                        mFilterCategoryList.add(adapterModel);
                    }
                }
            } else {
                if (ApiConfig.isDMAFlowEnabled()) {
                    filterOptionChannelCollection = getResources()
                            .getStringArray(R.array.filter_option_list_lib_with_dma);
                    for (int i = 0; i < filterOptionChannelCollection.length; i++) {
                        FilterAdapterModel adapterModel = new FilterAdapterModel();
                        adapterModel.setValue(filterOptionChannelCollection[i]);
                        // With DMA on and UV off, headers are rows 0, 4 and 9, the same positions
                        // as the UV-only layout.
                        if (i == 0 || i == 4
                                || i == DW_POSITION_GENERAL) {
                            adapterModel.setIsHeader(true);
                        } else {
                            adapterModel.setIsHeader(false);
                        }
                        mFilterCategoryList.add(adapterModel);
                    }
                } else {
                    filterOptionChannelCollection = getResources().getStringArray(
                            R.array.filter_option_list_lib);
                    for (int i = 0; i < filterOptionChannelCollection.length; i++) {
                        FilterAdapterModel adapterModel = new FilterAdapterModel();
                        adapterModel.setValue(filterOptionChannelCollection[i]);
                        // With neither flag set, headers are rows 0, 4 and 8.
                        if (i == 0 || i == 4
                                || i == 8) {
                            adapterModel.setIsHeader(true);
                        } else {
                            adapterModel.setIsHeader(false);
                        }
                        mFilterCategoryList.add(adapterModel);
                    }
                }
            }

            mFilterFilterAdapter.setList(mFilterCategoryList);
            mFilterListView.setAdapter(mFilterFilterAdapter);
            // Marks the committed view, transaction and download rows in the adapter so the list
            // opens with them checked.
            mFilterFilterAdapter.setDefaultPrefsValues(mViewPos, mTransactionPos,
                    mDownloaded);
            mFilterListView.setOnItemClickListener(mOnFilterDropDownItemClicked);

            String text = null;

            // Keeps the last row whose label matches mFilterOption ignoring case, then appends the
            // label of row mTransactionPos; for example, a matching "Movies" row and transaction
            // row 5 give "Movies, " followed by row 5's label.
            for (FilterAdapterModel type : mFilterCategoryList) {
                if (type.getValue().equalsIgnoreCase(mFilterOption)) {
                    text = type.getValue() + ", ";
                }
            }
            text = text + mFilterCategoryList.get(mTransactionPos).getValue();
            // Either a forced or a committed download filter appends the downloaded-titles suffix.
            if (mIsProcessIntent) {
                text = text + ", Downloaded Titles";
            } else if (mDownloadOption) {
                text = text + ", Downloaded Titles";
            }
            mFilterTextView.setText(text);
            if(mIsOfflineMode){
                mFilterView.setVisibility(View.GONE);
            }else{
            mFilterView.setVisibility(View.VISIBLE);}
        }

    }

    /**
     * Initializes sort pop up
     */

    private void initSortPopup() {
        mSortView = getActivity().findViewById(R.id.sort);
        if (mSortView != null) {
            mSortTextView = (TextView) getActivity().findViewById(
                    R.id.sort_text_view);
            mSortView.setOnClickListener(this);
            mSortListView = (ListView) mLayoutInflater.inflate(
                    R.layout.drop_down_list_view, null);
            mSortFilterAdapter = new DropDownAdapter(getActivity());
            mSortCategoryList = new ArrayList<String>();
            String filterOptionChannelCollection[] = getResources()
                    .getStringArray(R.array.sort_criteria_purchase);
            for (int i = 0; i < filterOptionChannelCollection.length; i++) {
                mSortCategoryList.add(filterOptionChannelCollection[i]);
            }
            mSortFilterAdapter.setList(mSortCategoryList);
            mSortListView.setAdapter(mSortFilterAdapter);
            mSortListView.setOnItemClickListener(mOnSortDropDownItemClicked);
            String text = dbAcess.getSortDisplayString(1);
            mSortTextView.setText(text);
            if(mIsOfflineMode){
                mSortView.setVisibility(View.GONE);
            }else{
                mSortView.setVisibility(View.VISIBLE);}
        }
    }

    /**
     * Reapplies the saved list or grid choice, with offline mode forcing list status 1, then
     * either shows the loader while the library table is marked as syncing or clears any unblocked
     * item and redraws both adapters.
     */
    @Override
    public void onResume() {
        super.onResume();

        myLibraryListGridStatus = libraryUserPreferenceFilter.getMyLibraryLisGridStatus();
        if(mIsOfflineMode ){
            myLibraryListGridStatus =1;
        }
        if (flipper != null) {
            // At the grid with status 1 the flipper steps forward to the list, and at the list
            // with status 0 it steps back to the grid; otherwise only the toggle icons are set.
            if (flipper.getCurrentView().getId() == R.id.swipe_container_grid) {
                if (myLibraryListGridStatus == 1) {

                    flipper.showNext();
                    if (mListImageView != null && mGridImageView != null) {
                        mListImageView.setSelected(true);
                        mGridImageView.setSelected(false);
                    }
                } else {
                    if (mListImageView != null && mGridImageView != null) {
                        mListImageView.setSelected(false);
                        mGridImageView.setSelected(true);
                    }
                }
            } else if (flipper.getCurrentView().getId() == R.id.swipe_container_list) {
                if (myLibraryListGridStatus == 0) {
                    flipper.showPrevious();
                    if (mListImageView != null && mGridImageView != null) {
                        mListImageView.setSelected(false);
                        mGridImageView.setSelected(true);
                    }
                } else {
                    if (mListImageView != null && mGridImageView != null) {
                        mListImageView.setSelected(true);
                        mGridImageView.setSelected(false);
                    }
                }
            }
        }

        // This table state is set true by DownloadComplete and false when a broadcast reaches the
        // last branch of onBroadcastReceived.
        if (mPrefs.getMyLibraryTableState()) {
            showLoadingListIndicator(true);
        } else {
            if (null != myLibraryListCursorAdapter) {
                myLibraryListCursorAdapter.resetUnblockedItemIndex();
                myLibraryListCursorAdapter.notifyDataSetChanged();
            }
            if (null != gridCursorAdapter) {
                gridCursorAdapter.resetUnblockedItemIndex();
                gridCursorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves only when the flipper is not already on the requested container, so tapping the active
     * toggle does nothing; the list is reached with showPrevious and the grid with showNext.
     */
    private void handleListGridSelection(int id) {
        if (id == R.id.list_toggle) {
            if (flipper.getCurrentView().getId() == R.id.swipe_container_grid) {
                mListImageView.setSelected(true);
                mGridImageView.setSelected(false);
                flipper.showPrevious();
            }
        } else if (id == R.id.grid_toggle) {
            if (flipper.getCurrentView().getId() == R.id.swipe_container_list) {
                mGridImageView.setSelected(true);
                mListImageView.setSelected(false);
                flipper.showNext();
            }
        }

    }

    /**
     * Refreshes the sort label from the database layer's saved sort display string when the sort
     * view exists.
     */
    private void updateFilterText() {
        if (mSortTextView != null) {
            String text = dbAcess
                    .getSortDisplayString(1);
            mSortTextView.setText(text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Saves grid status 0 when the grid container is showing and 1 otherwise, and persists it
     * through UserPrefManager; offline mode skips this so its forced list status is not stored.
     * mIsProcessIntent is cleared here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!mIsOfflineMode) {
            if (flipper.getCurrentView().getId() == R.id.swipe_container_grid) {
                libraryUserPreferenceFilter.setMyLibraryLisGridStatus(0);

            } else {
                libraryUserPreferenceFilter.setMyLibraryLisGridStatus(1);
            }
            userPrefManager.saveUserPreference();
        }
        mIsProcessIntent = false;
        MsvLog.v("FiOS", " " + CLASSTAG + " onPause");
    }

    /**
     * updates purchase list
     */
    public void updateList() {
        // Without a connection it stops the spinners, hides the loader and shows an alert.
        // Otherwise it shows the full loader unless this is a pull-to-refresh and starts SSO,
        // whose handler calls loadPurchaseList on success.
        if (!CommonUtils.isConnectedToInternet()) {
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            if (loadingAnimation != null)
                loadingAnimation.setVisibility(View.GONE);
            AlertUtil alert = new AlertUtil();
            alert.showAlert(1360, getActivity(), false);
            MsvLog.prodLogging(CLASSTAG, "INTERNET UNAVAILABLE");
        } else {

            MsvLog.v("FiOS", " Reload Purchase List");
            MsvLog.prodLogging(CLASSTAG, " Reload Purchase List");
            showLoadingListIndicator(isCallFromPTR ? false : true);

            ssoWebUtils.prepareSSO(ssoHandler,
                    FiosTVApplication.getInstance(), getActivity());
        }

    }

    /**
     * loads purchase list from server
     */
    private void loadPurchaseList() {
        // Chooses one sync request: a full metadata sync until the all_metadata_sync_completed
        // flag is set, only a toast while a library download is in progress, or else a purchase
        // history sync. The results come back as broadcasts handled in onBroadcastReceived.
        showLoadingListIndicator(isCallFromPTR ? false : true);
        // Cleared after this one use so later loads show the full loader again.
        isCallFromPTR = false;
        try {
            if (!mPrefs.getPrefBool("all_metadata_sync_completed", false)) {
                Intent intent = AppUtils.getIntentForMetaDataSyncService();
                intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync");
                getActivity().startService(intent);
                MsvLog.prodLogging(CLASSTAG, " Metadata sync completed");
            } else if (mPrefs.getPrefBool("my_library_download_in_progress", false)) {
                Toast.makeText(getActivity(), "My library download in progress", 2000).show();
                MsvLog.prodLogging(CLASSTAG, " My library download in progress");
            } else {
                Intent intent = AppUtils.getIntentForMetaDataSyncService();
                intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
                getActivity().startService(intent);
                MsvLog.prodLogging(CLASSTAG, " Syncing purchase history");
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
            MsvLog.prodLogging(CLASSTAG, " Load Purchase List", e);
        }

    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        // The update_my_library action redraws only once a cursor and both adapters exist, so it
        // does nothing before the first updateUI; rental and purchase list completions redraw at
        // once.
        if (action.equalsIgnoreCase("com.pelvatix.msv.update_my_library")) {
            if (cursor != null && myLibraryListCursorAdapter != null && gridCursorAdapter != null) {
                updateUI();
            }
        } else if (action
                .equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed")) {
            updateUI();
        } else if (action
                .equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed")) {
            updateUI();
        } else {
            // Any other action clears the table-syncing flag and stops the spinners. A status_code
            // of 0, which is also the default when it is missing, redraws; any other code hides
            // the loader and, if an exception message came with it, shows that message in the
            // empty view and in an alert.
            FiosPrefManager.getPreferenceManager(getActivity()).setMyLibraryTableStatus(false);
            int statusCode = intent.getIntExtra("status_code", 0);
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            if (statusCode == 0) {
                updateUI();
            } else {
                showLoadingListIndicator(false);
                AlertUtil alert = new AlertUtil();
                String message = intent.getStringExtra("exception");
                if (message != null) {
                    showEmptyListIndicator(message);
                    alert.showAlert(message, getActivity());
                }
            }
        }
    }

    /**
     * Rebuilds the SQL filter from the committed state, queries a new cursor and binds fresh list
     * and grid adapters to it, then updates the empty-view text, the spinners and the account
     * notices. The previous cursor is closed before the new one replaces it.
     */
    public void updateUI() {
        // Hiding the loader first lets the showEmptyListIndicator call below run, since that
        // method returns early while the loader is visible.
        showLoadingListIndicator(false);
        currFilterDisplayStr = mFilterText;

        if (cursor != null)
            cursor.close();

        // The first purchase type test is written without a prefix because each use below prepends
        // "myLib.".
        final String PURCHASE_TYPE_BUY = "purchaseType = 1";
        final String PURCHASE_TYPE_RENT = "purchaseType = 2";
        final String PURCHASE_TYPE_BUY_RENT = PURCHASE_TYPE_RENT + " or myLib." + PURCHASE_TYPE_BUY + " or myLib.purchaseType = 0";

        // Transaction rows map to purchase type tests, and a row not listed keeps the buy test.
        // For example, with UV on and DMA off, row 5 or 8 gives "purchaseType = 2 or
        // myLib.purchaseType = 1 or myLib.purchaseType = 0", row 7 gives "purchaseType = 2" and
        // row 6 gives "purchaseType = 1".
        String mTransactionstr = PURCHASE_TYPE_BUY;

        if (ApiConfig.isUvFlowEnabled()) {
            if (ApiConfig.isDMAFlowEnabled()) {
                if (mTransactionPos == TRANSACTION_TYPE_POSITION || mTransactionPos == 8
                        || mTransactionPos == 9) {
                    mTransactionstr = PURCHASE_TYPE_BUY_RENT;

                } else if (mTransactionPos == 7) {
                    mTransactionstr = PURCHASE_TYPE_RENT;
                }
            } else {
                if (mTransactionPos == TRANSACTION_TYPE_POSITION || mTransactionPos == 8) {
                    mTransactionstr = PURCHASE_TYPE_BUY_RENT;
                } else if (mTransactionPos == 7) {
                    mTransactionstr = PURCHASE_TYPE_RENT;
                }
            }
        } else {
            if (ApiConfig.isDMAFlowEnabled()) {
                if (mTransactionPos == TRANSACTION_TYPE_POSITION || mTransactionPos == 8) {
                    mTransactionstr = PURCHASE_TYPE_BUY_RENT;

                } else if (mTransactionPos == 7) {
                    mTransactionstr = PURCHASE_TYPE_RENT;
                }
            } else {
                if (mTransactionPos == TRANSACTION_TYPE_POSITION) {
                    mTransactionstr = PURCHASE_TYPE_BUY_RENT;

                } else if (mTransactionPos == 7) {
                    mTransactionstr = PURCHASE_TYPE_RENT;
                }
            }
        }
        String whereCondition;
        if(!mIsOfflineMode){
        if (!mDownloadOption && !mIsProcessIntent) {
            // Online with no download filter, the clause is only the transaction test, for example
            // "WHERE (myLib.purchaseType = 2)" for row 7.
            whereCondition = "WHERE (" + "myLib." + mTransactionstr + ")";
        } else {
            if (mIsProcessIntent) {
                // A forced download filter from processIntent becomes a committed one here, so it
                // stays on after mIsProcessIntent is cleared.
                mDownloadOption = true;
            }
            // Scans local media, then joins the downloaded IDs as quoted SQL literals: IDs a and b
            // give "'a','b'", which is matched against either mediaId or _id and combined with the
            // transaction test.
            MediaLibUtils.scanForMedia();

            List<String> mMovieListIds = new ArrayList<String>();
            mMovieListIds = MediaLibUtils.getDownloadedMovieIDList();
            String searchString = "";
            if (!mMovieListIds.isEmpty()) {
                for (int i = 0; i < mMovieListIds.size(); i++) {
                    if (TextUtils.isEmpty(searchString)) {
                        searchString = "'" + mMovieListIds.get(i) + "'";
                    } else {
                        searchString = searchString + ",'" + mMovieListIds.get(i) + "'";
                    }
                }
            }
            whereCondition = "WHERE (myLib.mediaId IN (" + searchString
                    + ") or myLib._id IN (" + searchString + ")) and (" + "myLib." + mTransactionstr + ")";
        }
        }else{
            // Offline mode limits rows to downloaded IDs whatever mDownloadOption holds.
            MediaLibUtils.scanForMedia();

            List<String> mMovieListIds = new ArrayList<String>();
            mMovieListIds = MediaLibUtils.getDownloadedMovieIDList();
            String searchString = "";
            if (!mMovieListIds.isEmpty()) {
                for (int i = 0; i < mMovieListIds.size(); i++) {
                    if (TextUtils.isEmpty(searchString)) {
                        searchString = "'" + mMovieListIds.get(i) + "'";
                    } else {
                        searchString = searchString + ",'" + mMovieListIds.get(i) + "'";
                    }
                }
            }
            whereCondition = "WHERE (myLib.mediaId IN (" + searchString
                    + ") or myLib._id IN (" + searchString + ")) and (" + "myLib." + mTransactionstr + ")";
        }
        // A view code other than ALL adds a content type test; for example "MOV" appends " AND
        // pd.contentType = 'MOV'".
        if (!currFilterDisplayStr.equalsIgnoreCase(null)
                && (!"ALL".equalsIgnoreCase(currFilterDisplayStr))) {
            whereCondition = whereCondition
                    + " AND pd.contentType = '" + currFilterDisplayStr + "'";
        }

        // Row 8 with the UV flag on and row 9 with the DMA flag on further narrow the rows to
        // UV-enabled or DMA-enabled items.
        if (ApiConfig.isUvFlowEnabled() && mTransactionPos == 8) {
            whereCondition = whereCondition + " AND myLib.isUVEnabled = 1";
        }
        if (ApiConfig.isDMAFlowEnabled() && mTransactionPos == 9) {
            whereCondition = whereCondition + " AND myLib.isDMAEnabled = 1";
        }
        if (!DownloadUtils.isSDCardInstalled()) {
            mSdCardImg.setVisibility(View.VISIBLE);
        } else {
            mSdCardImg.setVisibility(View.GONE);
        }
        // Both adapters share this one cursor, so the list and the grid show the same rows in the
        // order from getOrderType.
        cursor = dbAccess.getMyLibraryCursor(whereCondition, getOrderType());
        myLibraryListCursorAdapter = new MyLibraryListCursorAdapter(getActivity(),
                cursor, mediaLib, true);
        if (listview != null)
            listview.setAdapter(myLibraryListCursorAdapter);
        if(mIsOfflineMode){
            myLibraryListCursorAdapter.setOfflineMode(mIsOfflineMode);
        }

        gridCursorAdapter = new CommonGridCursorAdapter(getActivity(),
                cursor, mediaLib, true);
        if (gridview != null){
            gridview.setAdapter(gridCursorAdapter);
        }
        if(mIsOfflineMode){
            gridCursorAdapter.setOfflineMode(mIsOfflineMode);
        }
        // The empty-view text is the no-download message when filtering downloads, else the
        // message of error object "1005".
        if (mDownloadOption) {
            showEmptyListIndicator(getString(R.string.no_download_content_available));
        } else {
            FiosError error = AppUtils.getErrorObject("1005");
            showEmptyListIndicator(error.getErrorMessage());
        }
        // Stops any pull-to-refresh spinner once the new rows are bound.
        if (swipeLayoutList.isRefreshing()) {
            swipeLayoutList.setRefreshing(false);
        }
        if (swipeLayoutGrid.isRefreshing()) {
            swipeLayoutGrid.setRefreshing(false);
        }
        //show UV Error alert
        if(!mIsOfflineMode && !FiosPrefManager.getPreferenceManager(getActivity()).getPrefBool("is uv error message shown", false)){
            FiosError fiosError = null;
            if(FiosTVApplication.getInstance().getUserUVProfile()!=null && ApiConfig.isUvFlowEnabled()&& (ApiConfig.isDMAFlowEnabled())
                    && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()
                    && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
            {
                fiosError = AppUtils.getErrorObject("FM0141");
            }
            else if(FiosTVApplication.getInstance().getUserUVProfile()!=null  && ApiConfig.isUvFlowEnabled() && (ApiConfig.isDMAFlowEnabled())
                    && FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()
                    && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
            {
                fiosError = AppUtils.getErrorObject("FM0135");
            }
            else if (FiosTVApplication.getInstance().getUserUVProfile()!=null && ApiConfig.isUvFlowEnabled()
                    &&  !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount() )
            {
                fiosError = AppUtils.getErrorObject("FM0105");
            }
            if(fiosError!=null){
                CommonUtils.showUVAlertDialog(15, uvPopupreceiver, getResources().getString(R.string.uv_string), fiosError.getErrorMessage(), -1, null, getResources().getString(R.string.cap_dismiss), null, false, false, getActivity());
                FiosPrefManager.getPreferenceManager(getActivity()).setPrefBool("is uv error message shown", true);
            }
        }
        // With the UV flag on and no UV account, row 8 shows the not-linked panel with the UV icon
        // and an HTML message with clickable links; any other row hides it.
        if(ApiConfig.isUvFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile() != null && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount())
        {
            if(mTransactionPos == 8 )
            {
                mUVErrorLayout.setVisibility(View.VISIBLE);
                ImageView uvImageView = (ImageView)mUVErrorLayout.findViewById(R.id.uv_imageview);
                if (uvImageView != null) {
                    uvImageView.setImageResource(R.drawable.uv_icon);
                }
                FiosError error = AppUtils.getErrorObject(Constants.ULTRA_VIOLET_ACCOUNT_NOT_LINKED);
                TextView tvTitle = (TextView)mUVErrorLayout.findViewById(R.id.uv_not_linked_tv);
                tvTitle.setText(error.getErrorTitle());
                TextView errorMsgTv = (TextView)mUVErrorLayout.findViewById(R.id.uv_desc_text);
                errorMsgTv.setText(Html.fromHtml(error.getErrorMessage()));
                errorMsgTv.setMovementMethod(LinkMovementMethod.getInstance());
                isLayoutShown = true;
            }
            else
            {
                mUVErrorLayout.setVisibility(View.GONE);
            }
        }
        // With the DMA flag on and no DMA account, row 9 shows the panel with the DMA logo and
        // error "FM0135". When the UV flag is on and the UV account is missing too, other rows
        // leave the panel as the UV check set it.
        if(ApiConfig.isDMAFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile() != null && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
        {
            if(ApiConfig.isUvFlowEnabled() && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()) {
                if(mTransactionPos == 9 ) {
                    mUVErrorLayout.setVisibility(View.VISIBLE);
                    ImageView uvImageView = (ImageView)mUVErrorLayout.findViewById(R.id.uv_imageview);
                    if (uvImageView != null) {
                        uvImageView.setImageResource(R.drawable.dma_logo);
                    }
                    FiosError error = AppUtils.getErrorObject("FM0135");
                    TextView tvTitle = (TextView)mUVErrorLayout.findViewById(R.id.uv_not_linked_tv);
                    tvTitle.setText(error.getErrorTitle());
                    TextView errorMsgTv = (TextView)mUVErrorLayout.findViewById(R.id.uv_desc_text);
                    errorMsgTv.setText(Html.fromHtml(error.getErrorMessage()));
                    errorMsgTv.setMovementMethod(LinkMovementMethod.getInstance());
                    isLayoutShown = true;
                }
            }
            else
            {
                if(mTransactionPos == 9 )
                {
                    mUVErrorLayout.setVisibility(View.VISIBLE);
                    ImageView uvImageView = (ImageView)mUVErrorLayout.findViewById(R.id.uv_imageview);
                    if (uvImageView != null) {
                        uvImageView.setImageResource(R.drawable.dma_logo);
                    }
                    FiosError error = AppUtils.getErrorObject("FM0135");
                    TextView tvTitle = (TextView)mUVErrorLayout.findViewById(R.id.uv_not_linked_tv);
                    tvTitle.setText(error.getErrorTitle());
                    TextView errorMsgTv = (TextView)mUVErrorLayout.findViewById(R.id.uv_desc_text);
                    errorMsgTv.setText(Html.fromHtml(error.getErrorMessage()));
                    errorMsgTv.setMovementMethod(LinkMovementMethod.getInstance());
                    isLayoutShown = true;
                }
                else
                {
                    mUVErrorLayout.setVisibility(View.GONE);
                }
            }

        }
        // Final hide for every case where no branch above has set isLayoutShown.
        if(!isLayoutShown)
        {
            mUVErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether at least one activity matching MATCH_DEFAULT_ONLY can handle the intent, so
     * the caller starts it only when it will resolve.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Applies a drop-down choice by kind. FILTER stores the view code and reloads; SORT finds the
     * label in sort_criteria_purchase, saves it in preferences and the database layer, then
     * reloads; VIEW flips between list and grid.
     */
    public void onClick(String selectedLayout, String buttonID) {

        if (selectedLayout.equalsIgnoreCase(FILTER_OPTION_SELECTED)) {
            mFilterText = buttonID;
            currFilterDisplayStr = buttonID;
            updateUI();
            if (mDownloadOption) {
                showEmptyListIndicator(getString(R.string.no_download_content_available));
            } else {
                FiosError error = AppUtils
                        .getErrorObject("1005");
                showEmptyListIndicator(error.getErrorMessage());
            }
        } else if (selectedLayout.equalsIgnoreCase(SORT_OPTION_SELECTED)) {
            int sortOptions = 0;
            String displayString = "";
            arraySortOptions = getResources().getStringArray(
                    R.array.sort_criteria_purchase);
            // The matching label's index is the sort index; an unmatched label leaves index 0 with
            // an empty display string.
            for (int i = 0; i < arraySortOptions.length; i++) {
                if (arraySortOptions[i]
                        .equalsIgnoreCase(buttonID)) {
                    sortOptions = i;
                    displayString = arraySortOptions[i];
                    break;
                }
            }
            m_sortOption = sortOptions;
            libraryUserPreferenceFilter.setSortFilter(displayString);
            userPrefManager.saveUserPreference();
            setSortParams(m_sortOption, displayString);
            updateUI();

        } else if (selectedLayout.equalsIgnoreCase(VIEW_OPTION_SELECTED)) {
            // check list or grid selected
            if (flipper.getCurrentView().getId() == R.id.swipe_container_list) {
                flipper.showNext();
            } else {
                flipper.showPrevious();
            }
        }
    }

    /**
     * Maps a sort index to column and direction in the database layer's sort slot "1": 0 title
     * ascending, 1 purchase date descending, 2 expiring date ascending, 3 release date descending,
     * 4 rating descending. Other indices change nothing. getOrderType uses the same index order.
     */
    private void setSortParams(int sortOptions, String displayString) {
        switch (sortOptions) {
            case 0:
                dbAccess.setSortOptions(
                        "1", "product_consumerTitle",
                        "ASC", displayString);
                break;
            case 1:
                dbAccess.setSortOptions(
                        "1", "product_purchasedDate",
                        "DESC", displayString);
                break;
            case 2:
                dbAccess.setSortOptions(
                        "1", "product_expiringDate",
                        "ASC", displayString);
                break;
            case 3:
                dbAccess.setSortOptions(
                        "1", "product_releaseDate",
                        "DESC", displayString);
                break;
            case 4:
                dbAccess.setSortOptions(
                        "1", "product_productRating",
                        "DESC", displayString);
                break;
        }
    }

    /**
     * Shows the empty list indicator
     *
     * @param msg
     */
    private void showEmptyListIndicator(String msg) {
        // Does nothing while the loader is visible or missing. Otherwise the empty view hides when
        // the cursor has rows; with none, the text is an account error for rows 8 or 9, else msg
        // when non-empty, else the sign-in prompt for signed-out users, or the previous text.
        try {
            if (loadingAnimation == null
                    || loadingAnimation.getVisibility() == View.VISIBLE) {
                return;
            }

            // The empty view is hidden only when a cursor exists and has at least one row, so a
            // null cursor counts as empty.
            if ((cursor != null && (cursor == null || cursor.getCount() > 0)))
            {
                layout_empty_list.setVisibility(View.GONE);
                txtListIsEmpty.setVisibility(View.GONE);
            } else {
                layout_empty_list.setVisibility(View.VISIBLE);
                txtListIsEmpty.setVisibility(View.VISIBLE);
                txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if (!FiosTVApplication.isLoggedIn(FiosTVApplication.getAppContext())) {
                    txtListIsEmpty.setText(getString(R.string.empty_purchase_signin_reqd));
                }

                FiosError error = null;
                // With UV on, row 8 and no UV account, this shows "FM0109" with the UV icon; with
                // both flags on, row 9 and neither account, "FM0137" with the DMA logo; with DMA
                // only, row 8 and no DMA account, "FM0137". Matching rows with a linked account
                // use "1005".
                if(ApiConfig.isUvFlowEnabled() && mTransactionPos == 8){

                    if(FiosTVApplication.getInstance().getUserUVProfile()!=null && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount())
                    {
                        error = AppUtils.getErrorObject("FM0109");
                        txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.uv_icon), null, null);
                    } else
                    {
                        error = AppUtils.getErrorObject("1005");
                    }
                } else if(ApiConfig.isUvFlowEnabled() && ApiConfig.isDMAFlowEnabled() && mTransactionPos == 9){
                    if(FiosTVApplication.getInstance().getUserUVProfile()!= null
                            && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()
                            && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
                    {
                        error = AppUtils.getErrorObject("FM0137");
                        txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.dma_logo), null, null);
                    } else
                    {
                        error = AppUtils.getErrorObject("1005");
                    }
                }
                else if(!ApiConfig.isUvFlowEnabled() && ApiConfig.isDMAFlowEnabled() && mTransactionPos == 8){

                    if(FiosTVApplication.getInstance().getUserUVProfile() != null && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
                    {
                        error = AppUtils.getErrorObject("FM0137");
                        txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.dma_logo), null, null);
                    } else
                    {
                        error = AppUtils.getErrorObject("1005");
                    }

                }
                // An error object's text is treated as HTML with clickable links and takes the
                // place of msg.
                if(error!=null){
                    txtListIsEmpty.setText(Html.fromHtml(error.getErrorMessage()));
                    txtListIsEmpty.setMovementMethod(LinkMovementMethod.getInstance());
                    txtListIsEmpty.setCompoundDrawablePadding((int)getActivity().getResources().getDimension(R.dimen.uv_icon_text_apdding));
                }else {
                    if (!TextUtils.isEmpty(msg)) {
                        txtListIsEmpty.setText(msg);
                    }
                }
                layout_empty_list.setVisibility(View.VISIBLE);
                txtListIsEmpty.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
        }

    }

    private void showLoadingListIndicator(boolean flgShow) {
        // Showing the loader hides the empty view and the list container; hiding it only restores
        // the container and leaves the empty view for showEmptyListIndicator to decide.
        // Exceptions, for example from views not yet found, are logged.
        try {
            if (flgShow) {
                loadingAnimation.setVisibility(View.VISIBLE);
                layout_empty_list.setVisibility(View.GONE);
                txtListIsEmpty.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.GONE);
            } else {
                loadingAnimation.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
        }
    }

    private void showAlert(String message) {
        AlertUtil alert = new AlertUtil();
        alert.showAlert(message, getActivity());
    }

    /**
     * Purchase list will be updated based on SS0 status fetched from server - SUCCESS/FAILURE.
     */

    private final Handler ssoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg1 0 starts loadPurchaseList; 4 stops the spinners and shows the error object for
            // code 4 with its code. The codes 1, 564 and 565 show the String in msg.obj both in
            // the empty view and as an alert, and any other value only hides the loader.
            MsvLog.i(CLASSTAG, "Inside ssoHandler handleMessage..............");
            MsvLog.i(CLASSTAG, "msg.arg1.............." + msg.arg1);
            MsvLog.prodLogging(CLASSTAG, "Inside ssoHandler handleMessage..............");
            String errorMessageFromRequest = null;
            // The loader is hidden first so the showEmptyListIndicator calls below are not
            // skipped.
            showLoadingListIndicator(false);
            if (msg.obj != null && msg.obj instanceof String) {
                errorMessageFromRequest = (String) msg.obj;
            }

            if (msg.arg1 == 0) {
                MsvLog.i(CLASSTAG, "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                MsvLog.prodLogging(CLASSTAG, "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                loadPurchaseList();
            } else if (msg.arg1 == 4) {
                mSwipeToRefreshHandler.sendEmptyMessage(1);
                FiosError error = AppUtils.getActualErrorObject(4);
                errorMessageFromRequest = error.getErrorMessageWithErrorCode();
                showEmptyListIndicator(errorMessageFromRequest);
                MsvLog.prodLogging(CLASSTAG, "SSOLogin Login Network Failure");
            } else if (msg.arg1 == 1) {
                showEmptyListIndicator(errorMessageFromRequest);
                showAlert(errorMessageFromRequest);
                MsvLog.prodLogging(CLASSTAG, "SSOLogin Password Incorrect");
            } else if (msg.arg1 == 564) {
                showEmptyListIndicator(errorMessageFromRequest);
                showAlert(errorMessageFromRequest);
                MsvLog.prodLogging(CLASSTAG, "SSOLogin Fetching Profile Failed");
            } else if (msg.arg1 == 565) {
                showEmptyListIndicator(errorMessageFromRequest);
                showAlert(errorMessageFromRequest);
                MsvLog.prodLogging(CLASSTAG, "SSOLogin TOSS Validation Failed");
            }
        }
    };

    /**
     * Receives MediaLib's UI callbacks. Most only log; DownloadItemQueued and DownloadComplete
     * redraw the library, and RefreshUI requeries the shared cursor.
     */
    private class ControllerCallbacks implements UICallbackListener {

        @Override
        public void launchEulaAndClose() {
            MsvLog.i(CLASSTAG, "launchEulaAndClose");
        }

        @Override
        public void launchPreview(String previewUrl) {
            MsvLog.i(CLASSTAG, "launchPreview");
        }

        @Override
        public void DownloadItemQueued() {
            updateUI();
        }

        @Override
        public void DownloadComplete() {

            // Marks the library table as syncing, which makes onResume show the loader, then asks
            // for fresh data: through loadPurchaseList while visible, or by starting the purchase
            // history sync with the application context when the fragment is hidden.
            if (isVisible()) {
                updateUI();
            }
            FiosPrefManager.getPreferenceManager(getActivity()).setMyLibraryTableStatus(true);
            if (isVisible()) {
                loadPurchaseList();
            } else {
                Intent intent = AppUtils.getIntentForMetaDataSyncService();
                intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
                FiosTVApplication.getAppContext().startService(intent);
            }
        }

        @Override
        public void updatePurchaseButton() {
            MsvLog.i(CLASSTAG, "updatePurchaseButton");
        }

        @Override
        public void showAlert(String msg) {
            MsvLog.i(CLASSTAG, "showAlert");
        }

        @Override
        public void showAlertHex(String alertCode) {
            MsvLog.i(CLASSTAG, "showAlertHex");
        }

        @Override
        public void showAlert(String msg, String title) {
            MsvLog.i(CLASSTAG, "showAlert");
        }

        @Override
        public void showAlert(String msg, String title, int drawableId) {
            MsvLog.i(CLASSTAG, "showAlert");
        }

        @Override
        public void showAlert(int alertCode) {
            MsvLog.i(CLASSTAG, "showAlert");
        }

        @Override
        public void showNoStarzSubscriptionAlert() {
            MsvLog.i(CLASSTAG, "showNoStarzSubscriptionAlert");
        }


        @Override
        public void showCancelDownloadDialog() {
            MsvLog.i(CLASSTAG, "showCancelDownloadDialog");
        }

        @Override
        public void showPurchaseOptionsDialog() {
            MsvLog.i(CLASSTAG, "showPurchaseOptionsDialog");
        }

        @Override
        public void showRentOptionsDialog() {
            MsvLog.i(CLASSTAG, "showRentOptionsDialog");
        }

        @Override
        public void showHDAlert(boolean isRental, boolean isRealHD) {

            MsvLog.i(CLASSTAG, "showHDAlert");
        }

        @Override
        public void showBlackoutConfirmation(boolean isRental, boolean isHD) {

            MsvLog.i(CLASSTAG, "showBlackoutConfirmation");
        }

        @Override
        public void showPurchaseConfirmation(boolean isRental, boolean isHD) {

            MsvLog.i(CLASSTAG, "showPurchaseConfirmation");
        }

        @Override
        public void showToast(String msg, int secs) {

            MsvLog.i(CLASSTAG, "showToast");
        }

        @Override
        public void showProgress(String message) {
            MsvLog.i(CLASSTAG, "showProgress");
        }

        @Override
        public void hideProgress() {
            MsvLog.i(CLASSTAG, "hideProgress");
        }

        @Override
        public void RefreshUI() {
            // Needs the cursor and list adapter from updateUI; the grid shares the cursor but is
            // not notified here.
            cursor.requery();
            myLibraryListCursorAdapter.notifyDataSetChanged();
        }

        @Override
        public void showDeleteDownloadDialog() {

            MsvLog.i(CLASSTAG, "showDeleteDownloadDialog");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only logs; the list and grid use mListScrollListener and mGridScrollListener instead.
        MsvLog.i(CLASSTAG, "onScroll");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MsvLog.i(CLASSTAG, "onScrollStateChanged");
    }

    private String getOrderType() {
        // Reads the saved sort label at index 2 of the database layer's sort options, finds its
        // position in sort_criteria_purchase and returns an ORDER BY clause; for example, position
        // 3 gives " ORDER BY year DESC". A label not in the array falls back to position 0,
        // case-insensitive title ascending.
        String orderBy = null;
        ArrayList<String> sortOptionsArray = dbAccess
                .getSortOptions(1);
        String sortString = sortOptionsArray.get(2);
        int sortOptions = 0;
        arraySortOptions = getResources().getStringArray(
                R.array.sort_criteria_purchase);
        for (int i = 0; i < arraySortOptions.length; i++) {
            if (arraySortOptions[i].equalsIgnoreCase(sortString)) {
                sortOptions = i;
                break;
            }
        }
        if (sortOptions == 0) {
            orderBy = " ORDER BY title COLLATE NOCASE ASC";
        } else if (sortOptions == 1) {
            orderBy = " ORDER BY purchaseDateLong DESC";
        } else if (sortOptions == 4) {
            orderBy = " ORDER BY userRating DESC";
        } else if (sortOptions == 3) {
            orderBy = " ORDER BY year DESC";
        } else if (sortOptions == 2) {
            orderBy = " ORDER BY expiryDateLong ASC";
        }
        return orderBy;
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(CLASSTAG, "cleanUpResources");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The toggles and the filter icon first clear any unblocked item. The filter icon opens
        // FilterActivity, while the filter and sort bars open drop-downs on this screen.
        switch (view.getId()) {
            case R.id.list_toggle:
            case R.id.grid_toggle:
                resetUnblockedContent();
                handleListGridSelection(view.getId());
                break;

            case R.id.filterPlaceHolder:
                resetUnblockedContent();
                createFilterRequest();
                break;

            case R.id.refresh_layout:
                updateList();
                break;

            case R.id.filter:
                handleFilterClick(view);
                break;

            case R.id.sort:
                handleSortClick(view);
                break;

            case R.id.btn_reset:
                handleReset();
                break;

            case R.id.btn_apply:
                handleFilterSort();
                break;
        }
    }

    private void handleReset() {
        // Resets only the staged values and the adapter marks to the defaults; the list is not
        // reloaded until Apply.
        mTempViewValue = VIEW_POSITION;
        mTempTransactionTypeValue = TRANSACTION_TYPE_POSITION;
        mTempDownloadTypeValue = false;
        mFilterFilterAdapter.setDefaultPrefsValues(mTempViewValue,
                mTempTransactionTypeValue, mDownloaded);
        mFilterFilterAdapter.notifyDataSetChanged();
    }

    public void resetUnblockedContent() {
        // Redraws an adapter only when it has an unblocked index set, so calls with nothing
        // unblocked cost no redraw.
        if ((myLibraryListCursorAdapter != null) && (myLibraryListCursorAdapter.getUnblockedItemIndex() != -1)) {
            myLibraryListCursorAdapter.resetUnblockedItemIndex();
            myLibraryListCursorAdapter.notifyDataSetChanged();
        }
        if ((gridCursorAdapter != null) && (gridCursorAdapter.getUnblockedItemIndex() != -1)) {
            gridCursorAdapter.resetUnblockedItemIndex();
            gridCursorAdapter.notifyDataSetChanged();
        }
    }

    private void handleFilterSort() {
        // Apply: with no staged change it just closes the popup. Otherwise it commits the staged
        // values, derives the view code from row mViewPos's label ("Movies" gives "MOV", "TV
        // Shows" gives "TVS", else "ALL"), reloads through onClick and rebuilds the filter label.
        if (mDownloadOption == mTempDownloadTypeValue
                && mViewPos == mTempViewValue
                && mTransactionPos == mTempTransactionTypeValue) {
            mPurchasePopUpWindow.dismiss();
        } else {
            mDownloadOption = mTempDownloadTypeValue;
            if (!mDownloadOption) {
                mIsProcessIntent = false;
            }
            mViewPos = mTempViewValue;
            mTransactionPos = mTempTransactionTypeValue;
            mPurchasePopUpWindow.dismiss();
            String txtID = "ALL";
            if ("Movies"
                    .equalsIgnoreCase(mFilterCategoryList.get(mViewPos)
                            .getValue())) {
                txtID = "MOV";
            } else if ("TV Shows"
                    .equalsIgnoreCase(mFilterCategoryList.get(mViewPos)
                            .getValue())) {
                txtID = "TVS";
            }
            mFilterText = txtID;
            onClick(FILTER_OPTION_SELECTED, txtID);
            String text = mFilterCategoryList.get(mViewPos).getValue() + ", "
                    + mFilterCategoryList.get(mTransactionPos).getValue();
            if (mDownloadOption) {
                text = text + ", Downloaded Titles";
            }

            mFilterTextView.setText(text);
        }
    }

    private void handleFilterClick(View view) {

        // Preselects the last row whose label matches mFilterOption, or row 0 if none does, then
        // copies the committed values into the staged ones so edits left in a closed popup are
        // dropped, scrolls to the selection and opens the drop-down under the filter text.
        int pos = 0;
        for (int i = 0; i < mFilterCategoryList.size(); i++) {
            if (mFilterCategoryList.get(i).getValue().equalsIgnoreCase(mFilterOption)) {
                pos = i;
            }
        }
        mFilterFilterAdapter.setSelectedPosition(pos);
        mFilterFilterAdapter.notifyDataSetChanged();

        mTempViewValue = mViewPos;
        mTempTransactionTypeValue = mTransactionPos;
        mTempDownloadTypeValue = mDownloadOption;
        mFilterFilterAdapter.setMapValuesForLib(mViewPos, mTransactionPos,
                mDownloaded, mDownloadOption);

        if (!mDownloadOption) {
            mIsProcessIntent = false;
        }

        AppUtils.smoothScrollListViewToPosition(mFilterListView,
                mFilterFilterAdapter.getSelectedItemPosition());
        showDropDown(mFilterTextView, mFilterLinearView, mFilterFilterAdapter);

    }

    private void showDropDown(View parentView, LinearLayout view,
                              FilterDropDownAdapter filterAdapter) {

        // Height is the item count times a per-device item height with no screen cap; for example,
        // 12 rows at 48 px give 576 px. Width comes from drop_down_item_width_10_tab_xhdpi on
        // every device. A single PopupWindow is created when first needed and reused by both
        // drop-downs, swapping its content view.
        int dropDownHeight;

        if (AppUtils.isTabletDevice(getActivity())
                && !AppUtils.isSevenInchTablet(getActivity())) {
            if (CommonUtils.findDeviceDensity(getActivity())) {
                dropDownHeight = (int) ((filterAdapter.getCount()) * getActivity()
                        .getResources().getDimension(
                                R.dimen.drop_down_item_transcational_height_10_tab_xhdpi));

            } else {
                dropDownHeight = (int) ((filterAdapter.getCount()) * getActivity()
                        .getResources().getDimension(
                                R.dimen.drop_down_item_height_10_tab));
            }
        } else {
            dropDownHeight = (int) ((filterAdapter.getCount()) * getActivity()
                    .getResources().getDimension(
                            R.dimen.drop_down_item_height));
        }

        mDropDownItemWidth = (int) getActivity().getResources().getDimension(
                R.dimen.drop_down_item_width_10_tab_xhdpi);

        if (mPurchasePopUpWindow == null) {
            mPurchasePopUpWindow = new PopupWindow(getActivity());
            mPurchasePopUpWindow.setFocusable(true);
            mPurchasePopUpWindow.setOutsideTouchable(true);
            mPurchasePopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mPurchasePopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }

        mPurchasePopUpWindow.setWidth(mDropDownItemWidth);
        mPurchasePopUpWindow.setContentView(view);
        mPurchasePopUpWindow.setHeight(dropDownHeight);

        mPurchasePopUpWindow.showAsDropDown(parentView);

    }

    private void handleSortClick(View view) {

        // Selects the row whose text equals the saved sort label; indexOf gives -1 if none
        // matches.
        String text = dbAcess
                .getSortDisplayString(1);
        mSortFilterAdapter.setSelectedPosition(mSortCategoryList
                .indexOf(text));
        mSortFilterAdapter.notifyDataSetChanged();
        AppUtils.smoothScrollListViewToPosition(mSortListView,
                mSortFilterAdapter.getSelectedItemPosition());
        showDropDown(mSortTextView, mSortListView, mSortFilterAdapter);

    }

    /**
     * Displays the sort drop down
     *
     * @param parentView
     *            Parent
     * @param listView
     *            ListView
     */
    private void showDropDown(View parentView, ListView listView,
                              DropDownAdapter adapter) {
        // Height is the item count times the item height, capped when it exceeds the screen height
        // minus the header and toolbar heights; for example, 10 rows at 60 px make 600 px, and
        // with 500 px available it becomes 500 minus the margin from getPixelsByDp. Width is the
        // tablet or phone drop-down width.
        int dropDownHeight;

        int dropDownLargeCategoryHeight = (int) ((AppUtils
                .getScreenHeight(getActivity()))
                - (mHeaderLayout.getHeight()) - (getActivity()
                .getResources().getDimension(
                        R.dimen.top_toolbar_view_height)));
        if (AppUtils.isTabletDevice(getActivity())
                && !AppUtils.isSevenInchTablet(getActivity())) {
            if (CommonUtils.findDeviceDensity(mActivity)) {
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
            } else if (CommonUtils.isHighDeviceDensity(mActivity)) {
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
            } else {
                dropDownHeight = (int) (adapter.getCount() * mResources
                        .getDimension(R.dimen.drop_down_item_height_10_tab));
            }
        } else {
            dropDownHeight = (int) ((adapter.getCount()) * getActivity()
                    .getResources().getDimension(
                            R.dimen.drop_down_item_height));
        }
        if (dropDownHeight > dropDownLargeCategoryHeight) {
            MsvLog.v(CLASSTAG, "dropDownHeight" + dropDownHeight);
            dropDownHeight = dropDownLargeCategoryHeight
                    - CommonUtils
                    .getPixelsByDp(
                            getActivity()
                                    .getResources()
                                    .getDimension(
                                            R.dimen.drop_down_pixel),
                            getActivity());
        }
        if (AppUtils.isTabletDevice(getActivity())) {
            mDropDownItemWidth = (int) getResources().getDimension(
                    R.dimen.drop_down_width_tablet);
        } else {
            mDropDownItemWidth = (int) getResources().getDimension(
                    R.dimen.drop_down_width_smartphone);
        }
        if (mPurchasePopUpWindow == null) {

            mPurchasePopUpWindow = new PopupWindow(getActivity());
            mPurchasePopUpWindow.setFocusable(true);
            mPurchasePopUpWindow.setOutsideTouchable(true);
            mPurchasePopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
            mPurchasePopUpWindow.setOnDismissListener(mPopUpDismissListener);

        }
        mPurchasePopUpWindow.setWidth(mDropDownItemWidth);
        mPurchasePopUpWindow.setContentView(listView);
        mPurchasePopUpWindow.setHeight(dropDownHeight);

        mPurchasePopUpWindow.showAsDropDown(parentView);

    }

    @Override
    public void onDestroyView() {
        // Unless a parental-control fragment is showing, resets the sort to A-Z, the download
        // filter and the view code so the next view starts from defaults. It unregisters both
        // receivers, closes the cursor, detaches the adapters and resets the filter rows; errors
        // are logged and super runs after the catch.
        try {
            if (mControllerCallbacksReference != null) {
                mControllerCallbacksReference = null;
            }
            if (!FiosTVApplication.isParentalFragmentShowing()) {
                setSortParams("A-Z");
                mDownloadOption = false;
                mFilterText = "ALL";

            }

            unregisterBroadcastReceiver();
            if (wifiReceiver != null)
                getActivity().unregisterReceiver(wifiReceiver);
            MsvLog.i(CLASSTAG, "cleanup purchase resouces");
            
            if (cursor != null)  {
                cursor.close();
                cursor = null;
            }
            if (mFilterListView != null) {
                mFilterListView.setAdapter(null);
            }
            if (mSortListView != null) {
                mSortListView.setAdapter(null);
            }
            mFilterCategoryList = null;
            mSortCategoryList = null;
            if (listview != null) {
                listview.setAdapter(null);
            }
            listview = null;
            if (gridview != null) {
                gridview.setAdapter(null);
            }
            gridview = null;
            mViewPos = VIEW_POSITION;
            mTransactionPos = TRANSACTION_TYPE_POSITION;
            // mDownloaded returns to its start value so the next filter popup reads the default
            // download key.
            mDownloaded = ApiConfig.isUvFlowEnabled() ? DW_POSITION_UVFLOW
                    : DW_POSITION_GENERAL;
            arraySortOptions = null;
            mSwipeToRefreshList = null;
            mSwipeToRefreshGrid = null;


        } catch (Exception e) {
            MsvLog.e(CLASSTAG, "exception occured in clean up resources"
                    + e.getMessage());
        }
        super.onDestroyView();

    }

    private void createFilterRequest() {

        // The model is built once and reused. Its transaction is zero-based, so committed row 5 is
        // sent as 4, and FilterActivity's result comes back in onActivityResult under
        // FILTER_OPTION.
        if (currentFilterModel == null) {

            currentFilterModel = new FilterModel();
            currentFilterModel.setType(3);
            String sortOption = dbAcess
                    .getSortDisplayString(1);
            currentFilterModel.setSortOption(sortOption);
            String text = "ALL";
            if ("MOV"
                    .equalsIgnoreCase(mFilterText)) {
                text = "Movies";
            } else if ("TVS"
                    .equalsIgnoreCase(mFilterText)) {
                text = "TV Shows";
            }
            currentFilterModel.setView(text);
            currentFilterModel.setSelectedView(text);
            currentFilterModel.setSelectedTransaction(mTransactionPos - 1);
            currentFilterModel.setDownloadOption(mDownloadOption);
        }

        Intent navigationToFilter = new Intent(getActivity(),
                FilterActivity.class);
        navigationToFilter.putExtra("filter_option_data", currentFilterModel);
        startActivityForResult(navigationToFilter, FILTER_OPTION);
    }

    private void checkFilterResponse(FilterModel filterModel) {
        // Expects currentFilterModel to be set, which createFilterRequest does before launching.
        // When view, transaction, download or sort differ, it adopts the returned model: the
        // transaction comes back one-based (4 becomes 5), the view label becomes MOV, TVS or ALL,
        // the sort is saved and applied, and the list reloads.
        if (!currentFilterModel.getSelectedView().equalsIgnoreCase(
                filterModel.getSelectedView())
                || currentFilterModel.getSelectedTrasnsaction() != filterModel
                .getSelectedTrasnsaction()
                || currentFilterModel.getSelectedDownloaded() != filterModel
                .getSelectedDownloaded()
                || !currentFilterModel.getSortOption().equalsIgnoreCase(
                filterModel.getSortOption())) {

            currentFilterModel = filterModel;

            String text = filterModel.getSelectedView();
            mTransactionPos = filterModel.getSelectedTrasnsaction() + 1;
            if (text.contains("Movies")) {
                mFilterText = "MOV";
            } else if (text.contains("TV Shows")) {
                mFilterText = "TVS";
            } else {
                mFilterText = "ALL";
            }

            String sortOption = filterModel.getSortOption();

            checkDefaultFilterResponse(currentFilterModel);

            libraryUserPreferenceFilter.setSortFilter(sortOption);
            userPrefManager.saveUserPreference();
            setSortParams(sortOption);

            mDownloadOption = filterModel.getSelectedDownloaded();
            if (!mDownloadOption) {
                mIsProcessIntent = false;
            }
            updateUI();

        }
    }

    private void checkDefaultFilterResponse(FilterModel filterModel) {

        // With no model, it builds currentFilterModel from the current state. The filter icon
        // shows the plain image only for the defaults (sort A-Z, view ALL, transaction row 5, no
        // download filter) and the set image for anything else; XL tablets skip the icon.
        String text = "ALL";
        if ("MOV"
                .equalsIgnoreCase(mFilterText)) {
            text = "Movies";
        } else if ("TVS"
                .equalsIgnoreCase(mFilterText)) {
            text = "TV Shows";
        }

        if (filterModel == null) {

            filterModel = new FilterModel();
            filterModel.setType(3);
            String sortOption = dbAcess
                    .getSortDisplayString(1);
            filterModel.setSortOption(sortOption);

            filterModel.setView(text);
            filterModel.setSelectedView(text);
            filterModel.setSelectedTransaction(mTransactionPos - 1);
            filterModel.setDownloadOption(mDownloadOption);
            currentFilterModel = filterModel;
        }

        if ("A-Z".equalsIgnoreCase(filterModel.getSortOption())
                && "ALL"
                .equalsIgnoreCase(filterModel.getSelectedView())
                && 5 == mTransactionPos
                && !filterModel.getSelectedDownloaded()) {
            if (!AppUtils.isTabletXLargeDevice(getActivity())
                    && filterImageView != null)
                FiOSVollyHelper.loadImage(null, filterImageView,
                        R.drawable.filter_icon, -1);

        } else {
            if (!AppUtils.isTabletXLargeDevice(getActivity())
                    && filterImageView != null)
                FiOSVollyHelper.loadImage(null, filterImageView,
                        R.drawable.filter_icon_set, -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for FILTER_OPTION is applied; the model arrives as the serializable
        // extra filter_option_data.
        switch (requestCode) {
            case FILTER_OPTION:
                if (resultCode == Activity.RESULT_OK) {

                    FilterModel filterModel = (FilterModel) data
                            .getSerializableExtra("filter_option_data");

                    checkFilterResponse(filterModel);

                }
                break;
        }
    }

    private void setSortParams(String displayString) {

        // Maps a sort label to the same settings as the index version. "Purchase Date" and "By
        // Most Recent" both sort by purchase date descending, and an unknown label leaves the
        // saved sort unchanged.
        if ("A-Z".equalsIgnoreCase(displayString)) {
            dbAccess.setSortOptions("1", "product_consumerTitle",
                    "ASC", displayString);
        } else if ("Purchase Date"
                .equalsIgnoreCase(displayString)) {
            dbAccess.setSortOptions("1", "product_purchasedDate",
                    "DESC", displayString);
        } else if ("User Rating"
                .equalsIgnoreCase(displayString)) {
            dbAccess.setSortOptions("1", "product_productRating",
                    "DESC", displayString);
        } else if ("By Most Recent"
                .equalsIgnoreCase(displayString)) {
            dbAccess.setSortOptions("1", "product_purchasedDate",
                    "DESC", displayString);
        } else if ("Expiring Soon"
                .equalsIgnoreCase(displayString)) {
            dbAccess.setSortOptions("1", "product_expiringDate",
                    "ASC", displayString);
        }
    }

    public void processIntent(boolean setDownloadFilterOn) {
        // Forces the downloaded filter for the next updateUI, which keeps mDownloadOption on even
        // after onPause clears mIsProcessIntent.
        mIsProcessIntent = true;
        mDownloadOption = true;
    }

    @Override
    public void onWifiConnected() {
        MsvLog.i(CLASSTAG, "onWifiConnected");
    }

    @Override
    public void onWifiDisconnected() {

        // Stops the spinners and hides the loader so no progress UI is left running; online mode
        // also shows the network-unavailable text in the empty view.
        if (mSwipeToRefreshHandler != null) {
            mSwipeToRefreshHandler.sendEmptyMessage(1);
        }
        if (loadingAnimation != null)
            loadingAnimation.setVisibility(View.GONE);
        if (!mIsOfflineMode) {
            showEmptyListIndicator(getActivity().getResources().getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the first visible grid position before changing the column count from resources,
        // then restores it so rotation keeps the same items in view; the list adapter's UV popup
        // is also dismissed.
        int fistVisiblePosition = gridview.getFirstVisiblePosition();

        if (myLibraryListCursorAdapter != null) {
            myLibraryListCursorAdapter.dismissUVPopup();
        }

        gridview.setNumColumns(getResources().getInteger(
                R.integer.grid_vod_column_count));

        if (gridCursorAdapter != null) {
            gridCursorAdapter.notifyDataSetChanged();
        }

        gridview.setSelection(fistVisiblePosition);
    }

    @Override
    public void onPinValidationPass() {
        // Redraws both adapters after the base class handles the passed PIN.
        super.onPinValidationPass();
        if (null != myLibraryListCursorAdapter) {
            myLibraryListCursorAdapter.notifyDataSetChanged();
        }
        if (null != gridCursorAdapter) {
            gridCursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }

    private ResultReceiver uvPopupreceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result code 101 chooses a link key from the flags and the profile: uv_dma_link_now
            // when the DMA account is missing, with the UV account present or with UV off, and
            // uv_uv_link_now when the UV account is missing. An empty value falls back to
            // url_link_uv.
            if (101 == resultCode) {
                String url = null;
                if (ApiConfig.isDMAFlowEnabled()&& ApiConfig.isUvFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile()!=null
                        && FiosTVApplication.getInstance().getUserUVProfile().isUvAccount() && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
                {
                    url = MasterConfigUtils.getBootStrapStringPropertyValue(getActivity(), "uv_dma_link_now");
                }
                else if (ApiConfig.isDMAFlowEnabled() && ApiConfig.isUvFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile()!=null
                        && FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount() && (!FiosTVApplication.getInstance().getUserUVProfile().isUvAccount())) {
                        url = MasterConfigUtils.getBootStrapStringPropertyValue(getActivity(), "uv_uv_link_now");
                }
                else if(!ApiConfig.isDMAFlowEnabled() && ApiConfig.isUvFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile()!=null
                        && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount())
                {
                    url = MasterConfigUtils.getBootStrapStringPropertyValue(getActivity(), "uv_uv_link_now");
                }
                else if (ApiConfig.isDMAFlowEnabled() && !ApiConfig.isUvFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile()!=null
                        && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())
                {
                    url = MasterConfigUtils.getBootStrapStringPropertyValue(getActivity(), "uv_dma_link_now");
                }
                if (TextUtils.isEmpty(url)){
                    url = getActivity().getResources().getString(R.string.url_link_uv);
                }

                // The link is opened only if an activity resolves it; otherwise a toast is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (isAvailable(getActivity(), intent))
                    startActivity(intent);
                else
                    Toast.makeText(getActivity(), "Can not link now", Toast.LENGTH_SHORT).show();

            }
        }
    };

    @Override
    public void onRefresh() {
        // Offline, a pull only redraws, stops the spinners and shows the network message.
        if (!CommonUtils.isConnectedToInternet()) {
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            if (myLibraryListCursorAdapter != null) {
                myLibraryListCursorAdapter.notifyDataSetChanged();
            }
            if (gridCursorAdapter != null) {
                gridCursorAdapter.notifyDataSetChanged();
            }
            showEmptyListIndicator(getActivity().getResources().getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
        } else {
            // Marks the request as pull-to-refresh so the full loader stays hidden. The spinners
            // are set to false and then to true so both show until a handler message or updateUI
            // stops them.
            isCallFromPTR = true;
            updateList();
            swipeLayoutGrid.setRefreshing(false);
            swipeLayoutList.setRefreshing(false);
            swipeLayoutGrid.setRefreshing(true);
            swipeLayoutList.setRefreshing(true);
        }
    }
}
