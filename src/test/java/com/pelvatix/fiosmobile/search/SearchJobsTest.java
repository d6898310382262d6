/*
 * Exercises the home screen's search box against the backend stub. Before each test a recent
 * search "harbor" is saved, then the home screen is built and its SearchView is taken from the
 * toolbar menu. The type helper sets the query without submitting it and waits for a given row.
 * The rows helper reads the suggestion adapter's cursor as "text (kind)" strings. The tests cover
 * recent searches versus backend suggestions, and clearing the history through its confirmation
 * dialog.
 */
package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.adapters.SuggestionsCursorAdapter;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.managers.SearchBaseManager;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's search box: suggestions from the backend stand-in as the user types, the recent
 * searches before that, and Clear History.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @Rule
    public final SearchBackend backend = new SearchBackend();
    private HomeActivity home;
    private SearchView searchView;

    /**
     * The recent search is saved before home() builds the screen, so the store already holds it
     * when the box first asks for suggestions.
     */
    @Before
    public void searchBox() throws Exception {
        Suggest earlier = new Suggest();
        earlier.setId("harbor");
        earlier.setText("harbor");
        // With this display type the row's kind reads "All", as the "harbor (All)" rows below
        // show.
        earlier.setDisptype(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
        earlier.setType(SearchENUM.PARTIAL_KEYWORD.getDisplayType());
        SearchBaseManager.getInstance(FiosTVApplication.getAppContext()).saveSearchInStorage(earlier);
        home = SearchBackend.home();
        // The search menu item's action view is the SearchView whose suggestions adapter the
        // helpers read.
        searchView = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
    }

    private SuggestionsCursorAdapter suggestions() {
        return (SuggestionsCursorAdapter) searchView.getSuggestionsAdapter();
    }

    /** The rows shown, each "text (kind)". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = suggestions().getCursor();
        // Stops when moveToPosition moves past the last row. A null cursor, as before any
        // suggestions load, gives an empty list.
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            // SUGGEST_COLUMN_INTENT_DATA carries the row's kind, which is shown in parentheses.
            rows.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " ("
                    + cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) + ")");
        }
        return rows;
    }

    /** Types the text, then waits until the rows hold the row given. */
    private void type(String text, String row) throws Exception {
        // Passing false sets the text without submitting it, so only the suggestions update and no
        // results screen starts.
        searchView.setQuery(text, false);
        // Each step waits for a row that only the new text can produce, so assertions never see
        // the previous text's cursor.
        Loopback.runUntil(() -> rows().contains(row));
    }

    @Test
    public void typedLettersBringSuggestionsFromTwoOn() throws Exception {
        // A single letter still shows the stored recent searches, and the adapter reports
        // recent-search mode.
        type("h", "harbor (All)");
        assertTrue(suggestions().isRecentSearches());

        // From "harb" the rows come from the backend: a header, the typed text as "All", then
        // titles, then the channel, in that order.
        type("harb", "Harbor 10 (Channel)");
        assertEquals("[Header (Header), harb (All), Harbor Patrol (Title), Harbor 10 Weather (Title), Harbor Lights (Title), "
                + "Harbor 10 (Channel)]", rows().toString());

        // A text with no match gives only the header and a message row.
        type("zzq", "No Search Result Found. (Message)");
        assertEquals("[Header (Header), No Search Result Found. (Message)]", rows().toString());
    }

    @Test
    public void clearHistoryEmptiesTheRecentSearches() throws Exception {
        // An empty query brings back the recent list, whose header row holds the Clear History
        // button.
        type("", "harbor (All)");
        assertTrue(suggestions().isRecentSearches());

        // getView(0) builds the header row outside the list, so its button can be clicked
        // directly.
        suggestions().getView(0, null, new FrameLayout(home)).findViewById(R.id.clear_history_btn).performClick();
        // The click opens a confirmation dialog, and nothing is cleared until its positive button
        // is pressed.
        Loopback.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Loopback.runUntil(() -> rows().isEmpty());

        // Clearing must also empty the stored recent suggestions, not just the shown rows.
        assertTrue(MSVDatabaseAccessLayer.getInstance().getRecentSuggestionsFromStorage().isEmpty());
    }
}
