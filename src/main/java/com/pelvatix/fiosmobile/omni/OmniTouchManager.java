/*
 * Sends analytics events for sign-in, sign-out and streaming failures as HTTP GET requests on a
 * background task. Each public send method builds an OmniTouchModel with chained setters and hands
 * it to executeOmniTask. That method returns early unless the bootstrap flag
 * analytics_enable_omnitouch_logging is on and the device is online. A new send cancels any task
 * still running, so only the latest request is tracked. The background task turns the model's
 * non-empty fields into an ordered query string, appends it to the model's channel URL and issues
 * the request; the response is only logged.
 */
package com.pelvatix.fiosmobile.omni;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

public class OmniTouchManager {
	
  	private final String CLASSTAG = OmniTouchManager.class.getSimpleName();
	private static final String TAG = OmniTouchManager.class.getSimpleName();
	private FiosTVApplication mFiOSApp;
	private Context mContext;
	/**
	 * Single shared instance created lazily by getInstance; the Context given on the first call is
	 * kept for all later ones.
	 */
	private static OmniTouchManager mInstance = null;
	/**
	 * The most recently started send, kept so that the next send or cancelOmniTouchTask can cancel
	 * it.
	 */
	private OmniSendDataTask mOmniTouchTask = null;
	
	private OmniTouchManager(Context context) {
		mContext = context;
		mFiOSApp = FiosTVApplication.getAppInstance();
	}

	public static OmniTouchManager getInstance(Context context) {
		// Once the instance exists, a Context passed on later calls is ignored.
		if (mInstance == null) {
			mInstance = new OmniTouchManager(context);
		}
		
		return mInstance;
	}
	
	private void executeOmniTask(OmniTouchModel omniTouchModel) {

		MsvLog.d(CLASSTAG, "executeOmniTask(): called.");
		
		// Check if omni touch is enable for logging or not
		boolean isOmniTouchEnable = MasterConfigUtils.getBootStrapBooleanPropertyValue(mContext, 
									"analytics_enable_omnitouch_logging");
		// When logging is disabled nothing is sent, and any running task is left alone because the
		// cancel step below is never reached.
		if(!isOmniTouchEnable) {
			MsvLog.d(CLASSTAG, "Returned, OMNI TOUCH IS NOT ENABLE.");
			return;
		}
		
		MsvLog.d(CLASSTAG, "executeOmniTask(): called.");
		
		// Offline events are dropped, not queued.
		if (CommonUtils.isConnectedToInternet()) {
			// Cancels the previous request before starting this one; if two events fire in quick
			// succession, the first may never be sent.
			cancelOmniTouchTask();
			mOmniTouchTask = (OmniSendDataTask) new OmniSendDataTask().execute(omniTouchModel);
		} else {
			MsvLog.d(CLASSTAG, "executeOmniTask(): Failed no internet connectivity.");
		}
	}	
	
	/**
	 * Cancel executing OmniTouch task, if any
	 */
	public void cancelOmniTouchTask() {
		MsvLog.d(CLASSTAG, "cancelOmniTouchTask(): called.");
		if (mOmniTouchTask != null) {
			mOmniTouchTask.cancel(true);
		}
	}

	/**
	 * @param txtUsername 			: username enter by user.
	 * @param _loginSuccess         : flag to indicate is login was sucess or not
	 * @param _isStepOne 			: true for STEP1, false for STEP2.
	 * @param _errCode				: applicable only if _loginSuccess is false
	 * @param _errText				: applicable only if _loginSuccess is false
	 */
	public void sendOmniTouchEventSSOLogin(String txtUsername, boolean _loginSuccess, boolean _isStepOne,
			String _errCode, String _errText) {
		
		MsvLog.d(CLASSTAG, "sendOmniTouchEventSSOLogin(): called.");
		
		OmniTouchModel omniTouchModel              = new OmniTouchModel(mContext);
		// Error fields are blanked on success, so getNameValuePairs leaves them out. setUserData
		// is not called here, so REGIONID and CustType are not sent for login.
		omniTouchModel.setIntent(OmniTouchModel.VALUE_INTENT_SSO_LOGIN)
		                 .setIntentCategory(OmniTouchModel.VALUE_INTENT_CAT_AUTHENTICATION)
		                 .setIntentOutcome(_loginSuccess ? OmniTouchModel.VALUE_INTENT_OUTCOME_SUCCESS : OmniTouchModel.VALUE_INTENT_OUTCOME_FAILURE)
		                 .setFuncCat(_isStepOne ? OmniTouchModel.VALUE_FUN_CAT_STEP1 : OmniTouchModel.VALUE_FUN_CAT_STEP2)
		                 .setErrorCode(_loginSuccess ? "" : _errCode)
		                 .setErrorText(_loginSuccess ? "" : _errText);
		
		// An empty or null username keeps whatever user name the model took from app data.
		if (!TextUtils.isEmpty(txtUsername))
			omniTouchModel.setUserId(txtUsername);
		executeOmniTask(omniTouchModel);
	}
	
