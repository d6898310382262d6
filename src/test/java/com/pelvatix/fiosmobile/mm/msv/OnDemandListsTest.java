/*
 * Robolectric tests that open the On Demand movies and TV shows pages through a deep link to
 * HomeActivity, with the fragment_name extra naming the page. Each page's on-demand service
 * address points at a local Loopback, which serves one category page of two titles and a
 * TopLevelMenu of genres and networks. The @Before step signs in, stores the main menu and clears
 * ExpandableMenuManager before any page opens. Each test then assigns service, through open or
 * directly, because the @After step closes it. Sort and filter tests call filterMenusStored before
 * open, so the page's options exist when their buttons are pressed.
 */
package com.pelvatix.fiosmobile.mm.msv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetFilterMenuListCmd;
import com.pelvatix.fiosmobile.command.impl.GetMainMenuListCmd;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvSeriesDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.FilterActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The On Demand movies and TV shows pages, as the menu's sub keys ODMOV and ODTVS open them: the
 * first page of the category comes from the on-demand service, a tapped title opens the
 * details screen that the app link names, and a chosen network asks the service for its titles.
 */
@RunWith(RobolectricTestRunner.class)
public class OnDemandListsTest {
    /**
     * The local on-demand service of the current test; its requests list records the queries in
     * the order they arrived, and tests compare against its size to find the queries a tap caused.
     */
    private Loopback service;
    private HomeActivity home;
    /**
     * A JSON fragment spliced after the Genre entry of TopLevelMenu; its leading comma joins it to
     * that array. An empty string leaves Genre as the only menu, and JUnit's new instance per test
     * keeps that change from reaching other tests.
     */
    private String networksMenu = ",{\"ID\":\"N\",\"Name\":\"Networks\",\"SubMenuItem\":[{\"ID\":\"2\",\"Name\":\"HBO\",\"FilterValue\":\"HBO\"}]}";

