/*
 * Sets bootstrap preferences for an EULA URL and Nielsen, opens the About settings screen, taps
 * the EULA text and the Nielsen opt-out row, and drives the opt-out page's web view client with an
 * SDK-scheme URL. Setup and teardown share state through the bootstrap preference file, the
 * Blackboard singleton and NielsenUtils' static SDK field. Teardown resets the Nielsen flag, the
 * activation and the SDK field so later tests start without Nielsen.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.activity.OptOutActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsAboutActivity;
import com.pelvatix.fiosmobile.utils.common.NielsenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings (menu key SET) > About: the EULA line opens the EULA page of the master config, and
 * with Nielsen on, the opt-out row opens the Nielsen opt-out page, whose result goes to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingFragmentTest {

    @Before
    public void nielsenOn() {
        // commit() writes at once, so the screen built in the test reads the EULA URL, the Nielsen
        // flag and the app id APP1.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .putString("legal_eula_html", "http://localhost/legal/eula.html")
                .putBoolean("analytics_enable_nielsen", true)
                .putString("analytics_nielsen_app_id", "APP1").commit();
        // A HydraActivation is set on the Blackboard singleton before the screen is built;
        // teardown sets it back to null.
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
        // Drops the menu manager's cached screens, so the About screen is made for the preferences
        // set here.
        ExpandableMenuManager.cleanup();
    }

    @After
    public void nielsenOff() {
        // Only the Nielsen flag is removed; the EULA URL and the app id keys stay in the file.
        MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
                .remove("analytics_enable_nielsen").commit();
        Blackboard.getInstance().setHydraActivation(null);
        // Clears the SDK instance cached in NielsenUtils' static field, so the next test does not
        // reuse the one made here.
        ReflectionHelpers.setStaticField(NielsenUtils.class, "sAppSdk", null);
    }

    @Test
    public void aboutOpensTheEulaAndTheNielsenOptOut() {
        // Loopback.openSetting gives the intent that opens the About setting; setup() runs the
        // screen to resumed.
        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class, Loopback.openSetting("About")).setup().get();

        about.findViewById(R.id.about_eula_text).performClick();
        // The EULA text starts a VIEW intent whose data is the legal_eula_html URL.
        Intent eula = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertEquals("http://localhost/legal/eula.html", eula.getDataString());

        View optOut = about.findViewById(R.id.neilsen_privacy_layout);
        // With Nielsen on, the opt-out row must be visible before it is tapped.
        assertEquals(View.VISIBLE, optOut.getVisibility());
        optOut.performClick();
        // The opt-out page is built from the intent the row started.
        OptOutActivity page = Robolectric.buildActivity(OptOutActivity.class, Loopback.nextStarted(about)).setup().get();
        // The SDK stand-in has no opt-out page to show; the page's result still reaches the SDK.
        WebView web = (WebView) page.findViewById(R.id.webView);
        // Feeds the page's web view client a nielsenappsdk URL directly, without loading a page.
        // The page must then be finishing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nielsenappsdk://1");

        assertTrue(page.isFinishing());
        // Fetches the SDK instance again through NielsenUtils after the page's result was handed
        // over, and expects null from a play call with a channel name.
        assertEquals(null, NielsenUtils.getNeilsenSDKInstance().play("{\"channelName\":\"NWS\"}"));
    }

}
