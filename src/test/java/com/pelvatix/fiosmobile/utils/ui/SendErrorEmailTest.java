/*
 * The error-mail path is prepared with the service desk off. The log upload URL points at a
 * loopback that answers with a success status, a log file is written to the screen's files folder,
 * and one mail activity is registered for text/email sends. After sendEmail is called with an
 * error code, the test waits for a started activity. It then checks that the upload carried the
 * log text, and that the chooser's mail has the code in its subject and names the uploaded file in
 * its body.
 */
package com.pelvatix.fiosmobile.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "Send e-mail" on an error dialog, with no service desk in the master config: the app's log is
 * uploaded first, then a mail to support names the error and the uploaded log.
 */
@RunWith(RobolectricTestRunner.class)
public class SendErrorEmailTest {

    /**
     * The global activity context is captured when the test object is built, so stop can restore
     * it after the test installs its own screen.
     */
    private final FragmentActivity screenBefore = FiosTVApplication.getActivityContext();

    private LoopbackService uploads;

    @After
    public void stop() {
        uploads.stop();
        FiosTVApplication.setActivityContext(screenBefore);
    }

    @Test
    public void mailToSupportNamesTheErrorAndTheUploadedLog() throws Exception {
        uploads = new LoopbackService((exchange, body) -> "{\"Status\":\"AP0\"}");
        LoopbackService.config("vms_vms_attach_logs_url", uploads.url("/logs"));
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putBoolean("service_desk_enable_service_desk", false)
                .putInt("logging_max_console_log_size_kb", 2048).commit();
        // The start has been given the permissions it asks for.
        shadowOf(FiosTVApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FiosTVApplication.setActivityContext(screen);
        try (FileWriter log = new FileWriter(new File(screen.getFilesDir(), "fileUploadLogs.txt"))) {
            log.write("12-15 10:00:00.000 E/FiosTV: activation failed");
        }
        // The resolver registered below lets a query for a text/email send find this one mail
        // activity.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/email"), mail);

        SendErrorEmail.sendEmail(screen, "HBA_102");
        Intent[] started = new Intent[1];
        // The lambda keeps the peeked intent in a one-slot array so it is still available after
        // the wait; peeking leaves it in the started list.
        assertTrue(LoopbackService.idleUntil(() -> (started[0] = shadowOf(screen).peekNextStartedActivity()) != null));

        String upload = uploads.requests.get(0);
        assertTrue(upload, upload.startsWith("POST /logs") && upload.contains("activation failed"));
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent email = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT), email.getStringExtra(Intent.EXTRA_SUBJECT).contains("HBA_102"));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The file name is the first non-space run after the log-URL label in the body. It must
        // start with FM_ANDROID_ and match the filename sent in the upload.
        String logName = text.replaceAll("(?s).*" + screen.getString(R.string.startup_str_log_url) + " (\\S+).*", "$1");
        assertTrue(text, logName.startsWith("FM_ANDROID_") && upload.contains("filename=\"" + logName + "\""));
    }
}
