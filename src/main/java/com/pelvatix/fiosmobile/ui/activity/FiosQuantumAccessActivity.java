package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.FiosQuantumAccessFragment;

/**
 * FIOS quantum access activity.
 */
public class FiosQuantumAccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_fragment_container_common);
        // Shows the Up arrow; onSupportNavigateUp below closes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Check whether the activity is using the layout version with
        // the fragment_container view. If so, we must add the first
        // fragment
        if (findViewById(R.id.fragment_container) != null) {

            // However, if we're being restored from a previous state,
            // then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
            if (savedInstanceState != null) {
                return;
            }

            // Create an instance of FiosQuantumAccessFragment
            FiosQuantumAccessFragment fiosQuantumFragment = new FiosQuantumAccessFragment();

            // In case this activity was started with special instructions from an Intent,
            // pass the Intent's extras to the fragment as arguments
            fiosQuantumFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'fragment_container' view
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fiosQuantumFragment).commit();
        }

    }

    @Override
    public void cleanUpResources() {

    }
    
	@Override
	public boolean onSupportNavigateUp() {
		// finish() runs first, so Up always closes this activity, whatever super returns.
		finish();
		return super.onSupportNavigateUp();
	}
}
