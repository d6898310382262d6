/*
 * Keeps one lazily created observer of StatusNotificationManager that tries to open a sponsored
 * SDK session whenever the SDK reports a status or attribute change, and also after SDK
 * initialization. The SDK status callback is registered only when initialization reports
 * ErrorCode.NONE. getCurrentStatus is the single status source for every check here, and in
 * non-market builds a preference can override it. Teardown must go through one of the clean
 * methods, which detach the observer and discard both singletons so the next getInstance starts
 * fresh.
 */
package com.pelvatix.fiosmobile.freebee;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.DelegateWithAttributes;
import com.meltario.freewaysdk.android.ErrorCode;
import com.meltario.freewaysdk.android.Session;
import com.meltario.freewaysdk.android.Status;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Future;

import org.apache.http.message.BasicNameValuePair;

/**
 * Singleton that observes Free Bee SDK status changes and opens a sponsored
 * session when eligible.
 */
public class Free_Bee_CallbackManager implements Observer {

	/**
	 * Null until the first getInstance call, and null again after either clean method.
	 */
	private static Free_Bee_CallbackManager _mInstance;

	private Free_Bee_CallbackManager() {
	
	}

	public static Free_Bee_CallbackManager getInstance() {
		if (null == _mInstance) {
			_mInstance = new Free_Bee_CallbackManager();
			// The observer is attached only at creation. After a clean, the next getInstance
			// attaches the new instance to a fresh StatusNotificationManager.
			StatusNotificationManager.getInstance().addObserver(_mInstance);
		}
		return _mInstance;
	}

	public static boolean isAlive() {
		boolean isAlive = true;
		if (null == _mInstance) {
			MsvLog.d(Constants.VISP_TAG, "isalive false: : ");
			isAlive = false;
		} else {
			MsvLog.d(Constants.VISP_TAG, "isalive true: : ");
		}
		return isAlive;
	}

	/**
	 * The status is read first, so a sponsored session is stopped while Session is still open. The
	 * observer is removed before the notification singleton is discarded, and only then is Session
	 * closed.
	 */
	public static void cleanFree_BeeCallbackManager() {
		Status status = getCurrentStatus();
		MsvLog.d(Constants.VISP_TAG,
				"cleanFree_BeeCallbackManager: Status: " + status.toString());
		if (status == Status.SPONSORED) {
			Session.stopSponsoredSession(false);
		}

		StatusNotificationManager.getInstance().unregisterStatusCallback();
		StatusNotificationManager.getInstance().deleteObserver(_mInstance);
		StatusNotificationManager.clean();

		Session.close();

		_mInstance = null;
	}

	/**
	 * Detaches from status notifications in the same order, but leaves Session open and any
	 * sponsored session running.
	 */
	public static void cleanFree_BeeCallbackManager_v2() {

		StatusNotificationManager.getInstance().unregisterStatusCallback();
		StatusNotificationManager.getInstance().deleteObserver(_mInstance);
		StatusNotificationManager.clean();

		_mInstance = null;
	}

	private DelegateCallbackHandler mDelegateHandler = new DelegateCallbackHandler();

	public DelegateCallbackHandler getCallbackHandler() {
		return mDelegateHandler;
	}

