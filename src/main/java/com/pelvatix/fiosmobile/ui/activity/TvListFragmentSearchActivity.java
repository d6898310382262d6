/*
 * Runs a TV listings search screen: it builds a search URL from the current query and a filter
 * key, fetches and parses the results in a FiOSAsyncTask, and shows them in a list. Typing in the
 * action-bar search view stores the text and schedules a new request two seconds later. Tapping a
 * folder result opens another instance of this screen filtered by that folder's key. Tapping a
 * program either opens its details or first asks for a parental-control PIN. A static depth
 * counter tracks nested search screens, and a Wi-Fi receiver drives an offline dialog when the
 * connection drops in airplane mode.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.SearchProgram;
import com.pelvatix.fiosmobile.data.parser.SearchProgramXmlHandler;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingMenuController;
import com.pelvatix.fiosmobile.ui.adapter.SearchProgramAdapter;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiBroadcastReceiver;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 * Class for TV Listings Search
 */
public class TvListFragmentSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, WifiConnectivityListener,ParentalControlPinResponseListener {
    private static final String CLASSTAG = TvListFragmentSearchActivity.class.getSimpleName();
    /**
     * Shared by every instance of this activity. It rises when a folder result opens a nested
     * search screen and falls on back or Up, so 0 means the current screen is the outermost
     * search.
     */
    private static int SEARCH_LEVEL = 0;
    /**
     * Current search text. It starts empty, is replaced on each search-view text change, and is
     * saved and restored under the QUERY key.
     */
    private String mQuery = "";
    /**
     * Filter key sent as the expkey parameter. It comes from the dbkey extra and falls back to a
     * free-TV program-type filter when that extra is absent.
     */
    private String mFilter = "";
    private String activityTitle = "";
    private FiosTVApplication application;
    private FiosUserProfile userProfile;
    /**
     * Set only in onTaskPostExecute after a successful parse. While it is null, onResume starts a
     * new search instead of re-binding.
     */
    private List<SearchProgram> searchResults;
    private ListView listView;
    private LinearLayout mLinearLayout;
    private SearchResultTask mSearchTask = null;
    private ProgressBar mLoadingProgressBar;
    private TextView empty;
    private SearchProgramAdapter searchAdapter;
    private TextView mNoSearchResultTextView;
    private Context mContext;
    /**
     * True once a non-empty result list has been bound to the list view, and cleared by every new
     * query. After recreation, onCreate re-runs the search only while this is false.
     */
    private boolean hasSearchResults;
    private Dialog mOfflineModeAlertDialog;
    /**
     * Keeps offline dialogs from stacking. It is set when one is shown, and cleared when the
     * dialog is cancelled or when Retry finds a connection.
     */
    private boolean mIsOfflineModeAlertDialogShown = false;
    /**
     * Airplane-mode state sampled at each Wi-Fi callback. Whether the offline dialog is shown or
     * dismissed on reconnect depends on this value.
     */
    private boolean mIsAirplaneEnabled = false;
    private WifiBroadcastReceiver wifiReceiver;
    /**
     * Message codes posted to wiFiChangeHandler by the connectivity callbacks.
     */
    private static final int WIFI_CONNECTED = 0;
    private static final int WIFI_DISCONNECTED = 1;
    private static final int UPDATE_WIFI_STATUS = 2;
    /**
     * Weak self-reference that showAlertMsg checks, so an error alert is shown only while the
     * activity exists and is not finishing.
     */
    private WeakReference<TvListFragmentSearchActivity> referenceTvListFragmentSearchActivity;
    /**
     * Position of the last tapped non-folder row, kept so that a correct PIN can mark that row as
     * unblocked. It is -1 until such a row is tapped.
     */
    private int mClickedItemIndex = -1;
    private ParentalControlPinDialog pinDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrackingUtils.setCurrentPage(new OmniNames("tv listing search"));
        referenceTvListFragmentSearchActivity = new WeakReference<TvListFragmentSearchActivity>(this);
        super.onCreate(savedInstanceState);
        // Page load is tracked only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            TrackingHelper.trackPageLoad();
        }
        MsvLog.v(CLASSTAG, "onCreate....");

        mContext = getApplicationContext();

        setContentView(R.layout.tv_listing_search);
        // To Enable Action bar Home as Affordance
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // To Enable Action Bar Home (Up) button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // To Enable Default Icon
        getSupportActionBar().setHomeButtonEnabled(true);

        mLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        // The receiver is given this activity as its connectivity listener. An
        // IllegalArgumentException from registration is only logged, and onDestroy unregisters the
        // receiver.
        wifiReceiver = new WifiBroadcastReceiver(this);
        try{
            registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }catch(IllegalArgumentException ie){
            MsvLog.d(CLASSTAG,ie.getMessage());
        }
        mLinearLayout.setOnClickListener(this);
        mNoSearchResultTextView = (TextView) findViewById(R.id.no_search_result);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnScrollListener(mSearchListScrollListener);
        // Rows are not focusable, so taps reach onItemClick for the whole row.
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setEmptyView(empty);

        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        application = (FiosTVApplication) this.getApplication();
        userProfile = application.getUserProfile();

        // Recreation path: query, filter, title and the results flag are read back under the same
        // keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            MsvLog.v(CLASSTAG, "savedInstanceState!=null.......");
            if (savedInstanceState.containsKey("QUERY")) {
                mQuery = savedInstanceState.getString("QUERY");
                MsvLog.v(CLASSTAG, "mQuery..." + mQuery);
            }

            if (savedInstanceState.containsKey("DBKEY")) {
                mFilter = savedInstanceState.getString("DBKEY");
                MsvLog.v(CLASSTAG, "mFilter..." + mFilter);
            }

            if (savedInstanceState.containsKey("TITLE")) {
                activityTitle = savedInstanceState.getString("TITLE");
                MsvLog.v(CLASSTAG, "activityTitle..." + activityTitle);
            }

            if (savedInstanceState.containsKey("HAS_RESULTS")) {
                hasSearchResults = savedInstanceState.getBoolean("HAS_RESULTS");
                MsvLog.v(CLASSTAG, "hasSearchResults..." + hasSearchResults);
            }

            // searchResults itself is not saved, so after recreation onResume finds it null and
            // queries anyway. When no results had been shown, a request also starts here, and
            // onResume's call then cancels it and starts a new one.
            if (!hasSearchResults)
                updateQuery(mQuery, mFilter);
        } else {
            MsvLog.v(CLASSTAG, "savedInstanceState=======null.......");
            // Fresh start: title and filter come from the launching intent. Nested searches opened
            // from a folder set both extras.
            activityTitle = getIntent().getStringExtra("title");
            mFilter = getIntent().getStringExtra("dbkey");
            if (activityTitle == null)
                activityTitle = "Search";

            if (mQuery == null)
                mQuery = "";

            if (mFilter == null)
                mFilter = "prgmType:Free TV;";
            hasSearchResults = false;
            // mQuery is still empty here, so the first request sends an empty q parameter with
            // only the filter key.
            updateQuery(mQuery, mFilter);

        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames("tv listing search"));
        super.onResume();
        MsvLog.v(CLASSTAG, "onResume.....");
        // Returning to the screen clears any PIN unlock before re-binding existing results, so a
        // blocked row has to be unlocked again. If nothing has loaded yet, a new search starts
        // instead.
        mLoadingProgressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (searchResults != null && searchAdapter != null) {
            searchAdapter.resetUnblockedItemIndex();
            searchAdapter.setSearchResults(searchResults);
        } else {
            MsvLog.i("TVListFragmentSEarchActivity", "List Not Loaded");
            updateQuery(mQuery, mFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any running search is cancelled and the list hidden. onResume shows the list again and
        // re-binds the results or re-queries.
        cancelSearchDetailTask();
        listView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At the outermost level, back asks for exit confirmation only when this activity has a
        // parent activity, and otherwise finishes directly. At a nested level it only lowers the
        // depth counter and lets default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Records in shared CommonUtils state that back was pressed from search.
            CommonUtils.isSearchBackNavigation = true;
            if (SEARCH_LEVEL == 0) {
                if (this.getParent() != null) {
                    FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
                    alert.setMessage(this.getResources().getString(R.string.app_exit_confirm));
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();
                    return true;
                } else
                    finish();

                return super.onKeyDown(keyCode, event);
            }
            SEARCH_LEVEL--;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in onCreate. The result list is not saved, only whether
        // results had been shown.
        outState.putString("QUERY", mQuery);
        outState.putString("DBKEY", mFilter);
        outState.putString("TITLE", activityTitle);
        outState.putBoolean("HAS_RESULTS", hasSearchResults);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /*
     * Update the search query.
     */
    private void updateQuery(String searchWord, String dbKey) {
        // Query and filter are URL-encoded as UTF-8, and a null becomes an empty string. The
        // request asks for page index 0 with page size 20 in mode 0 for the user's region. For
        // example, query "news" with the default filter gives q=news and
        // expkey=prgmType%3AFree+TV%3B. Any exception while building the URL is logged and no
        // request is made.
        MsvLog.v(CLASSTAG, "updateQuery....");
        String searchWordEncoded = "";
        String dbkeyEncoded = "";
        try {
            if (searchWord != null) {
                searchWordEncoded = URLEncoder.encode(searchWord, "UTF-8");
            }
            if (dbKey != null) {
                dbkeyEncoded = URLEncoder.encode(dbKey, "UTF-8");
            }
            // When the configured base ends in '/', getConfigUrlIpgSearch returns it ending in
            // '?', and the parameters are appended straight after it.
            String url = getConfigUrlIpgSearch() + "SRC=wireless&q=" + searchWordEncoded
                    + "&mode=0&PS=20&PI=0&expkey=" + dbkeyEncoded + "&regionId=" + userProfile.getRegionId()
                    + "&refine=" + "&ver=" + FiosTVApplication.getAppVersion();
            executeSearchResultTask(url);

        } catch (UnsupportedEncodingException e) {
            MsvLog.e(CLASSTAG, e.getMessage());
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        MsvLog.v(CLASSTAG, "onClick.....");
        switch (v.getId()) {
            case R.id.list:
                MsvLog.v(CLASSTAG, "R.id.list..............");
                break;

            case R.id.LinearLayout:
                MsvLog.v(CLASSTAG, "R.id.RelativeLayout............");

            default:
                break;

        }
    }

    private void showAlertMsg(String errorTitle,String msg) {
        // Keeps at most one error alert with id 1 on screen by dismissing any visible one first.
        // Nothing is shown once the activity is gone or finishing. An empty title falls back to
        // "Error".
        if(referenceTvListFragmentSearchActivity != null) {
            TvListFragmentSearchActivity activity = referenceTvListFragmentSearchActivity.get();
            if(activity != null && !activity.isFinishing()){
                if (FiOSDialogFragment.isAlertDialogVisible(1)) {
                    FiOSDialogFragment.dismissAlertDialog(1);
                }
                CommonUtils.showFiOSAlertDialog(1, null,
                        TextUtils.isEmpty(errorTitle) ? "Error" : errorTitle, msg, 0,
                        null, null, "OK", true, true, this);
            }
        }
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(CLASSTAG,"cleanUpResources");
    }

    /**
     * Update Program details after selecting item from list
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        MsvLog.v(CLASSTAG, "onListItemClick.....");
        // position indexes searchResults directly, because the adapter is built from that same
        // list.
        SearchProgram searchProgram = searchResults.get(position);
        String dbKey = searchProgram.getDbKey();
        // The first three characters of the key are stripped to form the nested filter, so a key
        // "XYZabc" gives "abc". This needs keys of at least three characters.
        String queryParam = dbKey.substring(3, dbKey.length());
        if (searchProgram.getIsFolder()) {
            MsvLog.v(CLASSTAG, "searchProgram.getIsFolder().." + searchProgram.getIsFolder());
            MsvLog.v("FiosTV", " " + CLASSTAG + " updating query:" + queryParam);
            MsvLog.v(CLASSTAG, "searchProgram.getIsFolder()...queryParam.." + queryParam
                    + "searchProgram.getTitle()" + searchProgram.getTitle());
            // A folder opens a new instance of this screen with the stripped key as its filter and
            // the folder title as its title. It passes on the caller's search_result_receiver
            // extra and raises the depth counter.
            Intent searchIntent = new Intent();
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            searchIntent.putExtra("search_result_receiver",
                    (Parcelable) getIntent().getParcelableExtra("search_result_receiver"));
            SEARCH_LEVEL++;
            searchIntent.setClass(this, TvListFragmentSearchActivity.class);
            searchIntent.putExtra("dbkey", queryParam);
            searchIntent.putExtra("title", searchProgram.getTitle());
            startActivity(searchIntent);

        } else if (!dbKey.startsWith("OD")) {
            mClickedItemIndex = position;
            if(searchProgram!=null){
                boolean isItemBlocked;

                // The row unlocked by the last correct PIN skips the parental check. Any other row
                // is checked against its TV rating, rating and show flag.
                if (position == searchAdapter.getUnblockedItemIndex()) {
                    isItemBlocked = false;
                } else {
                    isItemBlocked = ParentalControlHelper.isContentBlockedWatchNowOrTVL(searchProgram.getTvpg(), searchProgram.getRating(), searchProgram.isTvShow(), this);
                }
                if (isItemBlocked) {
                    // The PIN dialog is created once and reused. A correct PIN arrives in
                    // onPinValidationPass, which unblocks mClickedItemIndex.
                    if(pinDialog==null){
                        pinDialog = new ParentalControlPinDialog(TvListFragmentSearchActivity.this,this,false);
                    }
                    pinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
                } else {
                    // Before the details screen opens, the program's name is set from its title
                    // and it is stored on the application as the current program, with no channel.
                    searchProgram.setName(searchProgram.getTitle());
                    application.setProgram(searchProgram);
                    application.setChannel(null);
                    TVListingMenuController.showTVLDetails(this, searchProgram);
                }
            }

        }
        // Tapping any row other than the unlocked one clears the unlock, so an unlock lasts only
        // until another row is tapped.
        if(position!=searchAdapter.getUnblockedItemIndex()){
            searchAdapter.resetUnblockedItemIndex();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A visible offline dialog is dismissed and the connectivity receiver registered in
        // onCreate is released.
        if (mOfflineModeAlertDialog != null && mOfflineModeAlertDialog.isShowing()) {
            mOfflineModeAlertDialog.dismiss();
        }
        if(wifiReceiver!=null){
            unregisterReceiver(wifiReceiver);
        }
    }

    private void executeSearchResultTask(String fUrl) {
        // Only one search runs at a time: the previous task is cancelled before the new one starts
        // and replaces it in mSearchTask.
        MsvLog.v(CLASSTAG, "executeSearchResultTask...");
        cancelSearchDetailTask();
        mSearchTask = (SearchResultTask) new SearchResultTask().execute(fUrl);
    }

    private void cancelSearchDetailTask() {
        MsvLog.v(CLASSTAG, "cancelSearchDetailTask...");
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }
    }

    /**
     * Search TV Listing
     *
     */
    private class SearchResultTask extends FiOSAsyncTask {
        /**
         * Carries parsed results from the background step to onTaskPostExecute. Activity fields
         * are written only in the post step.
         */
        private List<SearchProgram> mResults;
        private boolean mResultsParsed;
        /*
         * (non-Javadoc)
         *
         * @see com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask#onTaskPreExecute()
         */
        @Override
        public void onTaskPreExecute() {
            // Hides the no-results text from any earlier search and shows the spinner until
            // onTaskPostExecute hides it.
            mNoSearchResultTextView.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask#doTaskInBackground(java.lang.Object[])
         */
        @Override
        public Message doTaskInBackground(String... params) {
            MsvLog.v(CLASSTAG, "doTaskInBackground...");
            SearchProgramXmlHandler searchProgramHandler = new SearchProgramXmlHandler();
            // The XML handler parses the response body. handleMessage later reads the returned
            // Message's arg1 as the status, where 200 means success, and arg2 as the HTTP status.
            Message message = FiosWebUtils.sendHttpGetRequest(params[0], 1, searchProgramHandler,false);
            try {
                // On a service error, its error code replaces arg1 so that handleMessage picks the
                // matching alert. A non-numeric code throws NumberFormatException, which is logged
                // and leaves arg1 unchanged.
                if (message.obj instanceof FiOSServiceException) {
                    FiOSServiceException fiosServiceException = (FiOSServiceException) message.obj;
                    message.arg1 = Integer.parseInt(fiosServiceException.getErrorCode());
                } else {
                    // Held by the task here and published to the screen on the main thread after
                    // the request.
                    mResultsParsed = true;
                    mResults = searchProgramHandler.getResults();
                    MsvLog.v(CLASSTAG, "searchResults size..." + mResults.size());
                }
            } catch (Exception e) {
                MsvLog.e("FiOS", e.getMessage());
            }
            return message;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask#onTaskPostExecute(android.os.Message)
         */
        @Override
        public void onTaskPostExecute(Message result) {
            mLoadingProgressBar.setVisibility(View.GONE);
            // A non-empty query is logged to both analytics trackers each time a response arrives,
            // error responses included.
            if (!mQuery.isEmpty()) {
                HydraAnalytics.getInstance().logSearchTermFromTVListings(mQuery);
                TrackingHelper.trackSearchTerm(mQuery);
            }
            // searchResults is replaced only when parsing happened, so a failed request keeps the
            // previous list.
            if (mResultsParsed) {
                searchResults = mResults;
            }
            // The handler is called directly rather than posted, so the UI update happens within
            // this callback.
            handler.handleMessage(result);
        }
    }

    private final Handler handler = new Handler() {
        private String errorTitle;
        private String errorMsg;

        @Override
        public void handleMessage(Message msg) {
            MsvLog.v(CLASSTAG, "handleMessage...");
            MsvLog.v("FiosTV", " " + CLASSTAG + " msg:" + msg.what + " errorCode:" + msg.arg1);
            // Status 200 with results builds a fresh adapter, which also drops any PIN unlock.
            // Status 200 with an empty list shows the no-results text and clears the adapter.
            if (msg.arg1 == 200 ) {
                if ((searchResults != null) && !searchResults.isEmpty()) {
                    searchAdapter = new SearchProgramAdapter(TvListFragmentSearchActivity.this, searchResults);
                    listView.setAdapter(searchAdapter);
                    listView.setVisibility(View.VISIBLE);
                    // Lets onCreate skip re-querying after recreation.
                    hasSearchResults = true;
                } else {
                    mNoSearchResultTextView.setVisibility(View.VISIBLE);
                    listView.setAdapter(null);
                }
            } else {
                // Other codes pick an error type: 300 is an unresolved host, 408 a timeout, and
                // 598 or any other code a general error. arg2 is passed as the status text in each
                // case.
                String httpStatusCode = Integer.toString(msg.arg2);
                switch (msg.arg1) {
                    case 300:
                        errorTitle = CommonUtils.getExceptionTitle(
                                mContext,
                                new FiOSServiceException(FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED, httpStatusCode));
                        errorMsg = CommonUtils.getExceptionMessage(
                                mContext,
                                new FiOSServiceException(FiOSServiceException.ServiceErrorType.HOST_CONNECTION_UNRESOLVED, httpStatusCode));
                        break;
                    case 408:
                        errorTitle = CommonUtils
                                .getExceptionTitle(mContext,
                                        new FiOSServiceException(FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT, httpStatusCode));
                        errorMsg = CommonUtils.getExceptionMessage(mContext,
                                new FiOSServiceException(FiOSServiceException.ServiceErrorType.REQUEST_TIMEOUT, httpStatusCode));
                        break;
                    case 598:
                        errorTitle = CommonUtils
                                .getExceptionTitle(mContext, new FiOSServiceException(
                                        FiOSServiceException.ServiceErrorType.ERROR_GENERAL, httpStatusCode));
                        errorMsg = CommonUtils
                                .getExceptionMessage(mContext,
                                        new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL, httpStatusCode));
                        break;
                    default:
                        errorTitle = CommonUtils
                                .getExceptionTitle(mContext, new FiOSServiceException(
                                        FiOSServiceException.ServiceErrorType.ERROR_GENERAL, httpStatusCode));
                        errorMsg = CommonUtils
                                .getExceptionMessage(mContext,
                                        new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL, httpStatusCode));
                        break;
                }
                showAlertMsg(errorTitle, errorMsg);
            }
        }
    };

    private Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-runs the search with whatever mQuery holds when the message is handled.
            updateQuery(mQuery, mFilter);
        }
    };
    private AbsListView.OnScrollListener mSearchListScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Clears the PIN unlock once its row leaves the visible range. For example, with
            // unlocked row 12 and first visible 3, count 8, the visible range is 3 to 10, so the
            // unlock is reset and the list redrawn.
            if(searchAdapter!=null) {
                int positionUnblocked = searchAdapter.getUnblockedItemIndex();
                if (positionUnblocked != -1) {
                    if (positionUnblocked < firstVisibleItem || positionUnblocked > (firstVisibleItem + visibleItemCount - 1)) {
                        searchAdapter.resetUnblockedItemIndex();
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String searchText) {
            // Every text change schedules a search. Submit only hides the keyboard, because the
            // last change has already queued one.
            updateSearchResults(searchText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String searchQuery) {
            AppUtils.hideKeyPad(TvListFragmentSearchActivity.this);
            return true;
        }
    };

    private void updateSearchResults(String searchText) {
        // Each call posts its own message 2000 ms later. Three quick keystrokes therefore cause
        // three searches, each using mQuery as it stands when its message is handled.
        mQuery = searchText;
        hasSearchResults = false;
        Message msg = Message.obtain();
        msg.what = 1;
        mSearchHandler.sendMessageDelayed(msg, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tv_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
            SearchView searchView;
        // On API 11 and above, the search view is wired to this component's searchable
        // configuration. Below that, it is fetched through MenuItemCompat.
        if (Build.VERSION.SDK_INT >= 11) {
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
                searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        } else {
                searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        }

        // Expanded at once, so the search field is open when the screen appears.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.tvlistings_search_hint));
        // Each non-null menu title is replaced by the CommonUtils.getEffraString form of itself.
        for (int menuIndex = 0; menuIndex < menu.size(); menuIndex++) {
            MenuItem menuItem1 = menu.getItem(menuIndex);
            if (menuItem1.getTitle() != null)
                menuItem1.setTitle(CommonUtils.getEffraString(menuItem1.getTitle().toString()));
        }
        EditText searchEdit = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEdit.setHintTextColor(getResources().getColor(R.color.hint_search_color));
        searchView.setOnQueryTextListener(queryTextListener);
        // Collapsing the search view clears the query and schedules a search with empty text.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                updateSearchResults("");
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up lowers the depth counter, never below 0, and closes this screen.
        if (SEARCH_LEVEL > 0) {
            SEARCH_LEVEL--;
        }
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here because its action view handles input itself.
        return R.id.menu_search == item.getItemId() ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Handler to receiver the WiFi Connection status changes
     */
    private Handler wiFiChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The connectivity callbacks post here, so the offline dialog is shown and dismissed
            // from this handler.
            switch (msg.what) {
                case WIFI_CONNECTED:
                    handleWifiConnected();
                    break;

                case WIFI_DISCONNECTED:
                    MsvLog.d(CLASSTAG, "WIFI_DISCONNECTED");
                    // The offline dialog is shown only when Wi-Fi drops while airplane mode is on
                    // and no such dialog is already up.
                    if (!mIsOfflineModeAlertDialogShown && mIsAirplaneEnabled) {
                        showOfflineMessageDialog();
                    }
                    break;

            }
        }
    };

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener#onWifiConnected()
     */
    @Override
    public void onWifiConnected() {
        // Airplane state is sampled before posting, so the handler acts on the value from the time
        // of the callback.
        mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(mContext);
        wiFiChangeHandler.sendEmptyMessage(WIFI_CONNECTED);
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener#onWifiDisconnected()
     */
    @Override
    public void onWifiDisconnected() {
        MsvLog.d(CLASSTAG, "onWifiDisconnected()");
        mIsAirplaneEnabled = CommonUtils.isAirplaneModeON(mContext);
        wiFiChangeHandler.sendEmptyMessage(WIFI_DISCONNECTED);
    }

    /**
     * This will intimate the activity when the wi-fi is connected. If the
     * offline mode dialog is shown on the screen "user is on airplane mode",
     * then the offline mode alert has to be dismissed
     */
    private void handleWifiConnected() {
        // The offline dialog is dismissed only when airplane mode is off and the dialog is marked
        // as shown.
        if (!mIsAirplaneEnabled) {
            if (mIsOfflineModeAlertDialogShown) {
                mOfflineModeAlertDialog.dismiss();
                mIsOfflineModeAlertDialogShown = false;
            }
        }
    }

    /**
     * This will executes when the network is not available. It will display
     * offline mode alert dialog to the user
     */
    private void showOfflineMessageDialog() {

        // The negative button switches to offline browsing. It sets the offline flag, broadcasts
        // CLOSEHOMEACTIVITY with FINISH set to true, and launches the downloaded data screen.
        FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.NO_NETWORK));
        alert.setNegativeButton(getString(R.string.go_to_my_library), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CommonUtils.setBrowseOfflineMode(true);
                Intent homeActivityIntent = new Intent("CLOSEHOMEACTIVITY");
                homeActivityIntent.putExtra("FINISH", true);
                sendBroadcast(homeActivityIntent);
                ActivityUtils.launchDownloadedDataActivity(TvListFragmentSearchActivity.this);
            }
        });

        alert.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Retry re-shows the dialog while still offline. The shown flag is cleared once
                // the dialog closes online.
                if (!CommonUtils.isConnectedToInternet()) {
                    mOfflineModeAlertDialog.dismiss();
                    showOfflineMessageDialog();
                } else {
                    mOfflineModeAlertDialog.dismiss();
                    mIsOfflineModeAlertDialogShown = false;
                }
            }
        });
        // Cancelling with back also clears the shown flag, so a later disconnect can show the
        // dialog again.
        mOfflineModeAlertDialog = alert.create();
        mOfflineModeAlertDialog.setCancelable(true);
        mOfflineModeAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsOfflineModeAlertDialogShown = false;
            }
        });
        mOfflineModeAlertDialog.show();
        mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
        // Set after show, so wiFiChangeHandler will not open a second dialog while this one is up.
        mIsOfflineModeAlertDialogShown = true;
    }

    @Override
    public void onPinValidationPass() {
        if(searchAdapter!=null){
            // Marks the tapped row as unblocked, so the next tap on it skips the parental check in
            // onItemClick until the unlock is cleared.
            searchAdapter.setUnBlockedIndex(mClickedItemIndex);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPinValidationFail() {

    }

    private String getConfigUrlIpgSearch(){
        // Reads the search base URL from the bootstrap config. A trailing '/' is swapped for '?',
        // so "base/search/" becomes "base/search?". A base without a trailing '/' is returned
        // unchanged.
        String url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                "search_search_base_url");
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1)+"?";
        }
        return url;
    }
}
