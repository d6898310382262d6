/*
 * A signed-in user is set up with an account name and a box list, the home screen is opened, and
 * the sign-out task is run. The test then waits until the screen is finishing and the analytics
 * loopback holds a request. Afterwards the login must be gone, the box list null, and the report
 * must name the logout intent and the account. The first started activity that has a component
 * must be the start screen.
 */
package com.pelvatix.fiosmobile.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.sso.SSOUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-out from the settings: the user's sign-in is forgotten, the logout is reported to the
 * OmniTouch analytics service, and the app starts over at its start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformSignoutTaskTest {

    private LoopbackService omniTouch;

    @After
    public void stop() {
        omniTouch.stop();
    }

    @Test
    public void signOutForgetsTheUserReportsItAndStartsOver() throws Exception {
        Context context = FiosTVApplication.getAppContext();
        // The analytics singleton outlives the app of an earlier test: let this app create it.
        Field instance = OmniTouchManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target object.
        instance.set(null, null);
        omniTouch = new LoopbackService((exchange, body) -> "OK");
        LoopbackService.config("analytics_omnitouch_prod_url", omniTouch.url("/omnitouch"));
        MasterConfigUtils.getBootStrapPrefsFile(context).edit()
                .putBoolean("analytics_enable_omnitouch_logging", true).commit();
        SSOUtils.updateLocalCache(context, true, "user1", "pw 1", true, true);
        FiosTVApplication.getInstance().getUserProfile().setAccountName("acct-9");
        FiosTVApplication.getAppInstance().setStbList(java.util.Collections.singletonList("Living Room"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)
                .putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();

        new PerformSignoutTask(true, home, true, false).execute();
        // Both conditions are awaited in one check, so the test does not depend on which of them
        // comes first.
        assertTrue(LoopbackService.idleUntil(() -> home.isFinishing() && !omniTouch.requests.isEmpty()));

        assertFalse(SSOUtils.isLoggedIn(context));
        assertNull(FiosTVApplication.getAppInstance().getStbList()); // the remote's boxes went with the account
        String report = omniTouch.requests.get(0);
        assertTrue(report, report.startsWith("GET /omnitouch?") && report.contains("Intent=SSO_LOGOUT")
                && report.contains("USERID=acct-9"));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Intents with no component are skipped until one names a class.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity(); // permission requests of the home screen
        }
        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
    }
}
