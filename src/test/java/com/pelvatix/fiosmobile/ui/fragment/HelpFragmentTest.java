/*
 * Builds the home screen straight onto the Help grid through the deep_link and fragment_name
 * extras, taps an entry by its visible title, and checks the intent the tap starts, or the URL
 * that HelpDescriptionActivity loads. Before each test a Loopback answers the address lookup, and
 * the bootstrap prefs point the app at it and at a FAQ URL. Tests that need the service desk call
 * desk(), which starts a BackendStub serving files from stubs/backend-data and points every desk
 * URL under it. After each test both servers stop.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.sso.PasswdEncrypter;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Help (menu key HLP): once the app's address lookup host answers, "Help FAQ" opens the FAQ page
 * of the master config; with the service desk on, Feedback opens the desk's page (or, when the page
 * does not answer, an email), and "Report a Bug" uploads the log first and hands its name to the
 * desk's issue page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HelpFragmentTest {

    /**
     * lookup is made for every test. backend is set only by desk(), and home is built on the first
     * tap() and reused for every later tap in the same test.
     */
    private Loopback lookup;
    private BackendStub backend;
    private HomeActivity home;

    @Before
    public void reachable() throws Exception {
        // The handler ignores path, query and body and answers every request with the loopback
        // address.
        lookup = new Loopback((path, query, body) -> "127.0.0.1");
        // commit() writes the prefs at once, so they are in place before any activity reads them.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("app_ip_lookup", lookup.url("/ip"))
                .putString("help_faq_url", "http://localhost/help/faq.html").commit();
        // Clears the menu manager's state so the Help screen is built for this test's prefs.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        lookup.stop();
        // backend is still null in tests that never call desk().
        if (backend != null) {
            backend.stop();
        }
    }

    /** The service desk of the backend stand-in; each path of the master config is under it. */
    private String desk() throws Exception {
        // The URLs are built from getPort() after start(), so they use the port the stub actually
        // serves on.
        backend = new BackendStub(new File("stubs/backend-data"), 0, 0);
        backend.start();
        String http = "http://127.0.0.1:" + backend.getPort();
        // Turns the service desk on and sets its feedback, issues and log-upload URLs under the
        // stub. It returns the base so that tests can build the URLs they expect.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("service_desk_enable_service_desk", true)
                .putString("service_desk_service_desk_feedback_url", http + "/servicedesk/feedback")
                .putString("service_desk_view_service_desk_issues_url", http + "/servicedesk/issues")
                .putString("vms_vms_attach_logs_url", http + "/servicedesk/logs").commit();
        return http;
    }

    /** Taps the Help entry with the title and gives the screen it starts. */
    private Intent open(String title) throws Exception {
        tap(title);
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity returns the same one.
        Loopback.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private void tap(String title) {
        // Built once, so a second tap in the same test acts on the screen that the first tap used.
        if (home == null) {
            home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        }
        GridView help = (GridView) home.findViewById(R.id.grid_view_help);
        int i = 0;
        // A linear search over the grid's laid-out children. The precondition is that an entry
        // with that exact title is among them.
        while (!title.equals(((TextView) help.getChildAt(i).findViewById(R.id.tv_help_title)).getText().toString())) {
            i++;
        }
        // Clearing the queue means open() waits for the intent from this tap only.
        shadowOf(home).clearNextStartedActivities();
        // Position and id are both passed as i.
        help.performItemClick(help.getChildAt(i), i, i);
    }

    @Test
    public void feedbackOpensTheServiceDeskPageOrAnEmail() throws Exception {
        String http = desk();
        Intent feedback = open("Feedback");
        HelpDescriptionActivity page = Robolectric.buildActivity(HelpDescriptionActivity.class, feedback).setup().get();
        // The query ends in an empty emailId value, since the test sets no email.
        assertEquals(http + "/servicedesk/feedback?emailId=", shadowOf((WebView) page.findViewById(R.id.help_description))
                .getLastLoadedUrl());

        // Without the page the app offers an email, and says so when no email app is there.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("service_desk_service_desk_feedback_url", http + "/servicedesk/closed").commit();
        tap("Feedback");
        Loopback.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.app_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportABugUploadsTheLogFirst() throws Exception {
        String http = desk();
        String log = open("Report a Bug and Track Issues").getStringExtra("logurl");
        // The extra must look like FM_ANDROID_, anything, an underscore, exactly fourteen digits,
        // an underscore, anything, then .txt. The assert message is the name itself.
        assertTrue(log, log.matches("FM_ANDROID_.*_\\d{14}_.*\\.txt"));

        // With log uploads going to an unserved path, the issue page gets the literal None instead
        // of a log name.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("vms_vms_attach_logs_url", http + "/servicedesk/no-logs").commit();
        assertEquals("None", open("Report a Bug and Track Issues").getStringExtra("logurl"));
    }

    @Test
    public void faqOpensTheFaqPage() throws Exception {
        // A local home shadows the field, so tap() is not used here, and the field stays null for
        // stop().
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        GridView help = (GridView) home.findViewById(R.id.grid_view_help);
        // Asserts that FAQ is the first entry, which the item click below relies on.
        assertEquals(home.getString(R.string.str_help_faq), ((TextView) help.getChildAt(0)
                .findViewById(R.id.tv_help_title)).getText().toString());
        shadowOf(home).clearNextStartedActivities();

        help.performItemClick(help.getChildAt(0), 0, 0);
        Loopback.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpDescriptionActivity.class.getName(), faq.getComponent().getClassName());
        HelpDescriptionActivity page = Robolectric.buildActivity(HelpDescriptionActivity.class, faq).setup().get();
        // This is the help_faq_url written in reachable().
        assertEquals("http://localhost/help/faq.html", shadowOf((WebView) page.findViewById(R.id.help_description))
                .getLastLoadedUrl());
    }

    @Test
    public void feedbackFormRotatedWhileItsLogUploadsDoesNotCrash() throws Exception {
        // Keeps the controller so that recreate() can stand in for a rotation.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("deep_link", true)
                .putExtra("fragment_name", "HLP")).setup();
        // Puts FeedbackFragment in place directly. Idling the main looper lets the transaction
        // finish before btn_continue is looked up.
        controller.get().replaceFragment(R.id.fragment_content, new FeedbackFragment(), "Feedback", false);
        shadowOf(controller.get().getMainLooper()).idle();
        controller.get().findViewById(R.id.btn_continue).performClick();

        // Recreates while the log upload started by the click may still run. Waiting until the
        // AsyncTask pool has no active or queued work lets that task finish against the new
        // activity, and the test passes if nothing crashed and Feedback is still shown.
        controller.recreate();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Loopback.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        assertTrue(controller.get().getCurrentFragment() instanceof FeedbackFragment);
    }

    @Test
    public void feedbackPageIsGivenTheSignedInUsersDetailsWithOrWithoutThePhonePermission() throws Exception {
        String http = desk();
        // The sign-in keeps the user name encrypted with the app's device id.
        RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit().putString("sso_userid",
                new PasswdEncrypter(DeviceIdentity.getDeviceUniqueID()).encrypt("fiosdemo")).commit();
        HelpDescriptionActivity page = Robolectric.buildActivity(HelpDescriptionActivity.class, open("Feedback")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.help_description);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs the same check with the phone-state permission granted and then denied. The user
        // details must arrive either way.
        for (boolean allowed : new boolean[] {true, false}) {
            shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(allowed);
            main.idle();
            // Calls the WebViewClient's onPageFinished directly, as though the feedback page had
            // loaded.
            shadowOf(web).getWebViewClient().onPageFinished(web, http + "/servicedesk/feedback?emailId=");
            String userData = null;
            // Runs main-looper tasks one at a time and checks the last loaded URL after each. This
            // keeps the latest loadUserData script even if a later load replaces it.
            while (!main.isIdle()) {
                main.runOneTask();
                String script = shadowOf(web).getLastLoadedUrl();
                if (script.startsWith("javascript: loadUserData(")) {
                    userData = script;
                }
            }
            // The fields are pipe-separated, so the userid and deviceid pair is matched together,
            // bounded by pipes.
            assertTrue(userData, userData.startsWith("javascript: loadUserData(\"selected=") && userData.contains(
                    "|userid=fiosdemo|deviceid=" + DeviceIdentity.getDeviceUniqueID() + "|"));
        }
    }
}
