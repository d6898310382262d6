/*
 * Shows QuantumUpgradeFragment in the common single-fragment layout, with a toolbar whose up arrow
 * finishes the activity; the launching intent's extras become the fragment's arguments.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.QuantumUpgradeFragment;

public class QuantumUpgradeActivity extends BaseActivity {

    private Toolbar mHomeActivityActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_fragment_container_common);
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Nothing is added if the layout has no fragment_container.
        if (findViewById(R.id.fragment_container) != null) {
            // On re-creation the fragment manager restores the fragment added before, so adding
            // again would put a second copy in the container.
            if (savedInstanceState != null) {
                return;
            }
            QuantumUpgradeFragment quantumFragment = new QuantumUpgradeFragment();
            quantumFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, quantumFragment).commit();

        }
    }

    @Override
    public void cleanUpResources() {

    }
    @Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}
}
