/*
 * Tests open the episode details activity against a Loopback fake of the VOD service, which
 * answers each query by its path and returns null for any other query. The shared open helper
 * points the VOD service setting at the fake and builds the activity from an app link intent
 * carrying the pid, paid and content type extras. It then pumps the sync services until a
 * condition from the caller holds and the library download flag in preferences has cleared. Each
 * test then waits on a view and checks the requests the fake recorded, including the order in
 * which they arrived.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.mm.Loopback;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An episode's details screen opened fresh by its app link (from a season's episode list): it
 * first brings the account's library and bookmarks up to date, then shows the episode that the
 * asset details service describes, or the app's error when the service has none.
 */
@RunWith(RobolectricTestRunner.class)
public class TvEpisodeDetailsActivityTest {

    /**
     * The until condition is added to the library check, so the activity is returned only once the
     * caller's condition holds and "my_library_download_in_progress" reads false.
     */
    private static TvEpisodeDetailsActivity open(Loopback vod, Callable<Boolean> until) throws Exception {
        // The setting is written before the activity is built, so requests the activity makes
        // while it starts go to the fake.
        Loopback.bootstrap("vod_vod_mobility_service", vod.url() + "/vod");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.pelvatix.fiosmobile.mm/tvepisodedetails/EP7"))
                .putExtra("pid", "P1").putExtra("paid", "PA1").putExtra("content type", "TVS");
        TvEpisodeDetailsActivity activity = Robolectric.buildActivity(TvEpisodeDetailsActivity.class, link).setup().get();
        // Each round runs the pending sync services before checking both conditions, so the
        // library and bookmark requests go out while the loop waits.
        Loopback.runUntil(() -> {
            Loopback.runSyncServices();
            return until.call() && !FiosTVApplication.getInstance().getPrefManager()
                    .getPrefBool("my_library_download_in_progress", false);
        });
        return activity;
    }

    @Test
    public void syncsTheLibraryThenShowsTheEpisode() throws Exception {
        // Each test sets a new HydraActivation and signs in before the activity is opened.
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        Loopback.signIn();
        // The bookmark query gets status "0", and asset details are given only for CID=EP7; the
        // trailing ampersand keeps an id such as EP70 from matching.
        try (Loopback vod = new Loopback(q -> q.startsWith("/vod/GetMyLibraryMyBookmarkJson") ? "{\"StatusCode\":\"0\"}"
                : q.startsWith("/vod/GetAssetDetailsJson") && q.contains("CID=EP7&")
                ? "{\"ODAssetDetails\":{\"StatusCode\":0,\"Content\":{\"Id\":\"EP7\",\"Title\":\"The One With Ross\","
                + "\"Desc\":\"Ross moves.\",\"SmlImgUrl\":\"/e.jpg\",\"PurSDPrice\":\"2.99\",\"PurSDProdID\":\"SD-9\"}}}"
                : null)) {
            // An always-true condition leaves the wait to the library flag alone.
            TvEpisodeDetailsActivity activity = open(vod, () -> true);
            final TextView title = (TextView) activity.findViewById(R.id.prog_title);
            // The title is filled in after the details reply, so the test waits until it is no
            // longer empty.
            Loopback.runUntil(() -> title.getText().length() > 0);

            assertEquals("The One With Ross", title.getText().toString());
            assertEquals("Ross moves.", ((TextView) activity.findViewById(R.id.long_desc)).getText().toString());
            String requests = vod.requests.toString();
            // A request with RequestType=P and one with RequestType=B must both have been sent.
            assertTrue(requests.contains("RequestType=P") && requests.contains("RequestType=B"));
            // indexOf finds the first occurrence, so the library request must come before the
            // first asset details request.
            assertTrue(requests.indexOf("RequestType=P") < requests.indexOf("GetAssetDetailsJson"));
        }
    }

    @Test
    public void anEpisodeTheServiceDoesNotDescribeShowsTheError() throws Exception {
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        Loopback.signIn();
        // Every asset details query gets status 404, whatever CID it names.
        try (Loopback vod = new Loopback(q -> q.startsWith("/vod/GetMyLibraryMyBookmarkJson") ? "{\"StatusCode\":\"0\"}"
                : q.startsWith("/vod/GetAssetDetailsJson") ? "{\"ODAssetDetails\":{\"StatusCode\":404}}" : null)) {
            // No title will appear, so the wait ends once the details request has been sent.
            TvEpisodeDetailsActivity activity = open(vod, () -> vod.requests.toString().contains("GetAssetDetailsJson"));
            final TextView error = (TextView) activity.findViewById(android.R.id.empty);
            Loopback.runUntil(() -> error.getVisibility() == View.VISIBLE);

            assertEquals(View.VISIBLE, error.getVisibility());
            assertTrue(error.getText().length() > 0);
            // The title view stays empty when no episode is described.
            assertEquals("", ((TextView) activity.findViewById(R.id.prog_title)).getText().toString());
        }
    }
}
