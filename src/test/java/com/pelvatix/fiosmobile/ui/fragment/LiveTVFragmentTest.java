/*
 * Checks Watch Now against a local guide Loopback that returns gzipped JSON for two channels. Each
 * channel carries one programme covering the current half hour in GMT, and the reply's order and
 * content depend on the sort, category or channel list in the request body. Before each test the
 * subscribed channel ids, an activation status and an activation with an hour of session left are
 * stored. Each test then opens the home screen on WN by deep link, waits until the grid shows the
 * reply, and works the cells, the sort list or the filter popup. Assertions read the grid, the
 * intents started and the requests the guide recorded through guide.find.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Watch Now (menu key WN) lists the subscribed channels that the guide service gives for the
 * current half hour, sorted and filtered as the user chooses, and a tap on a channel's picture
 * plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTVFragmentTest {

    /**
     * Milliseconds.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private Loopback guide;
    /** The test's screen, closed after it: a screen left resumed answers later tests' events. */
    private ActivityController<HomeActivity> controller;

    @Before
    public void activated() throws Exception {
        // now - now % HALF_HOUR rounds down to the start of the half hour. At 10:47:12 GMT, for
        // example, the programme runs from 10:30:00 to 11:00:00, formatted as yyyyMMddHHmmss.
        long now = System.currentTimeMillis();
        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String show = "\"programs\":[{\"fid\":\"F1\",\"ttl\":\"Morning News\",\"stim\":\""
                + gmt.format(new Date(now - now % HALF_HOUR)) + "\",\"etim\":\""
                + gmt.format(new Date(now - now % HALF_HOUR + HALF_HOUR)) + "\"}]";
        // Channel 4 is Zeta News and channel 7 is Alpha Sports. The names run against the numbers,
        // so a sort by name and a sort by number give opposite orders.
        final String news = "{\"fsid\":\"111\",\"afsid\":\"111\",\"csin\":\"NWS\",\"nam\":\"Zeta News\",\"num\":4,"
                + "\"livtv\":\"Y\"," + show + "}";
        final String sports = "{\"fsid\":\"222\",\"afsid\":\"222\",\"csin\":\"SPT\",\"nam\":\"Alpha Sports\",\"num\":7,"
                + "\"livtv\":\"Y\"," + show + "}";
        // The service sorts by number, or by name on sort=nam; the favourites (chlist=4) are channel 4.
        guide = new Loopback((path, query, body) -> "{\"MetaData\":{\"lineupCount\":2,\"channelCount\":2},\"Channels\":["
                + (body.contains("cat=News") || body.contains("chlist=4") ? news
                        : body.contains("sort=nam") ? sports + "," + news : news + "," + sports)
                + "]}").gzip();
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("modular_tvlisting_subscribed_url", guide.url("/linear/subscribed")).commit();
        FiosPrefManager prefs = FiosTVApplication.getInstance().getPrefManager();
        // The ids are the two channels' fsid values joined by a pipe. The first guide request is
        // expected to carry chlist=111|222.
        prefs.setStringPrefValue("hydra_activation_subscribedChannelList", "111|222");
        prefs.setIntegerPrefValue("hydra_activation_status_code", 0);
        // The session runs for another hour (GPS seconds), so no token refresh comes first.
        HydraActivation activation = new HydraActivation();
        // Unix seconds are moved onto the session clock the comment names by subtracting the
        // constant, and 3600 adds one hour.
        activation.setSessionTimeout(String.valueOf(now / 1000 - 315964800L + 3600));
        Blackboard.getInstance().setHydraActivation(activation);
        // The menu's screens are made afresh, for the state set here.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        // Every test here calls watchNow(), so controller is set. Destroying the activity keeps it
        // from answering a later test's events.
        controller.pause().stop().destroy();
        CommonUtils.clearTvListingData(); // the filters chosen
        Blackboard.getInstance().setHydraActivation(null);
        guide.stop();
    }

    private HomeActivity watchNow() {
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "WN")).setup();
        return controller.get();
    }

    /** Watch Now's grid, once the guide's two channels are listed with their programmes. */
    private static GridView listedChannels(HomeActivity home) throws Exception {
        final GridView grid = (GridView) home.findViewById(R.id.grid_view);
        // Waiting for item 1's programme as well as the count makes sure programmes are attached,
        // not just the channel list.
        Loopback.idleUntil(() -> grid.getAdapter().getCount() == 2
                && ((HydraChannel) grid.getAdapter().getItem(1)).getProgram() != null);
        return grid;
    }

    /** The next screen that Watch Now started, past the permission request of the resume. */
    private static Intent nextStartedScreen(HomeActivity home) {
        Intent started = shadowOf(home).getNextStartedActivity();
        // Intents without a component are skipped. The loop returns the first explicit screen, or
        // null when the queue runs out.
        while (started != null && started.getComponent() == null) {
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }

    /** The filter popup of Watch Now, opened once the guide's two channels are listed. */
    private static View filterPopup(HomeActivity home, GridView grid) throws Exception {
        Loopback.idleUntil(() -> grid.getAdapter().getCount() == 2);
        // Only the popup's content view is returned. Each call opens a new popup and takes the
        // latest one.
        home.findViewById(R.id.filterPlaceHolderText).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void listsTheSubscribedChannelsAndPlaysTheTappedOne() throws Exception {
        HomeActivity home = watchNow();
        final GridView grid = listedChannels(home);

        assertTrue(home.getCurrentFragment() instanceof LiveTVFragment);
        // no filter chosen yet: the filter key shows its plain state, not the set one
        assertEquals(R.drawable.filter_icon, shadowOf(((ImageView) home.findViewById(R.id.filterPlaceHolder))
                .getDrawable()).getCreatedFromResId());
        assertNotNull(guide.find("chlist=111|222"));
        assertEquals(2, grid.getAdapter().getCount());
        // With the default number sort, position 1 is Alpha Sports, number 7.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Morning News", ((TextView) cell.findViewById(R.id.title_text_view)).getText().toString());

        cell.findViewById(R.id.thumbnail_image_view).performClick();
        Intent play = nextStartedScreen(home);

        assertEquals(FiosPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The live_tv extra is the tapped channel as JSON. Its afsid of 222 identifies Alpha
        // Sports.
        assertEquals("222", new Gson().fromJson(play.getStringExtra("live_tv"), HydraChannel.class).getAfsId());
    }

    @Test
    public void aTapOnTheChannelsTitleOpensItsShowsDetails() throws Exception {
        HomeActivity home = watchNow();
        final GridView grid = listedChannels(home);
        View cell = grid.getAdapter().getView(1, null, grid);

        // a tap on the title goes to the view around it that takes clicks
        ((View) cell.findViewById(R.id.title_text_view).getParent()).performClick();
        Intent details = nextStartedScreen(home);

        assertNotNull(details);
        assertEquals(TvListingDetailActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void sortingByNameAsksTheServiceAgainAndListsByName() throws Exception {
        HomeActivity home = watchNow();
        final GridView grid = listedChannels(home);
        assertEquals("Zeta News", ((HydraChannel) grid.getAdapter().getItem(0)).getName());

        home.findViewById(R.id.l_layout_sortby).performClick();
        ListView sortBy = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 1 of the sort list must be By Name, which the click below relies on.
        assertEquals("By Name", sortBy.getAdapter().getItem(1).toString());
        sortBy.performItemClick(sortBy.getChildAt(1), 1, 1);
        Loopback.idleUntil(() -> "Alpha Sports".equals(((HydraChannel) grid.getAdapter().getItem(0)).getName()));

        // The ampersands on both sides match sort=nam as a whole parameter in the request body.
        assertNotNull(guide.find("&sort=nam&"));
        assertEquals("Alpha Sports", ((HydraChannel) grid.getAdapter().getItem(0)).getName());
        assertEquals("Zeta News", ((HydraChannel) grid.getAdapter().getItem(1)).getName());
    }

    @Test
    public void sortingByNameInTheFilterPopupListsByName() throws Exception {
        HomeActivity home = watchNow();
        final GridView grid = (GridView) home.findViewById(R.id.grid_view);
        View filter = filterPopup(home, grid);
        filter.findViewById(R.id.right_btn).performClick(); // SORT
        assertTrue(filter.findViewById(R.id.sort_by_number).isSelected()); // the sort in force
        filter.findViewById(R.id.sort_by_name).performClick();
        // Alpha Sports reaching position 0 shows that the reply to the name sort has been applied.
        Loopback.idleUntil(() -> "Alpha Sports".equals(((HydraChannel) grid.getAdapter().getItem(0)).getName()));

        assertEquals("Alpha Sports", ((HydraChannel) grid.getAdapter().getItem(0)).getName());
        assertEquals("By Name", ((TextView) home.findViewById(R.id.tv_sort)).getText().toString());
    }

    @Test
    public void theFavouritesViewListsTheBoxsFavouriteChannels() throws Exception {
        // Gives the user one DVR-enabled box, STB1, and an SSO cookie. A separate Loopback stands
        // in for the remote-control service and returns one favourite, channel 4.
        SettopBox box = new SettopBox();
        box.setStbId("STB1");
        box.setRegionId("R9");
        box.setDVREnabled(true);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(box));
        FiosTVApplication.allStbList.clear(); // the stored list is read again, as after a sign-in
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        FiosTVApplication.getInstance().getUserProfile().setStbId("STB1");
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        Loopback remote = new Loopback((path, query, body) -> "<?xml version=\"1.0\"?><brewPage><result code=\"0\"/>"
                + "<favorites><ch num=\"4\" stationCallSign=\"NWS\" afsid=\"111\" lt=\"Y\"/></favorites></brewPage>");
        // Saved so it can be put back after the test.
        String remoteControl = FiosTVApplication.m_wtnRemoteControl;
        FiosTVApplication.m_wtnRemoteControl = remote.url("/dvr/remote");
        HomeActivity home = watchNow();
        final GridView grid = (GridView) home.findViewById(R.id.grid_view);
        View filter = filterPopup(home, grid);
        filter.findViewById(R.id.favorites_view_btn_wn).performClick();
        filter.findViewById(R.id.apply_btn).performClick();
        Loopback.idleUntil(() -> grid.getAdapter().getCount() == 1);
        // Lets the loading indicator's delay pass, so the grid's visibility reflects the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading wheel's time has passed
        // Cleanup runs before the assertions, so a failed assertion still leaves the shared box,
        // favourite and URL state restored.
        remote.stop();
        FiosTVApplication.m_wtnRemoteControl = remoteControl;
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        FiosTVApplication.activeStbList.clear();
        MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB1", TVLisitngUtils.getFavoriteType(5003));

        // The favourites request names the favourite's channel number, 4, and the guide answers it
        // with Zeta News alone.
        assertNotNull(guide.find("chlist=4"));
        assertEquals("Zeta News", ((HydraChannel) grid.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void hdAndCategoryChosenInTheFilterAskTheServiceForThem() throws Exception {
        HomeActivity home = watchNow();
        final GridView grid = (GridView) home.findViewById(R.id.grid_view);
        View filter = filterPopup(home, grid);
        filter.findViewById(R.id.hd_hd_btn_wn).performClick();
        filter.findViewById(R.id.cat_news_btn).performClick();
        filter.findViewById(R.id.apply_btn).performClick();
        Loopback.idleUntil(() -> grid.getAdapter().getCount() == 1);

        // The expected order of the parameters is view, then sort, then cat.
        assertNotNull(guide.find("&view=HD&sort=num&cat=News&"));
        assertEquals("Zeta News", ((HydraChannel) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theFilterOpensAgainOnTheTVShowsCategoryChosen() throws Exception {
        HomeActivity home = watchNow();
        final GridView grid = (GridView) home.findViewById(R.id.grid_view);
        View filter = filterPopup(home, grid);
        filter.findViewById(R.id.cat_tvshows_btn).performClick();
        filter.findViewById(R.id.apply_btn).performClick();
        // Lets the apply finish before the popup is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The TV shows category is not News, so the guide again returns both channels, and
        // filterPopup's wait for two items is met.
        assertTrue(filterPopup(home, grid).findViewById(R.id.cat_tvshows_btn).isSelected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStreamingHelpShowsItsTextsOverItsBackground() throws Exception {
        HomeActivity home = watchNow();
        home.findViewById(R.id.vms_help).performClick();
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView status = (TextView) help.getContentView().findViewById(R.id.textview_vms_device_status);
        // The popup background's top-left pixel stands for the colour behind the text.
        int back = ((BitmapDrawable) help.getBackground()).getBitmap().getPixel(0, 0);

        assertTrue(status.getText().length() > 0);
        // Color.luminance returns 0 to 1. The text must differ from the background by more than
        // 0.3 to count as readable.
        assertTrue(Math.abs(Color.luminance(status.getCurrentTextColor()) - Color.luminance(back)) > 0.3f);
    }
}
