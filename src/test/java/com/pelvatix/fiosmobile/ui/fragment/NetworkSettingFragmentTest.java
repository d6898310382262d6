/*
 * Opens Manage Video Quality through Loopback.openSetting, clicks a playback row and a network-use
 * row, and checks the two prefs they write and the preview URL Util picks from them on a connected
 * UMTS network. It then opens the screen again and reads which radio drawable each row was bound
 * with. defaults() runs before and after each test, setting videoPlaybackPref to "2" and
 * wifiOnlyPref to 0 and dropping the menu's screens, so every run starts from the same choices.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.SettingsManageVideoQualityActivity;
import com.pelvatix.fiosmobile.utils.mm.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings (menu key SET) > Manage Video Quality: a playback choice and a network-use choice are
 * kept, shown as chosen the next time, and read by the preview's choice of quality.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingFragmentTest {

    private FiosPrefManager prefs;

    @Before
    @After
    public void defaults() {
        prefs = FiosTVApplication.getInstance().getPrefManager();
        // The test moves both prefs away from these starting values: row 3 stores "3" and row 6
        // stores 1.
        prefs.setPrefString("videoPlaybackPref", "2");
        prefs.setPrefInt("wifiOnlyPref", 0);
        ExpandableMenuManager.cleanup();
    }

    /** The list's row as the list binds it (the screen shows only the first rows). */
    private static View row(ListView list, int row) {
        // Binding through the adapter with no view to reuse gives a fresh row for any position,
        // even one past the rows on screen, and the click listeners the adapter sets on it are
        // what performClick runs.
        return list.getAdapter().getView(row, null, list);
    }

    private static int radio(ListView list, int row) {
        // The id the background drawable was created from tells the chosen row (opt_btn_selected)
        // from the others (opt_btn_normal).
        return shadowOf(row(list, row).findViewById(R.id.managevideoquality_radiobtn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void choicesAreKeptAndShownNextTime() {
        Intent next = Loopback.openSetting("Manage Video Quality");
        SettingsManageVideoQualityActivity quality = Robolectric.buildActivity(SettingsManageVideoQualityActivity.class, next)
                .setup().get();
        ListView list = (ListView) quality.findViewById(R.id.list_network);
        assertEquals("High quality over Wi-Fi and mobile network",
                ((TextView) row(list, 3).findViewById(R.id.managevideoquality_lbl)).getText().toString());

        // Row 3 is the playback choice the label check above names; clicking it stores "3" in
        // videoPlaybackPref.
        row(list, 3).performClick();
        row(list, 6).performClick(); // Wi-Fi and mobile network
        assertEquals("3", prefs.getPrefString("videoPlaybackPref", null));
        assertEquals(1, prefs.getPrefInt("wifiOnlyPref", 0));
        // the preview reads the same choice: high quality over the mobile network too
        TelephonyManager phone = (TelephonyManager) quality.getSystemService(Context.TELEPHONY_SERVICE);
        // A UMTS network with data connected puts the device on the mobile network, so "high" is
        // picked only because the stored choice allows high quality there too.
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
        assertEquals("high", Util.getPreviewURLbyPref("low", "high", quality));
        quality.finish();

        // A new activity built from the same intent reads only the stored prefs, so the radio
        // states below show what was kept.
        ListView again = (ListView) Robolectric.buildActivity(SettingsManageVideoQualityActivity.class, next).setup().get()
                .findViewById(R.id.list_network);
        // Each chosen row is checked against a neighbour in its group, so the check fails if a
        // group's first row stayed marked as well.
        assertEquals(R.drawable.opt_btn_selected, radio(again, 3));
        assertEquals(R.drawable.opt_btn_normal, radio(again, 2));
        assertEquals(R.drawable.opt_btn_selected, radio(again, 6));
        assertEquals(R.drawable.opt_btn_normal, radio(again, 5));
    }
}
