package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.Suggest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the voice search screen hands the results screen once speech is understood (the speech
 * itself needs the native voice library, which the host lacks): the intent and entities go to the
 * voice search service, its titles and people show on the voice results page, and the phrase
 * joins the voice history.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceResultsTest {

    @Test
    public void understoodSpeechIsSearchedAndKept() throws Exception {
        String json = "{\"type\":\"title\",\"entities\":[{\"name\":\"Friends\"}]}";
        try (Loopback search = new Loopback(q -> !q.startsWith("/voice") ? null
                : "{\"statuscode\":0,\"tottitles\":2,\"totpeoples\":1,\"totchannels\":0,\"pplcnt\":1,\"channelcnt\":0,"
                + "\"totvodcnt\":2,\"vodtitlecnt\":2,\"totlinearcnt\":0,\"lineartitlecnt\":0,\"vodtitles\":["
                + "{\"title\":\"Friends\",\"contenttype\":\"TV\",\"lineupinfo\":[{\"assetid\":\"A1\",\"branding\":\"\"}]},"
                + "{\"title\":\"Friends With Money\",\"contenttype\":\"MOVIE\",\"lineupinfo\":[{\"assetid\":\"A2\",\"branding\":\"\"}]}],"
                + "\"people\":[{\"name\":\"Lisa Kudrow\",\"personid\":\"p1\"}]}")) {
            Loopback.bootstrap("search_search_voice_url", search.url() + "/voice");
            Suggest phrase = new Suggest();
            phrase.setId("watch friends");
            Intent understood = new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class)
                    .putExtra("clicked suggestion", phrase)
                    .putExtra("clicked suggestion_type", SearchENUM.SEARCH_VOICE)
                    .putExtra("voiceJson", json);

            GlobalSearchActivity results = Robolectric.buildActivity(GlobalSearchActivity.class, understood).setup().get();
            Loopback.runUntil(() -> results.getSupportFragmentManager().findFragmentById(R.id.search_container)
                    instanceof VoiceSearchLandingFragment);

            assertTrue(results.getSupportFragmentManager().findFragmentById(R.id.search_container)
                    instanceof VoiceSearchLandingFragment);
            assertTrue(search.requests.get(0), search.requests.get(0).contains("\"entities\""));
            assertTrue(MSVDatabaseAccessLayer.getInstance().checkIsVSRecentSuggestDataAlreadyInDBorNot("watch friends"));
        }
    }
}
