package com.pelvatix.fiosmobile.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvatix.fiosmobile.ui.fragment.TestingFragment;

/**
 * Developer options screen of non-market builds: hosts the TestingFragment preferences. A
 * FragmentActivity, so that the app holds it as its activity context while it is shown.
 */
public class TestingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new TestingFragment())
					.commit();
		}
	}
}
