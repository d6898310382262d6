/*
 * Shows TVGuideFilterFragment with the action bar hidden, and finishes when the surrounding
 * trans_layout is tapped. The fragment is found by tag or created, then placed with replace under
 * that same tag, and back first asks it to switch its view.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.TVGuideFilterFragment;

public class TVGuideFilterActivity extends BaseActivity {

	// tag for save state
	private static final String F_TAG = "frag";
	private LinearLayout mTLayout;
	// fragment object
	private TVGuideFilterFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvguide_filter);		
		getSupportActionBar().hide();
		
		mTLayout = (LinearLayout)findViewById(R.id.trans_layout);
		FragmentManager mManager = getSupportFragmentManager();
		// After re-creation the fragment manager still holds the tagged fragment, so it is reused
		// instead of built anew.
		mFragment = (TVGuideFilterFragment) mManager.findFragmentByTag(F_TAG);

		if (mFragment == null) {
			mFragment = new TVGuideFilterFragment();

		}
		FragmentTransaction mTransaction = mManager.beginTransaction();
		mTransaction.replace(R.id.fragment_container, mFragment, F_TAG);
		mTransaction.commit();
		if (mTLayout != null) {
			mTLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
		}

	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		
		// switchView returning true consumes back; false, or no fragment, lets the default
		// handling close the activity.
		if (mFragment == null
				|| !mFragment.switchView()) {
			super.onBackPressed();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	public void cleanUpResources() {

	}

	
	
	
	

}
