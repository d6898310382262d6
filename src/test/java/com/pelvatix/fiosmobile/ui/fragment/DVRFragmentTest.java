package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.sso.SsoPersistance;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.net.HttpCookie;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The DVR screen (menu key DVRMobile) lists what the set-top box will record and has recorded; a
 * row opens its details, where a recording can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DVRFragmentTest {

    private Loopback box;

    @Before
    public void signedInWithOneDvr() throws Exception {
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
        box = new Loopback((path, query, body) -> "<brewPage><prg ch=\"4\" chnam=\"NWS\" fios=\"F1\" nam=\"Evening News\" pvr=\"R1\" stn=\"111\" "
                + "str=\"20240101180000\" end=\"20240101183000\" file=\"f1\" flag=\"\" flagMask=\"2\"/></brewPage>");
        FiosTVApplication.m_wtnRemoteControl = box.url("/dvr");
        // The menu's screens are made afresh, for the state set here.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        box.stop();
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        FiosTVApplication.m_wtnRemoteControl = null;
    }

    @Test
    public void listsTheScheduleOfTheBoxAndOpensARecordingsDetails() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "DVRMobile")).setup().get();
        final ListView schedule = (ListView) home.findViewById(R.id.schedule_list_view);
        Loopback.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 2);

        assertTrue(home.getCurrentFragment() instanceof DVRFragment);
        boolean asked = false;
        for (String request : box.requests) {
            asked |= request.contains("<opname>getDvrSchedule</opname><stbId>STB1</stbId>");
        }
        assertTrue(asked);
        // A date header, then the recording.
        View row = schedule.getAdapter().getView(1, null, schedule);
        assertEquals("Evening News", ((TextView) row.findViewById(R.id.dvr_prog_name)).getText().toString());

        row.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        while (details.getComponent() == null) { // the permission request of the resume
            details = shadowOf(home).getNextStartedActivity();
        }
        DVRDetailsActivity page = Robolectric.buildActivity(DVRDetailsActivity.class, details).setup().get();
        assertEquals("Evening News", ((TextView) page.findViewById(R.id.prog_title)).getText().toString());
        assertEquals("4 NWS", ((TextView) page.findViewById(R.id.channel_name)).getText().toString());
    }

    @Test
    public void aRecordingOfTheRecordedTabIsDeletedFromItsDetails() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "DVRMobile")).setup().get();
        final ListView recorded = (ListView) home.findViewById(R.id.recorded_list_view);
        Loopback.idleUntil(() -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);
        assertNotNull(box.find("<opname>getDvrRecordingFile</opname><stbId>STB1</stbId>"));

        recorded.getAdapter().getView(0, null, recorded).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        while (details.getComponent() == null) { // the permission request of the resume
            details = shadowOf(home).getNextStartedActivity();
        }
        DVRDetailsActivity page = Robolectric.buildActivity(DVRDetailsActivity.class, details).setup().get();
        GridView buttons = (GridView) page.findViewById(R.id.asset_button_grid);
        assertEquals(R.string.dvr_delete_recording, buttons.getAdapter().getItemId(0));
        buttons.performItemClick(buttons.getAdapter().getView(0, null, buttons), 0, buttons.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Loopback.idleUntil(() -> box.find("<opname>deleteRecording</opname>") != null);

        assertTrue(box.find("<opname>deleteRecording</opname>").contains("<stbId>STB1</stbId>"));
        assertTrue(box.find("<opname>deleteRecording</opname>").contains("<record>0,0,f1</record>"));
    }
}
