/*
 * Exercises ServiceDeskManager from a HomeActivity opened with the deep-link extras, with the
 * feedback page pointed at a local service. Each test sets a feedback category and calls
 * sendFeedback, which runs the manager and waits for the activity it starts. The tests then check
 * that intent's extras and the requests the local services recorded. The manager is one shared
 * instance, so the category and upload flags one test sets stay set for the next; the bug-report
 * test clears its own flags in a finally block for that reason.
 */
package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback from the help screen: the service desk page opens when the desk answers, and an e-mail
 * to support is offered when it does not; a bug report first uploads the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeskManagerTest {

    /**
     * Local service for the desk's pages; tests read its recorded requests and set its status to
     * make it fail.
     */
    private LoopbackService desk;
    private HomeActivity home;

    @Before
    public void helpScreen() throws Exception {
        // Every path gets the same small HTML reply, so the tests check only the request line it
        // records, not the page.
        desk = new LoopbackService((exchange, body) -> "<html><body>Feedback</body></html>");
        // The key has the section_key form that the master config leaves in the bootstrap
        // settings, so the manager's page request lands on this service.
        LoopbackService.config("service_desk_service_desk_feedback_url", desk.url("/desk/feedback"));
        // commit() writes synchronously, so the service desk is switched on before the activity
        // below is built.
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putBoolean("service_desk_enable_service_desk", true).commit();
        // The start has been given the permissions it asks for.
        shadowOf(FiosTVApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through create, start and resume, so any work it starts on
        // resume has already begun.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
    }

    @After
    public void stop() {
        // Stops the desk service after each test so its port is released.
        desk.stop();
    }

    /**
     * Runs the shared manager for the current category and returns the first activity it starts.
     * The result of idleUntil is not checked, so if nothing is started in time this returns null
     * and the caller's first use of it fails.
     */
    private Intent sendFeedback(String errorCode) throws InterruptedException {
        ServiceDeskManager manager = ServiceDeskManager.getInstance();
        // The origin comes back as the last field of the page's content extra, origin=feedback.
        manager.setOrigin("feedback");
        manager.execute(home, errorCode);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent it peeked; peeking leaves the
        // intent in the started-activity queue.
        LoopbackService.idleUntil(() -> (started[0] = shadowOf(home).peekNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void feedbackOpensTheServiceDeskPage() throws Exception {
        // This category appears in the content extra as selected=General App Feedback.
        ServiceDeskManager.getInstance().setFeedbackCategory(ServiceDeskManager.FEEDBACK.SEND_GENERAL_FEEDBACK);
        // An empty error code leaves nothing after errorcode= in the content string.
        Intent page = sendFeedback("");

        assertEquals(HelpDescriptionActivity.class.getName(), page.getComponent().getClassName());
        // Fields are joined with "|"; logurl is None because no log was uploaded in this flow.
        assertEquals("selected=General App Feedback|logurl=None|errorcode=|origin=feedback",
                page.getStringExtra("content"));
        // One GET with no query or body shows the page was fetched from the desk before the
        // activity opened.
        assertEquals("GET /desk/feedback\n", desk.requests.get(0));
    }

    @Test
    public void feedbackGoesByMailWhenTheDeskIsDown() throws Exception {
        // A 503 from the desk sends the manager down the mail path instead of the page.
        desk.status = 503;
        // A mail app registered for ACTION_SEND with type text/email gives the package manager
        // something to resolve the mail intent to.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/email"), mail);

        ServiceDeskManager.getInstance().setFeedbackCategory(ServiceDeskManager.FEEDBACK.SEND_GENERAL_FEEDBACK);
        // E42 is passed so its presence in the mail body can be checked below.
        Intent chooser = sendFeedback("E42");

        // The mail intent is wrapped in a chooser, and the intent being sent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(com.pelvatix.fiosmobile.R.string.email_verizon_support),
                email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body text doubles as the failure message, so a failing run shows what was sent.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains("E42"));
    }
    @Test
    public void bugReportUploadsTheLogAndOpensTheIssuePage() throws Exception {
        // The issue page is served by the same desk service; each test has a new one, so its first
        // recorded request is this page.
        LoopbackService.config("service_desk_view_service_desk_issues_url", desk.url("/desk/issues"));
        // A second service takes the log upload and answers with a JSON status.
        LoopbackService uploads = new LoopbackService((exchange, body) -> "{\"Status\":\"AP0\"}");
        LoopbackService.config("vms_vms_attach_logs_url", uploads.url("/logs"));
        // Sets the console log size limit, 2048 KB, that the upload reads from the bootstrap
        // settings.
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putInt("logging_max_console_log_size_kb", 2048).commit();
        // What the device log has written so far.
        try (FileWriter log = new FileWriter(new File(home.getFilesDir(), "fileUploadLogs.txt"))) {
            // A single known line, so the uploaded body can be checked for it.
            log.write("12-15 10:00:00.000 I/FiosTV: player started");
        }
        // The finally block stops the upload service and clears the shared manager's flags even
        // when an assertion fails.
        try {
            ServiceDeskManager manager = ServiceDeskManager.getInstance();
            manager.setFeedbackCategory(ServiceDeskManager.FEEDBACK.REPORT_A_BUG);
            manager.setIsFromReportAndTrack(true);
            manager.setUploadLogs(true);
            Intent page = sendFeedback("");

            String upload = uploads.requests.get(0);
            // The upload must be a POST to /logs whose body holds the log line written above.
            assertTrue(upload, upload.startsWith("POST /logs") && upload.contains("player started"));
            String logName = page.getStringExtra("logurl");
            // The logurl extra is the generated file name; the same name must appear as the
            // upload's filename, which links the page to the uploaded file.
            assertTrue(logName, logName.startsWith("FM_ANDROID_") && upload.contains("filename=\"" + logName + "\""));
            // getIntExtra returns 0 when serviceflow is missing, so a missing extra also fails
            // this check.
            assertEquals(ServiceDeskManager.REPORT_TRACK, page.getIntExtra("serviceflow", 0));
            assertEquals("GET /desk/issues\n", desk.requests.get(0));
        } finally {
            uploads.stop();
            // Resets the flags this test set on the shared manager.
            ServiceDeskManager.getInstance().setUploadLogs(false);
            ServiceDeskManager.getInstance().setIsFromReportAndTrack(false);
        }
    }
}
