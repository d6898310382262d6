/*
 * Holds the fields of one analytics event and the URL it is sent to. The constructor fills the
 * fields that come from the app and device, and picks the development or production endpoint from
 * bootstrap config. Callers then set the event-specific fields through chained setters, optionally
 * adding region and customer type with setUserData. The VALUE_ constants are the values callers
 * put in those fields, and the KEY_ constants are the query parameter names used when the fields
 * are read back.
 */
package com.pelvatix.fiosmobile.omni;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.utils.common.DeviceUuidFactory;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.UUID;

public class OmniTouchModel {

	private static final String TAG = OmniTouchModel.class.getSimpleName();

	/**
	 * Endpoint chosen in the constructor; when it is empty, the manager sends nothing.
	 */
	private String mChannelUrl;

	/**
	 * Name of product.
	 */
	private String mAppName;

	/**
	 * NEW or EXISTING
	 */
	private String mCustType;

	/**
	 * Product device id.
	 */
	private String mDeviceID;

	/**
	 * Remote user identifier.
	 */
	private String mGSID;

	/**
	 * Starts as the user name from app data and can be replaced through setUserId.
	 */
	private String mUserID;

	/**
	 * Marketing region and EPG.
	 */
	private String mRegionID;

	/**
	 * Generated device UUID.
	 */
	private String mSessionID;

	private String mIntent;
	private String mIntentCategory;
	private String mIntentOutcome;

	private String mFuncCat;
	private String mErrorCode;
	private String mErrorText;

	// Intent value for intent field, basically it descr what action user is
	// doing.
	public static final String VALUE_INTENT_SSO_LOGIN = "SSO_LOGIN";
	public static final String VALUE_INTENT_SSO_LOGOUT = "SSO_LOGOUT";
	public static final String VALUE_INTENT_STREAMING_LIVE = "STREAMINGLIVE";
	public static final String VALUE_INTENT_STREAMING_VOD = "STREAMINGVOD";

	// Intent Category value for intent category, basically it descr what
	// category of user action belongs to.
	public static final String VALUE_INTENT_CAT_AUTHENTICATION = "AUTHENTICATION";
	public static final String VALUE_INTENT_CAT_USAGE = "USAGE";

	// Intent Outcome value for intent outcome, basically it descr what user
	// action outcome is.
	public static final String VALUE_INTENT_OUTCOME_SUCCESS = "SUCCESS";
	public static final String VALUE_INTENT_OUTCOME_FAILURE = "FAILURE";

	// Funtional Category value for functional category, basically it descr what
	// functional flow user is doing.[STEP1,STEP2]
	public static final String VALUE_FUN_CAT_STEP1 = "STEP1";
	public static final String VALUE_FUN_CAT_STEP2 = "STEP2";
	public static final String VALUE_FUN_CAT_SSO_LOGOUT = "SSO_LOGOUT";

	// Cust Type value for Customer type, basically it descr what customer type
	// user is and it is determine based on Hydra activation status.
	public static final String VALUE_CUST_NEW = "NEW";
	public static final String VALUE_CUST_EXISTING = "EXISTING";

	// keys
	public static final String KEY_APP_NAME = "appName";
	public static final String KEY_CUST_TYPE = "CustType";
	public static final String KEY_DEVICE_ID = "DEVICEID";
	public static final String KEY_INTENT = "Intent";
	public static final String KEY_INTENT_CATEGORY = "IntentCategory";
	public static final String KEY_INTENT_OUTCOME = "IntentOutcome";
	public static final String KEY_GSID = "GSID";
	public static final String KEY_SESSION_ID = "SessionID";
	public static final String KEY_USER_ID = "USERID";
	public static final String KEY_REGION_ID = "REGIONID";

	public static final String KEY_FUNC_CAT = "FuncCat";
	public static final String KEY_ERROR_CODE = "ErrorCode";
	public static final String KEY_ERROR_TEXT = "ErrorText";

