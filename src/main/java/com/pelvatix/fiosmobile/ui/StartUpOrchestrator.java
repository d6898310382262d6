/*
 * Drives app startup as a chain of steps, one StartEvent at a time. handleEvent runs each step by
 * starting a command, showing a fragment or calling a helper. The results come back through
 * onCommandSuccess, onCommandError and the Hydra auth callbacks, which choose the next event. The
 * usual path is master config, then EULA, outage, login, Hydra activation, provisioning and
 * promotions, VMS platform info, upgrade check, main menu, and finally HomeActivity. mLastEvent
 * records the step in progress so that resume() can replay it after the network returns or the app
 * comes back to the foreground. mErrorCode holds the code shown by the error dialogs. The
 * "fiostv.pref" preferences hold the login and counter state.
 */
package com.pelvatix.fiosmobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetAppUpgradeCommand;
import com.pelvatix.fiosmobile.command.impl.GetFavoriteCommand;
import com.pelvatix.fiosmobile.command.impl.GetMainMenuListCmd;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.command.impl.GetProvisionEarlyAccessCmd;
import com.pelvatix.fiosmobile.command.impl.GetServerErrorCodeCmd;
import com.pelvatix.fiosmobile.command.impl.GetUserPromotionsCmd;
import com.pelvatix.fiosmobile.command.impl.GetVMSPlatformInfoCommand;
import com.pelvatix.fiosmobile.command.impl.LoginCmd;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.masterconfig.GetMasterConfigCmd;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.data.OverrideConfigValue;
import com.pelvatix.fiosmobile.mm.msv.data.OverrideConfigValueParent;
import com.pelvatix.fiosmobile.outage.OutageCommand;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.sso.PasswdEncrypter;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.DownloadedDataActivity;
import com.pelvatix.fiosmobile.ui.activity.EulaFragment;
import com.pelvatix.fiosmobile.ui.activity.GuideOverlayHelpActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.UpdateFragment;
import com.pelvatix.fiosmobile.ui.fragment.LoginFragment;
import com.pelvatix.fiosmobile.ui.fragment.SSOLoginFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DeviceUuidFactory;
import com.pelvatix.fiosmobile.utils.common.EulaUtils;
import com.pelvatix.fiosmobile.utils.common.GetWANIpAsyncTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthManager;
import com.pelvatix.fiosmobile.utils.ui.PerformSignoutTask;
import com.pelvatix.fiosmobile.utils.ui.SendErrorEmail;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.ssostore.SsoSharedAccount;
import com.pelvatix.ssostore.SsoStoreException;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for the commands it starts, for Hydra authentication and for
 * VMS notifications, so every outcome is routed back into this class.
 */