	/**
	 * @param txtUsername 		: username enter by user.
	 */
	public void sendOmniTouchEventSSOLogout(String txtUsername) {
		
		MsvLog.d(CLASSTAG, "sendOmniTouchEventSSOLogout(): called.");
		
		OmniTouchModel omniTouchModel = new OmniTouchModel(mContext);
		// Logout, unlike login, records region and customer type through setUserData, and its
		// outcome is always SUCCESS.
		omniTouchModel.setUserData()
	                     .setIntent(OmniTouchModel.VALUE_INTENT_SSO_LOGOUT)
	                     .setIntentOutcome(OmniTouchModel.VALUE_INTENT_OUTCOME_SUCCESS)
	                     .setIntentCategory(OmniTouchModel.VALUE_INTENT_CAT_AUTHENTICATION)
	                     .setFuncCat(OmniTouchModel.VALUE_FUN_CAT_SSO_LOGOUT);
		
		if (!TextUtils.isEmpty(txtUsername))
			omniTouchModel.setUserId(txtUsername);
		
		executeOmniTask(omniTouchModel);
	}
	
	/**
	 * @param _funCat			: functional category
	 * @param _errCode			: Failure, error code
	 * @param _errText			: Failure, error text
	 */
	public void sendOmniTouchEventStreamingLiveFailure(String _funCat, String _errCode, String _errText) {
		MsvLog.d(CLASSTAG, "sendOmniTouchEventStreaming(): called.");
		
		OmniTouchModel omniTouchModel = new OmniTouchModel(mContext);
		// _funCat is sent unchanged as FuncCat; the error fields are sent only when non-empty.
		omniTouchModel.setUserData()
                      .setIntent(OmniTouchModel.VALUE_INTENT_STREAMING_LIVE)
                      .setIntentCategory(OmniTouchModel.VALUE_INTENT_CAT_USAGE)
                      .setIntentOutcome(OmniTouchModel.VALUE_INTENT_OUTCOME_FAILURE)
                      .setFuncCat(_funCat)
                      .setErrorCode(_errCode)
                      .setErrorText(_errText);
		
		executeOmniTask(omniTouchModel);
	}
	
	/**
	 * @param _branding			: used as functional category
	 * @param _errCode			: Failure, error code
	 * @param _errText			: Failure, error text
	 */
	public void sendOmniTouchEventStreamingVODFailure(String _branding, String _errCode, String _errText) {
		MsvLog.d(CLASSTAG, "sendOmniTouchEventStreamingVODFailure(): called.");
		
		OmniTouchModel omniTouchModel = new OmniTouchModel(mContext);
		// The branding string fills the functional category slot for VOD failures.
		omniTouchModel.setUserData()
                     .setIntent(OmniTouchModel.VALUE_INTENT_STREAMING_VOD)
                     .setIntentCategory(OmniTouchModel.VALUE_INTENT_CAT_USAGE)
                     .setIntentOutcome(OmniTouchModel.VALUE_INTENT_OUTCOME_FAILURE)
                     .setFuncCat(_branding)
                     .setErrorCode(_errCode)
                     .setErrorText(_errText);
		
		executeOmniTask(omniTouchModel);
	}	
	/**
	 * Takes one model and returns the HTTP Message, or null when there is no model or no channel
	 * URL; onPostExecute only logs, so the outcome shows up only in logs.
	 */
	private class OmniSendDataTask extends FiOSBackgroundAsyncTask<OmniTouchModel, Void, Message> {

		String responseStr = null;

		public void onPreExecute() {
			MsvLog.i(TAG, "onPreExecute");
		}