    @Before
    public void menuStored() throws Exception {
        Loopback.signIn();
        // A one-element array, because the anonymous listener cannot assign a local variable; only
        // the success callback sets it, so an error leaves the flag false.
        final boolean[] stored = new boolean[1];
        new GetMainMenuListCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
                stored[0] = true;
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
            }
        }).execute();
        Loopback.runUntil(() -> stored[0]);
        // Runs only after the menu command has succeeded, once runUntil sees the flag.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        service.close();
    }

    /**
     * Answers only queries containing "ContentType=" plus the given type, for example
     * "ContentType=MOVIES" for open("ODMOV", "MOVIES", ...). The answer is one category ALL with
     * two items: C1 (PID P1, PAID PA1, plus the caller's title and type fields) and C2 titled
     * Second. The method then opens the page named by key and returns its list once a row is laid
     * out.
     */
    private ListView open(String key, final String contentType, final String firstItem) throws Exception {
        service = new Loopback(q -> !q.contains("ContentType=" + contentType) ? null
                : "{\"ODAssets\":[{\"StatusCode\":\"0\",\"Category\":[{\"ID\":\"ALL\",\"Name\":\"All\",\"NoOfAssetsInFile\":\"2\","
                + "\"PageCnt\":\"1\",\"ContentItems\":[{\"ID\":\"C1\",\"PID\":\"P1\",\"PAID\":\"PA1\"," + firstItem + "},"
                + "{\"ID\":\"C2\",\"Title\":\"Second\"}]}]}],"
                + "\"TopLevelMenu\":[{\"ID\":\"G\",\"Name\":\"Genre\",\"SubMenuItem\":[{\"ID\":\"1\",\"Name\":\"Drama\",\"FilterValue\":\"ALL\"}]}"
                + networksMenu + "]}");
        // Written before the activity is built, so the page's first load is sent to this local
        // service.
        Loopback.bootstrap("vod_vod_mobility_service", service.url() + "/vod");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", key)).setup().get();
        final ListView list = (ListView) home.getCurrentFragment().getView().findViewById(R.id.ptr_listview);
        // Waiting for a child row as well as the adapter guarantees that getChildAt(0) is a real
        // row for the callers' clicks and text checks.
        Loopback.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Taps the first row; the details screen it asks for, as the package manager resolves it. */
    private Intent tapFirst(ListView list) {
        // Empties the queue of activities requested during startup, so the next one read after the
        // click is the details intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start asked for (permissions)
        }
        list.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        // The tap's intent is resolved through the package manager, and the resolved class is set
        // on it, so callers can compare getComponent() with an activity class.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(details, 0);
        return details.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    @Test
    public void moviesListTheCategoryPageAndOpenAMoviesDetails() throws Exception {
        ListView list = open("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\"");

        // Two items, matching the two ContentItems open serves.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Big Fish", ((TextView) list.getChildAt(0).findViewById(R.id.movie_name)).getText().toString());
        Intent details = tapFirst(list);
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details link ends with the tapped item's ID, C1; its PAID travels as the "paid"
        // extra.
        assertEquals("C1", details.getData().getLastPathSegment());
        assertEquals("PA1", details.getStringExtra("paid"));
        // The first query the service saw asks for page 1 of the category.
        assertTrue(service.requests.get(0).contains("PageNumber=1"));
    }

    @Test
    public void aMoviesMenuWithGenresButNoNetworksStillListsTheTitles() throws Exception {
        // Cleared before open, so the served TopLevelMenu holds only the Genre entry.
        networksMenu = "";
        ListView list = open("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\"");

        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tvShowsListTheCategoryPageAndOpenASeries() throws Exception {
        // SeriesID is added to the first item so the tap can lead to the series details screen.
        ListView list = open("ODTVS", "TVSHOWS", "\"Title\":\"Friends\",\"Type\":\"TVSHOWS\",\"SeriesID\":\"SER1\"");

        View row = list.getChildAt(0);
        assertEquals("Friends", ((TextView) row.findViewById(R.id.movie_name)).getText().toString());
        Intent details = tapFirst(list);
        assertEquals(TvSeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /** A movies page for which the service gives no category says so, and the app stays open. */
    @Test
    public void moviesWithoutACategoryGiveTheAppsMessage() throws Exception {
        // An empty ODAssets array, so no category and no titles reach the page.
        service = new Loopback(q -> q.contains("ContentType=MOVIES") ? "{\"ODAssets\":[]}" : null);
        Loopback.bootstrap("vod_vod_mobility_service", service.url() + "/vod");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "ODMOV")).setup().get();
        final TextView message = (TextView) home.getCurrentFragment().getView().findViewById(R.id.txt_list_empty);
        // Waits until the list's empty-state text becomes visible, which is where the page reports
        // the failure.
        Loopback.runUntil(() -> message.isShown());

        assertEquals(home.getString(R.string.err_could_not_retrieve_data), message.getText().toString());
    }

    /** Opened with no network, the TV shows page gives the app's message, with no next page's "Loading TV series..." under it. */
    @Test
    public void tvShowsOpenedOfflineSayTheNetworkIsNotAvailable() throws Exception {
        // Answers no query; it is still assigned so the @After step has a service to close.
        service = new Loopback(q -> null);
        Loopback.bootstrap("vod_vod_mobility_service", service.url() + "/vod");
        // The active network is removed before the activity is built, so the page starts offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "ODTVS")).setup().get();
        final View page = home.getCurrentFragment().getView();
        final TextView message = (TextView) page.findViewById(R.id.txt_list_empty);
        Loopback.runUntil(() -> message.isShown());

        assertEquals(home.getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE), message.getText().toString());
        assertFalse(page.findViewById(R.id.itemLoading).isShown());
    }

    @Test
    public void aChosenNetworkAsksForThatNetworksMovies() throws Exception {
        open("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\"");
        // Counting first means that index before of requests is the first query caused by the
        // network choice.
        int before = service.requests.size();

        home.findViewById(R.id.network).performClick();
        // The popup's content is the network list; its only row is HBO, from networksMenu.
        ListView networks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        Loopback.runUntil(() -> service.requests.size() > before);

        String filtered = service.requests.get(before);
        // The request is passed as the assertion message so a failure shows what was sent.
        assertTrue(filtered, filtered.startsWith("/vod/GetAssetsByFilterJson") && filtered.contains("Network|HBO"));
    }

    /** The filter and sort options of the pages, as the app stores them from its TopLevelMenu.json. */
    private void filterMenusStored() throws Exception {
        // The same one-element flag pattern as menuStored: only success sets it, and the test
        // waits on it.
        final boolean[] menus = new boolean[1];
        new GetFilterMenuListCmd(RuntimeEnvironment.getApplication(), new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
                menus[0] = true;
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
            }
        }).execute();
        Loopback.runUntil(() -> menus[0]);
    }

    @Test
    public void aChosenSortAsksForTheTitlesInThatOrder() throws Exception {
        filterMenusStored();
        open("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\"");
        int before = service.requests.size();

        home.findViewById(R.id.sort).performClick();
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The stored sort options put A-Z first; it is chosen by position, with no row view
        // passed.
        assertEquals("A-Z", sorts.getAdapter().getItem(0));
        sorts.performItemClick(null, 0, 0);
        Loopback.runUntil(() -> service.requests.size() > before);

        String sorted = service.requests.get(before);
        // A-Z is expected as ascending by title, given as the SortBy|Title and SortOrder|ASC
        // pairs.
        assertTrue(sorted, sorted.contains("SortBy|Title") && sorted.contains("SortOrder|ASC"));
    }

    @Test
    public void freeMoviesAndAStarRatingChosenInFilterAndSortAskForFreeTitlesWithAtLeastThoseStars() throws Exception {
        filterMenusStored();
        open("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\"");
        // Clears startup requests so the next started activity is the one the filter placeholder
        // asks for.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start asked for (permissions)
        }
        home.findViewById(R.id.filterPlaceHolder).performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        // Robolectric only records the started intent, so the filter screen is built by hand from
        // it.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked).setup().get();
        View ratings = filter.findViewById(R.id.rating_segment_control);
        // The third rating button; the query below is expected to carry StarRating|4.
        ratings.findViewById(R.id.buttonThreeTextView).performClick();
        filter.findViewById(R.id.format_segment_control).findViewById(R.id.buttonTwoTextView).performClick();
        filter.findViewById(R.id.apply_button).performClick();
        // Counted before the result is delivered, so index before of requests is the query that
        // result causes.
        int before = service.requests.size();
        // Hands the filter screen's result back to the page, as the system would when the filter
        // screen finishes.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        Loopback.runUntil(() -> service.requests.size() > before);

        String filtered = service.requests.get(before);
        assertTrue(filtered, filtered.startsWith("/vod/GetAssetsByFilterJson") && filtered.contains("StarRating|4")
                && filtered.contains("HDSD|Free"));
    }

    @Test
    public void aStarRatingAppliedInThePagesFilterPopupAsksForTitlesWithAtLeastThoseStars() throws Exception {
        filterMenusStored();
        open("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\"");
        int before = service.requests.size();

        home.findViewById(R.id.filter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // VIEW, All, Free movies, STAR RATINGS, All, 5, 4
        ((ListView) popup.findViewById(R.id.list_view)).performItemClick(null, 6, 0);
        popup.findViewById(R.id.btn_apply).performClick();
        Loopback.runUntil(() -> service.requests.size() > before);

        String filtered = service.requests.get(before);
        assertTrue(filtered, filtered.startsWith("/vod/GetAssetsByFilterJson") && filtered.contains("StarRating|4"));
    }

    @Test
    public void aSortChosenInFilterAndSortShowsOnTheMoviesPageOnceTheListComes() throws Exception {
        // The same helper serves both page types; only the page key and served item differ.
        assertEquals("A-Z", sortShownAfterFilterAndSort("ODMOV", "MOVIES", "\"Title\":\"Big Fish\",\"Type\":\"MOVIES\""));
    }

    @Test
    public void aSortChosenInFilterAndSortShowsOnTheTvShowsPageOnceTheListComes() throws Exception {
        assertEquals("A-Z", sortShownAfterFilterAndSort("ODTVS", "TVSHOWS", "\"Title\":\"Friends\",\"Type\":\"TVSHOWS\",\"SeriesID\":\"SER1\""));
    }

    /** Picks the first sort (A-Z) in Filter and Sort, applies it, and gives the page's Sort label once the list came. */
    private String sortShownAfterFilterAndSort(String key, String contentType, String firstItem) throws Exception {
        // Stores the filter menus, opens the page, picks the first sort in the Filter and Sort
        // screen, and returns its result to the page. After the new query, it waits a second time,
        // because the page's Sort label changes only once the re-sorted list has arrived.
        filterMenusStored();
        open(key, contentType, firstItem);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start asked for (permissions)
        }
        home.findViewById(R.id.filterPlaceHolder).performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked).setup().get();
        // Tapping the sort row shows the sort list in the filter screen; its first entry is then
        // chosen.
        filter.findViewById(R.id.sort_filter_layout).performClick();
        ((ListView) filter.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        filter.findViewById(R.id.apply_button).performClick();
        int before = service.requests.size();
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        Loopback.runUntil(() -> service.requests.size() > before);

        TextView sort = (TextView) home.findViewById(R.id.sort_text_view);
        // Waits for the label itself; the query having been sent does not yet mean the label has
        // changed.
        Loopback.runUntil(() -> "A-Z".equals(sort.getText().toString()));
        return sort.getText().toString();
    }
}