	/**
	 * Every notification triggers OpenSession, whether data is a Status or an attribute name.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// data is a Status on status changes and an attribute name on attribute changes
		MsvLog.prodLogging("FB", "FB #" + String.valueOf(data));

		if (null != data && data instanceof Status) {
			MsvLog.d(Constants.VISP_TAG, "update  :"
					+ ((Status) data).toString());

		} else {
			MsvLog.d(Constants.VISP_TAG, "update  :"
					+ String.valueOf(data));
		}

		OpenSession();
	}

	public boolean isVZHotSpotCheckRequired() {
		return false;
	}

	/**
	 * The popup is shown only when the SDK is enabled, the "prefvisp_SDK" preference is false, and
	 * the status is none of SPONSORED or the four INELIGIBLE values. For example,
	 * ELIGIBLE_FOR_SPONSORSHIP gives true.
	 */
	public boolean isFreeBeePopUpDisplay() {
		boolean result = false;

		if (!Constants.isVISP_SDK_Enable) {
			result = false;
		} else {

			result = true;

			if (FiosPrefManager
					.getPreferenceManager(FiosTVApplication.getAppContext())
					.getPrefBool("prefvisp_SDK", false)) {
				result = false;
			} else {
				Status currentStatus = Free_Bee_CallbackManager.getCurrentStatus();
				MsvLog.d(Constants.VISP_TAG,
						"isFreeBeePopUpDisplay  :" + currentStatus.toString());
				MsvLog.prodLogging(Constants.VISP_TAG, "FB  status = "
						+ currentStatus.toString());
				if (currentStatus == Status.SPONSORED) {
					result = false;
				} else if (currentStatus == Status.INELIGIBLE_WIFI) {

					result = false;

				} else if (currentStatus == Status.INELIGIBLE_WWAN) {

					result = false;

				} else if (currentStatus == Status.INELIGIBLE_ROAMING) {

					result = false;

				} else if (currentStatus == Status.INELIGIBLE_NO_NETWORK) {

					result = false;

				}
			}
		}
		return result;
	}

