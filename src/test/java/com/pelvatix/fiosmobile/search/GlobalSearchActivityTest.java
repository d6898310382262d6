/*
 * Runs the search results screen end to end against the backend stub that the SearchBackend rule
 * starts for each test. Most tests build the home screen, type a query into its search box and
 * take the Intent that the search key starts. They then build GlobalSearchActivity from that
 * Intent and wait until the expected fragment fills search_container. Assertions read the shown
 * views, the started activities and the recent-suggestion store. One test binds LinearListAdapter
 * directly, with no backend involved.
 */
package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.search.adapters.LinearListAdapter;
import com.pelvatix.fiosmobile.search.fragments.LinearUnfoldingFragment;
import com.pelvatix.fiosmobile.search.fragments.PartialSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.SearchFailureFragment;
import com.pelvatix.fiosmobile.search.models.Flags;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.activity.CastDetailActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A query typed into the main screen's search box goes, as the SearchView sends it, to the search
 * results screen, which shows what the backend stand-in's search finds by kind; a result opens
 * its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {
    /**
     * Starts the backend stub before each test and stops it after, and points the search settings
     * at the stub's port, so every query here reaches that stub.
     */
    @Rule
    public final SearchBackend backend = new SearchBackend();

    /**
     * Returns null until a fragment has been added to search_container, so the instanceof checks
     * in the waits stay false until one arrives.
     */
    private static Fragment shown(GlobalSearchActivity results) {
        return results.getSupportFragmentManager().findFragmentById(R.id.search_container);
    }

    /**
     * Types the query on a fresh home screen and builds the results screen from the Intent that
     * starts. It then waits until search_container holds a fragment of the given class, so callers
     * assert on finished results rather than on a loading state.
     */
    private static GlobalSearchActivity results(String query, Class<? extends Fragment> shows) throws Exception {
        Intent sent = SearchBackend.search(SearchBackend.home(), query);
        GlobalSearchActivity results = Robolectric.buildActivity(GlobalSearchActivity.class, sent).setup().get();
        Loopback.runUntil(() -> shows.isInstance(shown(results)));
        return results;
    }

    @Test
    public void aTypedQueryShowsTheGuidesProgrammesAndChannelsAndIsKept() throws Exception {
        // For "harbor" the results arrive as the partial-search landing page, whose view holds the
        // title, channel and people sections.
        View landing = shown(results("harbor", PartialSearchLandingFragment.class)).getView();

        // texts joins every TextView under the list, so one contains check covers whichever rows
        // show the two titles.
        String titles = SearchBackend.texts(landing.findViewById(R.id.tsf_recycler_view));
        assertTrue(titles, titles.contains("Harbor Patrol") && titles.contains("Harbor 10 Weather"));
        String channels = SearchBackend.texts(landing.findViewById(R.id.scf_recycler_view));
        assertTrue(channels, channels.contains("10"));
        // GONE rather than INVISIBLE, so the people section takes no space on this page.
        assertEquals(View.GONE, landing.findViewById(R.id.fragment_people).getVisibility());
        // Index 0 of the store is expected to hold the query just sent, so a kept query goes to
        // the front of the list.
        assertEquals("harbor", MSVDatabaseAccessLayer.getInstance().getRecentSuggestionsFromStorage().get(0).getId());
    }

    @Test
    public void aQueryThatMatchesNothingShowsTheNoResultsMessageAndIsNotKept() throws Exception {
        GlobalSearchActivity results = results("zzyzx", SearchFailureFragment.class);

        // The message quotes the query exactly as typed.
        assertEquals("No results for \"zzyzx\"", ((TextView) results.findViewById(R.id.new_search_error_title)).getText().toString());
        // Every stored recent is checked, so the failed query must appear nowhere in the store,
        // not just not first.
        for (Suggest recent : MSVDatabaseAccessLayer.getInstance().getRecentSuggestionsFromStorage()) {
            assertNotEquals("zzyzx", recent.getId());
        }
    }

    @Test
    public void anEmptyQueryIsNotSent() throws Exception {
        // Spaces alone start no activity, so getNextStartedActivity has nothing to return and
        // yields null.
        assertNull(SearchBackend.search(SearchBackend.home(), "   "));
    }

    @Test
    public void aProgrammeOpensItsShowingsAndAShowingItsDetails() throws Exception {
        GlobalSearchActivity results = results("harbor", PartialSearchLandingFragment.class);
        // findViewById returns the first match in the tree, so this clicks the image of the first
        // programme row.
        shown(results).getView().findViewById(R.id.tsf_recycler_view).findViewById(R.id.imgLayout).performClick();
        Loopback.runUntil(() -> shown(results) instanceof LinearUnfoldingFragment);
        // The tab not chosen shows neither its list nor its empty text.
        boolean hd = results.findViewById(R.id.tab_hd).isSelected();
        // Which tab opens selected is read at run time, so these checks hold whichever tab the
        // screen chooses.
        assertFalse(results.findViewById(hd ? R.id.all_recycle_view : R.id.hd_recycle_view).isShown());
        assertFalse(results.findViewById(hd ? R.id.all_txt_list_empty : R.id.txt_list_empty).isShown());

        // Tapping a showing starts TvListingDetailActivity and passes the Program under
        // "tvlisting_program".
        results.findViewById(R.id.linear_unfolding_data_layout).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TvListingDetailActivity.class.getName(), details.getComponent().getClassName());
        Program program = (Program) details.getSerializableExtra("tvlisting_program");
        assertEquals("Harbor Patrol", program.getProgName());
        assertEquals("1004", program.getFsid());
        // Both sides are in milliseconds, so the Program passed on must end after the current
        // time.
        assertTrue(program.getEndTime() > System.currentTimeMillis());
    }

    @Test
    public void aShowingWithoutAStartTimeIsListedWithoutItsTime() throws Exception {
        // Builds a title by hand with one showing whose Flags object is set but whose start time
        // is not, with no backend involved.
        Lineartitle title = new Lineartitle();
        title.setTitle("Harbor Patrol");
        LinearLineupInfo showing = new LinearLineupInfo();
        showing.setFlags(new Flags());
        title.setLineupinfo(Collections.singletonList(showing));
        LinearListAdapter adapter = new LinearListAdapter(SearchBackend.home(), Collections.singletonList(title), null);
        // Uses a bare FrameLayout as the parent and view type 0 to inflate a single row.
        LinearListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        // Binding must complete with the start time unset and still show the title.
        adapter.onBindViewHolder(row, 0);
        assertEquals("Harbor Patrol", row.mTitleTxtView.getText().toString());
    }

    @Test
    public void aPersonFoundAloneOpensTheirDetails() throws Exception {
        // "marsh" leads to CastDetailActivity rather than to a results page, and the results
        // screen finishes, so the wait is on isFinishing, not on a fragment.
        Intent sent = SearchBackend.search(SearchBackend.home(), "marsh");
        GlobalSearchActivity results = Robolectric.buildActivity(GlobalSearchActivity.class, sent).setup().get();
        Loopback.runUntil(results::isFinishing);

        Intent person = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CastDetailActivity.class.getName(), person.getComponent().getClassName());
        // The person is passed serialized under "cast selected", with "from search" set to true.
        assertEquals("PER100", ((CastNCrew) person.getSerializableExtra("cast selected")).getID());
        assertTrue(person.getBooleanExtra("from search", false));
    }
}
