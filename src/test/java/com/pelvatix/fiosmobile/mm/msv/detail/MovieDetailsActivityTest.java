/*
 * Robolectric tests of the movie details screen against local Loopback services, whose request
 * logs show what was sent and in what order. Each test builds the screen with open, which delivers
 * the product as saved state next to an asset-details intent, then presses the screen's actions
 * through clickAsset. Outcomes are read from the last dialog id asked for, from the message of the
 * fragment tagged FiOSDialogFragment1, from ShadowDialog, or from the local library database.
 * Tests that reach services first point the relevant bootstrap keys at one Loopback and close it
 * through try-with-resources. The @Before step gives the Blackboard a new HydraActivation before
 * each test.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import static com.pelvatix.fiosmobile.ui.Loopback.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.telvinex.player.VODPlayerActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The movie details screen, opened with the intent the app's lists send, shows the title, and its
 * Buy button obeys the account's purchase rights: a sub user without them is refused, anyone
 * else gets the purchase options; a chosen purchase or rental, a bookmark (added or removed) and
 * a rating reach the MSV services after the terms of service check, a rental waits for the
 * account password when the account asks for it, and a free first rental uses up the offer.
 * Download of an owned movie on a device without Wi-Fi (downloads Wi-Fi only) asks for Wi-Fi.
 * Watch Now of an owned movie checks this device's registration, registers it with the DRM
 * client and opens the player on the stream the catalog names (the DRM stand-in then refuses
 * playback rights); an unregistered phone of an account at its device limit gets the device
 * management offer instead, and a sub user is refused a title rated above its limit. Those jobs
 * run in a sandbox of their own (own instrumented package): FiOSEnvironment, process-wide, keeps
 * the first application's context and the service addresses it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @Before
    public void signedIn() {
        // A fresh HydraActivation before each test, so state set on the Blackboard's previous one
        // is not reused.
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
    }

    /**
     * The base product shared by the tests: content item MOV1001 with status 0, and SD purchase
     * product SD-77 at 14.99, which the purchase test looks for in the sent request. Tests that
     * need an owned title change status and purchase type on their own copy.
     */
    private static MyLibraryProduct movie() {
        MyLibraryProduct p = new MyLibraryProduct();
        p.setContentItemId("MOV1001");
        p.setContentType("MOV");
        p.setTitle("Big Fish");
        p.setProductSmallImgUrl("/posters/bigfish.jpg");
        p.setOfferType(1);
        p.setProductStatus(0);
        p.setPurchaseSDProductId("SD-77");
        p.setPurchaseSDPrice("14.99");
        return p;
    }

    /** The screen as the system recreates it: the product comes back from the saved state. */
    private static MovieDetailsActivity open(MyLibraryProduct product) {
        // The intent carries only the content id and type plus P1 and PA1; the title and prices
        // come from the saved product.
        Intent intent = ActivityUtils.getIntentForAssetDetails("MOV", product.getContentItemId(), false,
                "P1", "PA1", null, null);
        Bundle saved = new Bundle();
        saved.putSerializable("product", product);
        // Going through create with the saved Bundle, rather than setup, lets the product arrive
        // as restored state.
        MovieDetailsActivity activity = Robolectric.buildActivity(MovieDetailsActivity.class, intent)
                .create(saved).start().resume().visible().get();
        // Runs work the screen posted while starting, so its buttons and title are in place when
        // the test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The grid's item ids are compared with the string resource of the action's label, such as
     * R.string.asset_buy. Every matching row is clicked, and nothing is clicked when none matches.
     * Pending fragment transactions and posted work are then run, so dialogs and alerts exist
     * before the checks.
     */
    private static void clickAsset(MovieDetailsActivity activity, int action) {
        GridView grid = (GridView) activity.findViewById(R.id.asset_button_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == action) {
                grid.performItemClick(grid.getChildAt(i), i, action);
            }
        }
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /** The activity dialog last asked for: 0 is the purchase options (BUY). */
    private static Integer shownDialog(MovieDetailsActivity activity) {
        // Null when no dialog was asked for, which the refused sub-user test relies on.
        return Shadows.shadowOf(activity).getLastShownDialogId();
    }

    private static String alertMessage(MovieDetailsActivity activity) {
        // The message is read from the alert fragment's arguments under "message"; without that
        // fragment the result is null.
        Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("FiOSDialogFragment1");
        return alert == null ? null : alert.getArguments().getString("message");
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.purchase")
    public void aChosenPurchaseIsSentAfterTheTermsCheckAndTheTitleJoinsTheLibrary() throws Exception {
        // Purchase rights are checked against the profile, so the main user is set explicitly.
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        Loopback.signIn();
        // The terms check answers with status Y. The purchase answers with transaction T1 and
        // asset M-55. The purchases query (RequestType=P) lists MOV1001 as purchased with media
        // M-55, which gives the library its entry.
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><UserTOS><strTOSStatus>Y</strTOSStatus></UserTOS></MSVApp>"
                : q.contains("<Event>PURCHASENEW</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><strPurchaseTransID>T1</strPurchaseTransID>"
                + "<purchasedAssets><Assets><string>M-55</string></Assets></purchasedAssets></MSVApp>"
                : q.contains("RequestType=P") ? "{\"StatusCode\":\"0\",\"Purchases\":[{\"ContentItemId\":\"MOV1001\","
                + "\"ContentTitle\":\"Big Fish\",\"PurchaseType\":\"PURCHASE\",\"IsTV\":\"N\",\"MediaId\":\"M-55\"}]}"
                : null)) {
            // All three services share one server, told apart by path, so one request log shows
            // their order.
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            Loopback.bootstrap("vod_vod_mobility_service", msv.url() + "/vod");
            MovieDetailsActivity activity = open(movie());
            clickAsset(activity, R.string.asset_buy);

            // Robolectric asks the one-argument onCreateDialog only; Android builds it through this one.
            activity.onCreateDialog(0, null).findViewById(R.id.buysd_button).performClick();
            // Each pass also runs the sync services, which the purchase needs before the screen
            // asks for dialog 5.
            Loopback.runUntil(() -> {
                Loopback.runSyncServices();
                return Integer.valueOf(5).equals(shownDialog(activity));
            });

            assertEquals(Integer.valueOf(5), shownDialog(activity));
            String requests = msv.requests.toString();
            // Both positions are in one joined log; if SD-77 was never sent, its index is -1 and
            // the check fails.
            assertTrue(requests.indexOf("<Event>GETUSERTOS</Event>") < requests.indexOf("<productID>SD-77</productID>"));
            MyLibraryProduct owned = (MyLibraryProduct) MSVDatabaseAccessLayer.getInstance()
                    .getProductFromMyLibraryByContentId("MOV1001");
            // The stored entry takes its media id from the purchase answer; its purchase type is
            // the value the Watch Now tests give owned titles.
            assertEquals(2, owned.getPurchaseType());
            assertEquals("M-55", owned.getMediaId());
        }
    }

    /**
     * The accepted-terms answer reused by the later tests; it is the same XML the purchase test
     * writes inline.
     */
    private static final String TOS_ACCEPTED =
            "<MSVApp><intResultCode>0</intResultCode><UserTOS><strTOSStatus>Y</strTOSStatus></UserTOS></MSVApp>";

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.bookmark")
    public void bookmarkAddsTheMovieToTheWatchListAfterTheTermsCheck() throws Exception {
        Loopback.signIn();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>ADDTOWATCHLIST</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>" : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("msv_msv_get_profile", msv.url() + "/account");
            MovieDetailsActivity activity = open(movie());

            clickAsset(activity, R.string.asset_bookmark);
            // Waits on the local watch list, which changes only after the service has answered.
            Loopback.runUntil(() -> !MSVDatabaseAccessLayer.getInstance().getWatchListIDs().isEmpty());

            assertEquals("[MOV1001]", MSVDatabaseAccessLayer.getInstance().getWatchListIDs().toString());
            // Index 1 is the second request, the one after the terms check.
            assertTrue(msv.requests.get(1).contains("<Event>ADDTOWATCHLIST</Event>"));
            assertTrue(msv.requests.get(1).contains("MOV1001"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.unbookmark")
    public void removeBookmarkTakesABookmarkedMovieOffTheWatchList() throws Exception {
        Loopback.signIn();
        // Bookmarked before the screen opens, so the screen offers Remove Bookmark.
        MSVDatabaseAccessLayer.getInstance().setBookmarkState(movie(), true);
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>REMOVEFROMWATCHLIST</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>" : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("msv_msv_get_profile", msv.url() + "/account");
            MovieDetailsActivity activity = open(movie());

            clickAsset(activity, R.string.asset_remove_bookmark);
            Loopback.runUntil(() -> MSVDatabaseAccessLayer.getInstance().getWatchListIDs().isEmpty());

            assertTrue(MSVDatabaseAccessLayer.getInstance().getWatchListIDs().isEmpty());
            assertTrue(msv.requests.toString(), msv.requests.get(1).contains("<Event>REMOVEFROMWATCHLIST</Event>"));
            assertTrue(msv.requests.get(1).contains("MOV1001"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.rating")
    public void theStarsChosenInTheRatingPopupAreSent() throws Exception {
        Loopback.signIn();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>SETUSERRATINGS</Event>")
                ? "<MSVApp><Result><intResultCode>0</intResultCode></Result></MSVApp>" : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            MovieDetailsActivity activity = open(movie());

            clickAsset(activity, R.string.asset_rate_this);
            Dialog popup = ShadowDialog.getLatestDialog();
            ((RatingBar) popup.findViewById(R.id.rating_bar_large)).setRating(4f);
            popup.findViewById(R.id.positiveButton).performClick();
            // Two requests: the terms check, then the rating.
            Loopback.runUntil(() -> msv.requests.size() == 2);

            assertTrue(msv.requests.get(1), msv.requests.get(1).contains("<Event>SETUSERRATINGS</Event>"));
            // The 4f chosen on the bar is sent as the float text 4.0.
            assertTrue(msv.requests.get(1).contains("<contentItemID>MOV1001</contentItemID><strRating>4.0</strRating>"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.ratingfloor")
    public void belowOneStarTheRatingPopupRefusesOkButStillCancels() throws Exception {
        Loopback.signIn();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            MovieDetailsActivity activity = open(movie());

            clickAsset(activity, R.string.asset_rate_this);
            Dialog popup = ShadowDialog.getLatestDialog();
            ((RatingBar) popup.findViewById(R.id.rating_bar_large)).setRating(0.5f);

            assertFalse(popup.findViewById(R.id.positiveButton).isEnabled());
            assertTrue(popup.findViewById(R.id.negativeButton).isEnabled());
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.stream")
    public void watchNowOfAnOwnedMovieRegistersTheDeviceAndOpensThePlayerOnItsStream() throws Exception {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        Loopback.signIn();
        // Status 2 and purchase type 2 make the library copy count as owned for Watch Now; the
        // media id M-55 should reach the player.
        MyLibraryProduct owned = movie();
        owned.setProductStatus(2);
        owned.setPurchaseType(2);
        owned.setMediaId("M-55");
        MSVDatabaseAccessLayer.getInstance().saveMyLibraryProduct(owned);
        // Built before the lambda so the device answer lists this device's own id, which makes the
        // registration check pass.
        String listed = thisPhoneListed();
        // The stream address is served only when the request names MOV1001. The resume point
        // answers 42, and any path starting with /drm?deviceId= gets a registration document.
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>GETALLDEVICES</Event>") ? listed
                : q.contains("<Event>GETADSUPPORTURLBYALTCODE</Event>") && q.contains("MOV1001") ? "<MSVApp><intResultCode>0"
                + "</intResultCode><mediaDownloadUrl>http://cdn.test/bigfish.m3u8</mediaDownloadUrl></MSVApp>"
                : q.contains("<Event>GETNPTVALUE</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><NPTValue>42</NPTValue></MSVApp>"
                : q.startsWith("/drm?deviceId=") ? "<registration/>" : null)) {
            // The terms, devices, catalog and DRM addresses come from serveWatchNow; the auth and
            // account services are added here.
            serveWatchNow(msv);
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            Loopback.bootstrap("msv_msv_get_profile", msv.url() + "/account");
            MovieDetailsActivity activity = open(owned);

            clickAsset(activity, R.string.asset_watch_now);
            // A one-element array, so the lambda can keep the player intent; started intents
            // without a component are skipped.
            Intent[] player = new Intent[1];
            Loopback.runUntil(() -> {
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) player[0] = next;
                return player[0] != null;
            });

            assertEquals(VODPlayerActivity.class.getName(), player[0].getComponent().getClassName());
            assertEquals("M-55", ((StreamingItem) player[0].getSerializableExtra("vod_data")).mMediaID);
            String requests = msv.requests.toString();
            // Devices are checked before the stream address is requested, and the address comes
            // before the resume point.
            assertTrue(requests.indexOf("<Event>GETALLDEVICES</Event>") < requests.indexOf("GETADSUPPORTURLBYALTCODE"));
            assertTrue(requests.indexOf("GETADSUPPORTURLBYALTCODE") < requests.indexOf("<Event>GETNPTVALUE</Event>"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.subuserrating")
    public void watchNowOfAMovieRatedAboveTheSubUsersLimitIsRefused() throws Exception {
        Loopback.signIn();
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(true);
        // A rated-R title, above the sub user's limit, so Watch Now must stop before the stream
        // request.
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserMPAARating(2); // up to PG
        MyLibraryProduct owned = movie();
        owned.setProductStatus(2);
        owned.setPurchaseType(2);
        owned.setMpaaType("R");
        MSVDatabaseAccessLayer.getInstance().saveMyLibraryProduct(owned);
        String listed = thisPhoneListed();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>GETALLDEVICES</Event>") ? listed
                : q.startsWith("/drm?deviceId=") ? "<registration/>" : null)) {
            serveWatchNow(msv);
            MovieDetailsActivity activity = open(owned);

            clickAsset(activity, R.string.asset_watch_now);
            // Waits for either the alert or the stream request, so the test finishes whichever
            // happens.
            Loopback.runUntil(() -> alertMessage(activity) != null || msv.requests.toString().contains("GETADSUPPORTURLBYALTCODE"));

            assertEquals("The video title with this rating is restricted for your sub-account.", alertMessage(activity));
            assertFalse(msv.requests.toString().contains("GETADSUPPORTURLBYALTCODE"));
        }
    }

    /** The device service's answer that lists this phone, registered. */
    private static String thisPhoneListed() {
        // The device id comes from the app data, so it matches what this device reports when
        // checking its registration.
        return "<MSVApp><intResultCode>0</intResultCode><Device><strDeviceID>" + FiosTVApplication.GetMsvAppData().getDeviceID()
                + "</strDeviceID><eDeviceType>Phone</eDeviceType></Device></MSVApp>";
    }

    /**
     * Points the services Watch Now reaches (terms, devices, catalog) at msv, and the DRM client's
     * registration address from the master config, as the start leaves it.
     */
    private static void serveWatchNow(Loopback msv) {
        Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
        Loopback.bootstrap("vod_auth_device_service", msv.url() + "/devices");
        Loopback.bootstrap("vod_catalog_service", msv.url() + "/catalog");
        Loopback.bootstrap("linear_hls_drm_register_url", msv.url() + "/drm");
        // Called after the bootstrap writes, so whatever these two calls read from them sees msv's
        // addresses.
        CommonUtils.setSecureMediaUrl(RuntimeEnvironment.getApplication());
        SMDRMManager.getSMDRMManagerInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The base movie plus an SD rental, RSD-5 at 3.99, so the Rent action has an offer to show.
     */
    private static MyLibraryProduct rental() {
        MyLibraryProduct p = movie();
        p.setRentSDProductID("RSD-5");
        p.setRentSDPrice("3.99");
        return p;
    }

    /** Rent, then the SD choice in the rent options (dialog 1). */
    private static MovieDetailsActivity rentInSd() {
        // Dialog 1 is checked first, so a missing rent dialog fails here rather than in the click
        // below.
        MovieDetailsActivity activity = open(rental());
        clickAsset(activity, R.string.asset_rent);
        assertEquals(Integer.valueOf(1), shownDialog(activity));
        // Built through the two-argument onCreateDialog, for the reason given in the purchase
        // test.
        activity.onCreateDialog(1, null).findViewById(R.id.buysd_button).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.rent")
    public void aChosenRentalIsSentAfterTheTermsCheck() throws Exception {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        Loopback.signIn();
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>PURCHASENEW</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><strPurchaseTransID>T2</strPurchaseTransID></MSVApp>"
                : q.contains("RequestType=") ? "{\"StatusCode\":\"0\"}" : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            Loopback.bootstrap("vod_vod_mobility_service", msv.url() + "/vod");
            MovieDetailsActivity activity = rentInSd();
            // The rental test's end point is dialog 6, reached while the sync services run on each
            // pass.
            Loopback.runUntil(() -> {
                Loopback.runSyncServices();
                return Integer.valueOf(6).equals(shownDialog(activity));
            });

            assertEquals(Integer.valueOf(6), shownDialog(activity));
            String requests = msv.requests.toString();
            int rent = requests.indexOf("<productID>RSD-5</productID>");
            assertTrue(requests, requests.indexOf("<Event>GETUSERTOS</Event>") < rent);
            // The search for 3.99 starts at the rental product's position, so the price must be in
            // the same or a later request.
            assertTrue(requests.indexOf("3.99", rent) > 0);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.freerent")
    public void aFreeFirstRentalUsesUpTheOfferOnceTheServiceNoLongerGivesIt() throws Exception {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        Loopback.signIn();
        // the account's promotions, as the start left them: the first rental is free
        MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit()
                .putBoolean("vod_tvod_promotion_enabled", true).commit();
        // The 3.99 rental stays under this 4.99 maximum.
        Loopback.bootstrap("vod_tvod_promotion_price_max", "4.99");
        Blackboard.getInstance().setFirstTimeRentFree(true);
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>PURCHASENEW</Event>")
                ? "<MSVApp><intResultCode>0</intResultCode><strPurchaseTransID>T3</strPurchaseTransID></MSVApp>"
                : q.contains("<Event>GETUSERPROMOTIONS</Event>") ? "<MSVApp><intResultCode>0</intResultCode></MSVApp>"
                : q.contains("RequestType=") ? "{\"StatusCode\":\"0\"}" : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            Loopback.bootstrap("vod_vod_mobility_service", msv.url() + "/vod");
            Loopback.bootstrap("vod_msv_discount_service", msv.url() + "/promo");
            rentInSd();
            Loopback.runUntil(() -> {
                Loopback.runSyncServices();
                return !Blackboard.getInstance().isFirstTimeRentFree();
            });

            assertFalse(Blackboard.getInstance().isFirstTimeRentFree());
            String requests = msv.requests.toString();
            // The promotions query must follow the rental of RSD-5.
            assertTrue(requests, requests.indexOf("<productID>RSD-5</productID>") < requests.indexOf("GETUSERPROMOTIONS"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.rentpassword")
    public void aRentalWaitsForTheAccountPasswordWhenTheAccountAsksForIt() throws Exception {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        Loopback.signIn();
        // Reset in finally, so a failing assertion does not leave the password requirement set for
        // later tests.
        CommonUtils.setSSOPwdRequired(true);
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_catalog_service", msv.url() + "/auth");
            rentInSd();
            // This waits for a request that must not come; the checks after it pass only if the
            // log stays empty and a password field is shown.
            Loopback.runUntil(() -> !msv.requests.isEmpty());

            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edittext_pwd));
            assertTrue(msv.requests.toString(), msv.requests.isEmpty());
        } finally {
            CommonUtils.setSSOPwdRequired(false);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.mm.devicelimit")
    public void watchNowOnAnUnregisteredPhoneOfAFullAccountOffersTheDevicesInsteadOfTheStream() throws Exception {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        Loopback.signIn();
        MyLibraryProduct owned = movie();
        owned.setProductStatus(2);
        owned.setPurchaseType(2);
        MSVDatabaseAccessLayer.getInstance().saveMyLibraryProduct(owned);
        // The devices list holds only another tablet, so this phone is unregistered, and adding it
        // gets result code 2025.
        try (Loopback msv = new Loopback(q -> q.contains("<Event>GETUSERTOS</Event>") ? TOS_ACCEPTED
                : q.contains("<Event>GETALLDEVICES</Event>") ? "<MSVApp><intResultCode>0</intResultCode><Device><strDeviceID>"
                + "tablet-b</strDeviceID><eDeviceType>Tablet</eDeviceType></Device></MSVApp>"
                : q.contains("<Event>ADDDEVICE</Event>") ? "<MSVApp><intResultCode>2025</intResultCode></MSVApp>"
                : null)) {
            Loopback.bootstrap("vod_activation_mgr_service", msv.url() + "/tos");
            Loopback.bootstrap("vod_auth_device_service", msv.url() + "/devices");
            Loopback.bootstrap("vod_catalog_service", msv.url() + "/catalog");
            Loopback.bootstrap("msv_msv_get_profile", msv.url() + "/account");
            MovieDetailsActivity activity = open(owned);

            clickAsset(activity, R.string.asset_watch_now);
            // Waits for a dialog offering Register, taps it, confirms with Ok, then waits for the
            // Manage Authorization offer.
            Loopback.runUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    activity.getString(R.string.register)) != null);
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.register)).performClick();
            ShadowLooper.idleMainLooper();
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok").performClick();
            Loopback.runUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    "Manage Authorization") != null);

            assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Manage Authorization"));
            String requests = msv.requests.toString();
            assertTrue(requests, requests.contains("<Event>ADDDEVICE</Event>"));
            // No stream address is asked for once the device cannot be added.
            assertFalse(requests.contains("GETADSUPPORTURLBYALTCODE"));
        }
    }

    @Test
    public void downloadOnADeviceWithoutWifiAsksForWifiInsteadOfFailing() {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        MyLibraryProduct owned = movie();
        owned.setProductStatus(2);
        // Only Wi-Fi's network info is removed; this test sets up no services and no sign-in.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MovieDetailsActivity activity = open(owned);

        TextView download = (TextView) activity.findViewById(R.id.cancel_download_button);
        // An owned movie's download button reads Download before it is tapped.
        assertEquals(activity.getString(R.string.download), download.getText().toString());
        download.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.download_failed_over_wifi_message), alertMessage(activity));
    }

    @Test
    public void showsTheMovie() {
        MovieDetailsActivity activity = open(movie());
        assertEquals("Big Fish", ((TextView) activity.findViewById(R.id.prog_title)).getText().toString());
    }

    @Test
    public void subUserWithoutPurchaseRightsIsRefused() {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(true);
        // A sub user with purchases set to "N"; clickAsset then asks for Buy.
        FiosTVApplication.getInstance().getMsvUserProfile().setAllowPurchase("N");
        MovieDetailsActivity activity = open(movie());

        clickAsset(activity, R.string.asset_buy);

        assertNotNull(alertMessage(activity));
        // Refused before any purchase dialog is asked for.
        assertNull(shownDialog(activity));
    }

    @Test
    public void buyOpensThePurchaseOptions() {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        MovieDetailsActivity activity = open(movie());

        clickAsset(activity, R.string.asset_buy);

        assertNull(alertMessage(activity));
        // Dialog 0 is the purchase options, with no alert shown before it.
        assertEquals(Integer.valueOf(0), shownDialog(activity));
    }
}
