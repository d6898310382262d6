/*
 * Each test sets the config version to 7 and the service and message URLs, marks the app as in the
 * background, then starts and resumes a bare activity so that coming back to the front makes the
 * app ask the loopback service. The helper waits for that request, then polls for a started
 * activity and returns it, or null when none started. The activity context in place when the test
 * object was built is put back afterwards.
 */
package com.pelvatix.fiosmobile.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.ui.activity.GenericWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Back from the background, the app asks the force-restart service whether its master config is
 * out of date for this kind of device; if so, the restart message page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GetForceRestartInfoCommandTest {

    /**
     * Read when the test instance is built, before any test replaces the activity context.
     */
    private final FragmentActivity screenBefore = FiosTVApplication.getActivityContext();

    private LoopbackService service;
    private volatile String answer;

    @After
    public void stop() {
        service.stop();
        // Also stops OutageManager's timer so it does not run on after the test.
        OutageManager.getInstance().stopTimer();
        FiosTVApplication.setActivityContext(screenBefore);
    }

    private Intent comeBackFromTheBackground() throws Exception {
        service = new LoopbackService((exchange, body) -> answer);
        LoopbackService.config("version", "7");
        LoopbackService.config("force_restart_force_restart_service_url", service.url("/forcerestart"));
        LoopbackService.config("force_restart_force_restart_msg_url", "http://127.0.0.1/restart.html");
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no permission check stops the flow.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        FiosTVApplication.setActivityContext(screen.get());
        // Set before start().resume() so the resume counts as a return from the background.
        Blackboard.getInstance().setAppInBackground(true);

        screen.start().resume();
        assertTrue(LoopbackService.idleUntil(() -> !service.requests.isEmpty()));
        // Polls at most 50 times, idling and sleeping 20 ms, about a second, since the page opens
        // only after the answer is handled.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            LoopbackService.idleUntil(() -> true);
            Thread.sleep(20);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void outdatedConfigOnThisDeviceOpensTheRestartMessage() throws Exception {
        // Served version 8 is newer than the configured 7 and the device types include phone and
        // tablet, so a restart page is expected.
        answer = "{\"version\":\"8\",\"min_api\":99,\"device_types\":\"phone,tablet\",\"device_models\":\"all\"}";
        Intent restart = comeBackFromTheBackground();

        assertTrue(service.requests.get(0).startsWith("GET /forcerestart"));
        assertEquals(GenericWebViewActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("http://127.0.0.1/restart.html", restart.getStringExtra("message_web_url"));
        assertEquals(1001, restart.getIntExtra("webview_action_type", 0));
    }

    @Test
    public void configOfTheSameVersionNeedsNoRestart() throws Exception {
        // Version 7 equals the configured one, so nothing opens even though every device type
        // matches.
        answer = "{\"version\":\"7\",\"min_api\":99,\"device_types\":\"ALL\",\"device_models\":\"ALL\"}";
        assertNull(comeBackFromTheBackground());
    }
}
