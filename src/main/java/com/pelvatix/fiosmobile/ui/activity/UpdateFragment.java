/*
 * Shows an app upgrade page in a WebView with dismiss and update buttons, driven by a bundle
 * handed to the two-argument constructor. onActivityCreated reads that bundle into either the IPTV
 * flow, where the URL comes from bootstrap config, or the update flow, where the bundle supplies
 * the link, the alert-only flag and a ResultReceiver; it then calls init, registerWebView and
 * loadUrl in that order. Update opens the app store page and sends -1 to the receiver; dismiss or
 * back in alert-only mode sends 0, otherwise back finishes the host activity.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.PackageUtil;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.PerformSignoutTask;

public class UpdateFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String CLASSTAG = UpdateFragment.class.getSimpleName();
	private Activity mActivity;
	private TextView mHeaderTextView;
	private String mAppUpgradeURL;
	private CommandListener mListener;
	private Button mDismissButton, mUpdateButton;
	private LinearLayout mUpdateAppView;
	private RelativeLayout mUpdateAlertAppView;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor;
	private String mAppMessage;
	private WebView mWebView;
	/**
	 * Set only by the two-argument constructor; the no-argument one leaves it null, and then no
	 * URL is read or loaded.
	 */
	private Bundle data;
	/**
	 * True lets the dismiss button and back just report 0; false hides dismiss and makes it act
	 * like update.
	 */
	private boolean mIsAppAlertOnly;
	private int mUpgradeType;
	private ResultReceiver receiver = null;
	/**
	 * Reset on every onActivityCreated and set only when the bundle holds the IPTV flow key; it
	 * selects the logout handling and skips page tracking in onResume.
	 */
	private boolean isIPTVInfo=false;

	
	public UpdateFragment(){}
	
	public UpdateFragment(CommandListener listener, Bundle data) {
		mListener = listener;
		this.data = data;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.update_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TrackingUtils.setCurrentPage(new OmniNames("update"));
		
		// Page loads are tracked only on first creation, so a restored fragment is not counted
		// again.
		if(savedInstanceState == null) {
			TrackingHelper.trackPageLoad();
		}
		mActivity = getActivity();
		// Phones are locked to portrait; tablets keep their orientation.
		if(!AppUtils.isTabletDevice(mActivity)) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		isIPTVInfo=false;
		if (data != null) {
				if (data.getCharSequence("IPTV_APP_UPGRADE_FLOW") != null) {
					isIPTVInfo=true;
					// Two bootstrap config keys are used, picked by isAmazonBuild.
					if (AppUtils.isAmazonBuild(FiosTVApplication.getAppContext())) {
						mAppUpgradeURL = MasterConfigUtils.getBootStrapStringPropertyValue(
								FiosTVApplication.getInstance().getApplicationContext(),
								"app_iptv_app_info_url_amz");
					} else {
						mAppUpgradeURL = MasterConfigUtils.getBootStrapStringPropertyValue(
								FiosTVApplication.getInstance().getApplicationContext(),
								"app_iptv_app_info_url");

						
					}
				}else{
					mAppUpgradeURL = data.getString("AppUpdateLink");
					mIsAppAlertOnly = data.getBoolean("ShowAppUpdateAlert", false);
					 mUpgradeType = data.getInt("app_update_code");
					
					 if(mIsAppAlertOnly){
						 mAppMessage = data.getString("AppUpdateMessage");
					 }
					 receiver = data.getParcelable("resultReceiver");
					}
				}
		// init must run first, since registerWebView and the load below use the WebView it finds.
		init();
		registerWebView();
		// An empty or missing URL leaves the WebView blank.
		if(null!=mWebView && !TextUtils.isEmpty(mAppUpgradeURL))
		mWebView.loadUrl(mAppUpgradeURL);
		
		
	}

	/**
	 * Initialize the views
	 */
	private void init() {

		// Views are found through the activity, so the fragment's layout must already be attached,
		// as it is by the time onActivityCreated runs.
		mHeaderTextView = (TextView) mActivity.findViewById(R.id.header_textview);
		mHeaderTextView = (TextView) mActivity.findViewById(R.id.header_textview);
		mDismissButton = (Button) mActivity.findViewById(R.id.btn_dismiss);
		mUpdateButton = (Button) mActivity.findViewById(R.id.btn_update);
		mDismissButton.setOnClickListener(this);
		mUpdateButton.setOnClickListener(this);
		mUpdateAppView = (LinearLayout) mActivity.findViewById(R.id.update_app_view);
		mUpdateAppView.setVisibility(View.GONE);
		mUpdateAlertAppView = (RelativeLayout) mActivity.findViewById(R.id.update_alert_app_view);
		mPrefs = mActivity.getSharedPreferences("fiostv.pref", Activity.MODE_PRIVATE);
		editor = mPrefs.edit();

		mHeaderTextView.setText(getResources().getString(R.string.app_name));

		// In update-only mode dismiss is hidden and the alert view gets 10 px padding on each
		// side; in alert-only mode dismiss is relabelled from resources.
		if(!mIsAppAlertOnly){		
			mDismissButton.setVisibility(View.GONE);
			mUpdateAlertAppView.setPadding(10, 10, 10, 10);
		}else{
			mDismissButton.setText(getResources().getString(R.string.gotit));
		}
		mWebView = (WebView) mActivity.findViewById(R.id.webview_update);

		
	}
	
	private void registerWebView() {
		if(null!=mWebView)
			mWebView.setWebViewClient(mWebClient);
		
	}
	
	/**
	 * Every link followed inside the WebView returns true, so the WebView never navigates itself;
	 * the link goes to an ACTION_VIEW intent, and a missing handler is only logged.
	 */
	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(isIPTVInfo){
				if(url!=null && url.contains("fm://logout")){
					new PerformSignoutTask(true, mActivity, true,false).execute();	 
				}else{
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException exception) {
						MsvLog.e(CLASSTAG, "Failed to open link." + exception.getMessage());
					}
				}
				
			}else{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException exception) {
					MsvLog.e(CLASSTAG, "Failed to open link." + exception.getMessage());
				}
			}
			
			return true;
		}
	};

	/**
	 * this method handle the update button click of the application It will
	 * redirect to the application market page
	 */
	public void onUpdateButtonClick() {
		try {
			Intent marketIntent = null;
			if (!AppUtils.isAmazonBuild(mActivity)) {
				marketIntent = PackageUtil.getMarketIntent(mActivity.getApplicationContext()
						.getPackageName());
			} else {
				marketIntent = getMarketIntentForAmazon(mActivity.getApplicationContext()
						.getPackageName());
			}
			// If no store app can take the intent, the error is logged and the receiver below is
			// still told -1.
			startActivity(marketIntent);
			

		} catch (ActivityNotFoundException exception) {
			MsvLog.e(CLASSTAG,
					"Failed to open application market page." + exception.getMessage());
		}
		if(receiver != null){
			// -1 here and the 0 sent on dismiss match the values of Activity.RESULT_OK and
			// RESULT_CANCELED.
			receiver.send(-1, null);
		}
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {
		
		// The IPTV flow does not reset the tracked page on resume.
		if(!isIPTVInfo){
			TrackingUtils.setCurrentPage(new OmniNames("update"));
		}
	
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * this method handle the dismiss button click of the application. For an
	 * alert it notifies the receiver, otherwise it behaves like update
	 */
	public void onDismissButtonClick() {
		if(mIsAppAlertOnly){
			editor.commit();
		
		if(receiver != null){
			receiver.send(0, null);
		}
		}else{
			// Outside alert-only mode dismiss runs the update path, which reports -1.
			onUpdateButtonClick();
		}
		}
		

	/** {@inheritDoc} */
	@Override
	public void cleanUpResources() {
	}

	/**
	 * nullify all objects
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		mActivity = null;
		receiver = null;
		mHeaderTextView = null;
		mAppUpgradeURL = null;
		mUpdateAppView = null;
		mUpdateAlertAppView = null;
		mDismissButton = null;
		editor = null;
		mPrefs = null;
		mAppMessage = null;
		mWebView = null;
	}
	
	/** {@inheritDoc} */
	@Override	
	public boolean onBackPressed() {

		// Back mirrors dismiss in alert-only mode; otherwise it closes the host activity, and it
		// returns true in both cases.
		if(mIsAppAlertOnly){
			editor.commit();
			if(receiver != null){
				receiver.send(0, null);
			}
		}else{
			if(mActivity!=null)
				mActivity.finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dismiss:
			onDismissButtonClick();			
			break;
		case R.id.btn_update:
			onUpdateButtonClick();
			break;
		default:
			break;
		}

	}
	
	/**
	 * this method builds the Amazon Appstore intent for the package name
	 */
	private static Intent getMarketIntentForAmazon(String packageName) {
		Uri marketuri = Uri.parse(String.format("amzn://apps/android?p=%s",
				packageName));
		Intent market = new Intent(Intent.ACTION_VIEW, marketuri);
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return market;
	}
	
}
