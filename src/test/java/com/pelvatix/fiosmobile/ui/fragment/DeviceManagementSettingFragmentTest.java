/*
 * Drives the device management screen under Robolectric against one local Loopback that stands in
 * for the device, terms and profile services. Each reply function reads the request body and
 * answers by the Event named in it. A test signs in, opens the screen and then waits with
 * Loopback.runUntil until the action button's label or the list adapter shows the reply. It then
 * checks which requests reached the Loopback and which service intents the app queued.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerActivityCommon;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings > VOD Device Management on a phone already registered for downloads: deauthorizing it
 * removes it at the device service and starts the cleanup of its downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementSettingFragmentTest {

    /**
     * Canned GETUSERTOS reply used by all three reply functions: result code 0 and a status of Y.
     */
    private static final String TOS_ACCEPTED =
            "<MSVApp><intResultCode>0</intResultCode><UserTOS><strTOSStatus>Y</strTOSStatus></UserTOS></MSVApp>";

    /** The device management screen, with its device, terms and profile services answered by msv. */
    private static Activity openDevices(Loopback msv) {
        // All three services point at the same Loopback under different paths. The bootstraps run
        // before buildActivity(...).setup(), so the screen's first requests already go to msv.
        Loopback.bootstrap("vod_auth_device_service", msv.url() + "/devices");
        Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
        Loopback.bootstrap("msv_msv_get_profile", msv.url() + "/profile");
        // setup() takes the activity through create, start and resume, but the service replies may
        // still be pending, so callers wait with runUntil before asserting.
        return Robolectric.buildActivity(DeviceManagerActivityCommon.class).setup().get();
    }

    @Test
    public void deauthorizingThisPhoneRemovesItAndCleansUp() throws Exception {
        // Signing in first gives GetMsvAppData a device id. That id is put into the GETALLDEVICES
        // reply, so the listed device is this phone.
        Loopback.signIn();
        String phone = FiosTVApplication.GetMsvAppData().getDeviceID();
        // Any request that names none of the three events gets null. try-with-resources closes the
        // Loopback when the test ends, even on failure.
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>GETALLDEVICES</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><Device><strDeviceID>" + phone + "</strDeviceID>"
                + "<strDeviceDescription>My phone</strDeviceDescription><eDeviceType>Phone</eDeviceType></Device></MSVApp>"
                : q.contains("<Event>DELETEDEVICE</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>"
                : null)) {
            Activity devices = openDevices(msv);
            Button action = (Button) devices.findViewById(R.id.devicemanagement_device_btn_action);
            // The label turns to remove_my_device once the device list reply has been applied. The
            // assertEquals after it makes the wait's condition the test's check.
            Loopback.runUntil(() -> devices.getString(R.string.remove_my_device).equals(action.getText().toString()));
            assertEquals(devices.getString(R.string.remove_my_device), action.getText().toString());

            // The click opens a confirmation dialog, and its positive button sends the delete.
            action.performClick();
            Dialog sure = ShadowDialog.getLatestDialog();
            sure.findViewById(R.id.positiveButton).performClick();
            // The label turning back to add_my_device shows that the DELETEDEVICE reply was
            // handled.
            Loopback.runUntil(() -> devices.getString(R.string.add_my_device).equals(action.getText().toString()));

            assertTrue(msv.requests.toString().contains("<Event>DELETEDEVICE</Event>"));
            assertEquals(devices.getString(R.string.add_my_device), action.getText().toString());
            // Started services come off a queue one at a time. The loop skips unrelated services
            // and stops at the cleanup action, or at null when the queue is empty, which fails the
            // assertTrue below.
            Intent cleanup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (cleanup != null && !"com.pelvatix.fiosmobile.mm.service.download.action_deactivate_device_cleanup"
                    .equals(cleanup.getAction())) {
                cleanup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            assertTrue(cleanup != null);
        }
    }

    /**
     * The single device is a PC with isPortableDevice false. Its row must keep the action button
     * INVISIBLE rather than GONE.
     */
    @Test
    public void aDeviceTheServiceMarksNotPortableOffersNoRemove() throws Exception {
        Loopback.signIn();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>GETALLDEVICES</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><Device><strDeviceID>PC-1</strDeviceID><strDeviceDescription>Den PC"
                + "</strDeviceDescription><eDeviceType>PC</eDeviceType><isPortableDevice>false</isPortableDevice></Device></MSVApp>"
                : null)) {
            Activity devices = openDevices(msv);
            ListView list = (ListView) devices.findViewById(R.id.list_devices);
            // The adapter is null until the list reply arrives, so both conditions are needed.
            Loopback.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

            // A null convertView makes the adapter inflate a fresh row bound to item 0, without
            // touching the ListView's own children.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.devicemanagement_device_btn_action).getVisibility());
        }
    }

    @Test
    public void removingAnotherDeviceLeavesThisPhoneAuthorizedAndItIsDeauthorizedAfter() throws Exception {
        Loopback.signIn();
        String phone = FiosTVApplication.GetMsvAppData().getDeviceID();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>GETALLDEVICES</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><Device><strDeviceID>" + phone + "</strDeviceID>"
                + "<strDeviceDescription>My phone</strDeviceDescription><eDeviceType>Phone</eDeviceType></Device>"
                + "<Device><strDeviceID>TAB-2</strDeviceID><strDeviceDescription>Den tablet</strDeviceDescription>"
                + "<eDeviceType>Tablet</eDeviceType></Device></MSVApp>"
                : q.contains("<Event>DELETEDEVICE</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>"
                : null)) {
            Activity devices = openDevices(msv);
            ListView list = (ListView) devices.findViewById(R.id.list_devices);
            // The button is found by its position in the panel, two children after the list,
            // because a findViewById for its id could match a row's button.
            ViewGroup panel = (ViewGroup) list.getParent(); // the rows' buttons share the id of this phone's
            Button action = (Button) panel.getChildAt(panel.indexOfChild(list) + 2);
            // The reply lists two devices, but the adapter holds one: this phone is shown apart,
            // with the button taken above, and only TAB-2 is in the list.
            Loopback.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

            // Removes TAB-2 through its own row, and the list emptying shows that the delete reply
            // was applied.
            list.getAdapter().getView(0, null, list).findViewById(R.id.devicemanagement_device_btn_action).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            Loopback.runUntil(() -> list.getAdapter().getCount() == 0);

            // the phone stays authorized: its downloads are not cleaned up
            assertEquals(devices.getString(R.string.remove_my_device), action.getText().toString());
            // Drains the whole started-service queue. Not one entry may be the cleanup action,
            // because the phone itself is still authorized.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                assertTrue(!"com.pelvatix.fiosmobile.mm.service.download.action_deactivate_device_cleanup".equals(started.getAction()));
            }
            // Now removes this phone through its own button.
            action.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            Loopback.runUntil(() -> devices.getString(R.string.add_my_device).equals(action.getText().toString()));

            String deleted = "";
            // Iterating over a copy of requests keeps the loop from seeing entries added while it
            // runs. The loop keeps the last DELETEDEVICE request, which must name this phone and
            // not TAB-2.
            for (String request : new ArrayList<String>(msv.requests)) {
                deleted = request.contains("<Event>DELETEDEVICE</Event>") ? request : deleted;
            }
            assertTrue(deleted, deleted.contains(phone));
            assertEquals(devices.getString(R.string.add_my_device), action.getText().toString());
        }
    }
}
