/*
 * Settings screen that inflates its layout and shows the settings title in the activity's toolbar.
 * It records a tracking page load only on a fresh creation that is not flagged as a return from
 * settings.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SettingsFragment extends SettingBaseFragment {
	private static final String TAG = SettingsFragment.class.getSimpleName();

	/**
	 * Other code sets this public flag; it suppresses the page-load tracking once.
	 */
	public boolean isFromSettingsBack;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		TrackingUtils.setCurrentPage(new OmniNames("settings option"));
		// A non-null saved state means the fragment is being recreated, so no new page load is
		// tracked.
		if (savedInstanceState == null && !isFromSettingsBack) {
			TrackingHelper.trackPageLoad();
		}
		// The flag is reset at once, so only the next creation is affected.
		isFromSettingsBack = false;

		mCurrFragment = this;	

		setIndex(-1);

		// The toolbar is looked up in the activity's layout, not in this fragment's view.
		View toolbar = getActivity().findViewById(R.id.toolbar);
		FIOSTextView title = (FIOSTextView) toolbar
				.findViewById(R.id.toolbar_title);

		title.setVisibility(View.VISIBLE);
		title.setText(mContext.getResources().getString(
				R.string.action_bar_settings_title));
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.settings_fragment, container,
				false);		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	@Override
	public void onDestroyView() {
		try {  
			MsvLog.i(TAG, "cleanup SettingsFragment resouces");
		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources"
					+ e.getMessage());
		}
		super.onDestroyView();
	}
}
