/*
 * Opens SettingsPreferencesActivity through Loopback.openSetting and checks what its switches and
 * lists write. defaults() runs before and after each test, clearing the landing option, captions
 * and the purchase-password flag and dropping the menu's screens. The tests cover the captions
 * switch and the start-screen list, a DVR box's series-options row, the stay-signed-in switch's
 * visibility, turning off purchase passwords, and going back after the screen is recreated while a
 * list is open.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.SettingsPreferencesActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.sso.SSOUtils;

import java.time.Duration;
import java.util.Collections;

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
 * Settings (menu key SET) > Preferences: closed captions are switched on for the player, and the
 * in-home start screen chosen from the list is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesSettingFragmentTest {

    private FiosPrefManager prefs;

    @Before
    @After
    public void defaults() {
        prefs = FiosTVApplication.getInstance().getPrefManager();
        // Starting from null means "tvlist" below can only come from the Apply click.
        prefs.setDefaultLandingOption(null);
        prefs.setPlayerCCOnOffStatus(false);
        CommonUtils.setSSOPwdRequired(false);
        ExpandableMenuManager.cleanup();
    }

    @Test
    public void captionsAndTheStartScreenAreKept() {
        Intent next = Loopback.openSetting("Preferences");
        SettingsPreferencesActivity preferences = Robolectric.buildActivity(SettingsPreferencesActivity.class, next)
                .setup().get();

        ((SwitchCompat) preferences.findViewById(R.id.preferences_switch_cc)).setChecked(true);
        // The switch stores its state as soon as it changes, with no Apply step.
        assertTrue(prefs.getPlayerCCOnOffStatus());

        assertFalse(preferences.findViewById(R.id.apply_button).isShown()); // Apply and Cancel belong to the list page
        preferences.findViewById(R.id.preferences_startupscreen_ih).performClick();
        assertTrue(preferences.findViewById(R.id.apply_button).isShown());
        ListView options = (ListView) preferences.findViewById(R.id.list_view);
        // The option is found by its label rather than a fixed position, so the list's order may
        // change.
        int option = 0;
        while (!"TV Listings".equals(options.getAdapter().getItem(option))) {
            option++;
        }
        // Position and id are both the found index; no row view is passed.
        options.performItemClick(null, option, option);
        preferences.findViewById(R.id.apply_button).performClick();

        // Apply stores the key "tvlist" while the label shown stays "TV Listings".
        assertEquals("tvlist", prefs.getDefaultLandingOption());
        assertEquals("TV Listings", ((TextView) preferences.findViewById(R.id.inhomelanding_value_textview)).getText().toString());
    }

    /** Each active DVR box has its row of series recording options. */
    @Test
    public void eachDvrBoxHasItsSeriesOptionsRow() {
        // One DVR-enabled box is saved; its display name is what the row must show.
        SettopBox stb = new SettopBox();
        stb.setStbId("STB1");
        stb.setRegionId("R9");
        stb.setDVREnabled(true);
        stb.setDisplayName("Den");
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(stb));
        // The in-memory active box list is emptied before and after so no box from another test is
        // in it; finally restores the saved list even when an assert fails.
        FiosTVApplication.activeStbList.clear();
        try {
            SettingsPreferencesActivity preferences = Robolectric.buildActivity(SettingsPreferencesActivity.class,
                    Loopback.openSetting("Preferences")).setup().get();

            TextView row = (TextView) preferences.findViewById(R.id.dvr_name_textview);
            assertEquals("Den", row.getText().toString());
            assertTrue(row.isShown());
        } finally {
            CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
            FiosTVApplication.activeStbList.clear();
        }
    }

    /** Stay signed in (the shared sign-in store) is offered only where the config turns common SSO on. */
    @Test
    public void staySignedInIsOfferedOnlyWithCommonSso() {
        SettingsPreferencesActivity preferences = Robolectric.buildActivity(SettingsPreferencesActivity.class,
                Loopback.openSetting("Preferences")).setup().get();

        // The switch's visibility is compared with the common SSO flag, so the test holds for
        // either value the config gives.
        assertEquals(FiosTVApplication.getCommonSSOFlag(), preferences.findViewById(R.id.preferences_switch_sso).isShown());
    }

    /** Ask for password on purchases is turned off only with the account's password; a wrong one is told. */
    @Test
    public void purchasePasswordIsTurnedOffWithTheAccountsPassword() {
        // Caches a sign-in whose password the dialog later checks; the first entry below differs
        // from it and the second matches.
        SSOUtils.updateLocalCache(RuntimeEnvironment.getApplication(), true, "fiosdemo", "Demo#2024", true, true);
        CommonUtils.setSSOPwdRequired(true);
        SettingsPreferencesActivity preferences = Robolectric.buildActivity(SettingsPreferencesActivity.class,
                Loopback.openSetting("Preferences")).setup().get();

        ((SwitchCompat) preferences.findViewById(R.id.preferences_switch_pwdrequired)).setChecked(false);
        // Turning the switch off opens the password dialog rather than clearing the flag at once.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edittext_pwd)).setText("Demo#2023");
        ask.findViewById(R.id.ok_btn).performClick();
        assertEquals(preferences.getString(R.string.app_invalid_signin),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_error_message)).getText().toString());
        // After a wrong password the error shows in the latest dialog and the flag stays on.
        assertTrue(CommonUtils.isSSOPwdRequired());

        ((EditText) ask.findViewById(R.id.edittext_pwd)).setText("Demo#2024");
        ask.findViewById(R.id.ok_btn).performClick();
        // The same dialog is reused with the right password; after 400 ms of looper time the flag
        // is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(CommonUtils.isSSOPwdRequired());
    }

    /** Turned while a list is open, the page shows its main screen: back closes a list opened then, and leaves from the main screen. */
    @Test
    public void backAfterTurningTheScreenClosesTheListOrLeaves() {
        ActivityController<SettingsPreferencesActivity> turned = Robolectric.buildActivity(SettingsPreferencesActivity.class,
                Loopback.openSetting("Preferences")).setup();
        // Clicking the start-screen row opens the list page, and recreate() then builds a new
        // activity, which get() returns.
        turned.get().findViewById(R.id.preferences_startupscreen_ih).performClick();
        turned.recreate();
        SettingsPreferencesActivity preferences = turned.get();
        assertFalse(preferences.findViewById(R.id.apply_button).isShown());

        // A list opened after recreation is closed by back, and the activity stays open.
        preferences.findViewById(R.id.preferences_startupscreen_ih).performClick();
        preferences.onBackPressed();
        assertFalse(preferences.findViewById(R.id.apply_button).isShown());
        assertFalse(preferences.isFinishing());

        preferences.findViewById(R.id.preferences_startupscreen_ih).performClick();
        // When the screen is recreated while the list is open, the new activity shows its main
        // screen, so back finishes it.
        turned.recreate();
        turned.get().onBackPressed();
        assertTrue(turned.get().isFinishing());
    }
}
