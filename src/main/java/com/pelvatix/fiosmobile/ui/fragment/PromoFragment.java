package com.pelvatix.fiosmobile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigKeys;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

/**
 * The promotion entry of the main menu: shows the promotion page named by the master config
 * ("promo_promo_url") under the promotion's title.
 */
public class PromoFragment extends BaseFragment {

	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		// Links open inside the page rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		return mWebView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View toolbar = mActivity.findViewById(R.id.toolbar);
		if (toolbar != null) {
			FIOSTextView title = (FIOSTextView) toolbar.findViewById(R.id.toolbar_title);
			title.setVisibility(View.VISIBLE);
			title.setText(CommonUtils.getPromotionModel().getTitle());
		}
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, MasterConfigKeys.PROMO_URL);
		if (url != null && url.length() > 0) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void cleanUpResources() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
