package com.pelvatix.fiosmobile.manager;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshTask;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.sso.SSOUtils;

/**
 * This class is manager for the VZ Token Refresh process
 */
public class VZTokenRefreshManager {

	/**
	 * Instance of {@link VZTokenRefreshListener}
	 */
	private VZTokenRefreshListener mVZTokenRefreshListener;
	
	/**
	 * Constructor to create an object of {@link VZTokenRefreshManager}
	 * @param listener Instance of {@link VZTokenRefreshListener}
	 */
	public VZTokenRefreshManager(VZTokenRefreshListener listener) {
		// ssoHandler is created along with this object and bound to the current thread's Looper.
		// Construct the manager on a thread that has one; the cookie result is handled on that
		// thread.
		this.mVZTokenRefreshListener = listener;
	}
	
	/**
	 * Handler of {@link android.os.Handler} class
	 */
	private final Handler ssoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	
			/**Check for the status of SSO cookie retrieval */
			if (msg.arg1 == 0) {
				
				/**
				 * Step 2 : Invoke VZ Token Refresh task
				 */
				new VZTokenRefreshTask(mVZTokenRefreshListener)
				.execute(new String[0]);
				
			} else {
				Message msgObj = new Message();
				msgObj.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL);
	
				// On a failed cookie refresh the listener receives false and -1, and no token task
				// runs.
				mVZTokenRefreshListener.onVZTokenUpdate(false, -1);
			}
		}
	};
	
	/**
	 * Function to start the VZ Token Refresh, refreshing the SSO cookie first when it is not valid
	 */
	public void execute() {
		
		// With a valid cookie the refresh step is skipped and the token task starts at once.
		if (!SSOUtils.hasValidCookie(FiosTVApplication.getActivityContext())) {
			
			/**
			 * Step 1 : Refresh SSO Cookie
			 */
		    SSOWebUtils webUtils = FiosTVApplication.getInstance().getSSOWebUtils();
			// The outcome is delivered to ssoHandler, which then starts the token task or reports
			// failure.
			webUtils.prepareSSOForCookieRefresh(ssoHandler,FiosTVApplication.getInstance(),
									FiosTVApplication.getActivityContext(),true);
		} else {
			
			
			/**
			 * Step 2 : Invoke VZ Token Refresh task
			 */
	
			new VZTokenRefreshTask(mVZTokenRefreshListener)
			.execute(new String[0]);
	
		}
	}
}
