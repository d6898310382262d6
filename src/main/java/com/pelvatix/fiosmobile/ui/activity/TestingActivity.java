package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelvatix.fiosmobile.ui.fragment.TestingFragment;

/**
 * Developer options screen of non-market builds: hosts the TestingFragment preferences.
 */
public class TestingActivity extends Activity {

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
