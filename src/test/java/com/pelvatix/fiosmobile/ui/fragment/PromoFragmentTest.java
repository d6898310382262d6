/*
 * Checks that the promotion screen loads the address stored under "promo_promo_url" in the master
 * config's bootstrap preferences. The test stores the address, attaches the fragment to a bare
 * activity, drains the main looper, and then reads the last URL the WebView's shadow recorded.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The promotion entry of the menu shows the page the master config names.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoFragmentTest {

	@Test
	public void showsThePromotionPageOfTheMasterConfig() {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// The address is committed before the fragment is added, so it is already stored when the
		// fragment builds its view.
		MasterConfigUtils.getBootStrapPrefsFile(activity).edit()
				.putString("promo_promo_url", "http://localhost/promo.html").commit();
		PromoFragment fragment = new PromoFragment();

		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// Drains work posted to the main looper, so a page load the fragment posts instead of
		// starting at once has run before the check.
		shadowOf(Looper.getMainLooper()).idle();

		// The cast means the fragment's root view must itself be the WebView; a layout that wraps
		// it would throw ClassCastException here.
		assertEquals("http://localhost/promo.html", shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
	}
}