		public Message doInBackground(OmniTouchModel... params) {

			OmniTouchModel omniTouchModel = null;
			// Only the first model is used; any extra arguments are ignored.
			if (params != null && params.length >= 1) {
				omniTouchModel = params[0];
			}

			Message message = null;
			// A null model yields null without making a request.
			if (omniTouchModel == null) {
				MsvLog.d(CLASSTAG, "OmniSendDataTask Request: OmniChannelTouchPoints is null");
				return null;
			}

			if (!TextUtils.isEmpty(omniTouchModel.getChannelUrl())) {
                /* Get and Encode the Name Value Pairs */
			  LinkedHashMap<String, Object> nameValuePairsHashMap = getNameValuePairs(omniTouchModel);
			  String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
			  // The pair string is appended after '?' to the configured URL once getEncodedString
			  // has swapped its '+' characters.
			  String url = omniTouchModel.getChannelUrl() + "?"+ getEncodedString(nameValuePairs);

			  MsvLog.d(CLASSTAG, "OmniSendDataTask Request: " + url); 

              message = FiosWebUtils.sendHttpGetRequest(url, 0, null, false);
			    
			    try {
					// A String body is kept in responseStr and marks the message with arg1 0; an
					// exception while reading it clears message.obj and is logged rather than
					// thrown.
					if (message.obj instanceof String) {
						responseStr = (String) message.obj;
					}
					if (responseStr != null) {
						MsvLog.d(CLASSTAG, "OmniSendDataTask Response: " + responseStr);
						message.arg1 = 0;
					}
				} catch (Exception ex) {
					message.obj = null;
					MsvLog.e("FiOS", ex);
				}
			} else {
				MsvLog.d(CLASSTAG, "OmniSendDataTask Request: URL is null");
				return null;
			}

			return message;
		}

		public void onPostExecute(Message result) {
			MsvLog.i(TAG, "onPostExecute");
		}
	}
	
	/**
	 * Replaces every '+' with '%20'; for example "My+Stuff" becomes "My%20Stuff".
	 */
	private String getEncodedString(String nameValuePairs) {
		return nameValuePairs.replace("+", "%20");
	}
	
	private LinkedHashMap<String, Object> getNameValuePairs(OmniTouchModel model) {

		// LinkedHashMap keeps insertion order, so parameters always appear in the order of the
		// checks below, and null or empty fields are left out entirely.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		
		if (!TextUtils.isEmpty(model.getAppName()))
			nameValuePairs.put(OmniTouchModel.KEY_APP_NAME, model.getAppName());
		
		if (!TextUtils.isEmpty(model.getCustType()))
			nameValuePairs.put(OmniTouchModel.KEY_CUST_TYPE, model.getCustType());
		
		if (!TextUtils.isEmpty(model.getDeviceID()))
			nameValuePairs.put(OmniTouchModel.KEY_DEVICE_ID, model.getDeviceID());
		
		if (!TextUtils.isEmpty(model.getIntent()))
			nameValuePairs.put(OmniTouchModel.KEY_INTENT, model.getIntent());
		
		if (!TextUtils.isEmpty(model.getIntentCategory()))
			nameValuePairs.put(OmniTouchModel.KEY_INTENT_CATEGORY, model.getIntentCategory());
		
		if (!TextUtils.isEmpty(model.getIntentOutcome()))
			nameValuePairs.put(OmniTouchModel.KEY_INTENT_OUTCOME, model.getIntentOutcome());
		
		if (!TextUtils.isEmpty(model.getGSID()))
			nameValuePairs.put(OmniTouchModel.KEY_GSID, model.getGSID());
		
		if (!TextUtils.isEmpty(model.getSessionID()))
			nameValuePairs.put(OmniTouchModel.KEY_SESSION_ID, model.getSessionID());
		
		if (!TextUtils.isEmpty(model.getUserID()))
			nameValuePairs.put(OmniTouchModel.KEY_USER_ID, model.getUserID());
		
		if (!TextUtils.isEmpty(model.getRegionID()))
			nameValuePairs.put(OmniTouchModel.KEY_REGION_ID, model.getRegionID());
		
		if (!TextUtils.isEmpty(model.getFuncCat()))
			nameValuePairs.put(OmniTouchModel.KEY_FUNC_CAT, model.getFuncCat());
		
		if (!TextUtils.isEmpty(model.getErrorCode()))
			nameValuePairs.put(OmniTouchModel.KEY_ERROR_CODE, model.getErrorCode());
		
		if (!TextUtils.isEmpty(model.getErrorText()))
			nameValuePairs.put(OmniTouchModel.KEY_ERROR_TEXT, model.getErrorText());

		MsvLog.i(TAG, "nameValuePairs: " + nameValuePairs);

		return nameValuePairs;
	}

}
