/*
 * Launcher screen that holds back all start-up work until runtime permissions are settled, then
 * builds a StartUpOrchestrator that drives the rest of start-up. onCreate registers this activity
 * as the PermissionsManager listener. onPermissionGranted then sets up logging, Crashlytics keys
 * and the Adobe Mobile config, resets preferences after an upgrade, and creates the orchestrator.
 * The orchestrator's screens are shown through showFragment and removeFragment, which flip a
 * two-child ViewSwitcher between the logo and a fragment container. The lifecycle callbacks pause
 * and resume the orchestrator, but they skip it while mOrchestrator is still null, so their work
 * only begins after permission is granted.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;
import com.pelvatix.argon.rem.RemoteControlBlackBoard;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.PermissionsManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.ui.StartUpOrchestrator;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.FileUploadUtil;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.NBCUVODUtils;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.PermissionsListener;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.SendErrorEmail;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 
 *         Launcher activity: checks the runtime permissions and then starts
 *         the start-up flow of the application.
 * 
 */
public class AppStartActivity extends BaseActivity implements PermissionsListener {
	/**
	 * Tag under which the current start-up fragment is added, so showFragment can look it up again
	 * with findFragmentByTag.
	 */
	private static final String FRAGMENT_TAG = "current_fragment";
	private static final String TAG = AppStartActivity.class.getSimpleName();

	/**
	 * Set in onPermissionGranted before it is dereferenced there. showFragment falls back to it
	 * for a fragment manager when mFragmentManager is null, for example after cleanUpResources.
	 * Being weak, this static field alone does not keep the activity reachable.
	 */
	private static WeakReference<AppStartActivity> appStartActivity = null;
	/**
	 * Public static switch read by onResume and onPermissionGranted; when it is false, neither
	 * initialises Fabric nor sets any Crashlytics keys.
	 */
	public static boolean IS_CRASHLYTICS_ENABLED = true;

	private RelativeLayout mParentLayout = null;
	private Fragment mFragment;
	private FragmentManager mFragmentManager;
	private SharedPreferences mPrefs;
	/**
	 * A second handle on the same "fiostv.pref" file as mPrefs. It is assigned only by
	 * getSuccessfulLoginAttempts, which must run before onPermissionGranted edits through it.
	 */
	private SharedPreferences m_prefs;
	private LinearLayout mLogo;
	private ViewSwitcher mSwitcher;
	private StartUpOrchestrator mOrchestrator;
	private ImageView mProgressBar;
	private ImageView mBackgroundImageView;
	/**
	 * Set in onStop and cleared in onResume, so mOrchestrator.resume() runs once after each stop
	 * and never on the first resume.
	 */
	private boolean wasInBackground;
	AnimationDrawable dotAnimation;

	private Runnable mRunAnimation = new Runnable() {

		@Override
		public void run() {
			// The null check covers any run before initialiseComponents has created dotAnimation.
			if (dotAnimation != null) {
				dotAnimation.start();
			}
		}
	};

	private Runnable mStopAnimation = new Runnable() {

		@Override
		public void run() {
			if (dotAnimation != null) {
				dotAnimation.stop();
			}
		}
	};

	// Runtime Permission Addition
	private PermissionsManager mPermissionsManager = null;
	/**
	 * Becomes true only in onPermissionGranted, after the build or Play Services check passes;
	 * onStop and onDestroy skip their cleanup while it is false.
	 */
	private boolean isPermissionGranted = false;

