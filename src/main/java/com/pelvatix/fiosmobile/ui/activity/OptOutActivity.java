/*
 * Shows the opt-out page whose URL comes from NielsenUtils.getUserOptOutURL in a
 * JavaScript-enabled WebView. MonitorWebView intercepts every navigation. A URL starting with
 * "nielsen" goes to NielsenUtils.setUserOptOut and closes the screen, and any other URL is loaded
 * in place behind a progress dialog that onPageFinished dismisses. The toolbar reuses the settings
 * "about" title and an up arrow that finishes the activity.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.NielsenUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class OptOutActivity extends MenuActionsBaseActivity {

	private Toolbar mHomeActivityActionBar;
    private final String TAG = OptOutActivity.class.getSimpleName();
	private WebView mWebView;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optout_layout);
		mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mHomeActivityActionBar);
		FIOSTextView title = (FIOSTextView) findViewById(R.id.toolbar)
				.findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.action_bar_settings_about_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String strURL = NielsenUtils.getUserOptOutURL();
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Above Gingerbread MR1, pinch zoom is enabled with the on-screen zoom buttons hidden.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		// Overview mode with a wide viewport fits the page to the screen width; a single-column
		// layout reflows text.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setWebViewClient(new MonitorWebView());

		mWebView.setWebChromeClient(new WebChromeClient());
		MsvLog.d(TAG, "Web Launching: " + strURL);

		// An empty or null URL is only logged and the view stays blank.
		if (!TextUtils.isEmpty(strURL)) {
			mWebView.loadUrl(strURL);
		} else {
			MsvLog.e(TAG, "URL is Null....");
		}
	}

	/**
	 * 'Monitor Web View' to Handle 'URL Load' Events
	 */
	private class MonitorWebView extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MsvLog.d(TAG, "shouldOverrideUrlLoading: " + url);
			// Opt-out result URLs start with 'nielsen'
			if (url.indexOf("nielsen") == 0) {
				// pass the opt-out result to Nielsen and close the screen
				NielsenUtils.setUserOptOut(url);
				// True tells the WebView not to load the result URL itself.
				finish();
				return true;
			} else {
				// load any other url in the Web View
				cancelDialog();
				// Any earlier dialog was closed just before, so only one dialog is open at a time.
				dialog = ProgressDialog.show(OptOutActivity.this, "OptOut",  "Loading...");
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MsvLog.d(TAG, "FINISHED LOADING: " + url);
			// Runs for every finished page, including the first one, for which no dialog was
			// shown.
			cancelDialog();
		}

        public void cancelDialog()
        {
            // The null check and reset let this be called repeatedly without effect.
            if ( null != dialog ) {
            	dialog.cancel();
            	dialog = null;
            }
        }
	}

 	/**
 	 * The base-class hooks here only log.
 	 */
 	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
	}
   
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}

	@Override
	public void cleanUpResources() {
		
	}
}