	public OmniTouchModel(Context context) {
		// A null context falls back to the application context, so the model can be built without
		// one.
		if (context == null) {
			context = FiosTVApplication.getAppContext();
		}
		String name = context.getString(R.string.hydra_app_name_val);
		mAppName = name;

		MSVAppData msvdata = FiosTVApplication.GetMsvAppData();
		// Without app data, GSID, user id and device id stay null and are left out of the request;
		// when app data is present, GSID and device id both take the same encrypted device id.
		if (msvdata != null) {
			mGSID = DeviceIdentity.getEncryptedDeviceUniqueID();
			mUserID = msvdata.getUserName();
			mDeviceID = DeviceIdentity.getEncryptedDeviceUniqueID();
		}

		UUID uuid = DeviceUuidFactory.getDeviceUuid();

		// A null UUID leaves the session id unset, so SessionID is not sent.
		if (uuid != null) {
			mSessionID = uuid.toString();
		}

		String url;
		// Check current app is market or not
		Boolean isMarketBuild = Boolean.valueOf(context.getResources().getString(R.string.isMarketBuild));
		if (!isMarketBuild) {
			url = MasterConfigUtils.getBootStrapStringPropertyValue(context, "analytics_omnitouch_dev_url");
		} else {
			url = MasterConfigUtils.getBootStrapStringPropertyValue(context, "analytics_omnitouch_prod_url");
		}
		mChannelUrl = url;
	}

	public String getChannelUrl() {
		return mChannelUrl;
	}

	public OmniTouchModel setUserData() {

		// Region is read from the shared Blackboard when this is called, not at construction.
		mRegionID = Blackboard.getInstance().getEPGRegionID();

		try {
			// Activation status 0 maps to EXISTING and 20 to NEW; any other code, or an exception
			// while reading it, leaves the customer type null so that it is not sent.
			if ((HydraAuthManagerUtils.getHydraActivationStatusCode() == 0)) {
				mCustType = VALUE_CUST_EXISTING;
			} else if ((HydraAuthManagerUtils.getHydraActivationStatusCode() == 20)) {
				mCustType = VALUE_CUST_NEW;
			} else {
				mCustType = null;
			}
		} catch (Exception e) {
			MsvLog.d(TAG, e.getMessage());
			mCustType = null;
		}

		return this;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getIntentCategory() {
		return mIntentCategory;
	}

	/**
	 * Every setter except setUserId returns this, so an event can be described in one chained
	 * expression.
	 */
	public OmniTouchModel setIntentCategory(String mIntentCategory) {
		this.mIntentCategory = mIntentCategory;
		return this;
	}

	public String getIntent() {
		return mIntent;
	}

	public OmniTouchModel setIntent(String mIntent) {
		this.mIntent = mIntent;
		return this;
	}

	public String getIntentOutcome() {
		return mIntentOutcome;
	}

	public OmniTouchModel setIntentOutcome(String mIntentOutcome) {
		this.mIntentOutcome = mIntentOutcome;
		return this;
	}

	public String getGSID() {
		return mGSID;
	}

	public String getCustType() {
		return mCustType;
	}

	public String getUserID() {
		return mUserID;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public String getRegionID() {
		return mRegionID;
	}

	public String getFuncCat() {
		return mFuncCat;
	}

	public OmniTouchModel setFuncCat(String mFuncCat) {
		this.mFuncCat = mFuncCat;
		return this;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public OmniTouchModel setErrorCode(String mErrorCode) {
		this.mErrorCode = mErrorCode;
		return this;
	}

	public String getErrorText() {
		return mErrorText;
	}

	public OmniTouchModel setErrorText(String mErrorText) {
		this.mErrorText = mErrorText;
		return this;
	}

	public String getSessionID() {
		return mSessionID;
	}

	/**
	 * Unlike the other setters this returns nothing, so callers invoke it after the chain; it
	 * overrides the user name set by the constructor.
	 */
	public void setUserId(String _username) {
		mUserID = _username;
	}
}
