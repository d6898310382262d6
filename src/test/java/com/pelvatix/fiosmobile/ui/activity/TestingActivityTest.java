/*
 * Drives the developer testing screen under Robolectric. It checks that the screen hosts
 * TestingFragment in its content area and that it is again the app's activity context after an EAS
 * alert opened over it has closed. It also checks that its Custom CDN URLs and ESAM preference
 * rows act when tapped. Rows are reached through tapRow, which clicks list items by their
 * preference title.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.ui.fragment.TestingFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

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

		// The fragment sits in android.R.id.content, the id a fragment added straight over the
		// whole activity uses.
		assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof TestingFragment);
	}

	/** Its EAS test alert is shown and closed, then the user leaves the screen and comes back. */
	@Test
	public void comesBackAfterTheEmergencyAlertItOpenedHasClosed() {
		// The steps below follow the order Android uses when one activity opens over another: the
		// lower screen pauses, the alert starts, then the lower screen stops.
		ActivityController<TestingActivity> testing = Robolectric.buildActivity(TestingActivity.class).setup();
		EASMessage message = new EASMessage();
		message.setEasAlertText("This is a test of the Emergency Alert System.");
		testing.pause();
		// The alert is built from an intent carrying the EAS message under the extra key it reads.
		ActivityController<EASAlertActivity> alert = Robolectric.buildActivity(EASAlertActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EASAlertActivity.class)
						.putExtra("com.pelvatix.fiosmobile.easMessage", message)).setup();
		testing.stop();
		// finish() alone does not move a Robolectric controller. The alert's pause, the testing
		// screen's restart and resume, and the alert's stop and destroy are driven by hand, in the
		// order the system would use when the top screen closes.
		alert.get().finish();
		alert.pause();
		testing.restart().resume();
		alert.stop().destroy();

		// A second full leave-and-return cycle after the alert is destroyed. The assertion then
		// needs the app's activity context to be this screen, not the destroyed alert.
		testing.pause().stop().restart().resume();

		assertSame(testing.get(), FiosTVApplication.getActivityContext());
	}

	/** Its Custom CDN URLs row opens the screen whose stream address live TV then takes for the channel. */
	@Test
	public void theCustomCdnRowOpensTheScreenOfTheChannelsTestStreams() {
		TestingActivity testing = Robolectric.buildActivity(TestingActivity.class).setup().get();
		tapRow(testing, "Custom CDN URLs");
		// getNextStartedActivity pops the start intent Robolectric recorded; it is null if the tap
		// started nothing, and the next line would then throw.
		Intent opened = shadowOf(testing).getNextStartedActivity();
		assertEquals(CustomCDNUrlPreferenceActivity.class.getName(), opened.getComponent().getClassName());

		// The CDN screen is built from the very intent the row started, so whatever the row put on
		// that intent reaches the screen.
		ActivityController<CustomCDNUrlPreferenceActivity> cdn = Robolectric.buildActivity(CustomCDNUrlPreferenceActivity.class, opened).setup();
		((EditText) cdn.get().findViewById(R.id.channel_number_edittext)).setText("2");
		((EditText) cdn.get().findViewById(R.id.stream_url_edittext)).setText("http://localhost/live/hls/WHBR/index.m3u8");
		cdn.get().findViewById(R.id.add_btn).performClick();
		cdn.pause();

		// Looks up channel 2, the number typed into the channel field, and expects the stream URL
		// entered for it.
		assertEquals("http://localhost/live/hls/WHBR/index.m3u8", CommonUtils.getCustomCDNUrl(cdn.get(), 2).getmUrl());
	}

	/** Its ESAM row, checked, makes the next DRM registration go to the ESAM URL of the screen. */
	@Test
	public void theEsamRowForcesTheDrmRegistration() {
		TestingActivity testing = Robolectric.buildActivity(TestingActivity.class).setup().get();
		// One tap on the ESAM row turns its setting on, which the app reads back through
		// CommonUtils.
		tapRow(testing, "ESAM");

		assertTrue(CommonUtils.isForceESAMRegistrationEnabled());
	}

	/**
	 * Clicks every row whose preference title equals the text, comparing through String.valueOf
	 * because getTitle returns a CharSequence. performItemClick gets no view and uses the position
	 * as id. A title that matches no row causes no click, so the caller's assertion is what fails.
	 */
	private static void tapRow(TestingActivity testing, String title) {
		ListView rows = (ListView) testing.findViewById(android.R.id.list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(((Preference) rows.getAdapter().getItem(i)).getTitle()))) {
				rows.performItemClick(null, i, i);
			}
		}
	}
}
