/*
 * Shows a license agreement in a WebView and stores whether the user accepted or declined it in
 * the "fiostv.pref" shared preferences. onCreate keeps the host activity and the preferences.
 * onActivityCreated then looks up views through the activity, attaches click listeners and one
 * shared WebViewClient, and loads the agreement URL from bootstrap config. When a page finishes
 * loading, the client enables the buttons for that page. Decline flips a ViewSwitcher to a second
 * WebView showing the decline page, where Back returns and Exit closes the activity. Accept stores
 * the flag and, when the listener is a StartUpOrchestrator, hands control back to it.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.StartUpOrchestrator;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.Date;

@SuppressWarnings("deprecation")
public class EulaFragment extends BaseFragment {

    private static final String CLASSTAG = EulaFragment.class.getSimpleName();

    /**
     * Holds the agreement page and the decline page; handleDeclineButtonClick moves forward with
     * showNext and the Back button returns with showPrevious.
     */
    private ViewSwitcher mEulaSwitcher;

    private ImageButton mDeclineBtn;
    private ImageButton mAcceptBtn;
    private ImageButton mBackBtn;
    private ImageButton mExitBtn;

    private Activity mActivity;
    private ProgressBar mProgress;

    private WebView mEulaWebView;

    private WebView mEulaDeclineWebView;

    /**
     * Replaced with a fresh editor before each batch of writes and committed straight away.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences mPrefs;

    /**
     * Stays null when the no-argument constructor is used; accepting then still saves the
     * preference but hands off to nothing.
     */
    private CommandListener mListener;

    public EulaFragment() {
        super();
    }

    public EulaFragment(CommandListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onActivityCreated, because the preferences, view lookups and config
        // reads all go through this activity reference.
        this.mContext = this.mActivity = getActivity();
        this.mPrefs = mActivity.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.eula_fragment_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        boolean isEulaAccepted;
        // Phones are locked to portrait; tablets keep whatever orientation they had.
        if (!AppUtils.isTabletDevice(mActivity)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Date now = new Date(System.currentTimeMillis());
        MsvLog.i(CLASSTAG, "Application launced on " + now.toString());
        MsvLog.prodLogging(CLASSTAG, "Application launced on "+ now.toString());

        // An analytics failure is logged and ignored, so the agreement page still loads.
        try {
            HydraAnalytics.getInstance().logEulaPageLaunched();
        } catch (Exception e) {
        	MsvLog.e("FiOS", e.getMessage());
        	MsvLog.prodLogging(CLASSTAG, "EulaFragment Exception : " + e.getMessage());
        }

        // Defaults to false, so the page name is set for tracking until the user has accepted
        // once.
        isEulaAccepted = this.mPrefs.getBoolean("eulaAccepted", false);
        if (isEulaAccepted == false) {
        	TrackingUtils.setCurrentPage(new OmniNames("eula"));
        }

        // A null state means a first creation rather than a restore, so recreating the fragment
        // after rotation does not count another page load.
        if (savedInstanceState == null && isEulaAccepted == false) {
            TrackingHelper.trackPageLoad();
        }

        // Must come before registerListeners and loadUrl, since both dereference the view fields
        // it fills.
        initialiseComponents();
        registerListeners();

        String eulaURL = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "legal_eula_html");

        // These are the legal pages.
        mEulaWebView.loadUrl(eulaURL);

        super.onActivityCreated(savedInstanceState);
    }

    private void initialiseComponents() {
        mEulaSwitcher = (ViewSwitcher) mActivity.findViewById(R.id.eula_switcher);
        mDeclineBtn = (ImageButton) mActivity.findViewById(R.id.eula_button_decline);
        mAcceptBtn = (ImageButton) mActivity.findViewById(R.id.eula_button_agree);
        mExitBtn = (ImageButton) mActivity.findViewById(R.id.btnExit);
        mBackBtn = (ImageButton) mActivity.findViewById(R.id.btnBack);

        mEulaWebView = (WebView) mActivity.findViewById(R.id.webview_eula);
        // Passing true also clears cached files on disk, so the legal page is fetched again rather
        // than served from an earlier copy.
        mEulaWebView.clearCache(true);

        mEulaDeclineWebView = (WebView) mActivity.findViewById(R.id.eula_decline_webview);

        mProgress = (ProgressBar) mActivity.findViewById(R.id.progress);
    }

    private void registerListeners() {
        if (mDeclineBtn != null) {
            mDeclineBtn.setOnClickListener(this);
        }
        if (mAcceptBtn != null) {
            mAcceptBtn.setOnClickListener(this);
        }
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(this);
        }
        if (mExitBtn != null) {
            mExitBtn.setOnClickListener(this);
        }
        if (mEulaWebView != null) {
            mEulaWebView.setWebViewClient(mWebClient);
        }
        if (mEulaWebView != null) {
            mEulaWebView.setWebViewClient(mWebClient);
        }
        if (mEulaDeclineWebView != null) {
            mEulaDeclineWebView.setWebViewClient(mWebClient);
        }

    }

    /**
     * One client serves both WebViews, and onPageFinished tells them apart by view id.
     */
    private WebViewClient mWebClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While the fragment is not visible, callbacks only run the default handling and leave
            // the views alone.
            if (!isVisible()) {
                super.onPageStarted(view, url, favicon);
            } else {
            	// The spinner is shown only while online; offline it is hidden, since the page
            	// load is not expected to progress.
            	if(CommonUtils.isConnectedToInternet()){
            		showProgress(true);
            	}else{
            		showProgress(false);
            	}
                super.onPageStarted(view, url, favicon);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isVisible()) {
                super.onPageFinished(view, url);
            } else {
                // If the agreement page finished, Accept and Decline are enabled; if the decline
                // page finished, Back and Exit are enabled.
                if (view.getId() == R.id.webview_eula) {
                    mAcceptBtn.setEnabled(true);
                    mDeclineBtn.setEnabled(true);
                } else if (view.getId() == R.id.eula_decline_webview) {
                    mBackBtn.setEnabled(true);
                    mExitBtn.setEnabled(true);
                }

                showProgress(false);
                super.onPageFinished(view, url);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!isVisible()) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                showProgress(false);
                // After a load error only Accept is disabled, so the user can still decline but
                // cannot accept a page that did not load.
                mAcceptBtn.setEnabled(false);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link tapped inside either page is handed to an external app through
            // ACTION_VIEW. Returning true keeps the WebView on its current page, and if no app can
            // open the link, the failure is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MsvLog.e(CLASSTAG, "No activity to open link: " + e.getMessage());
            }
            return true;
        }
    };

    /**
     * Guarded by isVisible so that late WebView callbacks do not change the spinner while the
     * fragment is not visible.
     */
    private void showProgress(boolean show) {
        if (isVisible()) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void handleDeclineButtonClick() {
        MsvLog.prodLogging(CLASSTAG, "inside handleDeclineButtonClick");
        // Writes eulaAccepted as false and installhandling as 0 with a synchronous commit, before
        // showing the decline page.
        editor = mPrefs.edit();
        editor.putInt("installhandling", 0);
        editor.putBoolean("eulaAccepted", false);
        editor.commit();
        mEulaSwitcher.showNext();
        String urlEulaDeclined;
        // The bootstrap key is chosen by build type, so each build reads its own decline page URL.
        if (AppUtils.isAmazonBuild(mActivity)) {
            urlEulaDeclined = MasterConfigUtils.getBootStrapStringPropertyValue(mActivity,
                    "legal_amazon_eula_decline_html");
        } else {
            urlEulaDeclined = MasterConfigUtils.getBootStrapStringPropertyValue(mActivity,
                    "legal_eula_decline_html");
        }

        // The decline page is loaded only when the WebView is not already showing that URL,
        // compared case-insensitively. On the first decline getUrl returns null,
        // equalsIgnoreCase(null) is false, and the page loads; declining again after Back does not
        // reload it.
        if (!urlEulaDeclined.equalsIgnoreCase(mEulaDeclineWebView.getUrl())) {
            mEulaDeclineWebView.loadUrl(urlEulaDeclined);
        }
    }

    private void handleAgreeButtonClick() {
        MsvLog.prodLogging(CLASSTAG, "inside handleAgreeButtonClick");
        // Saves eulaAccepted as true and installhandling as 1, resets the server-update flag and
        // marks the app upgraded, all before the hand-off.
        editor = mPrefs.edit();
        editor.putBoolean("eulaAccepted", true);
        FiosPrefManager.getPreferenceManager(mActivity.getApplicationContext()).setEulaUpdatedOnServer(false);
        editor.putInt("installhandling", 1);
        FiosTVApplication.setAppUpgraded(1);

        editor.commit();
        // Disabling both buttons stops a second tap from repeating the accept or switching to
        // decline while the hand-off runs.
        mAcceptBtn.setEnabled(false);
        mDeclineBtn.setEnabled(false);
        if (mListener instanceof StartUpOrchestrator) {	
        	((StartUpOrchestrator) mListener).handleEULAAccept();
        }
        
    }

    @Override
    public void onClick(View view) {
        // Unknown ids reach the default branch, and super.onClick runs after every case.
        switch (view.getId()) {
        case R.id.eula_button_agree:
            handleAgreeButtonClick();
            break;
        case R.id.eula_button_decline:
            handleDeclineButtonClick();
            break;
        case R.id.btnBack:
            mEulaSwitcher.showPrevious();
            break;
        case R.id.btnExit:
            mActivity.finish();
            break;
        default:
            break;
        }
        super.onClick(view);
    }

    @Override
    public void onResume() {

        // Restores the tracking page name each time the fragment resumes before acceptance, but
        // does not count a new page load.
        boolean isEulaAccepted = this.mPrefs.getBoolean("eulaAccepted", false);
        if (isEulaAccepted == false) {
        	TrackingUtils.setCurrentPage(new OmniNames("eula"));
        }
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the agreement WebView's history first and finishes the activity only
        // when there is none; the decline WebView's history is not consulted. Returning true
        // reports the key as handled either way.
        if (mEulaWebView != null && mEulaWebView.canGoBack()) {
            mEulaWebView.goBack();
        } else {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
        return true;
    }

    @Override
    public void cleanUpResources() {
        // After this, a click or WebView callback would dereference null fields, so it must run
        // only once the views no longer deliver events.
        mPrefs = null;
        editor = null;
        mEulaSwitcher = null;
        mAcceptBtn = null;
        mDeclineBtn = null;
        mBackBtn = null;
        mExitBtn = null;
        mEulaWebView = null;
        mEulaDeclineWebView = null;
        mProgress = null;
        mListener = null;
    }
}
