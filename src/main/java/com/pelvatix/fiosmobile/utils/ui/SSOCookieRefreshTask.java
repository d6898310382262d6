/*
 * Refreshes the SSO cookie and reports the outcome to a listener as a boolean. validate hands
 * ssoHandler to the shared SSOWebUtils, which later delivers a Message back to it. Because the
 * handler is created along with the instance, the task must be built on a thread that has a
 * Looper, and the listener is called on that thread.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;

public class SSOCookieRefreshTask {

	private static final String CLASSTAG = "SSOCookieRefreshTask";
	private static final String TAG_PROD = SSOCookieRefreshTask.class.getSimpleName();
	private Context context;
	private SSOWebUtils ssoWebUtils;
	private SSOCookieListener ssoCookieListener = null;

	/**
	 * Instantiates a new SSO cookie refresh task.
	 * 
	 * @param context
	 *            the context
	 * @param ssoCookieListener
	 *            receives the refresh result
	 */

	public SSOCookieRefreshTask(Context context, SSOCookieListener ssoCookieListener) {
		this.context = context;
		// The application's shared SSO helper is captured once, at construction.
		this.ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();
		this.ssoCookieListener = ssoCookieListener;
	}

	/**
	 * Starts the SSO cookie refresh; the result is delivered to the listener.
	 */
	public void validate() {
		MsvLog.i(CLASSTAG, "Inside validate..............");
		MsvLog.prodLogging(TAG_PROD, "Inside ssoHandler validate");
		ssoWebUtils.prepareSSOForCookieRefresh(ssoHandler, FiosTVApplication.getInstance(), context, true);
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs this
	 * task.
	 */
	private final Handler ssoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MsvLog.i(CLASSTAG, "Inside ssoHandler handleMessage..............");
			MsvLog.i(CLASSTAG, "msg.arg1.............." + msg.arg1);
			MsvLog.prodLogging(TAG_PROD, "Inside ssoHandler:: msg.arg1.............." + msg.arg1);
			// arg1 of 0 gives onSSOSuccess(true). Any other value, such as 1 or -1, gives
			// onSSOSuccess(false). The listener passed to the constructor must be non-null.
			if (msg.arg1 == 0) {
				ssoCookieListener.onSSOSuccess(true);
			} else {
				ssoCookieListener.onSSOSuccess(false);

			}
		}
	};
}
