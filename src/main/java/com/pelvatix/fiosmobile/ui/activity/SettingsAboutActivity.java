/*
 * Shows AboutSettingFragment in the common single-fragment layout under a toolbar with a visible
 * title and an up arrow that finishes the activity. The intent extras become the fragment's
 * arguments, and the airplane-mode and parental-control callbacks only log.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.AboutSettingFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SettingsAboutActivity extends MenuActionsBaseActivity{

	private Toolbar mHomeActivityActionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_fragment_container_common);
		mHomeActivityActionBar =
                (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mHomeActivityActionBar);
		FIOSTextView toolbarTitle =
                (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
		// The title view is looked up inside the toolbar and made visible before its text is set
		// from resources.
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarTitle.setText(getResources().getString(R.string.action_bar_settings_about_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (findViewById(R.id.fragment_container) != null) {
			// A restored instance already has its fragment back from the fragment manager, so none
			// is added.
			if (savedInstanceState != null) {
				return;
			}
			AboutSettingFragment aboutFragment = new AboutSettingFragment();
			aboutFragment.setArguments(getIntent().getExtras());	
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container,
							aboutFragment).commit();
			
		}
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
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
		
	}

	@Override
	public void cleanUpResources() {		
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		// finish is called before super, so up closes this activity in every case.
		finish();
		return super.onSupportNavigateUp();
	}
}
