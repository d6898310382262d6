/*
 * Shows an ad page in an embedded WebView with JavaScript on, loading the URL passed in the
 * launching intent under the ADS_URL extra key. onCreate reads the URL, sets up the WebView, then
 * wires the back, forward and refresh image buttons, which act only on that WebView's history or
 * reload that same URL.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.R;

public class VODUplinkAdsActivity extends Activity {

	protected ImageView backButton;
	protected ImageView forwardButton;
	protected ImageView refreshButton;
	protected WebView mAdsWebView;
	public static final int RETURN_TO_PLAYBACK_FROM_ADS = 100;
	public static String ADS_URL = "ads_url";
	private String ads_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_webview);

		Intent intent = getIntent();
		ads_url = intent.getStringExtra(ADS_URL);

		mAdsWebView = (WebView) findViewById(R.id.webView_ads);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app, so the back and forward buttons have history to walk.
		mAdsWebView.setWebViewClient(new WebViewClient());
		mAdsWebView.getSettings().setJavaScriptEnabled(true);

		// Load the ads URL 
		mAdsWebView.loadUrl(ads_url);

		initUI();
	}

	/**
	 * Initialize controls like Back/Forward/Refresh buttons
	 */
	private void initUI() {
		backButton = (ImageView) findViewById(R.id.btn_ads_back);
		forwardButton = (ImageView) findViewById(R.id.btn_ads_forward);
		refreshButton = (ImageView) findViewById(R.id.btn_ads_refresh);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdsWebView.canGoBack()) {
					mAdsWebView.goBack();
				}
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdsWebView.canGoForward()) {
					mAdsWebView.goForward();
				}
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh reloads the URL from the intent, not the page currently shown, so after
				// any navigation it returns to the first ad page.
				mAdsWebView.loadUrl(ads_url);
			}
		});

	}

	@Override
	public boolean onKeyDown(int kc, KeyEvent event) {
		return super.onKeyDown(kc, event);
	}
	
}
