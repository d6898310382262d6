/*
 * Exercises the settings path to the set-top box screen against one DVR box saved as the account's
 * only box. Setup saves that box and an SSO cookie. It starts a Loopback server that answers every
 * request with the same brewPage XML, and points the app's remote-control address at it. The test
 * opens the boxes screen from the first settings menu row. It waits for the disk-usage request and
 * text, renames the box through its dialog, and checks the rename request, the label and the
 * stored box list. Teardown stops the server and clears the saved and static box lists and the
 * remote-control address, because these are static or persisted and would carry into later tests.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsMySetTopBoxesActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.sso.SsoPersistance;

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
 * Settings (menu key SET): "My Set-Top Boxes" lists the account's boxes with their DVR disk use,
 * and a box renamed there is renamed on the box.
 */
@RunWith(RobolectricTestRunner.class)
public class SettopBoxFragmentTest {

    /**
     * Server for the box requests; its requests list and find() are how the test sees what the app
     * sent.
     */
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
        // The saved list is copied into the profile's list next, so the screen reads this box from
        // either place.
        CommonUtils.saveSettopBoxList(context, Collections.singletonList(stb));
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        // A signed-in cookie, which the box requests may need in order to be sent.
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        // Disk figures give kbUsed 300 and kbFree 700, so usage is 300 of 1000 kB, the 30% full
        // and 70% available shown later.
        box = new Loopback((path, query, body) -> "<brewPage><result code=\"0\" msg=\"OK\"/><harddisk kbFree=\"700\" "
                + "kbUsed=\"300\" kbSdUsed=\"100\" kbHdUsed=\"200\" secondsSdFree=\"0\" secondsSdUsed=\"5430\" "
                + "secondsHdFree=\"0\" secondsHdUsed=\"0\"/></brewPage>");
        // Every box request goes to this server's /dvr path, whatever the operation.
        FiosTVApplication.m_wtnRemoteControl = box.url("/dvr");
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        box.stop();
        // Saving null clears the persisted box list; the two static lists are cleared separately
        // because they live in FiosTVApplication.
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        FiosTVApplication.m_wtnRemoteControl = null;
    }

    @Test
    public void settingsOpenTheBoxesAndRenameOneOnTheBox() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "SET")).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.list_menu);
        // The boxes entry must be the first row, because the click below uses child 0.
        assertEquals("My Set-Top Boxes", ((TextView) menu.getChildAt(0).findViewById(R.id.menu_title_textview)).getText().toString());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Resuming can also start a permission-request intent with no component, so those are
        // skipped until the real next activity appears.
        while (next.getComponent() == null) { // the permission request of the resume
            next = shadowOf(home).getNextStartedActivity();
        }
        // The captured intent is replayed into a fresh activity, since Robolectric records the
        // start but does not launch it.
        SettingsMySetTopBoxesActivity boxes = Robolectric.buildActivity(SettingsMySetTopBoxesActivity.class, next)
                .setup().get();
        // Exactly one request is expected before the rename: the disk usage query made as the
        // screen opens.
        Loopback.idleUntil(() -> box.requests.size() == 1);
        assertEquals("Den", ((TextView) boxes.findViewById(R.id.stb_display_name)).getText().toString());
        // The usage text is filled when the answer arrives, so the test waits for it before
        // comparing the whole string.
        Loopback.idleUntil(() -> ((TextView) boxes.findViewById(R.id.dvr_usage)).getText().toString().startsWith("30%"));
        assertEquals("30% full, 70% available.(Includes Current Recordings)",
                ((TextView) boxes.findViewById(R.id.dvr_usage)).getText().toString());

        boxes.findViewById(R.id.btn_rename_stb).performClick();
        // The rename dialog is read as the latest shown dialog, so no other dialog may appear
        // between the click and this read.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.txt_enteredTextValue)).setText("Kitchen");
        rename.findViewById(R.id.positiveButton).performClick();
        Loopback.idleUntil(() -> "Kitchen".equals(((TextView) boxes.findViewById(R.id.stb_display_name)).getText().toString()));

        // find returns the logged request containing the rename operation and new name; that
        // request must also name the box by its id, STB1.
        assertTrue(box.find("<opname>setDvrDisplayName</opname><name>Kitchen</name>").contains("<stbId>STB1</stbId>"));
        assertEquals("Kitchen", ((TextView) boxes.findViewById(R.id.stb_display_name)).getText().toString());
        // The new name must reach the stored active box list as well as the label.
        assertEquals("Kitchen", CommonUtils.getAciveSettopBoxList().get(0).getDisplayName());
    }
}
