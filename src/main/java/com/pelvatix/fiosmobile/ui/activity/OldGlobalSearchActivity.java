/*
 * Drives a search screen. Before a search it shows a dashboard of four tabbed fragments, and after
 * a search it shows a pager of result tabs. Typing three or more characters stores the query and
 * schedules a suggestion request on mSearchHandler two seconds later. A successful suggestion
 * command refills mSuggestionList and has uiHandler rebuild the SearchView's suggestion adapter
 * from a MatrixCursor whose row positions match list indexes. Submitting a query or clicking a
 * suggestion starts a search command. The search callback then builds one result fragment per
 * non-empty category and swaps the results layout from the progress bar to the pager.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetSearchSuggestionDataCommand;
import com.pelvatix.fiosmobile.command.impl.SearchDataCommand;
import com.pelvatix.fiosmobile.mm.msv.adapters.GlobalSearchAdapter;
import com.pelvatix.fiosmobile.mm.msv.adapters.GlobalSearchFragmentStatePagerAdapter;
import com.pelvatix.fiosmobile.mm.msv.adapters.SearchResultsPagerAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.SearchDataModel;
import com.pelvatix.fiosmobile.mm.msv.data.SearchSuggestionDataModel;
import com.pelvatix.fiosmobile.mm.msv.data.Suggestion;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.fragment.ChannelFragment;
import com.pelvatix.fiosmobile.ui.fragment.GlobalSearchFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnTVFragment;
import com.pelvatix.fiosmobile.ui.fragment.PeopleFragment;
import com.pelvatix.fiosmobile.ui.fragment.PopularOdDemandFragment;
import com.pelvatix.fiosmobile.ui.fragment.PopularOnTvFragment;
import com.pelvatix.fiosmobile.ui.fragment.RecentSearchesFragment;
import com.pelvatix.fiosmobile.ui.fragment.RecommendedDataFragment;
import com.pelvatix.fiosmobile.ui.fragment.TitlesFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;

/**
 * This is the Search Activity which contains all logic to perform search when
 * user initiated. Here default screen and paged data will be loaded.
 * 
 */

public class OldGlobalSearchActivity extends BaseActivity implements CommandListener {

    /** The View Pager reference for the search dashboard. */
    private ViewPager mViewPager;
    /**
     * Container for the result pager and progress bar; setSearchResultVisibility shows either this
     * or mSearchDashboardLayout, never both.
     */
    private RelativeLayout mSearchResultLayout;
    private RelativeLayout mSearchDashboardLayout;

    /** The search result View Pager reference. */
    private ViewPager mSearchResultViewPager;

    /** The search result ProgressBar reference. */
    private ProgressBar mSearchResultProgressBar;

    /** Current Context reference. */
    private Context mContext;
    /**
     * Action view of the search menu item, assigned in onCreateOptionsMenu; the listeners and
     * uiHandler use it, so they depend on the menu having been created.
     */
    private SearchView searchView;

    /**
     * The suggestions shown for the current query.
     */
    private ArrayList<Suggestion> mSuggestionList;

    /**
     * The adapter for the default and search screen.
     */
    private GlobalSearchAdapter mGlobalSearchadapter;

    /** The string typed into the search view. */
    private String mQuery = "";

    /**
     * Dashboard tabs built once in onCreate, in the order recommended, popular on TV, popular on
     * demand, recent searches.
     */
    private ArrayList<GlobalSearchFragment> searchDataFragments;
    private GlobalSearchFragmentStatePagerAdapter searchFragmentStatePagerAdapter;

    /**
     * Result tabs; onCommandSuccess replaces this list on every successful search with data.
     */
    private ArrayList<GlobalSearchFragment> searchResultsFragments = new ArrayList<GlobalSearchFragment>();

    private SearchResultsPagerAdapter searchResultPagerAdapter;

    /** Whether search results are available. */
    private boolean hasSearchResults;
    /**
     * Menu and item captured in onCreateOptionsMenu; menuItem is collapsed on submit, which in
     * turn triggers the collapse listener.
     */
    private Menu menu;
    private MenuItem menuItem;

