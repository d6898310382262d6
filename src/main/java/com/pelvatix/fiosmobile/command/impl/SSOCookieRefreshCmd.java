/*
 * Refreshes the single sign-on cookie by posting the remember-me cookie to a refresh URL on a
 * background task. execute passes the cookie as the task's only parameter, and doInBackground
 * builds the URL and makes the request. onPostExecute stores the returned Message before
 * notifying, so getResultMessage already holds the outcome when the listener is called.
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

public class SSOCookieRefreshCmd extends Command {

	private Message resultMessage;
	private String volRememberMeCookie;
	private static final String CLASSTAG = SSOCookieRefreshCmd.class
			.getSimpleName();

	public SSOCookieRefreshCmd(CommandListener listener,
			String volRememberMeCookie) {
		super(listener);
		this.volRememberMeCookie = volRememberMeCookie;
	}

	@Override
	public void execute() {
		new SSOCookieRefreshAsyncTask().execute(volRememberMeCookie);
	}

	/**
	 * Null until the background task has finished.
	 */
	public Message getResultMessage() {
		return resultMessage;
	}

	private void setMessage(Message message) {
		this.resultMessage = message;
	}

	private class SSOCookieRefreshAsyncTask
			extends
				FiOSBackgroundAsyncTask<String, Void, Message> {

		@Override
		public Message doInBackground(String... params) {

			// The URL is the refresh URL property followed directly by the target URL property,
			// with nothing between them.
			String targetUrl = MasterConfigUtils
					.getBootStrapStringPropertyValue(
							FiosTVApplication.getAppContext(),
							"sso_sso_refresh_url")
					+ MasterConfigUtils.getBootStrapStringPropertyValue(
							FiosTVApplication.getAppContext(),
							"sso_sso_refresh_target_url");
			// The preference defaults to -1 when unset, so the override applies only when a stored
			// value of 6 is present and the two-step flag is set. In that case a fixed test
			// sign-in URL replaces the composed one.
			if (FiosPrefManager
					.getPreferenceManager(
							FiosTVApplication.getInstance()
									.getApplicationContext()).getPrefInt(
							"app_environment", -1) == 6) {
				if (AppUtils.getTwoStepSSOCallFlag(context)) {
					targetUrl = "https://signin-test.example/sso/RememberMeServlet?clientId=YOUR_CLIENT_ID&target=http://login.example:8081/sso/html/landing.html";
				}
			}

			// params[0] is the cookie passed in by execute and is sent as the last argument.
			return
                    FiosWebUtils.sendBackgroundHttpPostSSORequest(targetUrl,
					null, FiosTVApplication.getConfigNetworkTimeout(),FiosTVApplication.getConfigNetworkTimeout(),3,
                    null,
					    params[0]);
		}

		@Override
		public void onPostExecute(Message result) {
			setMessage(result);
			// An exception object in obj marks failure; any other obj, including null, counts as
			// success.
			if (result.obj instanceof FiOSServiceException) {
				notifyError((Exception) result.obj);
			} else {
				notifySuccess();
			}
		}
	}

}
