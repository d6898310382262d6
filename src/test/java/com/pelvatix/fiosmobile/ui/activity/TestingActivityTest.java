package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.ui.fragment.TestingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

	/** Its EAS test alert is shown and closed, then the user leaves the screen and comes back. */
	@Test
	public void comesBackAfterTheEmergencyAlertItOpenedHasClosed() {
		ActivityController<TestingActivity> testing = Robolectric.buildActivity(TestingActivity.class).setup();
		EASMessage message = new EASMessage();
		message.setEasAlertText("This is a test of the Emergency Alert System.");
		testing.pause();
		ActivityController<EASAlertActivity> alert = Robolectric.buildActivity(EASAlertActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EASAlertActivity.class)
						.putExtra("com.pelvatix.fiosmobile.easMessage", message)).setup();
		testing.stop();
		alert.get().finish();
		alert.pause();
		testing.restart().resume();
		alert.stop().destroy();

		testing.pause().stop().restart().resume();

		assertSame(testing.get(), FiosTVApplication.getActivityContext());
	}
}
