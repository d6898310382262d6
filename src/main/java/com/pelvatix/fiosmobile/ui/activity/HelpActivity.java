/*
 * Shows one bundled help page, picked by a string resource id passed in the "helptitle" intent
 * extra. That id sets the title text and chooses an HTML asset for the WebView; any other id gets
 * a short inline "no help" page. The analytics page name is set on create and on resume, while a
 * page load is recorded only on a fresh start.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class HelpActivity extends BaseActivity {
	private static final String CLASSTAG = HelpActivity.class.getSimpleName();

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  	
	  //set current page for analytics tracking
	  TrackingUtils.setCurrentPage(new OmniNames("fioshelp"));
		
	  super.onCreate(savedInstanceState);
	  // Only a fresh launch records a page load, so a recreated activity (for example after
	  // rotation, with saved state) is not counted twice.
	  if(savedInstanceState == null)
    {
	    TrackingHelper.trackPageLoad();
    }
		boolean isTablet = AppUtils.isTabletDevice(getApplicationContext());
		// Phones are locked to portrait; tablets keep any orientation.
		if (!isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.help);
		int titleID = getIntent().getIntExtra("helptitle",
				-1);
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(titleID);

		mWebView = (WebView) findViewById(R.id.webkit);
		// The case labels are the same string resource ids used for the title, so each title maps
		// to exactly one asset file.
		switch (titleID) {
		case R.string.dvr_help_title:
			mWebView.loadUrl("file:///android_asset/help_dvr.html");
			break;

		case R.string.tvlistings_help_title:
			mWebView.loadUrl("file:///android_asset/help_tvlistings.html");
			break;

		case R.string.vod_help_title:
			mWebView.loadUrl("file:///android_asset/help_vod.html");
			break;

		case R.string.search_help_title:
			mWebView.loadUrl("file:///android_asset/help_search.html");
			break;

		case R.string.mainmenu_help_title:
			mWebView.loadUrl("file:///android_asset/help_mainmenu.html");
			break;

		case R.string.faq_help_title:
			mWebView.loadUrl("file:///android_asset/faq.html");
			break;

		// Any id without a case of its own gets this inline HTML instead of an asset.
		default:
			mWebView.loadData(
					"<html><body><h2>No Help Available for this topic</h2></body></html>",
					"text/html", "UTF-8");
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
	  //set current page for analytics tracking
    TrackingUtils.setCurrentPage(new OmniNames("fioshelp"));
    
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(CLASSTAG, "cleanUpResources");
	}
}
