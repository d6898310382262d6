package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A "more like this" title, searched directly as the details screens send it: the keyword search
 * service finds that one on-demand title, whose details screen opens at once, and the search is
 * not kept among the recent searches.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectSearchActivityTest {

    @Test
    public void aSingleOnDemandTitleOpensItsDetails() throws Exception {
        try (Loopback search = new Loopback(q -> !q.startsWith("/keyword") ? null
                : "{\"statuscode\":0,\"totchannels\":0,\"totpeoples\":0,\"tottitles\":1,\"pplcnt\":0,\"channelcnt\":0,"
                + "\"totvodcnt\":1,\"totlinearcnt\":0,\"vodtitlecnt\":1,\"lineartitlecnt\":0,\"totlistitems\":0,\"listitemcnt\":0,\"vodtitles\":[{\"title\":\"Jaws\","
                + "\"contenttype\":\"MOVIE\",\"lineupinfo\":[{\"assetid\":\"MOV55\",\"pid\":\"P5\",\"paid\":\"PA5\"}]}]}")) {
            Loopback.bootstrap("search_search_keyword_url", search.url() + "/keyword?");
            Suggest suggest = new Suggest();
            suggest.setId("Jaws");
            suggest.setText("Jaws");
            suggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
            suggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
            suggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());
            Intent direct = new Intent(RuntimeEnvironment.getApplication(), DirectSearchActivity.class)
                    .putExtra("clicked suggestion", suggest)
                    .putExtra("clicked suggestion_type", SearchENUM.KEYWORD_TITLE)
                    .putExtra("AddToHistory", false);

            // The screens before it are search screens too: their search box stands in the action bar.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
            Loopback.runUntil(() -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search) != null);
            while (shadowOf(home).getNextStartedActivity() != null) {
                // screens the start asked for (permissions)
            }

            DirectSearchActivity activity = Robolectric.buildActivity(DirectSearchActivity.class, direct).setup().get();
            Loopback.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals("app://com.pelvatix.fiosmobile.mm/moviedetails/MOV55", details.getDataString());
            assertEquals("PA5", details.getStringExtra("paid"));
            assertTrue(search.requests.get(0), search.requests.get(0).contains("kw=Jaws&"));
            assertTrue(search.requests.get(0).contains("stype=" + SearchENUM.KEYWORD_TITLE.getValue()));
            for (Suggest recent : MSVDatabaseAccessLayer.getInstance().getRecentSuggestionsFromStorage()) {
                assertNotEquals("Jaws", recent.getId());
            }
        }
    }
}
