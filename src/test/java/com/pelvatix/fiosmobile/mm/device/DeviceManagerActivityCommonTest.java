/*
 * Opens DeviceManagerActivityCommon for a signed-in user, with its three service addresses pointed
 * at one local service that answers by the event tag in each request body. The test waits for the
 * device list and adds this phone through the name dialog. It then checks that the remove button
 * appears and that the terms check was sent before the add.
 */
package com.pelvatix.fiosmobile.mm.device;

import static com.pelvatix.fiosmobile.ui.Loopback.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.Loopback;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The download devices screen that the settings' "VOD Device Management" opens on a phone: the
 * account's registered devices from the device service, and this phone added under the name the
 * user confirms, after the terms of service check.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityCommonTest {

    @Test
    public void listsTheDevicesAndRegistersThisPhone() throws Exception {
        // Clears the data the previous user left and signs in user1, as the screen requires.
        Loopback.signIn();
        // Loopback records each request as path, query and body, so the answer can match the event
        // tag in the body; any other event gets null, which makes a 404.
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><UserTOS><strTOSStatus>Y</strTOSStatus></UserTOS></MSVApp>"
                : q.contains("<Event>GETALLDEVICES</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><Device><strDeviceID>tablet-b</strDeviceID>"
                + "<strDeviceDescription>Kitchen tablet</strDeviceDescription><eDeviceType>Tablet</eDeviceType></Device></MSVApp>"
                : q.contains("<Event>ADDDEVICE</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>"
                : null)) {
            // All three addresses point at the same server with different paths; the answer
            // function ignores the path, so only the event tags decide the reply.
            Loopback.bootstrap("vod_auth_device_service", msv.url() + "/devices");
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("msv_msv_get_profile", msv.url() + "/profile");
            // setup() starts the screen, which begins loading the devices.
            final Activity activity = Robolectric.buildActivity(DeviceManagerActivityCommon.class).setup().get();
            final View screen = activity.getWindow().getDecorView();
            // Waits, up to 5 s, until the device named in the GETALLDEVICES reply is on screen.
            Loopback.runUntil(() -> withText(screen, "Kitchen tablet") != null);

            // Only the tablet is listed, because this phone has not been added yet.
            assertEquals(1, ((ListView) activity.findViewById(R.id.list_devices)).getAdapter().getCount());
            withText(screen, activity.getString(R.string.add_my_device)).performClick();
            View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Confirms the name the dialog offers.
            withText(nameDialog, "Ok").performClick();
            // The button's label changes to remove once the ADDDEVICE reply with result 0 has been
            // handled.
            Loopback.runUntil(() -> withText(screen, activity.getString(R.string.remove_my_device)) != null);

            assertTrue(withText(screen, activity.getString(R.string.remove_my_device)) != null);
            String requests = msv.requests.toString();
            // The terms check must come before the add in the recorded requests.
            assertTrue(requests.indexOf("<Event>GETUSERTOS</Event>") < requests.indexOf("<Event>ADDDEVICE</Event>"));
        }
    }
}
