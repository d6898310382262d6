/*
 * Sends the username step of an SSO login as a form POST on a background task, then reports the
 * outcome to the command listener. The task reads the "app_environment" preference each time it
 * runs. When that value is 6 and the two-step SSO flag is set, it replaces the bootstrap step-1
 * URL with a fixed URL. The Message returned by the POST helper is stored before success or error
 * is signalled, and getMessage() exposes it to the listener.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

public class SSOUsernameAuthCmd extends Command {

	private String username;
	private Message resultMessage;
	private static final String CLASSTAG = SSOUsernameAuthCmd.class.getSimpleName();
	
	public SSOUsernameAuthCmd(CommandListener listener, String username) {
		super(listener);
		this.username = username;
	}
	
	@Override
	public void execute() {
		// The username travels as params[0] to doInBackground.
		new SSOUsernameAuthAsyncTask().execute(username);
	}

	/**
	 * Form name/value pairs for post parameters to be used in username auth.
	 */
	private LinkedHashMap<String, Object> generateUsernameAuthNameValuePairs(String username) {
		// Only three fields are sent, in insertion order, with IDToken1 holding the username.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put("aamAuth", "Y");
		nameValuePairs.put("IDToken1", username);
		nameValuePairs.put("minimalView", "Y");
		return nameValuePairs;
	}
	
	
	/**
	 * Background Asynchronous task to authenticate with SSO service.
	 * 
	 */
	
	private class SSOUsernameAuthAsyncTask extends FiOSBackgroundAsyncTask<String, Void, Message> {

		@Override
		public Message doInBackground(String... params) {
			
			// Read on the background thread at every run, defaulting to -1, whereas the password
			// command reads it once in its constructor.
			int hydraEnvironment = FiosPrefManager.getPreferenceManager(FiosTVApplication.getInstance()
					.getApplicationContext()).getPrefInt("app_environment", -1);
			
			String ssoUsernameAuthURL = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
					"sso_sso_step1_url");
			
			// environment 6 with the two-step SSO flag uses the SIT login url
			if ((hydraEnvironment == 6) && AppUtils.getTwoStepSSOCallFlag(context)) {
				// Replaces the bootstrap URL only when both conditions hold; otherwise the config
				// value is posted to.
				ssoUsernameAuthURL = "http://" + "login.example:" + "8081/amserver/UI/Login?realm=dotcom&clientId=fiosmobile&module=AIAW";
			}
			
			LinkedHashMap<String, Object> nameValuePairsHashMap = generateUsernameAuthNameValuePairs(params[0]);
			String nameValuePairs = FiOSURLComposer.generateNameValuePairStringUsingUriBuilder(nameValuePairsHashMap);

			// Static labels shared by all requests through FiosWebUtils; they are set just before
			// the send so this call is tagged as step 1.
			FiosWebUtils.mMethodName = "sso_step1_url";
			FiosWebUtils.mModuleName = "sso";

			// Passes 1 and no header list, where the password step passes 2 and its header list.
			return FiosWebUtils.sendBackgroundHttpPostSSORequest(ssoUsernameAuthURL, nameValuePairs,
					FiosTVApplication.getConfigNetworkTimeout(), FiosTVApplication.getConfigNetworkTimeout(),
					1, null, null);
		}
		
		@Override
		public void onPostExecute(Message result) {
			
			// Saved first so the listener can read it from its success or error callback.
			setMessage(result);
			
			// Any obj that is not a FiOSServiceException, including null, is treated as success.
			if (result.obj instanceof FiOSServiceException) {
				notifyError((Exception) result.obj);
			} else {
				notifySuccess();
			}
		}
		
	}
	
	/**
	 * Null until the task has completed.
	 */
	public Message getMessage() {
		return resultMessage;
	}

	private void setMessage(Message message) {
		this.resultMessage = message;
	}
	
	
	
}
