package com.pelvatix.fiosmobile.mm.msv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.mm.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An episode's details screen opened fresh by its app link (from a season's episode list): it
 * first brings the account's library and bookmarks up to date, then shows the episode that the
 * asset details service describes, with its price.
 */
@RunWith(RobolectricTestRunner.class)
public class TvEpisodeDetailsActivityTest {

    @Test
    public void syncsTheLibraryThenShowsTheEpisode() throws Exception {
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        Loopback.signIn();
        try (Loopback vod = new Loopback(q -> q.startsWith("/vod/GetMyLibraryMyBookmarkJson") ? "{\"StatusCode\":\"0\"}"
                : q.startsWith("/vod/GetAssetDetailsJson") && q.contains("CID=EP7&")
                ? "{\"ODAssetDetails\":{\"StatusCode\":0,\"Content\":{\"Id\":\"EP7\",\"Title\":\"The One With Ross\","
                + "\"Desc\":\"Ross moves.\",\"SmlImgUrl\":\"/e.jpg\",\"PurSDPrice\":\"2.99\",\"PurSDProdID\":\"SD-9\"}}}"
                : null)) {
            Loopback.bootstrap("vod_vod_mobility_service", vod.url() + "/vod");
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.pelvatix.fiosmobile.mm/tvepisodedetails/EP7"))
                    .putExtra("pid", "P1").putExtra("paid", "PA1").putExtra("content type", "TVS");

            TvEpisodeDetailsActivity activity = Robolectric.buildActivity(TvEpisodeDetailsActivity.class, link).setup().get();
            final TextView title = (TextView) activity.findViewById(R.id.prog_title);
            Loopback.runUntil(() -> {
                Loopback.runSyncServices();
                return title.getText().length() > 0 && !FiosTVApplication.getInstance().getPrefManager()
                        .getPrefBool("my_library_download_in_progress", false);
            });

            assertEquals("The One With Ross", title.getText().toString());
            assertEquals("Ross moves.", ((TextView) activity.findViewById(R.id.long_desc)).getText().toString());
            String requests = vod.requests.toString();
            assertTrue(requests.contains("RequestType=P") && requests.contains("RequestType=B"));
            assertTrue(requests.indexOf("RequestType=P") < requests.indexOf("GetAssetDetailsJson"));
        }
    }
}
