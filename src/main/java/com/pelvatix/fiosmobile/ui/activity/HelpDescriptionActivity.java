/*
 * Shows a help or service-desk web page in a WebView, chosen by the header string in the "Key"
 * extra: FAQ, guide, the troubleshooting wizard, or the feedback and report-a-bug desk pages whose
 * URLs come from bootstrap config plus the user's email and device id. initComponant sets flags,
 * the desk host, the params and the log URL that the nested WebViewClient reads later. The client
 * keeps links on the desk host inside the view, sends other links to an external viewer, and after
 * a desk page finishes pushes device details and a log URL into the page's JavaScript. The back,
 * up and dismiss paths record the welcome screen as shown when the activity was opened from
 * startup.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ServiceDeskManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.msv.data.eum.EUM;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.JavaScriptUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.net.URLEncoder;

/**
 * The Class HelpDescriptionActivity.
 */
public class HelpDescriptionActivity extends MenuActionsBaseActivity implements
		View.OnClickListener
{

	/** The Constant TAG. */
	public static final String TAG = HelpDescriptionActivity.class
			.getSimpleName();
	/** The m description. */
	private WebView mDescription;

	/** The m dismiss button. */
	private Button mDismissButton;

	/** The m is from start up. */
	private boolean mIsFromStartUp = false;

	/** The editor. */
	private SharedPreferences.Editor editor;

	/** The m prefs. */
	private SharedPreferences mPrefs;

	/** The m resources. */
	private Resources mResources;

	/** The is troubleshoot. */
	private boolean isTroubleshoot;

	/** The header. */
	private String header;

	/** The m context. */
	private View mContext;

	/** The params. */
	private String params;

	/** The is fios support page. */
	private boolean isFiOSSupportPage = false;

	/** The is from report and track. */
	private boolean isFromReportAndTrack = false;

	/** The is feedback page. */
	private boolean isFeedbackPage = false;

	/** The log url. */
	private String logUrl = "";

	/** The is log name sent. */
	private boolean isLogNameSent = false;
	
	/**
	 * When true, onPrepareOptionsMenu hides the search, STB name and remote items.
	 */
	private boolean isFromLoginError = false;

	/** The host of the service desk page. */
	private String mDeskHost;


	/** The is dvr list created. */
	private boolean isDVRListCreated;

	/** The m home activity action bar. */
	private Toolbar mHomeActivityActionBar;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#
	 * onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_description);
		// get support actionbar
		mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
		setSupportActionBar(mHomeActivityActionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		isDVRListCreated = false;
		isLogNameSent = false;

		Intent intent = getIntent();
		// The new Bundle is replaced straight away by getExtras(), which is null when the intent
		// has no extras.
		Bundle bun = null;
		bun = new Bundle();
		bun = intent.getExtras();
		
		if(bun!=null)
		{
			mIsFromStartUp = bun.getBoolean("FromStartUp");
		}
		
		// The header decides both the toolbar title and which page initComponant loads.
		header = intent.getStringExtra("Key");

		if (!TextUtils.isEmpty(header))
		  TrackingUtils.setCurrentPage(new OmniNames(header.toLowerCase()));
		
		if(savedInstanceState == null)
		{
	    TrackingHelper.trackPageLoad();
		}
  	isFromLoginError = bun.getBoolean("is_from_login_error");		
		
		FIOSTextView title = (FIOSTextView) mHomeActivityActionBar
				.findViewById(R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		// Both desk headers are matched against upper-cased strings, ignoring case, and both show
		// the service desk title; any other header is shown as given.
		if (header.equalsIgnoreCase(getResources().getString(R.string.feedback)
				.toUpperCase())
				|| header.equalsIgnoreCase(getResources().getString(
						R.string.report_a_bug_n_track_issue).toUpperCase()))
		{
			title.setText(getResources().getString(R.string.service_desk_title)
					.toUpperCase());
		}
		else
		{
			title.setText(header);
		}
		// This must run after header is read, because every page choice in initComponant branches
		// on it.
		initComponant();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#handleParentalControlClick
	 * ()
	 */
	@Override
	public void handleParentalControlClick()
	{
		MsvLog.i(TAG, "handleParentalControlClick");
	}

	/**
	 * 
	 * Init the compoments.
	 */
	private void initComponant()
	{
		// The same preferences file is written by the dismiss and back paths when the activity was
		// opened from startup.
		mPrefs = getSharedPreferences("fiostv.pref",
				MODE_PRIVATE);
		mResources = getApplicationContext().getResources();
		mDismissButton = (Button) findViewById(R.id.btn_dismiss);

		mDescription = (WebView) findViewById(R.id.help_description);
		mDescription.getSettings().setJavaScriptEnabled(true);
		// The desk flags, params and log URL are reset here, so for non-desk pages the client
		// callbacks see them all false or empty.
		isFiOSSupportPage = false;
		isFromReportAndTrack = false;
		isFeedbackPage = false;
		params = "";
		logUrl = "";

		// A startup launch shows the dismiss button labelled "get started"; otherwise the button
		// is hidden.
		if (mIsFromStartUp)
		{

			String getStartedText = mResources.getString(R.string.get_started);

			mDismissButton.setVisibility(View.VISIBLE);
			mDismissButton.setText(getStartedText);
		}
		else
		{

			mDismissButton.setVisibility(View.GONE);
		}
		
		// The base URL is only used as the format argument of help_troubleshooting_url in the FAQ
		// fallbacks below.
		String baseHelpUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
			getApplicationContext(), "help_help_base_url");
		
		if (header.equalsIgnoreCase(getResources().getString(
				R.string.str_help_faq_only)))
		{
			isTroubleshoot = false;

			// Business users get the SMB FAQ URL and other users get help_faq_url; in both cases,
			// if the property is absent, the troubleshooting URL built from the base URL is loaded
			// instead.
			if (EUM.isBusinessUser()) {
				if (MasterConfigUtils.isPropertyIdPresentInBootStrap("help_faq_smb_user_url"))
					mDescription
							.loadUrl(MasterConfigUtils
									.getBootStrapStringPropertyValue(
											getApplicationContext(),
											"help_faq_smb_user_url"));
				else
					mDescription.loadUrl(getString(R.string.help_troubleshooting_url,baseHelpUrl));
			} else {
				if (MasterConfigUtils
						.isPropertyIdPresentInBootStrap("help_faq_url"))
					mDescription
							.loadUrl(MasterConfigUtils
									.getBootStrapStringPropertyValue(
											getApplicationContext(),
										"help_faq_url"));
				else
					mDescription.loadUrl(getString(R.string.help_troubleshooting_url,baseHelpUrl));
			}

		}
		else if (header.equalsIgnoreCase(getResources().getString(
				R.string.guide)))
		{
			// The guide page loads the bootstrap "help_whatsnew_url" with no fallback.
			isTroubleshoot = false;
			mDescription
					.loadUrl(MasterConfigUtils.getBootStrapStringPropertyValue(
							getApplicationContext(),
							"help_whatsnew_url"));

		}
		else if (header.equalsIgnoreCase(getResources().getString(
				R.string.vms_troubleshooting).toUpperCase()))
		{
			// isTroubleshoot makes onPageFinished log the options list once and makes onPause
			// finish the activity.
			isTroubleshoot = true;
			
			String trble_shooting_url = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication.getAppContext(), "help_troubleshooting_wizard_url");
			
			// With an empty wizard URL nothing is loaded, but the JavaScript bridge below is still
			// added.
			if((trble_shooting_url != null) && (!TextUtils.isEmpty(trble_shooting_url)))
			{
				MsvLog.d("HelpDescriptionActivity", "trble_shooting_url:"+trble_shooting_url);
				mDescription
						.loadUrl(trble_shooting_url);
			}
			
			mDescription.getSettings().setJavaScriptEnabled(true);
			// The page can call into JavaScriptUtils through the global name "Android".
			mDescription.addJavascriptInterface(new JavaScriptUtils(this),
					"Android");
			
		}
		else if(header.equalsIgnoreCase(getResources().getString(
				R.string.feedback).toUpperCase())||
				header.equalsIgnoreCase(getResources().getString(
						R.string.report_a_bug_n_track_issue).toUpperCase()))
		{

			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// The desk URL is built only when extras exist; without them no page is loaded and
			// mDeskHost stays unset.
			if (null != bundle)
			{

				// For Report A Bug Feature
				params = bundle.getString("content");
				logUrl = bundle.getString("logurl");
				// A serviceflow of 2 selects the view-issues URL and 1 selects create-issue; any
				// other value, including the default 0, leaves deskURL empty, so the view-issues
				// fallback below applies.
				int serviceflow = bundle.getInt("serviceflow", 0);

				String deskURL = "";
				String email = FiosTVApplication.getInstance().getPrefManager()
						.getUserEmailAddress();

				// A null email becomes "", so the query still carries an empty emailId parameter.
				if(email == null) {

					email = "";
				}
				// Both desk headers set this flag, so onPageFinished sends device details for
				// feedback and report pages alike.
				isFiOSSupportPage = true;
				if (header.equalsIgnoreCase(getResources().getString(
						R.string.feedback).toUpperCase())) {

					deskURL = MasterConfigUtils
							.getBootStrapStringPropertyValue(
									FiosTVApplication.getAppContext(),
									"service_desk_service_desk_feedback_url");
					isFeedbackPage = true;
					// With no stored email the query ends in "?emailId=". The email is URL-encoded
					// before it is appended.
					deskURL = deskURL + "?emailId=" + Uri.encode(email);

				} else {

					isFromReportAndTrack = true;
					if (serviceflow == 2) {

						deskURL = MasterConfigUtils
								.getBootStrapStringPropertyValue(
										FiosTVApplication.getAppContext(),
										"service_desk_view_service_desk_issues_url");

					} else if (serviceflow == 1) {

						deskURL = MasterConfigUtils
								.getBootStrapStringPropertyValue(
										FiosTVApplication.getAppContext(),
										"service_desk_service_desk_create_issue_url");
					}

					if (TextUtils.isEmpty(deskURL)) {

						deskURL = MasterConfigUtils
								.getBootStrapStringPropertyValue(
										FiosTVApplication.getAppContext(),
										"service_desk_view_service_desk_issues_url");

					}

					deskURL = deskURL + "?emailId=" + Uri.encode(email) + "&deviceId="
							+ CommonUtils.getDeviceID(FiosTVApplication.getAppContext());
				}
				MsvLog.d("URL: ", deskURL);
				// The host is taken from the final URL, after the query is added, so isDeskUrl can
				// recognise later navigations within the same desk site.
				mDeskHost = Uri.parse(deskURL).getHost();
				mDescription.loadUrl(deskURL);
				mDescription.getSettings().setJavaScriptEnabled(true);
				mDescription.getSettings().setDomStorageEnabled(true);
				mDescription.addJavascriptInterface(new JavaScriptUtils(this),
						"Android");
			}

		}

		// Every branch shares this client, whose callbacks read the flags set above.
		WebViewClient webClient = new FiOSWebViewClient();
		mDescription.setWebViewClient(webClient);
	}

    /**
     * Escapes a value so it can be placed inside a double-quoted JavaScript string literal.
     */
    private static String escapeForJavaScript(String value) {
        // Backslashes are doubled first so the backslashes added before quotes and newlines are
        // not doubled again; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Whether the given URL belongs to the service desk host.
     */
    private boolean isDeskUrl(String url) {
        // Non-desk pages never set mDeskHost, so for them every URL counts as not belonging to the
        // desk.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mDeskHost)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The host match ignores case and needs an http or https scheme; a URL with no host, such
        // as a mailto link, does not match.
        return mDeskHost.equalsIgnoreCase(uri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * The Class FiOSWebViewClient.
     */
    private class FiOSWebViewClient extends WebViewClient {

        /** The loading finished. */
        boolean loadingFinished = true;

        /** The redirect. */
        boolean redirect = false;

        /**
         * Any load error ends the activity with result code 1026 for the caller.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            HelpDescriptionActivity.this.setResult(1026);
            finish();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

            // A navigation that starts before the previous page finished counts as a redirect, so
            // onPageFinished will not hide the progress bar for that intermediate page.
            if (!loadingFinished) {

                redirect = true;
            }

            // Only desk pages keep desk-host links in this view; every other URL, including links
            // from the FAQ, guide or wizard pages, is handed to an ACTION_VIEW intent.
            if ((isFiOSSupportPage || isFromReportAndTrack) && isDeskUrl(urlNewString)) {

                view.loadUrl(urlNewString);
            } else {

                loadingFinished = false;
                // open the link outside the app

                Uri number = Uri.parse(urlNewString);
                Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
                try {
                    // If no app can handle the link, the error is logged and the page stays as it
                    // is.
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    MsvLog.e(TAG, "No activity to open link: " + e.getMessage());
                }
            }

            // Returning true means the WebView never navigates on its own; in-view navigation
            // happens only through the loadUrl call above.
            return true;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String,
         * android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            loadingFinished = false;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // The load is marked finished only when no redirect was seen since it started.
            if (!redirect) {

                loadingFinished = true;
            }

            // The cache and history are cleared after every page finishes.
            mDescription.clearCache(true);
            mDescription.clearHistory();

            // The progress bar is hidden only for a finished, non-redirect load; a redirect finish
            // just clears the flag for the next load.
            if (loadingFinished && !redirect) {

                findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else {

                redirect = false;
            }

            if (HelpDescriptionActivity.this.isTroubleshoot) {

                // The options-list message is logged once per activity, on the first
                // troubleshooting page finish.
                if (!HelpDescriptionActivity.this.isDVRListCreated) {
                    MsvLog.d("Browser.onPageFinished called",
                             "Creating options list");
                    HelpDescriptionActivity.this.isDVRListCreated = true;
                }
            }

            // The three JavaScript pushes below happen only for pages on the desk host.
            boolean deskPage = isDeskUrl(url);

            if (HelpDescriptionActivity.this.isFiOSSupportPage && deskPage) {

				MsvLog.d("Browser.onPageFinished called",
						"Sending Device Details");
				// The pipe-separated device details are escaped so they fit inside the quoted
				// argument of loadUserData.
				String message = requestServiceDeskData();
				callJavaScriptFunction("javascript: loadUserData(\"" + escapeForJavaScript(message)
						+ "\")");
            }

            if (isFeedbackPage && deskPage) {

                String emptyLog = "None";
                callJavaScriptFunction("javascript: loadLogUrl(\"" + emptyLog + "\")");
            }

            // isLogNameSent limits this to once per activity; it is set even when logUrl is empty
            // and nothing was sent.
            if (isFromReportAndTrack && !isLogNameSent && deskPage) {

                MsvLog.d("Browser.onPageFinished called", "Sending Log Name");

                if (!TextUtils.isEmpty(logUrl)) {

                    callJavaScriptFunction("javascript: loadLogUrl(\""
                            + escapeForJavaScript(logUrl) + "\")");
                }

                HelpDescriptionActivity.this.isLogNameSent = true;
            }

        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
        }

    }

	/**
	 * Call java script function.
	 * 
	 * @param callBackValue
	 *            the call back value
	 */
	public void callJavaScriptFunction(final String callBackValue)
	{

		// Post message on UI thread
		if (mDescription != null)
		{
			// The load is posted to the view's queue so it runs on the UI thread; a "javascript:"
			// URL runs the script in the page already loaded. Nothing is posted when the view is
			// null.
			mDescription.post(new Runnable() {
				@Override
				public void run() {

					MsvLog.d("callJavaScriptFunctionAndGetResultBack",
							"Am here: message: " + callBackValue);
					mDescription.loadUrl(callBackValue);
				}
			});
		}
	}

    /**
     * On dismiss button click.
     * 
     * @param v
     *            the v
     */
    public void onDismissButtonClick(View v)
    {
        // On a startup launch the welcome screen is marked as shown and installhandling is set to
        // 2; commit writes these synchronously before finishing. RESULT_OK is returned in every
        // case.
        if (mIsFromStartUp)
        {
            editor = mPrefs.edit();
            editor.putBoolean("UpdateWelcomeAlertShown",
                    true);
            editor.putInt("installhandling",
                    2);
            editor.commit();
        }
        Intent homeActivity = new Intent();
        setResult(RESULT_OK, homeActivity);

        finish();
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#onPrepareOptionsMenu
	 * (android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuSTBName = menu.findItem(R.id.menu_stb_name);
		MenuItem menuRemote = menu.findItem(R.id.menu_remote);
		MenuItem menuSearch = menu.findItem(R.id.menu_search);
		// After a login error the search, STB name and remote items are hidden; otherwise they are
		// shown. Each item is null-checked because it may be absent from the menu.
		if(isFromLoginError){
			if (menuSearch != null)
			{
				menuSearch.setVisible(false);
			}

			if (menuSTBName != null)
			{

				menuSTBName.setVisible(false);
			}
			if (menuRemote != null)
			{
				menuRemote.setVisible(false);

			}
		}else{
			if (menuSearch != null)
			{
				menuSearch.setVisible(true);
			}

			if (menuSTBName != null)
			{

				menuSTBName.setVisible(true);
			}
			if (menuRemote != null)
			{
				menuRemote.setVisible(true);

			}

		}
		// Returning true lets the menu be displayed.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#airplaneModeEnabled
	 * ()
	 */
	@Override
	public void airplaneModeEnabled()
	{
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#airplaneModeDisabled
	 * ()
	 */
	@Override
	public void airplaneModeDisabled()
	{
		MsvLog.i(TAG, "airplaneModeDisabled");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// The analytics page name is restored on resume, using the same lower-cased header as in
		// onCreate.
		if (!TextUtils.isEmpty(header))
		  TrackingUtils.setCurrentPage(new OmniNames(header.toLowerCase()));
		
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#cleanUpResources
	 * ()
	 */
	@Override
	public void cleanUpResources()
	{
		mResources = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View viewID)
	{
		switch (viewID.getId())
		{
			// Only the back arrow is handled; clicks from other views do nothing.
			case R.id.back_arrow:
				onBackPressed();
				break;
			default:
				break;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		// onBackKeyClick stores the startup preferences and result before the default back
		// handling runs.
		onBackKeyClick();
		super.onBackPressed();

	}

	/**
	 * On back key click.
	 */
	private void onBackKeyClick()
	{
		// Only a startup launch writes the preferences and sets RESULT_OK; other launches finish
		// without setting a result here.
		if (mIsFromStartUp)
		{
			editor = mPrefs.edit();
			editor.putBoolean("UpdateWelcomeAlertShown",
					true);
			editor.putInt("installhandling",
					2);
			editor.commit();
			Intent homeActivity = new Intent();
			setResult(RESULT_OK, homeActivity);
		}

		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Any service desk progress dialog is dismissed before the view goes away.
		ServiceDeskManager.getInstance().dismissProgressDialog();
        cleanUpResources();
        super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity#onSupportNavigateUp
	 * ()
	 */
	@Override
	public boolean onSupportNavigateUp()
	{
		// The up button follows the same path as back, so startup preferences are saved here too.
		onBackKeyClick();
		finish();
		return super.onSupportNavigateUp();
	}

	/**
	 * Request service desk data.
	 *
	 */
	private String requestServiceDeskData()
	{
		// The result is a series of key=value| pairs, for example
		// "a=1|userid=u|deviceid=d|...|devicetype=t|" when params is "a=1". Any exception returns
		// "".
		String message = "";
		try
		{
			// Build.MODEL is URL-encoded so spaces and symbols in the model name survive the
			// pipe-separated format.
			@SuppressWarnings("deprecation")
			String deviceModel = URLEncoder.encode(Build.MODEL);

			// Craft the string to be sent
			StringBuilder strBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(params)) {
				strBuilder.append(params + "|");
			}

			// A userid entry is added only when params does not already contain one.
			if (!params.contains("userid")) {

				// The user name was stored encrypted with the app's device id, which needs no
				// phone permission.
				String strDeviceId = DeviceIdentity.getDeviceUniqueID();
				// A null device id becomes "" before it is used to decrypt the user name.
				if(strDeviceId == null){
					strDeviceId = "";
				}
				String userId = CommonUtils.getDecryptedUserName(strDeviceId);
				strBuilder.append("userid=" + userId + "|");

			}
			strBuilder.append("deviceid="
					+ CommonUtils.getDeviceID(FiosTVApplication.getAppContext())
					+ "|");
			strBuilder.append("wanip=" + Blackboard.getInstance().getWanIp()
					+ "|");
			strBuilder.append("appversion="
					+ FiosTVApplication.getAppVersion() + "|");
			strBuilder.append("osversion=" + Build.VERSION.RELEASE + "|");
			strBuilder.append("devicemodel=" + deviceModel + "|");
			strBuilder.append("carrier="
					+ CommonUtils.getCarrierTagValueForPisces() + "|");
			strBuilder.append("devicetype="
					+ CommonUtils.getDeviceType(FiosTVApplication.getAppContext()) + "|");

			message = strBuilder.toString();
		}
		catch (Exception e)
		{
			MsvLog.e("HelpDescriptionActivity", "Some arguments are missing"
					+ e.getMessage());
		}
		
		return message;
	}

	/**
	 * To method to getHeader title.
	 * 
	 * @return String
	 */
	public String getHeaderTitle()
	{
		return header;
	}

	/**
	 * 
	 * To dismiss description page.
	 */
	public void closeDescriptionActivity()
	{
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the troubleshooting wizard in any way, even for a moment, closes the activity.
		if (isTroubleshoot)
			finish();
	}
}
