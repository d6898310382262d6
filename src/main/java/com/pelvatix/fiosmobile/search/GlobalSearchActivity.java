/*
 * Takes a search request from its launch or new intent and runs one of three flows (partial text,
 * keyword or voice) through the SearchBaseManager singleton. Each asynchronous response ends in
 * one of two ways: a direct launch of an asset detail screen, or result fragments added on top of
 * each other in the search container. Each flow first calls refreshUI with SEARCHING to show a
 * progress fragment, and its callbacks then call refreshUI with SUCCESS or FAIL, which removes
 * that fragment and, on failure, pushes a failure fragment. Every back-stacked add raises
 * mBackStackFragmentCount, which onBackPressed and onPause read to decide when to finish the
 * activity. The implemented listener interfaces let result fragments report "more" taps, title
 * clicks and follow-up searches, which re-enter the same search and add-fragment paths.
 */
package com.pelvatix.fiosmobile.search;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.callbacks.AutoSuggestionResponseImpl;
import com.pelvatix.fiosmobile.search.callbacks.OnLinearListItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnNonPlayableChannelClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnTitleClickListener;
import com.pelvatix.fiosmobile.search.callbacks.OnVodListItemClickListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchQueryCallbackInterface;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.commands.GenericSearchCommand;
import com.pelvatix.fiosmobile.search.commands.KeywordGenericSearchCommand;
import com.pelvatix.fiosmobile.search.commands.VoiceSearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchMoreChannelFragment;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchMorePeopleFragment;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchMoreTitleFragment;
import com.pelvatix.fiosmobile.search.fragments.LinearListFragment;
import com.pelvatix.fiosmobile.search.fragments.LinearUnfoldingFragment;
import com.pelvatix.fiosmobile.search.fragments.PartialSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchFailureFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchMoreChannelFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchMorePeopleFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchMoreTitleFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchProgressFragment;
import com.pelvatix.fiosmobile.search.fragments.VodListFragment;
import com.pelvatix.fiosmobile.search.fragments.VodUnfoldingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchMorePeopleFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchMoreTitleFragment;
import com.pelvatix.fiosmobile.search.managers.KeywordSearchManager;
import com.pelvatix.fiosmobile.search.managers.PartialSearchManager;
import com.pelvatix.fiosmobile.search.managers.SearchBaseManager;
import com.pelvatix.fiosmobile.search.managers.VoiceResultSearchManager;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.search.models.AutoSearchModel;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Activity that runs the partial, keyword and voice search flows and shows
 * their results in fragments.
 */
