package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A title searched directly by name, as a person's filmography and the "more like this" lists send
 * it: the backend stand-in's keyword search finds that one On Demand title, whose details screen
 * opens at once, and the search is not kept among the recent searches.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectSearchActivityTest {

    @Rule
    public final SearchBackend backend = new SearchBackend();

    @Test
    public void aSingleOnDemandTitleOpensItsDetails() throws Exception {
        Suggest suggest = new Suggest();
        suggest.setId("Paper Kites");
        suggest.setText("Paper Kites");
        suggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
        suggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
        suggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());
        Intent direct = new Intent(RuntimeEnvironment.getApplication(), DirectSearchActivity.class)
                .putExtra("clicked suggestion", suggest)
                .putExtra("clicked suggestion_type", SearchENUM.KEYWORD_TITLE)
                .putExtra("AddToHistory", false);
        // The screens before it are search screens too: their search box stands in the action bar.
        SearchBackend.home();

        DirectSearchActivity activity = Robolectric.buildActivity(DirectSearchActivity.class, direct).setup().get();
        Loopback.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("app://com.pelvatix.fiosmobile.mm/moviedetails/MOV1003", details.getDataString());
        assertEquals("PKIT0003", details.getStringExtra("paid"));
        for (Suggest recent : MSVDatabaseAccessLayer.getInstance().getRecentSuggestionsFromStorage()) {
            assertNotEquals("Paper Kites", recent.getId());
        }
    }
}