	/**
	 * True only for Status.SPONSORED.
	 */
	public boolean isSpensered() {

		boolean result = false;

		Status status = Free_Bee_CallbackManager.getCurrentStatus();
		MsvLog.d(Constants.VISP_TAG,
				"isFreeBeePopUpDisplay  :" + status.toString());
		if (status == Status.SPONSORED) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * The Class DelegateCallbackHandler.
	 */
	public class DelegateCallbackHandler extends DelegateWithAttributes {

		private DelegateCallbackHandler() {

		}

		@Override
		public void beforeInitialization(Future future) {

		}

		@Override
		public void afterInitialization(ErrorCode errorCode) {
			String errorMessage = "Uninitialized";
			String errorReason = "";
			switch (errorCode) {
			case NONE:
				errorMessage = "Initialized";
				StatusNotificationManager.getInstance()
						.registerStatusCallback();
				applyForcedConstraints();
				break;
			case SERVER_UNAVAILABLE:
				errorReason = errorCode.toString();
				break;
			case DEVKEY_INVALID:
				errorReason = errorCode.toString();
				break;
			case UNKNOWN:
				errorReason = errorCode.toString();
				break;
			default:
				errorReason = errorCode.toString();
				break;
			}
			if (!errorMessage.equals("Initialized")) {
				errorMessage += " : " + errorReason;
			}
			MsvLog.d(Constants.VISP_TAG, "error:" + errorMessage);
			MsvLog.prodLogging("FB", "FB Init" + errorMessage);

			OpenSession();
		}

		@Override
		public void onAttributeChange(String attributeName) {
			MsvLog.d(Constants.VISP_TAG, "attribute  :"
					+ attributeName.toString());

		}

	}

	/**
	 * VISP_FORCE_ON_WIFI skips the eligibility test, so a start is attempted whatever the status.
	 * After a successful start, the status is read again only for logging.
	 */
	public void OpenSession() {
		Status status = getCurrentStatus();
		if ((status == Status.ELIGIBLE_FOR_SPONSORSHIP)
				|| Constants.VISP_FORCE_ON_WIFI) {

			ErrorCode error = Session.startSponsoredSession();
			if (error != ErrorCode.NONE) {
				// A null error also differs from NONE, so this check guards the toString call.
				if (null != error) {
					MsvLog.d(Constants.VISP_TAG, "error:" + error.toString());

				}

			} else {
				Status sessionStatus = getCurrentStatus();
				MsvLog.d(Constants.VISP_TAG, "Value :" + sessionStatus.toString());
			}

		}

	}

	/**
	 * Forces eligibility and roaming in the SDK when VISP_FORCE_ON_WIFI is set.
	 */
	private void applyForcedConstraints() {
		// Eligibility is forced before roaming, each through its own setConfigParam call. Both
		// results are only logged.
		if (Constants.VISP_FORCE_ON_WIFI) {
			ErrorCode eligibleStatus = setForceEligibility(true);
			ErrorCode roamingStatus = setForceRoaming(true);

			if (null != roamingStatus) {
				MsvLog.d(Constants.VISP_TAG,
						"Force Roaming Status: " + roamingStatus.toString());

			}
			if (null != eligibleStatus) {
				MsvLog.d(Constants.VISP_TAG,
						"Force Eligibility Status: "
								+ eligibleStatus.toString());

			}
		}
	}

	/**
	 * Sets the SDK's "ForceRoaming" config parameter to the given value.
	 */
	private ErrorCode setForceRoaming(boolean value) {
		// The value is sent as "true" or "false" text, through String.valueOf.
		ArrayList<BasicNameValuePair> nameValueList = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair eligibility = new BasicNameValuePair("ForceRoaming",
				String.valueOf(value));
		nameValueList.add(eligibility);
		return Session.setConfigParam(nameValueList);
	}

	/**
	 * Sets the SDK's "ForceEligible" config parameter to the given value.
	 */
	private ErrorCode setForceEligibility(boolean value) {
		ArrayList<BasicNameValuePair> nameValueList = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair eligibility = new BasicNameValuePair(
				"ForceEligible", String.valueOf(value));
		nameValueList.add(eligibility);
		return Session.setConfigParam(nameValueList);
	}

	/**
	 * Returns the SDK status; in non-market builds a status ordinal stored in
	 * preferences overrides it.
	 * 
	 * @return The Status
	 */
	public static Status getCurrentStatus() {
		// Without the SDK nothing initializes its Session, whose status is then this one.
		if (!Constants.isVISP_SDK_Enable) {
			return Status.SDK_NOT_INITIALIZED;
		}

		boolean isMarketBuilds = false;
		// Boolean.valueOf is true only for "true" in any case. Any other resource text counts as a
		// non-market build.
		isMarketBuilds = Boolean.valueOf(FiosTVApplication.getAppContext()
				.getResources().getString(R.string.isMarketBuild));

		Status status = null;

		if (!isMarketBuilds) {
			String lastStatus = FiosPrefManager.getPreferenceManager(
					FiosTVApplication.getAppContext()).getPrefString(
					"prefvisp_SDK_state",
					"");
			// An empty preference means no override, so the live SDK status is used.
			if (TextUtils.isEmpty(lastStatus)) {
				status = Session.getStatus();
			} else {
				for (Status sts : Status.values()) {
					// The preference must hold a decimal ordinal, for example "2", which selects
					// Status.values()[2]. Integer.valueOf is unboxed here, so values are compared,
					// not references.
					if (Integer.valueOf(lastStatus) == sts.ordinal()) {
						status = sts;
						MsvLog.d(Constants.VISP_TAG,
								"Status set in Dev options " + sts.toString());
						break;
					}
				}
				// An ordinal outside Status.values() falls back to the live SDK status.
				if (status == null) {
					status = Session.getStatus();
				}
			}

		} else {

			status = Session.getStatus();
		}

		return status;
	}

	/**
	 * Returns the status name with a leading newline in non-market builds, and "" in market builds
	 * or when any exception occurs.
	 */
	public static String getCurrentVISPStatus() {

		boolean isMarketBuilds = false;
		String visp_status = "";
		try {
			isMarketBuilds = Boolean.valueOf(FiosTVApplication.getAppContext()
					.getResources().getString(R.string.isMarketBuild));

			if (!isMarketBuilds) {

				visp_status = "\n"
						+ Free_Bee_CallbackManager.getCurrentStatus().toString();

			}
		} catch (Exception e) {

		}

		return visp_status;
	}

}
