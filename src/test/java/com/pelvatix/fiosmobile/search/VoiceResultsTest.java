/*
 * Runs the voice search paths against the backend stub that the SearchBackend rule provides. The
 * mic test follows the permission request until the voice library fails to load. The token test
 * sets an activation, asks VoiceSearchManager for a token and waits until the token changes. The
 * last two build GlobalSearchActivity from the Intent the voice screen would send, with and
 * without an intent type in its JSON, and check the results page and the voice history.
 */
package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Voice search against the backend stand-in: the mic runs up to where the voice SDK loads its
 * native library, which the host lacks; the voice token; and what the voice search screen hands
 * the results screen once speech is understood: the intent and entities go to the voice search
 * service, its titles and people show on the voice results page, and the phrase joins the voice
 * history.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceResultsTest {
    @Rule
    public final SearchBackend backend = new SearchBackend();

    @Test
    public void theMicAsksForTheMicrophoneThenStopsWhereTheVoiceLibraryLoads() throws Exception {
        HomeActivity home = SearchBackend.home();
        // With the search box expanded, this button starts voice input, which first asks for the
        // microphone.
        home.findViewById(R.id.search_close_btn).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);

        // Once the permission is granted, delivering the result goes straight on to load the voice
        // library. Its failure is thrown out of this call, so assertThrows can catch it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> home.onRequestPermissionsResult(
                ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED}));
        // The message names the native library that could not be loaded.
        assertTrue(stop.getMessage(), stop.getMessage().contains("VoiceSearchAndroid"));
    }

    @Test
    public void aVoiceTokenIsFetchedForTheActivatedAccount() throws Exception {
        // The token request uses the activated account, so an activation with an AID is set first.
        HydraActivation activation = new HydraActivation();
        activation.setAID("AID-48213");
        Blackboard.getInstance().setHydraActivation(activation);
        // The manager is a singleton and may still hold a token, so the wait is for a value that
        // differs from this one.
        String before = VoiceSearchManager.getInstance().getAuthToken();

        // The fetch runs in the background, so the wait below polls until the new token is stored.
        VoiceSearchManager.getInstance().getAuthTokenFromHydra();
        Loopback.runUntil(() -> VoiceSearchManager.getInstance().getAuthToken() != null
                && !VoiceSearchManager.getInstance().getAuthToken().equals(before));

        String token = VoiceSearchManager.getInstance().getAuthToken();
        // The token from the backend stub is 32 characters long. It must carry a future expiry
        // time and also be saved to preferences under VOICE_AUTH_TOKEN.
        assertEquals(32, token.length());
        assertTrue(VoiceSearchManager.getInstance().getTokenExpirationTime() > System.currentTimeMillis());
        assertEquals(token, FiosTVApplication.getInstance().getPrefManager().getStringPrefValue(SearchConstants.VOICE_AUTH_TOKEN));
    }

    @Test
    public void understoodSpeechIsSearchedAndKept() throws Exception {
        // regid matches the region the SearchBackend rule sets, and the entities give one title
        // and one person for the voice search service.
        String json = "{\"type\":\"title\",\"stype\":\"voice\",\"regid\":\"91629\",\"phrase\":\"harbor with marsh\","
                + "\"entities\":[{\"value\":\"harbor\",\"entity\":\"title\"},{\"value\":\"marsh\",\"entity\":\"person\"}]}";
        Suggest phrase = new Suggest();
        phrase.setId("harbor with marsh");
        // Builds the same extras the voice screen sends: the phrase as the suggestion id,
        // SEARCH_VOICE as its type, and the understood JSON.
        Intent understood = new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class)
                .putExtra("clicked suggestion", phrase)
                .putExtra("clicked suggestion_type", SearchENUM.SEARCH_VOICE)
                .putExtra("voiceJson", json);

        GlobalSearchActivity results = Robolectric.buildActivity(GlobalSearchActivity.class, understood).setup().get();
        Loopback.runUntil(() -> results.getSupportFragmentManager().findFragmentById(R.id.search_container)
                instanceof VoiceSearchLandingFragment);

        String shown = SearchBackend.texts(results.findViewById(R.id.search_container));
        // Both the title and the person from the service must appear in the results container's
        // text.
        assertTrue(shown, shown.contains("Harbor Patrol") && shown.contains("Ada Marsh"));
        // The phrase is stored in the voice history once the search has run.
        assertTrue(MSVDatabaseAccessLayer.getInstance().checkIsVSRecentSuggestDataAlreadyInDBorNot("harbor with marsh"));
    }

    @Test
    public void speechWithoutAnIntentTypeIsNotSearched() throws Exception {
        // The JSON here has a phrase but no "type" field.
        Suggest phrase = new Suggest();
        phrase.setId("harbor");
        Intent understood = new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class)
                .putExtra("clicked suggestion", phrase)
                .putExtra("clicked suggestion_type", SearchENUM.SEARCH_VOICE)
                .putExtra("voiceJson", "{\"phrase\":\"harbor\"}");

        // Assertions run right after setup with no wait: the screen stays open and the phrase is
        // not added to the voice history.
        GlobalSearchActivity results = Robolectric.buildActivity(GlobalSearchActivity.class, understood).setup().get();

        assertFalse(results.isFinishing());
        assertFalse(MSVDatabaseAccessLayer.getInstance().checkIsVSRecentSuggestDataAlreadyInDBorNot("harbor"));
    }
}
