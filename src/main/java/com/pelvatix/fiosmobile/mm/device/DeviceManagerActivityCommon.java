package com.pelvatix.fiosmobile.mm.device;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.fragment.DeviceManagementSettingFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Hosts the device management settings fragment in the shared single-container layout, with the
 * toolbar as its action bar.
 */
public class DeviceManagerActivityCommon extends MenuActionsBaseActivity {
	private Toolbar mHomeActivityActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_fragment_container_common);
		mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mHomeActivityActionBar);
		// getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
		// before.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Check that the container view is there and that the activity is not
		// being restored
		if (findViewById(R.id.fragment_container) != null
				&& savedInstanceState == null) {
			// Create a new instance of the device management fragment
			DeviceManagementSettingFragment deviceManagementSettingFragment = new DeviceManagementSettingFragment();
			// pass the bundle to fragment
			deviceManagementSettingFragment.setArguments(getIntent()
					.getExtras());
			// Add the fragment to the Fragment container
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// Add the Fragment to the container
			transaction.add(R.id.fragment_container,
					deviceManagementSettingFragment);
			// On recreation the FragmentManager restores the fragment by itself, so adding only on
			// a fresh start avoids a second copy. commit() is applied asynchronously, after
			// onCreate returns.
			transaction.commit();
		}
	}

	@Override
	public void cleanUpResources() {
	}

	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up closes this activity directly instead of depending on a declared parent activity.
		finish();
		return super.onSupportNavigateUp();
	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
	}

}
