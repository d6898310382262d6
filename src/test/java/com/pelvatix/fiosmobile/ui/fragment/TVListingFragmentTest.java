/*
 * Tests the TV listings screen opened from the home screen's TVL entry against a Loopback server.
 * The server plays both the guide service and the program-detail service. Setup builds a 24-hour
 * window that starts twelve hours back on a half hour. A channel-only request gets a lineup of
 * channels 4 and 7, and any other request gets one program per channel filling the whole window;
 * detail requests get one fixed program. The master config is pointed at that server. Setup also
 * switches the EPG manager's view filter once, so the next grid is built with the new address, and
 * clears the cached menu screens. The tests cover the fill and tap-to-details path, the channel
 * jump, offline start, the HD and category filter, the filter tabs, and go-to date and time.
 * Teardown restores the static filter choices so they do not leak into other tests.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static com.pelvatix.fiosmobile.ui.Loopback.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.IpgView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The TV listings grid (menu key TVL) fills from the guide service, as the filter chooses, and a
 * tap on a program opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class TVListingFragmentTest {

    /**
     * Serves guide and detail requests; find() returns a logged request containing the given text,
     * or null if there is none.
     */
    private Loopback guide;

    @Before
    public void guideService() throws Exception {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Twelve hours back, so the day-long window spans now. For example, at 14:17 GMT this
        // gives 02:17, which the next step rounds down to 02:00.
        long day = System.currentTimeMillis() - 12 * 3600 * 1000L;
        day -= day % 1800000L; // on the half hour, as the guide's metadata
        final String start = gmt.format(new Date(day));
        // The end is exactly one day after the rounded start, so both programs run from start to
        // end.
        final String end = gmt.format(new Date(day + 24 * 3600 * 1000L));
        guide = new Loopback((path, query, body) -> {
            // Detail requests always get program P7 on channel 7, whatever fiosid they ask for.
            if (path.endsWith("/detail")) {
                return "{\"ProgramInfo\":{\"StatusCode\":\"CE0\",\"StatusReason\":\"OK\",\"Content\":{"
                        + "\"Title\":\"All Day Sports\",\"Desc\":\"Every game of the day.\",\"FiosID\":\"P7\","
                        + "\"ChannelName\":\"Sports Two\",\"ChannelNumber\":\"7\",\"Category\":\"Sports\"}}}";
            }
            // The second channel object is left open so its programs can be added before the
            // closing brace appended in the response.
            String channels = "{\"nam\":\"News One\",\"num\":4,\"afsid\":\"111\",\"fsid\":\"111\"},"
                    + "{\"nam\":\"Sports Two\",\"num\":7,\"afsid\":\"222\",\"fsid\":\"222\"";
            // Lineup requests carry ChannelOnly=true and get channels without programs; any other
            // guide request gets one program per channel.
            if (!query.contains("ChannelOnly=true")) {
                // The replace adds P4 to channel 4, keyed on its fsid; the next statement adds P7
                // to channel 7 at the end of the string.
                channels = channels.replace("\"fsid\":\"111\"", "\"fsid\":\"111\",\"programs\":[{\"stim\":" + start
                        + ",\"etim\":" + end + ",\"fid\":\"P4\",\"ttl\":\"All Day News\"}]");
                channels += ",\"programs\":[{\"stim\":" + start + ",\"etim\":" + end + ",\"fid\":\"P7\",\"ttl\":\"All Day Sports\"}]";
            }
            // The metadata must agree with the channels: two channels, numbers 4 to 7, over the
            // same window.
            return "{\"StatusCode\":\"TV00\",\"StatusReason\":\"OK\",\"Metadata\":{\"lineupCount\":2,\"minChannel\":4,"
                    + "\"maxChannel\":7,\"startTime\":" + start + ",\"endTime\":" + end + "},\"Channels\":[" + channels + "}]}";
        });
        // The guide and detail base URLs are read from the bootstrap preferences, so they must
        // point at this server before the screen opens.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("linear_hydra_tvl_base_url", guide.url("/linear/epg"))
                .putString("linear_linear_asset_detail_base_url", guide.url("/linear/detail")).commit();
        // The guide views keep the service address they were made with: one view of another kind
        // in between makes the screen's view anew, with this test's address.
        EPGManager.getInstance().setSelectedViewFilter(5006);
        // Asking for the grid after the filter change builds the new grid now, with the address
        // just stored.
        EPGManager.getInstance().getProgramGrid();
        // The menu's screens are made afresh, for the state set here.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        guide.stop();
        // The filters chosen.
        TVLisitngUtils.setTvListingsHDFilter(5011);
        TVLisitngUtils.setTvListingsFilterCategory("All");
        TVLisitngUtils.setTvListingsFilterCategoryIndex(0);
        EPGManager.getInstance().setSelectedHDFilter(5011);
    }

    @Test
    public void gridFillsFromTheGuideAndATapOpensTheProgramDetails() throws Exception {
        HomeActivity home = openGuide();
        // The TVL deep link must land on the listings fragment itself.
        assertTrue(home.getCurrentFragment() instanceof TVListingFragment);
        final IpgView grid = (IpgView) home.findViewById(R.id.tv_listings_ipg_view);
        // The lineup comes first; the grid then asks for the programs of the rows it draws.
        Loopback.idleUntil(() -> EPGManager.getInstance().getProgramGrid().getChannelList().size() == 2);
        // Drawing is what makes the grid request programs for its visible rows, so it must follow
        // the lineup.
        draw(grid);
        Loopback.idleUntil(() -> !EPGManager.getInstance().getProgramGrid().getChannelList().get(1)
                .getProgramMap().isEmpty());
        // Program requests are the ones sent with ChannelOnly=false.
        assertNotNull(guide.find("ChannelOnly=false"));
        // Drawn again so the loaded programs are laid out where the tap expects them.
        draw(grid);

        // The second row, right of the channel column.
        long now = SystemClock.uptimeMillis();
        // x 200 is right of the channel column and y 120 is in the second row, which is channel 7
        // and its single all-day program.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 120, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 120, 0));
        // The details screen may start from a posted task, so the test waits for the intent
        // instead of reading it at once.
        Loopback.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(TvListingDetailActivity.class.getName(), details.getComponent().getClassName());
        // The program travels as a Serializable extra, so its fiosId shows which cell was hit.
        assertEquals("P7", ((Program) details.getSerializableExtra("tvlisting_program")).getFiosId());

        TvListingDetailActivity page = Robolectric.buildActivity(TvListingDetailActivity.class, details).setup().get();
        Loopback.idleUntil(() -> "All Day Sports".equals(((TextView) page.findViewById(R.id.prog_title)).getText().toString()));
        // The detail service is asked by POST with the program's fiosid as the first form field.
        assertNotNull(guide.find("POST /linear/detail fiosid=P7&"));
        assertEquals("All Day Sports", ((TextView) page.findViewById(R.id.prog_title)).getText().toString());
        assertEquals("Every game of the day.", ((TextView) page.findViewById(R.id.long_desc)).getText().toString());
    }

    @Test
    public void aJumpShowsItsProgressUntilTheGuideAnswers() throws Exception {
        HomeActivity home = openGuide();
        final IpgView grid = (IpgView) home.findViewById(R.id.tv_listings_ipg_view);
        Loopback.idleUntil(() -> EPGManager.getInstance().getProgramGrid().getChannelList().size() == 2);
        // A grid of one row (60dp under its 30dp head): the jump to the second channel scrolls to it and asks for its programs.
        grid.layout(0, 0, grid.getWidth(), (int) (90 * grid.getResources().getDisplayMetrics().density));
        // The jump takes effect on the next draw, which also requests the programs from that row.
        grid.setChannelToGoto(7);
        draw(grid);

        // The progress dialog is read after it closes; the wait needs both the request starting at
        // channel 7 and the progress check reporting it gone.
        Loopback.idleUntil(() -> guide.find("StartChannel=7") != null && !FiOSDialogFragment.isProgressDialogVisible(11));
        ProgressDialog jumping = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Jumping to channel 1", shadowOf(jumping).getMessage().toString());
        // The dialog must be closed once the guide has answered.
        assertFalse(jumping.isShowing());
    }

    /**
     * Opened with no network, the guide shows the app's message and none of the keys that its code hides on a phone;
     * when the Wi-Fi comes back, the grid fills.
     */
    @Test
    public void openedOfflineTheGuideSaysSoAndFillsWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, kept until the network comes back.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // No active network before the screen opens, so it starts offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = openGuide();
        TextView message = (TextView) home.findViewById(R.id.txt_list_empty);
        assertEquals(home.getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE), message.getText().toString());
        // The grid toggle and the guide key stay hidden while offline.
        assertFalse(home.findViewById(R.id.grid_toggle).isShown());
        assertFalse(home.findViewById(R.id.tv_listing_guide).isShown());
        // No guide request may be sent while offline.
        assertNull(guide.find("/linear/epg"));

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The connectivity broadcast carries the new network; the screen is expected to react by
        // requesting the guide.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // The wait needs both the request and the parsed lineup, since the grid fills only after
        // the answer arrives.
        Loopback.idleUntil(() -> guide.find("/linear/epg") != null
                && EPGManager.getInstance().getProgramGrid().getChannelList().size() == 2);
        assertNotNull(guide.find("/linear/epg"));
        assertFalse(message.isShown());
        assertTrue(home.findViewById(R.id.tv_listings_ipg_view).isShown());
    }

    /** The home screen opened on the guide, as its menu entry does. */
    private static HomeActivity openGuide() {
        // Same deep link the other screens use, keyed TVL for the listings.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "TVL")).setup().get();
    }

    /**
     * Lays out the go-to popup at 1000 by 1000 px, so its recycler views bind children that
     * findViewHolderForAdapterPosition can return.
     */
    private static void layOut(View popup) {
        popup.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 1000, 1000);
    }

    /**
     * Draws into an off-screen bitmap the grid's size; the grid requests programs while it draws.
     */
    private static void draw(IpgView grid) {
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theHdChosenInTheFilterAsksTheGuideForHdChannels() throws Exception {
        HomeActivity home = openGuide();
        Loopback.idleUntil(() -> EPGManager.getInstance().getProgramGrid().getChannelList().size() == 2);
        // The first lineup request is channel-only and does not ask for HD.
        assertNotNull(guide.find("ChannelOnly=true"));
        assertNull(guide.find("isHD=true"));

        home.findViewById(R.id.live_tv_guide).performClick();
        // The filter opens in a popup window; its content is read from the latest popup the
        // application shadow recorded.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.hd_hd_btn_wn).performClick();
        filter.findViewById(R.id.cat_news_btn).performClick();
        // The HD and news choices count only after apply is pressed.
        filter.findViewById(R.id.apply_btn).performClick();
        Loopback.idleUntil(() -> guide.find("isHD=true") != null);

        // After the HD filter is applied, the lineup request is still channel-only and now carries
        // isHD=true.
        assertTrue(guide.find("isHD=true").contains("ChannelOnly=true"));
        // The chosen category is stored in the static filter state, which teardown resets to All.
        assertEquals("News", TVLisitngUtils.getTvListingsFilterCategory());
    }

    /** The filter's buttons say what they open (they said Left, Center and Right): each, found by its word, opens it. */
    @Test
    public void theFilterButtonsFoundByTheirWordsOpenWhatTheyName() throws Exception {
        HomeActivity home = openGuide();
        // The filter placeholder opens a popup with the jump and go-to tabs.
        home.findViewById(R.id.filterPlaceHolder).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // Buttons are found by their strings; the jump tab shows the channel number field.
        withText(filter, home.getString(R.string.jump_to)).performClick();
        assertNotNull(filter.findViewById(R.id.chNumbEditText));
        withText(filter, home.getString(R.string.go_to)).performClick();
        assertNotNull(filter.findViewById(R.id.date_recyclerview));
        // Switching to the go-to tab removes the channel field and shows the date list.
        assertNull(filter.findViewById(R.id.chNumbEditText));
    }

    @Test
    public void goToDateAndTimeAsksTheGuideForTheChosenSlotAndNowComesBack() throws Exception {
        HomeActivity home = openGuide();
        final IpgView grid = (IpgView) home.findViewById(R.id.tv_listings_ipg_view);
        Loopback.idleUntil(() -> EPGManager.getInstance().getProgramGrid().getChannelList().size() == 2);

        home.findViewById(R.id.go_to_date_time).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each layout pass binds the children the next lookup needs; the same is needed after each
        // click and scroll.
        layOut(popup);
        // Tomorrow, then its slot at 20:00 (half hours from midnight).
        RecyclerView dates = (RecyclerView) popup.findViewById(R.id.date_recyclerview);
        // Position 1 is the day after today, position 0 being today.
        dates.findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(popup);
        // The chosen day shows: its cell's date_layout, which the adapter colours, has a size.
        assertTrue(dates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.date_layout).getWidth() > 0);
        RecyclerView times = (RecyclerView) popup.findViewById(R.id.time_recyclerview);
        // Half-hour slots counted from midnight put 20:00 at position 40, since 40 × 30 min = 20
        // h; the scroll brings that slot into the bound range.
        times.scrollToPosition(40);
        layOut(popup);
        times.findViewHolderForAdapterPosition(40).itemView.performClick();
        popup.findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        draw(grid);

        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Built from the same helper the filter uses, then set to tomorrow at 20:00 to match the
        // choice made above.
        Calendar slot = CommonUtils.getTimeZoneForTVListingFilter(0);
        slot.add(Calendar.DATE, 1);
        slot.set(Calendar.HOUR_OF_DAY, 20);
        slot.set(Calendar.MINUTE, 0);
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        // The program request for the chosen slot is sent with ChannelOnly=false.
        Loopback.idleUntil(() -> guide.find("ChannelOnly=false") != null);
        String asked = guide.find("ChannelOnly=false");
        // StartDateTime is sent in GMT, formatted like the guide's times.
        assertTrue(asked, asked.contains("StartDateTime=" + gmt.format(slot.getTime())));

        // "Prime time" and "Now" bring the grid back to today.
        home.findViewById(R.id.cmd_prime_time).performClick();
        // Prime time is 20:00 today, one day before the slot chosen.
        slot.add(Calendar.DATE, -1);
        // Prime time sets the grid's time to exactly 20:00 today.
        assertEquals(slot.getTimeInMillis(), grid.getCurrentTime());
        home.findViewById(R.id.cmd_now).performClick();
        // Now returns the grid to within one minute of the clock.
        assertTrue(Math.abs(grid.getCurrentTime() - System.currentTimeMillis()) < 60000);
    }
}
