/*
 * Drives HomeActivity under Robolectric to the My Stuff screen and checks each tab against a
 * Loopback service whose answer function maps the text of every request to a reply. openTab points
 * the on-demand bootstrap entry, the DVR remote-control address and the media server's base URL at
 * that one service. It then opens My Stuff, selects a tab and returns the tab's view. Tests wait
 * on that view with Loopback.runUntil and read rows through firstTitle, firstRow and collect. DVR
 * tests first save set-top boxes with oneBox or provisionedMediaServer, and stop undoes the
 * process-wide state they and openTab change.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffBookmarkMoreDataActivity;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffLibraryMoreActivity;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.DvrTranscodingStatus;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * My Stuff as the menu key "MYSTUFF" opens it on the main screen for a signed-in user: the
 * library and bookmark tabs filled by the metadata sync service from the on-demand service (with
 * their "view all" screens), and the DVR tab listing the recordings (a tap on one opens its
 * details), scheduled recordings and series of the set-top box, or the recordings of the in-home
 * media server itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStuffFragmentTest {
    /**
     * Set by openTab; stays null in a test that fails before it, which is why stop() checks it
     * before close().
     */
    private Loopback service;
    private HomeActivity home;
    /**
     * Kept so the two-box helper can pause and resume the same screen, and stop() can end it.
     */
    private ActivityController<HomeActivity> screen;

    @Before
    public void signedIn() {
        Loopback.signIn();
        // The menu's screens and the preferences are kept process-wide: new screens, no sync running.
        ExpandableMenuManager.cleanup();
        FiosTVApplication.getInstance().getPrefManager().setPrefBool("my_library_download_in_progress", false);
        FiosTVApplication.getInstance().getPrefManager().setPrefBool("my_bookmark_download_in_progress", false);
    }

    @After
    public void stop() {
        // Either field may still be null if the test failed early, so each is checked on its own.
        if (service != null) service.close();
        // the user leaves My Stuff: its DVR screens drop their listeners on the process-wide managers
        if (screen != null) screen.pause().stop();
        // Empties the saved box list and both in-memory lists, so oneBox and the two-box helper
        // start from no boxes in the next test.
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        // Restores the addresses openTab pointed at the service, and the SSL switch that
        // provisionedMediaServer turned off.
        FiosTVApplication.m_wtnRemoteControl = null;
        VmsBlackboard.getInstance().setBaseUrl(null);
        VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
        // the recordings' channel check may leave a channel list fetch of this test running
        TVLChannelManager.getInstance().resetIsRunning();
    }

    /**
     * tab is the TabLayout index: the tests use 0 for DVR, 1 for the library and 2 for bookmarks.
     * answer gets the text of each request and returns the body sent back. The result is the view
     * of the fragment the selected tab placed in mystuff_fragment_container.
     */
    private View openTab(int tab, Function<String, String> answer) throws Exception {
        service = new Loopback(answer);
        // Library and bookmark requests go to the /vod path of the same service.
        Loopback.bootstrap("vod_vod_mobility_service", service.url() + "/vod");
        // Set-top box DVR requests go to its /dvr path.
        FiosTVApplication.m_wtnRemoteControl = service.url() + "/dvr";
        // the in-home media server's address, as its discovery leaves it
        VmsBlackboard.getInstance().setBaseUrl(service.url().substring("http://".length()));
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "MYSTUFF")).setup();
        home = screen.get();
        ((TabLayout) home.getCurrentFragment().getView().findViewById(R.id.tabs_layout)).getTabAt(tab).select();
        // the tabs' screens live in My Stuff's own fragment manager
        Loopback.runUntil(() -> false == home.getCurrentFragment().getChildFragmentManager().executePendingTransactions());
        return home.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.mystuff_fragment_container).getView();
    }

    /**
     * Waits until the section's list has an adapter and at least one laid-out child, then joins
     * the texts of that first child. Texts are separated by spaces and only the ends are trimmed,
     * so a row with Heat and 2h reads "Heat 2h"; that is why callers use startsWith where a row
     * shows more than the title.
     */
    private static String firstTitle(View row) throws Exception {
        final RecyclerView list = (RecyclerView) row.findViewById(R.id.tsf_recycler_view);
        Loopback.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        StringBuilder texts = new StringBuilder();
        collect(list.getChildAt(0), texts);
        return texts.toString().trim();
    }

    /**
     * Depth-first walk: a TextView's text and a space are appended before its children, in layout
     * order; views that are neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append(' ');
        // The instanceof test in the loop condition ends the loop at once for a view without
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void libraryListsTheAccountsRentalsAndPurchases() throws Exception {
        // Rentals (RequestType=R) hold one movie and purchases (RequestType=P) hold one TV
        // episode. So of the library's sections, only rented movies and purchased shows get a row.
        final View library = openTab(1, q -> q.contains("RequestType=R")
                ? "{\"StatusCode\":\"0\",\"Rentals\":[{\"ContentItemId\":\"MOV7\",\"ContentTitle\":\"Jaws\",\"PurchaseType\":\"RENT\",\"IsTV\":\"N\"}]}"
                : q.contains("RequestType=P")
                ? "{\"StatusCode\":\"0\",\"Purchases\":[{\"ContentItemId\":\"EP8\",\"ContentTitle\":\"Pilot\",\"PurchaseType\":\"PURCHASE\",\"IsTV\":\"Y\"}]}"
                : null);
        Loopback.runSyncServices();

        assertEquals("Jaws", firstTitle(library.findViewById(R.id.fragment_rented_movies)));
        assertEquals("Pilot", firstTitle(library.findViewById(R.id.fragment_purchased_shows)));
        // No purchased item has IsTV N, so the purchased movies section is hidden.
        assertEquals(View.GONE, library.findViewById(R.id.fragment_purchased_movies).getVisibility());
        // The first recorded request carries the signed-in account's user id.
        assertTrue(service.requests.get(0).contains("UserID=user1"));
    }

    @Test
    public void bookmarksListTheAccountsWatchList() throws Exception {
        View bookmarks = openTab(2, q -> q.contains("RequestType=B")
                ? "{\"StatusCode\":\"0\",\"WatchList\":[{\"ContentItemId\":\"MOV9\",\"ContentTitle\":\"Heat\",\"IsTV\":\"N\"}]}"
                : null);
        Loopback.runSyncServices();

        assertTrue(firstTitle(bookmarks.findViewById(R.id.fragment_movies_title)).startsWith("Heat"));
        // The watch list holds only a movie (IsTV N), so the shows section is hidden.
        assertEquals(View.GONE, bookmarks.findViewById(R.id.fragment_shows_title).getVisibility());
    }

    @Test
    public void viewAllBookmarkedMoviesListsThemOnTheirOwnScreen() throws Exception {
        // One movie and one episode are bookmarked, so the movies view-all must count only Heat
        // and leave the episode Pilot out.
        View bookmarks = openTab(2, q -> q.contains("RequestType=B") ? "{\"StatusCode\":\"0\",\"WatchList\":["
                + "{\"ContentItemId\":\"MOV9\",\"ContentTitle\":\"Heat\",\"IsTV\":\"N\"},"
                + "{\"ContentItemId\":\"EP3\",\"ContentTitle\":\"Pilot\",\"IsTV\":\"Y\"}]}" : null);
        Loopback.runSyncServices();
        final View movies = bookmarks.findViewById(R.id.fragment_movies_title);
        // Clicks only once the view-all button has become visible.
        Loopback.runUntil(() -> movies.findViewById(R.id.sh_view_all_button).getVisibility() == View.VISIBLE);

        movies.findViewById(R.id.sh_view_all_button).performClick();
        // Robolectric records started intents without launching them, so the view-all screen is
        // built here from the recorded intent.
        Intent viewAll = shadowOf(home).getNextStartedActivity();
        Activity more = Robolectric.buildActivity(MyStuffBookmarkMoreDataActivity.class, viewAll).setup().get();
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.ptr_gridview);
        Loopback.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(firstRow(grid), firstRow(grid).contains("Heat"));
    }

    @Test
    public void viewAllRentedMoviesListsThemOnTheirOwnScreen() throws Exception {
        View library = openTab(1, q -> q.contains("RequestType=R") ? "{\"StatusCode\":\"0\",\"Rentals\":["
                + "{\"ContentItemId\":\"MOV7\",\"ContentTitle\":\"Jaws\",\"PurchaseType\":\"RENT\",\"IsTV\":\"N\"},"
                + "{\"ContentItemId\":\"EP5\",\"ContentTitle\":\"Pilot\",\"PurchaseType\":\"RENT\",\"IsTV\":\"Y\"}]}"
                : q.contains("RequestType=P") ? "{\"StatusCode\":\"0\"}" : null);
        Loopback.runSyncServices();
        final View rented = library.findViewById(R.id.fragment_rented_movies);
        Loopback.runUntil(() -> rented.findViewById(R.id.sh_view_all_button).getVisibility() == View.VISIBLE);

        rented.findViewById(R.id.sh_view_all_button).performClick();
        Intent viewAll = shadowOf(home).getNextStartedActivity();
        Activity more = Robolectric.buildActivity(MyStuffLibraryMoreActivity.class, viewAll).setup().get();
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.ptr_gridview);
        Loopback.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(firstRow(grid), firstRow(grid).contains("Jaws"));
    }

    /**
     * Saves a single DVR-enabled box with the given id and model (region R9, VHO3, shown as Den),
     * then has the user profile copy the saved list. DVR tests call it before openTab, so the tab
     * finds a box to ask.
     */
    private static void oneBox(String id, String model) {
        SettopBox box = new SettopBox();
        box.setStbId(id);
        box.setModel(model);
        box.setRegionId("R9");
        box.setVho("VHO3");
        box.setDVREnabled(true);
        box.setDisplayName("Den");
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(box));
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
    }

    /**
     * Creates and binds a fresh holder for position 0 straight from the adapter, so it reads the
     * first item even when no child has been laid out. Unlike firstTitle, the text keeps its
     * trailing space.
     */
    private static String firstRow(RecyclerView list) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        StringBuilder texts = new StringBuilder();
        collect(row.itemView, texts);
        return texts.toString();
    }

    @Test
    public void dvrTabListsTheRecordingsOfTheSetTopBoxAndATapOnOneOpensItsDetails() throws Exception {
        oneBox("STB1", "QIP7232");
        // Only the getDvrRecordingFile request gets a program, Evening News on channel 505. Every
        // other request gets an OK page with no program, so exactly one recorded row is expected.
        View dvr = openTab(0, q -> !q.contains("getDvrRecordingFile") ? "<brewPage><result code=\"0\" msg=\"OK\"/></brewPage>"
                : "<brewPage><result code=\"0\" msg=\"OK\"/><prg ch=\"505\" chnam=\"NWS\" fios=\"F1\" nam=\"Evening News\""
                + " pvr=\"P1\" stn=\"S1\" str=\"20300305200000\" end=\"20300305203000\" file=\"f1\" flag=\"\" flagMask=\"0\"/></brewPage>");
        final RecyclerView recorded = (RecyclerView) dvr.findViewById(R.id.my_stuff_recorded_recycler_view);
        Loopback.runUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getItemCount() > 0);

        assertEquals(1, recorded.getAdapter().getItemCount());
        assertTrue(firstRow(recorded).contains("Evening News"));
        // The request body must name the saved box.
        assertTrue(service.requests.toString(), service.requests.toString().contains("<stbId>STB1</stbId>"));

        // a finger on the recording's title: the row around it takes the tap
        View title = recorded.getChildAt(0).findViewById(R.id.dvr_prog_name);
        // Touch events one pixel inside the title's top-left corner go through the window's
        // dispatch. Whichever view in that row handles taps gets them, as with a real finger,
        // rather than a performClick on a chosen view.
        int[] at = new int[2];
        title.getLocationInWindow(at);
        View window = home.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        // Runs the main looper so the click that follows ACTION_UP takes effect before the started
        // intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(home).getNextStartedActivity();
        // Intents without a component are skipped until the details intent is found or none is
        // left.
        while (details != null && details.getComponent() == null) { // the permission request of the resume
            details = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("the row took no tap", details);
        assertEquals(DVRDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    /**
     * Builds an OK brewPage with one program named name on channel 505, with fixed start and end
     * values. extra is inserted as it is among the attributes, so it must begin with a space, as
     * in ' serie="SR4"'.
     */
    private static String prg(String name, String extra) {
        return "<brewPage><result code=\"0\" msg=\"OK\"/><prg ch=\"505\" chnam=\"NWS\" fios=\"F1\" nam=\"" + name
                + "\" pvr=\"P2\" stn=\"S1\" str=\"20300306080000\" end=\"20300306090000\" flag=\"\" flagMask=\"0\""
                + extra + "/></brewPage>";
    }

    @Test
    public void dvrTabListsTheScheduledRecordingsAndSeriesOfTheSetTopBox() throws Exception {
        oneBox("STB1", "QIP7232");
        // The > and < around the operation names match the whole element text, so each schedule
        // request gets only its own program.
        View dvr = openTab(0, q -> q.contains(">getDvrSchedule<") ? prg("Morning Show", "")
                : q.contains(">getDvrSeriesSchedule<") ? prg("Cosmos", " serie=\"SR4\"")
                : "<brewPage><result code=\"0\" msg=\"OK\"/></brewPage>");
        final RecyclerView scheduled = (RecyclerView) dvr.findViewById(R.id.my_stuff_scheduled_recycler_view);
        final RecyclerView series = (RecyclerView) dvr.findViewById(R.id.my_stuff_series_view);
        // Both lists must be filled, since the two requests may finish in either order.
        Loopback.runUntil(() -> scheduled.getAdapter() != null && scheduled.getAdapter().getItemCount() > 0
                && series.getAdapter() != null && series.getAdapter().getItemCount() > 0);

        assertEquals(1, scheduled.getAdapter().getItemCount());
        assertTrue(firstRow(scheduled).contains("Morning Show"));
        assertEquals(1, series.getAdapter().getItemCount());
        assertTrue(firstRow(series), firstRow(series).contains("Cosmos"));
    }

    @Test
    public void deleteSeriesFromTheSeriesRowMenuTakesTheSeriesOffTheTab() throws Exception {
        oneBox("STB1", "QIP7232");
        // A one-element array lets the answer lambda change the flag; |= keeps it true once
        // deleteSeries has been seen.
        final boolean[] deleted = {false};
        View dvr = openTab(0, q -> {
            deleted[0] |= q.contains("<opname>deleteSeries</opname>");
            // After deleteSeries, getDvrSeriesSchedule gets an empty page, so the tab's next fetch
            // finds no series.
            return q.contains(">getDvrSeriesSchedule<") && !deleted[0] ? prg("Cosmos", " serie=\"SR4\"")
                    : "<brewPage><result code=\"0\" msg=\"OK\"/></brewPage>";
        });
        final RecyclerView series = (RecyclerView) dvr.findViewById(R.id.my_stuff_series_view);
        // Waits for a laid-out child, not just an item count, because the option button is clicked
        // on a real row.
        Loopback.runUntil(() -> series.getAdapter() != null && series.getChildCount() > 0);

        series.getChildAt(0).findViewById(R.id.btn_option).performClick();
        // the row's menu (the app's support PopupMenu): Delete series
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container holding it as its first
        // child.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) content.getChildAt(0);
        // Item 1 is checked before the click, so a reordered menu fails here instead of running
        // another action.
        assertEquals(R.id.menu_dvr_delete_series, ((MenuItem) items.getAdapter().getItem(1)).getItemId());
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        // Idling lets the confirmation dialog show before its OK button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        // the series tab hears the cancelled series and asks the box again
        Loopback.runUntil(() -> series.getAdapter() == null);
        assertTrue(deleted[0]);
        assertNull("the cancelled series is still listed", series.getAdapter());
    }

    /** A quantum account whose media server is provisioned on this phone, reached in home. */
    private static void provisionedMediaServer() {
        // Marks the account as a quantum user through a fresh activation record.
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        Blackboard.getInstance().getHydraActivation().setIsQuantumUser(1);
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putBoolean("app_enable_quantum_flow", true).commit();
        // Provision state 1 is set for VMS9, the id oneBox gives the only box at the end of this
        // method.
        FiosTVApplication.getInstance().getPrefManager().setProvisionStateForStbId("VMS9", 1);
        FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
        // Set back to true in stop().
        VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
        oneBox("VMS9", "VMS1100");
    }

    @Test
    public void dvrTabOfAProvisionedMediaServerAsksTheBoxInHome() throws Exception {
        provisionedMediaServer();
        // Paths under /DVR/ get a recording list with Late Movie; every other media server request
        // gets an OK status with no list.
        View dvr = openTab(0, q -> q.startsWith("/DVR/")
                ? "{\"StatusCode\":0,\"Reason\":\"OK\",\"RecList\":[{\"ProgName\":\"Late Movie\",\"DvrID\":7}]}"
                : "{\"StatusCode\":0,\"Reason\":\"OK\"}");
        final RecyclerView recorded = (RecyclerView) dvr.findViewById(R.id.my_stuff_recorded_recycler_view);
        Loopback.runUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getItemCount() > 0);

        assertTrue(firstRow(recorded), firstRow(recorded).contains("Late Movie"));
        // The recordings must come from the media server's /DVR/ path, not from a set-top box
        // brewPage request.
        assertTrue(service.requests.toString(), service.requests.toString().contains("/DVR/"));
    }

    @Test
    public void aSeriesListTheMediaServerAnswersUnreadablyShowsAnErrorNotAnEmptyList() throws Exception {
        provisionedMediaServer();
        // getSeriesList is answered with plain text that is not JSON, while the other media server
        // requests succeed.
        View dvr = openTab(0, q -> q.contains("getSeriesList") ? "Service Unavailable" : "{\"StatusCode\":0,\"Reason\":\"OK\"}");
        final TextView error = (TextView) dvr.findViewById(R.id.mystuff_series_fragment_container).findViewById(R.id.error_msg_textview);
        Loopback.runUntil(() -> error.getText().length() > 0);

        assertTrue(service.requests.toString(), service.requests.toString().contains("getSeriesList"));
        // The shown text must equal the app's message for error code -1 plus the extra info it
        // appends, rather than an empty series list.
        assertEquals(AppUtils.getErrorObject("-1").getErrorMessage() + CommonUtils.appendExtraInfo(), error.getText().toString());
    }

    @Test
    public void aClosedRecordingsDetailsNoLongerTakeTheMediaServersNotifications() throws Exception {
        provisionedMediaServer();
        DVRProgram recording = new DVRProgram(0);
        recording.setDvrID(7);
        // A details screen for recording 7 is created and at once taken through pause, stop and
        // destroy.
        Robolectric.buildActivity(DVRDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DVRDetailsActivity.class)
                .putExtra("program", recording).putExtra("service_name", "getschedulelistwdetails")).setup().pause().stop().destroy();
        // Cleared first, so that any listener still registered would show as the flag turning
        // true.
        FiosTVApplication.getDvrCache().setOnMobileDirty(false);
        DvrTranscodingStatus started = new DvrTranscodingStatus();
        started.setTranscodeStatus("TRANSCODE_START");
        started.setDvrID(7);

        // A transcode start for DvrID 7, the recording of the destroyed screen.
        VmsMobilityController.getInstance().onVmsNotificationResponseReceived(started, 2);

        assertFalse("the closed details screen took the notification", FiosTVApplication.getDvrCache().isOnMobileDirty());
    }

    /**
     * On My Stuff's DVR tab for the Den (STB1), beside which is the Bedroom (STB2), a screen over
     * My Stuff (the player) makes the Bedroom the box in use and the active DVR, and My Stuff
     * comes back; true once the box was asked for the request named.
     */
    private boolean theBedroomIsPickedOverTheDvrTabAndAskedFor(final String opname) throws Exception {
        // Builds the two-box account: the Den from oneBox plus a copy of it with id STB2. Both are
        // saved before My Stuff opens.
        oneBox("STB1", "QIP7232");
        // A mutable copy of the saved list, so the second box can be added.
        List<SettopBox> boxes = new ArrayList<SettopBox>(CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext()));
        SettopBox bedroom = new SettopBox(boxes.get(0));
        bedroom.setStbId("STB2");
        boxes.add(bedroom);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), boxes);
        FiosTVApplication.allStbList.clear(); // read again from the saved list
        FiosTVApplication.activeStbList.clear();
        // Every request gets a series program with a recording file, so every DVR list can fill
        // for either box.
        View dvr = openTab(0, q -> prg("Cosmos", " serie=\"SR4\" file=\"f1\""));
        final RecyclerView series = (RecyclerView) dvr.findViewById(R.id.my_stuff_series_view);
        // Waiting for the series list lets the first round of requests for STB1 finish before the
        // switch.
        Loopback.runUntil(() -> series.getAdapter() != null && series.getAdapter().getItemCount() > 0);
        FiosPrefManager prefs = FiosTVApplication.getInstance().getPrefManager();
        // Remembered so the finally block can put the active box back.
        String active = prefs.getStringPrefValue("stbbox_in_use_active_stbid");
        // Pausing stands for a screen covering My Stuff; the box in use changes in the profile and
        // in the preference while it is paused.
        screen.pause();
        FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId("STB2");
        prefs.setStringPrefValue("stbbox_in_use_active_stbid", "STB2");
        try {
            // Resuming must make the DVR tab ask the box now in use again.
            screen.resume();
            // Only a request naming both the operation and STB2 counts, so the requests sent for
            // STB1 before the switch are ignored.
            Callable<Boolean> asked = () -> service.requests.stream()
                    .anyMatch(r -> r.contains("<opname>" + opname + "</opname>") && r.contains("<stbId>STB2</stbId>"));
            Loopback.runUntil(asked);
            // Evaluated once more so the caller's assertion reports whether the request was seen.
            return asked.call();
        } finally { // the preferences outlive the test
            FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId("STB1");
            prefs.setStringPrefValue("stbbox_in_use_active_stbid", active);
        }
    }

    @Test
    public void dvrTabListsTheRecordingsOfABoxPickedElsewhereWhenMyStuffComesBack() throws Exception {
        boolean asked = theBedroomIsPickedOverTheDvrTabAndAskedFor("getDvrRecordingFile");

        assertTrue(service.requests.toString(), asked);
    }

    @Test
    public void dvrTabListsTheScheduleOfABoxPickedElsewhereWhenMyStuffComesBack() throws Exception {
        boolean asked = theBedroomIsPickedOverTheDvrTabAndAskedFor("getDvrSchedule");

        assertTrue(service.requests.toString(), asked);
    }

    @Test
    public void dvrTabListsTheSeriesOfABoxPickedElsewhereWhenMyStuffComesBack() throws Exception {
        boolean asked = theBedroomIsPickedOverTheDvrTabAndAskedFor("getDvrSeriesSchedule");

        assertTrue(service.requests.toString(), asked);
    }
}
