/*
 * Shows one URL from intent extras in a JavaScript-enabled WebView, with an optional button whose
 * action is chosen by a code in the extras. onCreate reads the extras, sets up the toolbar and
 * button, configures the WebView and loads the URL if it is not empty. The nested GenericWebView
 * client keeps navigation to that same URL inside the WebView, behind a progress dialog. It sends
 * any other URL to an external app and closes the activity on an empty URL.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * <code>GenericWebViewActivity</code> class is for showing web page within the
 * application and used along with some other screen.
 */
public class GenericWebViewActivity extends BaseActivity {

	private final String TAG = GenericWebViewActivity.class.getSimpleName();
	private WebView mWebView;
	private ProgressDialog dialog;
	/**
	 * This variable having the URL information to be show in the webview
	 */
	String url;
	
	private Toolbar mHomeActivityActionBar;

	
	/**
	 * URL page title
	 */
	String pageTitle = "";
	/**
	 * Defaults to 0 when the extra is missing, in which case neither listener is attached and the
	 * button does nothing.
	 */
	int actionType;
	
	Button exitAppButton;
	
	View.OnClickListener relaunchAppListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			relaunchApp();
		}
	};
	
	View.OnClickListener exitAppListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			exitApp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_webview_layout);

		Intent mIntent = getIntent();
		if (mIntent != null) {
			if (mIntent.getExtras() != null) {
				url = getIntent().getExtras().getString("message_web_url");
				pageTitle = getIntent().getExtras().getString("webview_page_title");
				actionType = getIntent().getExtras().getInt("webview_action_type");

			}
		}
		
		mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mHomeActivityActionBar);
		FIOSTextView toolbarTitle = (FIOSTextView)findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		toolbarTitle.setText(pageTitle);
		// The title text is set but the view is hidden, so the toolbar shows no title.
		toolbarTitle.setVisibility(View.GONE);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		exitAppButton = (Button)findViewById(R.id.exit_app_button);
	
		// Code 1001 attaches relaunchAppListener and code 1002 attaches exitAppListener.
		if(actionType == 1001){
			exitAppButton.setText(getString(R.string.restart_fm_app));
			exitAppButton.setOnClickListener(relaunchAppListener);
		}
		if(actionType == 1002){
			exitAppButton.setText(getString(R.string.exit));
			exitAppButton.setOnClickListener(exitAppListener);
		}
		
		mWebView = (WebView) findViewById(R.id.generic_webView);

		mWebView.getSettings().setJavaScriptEnabled(true);

		// On API levels above 10, pinch zoom stays enabled while the on-screen zoom buttons are
		// hidden.
		if(Build.VERSION.SDK_INT > 10){
			mWebView.getSettings().setBuiltInZoomControls(true);			
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		// Overview mode together with a wide viewport zooms the page out to fit the screen width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setWebViewClient(new GenericWebView());
		mWebView.setWebChromeClient(new WebChromeClient());

		MsvLog.d(TAG,"Web Launching: "+url);
		// With a null or empty URL nothing is loaded and the WebView stays blank.
		if(!TextUtils.isEmpty(url)){
			mWebView.loadUrl(url);
		}else{
			MsvLog.e(TAG,"URL is Null....");
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}
	
	/**
	 * Only logs and does not call super, so the back key does not close this screen; it closes
	 * through the up arrow.
	 */
	@Override
	public void onBackPressed() {
		MsvLog.i(TAG, "onBackPressed");
	}

	@Override
	public void cleanUpResources() {
	}

	/**
	 * We need to override few methods of WebViewClient for starting up the
	 * dialog
	 */
	private class GenericWebView extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			MsvLog.d(TAG,"FINISHED LOADING: "+url);
			// The dialog exists only if shouldOverrideUrlLoading created it, so the first load
			// from onCreate shows none.
			cancelDialog();
		}

		public void cancelDialog() {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true tells the WebView not to load the URL itself; the branches below
			// either load it by hand or send it elsewhere.
			boolean ret = true;
			MsvLog.d(TAG,"shouldOverrideUrlLoading: "+url);
			if(url.isEmpty()){
				GenericWebViewActivity.this.finish();
				ret = false;
			}else if(url != null && GenericWebViewActivity.this.url != null && !url.equalsIgnoreCase(GenericWebViewActivity.this.url)){
					try {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						MsvLog.e(TAG, "No activity to open link: " + e.getMessage());
					}
			}else{
				// The starting URL is reloaded in place, with a progress dialog that
				// onPageFinished cancels.
				dialog = ProgressDialog.show(GenericWebViewActivity.this, "", "Loading...");
				view.loadUrl(url);
			}
			return ret;
		}

	}

	/**
	 * Sets the logout flag, stops the services and clears the login status before restarting from
	 * the start screen; any exception is only logged.
	 */
	public void relaunchApp() {
		try 
		{
			//Marking 'isFromLogoutSSO' flag as true
			CommonUtils.setisFromLogoutSSO(true);
			CommonUtils.stopVMSServices();
			CommonUtils.setUserLogInStatus(false);
			//Launch app from start screen
			CommonUtils.relaunchApp(this, false);
			System.gc();
			
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage(), e);
		}
	}
	
	public void exitApp()
	{
		try 
		{
			// Finishes every activity in this task, then ends the process itself.
			finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage(), e);
		}
	}
	
}
