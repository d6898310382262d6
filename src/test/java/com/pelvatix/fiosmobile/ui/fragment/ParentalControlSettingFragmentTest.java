/*
 * Drives ParentalControlPinContainerActivity through its PIN dialogs and rating list, with prefs
 * holding the PIN, whether control is on, the chosen level and the default PIN. noPin() runs
 * before and after each test, putting all four back to unset values and dropping the menu's
 * screens. showing() picks out a dialog by its title, because more than one may be on screen. The
 * tests cover changing the PIN, opening with a level already passed in, and a first visit followed
 * by a second that asks for the PIN.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings (menu key SET) > Parental Control: the first visit sets the PIN, then a rating level
 * is chosen; the next visit opens only with that PIN, and a new PIN needs the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlSettingFragmentTest {

    private FiosPrefManager prefs;

    @Before
    @After
    public void noPin() {
        prefs = FiosTVApplication.getInstance().getPrefManager();
        // With these unset values a first visit asks to set a PIN, as the last test shows.
        prefs.setParentalControlPin(-1);
        prefs.setParentalControlActivated(false);
        prefs.setParentalControlRating(ParentalControlSettingFragment.PCR_NOT_SET);
        prefs.setParentalControlDefaultPin(ParentalControlSettingFragment.PCR_NOT_SET);
        ExpandableMenuManager.cleanup();
    }

    /** The dialog on screen with that title (a level's confirmation may show after it). */
    private static Dialog showing(String title) {
        // The loop keeps the last match in the order the dialogs were shown, so a later dialog
        // with the same title wins; dismissed ones are skipped, and the result is null when none
        // matches.
        Dialog found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) shown.findViewById(R.id.title);
            if (shown.isShowing() && text != null && title.equals(text.getText().toString())) {
                found = shown;
            }
        }
        return found;
    }

    @Test
    public void changingThePinNeedsTheCurrentOne() {
        // With a PIN set and control on, the activity opens with the enter-PIN dialog, which
        // showing() finds by its title.
        prefs.setParentalControlPin(2468);
        prefs.setParentalControlActivated(true);
        prefs.setParentalControlRating(2);
        ParentalControlPinContainerActivity pc = Robolectric.buildActivity(ParentalControlPinContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentalControlPinContainerActivity.class)
                        .putExtra("isChildFragment", false)).setup().get();
        Dialog askPin = showing(pc.getString(R.string.parental_pin_already_set));
        ((EditText) askPin.findViewById(R.id.password_edit)).setText("2468");
        askPin.findViewById(R.id.positiveButton).performClick();
        // Advancing the main looper clock by 400 ms runs tasks posted with delays up to that long,
        // so the screen behind the dialog is ready before the change-PIN label is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        pc.findViewById(R.id.parentalcontrol_lbl_changepin).performClick();
        Dialog change = showing(pc.getString(R.string.parental_pin_change_title));
        ((EditText) change.findViewById(R.id.password_edit)).setText("1111");
        ((EditText) change.findViewById(R.id.new_password_edit)).setText("1357");
        ((EditText) change.findViewById(R.id.confirm_password_edit)).setText("1357");
        // The current PIN 1111 is wrong, so the dialog shows the current-PIN message and the
        // stored PIN stays 2468.
        change.findViewById(R.id.positiveButton).performClick();
        assertEquals(pc.getString(R.string.parental_pin_current_pin_validation),
                ((TextView) change.findViewById(R.id.show_msg)).getText().toString());
        assertEquals(2468, prefs.getParentalControlPin());

        ((EditText) change.findViewById(R.id.password_edit)).setText("2468");
        // Only the current-PIN field is replaced; the new and confirm fields still hold 1357, so
        // this click stores it.
        change.findViewById(R.id.positiveButton).performClick();
        assertEquals(1357, prefs.getParentalControlPin());
    }

    @Test
    public void openedAfterThePinElsewhereKeepsTheLevel() {
        // The default-PIN pref is set to 2 alongside the level, as the opening path expects.
        prefs.setParentalControlPin(2468);
        prefs.setParentalControlActivated(true);
        prefs.setParentalControlRating(2);
        prefs.setParentalControlDefaultPin(2);
        // as the menu's Parental Controls and the blocked titles open it once their PIN is entered
        ParentalControlPinContainerActivity pc = Robolectric.buildActivity(ParentalControlPinContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentalControlPinContainerActivity.class)
                        .putExtra("parental control value", 2)).setup().get();
        // Running pending main looper tasks lets the screen finish showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // No PIN is entered in this test, yet the level list is visible and control stays on at
        // level 2.
        assertTrue(prefs.isParentalControlActivated());
        assertEquals(2, prefs.getParentalControlRating());
        assertEquals(View.VISIBLE, pc.findViewById(R.id.list_parental_control).getVisibility());
    }

    @Test
    public void setThePinChooseALevelAndAskForThePinNextTime() {
        Intent next = Loopback.openSetting("Parental Control");
        ParentalControlPinContainerActivity pc = Robolectric.buildActivity(ParentalControlPinContainerActivity.class, next)
                .setup().get();

        // No PIN is stored yet, so the first dialog is the set-PIN one; both fields must hold the
        // same digits.
        Dialog setPin = ShadowDialog.getLatestDialog();
        assertEquals(pc.getString(R.string.parental_pin_to_be_set), ((TextView) setPin.findViewById(R.id.title)).getText().toString());
        ((EditText) setPin.findViewById(R.id.password_edit)).setText("2468");
        ((EditText) setPin.findViewById(R.id.confirm_password_edit)).setText("2468");
        setPin.findViewById(R.id.positiveButton).performClick();
        // The PIN is stored by the click itself, before the success dialog is confirmed.
        assertEquals(2468, prefs.getParentalControlPin());
        Dialog pinSet = ShadowDialog.getLatestDialog();
        assertEquals("PIN has been set successfully", ((TextView) pinSet.findViewById(R.id.message)).getText().toString());
        pinSet.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        ListView levels = (ListView) pc.findViewById(R.id.list_parental_control);
        assertEquals(View.VISIBLE, levels.getVisibility());
        // The third row, at index 2, is "13 and above", and picking it stores rating 2.
        ViewGroup thirteen = (ViewGroup) levels.getChildAt(2);
        assertEquals("13 and above", ((TextView) thirteen.findViewById(R.id.pc_ages)).getText().toString());
        thirteen.findViewById(2).performClick(); // the row's text layout carries its position as id
        assertEquals(2, prefs.getParentalControlRating());
        assertTrue(prefs.isParentalControlActivated());
        // Idling lets the confirmation dialog show; its message is the change text followed by the
        // level's name.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog changed = ShadowDialog.getLatestDialog();
        assertEquals(pc.getString(R.string.parental_change_msg) + " 13 and above",
                ((TextView) changed.findViewById(R.id.message)).getText().toString());
        changed.findViewById(R.id.positiveButton).performClick();
        // The OK button dismisses the confirmation, so no dialog is left open when the activity
        // finishes.
        assertFalse(changed.isShowing());
        pc.finish();

        // The same intent now meets a stored PIN, so the enter-PIN dialog shows first.
        ParentalControlPinContainerActivity again = Robolectric.buildActivity(ParentalControlPinContainerActivity.class, next)
                .setup().get();
        Dialog askPin = showing(again.getString(R.string.parental_pin_already_set));
        ((EditText) askPin.findViewById(R.id.password_edit)).setText("1357");
        askPin.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The wrong PIN shows the dialog's message and keeps the dialog open.
        assertEquals(View.VISIBLE, askPin.findViewById(R.id.show_msg).getVisibility());
        assertTrue(askPin.isShowing());

        ((EditText) askPin.findViewById(R.id.password_edit)).setText("2468");
        askPin.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The right PIN opens the settings screen with its change-PIN label, and the level chosen
        // earlier is still 2.
        assertEquals(View.VISIBLE, again.findViewById(R.id.parentalcontrol_lbl_changepin).getVisibility());
        assertEquals(2, prefs.getParentalControlRating());
    }
}
