package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.PreferencesSettingFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SettingsPreferencesActivity extends MenuActionsBaseActivity {

	/**
	 * Set when onCreate adds the fragment, or looked up from the fragment manager after a restore.
	 */
	PreferencesSettingFragment prefFragment;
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
			// A restored instance already has its fragment back, so none is added. Its view is
			// built again on the main page, so no sub-screen is open any more.
			if (savedInstanceState != null) {
				prefFragment = (PreferencesSettingFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container);
				PreferencesSettingFragment.isDialogShown = false;
				return;
			}
			prefFragment = new PreferencesSettingFragment();
			prefFragment.setArguments(getIntent().getExtras());	
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container,
							prefFragment).commit();					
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
		finish();
		return super.onSupportNavigateUp();
	}
	
	 @Override
		public void onBackPressed() {
		 // isDialogShown is a static flag on the fragment class. While set, back returns the
		 // fragment to its previous screen instead of leaving, and the flag is cleared here.
		 if(prefFragment!= null && PreferencesSettingFragment.isDialogShown) {
			 prefFragment.showPreviousScreen();
			 PreferencesSettingFragment.isDialogShown=false;
		 } else
			super.onBackPressed();
		}
	
}
