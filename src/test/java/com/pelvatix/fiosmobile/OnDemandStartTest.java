package com.pelvatix.fiosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.drm.sm.MSCPlayer;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.ui.activity.DownloadedDataActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.fragment.PremiumNetworksFragment;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.telvinex.player.VODPlayerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * On Demand from the start against the backend stand-in's catalogue (vod.json): the Movies page
 * lists its movies, newest first; a title opens its details with its cast; the rent dialog closes
 * on Cancel; a rental goes through
 * the purchase password and is answered unpaid by the billing stand-in, so the app shows its error
 * and nothing is rented; a free title plays once this phone is registered, up to the SecureMedia
 * stand-in's refusal of the rights, and downloads whole, with its progress (a pause and resume going on from where it stopped), up to the same refusal
 * of its licence, and Cancel download stops it; in airplane mode its details open the offline library; a title's preview opens the preview player on the media file that the stand-in
 * serves for it, and plays it, and comes back after a title linked over it has closed and the user left and came back; Featured's Premium Channels row shows the premium networks' logos, and a
 * logo opens its network's page; with a parental level set, Featured blocks only the titles rated
 * above it, series included. Each test has a sandbox of its own (see AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnDemandStartTest {

    private AppStartRun.Phone phone;

    /** The devices leave with the test's phone, so later tests can play a box on their ports. */
    @After
    public void stopDevices() throws Exception {
        AppStartRun.Phone.stopDevices();
    }

    private void start() throws Exception {
        AppStartRun.Phone.backend();
        phone = new AppStartRun.Phone();
        phone.launch();
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
    }

    /** Runs the phone until done (30 s of its clock at most, however loaded the machine): the screens and services the app starts come up as on a device. */
    private boolean until(BooleanSupplier done) throws Exception {
        for (int step = 0; step < 1500 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Loopback.runSyncServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                show(next);
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Brings up the screen an intent names, found as the system finds it (app links included). */
    private void show(Intent intent) throws Exception {
        ResolveInfo target = phone.activity.getPackageManager().resolveActivity(intent, 0);
        if (target != null) {
            phone.show(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        }
    }

    private View withText(String text) {
        ArrayList<View> found = new ArrayList<View>();
        View root = AppStartRun.Phone.dialog() != null ? AppStartRun.Phone.dialog().getWindow().getDecorView()
                : phone.activity.getWindow().getDecorView();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private void clickAsset(int action) {
        GridView grid = (GridView) phone.activity.findViewById(R.id.asset_button_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == action) {
                grid.performItemClick(grid.getChildAt(i), i, action);
            }
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.vodrent")
    public void moviesListTheCatalogueAndARentalOfATitleIsAnsweredUnpaid() throws Exception {
        start();
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("ODMOV", null);
        assertTrue(until(() -> phone.activity.findViewById(R.id.ptr_listview) != null
                && ((ListView) phone.activity.findViewById(R.id.ptr_listview)).getChildCount() > 0));
        ListView movies = (ListView) phone.activity.findViewById(R.id.ptr_listview);
        assertEquals(7, movies.getAdapter().getCount());
        assertEquals("Paper Kites", ((TextView) movies.getChildAt(0).findViewById(R.id.movie_name)).getText().toString());

        movies.getChildAt(0).performClick();
        assertTrue(until(() -> phone.activity instanceof MovieDetailsActivity && withText("Owen Pike") != null));
        clickAsset(R.string.asset_rent);
        AppStartRun.Phone.dialog().findViewById(R.id.cancel_purchase_button).performClick();
        assertNull(AppStartRun.Phone.dialog());
        clickAsset(R.string.asset_rent);
        AppStartRun.Phone.dialog().findViewById(R.id.buysd_button).performClick();
        assertTrue(until(() -> withText(phone.activity.getString(R.string.btn_str_OK)) != null));
        ((EditText) AppStartRun.Phone.dialog().findViewById(R.id.edittext_pwd)).setText(AppStartRun.PASSWORD);
        AppStartRun.Phone.dialog().findViewById(R.id.ok_btn).performClick();

        assertTrue(until(() -> phone.texts().toString().contains("Error Code: 4105")));
        assertNull(MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId("MOV1003"));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.vodfree")
    public void aFreeTitlePlaysOnceThePhoneIsRegisteredAndDownloadsUpToTheRefusedRights() throws Exception {
        start();
        show(ActivityUtils.getIntentForAssetDetails("MOV", "MOV1005", false, "vod.pelvatix", "QORC0005", null, "HRBF"));
        assertTrue(until(() -> withText(phone.activity.getString(R.string.asset_watch_now)) != null));

        clickAsset(R.string.asset_watch_now);
        assertTrue(until(() -> withText(phone.activity.getString(R.string.register)) != null));
        withText(phone.activity.getString(R.string.register)).performClick();
        assertTrue(until(() -> withText("Ok") != null));
        withText("Ok").performClick();

        assertTrue(until(() -> phone.activity instanceof VODPlayerActivity && phone.texts().toString().contains("FM0075")));

        // The registered phone downloads the title whole, with its progress, up to the refusal of its licence.
        assertTrue(phone.back());
        assertTrue(until(() -> phone.activity instanceof MovieDetailsActivity));
        phone.activity.findViewById(R.id.cancel_download_button).performClick();

        assertTrue(until(() -> phone.texts().toString().contains(phone.activity.getString(R.string.IDS_DOWNLOAD_PROGRESS))));
        assertFalse(((ProgressBar) phone.activity.findViewById(R.id.video_download_progress)).isIndeterminate());
        // Paused, it keeps what has come; resumed, it asks for the rest (Range) and goes on from there, not from 0.
        assertTrue(until(() -> DownloadManager.getInstance().getItemForContentId("MOV1005").getProgress() >= 10));
        phone.activity.findViewById(R.id.pause_download_button).performClick();
        assertTrue(until(() -> phone.texts().toString().contains(phone.activity.getString(R.string.IDS_DOWNLOAD_PAUSED))));
        int paused = DownloadManager.getInstance().getItemForContentId("MOV1005").getProgress();
        phone.activity.findViewById(R.id.pause_download_button).performClick();
        int[] lowest = {paused};
        assertTrue(until(() -> {
            int progress = DownloadManager.getInstance().getItemForContentId("MOV1005").getProgress();
            lowest[0] = progress > 0 ? Math.min(lowest[0], progress) : lowest[0];
            return phone.texts().toString().contains(phone.activity.getString(R.string.IDS_ERROR_GET_DRM_FAILED));
        }));
        assertTrue(lowest[0] + " after " + paused, lowest[0] >= paused - 1);
        assertEquals(100, DownloadManager.getInstance().getItemForContentId("MOV1005").getProgress());
        NotificationManager notifications = (NotificationManager) phone.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("The Quiet Orchard", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Cancel download stops it: the title leaves the library, and its progress and refusal the details.
        phone.activity.findViewById(R.id.cancel_download_button).performClick();
        assertTrue(until(() -> withText("Yes") != null));
        withText("Yes").performClick();
        assertNull(MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId("MOV1005"));
        assertFalse(phone.texts().toString().contains(phone.activity.getString(R.string.IDS_ERROR_GET_DRM_FAILED)));

        // In airplane mode the details offer the library: the offline screen, the app's task closed under it.
        Settings.Global.putInt(phone.activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        phone.activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertTrue(until(() -> withText(phone.activity.getString(R.string.go_to_my_library)) != null));
        withText(phone.activity.getString(R.string.go_to_my_library)).performClick();
        assertTrue(until(() -> phone.activity instanceof DownloadedDataActivity
                && withText("You do not have any content downloaded to your library.") != null));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.vodpreview")
    public void aTitlesPreviewOpensThePreviewPlayerOnTheServedMediaFile() throws Exception {
        start();
        show(ActivityUtils.getIntentForAssetDetails("MOV", "MOV1003", false, "vod.pelvatix", "PKIT0003", null, null));
        assertTrue(until(() -> withText("Owen Pike") != null));

        clickAsset(R.string.asset_preview);
        assertTrue(until(() -> phone.activity instanceof MSCPlayer));
        HttpURLConnection media = (HttpURLConnection) new URL(phone.activity.getIntent().getStringExtra("fileName")).openConnection();
        assertEquals(200, media.getResponseCode());
        assertEquals("video/mp4", media.getContentType());
        assertTrue(until(() -> {
            MediaPlayer preview = ReflectionHelpers.getField(phone.activity, "mMediaPlayer");
            return preview != null && preview.isPlaying();
        }));
        // Its loading view has gone, and the served config turning Pisces on, the trailer's Pisces session is open.
        assertEquals(View.GONE, phone.activity.findViewById(R.id.layoutLoading).getVisibility());
        assertTrue(ReflectionHelpers.<Integer>getField(phone.activity, "sessionId") > 0);

        // A seek on the preview's bar completes, and the preview plays on; Play/Pause pauses it and plays it on.
        MSCPlayer player = (MSCPlayer) phone.activity;
        player.onStopTrackingTouch((SeekBar) player.findViewById(R.id.seekVideo));
        assertTrue(until(() -> ReflectionHelpers.<Integer>getField(player, "iSeekCurrent") == 2
                && ReflectionHelpers.<MediaPlayer>getField(player, "mMediaPlayer").isPlaying()));
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(ReflectionHelpers.<MediaPlayer>getField(player, "mMediaPlayer").isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(player, "mMediaPlayer").isPlaying());

        // A link opens another title's details over it; back on the preview, the user leaves the app and comes back.
        show(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("app://com.pelvatix.fiosmobile.mm/moviedetails/MOV1001")));
        assertTrue(until(() -> withText("Harbor Lights") != null));
        phone.activity.onBackPressed();
        assertTrue(phone.back());
        phone.controller.pause().stop().restart().resume();
        assertTrue(phone.activity == player && !player.isFinishing());
        // Stop closes it.
        player.findViewById(R.id.btnStop).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.vodpremium")
    public void featuredPremiumRowShowsTheNetworksLogosAndALogoOpensItsNetwork() throws Exception {
        start();
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("ODFET", null);
        assertTrue(until(() -> phone.activity.findViewById(R.id.ptr_list) != null
                && ((ListView) phone.activity.findViewById(R.id.ptr_list)).getChildCount() > 0));
        ((ListView) phone.activity.findViewById(R.id.ptr_list)).setSelection(2);
        assertTrue(until(() -> withText("Premium Channels") != null));
        ViewGroup logos = ((View) withText("Premium Channels").getParent()).findViewById(R.id.mMultiWayView);
        assertTrue(until(() -> logos.getChildCount() == 2 && ((ImageView) logos.getChildAt(0)
                .findViewById(R.id.iv_thumbnail_prm)).getDrawable() instanceof TransitionDrawable));

        logos.getChildAt(0).findViewById(R.id.iv_thumbnail_prm).performClick();
        assertTrue(until(() -> ((HomeActivity) phone.activity).getCurrentFragment() instanceof PremiumNetworksFragment
                && withText("Starline") != null));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.vodlocks")
    public void featuredBlocksOnlyTheTitlesRatedAboveTheParentalLevel() throws Exception {
        start();
        FiosTVApplication.getInstance().getPrefManager().setParentalControlRating(2);
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("ODFET", null);
        assertTrue(until(() -> withText("The Quiet Orchard") != null));
        assertNull(withText("Midnight Ledger"));
        assertTrue(withText(phone.activity.getString(R.string.blocked_content)) != null);
        assertTrue(withText("Night Shift Diaries") != null);
    }
}
