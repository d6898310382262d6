package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.fragment.PremiumNetworksFragment;
import com.pelvatix.sso.SSOUtils;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Deep links (app://com.pelvatix.fiosmobile/...) open their screen once the user is signed in and
 * the start has completed; otherwise the app starts from its start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeciderActivityTest {

    /**
     * Every controller built by open, in build order; close walks this list after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * The sandbox outlives this class: a Watch Now screen left resumed would still hear Blackboard's in-home
     * changes and fetch the guide again from later tests' servers.
     */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Only activities not yet destroyed are taken down, so a controller the test already
            // ended is not driven through its lifecycle a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Builds an activity of the given type, sets it up through create, start and resume, and
     * records its controller for close.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Opens DeciderActivity on a VIEW intent for the link and requires that it has finished. It
     * returns the first activity the decider started, or null when it started none.
     */
    private Intent follow(String link) {
        DeciderActivity decider = open(DeciderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Idling runs anything the decider posted to the main looper before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(decider.isFinishing());
        return shadowOf(decider).getNextStartedActivity();
    }

    @Test
    public void premiumNetworkLinkOpensTheNetworkPageOnTheHomeScreen() {
        // Marks the user as signed in in the local SSO cache; together with is_startup_completed,
        // this is the state in which the decider forwards the link instead of starting the app.
        SSOUtils.updateLocalCache(RuntimeEnvironment.getApplication(), true, "fiosdemo", null, true, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit()
                .putBoolean("is_startup_completed", true).commit();

        // Resets the menu singleton, so the home screen builds its menu and the fragment for the
        // link afresh in this test.
        ExpandableMenuManager.cleanup();
        // The path segments after odnet/odprm carry the id NET7, the name "Movie Max" (decoded
        // from %20) and the branding "mmx".
        Intent next = follow("app://com.pelvatix.fiosmobile/odnet/odprm/NET7/Movie%20Max/mmx");
        // The home screen is built from the intent the decider started and reads the link's target
        // from it.
        HomeActivity home = open(HomeActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = home.getCurrentFragment();
        assertTrue(page instanceof PremiumNetworksFragment);
        assertEquals("NET7", page.getArguments().getString(PremiumNetworksFragment.PREMUIM_NTW_ID));
        assertEquals("Movie Max", page.getArguments().getString(PremiumNetworksFragment.PREMUIM_NTW_NAME));
        assertEquals("mmx", page.getArguments().getString(PremiumNetworksFragment.PREMIUM_BRANDING));
    }

    @Test
    public void guideProgramLinkOpensTheProgramDetails() throws Exception {
        // Answers every request, whatever its path, with a ProgramInfo whose title is "Harbor
        // Patrol" and whose FiosID is P7.
        Loopback details = new Loopback((path, query, body) -> "{\"ProgramInfo\":{\"StatusCode\":\"CE0\","
                + "\"StatusReason\":\"OK\",\"Content\":{\"Title\":\"Harbor Patrol\",\"FiosID\":\"P7\"}}}");
        try {
            SSOUtils.updateLocalCache(RuntimeEnvironment.getApplication(), true, "fiosdemo", null, true, false);
            RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit()
                    .putBoolean("is_startup_completed", true).commit();
            SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
            // Points the linear asset detail base URL at the local server, so the program screen's
            // fetch reaches it.
            MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                    .putString("linear_linear_asset_detail_base_url", details.url("/linear/detail")).commit();

            TvListingDetailActivity program = open(TvListingDetailActivity.class,
                    follow("app://com.pelvatix.fiosmobile/tvlistingdetail/P7"));
            // Waits until the fetched title shows in the title view, which can only happen after
            // the request has been answered.
            Loopback.idleUntil(() -> "Harbor Patrol".equals(((TextView) program.findViewById(R.id.prog_title)).getText().toString()));

            // The program id from the link's last segment appears in the first request.
            assertTrue(details.requests.get(0).contains("P7"));
        } finally {
            // Stops the server even when a wait or a check throws.
            details.stop();
        }
    }

    @Test
    public void detailsAndRemoteLinksOpenTheirScreens() {
        SSOUtils.updateLocalCache(RuntimeEnvironment.getApplication(), true, "fiosdemo", null, true, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit()
                .putBoolean("is_startup_completed", true).commit();

        // The id stays one segment of the details link, '/' included.
        Intent movie = follow("app://com.pelvatix.fiosmobile/moviedetails/MOV%2F55");
        // The decider changes the host to com.pelvatix.fiosmobile.mm and keeps the encoded id
        // MOV%2F55 as it was.
        assertEquals("app://com.pelvatix.fiosmobile.mm/moviedetails/MOV%2F55", movie.getDataString());
        // The forwarded intent has no component; the package manager resolves it by its data to
        // the movie details screen.
        assertEquals(MovieDetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(movie, 0).activityInfo.name);

        // The remote link is forwarded as an explicit intent to NewRemoteActivity.
        assertEquals(NewRemoteActivity.class.getName(), follow("app://com.pelvatix.fiosmobile/remote").getComponent().getClassName());
    }

    @Test
    public void linkToAnUnknownScreenLandsOnTheHomeScreen() {
        SSOUtils.updateLocalCache(RuntimeEnvironment.getApplication(), true, "fiosdemo", null, true, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit()
                .putBoolean("is_startup_completed", true).commit();
        ExpandableMenuManager.cleanup();

        // An unknown fragment name still yields an intent for the home screen.
        HomeActivity home = open(HomeActivity.class, follow("app://com.pelvatix.fiosmobile/fragmentname/NOSUCHSCREEN"));
        shadowOf(Looper.getMainLooper()).idle();

        // The landing screen of the settings: Watch Now when nothing else is chosen.
        assertSame(ExpandableMenuManager.getInstance().getFragKeyFromPosition("WN", "").getFragment(), home.getCurrentFragment());
    }

    @Test
    public void networkLinkWithoutItsNameAndBrandingSaysThereIsNoData() {
        // Without the name and branding segments the decider starts nothing and shows the no-data
        // toast instead; it still finishes, as follow requires.
        assertNull(follow("app://com.pelvatix.fiosmobile/odnet/odprm/NET7"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dvrrec_no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkBeforeSignInStartsTheApp() {
        // This test sets no sign-in state, so the decider starts the app instead of opening the TV
        // listing.
        Intent next = follow("app://com.pelvatix.fiosmobile/fragmentname/TVL");

        assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes the check fail when the extra is missing, so the start intent
        // must carry isLoggedOut as false.
        assertFalse(next.getBooleanExtra("isLoggedOut", true));
    }

    @Test
    public void parentalControlLinkAsksForThePin() {
        SSOUtils.updateLocalCache(RuntimeEnvironment.getApplication(), true, "fiosdemo", null, true, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit()
                .putBoolean("is_startup_completed", true).commit();
        ExpandableMenuManager.cleanup();

        // The parental control link keeps the landing fragment in place.
        HomeActivity home = open(HomeActivity.class, follow("app://com.pelvatix.fiosmobile/fragmentname/PC"));
        shadowOf(Looper.getMainLooper()).idle();

        // No PIN yet: the dialog that sets one shows over the landing screen (Watch Now, whose guide fails here).
        assertSame(ExpandableMenuManager.getInstance().getFragKeyFromPosition("WN", "").getFragment(), home.getCurrentFragment());
        // Several dialogs may have been shown; the PIN dialog is found by its title text among all
        // of them, and dialogs without a title view are skipped.
        boolean asked = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) dialog.findViewById(R.id.title);
            asked |= title != null && home.getString(R.string.parental_pin_to_be_set).equals(title.getText().toString());
        }
        assertTrue(asked);
    }
}
