/*
 * Shows a help page in a WebView, taking its URL from bootstrap configuration: a what's-new page
 * normally, or a welcome page chosen by customer type when created for startup. isFromStartup is
 * static, so every instance shares it and the no-argument constructor keeps whatever value the
 * last flag constructor set.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;

public class WelcomeOverlayFragment extends Fragment {
	private static final String TAG = WelcomeOverlayFragment.class
			.getSimpleName();

	private WebView mWebView;
	private Activity mActivity;

	private static boolean isFromStartup;

	public WelcomeOverlayFragment() {
	}
	public WelcomeOverlayFragment(boolean fromStartup) {
		isFromStartup = fromStartup;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcomenew_overlay_fragment,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initComponents();
	}

	private void initComponents() {
		mActivity = getActivity();
		// The WebView is looked up through the activity's view hierarchy, not this fragment's own
		// view.
		mWebView = (WebView) mActivity.findViewById(R.id.webview);
		// DOM storage is enabled before loadUrl so the first page already has it.
		mWebView.getSettings().setDomStorageEnabled(true);
		loadUrl();
	}

	private void loadUrl() {
		if (isFromStartup == false) {
			mWebView.loadUrl(MasterConfigUtils.getBootStrapStringPropertyValue(
					mActivity, "help_whatsnew_url"));
		} else {
			loadWelcomePageUrl();
		}
	}

	private void loadWelcomePageUrl() {
		String baseHelpUrl = MasterConfigUtils
				.getBootStrapStringPropertyValue(mActivity,
						"help_help_base_url");
		// Checked in order: early customers get their own page, existing users who have logged in
		// once get the existing-user page, and all others get the new-user page; the last two fall
		// back to help_guide_url formatted with baseHelpUrl when their property is absent.
		if (HydraAuthManagerUtils.isEarlyCustomer()) {
			mWebView.loadUrl(MasterConfigUtils.getBootStrapStringPropertyValue(
					mActivity, "welcome_welcome_ea_user_url"));
		} else if (CommonUtils.isExistingUser()
				&& CommonUtils.getIsApplciationLoggedInOnce()) {
			if (MasterConfigUtils
					.isPropertyIdPresentInBootStrap("welcome_welcome_existing_user_url")) {
				mWebView.loadUrl(MasterConfigUtils
						.getBootStrapStringPropertyValue(mActivity,
								"welcome_welcome_existing_user_url"));
			} else {
				mWebView.loadUrl(getString(R.string.help_guide_url,
						baseHelpUrl));
			}
		} else {
			if (MasterConfigUtils
					.isPropertyIdPresentInBootStrap("welcome_welcome_new_user_url")) {
				mWebView.loadUrl(MasterConfigUtils
						.getBootStrapStringPropertyValue(mActivity,
								"welcome_welcome_new_user_url"));
			} else {
				mWebView.loadUrl(getString(R.string.help_guide_url,
						baseHelpUrl));
			}
		}
	}
}
