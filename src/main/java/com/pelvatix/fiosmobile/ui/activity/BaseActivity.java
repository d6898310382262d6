/*
 * An abstract base activity that ties the shared app state to each screen's lifecycle. On create
 * it records itself as the current activity context, locks phones to portrait and registers its
 * screen-state receivers. On resume and pause it attaches or detaches the outage listener and
 * stamps a static pause time; after more than 24 hours away that stamp makes it relaunch the app.
 * The same two callbacks start or stop EAS polling when the app enters or leaves the background.
 * Subclasses may add one receiver through registerBroadcastReceiverToActivity and get its intents
 * in onBroadcastReceived, and onDestroy unregisters the receivers and calls cleanUpResources.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.adobe.mobile.Config;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.mm.msv.detail.TvEpisodeDetailsActivity;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvSeriesDetailsActivity;
import com.pelvatix.fiosmobile.outage.Outage;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends ActionBarActivity implements
		OutageManager.OnOutageListener {
	private static final String TAG = "BaseActivity";

	/**
	 * Static, so every BaseActivity instance shares it. Zero means no pause is recorded; onPause
	 * sets it, and onResume and onDestroy clear it.
	 */
	private static long mLastUpdatedTimeStamp = 0;

	protected static int mCurrentTab = 1;

	protected static int mCurrentTabChild = 0;

	private View mRootView;

	/**
	 * Filled with the Screenoff action in onCreate and used only to register screenoff.
	 */
	private IntentFilter offIntent = new IntentFilter();

	public static final String Screenoff = "android.intent.action.SCREEN_OFF";

	// refresh interval is in milliseconds (24 hours).
	private long mRefreshInterval = 24 * 60 * 60 * 1000;

	protected ArrayList<MenuItemsExpandableData> mainMenuList = new ArrayList<MenuItemsExpandableData>();

	/**
	 * Stops the outage timer whenever the screen turns off, independently of the EAS handling in
	 * mScreenReceiver.
	 */
	BroadcastReceiver screenoff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Screenoff)) {
				OutageManager.getInstance().stopTimer();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FiosTVApplication.setActivityContext(this);
		MsvLog.v(getClass().getSimpleName(), "onCreate():: "
				+ this.getClass().getName());
		// Must be set before any receiver fires, because mScreenReceiver and onPause pass mContext
		// to the EAS helpers.
		mContext = this;

		setTitle("");
		// Only phones are forced to portrait; tablets keep their default orientation.
		if (!AppUtils.isTabletDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		registerReceiverToActivity();
		offIntent.addAction(Screenoff);
		registerReceiver(screenoff, offIntent);

		// Detail screens also route anim_start and anim_end to mScreenReceiver, which matches none
		// of those actions and so does nothing with them.
		if (isValidActivity()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("anim_start");
			filter.addAction("anim_end");

			registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * Returns true only for the five detail activity types listed.
	 */
	private boolean isValidActivity() {

		if (this instanceof MovieDetailsActivity
				|| this instanceof TvEpisodeDetailsActivity
				|| this instanceof CastDetailActivity
				|| this instanceof TvSeriesDetailsActivity
				|| this instanceof TvListingDetailActivity) {
			return true;
		}

		return false;
	}

	private void registerReceiverToActivity() {
		IntentFilter intentFilterscreenon = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		intentFilterscreenon.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilterscreenon.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenReceiver, intentFilterscreenon);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MsvLog.v(getClass().getSimpleName(), "onResume():: "
				+ this.getClass().getName());

		OutageManager.getInstance().setOutageListener(this);

		// Example: paused at time T and resumed at T plus 25 hours gives a gap above 24 hours, so
		// the activity finishes and the launch intent restarts the app with CLEAR_TOP. The rest of
		// onResume still runs after finish().
		if (isDataDirty()) {
			mLastUpdatedTimeStamp = 0;
			this.finish();
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// Cleared on every resume so the next check measures only from the next pause.
		mLastUpdatedTimeStamp = 0;
		FiosTVApplication.setActivityContext(this);

		if (CommonUtils.getAppWasInBackground()) {
			MsvLog.v("BaseActivity",
					"wasInBackground......"
							+ CommonUtils.getAppWasInBackground());
			// Polling uses 30 while EAS testing is on, otherwise the configured key poll interval.
			// If neither is present, keyPollTime keeps its previous value, which starts at 0. A
			// non-numeric interval makes parseInt throw.
			if (ActivityUtils.isInHomeNetwork()) {
				if (CommonUtils.getEASTestingStatus()) {
					keyPollTime = 30;
				} else {
					if (Blackboard.getInstance().getHydraActivation() != null
							&& !TextUtils.isEmpty(Blackboard.getInstance()
									.getHydraActivation().getKeyPollInterval()))
						keyPollTime = Integer.parseInt(Blackboard.getInstance()
								.getHydraActivation().getKeyPollInterval());
				}
				CommonUtils.setAlarmForEAS(mContext, keyPollTime);
			}
		}
		checkForDeactivationListUpdate();
		// Cleared only after the alarm decision above. This lets mScreenReceiver's USER_PRESENT
		// branch set the alarm from now on.
		CommonUtils.setAppWasinBackground(false);
		Config.collectLifecycleData();

	}

	/**
	 * Starts a modular channel fetch when the stored update time is older than the configured
	 * number of hours; a config value of 0 falls back to 6. Example: 6 hours is 6 * 3,600,000 =
	 * 21,600,000 ms. The fetch is skipped on AppStartActivity and while a fetch is already
	 * running, and any exception is logged and swallowed.
	 */
	private void checkForDeactivationListUpdate() {
		long updatedTime = FiosPrefManager.getPreferenceManager(this)
				.getDeactivationListUpdatedTime();

		int refreshTimeInHours = MasterConfigUtils
				.getBootStrapIntPropertyValue(this,
						"modular_mod_tv_refresh_interval");

		if (refreshTimeInHours == 0) {
			refreshTimeInHours = 6;
		}

		try {
			if (Blackboard.getInstance().getHydraActivation() != null
					&& InstantActivationUtil
							.isMODTVEnabled(getApplicationContext())) {
				if (!(this instanceof AppStartActivity)
						&& (System.currentTimeMillis() - updatedTime) > (refreshTimeInHours
								* (60 * 60 * 1000))) {
					if (!InstantActivationManager.getInstance().isFetching) {
						InstantActivationManager.getInstance()
								.fetchModularChannels();
					}
				}
			}
		} catch (Exception e) {
			MsvLog.e(TAG, e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MsvLog.v(getClass().getSimpleName(), "onPause():: "
				+ this.getClass().getName());
		OutageManager.getInstance().setOutageListener(null);
		// Read by isDataDirty on the next resume of whichever BaseActivity comes up.
		mLastUpdatedTimeStamp = System.currentTimeMillis();

		// Runs only when the whole app leaves the foreground, not on a switch between its own
		// screens. It stops EAS, starts a new session, zeroes the per-session live TV and DVR
		// counters, marks the app as backgrounded and pauses lifecycle data collection.
		if ((mContext != null) && CommonUtils.isAppSentToBackground(mContext)) {
			MsvLog.v("BaseActivity", "background.....");
			CommonUtils.stopEASProcess(mContext);
			CommonUtils.setNewSession(true);
			CommonUtils.setLiveTvPlayInSingleSession(0);
			CommonUtils.setDVRRecordingInSingleSession(0);
			CommonUtils.setAppWasinBackground(true);
			Config.pauseCollectingLifecycleData();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MsvLog.v(getClass().getSimpleName(), "onSaveInstanceState():: "
				+ this.getClass().getName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		MsvLog.v(getClass().getSimpleName(), "onStop():: "
				+ this.getClass().getName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		MsvLog.v(getClass().getSimpleName(), "onStart():: "
				+ this.getClass().getName());
	}

	@Override
	protected void onDestroy() {
		MsvLog.v(getClass().getSimpleName(), "onDestroy():: "
				+ this.getClass().getName());
		// Receivers are removed before cleanUpResources. The subclass receiver is removed only if
		// one was registered.
		unregisterReceiver(screenoff);
		unregisterReceiver(mScreenReceiver);
		unregisterBroadcastReceiverInActivity();
		cleanUpResources();
		mLastUpdatedTimeStamp = 0;

		mRootView = findViewById(android.R.id.content);
		mRootView = null;

		super.onDestroy();
	}

	/**
	 * This abstract method helps in cleaning up the resources used by an
	 * activity.
	 */
	public abstract void cleanUpResources();

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		FiosTVApplication.setActivityContext(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Broadcast receiver registered through
	 * registerBroadcastReceiverToActivity(). It is set to NULL in
	 * unregisterBroadcastReceiverInActivity().
	 */
	private BroadcastReceiver mBroadcastReceiver = null;

	/**
	 * True only if a pause was recorded and more than mRefreshInterval milliseconds have passed
	 * since it.
	 */
	private boolean isDataDirty() {
		return (mLastUpdatedTimeStamp > 0 && (System.currentTimeMillis() - mLastUpdatedTimeStamp) > mRefreshInterval);
	}

	/**
	 * A relative image path gets the configured network image base URL as a prefix. Example:
	 * "net/a.png" becomes base plus "net/a.png". A null or empty value, or one containing "http",
	 * is returned unchanged.
	 */
	protected String formNtwThumbnailUrl(String url) {
		String vodNetWorkImageUrl = url;
		if (url != null && url.length() > 0 && !url.contains("http")) {
			String iurl = MasterConfigUtils.getBootStrapStringPropertyValue(
					getApplicationContext(),
					"vod_network_image_lib_base_url");
			vodNetWorkImageUrl = iurl + url;
		}
		return vodNetWorkImageUrl;
	}

	@Override
	public void onOutage(Outage outage) {
		// A null outage is ignored; any other outage shows the outage screen over this activity.
		if (outage != null) {
			OutageManager.getInstance().showOutageScreen(this);
		}
	}

	/**
	 * This Method helps in registering the broadcast receiver to an activity.
	 * 
	 * @param intentFilter
	 */
	protected void registerBroadcastReceiverToActivity(IntentFilter intentFilter) {

		/**
		 * Register a broadcast receiver that forwards to onBroadcastReceived().
		 */
		mBroadcastReceiver = new BroadcastReceiver() {
			// Forwards every matching intent to the subclass hook, so subclasses need not manage
			// their own receiver object.
			@Override
			public void onReceive(Context context, Intent intent) {
				onBroadcastReceived(context, intent);
			}
		};

		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	/**
	 * This method helps in unregistering the broadcast receiver from the
	 * activity.
	 */
	protected void unregisterBroadcastReceiverInActivity() {
		// The null check lets onDestroy call this for subclasses that never registered a receiver,
		// and lets repeated calls pass without a second unregister.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}

	}

	/**
	 * Call back method to receive the intent from trigger broadcast.Body of this
	 * method needs to be implemented from components which is needed
	 * 
	 * @param context
	 *            context of the receiver
	 * @param intent
	 *            intent sent by the calling component
	 */
	public void onBroadcastReceived(Context context, Intent intent) {

	}

	private Context mContext;

	/**
	 * Poll interval passed to setAlarmForEAS. It is shared by onResume and mScreenReceiver, so the
	 * last value either one computes is kept.
	 */
	private int keyPollTime;

	/**
	 * 
	 * BroadcastReceiver for EAS at Screen On, Screen Off, and User Present
	 * state.
	 **/
	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MsvLog.v(TAG, "BroadcastReceiver: onReceive...");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				MsvLog.v(TAG, "onReceive...ACTION_SCREEN_OFF");
				// Turning the screen off always stops EAS polling; nothing happens on screen on.
				CommonUtils.stopEASProcess(mContext);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				MsvLog.v(TAG, "onReceive...ACTION_USER_PRESENT");
				if (ActivityUtils.isInHomeNetwork()) {
					if (CommonUtils.getEASTestingStatus()) {
						keyPollTime = 30;
					} else {
						if (Blackboard.getInstance().getHydraActivation() != null
								&& !TextUtils.isEmpty(Blackboard.getInstance().getHydraActivation()
										.getKeyPollInterval()))
							keyPollTime = Integer.parseInt(Blackboard
									.getInstance().getHydraActivation()
									.getKeyPollInterval());
					}

					// The alarm is set here only while the app is in the foreground. After a
					// return from the background, onResume sets the alarm instead and then clears
					// the flag.
					if (!CommonUtils.getAppWasInBackground()) {
						CommonUtils.setAlarmForEAS(mContext, keyPollTime);
					}
				}
			}
		}
	};
}
