/*
 * Shows the user's library as a grid of items read from a local database cursor, narrowed by a
 * filter string given to the constructor and ordered by a sort spinner. onActivityCreated wires
 * the views, picks the sort options for the filter and registers broadcast receivers. It then
 * starts single sign-on if the user is logged out, asks for a fresh sync through updateList when
 * the stored table is stale, or builds the grid at once with updateUI. A successful sign-on in
 * ssoHandler leads to loadPurchaseList, which starts a sync service, and the service's completion
 * broadcasts come back through onBroadcastReceived to updateUI, which rebuilds the cursor and
 * adapter. Pull-to-refresh and sort changes re-enter this same path, and message 1 on
 * mSwipeToRefreshHandler is the shared way to re-block the adapter's unblocked item and stop the
 * refresh spinner.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.mm.msv.detail.UICallbackListener;
import com.pelvatix.fiosmobile.mystuff.adapter.EffraSpinnerAdapter;
import com.pelvatix.fiosmobile.mystuff.adapter.LibraryGridAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.OnLibraryBookmarkItemClickListener;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MediaLibUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The AbsListView scroll callbacks here only log; the grid is a RecyclerView, so real scroll
 * handling is done by mGridScrollListener.
 */
public class LibraryGridFragment extends OnDemandBaseFragment implements AbsListView.OnScrollListener,
        View.OnClickListener, WifiConnectivityListener, ParentalControlPinResponseListener
        , SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = LibraryGridFragment.class.getSimpleName();
    /**
     * Passed with the "MY_LIBRARY_REQUEST" key to isRefreshRequiredForTableData as the age
     * threshold that decides whether processData reloads or only redraws.
     */
    private static final int REFRESH_INTERVAL = 1800;
    private static final int FILTER_OPTION = 3001;
    private RecyclerView recyclerView;
    /**
     * Must be set through the two-argument constructor before onActivityCreated, because init,
     * updateUI and onItemSelected all switch on or compare it, and a switch on a null String
     * throws NullPointerException.
     */
    private String mFilter;
    private LibraryGridAdapter libraryCursorAdapter = null;
    /**
     * Owned by this fragment: updateUI closes the previous cursor before opening a new one, and
     * onDestroyView closes it and sets it to null.
     */
    private Cursor cursor = null;
    private MSVDatabaseAccessLayer dbAccess = null;
    private WifiBroadcastReceiver wifiReceiver;
    private FiosPrefManager mPrefs;
    private TextView txtListIsEmpty;
    private RelativeLayout mContainerLayout;
    private LinearLayout loadingAnimation;
    private FilterModel currentFilterModel;
    private RelativeLayout mUvErrorLayout;
    private ControllerCallbacks mControllerCallbacksReference;
    private MediaLib mediaLib = null;
    private boolean mIsOfflineMode;
    private SSOWebUtils ssoWebUtils;
    /**
     * Set by processIntent and cleared in onPause; while true, updateUI takes the downloaded-items
     * query and also sets mDownloadOption so that mode outlasts the pause.
     */
    private boolean mIsProcessIntent = false;
    /**
     * True while a pull-to-refresh drives the reload, so updateList and loadPurchaseList keep the
     * full-screen loading indicator hidden; loadPurchaseList sets it back to false.
     */
    private boolean isCallFromPTR = false;
    private MSVDatabaseAccessLayer dbAcess = null;
    private SwipeRefreshLayout swipeLayoutGrid = null;
    /**
     * The grid RecyclerView found in initComponents; init copies the same reference into
     * recyclerView, and both are nulled in onDestroyView.
     */
    private RecyclerView mSwipeToRefreshGrid = null;
    private View mSpinnerLayout;
    private Spinner mSortSpinner;
    /**
     * Either mRentedSortList or mPurchasedSortList, chosen in init from mFilter; its entries are
     * the spinner labels and also the keys getOrderBy understands.
     */
    private String[] mSortList;
    private GridLayoutManager mLayoutManager;
    private int mDropDownItemWidth;
    boolean isLayoutShown = false;
    /**
     * The first entry of each list matches the default mSortText set in init, and onItemSelected
     * indexes these arrays directly by spinner position.
     */
    private String[] mRentedSortList = {"Expiring Soon",
                    "A-Z"};
    private String[] mPurchasedSortList = {"Most Recent",
                    "A-Z"};
    private String mSortText;
    private String mLaunchFrom;

    /**
     * Re-blocks the one item the adapter has unblocked once it scrolls out of sight.
     * RecyclerView's second argument is the horizontal delta, so it is overwritten with the real
     * first visible position. Example: first visible 4 and 6 children gives a visible range of 4
     * to 9; an unblocked index of 12 is reset, while 7 is kept.
     */
    private RecyclerView.OnScrollListener mGridScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            MsvLog.i(TAG, "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int firstVisibleItem,
                               int dy) {
            if (null != libraryCursorAdapter) {
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = mLayoutManager.getChildCount();
                int positionUnblocked = libraryCursorAdapter
                        .getUnblockedItemIndex();
                if (positionUnblocked != -1
                        && (positionUnblocked < firstVisibleItem || positionUnblocked > (firstVisibleItem
                                + visibleItemCount - 1))) {
                    libraryCursorAdapter.resetUnblockedItemIndex();
                    libraryCursorAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Message 1 re-blocks any unblocked item, redraws the grid and stops the refresh spinner. The
     * null checks let it arrive safely before initComponents or after onDestroyView; other message
     * codes fall through to the default handling.
     */
    private Handler mSwipeToRefreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (mSwipeToRefreshGrid != null && libraryCursorAdapter != null) {
                    libraryCursorAdapter.resetUnblockedItemIndex();
                    libraryCursorAdapter.notifyDataSetChanged();
                    swipeLayoutGrid.setRefreshing(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handed to each new LibraryGridAdapter so a bookmark click re-blocks whatever item was
     * unblocked.
     */
    private OnLibraryBookmarkItemClickListener OnLibraryBookmarkItemClickListener = new OnLibraryBookmarkItemClickListener() {
        @Override
        public void onLibraryBookmarkItemClick() {
            resetUnblockedContent();
        }
    };

    public LibraryGridFragment() {
    }

    /**
     * The filter picks the query, sort list and launch label; the offline flag is passed to every
     * adapter updateUI creates.
     */
    public LibraryGridFragment(String selectedFilter, boolean isOfflineMode) {
        this.mFilter = selectedFilter;
        this.mIsOfflineMode = isOfflineMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.library_grid_layout, container,
                false);
        return view;
    }

    /**
     * The order matters. init needs the views from initComponents, registerRecevier needs the
     * wifiReceiver that init creates, and processData uses ssoWebUtils and dbAccess from init. The
     * final message clears any refresh spinner left from an earlier state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();
        init();
        registerRecevier();
        processData();
        mSwipeToRefreshHandler.sendEmptyMessage(1);
    }

    /**
     * List of UI components present in MY_LIBRARY UI
     */
    private void initComponents() {

        mUvErrorLayout = (RelativeLayout) getActivity().findViewById(R.id.uv_error_layout);
        swipeLayoutGrid = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_grid);
        swipeLayoutGrid.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2, R.color.swipe_color3,
                R.color.swipe_color4);
        swipeLayoutGrid.setOnRefreshListener(this);

        mContainerLayout = (RelativeLayout) getActivity().findViewById(R.id.container_layout);
        txtListIsEmpty = (TextView) getView().findViewById(R.id.txt_list_empty);
        loadingAnimation = (LinearLayout) getView().findViewById(R.id.layout_HttpProgress2);
        mSwipeToRefreshGrid = (RecyclerView) mActivity.findViewById(R.id.ptr_gridview);

        // The column count comes from a resource so it can differ by configuration;
        // onConfigurationChanged reads it again and applies it.
        mLayoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.grid_vod_column_count));
        mSwipeToRefreshGrid.setLayoutManager(mLayoutManager);
        // setOnScrollListener replaces any scroll listener set earlier rather than adding to it.
        mSwipeToRefreshGrid.setOnScrollListener(mGridScrollListener);

        mSpinnerLayout = getActivity().findViewById(R.id.filter_header_layout);
        mSortSpinner = (Spinner) mActivity.findViewById(R.id.sort_spinner);
    }

    /**
     * Sets up the helpers, the launch source and the sort options for the
     * selected filter.
     */
    private void init() {
        mControllerCallbacksReference = new ControllerCallbacks();
        mediaLib = new MediaLib(getActivity(), mControllerCallbacksReference);
        wifiReceiver = new WifiBroadcastReceiver(this);
        ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
        mPrefs = FiosTVApplication.getInstance().getPrefManager();
        recyclerView = mSwipeToRefreshGrid;

        dbAccess = MSVDatabaseAccessLayer.getInstance();
        // A logged-out user's cached data is cleared here, before processData starts sign-on.
        if (!FiosTVApplication.isLoggedIn(getActivity())) {
            FiosTVApplication.clearAppCache(getActivity());
        }

        // A filter outside these seven values leaves mLaunchFrom, mSortText and mSortList null,
        // and getOrderBy and the spinner adapter then receive null, so mFilter must be one of
        // them.
        switch (mFilter) {
            case "RENTED MOVIES":
                mLaunchFrom = "Rented movies";
                mSortText = "Expiring Soon";
                mSortList = mRentedSortList;
                break;
            case "RENTED SHOWS":
                mLaunchFrom = "Rented shows";
                mSortText = "Expiring Soon";
                mSortList = mRentedSortList;
                break;
            case "PURCHASED MOVIES":
                mLaunchFrom = "Purchased movies";
                mSortText = "Most Recent";
                mSortList = mPurchasedSortList;
                break;
            case "PURCHASED SHOWS":
                mLaunchFrom = "Purchased shows";
                mSortText = "Most Recent";
                mSortList = mPurchasedSortList;
                break;
            case "ULTRAVIOLET":
                mLaunchFrom = "Ultraviolet";
                mSortText = "Most Recent";
                mSortList = mPurchasedSortList;
                break;
            case "DISNEY MOVIES ANYWHERE":
                mLaunchFrom = "Disney movies anywhere";
                mSortText = "Most Recent";
                mSortList = mPurchasedSortList;
                break;
            case "DOWNLOADED":
                mLaunchFrom = "Downloaded";
                mSortText = "Most Recent";
                mSortList = mPurchasedSortList;
                break;
            default:
                break;
        }

        mSpinnerLayout.setVisibility(View.VISIBLE);

        // The drop-down width is a dimension resource chosen by device type, tablet or phone.
        if(AppUtils.isTabletDevice(mActivity)) {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_tablet);
        }else {
            mDropDownItemWidth = (int) mResources.getDimension(R.dimen.drop_down_width_smartphone);
        }
        EffraSpinnerAdapter aa = new EffraSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, mSortList,
                12);
        aa.setDropDownViewResource(R.layout.my_stuff_sort_item);
        mSortSpinner.setAdapter(aa);
        mSortSpinner.setDropDownWidth(mDropDownItemWidth);
        mSortSpinner.setOnItemSelectedListener(this);

    }

    /**
     * The four sync and update actions go to the base class's receiver and come back through
     * onBroadcastReceived; connectivity changes go to wifiReceiver. onDestroyView unregisters
     * both.
     */
    private void registerRecevier() {
        IntentFilter filter = new IntentFilter(
                "com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("com.pelvatix.msv.update_my_library");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed");
        registerBroadcastReceiver(filter);
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Three outcomes: a logged-out user gets sign-on, whose result reaches ssoHandler; a stale
     * table gets a network reload through updateList; otherwise the grid is built from the rows
     * already stored.
     */
    private void processData() {
        dbAcess = MSVDatabaseAccessLayer.getInstance();
        if (!FiosTVApplication.isLoggedIn(getActivity())) {
            ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance()
                    , getActivity());
        } else if (dbAccess.isRefreshRequiredForTableData(
                "MY_LIBRARY_REQUEST", REFRESH_INTERVAL)) {
            updateList();
        } else {
            updateUI();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvatix.msv.loginsuccessforconsume");
        filter.addAction("com.pelvatix.msv.loginsuccessforretry");
    }

    /**
     * While the table-state preference is true the loading indicator stays up in place of the
     * grid. DownloadComplete sets it true and the sync-completed broadcast clears it. Otherwise
     * the visible rows are re-blocked and redrawn on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPrefs.getMyLibraryTableState()) {
            showLoadingListIndicator(true);
        } else {
            if (null != libraryCursorAdapter) {
                libraryCursorAdapter.resetUnblockedItemIndex();
                libraryCursorAdapter.notifyDataSetChanged();
            }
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

    @Override
    public void onPause() {
        super.onPause();
        // Only the per-intent flag is cleared; mDownloadOption stays set, so the downloaded-only
        // view survives a pause.
        mIsProcessIntent = false;
        MsvLog.v("FiOS", " " + TAG + " onPause");

    }

    /**
     * When offline, the spinner is stopped, the loader hidden and alert 1360 shown, with no
     * request made. When online, the loader is shown unless this is a pull-to-refresh, and sign-on
     * starts; its success path in ssoHandler calls loadPurchaseList.
     */
    public void updateList() {
        if (!CommonUtils.isConnectedToInternet()) {
            mSwipeToRefreshHandler.sendEmptyMessage(1);
            if (loadingAnimation != null) {
                loadingAnimation.setVisibility(View.GONE);
            }
            AlertUtil alert = new AlertUtil();
            alert.showAlert(
                    1360,
                    getActivity(), false);
            MsvLog.prodLogging(TAG, "INTERNET UNAVAILABLE");
        } else {
            MsvLog.v("FiOS", " Reload Purchase List");
            MsvLog.prodLogging(TAG, " Reload Purchase List");
            showLoadingListIndicator(isCallFromPTR ? false : true);
            ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance()
                    , getActivity());
        }
    }

    /**
     * Goes through three gates in order. If the full metadata sync has not finished, that sync is
     * started and nothing else happens. If a library download is in progress, a toast is shown and
     * nothing is started. Only then is a purchase-history sync requested. Any result comes back
     * later as a broadcast. Exceptions are logged and swallowed, so the loader may stay as set
     * above.
     */
    private void loadPurchaseList() {
        try {
            showLoadingListIndicator(isCallFromPTR ? false : true);
            // Reset here so the next reload not started by a pull-to-refresh shows the full-screen
            // loader again.
            isCallFromPTR = false;
            if (!mPrefs
                    .getPrefBool("all_metadata_sync_completed", false)) {
                Intent intent = AppUtils.getIntentForMetaDataSyncService();
                intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync");
                getActivity().startService(intent);
                MsvLog.prodLogging(TAG, " Metadata sync completed");
                return;
            }

            if (mPrefs
                    .getPrefBool("my_library_download_in_progress", false)) {
                Toast.makeText(getActivity(),
                        "My library download" + " in progress",
                        Toast.LENGTH_LONG).show();
                MsvLog.prodLogging(TAG, " My library download in progress");
                return;
            }

            Intent intent = AppUtils.getIntentForMetaDataSyncService();
            intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
            getActivity().startService(intent);
            MsvLog.prodLogging(TAG, " " + "Syncing purchase history");

        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
            MsvLog.prodLogging(TAG, " Load Purchase List", e);

        }
    }

    /**
     * Handle broadcast response received
     *
     * @param context : context
     * @param intent  : intent
     */
    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();

        // This action only redraws once updateUI has created a cursor and adapter; before then it
        // is ignored.
        if (action
                .equalsIgnoreCase("com.pelvatix.msv.update_my_library")) {
            if (cursor != null && libraryCursorAdapter != null) {
                updateUI();
            }
        } else {
            if (action
                    .equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed")) {
                updateUI();
            } else if (action
                    .equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed")) {
                updateUI();
            } else {
                FiosPrefManager.getPreferenceManager(getActivity())
                        .setMyLibraryTableStatus(false);

                int statusCode = intent.getIntExtra(
                        "status_code", 0);
                mSwipeToRefreshHandler.sendEmptyMessage(1);
                if (statusCode == 0) {
                    updateUI();
                } else {
                    showLoadingListIndicator(false);
                    AlertUtil alert = new AlertUtil();
                    String message = intent
                            .getStringExtra("exception");

                    // An error with no exception text leaves the empty view and alerts untouched;
                    // only the loader is hidden.
                    if (message != null) {
                        showEmptyListIndicator(message);
                        alert.showAlert(message, getActivity());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole grid. It closes the old cursor, builds a WHERE clause from the filter and
     * download mode, adds the ORDER BY for mSortText, queries and binds a new adapter. Example:
     * "RENTED MOVIES" with the default sort gives "WHERE (myLib.purchaseType = 1) AND
     * pd.contentType = 'MOV'" with " ORDER BY expiryDateLong ASC".
     */
    public void updateUI() {
        showLoadingListIndicator(false);
        if (cursor != null) {
            cursor.close();
        }

        String mTransactionstr="";

        switch (mFilter)
        {
            case "RENTED MOVIES":
            case "RENTED SHOWS":
                mTransactionstr = "purchaseType = 1";
                break;
            case "PURCHASED MOVIES":
            case "PURCHASED SHOWS":
                mTransactionstr = "purchaseType = 2";
                break;
            case "ULTRAVIOLET":
            case "DISNEY MOVIES ANYWHERE":
            case "DOWNLOADED":
                mTransactionstr =
                        "purchaseType = 2 or myLib.purchaseType = 1 or myLib.purchaseType = 0";
                break;
        }


        // This sets the download mode for good; only onDestroyView clears mDownloadOption, and
        // only when no parental-control fragment is showing.
        if ("DOWNLOADED".equalsIgnoreCase(mFilter)) {
            mDownloadOption = true;
        }

        String searchString ="";

        // Populating search string
        if (!mDownloadOption && !mIsProcessIntent) {
            searchString = "WHERE (myLib."+ mTransactionstr +")";
        } else {
            if (mIsProcessIntent) {
                mDownloadOption = true;
            }
            // Scanning first refreshes what getDownloadedMovieIDList returns.
            MediaLibUtils.scanForMedia();
            List<String> mMovieIDList = new ArrayList<String>();
            mMovieIDList = MediaLibUtils.getDownloadedMovieIDList();
            searchString = "";
            if (!mMovieIDList.isEmpty()) {
                for (int i = 0; i < mMovieIDList.size(); i++) {
                    if (TextUtils.isEmpty(searchString)) {
                        // sqlEscapeString wraps each ID in single quotes and doubles any quote
                        // inside, so every ID is embedded as an SQL string literal.
                        searchString = DatabaseUtils.sqlEscapeString(mMovieIDList.get(i));
                    } else {
                        searchString = searchString + ","
                                + DatabaseUtils.sqlEscapeString(mMovieIDList.get(i));
                    }
                }
            }
            // An ID may match either mediaId or _id. Example: IDs a and b in the last filter group
            // give "WHERE (myLib.mediaId IN ('a','b') or myLib._id IN ('a','b')) and
            // (myLib.purchaseType = 2 or myLib.purchaseType = 1 or myLib.purchaseType = 0)".
            searchString = "WHERE (myLib.mediaId"
                    + " IN (" + searchString + ") or myLib._id"
                    + " IN (" + searchString + ")) and (myLib."+ mTransactionstr +")";
        }

        // The movie and show filters share a purchase type, so only the content type separates
        // them.
        switch (mFilter)
        {
            case "RENTED MOVIES":
            case "PURCHASED MOVIES":
                searchString = searchString +
                        " AND pd.contentType = 'MOV'";
                break;
            case "RENTED SHOWS":
            case "PURCHASED SHOWS":
                searchString = searchString +
                        " AND pd.contentType = 'TVS'";
                break;
        }

        // These extra restrictions apply only when both the matching ApiConfig flag is on and the
        // filter names that catalogue.
        if (ApiConfig.isUvFlowEnabled() && "ULTRAVIOLET"
                .equalsIgnoreCase(mFilter)) {
            searchString = searchString +
                    " AND myLib.isUVEnabled = 1";
        }



        if (ApiConfig.isDMAFlowEnabled() && "DISNEY MOVIES ANYWHERE".equalsIgnoreCase(mFilter)) {
            searchString = searchString +
                    " AND myLib.isDMAEnabled = 1";
        }

        cursor = dbAccess.getMyLibraryCursor(searchString,getOrderBy(mSortText));

        // A new adapter on every call means any unblocked-item state in the old adapter is dropped
        // along with it.
        libraryCursorAdapter = new LibraryGridAdapter(cursor, getActivity(),
                mediaLib, true, false, OnLibraryBookmarkItemClickListener,mLaunchFrom);

        if (null != recyclerView) {
            recyclerView.setAdapter(libraryCursorAdapter);
            libraryCursorAdapter.setOfflineMode(mIsOfflineMode);
        }

        // showEmptyListIndicator shows text only when the loader is hidden and the new cursor has
        // no rows; the message depends on the mode.
        if (mDownloadOption) {
            showEmptyListIndicator(getString(R.string.no_download_content_available));
        } else {
            FiosError fiosError = AppUtils.getErrorObject("1005");
            showEmptyListIndicator(fiosError.getErrorMessage());
        }
        if (swipeLayoutGrid.isRefreshing()) {
            swipeLayoutGrid.setRefreshing(false);
        }
    }

    /**
     * Maps a sort label to an ORDER BY suffix that getMyLibraryCursor appends; an unlisted label
     * returns null. Example: "A-Z" sorts titles case-insensitively through COLLATE NOCASE.
     */
    private String getOrderBy(String type)
    {
        String orderBy = null;
        switch (type)
        {
            case "A-Z":
                orderBy = " ORDER BY title COLLATE NOCASE ASC";
                break;
            case "Most Recent":
                orderBy = " ORDER BY purchaseDateLong DESC";
                break;
            case "Expiring Soon":
                orderBy = " ORDER BY expiryDateLong ASC";
                break;
        }
        return orderBy;
    }
    /**
     * Returns true when at least one activity can handle the intent as a default action, judged by
     * PackageManager with MATCH_DEFAULT_ONLY.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    /**
     * Showing the message if list is empty
     *
     * @param message
     */
    private void showEmptyListIndicator(String message) {

        try {
            // Does nothing while the loader is visible, so callers hide the loader first, as
            // updateUI, ssoHandler and onWifiDisconnected do.
            if ((null != loadingAnimation)
                    && (loadingAnimation.getVisibility() != View.VISIBLE)) {
                if ((null == cursor)
                        || ((null != cursor) && (cursor.getCount() <= 0))) {

                    txtListIsEmpty.setVisibility(View.VISIBLE);
                    // Removes any icon left by an earlier call before choosing a new one.
                    txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // The sign-in text set here is replaced below whenever an error object is
                    // chosen or a message is passed in.
                    if(!FiosTVApplication.isLoggedIn(FiosTVApplication
                            .getAppContext())){
                        txtListIsEmpty.setText(getString(R.string.empty_purchase_signin_reqd));
                    }
                    FiosError fiosError = null;
                    // Error objects are chosen only when a catalogue flag is on: with the UV flag
                    // on, a non-UV profile gets "FM0109" with its icon, and any other profile gets
                    // "1005". With only the DMA flag on, a non-DMA profile gets "FM0137" with its
                    // logo. With neither flag on, fiosError stays null and the caller's message is
                    // used.
                    if(ApiConfig.isUvFlowEnabled()) {
                        if(FiosTVApplication.getInstance().getUserUVProfile()!=null &&
                                !FiosTVApplication.getInstance().getUserUVProfile().
                                        isUvAccount()){
                            fiosError = AppUtils.getErrorObject
                                    ("FM0109");
                            txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getActivity().getResources().getDrawable(R.drawable.uv_icon), null, null);
                        }else {
                            fiosError = AppUtils.getErrorObject("1005");
                        }
                    }else if(ApiConfig.isUvFlowEnabled() && ApiConfig.isDMAFlowEnabled()){
                        if(FiosTVApplication.getInstance().getUserUVProfile()!=null
                                && !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()
                                && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
                            fiosError = AppUtils.getErrorObject("FM0137");
                            txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getActivity().getResources().getDrawable(R.drawable.dma_logo), null, null);
                        }else {
                            fiosError = AppUtils.getErrorObject("1005");
                        }
                    }else if(!ApiConfig.isUvFlowEnabled() && ApiConfig.isDMAFlowEnabled()){
                        if(FiosTVApplication.getInstance().getUserUVProfile()!=null && !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
                            fiosError = AppUtils.getErrorObject("FM0137");
                            txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getActivity().getResources().getDrawable(R.drawable.dma_logo), null, null);
                        }else {
                            fiosError = AppUtils.getErrorObject("1005");
                        }
                    }
                    if (null != fiosError) {
                        // Error text is rendered from HTML, and LinkMovementMethod makes its links
                        // clickable.
                        txtListIsEmpty.setText(Html.fromHtml(fiosError.getErrorMessage()));
                        txtListIsEmpty.setMovementMethod(LinkMovementMethod.getInstance());
                        txtListIsEmpty.setCompoundDrawablePadding((int) getActivity().getResources()
                                .getDimension(R.dimen.uv_icon_text_apdding));
                    } else if (!TextUtils.isEmpty(message)) {
                        txtListIsEmpty.setText(message);
                    }
                    txtListIsEmpty.setVisibility(View.VISIBLE);
                } else {
                    txtListIsEmpty.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MsvLog.e("FiOS",
                    e.getMessage());
        }
    }

    /**
     * Show/hide the progress indicator while the list is being populated with
     * the data
     *
     * @param flgShow : if true, show progress indicator
     */
    private void showLoadingListIndicator(boolean flgShow) {
        try {
            // Showing hides both the empty text and the grid container; hiding shows the container
            // but leaves the empty text for showEmptyListIndicator to decide.
            if (flgShow) {
                loadingAnimation.setVisibility(View.VISIBLE);
                txtListIsEmpty.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.GONE);

            } else {
                loadingAnimation.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS",
                    e.getMessage());
        }
    }

    /**
     * Receives the sign-on result from prepareSSO in arg1, with optional text in obj. 0 continues
     * to loadPurchaseList. 4 stops the spinner and shows a message built from
     * getActualErrorObject(4). 1, 564 and 565 show the obj text in the empty view and as an alert.
     * Any other value only hides the loader.
     */
    private final Handler ssoHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            MsvLog.i(TAG, "Inside ssoHandler handleMessage..............");
            MsvLog.i(TAG, "msg.arg1.............." + msg.arg1);
            MsvLog.prodLogging(TAG,
                    "Inside ssoHandler handleMessage..............");
            String message = null;
            // The loader is hidden first because showEmptyListIndicator does nothing while it is
            // visible.
            showLoadingListIndicator(false);
            // A non-String obj is ignored, leaving message null.
            if (msg.obj != null && msg.obj instanceof String) {
                message = (String) msg.obj;
            }
            if (msg.arg1 == 0) {
                MsvLog.i(
                        TAG,
                        "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                MsvLog.prodLogging(TAG,
                        "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                loadPurchaseList();

            } else if (msg.arg1 == 4) {
                mSwipeToRefreshHandler.sendEmptyMessage(1);
                FiosError error = AppUtils
                        .getActualErrorObject(4);
                message = error.getErrorMessageWithErrorCode();
                showEmptyListIndicator(message);
                MsvLog.prodLogging(TAG, "SSOLogin Login Network Failure");
            } else if (1 == msg.arg1) {
                showEmptyListIndicator(message);
                showAlert(message);
                MsvLog.prodLogging(TAG, "SSOLogin Password Incorrect");
            } else if (564 == msg.arg1) {
                showEmptyListIndicator(message);
                showAlert(message);
                MsvLog.prodLogging(TAG, "SSOLogin Fetching Profile Failed");
            } else if (565 == msg.arg1) {
                showEmptyListIndicator(message);
                showAlert(message);
                MsvLog.prodLogging(TAG, "SSOLogin TOSS Validation Failed");
            }
        }
    };

    /**
     * show alert
     *
     * @param message
     */
    private void showAlert(String message) {
        // A new AlertUtil is created for each alert, as elsewhere in this fragment.
        AlertUtil alert = new AlertUtil();
        alert.showAlert(message, getActivity());

    }

    /**
     * Controller callbacks implementation
     *
     */
    private class ControllerCallbacks implements UICallbackListener {

        @Override
        public void launchEulaAndClose() {
            MsvLog.i(TAG, "launchEulaAndClose");

        }

        @Override
        public void launchPreview(String PreviewUrl) {
            MsvLog.i(TAG, "launchPreview");

        }

        @Override
        public void DownloadItemQueued() {
            updateUI();
        }

        @Override
        public void DownloadComplete() {

            if (isVisible())
                updateUI();
            FiosPrefManager.getPreferenceManager(getActivity())
                    .setMyLibraryTableStatus(true);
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
            MsvLog.i(TAG, "updatePurchaseButton");
        }

        @Override
        public void showAlert(String Message) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlertHex(String alertCode) {
            MsvLog.i(TAG, "showAlertHex");
        }

        @Override
        public void showAlert(String Message, String Title) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlert(String Message, String Title, int ResourceID) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlert(int alertCode) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showNoStarzSubscriptionAlert() {
            MsvLog.i(TAG, "showNoStarzSubscriptionAlert");
        }

        @Override
        public void showCancelDownloadDialog() {
            MsvLog.i(TAG, "showCancelDownloadDialog");
        }

        @Override
        public void showPurchaseOptionsDialog() {
            MsvLog.i(TAG, "showPurchaseOptionsDialog");
        }

        @Override
        public void showRentOptionsDialog() {
            MsvLog.i(TAG, "showRentOptionsDialog");
        }

        @Override
        public void showHDAlert(boolean isLowQuality, boolean isOpen) {
            MsvLog.i(TAG, "showHDAlert");

        }

        @Override
        public void showBlackoutConfirmation(boolean blackout, boolean hiRes) {
            MsvLog.i(TAG, "showBlackoutConfirmation");

        }

        @Override
        public void showPurchaseConfirmation(boolean rent, boolean blackout) {
            MsvLog.i(TAG, "showPurchaseConfirmation");

        }

        @Override
        public void showToast(String message, int length) {
            MsvLog.i(TAG, "showToast");

        }

        @Override
        public void showProgress(String message) {
            MsvLog.i(TAG, "showProgress");

        }

        @Override
        public void hideProgress() {
            MsvLog.i(TAG, "hideProgress");

        }

        @Override
        public void RefreshUI() {
            // Requeries the existing cursor in place, so it needs updateUI to have created one
            // first.
            cursor.requery();
        }

        @Override
        public void showDeleteDownloadDialog() {
            MsvLog.i(TAG, "showDeleteDownloadDialog");

        }

    }

    /**
     * This method will reset the unblocked content to blocked.
     */
    public void resetUnblockedContent() {
        // -1 means no item is unblocked, so the grid is redrawn only when there is something to
        // reset.
        if (libraryCursorAdapter != null) {
            if (libraryCursorAdapter.getUnblockedItemIndex() != -1) {
                libraryCursorAdapter.resetUnblockedItemIndex();
                libraryCursorAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (null != mControllerCallbacksReference) {
                mControllerCallbacksReference = null;
            }
            // When a parental-control fragment is showing, the download mode is kept so the
            // recreated view stays downloaded-only.
            if(!FiosTVApplication.isParentalFragmentShowing()){
                mDownloadOption = false;
            }
            // Both receivers registered in registerRecevier are removed here; exceptions in this
            // cleanup are logged so super.onDestroyView still runs.
            unregisterBroadcastReceiver();
            if (null != wifiReceiver) {
                getActivity().unregisterReceiver(wifiReceiver);
            }
            MsvLog.i(TAG, "cleanup purchase resouces");
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (null != recyclerView) {
                // Detaching the adapter before nulling the references drops the grid's hold on the
                // adapter.
                recyclerView.setAdapter(null);
            }
            recyclerView = null;
            mSwipeToRefreshGrid = null;

        } catch (Exception e) {
            MsvLog.e(TAG,
                    "exception occured in clean up resources" + e.getMessage());
        }
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Logging only; grid scrolling is handled by mGridScrollListener.
        MsvLog.i(TAG, "onScrollStateChanged");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        MsvLog.i(TAG, "onScroll");
    }

    /**
     * Implementation of interface WifiConnectivityListener.
     */
    @Override
    public void onWifiConnected() {
        // Logging only; reconnecting does not trigger a reload.
        MsvLog.i(TAG, "onWifiConnected");
    }

    /**
     * Implementation of interface WifiConnectivityListener.
     */
    @Override
    public void onWifiDisconnected() {
        // Stops the spinner and hides the loader so the network message can appear; it shows only
        // when the list is empty and no catalogue-flag error takes its place.
        if (mSwipeToRefreshHandler != null) {
            mSwipeToRefreshHandler.sendEmptyMessage(1);
        }
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.GONE);
        }
        showEmptyListIndicator(getActivity().getResources().getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
    }

    /**
     * Set by processIntent, by the "DOWNLOADED" filter and by mIsProcessIntent inside updateUI;
     * while true, updateUI queries downloaded items and uses the no-downloads empty message.
     */
    private boolean mDownloadOption = false;

    /**
     * Method to be called from parent to set the filter option.
     */
    public void processIntent(boolean onlyDownload) {
        mIsProcessIntent = true;
        mDownloadOption = true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        //save first visible position
        int fistVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();

        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.grid_vod_column_count));

        if (libraryCursorAdapter != null) {
            libraryCursorAdapter.notifyDataSetChanged();

        }
        //set new index to restore position
        mLayoutManager.scrollToPosition(fistVisiblePosition);

    }

    /**
     * After a correct PIN every item is redrawn so the adapter can show content it had blocked.
     */
    @Override public void onPinValidationPass() {
        super.onPinValidationPass();
        if(null != libraryCursorAdapter){
            libraryCursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPinValidationFail(){
        super.onPinValidationFail();

    }

    /**
     * When offline, the spinner is stopped at once and the network message shown. When online, the
     * pull-to-refresh flag keeps the full-screen loader hidden during updateList, and the spinner
     * is left on until message 1 or updateUI stops it.
     */
    @Override
    public void onRefresh() {
        if (!CommonUtils.isConnectedToInternet()){
            if (libraryCursorAdapter != null) {
                libraryCursorAdapter.notifyDataSetChanged();
            }
            swipeLayoutGrid.setRefreshing(false);
            showEmptyListIndicator(getActivity().getResources().getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
        }else{
            isCallFromPTR = true;
            updateList();
            swipeLayoutGrid.setRefreshing(false);
            swipeLayoutGrid.setRefreshing(true);
        }
    }


    /**
     * Rented filters index the rented list, and all others the purchased list, matching what init
     * gave the spinner. Example: a rented filter at position 1 picks "A-Z", and updateUI requeries
     * with a case-insensitive title order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if ("RENTED MOVIES".equalsIgnoreCase(mFilter) || "RENTED SHOWS".equalsIgnoreCase(mFilter)) {
            mSortText = mRentedSortList[position];
        } else {
            mSortText = mPurchasedSortList[position];
        }
        updateUI();
    }

    /**
     * No selection keeps the current sort and leaves the grid as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
