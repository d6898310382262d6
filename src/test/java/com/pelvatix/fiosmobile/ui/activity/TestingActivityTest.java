package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertTrue;

import com.pelvatix.fiosmobile.ui.fragment.TestingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The developer options screen of non-market builds shows the testing preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {

	@Test
	public void showsTheTestingPreferences() {
		TestingActivity activity = Robolectric.buildActivity(TestingActivity.class).setup().get();

		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof TestingFragment);
	}
}
