/*
 * Reaches the bundled FAQ page through the timeout alert on the program details screen. A Loopback
 * server plays the guide services: its /detail path answers with the program "P7", and its /ipg
 * path answers only after 2.5 seconds. Meanwhile the app's network timeout is lowered to 1, so the
 * details screen gives up and shows the alert with an FAQ button. The test presses that button and
 * builds HelpActivity from the intent it starts. The timeout is restored and the server stopped
 * after each test.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Help pages bundled with the app: when a program's description times out on the guide details,
 * the alert's FAQ button opens the FAQ page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private Loopback services;
    private int timeout;

    @Before
    public void slowGuide() throws Exception {
        // Paths other than /ipg and /detail get a null reply.
        services = new Loopback((path, query, body) -> {
            if (path.endsWith("/ipg")) {
                // This sleep of 2500 ms outlasts the one-second timeout set below, which is what
                // produces the alert.
                Thread.sleep(2500);
                return "<ipg/>";
            }
            return path.endsWith("/detail") ? "{\"ProgramInfo\":{\"StatusCode\":\"CE0\",\"StatusReason\":\"OK\",\"Content\":{"
                    + "\"Title\":\"Harbor Patrol\",\"FiosID\":\"P7\"}}}" : null;
        });
        // The SSO cookie is stored before the screen is built.
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("linear_linear_asset_detail_base_url", services.url("/linear/detail"))
                .putString("linear_tvguide_base_detail_url", services.url("/ipg")).commit();
        // The restore divides the saved value by 1000, which matches a getter in milliseconds and
        // a setter in seconds. For example, a saved 30000 is set back as 30.
        timeout = FiosTVApplication.getConfigNetworkTimeout();
        FiosTVApplication.setConfigNetworkTimeout(1);
    }

    @After
    public void stop() {
        FiosTVApplication.setConfigNetworkTimeout(timeout / 1000);
        services.stop();
    }

    @Test
    public void faqAfterATimeoutOpensTheFaqPage() throws Exception {
        Program program = new Program();
        // The id matches the FiosID in the /detail reply.
        program.setFiosId("P7");
        TvListingDetailActivity details = Robolectric.buildActivity(TvListingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvListingDetailActivity.class).putExtra("deep_link", true)
                        .putExtra("launching_from", "tv listing").putExtra("tvlisting_program", program)).setup().get();
        // The loop waits for a showing dialog whose positive button reads "FAQ". Checking the
        // label keeps any other dialog from ending the wait.
        Loopback.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "FAQ".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getText().toString()));
        Dialog timedOut = ShadowDialog.getLatestDialog();
        // Clearing here means the next started activity read below is the one the FAQ button
        // opens.
        shadowOf(details).clearNextStartedActivities();

        timedOut.findViewById(R.id.positiveButton).performClick();
        Intent faq = shadowOf(details).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, faq).setup().get();

        assertEquals(help.getString(R.string.faq_help_title), ((TextView) help.findViewById(R.id.text_title)).getText().toString());
        // The page is loaded from the app's bundled assets rather than from the network.
        assertEquals("file:///android_asset/faq.html", shadowOf((WebView) help.findViewById(R.id.webkit)).getLastLoadedUrl());
    }
}