    private SearchSuggestionDataModel searchSuggestionDataModel;
    private SearchDataModel searchDataModel;
    /**
     * Model from the latest suggestion response; onCommandSuccess reads the suggestion list out of
     * it.
     */
    private SearchSuggestionDataModel mSearchSuggestionDataModel;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.global_search_layout);
        mContext = this;
        searchDataFragments = new ArrayList<GlobalSearchFragment>();
        searchDataFragments.add(new RecommendedDataFragment("RECOMMENDED"));
        searchDataFragments.add(new PopularOnTvFragment("POPULAR ON TV"));
        searchDataFragments.add(new PopularOdDemandFragment("POPULAR ON DEMAND"));
        searchDataFragments.add(new RecentSearchesFragment("RECENT SEARCHES"));
        // The pager adapter gets the activity, the support fragment manager and the dashboard
        // list, and is attached to mViewPager below.
        searchFragmentStatePagerAdapter = new GlobalSearchFragmentStatePagerAdapter(this,
                getSupportFragmentManager(), searchDataFragments);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Tablets hide both pager title strips; other devices show them.
        if (AppUtils.isTabletDevice(this)) {
            findViewById(R.id.pager_title_strip).setVisibility(View.GONE);
            findViewById(R.id.search_pager_title_strip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pager_title_strip).setVisibility(View.VISIBLE);
            findViewById(R.id.search_pager_title_strip).setVisibility(View.VISIBLE);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(searchFragmentStatePagerAdapter);
        mSearchResultViewPager = (ViewPager) findViewById(R.id.search_pager);
        mSearchResultLayout = (RelativeLayout) findViewById(R.id.search_result_layout);
        mSearchDashboardLayout = (RelativeLayout) findViewById(R.id.search_dashboard_layout);
        mSearchResultProgressBar = (ProgressBar) findViewById(R.id.search_result_progressbar);

    }

    /**
     * With visible true the results layout replaces the dashboard, and isShowProgressBar picks the
     * spinner or the result pager inside it; with visible false the dashboard returns and the
     * inner views keep their state.
     */
    private void setSearchResultVisibility(boolean visible, boolean isShowProgressBar) {
        if (visible) {
            mSearchResultLayout.setVisibility(View.VISIBLE);
            mSearchDashboardLayout.setVisibility(View.GONE);
            if (isShowProgressBar) {
                mSearchResultProgressBar.setVisibility(View.VISIBLE);
                mSearchResultViewPager.setVisibility(View.GONE);
            } else {
                mSearchResultViewPager.setVisibility(View.VISIBLE);
                mSearchResultProgressBar.setVisibility(View.GONE);
            }

        } else {
            mSearchResultLayout.setVisibility(View.GONE);
            mSearchDashboardLayout.setVisibility(View.VISIBLE);
        }

    }

    public void initiateGetSearchSuggestionCall(int requestCode, String searchQuery) {

        // Suggestion request for searchQuery at the URL ApiConfig supplies; this activity is
        // passed as the listener, so the result arrives in onCommandSuccess or onCommandError.
        Command searchSuggestionCommand = new GetSearchSuggestionDataCommand(this,
                ApiConfig.getUrlForDetails(
                this, 12), searchQuery, requestCode,
                true, true, true, this);
        searchSuggestionCommand.execute();
    }

    public void initiateSearchCall(int requestCode, String term, String requestType) {
        // Shows the spinner until the command reports back; both onCommandSuccess and
        // onCommandError switch to the pager with setSearchResultVisibility(true, false).
        setSearchResultVisibility(true, true);
        Command searchCommand = new SearchDataCommand(this, ApiConfig.getUrlForDetails(this,
                13), term, requestCode, requestType, true, true,
                this);
        searchCommand.execute();
    }

    @Override
    public void onCommandSuccess(final Command command) {

        // Callbacks are told apart by command type; suggestion errors get no handling in
        // onCommandError.
        if (command instanceof GetSearchSuggestionDataCommand) {

            mSearchSuggestionDataModel = ((GetSearchSuggestionDataCommand) command)
                    .getSearchSuggestionData();

            if (null != mSearchSuggestionDataModel) {
                // The old list is emptied, then replaced by the list from the new model, so
                // mSuggestionList holds only the latest response.
                if (!mSuggestionList.isEmpty()) {
                    mSuggestionList.clear();
                }

                mSuggestionList = mSearchSuggestionDataModel.getSuggestionsList();
                // The typed query is inserted at index 0 with an empty type, so the first
                // suggestion row always repeats what the user typed. For example, "bat" with two
                // server results gives three rows: "bat", then the two results.
                Suggestion suggestion = new Suggestion();
                suggestion.setText(mQuery);
                suggestion.setType("");
                mSuggestionList.add(0, suggestion);
                // The adapter is rebuilt through uiHandler; the message number is not read there.
                uiHandler.sendEmptyMessage(0);
            }

        } else if (command instanceof SearchDataCommand) {
            // Switched before the null check, so a null model still hides the spinner and shows an
            // unchanged pager.
            setSearchResultVisibility(true, false);
            searchDataModel = ((SearchDataCommand) command).getSearchData();

            if (null != searchDataModel) {
                searchResultsFragments.clear();
                // The list and adapter are rebuilt from scratch for each response instead of being
                // updated in place.
                searchResultsFragments = null;
                searchResultPagerAdapter = null;
                searchResultsFragments = new ArrayList<GlobalSearchFragment>();

                // A tab is added only when its count is above zero, in the fixed order titles,
                // channels, people, on TV, on demand. For example, 5 titles, 0 channels and 2
                // people give two tabs, TITLES then PEOPLE.
                if (searchDataModel.getAvailtitlescount() > 0) {
                    searchResultsFragments.add(new TitlesFragment("TITLES", searchDataModel
                            .getSearchTitleContent()));
                }
                if (searchDataModel.getAvailchancount() > 0) {
                    searchResultsFragments.add(new ChannelFragment("CHANNELS", searchDataModel
                            .getSearchChannels()));
                }
                if (searchDataModel.getAvailpplcount() > 0) {
                    searchResultsFragments.add(new PeopleFragment("PEOPLE", searchDataModel
                            .getSearchPeoplesContent()));
                }
                // Live TV and VOD blocks can be null, so they are checked before their counts.
                if (null != searchDataModel.getLiveTvContent()
                        && searchDataModel.getLiveTvContent().getCount() > 0) {
                    searchResultsFragments.add(new OnTVFragment("ON TV", searchDataModel
                            .getLiveTvContent().getSearchLiveTvModels()));
                }
                if (null != searchDataModel.getVodContent()
                        && searchDataModel.getVodContent().getCount() > 0) {
                    searchResultsFragments.add(new OnDemandFragment("ON DEMAND", searchDataModel
                            .getVodContent().getSearchVodModels()));
                }
                searchResultPagerAdapter = new SearchResultsPagerAdapter(this,
                        getSupportFragmentManager(), searchResultsFragments);
                mSearchResultViewPager.setAdapter(searchResultPagerAdapter);
            }

        }
    }

    @Override
    public void onCommandError(final Command command, final Exception exception) {
        // Only search errors change the UI, and they leave the pager visible with whatever adapter
        // it had.
        if (command instanceof SearchDataCommand) {
            setSearchResultVisibility(true, false);
        }
    }

    /**
     * Builds a two-column cursor (_ID, text) with one row per suggestion, whose row i matches
     * mSuggestionList index i; getSuggestionObjectfromCursor relies on that match. Below API 11 it
     * returns null.
     */
    private Cursor loadSuggestionList() {
        MatrixCursor cursor = null;
        if (Build.VERSION.SDK_INT >= 11) {
            String[] columns = new String[] { BaseColumns._ID, "text" };
            Object[] temp = new Object[] { 0, "default" };
            cursor = new MatrixCursor(columns);

            // The activity manages the cursor's lifecycle.
            startManagingCursor(cursor);

            for (int i = 0; i < mSuggestionList.size(); i++) {
                temp[0] = i;
                // The text column holds the Suggestion object itself, not a string.
                temp[1] = mSuggestionList.get(i);
                cursor.addRow(temp);
            }
        }
        return cursor;
    }

    /** This method is to cleanup resources before handing over the control. */
    @Override
    public void cleanUpResources() {

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_global_search, menu);
        menuItem = menu.findItem(R.id.menu_search_id);

        // From Honeycomb on, the action view is read directly and given this activity's searchable
        // info; otherwise the compat helper fetches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            searchView = (SearchView) menu.findItem(R.id.menu_search_id).getActionView();
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        } else {
            searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        }

        // Each menu item with a non-null title gets that title passed through
        // CommonUtils.getEffraString.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String title = (item.getTitle() != null) ? item.getTitle().toString() : null;
            if (title != null) {
                item.setTitle(CommonUtils.getEffraString(title));
            }
        }
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The clicked position is resolved through the adapter's cursor back into
                // mSuggestionList, so the search uses the stored text and type, not the displayed
                // string.
                Suggestion suggestions = getSuggestionObjectfromCursor(position);
                searchView.setQuery(suggestions.getText(), false);
                AppUtils.hideKeyPad(OldGlobalSearchActivity.this);
                initiateSearchCall(0, suggestions.getText(), suggestions.getType());
                return true;
            }
        });

        // Returning true consumes the close, so the view's default close behaviour does not run.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });

        // Created here rather than in onCreate; the suggestion callback and cursor builder use it,
        // so they rely on the menu existing first.
        mSuggestionList = new ArrayList<Suggestion>();

        // Expands the search field as soon as the menu is built.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.tvlistings_search_hint));
        searchView.setOnQueryTextListener(queryTextListener);
        MenuItemCompat.setOnActionExpandListener(menuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        // Collapsing, including the collapse done on submit, resets mQuery to ""
                        // and schedules a suggestion request for that empty query.
                        processSearchResults("");
                        return true;
                    }
                });
        return true;
    }

    /**
     * Returns the suggestion at the cursor's position. The adapter's item at position must be a
     * Cursor, and the list must still hold that index.
     */
    private Suggestion getSuggestionObjectfromCursor(int position) {
        Cursor suggestionCursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);

        Suggestion suggestion = mSuggestionList.get(suggestionCursor.getPosition());

        return suggestion;

    }

    /**
     * Submit hides the keyboard, collapses the menu item and searches with an empty request type.
     * Text changes only trigger suggestions.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            AppUtils.hideKeyPad(OldGlobalSearchActivity.this);
            if (null != menuItem) {
                menuItem.collapseActionView();
            }
            initiateSearchCall(0, query, "");
            // Returning false leaves the SearchView's default submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String queryTyped) {
            boolean processed = false;
            // Queries shorter than three characters are ignored and reported as unhandled. "ab"
            // returns false with no request; "abc" schedules one.
            if (queryTyped.length() >= 3) {

                processSearchResults(queryTyped);

                processed = true;
            }

            return processed;
        }
    };

    /**
     * Every call queues its own message, and each one fires with whatever mQuery holds at that
     * moment, not the text that queued it.
     */
    private void processSearchResults(String query) {

        mQuery = query;
        hasSearchResults = false;

        // Fetch suggestions for the latest query after a short delay
        Message msg = Message.obtain();
        msg.what = 1;
        mSearchHandler.sendMessageDelayed(msg, 2000);

    }

    /**
     * Runs on the thread that created the activity and sends a suggestion request for the current
     * mQuery whenever a queued message arrives.
     */
    private Handler mSearchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            initiateGetSearchSuggestionCall(0, mQuery);

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {

        // The menu_search id is consumed with no action; all other ids go to the base class.
        case R.id.menu_search:
            isHandled = true;
            break;

        default:
            isHandled = super.onOptionsItemSelected(item);
            break;
        }
        return isHandled;

    }

    /**
     * Turns mSuggestionList into a cursor, reapplies the searchable info, and installs a new
     * GlobalSearchAdapter built from both the cursor and the list.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            Cursor cursor = loadSuggestionList();
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            mGlobalSearchadapter = new GlobalSearchAdapter(mContext, cursor, mSuggestionList);
            searchView.setSuggestionsAdapter(mGlobalSearchadapter);

            mGlobalSearchadapter.notifyDataSetChanged();

        };
    };

    @Override
    public boolean onSupportNavigateUp() {
        // The activity finishes before the default up handling runs, so up always closes this
        // screen.
        finish();
        return super.onSupportNavigateUp();
    }

}
