package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide overlay: Help (menu key HLP) > Guide shows the what's-new page of the master config;
 * shown by the start, its Get Started button marks the welcome as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayHelpActivityTest {

    private Loopback lookup;

    @Before
    public void reachable() throws Exception {
        // The handler ignores path, query and body, so any request to this server gets the same
        // reply.
        lookup = new Loopback((path, query, body) -> "127.0.0.1");
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("app_ip_lookup", lookup.url("/ip"))
                .putString("help_whatsnew_url", "http://localhost/help/whatsnew.html").commit();
        // This is called before each test so that the home screen is not built on menu state left
        // by an earlier test.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        // Stopping here lets the next test's setup start a fresh server.
        lookup.stop();
    }

    @Test
    public void guideFromHelpShowsWhatsNew() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        GridView help = (GridView) home.findViewById(R.id.grid_view_help);
        // The grid is scanned for the cell titled with R.string.guide. The loop has no bound, so
        // the Guide cell must be among the grid's laid-out children.
        int cell = 0;
        while (!home.getString(R.string.guide).equals(((TextView) help.getChildAt(cell).findViewById(R.id.tv_help_title))
                .getText().toString())) {
            cell++;
        }
        // Clearing first makes sure the wait below can only be satisfied by the activity that the
        // click starts.
        shadowOf(home).clearNextStartedActivities();
        help.performItemClick(help.getChildAt(cell), cell, cell);
        // The started activity is polled for rather than read at once, because the click may lead
        // to it only after main-looper work.
        Loopback.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        // The guide is built from the very intent HomeActivity fired, so its extras are the ones
        // under test.
        GuideOverlayHelpActivity guide = Robolectric.buildActivity(GuideOverlayHelpActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("http://localhost/help/whatsnew.html",
                shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl());
        // When opened from Help rather than from the start flow, the Get Started button stays
        // hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.getstarted_btn).getVisibility());
    }

    @Test
    public void getStartedAfterTheStartMarksTheWelcomeSeen() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0);
        // The flag is set to false first, so the assertion after the click proves that the click
        // wrote true.
        prefs.edit().putBoolean("UpdateWelcomeAlertShown", false).commit();
        GuideOverlayHelpActivity guide = Robolectric.buildActivity(GuideOverlayHelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideOverlayHelpActivity.class)
                        .putExtra("Key", "GUIDE").putExtra("FromStartUp", true)).setup().get();

        guide.findViewById(R.id.getstarted_btn).performClick();

        assertTrue(guide.isFinishing());
        assertTrue(prefs.getBoolean("UpdateWelcomeAlertShown", false));
        assertEquals(2, prefs.getInt("installhandling", 0));
        // Both keys are removed so that no later test in the same application sees them.
        prefs.edit().remove("UpdateWelcomeAlertShown").remove("installhandling").commit();
    }
}