public class StartUpOrchestrator implements CommandListener,
		HydraAuthListsner, VmsNotificationListener {
	private static final String TAG = StartUpOrchestrator.class
			.getSimpleName();

	/**
	 * Declaration order matters. messageResultReceiver compares ordinals with E_SSO_LOGIN to
	 * choose between logging out and finishing the activity. For example, E_COMPLETE has ordinal
	 * 1, which is below E_SSO_LOGIN's 7, so a dismissal while E_COMPLETE is recorded finishes the
	 * activity. Inserting a constant before E_SSO_LOGIN moves that boundary. E_PROVISIONING_INFO
	 * has no case in handleEvent, so it falls through to default.
	 */
	public enum StartEvent {
		E_BEGIN, E_COMPLETE, E_STARTUP_CONFIG, E_END_USER_MSG, E_WAN_IP, E_SET_EULA,E_OUTAGE,
		E_SSO_LOGIN, E_HYDRA_ACTIVATION,E_PROVISIONEARLYACCESS,E_GETUSERPROMOTIONS, E_LIVE_TV_IP, E_APP_UPGRADE, E_FAVORITE,E_TLV, E_MAIN_MENU, E_VMS_PALTFORM_INFO,
		E_PROVISIONING_INFO
	}

	/**
	 * Works together with mOfflineModeAlertDialogShown to keep a second offline dialog from being
	 * stacked. Every path that dismisses the dialog resets the flag and nulls this field.
	 */
	private Dialog mOfflineModeAlertDialog;

	private SharedPreferences mPrefs;

	private SSOLogin mSSOLogin;
	private String mErrorCode;
	/**
	 * handleEvent overwrites this on every call, including nested ones. After a chain such as
	 * E_BEGIN → E_STARTUP_CONFIG, it holds the last event requested, and resume() replays that
	 * event.
	 */
	private StartEvent mLastEvent = StartEvent.E_BEGIN;
	private Activity mActivity;
	/**
	 * Only some steps store their command here: server error code, provisioning, promotions,
	 * upgrade, favorites and main menu. The master config and login commands are locals, so
	 * getLastCommand returns whichever of the stored ones ran last.
	 */
	private Command mCommand;
	/**
	 * While true, handleEvent records the event in mLastEvent but does nothing else, which leaves
	 * the step for a later resume().
	 */
	private boolean isAppInBackground;
	private EulaFragment mEulaFragment;
	private Fragment mLoginFragment;
	private Context appContext;
	/**
	 * Set when Hydra auth returns status 26. While it is true, E_HYDRA_ACTIVATION shows the LFA
	 * dialog instead of authenticating again. resetLFAFlag clears it.
	 */
	private boolean isLFA = false;
	/**
	 * Counts VMS platform info replies, successes and errors alike, against mStbList.size().
	 * getVMSPlatformInformation resets it to 0 before sending. Because it is static, every
	 * instance shares it.
	 */
	private static int respCounter = 0;
	private boolean mOfflineModeAlertDialogShown = false;
	private SharedPreferences.Editor editor;
	/**
	 * Holds the active set-top boxes captured when the platform info requests are sent.
	 * getProvisioningInfo waits for one reply per entry.
	 */
	List<SettopBox> mStbList;
	boolean isIptvUpgradeAllow = true;

	/**
	 * Construction has side effects. It generates a random UUID, initializes the DRM manager,
	 * cleans up the live TV manager and registers the connectivity receiver. That receiver stays
	 * registered until stop(), the offline-library button, mReceiver's OK result, cancelListener
	 * or a pre-login dialog dismissal unregisters it.
	 */
	public StartUpOrchestrator(Activity activity) {
		DeviceUuidFactory.generateRandomUUID();
		MsvLog.prodLogging(TAG,
				"=============================== StartUpOrchestrator Start ================================");
		mActivity = activity;
		appContext = FiosTVApplication.getAppContext();
		// getSuccessfulLoginAttempts later reassigns this field to the same file opened through
		// the application context.
		mPrefs = mActivity.getSharedPreferences("fiostv.pref",
				Context.MODE_PRIVATE);
		mSSOLogin = SSOLogin.getInstance(FiosTVApplication.getActivityContext());
		SMDRMManager.getSMDRMManagerInstance(appContext);		
		LiveTVHydraManager.getInstance(activity.getApplicationContext()).cleanup();
		registerNetworkReceiver();
	}

	public void start() {
		
		startWith(StartEvent.E_BEGIN);
	}

	
	/*
	 * continues the startup flow from the given event
	 */
	public void startWith(StartEvent event) {
		mLastEvent = event;
		resume();
	}

	/**
	 * Each call registers the logout receiver, and onStop is its matching unregister, so callers
	 * are expected to alternate resume() and onStop(). The recorded step then runs again through
	 * handleEvent.
	 */
	public void resume() {

		IntentFilter logoutFilter = new IntentFilter("fios_logout_broadcast");
		mActivity.registerReceiver(mLogoutBroadcastReceiver, logoutFilter);
		handleEvent(mLastEvent);
	}

	/**
	 * The final step. It detaches the remote-control listener and the connectivity receiver, then
	 * opens HomeActivity with mExitReceiver so that the home screen can report back when it exits,
	 * and finishes this activity.
	 */
	private void stop() {
		MsvLog.prodLogging(TAG,
				"=============================== StartUpOrchestrator Stop ================================");
		
		FiosTVApplication.getInstance().getRemoteControllerUtil().removeMiraListener();
		unregisterNetworkReceiver();
		Intent intent = new Intent(mActivity, HomeActivity.class);

		intent.putExtra("exit_receiver", mExitReceiver);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	
	/*
	 * Handles a single step of the startup flow
	 */
	private void handleEvent(StartEvent event, String... args) {
		try {
			MsvLog.d(TAG, "Request for event : " + event);
			MsvLog.prodLogging(TAG, "Request for event:" + event);
			mLastEvent = event;
			if (!isAppInBackground) {
		// For example, offline with sso_remember_id true and logged in shows the offline dialog.
		// Offline without a remembered login lets the step run, and its command reports the
		// failure through onCommandError.
		if (!CommonUtils.isConnectedToInternet() && isSilentLogin() && FiosTVApplication.isLoggedIn(appContext)) {
			showOfflineMessageDialog();
		} else {
			switch (event) {
			case E_BEGIN:
				handleEvent(StartEvent.E_STARTUP_CONFIG);
				break;

			// The command is not kept in mCommand. Its success triggers E_END_USER_MSG, E_WAN_IP
			// and the EULA check, in that order.
			case E_STARTUP_CONFIG:
				Command command = new GetMasterConfigCmd(this,
						mActivity);
				command.execute();
				break;
			case E_END_USER_MSG:
				mCommand = new GetServerErrorCodeCmd(this);
				mCommand.execute();
				break;
			case E_WAN_IP:
				// The task is built without a reference to this orchestrator, so the flow moves on
				// without waiting for the WAN IP.
				GetWANIpAsyncTask wanTask = new GetWANIpAsyncTask();
				wanTask.execute("");
				break;
			case E_SET_EULA:
				// The same EULA fragment is reused on repeat visits. Acceptance comes back through
				// handleEULAAccept.
				if (mEulaFragment == null)
					mEulaFragment = new EulaFragment(this);
				loadFragment(mEulaFragment);
				break;
			case E_OUTAGE:
				handleEventOutage();
				break;
			case E_SSO_LOGIN:
				// On an upgraded Amazon build without common SSO, remove the shared account.
				if (FiosTVApplication.checkAppUpgrade()) {
					if (AppUtils.isAmazonBuild(appContext) && !FiosTVApplication.getCommonSSOFlag()) {
						try {
							SsoSharedAccount.removeAccount(appContext);
						} catch (SsoStoreException ssoSE) {
							MsvLog.v(TAG, "Exception while removing account :" + ssoSE.getMessage() );
						} catch (SecurityException securexe){
							MsvLog.v(TAG, "Exception while removing account :" + securexe.getMessage() );
						} catch (Exception exception){
							MsvLog.v(TAG, "Exception while removing account :" + exception.getMessage() );
						}
					}
				}
				// Both upgraded and regular installs end up in handleSsoLogin; only the account
				// cleanup before it differs.
				handleSsoLogin();
				break;
			case E_HYDRA_ACTIVATION:
				handleEventHydraActivation();
				break;
			case E_PROVISIONEARLYACCESS:
				mCommand = new GetProvisionEarlyAccessCmd(this);
				mCommand.execute();
				break;
			 case E_GETUSERPROMOTIONS:
				mCommand = new GetUserPromotionsCmd(this);
				mCommand.execute();
				break;
			case E_LIVE_TV_IP:
				handleEventLiveTvIp();
				break;
			case E_APP_UPGRADE:

				mCommand = new GetAppUpgradeCommand(this, mActivity);
				mCommand.execute();

				break;
			case E_FAVORITE:
				mCommand = new GetFavoriteCommand(mActivity, this);
				mCommand.execute();
				break;
			case E_TLV:
				// Fetches channels with no callback into this class. It is requested alongside the
				// other post-authentication steps rather than chained after them.
				TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
				tvlChannelManager.getTVLChannelsFromAPI();
				break;
			case E_MAIN_MENU:
				mCommand = new GetMainMenuListCmd(this);
				mCommand.execute();
				break;

			case E_COMPLETE:
				handleEventComplete();
				break;
			case E_VMS_PALTFORM_INFO:
				getVMSPlatformInformation();
				break;
			// Reached by E_PROVISIONING_INFO, which has no handler.
			default:
				break;
			}
		}
			}

	} catch (Exception e) {
		// mErrorCode may still hold an earlier failure's code, or null if none has been set.
		showError("Error", e.getMessage(), mErrorCode);
		MsvLog.d(TAG, e.getMessage());
		MsvLog.prodLogging(TAG, e.getMessage());
	}

	}

    /**
     * When outages are enabled, this object is set as the outage listener. However,
     * onCommandSuccess has no OutageCommand branch and onCommandError skips it, so login is
     * started by handleEulaCheck or handleEULAAccept instead. When outages are disabled, this
     * method itself moves on to E_SSO_LOGIN, so login is requested once in either case.
     */
    private void handleEventOutage() {
        MsvLog.prodLogging(TAG, "inside handleEventOutage");
        if (OutageManager.getInstance().isEnable()) {
            OutageManager.getInstance().setCommandListener(this);
            OutageManager.getInstance().requestOutageInfo();
        } else {
            handleEvent(StartEvent.E_SSO_LOGIN);
        }
    }

    /**
     * The shared-account path is taken only when common SSO is on, the SSO setting is enabled and
     * the app did not arrive here from an SSO logout. Every other case goes straight to
     * performSSOLogin(false).
     */
    private void handleSsoLogin() {
        MsvLog.prodLogging(TAG, "================= Login Starts ============");
        if ((FiosTVApplication.getCommonSSOFlag())
                && FiosTVApplication.getInstance().getPrefManager().getSSOSettingStatus()  && !CommonUtils.isFromLogoutSSO()) {
            processLocalAndSharedSSOCreds();
        } else {
            performSSOLogin(false);
        }
        MsvLog.prodLogging(TAG, "================= Login Stop ============");
    }

    /**
     * The outcome of authenticate arrives in onHydraAuthSuccess, onHydraAuthFailure or
     * onHydraError.
     */
    private void handleEventHydraActivation() {
        MsvLog.d(TAG, "LFA:: Hydra Activation LFA flag : " + isLFA);
        MsvLog.prodLogging(TAG, "Inside handleEventHydraActivation LFA:: Hydra Activation LFA flag : " + isLFA);
            if (isLFA) {
                showLFADialog();

            } else {
				HydraAuthManager authManager = new HydraAuthManager(mActivity,this);
				authManager.setIsFromLogin(true);
				authManager.authenticate(true);

            }
    }

    /**
     * Moves on to E_APP_UPGRADE first. After that, the modular channel fetch starts only when MOD
     * TV is enabled and a Hydra activation exists, with isFetching cleared before the call.
     */
    private void handleEventLiveTvIp() {
        MsvLog.prodLogging(TAG, "inside handleEventLiveTvIp");
        handleEvent(StartEvent.E_APP_UPGRADE);
        if (InstantActivationUtil.isMODTVEnabled(appContext) && Blackboard.getInstance().getHydraActivation()!=null) {
            InstantActivationManager.getInstance().isFetching = false;
            InstantActivationManager.getInstance().fetchModularChannels();
        }
    }

    /**
     * commit() writes is_startup_completed synchronously, so the flag is on disk before stop()
     * leaves this activity.
     */
    private void handleEventComplete() {
        MsvLog.prodLogging(TAG, "inside handleEventComplete");
        editor = mPrefs.edit();
        editor.putBoolean("is_startup_completed", true);
        editor.commit();
        stop();
    }

		
	/**
	 * Returns 0 when the counter has never been written.
	 */
	private int getSuccessfulLoginAttempts() {
		mPrefs = mActivity.getApplicationContext()
				.getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);
		return mPrefs.getInt(
				"successful_login_count",
				0);
	}
	
	/**
	 * Re-reads the stored count and writes count + 1. The logs re-read after commit(), so they
	 * show the new value; for example, a stored 2 becomes 3.
	 */
	private void incrementSuccessfulLoginCounter() {
		editor = mPrefs.edit();
		editor.putInt("successful_login_count",
				getSuccessfulLoginAttempts() + 1);
		editor.commit();
		MsvLog.i(TAG,
				"LOGIN:: Number of successful login INCREMENTED (+) by 1 newCount is : "
						+ getSuccessfulLoginAttempts());
		MsvLog.prodLogging(TAG,
				"LOGIN:: Number of successful login INCREMENTED (+) by 1 newCount is : "
						+ getSuccessfulLoginAttempts());
	}

	
	/**
	 * Does nothing unless the host is an AppStartActivity, so a step that only shows a fragment
	 * stalls under any other activity.
	 */
	private void loadFragment(Fragment fragment) {
		if (mActivity != null && mActivity instanceof AppStartActivity) {
			((AppStartActivity) mActivity).showFragment(fragment);
		}
	}

	
	private void removeFragment() {
		if (mActivity != null && mActivity instanceof AppStartActivity) {
			((AppStartActivity) mActivity).removeFragment();
		}
	}

	
	/**
	 * Being offline is checked before routing, so a success that arrives offline shows the offline
	 * dialog and drops the continuation. The network receiver's resume() later replays mLastEvent.
	 */
	@Override
	public void onCommandSuccess(Command command) {
		MsvLog.v(TAG,
				"onCommandSuccess with command : "
						+ command.getClass().getSimpleName());
		MsvLog.prodLogging(TAG,"onCommandSuccess with command : "
                        + command.getClass().getSimpleName());
		if (!CommonUtils.isConnectedToInternet()) {
			showOfflineMessageDialog();
		} else if (command instanceof GetMasterConfigCmd) {
			handleEvent(StartEvent.E_END_USER_MSG);
			// The WAN IP task does not block, so the EULA check follows at once. mLastEvent ends
			// at whatever event handleEulaCheck requests.
			handleEvent(StartEvent.E_WAN_IP);
			handleEulaCheck();
		} else if (command instanceof LoginCmd) {
			// The device unique ID becomes the VMS client ID only if none is set yet, so an
			// existing ID is kept across logins.
			if(VmsBlackboard.getInstance().getClientId()==null) {
				String deviceClientId = DeviceIdentity.getDeviceUniqueID();
				VmsBlackboard.getInstance().setClientId(deviceClientId);
			}

			// The login fragment, if one is shown, is removed before Hydra activation starts.
			removeFragment();
			handleEvent(StartEvent.E_HYDRA_ACTIVATION);
		} else if (command instanceof GetProvisionEarlyAccessCmd) {
			handleEvent(StartEvent.E_GETUSERPROMOTIONS);
			handleEvent(StartEvent.E_LIVE_TV_IP);

		} else if (command instanceof GetAppUpgradeCommand) {
				// Favorites are requested only when a set-top box is present. handleAppUpdate then
				// picks the main menu, the update fragment, sign-out or the welcome check.
				if (CommonUtils.checkForSTB())
				handleEvent(StartEvent.E_FAVORITE);
			handleAppUpdate(command);
			if(AppStartActivity.IS_CRASHLYTICS_ENABLED){
				try {
					AppStartActivity.initializeFabric();
					Crashlytics.setString("USER_TYPE", HydraAuthManagerUtils.userEAType());
				} catch (Exception e) {
					MsvLog.e("CRASHLYTICS","Error initializing Fabric: "+e.getMessage());
				}
			}
		} else if (command instanceof GetFavoriteCommand){
			// nothing to do for favorites
		} else if (command instanceof GetMainMenuListCmd) {
			// Reaching the main menu list is the last server step before E_COMPLETE.
			handleEvent(StartEvent.E_COMPLETE);
		} else if(command instanceof GetVMSPlatformInfoCommand) {
			// Every platform info reply reaches getProvisioningInfo below. SDK setup is
			// additionally started for quantum users while the SDK is still closed.
			if (VMSUtils.isQuantumFlowEnabledFromBootstrap()) {
				// set up SDK only if it is quantum user and was not set up already
				if (VmsBlackboard.getInstance().isAppAPR3() && VmsMobilityController.getInstance().isSdkClosed()) {
					VmsMobilityController.getInstance().addListener(StartUpOrchestrator.this);
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The SDK calls run on a new thread, so a Looper is prepared there if
							// it lacks one; any Handler created on that thread needs it.
							if (Looper.myLooper() == null)
								Looper.prepare();
							VmsMobilityController.getInstance().initVmsMobilitySDK(true);
							VmsMobilityController.getInstance().getInHomeStatus();
							if (HydraAuthManagerUtils.isDeviceInHome() == false) {
								VmsMobilityController.getInstance().startXMPPSessionInOOH();
							}
						}
					});
					thread.start();
				}
			}
			getProvisioningInfo();
		}
	}

	/**
	 * get vms service platform info
	 */
	private void getVMSPlatformInformation() {
		// Each DVR box is asked for its platform release; getProvisioningInfo goes on once all
		// have answered.
		mStbList = CommonUtils.getAciveSettopBoxList();
		// For example, with three active boxes three commands are sent, and E_LIVE_TV_IP follows
		// the third reply. With quantum flow off or no boxes, the flow skips straight to
		// E_LIVE_TV_IP.
		respCounter = 0;
		if (!VMSUtils.isQuantumFlowEnabledFromBootstrap() || mStbList.isEmpty()) {
			handleEvent(StartEvent.E_LIVE_TV_IP);
			return;
		}
		// Iterates over a copy, so changes to mStbList during the loop cannot disturb the
		// iteration.
		for (SettopBox box : new ArrayList<SettopBox>(mStbList)) {
			new GetVMSPlatformInfoCommand(this, box).execute();
		}
	}

	/**
	 * Counts one reply, success or error. Only exact equality continues, so E_LIVE_TV_IP fires
	 * once: with two boxes, the first reply makes 1 and nothing happens, and the second makes 2
	 * and the flow continues. A null mStbList never continues.
	 */
	private void getProvisioningInfo() {
		respCounter++;
		if (mStbList != null && respCounter == mStbList.size()) {
			handleEvent(StartEvent.E_LIVE_TV_IP);
		}
	}

	private void checkPrimaryIdAvailable() {

		/**
		 * Get MSV user profile data
		 */
		Command getMsvProfileCommand = new GetMsvProfileCmd(null);
		// Built with a null listener, so its result is not routed back into this flow.
		getMsvProfileCommand.execute();
	}

	
	/**
	 * Overrides the existing bootstrap config values for the given keys
	 * in Shared Preferences
	 * 
	 * @param configValueParent
	 */
	private void overrideConfigValues(
			OverrideConfigValueParent configValueParent) {
		// Null input or an empty list is a no-op. Null entries are skipped, and all values are
		// written with one commit.
		if (configValueParent != null
				&& configValueParent.getConfigElementList() != null
				&& !configValueParent.getConfigElementList().isEmpty()) {
			SharedPreferences bootStrapPrefs = MasterConfigUtils
					.getBootStrapPrefsFile(FiosTVApplication.getAppContext());
			SharedPreferences.Editor editor = bootStrapPrefs.edit();
			for (OverrideConfigValue overrideConfigValue : configValueParent
					.getConfigElementList()) {
				if (overrideConfigValue != null) {
					editor.putString(overrideConfigValue.getKey(),
							overrideConfigValue.getValue());
				}
			}
			editor.commit();
		}
	}

	/**
	 * Follows the same path as the no-EULA branch of handleEulaCheck, so login is reached once
	 * whether or not outages are enabled.
	 */
	public void handleEULAAccept() {
		handleEvent(StartEvent.E_OUTAGE);
		if (OutageManager.getInstance().isEnable())
			handleEvent(StartEvent.E_SSO_LOGIN);
	}

	/**
	 * When outages are enabled, E_OUTAGE only requests outage info, so E_SSO_LOGIN is called here
	 * as well. When they are disabled, E_OUTAGE itself moves on to login, and the second call is
	 * skipped.
	 */
	private void handleEulaCheck() {
		if (EulaUtils.isEulaToBeShown())
			handleEvent(StartEvent.E_SET_EULA);
		else {
            handleEvent(StartEvent.E_OUTAGE);
			if (OutageManager.getInstance().isEnable())
				handleEvent(StartEvent.E_SSO_LOGIN);
		}
	}

	/**
	 * Returns false until a login has been saved with remember-me.
	 */
	public boolean isSilentLogin() {
		boolean remember = mPrefs.getBoolean(
				"sso_remember_id", false);
		return remember;
	}

	/**
	 * The cipher is keyed on the device ID, or on an empty string when none exists. Encrypted
	 * values go to saveCredentials, and the plain values are passed to the saveAID helpers.
	 */
	private void sharedSSOOverride(String txtUsername, String txtPassword,
			boolean rememberID) {
		String deviceId = FiosTVApplication.GetMsvAppData().getDeviceID();
		if(deviceId==null)
			deviceId = "";
		PasswdEncrypter encrypter = new PasswdEncrypter(deviceId);
		String encryptedUsername = encrypter.encrypt(txtUsername);
		String encryptedPassword = encrypter.encrypt(txtPassword);

		saveCredentials(encryptedUsername, encryptedPassword, rememberID);
		CommonUtils.saveAIDEncryptedUsername(txtUsername);
		CommonUtils.saveAIDEncryptedPassword(txtPassword);
		FiosTVApplication.getInstance().getPrefManager().setRememberMe(rememberID);
	}
	/**
	 * The user ID is written only when remembering, so an earlier stored ID survives otherwise.
	 * The password is always written, and isLoggedOut is the inverse of rememberMe. Failures are
	 * logged and swallowed.
	 */
	private void saveCredentials(String encodedUserId, String encodedPwd,
			boolean rememberMe) {
		try {
			editor = mPrefs.edit();
			editor.putInt("prov_method", 1);
			if (rememberMe)	editor.putString("sso_userid", encodedUserId);
			editor.putString("sso_password", encodedPwd);
			editor.putBoolean("sso_remember_id", rememberMe);
			editor.putBoolean("isLoggedOut" ,!rememberMe);
			editor.commit();
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * With remember-me set, the login command runs silently. From common SSO, it first reads the
	 * decrypted stored credentials and is flagged as a different user. Otherwise it passes null
	 * credentials with isSameUser true. The session counters and dashboard data are reset after
	 * the command is started. Without remember-me, the login screen is shown.
	 */
	private void performSSOLogin(boolean isFromCommonSSO) {
		MsvLog.prodLogging(TAG, "inside performSSOLogin isFromCommonSSO : "+isFromCommonSSO);
		if (isSilentLogin()) {
			boolean isSameUser = true;
			String username = null;
			String password = null;
			if (isFromCommonSSO) {
				username = CommonUtils.getDecryptedUserName(FiosTVApplication.GetMsvAppData().getDeviceID());
				password = CommonUtils.getDecryptedPassword(FiosTVApplication.GetMsvAppData().getDeviceID());
				CommonUtils.setIsApplicationLoggedInOnce(false);
				isSameUser = false;
			} else {
				CommonUtils.setIsApplicationLoggedInOnce(true);
			}
			MsvLog.i("LOGIN:: ", "set Is Application Logged In Once true.... : "
							+ CommonUtils.getIsApplciationLoggedInOnce());
			removeFragment();
			Command cmd = new LoginCmd(mActivity, this,!isSameUser, username, password,
					true, true, isSameUser);
			cmd.execute();
			CommonUtils.setNewSession(true);
			CommonUtils.setLiveTvPlayInSingleSession(0);
			CommonUtils.setDVRRecordingInSingleSession(0);
			CommonUtils.clearDashboardCardsData();
		} else { // redirect to login screen
			if (mLoginFragment != null) {
				mLoginFragment = null;
			}
			// A fresh LoginFragment is built on every visit. Alert dialog 1 is dismissed first
			// unless the upload-log dialog is showing.
			mLoginFragment = new LoginFragment(this);
			MsvLog.d(TAG, "E_SSO_LOGIN:: service desk dialog showing="+SendErrorEmail.isUploadLogDialogShowing);
			if (FiOSDialogFragment.isAlertDialogVisible(1) && !SendErrorEmail.isUploadLogDialogShowing){
				FiOSDialogFragment.dismissAlertDialog(1);
			}
			loadFragment(mLoginFragment);
		}
	}

	/**
	 * Compares the shared account with the locally stored user. Shared credentials are ignored
	 * when the SSO setting is off, and the local name is ignored when it is not remembered. If
	 * both match, the shared user logs in silently. If they differ, a chooser fragment is shown.
	 * If only the shared user exists, either an SSO API error triggers a retry that keeps just its
	 * ID, or the chooser is shown.
	 */
	private void processLocalAndSharedSSOCreds() {
		MsvLog.prodLogging(TAG, "inside processLocalAndSharedSSOCreds");
		boolean rememberID = mPrefs.getBoolean(
				"sso_remember_id", false);
		boolean isSSOApiError = mPrefs.getBoolean(
				"is_sso_api_error", false);
		try {
			String txtUsername = SsoSharedAccount.getUserId(appContext);
			String txtPassword = SsoSharedAccount.getPassword(appContext);
			String storedUsername = CommonUtils
					.getDecryptedUserName(FiosTVApplication.GetMsvAppData()
							.getDeviceID());
			if (!FiosTVApplication.getInstance().getPrefManager().getSSOSettingStatus()) {
				txtUsername = null;
				txtPassword = null;
			}
			if (!rememberID) {
				storedUsername = null;
			}
			if (txtUsername != null && txtPassword != null&& txtUsername.length() > 0 && txtPassword.length() > 0){
				if (storedUsername != null
						&& storedUsername.equals(txtUsername)) {
					// INFO:shared and local user are same, login with that user
					rememberID = true;
					sharedSSOOverride(txtUsername, txtPassword, rememberID);
					performSSOLogin(false);
				} else if (storedUsername != null
						&& !storedUsername.equals(txtUsername)) {
					// INFO:shared and local user are different,first login
					// which user?
					Fragment fragment = new SSOLoginFragment();
					Bundle bundle = new Bundle();
					bundle.putString("sso_uname", txtUsername);
					bundle.putString("sso_pwd", txtPassword);
					bundle.putString(
							"local_uname",
							storedUsername);
					fragment.setArguments(bundle);
					removeFragment();
					loadFragment(fragment);
				} else {
					if (isSSOApiError) {
						// INFO:Perform SSO login again and keep only the shared user id
						performSSOLogin(false);
						rememberID = false;
						saveCredentials(txtUsername, "", rememberID);
						CommonUtils.saveAIDEncryptedUsername(txtUsername);
						CommonUtils.saveAIDEncryptedPassword("");
					} else {
						// By this point both earlier branches handled a non-null stored name, so
						// the chooser is given a null local name.
						if (storedUsername == null) {
							// INFO: local user is null, use shared and perform
							// local login
							Fragment fragment = new SSOLoginFragment();
							Bundle bundle = new Bundle();
							bundle.putString(
									"sso_uname",
									txtUsername);
							bundle.putString(
									"sso_pwd",
									txtPassword);
							bundle.putString(
									"local_uname",
									storedUsername);
							fragment.setArguments(bundle);
							removeFragment();
							loadFragment(fragment);
						}
					}
				}
			} else {
				// Example: with no shared account and no stored name, the credentials are cleared
				// and the login screen follows. With no shared account but a remembered stored
				// name, only performSSOLogin(false) runs, and the stored credentials are kept.
				if((txtUsername != null && txtPassword != null)||(storedUsername==null || storedUsername.isEmpty())){
					rememberID = false;
					UserPrefManager.getInstance().clearUserCredentials();
					saveCredentials("", "", rememberID);
					CommonUtils.saveAIDEncryptedUsername("");
					CommonUtils.saveAIDEncryptedPassword("");
					FiosTVApplication.getInstance().getPrefManager().setRememberMe(rememberID);
					performSSOLogin(false);					
				} else{
					performSSOLogin(false);
				}
			}
		} catch (SecurityException e) {
			rememberID = false;
			UserPrefManager.getInstance().clearUserCredentials();
			saveCredentials("", "", rememberID);
			CommonUtils.saveAIDEncryptedUsername("");
			CommonUtils.saveAIDEncryptedPassword("");
			FiosTVApplication.getInstance().getPrefManager().setRememberMe(rememberID);
			performSSOLogin(false);
		} catch (Exception e) {
			MsvLog.v(TAG, "error while get passwd " + e.getMessage());
			MsvLog.prodLogging(TAG, "error while get passwd " + e.getMessage());
			performSSOLogin(false);
		}
	}

	/**
	 * The credentials must be saved first, because performSSOLogin(true) reads them back from
	 * storage.
	 */
	public void processSSOLogin(String ssoUser, String ssoPwd) {
		sharedSSOOverride(ssoUser, ssoPwd, true);
		performSSOLogin(true);
	}

	public void processNormalLogin() {
		performSSOLogin(true);
	}

	/**
	 * A null bundle goes straight to the main menu. A missing app_update_code reads as 0 and falls
	 * to the welcome check. Codes 1001 and 1002 show UpdateFragment, which answers through
	 * mReceiver. Code 1003 stops the flow here, and 1006 starts a sign-out.
	 */
	private void handleAppUpdate(Command command) {
		Bundle data = ((GetAppUpgradeCommand) command).getData();
		if (data == null) {
			handleEvent(StartEvent.E_MAIN_MENU);
		} else {
			int code = data.getInt("app_update_code");
			switch (code) {
			case 1001:
			case 1002:
				data.putParcelable("resultReceiver", mReceiver);
				loadFragment(new UpdateFragment(this, data));
				break;

			case 1003:
				break;

			case 1006:
				new PerformSignoutTask(true,
						mActivity, true, true).execute();
				break;

			default:
				checkAndShowWelcomeScreen();
				break;
			}

		}
	}

	
	/**
	 * Ignored when the activity is finishing. The title and code come from FiosError or
	 * FiOSServiceException, and the message from CommonUtils. The error branches mostly mirror the
	 * success routing, so optional steps fail forward.
	 */
	@Override
	public void onCommandError(Command command, Exception e) {
		MsvLog.v(TAG,
				"onCommandError with command : "
						+ command.getClass().getSimpleName());
		if (!mActivity.isFinishing()) {
			String errorMessage = null;
			String exceptionTitle = null;

			errorMessage = CommonUtils.getErrorMessage(appContext, e);
			
			if (e instanceof FiosError) {
				FiosError fiosError = (FiosError) e;
				exceptionTitle = fiosError.getErrorTitle();
				mErrorCode = fiosError.getErrorCode();
			}
			if (e instanceof FiOSServiceException) {
				FiOSServiceException fiosError = (FiOSServiceException) e;

				exceptionTitle = mActivity
						.getResources().getString(R.string.error_string);
				mErrorCode = CommonUtils
						.getHttpAppendedCode(fiosError.getErrorCode());
			}

            if (!CommonUtils.isConnectedToInternet()) {
                showOfflineMessageDialog();
            } else {
                // Outage errors are dropped, because login is already requested by the caller of
                // E_OUTAGE.
                if (!(command instanceof OutageCommand)) {
                    if ( command instanceof GetAppUpgradeCommand) {
                        if (CommonUtils.checkForSTB())
                            handleEvent(StartEvent.E_FAVORITE);
                        handleAppUpdate(command);
                    } else if (command instanceof GetProvisionEarlyAccessCmd) {
                        handleEvent(StartEvent.E_GETUSERPROMOTIONS);
                        handleEvent(StartEvent.E_LIVE_TV_IP);

                    } else if (command instanceof LoginCmd) {
                        // A failed login signs out instead of showing a dialog here.
                        logout();
                    } else if (command instanceof GetFavoriteCommand){
                        // favorite errors are ignored
                    } else if (command instanceof GetVMSPlatformInfoCommand) {
                        // A failed box still counts as a reply, so one error cannot stall the flow
                        // before E_LIVE_TV_IP.
                        getProvisioningInfo();
                    } else if (command instanceof GetAppUpgradeCommand) {
                        handleEvent(StartEvent.E_MAIN_MENU);
                        if (AppStartActivity.IS_CRASHLYTICS_ENABLED) {
                            try {
                                AppStartActivity.initializeFabric();
                                Crashlytics.setString("USER_TYPE", HydraAuthManagerUtils.userEAType());
                            } catch (Exception e1) {
                                MsvLog.e("CRASHLYTICS", "Error initializing Fabric: " + e1.getMessage());
                            }
                        }
                    } else {
                        // For steps with no fallback, such as master config, the error dialog
                        // stops the flow until the user acts on it in messageResultReceiver.
                        showAlertMsg(errorMessage, exceptionTitle, mErrorCode,	messageResultReceiver);
                    }
                }
            }
        }
	}

	/**
	 * Shows one of two dialogs. A plain error is shown when no version code is saved on an install
	 * that is not new, or when there is no remembered login. Otherwise the retry/library dialog is
	 * shown at most once at a time. For example, versionCode 0 with isNewInstall false gives the
	 * plain error, while versionCode 0 on a new install with remember-me gives the retry dialog.
	 */
	private void showOfflineMessageDialog() {
		boolean isNewInstall = FiosTVApplication.isNewInstall();
		int versionCode = FiosPrefManager.getPreferenceManager(mActivity).getLastAppVersionCode();
		if (((versionCode == 0) && !isNewInstall) || !isSilentLogin()) {
			showAlertMsg(
					mActivity.getString(R.string.error_no_network),
					"Error", mErrorCode, messageResultReceiver);
		} else {
			if (!mOfflineModeAlertDialogShown) {
				FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(mActivity);
				alert.setMessage(mActivity.getResources().getString(R.string.NO_NETWORK));
				// Retry checks the connection again. If still offline, the dialog is rebuilt. If
				// online, the flow restarts from E_BEGIN instead of mLastEvent.
				alert.setPositiveButton(mActivity.getString(R.string.retry), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!CommonUtils.isConnectedToInternet()) {
							mOfflineModeAlertDialog.dismiss();
							mOfflineModeAlertDialogShown = false;
							mOfflineModeAlertDialog = null;
							showOfflineMessageDialog();
						} else {
							mOfflineModeAlertDialog.dismiss();
							mOfflineModeAlertDialogShown = false;
							mOfflineModeAlertDialog = null;
							startWith(StartEvent.E_BEGIN);
						}
					}
				});
				// Leaves startup for offline browsing of downloaded content, releasing the
				// connectivity receiver before finishing.
				alert.setNegativeButton(mActivity.getString(R.string.go_to_my_library), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						 CommonUtils.setBrowseOfflineMode(true);
						FiosTVApplication.getInstance().getRemoteControllerUtil().removeMiraListener();
						CommonUtils.setBrowseOfflineMode(true);
						Intent i = new Intent(mActivity, DownloadedDataActivity.class);
						mActivity.startActivity(i);
						unregisterNetworkReceiver();
						mActivity.finish();
					}
				});
				mOfflineModeAlertDialog = alert.create();
				// The flag is set only after the dialog is actually shown, so a finishing activity
				// leaves it false.
				mOfflineModeAlertDialog.setCancelable(false);
				if (!mActivity.isFinishing()) {
					mOfflineModeAlertDialog.show();
					mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
					mOfflineModeAlertDialogShown = true;
				}
			}
		}
	}

	private void showAlertMsg(String msg, String title, String code,
			ResultReceiver receiver) {

		SendErrorEmail.showErrorWithSendEmail(mActivity, title, msg, code,
				receiver);
	}

	public void logout() {
		PerformSignoutTask task = new PerformSignoutTask(
				false, mActivity, false, false);
		task.setShowProgress(false);
		task.execute();
	}

	private void showError(String title, String error, String errorCode) {

		showAlertMsg(error, title, errorCode, messageResultReceiver);

	}

	
	/**
	 * With a null handler, onReceiveResult runs on the thread that sends the result. OK closes the
	 * app, and CANCELED removes the update fragment and continues to the welcome check. Other
	 * codes are ignored.
	 */
	private ResultReceiver mReceiver = new ResultReceiver(null) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				unregisterNetworkReceiver();
				mActivity.finish();
				break;
			 case Activity.RESULT_CANCELED:
				removeFragment();
				checkAndShowWelcomeScreen();
				break;
			}
		};
	};

	/**
	 * Request 1003 clears the background flag and points mLastEvent at E_MAIN_MENU; the step
	 * itself runs at the next resume().
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1003:
			isAppInBackground = false;
			mLastEvent = StartEvent.E_MAIN_MENU;
			break;

		default:
			break;
		}

	}

	/**
	 * Three outcomes. A blocked user gets an HBA_ error dialog, and status 26 enters the LFA
	 * dialog. Any other status continues the flow, unless the IPTV upgrade fragment takes over
	 * instead.
	 */
	@Override
	public void onHydraAuthSuccess(int statusCode) {
		MsvLog.d(TAG, "onHydraAuthSuccess() : " + statusCode);
		resetLFAFlag();

		if (CommonUtils.isUserBlockedForAccess(statusCode)) {
			// For example, status 30 gives code "HBA_30". The title comes from that code's error
			// object when it has one, and falls back to "Error" otherwise.
			mErrorCode = "HBA_"
					+ String.valueOf(statusCode);
			String errorTtile = "Error";
			if (AppUtils.getErrorObject(mErrorCode) != null
					&& !TextUtils.isEmpty(AppUtils.getErrorObject(mErrorCode)
							.getErrorTitle())) {
				errorTtile = AppUtils.getErrorObject(mErrorCode).getErrorTitle();
			}
			String errorMsg = CommonUtils.getServerError(
					mActivity.getApplicationContext(), mErrorCode, 0);
			showError(errorTtile, errorMsg, mErrorCode);
			TrackingHelper.trackAuthenticationEvent("login success", "pending exceeded");
		} else if (statusCode == 26) {
			MsvLog.d(TAG, "onHydraAuthSuccess() LFA:: true, showing dialog.");
			isLFA  = true;
			showLFADialog();
		} else {
			// The local flag comes from the bootstrap config. When it is set for an IPTV
			// activation, the upgrade fragment is shown and none of the later startup steps are
			// requested here.
			boolean isIptvUpgradeAllow = MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getInstance().getApplicationContext(), "app_show_iptv_upgrade_msg");
			if(isIptvUpgradeAllow && Blackboard.getInstance().getHydraActivation().isIPTV()){
				Bundle bundle1 = new Bundle();
				bundle1.putCharSequence("IPTV_APP_UPGRADE_FLOW", "true");
				loadFragment(new UpdateFragment(this, bundle1));

			} else {

				// When the count equals the default constant, the stored value is reset to 0. The
				// check against getAppRatingCount still uses the value read before the reset, so
				// when it is below the rating count, the increment re-reads 0 and stores 1.
				// Otherwise the count grows by one per login until it reaches getAppRatingCount.
				int successfulLoginCount = getSuccessfulLoginAttempts();
				MsvLog.i("LOGIN:: ", ">>>>>> successfulLoginCount : "
						+ successfulLoginCount);
				if (successfulLoginCount == Constants.SUCCESSFUL_LOGIN_COUNT_DEFAULT_COUNT_EULA_ACCEPTED) {
					SharedPreferences.Editor mEditor = mPrefs.edit();
					mEditor.putInt("successful_login_count",
							0);
					mEditor.commit();
					MsvLog.i(TAG, "Number of successful login counter set to zero");
					CommonUtils.setIsApplicationLoggedInOnce(true);
					MsvLog.i("LOGIN:: ", ">>>>>> setIsApplicationLoggedInOnce true  :::::::: "
									+ successfulLoginCount);
				} else {
					CommonUtils
							.setIsApplicationLoggedInOnce(successfulLoginCount >= 1);
				}
				if (successfulLoginCount >= CommonUtils.getAppRatingCount()) {
					// Do nothing
					MsvLog.i(TAG, "Number of successful login reached maximum");
				} else {
					incrementSuccessfulLoginCounter();
					MsvLog.i(TAG, "Number of successful login incremented by 1");
				}
				CommonUtils.incrementLoginCounterForMyFios();

				Blackboard.getInstance().setFirstTimeRentFree(false);
				// Early-access users go through provisioning, which then requests promotions and
				// E_LIVE_TV_IP. Other users request promotions here, and then either VMS platform
				// info for quantum users (flag value 1) or E_LIVE_TV_IP directly.
				if(HydraAuthManagerUtils.isEAUserForPromotion() && ApiConfig.isProvisionEarlyAccessEnabled()){

					handleEvent(StartEvent.E_PROVISIONEARLYACCESS);

				} else {

					handleEvent(StartEvent.E_GETUSERPROMOTIONS);
					if (Blackboard.getInstance().getHydraActivation() != null && Blackboard.getInstance().getHydraActivation().getIsQuantumUser()==1) {
						handleEvent(StartEvent.E_VMS_PALTFORM_INFO);
					} else {
						VmsBlackboard.getInstance().setIsAppAPR3(false);
						handleEvent(StartEvent.E_LIVE_TV_IP);
					}
				}
				// Runs whichever branch was taken: the profile fetch, the TVL channels and the
				// voice search setup.
				checkPrimaryIdAvailable();
				handleEvent(StartEvent.E_TLV);
				VoiceSearchManager.getInstance().setInitFlag(true);

				if (CommonUtils.isMicPermissionEnable(mActivity) && FiosPrefManager.getPreferenceManager(mActivity).isOneTimeVoiceMessageSeen()) {
					VoiceSearchManager.getInstance().initVoiceSearchWrapper();
				}
			}
		}
	}

	/**
	 * VMS services are cleared before the dialog. The regex matches a literal backslash followed
	 * by n in the server text and turns it into a real line break. The dialog uses id 1, so
	 * messageResultReceiver handles its buttons.
	 */
	private void showLFADialog() {
		MsvLog.d(TAG, "LFA:: Clear VMS Services and showing dialog.");
		MsvLog.prodLogging(TAG, "LFA:: Clear VMS Services and showing dialog.");

		VMSUtils.clearVMSServices(appContext,false);
		mErrorCode = "HBA_"
				+ String.valueOf(26);
		String errorTtile = "Error";
		if (AppUtils.getErrorObject(mErrorCode) != null
				&& !TextUtils.isEmpty(AppUtils.getErrorObject(mErrorCode)
						.getErrorTitle())) {
			errorTtile = AppUtils.getErrorObject(mErrorCode).getErrorTitle();
		}
		String errorMsg = CommonUtils.getServerError(
				mActivity.getApplicationContext(), mErrorCode, 0);
		if (!TextUtils.isEmpty(errorMsg)){
			errorMsg = errorMsg.replaceAll("\\\\n", "\n");
		}
		CommonUtils.showFiOSAlertDialog(1, messageResultReceiver, errorTtile,
				errorMsg, 0, null,
				mActivity.getApplicationContext()
						.getString(R.string.btn_str_OK), null, true, false,
				mActivity, true);
	}

	/**
	 * The status code is wrapped in a general service exception just to look up the message and
	 * title. Region IDs are logged for analytics, and the LFA flag is cleared.
	 */
	@Override
	public void onHydraAuthFailure(int statusCode) {
		String msg = CommonUtils.getExceptionMessage(
				appContext,
				new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
						Integer.toString(statusCode)));

		String title = CommonUtils.getExceptionTitle(
				appContext,
				new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
						Integer.toString(statusCode)));
		mErrorCode = CommonUtils.getHttpAppendedCode(statusCode);

		String ssoRegionId = FiosTVApplication.getInstance().getPrefManager()
				.getSTBRegionID();
		String epgRegionId = Blackboard.getInstance().getEPGRegionID();

		HydraAnalytics.getInstance().logRegionId(ssoRegionId, epgRegionId);
		resetLFAFlag();
		showError(title, msg, mErrorCode);
	}

	private void resetLFAFlag() {
		MsvLog.d(TAG, "LFA:: resetLFAFlag() Reset LFA Flag to false");
		isLFA = false;
	}

	@Override
	public void onHydraError(Message message) {
		
		MsvLog.prodLogging(TAG, "StartUpOrchestrator onHydraError : "+message.toString());
		
		FiOSServiceException fiosServiceException;
		// message.obj is replaced in place, so the cast below always succeeds.
		if (!(message.obj instanceof FiOSServiceException))
			message.obj = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
		fiosServiceException = (FiOSServiceException) message.obj;

		String msg = CommonUtils.getExceptionMessage(appContext,
				fiosServiceException);

		String title = CommonUtils.getExceptionTitle(appContext,
				fiosServiceException);

		mErrorCode = CommonUtils
				.getHttpAppendedCode(fiosServiceException.getErrorCode());
		
		HydraAnalytics.getInstance().logErrorMetrics("Hydra Activation",
				fiosServiceException);

		String ssoRegionId = FiosTVApplication.getInstance().getPrefManager()
				.getSTBRegionID();
		String epgRegionId = Blackboard.getInstance().getEPGRegionID();

		HydraAnalytics.getInstance().logRegionId(ssoRegionId, epgRegionId);

		showError(title, msg, mErrorCode);
	}

	
	public Command getLastCommand() {
		return mCommand;
	}

	public boolean isAppInBackground() {
		return isAppInBackground;
	}

	public void setAppInBackground(boolean isAppInBackground) {
		this.isAppInBackground = isAppInBackground;
	}

	
	/**
	 * Unregistering a receiver that is not registered throws, so the exception is logged instead.
	 */
	public void onStop() {

		try {
			mActivity.unregisterReceiver(mLogoutBroadcastReceiver);
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Handles dialog id 1 only. Result 101 sends the error email and logs out if login has been
	 * reached. Result 102 logs out and clears LFA after login, and finishes the activity before
	 * login. Other dialog ids and results are ignored.
	 */
	private ResultReceiver messageResultReceiver = new ResultReceiver(
			null) {
		@Override
		protected void onReceiveResult(int resultCode,Bundle resultData){

			final int dialogID = resultData.getInt("dialogId");

			switch (resultCode){

				case 101:

					switch (dialogID) {

						case 1:
							SendErrorEmail.sendEmail(mActivity, mErrorCode);
							if (mLastEvent.ordinal() >= StartEvent.E_SSO_LOGIN.ordinal())
								logout();
							break;
					}
					break;

				case 102:

					switch (dialogID) {

						case 1:
							if (mLastEvent.ordinal() >= StartEvent.E_SSO_LOGIN.ordinal()) {
								MsvLog.d(TAG, "LFA:: Reset LFA Flag to false. And logout().");
								resetLFAFlag();
								logout();
							} else {
								unregisterNetworkReceiver();
								mActivity.finish();
							}
							break;
					}
					break;
			}
		}
	};

	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			unregisterNetworkReceiver();
			mActivity.finish();
		}
	};

	/**
	 * A logout broadcast sends the flow back to E_SSO_LOGIN. If the isTampered extra is true,
	 * error FM0175 is shown as well.
	 */
	private BroadcastReceiver mLogoutBroadcastReceiver = new BroadcastReceiver() {
		/*
		 * restarts the login step when a logout broadcast is received
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("fios_logout_broadcast".equalsIgnoreCase(action)) {
				handleEvent(StartEvent.E_SSO_LOGIN);
				if (intent.getExtras() != null) {
					boolean isTampered = intent.getExtras()
							.getBoolean("isTampered");

					if (isTampered) {
						CommonUtils
								.showFiOSAlertDialog(
										1,
										null,
										"",
										AppUtils.getErrorObject(
												"FM0175")
												.getErrorMessage(),
										0,
										appContext
												.getString(R.string.btn_str_OK),
										null, "", false, false, mActivity);
					}
				}
			}
		}
	};

	/*
	 * Logs out if needed and finishes the activity when the home screen exits
	 */
	private ResultReceiver mExitReceiver = new ResultReceiver(null) {

		// Logs out only users without remember-me. Clears the data-obtained flags on both profiles
		// so they are fetched again, then finishes this activity.
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (!isSilentLogin()) {
				logout();
			}
			if(FiosTVApplication.GetMsvAppData() != null && FiosTVApplication.GetMsvAppData().getMsvProfile() != null){
				FiosTVApplication.GetMsvAppData().getMsvProfile().setDataObtainedFromServer(false);
			}
			if (FiosTVApplication.getInstance().getUserUVProfile() != null) {
				FiosTVApplication.getInstance().getUserUVProfile().setDataObtainedFromServer(false);
			}
			if (mActivity != null) {
				mActivity.finish();
			}
		}

	};
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On reconnect, the flow resumes only if the retry/library dialog was open, because
			// the plain-error form leaves that field null. On disconnect, any open dialog is
			// replaced with a fresh one.
			if (CommonUtils.isConnectedToInternet()) {
			if (mOfflineModeAlertDialog != null) {
				mOfflineModeAlertDialog.dismiss();
				mOfflineModeAlertDialogShown = false;
				mOfflineModeAlertDialog = null;
					resume();
				}
			} else {
				if (mOfflineModeAlertDialog != null) {
					mOfflineModeAlertDialog.dismiss();
					mOfflineModeAlertDialogShown = false;
					mOfflineModeAlertDialog = null;
			}
				showOfflineMessageDialog();
		}
		}
	};

	/**
	 * Required by VmsNotificationListener; notifications are not acted on here.
	 */
	@Override
	public void onVmsNotificationProcessed(Object response,int notificationType) {

	}

	/**
	 * Listens for the platform connectivity-change action. It is registered once from the
	 * constructor.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		if (mActivity != null && networkStateReceiver != null)
			mActivity.registerReceiver(networkStateReceiver, filter);

	}

	/**
	 * Several exit paths call this method, so failures from unregistering are logged rather than
	 * thrown.
	 */
	private void unregisterNetworkReceiver() {
		try {
			if (mActivity != null && networkStateReceiver != null)
				mActivity.unregisterReceiver(networkStateReceiver);
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Both branches test only the stored UpdateWelcomeAlertShown flag and the app's welcome flag,
	 * so the result does not depend on isNewInstall. A welcome opens the guide, and otherwise the
	 * flow goes to the main menu.
	 */
	private void checkAndShowWelcomeScreen() {

		boolean showWelcome = false;
		boolean isUpdateWelcomeScreenAlertShown = mPrefs.getBoolean(
				"UpdateWelcomeAlertShown", false);
		if (FiosTVApplication.isNewInstall()) {
			if (!isUpdateWelcomeScreenAlertShown) {
				showWelcome = showWelcomeScreen();
			}
		} else {
			if (!isUpdateWelcomeScreenAlertShown) {
				showWelcome = showWelcomeScreen();
			}
		}

		if (showWelcome) {
			showGuide();
		} else {
			handleEvent(StartEvent.E_MAIN_MENU);
		}
	}

	
	private boolean showWelcomeScreen(){
		return FiosTVApplication.getWelcomeScreenFlag();
	}
	
	/**
	 * mLastEvent is set to E_MAIN_MENU, so the resume() after the guide closes continues to the
	 * main menu instead of repeating the upgrade check.
	 */
	private void showGuide(){
		Intent intent = new Intent(appContext, GuideOverlayHelpActivity.class);
		intent.putExtra("Key", appContext.getResources().getString(R.string.guide).toUpperCase());
		intent.putExtra("FromStartUp", true);
		mActivity.startActivity(intent);
		mLastEvent = StartEvent.E_MAIN_MENU;
	}
}
