package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.MenuFragmentModel;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.userrating.AppRatingPopup;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.adapter.MenuItemsExpandableAdapter;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.fragment.ParentalControlSettingFragment;
import com.pelvatix.fiosmobile.ui.fragment.PreferencesSettingFragment;
import com.pelvatix.fiosmobile.ui.fragment.PremiumNetworksFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.utils.ui.StartLiveTV;

import java.util.List;

/**
 * The main screen, where the start flow ends. A drawer holds the main menu read from the database
 * (MenuItemsExpandableAdapter), and each menu key opens its fragment from ExpandableMenuManager in
 * fragment_content. The first screen is the in-home or out-of-home landing page of the
 * preferences, or the one a deep link names. Leaving the last screen ends the session through the
 * start flow's exit receiver.
 */
public class HomeActivity extends MenuActionsBaseActivity {

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Request code of the parental control screens.
	 */
	private static final int PARENTAL_SETTINGS_REQUEST = 10;

	private DrawerLayout mDrawerLayout;
	private ExpandableListView mMenuListView;
	private MenuItemsExpandableAdapter mMenuAdapter;
	private ActionBarDrawerToggle mDrawerToggle;
	private ResultReceiver mExitReceiver;
	private boolean mAppDeepLinkingFlag;
	private ParentalControlPinDialog mPinDialog;