public class GlobalSearchActivity extends MenuActionsBaseActivity implements AutoSuggestionResponseImpl,
        SearchResponseImpl, PartialSearchLandingFragment.OnNewSearchActionListener,
        KeywordSearchLandingFragment.OnKeywordSearchActionListener, SearchQueryCallbackInterface,
        VoiceSearchLandingFragment.OnVoiceLandingSearchActionListener, OnTitleClickListener,
        OnNonPlayableChannelClickListener, OnLinearListItemClickListener, OnVodListItemClickListener {
    /**
     * Log tag.
     */
    private static final String TAG = GlobalSearchActivity.class.getSimpleName();
    /**
     * To boolean to check current activity is visible or not.
     */
    private boolean mIsActivityVisible;
    /**
     * Layout to which fragments showing search results are added.
     */
    private RelativeLayout mSearchResultContainerLayout;
    /**
     * Fragment manager for handling fragments.
     */
    private FragmentManager mFragmentManager;
    /**
     * Instance of Partial landing fragment showing all the partial search results.
     */
    private PartialSearchLandingFragment mPartialSearchLandingFragment;
    /**
     * Instance of partial Channel Landing Fragment.
     */
    private SearchMoreChannelFragment mSearchMoreChannelFragment;
    /**
     * Instance of partial Title Landing fragment.
     */
    private SearchMoreTitleFragment mSearchMoreTitleFragment;
    /**
     * Instance of Keyword Landing Fragment.
     */
    private KeywordSearchLandingFragment mKeywordSearchLandingFragment;
    /**
     * Instance of Keyword Channel Landing fragment.
     */
    private KeywordSearchMoreChannelFragment mKeywordSearchMoreChannelFragment;
    /**
     * Instance of Keyword People landing fragment.
     */
    private KeywordSearchMorePeopleFragment mKeywordSearchMorePeopleFragment;
    /**
     * Instance of Keyword Title Landing Fragment.
     */
    private KeywordSearchMoreTitleFragment mKeywordSearchMoreTitleFragment;
    /**
     * Instance of linear title Unfolding fragment.
     */
    private LinearUnfoldingFragment mLinearUnfoldingFragment;
    /**
     * Instance of vod title Unfolding fragment.
     */
    private VodUnfoldingFragment mVodUnfoldingFragment;
    /**
     * Instance of linear list fragment.
     */
    private LinearListFragment mLinearListFragment;
    /**
     * Instance of Partial People landing Fragment.
     */
    private SearchMorePeopleFragment mSearchMorePeopleFragment;
    /**
     * Instance of vod list fragment.
     */
    private VodListFragment mVodListFragment;
    /**
     * Alert dialog for showing offline mode message.
     */
    private Dialog mOfflineModeAlertDialog;
    /**
     * To boolean to measure current offline alert box  is visible or not.
     */
    private boolean mIsOfflineModeAlertDialogShown;
    /**
     * Current search query.
     */
    private String searchQuery = null;
    /**
     * Progress screen shown while a search is running.
     */
    private SearchProgressFragment mSearchProgressFragment;
    /**
     * Fragment to show SearchFailureScreen for Both keyword and partial search.
     */
    private SearchFailureFragment mSearchFailureFragment;
    /**
     * Instance of Voice Landing Search fragment to show all the voice search results on success.
     */
    private VoiceSearchLandingFragment mVoiceSearchLandingFragment;
    /**
     * Instance of More People Search Fragment for Voice search to show people results on full screen
     * on hit of view more (>) button.
     */
    private VoiceSearchMorePeopleFragment mVoiceSearchMorePeopleFragment;
    /**
     * Instance of More Title Search Fragment for Voice Search to show title results on full screen
     * on hit of view more (>) button.
     */
    private VoiceSearchMoreTitleFragment mVoiceSearchMoreTitleFragment;
    /**
     * Relative Layout instance to show voice progress dialog.
     */
    private RelativeLayout mVoiceProgressLayout;
    /**
     * Set while airplane mode is enabled.
     */
    private boolean mIsOfflineMsgDialogVisible;
    /**
     * Number of fragments added to the back stack.
     */
    private int mBackStackFragmentCount = 0;
    /**
     * Message used for logging and tracking of search results.
     */
    private String logMsg = null;
    /**
     * Boolean to know if DirectLaunch happens from Search results or not.
     */
    private boolean mIsDirectLaunch= false;

    /**
     * Set to true right after an asset detail screen is launched while the progress fragment may
     * still be attached. onStart then removes that fragment when the user comes back. onCreate and
     * onNewIntent reset it to false, so a fresh search keeps its progress screen when the activity
     * restarts.
     */
    private boolean mShouldRemoveProgress = false;

    /**
     * True from the moment doKeywordSearch sends its request until either callback runs.
     * onBackPressed checks it to cancel the pending keyword request instead of collapsing the
     * search view.
     */
    private boolean mIsKeywordSearchInProgress;

    /**
     * Method to initialize directLaunch set value
     * @param mIsDirectLaunch LinearTitleClick launching boolean
     */
    public void setIsDirectLaunch(boolean mIsDirectLaunch) {
        // While true, the single-asset branches in the voice and keyword success callbacks skip
        // finish(), so the activity stays behind the asset screen or keeps the pushed list or
        // unfolding fragment. The title launchers and the list and unfolding launchers set it to
        // true. removeAllFragments and onDestroy reset it to false.
        this.mIsDirectLaunch = mIsDirectLaunch;
    }

    /**
     * Initializing resources for activity.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        MsvLog.d(TAG, "On activity create");
        // Cleared before any search starts, so a leftover true value from an earlier instance
        // state cannot make onStart remove the new progress fragment.
        mShouldRemoveProgress = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_search_activity);

        mIsActivityVisible = true;
        // Both layouts are looked up before any search is started because addFragment makes the
        // container visible and every request callback hides the voice progress layout.
        mSearchResultContainerLayout = (RelativeLayout) findViewById(R.id.search_container);
        mVoiceProgressLayout = (RelativeLayout) findViewById(R.id.voice_progress_layout);
        mFragmentManager = getSupportFragmentManager();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final Intent intent = getIntent();
        // The suggestion-type extra chooses the search flow. When it is absent, the request is
        // treated as a plain partial text search.
        SearchENUM type = (SearchENUM) intent.getSerializableExtra("clicked suggestion_type");
        if (null == type) {
            type = SearchENUM.PARTIAL_KEYWORD;
        }
        // Defaults to true, so a search is stored in history unless the caller opts out. The
        // suggestion-click branch below ignores this value and reads the separate "AddToHistory"
        // extra instead.
        final boolean isSaveInDB = intent.getBooleanExtra("save_search_in_db", true);
        // The voice type is tested before the intent action. A voice request is therefore routed
        // to doVoiceSearch whatever action the intent carries.
        if (type == SearchENUM.SEARCH_VOICE) {
            final Suggest suggest = (Suggest) intent.getSerializableExtra("clicked suggestion");
            // searchQuery stays null when there is no suggestion or it has no id. doVoiceSearch
            // then sends no request, because it requires a non-empty display text.
            if (suggest != null && suggest.getId() != null)
                searchQuery = suggest.getId().trim();
            final String voiceJson = intent.getStringExtra("voiceJson");
            // The recognised request arrives as a JSON string in the "voiceJson" extra.
            // doVoiceSearch parses it inside a try block, so a missing or malformed value ends
            // that call without a request.
            doVoiceSearch(voiceJson, searchQuery, type, true);
        } else if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
            // System search action: the typed query is trimmed, and a Suggest of partial-keyword
            // type is built from it. doPartialKeywordSearch can then save that Suggest to history
            // on success.
            searchQuery = intent.getStringExtra(SearchManager.QUERY).trim();
            final Suggest suggest = new Suggest();
            suggest.setId(searchQuery);
            suggest.setDisptype(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
            suggest.setText(searchQuery);
            suggest.setType(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
            suggest.setFlow(SearchENUM.PARTIAL_KEYWORD.getValue());
            // The typed text is sent to tracking and analytics before the request goes out. Only
            // this branch and the matching one in onNewIntent make these calls.
            TrackingHelper.trackSearchKeyword("New", searchQuery, searchQuery,
                                SearchENUM.PARTIAL_KEYWORD.getDisplayType(), false);
            HydraAnalytics.setmHistory("n");
            HydraAnalytics.setmInputText(searchQuery);
            doMySearch(null, searchQuery, type, isSaveInDB, suggest);
        } else if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            final Uri uriData = intent.getData();
            searchQuery = uriData.getQuery().trim();
            final Suggest suggest = new Suggest();
            suggest.setId(searchQuery);
            suggest.setDisptype(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
            suggest.setText(searchQuery);
            suggest.setType(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
            suggest.setFlow(SearchENUM.PARTIAL_KEYWORD.getValue());
            // The URI query is read and trimmed a second time here, which gives the same value
            // already stored in searchQuery.
            doMySearch(null, uriData.getQuery().trim(), type, isSaveInDB, suggest);
        } else {
            // Any other intent is a tap on an auto-suggestion entry, which carries its own Suggest
            // and type. History saving comes from the "AddToHistory" extra, defaulting to true.
            final Suggest suggest = (Suggest) intent.getSerializableExtra("clicked suggestion");
            if (suggest != null && suggest.getId() != null)
                searchQuery = suggest.getId().trim();
            // Removes focus from the inherited search view so the keyboard does not stay over the
            // results.
            if (null != searchView) {
                searchView.clearFocus();
            }
            final boolean addToHistory = intent.getBooleanExtra("AddToHistory", true);
            doMySearch(null, searchQuery, type, addToHistory, suggest);
        }
        // The title is set after the search call. Because refreshUI(SEARCHING) has already titled
        // the progress fragment's entry, this mainly covers an empty query, where no fragment was
        // added.
        clearSearchViewFocus();
        if (!TextUtils.isEmpty(searchQuery)) {
            setTitle(searchQuery);
        } else {
            setTitle("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityVisible = true;
        // When the user returns from an asset detail screen launched without finishing this
        // activity, the progress fragment that was still attached is removed here. This stops the
        // user from coming back to a spinner.
        if (mSearchProgressFragment != null && mShouldRemoveProgress) {
            removeFragment(mSearchProgressFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addFragment and refreshUI change nothing while this flag is false, so it must be true
        // again before any later response can update the screen.
        mIsActivityVisible = true;
    }

    /**
     * On App pause functionality.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A zero count means no result or failure fragment was pushed, for example after a
        // single-result launch of a detail screen. The activity then finishes as soon as it leaves
        // the foreground. The progress fragment is added without a back-stack entry, so it never
        // raises this count.
        if (mBackStackFragmentCount == 0) {
            finish();
        }
        mIsActivityVisible = false;
    }

    /**
     * Back button handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action bar up arrow goes through onBackPressed so it pops fragments, restores
            // titles and finishes exactly like the hardware back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void handleParentalControlClick() {
        // Only logs. The base activity requires the override, but search has no parental-control
        // action.
        MsvLog.i(TAG, "handleParentalControlClick");
    }

    /**
     * Method to handle new intent of both partial search and voice search.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        MsvLog.d(TAG, "On new intent");
        mShouldRemoveProgress = false;
        // Read as a Serializable Boolean, unlike onCreate's getBooleanExtra. The default of true
        // applies only when the extra is absent altogether.
        boolean isSaveDB= true;
        if(null!=intent.getSerializableExtra("save_search_in_db")){
            isSaveDB = (Boolean) intent.getSerializableExtra("save_search_in_db");
        }
        // A new system search replaces whatever is shown. The old fragments are removed and the
        // voice progress layout is shown until a callback hides it again.
        if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
            searchQuery = intent.getStringExtra(SearchManager.QUERY).trim();
            final Suggest suggest = new Suggest();
            suggest.setId(searchQuery);
            suggest.setDisptype(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
            suggest.setText(searchQuery);
            suggest.setType(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
            suggest.setFlow(SearchENUM.PARTIAL_KEYWORD.getValue());
            TrackingHelper.trackSearchKeyword("New", searchQuery, searchQuery,
                    SearchENUM.PARTIAL_KEYWORD.getDisplayType(), false);
            HydraAnalytics.setmHistory("n");
            HydraAnalytics.setmInputText(searchQuery);
            // The type is read only in this branch. An absent value falls back to partial keyword,
            // the same as in onCreate.
            SearchENUM type = (SearchENUM) intent.getSerializableExtra("clicked suggestion_type");
            if (null == type) {
                type = SearchENUM.PARTIAL_KEYWORD;
            }
            // Clears every fragment field's fragment from the container, resets
            // mBackStackFragmentCount to zero and clears the direct-launch flag, so the new
            // search's first fragment starts the count at one.
            removeAllFragments();
            if (null != mVoiceProgressLayout) {
                mVoiceProgressLayout.setVisibility(View.VISIBLE);
            }
            doMySearch(null, searchQuery, type, isSaveDB, suggest);
        } else {
            // Suggestion taps and voice requests that reuse the running activity land here. The
            // type comes straight from the extra, with no default.
            final Suggest suggest = (Suggest) intent.getSerializableExtra("clicked suggestion");
            SearchENUM type = (SearchENUM) intent.getSerializableExtra("clicked suggestion_type");
            if (suggest != null && suggest.getId() != null)
                searchQuery = suggest.getId().trim();
            removeAllFragments();
            // For a voice request, the suggestion id is the display text and the "voiceJson" extra
            // is the request body. Voice results are always saved to history in this path.
            if (type == SearchENUM.SEARCH_VOICE) {
                if (null != mVoiceProgressLayout) {
                    mVoiceProgressLayout.setVisibility(View.VISIBLE);
                }
                final String voiceJson = intent.getStringExtra("voiceJson");
                doVoiceSearch(voiceJson, searchQuery, type, true);
            } else {
                if (null != mVoiceProgressLayout) {
                    mVoiceProgressLayout.setVisibility(View.VISIBLE);
                }
                doMySearch(null, searchQuery, type, isSaveDB, suggest);
            }
        }
        // Same focus and title handling as onCreate, so the title shows the new query even before
        // a result fragment is added.
        clearSearchViewFocus();
        if (!TextUtils.isEmpty(searchQuery)) {
            setTitle(searchQuery);
        } else {
            setTitle("");
        }
    }

    /**
     * Method to clear old search Focus after auto suggestion results.
     */
    private void clearSearchViewFocus() {
        // Only runs once the options menu has created the search item. It collapses the expanded
        // action view and iconifies the search view so that only its icon remains in the action
        // bar.
        if (null != searchItem) {
            searchView.clearFocus();
            searchItem.collapseActionView();
            searchView.setIconified(true);
        }
    }

    /**
     * Method to start partial search request.
     */
    private void doPartialKeywordSearch(final String query, final SearchENUM type, final Suggest suggest,
                                        final boolean isSaveInDB) {

        // The progress fragment is added before the request so that every callback path has
        // something to remove through refreshUI.
        refreshUI(Result.SEARCHING, null);
        // The manager is always asked for a partial keyword search. The type parameter is only
        // used for the display type sent to analytics.
        SearchBaseManager.getInstance(getApplicationContext()).getPartialSearch(suggest,
                SearchENUM.PARTIAL_KEYWORD, query, new SearchResponseImpl() {
                    @Override
                    public void onSearchSuccess(final Object response, final Command command) {
                        // Both callbacks hide the voice progress layout first, because onNewIntent
                        // may have shown it for this request.
                        if (null != mVoiceProgressLayout) {
                            mVoiceProgressLayout.setVisibility(View.GONE);
                        }
                        // A null response or one that is not a SearchModel goes to the failure
                        // branch. A SearchModel whose groups are null matches neither inner
                        // branch, so the screen is left as it is.
                        if (null != response && response instanceof SearchModel) {
                            final SearchModel searchModel = (SearchModel) response;
                            if (null != searchModel.getGroups()) {
                                // An empty result shows the failure fragment and is tracked as a
                                // search failure, even though the request itself succeeded.
                                if (SearchUtils.isEmpty(response)) {
                                    // Pending searchHandler messages with code 10 are dropped on
                                    // every handled response, so none of them is delivered after
                                    // the result is shown.
                                    searchHandler.removeMessages(10);
                                    refreshUI(Result.FAIL, null);
                                    logMsg = "Partial Search Success but Response is empty. ";
                                    MsvLog.d(TAG, logMsg + query);
                                    MsvLog.prodLogging(TAG, "S#: PRT-API-error:" + logMsg);
                                    TrackingHelper.trackHydraSearchFailure("Text", query, logMsg);
                                } else {
                                    final Groups data = searchModel.getGroups();
                                    logMsg = "Partial Search success for : ";
                                    MsvLog.d(TAG, logMsg + query);
                                    MsvLog.prodLogging(TAG, "S#: Search success");
                                    // Removing the handler messages after getting the response.
                                    searchHandler.removeMessages(10);
                                    // History is written only for a non-empty partial result when
                                    // the caller asked for saving.
                                    if (isSaveInDB) {
                                        SearchBaseManager.getInstance(getApplicationContext()).saveSearchInStorage(suggest);
                                    }
                                    TrackingHelper.trackHydraSearchSuccess("Text", query, "TCP");
                                    HydraAnalytics.getInstance().logHydraSearchSuccessText("Text", query, "TCP", query,
                                            type.getDisplayType(), GenericSearchCommand.getFinalTextTime());
                                    //handling single call
                                    if (SearchUtils.isSinglePeople(data)) {
                                        // Result routing comes in three steps. A lone person opens
                                        // that person's detail and finishes the activity. A result
                                        // with a single group opens the "more" list for that
                                        // group. Anything else shows the landing fragment with all
                                        // groups.
                                        SearchUtils.launchAssetDetailFromPeople(data.getPeople().get(0),
                                                GlobalSearchActivity.this);
                                        finish();
                                    } else if (SearchUtils.isSingleType(data)) {
                                        // The enum from SearchUtils.getPartialType selects the
                                        // fragment in onMoreClicked. Setting its keyword changes
                                        // an enum constant, so the value stays shared by every
                                        // later use of that constant until it is set again.
                                        refreshUI(Result.SUCCESS, null);
                                        final SearchENUM sType = SearchUtils.getPartialType();
                                        sType.setKeyword(type.getKeyword());
                                        onMoreClicked(sType, true, data);
                                    } else {
                                        // Text searches pass false and an empty keyword. The voice
                                        // flow builds this same fragment with true and a decoded
                                        // keyword.
                                        mPartialSearchLandingFragment = new PartialSearchLandingFragment(query, data, false, "");
                                        refreshUI(Result.SUCCESS, null);
                                        addFragment(mPartialSearchLandingFragment, R.id.search_container,
                                                true, query);
                                    }
                                }
                            }
                        } else {
                            // A response of the wrong type is handled like an empty one: the
                            // failure fragment is shown and the failure is tracked.
                            searchHandler.removeMessages(10);
                            refreshUI(Result.FAIL, null);
                            logMsg = "Partial Search onSearchSuccess but Response is not as expected ";
                            MsvLog.d(TAG, logMsg + query);
                            MsvLog.prodLogging(TAG, "S#: PRT-API-error:" + logMsg);
                            TrackingHelper.trackHydraSearchFailure("Text", query, logMsg);
                        }
                    }

                    @Override
                    public void onSearchFail(final Object in, final Command command) {
                        if (null != mVoiceProgressLayout) {
                            mVoiceProgressLayout.setVisibility(View.GONE);
                        }
                        logMsg = "Partial Search Failed. query : ";
                        MsvLog.d(TAG, logMsg + query);
                        // Failure UI is shown only when the payload is an Exception. Any other
                        // payload is only logged at debug level, and the progress fragment stays.
                        if (in instanceof Exception) {
                            final Exception exception = (Exception) in;
                            MsvLog.prodLogging(TAG, "S#: PRT-API-error:" + exception.getMessage());
                            TrackingHelper.trackHydraSearchFailure("Text", query, exception.getMessage());
                            HydraAnalytics.getInstance().logHydraSearchFailureText(exception, "Text", query,
                                    type.getDisplayType(), GenericSearchCommand.getFinalTextTime());
                            refreshUI(Result.FAIL, exception);
                        }
                    }
                });
    }

    /**
     * Method will handle type of search options.
     *
     * @param channel        - Channel to search for, may be null.
     * @param query          - Search String of user.
     * @param type           - Type of Search to be done.
     * @param isSaveInDB     - Whether the search is saved in DB.
     * @param suggest        - Selected Suggestion.
     */
    public void doMySearch(final Channel channel, final String query, final SearchENUM type,
                           final boolean isSaveInDB, final Suggest suggest) {
        // Collapses the search action view first, so a search started from a result fragment does
        // not leave the search box open.
        MsvLog.d(TAG, "NS:: doMySearch for : " + query);
        searchView.onActionViewCollapsed();
        searchQuery = query;
        // A null or empty query does nothing further, with no progress fragment and no request.
        // This is how a suggestion without an id ends up with a blank screen and an empty title.
        if (!TextUtils.isEmpty(query)) {
            // Any open voice session is ended before a text or keyword request is sent.
            VoiceSearchManager.getInstance().sessionEnd();
            // PARTIAL_KEYWORD goes to the partial flow and the four keyword types go to the
            // keyword flow. Any other type, including the partial "more" types and SEARCH_VOICE,
            // is ignored.
            switch (type) {
                case PARTIAL_KEYWORD:
                    //hit partial keyword search
                    doPartialKeywordSearch(query, type, suggest, isSaveInDB);
                    break;
                case KEYWORD_CHANNEL:
                case KEYWORD_PEOPLE:
                case KEYWORD_TITLE:
                case KEYWORD_TEAM:
                    //hit Keyword Search depending upon button click
                    doKeywordSearch(channel, query, type, isSaveInDB, suggest);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Method will handle type of voice search options.
     *
     * @param jsonQuery      - Json String which has all fetch data.
     * @param displayText    - Display UIP String to be shown.
     * @param isSaveInDB     - Boolean to be saved in DB or not.
     */
    private void doVoiceSearch(final String jsonQuery, final String displayText,
                               final SearchENUM type, final boolean isSaveInDB) {

        MsvLog.d(TAG, "NS:: doVoiceSearch for : query:" + displayText + ", Type: " + type);
        try {
            final JsonParser parser = new JsonParser();
            // The intent type and the entities are read up front only so the analytics calls in
            // both callbacks can report them. JSON that is malformed or lacks either field sends
            // no request.
            final JsonObject jsonObject = parser.parse(jsonQuery).getAsJsonObject();
            final String intent = jsonObject.get(SearchConstants.TYPE).getAsString();
            final String entitiesArray = jsonObject.get(SearchConstants.ENTITIES).toString();
            // An empty display text sends no request and shows no progress fragment, although the
            // JSON has already been parsed.
            if (!TextUtils.isEmpty(displayText)) {
                //start progress bar
                refreshUI(Result.SEARCHING, null);
                // The raw JSON is sent as the request. The callback accepts two model types: a
                // VoiceSearchModel with titles and people, or a SearchModel that is handled like a
                // partial text result.
                SearchBaseManager.getInstance(getApplicationContext()).getVoiceSearchResult(type,
                        jsonQuery, new SearchResponseImpl() {
                            @Override
                            public void onSearchSuccess(final Object response, final Command command) {
                                if (null != mVoiceProgressLayout) {
                                    mVoiceProgressLayout.setVisibility(View.GONE);
                                }
                                // Stays null when the voice type string matches neither case, and
                                // is then passed to tracking as null.
                                String voiceResultType = null;
                                //handling voice search result on single title or single people
                                if (null != response && response instanceof VoiceSearchModel) {
                                    // VoiceSearchModel responses are checked in order: empty, a
                                    // single asset, a single group, then several groups.
                                    final VoiceSearchModel data = (VoiceSearchModel) response;
                                    // An empty voice result is treated as a failure, with the
                                    // failure fragment and failure tracking.
                                    if (SearchUtils.isEmpty(response)) {
                                        searchHandler.removeMessages(10);
                                        refreshUI(Result.FAIL, null);
                                        logMsg = "Voice Search Success but Response is empty. ";
                                        MsvLog.d(TAG, logMsg + displayText);
                                        MsvLog.prodLogging(TAG, "S#: VS response empty");
                                        TrackingHelper.trackHydraSearchFailure("Voice", displayText, logMsg);
                                    } else if (SearchUtils.isSingleAsset(type, response)) {
                                        //handling single people or single title result
                                        switch (SearchUtils.getVoiceType()) {
                                            // SearchUtils.getVoiceType names the kind of the lone
                                            // asset. "VoicePeople" opens the person's detail
                                            // directly. "VoiceTitle" goes through
                                            // launchVoiceTitleAsset, which may push a list or
                                            // unfolding fragment instead of leaving the activity.
                                            case "VoicePeople":
                                                CommonUtils.setLaunchFromValue("VSearchPF");
                                                SearchUtils.launchAssetDetailFromPeople(data.getPeople().get(0),
                                                        GlobalSearchActivity.this);
                                                voiceResultType = "PD";
                                                break;
                                            case "VoiceTitle":
                                                launchVoiceTitleAsset(displayText, data);
                                                voiceResultType = "AD";
                                                break;
                                            default:
                                                break;
                                        }
                                        // store successful voice search data in local DB
                                        saveVoiceHistory(isSaveInDB, jsonQuery, displayText);
                                        // The result-type code recorded here is "PD" for a person,
                                        // "AD" for a title, or null when the voice type matched
                                        // neither case.
                                        TrackingHelper.trackHydraSearchSuccess("Voice", displayText, voiceResultType);
                                        HydraAnalytics.getInstance().logHydraSearchSuccessVoice("Voice", displayText, voiceResultType, displayText,
                                                VoiceSearchManager.getVoiceSessionId(), intent, entitiesArray,
                                                VoiceSearchCommand.getVoiceFinalTime());
                                        MsvLog.prodLogging(TAG, "S#: VS success.");
                                        // A failure fragment left over from an earlier attempt is
                                        // removed so it does not reappear when the user returns.
                                        if(null!= mSearchFailureFragment){
                                            removeFragment(mSearchFailureFragment);
                                        }
                                        // launchVoiceTitleAsset always sets the direct-launch
                                        // flag, so a title result never finishes here. A person
                                        // result finishes unless the flag is still true from an
                                        // earlier launch.
                                        if(!mIsDirectLaunch) {
                                            finish();
                                        }
                                    } else if (SearchUtils.isSingleType(response)) {
                                        // store successful voice search data in local DB
                                        saveVoiceHistory(isSaveInDB, jsonQuery, displayText);
                                        // A result limited to one group skips the landing screen
                                        // and opens the full list for that group directly, with
                                        // the search message shown.
                                        refreshUI(Result.SUCCESS, null);
                                        //handling more clicked section
                                        onVoiceMoreClicked(type, jsonQuery, true, data);
                                    } else {
                                        // store successful voice search data in local DB
                                        saveVoiceHistory(isSaveInDB, jsonQuery, displayText);
                                        // Several groups show the voice landing fragment, titled
                                        // and back-stacked under the display text.
                                        voiceResultType = "TVOD";
                                        CommonUtils.setLaunchFromValue("VSearchTitles");
                                        TrackingHelper.trackHydraSearchSuccess("Voice", displayText, voiceResultType);
                                        HydraAnalytics.getInstance().logHydraSearchSuccessVoice("Voice", displayText, voiceResultType, displayText,
                                                VoiceSearchManager.getVoiceSessionId(), intent, entitiesArray,
                                                VoiceSearchCommand.getVoiceFinalTime());
                                        refreshUI(Result.SUCCESS, null);
                                        mVoiceSearchLandingFragment = new VoiceSearchLandingFragment(displayText,
                                                data, jsonQuery);
                                        addFragment(mVoiceSearchLandingFragment, R.id.search_container,
                                                true, displayText);
                                        logMsg = "Voice search success. query : ";
                                        MsvLog.d(TAG, logMsg + displayText);
                                        MsvLog.prodLogging(TAG, "S#: VS success.");
                                    }
                                    // Runs after every VoiceSearchModel branch, so the empty
                                    // branch's own removal is repeated harmlessly.
                                    searchHandler.removeMessages(10);
                                    //handling voice search Success
                                } else if (null != response && response instanceof SearchModel) {
                                    // A voice request can be answered with a partial-style
                                    // SearchModel. It is routed like doPartialKeywordSearch, but
                                    // with voice analytics and the server's final search text.
                                    final SearchModel search = (SearchModel) response;
                                    if (null != search.getGroups()) {
                                        if (SearchUtils.isEmpty(response)) {
                                            searchHandler.removeMessages(10);
                                            refreshUI(Result.FAIL, null);
                                            logMsg = "Voice Search Success but Response is empty. ";
                                            MsvLog.d(TAG, logMsg + displayText);
                                            MsvLog.prodLogging(TAG, "S#: VS response empty");
                                            TrackingHelper.trackHydraSearchFailure("Voice", displayText, logMsg);
                                        } else {
                                            // store successful voice search data in local DB
                                            saveVoiceHistory(isSaveInDB, jsonQuery, displayText);
                                            // Both strings fall back to the spoken display text.
                                            // They differ only when the response carries its own
                                            // final values.
                                            String finalSearchKeyword = "";
                                            String finalSearchPhrase = "";
                                            final Groups data = search.getGroups();
                                            // finalsearchmessage is URL-decoded into the landing
                                            // title. For example, "star%20wars" or "star+wars"
                                            // becomes "star wars". An empty value, or an
                                            // UnsupportedEncodingException, falls back to the
                                            // display text.
                                            if(!TextUtils.isEmpty(search.getFinalsearchmessage())){
                                                try {
                                                    finalSearchPhrase = URLDecoder.decode(
                                                            search.getFinalsearchmessage(), "UTF-8");
                                                } catch (final UnsupportedEncodingException e) {
                                                    finalSearchPhrase = displayText;
                                                }
                                            }else{
                                                finalSearchPhrase = displayText;
                                            }
                                            // finalsearchphrase is decoded the same way into the
                                            // keyword, which becomes the landing fragment's
                                            // keyword and its back-stack name.
                                            if(!TextUtils.isEmpty(search.getFinalsearchphrase())){
                                                try {
                                                    finalSearchKeyword = URLDecoder.decode(search.getFinalsearchphrase(), "UTF-8");
                                                } catch (final UnsupportedEncodingException e) {
                                                    finalSearchKeyword = displayText;
                                                }
                                            }else{
                                                finalSearchKeyword = displayText;
                                            }
                                            logMsg = "Voice :Partial Search success for : ";
                                            MsvLog.d(TAG, logMsg + displayText);
                                            MsvLog.prodLogging(TAG, "S#: VS success. UIP:" + displayText);
                                            // Pending searchHandler messages with code 10 are
                                            // dropped before tracking and navigation.
                                            searchHandler.removeMessages(10);
                                            TrackingHelper.trackHydraSearchSuccess("Voice", displayText, "TCP");
                                            HydraAnalytics.getInstance().logHydraSearchSuccessVoice("Voice", displayText, "TCP", displayText,
                                                    VoiceSearchManager.getVoiceSessionId(), intent, entitiesArray,
                                                    VoiceSearchCommand.getVoiceFinalTime());
                                            //handling single call
                                            if (SearchUtils.isSinglePeople(data)) {
                                                // A lone person opens that person's detail screen
                                                // and the activity finishes with no direct-launch
                                                // check, as in the text partial flow.
                                                SearchUtils.launchAssetDetailFromPeople(data.getPeople().get(0),
                                                        GlobalSearchActivity.this);
                                                finish();
                                            } else if (SearchUtils.isSingleType(data)) {
                                                refreshUI(Result.SUCCESS, null);
                                                final SearchENUM sType = SearchUtils.getPartialType();
                                                // The single-group path keys the "more" list on the
                                                // spoken display text, not on the decoded keyword.
                                                sType.setKeyword(displayText);
                                                onMoreClicked(sType, true, data);
                                            } else {
                                                // The landing fragment is titled with the decoded
                                                // phrase and marked as voice-originated with the
                                                // decoded keyword. Its back-stack entry is named
                                                // with that keyword, so back navigation restores the
                                                // keyword as the title.
                                                mPartialSearchLandingFragment = new PartialSearchLandingFragment(finalSearchPhrase, data, true, finalSearchKeyword);
                                                refreshUI(Result.SUCCESS, null);
                                                addFragment(mPartialSearchLandingFragment, R.id.search_container,
                                                        true, finalSearchKeyword);
                                            }
                                        }
                                    }
                                } else {
                                    // A response that is neither model type is treated as a
                                    // failure.
                                    searchHandler.removeMessages(10);
                                    refreshUI(Result.FAIL, null);
                                    logMsg = "Voice search success  but Response is not as expected. ";
                                    MsvLog.d(TAG, logMsg + displayText);
                                    MsvLog.prodLogging(TAG, "S#: VS failure:" + logMsg);
                                    TrackingHelper.trackHydraSearchFailure("Voice", displayText, logMsg);
                                }
                            }

                            @Override
                            public void onSearchFail(final Object in, final Command command) {
                                if (null != mVoiceProgressLayout) {
                                    mVoiceProgressLayout.setVisibility(View.GONE);
                                }
                                logMsg = "Voice search failure for : ";
                                MsvLog.d(TAG, logMsg + displayText);
                                // As in the other flows, the failure fragment appears only for
                                // Exception payloads. Analytics also gets the voice session id and
                                // the intent type and entities parsed above.
                                if (in instanceof Exception) {
                                    final Exception exception = (Exception) in;
                                    MsvLog.prodLogging(TAG, "S#: VS failure:" + exception.getMessage());
                                    TrackingHelper.trackHydraSearchFailure("Voice", displayText, exception.getMessage());
                                    HydraAnalytics.getInstance().logHydraSearchFailureVoice(exception, "Voice", displayText,
                                            VoiceSearchManager.getVoiceSessionId(), intent, entitiesArray,
                                            VoiceSearchCommand.getVoiceFinalTime());
                                    refreshUI(Result.FAIL, exception);
                                }
                            }

                        });
            }
        } catch (final ParseException | JsonParseException | IllegalStateException
                | UnsupportedOperationException | NullPointerException e) {
            // Parse failures are only printed. No progress or failure fragment is added, and the
            // voice progress layout keeps whatever visibility the caller gave it.
            e.printStackTrace();
        }
    }

    private void saveVoiceHistory(final boolean isSaveInDB, final String jsonQuery, final String displayText) {
        // Stores the raw JSON request with its display text in the voice search table. Every
        // non-empty voice result calls this before navigating, and only when saving was requested.
        if(isSaveInDB){
            final MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();
            dbAccess.insertDataInVoiceSearchTable(jsonQuery, displayText);
        }
    }

    /**
     * Method to handle Single title Voice search flow.
     */
    private void launchVoiceTitleAsset(String displayText, VoiceSearchModel data) {
        // The flag is set before any branch runs, which keeps doVoiceSearch from finishing even
        // when this method opens a detail screen directly.
        setIsDirectLaunch(true);
        // The static isTitleVod flag of the landing fragment decides whether the lone title is
        // read from the VOD list or the linear list. The first entry of that list is used.
        if (VoiceSearchLandingFragment.isTitleVod()) {
            CommonUtils.setLaunchFromValue("VSearchVodTitle");
            onVodTitleClick(displayText, data.getVodtitles().get(0));
        } else {
            CommonUtils.setLaunchFromValue("VSearchLinearTitle");
            final Lineartitle lineartitle = data.getLineartitles().get(0);
            // A linear title with both a detail id and an id type needs a list lookup through
            // onLinearTitleClick. isMore is false because the progress fragment is still showing.
            // A folded title opens the unfolding fragment. Any other title opens its detail
            // screen, and the progress fragment is removed on return.
            if (lineartitle.getDetailid() != null && lineartitle.getIdtype() != null) {
                onLinearTitleClick(displayText, lineartitle, false);
            } else if (SearchUtils.isFoldedTitle(lineartitle)) {
                launchUnfoldingFragment(displayText, lineartitle);
            } else {
                SearchUtils.launchAssetDetailFromLinearTitle(lineartitle, GlobalSearchActivity.this, 0);
                mShouldRemoveProgress = true;
            }
        }
    }

    /**
     * Method to start keyword search
     */
    private void doKeywordSearch(final Channel channel, final String query, final SearchENUM type,
                                 final boolean isSaveInDB, final Suggest suggest) {

        MsvLog.d(TAG, "NS:: doKeywordSearch for : query:" + query + ", Type: " + type);
        // An empty query sends nothing. The in-progress flag is set only when a request is
        // actually sent, so back presses cancel only real requests.
        if (!TextUtils.isEmpty(query)) {
            mIsKeywordSearchInProgress = true;
            refreshUI(Result.SEARCHING, null);
            // The channel, which may be null, and the save flag are handed to the manager as well.
            // History saving for keyword results happens in the success callback below.
            SearchBaseManager.getInstance(getApplicationContext()).getKeywordSearchResult(channel,
                    suggest, type, query, isSaveInDB, new SearchResponseImpl() {
                        @Override
                        public void onSearchSuccess(final Object response, final Command command) {
                            if (null != mVoiceProgressLayout) {
                                mVoiceProgressLayout.setVisibility(View.GONE);
                            }
                            String keywordLandingType = null;
                            // Cleared on both callbacks, so a back press after the response no
                            // longer tries to cancel the request.
                            mIsKeywordSearchInProgress = false;
                            // KeywordSearchModel responses are checked in order: empty, single
                            // asset, single group, then several groups.
                            if (null != response && response instanceof KeywordSearchModel) {
                                logMsg = "Keyword search success for ";
                                final KeywordSearchModel data = (KeywordSearchModel) response;
                                if (SearchUtils.isEmpty(response)) {
                                    searchHandler.removeMessages(10);
                                    refreshUI(Result.FAIL, null);
                                    logMsg = "Keyword Search Success but Response is empty. ";
                                    MsvLog.d(TAG, logMsg + query);
                                    MsvLog.prodLogging(TAG, "S#: KW-API-error:" + logMsg);
                                    TrackingHelper.trackHydraSearchFailure("Text", query, logMsg);
                                } else if (SearchUtils.isSingleAsset(type, response)) {
                                    //Launching Detail view from keyword search in case of Person.
                                    switch (SearchUtils.getKeywordType()) {
                                        // SearchUtils.getKeywordType returns the kind of the lone
                                        // asset. A person opens the person detail directly and
                                        // marks the progress fragment for removal on return. A
                                        // title or team goes through launchKeywordTitleAsset.
                                        case KEYWORD_PEOPLE:
                                            CommonUtils.setLaunchFromValue("SearchPF");
                                            SearchUtils.launchAssetDetailFromPeople(data.getPeople().get(0),
                                                    GlobalSearchActivity.this);
                                            keywordLandingType = "PD";
                                            mShouldRemoveProgress = true;
                                            break;
                                        case KEYWORD_TITLE:
                                        case KEYWORD_TEAM:
                                            launchKeywordTitleAsset(query, data);
                                            keywordLandingType = "AD";
                                            break;
                                        default:
                                            break;
                                    }
                                    // Tracking uses the code "PD" or "AD", or null when the
                                    // keyword type matched neither case.
                                    TrackingHelper.trackHydraSearchSuccess("Text", query, keywordLandingType);
                                    HydraAnalytics.getInstance().logHydraSearchSuccessText("Text", query, keywordLandingType, query,
                                            type.getDisplayType(), KeywordGenericSearchCommand.getFinalTextTime());
                                    if(null!= mSearchFailureFragment){
                                        removeFragment(mSearchFailureFragment);
                                    }
                                    // launchKeywordTitleAsset always sets the direct-launch flag,
                                    // so only the person case can finish the activity here.
                                    if(!mIsDirectLaunch){
                                        finish();
                                    }
                                } else if (SearchUtils.isSingleType(response)) {
                                    refreshUI(Result.SUCCESS, null);
                                    // The keyword enum constant gets the query as its keyword
                                    // before onKeywordMoreClicked reads it for the fragment title
                                    // and tracking.
                                    SearchUtils.getKeywordType().setKeyword(query);
                                    onKeywordMoreClicked(SearchUtils.getKeywordType(), true, data);
                                } else {
                                    // Several groups show the keyword landing fragment, titled and
                                    // back-stacked under the query.
                                    keywordLandingType = "TVOD";
                                    CommonUtils.setLaunchFromValue("SearchTitles");
                                    refreshUI(Result.SUCCESS, null);
                                    mKeywordSearchLandingFragment = new KeywordSearchLandingFragment(query, data);
                                    addFragment(mKeywordSearchLandingFragment, R.id.search_container,
                                            true, query);
                                    TrackingHelper.trackHydraSearchSuccess("Text", query, keywordLandingType);
                                    HydraAnalytics.getInstance().logHydraSearchSuccessText("Text", query, keywordLandingType, query,
                                            type.getDisplayType(), KeywordGenericSearchCommand.getFinalTextTime());
                                    MsvLog.d(TAG, logMsg + query);
                                }
                                // Runs for every KeywordSearchModel response, the empty one
                                // included.
                                searchHandler.removeMessages(10);
                                // The Suggest is saved whenever saving was requested and the
                                // response had the keyword model type, including the empty case.
                                if (isSaveInDB) {
                                    SearchBaseManager.getInstance(getApplicationContext()).saveSearchInStorage(suggest);
                                }
                                MsvLog.prodLogging(TAG, "S#: Search success");
                            } else {
                                // A response of any other type is treated as a failure.
                                logMsg = "Keyword search success but Response is not as expected ";
                                searchHandler.removeMessages(10);
                                TrackingHelper.trackHydraSearchFailure("Text", query, logMsg);
                                refreshUI(Result.FAIL, null);
                                MsvLog.d(TAG, logMsg + query);
                                MsvLog.prodLogging(TAG, "S#: KW-API-error:" + logMsg);
                            }
                        }

                        @Override
                        public void onSearchFail(final Object response, final Command command) {
                            if (null != mVoiceProgressLayout) {
                                mVoiceProgressLayout.setVisibility(View.GONE);
                            }
                            logMsg = "Keyword search failure for : ";
                            MsvLog.d(TAG, logMsg + query);
                            mIsKeywordSearchInProgress = false;
                            // The failure fragment appears only for Exception payloads. Any other
                            // payload is only logged, and the progress fragment stays.
                            if (response instanceof Exception) {
                                final Exception exception = (Exception) response;
                                MsvLog.prodLogging(TAG, "S#: KW-API-error:" + exception.getMessage());
                                TrackingHelper.trackHydraSearchFailure("Text", query, exception.getMessage());
                                HydraAnalytics.getInstance().logHydraSearchFailureText(exception, "Text", query,
                                        type.getDisplayType(), KeywordGenericSearchCommand.getFinalTextTime());
                                refreshUI(Result.FAIL, exception);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Method to handle Single title Keyword search flow.
     */
    private void launchKeywordTitleAsset(String query, KeywordSearchModel data) {
        setIsDirectLaunch(true);
        // Mirrors launchVoiceTitleAsset but uses the keyword landing fragment's isTitleVod flag
        // and the non-voice launch-from values.
        if (KeywordSearchLandingFragment.isTitleVod()) {
            CommonUtils.setLaunchFromValue("SearchVodTitle");
            onVodTitleClick(query, data.getVodtitles().get(0));
        } else {
            CommonUtils.setLaunchFromValue("SearchLinearTitle");
            final Lineartitle lineartitle = data.getLineartitles().get(0);
            if (lineartitle.getDetailid() != null && lineartitle.getIdtype() != null) {
                onLinearTitleClick(query, lineartitle, false);
            } else if (SearchUtils.isFoldedTitle(lineartitle)) {
                launchUnfoldingFragment(query, lineartitle);
            } else {
                SearchUtils.launchAssetDetailFromLinearTitle(lineartitle, GlobalSearchActivity.this, 0);
                mShouldRemoveProgress = true;
            }
        }
    }

    /**
     * Only logs the call.
     */
    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    /**
     * Method to show offline message and move to download section if the user
     * wants otherwise dialog goes off.
     */
    @Override
    public void airplaneModeEnabled() {
        MsvLog.d(TAG, "airplaneModeEnabled()");
        // The offline state is recorded even while hidden. The dialog is built only while the
        // activity is visible and no offline dialog is already marked as shown.
        mIsOfflineMsgDialogVisible = true;
        if (mIsActivityVisible) {
            if(!mIsOfflineModeAlertDialogShown) {
                showOfflineMessageDialog();
            }
        }
    }

    /**
     * Method is called when airplane mode is disabled and current activity
     * can continue to work in network mode.
     */
    @Override
    public void airplaneModeDisabled() {
        MsvLog.d(TAG, "airplaneModeDisabled()");
        // The dialog is dismissed only while the activity is visible. If connectivity returns
        // while hidden, an open dialog keeps its shown state.
        this.mIsOfflineMsgDialogVisible = false;
        if(this.mIsActivityVisible) {
            if(this.mOfflineModeAlertDialog != null
                    && this.mIsOfflineModeAlertDialogShown) {
                this.mOfflineModeAlertDialog.dismiss();
                this.mIsOfflineModeAlertDialogShown = false;
            }
        }
    }

    /**
     * To send results to base search bar getting auto-suggestion results.
     */
    @Override
    public void autoSuggestionResponseCallback(final String query,
                                               final AutoSearchModel autoSearch) {
        super.autoSuggestionResponseCallback(query, autoSearch);
    }

    /**
     * The activity-level search callbacks only log. Every request in this class passes its own
     * anonymous SearchResponseImpl instead.
     */
    @Override
    public void onSearchSuccess(final Object in, final Command command) {
        MsvLog.i(TAG, "onSearchSuccess");
    }

    @Override
    public void onSearchFail(final Object in, final Command command) {
        MsvLog.i(TAG, "onSearchFail");
    }

    /**
     * Method to add fragments on new segments.
     *
     * @param fragment          - Instance for fragment class to be added.
     * @param placeHolderId     - Place holder id for the fragment.
     * @param backStackRequired - Boolean to be added in back stack or not.
     * @param titleString       - Title of Fragment.
     */
    private void addFragment(final Fragment fragment,
                             final int placeHolderId, final boolean backStackRequired, final String titleString) {
        MsvLog.d(TAG, "add fragment for " + fragment);
        // Nothing is added while the activity is hidden, so a response that arrives after onPause
        // changes no fragments. Without this check, commit() could run after the state was saved,
        // and it throws IllegalStateException then.
        if (mIsActivityVisible) {
            MsvLog.i(TAG, "NS:: addFragment called.................for fragment " + fragment);
            // The title is set before the transaction runs, even for fragments added without a
            // back-stack entry such as the progress screen.
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            setTitle(titleString);
            // Fragments are added, not replaced, so earlier results stay under the new one in the
            // same container. The back-stack entry is named with the title, which onBackPressed
            // reads to restore the title after a pop. Only back-stacked adds raise the count.
            if (backStackRequired) {
                transaction.add(placeHolderId, fragment);
                transaction.addToBackStack(titleString);
                mBackStackFragmentCount++;
            } else {
                transaction.add(placeHolderId, fragment);
            }
            transaction.commit();
            // Runs the transaction at once, so findFragmentById in onBackPressed and later
            // removals already see the new fragment.
            mFragmentManager.executePendingTransactions();
            mSearchResultContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        MsvLog.v(this.getClass().getSimpleName(), "onSaveInstanceState():: "
                + this.getClass().getName());
    }

    /**
     * Method to remove fragments on some conditions i.e Back Button Clicks and Voice results
     * and New search results in case of switching between Partial and keyword search.
     *
     * @param fragment - Fragment class instance to be removed.
     */
    private void removeFragment(final Fragment fragment) {
        // Removal does not change mBackStackFragmentCount or the back stack. It takes the fragment
        // out of the container and is used for the progress and failure screens and by
        // removeAllFragments.
        MsvLog.i(TAG, "NS:: removeFragment called.................fragment " + fragment);
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        // Unlike addFragment, removal is allowed after the state is saved, so onStart and late
        // callbacks can clear the progress screen without an exception.
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Method to handle view more click response for Partial Search Flow.
     *
     * @param type              - Type of Partial Search request.
     * @param doSearchMsgReq    - Boolean to do search message required or not.
     * @param partialModelData  - Model Data (suggestion list model) to be shown.
     */
    @Override
    public void onMoreClicked(final SearchENUM type, final boolean doSearchMsgReq,
                              final Groups partialModelData) {
        // The model is passed in the fragment arguments. The partial manager's page state is reset
        // before the fragment is chosen, so paging for the new list starts fresh.
        final PartialSearchManager mPartialSearchManager = PartialSearchManager.getInstance();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("partial_data_model", partialModelData);
        mPartialSearchManager.resetPageCount();
        switch (type) {
            case PARTIAL_TITLE:
                mSearchMoreTitleFragment = new SearchMoreTitleFragment(type.getKeyword());
                mSearchMoreTitleFragment.setArguments(bundle);
                addFragment(mSearchMoreTitleFragment, R.id.search_container, true, type.getKeyword());
                // With no model, the fragment is still shown, but the manager keeps its reset page
                // count and its previous search enum.
                if (null != partialModelData) {
                    mPartialSearchManager.setPageCount(partialModelData.getTottitles());
                    mPartialSearchManager.setSearchEnum(SearchENUM.PARTIAL_TITLE);
                }
                break;
            case PARTIAL_CHANNEL:
                mSearchMoreChannelFragment = new SearchMoreChannelFragment(type.getKeyword());
                mSearchMoreChannelFragment.setArguments(bundle);
                addFragment(mSearchMoreChannelFragment, R.id.search_container, true, type.getKeyword());
                if (null != partialModelData) {
                    mPartialSearchManager.setPageCount(partialModelData.getTotchannels());
                    mPartialSearchManager.setSearchEnum(SearchENUM.PARTIAL_CHANNEL);
                }
                break;
            case PARTIAL_PEOPLE:
                // Only the people list receives the search-message flag. The title and channel
                // lists are built from the keyword alone.
                mSearchMorePeopleFragment = new SearchMorePeopleFragment(type.getKeyword(), doSearchMsgReq);
                mSearchMorePeopleFragment.setArguments(bundle);
                addFragment(mSearchMorePeopleFragment, R.id.search_container, true, type.getKeyword());
                if (null != partialModelData) {
                    mPartialSearchManager.setPageCount(partialModelData.getTotpeoples());
                    mPartialSearchManager.setSearchEnum(SearchENUM.PARTIAL_PEOPLE);
                }
                break;
            // Any type other than the three partial "more" types only resets the page count and
            // adds no fragment.
            default:
                break;
        }
    }

    @Override
    public void onKeywordMoreClicked(final SearchENUM type, final boolean isSearchMsgRequired,
                                     final KeywordSearchModel keywordSearchModel) {
        // Shows the full list for one keyword group. Unlike onMoreClicked, it also sets a
        // launch-from value and sends success tracking for every call, including the default case
        // with a null result type.
        final KeywordSearchManager mKeywordSearchManager = KeywordSearchManager.getInstance();
        final Bundle bundle = new Bundle();
        String keywordLandingType = null;
        // The keyword model travels in the fragment arguments, and the manager's page state is
        // reset before the new list is set up.
        bundle.putSerializable("keyword_model", keywordSearchModel);
        mKeywordSearchManager.resetPageCount();
        switch (type) {
            case KEYWORD_CHANNEL:
                mKeywordSearchMoreChannelFragment = new KeywordSearchMoreChannelFragment(type.getKeyword(), isSearchMsgRequired);
                mKeywordSearchMoreChannelFragment.setArguments(bundle);
                addFragment(mKeywordSearchMoreChannelFragment, R.id.search_container, true, type.getKeyword());
                keywordLandingType = "CG";
                CommonUtils.setLaunchFromValue("SearchChannels");
                if (null != keywordSearchModel) {
                    mKeywordSearchManager.setPageCount(keywordSearchModel.getTotchannels());
                    mKeywordSearchManager.setSearchEnum(type);
                }
                break;
            case KEYWORD_PEOPLE:
                mKeywordSearchMorePeopleFragment = new KeywordSearchMorePeopleFragment(type.getKeyword(), isSearchMsgRequired);
                mKeywordSearchMorePeopleFragment.setArguments(bundle);
                addFragment(mKeywordSearchMorePeopleFragment, R.id.search_container, true, type.getKeyword());
                keywordLandingType = "PG";
                CommonUtils.setLaunchFromValue("SearchPeople");
                if (null != keywordSearchModel) {
                    mKeywordSearchManager.setPageCount(keywordSearchModel.getTotpeoples());
                    mKeywordSearchManager.setSearchEnum(type);
                }
                break;
            case KEYWORD_TITLE:
            case KEYWORD_TEAM:
                // Team results reuse the title list fragment. The manager's enum is set to
                // KEYWORD_TITLE for both title and team results.
                mKeywordSearchMoreTitleFragment = new KeywordSearchMoreTitleFragment(type.getKeyword(),
                        KeywordSearchLandingFragment.isTitleVod(), isSearchMsgRequired);
                mKeywordSearchMoreTitleFragment.setArguments(bundle);
                addFragment(mKeywordSearchMoreTitleFragment, R.id.search_container, true, type.getKeyword());
                if(KeywordSearchLandingFragment.isTitleVod()){
                    keywordLandingType = "ODG";
                }else{
                    keywordLandingType = "TVG";
                }
                CommonUtils.setLaunchFromValue(KeywordSearchLandingFragment.isTitleVod() ?
                        "SearchVodTitle" : "SearchLinearTitle");
                // The page count comes from the VOD or the linear total, following the same
                // isTitleVod flag that chose the fragment's mode.
                if (null != keywordSearchModel) {
                    mKeywordSearchManager.setPageCount(KeywordSearchLandingFragment.isTitleVod()
                            ? keywordSearchModel.getTotvodcnt() : keywordSearchModel.getTotlinearcnt());
                    mKeywordSearchManager.setSearchEnum(SearchENUM.KEYWORD_TITLE);
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every type. Taps on "more" from the landing fragment are
        // therefore tracked as text search successes too.
        TrackingHelper.trackHydraSearchSuccess("Text", type.getKeyword(), keywordLandingType);
        HydraAnalytics.getInstance().logHydraSearchSuccessText("Text", type.getKeyword(), keywordLandingType, type.getKeyword(),
                type.getDisplayType(), KeywordGenericSearchCommand.getFinalTextTime());
    }

    @Override
    public void onLinearTitleClick(final String keyword, final Lineartitle lineartitle, boolean isMore) {

        // A linear title with a detail id and id type is resolved with a list request built from
        // its season number, episode number, id type and detail id. A folded title opens the
        // unfolding fragment, and any other title opens its detail screen.
        if (lineartitle.getDetailid() != null && lineartitle.getIdtype() != null) {
            // A progress screen is added only for taps from a list. The single-asset flows pass
            // false because their progress fragment is still attached.
            if(isMore) {
                refreshUI(Result.SEARCHING, null);
            }
            // The list response arrives as a KeywordSearchModel whose list items are linear
            // titles.
            SearchBaseManager.getInstance(getApplicationContext()).getListResult(lineartitle.getReqseasonno(),
                    lineartitle.getReqepisodenum(), lineartitle.getIdtype(),
                    SearchENUM.LIST_KEYWORD_LINEAR, lineartitle.getDetailid(), new SearchResponseImpl() {
                        @Override
                        public void onSearchSuccess(final Object response, final Command command) {
                            if (null != response && response instanceof KeywordSearchModel) {
                                logMsg = "Keyword search success for ";
                                final KeywordSearchModel data = (KeywordSearchModel) response;
                                if (SearchUtils.isEmpty(data)) {
                                    searchHandler.removeMessages(10);
                                    refreshUI(Result.FAIL, null);
                                    logMsg = "Keyword Search Success but Response is empty. ";
                                    MsvLog.prodLogging(TAG, "S#: KW-API-error:" + logMsg);
                                } else if (data.getListitemcnt() > 1) {
                                    // More than one item opens the list fragment. Exactly one item
                                    // is either unfolded or opened directly, depending on whether
                                    // it is folded.
                                    launchLinearListFragment(keyword, data.getListitems());
                                } else if (data.getListitemcnt() == 1) {
                                    // A one-item list opens the item's detail screen unless the
                                    // item is folded, in which case the unfolding fragment is
                                    // shown.
                                    if (!SearchUtils.isFoldedTitle(data.getListitems().get(0))) {
                                        // The progress screen is removed before the detail screen
                                        // opens, so this path does not need mShouldRemoveProgress.
                                        refreshUI(Result.SUCCESS, null);
                                        SearchUtils.launchAssetDetailFromLinearTitle(data.getListitems().get(0),
                                                GlobalSearchActivity.this, 0);
                                    } else {
                                        launchUnfoldingFragment(keyword, data.getListitems().get(0));
                                    }
                                }
                                searchHandler.removeMessages(10);
                                MsvLog.prodLogging(TAG, "S#: Search success");
                            } else {
                                logMsg = "Keyword search success but Response is not as expected ";
                                searchHandler.removeMessages(10);
                                refreshUI(Result.FAIL, null);
                                MsvLog.prodLogging(TAG, "S#: KW-API-error:" + logMsg);
                            }

                        }

                        @Override
                        public void onSearchFail(final Object response, final Command command) {
                            // Every failure payload here is shown through the failure fragment,
                            // which replaces any progress screen.
                            final Exception exception = (Exception) response;
                            refreshUI(Result.FAIL, exception);
                        }
                    });
        } else if (SearchUtils.isFoldedTitle(lineartitle)) {
            // A folded title without ids skips the network request and opens the unfolding
            // fragment directly.
            launchUnfoldingFragment(keyword, lineartitle);
        } else {
            // A plain title opens its detail screen at position 0, and the progress fragment is
            // marked for removal when the user returns.
            SearchUtils.launchAssetDetailFromLinearTitle(lineartitle, GlobalSearchActivity.this, 0);
            mShouldRemoveProgress = true;
        }
    }

    /**
     * Method to handle click on Vod Titles, either it will launch Asset detail
     * or the Vod List Fragment for folded titles.
     *
     * @param keyword - String keyword to be shown in title.
     * @param vodTitle - Vod title object to be shown.
     */
    @Override
    public void onVodTitleClick(final String keyword, final Vodtitle vodTitle) {
        // A folded VOD title opens a VodListFragment back-stacked under the keyword. Any other VOD
        // title opens its detail screen at position 0, with the progress fragment removed on
        // return.
        if (SearchUtils.isFoldedTitle(vodTitle)) {
            mVodListFragment = new VodListFragment(keyword, vodTitle);
            addFragment(mVodListFragment, R.id.search_container, true, keyword);
        } else {
            SearchUtils.launchAssetDetailFromVodTitle(vodTitle, GlobalSearchActivity.this,0);
            mShouldRemoveProgress = true;
        }
    }

    /**
     * Method to handle view more click response for Voice Search Flow.
     *
     * @param type             - Type of Voice Search request.
     * @param isSearchMsgReq   - Boolean to do search message required or not.
     * @param voiceSearchModel - Model Data to be shown.
     */
    @Override
    public void onVoiceMoreClicked(final SearchENUM type, final String jsonQuery,
                                   boolean isSearchMsgReq, final VoiceSearchModel voiceSearchModel) {
        final VoiceResultSearchManager mVoiceResultSearchManager = VoiceResultSearchManager.getInstance();
        final JsonParser parser = new JsonParser();
        // The request JSON is parsed again only to pass its intent type and entities to analytics.
        // This parse has no try block around it.
        final JsonObject jsonObject = parser.parse(jsonQuery).getAsJsonObject();
        final String intent = jsonObject.get(SearchConstants.TYPE).getAsString();
        final String entitiesArray = jsonObject.get(SearchConstants.ENTITIES).toString();
        String queryText = "";
        // The query text is the current activity title. An empty title turns off the search
        // message, so the fragment gets both an empty query and a false flag. For example, the
        // title "jazz" gives the query text "jazz" with the caller's flag kept.
        if (TextUtils.isEmpty(getTitle())) {
            isSearchMsgReq = false;
        } else {
            queryText = getTitle().toString();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(SearchConstants.VOICE_DATA_MODEL, voiceSearchModel);
        String voiceResultType = null;
        mVoiceResultSearchManager.resetPageCount();
        // The voice type string picks the title list or the people list. Any other value adds no
        // fragment, but it is still tracked with a null result type.
        if ("VoiceTitle".equalsIgnoreCase(SearchUtils.getVoiceType())) {
            mVoiceSearchMoreTitleFragment = new VoiceSearchMoreTitleFragment(queryText, jsonQuery,
                    VoiceSearchLandingFragment.isTitleVod(), isSearchMsgReq);
            mVoiceSearchMoreTitleFragment.setArguments(bundle);
            addFragment(mVoiceSearchMoreTitleFragment, R.id.search_container, true, queryText);
            if (VoiceSearchLandingFragment.isTitleVod()) {
                voiceResultType = "ODG";
            } else {
                voiceResultType = "TVG";
            }
            CommonUtils.setLaunchFromValue(VoiceSearchLandingFragment.isTitleVod() ?
                    "VSearchVodTitle" : "VSearchLinearTitle");
            if (null != voiceSearchModel) {
                // The page count comes from the VOD or linear total, following isTitleVod, and is
                // stored with the raw JSON request for the list's later pages.
                mVoiceResultSearchManager.setPageCount(VoiceSearchLandingFragment.isTitleVod()
                        ? voiceSearchModel.getTotvodcnt() : voiceSearchModel.getTotlinearcnt(), jsonQuery);
            }
        } else if ("VoicePeople".equalsIgnoreCase(SearchUtils.getVoiceType())) {
            // People results get the same query, JSON and search-message flag as the title list,
            // without the VOD flag.
            mVoiceSearchMorePeopleFragment = new VoiceSearchMorePeopleFragment(queryText, jsonQuery, isSearchMsgReq);
            mVoiceSearchMorePeopleFragment.setArguments(bundle);
            addFragment(mVoiceSearchMorePeopleFragment, R.id.search_container, true, queryText);
            voiceResultType = "PG";
            CommonUtils.setLaunchFromValue("VSearchPeople");
            if (null != voiceSearchModel) {
                mVoiceResultSearchManager.setPageCount(voiceSearchModel.getTotpeoples(), jsonQuery);
            }
        }
        // Tracking and analytics run for each call, including taps on "more" from the voice
        // landing fragment.
        TrackingHelper.trackHydraSearchSuccess("Voice", queryText, voiceResultType);
        HydraAnalytics.getInstance().logHydraSearchSuccessVoice("Voice", queryText, voiceResultType, queryText,
                VoiceSearchManager.getVoiceSessionId(), intent, entitiesArray,
                VoiceSearchCommand.getVoiceFinalTime());
        MsvLog.prodLogging(TAG, "S#: VS success.");
    }


    /**
     * Method to handle do keyword title search from keyword more title search.
     *
     * @param queryString - title string to be searched.
     * @param searchEnumType type of keyword search view more data.
     * @param saveSearchInDB boolean to be shown in db or not.
     * @param suggestData model data to save in recently searched table
     */
    @Override
    public void doKeywordTitleSearch(final String queryString,
                                     final SearchENUM searchEnumType,
                                     final boolean saveSearchInDB,
                                     final Suggest suggestData) {
        // Records the new query and sends it through doMySearch, so the given enum decides between
        // the partial and keyword flows.
        searchQuery = queryString;
        doMySearch(null, searchQuery, searchEnumType, saveSearchInDB, suggestData);
    }

    /**
     * Method to launch linear List Fragment on Single title with multiple results.
     *
     * @param keyword - keyword to be shown in title.
     * @param listItems - List items to be shown in List Fragment.
     */
    private void launchLinearListFragment(final String keyword, final List<Lineartitle> listItems) {
        // Removes the progress fragment before showing the list of linear items back-stacked under
        // the keyword.
        refreshUI(Result.SUCCESS, null);
        mLinearListFragment = new LinearListFragment(keyword, listItems);
        addFragment(mLinearListFragment, R.id.search_container, true, keyword);
        // Setting the direct-launch flag stops the single-asset callbacks from finishing the
        // activity and discarding this list.
        setIsDirectLaunch(true);
    }

    /**
     * Method to launch Linear Unfolding Fragment on Single title with one Folded results
     * i.e Episodic Linear Title.
     *
     * @param keyword - keyword to be shown in title.
     */
    private void launchUnfoldingFragment(final String keyword, final Lineartitle lineartitle) {
        refreshUI(Result.SUCCESS, null);
        String titleString = null;
        // The fragment's title prefers the episode title and falls back to the main title. For
        // example, an episode "Pilot" of "Show" is titled "Pilot", and that name is also the
        // back-stack entry back navigation reads.
        if (!TextUtils.isEmpty(lineartitle.getEpisodettl())) {
            titleString = lineartitle.getEpisodettl();
        } else {
            titleString = lineartitle.getTitle();
        }
        // The unfolding fragment receives the search keyword and the title, while the action bar
        // shows the episode or main title.
        mLinearUnfoldingFragment = new LinearUnfoldingFragment(keyword, lineartitle);
        addFragment(mLinearUnfoldingFragment, R.id.search_container, true, titleString);
        setIsDirectLaunch(true);
    }

    /**
     * Method to launch Vod Unfolding fragment for a single Vod title.
     *
     * @param keyword - Keyword to be shown in title of fragment.
     * @param vodtitle - Model instance to get Title from result.
     */
    private void launchUnfoldingFragment(final String keyword, final Vodtitle vodtitle) {
        refreshUI(Result.SUCCESS, null);
        // The VOD version titles the fragment and its back-stack entry with the search keyword and
        // sets the direct-launch flag.
        mVodUnfoldingFragment = new VodUnfoldingFragment(keyword, vodtitle);
        addFragment(mVodUnfoldingFragment, R.id.search_container, true, keyword);
        setIsDirectLaunch(true);
    }

    /**
     * Method to be called when user clicks a non-playable channel result; runs a search for it.
     *
     * @param channel - Channel instance to get required data.
     */
    @Override
    public void onNonPlayableChannelClick(final Channel channel, final String query,
                                          final SearchENUM type,
                                          final boolean isSaveInDB, final Suggest suggest) {
        // The channel matters only for keyword types. doKeywordSearch hands it to the manager,
        // while the partial flow ignores it.
        doMySearch(channel, query, type, isSaveInDB, suggest);
    }

    /**
     * Method to Handle linear title item clicked on List Fragment Now a Linear title
     * instance will be passed to the launch Unfolding Fragment to show multiple results.
     *
     * @param keyword - Keyword to be shown in title of fragment.
     * @param listItem - Model instance to get multiple Episode Titles from result.
     */
    @Override
    public void onLinearListItemClick(final String keyword, final Lineartitle listItem) {
        // A tapped list item opens the unfolding fragment for that item, titled by its episode or
        // main title.
        launchUnfoldingFragment(keyword, listItem);
    }

    /**
     * Method to handle Single Vod Title click in List Fragment; launches the asset detail.
     *
     * @param keyword - Keyword String of the search.
     * @param item - Vodtitle item to be shown.
     * @param position - position of selected item.
     */
    @Override
    public void onVodListItemClick(String keyword, Vodtitle item, int position) {
        // Opens the VOD detail screen and passes the tapped position along with the item.
        SearchUtils.launchAssetDetailFromVodTitle(item, GlobalSearchActivity.this,position);
    }

    /**
     * Method is used to show progressBar.
     */
    private void refreshUISearch() {
        // A failure fragment from an earlier attempt is removed first, so the progress screen is
        // not hidden under it.
        if (null != mSearchFailureFragment) {
            removeFragment(mSearchFailureFragment);
        }
        // The progress fragment is created once and reused for later searches in the same
        // activity.
        if (null == mSearchProgressFragment) {
            mSearchProgressFragment = new SearchProgressFragment();
        }
        // Added without a back-stack entry, so the progress screen does not raise
        // mBackStackFragmentCount and is never a target for back presses.
        addFragment(mSearchProgressFragment, R.id.search_container, false, searchQuery);
        MsvLog.d(TAG, "..................searching fragment................");
    }

    /**
     * Refresh UI orderly for Searching, Fail , Success, Searching fragment.
     *
     * @param status - current search state.
     * @param error  - if failed goes here.
     */
    private void refreshUI(final Result status, final Exception error) {
        // Errors are logged even while the activity is hidden. The fragment changes that follow
        // happen only while it is visible.
        if (null != error) {
            MsvLog.e(TAG, error);
        }
        // A response that arrives while the activity is hidden changes nothing on screen. Any
        // progress screen then stays until onStart removes it, which happens only when
        // mShouldRemoveProgress was set.
        if (mIsActivityVisible) {
            switch (status) {
                case SEARCHING:
                    refreshUISearch();
                    break;
                case SUCCESS:
                    refreshUISuccess();
                    break;
                case FAIL:
                    refreshUIFail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handling REFRESHUI_SUCCESS case just removing failure and progress fragments.
     */
    private void refreshUISuccess() {
        // Success only clears the failure and progress screens. Each caller adds its own result
        // fragment afterwards.
        if (null != mSearchFailureFragment) {
            removeFragment(mSearchFailureFragment);
        }
        if (null != mSearchProgressFragment) {
            removeFragment(mSearchProgressFragment);
        }
    }

    /**
     * Handling REFRESHUI_FAIL case removing progress bar and show fail fragment.
     */
    private void refreshUIFail() {
        // The progress screen is removed before the failure screen is added. Otherwise the failure
        // screen would sit on top of a still-attached spinner.
        if (null != mSearchProgressFragment) {
            removeFragment(mSearchProgressFragment);
        }
        // A new failure fragment is created each time and back-stacked under the query, so it
        // counts as a page that one back press removes. The field holds only the most recent one.
        mSearchFailureFragment = new SearchFailureFragment(searchQuery);
        addFragment(mSearchFailureFragment, R.id.search_container, true, searchQuery);
    }

    public void removeAllFragments() {
        MsvLog.d(TAG, "remove all fragments called");
        if (null != mSearchFailureFragment) {
            removeFragment(mSearchFailureFragment);
        }
        if (null != mSearchProgressFragment) {
            removeFragment(mSearchProgressFragment);
        }
        // Resetting the direct-launch flag and the count here means the next search's single-asset
        // result can finish the activity again.
        mIsDirectLaunch = false;
        mBackStackFragmentCount = 0;
        // Each fragment field is removed if set. The references are kept, so later clean-ups
        // remove the same instances again.
        if (null != mPartialSearchLandingFragment) {
            removeFragment(mPartialSearchLandingFragment);
        }
        if (null != mKeywordSearchLandingFragment) {
            removeFragment(mKeywordSearchLandingFragment);
        }
        if (null != mKeywordSearchMoreChannelFragment) {
            removeFragment(mKeywordSearchMoreChannelFragment);
        }
        if (null != mKeywordSearchMorePeopleFragment) {
            removeFragment(mKeywordSearchMorePeopleFragment);
        }
        if (null != mKeywordSearchMoreTitleFragment) {
            removeFragment(mKeywordSearchMoreTitleFragment);
        }
        if (null != mSearchMoreChannelFragment) {
            removeFragment(mSearchMoreChannelFragment);
        }
        if (null != mSearchMorePeopleFragment) {
            removeFragment(mSearchMorePeopleFragment);
        }
        if (null != mSearchMoreTitleFragment) {
            removeFragment(mSearchMoreTitleFragment);
        }
        if (null != mVoiceSearchLandingFragment) {
            removeFragment(mVoiceSearchLandingFragment);
        }
        if (null != mVoiceSearchMorePeopleFragment) {
            removeFragment(mVoiceSearchMorePeopleFragment);
        }
        if (null != mVoiceSearchMoreTitleFragment) {
            removeFragment(mVoiceSearchMoreTitleFragment);
        }
        if(null!= mLinearUnfoldingFragment) {
            removeFragment(mLinearUnfoldingFragment);
        }
        if(null!= mVodUnfoldingFragment) {
            removeFragment(mVodUnfoldingFragment);
        }
        if(null!= mLinearListFragment) {
            removeFragment(mLinearListFragment);
        }
        if(null != mVodListFragment) {
            removeFragment(mVodListFragment);
        }
    }

    @Override
    public void onBackPressed() {
        //Handling Scenarios for back press here.
        final int count = mFragmentManager.getBackStackEntryCount();
        // A pending keyword request is cancelled and the back press continues to pop the current
        // page. With no request pending, an expanded search view is only collapsed and the back
        // press stops there.
        if(mIsKeywordSearchInProgress) {
            SearchBaseManager.getInstance(getApplicationContext()).cancelKeywordSearch();
            mIsKeywordSearchInProgress = false;
            mSearchResultContainerLayout.setVisibility(View.VISIBLE);
        }else if (!searchView.isIconified()) {
            // Collapsing the search view uses up this back press, so no fragment is popped and the
            // activity stays open.
            searchView.onActionViewCollapsed();
            return;
        }
        // The top fragment in the container decides whether this back press counts as leaving a
        // result or failure page.
        final Fragment fragment = mFragmentManager.findFragmentById(R.id.search_container);
         // Only result, list, unfolding and failure fragments are counted. A progress fragment on
         // top does not lower the count.
         if (fragment instanceof PartialSearchLandingFragment
                || fragment instanceof KeywordSearchLandingFragment
                || fragment instanceof VoiceSearchLandingFragment
                || fragment instanceof SearchMoreChannelFragment
                || fragment instanceof SearchMoreTitleFragment
                || fragment instanceof SearchMorePeopleFragment
                || fragment instanceof KeywordSearchMorePeopleFragment
                || fragment instanceof KeywordSearchMoreChannelFragment
                || fragment instanceof KeywordSearchMoreTitleFragment
                || fragment instanceof VoiceSearchMorePeopleFragment
                || fragment instanceof VoiceSearchMoreTitleFragment
                || fragment instanceof LinearUnfoldingFragment
                || fragment instanceof VodUnfoldingFragment
                || fragment instanceof SearchFailureFragment
                || fragment instanceof LinearListFragment
                || fragment instanceof VodListFragment){
                // Keeps the activity's own count in step with the back-stack entry that
                // super.onBackPressed is about to pop.
                mBackStackFragmentCount--;
            searchView.onActionViewCollapsed();
        // When pages remain, the title comes from the entry under the one being popped. For
        // example, with a landing page and a "more" page on the stack (count 2), popping the
        // "more" page reads entry 0, the landing title. When count is 1 or less, the index is
        // negative, the exception is logged, and the title is cleared.
        if (mBackStackFragmentCount > 0) {
            String title = null;
            try {
                title = mFragmentManager.getBackStackEntryAt((count - 2)).getName();
            } catch (final Exception e) {
                MsvLog.e(TAG, e);
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                setTitle("");
            }
        }
    }
        // When the count drops to zero or below, the activity finishes instead of popping, so the
        // user never lands on an empty container.
        if (mBackStackFragmentCount <= 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clearing the visibility flag makes any callback that arrives after destruction skip
            // refreshUI and addFragment.
            mIsDirectLaunch = false;
            mIsActivityVisible = false;
            if (null != mSearchResultContainerLayout) {
                mSearchResultContainerLayout = null;
            }
            if (null != mFragmentManager) {
                mFragmentManager = null;
            }
            // A dialog still showing is dismissed so its window is not leaked when the activity is
            // destroyed.
            if (null != mOfflineModeAlertDialog) {
                if (mOfflineModeAlertDialog.isShowing()) {
                    mOfflineModeAlertDialog.dismiss();
                }
                mOfflineModeAlertDialog = null;
            }
            if(null!=mVoiceProgressLayout){
                mVoiceProgressLayout = null;
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This methods displays the offline message to the user when the device is in flight mode.
     */
    private void showOfflineMessageDialog() {
        // Builds a non-cancelable offline dialog with two actions: retry connectivity, or switch
        // to offline browsing of downloaded content.
        final FiOSAlertDialog.Builder alert = new FiOSAlertDialog.
                Builder(GlobalSearchActivity.this);
        alert.setMessage(getResources().getString(R.string.NO_NETWORK));
        alert.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Retry checks the connection again. While still offline, the current dialog is
                // dismissed and a new one is built and shown. Otherwise it is only dismissed.
                if(!CommonUtils.isConnectedToInternet()) {
                    mOfflineModeAlertDialog.dismiss();
                    showOfflineMessageDialog();
                }
                else {
                    mOfflineModeAlertDialog.dismiss();
                }
            }
        });
        // The library action turns on offline browse mode and broadcasts close requests to the
        // home and product-detail screens, each with a FINISH extra. It then opens the
        // downloaded-content screen.
        alert.setNegativeButton(getString(R.string.go_to_my_library),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        CommonUtils.setBrowseOfflineMode(true);
                        final Intent homeActivityIntent = new Intent(
                                "CLOSEHOMEACTIVITY");
                        homeActivityIntent.putExtra("FINISH", true);
                        GlobalSearchActivity.this.sendBroadcast(homeActivityIntent);

                        final Intent productDetailsActivityIntent = new Intent(
                                "CLOSEPRODUCTDETAILSACTIVITY");
                        productDetailsActivityIntent.putExtra("FINISH", true);
                        GlobalSearchActivity.this.sendBroadcast(productDetailsActivityIntent);

                        //launch download screen...
                        ActivityUtils
                                .launchDownloadedDataActivity(GlobalSearchActivity.this);
                    }
                }
        );
        mOfflineModeAlertDialog = alert.create();
        // Cancel is turned off, so the dialog closes only through one of its two buttons or
        // airplaneModeDisabled.
        mOfflineModeAlertDialog.setCancelable(false);
        mOfflineModeAlertDialog.show();
        mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
        // Set only after show(), so airplaneModeEnabled does not stack a second dialog. It is
        // cleared only in airplaneModeDisabled.
        mIsOfflineModeAlertDialogShown = true;
    }

    /**
     * The three screen states refreshUI switches on: progress, result, or failure.
     */
    private enum Result {
        SEARCHING, SUCCESS, FAIL
    }

}
