/*
 * Drives the logout button of the settings screen through both answers of its confirmation dialog,
 * in one run. The test opens HomeActivity on the settings entry while signed in. It then presses
 * logout, cancels, and checks that nothing started and the login flag is unchanged. It presses
 * logout again, confirms, and expects AppStartActivity to start and the flag to be cleared. The
 * cancel round must come first, because the confirm round finds its dialog by requiring it to
 * differ from the cancelled one.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings (menu key SET) > Logout: the app asks first (FM0154); Cancel stays signed in, Confirm
 * signs out and opens the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void logoutAsksThenSignsOutToTheSignInScreen() throws Exception {
        // Drops the menu's cached screens, so the settings screen is built fresh for this activity
        // and state.
        ExpandableMenuManager.cleanup();
        // The test needs a signed-in user; otherwise confirming would have no login state to
        // clear, and the final assertFalse would prove nothing.
        CommonUtils.setUserLogInStatus(true);
        // The deep_link and fragment_name extras open the home screen directly on the screen whose
        // menu key is SET.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "SET")).setup().get();
        // Discards activities started while the home screen set up, so the later null check sees
        // only what the logout buttons cause.
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.settings_btn_logout).performClick();
        // The dialog may be shown through a posted task, so the test waits until one exists before
        // reading it.
        Loopback.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(AppUtils.getErrorObject("FM0154").getErrorMessage(),
                ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.negativeButton).performClick();
        Loopback.idleUntil(() -> !ask.isShowing());
        // Cancelling must neither leave the home screen nor sign the user out.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(CommonUtils.getUserLogInStatus());

        home.findViewById(R.id.settings_btn_logout).performClick();
        // Waits for a new dialog object; the earlier one stays the latest until the second press
        // shows another.
        Loopback.idleUntil(() -> ShadowDialog.getLatestDialog() != ask);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below can still read it.
        Loopback.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(AppStartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(CommonUtils.getUserLogInStatus());
    }
}