	private final ParentalControlPinResponseListener mPinResponseListener = new ParentalControlPinResponseListener() {
		@Override
		public void onPinValidationPass() {
			launchParentalSettings();
		}

		@Override
		public void onPinValidationFail() {
			MsvLog.i(TAG, "onPinValidationFail");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// After a crash the app is closed through the start screen, which ends the session.
		if (intent.getBooleanExtra("isTerminated", false)) {
			Intent startIntent = new Intent(this, AppStartActivity.class);
			startIntent.putExtra("isTerminated", true);
			startActivity(startIntent);
			finish();
			return;
		}
		FiosTVApplication.getInstance().setHomeActivityLaunched(true);
		setContentView(R.layout.activity_home);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mExitReceiver = intent.getParcelableExtra("exit_receiver");
		mAppDeepLinkingFlag = intent.getBooleanExtra("deep_link", false);
		// A deep link clears the task to a new home screen while the old one still shows the menu's
		// screens, one instance of each: this one takes new ones.
		if (mAppDeepLinkingFlag) {
			ExpandableMenuManager.cleanup();
		}
		initDrawer(toolbar);
		registerBroadcastReceiverToActivity(new IntentFilter("CLOSEHOMEACTIVITY"));

		if (savedInstanceState == null) {
			String fragmentName = intent.getStringExtra("fragment_name");
			if (!mAppDeepLinkingFlag || !launchDeepLink(fragmentName, intent.getStringArrayExtra("premium_network_data"))) {
				launchFragmentBasedOnKey(getLandingKey(), null);
			}
			showAppRatingPopup();
		}
	}

	private void initDrawer(Toolbar toolbar) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.menu_title,
				R.string.menu_title) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				setDrawerOpened(true);
				mMenuAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				setDrawerOpened(false);
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		mainMenuList.clear();
		mainMenuList.addAll(MSVDatabaseAccessLayer.getInstance().getMainMenuData().values());
		mMenuAdapter = new MenuItemsExpandableAdapter(this, mainMenuList);
		mMenuListView = (ExpandableListView) findViewById(R.id.drawer_menu_list);
		mMenuListView.setAdapter(mMenuAdapter);
		mMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return onMenuGroupClicked(groupPosition);
			}
		});
		mMenuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				onMenuChildClicked(groupPosition, childPosition);
				return true;
			}
		});
	}

	/**
	 * Parental controls start the PIN flow, groups with rows below them open and close, and any
	 * other group opens its screen.
	 */
	private boolean onMenuGroupClicked(int groupPosition) {
		MenuItemsExpandableData item = mainMenuList.get(groupPosition);
		if ("PC".equalsIgnoreCase(item.getId())) {
			handleParentalControlClick();
			return true;
		}
		if ("VMS".equalsIgnoreCase(item.getId()) || mMenuAdapter.getChildrenCount(groupPosition) > 0) {
			return false;
		}
		launchMenuItem(groupPosition, -1);
		return true;
	}

	/**
	 * A row of the streaming source group switches the source to that set-top box or the cloud;
	 * other rows open their screen.
	 */
	private void onMenuChildClicked(int groupPosition, int childPosition) {
		if ("VMS".equalsIgnoreCase(mainMenuList.get(groupPosition).getId())) {
			// The adapter reads the chosen box from its selected child; the menu selection is kept.
			int selectedChild = mMenuAdapter.getmSelectedChildPosition();
			mMenuAdapter.setmSelectedChildPosition(childPosition);
			mMenuAdapter.changeStreamSourceFrom();
			mMenuAdapter.setmSelectedChildPosition(selectedChild);
			mMenuAdapter.notifyDataSetChanged();
			return;
		}
		launchMenuItem(groupPosition, childPosition);
	}

	private void launchMenuItem(int groupPosition, int childPosition) {
		MenuItemsExpandableData item = mainMenuList.get(groupPosition);
		if (childPosition >= 0) {
			item = item.getSubMenuItem().get(childPosition);
		}
		// A menu entry that is not a native screen opens its address.
		if (!TextUtils.isEmpty(item.getActionType()) && !"native".equalsIgnoreCase(item.getActionType())
				&& !TextUtils.isEmpty(item.getPath())) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPath())));
			return;
		}
		String groupId = mainMenuList.get(groupPosition).getId();
		MenuFragmentModel model = ExpandableMenuManager.getInstance().getFragKeyFromPosition(groupId,
				childPosition >= 0 ? item.getId() : "");
		if (model != null && showMenuFragment(model, item.getId(), null)) {
			setSelectedTab(groupPosition, childPosition);
		}
	}

	/**
	 * Opens the screen of a menu key, a top entry ("WN", "TVL", "HLP"...) or a sub entry
	 * ("ODFET"...), and marks it in the menu. Keys that the menu does not list but the fragment map
	 * holds (such as "DVRMobile") open without a mark. The arguments, if any, go to the fragment.
	 */
	public void launchFragmentBasedOnKey(String key, Bundle bundle) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// As in the menu, parental controls open through the PIN, not as a screen of their own.
		if ("PC".equalsIgnoreCase(key)) {
			handleParentalControlClick();
			return;
		}
		for (int group = 0; group < mainMenuList.size(); group++) {
			MenuItemsExpandableData item = mainMenuList.get(group);
			if (key.equalsIgnoreCase(item.getId())) {
				MenuFragmentModel model = ExpandableMenuManager.getInstance().getFragKeyFromPosition(item.getId(), "");
				if (model != null && showMenuFragment(model, item.getId(), bundle)) {
					setSelectedTab(group, -1);
				}
				return;
			}
			List<MenuItemsExpandableData> subMenu = item.getSubMenuItem();
			for (int child = 0; subMenu != null && child < subMenu.size(); child++) {
				if (key.equalsIgnoreCase(subMenu.get(child).getId())) {
					MenuFragmentModel model = ExpandableMenuManager.getInstance().getFragKeyFromPosition(item.getId(),
							subMenu.get(child).getId());
					if (model != null && showMenuFragment(model, key, bundle)) {
						setSelectedTab(group, child);
					}
					return;
				}
			}
		}
		MenuFragmentModel model = ExpandableMenuManager.getInstance().getFragKeyFromPosition(key, "");
		if (model != null && showMenuFragment(model, key, bundle)) {
			setSelectedTab(-1, -1);
		}
	}

	/**
	 * Shows a menu screen in place of the current one, dropping the screens stacked on top. Nothing
	 * changes while the parental level must still be chosen.
	 */
	private boolean showMenuFragment(MenuFragmentModel model, String key, Bundle bundle) {
		if (isUserBlocked(null)) {
			CommonUtils.showParentalLevelSelectionDialog(this);
			return false;
		}
		BaseFragment fragment = model.getFragment();
		if (bundle != null) {
			if (fragment.getArguments() != null) {
				fragment.getArguments().putAll(bundle);
			} else if (!fragment.isAdded()) {
				fragment.setArguments(bundle);
			}
		}
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		replaceFragment(R.id.fragment_content, fragment, key, false);
		if (!TextUtils.isEmpty(model.getMenuMessage())) {
			HydraAnalytics.getInstance().logScreenLaunch(model.getMenuName(), model.getMenuID(),
					model.getMenuMessage(), true, "MTR");
		}
		mDrawerLayout.closeDrawers();
		return true;
	}

	private void setSelectedTab(int groupPosition, int childPosition) {
		mCurrentTab = groupPosition;
		mCurrentTabChild = childPosition;
		mMenuAdapter.setmSelectedGroupPosition(groupPosition);
		mMenuAdapter.setmSelectedChildPosition(childPosition);
		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears the menu mark, for screens opened from inside another screen.
	 */
	public void resetSelectedTab() {
		setSelectedTab(-1, -1);
	}

	/**
	 * Puts the fragment in the container, optionally on the back stack so Back returns to the
	 * screen before.
	 */
	public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commitAllowingStateLoss();
	}

	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	/**
	 * True when this screen was opened by a deep link.
	 */
	public boolean getAppDeepLinkingFlag() {
		return mAppDeepLinkingFlag;
	}

	/**
	 * A deep link names a menu key; the "odprm" link also carries a premium network (id, name,
	 * branding), whose page opens above that screen. False when the key opens nothing.
	 */
	private boolean launchDeepLink(String fragmentName, String[] premiumNetworkData) {
		if (TextUtils.isEmpty(fragmentName)) {
			return false;
		}
		// Only the odnet link carries a premium network; fragmentname/odprm opens the Premium page.
		if (AppConstants.PREMIUM_NETWORK_DEEPLINK.equalsIgnoreCase(fragmentName) && premiumNetworkData != null
				&& premiumNetworkData.length >= 3) {
			launchFragmentBasedOnKey("ODPRM", null);
			PremiumNetworksFragment premiumFragment = new PremiumNetworksFragment();
			Bundle bundle = new Bundle();
			bundle.putString(PremiumNetworksFragment.PREMUIM_NTW_ID, premiumNetworkData[0]);
			bundle.putString(PremiumNetworksFragment.PREMUIM_NTW_NAME, premiumNetworkData[1]);
			bundle.putString(PremiumNetworksFragment.PREMIUM_BRANDING, premiumNetworkData[2]);
			premiumFragment.setArguments(bundle);
			resetSelectedTab();
			replaceFragment(R.id.fragment_content, premiumFragment, "Premium Network", true);
			return true;
		}
		if (ExpandableMenuManager.getInstance().getFragKeyFromPosition(fragmentName, "") == null
				&& !isSubMenuKey(fragmentName)) {
			return false;
		}
		// Parental controls ask for the PIN over the landing screen.
		if ("PC".equalsIgnoreCase(fragmentName)) {
			launchFragmentBasedOnKey(getLandingKey(), null);
		}
		launchFragmentBasedOnKey(fragmentName, null);
		return true;
	}

	private boolean isSubMenuKey(String key) {
		for (MenuItemsExpandableData item : mainMenuList) {
			List<MenuItemsExpandableData> subMenu = item.getSubMenuItem();
			for (int i = 0; subMenu != null && i < subMenu.size(); i++) {
				if (key.equalsIgnoreCase(subMenu.get(i).getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The menu key of the first screen: the landing page chosen in the preferences for in home or
	 * out of home; without one the dashboard when it is enabled, otherwise Watch Now.
	 */
	private String getLandingKey() {
		FiosPrefManager prefManager = FiosTVApplication.getInstance().getPrefManager();
		String landing = HydraAuthManagerUtils.isDeviceInHome() ? prefManager.getDefaultLandingOption()
				: prefManager.getDefaultOutHomeLandingOption();
		if (TextUtils.isEmpty(landing)) {
			landing = AppUtils.getDashboardEnabledFlag() ? PreferencesSettingFragment.LANDING_OPTION_PREF_KEY_DASHBOARD
					: PreferencesSettingFragment.LANDING_OPTION_PREF_KEY_WATCHNOW;
		}
		if (PreferencesSettingFragment.LANDING_OPTION_PREF_KEY_WATCHNOW.equals(landing)) {
			return "WN";
		} else if (PreferencesSettingFragment.LANDING_OPTION_PREF_KEY_TVLIST.equals(landing)) {
			return "TVL";
		} else if (PreferencesSettingFragment.LANDING_OPTION_PREF_KEY_DASHBOARD.equals(landing)) {
			return "DSB";
		} else if (PreferencesSettingFragment.LANDING_OPTION_PREF_KEY_FEATURED.equals(landing)) {
			return "ODFET";
		}
		return landing;
	}

	/**
	 * Asks for a rating once the successful logins reach the count the master config sets.
	 */
	private void showAppRatingPopup() {
		int loginCount = getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE)
				.getInt("successful_login_count", 0);
		int ratingCount = CommonUtils.getAppRatingCount();
		if (ratingCount > 0 && loginCount >= ratingCount && !CommonUtils.isAppRateDone()) {
			new AppRatingPopup(this).show();
		}
	}

	/**
	 * Plays the channel in the live TV player; the subscription and token checks run on the way.
	 */
	public void watchHere(HydraChannel channel, boolean isFromWatchNow, String screenName) {
		StartLiveTV.getInstance().startLiveTV(this, channel, isFromWatchNow, screenName);
	}

	/**
	 * Tunes the set-top box to the program that the view carries as its tag.
	 */
	public void onTuneTVButtonClicked(View view) {
		if (view != null && view.getTag() instanceof TVProgram) {
			watchOnTVForTVProgram((TVProgram) view.getTag());
		}
	}

	/**
	 * The parental control toggle of the menu shows the stored state; a tap asks for the PIN before
	 * the settings open.
	 */
	public void respondPcToggleButtonClick(ToggleButton toggleButton) {
		toggleButton.setChecked(FiosTVApplication.getInstance().getPrefManager().getParentalControlRating() > -1);
		handleParentalControlClick();
	}

	@Override
	public void handleParentalControlClick() {
		if (mPinDialog == null) {
			mPinDialog = new ParentalControlPinDialog(this, mPinResponseListener, false);
		}
		mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
	}

	/**
	 * Opens the parental control settings with the current rating: a dialog on large tablets, a
	 * full screen on phones and seven-inch tablets.
	 */
	public void launchParentalSettings() {
		Intent intent;
		if (AppUtils.isTabletDevice(this) && !AppUtils.isSevenInchTablet(this)) {
			intent = new Intent(this, ParentalControlDialog.class);
		} else {
			intent = new Intent(this, ParentalControlPinContainerActivity.class);
		}
		intent.putExtra("parental control value",
				FiosTVApplication.getInstance().getPrefManager().getParentalControlRating());
		startActivityForResult(intent, PARENTAL_SETTINGS_REQUEST);
	}

	/**
	 * Blocked while the parental control screen is shown and no parental level has been chosen.
	 * Passing null checks the fragment in fragment_content.
	 */
	public boolean isUserBlocked(Fragment fragment) {
		Fragment current = fragment != null ? fragment : getCurrentFragment();
		return current instanceof ParentalControlSettingFragment
				&& !FiosTVApplication.getInstance().getPrefManager().isAllowedToNavigate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PARENTAL_SETTINGS_REQUEST && mMenuAdapter != null) {
			// The parental control toggle of the menu follows the new rating.
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean checkDrawerToggleState(MenuItem item) {
		return mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawers();
			return;
		}
		if (isUserBlocked(null)) {
			CommonUtils.showParentalLevelSelectionDialog(this);
			return;
		}
		Fragment current = getCurrentFragment();
		if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
			return;
		}
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
			return;
		}
		// Leaving the main screen ends the session started by the start flow.
		if (mExitReceiver != null) {
			mExitReceiver.send(0, null);
		}
		finish();
	}

	/**
	 * "CLOSEHOMEACTIVITY" with FINISH set closes this screen, as when the app switches to offline
	 * browsing.
	 */
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		if ("CLOSEHOMEACTIVITY".equals(intent.getAction()) && intent.getBooleanExtra("FINISH", false)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMenuAdapter != null) {
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
	}

	@Override
	public void cleanUpResources() {
		mPinDialog = null;
		mExitReceiver = null;
	}
}
