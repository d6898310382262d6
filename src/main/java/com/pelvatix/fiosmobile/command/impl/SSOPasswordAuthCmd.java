/*
 * Sends the password step of an SSO login as a form POST on a background task, then reports the
 * outcome to the command listener. The constructor reads the "app_environment" preference once.
 * When that value is 6 and the two-step SSO call flag is set, both the POST URL and the "goto"
 * form value come from string resources instead of the bootstrap config. execute() hands the
 * password and header list to the task, which builds the form body, labels the request in
 * FiosWebUtils and posts it. The resulting Message is stored before success or error is signalled,
 * so listeners can read it through getResultMessage().
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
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

public class SSOPasswordAuthCmd extends Command {

	private String password;
	/**
	 * Passed unchanged to the SSO POST helper as its header argument.
	 */
	private String headerList;
	private Message resultMessage;
	/**
	 * Read once at construction and defaults to -1 when unset, so later preference changes do not
	 * affect this command instance.
	 */
	private int hydraEnvironment;
	private static final String CLASSTAG = SSOUsernameAuthCmd.class.getSimpleName();
	
	public SSOPasswordAuthCmd(CommandListener listener, String password, String headerList) {
		super(listener);
		this.password = password;
		this.headerList = headerList;
		this.hydraEnvironment = FiosPrefManager.getPreferenceManager(FiosTVApplication.getInstance()
				.getApplicationContext()).getPrefInt("app_environment", -1);

	}
	
	@Override
	public void execute() {
		// The password goes in params[0] and the header list in params[1], the order
		// doInBackground reads them in.
		new SSOPasswordAuthAsyncTask().execute(password, headerList);
	}

	/**
	 * Form name/value pairs for post parameters to be used in password auth.
	 */
	private LinkedHashMap<String, Object> generatePasswordAuthNameValuePairs(String password) {
		// LinkedHashMap keeps insertion order, so the encoded body lists the fields in the order
		// they are put here.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
		nameValuePairs.put("clientId", "fiosmobile");
		nameValuePairs.put("recaptcha_challenge_field", "");
		nameValuePairs.put("recaptcha_response_field", "");
		nameValuePairs.put("aamAuth", "Y");
		nameValuePairs.put("minimalView", "Y");
		nameValuePairs.put("RemMe", "on");
		nameValuePairs.put("showzipcode", "null");
		// In this step IDToken1 carries the password, the same field name the username step uses
		// for the username.
		nameValuePairs.put("IDToken1", password);
		String gotoUrlProp = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
				"sso_sso_step2_goto_url");
		// environment 6 with the two-step SSO flag uses the SIT login goto url
		if ((hydraEnvironment == 6) && AppUtils.getTwoStepSSOCallFlag(context)) {
			gotoUrlProp = FiosTVApplication.getActivityContext().getResources().getString(R.string.sso_sit_login_refresh_goto);
		}
		// Holds the bootstrap value unless the environment override above replaced it.
		nameValuePairs.put("goto", gotoUrlProp);
		nameValuePairs.put("postalcode", "");
		return nameValuePairs;
	}
	
	/**
	 * Background Asynchronous task to authenticate with SSO service.
	 * 
	 */
	
	private class SSOPasswordAuthAsyncTask extends FiOSBackgroundAsyncTask<String, Void, Message> {
		
		@Override
		public Message doInBackground(String... params) {
			String ssoPwdAuthURL = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
					"sso_sso_step2_url");
			if ((hydraEnvironment == 6) && AppUtils.getTwoStepSSOCallFlag(context)) {
				ssoPwdAuthURL = FiosTVApplication.getActivityContext().getResources().getString(R.string.sso_sit_login_step2);
			}
			// The form map is built on the background thread and then encoded into one name/value
			// string for the POST body.
			LinkedHashMap<String, Object> nameValuePairsHashMap = generatePasswordAuthNameValuePairs(params[0]);
			String nameValuePairs = FiOSURLComposer.generateNameValuePairStringUsingUriBuilder(nameValuePairsHashMap);

			// These are static fields set right before the send, so they describe whichever SSO
			// request set them last.
			FiosWebUtils.mMethodName = "sso_step2_url";
			FiosWebUtils.mModuleName = "sso";

			// Both timeouts use the same configured network timeout. This step passes 2 and the
			// header list where the username step passes 1 and null.
			return FiosWebUtils.sendBackgroundHttpPostSSORequest(ssoPwdAuthURL, nameValuePairs,
					FiosTVApplication.getConfigNetworkTimeout(), FiosTVApplication.getConfigNetworkTimeout(),
					2, params[1], null);
		}
		
		@Override
		public void onPostExecute(Message result) {
			 
			// Stored before notifying so a listener's callback can already call
			// getResultMessage().
			setResultMessage(result);
			// Only a FiOSServiceException in obj counts as failure; any other obj value, including
			// null, leads to notifySuccess.
			if (result.obj instanceof FiOSServiceException) {
				notifyError((Exception) result.obj);
			} else {
				
				notifySuccess();
			}
			
			
		}
	}
	
	/**
	 * Null until the background task has finished.
	 */
	public Message getResultMessage() {
		return resultMessage;
	}

	private void setResultMessage(Message message) {
		this.resultMessage = message;
	}
	
	
}
