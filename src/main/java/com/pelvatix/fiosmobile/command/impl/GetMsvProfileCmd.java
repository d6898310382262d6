/*
 * Fetches the MSV user profile as XML and copies it into shared application state. execute posts a
 * request body built from request code 22 to the account-manager URL, with profileXmlHandler
 * parsing the reply. On success responseListener only posts an empty message to msvProfileHandler,
 * and its handleMessage reads the parsed fields. A result code of 0 updates the MsvUserProfile
 * held by MSVAppData, the stored primary ID and the VAS flag, then registers the profile with
 * FiosTVApplication and calls notifySuccess. Any other code, or an exception while copying, ends
 * in notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.MsvProfileXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.MsvUserProfile;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class GetMsvProfileCmd extends Command {
	private static final String CLASSTAG = GetMsvProfileCmd.class
			.getSimpleName();

	/**
	 * Created once in the constructor and passed to DownloadXmlTask as the parser; handleMessage
	 * later reads the parsed values from it.
	 */
	private MsvProfileXMLHandler profileXmlHandler = null;

	/**
	 * Taken from the application at construction; execute reads the service URL from its
	 * environment and handleMessage updates its profile object.
	 */
	private MSVAppData msvAppData = null;

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			// Nothing is read here; the message moves the copying work onto the thread that
			// msvProfileHandler is bound to.
			msvProfileHandler.sendEmptyMessage(0);
		}

		@Override
		public void onError(Exception e) {
			notifyError(e);
		}
	};
	
	public GetMsvProfileCmd(CommandListener listener) {
		super(listener);
		msvAppData = FiosTVApplication.GetMsvAppData();
		this.profileXmlHandler = new MsvProfileXMLHandler();

	}

	@Override
	public void execute() {

		final String url = msvAppData.getEnv().getUrlAccountMgrSrv();
		String postData = UrlComposer.getPostData(22, null);
		MsvLog.v(CLASSTAG, "fetchUserProfile() :: url = " + url);
		MsvLog.v(CLASSTAG, "fetchUserProfile() :: postData = " + postData);

		DownloadXmlTask xmlTask = new DownloadXmlTask();
		xmlTask.processHttpPostRequest(responseListener, this.profileXmlHandler, url,
				postData, false, true, this.commandName);
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates this command, and handleMessage runs there.
	 */
	private final Handler msvProfileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MsvLog.i(CLASSTAG,
					"validationResponseHandler.GET_MSV_PROFILE_REQUEST..");
			try {
				if (profileXmlHandler != null) {
					// Only 0 counts as success; any other code is mapped to a FiosError in the
					// else branch.
					if (profileXmlHandler.getResultCode() == 0) {
						// The profile object from MSVAppData is updated in place, so if a later
						// step throws, the fields set before it and the saved primary ID stay
						// changed.
						MsvUserProfile userprofile = msvAppData
								.getMsvProfile();

						userprofile.setDataObtainedFromServer(true);
						userprofile.setCity(profileXmlHandler.getCity());
						userprofile.setZip(profileXmlHandler.getZip());
						// Integer.parseInt throws on a missing or non-numeric offset; the catch
						// below turns that into PARSING_ERROR, with city and zip already set.
						userprofile.setTimeOffset(Integer
								.parseInt(profileXmlHandler
										.getTimeZoneOffset()));
						userprofile.setUserType(profileXmlHandler
								.getUserType());
						// The same user type value feeds both the user type and the Adobe user
						// type.
						userprofile.setAdobeUserType(profileXmlHandler
								.getUserType());
						userprofile.setDomain(profileXmlHandler.getDomain());
						userprofile.setUserId(profileXmlHandler.getUserId());
						userprofile
								.setPrimaryUserId(profileXmlHandler
										.getPrimaryUserId());
						String primaryUserID = profileXmlHandler
								.getPrimaryUserId();
						MsvLog.d(
								CLASSTAG,
								"User Profile: primaryUserID: "
										+ primaryUserID);
						// if getPrimaryUserId is null then retrieve userId
						if (primaryUserID == null) {
							primaryUserID = MsvProfileUtils
									.getMsvProfileUserId();
							MsvLog.d(
									CLASSTAG,
									"User Profile: primaryUserID was null so using userId: "
											+ primaryUserID);
						}
						FiosTVApplication.getInstance().getPrefManager()
								.setPrimaryId(primaryUserID);
						userprofile
								.setSubUserFlag(profileXmlHandler
										.getSubUserFlag());
						userprofile.setSubUserMPAARating(profileXmlHandler
								.getSubUserMPAARating());
						userprofile.setSubUserTVRating(profileXmlHandler
								.getSubUserTVRating());
						userprofile
								.setAllowPurchase(profileXmlHandler
										.getAllowPurchase());
						MsvLog.d(
								CLASSTAG,
								"User Profile: "
										+ userprofile.toString());

						// The VAS-only flag is written both to the profile and to the
						// application-wide setting.
						userprofile.setHasVASOnlyService(profileXmlHandler
								.isHasVASOnlyService());
						FiosTVApplication.setVASAccount(profileXmlHandler
								.isHasVASOnlyService());
						if (profileXmlHandler.isHasVASOnlyService()) {
							MsvLog.v(CLASSTAG, "setVASAccount to true");
						} else {
							MsvLog.v(CLASSTAG, "setVASAccount to false");
						}

						// The profile is registered with the application before notifySuccess is
						// called.
						FiosTVApplication.getInstance().setMsvUserProfile(
								userprofile);
						notifySuccess();
					} else {
						/*
						 * server reported an error.
						 */
						HydraAnalytics.getInstance().logErrorMetrics(
								"Fetch MSV Profile",
								String.valueOf(profileXmlHandler.getResultCode()));
						MsvLog.i(CLASSTAG,
								"GET_MSV_PROFILE_REQUEST ::Result Code.... "
										+ profileXmlHandler.getResultCode());
						MsvLog.i(CLASSTAG,
								"GET_MSV_PROFILE_REQUEST ::Could not fetch user profile ...");
					    // The numeric result code is turned into its string form and used to look
					    // up the FiosError that is reported.
					    FiosError fiosError = AppUtils.getErrorObject(String.valueOf(profileXmlHandler.getResultCode()));
					    notifyError(fiosError);
					}
				} else {
					/*
					 * fetching user profile failed
					 */
					MsvLog.e(CLASSTAG,
							"GET_MSV_PROFILE_REQUEST Parsing Failed", null);
					notifyError(new FiOSServiceException(
							FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
				}
			} catch (Exception e) {
				// Catches everything thrown by the copying above, including parse and null errors,
				// and reports each as PARSING_ERROR rather than as the original exception.
				MsvLog.e(CLASSTAG, "GET_MSV_PROFILE_REQUEST Parsing Failed"
						+ e.toString(), e);
				notifyError(new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.PARSING_ERROR));
			}
		}
	};
}
