/*
 * Drives the message page through Robolectric, building it from an intent that carries
 * "message_web_url" and "webview_action_type". The tests then work on it through shadows: one
 * calls the page's WebViewClient directly, and the other clicks the exit button. Each test builds
 * its own activity with setup(), so the two share no state.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvatix.fiosmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The message page (force restart, account notices): a link to another page opens in the browser,
 * an empty link closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericWebViewActivityTest {

    @Test
    public void linksLeaveForTheBrowserAndAnEmptyLinkCloses() {
        // Action type 1002 is the case under which link handling is checked here.
        GenericWebViewActivity page = Robolectric.buildActivity(GenericWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GenericWebViewActivity.class)
                        .putExtra("message_web_url", "http://localhost/notice.html")
                        .putExtra("webview_action_type", 1002)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.generic_webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true result means the WebView does not load the link itself. The check below that the
        // last loaded URL is still the notice page confirms this.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost/terms.html"));
        // getNextStartedActivity removes the intent it returns, so a later call here would see
        // only activities started after the click.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/terms.html", browser.getDataString());
        assertEquals("http://localhost/notice.html", shadowOf(web).getLastLoadedUrl());

        // The return value is not checked for the empty link; only the finishing of the page is.
        client.shouldOverrideUrlLoading(web, "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRestartButtonStartsTheAppAgain() {
        GenericWebViewActivity page = Robolectric.buildActivity(GenericWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GenericWebViewActivity.class)
                        .putExtra("message_web_url", "http://localhost/restart.html")
                        .putExtra("webview_action_type", 1001)).setup().get();

        // This runs under action type 1001, the restart case.
        page.findViewById(R.id.exit_app_button).performClick();
        // ShadowProcess records kills made through Process.killProcess, so the restart is expected
        // to relaunch the start screen without ending the process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(AppStartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
