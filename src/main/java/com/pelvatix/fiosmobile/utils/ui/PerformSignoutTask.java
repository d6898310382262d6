/*
 * Signs the user out in the three phases of an async task. onPreExecute shows a "signing out"
 * progress dialog. doInBackground clears stored data, caches, sessions and profile fields.
 * onPostExecute then runs on the UI thread: it stops downloads, dismisses the dialog, and either
 * ends the process, relaunches the app or stays on the start screen, and finally broadcasts the
 * logout. The constructor used chooses the mode: the first is for an environment change, the
 * second for a silent or tamper-triggered logout.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Activity;
import android.content.Intent;

import com.pelvatix.argon.rem.MiraController;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.player.ESPNPlayerWrapper;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.omni.OmniTouchManager;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class PerformSignoutTask extends FiOSBackgroundAsyncTask<String, Void, Boolean> {
	private Activity mActivity;
	private FiosPrefManager mFiosPref;
	private boolean postOmnitouch = false;
	private boolean canShowProgress = true;
	/**
	 * Set only by the second constructor. It is passed to the preference clearing step and to both
	 * logout flags.
	 */
	private boolean isLogout = false;
	private String CLASSTAG = PerformSignoutTask.class.getSimpleName();
	/**
	 * When true, onPostExecute adds an "isTampered" extra to the logout broadcast.
	 */
	private boolean isTampered = false;
	/**
	 * Set only by the first constructor. When true, onPostExecute clears recent data and kills the
	 * app's process.
	 */
	private boolean isChangeEnv;
	

	public PerformSignoutTask(Activity activity, boolean isChangeEnv, boolean postOmnitouch) {
		mActivity = activity;
		this.isChangeEnv = isChangeEnv;
		this.postOmnitouch = postOmnitouch;
	}

	/**
	 * isChangeEnv stays false here, so this mode never takes the process-kill branch.
	 */
	public PerformSignoutTask(boolean isSilentLogout, Activity activity, boolean postOmnitouch, boolean isTampered) {
		mActivity = activity;
		this.postOmnitouch = postOmnitouch;
		isLogout = isSilentLogout;
		this.isTampered = isTampered;
	}

	@Override
	protected void onPreExecute() {
		try{
		// Read when the task starts, so setShowProgress(false) has an effect only if it is called
		// before execution.
		if (canShowProgress && mActivity != null) {
			String progressMessage = mActivity.getResources().getString(R.string.signing_out);
			// Any progress dialog already using id 2 is closed first so the signing-out message
			// replaces it. onPostExecute dismisses the same id.
			if (FiOSDialogFragment.isProgressDialogVisible(2)) {
				FiOSDialogFragment.dismissProgressDialog(2);
			}
			CommonUtils.showFiOSProgressDialog(2, progressMessage, null, true, true, false, 0,
					null, mActivity);
		}
		}catch(Exception e){
			MsvLog.e(CLASSTAG, e);
			MsvLog.prodLogging(CLASSTAG,"PerformSignoutTask Exception : "+ e.getMessage());
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try{
			// Fetched first because the preference clearing step below uses it. If this fetch
			// fails, that later step throws and is logged.
			try { mFiosPref = FiosTVApplication.getInstance().getPrefManager(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { MSVDatabaseAccessLayer.getInstance().cleandDatabaseOnUserSignOut(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			// Each step is attempted on its own, so one failing step does not skip the rest.
			try { LiveTVHydraManager.getInstance(mActivity.getApplicationContext()).cleanup(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { mFiosPref.clearSharedPrefOnLogout(mActivity.getApplicationContext(), isLogout); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { ExpandableMenuManager.cleanup(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.getDvrCache().clearDvrCache(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			// the remote's session and its list of the account's boxes end with the account
			try { MiraController.getInstance().cleanUp(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { CommonUtils.setisFromLogoutSSO(isLogout); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.userSignOut(mActivity.getApplicationContext(), true); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			// Send event to OmniTouch
			try {
			if (postOmnitouch) {
				String accName = null;
				try {
					// Read here because the account name is set to null further down. If the
					// profile is missing, the NPE leaves accName null and the event is still sent
					// with null.
					accName = FiosTVApplication.getInstance().getUserProfile().getAccountName();
				} catch (NullPointerException e) {
					MsvLog.e(CLASSTAG, e);
				}
				OmniTouchManager.getInstance(mActivity).sendOmniTouchEventSSOLogout(accName);
			}
			} catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.getInstance().getUserProfile().setAccountName(null); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.getInstance().getSSOWebUtils().doTOSValidation = true; } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).setTosValidationRequired(true); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { Blackboard.getInstance().setFirstTimeRentFree(false); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.getInstance().ssiMap.clear(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { CommonUtils.stopVMSServices(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.getVMSUserProfile().clearActiveDvrId(); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			try { FiosTVApplication.getInstance().setDashboardSTBID(null); } catch (Exception e) { MsvLog.e(CLASSTAG, e); }
			
		}catch(Exception e){
			MsvLog.e(CLASSTAG, e);
		}

		// Always returns true, whichever steps failed. onPostExecute does not read the result.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// This runs on the UI thread after every background step has been attempted, even when
		// some of those steps failed.
		DownloadManager.getInstance().pauseQueue();
		CommonUtils.setUserLogInStatus(false);
		DownloadManager.getInstance().cancelNotification();
		ESPNPlayerWrapper.clearTokenData();
		if (FiOSDialogFragment.isProgressDialogVisible(2)) {
			FiOSDialogFragment.dismissProgressDialog(2);
		}
		// Environment change: clears recently watched data and recent searches, finishes the
		// activity and kills the app's own process.
		if (isChangeEnv) {
			CommonUtils.clearRecentlyWatchedData();
			SearchUtils.clearRecentSearches();
			mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (!(mActivity instanceof AppStartActivity)) {
			CommonUtils.setisFromLogout(isLogout);
			CommonUtils.relaunchApp(mActivity, true);
			mActivity.finish();
		}
		if (mActivity != null) {
			CommonUtils.setisFromLogout(isLogout);
			Intent addFiosIntent = new Intent("fios_logout_broadcast");
			// The extra is added only when the logout was tampered, so receivers must treat a
			// missing extra as false.
			if (isTampered) {
				addFiosIntent.putExtra("isTampered", true);
			}
			mActivity.getApplicationContext().sendBroadcast(addFiosIntent);
		}

		System.gc();
	}
	
	public boolean canShowProgress() {
		return canShowProgress;
	}

	public void setShowProgress(boolean canShowProgress) {
		// Has effect only before execute, because onPreExecute is the only place that reads it.
		this.canShowProgress = canShowProgress;
	}
}
