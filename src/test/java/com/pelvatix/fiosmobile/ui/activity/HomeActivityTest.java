/*
 * Checks how HomeActivity picks and switches screens, how it blocks leaving the parental settings,
 * and the ways it closes. Before each test, GetMainMenuListCmd is run and waited on so the main
 * menu is stored, as at the end of the start flow. Each test then builds the screen with start(),
 * which also drains the main looper. Most tests open the Help screen by deep link ("HLP") to get a
 * known starting point.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ExpandableListView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMainMenuListCmd;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.adapter.MenuItemsExpandableAdapter;
import com.pelvatix.fiosmobile.ui.fragment.HelpFragment;
import com.pelvatix.fiosmobile.ui.fragment.ParentalControlSettingFragment;
import com.pelvatix.fiosmobile.ui.fragment.TVListingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen as the start flow and the deep links open it: the landing page, the menu keys,
 * the parental level gate, and the ways it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The app-wide preference manager; tests write landing options, the parental flag and the
	 * subscription list through it.
	 */
	private FiosPrefManager prefs;

	/**
	 * The command is waited on for up to 100 passes of 20 ms, which is about two seconds, idling
	 * the main looper on each pass. Errors are ignored, so a failed load only ends the wait when
	 * the passes run out.
	 */
	@Before
	public void loadMenu() throws InterruptedException {
		prefs = FiosTVApplication.getInstance().getPrefManager();
		// The start flow's last step stores the main menu.
		final boolean[] stored = new boolean[1];
		new GetMainMenuListCmd(new CommandListener() {
			@Override
			public void onCommandSuccess(Command command) {
				stored[0] = true;
			}

			@Override
			public void onCommandError(Command command, Exception exception) {
			}
		}).execute();
		for (int i = 0; i < 100 && !stored[0]; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This runs after the menu is stored, so each test's HomeActivity starts without earlier
		// menu state.
		ExpandableMenuManager.cleanup();
	}

	/**
	 * setup() runs create, start and resume. The extra idle then runs any work posted during them,
	 * such as fragment transactions, before assertions look at the current fragment.
	 */
	private HomeActivity start(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private Intent home() {
		return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
	}

	@Test
	public void opensTheLandingPageOfThePreferences() {
		// Both landing options are set to the TV listing, so the expected fragment does not depend
		// on which of the two options the screen reads.
		prefs.setDefaultLandingOption("tvlist");
		prefs.setDefaultOutHomeLandingOption("tvlist");

		HomeActivity home = start(home());

		assertTrue(home.getCurrentFragment() instanceof TVListingFragment);
		// Without the "deep_link" extra, the deep-linking flag stays false.
		assertFalse(home.getAppDeepLinkingFlag());
	}

	@Test
	public void deepLinkOpensTheNamedScreenAndTheMenuSwitchesScreens() {
		HomeActivity home = start(home().putExtra("deep_link", true).putExtra("fragment_name", "HLP"));
		assertTrue(home.getCurrentFragment() instanceof HelpFragment);
		assertTrue(home.getAppDeepLinkingFlag());

		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.drawer_menu_list);
		MenuItemsExpandableAdapter adapter = (MenuItemsExpandableAdapter) menu.getExpandableListAdapter();
		int row = 0;
		// The adapter rows are scanned for the "TVL" item. The loop has no bound, so that item
		// must be in the menu.
		while (!"TVL".equals(adapter.getListMenuItems().get(row).getId())) {
			row++;
		}
		// The row index is passed as both the position and the id of the click.
		menu.performItemClick(menu.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.getCurrentFragment() instanceof TVListingFragment);
		// The selected group follows the clicked row.
		assertEquals(row, adapter.getmSelectedGroupPosition());
	}

	@Test
	public void parentalSettingsWithoutALevelKeepTheUserThere() {
		prefs.setParentalControlActivated(true);
		HomeActivity home = start(home().putExtra("deep_link", true).putExtra("fragment_name", "HLP"));
		home.replaceFragment(R.id.fragment_content, new ParentalControlSettingFragment(),
				"PC", false);
		shadowOf(Looper.getMainLooper()).idle();

		// Parental control is on but no level has been set, which is the case in which the user is
		// expected to be blocked.
		assertTrue(home.isUserBlocked(null));
		// Neither switching to Help nor pressing back may move the user off the parental settings
		// or close the screen.
		home.launchFragmentBasedOnKey("HLP", null);
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.getCurrentFragment() instanceof ParentalControlSettingFragment);
		assertFalse(home.isFinishing());
	}

	@Test
	public void backOnTheLastScreenEndsTheSession() {
		// Starting at -1 makes the later check for 0 prove that the receiver was actually called.
		final int[] code = {-1};
		// With a null handler, ResultReceiver.send calls onReceiveResult directly in this process,
		// so the result is already set when the assertion runs.
		ResultReceiver exitReceiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				code[0] = resultCode;
			}
		};
		HomeActivity home = start(home().putExtra("exit_receiver", exitReceiver)
				.putExtra("deep_link", true).putExtra("fragment_name", "HLP"));

		// The deep-linked Help screen is the only one open, so back ends the session.
		home.onBackPressed();

		assertEquals(0, code[0]);
		assertTrue(home.isFinishing());
	}

	@Test
	public void closeBroadcastFinishesTheScreen() {
		HomeActivity home = start(home().putExtra("deep_link", true).putExtra("fragment_name", "HLP"));

		home.sendBroadcast(new Intent("CLOSEHOMEACTIVITY").putExtra("FINISH", true));
		// The broadcast is delivered through the main looper, so the screen finishes only after
		// this idle.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.isFinishing());
	}

	@Test
	public void relaunchAfterACrashEndsThroughTheStartScreen() {
		// A relaunch after a crash hands "isTerminated" on to the start screen and closes this
		// one.
		HomeActivity home = start(home().putExtra("isTerminated", true));

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isTerminated", false));
		assertTrue(home.isFinishing());
	}

	@Test
	public void watchHereRefusesAChannelOutsideTheSubscription() {
		// The subscribed channels are separated by "|". The afsid 999 used below is neither 111
		// nor 222.
		prefs.setStringPrefValue("hydra_activation_subscribedChannelList", "111|222");
		HomeActivity home = start(home().putExtra("deep_link", true).putExtra("fragment_name", "HLP"));
		HydraChannel channel = new HydraChannel();
		channel.setAfsid("999");

		home.watchHere(channel, true, "watch now");
		shadowOf(Looper.getMainLooper()).idle();

		// The not-subscribed alert shows instead of the player.
		assertNull(shadowOf(home).getNextStartedActivity());
		// The alert is found by the tag of the dialog fragment it is shown in.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("FiOSDialogFragment1") != null);
	}
}
