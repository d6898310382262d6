/*
 * Hosts NetworkSettingFragment in the common single-fragment layout, with a toolbar whose up arrow
 * finishes the activity; the airplane-mode and parental-control callbacks only log.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.NetworkSettingFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SettingsManageVideoQualityActivity extends MenuActionsBaseActivity{

	private Toolbar mHomeActivityActionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_fragment_container_common);
		mHomeActivityActionBar =
                (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mHomeActivityActionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (findViewById(R.id.fragment_container) != null) {
			// Skipped on re-creation because the fragment manager brings back the fragment added
			// earlier; adding again would stack a duplicate.
			if (savedInstanceState != null) {
				return;
			}
			NetworkSettingFragment manageVQFragment = new NetworkSettingFragment();
			// The launching intent's extras are handed over unchanged as the fragment's arguments.
			manageVQFragment.setArguments(getIntent().getExtras());	
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container,
							manageVQFragment).commit();
			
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
		// Up closes the activity by calling finish before the default handling.
		finish();
		return super.onSupportNavigateUp();
	}
}
