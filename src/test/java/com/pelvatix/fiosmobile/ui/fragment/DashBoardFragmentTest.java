/*
 * Drives HomeActivity's dashboard under Robolectric. A local Loopback server feeds the On Now and
 * on-demand cards, and a BackendStub serving over TLS feeds the trending card. Setup turns on the
 * dashboard and its On Now card in the bootstrap prefs. It then runs the main-menu command and
 * waits for it to succeed, so the menu has its Dashboard row before any activity starts. Each test
 * adds its own prefs, opens the dashboard through deep-link extras and idles the looper until
 * views fill in. Teardown stops both servers, destroys every activity still live, and resets the
 * on-demand singleton and stored card data.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMainMenuListCmd;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DashBoardOnDemandManager;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.TwitterFeedsManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dashboard (menu key DSB) shows the cards the master config enables; "View All" on the On Now
 * card opens every show on now in a screen of its own; the trending card shows what the social
 * service (on the backend stand-in) says is trending.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DashBoardFragmentTest {

    /**
     * Answers every card request: a body holding "cards=D" gets one on-demand title, and any other
     * request gets six on-now shows.
     */
    private Loopback cards;
    /** The kind of the first show on now, and what comes with it (e.g. a movie's critics score). */
    private String firstShow = "\"contenttype\":\"Series\"";
    /**
     * Set only by trendingCard, so it stays null for the other tests, which is why stop checks it
     * first.
     */
    private BackendStub backend;
    /**
     * Holds each controller a test builds through dashboard() or the view-all test, so stop can
     * tear down those still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void dashboardOn() throws Exception {
        // The handler reads firstShow when each request arrives, not when setup runs. A test that
        // changes firstShow before calling dashboard() therefore gets its own first show in the
        // reply.
        cards = new Loopback((path, query, body) -> {
            if (body.contains("cards=D")) {
                return "{\"Status\":\"0\",\"newondemandcount\":1,\"totalnewondemandcount\":\"1\",\"newondemanddetails\":"
                        + "[{\"assetid\":\"MOV1003\",\"pid\":\"vod.pelvatix\",\"paid\":\"PKIT0003\",\"title\":\"Paper Kites\","
                        + "\"contenttype\":\"MOV\",\"rating\":\"G\",\"releaseyear\":\"2023\",\"duration\":\"5580\"}]}";
            }
            StringBuilder items = new StringBuilder();
            // Builds six entries. For example, i = 3 gives "Show 3", fiosid "F3", service id "103"
            // and channel "CH3". A comma goes before every entry after the first, and only entry 1
            // takes firstShow.
            for (int i = 1; i <= 6; i++) {
                items.append(i > 1 ? "," : "").append("{\"title\":\"Show ").append(i)
                        .append("\",\"fiosid\":\"F").append(i).append("\",\"fiosserviceid\":\"").append(100 + i)
                        .append("\",\"channelnumber\":\"").append(i).append("\",\"channelname\":\"CH").append(i)
                        .append("\",").append(i == 1 ? firstShow : "\"contenttype\":\"Series\"")
                        .append(",\"starttime\":\"1/1/2030 06:00:00 AM\",")
                        .append("\"endtime\":\"1/1/2030 07:00:00 AM\"}");
            }
            // The count of 6 matches the six entries built above; the view-all test waits for
            // exactly that many rows.
            return "{\"Status\":\"0\",\"totalwatchonnowcount\":6,\"watchonnowdetails\":[" + items + "]}";
        });
        // The prefs are committed synchronously, so the flags and URL are already stored when the
        // menu command and the activities read them.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dashboard_enable_dashboard", true).putBoolean("dashboard_enable_db_on_now", true)
                .putString("dashboard_my_dashboard_service_url", cards.url("/dashboard/cards")).commit();
        // The start's last step stores the main menu, which gets its Dashboard row from the flag.
        final boolean[] stored = new boolean[1];
        // The error callback does nothing, so a failing command leaves stored[0] false and the
        // wait below never sees success.
        new GetMainMenuListCmd(new CommandListener() {
            @Override
            public void onCommandSuccess(Command command) {
                stored[0] = true;
            }

            @Override
            public void onCommandError(Command command, Exception exception) {
            }
        }).execute();
        // Runs looper work until the listener has fired, so the menu is stored before any test
        // builds an activity.
        Loopback.idleUntil(() -> stored[0]);
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        cards.stop();
        if (backend != null) {
            backend.stop();
        }
        // The sandbox outlives this class: a resumed card would still hear Blackboard's in-home changes, and the
        // on-demand card's singleton would keep its minute-long cache.
        for (ActivityController<?> controller : opened) {
            // Only live activities go through pause, stop and destroy; an activity already
            // destroyed is skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Clears the singleton's static field through reflection, so the next test creates a fresh
        // manager instead of reusing cached on-demand data.
        ReflectionHelpers.setStaticField(DashBoardOnDemandManager.class, "mDashBoardOnDemandManager", null);
        CommonUtils.clearDashboardCardsData();
    }

    private HomeActivity dashboard() throws Exception {
        // The deep_link and fragment_name "DSB" extras make HomeActivity open the dashboard.
        // setup() takes the activity through create, start and resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("deep_link", true)
                .putExtra("fragment_name", "DSB")).setup();
        opened.add(controller);
        HomeActivity home = controller.get();
        // Returns only once the On Now list exists and has an adapter; tests that need rows wait
        // further themselves.
        Loopback.idleUntil(() -> home.findViewById(R.id.dashboard_onnow_watch_now_listview) != null
                && ((RecyclerView) home.findViewById(R.id.dashboard_onnow_watch_now_listview)).getAdapter() != null);
        return home;
    }

    /** The trending card on, its social service on the backend stand-in, signed in with the consumer secret given. */
    private HomeActivity trendingCard(String secret) throws Exception {
        backend = new BackendStub(new File("stubs/backend-data"), 0, 0);
        backend.start();
        // The base URL and the trending feed URL both use the stub's TLS port. The token and event
        // values are stored as bare paths.
        String https = "https://localhost:" + backend.getTlsPort() + "/twitter";
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dashboard_enable_db_twitter", true).putString("dashboard_twitter_base_url", https)
                .putString("dashboard_twitter_token_url", "oauth2/token").putString("dashboard_twitter_event_url", "events")
                .putString("dashboard_twitter_feed_hydra_url", https + "/trending").putInt("dashboard_twitter_trending_count", 2)
                .putString("dashboard_twitter_consumer_key", "fiosmobile-dashboard")
                .putString("dashboard_twitter_consumer_secret", secret).commit();
        HydraActivation activation = new HydraActivation();
        activation.setEPGRegion("91629");
        Blackboard.getInstance().setHydraActivation(activation);
        // Clears the shared static header, so the card must authorize with this test's secret
        // instead of reusing one an earlier test obtained.
        TwitterFeedsManager.sAuthorizationHeader = null;
        return dashboard();
    }

    @Test
    public void onDemandCardListsTheCataloguePicksAndOpensTheirDetails() throws Exception {
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dashboard_enable_db_ondemand", true).commit();
        HomeActivity home = dashboard();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.on_demand_listview_id);
        // The adapter can exist before the data arrives, so the wait also requires at least one
        // row.
        Loopback.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        View pick = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Paper Kites", ((TextView) pick.findViewById(R.id.movie_title)).getText().toString());
        pick.findViewById(R.id.imgLayout).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        // Skips started intents that carry no URI and takes the first one that does. If none is
        // left, getNextStartedActivity returns null and the loop fails the test.
        while (details.getData() == null) {
            details = shadowOf(home).getNextStartedActivity();
        }
        // The URI ends with the asset id, and "paid" carries the package id, both taken from the
        // Loopback reply's single on-demand entry.
        assertEquals("app://com.pelvatix.fiosmobile.mm/moviedetails/MOV1003", details.getDataString());
        assertEquals("PKIT0003", details.getStringExtra("paid"));
    }

    @Test
    public void trendingCardShowsTheMostTweetedProgrammesAndATouchOnOneOpensItsDetails() throws Exception {
        HomeActivity home = trendingCard("trend-card-2f8a");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.tw_listview_id);
        Loopback.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        // The two most tweeted of the service's trends, as the trending count allows.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Harbor Patrol", ((TextView) first.findViewById(R.id.movie_title)).getText().toString());
        assertEquals("#HarborPatrol", ((TextView) first.findViewById(R.id.movie_time)).getText().toString());

        // The user touches the entry's hashtag: the card takes the touch and opens the show's details.
        View hashtag = first.findViewById(R.id.movie_time);
        // Turns window positions into list coordinates. For example, a hashtag at (40, 300) inside
        // a list at (0, 200), 100 wide and 20 high, gives a touch point of (90, 110), the
        // hashtag's centre.
        int[] at = new int[2];
        int[] listAt = new int[2];
        hashtag.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + hashtag.getWidth() / 2f;
        float y = at[1] - listAt[1] + hashtag.getHeight() / 2f;
        // A down at time 0 and an up at 50 ms on the same point form a tap. Dispatching it through
        // the RecyclerView sends the touch through the list's own handling rather than a
        // performClick on the view.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted to the main looper before the test looks for the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = Loopback.nextStarted(home);
        assertEquals(TvListingDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Harbor Patrol", ((Program) details.getSerializableExtra("tvlisting_program")).getName());
    }

    @Test
    public void aConsumerTheServiceRefusesLeavesTheTrendingCardOnItsError() throws Exception {
        // The service refuses this consumer secret, so no token comes back.
        HomeActivity home = trendingCard("wrong-secret");
        View error = home.findViewById(R.id.errorLayout_tw);
        Loopback.idleUntil(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.tw_listview_id)).getAdapter().getItemCount());
        // A refused token request leaves the header that trendingCard cleared still null.
        assertNull(TwitterFeedsManager.sAuthorizationHeader);
    }

    @Test
    public void aMovieOnNowWithoutACriticsScoreStillShowsOnTheCard() throws Exception {
        // Turns the first show into a movie whose critics score is an empty string. This must
        // happen before dashboard(), because the reply is built when the card asks for it.
        firstShow = "\"contenttype\":\"MOV\",\"rttcriticsscore\":\"\"";
        // Turns the critics score display on, so the badge's visibility depends on the score and
        // not on the flag.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dashboard_enable_rotten_tomatoes", true).commit();
        HomeActivity home = dashboard();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.dashboard_onnow_watch_now_listview);
        Loopback.idleUntil(() -> list.getLayoutManager().findViewByPosition(0) != null);

        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Show 1", ((TextView) first.findViewById(R.id.movie_title)).getText().toString());
        // The row still renders with its title, and only the empty score's badge is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.movie_icon_percentage).getVisibility());
    }

    @Test
    public void viewAllShowsEveryShowOnNow() throws Exception {
        HomeActivity home = dashboard();
        assertTrue(home.getCurrentFragment() instanceof DashBoardFragment);
        // Shows that the On Now card actually sent its request to the Loopback server.
        assertNotNull(cards.find("cards=N"));

        home.findViewById(R.id.view_all_btn).performClick();
        Intent viewAll = shadowOf(home).getNextStartedActivity();
        // Skips started intents without a component until the explicit one for the view-all screen
        // is found.
        while (viewAll.getComponent() == null) {
            viewAll = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(DashboardViewAllActivity.class.getName(), viewAll.getComponent().getClassName());
        // Robolectric records the intent but does not launch it, so the test builds the view-all
        // activity from that intent itself.
        ActivityController<DashboardViewAllActivity> controller = Robolectric.buildActivity(DashboardViewAllActivity.class,
                viewAll).setup();
        opened.add(controller);
        DashboardViewAllActivity all = controller.get();
        RecyclerView list = (RecyclerView) all.findViewById(R.id.dashboard_onnow_watch_now_listview);
        // Waits for all six on-now rows, not just the first, because this screen must list every
        // show.
        Loopback.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Show 1", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.movie_title))
                .getText().toString());
    }

    @Test
    public void aClosedViewAllOnNowIsNoLongerHeldByTheMediaServersController() throws Exception {
        // Gives Blackboard an activation and turns the quantum flow flag on before the view-all
        // screen opens.
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("app_enable_quantum_flow", true).commit();
        // Opens the view-all screen straight on its On Now section, without the dashboard.
        ActivityController<DashboardViewAllActivity> controller = Robolectric.buildActivity(DashboardViewAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardViewAllActivity.class).putExtra(
                        DashboardViewAllActivity.SELECTED_VIEW_ALL_SECTION, DashboardViewAllActivity.ON_NOW_VIEW_ALL)).setup();
        Fragment onNow = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // This controller is not added to opened; it is destroyed here so the check below runs
        // after teardown.
        controller.pause().stop().destroy();

        // After destroy, the controller's notification listener field must not still point at the
        // On Now fragment.
        assertNotSame(onNow, ReflectionHelpers.getField(VmsMobilityController.getInstance(), "vmsNotificationListener"));
    }
}
