/*
 * Shows the titles the user has downloaded to the device as one horizontal list, and refreshes
 * that list through sign-in and a background library sync. After the view is built,
 * onActivityCreated binds the views, creates the helpers, registers the receivers and calls
 * processData, which either starts SSO or calls updateUI directly. A successful SSO reply in
 * ssoHandler calls loadPurchaseList, which starts a sync service; its completion broadcasts reach
 * onBroadcastReceived, which calls updateUI. updateUI rebuilds the shared cursor and a new adapter
 * from the IDs found by a media scan. The cursor, mDownloadedCount and the loading and empty views
 * are shared state that every one of these paths reads or resets.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.detail.UICallbackListener;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffLibraryMoreActivity;
import com.pelvatix.fiosmobile.mystuff.adapter.LibraryGridAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.OnLibraryBookmarkItemClickListener;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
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
 * Fragment for the downloaded section of the library; the AbsListView scroll callbacks only log,
 * and the RecyclerView is watched by onDownloadedScrollListener instead.
 */
public class MyStuffLibraryDownloadedFragment extends
        OnDemandBaseFragment implements AbsListView.OnScrollListener,
        View.OnClickListener, WifiConnectivityListener, ParentalControlPinResponseListener {

    /**
     * Full-screen loading indicator; while it is visible, showEmptyListIndicator does nothing.
     */
    private LinearLayout loadingAnimation;
    /**
     * Found in the fragment's own view, while layoutEmptyList is looked up in the hosting
     * activity's layout.
     */
    private TextView txtListIsEmpty;
    private LinearLayout layoutEmptyList;

    private ScrollView mScrollView;

    // DOWNLOADED CONTENT VIEW
    private View mDownloadedView;
    /**
     * Section title, filled from a string resource in initDownloadedComponents.
     */
    private TextView mDownloadedHeader;
    /**
     * Shown only when more than 20 downloaded rows exist; it opens the full-list activity.
     */
    private FIOSButton mDownloadedViewAllButton;
    /**
     * Horizontal list bound to a new LibraryGridAdapter on each updateUI and cleared in
     * onDestroyView.
     */
    private RecyclerView mDownloadedRecyclerView;
    // Layout Manager
    private LinearLayoutManager mDownloadedLayoutManager;

    // Adapter
    private LibraryGridAdapter mDownloadedAdapter = null;

    /**
     * Activity-level container that is hidden while the loading indicator shows and restored when
     * it hides.
     */
    private RelativeLayout mContainerLayout;

    private static final String TAG = MyStuffLibraryDownloadedFragment.class
            .getSimpleName();

    //PTR
    private SwipeRefreshLayout swipeContainer;

    /** holds library item records from db **/
    private Cursor cursor = null;

    /**
     * Registered on the activity for connectivity changes in registerRecevier and unregistered in
     * onDestroyView, so the two calls must stay paired.
     */
    private WifiBroadcastReceiver wifiReceiver;

    private SSOWebUtils ssoWebUtils;
    /**
     * Callback object handed to MediaLib; it drives refreshes when downloads finish or are queued.
     */
    private ControllerCallbacks mControllerCallbacksReference;
    private FiosPrefManager mPrefs;

    private final static int REFRESH_INTERVAL = 1800;

    // Database Handle
    private MSVDatabaseAccessLayer dbAccess = null;

    private MSVDatabaseAccessLayer dbAcess = null;

    /**
     * Built in init with mControllerCallbacksReference and passed to every adapter that updateUI
     * creates.
     */
    private MediaLib mediaLib = null;

    /**
     * When true, the full-screen loading indicator is skipped in favour of the swipe spinner;
     * loadPurchaseList resets it to false after each use.
     */
    private boolean isCallFromPTR = false;

    protected String mediaType;

    /**
     * updateUI sets this to true before it tests it, so the query there filters by the scanned
     * download IDs; onDestroyView clears it unless a parental fragment is showing.
     */
    private boolean mDownloadOption = false;
    /**
     * Cleared in onPause; while true, updateUI takes the downloaded-ID branch.
     */
    private boolean mIsProcessIntent = false;

    /**
     * Row count of the last cursor: 0 makes showEmptyListIndicator show the empty layout, and a
     * count above 20 shows View All.
     */
    private int mDownloadedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflating with a null parent means the root's XML layout params are not applied; views that
     * need the activity are bound later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_stuff_library_downloaded_layout, null);

        // Setup scroll view
        mScrollView = (ScrollView) view.findViewById(R.id.library_scroll_view);

        // Setup downloaded content
        mDownloadedView = view.findViewById(R.id.fragment_downloaded);
        // The section view is passed in and assigned to the field of the same name, so the
        // parameter and the field refer to one object.
        initDownloadedComponents(mDownloadedView);

        // swipeContainer
        initSwipeLayout(view);

        return view;
    }

    private void initDownloadedComponents(View mDownloadedView) {
        // Initialize Components
        mDownloadedHeader = (TextView) mDownloadedView
                .findViewById(R.id.sh_title);
        mDownloadedViewAllButton = (FIOSButton) mDownloadedView
                .findViewById(R.id.sh_view_all_button);
        mDownloadedRecyclerView = (RecyclerView) mDownloadedView
                .findViewById(R.id.tsf_recycler_view);

        // Opens the full list for the DOWNLOADED type in offline mode.
        mDownloadedViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreClicked("DOWNLOADED");
            }
        });

        // Set Headers
        mDownloadedHeader.setText(getText(R.string.lib_downloaded));

        // Set Layout Manager
        mDownloadedLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation puts the downloaded titles in one swipeable row inside the
        // vertical scroll view.
        mDownloadedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDownloadedRecyclerView.setLayoutManager(mDownloadedLayoutManager);
    }

    /**
     * A pull calls updateList, which stops the spinner and alerts when offline, and otherwise
     * signs in again through SSO.
     */
    private void initSwipeLayout(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.mystuff_library_swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateList();
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2, R.color.swipe_color3,
                R.color.swipe_color4);
    }

    /** Resets an unblocked parental-control item once it scrolls out of view **/
    private RecyclerView.OnScrollListener onDownloadedScrollListener = new RecyclerView.OnScrollListener() {
        // AbsListView's IDLE, TOUCH_SCROLL and FLING constants share the values 0, 1 and 2 with
        // RecyclerView's IDLE, DRAGGING and SETTLING. The visibility check therefore runs when a
        // drag starts or the list comes to rest, and is skipped while the list settles.
        @Override
        public void onScrollStateChanged(final RecyclerView view,
                                         final int newState) {
            switch (newState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    onDownloadedScrolled(view);
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    onDownloadedScrolled(view);
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                default:
                    break;
            }
        }

        // Asks the ancestors not to intercept touches so a horizontal swipe is not taken over by
        // the enclosing vertical scroll or pull-to-refresh. After that, the unblocked-item check
        // runs on every scroll step.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            ViewParent viewParent = getView().getParent();
            if (viewParent != null)
                viewParent.requestDisallowInterceptTouchEvent(true);

            onDownloadedScrolled(recyclerView);
        }
    };

    /**
     * The extras tell MyStuffLibraryMoreActivity which list to show and that it shows offline
     * content.
     */
    private void moreClicked(String fragmentType) {
        Intent intent = new Intent(getActivity(), MyStuffLibraryMoreActivity.class);
        intent.putExtra("lib_fragment_type", fragmentType);
        intent.putExtra("lib_isOffline", true);
        getActivity().startActivity(intent);
    }

    /**
     * The order matters: initComponents needs both getView and the activity's layout, init creates
     * wifiReceiver and ssoWebUtils, registerRecevier registers that receiver, and processData then
     * uses ssoWebUtils.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();

        init();
        registerRecevier();
        processData();

    }

    private void initComponents() {
        mContainerLayout = (RelativeLayout) getActivity().findViewById(
                R.id.container_layout);

        layoutEmptyList = (LinearLayout) getActivity().findViewById(
                R.id.layout_empty_list);

        txtListIsEmpty = (TextView) getView().findViewById(
                R.id.txt_list_empty);

        loadingAnimation = (LinearLayout) getView().findViewById(R.id.layout_HttpProgress2);

    }

    /**
     * Creates the helpers the other methods share, and clears the application cache when the user
     * is not signed in.
     */
    private void init() {
        mControllerCallbacksReference = new ControllerCallbacks();
        mediaLib = new MediaLib(getActivity(), mControllerCallbacksReference);

        wifiReceiver = new WifiBroadcastReceiver(this);
        ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();

        mPrefs = FiosTVApplication.getInstance().getPrefManager();
        dbAccess = MSVDatabaseAccessLayer.getInstance();

        if (!FiosTVApplication.isLoggedIn(getActivity())){
            FiosTVApplication.clearAppCache(getActivity());
            }
    }

    /**
     * Listens for four sync and library actions through the inherited registration, and separately
     * for connectivity changes through the Wi-Fi receiver. That receiver was given this fragment
     * as its listener.
     */
    private void registerRecevier() {
        IntentFilter intentFilter = new IntentFilter(
                "com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction("com.pelvatix.msv.update_my_library");
        intentFilter.addAction(
                "com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed");
        intentFilter.addAction(
                "com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed");

        registerBroadcastReceiver(intentFilter);

        getActivity().registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * Performs SSO when the user is signed out, otherwise loads the downloaded list.
     * */
    private void processData() {
        // performing SSO
        dbAcess = MSVDatabaseAccessLayer.getInstance();

        // A signed-out user is sent through SSO, and the list is built once ssoHandler reports the
        // result; a signed-in user gets the list from the local database right away.
        if (!FiosTVApplication.isLoggedIn(getActivity())) {
            ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance(),
                    getActivity());
        } else {
            updateUI();
        }

        IntentFilter ssoLoggedSuccessIntentFilter = new IntentFilter();
        ssoLoggedSuccessIntentFilter
                .addAction("com.pelvatix.msv.loginsuccessforconsume");
        ssoLoggedSuccessIntentFilter
                .addAction("com.pelvatix.msv.loginsuccessforretry");
    }

    /**
     * If the library table is flagged as being refreshed, the loading indicator is shown again.
     * Otherwise any item unlocked by PIN is locked again when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPrefs.getMyLibraryTableState())
            showLoadingListIndicator(true);
        else
            refreshPCInList();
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
     * Clears the flag, so the next updateUI after resuming takes its path from mDownloadOption
     * alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsProcessIntent = false;
        MsvLog.v("FiOS", " " + TAG + " onPause");
    }

    /**
     * The pull-to-refresh entry point: offline, it hides the indicators and shows alert 1360;
     * online, it shows the loading view (unless this came from a pull) and restarts SSO, whose
     * reply reaches ssoHandler.
     */
    public void updateList() {
        if (!CommonUtils.isConnectedToInternet()) {
            if (loadingAnimation != null)
                loadingAnimation.setVisibility(View.GONE);

            swipeContainer.setRefreshing(false);

            AlertUtil alert = new AlertUtil();
            alert.showAlert(1360,
                    getActivity(), false);
            MsvLog.prodLogging(TAG, "INTERNET UNAVAILABLE");
        } else {
            MsvLog.v("FiOS", " Reload Purchase List");
            MsvLog.prodLogging(TAG, " Reload Purchase List");
            // Equivalent to passing !isCallFromPTR.
            showLoadingListIndicator(!isCallFromPTR ? true : false);
            ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance(),
                    getActivity());
        }
    }

    /**
     * Picks one sync step from two preferences. If the full metadata sync has not completed, that
     * sync is started. If it has, a toast is shown while a library download is still running, and
     * otherwise a purchase-history sync is started. Exceptions are logged and not rethrown.
     */
    private void loadPurchaseList() {
        try {
            showLoadingListIndicator(isCallFromPTR ? false : true);
            isCallFromPTR = false;

            if (!mPrefs
                    .getPrefBool(
                            "all_metadata_sync_completed",
                            false)) {
                Intent intt = AppUtils.getIntentForMetaDataSyncService();
                intt.setAction("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync");
                getActivity().startService(intt);
                MsvLog.prodLogging(TAG, " Metadata sync completed");
            } else {
                if (mPrefs.getPrefBool(
                        "my_library_download_in_progress",
                        false)) {
                    Toast.makeText(getActivity(),
                            "My library download in progress",
                            Toast.LENGTH_LONG).show();
                    MsvLog.prodLogging(TAG, " My library download in progress");
                } else {
                    Intent intt = AppUtils.getIntentForMetaDataSyncService();
                    intt.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
                    getActivity().startService(intt);
                    MsvLog.prodLogging(TAG, " Syncing purchase history");
                }
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
            MsvLog.prodLogging(TAG, " Load Purchase List", e);
        }
    }

    /**
     * Dispatches on the broadcast action. A library update rebuilds the list only once a cursor
     * already exists, which means updateUI has run before. Rental or purchase list completion
     * always rebuilds it.
     */
    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (action
                .equalsIgnoreCase("com.pelvatix.msv.update_my_library")) {
            if (cursor != null) {
                updateUI();
            }
        } else if (action
                .equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed")) {
            updateUI();
        } else if (action
                .equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed")) {
            updateUI();
        }
        else {
            // The remaining registered action, the purchase-list sync completion, lands here. It
            // clears the table-refresh flag that onResume checks. A missing status_code defaults
            // to 0 and is treated as success.
            FiosPrefManager.getPreferenceManager(getActivity())
                    .setMyLibraryTableStatus(false);
            int intExtra = intent.getIntExtra("status_code", 0);
            if (intExtra == 0) {
                updateUI();
            } else {
                showLoadingListIndicator(false);
                swipeContainer.setRefreshing(false);
                AlertUtil alert = new AlertUtil();
                String exception = intent.getStringExtra("exception");
                // Without an exception string, the indicators stop but neither an empty message
                // nor an alert is shown.
                if (exception != null) {
                    showEmptyListIndicator(exception);
                    alert.showAlert(exception, getActivity());
                }
            }
        }

    }

    /**
     * Rebuilds the list from the database. The previous cursor is closed first, since the field is
     * about to be replaced and the old adapter holds it.
     */
    public void updateUI() {
        showLoadingListIndicator(false);
        swipeContainer.setRefreshing(false);

        if (cursor != null) {
            cursor.close();
        }
        String whereCondition;
        // The first term has no table prefix because the WHERE templates below prepend "myLib." to
        // the whole string.
        String downTrans = "purchaseType = 2 or myLib.purchaseType = 1 or myLib.purchaseType = 0";
        mDownloadOption = true;
        if (!mDownloadOption && !mIsProcessIntent) {
            whereCondition = "WHERE (myLib." + downTrans + ")";
        } else {
            if (mIsProcessIntent) {
                mDownloadOption = true;
            }
            // Rescans local media and then collects the IDs of movies found on the device.
            MediaLibUtils.scanForMedia();
            List<String> downloadedMoviesIDList = new ArrayList<String>();
            downloadedMoviesIDList = MediaLibUtils.getDownloadedMovieIDList();
            String searchString = "";
            if (!downloadedMoviesIDList.isEmpty()) {
                // Joins the escaped IDs with commas; for example, IDs a and b'c become 'a','b''c',
                // because sqlEscapeString quotes each one and doubles any inner quote.
                for (int i = 0; i < downloadedMoviesIDList.size(); i++) {
                    if (TextUtils.isEmpty(searchString)) {
                        searchString = DatabaseUtils.sqlEscapeString(downloadedMoviesIDList.get(i));
                    } else {
                        searchString = searchString + ","
                                + DatabaseUtils.sqlEscapeString(downloadedMoviesIDList.get(i));
                    }
                }
            }
            // Each ID is matched against both mediaId and _id. With the IDs above, the clause
            // reads WHERE (myLib.mediaId IN ('a','b''c') or myLib._id IN ('a','b''c')) and
            // (myLib.purchaseType = 2 or ...). With no IDs, SQLite accepts the empty IN () list
            // and matches no rows.
            whereCondition = "WHERE (myLib." + "mediaId" + " IN (" + searchString
                    + ") or myLib." + "_id" + " IN (" + searchString + ")) and (myLib." + downTrans + ")";
        }
        cursor = dbAccess.getMyLibraryCursor(whereCondition,
                getOrderBy("DOWNLOADED"));

        // With no rows, the section header stays visible while the list and View All are hidden.
        if (cursor == null || cursor.getCount() == 0) {
            mDownloadedCount = 0;
            mDownloadedView.setVisibility(View.VISIBLE);

            mDownloadedRecyclerView.setVisibility(View.GONE);
            mDownloadedViewAllButton.setVisibility(View.GONE);
        } else {
            mDownloadedCount = cursor.getCount();
            mDownloadedView.setVisibility(View.VISIBLE);
            mDownloadedRecyclerView.setVisibility(View.VISIBLE);

            // For example, 21 rows show View All, while 20 or fewer hide it.
            mDownloadedViewAllButton.setVisibility(mDownloadedCount > 20 ? View.VISIBLE : View.GONE);
        }

        // Load fragment
        mDownloadedAdapter = new LibraryGridAdapter(cursor, getActivity(), mediaLib, true, true, OnLibraryBookmarkItemClickListener, "Downloaded");
        if (mDownloadedRecyclerView != null) {
            mDownloadedRecyclerView.setAdapter(mDownloadedAdapter);
            mDownloadedAdapter.setOfflineMode(true);
            mDownloadedRecyclerView.setOnScrollListener(onDownloadedScrollListener);
        }

        // If no content was downloaded, show empty list indicator
        showEmptyListIndicator("You do not have any content downloaded to your library.");
    }

    /**
     * Only DOWNLOADED gets an ORDER BY clause, newest purchase first; any other type returns null.
     */
    private String getOrderBy(String fragmentType) {
        String orderBy = null;
        switch (fragmentType) {
            case "DOWNLOADED":
                orderBy = " ORDER BY purchaseDateLong DESC";
                break;

            default:
                break;

        }
        return orderBy;
    }

    /**
     * Treats positions first to first + childCount - 1 as on screen, and locks the unlocked item
     * again once it leaves that range. For example, with first = 3 and 4 children the range is
     * 3..6, so index 2 or 7 triggers a refresh while 5 does not.
     */
    private void onDownloadedScrolled(RecyclerView view) {
        int firstVisibleItem = mDownloadedLayoutManager
                .findFirstVisibleItemPosition();

        if (isFragmentVisible()) {
            int visibleItemCount = view.getChildCount();
            int positionUnblocked = mDownloadedAdapter.getUnblockedItemIndex();
            if (positionUnblocked != -1) {
                if (positionUnblocked < firstVisibleItem
                        || positionUnblocked > firstVisibleItem
                        + visibleItemCount - 1) {
                    refreshPCInList();
                }
            }
        }
    }

    /**
     * True only while the fragment is attached and not being removed, so scroll events after
     * teardown do nothing.
     */
    private boolean isFragmentVisible() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Does nothing until updateUI has created an adapter. It rebinds the list only when an item
     * was actually unlocked, so the PIN prompt covers that item again.
     */
    public void refreshPCInList() {

        if (this.mDownloadedAdapter == null)
            return;
        if (mDownloadedAdapter.getUnblockedItemIndex() != -1) {
            this.mDownloadedAdapter.resetUnblockedItemIndex();
            this.mDownloadedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports whether any activity resolves the intent under MATCH_DEFAULT_ONLY.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    /**
     * Acts only when the loading indicator exists and is hidden. It shows the empty layout when
     * there are no rows and hides it otherwise. The sign-in text is set first and then replaced by
     * the caller's text when that text is non-empty, so the sign-in message stays only for a null
     * or empty text.
     */
    private void showEmptyListIndicator(String text) {
        try {
            if (loadingAnimation != null && loadingAnimation.getVisibility() != View.VISIBLE) {
                if (mDownloadedCount == 0) {
                    layoutEmptyList.setVisibility(View.VISIBLE);
                    txtListIsEmpty.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, null, null);
                    if (!FiosTVApplication.isLoggedIn(FiosTVApplication
                            .getAppContext())) {
                        txtListIsEmpty
                                .setText(getString(R.string.empty_purchase_signin_reqd));
                    }
                    if (!TextUtils.isEmpty(text)) {
                        txtListIsEmpty
                                .setText(text);
                    }
                    layoutEmptyList.setVisibility(View.VISIBLE);
                } else {
                    layoutEmptyList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
        }
    }

    /**
     * Showing is skipped while the swipe spinner runs, so the two indicators never appear
     * together. Hiding restores the container but leaves the empty layout to
     * showEmptyListIndicator. A call made before the views are bound throws a
     * NullPointerException, which is caught and logged.
     */
    private void showLoadingListIndicator(boolean flgShow) {
        try {
            if (flgShow) {
                if (!swipeContainer.isRefreshing()){
                    loadingAnimation.setVisibility(View.VISIBLE);
                    layoutEmptyList.setVisibility(View.GONE);
                    mContainerLayout.setVisibility(View.GONE);}
            } else {
                loadingAnimation.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
        }
    }

    /**
     * Handles the SSO result. Code 0 signs in successfully and goes on to loadPurchaseList. Codes
     * 4, 1, 564 and 565 show an empty message, and codes 1, 564 and 565 also raise an alert. Any
     * other code only stops the indicators.
     */
    private final Handler ssoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MsvLog.i(TAG, "Inside ssoHandler handleMessage..............");
            MsvLog.i(TAG, "msg.arg1.............." + msg.arg1);
            MsvLog.prodLogging(TAG, "Inside ssoHandler handleMessage..............");

            String exceptionText = null;

            showLoadingListIndicator(false);
            // On success the swipe spinner is left running until updateUI or a sync broadcast
            // stops it.
            if (msg.arg1 != 0)
                swipeContainer.setRefreshing(false);

            // The text is taken only when msg.obj is a String; the instanceof test also covers
            // null.
            if (msg.obj != null && msg.obj instanceof String)
                exceptionText = (String) msg.obj;

            if (msg.arg1 == 0) {
                MsvLog.i(TAG,
                        "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                MsvLog.prodLogging(TAG,
                        "msg.arg1 == SSOWebUtils.SSO_SUCCESS**************************");
                // Successfully logged in

                loadPurchaseList();
            } else if (msg.arg1 == 4) {
                // For code 4, the message is built from the application's error object rather than
                // taken from msg.obj.
                FiosError fiosError = AppUtils
                        .getActualErrorObject(4);
                exceptionText = fiosError.getErrorMessageWithErrorCode();
                showEmptyListIndicator(exceptionText);
                MsvLog.prodLogging(TAG, "SSOLogin Login Network Failure");
            } else if (msg.arg1 == 1) {
                showEmptyListIndicator(exceptionText);
                showAlert(exceptionText);
                MsvLog.prodLogging(TAG, "SSOLogin Password Incorrect");
            } else if (msg.arg1 == 564) {
                showEmptyListIndicator(exceptionText);
                showAlert(exceptionText);
                MsvLog.prodLogging(TAG, "SSOLogin Fetching Profile Failed");
            } else if (msg.arg1 == 565) {
                showEmptyListIndicator(exceptionText);
                showAlert(exceptionText);
                MsvLog.prodLogging(TAG, "SSOLogin TOSS Validation Failed");
            }
        }
    };

    private void showAlert(String msg) {
        AlertUtil alert = new AlertUtil();
        alert.showAlert(msg, getActivity());
    }

    /**
     * Undoes what onActivityCreated set up: both receivers, the cursor and the adapter binding.
     * Exceptions are caught so that super.onDestroyView always runs.
     */
    @Override
    public void onDestroyView() {
        try {
            if(mControllerCallbacksReference!=null) {
                mControllerCallbacksReference = null;
            }
            if(!FiosTVApplication.isParentalFragmentShowing()) {
                mDownloadOption=false;
            }
            unregisterBroadcastReceiver();
            if (wifiReceiver != null) {
                getActivity().unregisterReceiver(wifiReceiver);
            }

            MsvLog.i(TAG, "cleanup purchase resouces");
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // Detaching the adapter lets the RecyclerView release the adapter that holds the
            // closed cursor.
            if (mDownloadedRecyclerView != null)
                mDownloadedRecyclerView.setAdapter(null);
            mDownloadedRecyclerView = null;

        } catch (Exception e) {
            MsvLog.e(
                    TAG,
                    "exception occured in clean up resources"
                            + e.getMessage());
        }
        super.onDestroyView();
    }

    @Override
    public void onWifiConnected() {
        MsvLog.i(TAG, "onWifiConnected");
    }

    /**
     * Hides the loading indicator when Wi-Fi drops so it does not stay on screen.
     */
    @Override
    public void onWifiDisconnected() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MsvLog.i(TAG, "onScrollStateChanged");

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        MsvLog.i(TAG, "onScroll");
    }

    // rotation changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Given to each adapter in updateUI; a bookmark click locks any PIN-unlocked item again.
     */
    private OnLibraryBookmarkItemClickListener OnLibraryBookmarkItemClickListener = new OnLibraryBookmarkItemClickListener() {

        @Override
        public void onLibraryBookmarkItemClick() {
            refreshPCInList();

        }
    };

    /**
     * Rebinds the list after a correct PIN so the adapter redraws the unlocked item.
     */
    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();
        if(mDownloadedAdapter != null)
            mDownloadedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");

    }

    /**
     * Receives MediaLib events. Only DownloadComplete, DownloadItemQueued and RefreshUI change the
     * list; the other callbacks only log.
     */
    private class ControllerCallbacks implements UICallbackListener {

        @Override
        public void DownloadComplete() {
            // Rebuilds the list at once while it is on screen, then flags the library table as
            // refreshing, which onResume reads to show the loading indicator.
            if(isVisible()){
                updateUI();
            }
            FiosPrefManager.getPreferenceManager(getActivity())
                    .setMyLibraryTableStatus(true);
            if(isVisible()){
                loadPurchaseList();
            }
            else{
                // When the fragment is not visible, the purchase-history sync is started through
                // the application context instead of going through loadPurchaseList.
                Intent intt = AppUtils.getIntentForMetaDataSyncService();
                intt.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
                FiosTVApplication.getAppContext().startService(intt);
            }
        }

        @Override
        public void DownloadItemQueued() {
            // Rebuilds the list so a newly queued download shows up.
            updateUI();
        }

        @Override
        public void launchEulaAndClose() {
            MsvLog.i(TAG, "launchEulaAndClose");
        }

        @Override
        public void launchPreview(String url) {
            MsvLog.i(TAG, "launchPreview");
        }

        @Override
        public void updatePurchaseButton() {
            MsvLog.i(TAG, "updatePurchaseButton");
        }

        @Override
        public void showAlert(String message) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlertHex(String message) {
            MsvLog.i(TAG, "showAlertHex");
        }

        @Override
        public void showAlert(String message, String title) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlert(String message, String title, int type) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlert(int errorCode) {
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
        public void showHDAlert(boolean isRental, boolean isCommand) {
            MsvLog.i(TAG, "showHDAlert");
        }

        @Override
        public void showBlackoutConfirmation(boolean isRental, boolean isHD) {
            MsvLog.i(TAG, "showBlackoutConfirmation");
        }

        @Override
        public void showPurchaseConfirmation(boolean isRental, boolean isHD) {
            MsvLog.i(TAG, "showPurchaseConfirmation");
        }

        @Override
        public void showToast(String message, int duration) {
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
        public void showDeleteDownloadDialog() {
            MsvLog.i(TAG, "showDeleteDownloadDialog");
        }

        @Override
        public void RefreshUI() {
            // Re-runs the existing cursor's query in place, which updates the current adapter
            // without the media scan and rebuild done by updateUI.
            if (cursor != null)
                cursor.requery();
        }

    }
}
