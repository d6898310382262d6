/*
 * Two Robolectric tests call the app's process-wide hooks directly and check what they leave
 * behind. The crash test takes the installed default uncaught-exception handler, feeds it an
 * exception, and then reads the relaunch intent and the preferences it rewrote. The background
 * test seeds the bootstrap preferences with an older config version and a local service URL. It
 * then moves the home screen to the background and back by changing the process importance that
 * the ActivityManager shadow reports, and opens whichever activity was started next. Both tests
 * share the application instance, its preferences and the Blackboard singleton.
 */
package com.pelvatix.fiosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.GenericWebViewActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The process-wide jobs of the application: a crash brings the home screen back as terminated,
 * and coming back from the background checks whether the master config asks for a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class FiosTVApplicationTest {

    @Test
    public void crashRelaunchesTheHomeScreenAsTerminated() {
        Application app = RuntimeEnvironment.getApplication();
        // The seeded value is what the final check expects to find copied under CRASH_TIME.
        FiosTVApplication.getInstance().getPrefManager().setPrefString("INIT_TIME", "1700000000");
        // The flag is set true so that reading false afterwards shows the handler cleared it.
        app.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE).edit().putBoolean("is_startup_completed", true).commit();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ApplicationExceptionHandler);

        // The handler is called directly on a thread that never runs, so the test thread itself
        // does not die.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("crash"));

        // getNextStartedActivity also removes the intent from the shadow's queue.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("isTerminated", false));
        assertFalse(app.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE).getBoolean("is_startup_completed", true));
        assertEquals("1700000000", FiosTVApplication.getInstance().getPrefManager().getPrefString("CRASH_TIME", ""));
    }

    @Test
    public void backFromTheBackgroundWithANewMasterConfigShowsTheRestartPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted, so no permission check refuses during
        // the home screen's setup.
        shadowOf(app).grantPermissions(permissions);
        // The served config reports version 8, newer than the stored 7.
        Loopback config = new Loopback((path, query, body) ->
                "{\"version\":\"8\",\"device_types\":\"ALL\",\"device_models\":\"ALL\",\"min_api\":99}");
        MasterConfigUtils.getBootStrapPrefsFile(app).edit().putString("version", "7")
                .putString("force_restart_force_restart_service_url", config.url("/forcerestart.json"))
                .putString("force_restart_force_restart_msg_url", "http://localhost/restart.html").commit();
        ExpandableMenuManager.cleanup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup();
        // Idling runs the posts from startup, and clearing the queue after it leaves only
        // activities started by the return to the foreground.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        // This record is the one the shadow reports; only its importance field changes between the
        // two phases.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);

        // The user leaves the app: its process is no longer in front 300 ms after the pause.
        home.pause();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Moving the looper clock 400 ms passes the 300 ms delay after the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Blackboard.getInstance().isAppInBackground());

        // The importance is set back before resume, so the check made on return sees the process
        // in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        home.resume();
        // The config request goes to a real local socket, so the wait polls until an activity
        // starts instead of idling once.
        Loopback.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The server is stopped only after the wait, because the fetch needs it until then.
        config.stop();

        assertFalse(Blackboard.getInstance().isAppInBackground());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(GenericWebViewActivity.class.getName(), restart.getComponent().getClassName());
        // Building the started intent shows which page and button text the restart screen actually
        // sets up.
        GenericWebViewActivity page = Robolectric.buildActivity(GenericWebViewActivity.class, restart).setup().get();
        assertEquals("http://localhost/restart.html",
                shadowOf((WebView) page.findViewById(R.id.generic_webView)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.restart_fm_app), ((Button) page.findViewById(R.id.exit_app_button)).getText().toString());
    }
}
