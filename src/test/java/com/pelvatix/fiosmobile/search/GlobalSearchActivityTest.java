package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.fragments.PartialSearchLandingFragment;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A query typed into the main screen's search box, as the SearchView sends it to the search results
 * screen: it shows the titles and people of the partial search service and keeps the query
 * among the recent searches.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void aTypedQueryShowsThePartialResultsAndBecomesARecentSearch() throws Exception {
        try (Loopback search = new Loopback(q -> q.startsWith("/partial") && q.contains("kw=friends&")
                ? "{\"statuscode\":0,\"groups\":{\"tottitles\":1,\"totpeoples\":1,\"totchannels\":0,\"titlecnt\":1,"
                + "\"channelcnt\":0,\"pplcnt\":1,\"titles\":[{\"title\":\"Friends\",\"contenttype\":\"TV\"}],"
                + "\"people\":[{\"name\":\"Lisa Kudrow\",\"personid\":\"p1\"}]}}"
                : "{\"statuscode\":1}")) {
            Loopback.bootstrap("search_search_partial_url", search.url() + "/partial?");
            Loopback.bootstrap("search_search_autosuggestion_url", search.url() + "/auto?");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
            // The search box's activity must exist (GlobalSearchActivity acts on its SearchView).
            final Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
            Loopback.runUntil(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);

            // What the SearchView sends its searchable activity on submit (Robolectric has no
            // searchable info to send it itself).
            Intent submitted = new Intent(Intent.ACTION_SEARCH).setClass(home, GlobalSearchActivity.class)
                    .putExtra(SearchManager.QUERY, "friends");
            GlobalSearchActivity results = Robolectric.buildActivity(GlobalSearchActivity.class, submitted).setup().get();
            Loopback.runUntil(() -> results.getSupportFragmentManager().findFragmentById(R.id.search_container)
                    instanceof PartialSearchLandingFragment);

            View landing = results.getSupportFragmentManager().findFragmentById(R.id.search_container).getView();
            RecyclerView titles = (RecyclerView) landing.findViewById(R.id.tsf_recycler_view);
            assertTrue(texts(titles), texts(titles).contains("Friends"));
            assertTrue(texts(landing.findViewById(R.id.spf_recycler_view)).contains("Lisa Kudrow"));
            assertEquals("friends", MSVDatabaseAccessLayer.getInstance().getRecentSuggestionsFromStorage().get(0).getId());
        }
    }
}
