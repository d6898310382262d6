/*
 * Drives the DVR screen inside HomeActivity against a local loopback that answers the set-top
 * box's XML requests by what each request body contains. Setup saves one DVR box, STB1, and an SSO
 * cookie, and points m_wtnRemoteControl at the loopback. Each test opens the screen with
 * dvrScreen, waits with Loopback.idleUntil for a list to fill, taps rows, menus and dialogs, then
 * checks the requests the box recorded. The volatile fields folderCount and flagMask change the
 * box's answers from the test thread while the handler reads them. Teardown clears the box lists
 * and URL kept in FiosTVApplication's static fields.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.sso.SsoPersistance;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.DVRRecordedFolderLevelActivity;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.DvrTranscodingStatus;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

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
 * The DVR screen (menu key DVRMobile) lists what the set-top box will record and has recorded; a
 * row opens its details, where a recording can be deleted. A scheduled recording is cancelled from
 * its menu and its details list more showtimes; a series gets its options modified and its priority
 * raised by dragging it up the Series tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DVRFragmentTest {

    /**
     * One program in the box's XML form: channel 4 NWS, fios F1, pvr R1, service 111, series SER7,
     * airing 1 Jan 2024 from 18:00:00 to 18:30:00, file f1, flagMask 2. Other rows are made from
     * it by string replacement.
     */
    private static final String SERIES = "<prg ch=\"4\" chnam=\"NWS\" fios=\"F1\" nam=\"Evening News\" pvr=\"R1\" "
            + "stn=\"111\" serie=\"SER7\" str=\"20240101180000\" end=\"20240101183000\" file=\"f1\" flag=\"\" flagMask=\"2\"/>";
    /**
     * The loopback answering the DVR requests; one test replaces it with another that has
     * different answers.
     */
    private Loopback box;
    /**
     * Attribute text added to the recording-file answer. Empty gives a single recording;
     * twoEpisodeFolder sets folderCount 2 to turn the row into a folder.
     */
    private volatile String folderCount = "";
    /**
     * flagMask of the fallback answer, which serves every request not matched before it,
     * getDvrSchedule among them. A test sets it before opening the screen.
     */
    private volatile String flagMask = "2";
    /**
     * Controller of the HomeActivity opened by dvrScreen; teardown pauses and stops it only when a
     * test set it.
     */
    private ActivityController<HomeActivity> screen;
    /**
     * Controller of the folder screen from twoEpisodeFolder, kept so a test can drive it on to
     * destroy.
     */
    private ActivityController<DVRRecordedFolderLevelActivity> folderScreen;

    @Before
    public void signedInWithOneDvr() throws Exception {
        // One DVR-enabled box, STB1 in region R9, is saved as the whole box list; copyAllStbList
        // then loads it into the user profile.
        Context context = FiosTVApplication.getAppContext();
        SettopBox stb = new SettopBox();
        stb.setStbId("STB1");
        stb.setModel("QIP7232");
        stb.setRegionId("R9");
        stb.setVho("VHO3");
        stb.setDVREnabled(true);
        stb.setDisplayName("Den");
        CommonUtils.saveSettopBoxList(context, Collections.singletonList(stb));
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        // Conditions are tried in this order: series options, then the folder-contents query by
        // program name, which gives rows f1 and f2, then the recording file, delete and series
        // schedule opnames. Any other request gets SERIES with the current flagMask.
        box = new Loopback((path, query, body) -> body.contains("<opname>getSeriesScheduleOptions</opname>")
                ? "<brewPage><seriesScheduleOption><earlyMinutes>0</earlyMinutes><lateMinutes>0</lateMinutes>"
                + "<recordChannels>0</recordChannels><eposidesToKeep>0</eposidesToKeep><episodesToRecord>0</episodesToRecord>"
                + "<matchTimeSlot>0</matchTimeSlot><autoDelete>0</autoDelete><duplicateShows>0</duplicateShows>"
                + "<iPriority>0</iPriority><hdsd>0</hdsd></seriesScheduleOption></brewPage>"
                : body.contains("<programName><![CDATA[Evening News]]>") ? "<brewPage>" + SERIES + SERIES.replace("\"f1\"", "\"f2\"") + "</brewPage>"
                : body.contains("<opname>getDvrRecordingFile</opname>") ? "<brewPage>" + SERIES.replace("/>", folderCount + "/>") + "</brewPage>"
                : body.contains("<opname>deleteRecording</opname>") ? "<brewPage><result code=\"0\"/></brewPage>"
                : body.contains("<opname>getDvrSeriesSchedule</opname>") ? "<brewPage>" + SERIES + "<prg ch=\"5\" chnam=\"MRN\" "
                + "fios=\"F2\" nam=\"Morning Show\" pvr=\"R2\" stn=\"112\" serie=\"SER8\" str=\"20240102070000\" "
                + "end=\"20240102080000\" file=\"f2\" flag=\"\" flagMask=\"2\"/></brewPage>"
                : "<brewPage>" + SERIES.replace("flagMask=\"2\"", "flagMask=\"" + flagMask + "\"") + "</brewPage>");
        // The DVR requests go to this static URL; teardown sets it back to null.
        FiosTVApplication.m_wtnRemoteControl = box.url("/dvr");
        // The menu's screens are made afresh, for the state set here.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop(); // the Recorded tab leaves the download manager's listeners
        }
        box.stop();
        // Saving null clears the stored box list. The in-memory lists are cleared too, so the next
        // test loads its own boxes.
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        FiosTVApplication.m_wtnRemoteControl = null;
    }

    @Test
    public void listsTheScheduleOfTheBoxAndOpensARecordingsDetails() throws Exception {
        HomeActivity home = dvrScreen();
        final ListView schedule = (ListView) home.findViewById(R.id.schedule_list_view);
        // Two entries: a date header and the one recording.
        Loopback.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 2);

        assertTrue(home.getCurrentFragment() instanceof DVRFragment);
        boolean asked = false;
        // Some request must ask for the schedule of STB1, with opname then stbId in that order in
        // the XML body.
        for (String request : box.requests) {
            asked |= request.contains("<opname>getDvrSchedule</opname><stbId>STB1</stbId>");
        }
        assertTrue(asked);
        // A date header, then the recording.
        View row = schedule.getAdapter().getView(1, null, schedule);
        assertEquals("Evening News", ((TextView) row.findViewById(R.id.dvr_prog_name)).getText().toString());

        // The tap on the recording row starts DVRDetailsActivity for it.
        row.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        while (details.getComponent() == null) { // the permission request of the resume
            details = shadowOf(home).getNextStartedActivity();
        }
        // The page is built from the started intent. It shows that recording's title and "4 NWS",
        // the channel number then the channel name.
        DVRDetailsActivity page = Robolectric.buildActivity(DVRDetailsActivity.class, details).setup().get();
        assertEquals("Evening News", ((TextView) page.findViewById(R.id.prog_title)).getText().toString());
        assertEquals("4 NWS", ((TextView) page.findViewById(R.id.channel_name)).getText().toString());
    }

    @Test
    public void theScheduleListsTheLastDayOfTheYearBeforeTheNextJanuary() throws Exception {
        // Replaces setup's loopback with one that answers everything with two rows: a recording on
        // 1 Jan 2025 first, then Year End on 31 Dec 2024. The URL is set again because the old
        // server is stopped.
        box.stop();
        box = new Loopback((path, query, body) -> "<brewPage>" + SERIES.replace("20240101", "20250101")
                + SERIES.replace("Evening News", "Year End").replace("20240101", "20241231") + "</brewPage>");
        FiosTVApplication.m_wtnRemoteControl = box.url("/dvr");
        HomeActivity home = dvrScreen();
        final ListView schedule = (ListView) home.findViewById(R.id.schedule_list_view);
        // Four entries: two date headers, each followed by its recording.
        Loopback.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 4);

        // Date headers come before their recordings: 31 December, then 1 January.
        View row = schedule.getAdapter().getView(1, null, schedule);
        // Year End at position 1 shows 2024-12-31 sorted before 2025-01-01, although the answer
        // lists it second.
        assertEquals("Year End", ((TextView) row.findViewById(R.id.dvr_prog_name)).getText().toString());
    }

    @Test
    public void aRecordingOfTheRecordedTabIsDeletedFromItsDetails() throws Exception {
        HomeActivity home = dvrScreen();
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);
        // The Recorded tab asks for STB1's recording files; the answer holds one row, file f1.
        assertNotNull(box.find("<opname>getDvrRecordingFile</opname><stbId>STB1</stbId>"));

        recorded.getAdapter().getView(0, null, recorded).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        while (details.getComponent() == null) { // the permission request of the resume
            details = shadowOf(home).getNextStartedActivity();
        }
        DVRDetailsActivity page = Robolectric.buildActivity(DVRDetailsActivity.class, details).setup().get();
        GridView buttons = (GridView) page.findViewById(R.id.asset_button_grid);
        // On this recording the first button of the details grid is Delete Recording.
        assertEquals(R.string.dvr_delete_recording, buttons.getAdapter().getItemId(0));
        buttons.performItemClick(buttons.getAdapter().getView(0, null, buttons), 0, buttons.getAdapter().getItemId(0));
        // Lets the click open its confirmation dialog before the OK button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Loopback.idleUntil(() -> box.find("<opname>deleteRecording</opname>") != null);

        assertTrue(box.find("<opname>deleteRecording</opname>").contains("<stbId>STB1</stbId>"));
        // The record element ends with f1, the file name of the deleted recording.
        assertTrue(box.find("<opname>deleteRecording</opname>").contains("<record>0,0,f1</record>"));
    }

    @Test
    public void aRecordingStillInProgressIsStoppedFromItsDetails() throws Exception {
        flagMask = "66"; // 0x40 of the box's answer: still recording
        HomeActivity home = dvrScreen();
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);

        recorded.getAdapter().getView(0, null, recorded).performClick();
        DVRDetailsActivity page = Robolectric.buildActivity(DVRDetailsActivity.class, Loopback.nextStarted(home)).setup().get();
        final GridView buttons = (GridView) page.findViewById(R.id.asset_button_grid);
        // the details that the box gives again keep it recording
        Loopback.idleUntil(() -> buttons.getAdapter().getItemId(0) == R.string.stop_recording);
        assertEquals(R.string.stop_recording, buttons.getAdapter().getItemId(0));
        // Stop Recording is the first button; the click opens a confirmation dialog that OK
        // confirms.
        buttons.performItemClick(buttons.getAdapter().getView(0, null, buttons), 0, buttons.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Loopback.idleUntil(() -> box.find("<opname>stopRecording</opname>") != null);

        // The stop request is sent for STB1.
        assertTrue(box.find("<opname>stopRecording</opname>").contains("<stbId>STB1</stbId>"));
    }

    @Test
    public void recordingsPickedInEditModeAreDeletedAndTheRecordedListFetchedAgain() throws Exception {
        HomeActivity home = dvrScreen();
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);

        // Edit mode gives each row a check box; the toggle of the one recorded row picks it.
        home.findViewById(R.id.edit_button).performClick();
        recorded.getAdapter().getView(0, null, recorded).findViewById(R.id.dvr_child_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> delete = new ArrayList<View>();
        // Looks for views with the delete_recording label anywhere in the window.
        home.getWindow().getDecorView().findViewsWithText(delete, home.getString(R.string.delete_recording),
                View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick(); // the edit bar's item
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Loopback.idleUntil(() -> box.find("<opname>deleteRecording</opname>") != null);
        // Index of the delete request among all requests, so the next wait looks only at requests
        // sent after it.
        final int deleted = box.requests.indexOf(box.find("<opname>deleteRecording</opname>"));
        // A getDvrRecordingFile after the delete means the list was fetched again, not just loaded
        // the first time before it.
        Loopback.idleUntil(() -> box.requests.subList(deleted, box.requests.size()).toString()
                .contains("<opname>getDvrRecordingFile</opname>"));

        // The delete names f1, the file of the picked recording.
        assertTrue(box.requests.get(deleted).contains("<record>0,0,f1</record>"));
        // The Recorded tab, not the Scheduled one beside it, hears the success and asks for its list.
        assertTrue(box.requests.subList(deleted, box.requests.size()).toString()
                .contains("<opname>getDvrRecordingFile</opname>"));
    }

    /** Picks the item of the popup menu on screen (the app's support PopupMenu). */
    private static void pick(int itemId) {
        // Takes the popup window shown last. Its content is either the item ListView itself or a
        // group whose first child is that list.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content
                : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks every item with the id, passing the position as row id; the idle after
                // the loop runs the work the click posted.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens HomeActivity as a deep link to the DVRMobile fragment, keeping the controller in
     * screen for teardown and later lifecycle steps.
     */
    private HomeActivity dvrScreen() {
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "DVRMobile")).setup();
        return screen.get();
    }

    @Test
    public void aSeriesOfTheSeriesTabGetsItsOptionsModified() throws Exception {
        // The viewpager's item 2 is the Series tab; showing it leads to the getDvrSeriesSchedule
        // request checked below.
        HomeActivity home = dvrScreen();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        final ListView series = (ListView) home.findViewById(R.id.series_list_view);
        // The series answer has two rows, SER7 then SER8.
        Loopback.idleUntil(() -> series.getAdapter() != null && series.getAdapter().getCount() == 2);
        assertNotNull(box.find("<opname>getDvrSeriesSchedule</opname>"));

        // A tap on the first series starts its options screen; the loop skips any started intent
        // without a component.
        series.performItemClick(series.getAdapter().getView(0, null, series), 0, 0);
        Intent options = shadowOf(home).getNextStartedActivity();
        while (options.getComponent() == null) {
            options = shadowOf(home).getNextStartedActivity();
        }
        DVRSettingsPreferencesActivity page = Robolectric.buildActivity(DVRSettingsPreferencesActivity.class, options)
                .setup().get();
        // The button layout becomes visible once the options answer has come back.
        Loopback.idleUntil(() -> page.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        assertTrue(box.find("<opname>getSeriesScheduleOptions</opname>").contains("<seriesId>SER7</seriesId>"));

        // Opens the choices for the end of the recording; the one at index 1 is picked, then
        // saved.
        page.findViewById(R.id.end_recording_layout).performClick();
        ListView choices = (ListView) page.findViewById(R.id.list_view);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        page.findViewById(R.id.save_button).performClick();
        Loopback.idleUntil(() -> box.find("<opname>modifySeriesSchedule</opname>") != null);

        String modify = box.find("<opname>modifySeriesSchedule</opname>");
        assertTrue(modify.contains("<stbId>STB1</stbId>"));
        assertTrue(modify, modify.contains("<seriesId>R1</seriesId>")); // the series tab sends the row's id
        // The late minutes sent are entry 1 of optlateminutesvalues, the values matching the
        // picked choice.
        assertTrue(modify, modify.contains("<lateMinutes>" + page.getResources().getStringArray(R.array.optlateminutesvalues)[1]));
    }

    @Test
    public void theDvrScreenOpensAgainAfterItsScheduledTabWasShown() throws Exception {
        // Shows the Scheduled tab, then switches to Settings with key SET and back to DVRMobile,
        // idling after each so every switch completes.
        HomeActivity home = dvrScreen();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        home.launchFragmentBasedOnKey("SET", null);
        shadowOf(Looper.getMainLooper()).idle();

        home.launchFragmentBasedOnKey("DVRMobile", null);
        shadowOf(Looper.getMainLooper()).idle();

        // the menu's one DVR screen, with new tabs, opens on its first one
        assertTrue(home.getCurrentFragment() instanceof DVRFragment);
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);
        // The DVR screen comes back on tab 0 with the one recorded row listed.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The Recorded tab's one row, a folder of two episodes, opened by a tap once they are listed. */
    private DVRRecordedFolderLevelActivity twoEpisodeFolder() throws Exception {
        // Adds folderCount 2 to the recording-file answer, which the Recorded tab then shows as
        // one folder row.
        folderCount = " folderCount=\"2\"";
        HomeActivity home = dvrScreen();
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);

        recorded.getAdapter().getView(0, null, recorded).performClick();
        // Built from the intent the row tap started. The folder asks the box for its contents by
        // program name, and that answer holds rows f1 and f2.
        folderScreen = Robolectric.buildActivity(DVRRecordedFolderLevelActivity.class, Loopback.nextStarted(home)).setup();
        DVRRecordedFolderLevelActivity folder = folderScreen.get();
        final ListView episodes = (ListView) folder.findViewById(R.id.program_list);
        Loopback.idleUntil(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 2);
        return folder;
    }

    @Test
    public void aRecordedFolderOpensWithItsEpisodes() throws Exception {
        ListView episodes = (ListView) twoEpisodeFolder().findViewById(R.id.program_list);

        // The folder's contents are asked for by the program name Evening News.
        assertNotNull(box.find("<programName><![CDATA[Evening News]]></programName>"));
        // The second episode is the f2 row of the folder answer.
        assertEquals("f2", ((DVRProgram) episodes.getAdapter().getItem(1)).getFileName());
    }

    @Test
    public void anEpisodeDeletedFromItsFolderLeavesIt() throws Exception {
        final DVRRecordedFolderLevelActivity folder = twoEpisodeFolder();
        ListView episodes = (ListView) folder.findViewById(R.id.program_list);

        // Opens the second episode's option menu; pick then chooses delete, and OK confirms.
        episodes.getAdapter().getView(1, null, episodes).findViewById(R.id.btn_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(R.id.menu_dvr_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Waits for both the request and the folder closing.
        Loopback.idleUntil(() -> box.find("<opname>deleteRecording</opname>") != null && folder.isFinishing());

        // The delete names f2, the episode whose menu was used.
        assertTrue(box.find("<opname>deleteRecording</opname>").contains("<record>0,0,f2</record>"));
        // one episode is left, which the Recorded tab lists by itself: the folder closes
        assertTrue(folder.isFinishing());
    }

    @Test
    public void anEpisodeTappedInEditModeOnARowRecycledFromAPickedOneIsPicked() throws Exception {
        DVRRecordedFolderLevelActivity folder = twoEpisodeFolder();
        ListView episodes = (ListView) folder.findViewById(R.id.program_list);
        // Turns on edit mode through the folder's options menu.
        shadowOf(folder).clickMenuItem(R.id.menu_dvr_edit);

        // The row made for episode 0 is tapped, which picks that episode.
        View row = episodes.getAdapter().getView(0, null, episodes);
        row.performClick();
        // the list binds the same row view to the next episode, which is tapped too
        episodes.getAdapter().getView(1, row, episodes).performClick();

        // A fresh view for the second episode, so its check box shows the state bound for that
        // episode.
        View second = episodes.getAdapter().getView(1, null, episodes);
        assertTrue("the second episode was not picked", ((CheckBox) second.findViewById(R.id.dvr_child_toggle)).isChecked());
    }

    @Test
    public void aClosedFolderNoLongerTakesTheMediaServersNotifications() throws Exception {
        // a flow with the media server's notifications, for a user without one
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        SharedPreferences bootstrap = MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication());
        // Turns the quantum flow on. finally removes it and the HydraActivation, since both
        // outlive the test.
        bootstrap.edit().putBoolean("app_enable_quantum_flow", true).commit();
        try {
            DVRRecordedFolderLevelActivity folder = twoEpisodeFolder();
            DVRProgram episode = (DVRProgram) ((ListView) folder.findViewById(R.id.program_list)).getAdapter().getItem(0);
            // Destroys the folder screen before the notification arrives.
            folderScreen.pause().stop().destroy();
            // A TRANSCODE_START status carrying the DVR id of the first listed episode.
            DvrTranscodingStatus started = new DvrTranscodingStatus();
            started.setTranscodeStatus("TRANSCODE_START");
            started.setDvrID(episode.getDvrID());

            // Delivered straight to the VmsMobilityController singleton rather than through the
            // server.
            VmsMobilityController.getInstance().onVmsNotificationResponseReceived(started, 2);

            // The episode is the object the destroyed folder listed; its transcode status must not
            // have become 3.
            assertFalse("the closed folder took the notification", episode.getTrnsdStatus() == 3);
        } finally {
            bootstrap.edit().remove("app_enable_quantum_flow").commit();
            Blackboard.getInstance().setHydraActivation(null);
        }
    }

    @Test
    public void aScheduledRecordingIsCancelledFromItsMenu() throws Exception {
        HomeActivity home = dvrScreen();
        final ListView schedule = (ListView) home.findViewById(R.id.schedule_list_view);
        Loopback.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 2);

        // Position 1 is the recording under the date header. Its option button opens the popup
        // that pick searches.
        schedule.getAdapter().getView(1, null, schedule).findViewById(R.id.btn_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(R.id.menu_dvr_cancel_schedule);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Loopback.idleUntil(() -> box.find("<opname>deleteScheduledRecording</opname>") != null);

        String cancel = box.find("<opname>deleteScheduledRecording</opname>");
        assertTrue(cancel, cancel.contains("<stbId>STB1</stbId>"));
        // The record is service 111 with the start of SERIES, 20240101180000, split into date
        // 01012024 in MMddyyyy form and time 180000 in HHmmss form.
        assertTrue(cancel, cancel.contains("<records><record>111,01012024,180000</record></records>"));
    }

    @Test
    public void aScheduledRecordingsDetailsListItsMoreShowtimesAndOneIsRecorded() throws Exception {
        // the guide's times are GMT; the box is at GMT-5
        Loopback guide = new Loopback((path, query, body) -> "{\"FutureAiringInfo\":{\"content\":[{\"title\":\"Evening News\","
                + "\"fiosId\":\"F9\",\"fiosServiceId\":\"FS2\",\"actualFiosServiceId\":\"A2\",\"channelNumber\":\"505\","
                + "\"channelName\":\"NWS\",\"startTime\":\"Mar 06 2030 01:00:00:000AM\",\"endTime\":\"Mar 06 2030 01:30:00:000AM\"}]}}");
        // GMT-5 turns the guide's airing at 01:00 AM GMT on 6 Mar 2030 into 8:00 PM on 5 Mar for
        // the box.
        FiosUserProfile.STB_TIMEZONE = TimeZone.getTimeZone("GMT-05:00");
        SharedPreferences bootstrap = MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication());
        // Copies the bootstrap values so finally can put back the two service URLs changed here.
        Map<String, ?> before = new HashMap<String, Object>(bootstrap.getAll());
        // The guide and more-showtimes URLs go to the guide loopback, while DVR requests still go
        // to box.
        bootstrap.edit().putString("linear_epg_mobility_service", guide.url("/epg"))
                .putString("linear_on_tv_more_show_times_url", guide.url("/more")).commit();
        try {
            HomeActivity home = dvrScreen();
            final ListView schedule = (ListView) home.findViewById(R.id.schedule_list_view);
            Loopback.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 2);
            schedule.getAdapter().getView(1, null, schedule).performClick();
            Intent details = shadowOf(home).getNextStartedActivity();
            while (details.getComponent() == null) {
                details = shadowOf(home).getNextStartedActivity();
            }
            DVRDetailsActivity page = Robolectric.buildActivity(DVRDetailsActivity.class, details).setup().get();
            final ViewGroup airings = (ViewGroup) page.findViewById(R.id.hd_layout);
            Loopback.idleUntil(() -> airings.getChildCount() == 2); // a date header, then the airing

            assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DVRMoreShowTimesFragment);
            // The showtimes request carries FiOSID F1, series SER7 and region R9 of the saved box.
            assertTrue(guide.find("POST /more FiOSID=F1&").contains("&SeriesID=SER7&RegionID=R9&"));
            // Channel 505 comes from the guide answer.
            assertEquals("505", ((TextView) airings.getChildAt(1).findViewById(R.id.channel_number)).getText().toString());

            airings.getChildAt(1).findViewById(R.id.record_button).performClick();
            Loopback.idleUntil(() -> box.find("<opname>setRecording</opname>") != null);
            // The recording uses the guide's fiosId F9 and actual service id A2. Its start is in
            // box time, 03052030 at 200000, and it lasts 30 minutes, from 01:00 to 01:30 GMT.
            assertTrue(box.find("<opname>setRecording</opname>").contains("<fiosId>F9</fiosId><serviceId>A2</serviceId>"
                    + "<startDate>03052030</startDate><startTime>200000</startTime><duration>30</duration>"));
        } finally {
            // Runs even after a failed assertion. putString with a null value removes the key, so
            // a URL that was not set before is removed again.
            FiosUserProfile.STB_TIMEZONE = null;
            guide.stop();
            bootstrap.edit().putString("linear_epg_mobility_service", (String) before.get("linear_epg_mobility_service"))
                    .putString("linear_on_tv_more_show_times_url", (String) before.get("linear_on_tv_more_show_times_url")).commit();
        }
    }

    @Test
    public void draggingASeriesUpTheSeriesTabRaisesItsPriority() throws Exception {
        HomeActivity home = dvrScreen();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        final ListView series = (ListView) home.findViewById(R.id.series_list_view);
        // Two series rows: SER7 pvr R1 on top, then SER8 pvr R2.
        Loopback.idleUntil(() -> series.getAdapter() != null && series.getAdapter().getCount() == 2);

        View top = series.getChildAt(0);
        // Long-presses the second row, Morning Show with pvr R2, to start a drag. The move and the
        // lift at the top row's corner drop it on the first place.
        series.getOnItemLongClickListener().onItemLongClick(series, series.getChildAt(1), 1, 1); // a long press
        series.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, top.getLeft() + 1, top.getTop() + 1, 0));
        series.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, top.getLeft() + 1, top.getTop() + 1, 0));
        Loopback.idleUntil(() -> box.find("<opname>setSeriesSchedulePriority</opname>") != null);

        String priority = box.find("<opname>setSeriesSchedulePriority</opname>");
        // The priority request names R2, the dragged row, with iPriority 0 after the drop on the
        // first row.
        assertTrue(priority, priority.contains("<programId>R2</programId><stbId>STB1</stbId><platform>Android</platform><iPriority>0</iPriority>"));
    }

    /** A second box, the Bedroom (STB2), beside the Den. */
    private static void aSecondBox() {
        SettopBox bedroom = new SettopBox();
        bedroom.setStbId("STB2");
        bedroom.setModel("QIP7232");
        bedroom.setRegionId("R9");
        bedroom.setVho("VHO3");
        bedroom.setDVREnabled(true);
        bedroom.setDisplayName("Bedroom");
        // Copies the saved list so the Den stays first and the Bedroom is appended after it.
        List<SettopBox> boxes = new ArrayList<SettopBox>(CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext()));
        boxes.add(bedroom);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), boxes);
        FiosTVApplication.allStbList.clear(); // read again from the saved list
        FiosTVApplication.activeStbList.clear();
    }

    /**
     * A screen over the DVR screen (the player) makes the Bedroom the box in use and the active
     * DVR, and the DVR screen comes back; true once the box was asked for the request named.
     */
    private boolean theBedroomIsPickedOverTheScreenAndAskedFor(final String opname) throws Exception {
        // Keeps the active box id so finally can put it back.
        FiosPrefManager prefs = FiosTVApplication.getInstance().getPrefManager();
        String active = prefs.getStringPrefValue("stbbox_in_use_active_stbid");
        screen.pause();
        // The profile's box in use and the saved active id change while the screen is paused, so
        // only its resume can notice the switch.
        FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId("STB2");
        prefs.setStringPrefValue("stbbox_in_use_active_stbid", "STB2");
        try {
            screen.resume();
            // True once any recorded request has the opname and STB2 as box.
            Callable<Boolean> asked = () -> box.requests.stream()
                    .anyMatch(r -> r.contains("<opname>" + opname + "</opname>") && r.contains("<stbId>STB2</stbId>"));
            Loopback.idleUntil(asked);
            // Checks once more after the wait and returns that result, whatever ended the wait.
            return asked.call();
        } finally { // the preferences outlive the test
            // STB1 becomes the box in use again.
            FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId("STB1");
            prefs.setStringPrefValue("stbbox_in_use_active_stbid", active);
        }
    }

    @Test
    public void theSeriesTabListsTheSeriesOfABoxPickedElsewhereWhenTheScreenComesBack() throws Exception {
        aSecondBox();
        HomeActivity home = dvrScreen();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        final ListView series = (ListView) home.findViewById(R.id.series_list_view);
        Loopback.idleUntil(() -> series.getAdapter() != null && series.getAdapter().getCount() == 2);

        // Switches boxes while the Series tab is shown, so the resume must make this tab ask STB2
        // for its series.
        boolean asked = theBedroomIsPickedOverTheScreenAndAskedFor("getDvrSeriesSchedule");

        // The failure message lists every request sent.
        assertTrue(box.requests.toString(), asked);
    }

    @Test
    public void theRecordedTabListsTheRecordingsOfABoxPickedElsewhereWhenTheScreenComesBack() throws Exception {
        aSecondBox();
        HomeActivity home = dvrScreen();
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);

        // Same switch with the Recorded tab shown; its resume must ask STB2 for recording files.
        boolean asked = theBedroomIsPickedOverTheScreenAndAskedFor("getDvrRecordingFile");

        assertTrue(box.requests.toString(), asked);
    }

    @Test
    public void theScheduledTabListsTheScheduleOfABoxPickedElsewhereWhenTheScreenComesBack() throws Exception {
        aSecondBox();
        HomeActivity home = dvrScreen();
        final ListView schedule = (ListView) home.findViewById(R.id.schedule_list_view);
        Loopback.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 2);

        // Same switch with the Scheduled tab's list filled; the resume must ask STB2 for its
        // schedule.
        boolean asked = theBedroomIsPickedOverTheScreenAndAskedFor("getDvrSchedule");

        assertTrue(box.requests.toString(), asked);
    }
}
