package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Help (menu key HLP): once the app's address lookup host answers, "Help FAQ" opens the FAQ page
 * of the master config.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    private Loopback lookup;

    @Before
    public void reachable() throws Exception {
        lookup = new Loopback((path, query, body) -> "127.0.0.1");
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("app_ip_lookup", lookup.url("/ip"))
                .putString("help_faq_url", "http://localhost/help/faq.html").commit();
        ExpandableMenuManager.cleanup();
    }

    @After
    public void stop() {
        lookup.stop();
    }

    @Test
    public void faqOpensTheFaqPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        GridView help = (GridView) home.findViewById(R.id.grid_view_help);
        assertEquals(home.getString(R.string.str_help_faq), ((TextView) help.getChildAt(0)
                .findViewById(R.id.tv_help_title)).getText().toString());
        shadowOf(home).clearNextStartedActivities();

        help.performItemClick(help.getChildAt(0), 0, 0);
        Loopback.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpDescriptionActivity.class.getName(), faq.getComponent().getClassName());
        HelpDescriptionActivity page = Robolectric.buildActivity(HelpDescriptionActivity.class, faq).setup().get();
        assertEquals("http://localhost/help/faq.html", shadowOf((WebView) page.findViewById(R.id.help_description))
                .getLastLoadedUrl());
    }
}
