/*
 * Opens HomeActivity deep-linked to the ODFET screen, with a Loopback whose handler returns the
 * same single category of two movies for every request. The test waits until the list shows one
 * row, checks the fragment shown, the curated request for the FEATURED category, the row's name
 * and its two drawn titles. It then clicks the second title and checks that the started intent
 * resolves to MovieDetailsActivity with that title's id and PAID. Teardown stops the service.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On Demand's Featured screen (menu key ODFET) shows the curated rows of the on-demand service,
 * and a title opens its details page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnDemandFeaturedFragmentTest {

    private Loopback vod;

    @Before
    public void vodService() throws Exception {
        // The handler ignores path, query and body, so every request gets this answer;
        // TotalNoOfAssets of 2 matches the two items listed.
        vod = new Loopback((path, query, body) -> "{\"ODAssets\":[{\"Category\":[{\"ID\":\"C1\",\"Name\":\"New Releases\","
                + "\"TotalNoOfAssets\":\"2\",\"ContentItems\":["
                + "{\"ID\":\"M1\",\"PID\":\"P1\",\"PAID\":\"PA1\",\"Title\":\"Big Movie\",\"Type\":\"Movie\"},"
                + "{\"ID\":\"M2\",\"PID\":\"P2\",\"PAID\":\"PA2\",\"Title\":\"Small Movie\",\"Type\":\"Movie\"}]}]}]}");
        // Signed in: on-demand requests go out with a valid sign-in cookie.
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        // Only the mobility service key is set; the curated request goes under /vod, as the find
        // below expects.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("vod_vod_mobility_service", vod.url("/vod")).commit();
        // The menu's screens are made afresh, for the state set here.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        vod.stop();
    }

    @Test
    public void showsTheCuratedRowsAndOpensATitle() throws Exception {
        // The deep_link and fragment_name extras make HomeActivity open the ODFET fragment
        // directly; setup() runs the lifecycle through to a visible window so the list lays out
        // its rows.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "ODFET")).setup().get();
        final ListView rows = (ListView) home.findViewById(R.id.ptr_list);
        // The adapter check comes first because the adapter is set only after the answer is
        // handled; one child matches the one category in the answer.
        Loopback.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);

        assertTrue(home.getCurrentFragment() instanceof OnDemandFeaturedFragment);
        // The lookup key takes in the query's first parameter up to its &, so a request for
        // another category would not match.
        assertNotNull(vod.find("POST /vod/GetCuratedAssetsForCategoryIDJson CatID=FEATURED&"));
        View row = rows.getChildAt(0);
        assertEquals("New Releases", ((TextView) row.findViewById(R.id.category_title)).getText().toString());
        ViewGroup titles = (ViewGroup) row.findViewById(R.id.mMultiWayView);
        assertEquals(2, titles.getChildCount());
        assertEquals("Small Movie", ((TextView) titles.getChildAt(1).findViewById(R.id.tv_thumbnail)).getText().toString());
        // A height above zero shows the second title was measured and laid out, not just added as
        // a child.
        assertTrue("the row's titles are drawn", titles.getChildAt(1).getHeight() > 0);

        // The second item's id is M2 and its PAID is PA2, which the asserts below expect.
        titles.getChildAt(1).findViewById(R.id.imgLayout).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        // Intents come back in start order, so the loop steps past any without a data URI until
        // the details intent.
        while (details.getData() == null) { // the permission request of the resume
            details = shadowOf(home).getNextStartedActivity();
        }
        // Resolving the intent checks which activity the system would start, whether the intent
        // names its class or matches one by action and data.
        ResolveInfo page = home.getPackageManager().resolveActivity(details, 0);
        assertEquals(MovieDetailsActivity.class.getName(), page.activityInfo.name);
        assertEquals("M2", details.getData().getLastPathSegment());
        assertEquals("PA2", details.getStringExtra("paid"));
    }
}
