/*
 * Drives the voice search screen's history page without a backend. The test stores one voice
 * search, builds GlobalVoiceSearchActivity and idles the main looper so queued work runs. It then
 * checks that the pager shows the history page and that the list holds the stored phrase. Clicking
 * the row must start GlobalSearchActivity with the stored JSON, the SEARCH_VOICE type and the
 * phrase as the suggestion.
 */
package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice search screen's history page: a stored voice search is listed and replayed into the
 * search results screen. (Live speech needs the native voice library, which the host lacks.)
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceHistoryTest {

    @Test
    public void aStoredVoiceSearchIsListedAndReplayed() {
        String json = "{\"type\":\"title\",\"entities\":[{\"name\":\"Friends\"}]}";
        // The table row keeps the JSON and the spoken phrase apart: the list shows the phrase, and
        // replay passes the JSON on unchanged.
        MSVDatabaseAccessLayer.getInstance().insertDataInVoiceSearchTable(json, "watch friends");

        GlobalVoiceSearchActivity activity = Robolectric.buildActivity(GlobalVoiceSearchActivity.class).setup().get();
        // Runs the tasks queued during setup, including the pager move and the list load, before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        // With history present the pager sits on page 1, the history page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        ListView list = (ListView) activity.findViewById(R.id.list_recent);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("watch friends", ((TextView) row.findViewById(R.id.title)).getText().toString());

        list.performItemClick(row, 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), next.getComponent().getClassName());
        // The replayed Intent carries the stored JSON exactly as it was inserted.
        assertEquals(json, next.getStringExtra("voiceJson"));
        assertEquals(SearchENUM.SEARCH_VOICE, next.getSerializableExtra("clicked suggestion_type"));
        assertEquals("watch friends", ((Suggest) next.getSerializableExtra("clicked suggestion")).getId());
    }
}
