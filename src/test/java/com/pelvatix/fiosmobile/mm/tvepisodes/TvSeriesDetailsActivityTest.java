/*
 * Series details tests open the activity from an app link against a Loopback fake. The fake
 * answers the asset details, season list and episode list queries and returns null for anything
 * else. Each test waits until the season_list view has an adapter with enough rows, then reads row
 * text through texts, which flattens a row's view tree. The first test also drives the tab strip:
 * it checks which tab starts selected, opens About, and confirms that More Like This sends a
 * request naming the series title.
 */
package com.pelvatix.fiosmobile.mm.tvepisodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.ui.fragment.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A series' details screen opened by the app link that the On Demand lists send: the series from
 * the asset details service, its seasons, and the episodes of the latest season.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSeriesDetailsActivityTest {

    /**
     * The tree is walked depth first, and each TextView's text is followed by a space. A view that
     * is neither a TextView nor a ViewGroup adds nothing, and an empty group gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        // The instanceof check sits in the loop condition, so the cast only runs for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void showsTheSeriesAndTheEpisodesOfItsLatestSeason() throws Exception {
        Loopback.signIn();
        // Episodes are answered only for SeasonNumber=2. The list fills only if the activity asks
        // for season 2, the later of the two seasons sent.
        try (Loopback vod = new Loopback(q -> q.startsWith("/vod/GetAssetDetailsJson")
                ? "{\"ODAssetDetails\":{\"Content\":{\"Id\":\"SER1\",\"Title\":\"Friends\",\"SmlImgUrl\":\"/f.jpg\"}}}"
                : q.startsWith("/vod/GetTVSeasonDetailsBySeriesIDJson")
                ? "{\"ODAssetDetails\":{\"PageNo\":\"1\",\"PageCnt\":\"1\",\"Content\":[{\"SeasonID\":\"1\",\"SeriesID\":\"SER1\"},"
                + "{\"SeasonID\":\"2\",\"SeriesID\":\"SER1\"}]}}"
                : q.startsWith("/vod/GetEpisodeListForSeasonJson") && q.contains("SeasonNumber=2&")
                ? "{\"ODAssetDetails\":{\"SeasonID\":\"2\",\"PageCnt\":\"1\",\"PageNo\":\"1\",\"StatusCode\":\"0\","
                + "\"Content\":[{\"Id\":\"EP7\",\"Name\":\"The One With Ross\",\"EpisodeID\":\"7\",\"SeriesID\":\"SER1\"}]}}"
                : null)) {
            Loopback.bootstrap("vod_vod_mobility_service", vod.url() + "/vod");
            // More Like This has its own service setting, which also points at the fake, so its
            // request is recorded.
            Loopback.bootstrap("vod_more_like_this", vod.url() + "/vod/MoreLikeThis");
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.pelvatix.fiosmobile.mm/tvseriesdetails/C1"))
                    .putExtra("seriesid", "SER1").putExtra("pid", "P1").putExtra("paid", "PA1");
            TvSeriesDetailsActivity activity = Robolectric.buildActivity(TvSeriesDetailsActivity.class, link).setup().get();
            // Early on, the list may not exist or may have no adapter, so both are checked before
            // the rows are counted.
            Loopback.runUntil(() -> {
                ListView list = (ListView) activity.findViewById(R.id.season_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            });
            ListView episodes = (ListView) activity.findViewById(R.id.season_list);

            assertEquals("Friends", ((TextView) activity.findViewById(R.id.series_title)).getText().toString());
            assertEquals(1, episodes.getAdapter().getCount());
            assertTrue(texts(episodes.getAdapter().getView(0, null, episodes)).contains("The One With Ross"));
            // The second recorded request must carry the series id from the link along with its
            // pid and paid extras.
            assertTrue(vod.requests.get(1).contains("SeriesID=SER1&PID=P1&PAID=PA1"));

            // The Seasons tab is the one marked, so a tap on About opens the About page.
            ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.season_count);
            // Tab 1 is Seasons, tab 0 is About, and tab 3 is More Like This.
            assertTrue(tabs.getChildAt(1).isSelected());
            tabs.getChildAt(0).performClick();
            // Pending transactions are run so the fragment swap has happened before the container
            // is looked up.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AboutFragment);

            // More Like This asks for the titles like the series, which it names by its title.
            tabs.getChildAt(3).performClick();
            // The test waits for the More Like This request, because it is sent asynchronously
            // after the tap.
            Loopback.runUntil(() -> vod.requests.stream().anyMatch(r -> r.contains("MoreLikeThis")));
            assertTrue(vod.requests.stream().anyMatch(r -> r.contains("MoreLikeThis") && r.contains("Title=Friends")));
        }
    }

    /** The episodes run from the newest down, also past the ninth. */
    @Test
    public void theEpisodesRunFromTheNewestDown() throws Exception {
        Loopback.signIn();
        // The fake sends one season whose episodes arrive as Nine and then Ten.
        try (Loopback vod = new Loopback(q -> q.startsWith("/vod/GetAssetDetailsJson")
                ? "{\"ODAssetDetails\":{\"Content\":{\"Id\":\"SER1\",\"Title\":\"Friends\",\"SmlImgUrl\":\"/f.jpg\"}}}"
                : q.startsWith("/vod/GetTVSeasonDetailsBySeriesIDJson")
                ? "{\"ODAssetDetails\":{\"PageNo\":\"1\",\"PageCnt\":\"1\",\"Content\":[{\"SeasonID\":\"1\",\"SeriesID\":\"SER1\"}]}}"
                : q.startsWith("/vod/GetEpisodeListForSeasonJson")
                ? "{\"ODAssetDetails\":{\"SeasonID\":\"1\",\"PageCnt\":\"1\",\"PageNo\":\"1\",\"StatusCode\":\"0\",\"Content\":["
                + "{\"Id\":\"EP9\",\"Name\":\"The One With Nine\",\"EpisodeID\":\"9\",\"SeriesID\":\"SER1\"},"
                + "{\"Id\":\"EP10\",\"Name\":\"The One With Ten\",\"EpisodeID\":\"10\",\"SeriesID\":\"SER1\"}]}}"
                : null)) {
            Loopback.bootstrap("vod_vod_mobility_service", vod.url() + "/vod");
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.pelvatix.fiosmobile.mm/tvseriesdetails/C1"))
                    .putExtra("seriesid", "SER1").putExtra("pid", "P1").putExtra("paid", "PA1");
            TvSeriesDetailsActivity activity = Robolectric.buildActivity(TvSeriesDetailsActivity.class, link).setup().get();
            Loopback.runUntil(() -> {
                ListView list = (ListView) activity.findViewById(R.id.season_list);
                // The test waits for more than one row, so both episodes are in the adapter before
                // it reads them.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
            });
            ListView episodes = (ListView) activity.findViewById(R.id.season_list);

            // Row 0 is Ten and row 1 is Nine, the reverse of the order in the reply.
            assertTrue(texts(episodes.getAdapter().getView(0, null, episodes)).contains("The One With Ten"));
            assertTrue(texts(episodes.getAdapter().getView(1, null, episodes)).contains("The One With Nine"));
        }
    }
}
