/*
 * Drives the details screen of one On Demand movie against a Loopback service whose handler
 * answers the more-like-this path with two titles, rated PG and R, and answers the cast path with
 * whatever castAnswer holds when the request arrives. Setup points the bootstrap config keys at
 * the Loopback URLs, saves a sign-in cookie, places a HydraActivation on the Blackboard and turns
 * parental control on at level 2 with PIN 2468. Teardown stops the service and resets the parental
 * settings and the activation. Each test opens the movie, taps a tab, waits until the list holds
 * the expected rows, then checks the request that went out and the rows drawn.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.search.DirectSearchActivity;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An On Demand movie's details: the Cast & Crew tab lists the people the on-demand service gives
 * for the title; the More Like This tab lists the titles the service recommends for the movie, and
 * a title starts a search for it, while a title above the parental level asks for the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTabsTest {

    private Loopback services;
    private FiosPrefManager prefs;
    /**
     * Volatile because the handler lambda reads it whenever a request comes in, so a value the
     * test thread writes before opening the movie is the one the handler sees. The default answer
     * holds one person, so the cast list settles at one row.
     */
    private volatile String castAnswer = "{\"CastCrewInfo\":{\"TotalNoOfAssets\":\"1\",\"ContentItems\":["
            + "{\"ID\":\"N1\",\"FName\":\"Ann\",\"LName\":\"Lee\",\"Role\":\"Actor\",\"CharName\":\"Captain\"}]}}";

    @Before
    public void thirteenAndAbove() throws Exception {
        // The handler matches only on how the path ends; any other path gets null. The R rating of
        // the second title is above level 2, and the blocked-title checks below depend on that.
        services = new Loopback((path, query, body) -> path.endsWith("/mlt")
                ? "{\"statuscode\":\"0\",\"vodTitles\":[{\"contentItemID\":\"M9\",\"contentTitle\":\"Open Sea\","
                + "\"contentType\":\"MOV\",\"rating\":\"PG\"},{\"contentItemID\":\"M10\",\"contentTitle\":\"Night Raid\","
                + "\"contentType\":\"MOV\",\"rating\":\"R\"}]}"
                : path.endsWith("/GetAllCastAndCrewByPIDAndPAIDJson")
                ? castAnswer : null);
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        // Both keys point into the same Loopback, so cast requests arrive under /vod and
        // more-like-this requests at /vod/mlt. commit() writes at once, so the values are in place
        // before the activity reads them.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("vod_more_like_this", services.url("/vod/mlt"))
                .putString("vod_vod_mobility_service", services.url("/vod")).commit();
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        prefs = FiosTVApplication.getInstance().getPrefManager();
        // Level 2 is the rating the Parental Control list shows as "13 and above"; with PIN 2468
        // set, a blocked title asks for the PIN rather than opening.
        prefs.setParentalControlPin(2468);
        prefs.setParentalControlActivated(true);
        prefs.setParentalControlRating(2);
    }

    @After
    public void stop() {
        services.stop();
        // These are the unset values the parental control tests also start from, so no PIN or
        // level leaks into other test classes.
        prefs.setParentalControlPin(-1);
        prefs.setParentalControlActivated(false);
        prefs.setParentalControlRating(ParentalControlSettingFragment.PCR_NOT_SET);
        Blackboard.getInstance().setHydraActivation(null);
    }

    /**
     * The product's id MOV1001 and title Big Fish are what the later asserts expect in the
     * requests: CID=MOV1001 for the cast and Title=Big Fish for more-like-this.
     */
    private static MovieDetailsActivity openMovie() {
        MyLibraryProduct movie = new MyLibraryProduct();
        movie.setContentItemId("MOV1001");
        movie.setContentType("MOV");
        movie.setTitle("Big Fish");
        movie.setProductSmallImgUrl("/posters/bigfish.jpg");
        Bundle saved = new Bundle(); // as the system recreates the screen: the product comes back from the saved state
        saved.putSerializable("product", movie);
        // The lifecycle is run up to visible() so the window is attached and the RecyclerViews lay
        // out their rows; getChildCount counts only rows that have been laid out.
        return Robolectric.buildActivity(MovieDetailsActivity.class,
                ActivityUtils.getIntentForAssetDetails("MOV", "MOV1001", false, "P1", "PA1", null, null))
                .create(saved).start().resume().visible().get();
    }

    @Test
    public void castTabListsThePeopleOfTheTitle() throws Exception {
        MovieDetailsActivity details = openMovie();
        Loopback.tapTab(details, "Cast & Crew");
        // The null check comes first because the list's view exists only once the tab's content is
        // built; the && keeps the cast from running on null. One row matches the one person in
        // castAnswer.
        Loopback.idleUntil(() -> details.findViewById(R.id.cast_n_crew_recycler) != null
                && ((RecyclerView) details.findViewById(R.id.cast_n_crew_recycler)).getChildCount() == 1);
        RecyclerView cast = (RecyclerView) details.findViewById(R.id.cast_n_crew_recycler);

        // The lookup key is method, path and a space, so a longer path would not match; the
        // trailing & in the check keeps a longer id such as MOV10010 from passing.
        assertTrue(services.find("POST /vod/GetAllCastAndCrewByPIDAndPAIDJson ").contains("CID=MOV1001&"));
        assertEquals("Ann Lee", ((TextView) cast.getChildAt(0).findViewById(R.id.cast_title_textview)).getText().toString());
        assertEquals("Captain", ((TextView) cast.getChildAt(0).findViewById(R.id.cast_role_textview)).getText().toString());
    }

    @Test
    public void castTabSaysSoWhenTheServiceGivesNoCast() throws Exception {
        // An empty object has no CastCrewInfo, so the screen has no people to list. It is set
        // before openMovie so the handler already holds it when the tab's request arrives.
        castAnswer = "{}";
        MovieDetailsActivity details = openMovie();
        Loopback.tapTab(details, "Cast & Crew");
        // The wait is on the message text being filled in rather than on visibility alone, so the
        // asserts run only after the answer has been handled.
        Loopback.idleUntil(() -> details.findViewById(R.id.no_result_textview) != null
                && ((TextView) details.findViewById(R.id.no_result_textview)).getText().length() > 0);
        TextView noCast = (TextView) details.findViewById(R.id.no_result_textview);

        assertEquals(View.VISIBLE, noCast.getVisibility());
        assertEquals("No data available", noCast.getText().toString());
    }

    @Test
    public void moreLikeThisTabListsTheTitlesAndATitleIsSearched() throws Exception {
        MovieDetailsActivity details = openMovie();
        Loopback.tapTab(details, "More Like This");
        Loopback.idleUntil(() -> details.findViewById(R.id.more_like_this_recycler) != null
                && ((RecyclerView) details.findViewById(R.id.more_like_this_recycler)).getChildCount() == 2);
        RecyclerView titles = (RecyclerView) details.findViewById(R.id.more_like_this_recycler);

        // The movie's title travels in the request body between ampersands, exactly as set on the
        // product.
        assertTrue(services.find("POST /vod/mlt ").contains("&Title=Big Fish&"));
        assertEquals("Open Sea", ((TextView) titles.getChildAt(0).findViewById(R.id.mlt_title_textview)).getText().toString());
        // The second title, Night Raid, is rated R, above level 2, so its row shows the
        // blocked-content text in place of its name.
        assertEquals(details.getString(R.string.blocked_content),
                ((TextView) titles.getChildAt(1).findViewById(R.id.mlt_title_textview)).getText().toString());
        // Clearing the record of started activities means the checks below see only what the two
        // clicks start.
        shadowOf(details).clearNextStartedActivities();

        // Clicking the blocked title starts nothing; since a PIN is set, it opens the dialog
        // titled with the PIN-already-set text.
        titles.getChildAt(1).findViewById(R.id.mlt_imageview).performClick();
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        assertEquals(details.getString(R.string.parental_pin_already_set),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // The PG title is allowed, so the click opens DirectSearchActivity with a Suggest under
        // "clicked suggestion" whose text is the title.
        titles.getChildAt(0).findViewById(R.id.mlt_imageview).performClick();
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(DirectSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Open Sea", ((Suggest) search.getSerializableExtra("clicked suggestion")).getText());
    }
}
