package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelvatix.fiosmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad's page (address in the ads_url extra; nothing in the app starts this screen today):
 * shown in the screen's web view, and refresh goes back to the ad's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class VODUplinkAdsActivityTest {

    @Test
    public void showsTheAdPageAndRefreshReturnsToIt() {
        VODUplinkAdsActivity ads = Robolectric.buildActivity(VODUplinkAdsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VODUplinkAdsActivity.class)
                        .putExtra(VODUplinkAdsActivity.ADS_URL, "http://localhost/ads/offer.html")).setup().get();
        WebView page = (WebView) ads.findViewById(R.id.webView_ads);
        assertEquals("http://localhost/ads/offer.html", shadowOf(page).getLastLoadedUrl());

        page.loadUrl("http://localhost/ads/details.html"); // a link followed on the ad's page
        ads.findViewById(R.id.btn_ads_refresh).performClick();

        assertEquals("http://localhost/ads/offer.html", shadowOf(page).getLastLoadedUrl());
    }
}
