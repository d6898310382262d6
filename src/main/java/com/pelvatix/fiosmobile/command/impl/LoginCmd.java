/*
 * Runs a single sign-on login and reports its outcome. execute hands the stored credentials and
 * flags to the SSOLogin singleton together with ssoHandler. It then marks a new session and zeroes
 * the per-session Live TV and DVR counters. The outcome arrives later as a message to ssoHandler,
 * which notifies the listener.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.sso.SSOException;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

public class LoginCmd extends Command {

	private Context mContext;
	private boolean mInitialLogin;
	private String username;
	private String password;
	private boolean isRemember;
	private boolean isFromLoadApp;
	private boolean isSameUserLogin;

	public LoginCmd(Context c, CommandListener listener,
			boolean initialLoggingin, String userName, String userPassword,
			boolean isRememberId, boolean isFromLoadApp, boolean isSameUserLogin) {
		super(listener);
		mContext = c;
		mInitialLogin = initialLoggingin;
		username = userName;
		password = userPassword;
		isRemember = isRememberId;
		this.isFromLoadApp = isFromLoadApp;
		this.isSameUserLogin = isSameUserLogin;
	}

	@Override
	public void execute() {

		// The singleton is obtained with the activity context, while login itself receives the
		// application instance and the context given to this command.
		SSOLogin ssoLogin = SSOLogin.getInstance(FiosTVApplication
				.getActivityContext());
		ssoLogin.login(FiosTVApplication.getAppInstance(), mContext,
				ssoHandler, mInitialLogin, username, password, isRemember,
				isFromLoadApp, isSameUserLogin);
		// Start a new session and reset the per-session Live TV and DVR
		// counters.
		CommonUtils.setNewSession(true);
		// The reset happens in execute rather than in the handler, so the counters are cleared
		// even if the login later fails.
		CommonUtils.setLiveTvPlayInSingleSession(0);
		CommonUtils.setDVRRecordingInSingleSession(0);
	}

	/**
	 * A Handler made with the no-argument constructor is bound to the Looper of the thread that
	 * builds the command. That thread therefore needs a Looper, and messages are handled on it.
	 */
	private Handler ssoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// An arg1 of 0 means success; any other value becomes the exception code of an
			// SSOException, so an arg1 of 3 yields an SSOException with code 3.
			int returnParam = msg.arg1;
			if (returnParam == 0) {
				// success
				notifySuccess();
			} else {
				SSOException exception = new SSOException();
				exception.setExceptionCode(msg.arg1);

				notifyError(exception);
			}
		}
	};
}