	// Keys reported to Crashlytics
	public static final String DEVICE_PROCESSOR_TYPE = "DEVICE_PROCESSOR_TYPE";
	public static final String DEVICE_ON_WIFI = "DEVICE_ON_WIFI";
	public static final String DEVICE_ON_MOBILE_DATA = "DEVICE_ON_MOBILE_DATA";
	public static final String DEVICE_ON_FAST_NETWORK = "DEVICE_ON_FAST_NETWORK";
	public static final String DEVICE_MOBILE_NETWORK_TYPE = "DEVICE_MOBILE_NETWORK_TYPE";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String USER_IH_OOH_STATUS = "USER_IH_OOH_STATUS";
	public static final String USER_TYPE = "USER_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start_activity_layout);
		// Permission onCreate
		MsvLog.d(TAG, "Permission onCreate");
		FiosTVApplication.getInstance();
		// The listener is registered before checkPermission, so a result delivered during that
		// call still reaches this activity. Nothing else is set up until onPermissionGranted or
		// onPermissionDenied is called.
		mPermissionsManager = PermissionsManager.getInstance(FiosTVApplication.getActivityContext());
		mPermissionsManager.setPermissionsListener(this);
		mPermissionsManager.resetCheckedPermissions();
		mPermissionsManager.checkPermission();
	}

	/**
	 * Gets the login counter for displaying app rate popup
	 *
	 * @return value of login counter.
	 */
	private int getSuccessfulLoginAttempts() {
		// Reads the counter from "fiostv.pref", returning 0 if it was never stored. The handle is
		// kept in m_prefs so the caller can write the reset value back through it.
		m_prefs = getApplicationContext().getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
		return m_prefs.getInt("successful_login_count", 0);
	}

	private void hideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	private boolean isFromLogout() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing intent or a missing extra both count as false, and the orchestrator then
			// uses its normal start instead of the SSO login event.
			return intent.getBooleanExtra("isLoggedOut", false);
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		// Skipped until onPermissionGranted has created the orchestrator.
		if (mOrchestrator != null) {
			mOrchestrator.setAppInBackground(false);
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Runs only once the orchestrator exists. The repeated initializeFabric call does nothing
		// after the first, because that method checks Fabric.isInitialized.
		if (mOrchestrator != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			if (wasInBackground) {
				wasInBackground = false;
				mOrchestrator.resume();
			}
			if (IS_CRASHLYTICS_ENABLED) {
				initializeFabric();
			}

			runOnUiThread(mRunAnimation);

		}
		super.onResume();
	}

	public StartUpOrchestrator getOrchestrator() {
		return mOrchestrator;
	}

	private void setIfNewInStall() {
		int versionCode = FiosPrefManager.getPreferenceManager(getApplicationContext()).getLastAppVersionCode();
		// Example: a stored code of 40 is copied to the DRM slot. A code of 0, meaning nothing
		// stored, or a code of 41 or above is left alone.
		if (versionCode != 0 && versionCode < 41) {
			FiosPrefManager.getPreferenceManager(this.getApplicationContext())
					.setLastAppVersionCode_DRM(versionCode);
		}
		MsvLog.i(TAG, "versionCode..............." + versionCode);
		CommonUtils.setRateItNowState(false);
		CommonUtils.setAppRateState(false);
		CommonUtils.setNewSession(true);
		CommonUtils.setLiveTvPlayInSingleSession(0);
		CommonUtils.setDVRRecordingInSingleSession(0);
		CommonUtils.resetLiveStreamingCounter();
		CommonUtils.resetDvrRecordingCounter();
		if (!FiosTVApplication.isNewInstall() && FiosTVApplication.checkAppUpgrade()) {
			FiosPrefManager.getPreferenceManager(getApplicationContext())
					.setLastAppVersionCodeForUpgrade(FiosTVApplication.getAppVersionCode());
		}
		// This write comes after the read at the top of the method, which therefore still sees the
		// previous version code before it is overwritten with the current one.
		FiosPrefManager.getPreferenceManager(getApplicationContext())
				.setLastAppVersionCode(FiosTVApplication.getAppVersionCode());

		// Log the mapping of Android ID to device ID once, if not yet sent

		String deviceID = DeviceIdentity.getDeviceUniqueID();
		Boolean prefImeiSent = FiosPrefManager.getPreferenceManager(this.getApplicationContext()).getPrefImeiSent();

		// The flag is stored only after both calls, so later launches skip the mapping. An empty
		// device ID leaves the flag false, so the mapping is tried again on the next launch.
		if (!prefImeiSent && !TextUtils.isEmpty(deviceID)) {
			HydraAnalytics.getInstance().logDeviceIMEIMapping(DeviceIdentity.getAndroidID(), deviceID);

			TrackingHelper.trackDeviceIMEIMapping(DeviceIdentity.getAndroidID(), deviceID);

			// remember that the mapping was sent
			FiosPrefManager.getPreferenceManager(this.getApplicationContext()).setPrefImeiSent(true);
		}
	}

	private void initialiseComponents() {
		mLogo = (LinearLayout) findViewById(R.id.logo_wraper);
		mSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		mProgressBar = (ImageView) findViewById(R.id.dotprogressBar);
		mProgressBar.setBackgroundResource(R.drawable.loading_animation);
		// The cast requires the background set just above to be an AnimationDrawable; otherwise a
		// ClassCastException is thrown here.
		dotAnimation = (AnimationDrawable) mProgressBar.getBackground();
		dotAnimation.setVisible(true, true);
		runOnUiThread(mRunAnimation);
		mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		mBackgroundImageView = (ImageView) findViewById(R.id.background_view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The logo height and the splash drawable are fetched again from resources, so values
		// resolved for the new configuration are applied to views kept across the change.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.fios_logo_height));
		if (mLogo != null)
			mLogo.setLayoutParams(layoutParams);
		Drawable background = getResources().getDrawable(R.drawable.splash_logo);
		if (mBackgroundImageView != null) {
			mBackgroundImageView.setImageDrawable(background);
		}
	}

	public void showFragment(Fragment fragment) {
		if (mFragmentManager == null && appStartActivity != null) {
			mFragmentManager = appStartActivity.get().getSupportFragmentManager();
		}

		if (mFragmentManager != null) {
			mFragment = mFragmentManager.findFragmentByTag(FRAGMENT_TAG);

			// Nothing happens for a null argument or for the instance already tagged as current.
			// Otherwise the switcher is moved to the container if needed and the fragment is
			// swapped in. commitAllowingStateLoss lets the commit go ahead even after the state
			// has been saved, at the price of that change possibly being missing on restore.
			if (fragment != null && mFragment != fragment) {
				mFragment = fragment;
				if (mSwitcher.getCurrentView().getId() != R.id.fragment_container) {
					mSwitcher.showNext();
				}
				FragmentTransaction transcation = mFragmentManager.beginTransaction();
				transcation.replace(R.id.fragment_container, fragment, FRAGMENT_TAG);
				transcation.commitAllowingStateLoss();
			}
		}
	}

	public void removeFragment() {
		if (mFragment != null) {
			// With two children, showNext toggles back to the other view. Only the mFragment
			// reference is cleared; no fragment transaction is made here.
			if (mSwitcher.getCurrentView().getId() == R.id.fragment_container) {
				mSwitcher.showNext();
			}
			mFragment = null;
		}
	}

	@Override
	protected void onStop() {
		// The cleanup runs only after permission was granted and the orchestrator exists;
		// otherwise only super.onStop runs.
		if (isPermissionGranted && mOrchestrator != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
			runOnUiThread(mStopAnimation);
			mOrchestrator.setAppInBackground(true);
			mOrchestrator.onStop();
			wasInBackground = true;
			Command command = mOrchestrator.getLastCommand();
			if (command != null) {
				// Stops the JSON and XML download tasks registered under the last command's name,
				// so their results are not delivered while the activity is stopped; the
				// orchestrator's resume in onResume takes over afterwards.
				DownloadJsonTask.stopTaskByCommandName(command.getCommandName());
				DownloadXmlTask.stopTaskByCommandName(command.getCommandName());
			}

			// Dialog 1 is dismissed on stop unless the upload-log dialog is showing.
			if (FiOSDialogFragment.isAlertDialogVisible(1)
					&& !SendErrorEmail.isUploadLogDialogShowing) {
				FiOSDialogFragment.dismissAlertDialog(1);
			}
		}
		super.onStop();
	}

	@Override
	public void cleanUpResources() {
		// Drops view and orchestrator references; showFragment can still fetch a fragment manager
		// again through the static weak reference.
		mFragmentManager = null;
		mFragment = null;
		mSwitcher = null;
		mLogo = null;
		mOrchestrator = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 9001 finishes the activity, yet the result is still passed to the
			// orchestrator. Any exception is logged and not rethrown.
			if (requestCode == 9001) {
				finish();
			}

			if (mOrchestrator != null) {
				mOrchestrator.onActivityResult(requestCode, resultCode, data);
			}

		} catch (Exception e) {
			MsvLog.e(TAG, "Caught an exception in onActivityResult: " + e);
		}
	}

	@Override
	public void onBackPressed() {
		// The back press goes to the current BaseFragment first. Only when there is none, or it
		// returns false, is remember-me cleared, user preference data wiped and the activity
		// finished.
		if (!(mFragment instanceof BaseFragment) || !((BaseFragment) mFragment).onBackPressed()) {
			FiosTVApplication.getInstance().getPrefManager().setRememberMe(false);
			UserPrefManager.getInstance().clearUserPreferenceData();
			super.onBackPressed();
			finish();
		}
	}

	public static void initializeFabric() {
		// The isInitialized guard makes repeated calls from onResume and onPermissionGranted set
		// up Crashlytics only once per process.
		if (!Fabric.isInitialized()) {
			Fabric.with(FiosTVApplication.getAppInstance(), new Crashlytics()); // Initialize
																				// Crashlytics
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Voice search and the callback manager are torn down only if start-up never launched the
		// home activity; once it has launched, they are left alone.
		if (isPermissionGranted && !FiosTVApplication.getInstance().isHomeActivityLaunched()) {

			VoiceSearchManager.getInstance().disconnect();
			Free_Bee_CallbackManager.cleanFree_BeeCallbackManager_v2();
		}
	}

	@Override
	public void onPermissionGranted() {
		// Without either condition, the method returns with isPermissionGranted still false, so
		// start-up does not proceed and the later cleanup hooks stay inert.
		if (AppUtils.isAmazonBuild(this) || CommonUtils.checkPlayServices(this)) {
			// Continue only on Amazon builds or when Google Play Services
			// are available
			isPermissionGranted = true;
			VMSDownloadUtils.isAppRunning = true;
			NBCUVODUtils.initializeGoogleAdId();

			boolean isTerminated = getIntent().getBooleanExtra("isTerminated", false);

			Blackboard.getInstance().setAppInBackground(false);

			// Finishing the App
			if (isTerminated) {

				if (mOrchestrator != null && !mOrchestrator.isSilentLogin()) {
					mOrchestrator.logout();
				}
				finish();
			} else {

				// Start the log capture to capture initial log from the app
				// launch
				MsvLog.startLoggingToFile();
				if (IS_CRASHLYTICS_ENABLED) {

					try {
						// Setup Crashlytics
						String DATE_FORMAT = "yyyyMMddHHmmss";
						// The same timestamp goes both to the Crashlytics key and to the
						// "INIT_TIME" preference, so the two match. Any failure here is logged and
						// start-up continues.
						String time = FileUploadUtil.getCurrentTime(DATE_FORMAT);

						initializeFabric(); // Initialize Crashlytics

						Context context = FiosTVApplication.getAppContext();
						Crashlytics.setString("INIT_TIME", time);
						Crashlytics.setString(DEVICE_ID, DeviceIdentity.getEncryptedDeviceUniqueID());
						Crashlytics.setString(DEVICE_PROCESSOR_TYPE, System.getProperty("os.arch"));
						Crashlytics.setString(DEVICE_ON_WIFI, "" + NetworkUtils.isConnectedWifi(context));
						Crashlytics.setString(DEVICE_ON_MOBILE_DATA, "" + NetworkUtils.isConnectedMobile(context));
						Crashlytics.setString(DEVICE_ON_FAST_NETWORK, "" + NetworkUtils.isConnectedFast(context));
						Crashlytics.setString(DEVICE_MOBILE_NETWORK_TYPE, "" + NetworkUtils.getNetworkType(context));
						FiosPrefManager.getPreferenceManager(this).setPrefString("INIT_TIME", time);
					} catch (Exception ex) {
						MsvLog.e("CRASHLYTICS", "Error Initializing Crashlytics: " + ex);
					}
				}

				// The context is set before the config stream is overridden below.
				Config.setContext(getApplicationContext());

				// Non-market builds use the development tracking configuration
				if (!Boolean.valueOf(getResources().getString(R.string.isMarketBuild))) {

					try {
						InputStream appConfig = getAssets().open("ADBMobileConfig_dev.json");
						Config.overrideConfigStream(appConfig);
					} catch (IOException e) {
						MsvLog.e(TAG, "Caught an exception in overriding ADBMobileConfig JSON file" + e);
					}
				}

				hideActionBar();

				mPrefs = getSharedPreferences("fiostv.pref", MODE_PRIVATE);

				appStartActivity = new WeakReference<>(this);
				// On upgrade, the install flag and welcome-alert flag are reset and committed
				// synchronously before setIfNewInStall runs. Otherwise the stored
				// "installhandling" value is handed to the application.
				if (AppUtils.isAppUpgraded(this)) {
					FiosTVApplication.setAppUpgraded(0);
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putInt("installhandling", 0);
					editor.putBoolean("UpdateWelcomeAlertShown", false);
					editor.commit();
					FiosPrefManager.getPreferenceManager(this);
					setIfNewInStall();

					// if upgrade and Eula Accepted previously reset
					// successfulLoginAttempts and rate it now state.
					boolean isEulaAccepted = mPrefs.getBoolean("eulaAccepted", false);
					if (isEulaAccepted) {
						int successfulLoginCount = getSuccessfulLoginAttempts();
						// The counter is reset only when it is above zero; the My Fios login
						// counter is reset whenever the EULA was accepted.
						if (successfulLoginCount > 0) {
							// reset successfulLoginAttempts
							SharedPreferences.Editor mEditor = m_prefs.edit();
							mEditor.putInt("successful_login_count",
									Constants.SUCCESSFUL_LOGIN_COUNT_DEFAULT_COUNT_EULA_ACCEPTED);
							mEditor.commit();
							MsvLog.i(TAG, "Number of successful login counter set to zero");
							CommonUtils.setAppRateState(false);
						}
						CommonUtils.resetLoginCounterForMyFios();
					}

				} else {
					FiosTVApplication.setAppUpgraded(mPrefs.getInt("installhandling", 0));
				}
				mFragmentManager = appStartActivity.get().getSupportFragmentManager();
				initialiseComponents();
				SharedPreferences.Editor prefEditor = mPrefs.edit();
				// Marks start-up as in progress and stores the current device ID.
				prefEditor.putBoolean("is_startup_completed", false);
				prefEditor.putString("fm_device_id_pref", DeviceIdentity.getDeviceUniqueID());
				prefEditor.commit();

				// Created after initialiseComponents and mFragmentManager are set, because
				// showFragment and the lifecycle hooks rely on those views and the manager.
				mOrchestrator = new StartUpOrchestrator(this);
				if (isFromLogout()) {
					mOrchestrator.startWith(StartUpOrchestrator.StartEvent.E_SSO_LOGIN);
				} else {
					mOrchestrator.start();
				}

				RemoteControlBlackBoard.getInstance().setDeviceId(DeviceIdentity.getDeviceUniqueID());
				MsvLog.d(TAG, "Permission Granted");
				MsvLog.prodLogging(TAG, "Permission Granted");
				// onStart and onResume may already have run while mOrchestrator was null and done
				// nothing. Calling them here applies their orchestrator steps, progress indicator
				// and animation now.
				onStart();
				onResume();

				CommonUtils.initFreebeeSDK();

			}

		}
	}

	@Override
	public void onPermissionDenied() {
		MsvLog.d(TAG, "Permission Denied, exiting app");
		MsvLog.prodLogging(TAG, "Permission Denied, exiting app");
		// Finishing is followed by killing the process, so no other component keeps running after
		// a denial.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mPermissionsManager != null) {
			// Handles the permission results.
			mPermissionsManager.handleRequestPermissionCallback(requestCode, permissions, grantResults);
		}
	}

	/**
	 * With a null handler, results arrive on an arbitrary thread. Code 101 finishes this activity
	 * and any other code is ignored.
	 */
	private ResultReceiver resultReceiverfortwoappPopUp = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (101 == resultCode) {
				AppStartActivity.this.finish();
			}
		}
	};

}
