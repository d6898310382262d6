/*
 * Shows the user's bookmarked shows and movies as two horizontal rows, each backed by a cursor
 * from the local bookmark table. onActivityCreated wires the views, helpers and receivers, and
 * each onStart runs processData. processData either reads the table at once through updateUI or
 * starts an SSO step whose reply reaches ssoHandler. On success, loadWatchlist starts the
 * watch-list sync service, and its completion broadcast returns to onBroadcastReceived, which
 * rebuilds the rows. The cursor fields are shared by updateUI, RefreshUI and onDestroyView, and
 * the adapters' unblocked-item index is cleared on scroll-away, PIN success, item click and
 * resume.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.OnDemandBaseFragment;
import com.pelvatix.fiosmobile.mm.msv.detail.UICallbackListener;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffBookmarkMoreDataActivity;
import com.pelvatix.fiosmobile.mystuff.adapter.LibraryGridAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.OnLibraryBookmarkItemClickListener;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * Shows the bookmarked shows and movies in two horizontal rows.
 */
public class MyStuffBookmarkFragment extends OnDemandBaseFragment implements
        OnClickListener, WifiConnectivityListener,
        ParentalControlPinResponseListener {

    /**
     * Log tag for this class's MsvLog calls.
     */
    public static final String TAG = MyStuffBookmarkFragment.class.getSimpleName();
    /**
     * Intent extra key that carries the row type ("SHOWS" or "MOVIES") in moreClicked.
     */
    public static final String BOOKMARK_FRAGMENT_TYPE = "bookmark_fragment_type";
    /**
     * Intent extra key that carries the content-type filter ("TVS" or "MOV") in moreClicked.
     */
    public static final String BOOKMARK_FILTER_TYPE = "bookmark_filter_type";
    /**
     * Header text for the shows row, also sent as the type extra by its view-all button.
     */
    private static final String VIEW_ALL_SHOWS_TITLES = "SHOWS";
    private static final String VIEW_ALL_MOVIES_TITLES = "MOVIES";

    private SSOWebUtils ssoWebUtils;
    private MSVDatabaseAccessLayer dbAccess = null;
    private FiosPrefManager mPrefs;

    private LibraryGridAdapter mShowsAdapter = null;
    private LibraryGridAdapter mMoviesAdapter = null;
    /**
     * After updateUI this holds the movies cursor; it briefly holds the shows cursor during the
     * query. processData tests it to decide whether to start SSO.
     */
    private Cursor cursor = null;
    /**
     * Shows cursor that updateUI keeps so it can be closed or requeried later.
     */
    private Cursor showsCursor = null;
    /**
     * Set in processData and read by updateUI, so processData must run before the first updateUI.
     */
    private MSVDatabaseAccessLayer dbAcess = null;
    private TextView txtListIsEmpty;
    private MediaLib mediaLib = null;
    private View mShowsTitleView;
    private View mMoviesTitleView;
    private FIOSButton mShowsTitleViewAllButton;
    private FIOSButton mMoviesTitleViewAllButton;
    private TextView mShowsTitleHeader;
    private TextView mMoviesTitleHeader;
    private LinearLayout loadingAnimation;
    private RecyclerView mShowsTitleRecyclerView;
    private RecyclerView mMoviesTitleRecyclerView;
    private TextView mShowsTitleErrorTextView;
    private TextView mMoviesTitleErrorTextView;
    private LinearLayoutManager mShowsLinearLayoutManager;
    private LinearLayoutManager mMoviesLinearLayoutManager;
    private ControllerCallbacks mControllerCallbacksReference;

    private int mTransactionPos = 5;
    /**
     * Set to 10 when the UV flow is enabled and 9 otherwise; onDestroyView resets it the same way.
     */
    private int mDownloaded = ApiConfig.isUvFlowEnabled()?10:9;
    private WifiBroadcastReceiver wifiReceiver;
    private boolean mIsProcessIntent = false;
    /**
     * When true, loadWatchlist and updateList skip the full-screen loading overlay; loadWatchlist
     * clears it after use.
     */
    private boolean isCallFromPTR = false;
    private boolean mDownloadOption = false;
    protected MSVAppData msvAppData = null;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout mUVErrorLayout;
    private RelativeLayout mContainerLayout;

    /**
     * Row sizes from the last updateUI. showEmptyListIndicator shows empty text only when both are
     * 0. A null cursor leaves the old value in place.
     */
    private int mShowsCount = 0;
    private int mMoviesCount = 0;

    /**
     * Passed to both adapters, so an item click in either row clears the unblocked item in both
     * rows.
     */
    private OnLibraryBookmarkItemClickListener OnLibraryBookmarkItemClickListener =
    		new OnLibraryBookmarkItemClickListener() {

				@Override
				public void onLibraryBookmarkItemClick() {
					refreshPCInList();
				}
	};


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both rows come from this one layout; the two row views are looked up next and set up in
        // turn.
        View view = inflater.inflate(R.layout.my_stuff_bookmark_layout, null);

        mShowsTitleView = view.findViewById(R.id.fragment_shows_title);
        mMoviesTitleView = view.findViewById(R.id.fragment_movies_title);

        initShowsTitleComponents(mShowsTitleView);
        initMoviesTitleComponents(mMoviesTitleView);

        return view;
    }

	/**
	 * Each row view contains the same child ids, so every lookup here is scoped to the row view
	 * passed in, not to the fragment root.
	 */
	private void initShowsTitleComponents(View mShowsTitleView) {

		mShowsTitleRecyclerView = (RecyclerView) mShowsTitleView
                .findViewById(R.id.tsf_recycler_view);

		mShowsTitleViewAllButton = (FIOSButton) mShowsTitleView
				.findViewById(R.id.sh_view_all_button);
		mShowsTitleErrorTextView = (TextView) mShowsTitleView.findViewById(R.id.error_title);
		mShowsTitleHeader = (TextView) mShowsTitleView.findViewById(R.id.sh_title);

		// Hidden until updateUI finds more than 20 shows.
		mShowsTitleViewAllButton.setVisibility(View.GONE);
		mShowsTitleViewAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full list. "TVS" matches the contentType value that updateUI uses for
				// the shows query.
				moreClicked(VIEW_ALL_SHOWS_TITLES, "TVS");
				HydraAnalytics.getInstance().
				logMyBookmarkMoreLaunched("My Stuff Bookmark view all launched",
						"Shows");
				TrackingHelper.trackMyStuffMoreLaunchingEvent("Bookmark",
						"Shows");
			}
		});
		mShowsTitleHeader.setText(VIEW_ALL_SHOWS_TITLES);

		// mContext comes from the base fragment; a horizontal layout makes the row scroll
		// sideways.
		mShowsLinearLayoutManager = new LinearLayoutManager(
                (mContext));
		mShowsLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShowsTitleRecyclerView.setLayoutManager(mShowsLinearLayoutManager);
	}

	/**
	 * Mirrors initShowsTitleComponents for the movies row view, with "MOVIES" as the header and
	 * "MOV" as the filter.
	 */
	private void initMoviesTitleComponents(View mMoviesTitleView) {

		mMoviesTitleRecyclerView = (RecyclerView) mMoviesTitleView
                .findViewById(R.id.tsf_recycler_view);

		mMoviesTitleViewAllButton = (FIOSButton) mMoviesTitleView
				.findViewById(R.id.sh_view_all_button);
		mMoviesTitleErrorTextView = (TextView) mMoviesTitleView.findViewById(R.id.error_title);
		mMoviesTitleHeader = (TextView) mMoviesTitleView.findViewById(R.id.sh_title);

		mMoviesTitleViewAllButton.setVisibility(View.GONE);
		mMoviesTitleViewAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreClicked(VIEW_ALL_MOVIES_TITLES, "MOV");
				HydraAnalytics.getInstance().
				logMyBookmarkMoreLaunched("My Stuff Bookmark view all launched",
						"Movies");
				TrackingHelper.trackMyStuffMoreLaunchingEvent("Bookmark",
						"Movies");
			}
		});
		mMoviesTitleHeader.setText(VIEW_ALL_MOVIES_TITLES);

		mMoviesLinearLayoutManager = new LinearLayoutManager(
                (mContext));
		mMoviesLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMoviesTitleRecyclerView.setLayoutManager(mMoviesLinearLayoutManager);
	}

	/**
	 * Puts the row type and content-type filter on the intent and starts the more-data activity.
	 */
	private void moreClicked(String type,String searchText) {
		Intent intent = new Intent(getActivity(),
                MyStuffBookmarkMoreDataActivity.class);
		intent.putExtra(BOOKMARK_FRAGMENT_TYPE, type);
		intent.putExtra(BOOKMARK_FILTER_TYPE, searchText);
		getActivity().startActivity(intent);
	}

	/**
	 * Order matters: initComponents needs the inflated view, and init must create wifiReceiver
	 * before registerRecevier registers it. init replaces the receiver built just above, so the
	 * registered and later unregistered instance is the one from init.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TrackingUtils.setCurrentPage(new OmniNames(
                "My Stuff Bookmark"));
        super.onActivityCreated(savedInstanceState);
        msvAppData = FiosTVApplication.GetMsvAppData();
        wifiReceiver = new WifiBroadcastReceiver(this);
        initComponents();
        init();
        registerRecevier();
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * True only while the fragment is added, not detached and not being removed; the scroll checks
     * use it to skip work during teardown.
     */
    private boolean isFragmentVisible() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Clears the unblocked item of both lists and refreshes them.
     */
    public void refreshPCInList() {
        // Adapters exist only after the first updateUI, so each is null-checked. Resetting the
        // index and notifying redraws the rows, so any item unblocked by PIN shows as blocked
        // again.
        if (mShowsAdapter != null) {
            mShowsAdapter.resetUnblockedItemIndex();
            mShowsAdapter.notifyDataSetChanged();
        }
        if (mMoviesAdapter != null) {
            mMoviesAdapter.resetUnblockedItemIndex();
            mMoviesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWifiConnected() {
        MsvLog.i(TAG, "onWifiConnected");
    }

    /**
     * Hides the loading overlay first, because showEmptyListIndicator does nothing while the
     * overlay is visible. The network message then appears only when both rows are empty.
     */
    @Override
    public void onWifiDisconnected() {
        if (loadingAnimation != null)
            loadingAnimation.setVisibility(View.GONE);
        if (!CommonUtils.isConnectedToInternet())
            showEmptyListIndicator(getActivity().getResources().getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
    }

    /**
     * Rebuilds both rows from the local bookmark table, newest first. Shows are queried first,
     * then movies. Afterwards the cursor field holds the movies cursor and showsCursor holds the
     * shows cursor. Both are closed on the next call, requeried by RefreshUI and closed in
     * onDestroyView.
     */
    public void updateUI() {
        // Hides the overlay and shows the container before querying. This is needed for the final
        // showEmptyListIndicator call, which skips its work while the overlay is visible.
        showLoadingListIndicator(false);
        // Closes the cursors from the previous run before their fields are overwritten.
        if (cursor != null) {
            cursor.close();
        }
        if (showsCursor != null) {
            showsCursor.close();
        }
        // Set once before both queries, so both rows share the same newest-first order by creation
        // date.
        dbAcess.setSortOptions("2", "product_dtmcreateDate", "DESC", "Date Added");
        String moviesWhereCondition =  "WHERE contentType = 'MOV'";
        String showsWhereCondition =  "WHERE contentType = 'TVS'";
        // Shows query. Its cursor sits in the cursor field until it moves to showsCursor below.
        cursor = dbAcess.getWatchListCursor(2, showsWhereCondition, getActivity());

        if(cursor != null && cursor.getCount() != 0) {

            mShowsCount = cursor.getCount();
            mShowsTitleView.setVisibility(View.VISIBLE);
            // The view-all button appears only past 20 items: 21 shows make it visible, and
            // exactly 20 keep it hidden.
            mShowsTitleViewAllButton.setVisibility((mShowsCount > 20) ? View.VISIBLE : View.GONE);
        } else {
            mShowsTitleView.setVisibility(View.GONE);
            // A null cursor leaves mShowsCount at its previous value; an empty one sets it to 0.
            if(cursor != null) {
                mShowsCount = cursor.getCount();
            }
        }

        // The adapter is built even for a null or empty cursor; in that case the row view is only
        // hidden.
        mShowsAdapter = new LibraryGridAdapter(cursor, getActivity(), mediaLib, false, true, OnLibraryBookmarkItemClickListener, "Shows");

        if (mShowsTitleRecyclerView != null) {
            mShowsTitleRecyclerView.setAdapter(mShowsAdapter);
            // setOnScrollListener replaces any listener from an earlier updateUI, so repeated
            // calls do not stack listeners.
            mShowsTitleRecyclerView.setOnScrollListener(onShowsScrollListener);
        }


        // Keeps the shows cursor before the field is reused for movies, so both stay reachable for
        // RefreshUI and onDestroyView.
        showsCursor = cursor;
        cursor = dbAcess.getWatchListCursor(2,moviesWhereCondition, getActivity());

        // Same visibility, count and 20-item rule as the shows row, applied to the movies cursor.
        if(cursor != null && cursor.getCount() != 0) {

            mMoviesCount = cursor.getCount();
            mMoviesTitleView.setVisibility(View.VISIBLE);
            mMoviesTitleViewAllButton.setVisibility((mMoviesCount > 20) ? View.VISIBLE : View.GONE);
        } else {
            mMoviesTitleView.setVisibility(View.GONE);
            if(cursor != null) {
                mMoviesCount = cursor.getCount();
            }
        }

        mMoviesAdapter = new LibraryGridAdapter(cursor, getActivity(), mediaLib, false, true, OnLibraryBookmarkItemClickListener, "Movies");

        if (mMoviesTitleRecyclerView != null) {
            mMoviesTitleRecyclerView.setAdapter(mMoviesAdapter);
            mMoviesTitleRecyclerView.setOnScrollListener(onMoviesScrollListener);
        }

        // This message is passed on, but showEmptyListIndicator shows it only when both counts are
        // 0. A non-empty message then replaces the sign-in or empty-bookmarks text.
        final FiosError fiosError = AppUtils.getErrorObject("MYBKM001");
        showEmptyListIndicator(fiosError.getErrorMessage());
    }

    /**
     * The idle and dragging states both check whether the unblocked item has left view; other
     * states such as settling are ignored.
     */
    private RecyclerView.OnScrollListener onShowsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            switch(scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    onShowsScrolled(view);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    onShowsScrolled(view);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Asks the fragment root's parent not to take the touch stream, so a horizontal drag
            // stays with this row.
            ViewParent viewParent = getView().getParent();
            if(viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            onShowsScrolled(recyclerView);
        }
    };

    /**
     * Same scroll handling as the shows listener, but it reads the movies layout manager and
     * adapter.
     */
    private RecyclerView.OnScrollListener onMoviesScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            switch(scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    onMoviesScrolled(view);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    onMoviesScrolled(view);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            ViewParent viewParent = getView().getParent();
            if(viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }

            onMoviesScrolled(recyclerView);
        }
    };

    /**
     * Visible range is first to first + childCount - 1. For example, first=3 with 4 children gives
     * 3..6, so an unblocked index of 8 triggers refreshPCInList. -1 means nothing is unblocked.
     */
    private void onShowsScrolled(final RecyclerView recyclerView) {

        int firstVisibleItem = mShowsLinearLayoutManager.findFirstVisibleItemPosition();
        if (isFragmentVisible()) {
            int visibleItemCount = recyclerView.getChildCount();
            int positionUnblocked = mShowsAdapter.getUnblockedItemIndex();
            if (positionUnblocked != -1) {
                if (positionUnblocked < firstVisibleItem
                        || positionUnblocked > (firstVisibleItem + visibleItemCount - 1)) {
                    // refreshPCInList resets both adapters, so scrolling this row away also clears
                    // an unblocked item in the movies row.
                    refreshPCInList();
                }
            }
        }
    }

    /**
     * Same check as onShowsScrolled, using the movies layout manager and adapter.
     */
    private void onMoviesScrolled(final RecyclerView recyclerView) {

        int firstVisibleItem = mMoviesLinearLayoutManager.findFirstVisibleItemPosition();
        if (isFragmentVisible()) {
            int visibleItemCount = recyclerView.getChildCount();
            int positionUnblocked = mMoviesAdapter.getUnblockedItemIndex();
            if (positionUnblocked != -1) {
                if (positionUnblocked < firstVisibleItem
                        || positionUnblocked > (firstVisibleItem + visibleItemCount - 1)) {
                    refreshPCInList();
                }
            }
        }
    }

    private void loadWatchlist() {
        // The overlay is skipped for pull-to-refresh, which already shows its own spinner. The
        // flag is cleared so the next call uses the overlay again.
        showLoadingListIndicator(!isCallFromPTR);
        isCallFromPTR = false;
        try {
            // The sync result comes back as the completion broadcast registered in
            // registerRecevier and is handled in onBroadcastReceived. A failure to start the
            // service is only logged.
            final Intent intent = AppUtils.getIntentForMetaDataSyncService();
            intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync");
            getActivity()
                    .startService(intent);
            MsvLog.prodLogging(TAG , "START WATCH LIST SYNC");
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
            MsvLog.prodLogging(TAG , "START WATCH LIST SYNC" , e);
        }
    }

    /**
     * This method is used to show the list loading indicator.
     *
     * @param flgShow true to show, false otherwise
     */
    private void showLoadingListIndicator(final boolean flgShow) {
        try {
            // The overlay is shown only when a swipe container exists and is not already
            // refreshing, so the two indicators never appear together. Without a swipe container,
            // nothing is shown.
            if (flgShow) {
                if (swipeContainer!=null &&!swipeContainer.isRefreshing()) {
                    loadingAnimation.setVisibility(View.VISIBLE);
                    txtListIsEmpty.setVisibility(View.GONE);
                    mContainerLayout.setVisibility(View.GONE);
                }
            } else {
                // The hide branch always shows the content container again. Any exception, such as
                // a view not yet looked up, is logged and ignored.
                loadingAnimation.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e.getMessage());
        }
    }

    /**
     * This method is used to show the empty list indicator.
     */
    private void showEmptyListIndicator(String msg) {
        try {
            // Nothing changes while the loading overlay is visible, so callers must hide it first
            // to get the empty text.
            if (loadingAnimation != null && loadingAnimation.getVisibility() != View.VISIBLE) {
                if(mMoviesCount == 0 && mShowsCount == 0) {
                    txtListIsEmpty.setVisibility(View.VISIBLE);
                    // The default text depends on sign-in state; a non-empty msg then replaces it.
                    if(!msvAppData.getLoginStatus()) {
                        txtListIsEmpty.setText(getString(R.string.empty_bookmarks_signin_reqd));
                    } else {
                        txtListIsEmpty.setText(getString(R.string.empty_bookmarks));
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        txtListIsEmpty.setText(msg);
                    }
                } else {
                    txtListIsEmpty.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }
    }

    @Override
    public void onPinValidationPass() {
        super.onPinValidationPass();
        refreshPCInList();
    }

    @Override
    public void onPinValidationFail() {
        super.onPinValidationFail();
    }

    @Override
    public void onDestroyView() {
        try {
            if (mControllerCallbacksReference != null) {
                mControllerCallbacksReference = null;
            }

            // The download option is kept only while the parental fragment is showing.
            if (!FiosTVApplication.isParentalFragmentShowing()) {
                mDownloadOption = false;
            }

            unregisterBroadcastReceiver();

            if (wifiReceiver != null) {
                getActivity().unregisterReceiver(wifiReceiver);
            }
            MsvLog.i(TAG, "cleanup purchase resouces");
            // Cursors are closed and set to null, so a later RefreshUI or updateUI does not touch
            // a closed cursor.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (showsCursor != null) {
                showsCursor.close();
                showsCursor = null;
            }
            if (mMoviesTitleRecyclerView != null) {
                mMoviesTitleRecyclerView.setAdapter(null);
            }
            mMoviesTitleRecyclerView = null;
            mTransactionPos = 5;
            mDownloaded = ApiConfig.isUvFlowEnabled()?10:9;
        } catch (final Exception e) {
            MsvLog.e(TAG, "exception occured in clean up resources"
                    + e.getMessage());
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        processData();
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        // Clears the bookmark-table flag that DownloadComplete sets. Once it is cleared, onResume
        // refreshes the rows instead of showing the loading overlay.
        FiosPrefManager.getPreferenceManager(getActivity()).setBookmarkTableStatus(false);

        // The progress action turns indicators on. The overlay call comes before
        // setRefreshing(true), so the overlay appears only if the swipe spinner was not already
        // running.
        if (intent.getAction() != null && ((intent.getAction()).equalsIgnoreCase("com.pelvatix.msv.showWatchListProgressDialog"))) {
            showLoadingListIndicator(true);
            if (null != swipeContainer) {
                swipeContainer.setRefreshing(true);
            }
        } else {
            showLoadingListIndicator(false);
            if (null != swipeContainer) {
                swipeContainer.setRefreshing(false);
            }
            // A missing status extra defaults to 0 and is treated as success, so the rows are
            // rebuilt from the table.
            int statusCode = intent.getIntExtra("status_code", 0);
            MsvLog.prodLogging(TAG, "START WATCH LIST SYNC STATUS CODE " + statusCode);
            if (statusCode == 0) {
                updateUI();
            } else {
                showLoadingListIndicator(false);
                final AlertUtil alert = new AlertUtil();
                final String message = intent
                        .getStringExtra("exception");
                // On failure, the empty text and an alert appear only when an exception message
                // was sent; otherwise only the indicators are cleared.
                if (message != null) {
                    showEmptyListIndicator(message);
                    alert.showAlert(message, getActivity());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared each time the fragment pauses.
        mIsProcessIntent = false;
        MsvLog.v("FiOS", " " + TAG + " onPause");
    }

    /**
     * Performs the sync operation for getting the watchlist.
     */
    public void updateList() {
        if (!CommonUtils.isConnectedToInternet()) {
            if (loadingAnimation != null)
                loadingAnimation.setVisibility(View.GONE);
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            final AlertUtil alert = new AlertUtil();
            alert.showAlert(1360,
                    getActivity(), false);
            MsvLog.prodLogging(TAG, "INTERNET UNAVAILABLE");
            return;
        }
        MsvLog.v("FiOS", " Reload Purchase List");
        MsvLog.prodLogging(TAG, " Reload Purchase List");
        showLoadingListIndicator(isCallFromPTR ? false : true);
        ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance(),
                getActivity());
    }

    private void showAlert(final String message) {
        final AlertUtil alert = new AlertUtil();
        alert.showAlert(message, getActivity());
    }

    @Override
    public void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames(
                "My Stuff Bookmark"));
        super.onResume();
        // While the flag set by DownloadComplete is still true, the sync is taken to be running
        // and the overlay is shown; otherwise rows are only redrawn for parental control.
        if (mPrefs.getBookmarkTableState()) {
            showLoadingListIndicator(true);
        } else {
            refreshPCInList();
        }
    }

    private void initComponents() {
        // These two layouts are looked up in the hosting activity, while the empty text and
        // loading overlay come from the fragment's own view.
        mUVErrorLayout = (RelativeLayout) getActivity().findViewById(R.id.uv_error_layout);

        mContainerLayout = (RelativeLayout) getActivity().findViewById(R.id.container_layout);

        txtListIsEmpty = (TextView) getView().findViewById(R.id.txt_list_empty);

        // Sets the shared activity toolbar title for this screen.
        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar)
                .findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText("MY STUFF");

        loadingAnimation = (LinearLayout) getView().findViewById(
                R.id.layout_HttpProgress2);

        initSwipeLayout();
    }

    /**
     * Controls the look and action of the refresh layout
     */
    private void initSwipeLayout() {
        // The swipe container lives in the activity layout; if it is absent, pull-to-refresh is
        // not wired up.
        swipeContainer = (SwipeRefreshLayout) getActivity().findViewById(
                R.id.mystuff_bookmark_swipe_container);
        if (swipeContainer != null) {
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
    }

    private void init() {
        // The callbacks object is passed to MediaLib, which reports back through
        // ControllerCallbacks.
        mControllerCallbacksReference = new ControllerCallbacks();
        mediaLib = new MediaLib(getActivity(), mControllerCallbacksReference);
        wifiReceiver = new WifiBroadcastReceiver(this);
        ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
        mPrefs = FiosTVApplication.getInstance().getPrefManager();
        dbAccess = MSVDatabaseAccessLayer.getInstance();

        // The app cache is cleared whenever the user is not logged in as this fragment starts.
        if (!FiosTVApplication.isLoggedIn(getActivity())) {
            FiosTVApplication.clearAppCache(getActivity());
        }
    }

    private void registerRecevier() {
        // The sync-completed and progress actions both go to the base class's receiver;
        // onBroadcastReceived tells them apart by action.
        IntentFilter intentFilter = new IntentFilter(
                "com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction("com.pelvatix.msv.showWatchListProgressDialog");
        registerBroadcastReceiver(intentFilter);
        // Connectivity changes reach onWifiConnected and onWifiDisconnected through wifiReceiver.
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void processData() {
        // Assigned here because updateUI reads it.
        dbAcess = MSVDatabaseAccessLayer.getInstance();
        // Offline, only the local table is shown.
        if(!CommonUtils.isConnectedToInternet()) {
            updateUI();
        } else {
            // Online and logged in, local rows appear first, then the check below decides on a
            // sync.
            if (FiosTVApplication.isLoggedIn(getActivity())) {
                updateUI();
            }
            // Only the movies cursor is tested. For example, 5 shows and 0 movies still start SSO.
            // When not logged in on a first start, the cursor is null, so SSO also starts.
            if (cursor == null || cursor.getCount() == 0) {
                showLoadingListIndicator(true);
                ssoWebUtils.prepareSSO(ssoHandler, FiosTVApplication.getInstance(),
                        getActivity());
            }
        }
    }

    /**
     * UI callbacks from the media library.
     */
    private class ControllerCallbacks implements UICallbackListener {

        @Override
        public void launchEulaAndClose() {
            MsvLog.i(TAG, "launchEulaAndClose");
        }

        @Override
        public void launchPreview(String itemId) {
            MsvLog.i(TAG, "launchPreview");
        }

        @Override
        public void DownloadItemQueued() {
            updateUI();
        }

        @Override
        public void DownloadComplete() {
            // Rows are rebuilt only while visible. The flag is set either way, so onResume shows
            // the loading overlay until the sync broadcast clears it.
            if (MyStuffBookmarkFragment.this.isVisible()) {
                updateUI();
            }
            FiosPrefManager.getPreferenceManager(getActivity()).setBookmarkTableStatus(true);
            if (MyStuffBookmarkFragment.this.isVisible()) {
                loadWatchlist();
            } else {
                // When not visible, a purchase-history sync is started through the application
                // context instead of the watch-list sync.
                final Intent intent = AppUtils.getIntentForMetaDataSyncService();
                intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
                FiosTVApplication.getAppContext().startService(intent);
            }
        }

        @Override
        public void updatePurchaseButton() {
            MsvLog.i(TAG, "updatePurchaseButton");
        }

        @Override
        public void showAlert(String errMsg) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlertHex(final String hexCode) {
            MsvLog.i(TAG, "showAlertHex");
        }

        @Override
        public void showAlert(String errMsg, String headerMsg) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlert(String errMsg, String headerMsg, int videoId) {
            MsvLog.i(TAG, "showAlert");
        }

        @Override
        public void showAlert(int errCode) {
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
        public void showDeleteDownloadDialog() {
            MsvLog.i(TAG, "showDeleteDownloadDialog");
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
        public void showHDAlert(boolean isRental, boolean isUltra) {
            MsvLog.i(TAG, "showHDAlert");
        }

        @Override
        public void showBlackoutConfirmation(boolean isRental, boolean isDRM) {
            MsvLog.i(TAG, "showBlackoutConfirmation");
        }

        @Override
        public void showPurchaseConfirmation(boolean isRental, boolean isHD) {
            MsvLog.i(TAG, "showPurchaseConfirmation");
        }

        @Override
        public void showToast(String toastString, int duration) {
            MsvLog.i(TAG, "showToast");
        }

        @Override
        public void showProgress(String aMessage) {
            MsvLog.i(TAG, "showProgress");
        }

        @Override
        public void hideProgress() {
            MsvLog.i(TAG, "hideProgress");
        }

        /**
         * Requeries the movies and shows cursors held after updateUI, when present.
         */
        @Override
        public void RefreshUI() {
            // Both cursors are null-checked because onDestroyView clears them and they stay null
            // before the first updateUI.
            if (MyStuffBookmarkFragment.this.cursor != null) {
                MyStuffBookmarkFragment.this.cursor.requery();
            }
            if (showsCursor != null) {
                showsCursor.requery();
            }
        }
    }

    /**
     * Handler to process ssoweb data before showing results to user.
     */
    private final Handler ssoHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            MsvLog.i("WatchListFragment", "Inside ssoHandler handleMessage...............");
            MsvLog.v("FiOS", " >>>> SSO HANDLER. Response MSG =" + msg.arg1
                    + "/" + msg.arg2);
            MsvLog.prodLogging(TAG, " >>>> SSO HANDLER. Response MSG ="
                    + msg.arg1 + "/" + msg.arg2);

            String errorMessageFromRequest = null;
            // The overlay is hidden first. A String in msg.obj is the request's error text.
            showLoadingListIndicator(false);
            if ((msg.obj != null) && (msg.obj instanceof String)) {
                errorMessageFromRequest = (String) msg.obj;
            }

            // Only 0 moves on to the watch-list sync. 4 uses error text looked up by that code. 1,
            // 564 and 565 show the request's text both as empty text and as an alert. Any other
            // code only hides the overlay.
            if (msg.arg1 == 0) {
                loadWatchlist();
            } else if (msg.arg1 == 4) {
                final FiosError fiosError = AppUtils.getActualErrorObject(4);
                errorMessageFromRequest = fiosError.getErrorMessageWithErrorCode();
                showEmptyListIndicator(errorMessageFromRequest);
            } else if (msg.arg1 == 1) {
                showEmptyListIndicator(errorMessageFromRequest);
                showAlert(errorMessageFromRequest);
            } else if (msg.arg1 == 564) {
                showEmptyListIndicator(errorMessageFromRequest);
                showAlert(errorMessageFromRequest);
            } else if (msg.arg1 == 565) {
                showEmptyListIndicator(errorMessageFromRequest);
                showAlert(errorMessageFromRequest);
            }

            // For 0 the swipe spinner keeps running until the sync broadcast stops it; every other
            // code stops it here.
            if (msg.arg1 != 0 && swipeContainer != null)
                swipeContainer.setRefreshing(false);
        }
    };

}
