/*
 * Builds a download notification for a movie and takes the last intent of the notification's
 * pending-intent stack. That intent is handed to DownloadNotificationHelperActivity to see where a
 * tap leads. Online, the helper forwards a moviedetails link that resolves to
 * MovieDetailsActivity; with no active network, it starts DownloadedDataActivity. The
 * VODDownloadNotifications singleton is cleared before and after each test, and browse-offline
 * mode is reset afterwards.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.VODDownloadNotifications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A tap on the download notification: online it opens the details of the movie being downloaded;
 * offline it opens the offline library.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationHelperActivityTest {

    /**
     * The intent the helper activity receives, as a tap on the notification delivers it.
     */
    private Intent tap;

    @Before
    public void downloading() {
        // The notifications singleton keeps the context of the test that made it.
        ReflectionHelpers.setStaticField(VODDownloadNotifications.class, "thisInstance", null);
        MyLibraryProduct movie = new MyLibraryProduct();
        movie.setTitle("Moon Walk");
        // The content id M1 is the one the details link must carry.
        movie.setContentItemId("M1");
        movie.setContentType("MOV");
        movie.setMpaaType("PG");
        VODDownloadNotifications.getInstance().createNotification(movie);
        Application app = RuntimeEnvironment.getApplication();
        // Reads the notification posted under id 100 from the notification manager's shadow.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        // The pending intent holds a stack of activity intents; the last one is the activity that
        // opens on top when the notification is tapped.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        tap = stack[stack.length - 1];
    }

    @After
    public void done() {
        ReflectionHelpers.setStaticField(VODDownloadNotifications.class, "thisInstance", null);
        // Resets browse-offline mode, which lives in static state shared with later tests.
        CommonUtils.setBrowseOfflineMode(false);
    }

    /**
     * Only create is run, and the first start the helper recorded is returned.
     */
    private Intent started() {
        // It hands on and finishes in onCreate, so the system never resumes it.
        return shadowOf(Robolectric.buildActivity(DownloadNotificationHelperActivity.class, tap).create().get())
                .getNextStartedActivity();
    }

    @Test
    public void onlineTheTapOpensTheMoviesDetails() {
        Intent details = started();

        assertEquals("app://com.pelvatix.fiosmobile.mm/moviedetails/M1", details.getDataString());
        assertEquals(MovieDetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(details, 0).activityInfo.name);
    }

    @Test
    public void offlineTheTapOpensTheOfflineLibrary() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to any code that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(DownloadedDataActivity.class.getName(), started().getComponent().getClassName());
    }
}
