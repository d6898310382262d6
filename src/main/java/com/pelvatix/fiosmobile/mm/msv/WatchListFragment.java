/*
 * Shows the user's bookmarked titles in a grid backed by a local database cursor, and refreshes
 * them by preparing single sign-on and then starting a background sync service. onActivityCreated
 * sets up views and receivers, shows cached rows when logged in, and calls prepareSSO if the
 * cursor is null or empty. On success ssoHandler calls loadWatchlist, which starts the sync; its
 * completion broadcast reaches onBroadcastReceived, which calls updateUI to reopen the cursor with
 * the current filter and sort. The shared cursor, adapter and indicator views are used throughout,
 * and message 1 on mSwipeToRefreshHandler clears the adapter's unblocked item and stops the swipe
 * spinner.
 */
package com.pelvatix.fiosmobile.mm.msv;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MyBookmarkUserPreferenceFilter;
import com.pelvatix.fiosmobile.mystuff.adapter.EffraSpinnerAdapter;
import com.pelvatix.fiosmobile.mystuff.adapter.LibraryGridAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.OnLibraryBookmarkItemClickListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * 
 * The Class WatchListFragment. 
 * 
 */
public class WatchListFragment extends OnDemandBaseFragment implements AbsListView.OnScrollListener,
		View.OnClickListener, WifiConnectivityListener,
		ParentalControlPinResponseListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

	/**
	 * Log tag, also passed to the production logging calls.
	 */
	private static final String TAG = WatchListFragment.class.getSimpleName();

	private RecyclerView recyclerView;
	private TextView txtListIsEmpty;

	private LinearLayout loadingAnimation;
	/**
	 * Replaced by a new instance each time updateUI runs; it tracks an unblocked item index, where
	 * -1 means none, as the checks in resetUnblockedPosition and the grid scroll listener show.
	 */
	private LibraryGridAdapter bookmarkCursorAdapter = null;

	/**
	 * Backs the adapter; updateUI closes it before reopening and onDestroyView closes and nulls
	 * it.
	 */
	private Cursor cursor = null;
	private SSOWebUtils ssoWebUtils;
	/**
	 * Set only after registerReceivers runs, so onDestroyView unregisters the sync receiver only
	 * when it was registered.
	 */
	private boolean isReceiverRegistered = false;
	private MSVDatabaseAccessLayer dbAcess = null;
	private RelativeLayout mContainerLayout;
	/**
	 * Set by pull-to-refresh so loadWatchlist hides the loading indicator while the swipe spinner
	 * shows progress; loadWatchlist resets it.
	 */
	private boolean isFirstTime = false;
	private AlertUtil alert;
	
	/** The ms v app data singleton object. */
	protected MSVAppData msvAppData = null;
	/**
	 * onItemSelected uses the spinner position as an index into this array, and index 0 is the
	 * default applied in initComponents.
	 */
	private String[] mBookmarkSortList = { "Date Added", "A-Z" } ;
	private String mSortText;
	/**
	 * Pixel width of the sort drop-down, read from a tablet or a phone dimension.
	 */
	private int mDropDownItemWidth;

	private Spinner mSortSpinner;
	private MyBookmarkUserPreferenceFilter bookUserPreferenceFilter;
	private UserPrefManager userPrefManager;
	/**
	 * Label passed to every LibraryGridAdapter: "Movies" when the filter is MOV, otherwise
	 * "Shows".
	 */
	private String mLaunchCFrom;
	
	private GridLayoutManager mLayoutManager;
	private WifiBroadcastReceiver wifiReceiver;

	/**
	 * sso listener - response for prepareSSO.
	 */
	private Handler ssoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MsvLog.i("WatchListFragment", "Inside ssoHandler handleMessage...............");
			MsvLog.v("FiOS", " >>>> SSO HANDLER. Response MSG ="+msg.arg1+"/"+msg.arg2);
			MsvLog.prodLogging(TAG, " >>>> SSO HANDLER. Response MSG ="+msg.arg1+"/"+msg.arg2);
			String errorMessageFromRequest = null;
			// The loading indicator is hidden first because showEmptyListIndicator acts only while
			// the loading animation is not visible.
			showLoadingListIndicator(false);
			
			// A non-String obj leaves the message null, so the empty indicator keeps its default
			// text.
			if (msg.obj != null && msg.obj instanceof String) {
				errorMessageFromRequest = (String) msg.obj;
			}
			if (msg.arg1 == 0) {
				loadWatchlist();
			} else if (msg.arg1 == 4) {
				mSwipeToRefreshHandler.sendEmptyMessage(1);
				FiosError fiosError = AppUtils.getActualErrorObject(4);
				errorMessageFromRequest = fiosError.getErrorMessageWithErrorCode();
				showEmptyListIndicator(errorMessageFromRequest);
			} else if (msg.arg1 == 1) {
				showEmptyListIndicator(errorMessageFromRequest);
				alert.showAlert(errorMessageFromRequest, getActivity());
			} else if (msg.arg1 == 564) {
				showEmptyListIndicator(errorMessageFromRequest);
				alert.showAlert(errorMessageFromRequest, getActivity());
			} else if (msg.arg1 == 565) {
				showEmptyListIndicator(errorMessageFromRequest);
				alert.showAlert(errorMessageFromRequest, getActivity());
			}
		}
	};
	/**
	 * Work is queued as a message and runs after the current callback returns. If the grid or
	 * adapter does not exist yet, nothing is reset and the swipe spinner is left as it is.
	 */
	private Handler mSwipeToRefreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mSwipeToRefreshGrid != null) {
					if (bookmarkCursorAdapter != null) {
						bookmarkCursorAdapter.resetUnblockedItemIndex();
						bookmarkCursorAdapter.notifyDataSetChanged();
						swipeLayoutGrid.setRefreshing(false);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Refresh bookmark.
	 */
	public void refreshList() {

		MsvLog.v("FiOS"," Reload Bookmarks ");
		MsvLog.prodLogging(TAG, " Reload Bookmarks ");
		showLoadingListIndicator(true);
		ssoWebUtils.prepareSSO(ssoHandler,
				FiosTVApplication.getInstance(), getActivity());

	}

	/**
	 * Instantiates a new watch list fragment.
	 *
	 * @param filter the filter
	 */
	public WatchListFragment(String filter) {
		// Used by updateUI's where clause and to choose mLaunchCFrom; null or "ALL" means no
		// filtering.
		mFilter = filter;
	}
	
	/**
	 * Leaves mFilter null, so updateUI lists bookmarks of every content type.
	 */
	public WatchListFragment() {
		;
	}
	
	private String mFilter;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msvAppData = FiosTVApplication.GetMsvAppData();
		alert = new AlertUtil();
		ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
	}

	/**
	 * on create View.
	 *
	 * @param inflater the inflater
	 * @param container the container
	 * @param savedInstanceState the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the container layout is captured here; initComponents looks up the other views once
		// the activity exists.
		View view = inflater.inflate(R.layout.msv_watch_list_noheader, container,
				false);
		mContainerLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
		return view;
	}

	/**
	 * Called when the fragment's activity has been created and this fragment's
	 * view hierarchy instantiated.
	 * 
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		TrackingUtils.setCurrentPage(new OmniNames("Bookmark"));
		super.onActivityCreated(savedInstanceState);
		CommonUtils.setLaunchFromValue("Bookmark");
		userPrefManager = UserPrefManager.getInstance(); 
		// Bookmark preference state is stored under key 1; on the first visit it is created and
		// stored, so later reads find it.
		bookUserPreferenceFilter = (MyBookmarkUserPreferenceFilter)userPrefManager.getUserPreferenceState(1);
		if(bookUserPreferenceFilter == null) {
			bookUserPreferenceFilter = new MyBookmarkUserPreferenceFilter();
			userPrefManager.changeUserPreferenceState(1, bookUserPreferenceFilter);
		}
		// Created before initComponents and registerReceivers, which register it.
		wifiReceiver = new WifiBroadcastReceiver(this);
		try {
			initComponents();
			registerReceivers();
			// When offline, the spinner is stopped, loading is hidden and alert 1360 is shown; no
			// database rows are loaded, even for a logged-in user.
			if (!CommonUtils.isConnectedToInternet()) { //No internet connectivity
				if(mSwipeToRefreshHandler != null)
				{
					mSwipeToRefreshHandler.sendEmptyMessage(1);
				}
				if(loadingAnimation != null)
				{
					loadingAnimation.setVisibility(View.GONE);
				}
				AlertUtil alert = new AlertUtil();
				alert.showAlert(1360, getActivity(), false);
			} else {
				// A logged-in user sees cached rows at once; the SSO and sync run only if that
				// left the cursor null or empty.
				if (FiosTVApplication.isLoggedIn(getActivity())) {
					updateUI(); // set the data to list.
				} 
				if (cursor == null || cursor.getCount() == 0) {
					showLoadingListIndicator(true); 
					ssoWebUtils.prepareSSO(ssoHandler,
							FiosTVApplication.getInstance(), getActivity());
				} 
			}
		} catch (Exception e) {
			showLoadingListIndicator(false);
			recyclerView.setAdapter(null);
			txtListIsEmpty.setVisibility(View.VISIBLE);
			MsvLog.d(TAG, e.getMessage());
		}
		
		mSwipeToRefreshHandler.sendEmptyMessage(1);//It ensure that swipe is not in display.
		
	}

	/**
	 * Register receivers.
	 */
	private void registerReceivers() {
		// Covers both actions that onBroadcastReceived distinguishes: sync completed and the
		// show-progress request.
		IntentFilter filter = new IntentFilter(
				"com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction("com.pelvatix.msv.showWatchListProgressDialog");
		registerBroadcastReceiver(filter);
		isReceiverRegistered = true;
		// The connectivity receiver was built with this fragment as its listener, so connectivity
		// changes can reach onWifiConnected and onWifiDisconnected.
		getActivity().registerReceiver(wifiReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		// The app cache is cleared for a logged-out user before the list is set up.
		if (!FiosTVApplication.isLoggedIn(getActivity())) {
			FiosTVApplication.clearAppCache(getActivity());
		}
		
		// The swipe layout is looked up in the activity, while the grid is looked up in this
		// fragment's view.
		swipeLayoutGrid = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_grid);
		swipeLayoutGrid.setColorSchemeResources(R.color.swipe_color1,
				R.color.swipe_color2, R.color.swipe_color3,
				R.color.swipe_color4);
		swipeLayoutGrid.setOnRefreshListener(this);
		mSwipeToRefreshGrid = (RecyclerView) getView().findViewById(R.id.ptr_gridview);
		// The column count comes from resources, so it can vary by configuration;
		// onConfigurationChanged reads it again.
		mLayoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.grid_vod_column_count));
		mSwipeToRefreshGrid.setLayoutManager(mLayoutManager);
		
		mSwipeToRefreshGrid.setOnScrollListener(mGridScrollListener);
		// recyclerView and mSwipeToRefreshGrid refer to the same view.
		recyclerView = mSwipeToRefreshGrid;	

		if ("ALL".equalsIgnoreCase(msvAppData.getContentType())) {
			((TextView) getView().findViewById(R.id.status_text))
					.setText("Loading Bookmarks...");
		}
		dbAcess = MSVDatabaseAccessLayer.getInstance();
		loadingAnimation = (LinearLayout) getView().findViewById(
				R.id.layout_HttpProgress3);
		txtListIsEmpty = (TextView) getView().findViewById(
				R.id.txt_list_empty);
		mSortSpinner = (Spinner) mActivity.findViewById(R.id.sort_spinner);
		
		// dbAcess must already be assigned above. The default "Date Added" sets create date
		// descending before any cursor is opened, so the first updateUI is already sorted.
		mSortText = mBookmarkSortList[0];
		setSortParams(mSortText);
		if(AppUtils.isTabletDevice(mActivity)){
		         mDropDownItemWidth=(int)mResources.getDimension(R.dimen.drop_down_width_tablet);
		}else{
		         mDropDownItemWidth=(int)mResources.getDimension(R.dimen.drop_down_width_smartphone);
		}
		EffraSpinnerAdapter aa=new EffraSpinnerAdapter(getActivity(),
			     android.R.layout.simple_spinner_item, mBookmarkSortList, 12);
		aa.setDropDownViewResource(R.layout.my_stuff_sort_item);	
		mSortSpinner.setAdapter(aa);
		mSortSpinner.setDropDownWidth(mDropDownItemWidth);
		mSortSpinner.setOnItemSelectedListener(this);

		// Case-insensitive, so "mov" also selects "Movies".
		if ("MOV".equalsIgnoreCase(mFilter)) {
			mLaunchCFrom = "Movies";
		} else {
			mLaunchCFrom = "Shows";
		}
	}
	
	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames("Bookmark"));
		super.onResume();
		// Shows loading while the bookmark table state preference is set; onBroadcastReceived
		// clears that flag.
		if (FiosPrefManager.getPreferenceManager(
				getActivity()).getBookmarkTableState()) {
			showLoadingListIndicator(true);
		} 
		// Clears any unblocked item when the fragment returns.
		if (bookmarkCursorAdapter != null) {
			bookmarkCursorAdapter.resetUnblockedItemIndex();
			bookmarkCursorAdapter.notifyDataSetChanged();
		} 
	}

	/**
	 * load the watch list.
	 */
	private void loadWatchlist() {

		// For example, after a swipe isFirstTime is true, so this passes false and hides the
		// loading indicator that refreshList showed.
		showLoadingListIndicator(!isFirstTime);
		//don't want to show any dialog so reset isFirstTime to false 
		isFirstTime = false;

		try {

			// The service reports back by broadcast to onBroadcastReceived. If starting it fails,
			// the error is only logged and the indicators stay as they are.
			Intent intent = AppUtils.getIntentForMetaDataSyncService();
			intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync");
			getActivity().startService(intent);
			MsvLog.prodLogging(TAG, "START WATCH LIST SYNC");

		} catch (Exception e) {
			MsvLog.e("FiOS", e);
			MsvLog.prodLogging(TAG, "START WATCH LIST SYNC", e);
		}
	}
	

	/**
	 * Watchlist sync complete.
	 */
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		// The table flag is cleared on either broadcast action.
		FiosPrefManager.getPreferenceManager(
				getActivity()).setBookmarkTableStatus(false);
		if (intent.getAction() != null
				&& intent.getAction().equalsIgnoreCase(
						"com.pelvatix.msv.showWatchListProgressDialog")) {
			showLoadingListIndicator(true);
		} else {
			showLoadingListIndicator(false);
			// A missing status_code defaults to 0 and is treated as success.
			int statusCode = intent.getIntExtra("status_code", 0);
			MsvLog.prodLogging(TAG, "START WATCH LIST SYNC STATUS CODE " + statusCode );
			if (statusCode == 0) {
					updateUI(); // set the data to list.
			} else {
				showLoadingListIndicator(false);
				AlertUtil alert = new AlertUtil();
				String message = intent.getStringExtra("exception");
				// With no exception text, the current list and empty text are left unchanged.
				if (message != null) {
					showEmptyListIndicator(message);
					alert.showAlert(message, getActivity());
				}
			}
			// The swipe spinner is stopped only for the completion broadcast, not for the progress
			// request.
			mSwipeToRefreshHandler.sendEmptyMessage(1);
		}
	}	

	/**
	 * update bookmark data to the list.
	 */
	public void updateUI() {
		showLoadingListIndicator(false);
		String filterString = mFilter;
		
		//Close before Open
		if(cursor != null) {
			cursor.close();
		}
		
			String whereCondition = "";
		if (filterString != null
				&& !"ALL".equalsIgnoreCase(filterString)) {
			// For example, filter "MOV" gives "WHERE contentType = 'MOV'", while "ALL" or null
			// gives an empty condition.
			whereCondition = "WHERE contentType = '" + filterString + "'";
		}
		
		// The first argument is the same value that setSortParams passes as the first argument to
		// setSortOptions, so the cursor follows the current sort.
		cursor = dbAcess.getWatchListCursor(2, whereCondition, getActivity());
		// A fresh adapter per query starts with no unblocked item.
		bookmarkCursorAdapter = new LibraryGridAdapter(cursor,
				getActivity(), null, false, false, OnLibraryBookmarkItemClickListener,
				mLaunchCFrom);
		recyclerView.setAdapter(bookmarkCursorAdapter);
		// An empty message keeps the default text, which is chosen by login status.
		showEmptyListIndicator("");
		mSwipeToRefreshHandler.sendEmptyMessage(1);
	}

	/**
	 * Show the list empty indicator.
	 *
	 * @param msg the msg
	 */
	private void showEmptyListIndicator(String msg) {

		// When rows exist the text is hidden. Otherwise it shows the sign-in or plain empty
		// string, and a non-empty msg overrides both.
		try {
			if (loadingAnimation != null
					&& loadingAnimation.getVisibility() != View.VISIBLE) {
				if (cursor != null && cursor.getCount() > 0) {
					txtListIsEmpty.setVisibility(View.GONE);
				} else {
					txtListIsEmpty.setVisibility(View.VISIBLE);
				if (!msvAppData.getLoginStatus()) {
						txtListIsEmpty.setText(getString(R.string.empty_bookmarks_signin_reqd));
					} else {
						txtListIsEmpty.setText(getString(R.string.empty_bookmarks));
					}
					
					if (!TextUtils.isEmpty(msg)) {
						txtListIsEmpty.setText(msg);
					} 
				}
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}

	/**
	 * Show the loading watch list indicator.
	 *
	 * @param flgShow the flg show
	 */
	private void showLoadingListIndicator(boolean flgShow) {
		// Showing hides the empty text and the container. Hiding reveals the container but leaves
		// the empty text for showEmptyListIndicator to decide. Failures, such as views not yet
		// looked up, are only logged.
		try {
			if (flgShow) {
				loadingAnimation.setVisibility(View.VISIBLE);
				txtListIsEmpty.setVisibility(View.GONE);
				mContainerLayout.setVisibility(View.GONE);
			} else {
				loadingAnimation.setVisibility(View.GONE);
				mContainerLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		MsvLog.i(TAG, "onScroll");
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MsvLog.i(TAG, "onScrollStateChanged");
	}

	/**
	 * Clean up resources.
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	public void resetUnblockedPosition() {
		// Redraws only when an item is currently unblocked, meaning the index is not -1.
		if (bookmarkCursorAdapter != null) {
			if (bookmarkCursorAdapter.getUnblockedItemIndex() != -1) {
				bookmarkCursorAdapter.resetUnblockedItemIndex();
				bookmarkCursorAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroyView() {
		try {
			MsvLog.i("FiOS", "cleanup bookmark resouces");
			// Hides loading along with unregistering so that no spinner remains visible.
			if (isReceiverRegistered == true) {
				unregisterBroadcastReceiver();
				showLoadingListIndicator(false);
			}
			if (wifiReceiver != null) {
				getActivity().unregisterReceiver(wifiReceiver);
			}
			// Nulled so that a later updateUI does not close the cursor again.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (recyclerView != null) {
				recyclerView.setAdapter(null);
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources");
		}
		super.onDestroyView();
	}
	
	/**
	 * Maps a display label to a column and a direction on the shared database layer. An unmatched
	 * label leaves the previous sort in place.
	 */
	private void setSortParams(String displayString){
		if("A-Z".equalsIgnoreCase(displayString)){
			dbAcess.setSortOptions("2", "product_consumerTitle","ASC", displayString);
		} else if("Date Added".equalsIgnoreCase(displayString)){
			dbAcess.setSortOptions("2", "product_dtmcreateDate","DESC",displayString );
		} else if("User Rating".equalsIgnoreCase(displayString)) {
			dbAcess.setSortOptions("2", "product_productRating","DESC", displayString );
		} else if("Release Date".equalsIgnoreCase(displayString)) {
			dbAcess.setSortOptions("2", "product_releaseDate", "DESC", displayString);
		}
	}

	@Override
	public void onWifiConnected() {
	}

	@Override
	public void onWifiDisconnected() {
		// Stops the spinner and hides loading first, so that showEmptyListIndicator will act. The
		// network message appears only when the cursor has no rows.
		if(mSwipeToRefreshHandler != null)
		{
			mSwipeToRefreshHandler.sendEmptyMessage(1);
		}
		if(loadingAnimation != null)
		{
			loadingAnimation.setVisibility(View.GONE);
		}
		showEmptyListIndicator(getActivity().getResources().getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // The first visible position is captured before the span count changes and scrolled back
	    // to afterwards, so that item stays in view after the column count changes.
	    int fistVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
	    mLayoutManager.setSpanCount(getResources().getInteger(R.integer.grid_vod_column_count));
	    if (bookmarkCursorAdapter != null) {
	    	bookmarkCursorAdapter.notifyDataSetChanged();
	    }
	    mLayoutManager.scrollToPosition(fistVisiblePosition);
	}
	
	@Override
	public void onPinValidationPass() {
		super.onPinValidationPass();
		// The grid is redrawn after a correct PIN.
		if(bookmarkCursorAdapter != null)
		{
		bookmarkCursorAdapter.notifyDataSetChanged();
		}
    }

	@Override
	public void onPinValidationFail() {
		super.onPinValidationFail();
    }
	
	/**
	 * Swipe to refresh pull down Bookmark list
	 */

	@Override
	public void onRefresh() {
		// When offline, only the spinner is stopped. Otherwise refreshList runs with isFirstTime
		// set, and the spinner is turned off and back on so it stays visible until
		// mSwipeToRefreshHandler stops it.
		if(!CommonUtils.isConnectedToInternet()){
			mSwipeToRefreshHandler.sendEmptyMessage(1);
		}
		else{
		isFirstTime = true;
		refreshList();
		swipeLayoutGrid.setRefreshing(false);
		swipeLayoutGrid.setRefreshing(true);
		}
	}
	
	
	/**
	 * selecting the item from drop down list.
	 * @param position the position of the selected sort option
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is "Date Added" and position 1 is "A-Z".
		mSortText = mBookmarkSortList[position];
		setSortParams(mSortText);
		// updateUI reopens the cursor so that the new sort takes effect.
		updateUI(); 
	}
	
	/**
	 * no item is selected in drop down list.
	 */

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private RecyclerView mSwipeToRefreshGrid;
	private SwipeRefreshLayout swipeLayoutGrid;

	/**
	 * Any bookmark item click clears the currently unblocked item.
	 */
	private OnLibraryBookmarkItemClickListener OnLibraryBookmarkItemClickListener = new OnLibraryBookmarkItemClickListener() {
		
		@Override
		public void onLibraryBookmarkItemClick() {
			resetUnblockedPosition();
		}
	};

	/**
	 * Clears the unblocked item once it scrolls out of view.
	 */
	private RecyclerView.OnScrollListener mGridScrollListener = new RecyclerView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {
			
			MsvLog.i(TAG, "onScrollStateChanged");
		}

		@Override
		public void onScrolled(RecyclerView view, int firstVisibleItem, int dy) {
			
			if (bookmarkCursorAdapter != null) {
				// The incoming second argument is replaced by the layout manager's first visible
				// position.
				firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
				int visibleItemCount = mLayoutManager.getChildCount();
				int positionUnblocked = bookmarkCursorAdapter.getUnblockedItemIndex();
				// For example, if the first visible position is 4 with 6 children, positions 4 to
				// 9 are in view; an unblocked index of 12 is reset, while 7 is kept.
				if (positionUnblocked != -1
						&& (positionUnblocked < firstVisibleItem || positionUnblocked > ((firstVisibleItem
								+ visibleItemCount - 1)))) {
					bookmarkCursorAdapter.resetUnblockedItemIndex();
					bookmarkCursorAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
